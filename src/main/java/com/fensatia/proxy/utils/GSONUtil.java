/*
 * Wraps one shared Gson instance to turn objects into JSON and JSON back into a typed object or a
 * map. Each conversion catches any exception, logs it, and returns null instead of throwing.
 */
package com.fensatia.proxy.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GSONUtil {
    private static Gson gson = null;
    static {
        // In a static initializer this check always passes, so gson is built exactly once, when
        // the class loads.
        if (gson == null) {
            gson = new Gson();
        }
    }
    private GSONUtil(){

    }

    /**
     * 将对象转成json格式
     * @param object
     * @return String
     */
    public static String convertToString(Object object) {
        String gsonString = null;
        try {
            if (gson != null) {
                gsonString = gson.toJson(object);
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }
        return gsonString;
    }

    /**
     * 将json格式转成对象
     * @param gsonString
     * @param cls
     */
    public static <T> T convertToModel(String gsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }

        return t;
    }

    /**
     * json格式转成map
     * @param gsonString
     */
    public static <T> Map<String, T> convertToMap(String gsonString) {
        Map<String, T> map = null;
        try {
            if (gson != null) {
                // T is erased at runtime, so the values are not converted to the caller's type,
                // and a wrong cast fails only where a value is used.
                map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {}.getType());
            }
        } catch (Exception e){
            LogUtil.exception(e);
        }
        return map;
    }
}
