/*
 * Carries one raw body-fat scale report as public fields with plain getters. It holds weight, fat
 * rate, impedance, a suspicion flag for offline data, the unit and the measurement date and time,
 * each date or time part in its own integer field.
 */
package com.peldadex.btcomlib.models.bluetooth.products.scale.bean;

/**
 * 体脂秤上报的原始结果: 体重, 脂肪率, 阻抗和测量时间
 */
public class ScaleFatResult {
    public float weight;
    public float fat;
    //阻抗 Ω
    public float resistance;
    //离线数据是否可疑
    public boolean suspectedData;
    /**
     * Defaults to true, so a report counts as kilograms unless the producer sets it to false.
     */
    public boolean unitIsKG = true;
    /**
     * Year through second are separate ints, and nothing here checks their ranges; readers must
     * rebuild the timestamp themselves.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public float getWeight() {
        return weight;
    }

    public float getFat() {
        return fat;
    }

    public float getResistance() {
        return resistance;
    }

    public boolean isSuspectedData() {
        return suspectedData;
    }

    public boolean getUnitIsKG() {
        return unitIsKG;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
