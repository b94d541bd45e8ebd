/*
 * Connects one thermometer product to BaseManager. The superclass receives the product style, a
 * service UUID, two characteristic UUID arrays and further settings, while this class creates a
 * packet builder and a packet parser. Every notification from mServiceGatt goes straight to
 * Temperature2BytesAnalysis.resultAnalysis, and outgoing commands from Temperature2BytesMake are
 * queued through addSendMsg. The callback and device-name setters are forwarded to the parser.
 */
package com.peldadex.btcomlib.models.bluetooth.products.temperature2;

import android.content.Context;

import com.peldadex.btcomlib.models.bluetooth.base.BaseManager;
import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IDataReadWriteCallback;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.interfaces.Temperature2MesureResult;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;

public class Temperature2Manager extends BaseManager {
    private static final String TAG = "Temperature2Manager";
    private Temperature2BytesMake mTemperature2BytesMake;
    private Temperature2BytesAnalysis mTemperature2BytesAnalysis;

    public Temperature2Manager(Context context) {
        super(context, ProductStyle.THERMOMETER2, "0000fff0-0000-1000-8000-00805f9b34fb", new String[]{"0000fff3-0000-1000-8000-00805f9b34fb"}, new String[]{"0000fff4-0000-1000-8000-00805f9b34fb"}, true, 500L);
        mTemperature2BytesAnalysis = new Temperature2BytesAnalysis();
        mTemperature2BytesMake = new Temperature2BytesMake();

        // The parser is created before this listener is registered, so the first notification
        // already finds it. The writeData hook does nothing here.
        mServiceGatt.setIDataReadWriteCallback(new IDataReadWriteCallback() {
            @Override
            public void onCharacteristicChanged(byte[] data) {
                LogUtils.i(TAG, "Temperature2Manager--IDataReadWriteCallback-onCharacteristicChanged--读到-" + BytesUtils.bytes2HexStr(data));
                mTemperature2BytesAnalysis.resultAnalysis(data);
            }

            @Override
            public void writeData(byte[] data) {
            }
        });
    }

    public void setTemperature2MeasureCallback(Temperature2MesureResult temperature2MeasureCallback) {
        mTemperature2BytesAnalysis.setTemperature2MeasureCallback(temperature2MeasureCallback);
    }

    public void sendReceiveSuccessACK() {
        // Queued through addSendMsg rather than written directly, like the two unit commands
        // below.
        addSendMsg(mTemperature2BytesMake.getReceiveSuccessAck());
    }

    public void setUnitC() {
        addSendMsg(mTemperature2BytesMake.setUnitC());
    }

    public void setUnitF() {
        addSendMsg(mTemperature2BytesMake.setUnitF());
    }

    public void setConnectedBluetoothName(String connectedBluetoothName) {
        // The parser uses this name to choose the packet layout; until it is set, incoming data is
        // only logged.
        if (mTemperature2BytesAnalysis!=null)
        mTemperature2BytesAnalysis.setConnectedBluetoothName(connectedBluetoothName);
    }

}
