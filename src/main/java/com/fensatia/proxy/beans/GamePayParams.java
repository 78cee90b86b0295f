/*
 * Holds the game's order as plain fields, set one by one. It has only setters, since GambleSDK.pay
 * reads the fields through Gson reflection and turns each into a String map entry keyed by the
 * field name. Renaming a field therefore changes the key the platform receives, including names
 * such as per_price and gameOrderID. Unset numbers go out as 0, while unset Strings stay null and
 * are dropped from the map.
 */
package com.fensatia.proxy.beans;

/**
 * The game's order. GambleSDK sends it to the platform by its field names; prices are in fen.
 */
public class GamePayParams {
    private int balance;
    /**
     * buyNum, like timeStamp, is a long, so values beyond the int range still arrive as their full
     * digits.
     */
    private long buyNum;
    private String callBackUrl;
    private String extension;
    private String gameOrderID;
    private String partyName;
    private int per_price;
    private String productDesc;
    private String productId;
    private String productName;
    private int ratio;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private int serverId;
    private String serverName;
    private long timeStamp;
    /**
     * Set 600 and the platform map holds totalPrice as the string "600".
     */
    private int totalPrice;
    private String vip;

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBuyNum(long buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGameOrderID(String gameOrderID) {
        this.gameOrderID = gameOrderID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
