/*
 * Drives MainActivity and its neighbour screens under Robolectric against a FakeBleDevice on the
 * shadowed Bluetooth stack and a BackendServer on loopback. setUp starts the server, points the
 * app at it through the tg.server property, enables the adapter and stores user 1. Each test opens
 * screens through open(), so tearDown can destroy whichever are still alive, stop the server and
 * reset the static visitor flag. mainWithThermometer must run before any thermometer call, because
 * it sets dev and builds the fake device on the GATT connection the app just made. Tests then feed
 * frames with notify() and check lastWritten(), the screen texts, toasts, logs and the server's
 * stored records.
 */
package com.peldadex.temperaturegun.model;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.models.bluetooth.products.FakeBleDevice;
import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.server.BackendServer;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.TAppConfig;
import com.peldadex.temperaturegun.adapters.MainHisLvAdapter;
import com.peldadex.temperaturegun.model.app.IConstant;
import com.peldadex.temperaturegun.ui.activity.MainActivity;
import com.peldadex.temperaturegun.ui.activity.SettingActivity;
import com.peldadex.temperaturegun.ui.activity.UnitSwitchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import static com.peldadex.btcomlib.models.bluetooth.products.temperature2.Temperature2ProtocolTest.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6's jobs, each from MainActivity under Robolectric, with the thermometer played through
 * the Bluetooth shadows: a scan hit, the GATT connection, notifications on fff3, writes on fff4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThermometerJobsTest.DeviceSleepClock.class)
public class ThermometerJobsTest {
    /**
     * The service and its receive and transmit characteristics that the fake device serves. CCC is
     * the standard Client Characteristic Configuration descriptor, whose value shows whether
     * notifications are on.
     */
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID RX = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    static final UUID TX = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Built with the protocol test's frame helper. UNIT_C and UNIT_F differ only in the third
     * argument, and the app writes UNIT_F when the stored unit is 1. ACK is what the app writes
     * back after a measurement frame.
     */
    static final byte[] ACK = frame(0xFF, 0, 0, 0);
    static final byte[] UNIT_C = frame(0xDD, 0xFF, 0, 0);
    static final byte[] UNIT_F = frame(0xDD, 0xFF, 1, 0);

    /**
     * TgUpLoadDataUtil's thread waits with SystemClock.sleep. Robolectric's clock would only move
     * its fake time forward, so the thread would spin; off the main thread it sleeps as on a device.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class DeviceSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // On the main looper the paused clock advances fake time without blocking, so
            // main-thread timing stays deterministic.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the sleeping thread can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private BluetoothDevice dev;
    private FakeBleDevice thermometer;
    /**
     * Every activity opened through open(), kept so tearDown can destroy the ones a test left
     * alive.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private BackendServer server;
    private String base;

    /**
     * Port 0 lets the OS choose a free port, which server.port() then reports. User 1 matches the
     * userId that userWithOneRecord uploads for and that the tests query.
     */
    @Before
    public void setUp() throws Exception {
        // the backend stand-in on loopback; the app's fixed address is never called
        server = BackendServer.start(0, Files.createTempDirectory("tg").toFile());
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("tg.server", base);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter on, MainActivity scans at start. The last test turns it off to see the
        // request to enable it.
        shadowOf(adapter).setEnabled(true);
        UserSpUtil.writeLong(IConstant.IUserSpCon.USERID, 1);
        UserSpUtil.writeString(IConstant.IUserSpCon.BIRTHDAY, "1990-01-01");
    }

    /**
     * Skips activities that are already destroyed, such as the one the dropped-connection test
     * destroys itself. Resetting isVisitorModel keeps the visitor test's static flag from reaching
     * later tests.
     */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        System.clearProperty("tg.server");
        server.stop();
        TAppConfig.isVisitorModel = false;
    }

    /**
     * Runs every task queued on the paused main looper now. Work the app posts to the main thread
     * is not seen until this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then flushes what
     * those steps posted.
     */
    private <T extends android.app.Activity> T open(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** The thermometer advertises, MainActivity starts, and the device accepts the connection. */
    private MainActivity mainWithThermometer(String name) {
        // The scan result is queued before MainActivity opens, so its first scan finds it. The
        // assertion below needs exactly one GATT connection before FakeBleDevice wraps it.
        dev = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dev).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(dev, null, -50, 0L));
        MainActivity main = open(MainActivity.class);
        assertEquals("the scan hit was connected", 1, shadowOf(dev).getBluetoothGatts().size());
        thermometer = new FakeBleDevice(dev, SERVICE.toString(), RX.toString(), TX.toString());
        return main;
    }

    /**
     * getCreatedFromResId gives the drawable resource the icon was loaded from, which is compared
     * with the R.drawable ids.
     */
    private static int iconOf(MainActivity main) {
        ImageView iv = main.findViewById(R.id.main_bl_connect_flag_iv);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFindsTheThermometerConnectsAndListensOnItsReceiveCharacteristic() {
        MainActivity main = mainWithThermometer("e-Thermometer");
        assertEquals(R.drawable.ic_bl_connected, iconOf(main));
        // The CCC value shows notifications were enabled on the receive characteristic. A
        // lastWritten equal to that value shows nothing else was written afterwards.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, thermometer.receive().getDescriptor(CCC).getValue());
        // e-Thermometer gets no unit frame: only the CCC descriptor was written
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, thermometer.lastWritten());
    }

    /** Counts the upload queue's success notices to MainActivity (cmd 97). */
    public static class QueueNotices {
        /**
         * Volatile because the count can be raised on whatever thread posts the event while the
         * test thread polls it.
         */
        volatile int count;

        @Subscribe
        public void on(CommonEventBus bus) {
            if (bus.cmd == 97 && bus.whichReceive.contains("MainActivity")) {
                count++;
            }
        }
    }

    /**
     * The subscriber is registered before anything runs so no notice is missed, and it is
     * unregistered in finally so it cannot count events in other tests.
     */
    @Test
    public void aMeasurementIsAcknowledgedUploadedAndShownInTheUsersUnit() throws Exception {
        QueueNotices notices = new QueueNotices();
        EventBus.getDefault().register(notices);
        try {
            userWithOneRecord();
            // With unit 1, the connection writes UNIT_F, and readings are shown in °F.
            UserSpUtil.writeInt("unit", 1);

            MainActivity main = mainWithThermometer("Belter_TP");
            assertArrayEquals(UNIT_F, thermometer.lastWritten());
            thermometer.notify(frame(0xFF, 0, 0x0E, 0x42)); // 36.50 °C, ear
            // This is checked right after notify, without idling, so the ack has already been
            // written by the time notify returns.
            assertArrayEquals(ACK, thermometer.lastWritten());

            // The upload runs off the main thread and posts back to it, so the loop idles the main
            // looper every 20 ms for up to 15 s.
            long end = System.currentTimeMillis() + 15000;
            while ((notices.count == 0 || !"97.7".equals(text(main, R.id.main_wendu_value_tv))) && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(1, notices.count);
            // 36.5 °C × 9/5 + 32 = 97.7 °F. The seeded 37.0 °C is 98.6 °F, so the change shown is
            // 97.7 − 98.6 = −0.9 °F.
            assertEquals("97.7", text(main, R.id.main_wendu_value_tv));
            assertEquals("°F", text(main, R.id.main_wendu_unit_tv));
            assertEquals(CommonLib.getString(R.string.zhengchang), text(main, R.id.m_mesure_station_tv));
            assertEquals("-0.9 °F", text(main, R.id.m_bishangci_tv));
            // both reloads (the screen's and the queue's) leave each record once
            for (int k = 0; k < 25; k++) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(2, ((ListView) main.findViewById(R.id.main_lv)).getAdapter().getCount());
            // Reads user 1's first page of 50 records back from the server to prove the reading
            // was stored.
            String records = post(base + "/ftbc/temperature/get/page/data", "{\"userId\":1,\"startIndex\":1,\"pageSize\":50}");
            assertTrue(records, records.contains("36.5"));
        } finally {
            EventBus.getDefault().unregister(notices);
        }
    }

    /** User 1 registered on the server, with one record: 37.0 °C in the ear. */
    private void userWithOneRecord() throws Exception {
        // Registration needs the code the server recorded for this email, which lastCode returns.
        post(base + "/ftbc/user/send/validate/code", "{\"email\":\"ann@example.org\",\"type\":1}");
        String code = BackendServer.lastCode("ann@example.org");
        post(base + "/ftbc/user/register", "{\"nickName\":\"ann\",\"email\":\"ann@example.org\",\"password\":\"pw123456\",\"code\":\"" + code + "\"}");
        post(base + "/ftbc/temperature/upload", "{\"userId\":1,\"temperature\":37.0,\"tempType\":1,\"testDate\":\"2020-01-01 08:00:00\"}");
    }

    /**
     * Any body not starting with resultCode 0 fails the test, with the body as the message. The \A
     * delimiter makes Scanner return the whole stream as one token.
     */
    private static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(body, body.startsWith("{\"resultCode\":0"));
        return body;
    }

    @Test
    public void aVisitorsReadingsAreShownOnlyOnTheScreenNeverUploaded() throws Exception {
        userWithOneRecord(); // the host
        TAppConfig.isVisitorModel = true;
        MainActivity main = mainWithThermometer("Belter_TP");
        thermometer.notify(frame(0xFF, 0, 0x0E, 0x42)); // 36.50 °C
        // The first visitor reading shows "--" for the change even though the host has a record,
        // so the host's history is not compared.
        assertEquals("36.5", text(main, R.id.main_wendu_value_tv));
        assertEquals("--", text(main, R.id.m_bishangci_tv));
        Thread.sleep(1100); // a second reading within a second is dropped as a repeat
        thermometer.notify(frame(0xFF, 0, 0x0E, 0x6B)); // 36.91 °C
        assertEquals("36.9", text(main, R.id.main_wendu_value_tv));
        // 36.91 − 36.50 = 0.41, shown to one decimal as 0.4, in °C because this test sets no unit.
        assertEquals("0.4 °C", text(main, R.id.m_bishangci_tv));
        MainHisLvAdapter list = (MainHisLvAdapter) ((ListView) main.findViewById(R.id.main_lv)).getAdapter();
        for (int k = 0; k < 25; k++) {
            idle();
            Thread.sleep(20);
        }
        // Only the two visitor readings are listed, newest first, so the 36.91 reading comes
        // first.
        assertEquals(2, list.getCount());
        assertEquals(36.91f, list.getDatas().get(0).temperature, 0.001f);
        assertFalse(CommonLib.getString(R.string.shchchg).equals(ShadowToast.getTextOfLatestToast()));
        String records = post(base + "/ftbc/temperature/get/page/data", "{\"userId\":1,\"startIndex\":1,\"pageSize\":50}");
        // The host's stored records contain neither visitor value.
        assertFalse(records, records.contains("36.5") || records.contains("36.9"));
    }

    @Test
    public void theUnitIsWrittenOnConnectAndOnSwitchAndTheDevicesNoticeClosesUnitSwitch() {
        mainWithThermometer("Belter_TP");
        // No unit is stored in this test, so the connection writes the °C frame.
        assertArrayEquals(UNIT_C, thermometer.lastWritten());

        SettingActivity setting = open(SettingActivity.class);
        assertEquals("°C", text(setting, R.id.st_unit_switch_tv));
        UnitSwitchActivity unitSwitch = open(UnitSwitchActivity.class);
        unitSwitch.f(null);
        unitSwitch.findViewById(R.id.top_tv2).performClick();
        idle();
        // The click in UnitSwitchActivity writes the °F frame to the device.
        assertArrayEquals(UNIT_F, thermometer.lastWritten());

        // The device's reply is taken while UnitSwitchActivity is open. It raises the toast and
        // finishes that screen, and SettingActivity, still alive beneath it, shows the new unit.
        thermometer.notify(frame(0xDD, 0xFF, 0, 0));
        assertEquals(CommonLib.getString(R.string.qhdwchg), ShadowToast.getTextOfLatestToast());
        assertTrue(unitSwitch.isFinishing());
        assertEquals("°F", text(setting, R.id.st_unit_switch_tv));
    }

    @Test
    public void eThermometerErrorOneShowsTooLowAndAPowerOffNoticeIsTaken() {
        mainWithThermometer("e-Thermometer");
        String tooLow = CommonLib.getString(R.string.str_wenduguodi);
        // An error byte of 0x02 must not raise the too-low toast, and only 0x01 does.
        thermometer.notify(0xEE, 0x02);
        assertFalse(tooLow.equals(ShadowToast.getTextOfLatestToast()));
        thermometer.notify(0xEE, 0x01);
        assertEquals(tooLow, ShadowToast.getTextOfLatestToast());

        thermometer.notify(0xF0, 0xFF);
        boolean taken = false;
        // Looks through every log line under MainActivity.TAG for the marker text, since the
        // notice leaves no visible trace.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            taken |= item.msg.contains("关机");
        }
        assertTrue("MainActivity took the power-off notice", taken);
    }

    @Test
    public void aDroppedConnectionShowsUnconnectedAndScansAgainUntilMainIsLeft() {
        MainActivity main = mainWithThermometer("Belter_TP");
        BluetoothGatt first = thermometer.gatt();
        // The fake scanner still holds the scan result, so the rescan after the drop reaches the
        // same device and opens a second GATT.
        shadowOf(dev).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertEquals(R.drawable.ic_bl_unconnect, iconOf(main));
        assertTrue(shadowOf(first).isClosed());
        // the new scan found the thermometer, still advertising, and connects to it again
        assertEquals(2, shadowOf(dev).getBluetoothGatts().size());
        BluetoothGatt second = shadowOf(dev).getBluetoothGatts().get(1);

        // Destroying MainActivity must close the second connection and stop scanning. After 30 s
        // of fake time, no third GATT appears and no scan callback remains.
        controllers.get(0).pause().stop().destroy();
        assertTrue(shadowOf(second).isClosed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("no scan after leaving", 2, shadowOf(dev).getBluetoothGatts().size());
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void bluetoothOffAtStartAsksToTurnItOnAndTurningOffIsShown() {
        shadowOf(adapter).setEnabled(false);
        MainActivity main = open(MainActivity.class);
        boolean asked = false;
        Intent started;
        // Drains every activity start, because the enable request need not be the last one.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            asked |= BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(started.getAction());
        }
        assertTrue("asked to turn Bluetooth on", asked);

        // STATE_TURNING_OFF must not raise the Bluetooth-off toast, and only STATE_OFF does.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        idle();
        assertFalse(CommonLib.getString(R.string.close_blue_tip).equals(ShadowToast.getTextOfLatestToast()));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(CommonLib.getString(R.string.close_blue_tip), ShadowToast.getTextOfLatestToast());
    }
}
