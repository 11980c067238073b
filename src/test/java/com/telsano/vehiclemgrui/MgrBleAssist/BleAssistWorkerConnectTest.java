/*
 * Drives BleAssistWorkerConnect directly against a shadow device, without the manager. Each test
 * begins a connect, registers the services the fob should offer on the GATT the worker opened, and
 * simulates the connection change. The worker reacts without the looper being idled. The listener
 * writes each callback into events, so the order of the begin, write and end reports is checked as
 * text. The tests cover a full session, a disconnect that is never answered, a device lacking the
 * key service, and a connect reported with status 133.
 */
package com.telsano.vehiclemgrui.MgrBleAssist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The Bluetooth assistant's link to its key fob, over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BleAssistWorkerConnectTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final List<String> events = new ArrayList<>();
    /**
     * Each callback records its name and, where it has one, its boolean result.
     */
    private final BleAssistWorkerConnect.IOLBLEConnectListen listener = new BleAssistWorkerConnect.IOLBLEConnectListen() {
        @Override
        public void onBegined(BleAssistWorkerConnect connect, boolean val) {
            events.add("begined " + val);
        }

        @Override
        public void onWrited(BleAssistWorkerConnect connect, boolean val) {
            events.add("writed " + val);
        }

        @Override
        public void onEnded(BleAssistWorkerConnect connect) {
            events.add("ended");
        }

        @Override
        public void onRssiChanged(BleAssistWorkerConnect connect) {
            events.add("rssi");
        }
    };

    private BleAssistConnectParam param;
    private BleAssistWorkerConnect worker;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        param = new BleAssistConnectParam();
        // The worker gets the application context and the application's adapter, and a fresh one
        // is built for each test.
        worker = new BleAssistWorkerConnect(ctx, adapter);
        device = adapter.getRemoteDevice(ADDRESS);
    }

    /**
     * Returns the characteristic so a test can set values on it and pass it to the worker as a
     * notification.
     */
    private BluetoothGattCharacteristic offer(BluetoothGatt gatt, String service, String characteristic) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristic),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        s.addCharacteristic(c);
        shadowOf(gatt).addDiscoverableService(s);
        return c;
    }

    private BluetoothGatt onlyGatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Exactly one GATT per test shows that begin opened a single connection.
        assertEquals(1, gatts.size());
        return gatts.get(0);
    }

    @Test
    public void connectsToAFobWithBothServicesAndBuffersItsKeyPresses() {
        assertTrue(worker.begin(ADDRESS, param, listener));
        assertEquals(BleAssistWorkerConnect.STATE_CONNECTING, worker.getState());
        // a second connect is refused while the first one runs
        assertFalse(worker.begin(ADDRESS, param, listener));

        BluetoothGatt gatt = onlyGatt();
        BluetoothGattCharacteristic key = offer(gatt, param.mUuidServiceKeyState, param.mUuidCharacteristicReadKeyStateWatch);
        offer(gatt, param.mUuidServiceImmediateAlert, param.mUuidCharacteristicWriteImmediateAlert);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // No looper idling is needed: the state is CONNECTED as soon as the simulated change
        // returns.
        assertEquals(BleAssistWorkerConnect.STATE_CONNECTED, worker.getState());
        assertEquals("[begined true]", events.toString());
        assertEquals(ADDRESS, worker.getConnectDeviceInfo().mAddress);

        // two presses arrive; the owner drains them in order, with their arrival times
        key.setValue(new byte[] {1});
        // The changed characteristic is handed to the worker as its GATT callback would hand it;
        // the first notice carries one byte, the second two.
        worker.onCharacteristicChanged(gatt, key);
        key.setValue(new byte[] {1, 1});
        worker.onCharacteristicChanged(gatt, key);
        byte[] bytes = new byte[20];
        long[] times = new long[20];
        // Both notices are drained together: 1 + 2 = 3 bytes, each with its arrival time at the
        // same index of the parallel array.
        assertEquals(3, worker.fillByte(bytes, times));
        assertArrayEquals(new byte[] {1, 1, 1}, java.util.Arrays.copyOf(bytes, 3));
        assertTrue(times[0] > 0 && times[2] >= times[0]);
        // A second drain finds the buffer empty.
        assertEquals(0, worker.fillByte(bytes, times));

        // the warning command goes to the immediate-alert characteristic, and its write is confirmed
        assertTrue(worker.enableWarn(true));
        assertArrayEquals(BleAssistWorkerConnect.DATA_ALERT_ENABLE_WARN, shadowOf(gatt).getLatestWrittenBytes());
        // as the alert level: 2 rings the fob
        assertArrayEquals(new byte[] {2}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("[begined true, writed true]", events.toString());

        // ending waits for the fob to drop the link, then tells the owner
        assertTrue(worker.end());
        // end() only starts the disconnect; the state stays DISCONNECTING until the device reports
        // the drop.
        assertEquals(BleAssistWorkerConnect.STATE_DISCONNECTING, worker.getState());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(worker.isIdle());
        assertEquals("[begined true, writed true, ended]", events.toString());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void aFobThatNeverAnswersTheDisconnectIsReleasedAfterFiveSeconds() {
        assertTrue(worker.begin(ADDRESS, param, listener));
        BluetoothGatt gatt = onlyGatt();
        offer(gatt, param.mUuidServiceKeyState, param.mUuidCharacteristicReadKeyStateWatch);
        offer(gatt, param.mUuidServiceImmediateAlert, param.mUuidCharacteristicWriteImmediateAlert);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // the fob has gone out of range: no disconnect callback comes
        assertTrue(worker.end());
        // Five seconds on the main looper let the worker's release run in place of the missing
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Only ended is added: no write was made, and the timeout reports the end just as a real
        // disconnect does.
        assertEquals("[begined true, ended]", events.toString());
        assertTrue(shadowOf(gatt).isClosed());
        // the owner can connect again
        assertTrue(worker.isIdle());
        assertTrue(worker.begin(ADDRESS, param, listener));
    }

    @Test
    public void refusesADeviceWithoutTheKeyService() {
        assertTrue(worker.begin(ADDRESS, param, listener));
        BluetoothGatt gatt = onlyGatt();
        offer(gatt, param.mUuidServiceImmediateAlert, param.mUuidCharacteristicWriteImmediateAlert);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // the owner hears that the link ended and that the connect failed, and may try again
        assertEquals("[ended, begined false]", events.toString());
        assertTrue(worker.isIdle());
        // Not connected, so the warning command is refused.
        assertFalse(worker.enableWarn(true));
        assertTrue(worker.begin(ADDRESS, param, listener));
    }

    @Test
    public void aConnectReportedWithStatus133IsTornDown() {
        assertTrue(worker.begin(ADDRESS, param, listener));
        BluetoothGatt gatt = onlyGatt();
        // Status 133 with a CONNECTED state is treated as a failed link. The worker ends and
        // closes the GATT, and unlike the missing-service case no begined result follows.
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_CONNECTED);
        assertEquals("[ended]", events.toString());
        assertTrue(worker.isIdle());
        assertTrue(shadowOf(gatt).isClosed());
    }
}
