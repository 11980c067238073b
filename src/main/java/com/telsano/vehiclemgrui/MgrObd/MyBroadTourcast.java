/*
 * Receiver that, when the controller exists, logs system_into_special_sensor and opens the
 * diagnostic sensor data screen; with no controller it does nothing.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSensorData;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class MyBroadTourcast extends BroadcastReceiver {
	public MyBroadTourcast(){
		
	}
	@Override
	public void onReceive(Context aCtx, Intent intent) {
		if(OLMgrCtrl.GetCtrl()!=null) {
			OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","system_into_special_sensor");
			Intent alarmActIntent = new Intent(aCtx,VMActivityDiagSensorData.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aCtx.startActivity(alarmActIntent);
		}
	}
};
