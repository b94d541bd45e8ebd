/*
 * Turns a raw scale reading and the user's profile into a ScaleMeasureResult of rounded
 * body-composition values. Both public entry points build a fresh result and delegate to
 * getResult. getResult feeds height, weight, inverted sex, clamped age and impedance into one
 * shared CsAlgoBuilderEx, selects the role mode, then reads the derived metrics from it. BMI, the
 * weight gap to a BMI of 21.25 and a zero-padded measurement timestamp are computed locally. The
 * offline variant also copies the reading's suspected-data flag onto the result.
 */
package com.peldadex.btcomlib.models.bluetooth.products.scale.bean;

import com.chipsea.healthscale.CsAlgoBuilderEx;
import com.peldadex.btcomlib.models.beans.ScaleUser;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;

public class ScaleMeasureResultAnalyzer {
    private static final String TAG = "BodyInfoUtil";
    /**
     * Eagerly created single instance; because the constructor is private, every caller shares
     * this object and therefore the one mBuilderEx below.
     */
    private static ScaleMeasureResultAnalyzer instance = new ScaleMeasureResultAnalyzer() ;
    private ScaleMeasureResultAnalyzer(){

    }

    public static ScaleMeasureResultAnalyzer getInstance() {
        return instance;
    }

    /**
     * Holds the user data between setUserInfo/setMode and the getters, so the calls for one
     * measurement must not interleave with those of another.
     */
    private CsAlgoBuilderEx mBuilderEx = new CsAlgoBuilderEx();

    public static final String kg = "kg";
    public static final String lb = "lb";

    /**
     * Returns null if either argument is null; otherwise the same as getMeasureResult plus the
     * suspected-data flag.
     */
    public ScaleMeasureResult getOfflineMeasureResult(ScaleFatResult scaleFatResult, ScaleUser scaleUserInfo) {
        if (scaleFatResult != null && scaleUserInfo != null) {
            ScaleMeasureResult measureResult = new ScaleMeasureResult();
            getResult(scaleFatResult, scaleUserInfo, measureResult);
            measureResult.setSuspectedData(scaleFatResult.isSuspectedData());//离线数据是否可疑
            return measureResult;
        }
        return null;
    }

    public ScaleMeasureResult getMeasureResult(ScaleFatResult scaleFatResult, ScaleUser scaleUserInfo) {
        if (scaleFatResult != null && scaleUserInfo != null) {
            ScaleMeasureResult measureResult = new ScaleMeasureResult();
            getResult(scaleFatResult, scaleUserInfo, measureResult);
            return measureResult;
        }
        return null;
    }

    /**
     * The builder is shared through the singleton, and this method is not synchronized. The
     * setUserInfo, setMode and getter sequence assumes only one caller at a time. If an exception
     * is thrown, the result is flagged with mesureCode -1.
     */
    private void getResult(ScaleFatResult r, ScaleUser scaleUserInfo, ScaleMeasureResult measureResult) {
        float weightResult = r.getWeight();
        float fatResult = r.getFat();
        float impedance = r.getResistance();
        int sex = scaleUserInfo.getSex();
        // Maps sex 0 to 1 and 1 to 0 for the algorithm; other values give other bytes, e.g. 2
        // becomes -1. The result object still stores the original sex.
        byte invertedSex = (byte) (1 - sex);
        int age = scaleUserInfo.getAge();

        float height = scaleUserInfo.getHeight();

        // 算法需要传入修正后的年龄，18~80岁，如果小于18，按18岁传入，大于80按照80岁传入，如果在此之间，按正常的传入

        age = age < 18 ? 18 : (age > 80 ? 80 : age);
        try {
            // 使用算法库计算身体成分数据
            mBuilderEx.setUserInfo(height, weightResult, invertedSex, age, impedance);
            LogUtils.i(TAG, "用户  分析测量结果 要计算的信息----身高--" + height + "---体重--" + weightResult + "----脂肪---" + fatResult + "----阻抗---" + impedance + "----性别----=" + sex + "---取反后的性别--=" + invertedSex);
            // 设置计算模式，计算的是哪个人
            mBuilderEx.setMode(scaleUserInfo.getRoleType());
            float wr;
            float bmr;
            float vf;
            float mv;
            float slm;
            float bv;
            int ba = 0;
            float protein = -1;
            int score = 0;
            // Without a positive fat value, every algorithm-derived metric is -1, body age and
            // score stay 0 and protein stays -1, skipping the percentage conversion.
            if (fatResult > 0 && age >= 18) {
                wr = mBuilderEx.getTFR();
                bmr = mBuilderEx.getBMR();
                vf = mBuilderEx.getVFR();
                mv = mBuilderEx.getSMM();
                slm = mBuilderEx.getSLM();
                bv = mBuilderEx.getMSW();
                ba = (int) mBuilderEx.getBodyAge();
                protein = mBuilderEx.getPM();
                score = mBuilderEx.getScore();

                LogUtils.i(TAG, "----analyzeMeasureResult----- wr =" + wr + ", bmr =" + bmr + ", vf =" + vf + ", mv =" + mv + ", bv =" + bv + ", fatResult = " + fatResult + ", weightResult = " + weightResult + ", ba = " + ba + ", protein = " + protein + ", score = " + score);
                // 蛋白质量转蛋白率
                protein = dbzKgToPer(protein, weightResult);
            } else {
                wr = -1;
                bmr = -1;
                vf = -1;
                mv = -1;
                slm = -1;
                bv = -1;
            }

            // bmi计算 -体重，身高(厘米)
            float bmi = getBmi(weightResult, height);

            // 标准BMI(21.25)对应体重与当前体重的差值
            float wc = getWeightKgByBMI(21.25f, (int) height) - NumUtils.numBaoLiuWei1(weightResult);

            // 当前测量人的测量日期yyyy-MM-dd HH:mm:ss
            String year = r.getYear() + "";
            // Every field except the year is padded to two digits, e.g. month 3 becomes "03".
            String month = numberFormat(r.getMonth() + "");
            String day = numberFormat(r.getDay() + "");
            String hour = numberFormat(r.getHour() + "");
            String minute = numberFormat(r.getMinute() + "");
            String second = numberFormat(r.getSecond() + "");
            String measureTime = new StringBuffer(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":").append(second).toString();

            measureResult.setBtId(scaleUserInfo.getBtId());
            measureResult.setSex(scaleUserInfo.getSex());
            measureResult.setAge(scaleUserInfo.getAge());
            measureResult.setHeight(scaleUserInfo.getHeight());
            measureResult.setRoleType(scaleUserInfo.getRoleType());

            measureResult.setWeight(NumUtils.numBaoLiuWei1(weightResult));//体重
            measureResult.setFat(NumUtils.numBaoLiuWei1(fatResult));//脂肪率
            measureResult.setMeasureTime(measureTime);//测量完时间
            measureResult.setWaterRate(NumUtils.numBaoLiuWei1(wr));//水分率
            measureResult.setBmr(NumUtils.numBaoLiuWei1(bmr));//基础代谢
            measureResult.setVisceralFat(NumUtils.numBaoLiuWei1(vf));//内脏脂肪
            measureResult.setMuscleVolume(NumUtils.numBaoLiuWei1(slm));//肌肉量
            measureResult.setSkeletalMuscle(NumUtils.numBaoLiuWei1(mv));//骨骼肌量
            measureResult.setBoneVolume(NumUtils.numBaoLiuWei1(bv));//骨量
            measureResult.setProtein(NumUtils.numBaoLiuWei1(protein));//蛋白率
            measureResult.setBmi(NumUtils.numBaoLiuWei1(bmi));//bmi
            measureResult.setResistance(NumUtils.numBaoLiuWei1(impedance));//阻抗;
            measureResult.setBodyScore(score);//身体综合评分
            measureResult.setBodyAge(ba);//身体年龄
            measureResult.setWeightControl(wc);//体重控制
            // Only the unit label follows the flag; the weight value is stored as received,
            // without conversion.
            measureResult.setWeightUnit(r.getUnitIsKG() ? kg : lb);

            // Weights below 22.1 are flagged with mesureCode -1, as is a failed analysis. Any other
            // weight leaves mesureCode unchanged.
            if (weightResult < 22.1f) {
                measureResult.mesureCode = -1;
            }

        } catch (Exception e) {
            // Fields already set before the exception keep their values; only the code marks the
            // result as failed.
            LogUtils.e(TAG, "-------getResult--------e.getMessage()= " + e.getMessage());
            measureResult.mesureCode = -1;
        }
    }

    /**
     * 根据身高BMI值来计算体重
     *
     * @param bmi
     * @param heightCm 身高(厘米)
     */
    public float getWeightKgByBMI(float bmi, int heightCm) {
        // For 170 cm, a = 1.7 and BMI 21.25 gives 21.25 × 2.89 = 61.41
        // before rounding.
        float a = (float) (heightCm * 1.0d / 100);
        return NumUtils.numBaoLiuWei1(bmi * a * a);
    }

    /**
     * Adds one leading zero to a single-character string, e.g. "7" becomes "07". "12" and longer
     * strings are returned unchanged.
     */
    private String numberFormat(String number) {
        String newNumber = number;
        if (number.length() < 2) {
            newNumber = "0" + number;
        }
        return newNumber;
    }


    /**
     * Height is in centimetres, hence the division by 10000. For example, 65 kg at 170 cm gives 65
     * / 2.89 = 22.49, which rounds to 22.5.
     */
    private float getBmi(float weightResult, float height) {
        return Math.round(weightResult / (height * height / 10000) * 10) / 10.0f;
    }

    /**
     * For example, 11.5 kg of protein at 65 kg gives 17.69, which rounds to 17.7. Results above
     * 100 are capped at 100.
     */
    private float dbzKgToPer(float protein, float weight) {
        return Math.min(Math.round(protein / weight * 100 * 10) / 10.0f, 100);
    }

}
