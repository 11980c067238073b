/*
 * Feeds sightings straight into BleAssistWorkerSearch.onLeScan and checks its result list. Only
 * devices whose name carries the app's fob name are listed, once per address and with their latest
 * signal, and the update listener fires once per accepted sighting. After end the list is kept but
 * takes no new sightings, clearSearchRet empties it, and a new begin searches again.
 */
package com.telsano.vehiclemgrui.MgrBleAssist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Bluetooth assistant's search for key fobs, fed by Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BleAssistWorkerSearchTest {
    /**
     * JUnit makes a new test instance for each test, so the count starts at zero.
     */
    private int updates = 0;

    @Test
    public void listsEachFobOnceAndKeepsItsLatestSignal() {
        Context ctx = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BleAssistWorkerSearch worker = new BleAssistWorkerSearch(ctx, adapter);
        BleAssistWorkerSearch.IOLBLESearchListen listen = new BleAssistWorkerSearch.IOLBLESearchListen() {
            @Override
            public void onUpdate(BleAssistWorkerSearch w) {
                updates++;
            }
        };
        String fobName = ctx.getString(R.string.BleAssistDeviceName);
        BluetoothDevice fob = device(adapter, "00:11:22:33:44:55", fobName + " 01");
        BluetoothDevice other = device(adapter, "00:11:22:33:44:66", "Headset");

        assertTrue(worker.begin(new BleAssistConnectParam(), listen));
        // A second begin is refused while the first search runs.
        assertFalse(worker.begin(new BleAssistConnectParam(), listen));
        worker.onLeScan(fob, -75, new byte[0]);
        worker.onLeScan(other, -40, new byte[0]);
        // The fob is seen twice and the headset once: one entry, two updates, and the later -40
        // replaces the first -75.
        worker.onLeScan(fob, -40, new byte[0]);

        assertEquals(1, worker.getSearchRet().size());
        BleAssistDeviceInfo found = worker.getSearchRet().get(0);
        assertEquals("00:11:22:33:44:55", found.mAddress);
        assertEquals(-40, found.mRssi);
        // A signal of -40 maps to intensity 100; -90, further down, maps to 20.
        assertEquals(100, found.mSignalIntensity);
        assertEquals(2, updates);

        // after the end the list stays, and new sightings are not added
        assertTrue(worker.end());
        worker.onLeScan(device(adapter, "00:11:22:33:44:77", fobName + " 02"), -60, new byte[0]);
        assertEquals(1, worker.getSearchRet().size());
        // Clearing is separate from ending; end alone kept the entry.
        worker.clearSearchRet();
        assertEquals(0, worker.getSearchRet().size());

        // a new search starts from an empty list
        assertTrue(worker.begin(new BleAssistConnectParam(), listen));
        worker.onLeScan(fob, -90, new byte[0]);
        assertEquals(1, worker.getSearchRet().size());
        assertEquals(20, worker.getSearchRet().get(0).mSignalIntensity);
    }

    /**
     * Names the shadow device, since the name is what the search matches against.
     */
    private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }
}
