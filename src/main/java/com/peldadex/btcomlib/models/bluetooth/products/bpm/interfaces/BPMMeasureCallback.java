/*
 * Callbacks a blood pressure parser uses to report live cuff pressure, errors and the final
 * reading.
 */
package com.peldadex.btcomlib.models.bluetooth.products.bpm.interfaces;

import com.peldadex.btcomlib.models.bluetooth.products.bpm.bean.BpmMesureResult;

/**
 * 血压计测量回调, 都在主线程
 */
public interface BPMMeasureCallback {
    //测量中的动态收缩压
    void dynamicSystolicPressure(int value);

    //测量出错: 设备名和错误码 (见 BpmManager.getErrorInfoDesc)
    void measureError(String connectName, int errorCode);

    /**
     * Delivers the finished reading as a BpmMesureResult.
     */
    void measureResult(BpmMesureResult result);
}
