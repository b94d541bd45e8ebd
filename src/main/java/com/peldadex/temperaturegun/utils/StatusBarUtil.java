/*
 * Sets how an activity's status bar looks. One method switches the bar's icons and text to dark on
 * API 23 and up. The other paints the bar with a color darkened by a black overlay on API 21 and
 * up. On older versions both methods return without doing anything.
 */
package com.peldadex.temperaturegun.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色和文字颜色
 */
public class StatusBarUtil {

    /**
     * dark 为 true 时状态栏文字、图标为深色 (API 23 及以上)
     */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so any other
            // system UI flags already set stay as they are.
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * 设置状态栏颜色; alpha 0~255 为叠加在颜色上的黑色的透明度, 0 即原色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The bar color only shows when the window is not translucent and draws the system bar
            // backgrounds itself, so both flags are set before the color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(calculateStatusColor(color, alpha));
        }
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded by adding 0.5. For example, alpha 51
        // gives 0.8, so red 255 becomes 204, and alpha 255 gives black. Any nonzero alpha also
        // drops the input's own alpha and returns an opaque color.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
