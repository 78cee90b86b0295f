/*
 * Holds exchange and limit as Strings beside ResponseBeanCenter's data, with plain accessors and a
 * toString.
 */
package com.fensatia.center.beans;

public class RedBagWithdrawBean extends ResponseBeanCenter {
    private String exchange;
    /**
     * Both values stay text, with no parsing or check here, so a caller comparing them must
     * convert them first. Unset, each is null.
     */
    private String limit;

    @Override
    public String toString() {
        return "RedBagWithdrawBean: " + "{ exchange = " + exchange
                + ", limit = " + limit + " }";
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
