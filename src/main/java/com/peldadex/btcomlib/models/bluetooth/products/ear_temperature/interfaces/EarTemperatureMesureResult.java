/*
 * Callback contract for ear thermometer events. A finished measurement, a numeric error code and
 * device power-off each arrive through their own method.
 */
package com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.interfaces;

import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.bean.EarTemMesureResult;

/**
 * 耳温枪测量回调, 都在主线程
 */
public interface EarTemperatureMesureResult {
    void mesureResult(EarTemMesureResult result);

    /**
     * @param code 错误代码 1~6, 见 EarTemperatureManager.getErrorCodeDesc
     */
    void error(int code);

    /**
     * 关机
     */
    void onDevicePoweroff();
}
