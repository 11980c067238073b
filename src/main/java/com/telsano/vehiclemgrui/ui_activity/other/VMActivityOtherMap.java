/*
 * A map screen for the AMap SDK that shows the phone's position, the selected vehicle's last known
 * parking place, the current trip and fuel figures, and a banner for an active navigation. Phone
 * positions reach MyAMapLocationListener from two sources, the AMapLocationClient and the
 * OLMgrLocation position listener, and are passed on through the map's LocationSource callback to
 * draw the location dot. Follow mode (isFollowing, start_LOC, the location style and the trace
 * button icon) is switched by changeToLocation and changeToStopLocation, which are called from the
 * trace button, map touches, tour events, visibility changes and onPause. The OBD listener
 * refreshes the trip panel and reacts to tours starting and stopping, and MgrNavi callbacks drive
 * the navigation banner. The static accessors let other classes read and change the private state
 * of a given instance.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.hjq.permissions.XXPermissions;
import com.telsano.vehiclemgrui.AutofitTextView;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseFragment;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrVI;
import com.telsano.vehiclemgrui.ui_activity.navigation.ActivityNaviView;
import com.telsano.vehiclemgrui.ui_activity.navigation.ActivityQuickly;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_location.OLMgrLocation;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class VMActivityOtherMap extends BaseFragment implements AMap.OnMapTouchListener,
        AMap.OnMapLoadedListener
{
    /**
     * Marker for the vehicle's parked position. getMarkerOptions creates it, and it is removed
     * again when a tour begins or resumes or when a connected vehicle is found at startup; it is
     * null while no marker is shown.
     */
    private Marker myCarMarker;// 车辆位置图标
    /**
     * Last parked position chosen by goCarLocation. The info window click plans a walking route to
     * it, and getZoom widens the first view until it is visible.
     */
    private LatLng carpoint;// 车辆位置点

    /**
     * Follow mode flag. changeToLocation sets it; goCarLocation, map touches and the trace toggle
     * clear it.
     */
    private boolean isFollowing=true;//是否定位 跟随设备，true：当前定位状态；false:非定位状态
    /**
     * Latest phone position from either location callback. getZoom centres its bounds test here,
     * and _goTrace recentres the camera on it.
     */
    private LatLng latLng;// 定位点
    /**
     * Bearing of the latest fix after filtering against mOldXDirection.
     */
    private float GPSDirection; // GPS方向
    /**
     * Cleared after the first fix so that the initial zoom and centring run only once; getZoom can
     * also clear it.
     */
    private boolean isFirst = true; // 是否第一此定位
    /**
     * Static, so the map of the most recently created view is the one every instance and every
     * outside caller works with.
     */
    public static AMap mAMap;//地图对象
    /**
     * Set true whenever a camera move finishes, and through setIsChangeCamera.
     */
    private boolean isChangeCamera = false;
    private AutofitTextView mTripValue;
    private AutofitTextView mTimeValue;
    private AutofitTextView mSpendValue;
    private AutofitTextView mInstantaneousFuelValue;
    private AutofitTextView mAvgFuelValue;
    private AutofitTextView mAvgFuelUnit;
    private AutofitTextView mInstantaneousFuelUnit;

    private ImageButton mBtnZoomIn;
    private ImageButton mBtnZoomOut;
    private ImageButton mBtnTrace;
    private ImageButton mBtnIts;
    private ImageButton mBtnDetails;
    private ImageButton mCarLocation;
    private ImageButton mNaviBtn;
    private Typeface tf;
    /**
     * Static navigation view, created in onCreateView and driven through this fragment's lifecycle
     * callbacks.
     */
    public static AMapNaviView mNaviView;
    private RelativeLayout mFillNavi;
    /**
     * The same instance is added to MgrNavi in onResume and removed in onPause, so it must not be
     * replaced between those calls.
     */
    private MyNaviListener mMyNaviListener = new MyNaviListener();
    /**
     * Static image that onNaviInfoUpdate fills with the icon for the next turn.
     */
    public static ImageView mNextTurnTipView;
    /**
     * Shows the distance left in the current navigation step, with the number drawn larger than
     * the rest of the text.
     */
    private TextView overplusdistance;

    /**
     * Overlay that holds a map screenshot while saveScreen is running.
     */
    private ImageView mMapViewImage;

    private MapView mMapView = null;
    private LinearLayout mLyMap = null;
    private LinearLayout mLyDetails = null;
    private AutoCompleteTextView mSearchBox;
    /**
     * The listener objects are created once per fragment, so the instance that is registered can
     * later be unregistered.
     */
    private MarkerInfoWindow myMarkerInfoWindow = new MarkerInfoWindow();
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set as the map's LocationSource, so the map hands its dot listener to this object.
     */
    private MyLocationSource myLocationSource = new MyLocationSource();
    /**
     * Dot listener given by the map in activate and cleared in deactivate. While it is null, fixes
     * still update state but the dot does not move.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();
    private InfoWindowClickListener myInfoWindowClickListener = new InfoWindowClickListener();
    /**
     * Style of the location dot. changeToLocation and onCreateView set type 2;
     * changeToStopLocation and goCarLocation set type 6.
     */
    MyLocationStyle myLocationStyle;//定位蓝点样式

    /**
     * Vehicle whose figures are shown; fillInfo and onResume reread it from the user manager.
     */
    protected OLUuid mCurVehicleUuid;
    private MyObdListener mMyObdListener = new MyObdListener();

    // 地图显示参数
    private float mMapZoom = 19;// 缩放比例

    /**
     * Set in onDestroy so that MyMsgHandler drops messages that arrive after the view is gone.
     */
    private boolean mIsDied = false;
    /**
     * Written by both location callbacks: true for a fix of location type 1 or for any fix from
     * the system position listener.
     */
    private boolean mGPSEnable = false;
    /**
     * Previous bearing stored as an int (45.7 becomes 45); it is the reference for the low-speed
     * bearing filter.
     */
    private int mOldXDirection = 0; // 保存旧的属性方位值
    /**
     * Kept on the fragment instance so onCreateView can restore the details panel's visibility
     * when the view is rebuilt.
     */
    private boolean mIsShowDr = false;//是否显示行程信息
    private ImageButton moreMenu;
    /**
     * Both holders are allocated in onCreateView before the first fillInfo, and fillInfo clears
     * and refills them on every refresh.
     */
    protected OLFuelCurInfo         mFuelInfo = null;
    protected OLDriveRecordCurInfo  mDRInfo = null;
    /**
     * True while the AMapLocationClient has been started and not yet stopped. The system-location
     * callback uses it to stop the client only once.
     */
    private boolean start_LOC = true;//是否开启了定位
    private MyMsgHandler mMsgHandler = new MyMsgHandler(this);
    /**
     * Keeps only a weak reference to the fragment, so messages still waiting in the queue do not
     * keep a destroyed fragment alive.
     */
    public static class MyMsgHandler extends Handler
    {
        public WeakReference<VMActivityOtherMap> activityRef;
        public MyMsgHandler(VMActivityOtherMap activity)
        {
            activityRef = new WeakReference<VMActivityOtherMap>(activity); // 建立弱引用
        }

        @Override
        public void handleMessage(Message msg)
        {
            VMActivityOtherMap activity = activityRef.get();
            // Messages are dropped once the fragment has been collected or onDestroy has set
            // mIsDied.
            if (activity == null || VMActivityOtherMap.getIsDied(activity))
                return;

            switch (msg.what)
            {
                // What 1 is posted by saveScreen after a failed screenshot, so this case starts
                // another attempt.
                case 1:
                    activity.saveScreen();
                    break;
            }
        }
    }

    /**
     * Registered with OLMgrCtrl in onCreateView and removed in onDestroy. Most updates refill the
     * trip and fuel panel, and the tour callbacks switch between showing the parked car and
     * following the phone.
     */
    public class MyObdListener extends MgrObd.MyobdListen
    {
        @Override
        public void OnUserLogout()
        {
            refreshInfo(VMActivityOtherMap.this);
        }

        @Override
        public void OnVehicleDRUpdate(OLUuid vehicleUuid)
        {
            refreshInfo(VMActivityOtherMap.this);
        }

        @Override
        public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid)
        {
            refreshInfo(VMActivityOtherMap.this);
        }

        /**
         * Fuel updates do not refresh the panel here; fillInfo rereads the fuel figures whenever
         * one of the other updates arrives.
         */
        @Override
        public void OnVehicleFuelUpdate(OLUuid vehicleUuid)
        {
        }

        @Override
        public void OnVehicleMileageUpdate(OLUuid vehicleUuid)
        {
            refreshInfo(VMActivityOtherMap.this);
        }

        @Override
        public void OnVehiclePosUpdate(OLUuid vehicleUuid)
        {
            refreshInfo(VMActivityOtherMap.this);
        }

        @Override
        public void OnVehicleSelChanged()
        {
            refreshInfo(VMActivityOtherMap.this);// 更新界面
        }

        // 处理车辆连接状态变化
        @Override
        public void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent status)
        {
            super.OnVehicleStatusUpdated(vehicleUuid, status);
            int s = status.status;
        }

        /**
         * When a tour ends, the car button is shown again and the view moves to the parking place.
         * goCarLocation runs first and clears isFollowing and sets the stopped style;
         * changeToStopLocation then stops the location client.
         */
        @Override
        public void OnTourFinished(OLTourSample tourstat)
        {
            mCarLocation.setVisibility(View.VISIBLE);
            goCarLocation();
            changeToStopLocation();
        }

        /**
         * Handled the same way as a finished tour: the car button is shown, the view moves to the
         * parked car and location is stopped.
         */
        @Override
        public void OnTourPause(OLTourSample tourstat) {
            super.OnTourPause(tourstat);
            mCarLocation.setVisibility(View.VISIBLE);
            goCarLocation();
            changeToStopLocation();
        }

        /**
         * While driving, the parked-car marker is out of date, so it is removed together with its
         * info window, the car button is hidden and the phone is followed.
         */
        @Override
        public void OnTourBegined()
        {
            super.OnTourBegined();
            isFollowing = true;
            mCarLocation.setVisibility(View.INVISIBLE);
            if (myCarMarker!=null){
                myCarMarker.hideInfoWindow();
                myCarMarker.remove();
                myCarMarker = null;
            }
            changeToLocation();
        }

        /**
         * Same as OnTourBegined except that the base class is not called.
         */
        @Override
        public void OnTourResume()
        {
            isFollowing = true;
            mCarLocation.setVisibility(View.INVISIBLE);
            if (myCarMarker!=null){
                myCarMarker.hideInfoWindow();
                myCarMarker.remove();
                myCarMarker = null;
            }
            changeToLocation();
        }

    }

    /**
     * Restarts the AMap client and adds the listener to both position sources. If initLoc has not
     * yet created a client, only the follow flag, the dot style and the button icon change.
     */
    public void changeToLocation(){
        if(mLocationClient != null){
            //开启定位
            start_LOC = true;
            mLocationClient.setLocationListener(myAMapLocationListener);
            mLocationClient.startLocation();
            /*初始化定位 */
            OLMgrCtrl.GetCtrl().mMgrLocation.addPosListener(myAMapLocationListener);
        }
        isFollowing = true;
        myLocationStyle.myLocationType(2);
        mAMap.setMyLocationStyle(myLocationStyle);
        //改变状态
        mBtnTrace.setImageResource(R.drawable.btn_standard_pressed_en);
    }
    /**
     * Reverses changeToLocation for both sources. isFollowing is not changed here, so each caller
     * sets it as needed.
     */
    public void changeToStopLocation(){
        if(mLocationClient != null ){
            start_LOC = false;
            mLocationClient.stopLocation();//停止定位
            mLocationClient.unRegisterLocationListener(myAMapLocationListener);
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(myAMapLocationListener);
        }
        //改变状态
        mBtnTrace.setImageResource(R.drawable.btn_standard_normal_en);
        //高德地图，定位蓝点样式
        myLocationStyle.myLocationType(6);
        mAMap.setMyLocationStyle(myLocationStyle);
    }


    /**
     * Receives navigation progress from MgrNavi and events from the navigation view. It keeps the
     * distance banner, the turn icon and the choice between banner and navi button up to date.
     */
    public class MyNaviListener extends MgrNavi.OnNaviListen implements AMapNaviViewListener
    {
        @Override
        public void onNaviInfoUpdate( NaviInfo naviinfo ) {
            // Distances over 1000 m are shown in kilometres with one decimal, for example 2300
            // becomes "2.3"; exactly 1000 m or less is shown as a whole number of metres.
            int m = naviinfo.getCurStepRetainDistance();
            if(m>1000){
                DecimalFormat df = new DecimalFormat("######0.0");
                String distance = df.format(m*1.0/1000);
                String Kiloinfo = String.format(getActivity().getResources().getString(R.string.KilometersAfter), distance);

                Spannable span = new SpannableString(Kiloinfo);
                StringBuffer buffer = new StringBuffer(Kiloinfo);
                // The enlarged span covers the first place where the number's text appears in the
                // formatted string, so the template's own characters ahead of it decide which
                // digits are enlarged.
                int start = buffer.indexOf(distance);
                int end = start + distance.length();
                span.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(getActivity(), 20)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//20为字体大小
                overplusdistance.setText(span);
            }else {
                String meter = String.valueOf(m);
                String meterinfo = String.format(getActivity().getResources().getString(R.string.metreAfter), meter);
                Spannable span = new SpannableString(meterinfo);
                StringBuffer buffer = new StringBuffer(meterinfo);
                int start = buffer.indexOf(meter);
                int end = start + meter.length();
                span.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(getActivity(), 20)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//20为字体大小
                overplusdistance.setText(span);
            }

            // The turn icon is looked up by reflection as the drawable named "sou" followed by the
            // icon type, for example type 9 becomes sou9. If there is no such drawable the
            // exception is caught and the previous icon stays on screen.
            try{
                String t = ""+naviinfo.getIconType();
                String toname = "sou"+naviinfo.getIconType();
                Bitmap cur = null;
                if(t.equals("")){
                    Field field = R.drawable.class.getField("sou9");
                    int resId = field.getInt(field.getName());
                    cur = BitmapFactory.decodeResource(VMActivityMgrVI.res, resId);
                }else{
                    Field field = R.drawable.class.getField(toname);
                    int resId = field.getInt(field.getName());
                    cur = BitmapFactory.decodeResource(VMActivityMgrVI.res, resId);
                }
                if (cur != null) {
                    mNextTurnTipView.setImageBitmap(cur);
                }
            }catch (NoSuchFieldException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        /**
         * 到达目的地后回调函数
         *
         */
        @Override
        public void onArriveDestination() {
            // On arrival the navigation banner is hidden and the button for starting a new route
            // comes back.
            mFillNavi.setVisibility(View.GONE);
            mNaviBtn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEndEmulatorNavi() {
            super.onEndEmulatorNavi();
        }

        @Override
        public boolean onNaviBackClick()
        {
            return false;
        }

        @Override
        public void onNaviCancel()
        {
        }

        @Override
        public void onNaviMapMode( int arg0 )
        {
        }

        @Override
        public void onNaviTurnClick()
        {
        }

        @Override
        public void onNextRoadClick()
        {
        }

        @Override
        public void onScanViewButtonClick()
        {
        }

        @Override
        public void onLockMap( boolean arg0 )
        {
        }

        @Override
        public void onMapTypeChanged( int arg0 )
        {
        }

        @Override
        public void onNaviSetting()
        {
        }

        @Override
        public void onNaviViewLoaded()
        {
        }

        @Override
        public void onNaviViewShowMode(int arg0) {
        }

        /**
         * Navigation status 0 shows the navi button and hides the banner; any other status shows
         * the banner instead.
         */
        @Override
        public void onStartNavi(final int type)
        {
            super.onStartNavi(type);
            if(MgrNavi.instance().getNaviStatus()==0){
                mFillNavi.setVisibility(View.GONE);
                mNaviBtn.setVisibility(View.VISIBLE);
            }else {
                mFillNavi.setVisibility(View.VISIBLE);
                mNaviBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Both adapter methods inflate a new item_marker_infowindow view on every call, and render
     * adds nothing to it.
     */
    public class MarkerInfoWindow implements AMap.InfoWindowAdapter
    {
        @Override
        public View getInfoContents(Marker arg0)
        {
            //创建View
            View markerView = getActivity().getLayoutInflater().inflate(R.layout.item_marker_infowindow,
                    null);
            render(arg0, markerView);
            return markerView;
        }

        @Override
        public View getInfoWindow(Marker arg0)
        {
            //创建View
            View markerView = getActivity().getLayoutInflater().inflate(R.layout.item_marker_infowindow,
                    null);
            render(arg0, markerView);
            return markerView;
        }

        public void render( Marker arg0, View view  )
        {
        }

    }


    /**
     * Leaves follow mode and shows the parked car. The position is taken from the nearest tour
     * sample's end point, or, when there is no sample, from the selected vehicle's last dynamic
     * position. Coordinates are integers in units of 1e-5 degrees. A zero coordinate, or not being
     * logged in, shows a toast instead. An existing marker is moved and the camera follows it;
     * otherwise a new marker is created.
     */
    private void goCarLocation()
    {
        if (isFollowing)
        {
            isFollowing = false;
            myLocationStyle.myLocationType(6);
            mAMap.setMyLocationStyle(myLocationStyle);
            mBtnTrace.setImageResource(R.drawable.btn_standard_normal_en);
        }

        if (null != OLMgrCtrl.GetCtrl().mMgrDR.mNearestTourSample)
        {
            // 有近期行程
            final OLTourSample sample = OLMgrCtrl.GetCtrl().mMgrDR.mNearestTourSample;

            // A zero x or y is treated as "no position" and only shows a toast.
            if (sample.endPos.y == 0 || sample.endPos.x == 0)
            {
                StaticTools.ShowToast("当前没有车辆信息", Toast.LENGTH_SHORT);
            }
            else
            {
                // Scaling example: y = 3123456 gives 31.23456 degrees; Math.round has no effect on
                // values that are already whole numbers.
                double latitude = Math.round(sample.endPos.y) / 100000.0;
                double longitude = Math.round((sample.endPos.x)) / 100000.0;
                // Login is checked only after the coordinates have passed the zero test.
                if (OLMgrCtrl.GetCtrl().IsLogined())
                {
                    if (longitude == 0
                            || latitude == 0)
                    {
                    }
                    else
                    {
                        // Storing carpoint here is what lets the info window click and getZoom use
                        // the new position.
                        carpoint = new LatLng(Math.round(sample.endPos.y)
                                / 100000.0, Math.round((sample.endPos.x)) / 100000.0);

                        if (myCarMarker != null)
                        {
                            myCarMarker.setPosition(carpoint);

                            // 移到车子的位置，根据选择的车辆
                            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(carpoint));

                        }
                        else
                        {
                            // getMarkerOptions assigns myCarMarker and also moves the camera. The
                            // info window is opened only for language types 0 and 2, the only ones
                            // for which the marker gets a title.
                            getMarkerOptions(carpoint);
                            if(StaticTools.getLanguageType(getActivity())==0 ||
                                    StaticTools.getLanguageType(getActivity())==2){
                                myCarMarker.showInfoWindow();
                            }
                        }
                    }

                }
                else
                {
                    StaticTools.ShowToast("请登录", Toast.LENGTH_SHORT);
                }
            }
        }
        else
        {
            // 无近期行程
            final OLVehicleInfo vi = new OLVehicleInfo();
            // If the vehicle lookup fails, nothing happens: no toast and no camera move.
            if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(
                    OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), vi))
            {
                if (vi.dynaInfo.lastPos.y == 0 || vi.dynaInfo.lastPos.x == 0)
                {
                    StaticTools.ShowToast("当前没有车辆信息", Toast.LENGTH_SHORT);
                }
                else
                {
                    double latitude = Math.round(vi.dynaInfo.lastPos.y) / 100000.0;
                    double longitude = Math.round((vi.dynaInfo.lastPos.x)) / 100000.0;
                    if (OLMgrCtrl.GetCtrl().IsLogined())
                    {
                        if (longitude == 0
                                || latitude == 0)
                        {
                        }
                        else
                        {
                            carpoint = new LatLng(
                                    Math.round(vi.dynaInfo.lastPos.y) / 100000.0,
                                    Math.round((vi.dynaInfo.lastPos.x)) / 100000.0);

                            if (myCarMarker != null)
                            {
                                myCarMarker.setPosition(carpoint);

                                // 移到车子的位置，根据选择的车辆
                                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(carpoint));

                            }
                            else
                            {
                                getMarkerOptions(carpoint);
                                if(StaticTools.getLanguageType(getActivity())==0 ||
                                        StaticTools.getLanguageType(getActivity())==2){
                                    myCarMarker.showInfoWindow();
                                }
                            }
                        }
                    }
                    else
                    {
                        StaticTools.ShowToast("请登录", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Despite its name, it adds the car marker to the map and stores it in myCarMarker, after
     * first centring the camera on the given point. The info window is shifted left by the
     * carLastLocationInfuwindow_x dimension and down by the _y dimension.
     */
    private void getMarkerOptions(LatLng laln)
    {

        // 绘制车位置Marker，添加地图上
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.fast_icon));
        if(StaticTools.getLanguageType(getActivity())==0 ||
                StaticTools.getLanguageType(getActivity())==2){
            markerOptions.title(getActivity().getString(R.string.car_loction));
        }
        markerOptions.position(laln);
        markerOptions.setInfoWindowOffset(-(int) getResources().getDimension(R.dimen.carLastLocationInfuwindow_x),
                (int) getResources().getDimension(R.dimen.carLastLocationInfuwindow_y));
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(laln));
        myCarMarker = mAMap.addMarker(markerOptions);

    }

    /* 保存屏幕 **/
    public void saveScreen()
    {
        // The overlay is shown before the capture, and the captured bitmap is placed in it before
        // StaticTools.saveScreen runs. The overlay is hidden again whether saving succeeds or
        // fails, and the result is spoken.
        mMapViewImage.setVisibility(View.VISIBLE);
        mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {

                // Any status other than 1 posts message 1, and MyMsgHandler then calls saveScreen
                // again, so each failure schedules one more attempt.
                if (status == 1)// ok
                {
                    mMapViewImage.setImageBitmap(bitmap);
                    if (StaticTools.saveScreen(getActivity())){
                        MgrSpeech.instance().speak(StaticTools.getString(getActivity(), R.string.SaveScreenOk));
                        mMapViewImage.setVisibility(View.GONE);
                    }
                    else{
                        MgrSpeech.instance().speak(StaticTools.getString(getActivity(), R.string.SaveScreenFailed1));
                        mMapViewImage.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // 如果不成功马上发送
                    mMsgHandler.obtainMessage(1, null).sendToTarget();
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }
        });
    };

    /**
     * Toggles the trip details panel and records the state in mIsShowDr so it survives the view
     * being rebuilt.
     */
    private void _goDetail()
    {
        if (mLyDetails.getVisibility() == View.GONE)
        {
            mLyDetails.setVisibility(View.VISIBLE);
            mIsShowDr = true;
        }
        else
        {
            mLyDetails.setVisibility(View.GONE);
            mIsShowDr = false;
        }
    }
    /**
     * Changes only the stored zoom; the camera moves to it on the next onMapLoaded or first fix.
     */
    public static void setMapZoom(VMActivityOtherMap f, float mz) {
        f.mMapZoom = mz;
    }
    
    public static void toggleDetails(VMActivityOtherMap f) {
        f._goDetail();
    }

    /**
     * The first time this runs, the permission_map flag is committed before location permission is
     * requested, so the request is shown only once even if it is denied; both callbacks do
     * nothing. The method then toggles follow mode and, if a phone position is known, recentres on
     * it in either direction.
     */
    private void _goTrace()
    {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedata = getActivity().getSharedPreferences("permission", 0);
        boolean isStart=sharedata.getBoolean("permission_map",false);
        if(!isStart){
            SharedPreferences.Editor editor=sharedata.edit();
            editor.putBoolean("permission_map",true);
            editor.commit();
            StaticTools.MyPermissionCallback myPermissionCallback=new StaticTools.MyPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {

                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {

                }
            };
            StaticTools.selfPermission(getActivity(),myPermissionCallback,false,getResources().getString(R.string.function11),getResources().getString(R.string.permissions11),"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION");
        }
        // 跟踪
        if (!isFollowing)
        {
            //根据当前定位状态，进行切换
            //改变状态

            changeToLocation();
            // The flag is set here as well as in changeToLocation, and cleared after
            // changeToStopLocation, which does not touch it.
            isFollowing = true;
        }
        else
        {
            changeToStopLocation();
            isFollowing = false;
        }
        if (latLng!=null)
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }
    public static void toggleTrace(VMActivityOtherMap f) {
        f._goTrace();
    }

    /**
     * Thin static wrappers that let listeners and other classes run the private refresh, car,
     * trace and location steps on a given instance.
     */
    public static void refreshInfo(VMActivityOtherMap f) {
        f.fillInfo();
    }

    public static void moveToCar(VMActivityOtherMap f) {
        f.goCarLocation();
    }
    public static void startLocating(VMActivityOtherMap f) {
        f.initLoc();
    }

    /**
     * Must run before fillInfo, because updateUI writes into these views.
     */
    private void initDetailsView(View root)
    {
        mTripValue = (AutofitTextView)root.findViewById(R.id.TripValue);
        mTimeValue = (AutofitTextView)root.findViewById(R.id.TimeValue);
        mSpendValue = (AutofitTextView)root.findViewById(R.id.SpendValue);
        mInstantaneousFuelValue = (AutofitTextView)root.findViewById(R.id.InstantaneousFuelValue);
        mAvgFuelValue = (AutofitTextView)root.findViewById(R.id.AvgFuelValue);

        mAvgFuelUnit = (AutofitTextView)root.findViewById(R.id.AvgFuelUnit);
        mInstantaneousFuelUnit = (AutofitTextView)root.findViewById(R.id.InstantaneousFuelConsumptionUnit);
    }

    /**
     * Reloads the selected vehicle's current trip and fuel figures into the holders and redraws
     * the panel. Each holder is cleared first, so fields the managers do not fill are shown as
     * their cleared values rather than as earlier data.
     */
    private void fillInfo()
    {
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // 设置新的字体，用于显示数字
        tf = OLMgrCtrl.GetCtrl().getWatchTypeface();
        mDRInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, mDRInfo);
        mFuelInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrFuel.GetCurTourInfo(mCurVehicleUuid, mFuelInfo);

        updateUI();
    }

    private void updateUI()
    {
        // Distance is divided by 1000 and shown with three decimals, for example 12345 becomes
        // "12.345".
        mTripValue.setTypeface(tf);
        double md = mDRInfo.driveDistance/1000.00;
        mTripValue.setText(String.format("%.3f",md));

        mTimeValue.setTypeface(tf);
        // Idle time plus drive time is read as seconds and shown as hours:minutes, for example
        // 3725 gives h = 1, m = 125 / 60 = 2, so "1:02".
        md = mDRInfo.idlingTime+mDRInfo.driveTime;
        int str = (int)md;
        int h = str/3600;
        int m = (str%3600)/60;
        mTimeValue.setText(String.format("%d:%02d",h,m));

        mSpendValue.setTypeface(tf);
        // Total spend is the sum of dynamic and static spend, shown with two decimals.
        double i = mFuelInfo.dynamicGasSpend+mFuelInfo.staticGasSpend;
        mSpendValue.setText(String.format("%.02f",i));

        mInstantaneousFuelValue.setTypeface(tf);
        double ifuel = mFuelInfo.instantGas;
        mInstantaneousFuelValue.setText(String.format("%.02f", ifuel));
        // gasCalcKind 1 selects the per-kilometre unit for instant consumption; every other value
        // selects the per-hour unit.
        if(mFuelInfo.gasCalcKind!=1){
            String unit = getActivity().getResources().getString(R.string.unit_l_h_s);
            mInstantaneousFuelUnit.setText(unit);
        }else{
            String unit = getActivity().getResources().getString(R.string.unit_l_km_s);
            mInstantaneousFuelUnit.setText(unit);
        }

        mAvgFuelValue.setTypeface(tf);
        float maf = mFuelInfo.avgGas;
        // Averages of 50 or more leave the previous text in the field; the unit is set to
        // per-kilometre in both cases.
        if (mFuelInfo.avgGas<50)
        {
            mAvgFuelValue.setText(String.format("%.02f", mFuelInfo.avgGas));
        }
        else
        {
            float mf = mFuelInfo.dynamicGasUse+mFuelInfo.staticGasUse;
            int idl = mDRInfo.idlingTime;
            int drivetime = mDRInfo.driveTime;
        }
        mAvgFuelUnit.setText(getActivity().getResources().getString(R.string.unit_l_km_s));
    }

    /**
     * Registered only for language types 0 and 2. A tap on the car's info window plans a walking
     * route to carpoint, first stopping a navigation in status 2, and shows a progress message
     * while the route is being planned.
     */
    public class InfoWindowClickListener implements AMap.OnInfoWindowClickListener
    {

        @Override
        public void onInfoWindowClick( final Marker msrc )
        {
            if( carpoint!=null)
            {
                NaviLatLng n = new NaviLatLng(carpoint.latitude, carpoint.longitude);
                if( MgrNavi.instance().getNaviStatus() == 2 )
                    MgrNavi.instance().stopNavi(false);
                MgrNavi.instance().WalkRoute( n );
                showProgress(R.string.BeingPlanningoute);
            }
        }

    }

    /**
     *location定位 响应函数
     *
     *
     */
    public class MyLocationSource implements LocationSource
    {

        @Override
        public void activate( OnLocationChangedListener listener)
        {
            // The map calls this once setMyLocationEnabled(true) has been set with this source;
            // both location callbacks then push fixes through the listener to move the dot.
            mListener = listener;
        }

        @Override
        public void deactivate()
        {
            mListener = null;
        }

    }

    /**
     * Serves both position sources: AMapLocation fixes from the AMapLocationClient, and android
     * Location fixes from OLMgrLocation, which are corrected by GpsTransform before use.
     */
    public class MyAMapLocationListener implements AMapLocationListener,OLMgrLocation.PosListener
    {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"系统定位onLocationChanged OtherMap");
            if (amapLocation != null)
            {
                if (amapLocation.getErrorCode() == 0)
                {
                    // Location type 1 marks the fix as GPS; any other type clears mGPSEnable.
                    if(amapLocation.getLocationType()== 1)
                        mGPSEnable = true;
                    else
                        mGPSEnable = false;
                    GPSDirection = amapLocation.getBearing();
                    // A negative bearing is replaced by the previous one. At speeds of 2 or less,
                    // a drop of more than 45 is also ignored: with an old value of 90 and a new
                    // value of 30, 90 - 30 = 60 > 45, so 90 is kept. A rise such as 30 to 150
                    // gives a negative difference and is accepted.
                    if (GPSDirection<0 || ((amapLocation.getSpeed() <= 2) && ((mOldXDirection - GPSDirection) > 45)))
                        GPSDirection = mOldXDirection;
                    latLng = new LatLng(amapLocation.getLatitude(),
                            amapLocation.getLongitude());
                    // On the first fix the zoom is 17 when no car position is known; otherwise
                    // getZoom zooms out until the car fits. The map is zoomed first and then
                    // centred on the fix.
                    if (isFirst)
                    {
                        isFirst = false;
                        if (carpoint==null)
                            mMapZoom = 17;
                        else
                            getZoom();
                        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(),
                            amapLocation.getLongitude())));
                    }
                    mOldXDirection = (int) GPSDirection;

                    // MgrNavi receives every successful fix, even while the map's dot listener is
                    // inactive.
                    MgrNavi.instance().setCurAMapLocation(amapLocation);
                    if (mListener != null)
                        mListener.onLocationChanged(amapLocation);

                    if (!isFollowing) {
                    }

                }
                else
                { //显示错误信息ErrCode是错误码，errInfo是错误信息
                    // Failed fixes are only logged and leave all state unchanged.
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
        
        
        @Override
        public void onLocationChanged(Location location) 
        {
            // Fixes are ignored until the map view exists.
            if (location == null || mMapView == null )
                return;
            mGPSEnable = true;
            GPSDirection = location.getBearing();
            if (GPSDirection<0 || ((location.getSpeed() <= 2) && ((mOldXDirection - GPSDirection) > 45)))
                GPSDirection = mOldXDirection;
            // 坐标纠偏
            OLShapePoint gp = new OLShapePoint();
            // The coordinates are converted to integers in 1e-5 degrees, truncating (31.234567
            // becomes 3123456), corrected in place by GpsTransform, and then divided back into
            // degrees.
            gp.x = (int)(location.getLongitude()*100000);
            gp.y = (int)(location.getLatitude()*100000);

            OLMgrCtrl.GetCtrl().GpsTransform(gp);

            double Lat = (double) gp.y / (double) (100000);
            double Lng = (double) gp.x / (double) (100000);
            String sss = "onLocationChanged : y=" + Lat + "\t" + "x=" + Lng;
            // The map gets a copy with the corrected coordinates and an accuracy of 1 m, while
            // MgrNavi receives the uncorrected location.
            Location l = new Location(location);
            l.setLatitude(Lat);
            l.setLongitude(Lng);
            l.setAccuracy(1.0f);
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            latLng = new LatLng(Lat, Lng);
            if (isFirst) 
            {
                isFirst = false;
                if (carpoint==null)
                    mMapZoom = 17;
                else
                    getZoom();
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Lat, Lng)));
            }
            mOldXDirection = (int) GPSDirection;
            if (mListener != null){
                MgrNavi.instance().setCurAMapLocationPoint(location);
                mListener.onLocationChanged(l);// 显示系统小蓝点
            }
            // Once the system source delivers a fix, the AMap client is stopped and start_LOC is
            // cleared so this happens only once; the OLMgrLocation listener stays registered and
            // keeps supplying fixes.
            if(mLocationClient!=null && start_LOC){
                start_LOC = false;
                mLocationClient.stopLocation();//停止定位
                mLocationClient.unRegisterLocationListener(myAMapLocationListener);
            }
            if (!isFollowing) {
            }
        }
    }

    /**
     * Zooms out one level at a time, starting from mMapZoom, until the visible bounds around
     * latLng contain carpoint. For example, 17 may step to 16 and then 15 before the car fits.
     * Decrementing past 10 ends the method at once, so a car still outside at zoom 10 leaves the
     * value at 9; the clamp to 10 applies only after a break.
     */
    public void getZoom() {
        try{
            if (latLng!=null && carpoint!=null) {
                if(latLng.latitude!=0 && carpoint.latitude!=0) {
                    Projection projection = mAMap.getProjection();
                    int num = 0;
                    do {
                        LatLngBounds bounds = projection.getMapBounds(latLng, mMapZoom);

                        // Bounds with zero height or width mean the projection cannot measure yet,
                        // so the loop stops without changing the zoom.
                        if (bounds.northeast.latitude == bounds.southwest.latitude || bounds.northeast.longitude == bounds.southwest.longitude) {
                            break;
                        }

                        if (!bounds.contains(carpoint)) {
                            mMapZoom -= 1;
                            num++;
                            if(mMapZoom<10){
                                return;
                            }
                        } else {
                            // num == 0 means the car already fitted at the starting zoom; isFirst
                            // is then cleared as well.
                            if (num == 0)
                                isFirst = false;
                            break;
                        }
                    } while (true);
                    if (mMapZoom<10){
                        mMapZoom = 10;
                    }
                }

            }
        }catch (NullPointerException e){
            System.out.print(e);
        }
    }

    /**
     * Only fine location is checked, although requestPermission asks for both fine and coarse.
     */
    public boolean isHasPermission() {
        if (XXPermissions.isGranted(getActivity(), "android.permission.ACCESS_FINE_LOCATION"))
            return true;
        else
            return false;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The SDK and MgrNavi are initialised before any map or navigation view is created from
        // the layout.
        VehicleMgrApp.initAmapSdkIfNeeded(getActivity());
        MgrNavi.instance().init(VehicleMgrApp.mApplication);
        // The holders must exist before the fillInfo call further down.
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        // The request runs asynchronously; its grant callback starts location later, while an
        // existing grant is handled at the end of this method.
        if (!XXPermissions.isGranted(getActivity(), "android.permission.ACCESS_FINE_LOCATION"))
            requestPermission();
        View root = inflater.inflate(R.layout.activity_car_location, container, false);
        mMapViewImage = (ImageView) root.findViewById(R.id.MapView_image);
        moreMenu=(ImageButton)root.findViewById(R.id.moreMenu);
        // The tip variant of the menu icon is used when no user is logged in or the unread count
        // is not zero; landscape screens use the _land drawables.
        if (!OLMgrCtrl.GetCtrl().IsLogined()){
            if (!isLandScreen()){
                moreMenu.setImageResource(R.drawable.selector_more_tishi);
            }else {
                moreMenu.setImageResource(R.drawable.selector_more_tishi_land);
            }
        }else {
            if (OLMgrCtrl.GetCtrl().getReadcount()!=0){
                if (!isLandScreen()){
                    moreMenu.setImageResource(R.drawable.selector_more_tishi);
                }else {
                    moreMenu.setImageResource(R.drawable.selector_more_tishi_land);
                }
            }else {
                if (!isLandScreen()){
                    moreMenu.setImageResource(R.drawable.selector_more);
                }else {
                    moreMenu.setImageResource(R.drawable.selector_more_land);
                }
            }
        }
        moreMenu.setOnClickListener(new OnClickBtnMore());
        mNaviView = (AMapNaviView) root.findViewById(R.id.navi_view);
        // The navigation view always receives a Bundle, an empty one when nothing was saved.
        if( savedInstanceState != null )
            mNaviView.onCreate(savedInstanceState);
        else
            mNaviView.onCreate(new Bundle());
        mNaviView.setAMapNaviViewListener(mMyNaviListener);

        mLyMap = root.findViewById(R.id.ly_map);
        mMapView = root.findViewById(R.id.map);
        mSearchBox = root.findViewById(R.id.et_qu_search);
        // Tapping the search box opens quick search while navigation status is 0, and the
        // navigation view otherwise.
        mSearchBox.setThreshold(1);
        mSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MgrNavi.instance().getNaviStatus()==0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),ActivityQuickly.class);
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("name","name");
                    intent.setClass(getActivity(),ActivityNaviView.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // "window" is Context.WINDOW_SERVICE. The map spans the full width and 95% of the display
        // height, for example 1920 - (int)(1920 * 0.05) = 1824.
        WindowManager wm = (WindowManager) getActivity().getSystemService("window");
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams mMapViewLP = (LinearLayout.LayoutParams) mMapView.getLayoutParams();
        mMapViewLP.width = width;
        mMapViewLP.height = height-(int)(height*0.05);
        mMapView.setLayoutParams(mMapViewLP);

        mBtnDetails = (ImageButton) root.findViewById(R.id.btn_details);
        mLyDetails = root.findViewById(R.id.Ly_details);

        mCarLocation = (ImageButton)root.findViewById(R.id.CarLocation);
        mBtnTrace = (ImageButton)root.findViewById(R.id.btn_trace);
        mBtnZoomIn = (ImageButton)root.findViewById(R.id.btn_zoomin);
        mBtnZoomOut = (ImageButton)root.findViewById(R.id.btn_zoomout);
        mBtnIts = (ImageButton)root.findViewById(R.id.btn_its);
        mNaviBtn = (ImageButton)root.findViewById(R.id.navi_btn);

        mBtnDetails.setOnClickListener(new onClickBtnDetails());
        // Restores the details panel from the flag kept on the fragment instance.
        if (mIsShowDr)
            mLyDetails.setVisibility(View.VISIBLE);
        else
            mLyDetails.setVisibility(View.GONE);

        // The MapView's onCreate must run before getMap and before any map setting.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setOnMapLoadedListener(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setLocationSource(myLocationSource);

        // Enabling the location layer after setLocationSource makes the map call activate on
        // myLocationSource.
        mAMap.setMyLocationEnabled(true);
        // The info window adapter and click handler are installed only for the language types
        // whose marker gets a title.
        if(StaticTools.getLanguageType(getActivity())==0 ||
                StaticTools.getLanguageType(getActivity())==2){
            mAMap.setOnInfoWindowClickListener(myInfoWindowClickListener);
            mAMap.setInfoWindowAdapter(myMarkerInfoWindow);// 设置自定义的InfoWindow样式
        }


        // Traffic starts on, which matches the normal road icon set below; the button then toggles
        // the layer and the icon together.
        mAMap.setTrafficEnabled(true);
        mAMap.setOnMapTouchListener(this);
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition arg0) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
                isChangeCamera = true;
            }
        });
        //设置定位蓝点的Style
        myLocationStyle = new MyLocationStyle();
        // The dot style starts in type 2 with a custom GPS icon and a 2 second interval.
        myLocationStyle.interval(2000);//设置连续定位模式下的定位间隔，单位为毫秒。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.navi_map_gps_locked));// 设置小蓝点的图标
        myLocationStyle.radiusFillColor(android.R.color.transparent);
        myLocationStyle.strokeColor(android.R.color.transparent);
        myLocationStyle.myLocationType(2);
        mAMap.setMyLocationStyle(myLocationStyle);
        mBtnZoomIn.setOnClickListener(new OnClickBtnZoomIn());
        mBtnZoomOut.setOnClickListener(new OnClickBtnZoomOut());
        mBtnTrace.setOnClickListener(new OnClickBtnTrace());
        mNaviBtn.setOnClickListener(new OnClickBtnNavi());
        mBtnIts.setImageDrawable(getResources().getDrawable(R.drawable.btn_road_normal_en));
        mBtnIts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAMap.isTrafficEnabled()) {
                    mBtnIts.setImageDrawable(getResources().getDrawable(R.drawable.btn_road_normal_en));
                    mAMap.setTrafficEnabled(true);
                } else {
                    mBtnIts.setImageDrawable(getResources().getDrawable(R.drawable.btn_road_dis_normal_en));
                    mAMap.setTrafficEnabled(false);
                }
            }
        });
        // Views must be bound before fillInfo draws the first trip figures.
        initDetailsView(root);
        fillInfo();

        mCarLocation.setOnClickListener(new OnClickBtnCarLocation());

        // The OBD listener is removed in onDestroy.
        OLMgrCtrl.GetCtrl().AddListener(mMyObdListener);
        mFillNavi = root.findViewById(R.id.FillNavi);
        mNextTurnTipView  = root.findViewById(R.id.myNextTurnTipView);
        overplusdistance = root.findViewById(R.id.overplusdistance);
        mFillNavi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fillNaviView();
                    }
                });
        // With permission already granted, location starts now. A vehicle that is connected and in
        // connect status 3 switches to following the phone and hides any parked-car marker;
        // otherwise the parked car is shown.
        if (isHasPermission()) {
            initLoc();
            if(OLMgrCtrl.GetCtrl().mMgrUser.IsConnectVehicle(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) &&
                    (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())== 3)
                    ){
                changeToLocation();
                if (myCarMarker!=null){
                    myCarMarker.hideInfoWindow();
                    myCarMarker.remove();
                    myCarMarker = null;
                }
                mCarLocation.setVisibility(View.INVISIBLE);
            }else {
                goCarLocation();
            }
        }
        return root;
    }

    /**
     * Starts a continuous, high-accuracy AMap client with a 2 second interval, address lookup,
     * active Wi-Fi scans and mock locations refused. If creating or starting the client throws,
     * the error is printed, mLocationClient may stay null, and the zoom to 17 and the
     * OLMgrLocation listener still happen.
     */
    private void initLoc() {
        try {
            mLocationClient = new AMapLocationClient(getActivity());
			/* 获取定位信息 */
            //设置定位监听
            mLocationClient.setLocationListener(myAMapLocationListener);
            //设置为高精度定位模式
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }catch (Exception e){
            e.printStackTrace();
        }
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        /*初始化定位 */
        OLMgrCtrl.GetCtrl().mMgrLocation.addPosListener(myAMapLocationListener);
    }

    @Override
    public void onDestroy()
    {
        // Stops the client and detaches both position sources before the views are destroyed.
        // mIsDied then makes MyMsgHandler ignore screenshot retries still waiting in the queue.
        super.onDestroy();
        if (mLocationClient!=null){
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(myAMapLocationListener);
            mLocationClient.onDestroy();
        }

        OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(myAMapLocationListener);
        mNaviView.onDestroy();
        mMapView.onDestroy();
        mIsDied = true;
		// 移除监听器
        OLMgrCtrl.GetCtrl().RemoveListener(mMyObdListener);
    }

    /**
     * Hiding the fragment always stops location. Showing it restarts follow mode only while no
     * navigation is running (status 0).
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            // 不可见
            System.out.println("不可见");
            changeToStopLocation();
        }else {
            System.out.println("当前可见");
            if (MgrNavi.instance().getNaviStatus()!=0){
                changeToStopLocation();
            }else {
                changeToLocation();
            }
        }
    }

    @Override
    public void onMapLoaded()
    {
        // Applies the stored zoom once the map has finished loading.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
    }

    @Override
    public void onPause()
    {
        // Location is stopped and the navigation listener removed while paused; onResume here does
        // not restart location.
        super.onPause();
        changeToStopLocation();
        mMapView.onPause();
        mNaviView.onPause();
        MgrNavi.instance().delNaviListener( mMyNaviListener );
    }

    @Override
    public void onResume() {
        // A new cross overlay for the navigation view's map is handed to MgrNavi on every resume.
        // Language type 1 hides both the search box and the navi button; other types choose
        // between banner and button by navigation status.
        super.onResume();
        mNaviView.onResume();
        MgrNavi.instance().overlay=new AMapModeCrossOverlay(getActivity(),mNaviView.getMap());
        mMapView.onResume();
        MgrNavi.instance().addNaviListener( mMyNaviListener );
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        if(StaticTools.getLanguageType(getActivity())!=1){
            if(MgrNavi.instance().getNaviStatus()==0){
                mFillNavi.setVisibility(View.GONE);
                mNaviBtn.setVisibility(View.VISIBLE);
            }else {
                mFillNavi.setVisibility(View.VISIBLE);
                mNaviBtn.setVisibility(View.GONE);
            }
        }else {
            mSearchBox.setVisibility(View.GONE);
            mNaviBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
        mNaviView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {

        super.onStop();
    }

    @Override
    public void onTouch(MotionEvent arg0)
    {
        // Any touch on the map leaves follow mode, so the camera stops jumping back to the phone
        // while the user pans.
        changeToStopLocation();
        isFollowing = false;
    }

    @Override
    public void procRecognizeCmdId( int nCmdId  )
    {
        // Voice commands 26 and 27 zoom in and out and keep mMapZoom in step; 28 toggles follow
        // mode and 29 shows the parked car.
        super.procRecognizeCmdId(nCmdId);

        //互联网语音识别车控制语音命令
        if(nCmdId==26)
        {
            mAMap.moveCamera(CameraUpdateFactory.zoomIn());
            mMapZoom++;
        }
        else if(nCmdId==27)
        {
            mAMap.moveCamera(CameraUpdateFactory.zoomOut());
            mMapZoom--;
        }
        else if(nCmdId==28)
        {
            toggleTrace(this);
        }
        else if(nCmdId==29)
        {
            goCarLocation();
        }

    }
    /**
     * Static accessors for the private state of a given instance, used by other classes and by the
     * permission callback in this one; setters change only the field, with no map or view side
     * effects.
     */
    public static boolean getIsFollowing(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.isFollowing;
    }

    public static boolean getIsFirst(VMActivityOtherMap vmActivityOtherMap) {
        return  vmActivityOtherMap.isFirst;
    }
    public static ImageButton getBtnIts(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mBtnIts;
    }

    public static Marker getCarMarker(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.myCarMarker;
    }

    public static ImageButton getCarLocation(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mCarLocation;
    }

    public static MapView getMapView(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mMapView;
    }

    public static float getGPSDirection(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.GPSDirection;
    }

    public static LocationSource.OnLocationChangedListener getListener(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mListener;
    }

    public static void setListener(VMActivityOtherMap vmActivityOtherMap, LocationSource.OnLocationChangedListener listener) {
        vmActivityOtherMap.mListener = listener;
    }

    public static void setIsFollowing(VMActivityOtherMap vmActivityOtherMap, boolean isFollowing) {
        vmActivityOtherMap.isFollowing = isFollowing;
    }

    public static void setCarMarker(VMActivityOtherMap vmActivityOtherMap, Marker carMarker) {
        vmActivityOtherMap.myCarMarker = carMarker;
    }

    public static float getMapZoom(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mMapZoom;
    }

    public static void setLatLng(VMActivityOtherMap vmActivityOtherMap, LatLng latLng) {
        vmActivityOtherMap.latLng = latLng;
    }

    /**
     * Read by MyMsgHandler to skip work after onDestroy.
     */
    public static boolean getIsDied(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mIsDied;
    }

    public static LatLng getCarpoint(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.carpoint;
    }

    public static void setIsFirst(VMActivityOtherMap vmActivityOtherMap, boolean isFirst) {
        vmActivityOtherMap.isFirst = isFirst;
    }

    public static void setGPSEnable(VMActivityOtherMap vmActivityOtherMap, boolean GPSEnable) {
        vmActivityOtherMap.mGPSEnable = GPSEnable;
    }

    public static void setGPSDirection(VMActivityOtherMap vmActivityOtherMap, float GPSDirection) {
        vmActivityOtherMap.GPSDirection = GPSDirection;
    }

    public static int getOldXDirection(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mOldXDirection;
    }

    public static void setOldXDirection(VMActivityOtherMap vmActivityOtherMap, int oldXDirection) {
        vmActivityOtherMap.mOldXDirection = oldXDirection;
    }

    public static MyMsgHandler getMsgHandler(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mMsgHandler;
    }

    public static void setIsChangeCamera(VMActivityOtherMap vmActivityOtherMap, boolean isChangeCamera) {
        vmActivityOtherMap.isChangeCamera = isChangeCamera;
    }

    public static MyAMapLocationListener getAMapLocationListener(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.myAMapLocationListener;
    }

    public static AMapLocationClient getLocationClient(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mLocationClient;
    }

    public static ImageView getMapViewImage(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mMapViewImage;
    }

    public static TextView getOverplusDistance(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.overplusdistance;
    }

    public static boolean getStartLoc(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.start_LOC;
    }

    public static void setStartLoc(VMActivityOtherMap vmActivityOtherMap, boolean start_LOC) {
        vmActivityOtherMap.start_LOC = start_LOC;
    }

    public static RelativeLayout getFillNavi(VMActivityOtherMap vmActivityOtherMap) {
        return  vmActivityOtherMap.mFillNavi;
    }

    public static ImageButton getNaviBtn(VMActivityOtherMap vmActivityOtherMap) {
        return vmActivityOtherMap.mNaviBtn;
    }

    /**
     * The zoom buttons move the camera one level and keep mMapZoom in step.
     */
    public class OnClickBtnZoomIn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mAMap.moveCamera(CameraUpdateFactory.zoomIn());
            mMapZoom++;
        }

    }

    public class OnClickBtnZoomOut implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mAMap.moveCamera(CameraUpdateFactory.zoomOut());
            mMapZoom--;
        }

    }

    public class OnClickBtnTrace implements View.OnClickListener
    {

        @Override
        public void onClick( View v )
        {
            toggleTrace(VMActivityOtherMap.this);
        }

    }

    /**
     * Does the same as a tap on the search box: quick search when navigation status is 0, the
     * navigation view otherwise.
     */
    public class OnClickBtnNavi implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(MgrNavi.instance().getNaviStatus()==0){
                Intent intent = new Intent();
                intent.setClass(getActivity(),ActivityQuickly.class);
                getActivity().startActivity(intent);
            }else {
                Intent intent = new Intent();
                intent.putExtra("name","name");
                intent.setClass(getActivity(),ActivityNaviView.class);
                getActivity().startActivity(intent);
            }
        }
    }

    public class OnClickBtnCarLocation implements View.OnClickListener
    {

        //汽车位置点击事件
        @Override
        public void onClick( View v )
        {
            moveToCar(VMActivityOtherMap.this);
        }

    }

    public class onClickBtnDetails implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            toggleDetails(VMActivityOtherMap.this);
        }

    }

    /**
     * Opens the menu through the static activity manager; nothing happens while that reference is
     * null.
     */
    public class OnClickBtnMore implements View.OnClickListener
    {

        @Override
        public void onClick( View v )
        {
            VMActivityMgr f = VMActivityMgr.msActivityMgr;
            if (f != null)
                f.showMenu();
        }

    }

    /**
     * Called when the navigation banner is tapped; opens the navigation view with the same extra
     * the navi button uses.
     */
    public void fillNaviView(){
        Intent intent = new Intent();
        intent.putExtra("name","name");
        intent.setClass(getActivity(),ActivityNaviView.class);
        getActivity().startActivity(intent);
    }

    /**
     * Requests fine and coarse location. Only when every permission is granted does it fetch
     * weather, start location and then make the same connected-vehicle choice as onCreateView. A
     * denial is ignored.
     */
    public void requestPermission() {
        StaticTools.MyPermissionCallback myPermissionCallback=new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all){
                    VMActivityMgr.getweatherInfo();
                    startLocating(VMActivityOtherMap.this);
                    if(OLMgrCtrl.GetCtrl().mMgrUser.IsConnectVehicle(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) &&
                            (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())== 3)
                            ){
                        changeToLocation();
                        if (getCarMarker(VMActivityOtherMap.this)!=null){
                            getCarMarker(VMActivityOtherMap.this).hideInfoWindow();
                            getCarMarker(VMActivityOtherMap.this).remove();
                            setCarMarker(VMActivityOtherMap.this,null);
                        }
                        getCarLocation(VMActivityOtherMap.this).setVisibility(View.INVISIBLE);
                    }else {
                        moveToCar(VMActivityOtherMap.this);
                    }
                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {

            }
        };
        StaticTools.selfPermission(getActivity(),myPermissionCallback,false,getResources().getString(R.string.function10),getResources().getString(R.string.permissions10),"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION");
    }
}
