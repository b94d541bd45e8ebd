/*
 * Static access to one private SharedPreferences file for app-wide values; each call fetches it
 * through CommonLib's application context.
 */
package com.peldadex.btcomlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldadex.btcomlib.CommonLib;

/**
 * 应用级别的本地存储 (绑定设备地址、打开时间等), 退出登录不会清除
 */
public class SpUtil {
    private static final String SP_NAME = "btcomlib_sp";

    private static SharedPreferences getSp() {
        return CommonLib.APPContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(String key, String def) {
        return getSp().getString(key, def);
    }

    public static void writeString(String key, String value) {
        // apply writes to disk asynchronously, but the next read sees the new value at once.
        getSp().edit().putString(key, value).apply();
    }

    public static void writeLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }
}
