/*
 * Checks the ear thermometer manager through a fake device. Temperature, error and power-off
 * notifications reach the callback, a result can be acknowledged, and the bound address outlives
 * the manager instance. The static helpers map temperatures and error codes to strings and levels.
 * Short frames and a repeat within one second are dropped.
 */
package com.peldadex.btcomlib.models.bluetooth.products.ear_temperature;

import com.peldadex.btcomlib.R;
import com.peldadex.btcomlib.models.bluetooth.products.FakeBleDevice;
import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.bean.EarTemMesureResult;
import com.peldadex.btcomlib.models.bluetooth.products.ear_temperature.interfaces.EarTemperatureMesureResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EarTemperatureManagerTest {
    private EarTemperatureManager manager;
    private FakeBleDevice device;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        manager = new EarTemperatureManager(RuntimeEnvironment.getApplication());
        device = new FakeBleDevice(manager, "AA:BB:CC:DD:EE:02", "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
        manager.setEarTemperatureMeasureCallback(new EarTemperatureMesureResult() {
            @Override
            public void mesureResult(EarTemMesureResult result) {
                events.add("result " + result.temperature);
            }

            @Override
            public void error(int code) {
                events.add("error " + code);
            }

            @Override
            public void onDevicePoweroff() {
                events.add("poweroff");
            }
        });
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void resultErrorAndPowerOffReachCallbackAndResultIsAcked() {
        // Bytes 2 and 3 are tenths of a degree, high byte first: 0x016f = 367 gives 36.7.
        device.notify(0xff, 0, 0x01, 0x6f);
        manager.sendReceiveSuccessACK();
        assertArrayEquals(FakeBleDevice.bytes(0xff, 0x00), device.lastWritten());
        device.notify(0xee, 1);
        device.notify(0xf0, 0xff);
        assertEquals(Arrays.asList("result 36.7", "error 1", "poweroff"), events);
        assertEquals(str(R.string.clwdgd), EarTemperatureManager.getErrorCodeDesc(1));

        manager.setBondDeviceAddress("AA:BB:CC:DD:EE:02");
        // A fresh manager reports the address, so the binding is kept beyond the instance that set
        // it.
        EarTemperatureManager again = new EarTemperatureManager(RuntimeEnvironment.getApplication());
        assertTrue(again.isBondDevice());
        assertEquals("AA:BB:CC:DD:EE:02", again.getBondDeviceAddress());
    }

    @Test
    public void descriptionsAndLevelsFollowTheBands() {
        // One value from each band maps to that band's own string resource.
        assertEquals(str(R.string.guodi), EarTemperatureManager.getResultDesc(35.9f));
        assertEquals(str(R.string.zhengchang), EarTemperatureManager.getResultDesc(37.3f));
        assertEquals(str(R.string.zhdfr), EarTemperatureManager.getResultDesc(38.5f));
        assertEquals(str(R.string.chaogaore), EarTemperatureManager.getResultDesc(41.1f));
        // 37.3 and 37.4 sit on either side of the boundary between levels 1 and 2.
        assertEquals(1, EarTemperatureManager.getResultLevel(37.3f));
        assertEquals(2, EarTemperatureManager.getResultLevel(37.4f));
        assertEquals(4, EarTemperatureManager.getResultLevel(40f));
        assertEquals("", EarTemperatureManager.getErrorCodeDesc(7));
    }

    @Test
    public void shortFramesAndRepeatsWithinASecondAreDropped() throws InterruptedException {
        // The three-byte and one-byte frames are dropped, and f0 00 is not taken as a power-off
        // notice.
        device.notify(0xff, 0, 0x01);
        device.notify(0xf0, 0x00);
        device.notify(0xff);
        device.notify(0xff, 0, 0x01, 0x70);
        // 0x171 arrives within a second of 0x170, so it is dropped even though its value differs.
        device.notify(0xff, 0, 0x01, 0x71);
        // the rule reads the wall clock
        Thread.sleep(1000);
        // 0x172 = 370, reported as 37.0.
        device.notify(0xff, 0, 0x01, 0x72);
        assertEquals(Arrays.asList("result 36.8", "result 37.0"), events);
        manager.setBondDeviceAddress("");
        assertFalse(manager.isBondDevice());
    }
}
