/*
 * Shows the device settings for one vehicle, whose OLUuid arrives as an intent extra or comes back
 * from saved state. Each ripple row checks, in order, whether the vehicle is the current
 * selection, its connect status and whether its Bluetooth name passes isMobdDevice, and then opens
 * a sub-activity, shows a toast or shows the buy prompt. Deleting, connecting and disconnecting
 * run on an ActionThread, which posts message 1, 2 or 3 to MyMsgHandler on the main thread. The
 * handler closes the progress dialog that the click handler opened before it started the thread,
 * so showProgress must come before each thread start.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class VMActivityVehicleDeviceSetting extends BaseActivity {
    ControlTitleView mNaviBar;
    ControlSlidButton mCSBConnect;
    RippleView mRVRecognize;
    RippleView mRVDelete;
    RippleView mRVInfo;
    RippleView mRVUpdate;
    RippleView mRVGpsWatch;
    RippleView mRVDebugTest;
    /**
     * Vehicle that every row and ActionThread on this page acts on; it is filled in onCreate and
     * written back in onSaveInstanceState.
     */
    OLUuid mVehicleUuid;
    /**
     * Created while the activity object is built on the main thread, so the no-argument Handler
     * binds to the main looper and worker-thread messages run there.
     */
    MyMsgHandler msgHandler = new MyMsgHandler(this);
    /**
     * One key serves both the launching intent extra and the saved-state bundle, so both paths in
     * onCreate read the same name.
     */
    public static final String ReqParamVehicleUuidKey = "ReqParamVehicleUuidKey";

    /**
     * Static, with only a weak reference to the activity, so a pending message from a slow
     * ActionThread does not keep a finished activity in memory.
     */
    public static class MyMsgHandler extends Handler {
        public WeakReference<VMActivityVehicleDeviceSetting> activityRef;

        public MyMsgHandler(VMActivityVehicleDeviceSetting activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            VMActivityVehicleDeviceSetting activity = activityRef.get();
            // The activity may already be collected when a worker finishes; the message is then
            // dropped.
            if (activity == null) {
                return;
            }

            switch (message.what) {
                // Result of the delete action (ActionThread 0): the device is unbound, so the page
                // closes and finish() reports RESULT_OK.
                case 1: {
                    activity.closeProgress();
                    activity.finish();
                }
                break;
                // Result of the connect action (ActionThread 1): the vehicle is already selected,
                // and the Bluetooth connect itself starts here on the main thread, only once
                // BLUETOOTH_CONNECT is held.
                case 2: {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 车辆设备设置页面 链接按钮----------------------");

                    if (XXPermissions.isGranted(activity, "android.permission.BLUETOOTH_CONNECT")) {
                        //说明有所有权限
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "设备设置 btn 已有所有权限");

                        OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                    } else {
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "没有BLUETOOTH_CONNECT权限，发起请求");
                        // Asks for the permission; on grant, a connect starts only when all is
                        // true, and a denial marked never goes to StaticTools.PermissionsDenied
                        // with the tip text instead of the plain toast.
                        StaticTools.selfPermission(activity, new StaticTools.MyPermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    StaticTools.PermissionsDenied(activity, permissions, activity.getResources().getString(R.string.pre_tip_content));
                                } else {
                                    ToastUtils.show(activity.getResources().getString(R.string.ble_toast));
                                }
                                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "不同意 BLUETOOTH_CONNECT 权限");
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "同意BLUETOOTH_CONNECT权限");
                                if (all) {
                                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                                    OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                                }
                            }
                        }, false, activity.getResources().getString(R.string.function2), activity.getResources().getString(R.string.permissions2), "android.permission.BLUETOOTH_CONNECT");
                    }

                    // Runs straight after the request is made, so the progress dialog closes while
                    // a permission prompt may still be open.
                    activity.closeProgress();
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " ----------------------车辆设备设置页面 链接按钮");
                }
                break;
                // Result of the disconnect action (ActionThread 2); only the progress dialog needs
                // closing.
                case 3: {
                    activity.closeProgress();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_device_setting);
        // Registers the page with the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // A fresh launch reads the intent; a recreated activity reads the value that
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            mVehicleUuid = getIntent().getParcelableExtra(ReqParamVehicleUuidKey);
        } else {
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuidKey);
        }

        mCSBConnect = (ControlSlidButton) findViewById(R.id.switch_connect);
        mRVInfo = (RippleView) findViewById(R.id.rv_info);
        mRVUpdate = (RippleView) findViewById(R.id.device_update);
        mRVRecognize = (RippleView) findViewById(R.id.rv_recognize);
        mRVDelete = (RippleView) findViewById(R.id.rv_delete);
        mRVGpsWatch = (RippleView) findViewById(R.id.device_gps_watch);
        mRVDebugTest = (RippleView) findViewById(R.id.device_debug_test);

        // Sets the slider from the current connection before its change listener is attached
        // further down, so this initial state starts no connect or disconnect thread.
        if (OLMgrCtrl.GetCtrl().mMgrUser.IsConnectVehicle(mVehicleUuid)) {
            mCSBConnect.setOn();
        } else {
            mCSBConnect.setOff();
        }

        mRVInfo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Status 0 gives the "not selected" toast, 3 goes on to the device checks, and any
                // other value, for example 1, gives the "not connected" toast.
                int StatusInt = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(mVehicleUuid);
                if (StatusInt == 0) {
                    StaticTools.ShowToast(R.string.VMVehicleDeviceNoSeledNoVersionCheck, Toast.LENGTH_LONG);
                } else if (StatusInt == 3) {
                    // A limited vehicle gets a buy prompt first; only an unlimited MOBD vehicle
                    // reaches the software info page.
                    if (OLMgrCtrl.GetCtrl().mMgrUser.IsVehicleLimited(mVehicleUuid) == true) {
                        StaticTools.goBuyDevice(VMActivityVehicleDeviceSetting.this, R.string.VMVehicleDeviceNoMyDeviceTishi2, "buy", "device_setting_info");
                    } else {
                        if (OLMgrCtrl.GetCtrl().mMgrUser.IsVehicleMOBD(mVehicleUuid) == false) {
                            StaticTools.goBuyDevice(VMActivityVehicleDeviceSetting.this, R.string.VMVehicleDeviceNoMyMOBDTishi2, "buy", "device_setting_info");
                        } else {
                            Intent swi = new Intent();
                            swi.setClass(VMActivityVehicleDeviceSetting.this, VMActivityVehicleDeviceSoftwareInfo.class);
                            startActivity(swi);
                        }
                    }
                } else {
                    StaticTools.ShowToast(R.string.VMVehicleDeviceNoConnectedNoVersionCheck, Toast.LENGTH_LONG);
                }
            }
        });
        mRVUpdate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // A firmware update needs this vehicle to be the current selection.
                if (!OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(mVehicleUuid)) {
                    StaticTools.ShowToast(getString(R.string.no_sel_cur_vehicle), Toast.LENGTH_LONG);
                } else {
                    OLVehicleInfo vehicle = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, vehicle);
                    if (!VMActivityVehicleDeviceSearch.isMobdDevice(vehicle.deviceInfo.btName)) {
                        StaticTools.goBuyDevice(VMActivityVehicleDeviceSetting.this, R.string.VMVehicleDeviceNoMyMOBDTishi2, "buy", "device_setting_update");
                    } else {
                        // Transport mode 1 refuses an upgrade with its own toast before any
                        // connection check.
                        if (OLMgrCtrl.GetCtrl().mMgrBluetooth.getTransportMode() == 1) {
                            StaticTools.ShowToast(getString(R.string.ble_not_support_firmware_upgrade), Toast.LENGTH_LONG);
                        } else {
                            // When connected (status 3), the device version decides: a string
                            // containing an uppercase B opens the update page, and any other gets
                            // the "MOBD2 only" toast.
                            if (OLMgrCtrl.GetCtrl().mMgrUser.GetCurVehicleConnectStatus() == 3) {
                                String version = OLMgrCtrl.GetCtrl().mMgrUser.DeviceGetVersion(vehicle.deviceInfo);
                                if (version.contains("B")) {
                                    Intent intent = new Intent();
                                    intent.setClass(VMActivityVehicleDeviceSetting.this, VMActivityVehicleDeviceUpdate.class);
                                    startActivity(intent);
                                } else {
                                    StaticTools.ShowToast(getString(R.string.only_use_mobd2_upgrade), Toast.LENGTH_LONG);
                                }
                            } else {
                                // When not connected, the user confirms before the update page
                                // opens; the version check is skipped on this path.
                                AlertDialog.Builder builder = new AlertDialog.Builder(VMActivityVehicleDeviceSetting.this)
                                        .setTitle(R.string.alert_title)
                                        .setIcon(R.drawable.icon)
                                        .setMessage(getString(R.string.firmware_update_enter_message))
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setClass(VMActivityVehicleDeviceSetting.this, VMActivityVehicleDeviceUpdate.class);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                        }
                    }
                }
            }
        });
        mRVGpsWatch.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // GPS watch needs both the current selection and status 3; failing either gives
                // the same toast.
                if ((OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(mVehicleUuid) == false) ||
                        (OLMgrCtrl.GetCtrl().mMgrUser.GetCurVehicleConnectStatus() != 3)) {
                    StaticTools.ShowToast(getString(R.string.no_connect_no_gps_watch), Toast.LENGTH_LONG);
                } else {
                    OLVehicleInfo vehicle = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, vehicle);
                    if (!VMActivityVehicleDeviceSearch.isMobdDevice(vehicle.deviceInfo.btName)) {
                        StaticTools.goBuyDevice(VMActivityVehicleDeviceSetting.this, R.string.VMVehicleDeviceNoMyMOBDTishi2, "buy", "device_setting_gps");
                    } else {
                        if (OLMgrCtrl.GetCtrl().mMgrUser.GetCurVehicleConnectStatus() == 3) {
                            String version = OLMgrCtrl.GetCtrl().mMgrUser.DeviceGetVersion(vehicle.deviceInfo);
                            // Only a version string containing B opens the GPS page; others get
                            // the "MOBD only" toast.
                            if (version.contains("B")) {
                                Intent intent = new Intent();
                                intent.setClass(VMActivityVehicleDeviceSetting.this,
                                        VMActivityVehicleDeviceGpsWatch.class);
                                startActivity(intent);
                            } else {
                                StaticTools.ShowToast(getString(R.string.this_func_only_mobd), Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            }
        });
        mRVDebugTest.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Debug test needs the current selection and an isMobdDevice name, but no live
                // connection.
                if (OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(mVehicleUuid) == false) {
                    StaticTools.ShowToast(getString(R.string.no_sel_cur_vehicle), Toast.LENGTH_LONG);
                } else {
                    OLVehicleInfo vehicle = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, vehicle);
                    if (!VMActivityVehicleDeviceSearch.isMobdDevice(vehicle.deviceInfo.btName)) {
                        StaticTools.goBuyDevice(VMActivityVehicleDeviceSetting.this, R.string.VMVehicleDeviceNoMyMOBDTishi5, "buy", "device_setting_debug");
                    } else {
                        Intent intent = new Intent(VMActivityVehicleDeviceSetting.this, VMActivityVehicleDeviceDebugTest.class);
                        startActivity(intent);

                    }
                }
            }
        });
        mRVRecognize.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(
                        mVehicleUuid,
                        vehicleInfo
                );
                // A device matched by isTelsanoDevice runs a self check. A non-MOBD device gets
                // the buy prompt. Any other device gets no feedback.
                if (VMActivityVehicleDeviceSearch.isTelsanoDevice(vehicleInfo.deviceInfo.btName, vehicleInfo.deviceInfo.btAddr)) {
                    OLMgrCtrl.GetCtrl().mMgrUser.DeviceSelfCheck(
                            vehicleInfo.deviceInfo
                    );
                } else if (!VMActivityVehicleDeviceSearch.isMobdDevice(vehicleInfo.deviceInfo.btName)) {
                    StaticTools.goBuyDevice(VMActivityVehicleDeviceSetting.this, R.string.VMVehicleDeviceNoMyMOBDTishi2, "buy", "device_setting_shibie");
                }
            }
        });

        mRVDelete.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Deletion is confirmed first; the work itself runs in ActionThread 0.
                new AlertDialog.Builder(VMActivityVehicleDeviceSetting.this, R.style.CustomDialogTheme)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.VehicleDeviceDelTishi))
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The progress dialog opens before the thread starts, so the
                                // handler's closeProgress for message 1 has a dialog to close.
                                VMActivityVehicleDeviceSetting.this.showProgress(R.string.VehicleDeviceDelProgressContent);
                                new ActionThread(0).start();
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });

        // Turning the slider on starts ActionThread 1 (select, then connect in the handler), and
        // turning it off starts ActionThread 2; each shows its own progress text first.
        mCSBConnect.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean checked, View v) {
                if (checked == true) {
                    VMActivityVehicleDeviceSetting.this.showProgress(R.string.VehicleDeviceConnectProgressContent);
                    new ActionThread(1).start();
                } else {
                    VMActivityVehicleDeviceSetting.this.showProgress(R.string.VehicleDeviceDisConnectProgressContent);
                    new ActionThread(2).start();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the vehicle id across recreation so onCreate can restore it.
        outState.putParcelable(ReqParamVehicleUuidKey, mVehicleUuid);
    }

    /**
     * The title bar's left button closes the page through the overridden finish(), so it also
     * reports RESULT_OK.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Runs one action off the main thread: 0 unbinds the device, 1 selects the vehicle and 2
     * disconnects; each reports back to msgHandler as message 1, 2 or 3.
     */
    public final class ActionThread extends Thread {
        public int action;

        public ActionThread(int act) {
            action = act;
        }

        @Override
        public void run() {
            super.run();
            // Gives this new thread its own Looper, so code it calls that creates a Handler on the
            // current thread does not throw; loop() is never run.
            Looper.prepare();
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
            switch (action) {
                case 0: {
                    // Each branch calls this before it changes the connection or the selection.
                    MgrObd.instance().waitConnectedUIProcing();
                    // Only disconnects when the deleted device belongs to the current vehicle, so
                    // another vehicle's connection is left alone.
                    if (OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicle(mVehicleUuid)) {
                        OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                    }
                    OLVehicleDeviceInfo deviceInfo = new OLVehicleDeviceInfo();
                    // Replaces the vehicle's device info with a newly constructed
                    // OLVehicleDeviceInfo, which drops the bound device.
                    OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDeviceInfo(mVehicleUuid, deviceInfo);
                    msgHandler.obtainMessage(1, null).sendToTarget();
                }
                break;
                case 1: {
                    MgrObd.instance().waitConnectedUIProcing();
                    // Drops any existing connection before the selection changes; the new
                    // connection is opened later by message 2 on the main thread, after the
                    // permission check.
                    OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                    OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mVehicleUuid);
                    msgHandler.obtainMessage(2, null).sendToTarget();
                }
                break;
                case 2: {
                    MgrObd.instance().waitConnectedUIProcing();
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                    OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                    msgHandler.obtainMessage(3, null).sendToTarget();
                }
                break;
            }

        }
    }

    @Override
    public void finish() {
        // Every close path, including the back button and a finished delete, returns RESULT_OK
        // with no data.
        setResult(Activity.RESULT_OK, null);
        super.finish();
    }

    @Override
    public void bleDeviceGoBack() {
        super.bleDeviceGoBack();
    }
}
