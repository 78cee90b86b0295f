/*
 * Static wrappers over android.util.Log, where callers pass their own tag at verbose, debug, info
 * or error level; only logException uses the fixed common tag.
 */
package com.fensatia.center.utils;

import android.util.Log;

/**
 * The center's logger; tags are GambleCenter_Common, GambleCenter_Net and GambleCenter_Life.
 */
public class LogUtil2 {
    private static final String TAG = "GambleCenter_Common";

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Passing the exception as the throwable also logs its stack trace.
     */
    public static void logException(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
