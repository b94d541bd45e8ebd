/*
 * Checks whether the phone has a usable network, through the system ConnectivityManager and the
 * application context held by CommonLib.
 */
package com.peldadex.btcomlib.models.https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldadex.btcomlib.CommonLib;

/**
 * 网络状态
 */
public class NetUtils {
    /**
     * 手机当前是否有可用的网络连接
     */
    public static boolean available() {
        ConnectivityManager cm = (ConnectivityManager) CommonLib.APPContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the case of no active network both end in false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
