/*
 * Static helpers about app packages. They read the app's own version code and name from the
 * PackageManager, give the system language, install an APK through a FileProvider content URI, and
 * read the version code of an APK file on disk. Lookup failures are logged and answered with 0 or
 * an empty string rather than an exception.
 */
package com.peldadex.btcomlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.peldadex.btcomlib.utils.log.LogUtils;

import java.io.File;
import java.util.Locale;

public class AppUtils {
    private static final String TAG = "AppUtils";

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getVersionCode " + e);
            // A failed lookup returns 0, which compares below any positive version code.
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getVerName " + e);
            return "";
        }
    }

    /**
     * 系统语言代码, 如 "en", "zh"
     */
    public static String getLocalStr() {
        // Only the language part of the default locale, with no country: for example zh for both
        // zh_CN and zh_TW.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 通过 FileProvider 把 apk 交给系统安装界面
     */
    public static void installApp(Context context, String apkPath, String authority) {
        File file = new File(apkPath);
        // authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer reads the file through the content URI, so it needs the read grant;
        // NEW_TASK allows starting it from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.i(TAG, "installApp " + uri);
        context.startActivity(intent);
    }

    /**
     * 本地 apk 文件的 versionCode, 文件不存在或解析失败返回 0
     */
    public static int getApkCode(Context context, String apkPath) {
        // A missing file returns 0 before the PackageManager is asked. getPackageArchiveInfo
        // returns null for an archive it cannot parse, which also maps to 0.
        if (!new File(apkPath).exists()) return 0;
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? 0 : info.versionCode;
    }
}
