/*
 * Reacts to power connected and disconnected broadcasts by recording the state in
 * VehicleMgrApp.isPower, and then, only when a controller exists and it is set as vehicle-mounted,
 * connects or disconnects the vehicle. On connect it turns on the long-light screen setting and
 * calls ConnectVehicle, first asking for BLUETOOTH_CONNECT if it is not yet granted. On disconnect
 * it turns that setting off, clears the keep-screen-on flag and hands the rest to a
 * DisconnectThread. That thread waits for the UI connection step, announces a tour pause when the
 * status is 3 and a search tour is found, and then disconnects. Two BLE log lines bracket the
 * handler's work.
 */
package com.telsano.vehiclemgrui.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;

import java.text.SimpleDateFormat;
import java.util.List;

public class PowerReceiver extends BroadcastReceiver {

    private static final String TAG = "PowerReceiver";
    /**
     * Holds the context of the latest broadcast; DisconnectThread reads it for the tour pause
     * announcement, so it has to be set before that thread starts.
     */
    private Context mctx;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Stored before any branch runs, so a thread started by this broadcast sees this
        // broadcast's context.
        this.mctx = context;


        String action = intent.getAction();
        new StringBuilder().append("PowerReceiver ").append(action);
        // Any other action leaves isPower unchanged, and below it matches neither the connect
        // branch nor the disconnect branch.
        if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            VehicleMgrApp.isPower = true;
        } else if (action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
            VehicleMgrApp.isPower = false;
        }


        // Every controller access re-checks GetCtrl() for null; with no controller, only isPower
        // is updated.
        if (OLMgrCtrl.GetCtrl() != null)
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "PowerReceiver--------------------");

        if (OLMgrCtrl.GetCtrl() != null)
            if (OLMgrCtrl.GetCtrl().SettingIsVehicleMounted()) {
                if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                    OLMgrCtrl.GetCtrl().SettingSetScreenLongLight(true);
                    // Both the grant-later path and the already-granted path run the same three
                    // steps: set the Bluetooth permission flag, log, and call ConnectVehicle.
                    if (!XXPermissions.isGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                        StaticTools.selfPermission(context, new StaticTools.MyPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                // A partial grant does nothing here: it neither connects nor shows
                                // the toast.
                                if (allGranted) {
                                    OLMgrUser user = OLMgrCtrl.GetCtrl().mMgrUser;
                                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 获得BLUETOOTH_CONNECT权限后  蓝牙链接 ");
                                    user.ConnectVehicle();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                ToastUtils.show("请同意蓝牙相关权限");
                                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "拒绝BLUETOOTH_CONNECT权限 ");
                            }
                        }, false, context.getResources().getString(R.string.function2), context.getResources().getString(R.string.permissions2), Manifest.permission.BLUETOOTH_CONNECT);
                    } else {
                        OLMgrUser user = OLMgrCtrl.GetCtrl().mMgrUser;
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "已有BLUETOOTH_CONNECT权限 蓝牙链接 ");
                        user.ConnectVehicle();
                    }
                } else if (action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                    Log.e(TAG, "power disconnected");
                    // The disconnect runs off the broadcast thread because the thread first blocks
                    // until the UI connection step is done.
                    DisconnectThread d = new DisconnectThread();
                    OLMgrCtrl.GetCtrl().SettingSetScreenLongLight(false);
                    // The top activity is null when no activity is tracked, so the window flag is
                    // cleared only when one exists.
                    if (VehicleMgrApp.getTopActivity() != null) {
                        VehicleMgrApp.getTopActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    // Started after the screen changes, so the screen flag is cleared without
                    // waiting for the disconnect.
                    d.start();
                }
            }

        if (OLMgrCtrl.GetCtrl() != null)
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "--------------------PowerReceiver");

    }

    public final class DisconnectThread extends Thread {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void run() {
            super.run();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSSS");
            // Gives this worker thread its own Looper before it calls into the connection
            // managers.
            Looper.prepare();
            //等待UI连接完成
            MgrObd.instance().waitConnectedUIProcing();
            OLMgrUser user = OLMgrCtrl.GetCtrl().mMgrUser;
            if (user != null) //可能未初始化
            {
                // 获取当前连接车辆
                OLUuid curSelVehicle = user.GetCurSelVehicle();
                OLConnectStatusContent connnectStatusContent = new OLConnectStatusContent();
                // Fills connnectStatusContent in place for the selected vehicle; its status field
                // picks the branch below.
                user.GetVehicleConnectStatus(curSelVehicle, connnectStatusContent);
                OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                // Only status 3 leads to a tour lookup and a pause announcement; both branches end
                // in DisconnectVehicle.
                if (connnectStatusContent.status == 3)// 获取当前连接状态
                {
                    OLTourSample tour = new OLTourSample();
                    // GetSearchTours fills tour and returns true when one is found; the
                    // announcement uses mctx from the broadcast that started this thread.
                    if (OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), tour)) {
                        VMActivityMgr.OnTourPauseSpeak(mctx, tour);
                    }
                    OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                } else {
                    OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                }
            }
        }
    }


}
