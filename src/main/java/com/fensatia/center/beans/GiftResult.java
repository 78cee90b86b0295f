/*
 * Keeps gifts as one String, not a list, beside ResponseBeanCenter's data. Any structure inside it
 * is left to the caller to read.
 */
package com.fensatia.center.beans;

public class GiftResult extends ResponseBeanCenter {
    private String gifts;

    @Override
    public String toString() {
        return "GiftGetBean: " + "{ gifts = " + gifts + " }";
    }

    public String getGifts() {
        return gifts;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

}
