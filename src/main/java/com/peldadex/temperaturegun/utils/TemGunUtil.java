/*
 * Converts and formats body temperatures for display: Celsius to Fahrenheit with one decimal kept
 * by truncation, and in-place rewriting of TextView text whose unit differs from the user's unit
 * from TemUtils.getUerUnit. The Fahrenheit conversions go through saveBottomOneNum, which cuts the
 * float's decimal string after the first digit. The TextView methods leave rounding to
 * NumUtils.numBaoLiuWei1.
 */
package com.peldadex.temperaturegun.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.model.app.TemUtils;

/**
 * 体温枪工具
 */
public class TemGunUtil {

    //传入的单位是C时
    public static float getDisTemC(float tem) {
        // Truncates rather than rounds: 36.78 becomes 3678, then 367, then 36.7. Rounding to
        // hundredths first keeps 36.1 (36.1f * 100 = 3609.99...) at 36.1.
        int si = Math.round(tem * 100);
        // si / 10 is integer division and drops the hundredths digit; dividing by 10.0 brings back
        // the tenths.
        return NumUtils.numBaoLiuWei1((float) (si / 10 / 10.0));
    }

    //传入的F时
    public static float getDisTemC2(float tem) {
        return NumUtils.numBaoLiuWei1(tem);
    }


    //传入的单位是C时,返回F单位的size
    public static float getDisTemF(float tem) {
        //    (32℉ − 32) × 5/9 = 0℃
        float f = tem * 1.8f + 32;
        //保留1位小数即可
        return saveBottomOneNum(f);
    }

    /**
     * Truncates at the first decimal through the float's string form: 37.0f * 1.8f + 32 may print
     * as 98.600006 and gives 98.6, and 98.69 also gives 98.6, not 98.7. NaN and infinity have no
     * '.', so parsing the one leftover character throws NumberFormatException.
     */
    public static float saveBottomOneNum(float num) {
        String defData = String.valueOf(num);
        int indexOf = defData.indexOf(".");
        String substring = defData.substring(0, indexOf + 2);
        return Float.parseFloat(substring);
    }

    //传入的单位是C时，按双精度计算，返回F单位的size
    public static float getDisTemF2(float tem) {
        //    (32℉ − 32) × 5/9 = 0℃
        double c = tem * 1.8 + 32;
        // The multiplication runs in double, then the result is cast to float before truncation.
        return saveBottomOneNum((float) c);
    }

    //将体温展示控件里面的数据-单位都更新
    //更新文本显示对应的单位值
    public static void updateDV2RV(TextView v_data_dispaly, TextView v_real_dispaly) {
        if (v_data_dispaly == null || v_real_dispaly == null) {
            LogUtils.i("updateDV2RV", "更新文本显示对应的单位值-1--失败");
            return;
        }
        String data = v_data_dispaly.getText().toString().trim();
        String unit = v_real_dispaly.getText().toString().trim();
        if (TextUtils.isEmpty(unit)) {
            LogUtils.i("updateDV2RV", "更新文本显示对应的单位值-2--失败");
            return;
        }
        // Conversion only runs when the shown unit differs from the user's: 0 means Celsius, 1
        // Fahrenheit; otherwise both views stay unchanged.
        int uerUnit = TemUtils.getUerUnit();
        float v = NumUtils.string2Float(data);
        if (unit.contains("F") || unit.contains("f")) {//转换为摄氏度
            if (uerUnit == 0) {
                ViewUtils.setTextViewStr(v_real_dispaly, "\u00b0C");
                // For example, 98.6 °F becomes (98.6 - 32) / 1.8 = 37.0 °C.
                double r = (v - 32) / 1.8;
                ViewUtils.setTextViewStr(v_data_dispaly, NumUtils.numBaoLiuWei1((float) r) + "");
            }
        } else if (unit.contains("C") || unit.contains("c")) {//转换为华氏度
            if (uerUnit == 1) {
                ViewUtils.setTextViewStr(v_real_dispaly, "\u00b0F");
                ViewUtils.setTextViewStr(v_data_dispaly, NumUtils.numBaoLiuWei1((float) ((1.8 * v) + 32)) + "");
            }
        }
    }

    //更新文本显示:数值+单位的对应的正确文本显示
    public static void updateDV2RV2(TextView v_data) {
        if (v_data == null) {
            return;
        }
        String datanDanwei = v_data.getText().toString().trim();
        if (TextUtils.isEmpty(datanDanwei)) {
            return;
        }
        // The text must be exactly a value and a unit separated by one space, such as "37.0 °C";
        // anything else is left unchanged.
        String[] split = datanDanwei.split(" ");
        if (split.length != 2) {
            return;
        }
        String data = split[0];
        String unit = split[1];
        float v = NumUtils.string2Float(data);
        int uerUnit = TemUtils.getUerUnit();
        if (unit.contains("F") || unit.contains("f")) {//转换为摄氏度
            if (uerUnit == 0) {
                // Scales by 1.8 only, with no 32 offset: 1.8 in Fahrenheit becomes 1.0 in Celsius,
                // and back.
                double r = v / 1.8;
                ViewUtils.setTextViewStr(v_data, NumUtils.numBaoLiuWei1((float) r) + " " + "\u00b0C");
            }
        } else if (unit.contains("C") || unit.contains("c")) {//转换为华氏度
            if (uerUnit == 1) {
                ViewUtils.setTextViewStr(v_data, NumUtils.numBaoLiuWei1((float) (1.8 * v)) + " " + "\u00b0F");
            }
        }

    }
}
