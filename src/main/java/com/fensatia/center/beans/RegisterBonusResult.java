package com.fensatia.center.beans;

/**
 * Status 0 means the first role still has its bonus to show.
 */
public class RegisterBonusResult extends ResponseBeanCenter {
    private int status;

    @Override
    public String toString() {
        return "RegisterBonusResult: " + "{ status = " + status + " }";
    }

    public int getStatus() {
        return status;
    }
}
