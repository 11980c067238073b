/*
 * Shows a driving-behavior statistics page through IIndicatorPage. The constructor stores the date
 * range, time span and samples. onCreate then binds four StatHolder instances, one per container
 * view and watch code. Each bind hands those values to a chart view and writes the summed event
 * count for its code. The other lifecycle callbacks do nothing, and the share text is empty.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;

import java.util.ArrayList;
import java.util.Date;

public class VMPageDRStatBehave implements  IIndicatorPage
{
	protected View 							mView;
	protected Activity 						mActivity;

	protected ArrayList<OLDriveRecordSample> 	mSrcSamples;
	protected Date							mBeginDate;
	protected Date							mEndDate;
	protected int							mTimeSpan;
	
	protected StatHolder  				    mHolderViewInstantAcc=new StatHolder();
	protected StatHolder  				    mHolderViewInstantDec=new StatHolder();
	protected StatHolder  				    mHolderViewNoFire=    new StatHolder();
	protected StatHolder 				    mHolderViewTireDrive= new StatHolder();

	public VMPageDRStatBehave(Date  bd, Date ed, int timeSpan,ArrayList<OLDriveRecordSample> samples)
	{
		super();
		mBeginDate=bd;
		mEndDate=ed;
		mTimeSpan=timeSpan;
		mSrcSamples=samples;
	}

	/**
	 * As an inner class, StatHolder's bind reads the page's dates, span and samples at call time.
	 * They must be set before onCreate, and a null sample list fails on size().
	 */
	public class StatHolder
	{
		public VMDRReportItemContinusSamplesView 	statView;
		public TextView								totalTitle;
		public TextView								totalValue;

		// Watch codes: 4 urgent acceleration, 5 urgent deceleration, 6 tired driving, 7 long idling
		public void bind(View viewCtrl,int OLGWatchCode)
		{
			statView =(VMDRReportItemContinusSamplesView)viewCtrl.findViewById(R.id.stat_view);
			totalTitle =(TextView)viewCtrl.findViewById(R.id.tv_total_title);
			totalValue =(TextView)viewCtrl.findViewById(R.id.tv_total_value);

			// The chart always receives the code. Only codes 4 to 7 also set a title and total;
			// any other code leaves both text views as laid out.
			statView.setDrawParam(mBeginDate,mEndDate,mTimeSpan,mSrcSamples,OLGWatchCode);
			switch (OLGWatchCode)
			{
			case 4:
				totalTitle.setText(R.string.VMDRStatInstantAccTotalTitle);
				// The total sums one counter over all samples. For example, urgentAcceCnt values
				// 2, 0 and 3 show 5, and an empty list shows 0.
				int cntUrgentAcce=0;
				for(int k=0;k<mSrcSamples.size();k++)
					cntUrgentAcce+=mSrcSamples.get(k).urgentAcceCnt;
				totalValue.setText(Integer.toString(cntUrgentAcce));
				break;
			case 5:
				totalTitle.setText(R.string.VMDRStatInstantDecTotalTitle);
				int cntUrgentDece=0;
				for(int k=0;k<mSrcSamples.size();k++)
					cntUrgentDece+=mSrcSamples.get(k).urgentDeceCnt;
				totalValue.setText(Integer.toString(cntUrgentDece));
				break;
			case 7:
				totalTitle.setText(R.string.VMDRStatNoFlameOutStopTotalTitle);
				int cntIdlingLong=0;
				for(int k=0;k<mSrcSamples.size();k++)
					cntIdlingLong+=mSrcSamples.get(k).idlingLongCnt;
				totalValue.setText(Integer.toString(cntIdlingLong));
				break;
			case 6:
				totalTitle.setText(R.string.VMDRStatTireDriveTotalTitle);
				int cntTiredDrive=0;
				for(int k=0;k<mSrcSamples.size();k++)
					cntTiredDrive+=mSrcSamples.get(k).tiredDriveCnt;
				totalValue.setText(Integer.toString(cntTiredDrive));
				break;
			default:
				break;
			}
		}

		public StatHolder()
		{

		}
	}

	/**
	 * Needs a layout with all four containers, each holding stat_view, tv_total_title and
	 * tv_total_value, because bind casts and uses them without null checks.
	 */
	@Override
	public void onCreate(View view,Activity activity)
	{
		mView=view;
		mActivity=activity;
		View ctrInstantAcc=mView.findViewById(R.id.ctrl_intant_acc);
		mHolderViewInstantAcc.bind(ctrInstantAcc,4);
		View ctrInstantDec=mView.findViewById(R.id.ctrl_intant_dec);
		mHolderViewInstantDec.bind(ctrInstantDec,5);
		// The no-flameout container is bound to code 7 and the tired-driving one to 6, matching
		// the case labels in bind.
		View ctrNoFlameout=mView.findViewById(R.id.ctrl_noflameout_when_stop);
		mHolderViewNoFire.bind(ctrNoFlameout,7);
		View ctrTireDrive=mView.findViewById(R.id.ctrl_tire_drive);
		mHolderViewTireDrive.bind(ctrTireDrive,6);
	}

	/**
	 * Totals are computed once in onCreate and are not refreshed by any of these callbacks.
	 */
	@Override
	public void onPause() {
	}
	@Override
	public void onResume() {
	}
	@Override
	public void onDestroy() {
	}
	@Override
	public void onStateUpdate() {
	}
	@Override
	public void onScrolling(int dy) {
	}
	@Override
	public String getShareContent() {
		return "";
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public void onShake() {
	}
}
