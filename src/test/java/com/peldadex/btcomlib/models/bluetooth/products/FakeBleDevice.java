/*
 * Plays a BLE peripheral on Robolectric's Bluetooth shadows. It makes a manager connect to an
 * address, takes the gatt that connection opened, offers one primary service with a notify
 * characteristic and a write characteristic, and reports the link as connected. Tests then push
 * notifications through the gatt callback and read the last bytes written to the gatt. Each step
 * that hands work to the app idles the main looper afterwards, so callbacks the manager posted
 * have run before the test asserts.
 */
package com.peldadex.btcomlib.models.bluetooth.products;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.peldadex.btcomlib.models.bluetooth.base.BaseManager;

import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device played through Robolectric's Bluetooth shadows: a manager connects to it, the test
 * sends notifications and reads what the manager wrote.
 */
public class FakeBleDevice {
    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic receive;

    public FakeBleDevice(BaseManager manager, String address, String service, String receiveUuid, String sendUuid) {
        this(connect(manager, address), service, receiveUuid, sendUuid);
    }

    /**
     * Plays a device that the app has just started to connect to: it offers the service and
     * accepts the connection.
     */
    public FakeBleDevice(BluetoothDevice device, String service, String receiveUuid, String sendUuid) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest gatt is the one the latest connect opened. If none was opened, get(-1)
        // throws.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        receive = new BluetoothGattCharacteristic(UUID.fromString(receiveUuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // This is the standard client characteristic configuration descriptor, which a manager
        // writes to turn on notifications for the receive characteristic.
        receive.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(receive);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(sendUuid), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).allowCharacteristicNotification(receive);
        // Reporting the connection fires the manager's connection callback, and idling then runs
        // whatever it posted in response.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static BluetoothDevice connect(BaseManager manager, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        manager.connectDevice(device);
        // Idles so that any connect work the manager posted to the main thread has run before the
        // constructor reads the gatt list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return device;
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    public BluetoothGattCharacteristic receive() {
        return receive;
    }

    /**
     * The device notifies bytes; the main looper then runs what they posted.
     */
    public void notify(byte[] bytes) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, receive, bytes);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public void notify(int... values) {
        notify(bytes(values));
    }

    public static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        // Keeps only the low eight bits of each value, so 0xff becomes -1 and 0x100 becomes 0.
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    /**
     * The last frame the manager wrote, after its send queue ran.
     */
    public byte[] lastWritten() {
        // Advancing the looper clock by one second lets sends the manager queued with a delay go
        // out before the latest write is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return shadowOf(gatt).getLatestWrittenBytes();
    }
}
