/*
 * Shows a left-side dialog-style menu for the VI screen. Most rows return RESULT_OK with an index
 * under ReturnIdxKey and close. The dynamic-setting row opens the dynamic VI screen, or the login
 * screen when no user is logged in. The dynamic switch starts from the stored setting, is forced
 * off for non-VIP vehicles when membership gating is on, and saves a change only when the vehicle
 * passes that check. Touching outside or pressing return closes the menu with no result.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.vi.VMActivityDynamicVi;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityMgrVIMenu extends BaseActivity implements View.OnClickListener{
	public static final String MenuItemKey = "mMenuItems"; // 菜单单元数组索引
	public static final String ReturnIdxKey = "ReturnIdxKey";

	private RelativeLayout vehicleTiltCorrecting;//车辆校正

	private RelativeLayout mStyleChangeRT;
	private LinearLayout mCreateMBFromNetRT;
	private LinearLayout mCreateMBFromMyUnitsRT;
	private LinearLayout mCreateMBRT;
	private RelativeLayout mEditMBRT;
	private RelativeLayout mDelMBRT;
	private RelativeLayout mResetMBRT;
	private RelativeLayout mshareRT;//分享
	private RelativeLayout bg_change;//背景变换时候角度选择

	// 动态vi
	private LinearLayout mDynamicSetting;
	private ControlSlidButton myDnamicSwitch;

	/**
	 * Lets the switch's own listener reach the switch in order to turn it off.
	 */
	public static ControlSlidButton getMyDnamicSwitch(VMActivityMgrVIMenu act) {
		return act.myDnamicSwitch;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.mIsMenuLeft = true;
		setActivityTheme(R.style.MyDialogStyleLeft,R.style.MyDialogStyleBottom);
		super.onCreate(savedInstanceState);
		if (tintManager!=null){
			tintManager.setStatusBarTintEnabled(false);
		}
		setContentView(R.layout.activity_vi_menu);
		mBtnReturn = (Button) (findViewById(R.id.btn_return));
		mBtnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vehicleTiltCorrecting 	= (RelativeLayout)this.findViewById(R.id.vehicleTiltCorrecting);
		mStyleChangeRT 			= (RelativeLayout)this.findViewById(R.id.StyleChange);
		mCreateMBFromNetRT 		= (LinearLayout)this.findViewById(R.id.CreateMBFromNet);
		mCreateMBFromMyUnitsRT 	= (LinearLayout)this.findViewById(R.id.CreateMBFromMyUnits);
		mCreateMBRT 			= (LinearLayout)this.findViewById(R.id.CreateMB);
		mEditMBRT 				= (RelativeLayout)this.findViewById(R.id.EditMB);
		mDelMBRT 				= (RelativeLayout)this.findViewById(R.id.DelMB);
		mResetMBRT 				= (RelativeLayout)this.findViewById(R.id.ResetMB);
		mshareRT 				= (RelativeLayout)this.findViewById(R.id.share);
		bg_change 				= (RelativeLayout)this.findViewById(R.id.bg_change);

		mCreateMBFromNetRT.setOnClickListener(this);
		mCreateMBFromMyUnitsRT.setOnClickListener(this);
		mCreateMBRT.setOnClickListener(this);
		mEditMBRT.setOnClickListener(this);
		mDelMBRT.setOnClickListener(this);
		mResetMBRT.setOnClickListener(this);

		mStyleChangeRT.setOnClickListener(this);
		mshareRT.setOnClickListener(this);

		vehicleTiltCorrecting.setOnClickListener(this);
		bg_change.setOnClickListener(this);

		// dynamicVi
		mDynamicSetting = (LinearLayout)this.findViewById(R.id.dynamic_setting);
		mDynamicSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Login is checked at click time, so logging in while the menu is open changes the
				// target screen.
				if(OLMgrCtrl.GetCtrl().IsLogined()){
					Intent sd = new Intent();
					sd.setClass(VMActivityMgrVIMenu.this,VMActivityDynamicVi.class);
					VMActivityMgrVIMenu.this.startActivity(sd);
				}else{
					Intent sd = new Intent();
					sd.setClass(VMActivityMgrVIMenu.this,VMActivityUserLogin.class);
					VMActivityMgrVIMenu.this.startActivity(sd);
				}
			}
		});
		myDnamicSwitch = (ControlSlidButton) this.findViewById(R.id.dynamic_switch_id);
		// The stored setting gives the initial state; the membership check further down can still
		// turn it off.
		if(OLMgrCtrl.GetCtrl().SettingIsOpenDynamicVi()){
			myDnamicSwitch.setOn();
		}else{
			myDnamicSwitch.setOff();
		}
		myDnamicSwitch.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState, View v) {
				// The click event is sent before the membership check, so refused toggles are
				// recorded too.
				OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing","dynamic_open");
				// A non-VIP vehicle under membership gating is sent to the VIP page and the switch
				// is flipped off. The method then returns before saving, so the stored setting
				// keeps its old value.
				if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
					if (!StaticTools.checkVehicleIsVIP()) {
						StaticTools.goVIPDetail(VMActivityMgrVIMenu.this, StaticTools.getString(
								VMActivityMgrVIMenu.this, R.string.dr_analyse_year_tip), "Racing", "dynamic_into_plus");
						VMActivityMgrVIMenu.getMyDnamicSwitch(VMActivityMgrVIMenu.this).setOff();
						return;
					}
				}
				OLMgrCtrl.GetCtrl().settingSetDynamicViOpen(CheckState);
			}
		});
		// Only the switch display is turned off here for non-VIP vehicles; this code does not
		// write the stored setting.
		if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
			if (!StaticTools.checkVehicleIsVIP()) {
				myDnamicSwitch.setOff();
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int vid = v.getId();
		// Each row maps to a fixed index, for example 8 for tilt correcting and 12 for background
		// change. Indexes 9–11 are left to VMActivityMgrTiltMenu.
		if (R.id.StyleChange==vid){			//自定义样式
			intent.putExtra(ReturnIdxKey, 0); 
		}else if (R.id.CreateMBFromNet==vid){		//从网上创建样式
			intent.putExtra(ReturnIdxKey, 1); 	
		}else if (R.id.CreateMBFromMyUnits==vid){			//从我的资源创建
			intent.putExtra(ReturnIdxKey, 2);
		}else if (R.id.CreateMB==vid){			//创建界面
			intent.putExtra(ReturnIdxKey, 3);
		}else if (R.id.EditMB==vid){			//编辑界面
			intent.putExtra(ReturnIdxKey, 4);		
		}else if (R.id.DelMB==vid){			//删除
			intent.putExtra(ReturnIdxKey, 5);
		}else if (R.id.ResetMB==vid){			//重置
			intent.putExtra(ReturnIdxKey, 6);
		}else if (R.id.share==vid){				//分享
			intent.putExtra(ReturnIdxKey, 7);
		}else if (R.id.vehicleTiltCorrecting==vid) {			//车辆倾斜角度校正
			intent.putExtra(ReturnIdxKey, 8);	
		}else if (R.id.bg_change==vid) {		//背景变换
			intent.putExtra(ReturnIdxKey, 12);
		}
		
		// Always RESULT_OK, because only the listed rows register this listener.
		setResult(Activity.RESULT_OK, intent); 
		finish();

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child consumes closes the menu without setting a result.
		finish();
		return true;
	}

	@Override
	public void finish() {
		// The close animation applies on every exit path.
		super.finish();
		overridePendingTransition(mActivityCloseEnterAnimation,
				mActivityCloseExitAnimation);
	}
}
