/*
 * Receiver that, when the controller exists, logs message_into_throttle_period and opens the
 * throttle check screen; with no controller the broadcast is ignored.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class MyBroadThrottleRegular extends BroadcastReceiver {
	public MyBroadThrottleRegular(){
		
	}
	@Override
	public void onReceive(Context aCtx, Intent intent) {
		if(OLMgrCtrl.GetCtrl()!=null) {
			OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","message_into_throttle_period");
			Intent alarmActIntent = new Intent(aCtx,VMActivityThrottleCheck.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aCtx.startActivity(alarmActIntent);
		}
	}
};
