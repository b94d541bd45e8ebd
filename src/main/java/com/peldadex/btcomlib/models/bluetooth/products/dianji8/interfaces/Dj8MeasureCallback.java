package com.peldadex.btcomlib.models.bluetooth.products.dianji8.interfaces;

import com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean.Dj8MesureResult;

/**
 * 8电极秤回调
 */
public interface Dj8MeasureCallback {
    //秤端唤醒, 唤醒数据的前两个字节
    void onScaleWake(byte b0, byte b1);

    //秤端睡眠
    void onScaleSleep();

    /**
     * 秤端时间
     *
     * @param type    0 固定点时间, 1 UTC时间
     * @param timeStr yyyy-MM-dd HH:mm:ss
     * @param time    毫秒
     */
    void receiveTime(int type, String timeStr, long time);

    //实时测量结果
    void onReceiveMeasureResult(Dj8MesureResult result);

    //离线测量结果
    void onReceiveHisMeasureResult(Dj8MesureResult result);

    //离线数据读取完成
    void getHisDataFinish();

    //下发用户信息成功
    void setUserInfoSuccess();

    //电量低
    void onPowLow();
}
