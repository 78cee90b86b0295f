/*
 * Holds the same two fields as PhoneCodeBeanCenter, code_sign and an int timeout, beside
 * ResponseBeanCenter's data, with plain accessors.
 */
package com.fensatia.center.beans;

public class PhoneCodeResult extends ResponseBeanCenter {
    private String code_sign;
    private int timeout;

    @Override
    public String toString() {
        // A fresh instance prints { code_sign = null ,timeout= 0 } after the class label.
        return "PhoneCodeResult: " + "{ code_sign = " + code_sign + " ," + "timeout= " + timeout + " }";
    }

    public String getCode_sign() {
        return code_sign;
    }

    public void setCode_sign(String code_sign) {
        this.code_sign = code_sign;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
