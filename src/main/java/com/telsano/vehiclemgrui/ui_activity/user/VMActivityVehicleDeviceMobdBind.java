/*
 * Shows a two-stage screen for attaching a device to a vehicle. It first starts a device
 * self-check and shows a connecting panel. It then switches to a bind panel when the Bluetooth
 * manager reports a write or when a wait timer runs out, whichever happens first. The write
 * listener and the timer runnable share mStatus and the runnable's cancelled flag, so a write also
 * stops the timer from repeating the switch. Pressing the bind control stores the device on the
 * vehicle, checks the Bluetooth connect permission before connecting, and returns
 * RESULT_CODE_BIND_OK, while the return link returns RESULT_CODE_RESEARCH; status and remaining
 * wait survive recreation.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;

import java.util.List;

public class VMActivityVehicleDeviceMobdBind extends BaseActivity {

    /**
     * Intent extra keys, reused as keys when this screen's state is saved and restored.
     */
    public static final String ReqParamDeviceInfoKey = "ReqParamDeviceInfoKey";
    public static final String ReqParamVehicleUuidKey = "ReqParamVehicleUuidKey";
    OLVehicleDeviceInfo mDeviceInfo;
    OLUuid mVehicleUuid;

    /**
     * Result codes handed back to the caller: bind confirmed, or the user asked to search again.
     */
    public static final int RESULT_CODE_BIND_OK = 100;
    public static final int RESULT_CODE_RESEARCH = 101;

    ControlTitleView mNaviBar;
    RelativeLayout mRLConnect;
    RelativeLayout mRLBind;
    TextView mTVAddr;
    RippleView mRVBind;
    TextView mTVResearch;

    /**
     * Screen stage, which moves only forward from IDLE to CONNECTING to BIND and is kept across
     * recreation.
     */
    int mStatus;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_BIND = 2;

    /**
     * Connecting wait in milliseconds; mWaitConnectTime starts at this value but after a restore
     * holds only what was left of it.
     */
    public static final long CONNECTING_WAIT_TIME = 8000;
    long mWaitConnectTime = CONNECTING_WAIT_TIME;

    /**
     * Registered as the Bluetooth manager's write listener, so the first write while connecting
     * ends the wait early.
     */
    public class BTWriteListen implements OLMgrBluetooth.WriteListen {
        @Override
        public void onWrited() {
            // Writes arriving in IDLE or BIND are ignored, so a repeated write never switches the
            // panels again.
            if (mStatus == STATUS_CONNECTING) {
                mStatus = STATUS_BIND;
                mRLConnect.setVisibility(View.INVISIBLE);
                mRLBind.setVisibility(View.VISIBLE);
                // Marks the pending runnable so that it does nothing when the handler runs it; the
                // posted callback stays queued until onDestroy removes it.
                mConnectingWaitRunnable.cancelled = true;
            }
        }
    }

    BTWriteListen mBTWriteListen = new BTWriteListen();

    // Switches to the bind state once the wait time elapses, unless a write already did so
    public class MyRunnable implements Runnable {
        /**
         * Creation time, read by onSaveInstanceState to work out how much of the wait has already
         * passed.
         */
        public long startTime = 0;
        public boolean cancelled = false;

        MyRunnable() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            if (!cancelled) {
                mStatus = STATUS_BIND;
                mRLConnect.setVisibility(View.INVISIBLE);
                mRLBind.setVisibility(View.VISIBLE);
            }
        }
    }

    MyRunnable mConnectingWaitRunnable;
    Handler mConnectingWaitHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_device_mobd_bind);
        VehicleMgrApp.mApp.pushActivity(this);
        // A fresh start reads its inputs from the Intent; a recreation reads them from the saved
        // Bundle, together with the stage and the remaining wait.
        if (savedInstanceState == null) {
            Intent it = getIntent();
            mDeviceInfo = it.getParcelableExtra(ReqParamDeviceInfoKey);
            mVehicleUuid = it.getParcelableExtra(ReqParamVehicleUuidKey);

            mStatus = STATUS_IDLE;
        } else {
            mDeviceInfo = savedInstanceState.getParcelable(ReqParamDeviceInfoKey);
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuidKey);
            // This is the time left at saving, not the full wait, so a restored timer fires only
            // after the remainder.
            mWaitConnectTime = savedInstanceState.getLong("mWaitConnectTime");
            mStatus = savedInstanceState.getInt("mStatus");
        }

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mRLConnect = (RelativeLayout) findViewById(R.id.rl_connect);
        mRLBind = (RelativeLayout) findViewById(R.id.rl_bind);
        mRVBind = findViewById(R.id.rv_bind);
        mTVAddr = (TextView) findViewById(R.id.tv_device_addr);
        mTVResearch = (TextView) findViewById(R.id.tv_return);

        // mDeviceInfo must be present in the Intent or Bundle; its Bluetooth address is shown as
        // it is.
        mTVAddr.setText(mDeviceInfo.btAddr);

        mRVBind.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The device is stored on the vehicle and the vehicle is made current before any
                // connect attempt, in both the request and the already-granted path.
                OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDeviceInfo(mVehicleUuid,mDeviceInfo);
                OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mVehicleUuid);


                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," VMActivityVehicleDeviceMobdBind  绑定设备按钮---------------------- ");
                // Only BLUETOOTH_CONNECT is checked; loc decides both whether a request is made
                // and whether the screen closes at the end of this handler.
                boolean loc = XXPermissions.isGranted(VMActivityVehicleDeviceMobdBind.this, "android.permission.BLUETOOTH_CONNECT");
                if (!loc) {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," 没有BLUETOOTH_CONNECT权限，发起请求");
                    StaticTools.MyPermissionCallback permissionCallback = new StaticTools.MyPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," 同意BLUETOOTH_CONNECT权限");
                            // Connects only when every requested permission was granted, but the
                            // screen closes either way.
                            if (all) {
                                OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                                OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                            }
                            finish();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," 拒绝BLUETOOTH_CONNECT权限");
                            // When the user chose never to be asked again,
                            // StaticTools.PermissionsDenied is called and the screen stays open;
                            // otherwise a toast is shown and the screen closes.
                            if (never) {
                                StaticTools.PermissionsDenied(VMActivityVehicleDeviceMobdBind.this, permissions,getResources().getString(R.string.pre_tip_content));
                            } else {
                                ToastUtils.show(getResources().getString(R.string.ble_toast));
                                finish();
                            }
                        }
                    };
                    StaticTools.selfPermission(VMActivityVehicleDeviceMobdBind.this, permissionCallback,false,getResources().getString(R.string.function2), getResources().getString(R.string.permissions2), "android.permission.BLUETOOTH_CONNECT");
                } else {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," 已有BLUETOOTH_CONNECT权限，链接车辆");
                    // The same flag is set on the shared Bluetooth manager as in the granted
                    // callback before connecting.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                    OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                }
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," ---------------------- VMActivityVehicleDeviceMobdBind  绑定设备按钮");




                // The result is set at once. While the permission is requested, the screen stays
                // open until the request is answered.
                setResult(RESULT_CODE_BIND_OK, null);
                if (loc) {
                    finish();
                }
            }
        });

        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Takes over the single shared write-listener slot; onDestroy clears it only if it still
        // points here.
        OLMgrCtrl.GetCtrl().mMgrBluetooth.mWriteListen = mBTWriteListen;

        // IDLE means a fresh screen, so the self-check starts only here. CONNECTING after
        // recreation restarts just the timer with the saved remainder, without repeating the
        // self-check. BIND only shows the bind panel.
        if (mStatus == STATUS_IDLE) {
            mStatus = STATUS_CONNECTING;
            OLMgrCtrl.GetCtrl().mMgrUser.DeviceSelfCheck(mDeviceInfo);
            mRLConnect.setVisibility(View.VISIBLE);
            mRLBind.setVisibility(View.INVISIBLE);
            buildConnectingWait();
        } else if (mStatus == STATUS_CONNECTING) {
            mRLConnect.setVisibility(View.VISIBLE);
            mRLBind.setVisibility(View.INVISIBLE);
            buildConnectingWait();
        } else {
            mRLConnect.setVisibility(View.INVISIBLE);
            mRLBind.setVisibility(View.VISIBLE);
        }

        mTVResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE_RESEARCH, null);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);

        // Drops the pending timer so it cannot touch the views of a destroyed screen; the handler
        // stays null when the screen opened straight into BIND.
        if (mConnectingWaitHandler != null) {
            mConnectingWaitHandler.removeCallbacks(mConnectingWaitRunnable);
        }

        // The identity check leaves in place a listener that another screen registered after this
        // one.
        if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mWriteListen == mBTWriteListen) {
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mWriteListen = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keep-screen-on is held only while the screen is visible; onResume adds it back when the
        // setting asks for it.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(ReqParamDeviceInfoKey, mDeviceInfo);
        savedInstanceState.putParcelable(ReqParamVehicleUuidKey, mVehicleUuid);
        savedInstanceState.putInt("mStatus", mStatus);
        // Example: with an 8000 ms wait and a runnable created 3000 ms ago, 5000 is saved. Past
        // the deadline the value is clamped to 0, so the restored timer fires at once.
        if (mStatus == STATUS_CONNECTING) {
            long used = System.currentTimeMillis() - mConnectingWaitRunnable.startTime;
            long left = mWaitConnectTime - used;
            if (left < 0)
                left = 0;
            savedInstanceState.putLong("mWaitConnectTime", left);
        } else
            savedInstanceState.putLong("mWaitConnectTime", mWaitConnectTime);
    }

    /**
     * Creates a new runnable, which resets startTime, and a Handler on the calling thread, then
     * posts the switch to run after mWaitConnectTime.
     */
    private void buildConnectingWait() {
        mConnectingWaitRunnable = new MyRunnable();
        mConnectingWaitHandler = new Handler();
        mConnectingWaitHandler.postDelayed(mConnectingWaitRunnable, mWaitConnectTime);
    }
}
