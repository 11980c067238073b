/*
 * Scans for BLE devices whose name contains a name taken from string resources, keeping one entry
 * per address with its latest RSSI and notifying the listener on each new device or RSSI change.
 * begin() clears earlier results and starts the LE scan; end() stops it and drops the listener and
 * param. As a GATT callback it also probes connections: while scanning it discovers services, adds
 * the device if the key-state and immediate-alert characteristics from the search param exist,
 * writes the anti-lost-disable byte, then disconnects, and the gatt is closed when the disconnect
 * is reported.
 */
package com.telsano.vehiclemgrui.MgrBleAssist;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BleAssistWorkerSearch extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {
    private static final String TAG = "BleAssistWorkerSearch";

    public interface IOLBLESearchListen {
        void onUpdate(BleAssistWorkerSearch worker);
    }

    ;

    private boolean mIsScaning = false;
    private Context mCtx;
    private BluetoothAdapter mBluetoothAdapter;
    private BleAssistConnectParam mSearchParam;
    private List<BleAssistDeviceInfo> mSearchDevices;
    private IOLBLESearchListen mListener;
    /**
     * Addresses seen in the current scan, each mapped to itself, and their last RSSI; both maps
     * are cleared only by begin().
     */
    private HashMap<String, String> mAlreadySearchDevices = new HashMap<String, String>();
    private HashMap<String, Integer> mAlreadySearchDeviceRssi = new HashMap<String, Integer>();


    public BleAssistWorkerSearch(Context ctx, BluetoothAdapter adapter) {
        mCtx = ctx;
        mBluetoothAdapter = adapter;
        mSearchDevices = new ArrayList<BleAssistDeviceInfo>();
    }

    /**
     * Adds a device only while scanning and only if its address is not yet listed, taking the RSSI
     * recorded by onLeScan when there is one. Called from onLeScan on a first sighting and from
     * onServicesDiscovered.
     */
    private synchronized void addDevice(BluetoothDevice device) {
        if (mIsScaning) {
            for (BleAssistDeviceInfo item : mSearchDevices) {
                if (item.mAddress.equals(device.getAddress())) return;
            }
            Integer rssi = mAlreadySearchDeviceRssi.get(device.getAddress());
            BleAssistDeviceInfo bleAssistDeviceInfo = new BleAssistDeviceInfo();
            bleAssistDeviceInfo.mAddress = device.getAddress();
            bleAssistDeviceInfo.mName = device.getName();
            if (rssi != null) {
                bleAssistDeviceInfo.setRssi(rssi);
            }

            mSearchDevices.add(bleAssistDeviceInfo);
            if (mListener != null) mListener.onUpdate(this);
        }
    }

    /**
     * Returns false if a scan is already running. The listener is stored after startLeScan, but
     * onLeScan is synchronized on this object, so no scan result is handled before the listener is
     * set.
     */
    public synchronized boolean begin(BleAssistConnectParam searchParam, IOLBLESearchListen listen) {
        if (mIsScaning) return false;
        mAlreadySearchDevices.clear();
        mAlreadySearchDeviceRssi.clear();
        mSearchDevices.clear();
        mSearchParam = searchParam;
        mIsScaning = true;
        mBluetoothAdapter.startLeScan(this);
        mListener = listen;
        return true;
    }

    public synchronized void clearSearchRet() {
        mSearchDevices.clear();
    }

    /**
     * Once mIsScaning is false, onLeScan and addDevice ignore results, a connected probe gatt is
     * disconnected rather than discovered, and the null param makes onServicesDiscovered skip its
     * checks.
     */
    public synchronized boolean end() {
        if (!mIsScaning) return false;
        mListener = null;
        mSearchParam = null;
        mIsScaning = false;
        mBluetoothAdapter.stopLeScan(this);
        return true;
    }

    /**
     * Returns the live list rather than a copy; scan callbacks change it under the object lock.
     */
    public List<BleAssistDeviceInfo> getSearchRet() {
        return mSearchDevices;
    }

    @Override
    public void onConnectionStateChange
            (BluetoothGatt gatt, int status, int newState) {
        // Probe gatts are only discovered while a scan runs; otherwise they are disconnected, and
        // each disconnected report closes the gatt.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            synchronized (this) {
                if (mIsScaning) {
                    gatt.discoverServices();
                } else {
                    gatt.disconnect();
                }
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close();
        }
    }


    @Override
    public synchronized void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        String ActName = device.getName();
        // The match is a substring test, so any name containing the resource string qualifies;
        // devices that report no name are skipped.
        String ToName = StaticTools.getString(mCtx, R.string.BleAssistDeviceName);
        if ((ActName != null) && ActName.contains(ToName) && mIsScaning) {
            if (mAlreadySearchDevices.get(device.getAddress()) != null) {
                mAlreadySearchDeviceRssi.put(device.getAddress(), rssi);
                Iterator<BleAssistDeviceInfo> iterator = mSearchDevices.iterator();
                while (iterator.hasNext()) {
                    BleAssistDeviceInfo item = iterator.next();
                    if (item.mAddress.equals(device.getAddress())) {
                        item.setRssi(rssi);
                        if (mListener != null) mListener.onUpdate(this);
                        return;
                    }
                }
                return;
            }

            mAlreadySearchDeviceRssi.put(device.getAddress(), rssi);
            mAlreadySearchDevices.put(device.getAddress(), device.getAddress());
            addDevice(device);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The param is read once under the lock because end() may null it on another thread while
        // the checks below run.
        BleAssistConnectParam searchParam;
        synchronized (this) {
            searchParam = mSearchParam;
        }
        if ((status == BluetoothGatt.GATT_SUCCESS) && (searchParam != null)) {
            List<BluetoothGattService> services = gatt.getServices();
            for (BluetoothGattService service : services) {
                UUID uuid = service.getUuid();
                service.toString();
                uuid.toString();
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    characteristic.getUuid().toString();
                    List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                    for (BluetoothGattDescriptor descriptor : descriptors) {
                        descriptor.getUuid().toString();
                    }
                }
            }
            BluetoothGattService keyStateService = gatt.getService(UUID.fromString(searchParam.mUuidServiceKeyState));
            BluetoothGattService immediateAlertService = gatt.getService(UUID.fromString(searchParam.mUuidServiceImmediateAlert));

            if ((keyStateService != null) && (immediateAlertService != null)) {
                BluetoothGattCharacteristic characteristicKeyState = keyStateService.getCharacteristic(UUID.fromString(searchParam.mUuidCharacteristicReadKeyStateWatch));
                BluetoothGattCharacteristic characteristicImmediateAlert = immediateAlertService.getCharacteristic(UUID.fromString(searchParam.mUuidCharacteristicWriteImmediateAlert));
                if ((characteristicKeyState != null) && (characteristicImmediateAlert != null)) {
                    // The device is added before the write, so it appears in the results even if
                    // the write cannot be queued.
                    addDevice(gatt.getDevice());

                    // The probe writes the same byte that
                    // BleAssistWorkerConnect.enableAntiLost(false) sends.
                    characteristicImmediateAlert.setValue(BleAssistWorkerConnect.DATA_ANTILOST_DISABLE);
                    if (gatt.writeCharacteristic(characteristicImmediateAlert)) {
                        // onCharacteristicWrite disconnects once the write completes.
                        return;
                    }
                }
            }
        }
        // Runs on every outcome except a queued write, which disconnects in onCharacteristicWrite,
        // so onConnectionStateChange always ends up closing the gatt.
        gatt.disconnect();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        gatt.disconnect();
    }
}
