/*
 * Reply whose status is a string, unlike the integer status of RegisterBonusResult.
 */
package com.fensatia.center.beans;

public class WXFollowResult extends ResponseBeanCenter {
    private String status;

    @Override
    public String toString() {
        return "WXFollowResult: " + "{ status = " + status + " }";
    }

    public String getStatus() {
        return status;
    }
}
