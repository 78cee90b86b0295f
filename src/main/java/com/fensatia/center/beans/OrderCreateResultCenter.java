/*
 * Holds order_id, order_sign, cut_pay and ext beside ResponseBeanCenter's data. It implements
 * Serializable, so instances can go through Java serialization.
 */
package com.fensatia.center.beans;

import java.io.Serializable;

public class OrderCreateResultCenter extends ResponseBeanCenter implements Serializable {
    /**
     * These fields are protected, so subclasses can read and write them directly without going
     * through the setters.
     */
    protected String order_id;
    protected String order_sign;
    protected boolean cut_pay;
    protected String ext;

    @Override
    public String toString() {
        // Prints all four fields, ext included; unset Strings show null and cut_pay shows false.
        return "OrderCreateResult: " + "{ cut_pay = " + cut_pay
                + " ,order_id = " + order_id
                + " ,order_sign = " + order_sign
                + " ,ext = " + ext + " }";
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    public void setCut_pay(boolean cut_pay) {
        this.cut_pay = cut_pay;
    }

    /**
     * The boolean getter uses the is- prefix rather than get-. Unset, it returns false.
     */
    public boolean isCut_pay() {
        return cut_pay;
    }
}
