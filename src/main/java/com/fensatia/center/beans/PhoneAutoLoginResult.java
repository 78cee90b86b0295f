/*
 * Reply carrying a single mobile string beside the base code and msg.
 */
package com.fensatia.center.beans;

public class PhoneAutoLoginResult extends ResponseBeanCenter {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
