/*
 * Plain Activity base whose static getString_ lets code without an activity instance resolve
 * string resources through CommonLib.
 */
package com.peldadex.btcomlib.bases.activity;

import android.app.Activity;

import com.peldadex.btcomlib.CommonLib;

public class BaseActivity extends Activity {

    /**
     * 不依赖界面实例取字符串资源 (工具类里用)
     */
    public static String getString_(int resId) {
        return CommonLib.getString(resId);
    }
}
