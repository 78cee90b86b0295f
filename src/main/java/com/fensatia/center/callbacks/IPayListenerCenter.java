/*
 * Success hands back the cpOrderId string; failure gives a message.
 */
package com.fensatia.center.callbacks;

public interface IPayListenerCenter {
    void onSuccess(String cpOrderId);
    void onFail(String msg);
}
