/*
 * Shows short toasts with the application context, posting to the main looper when called from
 * another thread.
 */
package com.peldadex.btcomlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peldadex.btcomlib.CommonLib;

/**
 * 任意线程都可以调用, Toast 总是在主线程弹出
 */
public class ToastUtil {

    public static void show(int resId) {
        show(CommonLib.getString(resId));
    }

    public static void show(final String msg) {
        // Comparing loopers detects the main thread; a background thread without a looper gets
        // null and takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(CommonLib.APPContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // msg is final so the anonymous Runnable can capture it and show it later on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommonLib.APPContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
