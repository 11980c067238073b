/*
 * Lets the user scan for Bluetooth devices, bind one to a single vehicle, and connect or
 * disconnect it. onCreate reads the bound device and vehicle id from the intent or from saved
 * state. The search button starts a scan through the Bluetooth manager. onDeviceFinded then
 * rebuilds the parallel lists mDevices and mDeviceStatuss: it puts the bound device first, places
 * in-range devices ahead of out-of-range ones, and sorts each group by name class. The list
 * adapter draws those lists. A row's bind button stores the device and connects or disconnects on
 * worker threads, which report back through msgHandler to hide the dialogs and refresh the screen.
 * onFinished returns the chosen device to the caller when it may have changed.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VMActivityVehicleDevice extends BaseActivity implements OLMgrBluetooth.Listen {
    /**
     * Intent extra keys: the caller passes the bound device and the vehicle id under the first
     * two, and onFinished returns the chosen device under the third. ReqParamVehicleUuidKey is
     * also reused as a saved-state key.
     */
    public static final String ReqParamDeviceInfoKey = "ReqParamDeviceInfoKey";
    public static final String ReqParamVehicleUuidKey = "ReqParamVehicleUuidKey";
    public static final String ReturnRetDeviceInfoKey = "ReturnRetDeviceInfoKey";
    // Own devices
    public static final String DeviceName0 = "4S-01";
    public static final String DeviceName1 = "B-01";
    /**
     * Matched by exact equality, while DeviceName0 and DeviceName1 match anywhere inside a name.
     */
    public static final String DeviceNewDevice = "MOBD";
    /**
     * A name containing either of these two strings counts as another OBD adapter, unless an
     * own-device test matched first. For example, a name equal to DeviceNewDevice also contains
     * OtherDeviceName0 but is still ranked as an own device.
     */
    public static final String OtherDeviceName0 = "OBD";
    public static final String OtherDeviceName1 = "Vgate";
    /**
     * Static so the static seachDervice and the message handler can read it. It is set once the
     * user's search request is cleared to run, and cleared when seachDervice starts scanning.
     * Message 0 reads it to choose between searching and reconnecting.
     */
    private static Boolean isCanSeach = false;

    /**
     * Static search dialog shared with the static seachDervice and RemindTask. Each onCreate
     * replaces it with a dialog bound to the newest instance.
     */
    private static ProgressDialog mProgress = null;
    /**
     * Timer of the current search. seachDervice replaces it on each call, and RemindTask cancels
     * it after its single run.
     */
    private static Timer timer;
    private ControlTitleView mNaviBar;
    private TextView mTVBTName;
    private TextView mTVBTAddr;
    private Button mBtnSearch;
    private Button mBtnBuy;
    private ListView mListDevice;
    private LayoutInflater mInflater;
    /**
     * Device bound to the vehicle. It must be non-null after onCreate, because updateDataToUI,
     * onDeviceFinded and getView read its btAddr directly. A null or empty btAddr means nothing is
     * bound.
     */
    OLVehicleDeviceInfo mCurDevice = null;
    OLUuid mVehicleUuid = null;
    /**
     * Parallel lists: entry i of mDeviceStatuss is the scan status of entry i of mDevices, so
     * every reorder must move both, as exchangeDevice does. Bit 0x2 of a status is what the list
     * shows as in range.
     */
    ArrayList<OLVehicleDeviceInfo> mDevices = new ArrayList<>();
    ArrayList<Integer> mDeviceStatuss = new ArrayList<>();
    DataAdapter mDataAdapter = new DataAdapter();
    /**
     * Set once the bound device may have changed. It decides whether onFinished returns RESULT_OK
     * with mCurDevice or RESULT_CANCELED.
     */
    boolean mIsChangeDeviceInfo = false;
    private OnContentTouchListener mContentTourchListener = new OnContentTouchListener();
    private ProgressDialog mConnectPB = null;
    private ProgressDialog mDisconnectPB = null;
    /**
     * Scratch record that GetVehicleInfoById fills during the idle bind path.
     */
    private OLVehicleInfo mVehicleInfo = new OLVehicleInfo();
    private ProgressBar mSeachProgress;
    /**
     * Read once in onCreate; when true, the bind button refuses to bind any device.
     */
    private boolean mHasSP = false;

    /**
     * Ranks a device by name for ordering: 2 for an own device, 1 for another OBD adapter, 0
     * otherwise. The own test runs first, so a name matching both ranks 2. A null name ranks 0,
     * because both tests catch the exception and return false.
     */
    private int calcDeviceWeight(OLVehicleDeviceInfo deviceInfo) {
        int uiWeight = 0;

        boolean bMantroad = isTelsanoDevice(deviceInfo.btName);
        boolean bOther = isOtherOBDDevice(deviceInfo.btName);
        if (bMantroad)
            uiWeight = 2;
        else if (bOther)
            uiWeight = 1;

        return uiWeight;
    }

    /**
     * Maps a scan status to 1 when bit 0x2 is set and to 0 otherwise; for example, status 3 gives
     * 1 and status 1 gives 0.
     */
    private int calcSearchedDeviceStatusWeight(int uiStatus) {
        int status = 0;
        if ((uiStatus & 0x2) != 0)
            status = 1;
        return status;
    }

    /**
     * Swaps two positions in both parallel lists so each device keeps its status. Both indexes
     * must be valid for both lists.
     */
    private void exchangeDevice(int item0, int item1) {
        OLVehicleDeviceInfo temp = mDevices.get(item0);
        mDevices.set(item0, mDevices.get(item1));
        mDevices.set(item1, temp);
        {
            Integer temp0 = mDeviceStatuss.get(item0);
            int uiTemp0 = temp0.intValue();
            Integer temp1 = mDeviceStatuss.get(item1);
            int uiTemp1 = temp1.intValue();
            mDeviceStatuss.set(item0, temp1);
            mDeviceStatuss.set(item1, temp0);
        }
    }

    /**
     * Orders the inclusive range fromIndex..toIndex by descending calcDeviceWeight. For each i, it
     * swaps in any later entry heavier than the best seen so far, so i ends up holding the range's
     * heaviest entry. Example: weights 0,1,2 at indexes 1..3 become 1,0,2 and then 2,0,1 during
     * i=1, and 2,1,0 after i=2. An empty range (toIndex below fromIndex) does nothing.
     */
    private void sortByWeight(int fromIndex, int toIndex) {
        for (int i = fromIndex; i <= toIndex; i++) {
            int uiWeightI = calcDeviceWeight(mDevices.get(i));
            int uiMaxIWeight = uiWeightI;
            for (int j = i + 1; j <= toIndex; j++) {
                int uiWeightJ = calcDeviceWeight(mDevices.get(j));
                if (uiMaxIWeight < uiWeightJ) {
                    exchangeDevice(i, j);
                    uiMaxIWeight = uiWeightJ;
                }
            }
        }
    }

    /**
     * Sorts the in-range block, from index 1 up to the entry before the first one without bit 0x2.
     * Index 0 is left out because that is where onDeviceFinded puts the bound device. This relies
     * on the in-range entries already standing first. If every entry is in range, toIndex stays at
     * the last index; if index 1 is out of range, toIndex becomes 0 and nothing moves.
     */
    private void sortSearchedInRangeDevice() {
        int fromIndex = 1;
        int toIndex = mDevices.size() - 1;
        for (int i = fromIndex; i < mDevices.size(); i++) {
            {
                Integer tempInteger = mDeviceStatuss.get(i);
                int uiTemp = tempInteger.intValue();
                if ((uiTemp & 0x2) == 0) {
                    toIndex = i - 1;
                    break;
                }
            }
        }
        sortByWeight(fromIndex, toIndex);
    }

    /**
     * Sorts the out-of-range tail. fromIndex is the first index from 1 on whose status lacks bit
     * 0x2, and toIndex is the last index. When no such entry exists, the range stays 0..-1 and
     * sortByWeight does nothing.
     */
    private void sortSearchedOutRangeDevice() {
        int fromIndex = 0;
        int toIndex = -1;
        for (int i = 1; i < mDevices.size(); i++) {
            {
                Integer tempInteger = mDeviceStatuss.get(i);
                int uiTemp = tempInteger.intValue();
                if ((uiTemp & 0x2) == 0) {
                    fromIndex = i;
                    toIndex = mDevices.size() - 1;
                    break;
                }
            }
        }

        sortByWeight(fromIndex, toIndex);
    }

    /**
     * True when the name contains DeviceName0 or DeviceName1 anywhere, or equals DeviceNewDevice
     * exactly. A null name throws inside the try and yields false.
     */
    private boolean isTelsanoDevice(String bluethoothName) {
        boolean bJudge = false;
        try {
            bJudge = bluethoothName.lastIndexOf(DeviceName0) != -1 || bluethoothName.lastIndexOf(DeviceName1) != -1 || bluethoothName.compareTo(DeviceNewDevice) == 0;
        } catch (Exception e) {

        }
        return bJudge;
    }

    /**
     * True when the name contains OtherDeviceName0 or OtherDeviceName1 anywhere; a null name
     * yields false through the caught exception.
     */
    private boolean isOtherOBDDevice(String bluethoothName) {
        boolean bJudge = false;
        try {
            bJudge = bluethoothName.lastIndexOf(OtherDeviceName0) != -1 || bluethoothName.lastIndexOf(OtherDeviceName1) != -1;
        } catch (Exception e) {

        }
        return bJudge;
    }

    /**
     * Forwards to the base class only while none of the search, disconnect and connect dialogs is
     * showing. Each nested test holds when its dialog is null or hidden. Any exception is
     * swallowed.
     */
    @Override
    public void bleDeviceGoBack() {
        try {
            if ((mProgress != null && !mProgress.isShowing()) || mProgress == null) {
                if ((mDisconnectPB != null && !mDisconnectPB.isShowing()) || mDisconnectPB == null) {
                    if ((mConnectPB != null && !mConnectPB.isShowing()) || mConnectPB == null) {
                        super.bleDeviceGoBack();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A back key press goes through onFinished, so the caller receives the result chosen there.
     * Returning true stops the default back handling; the matching key-up event still reaches
     * super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int manager = event.getAction();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && manager == KeyEvent.ACTION_DOWN) {
            onFinished();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After this point, the disconnect and connect dialogs are built hidden and not
        // cancelable, so they exist before any click can show them. The worker threads' messages
        // hide them again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vehicle_device);
        // Set self to context
        VehicleMgrApp.mApp.pushActivity(this);
        mDisconnectPB = new ProgressDialog(this);
        mDisconnectPB.setTitle(StaticTools.getString(this, R.string.VMVehicleDisconnectPBTitle));
        mDisconnectPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDisconnectPB.setMessage(StaticTools.getString(this, R.string.VMVehicleDisconnectPBDesc));
        mDisconnectPB.setIcon(R.drawable.icon);
        mDisconnectPB.setIndeterminate(true);
        mDisconnectPB.setCancelable(false);
        mDisconnectPB.hide();
        mConnectPB = new ProgressDialog(this);
        mConnectPB.setTitle(StaticTools.getString(this, R.string.VMVehicleConnectPBTitle));
        mConnectPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mConnectPB.setMessage(StaticTools.getString(this, R.string.VMVehicleConnectPBDesc));
        mConnectPB.setIcon(R.drawable.icon);
        mConnectPB.setIndeterminate(true);
        mConnectPB.setCancelable(false);
        mConnectPB.hide();
        mInflater = LayoutInflater.from(this);
        mNaviBar = (ControlTitleView) this.findViewById(R.id.ctv_navibar);
        mSeachProgress = (ProgressBar) this.findViewById(R.id.seach_progressBar);
        mTVBTName = (TextView) this.findViewById(R.id.tv_bt_name);
        mTVBTAddr = (TextView) this.findViewById(R.id.tv_bt_addr);
        mBtnSearch = (Button) this.findViewById(R.id.btn_search);
        mBtnBuy = (Button) this.findViewById(R.id.btn_buy);
        mListDevice = (ListView) this.findViewById(R.id.list_device);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        // A fresh start reads the device and vehicle id from the intent extras, which must be
        // present; the device must be non-null because updateDataToUI dereferences it at the end
        // of onCreate. mDevices stays empty until a search runs.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            Bundle myBundle = intent.getExtras();
            mCurDevice = myBundle.getParcelable(ReqParamDeviceInfoKey);
            mVehicleUuid = myBundle.getParcelable(ReqParamVehicleUuidKey);
        } else {
            // Restores what onSaveInstanceState wrote under the same keys, rebuilding the two
            // parallel lists pair by pair from same-length arrays.
            mCurDevice = savedInstanceState.getParcelable("curDevice");
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuidKey);
            Parcelable[] tempArray = savedInstanceState.getParcelableArray("searchRet");
            int[] status = savedInstanceState.getIntArray("searchRetStatus");
            for (int i = 0; i < tempArray.length; i++) {
                mDevices.add((OLVehicleDeviceInfo) tempArray[i]);
                mDeviceStatuss.add(status[i]);
            }
            mIsChangeDeviceInfo = savedInstanceState.getInt("mIsChangeDeviceInfo") == 1 ? true : false;
        }
        // Cached once per creation; OnClickItemBind reads this copy through isHasSP.
        mHasSP = OLMgrCtrl.GetCtrl().mMgrUser.HasSPByVehicle(mVehicleUuid);
        mListDevice.setAdapter(mDataAdapter);
        // The adapter is also the row click listener.
        mListDevice.setOnItemClickListener(mDataAdapter);
        mBtnSearch.setOnClickListener(new OnClickBtnSearch());
        mBtnBuy.setOnClickListener(new OnClickBtnBuy());
        // Only the search dialog is cancelable, so the user can close it early. RemindTask closes
        // it after 10 seconds otherwise, and onDeviceFinded hides it when results arrive.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle(StaticTools.getString(this, R.string.VMVehicleDeviceSearchRPTitle));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(StaticTools.getString(this, R.string.VMVehicleDeviceSearchRPDesc));
        mProgress.setIcon(R.drawable.icon);
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(true);
        mProgress.hide();
        // Fills the header with the bound device before any search.
        updateDataToUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove self from context
        VehicleMgrApp.mApp.popActivity(this);
        // Dismisses all three dialogs with the window, stops any running scan, and removes this
        // activity as the Bluetooth listener so later scan callbacks no longer reach it.
        mProgress.dismiss();
        mDisconnectPB.dismiss();
        mConnectPB.dismiss();
        // Stop search
        OLMgrCtrl.GetCtrl().mMgrBluetooth.stopSearchDevice(true);
        OLMgrCtrl.GetCtrl().mMgrBluetooth.mListener = null;
    }

    @Override
    public void onDeviceFinded() {
        // Rebuilds both lists from the Bluetooth manager's results, then orders them: bound device
        // at index 0, then in-range entries, then out-of-range entries, each group sorted by name
        // weight. Index i of the manager's address, status and name getters describes one device.
        mProgress.hide();
        mDevices.clear();
        mDeviceStatuss.clear();
        int iSearchedDeviceCount = OLMgrCtrl.GetCtrl().mMgrBluetooth.getSearchedDeviceCount();
        for (int i = 0; i < iSearchedDeviceCount; i++) {
            OLVehicleDeviceInfo deviceInfo = new OLVehicleDeviceInfo();
            deviceInfo.btAddr = OLMgrCtrl.GetCtrl().mMgrBluetooth.getSearchedDeviceAddrByIdx(i);
            int uiStatus = OLMgrCtrl.GetCtrl().mMgrBluetooth.getSearchedDeviceStatusByIdx(i);
            deviceInfo.btName = OLMgrCtrl.GetCtrl().mMgrBluetooth.getSearchedDeviceNameByIdx(i);
            {
                mDevices.add(deviceInfo);
                mDeviceStatuss.add(uiStatus);
            }
        }
        // Move the bound device to the top, or insert it there when it was not found
        boolean bHasCur = false;
        // Only the scanned entries are checked, and mCurDevice must be non-null here. When the
        // bound address appears at a later index, that entry trades places with entry 0 in both
        // lists.
        for (int i = 0; i < iSearchedDeviceCount; i++) {
            OLVehicleDeviceInfo curDeviceInfo = mDevices.get(i);
            String curAddr = mCurDevice.btAddr;
            if (curAddr != null && curAddr.compareTo(curDeviceInfo.btAddr) == 0) {
                bHasCur = true;
                if (i != 0) {
                    OLVehicleDeviceInfo swap = mDevices.get(0);
                    mDevices.set(i, swap);
                    mDevices.set(0, curDeviceInfo);
                    {
                        Integer temp0 = mDeviceStatuss.get(0);
                        int uiTemp0 = temp0.intValue();
                        Integer temp1 = mDeviceStatuss.get(i);
                        int uiTemp1 = temp1.intValue();
                        mDeviceStatuss.set(i, temp0);
                        mDeviceStatuss.set(0, temp1);
                    }
                }
                break;
            }
        }
        // When the bound device was not seen in this scan, it is still listed first with status 0,
        // so it shows as out of range. A null or empty address, or a null or empty name, skips this.
        if (!bHasCur && mCurDevice != null && mCurDevice.btAddr != null && !mCurDevice.btAddr.equals("") && mCurDevice.btName != null && !mCurDevice.btName.equals("")) {
            mDevices.add(0, mCurDevice);
            mDeviceStatuss.add(0, 0);
        }

        // Devices in range first
        for (int i = 1; i < mDevices.size(); i++) {
            Integer tempInteger = mDeviceStatuss.get(i);
            int uiTemp = tempInteger.intValue();
            int uiMaxWeight = calcSearchedDeviceStatusWeight(uiTemp);
            int maxIndex = i;
            for (int j = i + 1; j < mDevices.size(); j++) {
                Integer tempInteger0 = mDeviceStatuss.get(j);
                int uiTemp0 = tempInteger0.intValue();
                int uiWeight0 = calcSearchedDeviceStatusWeight(uiTemp0);
                if (uiMaxWeight < uiWeight0) {
                    exchangeDevice(maxIndex, j);
                }
            }
        }

        // Both block sorts must run after this grouping, since each finds its boundary at the
        // first entry lacking bit 0x2.
        sortSearchedInRangeDevice();
        sortSearchedOutRangeDevice();

        mDataAdapter.notifyDataSetChanged();
    }

    public void onFinished() {
        // Reached from the back key and from the title bar's left button. It returns mCurDevice
        // under ReturnRetDeviceInfoKey when the flag is set, otherwise RESULT_CANCELED, and then
        // finishes.
        if (mIsChangeDeviceInfo) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(ReturnRetDeviceInfoKey, mCurDevice);
            Intent it = new Intent();
            it.putExtras(bundle);
            this.setResult(RESULT_OK, it);
        } else {
            this.setResult(RESULT_CANCELED, null);
        }
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is cleared when leaving; onResume adds it again only when the long-light
        // setting is on.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the device, the vehicle id, the parallel lists as two arrays of equal length, and
        // the change flag as 1 or 0, under the keys onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putParcelable("curDevice", mCurDevice);
        outState.putParcelable(ReqParamVehicleUuidKey, mVehicleUuid);
        Parcelable[] tempArray = new Parcelable[mDevices.size()];
        int[] status = new int[mDevices.size()];
        for (int i = 0; i < tempArray.length; i++) {
            tempArray[i] = mDevices.get(i);
            status[i] = mDeviceStatuss.get(i);
        }
        outState.putParcelableArray("searchRet", tempArray);
        outState.putIntArray("searchRetStatus", status);
        outState.putInt("mIsChangeDeviceInfo", mIsChangeDeviceInfo ? 1 : 0);
    }

    @Override
    public void onSearchFinished() {
        // Stop search
        OLMgrCtrl.GetCtrl().mMgrBluetooth.stopSearchDevice(true);

        mSeachProgress.setVisibility(View.GONE);
    }

    @Override
    public void procRecognizeCmdId(int recoginizeId) {
        // Same gate as bleDeviceGoBack: recognized command ids reach the base class only while no
        // dialog is showing, and exceptions are swallowed.
        try {
            if ((mProgress != null && !mProgress.isShowing()) || mProgress == null) {
                if ((mDisconnectPB != null && !mDisconnectPB.isShowing()) || mDisconnectPB == null) {
                    if ((mConnectPB != null && !mConnectPB.isShowing()) || mConnectPB == null) {
                        super.procRecognizeCmdId(recoginizeId);
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    public void updateDataToUI() {
        // With no bound device (null or empty btAddr), the header shows placeholder text and an
        // empty address; otherwise it shows the bound device's name and address.
        if (mCurDevice.btAddr == null || mCurDevice.btAddr.length() == 0) {
            String tvNoBindDeviceBTAddrDesc = StaticTools.getString(this, R.string.VMVehicleDeviceController_TVNoBindDeviceBTAddr);
            mTVBTName.setText(tvNoBindDeviceBTAddrDesc);
            mTVBTAddr.setText("");
        } else {
            mTVBTName.setText(mCurDevice.btName);
            mTVBTAddr.setText(mCurDevice.btAddr);
        }
    }

    /**
     * Draws one row per entry of mDevices, using the status at the same index, and handles row
     * taps. getItem returns null, so rows are looked up in mDevices by position.
     */
    @SuppressLint("InflateParams")
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates the layout and caches its four text views in the tag; a recycled
            // row reuses them through the same tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_device, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
                holder.tvBind = (TextView) convertView.findViewById(R.id.tv_bind);
                holder.tvInRange = (TextView) convertView.findViewById(R.id.tv_inrange);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OLVehicleDeviceInfo deviceInfo = mDevices.get(position);
            String bluetoothName = deviceInfo.btName;
            // The title is the device name plus a suffix chosen by the same two tests that
            // calcDeviceWeight uses.
            if (checkTelsanoDevice(VMActivityVehicleDevice.this, bluetoothName)) {
                // Own device
                bluetoothName += getResources().getString(R.string.VMVehicleDeviceMyDeviceTishi);
            } else if (checkOtherOBDDevice(VMActivityVehicleDevice.this, deviceInfo.btName)) {
                // Other OBD device
                bluetoothName += getResources().getString(R.string.VMVehicleDeviceNoMyDeviceTishi0);
            } else {
                // Neither an own nor an OBD device
                bluetoothName += getResources().getString(R.string.VMVehicleDeviceUnknownDevice);
            }
            holder.tvTitle.setText(bluetoothName);
            int uiStatus = mDeviceStatuss.get(position);
            // Bit 0x2 shows the in-range label in green; otherwise the out-of-range label shows in
            // gray.
            if ((uiStatus & 0x2) != 0) {
                holder.tvInRange.setText(getString(R.string.VMDeviceInRange));
                holder.tvInRange.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.tvInRange.setText(getString(R.string.VMDeviceOutRange));
                holder.tvInRange.setTextColor(getResources().getColor(R.color.blackgray));
            }
            holder.tvAddr.setText(deviceInfo.btAddr);
            {
                // Detect bind
                boolean bBinded = false;
                // A row counts as bound when its address equals mCurDevice.btAddr. The bound row
                // hides its bind button. Every other row shows it, with the recoloring touch
                // listener and a new OnClickItemBind that holds that row's device.
                if (mCurDevice.btAddr != null) {
                    if (mCurDevice.btAddr.compareTo(deviceInfo.btAddr) == 0) {
                        bBinded = true;
                    }
                }
                if (bBinded) {
                    holder.tvBind.setVisibility(View.GONE);
                    holder.tvAddr.setText((deviceInfo.btAddr + " (" + getString(R.string.VehicleDeviceBinded) + ")"));
                } else {
                    holder.tvAddr.setText((deviceInfo.btAddr + " (" + getString(R.string.VehicleDeviceUnbinded) + ")"));
                    holder.tvBind.setVisibility(View.VISIBLE);
                    holder.tvBind.setOnTouchListener(mContentTourchListener);
                    holder.tvBind.setOnClickListener(new OnClickItemBind(deviceInfo));
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a row asks the user manager to self-check that device, and shows a toast
            // when DeviceSelfCheck returns true.
            OLVehicleDeviceInfo deviceInfo = mDevices.get(position);
            if (OLMgrCtrl.GetCtrl().mMgrUser.DeviceSelfCheck(deviceInfo)) {
                StaticTools.ShowToast(R.string.VehicleDeviceShibieing, Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Row views cached in each row's tag by getView.
     */
    public final class ViewHolder {
        public TextView tvTitle;
        public TextView tvAddr;
        public TextView tvBind;
        public TextView tvInRange;
    }

    /**
     * Bind button handler for the device it was created with.
     */
    public class OnClickItemBind implements View.OnClickListener {
        public OLVehicleDeviceInfo deviceInfo = null;

        public OnClickItemBind(OLVehicleDeviceInfo info) {
            deviceInfo = info;
        }

        @Override
        public void onClick(View v) {
            // A vehicle with SP may not bind another device
            if (isHasSP(VMActivityVehicleDevice.this)) {
                StaticTools.ShowToast(R.string.VMVehicleHasSPNoBindDevice, Toast.LENGTH_LONG);
                return;
            }
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "VMActivityVehicleDevice 绑定按钮-----------------------------");
            // A nonzero connect status means the vehicle is not idle, so binding first asks to
            // disconnect. On confirmation, the new device is saved and connected only after the
            // disconnect's message 0 arrives. Status 0 binds at once.
            if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(mVehicleUuid) != 0) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "当前连接状态不是空闲状态");
                new AlertDialog.Builder(VMActivityVehicleDevice.this, R.style.CustomDialogTheme).setTitle(R.string.app_name).setMessage(VMActivityVehicleDevice.this.getString(R.string.VMVehicleDisConnectTishiVehicleEdit))
                        .setIcon(R.drawable.icon).setPositiveButton(VMActivityVehicleDevice.this.getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        VMActivityVehicleDevice outerDevice = getOuterDevice();
                        // Set before the disconnect thread starts so that message 0 in
                        // MyMsgHandler stores this device for the vehicle and then connects it.
                        outerDevice.mCurDevice = deviceInfo;
                        // The disconnect dialog opens before the thread starts, and message 0
                        // hides it.
                        getDisconnectPB(outerDevice).show();
                        DisconnectThread disconnectThread = new DisconnectThread();
                        disconnectThread.start();
                    }
                }).setNegativeButton(VMActivityVehicleDevice.this.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            } else {
                // Idle path: stores the device for the vehicle, marks the result changed, and
                // refreshes the header and list. It then reads the vehicle record into
                // mVehicleInfo, stores its deviceInfo again, and connects on a worker thread whose
                // message 1 hides the connect dialog.
                OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDeviceInfo(mVehicleUuid, deviceInfo);
                mCurDevice = deviceInfo;
                mIsChangeDeviceInfo = true;
                updateDataToUI();
                mDataAdapter.notifyDataSetChanged();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);
                OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDeviceInfo(mVehicleUuid, mVehicleInfo.deviceInfo);
                getConnectPB(VMActivityVehicleDevice.this).show();
                ConnectThread connectThread = new ConnectThread();
                connectThread.start();
            }
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "-----------------------------VMActivityVehicleDevice 绑定按钮");
        }

        /**
         * Gives the anonymous dialog listener the enclosing activity.
         */
        final VMActivityVehicleDevice getOuterDevice() {
            return VMActivityVehicleDevice.this;
        }

    }

    /**
     * Title bar left button; leaving through onFinished means the caller still gets a result.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onFinished();
        }

    }

    public class OnClickBtnSearch implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Logged in and connected: the user is asked first, and confirming disconnects and
            // sets the search flag. Logged in and idle: the flag is set and the search starts at
            // the end of this method. Not logged in: the login screen opens instead.
            OLMgrUser mgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                //登录判断
                boolean iSCurVehiceConnect = mgrUser.IsConnectVehicle();
                //判断是否是已经建立连接的
                if (iSCurVehiceConnect) {
                    // 提示
                    AlertDialog alertDialog = new AlertDialog.Builder(VMActivityVehicleDevice.this, R.style.CustomDialogTheme).setTitle(R.string.app_name)
                            .setMessage(getString(R.string.VMVehicleDisConnectTishi)).setIcon(R.drawable.icon)
                            .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getDisconnectPB(VMActivityVehicleDevice.this).show();
                                    DisconnectThread disconnectThread = new DisconnectThread();
                                    disconnectThread.start();
                                    // Setting the flag after start() is still in time: msgHandler
                                    // handles message 0 on the main thread, which is busy with
                                    // this callback until it returns, so message 0 then runs the
                                    // search.
                                    setCanSeach(true);
                                }
                            }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }

                            }).show();
                } else {
                    setCanSeach(true);
                }

            } else {
                Intent it = new Intent();
                //进入登录页面
                it.setClass(VMActivityVehicleDevice.this, VMActivityUserLogin.class);
                startActivity(it);
            }
            //执行搜索逻辑
            if (getCanSeach()) {
                getSeachProgress(VMActivityVehicleDevice.this).setVisibility(View.VISIBLE);
                seachDervice(VMActivityVehicleDevice.this);
            }
        }

    }

    public class OnClickBtnBuy implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hands this activity and two fixed labels to StaticTools.goBuyMobd.
            StaticTools.goBuyMobd(VMActivityVehicleDevice.this, "buy", "buy_mobd_vehicle_device_btn");
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public class OnContentTouchListener implements View.OnTouchListener {
        /**
         * Darkens the bind text while pressed and restores it on release, cancel or outside.
         * Returning false lets the click listener still fire. The cast needs a TextView, which is
         * the only view getView attaches this to.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView tv = (TextView) v;
            int manager = event.getAction();
            switch (manager) {
                case MotionEvent.ACTION_DOWN:
                    tv.setTextColor(getResources().getColor(R.color.btn_blue_pressed));
                    break;
                case MotionEvent.ACTION_UP:
                    tv.setTextColor(getResources().getColor(R.color.btn_blue));
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    tv.setTextColor(getResources().getColor(R.color.btn_blue));
                    break;
            }
            return false;
        }
    }

    /**
     * Disconnects off the main thread. It first waits through MgrObd's waitConnectedUIProcing,
     * sets the Bluetooth permission flag and disconnects, then posts message 0 so the follow-up
     * runs on the main thread. Looper.prepare gives this thread a looper for any code on it that
     * creates a Handler; loop() is not called.
     */
    public final class DisconnectThread extends Thread {

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            MgrObd.instance().waitConnectedUIProcing();
            // Disconnect vehicle
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
            OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();

            msgHandler.obtainMessage(0, null).sendToTarget();

        }

    }

    /**
     * Selects the vehicle as current, then connects when BLUETOOTH_CONNECT is granted. When it is
     * not, it asks through StaticTools.selfPermission and connects only in onGranted when all
     * permissions were given. A permanent denial leads to StaticTools.PermissionsDenied, and any
     * other denial to a toast. Message 1 is posted as soon as the request is made or
     * ConnectVehicle returns, so the connect dialog closes without waiting for the answer.
     */
    public final class ConnectThread extends Thread {

        @Override
        public void run() {
            super.run();
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "VMActivityVehicleDevice ConnectThread--------------------------");
            // Connect vehicle
            Looper.prepare();
            OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mVehicleUuid);

            if (!XXPermissions.isGranted(VMActivityVehicleDevice.this, "android.permission.BLUETOOTH_CONNECT")) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "没有蓝牙权限BLUETOOTH_CONNECT发起请求");
                StaticTools.MyPermissionCallback permissionCallback = new StaticTools.MyPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            StaticTools.PermissionsDenied(VMActivityVehicleDevice.this, permissions, VMActivityVehicleDevice.this.getResources().getString(R.string.pre_tip_content));
                        } else {
                            ToastUtils.show(VMActivityVehicleDevice.this.getResources().getString(R.string.ble_toast));
                        }
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "未同意蓝牙链接权限");
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "同意蓝牙链接权限");
                            OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                        }
                    }
                };
                StaticTools.selfPermission(VMActivityVehicleDevice.this, permissionCallback, false, getResources().getString(R.string.function2), getResources().getString(R.string.permissions2), "android.permission.BLUETOOTH_CONNECT");
            } else {

                OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 已有蓝牙链接权限，链接车辆");

                OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
            }
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "--------------------------VMActivityVehicleDevice ConnectThread");
            msgHandler.obtainMessage(1, null).sendToTarget();

        }

    }

    /**
     * These static accessors take the activity explicitly, so the static handler and helpers can
     * reach its instance fields.
     */
    public static ProgressDialog getConnectPB(VMActivityVehicleDevice obj) {
        return obj.mConnectPB;
    }

    public static ProgressDialog getDisconnectPB(VMActivityVehicleDevice obj) {
        return obj.mDisconnectPB;
    }

    public static OnContentTouchListener getContentTouchListener(VMActivityVehicleDevice obj) {
        return obj.mContentTourchListener;
    }

    public static LayoutInflater getInflater(VMActivityVehicleDevice obj) {
        return obj.mInflater;
    }

    public static ProgressBar getSeachProgress(VMActivityVehicleDevice obj) {
        return obj.mSeachProgress;
    }

    public static OLVehicleInfo getVehicleInfo(VMActivityVehicleDevice obj) {
        return obj.mVehicleInfo;
    }

    public static boolean checkTelsanoDevice(VMActivityVehicleDevice obj, String bluetoothName) {
        return obj.isTelsanoDevice(bluetoothName);
    }

    public static boolean checkOtherOBDDevice(VMActivityVehicleDevice obj, String bluetoothName) {
        return obj.isOtherOBDDevice(bluetoothName);
    }

    /**
     * Runs once on the Timer's thread, 10 seconds after seachDervice. It cancels the timer and
     * dismisses the search dialog if it is still showing, that is, if onDeviceFinded has not
     * hidden it.
     */
    public class RemindTask extends TimerTask {

        @Override
        public void run() {
            timer.cancel();
            if (VMActivityVehicleDevice.getProgress().isShowing()) {
                VMActivityVehicleDevice.getProgress().dismiss();
            }

        }

    }

    /**
     * Static accessors for the search flag, dialog and timer, which belong to the class rather
     * than to any one instance.
     */
    public static Boolean getCanSeach() {
        return isCanSeach;
    }

    public static ProgressDialog getProgress() {
        return mProgress;
    }

    public static Timer getTimer() {
        return timer;
    }


    public static void setCanSeach(Boolean isCanSeach) {
        VMActivityVehicleDevice.isCanSeach = isCanSeach;
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity reachable;
     * once the activity is collected, messages are dropped.
     */
    public static class MyMsgHandler extends Handler {
        public WeakReference<VMActivityVehicleDevice> activityRef;

        public MyMsgHandler(VMActivityVehicleDevice theActivity) {
            activityRef = new WeakReference<>(theActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            VMActivityVehicleDevice theActivity = activityRef.get();
            if (theActivity == null)
                return;
            int what = msg.what;
            switch (what) {
                // Message 0 means the disconnect finished. It saves mCurDevice for the vehicle,
                // closes the dialog, announces it, and runs any search the user already requested;
                // without one, the disconnect was a bind's, so the saved device is connected.
                case 0: {
                    OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDeviceInfo(theActivity.mVehicleUuid, theActivity.mCurDevice);
                    getDisconnectPB(theActivity).hide();
                    MgrSpeech.instance().speak(1, theActivity.getResources().getString(R.string.DisConnected));
                    if (getCanSeach()) {
                        seachDervice(theActivity);
                    } else {
                        getConnectPB(theActivity).show();
                        theActivity.new ConnectThread().start();
                    }
                }
                break;
                // Message 1 marks the end of ConnectThread and hides the connect dialog.
                case 1: {
                    getConnectPB(theActivity).hide();
                }
                break;
            }//switch
            // After any message, including an unknown id, the result is marked changed, and the
            // header and list are redrawn from the current mCurDevice.
            theActivity.mIsChangeDeviceInfo = true;
            theActivity.updateDataToUI();
            theActivity.mDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created during field initialization on the thread that constructs the activity, normally the
     * main thread, so this Handler uses that thread's looper and handleMessage runs there.
     */
    MyMsgHandler msgHandler = new MyMsgHandler(this);

    /**
     * Shows the search dialog and schedules a fresh RemindTask to close it after 10 * 1000 ms. It
     * registers the activity as the Bluetooth listener so onDeviceFinded and onSearchFinished
     * reach it, then starts the scan. It clears the flag so that a later message 0 reconnects
     * instead of searching again.
     */
    public static void seachDervice(VMActivityVehicleDevice obj) {
        mProgress.show();
        VMActivityVehicleDevice.timer = new Timer();
        VMActivityVehicleDevice.getTimer().schedule(obj.new RemindTask(), 10 * 1000);
        OLMgrBluetooth mgrBluetooth = OLMgrCtrl.GetCtrl().mMgrBluetooth;
        mgrBluetooth.mListener = obj;
        mgrBluetooth.searchDevice(true);
        setCanSeach(false);
    }

    /**
     * Returns the SP flag cached in onCreate.
     */
    public static boolean isHasSP(VMActivityVehicleDevice obj) {
        return obj.mHasSP;
    }
}
