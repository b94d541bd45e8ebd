/*
 * Background service that installs an app update passed in its start intent. It first checks for a
 * saved APK that is at least the server's version and newer than the installed app; otherwise it
 * downloads one. A static isDownLoading flag, shared by every start, makes new starts do nothing
 * while a download runs. The flag is set before the request and cleared on success or error.
 * Download progress is posted on EventBus as a CommonEventBus addressed to AboutActivity, and a
 * finished .apk file is handed to AppUtils.installApp.
 */
package com.peldadex.temperaturegun.model.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.peldadex.btcomlib.models.beans.UpdateVersionBean;
import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.models.https.NetUtils;
import com.peldadex.btcomlib.utils.AppUtils;
import com.peldadex.btcomlib.utils.FileUtils;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class TemUpdateService extends Service {
    public static final String TAG = "TemUpdateService";
    public static final String DownloadSer = "DownloadPath";
    /**
     * Static, so it persists across start commands; while it is true, new start requests are
     * ignored entirely.
     */
    public static boolean isDownLoading = false;
    /**
     * Folder under FileUtils.getSDPath where update files are saved.
     */
    private static String apkPath = "/temApks/";

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; returning null means it cannot be bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isDownLoading) {
            if (intent != null && intent.hasExtra(DownloadSer)) {
                // The update description arrives in the intent as a Serializable under the
                // DownloadSer key.
                UpdateVersionBean mUpdateData = (UpdateVersionBean) intent.getSerializableExtra(DownloadSer);
                if (mUpdateData != null) {
                    LogUtils.i(TAG, "----onStartCommand-" + mUpdateData.toString());
                    final File saveApkFile = getSaveApk(mUpdateData);
                    // Checks the file at the save path first, so an already downloaded APK that is
                    // still newer is installed without fetching it again.
                    boolean ready = judgeFileDownLoaded(mUpdateData, saveApkFile.getAbsoluteFile());
                    if (ready) {	//文件已经下载：
                        AppUtils.installApp(getApplicationContext(), saveApkFile.getAbsolutePath(), "com.peldadex.tem.fileprovider");
                    } else {
                        String downFilePath = getDownLoadFilePath(mUpdateData);
                        //下载开始即标记, 进度回调之前再次启动不会重复下载
                        isDownLoading = true;
                        // Tagged with the service instance, so TGNetUtils.cancelTag with this
                        // service would stop it. FileCallback writes into the save file's folder
                        // under its name.
                        TGNetUtils.getInstance().getFileDownLoad(TemUpdateService.this, downFilePath, new FileCallback(saveApkFile.getParent(), saveApkFile.getName()) {

                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                // Cleared first, so a later start can begin a new download even if
                                // the install step does not go ahead.
                                isDownLoading = false;
                                if (file != null) {
                                    // addEndWith always gives the save name a .apk suffix, so this
                                    // check passes for the expected file.
                                    if (file.getAbsolutePath().endsWith(".apk")) {
                                        AppUtils.installApp(getApplicationContext(), file.getAbsolutePath(), "com.peldadex.tem.fileprovider");
                                        LogUtils.i(TAG, "----下载完成---" + file.getAbsolutePath());
                                    }
                                }
                            }

                            @Override
                            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                // Set again on every progress tick, keeping the flag true while
                                // bytes arrive.
                                isDownLoading = true;
                                LogUtils.i(TAG, "----下载中---" +
                                        "currentSize=" + currentSize +
                                        "--totalSize=" + totalSize +
                                        "--progress=" + progress +
                                        "--networkSpeed=" + networkSpeed
                                );
                                // Wraps the progress fraction as the event content, tagged with
                                // this service as sender and AboutActivity as target.
                                CommonEventBus eventBus = new CommonEventBus(TAG,"AboutActivity",0,null);
                                eventBus.setContent(progress);
                                EventBus.getDefault().post(eventBus);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Cleared so that the next start command retries the download.
                                isDownLoading = false;
                                LogUtils.i(TAG, "----下载出错---");
                            }
                        });
                    }
                }
            }
        }
        // Returns the base Service start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true only when the saved APK's version is at least the server's and above the
     * installed one. For example, installed 5, saved 6 and server 6 gives true. Saved 6 with
     * server 7 gives false, so the newer file is downloaded instead.
     */
    public boolean judgeFileDownLoaded(UpdateVersionBean mUpdateData, File saveApkFile) {
        int currentVerCode = AppUtils.getVersionCode(getBaseContext());
        int apkVerCode = AppUtils.getApkCode(this, saveApkFile.getAbsolutePath());
        int serverVerCode = NumUtils.string2Int(mUpdateData.getVerCode());
        LogUtils.i(TAG, "serversVerCode=" + serverVerCode + "---currentVerCode=" + currentVerCode + "---apkVerCode=" + apkVerCode);
        if (apkVerCode >= serverVerCode) {
            if (currentVerCode < apkVerCode) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private String getDownLoadFilePath(UpdateVersionBean mUpdateData) {
        // The download URL is the update folder plus the file name, with .apk appended if missing;
        // server() can still rewrite the host at request time.
        return addEndWith("http://updates.example/apk_update/temperaturegun_apk/"+mUpdateData.getFileName(), ".apk");
    }
    private File getSaveApk(UpdateVersionBean mUpdateData) {
        return new File(FileUtils.getSDPath() + apkPath + addEndWith(mUpdateData.getFileName(), ".apk"));
    }

    /**
     * Appends endString only when it is absent: app becomes app.apk, while app.apk stays
     * unchanged.
     */
    private String addEndWith(String str, String endString) {
        if (!str.endsWith(endString)) {
            str += endString;
        }
        return str;
    }
}
