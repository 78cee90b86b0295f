/*
 * Holds content, money, count_down and status as a plain object that does not extend
 * ResponseBeanCenter.
 */
package com.fensatia.center.beans;

public class RedBagRuleInfo {
    private String content;
    private double money;
    private double count_down;
    private boolean status;

    @Override
    public String toString() {
        return "RedBagRuleInfo: " + "{ content = " + content + ", money = " + money + ", count_down = " + count_down + ", status = " + status + " }";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Takes an int, which Java widens to double on store. So setMoney(5) makes getMoney() return
     * 5.0, and no fractional amount can come in through this setter.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public double getCount_down() {
        return count_down;
    }

    /**
     * Takes a float, which is widened to double on store; for example, setCount_down(1.5f) reads
     * back as 1.5.
     */
    public void setCount_down(float count_down) {
        this.count_down = count_down;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
