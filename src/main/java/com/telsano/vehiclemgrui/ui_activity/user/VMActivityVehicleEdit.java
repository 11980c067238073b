/*
 * Runs the screen that views and edits one stored vehicle: onCreate loads an OLVehicleInfo working
 * copy from the user manager (or from the saved-state bundle), and updateDataToUI fills the text
 * fields, pickers, device-binding area, membership rows and connection status from it. Picker
 * screens return through onActivityResult and write straight into the working copy, while typed
 * text is parsed back only when the confirm button runs checkDataValid, then goFinish, which calls
 * updateDataToData and saves base, dynamic and maintenance info. The mKeepInput flag links
 * onActivityResult to the next onResume, so returning from a picker does not refill the fields.
 * The activity also listens for global status events, opens device binding and sync flows, and
 * shows a cached help banner and ad card.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.model.ProductClickItem;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.AdRandomUtil;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker2;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberDetail;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityPaymentRecord;
import com.telsano.vehiclemgrui.view.RippleView;
import com.telsano.vehiclemgrui.view.SimpleDraweeViewFix;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wang.relish.widget.vehicleedittext.VehicleKeyboardHelper;

/**
 * Added as a listener in onCreate and removed in onDestroy; of the delegate callbacks, only
 * OnVehicleStatusUpdated does any work here, and every other one is an empty body.
 */
public class VMActivityVehicleEdit extends BaseActivity
implements IOLGobalDelegate {

	/**
	 * Values for the ReqParamKindKey extra: 1 makes onCreate pass a fresh OLVehicleInfo to
	 * AddVehicle, and any other value loads the vehicle whose uuid sits under
	 * ReqParamVehicleUuidKey.
	 */
	public static final int ReqParamKind_AddVehicle = 1;
	public static final int ReqParamKind_UpdateVehicle = 2;
	public static final String ReqParamKindKey = "ReqKeyKind";

	/**
	 * Read by onCreate only when the kind extra is not ReqParamKind_AddVehicle; the value must be
	 * a parcelable OLUuid.
	 */
	public static final String ReqParamVehicleUuidKey = "ReqKeyVehicleUuid";

	private ControlTitleView mNaviBar;
	/**
	 * Working copy of the edited vehicle, shared by every listener and lifecycle method; picker
	 * results are written into it at once, typed text only in goFinish, and it is saved whole in
	 * onSaveInstanceState.
	 */
	protected OLVehicleInfo mVehicleInfo;

	/**
	 * Help-banner cache for initHelp; onCreate picks one of two cache names by the current
	 * language.
	 */
	private ACache mBindHelpCache;

	/**
	 * Decides whether leaving through the back key or the left title button reports RESULT_OK
	 * instead of RESULT_CANCELED.
	 */
	private boolean mChangeConnectInfo = false;

	/**
	 * Set in onActivityResult for the picker request codes and cleared by the next onResume, which
	 * then skips updateDataToUI so text typed before opening a picker survives the return.
	 */
	private boolean mKeepInput = false;

	/**
	 * Static reader of mChangeConnectInfo, used by OnClickBtnReturn.
	 */
	public static boolean isConnectInfoChanged(VMActivityVehicleEdit context){
		return context.mChangeConnectInfo;
	}


	@Override
	public void OnUserOnline(OLUserEncourageStatusInfo userEncourageStatusInfo) {}

	@Override
	public void OnUserOffline() {}

	@Override
	public void OnUserLoginedOnline(boolean isRegister, OLUserEncourageStatusInfo userEncourageStatusInfo) {}

	@Override
	public void OnUserLoginedFailed(int errorCode) {}

	@Override
	public void OnUserLogout() {}

	@Override
	public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo userEncourageStatusInfo) {}

	@Override
	public void OnAutoDiagBegin(String s) {}

	@Override
	public void OnAutoDiagStep(String s, int i) {

	}

	@Override
	public void OnAutoDiagFinish(int result, OLUuid vi) {

	}

	public void OnInited() {

	}

	public void OnUninited() {

	}

	@Override
	public void OnTourBegined() {

	}

	@Override
	public void OnTourFinished(OLTourSample s) {

	}

	@Override
	public void OnEnterPause() {

	}

	@Override
	public void OnRemainSecondEnterPause(int second) {
		
	}

	@Override
	public void OnVehicleSelChanged() {

	}

	@Override
	public void OnVehicleDriveInfoUpdate(OLUuid vi) {

	}

	@Override
	public void OnVehicleDRUpdate(OLUuid vi) {

	}

	@Override
	public void OnVehicleMileageUpdate(OLUuid vi) {

	}

	@Override
	public void OnVehicleFuelUpdate(OLUuid vi) {

	}

	@Override
	public void OnVehiclePosUpdate(OLUuid vi) {

	}

	@Override
	public void OnVehicleWarnUnitHappened(OLUuid vi, OLUuid vwui, OLWarningContent warn) {

	}
	
	/**
	 * Last known connection status of this vehicle, shared by OnVehicleStatusUpdated (copied into)
	 * and updateConnectStatus() (cleared and refilled).
	 */
	private OLConnectStatusContent mConnectStatus = new OLConnectStatusContent();

	@Override
	public void OnVehicleStatusUpdated(OLUuid vi, OLConnectStatusContent status) {
		// Status events come for any vehicle; only one whose uuid matches the edited vehicle
		// updates the stored status and the status widgets.
		if (vi.IsEqual(mVehicleInfo.uuid)) {
			status.CopyTo(mConnectStatus);
			updateConnectStatus(status);
		}
		String tip = status.statusContent;
	}

	/**
	 * While the shared Progress dialog is showing, the base class handling is skipped; any
	 * exception, including one from a Progress not yet created, is swallowed.
	 */
	@Override
	public void bleDeviceGoBack() {
		try {
			if (!Progress.isShowing()) {
				super.bleDeviceGoBack();
			}
		} catch (Exception e) {}
	}

	/**
	 * Same guard as bleDeviceGoBack: recognized commands are ignored while Progress is showing,
	 * and exceptions are dropped.
	 */
	@Override
	public void procRecognizeCmdId(int cmdId) {
		try {
			if (!Progress.isShowing()) {
				super.procRecognizeCmdId(cmdId);
			}
		} catch (Exception e) {}
	}

	/**
	 * Returns the text of the first failed rule, or null when all pass; OnClickBtnOK shows that
	 * text as a toast. Vehicle type and gearbox come from pickers and count as unset at 0;
	 * displacement, fuel price and current distance are required and must pass checkFloatNumber;
	 * plate, engine number and the three maintenance fields are optional and checked only when
	 * non-empty.
	 */
	private String checkDataValid()
	{
		OLVehicleBaseInfo vbi = mVehicleInfo.baseInfo;
		// Checked in this order, so a form with several problems reports only the earliest one in
		// this list.
		if (vbi.vehicleType == 0)
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_VehicleTypeNull);
		if (vbi.gearBoxKind == 0)
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_GearBoxNull);

		// 排量
		String eds = mETED.getText().toString();
		// The three required numbers each give a distinct message for empty text and for text that
		// checkFloatNumber rejects.
		if ((eds == null)
				|| (eds.length() == 0))
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_VehicleEDNull);
		if (!StaticTools.checkFloatNumber(eds))
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_VehicleEDRegule);
		// 燃料价格
		String fps = mETFuelPrice.getText().toString();
		if ((fps == null)
				|| (fps.length() == 0))
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_FuelPriceNull);
		if (!StaticTools.checkFloatNumber(fps))
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_FuelPriceRegule);
		// 行驶距离
		String sds = mETDistance.getText().toString();
		if ((sds == null)
				|| (sds.length() == 0))
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_DistNull);
		if (!StaticTools.checkFloatNumber(sds))
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_DistRegule);

		// 车牌号
		if (mETVehicleNo != null)
		{
			// Empty text is accepted here; updateDataToData then stores the empty string or 0 for
			// such fields.
			if (mETVehicleNo.getText().length() != 0)
			{
				if (!StaticTools.checkVehicleNumber(mETVehicleNo.getText().toString()))
					return StaticTools.getString(this, R.string.VehicleInputError_VehicleNoRegule);
			}
		}

		// 发动机号
		if (mETEngineNo != null)
		{
			if (mETEngineNo.getText().length() != 0)
			{
				if (!StaticTools.checkVehicleEngineID(mETEngineNo.getText().toString()))
					return StaticTools.getString(this, R.string.VehicleInputError_EngineNoRegule);
			}
		}

		// 上次保养的里程
		if (mETLastMaintainDist != null)
		{
			if (mETLastMaintainDist.getText().length() != 0)
			{
				if (!StaticTools.checkVehicleDistance(mETLastMaintainDist.getText().toString()))
					return StaticTools.getString(this, R.string.VehicleInputError_LastMaintainRegule);
			}
		}

		// 保养时间间隔
		if (mETMaintainTimeSpan != null)
		{
			if (mETMaintainTimeSpan.getText().length() != 0)
			{
				if (!StaticTools.checkVehicleMaintainSpanTime(mETMaintainTimeSpan.getText().toString()))
					return StaticTools.getString(this, R.string.VehicleInputError_MaintainTimeSpanRegule);
			}
		}

		// 保养里程间隔
		if (mETMaintainDistSpan != null)
		{
			if (mETMaintainDistSpan.getText().length() != 0)
			{
				if (!StaticTools.checkVehicleMaintainSpanDistance(mETMaintainDistSpan.getText().toString()))
					return StaticTools.getString(this, R.string.VehicleInputError_MaintainDistSpanRegule);
			}
		}


		// Reaching here means updateDataToData can parse the required fields; OnClickBtnOK calls
		// goFinish only in this case.
		return null;
	}
	
	/**
	 * Copies the text fields into mVehicleInfo. Distances are typed in whole thousands and
	 * multiplied by 1000 before StaticTools.LenghtUnitConversion(..., true). updateDataToUI
	 * reverses this with a division by 1000 and the flag false. For example, "12" becomes 12000
	 * before conversion. The current distance may be a decimal; the other distances use
	 * Integer.parseInt, which accepts only whole numbers.
	 */
	private void updateDataToData()
	{
		// Decimal input is scaled and truncated by the int cast, so "12.5" gives "12500" and
		// "1.2345" gives "1234" before the unit conversion; the string round trip then feeds
		// Integer.parseInt.
		String tmp = Integer.toString((int) (Double.parseDouble(mETDistance.getText().toString()) * 1000));
		if ((tmp != null)
				&& (tmp.length() > 0))
		{
			mVehicleInfo.dynaInfo.totalDist = (int)StaticTools.LenghtUnitConversion(Integer.parseInt(tmp),true);
		}
		else
			mVehicleInfo.dynaInfo.totalDist = 0;

		// Empty displacement falls back to 1.4 and empty fuel price to 8.0; on the confirm path
		// checkDataValid has already rejected empty values for both.
		String eds = mETED.getText().toString();
		if ((eds != null)
				&& (eds.length() > 0))
			mVehicleInfo.baseInfo.vehicleED = Float.parseFloat(eds);
		else
			mVehicleInfo.baseInfo.vehicleED = (float)1.4;

		String gps = mETFuelPrice.getText().toString();
		if ((gps != null)
				&& (gps.length() > 0))
			mVehicleInfo.baseInfo.gasPrice = Float.parseFloat(gps);
		else
			mVehicleInfo.baseInfo.gasPrice = (float)8.0;

		// Plate and engine number are copied exactly as typed, so clearing a field stores an empty
		// string.
		mVehicleInfo.baseInfo.vehicleID = mETVehicleNo.getText().toString();
		mVehicleInfo.baseInfo.engineID = mETEngineNo.getText().toString();

		String tmpvalue = mETLastMaintainDist.getText().toString();
		if ((tmpvalue != null)
				&& (tmpvalue.length() > 0))
		{
			// Same scaling as the current distance, but on an integer: "15" becomes "15000" before
			// the unit conversion; an empty field stores 0.
			tmp = Integer.toString(Integer.parseInt(tmpvalue) * 1000);
			mVehicleInfo.maintainInfo.lastDist = (int)StaticTools.LenghtUnitConversion(Integer.parseInt(tmp),true);
		}
		else
			mVehicleInfo.maintainInfo.lastDist = 0;

		tmpvalue = mETMaintainTimeSpan.getText().toString();
		// Months are stored as seconds using 30-day months, so 6 becomes 6 * 2592000 = 15552000;
		// updateDataToUI divides by 2592000 to show months again.
		if ((tmpvalue != null)
				&& (tmpvalue.length() > 0))
			mVehicleInfo.maintainInfo.timeSpan = Integer.parseInt(tmpvalue) * 30 * 24 * 3600;
		else
			mVehicleInfo.maintainInfo.timeSpan = 0;

		tmpvalue = mETMaintainDistSpan.getText().toString();
		if ((tmpvalue != null)
				&& (tmpvalue.length() > 0))
		{
			tmp = Integer.toString(Integer.parseInt(tmpvalue) * 1000);
			mVehicleInfo.maintainInfo.distSpan = (int)StaticTools.LenghtUnitConversion(Integer.parseInt(tmp),true);
		}
		else
			mVehicleInfo.maintainInfo.distSpan = 0;

	}
	
	// 车辆类型
	protected Button mBtnVehicleType;
	
	// 变速箱类型
	protected Button mBtnGearBoxType;
	/**
	 * Parallel arrays built in onCreate: menu row i shows label [i] and stores code [i]; the ten
	 * codes are 1 to 9 and then 255.
	 */
	private String[] mGearBoxTypeContentList;
	private int[] mGearBoxTypeList;

	// 燃料类型
	protected Button mBtnFuelType;
	/**
	 * Parallel arrays of seven fuel labels and codes; which set is used depends on the language
	 * type at onCreate.
	 */
	private String[] mFuelTypeContentList;
	private int[] mFuelTypeList;

	// 购买时间
	protected Button mBtnBuyDate;

	/**
	 * Request code for the VMActivityTimePicker2 screen opened by OnClickBtnBuyDate;
	 * onActivityResult handles it and also counts it as a picker code for mKeepInput.
	 */
	private final int DIALOG_ID_Begin_DATE = 104;
	/**
	 * Dialog id recognized by onCreateDialog, which builds a DatePickerDialog bound to
	 * mVehicleBuyDatePickerLtn.
	 */
	private static final int DIALOG_ID_BUY_DATE = 1;
	/**
	 * Receives the picked date; DatePicker months are zero-based like Date months, and Date years
	 * count from 1900, so picking year Y, month 2, day 15 creates Date(Y - 1900, 2, 15). The
	 * button then shows the date as yyyy-MM-dd in the locale from getLocaleType.
	 */
	public class MyVehicleBuyDatePickerListener implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			if (mVehicleInfo.baseInfo.buyDate == null)
				mVehicleInfo.baseInfo.buyDate = new Date(year-1900, month, dayOfMonth);
			else
			{
				// An existing Date is changed in place, keeping its time of day, rather than
				// replaced.
				mVehicleInfo.baseInfo.buyDate.setYear(year - 1900);
				mVehicleInfo.baseInfo.buyDate.setMonth(month);
				mVehicleInfo.baseInfo.buyDate.setDate(dayOfMonth);			
			}
			String content = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(dp.getContext())).format(mVehicleInfo.baseInfo.buyDate);
			mBtnBuyDate.setText(content);
		}
	}
	private MyVehicleBuyDatePickerListener mVehicleBuyDatePickerLtn = new MyVehicleBuyDatePickerListener();

	protected ControlSlidButton mSlidBtnMaintainTixin;

	// 上次保养时间
	protected Button mBtnLastMaintainDate;
	private static final int DIALOG_ID_LAST_MAINTAIN_DATE = 2;
	/**
	 * Same handling as the purchase-date listener, but for maintainInfo.lastDate and
	 * mBtnLastMaintainDate; reached through showDialog(DIALOG_ID_LAST_MAINTAIN_DATE).
	 */
	public class MyLastMaintainDatePickerListener implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			if (mVehicleInfo.maintainInfo.lastDate == null)
				mVehicleInfo.maintainInfo.lastDate = new Date(year-1900, month, dayOfMonth);
			else
			{
				mVehicleInfo.maintainInfo.lastDate.setYear(year - 1900);
				mVehicleInfo.maintainInfo.lastDate.setMonth(month);
				mVehicleInfo.maintainInfo.lastDate.setDate(dayOfMonth);			
			}
			String content = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(dp.getContext())).format(mVehicleInfo.maintainInfo.lastDate);
			mBtnLastMaintainDate.setText(content);
		}
	}
	private MyLastMaintainDatePickerListener mLastMaintainDatePickerLtn = new MyLastMaintainDatePickerListener();

	/**
	 * Request codes for the picker screens; together with DIALOG_ID_Begin_DATE they are the codes
	 * that set mKeepInput.
	 */
	private static final int RequestCode_VehicleType = 101;
	private static final int RequestCode_GearBoxType = 102;
	private static final int RequestCode_FuelType = 103;
	
	public static String[] getFuelTypeContentList(VMActivityVehicleEdit context){
		return context.mFuelTypeContentList;
	}
	public static String[] getGearBoxTypeContentList(VMActivityVehicleEdit context){
		return context.mGearBoxTypeContentList;
	}
	/**
	 * Static entry to checkDataValid; null means the form passed every rule.
	 */
	public static String getDataCheckError(VMActivityVehicleEdit context)
	{
		return context.checkDataValid();
	}

	TextView vehicle_status;
	TextView tv_mileage;
	TextView tv_minute;
	TextView tv_hour;
	protected TextView mTVVDTitle0;
	protected TextView mTVVDTitle1;
	protected TextView mBuyDevices;
	protected RelativeLayout mTopTip;

	protected ImageView mIVAction;
	protected ImageView mIVActionAdd;
	protected RippleView mRVAction;
	protected TextView mTVAction;
	protected RippleView mRVBuy;
	protected TextView mTVVehicleStatus;
	protected TextView mTVBleBadge;
	protected TextView mTVDeviceInfo;

	// 同步
	protected Button mBtnDeviceSync;

	//ED
	protected EditText mETED;

	//FuelPrice
	ImageView fuelUpdate;
	protected EditText mETFuelPrice;

	//Distance
	protected EditText mETDistance;

	// 车牌号
	protected EditText mETVehicleNo;

	// 发动机号
	protected EditText mETEngineNo;

	// 上次保养的里程
	protected EditText mETLastMaintainDist;

	// 建议保养的时间间隔
	protected EditText mETMaintainTimeSpan;

	// 建议保养的里程
	protected EditText mETMaintainDistSpan;

	LinearLayout ly_payRecord;

	TextView vehicle_id;
	SimpleDraweeView iv_CardAdv;
	SimpleDraweeViewFix iv_Plus;
	private ACache mCardCache;

	/**
	 * Static, so the value outlives this activity; initDialogAdv creates it only for a non-empty
	 * action URL and shows the card only while it is non-null.
	 */
	public static AdInfo adInfo;

	FrameLayout mFlAdBannerContainer;
	private LinearLayout ly_activity;
	private SimpleDraweeView iv_activity;

	RelativeLayout ry_plus1;
	RelativeLayout ry_plus2;
	Button payBtn;

	/**
	 * Static copy of the last "isShow" flag read from the card cache by initDialogAdv.
	 */
	public static String mIsShow;

	/**
	 * Views are bound before mVehicleInfo is loaded, and both must be done before updateDataToUI,
	 * which writes into the views from the loaded data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_vehicle_edit);
		VehicleMgrApp.mApp.pushActivity(this);
		// Language 0 reads the "obd_link_help" cache, any other language the "_en" variant.
		if (StaticTools.getCurLang(this) == 0) mBindHelpCache = ACache.get(this, "obd_link_help");
		else mBindHelpCache = ACache.get(this, "obd_link_help_en");
		ly_activity = findViewById(R.id.ly_activity);
		iv_activity = findViewById(R.id.iv_activity);
		mCardCache = ACache.get(this, "vehicle_detail");
		mNaviBar = findViewById(R.id.ctv_navibar);
		mFlAdBannerContainer = findViewById(R.id.mFlAdBannerContainer);
		ry_plus1 = findViewById(R.id.ry_plus1);
		ry_plus2 = findViewById(R.id.ry_plus2);
		payBtn = findViewById(R.id.payBtn);
		vehicle_id = findViewById(R.id.vehicle_id);
		iv_CardAdv = findViewById(R.id.iv_CardAdv);
		iv_CardAdv.setVisibility(View.GONE);
		iv_Plus = findViewById(R.id.iv_Plus);
		// Circle rounding with a border for the membership icon; the same params are applied again
		// near the end of onCreate together with the placeholder image.
		RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
		roundingParams.setBorder(getResources().getColor(R.color.weakblue), 5.0f);
		roundingParams.setRoundAsCircle(true);
		iv_Plus.getHierarchy().setRoundingParams(roundingParams);
		vehicle_status = findViewById(R.id.vehicle_status);
		tv_mileage = findViewById(R.id.tv_mileage);
		tv_minute = findViewById(R.id.tv_minute);
		tv_hour = findViewById(R.id.tv_hour);
		mTVVDTitle0 = findViewById(R.id.tv_vd_title0);
		mTVVDTitle1 = findViewById(R.id.tv_vd_title1);
		mBuyDevices = findViewById(R.id.buy_devices);
		mTopTip = findViewById(R.id.top_tip);
		mTopTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StaticTools.goBuyMobd(VMActivityVehicleEdit.this, "buy", "buy_mobd_vehicel_tip");
			}
		});
		mRVAction = findViewById(R.id.rv_action);
		mIVAction = findViewById(R.id.iv_action);
		mIVActionAdd = findViewById(R.id.iv_add);
		mTVAction = findViewById(R.id.tv_action);
		mRVBuy = findViewById(R.id.rv_buy);
		mTVVehicleStatus = findViewById(R.id.tv_vehicle_status);
		mTVBleBadge = findViewById(R.id.tv_ble_badge);
		mTVDeviceInfo = findViewById(R.id.tv_vehicle_device_info);
		mBtnDeviceSync = findViewById(R.id.btn_sync);
		mBtnVehicleType = findViewById(R.id.btn_vehicletype);
		mBtnGearBoxType = findViewById(R.id.btn_gearboxtype);
		mBtnFuelType = findViewById(R.id.btn_fueltype);
		mETED = findViewById(R.id.et_ed);
		mETFuelPrice = findViewById(R.id.et_fuelprice);
		mBtnBuyDate = findViewById(R.id.btn_buydate);
		mETVehicleNo = findViewById(R.id.et_vehicleno);
		// The custom plate keyboard is bound only when both the language type and region type are
		// 0; otherwise the field uses the normal keyboard.
		if (StaticTools.getLanguageType(this) == 0&&StaticTools.getRegionType(this) == 0) {
			VehicleKeyboardHelper.bind(mETVehicleNo);
		}
		mETEngineNo = findViewById(R.id.et_engineno);
		mETDistance = findViewById(R.id.et_curdist);
		mBtnLastMaintainDate = (Button)findViewById(R.id.btn_lastmaintaindate);
		mETLastMaintainDist = findViewById(R.id.et_lastmaintaindist);
		mETMaintainTimeSpan = findViewById(R.id.et_maintaintimespan);
		mETMaintainDistSpan = findViewById(R.id.et_maintaindistspan);
		mSlidBtnMaintainTixin = findViewById(R.id.switch_maintaintixin);

		ly_payRecord = findViewById(R.id.ly_payRecord);
		fuelUpdate = findViewById(R.id.fuelUpdate);

		// After recreation the saved working copy is used, so unsaved picker choices survive and
		// nothing is reloaded from the manager.
		if (savedInstanceState != null)
		{
			mVehicleInfo = savedInstanceState.getParcelable("vehicleInfo");
		}
		else
		{
			mVehicleInfo = new OLVehicleInfo();
			Bundle bundle = this.getIntent().getExtras();
			// With no extras at all, the currently selected vehicle is edited.
			if (bundle == null)
			{
				OLUuid vi = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
				mVehicleInfo.uuid = vi;
				OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleInfo.uuid, mVehicleInfo);
			}
			else
			{
				int kk = bundle.getInt(ReqParamKindKey);
				// The freshly created object is handed to AddVehicle, and its uuid is what every
				// later manager call in this screen uses.
				if (kk == ReqParamKind_AddVehicle)
				{
					OLMgrCtrl.GetCtrl().mMgrUser.AddVehicle(mVehicleInfo);

				}
				else
				{
					// Any kind other than 1 lands here, including a missing kind, which getInt
					// returns as 0.
					mVehicleInfo.uuid = bundle.getParcelable(ReqParamVehicleUuidKey);
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleInfo.uuid, mVehicleInfo);
				}
			}
		}

		updateDataToUI();

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("uuid", mVehicleInfo.uuid);
				Intent intent = new Intent();
				intent.setClass(VMActivityVehicleEdit.this, VMActivityMumberType.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		iv_Plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("isVIPType", 1);
				bundle.putParcelable("uuid", mVehicleInfo.uuid);
				Intent intent = new Intent();
				intent.setClass(VMActivityVehicleEdit.this, VMActivityMumberDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Progress is a static dialog created hidden here; bleDeviceGoBack and procRecognizeCmdId
		// test isShowing on it, and onDestroy dismisses it.
		Progress = new ProgressDialog(this);
		Progress.setTitle(StaticTools.getString(this, R.string.VMVehicleDisconnectPBTitle));
		Progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Progress.setMessage(StaticTools.getString(this, R.string.VMVehicleDisconnectPBDesc));
		Progress.setIcon(R.drawable.icon);
		Progress.setIndeterminate(true);
		Progress.setCancelable(false);
		Progress.hide();

		// The fetched price is saved straight to the vehicle being edited and also copied
		// into the field. Prices of 1 or less count as no data, and only the warn_oilInfo toast is
		// shown.
		fuelUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVehicleInfo!=null || mVehicleInfo.baseInfo!=null){
					// A separate copy of the stored vehicle is read and only its gasPrice is
					// written back, so other unsaved edits in mVehicleInfo are not saved by this
					// button.
					OLEnvWarnInfo envWarnInfo = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(mVehicleInfo.baseInfo.gasKind);
					if (envWarnInfo != null && envWarnInfo.mOilPrice > 1) {
						OLUuid vi = mVehicleInfo.uuid;
						OLVehicleInfo vehicleinfo = new OLVehicleInfo();
						OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vi, vehicleinfo);
						vehicleinfo.baseInfo.gasPrice = envWarnInfo.mOilPrice;
						OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleBaseInfo(vehicleinfo.uuid, vehicleinfo.baseInfo);
						// The field now shows the fetched price, so a later confirm stores the
						// same value through updateDataToData.
						mETFuelPrice.setText(Float.toString(envWarnInfo.mOilPrice));
						StaticTools.ShowToast(R.string.SetOK, Toast.LENGTH_SHORT);
					}else {
						StaticTools.ShowToast(R.string.warn_oilInfo, Toast.LENGTH_SHORT);
					}
				}
			}
		});

		// Listeners are attached after the first updateDataToUI call, so filling the widgets does
		// not trigger them.
		mRVAction.setOnRippleCompleteListener(new OnClickBtnVehicleAction());
		mRVBuy.setOnRippleCompleteListener(new OnClickBtnBuyDevice());
		mBtnDeviceSync.setOnClickListener(new OnClickBtnDeviceSync());
		mBtnVehicleType.setOnClickListener(new OnClickBtnVehicleType());
		mBtnGearBoxType.setOnClickListener(new OnClickBtnGearBox());
		mBtnFuelType.setOnClickListener(new OnClickBtnFuelType());
		mBtnBuyDate.setOnClickListener(new OnClickBtnBuyDate());
		mBtnLastMaintainDate.setOnClickListener(new OnClickBtnLastMaintainDate());
		mSlidBtnMaintainTixin.SetOnChangedListener(new OnChangedSwitchMaintainTixin());
		mNaviBar.setRBtnClickCallback(new OnClickBtnOK());
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

		// Row index is what the menu returns in ReturnIdxKey, so the order here defines the
		// mapping; for example row 9 stores code 255.
		mGearBoxTypeContentList = new String[10];
		mGearBoxTypeList = new int[10];
		mGearBoxTypeList[0] = 1;
		mGearBoxTypeContentList[0] = StaticTools.getGearBoxContent(this, 1);
		mGearBoxTypeList[1] = 2;
		mGearBoxTypeContentList[1] = StaticTools.getGearBoxContent(this, 2);
		mGearBoxTypeList[2] = 3;
		mGearBoxTypeContentList[2] = StaticTools.getGearBoxContent(this, 3);
		mGearBoxTypeList[3] = 4;
		mGearBoxTypeContentList[3] = StaticTools.getGearBoxContent(this, 4);
		mGearBoxTypeList[4] = 5;
		mGearBoxTypeContentList[4] = StaticTools.getGearBoxContent(this, 5);
		mGearBoxTypeList[5] = 6;
		mGearBoxTypeContentList[5] = StaticTools.getGearBoxContent(this, 6);
		mGearBoxTypeList[6] = 7;
		mGearBoxTypeContentList[6] = StaticTools.getGearBoxContent(this, 7);
		mGearBoxTypeList[7] = 8;
		mGearBoxTypeContentList[7] = StaticTools.getGearBoxContent(this, 8);
		mGearBoxTypeList[8] = 9;
		mGearBoxTypeContentList[8] = StaticTools.getGearBoxContent(this, 9);
		mGearBoxTypeList[9] = 255;
		mGearBoxTypeContentList[9] = StaticTools.getGearBoxContent(this, 255);

		// The two code sets differ except for 0, 93 and 98, and mBtnFuelType shows the numeric
		// code rather than the label.
		mFuelTypeContentList = new String[7];
		if(StaticTools.getLanguageType(this)==1){
			mFuelTypeContentList[0] = "NO. 0 Diesel";
			mFuelTypeContentList[1] = "NO. 82";
			mFuelTypeContentList[2] = "NO. 85";
			mFuelTypeContentList[3] = "NO. 87";
			mFuelTypeContentList[4] = "NO. 89";
			mFuelTypeContentList[5] = "NO. 93";
			mFuelTypeContentList[6] = "NO. 98";

			mFuelTypeList = new int[7];
			mFuelTypeList[0] = 0;
			mFuelTypeList[1] = 82;
			mFuelTypeList[2] = 85;
			mFuelTypeList[3] = 87;
			mFuelTypeList[4] = 89;
			mFuelTypeList[5] = 93;
			mFuelTypeList[6] = 98;
		}else {
			mFuelTypeContentList[0] = "0 号柴油";
			mFuelTypeContentList[1] = "90号汽油";
			mFuelTypeContentList[2] = "92号汽油";
			mFuelTypeContentList[3] = "93号汽油";
			mFuelTypeContentList[4] = "95号汽油";
			mFuelTypeContentList[5] = "97号汽油";
			mFuelTypeContentList[6] = "98号汽油";

			mFuelTypeList = new int[7];
			mFuelTypeList[0] = 0;
			mFuelTypeList[1] = 90;
			mFuelTypeList[2] = 92;
			mFuelTypeList[3] = 93;
			mFuelTypeList[4] = 95;
			mFuelTypeList[5] = 97;
			mFuelTypeList[6] = 98;
		}

		// Registered only after mVehicleInfo is set, since OnVehicleStatusUpdated compares against
		// its uuid.
		OLMgrCtrl.GetCtrl().AddListener(this);

		// The three distance titles take the unit name from GetUnitTitle(this, 1) through a format
		// placeholder.
		TextView v = findViewById(R.id.vehicle_edit_cur_dist_title);
		v.setText(String.format(StaticTools.getString(this, R.string.VMVehicleEditController_DistanceTitle), StaticTools.GetUnitTitle(this,1)));
		v = findViewById(R.id.vehicle_edit_last_mis_dist_title);
		v.setText(String.format(StaticTools.getString(this, R.string.VMVehicleEditController_LastMTDistTitle), StaticTools.GetUnitTitle(this,1)));
		v = findViewById(R.id.vehicle_edit_mis_dist_interval_title);
		v.setText(String.format(StaticTools.getString(this, R.string.VMVehicleEditController_MTDistSpanTitle), StaticTools.GetUnitTitle(this,1)));

		GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
		hierarchy.setRoundingParams(roundingParams);
		hierarchy.setPlaceholderImage(R.drawable.plus_on);

		// Both read only local caches; any error inside them is printed and ignored.
		initDialogAdv(mVehicleInfo.uuid);
		initHelp();
	}

	/**
	 * Handles the two date dialog ids; any other id goes to the base class.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch(id)
		{
			case DIALOG_ID_BUY_DATE:
			{
				// 创建日期事件
				int year;
				int month;
				int day;
				// With no stored date the picker opens on today; otherwise on the stored date,
				// whose Calendar month is zero-based just as DatePickerDialog expects.
				if (mVehicleInfo.baseInfo.buyDate == null)
				{
					// The locale from getLocaleType is used only for the today case; the
					// stored-date case uses the default Calendar.
					final Calendar calendar = Calendar.getInstance(StaticTools.getLocaleType(this));
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
				}
				else
				{
					Date dt = mVehicleInfo.baseInfo.buyDate;
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dt);
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
				}
				return new DatePickerDialog(this, mVehicleBuyDatePickerLtn, year, month, day);
			}
			case DIALOG_ID_LAST_MAINTAIN_DATE:
			{
				// 创建日期事件
				int year;
				int month;
				int day;
				if (mVehicleInfo.maintainInfo.lastDate == null)
				{
					final Calendar calendar = Calendar.getInstance(StaticTools.getLocaleType(this));
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
				}
				else
				{
					Date dt = mVehicleInfo.maintainInfo.lastDate;
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dt);
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
				}
				return new DatePickerDialog(this, mLastMaintainDatePickerLtn, year, month, day);
			}
		}

		return super.onCreateDialog(id);
	}

	/**
	 * The odometer field's text for a stored totalDist. goFinish compares the field with it to
	 * tell whether the distance was edited.
	 */
	private String totalDistText(int totalDist) {
		// Integer division drops the part below a whole thousand before conversion, so a stored
		// 12345 shows as the conversion of 12; goFinish relies on comparing with exactly this
		// text.
		return Integer.toString((int) StaticTools.LenghtUnitConversion(totalDist / 1000, false));
	}

	/**
	 * Rebuilds every widget from mVehicleInfo plus live manager state; called from onCreate, from
	 * onResume when mKeepInput is false, and after device results in onActivityResult, and it
	 * overwrites any typed text.
	 */
	public void updateDataToUI(){

		OLConnectStatusContent connectStatus = new OLConnectStatusContent();
		// A local status copy drives the bound-device section; the updateConnectStatus() call at
		// the end refetches into mConnectStatus and may overwrite the status text set here.
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(mVehicleInfo.uuid, connectStatus);
		OLVehicleDeviceInfo deviceInfo = mVehicleInfo.deviceInfo;

		if (mVehicleInfo!=null || mVehicleInfo.baseInfo!=null) {
			OLEnvWarnInfo envWarnInfo = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(mVehicleInfo.baseInfo.gasKind);
			if (envWarnInfo != null && envWarnInfo.mOilPrice > 1){
				fuelUpdate.setVisibility(View.VISIBLE);
			}else {
				fuelUpdate.setVisibility(View.GONE);
			}
		}

		// The listener is replaced on each call; the payment screen gets kind 2 and the uuid under
		// the same key strings as ReqParamKindKey and ReqParamVehicleUuidKey.
		ly_payRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("ReqKeyKind", 2);
				bundle.putParcelable("ReqKeyVehicleUuid", mVehicleInfo.uuid);
				Intent intent = new Intent();
				intent.setClass(VMActivityVehicleEdit.this, VMActivityPaymentRecord.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// An empty or null plate shows the NoVehicleNumber text in the header, while the plate
		// field below still gets the raw value.
		String vehicleNo = mVehicleInfo.baseInfo.vehicleID;
		if((vehicleNo != null) && (vehicleNo.length() > 0)) {
			vehicleNo = mVehicleInfo.baseInfo.vehicleID;
		}else {
			vehicleNo = StaticTools.getString(this, R.string.NoVehicleNumber);
		}
		vehicle_id.setText(vehicleNo);
		// The purchase tip is hidden only for vehicles that IsVehicleMOBD reports true for.
		if(OLMgrCtrl.GetCtrl().mMgrUser.IsVehicleMOBD(mVehicleInfo.uuid)) {
			mTopTip.setVisibility(View.GONE);
		}else {
			mTopTip.setVisibility(View.VISIBLE);
		}

		// A valid deviceInfo selects the bound layout: settings action, status text, device
		// description and sync button; otherwise the bind action and buy button are shown and the
		// rest hidden.
		if (deviceInfo.isValid() == true)
		{
			mTVVDTitle0.setText(R.string.VehicleEditVehicleInfoDesc0_OnBinded);
			mTVVDTitle1.setText(R.string.VehicleEditVehicleInfoDesc1_OnBinded);

			mIVAction.setVisibility(View.VISIBLE);
			mIVActionAdd.setVisibility(View.INVISIBLE);
			// Status 3 picks the device1 icon and any other status device0; updateConnectStatus
			// applies the same rule.
			if (connectStatus.status == 3)
				mIVAction.setImageResource(R.drawable.vehicle_device1);
			else
				mIVAction.setImageResource(R.drawable.vehicle_device0);
			mTVAction.setText(R.string.VehicleEditVheicleInfoDeviceSetting);

			// BUTTON:购买
			mRVBuy.setVisibility(View.INVISIBLE);

			// 车辆状态
			mTVVehicleStatus.setVisibility(View.VISIBLE);
			mTVVehicleStatus.setText(StaticTools.getVehicleStatus(this, connectStatus.status));
			if (connectStatus.status == 3 &&
			OLMgrCtrl.GetCtrl().mMgrBluetooth.getTransportMode() == 1)
			{
				mTVBleBadge.setVisibility(View.VISIBLE);
			}
			else
				mTVBleBadge.setVisibility(View.GONE);

			// 设备信息
			mTVDeviceInfo.setVisibility(View.VISIBLE);
			String info;
			if (OLMgrCtrl.GetCtrl().mMgrUser.IsVehicleMOBD(mVehicleInfo.uuid))
				info = StaticTools.getString(this, R.string.DeviceOffice);
			else
				info = StaticTools.getString(this, R.string.Devicecompatible);
			// The device description follows the kind label after a full-width colon.
			info = info + "：" + deviceInfo.getDesc();
			mTVDeviceInfo.setText(info);

			// 同步
			mBtnDeviceSync.setVisibility(View.VISIBLE);
		}
		else
		{
			// Unbound layout: add icon instead of the device icon, buy button visible, status,
			// badge, device info and sync hidden.
			mTVVDTitle0.setText(R.string.VehicleEditVehicleInfoDesc0_OnUnbinded);
			mTVVDTitle1.setText(R.string.VehicleEditVehicleInfoDesc1_OnUnbinded);

			mIVAction.setVisibility(View.INVISIBLE);
			mIVActionAdd.setVisibility(View.VISIBLE);
			mTVAction.setText(R.string.VehicleEditVehicleInfoBind);
			mRVBuy.setVisibility(View.VISIBLE);
			mTVVehicleStatus.setVisibility(View.INVISIBLE);
			mTVBleBadge.setVisibility(View.GONE);
			mTVDeviceInfo.setVisibility(View.GONE);
			mBtnDeviceSync.setVisibility(View.GONE);
		}

		// Distances in the dynamic info are divided by 1000 before display, matching the scaling
		// in updateDataToData.
		OLVehicleDynaInfo vdi = mVehicleInfo.dynaInfo;
		// Used only to test for zero when deciding whether membership rows appear.
		double driveDist = vdi.driveDist/1000.0;
		int driveTime = vdi.driveTime;
		mETDistance.setText(totalDistText(vdi.totalDist));
		// Integer division before conversion, so a driveDist of 2500 shows as the conversion of 2.
		tv_mileage.setText(Integer.toString((int) StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.driveDist / 1000, false)));
		if(driveTime != 0) {
			// Example: driveTime 5400 gives Hour 1 and (1800 / 3600.0 * 10) = 5, so the widgets
			// read 1 and 5.
			int Hour = driveTime / 3600;
			// 小时的十分之一
			int Minute = (int) ((driveTime % 3600) / 3600.0 * 10);
			tv_hour.setText(Integer.toString(Hour));
			tv_minute.setText(Integer.toString(Minute));
		}else {
			tv_hour.setText(Integer.toString(0));
			tv_minute.setText(Integer.toString(0));
		}

		// A stored 0 leaves the field untouched, keeping whatever text it already had.
		float nF = mVehicleInfo.baseInfo.vehicleED;
		if (nF != 0)
			mETED.setText(Float.toString(nF));
		nF = mVehicleInfo.baseInfo.gasPrice;
		if (nF != 0)
			mETFuelPrice.setText(Float.toString(nF));

		OLVehicleBaseInfo mo = mVehicleInfo.baseInfo;
		// A vehicleType of 0 leaves the button's text as is, while the gearbox button is set even
		// for 0.
		if (mo.vehicleType != 0)
			mBtnVehicleType.setText(StaticTools.getVehicleTypeDesc(this, mo.vehicleType));

		// The fuel button shows the numeric code, matching what onActivityResult writes.
		mBtnGearBoxType.setText(StaticTools.getGearBoxContent(this, mo.gearBoxKind));

		mBtnFuelType.setText(Integer.toString(mo.gasKind));

		if (mo.buyDate != null) {
			DateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			// getYear counts from 1900, so 70 marks a date in 1970; such a date is moved to last
			// year in the working copy, and goFinish later saves that change.
			if (mo.buyDate.getYear() == 70) {
				Date date = new Date();
				int n = date.getYear() - 1;
				mo.buyDate.setYear(n);
			}
			String dateStr = d.format(mo.buyDate);
			mBtnBuyDate.setText(dateStr);
		}

		// 车牌号
		mETVehicleNo.setText(mo.vehicleID);

		// 发动机号
		mETEngineNo.setText(mo.engineID);

		// Same 1970 adjustment and formatting for the last maintenance date.
		if (mVehicleInfo.maintainInfo.lastDate != null) {
			DateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			if (mVehicleInfo.maintainInfo.lastDate.getYear() == 70) {
				Date date = new Date();
				int n = date.getYear() - 1;
				mVehicleInfo.maintainInfo.lastDate.setYear(n);
			}
			String dateStr = d.format(mVehicleInfo.maintainInfo.lastDate);
			mBtnLastMaintainDate.setText(dateStr);
		}

		int nk;
		// A stored 0 leaves the field untouched; otherwise 15000 shows as the conversion of 15,
		// the reverse of updateDataToData.
		int nkm = mVehicleInfo.maintainInfo.lastDist;
		if (nkm != 0) {
			nk = (int) StaticTools.LenghtUnitConversion(nkm / 1000, false);
			mETLastMaintainDist.setText(Integer.toString(nk));
		}

		nkm = mVehicleInfo.maintainInfo.timeSpan;
		if (nkm != 0) {
			// 2592000 is 30 * 24 * 3600, so 15552000 seconds shows as 6 months.
			mETMaintainTimeSpan.setText(Integer.toString(nkm / 2592000));
		}

		nkm = mVehicleInfo.maintainInfo.distSpan;
		if (nkm != 0) {
			nk = (int) StaticTools.LenghtUnitConversion(nkm / 1000, false);
			mETMaintainDistSpan.setText(Integer.toString(nk));
		}

		// 保养提醒
		if (mVehicleInfo.maintainInfo.isAwoked) {
			mSlidBtnMaintainTixin.setOn();
		} else {
			mSlidBtnMaintainTixin.setOff();
		}

		// 充值记录
		boolean isVip = StaticTools.checkVehicleIsVIP(mVehicleInfo.uuid);
		// The device kind is taken from the stored Bluetooth name and address rather than from
		// IsVehicleMOBD.
		OLVehicleDeviceInfo devInfo = mVehicleInfo.deviceInfo;
		boolean devIsMOBD = VMActivityVehicleDeviceSearch.isTelsanoDevice(devInfo.btName, devInfo.btAddr);
		 // Membership rows appear only when membership is switched on; otherwise every membership
		 // widget is hidden.
		 if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember == true) {

			 // With no drive time and no drive distance the payment record row is hidden.
			 if (driveTime == 0&&driveDist == 0){
				 ly_payRecord.setVisibility(View.GONE);
			 }else {
				 ly_payRecord.setVisibility(View.VISIBLE);
			 }

			 // A valid device of that kind hides the pay button and shows the active icon; a VIP
			 // vehicle shows the renewal state; otherwise the rows depend on driving data.
			 if (deviceInfo.isValid() == true && devIsMOBD){
				 payBtn.setText(StaticTools.getString(VMActivityVehicleEdit.this,R.string.string_VipRenewal));
				 payBtn.setVisibility(View.GONE);
				 GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
				 hierarchy.setPlaceholderImage(R.drawable.plus_on);
				 RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
				 roundingParams.setBorder(getResources().getColor(R.color.weakblue), 5.0f);
				 roundingParams.setRoundAsCircle(true);
				 hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
				 hierarchy.setRoundingParams(roundingParams);
				 vehicle_status.setText(StaticTools.getString(VMActivityVehicleEdit.this,R.string.string_VipDate));

			 }else if (isVip){
				 // VIP branch: if getVehicleIsDate returns the same text as string_VipDate, that
				 // text is shown and the pay button hidden; otherwise the returned text gets the
				 // "daoqi" suffix.
				 payBtn.setText(StaticTools.getString(VMActivityVehicleEdit.this,R.string.string_VipRenewal));
				 GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
				 hierarchy.setPlaceholderImage(R.drawable.plus_on);
				 RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
				 roundingParams.setBorder(getResources().getColor(R.color.weakblue), 5.0f);
				 roundingParams.setRoundAsCircle(true);
				 hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
				 hierarchy.setRoundingParams(roundingParams);
				 // The string comparison chooses between the two VIP displays, so the return value
				 // of getVehicleIsDate decides which one is used.
				 if(StaticTools.getVehicleIsDate(mVehicleInfo.uuid).equals(StaticTools.getString(VMActivityVehicleEdit.this,R.string.string_VipDate))) {
					 vehicle_status.setText(StaticTools.getVehicleIsDate(mVehicleInfo.uuid));
					 payBtn.setVisibility(View.GONE);
				 }else {
					 vehicle_status.setText(StaticTools.getVehicleIsDate(mVehicleInfo.uuid) + getResources().getString(R.string.daoqi));
				 }
			 }else {
				 // Non-VIP vehicle without driving data hides the card, both plus rows and the pay
				 // button; with driving data it shows them with the "off" icon and an
				 // overlay-colour circle.
				 if (driveTime == 0&&driveDist == 0) {
					 iv_CardAdv.setVisibility(View.GONE);
					 ry_plus1.setVisibility(View.GONE);
					 ry_plus2.setVisibility(View.GONE);
					 payBtn.setVisibility(View.GONE);
				 }else {
					 ry_plus1.setVisibility(View.VISIBLE);
					 ry_plus2.setVisibility(View.VISIBLE);
					 payBtn.setVisibility(View.VISIBLE);
					 GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
					 hierarchy.setPlaceholderImage(R.drawable.plus_off);
					 hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
					 RoundingParams roundingParams = RoundingParams.fromCornersRadius(30f);
					 roundingParams.setOverlayColor(getResources().getColor(R.color.weakblue));
					 roundingParams.setRoundAsCircle(true);
					 hierarchy.setRoundingParams(roundingParams);
					 vehicle_status.setText(StaticTools.getString(VMActivityVehicleEdit.this,R.string.string_Vipoff));

				 }
			 }
		}else {
			 // Membership switched off hides every membership widget, whatever the device or VIP
			 // state.
			 ry_plus1.setVisibility(View.GONE);
			 ry_plus2.setVisibility(View.GONE);
			 ly_payRecord.setVisibility(View.GONE);
			 iv_CardAdv.setVisibility(View.GONE);
			 payBtn.setVisibility(View.GONE);
		 }

		// 连接状态
		updateConnectStatus();
	}

	// 连接状态
	public void updateConnectStatus(){
		// The shared status object is cleared before being refilled, then handed to the private
		// overload for display.
		mConnectStatus.Clear();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(mVehicleInfo.uuid, mConnectStatus);
		updateConnectStatus(mConnectStatus);
	}

	/**
	 * A stored Bluetooth address opens device settings (REQUEST_CODE_DEVICE_INFO); without one, an
	 * already connected vehicle first needs confirmation and a disconnect via ActionThread,
	 * otherwise device search opens directly (REQUEST_CODE_DEVICE_INFO2).
	 */
	public class OnClickBtnVehicleAction implements RippleView.OnRippleCompleteListener {
		@Override
		public void onComplete(RippleView rippleView) {
			OLVehicleDeviceInfo devInfo = mVehicleInfo.deviceInfo;
			if (devInfo.btAddr != null
					&& devInfo.btAddr.length() != 0) {
				Intent intent = new Intent();
				intent.setClass(VMActivityVehicleEdit.this, VMActivityVehicleDeviceSetting.class);
				intent.putExtra("ReqParamVehicleUuidKey", mVehicleInfo.uuid);
				startActivityForResult(intent, REQUEST_CODE_DEVICE_INFO);
			}
			else
			{
				OLMgrUser m = OLMgrCtrl.GetCtrl().mMgrUser;
				// Another vehicle's live connection must be dropped before searching, so the user
				// confirms first.
				if (m.IsConnectVehicle() == true)
				{
					new AlertDialog.Builder(VMActivityVehicleEdit.this, R.style.CustomDialogTheme)
							.setTitle(R.string.app_name)
							.setMessage(getString(R.string.VehicleDeviceSearchTishi0Content))
							.setIcon(R.drawable.icon)
							.setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// The disconnect work runs on a new thread; its result comes
									// back through msgHandler.
									ActionThread actionThread = new ActionThread(0);
									actionThread.start();
								}
							})
							.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							})
							.show();
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(VMActivityVehicleEdit.this, VMActivityVehicleDeviceSearch.class);
					intent.putExtra("ReqParamVehicleUuidKey", mVehicleInfo.uuid);
					startActivityForResult(intent, REQUEST_CODE_DEVICE_INFO2);
				}
			}
		}
	}

	/**
	 * Both device codes lead onActivityResult to reload deviceInfo and refresh the widgets.
	 */
	private final static int REQUEST_CODE_DEVICE_INFO = 99;
	private final static int REQUEST_CODE_DEVICE_INFO2 = 100;
	/**
	 * Worker for the disconnect path: only actionType 0 does anything, waiting on MgrObd,
	 * disconnecting, selecting this vehicle, then posting message 0 so the search screen is
	 * started from the main thread.
	 */
	public final class ActionThread extends Thread {
		public int actionType;
		public ActionThread(int a)
		{
			actionType = a;
		}
		@Override
		public void run() {
			super.run();
			// Gives this worker thread its own Looper.
			Looper.prepare();
			OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
			if (actionType == 0)
			{
				MgrObd.instance().waitConnectedUIProcing();
				OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
				OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mVehicleInfo.uuid);
				// obtainMessage(0, null) sets what to 0, the only value MyMsgHandler acts on.
				msgHandler.obtainMessage(0, null).sendToTarget();
			}
		}
	}

	/**
	 * Static handler holding the activity weakly, so a queued message does not keep a finished
	 * screen alive; if the activity is gone, the message is dropped.
	 */
	public static class MyMsgHandler extends Handler{
		public WeakReference<VMActivityVehicleEdit> activityRef;
		public MyMsgHandler(VMActivityVehicleEdit activity){
			activityRef = new WeakReference<VMActivityVehicleEdit>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			VMActivityVehicleEdit activity = activityRef.get();
			if (activity == null){
				return;
			}
			if (msg.what == 0)
			{
				Intent intent = new Intent();
				intent.setClass(activity, VMActivityVehicleDeviceSearch.class);
				intent.putExtra("ReqParamVehicleUuidKey", activity.mVehicleInfo.uuid);
				// The search screen is started with REQUEST_CODE_DEVICE_INFO here, unlike the
				// direct path, which uses REQUEST_CODE_DEVICE_INFO2.
				activity.startActivityForResult(intent, REQUEST_CODE_DEVICE_INFO);
			}
		}
	}

	/**
	 * Built during field setup on the thread that constructs the activity, so its messages run on
	 * that thread's Looper.
	 */
	MyMsgHandler msgHandler = new MyMsgHandler(this);

	/**
	 * Opens the purchase flow with fixed tracking tags.
	 */
	public class OnClickBtnBuyDevice implements RippleView.OnRippleCompleteListener {

		@Override
		public void onComplete(RippleView rippleView) {
			StaticTools.goBuyMobd(VMActivityVehicleEdit.this,"buy","buy_mobd_vehicel");

		}
	}

	/**
	 * Static, so one dialog is shared by all instances; the latest onCreate replaces it.
	 */
	static ProgressDialog Progress;
	/**
	 * Sync needs a stored Bluetooth address; then a limited vehicle gets one buy prompt, a vehicle
	 * that is not MOBD another, a vehicle other than the selected one a toast, and only the
	 * selected MOBD vehicle reaches the sync screen.
	 */
	public class OnClickBtnDeviceSync implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OLVehicleDeviceInfo devInfo = mVehicleInfo.deviceInfo;
			if (devInfo.btAddr != null
					&& devInfo.btAddr.length() != 0) {
				// Uuids are compared through their string forms from GetUuidToString.
				String curVehicleStr = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
				String toVehicleStr = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleInfo.uuid);

				// The limited check comes first, so a vehicle that is both limited and not MOBD
				// gets the limited prompt.
				if (OLMgrCtrl.GetCtrl().mMgrUser.IsVehicleLimited(mVehicleInfo.uuid))
				{
					StaticTools.goBuyDevice(VMActivityVehicleEdit.this,R.string.VMVehicleDeviceNoMyDeviceTishi2, "buy", "vehicle_setting_sync");
				}else if(!OLMgrCtrl.GetCtrl().mMgrUser.IsVehicleMOBD(mVehicleInfo.uuid)){
					StaticTools.goBuyDevice(VMActivityVehicleEdit.this,R.string.VMVehicleDeviceNoMyMOBDTishi2, "buy", "vehicle_setting_sync");
				} else if (!curVehicleStr.equals(toVehicleStr))
				{
					StaticTools.ShowToast(R.string.syncTiShi, Toast.LENGTH_LONG);
				}
				else{
					Bundle bundle = new Bundle();
					bundle.putParcelable("ReqParamVehicleUuidKey", mVehicleInfo.uuid);
					Intent intent = new Intent();
					intent.setClass(VMActivityVehicleEdit.this, VMActivityVehicleDeviceSync.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			else
				StaticTools.ShowToast(R.string.VMVehicleDeviceNoSyncFile, Toast.LENGTH_LONG);
		}
	}

	// 车辆类型
	public class OnClickBtnVehicleType implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The result arrives under RequestCode_VehicleType with the chosen code in the
			// "vehicleType" extra.
			Intent intent = new Intent();
			intent.setClass(VMActivityVehicleEdit.this, VMActivityNewVehicleType.class);
			startActivityForResult(intent, RequestCode_VehicleType);
		}
	}

	// 变速箱类型
	public class OnClickBtnGearBox implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The menu shows the label array and returns the chosen row index in ReturnIdxKey,
			// which onActivityResult maps through mGearBoxTypeList.
			Bundle bundle = new Bundle();
			bundle.putStringArray("mMenuItems", getGearBoxTypeContentList(VMActivityVehicleEdit.this));
			Intent intent = new Intent();
			intent.setClass(VMActivityVehicleEdit.this, VMActivityMenu.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, RequestCode_GearBoxType);
			overridePendingTransition(R.anim.menu_enter,0);
		}
	}

	/**
	 * Same menu flow as the gearbox, using the fuel labels and mapping the row through
	 * mFuelTypeList.
	 */
	public class OnClickBtnFuelType implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putStringArray("mMenuItems", getFuelTypeContentList(VMActivityVehicleEdit.this));
			Intent intent = new Intent();
			intent.setClass(VMActivityVehicleEdit.this, VMActivityMenu.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, RequestCode_FuelType);
			overridePendingTransition (R.anim.menu_enter,0);
		}
	}

	/**
	 * Opens the time picker at the stored purchase date, or at a fixed default when there is no
	 * date or it formats to the same day as "1970-1-1" per isSameData; the result returns under
	 * DIALOG_ID_Begin_DATE.
	 */
	public class OnClickBtnBuyDate implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {

				Intent intent = new Intent(VMActivityVehicleEdit.this, VMActivityTimePicker2.class);

				Date dt = mVehicleInfo.baseInfo.buyDate;
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				// The date is formatted with the default-locale pattern before comparison; a null
				// date takes the default branch through the first test.
				if (mVehicleInfo.baseInfo.buyDate != null && !StaticTools.isSameData(df.format(dt),"1970-1-1")) {
					// Zeroing seconds changes the stored buyDate itself, not only the value sent.
					mVehicleInfo.baseInfo.buyDate.setSeconds(0);
					intent.putExtra("DateTime", mVehicleInfo.baseInfo.buyDate.getTime());
				}else {
					Calendar.getInstance();
					// The default is parsed from a fixed string; a parse failure is caught below
					// and no picker opens.
					intent.putExtra("DateTime", new SimpleDateFormat("yyyy-MM-dd").parse("2020-1-1").getTime());
				}

				// Any exception on this path is printed and the click does nothing else.
				startActivityForResult(intent,DIALOG_ID_Begin_DATE);

			} catch(Exception e){
				e.printStackTrace();

			}

		}
	}

	// 上次保养时间
	public class OnClickBtnLastMaintainDate implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Activity caches a dialog made by onCreateDialog, so later opens reuse it and show
			// the last picked date rather than reading lastDate again.
			showDialog(DIALOG_ID_LAST_MAINTAIN_DATE);
		}
	}

	// 保养提醒
	public class OnChangedSwitchMaintainTixin implements ControlSlidButton.OnChangedListener
	{
		@Override
		public void OnChanged(boolean CheckState, View btn) {
			// The switch writes into the working copy at once; goFinish saves it with
			// ModifyVehicleMaintainInfo.
			mVehicleInfo.maintainInfo.isAwoked = CheckState;
		}

	}

	/**
	 * Validation runs before goFinish so updateDataToData parses only text checkDataValid has
	 * accepted.
	 */
	public class OnClickBtnOK implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A non-null result is the message text; the screen stays open and nothing is saved.
			String err = getDataCheckError(VMActivityVehicleEdit.this);
			if (err != null) {
				StaticTools.ShowToast(err, Toast.LENGTH_LONG);
				return;
			}

			goFinish();
		}
	}

	/**
	 * Saves the form: copies fields into mVehicleInfo, writes base info, writes dynamic info only
	 * when the odometer changed, writes maintenance info, then finishes with RESULT_OK.
	 */
	public void goFinish() {
		// The stored odometer is captured before updateDataToData overwrites it.
		int oldt = mVehicleInfo.dynaInfo.totalDist;
		// True when the field still shows the text updateDataToUI produced, meaning the user did
		// not edit it.
		boolean distKept = mETDistance.getText().toString().equals(totalDistText(oldt));
		updateDataToData();
		// Restores the exact stored value, because the round trip loses precision: a stored 12345
		// shows "12", which would be saved as 12000 under a conversion that leaves values
		// unchanged.
		if (distKept)
			mVehicleInfo.dynaInfo.totalDist = oldt;

		// Base info is written every time, including type, gearbox, fuel, dates, plate and engine
		// number.
		OLMgrUser mgr = OLMgrCtrl.GetCtrl().mMgrUser;
		mgr.ModifyVehicleBaseInfo(mVehicleInfo.uuid, mVehicleInfo.baseInfo);
		// Only an edited odometer writes dynamic info; the other dynamic fields are reloaded from
		// the manager first, so values changed while the screen was open are kept and only
		// totalDist comes from the form.
		if (oldt != mVehicleInfo.dynaInfo.totalDist) {
			OLVehicleInfo ndi = new OLVehicleInfo();
			OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleInfo.uuid, ndi);
			int t = mVehicleInfo.dynaInfo.totalDist;
			mVehicleInfo.dynaInfo = ndi.dynaInfo;
			mVehicleInfo.dynaInfo.totalDist = t;

			OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDynaInfo(mVehicleInfo.uuid, mVehicleInfo.dynaInfo);
		}

		// Maintenance info is written last, after the odometer handling, and before the result is
		// set.
		OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleMaintainInfo(mVehicleInfo.uuid, mVehicleInfo.maintainInfo);

		setResult(RESULT_OK, null);
		VMActivityVehicleEdit.this.finish();
	}

	/**
	 * Leaves without saving; the result code depends only on mChangeConnectInfo.
	 */
	public class OnClickBtnReturn implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the flag through the static accessor, giving the same choice as
			// dispatchKeyEvent.
			if (VMActivityVehicleEdit.isConnectInfoChanged(VMActivityVehicleEdit.this))
				setResult(RESULT_OK, null);
			else
				setResult(RESULT_CANCELED, null);
			finish();
		}

	}

	/**
	 * Only the back key's down event is taken over; every other key event goes to the base class.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		// Up events and other keys fall through, so the base class never sees the back-key down
		// event.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || action != KeyEvent.ACTION_DOWN) {
			return super.dispatchKeyEvent(event);
		}
		// Back discards unsaved edits, like the left title button, and consumes the event by
		// returning true.
		if (mChangeConnectInfo)
			setResult(RESULT_OK, null);
		else
			setResult(RESULT_CANCELED, null);
		finish();
		return true;
	}

	/**
	 * The working copy, including picker choices not yet saved, is stored for the restore branch
	 * of onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "vehicleInfo" must match the one read back in onCreate.
		outState.putParcelable("vehicleInfo", mVehicleInfo);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}



	/**
	 * Hides the soft keyboard for each text field and clears the keep-screen-on flag onResume may
	 * have set.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Each field's window token is passed separately, one hide call per field.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mETED.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mETFuelPrice.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mETDistance.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mETVehicleNo.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mETEngineNo.getWindowToken(), 0);

		imm.hideSoftInputFromWindow(mETLastMaintainDist.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mETMaintainTimeSpan.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mETMaintainDistSpan.getWindowToken(), 0);

		// Cleared on each pause so the flag is active only while this screen is in front and the
		// setting allows it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every field is refilled from mVehicleInfo. Typed text is copied into mVehicleInfo only
		// in goFinish, so any unsaved typing is replaced each time the screen resumes, except
		// after returning from a picker.
		if (mKeepInput)
			mKeepInput = false;
		else
			updateDataToUI();
		// The keep-screen-on flag follows the long-light setting each time the screen resumes.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Dismisses the shared progress dialog, stops listening for global events and removes this
	 * screen from the app's activity stack.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Progress was created in onCreate; it is the static instance, shared by every instance.
		Progress.dismiss();
		OLMgrCtrl.GetCtrl().RemoveListener(this);

		VehicleMgrApp.mApp.popActivity(this);
	}

	/**
	 * Called before onResume, so the mKeepInput value set here decides whether that onResume
	 * refills the fields.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Computed for every result, including cancelled ones; device results leave it false, so
		// onResume refreshes the screen again.
		mKeepInput = requestCode == RequestCode_VehicleType || requestCode == RequestCode_GearBoxType
				|| requestCode == RequestCode_FuelType || requestCode == DIALOG_ID_Begin_DATE;
		switch(requestCode)
		{
			case REQUEST_CODE_DEVICE_INFO:
				if (resultCode == RESULT_OK)
				{
					// Only deviceInfo is taken from the freshly read record; other unsaved edits
					// in the working copy stay.
					OLVehicleInfo vi = new OLVehicleInfo();
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleInfo.uuid, vi);
					mVehicleInfo.deviceInfo = vi.deviceInfo;
					updateDataToUI();
				}
			case REQUEST_CODE_DEVICE_INFO2:
				if (resultCode == RESULT_OK)
				{
					OLVehicleInfo vi = new OLVehicleInfo();
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleInfo.uuid, vi);
					mVehicleInfo.deviceInfo = vi.deviceInfo;
					updateDataToUI();
				}
				break;
			case RequestCode_VehicleType:
				if (resultCode == RESULT_OK)
				{
					// A missing extra gives 0, which checkDataValid treats as unset.
					int n = data.getIntExtra("vehicleType", 0);
					mVehicleInfo.baseInfo.vehicleType = n;
					mBtnVehicleType.setText(StaticTools.getVehicleTypeDesc(this, n));
				}
				break;
			case RequestCode_GearBoxType:
				if (resultCode == RESULT_OK)
				{
					int n = data.getIntExtra("ReturnIdxKey", 0);
					// The menu row maps through the parallel array; for example row 9 stores
					// gearbox code 255.
					int n2 = mGearBoxTypeList[n];
					mVehicleInfo.baseInfo.gearBoxKind = n2;
					mBtnGearBoxType.setText(StaticTools.getGearBoxContent(this, n2));
				}
				break;
			case RequestCode_FuelType:
				if (resultCode == RESULT_OK)
				{
					int n = data.getIntExtra("ReturnIdxKey", 0);
					// The row maps to a code from the set chosen in onCreate; for example row 2
					// stores 92 in the non-language-1 set.
					int n2 = mFuelTypeList[n];
					mVehicleInfo.baseInfo.gasKind = n2;
					mBtnFuelType.setText(Integer.toString(n2));
				}
				break;
			case DIALOG_ID_Begin_DATE:
				if (resultCode == RESULT_OK){
					// A missing extra gives 0 milliseconds, which is earlier than now and so is
					// accepted.
					long timeLong = data.getLongExtra("picked_time", 0);
					Date dt = new Date();
					Date mdt = new Date(timeLong);
					mdt.setSeconds(0);
					// Seconds are zeroed before the check; only a moment earlier than now is
					// stored, otherwise a toast appears and buyDate stays as it was.
					if(mdt.getTime() < dt.getTime()){
						mVehicleInfo.baseInfo.buyDate = mdt;
						String content = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(this)).format(mVehicleInfo.baseInfo.buyDate);
						mBtnBuyDate.setText(content);
					}else {
						StaticTools.ShowToast(R.string.regTourTimeWarn, Toast.LENGTH_SHORT);
					}

				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}


	/**
	 * Shows the help banner from mBindHelpCache when its "isShow_cn" flag passes
	 * isAllianceAdCacheShowEnabled and an index is cached; any exception is printed and ignored.
	 */
	private void initHelp(){
		try {
			StaticTools.getRegionType(this);

			// Keys use the "_cn" tag whichever cache name onCreate chose.
			if (StaticTools.isAllianceAdCacheShowEnabled(mBindHelpCache.getAsString("isShow"+"_cn"))){
				Integer idx_cn = (Integer) mBindHelpCache.getAsObject("idx"+"_cn");
				if (idx_cn != null){
					// The cached index is only used as a presence check; entry 0 is read whatever
					// it holds.
					idx_cn = 0;
					final Integer showType2 = (Integer) mBindHelpCache.getAsObject("showType"+ "_cn" + idx_cn);
					final String url = mBindHelpCache.getAsString("url_action"+ "_cn" + idx_cn);
					final String webTitle2 = mBindHelpCache.getAsString("webTittle"+ "_cn" + idx_cn);
					String picUrl = mBindHelpCache.getAsString("url_pic"+ "_cn" + idx_cn);

					// An empty picture URL shows the bundled bind_help image instead of loading a
					// remote one.
					Uri uri = Uri.parse(picUrl);
					if (!picUrl.equals("")) {
						iv_activity.setImageURI(uri);
					}else {
						iv_activity.setImageDrawable(getResources().getDrawable(R.drawable.bind_help));
					}
					ly_activity.setVisibility(View.VISIBLE);
					ly_activity.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip","menu_into_shop");
							// showType2 picks the click action: 1 opens the in-app web screen with
							// a title, 0 and 3 start ACTION_VIEW on the URL (3 catches a launch
							// failure), 2 opens membership for the selected vehicle when logged
							// in, 4 opens a mini program.
							if (showType2 == 1){
								Intent intent = new Intent();
								intent.setClass(VMActivityVehicleEdit.this, VMActivityMgrAdv.class);
								intent.putExtra("webTittle", webTitle2);
								intent.putExtra("url",url);
								startActivity(intent);
							}else if (showType2 == 0){

								String _url = url;
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri httpUri = Uri.parse(_url);
								intent.setData(httpUri);
								startActivity(intent);

							}else if (showType2 == 2){
								// When not logged in, type 2 does nothing beyond the click event.
								if (OLMgrCtrl.GetCtrl().IsLogined()){
									Bundle bundle = new Bundle();
									bundle.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
									Intent intent = new Intent();
									intent.setClass(VMActivityVehicleEdit.this, VMActivityMumberType.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}else if (showType2 == 3){
								String _url = url;
								Uri httpUri = Uri.parse(_url);
								Intent intent = new Intent("android.intent.action.VIEW", httpUri);
								try {
									startActivity(intent);
								}catch (Exception e){
									e.printStackTrace();
								}
							}else if (showType2 == 4){
								String _url = url;

								final IWXAPI msgApi;
								msgApi = WXAPIFactory.createWXAPI(VMActivityVehicleEdit.this, "YOUR_WECHAT_APP_ID", false);

								_url.indexOf("&AppletsId=");
								// customKey starts as everything after "?productId=" up to the end
								// of the URL.
								String customKey = _url.substring(_url.indexOf("?productId=")+"?productId=".length(),_url.length());//转化后的ID
								String gh_Id = "YOUR_MINI_PROGRAM_ID"; //默认的小程序Id

								// With an '&', gh_Id is the text after "&AppletsId=", the path is
								// everything before it, and customKey stops at the first '&'; for
								// "p?productId=42&AppletsId=abc" that gives customKey "42", gh_Id
								// "abc", path "p?productId=42".
								int andIdx = _url.indexOf("&");
								if (andIdx != -1){ // 判断有没有自定义id
									gh_Id = _url.substring(_url.indexOf("&AppletsId=")+"&AppletsId=".length(),_url.length());
									String path = _url.substring(0,_url.indexOf("&AppletsId="));//小程序路径
									customKey = _url.substring(_url.indexOf("?productId=")+"?productId=".length(),andIdx);
									_url = path;
								}

								// The product click is reported before the mini program request is
								// sent.
								ProductClickItem item = new ProductClickItem();
								item.setProductId(customKey);
								item.setAppletsId(gh_Id);
								OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click",item);
								// The release build of the mini program is opened at the parsed
								// path.
								WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
								req.userName = gh_Id; // 小程序原始id
								req.path = _url;                  //拉起小程序页面的可带参路径
								req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
								msgApi.sendReq(req);
							}

						}
					});
				}
			}else {
				ly_activity.setVisibility(View.GONE);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	// 车辆状态
	private void updateConnectStatus(OLConnectStatusContent status) {
		// A vehicle that is not connected shows the VehicleStatus0 text and hides the badge,
		// leaving icon and action text unchanged.
		boolean isConnectVehicle = OLMgrCtrl.GetCtrl().mMgrUser.IsConnectVehicle(mVehicleInfo.uuid);
		if (isConnectVehicle == false)
		{
			mTVVehicleStatus.setText(StaticTools.getString(this, R.string.VehicleStatus0));
			mTVBleBadge.setVisibility(View.GONE);
			return;
		}

		// Connected vehicle: the icon follows status 3 as in updateDataToUI, and the action text
		// is the device-settings label.
		if (status.status == 3) {
			mIVAction.setImageResource(R.drawable.vehicle_device1);
		}else {
			mIVAction.setImageResource(R.drawable.vehicle_device0);
		}

		mTVAction.setText(R.string.VehicleEditVheicleInfoDeviceSetting);

		// Status 0 gets the VehicleStatus1 text; any other value is described by getVehicleStatus.
		if (status.status == 0)
			mTVVehicleStatus.setText(StaticTools.getString(this, R.string.VehicleStatus1));
		else
			mTVVehicleStatus.setText(StaticTools.getVehicleStatus(this, status.status));

		// BLE徽标
		if (status.status == 3 &&
				OLMgrCtrl.GetCtrl().mMgrBluetooth.getTransportMode() == 1)
		{
			mTVBleBadge.setVisibility(View.VISIBLE);
		}
		else
			mTVBleBadge.setVisibility(View.GONE);
	}


	/**
	 * Builds the ad card from the "vehicle_detail" cache: sets the ad-source weights, appends
	 * query parameters to the cached action URL, stores adInfo, then either shows the cached image
	 * card or loads a web banner. Any exception is printed and stops the method.
	 */
	private void initDialogAdv(OLUuid vi) {
		try {

			StaticTools.getRegionType(this);
			// The tag is fixed to "_cn", so the same cache keys are read for every region.
			String mTag = "_cn";
			mIsShow = mCardCache.getAsString("isShow"+mTag);
			if (mIsShow != null) {

				Integer idx_cn = (Integer) mCardCache.getAsObject("idx"+mTag);
				Integer cartCount = (Integer) mCardCache.getAsObject("count"+mTag);
				// Entry 0 is read whatever the cached index and count hold.
				Integer idx2 = 0;

				String picUrl = mCardCache.getAsString("url_pic"+mTag+idx2);
				String action = mCardCache.getAsString("url_action"+mTag+idx2);
				Integer vTimer = (Integer) mCardCache.getAsObject("url_params"+mTag+"_count"+idx2);

				// Third-party settings are read only when the mdtt key exists; if one of the first
				// four values is missing or not a number, parseInt throws and the outer catch
				// skips the rest of the method.
				if (mCardCache.getAsString("url_ThirdAd_mdtt"+mTag) != null){

					Integer thirdAd_baidu;
					Integer thirdAd_gdt;
					Integer thirdAd_csj;
					Integer thirdAd_mdtt;
					Integer thirdAd_admob_official;
					String ad_webview_baner_baidu;
					String ad_webview_baner_gdt;
					String ad_webview_baner_csj;
					String ad_webview_baner_admob_official;
					String ad_webview_baner_admob_google;

					thirdAd_baidu = Integer.parseInt(mCardCache.getAsString("url_ThirdAd_baidu"+mTag));
					thirdAd_gdt = Integer.parseInt(mCardCache.getAsString("url_ThirdAd_gdt"+mTag));
					thirdAd_csj = Integer.parseInt(mCardCache.getAsString("url_ThirdAd_csj"+mTag));
					thirdAd_mdtt = Integer.parseInt(mCardCache.getAsString("url_ThirdAd_mdtt"+mTag));
					// A missing value here defaults to "1" instead of throwing.
					thirdAd_admob_official = Integer.parseInt((mCardCache.getAsString("url_ThirdAd_admob_official"+mTag) != null)? mCardCache.getAsString("url_ThirdAd_admob_official"+mTag) : "1");
					Integer.parseInt((mCardCache.getAsString("url_ThirdAd_admob_google"+mTag) != null)? mCardCache.getAsString("url_ThirdAd_admob_google"+mTag) : "1");

					ad_webview_baner_baidu = mCardCache.getAsString("url_ThirdAd_baidu_adspace"+mTag);
					ad_webview_baner_gdt = mCardCache.getAsString("url_ThirdAd_gdt_adspace"+mTag);
					ad_webview_baner_csj = mCardCache.getAsString("url_ThirdAd_csj_adspace"+mTag);
					ad_webview_baner_admob_official = mCardCache.getAsString("url_ThirdAd_admob_official_adspace"+mTag);
					ad_webview_baner_admob_google = mCardCache.getAsString("url_ThirdAd_admob_google_adspace"+mTag);


					// The weights string is "name:weight" pairs joined by commas; region 0 lists
					// four sources, while other regions list mdtt alone, or mdtt plus the official
					// source when that ad space is cached, for example "mdtt:2".
					if (StaticTools.getRegionType(this) == 0){ // 国内项目
						Config.INSTANCE.setWebViewAdConfig("mdtt:"+thirdAd_mdtt+","+"baidu:"+thirdAd_baidu+","+"gdt:"+thirdAd_gdt+","+"csj:"+thirdAd_csj);
					}else {
						if (ad_webview_baner_admob_official != null){
							Config.INSTANCE.setWebViewAdConfig("mdtt:"+thirdAd_mdtt+","+"admob_official:"+thirdAd_admob_official);
						}else {
							Config.INSTANCE.setWebViewAdConfig("mdtt:"+thirdAd_mdtt);
						}
					}
					BaseLoadAD.setConfig("ad_webview_banner",
							ad_webview_baner_baidu,
							ad_webview_baner_gdt,
							ad_webview_baner_csj,
							ad_webview_baner_admob_official,
							ad_webview_baner_admob_google);

				}else {
					// Without third-party settings only mdtt carries weight 1, and every other
					// source gets 0.
					Config.INSTANCE.setWebViewAdConfig("mdtt:"+1+","+"baidu:"+0+","+"gdt:"+0+","+"csj:"+0);

				}


				// A missing parameter count means no parameters are appended.
				if (vTimer == null) {
					vTimer = 0;
				}
				// Parameters are appended only for a logged-in user; each one starts with '?'
				// while the URL has none and with '&' after that, so "page" with user_name then
				// city becomes "page?user_name=A&city=C".
				if (OLMgrCtrl.GetCtrl().IsLogined()) {
					OLVehicleInfo vehicleInfo_1 = new OLVehicleInfo();
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vi, vehicleInfo_1);
					for (int i = 0; i < vTimer; i++) {
						// Parameter names are cached under keys that start with the entry index,
						// for example "0url_params_cn1".
						String k = mCardCache.getAsString(idx2 + "url_params"+mTag+i);
						String params = ""; // 需要拼接的参数
						if (k.equals("user_name")){ // 拼接用户名
							if (action.indexOf("?") == -1){
								params = "?";
							}else {
								params = "&";
							}
							params += "user_name";
							params += "=";
							params += OLMgrCtrl.GetCtrl().GetCurAccount();
							action += params;

						}else if (k.equals("vehicle_uuid")){ // 拼接车辆uuid
							if (action.indexOf("?") == -1){
								params = "?";
							}else {
								params = "&";
							}

							params += "vehicle_uuid";
							params += "=";
							params += StaticTools.getCurrentVehicleuuid(); // 显示的车的uuid
							action += params;

						}else if (k.equals("device_type")){ // 拼接设备类型
							// device_type is "official" or "unofficial" according to
							// checkVehicleIsofficial for the uuid passed in.
							boolean dType = StaticTools.checkVehicleIsofficial(vi);
							if (dType){
								if (action.indexOf("?") == -1){
									params = "?";
								}else {
									params = "&";
								}
								params += "device_type";
								params += "=";
								params += "official";
								action += params;
							}else {
								if (action.indexOf("?") == -1){
									params = "?";
								}else {
									params = "&";
								}
								params += "device_type";
								params += "=";
								params += "unofficial";
								action += params;
							}

						}else if (k.equals("city")){ // 拼接城市

							// The city code comes from the environment info for the vehicle's fuel
							// kind, read from a fresh copy of the stored vehicle.
							int gas = vehicleInfo_1.baseInfo.gasKind;
							String cityCode = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(gas).mRegionCode;
							if (action.indexOf("?") == -1){
								params = "?";
							}else {
								params = "&";
							}
							params += "city";
							params += "=";
							params += cityCode;
							action += params;

						}else if (k.equals("oil_type")){ // 拼接油号

							// oil_type is taken from getVehicleOilType for the uuid passed in, and
							// is appended as a number.
							int oilType = StaticTools.getVehicleOilType(vi);
							if (action.indexOf("?") == -1){
								params = "?";
							}else {
								params = "&";
							}
							params += "oil_type";
							params += "=";
							params += oilType;
							action += params;

						}
					}

				}
				// Index 0 is written back, so the next read finds entry 0 again.
				mCardCache.put("idx"+mTag,idx2);

				// adInfo is replaced only for a non-empty action while the SDK is not
				// uninitializing; otherwise the static keeps its earlier value.
				if (!"".equals(action) && !SDKVehicleMgr.isUniniting()) {
					adInfo = new AdInfo();
					adInfo.setUrl(action);
				}

				// The card or banner appears only when the cached flag allows it and adInfo
				// exists.
				if (StaticTools.isAllianceAdCacheShowEnabled(mIsShow) && adInfo != null) {
					final String url = action;

					final String webTitle = mCardCache.getAsString("webTittle"+"_cn"+idx2); // 广告的标题

					// 三方广告sdk处理
					AdNameType lastAdName = AdRandomUtil.INSTANCE.getRandomAdName(Config.INSTANCE.getWebViewAdConfig());
					lastAdName.toString();

					// The weights from setWebViewAdConfig decide the source at random: MOBD shows
					// the cached image card and hides the banner container; any other result loads
					// the web banner and hides the card.
					if (lastAdName == AdNameType.MOBD){
						Uri uri = Uri.parse(picUrl);
						iv_CardAdv.setImageURI(uri);
						// The cached showType picks the click action with the same numbering as in
						// initHelp: 1 in-app web, 0 and 3 ACTION_VIEW, 2 membership when logged
						// in, 4 mini program.
						final int showType = (Integer) mCardCache.getAsObject("showType"+"_cn"+idx2); // 1、内部跳转；0、系统浏览器跳转；2、跳转要求登录

						iv_CardAdv.setVisibility(View.VISIBLE);
						iv_CardAdv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","ad_vehicel_top");
								// The ad click event is sent before the action runs, whatever the
								// type.
								if (showType == 1){
									Intent intent = new Intent();
									intent.setClass(VMActivityVehicleEdit.this, VMActivityMgrAdv.class);
									intent.putExtra("url",url);
									intent.putExtra("webTittle", webTitle);
									startActivity(intent);
								}else if(showType == 0){
									String _url = url;
									Intent intent = new Intent(Intent.ACTION_VIEW);
									Uri httpUri = Uri.parse(_url);
									intent.setData(httpUri);
									startActivity(intent);
								}else if (showType == 2){
									if (OLMgrCtrl.GetCtrl().IsLogined()){
										Bundle bundle = new Bundle();
										bundle.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
										Intent intent = new Intent();
										intent.setClass(VMActivityVehicleEdit.this, VMActivityMumberType.class);
										intent.putExtras(bundle);
										startActivity(intent);
									}

								}else if (showType == 3){
									String _url = url;
									Uri httpUri = Uri.parse(_url);
									Intent intent = new Intent("android.intent.action.VIEW", httpUri);
									try {
										startActivity(intent);
									}catch (Exception e){
										e.printStackTrace();
									}
								} else if (showType == 4) {

									String _url = url;

									final IWXAPI msgApi;
									msgApi = WXAPIFactory.createWXAPI(VMActivityVehicleEdit.this, "YOUR_WECHAT_APP_ID", false);

									_url.indexOf("&AppletsId=");
									String customKey = _url.substring(_url.indexOf("?productId=")+"?productId=".length(),_url.length());//转化后的ID
									String gh_Id = "YOUR_MINI_PROGRAM_ID"; //默认的小程序Id

									if (_url.indexOf("&")!= -1){ // 判断有没有自定义id
										gh_Id = _url.substring(_url.indexOf("&AppletsId=")+"&AppletsId=".length(),_url.length());
										String path = _url.substring(0,_url.indexOf("&AppletsId="));//小程序路径
										customKey = _url.substring(_url.indexOf("?productId=")+"?productId=".length(),_url.indexOf("&"));
										_url = path;
									}

									ProductClickItem item = new ProductClickItem();
									item.setProductId(customKey);
									item.setAppletsId(gh_Id);
									OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click",item);
									WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
									req.userName = gh_Id; // 小程序原始id
									req.path = _url;                  //拉起小程序页面的可带参路径
									req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
									msgApi.sendReq(req);

								}
							}
						});

						// The banner container is hidden whenever the image card is used.
						mFlAdBannerContainer.setVisibility(View.GONE);
					}else {

						// The banner is loaded into the container under the "ad_webview_banner"
						// config set earlier by BaseLoadAD.setConfig.
						mFlAdBannerContainer.setVisibility(View.VISIBLE);
						BaseLoadAD.webViewBanner2(this,"ad_webview_banner",mFlAdBannerContainer);

						// The container is made visible again after 1000 ms; the Handler is bound
						// to the thread running initDialogAdv.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mFlAdBannerContainer.setVisibility(View.VISIBLE);
							}
						}, 1000);
						iv_CardAdv.setVisibility(View.GONE);

					}
				}else {
					// A disabled flag or a missing adInfo hides the card; the banner container is
					// left as it was.
					iv_CardAdv.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
