/*
 * Topics information page whose query type is fixed to OLSocialQAQueryType_ByNewList when it is
 * created.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.view.View;

public class VMPageMgrDiagTopicsInfomationNew extends VMPageMgrDiagTopicsInfomation {
	
	@Override
	public void onCreate(View mView, Activity mActivity) {
		super.onCreate(mView, mActivity, OLSocialQAQueryType_ByNewList);
	}
}
