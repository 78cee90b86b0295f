/*
 * Holds one entry with three ints, two Strings and an IRedBagListener, each behind a plain getter
 * and setter. It does not extend ResponseBeanCenter. toString prints the five data fields and
 * leaves the listener out.
 */
package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IRedBagListener;

public class RedBagBean {
    private int continuity;
    /**
     * nums is a String, while continuity, did and status are ints that read 0 when unset. So nums
     * keeps any text as given, and the ints cannot mark an absent value.
     */
    private String nums;
    private int did;
    private int status;
    private String content;
    /**
     * Only a reference is stored. This class never calls it, and the setter accepts null.
     */
    private IRedBagListener redBagListener;

    @Override
    public String toString() {
        return "RedBagBean: " + "{ continuity = " + continuity + " ,nums = " + nums
                + " ,did = " + did + " ,status = " + status
                + " ,content = " + content + " }";
    }

    public int getContinuity() {
        return continuity;
    }

    public void setContinuity(int continuity) {
        this.continuity = continuity;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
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
}
