/*
 * Shows the membership detail screen for one vehicle: its plate number, membership state, driven
 * distance and driving time, and two advert images built from ACache entries. onCreate reads the
 * intent extras, loads the vehicle record from the OLMgrCtrl user manager and evaluates the
 * device-search check on the paired Bluetooth device. It then calls buildView, which reads uuid,
 * isOBD, LimitString and mVehicleInfo, so those must already be set. When logged in, onResume and
 * OnUserOnline reload the vehicle record and rebuild both adverts; each advert's cached action URL
 * gets query parameters appended. The activity is registered as a global listener only from
 * onResume until onPause.
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.model.ProductClickItem;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.telsano.vehiclemgrui.view.SimpleDraweeViewFix;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

public class VMActivityMumberDetail extends BaseActivity implements
		IOLGobalDelegate {
	private ControlTitleView mNaviBar;
	RelativeLayout ry_plus1;
	SimpleDraweeViewFix iv_Plus;
	TextView vehicle_id;
	TextView vehicle_status;
	TextView tv_mileage;
	TextView tv_hour;
	TextView tv_minute;
	private ACache mCardCache;
	private ACache mDiagCache;
	private OLVehicleInfo mVehicleInfo;

	/**
	 * Boxed flag from the device-search check; buildView unboxes it, so onCreate assigns it before
	 * calling buildView.
	 */
	Boolean isOBD;
	SimpleDraweeView iv_CardAdv;
	/**
	 * Limit text from the member control; buildView expands literal backslash-n pairs in it into
	 * paragraph breaks.
	 */
	private String LimitString = "";
	private LinearLayout paymumber;
	private LinearLayout buy_devices;
	private TextView tv_protocol;


	/**
	 * Value of the "isVIPType" extra; 0 makes the pay row close this screen, and any other value
	 * makes it open the membership type picker.
	 */
	private int kind = 0;

	/**
	 * Static accessor the anonymous click listener in buildView uses to read kind.
	 */
	public static int getKind(VMActivityMumberDetail activity) {
		return activity.kind;
	}

	/**
	 * Vehicle shown here: the currently selected vehicle when openType is "scheme", otherwise the
	 * "uuid" parcelable extra.
	 */
	private OLUuid uuid;

	public static OLUuid getUuid(VMActivityMumberDetail activity) {
		return activity.uuid;
	}

	private TextView textView2;
	private TextView line1;

	/**
	 * Fills the views from fields set in onCreate; tv_mileage, tv_hour and tv_minute are looked up
	 * in onCreate, so this must run after them.
	 */
	private void buildView() {
		mNaviBar = (ControlTitleView) this.findViewById(R.id.ctv_navibar);
		ry_plus1 = (RelativeLayout) findViewById(R.id.ry_plus1);
		iv_Plus = (SimpleDraweeViewFix) findViewById(R.id.iv_Plus);
		// A 30 px corner radius is set first, but setRoundAsCircle then makes the image a circle
		// with a 5 px weakblue border.
		RoundingParams roundingParams = RoundingParams.fromCornersRadius(30f);
		roundingParams.setBorder(getResources().getColor(R.color.weakblue), 5);
		roundingParams.setRoundAsCircle(true);
		iv_Plus.getHierarchy().setRoundingParams(roundingParams);

		vehicle_id = (TextView) findViewById(R.id.vehicle_id);
		vehicle_status = (TextView) findViewById(R.id.vehicle_status);

		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		paymumber = (LinearLayout) findViewById(R.id.paymumber_ly);
		buy_devices = (LinearLayout)findViewById(R.id.buy_devices);
		textView2= (TextView)findViewById(R.id.textView2);
		line1= (TextView)findViewById(R.id.line1);

		// NoDoubleClickListener ignores rapid repeat taps, so a double tap cannot start the type
		// picker twice.
		paymumber.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(getKind(VMActivityMumberDetail.this)==0){
					finish();
				}else{
					Bundle bundle = new Bundle();
					bundle.putParcelable("uuid", getUuid(VMActivityMumberDetail.this));
					Intent intent = new Intent();
					intent.setClass(VMActivityMumberDetail.this, VMActivityMumberType.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		buy_devices.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				StaticTools.goBuyMobd(VMActivityMumberDetail.this,"buy","buy_mobd_vip_detail");
			}
		});

		// Either a permanent membership or a device that passes the device-search check hides the
		// pay and buy rows and their divider; the two checks are independent.
		if (uuid != null && StaticTools.checkVIPisPermanent(uuid)) {
			paymumber.setVisibility(View.GONE);
			buy_devices.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		if(isOBD){
			paymumber.setVisibility(View.GONE);
			buy_devices.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		// Replaces the two-character sequence backslash-n with two real newlines, so "A\nB" shows
		// as A, a blank line, then B.
		textView2.setText(LimitString.replace("\\n","\n\n"));

		roundingParams.setRoundAsCircle(true);
		iv_Plus.getHierarchy().setRoundingParams(roundingParams);

		// 显示车牌号
		String vehicleID = mVehicleInfo.baseInfo.vehicleID;
		// A null or empty plate falls back to the NoVehicleNumber string resource.
		if (vehicleID == null || vehicleID.length() <= 0) {
			vehicleID = StaticTools.getString(this, R.string.NoVehicleNumber);
		} else {
			vehicleID = mVehicleInfo.baseInfo.vehicleID;
		}
		vehicle_id.setText(vehicleID);

		// Three-way choice: a valid, matching device shows plus_on with the VipDate label whatever
		// isVip says; otherwise a member shows plus_on with the expiry date; otherwise plus_off
		// with the non-member label.
		boolean isVip = StaticTools.checkVehicleIsVIP(mVehicleInfo.uuid);
		OLVehicleDeviceInfo deviceInfo = mVehicleInfo.deviceInfo;
		boolean isMobdio = ((VMActivityVehicleDeviceSearch
				.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr)));

		if (mVehicleInfo.deviceInfo.isValid() && isMobdio) {
			GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
			roundingParams.setBorder(getResources().getColor(R.color.weakblue),
					5);
			roundingParams.setRoundAsCircle(true);
			hierarchy.setRoundingParams(roundingParams);
			hierarchy.setPlaceholderImage(R.drawable.plus_on);
			vehicle_status.setText(StaticTools.getString(this,
					R.string.string_VipDate));
		} else if (isVip) {
			GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
			roundingParams.setBorder(getResources().getColor(R.color.weakblue),
					5);
			roundingParams.setRoundAsCircle(true);
			hierarchy.setRoundingParams(roundingParams);
			hierarchy.setPlaceholderImage(R.drawable.plus_on);
			// getVehicleIsDate is called up to three times; only when it returns the fixed
			// permanent marker is the text shown bare, otherwise the expiry suffix is appended.
			if (StaticTools.getVehicleIsDate(mVehicleInfo.uuid).equals("永久")) {
				vehicle_status.setText(StaticTools.getVehicleIsDate(mVehicleInfo.uuid));

			} else {
				vehicle_status.setText(StaticTools.getVehicleIsDate(mVehicleInfo.uuid)+"到期");
			}

		} else {
			ry_plus1.setVisibility(View.VISIBLE);
			GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
			hierarchy.setPlaceholderImage(R.drawable.plus_off);
			// The overlay colour fills the area outside the circle with weakblue instead of
			// leaving it transparent.
			roundingParams
					.setOverlayColor(getResources().getColor(R.color.weakblue));
			roundingParams.setRoundAsCircle(true);
			hierarchy.setRoundingParams(roundingParams);
			vehicle_status.setText(StaticTools.getString(this,
					R.string.string_Vipoff));
		}

		OLVehicleDynaInfo dynInfo = mVehicleInfo.dynaInfo;
		// 驾驶时间
		int drivetime = dynInfo.driveTime;
		// 行驶里程
		int driveDist = dynInfo.driveDist;
		// Integer division drops the remainder before the unit conversion, so a driveDist of 12345
		// becomes 12 and then goes to LenghtUnitConversion.
		int curSpeed = (int) StaticTools
				.LenghtUnitConversion(driveDist / 1000, false);
		// 显示公里数
		tv_mileage.setText(Integer.toString(curSpeed));

		if (drivetime != 0) {
			// With drivetime 5400: hour is 1 and the remainder 1800 gives 1800/3600*10 = 5, so 1
			// and 5 are shown. With 7199, 3599 gives 9.997, which truncates to 9, not 10.
			int hour = drivetime / 3600;
			// 不足一小时的部分换算为十分之一小时
			int min = (int) ((drivetime % 3600) / 3600.0 * 10.0);
			tv_hour.setText(Integer.toString(hour));
			tv_minute.setText(Integer.toString(min));
		} else {
			tv_hour.setText(Integer.toString(0));
			tv_minute.setText(Integer.toString(0));
		}

	}

	/**
	 * Back button handler set on the title bar in buildView.
	 */
	public class OnClickBtnReturn implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Handler for the protocol text: language type 0 gets the first page, 2 gets the second, and
	 * any other value the third, all opened in VMActivityMgrAdv.
	 */
	public class OnClickBtnUser implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(VMActivityMumberDetail.this, VMActivityMgrAdv.class);
			if(StaticTools.getLanguageType(VMActivityMumberDetail.this)==0) {
				intent.putExtra("url", "https://www.vendor.example/membership.html");
			}else if(StaticTools.getLanguageType(VMActivityMumberDetail.this)==2) {
				intent.putExtra("url", "https://www.vendor.example/membership_tw.html");
			}else {
				intent.putExtra("url", "https://www.vendor.example/membership_en.html");
			}
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app keeps a stack of open activities; popActivity in onDestroy balances this push.
		VehicleMgrApp.mApp.pushActivity(this);
		setContentView(R.layout.activity_mumber_detail);
		iv_CardAdv = (SimpleDraweeView) this.findViewById(R.id.iv_CardAdv);
		iv_adv = (SimpleDraweeView) this.findViewById(R.id.iv_adv);
		tv_mileage=(TextView)findViewById(R.id.tv_mileage);
		tv_minute=(TextView)findViewById(R.id.tv_minute);
		tv_hour=(TextView)findViewById(R.id.tv_hour);

		iv_CardAdv.setVisibility(View.GONE);

		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		String PlusProtocol = getResources().getString(R.string.Protocol_PLUS);
		String Protocol = getResources().getString(R.string.Protocol_PLUS2);

		// The span starts after the joining space and ends at
		// PlusProtocol.length()+Protocol.length()+1, which is the full length. With "AB" and "CDE"
		// the text is 6 chars and the span 3..6 colours all of "CDE".
		SpannableStringBuilder builder = new SpannableStringBuilder(PlusProtocol + " " + Protocol);
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#6D97D8"));
		builder.setSpan(greenSpan, PlusProtocol.length() + 1, (PlusProtocol + Protocol + "1").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_protocol.setText(builder);

		tv_protocol.setOnClickListener(new VMActivityMumberDetail.OnClickBtnUser());

		LimitString=OLMgrCtrl.GetCtrl().mMgrMemberCtrl.VipLimitDesc;

		// Both cache names must match what the advert download code writes; the readme cache is
		// chosen by language, 0 using the first name and any other value the second.
		mCardCache = ACache.get(this, "vip_list_ad");

		if (StaticTools.getCurLang(this) == 0) {
			mDiagCache = ACache.get(VMActivityMumberDetail.this, "plus_readme");
		} else {
			mDiagCache = ACache.get(VMActivityMumberDetail.this, "plus_readme_en");
		}

		// 接收参数
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is missing, which buildView treats as closing the
		// screen on the pay row.
		kind = bundle.getInt("isVIPType");
		// 相对车辆的标识
		mOpenType = bundle.getString("openType", "");
		// getString with a default returns "" for a missing key, so equals never runs on null.
		if (mOpenType.equals("scheme"))
			uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		else
			uuid = bundle.getParcelable("uuid");

		// GetVehicleInfoById fills the passed object in place rather than returning a record.
		mVehicleInfo = new OLVehicleInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, mVehicleInfo);
		String strVehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleInfo.uuid);

		OLVehicleDeviceInfo deviceInfo = mVehicleInfo.deviceInfo;
		 // Must be computed before buildView, which unboxes isOBD.
		 isOBD = ((VMActivityVehicleDeviceSearch
				.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr)));
		buildView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the listener here pairs with AddListener in onResume, so global callbacks such
		// as OnUserOnline arrive only while the screen is in the foreground.
		OLMgrCtrl.GetCtrl().RemoveListener(this);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onResume() {
		super.onResume();
		OLMgrCtrl.GetCtrl().AddListener(this);
		// The keep-screen-on flag is added only when that setting is on, and onPause always clears
		// it.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Each resume while logged in reloads the vehicle record and rebuilds both adverts from
		// the current cache contents.
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			mVehicleInfo = new OLVehicleInfo();
			OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, mVehicleInfo);
			String strVehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleInfo.uuid);

			OLVehicleDeviceInfo deviceInfo = mVehicleInfo.deviceInfo;
			isOBD = (VMActivityVehicleDeviceSearch
					.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr));

			initDialogAdv(mVehicleInfo.uuid);
			initPlusDialogAdv(mVehicleInfo.uuid);
		}
	}

	/**
	 * Last "isShow_cn" value read from the card cache; static, so it is shared by every instance
	 * of this activity.
	 */
	public static String mIsShow;

	/**
	 * Returns without change when "isShow_cn" is absent; any exception, such as a missing showType
	 * entry failing to unbox, is caught and printed, leaving iv_CardAdv as it was.
	 */
	private void initDialogAdv(OLUuid uuid1) {
		try {
			int country = StaticTools.getRegionType(this);
			mIsShow = mCardCache.getAsString("isShow_cn");
			if (mIsShow != null) {
				Integer idx = (Integer) mCardCache.getAsObject("idx_cn");
				String strValue = idx + "";
				Integer count = (Integer) mCardCache.getAsObject("count_cn");
				// showType is read from the slot named by the stored idx before idx is forced to
				// 0, so the click behaviour and the content can come from different slots.
				final int showType = (Integer) mCardCache.getAsObject("showType_cn" + idx);
				strValue = idx + "";
				// 展示内容始终取第0条
				idx = 0;
				String strPIC = mCardCache.getAsString("url_pic_cn" + idx);
				;
				String strURL = mCardCache.getAsString("url_action_cn" + idx);
				;
				Integer NumParam = (Integer) mCardCache.getAsObject("url_params_cn_count" + idx);
				;
				if (NumParam == null)
					NumParam = 0;
				if (OLMgrCtrl.GetCtrl().IsLogined()) {
					OLVehicleInfo vehInfo = new OLVehicleInfo();
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid1, vehInfo);
					String strParam;
					String strValues;
					// Each named parameter is appended with "?" if the URL has none yet and "&"
					// after that: "a" with user_name then oil_type becomes
					// "a?user_name=x&oil_type=3". Names outside the five handled ones are skipped.
					for (int NIndex = 0; NIndex < NumParam; NIndex++) {
						strParam = mCardCache.getAsString(idx + "url_params_cn" + NIndex);
						if (strParam.equals("user_name")) {
							String separator = strURL.indexOf("?") != -1 ? "&" : "?";
							strURL += separator + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
						} else if (strParam.equals("vehicle_uuid")) {
							String separator = strURL.indexOf("?") != -1 ? "&" : "?";
							strURL += separator + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
						} else if (strParam.equals("device_type")) {
							if (StaticTools.checkVehicleIsofficial(uuid1)) {
								String separator = strURL.indexOf("?") != -1 ? "&" : "?";
								strURL += separator + "device_type=official";
							} else {
								String separator = strURL.indexOf("?") != -1 ? "&" : "?";
								strURL += separator + "device_type=unofficial";
							}
						} else if (strParam.equals("city")) {
							String opt = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehInfo.baseInfo.gasKind).mRegionCode;
							String separator = strURL.indexOf("?") != -1 ? "&" : "?";
							strURL += separator + "city=" + opt;
						} else if (strParam.equals("oil_type")) {
							int oil = StaticTools.getVehicleOilType(uuid1);
							String separator = strURL.indexOf("?") != -1 ? "&" : "?";
							strURL += separator + "oil_type=" + oil;
						}
					}
				}
				//缓存本次展示的位置
				mCardCache.put("idx_cn", idx);

				Uri uri = Uri.parse(strPIC);
				iv_CardAdv.setImageURI(uri);
				// The show flag decides visibility, and an exposure event is sent every time the
				// card is made visible.
				if (StaticTools.isAllianceAdCacheShowEnabled(mIsShow)) {
					String webTittle = mCardCache.getAsString("webTittle_cn" + idx);
					iv_CardAdv.setVisibility(View.VISIBLE);
					//上报广告曝光
					OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent( "ad", "ad_home_vip");

					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// 屏幕宽度
					int screenWidth = wm.getDefaultDisplay().getWidth();
					// 屏幕高度
					int screenHeight = wm.getDefaultDisplay().getHeight();
					// The screen width is passed so the image can be sized to the display.
					BaseActivity.setControllerListener(iv_CardAdv, strPIC, screenWidth, this);
					// Final copy of the fully built URL for the click listener to capture.
					final String u = strURL;
					iv_CardAdv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Dispatches on the cached showType: 1 opens the in-app web view with
							// the title, 0 and 3 send a VIEW intent (3 catches a failed start), 2
							// opens the type picker for the selected vehicle, and 4 launches a
							// mini program.
							if (showType == 1) {
								Intent intent = new Intent();
								intent.setClass(VMActivityMumberDetail.this, VMActivityMgrAdv.class);
								intent.putExtra("url", u);
								intent.putExtra("webTittle", webTittle);
								startActivity(intent);
							} else if (showType == 0) {
								Intent intent = new Intent("android.intent.action.VIEW");
								intent.setData(Uri.parse(u));
								startActivity(intent);
							} else if (showType == 2) {
								if (OLMgrCtrl.GetCtrl().IsLogined()) {
									Bundle bundle = new Bundle();
									bundle.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
									Intent intent = new Intent();
									intent.setClass(VMActivityMumberDetail.this, VMActivityMumberType.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}else if (showType == 3) {
								Uri uri = Uri.parse(u);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								try {
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if (showType == 4) {
								String s = u;
								// 通过WXAPIFactory工厂，获取IWXAPI的实例
								IWXAPI api = WXAPIFactory.createWXAPI(VMActivityMumberDetail.this, "YOUR_WX_APP_ID", false);
								String productId;
								String AppletsId;
								// With s = "x?productId=12&AppletsId=ab": productId first takes
								// everything after the 11-char "?productId=". The marker branch
								// then sets AppletsId to "ab", cuts productId at the first "&" to
								// "12", and trims s to "x?productId=12".
								int a = s.indexOf("&AppletsId=");
								productId = s.substring(s.indexOf("?productId=") + 11, s.length());
								// Only the "&AppletsId=" marker counts as present;
								// without it, the default id is used and the full URL becomes the
								// path.
								if (s.indexOf("&AppletsId=") != -1) {
									AppletsId = s.substring(s.indexOf("&AppletsId=") + 11, s.length());
									productId = s.substring(s.indexOf("?productId=") + 11, s.indexOf("&"));
									s = s.substring(0, s.indexOf("&AppletsId="));
								} else {
									AppletsId = "YOUR_MINI_PROGRAM_ID";
								}
								ProductClickItem mItem = new ProductClickItem();
								mItem.setProductId(productId);
								mItem.setAppletsId(AppletsId);
								// 上报商品点击事件
								OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click", mItem);
								WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
								req.userName = AppletsId; // 填小程序原始id
								req.path = s;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
								// Type 0 asks the WeChat SDK for the release build of the mini
								// program.
								req.miniprogramType = 0;
								api.sendReq(req);
							}
						}
					});

				} else {
					iv_CardAdv.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SimpleDraweeView iv_adv;
	public static String mIsShowPLUS;
	/**
	 * Static advert holders; only adInfoPLUS is written in this class.
	 */
	public static AdInfo adInfo;
	public static AdInfo adInfoPLUS;
	public String mOpenType = "";

	/**
	 * Unlike the card advert, every lookup here uses the stored idx. The showType unboxing happens
	 * before the idx null check, so a missing entry ends the method in the catch block.
	 */
	private void initPlusDialogAdv(OLUuid uuid1) {
		try {
			int country = StaticTools.getRegionType(this);
			Integer idx = (Integer) mDiagCache.getAsObject("idx_cn");
			String strValue = idx + "";
			mIsShowPLUS = mDiagCache.getAsString("isShow_cn");
			Integer count = (Integer) mDiagCache.getAsObject("count_cn");
			final int showType = (Integer) mDiagCache.getAsObject("showType_cn" + idx);
			strValue = idx + "";
			// No stored index means no readme advert has been cached, so the view is left
			// unchanged.
			if (idx == null)
				return;
			String strPIC = mDiagCache.getAsString("url_pic_cn" + idx);
			String strURL = mDiagCache.getAsString("url_action_cn" + idx);
			Integer NumParam = (Integer) mDiagCache.getAsObject("url_params_cn_count" + idx);
			if (NumParam == null)
				NumParam = 0;
			if (OLMgrCtrl.GetCtrl().IsLogined()) {
				OLVehicleInfo vehInfo = new OLVehicleInfo();
				OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid1, vehInfo);
				String strParam;
				// Same parameter appending as in initDialogAdv, read from the readme cache.
				for (int NIndex = 0; NIndex < NumParam; NIndex++) {
					strParam = mDiagCache.getAsString(idx + "url_params_cn" + NIndex);
					if (strParam.equals("user_name")) {
						String separator = strURL.indexOf("?") != -1 ? "&" : "?";
						strURL += separator + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
					} else if (strParam.equals("vehicle_uuid")) {
						String separator = strURL.indexOf("?") != -1 ? "&" : "?";
						strURL += separator + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
					} else if (strParam.equals("device_type")) {
						if (StaticTools.checkVehicleIsofficial(uuid1)) {
							String separator = strURL.indexOf("?") != -1 ? "&" : "?";
							strURL += separator + "device_type=official";
						} else {
							String separator = strURL.indexOf("?") != -1 ? "&" : "?";
							strURL += separator + "device_type=unofficial";
						}
					} else if (strParam.equals("city")) {
						String opt = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehInfo.baseInfo.gasKind).mRegionCode;
						String separator = strURL.indexOf("?") != -1 ? "&" : "?";
						strURL += separator + "city=" + opt;
					} else if (strParam.equals("oil_type")) {
						int oil = StaticTools.getVehicleOilType(uuid1);
						String separator = strURL.indexOf("?") != -1 ? "&" : "?";
						strURL += separator + "oil_type=" + oil;
					}
				}
			}
			//根据广告方提供的idx标识，缓存本次展示的位置
			mDiagCache.put("idx_cn", idx);

			Uri uri = Uri.parse(strPIC);
			iv_adv.setImageURI(uri);
			// adInfoPLUS is replaced only for a non-empty URL while the SDK is not uninitialising;
			// otherwise the previous static value stays.
			if (strURL != null && !strURL.equals("") && SDKVehicleMgr.isUniniting() == false) {
				adInfoPLUS = new AdInfo();
				adInfoPLUS.setUrl(strURL);
			}
			// Only visibility and sizing are set here; iv_adv gets no click listener in this
			// class.
			if (StaticTools.isAllianceAdCacheShowEnabled(mIsShowPLUS)) {
				String webTittle = mDiagCache.getAsString("webTittle_cn" + idx);
				iv_adv.setVisibility(View.VISIBLE);

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// 屏幕宽度
				int screenWidth = wm.getDefaultDisplay().getWidth();
				// 屏幕高度
				int screenHeight = wm.getDefaultDisplay().getHeight();
				BaseActivity.setControllerListener(iv_adv, strPIC, screenWidth, this);
			} else {
				iv_adv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnUserOnline(OLUserEncourageStatusInfo userEncourageStatusInfo) {
		super.OnUserOnline(userEncourageStatusInfo);
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			mVehicleInfo = new OLVehicleInfo();
			OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, mVehicleInfo);
			String strVehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleInfo.uuid);

			OLVehicleDeviceInfo deviceInfo = mVehicleInfo.deviceInfo;
			isOBD = (VMActivityVehicleDeviceSearch
					.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr));


			initDialogAdv(mVehicleInfo.uuid);
			initPlusDialogAdv(mVehicleInfo.uuid);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child returning RESULT_OK makes this screen return RESULT_OK with an empty intent
		// and finish, passing success up the chain; requestCode is not checked.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}


}
