/*
 * Reply holding a share link plus two integers, count and state. Missing numbers read as 0 after
 * the JSON parse.
 */
package com.fensatia.center.beans;

public class MyInviteInfoResult extends ResponseBeanCenter {
    private String share_url;
    private int count;
    private int state;

    @Override
    public String toString() {
        return "MyInviteInfoResult: " + "{ share_url = " + share_url + " ,count = " + count + " ,state = " + state + " }";
    }

    public String getShare_url() {
        return share_url;
    }

    public int getCount() {
        return count;
    }

    public int getState() {
        return state;
    }
}
