/*
 * Holds one ear thermometer reading: a millisecond timestamp and a Celsius temperature. The
 * constructor sets both fields, and toString prints them for logging.
 */
package com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.bean;

/**
 * 耳温枪测量结果
 */
public class EarTemMesureResult {
    //测量时间(毫秒)
    public long measureTime;
    //体温 ℃, 1位小数
    public float temperature;

    public EarTemMesureResult(long measureTime, float temperature) {
        this.measureTime = measureTime;
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "EarTemMesureResult{measureTime=" + measureTime + ", temperature=" + temperature + "}";
    }
}
