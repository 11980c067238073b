/*
 * Shows a saved safety report as a list: a header row with the record time and clearing status,
 * followed by four sections built from the report model's child items. The model comes from the
 * launching intent or from saved state. When it is absent, onResume asks the evaluation manager to
 * fetch the record file, and OnFinished parses the result with Gson and rebuilds the list. The
 * title bar's right button renders the list to a PNG with PngCombiner and shares it once
 * pngCombinerFinished reports success. Each exit path stops any running PNG job before the
 * activity finishes.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.telsano.pngframe.PngCombiner;
import com.telsano.vehiclemgrui.CustomProgressDialog;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagSalfModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_evaluation.SafeRecordingObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VMActivityDiagSafeReport extends BaseActivity implements 	PngCombiner.Listener, CustomProgressDialog.Listen, IOLDelegateMsg
{
	private OLMgrDiag 					mMgrDiag;
	
	private LayoutInflater 				mInflater;
	private OLUuid 						mVehicleUuid;
	private OLUuid 						mUnitUuid;
	private OLUuid						mReportUuid;
	/**
	 * Report tree that every section is built from. It is null until the intent, saved state or
	 * OnFinished supplies it, and the section helpers return empty lists while it is null.
	 */
	private OLDiagSalfModeItemValue 	mReportModel;
	
	/**
	 * Cache of the four section views. updateUI replaces it, and getView fills each slot on first
	 * display.
	 */
	private VMPageDiagReportSafeItem[] mPageItems;

	private ControlTitleView 			  mNaviBar;
	private ListView mListItem;
	private ItemsAdapter 				mItemAdapter = new ItemsAdapter();

	private FrameLayout mFLProgress;

	private PngCombiner 				  mPngCombiner = new PngCombiner();
	/**
	 * Set when an exit finds the PNG job still running, so the later pngCombinerFinished call
	 * skips sharing. That callback resets it afterwards.
	 */
	private boolean                       isManulQuit = false;

	private String mRecordId="";
	private String mRecordFileId="";

	private String mRecordTime="";

	/**
	 * Source of the header's clearRPM and clearStatus values. It is restored from the intent or
	 * saved state under the key "recordingObject".
	 */
	private SafeRecordingObject mRecordingObject;
	private Boolean isSuccess=false;

	public static int OpeanReportModeType_normal=0;//普通模式下打开
	public static int OpeanReportModeType_add=1;   //补充模式下打开
	public static int OpeanReportModeType_see=2;   //查看模式下打开

	/**
	 * Linear scan, so the array need not be sorted; an empty array gives false. For example,
	 * contains({3,6,8}, 6) returns true.
	 */
	public static boolean contains(int[] checkedListID, int id){

		for(int n : checkedListID){

			if(n == id){
				return true;
			}
		}

		return false;
	}
	
	
	
	
	@Override
	public void pngCombinerStep(int pos)
	{
		// Appends the step value as a percentage, so pos 40 shows the loading text followed by
		// "40%".
		setProgressText(getResources().getString(R.string.creatShareBitmaping) + pos + "%");
	}

	@Override
	public void pngCombinerFinished(boolean success)
	{
		System.gc();
		if(success)
		{
			if (!isManulQuit)
			{
				// This path must match the output path passed to mPngCombiner.begin in the
				// right-button handler.
				shareMsg(this, StaticUtil.GetWorkPath(this) + "/sharepage/sharePage.png");
			}
		}else{
			StaticTools.ShowToast(R.string.createPicFail, Toast.LENGTH_LONG);
		}
		// Cleared on every finish so a later share is not suppressed by an earlier exit.
		isManulQuit=false;
		closeProgress();
	}

	// 分享功能
	private void shareMsg(Context context, String shareFile)
	{
		// Returns without a chooser if the combiner produced no file.
		File file = new File(shareFile);
		if (!file.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		// FileProvider.getUriForFile needs this authority to match a provider the app declares;
		// otherwise it throws.
		String authority = context.getPackageName()+".fileprovider";
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,authority, file));
		// Lets the receiving app read the content URI without holding its own storage permission.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("image/*");
		context.startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Row 0 is the header and rows 1 to 4 show mPageItems[0..3]. Each position has its own view
	 * type, so ListView never recycles one row's view into another position.
	 */
	public class ItemsAdapter extends BaseAdapter
	{
		public ItemsAdapter()
		{
		}

		@Override
		public int getCount()
		{
			// mPageItems must already be set by updateUI before the adapter is attached. Its
			// length of 4 gives 5 rows.
			return mPageItems.length + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type=getItemViewType(position);
			if(type==0){
				// The header is inflated fresh on each call and does not reuse convertView.
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_diag_report_safe, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item);
				holder.tv_Status = (TextView) convertView.findViewById(R.id.tv_Status);
				holder.ly_status = (LinearLayout) convertView.findViewById(R.id.ly_Status);
				holder.tv_tip= (TextView) convertView.findViewById(R.id.tv_tip);
				holder.tv_Status_dec= (TextView) convertView.findViewById(R.id.tv_Status_dec);
                holder.tv_title.setText(getResources().getString(R.string.safeReport_time)+mRecordTime);
				// The status block appears only when the recording object has a non-empty
				// clearRPM.
				if(mRecordingObject!=null&&mRecordingObject.clearRPM.length()>0){
					holder.tv_Status.setVisibility(View.VISIBLE);
					holder.ly_status.setVisibility(View.VISIBLE);
					// With a model, clearStatus 1, 2 or 3 picks the status texts, and any other
					// value leaves the layout's defaults. Without a model, the status4 text is
					// used.
					if(mReportModel!=null) {
						if(mRecordingObject.clearStatus==1){
							holder.tv_Status.setText(getResources().getString(R.string.safeReport_status1));
							holder.tv_Status_dec.setVisibility(View.GONE);
							holder.tv_tip.setVisibility(View.GONE);
						}else if(mRecordingObject.clearStatus==2){
							holder.tv_Status.setText(getResources().getString(R.string.safeReport_status2));
							holder.tv_Status_dec.setText(getResources().getString(R.string.safeReport_status2_dec));
							if(mRecordingObject.clearRPM!=null&&mRecordingObject.clearRPM.length()>0) {
								// The tip shows when clearRPM starts with a character other than
								// "0". For example, "1200" shows it and "0" hides it.
								String str=mRecordingObject.clearRPM.substring(0,1);
								if(!str.equals("0")) {
									holder.tv_tip.setText(getResources().getString(R.string.safeReport_tip));
									holder.tv_tip.setVisibility(View.VISIBLE);
								}else{
									holder.tv_tip.setVisibility(View.GONE);
								}
							}else{
								holder.tv_tip.setVisibility(View.GONE);
							}
						}else if(mRecordingObject.clearStatus==3){
							holder.tv_Status.setText(getResources().getString(R.string.safeReport_status3));
							holder.tv_Status_dec.setText(getResources().getString(R.string.safeReport_status3_dec));
							if(mRecordingObject.clearRPM!=null&&mRecordingObject.clearRPM.length()>0) {
								String str=mRecordingObject.clearRPM.substring(0,1);
								if(!str.equals("0")) {
									holder.tv_tip.setText(getResources().getString(R.string.safeReport_tip));
									holder.tv_tip.setVisibility(View.VISIBLE);
								}else{
									holder.tv_tip.setVisibility(View.GONE);
								}
							}else{
								holder.tv_tip.setVisibility(View.GONE);
							}
						}
					}else{
						holder.tv_Status.setText(getResources().getString(R.string.safeReport_status4));
						holder.tv_tip.setVisibility(View.GONE);
					}
				}else{
					holder.ly_status.setVisibility(View.GONE);
					holder.tv_Status.setVisibility(View.GONE);
					holder.tv_tip.setVisibility(View.GONE);
					holder.tv_Status_dec.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
				return convertView;
			}
			// Rows are offset by the header, so row 1 maps to mPageItems[0].
			int pos=position-1;
			ArrayList<OLDiagSalfModeItemValue>listData = new ArrayList<OLDiagSalfModeItemValue>();
			// Each section is built once and reused until updateUI replaces the array.
			if (mPageItems[pos] == null)
			{
				String name = "";
				switch(pos){
					case 0:
						name = getResources().getString(R.string.safeReport_title1);
						int[] checkedListID1 = {132353,9217,20225,13057,20481,13313,66817,3,6,8};
						// Section 0 takes these top-level items directly, in array order, and
						// skips ids the model lacks.
						listData = getItemByItemIds(checkedListID1);
						break;
					case 1:
						name = getResources().getString(R.string.safeReport_title2);
						int[] checkedListID2 = {132353,9217,20225,13057,20481,13313,66817,3,6,8,1025};
						// Sections 1 to 3 take the children of one parent id (1281, 2 and 1) and
						// drop any child whose id is in the list.
						listData = getItemChildfilter(1281,checkedListID2);
						break;
					case 2:
						name = getResources().getString(R.string.safeReport_title3);
						int[] checkedListID3 = {132353,9217,20225,13057,20481,13313,66817,3,6,8,1025};
						listData = getItemChildfilter(2,checkedListID3);
						break;
					case 3:
						name = getResources().getString(R.string.safeReport_title4);
						int[] checkedListID4 = {132353,9217,20225,13057,20481,13313,66817,3,6,8,1025};
						listData = getItemChildfilter(1,checkedListID4);
						break;
				}
				mPageItems[pos] = new VMPageDiagReportSafeItem(VMActivityDiagSafeReport.this, mInflater, position, 1, name, listData);
			}
			View item = mPageItems[pos].getView();
			return item;
		}

		@Override
		public int getItemViewType(int position)
		{
			// The view type equals the position, which keeps types within getViewTypeCount, as
			// ListView requires.
			return position;
		}

		@Override
		public int getViewTypeCount()
		{
			return mPageItems.length + 1;
		}
	}


	public final class ViewHolder
	{
		public TextView tv_title;
		public TextView tv_Status;
		public TextView tv_tip;
		public LinearLayout ly_status;
		public TextView tv_Status_dec;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Only a back-key press goes to goExit. The key release and every other key keep default
		// handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || action != KeyEvent.ACTION_DOWN)
		{
			return super.dispatchKeyEvent(event);
		}
		goExit();
		// Returning true consumes the press, so the default back behaviour does not finish the
		// activity a second time.
		return true;
	}

	public void goExit()
	{
		// A zero from end() closes the progress now; otherwise isManulQuit makes the pending
		// finish callback skip sharing.
		if (mPngCombiner.end() == 0)
			closeProgress();
		else
			isManulQuit = true;

		mMgrDiag.EndRelReport();
		mMgrDiag.EndDownloadReport();

		finish();
	}

	/**
	 * Collects fault codes from child items that are not ok and whose Secondvalue contains neither
	 * the no-trouble-code text nor the no-number text. Codes that extractCode returns empty are
	 * dropped.
	 */
	private ArrayList<String> getBackErrorCodeList(OLDiagSalfModeItemValue modeItem)
	{
		ArrayList<String> listData = new ArrayList<String>();
		for (int i = 0; i < modeItem.getChildItemCount(); i++)
		{
			OLDiagSalfModeItemValue subItem = modeItem.ChildModeItem.get(i);
			String secondValue = subItem.Secondvalue;
			if (secondValue.indexOf(getResources().getString(R.string.year_report_No_trouble_code)) == -1
					&& secondValue.indexOf(getResources().getString(R.string.Fault_NO_NUMBER)) == -1 && !subItem.isOk)
			{
				String code = DtcCodeUtil.extractCode(subItem);
				if (code.length() > 0)
					listData.add(code);
			}
		}
		return listData;
	}

	/**
	 * Same filter as getBackErrorCodeList, but it tests each child's value instead of Secondvalue.
	 */
	private ArrayList<String> getErrorCodeList(OLDiagSalfModeItemValue modeItem)
	{
		ArrayList<String> listData = new ArrayList<String>();
		for (int i = 0; i < modeItem.getChildItemCount(); i++)
		{
			OLDiagSalfModeItemValue subItem = modeItem.ChildModeItem.get(i);
			String value = subItem.value;
			if (value.indexOf(getResources().getString(R.string.year_report_No_trouble_code)) == -1
					&& value.indexOf(getResources().getString(R.string.Fault_NO_NUMBER)) == -1 && !subItem.isOk)
			{
				String code = DtcCodeUtil.extractCode(subItem);
				if (code.length() > 0)
					listData.add(code);
			}
		}
		return listData;
	}

	/**
	 * Looks in the diag manager's report for the child with id modeItemId under the given parent.
	 * It returns that child's sub-items whose ids binarySearch does not find in checkedListID, or
	 * an empty list when the child is absent.
	 */
	private ArrayList<OLDiagModeItemValue> getChildItemByItemId(int parentModeItemId,int modeItemId, int[] checkedListID)
	{
		int childCount = mMgrDiag.GetRelModeReportItemCnt(parentModeItemId);
		for (int i = 0; i < childCount; i++)
		{
			OLDiagModeItemValue modeItem = mMgrDiag.GetRelModeReportItemValue(parentModeItemId, i);
			if (modeItem.itemId == modeItemId)
			{
				int iSub = 0;
				int nSubCount = mMgrDiag.GetRelModeReportItemCnt(modeItem.itemId);
				ArrayList<OLDiagModeItemValue> listData = new ArrayList<OLDiagModeItemValue>();
				for (iSub = 0; iSub < nSubCount; iSub++)
				{
					OLDiagModeItemValue modeSubItem = mMgrDiag.GetRelModeReportItemValue(modeItem.itemId, iSub);
					if(Arrays.binarySearch(checkedListID, modeSubItem.itemId)<0) {
						listData.add(modeSubItem);
					}
				}
				return listData;
			}
		}
		return new ArrayList<OLDiagModeItemValue>();
	}
	/**
	 * Returns an empty list when there is no model or the parent id is not found. Null children
	 * are skipped, and the cast assumes ChildModeItem holds an ArrayList.
	 */
	private ArrayList<OLDiagSalfModeItemValue> getItemChildfilter(int modeItemId,int[] checkedListID)
	{
		if (mReportModel == null)
			return new ArrayList<OLDiagSalfModeItemValue>();
		ArrayList<OLDiagSalfModeItemValue> listNewData=new ArrayList<OLDiagSalfModeItemValue>();
		OLDiagSalfModeItemValue olDiagSalfModeItemValue=mReportModel.findChildModeItem(modeItemId);
		if (olDiagSalfModeItemValue == null)
			return listNewData;
		ArrayList<OLDiagSalfModeItemValue> listData= (ArrayList<OLDiagSalfModeItemValue>) olDiagSalfModeItemValue.ChildModeItem;
		for(int i=0;i<listData.size();i++){
			if(listData.get(i)!=null && !contains(checkedListID, listData.get(i).itemId)) {
				listNewData.add(listData.get(i));
			}
		}
		return listNewData;
	}

	/**
	 * Output keeps the order of modeItemIds and leaves out ids the model does not contain.
	 */
	private ArrayList<OLDiagSalfModeItemValue> getItemByItemIds(int[] modeItemIds)
	{
		if (mReportModel == null)
			return new ArrayList<OLDiagSalfModeItemValue>();
		ArrayList<OLDiagSalfModeItemValue> listData = new ArrayList<OLDiagSalfModeItemValue>();
		for (int i = 0; i < modeItemIds.length; i++)
		{
			OLDiagSalfModeItemValue modeItem = mReportModel.findChildModeItem(modeItemIds[i]);
			if (modeItem != null)
				listData.add(modeItem);
		}
		return listData;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_mode_safeclear);

		// Registers with the application's activity stack; onDestroy pops it again.
		VehicleMgrApp.mApp.pushActivity(this);

		mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;


		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mListItem = (ListView) findViewById(R.id.list_item);

		mFLProgress = (FrameLayout) findViewById(R.id.fl_progress);

		mInflater=LayoutInflater.from(this);

		// A fresh launch reads the intent, and a recreation reads the bundle, using the same keys
		// that onSaveInstanceState writes.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			mReportModel = intent.getParcelableExtra("reportModel");
			mRecordId = intent.getStringExtra("recordId");
			mRecordFileId=intent.getStringExtra("recordFileId");
			mRecordTime=intent.getStringExtra("recordTime");
			mRecordingObject=intent.getParcelableExtra("recordingObject");
		}
		else
		{
			mReportModel = savedInstanceState.getParcelable("reportModel");
			mRecordId = savedInstanceState.getString("recordId");
			mRecordFileId=savedInstanceState.getString("recordFileId");
			mRecordTime=savedInstanceState.getString("recordTime");
			mRecordingObject=savedInstanceState.getParcelable("recordingObject");
		}

		mNaviBar.setLBtnClickCallback(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goExit();
			}
		});
		mNaviBar.setRBtnClickCallback(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				StaticTools.MyDataSource dataSource = new StaticTools.MyDataSource(mListItem, VMActivityDiagSafeReport.this);
				// begin returns true only when a job starts, and only then is the progress dialog
				// shown. The dialog's listener lets a back press cancel the job through
				// onKeyBackClick.
				if (mPngCombiner.begin(dataSource, StaticUtil.GetWorkPath(VMActivityDiagSafeReport.this) + "/sharepage/sharePage.png", VMActivityDiagSafeReport.this))
				{
					showProgress(R.string.listview_loading);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setListener(VMActivityDiagSafeReport.this);
				}
			}
		});
	}

	private void updateUI()
	{
		// A new array discards cached section views so each section rebuilds from the current
		// mReportModel.
		mPageItems = new VMPageDiagReportSafeItem[4];
		mListItem.setAdapter(mItemAdapter);
		mItemAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);

		// Stops any PNG job still running when the activity is destroyed.
		if (mPngCombiner.end() == 0)
			closeProgress();
		else
			isManulQuit = true;
	}

	@Override
	public void onKeyBackClick()
	{
		if (mPngCombiner.end() == 0)
			closeProgress();
		else
			isManulQuit = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregisters so OnFinished is not delivered while paused; onResume registers again.
		OLMgrCtrl.GetCtrl().mMgrEva.removeListener(this);
		Window mWindow = getWindow();
		mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registered before the fetch below so the completion callback reaches this activity.
		OLMgrCtrl.GetCtrl().mMgrEva.addListener(this);
		// 设置屏幕常亮
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
		{
			Window mWindow = this.getWindow();
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if(mReportModel!=null){
			// These two ids are removed on every resume with a model, matching what OnFinished
			// does after a fetch.
			mReportModel.removeChildItemById(1025);
			mReportModel.removeChildItemById(20993);
			updateUI();
			mFLProgress.setVisibility(View.GONE);
		}else {
			// Local variable; the field of the same name is not assigned.
			OLUuid mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
			String mVehicleId = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
			OLMgrCtrl.GetCtrl().mMgrEva.getSafeRecordFile(mVehicleId, mRecordId, mRecordFileId);
			// The progress overlay stays visible until OnFinished hides it.
			mFLProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Keys mirror those read in onCreate, so a recreated activity skips the cloud fetch when
		// the model was already loaded.
		savedInstanceState.putParcelable("reportModel", mReportModel);
		savedInstanceState.putString("recordId",mRecordId);
		savedInstanceState.putString("recordFileId",mRecordFileId);
		savedInstanceState.putString("recordTime",mRecordTime);
		savedInstanceState.putParcelable("recordingObject", mRecordingObject);
		super.onSaveInstanceState(savedInstanceState);
	}

	//获取到云端文件完成后的回调
	@Override
	public void OnFinished(int iError,String value,int flag) {
		// Only flag 11 is handled. The file content is read from the static
		// OLMgrEvaluationCtrl.mRecordSafeFileDetail rather than from value.
		if (flag==11) {
			Gson gson = new Gson();
			// String.valueOf turns a null field into "null", which Gson parses to null. updateUI
			// then still runs, and each section shows an empty list.
			OLDiagSalfModeItemValue clearRecordFileDetail = gson.fromJson(String.valueOf(OLMgrEvaluationCtrl.mRecordSafeFileDetail), OLDiagSalfModeItemValue.class);
			mReportModel = clearRecordFileDetail;
			if(mReportModel!=null){
				mReportModel.removeChildItemById(1025);
				mReportModel.removeChildItemById(20993);
			}
			updateUI();
			mFLProgress.setVisibility(View.GONE);
		}
	}
}
