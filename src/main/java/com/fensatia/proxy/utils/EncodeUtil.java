/*
 * Wraps Android Base64: decodeToBytes accepts the default format, and encode turns a String's
 * UTF-8 bytes into one unwrapped line.
 */
package com.fensatia.proxy.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtil {
    public static byte[] decodeToBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
