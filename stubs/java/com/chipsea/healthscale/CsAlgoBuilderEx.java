/*
 * Stand-in for the Chipsea body-composition library's CsAlgoBuilderEx (com.chipsea.healthscale),
 * which is not served. It computes every value from the inputs with plain published estimates:
 * total body water from height²/impedance (Kushner & Schoeller 1986), fat-free mass = water / 0.732,
 * minerals 5.5 % of fat-free mass, protein = fat-free mass - water - minerals, skeletal muscle by
 * Janssen et al. 2000, BMR by Katch-McArdle; visceral rating, body age and score are simple
 * estimates from fat and age. Sex: 1 male, 0 female. The mode (role) is kept; the estimates are
 * the same for every role.
 */
package com.chipsea.healthscale;

public class CsAlgoBuilderEx {
    private float height;
    private float weight;
    private byte sex;
    private int age;
    private float impedance;
    private int mode;

    public void setUserInfo(float height, float weight, byte sex, int age, float impedance) {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
        this.impedance = impedance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private float water() {
        float h2z = height * height / impedance;
        float tbw = sex == 1 ? 0.396f * h2z + 0.143f * weight + 8.399f : 0.382f * h2z + 0.105f * weight + 8.315f;
        return Math.min(tbw, weight * 0.95f * 0.732f);
    }

    private float ffm() {
        return water() / 0.732f;
    }

    private float fatRate() {
        return (weight - ffm()) / weight * 100;
    }

    private float standardFat() {
        return sex == 1 ? 15 : 25;
    }

    //水分率 %
    public float getTFR() {
        return water() / weight * 100;
    }

    //基础代谢 kcal
    public float getBMR() {
        return 370 + 21.6f * ffm();
    }

    //内脏脂肪等级
    public float getVFR() {
        return Math.max(1, Math.min(59, (fatRate() - standardFat() + 10) / 2 + Math.max(0, age - 20) / 10f));
    }

    //骨骼肌量 kg
    public float getSMM() {
        return 0.401f * height * height / impedance + 3.825f * sex - 0.071f * age + 5.102f;
    }

    //肌肉量(去脂软组织) kg
    public float getSLM() {
        return ffm() - getMSW();
    }

    //骨量(无机盐) kg
    public float getMSW() {
        return ffm() * 0.055f;
    }

    //蛋白质量 kg
    public float getPM() {
        return Math.max(0, ffm() - water() - getMSW());
    }

    public float getBodyAge() {
        return Math.max(1, age + (fatRate() - standardFat()) / 2);
    }

    public int getScore() {
        float bmi = weight / (height * height / 10000);
        return Math.round(Math.max(0, Math.min(100, 100 - Math.abs(bmi - 22) * 2 - Math.abs(fatRate() - standardFat()))));
    }
}
