package com.peldadex.btcomlib.models.bluetooth.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙扫描回调
 */
public interface IScanCallback {
    //开始扫描之前
    void beforeScan();

    //扫描到一个设备
    void scanOneDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);

    //扫描结束
    void overScan();
}
