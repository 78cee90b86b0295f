/*
 * Reply with three share strings: link, title and image. The fields are named exactly like the
 * JSON keys, because the Gson parse matches keys to field names.
 */
package com.fensatia.center.beans;

public class WXShareInfoBean extends ResponseBeanCenter {
    private String share_url;
    private String share_title;
    private String share_img;

    @Override
    public String toString() {
        return "WXShareInfoBean: " + "{ share_url = " + share_url + " ,share_title = " + share_title + " ,share_img = " + share_img + " }";
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_img() {
        return share_img;
    }
}
