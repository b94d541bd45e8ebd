package com.peldadex.btcomlib.models.bluetooth.interfaces;

/**
 * 设备数据的收发回调
 */
public interface IDataReadWriteCallback {
    //接收通道上设备发来的一包数据
    void onCharacteristicChanged(byte[] datas);

    //一包数据已写到发送通道
    void writeData(byte[] datas);
}
