/*
 * Plans driving routes to a destination and lets the user pick one before navigation starts. On a
 * fresh start, onCreate reads the destination from the intent and asks MgrNavi to calculate
 * routes. MyNaviListener then receives the route ids, draws every route as a map overlay with the
 * first one wide and on top, and builds one tab per route through initTabHost and
 * createTabContent. A tab change, whether by touch, fling or voice command, goes through
 * OnTabChangedListener to changeRoute, which redraws the two affected overlays and tells MgrNavi
 * the new selection. These steps share routeIds, routeIndex, the min*Idx fields and routeOverlays,
 * and setRoteType must run before any tab is mapped to a route.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.SDKVehicleMgr;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityNaviRoadPlanning extends BaseActivity  implements TabHost.TabContentFactory ,GestureDetector.OnGestureListener{
	private static final int ROUTE_WIDTH = 8;
	private static final int ROUTE_FRAME_WIDTH = 10;
	private MapView mMapView;
	private AMap mAMap;
	private UiSettings mUiSettings;

	private ImageView mMapViewImage;
	private Double endLat ,endLong;
	private ControlTitleView mNaviBar;
	private CircularProgressView mProgressView;
	private NaviLatLng mNaviEnd;
	private Button mStartNaviBtn;
	/**
	 * Position in routeIds of the route currently drawn wide and passed to MgrNavi.selNaviRoute;
	 * it is reset to 0 after each calculation.
	 */
	private int routeIndex;
	/**
	 * Overlays keyed by route id, not by tab or position; they are cleared and refilled on each
	 * calculation.
	 */
	private SparseArray<RouteOverLay> routeOverlays= new SparseArray<RouteOverLay>();
	/**
	 * Incremented on every overlay draw, so whatever was drawn last sits above the overlays drawn
	 * before it.
	 */
	private int zIndex = 1;
	private boolean mbIsAutoNavi=false;

	private int mRouteColor;
	private int mRouteColorCur;
	private int mRouteColorFrame;
	/**
	 * Set once routes are drawn; until then changeRoute only shows a dialog.
	 */
	private boolean calculateSuccess;
	private boolean chooseRouteSuccess;

	/**
	 * Route ids from the last calculation or from saved state; position 0 is the route first drawn
	 * wide. This array is saved in onSaveInstanceState and stays null until a calculation
	 * finishes.
	 */
	private int[] routeIds;
	private GestureDetector detector;
	private TabHost tbProductHost;
	/**
	 * These three are positions in routeIds, not route ids, for the shortest, fastest and cheapest
	 * route; setRoteType fills them.
	 */
	private int minLengthIdx=0;
	private int minTimeIdx=0;
	private int minSpendMoneyIdx=0;
	private ScrollView hScroller;
	/**
	 * Display width in dp, set in initView and compared with the total tab width in
	 * hScrollManagment.
	 */
	private int screenWidth;
	/**
	 * Set in onDestroy so that MyMsgHandler drops messages arriving after the activity is gone.
	 */
	private boolean mIsDied=false;
	/**
	 * Created together with the activity, so its messages run on the main thread; it is used to
	 * retry saveScreen.
	 */
	private MyMsgHandler mMsgHandler = new MyMsgHandler(this);

	/**
	 * Holds the activity only weakly, so a queued message does not keep it alive. Message 1 reruns
	 * saveScreen, which posts message 1 again while the screenshot is not ready, so the retry loop
	 * ends when a screenshot arrives with status 1 or the activity dies.
	 */
	public static class MyMsgHandler extends Handler
	{
		// 弱引用，在垃圾回收的时候，就会立即回收
		public WeakReference<ActivityNaviRoadPlanning> activityRef;

		public MyMsgHandler(ActivityNaviRoadPlanning activity)
		{
			activityRef=new WeakReference<ActivityNaviRoadPlanning>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			ActivityNaviRoadPlanning activity=activityRef.get();
			if (activity!=null&&(!ActivityNaviRoadPlanning.isDied(activity) ) )
			{
				switch (msg.what)
				{
					case 1:
					{
						activity.saveScreen();
					}
					break;
				}
			}
		}
	}
	/**
	 * Divides by the display density and rounds to nearest by adding 0.5 before truncating: 1080
	 * px at density 3.0 gives 360.5, which truncates to 360.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Runs on every tab change, including those from switchTab. It selects the matching route
	 * first and then restyles all tab headers so the current one is highlighted.
	 */
	public class OnTabChangedListener implements TabHost.OnTabChangeListener{

		@Override
		public void onTabChanged(String tabId) {

			tbProductHost.setCurrentTabByTag(tabId);
			int curTab= tbProductHost.getCurrentTab();
			changeRoute(curTab);
			System.out.println("tabid "+tabId);
			System.out.println("curreny after: "+tbProductHost.getCurrentTabTag());
			refreshTab(ActivityNaviRoadPlanning.this, tbProductHost);
		}
	}
	/**
	 * The static accessors below take the activity explicitly; MyNaviListener uses
	 * getRouteOverlays to reach the stored overlays.
	 */
	public static TabHost getTbProductHost(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.tbProductHost;
	}
	public static ImageView getMapViewImage(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.mMapViewImage;
	}

	/**
	 * Checked by MyMsgHandler before it acts on a message.
	 */
	public static boolean isDied(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.mIsDied;
	}

	public static MyMsgHandler getMsgHandler(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.mMsgHandler;
	}
	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	public class StartNavi implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startNavi();
		}
	}
	private MyNaviListener mMyNaviListener = new MyNaviListener();
	/**
	 * Registered with MgrNavi only after calcDriveRoute accepts a request, and removed again in
	 * startNavi and onDestroy.
	 */
	public  class MyNaviListener extends MgrNavi.OnNaviListen
	{
		@Override
		public void onCalculateMultipleRoutesSuccess(int[] ids) {
			mProgressView.stopAnimation();
			routeIds=ids;
			removeAllRouteOverlay();
			for (int i = 1;i < ids.length; i++) {
				addAssistOverlay(ActivityNaviRoadPlanning.this, ids[i]);
			}
			addCurOverlay(ActivityNaviRoadPlanning.this, ids[0]);
			RouteOverLay curRouteOverlay = (RouteOverLay) ActivityNaviRoadPlanning.getRouteOverlays(ActivityNaviRoadPlanning.this).get(ids[0]);
			curRouteOverlay.zoomToSpan();
			// Needs routeIds to be set above; initTabHost runs setRoteType before it builds the
			// tabs.
			initTabHost();
			calculateSuccess = true;
			routeIndex = 0;
			// Makes MgrNavi's selection match the wide overlay drawn above.
			MgrNavi.instance().selNaviRoute(routeIds[routeIndex]);
		}

		@Override
		public void onCalculateRouteFailure(int arg0) {
			// Stops the spinner and shows the failure text with the returned error code appended;
			// overlays and tabs stay as they were.
			mProgressView.stopAnimation();
			StaticTools.ShowToast(
					getResources().getString(R.string.navi_Location_suanlu_fail_errorCoad)
							+ arg0, Toast.LENGTH_SHORT);
		}


		@Override
		public void onCalculateRouteSuccess(
				AMapCalcRouteResult arg0) {
			mProgressView.stopAnimation();
			// Same steps as onCalculateMultipleRoutesSuccess, with the ids taken from the result
			// object.
			routeIds =arg0.getRouteid();
			removeAllRouteOverlay();

			for (int i = 1;i<routeIds.length; i++) {
				addAssistOverlay(ActivityNaviRoadPlanning.this, routeIds[i]);
			}
			addCurOverlay(ActivityNaviRoadPlanning.this, routeIds[0]);
			RouteOverLay curRouteOverlay = (RouteOverLay) ActivityNaviRoadPlanning.getRouteOverlays(ActivityNaviRoadPlanning.this).get(routeIds[0]);
			curRouteOverlay.zoomToSpan();
			initTabHost();
			calculateSuccess =true;
			routeIndex = 0;
			MgrNavi.instance().selNaviRoute(routeIds[routeIndex]);
		}
	}

	/***
	 * 计算驾车路线
	 */
	private void calculateDriveRoute() {
		// With MgrNavi status 2 the user must confirm first. Confirm stops the current navigation
		// and then calculates; cancel calls keepOneActivity and starts no calculation.
		if(MgrNavi.instance().getNaviStatus() == 2) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText(getResources().getString(R.string.navi_Location_dialog_tittle))
					.setContentText(getResources().getString(R.string.navi_Location_dialog_content))
					.setCancelText(getResources().getString(R.string.navi_Location_dialog_cancel))
					.setConfirmText(getResources().getString(R.string.navi_Location_dialog_ok))
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							VehicleMgrApp.mApp.keepOneActivity();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							MgrNavi.instance().stopNavi(false);
							if (!MgrNavi.instance().calcDriveRoute(mNaviEnd, 10)) {
								StaticTools.ShowToast(
										getResources().getString(R.string.navi_Planning_Route_fail),
										Toast.LENGTH_SHORT);

							} else {
								MgrNavi.instance().addNaviListener(mMyNaviListener);
								mProgressView.startAnimation();
							}
						}
					})

					.show();
		} else {
			// The listener is registered and the spinner started only when calcDriveRoute accepts
			// the request; on refusal only a toast is shown.
			if (!MgrNavi.instance().calcDriveRoute(mNaviEnd, 10)) {
				StaticTools.ShowToast(
						getResources().getString(R.string.navi_Planning_Route_fail),
						Toast.LENGTH_SHORT);

			} else {
				MgrNavi.instance().addNaviListener(mMyNaviListener);
				mProgressView.startAnimation();
			}
		}

	}

	/**
	 * Draws the thin (width 40) overlay for a path that MgrNavi looks up by route id.
	 */
	private void addAssistRouteOverlay(int id) {
		addRouteOverlay(MgrNavi.instance().getNaviPaths().get(id), id ,routeOverlays);
	}

	/**
	 * Draws the wide (width 80) overlay for the selected route.
	 */
	private void addCurRouteOverlay(int id) {
		addSelRouteOverlay(MgrNavi.instance().getNaviPaths().get(id), id ,routeOverlays);

		RouteOverlayOptions oo = new RouteOverlayOptions();

		oo.setOnRouteCameShow(false);
		oo.setLineWidth(80.0F);
	}
	 /**
	  * Takes both overlays off the map, then re-adds the previous route at width 40 before the new
	  * one at width 80. Because zIndex grows with each add, the new selection ends up on top. Both
	  * ids must already be in routeOverlays.
	  */
	 private void exchangeRouteOverlay(int preId, int Id) {
		RouteOverlayOptions assistOption = new RouteOverlayOptions();
		assistOption.setLineWidth(40.0F);
		assistOption.setOnRouteCameShow(false);

		 RouteOverLay preRouteOverlay = routeOverlays.get(preId);
		 RouteOverLay routeOverlay = routeOverlays.get(Id);

		 preRouteOverlay.removeFromMap();
		 routeOverlay.removeFromMap();

		 preRouteOverlay.setZindex(zIndex++);
		 preRouteOverlay.setTransparency(1f);
		 preRouteOverlay.setRouteOverlayOptions(assistOption);

		 preRouteOverlay.addToMap();

		 assistOption.setLineWidth(80.0F);


		 routeOverlay.setZindex(zIndex++);

		 routeOverlay.setTransparency(1f);
		 routeOverlay.setRouteOverlayOptions(assistOption);
		 routeOverlay.addToMap();
	}

	/**
	 * Creates a traffic-coloured overlay of width 40, stacks it above earlier overlays through
	 * zIndex, draws it and stores it under id. SparseArray.put replaces any entry already stored
	 * under that id.
	 */
	private   void addRouteOverlay(AMapNaviPath path,int id,SparseArray<RouteOverLay> routeOverlays){
		RouteOverlayOptions assistOption = new RouteOverlayOptions();
		assistOption.setLineWidth(40.0F);
		assistOption.setOnRouteCameShow(false);

		RouteOverLay routeOverlay = new RouteOverLay(mAMap, path, this);
		routeOverlay.setTrafficLine(true);
		routeOverlay.setTransparency(1f);
		routeOverlay.setZindex(zIndex++);
		routeOverlay.setRouteOverlayOptions(assistOption);
		routeOverlay.addToMap();

		routeOverlays.put(id,routeOverlay);
	}
	/**
	 * Same as addRouteOverlay except that the width is 80; used for the selected route.
	 */
	private   void addSelRouteOverlay(AMapNaviPath path,int id,SparseArray<RouteOverLay> routeOverlays){
		RouteOverlayOptions assistOption = new RouteOverlayOptions();
		assistOption.setLineWidth(80.0F);
		assistOption.setOnRouteCameShow(false);

		RouteOverLay routeOverlay = new RouteOverLay(mAMap, path, this);
		routeOverlay.setTrafficLine(true);
		routeOverlay.setTransparency(1f);
		routeOverlay.setZindex(zIndex++);
		routeOverlay.setRouteOverlayOptions(assistOption);
		routeOverlay.addToMap();

		routeOverlays.put(id,routeOverlay);
	}
	/**
	 * Takes every stored overlay off the map and then empties routeOverlays, so a new set of
	 * routes is drawn on a blank map.
	 */
	private void removeAllRouteOverlay() {
		for(int i=0;i < routeOverlays.size();i++){
			routeOverlays.get(routeOverlays.keyAt(i)).removeFromMap();
			routeOverlays.get(routeOverlays.keyAt(i)).removeFromMap();
		}
		routeOverlays.clear();
	}

	public static void addAssistOverlay(ActivityNaviRoadPlanning pActivityParent,int index) {
		pActivityParent.addAssistRouteOverlay(index);
	}

	public static void removeAllOverlays(ActivityNaviRoadPlanning pActivityParent) {
		pActivityParent.removeAllRouteOverlay();
	}

	public static SparseArray getRouteOverlays(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.routeOverlays;
	}

	public static void addCurOverlay(ActivityNaviRoadPlanning pActivityParent,int index) {
		pActivityParent.addCurRouteOverlay(index);
	}

	public static CircularProgressView getProgressView(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.mProgressView;
	}


	public static MyNaviListener getMyNaviListener(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.mMyNaviListener;
	}

	public static NaviLatLng getNaviEnd(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.mNaviEnd;
	}

	public static int[] getRouteIds(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.routeIds;
	}

	public static void setRouteIds(ActivityNaviRoadPlanning pActivityParent, int[] pRouteIds) {
		pActivityParent.routeIds = pRouteIds;
	}

	public static int getRouteIndex(ActivityNaviRoadPlanning pActivityParent) {
		return pActivityParent.routeIndex;
	}

	public static void setRouteIndex(ActivityNaviRoadPlanning pActivityParent, int pRouteIndex) {
		pActivityParent.routeIndex = pRouteIndex;
	}
	public static void setCalculateSuccess(ActivityNaviRoadPlanning pActivityParent, boolean pCalculateSuccess) {
		pActivityParent.calculateSuccess = pCalculateSuccess;
	}
	public void changeRoute (int nextSelId){
		// Before the first calculation finishes, only a dialog is shown and the selection is left
		// unchanged.
		if(!calculateSuccess) {//uncomp calculate
			new SweetAlertDialog(this)
					.setContentText(getResources().getString(R.string.navi_Location_suanlu))
					.show();
			return;
		}
		// nextSelId is a tab index, so it is mapped to an index into routeIds. The old route is
		// redrawn first, so the new one gets the higher z-index and is drawn on top.
		int nextIdx = tabToRouteIdx(nextSelId);
		exchangeRouteOverlay(routeIds[routeIndex], routeIds[nextIdx]);
		routeIndex = nextIdx;
		// routeIndex is updated before this call, so MgrNavi and the overlays agree on the
		// selected route.
		MgrNavi.instance().selNaviRoute(routeIds[routeIndex]);
		chooseRouteSuccess =true;
	}
	// When the fastest route is not at index 0, tab 0 and tab minTimeIdx show each other's route
	// so the fastest one is shown first; all other tabs show their own route.
	private int tabToRouteIdx(int tab) {
		// With minTimeIdx 2, tab 0 gives 2, tab 2 gives 0 and tab 1 gives 1; with minTimeIdx 0
		// every tab maps to itself.
		if (minTimeIdx != 0 && tab == 0) {
			return minTimeIdx;
		} else if (minTimeIdx != 0 && tab == minTimeIdx) {
			return 0;
		}
		return tab;
	}
	/////////////////////////////////////////////

	private void  hScrollManagment( boolean mopclosecurrent,int menuindex)
	{
		int menunumbers = tbProductHost.getTabWidget().getChildCount();
		System.out.println("000111:hScrollManagment count="+menunumbers);
		// For any non-negative index this cast leaves menuindex unchanged.
		int dpishowindex = (int) (menuindex+0.5);

		// Scrolls only when the tabs, counted at 179 each, are wider than screenWidth, and aims to
		// put the chosen tab's offset at the middle. Example: 4 tabs and screenWidth 360 give 716
		// > 360, and tab 3 gives 3*179 - 180 = 357.
		if (menunumbers*179 >screenWidth){
			int off = dpishowindex*179;

			hScroller.smoothScrollTo(off-screenWidth/2, 0);

		}
	}


	/**
	 * Posts the change to the tab host's queue. When the tab actually changes, setCurrentTab
	 * triggers OnTabChangedListener, so a switch here also changes the route.
	 */
	private void switchTab(int which){
		tbProductHost.post(new Runnable() {
			@Override
			public void run() {
				tbProductHost.setCurrentTab(which);
			}
		});
	}

	/**
	 * Moves to the previous tab unless it is already on tab 0; the scroller is adjusted in either
	 * case, using the new index.
	 */
	public  void flingLeft(){
		int currentTab = tbProductHost.getCurrentTab();
		if(currentTab==0){

		}else{
			currentTab = currentTab-1;
			switchTab(currentTab);
		}
		hScrollManagment(true, currentTab);
	}
	/**
	 * Mirror of flingLeft: moves to the next tab unless it is already on the last one.
	 */
	public  void flingRight(){
		int currentTab = tbProductHost.getCurrentTab();
		if(currentTab==tbProductHost.getTabWidget().getChildCount()-1){
		}else{
			currentTab = currentTab+1;
			switchTab(currentTab);
		}
		hScrollManagment(false, currentTab);
	}
	/////////////////////////////////////////////

	private void initView(Bundle savedInstanceState) {
		mProgressView = (CircularProgressView)this.findViewById(R.id.progress_view);
		mStartNaviBtn=(Button)this.findViewById(R.id.startNaviBtn);
		mStartNaviBtn.setOnClickListener(new StartNavi());
		mMapViewImage = (ImageView)findViewById(R.id.MapView_image);
		mMapView =  (MapView) findViewById(R.id.mapview);
		// A negative bottom margin extends the map past the bottom of its layout area.
		RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
		params.bottomMargin=-50;
		mMapView.requestLayout();
		// The MapView must receive the activity lifecycle: onCreate here, and onResume, onPause
		// and onDestroy below. getMap is read only after onCreate.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mUiSettings=mAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);

		// Uses the activity as its listener; it only sees the events that onTouchEvent passes in.
		detector = new GestureDetector(this);
		tbProductHost    = (TabHost)this.findViewById(R.id.mm_tabhost);
		tbProductHost.setup();




			DisplayMetrics dm2 = new DisplayMetrics();
	        this.getWindowManager().getDefaultDisplay().getMetrics(dm2);
	        // Stored in dp for hScrollManagment.
	        screenWidth =  px2dip(this, dm2.widthPixels);
		hScroller = (ScrollView)this.findViewById(R.id.hScroller_mytabhostactivity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi_road_planning);
		initView(savedInstanceState);
		swipeAnyWhere = false;
		// Paired with popActivity in onDestroy.
		VehicleMgrApp.mApp.pushActivity(this);
		// A fresh start, or a restore without saved route ids, reads the destination from the
		// intent, with 0 for missing coordinates, and starts a calculation.
		if(savedInstanceState == null || savedInstanceState.getIntArray("routeIds") == null) {
			Intent intent = getIntent();
			endLat = intent.getDoubleExtra("endLat", 0);
			endLong = intent.getDoubleExtra("endLong", 0);
			mbIsAutoNavi = intent.getBooleanExtra("autoNavi",false);
			mNaviEnd = new NaviLatLng(endLat,endLong);
			// The overlays and tabs appear later, when MyNaviListener receives the result.
			calculateDriveRoute();
		}
		else
		{
			// Redraws from the saved ids without a new calculation, repeating the listener's
			// steps. The paths are looked up again in MgrNavi, so it must still hold them, and the
			// selection restarts at position 0.
			routeIds=savedInstanceState.getIntArray("routeIds");
            removeAllRouteOverlay();
            for (int i = 1;i<routeIds.length; i++) {
                addAssistRouteOverlay(routeIds[i]);
            }
            addCurRouteOverlay(routeIds[0]);
             RouteOverLay curRouteOverlay = (RouteOverLay) ActivityNaviRoadPlanning.getRouteOverlays(ActivityNaviRoadPlanning.this).get(routeIds[0]);
            curRouteOverlay.zoomToSpan();
            initTabHost();
            calculateSuccess = true;
             routeIndex = 0;
            MgrNavi.instance().selNaviRoute(routeIds[routeIndex]);
		}
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

		mRouteColor = getResources().getColor(R.color.color_route);
		mRouteColorCur =  getResources().getColor(R.color.color_route_cur);
		mRouteColorFrame =  getResources().getColor(R.color.color_route_frame);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// mIsDied is set first so that handler messages queued for saveScreen are ignored from
			// then on; any exception in these steps is swallowed.
			mIsDied =true;
			MgrNavi.instance().delNaviListener(mMyNaviListener);
			mMapView.onDestroy();
			VehicleMgrApp.mApp.popActivity(this);
		}catch (Exception e){
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores null when no calculation has finished; onCreate then treats the restore as a
		// fresh start.
		outState.putIntArray("routeIds", this.routeIds);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows the image view, then asks the map for a screenshot. In the two-argument callback, only
	 * status 1 puts the bitmap into the image, saves the screen through StaticTools and speaks the
	 * outcome, hiding the image in both cases. Any other status posts message 1 so that
	 * MyMsgHandler calls saveScreen again.
	 */
	public void saveScreen() {
		mMapViewImage.setVisibility(View.VISIBLE);
		mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener(){

			@Override
			public void onMapScreenShot(Bitmap arg0) {
			}
			@Override
			public void onMapScreenShot(Bitmap arg0, int arg1) {

				if(arg1 == 1){
					mMapViewImage.setImageBitmap(arg0);
					if(StaticTools.saveScreen(ActivityNaviRoadPlanning.this))
					{
						MgrSpeech.instance().speak(StaticTools.getString(ActivityNaviRoadPlanning.this, R.string.SaveScreenOk));
						mMapViewImage.setVisibility(View.GONE);
					}
					else
					{
						MgrSpeech.instance().speak(StaticTools.getString(ActivityNaviRoadPlanning.this, R.string.SaveScreenFailed1));
						mMapViewImage.setVisibility(View.GONE);
					}
				}
				else
				{
					mMsgHandler.obtainMessage(1,null).sendToTarget();
				}
			}
		});
	}

	/**
	 * Must run before tabToRouteIdx is used, because it sets minTimeIdx; initTabHost calls it
	 * first.
	 */
	public void setRoteType(){
		int minLength=0;
		int minTime=0;
		int minTollCost=0;
		// For length and time a running minimum of 0 counts as unset, so the next path replaces it.
		// The toll minimum starts from the first path, so tolls 0, 5, 3 give 0 at index 0.
		for(int i=0;i<routeIds.length;i++){
			// The results are positions in routeIds, not route ids. Example: lengths 5000, 3000,
			// 4000 give minLengthIdx 1.
			AMapNaviPath aMapNaviPath= MgrNavi.instance().getNaviPaths().get(routeIds[i]);
			if(minLength==0){
				minLength=aMapNaviPath.getAllLength();
				minLengthIdx=i;
			}else if(aMapNaviPath.getAllLength()<minLength){
				minLength=aMapNaviPath.getAllLength();
				minLengthIdx=i;
			}
			if(minTime==0){
				minTime=aMapNaviPath.getAllTime();
				minTimeIdx=i;
			}else if(aMapNaviPath.getAllTime()<minTime){
				minTime=aMapNaviPath.getAllTime();
				minTimeIdx=i;
			}
			if(i==0){
				minTollCost=aMapNaviPath.getTollCost();
				minSpendMoneyIdx=i;
			}else if(aMapNaviPath.getTollCost()<minTollCost){
				minTollCost=aMapNaviPath.getTollCost();
				minSpendMoneyIdx=i;
			}
		}
	}

	public void initTabHost(){
		setRoteType();
		// Portrait tabs share the display width in pixels equally: 1080 px with 3 routes gives 360
		// each.
		int tabWidth= getWindowManager().getDefaultDisplay().getWidth()/routeIds.length;
		AMapNaviPath aMapNaviPath ;
		for (int i = 0;i < routeIds.length; i++) {
			// Tab i shows the route at tabToRouteIdx(i), the same route that createTabContent and
			// changeRoute use for that tab.
			aMapNaviPath=MgrNavi.instance().getNaviPaths().get(routeIds[tabToRouteIdx(i)]);
			View tabView;
			if(isLandScreen()) {
				tabView = LayoutInflater.from(this).inflate(R.layout.tab_land_button, null);
				tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else{
				tabView = LayoutInflater.from(this).inflate(R.layout.tab_button, null);
				tabView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			TextView tvSpendTime = (TextView) tabView.findViewById(R.id.tv_spend_time);
			TextView tvDistance = (TextView) tabView.findViewById(R.id.tv_distance);
			tvSpendTime.setText(MgrNavi.cal(aMapNaviPath.getAllTime()));
			// Converts metres to km with one decimal: 12345 m / 100 = 123.45, which rounds to 123,
			// and / 10 gives 12.3.
			tvDistance.setText( (double) (Math.round(aMapNaviPath.getAllLength() / 100.0)) / 10.0 + getResources().getString(R.string.unit_km_s_map));
			// createTabContent matches the tag "tab"+i; setContent(this) makes TabHost call
			// createTabContent for that tag.
			tbProductHost.addTab(tbProductHost.newTabSpec("tab" + i).setIndicator(tabView).setContent(this));
			// The restyling and the listener are applied inside the loop, so they run again after
			// each addTab.
			updateTab(tbProductHost);
			tbProductHost.setOnTabChangedListener(new OnTabChangedListener());
		}
	}

	public static void refreshTab(ActivityNaviRoadPlanning pActivityParent,TabHost tabHost) {
		pActivityParent.updateTab(tabHost);
	}
	/**
	 * Restyles every tab header: the current tab gets a white background with blue text, and the
	 * others get the drawable background with black time and gray distance. Each header must
	 * contain tv_spend_time and tv_distance, as inflated in initTabHost.
	 */
	private void updateTab(TabHost tabHost){



			for (int i = 0;i < tabHost.getTabWidget().getChildCount(); ++i) {
				//tab   按钮
				View v = tabHost.getTabWidget().getChildAt(i);
				TextView tvSpendTime= (TextView) v.findViewById(R.id.tv_spend_time);
				TextView tvDistance= (TextView) v.findViewById(R.id.tv_distance);
				tvSpendTime.setTypeface(Typeface.SERIF, Integer.parseInt("2"));
				tvDistance.setTypeface(Typeface.SERIF, Integer.parseInt("2"));
				if (tabHost.getCurrentTab() == i) {
					v.setBackgroundColor(getResources().getColor(R.color.white));
					tvSpendTime.setTextColor(getResources().getColorStateList(R.color.color_text_blue));
					tvDistance.setTextColor(getResources().getColorStateList(R.color.color_text_blue));
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_background_change_navi));
					tvSpendTime.setTextColor(getResources().getColorStateList(R.color.black));
					tvDistance.setTextColor(getResources().getColorStateList(R.color.color_text_gray));
				}

			}
	}

	@Override
	public void procRecognizeCmdId(int id)
	{
		super.procRecognizeCmdId(id);
		// Voice commands are ignored while the SDK is not initialised or is shutting down.
		if((!SDKVehicleMgr.isInited())|| SDKVehicleMgr.isUniniting())
		{
			return;
		}
		// voice command ids: 2/4 previous route, 3/5 next route, 24/40/68 start, 44..49 select a route tab
		int trabIdx=-100;
		switch(id)
		{
			case 2:
			case 4:
				flingLeft();
				break;
			case 3:
			case 5:
				flingRight();
				break;
			case 24:
			case 40:
			case 68:
				startNavi();
				break;
			case 44:
				if(0<tbProductHost.getTabWidget().getChildCount())
					trabIdx=0;
				break;
			case 45:
				if(1<tbProductHost.getTabWidget().getChildCount())
					trabIdx=1;
				break;
			case 46:
				if(2<tbProductHost.getTabWidget().getChildCount())
					trabIdx=2;
				break;
			case 47:
				if(3<tbProductHost.getTabWidget().getChildCount())
					trabIdx=3;
				break;
			case 48:
				if(4<tbProductHost.getTabWidget().getChildCount())
					trabIdx=4;
				break;
			case 49:
				if(5<tbProductHost.getTabWidget().getChildCount())
					trabIdx=5;
				break;
		}
		// Only a non-negative index below the tab count switches tabs; with -100 (no select
		// command, or for example 46 with only 2 tabs) nothing happens.
		if((trabIdx>=0)&&(trabIdx<tbProductHost.getTabWidget().getChildCount()))
		{
			switchTab(trabIdx);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		try {
			// distance is start x minus end x. A swipe from x 100 to x 300 gives -200, below -120,
			// so flingLeft moves to the previous tab; a swipe the other way of more than 120 goes
			// to the next tab. Smaller swipes and any exception return false.
			float distance = e1.getX() - e2.getX();
			if (distance < -120.0F) {
				flingLeft();
				return true;
			}else if (distance > 120.0F) {
				flingRight();
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public View createTabContent(String arg0) {
		View v = null;
		for (int i=0;i<routeIds.length;i++){
			if (arg0.equals("tab" + i)) {
				v =LayoutInflater.from(this).inflate(R.layout.tabcontent, null);

				TextView routeTv = (TextView) v.findViewById(R.id.route_tv);
				TextView pathType=(TextView)v.findViewById(R.id.pathType);
				AMapNaviPath aMapNaviPath=MgrNavi.instance().getNaviPaths().get(routeIds[tabToRouteIdx(i)]);
				// Tab 0 always gets the avoid-congestion label; other tabs get shortest, then
				// cheapest, then other.
				if(minTimeIdx!=0&&i==0){
					pathType.setText(getResources().getString(R.string.PathType_AVOID_CONGESTION));
				}else if(minTimeIdx!=0&&i==minTimeIdx){
					if(0==minLengthIdx){
						pathType.setText(getResources().getString(R.string.PathType_SHORT_DISTANCE));
					}else if(0==minSpendMoneyIdx){
						pathType.setText(getResources().getString(R.string.PathType_SAVE_MONEY));
					}else {
						pathType.setText(getResources().getString(R.string.DRIVING_OTHER));
					}
				}else if(minTimeIdx==0&&i==0){
					pathType.setText(getResources().getString(R.string.PathType_AVOID_CONGESTION));
				}else {
					if(i==minLengthIdx){
						pathType.setText(getResources().getString(R.string.PathType_SHORT_DISTANCE));
					}else if(i==minSpendMoneyIdx){
						pathType.setText(getResources().getString(R.string.PathType_SAVE_MONEY));
					}else {
						pathType.setText(getResources().getString(R.string.DRIVING_OTHER));
					}
				}
				List<AMapNaviStep> steps = aMapNaviPath.getSteps();
				String routeName = "";
				// At k == 0 the name is appended unless it equals the last name in the chain.
				// Later links are appended only when their name differs from
				// the link before, e.g. links A, A, B give "A→B".
				for (int j = 0;j < steps.size(); j++) {
					// Road names are gathered from every link of every step, in order.
					List<AMapNaviLink> links = steps.get(j).getLinks();
					for (int k = 0;k < links.size(); k++) {
						if (k == 0) {
							if (links.get(k).getRoadName() != null) {
								if (routeName.equals("")) {
									routeName = links.get(k).getRoadName();
								} else if (!routeName.substring(routeName.lastIndexOf("→") + 1).equals(links.get(k).getRoadName())) {
									routeName += "→" + links.get(k).getRoadName();
								}
							}
						} else {
							if (links.get(k).getRoadName() != null && !links
									.get(k).getRoadName()
									.equals(links.get(k - 1).getRoadName())) {
								if (routeName.equals("")) {
									routeName = links.get(k).getRoadName();
								} else {
									routeName +=  "→" + links.get(k).getRoadName();
								}
							}
						}
					}
				}
				routeTv.setText(routeName);
			}
		}if(isLandScreen()){
			return LayoutInflater.from(this).inflate(R.layout.tabcontent, null);
		}
		return v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes touches to the gesture detector, whose onFling switches tabs.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode,event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The action bar home button also closes the activity.
		if(id == android.R.id.home){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does not start guidance itself, since the chosen route was already given to MgrNavi through
	 * selNaviRoute. It removes the listener so that no more calculation callbacks reach the
	 * activity, reports RESULT_OK to the caller and closes.
	 */
	public void startNavi() {
		MgrNavi.instance().delNaviListener(mMyNaviListener);
		setResult(RESULT_OK);
		finish();
	}
}
