/*
 * Mutable bean for a user profile sent to the 8-electrode scale, with plain getters and setters
 * and no validation; height is whole centimetres. Its sex coding (0 female, 1 male) is the reverse
 * of ScaleUser's, so a copied value must be flipped: 0 in ScaleUser becomes 1 here.
 */
package com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean;

/**
 * 8电极秤用户信息, userId 为秤端用户序号
 */
public class Dj8ScaleUserInfo {
    private int userId;
    private int age;
    //性别 0 女 1 男
    private int sex;
    //身高 cm
    private int height;
    /**
     * No range is checked here; role is returned exactly as set.
     */
    private int role;
    //体重 kg
    private float weight;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
