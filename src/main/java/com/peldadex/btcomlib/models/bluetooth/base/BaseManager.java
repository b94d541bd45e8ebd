/*
 * Base class for per-device Bluetooth managers that wraps one ServiceGatt owning the GATT link and
 * its timed send queue. Every public method forwards to that ServiceGatt, so connect, send and
 * disconnect calls all act on the same connection. Sending succeeds only after ServiceGatt marks
 * the link ready. Before that, addSendMsg returns false and queues nothing.
 */
package com.peldadex.btcomlib.models.bluetooth.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IConnectStationCallback;
import com.peldadex.btcomlib.utils.log.LogUtils;

/**
 * 各个蓝牙设备管理类的基类: 持有一条 GATT 连接(mServiceGatt), 负责连接、断开和指令发送队列。
 * 子类在构造里给 mServiceGatt 设置数据回调, 把收到的数据交给自己的解析类。
 */
public class BaseManager {
    private static final String TAG = "BaseManager";
    protected ServiceGatt mServiceGatt;

    /**
     * @param serviceUuid  设备服务的 uuid
     * @param receiveUuids 接收数据(通知)的特征 uuid
     * @param sendUuids    发送数据(写)的特征 uuid
     * @param isNotify     接收通道用通知(true)还是指示(false)
     * @param sendInterval 发送队列里两条指令之间的间隔 ms
     */
    public BaseManager(Context context, ProductStyle productStyle, String serviceUuid, String[] receiveUuids, String[] sendUuids, boolean isNotify, long sendInterval) {
        mServiceGatt = new ServiceGatt(context, productStyle, serviceUuid, receiveUuids, sendUuids, isNotify, sendInterval);
    }

    public void setBlueConnectStationCallback(IConnectStationCallback callback) {
        mServiceGatt.setConnectStationCallback(callback);
    }

    public boolean addSendMsg(byte[] datas) {
        SendMessage sendMessage = new SendMessage();
        sendMessage.datas = datas;
        // The raw bytes act as both the written copy and the recorded copy, because this path adds
        // no encryption or checksum. desc is left null, so send logs show null for it.
        sendMessage.srcDatas = datas;
        return addSendMsg(sendMessage);
    }

    public boolean addSendMsg(SendMessage sendMessage) {
        return mServiceGatt.addSendMsg(sendMessage);
    }

    public boolean isConnect() {
        return mServiceGatt.isConnect();
    }

    public void connectDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Rejects a missing adapter, an empty string, or an address that fails
        // checkBluetoothAddress (colon-separated uppercase hex such as 00:11:22:AA:BB:CC). This
        // check runs before getRemoteDevice, which throws on a malformed address.
        if (adapter == null || TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            LogUtils.e(TAG, "connectDevice 地址无效 " + address);
            return;
        }
        connectDevice(adapter.getRemoteDevice(address));
    }

    public void connectDevice(BluetoothDevice device) {
        mServiceGatt.connect(device);
    }

    /**
     * @param needCallback 是否回调 IConnectStationCallback.onDisConnected
     */
    public void disConnect(boolean needCallback) {
        // With needCallback false the link still closes, but the caller gets no onDisConnected for
        // it.
        mServiceGatt.disConnect(needCallback);
    }

    /**
     * 断开且不再回调, 之后不再使用这个管理类
     */
    public void exit() {
        mServiceGatt.exit();
    }
}
