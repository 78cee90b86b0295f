package com.fensatia.center.beans;

/**
 * message is the service text, apart from the base class msg.
 */
public class ServiceResult extends ResponseBeanCenter {
    private String message;

    public String getMessage() {
        return message;
    }
}
