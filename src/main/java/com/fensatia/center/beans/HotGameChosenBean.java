/*
 * Plain holder for one entry with nine data fields plus an IHotGameListener, each behind a getter
 * and setter with no checks. It does not extend ResponseBeanCenter, and HotGameResult keeps these
 * in its recommendList. toString prints the nine data fields but leaves the listener out, so
 * logging never touches it.
 */
package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IHotGameListener;

public class HotGameChosenBean {
    private String gameurl;
    /**
     * As an int, id defaults to 0 when unset, which cannot be told apart from an explicit 0.
     */
    private int id;
    private String icon;
    private String gamename;
    private String subtitle;
    /**
     * score and downloadCount are Strings, so no numeric parsing happens here. For example, "4.5"
     * stays "4.5", and non-numeric text is stored just the same.
     */
    private String score;
    private String downloadCount;
    private String gameType;
    private String recommendBanner;
    /**
     * Only the reference is kept; nothing in this class calls it, and whoever sets it decides its
     * lifetime.
     */
    private IHotGameListener iHotGameListener;

    @Override
    public String toString() {
        return "HotGameChosenBean: " + "{ id = " + id
                + " ,icon = " + icon
                + " ,gamename = " + gamename
                + " ,subtitle = " + subtitle
                + " ,score = " + score
                + " ,downloadCount = " + downloadCount
                + " ,gameType = " + gameType
                + " ,gameurl = " + gameurl
                + " ,recommendBanner = " + recommendBanner + " }";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameurl() {
        return gameurl;
    }

    public void setGameurl(String gameurl) {
        this.gameurl = gameurl;
    }

    public String getRecommendBanner() {
        return recommendBanner;
    }

    public void setRecommendBanner(String recommendBanner) {
        this.recommendBanner = recommendBanner;
    }

    public IHotGameListener getIHotGameListener() {
        return iHotGameListener;
    }

    /**
     * Stores the reference as given, with no null check, so null is accepted and later returned by
     * the getter.
     */
    public void setIHotGameListener(IHotGameListener iHotGameListener) {
        this.iHotGameListener = iHotGameListener;
    }
}
