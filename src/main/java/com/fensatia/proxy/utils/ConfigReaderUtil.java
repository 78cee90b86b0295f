/*
 * Reads an encrypted asset, decrypts it, and keeps its key=value lines in a static map that every
 * caller shares. loadConfig must run before getSDKParam or describeSdkParams, because only
 * loadConfig creates that map. Non-empty values that AppConfigUtil returns for three keys replace
 * the same keys from the asset. Any failure is logged and swallowed, so a failed load can leave
 * the map null or only partly filled.
 */
package com.fensatia.proxy.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigReaderUtil {
    public static String sdkVersion = "1.0";
    public static String sdkVersionInt = "1";
    private static LinkedHashMap<String, String> sdkParams;

    public static void loadConfig(Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream localFileInputStream = assetManager.open("Gamble_cfg");
            InputStreamReader is = new InputStreamReader(localFileInputStream);
            BufferedReader br = new BufferedReader(is);
            // Only the first line of the asset is read, so the whole encrypted payload must sit on
            // one line.
            String encryptedParams = br.readLine();
            br.close();
            //解密
            String sdkConfig = decrypt(encryptedParams, "9999999999999999");
            br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(sdkConfig.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
            sdkParams = new LinkedHashMap<>();
            String splitString = "=";
            String line;
            // Parsing stops at the first line that lacks "=", so later lines are dropped even when
            // well formed; for "a=1", "", "b=2" only a is kept.
            while (null != (line = br.readLine()) && line.contains(splitString)) {
                // The limit of 2 splits on the first "=" only, so "url=x?y=z" stores key "url"
                // with value "x?y=z"; a repeated key overwrites the value but keeps its first
                // position in the LinkedHashMap.
                String[] splitStrings = line.split(splitString, 2);
                sdkParams.put(splitStrings[0], splitStrings[1]);
            }
            String packageID = AppConfigUtil.getValue(context,"Gamble_PackageID");
            if (!TextUtils.isEmpty(packageID)) {
                LogUtil.e(LogUtil.TAG_COMMON,"ConfigReaderUtil GamblePackageID : " + packageID);
                sdkParams.put("Gamble_PackageID", packageID);
            }
            String tfId = AppConfigUtil.getValue(context,"Gamble_TFID");
            if (!TextUtils.isEmpty(tfId)) {
                LogUtil.e(LogUtil.TAG_COMMON,"ConfigReaderUtil GambleTFID : " + tfId);
                sdkParams.put("Gamble_TFID", tfId);
            }
            //jrtt_appid
            String jrttAppId = AppConfigUtil.getValue(context,"Gamble_JRTT_APPID");
            if (!TextUtils.isEmpty(jrttAppId)){
                LogUtil.e(LogUtil.TAG_COMMON,"ConfigReaderUtil Gamble_JRTT_APPID : " + jrttAppId);
                sdkParams.put("Gamble_JRTT_APPID",jrttAppId);
            }
            // parseBoolean gives false for a missing key (null) and for any value other than
            // "true" in any letter case.
            boolean isDebugMode = Boolean.parseBoolean(sdkParams.get("Gamble_DebugMode"));
            if (isDebugMode) {
                LogUtil.e(LogUtil.TAG_COMMON, "ConfigReaderUtil SDKParams:" + sdkParams.toString());
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG_COMMON, "ConfigReaderUtil Error: " + e.toString());
        }
    }

    /**
     * Decodes target with EncodeUtil and runs AES/CBC without padding, so the decoded length must
     * be a multiple of 16 bytes and the key's bytes must be 16, 24 or 32 long; on any error the
     * exception is logged and "" is returned.
     */
    private static String decrypt(String target, String key) {
        String ret = "";
        try {
            byte[] encrypted1 = EncodeUtil.decodeToBytes(target);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivParameterSpec);
            byte[] original = cipher.doFinal(encrypted1);
            // trim strips characters up to and including space from both ends, which removes zero
            // bytes that fill out the last block; new String uses the platform default charset.
            ret = new String(original).trim();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return ret;
    }

    public static String getSDKParam(String param) {
        // Throws NullPointerException if loadConfig never created the map, and returns null for an
        // absent key.
        return sdkParams.get(param);
    }

    public static String describeSdkParams() {
        // The version keys go into sdkParams itself, not a copy, so they also become visible
        // through getSDKParam.
        sdkParams.put("SDK_VERSION", sdkVersion);
        sdkParams.put("SDK_VERSION_INT", sdkVersionInt);
        // convertToString returns null on failure, and the concatenation then prints "null".
        return "Gamble SDK params: " + GSONUtil.convertToString(sdkParams);
    }
}
