/*
 * Shows a mode-type diagnostic unit as a fixed seven-row list and runs that unit's check against
 * the selected vehicle. The list callbacks map each row index to a group header or a content row;
 * the check-item row is built as coloured styled text. goBegin requires a login and a connection
 * status of 3, shows a progress dialog and starts the check with this activity as delegate. The
 * OnDiagModeDiag callbacks then update the dialog, and OnDiagFinished ends the check and opens the
 * report. mTmpMonitorItem is a shared buffer that each item or sub-item lookup overwrites.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLDiagDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeCheckItem;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeDashBoard;

public class VMActivityDiagUnitInfoMode  extends VMActivityDiagUnitInfo implements IOLDiagDelegate {
	/**
	 * Row indices of the list; Idx_Count is the row count, and rows 0, 3 and 5 are group headers.
	 */
	private final int Idx_GroupBase = 0;
	private final int Idx_Title = 1;
	private final int Idx_Desc = 2;
	private final int Idx_GroupBeginCond = 3;
	private final int Idx_BeginCond = 4;
	private final int Idx_GroupCheckItem = 5;
	private final int Idx_CheckItem = 6;
	private final int Idx_Count = 7;
	
	private ProgressBar mCheckPB;
	private TextView mCheckContent;
	private Dialog mCheckAlertDialog=null;
	
	/**
	 * Numbered item titles keep the default colour, while each item's sub-item lines, indented and
	 * prefixed, are coloured blackgray. Example: items X with sub-items a and b, then Y, give
	 * "P1X\n    ·a\n    ·b\nP2Y", where P1 and P2 are the numbering prefixes and only the two
	 * sub-item lines, with their leading newlines, are coloured.
	 */
	private SpannableStringBuilder getCheckItemSpannableStringBuilder() {
		SpannableStringBuilder retStr = new SpannableStringBuilder();
		String desc = "";
		OLDiagModeCheckItem[] checkItems = mDashBoard.modeDB.checkItems;
		if(checkItems!=null) {
			int size = checkItems.length;
			for(int i=0;i<size;i++) {
				// The lookup fills mTmpMonitorItem in place, so its title must be read before the
				// next lookup overwrites it.
				mMgrDiag.GetRawModeMonitorItemByItemId(mDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
				String stmp =  StaticTools.getComItemPre(this,i+1,size)+mTmpMonitorItem.title;
				desc+=stmp;
				int[] subItems = mDashBoard.modeDB.checkItems[i].subItems;
				if(subItems!=null && subItems.length!=0) {
					retStr.append(desc);
					desc="";
					// Pending title text is appended first, so the span starts after it and
					// colours only the sub-item lines.
					int startPos = retStr.length();
					// The parent item id is saved here because the sub-item lookups below
					// overwrite mTmpMonitorItem.
					int tmpId = mTmpMonitorItem.itemId;
					String sub="\n";
					for(int j=0;j<mDashBoard.modeDB.checkItems[i].subItems.length;j++) {
						mMgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemId(tmpId, mDashBoard.modeDB.checkItems[i].subItems[j], mTmpMonitorItem);
						sub+="    "+getString(R.string.VMComItemPre0)+mTmpMonitorItem.title;
						if(j!=mDashBoard.modeDB.checkItems[i].subItems.length-1){
							sub+="\n";
						}
					}
					retStr.append(sub);
					int endPos = retStr.length();
					// EXCLUSIVE_EXCLUSIVE keeps text appended after this span, such as the next
					// item's title, out of the colour.
					retStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blackgray)),startPos,endPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				//最后一个不加"\n"
				if(i!=size-1){
					desc+="\n";
				}	
			}			
		}	
		// Appends the remaining buffered text: titles of items with no sub-items and their
		// separating newlines. The result is empty when checkItems is null.
		retStr.append(desc);
		return retStr;
	}
	
	@Override
	public boolean isSpannableStringBuilder(int idx) {
		if(idx==Idx_CheckItem)
			return true;
		return false;
	}
	
	public int getListItemCount() {
		return Idx_Count;
	}

	/**
	 * Empty title and description values fall back to the "no title" and "no description"
	 * placeholder strings.
	 */
	public String getListItemTitle(int idx) {
		String retStr = "";
		if(idx==Idx_GroupBase) {
			retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.VMDiagUnitDetailSectionBaseInfo);						
		}		
		else if(idx==Idx_Title) {
			retStr = mIdxInfo.title;
			if(retStr==null||retStr.length()<=0) {
				retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.UnitNoTitle_Title);		
			}
		}
		else if(idx==Idx_Desc) {
			retStr = mIdxInfo.desc;
			if(retStr==null||retStr.length()<=0) {
				retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.UnitNoDesc_title);		
			}			
		}
		else if(idx==Idx_GroupBeginCond) {
			retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.VMDiagUnitDetailSectionStartCond);						
		}
		else if(idx==Idx_BeginCond) {
			retStr = "";
			OLDiagModeDashBoard modeDB = mDashBoard.modeDB;
			if(modeDB!=null) {
				// Values 3 and 2 format startParam into their template string; any value not
				// listed leaves the row empty.
				switch(modeDB.startCond) {
				case 4: {
					retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.OLI_DMUSC_ExistTC);						 
				}
				break;
				case 1: {
					retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.OLI_DMUSC_ConnectStarted);						 	
				}
				break;
				case 5: {
					retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.OLI_DMUSC_Manual);						 	
				}
				break;	
				case 3: {
					retStr = String.format(StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.VMDiagUnitDetailStartCondLoopTime), mDashBoard.modeDB.startParam);
				}
				break;
				case 2: {
					retStr = String.format(StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.VMDiagUnitDetailStartCondConnectedTime), mDashBoard.modeDB.startParam);
				}
				break;
				}
			}
		}
		else if(idx==Idx_GroupCheckItem) {
			retStr = StaticTools.getString(VMActivityDiagUnitInfoMode.this,R.string.VMDiagUnitDetailSectionCheckItme);						
		}
		else {
			retStr = "";
			for(int i=0;i<mDashBoard.modeDB.checkItems.length;i++) {
				mMgrDiag.GetRawModeMonitorItemByItemId(mDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
				retStr+=(i+1)+". "+mTmpMonitorItem.title;
				int[] subItems = mDashBoard.modeDB.checkItems[i].subItems;
				if(subItems!=null && subItems.length!=0) {
					retStr+="\n";
					int tmpId = mTmpMonitorItem.itemId;
					for(int j=0;j<mDashBoard.modeDB.checkItems[i].subItems.length;j++) {
						mMgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemId(tmpId, mDashBoard.modeDB.checkItems[i].subItems[j], mTmpMonitorItem);
						retStr+="  -"+mTmpMonitorItem.title;
						if(j!=mDashBoard.modeDB.checkItems[i].subItems.length-1){
							retStr+="\n";
						}
					}	
				}
				if(i!=mDashBoard.modeDB.checkItems.length-1) {
					retStr+="\n";
				}
			}
		}
		return retStr;
	}

	public SpannableStringBuilder getListItemTitleSpannableStringBuilder(int idx) {
		if(idx==Idx_CheckItem) {
			return getCheckItemSpannableStringBuilder();
		}
		return null;
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.activity_diag_mode_unit_info;
	}
	
	@Override
	public int getListItemType(int idx) {
		// Type 0 marks the group-header rows and type 1 the content rows.
		if(idx==Idx_GroupBase||idx==Idx_GroupBeginCond ||idx==Idx_GroupCheckItem) {
			return 0;
		}
		return 1;
	}

	public void goBegin() {
		if(OLMgrCtrl.GetCtrl().IsLogined()) {
			int stat = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
			if(stat==3) {
				// The dialog is built once and reused. mCheckPB and mCheckContent are set only
				// here, so the progress callbacks depend on goBegin having run first.
				if(mCheckAlertDialog==null) {
					View view = mInflater.inflate(R.layout.alert_diagnose_progress,null);
					mCheckPB = ((ProgressBar)view.findViewById(R.id.check_pb));
					mCheckContent = ((TextView)view.findViewById(R.id.check_content));
					mCheckAlertDialog = new AlertDialog.Builder(VMActivityDiagUnitInfoMode.this).setTitle(R.string.VMDiagModeCheckPre).setIcon(
							R.drawable.icon).setView(view).setCancelable(false).create();
					mCheckAlertDialog.setOnCancelListener(new MyCheckPRDialogCancel());
				}
				// Progress and text are reset so that a repeated check does not show the previous
				// run's state.
				mCheckPB.setProgress(0);
				mCheckContent.setText("");
				mCheckAlertDialog.show();
				// Passing this as delegate routes the OnDiag callbacks below to this activity.
				mMgrDiag.BeginCheckUnit(mUnitUuid,this);
			}
			else {
				StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
			}
		}
		else {
			// A user who is not logged in is sent to the login screen instead of starting the
			// check.
			Intent intent = new Intent();
			intent.setClass(VMActivityDiagUnitInfoMode.this, VMActivityUserLogin.class);
			startActivity(intent);
		}
	}

	public void goEdit() {		
		Intent intent = new Intent();
		intent.setClass(VMActivityDiagUnitInfoMode.this, VMActivityDiagUnitEditModeInfo.class);					
		intent.putExtra("ReqParamIdxInfo", mIdxInfo);
		intent.putExtra("ReqParamDashBoard", mDashBoard);
		// Opens the mode editor with the current index info and dashboard, using request code 2.
		startActivityForResult(intent,2);
	}
	
	public boolean getIsYear() {
		return false;
	}
	
	/**
	 * Returns true for any start condition except 5, the value shown with the manual string. A
	 * missing dashboard or modeDB throws, is caught and gives false.
	 */
	public boolean isAutoCheck() {
		try {
			if(mDashBoard.modeDB.startCond!=5)
				return true;
		}catch(Exception e) {
			
		}
		return false;
	}
	
	public boolean getIsTrace() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the destroyed activity's window.
		if(mCheckAlertDialog!=null)
			mCheckAlertDialog.dismiss();
	}
	
	/**
	 * Ends a running check with true as its first argument and discards the uuid it returns; the
	 * success path passes false instead.
	 */
	public class MyCheckPRDialogCancel implements DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialog) {
			OLUuid retUuid = new OLUuid();
			mMgrDiag.EndCheckUnit(true, retUuid);				
		}	
	}
	
	// 检测单元界面
	@Override
	public void OnDiagFinished(int ret, OLUuid uuid) {
		// The dialog closes whatever the result. Only ret 0 ends the check and opens the report;
		// any other value shows a failure toast.
		mCheckAlertDialog.dismiss();
		if(ret==0) {
			OLUuid retUuid = new OLUuid();
			mMgrDiag.EndCheckUnit(false, retUuid);	
			Intent intent = new Intent();
			intent.setClass(VMActivityDiagUnitInfoMode.this, VMActivityDiagReportMode.class);
			intent.putExtra("ReqVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
			intent.putExtra("ReqUnitUuid", mUnitUuid);
			// The uuid delivered by this callback identifies the report to open, alongside the
			// current vehicle and this unit.
			intent.putExtra("ReqReportUuid", uuid);
			intent.putExtra("ReqParamAddQA", 2);
			startActivity(intent);			
		}
		else {
			StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);	
		}
	}

	@Override
	public void OnDiagTraceDiagBegin() {
		
	}

	@Override
	public void OnDiagTraceDiagUpdate() {
		
	}

	@Override
	public void OnDiagModeDiagBegined(String title) {
		mCheckPB.setProgress(0);
		// When getLanguageType returns 2, the step title is converted to Traditional Chinese with
		// opencc4j before it is shown.
		if(StaticTools.getLanguageType(this)==2) {
			title = ZhConverterUtil.toTraditional(title);
		}
		mCheckContent.setText(title);
	}

	@Override
	public void OnDiagModeDiagStepd(String title,int step) {
		// The step value is set directly as the progress, so it must fit the bar's range from the
		// layout.
		mCheckPB.setProgress(step);
		if(StaticTools.getLanguageType(this)==2) {
			title = ZhConverterUtil.toTraditional(title);
		}
		mCheckContent.setText(title);
	}
	
	@Override
	public void procRecognizeCmdId(int retId) {
		//检时不允许编辑
		if(mCheckPB!=null&&mCheckPB.isShown()) {
			return;        
		}  else  {
			super.procRecognizeCmdId(retId);
			if(retId==18) {
				goBegin();
			}
		}
	}
	
	
	
}
