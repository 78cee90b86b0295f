/*
 * Holds a String cp_order_id and a boolean stauts beside ResponseBeanCenter's data, with plain
 * accessors and a toString.
 */
package com.fensatia.center.beans;

public class OrderPayResultCenter extends ResponseBeanCenter {
    private String cp_order_id;
    private boolean stauts;

    @Override
    public String toString() {
        return "OrderPayResult: " + "{ cp_order_id = " + cp_order_id + " ,stauts = " + stauts + " }";
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    /**
     * A boolean field defaults to false, so a false result alone cannot tell an unset bean from
     * one set to false.
     */
    public boolean isStauts() {
        return stauts;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }
}
