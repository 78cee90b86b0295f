package com.fensatia.center.callbacks;

import com.fensatia.center.beans.ResponseBeanCenter;

/**
 * Both callbacks come on the main thread.
 */
public interface IConnectionListenerCenter {
    <T extends ResponseBeanCenter> void onSuccess(T response);
    void onFail(String msg);
}
