package com.fensatia.proxy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads a meta-data value of the application's manifest; null when it has none.
 */
public class AppConfigUtil {
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        }
    }
}
