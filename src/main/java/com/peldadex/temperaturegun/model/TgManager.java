/*
 * Finds and connects a Bluetooth thermometer and relays its events to one listener. startWork
 * starts a scan and a check that reschedules itself every 6 seconds on this handler; each check
 * rescans unless already connected. Scan results are posted to the handler, and a device whose
 * name matches either accepted name fragment ends the scan and is connected through
 * Temperature2Manager. Measurements are acknowledged, forwarded, and queued for upload unless
 * visitor mode is on. exitTgManager stops and releases the scanner, manager and uploader and nulls
 * those fields.
 */
package com.peldadex.temperaturegun.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.peldadex.btcomlib.models.bluetooth.base.BlueScan;
import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IConnectStationCallback;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IScanCallback;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.Temperature2Manager;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2His;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.interfaces.Temperature2MesureResult;
import com.peldadex.btcomlib.utils.BaseHandle;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.TAppConfig;
import com.peldadex.temperaturegun.model.http.TgUpLoadDataUtil;

import java.math.BigDecimal;

public class TgManager extends BaseHandle {
    private static final String TAG = "TgManager";

    private static final int WHAT_RESTART_SCAN = 1;
    /**
     * Drives the periodic check: each delivery reschedules itself 6 s later before running
     * autoCheck.
     */
    private static final int WHAT_AUTO_CHECK = 2;
    private BlueScan mBlueScan;
    private Context mContext;
    private Temperature2Manager mTemperature2Manager;
    private TgUpLoadDataUtil mTgUpLoadDataUtil;
    /**
     * Last matched device; cleared by beforeScan at the start of each scan.
     */
    private BluetoothDevice device;
    /**
     * Single external listener; each measurement-side event is forwarded to it only when it is
     * non-null.
     */
    private Temperature2MesureResult mesuresCalBack;

    public void setMesuresCalBack(Temperature2MesureResult mesuresCalBack) {
        this.mesuresCalBack = mesuresCalBack;
    }

    public TgManager(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mBlueScan = new BlueScan(mContext);
        mTemperature2Manager = new Temperature2Manager(context);
        // Connection state and measurement data arrive through two separate callbacks registered
        // here.
        mTemperature2Manager.setBlueConnectStationCallback(mConnectStationCallback);
        mTemperature2Manager.setTemperature2MeasureCallback(temperature2MesureResult);

        mTgUpLoadDataUtil = TgUpLoadDataUtil.getInstance();
    }

    /**
     * True between startWork and stopWork; while it is set, a disconnect triggers a check at once
     * so rescanning starts without waiting 6 s.
     */
    private boolean startWorkFlag;

    private final IConnectStationCallback mConnectStationCallback = new IConnectStationCallback() {
        @Override
        public void onConnected(ProductStyle productStyle, BluetoothDevice mBluetoothDevice) {
            if (mBluetoothDevice == null)
                return;
            String name = mBluetoothDevice.getName();
            LogUtils.i(TAG, "--连接成功--onConnected--device.name = " + name + "---device.address = " + mBluetoothDevice.getAddress());
            if (mTemperature2Manager != null)
                mTemperature2Manager.setConnectedBluetoothName(name);
            if (mesuresCalBack != null)
                mesuresCalBack.onConnected(productStyle, mBluetoothDevice);
            stopScan();
        }

        @Override
        public void onConnecting(ProductStyle productStyle, BluetoothDevice mBluetoothDevice) {
            if (mesuresCalBack != null)
                mesuresCalBack.onConnecting(productStyle, mBluetoothDevice);
        }

        @Override
        public void onDisConnected(ProductStyle productStyle) {
            LogUtils.i(TAG, "-------------连接断开");
            if (mesuresCalBack != null)
                mesuresCalBack.onDisConnected(productStyle);
            if (startWorkFlag) {
                // Removing before sending replaces any pending delayed check instead of queuing a
                // second one.
                removeMessages(WHAT_AUTO_CHECK);
                sendEmptyMessage(WHAT_AUTO_CHECK);
            }
        }
    };

    /**
     * Its connection methods are empty because mConnectStationCallback already reports connection
     * changes.
     */
    private final Temperature2MesureResult temperature2MesureResult = new Temperature2MesureResult() {

        @Override
        public void onConnected(ProductStyle productStyle, BluetoothDevice mBluetoothDevice) {

        }

        @Override
        public void onConnecting(ProductStyle productStyle, BluetoothDevice mBluetoothDevice) {

        }

        @Override
        public void onDisConnected(ProductStyle productStyle) {

        }

        @Override
        public void mesureResult(TemMesureResult2 temMesureResult) {
            if (mTemperature2Manager != null)
                mTemperature2Manager.sendReceiveSuccessACK();
            if (mesuresCalBack != null)
                mesuresCalBack.mesureResult(temMesureResult);
            // In visitor mode the reading is not queued, but start() on the uploader is still
            // called in both cases.
            if (!TAppConfig.isVisitorModel)
                mTgUpLoadDataUtil.add(temMesureResult);
            mTgUpLoadDataUtil.start();
        }

        @Override
        public void mesureHisResult(TemMesureResult2His temMesureResult2His) {
            if (mesuresCalBack != null)
                mesuresCalBack.mesureHisResult(temMesureResult2His);
        }

        @Override
        public void error(String bluetoothName, int errorCode) {
            if (mesuresCalBack != null)
                mesuresCalBack.error(bluetoothName, errorCode);
        }

        @Override
        public void onDevicePoweroff() {
            if (mesuresCalBack != null)
                mesuresCalBack.onDevicePoweroff();
        }

        @Override
        public void setUnitSuccess() {
            if (mesuresCalBack != null)
                mesuresCalBack.setUnitSuccess();
        }

        @Override
        public void getHisDataFinish() {
            if (mesuresCalBack != null)
                mesuresCalBack.getHisDataFinish();
        }

        @Override
        public void getVersion(int versionCode) {
            if (mesuresCalBack != null)
                mesuresCalBack.getVersion(versionCode);
        }
    };


    public boolean isStartWorkFlag() {
        return startWorkFlag;
    }

    /**
     * 开启扫描
     */
    private void scanBlueDevices() {
        if (mBlueScan != null) {
            // Stopping first means a call during an active scan restarts it rather than starting a
            // second one.
            mBlueScan.stopScanBluetoothDevices();
            mBlueScan.startScanBluetoothDevices(mScanCallback);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == WHAT_RESTART_SCAN) {
            LogUtils.i(TAG, "---收到重新扫描的指令");
            scanBlueDevices();
        } else if (msg.what == WHAT_AUTO_CHECK) {
            // Rescheduling before autoCheck keeps the 6 s cycle going even when autoCheck returns
            // early; only removing WHAT_AUTO_CHECK, as stopAutoCheck does, ends it.
            removeMessages(WHAT_AUTO_CHECK);
            sendEmptyMessageDelayed(WHAT_AUTO_CHECK, 6 * 1000);
            autoCheck();
        }
    }

    /**
     * 自动检测机制
     */
    private void autoCheck() {
        LogUtils.i(TAG, "---自动检测机制正在运行--autoCheck（）");
        if (mTemperature2Manager == null) {
            LogUtils.i(TAG, "自动检测 mBaseManager = null 此次 return");
            return;
        }
        if (mTemperature2Manager.isConnect()) {
            LogUtils.i(TAG, "自动检测 设备--已经连接 此次return");
            return;
        }
        if (mBlueScan != null) {
            // A running scan is stopped and a new one started, so while disconnected each 6 s tick
            // restarts scanning.
            if (mBlueScan.isScaningFlag) {
                LogUtils.i(TAG, "自动检测 扫描器正在扫描中 停止扫描");
                stopScan();
            }
            LogUtils.i(TAG, "自动检测 设备没有连接中 准备重新扫描");
            scanBlueDevices();
        }
    }

    public void stopScan() {
        if (mBlueScan != null) mBlueScan.stopScanBluetoothDevices();
    }

    private void recordScanDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) return;
        String name = bluetoothDevice.getName();
        String address = bluetoothDevice.getAddress();
        LogUtils.i(TAG, "扫描到设备--Name = " + name + "---Addrss = " + address);
        // Devices with no name or no address are logged and then ignored.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) return;
        // The match works both ways: the name may contain the fragment, or be part of it, so a
        // name that is only a prefix of the fragment also matches.
        if (name.contains("Belter_TP") || "Belter_TP".contains(name)) {
            LogUtils.i(TAG, "--找到了需要连接的蓝牙设备------Name = " + name + "---Addrss = " + address + "---准备连接---");
            device = bluetoothDevice;
            if (mBlueScan != null) {
                // The scan is ended before connecting so no further results arrive once a target
                // is chosen.
                mBlueScan.exitScan();
            }
            connectBluetooth(bluetoothDevice);
        } else if (name.contains("e-Thermometer") || "e-Thermometer".contains(name)) {
            LogUtils.i(TAG, "--找到了需要连接的蓝牙设备------Name = " + name + "---Addrss = " + address + "---准备连接---");
            device = bluetoothDevice;
            if (mBlueScan != null) {
                mBlueScan.exitScan();
            }
            connectBluetooth(bluetoothDevice);
        }
    }

    private void connectBluetooth(String blueToothAddress) {
        if (mTemperature2Manager != null) {
            mTemperature2Manager.connectDevice(blueToothAddress);
        }
    }

    private void connectBluetooth(BluetoothDevice device) {
        if (mTemperature2Manager != null) {
            mTemperature2Manager.connectDevice(device);
        }
    }

    /**
     * Exits the handler, stops any scan, drops pending checks, disconnects with false, exits the
     * manager, and stops the uploader, nulling each field as it goes.
     */
    public void exitTgManager() {
        exit();
        //蓝牙扫描器退出
        if (mBlueScan != null) {
            if (mBlueScan.isScaningFlag) {
                mBlueScan.stopScanBluetoothDevices();
            }
            mBlueScan = null;
        }
        // mBlueScan is already null at this point, so this only removes pending checks.
        stopAutoCheck();
        if (mTemperature2Manager != null) {
            mTemperature2Manager.disConnect(false);
            mTemperature2Manager.exit();
            mTemperature2Manager = null;
        }
        mTgUpLoadDataUtil.stop();
        mTgUpLoadDataUtil = null;
    }

    public void stopAutoCheck() {
        removeMessages(WHAT_AUTO_CHECK);
        if (mBlueScan != null) {
            mBlueScan.stopScanBluetoothDevices();
        }
    }

    /**
     * Runs only when not already running and not connected; if a device is already connected, the
     * flag stays false, so a later disconnect does not schedule a check.
     */
    public void startWork() {
        if (startWorkFlag) {
            LogUtils.i(TAG, "TgManager 已经处于运行状态 不需要重新运行");
            return;
        }
        if (mTemperature2Manager.isConnect()) {
            //已经连接
        } else {
            startWorkFlag = true;
            scanBlueDevices();
            // The first check fires 6 s after the scan starts, then every 6 s through handleMsg.
            startAutoCheck(6 * 1000);
        }
    }

    public void stopWork() {
        if (!startWorkFlag) {
            LogUtils.i(TAG, "TgManager 已经处于没有运行状态");
            return;
        }
        // The flag is cleared before disconnecting so the onDisConnected that follows does not
        // schedule a new check.
        startWorkFlag = false;
        // Passes true, while exitTgManager passes false; Temperature2Manager decides what that
        // flag does.
        disConnectDevice(true);
        stopAutoCheck();
        stopScan();
    }

    private void startAutoCheck(long time) {
        removeMessages(WHAT_AUTO_CHECK);
        sendEmptyMessageDelayed(WHAT_AUTO_CHECK, time);
    }

    private void disConnectDevice(boolean needDisconnect) {
        if (mTemperature2Manager != null) {
            mTemperature2Manager.disConnect(needDisconnect);
        }
    }

    public void setUnitC() {
        if (mTemperature2Manager != null)
            mTemperature2Manager.setUnitC();
    }

    public void setUnitF() {
        if (mTemperature2Manager != null)
            mTemperature2Manager.setUnitF();
    }

    /**
     * Converts and rounds half-up to scale decimals: 100 °F gives 68 / 1.8 = 37.777…, which
     * becomes 37.8 at scale 1.
     */
    public static double fahrenheit2Centigrade(double ff, int scale) {
        double v = (ff - 32) / 1.8;
        return new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public boolean isConnect() {
        // Returns false after exitTgManager, since the manager field is then null.
        return mTemperature2Manager != null && mTemperature2Manager.isConnect();
    }

    private final IScanCallback mScanCallback = new IScanCallback() {

        @Override
        public void beforeScan() {
            LogUtils.i(TAG, "---beforeScan---");
            device = null;
        }

        @Override
        public void scanOneDevice(final BluetoothDevice bluetoothDevice, final int rssi, byte[] scanRecord) {
            // Each result is posted to this handler, so matching and connecting run on its thread
            // rather than on the scan callback's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    recordScanDevice(bluetoothDevice);
                }
            });
        }

        @Override
        public void overScan() {
            LogUtils.i(TAG, "---扫描结束---");
        }
    };

}
