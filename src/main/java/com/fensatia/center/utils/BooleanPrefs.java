/*
 * Reads CacheUtil's preferences file: getString returns the stored string or null, and get returns
 * a boolean with a default.
 */
package com.fensatia.center.utils;

import android.content.Context;

public class BooleanPrefs {
    public static String getString(Context context, String key) {
        return CacheUtil.get(context, key);
    }

    public static boolean get(Context context, String key, boolean def) {
        return CacheUtil.prefs(context).getBoolean(key, def);
    }
}
