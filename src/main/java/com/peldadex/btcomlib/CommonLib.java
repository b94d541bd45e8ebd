/*
 * Stores the application context and app id that the library's helpers read, and links activity
 * creation and destruction to ActivityManagers. init must run before getString or any helper that
 * reads APPContext, because APPContext stays null until then. The lifecycle callbacks are
 * registered only when the stored context is an Application instance.
 */
package com.peldadex.btcomlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.peldadex.btcomlib.utils.activity_manager.ActivityManagers;
import com.peldadex.btcomlib.utils.log.LogUtils;

/**
 * 库的入口: App.onCreate 里调用 init, 之后库里的工具类都从 APPContext 取上下文
 * (字符串资源、偏好文件、Toast)。
 */
public class CommonLib {
    private static final String TAG = "CommonLib";
    public static Context APPContext;
    public static String APP_ID;

    public static void init(Context context, String appId) {
        // Falls back to the given context when getApplicationContext returns null. In the usual
        // case an Activity passed in is not held; its application context is kept instead.
        APPContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        APP_ID = appId;
        LogUtils.i(TAG, "init appId = " + appId);
        // 把每个界面的创建/销毁告诉 ActivityManagers, closeActivity 才能按名字关掉界面
        if (APPContext instanceof Application) {
            ((Application) APPContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ActivityManagers.getInstance().addActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ActivityManagers.getInstance().removeActivity(activity);
                }
            });
        }
    }

    /**
     * Throws NullPointerException if init has not run, because APPContext is still null.
     */
    public static String getString(int resId) {
        return APPContext.getString(resId);
    }
}
