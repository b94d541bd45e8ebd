/*
 * Entry point for the blood-pressure meter. The BaseManager constructor gets the service and
 * characteristic UUIDs, and every characteristic notification is routed into BPMBytesAnalysis,
 * which shares the BPMBytesMake instance for replies. setConnectName must be called for each
 * connection, because the parser and sendReceiveSuccessACK both choose their byte format by that
 * name. Static helpers map systolic/diastolic readings to a category string or level, and device
 * error codes to text. The bonded device address is kept in SpUtil under a fixed key.
 */
package com.peldadex.btcomlib.models.bluetooth.products.bpm;

import android.content.Context;
import android.text.TextUtils;

import com.peldadex.btcomlib.R;
import com.peldadex.btcomlib.models.bluetooth.base.BaseManager;
import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.models.bluetooth.interfaces.IDataReadWriteCallback;
import com.peldadex.btcomlib.models.bluetooth.products.bpm.interfaces.BPMMeasureCallback;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.SpUtil;
import com.peldadex.btcomlib.utils.StringUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;

/**
 * 血压计蓝牙协议处理入口
 */
public class BpmManager extends BaseManager {

    private static final String TAG = "BpmManager";

    //指令生成工具类
    private BPMBytesMake mBPMBytesMake;
    //数据解析类
    private BPMBytesAnalysis mBPMBytesAnalysis;


    //协议参数
    //本系统指定蓝牙服务的 uuid
    private static final String BPM_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    //本系统指定蓝牙接收数据的 uuid
    private static final String BPM_RECEIVE_UUID = "0000fff3-0000-1000-8000-00805f9b34fb";
    //本系统指定蓝牙发送数据的 uuid
    private static final String BPM_SEND_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";

    /**
     * Acknowledgement for eBlood-Pressure devices: raw bytes with no 0x02 header and no check
     * byte.
     */
    private static final byte[] ReceiveSuccessAckData1 = new byte[]{(byte) 0xff, (byte) 0xfd, (byte) 0x2, (byte) 0x05};
    /**
     * Acknowledgement in the framed layout; its last byte is the XOR of bytes 1–7
     * (0x40^0xdd^0x04^0xff^0xfd^0x02^0x05 = 0x9c), the same rule BPMBytesMake.xor applies.
     */
    private static final byte[] ReceiveSuccessAckData2 = new byte[]{(byte) 0x02, (byte) 0x40, (byte) 0xdd, (byte) 0x04,
            (byte) 0xff, (byte) 0xfd, (byte) 0x02, (byte) 0x05, (byte) 0x9c};
    private static final String ReceiveSuccessAckDesc = "数据接收成功，停止发送数据";

    public BpmManager(Context context) {
        super(context, ProductStyle.BPM, BPM_SERVICE_UUID, new String[]{BPM_RECEIVE_UUID}, new String[]{BPM_SEND_UUID}, true, 300L);
        mBPMBytesMake = new BPMBytesMake();
        mBPMBytesAnalysis = new BPMBytesAnalysis();
        // Relies on the super constructor having already set mServiceGatt.
        mBPMBytesAnalysis.setServiceGatt(mBPMBytesMake, mServiceGatt);
        mServiceGatt.setIDataReadWriteCallback(new IDataReadWriteCallback() {
            @Override
            public void onCharacteristicChanged(byte[] datas) {
                LogUtils.i(TAG, "BpmManager--IDataReadWriteCallback-onCharacteristicChanged--读到-" + BytesUtils.bytes2HexStr(datas));
                if (mBPMBytesAnalysis != null)
                    mBPMBytesAnalysis.resultAnalysis(datas);
            }

            @Override
            public void writeData(byte[] datas) {

            }
        });
    }


    /**
     * Copy kept here so sendReceiveSuccessACK can pick its frame.
     */
    private String connectName;

    public void setConnectName(String connectName) {
        if (mBPMBytesAnalysis != null) {
            mBPMBytesAnalysis.setConnectName(connectName);
        }
        this.connectName = connectName;
    }

    public String getBondDeviceAddress() {
        // Returns null when no address has been saved.
        return SpUtil.readString("BPM_BOND_DEVICE_ADDRESS", null);
    }

    public void setBondDeviceAddress(String bondDeviceAddress) {
        SpUtil.writeString("BPM_BOND_DEVICE_ADDRESS", bondDeviceAddress);
    }

    public void setBpmMeasureCallback(BPMMeasureCallback bpmMeasureCallback) {
        mBPMBytesAnalysis.setBpmMeasureCallback(bpmMeasureCallback);
    }


    /**
     * 测量结果简述
     *
     * @param ss 收缩压
     * @param sz 舒张压
     */
    public static String getMesureResultDesc(int ss, int sz) {
        LogUtils.i(TAG, "ss=" + ss + "---sz=" + sz);

        // Branches are tested in order and the first match wins. Diastolic checks are reached only
        // when systolic is 90–119. Examples: 150/85 gives isolated systolic; 130/95 gives
        // high-normal from systolic alone; 110/95 gives grade 1 from diastolic.
        if ((ss >= 90 && ss < 120) && (sz >= 60 && sz < 80)) {
            return StringUtils.getResStr(R.string.Normal_blood_pressure);
        }
        if (ss >= 140 && sz < 90) {
            return StringUtils.getResStr(R.string.Isolated_systolic_hypertension);
        }
        if (ss < 90) {
            return StringUtils.getResStr(R.string.Low_blood_pressure);
        }
        if (ss >= 120 && ss <= 139) {
            return StringUtils.getResStr(R.string.High_normal_blood_pressure);
        }
        if (ss >= 140 && ss <= 159) {
            return StringUtils.getResStr(R.string.Grade_1_hypertension);
        }
        if (ss >= 160 && ss <= 179) {
            return StringUtils.getResStr(R.string.Grade_2_hypertension);
        }
        if (ss >= 180) {
            return StringUtils.getResStr(R.string.Grade_3_hypertension);
        }
        if (sz < 60) {
            return StringUtils.getResStr(R.string.Low_blood_pressure);
        }
        if (sz >= 80 && sz <= 89) {
            return StringUtils.getResStr(R.string.High_normal_blood_pressure);
        }
        if (sz >= 90 && sz <= 99) {
            return StringUtils.getResStr(R.string.Grade_1_hypertension);
        }
        if (sz >= 100 && sz <= 109) {
            return StringUtils.getResStr(R.string.Grade_2_hypertension);
        }
        if (sz >= 110) {
            return StringUtils.getResStr(R.string.Grade_3_hypertension);
        }

        return "";
    }


    /**
     * 测量结果等级
     *
     * @param ss 收缩压
     * @param sz 舒张压
     */
    public static int getMesureResultLevel(int ss, int sz) {
        LogUtils.i(TAG, "ss=" + ss + "---sz=" + sz);

        if ((ss >= 90 && ss < 120) && (sz >= 60 && sz < 80)) {
            return 1;
        }
        if (ss >= 140 && sz < 90) {
            return 3;
        }
        if (ss < 90) {
            return 0;
        }
        if (ss >= 120 && ss <= 139) {
            return 2;
        }
        if (ss >= 140 && ss <= 159) {
            return 4;
        }
        if (ss >= 160 && ss <= 179) {
            return 5;
        }
        if (ss >= 180) {
            return 6;
        }
        if (sz < 60) {
            return 0;
        }
        if (sz >= 80 && sz <= 89) {
            return 2;
        }
        if (sz >= 90 && sz <= 99) {
            return 4;
        }
        if (sz >= 100 && sz <= 109) {
            return 5;
        }
        if (sz >= 110) {
            return 6;
        }

        return 1;
    }

    /**
     * 血压计错误码描述
     *
     * @param errorCode 错误码
     */
    public static String getErrorInfoDesc(int errorCode) {
        String info = "";
        if (errorCode == 1) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_1);
        } else if (errorCode == 2) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_2);
        } else if (errorCode == 3) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_3);
        } else if (errorCode == 4) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_4);
        } else if (errorCode == 5) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_5);
        } else if (errorCode == 6) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_6);
        } else {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_7);
        }
        return info;
    }


    /**
     * 血压计错误码描述（另一种错误码映射）
     *
     * @param errorCode 错误码
     */
    public static String getErrorInfoDesc2(int errorCode) {
        String info = "";
        if (errorCode == 1) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_2);
        } else if (errorCode == 2) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_1);
        } else if (errorCode == 3) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_5);
        } else if (errorCode == 5) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_3);
        } else if (errorCode == 7) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_7);
        } else if (errorCode == 11) {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_6);
        } else {
            info = StringUtils.getResStr(R.string.bpm_mesure_error_tip_7);
        }
        return info;
    }

    /**
     * Any name other than eBlood-Pressure, including null, gets the framed acknowledgement.
     * Returns false when mServiceGatt is null; otherwise returns what addSendMsg returns.
     */
    public boolean sendReceiveSuccessACK() {
        SendMessage sendMessage = new SendMessage();
        sendMessage.desc = ReceiveSuccessAckDesc;
        if (TextUtils.equals("eBlood-Pressure", connectName)) {
            sendMessage.datas = ReceiveSuccessAckData1;
        } else {
            sendMessage.datas = ReceiveSuccessAckData2;
        }
        return mServiceGatt != null && mServiceGatt.addSendMsg(sendMessage);
    }
}
