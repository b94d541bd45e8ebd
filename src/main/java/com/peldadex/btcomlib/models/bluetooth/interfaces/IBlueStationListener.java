package com.peldadex.btcomlib.models.bluetooth.interfaces;

/**
 * 手机蓝牙开关状态监听(BluetoothAdapter.ACTION_STATE_CHANGED)
 */
public interface IBlueStationListener {
    //正在关闭
    void STATE_TURNING_OFF();

    //正在打开
    void STATE_TURNING_ON();

    //已打开
    void STATE_ON();

    //已关闭
    void STATE_OFF();
}
