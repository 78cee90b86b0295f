/*
 * Holds a game's detail reply on top of the code and msg of ResponseBeanCenter. The fields are
 * private and have only getters, so they can only be filled reflectively, as the Gson parse in
 * HttpRequest does. score, downloadCount and fileSize are strings, so any formatting comes from
 * the server. toString lists every field.
 */
package com.fensatia.center.beans;

import java.util.ArrayList;

public class HotGameDetailBean extends ResponseBeanCenter {
    private String banner;
    private String icon;
    private String gamename;
    private String subtitle;
    private String score;
    private String downloadCount;
    private String fileSize;
    private String gameType;
    /**
     * Screenshot URLs, with no size check here. Gson leaves the list null when the reply lacks the
     * key.
     */
    private ArrayList<String> fivePictures;
    private String briefIntroduction;
    private String version;
    private String uptime;
    private String platform;
    private String gameurl;
    /**
     * The only numeric field; a missing id parses as 0.
     */
    private int id;

    @Override
    public String toString() {
        return "HotGameDetailBean: " + "{ banner = " + banner + " ,icon = " + icon + " ,gamename = " + gamename + " ,subtitle = " + subtitle + " ,score = " + score + " ,downloadCount = " + downloadCount + " ,fileSize = " + fileSize + " ,gameType = " + gameType + " ,fivePictures = " + fivePictures + " ,briefIntroduction = " + briefIntroduction + " ,version = " + version + " ,uptime = " + uptime + " ,platform = " + platform + " ,gameurl = " + gameurl + " ,id = " + id + " }";
    }

    public String getBanner() {
        return banner;
    }

    public String getIcon() {
        return icon;
    }

    public String getGamename() {
        return gamename;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getScore() {
        return score;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getGameType() {
        return gameType;
    }

    public ArrayList<String> getFivePictures() {
        return fivePictures;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public String getVersion() {
        return version;
    }

    public String getUptime() {
        return uptime;
    }

    public String getPlatform() {
        return platform;
    }

    public String getGameurl() {
        return gameurl;
    }

    public int getId() {
        return id;
    }
}
