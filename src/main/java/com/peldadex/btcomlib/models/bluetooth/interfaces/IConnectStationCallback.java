package com.peldadex.btcomlib.models.bluetooth.interfaces;

import android.bluetooth.BluetoothDevice;

import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;

/**
 * 设备连接状态回调, 在主线程回调
 */
public interface IConnectStationCallback {
    //连接成功(服务已发现, 接收通道的通知已打开)
    void onConnected(ProductStyle productStyle, BluetoothDevice mBluetoothDevice);

    //正在连接
    void onConnecting(ProductStyle productStyle, BluetoothDevice mBluetoothDevice);

    //连接断开
    void onDisConnected(ProductStyle productStyle);
}
