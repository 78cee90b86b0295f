/*
 * Holds money as a String, not a number, beside ResponseBeanCenter's data. No parsing happens
 * here, so text such as 12.50 keeps its exact form.
 */
package com.fensatia.center.beans;

public class PlatformBalanceBean extends ResponseBeanCenter {
    private String money;

    @Override
    public String toString() {
        return "PlatformBalanceBean: " + "{ money = " + money + "}";
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
