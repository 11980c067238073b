/*
 * Shows the details of one succor session that the launching screen passes in its extras under
 * requestHelp, next to the plate and type of the user's currently selected vehicle. onCreate reads
 * the session, looks up the selected vehicle through the OLMgrCtrl user manager, binds the text
 * views, then fills them from both sources. Each source is applied only when it is present, so
 * missing data leaves the layout's own text in place. The activity registers itself with the app's
 * activity stack in onCreate and removes itself in onDestroy. Whether the screen stays on is
 * decided again on every resume and cleared on every pause.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

public class VMActivitySPCenterHelpRecord extends BaseActivity {
	/**
	 * Extras key under which the caller stores the serialized OLSPSuccorSession read in onCreate.
	 */
	protected static final String requestHelp = "requestHelp";

	private ControlTitleView mNaviBar;


    private TextView tv_sp_car_number; 		//车牌号码
    private TextView tv_sp_cartype; 		//车型
    private TextView tv_sp_help_kind; 			//救援类型
    private TextView tv_sp_help_addr; 			//救援地点
    private TextView tv_sp_linkman; 		//联系人
    private TextView tv_sp_phone; 			//联系电话
    private TextView tv_sp_help_status; 		//当前进展
    private TextView tv_sp_remark_info;		//备注信息


	/**
	 * Stays null when the intent has no extras or nothing under requestHelp; the session fields
	 * are then left unset.
	 */
	private   OLSPSuccorSession succorSession = null;

	private OLUuid mCurSelVehicle;
	private OLVehicleBaseInfo vehicleBaseInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sp_center_help_record);

		VehicleMgrApp.mApp.pushActivity(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getSerializable gives null for a missing key; a value of another type under this key
			// makes the cast throw ClassCastException.
			succorSession = (OLSPSuccorSession) bundle.getSerializable(requestHelp);
		}

		 // 获取当前用户状态
		 OLMgrCtrl mMgrCtrl = OLMgrCtrl.GetCtrl();
		 OLMgrUser mMgrUser = mMgrCtrl.mMgrUser;
		 //当前用户选中车辆
		 mCurSelVehicle = mMgrUser.GetCurSelVehicle();
		 //获取车辆的基本信息
		 OLVehicleInfo aVehicle = new OLVehicleInfo();
		 // aVehicle is filled as an out-parameter and the call's return value is ignored, so the
		 // baseInfo null check below decides whether plate and type are shown.
		 mMgrUser.GetVehicleInfoById(mCurSelVehicle, aVehicle);

		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//车牌号码
        tv_sp_car_number = (TextView) findViewById(R.id.tv_sp_car_number);
        //车型
        tv_sp_cartype = (TextView) findViewById(R.id.tv_sp_cartype);
        //救援类型
        tv_sp_help_kind = (TextView) findViewById(R.id.tv_sp_help_kind);
        //救援地点
        tv_sp_help_addr = (TextView) findViewById(R.id.tv_sp_help_addr);
		// 联系人
        tv_sp_linkman = (TextView) findViewById(R.id.tv_sp_linkman);
        //联系电话
        tv_sp_phone = (TextView) findViewById(R.id.tv_sp_phone);
        //当前进展
        tv_sp_help_status = (TextView) findViewById(R.id.tv_sp_help_status);
        //备注信息
		tv_sp_remark_info = (TextView) findViewById(R.id.tv_sp_remark_info);
		// Lets a remark longer than the view's height be scrolled inside the TextView.
		tv_sp_remark_info.setMovementMethod(ScrollingMovementMethod.getInstance());

		OLVehicleBaseInfo baseInfo = aVehicle.baseInfo;
        if (baseInfo != null) {
        	vehicleBaseInfo = baseInfo;

           String vehicleNum = vehicleBaseInfo.vehicleID;
           tv_sp_car_number.setText(vehicleNum);

           // Turns the raw vehicleType into display text, using this activity as the context for
           // resources.
           String vehicleType = StaticTools.getVehicleTypeDesc(VMActivitySPCenterHelpRecord.this,vehicleBaseInfo.vehicleType);
           tv_sp_cartype.setText(vehicleType);
       }

        if (succorSession != null) {

        	// Like the vehicle type, the raw succorKind is mapped to display text through
        	// StaticTools before it is shown.
        	String succorKind = StaticTools.getSuccorKind(VMActivitySPCenterHelpRecord.this, succorSession.succorKind);
			tv_sp_help_kind.setText(succorKind);

			String succorAddr = succorSession.succorAddr;
			tv_sp_help_addr.setText(succorAddr);

			String linkMan = succorSession.linkMan;
			tv_sp_linkman.setText(linkMan);

			String linkTel = succorSession.linktel;
			tv_sp_phone.setText(linkTel);

			String status = succorSession.status;
			tv_sp_help_status.setText(status);

			String remark = succorSession.remark;
			tv_sp_remark_info.setText(remark);
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with pushActivity in onCreate, so the app-level stack drops this screen when it is
		// destroyed.
		VehicleMgrApp.mApp.popActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing here and re-adding in onResume keeps the flag only while the screen is visible,
		// and picks up any change to the setting on return.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()){
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

}
