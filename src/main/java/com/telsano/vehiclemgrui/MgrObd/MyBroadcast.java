/*
 * Receiver that, when the controller exists, logs system_message_into_year and opens the yearly
 * diagnostic unit screen for one fixed unit; with no controller it does nothing.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnitYear;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

public class MyBroadcast extends BroadcastReceiver {
	public MyBroadcast(){
		
	}
	@Override
	public void onReceive(Context aCtx, Intent intent) {
		if(OLMgrCtrl.GetCtrl()!=null) {
			OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","system_message_into_year");
			Intent  intent2 = new Intent(aCtx, VMActivityDiagUnitYear.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The controller turns a fixed hex string into the unit uuid. It is passed as
			// ReqParamUnitUuid, together with ReqParamNeedBeginRange set to true.
			OLUuid unitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1");
			intent2.putExtra("ReqParamUnitUuid", unitUuid);
			intent2.putExtra("ReqParamNeedBeginRange", true);
			aCtx.startActivity(intent2);
		}
	}
};
