/*
 * Listener for a Bluetooth ear-thermometer session: connection state changes, measurement results,
 * numeric error codes and device power-off.
 */
package com.peldadex.temperaturegun.interfaces;

import android.bluetooth.BluetoothDevice;

import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.bean.EarTemMesureResult;

public interface MesuresCalBack {
    /**
     * Connected and connecting events carry the device; the disconnect event carries only the
     * product style.
     */
    void onConnected(ProductStyle productStyle, BluetoothDevice device);

    void onConnecting(ProductStyle productStyle, BluetoothDevice device);

    void onDisConnected(ProductStyle productStyle);

    void ET_mesureResult(EarTemMesureResult result);

    void ET_error(int what);

    /**
     * 关机
     */
    void ET_onDevicePoweroff();
}
