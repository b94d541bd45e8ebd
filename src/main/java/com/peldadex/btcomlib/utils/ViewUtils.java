/*
 * Wrappers around common View, TextView and ImageView setters that tolerate null: each one does
 * nothing when the view is null.
 */
package com.peldadex.btcomlib.utils;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {

    public static void setTextViewStr(TextView tv, String str) {
        if (tv != null) tv.setText(str);
    }

    /**
     * An int argument selects this overload and is read as a string resource id, so a number meant
     * for display must be converted to a String first.
     */
    public static void setTextViewStr(TextView tv, int resId) {
        if (tv != null) tv.setText(resId);
    }

    public static void displayView(View v) {
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    /**
     * 不可见但仍占位置
     */
    public static void hideView(View v) {
        if (v != null) v.setVisibility(View.INVISIBLE);
    }

    public static void goneView(View v) {
        if (v != null) v.setVisibility(View.GONE);
    }

    public static void setImageResource(ImageView iv, int resId) {
        if (iv != null) iv.setImageResource(resId);
    }

    /**
     * size 单位 sp
     */
    public static void setTextSize(TextView tv, float size) {
        // Sizes in sp follow the user's font scale setting.
        if (tv != null) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static void setTextColor(TextView tv, int color) {
        if (tv != null) tv.setTextColor(color);
    }
}
