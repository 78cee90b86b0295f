/*
 * No-op gateway-auth token listener: both the success and failure callbacks ignore the token
 * string they receive.
 */
package com.fensatia.center.callbacks;

import com.mobile.auth.gatewayauth.TokenResultListener;

public class ITokenResultListener implements TokenResultListener {
    @Override
    public void onTokenSuccess(String s) {
    }

    @Override
    public void onTokenFailed(String s) {

    }
}
