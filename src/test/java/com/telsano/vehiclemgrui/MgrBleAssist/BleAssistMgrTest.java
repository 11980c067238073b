/*
 * Exercises BleAssistMgr through its listener interface, which this test class implements itself.
 * Every callback appends a label to heard, and the tests compare heard's text with the expected
 * sequence. setUp enables the shadow adapter, initializes the app and idles the main looper before
 * taking the manager, and tearDown detaches the listener and closes the frame. The tests cover
 * reconnecting a bound fob after a restart, searching then connecting and retrying, resolving
 * key-press times into click types, and passing clicks on only while a fob is bound.
 */
package com.telsano.vehiclemgrui.MgrBleAssist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.syrozo.SDKVehicleMgr;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The Bluetooth assistant as its screens use it: open, search, connect, and the fob's key clicks. */
@RunWith(RobolectricTestRunner.class)
public class BleAssistMgrTest implements BleAssistMgr.OnListen {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final List<String> heard = new ArrayList<>();
    private BleAssistMgr mgr;
    private BluetoothAdapter adapter;

    /** The app starts as its main screen starts it; the assistant opens once the frame is ready. */
    @Before
    public void setUp() {
        adapter = ((BluetoothManager) VehicleMgrApp.mApp.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Enabled before initApp, so the assistant starts with Bluetooth on.
        shadowOf(adapter).setEnabled(true);
        VehicleMgrApp.mApp.initApp();
        // Runs the work initApp posted to the main looper before the manager is used.
        shadowOf(Looper.getMainLooper()).idle();
        mgr = BleAssistMgr.instance();
        mgr.addOnListen(this);
    }

    /** Stopping the frame closes the assistant too. */
    @After
    public void tearDown() {
        mgr.removeOnListen(this);
        SDKVehicleMgr.uninit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartOpensTheAssistantWhichReconnectsTheBoundFob() {
        SDKVehicleMgr.uninit();
        shadowOf(Looper.getMainLooper()).idle();
        // With the frame closed there is no connect worker, and connect refuses.
        assertNull(BleAssistMgr.getWorkerConnect(mgr));
        assertFalse(mgr.connect(new BleAssistConnectParam(), ADDRESS));

        // started again with a fob bound, it connects to it five seconds after the frame is ready
        mgr.setBindBleAssistDevice("fob", ADDRESS);
        VehicleMgrApp.mApp.initApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(BleAssistMgr.getWorkerConnect(mgr));
        // Right after the start the bound fob is not yet being connected; only after the main
        // looper advances five seconds is exactly one GATT opened to its address.
        assertFalse(mgr.isConnecting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(mgr.isConnecting());
        assertEquals(1, shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().size());
        assertTrue(mgr.disconnect());
        mgr.setBindBleAssistDevice("", "");
    }

    @Test
    public void searchListsTheFobThenConnectingReportsIt() {
        mgr.beginSearch(new BleAssistConnectParam());
        BluetoothDevice fob = adapter.getRemoteDevice(ADDRESS);
        // The search lists only devices that carry the app's fob name, so the shadow device is
        // given that name.
        shadowOf(fob).setName(VehicleMgrApp.mApp.getString(R.string.BleAssistDeviceName));
        // The sighting is fed straight into the one scan callback that the search registered.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(fob, -75, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mgr.getSearchedDeviceCnt());
        assertEquals(ADDRESS, mgr.getSearchedDeviceByIdx(0).mAddress);
        assertEquals("[search]", heard.toString());

        // connecting ends the search and reports the fob once its services are found
        BleAssistConnectParam param = new BleAssistConnectParam();
        assertTrue(mgr.connect(param, ADDRESS));
        // No scan callbacks remain registered, so connect stopped the search.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertTrue(mgr.isConnecting());
        BluetoothGatt gatt = shadowOf(fob).getBluetoothGatts().get(0);
        offer(gatt, param.mUuidServiceKeyState, param.mUuidCharacteristicReadKeyStateWatch);
        // Both services must be in place before the link comes up; the worker test shows that a
        // fob lacking the key service is refused.
        offer(gatt, param.mUuidServiceImmediateAlert, param.mUuidCharacteristicWriteImmediateAlert);
        shadowOf(fob).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mgr.isConnected());
        assertEquals(ADDRESS, mgr.getConnectedDevice().mAddress);
        assertEquals("[search, connected true]", heard.toString());

        // a wanted link that drops is retried; disconnect() gives it up
        shadowOf(fob).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mgr.isConnected());
        assertTrue(mgr.isConnecting());
        assertTrue(mgr.disconnect());
        assertFalse(mgr.isConnecting());
    }

    @Test
    public void keyPressesCloseTogetherMakeADoubleClick() {
        // MyWatchKeyStatWorker is an inner class, so it is built on the manager instance; its
        // clickTimes list is filled by hand with press times in milliseconds.
        BleAssistMgr.MyWatchKeyStatWorker watcher = mgr.new MyWatchKeyStatWorker();
        long now = System.currentTimeMillis();
        // the first press is too recent: wait for a possible second one
        watcher.clickTimes.add(now - 200);
        // 0 is the undecided result.
        assertEquals(0, watcher.resolveClickType());
        watcher.clickTimes.clear();

        watcher.clickTimes.add(now - 1500);
        watcher.clickTimes.add(now - 1100);
        // Two presses 400 ms apart, the later one 1100 ms old, resolve to 2, a double click, and
        // the resolved presses are removed.
        assertEquals(2, watcher.resolveClickType());
        assertTrue(watcher.clickTimes.isEmpty());

        watcher.clickTimes.add(now - 3000);
        watcher.clickTimes.add(now - 1500);
        // Presses 1500 ms apart are too far apart for a double, so the result is 1, a single
        // click.
        assertEquals(1, watcher.resolveClickType());
    }

    @Test
    public void keyClicksReachTheScreensOnlyWhileAFobIsBound() {
        mgr.notifyKeyStatOnClick();
        // With no fob bound, notifyKeyStatOnClick reaches no listener.
        assertTrue(heard.isEmpty());
        mgr.setBindBleAssistDevice("fob", ADDRESS);
        mgr.notifyKeyStatOnClick();
        mgr.notifyKeyStatOnDoubleClick();
        assertEquals("[click, double click]", heard.toString());
        mgr.setBindBleAssistDevice("", "");
    }

    /**
     * Registers one primary service with one readable, writable, notifying characteristic as
     * discoverable on the shadow GATT.
     */
    private static void offer(BluetoothGatt gatt, String service, String characteristic) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(characteristic),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(s);
    }

    @Override
    public void onSearchUpdate(BleAssistMgr mgr) {
        heard.add("search");
    }

    @Override
    public void onConnected(BleAssistMgr mgr, boolean isOlderDisconnect) {
        heard.add("connected " + isOlderDisconnect);
    }

    @Override
    public void onDisconnected(BleAssistMgr mgr) {
        heard.add("disconnected");
    }

    @Override
    public void onKeyStatOnClick(BleAssistMgr mgr) {
        heard.add("click");
    }

    @Override
    public void onKeyStatOnDoubleClick(BleAssistMgr mgr) {
        heard.add("double click");
    }

    @Override
    public void onRssiChanged(BleAssistMgr mgr) {
        heard.add("rssi");
    }
}
