package com.fensatia.center.beans;

/**
 * A claimed gift pack with its code.
 */
public class GiftUseBean extends GiftGetBean {
    private String cdk;

    public String getCdk() {
        return cdk;
    }
}
