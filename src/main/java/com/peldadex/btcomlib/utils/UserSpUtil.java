/*
 * Static typed read and write helpers over one private SharedPreferences file for per-user values.
 * Writes use apply, and removeAll clears the whole file in one edit.
 */
package com.peldadex.btcomlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldadex.btcomlib.CommonLib;

/**
 * 当前登录用户的本地存储 (昵称、密码、用户id、单位、预警值...), removeAll 全部清除
 */
public class UserSpUtil {
    private static final String SP_NAME = "btcomlib_user_sp";

    /**
     * Looked up on every call; the framework caches the instance per file name, so repeated calls
     * are cheap.
     */
    private static SharedPreferences getSp() {
        return CommonLib.APPContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有存过时返回 "" (不返回 null, 生日等会直接拿去解析)
     */
    public static String readString(String key) {
        return getSp().getString(key, "");
    }

    public static String readString(String key, String def) {
        return getSp().getString(key, def);
    }

    /**
     * 没有存过时返回 0 (单位 0 为摄氏度)
     */
    public static int readInt(String key) {
        // Reading a key that was stored with another type throws ClassCastException.
        return getSp().getInt(key, 0);
    }

    public static int readInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    /**
     * 没有存过时返回 -1, 与退出登录时写入的用户id相同
     */
    public static long readLong(String key) {
        return getSp().getLong(key, -1L);
    }

    public static float readFloat(String key, float def) {
        return getSp().getFloat(key, def);
    }

    /**
     * value 为 null 时删除这个 key
     */
    public static void writeString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void writeInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static void writeLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public static void writeFloat(String key, float value) {
        getSp().edit().putFloat(key, value).apply();
    }

    public static void removeAll() {
        // Each later write goes in its own edit. apply updates memory in call order, so values
        // written after this call survive the clear.
        getSp().edit().clear().apply();
    }
}
