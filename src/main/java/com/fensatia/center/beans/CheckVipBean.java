/*
 * Holds eight values on top of ResponseBeanCenter: two ints and six Strings, all named
 * is_vipcard_*. Each has a plain getter and setter with no checks, so any value, null included, is
 * stored as given. toString joins all eight into one line in field order.
 */
package com.fensatia.center.beans;

public class CheckVipBean extends ResponseBeanCenter {
    /**
     * Kept as text and never parsed here, so whatever format it arrives in is returned unchanged.
     */
    private String is_vipcard_time;
    /**
     * An int field defaults to 0, so an unset bean and one set to 0 look the same to callers.
     */
    private int is_vipcard;
    /**
     * Stored as an int, so it holds whole numbers only. A fractional amount cannot be kept in this
     * field.
     */
    private int is_vipcard_money;
    private String is_vipcard_title;
    private String is_vipcard_limit;
    private String is_vipcard_renew_limit;
    private String is_vipcard_show1;
    private String is_vipcard_show2;

    @Override
    public String toString() {
        // String concatenation turns null into the text null. A fresh bean therefore prints
        // is_vipcard_time = null, is_vipcard = 0, is_vipcard_money = 0 and so on for the rest.
        return "CheckVipBean: " + "{ is_vipcard_time = " + is_vipcard_time
                + ", is_vipcard = " + is_vipcard
                + ", is_vipcard_money = " + is_vipcard_money
                + ", is_vipcard_title = " + is_vipcard_title
                + ", is_vipcard_limit = " + is_vipcard_limit
                + ", is_vipcard_renew_limit = " + is_vipcard_renew_limit
                + ", is_vipcard_show1 = " + is_vipcard_show1
                + ", is_vipcard_show2 = " + is_vipcard_show2 + " }";
    }

    public String getIs_vipcard_time() {
        return is_vipcard_time;
    }

    public void setIs_vipcard_time(String is_vipcard_time) {
        this.is_vipcard_time = is_vipcard_time;
    }

    public int getIs_vipcard() {
        return is_vipcard;
    }

    public void setIs_vipcard(int is_vipcard) {
        this.is_vipcard = is_vipcard;
    }

    public int getIs_vipcard_money() {
        return is_vipcard_money;
    }

    public void setIs_vipcard_money(int is_vipcard_money) {
        this.is_vipcard_money = is_vipcard_money;
    }

    public String getIs_vipcard_title() {
        return is_vipcard_title;
    }

    public void setIs_vipcard_title(String is_vipcard_title) {
        this.is_vipcard_title = is_vipcard_title;
    }

    public String getIs_vipcard_limit() {
        return is_vipcard_limit;
    }

    public void setIs_vipcard_limit(String is_vipcard_limit) {
        this.is_vipcard_limit = is_vipcard_limit;
    }

    public String getIs_vipcard_renew_limit() {
        return is_vipcard_renew_limit;
    }

    public void setIs_vipcard_renew_limit(String is_vipcard_renew_limit) {
        this.is_vipcard_renew_limit = is_vipcard_renew_limit;
    }

    public String getIs_vipcard_show1() {
        return is_vipcard_show1;
    }

    public void setIs_vipcard_show1(String is_vipcard_show1) {
        this.is_vipcard_show1 = is_vipcard_show1;
    }

    public String getIs_vipcard_show2() {
        return is_vipcard_show2;
    }

    public void setIs_vipcard_show2(String is_vipcard_show2) {
        this.is_vipcard_show2 = is_vipcard_show2;
    }
}
