/*
 * A lazily created singleton holds the list of activities. addActivity and removeActivity keep the
 * list current, and closeActivity finishes every entry whose simple class name matches.
 */
package com.peldadex.btcomlib.utils.activity_manager;

import android.app.Activity;

import com.peldadex.btcomlib.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录活着的界面 (CommonLib.init 注册的生命周期回调在创建时加入, 销毁时移除),
 * 以便按类的简单名字关闭某个界面。
 */
public class ActivityManagers {
    private static final String TAG = "ActivityManagers";
    private static ActivityManagers instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManagers getInstance() {
        if (instance == null) {
            instance = new ActivityManagers();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null and already listed activities are ignored, so each instance appears at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭简单类名为 simpleName 的界面 (如 "MainActivity")
     */
    public void closeActivity(String simpleName) {
        // The loop runs over a copy so entries can be removed inside it without a
        // ConcurrentModificationException. Every activity with that name is closed, not just the
        // first.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                LogUtils.i(TAG, "closeActivity " + simpleName);
                activities.remove(activity);
                // An activity that is already finishing is not finished again.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
