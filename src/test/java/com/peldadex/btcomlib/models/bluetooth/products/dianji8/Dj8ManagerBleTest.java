/*
 * Tests the scale manager against a fake BLE device. Frames the manager writes are checked byte
 * for byte, including payloads XORed with a six-byte key. Frames the device sends are built by a
 * helper that adds the head, size and XOR checksum. Setup registers one known user, so
 * measurements can be tied to height, age and sex, and records every callback as a string. The
 * tests cover live and stored measurements, clock and user sync, device notices, and frames that
 * must be dropped.
 */
package com.peldadex.btcomlib.models.bluetooth.products.dianji8;

import com.peldadex.btcomlib.models.bluetooth.products.FakeBleDevice;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean.Dj8MesureResult;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean.Dj8ScaleUserInfo;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean.Dj8Users;
import com.peldadex.btcomlib.models.bluetooth.products.dianji8.interfaces.Dj8MeasureCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Dj8ManagerBleTest {
    /**
     * Written payload bytes after the first four are XORed with this key, cycling every six bytes.
     */
    private static final byte[] KEY = {0x16, 0x15, 0x14, 0x13, 0x12, 0x11};
    private Dj8ManagerBle manager;
    private FakeBleDevice device;
    private final List<String> events = new ArrayList<>();
    private final List<Dj8MesureResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        manager = new Dj8ManagerBle(RuntimeEnvironment.getApplication());
        device = new FakeBleDevice(manager, "AA:BB:CC:DD:EE:08", "0000faa0-0000-1000-8000-00805f9b34fb",
                "0000faa1-0000-1000-8000-00805f9b34fb", "0000faa2-0000-1000-8000-00805f9b34fb");
        manager.setConnectName("Scale8", "AA:BB:CC:DD:EE:08");
        manager.setScaleMeasureCallback(new Dj8MeasureCallback() {
            public void onScaleWake(byte b0, byte b1) { events.add("wake " + b0 + b1); }
            public void onScaleSleep() { events.add("sleep"); }
            public void receiveTime(int type, String timeStr, long time) { events.add("time " + type + " " + timeStr + " " + time); }
            public void onReceiveMeasureResult(Dj8MesureResult r) { events.add("result " + r.userId + " " + r.measureTime); results.add(r); }
            public void onReceiveHisMeasureResult(Dj8MesureResult r) { events.add("his " + r.userId + " " + r.measureTime); }
            public void getHisDataFinish() { events.add("hisFinish"); }
            public void setUserInfoSuccess() { events.add("userOk"); }
            public void onPowLow() { events.add("powLow"); }
        });
        Dj8ScaleUserInfo user = new Dj8ScaleUserInfo();
        user.setUserId(1);
        user.setAge(30);
        user.setSex(1);
        user.setHeight(175);
        // The user list is reached through getInstance and shared, so it is cleared first to keep
        // users from other tests out.
        Dj8Users.getInstance().clearUsers();
        Dj8Users.getInstance().addUser(user);
    }

    /** head 0x51, size - 3, command, packet byte, payload, XOR of all but head and checksum */
    private static int[] frame(int cmd, int packet, int... payload) {
        int[] f = new int[payload.length + 5];
        f[0] = 0x51;
        f[1] = f.length - 3;
        f[2] = cmd;
        f[3] = packet;
        System.arraycopy(payload, 0, f, 4, payload.length);
        // Worked example: frame(0x02, 0x11) is 51 02 02 11 followed by the checksum 0x02 ^ 0x02 ^
        // 0x11 = 0x11.
        for (int i = 1; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }

    private void measurement(int cmd, int user, int timeByte, int[] time, int djCount) {
        // The first packet holds the user id, a time byte, eight time bytes, weight 7000 low byte
        // first at indexes 10 and 11 (read back as 70 kg), and 1 at index 14.
        int[] first = new int[15];
        first[0] = user;
        first[1] = timeByte;
        System.arraycopy(time, 0, first, 2, 8);
        first[10] = 7000 & 0xff;
        first[11] = 7000 >> 8;
        first[14] = 1;
        device.notify(frame(cmd, 0x21, first));
        // impedances low byte first: two legs, left/right leg, left/right arm, whole body, heart, electrodes
        device.notify(frame(cmd, 0x22, 0xf4, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0xf4, 1, 70, djCount));
    }

    private static String utc(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    @Test
    public void timeAndUserFramesAreWritten() {
        long before = System.currentTimeMillis() / 1000;
        manager.syncSystemClock(0, 1);
        byte[] time = device.lastWritten();
        assertArrayEquals(FakeBleDevice.bytes(0xA1, 0x0B, 0x05, 0x11), Arrays.copyOf(time, 4));
        byte[] p = new byte[9];
        // Undoes the key on the nine payload bytes. Bytes 5 to 8 hold Unix seconds, low byte
        // first, and are allowed five seconds of slack.
        for (int i = 0; i < 9; i++) p[i] = (byte) (time[4 + i] ^ KEY[i % 6]);
        long seconds = (p[5] & 0xff) | (p[6] & 0xff) << 8 | (p[7] & 0xff) << 16 | (long) (p[8] & 0xff) << 24;
        assertTrue(seconds >= before && seconds <= before + 5);

        manager.syncUserInfo(1, 2, 175, 30, 1, 2, 0, 65.25f);
        byte[] user = device.lastWritten();
        // age 30 below the sex bit (0x80 | 30), target 65.25 kg as 6525 = 0x197D, low byte first
        byte[] expected = FakeBleDevice.bytes(0xA2, 0x09, 0x06, 0x11, 2 ^ 0x16, 175 ^ 0x15, 0x9E ^ 0x14, 2 ^ 0x13, 0x12, 0x7D ^ 0x11, 0x19 ^ 0x16, 0);
        // The checksum is the XOR of every byte after the head, the same rule as for incoming
        // frames.
        for (int i = 1; i < 11; i++) expected[11] ^= expected[i];
        assertArrayEquals(expected, user);

        // The offline-data reply keeps its sequence byte ahead of the checksum.
        byte[] reply = new Dj8BytesMake().getOffMeasure(true, 5).datas;
        // true is sent as 1, and both payload bytes take the key from its start.
        expected = FakeBleDevice.bytes(0xA1, 0x04, 0x10, 0x11, 0x01 ^ 0x16, 5 ^ 0x15, 0);
        for (int i = 1; i < 6; i++) expected[6] ^= expected[i];
        assertArrayEquals(expected, reply);
    }

    @Test
    public void twoPacketMeasurementOfKnownUserCarriesBodyCompositionUnknownIsDropped() {
        // User 9 is not registered, so its measurement yields no event. The time bytes are the
        // year low byte first, then month, day, hour, minute and second.
        measurement(0x0E, 1, 0x00, new int[]{0xE8, 0x07, 5, 6, 7, 8, 9, 0}, 8);
        measurement(0x0E, 9, 0x00, new int[]{0xE8, 0x07, 5, 6, 7, 8, 10, 0}, 8);
        assertEquals(Arrays.asList("result 1 2024-05-06 07:08:09"), events);
        Dj8MesureResult r = results.get(0);
        assertEquals(70f, r.weight, 0.001);
        // zqshzk is read from the 0xf4, 1 impedance pair: 0x01f4 = 500.
        assertEquals(500, r.zqshzk);
        // 70 kg at the registered height of 175 cm gives 70 / 1.75² = 22.857. The expected 22.9
        // shows that the value is kept to one decimal.
        assertEquals(22.9, r.bmi, 0.01);
        assertTrue(r.fatP > 5 && r.fatP < 40 && r.bmr > 1000 && r.muscleKg > 30);
    }

    @Test
    public void offlineRecordsAndNoticesReachCallbackUtcStampIsRealDate() {
        long seconds = 1700000000L;
        // Time byte 0x01 makes the eight time bytes four zeros followed by Unix seconds, low byte
        // first.
        int[] le = {(int) (seconds & 0xff), (int) (seconds >> 8 & 0xff), (int) (seconds >> 16 & 0xff), (int) (seconds >> 24 & 0xff)};
        measurement(0x0F, 1, 0x01, new int[]{0, 0, 0, 0, le[0], le[1], le[2], le[3]}, 4);
        // Going by the expected events, 0x10 ends the stored records, 0x05 carries a clock
        // reading, 0x01 and 0x02 report wake and sleep, and 0x0D reports low power. 0x06 reports
        // the user set once needUpdateUserInfo2Front(true) has been called.
        device.notify(frame(0x10, 0x11));
        device.notify(frame(0x05, 0x11, 0, 1, 0, 0, 0, 0, le[0], le[1], le[2], le[3]));
        device.notify(frame(0x01, 0x11, 2, 3));
        device.notify(frame(0x02, 0x11));
        device.notify(frame(0x0D, 0x11, 10));
        manager.needUpdateUserInfo2Front(true);
        device.notify(frame(0x06, 0x11, 0));
        // The stored time is formatted in the JVM's default zone, and the clock notice also
        // carries it in milliseconds.
        assertEquals(Arrays.asList("his 1 " + utc(seconds), "hisFinish", "time 1 " + utc(seconds) + " " + seconds * 1000,
                "wake 23", "sleep", "powLow", "userOk"), events);
        assertTrue(utc(seconds).startsWith("2023-11-1"));
    }

    @Test
    public void badChecksumShortAndRepeatedFramesAreDropped() {
        int[] sleep = frame(0x02, 0x11);
        int[] bad = sleep.clone();
        // Index 4 is the checksum of this five-byte frame, so flipping it fails the XOR check.
        bad[4] ^= 1;
        device.notify(bad);
        // Four bytes, shorter than the five of any frame the helper makes.
        device.notify(0x51, 0x01, 0x02, 0x03);
        device.notify(frame(0x01, 0x11, 2, 3));
        // The same wake frame sent twice yields one event. Wake prints its two bytes joined,
        // giving 23.
        device.notify(frame(0x01, 0x11, 2, 3));
        // Size and checksum fit (0x02 ^ 0x0D ^ 0x11 = 0x1E), but the head is 0x52, so this
        // low-power notice is dropped.
        device.notify(0x52, 0x02, 0x0D, 0x11, 0x1E);
        // The intact sleep frame still passes after the rejected ones.
        device.notify(sleep);
        assertEquals(Arrays.asList("wake 23", "sleep"), events);
    }
}
