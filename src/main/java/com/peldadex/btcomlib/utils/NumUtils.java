/*
 * Parses strings to numbers with fallback defaults, and rounds floats half-up to 0 or 1 decimal
 * places through BigDecimal.
 */
package com.peldadex.btcomlib.utils;

import android.text.TextUtils;

import com.peldadex.btcomlib.utils.log.LogUtils;

import java.math.BigDecimal;

public class NumUtils {
    private static final String TAG = "NumUtils";

    public static int string2Int(String str) {
        return string2Int(str, 0);
    }

    /**
     * 转换失败 (null、空、非数字) 返回 defaultNum
     */
    public static int string2Int(String str, int defaultNum) {
        if (TextUtils.isEmpty(str)) return defaultNum;
        try {
            // trim lets padded input such as " 12 " parse instead of falling back.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "string2Int error: " + str);
            return defaultNum;
        }
    }

    /**
     * 转换失败返回 0
     */
    public static float string2Float(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "string2Float error: " + str);
            return 0;
        }
    }

    /**
     * 四舍五入保留1位小数, 36.75 -> 36.8 (按十进制显示值计算)
     */
    public static float numBaoLiuWei1(float num) {
        return baoLiu(num, 1);
    }

    /**
     * 四舍五入取整, 36.5 -> 37.0
     */
    public static float numBaoLiuWei0(float num) {
        return baoLiu(num, 0);
    }

    private static float baoLiu(float num, int scale) {
        // NaN and the infinities have no BigDecimal form, so they are returned unchanged.
        if (Float.isNaN(num) || Float.isInfinite(num)) return num;
        // Float.toString gives the shortest decimal that reads back as the same float. So 2.35f
        // becomes "2.35" and rounds to 2.4, whereas new BigDecimal(2.35f) would see 2.3499999...
        // and give 2.3.
        return new BigDecimal(Float.toString(num)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
