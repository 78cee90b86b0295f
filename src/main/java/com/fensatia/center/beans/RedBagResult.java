/*
 * Holds list as a single String, not a collection, beside ResponseBeanCenter's data. Unset, it is
 * null.
 */
package com.fensatia.center.beans;

public class RedBagResult extends ResponseBeanCenter {
    private String list;

    @Override
    public String toString() {
        return "RedBagResult: " + "{ list = " + list + " }";
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
