/*
 * Wraps one shared Gson instance for converting between JSON and objects or maps. Every method
 * catches its own exceptions, logs them, and returns null on failure, so callers must handle null
 * results.
 */
package com.fensatia.center.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * json串 与 实体类 转换工具类 以及map转换
 */
public class GSONUtil{
    /**
     * Built once in the static initializer and shared by all calls; Gson instances are
     * thread-safe.
     */
    private static Gson gson = null;

    private GSONUtil() {
    }

    static{
        if(gson==null){
            gson =new Gson();
        }
    }


    /**
     * 将对象转成json格式
     * @param object
     * @return String
     */
    public static String convertToString(Object object){
        // Stays null if serialization throws.
        String gsonString = null;
        try {
            if(gson != null){
                gsonString = gson.toJson(object);
            }
        } catch (Exception e) {
            LogUtil2.logException(e);
        }
        return gsonString;
    }


    /**
     * 将gsonString转成泛型bean
     * @param gsonString
     * @param cls
     * @return T <T>
     */

    public static <T>  T convertToModel(String gsonString,Class<T> cls){
        // Returns null on malformed JSON or a type mismatch, and also when the input string is
        // null.
        T t = null;
        try {
            if(gson !=null){
                t = gson.fromJson(gsonString, cls);
            }
        } catch (Exception e) {
            LogUtil2.logException(e);
        }
        return t;
    }

    /**
     * 将gsonString转成泛型Map
     * @param gsonString
     * @return Map<String, T> <T>
     */
    public static <T>  Map<String, T> convertToMap(String gsonString){
        Map<String, T> t = null;
        try {
            if(gson !=null){
                // T is erased at runtime, so Gson deserializes the values as untyped JSON: numbers
                // become Double and nested objects become maps, whatever T the caller expects.
                t = gson.fromJson(gsonString, new TypeToken<Map<String,T>>(){}.getType());
            }
        } catch (Exception e) {
            LogUtil2.logException(e);
        }
        return t;
    }


}
