/*
 * Mutable holder for one 8-electrode scale reading. It has raw values from the scale (user, time,
 * weight, electrode count, impedances) and body-composition figures stored as public fields.
 */
package com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean;

/**
 * 8电极秤测量结果, 身体成分由体脂算法库计算
 */
public class Dj8MesureResult {
    //秤端用户序号
    public int userId;
    //测量时间 yyyy-MM-dd HH:mm:ss
    public String measureTime;
    //体重 kg
    public float weight;
    //电极次数 4 或 8
    public int djCount;
    //心率
    public int heart;
    //单位
    public int unit;
    //两脚, 左脚, 右脚, 左手, 右手, 全身阻抗
    public int ljzk;
    public int zjzk;
    public int yjzk;
    public int zszk;
    public int yszk;
    public int zqshzk;
    //4电极算法返回码, 0 成功
    public int measureType;

    /**
     * From here on the fields hold computed body-composition figures rather than scale bytes; each
     * stays 0 until set.
     */
    public double bmi;
    public int bmr;
    //内脏脂肪等级
    public int vfat;
    public double boneMass;
    public double fatP;
    public double fatKg;
    public double waterP;
    public double muscleKg;
    public double muscleP;
    public int bodyAge;
    public int bodyScore;
    public double proteinP;
    public double bodyfatSubcutP;
    public double bodyfatSubcutKg;
    public double idealWeightKg;
    public double bodyfatFreeMass;

    @Override
    public String toString() {
        // Prints only a subset of fields, so logs leave out the impedances and most composition
        // values.
        return "Dj8MesureResult{userId=" + userId + ", measureTime=" + measureTime + ", weight=" + weight + ", djCount=" + djCount
                + ", bmi=" + bmi + ", fatP=" + fatP + ", waterP=" + waterP + ", muscleKg=" + muscleKg + ", bmr=" + bmr + "}";
    }
}
