/*
 * Both success and failure receive a message string rather than a result object.
 */
package com.fensatia.center.callbacks;

public interface IInitListenerCenter {
    void onSuccess(String msg);
    void onFail(String msg);
}
