/*
 * Singleton that reports phone Bluetooth on/off changes to registered listeners and can ask the
 * user to turn Bluetooth on. Adding a listener also makes sure one ACTION_STATE_CHANGED receiver
 * is registered on CommonLib.APPContext. Removing the last listener unregisters that receiver. For
 * each broadcast the receiver calls a snapshot of the listener list, so a listener can remove
 * itself inside its own callback.
 */
package com.peldadex.btcomlib.models.bluetooth.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IBlueStationListener;
import com.peldadex.btcomlib.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机蓝牙开关: 是否打开、请求打开, 以及开关状态变化的监听(BluetoothAdapter.ACTION_STATE_CHANGED)
 */
public class BlueManager {
    private static final String TAG = "BlueManager";
    private static final int REQUEST_ENABLE_BT = 0x0B1E;
    private static BlueManager instance;
    /**
     * Read and changed without a lock, both from caller threads and from the receiver on the main
     * thread.
     */
    private final List<IBlueStationListener> mListeners = new ArrayList<>();
    //广播注册在哪个 Context 上
    private Context mReceiverContext;

    public static synchronized BlueManager getInstance() {
        if (instance == null) {
            instance = new BlueManager();
        }
        return instance;
    }

    private BlueManager() {
    }

    public boolean isBluetoothOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 弹出系统对话框请求用户打开蓝牙
     */
    public void openBluetooth(Activity activity) {
        if (activity == null || BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        // The user's answer comes back in the activity's onActivityResult with REQUEST_ENABLE_BT
        // as the request code. Nothing in this class reads it.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    public void addBluetoothStationListener(IBlueStationListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per state
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        Context context = CommonLib.APPContext;
        // Registers only when CommonLib.init has set a context that differs from the one already
        // in use. If init has not run yet, the listener is still stored, but no broadcasts arrive
        // until a later add call finds a context.
        if (context != null && context != mReceiverContext) {
            unregister();
            context.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mReceiverContext = context;
        }
    }

    public void removeBluetoothStationListener(IBlueStationListener listener) {
        mListeners.remove(listener);
        // The receiver is unregistered whenever the list ends up empty. This also happens when the
        // removed listener was never added.
        if (mListeners.isEmpty()) {
            unregister();
        }
    }

    /**
     * mReceiverContext is cleared after unregistering, so a repeat call does not unregister twice;
     * that would throw IllegalArgumentException.
     */
    private void unregister() {
        if (mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(mReceiver);
            mReceiverContext = null;
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            LogUtils.i(TAG, "手机蓝牙状态变化 state=" + state);
            // Iterates over a copy, so a listener that adds or removes listeners during its
            // callback causes no ConcurrentModificationException. States other than the four
            // listed, including the ERROR default, reach no listener.
            for (IBlueStationListener listener : new ArrayList<>(mListeners)) {
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        listener.STATE_TURNING_OFF();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        listener.STATE_TURNING_ON();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        listener.STATE_ON();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        listener.STATE_OFF();
                        break;
                }
            }
        }
    };
}
