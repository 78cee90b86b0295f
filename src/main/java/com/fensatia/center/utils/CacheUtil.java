package com.fensatia.center.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's local store, kept in one SharedPreferences file.
 */
public class CacheUtil {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gamble_cache", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes the key; the default is what a later getLong without it answers.
     */
    public static void removeLong(Context context, String key, long def) {
        prefs(context).edit().remove(key).apply();
    }
}
