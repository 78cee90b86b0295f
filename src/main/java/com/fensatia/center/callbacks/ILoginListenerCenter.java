/*
 * Success passes its result as one string; failure passes a message.
 */
package com.fensatia.center.callbacks;

public interface ILoginListenerCenter {
    void onSuccess(String data);
    void onFail(String msg);
}
