/*
 * Receiver that, when the controller exists, logs message_into_throttle_overproof and opens the
 * throttle check screen; with no controller it does nothing.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class MyBroadThrottle extends BroadcastReceiver {
	public MyBroadThrottle(){
		
	}
	@Override
	public void onReceive(Context aCtx, Intent intent) {
		if(OLMgrCtrl.GetCtrl()!=null) {
			OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","message_into_throttle_overproof");
			Intent alarmActIntent = new Intent(aCtx,VMActivityThrottleCheck.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aCtx.startActivity(alarmActIntent);
		}
	}
};
