/*
 * Encrypts request parameters and decrypts responses with a key derived from a fixed salt and a
 * protocol id. buildSignedParams() creates the protocol id from a digest of the salt and the
 * current time in seconds, and sends it alongside the encrypted data. decryptParams() rebuilds the
 * same key from the protocol id it is given.
 */
package com.fensatia.center.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestSigner {

    private static final String FIXED_SALT = "1!@Msiii**&^>..:98";

    /**
     * Builds a 16-character prefix by sampling source at indexes 0, 115, 230 and so on, modulo its
     * length, then appends suffix. With length 10 the indexes wrap to 0, 5, 0, 5. An empty source
     * makes the modulo throw, which is logged and leaves the key empty.
     */
    private static String buildKey(String source, String suffix) {
        String key = "";
        try {
            String prefix = "";
            int length = source.length();

            int i = 0;

            while(prefix.length()<16){

                prefix=prefix+source.charAt(i%length);

                i+=115;
            }

            key = prefix + suffix;
        } catch (Exception e) {
            LogUtil2.logException(e);
        }
        return key;
    }

    private static String currentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }


    public static Map<String, String> buildSignedParams(String commonParams) {
        // Uses whole seconds, so two calls within the same second produce the same protocol id.
        String protocolId = CipherUtil.digest(FIXED_SALT + currentTimeSeconds());
        String safePass = CipherUtil.digest((CipherUtil.digest(FIXED_SALT+protocolId)).toUpperCase());
        String utcStamp = System.currentTimeMillis() + "";
        // The key is the 16-character prefix followed by the millisecond stamp, and the next line
        // cuts the last 13 characters off again. While millisecond stamps have 13 digits this
        // leaves only the prefix, so the key depends on the protocol id alone.
        String k = buildKey(safePass + safePass, utcStamp);
        String data = CipherUtil.encrypt(commonParams, k.substring(0, k.length() - 13));
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("protocol_id", protocolId);
        return params;
    }

    /**
     * Returns an empty string when either input is empty. Otherwise it derives the key exactly as
     * buildSignedParams() does, so it decrypts data sent with the same protocol id.
     */
    public static String decryptParams(String s,String protocolId) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(protocolId)) {
            return "";
        }
        String safePass = CipherUtil.digest((CipherUtil.digest(FIXED_SALT+protocolId)).toUpperCase());
        String utcStamp = System.currentTimeMillis() + "";
        String k = buildKey(safePass + safePass, utcStamp);
        return CipherUtil.decrypt(s, k.substring(0, k.length() - 13));
    }
}
