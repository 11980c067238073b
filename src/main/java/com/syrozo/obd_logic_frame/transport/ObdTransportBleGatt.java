/*
 * Runs a Bluetooth LE GATT link to an OBD adapter. connect opens the link, then blocks the calling
 * thread on a latch while the callbacks go from discovery to picking the 0x18F0 or 0xFFF0
 * characteristic pair, enabling notifications and, for the first profile, reading the System ID.
 * Incoming notifications are appended to mRecvBuffer, which read polls, and write sends to the
 * chosen write characteristic. mStateLock guards the handle, the characteristic references, the
 * latch and the address, while mGattOpLock keeps GATT requests from being issued at the same time.
 * connect succeeds only off the main thread; on the main thread it does not wait and returns -1.
 */
package com.syrozo.obd_logic_frame.transport;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.DiagLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 两组 GATT 兼容：
 *   优先：0x18F0 / 0x2AF0 (notify) / 0x2AF1 (write)  + 0x180A / 0x2A23 (systemId)
 *   退化：0xFFF0 / 0xFFF1 (notify) / 0xFFF2 (write)
 */
@SuppressLint("MissingPermission")
public class ObdTransportBleGatt implements ObdTransport {

    private static final String TAG = "ObdTransportBleGatt";
    /**
     * Upper bound on the whole chain: connection, service discovery, CCCD write and the optional
     * System ID read must all finish within it.
     */
    private static final long CONNECT_TIMEOUT_MS = 10_000L;
    /**
     * read polls the buffer every 10 ms until this passes, so it makes about 20 attempts before
     * returning an empty array.
     */
    private static final long READ_TIMEOUT_MS = 200L;

    /**
     * Profile1 is chosen only when this service has both its notify and its write characteristic.
     */
    private static final UUID UUID_SERVICE_PROFILE1 = UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB");
    private static final UUID UUID_READ_PROFILE1 = UUID.fromString("00002AF0-0000-1000-8000-00805F9B34FB");
    private static final UUID UUID_WRITE_PROFILE1 = UUID.fromString("00002AF1-0000-1000-8000-00805F9B34FB");

    /**
     * Looked up only when Profile1 is chosen; a readable System ID then replaces the MAC-based
     * address in mDeviceAddressDash.
     */
    private static final UUID UUID_DEVICE_INFO_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    private static final UUID UUID_SYSTEM_ID = UUID.fromString("00002A23-0000-1000-8000-00805F9B34FB");

    private static final UUID UUID_SERVICE_PROFILE2 = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    private static final UUID UUID_READ_PROFILE2 = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    private static final UUID UUID_WRITE_PROFILE2 = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    /**
     * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
     * makes the peer start sending notifications.
     */
    private static final UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private Context mContext;
    private BluetoothAdapter mAdapter;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mCharacteristicRead;
    private BluetoothGattCharacteristic mCharacteristicWrite;
    private BluetoothGattCharacteristic mCharacteristicSystemId;

    private String mDeviceName = "";
    /**
     * Upper-case, dash-separated form, e.g. "0a:1b:2c:3d:4e:5f" is stored as "0A-1B-2C-3D-4E-5F",
     * until a System ID read overwrites it.
     */
    private String mDeviceAddressDash = "";
    private volatile boolean mIsConnected = false;
    private volatile boolean mUsingProfile1 = false;
    /**
     * The latch is also released by failures and disconnects, so connect checks this flag to tell
     * success from an early wake-up.
     */
    private volatile boolean mConnectReady = false;
    private final ByteRingBuffer mRecvBuffer = new ByteRingBuffer(1024);
    /**
     * Replaced on each connect attempt; completeConnect, failConnect, disconnect and the
     * disconnected callback all count it down, and whichever comes first ends the wait.
     */
    private CountDownLatch mConnectLatch;
    private final Object mStateLock = new Object();
    /**
     * Held while a GATT request is started, so writes, discovery, descriptor writes and the System
     * ID read are not issued together.
     */
    private final Object mGattOpLock = new Object();

    public ObdTransportBleGatt(Context context, BluetoothAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    @Override
    public int connect(String bleAddrDash, boolean rebuild) {
        log("connect start addr=" + bleAddrDash + " rebuild=" + rebuild);
        if (mAdapter == null || TextUtils.isEmpty(bleAddrDash)) {
            log("connect result=FAIL addr=" + bleAddrDash + " reason=invalid_adapter_or_addr");
            return -1;
        }
        
        // Android 12 (API 31) 运行时权限强校验（复用现有 Context）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mContext != null) {
            if (mContext.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                log("connect result=FAIL addr=" + bleAddrDash + " reason=BLUETOOTH_CONNECT_permission_not_granted");
                return -1;
            }
        }

        // Drops any earlier link first; this also releases a latch that an earlier connect may
        // still be waiting on.
        disconnect();
        
        mRecvBuffer.clear();

        // Callers pass dash-separated addresses, but getRemoteDevice needs the colon form.
        String fullAddr = bleAddrDash.replace('-', ':');
        BluetoothDevice device;
        try {
            device = mAdapter.getRemoteDevice(fullAddr);
        } catch (IllegalArgumentException e) {
            log("connect invalid addr: " + bleAddrDash);
            log("connect result=FAIL addr=" + bleAddrDash + " reason=invalid_addr_format");
            return -1;
        }

        // Reset and connectGatt happen under the lock, so callbacks that take mStateLock wait
        // until the new latch and handle are in place.
        synchronized (mStateLock) {
            mCharacteristicRead = null;
            mCharacteristicWrite = null;
            mCharacteristicSystemId = null;
            mDeviceName = device.getName() == null ? "" : device.getName();
            mDeviceAddressDash = formatAddress(device.getAddress());
            mIsConnected = false;
            mUsingProfile1 = false;
            mConnectReady = false;
            mConnectLatch = new CountDownLatch(1);
            log("connectGatt TRANSPORT_LE addr=" + fullAddr + " device.type=" + device.getType());
            mGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        }

        boolean connected = false;
        // On the main thread connected stays false, so the code below logs TIMEOUT, disconnects
        // and returns -1.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            log("connect called on MAIN THREAD! Skipping synchronous await to prevent deadlock.");
            connected = false;
        } else {
            try {
                connected = mConnectLatch.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        if (connected && mConnectReady) {
            log("connect result=OK addr=" + mDeviceAddressDash);
            return 0;
        }

        // TIMEOUT means the latch never opened (also after an interrupt or a main-thread call);
        // FAIL means it opened through a failure or disconnect path.
        log("connect result=" + (!connected ? "TIMEOUT" : "FAIL") + " addr=" + mDeviceAddressDash);
        disconnect();
        return -1;
    }

    @Override
    public void disconnect() {
        log("disconnect called");
        // The handle is taken and the fields are cleared under the lock, but the GATT disconnect
        // and close calls run outside it.
        BluetoothGatt gatt = null;
        synchronized (mStateLock) {
            gatt = mGatt;
            mGatt = null;
            mCharacteristicRead = null;
            mCharacteristicWrite = null;
            mCharacteristicSystemId = null;
            mIsConnected = false;
            mConnectReady = false;
            mUsingProfile1 = false;
            mRecvBuffer.clear();
            if (mConnectLatch != null) {
                mConnectLatch.countDown();
            }
        }
        if (gatt != null) {
            // Each call has its own try, so close still runs when disconnect throws.
            try {
                gatt.disconnect();
            } catch (Exception ignored) {
            }
            try {
                gatt.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean isConnected() {
        return mIsConnected;
    }

    public String getConnectedDeviceAddress() {
        return mDeviceAddressDash;
    }

    @Override
    public String getConnectedDeviceName() {
        return mDeviceName;
    }

    @Override
    public int write(byte[] data) {
        if (data == null || data.length == 0) return 0;
        synchronized (mGattOpLock) {
            BluetoothGatt gatt;
            BluetoothGattCharacteristic writeChar;
            boolean usingProfile1;
            // Snapshot under the state lock so a concurrent disconnect cannot swap fields in the
            // middle of the checks.
            synchronized (mStateLock) {
                gatt = mGatt;
                writeChar = mCharacteristicWrite;
                usingProfile1 = mUsingProfile1;
            }
            if (!mIsConnected || gatt == null || writeChar == null) {
                return 0;
            }
            // Profile1 writes without response, and Profile2 uses the acknowledged default write
            // type.
            writeChar.setWriteType(usingProfile1
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writeChar.setValue(data);
            if (gatt.writeCharacteristic(writeChar)) {
                return data.length;
            }
            return 0;
        }
    }

    @Override
    public byte[] read() {
        long deadline = System.currentTimeMillis() + READ_TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            byte[] data = mRecvBuffer.drain();
            if (data != null && data.length > 0) {
                return data;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and the loop stops, so the caller gets an empty
                // array right away.
                break;
            }
        }
        return new byte[0];
    }

    @Override
    public void release() {
        // With the context and adapter cleared, any later connect fails at its first check and
        // returns -1.
        disconnect();
        mContext = null;
        mAdapter = null;
    }

    /**
     * Each callback starts the next step of the connect chain, and any failed step calls
     * failConnect, which releases the waiting connect.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            log("onConnectionStateChange status=" + status + " newState=" + newState);
            // Any non-success status, even on a disconnect event, is treated as a failed
            // connection.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                log("onConnectionStateChange failed status=" + status);
                failConnect();
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (mGattOpLock) {
                    // Discovery only starts the next step; the chain continues in
                    // onServicesDiscovered.
                    if (!gatt.discoverServices()) {
                        failConnect();
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clears state for both local and remote disconnects and wakes any connect still
                // waiting.
                synchronized (mStateLock) {
                    mIsConnected = false;
                    mConnectReady = false;
                    mCharacteristicRead = null;
                    mCharacteristicWrite = null;
                    mCharacteristicSystemId = null;
                    mRecvBuffer.clear();
                    if (mConnectLatch != null) {
                        mConnectLatch.countDown();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                log("onServicesDiscovered failed status=" + status);
                failConnect();
                return;
            }
            boolean hasProfile1 = false;
            BluetoothGattCharacteristic read = null;
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic systemId = null;

            // For example, a peer with 18F0 holding both 2AF0 and 2AF1 uses Profile1, but if 18F0
            // lacks 2AF1 the search falls through to FFF0.
            BluetoothGattService profile1 = gatt.getService(UUID_SERVICE_PROFILE1);
            if (profile1 != null) {
                read = profile1.getCharacteristic(UUID_READ_PROFILE1);
                write = profile1.getCharacteristic(UUID_WRITE_PROFILE1);
                if (read != null && write != null) {
                    hasProfile1 = true;
                    BluetoothGattService deviceInfo = gatt.getService(UUID_DEVICE_INFO_SERVICE);
                    if (deviceInfo != null) {
                        systemId = deviceInfo.getCharacteristic(UUID_SYSTEM_ID);
                    }
                }
            }

            // If Profile2 is missing too, a half-found Profile1 pair stays as it was and is
            // rejected by the null check below.
            if (!hasProfile1 || read == null || write == null) {
                BluetoothGattService profile2 = gatt.getService(UUID_SERVICE_PROFILE2);
                if (profile2 != null) {
                    read = profile2.getCharacteristic(UUID_READ_PROFILE2);
                    write = profile2.getCharacteristic(UUID_WRITE_PROFILE2);
                }
            }

            String profileName;
            if (read != null && write != null) {
                profileName = hasProfile1 ? "Profile1" : "Profile2";
            } else {
                profileName = "NONE";
            }
            log("onServicesDiscovered profile=" + profileName);

            if (read == null || write == null) {
                failConnect();
                return;
            }

            synchronized (mStateLock) {
                mCharacteristicRead = read;
                mCharacteristicWrite = write;
                mCharacteristicSystemId = systemId;
                mUsingProfile1 = hasProfile1;
            }

            // A true result only means the CCCD write was started; its outcome arrives in
            // onDescriptorWrite.
            if (!enableNotification(gatt, read)) {
                failConnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            boolean isCccd = UUID_CCCD.equals(descriptor.getUuid());
            String result = status == BluetoothGatt.GATT_SUCCESS ? "OK" : "FAIL";
            log("onDescriptorWrite isCccd=" + isCccd + " status=" + status + " result=" + result);
            
            // A descriptor write for any other UUID, or a failed CCCD write, ends the connect
            // attempt.
            if (!UUID_CCCD.equals(descriptor.getUuid()) || status != BluetoothGatt.GATT_SUCCESS) {
                failConnect();
                return;
            }

            BluetoothGattCharacteristic systemId;
            boolean usingProfile1;
            synchronized (mStateLock) {
                systemId = mCharacteristicSystemId;
                usingProfile1 = mUsingProfile1;
            }

            // Only Profile1 reads the System ID; if that read cannot be started, the connect
            // completes at once with the MAC-based address.
            if (usingProfile1 && systemId != null) {
                synchronized (mGattOpLock) {
                    if (!gatt.readCharacteristic(systemId)) {
                        completeConnect();
                    }
                }
            } else {
                completeConnect();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BluetoothGattCharacteristic read;
            synchronized (mStateLock) {
                read = mCharacteristicRead;
            }
            // Matched by UUID; notifications from any other characteristic are dropped.
            if (read == null || !read.getUuid().equals(characteristic.getUuid())) {
                return;
            }
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                // The only place data enters mRecvBuffer, which read later drains.
                mRecvBuffer.append(value, 0, value.length);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the System ID read started in onDescriptorWrite is handled here.
            if (!UUID_SYSTEM_ID.equals(characteristic.getUuid())) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                String addr = formatSystemIdAddress(value);
                if (!TextUtils.isEmpty(addr)) {
                    synchronized (mStateLock) {
                        mDeviceAddressDash = addr;
                    }
                    log("onCharacteristicRead systemId formattedAddr=" + addr);
                }
            } else {
                log("onCharacteristicRead systemId failed status=" + status);
            }
            // Completes whether or not the read worked; on failure the MAC-based address stays.
            completeConnect();
        }
    };

    /**
     * Enables notifications locally, then asks the peer through its CCCD; it returns false when
     * either step cannot start or the descriptor is absent.
     */
    private boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        synchronized (mGattOpLock) {
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            BluetoothGattDescriptor cccd = characteristic.getDescriptor(UUID_CCCD);
            if (cccd == null) {
                return false;
            }
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(cccd);
        }
    }

    /**
     * Sets both flags before releasing the latch, so the waiting connect sees mConnectReady as
     * true.
     */
    private void completeConnect() {
        synchronized (mStateLock) {
            mIsConnected = true;
            mConnectReady = true;
            if (mConnectLatch != null) {
                mConnectLatch.countDown();
            }
        }
        log("completeConnect success name=" + mDeviceName + " addr=" + mDeviceAddressDash);
    }

    /**
     * Leaves the GATT handle open; connect closes it through disconnect once the wait ends.
     */
    private void failConnect() {
        synchronized (mStateLock) {
            mIsConnected = false;
            mConnectReady = false;
            if (mConnectLatch != null) {
                mConnectLatch.countDown();
            }
        }
        log("failConnect");
    }

    /**
     * Turns "0a:1b:2c:3d:4e:5f" into "0A-1B-2C-3D-4E-5F"; a null or empty input gives "".
     */
    private static String formatAddress(String mac) {
        if (TextUtils.isEmpty(mac)) return "";
        return mac.replace(':', '-').toUpperCase(Locale.US);
    }

    /**
     * Uses only the first six bytes, in order, as dash-separated hex, e.g. bytes 01 02 03 04 05 06
     * 07 08 give "01-02-03-04-05-06". Fewer than six bytes, or six zero bytes, switch to the
     * hash-based fallback.
     */
    private String formatSystemIdAddress(byte[] data) {
        if (data == null || data.length < 6) {
            return md5AddressFallback();
        }
        StringBuilder sb = new StringBuilder();
        boolean allZero = true;
        for (int i = 0; i < 6; i++) {
            int b = data[i] & 0xFF;
            if (b != 0) allZero = false;
            if (i > 0) sb.append('-');
            sb.append(String.format(Locale.US, "%02X", b));
        }
        return allZero ? md5AddressFallback() : sb.toString();
    }

    /**
     * Hashes "name|address" and writes the first six digest bytes as dash hex, so the same name
     * and address always give the same result. raw.getBytes uses the platform default charset. If
     * MD5 is unavailable, the raw bytes are used instead, and input shorter than six bytes returns
     * the address unchanged.
     */
    private String md5AddressFallback() {
        String raw = mDeviceName + "|" + mDeviceAddressDash;
        byte[] md5;
        try {
            md5 = MessageDigest.getInstance("MD5").digest(raw.getBytes());
        } catch (NoSuchAlgorithmException e) {
            md5 = raw.getBytes();
        }
        if (md5.length < 6) {
            return mDeviceAddressDash;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) sb.append('-');
            sb.append(String.format(Locale.US, "%02X", md5[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Always writes to DiagLog, and writes to ActionLog only when the controller and its context
     * exist; exceptions from the ActionLog path are swallowed so logging cannot break a GATT
     * callback.
     */
    private void log(String msg) {
        DiagLog.logBle(msg);
        try {
            if (OLMgrCtrl.GetCtrl() != null && OLMgrCtrl.GetCtrl().mCtx != null) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, msg);
            }
        } catch (Exception e) {
        }
    }
}
