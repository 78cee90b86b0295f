/*
 * Reply with a single content string beside code and msg; toString prints it.
 */
package com.fensatia.center.beans;

public class RedBagRuleShareResult extends ResponseBeanCenter {
    private String content;

    @Override
    public String toString() {
        return "RedBagRuleShareResult: " + "{ content = " + content + " }";
    }

    public String getContent() {
        return content;
    }
}
