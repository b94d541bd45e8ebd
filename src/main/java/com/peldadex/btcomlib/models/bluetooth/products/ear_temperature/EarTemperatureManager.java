/*
 * Drives an ear thermometer over Bluetooth LE. The constructor hands the service and
 * characteristic UUIDs to the base manager and routes every incoming notification into the byte
 * analyzer, which reports readings to the callback set through setEarTemperatureMeasureCallback.
 * Outgoing frames, such as the receive acknowledgement, come from the byte maker and are queued
 * with addSendMsg. The bonded device address is persisted in shared preferences under one fixed
 * key. Static helpers map error codes and temperature values to localized text and to a 0 to 5
 * level.
 */
package com.peldadex.btcomlib.models.bluetooth.products.ear_temperature;

import android.content.Context;
import android.text.TextUtils;

import com.peldadex.btcomlib.R;
import com.peldadex.btcomlib.bases.activity.BaseActivity;
import com.peldadex.btcomlib.models.bluetooth.base.BaseManager;
import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IDataReadWriteCallback;
import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.interfaces.EarTemperatureMesureResult;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.SpUtil;

public class EarTemperatureManager extends BaseManager
{
    private static final String TAG = "EarTemperatureManager";

    private EarTemperatureBytesAnalysis mEarTemperatureBytesAnalysis = new EarTemperatureBytesAnalysis();
    private EarTemperatureBytesMake mEarTemperatureBytesMake = new EarTemperatureBytesMake();

    public EarTemperatureManager(Context context)
    {
        super(context, ProductStyle.EAR_THERMOMETER, "0000fff0-0000-1000-8000-00805f9b34fb", new String[]{"0000fff3-0000-1000-8000-00805f9b34fb"}, new String[]{"0000fff4-0000-1000-8000-00805f9b34fb"}, true, 500);
        // mServiceGatt is set up by the superclass, so the callback can only be attached after
        // super returns.
        mServiceGatt.setIDataReadWriteCallback(new IDataReadWriteCallback()
        {
            @Override
            public void writeData(byte[] bytes)
            {
                //空实现
            }

            @Override
            public void onCharacteristicChanged(byte[] bytes)
            {
                // Every notification payload goes to the analyzer as is; parsing and reporting
                // happen there.
                mEarTemperatureBytesAnalysis.resultAnalysis(bytes);
            }
        });
    }

    public boolean isBondDevice()
    {
        // A key that was never written reads as null, which counts as not bonded, as does an empty
        // string.
        return !TextUtils.isEmpty(getBondDeviceAddress());
    }

    public String getBondDeviceAddress()
    {
        return SpUtil.readString("EarTemperature_BOND_DEVICE_ADDRESS", null);
    }

    public void setBondDeviceAddress(String address)
    {
        // Overwrites any earlier bond under the same key that getBondDeviceAddress reads.
        SpUtil.writeString("EarTemperature_BOND_DEVICE_ADDRESS", address);
    }


    public void setEarTemperatureMeasureCallback(EarTemperatureMesureResult callback)
    {
        mEarTemperatureBytesAnalysis.setEarTemperatureMeasureCallback(callback);
    }

    public void sendReceiveSuccessACK()
    {
        // Goes through the base manager's send queue rather than being written directly.
        addSendMsg(mEarTemperatureBytesMake.getReceiveSuccessAck());
    }

    /**
     * 获取错误代码描述
     *
     * @param code 错误代码
     */
    public static String getErrorCodeDesc(int code)
    {
        // Codes outside 1 to 6, including 0, yield an empty string.
        switch (code)
        {
            case 1:
                return BaseActivity.getString_(R.string.clwdgd);//测量温度过低
            case 2:
                return BaseActivity.getString_(R.string.clwdgg);//测量温度过高
            case 3:
                return BaseActivity.getString_(R.string.hjwdgd);//环境温度过低
            case 4:
                return BaseActivity.getString_(R.string.hjwdgg);//环境温度过高
            case 5:
                return BaseActivity.getString_(R.string.dld);//电量低
            case 6:
                return BaseActivity.getString_(R.string.clcw);//测量错误
        }
        return "";
    }

    /**
     * 获取测量结果描述
     *
     * @param value 体温值。 1位小数
     */
    public static String getResultDesc(float value)
    {
        // Bands use one-decimal bounds, so a value with more decimals that falls between two
        // bands, e.g. 37.35, matches no branch and returns an empty string.
        if (value < 36)
        {
            return BaseActivity.getString_(R.string.guodi);
        }
        else if (value >= 36 && value <= 37.3f)
        {
            return BaseActivity.getString_(R.string.zhengchang);
        }
        else if (value >= 37.4f && value <= 38.0f)
        {
            return BaseActivity.getString_(R.string.dire);
        }
        else if (value >= 38.1f && value <= 39.0f)
        {
            return BaseActivity.getString_(R.string.zhdfr);
        }
        else if (value >= 39.1f && value <= 41.0f)
        {
            return BaseActivity.getString_(R.string.gaore);
        }
        else if (value >= 41.1f)
        {
            return BaseActivity.getString_(R.string.chaogaore);
        }

        // Also reached for NaN, since every comparison with NaN is false.
        return "";
    }

    /**
     * 获取等级内容
     *
     * @return 等级内容
     */
    public static int getResultLevel(float value)
    {
        // The value passes through NumUtils.numBaoLiuWei1 before the band checks, unlike
        // getResultDesc, which compares the raw value.
        value = NumUtils.numBaoLiuWei1(value);
        // Levels follow the same bands as getResultDesc, e.g. 37.0 gives 1 and 38.5 gives 3.
        if (value < 36)//过低
        {
            return 0;
        }
        else if (value >= 36 && value <= 37.3f)//正常
        {
            return 1;
        }
        else if (value >= 37.4f && value <= 38.0f)//低热
        {
            return 2;
        }
        else if (value >= 38.1f && value <= 39.0f)//中高热
        {
            return 3;
        }
        else if (value >= 39.1f && value <= 41.0f)//高热
        {
            return 4;
        }
        else if (value >= 41.1f)//超高热
        {
            return 5;
        }

        // Reached only when no band matches, e.g. for NaN, and then falls back to level 1.
        return 1;
    }
}
