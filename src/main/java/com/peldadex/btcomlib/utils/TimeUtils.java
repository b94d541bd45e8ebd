/*
 * Converts between epoch milliseconds, Date and text in many fixed patterns, and also offers
 * locale-aware date and time labels through Android DateUtils. Most SimpleDateFormat formatters
 * write their millisecond value into the one shared curDate and format it inside a synchronized
 * static method, so calls serialize on the class lock. Every pattern-based method builds a new
 * SimpleDateFormat for each call, which keeps formatters from being shared between threads. The
 * parse methods return the current time when the text fails to parse, and dateToStamp returns 0
 * instead. timeFatmat slices a fixed-width date string into numbers and passes the local time to
 * SpecialText for display.
 */
package com.peldadex.btcomlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.peldadex.btcomlib.utils.log.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间格式化处理工具
 */
public class TimeUtils {
    /**
     * Log tag for the LogUtils calls in this class.
     */
    private static final String TAG = "TimeUtils";
    /**
     * One Date is shared by every formatter here. Each one sets it and formats it at once, under
     * the class lock. getCurDate hands out this same instance, so a caller holding it sees it
     * change on the next call.
     */
    private static Date curDate = new Date(System.currentTimeMillis());

    /**
     * stamp --》 带年份的日期
     */
    public static String formatDate_nyr(Context context, long timeStamp) {
        // Shows the date and the year, in the order and wording of the device locale.
        return DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * stamp --》 不带年份的日期
     */
    public static String formatDate_yr(Context context, long timeStamp) {
        // Shows the date with the year suppressed.
        return DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * stamp --》 时间（缩写格式）
     */
    public static String formatTime_shf(Context context, long timeStamp) {
        // Shows only the time of day with abbreviated words; FORMAT_NO_NOON and FORMAT_NO_MIDNIGHT
        // keep "noon" and "midnight" from replacing 12:00.
        return DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON |
                DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * 获取今天的时间
     *
     * @param amount       :0（今天） 1(明天) -1（昨天
     * @param isAppend0000 是否要补 00:00:00
     */
    public static String getTodayZeroTime(int amount, boolean isAppend0000) {
        // Day-only pattern, so the current time of day is dropped from the output.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(d);
        // The day offset is added in local calendar terms: 1 gives tomorrow, -1 yesterday, and
        // month or year boundaries roll over.
        calendar.add(Calendar.DATE, amount);
        String formatStr = fmt.format(calendar.getTime());
        // The appended text is a literal midnight suffix, not a formatted time.
        if(isAppend0000){
        formatStr+=" 00:00:00";}
        LogUtils.i(TAG,"amount ="+amount+"----"+formatStr+"---isAppend0 = "+isAppend0000);
        return formatStr;
    }

    /**
     * 获取指定的时间
     */
    public static String getTodayZeroTime(int amount, String allTime) {
        // Logs the incoming text before parsing.
        LogUtils.i(TAG,"111 = "+allTime);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        // dateToStamp returns 0 when the text does not parse, so the offset is then counted from
        // the epoch start.
        d.setTime(dateToStamp(allTime));
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(d);
        // A positive amount moves forward from the parsed day and a negative one moves back, as in
        // the other overload.
        calendar.add(Calendar.DATE, amount);
        return fmt.format(calendar.getTime());
    }
    /**
     * Parses a yyyy-MM-dd prefix in the default time zone; only ParseException is caught, and on
     * it ts stays 0.
     */
    public static final long dateToStamp(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long ts = 0;
        try {
            Date date = simpleDateFormat.parse(s);
            ts = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }



    /**
     * Returns the shared curDate itself, refreshed to now, so the next formatter call in this
     * class changes the object the caller holds.
     */
    public static synchronized Date getCurDate() {
        curDate.setTime(System.currentTimeMillis());
        return curDate;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static synchronized String getCurrentTime1() {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Writes to the shared Date while the class lock is held, so no other formatter here can
        // overwrite it before format runs.
        curDate.setTime(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Not synchronized itself, but it delegates to formatTime1, which is; e.g. timeOff 3600000
     * formats the time one hour ahead.
     */
    public static String getCurrentTime1(long timeOff) {
        return formatTime1(System.currentTimeMillis() + timeOff);
    }

    /**
     * Same pattern as getCurrentTime1, but for a given millisecond value instead of now.
     */
    public static synchronized String formatTime1(long mills) {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        curDate.setTime(mills);
        return formatter.format(curDate);
    }

    /**
     * 获取当前的时间  yyyy-MM-dd HH:mm:ss:SSS
     */
    public static synchronized String getCurrentTime2() {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        // Milliseconds appear after a colon, e.g. "...:07:042", not after a dot.
        curDate.setTime(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取当前的时间 yyyy-MM-dd
     */
    public static synchronized String getCurrentTime3() {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        //格式化到   yyyy-MM-dd
        curDate.setTime(System.currentTimeMillis());
        return formatter.format(curDate);
    }
    /**
     * Same pattern as getCurrentTime2, applied to the given millisecond value.
     */
    public static synchronized String formatTime2(long mills) {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        curDate.setTime(mills);
        return formatter.format(curDate);
    }
    /**
     * Keeps only the local calendar day of the given instant.
     */
    public static synchronized String formatTime3(long mills) {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        //格式化到   yyyy-MM-dd
        curDate.setTime(mills);
        return formatter.format(curDate);
    }


    /**
     * Time of day only, 24-hour clock, with zero padding.
     */
    public static synchronized String formatTime20(long mills) {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        curDate.setTime(mills);
        return formatter.format(curDate);
    }





    /**
     * stamp --》 带年份的日期
     */
    public static String formatDateStampString0(Context context, long timeStamp) {
        // Same DateUtils flags as formatDate_nyr.
        return DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * stamp --》 不带年份的日期
     */
    public static String formatDateStampString1(Context context, long timeStamp) {
        // Same DateUtils flags as formatDate_yr.
        return DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * stamp --》 时间（缩写格式）
     */
    public static String formatDateStampString2(Context context, long timeStamp) {
        // Same DateUtils flags as formatTime_shf.
        return DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON |
                DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }




    /**
     * yyyy-MM-dd HH:mm:ss 转化成  date
     *
     * @param time
     */
    public static Date parseFormatter1Time(String time) {
        // A parse failure returns the current time, so callers cannot tell bad input from "now".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * 判断时间的格式
     *
     * @param time
     * @param PATTERN yyyy-MM-dd  yyyyMMdd  yyyyMMdd
     */
    public static boolean judgingTimeFormat(String time, String PATTERN) {
        // SimpleDateFormat is lenient by default and parse(String) needs only a leading match, so
        // out-of-range fields roll over and trailing text is ignored; the check only fails when
        // the start of the text cannot be read with the pattern's separators.
        SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
        try {
            formatter.parse(time);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 17 小时格式化 yyMMddHH
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime17(long currentTimeMillis) {
        // Two-digit year, then month, day and hour, with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHH");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }

    /**
     * 17 小时格式化 yyMMddHH 轉成date
     *
     * @param time
     */
    public static Date parseFormatter17Time(String time) {
        // Reads yyMMddHH text back; the two-digit year resolves within a window around the current
        // date, as SimpleDateFormat defines.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHH");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }
    /**
     * Uses a caller-supplied pattern; an invalid pattern makes the SimpleDateFormat constructor
     * throw IllegalArgumentException, which is not caught.
     */
    public static Date parseTimeFormatter(String time ,String formatStr) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * 37 格式化 yyMMddHHmmss 轉成date
     *
     * @param time
     */
    public static Date parseFormatter37Time(String time) {
        // Adds minutes and seconds to the yyMMddHH layout; the fallback on failure is again the
        // current time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * yyyy-MM-dd HH:mm 轉化
     *
     * @param time
     */
    public static Date parseFormatter6Time(String time) {
        // Minute precision, so the seconds of the result are 0.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * 15 小时格式化 yyMMddHH
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatter15Time(long currentTimeMillis) {
        // Formats with the same yyMMddHH pattern as formatTime17, hour precision only.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHH");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }

    /**
     * 15 格式化 yyMMddHHmm 轉成date
     *
     * @param time
     */
    public static Date parseFormatter15Time(String time) {
        // Expects minutes after the hour, ten digits in all.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmm");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * 解析时间轉換 格式化為date
     *
     * @param time
     */
    public static Date parseFormatter91Time(String time) {
        // With no day in the text, the result falls on the first of the month at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }
    /**
     * 解析时间轉換 格式化為date
     *
     * @param time
     */
    public static Date parseFormatter3Time(String time) {
        // Local midnight of the given day, or the current time on failure.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * yyyy-M-d
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime5(long currentTimeMillis) {
        // Single-letter month and day fields drop zero padding, so month 3 day 5 prints as 3-5
        // after the year.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }

    /**
     * yyyy-M
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime9(long currentTimeMillis) {
        // Year and unpadded month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }
    /**
     * yyyy-MM
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime91(long currentTimeMillis) {
        // Year and zero-padded month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }
    /**
     * yyyy
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime10(long currentTimeMillis) {
        // Four-digit year only.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }


    /**
     * HH:mm
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime4(long currentTimeMillis) {
        // 24-hour hour and minute, zero-padded.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }
    /**
     * M-d
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime11(long currentTimeMillis) {
        // Unpadded month and day.
        SimpleDateFormat formatter = new SimpleDateFormat("M-d");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }



    /**
     * M
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime12(long currentTimeMillis) {
        // Month number only, 1 to 12, without padding.
        SimpleDateFormat formatter = new SimpleDateFormat("M");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }

    /**
     * yyMMdd
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime14(long currentTimeMillis) {
        // Six digits: two-digit year, month and day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }

    /**
     * HH:mm:ss
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime13(long currentTimeMillis) {
        // 24-hour time with seconds, the same pattern as formatTime20.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }

    /**
     * H
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime16(long currentTimeMillis) {
        // Hour of day 0 to 23, without padding.
        SimpleDateFormat formatter = new SimpleDateFormat("H");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }
    /**
     * MM-dd HH:mm:ss
     *
     * @param currentTimeMillis
     */
    public static synchronized String formatTime21(long currentTimeMillis) {
        // Month and day with a 24-hour time, no year.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }

    public static synchronized String formatTime22(long currentTimeMillis) {
        // Like formatTime21 but without seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }


    /**
     * The class lock guards curDate only; the caller's formatter is used as given.
     */
    public static synchronized String formatTimeByMyselt(SimpleDateFormat formatter, long currentTimeMillis) {
        curDate.setTime(currentTimeMillis);
        return formatter.format(curDate);
    }
    /**
     * yyyy.MM.dd
     */
    public static synchronized String getCurrentTime8() {
        //格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // Today's date with dots as separators.
        curDate.setTime(System.currentTimeMillis());
        return formatter.format(curDate);
    }


    /**
     * 不同的 时间类型转化
     *
     * @param allTime    yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss
     * @param formatType 0~3 对应 SpecialText 的 formatDateStampString0~3
     */
    public static String timeFatmat(String allTime, int formatType) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(allTime)) {
            return "";
        }
        // A 10-character date-only string gets a midnight time appended, making it 19 characters.
        if (allTime.length() == 10) allTime += " 00:00:00";
        // Any other length is logged and yields an empty string, so only the two documented
        // layouts get through.
        if (allTime.length() != 19) {
            LogUtils.i(TAG, allTime);
            return "";
        }
        // Fields are read by fixed character positions; the separator characters are not checked.
        int year = NumUtils.string2Int(allTime.substring(0, 4));
        int month = NumUtils.string2Int(allTime.substring(5, 7));
        int day = NumUtils.string2Int(allTime.substring(8, 10));
        int h = NumUtils.string2Int(allTime.substring(11, 13));
        int m = NumUtils.string2Int(allTime.substring(14, 16));
        int s = NumUtils.string2Int(allTime.substring(17, 19));
        String time = "";
        // The deprecated Date constructor takes the year minus 1900 and a 0-based month and builds
        // a local time; a formatType outside 0 to 3 leaves time empty.
        if (formatType == 1) time = SpecialText.formatDateStampString1(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        else if (formatType == 2) time = SpecialText.formatDateStampString2(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        else if (formatType == 3)  time = SpecialText.formatDateStampString3(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        else if (formatType == 0)  time = SpecialText.formatDateStampString0(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        // Logs the parsed fields and the result for each call.
        LogUtils.i(TAG, "--fatmat=" + formatType + "----year=" + year + "--month=" + month +
                "--day=" + day + "--h=" + h + "--m=" + m + "--s=" + s + "\n" + time);
        return time;
    }


    /**
     * 转化出生日期
     * @param birthday
     */
    public static String jianrongBirthdayStr(String birthday) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(birthday)) return "";
        String PATTERN_type1 = "yyyy-MM-dd";
        // Text that already matches yyyy-MM-dd is returned unchanged.
        if (judgingTimeFormat(birthday, PATTERN_type1)) {
            return birthday;
        }

        // Dates written with Chinese year, month and day markers are parsed and rewritten as
        // yyyy-MM-dd through formatTime3.
        String PATTERN_type2 = "yyyy年MM月dd日";
        if (judgingTimeFormat(birthday, PATTERN_type2)) {
            return formatTime3(parseTimeFormatter(birthday, PATTERN_type2).getTime());
        }

        // Same rewrite for the marker form with unpadded month and day.
        String PATTERN_type3 = "yyyy年M月d日";
        if (judgingTimeFormat(birthday, PATTERN_type3)) {
            return formatTime3(parseTimeFormatter(birthday, PATTERN_type3).getTime());
        }
        // Text that matches none of the three patterns is returned unchanged.
        return birthday;
    }
}
