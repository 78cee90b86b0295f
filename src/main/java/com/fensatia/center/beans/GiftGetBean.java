package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IGiftListener;

/**
 * A gift pack that can be claimed; id is a String on the wire.
 */
public class GiftGetBean {
    private String id;
    private String name;
    private String content;
    private IGiftListener giftListener;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public IGiftListener getGiftListener() {
        return giftListener;
    }

    public void setGiftListener(IGiftListener giftListener) {
        this.giftListener = giftListener;
    }
}
