/*
 * Reply carrying a single openid string beside the base code and msg.
 */
package com.fensatia.center.beans;

public class WXIDResult extends ResponseBeanCenter {
    private String openid;

    @Override
    public String toString() {
        return "WXIDResult: " + "{ openid = " + openid + " }";
    }

    public String getOpenid() {
        return openid;
    }
}
