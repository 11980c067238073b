/*
 * Edits a trace diagnostic unit's name, description, share flag and vehicle type, stored in the
 * inherited mIdxInfo, and then passes the unit on to the trace begin-condition screen. onCreate
 * binds the views and calls updateUI to fill them from mIdxInfo. The vehicle-type row opens a
 * picker whose result is written back into mIdxInfo. Next runs updateData and, if it passes,
 * starts VMActivityDiagUnitEditTraceCondBegin. When that screen returns OK, its returned index
 * info and dashboard become this activity's own result, and the activity finishes.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityNewVehicleType;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

public class VMActivityDiagUnitEditTraceInfo  extends VMActivityDiagUnitEdit implements View.OnClickListener{
	/**
	 * The two request codes must differ so that onActivityResult can tell the picker's result
	 * apart from the condition screen's result.
	 */
	private static int REQ_CODE_VEHICLE_SEL = 0;
	private static int REQ_CMD_AddNewUnit = 5;
	private EditText mDiagName;
	private EditText mDescription;
	private Button mNext;
	private ControlSlidButton mShareSlidBtn;
	private ImageView mClearName;
	
	private RelativeLayout mVehicleTypeSel;
	private  TextView tv_VehicleType;
	
	@Override
	public int getDashModeKind() {
		return 2;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.page_diag_trace_unit_edit_info;
	}
	
	public void goSelVehicleType() {		
		Intent intent = new Intent();
		intent.setClass(this, VMActivityNewVehicleType.class);
		startActivityForResult(intent,REQ_CODE_VEHICLE_SEL);		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so mIdxInfo and the shown vehicle type stay as they were.
		if(resultCode==RESULT_OK) {	
			if(requestCode==REQ_CODE_VEHICLE_SEL) {
				// If the picker sends no "vehicleType" extra, the type becomes 0.
				int vehicleType = data.getIntExtra("vehicleType", 0);
				mIdxInfo.vehicleType = vehicleType;
			    updateVehicleType();				
			}
			else if(requestCode==REQ_CMD_AddNewUnit) {
				// The completed unit from the next screen is passed straight through as this
				// activity's result, so the whole chain of edit screens closes at once.
				OLDiagUnitIdxInfo unitIdxInfo = data.getParcelableExtra("ReturnParamIdxInfo");
				OLDiagDashBoard dashBoard = data.getParcelableExtra("ReturnParamDashBoard");
				Intent intent = new Intent();
				intent.putExtra("ReturnParamIdxInfo", unitIdxInfo);
				intent.putExtra("ReturnParamDashBoard", dashBoard);
				setResult(RESULT_OK, intent);
				finish();
			}
		}    
     }
	
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.btn_next) {
			// updateData writes the title and description into mIdxInfo before it validates, so a
			// rejected attempt still leaves the typed text stored.
			String retStr = updateData();
			if(retStr!=null) {
				StaticTools.ShowToast(retStr, 1);
				return;
			}
			//进入下一个设置条件，到最后一个设置结束
			Intent intent = new Intent(this,VMActivityDiagUnitEditTraceCondBegin.class);
			intent.putExtra("ReqParamIdxInfo", mIdxInfo);
			intent.putExtra("ReqParamDashBoard", mDashBoard);
			// Request code 5 routes the next screen's result to the forwarding branch in
			// onActivityResult.
			startActivityForResult(intent, REQ_CMD_AddNewUnit);			
		}
		else if(id==R.id.imv_DiagName) {
			mDiagName.setText("");
		}
		else if (id==R.id.include_vehicletypesel) {
			goSelVehicleType();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDiagName = ((EditText)findViewById(R.id.et_DiagName));		
		mClearName = ((ImageView)findViewById(R.id.imv_DiagName));		
		mVehicleTypeSel =  ((RelativeLayout)findViewById(R.id.include_vehicletypesel));
		mShareSlidBtn = ((ControlSlidButton)findViewById(R.id.btn_share));
		mDescription = ((EditText)findViewById(R.id.et_Description));
		mNext = ((Button)findViewById(R.id.btn_next));	
		tv_VehicleType = ((TextView)findViewById(R.id.tv_vehicletype));
		
		// All three clickable views share this activity as listener, and onClick tells them apart
		// by view id.
		mVehicleTypeSel.setOnClickListener(this);
		
		mNext.setOnClickListener(this);
		mClearName.setOnClickListener(this);
		// updateUI writes into the views, so it must run only after every findViewById above has
		// bound them.
		updateUI();		
	}
	
	/**
	 * Returns null on success or an error message to toast. Example: with the share switch on and
	 * attr 4, the switch is turned off, the "no share" message is returned and setShare is
	 * skipped.
	 */
	public String updateData() {
		String strTmp = mDiagName.getText().toString();
		String desc = mDescription.getText().toString();
		mIdxInfo.title = strTmp;
		mIdxInfo.desc  = desc;
		if(mShareSlidBtn.isOn()) {
			//这些属性的单元不能分享
			if(mIdxInfo.attr==3 || mIdxInfo.attr==4 || mIdxInfo.attr==5) {
				mShareSlidBtn.setOff();
				String retStr = StaticTools.getString(this, R.string.VMDiagUnitNoSelfNoShare);
				return retStr;
			}
		}
		// A shared unit needs a non-empty title and description; only the length is checked, so
		// text made of spaces passes.
		if(mShareSlidBtn.isOn()) {
			//标题和描述都有OK了 
			String title = mIdxInfo.title;
			if(title==null||title.length()==0) {
				String retStr = StaticTools.getString(this, R.string.VMDiagUnitShareNoTitleNoDesc);
				return retStr;
			}
			String desc1 = mIdxInfo.desc;
			if(desc1==null||desc1.length()==0) {
				String retStr = StaticTools.getString(this, R.string.VMDiagUnitShareNoTitleNoDesc);
				return retStr;
			}
		}
		// Reached only when every check has passed, so the share flag is stored only for accepted
		// input.
		mIdxInfo.setShare(mShareSlidBtn.isOn());
		return null;
	}

	public void updateUI() {
		// The share switch starts on only for attr 2 or 5; every other value starts it off.
		if(mIdxInfo.attr==2 || mIdxInfo.attr==5) {
			mShareSlidBtn.setOn();
		}
		else {
			mShareSlidBtn.setOff();
		}		
		mDiagName.setText(mIdxInfo.title);
		mDescription.setText(mIdxInfo.desc);
		updateVehicleType();
	}
	
	public void updateVehicleType() {
		tv_VehicleType.setText(StaticTools.getVehicleTypeDesc(this,mIdxInfo.vehicleType));
	}

}
