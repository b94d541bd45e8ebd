/*
 * Resolves a string resource id through CommonLib.
 */
package com.peldadex.btcomlib.utils;

import com.peldadex.btcomlib.CommonLib;

public class StringUtils {

    public static String getResStr(int resId) {
        return CommonLib.getString(resId);
    }
}
