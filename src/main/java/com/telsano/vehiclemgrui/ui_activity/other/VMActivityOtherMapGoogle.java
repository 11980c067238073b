/*
 * Shows a Google map with the phone's own location, a marker at the selected vehicle's last stored
 * position, and a hidden panel of current trip and fuel figures. The map is loaded only once
 * location permission is held, and every handler checks googleMapInit first, because mGoogleMap is
 * only assigned in onMapReady. A GoogleApiClient connected in onResume and dropped in onPause
 * sends fused location fixes to onLocationChanged, which follows the phone in trace mode and saves
 * its position at most once a minute. The fragment registers with the OLMgrCtrl controller in
 * onResume and redraws the marker or panel when user, position, selection or fuel events arrive.
 * Positions are stored and compared as integers scaled by 100000.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.telsano.vehiclemgrui.AutofitTextView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseFragment;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.List;

/**
 * One instance takes the location client callbacks, location fixes, the map-ready callback and the
 * global OLMgrCtrl events; most of the delegate callbacks below are empty.
 */
public class VMActivityOtherMapGoogle
        extends BaseFragment
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnMapReadyCallback,
        IOLGobalDelegate {
    private final String TAG = "OtherMap";
    /**
     * Both holders are created in onCreateView and refilled by fillInfo, so they stay null until
     * the view exists.
     */
    protected OLDriveRecordCurInfo mDRInfo = null;
    protected OLFuelCurInfo mFuelInfo = null;

    /**
     * Whether the top padding of a third of the map height is applied; goDetail flips it together
     * with the details panel, and both start off.
     */
    private boolean mIsShowDr = false;

    /**
     * Fallback camera centre used by onMapReady when there is neither a live fix nor a saved
     * position.
     */
    private final static double INIT_LAT = 40.65662;
    private final static double INIT_LON = -73.950843;

    private SupportMapFragment mMapFragment = null;
    private GoogleMap mGoogleMap = null;
    private ImageButton mBtnZoomOut;
    private ImageButton mBtnZoomIn;
    private ImageButton mBtnTrace;
    private ImageButton mBtnIts;
    /**
     * Stays null if loading the drawable fails in onCreateView; it is used as the car marker icon.
     */
    private BitmapDescriptor mCarIcoBitmap;
    /**
     * The one car marker on the map; buildCarOverlay removes it before it adds a new one.
     */
    private Marker mCarMarker = null;
    private ImageButton mBtnCarLoc;
    private ControlTitleView mNaviBar;
    private ImageButton mBtnDetails;
    private LinearLayout mLyDetails;
    private AutofitTextView mTripValue;//汽车行驶的里程数的值
    private AutofitTextView mTimeValue;//汽车行驶的时间的值
    private AutofitTextView mSpendValue;//汽车行驶的油耗的值
    private AutofitTextView mInstantaneousFuelValue;//汽车行驶的瞬时油耗的值
    private AutofitTextView mInstantaneousFuelUnit;// 瞬时油耗单位
    private AutofitTextView mAvgFuelValue;//汽车行驶的平均油耗的值
    private AutofitTextView mAvgFuelUnit;  //平均油耗单位

    private Typeface mtf;
    /**
     * mTraceCurPosX/Y hold the last longitude/latitude the camera was moved to in trace mode,
     * times 100000 and truncated, so the camera listener can tell its own moves from a user pan.
     */
    private boolean mIsTraced = false;
    private int mTraceCurPosX, mTraceCurPosY;
    /**
     * True until the first fix arrives; that fix may recentre the camera even when trace mode is
     * off.
     */
    private boolean mFirstLoc = true;
    private OLUuid mCurVehicleUuid; // 当前显示车辆

    private ImageButton mbtnMenu;
    private FusedLocationProviderApi mFusedLocationProviderApi;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Time in ms of the last save to preferences; 0 means nothing has been saved during this
     * fragment's life.
     */
    private long mSavePosPreTime = 0;
    /**
     * Set only in onMapReady; until then every map action returns early.
     */
    private Boolean googleMapInit = false;
    /**
     * Centres the camera on the selected vehicle's stored position, or shows a toast when that
     * position has a zero coordinate. It also ends trace mode, because the next fix would
     * otherwise pull the camera back to the phone. The marker is rebuilt even when the vehicle
     * lookup fails.
     */
    private void goCarLocation() {
        if (googleMapInit == false) return;

        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
        if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), vehicleInfo)) {
            // Stored coordinates are degrees times 100000, e.g. lastPos.y 3123456 gives 31.23456.
            double la = Math.round(vehicleInfo.dynaInfo.lastPos.y) / 100000.0;
            double lo = Math.round(vehicleInfo.dynaInfo.lastPos.x) / 100000.0;
            // This test rejects a position when either coordinate is exactly zero, which is
            // stricter than the near-zero test in buildCarOverlay.
            if ((la != 0) && (lo != 0)) {
                LatLng ll = new LatLng(la, lo);
                CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
                mGoogleMap.moveCamera(update);

            } else {
                StaticTools.ShowToast(R.string.NoLastVehiclePos, Toast.LENGTH_SHORT);
            }
            if (mIsTraced == true) { // 如果是追踪状态，则取消追踪
                mIsTraced = false;
                mTraceCurPosX = 0;
                mTraceCurPosY = 0;
                mBtnTrace.setImageResource(R.drawable.btn_standard_normal_en);
            }
        }
        buildCarOverlay();
    }

    /**
     * Toggles the details panel and the map's top padding. Re-sending the old target after
     * setPadding centres that point in the unpadded part of the map, e.g. h = 900 gives padding
     * 300, so the point sits in the middle of the lower 600 pixels, below the panel.
     */
    private void goDetail() {
        if (googleMapInit == false) return;
        if (mLyDetails.getVisibility() == View.INVISIBLE) {
            mLyDetails.setVisibility(View.VISIBLE);
        } else {
            mLyDetails.setVisibility(View.INVISIBLE);
        }

        // 动态调整地图的中心点, 使得转到车辆位置时，能把车置于Drection View以上的可见区域
        LatLng ll = mGoogleMap.getCameraPosition().target;

        int w = mMapFragment.getView().getWidth(), h = mMapFragment.getView().getHeight();
        if (mIsShowDr) {
            mIsShowDr = false;
            mGoogleMap.setPadding(0, 0, 0, 0);
        } else {
            mIsShowDr = true;
            mGoogleMap.setPadding(0, h / 3, 0, 0);
        }
        CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
        mGoogleMap.moveCamera(update);
    }

    /**
     * Switches trace mode on or off. On enable with permission, it centres on the client's last
     * known location and records it scaled; with no fix yet it shows a toast and leaves the move
     * to onLocationChanged. The mode and the button image change whether or not permission is
     * held.
     */
    private void goTrace() {
        if (googleMapInit == false) return;
        if (mIsTraced == false) {
            mIsTraced = true;
            if (XXPermissions.isGranted(getActivity(), Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION)) {
                Location location = mFusedLocationProviderApi.getLastLocation(mGoogleApiClient);
                if (location != null) {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    // Recording the target lets the camera listener in onMapReady see this move as
                    // its own and keep trace mode on; the cast truncates, e.g. longitude
                    // -73.950843 becomes -7395084.
                    mTraceCurPosX = (int) (location.getLongitude() * 100000);
                    mTraceCurPosY = (int) (location.getLatitude() * 100000);
                    CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
                    mGoogleMap.moveCamera(update);
                } else {
                    StaticTools.ShowToast(R.string.GoogleMapLocing, Toast.LENGTH_SHORT);
                }
            }
            mBtnTrace.setImageResource(R.drawable.btn_standard_pressed_en);
        } else {

            // Clearing the recorded target along with the flag leaves no stale position for the
            // camera check.
            mTraceCurPosX = 0;
            mTraceCurPosY = 0;
            mIsTraced = false;
            mBtnTrace.setImageResource(R.drawable.btn_standard_normal_en);
        }
    }

    /**
     * Redraws the car marker from the selected vehicle's stored position, re-reading the vehicle
     * on every call. When the lookup fails or the position is near zero, the old marker is removed
     * and no new one is added.
     */
    private void buildCarOverlay() {
        if (googleMapInit == false) return;
        if (mGoogleMap == null) return;
        if (mCarMarker != null) {
            mCarMarker.remove();
            mCarMarker = null;
        }
        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
        if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), vehicleInfo)) {
            double la = Math.round(vehicleInfo.dynaInfo.lastPos.y) / 100000.0;
            double lo = Math.round(vehicleInfo.dynaInfo.lastPos.x) / 100000.0;
            LatLng ll = new LatLng(la, lo);

            final double INV_LAT = 1;
            final double INV_LON = 1;
            // The marker is skipped when latitude and longitude are both within 1 of zero, which
            // includes an unset position of 0,0.
            if ((Math.abs(la) < INV_LAT) && (Math.abs(lo) < INV_LON)) { // 无效的值
            } else {
                // The marker uses the icon loaded in onCreateView and can be dragged by the user.
                MarkerOptions oo = new MarkerOptions().position(ll).icon(mCarIcoBitmap).draggable(true);
                mCarMarker = mGoogleMap.addMarker(oo);
            }
        }
    }

    /**
     * Re-reads the selected vehicle and the display typeface, refills the trip and fuel holders
     * for that vehicle, then redraws the panel. It needs onCreateView to have run, since the
     * holders and text views are created there.
     */
    private void fillInfo() {
        // 获取当前车辆信息UUID
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        mtf = OLMgrCtrl.GetCtrl().getWatchTypeface();

        mDRInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, mDRInfo);
        mFuelInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrFuel.GetCurTourInfo(mCurVehicleUuid, mFuelInfo);

        updateUI();
    }

    /**
     * Reads the position stored by saveLastPos and converts it back to degrees, e.g. 3123456
     * becomes 31.23456. A stored 0, which is also the default when nothing was saved, in either
     * coordinate returns null.
     */
    private LatLng getLastPos() {
        SharedPreferences restoreSP = getActivity().getSharedPreferences("google_map", 0);
        int x = restoreSP.getInt("last_lon", 0);
        int y = restoreSP.getInt("last_lat", 0);
        if (x == 0 || y == 0) {
            return null;
        }
        double d_x = x / 100000.0;
        double d_y = y / 100000.0;
        return new LatLng(d_y, d_x);
    }

    /**
     * Saves the position scaled by 100000 and truncated to the "google_map" preferences, so
     * onMapReady can centre there on a later start.
     */
    private void saveLastPos(double longitude, double latitude) {
        // The first call always writes; after that a write happens only when more than 60000 ms
        // have passed, so a fix every 5 s writes about once a minute.
        if (mSavePosPreTime == 0 || System.currentTimeMillis() - mSavePosPreTime > 1000 * 60) {
            SharedPreferences settings = getActivity().getSharedPreferences("google_map", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("last_lon", (int) (longitude * 100000));
            editor.putInt("last_lat", (int) (latitude * 100000));
            editor.commit();
            mSavePosPreTime = System.currentTimeMillis();
        }
    }

    /**
     * 刷新界面
     */
    private void updateUI() {
        // Writes the holders filled by fillInfo into the panel. Distance is divided by 1000 and
        // shown with three decimals, e.g. 12345 becomes "12.345".
        mTripValue.setTypeface(mtf);
        mTimeValue.setTypeface(mtf);
        mSpendValue.setTypeface(mtf);
        mInstantaneousFuelValue.setTypeface(mtf);
        mAvgFuelValue.setTypeface(mtf);

        // 更新trip
        mTripValue.setText(String.format("%.3f", mDRInfo.driveDistance / 1000.0));
        // Idle plus drive time in seconds shown as h:mm, e.g. 3725 gives 3725 / 3600 = 1 and 3725
        // % 3600 / 60 = 2, so "1:02".
        int _allTime = mDRInfo.idlingTime + mDRInfo.driveTime;
        mTimeValue.setText(String.format("%d:%02d", _allTime / 3600, _allTime % 3600 / 60));

        // Spend shown is the sum of the dynamic and static parts, with two decimals.
        mSpendValue.setText(String.format("%.02f", mFuelInfo.dynamicGasSpend + mFuelInfo.staticGasSpend));

        mInstantaneousFuelValue.setText(String.format("%.02f", mFuelInfo.instantGas));
        // gasCalcKind 1 selects the per-km unit for the instant value; any other value selects the
        // per-hour unit.
        if (mFuelInfo.gasCalcKind != 1) {
            mInstantaneousFuelUnit.setText(getResources().getString(R.string.unit_l_h_s));
        } else {
            mInstantaneousFuelUnit.setText(getResources().getString(R.string.unit_l_km_s));
        }

        // Only an average below 50 is written to the panel.
        if (mFuelInfo.avgGas < 50) {
            mAvgFuelValue.setText(String.format("%.02f", mFuelInfo.avgGas));
        } else {
            float v;
            int driveTime;
            v = mFuelInfo.dynamicGasUse;
            v *= mFuelInfo.staticGasUse;
            driveTime = mDRInfo.idlingTime + mDRInfo.driveTime;
        }
        // The average is always labelled with the per-km unit, whatever gasCalcKind is.
        mAvgFuelUnit.setText(getResources().getString(R.string.unit_l_km_s));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen, starts map loading or asks for permission, wires the buttons, creates
        // the info holders and builds the location client; the client is connected later, in
        // onResume.
        View view = inflater.inflate(R.layout.activity_other_map_google, container, false);

        // BitmapDescriptorFactory needs the maps library to be initialised, so this runs before
        // the icon is loaded.
        MapsInitializer.initialize(this.getActivity().getApplicationContext());

        try {
            mCarIcoBitmap = BitmapDescriptorFactory.fromResource(R.drawable.fast_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The landscape layout has a menu button and the portrait layout a title bar, and both
        // open the app menu; any other orientation wires neither.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mbtnMenu = (ImageButton) view.findViewById(R.id.btn_menu);
            mbtnMenu.setOnClickListener(new OnClickBtnReturn());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mNaviBar = (ControlTitleView) view.findViewById(R.id.ctv_navibar);
            mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        }

        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.googlemap);
        // Without both permissions, map loading waits for the grant callback in requestPermission;
        // if permission is refused, googleMapInit stays false and the map buttons do nothing.
        if (!XXPermissions.isGranted(getActivity(), Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            requestPermission();
        } else {
            mMapFragment.getMapAsync(this);
        }

        mBtnZoomIn = (ImageButton) view.findViewById(R.id.btn_zoomin);
        mBtnZoomOut = (ImageButton) view.findViewById(R.id.btn_zoomout);
        mBtnTrace = (ImageButton) view.findViewById(R.id.btn_trace);
        mBtnIts = (ImageButton) view.findViewById(R.id.btn_its);
        mBtnCarLoc = (ImageButton) view.findViewById(R.id.CarLocation);
        mBtnDetails = (ImageButton) view.findViewById(R.id.btn_details);
        mLyDetails = (LinearLayout) view.findViewById(R.id.Ly_details);
        // The panel starts hidden, in step with mIsShowDr being false.
        mLyDetails.setVisibility(View.INVISIBLE);

        mBtnZoomIn.setOnClickListener(new OnClickBtnZoomIn());
        mBtnZoomOut.setOnClickListener(new OnClickBtnZoomOut());
        mBtnTrace.setOnClickListener(new OnClickBtnTrace());
        mBtnIts.setOnClickListener(new OnClickBtnIts());
        mBtnCarLoc.setOnClickListener(new OnClickBtnCarLocation());
        mBtnDetails.setOnClickListener(new onClickBtnDetails());

        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        // 获取详细信息
        mTripValue = (AutofitTextView) view.findViewById(R.id.TripValue);
        mTimeValue = (AutofitTextView) view.findViewById(R.id.TimeValue);
        mSpendValue = (AutofitTextView) view.findViewById(R.id.SpendValue);
        mInstantaneousFuelValue = (AutofitTextView) view.findViewById(R.id.InstantaneousFuelValue);
        mAvgFuelValue = (AutofitTextView) view.findViewById(R.id.AvgFuelValue);
        mAvgFuelUnit = (AutofitTextView) view.findViewById(R.id.AvgFuelUnit);
        mInstantaneousFuelUnit = (AutofitTextView) view.findViewById(R.id.InstantaneousFuelConsumptionUnit);

        mFusedLocationProviderApi = LocationServices.FusedLocationApi;
        // The client only calls back here; onConnected requests location updates after each
        // connect made in onResume.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with AddListener in onResume so the controller stops calling this fragment once it
        // is destroyed.
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix re-centres the camera even when not tracing, if the map is ready; after
        // that only tracing moves it.
        if ((mIsTraced || mFirstLoc) && googleMapInit) {
            // Every fix reaches saveLastPos, but the camera moves only when the map is ready.
            // mFirstLoc is cleared even if the first fix arrives before the map is ready, so that
            // fix then does not recentre.
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            if (mIsTraced) {
                // Recorded so that the camera change this move causes does not cancel trace mode.
                mTraceCurPosX = (int) (location.getLongitude() * 100000);
                mTraceCurPosY = (int) (location.getLatitude() * 100000);
            }
            CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
            mGoogleMap.moveCamera(update);
        }
        saveLastPos(location.getLongitude(), location.getLatitude());
        if (mFirstLoc) {
            mFirstLoc = false;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Marks the map usable and configures it, adds listeners that end trace mode on a tap or a
        // user pan, draws the car marker and sets the first camera position at zoom 10.
        googleMapInit = true;
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Traffic starts on; OnClickBtnIts toggles from the map's current state.
        mGoogleMap.setTrafficEnabled(true);
        if (XXPermissions.isGranted(getActivity(), Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        // The built-in location button is hidden; the trace button gives the same action.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mIsTraced) { // 如果是追踪状态，则取消追踪
                    mIsTraced = false;
                    mBtnTrace.setImageResource(R.drawable.btn_standard_normal_en);
                }
            }
        });
        // A camera target that differs from the recorded trace position, compared after the same
        // scaling and truncation, means the user moved the map, so trace mode ends.
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (mIsTraced) {
                    LatLng ll = cameraPosition.target;
                    if (ll != null) {
                        int ux = (int) (cameraPosition.target.longitude * 100000);
                        int uy = (int) (cameraPosition.target.latitude * 100000);
                        if ((ux != mTraceCurPosX) || (uy != mTraceCurPosY)) {
                            mIsTraced = false;
                            mBtnTrace.setImageResource(R.drawable.btn_standard_normal_en);
                        }
                    }
                }
            }
        });

        buildCarOverlay();

        // The first centre is a live fix if the client is already connected, else the saved
        // position, else INIT_LAT/INIT_LON. The isConnected check is needed because the map can be
        // ready before onConnected runs.
        if (XXPermissions.isGranted(getActivity(), Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            Location location = mGoogleApiClient.isConnected() ? mFusedLocationProviderApi.getLastLocation(mGoogleApiClient) : null;
            if (location != null) {
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, 10);
                mGoogleMap.moveCamera(update);
            } else {
                LatLng ll = getLastPos();
                if (ll != null) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, 10);
                    mGoogleMap.moveCamera(update);
                } else {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(INIT_LAT, INIT_LON), 10);
                    mGoogleMap.moveCamera(update);
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for high-accuracy fixes every 5000 ms, accepting them as often as every 16 ms,
        // delivered to onLocationChanged.
        if (XXPermissions.isGranted(getActivity(), Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            LocationRequest locationRequest = LocationRequest.create()
                    .setInterval(5000)
                    .setFastestInterval(16)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mFusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient,
                    locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Disconnecting stops location delivery while paused; onResume connects again.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The client connects only when Play services reports SUCCESS; otherwise no fixes arrive
        // and the map relies on the saved or fallback position.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // Registration lets the controller's vehicle and user events redraw this screen.
        OLMgrCtrl.GetCtrl().AddListener(this);
    }

    public void requestPermission() {
        // Loads the map only when every requested permission is granted; a partial grant or a
        // denial leaves it unloaded.
        StaticTools.MyPermissionCallback cb = new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    // The method reference adapts onMapReady to the callback type getMapAsync
                    // needs.
                    mMapFragment.getMapAsync(VMActivityOtherMapGoogle.this::onMapReady);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
            }
        };
        // Asks for both location permissions, passing strings that explain the request to the
        // user.
        StaticTools.selfPermission(getActivity(),
                cb,
                false,
                getActivity().getResources().getString(R.string.function10),
                getActivity().getResources().getString(R.string.permissions10),
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION
        );
    }

    @Override
    public void OnUserLogout() {
        // After logout the panel and the marker are rebuilt for whatever vehicle is now selected.
        fillInfo();
        buildCarOverlay();
    }

    @Override
    public void OnUserOffline() {

    }

    @Override
    public void OnUserLoginedOnline(boolean bAutoLogin, OLUserEncourageStatusInfo userEncourageStatus) {
        // The marker is redrawn after a login attempt, whether it succeeded or failed.
        buildCarOverlay();
    }

    @Override
    public void OnUserLoginedFailed(int nErrorCode) {
        buildCarOverlay();
    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo userEncourageStatus) {

    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo userEncourageStatus) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent status) {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {
        // The vehicleUuid argument is not used; fillInfo reads the currently selected vehicle.
        fillInfo();
    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
        // A position update for any vehicle redraws the marker of the selected one.
        buildCarOverlay();
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleSelChanged() {
        // A new selection moves the marker; the details panel is refilled only on fuel events or
        // logout.
        buildCarOverlay();
    }

    @Override
    public void OnAutoDiagBegin(String actDataJson) {

    }

    @Override
    public void OnAutoDiagStep(String actDataJson, int stepMax) {

    }

    @Override
    public void OnAutoDiagFinish(int a_nErrorID, OLUuid treeUUID) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vehicleUuid, OLUuid relationWarningUuid, OLWarningContent warnContent) {

    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourPause(OLTourSample tourSample) {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnTourFinished(OLTourSample tourSample) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnRemainSecondEnterPause(int remainSecond) {

    }

    /**
     * Shows or hides the details panel and its map padding.
     */
    public class onClickBtnDetails implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goDetail();
        }
    }

    /**
     * Opens the app menu when the activity manager instance exists.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (VMActivityMgr.msActivityMgr != null)
                VMActivityMgr.msActivityMgr.showMenu();
        }
    }

    /**
     * Jumps to the car and leaves trace mode.
     */
    public class OnClickBtnCarLocation implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goCarLocation();
        }
    }

    /**
     * Zooms out one level once the map is ready.
     */
    public class OnClickBtnZoomOut implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (googleMapInit == false) return;
            CameraUpdate update = CameraUpdateFactory.zoomOut();
            mGoogleMap.moveCamera(update);
        }
    }

    /**
     * Zooms in one level once the map is ready.
     */
    public class OnClickBtnZoomIn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (googleMapInit == false) return;
            CameraUpdate update = CameraUpdateFactory.zoomIn();
            mGoogleMap.moveCamera(update);
        }
    }

    /**
     * Turns trace mode on or off.
     */
    public class OnClickBtnTrace implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goTrace();
        }
    }


    /**
     * Toggles the traffic layer, switching the button image to the selected variant while traffic
     * is shown.
     */
    public class OnClickBtnIts implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (googleMapInit == false) return;
            if (mGoogleMap.isTrafficEnabled()) {
                mGoogleMap.setTrafficEnabled(false);
                mBtnIts.setImageResource(R.drawable.selector_map_its);
            } else {
                mGoogleMap.setTrafficEnabled(true);
                mBtnIts.setImageResource(R.drawable.selector_map_its_seled);
            }
        }
    }
}
