package com.fensatia.center.beans;

import java.io.Serializable;

/**
 * Base of every server reply: code 0 is success, msg the server's message.
 */
public class ResponseBeanCenter implements Serializable {
    private int code;
    private String msg;

    @Override
    public String toString() {
        return "ResponseBeanCenter: " + "{ code = " + code + " ,msg = " + msg + " }";
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
