/*
 * Drives the current-trip dashboard page for the selected vehicle: onCreate finds the views and
 * creates the data holders and animators, and onResume registers the page as an OLMgrCtrl listener
 * and calls fillInfo. fillInfo pulls the latest monitor values plus the tour, fuel and sample info
 * from the DR, fuel and user managers, then calls updateUI. updateUI writes the text fields and
 * animates the three meters from their last angle to a new target. Several vehicle and user
 * callbacks rerun fillInfo until onPause removes the listener. A separate path loads an ad into
 * the page's ad slot. The trip-record button leads through login, permissions, a camera probe and
 * an access step before opening the recorder.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.dr.ActivityTripRecord;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityTourDr;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.MeterRenderCir;
import com.telsano.vehiclemgrui.view.MeterRenderRectangleToRight;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * Page object that the hosting fragment drives through IIndicatorFragmentPage lifecycle calls, and
 * that OLMgrCtrl notifies through IOLGobalDelegate while it is registered, between onResume and
 * onPause.
 */
public class VMPageMgrDRCurInfo implements IIndicatorFragmentPage, IOLGobalDelegate {

    /**
     * Set in onCreate and cleared in onDestroy; the guarded helpers return early once mFragment is
     * null.
     */
    protected View mView;
    protected Fragment mFragment;
    /**
     * MainHandler bound to the host activity; the CSJ dislike path posts UPDATE_UI to it so the ad
     * block is rebuilt.
     */
    private Handler mHandler;

    private RelativeLayout ly_record;
    private ImageView btn_goTripRecode;
    private TextView Instan_fuel_text;
    private TextView Instan_fuel_unit;
    private TextView fuel_money_text;
    private TextView average_fuel_consumption_text;
    private TextView average_fuel_consumption_unit;
    private TextView run_mileage_text;
    protected LinearLayout full_car;
    private TextView run_time_text;
    private TextView begin_Time_hour;
    private TextView btn_resetting;
    private ImageView mBtnFullScreen;
    private TextView quicken_text;
    private TextView moderate_text;
    private MeterRenderCir CurrentSpeedMeter;
    private MeterRenderCir vehicleSpeedMeter;
    private MeterRenderRectangleToRight FuelSpendMeter;

    private TextView Current_speed;
    private TextView Average_speed;
    private TextView vehicle_speed;
    private TextView per_fuel_money_text;//每公里费用
    private TextView vehicle_speed_unit;
    private TextView Current_speed_unit;
    private TextView Average_speed_unit;
    private TextView run_mileage_unit;

    private Typeface watchTypeface;

    /**
     * Created once in onCreate and refilled in place by fillInfo, which calls Clear() before each
     * manager fetch.
     */
    protected OLFuelCurInfo mFuelInfo = null;
    protected OLDriveRecordCurInfo mDRInfo = null;
    protected OLTourSample mDRSample = null;
    protected OLUuid mCurVehicleUuid;
    protected SimpleDateFormat mDateFormat = null;

    /**
     * Each meter has an animator, a current angle and a target. The current angle is written by
     * the running animation, so the next animation can start where the last one stopped.
     */
    private ValueAnimator mSpeedInterpolator;//车速
    private float mSpeedDirection;
    private float mSpeedTargetDirection;

    private ValueAnimator mCurrentInterpolator;//发动机转速
    private float mCurrentDirection;
    private float mCurrentTargetDirection;

    private ValueAnimator mFSInterpolator;//瞬时油耗
    private float mFSDirection;
    private float mFSTargetDirection;
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];
    private TextView vehicle_temperature_text;//温度
    private TextView vehicle_voltage_text;   //电压

    /**
     * Replaced with new objects on every fillInfo. updateUI reads them without null checks, so
     * fillInfo must run before any updateUI call.
     */
    private OLMonitorItemValue temperatureValue;
    private OLMonitorItemValue voltageValue;
    private OLMonitorItemValue EngineRPMValue;
    private OLMonitorItemValue remainingFuelValue;
    private OLMonitorItemValue SpeedSensor;
    private OLMonitorItemValue avgSpeedSensor;
    private SimpleDraweeView iv_adv;
    private FrameLayout container;
    /**
     * Result of the last BaseLoadAD.initDialogAdv check. buildView hides the ad layout only when
     * this is true and mItemList is empty.
     */
    private boolean isShowADCard = false;
    /**
     * Ad items from the last load. buildView only renders the first element.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
    private LinearLayout adLayout;
    //ly_full 最外层的linearLayout
    private LinearLayout ly_full;


    /**
     * Fixed identifier for this page, independent of the class name at runtime.
     */
    public String getActivityName() {
        return "VMPageMgrDRCurInfo";
    }

    public String getDirection() {
        return null;
    }

    public VMPageMgrDRCurInfo() {


    }

    /**
     * Creates idle animators and zeroes every angle. Without this, the isStarted() checks in the
     * first updateUI call would run on null animators.
     */
    private void buildCartoon() {
        mSpeedInterpolator = new ValueAnimator();
        mSpeedDirection = 0;
        mSpeedTargetDirection = mSpeedDirection;

        mCurrentInterpolator = new ValueAnimator();
        mCurrentDirection = 0;
        mCurrentTargetDirection = mCurrentDirection;

        mFSInterpolator = new ValueAnimator();
        mFSDirection = 0;
        mFSTargetDirection = mFSDirection;
    }


    /**
     * True only for ORIENTATION_LANDSCAPE, so square or undefined orientations count as portrait.
     * Needs mFragment to be set.
     */
    public boolean isLandScreen() {
        if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        int orientation = mFragment.getResources().getConfiguration().orientation;

        return false;
    }

    /**
     * Asks for audio, camera and media-read permissions with the function21/permissions21
     * explanation strings. Only a full grant continues into goTrip. A partial grant only shows a
     * toast, and a permanent denial sends the user to the app's permission settings page.
     */
    public void requestPermission() {
        StaticTools.MyPermissionCallback callback = new StaticTools.MyPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(mFragment.getActivity(), permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    goTrip();
                } else {
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }
        };
        StaticTools.selfPermission(mFragment.getActivity(), callback, false, mFragment.getActivity().getResources().getString(R.string.function21),
                mFragment.getActivity().getResources().getString(R.string.permissions21),
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * 授权验证
     */
    public boolean isHasPermission() {

        // Camera is checked alone first and then again inside the group of five. The result is
        // true only when every one of the five permissions is granted.
        if (!XXPermissions.isGranted(mFragment.getActivity(), Manifest.permission.CAMERA)) {
            // 没有 CAMERA 权限
            return false;
        }
        if (!XXPermissions.isGranted(mFragment.getActivity(), Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            // 没有存储权限
            return false;
        }
        return true;
    }


    /**
     * Sets the ad block's visibility before the fragment guard, so it still applies after detach.
     * The block is hidden only when ads are enabled but no item arrived; otherwise it is shown.
     */
    private void buildView(FrameLayout container,
                           LinearLayout LyADV
    ) {
        if (isShowADCard && mItemList.size() == 0) {
            LyADV.setVisibility(View.GONE);
        } else {
            LyADV.setVisibility(View.VISIBLE);
        }


        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        //WindowManager 屏幕窗口的管理器
        WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        //获得屏幕宽
        int width = wm.getDefaultDisplay().getWidth();
        //获得屏幕高
        int height = wm.getDefaultDisplay().getHeight();
        //判断是否是横屏幕

        if (isLandScreen()) {
            // In landscape the block takes two thirds of the screen width using integer division
            // first: width 1000 gives 333 * 2 = 666, and width 1920 gives 1280.
            ViewGroup.LayoutParams params = LyADV.getLayoutParams();
            params.width = width / 3 * 2;
            LyADV.setLayoutParams(params);
        }

        if (isShowADCard && mItemList.size() != 0) {

            // Only the first item is rendered. Its item type selects the ad network: 2 uses GDT, 5
            // or 6 uses Google, 3 uses Baidu and 4 uses CSJ. Any other type leaves the container
            // untouched.
            BaseLoadAD.IndexMultiItemBean indexMultiItemBean = mItemList.get(0);
            if (indexMultiItemBean.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(container, indexMultiItemBean);
            } else if (indexMultiItemBean.getItemType() == 5 ||
                    indexMultiItemBean.getItemType() == 6) {
                GoogleAdLoad.refreshAd(mFragment.getActivity(), "trip_current", container, false);
            } else if (indexMultiItemBean.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), container, indexMultiItemBean);
            } else if (indexMultiItemBean.getItemType() == 4) {
                // When the user dislikes a CSJ ad, the VIP page opens, the item list is emptied
                // and UPDATE_UI is posted. The handler reruns buildView, and with ads still
                // enabled and no items it hides the layout.
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), container, "ad", "trip_current_csj", indexMultiItemBean, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String s) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_clear");
                        mItemList.clear();
                        Message msg = Message.obtain();
                        msg.what = UPDATE_UI;
                        Bundle data = new Bundle();
                        data.putInt("position", position);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    @Override
    public void onStateUpdate() {

    }

    @Override
    public void onShake() {

    }

    @Override
    public void onScrolling(int position) {

    }

    /**
     * Depth-first pass that requests layout and redraws this view and every descendant. A null
     * view ends that branch.
     */
    private void forceRelayout(View v) {
        if (v == null) {
            return;
        }
        v.requestLayout();
        v.invalidate();
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                forceRelayout(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Runs the relayout twice: once on the next pass of the UI message loop, and again about 32 ms
     * later, so a layout that lands after the first pass is still refreshed.
     */
    private void refreshLayoutAfterOrientationChange() {
        if (mView == null) {
            return;
        }
        mView.post(new Runnable() {
            public void run() {
                forceRelayout(mView);
            }
        });
        mView.postDelayed(new Runnable() {
            public void run() {
                forceRelayout(mView);
            }
        }, 32L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Data holders and animators are built before any view work so that fillInfo and updateUI find
     * them ready. The handler cast means the host activity must be a BaseFragmentActivity, or a
     * ClassCastException is thrown here.
     */
    @Override
    public void onCreate(View view, Fragment fragment) {
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        mDRSample = new OLTourSample();
        mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());

        buildCartoon();

        mView = view;
        mFragment = fragment;
        // The handler is created from the activity, so onCreate must run while the fragment is
        // attached.
        mHandler = new MainHandler((BaseFragmentActivity) mFragment.getActivity());

        ly_record = (RelativeLayout) mView.findViewById(R.id.ly_record);

        btn_goTripRecode = (ImageView) mView.findViewById(R.id.btn_goTripRecode);
        //获取控件
        Instan_fuel_text = (TextView) mView.findViewById(R.id.Instan_fuel_text);
        Instan_fuel_unit = (TextView) mView.findViewById(R.id.Instan_fuel_unit);
        average_fuel_consumption_unit = (TextView) mView.findViewById(R.id.average_fuel_consumption_unit);
        fuel_money_text = (TextView) mView.findViewById(R.id.fuel_money_text);
        average_fuel_consumption_text = (TextView) mView.findViewById(R.id.average_fuel_consumption_text);
        run_mileage_text = (TextView) mView.findViewById(R.id.run_mileage_text);
        full_car = (LinearLayout) mView.findViewById(R.id.full_car);
        run_time_text = (TextView) mView.findViewById(R.id.run_time_text);
        begin_Time_hour = (TextView) mView.findViewById(R.id.begin_Time_hour);
        btn_resetting = (TextView) mView.findViewById(R.id.btn_resetting);
        mBtnFullScreen = (ImageView) mView.findViewById(R.id.btn_exit);
        quicken_text = (TextView) mView.findViewById(R.id.quicken_text);
        moderate_text = (TextView) mView.findViewById(R.id.moderate_text);
        Current_speed = (TextView) mView.findViewById(R.id.Current_speed);
        Average_speed = (TextView) mView.findViewById(R.id.Average_speed);
        vehicle_speed = (TextView) mView.findViewById(R.id.vehicle_speed);
        per_fuel_money_text = (TextView) mView.findViewById(R.id.per_fuel_money_text);
        vehicle_speed_unit = (TextView) mView.findViewById(R.id.vehicle_speed_unit);

        //仪表盘
        CurrentSpeedMeter = (MeterRenderCir) mView.findViewById(R.id.CurrentSpeedMeter);
        vehicleSpeedMeter = (MeterRenderCir) mView.findViewById(R.id.vehicleSpeedMeter);
        FuelSpendMeter = (MeterRenderRectangleToRight) mView.findViewById(R.id.FuelSpendMeter);

        // The engine-speed meter gets its background image here. The other meters keep whatever
        // their layout gives them.
        CurrentSpeedMeter.setBackGroundImage(R.drawable.bg_rpm_on);

        Current_speed_unit = (TextView) mView.findViewById(R.id.Current_speed_until);
        Average_speed_unit = (TextView) mView.findViewById(R.id.Average_speed_unit);
        run_mileage_unit = (TextView) mView.findViewById(R.id.run_mileage_unit);

        ly_record.setVisibility(View.VISIBLE);
        // Per-page cache named "trip_current". refreshTripCurrentPageAd passes it to
        // initDialogAdv.
        mQACache = ACache.get(mFragment.getActivity(), "trip_current");
        adLayout = (LinearLayout) mView.findViewById(R.id.adLayout);
        iv_adv = mView.findViewById(R.id.iv_adv);//图片
        container = mView.findViewById(R.id.express_ad_container);//广告
        ly_full = mView.findViewById(R.id.ly_full);
        // Runs after ly_full is found, because updateRootLayoutForOrientation does nothing while
        // ly_full is null.
        updateRootLayoutForOrientation();
    }

    /**
     * Drops view, data and date-format references. A later fillInfo or updateUI call would throw
     * NullPointerException. The listener itself is removed in onPause, not here.
     */
    @Override
    public void onDestroy() {
        mView = null;
        mFragment = null;

        vehicle_temperature_text = null;
        vehicle_voltage_text = null;
        Instan_fuel_text = null;
        Instan_fuel_unit = null;
        fuel_money_text = null;
        average_fuel_consumption_text = null;
        average_fuel_consumption_unit = null;
        run_mileage_text = null;
        run_time_text = null;
        begin_Time_hour = null;
        btn_resetting = null;
        vehicle_speed = null;
        quicken_text = null;
        moderate_text = null;
        Current_speed = null;
        Average_speed = null;
        watchTypeface = null;

        mFuelInfo = null;
        mDRInfo = null;
        temperatureValue = null;
        voltageValue = null;
        EngineRPMValue = null;
        remainingFuelValue = null;
        SpeedSensor = null;
        avgSpeedSensor = null;

        mDRSample = null;
        mCurVehicleUuid = null;
        mDateFormat = null;
        mBtnFullScreen = null;

    }

    /**
     * Handles UPDATE_UI by rebuilding the ad block from the current mItemList. Other message codes
     * only reach the base handler.
     */
    public class MainHandler extends BaseFragmentActivity.MyHandlerF {
        public MainHandler(BaseFragmentActivity act) {
            super(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI) {
                int position = msg.getData().getInt("position", 0);
                buildView(container, adLayout);


            }

        }
    }


    @Override
    public String getShareContent() {
        return "";
    }

    /**
     * Re-attaches every click listener on each call, replacing the previous ones, then renders the
     * latest values. It relies on fillInfo having set the six monitor values and the three info
     * objects.
     */
    public void updateUI() {

        // The whole panel and the full-screen button both open VMActivityTourDr.
        ly_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), VMActivityTourDr.class);
                mFragment.startActivity(intent);
            }
        });
        mBtnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), VMActivityTourDr.class);
                mFragment.startActivity(intent);
            }
        });


        btn_goTripRecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the "IsShowNew" flag as false before any check, so it is cleared even
                // when login or permission is still missing. Without login the user goes to the
                // login screen. With permissions it goes to goTrip; otherwise it asks for them.
                SharedPreferences preferences = mFragment.getActivity().getSharedPreferences("NewTripreview", 0);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("IsShowNew", false);
                edit.commit();
                if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.startActivity(intent);
                } else {
                    if (isHasPermission()) {
                        goTrip();
                    } else {
                        requestPermission();
                    }
                }
            }
        });

        // The temperature and voltage views are looked up only in landscape. In portrait they stay
        // null or keep an earlier lookup, and the null checks below skip them.
        if (isLandScreen()) {
            vehicle_temperature_text = mView.findViewById(R.id.vehicle_temperature_text);
            vehicle_voltage_text = mView.findViewById(R.id.vehicle_voltage_text);

        }
        if (isLandScreen()) {
            if ((temperatureValue.stringValue != null) && (!temperatureValue.stringValue.equals(""))) {
                if (vehicle_temperature_text != null) {
                    vehicle_temperature_text.setText(temperatureValue.stringValue + StaticTools.GetTempUnitTiitle());
                }
            } else {
                if (vehicle_temperature_text != null) {
                    vehicle_temperature_text.setText("----");
                }
            }

            if ((voltageValue.stringValue != null) && (!voltageValue.stringValue.equals(""))) {
                // The "#.00" pattern always keeps two decimals: 12.6 becomes "12.60", and 0.5
                // becomes ".50" because no integer digit is required.
                NumberFormat format = new DecimalFormat("#.00");
                if (vehicle_voltage_text != null) {
                    vehicle_voltage_text.setText(format.format(voltageValue.dataValue.dValue) + "V");
                }
            } else {
                if (vehicle_voltage_text != null) {
                    vehicle_voltage_text.setText("----");
                }
            }
        }
        // Unit titles come from StaticTools by index: 2 for both speed labels and 1 for mileage.
        Average_speed_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 2));
        vehicle_speed_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 2));
        run_mileage_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 1));
        // Shows the raw RPM string at once; the branch below then sets the final text.
        Current_speed.setText(EngineRPMValue.stringValue);
        /**
         *转速表设置,如果有转速，就更新，如果没有转速才设置为0
         * */
        if (EngineRPMValue.stringValue != null && !EngineRPMValue.stringValue.equals("")) {
            // Maps RPM linearly onto 0–260 degrees with a cap at 3600: 1800 rpm gives 130, and
            // 5000 gives 260. A non-numeric string makes Float.parseFloat throw
            // NumberFormatException.
            float rpm = Float.parseFloat(EngineRPMValue.stringValue);
            if (rpm >= 3600.0f) {
                mCurrentTargetDirection = 260f;
            } else {
                mCurrentTargetDirection = 260f * (rpm / 3600.0f);
            }
            Current_speed.setText(EngineRPMValue.stringValue);
        } else {
            mCurrentTargetDirection = 0;
            Current_speed.setText("00");
        }
        // Removing the update listeners stops the old animator from writing mCurrentDirection. The
        // new animator then starts from the last angle reached, so the needle moves on without
        // jumping.
        if (mCurrentInterpolator.isStarted()) {
            mCurrentInterpolator.removeAllUpdateListeners();
            mCurrentInterpolator.cancel();
        }
        mCurrentInterpolator = ValueAnimator.ofFloat(mCurrentDirection, mCurrentTargetDirection);
        mCurrentInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentDirection = (float) animation.getAnimatedValue();
                CurrentSpeedMeter.updateDirection(mCurrentDirection);
            }
        });
        mCurrentInterpolator.setInterpolator(new LinearInterpolator());
        mCurrentInterpolator.setDuration(800);
        mCurrentInterpolator.start();

        /**
         * 剩余油量
         * */
        float remaininGas = 0;
        // Reads the fuel level from the int slot or the double slot depending on its value kind.
        // Any other kind leaves 0.
        if (remainingFuelValue.dataValue.mvk == StaticUtil.OLI_MVK_I) {
            remaininGas = remainingFuelValue.dataValue.nValue;
        } else if (remainingFuelValue.dataValue.mvk == StaticUtil.OLI_MVK_D) {
            remaininGas = (float) remainingFuelValue.dataValue.dValue;
        }
        /**
         * 速度表
         * */
        if (SpeedSensor.stringValue != null && !SpeedSensor.stringValue.equals("")) {
            // Same mapping as RPM, with a 180 cap: a speed of 90 gives 130 degrees, and 200 gives
            // 260.
            float speed = Float.parseFloat(SpeedSensor.stringValue);
            if (speed >= 180.0f) {
                mSpeedTargetDirection = 260f;
            } else {
                mSpeedTargetDirection = 260f * (speed / 180.0f);
            }
            vehicle_speed.setText(SpeedSensor.stringValue);
        } else {
            mSpeedTargetDirection = 0;
            vehicle_speed.setText("0.00");
        }

        if (mSpeedInterpolator.isStarted()) {
            mSpeedInterpolator.removeAllUpdateListeners();
            mSpeedInterpolator.cancel();
        }
        mSpeedInterpolator = ValueAnimator.ofFloat(mSpeedDirection, mSpeedTargetDirection);
        mSpeedInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpeedDirection = (float) animation.getAnimatedValue();
                vehicleSpeedMeter.updateDirection(mSpeedDirection);
            }
        });
        mSpeedInterpolator.setInterpolator(new LinearInterpolator());
        mSpeedInterpolator.setDuration(800);
        mSpeedInterpolator.start();
        /**
         * 平均速度
         * */
        if (avgSpeedSensor.stringValue != null && !avgSpeedSensor.stringValue.equals("")) {
            Average_speed.setText(avgSpeedSensor.stringValue);
        } else {
            Average_speed.setText("0.00");
        }
        // Instant fuel fills a 0–1 fraction of the bar meter with a cap at 20: 5 gives 0.25, and
        // 25 gives 1.0. This meter animates over 500 ms instead of 800.
        float fInstanGas = mFuelInfo.instantGas;
        if (fInstanGas >= 20.0f) {
            mFSTargetDirection = 1.0f;
        } else {
            mFSTargetDirection = fInstanGas / 20.0f;
        }
        // Zero is shown as "0.00", while non-zero values get one decimal in the default locale:
        // 7.26 shows "7.3".
        if (fInstanGas == 0.0f) {
            Instan_fuel_text.setText("0.00");
        } else {
            Instan_fuel_text.setText(String.format("%.01f", fInstanGas));
        }

        if (mFSInterpolator.isStarted()) {
            mFSInterpolator.removeAllUpdateListeners();
            mFSInterpolator.cancel();
        }
        mFSInterpolator = ValueAnimator.ofFloat(mFSDirection, mFSTargetDirection);
        mFSInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                mFSDirection = (float) animation.getAnimatedValue();
                FuelSpendMeter.updateDirection(mFSDirection);
            }
        });
        mFSInterpolator.setInterpolator(new LinearInterpolator());
        mFSInterpolator.setDuration(500);
        mFSInterpolator.start();

        // gasCalcKind 1 picks unit title 4; any other value picks 5.
        if (mFuelInfo.gasCalcKind != 1) {
            Instan_fuel_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 5));
        } else {
            Instan_fuel_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 4));
        }
        // Below 50 the stored average is shown with unit 4. Otherwise it shows total gas use per
        // hour of idle plus drive time, using unit 5.
        if (mFuelInfo.avgGas < 50) {
            average_fuel_consumption_text.setText(String.format("%.01f", mFuelInfo.avgGas));
            average_fuel_consumption_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 4));
        } else {
            double Gas = mFuelInfo.dynamicGasUse + mFuelInfo.staticGasUse;
            double hour = (mDRInfo.idlingTime + mDRInfo.driveTime) * 1.0 / 3600;
            // Zero elapsed time is treated as one second, so the division never hits zero.
            if (hour == 0) {
                hour = 1.0 / 3600;
            }
            double avg = Gas / hour;
            // Caps the rate at 2.0. Gas 0.5 over 1800 s gives 1.0, and gas 3 over 3600 s gives 3,
            // which shows as 2.0.
            if (avg > 2.0f) {
                avg = 2.0f;
            }
            try {
                average_fuel_consumption_text.setText(String.format("%.01f", avg));
            } catch (Exception e) {

            }
            average_fuel_consumption_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 5));
        }
        fuel_money_text.setText(String.format("%.01f", mFuelInfo.dynamicGasSpend + mFuelInfo.staticGasSpend));
        // Drive distance is divided by 1000 before display: 12340 shows "12.34".
        double distans = (double) mDRInfo.driveDistance / 1000;
        run_mileage_text.setText(String.format("%.2f", distans));
        float fule = mFuelInfo.dynamicGasSpend + mFuelInfo.staticGasSpend;
        // Cost per distance is shown only when both distance and cost are non-zero: cost 30 over
        // 15 gives "2.00". Otherwise it shows "0.00".
        if ((distans != 0.0) && (fule != 0)) {
            per_fuel_money_text.setText(String.format("%.2f", (float) (fule / distans)));
        } else {
            per_fuel_money_text.setText("0.00");
        }
        // Idle plus drive seconds split into h:m:s: 3725 gives 01:02:05. Hours above 99 simply
        // print more digits.
        int sec = mDRInfo.idlingTime + mDRInfo.driveTime;
        int Hour = sec / 3600;
        int Minute = (sec % 3600) / 60;
        int Second = sec % 60;
        run_time_text.setText(String.format("%02d:%02d:%02d", Hour, Minute, Second));

        // A missing start time, or one at epoch 0, shows the current time instead.
        if (mDRInfo.beginTime == null || (mDRInfo.beginTime.getTime() == 0)) {
            begin_Time_hour.setText(mDateFormat.format(new Date()));
        } else {
            begin_Time_hour.setText(mDateFormat.format(mDRInfo.beginTime));
        }
        quicken_text.setText(mDRSample.urgentAcceCnt + "");
        moderate_text.setText(mDRSample.urgentDeceCnt + "");
        // Reset needs login. The confirmation dialog has only a confirm button, and confirming
        // calls clearInfo. Without login the user goes to the login screen.
        btn_resetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialogTheme).setTitle(R.string.app_name)
                            .setMessage(StaticTools.getString(mFragment.getActivity(), R.string.IsResetData))
                            .setIcon(R.drawable.icon)
                            .setPositiveButton(mFragment.getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    clearInfo();
                                }
                            }).show();

                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.getActivity().startActivity(intent);
                }
            }
        });

    }

    /**
     * Clears the current tour in both the DR and fuel managers for the vehicle saved by the last
     * fillInfo or onResume. The start label is redrawn from mDRInfo, which keeps the values
     * fetched before the clear until the next fillInfo.
     */
    public void clearInfo() {
        OLMgrCtrl.GetCtrl().mMgrDR.ClearCurTourInfo(mCurVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrFuel.ClearCurTourInfo(mCurVehicleUuid);
        if (mDRInfo.beginTime == null || (mDRInfo.beginTime.getTime() == 0)) {
            begin_Time_hour.setText(mDateFormat.format(new Date()));
        } else {
            begin_Time_hour.setText(mDateFormat.format(mDRInfo.beginTime));
        }
    }

    /**
     * Logs the click first, then tries to open the camera and stops with a toast if that fails.
     * Action 0 from FeatureAccessUtil opens the recorder directly without the access flag. Any
     * other action goes to dispatchTripRecordAccessAction, whose runnable and reward video both
     * open it with the flag.
     */
    public void goTrip() {
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("tour", "record_click");
        //视频录制
        if (!checkCameraEnable()) {
            StaticTools.ShowToast(R.string.BuildVesionTapCarme, Toast.LENGTH_SHORT);
            return;
        }

        FragmentActivity activity = null;
        if (mFragment != null) {
            activity = mFragment.getActivity();
        }
        if (activity == null) {
            return;
        }
        int action = FeatureAccessUtil.resolveTripRecordEntryAction();
        if (action == 0) {
            launchTripRecordActivity(false);
            return;
        }

        // Cache created lazily on first use and reused across calls.
        if (mTripRecordVideoCache == null) {
            mTripRecordVideoCache = ACache.get(activity, "watch_video_trip_record");
        }
        FeatureAccessUtil.dispatchTripRecordAccessAction(activity,
                action,
                BaseLoadAD.initDialogAdv(activity, mTripRecordVideoCache, "watch_video_trip_record", "watch_video_trip_record"),
                mGoTripRewardVideo,
                new Runnable() {
                    @Override
                    public void run() {
                        launchTripRecordActivity(true);
                    }
                });
    }

    /**
     * Completing the reward video opens the recorder with the access flag. Closing the ad does
     * nothing.
     */
    private final RewardVideo mGoTripRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            launchTripRecordActivity(true);
        }

        @Override
        public void onADClose() {
        }
    };

    private ACache mTripRecordVideoCache;

    /**
     * Adds "trip_record_access_passed" only when entered through the access step. Returns quietly
     * if the fragment is detached.
     */
    private void launchTripRecordActivity(boolean fromAccess) {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(mFragment.getActivity(), ActivityTripRecord.class);
        if (fromAccess) {
            intent.putExtra("trip_record_access_passed", true);
        }
        mFragment.getActivity().startActivity(intent);
    }

    /**
     * Probes the legacy Camera API. Camera.open() returns null when there is no back-facing
     * camera, so each index is then tried until one opens. If none opens, camera stays null and
     * getParameters throws, which the outer catch turns into false. A null preview-size list or a
     * failing startPreview also gives false. The camera is always released.
     */
    public static boolean checkCameraEnable() {
        boolean result = true;
        Camera camera = null;
        try {
            camera = Camera.open();

            if (camera == null) {
                for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
                    boolean succ = false;
                    try {
                        camera = Camera.open(camIdx);
                        succ = true;
                    } catch (RuntimeException e) {
                        succ = false;
                    }
                    if (succ) {
                        break;
                    }
                }
            }
            List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
            if (sizeList == null) {
                result = false;
            }
            camera.startPreview();
        } catch (Exception e) {
            result = false;
        } finally {
            if (camera != null)
                camera.release();
        }
        return result;
    }

    public void OnInited() {

    }

    public void OnUninited() {

    }

    public void OnUserOffline() {

    }

    public void OnUserOnline(OLUserEncourageStatusInfo status) {

    }

    /**
     * Logging out refetches everything for whatever vehicle the user manager now reports.
     */
    public void OnUserLogout() {
        fillInfo();
    }

    public void OnUserLoginedFailed(int status) {
    }

    public void OnUserLoginedOnline(boolean first, OLUserEncourageStatusInfo status) {
    }

    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo status) {
    }

    public void OnTourBegined() {
    }

    public void OnTourPause(OLTourSample sample) {
    }

    public void OnTourResume() {

    }

    public void OnTourFinished(OLTourSample sample) {

    }

    /**
     * A vehicle change refetches the data and also reloads the ad slot.
     */
    public void OnVehicleSelChanged() {
        fillInfo();

        refreshTripCurrentPageAd();
    }


    public void OnVehicleStatusUpdated(OLUuid sel, OLConnectStatusContent con) {

    }

    /**
     * Position, DR, drive-info and mileage updates each trigger a full fillInfo and updateUI,
     * whatever vehicle id they carry.
     */
    public void OnVehiclePosUpdate(OLUuid sel) {

        fillInfo();

    }

    public void OnVehicleDRUpdate(OLUuid sel) {
        fillInfo();
    }

    public void OnVehicleWarnUnitHappened(OLUuid sel, OLUuid vehicleUnitId,
                                          OLWarningContent warningContent) {

    }

    public void OnAutoDiagBegin(String stage) {

    }

    public void OnAutoDiagStep(String stage, int percent) {

    }

    public void OnAutoDiagFinish(int errcode, OLUuid sel) {

    }

    public void OnVehicleFuelUpdate(OLUuid sel) {

    }

    public void OnVehicleDriveInfoUpdate(OLUuid sel) {
        fillInfo();
    }

    public void OnVehicleMileageUpdate(OLUuid sel) {
        fillInfo();
    }

    public void OnRemainSecondEnterPause(int remainSecond) {
    }

    public void OnEnterPause() {
    }

    /**
     * Reads the selected vehicle, then fetches monitor items 1040, 1135, 1051, 1099 and 1052 as
     * latest values, and 1052 again as an average. Each fetch uses a new holder object. The tour,
     * fuel and sample holders are cleared before refilling, so fields the managers leave unset do
     * not carry over. Ends by rendering with updateUI.
     */
    private void fillInfo() {
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        temperatureValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1040, temperatureValue);

        voltageValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1135, voltageValue);

        EngineRPMValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1051, EngineRPMValue);//发动机转速

        remainingFuelValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1099, remainingFuelValue);//剩余油量

        SpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1052, SpeedSensor);//当前车速

        avgSpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid, 1052, avgSpeedSensor);//平均车速

        watchTypeface = OLMgrCtrl.GetCtrl().getWatchTypeface();

        mDRInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, mDRInfo);

        mFuelInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrFuel.GetCurTourInfo(mCurVehicleUuid, mFuelInfo);

        mDRSample.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(mCurVehicleUuid, mDRSample);

        updateUI();


    }

    /**
     * Stops manager callbacks, so fillInfo no longer runs from events while the page is paused.
     */
    @Override
    public void onPause() {
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }


    /**
     * Fixes the root size for the current orientation, registers for callbacks, renders once
     * directly, then reloads the ad slot.
     */
    @Override
    public void onResume() {
        updateRootLayoutForOrientation();
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().AddListener(this);

        fillInfo();

        refreshTripCurrentPageAd();// 刷新折叠面板广告

    }

    private ACache mQACache;
    /**
     * Message code the handler reacts to by rebuilding the ad block.
     */
    private static final int UPDATE_UI = 1;//刷新页面UI的操作

    /**
     * Returns early if the fragment is detached or the ad layout is missing. initDialogAdv decides
     * whether ads show. When they do, both containers are made visible before loading. A load or a
     * failure rebuilds mItemList through insertAdAction and reruns buildView. When ads are off,
     * the list is rebuilt from null and both containers are hidden.
     */
    private void refreshTripCurrentPageAd() {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        if (adLayout == null) {
            return;
        }
        //判断广告是否展示
        isShowADCard = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mQACache, "trip_current", "trip_current", iv_adv, "trip_current_mdtt");
        if (isShowADCard) {
            adLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            BaseLoadAD.loadAD(mFragment.getActivity(), isShowADCard, Config.INSTANCE.getTrip_current(), "trip_current", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onAdLoaded(String s, List<?> nativeADDataRef) {
                    mItemList = BaseLoadAD.insertAdAction(nativeADDataRef);
                    buildView(container, adLayout);
                }

                @Override
                public void onAdClick(String ad_name) {

                    // Click events are logged with a per-network tag for Baidu, GDT and CSJ. Other
                    // networks are not logged.
                    if (ad_name.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_current_bqt");
                    } else if (ad_name.equals(AdNameType.GDT.getType())) {

                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_current_gdt");
                    } else if (ad_name.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_current_csj");
                    }

                }

                @Override
                public void onAdClose(@NotNull String ad_name) {
                    // Only closing a GDT ad opens the VIP page.
                    if (ad_name.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_clear");
                    }

                }

                @Override
                public void onAdFailed(String ad_name) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                    buildView(container, adLayout);

                }

                @Override
                public void onStartRequest(String ad_name) {

                }
            });
        } else {
            mItemList = BaseLoadAD.insertAdAction(null);
            adLayout.setVisibility(View.GONE);//隐藏广告位
            container.setVisibility(View.GONE);

        }
    }


    /**
     * Does nothing until onCreate has found ly_full or while the fragment is detached. The root is
     * set to full width and a share of the screen height, truncated to int: 90% in landscape and
     * 85% in portrait, so 1080 gives 972 and 2400 gives 2040. Two relayout passes then follow.
     */
    private void updateRootLayoutForOrientation() {
        if (ly_full != null) {

            if (mFragment == null || mFragment.getActivity() == null) {
                return;
            }

            //WindowManager 屏幕窗口的管理器
            WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
            //获得屏幕高
            int height = wm.getDefaultDisplay().getHeight();
            if (isLandScreen()) {
                ViewGroup.LayoutParams params = ly_full.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) (height * 0.9);
                ly_full.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = ly_full.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) (height * 0.85);
                ly_full.setLayoutParams(params);
            }

            refreshLayoutAfterOrientationChange();
        }
    }

}
