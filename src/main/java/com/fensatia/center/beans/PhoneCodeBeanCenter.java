/*
 * Holds code_sign and an int timeout beside ResponseBeanCenter's data. PhoneCodeResult has the
 * same two fields and differs only in its toString text.
 */
package com.fensatia.center.beans;

public class PhoneCodeBeanCenter extends ResponseBeanCenter {
    private String code_sign;
    /**
     * No unit is recorded here and no range is checked, so negative values are stored too. Unset,
     * it is 0.
     */
    private int timeout;

    @Override
    public String toString() {
        return "PhoneCodeBean: " + "{ code_sign = " + code_sign + " ,timeout = " + timeout + " }";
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
