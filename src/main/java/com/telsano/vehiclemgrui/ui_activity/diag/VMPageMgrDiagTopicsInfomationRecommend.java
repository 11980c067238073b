/*
 * Topics information page fixed to OLSocialQAQueryType_ByRecommends when created, the same query
 * type as the Hot variant.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.view.View;

public class VMPageMgrDiagTopicsInfomationRecommend extends VMPageMgrDiagTopicsInfomation {
	
	@Override
	public void onCreate(View mView, Activity mActivity) {
		super.onCreate(mView, mActivity, OLSocialQAQueryType_ByRecommends);
	}
}
