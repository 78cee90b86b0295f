/*
 * Turns text into the request protocol's digest and cipher strings. Each public method catches
 * every failure, logs it through LogUtil2 and returns an empty string. A caller therefore cannot
 * tell a failure from a genuinely empty result.
 */
package com.fensatia.center.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's digest (MD5, lower-case hex) and cipher (AES/CTR with the 16-character key as
 * key and counter, URL-safe Base64 without padding, so the result goes into a URL as it is).
 */
public class CipherUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lower-case hex digits, so an MD5 digest always gives 32
                // characters. %02x keeps leading zeros, e.g. byte 0x0a gives 0a, and a negative
                // byte such as -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil2.logException(e);
            return "";
        }
    }

    public static String encrypt(String plain, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)), FLAGS);
        } catch (Exception e) {
            LogUtil2.logException(e);
            return "";
        }
    }

    public static String decrypt(String data, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, FLAGS)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil2.logException(e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The key's UTF-8 bytes serve as both the AES key and the counter block. The key must be
        // 16, 24 or 32 bytes and the counter must be 16, so only a 16-byte key passes init. Any
        // other length throws here and ends in the empty-string result.
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
