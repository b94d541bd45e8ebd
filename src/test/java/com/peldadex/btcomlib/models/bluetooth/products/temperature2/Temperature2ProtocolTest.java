/*
 * Drives Temperature2BytesAnalysis, Temperature2BytesMake, Temperature2Manager, TgManager and
 * BytesUtils under Robolectric with shadowed Bluetooth objects. Every callback from the analyser
 * or the manager goes to a Recorder, which turns it into a short string in the shared events list,
 * so a test can assert on the exact order and content of what came out. Frames are built by
 * frame() and passed through feed(), which idles the main looper after each one. The manager tests
 * instead serve a GATT service with serveThermometer and push notifications through the shadow's
 * callback. Timing checks rely on the Robolectric clock moving only when the looper is idled for a
 * duration.
 */
package com.peldadex.btcomlib.models.bluetooth.products.temperature2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.peldadex.btcomlib.models.bluetooth.bean.ProductStyle;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.bean.TemMesureResult2His;
import com.peldadex.btcomlib.models.bluetooth.products.temperature2.interfaces.Temperature2MesureResult;
import com.peldadex.btcomlib.utils.BytesUtils;
import com.peldadex.temperaturegun.model.TgManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the thermometer jobs rest on: which frames the analyser takes, the frames the app
 * writes, the send gap, the name match of the scan and the byte orders of BytesUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class Temperature2ProtocolTest {
    /**
     * 16-bit Bluetooth UUIDs on the standard base: fff3 is notified, fff4 is written, and 2902 is
     * the Client Characteristic Configuration descriptor that turns notifications on.
     */
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID RX = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    static final UUID TX = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Filled by Recorder in call order; setUp hands this list to a new analyser before each test.
     */
    private final List<String> events = new ArrayList<>();
    private Temperature2BytesAnalysis analysis;

    @Before
    public void setUp() {
        analysis = new Temperature2BytesAnalysis();
        analysis.setTemperature2MeasureCallback(new Recorder(events));
    }

    /** A Belter_TP frame: 15 bytes, command in byte 4. */
    public static byte[] frame(int cmd, int b5, int b6, int b7) {
        // Every byte except 4 to 7 stays zero; the 14- and 16-byte copies below are dropped, so
        // only 15-byte frames are shown to be accepted.
        byte[] f = new byte[15];
        f[4] = (byte) cmd;
        f[5] = (byte) b5;
        f[6] = (byte) b6;
        f[7] = (byte) b7;
        return f;
    }

    private void feed(byte[] data) {
        analysis.resultAnalysis(data);
        // Idling runs whatever the analyser posted to the main looper, so a frame's events are in
        // the list before the next feed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void belterFramesOfWrongLengthUnknownCommandOrUnknownNameAreDropped() {
        // Without a connected name the analyser ignores even a valid reading.
        feed(frame(0xFF, 0, 0x0E, 0x42)); // no device name yet
        analysis.setConnectedBluetoothName("Belter_TP");
        feed(Arrays.copyOf(frame(0xFF, 0, 0x0E, 0x42), 14));
        feed(Arrays.copyOf(frame(0xFF, 0, 0x0E, 0x42), 16));
        // 0x11 is not a command the analyser acts on, so it reports nothing.
        feed(frame(0x11, 0, 0x0E, 0x42));
        assertEquals(new ArrayList<String>(), events);

        feed(frame(0xFF, 1, 0x0E, 0x42));
        // Byte 5 comes through as com_2, here 1.
        assertEquals(Arrays.asList("result 36.5 com_2=1"), events);
    }

    @Test
    public void aSecondReadingWithinOneSecondIsDropped() {
        analysis.setConnectedBluetoothName("Belter_TP");
        feed(frame(0xFF, 0, 0x0E, 0x42));
        // The test clock does not move between feeds, so this second reading, with different
        // bytes, falls inside the one-second window and is dropped.
        feed(frame(0xFF, 0, 0x0E, 0x74));
        // the e-Thermometer path shares the same one-second window
        analysis.setConnectedBluetoothName("e-Thermometer");
        feed(new byte[]{(byte) 0xFF, 0, 0x01, 0x6D});
        assertEquals(Arrays.asList("result 36.5 com_2=0"), events);
    }

    @Test
    public void belterNoticesAndErrorsReachTheCallback() {
        analysis.setConnectedBluetoothName("Belter_TP");
        // Under command 0xDD, byte 5 picks the notice: FF is unit set, FE is history done, FD is
        // the version taken from byte 6, and FC is power off; 0x01 gives nothing. Under 0xEE, byte
        // 5 is the error code, reported together with the device name.
        feed(frame(0xDD, 0xFF, 0, 0));
        feed(frame(0xDD, 0xFE, 0, 0));
        feed(frame(0xDD, 0xFD, 7, 0));
        feed(frame(0xDD, 0xFC, 0, 0));
        feed(frame(0xDD, 0x01, 0, 0));
        feed(frame(0xEE, 3, 0, 0));
        assertEquals(Arrays.asList("unitSet", "hisFinish", "version 7", "powerOff", "error Belter_TP 3"), events);
    }

    @Test
    public void eThermometerReadingErrorAndPowerOff() {
        analysis.setConnectedBluetoothName("e-Thermometer");
        // In the second name's format the frames are shorter than 15 bytes: EE with a code is an
        // error, F0 FF is power off, F0 with another value is ignored, and a 3-byte FF frame is
        // too short to be a reading.
        feed(new byte[]{(byte) 0xEE, 0x01});
        feed(new byte[]{(byte) 0xF0, (byte) 0xFF});
        feed(new byte[]{(byte) 0xF0, 0x01});
        feed(new byte[]{(byte) 0xFF, 0, 0x01});
        feed(new byte[]{(byte) 0xFF, 0, 0x01, 0x6D});
        assertEquals(Arrays.asList("error e-Thermometer 1", "powerOff", "result 36.5 com_2=0"), events);
    }

    @Test
    public void writtenFramesHaveTheShapeTheDeviceUses() {
        Temperature2BytesMake make = new Temperature2BytesMake();
        // The acknowledgement is a reading-command frame whose data bytes are all zero.
        assertArrayEquals(frame(0xFF, 0, 0, 0), make.getReceiveSuccessAck());
        // the unit command is the "unit" notice (DD FF) the device answers with, byte 6 the unit
        assertArrayEquals(frame(0xDD, 0xFF, 0, 0), make.setUnitC());
        assertArrayEquals(frame(0xDD, 0xFF, 1, 0), make.setUnitF());
    }

    @Test
    public void managerListensOnFff3AndSpacesQueuedWritesByTheGap() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice dev = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dev).setName("Belter_TP");
        Temperature2Manager manager = new Temperature2Manager(RuntimeEnvironment.getApplication());
        manager.setTemperature2MeasureCallback(new Recorder(events));
        manager.connectDevice(dev);
        // nothing is sent before the device is connected
        assertTrue(!manager.addSendMsg(new byte[]{1}));
        // connectDevice opened exactly one GATT on the device. The service is added to it before
        // the connection change, so discovery after connecting finds fff0.
        BluetoothGatt gatt = shadowOf(dev).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic rx = serveThermometer(gatt);
        // Reporting the connection as made starts the manager's connect path; by the asserts it
        // has found the service and written the enable-notification value to fff3's descriptor.
        shadowOf(dev).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(manager.isConnect());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, rx.getDescriptor(CCC).getValue());

        manager.setConnectedBluetoothName("Belter_TP");
        // The notification goes straight through the GATT callback, as the device would send it on
        // fff3.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx, frame(0xFF, 0, 0x0E, 0x42));
        // Two writes are queued back to back: the acknowledgement goes out at once and the unit
        // command waits for the send gap.
        manager.sendReceiveSuccessACK();
        manager.setUnitF();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("result 36.5 com_2=0"), events);
        assertArrayEquals(frame(0xFF, 0, 0, 0), shadowOf(gatt).getLatestWrittenBytes());
        // At 400 ms the unit command is still held back; by 500 ms it has been written, so the gap
        // ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertArrayEquals(frame(0xFF, 0, 0, 0), shadowOf(gatt).getLatestWrittenBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertArrayEquals(frame(0xDD, 0xFF, 1, 0), shadowOf(gatt).getLatestWrittenBytes());

        // a notification on another characteristic is not the thermometer's data
        BluetoothGattCharacteristic other = gatt.getService(SERVICE).getCharacteristic(TX);
        // Only fff3 notifications reach the analyser; had this power-off notice been handled,
        // events would hold two entries.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, other, frame(0xDD, 0xFC, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void tgManagerConnectsOnlyToAThermometerName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // the match goes both ways: the name holds "Belter_TP"/"e-Thermometer", or is part of it
        String[] names = {"Scale-01", "Belter_TP2", "Belter", "e-Thermometer", "Thermo", "BPM"};
        // 1 where the manager opened a GATT to that device after seeing it in the scan, 0 where it
        // skipped the device.
        int[] expected = {0, 1, 1, 1, 1, 0};
        List<BluetoothDevice> devices = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice d = adapter.getRemoteDevice("00:11:22:33:44:0" + i);
            shadowOf(d).setName(names[i]);
            devices.add(d);
            // Each device is added as a scan result with RSSI -50 and no scan record.
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(d, null, -50, 0L));
        }
        TgManager tg = new TgManager(RuntimeEnvironment.getApplication());
        // startWork is expected to scan and connect to every matching name; idling the looper lets
        // the scan results and the connects run.
        tg.startWork();
        shadowOf(Looper.getMainLooper()).idle();
        int[] gatts = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            gatts[i] = shadowOf(devices.get(i)).getBluetoothGatts().size();
        }
        // The manager is shut down before the assert, so it stops even when the counts differ.
        tg.exitTgManager();
        assertArrayEquals(expected, gatts);
    }

    @Test
    public void bytesUtilsByteOrders() {
        // The high byte comes first and the result is unsigned: 0xFF, 0xFE gives 65534, not a
        // negative number.
        assertEquals(0x1234, BytesUtils.getIntFrom2Byte((byte) 0x12, (byte) 0x34));
        assertEquals(0xFFFE, BytesUtils.getIntFrom2Byte((byte) 0xFF, (byte) 0xFE));
        // OTA writes {hl[1], hl[0]} (low byte first) and reads the count back as (hl[0], hl[1])
        byte[] hl = BytesUtils.getHLint(0x1234);
        assertArrayEquals(new byte[]{0x12, 0x34}, hl);
        assertEquals(0x1234, BytesUtils.getIntFrom2Byte(hl[0], hl[1]));
        // Dj8: byte 3 carries the packet count in its high nibble and the index in its low one
        assertArrayEquals(new byte[]{0x0A, 0x05}, BytesUtils.getHLByte((byte) 0xA5));
        assertEquals(0xA5, BytesUtils.getByteFrom2Byte((byte) 0x0A, (byte) 0x05));
        // BPM: bit 0 unit, bit 5 station
        assertEquals(1, BytesUtils.getByteHLByIndex((byte) 0x21, 0));
        assertEquals(0, BytesUtils.getByteHLByIndex((byte) 0x21, 1));
        assertEquals(1, BytesUtils.getByteHLByIndex((byte) 0x21, 5));
        // Dj8 UTC seconds go little-endian: 0x12345678 is sent as 78 56 34 12
        assertEquals(0x12345678L, BytesUtils.getLongFromBytes(new byte[]{0x78, 0x56, 0x34, 0x12}));
        // The four bytes are read as unsigned, so four 0xFF bytes give 4294967295 rather than -1.
        assertEquals(0xFFFFFFFFL, BytesUtils.getLongFromBytes(new byte[]{-1, -1, -1, -1}));
        // Each byte is printed as two upper-case hex digits, and the bytes are joined by one
        // space.
        assertEquals("0F A0", BytesUtils.bytes2HexStr(new byte[]{0x0F, (byte) 0xA0}));
    }

    /** The thermometer's service: notify on fff3 (with its CCC descriptor), write on fff4. */
    static BluetoothGattCharacteristic serveThermometer(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        rx.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Registering the service as discoverable makes service discovery on this GATT return it,
        // and allowing notification lets the manager's setCharacteristicNotification on fff3
        // succeed.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(rx);
        return rx;
    }

    /**
     * Records each data callback as a string; the connection callbacks record nothing, so events
     * hold only what the thermometer reported.
     */
    static class Recorder implements Temperature2MesureResult {
        final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        public void onConnected(ProductStyle p, BluetoothDevice d) {
        }

        public void onConnecting(ProductStyle p, BluetoothDevice d) {
        }

        public void onDisConnected(ProductStyle p) {
        }

        public void mesureResult(TemMesureResult2 r) {
            // Reading entries carry the temperature and com_2, so tests can tell readings apart by
            // byte 5.
            events.add("result " + r.temperature + " com_2=" + r.com_2);
        }

        public void mesureHisResult(TemMesureResult2His r) {
            events.add("his " + r.temperature);
        }

        public void error(String name, int code) {
            events.add("error " + name + " " + code);
        }

        public void onDevicePoweroff() {
            events.add("powerOff");
        }

        public void setUnitSuccess() {
            events.add("unitSet");
        }

        public void getHisDataFinish() {
            events.add("hisFinish");
        }

        public void getVersion(int v) {
            events.add("version " + v);
        }
    }
}
