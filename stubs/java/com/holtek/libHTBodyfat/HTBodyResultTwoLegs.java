/*
 * Stand-in for the Holtek body-fat library's HTBodyResultTwoLegs (com.holtek.libHTBodyfat), which
 * is not served. It computes every value from the inputs with plain published estimates:
 * total body water from height²/impedance (Kushner & Schoeller 1986), fat-free mass = water / 0.732,
 * minerals 5.5 % of fat-free mass, BMR by Katch-McArdle (370 + 21.6 × fat-free mass), BMI, ideal
 * weight at BMI 22; visceral level, body age and score are simple estimates from fat and age.
 */
package com.holtek.libHTBodyfat;

public class HTBodyResultTwoLegs {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_IMPEDANCE = 1;
    public static final int ERROR_AGE = 2;
    public static final int ERROR_WEIGHT = 3;
    public static final int ERROR_HEIGHT = 4;

    public double htBMI;
    public int htBMR;
    public int htVFAL;
    public double htBoneKg;
    public double htBodyfatPercentage;
    public double htBodyfatKg;
    public double htWaterPercentage;
    public double htMuscleKg;
    public double htMusclePercentage;
    public int htBodyAge;
    public int htBodyScore;
    public double htProteinPercentage;
    public double htBodyfatSubcut;
    public double htBodyfatSubcutKg;
    public double htIdealWeightKg;
    public double htBodyfatFreeMass;

    /**
     * 两脚阻抗计算
     *
     * @return 0 成功, 其他为错误类型, 错误时结果不变
     */
    public int getBodyfatWithBasicInfo(HTBodyBasicInfo info) {
        return compute(info, info.htTwoLegsImpedance);
    }

    int compute(HTBodyBasicInfo info, int impedance) {
        if (impedance < 200 || impedance > 1200) return ERROR_IMPEDANCE;
        if (info.htAge < 6 || info.htAge > 99) return ERROR_AGE;
        if (info.htWeightKg < 10 || info.htWeightKg > 200) return ERROR_WEIGHT;
        if (info.htHeightCm < 90 || info.htHeightCm > 220) return ERROR_HEIGHT;
        boolean male = info.htSex == 1;
        double h = info.htHeightCm;
        double w = info.htWeightKg;
        double water = male ? 0.396 * h * h / impedance + 0.143 * w + 8.399 : 0.382 * h * h / impedance + 0.105 * w + 8.315;
        double ffm = Math.min(water / 0.732, w * 0.95);
        water = Math.min(water, ffm * 0.732);
        double bone = ffm * 0.055;
        double standardFat = male ? 15 : 25;

        htBodyfatFreeMass = r1(ffm);
        htBodyfatKg = r1(w - ffm);
        htBodyfatPercentage = r1((w - ffm) / w * 100);
        htWaterPercentage = r1(water / w * 100);
        htBoneKg = r1(bone);
        htMuscleKg = r1(ffm - bone);
        htMusclePercentage = r1((ffm - bone) / w * 100);
        htProteinPercentage = r1(Math.max(0, ffm - water - bone) / w * 100);
        htBMR = (int) Math.round(370 + 21.6 * ffm);
        htBMI = r1(w / (h * h / 10000));
        htIdealWeightKg = r1(22 * h * h / 10000);
        htBodyfatSubcut = r1(htBodyfatPercentage * 0.9);
        htBodyfatSubcutKg = r1(htBodyfatKg * 0.9);
        htVFAL = (int) Math.max(1, Math.min(59, Math.round((htBodyfatPercentage - standardFat + 10) / 2 + Math.max(0, info.htAge - 20) / 10.0)));
        htBodyAge = (int) Math.max(1, Math.round(info.htAge + (htBodyfatPercentage - standardFat) / 2));
        htBodyScore = (int) Math.max(0, Math.min(100, Math.round(100 - Math.abs(htBMI - 22) * 2 - Math.abs(htBodyfatPercentage - standardFat))));
        return ERROR_NONE;
    }

    private static double r1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
