/*
 * Tells the game about a role submission; GambleSDK calls onSuccess right after handing the role
 * on.
 */
package com.fensatia.proxy.callbacks;

public interface ISubmitRoleInfoListener {
    void onSuccess();
    void onFail(String msg);
}
