/*
 * Handles the boot broadcast, choosing by Configure.mIsNeedAutoStartupActivityWhenSysRestart:
 * either launch VMActivityMgr in a new task, or only run the app's initApp.
 */
package com.telsano.vehiclemgrui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsano.vehiclemgrui.Configure;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;

/**
 * 开机广播接收器
 */
public class ReceiverBootBroadcast extends BroadcastReceiver {
    static final String action_boot="android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Configure.mIsNeedAutoStartupActivityWhenSysRestart) {
            Intent i = new Intent();
            i.setClass(context, VMActivityMgr.class);
            i.setPackage("rocket.vehiclemgr.android.obd2");
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        else {
            // Without auto-start, only app initialization runs, through the static
            // VehicleMgrApp.mApp.
            VehicleMgrApp.mApp.initApp();
        }
    }
}
