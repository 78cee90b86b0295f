/*
 * Holds activity as one String beside ResponseBeanCenter's data. toString prints activity = null
 * when it is unset.
 */
package com.fensatia.center.beans;

public class RedBagRuleResult extends ResponseBeanCenter {
    private String activity;

    @Override
    public String toString() {
        return "RedBagRuleResult: " + "{ " + " activity = " + activity + " }";
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

}
