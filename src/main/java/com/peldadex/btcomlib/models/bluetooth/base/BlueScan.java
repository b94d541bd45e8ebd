/*
 * Runs one BLE scan at a time and reports the start, each result and the end through an
 * IScanCallback. Starting a scan first ends any scan in progress, then sets a main-thread timer
 * that stops the new scan after SCAN_TIME (10 000 ms). Manual stops, the timer and scan failures
 * all end in stopScanBluetoothDevices, which calls overScan at most once per started scan.
 * isScaningFlag controls both the stop path and whether results are delivered.
 */
package com.peldadex.btcomlib.models.bluetooth.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldadex.btcomlib.models.bluetooth.interfaces.IScanCallback;
import com.peldadex.btcomlib.utils.log.LogUtils;

/**
 * BLE 扫描器(BluetoothLeScanner)。每次扫描最长 SCAN_TIME, 到时自动停止并回调 overScan。
 * 蓝牙没有打开时不扫描。
 */
public class BlueScan {
    private static final String TAG = "BlueScan";
    private static final long SCAN_TIME = 10 * 1000;
    //是否正在扫描
    public boolean isScaningFlag;
    private Context mContext;
    private BluetoothLeScanner mBluetoothLeScanner;
    private IScanCallback mIScanCallback;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BlueScan(Context context) {
        mContext = context;
    }

    public void startScanBluetoothDevices(IScanCallback callback) {
        // Restarting during a scan ends the old one first, so the previous callback gets overScan
        // before the new callback gets beforeScan.
        if (isScaningFlag) {
            stopScanBluetoothDevices();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is off, no callback is called at all, neither beforeScan nor overScan.
        if (adapter == null || !adapter.isEnabled()) {
            LogUtils.i(TAG, "蓝牙没有打开 不扫描");
            return;
        }
        mBluetoothLeScanner = adapter.getBluetoothLeScanner();
        if (mBluetoothLeScanner == null) {
            return;
        }
        mIScanCallback = callback;
        isScaningFlag = true;
        if (mIScanCallback != null) {
            mIScanCallback.beforeScan();
        }
        LogUtils.i(TAG, "开始扫描");
        // The timer is posted before startScan, so a scan that finds nothing still stops and calls
        // overScan after 10 000 ms.
        mHandler.postDelayed(mStopRunnable, SCAN_TIME);
        mBluetoothLeScanner.startScan(mScanCallback);
    }

    public void stopScanBluetoothDevices() {
        // The timer is removed before the flag check, so a stop still pending from an earlier scan
        // cannot cut short a later one.
        mHandler.removeCallbacks(mStopRunnable);
        // Returning here when idle keeps overScan from firing twice, for example when the timer
        // and a manual stop both run.
        if (!isScaningFlag) {
            return;
        }
        isScaningFlag = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // 蓝牙已关闭时 stopScan 会抛异常, 此时扫描也已经停了
        if (mBluetoothLeScanner != null && adapter != null && adapter.isEnabled()) {
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
        LogUtils.i(TAG, "停止扫描");
        if (mIScanCallback != null) {
            mIScanCallback.overScan();
        }
    }

    /**
     * 停止扫描并丢掉回调, 之后扫到的结果不再上报
     */
    public void exitScan() {
        stopScanBluetoothDevices();
        mIScanCallback = null;
    }

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScanBluetoothDevices();
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after a stop, after exitScan, or with no callback set are
            // dropped.
            if (!isScaningFlag || mIScanCallback == null || result == null) {
                return;
            }
            // If the result has no scan record, the callback receives null in place of the
            // advertising bytes.
            byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            mIScanCallback.scanOneDevice(result.getDevice(), result.getRssi(), record);
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtils.e(TAG, "扫描失败 errorCode=" + errorCode);
            // A failed scan ends through the normal stop path, so callers still receive overScan.
            stopScanBluetoothDevices();
        }
    };
}
