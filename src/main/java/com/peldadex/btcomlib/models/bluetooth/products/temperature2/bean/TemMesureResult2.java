package com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean;

import com.peldadex.btcomlib.utils.TimeUtils;

/**
 * 体温计的一次测量结果, 温度为摄氏度
 */
public class TemMesureResult2 {
    //测量时间 毫秒
    public long measureTime;
    //测量时间 yyyy-MM-dd HH:mm:ss (上传时的 testDate)
    public String measureTimeStr;
    //温度 °C
    public float temperature;
    //测量位置: 设备发来的 0/1 为耳温, 2/3 为额温; 由服务器记录构造时存的是 tempType (1 耳温, 2 额温)
    public int com_2;

    public TemMesureResult2() {
    }

    public TemMesureResult2(long time, float temperature) {
        this.measureTime = time;
        this.measureTimeStr = TimeUtils.formatTime1(time);
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "TemMesureResult2{measureTime=" + measureTime + ", measureTimeStr=" + measureTimeStr
                + ", temperature=" + temperature + ", com_2=" + com_2 + "}";
    }
}
