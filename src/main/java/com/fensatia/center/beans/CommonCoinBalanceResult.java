/*
 * Holds a single double, money, beside ResponseBeanCenter's data. toString uses Java's double
 * formatting, so a money of 5 prints as 5.0.
 */
package com.fensatia.center.beans;

public class CommonCoinBalanceResult extends ResponseBeanCenter {
    private double money;

    @Override
    public String toString() {
        return "CommonCoinBalanceResult: " + "{ money = " + money + " }";
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
