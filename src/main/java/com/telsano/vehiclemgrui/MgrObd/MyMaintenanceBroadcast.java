/*
 * Receiver that opens the maintenance settings screen on any broadcast; unlike the others, it
 * neither checks the controller nor logs an event.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsano.vehiclemgrui.ui_activity.warn.VMActivitySettingMaintenance;

public class MyMaintenanceBroadcast extends BroadcastReceiver {
	public MyMaintenanceBroadcast(){
		
	}
	@Override
	public void onReceive(Context aCtx, Intent intent) {
		// The new-task flag is needed to start an activity from the receiver's context.
		Intent alarmActIntent = new Intent(aCtx,VMActivitySettingMaintenance.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		aCtx.startActivity(alarmActIntent);
	}
};
