/*
 * Fills the two-page diagnostic pager of VMPageMgrDiagBase with a mode page and a trace page, and
 * provides their header titles, descriptions and icons. Besides the base behavior, it pauses the
 * current sub-page together with the host and adds two commands that jump straight to a page.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.diag.VMPageDiagMode;
import com.telsano.vehiclemgrui.ui_activity.diag.VMPageDiagTrace;

class VMPageMgrDiagUnits extends VMPageMgrDiagBase {
	public VMPageMgrDiagUnits() {
	}

	@Override
	@SuppressLint("InflateParams")
	public void initPages() {
		// Both views are inflated from the same layout without a parent; each one is added to
		// pageViews at the index of its page, so the pager position and the pages index stay
		// aligned.
		LayoutInflater inflater=mFragment.getActivity().getLayoutInflater();
		pages[0] = new VMPageDiagMode(); 
		View page1=inflater.inflate(R.layout.page_diag_mode, null);
		pageViews.add(page1);
		// Each sub-page is created on its own inflated view before the base class sets the pager
		// adapter.
		pages[0].onCreate(page1, mFragment);
		
		pages[1] = new VMPageDiagTrace();
		View page2=inflater.inflate(R.layout.page_diag_mode, null);
		pageViews.add(page2);
		pages[1].onCreate(page2, mFragment);
	}

	@Override
	public CharSequence getTitle1() {	
		return mFragment.getString(R.string.VMMgrDiagRepgePage_ModeTitle);
	}

	@Override
	public CharSequence getDesc1() {
		return mFragment.getString(R.string.VMMgrDiagRepgePage_ModeDesc);
	}

	@Override
	public CharSequence getTitle2() {
		return mFragment.getString(R.string.VMMgrDiagRepgePage_TraceTitle);
	}

	@Override
	public CharSequence getDesc2() {
		return mFragment.getString(R.string.VMMgrDiagRepgePage_TraceDesc);
	}

	@Override
	public int getIcon1Res()
	{
		return R.drawable.btn_snapshoot_normal;
	}

	@Override
	public int getIcon2Res()
	{
		return R.drawable.btn_trace_normal;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(View view, Fragment fragment) {
		super.onCreate(view, fragment);
	}

	@Override
	public void onPause() {
		// Pauses only the sub-page the segment marks as current.
		super.onPause();
		if (pages[segment.getCurrentIdx()] != null)
			pages[segment.getCurrentIdx()].onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pages[segment.getCurrentIdx()] != null)
			pages[segment.getCurrentIdx()].onResume();
	}
	

	@Override
	public boolean procRecognizeCmdId(int cmdId) {
		// Base handling runs first, trying the current sub-page and then previous or next
		// navigation; the direct page commands are tried only when both decline.
		boolean procRet = super.procRecognizeCmdId(cmdId);
		if (procRet)
			return procRet;
		// Assumes the command is handled; the default branch resets this for any other id.
		procRet = true;
		// command 63 selects the mode page, 64 the trace page
		switch(cmdId) {
		case 63:
			viewPager.setCurrentItem(0, true);
			break;
		case 64:
			viewPager.setCurrentItem(1, true);
			break;
		default:
			procRet = false;
		}
		return procRet;
	}
}
