/*
 * Manages one BLE GATT connection: connectGatt, then service discovery, then the receive
 * characteristics enabled one descriptor write at a time, and only then the link is marked
 * connected. Outgoing commands wait in mSendList, and a main-thread runnable writes one every
 * sendInterval ms to the first send characteristic found. mBluetoothGatt identifies the current
 * link: closeGatt nulls it first, and each GATT callback compares against it, so events from a
 * closed link are ignored. Received bytes go to IDataReadWriteCallback on the Bluetooth callback
 * thread.
 */
package com.peldadex.btcomlib.models.bluetooth.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IConnectStationCallback;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IDataReadWriteCallback;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 一台 BLE 设备的 GATT 连接: connectGatt -> discoverServices -> 逐个打开接收通道的通知
 * (setCharacteristicNotification + 写 CCC 描述符) -> 连接成功。
 * 发送队列里的指令按间隔 sendInterval 依次写到发送通道。
 * 连接状态回调在主线程, 收到的数据在蓝牙回调线程直接交给 IDataReadWriteCallback。
 */
public class ServiceGatt {
    private static final String TAG = "ServiceGatt";
    //Client Characteristic Configuration 描述符
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context mContext;
    private ProductStyle mProductStyle;
    private UUID mServiceUuid;
    private UUID[] mReceiveUuids;
    private UUID[] mSendUuids;
    //true: 接收通道用通知(notify); false: 用指示(indicate)
    private boolean isNotify;
    //两条指令之间的间隔 ms
    private long sendInterval;

    /**
     * State callbacks and the send runnable all run on this main-thread handler, so their order
     * follows the order in which they were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IDataReadWriteCallback mIDataReadWriteCallback;
    private IConnectStationCallback mIConnectStationCallback;

    /**
     * volatile because Bluetooth callback threads read it to compare with their own gatt, while
     * connect and closeGatt write it under the object lock.
     */
    private volatile BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothGattCharacteristic mSendCharacteristic;
    /**
     * Set only in onReady and cleared only in closeGatt. addSendMsg reads it from any calling
     * thread.
     */
    private volatile boolean isConnected;
    //下一个要打开通知的接收通道序号
    private int notifyIndex;

    private final LinkedList<SendMessage> mSendList = new LinkedList<>();
    /**
     * True while mSendRunnable is posted or running. It is guarded by mSendList, so only one chain
     * of runnables drains the queue.
     */
    private boolean isSending;

    public ServiceGatt(Context context, ProductStyle productStyle, String serviceUuid, String[] receiveUuids, String[] sendUuids, boolean isNotify, long sendInterval) {
        mContext = context;
        mProductStyle = productStyle;
        // UUID.fromString throws on a malformed string, so a bad UUID fails when the object is
        // built rather than during connection.
        mServiceUuid = UUID.fromString(serviceUuid);
        mReceiveUuids = toUuids(receiveUuids);
        mSendUuids = toUuids(sendUuids);
        this.isNotify = isNotify;
        this.sendInterval = sendInterval;
    }

    private static UUID[] toUuids(String[] strs) {
        // A null array becomes an empty one. With no receive UUIDs the link is marked connected
        // right after discovery; with no send UUIDs every queued write is dropped inside write.
        UUID[] uuids = new UUID[strs == null ? 0 : strs.length];
        for (int i = 0; i < uuids.length; i++) {
            uuids[i] = UUID.fromString(strs[i]);
        }
        return uuids;
    }

    public void setIDataReadWriteCallback(IDataReadWriteCallback callback) {
        mIDataReadWriteCallback = callback;
    }

    public void setConnectStationCallback(IConnectStationCallback callback) {
        mIConnectStationCallback = callback;
    }

    public boolean isConnect() {
        return isConnected;
    }

    /**
     * 连接设备; 正在连接或已连接同一台设备时不重复连接
     */
    public synchronized void connect(final BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // The same address with a live gatt means an attempt or a link already exists, so the call
        // does nothing. A different address closes the old link first.
        if (mBluetoothGatt != null && mBluetoothDevice != null && device.getAddress().equals(mBluetoothDevice.getAddress())) {
            LogUtils.i(TAG, "正在连接或已经连接 " + device.getAddress());
            return;
        }
        // Closing also empties the send queue and resets isConnected, so nothing from the old
        // device carries over.
        closeGatt();
        mBluetoothDevice = device;
        LogUtils.i(TAG, "开始连接 " + device.getAddress());
        // onConnecting is posted before connectGatt runs. Its outcome is posted later to the same
        // handler, so onConnecting reaches the callback first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIConnectStationCallback != null) {
                    mIConnectStationCallback.onConnecting(mProductStyle, device);
                }
            }
        });
        // autoConnect is false, so this is a single direct attempt. Its result arrives in
        // onConnectionStateChange on mGattCallback.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * 断开连接
     *
     * @param needCallback 是否回调 onDisConnected
     */
    public synchronized void disConnect(boolean needCallback) {
        // Captured before closeGatt clears it, so onDisConnected is posted only when a link or
        // attempt existed. A second disConnect posts nothing.
        boolean had = mBluetoothGatt != null;
        closeGatt();
        if (had && needCallback) {
            postDisConnected();
        }
    }

    private synchronized void closeGatt() {
        BluetoothGatt gatt = mBluetoothGatt;
        // 先置空, 之后这个 gatt 的回调都被忽略
        mBluetoothGatt = null;
        mSendCharacteristic = null;
        isConnected = false;
        // Queued commands belonged to the old link and are discarded.
        clearSendList();
        if (gatt != null) {
            // Runs regardless of connection state, so it also cancels an attempt that is still in
            // progress.
            gatt.disconnect();
            gatt.close();
        }
    }

    public void exit() {
        disConnect(false);
        // Pending state and send runnables are removed, and the callbacks are nulled after
        // disConnect(false). As a result, nothing reaches the old callbacks after exit.
        mHandler.removeCallbacksAndMessages(null);
        mIConnectStationCallback = null;
        mIDataReadWriteCallback = null;
    }

    private void postDisConnected() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIConnectStationCallback != null) {
                    mIConnectStationCallback.onDisConnected(mProductStyle);
                }
            }
        });
    }

    /**
     * 加入发送队列, 未连接时返回 false
     */
    public boolean addSendMsg(SendMessage sendMessage) {
        // isConnected turns true only in onReady, so commands cannot be queued while notifications
        // are still being enabled.
        if (sendMessage == null || sendMessage.datas == null || !isConnected) {
            LogUtils.i(TAG, "addSendMsg 未连接或数据为空 不发送 " + sendMessage);
            return false;
        }
        synchronized (mSendList) {
            mSendList.add(sendMessage);
            // A new chain starts only when none is running; otherwise the running chain picks up
            // the new message.
            if (!isSending) {
                isSending = true;
                mHandler.post(mSendRunnable);
            }
        }
        return true;
    }

    private void clearSendList() {
        synchronized (mSendList) {
            mSendList.clear();
            // Clearing the flag together with removing the runnable lets the next addSendMsg start
            // a fresh chain.
            isSending = false;
            mHandler.removeCallbacks(mSendRunnable);
        }
    }

    /**
     * 每次写一条, 隔 sendInterval 再写下一条
     */
    private final Runnable mSendRunnable = new Runnable() {
        @Override
        public void run() {
            SendMessage sendMessage;
            synchronized (mSendList) {
                // Example: with sendInterval 100 and three messages queued, writes happen at about
                // 0, 100 and 200 ms. The poll at about 300 ms finds the queue empty and ends the
                // chain.
                sendMessage = mSendList.poll();
                if (sendMessage == null) {
                    isSending = false;
                    return;
                }
            }
            // write runs outside the mSendList lock, so addSendMsg on other threads is not blocked
            // while the GATT call is made.
            write(sendMessage);
            mHandler.postDelayed(this, sendInterval);
        }
    };

    @SuppressWarnings("deprecation")
    private synchronized void write(SendMessage sendMessage) {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = mSendCharacteristic;
        // Before discovery, or when no send UUID matched, the message is used up without any write
        // and without writeData.
        if (gatt == null || characteristic == null) {
            return;
        }
        characteristic.setValue(sendMessage.datas);
        // A false return, for example while another GATT operation is still pending, is only
        // logged; the message is not retried.
        boolean ok = gatt.writeCharacteristic(characteristic);
        LogUtils.i(TAG, "写入 " + sendMessage.desc + " " + BytesUtils.bytes2HexStr(sendMessage.datas) + " ok=" + ok);
        // writeData fires when the stack accepts the write. Nothing here waits for
        // onCharacteristicWrite.
        if (ok && mIDataReadWriteCallback != null) {
            mIDataReadWriteCallback.writeData(sendMessage.datas);
        }
    }

    /**
     * 打开第 notifyIndex 个接收通道的通知, 全部打开后连接成功
     */
    @SuppressWarnings("deprecation")
    private void enableNextNotify(BluetoothGatt gatt) {
        // service is non-null here because onServicesDiscovered returns early when it is missing,
        // and later calls use the same gatt.
        BluetoothGattService service = gatt.getService(mServiceUuid);
        while (notifyIndex < mReceiveUuids.length) {
            // The index advances before the lookup, so a characteristic the service lacks is
            // skipped.
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(mReceiveUuids[notifyIndex++]);
            if (characteristic == null) {
                continue;
            }
            // setCharacteristicNotification only enables delivery on the phone side; the CCC
            // descriptor write below is what tells the device to send.
            boolean ok = gatt.setCharacteristicNotification(characteristic, true);
            LogUtils.i(TAG, "setCharacteristicNotification " + characteristic.getUuid() + " ok=" + ok);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_UUID);
            // With no CCC descriptor, or when writeDescriptor is refused, the loop moves on
            // without waiting for onDescriptorWrite.
            if (descriptor != null) {
                descriptor.setValue(isNotify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // 等 onDescriptorWrite 再打开下一个
                if (gatt.writeDescriptor(descriptor)) {
                    return;
                }
            }
        }
        // Reached after the last receive characteristic. With receive UUIDs R1 and R2 the order
        // is: write R1's descriptor, wait, write R2's descriptor, wait, then mark the link
        // connected.
        onReady(gatt);
    }

    private synchronized void onReady(BluetoothGatt gatt) {
        // Stale gatts and repeat calls are ignored, so onConnected fires at most once per link.
        if (gatt != mBluetoothGatt || isConnected) {
            return;
        }
        isConnected = true;
        final BluetoothDevice device = gatt.getDevice();
        LogUtils.i(TAG, "连接成功 " + device.getAddress());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIConnectStationCallback != null) {
                    mIConnectStationCallback.onConnected(mProductStyle, device);
                }
            }
        });
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.i(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            if (gatt != mBluetoothGatt) {
                return;
            }
            // Discovery starts only after a successful connect; the ready state still waits for
            // services and notifications.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // Any disconnect or failure status closes the link and posts onDisConnected.
                // Because this nulls mBluetoothGatt, later callbacks from the same gatt are
                // ignored.
                disConnect(true);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            BluetoothGattService service = gatt.getService(mServiceUuid);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                LogUtils.e(TAG, "没有找到服务 " + mServiceUuid + " status=" + status);
                disConnect(true);
                return;
            }
            // Keeps the first send UUID the service actually has. If none match,
            // mSendCharacteristic stays null and writes are dropped.
            for (UUID uuid : mSendUuids) {
                mSendCharacteristic = service.getCharacteristic(uuid);
                if (mSendCharacteristic != null) {
                    break;
                }
            }
            notifyIndex = 0;
            enableNextNotify(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Goes on whatever the status is, so a rejected descriptor write still moves to the
            // next receive channel.
            if (gatt == mBluetoothGatt && CCC_UUID.equals(descriptor.getUuid())) {
                enableNextNotify(gatt);
            }
        }

        // Older Android versions call this two-argument form, where the value is read from the
        // characteristic. Newer ones call the three-argument form below with the value passed in.
        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onReceive(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onReceive(gatt, characteristic, value);
        }
    };

    private void onReceive(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Data from a closed link and null values are dropped.
        if (gatt != mBluetoothGatt || value == null) {
            return;
        }
        // Only a configured receive characteristic passes its data to the callback; data from any
        // other characteristic is dropped.
        for (UUID uuid : mReceiveUuids) {
            if (uuid.equals(characteristic.getUuid())) {
                if (mIDataReadWriteCallback != null) {
                    mIDataReadWriteCallback.onCharacteristicChanged(value);
                }
                return;
            }
        }
    }
}
