/*
 * Lazily created shared wrapper around one Gson instance. Its fromJson turns parse errors into a
 * logged null.
 */
package com.peldadex.btcomlib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.peldadex.btcomlib.utils.log.LogUtils;

public class GsonUtils {
    private static GsonUtils instance;
    private final Gson gson = new Gson();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    /**
     * 解析失败返回 null
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e("GsonUtils", "fromJson error: " + e.getMessage());
            return null;
        }
    }
}
