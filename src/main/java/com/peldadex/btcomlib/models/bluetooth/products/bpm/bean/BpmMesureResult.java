/*
 * Plain holder for one blood pressure reading, with public fields set by a parser and a toString
 * that lists every field for logs.
 */
package com.peldadex.btcomlib.models.bluetooth.products.bpm.bean;

/**
 * 血压测量结果
 */
public class BpmMesureResult {
    //单位 (状态字节第0位)
    public int mesureUnit;
    //测量状态 (状态字节第5位)
    public int mesureStation;
    //收缩压
    public int systolicPressure;
    //舒张压
    public int diastolicPressure;
    //脉搏
    public int pulse;
    //测量时间 (手机当前时间)
    public String testTime;

    @Override
    public String toString() {
        return "BpmMesureResult{mesureUnit=" + mesureUnit + ", mesureStation=" + mesureStation + ", systolicPressure=" + systolicPressure
                + ", diastolicPressure=" + diastolicPressure + ", pulse=" + pulse + ", testTime=" + testTime + "}";
    }
}
