/*
 * Wraps ConfigReaderUtil. init must run first: it loads the config from the application and sets
 * debug logging from Gamble_DebugMode, which only the text true, in any case, turns on. After
 * that, getConfig reads keys from the loaded config.
 */
package com.fensatia.center.utils;

import android.app.Application;

import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;

/**
 * The SDK's settings, read from the asset Gamble_cfg through ConfigReaderUtil.
 */
public class ConfigUtil {
    public static String VERSION_CODE = ConfigReaderUtil.sdkVersionInt;
    public static String VERSION_NAME = ConfigReaderUtil.sdkVersion;

    public static void init(Application application) {
        ConfigReaderUtil.loadConfig(application);
        LogUtil.setDebugMode(Boolean.parseBoolean(getConfig("Gamble_DebugMode")));
    }

    public static String getConfig(String key) {
        return ConfigReaderUtil.getSDKParam(key);
    }
}
