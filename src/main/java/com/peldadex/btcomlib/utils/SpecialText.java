/*
 * Formats millisecond timestamps with Android DateUtils, which follows the system locale and
 * 12/24-hour setting, using CommonLib's application context.
 */
package com.peldadex.btcomlib.utils;

import android.text.format.DateUtils;

import com.peldadex.btcomlib.CommonLib;

/**
 * 时间戳按系统语言格式化 (TimeUtils.timeFatmat 的 0~3)
 */
public class SpecialText {

    /**
     * 带年份的日期
     */
    public static String formatDateStampString0(long timeStamp) {
        // FORMAT_SHOW_YEAR makes the year appear even for dates in the current year.
        return DateUtils.formatDateTime(CommonLib.APPContext, timeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * 不带年份的日期
     */
    public static String formatDateStampString1(long timeStamp) {
        // FORMAT_NO_YEAR drops the year even when the date falls in another year, so dates from
        // different years can look the same.
        return DateUtils.formatDateTime(CommonLib.APPContext, timeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * 时间（缩写格式）
     */
    public static String formatDateStampString2(long timeStamp) {
        // Time only. NO_NOON and NO_MIDNIGHT print 12:00 instead of the words, and ABBREV_ALL
        // shortens any names.
        return DateUtils.formatDateTime(CommonLib.APPContext, timeStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON |
                DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * 带年份的日期和时间
     */
    public static String formatDateStampString3(long timeStamp) {
        return DateUtils.formatDateTime(CommonLib.APPContext, timeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_SHOW_TIME);
    }
}
