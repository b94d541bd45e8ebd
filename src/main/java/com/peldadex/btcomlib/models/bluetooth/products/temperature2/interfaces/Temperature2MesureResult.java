/*
 * Callback contract for the second thermometer type. It covers connection state changes, live and
 * history readings, errors, power-off, confirmation of a unit change, the end of a history
 * transfer and the firmware version.
 */
package com.peldadex.btcomlib.models.bluetooth.products.temperature2.interfaces;

import android.bluetooth.BluetoothDevice;

import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2His;

/**
 * 体温计的连接状态和测量数据回调, 在主线程回调
 */
public interface Temperature2MesureResult {
    /**
     * onConnected and onConnecting pass both the product style and the BluetoothDevice, while
     * onDisConnected passes only the product style.
     */
    void onConnected(ProductStyle productStyle, BluetoothDevice device);

    void onConnecting(ProductStyle productStyle, BluetoothDevice device);

    void onDisConnected(ProductStyle productStyle);

    //当前测量结果
    void mesureResult(TemMesureResult2 result);

    //历史测量结果
    void mesureHisResult(TemMesureResult2His result);

    //测量出错 bluetoothName: 设备名, errorCode: 错误码
    void error(String bluetoothName, int errorCode);

    //设备关机
    void onDevicePoweroff();

    //设备通知单位设置成功
    void setUnitSuccess();

    //历史数据发送完毕
    void getHisDataFinish();

    //设备版本号
    void getVersion(int versionCode);
}
