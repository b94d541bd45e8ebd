/*
 * Holds the current scale measurement user as one shared instance. Callers set its public fields
 * directly and read them back through the getters.
 */
package com.peldadex.btcomlib.models.beans;

/**
 * 体脂秤当前测量用户
 */
public class ScaleUser {
    /**
     * Created when the class loads, so getUser never returns null, and every caller reads and
     * changes this same object.
     */
    private static ScaleUser user = new ScaleUser();

    /**
     * 当前测量用户, 调用方修改它的字段
     */
    public static ScaleUser getUser() {
        return user;
    }

    public String btId;
    //性别 0 男 1 女 (算法库按 1-sex 取用)
    public int sex;
    public int age;
    //身高 cm
    public float height;
    //算法计算模式
    public int roleType;

    public String getBtId() {
        return btId;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public float getHeight() {
        return height;
    }

    public int getRoleType() {
        return roleType;
    }
}
