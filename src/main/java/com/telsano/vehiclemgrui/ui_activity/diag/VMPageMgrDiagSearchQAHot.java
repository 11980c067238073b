/*
 * Question-and-answer search page whose query type is fixed to OLSocialQAQueryType_ByRecommends
 * when it is created.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.view.View;

public class VMPageMgrDiagSearchQAHot extends VMPageMgrDiagSearchQA{

	@Override
	public void onCreate(View mView, Activity mActivity) {
		super.onCreate(mView, mActivity,OLSocialQAQueryType_ByRecommends);
	}
}
