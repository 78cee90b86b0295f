/*
 * Reads the device's network state and returns fallback values instead of throwing when a service
 * call fails.
 */
package com.fensatia.proxy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
    /**
     * The active network's type name, such as WIFI or MOBILE; NONE without one.
     */
    public static String getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A network that exists but is not connected also gives NONE.
            return info != null && info.isConnected() ? info.getTypeName() : "NONE";
        } catch (Exception e) {
            LogUtil.exception(e);
            return "NONE";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // This goes through the application context; any failure is logged and gives an empty
            // string, unlike the NONE fallback above.
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            LogUtil.exception(e);
            return "";
        }
    }
}
