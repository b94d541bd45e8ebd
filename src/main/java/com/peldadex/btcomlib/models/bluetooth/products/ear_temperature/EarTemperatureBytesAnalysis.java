/*
 * Decodes one ear thermometer frame at a time and passes power-off, error and temperature events
 * to the registered EarTemperatureMesureResult through BaseHandle's post. Frames shorter than two
 * bytes, and unknown command bytes, are dropped without notice. Temperature frames also pass a
 * one-second duplicate filter based on the phone clock, which is why the last accepted time is
 * kept between calls.
 */
package com.peldadex.btcomlib.models.bluetooth.products.ear_temperature;

import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.bean.EarTemMesureResult;
import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.interfaces.EarTemperatureMesureResult;
import com.peldadex.btcomlib.utils.BaseHandle;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;

/**
 * 耳温枪数据解析。帧与 Temperature2BytesAnalysis 的 e-Thermometer 分支相同:
 * byte0 为命令, F0 FF 关机, FF xx 高 低 为结果(0.1℃), EE 错误码 为错误。
 * 回调都 post 到主线程。
 */
public class EarTemperatureBytesAnalysis extends BaseHandle {
    private static final String TAG = "EarTemperatureBytesAnalysis";

    private EarTemperatureMesureResult earTemperatureMesureResult;
    /**
     * Phone time in ms of the last accepted result. It starts at 0, so the first result always
     * passes the filter.
     */
    private long mesurTimeLong;

    public void setEarTemperatureMeasureCallback(EarTemperatureMesureResult callback) {
        earTemperatureMesureResult = callback;
    }

    public void resultAnalysis(byte[] data) {
        LogUtils.i(TAG, "resultAnalysis----" + BytesUtils.bytes2HexStr(data));
        if (data == null || data.length < 2) return;
        // Masking with 0xff turns the signed byte into 0..255, so the cases can match F0, FF and
        // EE.
        switch (data[0] & 0xff) {
            case 0xf0:
                if ((data[1] & 0xff) == 0xff) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (earTemperatureMesureResult != null)
                                earTemperatureMesureResult.onDevicePoweroff();
                        }
                    });
                }
                break;
            case 0xff:
                doResult(data);
                break;
            case 0xee:
                // Copied into a final local because the posted runnable runs later and must
                // capture the value.
                final int errCode = data[1] & 0xff;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (earTemperatureMesureResult != null)
                            earTemperatureMesureResult.error(errCode);
                    }
                });
                break;
        }
    }

    private void doResult(byte[] data) {
        // Result frames need bytes 2 and 3. A three-byte FF frame is dropped before the duplicate
        // timer changes.
        if (data.length < 4) return;
        long now = System.currentTimeMillis();
        // 设备会重发同一结果, 一秒内的重复结果丢弃
        if (now - mesurTimeLong < 1000) {
            LogUtils.i(TAG, "体温测量时间一致 被reture");
            return;
        }
        mesurTimeLong = now;
        // Big-endian tenths of a degree: bytes 01 6F give 0x016F = 367, shown as 36.7; bytes 01 70
        // give 368, shown as 36.8.
        int temperature = (data[2] & 0xff) << 8 | (data[3] & 0xff);
        final EarTemMesureResult result = new EarTemMesureResult(now, temperature / 10f);
        LogUtils.i(TAG, "接收到当前测量结果 " + result);
        post(new Runnable() {
            @Override
            public void run() {
                if (earTemperatureMesureResult != null)
                    earTemperatureMesureResult.mesureResult(result);
            }
        });
    }
}
