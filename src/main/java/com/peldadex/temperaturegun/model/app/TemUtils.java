/*
 * Reads stored user profile values through UserSpUtil, each with its default. It also classifies a
 * body temperature as low, normal or high against limits that depend on the person's age in days,
 * and subtracts floats through BigDecimal. Age comes from a birthday. In visitor mode that is
 * PeopleChooseActivity.VISITER_BIR, filled with a fixed default when empty; otherwise, and always
 * in getResultDesc2, it is the stored birthday. Both classifiers share the same four age bands:
 * one returns a localized label, the other a code from 1 to 3.
 */
package com.peldadex.temperaturegun.model.app;

import android.text.TextUtils;

import com.peldadex.btcomlib.bases.activity.BaseActivity;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.TAppConfig;
import com.peldadex.temperaturegun.ui.activity.PeopleChooseActivity;

import java.math.BigDecimal;

public class TemUtils {

	/**
	 * Milliseconds in a day, 86,400,000; this fits in an int, so the product cannot overflow
	 * before it is widened to long.
	 */
	private static final long ONE_DAY = 24*3600*1000;

	public static String getUerNickName() {
		return UserSpUtil.readString(IConstant.IUserSpCon.NICKNAME, null);
	}

	public static String getPsw() {
		return UserSpUtil.readString(IConstant.IUserSpCon.PSW, null);
	}

	public static String getUerEmail() {
		return UserSpUtil.readString(IConstant.IUserSpCon.EMAIL, null);
	}

	public static long getUerID() {
		return UserSpUtil.readLong(IConstant.IUserSpCon.USERID);
	}

	/**
	 * Returns 0 when no unit has been saved.
	 */
	public static int getUerUnit() {	//摄氏℃、华氏度℉
		return UserSpUtil.readInt(IConstant.IUserSpCon.UNIT,0);
	}

	//获取摄氏的预警值
	public static float getUerWarringUnit() {
		// Falls back to 37.0 when no warning value has been saved.
		return UserSpUtil.readFloat(IConstant.IUserSpCon.WARRING_UNIT,37.0f);
	}
	/**
	 * Maps a temperature to a localized low, normal or high label. The lower limit is 36.1 in
	 * every age band; only the top of the normal range changes: 37.6 up to 90 days, 37.9 up to
	 * 180, 37.5 up to 365 and 37.3 beyond that. For example, at 100 days old the second band
	 * applies, so 37.7 gives the normal label; at 400 days the same reading gives the high one.
	 */
	public static String getResultDesc(float num) {
		String birthdayStr;
		if (TAppConfig.isVisitorModel) {
			// An empty visitor birthday is replaced and written back to the shared static field,
			// so later calls see the same value.
			if (TextUtils.isEmpty(PeopleChooseActivity.VISITER_BIR)) {
				PeopleChooseActivity.VISITER_BIR = "1998-06-06";
			}
			// Keeps the first ten characters, the length of the default value, so a visitor
			// birthday must be at least that long.
			birthdayStr = PeopleChooseActivity.VISITER_BIR.substring(0, 10);
		} else {
			birthdayStr = UserSpUtil.readString(IConstant.IUserSpCon.BIRTHDAY);
		}
		long birTime = TimeUtils.parseFormatter3Time(birthdayStr).getTime();
		long nowTime = System.currentTimeMillis();
		long diff = nowTime - birTime;
		// A birthday in the future counts as age zero rather than a negative number of days, which
		// places it in the youngest band.
		if (diff < 0) {
			diff = 0;
		}
		// Whole days lived, truncated, so 89.9 days counts as 89 and still falls in the first
		// band.
		int sub = (int) (diff / ONE_DAY);
		if (sub <= 90) {
			if (num < 36.1f) {
				return BaseActivity.getString_(R.string.piandi);
			} else if (num >= 36.1f && num < 37.6f) {
				return BaseActivity.getString_(R.string.zhengchang);
			} else {
				return BaseActivity.getString_(R.string.piangao);
			}
		} else if (sub > 90 && sub <= 180) {
			if (num < 36.1f) {
				return  BaseActivity.getString_(R.string.piandi);
			} else if (num >= 36.1f && num < 37.9f) {
				return BaseActivity.getString_(R.string.zhengchang);
			} else {
				return BaseActivity.getString_(R.string.piangao);
			}
		} else if (sub > 180 && sub <= 365) {
			if (num < 36.1f) {
				return BaseActivity.getString_(R.string.piandi);
			} else if (num >= 36.1f && num < 37.5f) {
				return BaseActivity.getString_(R.string.zhengchang);
			} else {
				return BaseActivity.getString_(R.string.piangao);
			}
		} else {
			if (num < 36.1f) {
				return BaseActivity.getString_(R.string.piandi);
			} else if (num >= 36.1f && num < 37.3f) {
				return BaseActivity.getString_(R.string.zhengchang);
			} else {
				return BaseActivity.getString_(R.string.piangao);
			}
		}

	}

	/**
	 * Uses the same age bands and limits as getResultDesc but returns 1 for low, 2 for normal and
	 * 3 for high. It always reads the stored birthday and ignores visitor mode; keep both
	 * threshold tables in step when changing either.
	 */
	public static int getResultDesc2(float num) {
		String birStr = UserSpUtil.readString(IConstant.IUserSpCon.BIRTHDAY);
		long birTime = TimeUtils.parseFormatter3Time(birStr).getTime();
		long nowTime = System.currentTimeMillis();
		long diff = nowTime - birTime;
		if (diff < 0) {
			diff = 0;
		}
		int sub = (int) (diff / ONE_DAY);
		if (sub <= 90) {
			if (num < 36.1f) {
				return 1;
			} else if (num >= 36.1f && num < 37.6f) {
				return 2;
			} else {
				return 3;
			}
		} else if (sub > 90 && sub <= 180) {
			if (num < 36.1f) {
				return 1;
			} else if (num >= 36.1f && num < 37.9f) {
				return 2;
			} else {
				return 3;
			}
		} else if (sub > 180 && sub <= 365) {
			if (num < 36.1f) {
				return 1;
			} else if (num >= 36.1f && num < 37.5f) {
				return 2;
			} else {
				return 3;
			}
		} else {
			if (num < 36.1f) {
				return 1;
			} else if (num >= 36.1f && num < 37.3f) {
				return 2;
			} else {
				return 3;
			}
		}

	}

	/**
	 * 获取数值相减后的浮点型值,解决精度问题
	 *
	 * @param num1
	 * @param num2
	 * @return
	 */
	public static float getFloaNormalValue(float num1, float num2) {
		// Each BigDecimal is built from the float's shortest decimal text rather than its exact
		// binary value. The subtraction therefore works on the printed decimals and is rounded to
		// float only once.
		BigDecimal b1 = new BigDecimal(Float.toString(num1));
		BigDecimal b2 = new BigDecimal(Float.toString(num2));
		return b1.subtract(b2).floatValue();
	}
}
