/*
 * Holds money and withdraw_limit, both as Strings, beside ResponseBeanCenter's data, with plain
 * accessors and a toString.
 */
package com.fensatia.center.beans;

public class RedBagBalanceResult extends ResponseBeanCenter {
    /**
     * Both values stay text. To compare money with withdraw_limit, the caller must parse them
     * first, since String order puts "9" after "10".
     */
    private String money;
    private String withdraw_limit;

    @Override
    public String toString() {
        return "RedBagBalanceResult: " + "{ money = " + money + " ,withdraw_limit = " + withdraw_limit + " }";
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getWithdraw_limit() {
        return withdraw_limit;
    }

    public void setWithdraw_limit(String withdraw_limit) {
        this.withdraw_limit = withdraw_limit;
    }
}
