/*
 * Helpers for a body-scale app: they read year, month or day numbers from a dash-separated
 * birthday string, compute an age from a birth year, clean up a scale measurement, and look up a
 * month name. The measurement cleanup reads the current user's age from ScaleUser.getUser(). The
 * month lookup reads a string array from the resources of CommonLib.APPContext, so that context
 * must already be set.
 */
package com.peldadex.btcomlib.utils;

import android.text.TextUtils;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.R;
import com.peldadex.btcomlib.models.beans.ScaleUser;
import com.peldadex.btcomlib.models.bluetooth.products.scale.bean.ScaleMeasureResult;

import java.util.Calendar;

public class CommonUtils {

    /**
     * 根据“-”切割 获取年月日
     * @param birthday
     * @param type 0,1,2 对应年月日
     * @param defaultNum 默认返回值
     */
    public static int getBirthdayIntValue(String birthday, int type, int defaultNum) {
        // A null or empty birthday gives defaultNum.
        if (TextUtils.isEmpty(birthday)) {
            return defaultNum;
        }
        // A string with exactly two dashes, in year-month-day order, splits into three parts; type
        // 0 picks the year, 1 the month and 2 the day, so type must stay within 0 to 2.
        String[] split = birthday.split("-");
        if (split.length != 3) {
            return defaultNum;
        }
       // NumUtils.string2Int gets defaultNum as its fallback value.
       return NumUtils.string2Int(split[type], defaultNum);
    }

    /**
     * Only calendar years are subtracted, so the birth month and day play no part in the result.
     */
    public static int getAgeByBirthday(int birthdayY) {
        return Calendar.getInstance().get(Calendar.YEAR) - birthdayY;
    }

    //负值归零；未满18岁时身体成分数据全部清零
    public static ScaleMeasureResult dealScaleMeasureResult(ScaleMeasureResult scaleMeasureResult) {

        // The first nine checks clamp each negative value to 0, one field at a time; weight is
        // included.
        if (scaleMeasureResult.fat < 0) {
            scaleMeasureResult.fat = 0;
        }
        if (scaleMeasureResult.weight < 0) {
            scaleMeasureResult.weight = 0;
        }
        if (scaleMeasureResult.muscleVolume < 0) {
            scaleMeasureResult.muscleVolume = 0;
        }
        if (scaleMeasureResult.boneVolume < 0) {
            scaleMeasureResult.boneVolume = 0;
        }
        if (scaleMeasureResult.skeletalMuscle < 0) {
            scaleMeasureResult.skeletalMuscle = 0;
        }
        if (scaleMeasureResult.bmr < 0) {
            scaleMeasureResult.bmr = 0;
        }
        if (scaleMeasureResult.visceralFat < 0) {
            scaleMeasureResult.visceralFat = 0;
        }
        if (scaleMeasureResult.waterRate < 0) {
            scaleMeasureResult.waterRate = 0;
        }
        if (scaleMeasureResult.protein < 0) {
            scaleMeasureResult.protein = 0;
        }

        // For users younger than 18, every body-composition field except weight is set to 0,
        // whatever the clamping left.
        if (ScaleUser.getUser().getAge() < 18) {
            scaleMeasureResult.fat = 0;
            scaleMeasureResult.muscleVolume = 0;
            scaleMeasureResult.boneVolume = 0;
            scaleMeasureResult.skeletalMuscle = 0;
            scaleMeasureResult.bmr = 0;
            scaleMeasureResult.visceralFat = 0;
            scaleMeasureResult.waterRate = 0;
            scaleMeasureResult.protein = 0;
        }

        // The same object passed in is changed in place and then returned.
        return scaleMeasureResult;
    }

    public static String getMonths(int month) {
        if (month >= 1 && month <= 12) {
            // The month is 1-based and the array is 0-based, so month 3 reads index 2.
            return CommonLib.APPContext.getResources().getStringArray(R.array.months)[month - 1];
        } else {
            // Out-of-range months come back as their plain number, e.g. 13 gives "13".
            return month + "";
        }
    }

}
