/*
 * Stand-in for the Aliyun number auth SDK (carrier one-tap sign-in), which is not served here: only the
 * members the project calls. Not the vendor's code.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
