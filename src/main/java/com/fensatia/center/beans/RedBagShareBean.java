/*
 * Holds money, content and friends_id as Strings, did, status and lv as ints, plus an
 * IRedBagListener. Each sits behind a getter and setter with no checks, and the class does not
 * extend ResponseBeanCenter.
 */
package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IRedBagListener;

public class RedBagShareBean {
    private String money;
    private int did;
    private int status;
    private String content;
    /**
     * Only the reference is kept. Nothing here calls it, and null is accepted.
     */
    private IRedBagListener redBagListener;
    private String friends_id;
    /**
     * lv is an int with no range check, so any value, negative included, is stored. Unset, it
     * reads 0.
     */
    private int lv;

    @Override
    public String toString() {
        // Prints the six data fields but not the listener. Unset ints show 0 and unset Strings
        // show null.
        return "RedBagBean: " + "{ nums = " + money + " ,did = " + did
                + " ,status = " + status + " ,content = " + content
                + " ,friends_id = " + friends_id
                + " ,lv = " + lv + " }";
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public IRedBagListener getRedBagListener() {
        return redBagListener;
    }

    public void setRedBagListener(IRedBagListener redBagListener) {
        this.redBagListener = redBagListener;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFriends_id() {
        return friends_id;
    }

    public void setFriends_id(String friends_id) {
        this.friends_id = friends_id;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }
}
