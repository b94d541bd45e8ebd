/*
 * Forwards to android.util.Log only while isDebug is true; a null message is logged as the text
 * "null".
 */
package com.peldadex.btcomlib.utils.log;

import android.util.Log;

public class LogUtils {
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }
}
