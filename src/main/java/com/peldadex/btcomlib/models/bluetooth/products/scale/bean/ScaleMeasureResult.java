/*
 * Holds the full analysed result of one body-fat scale measurement. It has three kinds of fields:
 * the user's profile inputs (sex, age, height, role), the measurement time as text with the weight
 * and its unit, and the derived body-composition figures. All fields are public and are filled one
 * by one, mostly through setters, then read directly. mesureCode carries an error or too-light
 * marker alongside the figures, so check it before trusting them.
 */
package com.peldadex.btcomlib.models.bluetooth.products.scale.bean;

/**
 * 体脂秤分析后的测量结果 (ScaleMeasureResultAnalyzer 生成)
 */
public class ScaleMeasureResult {
    public String btId;
    public int sex;
    public int age;
    public float height;
    public int roleType;
    //测量完时间 yyyy-MM-dd HH:mm:ss
    public String measureTime;
    /**
     * Weight is a bare number; its unit is given separately as text in weightUnit, so check
     * weightUnit before comparing or converting weights from different results.
     */
    public float weight;
    public String weightUnit;
    //脂肪率
    public float fat;
    //水分率
    public float waterRate;
    //基础代谢
    public float bmr;
    //内脏脂肪
    public float visceralFat;
    //肌肉量
    public float muscleVolume;
    //骨骼肌量
    public float skeletalMuscle;
    //骨量
    public float boneVolume;
    //蛋白率
    public float protein;
    public float bmi;
    //阻抗
    public float resistance;
    /**
     * bodyScore and bodyAge are whole numbers, while every other derived figure is a float.
     */
    public int bodyScore;
    public int bodyAge;
    //体重控制: 标准体重与当前体重之差
    public float weightControl;
    /**
     * Marks a doubtful reading. Nothing in this class acts on it; readers decide whether to show
     * or keep such results.
     */
    public boolean suspectedData;
    //体重过轻 (小于22.1) 或分析出错时为 -1
    public int mesureCode;

    /**
     * Each setter stores its argument unchanged, with no range or unit check. mesureCode has no
     * setter and can only be set through its public field.
     */
    public void setBtId(String btId) {
        this.btId = btId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setWaterRate(float waterRate) {
        this.waterRate = waterRate;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public void setVisceralFat(float visceralFat) {
        this.visceralFat = visceralFat;
    }

    public void setMuscleVolume(float muscleVolume) {
        this.muscleVolume = muscleVolume;
    }

    public void setSkeletalMuscle(float skeletalMuscle) {
        this.skeletalMuscle = skeletalMuscle;
    }

    public void setBoneVolume(float boneVolume) {
        this.boneVolume = boneVolume;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setWeightControl(float weightControl) {
        this.weightControl = weightControl;
    }

    public void setSuspectedData(boolean suspectedData) {
        this.suspectedData = suspectedData;
    }
}
