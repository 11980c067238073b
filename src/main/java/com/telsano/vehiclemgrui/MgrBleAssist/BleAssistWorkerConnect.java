/*
 * Manages one BLE GATT connection at a time, moving through the disconnected, connecting,
 * connected and disconnecting states. begin() opens the gatt, onConnectionStateChange starts
 * service discovery, and onServicesDiscovered looks up the key-state and immediate-alert
 * characteristics named by the connect param before marking the link connected and calling
 * onBegined. Notified or read key-state bytes go, with their arrival times, into a shared
 * ReadBuffer that callers drain through fillByte(). end(), a disconnect callback or a delayed
 * DisconnectTimeoutCheck each run the same teardown: close the gatt, clear the buffer and fields,
 * then call onEnded.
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
import android.os.Handler;

import java.util.UUID;

public class BleAssistWorkerConnect extends BluetoothGattCallback {
    /**
     * Values of mConnectionState. begin() only proceeds from STATE_DISCONNECTED, and the write and
     * read helpers only act in STATE_CONNECTED.
     */
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_DISCONNECTING = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;
    private static final String TAG = "BleConnect";
    /**
     * One-byte payloads written to the immediate-alert characteristic by enableWarn,
     * enableAntiLost and enableKeyVoice; each enable/disable pair differs only in its byte.
     */
    static final byte[] DATA_ALERT_DISABLE_WARN = {0};
    static final byte[] DATA_ALERT_ENABLE_WARN = {2};

    static final byte[] DATA_ANTILOST_ENABLE = {4};
    static final byte[] DATA_ANTILOST_DISABLE = {3};

    static final byte[] DATA_KEY_NO_VOICE = {5};
    static final byte[] DATA_KEY_HAS_VOICE = {6};

    static final byte[] DATA_KEY_STATE = {1};

    /**
     * Growable FIFO of received bytes, each paired with the millisecond time it was appended;
     * count is the number of valid entries at the front of both arrays.
     */
    public static class ReadBuffer {
        public byte[] buffer = new byte[256];
        public long[] timestamps = new long[256];
        public int count = 0;

        public synchronized void clear() {
            count = 0;
        }

        public synchronized void append(byte[] src, int size) {
            // Both arrays grow by exactly size when the free tail is too small, and only the count
            // valid entries are copied; e.g. length 256, count 250 and size 10 give a new length
            // of 266.
            if (buffer.length - count < size) {
                byte[] newBuffer = new byte[buffer.length + size];
                System.arraycopy(buffer, 0, newBuffer, 0, count);
                buffer = newBuffer;

                long[] newTimestamps = new long[newBuffer.length];
                System.arraycopy(timestamps, 0, newTimestamps, 0, count);
                timestamps = newTimestamps;
            }
            System.arraycopy(src, 0, buffer, count, size);

            // Each byte of one append gets its own currentTimeMillis call, so bytes from the same
            // packet can carry slightly different times.
            long[] timestampsAppend = new long[size];
            for (int i = 0; i < size; i++) {
                timestampsAppend[i] = System.currentTimeMillis();
            }
            System.arraycopy(timestampsAppend, 0, timestamps, count, size);
            count += size;
        }

        public boolean hasData() {
            return count != 0;
        }

        /**
         * Copies out up to dest.length of the oldest entries and shifts the rest to the front;
         * e.g. count 10 with a dest of length 4 returns 4 and leaves count 6. timestampsDest must
         * hold at least as many entries as are returned.
         */
        public synchronized int read(byte[] dest, long[] timestampsDest) {
            int destSize = dest.length;
            int actSize = Math.min(destSize, count);
            System.arraycopy(buffer, 0, dest, 0, actSize);
            System.arraycopy(timestamps, 0, timestampsDest, 0, actSize);
            count -= actSize;
            System.arraycopy(buffer, actSize, buffer, 0, count);
            System.arraycopy(timestamps, actSize, timestamps, 0, count);
            return actSize;
        }
    }

    /**
     * Set in onServicesDiscovered when the link reaches CONNECTED, and cleared to null by every
     * teardown.
     */
    BluetoothGattCharacteristic mCharacteristicWriteImmediateAlert;
    BluetoothGattCharacteristic mCharacteristicReadKeyStateWatch;
    private Context mCtx;
    private BluetoothAdapter mBluetoothAdapter;
    private BleAssistConnectParam mConnectedParam;
    private int mConnectionState = STATE_DISCONNECTED;
    BleAssistDeviceInfo mConnectDeviceInfo;
    BluetoothGatt mCurrentGatt;
    private IOLBLEConnectListen mListener;
    /**
     * Generation counter bumped by begin() and end(); a DisconnectTimeoutCheck only acts if the
     * counter still matches the value it captured when it was posted.
     */
    private int mDisconnectTaskRelId;
    ReadBuffer mReadBuffer = new ReadBuffer();

    public interface IOLBLEConnectListen {
        void onBegined(BleAssistWorkerConnect connect, boolean val);

        void onWrited(BleAssistWorkerConnect connect, boolean val);

        void onEnded(BleAssistWorkerConnect connect);

        void onRssiChanged(BleAssistWorkerConnect connect);
    }

    ;

    public BleAssistWorkerConnect(Context ctx, BluetoothAdapter adapter) {
        mCtx = ctx;
        mBluetoothAdapter = adapter;
        mDisconnectTaskRelId = 0;
    }

    /**
     * Static accessors that DisconnectTimeoutCheck uses to read and reset fields of its outer
     * instance.
     */
    public static int getConnectionState(BleAssistWorkerConnect connect) {
        return connect.mConnectionState;
    }

    public static int getDisconnectTaskRelId(BleAssistWorkerConnect connect) {
        return connect.mDisconnectTaskRelId;
    }

    public static IOLBLEConnectListen getListener(BleAssistWorkerConnect connect) {
        return connect.mListener;
    }

    public static void setConnectedParam(BleAssistWorkerConnect connect, BleAssistConnectParam connectParam) {
        connect.mConnectedParam = connectParam;
    }

    public static void setListener(BleAssistWorkerConnect connect, IOLBLEConnectListen listener) {
        connect.mListener = listener;
    }

    /**
     * Returns true only if connectGatt produced a gatt, with autoConnect off; the outcome of the
     * attempt comes later through onConnectionStateChange and onServicesDiscovered as
     * listener.onBegined. Returns false if any connection state other than DISCONNECTED is active
     * or the address yields no device.
     */
    public boolean begin(String deviceAddress, BleAssistConnectParam connectParam, IOLBLEConnectListen listener) {
        // Bumped even when the call is refused, which also makes any DisconnectTimeoutCheck
        // already posted do nothing.
        mDisconnectTaskRelId++;
        synchronized (this) {
            if (mConnectionState != STATE_DISCONNECTED)
                return false;
            BluetoothDevice devicePre = mBluetoothAdapter.getRemoteDevice(deviceAddress);
            if (devicePre == null) return false;
            // Fields are set before connectGatt so that callbacks for the new gatt see the
            // CONNECTING state and the new param and listener.
            mReadBuffer.clear();
            mConnectedParam = connectParam;
            mListener = listener;
            mConnectionState = STATE_CONNECTING;
            mConnectDeviceInfo = null;
            mCurrentGatt = devicePre.connectGatt(mCtx, false, this);
            // A null gatt rolls the state back to DISCONNECTED so begin() can be called again.
            if (mCurrentGatt == null) {
                mListener = null;
                mConnectionState = STATE_DISCONNECTED;
                return false;
            }
            return true;
        }
    }

    /**
     * Each enable helper overwrites the shared immediate-alert value and queues a write. True only
     * means the write was queued; the result arrives through onCharacteristicWrite as
     * listener.onWrited.
     */
    public boolean enableAntiLost(boolean enable) {
        if (mConnectionState != STATE_CONNECTED) return false;
        if (enable) mCharacteristicWriteImmediateAlert.setValue(DATA_ANTILOST_ENABLE);
        else mCharacteristicWriteImmediateAlert.setValue(DATA_ANTILOST_DISABLE);
        return mCurrentGatt.writeCharacteristic(mCharacteristicWriteImmediateAlert);
    }

    public boolean enableKeyVoice(boolean enable) {
        if (mConnectionState != STATE_CONNECTED) return false;
        if (enable) mCharacteristicWriteImmediateAlert.setValue(DATA_KEY_HAS_VOICE);
        else mCharacteristicWriteImmediateAlert.setValue(DATA_KEY_NO_VOICE);
        return mCurrentGatt.writeCharacteristic(mCharacteristicWriteImmediateAlert);
    }

    public boolean enableWarn(boolean enable) {
        if (mConnectionState != STATE_CONNECTED) return false;
        if (enable) mCharacteristicWriteImmediateAlert.setValue(DATA_ALERT_ENABLE_WARN);
        else mCharacteristicWriteImmediateAlert.setValue(DATA_ALERT_DISABLE_WARN);
        return mCurrentGatt.writeCharacteristic(mCharacteristicWriteImmediateAlert);
    }

    /**
     * Returns false when already disconnected or disconnecting. From CONNECTED it only requests a
     * disconnect and leaves teardown to onConnectionStateChange or the 5-second check; from
     * CONNECTING it tears down at once and calls onEnded before returning.
     */
    public synchronized boolean end() {
        // Each call takes a new id, so only the check posted by the latest end() can still act.
        mDisconnectTaskRelId++;
        if (mConnectionState == STATE_DISCONNECTED) return false;
        if (mConnectionState == STATE_DISCONNECTING) return false;
        mConnectDeviceInfo = null;
        if (mConnectionState == STATE_CONNECTED) mConnectionState = STATE_DISCONNECTING;
        else mConnectionState = STATE_DISCONNECTED;

        try {
            mCurrentGatt.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is captured before mListener is cleared so onEnded can still be delivered
        // after the fields are reset.
        if (mConnectionState == STATE_DISCONNECTED) {
            IOLBLEConnectListen listen = mListener;
            try {
                mCurrentGatt.close();
            } catch (Exception e) {

            }
            mReadBuffer.clear();
            mConnectedParam = null;
            mCurrentGatt = null;
            mCharacteristicWriteImmediateAlert = null;
            mCharacteristicReadKeyStateWatch = null;
            mListener = null;

            if (listen != null) listen.onEnded(BleAssistWorkerConnect.this);
        } else {
            // Force the cleanup if the disconnect callback does not arrive in time
            DisconnectTimeoutCheck disconnectTimeoutCheck = new DisconnectTimeoutCheck(mDisconnectTaskRelId);
            // new Handler() binds to the calling thread's Looper, so an end() from CONNECTED needs
            // a thread with a Looper, and the check then runs on that thread.
            Handler taskHandler = new Handler();
            taskHandler.postDelayed(disconnectTimeoutCheck, 5 * 1000);
        }
        return true;
    }

    /**
     * Drains buffered key-state bytes and their times into the caller's arrays and returns how
     * many were copied, 0 when the buffer is empty.
     */
    public int fillByte(byte[] bytes, long[] timestampsDest) {
        return mReadBuffer.read(bytes, timestampsDest);
    }

    /**
     * Created in onServicesDiscovered when the link is established; begin() and end() reset it to
     * null.
     */
    public BleAssistDeviceInfo getConnectDeviceInfo() {
        return mConnectDeviceInfo;
    }

    public int getState() {
        return mConnectionState;
    }

    public boolean isIdle() {
        return mConnectionState == STATE_DISCONNECTED;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            if (mCurrentGatt != gatt) return;
            if (mConnectionState != STATE_CONNECTED)
                return;
            if (characteristic != mCharacteristicReadKeyStateWatch)
                return;
            byte[] data = mCharacteristicReadKeyStateWatch.getValue();
            mReadBuffer.append(data, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        try {
            if (mCurrentGatt != gatt) return;
            if (mConnectionState != STATE_CONNECTED)
                return;
            if (characteristic != mCharacteristicReadKeyStateWatch)
                return;
            byte[] data = mCharacteristicReadKeyStateWatch.getValue();
            mReadBuffer.append(data, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        try {
            if (mCurrentGatt != gatt) return;
            if (mConnectionState != STATE_CONNECTED)
                return;
            if (characteristic != mCharacteristicWriteImmediateAlert)
                return;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mListener != null) mListener.onWrited(this, true);
            } else {
                if (mListener != null) mListener.onWrited(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newStatus) {
        try {
            if (mCurrentGatt != gatt) return;
            if (newStatus == BluetoothProfile.STATE_CONNECTED) {
                // A connected report with this status is treated as a failure and torn down like a
                // disconnect, without service discovery.
                if (status == 133) {
                    mConnectionState = STATE_DISCONNECTED;
                    IOLBLEConnectListen listen = mListener;
                    gatt.close();
                    mReadBuffer.clear();
                    mConnectedParam = null;
                    mCurrentGatt = null;
                    mCharacteristicWriteImmediateAlert = null;
                    mCharacteristicReadKeyStateWatch = null;
                    mListener = null;
                    if (listen != null) listen.onEnded(BleAssistWorkerConnect.this);
                } else {
                    gatt.discoverServices();
                }
            } else if (newStatus == BluetoothProfile.STATE_DISCONNECTED) {
                // Setting DISCONNECTED here makes any later DisconnectTimeoutCheck return without
                // acting.
                mConnectionState = STATE_DISCONNECTED;
                IOLBLEConnectListen listen = mListener;
                gatt.close();
                mReadBuffer.clear();
                mConnectedParam = null;
                mCurrentGatt = null;
                mCharacteristicWriteImmediateAlert = null;
                mCharacteristicReadKeyStateWatch = null;
                mListener = null;

                if (listen != null) listen.onEnded(BleAssistWorkerConnect.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public synchronized void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (mCurrentGatt != gatt) return;
        if (mConnectionState != STATE_CONNECTED)
            return;

        mConnectDeviceInfo.setRssi(rssi);
        if (mListener != null) mListener.onRssiChanged(this);
    }

    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        try {
            if (mCurrentGatt != gatt) return;
            if (mConnectionState != STATE_CONNECTING)
                return;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService keyStateService = gatt.getService(UUID.fromString(mConnectedParam.mUuidServiceKeyState));
                BluetoothGattService immediateAlertService = gatt.getService(UUID.fromString(mConnectedParam.mUuidServiceImmediateAlert));
                if ((keyStateService != null) && (immediateAlertService != null)) {
                    BluetoothGattCharacteristic characteristicKeyState = keyStateService.getCharacteristic(UUID.fromString(mConnectedParam.mUuidCharacteristicReadKeyStateWatch));
                    BluetoothGattCharacteristic characteristicImmediateAlert = immediateAlertService.getCharacteristic(UUID.fromString(mConnectedParam.mUuidCharacteristicWriteImmediateAlert));
                    if ((characteristicKeyState != null) && (characteristicImmediateAlert != null)) {
                        mCharacteristicReadKeyStateWatch = characteristicKeyState;
                        gatt.setCharacteristicNotification(mCharacteristicReadKeyStateWatch, true);

                        mCharacteristicWriteImmediateAlert = characteristicImmediateAlert;
                        BluetoothDevice deviceInfo = gatt.getDevice();
                        mConnectDeviceInfo = new BleAssistDeviceInfo();
                        mConnectDeviceInfo.mAddress = deviceInfo.getAddress();
                        mConnectDeviceInfo.mName = deviceInfo.getName();

                        mConnectionState = STATE_CONNECTED;
                        mListener.onBegined(this, true);
                        return;
                    }
                }
            }
            // The state is CONNECTING here, so end() cleans up synchronously. end() also clears
            // mListener, so the listener is taken first.
            IOLBLEConnectListen listen = mListener;
            this.end();
            // The listener therefore gets onEnded from end() before it gets onBegined false.
            listen.onBegined(this, false);
            if (mConnectionState == STATE_DISCONNECTED) mListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without a GATT read while buffered bytes are waiting, so callers drain fillByte
     * first; otherwise it queues a read whose value arrives in onCharacteristicRead.
     */
    public boolean readKeyStat() {
        if (mConnectionState != STATE_CONNECTED) return false;
        if (mReadBuffer.hasData()) return true;
        return mCurrentGatt.readCharacteristic(mCharacteristicReadKeyStateWatch);
    }

    /**
     * Queues an RSSI read; the value arrives in onReadRemoteRssi.
     */
    public boolean readRssi() {
        if (mConnectionState != STATE_CONNECTED) return false;
        return mCurrentGatt.readRemoteRssi();
    }

    /**
     * Posted by end() when it leaves CONNECTED. After the delay it forces the teardown if the
     * state is still DISCONNECTING and no later begin() or end() has changed the generation id.
     */
    public class DisconnectTimeoutCheck implements Runnable {
        public int taskRelId;

        public DisconnectTimeoutCheck(int relId) {
            taskRelId = relId;
        }

        @Override
        public void run() {
            try {
                if (taskRelId != getDisconnectTaskRelId(BleAssistWorkerConnect.this)) return;
                if (getConnectionState(BleAssistWorkerConnect.this) != STATE_DISCONNECTING) return;
                // This teardown runs on the thread that posted the check and does not take the
                // object lock, unlike the callback teardowns.
                mConnectionState = STATE_DISCONNECTED;
                IOLBLEConnectListen listen = getListener(BleAssistWorkerConnect.this);
                try {
                    mCurrentGatt.close();
                } catch (Exception e) {

                }
                mReadBuffer.clear();
                setConnectedParam(BleAssistWorkerConnect.this, null);
                mCurrentGatt = null;
                mCharacteristicWriteImmediateAlert = null;
                mCharacteristicReadKeyStateWatch = null;
                setListener(BleAssistWorkerConnect.this, null);
                if (listen != null) listen.onEnded(BleAssistWorkerConnect.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
