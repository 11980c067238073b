/*
 * Runs the turn-by-turn navigation screen on top of an AMap navigation view and a shared MgrNavi
 * controller. onCreate sets up the status bar, inflates the layout, forwards lifecycle calls to
 * AMapNaviView, registers MyNaviListen with MgrNavi and may start navigation. It then applies map
 * options built from stored settings, and onResume applies them again. MgrNavi events reaching
 * MyNaviListen hide or restore the overlay buttons and close the screen when navigation ends. Most
 * AMapNaviListener callbacks here are left empty, while the view-listener callbacks handle the
 * settings, cancel, back and turn-panel actions.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.telsano.framespeech.recognize.action.InfoCmd;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.List;

public class ActivityNaviView extends BaseActivity implements AMapNaviViewListener, AMapNaviListener {

    /**
     * Map view from the layout; the activity's onResume, onPause, onSaveInstanceState and
     * onDestroy are each forwarded to it.
     */
    AMapNaviView mAMapNaviView;

    /**
     * Toggles between car-up and north-up; its icon encodes both the orientation and the current
     * day/night choice.
     */
    ImageView mDriveNaviMapMode;
    /**
     * Hidden in both orientations, yet still wired to the exit-confirmation dialog.
     */
    ImageView mNaviClose;
    ImageView mNaviSetting;

    /**
     * Tapping it calls keepOneActivity directly, without the stopNavi call that the confirm
     * dialogs make first.
     */
    ImageView CloseFillNavi;

    /**
     * These values go straight to setNaviMode and to SettingSetCarHeadFace, so the stored setting
     * shares the view's numbering: 0 car up, 1 north up.
     */
    private static final int CAR_UP_MODE = 0;
    private static final int NORTH_UP_MODE = 1;
    /**
     * Set to true by finish and by onDestroy.
     */
    boolean mIsMapDestoryed = false;

    /**
     * The same instance is passed to addNaviListener in onCreate and to delNaviListener in
     * onDestroy, so removal matches the registration.
     */
    MyNaviListen mMyNaviListen = new MyNaviListen();

    /**
     * True only between onResume and onPause; speech commands are ignored while it is false.
     */
    protected boolean mActivityResumed = false;

    /**
     * Receives navigation events from MgrNavi and hides the exit and map-mode buttons while a
     * junction view is shown, restoring them when it goes away.
     */
    public class MyNaviListen extends MgrNavi.OnNaviListen {
        @Override
        public void onEndEmulatorNavi() {
            // Ending the emulated drive closes this screen the same way as arriving.
            VehicleMgrApp.mApp.keepOneActivity();
        }

        @Override
        public void onArriveDestination() {
            VehicleMgrApp.mApp.keepOneActivity();
        }

        @Override
        public void hideCross() {
            // Clears the app-wide junction image stored by showCross before showing the buttons
            // again.
            VehicleMgrApp.RoadBigPic = null;
            CloseFillNavi.setVisibility(View.VISIBLE);
            mDriveNaviMapMode.setVisibility(View.VISIBLE);
        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
            // Publishes the junction bitmap through the static VehicleMgrApp.RoadBigPic field and
            // hides both buttons until hideCross runs.
            VehicleMgrApp.RoadBigPic = aMapNaviCross.getBitmap();
            CloseFillNavi.setVisibility(View.GONE);
            mDriveNaviMapMode.setVisibility(View.GONE);
        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {
            // The base handler runs first, so its behaviour is kept before the buttons are hidden.
            super.showModeCross(aMapModelCross);
            CloseFillNavi.setVisibility(View.GONE);
            mDriveNaviMapMode.setVisibility(View.GONE);
        }

        @Override
        public void hideModeCross() {
            super.hideModeCross();
            CloseFillNavi.setVisibility(View.VISIBLE);
            mDriveNaviMapMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the day/night, heading and view-angle settings, then picks the mode icon from a
     * two-by-three table. For example, FaceMode 1, DNmode 0 and isNight() true give NORTH_UP_MODE,
     * navimapmode_south_ninght and a night map. It returns at once if the map view is null.
     */
    private void setAmapNaviViewOptions() {
        if (mAMapNaviView == null) {
            return;
        }
        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        int DNmode = OLMgrCtrl.GetCtrl().SettingGetDayNightMode(this);
        int FaceMode = OLMgrCtrl.GetCtrl().SettingGetCarHeadFace(ActivityNaviView.this);
        // day/night mode: 0 = automatic, 1 = day, otherwise night
        if (FaceMode == CAR_UP_MODE) {
            // Only 0 selects car-up; any other stored value, such as 2, takes the north-up branch.
            mAMapNaviView.setNaviMode(CAR_UP_MODE);
            if (DNmode == 0) {
                if (MgrNavi.instance().isNight()) {
                    mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_ninght));
                } else {
                    mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_day));
                }
            } else if (DNmode == 1) {
                mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_day));
            } else {
                mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_ninght));
            }
        } else {
            mAMapNaviView.setNaviMode(NORTH_UP_MODE);
            if (DNmode == 0) {
                if (MgrNavi.instance().isNight()) {
                    mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_ninght));
                } else {
                    mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_day));
                }
            } else if (DNmode == 1) {
                mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_day));
            } else {
                mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_ninght));
            }
        }

        // In automatic mode during daytime, setNaviNight is never called, so the new options
        // object keeps its default.
        if (DNmode == 0) {
            if (MgrNavi.instance().isNight()) {
                viewOptions.setNaviNight(true);
                CloseFillNavi.setImageDrawable(getResources().getDrawable(R.drawable.btn_navi_cancle_ninght));
            } else {
                CloseFillNavi.setImageDrawable(getResources().getDrawable(R.drawable.btn_navi_cancle_day));
            }
        } else if (DNmode == 1) {
            viewOptions.setNaviNight(false);
            CloseFillNavi.setImageDrawable(getResources().getDrawable(R.drawable.btn_navi_cancle_day));
        } else {
            CloseFillNavi.setImageDrawable(getResources().getDrawable(R.drawable.btn_navi_cancle_ninght));
            viewOptions.setNaviNight(true);
        }

        viewOptions.setTrafficBarEnabled(true);
        viewOptions.setAutoDrawRoute(true);

        viewOptions.setCompassEnabled(true);

        int visualAngle = OLMgrCtrl.GetCtrl().SettingGetNaviVisualAngle(this);
        // Only the value 1 gives a 90 tilt; any other value, including unset defaults, gives 0.
        if (visualAngle == 1) {
            viewOptions.setTilt(90);
        } else {
            viewOptions.setTilt(0);
        }
        viewOptions.setCompassEnabled(false);
        viewOptions.setLayoutVisible(true);

        viewOptions.setTrafficLine(true);
        viewOptions.setLaneInfoShow(true);
        viewOptions.setSettingMenuEnabled(true);
        viewOptions.setModeCrossDisplayShow(true);
        // All setters above only fill the local object; nothing reaches the map until this single
        // call, so later option changes need another setViewOptions.
        mAMapNaviView.setViewOptions(viewOptions);

        // The navigator is optional here; if it is null, the traffic, camera and always-bright
        // settings are simply skipped.
        if (MgrNavi.instance().mAMapNavi != null) {
            MgrNavi.instance().mAMapNavi.setTrafficInfoUpdateEnabled(true);
            MgrNavi.instance().mAMapNavi.setCameraInfoUpdateEnabled(true);
            MgrNavi.instance().mAMapNavi.getNaviSetting().setScreenAlwaysBright(true);
        }
    }

    /**
     * Resolves through the base context, so every drawable and string lookup in this class goes
     * through that context's resources.
     */
    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }

    /**
     * Orientations other than landscape, such as undefined, fall through and are treated like
     * portrait.
     */
    @Override
    public boolean isLandScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    protected SystemBarTintManager tintManager;

    /**
     * Sets or clears only the translucent-status bit, leaving other window flags intact. The
     * edited attributes take effect only once they are passed back through setAttributes.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * setContentView must come before the findViewById calls, and mAMapNaviView.onCreate before
     * any other call on the view. setAmapNaviViewOptions runs after CloseFillNavi and
     * mDriveNaviMapMode are found, because it dereferences both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        // In portrait, the status bar becomes translucent with a black tint; in landscape, the
        // tint manager is created with tinting disabled.
        if (!isLandScreen()) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);

            tintManager.setStatusBarTintResource(R.color.black);
        } else {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(false);

            tintManager.setStatusBarTintResource(R.color.black);
        }

        // This keep-screen-on flag lasts only until the first onPause, which always clears it;
        // onResume re-adds it only when the long-light setting is on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_navi_view);
        mAMapNaviView = findViewById(R.id.navi_view);
        // The map view always gets a bundle, an empty one on a fresh start.
        if (savedInstanceState != null) {
            mAMapNaviView.onCreate(savedInstanceState);
        } else {
            mAMapNaviView.onCreate(new Bundle());
        }

        mAMapNaviView.setAMapNaviViewListener(this);

        mDriveNaviMapMode = findViewById(R.id.iv_driveNaviMapMode);
        mNaviClose = findViewById(R.id.iv_naviClose);

        if (isLandScreen()) {
            mNaviClose.setVisibility(View.GONE);
        } else {
            mNaviClose.setVisibility(View.GONE);
        }
        mNaviClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel only dismisses the dialog; Sure stops navigation with stopNavi(false),
                // then calls keepOneActivity, then dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNaviView.this, R.style.CustomDialogTheme);
                builder.setTitle(R.string.app_name)
                        .setMessage(ActivityNaviView.this.getResources().getString(R.string.ExitNavi))
                        .setNegativeButton(ActivityNaviView.this.getString(R.string.btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                })
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(ActivityNaviView.this.getString(R.string.btn_sure),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MgrNavi.instance().stopNavi(false);
                                        VehicleMgrApp.mApp.keepOneActivity();
                                        dialogInterface.cancel();
                                    }
                                }).show();
            }
        });

        mNaviSetting = findViewById(R.id.iv_naviSetting);
        // The settings button has an empty click handler; settings are reached through
        // onNaviSetting instead.
        mNaviSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        CloseFillNavi = findViewById(R.id.CloseFillNavi);
        CloseFillNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleMgrApp.mApp.keepOneActivity();

            }
        });
        // The listener is registered before startNavi is called, so the overlay handlers are
        // already in place when navigation starts.
        MgrNavi.instance().addNaviListener(mMyNaviListen);
        // Navigation is started here only when the launching intent carries no "name" extra; with
        // that extra present, startNavi is not called from this screen.
        String name = getIntent().getStringExtra("name");
        if (name == null) {
            MgrNavi.instance().startNavi(1);
        }
        setAmapNaviViewOptions();
        mDriveNaviMapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int DNmode = OLMgrCtrl.GetCtrl().SettingGetDayNightMode(ActivityNaviView.this);
                // Flips based on the view's current mode rather than the stored setting, saves the
                // new mode, then picks the icon from the same table as setAmapNaviViewOptions.
                if (mAMapNaviView.getNaviMode() == CAR_UP_MODE) {
                    mAMapNaviView.setNaviMode(NORTH_UP_MODE);
                    OLMgrCtrl.GetCtrl().SettingSetCarHeadFace(NORTH_UP_MODE, ActivityNaviView.this);
                    if (DNmode == 0) {
                        if (MgrNavi.instance().isNight()) {
                            mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_ninght));
                        } else {
                            mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_day));
                        }
                    } else if (DNmode == 1) {
                        mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_day));
                    } else {
                        mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_south_ninght));
                    }
                } else {
                    mAMapNaviView.setNaviMode(CAR_UP_MODE);
                    OLMgrCtrl.GetCtrl().SettingSetCarHeadFace(CAR_UP_MODE, ActivityNaviView.this);
                    if (DNmode == 0) {
                        if (MgrNavi.instance().isNight()) {
                            mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_ninght));
                        } else {
                            mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_day));
                        }
                    } else if (DNmode == 1) {
                        mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_day));
                    } else {
                        mDriveNaviMapMode.setImageDrawable(getResources().getDrawable(R.drawable.navimapmode_ninght));
                    }
                }
            }
        });
        // The flag is written with a synchronous commit before the permission prompt, so the
        // prompt appears at most once per install even if it is denied. Both callbacks are empty.
        SharedPreferences prefs = getSharedPreferences("permission", MODE_PRIVATE);
        boolean firstStart = prefs.getBoolean("permission_navi", false);

        // ask for the location permission only once
        if (!firstStart)
        {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("permission_navi", true);
            edit.commit();
            StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
                @Override
                public void onGranted(List<String> perms, boolean all) {
                }

                @Override
                public void onDenied(List<String> perms, boolean all) {
                }
            },false, getResources().getString(R.string.function9),getResources().getString(R.string.permissions9),
                    Manifest.permission.ACCESS_FINE_LOCATION);

        }
    }

    /**
     * Only command id 2 is handled, and it closes the screen; every other id is ignored.
     */
    @Override
    public void procRecognizeCmdId(int mCmdId) {
        if (2 == mCmdId) {
            VehicleMgrApp.mApp.keepOneActivity();
        }
    }

    /**
     * The activity is popped from the app stack and the map view destroyed before the MgrNavi
     * listener is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        mAMapNaviView.onDestroy();
        if (!mIsMapDestoryed) {
            mIsMapDestoryed = true;
        }
        MgrNavi.instance().delNaviListener(mMyNaviListen);
    }


    /**
     * A go-back signal from the BLE side closes this screen without stopping navigation first.
     */
    @Override
    public void bleDeviceGoBack() {
        VehicleMgrApp.mApp.keepOneActivity();
    }

    /**
     * Marks the map as destroyed as soon as finish is requested, before onDestroy runs.
     */
    @Override
    public void finish() {
        super.finish();
        mIsMapDestoryed = true;
    }

    /**
     * Re-applies view options on every resume, so changes made in ActivityNaviSetting take effect
     * on return. The null check on GetCtrl guards only the keep-screen-on step.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        mActivityResumed = true;
        if (OLMgrCtrl.GetCtrl() != null && OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setAmapNaviViewOptions();
    }

    /**
     * Always clears keep-screen-on whatever the setting, and stops speech handling by clearing
     * mActivityResumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
        mActivityResumed = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The map view's state goes into the same bundle that onCreate later hands back to
     * mAMapNaviView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    /**
     * The activity's own arrival callback is empty; closing on arrival is done by MyNaviListen.
     */
    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    /**
     * Opens the settings screen; onResume re-applies the options when the user comes back.
     */
    @Override
    public void onNaviSetting() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityNaviSetting.class);
        startActivity(intent);
    }

    @Override
    public void onNaviMapMode(int isLock) {
    }

    /**
     * Unlike the back button, cancelling from the map view stops navigation without asking for
     * confirmation.
     */
    @Override
    public void onNaviCancel() {
        MgrNavi.instance().stopNavi(false);
        VehicleMgrApp.mApp.keepOneActivity();
    }

    /**
     * Returns true in every case after only showing the dialog; leaving the screen happens solely
     * through the Sure button.
     */
    @Override
    public boolean onNaviBackClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setTitle(R.string.app_name)
                .setMessage(getResources().getString(R.string.ExitNavi))
                .setNegativeButton(getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                .setIcon(R.drawable.icon)
                .setPositiveButton(getString(R.string.btn_sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MgrNavi.instance().stopNavi(false);
                                VehicleMgrApp.mApp.keepOneActivity();
                                dialogInterface.cancel();
                            }
                        }).show();
        return true;
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onNaviTurnClick() {
        // Tapping the turn panel asks MgrNavi to read out the current guidance.
        MgrNavi.instance().readNaviInfo();
    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviViewShowMode(int showMode) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreas) {
    }

    /**
     * The activity's own junction callbacks are empty; button visibility is switched by
     * MyNaviListen's versions of these methods.
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] background, byte[] foreground) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }


    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * Acts only while resumed and only for action type 1; a null command object is ignored.
     */
    @Override
    public void speechRecognizeOnResult(SpeechAction action) {
        if (mActivityResumed && action.mAction == 1) {
            InfoCmd infoCmd = action.infoCmd();
            if (infoCmd != null) {
                procRecognizeCmdId(infoCmd.mCmdId);
            }
        }
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * Empty here; the end of emulated navigation is handled by MyNaviListen, which closes the
     * screen.
     */
    @Override
    public void onEndEmulatorNavi() {

    }
}
