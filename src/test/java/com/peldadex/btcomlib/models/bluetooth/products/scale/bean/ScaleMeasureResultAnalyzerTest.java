/*
 * Checks how ScaleMeasureResultAnalyzer turns a raw ScaleFatResult and the ScaleUser into a
 * ScaleMeasureResult, and when the body-composition fields stay unset. setUp gives the user and
 * the reading fixed values before each test, and each test then changes only the fields it is
 * probing.
 */
package com.peldadex.btcomlib.models.bluetooth.products.scale.bean;

import com.peldadex.btcomlib.models.beans.ScaleUser;
import com.peldadex.btcomlib.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScaleMeasureResultAnalyzerTest {
    private final ScaleUser user = ScaleUser.getUser();
    private final ScaleFatResult fat = new ScaleFatResult();

    @Before
    public void setUp() {
        user.btId = "scale-1";
        user.sex = 0;
        user.age = 30;
        user.height = 170;
        fat.weight = 60f;
        fat.fat = 18.5f;
        fat.resistance = 480;
        fat.year = 2024;
        fat.month = 1;
        fat.day = 2;
        fat.hour = 3;
        fat.minute = 4;
        fat.second = 5;
        // suspectedData starts true so the test can see that the online path clears it while the
        // offline path keeps it.
        fat.suspectedData = true;
    }

    @Test
    public void measurementOfCurrentUserGetsBodyComposition() {
        ScaleMeasureResult r = ScaleMeasureResultAnalyzer.getInstance().getMeasureResult(fat, user);
        assertEquals("2024-01-02 03:04:05", r.measureTime);
        // 60 kg over 1.70 m squared is 60 / 2.89 ≈ 20.76; with this tight tolerance the result
        // must be exactly 20.8.
        assertEquals(20.8f, r.bmi, 0.001);
        assertEquals(1.4f, r.weightControl, 0.01);
        assertEquals(18.5f, r.fat, 0.001);
        assertEquals("kg", r.weightUnit);
        assertTrue(r.waterRate > 40 && r.waterRate < 75);
        assertTrue(r.bmr > 1000 && r.muscleVolume > 30 && r.boneVolume > 1 && r.protein > 5 && r.bodyScore > 0);
        // The same input gives suspectedData false from getMeasureResult but true from
        // getOfflineMeasureResult.
        assertTrue(!r.suspectedData && ScaleMeasureResultAnalyzer.getInstance().getOfflineMeasureResult(fat, user).suspectedData);
    }

    @Test
    public void noFatOrLowWeightOrMinorLeavesCompositionEmpty() {
        // A zero fat value with 20 kg gives -1, not zero, for the water rate and the measure code.
        fat.fat = 0;
        fat.weight = 20f;
        ScaleMeasureResult r = ScaleMeasureResultAnalyzer.getInstance().getMeasureResult(fat, user);
        assertEquals(-1f, r.waterRate, 0.001);
        assertEquals(-1, r.mesureCode);

        fat.fat = 18.5f;
        fat.weight = 60f;
        user.age = 15;
        // At age 15 the result goes through CommonUtils.dealScaleMeasureResult, which the test
        // expects to zero the five composition fields while keeping the weight.
        r = CommonUtils.dealScaleMeasureResult(ScaleMeasureResultAnalyzer.getInstance().getMeasureResult(fat, user));
        assertEquals(0f, r.fat + r.waterRate + r.bmr + r.muscleVolume + r.protein, 0.001);
        assertEquals(60f, r.weight, 0.001);
    }
}
