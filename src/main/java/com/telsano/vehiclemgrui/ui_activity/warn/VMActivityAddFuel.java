/*
 * Records a refuelling entry for the currently selected vehicle. onCreate builds the views, then
 * initData fills them with the current time, the vehicle's fuel type, a price and its stored
 * distance. Three focus listeners keep money, price and volume consistent by deriving whichever
 * one is missing or stale from the other two. The time picker and the fuel-type menu return their
 * choices through onActivityResult, which updates mAddFuelDate and gasKind. The right title button
 * validates the inputs, may first ask whether to sync a changed distance, and then commitFuel
 * saves the vehicle base info and submits the entry, with MyAddFuelListen handling the reply.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_homepage.IOAttentionOperateDelegate;
import com.syrozo.obd_logic_frame.mgr_oil.OLUseFuelModelExtend;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VMActivityAddFuel extends BaseActivity {
	/**
	 * Extra key under which the time picker is handed its starting time in milliseconds.
	 */
	public static final String DateTime = "DateTime";
	/**
	 * Request code that onActivityResult uses to recognise a result from the time picker.
	 */
	private static final int DIALOG_ID_DATE = 1;
	/**
	 * Request code that onActivityResult uses to recognise a result from the fuel-type menu.
	 */
	private static final int RequestCode_FuelType = 103;
	public static int DRDRAW = 3;

	public static String MENUTYPE = "MenuType";
	/**
	 * Extra key holding the index that the menu returns; it indexes both fuel-type arrays.
	 */
	public static final String ReturnIdxKey = "ReturnIdxKey";
	/**
	 * Bundle key for the string array of labels that the menu displays.
	 */
	public static final String MenuItemKey = "mMenuItems";
	private ControlTitleView mNaviBar;


	
	private EditText et_Distance;
	private EditText et_price;
	private EditText et_spendMoney;
	private EditText et_fuel;
	private EditText et_addFuelPlacingAnorder;
	private TextView tv_time;
	protected TextView mBtnFuelType;
	private TextView TVStatusBright;
	private TextView TVStatusFull;
	private TextView TVStatusForget;

	protected SimpleDateFormat mDateFormat = null;
	/**
	 * Fuel code that is kept and submitted. The default 92 is also the code at index 2, the index
	 * initData falls back to.
	 */
	private int gasKind = 92;

	private MyAddFuelListen myAddFuelListen = new MyAddFuelListen();
	/**
	 * Refuelling time that is submitted. It starts at now and is replaced only by a picked time
	 * that lies in the past.
	 */
	private Date mAddFuelDate = null;
	/**
	 * Flags toggled by the three status views and combined by StaticTools.setAddFuelKind when
	 * committing.
	 */
	private boolean   isBright = false;
	private boolean   isFull   = false;
	private boolean   isForget = false;
	
	private OLEnvWarnInfo mInfo = null;
	private OLVehicleInfo mVehicleInfo  = null;
	/**
	 * Parallel arrays in which the same index gives the menu label and the fuel code that is
	 * stored, so both must keep the same length and order.
	 */
	private String[] mFuelTypeContentList;
	private int[] mFuelTypeList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn_add_fuel);
		// The formatter must exist before initData, which uses it to show the start time.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		mAddFuelDate = new Date();
		getIntent();
		// buildView must run first, because initData writes into the views it looks up.
		buildView();
		initData();
	}
	
	
	//// 用户点击TITLE区域左侧按钮响应回调
	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			VMActivityAddFuel.this.finish();
		}
	}

	/**
	 * Looks up every input and binds its listener. The price, money and volume fields react to
	 * focus changes, not to each keystroke.
	 */
	private void buildView() {
		// NAVI BAR AND LEFT/RIGHT BUTTON
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		mNaviBar.setRBtnClickCallback(new OnClickBtnCommit());
		et_Distance = (EditText) findViewById(R.id.et_Distance);
		et_price = (EditText) findViewById(R.id.et_price);
		et_spendMoney = (EditText) findViewById(R.id.et_spendMoney);
		et_fuel = (EditText) findViewById(R.id.et_fuel);
		et_addFuelPlacingAnorder = (EditText) findViewById(R.id.et_addFuelPlacingAnorder);
		tv_time = (TextView) findViewById(R.id.tv_time);
		mBtnFuelType = (TextView) findViewById(R.id.btn_fueltype);
		TVStatusBright = (TextView) findViewById(R.id.TVStatusBright);
		TVStatusFull = (TextView) findViewById(R.id.TVStatusFull);
		TVStatusForget = (TextView) findViewById(R.id.TVStatusForget);
		
		tv_time.setOnClickListener(new OnClickTimeSel());
		mBtnFuelType.setOnClickListener(new OnClickBtnFuelType());
		// Each of these listeners runs on both focus gain and focus loss, since hasFocus is never
		// read.
		et_spendMoney.setOnFocusChangeListener(new OnMoneyChange());
		et_fuel.setOnFocusChangeListener(new OnFuelChange());
		et_price.setOnFocusChangeListener(new OnPriceChange());
		TVStatusBright.setOnClickListener(new OnClickStatusBright());
		TVStatusFull.setOnClickListener(new OnClickStatusFull());
		TVStatusForget.setOnClickListener(new OnClickStatusForget());
	}

	/**
	 * Fills the fuel-type arrays for the current language and picks the vehicle's fuel type. It
	 * then prefills the price and distance fields, which needs a logged-in user for the vehicle
	 * values.
	 */
	private void initData() {
		tv_time.setText(mDateFormat.format(mAddFuelDate));
		int languageType = StaticTools.getLanguageType(this);
		mFuelTypeContentList = new String[7];
		// Language type 1 gets English labels and its own code list; any other value uses the
		// Chinese labels.
		if (languageType == 1) {
			mFuelTypeContentList[0] = "NO. 0 Diesel";
			mFuelTypeContentList[1] = "NO. 82";
			mFuelTypeContentList[2] = "NO. 85";
			mFuelTypeContentList[3] = "NO. 87";
			mFuelTypeContentList[4] = "NO. 89";
			mFuelTypeContentList[5] = "NO. 93";
			mFuelTypeContentList[6] = "NO. 98";

			mFuelTypeList = new int[7];
			mFuelTypeList[0] = 0; // 0 柴油
			mFuelTypeList[1] = 90;
			mFuelTypeList[2] = 92;
			mFuelTypeList[3] = 99;
			mFuelTypeList[4] = 95;
			mFuelTypeList[5] = 102;
			mFuelTypeList[6] = 98;
		} else {
			mFuelTypeContentList[0] = "0 号柴油";
			mFuelTypeContentList[1] = "90号汽油";
			mFuelTypeContentList[2] = "92号汽油";
			mFuelTypeContentList[3] = "93号汽油";
			mFuelTypeContentList[4] = "95号汽油";
			mFuelTypeContentList[5] = "97号汽油";
			mFuelTypeContentList[6] = "98号汽油";

			mFuelTypeList = new int[7];
			mFuelTypeList[0] = 0; // 0 柴油
			mFuelTypeList[1] = 90;
			mFuelTypeList[2] = 92;
			mFuelTypeList[3] = 93;
			mFuelTypeList[4] = 95;
			mFuelTypeList[5] = 97;
			mFuelTypeList[6] = 98;
		}
		// Fallback index 2 is used when gasKind matches no code, for example when no user is
		// logged in and the default 92 remains.
		int fuelTypeIdx = 2;
		OLUuid curVehicleUuid;
		// 用户登陆成功
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			// mVehicleInfo is filled only in this branch, so it stays null when no user is logged
			// in.
			curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
			mVehicleInfo = new OLVehicleInfo();
			OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curVehicleUuid, mVehicleInfo);
			gasKind = mVehicleInfo.baseInfo.gasKind;
		}
		// Price and warning data are looked up by fuel code, after gasKind has been set from the
		// vehicle if one exists.
		mInfo = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(gasKind);
		// 寻找油料类型的索引
		for (int typeI = 0; typeI < mFuelTypeList.length; typeI++) {
			// No break follows a match, so with duplicate codes the last matching index wins.
			if (mFuelTypeList[typeI] == gasKind) {
				fuelTypeIdx = typeI;
			}
		}
		// 设置油类型
		mBtnFuelType.setText(mFuelTypeContentList[fuelTypeIdx]);
		// 设置油价
		if (mInfo != null && mInfo.mOilPrice > 1) {
			// A shared price is used only when it exceeds 1; otherwise the vehicle's saved gas
			// price is used. With no user and no such price, the field stays empty.
			et_price.setText(""+mInfo.mOilPrice);
		} else if (mVehicleInfo != null) {
			et_price.setText(Float.toString(mVehicleInfo.baseInfo.gasPrice));
		}
		// 设置默认里程
		if (mVehicleInfo != null) {
			// The stored totalDist is divided by 1000 for display; saving multiplies the typed
			// value by 1000 again.
			et_Distance.setText(Integer.toString((int) StaticTools.LenghtUnitConversion((mVehicleInfo.dynaInfo.totalDist / 1000), false)));
		}
	}
	
	public class OnClickTimeSel implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The picker always starts at the current time, not at a time picked earlier.
			Intent intent = new Intent(VMActivityAddFuel.this, VMActivityTimePicker.class);
			Date date = new Date();
			intent.putExtra(DateTime, date.getTime());
			startActivityForResult(intent, DIALOG_ID_DATE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DIALOG_ID_DATE) {
			if (resultCode == RESULT_OK) {
				// A missing extra gives 0, which is in the past and so is accepted as a date.
				long tTime = data.getLongExtra("picked_time", 0);
				Date date = new Date();

				Date pickedDate = new Date(tTime);
				// Seconds are zeroed so the stored time matches the minute precision of the
				// picker.
				pickedDate.setSeconds(0);
				// Only past times are accepted; a time at or after now leaves mAddFuelDate
				// unchanged and shows a warning toast.
				if (pickedDate.getTime() < date.getTime()) {
					mAddFuelDate = pickedDate;
					tv_time.setText(mDateFormat.format(mAddFuelDate));
				} else
					StaticTools.ShowToast(com.telsano.vehiclemgrui.R.string.addFuelTimeWarn, 0);
			}
		}else if(requestCode == RequestCode_FuelType){
			if (resultCode == RESULT_OK) {
				// A missing index defaults to 0, the diesel entry. The same index updates both the
				// code and the label so they stay in step.
				int mPos;
				// 获取选择内容
				mPos = data.getIntExtra(ReturnIdxKey, 0);
				// 切换显示内容
				gasKind = mFuelTypeList[mPos];
				mBtnFuelType.setText(mFuelTypeContentList[mPos]);
			}
		}
	}
	
	public class OnClickBtnFuelType implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The menu shows the labels of the current language, so the index it returns matches
			// mFuelTypeList as built in initData.
			bundle.putStringArray(MenuItemKey, VMActivityAddFuel.getFuelTypeNames(VMActivityAddFuel.this));
			Intent intent = new Intent();
			intent.setClass(VMActivityAddFuel.this, VMActivityMenu.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, RequestCode_FuelType);
			// Uses a custom enter animation and no exit animation for this screen.
			overridePendingTransition(R.anim.menu_enter, 0);

		}

	}
	/**
	 * Runs whenever the money field's focus changes. If money and price are both set, volume
	 * becomes money / price; if not, and money and volume are set, price becomes money / volume.
	 */
	public class OnMoneyChange implements View.OnFocusChangeListener{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String fuelStr = "";
			// This branch is taken when money or price is empty; only money and volume can then
			// derive the price.
			if (VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString().equals("")||
				VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString().equals("")) {
				if (VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString().equals("")||
					VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString().equals("")) {
					return;
				}
				float Money = Float.parseFloat(VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString());
				float Fuel = Float.parseFloat(VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString());
				if (Fuel != 0 && Money != 0) {
					DecimalFormat df = new DecimalFormat("##0.00");
					// Example: money 300 and volume 40 give price "7.50". A zero in either value
					// skips the update, which avoids dividing by zero.
					fuelStr = df.format(Money/Fuel);
					VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).setText(fuelStr);
				}
				return;
			}
			
			// Both texts must parse as floats, or parseFloat throws. Example: money 300 at price
			// 7.5 gives volume "40.00".
			float Money = Float.parseFloat(VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString());
			float Price = Float.parseFloat(VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString());
			if (Price != 0 && Money != 0) {
				DecimalFormat df = new DecimalFormat("##0.00");
				fuelStr = df.format( Money/Price);
				VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).setText(fuelStr);
			}
		}
		
	}
	
	/**
	 * Runs on focus change of the volume field. If volume and price are both set, money becomes
	 * volume × price; if not, price is derived from money / volume when both exist.
	 */
	public class OnFuelChange implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String fuelStr = "";
			
			if (VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString().equals("")||
				VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString().equals("")) {
				if (VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString().equals("")||
					VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString().equals("")) {
					return;
				}

				float Money = Float.parseFloat(VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString());
				float Fuel = Float.parseFloat(VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString());
				if (Fuel != 0 && Money != 0) {
					DecimalFormat df = new DecimalFormat("##0.00");
					fuelStr = df.format(Money/Fuel);
					VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).setText(fuelStr);
				}
				
				return;
			}
			
			float Price = Float.parseFloat(VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString());
			float Fuel = Float.parseFloat(VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString());
			if (Price != 0 && Fuel != 0) {
				DecimalFormat df = new DecimalFormat("##0.00");
				// Example: 40 × 7.5 writes money "300.00"; a zero in either value leaves money
				// unchanged.
				fuelStr = df.format(Fuel * Price);
				VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).setText(fuelStr);
			}
		}		
	}
	/**
	 * Runs on focus change of the price field. If volume and price are set, money becomes volume ×
	 * price; if not, volume is derived from money / price when both exist.
	 */
	public class OnPriceChange implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String fuelStr = "";
			
			// When volume is empty but money and price are present, the volume is filled from
			// money / price.
			if (VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString().equals("")||
				VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString().equals("")) {
				if (VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString().equals("")||
					VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString().equals("")) {
					return;
				}
				
				float Money = Float.parseFloat(VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).getText().toString());
				float Price = Float.parseFloat(VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString());
				if (Price != 0 && Money != 0) {
					DecimalFormat df = new DecimalFormat("##0.00");
					fuelStr = df.format(Money/Price);
					VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).setText(fuelStr);
				}
				
				return;
			}
			
			// With both volume and price present, the money is recomputed even if the user had
			// typed a different amount.
			float Price = Float.parseFloat(VMActivityAddFuel.getPriceInput(VMActivityAddFuel.this).getText().toString());
			float Fuel = Float.parseFloat(VMActivityAddFuel.getFuelInput(VMActivityAddFuel.this).getText().toString());
			if (Price != 0 && Fuel != 0) {
				DecimalFormat df = new DecimalFormat("##0.00");
				fuelStr = df.format(Fuel * Price);
				VMActivityAddFuel.getMoneyInput(VMActivityAddFuel.this).setText(fuelStr);
			}
		}
		
	}
	
	/**
	 * Receives the outcome of addUseFuel. Success closes the screen; an error only shows a toast,
	 * so the inputs stay for another try.
	 */
	public class MyAddFuelListen implements IOAttentionOperateDelegate {

		@Override
		public void onSuccess() {
			StaticTools.ShowToast(com.telsano.vehiclemgrui.R.string.addFuelTimeWarnSuccess, 0);
			VMActivityAddFuel.this.finish();
		}

		@Override
		public void onError(String errorInfo) {
			StaticTools.ShowToast(errorInfo, 0);

		}
	}
	
	/**
	 * Submit handler. A user who is not logged in is sent to the login screen; otherwise the
	 * vehicle info is ensured, the inputs are validated, and the distance is compared with the
	 * stored one before committing.
	 */
	public class OnClickBtnCommit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String errorInfo;
			if (OLMgrCtrl.GetCtrl().IsLogined()) {
				// commitFuel dereferences mVehicleInfo, so it must be loaded here if initData ran
				// while the user was logged out.
				if (mVehicleInfo == null) {
					mVehicleInfo = new OLVehicleInfo();
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mVehicleInfo);
				}
				// Shows the first validation message and stops; the money field is not checked.
				errorInfo = VMActivityAddFuel.checkInputError(VMActivityAddFuel.this);
				if (errorInfo != null)
					StaticTools.ShowToast(errorInfo, 1);
				else {
					int dist = (int) StaticTools.LenghtUnitConversion((VMActivityAddFuel.getVehicleInfo(VMActivityAddFuel.this).dynaInfo.totalDist / 1000), false);
					// Example: a stored totalDist shown as 12345 and a typed "12345" compare
					// equal, so the commit happens at once. Any other value opens the sync dialog.
					if ((Float.parseFloat(VMActivityAddFuel.getDistanceInput(VMActivityAddFuel.this).getText().toString())) != (dist)) {
						
						LayoutInflater inflater3 = LayoutInflater.from(VMActivityAddFuel.this);
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						final Dialog dialog = new Dialog(VMActivityAddFuel.this, R.style.tts_alert_dialog);
						final View viewQUIT = inflater3.inflate(R.layout.toast_clear_begin, null);
						dialog.setContentView(viewQUIT);
						// Tapping outside the dialog dismisses it without committing, since
						// neither button handler runs.
						dialog.setCanceledOnTouchOutside(true);
						TextView textViewTitle = (TextView) viewQUIT.findViewById(R.id.title);
						TextView textViewContent = (TextView) viewQUIT.findViewById(R.id.content);
						textViewContent.setText(VMActivityAddFuel.this.getResources().getString(R.string.addfuel_sync));
						textViewTitle.setVisibility(View.GONE);
						Button btn_Ok = (Button) viewQUIT.findViewById(R.id.ok);
						Button btn_Cancel = (Button) viewQUIT.findViewById(R.id.cancel);
						btn_Ok.setOnClickListener(new View.OnClickListener() {

							@SuppressLint("InflateParams")
							@Override
							public void onClick(View v) {
								dialog.dismiss();//关闭弹出框
								// Reloads the vehicle into the same object before writing the
								// typed distance into its dynamic info.
								OLUuid curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
								OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curVehicleUuid, VMActivityAddFuel.getVehicleInfo(VMActivityAddFuel.this));
								// The distance text must be a whole number here, because
								// Integer.parseInt rejects decimals.
								VMActivityAddFuel.getVehicleInfo(VMActivityAddFuel.this).dynaInfo.totalDist = (Integer.parseInt(VMActivityAddFuel.getDistanceInput(VMActivityAddFuel.this).getText().toString())) * 1000;
								// Only the dynamic info is saved here, and before commitFuel,
								// which saves the base info.
								OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDynaInfo(VMActivityAddFuel.getVehicleInfo(VMActivityAddFuel.this).uuid, VMActivityAddFuel.getVehicleInfo(VMActivityAddFuel.this).dynaInfo);
								VMActivityAddFuel.this.commitFuel();
							}
						});
						btn_Cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Cancel still commits the entry; it only skips the separate
								// dynamic-info save.
								VMActivityAddFuel.this.commitFuel();
							}
						});
						dialog.show();
						wm.getDefaultDisplay();
						WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
						dialog.getWindow().setAttributes(layoutParams);

					} else {
						VMActivityAddFuel.this.commitFuel();
					}
				}

			} else {
				Intent intent = new Intent();
				intent.setClass(VMActivityAddFuel.this, VMActivityUserLogin.class);
				startActivity(intent);
			}
		}

	}
	/**
	 * Each click flips isBright and restyles the view as selected or unselected, so the style
	 * always reflects the flag.
	 */
	public class OnClickStatusBright implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (VMActivityAddFuel.isBrightStatus(VMActivityAddFuel.this) ) {
				VMActivityAddFuel.getStatusBrightView(VMActivityAddFuel.this).setTextAppearance(VMActivityAddFuel.this,R.style.warnAddFuelItemUnSelect);
				VMActivityAddFuel.setBrightStatus(VMActivityAddFuel.this, false);
			}else {
				VMActivityAddFuel.getStatusBrightView(VMActivityAddFuel.this).setTextAppearance(VMActivityAddFuel.this,R.style.warnAddFuelItemSelect);
				VMActivityAddFuel.setBrightStatus(VMActivityAddFuel.this, true);
			}
		}

	}
	/**
	 * Same toggle pattern for the full-tank flag.
	 */
	public class OnClickStatusFull implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (VMActivityAddFuel.isFullStatus(VMActivityAddFuel.this) ) {
				VMActivityAddFuel.getStatusFullView(VMActivityAddFuel.this).setTextAppearance(VMActivityAddFuel.this,R.style.warnAddFuelItemUnSelect);
				VMActivityAddFuel.setFullStatus(VMActivityAddFuel.this, false);
			}else {
				VMActivityAddFuel.getStatusFullView(VMActivityAddFuel.this).setTextAppearance(VMActivityAddFuel.this,R.style.warnAddFuelItemSelect);
				VMActivityAddFuel.setFullStatus(VMActivityAddFuel.this, true);
			}
		}

	}
	/**
	 * Same toggle pattern for the forgotten-entry flag.
	 */
	public class OnClickStatusForget implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (VMActivityAddFuel.isForgetStatus(VMActivityAddFuel.this) ) {
				VMActivityAddFuel.getStatusForgetView(VMActivityAddFuel.this).setTextAppearance(VMActivityAddFuel.this,R.style.warnAddFuelItemUnSelect);
				VMActivityAddFuel.setForgetStatus(VMActivityAddFuel.this, false);
			}else {
				VMActivityAddFuel.getStatusForgetView(VMActivityAddFuel.this).setTextAppearance(VMActivityAddFuel.this,R.style.warnAddFuelItemSelect);
				VMActivityAddFuel.setForgetStatus(VMActivityAddFuel.this, true);
			}
		}

	}
	/**
	 * Static accessors for the activity's private state, called by the inner listener classes.
	 */
	public static boolean isBrightStatus(VMActivityAddFuel function) {
		return function.isBright;
	}
	public static boolean isFullStatus(VMActivityAddFuel function) {
		return function.isFull;
	}
	public static boolean isForgetStatus(VMActivityAddFuel function) {
		return function.isForget;
	}
	
	/**
	 * 提交加油信息
	 */
	public void commitFuel(){
		// Builds the entry from the current field texts. The creation date is now, while the
		// refuelling date is the picked mAddFuelDate.
		OLUseFuelModelExtend fuel = new OLUseFuelModelExtend();
		fuel.setCreate_date(new Date());
		// Requires mVehicleInfo to be non-null, which the submit handler ensures.
		fuel.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleInfo.uuid));
		// Distance, price and volume must parse as floats; validation has ensured only that they
		// are not empty.
		fuel.setCur_mileage(Float.parseFloat(et_Distance.getText().toString()));
		fuel.setPrice(Float.parseFloat(et_price.getText().toString()));
		fuel.setVolume(Float.parseFloat(et_fuel.getText().toString()));
		fuel.setFuel_no(gasKind);
		fuel.setRemarks(et_addFuelPlacingAnorder.getText().toString());
		fuel.setRefueling_date(mAddFuelDate);
		// The three status flags are packed into one status value by StaticTools.setAddFuelKind.
		fuel.setStatus(StaticTools.setAddFuelKind(isBright, isFull, isForget));
		// The vehicle's price, fuel type and distance are updated before the entry is sent.
		VMActivityAddFuel.this.upDateVehicleFuelType();
		// The result arrives asynchronously through myAddFuelListen.
		OLMgrCtrl.GetCtrl().mMgrOil.addUseFuel(fuel, myAddFuelListen);
		
	}
	/**
	 * Copies the typed price, chosen fuel code and distance into mVehicleInfo, then saves only the
	 * base info.
	 */
	public void upDateVehicleFuelType(){
		if (mVehicleInfo != null) {
			mVehicleInfo.baseInfo.gasPrice = Float.parseFloat(et_price.getText().toString());
			mVehicleInfo.baseInfo.gasKind = gasKind;
			// The distance is scaled by 1000 to match how totalDist is divided for display; this
			// change is not saved by the base-info call.
			mVehicleInfo.dynaInfo.totalDist = Integer.parseInt(et_Distance.getText().toString()) * 1000;
			OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleBaseInfo(mVehicleInfo.uuid, mVehicleInfo.baseInfo);
		}
	}

	/**
	 * View accessors used by the listeners to read and restyle fields.
	 */
	public static TextView getStatusBrightView(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.TVStatusBright;
	}
	public static TextView getStatusFullView(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.TVStatusFull;
	}
	public static TextView getStatusForgetView(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.TVStatusForget;
	}
	public static EditText getDistanceInput(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.et_Distance;
	}
	public static EditText getFuelInput(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.et_fuel;
	}
	public static EditText getPriceInput(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.et_price;
	}
	public static EditText getMoneyInput(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.et_spendMoney;
	}
	public static String[] getFuelTypeNames(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.mFuelTypeContentList;
	}
	/**
	 * Can return null when the user was logged out during initData and no submit has happened yet.
	 */
	public static OLVehicleInfo getVehicleInfo(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.mVehicleInfo; 
	}
	public static void setBrightStatus(VMActivityAddFuel activityAddFuel, boolean b) {
		activityAddFuel.isBright = b;
	}
	public static void setForgetStatus(VMActivityAddFuel activityAddFuel, boolean b) {
		activityAddFuel.isForget = b;
	}
	public static void setFullStatus(VMActivityAddFuel activityAddFuel,boolean b) {
		activityAddFuel.isFull = b;
	}
	/**
	 * Static entry point to validation; it returns null when the input is valid and a message
	 * otherwise.
	 */
	public static String checkInputError(VMActivityAddFuel activityAddFuel) {
		return activityAddFuel.checkDataToLogic();
	}
	/**
	 * 检查用户输入的数据，返回错误如果存在
	 */
	private String checkDataToLogic() {
		// Checks the fields in order: distance, then price, then volume. The first empty one
		// returns its prompt.
		String errorInfo = null;
		String tmpDistance;
		tmpDistance = et_Distance.getText().toString();
		if ((tmpDistance == null) || (tmpDistance.equals(""))) {
			errorInfo = StaticTools.getString(this, R.string.VMActivityWarnFuelDistancePrompt);
			return errorInfo;
		}
		String tmpPrice;
		tmpPrice = et_price.getText().toString();
		if ((tmpPrice == null) || (tmpPrice.equals(""))) {
			errorInfo = StaticTools.getString(this, R.string.VMActivityWarnFuelPricePrompt);
			return errorInfo;
		}
		String tmpFuel;
		tmpFuel = et_fuel.getText().toString();
		if ((tmpFuel == null) || (tmpFuel.equals(""))) {
			errorInfo = StaticTools.getString(this, R.string.VMActivityWarnFuelFuelPrompt);
			return errorInfo;
		}
		// Null means all three fields hold text; whether that text is numeric is not checked.
		return null;
	}
}
