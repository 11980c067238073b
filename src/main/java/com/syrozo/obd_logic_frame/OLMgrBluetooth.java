/*
 * Manages the link to an OBD adapter, sending connect, read, write and disconnect either to a BLE
 * GATT transport or to a classic RFCOMM socket, depending on mTransportMode at the moment of each
 * call. Discovery fills two index-aligned lists, devices and bit-flag statuses, through
 * addSearchDevice, which is fed by the broadcast receiver for classic discovery and by a BLE
 * scanner listener. A classic connect runs ConnectDevice.connect on a ConnectorWorker thread while
 * the caller polls for up to ten seconds. A successful link starts a writer thread that sends one
 * buffer at a time and a reader thread that collects incoming bytes for read to drain. Init must
 * run before everything else, and Uninit undoes it.
 */
package com.syrozo.obd_logic_frame;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.transport.BleScanner;
import com.syrozo.obd_logic_frame.transport.ObdTransportBleGatt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth manager handling BLE and Classic transport, device discovery,
 * connection lifecycle, and OBD data read/write with debug logging.
 */
public class OLMgrBluetooth implements IOLMgr {

    // --- Classic Bluetooth pairing cancel action ---
    private static final String ACTION_PAIRING_CANCEL =
            "android.bluetooth.device.action.PAIRING_CANCEL";

    // --- Default device names for known MOBD adapters ---
    public final static String DeviceName0 = "4S-01";
    /**
     * DeviceName0 and DeviceName1 are matched as substrings anywhere in a device name (lastIndexOf
     * != -1), so "xB-01y" passes the MOBD-only filter as well as "B-01".
     */
    public final static String DeviceName1 = "B-01";
    /**
     * Unlike the two names above, this one is compared for exact equality, and devices carrying
     * exactly this name have their address shown with the six byte groups in reverse order.
     */
    static final String DeviceNewDevice = "MOBD";

    // --- Logging configuration ---
    static final String LogFilter = "OLMgrBluetooth:";
    static SimpleDateFormat format0 = new SimpleDateFormat("HH:mm:ss:SSS");
    /**
     * In-memory rolling copy of logged traffic, appended by setLogStr and returned by getWriteLog;
     * being static, it is shared by every instance.
     */
    private static String logStr = "";

    // --- Device search status flags (bit field, supports combinations) ---
    public static final int DEVICE_STATUS_BINDED = 0x01;
    /**
     * Flags are OR-ed together when the same device is seen again. For example, a bonded device
     * (0x01) that classic discovery also finds becomes 0x03, while the same device found by the
     * BLE scan becomes a separate entry with 0x02|0x04 = 0x06.
     */
    public static final int DEVICE_STATUS_SEARCHED = 0x02;
    public static final int DEVICE_STATUS_BLE = 0x04;

    // --- Transport mode ---
    public static final int TRANSPORT_CLASSIC = 0;
    /**
     * TRANSPORT_BLE sends connect, read, write and disconnect to mBleTransport; any other value
     * uses the classic ConnectDevice path.
     */
    public static final int TRANSPORT_BLE = 1;
    /**
     * setTransportModeForDevice stores one boolean per device under KEY_PREFIX_BLE plus the
     * upper-case, colon-separated address, e.g. "ble_device_01:23:45:67:89:AB".
     */
    private static final String PREFS_NAME = "obd_transport_prefs";
    private static final String KEY_PREFIX_BLE = "ble_device_";
    /**
     * Read afresh by every transport branch, so a change takes effect on the next call.
     */
    private int mTransportMode = TRANSPORT_CLASSIC;
    /**
     * Both are built in Init and released and set to null in Uninit. Every BLE branch checks for
     * null, so outside that window calls fall through to the classic path.
     */
    private ObdTransportBleGatt mBleTransport = null;
    private BleScanner mBleScanner = null;

    // --- Listener interfaces ---
    public interface Listen {
        /**
         * Called from addSearchDevice each time a new entry is appended, not when flags are merged
         * into an existing entry.
         */
        void onDeviceFinded();
        /**
         * Fired by the receiver when classic discovery finishes, except in serial fallback mode,
         * where the BLE listener fires it when the deferred scan ends.
         */
        void onSearchFinished();
    }
    public Listen mListener = null;

    public interface WriteListen {
        /**
         * Invoked on the handler's thread after a classic write reports a nonzero byte count.
         */
        void onWrited();
    }
    public WriteListen mWriteListen = null;

    public interface ReadListen {
        /**
         * Receives the text produced by byteToString: one char per byte, with LF shown as 'r' and
         * CR as a space.
         */
        void onReaded(String strData);
        Boolean isAuto();
    }
    /**
     * The classic read path and the handler reach this through OLMgrCtrl.GetCtrl().mMgrBluetooth,
     * not through this instance.
     */
    public ReadListen mReadListen = null;

    // --- Bluetooth adapter and device search state ---
    private static Context mCtx;
    /**
     * Null until Init and after Uninit. Many methods dereference it without a check, so they may
     * only be called between the two.
     */
    private BluetoothAdapter mBTAdapter = null;
    /**
     * These two lists stay the same length: every add appends to both and every clear empties
     * both, so index i in one describes index i in the other.
     */
    private List<Integer> mSearchDeviceStatus = new ArrayList<Integer>();
    private ArrayList<BluetoothDevice> mSearchBTDevice = new ArrayList<BluetoothDevice>();

    //连接成功的设备信息
    private ConnectDevice mConnectDevice = new ConnectDevice();

    //连接设备工作线程
    private ConnectorWorker mWorker = new ConnectorWorker();
    /**
     * Zero means no search has started yet; otherwise it holds the start time that searchDevice
     * uses for its 20-second throttle.
     */
    private long mPreSearchTime = 0;
    /**
     * Set by searchDevice and searchDeviceNoBondedDevice, and cleared only in stopSearchDevice,
     * not when discovery finishes.
     */
    private boolean mIsSearching = false;
    /**
     * Marks a forced search. A non-forced stopSearchDevice leaves such a search running, and
     * searchDevice will not restart it.
     */
    private boolean mCurSearchForce = false;
    /**
     * Set by bluetoothDisable and cleared by bluetoothEnable. While set, searches and classic
     * connects refuse, classic read returns an empty array and classic write returns 0.
     */
    private boolean mForceBluetoothClose = false;
    /**
     * When set, by prepareUninit or bluetoothForceManal, bluetoothExchangeOnToOn skips its power
     * cycle and its wait loops end early.
     */
    private boolean mForceBluetoothManual = false;
    //初始化时蓝牙是否已打开
    private boolean mInitBluetoothOpened = false;
    //蓝牙是否允许开关 true 可开关
    public boolean mBluetoothRermission = true;
    private boolean mIsCloseAutoSendData = false;
    //连接模式
    int mConnectMode = CONNECT_MODE_BOTH;

    /**
     * mConnectMode starts at BOTH. After a successful classic connect it narrows to SAFE or
     * UNSAFE, and later attempts use only that method.
     */
    static final int CONNECT_MODE_SAFE = 0;
    static final int CONNECT_MODE_UNSAFE = 1;
    static final int CONNECT_MODE_BOTH = 2;

    /**
     * The first classic connect, and a rebuildConnect that runs before any connect, also call
     * bluetoothExchangeOnToOn once more.
     */
    private boolean mFirstConnect = true;
    /**
     * Set through setForceExit. It breaks the connect wait loops, stops safeConnect from trying
     * its second method, and makes tryToWrite and ConnectDevice.read return at once.
     */
    private boolean mForceExit = false;
    //是否暂停搜索蓝牙设备
    private boolean mSearchDevicePause = false;
    // When classic discovery can't start alongside the BLE scan, the BLE scan runs after classic discovery finishes.
    private boolean mFallbackBleAfterClassic = false;
    /**
     * Holds the listener while classic discovery runs alone. It is cleared when the BLE scan
     * starts or when a stop ends the search.
     */
    private BleScanner.Listener mPendingBleListener = null;
    // Address of the device this manager is connecting to; PIN entry and pairing confirmation apply only to it.
    private volatile String mPairingAddr = null;
    /**
     * Registered in Init and unregistered in Uninit. Each action is checked with its own if, so
     * one intent can match only its own block.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Classic discovery results carry only the SEARCHED flag, so they merge with bonded
            // entries but not with BLE entries for the same device.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                addSearchDevice(device, DEVICE_STATUS_SEARCHED);
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // In serial fallback mode the parked BLE listener is handed over once and cleared
                // before the scan starts, so a second DISCOVERY_FINISHED does not start another
                // scan; onSearchFinished is then left to that listener.
                if (mFallbackBleAfterClassic && mBleScanner != null && mPendingBleListener != null) {
                    DiagLog.logScan("Classic finished, starting deferred BLE scan (serial fallback)");
                    BleScanner.Listener bleListener = mPendingBleListener;
                    mPendingBleListener = null;
                    mBleScanner.startScan(bleListener);
                } else if (mListener != null) {
                    mListener.onSearchFinished();
                }
            }
            if (BluetoothDevice.ACTION_UUID.equals(action)) {

            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                        BluetoothDevice.ERROR);
                // A bond removed from any device is logged, but only the device currently linked
                // is disconnected; the previous bond state is recorded and nothing more.
                if (bondState == BluetoothDevice.BOND_NONE && device != null) {
                    String addr = device.getAddress();
                    // 当前连接设备的配对被删除时断开连接
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙配对丢失 BOND_NONE addr=" + addr
                            + " prev=" + previousBondState);
                    DiagLog.log("BT", "bond lost BOND_NONE addr=" + addr + " prev=" + previousBondState);
                    if (isCurrentConnectedDevice(device)) {
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "当前连接设备配对已解除，执行 disconnect");
                        DiagLog.log("BT", "disconnect after BOND_NONE addr=" + addr);
                        disconnect();
                    }
                }
            }
            // The action is matched by its literal string, and a null device only disables the
            // disconnect check.
            if ("android.bluetooth.device.action.KEY_MISSING".equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String addr = device != null ? device.getAddress() : "null";
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙 KEY_MISSING addr=" + addr);
                DiagLog.log("BT", "ACTION_KEY_MISSING addr=" + addr);
                if (device != null && isCurrentConnectedDevice(device)) {
                    disconnect();
                }
            }
            //自动输入配对pin
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                myLogI(LogFilter, "BTPair broadcast req");
                try {
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // If the variant extra is missing, the 0x80000000 default matches none of the
                    // branches below, so nothing is answered.
                    int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 0x80000000);
                    // Automatic answers apply only to mPairingAddr, which connect and
                    // rebuildConnect set before connecting; requests from other devices get no
                    // reply from this receiver.
                    if (!isPairingTarget(btDevice)) {
                        myLogI(LogFilter, "BTPair ignored for device not being connected");
                    } else if (type == BluetoothDevice.PAIRING_VARIANT_PIN) {
                        StaticBTUtil.setPin(btDevice.getClass(), btDevice, "1234"); // 手机和蓝牙采集卡配对
                    } else if (type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
                        // 自动确认配对
                        StaticBTUtil.setPairingConfirmation(btDevice.getClass(), btDevice, true);
                    } else if (type == 3) {
                        // 同意配对（consent）
                        StaticBTUtil.setPairingConfirmation(btDevice.getClass(), btDevice, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Any exception during adapter setup, receiver registration or bonded-list filling is logged
     * and swallowed, and Init still returns true; mCtx and the BLE objects are set afterwards in
     * every case.
     */
    @Override
    public boolean Init(Context ctx) {
        DiagLog.init(ctx);
        DiagLog.log("SYSTEM", "OLMgrBluetooth Init start");
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " ------------------ OLMgrBluetooth 初始化------------------ ");
        // On API 31 (S) and above the adapter comes from BluetoothManager; below that, from the
        // default-adapter call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BluetoothManager bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
            mBTAdapter = bluetoothManager.getAdapter();
        } else {
            mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        try {
            mPackageName = ctx.getPackageName();
            mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // The starting power state is kept so that Uninit can put the adapter back the way it
            // found it.
            mInitBluetoothOpened = mBTAdapter.isEnabled();
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " mInitBluetoothOpened : " + mInitBluetoothOpened);
            if (!mInitBluetoothOpened && mBluetoothRermission) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "初始蓝牙未打开并且mBluetoothRermission 为true，执行开启蓝牙操作 ");
                if (Build.VERSION.SDK_INT < 33) {
                    // enable() is called only below API 33. Its return value overwrites
                    // mBluetoothRermission, so a refused enable stops every later power toggle by
                    // this class.
                    mBluetoothRermission = mBTAdapter.enable();
                }
            }
            // Register for broadcasts when a device is discovered
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(ACTION_PAIRING_CANCEL);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction("android.bluetooth.device.action.KEY_MISSING");

            ctx.registerReceiver(mReceiver, filter);
            //将已配对的蓝牙设备添加到已搜索到设备列表中。
            fillBondedDevice();
        } catch (Exception e) {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "初始异常：" + e.getMessage());
            new StringBuilder().append("e ").append(e.getMessage());
        }
        // Static, so getContext and the static log helpers see the context of the last instance
        // that ran Init.
        mCtx = ctx;

        // Initialize transport layer
        mBleTransport = new ObdTransportBleGatt(ctx, mBTAdapter);
        mBleScanner = new BleScanner(ctx, mBTAdapter);

        DiagLog.log("SYSTEM", "OLMgrBluetooth Init finish btEnabled=" + (mBTAdapter != null && mBTAdapter.isEnabled()));
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "初始化-----------------------------------");
        return true;
    }

    /**
     * Returns early when the adapter is null, which covers a second Uninit, so the receiver is
     * never unregistered twice through this path.
     */
    @Override
    public boolean Uninit() {
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "反初始化-------------------------");
        if (mBTAdapter == null) {
            return true;
        }
        if (mCtx != null) {
            mCtx.unregisterReceiver(mReceiver);
        }
        boolean bOpenCurrent = mBTAdapter.isEnabled();
        //得到当前的蓝牙状态和初始蓝牙状态对比，不相同则执行对应操作
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "得到当前的蓝牙状态和初始蓝牙状态对比，不相同则执行对应操作");
        // Restores the power state seen at Init: initially on and now off leads to enable,
        // initially off and now on leads to disable. Both happen only below API 33, and only while
        // power toggling is still permitted.
        if (mBluetoothRermission) {
            if (mInitBluetoothOpened != bOpenCurrent) {
                if (mInitBluetoothOpened) {
                    // 初始是开启状态，当前是关闭状态，则执行开启操作
                    if (Build.VERSION.SDK_INT < 33) {
                        mBluetoothRermission = mBTAdapter.enable();
                    }
                } else {
                    // 初始是关闭状态，当前是开启状态，则执行关闭操作
                    if (Build.VERSION.SDK_INT < 33) {
                        mBluetoothRermission = mBTAdapter.disable();
                    }
                }
            }
        }
        // The classic link is torn down before the BLE objects are released and the adapter
        // reference is cleared.
        mConnectDevice.disconnect();
        // Release BLE transport resources
        if (mBleTransport != null) {
            mBleTransport.release();
            mBleTransport = null;
        }
        if (mBleScanner != null) {
            mBleScanner.stopScan();
            mBleScanner = null;
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "反初始化-------------------------");
        mBTAdapter = null;
        return true;
    }

    @Override
    public boolean memoryWarning() {
        return true;
    }

    /**
     * When the app setting says Bluetooth is open, the adapter is switched off and the manual flag
     * is set, so a later bluetoothExchangeOnToOn will not power it back on.
     */
    @Override
    public void prepareUninit() {
        if (OLMgrCtrl.GetCtrl().SettingIsBluetoothOpen()) {
            bluetoothDisable();
            mForceBluetoothManual = true;
        }
    }

    /**
     * Filters run in this order: null device, names containing "MentalClicker", the MOBD-only
     * rule, a merge into an existing entry, and then the rearview rule that applies only to new
     * entries. A null name is treated as "" for every check.
     */
    public synchronized void addSearchDevice(BluetoothDevice btDevice, int status) {
        if (btDevice == null) {
            DiagLog.logScan("addSearchDevice ignored: null device");
            return;
        }
        String deviceName = btDevice.getName();
        String deviceAddr = btDevice.getAddress();
        if (deviceName == null) {
            deviceName = "";
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "addSearchDevice name:" + deviceName);
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "addSearchDevice addr:" + deviceAddr);
        //过滤掉此蓝牙名称
        if (deviceName.lastIndexOf("MentalClicker") != -1) {
            return;
        }
        //只搜索MOBD同名的设备
        if (SDKVehicleMgr.mIsOnlyMOBDDevice &&
                deviceName.compareTo(DeviceNewDevice) != 0 &&
                deviceName.lastIndexOf(DeviceName0) == -1 &&
                deviceName.lastIndexOf(DeviceName1) == -1) {
            return;
        }
        // An entry counts as BLE if the BLE bit is present; this keeps a BLE sighting and a
        // classic sighting of one device as two entries.
        boolean isBleStatus = (status & DEVICE_STATUS_BLE) != 0;
        for (int i = 0; i < mSearchBTDevice.size(); i++) {
            if (mSearchBTDevice.get(i).equals(btDevice)) {
                // Merge only entries with the same BLE/Classic marker.
                boolean existingIsBle = (mSearchDeviceStatus.get(i) & DEVICE_STATUS_BLE) != 0;
                // A merge ORs the new flags in and returns without notifying the listener. For
                // example, a bonded entry at 0x01 found again by discovery becomes 0x03.
                if (existingIsBle == isBleStatus) {
                    int merged = mSearchDeviceStatus.get(i) | status;
                    mSearchDeviceStatus.set(i, merged);
                    DiagLog.logScan("addSearchDevice update name=" + deviceName + " addr=" + deviceAddr
                            + " status=" + merged + " flags=" + statusFlagsToText(merged));
                    return;
                }
            }
        }
        // In rearview builds, only new devices named exactly DeviceNewDevice are appended;
        // existing entries can still be merged above.
        if (StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW &&
                (deviceName.compareTo(DeviceNewDevice) != 0)) {
            return;
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "addSearchDevice status:" + status);
        mSearchBTDevice.add(btDevice);
        mSearchDeviceStatus.add(status);
        DiagLog.logScan("addSearchDevice added name=" + deviceName + " addr=" + deviceAddr
                + " status=" + status + " flags=" + statusFlagsToText(status));
        // Called while this object's monitor is held, since the method is synchronized.
        if (mListener != null) {
            mListener.onDeviceFinded();
        }
    }

    /**
     * Builds a readable list of the set flags: 0x07 gives "BINDED|SEARCHED|BLE" once the trailing
     * pipe is cut, and 0 gives "NONE".
     */
    private static String statusFlagsToText(int status) {
        StringBuilder flags = new StringBuilder();
        if ((status & DEVICE_STATUS_BINDED) != 0) flags.append("BINDED|");
        if ((status & DEVICE_STATUS_SEARCHED) != 0) flags.append("SEARCHED|");
        if ((status & DEVICE_STATUS_BLE) != 0) flags.append("BLE|");
        if (flags.length() == 0) return "NONE";
        flags.setLength(flags.length() - 1);
        return flags.toString();
    }

    private String mPackageName = null;
    private ActivityManager mActivityManager = null;
    /**
     * Finds the running process whose name equals the package name and checks for foreground
     * importance. It returns false when Init never set the manager or the list is null;
     * ConnectDevice.connect uses it to decide whether to apply its backoff.
     */
    private boolean isAppOnForeground(){
        // Returns whether our process is in the foreground.
        if (mActivityManager == null) { return false; }
        final List<ActivityManager.RunningAppProcessInfo> procInfoList = mActivityManager.getRunningAppProcesses();
        if (procInfoList == null) { return false; }
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfoList) {
            if (procInfo.processName.equals(mPackageName) && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches started after this return -1 until resumeSearchDevice is called; any search already
     * running is force-stopped, including a forced one.
     */
    public void pauseSearchDevice() {
        mSearchDevicePause = true;
        stopSearchDevice(true);
    }

    /**
     * Only lifts the pause; it starts no new search.
     */
    public void resumeSearchDevice() {
        mSearchDevicePause = false;
    }

    /**
     * Each bonded device is sent through addSearchDevice with BINDED, so the same name filters
     * apply.
     */
    private void fillBondedDevice() {
        Set<BluetoothDevice> mBTDeviceBonded = mBTAdapter.getBondedDevices();
        Iterator<BluetoothDevice> mBTDevIt = mBTDeviceBonded.iterator();
        while (mBTDevIt.hasNext()) {
            BluetoothDevice rBTDev = mBTDevIt.next();
            addSearchDevice(rBTDev, DEVICE_STATUS_BINDED);
        }
    }

    /**
     * Asks the adapter directly, unlike isSearching, which returns this class's own flag.
     */
    public boolean isBTAdpaterSearching() {
        return mBTAdapter.isDiscovering();
    }

    /**
     * nIdx must lie in 0..getSearchedDeviceCount()-1, or the list throws.
     */
    public synchronized String getSearchedDeviceNameByIdx(int nIdx) {
        return mSearchBTDevice.get(nIdx).getName();
    }

    /**
     * Turns the colon address into a dash-separated string. For a device named exactly
     * DeviceNewDevice, "01:23:45:67:89:AB" becomes "AB-89-67-45-23-01"; for any other name,
     * including null, it becomes "01-23-45-67-89-AB". connect reverses the first form back.
     */
    public synchronized String getSearchedDeviceAddrByIdx(int nIdx) {
        String deviceName = mSearchBTDevice.get(nIdx).getName();
        String deviceAddr = mSearchBTDevice.get(nIdx).getAddress();
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "getSearchedDeviceAddrByIdx name:" + deviceName);
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "getSearchedDeviceAddrByIdx addr:" + deviceAddr);
        String sAddr = "";
        if (deviceName != null && deviceName.compareTo(DeviceNewDevice) == 0) {
            String[] sTmp = deviceAddr.split(":");
            sAddr += sTmp[5] + "-";
            sAddr += sTmp[4] + "-";
            sAddr += sTmp[3] + "-";
            sAddr += sTmp[2] + "-";
            sAddr += sTmp[1] + "-";
            sAddr += sTmp[0];
        } else {
            String[] sTmp = deviceAddr.split(":");
            sAddr += sTmp[0] + "-";
            sAddr += sTmp[1] + "-";
            sAddr += sTmp[2] + "-";
            sAddr += sTmp[3] + "-";
            sAddr += sTmp[4] + "-";
            sAddr += sTmp[5];
        }
        return sAddr;
    }

    public synchronized int getSearchedDeviceCount() {
        return mSearchBTDevice.size();
    }

    public synchronized int getSearchedDeviceStatusByIdx(int nIdx) {
        return mSearchDeviceStatus.get(nIdx);
    }

    public synchronized void closeAutoSendData() {
        mIsCloseAutoSendData = true;
    }

    public synchronized void openAutoSendData() {
        mIsCloseAutoSendData = false;
    }

    /**
     * Appends bonded devices to the caller's list as OLVehicleDeviceInfo entries with dash
     * addresses in the same form as getSearchedDeviceAddrByIdx, and skips DeviceNewDevice devices
     * of LE-only type.
     */
    public void getBondedDevices(List<OLVehicleDeviceInfo> devList) {
        int nOldCnt=devList.size();

        Set<BluetoothDevice> mBTDeviceBonded = mBTAdapter.getBondedDevices();
        Iterator<BluetoothDevice> mBTDevIt = mBTDeviceBonded.iterator();
        while (mBTDevIt.hasNext()) {
            BluetoothDevice rBTDev = mBTDevIt.next();

            String deviceName = rBTDev.getName();
            String deviceAddr = rBTDev.getAddress();
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "getBondedDevices name:" + deviceName);
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "getBondedDevices addr:" + deviceAddr);
            if (deviceName == null) {
                deviceName = "";
            }
            //配对设备中过滤
            if (deviceName.compareTo(DeviceNewDevice) == 0 && rBTDev.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
              continue;
            }

            String sAddr = "";
            if (deviceName.compareTo(DeviceNewDevice) == 0) {
                String[] sTmp = deviceAddr.split(":");
                sAddr += sTmp[5] + "-";
                sAddr += sTmp[4] + "-";
                sAddr += sTmp[3] + "-";
                sAddr += sTmp[2] + "-";
                sAddr += sTmp[1] + "-";
                sAddr += sTmp[0];
            } else {
                String[] sTmp = deviceAddr.split(":");
                sAddr += sTmp[0] + "-";
                sAddr += sTmp[1] + "-";
                sAddr += sTmp[2] + "-";
                sAddr += sTmp[3] + "-";
                sAddr += sTmp[4] + "-";
                sAddr += sTmp[5];
            }

            int i;
            // Duplicates are checked only against the nOldCnt entries present on entry. matches
            // treats sAddr as a regex, but hex digits and dashes carry no special meaning there,
            // so it acts as an exact whole-string comparison.
            for (i = 0; i < nOldCnt; i++) {
                if (devList.get(i).btAddr.matches(sAddr)) {
                    //之前的列表中已包括了此设备地址
                    break;
                }
            }
            if (i < nOldCnt) {
                continue;
            }
            if (StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW) {
                if (deviceName.compareTo(DeviceNewDevice) != 0) {
                    continue;
                }
            }
            if (SDKVehicleMgr.mIsOnlyMOBDDevice &&
                    deviceName.compareTo(DeviceNewDevice) != 0 &&
                    deviceName.lastIndexOf(DeviceName0) == -1 &&
                    deviceName.lastIndexOf(DeviceName1) == -1) {
                continue;
            }

            OLVehicleDeviceInfo sDesInfo = new OLVehicleDeviceInfo();
            sDesInfo.btAddr = sAddr;
            sDesInfo.btName = deviceName;
            devList.add(sDesInfo);

        }
    }

    //搜索蓝牙设备
    public synchronized int searchDevice(boolean bForce) {
        // Returns -1 when the search cannot start; otherwise 0 when a search is already accepted
        // or classic discovery started, and -1 when classic discovery failed even though a BLE
        // scan may be running.
        DiagLog.logScan("searchDevice start force=" + bForce + " transport=" + transportModeTag());
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行搜索蓝牙操作 searchDevice-------------------------------------");

        // Any of these conditions refuses a search: no adapter, adapter off, Bluetooth forced
        // closed, or search paused.
        if (mBTAdapter == null || !mBTAdapter.isEnabled() || mForceBluetoothClose || mSearchDevicePause) {
            DiagLog.logScan("searchDevice aborted adapter/state invalid");
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "mBTAdapter == null || !mBTAdapter.isEnabled() || mForceBluetoothClose || mSearchDevicePause");
            return -1;
        }

        // 第一次搜索，先添加已经配对了的设备
        if (mPreSearchTime == 0) {
            // On the very first search the list is seeded with bonded devices before the throttle
            // checks run.
            mSearchBTDevice.clear();
            mSearchDeviceStatus.clear();
            fillBondedDevice();
        }

        // Once set, the forced marker lasts until stopSearchDevice clears it; a later non-forced
        // call does not reset it.
        if (bForce) {
            mCurSearchForce = bForce;
        }

        // 如果当前没有正在搜索，则根据最小搜索间隔启动搜索
        if (!bForce && mPreSearchTime != 0) {
            // Example: a search started at t=0 is still running. A non-forced call at t=15 s
            // returns 0 without restarting, while one at t=25 s falls through and restarts.
            long nCurTime = System.currentTimeMillis();
            if (nCurTime - mPreSearchTime < 20 * 1000 && mIsSearching == true) {
                return 0;
            }
        }

        // 精确搜索正在进行时不重新开始
        if (mIsSearching == true && mCurSearchForce == true) {
            // A forced search in progress is never restarted, even by another forced call.
            return 0;
        }

        //重置之前需要搜索的设备列表。
        mSearchBTDevice.clear();
        mSearchDeviceStatus.clear();
        fillBondedDevice();

        // Each accepted search has just rebuilt the list from bonded devices, which drops
        // sightings from earlier searches; the start time is then stamped for the throttle.
        mPreSearchTime = System.currentTimeMillis();
        mIsSearching = true;
        // Clears the fallback state left by an earlier search, before both scans start in
        // parallel.
        mFallbackBleAfterClassic = false;

        // Only in serial fallback mode does the end of the BLE scan report that the search
        // finished; in parallel mode the DISCOVERY_FINISHED broadcast does it.
        BleScanner.Listener bleListener = new BleScanner.Listener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, String name, String rssi) {
                addSearchDevice(device, DEVICE_STATUS_SEARCHED | DEVICE_STATUS_BLE);
            }

            @Override
            public void onScanFinished() {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "BLE scan finished (searchDevice)");
                if (mFallbackBleAfterClassic) {
                    mFallbackBleAfterClassic = false;
                    if (mListener != null) {
                        mListener.onSearchFinished();
                    }
                }
            }
        };

        // The BLE scan starts first, and classic discovery is cancelled and restarted after it, so
        // a discovery already running begins again.
        if (mBleScanner != null) {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "BLE searchDevice (parallel)");
            mBleScanner.startScan(bleListener);
        }
        // 搜索蓝牙
        mBTAdapter.cancelDiscovery();


        // Classic discovery can fail to start while a BLE scan is active; the check below handles
        // that case.
        boolean bIs = mBTAdapter.startDiscovery();
        DiagLog.logScan("searchDevice classic discovery result=" + bIs);

        // Fallback: stop the BLE scan, park its listener, and start classic discovery alone. The
        // receiver starts the parked scan when DISCOVERY_FINISHED arrives.
        if (!bIs && mBleScanner != null && mBleScanner.isScanning()) {
            DiagLog.logScan("searchDevice parallel failed, fallback to serial");
            mBleScanner.stopScan();
            mPendingBleListener = bleListener;
            mFallbackBleAfterClassic = true;
            mBTAdapter.cancelDiscovery();
            bIs = mBTAdapter.startDiscovery();
            DiagLog.logScan("searchDevice serial classic discovery result=" + bIs);
        }

        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "结果 bIs" + bIs);
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行搜索蓝牙操作 searchDevice-------------------------------------");
        return bIs ? 0 : (-1);
    }

    /**
     * 不搜索之前已经配对过的蓝牙设备
     */
    public synchronized int searchDeviceNoBondedDevice() {
        // Same flow as searchDevice, but the list is not seeded with bonded devices, there is no
        // 20-second throttle, and the search is always marked forced. Bonded devices that
        // discovery finds are still added, with SEARCHED.
        DiagLog.logScan("searchDeviceNoBondedDevice start");
        if (mBTAdapter == null || !mBTAdapter.isEnabled() || mForceBluetoothClose || mSearchDevicePause) {
            DiagLog.logScan("searchDeviceNoBondedDevice aborted adapter/state invalid");
            return -1;
        }
        // Set before the in-progress check, so calling this during a non-forced search turns that
        // search into one that a non-forced stop leaves running.
        mCurSearchForce = true;

        // 搜索正在进行时不重新开始
        if (mIsSearching == true) {
            return 0;
        }

        // Both lists are emptied, so only devices sighted by this search, classic or BLE, will
        // appear.
        mSearchBTDevice.clear();
        mSearchDeviceStatus.clear();

        mIsSearching = true;
        mFallbackBleAfterClassic = false;

        BleScanner.Listener bleListener = new BleScanner.Listener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, String name, String rssi) {
                addSearchDevice(device, DEVICE_STATUS_SEARCHED | DEVICE_STATUS_BLE);
            }

            @Override
            public void onScanFinished() {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "BLE scan finished (NoBonded)");
                if (mFallbackBleAfterClassic) {
                    mFallbackBleAfterClassic = false;
                    if (mListener != null) {
                        mListener.onSearchFinished();
                    }
                }
            }
        };

        if (mBleScanner != null) {
            mBleScanner.startScan(bleListener);
        }
        // Unlike searchDevice, discovery is cancelled only if one is running.
        if (mBTAdapter.isDiscovering()) {
            mBTAdapter.cancelDiscovery();
        }


        boolean bIs = mBTAdapter.startDiscovery();
        DiagLog.logScan("searchDeviceNoBondedDevice classic discovery result=" + bIs);
        if (!bIs && mBleScanner != null && mBleScanner.isScanning()) {
            DiagLog.logScan("searchDeviceNoBondedDevice parallel failed, fallback to serial");
            mBleScanner.stopScan();
            mPendingBleListener = bleListener;
            mFallbackBleAfterClassic = true;
            if (mBTAdapter.isDiscovering()) {
                mBTAdapter.cancelDiscovery();
            }
            bIs = mBTAdapter.startDiscovery();
            DiagLog.logScan("searchDeviceNoBondedDevice serial classic discovery result=" + bIs);
        }

        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "searchDeviceNoBondedDevice " + "結果bI" + "s" + bIs);
        return bIs ? 0 : (-1);
    }


    //停止搜索蓝牙设备
    public synchronized void stopSearchDevice(boolean bForce) {
        // The BLE scan is stopped on every call, forced or not, even when no search is flagged as
        // running.
        DiagLog.logScan("stopSearchDevice force=" + bForce + " isSearching=" + mIsSearching);
        // A forced stop drops any deferred BLE scan, so a later DISCOVERY_FINISHED reports the end
        // instead of starting a new scan.
        if (bForce) {
            mFallbackBleAfterClassic = false;
            mPendingBleListener = null;
        } else if (mBleScanner != null && mBleScanner.isScanning() && mFallbackBleAfterClassic) {
            // When the deferred BLE scan is already running, clearing the flag keeps its
            // onScanFinished from reporting the search as finished.
            mFallbackBleAfterClassic = false;
        }
        if (mBleScanner != null) {
            mBleScanner.stopScan();
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "stopSearchDevice：" + bForce);
        // A return here still leaves the BLE scan stopped and the fallback state adjusted above.
        if (mIsSearching == false) {
            return;
        }
        //强制结束，则停止搜索
        if(bForce){
            mBTAdapter.cancelDiscovery();
            mCurSearchForce = false;
            mIsSearching = false;
            return;
        }

        // 该操作为非强制执行，非精确搜索时停止搜索
        if (mCurSearchForce == false) {
            // A non-forced stop ends only a non-forced search; during a forced search, classic
            // discovery keeps running and mIsSearching stays true.
            mFallbackBleAfterClassic = false;
            mPendingBleListener = null;
            mBTAdapter.cancelDiscovery();
            mCurSearchForce = false;
            mIsSearching = false;
        }
    }

    /**
     * Compares sAddr exactly, case included, with the adapter's colon form. It returns the first
     * matching entry, which may be either the classic or the BLE entry for a device, and null if
     * none match.
     */
    public synchronized BluetoothDevice getSearchDevice(String sAddr) {
        for (int i = 0; i < mSearchBTDevice.size(); i++) {
            boolean b = mSearchBTDevice.get(i).getAddress().compareTo(sAddr) == 0;
            if (b) {
                return mSearchBTDevice.get(i);
            }
        }
        return null;
    }

    /**
     * 判断是否已和该蓝牙已经配对
     *
     * @param dev
     * @return
     */
    public boolean isMateedBluetoothDevice(BluetoothDevice dev) {
        //已配对的设备信息。
        Set<BluetoothDevice> mBTDeviceBonded = mBTAdapter.getBondedDevices();
        // Matches by BluetoothDevice.equals against the current bonded set; in BOTH mode
        // ConnectDevice.connect uses the result to choose its connection order.
        Iterator<BluetoothDevice> mBTDevIt = mBTDeviceBonded.iterator();
        while (mBTDevIt.hasNext()) {
            BluetoothDevice rBTDev = mBTDevIt.next();
            if (rBTDev != null && rBTDev.equals(dev)) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "isMateedBluetoothDevice 结果true ");
                return true;
            }
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "isMateedBluetoothDevice false ");
        return false;
    }

    // 连接蓝牙设备
    public int connect(String sName, String sAddr) {
        // The BLE branch returns mBleTransport.connect's result directly and never reaches the
        // classic checks, the worker thread or the search stop below.
        DiagLog.log(transportModeTag(), "connect start mode=" + mTransportMode + " name=" + sName + " addr=" + sAddr);
        if (mTransportMode == TRANSPORT_BLE && mBleTransport != null) {
            // Normalize addr with ':' separator for DeviceNewDevice
            if (sName != null && sName.compareTo(DeviceNewDevice) == 0) {
                // Accepts dash or colon input. For DeviceNewDevice it reverses the six groups into
                // colon form, e.g. "AB-89-67-45-23-01" becomes "01:23:45:67:89:AB"; other names
                // are passed on unchanged.
                String[] sAddr2s0 = sAddr.replace('-', ':').split(":");
                if (sAddr2s0.length == 6) {
                    sAddr = sAddr2s0[5] + ":" + sAddr2s0[4] + ":" + sAddr2s0[3] + ":" + sAddr2s0[2] + ":" + sAddr2s0[1] + ":" + sAddr2s0[0];
                }
            }
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "BLE connect name=" + sName + " addr=" + sAddr);
            // Set before connecting, so the receiver auto-answers pairing only for this address.
            mPairingAddr = sAddr;
            int ret = mBleTransport.connect(sAddr, false);
            DiagLog.logBle("connect result=" + (ret == 0 ? "OK" : "FAIL") + " name=" + sName + " addr=" + sAddr);
            return ret;
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙开始链接 connect-------------------------------------------");
        long nMilSecond = System.currentTimeMillis();
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "mBluetoothRermission：" + mBluetoothRermission);
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "!mBTAdapter.isEnabled()：" + !mBTAdapter.isEnabled());
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "mForceBluetoothClose：" + mForceBluetoothClose);

        // Power-on is attempted only when allowed and not forced closed; the next check then
        // requires the adapter to actually be enabled.
        if (mBTAdapter != null && !mBTAdapter.isEnabled() && !mForceBluetoothClose && mBluetoothRermission ) {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "开启蓝牙");
            if (Build.VERSION.SDK_INT < 33) {
                mBluetoothRermission = mBTAdapter.enable();
            }
        }
        if (mBTAdapter != null && mBTAdapter.isEnabled() && !mForceBluetoothClose) {
            // A non-forced stop is used here, so a forced search keeps running during the connect.
            stopSearchDevice(false);
            myLogI(LogFilter, "rawconnect name=" + sName + ",addr=" + sAddr);
        } else {
            DiagLog.logClassic("connect result=FAIL reason=adapter_unavailable_or_disabled");
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "return StaticUtil.OLI_RET_FAIL ");
            return -1;
        }
        // Runs at most once per instance through this path, because mFirstConnect is cleared
        // straight after.
        if (mFirstConnect) {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "第一次链接执行重启蓝牙操作");
            bluetoothExchangeOnToOn();
        }
        mFirstConnect = false;
        long nCurMilSecond = System.currentTimeMillis();
        myLogI(LogFilter, "connect0:" + (nCurMilSecond - nMilSecond));
        nMilSecond = nCurMilSecond;

        // 转换为 ':' 分隔的地址，MOBD 设备地址需要倒序
        try {
            // For DeviceNewDevice, a colon address is reversed as is; otherwise a dash address is
            // split and reversed, e.g. "AB-89-67-45-23-01" becomes "01:23:45:67:89:AB".
            if (sName != null && sName.compareTo(DeviceNewDevice) == 0) {
                String[] sAddr2s0 = sAddr.split(":");
                if (sAddr2s0 != null && sAddr2s0.length == 6) {
                    sAddr = sAddr2s0[5] + ":";
                    sAddr += sAddr2s0[4] + ":";
                    sAddr += sAddr2s0[3] + ":";
                    sAddr += sAddr2s0[2] + ":";
                    sAddr += sAddr2s0[1] + ":";
                    sAddr += sAddr2s0[0];
                } else {
                    // If the dash split gives fewer than six parts, indexing [5] throws first, the
                    // catch logs it, and sAddr keeps its input value.
                    sAddr2s0 = sAddr.split("-");
                    sAddr = sAddr2s0[5] + ":";
                    sAddr += sAddr2s0[4] + ":";
                    sAddr += sAddr2s0[3] + ":";
                    sAddr += sAddr2s0[2] + ":";
                    sAddr += sAddr2s0[1] + ":";
                    sAddr += sAddr2s0[0];
                }
            } else {
                // Other names keep their order: six dash groups are joined with colons, and any
                // other shape is left unchanged.
                String[] sAddr2s0 = sAddr.split("-");
                if (sAddr2s0 != null && sAddr2s0.length == 6) {
                    sAddr = sAddr2s0[0] + ":";
                    sAddr += sAddr2s0[1] + ":";
                    sAddr += sAddr2s0[2] + ":";
                    sAddr += sAddr2s0[3] + ":";
                    sAddr += sAddr2s0[4] + ":";
                    sAddr += sAddr2s0[5];
                }

            }
        } catch (Exception e) {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"e"+e.getMessage());
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙地址：realconnect name=" + sName + ",addr=" + sAddr);
        // Repeated with the converted address, since the receiver compares pairing requests
        // against the colon form.
        mPairingAddr = sAddr;
        myLogI(LogFilter, "realconnect name=" + sName + ",addr=" + sAddr);

        int ret = -1;
        // 判断连接工作线程是不是启动了
        if (mWorker.isAlive()) {
            // A worker still running from an earlier call blocks a new attempt, and ret stays -1.
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "mWorker.isAlive()");
        } else {
            nCurMilSecond = System.currentTimeMillis();
            myLogI(LogFilter, "connect1:" + (nCurMilSecond - nMilSecond));
            nMilSecond = nCurMilSecond;

            try {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "ConnectorWorker start");
                // A fresh thread object is needed each time, since a Java Thread can be started
                // only once.
                mWorker = new ConnectorWorker();

                // 设置连接参数
                mWorker.setEnv(sAddr, mConnectDevice);

                // 启动连接工作线程
                mWorker.start();
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行循环等待链接状态mWorker.mAlreadyFinished" + mWorker.mAlreadyFinished);
                // Off the main thread the caller waits up to CONNECT_WAIT_CNT x CONNECT_WAIT_TC =
                // 50 x 200 ms = 10 s, ending early on finish or mForceExit. On the main thread it
                // does not wait, so the result read below is usually -1.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    for (int i = 0; CONNECT_WAIT_CNT > i && mWorker.mAlreadyFinished == false; i++) {
                        try {
                            Thread.sleep(CONNECT_WAIT_TC);
                        } catch (Exception e) {

                        }

                        if (mForceExit) {
                            break;
                        }
                    }
                } else {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "connect called on MAIN THREAD! Skipping wait loop to prevent ANR.");
                }

                // Any error from stopping the thread is swallowed, so the result is still read.
                try {
                    mWorker.stop();
                } catch (Exception e) {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "e1" + e.getMessage());
                } catch (Throwable tr2) {
                }
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "循环结束 mWorker.mConnectedRet" + mWorker.mConnectedRet);
                // This block pairs with the worker's own synchronized(this) block, so exactly one
                // side cleans up: the caller if the worker had finished, or the worker itself once
                // it ends.
                synchronized (mWorker) {
                    ret = mWorker.mConnectedRet;
                    // A worker still connecting releases its own link when it finishes.
                    mWorker.mAbandoned = !mWorker.mAlreadyFinished;
                }
                // 如果连接未成功，则释放连接的对象
                if (ret != 0 && !mWorker.mAbandoned) {
                    // Needed because ConnectDevice.connect leaves mIsConnected true after a failed
                    // attempt, and it rejects every attempt while that flag is set.
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "连接失败，断开链接");
                    mConnectDevice.disconnect();
                }
            } catch (Exception e) {

                e.printStackTrace();

            }

            nCurMilSecond = System.currentTimeMillis();
            if (ret == 0) {
                DiagLog.logClassic("connect result=OK name=" + sName + " addr=" + sAddr);
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙链接成功");
                myLogI(LogFilter, "end connect success:" + (nCurMilSecond - nMilSecond) + "");
            } else {
                DiagLog.logClassic("connect result=FAIL name=" + sName + " addr=" + sAddr);
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙链接失败");
                myLogI(LogFilter, "end connect failed:" + (nCurMilSecond - nMilSecond) + "");
            }
        }
        return ret;
    }

    // 重新连接蓝牙设备
    public int rebuildConnect(String sName, String sAddr) {
        // The BLE branch mirrors connect, but passes true as the second argument to
        // mBleTransport.connect.
        if (mTransportMode == TRANSPORT_BLE && mBleTransport != null) {
            if(sName != null  && sName.compareTo(DeviceNewDevice) == 0)
            {
                String[] sAddr2s0 = sAddr.replace('-',':').split(":");
                if(sAddr2s0 != null && sAddr2s0.length == 6) {
                    sAddr = sAddr2s0[5] + ":" + sAddr2s0[4] + ":" + sAddr2s0[3] + ":" + sAddr2s0[2] + ":" + sAddr2s0[1] + ":" + sAddr2s0[0];
                }
            }
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "BLE rebuildConnect name=" + sName + " addr=" + sAddr);
            mPairingAddr = sAddr;
            return mBleTransport.connect(sAddr, true);
        }
        long nMilSecond =System.currentTimeMillis();
        myLogI(LogFilter, "begin rebuildConnect");
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙rebuildConnect");
        myLogI(LogFilter, "rebuildConnect name=" + sName + ",addr=" + sAddr);
        // Unlike connect, the power-cycle check runs on every rebuild, before the adapter state is
        // checked.
        bluetoothExchangeOnToOn();
        if (mBTAdapter != null && !mBTAdapter.isEnabled() && !mForceBluetoothClose && mBluetoothRermission) {
            if (Build.VERSION.SDK_INT < 33) {
                mBluetoothRermission = mBTAdapter.enable();
            }
        }
        if (mBTAdapter != null && mBTAdapter.isEnabled() && !mForceBluetoothClose) {
            //停止搜索蓝牙
            stopSearchDevice(false);
            myLogI(LogFilter, "rawconnect name=" + sName + ",addr=" + sAddr);
        } else {
            return -1;
        }
        if (mFirstConnect) {
            bluetoothExchangeOnToOn();
        }
        mFirstConnect = false;
        long nCurMilSecond = System.currentTimeMillis();
        myLogI(LogFilter, "connect0:" + (nCurMilSecond - nMilSecond));
        nMilSecond = nCurMilSecond;

        // 转换为 ':' 分隔的地址，MOBD 设备地址需要倒序
        try {
            if(sName != null  && sName.compareTo(DeviceNewDevice) == 0)
            {
                String[] sAddr2s0 = sAddr.split(":");
                if(sAddr2s0 != null && sAddr2s0.length == 6)
                {
                    sAddr = sAddr2s0[5] + ":";
                    sAddr += sAddr2s0[4] + ":";
                    sAddr += sAddr2s0[3] + ":";
                    sAddr += sAddr2s0[2] + ":";
                    sAddr += sAddr2s0[1] + ":";
                    sAddr += sAddr2s0[0];
                }
                else
                {
                    sAddr2s0 = sAddr.split("-");
                    sAddr = sAddr2s0[5] + ":";
                    sAddr += sAddr2s0[4] + ":";
                    sAddr += sAddr2s0[3] + ":";
                    sAddr += sAddr2s0[2] + ":";
                    sAddr += sAddr2s0[1] + ":";
                    sAddr += sAddr2s0[0];
                }
            }
            else {
                String[] sAddr2s0 = sAddr.split("-");
                if(sAddr2s0 != null && sAddr2s0.length == 6)
                {
                    sAddr = sAddr2s0[0] + ":";
                    sAddr += sAddr2s0[1] + ":";
                    sAddr += sAddr2s0[2] + ":";
                    sAddr += sAddr2s0[3] + ":";
                    sAddr += sAddr2s0[4] + ":";
                    sAddr += sAddr2s0[5];
                }
            }
        }catch(Exception e){
        }
        myLogI(LogFilter, "realconnect name=" + sName + ",addr=" + sAddr);
        mPairingAddr = sAddr;

        int ret = -1;
        // 判断连接工作线程是不是启动了
        if (mWorker.isAlive()) {
            // An earlier worker still running makes the rebuild fail at once, rather than only
            // logging as connect does.
            return -1;
        }

        nCurMilSecond = System.currentTimeMillis();
        myLogI(LogFilter, "connect1:" + (nCurMilSecond - nMilSecond));
        nMilSecond = nCurMilSecond;
        try {

            mWorker = new ConnectorWorker();

            // 设置连接参数
            mWorker.setEnv(sAddr, mConnectDevice);
            // Must come after setEnv, because setEnv resets mIsRebuildConnect to false. The flag
            // makes ConnectDevice.connect skip its background backoff and leave the connect-time
            // history untouched.
            mWorker.mIsRebuildConnect = true;

            // 启动连接工作线程
            mWorker.start();

            if (Looper.myLooper() != Looper.getMainLooper()) {
                for (int i = 0; CONNECT_WAIT_CNT > i && mWorker.mAlreadyFinished == false; i++) {
                    try {
                        Thread.sleep(CONNECT_WAIT_TC);
                    } catch (Exception e) {

                    }

                    if (mForceExit) {
                        break;
                    }
                }
            } else {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "rebuildConnect called on MAIN THREAD! Skipping wait loop to prevent ANR.");
            }
            try {
                mWorker.stop();
            } catch (Throwable tr2) {
            }

            synchronized (mWorker) {
                ret = mWorker.mConnectedRet;
                mWorker.mAbandoned = !mWorker.mAlreadyFinished;
            }
            // 如果连接未成功，则释放连接的对象
            if (ret != 0) {
                // The same ownership rule as in connect. A failed rebuild then pauses
                // CONNECT_WAIT_TC x 5 / 2 = 500 ms before returning.
                if (!mWorker.mAbandoned) mConnectDevice.disconnect();
                try {
                    Thread.sleep(CONNECT_WAIT_TC * 5 / 2);
                } catch (Exception e) {

                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        nCurMilSecond = System.currentTimeMillis();
        if (ret == 0) {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙rebuildConnect  成功");
            myLogI(LogFilter, "end rebuildConnect success:" + (nCurMilSecond - nMilSecond) + "");
        } else {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙rebuildConnect  失败");
            myLogI(LogFilter, "end rebuildConnect failed:" + (nCurMilSecond - nMilSecond) + "");
        }
        return ret;
    }

    // 取消蓝牙设备的连接
    public int disconnect() {
        // Returns 0 in every case; with no adapter, the classic link is left as it is.
        DiagLog.log(transportModeTag(), "disconnect called");
        if (mTransportMode == TRANSPORT_BLE && mBleTransport != null) {
            mBleTransport.disconnect();
            return 0;
        }
        if (mBTAdapter == null)
            return 0;

        mConnectDevice.disconnect();

        return 0;
    }

    // 获取当前连接的蓝牙设备名称
    public String getConnectedDeviceName() {
        if (mTransportMode == TRANSPORT_BLE && mBleTransport != null) {
            return mBleTransport.getConnectedDeviceName();
        }
        return mConnectDevice.getCurDeviceName();
    }

    public boolean isSearching() {
        return mIsSearching;
    }

    public int getTransportMode() {
        return mTransportMode;
    }

    public void setTransportMode(int mode) {
        DiagLog.log("SYSTEM", "setTransportMode " + mTransportMode + " -> " + mode);
        mTransportMode = mode;
    }

    // 设置传输模式，并按设备地址保存是否使用 BLE
    public void setTransportModeForDevice(int mode, String sAddr) {
        // The mode is applied even when mCtx or sAddr is null; only the saving is skipped then.
        setTransportMode(mode);
        if (mCtx != null && sAddr != null) {
            // Example: "01-23-45-67-89-ab" is stored under the key "ble_device_01:23:45:67:89:AB".
            String normalizedAddr = sAddr.toUpperCase().replace('-', ':');
            mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_PREFIX_BLE + normalizedAddr, mode == TRANSPORT_BLE).apply();
            DiagLog.log("SYSTEM", "persistTransportMode addr=" + normalizedAddr + " ble=" + (mode == TRANSPORT_BLE));
        }
    }

    private String transportModeTag() {
        return mTransportMode == TRANSPORT_BLE ? "BLE" : "CLASSIC";
    }

    //开启蓝牙
    public synchronized void bluetoothEnable() {
        // Clears the forced-close flag only when the adapter was off and toggling is allowed, even
        // if enable was not called because of the API level.
        boolean bEnabled = mBTAdapter.isEnabled();
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "得到当前蓝牙开关状态 ");
        if (mBluetoothRermission) {
            if (!bEnabled) {
                //当前蓝牙未开启，则执行开启蓝牙
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "当前没开启，开启蓝牙");
                if (Build.VERSION.SDK_INT < 33) {
                    mBluetoothRermission = mBTAdapter.enable();
                }
                mForceBluetoothClose = false;
            }
        }
    }

    //关闭蓝牙
    public synchronized void bluetoothDisable() {
        // The forced-close flag is set before disabling and stays set even on API 33+, where
        // disable is not called.
        myLogI(LogFilter, "bluetoothDisable");
        boolean bEnabled = mBTAdapter.isEnabled();
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "得到当前蓝牙开关状态 ");
        if (mBluetoothRermission) {
            if (bEnabled) {
                mForceBluetoothClose = true;
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "当前开启，关闭蓝牙");
                if (Build.VERSION.SDK_INT < 33) {
                    mBluetoothRermission = mBTAdapter.disable();
                }
            }
        }
    }

    //重启蓝牙
    public synchronized void bluetoothExchangeOnToOn() {
        // Skipped on the main thread because the loops below sleep up to 2 x 20 x 500 ms.
        if(Looper.myLooper() == Looper.getMainLooper())
        {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "bluetoothExchangeOnToOn called on MAIN THREAD! Skipped to prevent ANR.");
            return;
        }
        // With the adapter already on, no cycle happens; the sequence below runs only when the
        // adapter is off.
        if (mBTAdapter != null && mBTAdapter.isEnabled()) {
            //已开启
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "Bluetooth is already enabled, skipping reset.");
            return;
        }


        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行蓝牙重启操作 onToOn-------------------------------------");

        // Also requires that the app setting says Bluetooth is open and that the manual flag is
        // clear.
        if (!mForceBluetoothManual && OLMgrCtrl.GetCtrl().SettingIsBluetoothOpen() && mBluetoothRermission ) {
            boolean bEnabled = mBTAdapter.isEnabled();
            if (mBluetoothRermission && bEnabled) {
                // 尝试关闭蓝牙
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "当前蓝牙开启，执行关闭");
                if (Build.VERSION.SDK_INT < 33) {
                    mBluetoothRermission = mBTAdapter.disable();
                }
            }

            // Polls every 500 ms, at most 20 times (10 s), while the adapter still reports
            // enabled, repeating disable on iterations 0 and 5.
            for (int i = 0; mBTAdapter.isEnabled() && i < 20 && !mForceBluetoothManual; i++) {
                if (i == 0 || i == 5) {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "cnt == 0 || cnt == 5，执行关闭");
                    if (Build.VERSION.SDK_INT < 33) {
                        mBTAdapter.disable();
                    }
                }

                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }
            }
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行开启");
            if (Build.VERSION.SDK_INT < 33) {
                mBTAdapter.enable();
            }
            // Same polling for power-on: up to 20 x 500 ms, re-calling enable on iterations 0 and
            // 5, and ending early once the adapter reports enabled or the manual flag is set.
            for (int i = 0; !mBTAdapter.isEnabled() && i < 20 && !mForceBluetoothManual; i++) {
                if (i == 0 || i == 5) {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "cnt == 0 || cnt == 5  执行开启");
                    if (Build.VERSION.SDK_INT < 33) {
                        mBTAdapter.enable();
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }
            }

            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行蓝牙重启操作 onToOn-------------------------------------");
        }else{
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "mForceBluetoothManual"+ mForceBluetoothManual);
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "!OLMgrCtrl.GetCtrl().SettingIsBluetoothOpen()"+ !OLMgrCtrl.GetCtrl().SettingIsBluetoothOpen());
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "!mBluetoothRermission"+ !mBluetoothRermission);
        }

    }

    /**
     * Lets callers set or clear the flag that blocks the power cycle in bluetoothExchangeOnToOn.
     */
    public void bluetoothForceManal(boolean forceManul) {
        mForceBluetoothManual = forceManul;
    }

    /**
     * On BLE, this method logs the data and notifies mReadListen itself. On classic,
     * ConnectDevice.read does the notifying, so either path calls the listener once per read.
     */
    public byte[] read() {
        if (mTransportMode == TRANSPORT_BLE && mBleTransport != null) {
            byte[] bytes = mBleTransport.read();
            if (bytes != null && bytes.length > 0){
                String strWriteLog = "time:" + format0.format(new Date().getTime()) + " [BLE] D->A " + byteToString(bytes) + "\r\n";
                setLogStr(strWriteLog);
                ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strWriteLog);
                DiagLog.logBle("D->A " + byteToString(bytes));
                String strData = byteToString(bytes);
                if (mReadListen != null) {
                    mReadListen.onReaded(strData);
                }
            }
            return bytes;
        }
        // A forced close returns an empty array rather than reading.
        if (mForceBluetoothClose)
            return new byte[0];
        long nPreTc = System.currentTimeMillis();
        {
            // Blocks for up to CONNECT_WAIT_TC while polling the reader thread; the result is an
            // empty array, not null, when nothing arrived.
            byte[] bytes = mConnectDevice.read();
            if(bytes!=null && bytes.length>0){
                String strReadLog = "time:" + format0.format(new Date().getTime()) + " [CLASSIC] D->A " + byteToString(bytes) + "\r\n";
                setLogStr(strReadLog);
                ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strReadLog);
                DiagLog.logClassic("D->A " + byteToString(bytes));
            }
            return  bytes;
        }

    }

    /**
     * CONNECT_WAIT_CNT x CONNECT_WAIT_TC bounds the connect wait at 10 s. CONNECT_WAIT_TC alone is
     * also the 200 ms read poll window and the base for the 500 ms pause after a failed rebuild.
     */
    static final int CONNECT_WAIT_CNT = 50;
    static final long CONNECT_WAIT_TC = 200;

    /**
     * Returns the transport's result on BLE. On classic it returns the bytes written: 0 when
     * forced closed, when not connected, or when the writer does not finish within 3 s.
     */
    public int write(byte[] bytes) {
        if (mTransportMode == TRANSPORT_BLE && mBleTransport != null) {
            String strData = byteToString(bytes);
            if (strData != null) {
                String strWriteLog = "time:" + format0.format(new Date().getTime()) + " [BLE] A->D " + strData + "\r\n";
                setLogStr(strWriteLog);
                ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strWriteLog);
                DiagLog.logBle("A->D " + strData);
            }
            return mBleTransport.write(bytes);
        }
        // Checked after the BLE branch, so a forced close affects only classic writes.
        if (mForceBluetoothClose)
            return 0;
        String strData = byteToString(bytes);
        if(strData != null) {
            String strData1 = strData.replaceAll("\r","r");
            String strData2 = strData1.replaceAll("\n","n");
            String strWriteLog = "time:"+format0.format(new Date().getTime()) + " [CLASSIC] A->D " + strData + "\r\n";
            ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strWriteLog);
            DiagLog.logClassic("A->D " + strData);
        }

        long nPreWriteTc = System.currentTimeMillis();
        // Records when the last classic write began.
        mlPreWriteTc = nPreWriteTc;
        {
            int nRet = mConnectDevice.write(bytes);
            return nRet;
        }
    }

    long mlPreWriteTc = 0;

    /**
     * Compares addresses after normalizeBtAddress, checking the live BLE link first and then the
     * classic link flagged by mIsConnected.
     */
    private boolean isCurrentConnectedDevice(BluetoothDevice device) {
        if (device == null) return false;
        String targetAddr = normalizeBtAddress(device.getAddress());
        if (targetAddr.isEmpty()) return false;

        // The BLE address counts only while the transport reports a connection.
        if (mTransportMode == TRANSPORT_BLE && mBleTransport != null && mBleTransport.isConnected()) {
            String bleAddr = normalizeBtAddress(mBleTransport.getConnectedDeviceAddress());
            if (!bleAddr.isEmpty() && bleAddr.equalsIgnoreCase(targetAddr)) {
                return true;
            }
        }

        if (mConnectDevice != null && mConnectDevice.mIsConnected && mConnectDevice.mAddr != null) {
            return targetAddr.equalsIgnoreCase(normalizeBtAddress(mConnectDevice.mAddr));
        }
        return false;
    }

    /**
     * Example: mPairingAddr "01:23:45:67:89:AB" and a device reporting "01-23-45-67-89-ab" both
     * normalize to "0123456789AB" and match. A null target gives "" and matches nothing.
     */
    private boolean isPairingTarget(BluetoothDevice device) {
        if (device == null) return false;
        String target = normalizeBtAddress(mPairingAddr);
        return !target.isEmpty() && target.equals(normalizeBtAddress(device.getAddress()));
    }

    /**
     * Strips colons and dashes, trims and upper-cases, so "ab:cd-ef" becomes "ABCDEF"; null
     * becomes "".
     */
    private static String normalizeBtAddress(String addr) {
        if (addr == null) {
            return "";
        }
        return addr.replace(":", "")
                .replace("-", "")
                .trim()
                .toUpperCase();
    }

    /**
     * Setting true also wakes a tryToWrite blocked on the writer's monitor, so it returns 0 at
     * once instead of waiting out its 3 s.
     */
    public void setForceExit(boolean bForceExit) {
        mForceExit = bForceExit;

        if (bForceExit) {
            try {
                // notify wakes one thread waiting on that monitor; the lock must be held to call
                // it.
                if (mConnectDevice != null && mConnectDevice.mWriteThread != null){
                    synchronized (mConnectDevice.mWriteThread) {
                        mConnectDevice.mWriteThread.notify();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the context saved by the last Init, or null before any Init.
     */
    public static Context getContext() {
        return mCtx;
    }

    /**
     * 当前连接信息
     * 不同设备,连接时间单独记录
     */
    public class ConnectDevice {
        /**
         * Owns one classic RFCOMM link: the device, the socket and its streams, the reader and
         * writer threads, and a per-address history of connect times used for backoff.
         */
        BluetoothDevice mBTDevice;
        String mAddr;
        UUID mServiceUuid;
        BluetoothSocket mBTClienSocket;
        InputStream mBTInStream; // 蓝牙连接的输入流
        OutputStream mBTOutStream; // 蓝牙连接的输出流
        //存储连接信息的字典集合。
        private Map<String, ConnectStatusInfo> mMapConnectSucedTime = new HashMap<String, ConnectStatusInfo>();
        /**
         * Becomes true after any attempt, even a failed one, and false only in disconnect; connect
         * refuses while it is true.
         */
        boolean mIsConnected = false;//内部连接是否成功标志
        /**
         * True only while a socket is actually open; classic read and write check this flag.
         */
        boolean mRealIsConnected = false;//当前连接是否成功标志

        //保存信息
        String mCurDeviceName="";

        /**
         * A shared zero-length array returned when there is no data, so classic read does not
         * return null.
         */
        byte[] mEmptyBuf = new byte[0];

        public class ConnectStatusInfo {
            /**
             * Timestamps in milliseconds since the epoch; -1 means not yet set.
             */
            public long mLastConnectMilSecondSucced = -1; // 上次连接成功的时间
            public long mLastConnectMilSecond = -1; // 上次连接的时间

            public ConnectStatusInfo() {
            }
        }

        // 发送工作线程，读工作线程
        WorkerWriteThread mWriteThread = null;
        WorkerReadThread mReadThread = null;

        public ConnectDevice() {
            mBTDevice = null;
            mBTClienSocket = null;
            mBTInStream = null; // 蓝牙连接的输入流
            mBTOutStream = null; // 蓝牙连接的输出流
        }

        //不安全的连接
        private boolean unsafeConnect(BluetoothDevice btDevice) {
            // Creates an insecure RFCOMM socket to the fixed service UUID, then blocks in connect;
            // streams and the device name are taken only after the connect succeeds.
            boolean bIs = false;
            myLogI(LogFilter, "unsafeConnect begin");

            try {
                UUID CUSTOM_SDPPROTOCOL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                mBTClienSocket = btDevice.createInsecureRfcommSocketToServiceRecord(CUSTOM_SDPPROTOCOL_UUID);

                myLogI(LogFilter, "unsafeConnect step0");
                // 连接指定设备
                mBTClienSocket.connect();
                myLogI(LogFilter, "unsafeConnect step1");

                // 获取蓝牙连接的输入流
                mBTInStream = mBTClienSocket.getInputStream();
                myLogI(LogFilter, "unsafeConnect step2");
                // 获取蓝牙连接的输出流
                mBTOutStream = mBTClienSocket.getOutputStream();

                //读取连接设备名称。
                myLogI(LogFilter, "unsafeConnect step3");
                mCurDeviceName = btDevice.getName();
                if (mCurDeviceName == null) {
                    mCurDeviceName = "";
                }
                myLogI(LogFilter, "unsafeConnect end");
                bIs = true;

            } catch (Exception e) {
                // On any failure the socket is closed and both streams and the name are cleared,
                // so no half-open link is left behind; the name becomes null here rather than "".
                myLogE(LogFilter, "unsafeConnect Exception:" + e.toString());
                try {
                    if (mBTClienSocket != null) {
                        mBTClienSocket.close();
                        mBTClienSocket = null;
                    }
                } catch (Exception ex) {
                    mBTClienSocket = null;
                }
                mBTInStream = null;
                mBTOutStream = null;
                mCurDeviceName = null;

            } catch (Throwable e) {
                myLogE(LogFilter, "unsafeConnect Throwable:" + e.toString());
                try {
                    if (mBTClienSocket != null) {
                        mBTClienSocket.close();
                        mBTClienSocket = null;
                    }
                } catch (Exception ex) {
                    mBTClienSocket = null;
                }
                mBTInStream = null;
                mBTOutStream = null;
                mCurDeviceName = null;
            }


            return bIs;
        }

        //安全的连接，其实还是不安全。
        private boolean safeConnect0() {

            boolean bIs = false;

            myLogI(LogFilter, "safeConnect0 begin");
            try {
                // Looks up createRfcommSocket(int) by reflection and calls it with channel
                // argument 1; a missing method or failed connect lands in the same cleanup as
                // unsafeConnect.
                Class<?> clazz = mBTDevice.getClass();
                Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                Object[] params = new Object[]{Integer.valueOf(1)};
                mBTClienSocket = (BluetoothSocket) m.invoke(mBTDevice, params);

                // 连接指定设备
                mBTClienSocket.connect();

                // 获取蓝牙连接的输入流
                mBTInStream = mBTClienSocket.getInputStream();

                // 获取蓝牙连接的输出流
                mBTOutStream = mBTClienSocket.getOutputStream();

                //读取连接设备名称。
                mCurDeviceName = mBTDevice.getName();
                if (mCurDeviceName == null) {
                    mCurDeviceName = "";
                }

                myLogI(LogFilter, "safeConnect0 end");
                bIs = true;
            } catch (Exception e) {
                myLogE(LogFilter, "safeConnect0 Exception:" + e.toString());
                try {
                    if (mBTClienSocket != null) {
                        mBTClienSocket.close();
                        mBTClienSocket = null;
                    }
                } catch (Exception ex) {
                    mBTClienSocket = null;
                }
                mBTInStream = null;
                mBTOutStream = null;
                mCurDeviceName = null;

            } catch (Throwable e) {
                myLogE(LogFilter, "safeConnect0 Throwable:" + e.toString());
                try {
                    if (mBTClienSocket != null) {
                        mBTClienSocket.close();
                        mBTClienSocket = null;
                    }
                } catch (Exception ex) {
                    mBTClienSocket = null;
                }
                mBTInStream = null;
                mBTOutStream = null;
                mCurDeviceName = null;
            }


            return bIs;
        }

        private boolean safeConnect1() {

            boolean bIs = false;

            // Uses the secure record-based socket with the same fixed UUID as unsafeConnect; the
            // failure cleanup is identical.
            myLogI(LogFilter, "safeConnect1 begin");
            try {
                UUID CUSTOM_SDPPROTOCOL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");    // 蓝牙设备端必须存在一个通信端口的UUID为此
                // another device should use this UUID
                mBTClienSocket = mBTDevice.createRfcommSocketToServiceRecord(CUSTOM_SDPPROTOCOL_UUID);

                // 连接指定设备
                mBTClienSocket.connect();

                // 获取蓝牙连接的输入流
                mBTInStream = mBTClienSocket.getInputStream();

                // 获取蓝牙连接的输出流
                mBTOutStream = mBTClienSocket.getOutputStream();

                //读取连接设备名称。
                mCurDeviceName = mBTDevice.getName();
                if (mCurDeviceName == null) {
                    mCurDeviceName = "";
                }

                myLogI(LogFilter, "safeConnect1 end");
                bIs = true;

            } catch (Exception e) {
                myLogE(LogFilter, "safeConnect1 Exception:" + e.toString());
                try {
                    if (mBTClienSocket != null) {
                        mBTClienSocket.close();
                        mBTClienSocket = null;
                    }
                } catch (Exception ex) {
                    mBTClienSocket = null;
                }
                mBTInStream = null;
                mBTOutStream = null;
                mCurDeviceName = null;

            } catch (Throwable e) {
                myLogE(LogFilter, "safeConnect1 Throwable:" + e.toString());
                try {
                    if (mBTClienSocket != null) {
                        mBTClienSocket.close();
                        mBTClienSocket = null;
                    }
                } catch (Exception ex) {
                    mBTClienSocket = null;
                }
                mBTInStream = null;
                mBTOutStream = null;
                mCurDeviceName = null;
            }


            return bIs;
        }

        //链接时，执行上面的安全连接方式
        private boolean safeConnect() {

            // Tries the reflected channel socket first and the record-based one second, and skips
            // the second when mForceExit was set meanwhile.
            if (false == safeConnect0()) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行safeConnect0链接 失败 mForceExit" + mForceExit);
                if (mForceExit) {
                    return false;
                }
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行safeConnect1链接 ");
                return safeConnect1();
            }

            return true;
        }

        //通过写线程发送数据
        private int tryToWrite(byte[] data) {
            // Hands the data to the writer thread, then waits up to 3 s on the writer's monitor,
            // which the writer notifies after each write. It returns the writer's last sent size
            // only if the slot is empty again, otherwise 0.
            int nWrited = 0;
            if (mForceExit) {
                return nWrited;
            }

            if (mWriteThread == null) {
                return nWrited;
            }
            // 设置写数据
            mWriteThread.setSendData(data);

            // 等待发送完成，最长等待3秒
            try
            {
                // Waiting requires holding the writer's monitor; setForceExit can also wake this
                // wait early.
                synchronized(mWriteThread)
                {
                    mWriteThread.wait(3 * 1000);
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }

            if (mForceExit) {
                return nWrited;
            }

            // The slot is emptied as soon as the writer takes the data.
            boolean bSendFinished = mWriteThread != null && mWriteThread.isSendFinished();
            if(bSendFinished)
            {
                nWrited = mWriteThread.getSendSize();
            }

            return nWrited;
        }




        private void updateCSIOnConnect(String sAddr, long nCurTm, boolean bSucceed)
        {
            // Called for each non-rebuild attempt. The entry is created on the first attempt and
            // stored back by address.
            ConnectStatusInfo rItem = mMapConnectSucedTime.get(sAddr);
            if(rItem == null)
            {
                rItem = new ConnectStatusInfo();
            }
            // 如果一直未连接成功，则记录上一次连接成功时间
            if(rItem.mLastConnectMilSecondSucced == -1){
                // On the first attempt the success time is also set to now, even on failure, so
                // the backoff in connect measures time from this attempt.
                rItem.mLastConnectMilSecondSucced = nCurTm;
            }
            // 刚连接成功，则记录连接成功时间
            if(bSucceed)
            {
                rItem.mLastConnectMilSecondSucced = nCurTm;
            }

            // 记录上一次连接时间
            rItem.mLastConnectMilSecond = nCurTm;

            mMapConnectSucedTime.put(sAddr, rItem);
        }

        private void updateCSIOnDisconnect(String sAddr, long nCurTm, boolean bSucceed)
        {
            // Addresses with no history are ignored. A failed link, where mRealIsConnected was
            // false, changes nothing.
            ConnectStatusInfo rItem = mMapConnectSucedTime.get(sAddr);
            if(rItem == null)
            {
                return ;
            }

            // 如果是连接成功的断开
            if(bSucceed)
            {
                // When a real link ends, both times are set to now, so the backoff starts counting
                // from the disconnect.
                rItem.mLastConnectMilSecondSucced = nCurTm;
                rItem.mLastConnectMilSecond = nCurTm;
            }
        }


        public int connect(String sAddr, boolean isRebuildConnect) {
            // Returns 0 on success and -1 otherwise. The caller must run disconnect after a
            // failure before trying again, since mIsConnected stays true.
            myLogI(LogFilter, "ConnectDevice Begin");
            // Checked first, so a second connect without a disconnect in between fails
            // immediately.
            if( mIsConnected)
            {
                return -1;
            }

            long nCurTm= System.currentTimeMillis();
            mAddr = sAddr;
            myLogI(LogFilter, "ConnectDevice 1");
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "!isRebuildConnect" + !isRebuildConnect);
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "!isAppOnForeground()" + !isAppOnForeground());
            // The backoff applies only to first connects made while the app is not in the
            // foreground, and only for addresses with history.
            if(isRebuildConnect == false && isAppOnForeground() == false)
            {
                ConnectStatusInfo info = mMapConnectSucedTime.get(sAddr);
                if(info != null){
                    if(info.mLastConnectMilSecondSucced != -1)
                    {
                        // dTime is the time since the last success divided by 3 h (10,800,000 ms),
                        // clamped to 0..1. Example: 1 h gives 0.333, so nIdle is 5 s; if the last
                        // attempt was 3 s ago, the attempt is refused.
                        double dTime = (double)(nCurTm - info.mLastConnectMilSecondSucced);
                        dTime = dTime / (3600000 * 3);
                        // 取值限制在 0 到 1
                        if(dTime > 1.0){ dTime = 1.0; }
                        if(dTime < 0.0){ dTime = 0.0; }
                        long nIdle = 2 * 1000; // 单位毫秒

                        // Bands: below 0.1 (18 min) gives 2 s, below 0.5 gives 5 s, below 0.8
                        // gives 8 s, otherwise 10 s.
                        if(dTime < 0.1)
                       {
                          nIdle = 2 * 1000;
                        }
                       else if(dTime < 0.5)
                       {
                           nIdle = 5 * 1000;
                        }
                       else if(dTime < 0.8)
                        {
                            nIdle = 8 * 1000;
                        }
                        else
                        {
                            nIdle = 10 * 1000;
                        }
                        // 距离上一次连接的时间过短，则等待一段时间后返回失败，避免过于频繁的连接
                        if(nCurTm - info.mLastConnectMilSecond < nIdle){
                            // A refused attempt still sleeps 1 s before returning -1, and the
                            // history is not updated.
                            try{
                                Thread.sleep(1000);
                            }catch(Exception e){
                            }
                            return -1;
                        }
                    }
                }
            }
            myLogI(LogFilter, "getRemoteDevice addr"+sAddr);
            //连接时获取mBTDevice对象。
            try {
                // getRemoteDevice rejects a malformed address with an exception, which is logged
                // and turned into a -1 return.
                mBTDevice = mBTAdapter.getRemoteDevice(sAddr);
            } catch (Exception e) {

                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "获取BluetoothDevice对象 " + e.getMessage());

                mBTDevice = null;
            }
            if (mBTDevice == null) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "获取BluetoothDevice对象 为空");
                return -1;
            }
            myLogI(LogFilter, "getRemoteDevice ok");

            boolean bIsConnectOK = false;
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "mConnectMode" + mConnectMode);
            // In BOTH mode, an unbonded device tries the insecure socket first and the secure
            // methods second; a bonded device uses the secure methods only.
            if (mConnectMode == CONNECT_MODE_BOTH) { // （BOTH 模式下）判断是否已配对
                if (isMateedBluetoothDevice(mBTDevice) == false) { //若未配对，先执行非安全链接
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行unsafeConnect链接");
                    bIsConnectOK = unsafeConnect(mBTDevice);
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行unsafeConnect链接 ret" + bIsConnectOK);
                    if (bIsConnectOK == false) {
                        if (!mForceExit) {
                            //再执行安全连接
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行safeConnect链接 ");
                            bIsConnectOK = safeConnect();
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行safeConnect链接 ret" + bIsConnectOK);
                            if (bIsConnectOK) {
                                mConnectMode = CONNECT_MODE_SAFE;
                            }
                        }
                    } else {
                        // The mode is narrowed to the method that worked, so the next attempts
                        // skip the other order.
                        mConnectMode = CONNECT_MODE_UNSAFE;
                    }
                } else {
                    // 已配对，则直接安全连接
                    bIsConnectOK = safeConnect();
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行safeConnect链接 ret" + bIsConnectOK);
                    if (bIsConnectOK) {
                        mConnectMode = CONNECT_MODE_SAFE;
                    }
                }
            } else if (mConnectMode == CONNECT_MODE_UNSAFE) { // （UNSAFE 模式下）非安全链接
                bIsConnectOK = unsafeConnect(mBTDevice);
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行unsafeConnect链接 ret" + bIsConnectOK);
            } else { // （SAFE 模式下）安全连接
                bIsConnectOK = safeConnect();
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行safeConnect链接 ret" + bIsConnectOK);
            }


            // 如果是重连，则不更新其连接信息
            if (isRebuildConnect == false) {
                // Rebuilds leave the backoff history untouched.
                updateCSIOnConnect(sAddr, nCurTm, (bIsConnectOK));
            }

            if (bIsConnectOK) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "链接成功，开始读写");
                // The writer and reader threads are started only after both streams exist.
                mIsConnected = true;
                mRealIsConnected = true;
                //开启蓝牙发送读写的线程。
                mWriteThread = new WorkerWriteThread(mBTOutStream);
                mWriteThread.start();

                mReadThread = new WorkerReadThread(mBTInStream);
                mReadThread.start();
            } else {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "链接失败");
                // A failure still sets mIsConnected, so connect's caller or the worker must call
                // disconnect to allow another attempt.
                mIsConnected = true;
                mRealIsConnected = false;
            }
            return bIsConnectOK ? 0 : -1;
        }

        public void disconnect() {
            myLogI(LogFilter, "disconnect");
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙 断开链接");
            // Nothing happens unless an attempt is recorded. The history is updated before the
            // fields are cleared.
            if (mIsConnected == false) {
                return;
            }

            long nCurTm= System.currentTimeMillis();
            if( mBTDevice != null) {
                updateCSIOnDisconnect(mBTDevice.getAddress(), nCurTm, mRealIsConnected);
            }
            // The reader is stopped together with the writer, since connect creates both at once;
            // it ends when its blocking read returns an error or the end of the stream.
            if (mWriteThread != null) {
                mWriteThread.setExit();
                mWriteThread = null;

                mReadThread.setExit();
                mReadThread= null;
            }

            // The streams are closed before the socket. An IOException is only logged, and the
            // fields after this block are still reset.
            if (mBTClienSocket != null) {
                try {
                    if(mBTInStream != null) {
                        mBTInStream.close();
                        mBTInStream = null;
                    }
                    if(mBTOutStream != null) {
                        mBTOutStream.close();
                        mBTOutStream = null;
                    }
                    mBTClienSocket.close();
                    mBTClienSocket = null;
                } catch (IOException e) {
                    myLogE(LogFilter, e.toString());
                }
            }
            mCurDeviceName = "";

            mBTDevice = null;
            mIsConnected = false;
            mRealIsConnected = false;
        }

        public String getCurDeviceName()
        {
            return mCurDeviceName;
        }

        public int write(byte[] bytes) {
            // Returns 0 without sending when no real socket is open.
            if(!mRealIsConnected) { return 0; }

            // Only beta or debug builds post the outgoing data to the handler for logging.
            boolean isElmOUTPUT = StaticUtil.isBetaVersion(getContext()) || StaticUtil.isDebugVersion(getContext());
            if(isElmOUTPUT)
            {
                // 发送log
                String sData = byteToString(bytes);
                Message msg = mMsgHandler.obtainMessage(MyMsgHandler.MSG_WRITE_PRINT, null);
                msg.obj = sData;
                msg.sendToTarget();
            }

            // The listener message is posted only when a write listener exists and something was
            // sent, so onWrited runs on the handler's thread.
            int nWrited = tryToWrite(bytes);
            if(mWriteListen != null && nWrited != 0){
                Message msg = mMsgHandler.obtainMessage(MyMsgHandler.MSG_WRITED, null);
                msg.obj = byteToString(bytes);
                msg.sendToTarget();
            }
            return nWrited;
        }

        public byte[] read() {
            // Returns the shared empty array when not really connected or after a forced exit.
            byte[] buf = mEmptyBuf;
            if( mRealIsConnected == false || mForceExit)
            {
                return buf;
            }
            //蓝牙读取数据
            if(mBTClienSocket != null)
            {
                buf=null;

                long startT = System.currentTimeMillis();
                // Polls the reader every 10 ms for up to CONNECT_WAIT_TC (200 ms). The first
                // non-empty result ends the loop and drains all bytes received so far.
                while (System.currentTimeMillis() - startT < OLMgrBluetooth.CONNECT_WAIT_TC && buf == null) {

                    if (mReadThread != null) {
                        buf = mReadThread.getBuffer();
                    }

                    try {
                        // 休眠10ms,接收数据
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //没有获取到，则拿原始空byte
                if(buf == null) { buf = mEmptyBuf; }

                // The log line and the listener get the text form, and the listener is called even
                // when the poll timed out and the text is empty.
                String sData = byteToString(buf);
                // Write raw data to ActionLog
                if(sData != null) {
                    String sData1 = sData.replaceAll("\r","r");
                    String sData2 = sData1.replaceAll("\n","n");
                    String strReadLog = "time:"+format0.format(new Date().getTime()) + " 底层 D->A " + sData + "\r\n";
                    ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strReadLog);
                }
                // Reached through the controller singleton, so it notifies the listener of the
                // manager OLMgrCtrl holds.
                ReadListen readListen = OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen;
                if(readListen != null){
                    new StringBuilder().append("onReaded").append(sData);
                    readListen.onReaded(sData);
                }
            }
            // 调试版本通过 Handler 发送读取的数据
            boolean isElmOUTPUT = StaticUtil.isBetaVersion(getContext()) || StaticUtil.isDebugVersion(getContext());
            // Debug and beta builds also post what was read; on timeout that is an empty string.
            if(isElmOUTPUT) {
                String sData = byteToString(buf);
                Message msg = mMsgHandler.obtainMessage(MyMsgHandler.MSG_READ_PRINT, null);
                msg.obj = sData;
                msg.sendToTarget();
            }

            return buf;
        }
    }

    /**
     * 连接设备的线程
     */
    public static class ConnectorWorker extends Thread {
        /**
         * Runs a single ConnectDevice.connect off the caller's thread. The caller polls
         * mAlreadyFinished and then reads mConnectedRet under the same monitor the worker uses to
         * finish.
         */
        String mAddr;
        ConnectDevice mConnectDevice;
        boolean mAlreadyFinished;//标志连接是否已经结束
        int mConnectedRet;//连接的结果

        boolean mIsRebuildConnect; // 是否为重连OBD
        boolean mAbandoned; // set when the caller stopped waiting before this attempt finished
        public ConnectorWorker() {
            mConnectedRet = -1;
            mAlreadyFinished = false;
            mIsRebuildConnect = false;
            mAddr = null;
        }

        @Override
        public void run() {
            super.run();
            // Prepares a Looper for this thread before calling into the connect code.
            Looper.prepare();

            mConnectedRet = -1;
            mAlreadyFinished = false;

            int nRet = -1;
            try {
                myLogI(LogFilter, "ConnectorWorker Run");
                nRet = mConnectDevice.connect(mAddr, mIsRebuildConnect);
            } catch (Exception exp) {
                myLogI(LogFilter, exp.toString());
            } catch (Throwable tr) {
                myLogI(LogFilter, tr.toString());
            }

            // If the caller stopped waiting, the worker tears down its own link and reports -1;
            // marking itself finished inside the same lock keeps ownership of the cleanup clear.
            synchronized (this) {
                if (mAbandoned) {
                    mConnectDevice.disconnect();
                    nRet = -1;
                }
                mConnectedRet = nRet;
                mAlreadyFinished = true;
            }
        }


        /**
         * Resets the result, the finished flag and the rebuild flag, so rebuildConnect must set
         * the rebuild flag after this call.
         */
        public void setEnv(String sAddr, ConnectDevice rConnectDevice) {
            mAddr = sAddr;
            mConnectDevice = rConnectDevice;

            mConnectedRet = -1;
            mAlreadyFinished = false;
            mIsRebuildConnect = false;
        }
    }

    /**
     * 发送数据线程，起到队列的作用
     */
    public static class WorkerWriteThread extends Thread {
        /**
         * A single-slot mailbox: setSendData replaces any unsent buffer, and the run loop takes
         * it, writes and flushes, then notifies waiters on this thread object.
         */
        private byte[] mData;
        private int mSendSize;
        private boolean mActived;
        private OutputStream mBTOutStream;
        /**
         * A distinct boxed object used only as the sleep/wake lock for the run loop, separate from
         * the monitor that tryToWrite waits on.
         */
        private Integer mWaitObj;

        public WorkerWriteThread(OutputStream rBTOutStream) {
            mData = null;
            mSendSize = 0;
            mActived = true;
            mBTOutStream = rBTOutStream;

            mWaitObj = new Integer(0);
        }

        /**
         * The slot is set under this object's lock, then the sleeping loop is woken through
         * mWaitObj.
         */
        public synchronized void setSendData(byte[] nData) {
            // 将数据发送给队列去进行发送
            mData = nData;
            synchronized(mWaitObj)
            {
                mWaitObj.notify();
            }
        }

        public synchronized void setExit() {
            mActived = false;
            synchronized(mWaitObj)
            {
                mWaitObj.notify();
            }
        }

        //真正的执行写入动作
        @Override
        public void run() {

            super.run();
            Looper.prepare();
            byte[] buf;

            // The loop ends after setExit clears mActived and wakes the wait below; a write in
            // progress finishes first.
            while (mActived) {
                buf = popSendData();
                if (buf != null) {
                    try {
                        mBTOutStream.write(buf);

                        mBTOutStream.flush();
                        mSendSize = buf.length;

                        // Consecutive writes are spaced at least 30 ms apart. On any error the
                        // reported size is 0.
                        Thread.sleep(30);

                    } catch (IOException exp0) {
                        myLogE(LogFilter, "Write IOException:" + exp0.toString());
                        mSendSize = 0;
                    } catch (Exception exp1) {
                        myLogE(LogFilter, "Write Exception:" + exp1.toString());
                        mSendSize = 0;
                    } catch (Throwable t) {
                        myLogE(LogFilter, "Write Throwable:" + t.toString());
                        mSendSize = 0;
                    }

                    // 通知发送完成
                    synchronized (this) {
                        // Wakes tryToWrite's wait, whether the write succeeded or failed.
                        this.notify();
                    }
                }

                try {
                    synchronized(mWaitObj)
                    {
                        // Unless data is already queued, sleeps until setSendData or setExit
                        // notifies, or for 60 s at most.
                        if (mData == null) {
                            mWaitObj.wait(1000 * 60);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Takes the slot and empties it atomically, so each buffer is written at most once.
         */
        public synchronized byte[] popSendData() {
            byte[] nOldData = mData;
            mData = null;

            return nOldData;
        }

        /**
         * True once the loop has taken the data, or when nothing was ever set.
         */
        public synchronized boolean isSendFinished() {
            return mData == null;
        }

        public int getSendSize()
        {
            return mSendSize;
        }
    }

    public static class WorkerReadThread extends Thread {
        /**
         * Collects incoming bytes in mBuffer under this object's lock, and getBuffer hands them
         * out and empties it.
         */
        private byte[] mBuffer;
        private int mBufferValidSize;
        private boolean mActived;
        private InputStream mBTInStream;

        public WorkerReadThread(InputStream rBTInStream) {
            mActived = true;
            mBTInStream = rBTInStream;

            mBufferValidSize = 0;
            mBuffer = new byte[2048];
        }

        public synchronized void setExit() {
            mActived = false;
        }

        /**
         * Copies the valid bytes and resets the count, so each byte is returned once; it returns
         * null, not an empty array, when nothing is waiting.
         */
        public synchronized byte[] getBuffer() {
            byte[] nBuf = null;
            if (mBufferValidSize > 0) {
                nBuf = new byte[mBufferValidSize];
                System.arraycopy(mBuffer, 0, nBuf, 0, mBufferValidSize);
                mBufferValidSize = 0;
            }

            return nBuf;
        }

        @Override
        public void run() {
            super.run();
            Looper.prepare();

            byte[] nBuf = new byte[128];
            //记录接收到的数据长度
            int nRead;
            while (mActived) {
                try {
                    // 读取蓝牙设备读取到的数据并且存储在mBuffer变量里面
                    nRead = mBTInStream.read(nBuf);
                    // The end of the stream (-1) and any error both end the thread; a cleared
                    // mActived is seen only after the current read returns.
                    if (nRead < 0) {
                        break;
                    }
                    if (nRead > 0) {
                        // 缓冲区不足时扩容
                        synchronized (this) {
                            // When the buffer is full it grows to the needed size plus 1024; e.g.
                            // 2048 held and 100 arriving gives 3172. It never shrinks.
                            if (mBuffer.length < mBufferValidSize + nRead) {
                                byte[] nNewBuf = new byte[mBufferValidSize + nRead + 1024];
                                System.arraycopy(mBuffer, 0, nNewBuf, 0, mBufferValidSize);
                                mBuffer = nNewBuf;
                            }

                            System.arraycopy(nBuf, 0, mBuffer, mBufferValidSize, nRead);
                            mBufferValidSize += nRead;
                        }
                    }
                } catch (Throwable tr) {
                    break;
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the manager, and listeners are reached through the
     * controller singleton. The messages are posted from the classic read and write paths.
     */
    public static class MyMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MSG_READ_PRINT:
                {
                    String sData = (String)msg.obj;
                    String sData1 = sData.replaceAll("\r","r");
                    String sData2 = sData1.replaceAll("\n","n");
                }
                break;
                // Logs the sent data and then calls onWrited on this handler's thread.
                case MSG_WRITED:
                {
                    String sData = (String)msg.obj;
                    if(sData != null){
                        String sData1 = sData.replaceAll("\r","r");
                        String sData2 = sData1.replaceAll("\n","n");
                        String strWriteLog = "time:"+format0.format(new Date().getTime()) + " 底层 A->D " + sData + "。\r\n";
                        ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strWriteLog);
                    }
                    WriteListen writeListen = OLMgrCtrl.GetCtrl().mMgrBluetooth.mWriteListen;
                    if(writeListen != null){
                        writeListen.onWrited();
                    }
                }
                break;
                case MSG_WRITE_PRINT:
                {
                    String sData = (String)msg.obj;
                    if(sData != null){
                        String sData1 = sData.replaceAll("\r","r");
                        String sData2 = sData1.replaceAll("\n","n");

                        String strWriteLog = "time:"+format0.format(new Date().getTime()) + " 底层 A->D " + sData + "\r\n";
                        ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strWriteLog);
                    }

                }
                break;

                // Logs received data and passes it to the read listener, null included.
                case MSG_READ_PRINT_LIS:
                {
                    String sData = (String)msg.obj;
                    if(sData != null){
                        String sData1 = sData.replaceAll("\r","r");
                        String sData2 = sData1.replaceAll("\n","n");
                        String strListenLog = "time:"+format0.format(new Date().getTime()) + " 底层  D->A " + sData + "。\r\n";
                        ActionLog.recordOBDLog(OLMgrCtrl.GetCtrl().mCtx, strListenLog);
                    }
                    ReadListen readListen = OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen;
                    if(readListen != null){
                        readListen.onReaded(sData);
                    }

                }
                break;
            }

        }
        static final int  MSG_WRITE_PRINT = 3;
        static final int  MSG_READ_PRINT = 2;
        static final int  MSG_READ_PRINT_LIS = 4;
        static final int  MSG_WRITED = 1;
    }
    /**
     * Created with the no-argument Handler constructor, which binds to the Looper of the
     * constructing thread, so the manager must be built on a thread that has one.
     */
    MyMsgHandler mMsgHandler = new MyMsgHandler();

    //源代码 debug 方法
    public static void myLogI(String sFilterString, String sInfo) {
        // Every info message goes to the BLE action log with a "myLogI : " prefix.
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "myLogI : " + sInfo);
        if (!StaticUtil.isBetaVersion(mCtx)) {
            StaticUtil.isDebugVersion(mCtx);
        }
    }

    //源代码 debug 方法
    public static void myLogE(String sFilterString, String sInfo) {
        // Errors go to the BLE action log and, in beta or debug builds, also to logcat under the
        // given filter.
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "myLogE : " + sInfo);
        //debug环境
        if (StaticUtil.isBetaVersion(mCtx) || StaticUtil.isDebugVersion(mCtx)) {
            Log.e(sFilterString, sInfo);
        }
    }

    public static void setLogStr(String str) {
        // Trims before appending: at 50,001 chars, the first 40,000 are dropped, leaving about
        // 10,001, then str is added. The total can therefore exceed 50,000 by one entry.
        if (logStr.length() > 50000) {
            logStr = logStr.substring(40000, logStr.length());
        }
        logStr += str;
    }

    public String getWriteLog() {
        return logStr;
    }

    // 字节转字符串：换行 10 显示为 'r'，回车 13 显示为空格
    private String byteToString(byte[] bb) {
        StringBuffer sb = new StringBuffer();
        char[] chars = new char[bb.length];
        for (int i = 0; i < bb.length; i++) {
            if (bb[i] == 10) {
                chars[i] = 'r';
            } else if (bb[i] == 13) {
                chars[i] = ' ';
            } else {
                chars[i] = (char) bb[i];
            }
        }
        sb = sb.append(chars);
        return sb.toString();
    }
}
