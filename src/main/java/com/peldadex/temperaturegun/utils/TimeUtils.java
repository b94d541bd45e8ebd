/*
 * Gives the current time and formats millisecond timestamps with one of six date patterns chosen
 * by an int key. Both methods are instance methods, so a TimeUtils object is needed. Each call
 * builds a new SimpleDateFormat with the default locale and time zone.
 */
package com.peldadex.temperaturegun.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {

    /**
     * 获得当前时间
     */
    public Date getNowTime() {
        // Passes through a GregorianCalendar; the result holds the same instant as new Date().
        Date dt = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(dt);
        return c.getTime();
    }

    /**
     * In these patterns MM is the month and mm the minute.
     */
    public static final String KEY_STR_YEAR_MONTH_DAY_HOUR_MINTH_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String KEY_STR_YEAR_MONTH_DAY_HOUR_MINTH = "yyyy-MM-dd HH:mm";
    public static final String KEY_STR_YEAR_MONTH_DAY = "yyyy-MM-dd";
    public static final String KEY_STR_YEAR_MONTH = "yyyy-MM";
    public static final String KEY_STR_HOUR_MINTH = "HH:mm";
    public static final String KEY_STR_YEAR = "yyyy";

    /**
     * Keys 1 to 5 each add one field to the pattern before; key 6 gives hours and minutes only.
     */
    public static final int KEY_YEAR = 1;
    public static final int KEY_YEAR_MONTH = 2;
    public static final int KEY_YEAR_MONTH_DAY = 3;
    public static final int KEY_YEAR_MONTH_DAY_HOUR_MINTH = 4;
    public static final int KEY_YEAR_MONTH_DAY_HOUR_MINTH_SECOND = 5;
    public static final int KEY_YEAR_HOUR_MINTH = 6;

    /**
     * 时间戳转换成时间
     *
     * @param s          毫秒时间戳
     * @param whichStyle -- 1 年
     *                   2 年月
     *                   3 年月日
     *                   4 年月日时分
     *                   5 年月日时分秒
     *                   6 时分
     */
    public String stampToDate(String s, int whichStyle) {
        SimpleDateFormat simpleDateFormat = null;
        // A key outside 1 to 6 leaves simpleDateFormat null, so format throws
        // NullPointerException.
        switch (whichStyle) {
            case KEY_YEAR:
                simpleDateFormat = new SimpleDateFormat(KEY_STR_YEAR);
                break;
            case KEY_YEAR_MONTH:
                simpleDateFormat = new SimpleDateFormat(KEY_STR_YEAR_MONTH);
                break;
            case KEY_YEAR_MONTH_DAY:
                simpleDateFormat = new SimpleDateFormat(KEY_STR_YEAR_MONTH_DAY);
                break;
            case KEY_YEAR_MONTH_DAY_HOUR_MINTH:
                simpleDateFormat = new SimpleDateFormat(KEY_STR_YEAR_MONTH_DAY_HOUR_MINTH);
                break;
            case KEY_YEAR_MONTH_DAY_HOUR_MINTH_SECOND:
                simpleDateFormat = new SimpleDateFormat(KEY_STR_YEAR_MONTH_DAY_HOUR_MINTH_SECOND);
                break;
            case KEY_YEAR_HOUR_MINTH:
                simpleDateFormat = new SimpleDateFormat(KEY_STR_HOUR_MINTH);
                break;
        }
        // s must be decimal milliseconds since the epoch; non-numeric text throws
        // NumberFormatException. Key 2, for example, prints only year and month as yyyy-MM.
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

}
