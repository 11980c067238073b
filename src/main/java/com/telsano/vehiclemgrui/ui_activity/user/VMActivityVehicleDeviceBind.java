/*
 * Shows a Bluetooth device's name and address and, when the bind ripple completes, stores that
 * device for the given vehicle, selects the vehicle and starts a connection. The device info and
 * vehicle id come from the launching intent on first creation and from saved state after
 * recreation; onSaveInstanceState writes them back under the same keys. Connecting needs
 * BLUETOOTH_CONNECT. When it is missing, the permission is requested and the screen closes once
 * the answer arrives, except after a permanent denial.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;

import java.util.List;

public class VMActivityVehicleDeviceBind extends BaseActivity {
    ControlTitleView mNaviBar;
    RippleView mRVBind;
    TextView mTVName, mTVAddr;
    /**
     * Set as the activity result as soon as the bind ripple completes, before the connection or
     * the permission answer, so the caller receives it even if the permission is then denied.
     */
    public static final int RESULT_CODE_BIND_OK = 100;
    /**
     * Both keys are used for the intent extras and for the saved instance state.
     */
    public static final String ReqParamDeviceInfoKey = "ReqParamDeviceInfoKey";
    public static final String ReqParamVehicleUuidKey = "ReqParamVehicleUuidKey";
    OLVehicleDeviceInfo mDeviceInfo;
    OLUuid mVehicleUuid;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vehicle_device_bind);
        VehicleMgrApp.mApp.pushActivity(this);
        // A null bundle means a fresh start. On recreation the values saved by onSaveInstanceState
        // are read instead.
        if (bundle == null) {
            Intent intent = getIntent();
            mDeviceInfo = intent.getParcelableExtra(ReqParamDeviceInfoKey);
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuidKey);
        } else {
            mDeviceInfo = bundle.getParcelable(ReqParamDeviceInfoKey);
            mVehicleUuid = bundle.getParcelable(ReqParamVehicleUuidKey);
        }
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mRVBind = (RippleView) findViewById(R.id.rv_bind);
        mTVName = (TextView) findViewById(R.id.tv_name);
        mTVAddr = (TextView) findViewById(R.id.tv_addr);
        // The caller must supply the device info extra, because these two fields are read from it
        // directly.
        mTVName.setText(mDeviceInfo.btName);
        mTVAddr.setText(mDeviceInfo.btAddr);
        mRVBind.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The device info is written and the vehicle is selected before any ConnectVehicle
                // call below, on both the granted path and the request path.
                OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDeviceInfo(mVehicleUuid, mDeviceInfo);
                OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mVehicleUuid);

                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," VMActivityVehicleDeviceBind 绑定设备按钮----------------------");
                // This flag decides who closes the screen: this handler when permission is already
                // held, or the permission callback once the request is answered.
                final boolean requesting = !XXPermissions.isGranted(VMActivityVehicleDeviceBind.this, Manifest.permission.BLUETOOTH_CONNECT);
                if (requesting) {
                    StaticTools.MyPermissionCallback permissionCallback = new StaticTools.MyPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant attempts no connection.
                            if (all) {
                                // The permission flag is set and a connection started only when
                                // every requested permission is granted.
                                OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"同意BLUETOOTH_CONNECT权限");
                                OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                            }
                            finish();
                        }
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"拒绝BLUETOOTH_CONNECT权限");
                            // If the denial is permanent, the StaticTools helper handles it and
                            // the screen is not closed here. Otherwise a toast is shown and the
                            // screen closes.
                            if (never) {
                                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"永久拒绝，打开系统设置");
                                StaticTools.PermissionsDenied(VMActivityVehicleDeviceBind.this, permissions, VMActivityVehicleDeviceBind.this.getResources().getString(R.string.pre_tip_content));
                            } else {
                                ToastUtils.show(VMActivityVehicleDeviceBind.this.getResources().getString(R.string.ble_toast));
                                finish();
                            }
                        }
                    };
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"没有xBLUETOOTH_CONNECT权限，发起请求");
                    StaticTools.selfPermission(VMActivityVehicleDeviceBind.this, permissionCallback, false, getResources().getString(R.string.function2), getResources().getString(R.string.permissions2), Manifest.permission.BLUETOOTH_CONNECT);
                }else {
                    // Permission is already held, so the flag is marked and the connection starts
                    // without a prompt.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 已有拒绝BLUETOOTH_CONNECT权限权限，执行链接");
                    OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                }
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx," ----------------------VMActivityVehicleDeviceBind 绑定设备按钮");
                // The result is set at once. While the permission is requested, the screen stays
                // open until the request is answered.
                setResult(RESULT_CODE_BIND_OK, null);
                if (!requesting) {
                    finish();
                }
            }
        });
        // Back closes the screen without setting a result here.
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the pushActivity call in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are saved under the same keys that onCreate reads when it gets a non-null bundle.
        outState.putParcelable(ReqParamDeviceInfoKey, mDeviceInfo);
        outState.putParcelable(ReqParamVehicleUuidKey, mVehicleUuid);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on applies only while the screen is in the foreground, so it is cleared on
        // every pause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is added back on resume only when the screen long-light setting is on.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
