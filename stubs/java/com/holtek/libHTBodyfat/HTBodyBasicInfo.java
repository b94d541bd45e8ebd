/*
 * Stand-in for the Holtek body-fat library's HTBodyBasicInfo (com.holtek.libHTBodyfat), which is
 * not served. Only the members the library's callers use: the person's data and the impedances.
 */
package com.holtek.libHTBodyfat;

public class HTBodyBasicInfo {
    //性别 0 女 1 男
    public int htSex;
    public int htHeightCm;
    public float htWeightKg;
    public int htAge;
    //阻抗 Ω
    public int htTwoLegsImpedance;
    public int htZAllBodyImpedance;
    public int htZLeftLegImpedance;
    public int htZRightLegImpedance;
    public int htZLeftArmImpedance;
    public int htZRightArmImpedance;

    public HTBodyBasicInfo(int sex, int heightCm, float weightKg, int age) {
        htSex = sex;
        htHeightCm = heightCm;
        htWeightKg = weightKg;
        htAge = age;
    }
}
