/*
 * Extends a thermometer reading with its place in a history transfer, so each record can report
 * which of how many it is.
 */
package com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean;

/**
 * 体温计的一条历史记录
 */
public class TemMesureResult2His extends TemMesureResult2 {
    //历史记录总条数
    public int totalNum;
    //当前是第几条
    public int currentNum;

    /**
     * Leaves totalNum and currentNum at 0; callers set them after construction.
     */
    public TemMesureResult2His(long time, float temperature) {
        super(time, temperature);
    }

    @Override
    public String toString() {
        return "TemMesureResult2His{" + super.toString() + ", totalNum=" + totalNum + ", currentNum=" + currentNum + "}";
    }
}
