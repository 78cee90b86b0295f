/*
 * Holds one int, eliminate, beside ResponseBeanCenter's data, with a getter, setter and toString.
 * Left unset, it reads 0.
 */
package com.fensatia.center.beans;

public class InitResult extends ResponseBeanCenter {
    private int eliminate;

    @Override
    public String toString() {
        return "InitResult: " + "{ eliminate = " + eliminate + " }";
    }

    public int getEliminate() {
        return eliminate;
    }

    public void setEliminate(int eliminate) {
        this.eliminate = eliminate;
    }
}
