/*
 * Decodes notification packets from two kinds of Bluetooth thermometer, choosing the packet layout
 * by the device name set through setConnectedBluetoothName. Each decoder reads a type byte and
 * either builds a TemMesureResult2 or TemMesureResult2His or extracts a status or error code. It
 * then hands the result to the registered Temperature2MesureResult inside a Runnable given to the
 * inherited post. Live readings are de-duplicated through the mesurTime/mesurTimeLong pair, which
 * both current-result paths read and update. With no name or an unmatched name, packets are only
 * logged.
 */
package com.peldadex.btcomlib.models.bluetooth.products.temperature2;

import android.text.TextUtils;

import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2His;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.interfaces.Temperature2MesureResult;
import com.peldadex.btcomlib.utils.BaseHandle;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;

public class Temperature2BytesAnalysis extends BaseHandle {
    private static final String TAG = "Temperature2BytesAnalysis";

    private Temperature2MesureResult temperature2MesureResult;

    /**
     * Formatted time and epoch milliseconds of the last accepted live reading, shared by doResult
     * and analysisCurrentMesureResult.
     */
    private String mesurTime;
    private long mesurTimeLong;
    private String connectedBluetoothName;

    public Temperature2BytesAnalysis() {

    }

    public void resultAnalysis(byte[] data) {
        LogUtils.i(TAG, "resultAnalysis----" + BytesUtils.bytes2HexStr(data) + "\n此时connectedBluetoothName = " + connectedBluetoothName);
        // Names are compared exactly and case-sensitively: the first name selects the 15-byte
        // layout, the second the short command-byte layout.
        if ("Belter_TP".equals(connectedBluetoothName))
            resultAnalysisE_ER(data);
        else if ("e-Thermometer".equals(connectedBluetoothName))
            resultAnalysisER(data);
        else
            LogUtils.i(TAG, "resultAnalysis----异常 --异常---异常--解析到的蓝牙名字不匹配 ");

    }

    private void resultAnalysisER(byte[] data) {
        // Byte 0 is the command and byte 1 its parameter. Packets shorter than 2 bytes and unknown
        // commands are ignored.
        if (data == null || data.length < 2) return;
        int cmd = data[0] & 0xff;
        switch (cmd) {
            case 0xf0:
                doPoweroff(data);
                break;
            case 0xff:
                doResult(data);
                break;
            case 0xee:
                doError(data);
                break;
        }
    }

    private void doPoweroff(byte[] data) {
        int p3 = data[1] & 0xff;
        // The device is reported as powered off only when the parameter byte is 0xff.
        if (p3 == 0xff) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (temperature2MesureResult != null)
                        temperature2MesureResult.onDevicePoweroff();
                }
            });
        }
    }

    private void doError(byte[] data) {
        // Masked, so the code reaches the callback as 0 to 255, together with the device name.
        int errCode = data[1] & 0xff;
        LogUtils.i(TAG, "-------doError--------errCode = " + errCode);
        post(new Runnable() {
            @Override
            public void run() {
                if (temperature2MesureResult != null) {
                    temperature2MesureResult.error(connectedBluetoothName, errCode);
                }
            }
        });
    }


    private void doResult(byte[] data) {
        // Bytes 2 and 3 hold tenths of a degree, so at least 4 bytes are needed, e.g. 0x01 0x6D
        // gives 365, which becomes 36.5.
        if (data.length < 4) return;
        long now = System.currentTimeMillis();
        String nowStr = TimeUtils.formatTime1(now);
        // A reading is dropped if it has the same formatted time as the last accepted one or
        // arrives less than 1000 ms after it. The stamps are updated only on acceptance, so a
        // burst of repeats yields one result.
        if (TextUtils.equals(mesurTime, nowStr) || (now - mesurTimeLong) < 1000) {
            LogUtils.i(TAG, "体温测量时间一致 被reture");
            return;
        }
        mesurTime = nowStr;
        mesurTimeLong = now;

        //根据当前结果生成测量结果
        int temperature = get2ByteValue(data[2], data[3]);//得用int存入两个bytes
        final TemMesureResult2 mesureResult2 = new TemMesureResult2(mesurTimeLong, (float) (temperature * 1.0 / 10));
        mesureResult2.com_2 = 0;
        LogUtils.i(TAG, "接收到当前测量结果 " + mesureResult2.toString());
        post(new Runnable() {
            @Override
            public void run() {
                if (temperature2MesureResult != null)
                    temperature2MesureResult.mesureResult(mesureResult2);
            }
        });
    }


    /**
     * 解析E_ER体温计的数据
     *
     * @param data
     */
    private void resultAnalysisE_ER(byte[] data) {
        // Unlike the other layout, packets are dropped here when no callback is registered. Only
        // packets of exactly 15 bytes are handled, with byte 4 giving the packet type and other
        // values ignored.
        if (temperature2MesureResult == null) return;
        if (!(data != null && data.length == 15)) return;
        int p5 = data[4] & 0xff;
        switch (p5) {
            case 0xAA:
                analysisHisMesureResult(data);
                break;
            case 0xFF:
                analysisCurrentMesureResult(data);
                break;
            case 0xDD:
                infoNotify(data);
                break;
            case 0xEE:
                mesureError(data);
                break;
        }


    }

    /**
     * 设备信息通知
     *
     * @param data
     */
    private void infoNotify(final byte[] data) {
        final int p6 = data[5] & 0xff;
        // Byte 5 selects the notification: 0xFD carries the version in byte 6, and unlisted values
        // are ignored.
        if (p6 == 0xFF)
            post(new Runnable() {
                @Override
                public void run() {
                    if (temperature2MesureResult != null)
                        temperature2MesureResult.setUnitSuccess();
                }
            });
        else if (p6 == 0xFE) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (temperature2MesureResult != null) {
                        temperature2MesureResult.getHisDataFinish();
                    }
                }
            });
        } else if (p6 == 0xFD) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (temperature2MesureResult != null) {
                        temperature2MesureResult.getVersion(data[6] & 0xff);
                    }
                }
            });
        } else if (p6 == 0xFC) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (temperature2MesureResult != null) {
                        temperature2MesureResult.onDevicePoweroff();
                    }
                }
            });
        }
    }

    /**
     * 测量出错
     *
     * @param data
     */
    private void mesureError(final byte[] data) {
        LogUtils.i(TAG, "---mesureError--- error" + data[5]);
        post(new Runnable() {
            @Override
            public void run() {
                if (temperature2MesureResult != null) {
                    // data[5] is passed as a signed byte, so codes above 0x7F arrive negative,
                    // unlike the masked code in doError.
                    temperature2MesureResult.error(connectedBluetoothName, data[5]);
                }
            }
        });

    }

    /**
     * 解析历史测量结果
     *
     * @param data
     */
    private void analysisHisMesureResult(byte[] data) {
        // The date bytes 8 to 13 are only logged; the record is stamped with the time the packet
        // arrives.
        LogUtils.i(TAG, "接收到历史测量结果 year =" + data[8] + "   month = " + data[9] + "   day = " + data[10] + "  hour = " + data[11] + "  min = " + data[12] + "  second = " + data[13]);

        long now = System.currentTimeMillis();

        //根据当前结果生成测量结果
        double temperature = get2ByteValue(data[6], data[7]) / 10.0;
        // The raw value is divided by 10 when read and again here, so a raw 3650 gives 36.5.
        final TemMesureResult2His mesureResult = new TemMesureResult2His(now, (float) (temperature * 1.0 / 10));
        mesureResult.com_2 = data[5];
        // Byte 2 goes to totalNum and byte 3 to currentNum, both as signed bytes.
        mesureResult.totalNum = data[2];
        mesureResult.currentNum = data[3];
        LogUtils.i(TAG, "接收到历史测量结果 " + mesureResult.toString());
        post(new Runnable() {
            @Override
            public void run() {
                if (temperature2MesureResult != null)
                    temperature2MesureResult.mesureHisResult(mesureResult);
            }
        });
    }

    private void analysisCurrentMesureResult(byte[] data) {

        long now = System.currentTimeMillis();
        String nowStr = TimeUtils.formatTime1(now);
        if (TextUtils.equals(mesurTime, nowStr) || (now - mesurTimeLong) < 1000) {
            LogUtils.i(TAG, "体温测量时间一致 被reture");
            return;
        }
        mesurTime = nowStr;
        mesurTimeLong = now;

        //根据当前结果生成测量结果
        double temperature = get2ByteValue(data[6], data[7]);
        // Unlike doResult, this layout carries hundredths in bytes 6 and 7, e.g. 3650 gives 36.50.
        // com_2 is taken from byte 5 instead of being 0.
        final TemMesureResult2 mesureResult2 = new TemMesureResult2(mesurTimeLong, (float) (temperature * 1.0 / 100));
        mesureResult2.com_2 = data[5];
        LogUtils.i(TAG, "接收到当前测量结果 " + mesureResult2.toString());
        post(new Runnable() {
            @Override
            public void run() {
                if (temperature2MesureResult != null)
                    temperature2MesureResult.mesureResult(mesureResult2);
            }
        });

    }

    /**
     * 将两个字节按高位在前组合成一个无符号值
     *
     * @param b0 高位字节
     * @param b1 低位字节
     */
    private int get2ByteValue(byte b0, byte b1) {
        // For example, 0x0E and 0x42 give 3650. Masking prevents sign extension, so the result
        // lies in 0 to 65535.
        return (b0 & 0xff) << 8 | (b1 & 0xff);
    }


    void setTemperature2MeasureCallback(Temperature2MesureResult temperature2MeasureCallback) {
        // Package-private, so outside this package the callback is set through
        // Temperature2Manager.
        temperature2MesureResult = temperature2MeasureCallback;
    }

    public void setConnectedBluetoothName(String connectedBluetoothName) {
        // Needs to be set before packets arrive, since resultAnalysis picks the decoder from it on
        // every packet.
        this.connectedBluetoothName = connectedBluetoothName;
        LogUtils.i(TAG, "温度计的蓝牙名字叫 connectedBluetoothName = " + this.connectedBluetoothName);
    }
}
