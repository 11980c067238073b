/*
 * Shows the selected vehicle's dashboard units as pages of a ViewPager, with a row of dot
 * indicators, and keeps the unit on the current page monitored by the VI manager so its data
 * updates reach that page's view. updateUnitViewContainer brings the view and indicator lists in
 * line with the manager's unit list for the vehicle. Callers then notify the adapter, refresh the
 * indicator and the title, and restart monitoring, in that order. onResume registers with the
 * controller, the navigation manager and the accelerometer, and onPause removes them. Menu choices
 * come back through onActivityResult, while recognized command ids and phone shakes page through
 * units or cycle the skin.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.SensorWatchIncline;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.vi.VMActivityVIUnitEdit;
import com.telsano.vehiclemgrui.ui_activity.vi.VMActivityVIUnitFullScreen;
import com.telsano.vehiclemgrui.ui_activity.vi.VMActivityVIUnitSel;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardView;
import com.telsano.vehiclemgrui.ui_activity.viskin.VMActivityVISkinSel;
import com.telsano.vehiclemgrui.view.ColorSelectDialog;
import com.umeng.analytics.MobclickAgent;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.obd_logic_frame.IOLDataUpdateDelegate;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.RecoveryListener;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that receives controller, data-update and recovery callbacks once onResume has
 * registered it. Navigation events arrive through the inner MyNaviListener. Menu screens report
 * back through onActivityResult. All of these change or redraw the same list of page views.
 */
public class VMActivityMgrVI extends BaseFragment implements IOLDataUpdateDelegate, IOLGobalDelegate, RecoveryListener {

	/**
	 * Limit on the scaled rate dt computed in doSensorChanged. Only a rate strictly above it
	 * counts as a shake.
	 */
	private static int SHAKE_THRESHOLD = 1000;
	public static AdInfo adInfo;
	/**
	 * Page index shared across instances of this fragment. onPageSelected writes it, setIndicator
	 * clamps it, and onCreateView reads it back to restore the page, treating -1 as 0.
	 */
	public static int currentPage;
	public static String mIsShow;

	private SensorManager mSensorManager;
	private LinearLayout mIndicatorViewContainer;
	private ViewPager mUnitViewContainer;
	/**
	 * One view per unit of the current vehicle, in the manager's order, so index i is both pager
	 * position i and indicator i. Between the growth loop and the fill loop of
	 * updateUnitViewContainer an entry can be null.
	 */
	private ArrayList<VMMeterBoardView> mUnitViewSrcContainer = null;
	/**
	 * Indicator dots, kept the same length and order as mUnitViewSrcContainer.
	 */
	private List<ImageView> mIndicatorViewSrcContainer = null;
	/**
	 * Page whose unit is being monitored. The page listener changes it only after a scroll
	 * settles, so it can lag the visible page while a swipe is in progress.
	 */
	private int mCurrentPageIdx = 0;
	/**
	 * Vehicle the lists were last built for. updateUnitViewContainer compares it with the selected
	 * vehicle to detect a switch.
	 */
	private OLUuid mCurVehicleUuid = null;
	private UnitsSrcAdapter mUnitsSrcAdapter = null;
	private UnitViewContainerListener mUnitViewContainerListener = null;
	/**
	 * Scratch out-parameters that the manager's Get* calls fill in. Each call overwrites them, so
	 * a value must be read before the next call.
	 */
	private OLVISkinInfo mTmpSkinInfo = null;
	private OLVISkinIdxInfo mTmpSkinIdxInfo = null;
	private OLVIUnitIdxInfo mTmpIdxInfo = null;
	private Sensor mSensor = null;
	private SensorEventListener mSensorListener = null;
	/**
	 * Shake detection state: time of the last processed sample and its x and y values. Resume and
	 * pause reset all of them to 0.
	 */
	long mCheckShakeLastUpdateTime = 0;
	float mCheckShakeX = 0;
	float mCheckShakeY = 0;
	float mCheckShakeZ = 0;
	/**
	 * Time of the last shake-triggered skin change, used to keep at least 2000 ms between changes.
	 */
	long mLastShakeTime = 0;
	/**
	 * Read from SettingIsShrekChangeSkin on every resume. When false, the accelerometer listener
	 * drops its events.
	 */
	boolean mChangeStyleInSensor = true;
	/**
	 * Added to the navigation manager in onResume and removed in onPause, so navigation data
	 * reaches only a resumed fragment.
	 */
	private MyNaviListener mMyNaviListener = new MyNaviListener();

	/**
	 * Ends whatever unit the manager is monitoring, then begins monitoring the current page's unit
	 * with this fragment as data delegate, so OnDataUpdated is called for that unit. Unlike
	 * endMonitor it does not check the list for null, so it may only run between onCreateView and
	 * onDestroy.
	 */
	private void beginMonitor() {
		if(mUnitViewSrcContainer.size() > 0) {
			VMMeterBoardView unitView = mUnitViewSrcContainer.get(mCurrentPageIdx);
			unitView.beginMonitor();
			OLMgrCtrl.GetCtrl().mMgrVI.EndMonitorUnit();
			Boolean result = OLMgrCtrl.GetCtrl().mMgrVI.BeginMonitorUnit(unitView.mUnitUuid, this);
			new StringBuilder().append("VMActivityMgrVI beginMonitor;").append(result);
		}
	}

	/**
	 * Tolerates a null list, so it is harmless after onDestroy has released the views.
	 */
	private void endMonitor() {
		if(mUnitViewSrcContainer != null && mUnitViewSrcContainer.size() > 0) {
			mUnitViewSrcContainer.get(mCurrentPageIdx).endMonitor();
			OLMgrCtrl.GetCtrl().mMgrVI.EndMonitorUnit();
		}
	}

	/**
	 * Reconciles the page and indicator lists with the manager's units for the selected vehicle.
	 * It returns true if anything changed: a vehicle switch, a trim or growth, a replaced view or
	 * a reset page index. It does not notify the adapter; callers do that next.
	 */
	private boolean updateUnitViewContainer() {
		// Returns false without touching the views while the controller does not exist.
		if(OLMgrCtrl.GetCtrl()==null) return false;

		boolean ret = false;
		OLMgrVI viMgr = OLMgrCtrl.GetCtrl().mMgrVI;
		// Chooses the skin for views created below: the stored current skin, or the manager's
		// first skin when none is stored. Views that are kept keep their existing skin.
		OLUuid curSkinUUid = OLMgrCtrl.GetCtrl().SettingGetCurVISkin();
		if(curSkinUUid==null && viMgr!=null) {
			viMgr.GetSkinIdxInfoByIdx(0,mTmpSkinIdxInfo);
			viMgr.GetSkinInfo(mTmpSkinIdxInfo.uuid,mTmpSkinInfo);
		}
		else if(viMgr!=null) {
			viMgr.GetSkinInfo(curSkinUUid,mTmpSkinInfo);
		}

		OLUuid curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		// A different vehicle empties both lists and the dot row, so every page is rebuilt below.
		// A null selection keeps the lists but still sets mCurVehicleUuid to null.
		if(curVehicleUuid!=null && !curVehicleUuid.IsEqual(mCurVehicleUuid)) {
			// 切换车辆
			mIndicatorViewContainer.removeAllViews();
			mIndicatorViewSrcContainer.clear();
			mUnitViewSrcContainer.clear();
			ret = true;
		}

		mCurVehicleUuid = curVehicleUuid;

		final int vehicleUnitCnt = viMgr.GetUnitCntInVehicle(curVehicleUuid);
		final int oldUnitViewSrcContainerCnt = mUnitViewSrcContainer.size();

		// Trims surplus pages by always removing at index vehicleUnitCnt. Going from 5 views to 3
		// units removes index 3 twice and leaves indices 0 to 2.
		for(int i=vehicleUnitCnt;i<oldUnitViewSrcContainerCnt;i++){
			mUnitViewSrcContainer.remove(vehicleUnitCnt);
			mIndicatorViewContainer.removeView(mIndicatorViewSrcContainer.get(vehicleUnitCnt));
			mIndicatorViewSrcContainer.remove(vehicleUnitCnt);
			ret = true;
		}

		// Grows both lists. Views get null placeholders that the next loop fills, and dots are
		// created at once. Going from 2 to 4 adds nulls at 2 and 3.
		for(int i=oldUnitViewSrcContainerCnt;i<vehicleUnitCnt;i++) {
			mUnitViewSrcContainer.add(null);
			ImageView itemView = new ImageView(getActivity());
			itemView.setPadding(10,5,10,5);
			itemView.setImageResource(R.drawable.shape_indicator);
			mIndicatorViewSrcContainer.add(itemView);
			mIndicatorViewContainer.addView(itemView);
			ret = true;
		}

		// A slot gets a new view when it is null or holds a different unit's view, for example
		// after an insert shifts units along. A view whose unit still matches is kept as it is.
		for(int i=0;i<vehicleUnitCnt;i++) {
			viMgr.GetUnitIdxInfoByUnitIdxInVehicle(i,mCurVehicleUuid, mTmpIdxInfo);
			OLUuid unitUuid = mTmpIdxInfo.uuid;

			VMMeterBoardView unitView = mUnitViewSrcContainer.get(i);

			if(unitView==null || !unitView.mUnitUuid.IsEqual(unitUuid)){
				unitView = new VMMeterBoardView(getActivity());
				unitView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				unitView.setUnitUuid(unitUuid);
				unitView.setSkinInfo(mTmpSkinInfo);
				unitView.setClickable(true);
				// Tapping a page opens that unit in the full-screen activity.
				unitView.setOnClickListener(new FullScreenClicker(unitUuid));
				mUnitViewSrcContainer.set(i,unitView);
				ret = true;
			}
		}

		// Clamps the page index to the new count. With zero units it still becomes 0, although no
		// page exists.
		if(mCurrentPageIdx<0){
			mCurrentPageIdx = 0;
			ret = true;
		}
		if(mCurrentPageIdx>=vehicleUnitCnt) {
			mCurrentPageIdx = 0;
			ret = true;
		}

		// Every view is non-null by this point, which updateOrientation relies on.
		updateOrientation();

		return ret;
	}

	@Override
	public void OnAutoDiagBegin(String msg) {
	}

	@Override
	public void OnAutoDiagFinish(int result, OLUuid uuid) {
	}

	@Override
	public void OnAutoDiagStep(String msg, int step) {
	}

	/**
	 * The VI manager calls this for the monitored unit; it redraws only the current page.
	 * Exceptions are ignored, for example an index past a shrunk list or a list set to null by
	 * onDestroy.
	 */
	@Override
	public void OnDataUpdated() {
		try {
			VMMeterBoardView unitView = mUnitViewSrcContainer.get(mCurrentPageIdx);
			if(unitView != null) {
				unitView.notifyDataUpdated();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void OnEnterPause() {
	}

	public void OnInited(){

	}

	@Override
	public void OnRemainSecondEnterPause(int seconds) {
	}

	@Override
	public void OnTourBegined() {
	}

	@Override
	public void OnTourFinished(OLTourSample sample) {
	}

	@Override
	public void OnTourPause(OLTourSample sample) {
	}

	@Override
	public void OnTourResume() {
	}

	public void OnUninited(){

	}

	@Override
	public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo info) {
	}

	/**
	 * A failed log-in only refreshes the left button's image.
	 */
	@Override
	public void OnUserLoginedFailed(int errCode) {
		updateNavibar();
	}

	/**
	 * Cancels any pending refresh and waits 5 s before refreshing, so several events close
	 * together produce one refresh. onFinish clears mRefreshTimer first so onResume will not
	 * restart a finished timer. It stops if the adapter is null, which means onDestroy has run.
	 */
	@Override
	public void OnUserLoginedOnline(boolean success, OLUserEncourageStatusInfo info) {
		if (mRefreshTimer != null) mRefreshTimer.cancel();
		mRefreshTimer = new CountDownTimer(5000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				mRefreshTimer = null;
				if (getUnitsSrcAdapter(VMActivityMgrVI.this) == null) {
					return;
				}
				invokeUpdateUnitViewContainer(VMActivityMgrVI.this);
				getUnitsSrcAdapter(VMActivityMgrVI.this).notifyDataSetChanged();
				invokeSetIndicator(VMActivityMgrVI.this);
				invokeUpdateActivityTitle(VMActivityMgrVI.this);
				invokeBeginMonitor(VMActivityMgrVI.this);
				invokeUpdateNavibar(VMActivityMgrVI.this);
			}
		}.start();
	}

	/**
	 * Sends both the instance and the static page index back to 0 before rebuilding. Monitoring is
	 * not restarted here.
	 */
	@Override
	public void OnUserLogout() {
		mCurrentPageIdx = 0;
		currentPage = 0;
		updateUnitViewContainer();
		mUnitsSrcAdapter.notifyDataSetChanged();
		setIndicator();
		updateActivityTitle();
		updateNavibar();
	}

	@Override
	public void OnUserOffline() {
	}

	/**
	 * Same deferred refresh as OnUserLoginedOnline, with a 3 s wait. It replaces any refresh that
	 * is still pending from either event.
	 */
	@Override
	public void OnUserOnline(OLUserEncourageStatusInfo info) {
		if (mRefreshTimer != null) mRefreshTimer.cancel();
		mRefreshTimer = new CountDownTimer(3000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				mRefreshTimer = null;
				if (getUnitsSrcAdapter(VMActivityMgrVI.this) == null) {
					return;
				}
				invokeUpdateUnitViewContainer(VMActivityMgrVI.this);
				getUnitsSrcAdapter(VMActivityMgrVI.this).notifyDataSetChanged();
				invokeSetIndicator(VMActivityMgrVI.this);
				invokeUpdateActivityTitle(VMActivityMgrVI.this);
				invokeBeginMonitor(VMActivityMgrVI.this);
				invokeUpdateNavibar(VMActivityMgrVI.this);
			}
		}.start();
	}

	@Override
	public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
	}

	@Override
	public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
	}

	/**
	 * beginMonitor at the end also ends the previous vehicle's monitored unit in the manager.
	 */
	@Override
	public void OnVehicleSelChanged() {
		updateUnitViewContainer();
		mUnitsSrcAdapter.notifyDataSetChanged();
		setIndicator();
		updateActivityTitle();
		beginMonitor();
	}

	/**
	 * Redraws every built page, not just the current one. Null slots are skipped.
	 */
	@Override
	public void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent content) {
		for (int i = 0; i < mUnitViewSrcContainer.size(); i++) {
			VMMeterBoardView unitView = mUnitViewSrcContainer.get(i);
			if (unitView != null) {
				unitView.notifyDataUpdated();
			}
		}
	}

	@Override
	public void OnVehicleWarnUnitHappened(OLUuid vehicleUuid, OLUuid warnUuid, OLWarningContent content) {
	}

	public String getActivityName() {
		return "VMActivityMgrVI";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mCurrentPageIdx", mCurrentPageIdx);
	}

	/**
	 * Result of BaseLoadAD.initDialogAdv, taken on every resume and passed to rewardVideo when the
	 * unit limit blocks creating a unit.
	 */
	private boolean isShowAD = false;
	private ACache mVideoCache;
	/**
	 * Title and side buttons used in landscape. In portrait mNaviBar is used instead; onCreateView
	 * sets only one of the two, so the other stays null.
	 */
	private ImageButton ib_leftBtn;
	private ImageButton ib_rightBtn;
	private RelativeLayout pageView;
	private TextView tv_base_title;
	private ControlTitleView mNaviBar;
	private ColorSelectDialog colorSelectDialog;
	/**
	 * Completes the "create unit" menu action once the reward video has been watched in full. It
	 * sizes, creates and inserts a unit just as the menu path does, then opens it in the editor.
	 */
	private RewardVideo addVIRewardVideo = new RewardVideo() {

		@Override
		public void onADClose() {
		}

		@Override
		public void onVideoComplete() {
			// 用户观看完整视频
			OLVIDashBoard unitInfoTmp = new OLVIDashBoard();
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Swaps the display metrics in landscape so dialWidth is the shorter side. A 1920×1080
			// landscape display gives dialWidth 1080 and dialHeight 1920.
			if(((BaseFragmentActivity)getActivity()).isLandScreen()){
				unitInfoTmp.dialWidth = metrics.heightPixels;
				unitInfoTmp.dialHeight = metrics.widthPixels;
			}
			else{
				unitInfoTmp.dialWidth = metrics.widthPixels;
				unitInfoTmp.dialHeight = metrics.heightPixels;
			}
			OLUuid unitUuid = OLMgrCtrl.GetCtrl().mMgrVI.CreateUnit(unitInfoTmp, "", "", 0);
			if (unitUuid != null) {
				// Inserts the new unit at the current page index of the current vehicle, then
				// rebuilds before opening the editor.
				OLMgrCtrl.GetCtrl().mMgrVI.InsertUnitToVehicle(unitUuid, mCurVehicleUuid, mCurrentPageIdx);
				invokeUpdateUnitViewContainer(VMActivityMgrVI.this);
				getUnitsSrcAdapter(VMActivityMgrVI.this).notifyDataSetChanged();
				invokeSetIndicator(VMActivityMgrVI.this);
				invokeUpdateActivityTitle(VMActivityMgrVI.this);
				Intent intent = new Intent();
				intent.setClass(getActivity(), VMActivityVIUnitEdit.class);
				intent.putExtra("ReqUnitIdKey", unitUuid);
				// The edit result comes back under ReqCodeUnitEdit and redraws the current page.
				VMActivityMgrVI.this.startActivityForResult(intent, ReqCodeUnitEdit);
			}
			else {
				// A null uuid from CreateUnit only shows a toast; nothing is inserted.
				StaticTools.ShowToast(R.string.Is_Loading_Date, Toast.LENGTH_SHORT);
			}
		}

	};

	/**
	 * The left button uses the selector_more_tishi images when the user is not logged in or
	 * getReadcount is non-zero, and the plain selector_more images otherwise. Both the portrait
	 * and the landscape control are updated if present.
	 */
	private void updateNavibar() {
		if(!OLMgrCtrl.GetCtrl().IsLogined()){
			if(mNaviBar!=null)mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
			if(ib_leftBtn!=null)ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
		}
		else if(OLMgrCtrl.GetCtrl().getReadcount() != 0) {
			if(mNaviBar!=null)mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
			if(ib_leftBtn!=null)ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
		} else {
			if(mNaviBar!=null)mNaviBar.setBtnLImageBKID(R.drawable.selector_more);
			if(ib_leftBtn!=null)ib_leftBtn.setImageResource(R.drawable.selector_more_land);
		}
	}

	/**
	 * Static accessors and invokers that take the fragment explicitly. Anonymous timers, dialogs
	 * and listeners in this class call through them.
	 */
	public static UnitsSrcAdapter getUnitsSrcAdapter(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.mUnitsSrcAdapter;
	}

	public static RelativeLayout getPageView(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.pageView;
	}

	public static boolean invokeUpdateUnitViewContainer(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.updateUnitViewContainer();
	}

	public static void setCurrentPageIdx(VMActivityMgrVI vMActivityMgrVI, int currentPage2) {
		vMActivityMgrVI.mCurrentPageIdx = currentPage2;		
	}

	public static OLUuid getCurVehicleUuid(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.mCurVehicleUuid;
	}

	public static int getCurrentPageIdx(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.mCurrentPageIdx;
	}

	public static ProgressDialog getDisconnectPB(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.mDisconnectPB;
	}

	/**
	 * Raw list; callers cast its elements to VMMeterBoardView.
	 */
	public static ArrayList getUnitViewSrcContainer(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.mUnitViewSrcContainer;
	}

	public static void invokeSetIndicator(VMActivityMgrVI vMActivityMgrVI) {
		vMActivityMgrVI.setIndicator();
	}

	public static void invokeUpdateActivityTitle(VMActivityMgrVI vMActivityMgrVI) {
		vMActivityMgrVI.updateActivityTitle();
	}

	public static void invokeUpdateNavibar(VMActivityMgrVI vMActivityMgrVI) {
		vMActivityMgrVI.updateNavibar();
	}

	public static void invokeBeginMonitor(VMActivityMgrVI vMActivityMgrVI) {
		vMActivityMgrVI.beginMonitor();
	}

	public static void invokeEndMonitor(VMActivityMgrVI vMActivityMgrVI) {
		vMActivityMgrVI.endMonitor();
	}

	public static void invokeDoSensorChanged(VMActivityMgrVI vMActivityMgrVI, float x, float y, float z) {
		vMActivityMgrVI.doSensorChanged(x,y,z);
	}

	public static SensorWatchIncline getWatchIncline(VMActivityMgrVI vMActivityMgrVI) {
		return vMActivityMgrVI.mWatchIncline;
	}

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private static final int ReqCodeMoreMenu = 1;
	private static final int ReqCodeUpdateSkin = 2001;
	private static final int ReqCodeUnitEdit = 3;
	private static final int ReqCodeVehicleUnits = 4;
	private static final int ReqCodeAddUnitFromNet = 5;
	private static final int ReqCodeAddUnitFromMyUnits = 6;
	private static final int ReqCodeAddNewUnit = 7;
	private static final int ReqCodetiltMenu = 8;
	/**
	 * Values of the ReturnIdxKey extra. The main menu returns 0 to 8 and 12, with 8 opening the
	 * tilt menu, and the tilt menu returns 9 to 11.
	 */
	private static final int MoreMenuItemIdx_StyleChange = 0;
	private static final int MoreMenuItemIdx_AddUnitFromNet = 1;
	private static final int MoreMenuItemIdx_AddUnitFromMyUnits = 2;
	private static final int MoreMenuItemIdx_AddUnitCreate = 3;
	private static final int MoreMenuItemIdx_EditMB = 4;
	private static final int MoreMenuItemIdx_DelMB = 5;
	private static final int MoreMenuItemIdx_ResetMB = 6;
	private static final int MoreMenuItemIdx_Share = 7;
	private static final int MoreMenuItemIdx_vehicleTiltMenu = 8;
	private static final int MoreMenuItemIdx_Vertical = 9;
	private static final int MoreMenuItemIdx_Parallel = 10;
	private static final int MoreMenuItemIdx_TiltCorrecting = 11;
	private static final int MoreMenuItemIdx_ChangeBackgroundColor = 12;

	/**
	 * Opens one unit in full screen. The constructor copies the uuid it is given, so the listener
	 * does not share the OLUuid that updateUnitViewContainer reads from the reused mTmpIdxInfo.
	 */
	public class FullScreenClicker implements View.OnClickListener {
		public OLUuid unitUuid;

		public FullScreenClicker(OLUuid uuid) {
			unitUuid = new OLUuid();
			uuid.CopyTo(unitUuid);
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(VMActivityMgrVI.this.getActivity(), VMActivityVIUnitFullScreen.class);
			intent.putExtra("ReqParamUnitUuid", unitUuid);
			startActivity(intent);
		}
	}

	/**
	 * Set to this fragment's Resources each time a view is created.
	 */
	public static Resources res;

	/**
	 * Creates the lists, adapter and scratch objects before the first updateUnitViewContainer
	 * call, which needs all of them. It wires the buttons for the current orientation, restores
	 * the saved background color, builds the hidden calibration dialog and does the first build.
	 * It sets mFirstStartup so the following onResume skips a second rebuild.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.activity_mgr_vi, container, false);
		res=getResources();
		pageView = view.findViewById(R.id.pageView);
		mUnitViewSrcContainer = new ArrayList<VMMeterBoardView>();
		mIndicatorViewSrcContainer = new ArrayList<>();
		mUnitsSrcAdapter = new UnitsSrcAdapter();
		mUnitViewContainerListener = new UnitViewContainerListener();
		mVideoCache = ACache.get(getActivity(), "watch_video");
		mTmpSkinInfo = new OLVISkinInfo();
		mTmpSkinIdxInfo = new OLVISkinIdxInfo();
		mTmpIdxInfo = new OLVIUnitIdxInfo();
		mIndicatorViewContainer = view.findViewById(R.id.ll_indcator);
		mUnitViewContainer = view.findViewById(R.id.vp_container);
		// The host activity must be a VMActivityMgr, or this cast throws.
		if(((VMActivityMgr)getActivity()).isLandScreen()){
			tv_base_title = view.findViewById(R.id.tv_base_title);
			ib_leftBtn = view.findViewById(R.id.ib_leftBtn);
			ib_rightBtn = view.findViewById(R.id.ib_rightBtn);
			if (ib_leftBtn != null)ib_leftBtn.setOnClickListener(new OnClickBtnMore());
			if (ib_rightBtn != null) {
				ib_rightBtn.setOnClickListener(new OnClickBtnMenu());
				ib_rightBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_menu_common_land_tishi));
			}
		}
		else{
			mNaviBar = view.findViewById(R.id.ctv_navibar);
			if (mNaviBar != null) {
				mNaviBar.setBtnRImageBKID(R.drawable.btn_menu_common_tishi);
				mNaviBar.setLBtnClickCallback(new OnClickBtnMore());
				mNaviBar.setRBtnClickCallback(new OnClickBtnMenu());
			}
		}
		// A stored color of 0 leaves the layout's own background in place.
		lastColor = StaticTools.SettingGetBGColor(getActivity());
		if(lastColor!=0){
			pageView.setBackgroundColor(lastColor);
		}
		// Progress dialog shown during tilt calibration. It cannot be cancelled, so it stays until
		// the calibration listener dismisses it, and procRecognizeCmdId ignores commands while it
		// shows.
		mDisconnectPB = new ProgressDialog(getActivity());
		mDisconnectPB.setTitle(StaticTools.getString(getActivity(), R.string.VMVehicleCorrectingTitle));
		mDisconnectPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格，旋转的样式
		mDisconnectPB.setMessage(StaticTools.getString(getActivity(), R.string.VMVehicleCorrecting));
		mDisconnectPB.setIcon(R.drawable.icon);// 图标
		mDisconnectPB.setIndeterminate(true);// 是否为不明确.
		mDisconnectPB.setCancelable(false);
		mDisconnectPB.hide();
		mUnitViewContainer.setAdapter(mUnitsSrcAdapter);
		mUnitViewContainer.setOnPageChangeListener(mUnitViewContainerListener);
		mFirstStartup = true;
		updateUnitViewContainer();
		mUnitsSrcAdapter.notifyDataSetChanged();
		mSensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Accelerometer listener. onResume registers it and onPause unregisters it; it passes x, y
		// and z to doSensorChanged only while mChangeStyleInSensor is true.
		mSensorListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				if(mChangeStyleInSensor)
				{
					float x = event.values[0];
					float y = event.values[1];
					float z = event.values[2];

					doSensorChanged(x,y,z);
				}

			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
		updateActivityTitle();
		// Restores the page kept in the static currentPage. A non-zero value is applied through
		// setIndicator, which also clamps it to the number of pages.
		if(currentPage==-1){
			currentPage=0;
		}
		if(currentPage!=0){
			mCurrentPageIdx=currentPage;
			setIndicator();
		}
	return view;
	}
	/**
	 * Passes navigation events to the current page's view. Each forwarding method first checks
	 * that at least one page exists. Lane, route, traffic and location callbacks do nothing.
	 */
	public class MyNaviListener extends MgrNavi.OnNaviListen {
		@Override
		public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

		}

		@Override
		public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {

		}

		@Override
		public void showCross(AMapNaviCross aMapNaviCross) {
			// Cross and model-cross show and hide events all trigger the same road-enlarge redraw
			// of the current page.
			if (mUnitViewSrcContainer.size()>0)	{
				((VMMeterBoardView)mUnitViewSrcContainer.get(getCurrentPageIdx(VMActivityMgrVI.this))).notifyRoadEnlargeDataUpdated();
			}

		}

		@Override
		public void hideCross() {
			if (mUnitViewSrcContainer.size()>0)	{
				((VMMeterBoardView)mUnitViewSrcContainer.get(getCurrentPageIdx(VMActivityMgrVI.this))).notifyRoadEnlargeDataUpdated();
			}

		}

		@Override
		public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

		}

		@Override
		public void showModeCross(AMapModelCross aMapModelCross) {
			if (mUnitViewSrcContainer.size()>0)	{
				((VMMeterBoardView)mUnitViewSrcContainer.get(getCurrentPageIdx(VMActivityMgrVI.this))).notifyRoadEnlargeDataUpdated();
			}

		}

		@Override
		public void hideModeCross() {
			if (mUnitViewSrcContainer.size()>0)	{
				((VMMeterBoardView)mUnitViewSrcContainer.get(getCurrentPageIdx(VMActivityMgrVI.this))).notifyRoadEnlargeDataUpdated();
			}

		}

		@Override
		public void hideLaneInfo() {

		}

		@Override
		public void onCalculateRouteFailure(int i) {

		}

		@Override
		public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

		}

		@Override
		public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

		}

		public void onCalculateRouteSuccess() {

		}

		@Override
		public void notifyParallelRoad(int i) {

		}

		@Override
		public void onCalculateMultipleRoutesSuccess(int[] ints) {

		}

		@Override
		public void onGetNavigationText(int i, String s) {
			// Only navigation text of type 3 is forwarded, and it triggers the same notification
			// as onArriveDestination.
			if (i == 3) {
				if (mUnitViewSrcContainer.size()>0)	{
					((VMMeterBoardView)mUnitViewSrcContainer.get(getCurrentPageIdx(VMActivityMgrVI.this))).notifyFoArriveDestination();
				}
			}
		}

		@Override
		public void onEndEmulatorNavi() {

		}

		@Override
		public void onInitNaviFailure() {

		}

		@Override
		public void onInitNaviSuccess() {

		}

		@Override
		public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

		}

		@Override
		public void onNaviInfoUpdate(NaviInfo naviInfo) {
			// Pushes turn, remaining mileage, remaining time and next road to the current page. It
			// then calls BeginMonitorUnit again on every update, without first calling
			// EndMonitorUnit as beginMonitor does.
			if (mUnitViewSrcContainer.size()>0)	{
				VMMeterBoardView unitView = ((VMMeterBoardView)mUnitViewSrcContainer.get(getCurrentPageIdx(VMActivityMgrVI.this)));
				unitView.notifyForwardTurninginfoDataUpdated(naviInfo);
				unitView.notifyRemainingMilageDataUpdated(naviInfo);
				unitView.notifyRemainingTimeAndDataUpdated(naviInfo);
				unitView.notifyForwardEnterRoadDataUpdated(naviInfo);
				Boolean result = OLMgrCtrl.GetCtrl().mMgrVI.BeginMonitorUnit(unitView.mUnitUuid, VMActivityMgrVI.this);
				StringBuilder append = new StringBuilder().append("VMActivityMgrVI beginMonitor;").append(result);
			}

		}

		@Override
		public void onArriveDestination() {
			if (mUnitViewSrcContainer.size()>0)	{
				((VMMeterBoardView)mUnitViewSrcContainer.get(getCurrentPageIdx(VMActivityMgrVI.this))).notifyFoArriveDestination();
			}

		}


		@Override
		public void onStartNavi(int i) {

		}

		@Override
		public void onReCalculateRouteForYaw() {

		}

		@Override
		public void onReCalculateRouteForTrafficJam() {

		}

		@Override
		public void onArrivedWayPoint(int i) {

		}

		@Override
		public void onGpsOpenStatus(boolean b) {

		}

		@Override
		public void onTrafficStatusUpdate() {

		}

}
	/**
	 * Rebuilds the pages after the controller reports a recovery. Monitoring is not restarted
	 * here.
	 */
	@Override
	public void onRecoverySuccess() {
		updateUnitViewContainer();
		mUnitsSrcAdapter.notifyDataSetChanged();
		setIndicator();
		updateActivityTitle();
	}

	/**
	 * Dismisses the calibration dialog and drops the views and lists. Deferred callbacks detect
	 * this through a null adapter. After this, beginMonitor or anything else that reads the lists
	 * would fail.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mDisconnectPB.dismiss();
		mNaviBar = null;
		mIndicatorViewContainer = null;
		mUnitViewContainer = null;
		mUnitViewSrcContainer = null;
		mIndicatorViewSrcContainer = null;
		mCurVehicleUuid = null;
		mUnitsSrcAdapter = null;
		mUnitViewContainerListener = null;
		mTmpSkinInfo = null;
		mTmpSkinIdxInfo = null;
		mTmpIdxInfo = null;

		mWatchIncline = null;

		mSensorManager = null;
		mSensor = null;
		mSensorListener = null;
		tv_base_title = null;
		ib_leftBtn = null;
		ib_rightBtn = null;
		mDisconnectPB = null;
	}

	/**
	 * Undoes everything onResume registers and resets the shake state, so no callbacks reach a
	 * paused fragment. A refresh still waiting after a log-in or going online is stopped, and
	 * onResume starts it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mCheckShakeLastUpdateTime = 0;
		mCheckShakeX = 0;
		mCheckShakeY = 0;
		mCheckShakeZ = 0;
		mLastShakeTime = 0;
		 OLMgrCtrl.GetCtrl().RemoveRecoveryListener(this);
		OLMgrCtrl.GetCtrl().RemoveListener(this);
		MgrNavi.instance().delNaviListener(mMyNaviListener);

		this.endMonitor();

		if(mSensorManager!=null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		if (mRefreshTimer != null) mRefreshTimer.cancel();
	}

	/**
	 * Registers the listeners, rebuilds the pages unless onCreateView has just done so, and resets
	 * the shake state so the first sample is not compared with a stale one. It highlights the page
	 * before monitoring it, so beginMonitor uses the clamped index.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MgrNavi.instance().addNaviListener(mMyNaviListener);

		// 广告类判断
		isShowAD = BaseLoadAD.initDialogAdv(getActivity(), mVideoCache, "watch_video", "ADVideo");

		 OLMgrCtrl.GetCtrl().AddRecoveryListener(this);
		OLMgrCtrl.GetCtrl().AddListener(this);

		if(!mFirstStartup){
			boolean unitsChanged = updateUnitViewContainer();
			if(unitsChanged) {
				mUnitsSrcAdapter.notifyDataSetChanged();
			}
		}

		mCheckShakeLastUpdateTime = 0;
		mCheckShakeX = 0;
		mCheckShakeY = 0;
		mCheckShakeZ = 0;
		mLastShakeTime = 0;

		setIndicator();
		beginMonitor();

		mFirstStartup = false;

		this.mChangeStyleInSensor = OLMgrCtrl.GetCtrl().SettingIsShrekChangeSkin();

		// 1 is the value of SensorManager.SENSOR_DELAY_GAME.
		final int sensorDelay = 1;

		// Any exception from registration is ignored, which leaves shake detection off.
		try {
			mSensorManager.registerListener(mSensorListener,
					mSensor,
					sensorDelay);
		} catch (Exception e) {
		}

		updateNavibar();
		// start() runs a cancelled refresh again from its full 3 s or 5 s.
		if (mRefreshTimer != null) mRefreshTimer.start();
	}
	
	@Override    
	public void onStart() {    
	       super.onStart();   
	} 

	/**
	 * Handles recognized command ids, and does nothing while tilt calibration is showing its
	 * dialog. Paging goes through setCurrentItem, and the page listener switches monitoring once
	 * the scroll settles.
	 */
	@Override
	public void procRecognizeCmdId(int cmdId) {
		if(mDisconnectPB!=null && mDisconnectPB.isShowing()) return;

		switch (cmdId) {
			case 2:
			case 5: {
				// Paging stops at the first and last page; it does not wrap around.
				if(mCurrentPageIdx > 0) {
					mUnitViewContainer.setCurrentItem(mCurrentPageIdx-1,true);
				}
				break;
			}
			case 3:
			case 4: {
				if(mCurrentPageIdx < mUnitViewSrcContainer.size()-1) {
					mUnitViewContainer.setCurrentItem(mCurrentPageIdx+1,true);
				}
				break;
			}
			case 6: {
				if (mUnitViewSrcContainer.size() > 0) {
					VMMeterBoardView unitView = mUnitViewSrcContainer.get(mCurrentPageIdx);
					Intent intent = new Intent();
					intent.setClass(getActivity(), VMActivityVIUnitFullScreen.class);
					intent.putExtra("ReqParamUnitUuid", unitView.mUnitUuid);
					startActivity(intent);
				} else {
					StaticTools.ShowToast(R.string.VMVINoUnitTitle, Toast.LENGTH_SHORT);
				}
				break;
			}
			case 8: {
				// 切换到下一个皮肤
				OLUuid curSkinUUid = OLMgrCtrl.GetCtrl().SettingGetCurVISkin();
				int skinCount = OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt();
				int curSkinIdx = 0;
				// Finds the stored skin's position. A null or unknown skin leaves it at 0, so the
				// next skin is index 1. With 3 skins and the current at index 2, the index becomes
				// 3 and wraps to 0.
				if(curSkinUUid != null)
				{
					for(int i=0;i<skinCount;i++) {
						OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(i,mTmpSkinIdxInfo);
						if(mTmpSkinIdxInfo.uuid.IsEqual(curSkinUUid))
						{
							curSkinIdx = i;
							break;
						}
					}
				}
				curSkinIdx = curSkinIdx+1;
				if(curSkinIdx>=skinCount){
					curSkinIdx = 0;
				}

				OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(curSkinIdx,mTmpSkinIdxInfo);
				OLMgrCtrl.GetCtrl().SettingSetCurVISkin(mTmpSkinIdxInfo.uuid);

				// One new skin object is shared by all views, rather than the scratch
				// mTmpSkinInfo, which later manager calls overwrite.
				OLVISkinInfo skinInfo = new OLVISkinInfo();
				OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(mTmpSkinIdxInfo.uuid, skinInfo);

				for (int i = 0; i < mUnitViewSrcContainer.size(); i++) {
					VMMeterBoardView unitView = mUnitViewSrcContainer.get(i);
					if (unitView != null) {
						unitView.setSkinInfo(skinInfo);
					}
				}
				break;
			}
			// Clears the current unit's data in the vehicle, only when logged in. The page views
			// are not rebuilt here.
			case 16: {
				if (OLMgrCtrl.GetCtrl().IsLogined()) {
					if (mUnitViewSrcContainer.size() > 0) {
						VMMeterBoardView unitView = mUnitViewSrcContainer.get(mCurrentPageIdx);
						OLMgrCtrl.GetCtrl().mMgrVI.ClearUnitInVehicle(unitView.mUnitUuid, mCurVehicleUuid);
					} else {
						StaticTools.ShowToast(R.string.VMVINoUnitTitle, Toast.LENGTH_SHORT);
					}
				}
				break;
			}
			default: {
				// 44..53 直接跳转到第 0..9 页
				if(cmdId >= 44 && cmdId <= 53) {
					// For example, cmdId 46 gives pageIdx 2.
					int pageIdx = cmdId - 44;
					if(mUnitViewSrcContainer.size() >= pageIdx) {
						mUnitViewContainer.setCurrentItem(pageIdx, true);
					}
				}
				break;
			}
		}
	}

	/**
	 * Clamps the page index to the last indicator and mirrors it into the static currentPage. With
	 * no pages the index becomes -1, which onCreateView maps back to 0. It then highlights that
	 * dot and moves the pager there without animation.
	 */
	private void setIndicator() {

		if(mCurrentPageIdx >= mIndicatorViewSrcContainer.size())
		{
			mCurrentPageIdx = mIndicatorViewSrcContainer.size() - 1;
			currentPage=mCurrentPageIdx;
		}
    	for(int i=0;i<mIndicatorViewSrcContainer.size();i++) {
			if(i == mCurrentPageIdx) {

				mIndicatorViewSrcContainer.get(i).setImageResource(R.drawable.shape_indicator_sel);
			}
			else {
				mIndicatorViewSrcContainer.get(i).setImageResource(R.drawable.shape_indicator);
			}
    	}
    	
		mUnitViewContainer.setCurrentItem(mCurrentPageIdx);
	}

	/**
	 * Reads the title of the unit at mCurrentPageIdx for the selected vehicle. When the language
	 * type is 2 the title is converted to Traditional Chinese with opencc4j. A null or empty title
	 * falls back to the generic controller title. Landscape writes tv_base_title and portrait
	 * writes the nav bar.
	 */
	private void updateActivityTitle(){

		String title = "";
		OLVIUnitIdxInfo unitInfoTmp = new OLVIUnitIdxInfo();

		OLUuid curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		OLMgrCtrl.GetCtrl().mMgrVI.GetUnitIdxInfoByUnitIdxInVehicle(mCurrentPageIdx,curVehicleUuid,unitInfoTmp);
		title = unitInfoTmp.title;
		
		if(title!=null&&title.length()>0)
		{
			if(((VMActivityMgr)getActivity()).isLandScreen()) {
				if(tv_base_title!=null) {
					if(StaticTools.getLanguageType((VMActivityMgr)getActivity()) == 2)
						tv_base_title.setText(ZhConverterUtil.toTraditional(unitInfoTmp.title));
					else
						tv_base_title.setText(unitInfoTmp.title);
				}
			}
			else {
				if(mNaviBar!=null) {
					if(StaticTools.getLanguageType((VMActivityMgr)getActivity()) == 2)
						mNaviBar.setTVTitle(ZhConverterUtil.toTraditional(unitInfoTmp.title));
					else
						mNaviBar.setTVTitle(unitInfoTmp.title);
				}
			}
		}
		else {
			if(((VMActivityMgr)getActivity()).isLandScreen()) {
				if (tv_base_title != null){
					tv_base_title.setText(StaticTools.getString(getActivity(), R.string.VMMgrVIController_title));
				}
			}else {
				if(mNaviBar!=null)
					mNaviBar.setTVTitle(StaticTools.getString(getActivity(), R.string.VMMgrVIController_title));
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ReqCodeMoreMenu: {
				if (resultCode == Activity.RESULT_OK) {
					// A missing extra defaults to 0, which opens skin selection.
					int idx = data.getIntExtra("ReturnIdxKey", 0);
					int oriSize = 0;
					switch (idx) {
						case MoreMenuItemIdx_StyleChange: {
							Intent intent1 = new Intent();
							intent1.setClass(getActivity(), VMActivityVISkinSel.class);
							startActivityForResult(intent1, VMActivityMgrVI.ReqCodeUpdateSkin);
							break;
						}
						case MoreMenuItemIdx_AddUnitFromNet: {

							if (OLMgrCtrl.GetCtrl().IsLogined()) {
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), VMActivitySearchUnits.class);
								// Passes the current page count to the search screen as UnitSize.
								oriSize = mUnitViewSrcContainer.size();
								intent1.putExtra("UnitSize", oriSize);
								int reqParamKind = 0;
								intent1.putExtra("ReqParamKindKey", reqParamKind);
								startActivityForResult(intent1, VMActivityMgrVI.ReqCodeAddUnitFromNet);
							} else {
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), VMActivityUserLogin.class);
								startActivity(intent1);
							}
							break;
						}
						case MoreMenuItemIdx_AddUnitFromMyUnits: {
							if (OLMgrCtrl.GetCtrl().IsLogined()) {
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), VMActivityVIUnitSel.class);
								oriSize = mUnitViewSrcContainer.size();
								intent1.putExtra("UnitSize", oriSize);
								intent1.putExtra("ReqParamVehicleUuid", mCurVehicleUuid);
								startActivityForResult(intent1, VMActivityMgrVI.ReqCodeAddUnitFromMyUnits);
							} else {
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), VMActivityUserLogin.class);
								startActivity(intent1);
							}
							break;
						}
						case MoreMenuItemIdx_AddUnitCreate: {
							if (OLMgrCtrl.GetCtrl().IsLogined()) {
								// When membership limits apply and the vehicle is not VIP,
								// reaching the limit offers a reward video instead of creating the
								// unit. With a limit of 3 and 3 pages, the video is offered and
								// addVIRewardVideo finishes the creation after it is watched.
								if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember
										&& !StaticTools.checkVehicleIsVIP()
										&& mUnitViewSrcContainer.size() >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.dashboardLimit.mMaxCount) {
									MobclickAgent.onEvent(getContext(), "VIVipBtn");
									BaseLoadAD.rewardVideo(getContext(), OLMgrCtrl.GetCtrl().mMgrMemberCtrl.dashboardLimit.mDesc, "vi", "vip_VI_btn", "dashboard_add_new", "dashboard_add_csj", "dashboard_add_gdt", isShowAD, addVIRewardVideo, "ADVideo");
									return;
								}
								OLVIDashBoard unitInfoTmp = new OLVIDashBoard();
								DisplayMetrics metrics = new DisplayMetrics();
								getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
								if(((BaseFragmentActivity)getActivity()).isLandScreen()){
									unitInfoTmp.dialWidth = metrics.heightPixels;
									unitInfoTmp.dialHeight = metrics.widthPixels;
								}
								else{
									unitInfoTmp.dialWidth = metrics.widthPixels;
									unitInfoTmp.dialHeight = metrics.heightPixels;
								}
								OLUuid unitUuid = OLMgrCtrl.GetCtrl().mMgrVI.CreateUnit(unitInfoTmp, "", "", 0);
								if (unitUuid != null) {
									OLMgrCtrl.GetCtrl().mMgrVI.InsertUnitToVehicle(unitUuid, mCurVehicleUuid, mCurrentPageIdx);
									updateUnitViewContainer();
									mUnitsSrcAdapter.notifyDataSetChanged();
									setIndicator();
									updateActivityTitle();
									Intent intent1 = new Intent();
									intent1.setClass(getActivity(), VMActivityVIUnitEdit.class);
									intent1.putExtra("ReqUnitIdKey", unitUuid);
									startActivityForResult(intent1, VMActivityMgrVI.ReqCodeUnitEdit);
								}
								else {
									StaticTools.ShowToast(R.string.Is_Loading_Date, Toast.LENGTH_SHORT);
								}
							} else {
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), VMActivityUserLogin.class);
								startActivity(intent1);
							}
							break;
						}
						case MoreMenuItemIdx_EditMB: {
							if (OLMgrCtrl.GetCtrl().IsLogined()) {
								if (mUnitViewSrcContainer.size() > 0) {
									VMMeterBoardView unitView = mUnitViewSrcContainer.get(mCurrentPageIdx);
									Intent intent1 = new Intent();
									intent1.setClass(getActivity(), VMActivityVIUnitEdit.class);
									intent1.putExtra("ReqUnitIdKey", unitView.mUnitUuid);
									startActivityForResult(intent1, VMActivityMgrVI.ReqCodeUnitEdit);

								} else {
									StaticTools.ShowToast(R.string.VMVINoUnitTitle, Toast.LENGTH_SHORT);
								}
							} else {
								StaticTools.ShowToast(R.string.NoOperator_DemoUser, Toast.LENGTH_SHORT);
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), VMActivityUserLogin.class);
								startActivity(intent1);
							}
							break;
						}
						case MoreMenuItemIdx_DelMB: {
							if (mUnitViewSrcContainer.size() > 0) {
								if (OLMgrCtrl.GetCtrl().IsLogined()) {
									// Asks for confirmation first. On confirm, monitoring ends
									// before the unit is removed, so the manager is not left
									// monitoring it. The rebuild then clamps the page index if the
									// last page went away, and monitoring restarts on the page now
									// current.
									new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme).setTitle(R.string.app_name).setMessage(StaticTools.getString(getActivity(), R.string.DelTishi)).setIcon(R.drawable.icon).setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
											VMMeterBoardView unitView = (VMMeterBoardView) getUnitViewSrcContainer(VMActivityMgrVI.this).get(getCurrentPageIdx(VMActivityMgrVI.this));
											invokeEndMonitor(VMActivityMgrVI.this);
											OLMgrCtrl.GetCtrl().mMgrVI.RemoveUnitInVehicle(unitView.mUnitUuid, getCurVehicleUuid(VMActivityMgrVI.this));
											invokeUpdateUnitViewContainer(VMActivityMgrVI.this);
											getUnitsSrcAdapter(VMActivityMgrVI.this).notifyDataSetChanged();
											invokeSetIndicator(VMActivityMgrVI.this);
											invokeUpdateActivityTitle(VMActivityMgrVI.this);
											invokeBeginMonitor(VMActivityMgrVI.this);
										}
									}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
								} else {
									StaticTools.ShowToast(R.string.NoOperator_DemoUser, Toast.LENGTH_SHORT);
								}
							} else {
								StaticTools.ShowToast(R.string.VMVINoUnitTitle, Toast.LENGTH_SHORT);

							}
							break;
						}
						case MoreMenuItemIdx_ResetMB: {
							if (OLMgrCtrl.GetCtrl().IsLogined()) {
								if (mUnitViewSrcContainer.size() > 0) {
									VMMeterBoardView unitView = mUnitViewSrcContainer.get(mCurrentPageIdx);
									// Clears the current unit's data without rebuilding the pages.
									OLMgrCtrl.GetCtrl().mMgrVI.ClearUnitInVehicle(unitView.mUnitUuid, mCurVehicleUuid);
								} else {
									StaticTools.ShowToast(R.string.VMVINoUnitTitle, Toast.LENGTH_SHORT);
								}
							} else {
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(), VMActivityUserLogin.class);
								startActivity(intent1);
							}
							break;
						}
						case MoreMenuItemIdx_Share: {
							if (mUnitViewSrcContainer.size() > 0) {
								VMMeterBoardView unitView = mUnitViewSrcContainer.get(mCurrentPageIdx);
								// Passes the current page's view to the share helper.
								StaticTools.shareTo(getActivity(), unitView, "");
							} else {
								StaticTools.ShowToast(R.string.VMVINoUnitTitle, Toast.LENGTH_SHORT);
							}
							break;
						}
						case MoreMenuItemIdx_vehicleTiltMenu: {
							Intent intent1 = new Intent();
							intent1.setClass(getActivity(), VMActivityMgrTiltMenu.class);
							startActivityForResult(intent1, ReqCodetiltMenu);
							break;
						}
						case MoreMenuItemIdx_ChangeBackgroundColor: {
							// The dialog is created once and reused. Each selection is stored as a
							// setting and applied to the page background at once.
							if(colorSelectDialog==null){
								colorSelectDialog = new ColorSelectDialog(getActivity());
								colorSelectDialog.setOnColorSelectListener(new ColorSelectDialog.OnColorSelectListener() {
									@Override
									public void onSelectFinish(int selectedColor) {
										StaticTools.SettingSetBGColor(selectedColor, getActivity());
										getPageView(VMActivityMgrVI.this).setBackgroundColor(selectedColor);
									}
								});
							}
							colorSelectDialog.setLastColor(lastColor);
							colorSelectDialog.show();
							break;
						}
					}
				}
				break;
			}
			case ReqCodeUpdateSkin: {
				if (resultCode == Activity.RESULT_OK) {
					// The skin result is a position in the manager's skin list. It becomes the
					// stored skin and is applied to every built page.
					int skinIdx = data.getIntExtra("ReturnSkinIdxKey", 0);
					OLVISkinInfo skinInfo = new OLVISkinInfo();
					OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(skinIdx, mTmpSkinIdxInfo);
					OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(mTmpSkinIdxInfo.uuid, skinInfo);
					OLMgrCtrl.GetCtrl().SettingSetCurVISkin(mTmpSkinIdxInfo.uuid);
					for (int i = 0; i < mUnitViewSrcContainer.size(); i++) {
						VMMeterBoardView unitView = mUnitViewSrcContainer.get(i);
						if (unitView != null) {
							unitView.setSkinInfo(skinInfo);
						}
					}
				}
				break;
			}
			case ReqCodeUnitEdit: {
				if (resultCode == Activity.RESULT_OK) {
					// Redraws the page at the current index, which assumes the edited unit is
					// still on that page.
					mUnitViewSrcContainer.get(mCurrentPageIdx).notifyUnitUpdated();
				}
				break;
			}
			case ReqCodeVehicleUnits: {

				if (resultCode == Activity.RESULT_OK) {
					// Only notifies and refreshes when the rebuild reports a change.
					boolean unitsChanged = updateUnitViewContainer();
					if (unitsChanged) {
						mUnitsSrcAdapter.notifyDataSetChanged();
						setIndicator();
						updateActivityTitle();
					}
				}

				break;
			}

			case ReqCodeAddUnitFromNet: {
				if (resultCode == Activity.RESULT_OK) {
					updateUnitViewContainer();
					mUnitsSrcAdapter.notifyDataSetChanged();
					setIndicator();
					updateActivityTitle();
				}
				break;
			}
			case ReqCodeAddUnitFromMyUnits: {
				if (resultCode == Activity.RESULT_OK) {
					// Inserts the chosen existing unit at the current page index, then rebuilds.
					OLUuid retUnitUuid = data.getParcelableExtra("ReturnRetUnitUuid");
					OLMgrCtrl.GetCtrl().mMgrVI.InsertUnitToVehicle(retUnitUuid, mCurVehicleUuid, mCurrentPageIdx);
					updateUnitViewContainer();
					mUnitsSrcAdapter.notifyDataSetChanged();
					setIndicator();
					updateActivityTitle();
				}
				break;
			}
			case ReqCodeAddNewUnit: {
				// Reads the returned unit from data and inserts it at the current page index.
				OLUuid retUnitUuid = data.getParcelableExtra("ReturnRetAddUnitUuid");
				OLMgrCtrl.GetCtrl().mMgrVI.InsertUnitToVehicle(retUnitUuid, mCurVehicleUuid, mCurrentPageIdx);
				updateUnitViewContainer();
				mUnitsSrcAdapter.notifyDataSetChanged();
				setIndicator();
				updateActivityTitle();

				break;

			}
			case ReqCodetiltMenu:{
				if(resultCode== Activity.RESULT_OK) {
					int idx = data.getIntExtra("ReturnIdxKey", 0);
					switch(idx){
						case MoreMenuItemIdx_Vertical: {
							// Vertical mounting stores -90 and parallel mounting stores 0, both in
							// the controller setting and in SensorWatchIncline's static check
							// angle.
							OLMgrCtrl.GetCtrl().SettingSetVehicleVerticalTiltValue(-90);
							SensorWatchIncline.setVerticalCheckAngle(-90);
							break;
						}
						case MoreMenuItemIdx_Parallel:{
							OLMgrCtrl.GetCtrl().SettingSetVehicleVerticalTiltValue(0);
							SensorWatchIncline.setVerticalCheckAngle(0);
							break;
						}
						case MoreMenuItemIdx_TiltCorrecting:{
							// Creates the incline watcher lazily and shows the blocking dialog.
							// The listener ignores its first 99 change events; on the 100th it
							// computes the vertical angle for the current display rotation, stores
							// it, stops the watcher and dismisses the dialog. Each calibration
							// gets a new listener, so counting restarts at 0.
							if(mWatchIncline==null) {
								mWatchIncline = new SensorWatchIncline(getActivity());
							}
							mDisconnectPB.show();
							mWatchIncline.start(false);
							mWatchIncline.setListener(new SensorWatchIncline.Listener() {
								public int changeCount=0;
								@Override
								public void onChanged() {
									int changeMinCount = 100;
									changeCount++;
									if(changeCount<changeMinCount) return;

									Display display = VMActivityMgr.msActivityMgr.getWindowManager()
											.getDefaultDisplay();
									int rotation = display.getRotation();
									int verticalAngle = getWatchIncline(VMActivityMgrVI.this).calcValueVertical(rotation);

									OLMgrCtrl.GetCtrl().SettingSetVehicleVerticalTiltValue(verticalAngle);
									SensorWatchIncline.setVerticalCheckAngle(verticalAngle);
									getWatchIncline(VMActivityMgrVI.this).stop();
									getDisconnectPB(VMActivityMgrVI.this).dismiss();
								}
							});
							break;
						}
					}
				}
				break;
			}

			default: {
				break;
			}
		}
	}
	/**
	 * Opens the host activity's side menu through its static instance, and does nothing when that
	 * instance is null.
	 */
	public class OnClickBtnMore implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final VMActivityMgr mActivityMgr = VMActivityMgr.msActivityMgr;
			if(mActivityMgr!=null){
				mActivityMgr.showMenu();
			}
		}
	}
	
	/**
	 * Opens the menu activity. Its ReturnIdxKey result is handled under ReqCodeMoreMenu.
	 */
	public class OnClickBtnMenu implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(VMActivityMgrVI.this.getActivity(), VMActivityMgrVIMenu.class);
			startActivityForResult(intent, ReqCodeMoreMenu);
		}
	}

	/**
	 * Sends every page the display rotation as a code: 90° gives 2, 270° gives 1, and 0° or 180°
	 * give 0. Every entry must be non-null here.
	 */
	private void updateOrientation(){

		if(mUnitViewSrcContainer.size()==0) return;

		for(int i=0;i<mUnitViewSrcContainer.size();i++){
			VMMeterBoardView unitView = mUnitViewSrcContainer.get(i);
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int rotation = display.getRotation();
			if(rotation==Surface.ROTATION_90){
				unitView.setRotateOrientation(2);
			}
			else if(rotation==Surface.ROTATION_270){
				unitView.setRotateOrientation(1);
			}
			else{
				unitView.setRotateOrientation(0);
			}
		}
	}

	/**
	 * Adapter whose pages are the views in mUnitViewSrcContainer themselves. getItemPosition
	 * returns a view's current index, or POSITION_NONE once it has left the list, so
	 * notifyDataSetChanged drops replaced views and moves shifted ones. saveState returns null, so
	 * the pager keeps no state of its own.
	 */
	public class UnitsSrcAdapter extends PagerAdapter {

		public UnitsSrcAdapter() {
		}

		@Override
		public int getCount() {
			return mUnitViewSrcContainer.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			View vv = (View) object;
			int nn = mUnitViewSrcContainer.size();
			int ii = 0;
			for (; ii < nn; ii++) {
				if (vv == mUnitViewSrcContainer.get(ii)) {
					break;
				}
			}
			if (ii == nn) {
				return POSITION_NONE;
			} else {
				return ii;
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			VMMeterBoardView pageView = mUnitViewSrcContainer.get(position);
			((ViewPager) container).addView(pageView, 0);
			return pageView;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * onPageSelected records the target page, and state 0 (ViewPager.SCROLL_STATE_IDLE) commits
	 * it. endMonitor must run while mCurrentPageIdx still names the old page, so that the old view
	 * is the one stopped.
	 */
	public class UnitViewContainerListener implements ViewPager.OnPageChangeListener {
		public int selectedPage = 0;

		public UnitViewContainerListener() {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 滑动停止且页码变化后才切换监控
			if (state == 0 && selectedPage != mCurrentPageIdx) {
				endMonitor();
				mCurrentPageIdx = selectedPage;
				setIndicator();
				beginMonitor();
				updateActivityTitle();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectedPage = position;
			currentPage = position;
		}
	}

	/**
	 * Created on the first tilt calibration and reused by later ones.
	 */
	private SensorWatchIncline	mWatchIncline = null;

	/**
	 * True from onCreateView until the end of the first onResume.
	 */
	private boolean	mFirstStartup = true;

	// The refresh waiting after a log-in or going online; null once it has run.
	private CountDownTimer mRefreshTimer = null;

	/**
	 * Calibration progress dialog, created in onCreateView and dismissed in onDestroy.
	 */
	private ProgressDialog mDisconnectPB = null;

	/**
	 * Background color read from settings in onCreateView; 0 when none was applied.
	 */
	private int lastColor =0;

	/**
	 * Handles a sample only after more than 100 ms since the last handled one; the first call just
	 * sets the time. The change in x + y over the elapsed time, times 10000, is compared with
	 * SHAKE_THRESHOLD, and z is not used. A change of 15 over 120 ms gives 1250, which is a shake;
	 * 12 over 120 ms gives exactly 1000, which is not.
	 */
	private void doSensorChanged(float x, float y, float z){

		long curTime = System.currentTimeMillis();
		if(mCheckShakeLastUpdateTime==0)
		{
			mCheckShakeLastUpdateTime = curTime;
		}
		long timeDelta = curTime - mCheckShakeLastUpdateTime;
		if(timeDelta>100)
		{
			mCheckShakeLastUpdateTime = curTime;
			float deltaX = 0;
			// While the stored x is 0, as after a reset, the change counts as 0, so the first
			// handled sample cannot trigger a shake.
			if(mCheckShakeX != 0)
			{
				deltaX = x + y - mCheckShakeX - mCheckShakeY;
			}
			float detaAbsSUM = Math.abs(deltaX);

			float dt = detaAbsSUM / timeDelta * 10000;

			// 摇动足够剧烈且距上次切换超过2秒时切换皮肤
			if(dt>SHAKE_THRESHOLD)
			{
				if(curTime - mLastShakeTime > 2000)
				{
					mLastShakeTime = curTime;

					// Cycles to the next skin just as command 8 does, applies it to every page,
					// and vibrates for 500 ms.
					OLUuid curSkinUUid = OLMgrCtrl.GetCtrl().SettingGetCurVISkin();
					int skinCount = OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt();
					int curSkinIdx = 0;
					if(curSkinUUid != null)
					{
						for(int i=0;i<skinCount;i++) {
							OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(i,mTmpSkinIdxInfo);
							if(mTmpSkinIdxInfo.uuid.IsEqual(curSkinUUid))
							{
								curSkinIdx = i;
								break;
							}
						}
					}
					curSkinIdx = curSkinIdx+1;
					if(curSkinIdx>=skinCount){
						curSkinIdx = 0;
					}

					OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(curSkinIdx,mTmpSkinIdxInfo);
					OLMgrCtrl.GetCtrl().SettingSetCurVISkin(mTmpSkinIdxInfo.uuid);

					OLVISkinInfo skinInfo = new OLVISkinInfo();
					OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(mTmpSkinIdxInfo.uuid, skinInfo);

					for (int i = 0; i < mUnitViewSrcContainer.size(); i++) {
						VMMeterBoardView unitView = mUnitViewSrcContainer.get(i);
						if (unitView != null) {
							unitView.setSkinInfo(skinInfo);
						}
					}
					Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
				}
			}

			// The baseline is updated only on handled samples, so each change spans more than 100
			// ms.
			mCheckShakeX = x;
			mCheckShakeY = y;
		}
	}

}
