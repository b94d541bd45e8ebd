/*
 * Ties the eight-electrode device's BLE link to Dj8BytesMake and Dj8BytesAnalysis. The constructor
 * registers a callback on mServiceGatt that passes incoming notifications to the parser. The sync
 * methods turn user settings into frames and hand them to addSendMsg from BaseManager. Results
 * come back through the callback given to setScaleMeasureCallback, and setConnectName lets the
 * parser attach the device's name and address to them.
 */
package com.peldadex.btcomlib.models.bluetooth.products.dianji8;

import android.content.Context;

import com.peldadex.btcomlib.models.bluetooth.base.BaseManager;
import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IDataReadWriteCallback;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.interfaces.Dj8MeasureCallback;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.SpUtil;
import com.peldadex.btcomlib.utils.log.LogUtils;

/**
 * 8电极蓝牙设备管理
 */
public class Dj8ManagerBle extends BaseManager
{
    private final static String TAG = "Dj8ManagerBle";

    private String connectName;
    private String connectAddress;
    private Dj8BytesAnalysis mDj8BytesAnalysis;
    private Dj8BytesMake mDj8BytesMake;

    public Dj8ManagerBle(Context context)
    {
        super(context, ProductStyle.DJ8, "0000faa0-0000-1000-8000-00805f9b34fb", new String[]{"0000faa1-0000-1000-8000-00805f9b34fb"}, new String[]{"0000faa2-0000-1000-8000-00805f9b34fb"}, true, 300L);
        //解析包
        mDj8BytesAnalysis = new Dj8BytesAnalysis();
        //做包
        mDj8BytesMake = new Dj8BytesMake();

        // Registered after both helpers exist, so the parser is already set when notifications
        // start arriving.
        mServiceGatt.setIDataReadWriteCallback(new IDataReadWriteCallback()
        {
            @Override
            public void writeData(byte[] data)
            {
            }

            @Override
            public void onCharacteristicChanged(byte[] data)
            {
                //解析数据
                LogUtils.i(TAG, "Dj8Manager--IDataReadWriteCallback-onCharacteristicChanged--读到-" + BytesUtils.bytes2HexStr(data));
                // Each notification is logged as hex and passed unchanged to the parser.
                if (mDj8BytesAnalysis != null)
                    mDj8BytesAnalysis.resultAnalysis(data);
            }
        });
    }

    /**
     * 设置名字和地址(用于回调将相关数据返回)
     */
    public void setConnectName(String name, String address)
    {
        // The parser gets its own copies of the name and address so the data it reports can carry
        // them.
        if (mDj8BytesAnalysis != null)
        {
            mDj8BytesAnalysis.setConnectName(name);
            mDj8BytesAnalysis.setConnectAddress(address);
        }
        connectName = name;
        connectAddress = address;
    }

    public String getBondDeviceAddress()
    {
        // Reads the address stored by setBondDeviceAddress under the same key, with null as the
        // fallback.
        return SpUtil.readString("Dj8_BOND_DEVICE_ADDRESS", null);
    }

    public void setBondDeviceAddress(String address)
    {
        SpUtil.writeString("Dj8_BOND_DEVICE_ADDRESS", address);
    }

    /**
     * 同步时间 app 主动下发
     */
    public void syncSystemClock(int userSar, int timeType)
    {
        // userSar is passed as sysTime's dataType, so it picks the address byte and also fills the
        // first payload byte.
        SendMessage mSendMessage = mDj8BytesMake.sysTime(userSar, timeType);
        addSendMsg(mSendMessage);
    }

    /**
     * 同步用户数据
     */
    public void syncUserInfo(int dataType, int userSar, int userHeight, int userAge, int userSex, int userActivity, int userTrainningStatus, float target)
    {
        //将用户数据封装成--发送的指令
        SendMessage mSendMessage = mDj8BytesMake.sendUserInfon(dataType, userSar, userHeight, userAge, userSex, userActivity, userTrainningStatus, target);
        //添加到发送队列
        addSendMsg(mSendMessage);
    }

    public void needUpdateUserInfo2Front(boolean needUpdate)
    {
        // Forwarded to the parser, which keeps the flag.
        mDj8BytesAnalysis.needUpdateUserInfo2Front(needUpdate);
    }

    public void setScaleMeasureCallback(Dj8MeasureCallback callback)
    {
        // The callback is stored on the parser, not on this manager.
        mDj8BytesAnalysis.setMeasureCallback(callback);
    }
}
