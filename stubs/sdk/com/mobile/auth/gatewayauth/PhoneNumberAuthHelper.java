/*
 * Stand-in for the Aliyun number auth SDK (carrier one-tap sign-in), which is not served here. The
 * carrier is this device: a token is given when the SIM has a line number, and it carries that number
 * ("aliyun-" + number) for the platform stand-in's aliyun_phone. No auth page is shown. Not the
 * vendor's code.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneNumberAuthHelper {
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void getLoginToken(Context context, int timeoutMs) {
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            // no permission: no number
        }
        final boolean ok = !TextUtils.isEmpty(number);
        final String result = ok ? "{\"code\":\"600000\",\"token\":\"aliyun-" + number + "\"}"
                : "{\"code\":\"600008\",\"msg\":\"no line number\"}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onTokenSuccess(result);
                } else {
                    listener.onTokenFailed(result);
                }
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
