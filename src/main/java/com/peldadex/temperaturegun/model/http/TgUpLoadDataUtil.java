/*
 * Uploads queued temperature measurements to the server from one background thread, putting failed
 * ones back on the queue to try again. The lazily created singleton owns a concurrent queue and an
 * UploadThread: add() enqueues, start() launches the thread, and stop() clears its loop flag and
 * interrupts it. Each pass polls one result and sends it through TGNetUtils.uploadTem. On success
 * it posts an UPLOADSUCCESS CommonEventBus event addressed to MainActivity.
 */
package com.peldadex.temperaturegun.model.http;

import android.os.SystemClock;

import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2;
import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.BaseResponse;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.model.app.TemUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;

public class TgUpLoadDataUtil {
    private static final String TAG = "TgUpLoadDataUtil";
    private static TgUpLoadDataUtil instance;
    /**
     * Results are appended here by add() and by failed upload callbacks, and polled by
     * UploadThread, on different threads.
     */
    private Queue<TemMesureResult2> uploadList =new ConcurrentLinkedQueue<>();
    private UploadThread mUploadThread;
    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static TgUpLoadDataUtil getInstance(){
        if (instance==null){
            synchronized (TgUpLoadDataUtil.class){
                if (instance==null){
                    instance=new TgUpLoadDataUtil();
                }
            }
        }
        return instance;
    }

    private TgUpLoadDataUtil() {
        // The thread is created here but not started, so start() must be called before any queued
        // result is sent.
        this.mUploadThread=new UploadThread();
        this.mUploadThread.isLiveFlag=true;
    }

    public void start(){
        // A Thread can be started only once, so a fresh worker is built after stop() has discarded
        // the old one; a worker that is still alive is left alone.
        if (mUploadThread==null||!mUploadThread.isAlive()){
            if (this.mUploadThread==null){
                this.mUploadThread=new UploadThread();
                this.mUploadThread.isLiveFlag=true;
            }
            mUploadThread.start();
        }
    }

    public void stop() {
        if (mUploadThread!=null&&mUploadThread.isAlive()){
            // SystemClock.sleep does not end early on interrupt, so the loop exits at its next
            // flag check, after the current sleep of 2 or 3 seconds.
            mUploadThread.isLiveFlag = false;
            mUploadThread.interrupt();
            this.mUploadThread=null;
        }
    }

    /** 添加更新数据*/
    public void add(TemMesureResult2 mTemMesureResult){
        if (this.uploadList!=null&&mTemMesureResult!=null){
            this.uploadList.add(mTemMesureResult);
        }
    }

    class UploadThread extends Thread {
        private long sleepTime = 2000;
        public boolean isLiveFlag=true;
        @Override
        public void run() {
            super.run();
            while (isLiveFlag) {
                LogUtils.i(TAG, "---UploadThread--正在运行工作");
                if (uploadList != null && uploadList.size() > 0) {
                    // Each pass takes at most one result from the head of the queue.
                    final TemMesureResult2 mesureResult = uploadList.poll();
                    long userId = TemUtils.getUerID();
                    if (mesureResult != null && userId > 0) {
                        // A com_2 of 0 or 1 maps to 1 and any other value maps to 2; for example,
                        // 3 gives 2.
                        int unit = mesureResult.com_2 == 0 ? 1 : (
                                mesureResult.com_2 == 1 ? 1 : 2);
                        TGNetUtils.getInstance().uploadTem(mesureResult, userId, mesureResult.temperature, unit, mesureResult.measureTimeStr, new HttpResponse<BaseResponse>() {
                            @Override
                            public void result(boolean b, String s, BaseResponse baseResponse, String t) {
                                if (b && baseResponse != null && baseResponse.resultCode == 0) {
                                    LogUtils.i(TAG, "TgUpLoadDataUtil 数据上传 成功 " + mesureResult.toString());
                                    //更新数据
                                    EventBus.getDefault().post(new CommonEventBus("TgUpLoadDataUtil", "MainActivity", UPLOADSUCCESS, null));
                                } else {
                                    LogUtils.i(TAG, "TgUpLoadDataUtil 数据上传 失败 " + mesureResult.toString());
                                    // Failed results rejoin the tail of the queue with no retry
                                    // limit.
                                    uploadList.add(mesureResult);
                                }
                            }
                        });
                    }
                    // After a pass the worker waits 2 s if results remain and 3 s if the queue is
                    // empty; a pass that found the queue already empty keeps the previous delay.
                    if (TgUpLoadDataUtil.this.uploadList.size() > 0) {
                        sleepTime = 2000;
                    } else {
                        sleepTime = 3000;
                    }
                }
                SystemClock.sleep(sleepTime);
            }
        }
    }

    public  static final int UPLOADSUCCESS=97;
}
