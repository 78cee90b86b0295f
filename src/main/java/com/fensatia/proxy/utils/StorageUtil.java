package com.fensatia.proxy.utils;

import android.content.Context;

import com.fensatia.center.utils.CacheUtil;

/**
 * The proxy's keys, kept in the SDK's one local store.
 */
public class StorageUtil {
    public static String getString(Context context, String key) {
        return CacheUtil.get(context, key);
    }

    public static void putString(Context context, String key, String value) {
        CacheUtil.put(context, key, value);
    }
}
