/*
 * Picks a base directory: external storage when it is mounted, otherwise the app's private files
 * directory taken from CommonLib's context.
 */
package com.peldadex.btcomlib.utils;

import android.os.Environment;

import com.peldadex.btcomlib.CommonLib;

public class FileUtils {

    /**
     * SD 卡根目录 (不带结尾的 /); 没有 SD 卡时用应用的 files 目录
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // This fallback is app-private, so files written here are not visible to other apps.
        return CommonLib.APPContext.getFilesDir().getAbsolutePath();
    }
}
