/*
 * Screen that creates or edits one dynamic configuration item: an RPM range plus one chosen VI
 * unit and one chosen skin. onCreate reads an optional item JSON from the intent or saved state;
 * when there is none, a new item gets a fresh id, the vehicle id and a create time, and otherwise
 * the item is decoded, checked against the current unit and skin lists by isEnable, and shown.
 * initData fills those lists from OLMgrVI before any restore, because the restore matches stored
 * ids against them. Both pickers open VMActivityMenu for a result, and onActivityResult maps the
 * returned index back into the parallel lists. Commit validates through checkDataToLogic, then
 * saves or updates through DynamicCfgTool and may show a membership prompt before finishing.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.DynamicCfgItem;
import com.telsano.vehiclemgrui.config.DynamicCfgTool;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class VMActivityDynamicAdd extends BaseActivity {
	public static String MENUTYPE = "MenuType";
	public static int DRDRAW = 3;
	private OLEnvWarnInfo mInfo = null;
	private OLVehicleInfo mVehicleInfo = null;
	/**
	 * Current vehicle; while null, buildUnitItemData lists every unit instead of only the units in
	 * this vehicle.
	 */
	private OLUuid mVehicleUuid = null;
	private ControlTitleView mNaviBar;
	private Button btn_save;
	private EditText et_DynamicrRPMmin;
	private EditText et_DynamicRPMMax;
	protected TextView btn_DynamicVIName;
	protected TextView btn_DynamicVIKinName;
	/**
	 * Display labels kept index-aligned with mSrcVIUnits, so a menu index i picks
	 * mSrcVIUnits.get(i); these arrays stay null unless initData ran while logged in.
	 */
	private String[] mVIList;
	private String[] mSkinList;
	private ArrayList<OLVIUnitIdxInfo> mSrcVIUnits = new ArrayList<OLVIUnitIdxInfo>();
	private ArrayList<OLVISkinIdxInfo> mSrcSkinUnits = new ArrayList<OLVISkinIdxInfo>();
	/**
	 * Null until the user picks an entry or onCreate restores one by id; checkDataToLogic refuses
	 * to save while either selection is null.
	 */
	private OLVIUnitIdxInfo selViUnit = null;
	private OLVISkinIdxInfo selSkinUnit = null;
	/**
	 * Replaced entirely when an existing item is decoded from JSON in onCreate.
	 */
	private DynamicCfgItem dynamicCfgItem = new DynamicCfgItem();
	private final static int RequestCode_VI = 101;
	private final static int RequestCode_Skin = 102;
	/**
	 * Null marks a new item; after the first successful insert it holds the item's JSON, so a
	 * later commit updates rather than inserting a second copy.
	 */
	private String DynamicItemJson = "";
	public final static String MenuItemVIKey = "mMenuItemsVI";
	public final static String MenuItemVISkinKey = "mMenuItemsVISkin";

	/**
	 * Fills mSrcSkinUnits and mSkinList in the same order, so index i names the same skin in both;
	 * a count of zero leaves both empty.
	 */
	private void buildSkinUnitItemData() {
		OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
		// Cleared first so a repeated call does not append duplicates after the earlier entries.
		mSrcSkinUnits.clear();

		{
			int itemCnt = mgrVI.GetSkinCnt();
			mSkinList = new String[itemCnt];
			for (int i = 0; i < itemCnt; i++) {
				OLVISkinIdxInfo unitIdxInfo = new OLVISkinIdxInfo();
				// The index info is filled into the passed object, which is why a fresh one is
				// created per entry.
				mgrVI.GetSkinIdxInfoByIdx(i, unitIdxInfo);
				mSrcSkinUnits.add(unitIdxInfo);
				mSkinList[i] = unitIdxInfo.title;
			}
		}
	}

	/**
	 * Builds the unit list the same way as the skins, from the vehicle's units when a vehicle is
	 * selected and from all units otherwise.
	 */
	private void buildUnitItemData() {
		OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
		mSrcVIUnits.clear();
		if (mVehicleUuid == null) {
			int itemCnt = mgrVI.GetUnitCnt();
			mVIList = new String[itemCnt];
			for (int i = 0; i < itemCnt; i++) {
				OLVIUnitIdxInfo unitIdxInfo = new OLVIUnitIdxInfo();
				mgrVI.GetUnitIdxInfoByIdx(i, unitIdxInfo);
				mSrcVIUnits.add(unitIdxInfo);
				mVIList[i] = unitIdxInfo.title;
			}
		} else {
			int itemCnt = mgrVI.GetUnitCntInVehicle(mVehicleUuid);
			mVIList = new String[itemCnt];
			for (int i = 0; i < itemCnt; i++) {
				OLVIUnitIdxInfo unitIdxInfo = new OLVIUnitIdxInfo();
				mgrVI.GetUnitIdxInfoByUnitIdxInVehicle(i, mVehicleUuid, unitIdxInfo);
				mSrcVIUnits.add(unitIdxInfo);
				// Vehicle labels carry a 1-based position: the third unit with an empty title uses
				// the no-name format with 3, and a titled one uses the has-name format with 3 and
				// its title; isEnable rebuilds names with the same formats.
				if (unitIdxInfo.title.equals("")) {
					mVIList[i] = String.format(StaticTools.getString(VMActivityDynamicAdd.this, R.string.addDynamicItemVINoName), i + 1);
				} else {
					mVIList[i] = String.format(StaticTools.getString(VMActivityDynamicAdd.this, R.string.addDynamicItemVIHasName), i + 1, unitIdxInfo.title);
				}
			}
		}
	}

	/**
	 * Wires the title bar and buttons; the right title-bar button and btn_save share the same
	 * commit handler.
	 */
	private void buildView() {
		mNaviBar = findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		mNaviBar.setRBtnClickCallback(new OnClickBtnCommit());
		et_DynamicrRPMmin = findViewById(R.id.et_DynamicrRPMmin);
		et_DynamicRPMMax = findViewById(R.id.et_DynamicRPMMax);
		btn_DynamicVIName = findViewById(R.id.btn_DynamicVIName);
		btn_DynamicVIKinName = findViewById(R.id.btn_DynamicVIKinName);
		btn_save = findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickBtnCommit());
		btn_DynamicVIName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				// Passes whatever mVIList holds at click time, which is null if the lists were
				// never built.
				bundle.putStringArray("mMenuItems", mVIList);

				Intent intent = new Intent();

				intent.setClass(VMActivityDynamicAdd.this, VMActivityMenu.class);

				intent.putExtras(bundle);

				// The request code tells onActivityResult which list the returned index belongs
				// to.
				startActivityForResult(intent, RequestCode_VI);

				overridePendingTransition(R.anim.menu_enter, 0);
			}

		});
		btn_DynamicVIKinName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				bundle.putStringArray("mMenuItems", mSkinList);

				Intent intent = new Intent();

				intent.setClass(VMActivityDynamicAdd.this, VMActivityMenu.class);

				intent.putExtras(bundle);

				startActivityForResult(intent, RequestCode_Skin);

				overridePendingTransition(R.anim.menu_enter, 0);
			}
		});
	}

	/**
	 * Returns null when all checks pass, otherwise the message for the first failing check, in the
	 * order min, max, max not below min, unit, skin. Values are written into dynamicCfgItem as
	 * each check passes, so a failure leaves earlier fields already set. Example: min 3000 and max
	 * 2000 set both values and then return the max-below-min message; equal values pass.
	 */
	private String checkDataToLogic() {
		String tmpRPMmin = et_DynamicrRPMmin.getText().toString();
		if (tmpRPMmin == null || tmpRPMmin.equals("")) {
			return StaticTools.getString(this, R.string.VMActivityDynamicItemRpmMin);
		}
		dynamicCfgItem.setRpmMin(Integer.parseInt(tmpRPMmin));

		String tmpRPMMax = et_DynamicRPMMax.getText().toString();
		if (tmpRPMMax == null || tmpRPMMax.equals("")) {
			return StaticTools.getString(this, R.string.VMActivityDynamicItemRpmMax);
		}
		dynamicCfgItem.setRpmMax(Integer.parseInt(tmpRPMMax));
		if (Integer.parseInt(tmpRPMMax) < Integer.parseInt(tmpRPMmin)) {
			return StaticTools.getString(this, R.string.VMActivityDynamicItemRpmMaxthen);
		}
		if (selViUnit == null) {
			return StaticTools.getString(this, R.string.VMActivityDynamicItemVINameTip);
		}
		dynamicCfgItem.setSelViUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(selViUnit.uuid));
		// Stores the label shown on the button, which for vehicle units includes the position
		// number, while the skin stores its raw title.
		dynamicCfgItem.setSelViUnitName(btn_DynamicVIName.getText().toString());
		if (selSkinUnit == null) {
			return StaticTools.getString(this, R.string.VMActivityDynamicItemVISkinTip);
		}
		dynamicCfgItem.setSelSkinUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(selSkinUnit.uuid));
		dynamicCfgItem.setSelSkinUnitName(selSkinUnit.title);

		return null;
	}

	/**
	 * Matches the item's stored ids against the current lists and refreshes the shown names. A
	 * skin whose id no longer matches but whose title does is adopted under its new id and saved
	 * at once. Reason codes: 1 both found, 2 unit missing, 3 skin missing, 4 both missing; enable
	 * is true only for 1.
	 */
	public void isEnable(DynamicCfgItem dynamicCfgItem) {
		Boolean viEnable = false;
		Boolean skinEnable = false;
		for (int i = 0; i < mSrcVIUnits.size(); i++) {
			if (dynamicCfgItem.getSelViUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcVIUnits.get(i).uuid))) {
				viEnable = true;
				// The name is rebuilt from the unit's current position, so a unit that moved from
				// third to first now shows position 1.
				if (mSrcVIUnits.get(i).title.equals("")) {
					dynamicCfgItem.setSelViUnitName(String.format(StaticTools.getString(this, R.string.addDynamicItemVINoName), i + 1));
				} else {
					dynamicCfgItem.setSelViUnitName(String.format(StaticTools.getString(this, R.string.addDynamicItemVIHasName), i + 1, mSrcVIUnits.get(i).title));
				}
			}
		}
		for (int i = 0; i < mSrcSkinUnits.size(); i++) {
			if (dynamicCfgItem.getSelSkinUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcSkinUnits.get(i).uuid))) {
				skinEnable = true;
				dynamicCfgItem.setSelSkinUnitName(mSrcSkinUnits.get(i).title);
			} else if (dynamicCfgItem.getSelSkinUnitName().equals(mSrcSkinUnits.get(i).title)) {
				skinEnable = true;
				dynamicCfgItem.setSelSkinUnitName(mSrcSkinUnits.get(i).title);
				dynamicCfgItem.setSelSkinUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcSkinUnits.get(i).uuid));
				DynamicCfgTool.updateDynamicItemByItemId(dynamicCfgItem);
			}
		}
		if (viEnable && skinEnable) {
			dynamicCfgItem.setEnable(true);
			dynamicCfgItem.setReason(1);
		} else if (!viEnable && !skinEnable) {
			dynamicCfgItem.setEnable(false);
			dynamicCfgItem.setReason(4);
		} else if (!viEnable) {
			dynamicCfgItem.setEnable(false);
			dynamicCfgItem.setReason(2);
		} else if (!skinEnable) {
			dynamicCfgItem.setEnable(false);
			dynamicCfgItem.setReason(3);
		}
	}

	/**
	 * Runs only when logged in; otherwise the lists stay empty and both label arrays stay null.
	 */
	private void initData() {
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
			mVehicleInfo = new OLVehicleInfo();
			OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);
			buildUnitItemData();
			buildSkinUnitItemData();
		}
	}

	public class OnFuelChange implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	/**
	 * The menu returns the chosen position under ReturnIdxKey, defaulting to 0; any result other
	 * than RESULT_OK leaves the previous selection untouched.
	 */
	@Override
	public void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		switch (req) {
		case RequestCode_VI:
			if (res == RESULT_OK) {
				int showIdx = data.getIntExtra("ReturnIdxKey", 0);
				selViUnit = mSrcVIUnits.get(showIdx);
				btn_DynamicVIName.setText(mVIList[showIdx]);
			}
			break;
		case RequestCode_Skin:
			if (res == RESULT_OK) {
				int showIdx = data.getIntExtra("ReturnIdxKey", 0);
				selSkinUnit = mSrcSkinUnits.get(showIdx);
				btn_DynamicVIKinName.setText(mSkinList[showIdx]);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_add);

		// A fresh launch reads the item from the intent, and a recreation reads the JSON saved in
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			DynamicItemJson = intent.getStringExtra("DynamicItem");
		} else {
			DynamicItemJson = savedInstanceState.getString("DynamicItem");
		}

		// initData must run before the restore below, since isEnable and the selection loops
		// search mSrcVIUnits and mSrcSkinUnits.
		buildView();
		initData();

		// New item: vehicle id, random id and create time are set here; the RPM range and
		// selections are filled later by checkDataToLogic.
		if (DynamicItemJson == null) {
			if (OLMgrCtrl.GetCtrl().IsLogined()) {
				mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
				mVehicleInfo = new OLVehicleInfo();
				OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);
				dynamicCfgItem.setVehicleId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid));
			}

			UUID uuid = java.util.UUID.randomUUID();
			// A random UUID with its dashes removed gives a 32-character hex id.
			dynamicCfgItem.setId(uuid.toString().replaceAll("-", ""));
			// The create time is kept in seconds: the milliseconds do not fit the item's int.
			dynamicCfgItem.setCreateTime((int) (new Date().getTime() / 1000));
		} else {
			Gson gson = new Gson();
			dynamicCfgItem = gson.fromJson(DynamicItemJson, DynamicCfgItem.class);

			// Concatenating with an empty string turns the stored int into the text the field
			// expects.
			et_DynamicrRPMmin.setText("" + dynamicCfgItem.getRpmMin());
			et_DynamicRPMMax.setText("" + dynamicCfgItem.getRpmMax());

			// Must run before the labels are set, because it refreshes the names and sets the
			// enable flag and reason read below.
			isEnable(dynamicCfgItem);

			if (!dynamicCfgItem.getEnable()) {
				// Reasons 2 and 4 mean the stored unit was not found, so its last known name is
				// shown with a not-exist note appended.
				if (dynamicCfgItem.getReason() == 2 || dynamicCfgItem.getReason() == 4) {
					String tiptextViName = dynamicCfgItem.getSelViUnitName();
					String tiptext = getString(R.string.VMVehicledelNotExist);
					SpannableStringBuilder setdtext = new SpannableStringBuilder(tiptextViName + tiptext);
					// The span starts at the end of the name and covers only the appended note,
					// coloring it red: a 5-character name and a 4-character note give the range 5
					// to 9.
					setdtext.setSpan(new ForegroundColorSpan(Color.parseColor("#ED1C24")), tiptextViName.length(), (tiptextViName + tiptext).length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					btn_DynamicVIName.setText(setdtext);
				} else {
					btn_DynamicVIName.setText(dynamicCfgItem.getSelViUnitName());
				}

				if (dynamicCfgItem.getReason() == 3 || dynamicCfgItem.getReason() == 4) {
					String tiptextViName = dynamicCfgItem.getSelSkinUnitName();
					String tiptext = getString(R.string.VMVehicledelNotExist);
					SpannableStringBuilder setdtext = new SpannableStringBuilder(tiptextViName + tiptext);
					setdtext.setSpan(new ForegroundColorSpan(Color.parseColor("#ED1C24")), tiptextViName.length(), (tiptextViName + tiptext).length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					btn_DynamicVIKinName.setText(setdtext);
				} else {
					btn_DynamicVIKinName.setText(dynamicCfgItem.getSelSkinUnitName());
				}
			} else {
				btn_DynamicVIName.setText(dynamicCfgItem.getSelViUnitName());
				btn_DynamicVIKinName.setText(dynamicCfgItem.getSelSkinUnitName());
			}
			// Restores both selections by id so an unchanged edit can be committed without picking
			// again; an entry not found stays null and blocks the save.
			for (int i = 0; i < mSrcVIUnits.size(); i++) {
				if (dynamicCfgItem.getSelViUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcVIUnits.get(i).uuid))) {
					selViUnit = mSrcVIUnits.get(i);
				}
			}
			for (int i = 0; i < mSrcSkinUnits.size(); i++) {
				if (dynamicCfgItem.getSelSkinUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcSkinUnits.get(i).uuid))) {
					selSkinUnit = mSrcSkinUnits.get(i);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the item JSON is saved; after a first insert it holds the new item, so a recreated
		// screen treats it as an edit.
		outState.putString("DynamicItem", DynamicItemJson);
	}

	/**
	 * When the vehicle's device info is valid, shows a dialog with the given text or a default
	 * prompt; OK sends the click event, finishes this screen and opens VMActivityMumberType with
	 * the vehicle uuid and type "vip", while cancel only finishes. Without a valid device, a
	 * warning dialog offers to bind one instead.
	 */
	public void goVIPDetail(final Context context, final String text, final String category, final String action) {
		OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		OLMgrUser mgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
		OLVehicleInfo vehicleInfo = new OLVehicleInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
		OLConnectStatusContent status = new OLConnectStatusContent();
		mgrUser.GetVehicleConnectStatus(vehicleUuid, status);

		if (vehicleInfo.deviceInfo.isValid()) {
			LayoutInflater inflater = LayoutInflater.from(context);
			WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			final Dialog dialog = new Dialog(context, R.style.tts_alert_dialog);
			View contentView = inflater.inflate(R.layout.watch_video, null);
			dialog.setContentView(contentView);

			dialog.setCanceledOnTouchOutside(false);

			TextView title = (TextView) contentView.findViewById(R.id.title);
			TextView tv_watch_video = (TextView) contentView.findViewById(R.id.content);
			Button btn_ok = contentView.findViewById(R.id.ok);
			Button btn_cancel = contentView.findViewById(R.id.cancel);
			Button videoBtn = contentView.findViewById(R.id.videoBtn);
			videoBtn.setVisibility(View.GONE);

			ImageView ReceiveCouponsbtn = (ImageView) contentView.findViewById(R.id.ReceiveCouponsbtn);
			ReceiveCouponsbtn.setVisibility(View.GONE);

			// An empty or null text falls back to the default prompt string.
			if (text != null && !text.equals("")) {
				tv_watch_video.setText(text);
			} else {
				Resources res = tv_watch_video.getResources();
				String strWarn = res.getString(R.string.openPlusTip);
				tv_watch_video.setText(strWarn);
			}
			tv_watch_video.setMovementMethod(new ScrollingMovementMethod());

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InflateParams")
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(category, action);
					// This screen is finished before the next one starts, so going back from it
					// does not return here.
					VMActivityDynamicAdd.this.finish();
					Bundle bundle = new Bundle();
					bundle.putParcelable("uuid", vehicleUuid);
					bundle.putString("type", "vip");
					Intent reportIntent = new Intent(context, VMActivityMumberType.class);
					reportIntent.putExtras(bundle);
					context.startActivity(reportIntent);
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VMActivityDynamicAdd.this.finish();
					dialog.dismiss();
				}
			});
			ReceiveCouponsbtn.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InflateParams")
				@Override
				public void onClick(View v) {
					OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "Dialog_into_my_coupons");
					StaticTools.goActivity(context);
					dialog.dismiss();
				}
			});
			// 显示!
			dialog.show();
			m.getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			dialog.getWindow().setAttributes(p);
		} else {
			// Confirm opens the device search screen for this vehicle; neither choice here
			// finishes this screen.
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
					.setContentText("当前车辆未绑定设备请先绑定设备").setTitleText(StaticTools.getString(context, R.string.bindDevices))
					.setCancelText(StaticTools.getString(context, R.string.cancel)).setConfirmText(StaticTools.getString(context, R.string.ok))
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.cancel();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							OLVehicleInfo vehicleInfo = new OLVehicleInfo();
							OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);

							Intent intent = new Intent();
							intent.setClass(context, VMActivityVehicleDeviceSearch.class);
							intent.putExtra("ReqParamVehicleUuidKey", vehicleInfo.uuid);
							context.startActivity(intent);
							sweetAlertDialog.cancel();
						}
					}).show();

		}
	}

	/**
	 * Leaves without saving anything.
	 */
	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			VMActivityDynamicAdd.this.finish();
		}
	}

	/**
	 * Logged-out users are sent to login; otherwise the form is validated, then inserted or
	 * updated, with a toast reporting the outcome.
	 */
	public class OnClickBtnCommit implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (OLMgrCtrl.GetCtrl().IsLogined()) {
				String errMsg = checkDataToLogic();
				if (errMsg != null) {
					StaticTools.ShowToast(errMsg, 1);
				} else {
					Boolean insetItem = false;
					// The JSON is set only after a successful insert, so a failed insert is
					// retried as an insert on the next commit.
					if (DynamicItemJson == null) {
						insetItem = DynamicCfgTool.saveDynamicItem(dynamicCfgItem);
						if (insetItem) {
							DynamicItemJson = new Gson().toJson(dynamicCfgItem);
						}
					} else {
						insetItem = DynamicCfgTool.updateDynamicItemByItemId(dynamicCfgItem);
					}
					if (insetItem) {
						StaticTools.ShowToast(StaticTools.getString(VMActivityDynamicAdd.this, R.string.VMActivityDynamicSaveSuc), 0);

						// With membership enabled and the vehicle not VIP, the prompt decides when
						// this screen closes; in every other case it closes right after saving.
						if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
							if (!StaticTools.checkVehicleIsVIP()) {
								goVIPDetail(VMActivityDynamicAdd.this, StaticTools.getString(VMActivityDynamicAdd.this, R.string.dr_analyse_year_tip), "Racing",
										"dynamic_into_plus");
							} else {
								VMActivityDynamicAdd.this.finish();
							}
						} else {
							VMActivityDynamicAdd.this.finish();
						}
					} else {
						StaticTools.ShowToast(StaticTools.getString(VMActivityDynamicAdd.this, R.string.VMActivityDynamicSaveFail), 1);
					}
				}
			} else {
				// The login screen is opened on top of this one, which stays open with its input
				// kept.
				Intent intent = new Intent();
				intent.setClass(VMActivityDynamicAdd.this, VMActivityUserLogin.class);
				startActivity(intent);
			}

		}
	}
}
