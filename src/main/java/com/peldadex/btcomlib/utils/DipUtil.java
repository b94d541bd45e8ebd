/*
 * Converts dp and sp to pixels using the display's density values, and measures text with a Paint.
 */
package com.peldadex.btcomlib.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

public class DipUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 文字在当前画笔下的宽度
     */
    public static float getTextWidth(Paint paint, String text) {
        // measureText gives the advance width, which can differ from the bounds width returned by
        // getTextWHeight.
        return paint.measureText(text);
    }

    public static int getTextHeight(Paint paint, String text) {
        return getTextWHeight(paint, text)[1];
    }

    /**
     * 文字的 {宽, 高} (像素)
     */
    public static int[] getTextWHeight(Paint paint, String text) {
        Rect rect = new Rect();
        // The bounds are the tight box around the drawn glyphs, so the height depends on the
        // characters rather than on the font's line height.
        paint.getTextBounds(text, 0, text.length(), rect);
        return new int[]{rect.width(), rect.height()};
    }
}
