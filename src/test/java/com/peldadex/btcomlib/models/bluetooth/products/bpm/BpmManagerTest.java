/*
 * Drives the blood pressure manager through a fake device under two connect names that use
 * different frame formats, recording every callback as a string in order. Each test checks that
 * live readings, results and errors reach the callback and that repeats are reported once. Each
 * also checks what the manager writes back as an acknowledgement or a time reply.
 */
package com.peldadex.btcomlib.models.bluetooth.products.bpm;

import com.peldadex.btcomlib.models.bluetooth.products.FakeBleDevice;
import com.peldadex.btcomlib.models.bluetooth.products.bpm.bean.BpmMesureResult;
import com.peldadex.btcomlib.models.bluetooth.products.bpm.interfaces.BPMMeasureCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BpmManagerTest {
    private BpmManager manager;
    private FakeBleDevice device;
    /**
     * Holds callbacks in arrival order and is compared whole, so both missing and extra events
     * fail.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        manager = new BpmManager(RuntimeEnvironment.getApplication());
        device = new FakeBleDevice(manager, "AA:BB:CC:DD:EE:01", "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
        manager.setBpmMeasureCallback(new BPMMeasureCallback() {
            @Override
            public void dynamicSystolicPressure(int value) {
                events.add("dyn " + value);
            }

            @Override
            public void measureError(String connectName, int errorCode) {
                events.add("err " + connectName + " " + errorCode);
            }

            @Override
            public void measureResult(BpmMesureResult r) {
                events.add("res " + r.systolicPressure + "/" + r.diastolicPressure + " " + r.pulse + " u" + r.mesureUnit + " s" + r.mesureStation);
            }
        });
    }

    private static byte[] b(int... v) {
        return FakeBleDevice.bytes(v);
    }

    @Test
    public void eBloodPressureReportsEachReadingOnceAndAcksShort() {
        manager.setConnectName("eBlood-Pressure");
        // Traced against the expected event: index 2 gives 120, index 4 gives 80 and index 8 gives
        // pulse 72.
        byte[] result = b(0x21, 0, 120, 0, 80, 0, 0, 0, 72, 0, 0, 0);
        device.notify(b(0x20, 0x78));
        device.notify(result);
        // An identical result and, below, a repeated error notification are each reported once.
        device.notify(result.clone());
        device.notify(b(0xff, 0xfe, 0xff, 3));
        device.notify(b(0xff, 0xfe, 0xff, 3));
        // a new live reading starts a new measurement: the same result counts again
        device.notify(b(0x20, 0x50));
        device.notify(result.clone());
        assertEquals(Arrays.asList("dyn 120", "res 120/80 72 u1 s1", "err eBlood-Pressure 3", "dyn 80", "res 120/80 72 u1 s1"), events);

        // Under this connect name the acknowledgement is the bare four bytes.
        manager.sendReceiveSuccessACK();
        assertArrayEquals(b(0xff, 0xfd, 0x02, 0x05), device.lastWritten());
    }

    @Test
    public void belterReportsEachReadingOnceAnswersTimeRequestAndAcksFramed() {
        manager.setConnectName("Belter_BT");
        byte[] result = b(2, 0x40, 0xd1, 0x0d, 0x01, 0, 130, 0, 85, 0, 0, 0, 66, 0, 0, 0, 0);
        // Frames under this name start with 2 and 0x40, followed by a command byte and a length
        // byte. This live reading carries 0x8c, which is reported as 140.
        device.notify(b(2, 0x40, 0xd0, 0x04, 0, 0x8c, 0));
        device.notify(result);
        device.notify(result.clone());
        device.notify(b(2, 0x40, 0xd3, 0x06, 0, 0, 0, 5, 0));
        device.notify(b(2, 0x40, 0xd3, 0x06, 0, 0, 0, 5, 0));
        // frames of another length are not results
        device.notify(Arrays.copyOf(result, 16));
        assertEquals(Arrays.asList("dyn 140", "res 130/85 66 u1 s0", "err Belter_BT 5"), events);

        device.notify(b(2, 0x40, 0xd2, 0x00));
        byte[] time = device.lastWritten();
        Calendar now = Calendar.getInstance();
        // The time reply carries the current year modulo 100 and a one-based month, since Calendar
        // months start at 0.
        assertArrayEquals(b(0x02, 0x40, 0xdd, 0x09, 0xff, 0xfd, 0x01, now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1),
                Arrays.copyOf(time, 9));
        int xor = 0;
        // The last byte is the XOR of every byte between the leading 2 and itself.
        for (int i = 1; i < time.length - 1; i++) xor ^= time[i];
        assertEquals((byte) xor, time[time.length - 1]);

        manager.sendReceiveSuccessACK();
        // These are the same four bytes as the bare acknowledgement, wrapped with length 0x04. The
        // checksum is 0x40^0xdd^0x04^0xff^0xfd^0x02^0x05 = 0x9c.
        assertArrayEquals(b(0x02, 0x40, 0xdd, 0x04, 0xff, 0xfd, 0x02, 0x05, 0x9c), device.lastWritten());
    }
}
