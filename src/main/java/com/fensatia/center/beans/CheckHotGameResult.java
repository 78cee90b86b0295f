/*
 * Carries one int, is_gamedownload, on top of what ResponseBeanCenter holds, with a plain getter,
 * a setter and a toString that prints it. Left unset, it reads 0.
 */
package com.fensatia.center.beans;

public class CheckHotGameResult extends ResponseBeanCenter {
    private int is_gamedownload;

    @Override
    public String toString() {
        return "CheckHotGameResult: " + "{ is_gamedownload = " + is_gamedownload + " }";
    }

    public int getIs_gamedownload() {
        return is_gamedownload;
    }

    public void setIs_gamedownload(int is_gamedownload) {
        this.is_gamedownload = is_gamedownload;
    }
}
