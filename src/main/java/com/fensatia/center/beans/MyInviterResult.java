/*
 * Holds an int state and a String friends_id beside ResponseBeanCenter's data. friends_id stays
 * text, so leading zeros or non-digit characters are kept as given. When unset, state reads 0 and
 * friends_id is null.
 */
package com.fensatia.center.beans;

public class MyInviterResult extends ResponseBeanCenter {
    private int state;
    private String friends_id;

    @Override
    public String toString() {
        return "MyInviterResult: " + "{ state = " + state + " ,friends_id = " + friends_id + " }";
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFriends_id() {
        return friends_id;
    }

    public void setFriends_id(String friends_id) {
        this.friends_id = friends_id;
    }
}
