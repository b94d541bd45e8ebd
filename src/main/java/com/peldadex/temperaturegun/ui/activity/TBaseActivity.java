/*
 * Base class for the app's screens. onCreate first binds the layout id that the subclass returns.
 * It then applies the default status bar styling and lets changeStatusBar adjust it. Next it
 * creates a message handler if the subclass asks for one and requests any missing runtime
 * permissions. Only after that does it call the initView and initData hooks. Subclasses also share
 * a loading dialog that is built lazily, and a pair of helpers that pass a Bundle between
 * activities under the "bundle" extra key.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.peldadex.btcomlib.utils.BaseHandle;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.dialogs.LoadingDialog;
import com.peldadex.temperaturegun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class TBaseActivity extends Activity {
    public static final String TAG = "TBaseActivity";
    /**
     * Stays null unless a subclass overrides isInitMainBaseHandle to return true; every message
     * this handler receives is forwarded to activityHandleMsg.
     */
    protected BaseHandle mMainBaseHandle;

    protected abstract int setContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定布局
        setContentView(setContentViewId());
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        StatusBarUtil.setColor(TBaseActivity.this, Color.parseColor("#ff000000"), 0);
        // Runs after the default styling above, so a subclass override takes the last word instead
        // of being overwritten.
        changeStatusBar();
        if (isInitMainBaseHandle()) {
            mMainBaseHandle = new BaseHandle(this);
            mMainBaseHandle.setMsgCallBack(new BaseHandle.IHandleMsgCallBack() {
                @Override
                public void handleMsg(Message msg) {
                    activityHandleMsg(msg);
                }
            });
        }
        // requestPermissions returns at once, so initView and initData below run while the system
        // permission prompt may still be open.
        checkPermissions();
        // 初始化控件
        initView();
        // View与数据绑定
        initData();

    }

    /**
     * Runs only on API 23 and up. The missing permissions are requested together with request
     * code 1; both branches collect the same way and differ only in what they log.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(TBaseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.i(TAG, "权限" + permission + "没有授权成功1");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        LogUtils.i(TAG, "权限" + permission + "没有授权成功2--shouldShowRequestPermissionRationale");
                        missing.add(permission);
                    } else {
                        missing.add(permission);
                        LogUtils.i(TAG, "权限" + permission + "没有授权成功3--requestPermissions--" + permission);
                    }
                } else {
                    LogUtils.i(TAG, "权限" + permission + "-----授权成功");
                }
            }
            // 一次请求全部, 分开请求时后一个会取消前一个
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 1);
            }
        }
    }

    /**
     * Every entry that is not yet granted goes into a single request; entries already granted are
     * only logged.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    /**
     * Null until the first showLoadingDialog call, then kept and reused for later calls.
     */
    private LoadingDialog loadingDialog;

    public void showLoadingDialog(String tip) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        loadingDialog.setTip(tip);
    }

    /**
     * Does nothing if showLoadingDialog was never called.
     */
    public void dissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    /**
     * 初始化控件
     */
    protected void initView() {

    }

    /**
     * View与数据绑定
     */
    protected void initData() {

    }

    protected void activityHandleMsg(Message msg) {
    }

    protected boolean isInitMainBaseHandle() {
        return false;
    }

    /**
     * 动态设置statusbar
     */
    protected void changeStatusBar() {
    }

    /**
     * Returns null when the activity was started without this extra, for example through
     * startActivity(clazz, null).
     */
    protected Bundle getBundle() {
        return getIntent().getBundleExtra("bundle");
    }

    /**
     * Pairs with getBundle: both use the "bundle" key, and a null bundle adds no extra at all.
     */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(TBaseActivity.this, clazz);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }


}
