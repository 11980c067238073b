/*
 * Runs one BLE scan at a time with no hardware filters. It keeps only devices that report a
 * non-empty name, rewrites each address for display, and reports each name and address pair once
 * per scan to a Listener. A main-looper Handler ends the scan after the timeout. Each path that
 * ends a scan, including an unavailable adapter, goes through finishScan, so the listener gets
 * onScanFinished. Scan state is guarded by the object lock, which scan callbacks also take when
 * they touch the reported set or the listener.
 */
package com.syrozo.obd_logic_frame.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syrozo.obd_logic_frame.DiagLog;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Scans for BLE devices and emits filtered deduped info.
 */
public class BleScanner {
    public interface Listener {
        void onDeviceFound(BluetoothDevice device, String displayName, String address);
        void onScanFinished();
    }

    private static final String TAG = "BleScanner";
    /**
     * Twelve seconds; the timeout Runnable calls stopScan, which reports the finish.
     */
    private static final long SCAN_TIMEOUT_MS = 12_000L;

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    /**
     * Holds dedupe keys of the form name|address. It is cleared at each startScan, so a device is
     * reported at most once per scan.
     */
    private final Set<String> mReportedKeys;

    private BluetoothLeScanner mScanner;
    private ScanCallback mScanCallback;
    private Listener mListener;
    private boolean mIsScanning;

    public BleScanner(Context context, BluetoothAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        mHandler = new Handler(Looper.getMainLooper());
        mReportedKeys = new HashSet<>();
    }

    public synchronized boolean isScanning() {
        return mIsScanning;
    }

    public synchronized void startScan(Listener listener) {
        // Stopping first notifies the previous listener, because mListener is replaced only after
        // this call.
        if (mIsScanning) {
            stopScan();
        }
        DiagLog.logScan("BLE scan started");
        mListener = listener;
        mReportedKeys.clear();

        // On these early exits mIsScanning stays false, and the new listener gets onScanFinished
        // at once, on the calling thread, before startScan returns.
        if (mAdapter == null || !mAdapter.isEnabled()) {
            DiagLog.logScan("BLE scan finished immediately: adapter unavailable or disabled");
            finishScan();
            return;
        }
        mScanner = mAdapter.getBluetoothLeScanner();
        if (mScanner == null) {
            DiagLog.logScan("BLE scan finished immediately: scanner unavailable");
            finishScan();
            return;
        }

        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                handleScanResult(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                if (results == null) return;
                for (int i = 0; i < results.size(); i++) {
                    handleScanResult(results.get(i));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                DiagLog.logScan("BLE scan FAILED errorCode=" + errorCode);
                stopScan();
            }
        };

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        mIsScanning = true;
        mScanner.startScan(null, settings, mScanCallback);
        // Removing any pending stop first keeps a single timeout, counted from this start.
        mHandler.removeCallbacks(mStopRunnable);
        mHandler.postDelayed(mStopRunnable, SCAN_TIMEOUT_MS);
    }

    public synchronized void stopScan() {
        DiagLog.logScan("BLE scan stopped");
        // The log line above is written even when no scan is running; only a running scan goes on
        // to finishScan.
        if (!mIsScanning) return;
        mHandler.removeCallbacks(mStopRunnable);
        if (mScanner != null && mScanCallback != null) {
            // Any exception from the platform stop is ignored, so the state is still reset and the
            // listener still notified.
            try {
                mScanner.stopScan(mScanCallback);
            } catch (Exception ignored) {
            }
        }
        mScanCallback = null;
        mIsScanning = false;
        finishScan();
    }

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private void finishScan() {
        DiagLog.logScan("BLE scan finished, total accepted: " + mReportedKeys.size());
        Listener listener = null;
        // When reached from startScan or stopScan, the object lock is already held and is entered
        // again here, so the listener's onScanFinished runs under that lock.
        synchronized (this) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onScanFinished();
        }
    }

    private void handleScanResult(ScanResult result) {
        if (result == null) return;
        BluetoothDevice device = result.getDevice();
        if (device == null) return;

        String name = device.getName();
        // Falls back to the name in the advertisement record when the device itself has no name.
        if ((name == null || name.length() == 0) && result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
        }

        DiagLog.logScan("BLE device seen: name=" + name + " addr=" + device.getAddress()
                + " rssi=" + result.getRssi());

        // Only a non-empty name is required.
        if (!isObdName(name)) {
            DiagLog.logScan("BLE device FILTERED OUT (empty name): name=" + name);
            return;
        }

        String displayName = name;
        String displayAddress;
        // For names containing MOBD in any case the octets are reversed, so AA:BB:CC:DD:EE:FF
        // becomes FF-EE-DD-CC-BB-AA; other names give AA-BB-CC-DD-EE-FF.
        if (containsIgnoreCase(displayName, "MOBD")) {
            displayAddress = reverseAddress(device.getAddress());
        } else {
            displayAddress = formatAddress(device.getAddress());
        }

        String dedupeKey = displayName + "|" + displayAddress;
        // The check and the insert happen in one locked block, so two results with the same key
        // that arrive together are reported only once.
        synchronized (this) {
            if (mReportedKeys.contains(dedupeKey)) {
                return;
            }
            mReportedKeys.add(dedupeKey);
        }

        Listener listener;
        synchronized (this) {
            listener = mListener;
        }
        if (listener != null) {
            DiagLog.logScan("BLE device ACCEPTED: name=" + displayName
                    + " addr=" + displayAddress);
            listener.onDeviceFound(device, displayName, displayAddress);
        }
    }

    private static boolean isObdName(String name) {
        return !TextUtils.isEmpty(name);
    }

    private static boolean containsIgnoreCase(String value, String token) {
        if (value == null || token == null) {
            return false;
        }
        // Locale.US keeps the upper-casing the same whatever the device locale is.
        return value.toUpperCase(Locale.US).contains(token.toUpperCase(Locale.US));
    }

    private static String formatAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        return address.replace(':', '-').toUpperCase(Locale.US);
    }

    private static String reverseAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String normalized = address.toUpperCase(Locale.US);
        String[] parts = normalized.split(":");
        // An address that does not split into six parts is only reformatted, so ab:cd gives AB-CD.
        if (parts.length != 6) {
            return formatAddress(address);
        }
        return parts[5] + "-" + parts[4] + "-" + parts[3] + "-"
                + parts[2] + "-" + parts[1] + "-" + parts[0];
    }
}
