/*
 * Parses notification frames from a blood-pressure meter and hands the results to a
 * BPMMeasureCallback. resultAnalysis is the entry point. It picks one of two frame layouts by
 * connectName, and each parser sends a message with a what code and a value or object. handleMsg
 * then turns each message kind into one callback call. lastReceiveMesureBytes is shared across
 * calls: it drops repeated error and result frames, and a dynamic-pressure frame clears it. A
 * frame whose byte 2 is 0xd2 gets a time-sync reply, so setServiceGatt must be called before such
 * a frame arrives.
 */
package com.peldadex.btcomlib.models.bluetooth.products.bpm;

import android.os.Message;
import android.text.TextUtils;

import com.peldadex.btcomlib.models.bluetooth.base.ServiceGatt;
import com.peldadex.btcomlib.models.bluetooth.bean.SendMessage;
import com.peldadex.btcomlib.models.bluetooth.products.bpm.bean.BpmMesureResult;
import com.peldadex.btcomlib.models.bluetooth.products.bpm.interfaces.BPMMeasureCallback;
import com.peldadex.btcomlib.utils.BaseHandle;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;

import java.util.Arrays;

public class BPMBytesAnalysis extends BaseHandle {

    private static final String TAG = "BPMBytesAnalysis";


    //更新动态收缩压
    private static final int WHAT_DynamicSystolicPressure = 1;
    /**
     * Message what code whose obj carries a BpmMesureResult.
     */
    private static final int WHAT_BpmMesureResult = 2;
    /**
     * Message what code whose arg1 carries the device error code.
     */
    private static final int WHAT_Error = 3;

    //指令生成工具类
    private BPMBytesMake bpmBytesMake;
    //蓝牙底层操作服务类
    private ServiceGatt serviceGatt;
    //血压计回调
    private BPMMeasureCallback bpmMeasureCallback;

    public BPMBytesAnalysis() {

    }

    /**
     * 绑定服务类
     */
    public void setServiceGatt(BPMBytesMake bpmBytesMake, ServiceGatt serviceGatt) {
        this.bpmBytesMake = bpmBytesMake;
        this.serviceGatt = serviceGatt;
    }

    /**
     * Picks the frame layout in resultAnalysis; a null or unmatched name runs neither parser, so
     * only the 0xd2 time request is acted on.
     */
    private String connectName;

    void setBpmMeasureCallback(BPMMeasureCallback bpmMeasureCallback) {
        this.bpmMeasureCallback = bpmMeasureCallback;
    }

    /**
     * Each what code maps to exactly one callback method; with no callback set, the value is only
     * logged.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_DynamicSystolicPressure) {
            LogUtils.i(TAG, "解析到动态收缩压的值 =" + msg.arg1);
            if (bpmMeasureCallback != null) {
                bpmMeasureCallback.dynamicSystolicPressure(msg.arg1);
            }
        } else if (msg.what == WHAT_Error) {
            LogUtils.i(TAG, "解析到错误码 =" + msg.arg1);
            if (bpmMeasureCallback != null) {
                bpmMeasureCallback.measureError(connectName, msg.arg1);
            }
        } else if (msg.what == WHAT_BpmMesureResult) {
            BpmMesureResult bpmMesureResult = (BpmMesureResult) msg.obj;
            LogUtils.i(TAG, "解析到测量结果 =" + bpmMesureResult);
            if (bpmMeasureCallback != null) {
                bpmMeasureCallback.measureResult(bpmMesureResult);
            }
        }
    }

    /**
     * Last error or result frame that was accepted; an identical later frame is dropped. It is
     * stored by reference, not copied.
     */
    private byte[] lastReceiveMesureBytes;

    /**
     * 按连接的设备名解析数据
     */
    void resultAnalysis(byte[] datas) {
        LogUtils.i(TAG, "connectName = " + connectName + "---BPMBytesAnalysis接收到信息：" + BytesUtils.bytes2HexStr(datas));
        if (TextUtils.equals("eBlood-Pressure", connectName)) {
            jiexiBPM_NAME1(datas);
        } else if (TextUtils.equals("Belter_BT", connectName)) {
            jiexiBPM_NAME2(datas);
        }

        // Runs for every device name after parsing. It needs at least 4 bytes and reads byte 2 as
        // unsigned, so a frame like 02 xx d2 xx triggers a sys_time reply through serviceGatt.
        if (datas.length > 3) {
            int type = datas[2] & 0xff;
            //收到血压计请求时间的指令
            if (type == 0xd2) {
                LogUtils.i(TAG, "收到血压计请求时间");
                SendMessage sendMessage = bpmBytesMake.sys_time();
                serviceGatt.addSendMsg(sendMessage);
            }
        }

    }


    /**
     * Belter_BT frames start with 0x02 and carry their kind in byte 2: 0xd0 is a 7-byte dynamic
     * value, 0xd3 a 9-byte error, 0xd1 a 17-byte result.
     */
    private void jiexiBPM_NAME2(byte[] datas) {
        if (datas == null || datas.length == 0) return;

        //动态值
        if (datas.length == 7 && datas[0] == 2 && datas[2] == (byte) 0xd0) {
            // Only byte 5 carries the live value; the first argument is fixed at zero.
            int dynamicSystolicPressure = BytesUtils.getIntFrom2Byte((byte) 0x00, datas[5]);
            sendMessageValue(WHAT_DynamicSystolicPressure, dynamicSystolicPressure);
            // Clearing the duplicate guard lets the next error or result through, even if its
            // bytes equal the previous measurement's.
            lastReceiveMesureBytes = null;
        }
        //异常
        else if (datas.length == 9 && datas[0] == 2 && datas[2] == (byte) 0xd3) {
            // Arrays.equals returns false against null, so the first error after a reset is always
            // delivered.
            if (Arrays.equals(lastReceiveMesureBytes, datas)) {
                LogUtils.i(TAG, "BPMBytesAnalysis接收到重复的数据被摒弃掉");
            } else {
                //更新本地测量数据
                lastReceiveMesureBytes = datas;
                LogUtils.i(TAG, "BPMBytesAnalysis--接收测量--有异常：" + datas[7]);
                int errorCode = BytesUtils.getIntFrom2Byte((byte) 0x00, datas[7]);
                sendMessageValue(WHAT_Error, errorCode);
            }
        }

        //血压测量结果
        if (datas.length == 17 && datas[0] == 2 && datas[2] == (byte) 0xd1) {


            if (Arrays.equals(lastReceiveMesureBytes, datas)) {
                LogUtils.i(TAG, "BPMBytesAnalysis接收到重复的数据被摒弃掉");
            } else {

                //更新本地测量数据
                lastReceiveMesureBytes = datas;
                //封装测量数据

                BpmMesureResult bpmMesureResult = new BpmMesureResult();

                // Unit and station are both bit flags of byte 4, taken at indices 0 and 5.
                bpmMesureResult.mesureUnit = BytesUtils.getByteHLByIndex(datas[4], 0);
                bpmMesureResult.mesureStation = BytesUtils.getByteHLByIndex(datas[4], 5);
                bpmMesureResult.systolicPressure = BytesUtils.getIntFrom2Byte(datas[5], datas[6]);
                bpmMesureResult.diastolicPressure = BytesUtils.getIntFrom2Byte(datas[7], datas[8]);

                // Bytes 9–10 lie between diastolic and pulse and are not read.
                bpmMesureResult.pulse = BytesUtils.getIntFrom2Byte(datas[11], datas[12]);
                //测量时间取手机当前时间
                bpmMesureResult.testTime = TimeUtils.getCurrentTime1();

                // Drops a result still waiting in the queue, so only the newest one reaches
                // handleMsg.
                removeMessages(WHAT_BpmMesureResult);
                sendMessageObj(WHAT_BpmMesureResult, bpmMesureResult);
            }

        }

    }

    /**
     * eBlood-Pressure frames have no header byte: a 2-byte frame starting 0x20 is a dynamic value,
     * ff fe ff plus a code byte is an error, and any 12-byte frame is a result.
     */
    private void jiexiBPM_NAME1(byte[] datas) {
        if (datas == null || datas.length == 0) return;

        //动态值
        if (datas.length == 2 && datas[0] == 0x20) {
            lastReceiveMesureBytes = null;
            int dynamicSystolicPressure = BytesUtils.getIntFrom2Byte((byte) 0x00, datas[1]);
            sendMessageValue(WHAT_DynamicSystolicPressure, dynamicSystolicPressure);
        }
        //异常
        else if (datas.length == 4 && datas[0] == (byte) 0xff && datas[1] == (byte) 0xfe && datas[2] == (byte) 0xff) {
            // Logged before the duplicate check, so repeated error frames still appear in the log.
            LogUtils.i(TAG, "BPMBytesAnalysis--接收测量--有异常：" + datas[3]);

            if (Arrays.equals(lastReceiveMesureBytes, datas)) {
                LogUtils.i(TAG, "BPMBytesAnalysis接收到重复的数据被摒弃掉");
            } else {
                //更新本地测量数据
                lastReceiveMesureBytes = datas;
                //错误码
                int errorCode = BytesUtils.getIntFrom2Byte((byte) 0x00, datas[3]);
                sendMessageValue(WHAT_Error, errorCode);
            }
        }


        //血压测量结果
        if (datas.length == 12) {


            if (Arrays.equals(lastReceiveMesureBytes, datas)) {
                LogUtils.i(TAG, "BPMBytesAnalysis接收到重复的数据被摒弃掉");
            } else {

                //更新本地测量数据
                lastReceiveMesureBytes = datas;
                //封装测量数据
                BpmMesureResult bpmMesureResult = new BpmMesureResult();

                // Same field order as the Belter_BT layout, shifted down by 4 bytes; bytes 5–6 and
                // 9–11 are not read.
                bpmMesureResult.mesureUnit = BytesUtils.getByteHLByIndex(datas[0], 0);
                bpmMesureResult.mesureStation = BytesUtils.getByteHLByIndex(datas[0], 5);
                bpmMesureResult.systolicPressure = BytesUtils.getIntFrom2Byte(datas[1], datas[2]);
                bpmMesureResult.diastolicPressure = BytesUtils.getIntFrom2Byte(datas[3], datas[4]);

                bpmMesureResult.pulse = BytesUtils.getIntFrom2Byte(datas[7], datas[8]);
                //测量时间取手机当前时间
                bpmMesureResult.testTime = TimeUtils.getCurrentTime1();

                removeMessages(WHAT_BpmMesureResult);
                sendMessageObj(WHAT_BpmMesureResult, bpmMesureResult);
            }

        }


    }

    /**
     * Must be set before frames arrive, or resultAnalysis runs neither parser.
     */
    public void setConnectName(String connectName) {
        this.connectName = connectName;
    }

}
