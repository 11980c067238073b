/*
 * Shows a vehicle dashboard page whose five gauges and text fields are refreshed by updateView
 * from the OLMgrCtrl managers for the currently selected vehicle. Each gauge keeps two floats: a
 * drawn position, which its ValueAnimator writes on every frame, and a target computed from the
 * latest reading. Every refresh cancels the running animator and starts a new one from the drawn
 * position to the target, so needles glide rather than jump. onCreate must build the animators and
 * look up the views before the first refresh, onResume registers the OBD listener and refreshes
 * once, and onPause removes the listener again.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.view.MeterRenderCirPlaytour;
import com.telsano.vehiclemgrui.view.MeterRenderNeedleLeft;
import com.telsano.vehiclemgrui.view.MeterRenderNeedleRight;
import com.telsano.vehiclemgrui.view.MeterRenderRectangleToRightPlayTour;
import com.telsano.vehiclemgrui.view.MeterRenderRectangleToUp;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.syrozo.obd_logic_frame.StaticUtil;

/*
 * 仪表盘界面
 */
public class ActivityMeter extends VMPageMgrDr {

    private Button mBtnFullScreen;

    /**
     * Test mode flag, set by the test button and never reset here; once it is set, each refresh
     * overrides the targets of the first two gauges with the number typed into mEdTest.
     */
    private boolean isTest = false;
    private TextView mRPMtv, mSpeedTv;
    private TextView mFuelSpend, mFueltvUnit, mAVGSpend, mAVGFuel, mAVGFuelUnit, mMoneySpend,
            mTime, mMileage;
    private Button mBtnTest;
    private EditText mEdTest;

    /**
     * One animator per gauge, replaced on every refresh, so each field always holds the most
     * recent animation for its gauge.
     */
    private ValueAnimator mWTInterpolator, mOPInterpolator, mRPMInterpolator, mSpeedInterpolator, mFSInterpolator;
    private MeterRenderNeedleLeft mWaterTemperature;
    /**
     * Drawn position, written on each animation frame, and the latest computed target; the same
     * pairing holds for the gauges below, and all pairs start at 0 in buildCartoon.
     */
    private float mWTDirection, mWTTargetDirection;
    private MeterRenderNeedleRight mOilPressure;
    private float mOPDirection, mOPTargetDirection;
    private MeterRenderRectangleToUp mRPMMeter;
    private float mRPMDirection, mRPMTargetDirection;
    private MeterRenderCirPlaytour mSpeedMeter;
    /**
     * Unlike the other gauges, the speed pair runs on a 0 to 270 scale rather than 0 to 1.
     */
    private float mSpeedDirection, mSpeedTargetDirection;
    private MeterRenderRectangleToRightPlayTour mFuelSpendMeter;
    private float mFSDirection, mFSTargetDirection;

    protected OLUuid mCurVehicleUuid;
    /**
     * These three buffers are reused across refreshes and are cleared and refilled on each
     * updateView call.
     */
    protected OLTourSample mDRSample = null;
    protected OLFuelCurInfo mFuelInfo = null;
    protected OLDriveRecordCurInfo mDRInfo = null;
    protected SimpleDateFormat mDateFormat = null;
    /**
     * Created once, so the same instance is passed to both AddListener and RemoveListener.
     */
    private MyObdListener mMyObdListener = new MyObdListener();

    @Override
    public void procRecognizeCmdId(int cmdId) {

    }

    @Override
    public void onNotifyDataChanged() {

    }

    @Override
    public void onCreate(View contentView, Activity activity) {
        super.onCreate(contentView, activity);
        mDRSample = new OLTourSample();
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        // Animators must exist before any refresh, because updateView calls isStarted on them and
        // would throw a NullPointerException on null fields.
        buildCartoon();
        buildView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the instance added in onResume stops update callbacks from refreshing the page
        // while it is paused.
        OLMgrCtrl.GetCtrl().RemoveListener(mMyObdListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        OLMgrCtrl.GetCtrl().AddListener(mMyObdListener);
        // Refreshes at once, so the gauges show current values without waiting for the next update
        // event.
        updateView();
    }

    private void buildView() {
        mRPMtv = mView.findViewById(R.id.RPMtv);
        mSpeedTv = mView.findViewById(R.id.SpeedTv);
        mFuelSpend = mView.findViewById(R.id.FuelSpend);
        mAVGSpend = mView.findViewById(R.id.tv_avg_speed);
        mAVGFuel = mView.findViewById(R.id.tv_avg_fuel);
        mMoneySpend = mView.findViewById(R.id.tv_money_spend);
        mTime = mView.findViewById(R.id.tv_Time);
        mMileage = mView.findViewById(R.id.tv_Mileage);
        mFueltvUnit = mView.findViewById(R.id.FueltvUnit);
        mAVGFuelUnit = mView.findViewById(R.id.tv_avg_fuel_unit);

        mBtnTest = mView.findViewById(R.id.testBt);
        mEdTest = mView.findViewById(R.id.testED);
        // The test button turns on test mode and refreshes immediately, so the typed value is
        // applied at once.
        mBtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTest = true;
                updateView();
            }
        });
        if (isTest == true) {
            mBtnTest.setVisibility(View.GONE);
            mEdTest.setVisibility(View.GONE);
        }
        mBtnFullScreen = mView.findViewById(R.id.btn_exit);
        mBtnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button closes the host activity.
                mActivity.finish();
            }
        });

        // The watch typeface is applied to all eight numeric text fields; the two unit labels keep
        // their own typeface.
        mRPMtv.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        mSpeedTv.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        mFuelSpend.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        mAVGSpend.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        mAVGFuel.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        mMoneySpend.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        mTime.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        mMileage.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());

        // These custom gauge views are fed through updateDirection by the animators created in
        // updateView.
        mWaterTemperature = mView.findViewById(R.id.iv_WaterTemperature);
        mOilPressure = mView.findViewById(R.id.iv_OilPressure);
        mRPMMeter = mView.findViewById(R.id.RPMSpeedView);
        mSpeedMeter = mView.findViewById(R.id.SpeedNeedleView);
        mFuelSpendMeter = mView.findViewById(R.id.FuelSpendMeter);
    }

    private void buildCartoon() {
        // Placeholder animators that are never started, so on the first refresh isStarted is false
        // and nothing is cancelled.
        mWTInterpolator = new ValueAnimator();
        mOPInterpolator = new ValueAnimator();
        mRPMInterpolator = new ValueAnimator();
        mSpeedInterpolator = new ValueAnimator();
        mFSInterpolator = new ValueAnimator();
        mWTDirection = 0f;
        mWTTargetDirection = 0f;
        mOPDirection = 0f;
        mOPTargetDirection = 0f;
        mRPMDirection = 0f;
        mRPMTargetDirection = 0f;
        mSpeedDirection = 0f;
        mSpeedTargetDirection = 0f;
        mFSDirection = 0f;
        mFSTargetDirection = 0f;
    }

    public void updateView() {
        // The vehicle is read again on every refresh, so a change in selection is picked up by the
        // next call.
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        {
            OLMonitorItemValue OLMonitorItemValue = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1040, OLMonitorItemValue);
            // Missing or empty text sends the target to 0. Otherwise the text is parsed and
            // divided by 140, with anything above 140 pinned at 1; for example, 70 gives 0.5.
            if (!(OLMonitorItemValue.stringValue == null || OLMonitorItemValue.stringValue.isEmpty())) {
                if (Float.parseFloat(OLMonitorItemValue.stringValue) > 140f) {
                    mWTTargetDirection = 1;
                } else {
                    mWTTargetDirection = Float.parseFloat(OLMonitorItemValue.stringValue) / 140f;
                }
            } else {
                mWTTargetDirection = 0;
            }
            // In test mode the typed number replaces the target as it is; text that does not parse
            // leaves the computed target in place.
            if (isTest == true) {
                try {
                    mWTTargetDirection = Float.parseFloat(mEdTest.getText().toString());
                } catch (NumberFormatException e) {
                }
            }

            // Detaching the listener and cancelling the old animator before the new one starts
            // keeps two animators from writing mWTDirection at the same time.
            if (mWTInterpolator.isStarted()) {
                mWTInterpolator.removeAllUpdateListeners();
                mWTInterpolator.cancel();
            }
            // Starts from the drawn position, not the previous target, so an interrupted move
            // continues from where the needle is; the run is linear and lasts 800 ms.
            mWTInterpolator = ValueAnimator.ofFloat(mWTDirection, mWTTargetDirection);
            mWTInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mWTDirection = (float) valueAnimator.getAnimatedValue();
                    mWaterTemperature.updateDirection(mWTDirection);

                }
            });
            mWTInterpolator.setInterpolator(new LinearInterpolator());
            mWTInterpolator.setDuration(800);
            mWTInterpolator.start();
        }
        {
            OLMonitorItemValue OLMonitorItemValue = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1099, OLMonitorItemValue);

            // A numeric zero counts as no reading for the long and double kinds; for any other
            // kind isNoValue stays false, so only the text checks apply.
            boolean isNoValue = false;
            OLMonitorValue v = OLMonitorItemValue.dataValue;
            if (v.mvk == StaticUtil.OLI_MVK_I) { //long
                isNoValue = (v.nValue == 0);
            } else if (v.mvk == StaticUtil.OLI_MVK_D) { //double
                isNoValue = (v.dValue == 0);
            }
            // With a reading, the indicator is shown and the value is divided by 100, capped at 1
            // (50 gives 0.5); without one, the indicator is hidden and the needle returns to 0.
            if (!(OLMonitorItemValue.stringValue == null || isNoValue || OLMonitorItemValue.stringValue.equals(""))) {
                mOilPressure.IsShowIndicator(true);
                if (Float.parseFloat(OLMonitorItemValue.stringValue) > 100f) {
                    mOPTargetDirection = 1;
                } else {
                    mOPTargetDirection = Float.parseFloat(OLMonitorItemValue.stringValue) / 100f;
                }
            } else {
                mOPTargetDirection = 0;
                mOilPressure.IsShowIndicator(false);
            }
            if (isTest == true) {
                try {
                    mOPTargetDirection = Float.parseFloat(mEdTest.getText().toString());
                } catch (NumberFormatException e) {
                }
            }

            if (mOPInterpolator.isStarted()) {
                mOPInterpolator.removeAllUpdateListeners();
                mOPInterpolator.cancel();
            }
            mOPInterpolator = ValueAnimator.ofFloat(mOPDirection, mOPTargetDirection);
            mOPInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mOPDirection = (float) valueAnimator.getAnimatedValue();
                    mOilPressure.updateDirection(mOPDirection);

                }
            });
            mOPInterpolator.setInterpolator(new LinearInterpolator());
            mOPInterpolator.setDuration(800);
            mOPInterpolator.start();
        }
        {
            OLMonitorItemValue OLMonitorItemValue = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1051, OLMonitorItemValue);
            if (!(OLMonitorItemValue.stringValue == null || OLMonitorItemValue.stringValue.isEmpty())) {
                // Divides by 5000, with 5000 and above pinned at 1 (2500 gives 0.5). The label
                // shows the raw string, or "0.00" when there is no reading.
                if (Float.parseFloat(OLMonitorItemValue.stringValue) >= 5000f) {
                    mRPMTargetDirection = 1;
                } else {
                    mRPMTargetDirection = Float.parseFloat(OLMonitorItemValue.stringValue) / 5000f;
                }
                mRPMtv.setText(OLMonitorItemValue.stringValue);
            } else {
                mRPMTargetDirection = 0;
                mRPMtv.setText("0.00");
            }
            if (mRPMInterpolator.isStarted()) {
                mRPMInterpolator.removeAllUpdateListeners();
                mRPMInterpolator.cancel();
            }
            mRPMInterpolator = ValueAnimator.ofFloat(mRPMDirection, mRPMTargetDirection);
            mRPMInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mRPMDirection = (float) valueAnimator.getAnimatedValue();
                    mRPMMeter.updateDirection(mRPMDirection);

                }
            });
            mRPMInterpolator.setInterpolator(new LinearInterpolator());
            mRPMInterpolator.setDuration(800);
            mRPMInterpolator.start();
        }
        {
            OLMonitorItemValue OLMonitorItemValue = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1052, OLMonitorItemValue);
            if (!(OLMonitorItemValue.stringValue == null || OLMonitorItemValue.stringValue.isEmpty())) {
                // Speed maps onto 0 to 270: a reading of 80 gives 80 / 160 * 270 = 135, and 160 or
                // more is pinned at 270.
                if (Float.parseFloat(OLMonitorItemValue.stringValue) >= 160f) {
                    mSpeedTargetDirection = 270;
                } else {
                    mSpeedTargetDirection = Float.parseFloat(OLMonitorItemValue.stringValue) / 160f * 270;
                }
                mSpeedTv.setText(OLMonitorItemValue.stringValue);
            } else {
                mSpeedTargetDirection = 0;
                mSpeedTv.setText("0.00");
            }
            if (mSpeedInterpolator.isStarted()) {
                mSpeedInterpolator.removeAllUpdateListeners();
                mSpeedInterpolator.cancel();
            }
            mSpeedInterpolator = ValueAnimator.ofFloat(mSpeedDirection, mSpeedTargetDirection);
            mSpeedInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mSpeedDirection = (float) valueAnimator.getAnimatedValue();
                    mSpeedMeter.updateDirection(mSpeedDirection);

                }
            });
            mSpeedInterpolator.setInterpolator(new LinearInterpolator());
            mSpeedInterpolator.setDuration(800);
            mSpeedInterpolator.start();
        }
        {
            OLMonitorItemValue OLMonitorItemValue = new OLMonitorItemValue();
            // The average uses the same item id as the speed gauge, but through
            // GetAVGMonitorItemValue; it shows "000" when there is no value.
            OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid, 1052, OLMonitorItemValue);
            if (!(OLMonitorItemValue.stringValue == null || OLMonitorItemValue.stringValue.isEmpty())) {
                mAVGSpend.setText(OLMonitorItemValue.stringValue);
            } else {
                mAVGSpend.setText("000");
            }
        }
        {
            // Each reused buffer is cleared and then refilled for the current vehicle before any
            // of its fields are read below.
            mDRInfo.Clear();
            OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, mDRInfo);
            mFuelInfo.Clear();
            OLMgrCtrl.GetCtrl().mMgrFuel.GetCurTourInfo(mCurVehicleUuid, mFuelInfo);
            mDRSample.Clear();
            OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(mCurVehicleUuid, mDRSample);
            // Instant gas is scaled over 32, so 16 gives 0.5 and 32 or more gives 1.
            if (mFuelInfo.instantGas >= 32f) {
                mFSTargetDirection = 1;
            } else {
                mFSTargetDirection = mFuelInfo.instantGas / 32f;
            }

            // This pattern always prints two decimals and at least one integer digit, so 0.5
            // prints as "0.50".
            NumberFormat format = new DecimalFormat("##0.00");
            // This tests the new target, not the value currently drawn, so the text follows the
            // latest reading.
            if (mFSTargetDirection == 0)
                mFuelSpend.setText("0.00");
            else
                mFuelSpend.setText(format.format(mFuelInfo.instantGas));
        }
        // The fuel gauge animator works like the others but runs outside the block and uses a
        // shorter 500 ms run.
        if (mFSInterpolator.isStarted()) {
            mFSInterpolator.removeAllUpdateListeners();
            mFSInterpolator.cancel();
        }
        mFSInterpolator = ValueAnimator.ofFloat(mFSDirection, mFSTargetDirection);
        mFSInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mFSDirection = (float) valueAnimator.getAnimatedValue();

                mFuelSpendMeter.updateDirection(mFSDirection);

            }
        });
        mFSInterpolator.setInterpolator(new LinearInterpolator());
        mFSInterpolator.setDuration(500);
        mFSInterpolator.start();
        // The unit label for the instant value depends on gasCalcKind: kind 1 picks unit title 4,
        // and any other kind picks unit title 5.
        if (mFuelInfo.gasCalcKind != 1) {
            mFueltvUnit.setText(StaticTools.GetUnitTitle(mActivity, 5));
        } else {
            mFueltvUnit.setText(StaticTools.GetUnitTitle(mActivity, 4));
        }
        // At avgGas 50 or more, the text switches to total gas used per hour of drive plus idle
        // time, labelled with unit title 5. For example, 3 + 1 used over 7200 s gives 4 / 2.0 =
        // "2.00". Below 50, avgGas is shown directly with unit title 4.
        if (mFuelInfo.avgGas >= 50) {
            mAVGFuel.setText(String.format("%.02f", ((double) (mFuelInfo.dynamicGasUse + mFuelInfo.staticGasUse)) / (((double) (mDRInfo.driveTime + mDRInfo.idlingTime)) / 3600.0)));
            mAVGFuelUnit.setText(StaticTools.GetUnitTitle(mActivity, 5));
        } else {
            float f = mFuelInfo.avgGas;
            mAVGFuel.setText(String.format("%.02f", f));
            mAVGFuelUnit.setText(StaticTools.GetUnitTitle(mActivity, 4));
        }
        // The money figure is the sum of dynamic and static spend, shown with two decimals.
        mMoneySpend.setText(String.format("%.02f", (mFuelInfo.dynamicGasSpend + mFuelInfo.staticGasSpend)));
        // driveDistance is divided by 1000 before display, so 4500 shows as "4.50".
        double disSys = ((double) mDRInfo.driveDistance) / 1000.0;

        mMileage.setText(String.format("%.2f", disSys));
        // Drive plus idling seconds are shown as hours:minutes with leftover seconds dropped; 3725
        // gives h = 1 and m = 125 / 60 = 2, shown as "1:02".
        int secs = mDRInfo.driveTime + mDRInfo.idlingTime;
        int h = secs / 3600;
        int m = (secs % 3600) / 60;
        mTime.setText(String.format("%d:%02d", h, m));

    }

    /**
     * Turns manager events into full page refreshes; tour begin, finish, pause and resume, and
     * fuel updates leave the page unchanged.
     */
    public class MyObdListener extends MgrObd.MyobdListen {
        @Override
        public void OnTourBegined() {

        }

        @Override
        public void OnTourFinished(OLTourSample tour) {

        }

        @Override
        public void OnTourPause(OLTourSample tour) {

        }

        @Override
        public void OnTourResume() {

        }

        @Override
        public void OnUserLogout() {
            // Runs the base handling first, then refreshes so the page reflects whatever vehicle
            // GetCurSelVehicle now returns.
            super.OnUserLogout();
            updateView();
        }

        @Override
        public void OnVehicleFuelUpdate(OLUuid uuid) {

        }

        @Override
        public void OnVehicleDriveInfoUpdate(OLUuid uuid) {
            // Each of these update events triggers a full refresh of every gauge and text; the
            // uuid argument is not checked, so an update for any vehicle redraws the selected one.
            updateView();
        }

        @Override
        public void OnVehicleDRUpdate(OLUuid uuid) {
            updateView();
        }

        @Override
        public void OnVehicleMileageUpdate(OLUuid uuid) {
            updateView();
        }

        @Override
        public void OnVehiclePosUpdate(OLUuid uuid) {
            updateView();
        }

        @Override
        public void OnVehicleSelChanged() {
            updateView();
        }

        @Override
        public void OnVehicleStatusUpdated(OLUuid uuid, OLConnectStatusContent bleEXTConnStatusContent) {
            // Only the base handling runs, so connection status changes do not refresh the page.
            super.OnVehicleStatusUpdated(uuid, bleEXTConnStatusContent);
        }
    }
}
