/*
 * Shows a full-screen dashboard of the selected vehicle's live readings and current-tour totals,
 * and redraws it whenever the logic frame reports a change. init() is the single refresh path. It
 * asks OLMgrCtrl's drive-record and fuel managers about the current vehicle, writes the text
 * fields, and animates two circular gauges and one bar gauge from their last shown position to a
 * new target. onResume registers this page as a global listener and registers the
 * orientation-sensor listener; onPause removes both and sets a flag that makes init do nothing, so
 * callbacks that arrive while paused change nothing. A background thread posts a tick each second
 * to a weakly held handler that shows the wall-clock time, and the sensor listener turns the
 * heading into one of eight compass labels.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;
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

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * A page controller built on VMPageMgrDr that also takes every IOLGobalDelegate callback. Only the
 * vehicle-selection, drive-record, mileage, position, drive-info and logout callbacks act, and
 * each of them does so by calling init(); the rest are empty.
 */
public class VMActivityCurInfoFullScreen extends VMPageMgrDr
        implements IOLGobalDelegate {

    protected LinearLayout full_car;
    private MeterRenderCir CurrentSpeedMeter;
    private MeterRenderCir vehicleSpeedMeter;
    private MeterRenderRectangleToRight FuelSpendMeter;
    /**
     * The vehicle whose data is shown. It is reread from the user manager on each init and
     * onResume, and set to null in onDestroy.
     */
    protected OLUuid mCurVehicleUuid;
    private TextView vehicle_status_text, Instan_fuel_unit, average_fuel_consumption_unit;
    private ImageView vehicle_status_img;
    private TextView vehicle_temperature_text;
    private TextView direction_text;
    private TextView vehicle_voltage_text;
    private TextView text_time;
    private TextView Instan_fuel_text;
    private TextView fuel_money_text;
    private TextView average_fuel_consumption_text;
    private TextView Remaining_fuel_text;
    private TextView run_mileage_text;
    private TextView run_time_text;
    private TextView begin_Time_hour;
    private TextView btn_resetting;
    private TextView quicken_text, moderate_text;
    private TextView vehicle_speed;
    private TextView Current_speed, Current_speed_unit;
    private TextView Average_speed, Average_speed_unit;
    private TextView vehicle_speed_unit;
    private TextView run_mileage_unit;
    private TextView per_fuel_money_text;
    /**
     * Result holders reused on every refresh. init clears and refills them and relies on them
     * being non-null, so it must not run after onDestroy sets them to null.
     */
    protected OLTourSample mDRSample = null;
    protected OLFuelCurInfo mFuelInfo = null;
    protected OLDriveRecordCurInfo mDRInfo = null;
    protected SimpleDateFormat mDateFormat = null;
    /**
     * Started in onCreate and stopped only in onDestroy, so the clock keeps ticking while the page
     * is paused.
     */
    TimeThread mTimerThread;
    protected SystemBarTintManager tintManager;
    /**
     * One animator per gauge. On every refresh init builds a new one for each gauge, after
     * cancelling the old one if it is still running.
     */
    private ValueAnimator mSpeedInterpolator, mCurrentInterpolator, mFSInterpolator;
    /**
     * The value each gauge was last drawn at, updated on every animation frame. The next animation
     * starts from here, so a needle moves on from where it is instead of jumping back to zero.
     */
    private float mSpeedDirection, mCurrentDirection, mFSDirection;
    /**
     * mTargetDirection holds the negated, normalized sensor heading. The other three are gauge
     * targets computed in init: 0 to 260 for the two circular gauges, 0 to 1 for the bar.
     */
    private float mTargetDirection, mSpeedTargetDirection, mCurrentTargetDirection, mFSTargetDirection;

    private Sensor mOrientationSensor;
    private SensorManager sensorManager;

    /**
     * Written on the UI thread and read by the timer thread, so it is volatile; once onDestroy
     * sets it to null, the thread sees that and stops sending ticks.
     */
    volatile MyMsgHandler mHandler;

    @Override
    public void OnVehicleSelChanged() {
        this.init();
    }

    public void OnInited() {
    }

    public void OnUninited() {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicle) {
        this.init();
    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid vehicle) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vehicle, OLUuid mud,
                                          OLWarningContent warnContent) {

    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicle) {
        this.init();
    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid vehicle, OLConnectStatusContent cscContent) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vehicle) {
        this.init();
    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourPause(OLTourSample tour) {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnTourFinished(OLTourSample tour) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicle) {
        this.init();
    }

    @Override
    public void OnUserLoginedOnline(boolean registered, OLUserEncourageStatusInfo encourageStatus) {

    }

    @Override
    public void OnUserLoginedFailed(int errCode) {

    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo encourageStatus) {

    }

    @Override
    public void OnUserOffline() {

    }

    @Override
    public void OnUserLogout() {
        this.init();
    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatus) {

    }

    @Override
    public void OnAutoDiagBegin(String vehicleName) {

    }

    @Override
    public void OnAutoDiagStep(String step, int process) {

    }

    @Override
    public void OnAutoDiagFinish(int score, OLUuid adHisUuid) {

    }

    @Override
    public void OnRemainSecondEnterPause(int remainSeconds) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public String getShareContent() {
        return "";
    }

    /**
     * Returns true only for landscape. Portrait and any other configuration value, such as
     * undefined, give false.
     */
    public boolean isLandScreen() {
        boolean isLand = false;
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {    //程序处于横屏时
            isLand = true;
        } else if (orientation ==
                Configuration.ORIENTATION_PORTRAIT) {    //程序处于竖屏时
            isLand = false;
        }
        return isLand;
    }

    /**
     * Always returns null; the heading is shown only through direction_text.
     */
    public String getDirection() {

        return null;
    }

    /**
     * Clears the current tour for the shown vehicle in both the drive-record manager and the fuel
     * manager. It does not refresh the screen itself.
     */
    public void clearInfo() {
        OLMgrCtrl.GetCtrl().mMgrDR.ClearCurTourInfo(mCurVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrFuel.ClearCurTourInfo(mCurVehicleUuid);
    }


    @Override
    public void onCreate(View root, Activity activity) {
        // The order here matters. init, called at the end, reads the holders, the date format and
        // the animators made by buildCartoon, and writes into the views looked up below, so all of
        // these must exist before it runs. At this point isfinish is still false, so that first
        // init does run.
        super.onCreate(root, activity);

        mDRSample = new OLTourSample();
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        // Two-digit year, month and day, then the time in 24-hour form, for the begin-time label.
        mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        // A Handler built without a looper binds to the looper of the thread running onCreate.
        // That is why the ticks it receives can update text_time on that thread.
        mHandler = new MyMsgHandler(this);
        buildCartoon();

        vehicle_status_text = (TextView) mView.findViewById(R.id.vehicle_status_text);
        Instan_fuel_unit = (TextView) mView.findViewById(R.id.Instan_fuel_unit);
        average_fuel_consumption_unit = (TextView) mView.findViewById(R.id.average_fuel_consumption_unit);
        vehicle_status_img = (ImageView) mView.findViewById(R.id.vehicle_status_img);
        vehicle_temperature_text = (TextView) mView.findViewById(R.id.vehicle_temperature_text);
        vehicle_voltage_text = (TextView) mView.findViewById(R.id.vehicle_voltage_text);
        direction_text = (TextView) mView.findViewById(R.id.direction_text);
        full_car = (LinearLayout) mView.findViewById(R.id.full_car);
        Instan_fuel_text = (TextView) mView.findViewById(R.id.Instan_fuel_text);
        fuel_money_text = (TextView) mView.findViewById(R.id.fuel_money_text);
        average_fuel_consumption_text = (TextView) mView.findViewById(R.id.average_fuel_consumption_text);
        run_mileage_text = (TextView) mView.findViewById(R.id.run_mileage_text);
        Remaining_fuel_text = (TextView) mView.findViewById(R.id.remaining_fuel_text);
        run_time_text = (TextView) mView.findViewById(R.id.run_time_text);
        begin_Time_hour = (TextView) mView.findViewById(R.id.begin_Time_hour);
        btn_resetting = (TextView) mView.findViewById(R.id.btn_resetting);
        quicken_text = (TextView) mView.findViewById(R.id.quicken_text);
        moderate_text = (TextView) mView.findViewById(R.id.moderate_text);
        Current_speed = (TextView) mView.findViewById(R.id.Current_speed);
        Average_speed = (TextView) mView.findViewById(R.id.Average_speed);
        vehicle_speed = (TextView) mView.findViewById(R.id.vehicle_speed);

        // Tapping the car area closes the hosting activity.
        full_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.finish();
            }
        });

        text_time = (TextView) mView.findViewById(R.id.text_time);

        // text_time is looked up just above, so the first tick, sent at once by the thread,
        // already has a view to write to.
        mTimerThread = new TimeThread();
        mTimerThread.start();
        Average_speed_unit = (TextView) mView.findViewById(R.id.Average_speed_unit);
        Current_speed_unit = (TextView) mView.findViewById(R.id.Current_speed_unit);
        vehicle_speed_unit = (TextView) mView.findViewById(R.id.vehicle_speed_unit);
        run_mileage_unit = (TextView) mView.findViewById(R.id.run_mileage_unit);
        Average_speed_unit.setText(StaticTools.GetUnitTitle(mActivity, 2));
        vehicle_speed_unit.setText(StaticTools.GetUnitTitle(mActivity, 2));
        run_mileage_unit.setText(StaticTools.GetUnitTitle(mActivity, 1));
        per_fuel_money_text = (TextView) mView.findViewById(R.id.per_fuel_money_text);

        CurrentSpeedMeter = (MeterRenderCir) mView.findViewById(R.id.CurrentSpeedMeter);

        vehicleSpeedMeter = (MeterRenderCir) mView.findViewById(R.id.vehicleSpeedMeter);

        FuelSpendMeter = (MeterRenderRectangleToRight) mView.findViewById(R.id.FuelSpendMeter);
        FuelSpendMeter.setBg(R.drawable.bg_fuel_off_full);

        CurrentSpeedMeter.setPointImage(R.drawable.full_rpm_pointer);
        CurrentSpeedMeter.setBackGroundImage(R.drawable.bg_rpm_on);

        vehicleSpeedMeter.setPointImage(R.drawable.full_speed_pointer);


        // This first refresh runs before onResume has registered any listener, so the screen has
        // data as soon as it is built.
        init();

        //用于方向传感器值的获取。
        sensorManager = (SensorManager) mActivity.getSystemService(mActivity.SENSOR_SERVICE);
        // The sensor is only fetched here. Events arrive only between onResume and onPause, where
        // the listener is registered and removed.
        mOrientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * A correction for display rotation, in degrees. It is re-read from the display on every
     * sensor event and added back to the heading.
     */
    private float mDxAngle = 0f;
    private final SensorEventListener mOriListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // The rotation correction is refreshed first so that calculateOrientation0 uses the
            // display's current rotation.
            VMActivityCurInfoFullScreen.this.updateOrientation();

            // For the orientation sensor, values[0] is the azimuth in degrees, from 0 to 360.
            float orientation = event.values[0];

            // The azimuth is stored negated and then normalized. For example, an azimuth of 90
            // becomes -90, then (-90 + 720) % 360 = 270.
            mTargetDirection = -orientation;

            mTargetDirection = normalizeDegree(mTargetDirection);

            VMActivityCurInfoFullScreen.this.calculateOrientation0();
        }
    };

    /**
     * Maps the display rotation to a correction: 90 for ROTATION_90, -90 for ROTATION_270, 180 for
     * ROTATION_180, and 0 for everything else.
     */
    private void updateOrientation() {
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        int rotation = display.getOrientation();
        if (rotation == Surface.ROTATION_90) {
            mDxAngle = 90f;
        } else if (rotation == Surface.ROTATION_270) {
            mDxAngle = -90f;
        } else if (rotation == Surface.ROTATION_180) {
            mDxAngle = 180f;
        } else {
            mDxAngle = 0f;
        }

    }

    private void calculateOrientation0() {
        // Negating mTargetDirection undoes the negation made in the listener, so degree is the
        // azimuth plus the rotation correction. For example, azimuth 90 with no rotation gives
        // -270 + 0, which normalizes to 90 (east); with ROTATION_90 it gives 180 (south).
        float degree = - mTargetDirection + mDxAngle;

        degree = normalizeDegree(degree);

        // Eight sectors. The four main directions include their boundary values, while the
        // diagonal ones exclude them, so a value of exactly 112.5 is east. North covers 22.5 and
        // below, and 337 and above.
        if ((degree >= 67.5) && (degree <= 112.5f)) {
            direction_text.setText(mActivity.getResources().getString(R.string.eastString));
        } else if ((degree > 112.5f) && (degree < 157.5f)) {
            direction_text.setText(mActivity.getResources().getString(R.string.eastsouthString));
        } else if ((degree >= 157.5f) && (degree <= 202.5f)) {
            direction_text.setText(mActivity.getResources().getString(R.string.southString));
        } else if ((degree > 202.5f) && (degree < 247.5f)) {
            direction_text.setText(mActivity.getResources().getString(R.string.westsouthString));
        } else if ((degree >= 247.5f) && (degree <= 292.5f)) {
            direction_text.setText(mActivity.getResources().getString(R.string.westString));
        } else if ((degree > 292.5f) && (degree < 337f)) {
            direction_text.setText(mActivity.getResources().getString(R.string.westnorthString));
        } else if ((degree <= 22.5f) || (degree >= 337f)) {
            direction_text.setText(mActivity.getResources().getString(R.string.northString));
        } else if ((degree > 22.5f) && (degree < 67.5)) {
            direction_text.setText(mActivity.getResources().getString(R.string.eastnorthString));
        }
    }


    /**
     * Java's % keeps the sign of the left operand, so 720 is added first to make negative inputs
     * land in [0, 360). For example, -270 becomes 450 % 360 = 90. Only inputs of -720 or more come
     * out in that range.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

    /**
     * An inner class, so it reads the outer mHandler afresh on every loop and stops sending once
     * that field is null.
     */
    public class TimeThread extends Thread {
        public volatile boolean stopped = false;

        @Override
        public void run() {
            // A do-while loop, so the first tick is sent at once and each later one follows a
            // sleep of about one second.
            do {

                try {
                    Message msg = new Message();
                    msg.what = 1;
                    // A local copy, so the null check and the send use the same reference even if
                    // onDestroy sets mHandler to null in between.
                    MyMsgHandler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!stopped);
        }

    }

    /**
     * A static class holding only a weak reference, so queued tick messages do not keep the page
     * strongly reachable.
     */
    public static class MyMsgHandler extends Handler {

        public WeakReference<VMActivityCurInfoFullScreen> screenRef;

        public MyMsgHandler(VMActivityCurInfoFullScreen screen) {
            screenRef = new WeakReference<VMActivityCurInfoFullScreen>(screen);
        }

        @Override

        public void handleMessage(Message msg) {
            VMActivityCurInfoFullScreen screen = screenRef.get();

            // The page has already been collected, so the message is dropped.
            if (screen == null) {
                return;
            }

            super.handleMessage(msg);
            if (msg.what == 1) {
                // Builds the time as H:MM:SS, padding minutes and seconds with a leading zero but
                // not the hour. For example, hour 9, minute 5, second 7 takes the first branch and
                // gives 9:05:07; hour 14, minute 30, second 4 gives 14:30:04.
                Time t = new Time();
                t.setToNow();
                int hour = t.hour;
                int minute = t.minute;
                int second = t.second;
                if (screen.text_time != null) {
                    if (minute < 10) {
                        if (second < 10) {
                            screen.text_time.setText(
                                    hour + ":0" + minute + ":0" + second
                            );
                        } else {
                            screen.text_time.setText(
                                    hour + ":0" + minute + ":" + second
                            );
                        }
                    } else if (second < 10) {

                        screen.text_time.setText(
                                hour + ":" + minute + ":0" + second
                        );
                    } else {
                        screen.text_time.setText(
                                hour + ":" + minute + ":" + second
                        );
                    }
                }
            }
        }
    }


    @Override
    public void onShake() {

    }


    @Override
    public void onStateUpdate() {

    }


    /**
     * Only command 0x10 acts, and only for a logged-in user, by clearing the current tour; every
     * other command is ignored.
     */
    @Override
    public void procRecognizeCmdId(int command) {
        switch (command) {
            case 0x10:
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    this.clearInfo();
                }
                break;
            default:

                break;
        }
    }


    @Override
    public void onDestroy() {

        // stopped is set before the interrupt so that the thread, once woken, leaves its loop
        // instead of sleeping again. mHandler is set to null so any tick still in flight is not
        // sent.
        super.onDestroy();
        mTimerThread.stopped = true;
        mTimerThread.interrupt();

        mTimerThread = null;

        mHandler = null;

        vehicle_status_img =null;
        vehicle_status_text=null;
        vehicle_temperature_text =null;
        vehicle_voltage_text =null;
        text_time =null;
        direction_text = null;
        Instan_fuel_unit = null;
        average_fuel_consumption_unit   =null ;


        Instan_fuel_text =null;
        fuel_money_text =null;
        average_fuel_consumption_text =null;
        run_mileage_text =null;
        run_time_text =null;
        begin_Time_hour =null;
        btn_resetting =null;
        full_car = null;
        vehicle_speed = null ;
        quicken_text =null;
        moderate_text =null;
        Current_speed =null;
        Average_speed =null;


        mDRSample = null;
        mFuelInfo = null;
        mDRInfo = null;


        mCurVehicleUuid = null;
        mDateFormat = null;
        sensorManager = null;
        mOrientationSensor = null;


    }

    /**
     * True from onPause until the next onResume; while it is set, init returns at once.
     */
    private boolean isfinish = false;

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before the listener is removed, so a callback that is already under way
        // still finds init disabled.
        isfinish = true;
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        sensorManager.unregisterListener(mOriListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before init so that this refresh and later callbacks run.
        isfinish = false;
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().AddListener(this);
        this.init();

        // The sensor listener is registered only while the page is in front, matching its removal
        // in onPause.
        sensorManager.registerListener(mOriListener, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onNotifyDataChanged() {

    }


    @Override
    public void onScrolling(int dy) {

    }

    /**
     * Creates empty animators so that the first init can call isStarted on them, and sets every
     * gauge position and target to zero, so the first animation sweeps up from rest.
     */
    private void buildCartoon() {

        mSpeedInterpolator = new ValueAnimator();
        mSpeedDirection = 0;
        mSpeedTargetDirection = 0;

        mCurrentInterpolator = new ValueAnimator();
        mCurrentDirection = 0;
        mCurrentTargetDirection = 0;

        mFSInterpolator = new ValueAnimator();
        mFSDirection = 0;
        mFSTargetDirection = 0;
    }


    /**
     * Refreshes the whole screen in one pass: first the live monitor items, then the gauge
     * animations, then the current-tour totals. Each monitor lookup fills a new
     * OLMonitorItemValue. A null or empty stringValue counts as no reading and is mostly shown as
     * "----".
     */
    private void init() {

        if (isfinish) {
            return;
        }
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        OLMonitorItemValue vehicleStatus = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR
                .GetLastMonitorItemValue(mCurVehicleUuid,
                        1040,
                        vehicleStatus);//车辆温度
        if (vehicleStatus.stringValue != null && !vehicleStatus.stringValue.equals("")) {
            // The reading is shown as its string with the temperature unit title added.
            vehicle_temperature_text.setText(vehicleStatus.stringValue + StaticTools.GetTempUnitTiitle());
        } else {
            vehicle_temperature_text.setText("----");

        }

        OLMonitorItemValue vehicleStatus2 = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(
                mCurVehicleUuid,
                1099,
                vehicleStatus2); // 剩余油量 结果是百分比的数值
        // A reading of exactly zero, whether of integer kind (nValue) or double kind (dValue), is
        // shown as "----", the same as a missing reading. Other kinds never set isZero.
        boolean isZero = false;
        if (vehicleStatus2.dataValue.mvk == StaticUtil.OLI_MVK_I && vehicleStatus2.dataValue.nValue == 0) {
            isZero = true;
        } else if (vehicleStatus2.dataValue.mvk == StaticUtil.OLI_MVK_D && vehicleStatus2.dataValue.dValue == 0) {
            isZero = true;
        }

        if (vehicleStatus2.stringValue != null && !isZero && !vehicleStatus2.stringValue.equals("")) {

            // The reading is treated as a percentage and shown with a % sign.
            Remaining_fuel_text.setText(vehicleStatus2.stringValue + "%");

        } else {
            Remaining_fuel_text.setText("----");
        }

//故障灯
        OLMonitorItemValue vehicleStatus3 = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(
                mCurVehicleUuid,
                1025,
                vehicleStatus3);
        if (vehicleStatus3.stringValue != null && !vehicleStatus3.stringValue.equals("")) {

            // nValue 1 selects the fault text, colour and icon; any other value selects the
            // healthy set. With no reading only the text changes, so the colour and icon keep
            // their previous state.
            if(vehicleStatus3.dataValue.nValue==1){
                vehicle_status_text.setText(R.string.dr_cur_info_vehicle_no_health);

                vehicle_status_text.setTextColor(mActivity.getResources().getColor(R.color.hyacinthdr));
                vehicle_status_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_fault));
            }else{
                vehicle_status_text.setText(R.string.dr_cur_info_vehicle_health);

                vehicle_status_text.setTextColor(mActivity.getResources().getColor(R.color.greendr));
                vehicle_status_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_health));
            }

        } else {
            vehicle_status_text.setText("----");
        }


        OLMonitorItemValue currentSpeedItem = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(
                mCurVehicleUuid,

                1051,//引擎转速MAX3600
                currentSpeedItem);


        Current_speed.setText(currentSpeedItem.stringValue);
        if ((currentSpeedItem.stringValue != null && !currentSpeedItem.stringValue.equals(""))) {
            // Maps 0 to 3600 linearly onto 0 to 260 of needle travel and clamps at 260. For
            // example, 1800 gives (1800 / 3600) * 260 = 130, and 5000 gives 260.
            float value = Float.parseFloat(currentSpeedItem.stringValue);
            if (value >= 3600) {
                mCurrentTargetDirection = 260;
            } else {
                mCurrentTargetDirection = (value / 3600f) * 260;
            }
            Current_speed.setText(currentSpeedItem.stringValue);
        } else {
            mCurrentTargetDirection = 0;
            Current_speed.setText("00");
        }
        // The running animation loses its listener before it is cancelled, so it cannot write
        // mCurrentDirection again after the new animation has started from that value.
        if (mCurrentInterpolator.isStarted()) {
            mCurrentInterpolator.removeAllUpdateListeners();
            mCurrentInterpolator.cancel();
        }
        // Animates linearly from the needle's current position to the new target over 800 ms. For
        // example, a needle at 40 with a target of 130 moves 90 in that time.
        mCurrentInterpolator = ValueAnimator.ofFloat(mCurrentDirection, mCurrentTargetDirection);
        mCurrentInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentDirection = (Float) animation.getAnimatedValue();
                CurrentSpeedMeter.updateDirection(mCurrentDirection);
            }
        });
        mCurrentInterpolator.setInterpolator(new LinearInterpolator());
        mCurrentInterpolator.setDuration(800);
        mCurrentInterpolator.start();


        OLMonitorItemValue currentvSpeedItem = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(
                mCurVehicleUuid,

                1052,
                currentvSpeedItem);
        if ((currentvSpeedItem.stringValue != null && !currentvSpeedItem.stringValue.equals(""))) {
            float value = Float.parseFloat(currentvSpeedItem.stringValue);


                // Speed 0 to 180 maps onto 0 to 260 and is clamped at 260. For example, 90 gives
                // 130. With no reading, the needle goes back to 0 and the text shows "000".
                if(value>=180){
                    mSpeedTargetDirection = 260;
                }else{
                    mSpeedTargetDirection = (value / 180f) * 260;

                }

            vehicle_speed.setText(currentvSpeedItem.stringValue);
        } else {
            mSpeedTargetDirection = 0;
            vehicle_speed.setText("000");
        }

        // Handled the same way as the other circular gauge: the previous animation is cancelled
        // without a final update, and the new one starts from mSpeedDirection.
        if (mSpeedInterpolator.isStarted()) {
            mSpeedInterpolator.removeAllUpdateListeners();
            mSpeedInterpolator.cancel();
        }
        mSpeedInterpolator = ValueAnimator.ofFloat(mSpeedDirection, mSpeedTargetDirection);
        mSpeedInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpeedDirection = (Float) animation.getAnimatedValue();
                vehicleSpeedMeter.updateDirection(mSpeedDirection);
            }
        });
        mSpeedInterpolator.setInterpolator(new LinearInterpolator());
        mSpeedInterpolator.setDuration(800);
        mSpeedInterpolator.start();


        OLMonitorItemValue vehicleVoltage = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(
                mCurVehicleUuid,
                1135,
                vehicleVoltage);
        if (vehicleVoltage.stringValue != null && !vehicleVoltage.stringValue.equals("")) {
            // The presence check uses stringValue, but the shown value is dValue. The "#.00"
            // pattern gives two decimals and no forced integer digit, so 12.6 shows as 12.60 and
            // 0.5 as .50.
            NumberFormat formatter = new DecimalFormat("#.00");

            String t1 = formatter.format(vehicleVoltage.dataValue.dValue) + "V";
            vehicle_voltage_text.setText(t1);
        } else {
            vehicle_voltage_text.setText("----");
        }


        OLMonitorItemValue avgVehicleSpeed = new OLMonitorItemValue();
        // Uses the averaged value of the same item as the speed gauge, not its last value; with no
        // reading it shows 0.00.
        OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid,
                1052, avgVehicleSpeed);


        if (avgVehicleSpeed.stringValue != null && !avgVehicleSpeed.stringValue.equals("")) {
            Average_speed.setText(avgVehicleSpeed.stringValue);
        } else {
            Average_speed.setText("0.00");
        }

        // 当前行程数据
        this.mDRInfo.Clear();
        // Each holder is cleared just before its query, so every refresh starts from cleared
        // holders.
        OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid,
                this.mDRInfo);
        this.mFuelInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrFuel.GetCurTourInfo(mCurVehicleUuid,
                this.mFuelInfo);
        this.mDRSample.Clear();

        OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(mCurVehicleUuid,
                this.mDRSample);

        //瞬时油耗。
        float instantGas = this.mFuelInfo.instantGas;
        // The bar target is instantGas divided by 20, clamped at 1. For example, 5 gives 0.25, and
        // 25 gives 1.
        if (instantGas >= 20.0f) {
            mFSTargetDirection = 1.0f;
        } else {
            mFSTargetDirection = instantGas / 20.0f;
        }
        // Exactly zero shows as 0.00; any other value is shown with one decimal, so 7.26 becomes
        // 7.3.
        if (instantGas == 0f) {
            Instan_fuel_text.setText("0.00");

        } else {
            Instan_fuel_text.setText(String.format("%.01f", instantGas));
        }

        if (mFSInterpolator.isStarted()) {
            mFSInterpolator.removeAllUpdateListeners();
            mFSInterpolator.cancel();
        }
        mFSInterpolator = ValueAnimator.ofFloat(mFSDirection, mFSTargetDirection);
        mFSInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFSDirection = (Float) animation.getAnimatedValue();
                FuelSpendMeter.updateDirection(mFSDirection);
            }
        });
        // The bar animates over 500 ms, shorter than the 800 ms of the circular gauges.
        mFSInterpolator.setInterpolator(new LinearInterpolator());
        mFSInterpolator.setDuration(500);
        mFSInterpolator.start();
        /***************瞬时油耗刷新********************/
        if (mFuelInfo.gasCalcKind != 1) {
            // The unit title comes from selector 5 unless gasCalcKind is 1, which selects 4.
            Instan_fuel_unit.setText(StaticTools.GetUnitTitle(mActivity, 5));

        } else {
            Instan_fuel_unit.setText(
                    StaticTools.GetUnitTitle(mActivity, 4));

        }
//平均油耗。
        float avgGas = mFuelInfo.avgGas;
        // An average below 50 is shown as it is, with unit 4. Otherwise the text shows total gas
        // use (dynamic plus static) divided by the tour time in hours, with unit 5 in parentheses.
        // For example, a use of 3.0 over 5400 s gives 3.0 / 1.5 = 2.0.
        if (avgGas < 50) {
            average_fuel_consumption_text.setText(String.format("%.01f", avgGas));
            average_fuel_consumption_unit.setText(
                    StaticTools.GetUnitTitle(mActivity, 4));

        } else {
            double fuelComsuptionPK = mFuelInfo.dynamicGasUse+mFuelInfo.staticGasUse;
            double driverTime = mDRInfo.idlingTime+mDRInfo.driveTime;

            average_fuel_consumption_text.setText(String.format("%.01f", fuelComsuptionPK / (driverTime / 3600)));
            average_fuel_consumption_unit.setText("(" + StaticTools.GetUnitTitle(mActivity, 5)+")");


        }
//油费
        fuel_money_text.setText(String.format("%.01f", mFuelInfo.dynamicGasSpend+mFuelInfo.staticGasSpend));

        //里程
        double dis = mDRInfo.driveDistance / 1000.0;
        // driveDistance is divided by 1000 and shown with three decimals, so 12345 shows as
        // 12.345.
        run_mileage_text.setText(
                String.format("%.3f", dis));


        //单公里油费
        float fuel_send = mFuelInfo.dynamicGasSpend + mFuelInfo.staticGasSpend;
        //点击清空后直接是零显示。
        if (dis == 0 || fuel_send == 0) {
            per_fuel_money_text.setText("0.00");

        } else {
            float perKM = (float) (fuel_send / dis);
            per_fuel_money_text.setText(String.format("%.2f", perKM));
        }

        // Tour time is idling plus driving seconds, split into hours, minutes and seconds. For
        // example, 3725 gives 1:02:05, and hours are not limited to 24.
        int seconds = mDRInfo.idlingTime + mDRInfo.driveTime;
        int hh = seconds / 3600;
        int mm = (seconds % 3600) / 60;
        int ss = seconds % 60;
        run_time_text.setText(String.format("%d:%02d:%02d", hh, mm, ss));

        String beginTime;
        // A null begin time, or one at epoch zero, blanks the label. INVISIBLE keeps the label's
        // space in the layout, unlike GONE.
        if ((mDRInfo.beginTime == null) || (mDRInfo.beginTime.getTime() == 0)) {
            begin_Time_hour.setText("");
            begin_Time_hour.setVisibility(View.INVISIBLE);
        } else {

            begin_Time_hour.setVisibility(View.VISIBLE);
            beginTime = mDateFormat.format(mDRInfo.beginTime);
            begin_Time_hour.setText(beginTime);

        }

        // Counts from the tour sample filled by GetSearchTours, shown as plain integers.
        quicken_text.setText("" + this.mDRSample.urgentAcceCnt);

        moderate_text.setText("" + this.mDRSample.urgentDeceCnt);


        // The listener is set again on every refresh and replaces the previous one. When not
        // logged in, it opens the login screen. When logged in, it asks for confirmation, and only
        // the positive button clears the tour through clearInfo.
        btn_resetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VMActivityUserLogin.class);
                    mActivity.startActivity(intent);
                } else {
                    new AlertDialog.Builder(mActivity, R.style.CustomDialogTheme)
                            .setTitle(R.string.app_name)
                            .setMessage(StaticTools.getString(mActivity,R.string.IsResetData))
                            .setIcon(R.drawable.icon)
                            .setPositiveButton(
                                    mActivity.getString(R.string.btn_sure),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            clearInfo();
                                        }

                                    }).show();
                }
            }
        });

    }


}
