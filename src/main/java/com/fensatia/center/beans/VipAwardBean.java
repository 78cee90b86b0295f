/*
 * Holds one int, is_vipcard_award, beside ResponseBeanCenter's data, with a getter, setter and
 * toString. Unset, it reads 0, the same as an explicit 0.
 */
package com.fensatia.center.beans;

public class VipAwardBean extends ResponseBeanCenter {
    private int is_vipcard_award;

    public int getIs_vipcard_award() {
        return is_vipcard_award;
    }

    public void setIs_vipcard_award(int is_vipcard_award) {
        this.is_vipcard_award = is_vipcard_award;
    }

    @Override
    public String toString() {
        return "VipAwardBean: " + "{ is_vipcard_award = " + is_vipcard_award + " }";
    }
}
