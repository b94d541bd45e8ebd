/*
 * Stand-in for the Holtek body-fat library's HTBodyResultAllBody (com.holtek.libHTBodyfat), which
 * is not served. Same estimates as the HTBodyResultTwoLegs stand-in, from the whole-body
 * (hand-to-foot) impedance that the 8-electrode scale measures.
 */
package com.holtek.libHTBodyfat;

public class HTBodyResultAllBody extends HTBodyResultTwoLegs {

    /**
     * 全身阻抗计算
     *
     * @return 0 成功, 其他为错误类型, 错误时结果不变
     */
    @Override
    public int getBodyfatWithBasicInfo(HTBodyBasicInfo info) {
        return compute(info, info.htZAllBodyImpedance);
    }
}
