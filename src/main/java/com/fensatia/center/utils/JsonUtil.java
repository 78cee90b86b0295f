package com.fensatia.center.utils;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * JSON for the local account store; objects come back as a LinkedHashMap in their stored order.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static Object fromJson(String json) {
        return gson.fromJson(json, LinkedHashMap.class);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
