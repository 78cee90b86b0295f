/*
 * Holds is_red_packet as a String, not a boolean or int, beside ResponseBeanCenter's data, so
 * callers compare it as text. Unset, it is null.
 */
package com.fensatia.center.beans;

public class RedBagModeResult extends ResponseBeanCenter {
    private String is_red_packet;

    @Override
    public String toString() {
        return "RedBagModeResult: " + "{ is_red_packet = " + is_red_packet + " }";
    }

    public String getIs_red_packet() {
        return is_red_packet;
    }

    public void setIs_red_packet(String is_red_packet) {
        this.is_red_packet = is_red_packet;
    }
}
