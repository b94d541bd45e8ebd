/*
 * Gives an empty body to every MesuresCalBack method, so a subclass overrides only the events it
 * cares about and the rest are silently ignored.
 */
package com.peldadex.temperaturegun.interfaces;

import android.bluetooth.BluetoothDevice;

import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.bean.EarTemMesureResult;

/**
 * Concrete rather than abstract, so it can also be created directly as a listener that does
 * nothing.
 */
public class AMesuresCalBack implements MesuresCalBack {
    @Override
    public void onConnected(ProductStyle productStyle, BluetoothDevice device) {

    }

    @Override
    public void onConnecting(ProductStyle productStyle, BluetoothDevice device) {

    }

    @Override
    public void onDisConnected(ProductStyle productStyle) {

    }

    @Override
    public void ET_mesureResult(EarTemMesureResult result) {

    }

    @Override
    public void ET_error(int what) {

    }

    @Override
    public void ET_onDevicePoweroff() {

    }
}
