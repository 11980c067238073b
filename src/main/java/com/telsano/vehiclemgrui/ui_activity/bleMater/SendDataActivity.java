/*
 * Collects vehicle readings, navigation guidance and compass heading, and pushes each as keyed
 * byte payloads through CbtManager. Four controller callbacks (mileage, position, drive record,
 * drive info) call fillInfo, which re-reads monitor values and trip info and then calls updateUI.
 * Each NaviInfo update builds its own payload in the navigation listener. Each orientation sensor
 * event corrects the heading for screen rotation and sends a compass label. Every path offers
 * key/value pairs to CbtDataProcess.DataIsChange with one list and calls sendData only if that
 * list is non-empty.
 */
package com.telsano.vehiclemgrui.ui_activity.bleMater;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.navi.model.NaviInfo;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.torvetec.cbt.CbtManager;
import com.torvetec.cbt.callback.SendDataCallback;
import com.torvetec.cbt.utils.CbtDataProcess;
import com.torvetec.cbt.utils.CbtLogs;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the delegate callbacks, only the four that call fillInfo do any work; the rest are empty.
 */
public class SendDataActivity extends AppCompatActivity implements IOLGobalDelegate {
    EditText mData;
    Button mSend;
    static final byte[][] BYTES = {
            {0x1b, 0x40},        // b byte initialize()
            {0x1b, 0x4d, 0},    // b byte setFont(int font)
            {0x1b, 0x4d, 1},
            {0x1d, 0x21, 0},                // b byte setCharSize(int size)
            {0x1d, 0x21, 0b00010001},
            {0x1b, 0x45, 0},                // b byte setBold(int on)
            {0x1b, 0x45, 1},
            {0x1b, 0x7b, 0},                // b byte setUpDown(int on)
            {0x1b, 0x7b, 1},
            {0x1d, 0x42, 0},                // b byte setReverse(int on)
            {0x1d, 0x42, 1},
            {0x1b, 0x56, 0},                // b byte setRotate(int on)
            {0x1b, 0x56, 1},
    };
    private OLMgrUser mMgrUser;
    protected OLUuid mCurVehicleUuid;                                    // 当前选择的车辆Uuid
    /**
     * The three trip holders are created once in onCreate, then cleared and refilled on every
     * fillInfo call rather than replaced.
     */
    protected OLFuelCurInfo mFuelInfo = null;                            // 当前行程油费信息
    protected OLDriveRecordCurInfo mDRInfo = null;                        // 当前行程驾驶信息
    protected OLTourSample mDRSample = null;                            // 当前车辆驾驶汇总信息
    /**
     * The six monitor holders stay null until the first fillInfo call, which replaces each with a
     * new object, so updateUI must only run after fillInfo.
     */
    private OLMonitorItemValue temperatureValue; //温度
    private OLMonitorItemValue voltageValue; //电压
    private OLMonitorItemValue EngineRPMValue;        //当前转速
    private OLMonitorItemValue remainingFuelValue; //剩余油量
    private OLMonitorItemValue SpeedSensor; //行驶车速
    private OLMonitorItemValue avgSpeedSensor; //平均车速

    private Typeface typeface;
    private MyNaviListener mMyNaviListener = new MyNaviListener();

    /**
     * Receives navigation callbacks from MgrNavi; only onNaviInfoUpdate sends anything, start and
     * emulator-end defer to the base class, and arrival is ignored.
     */
    public class MyNaviListener
            extends MgrNavi.OnNaviListen {
        @Override
        public void onStartNavi(int type) {
            super.onStartNavi(type);
        }

        @Override
        public void onEndEmulatorNavi() {
            super.onEndEmulatorNavi();
        }

        @Override
        public void onArriveDestination() {
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {

            int curStepRetainDistance = naviinfo.getCurStepRetainDistance();//获得距离下一路口，或下一站的距离;
            int iconType = naviinfo.getIconType();//获得转向标识
            String nextRoadName = naviinfo.getNextRoadName();//获得下一站的名称
            int pathRetainDistance = naviinfo.getPathRetainDistance();//距离终点总距离
            int pathRetainTime = naviinfo.getPathRetainTime();//剩余时间
            // Six keyed values are offered; the current-road entry uses a fixed string literal,
            // while the others come from naviinfo.
            List<byte[]> list = new ArrayList<>();
            list.contains(CbtDataProcess.DataIsChange(list, "Navi_Nextdistance",curStepRetainDistance));//下一路段距离
            list.contains(CbtDataProcess.DataIsChange(list, "Navi_icon",iconType));// 方向
            list.contains(CbtDataProcess.DataIsChange(list, "Navi_roadName","青塔南路"));//当前道路名
            list.contains(CbtDataProcess.DataIsChange(list, "Navi_Nextroad",nextRoadName));//下一路段名
            list.contains(CbtDataProcess.DataIsChange(list, "Navi_distance",pathRetainDistance));//距离终点距离
            list.contains(CbtDataProcess.DataIsChange(list, "Navi_Remaining_time",pathRetainTime));//剩余时间
            // Sends only if at least one entry reached the list, so no empty transmission is made.
            if (list.size() != 0) {
                sendData(list);
            }
        }
    }


    /**
     * mTargetDirection holds the negated, normalized azimuth in [0, 360); mDxAngle holds the
     * screen-rotation offset set by updateOrientation: 0, 90, -90 or 180.
     */
    private float mTargetDirection;// 目标方向
    private float mDxAngle = 0;

    private SensorManager sensorManager;
    private Sensor mOrientationSensor;
    /**
     * Registered only between onResume and onPause, so headings are not sent while the screen is
     * paused.
     */
    private final SensorEventListener mOriListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The rotation offset is refreshed first because calculateOrientation0 reads both
            // mDxAngle and mTargetDirection; for example, azimuth 30 becomes -30, and normalizing
            // that stores 330.
            refreshOrientation(SendDataActivity.this);
            float tempX = event.values[0];
            tempX *= -1;
            setTargetDirection(SendDataActivity.this, normalizeForActivity(SendDataActivity.this, tempX));
            updateDirectionDisplay(SendDataActivity.this);
        }

    };
    /**
     * This static helper and the ones below only forward to instance members so the anonymous
     * listener can call them.
     */
    public static void setTargetDirection(SendDataActivity sendDataActivity, final float a) {
        sendDataActivity.mTargetDirection = a;
    }
    // 刷新横竖屏方向角
    private void updateOrientation() {
        // getOrientation yields a Surface.ROTATION_* constant; ROTATION_90 maps to +90 and
        // ROTATION_270 to -90.
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getOrientation();
        if (rotation == Surface.ROTATION_90) {
            mDxAngle = 90f;
        } else if (rotation == Surface.ROTATION_270) {
            mDxAngle = -90f;
        } else if (rotation == Surface.ROTATION_180) {
            mDxAngle = 180f;
        } else {
            mDxAngle = 0.0f;
        }
    }
    private void calculateOrientation0() {
        // The stored direction is negated back and the rotation offset is added; with offset 0 and
        // stored 330 this gives normalize(-330) = 30, which falls in the northeast band, and with
        // offset 90 it gives 120 (southeast).
        double dDgress = normalizeDegree(mDxAngle + mTargetDirection * -1);
        String placeText;

        // Each label covers 45 degrees; exact boundary values such as 67.5, 157.5, 247.5, 337.5 or
        // 22.5 go to the cardinal label, not the diagonal one.
        if (dDgress >= 67.5 && dDgress <= 112.5) {
            // 东
            placeText = getResources().getString(
                    R.string.eastString);
        } else if (dDgress > 112.5 && dDgress < 157.5) {
            // 东南
            placeText = getResources().getString(
                    R.string.eastsouthString);
        } else if (dDgress >= 157.5 && dDgress <= 202.5) {
            // 南
            placeText = getResources().getString(
                    R.string.southString);
        } else if (dDgress > 202.5 && dDgress < 247.5) {
            // 西南
            placeText = getResources().getString(
                    R.string.westsouthString);
        } else if (dDgress >= 247.5 && dDgress <= 292.5) {
            // 西
            placeText = getResources().getString(
                    R.string.westString);
        } else if (dDgress > 292.5 && dDgress < 337.5) {
            // 西北
            placeText = getResources().getString(
                    R.string.westnorthString);
        } else if (dDgress <= 22.5 || dDgress >= 337.5) {
            // 北
            placeText = getResources().getString(
                    R.string.northString);
        } else if (dDgress > 22.5 && dDgress < 67.5) {
            // 东北
            placeText = getResources().getString(
                    R.string.eastnorthString);
        } else {
            // Only a NaN angle fails every test above and reaches this empty label.
            placeText = "";
        }
        // The label goes out under the single key "orientation" and is sent only if the list ends
        // up non-empty.
        List<byte[]> list = new ArrayList<>();
        list.contains(CbtDataProcess.DataIsChange(list, "orientation",placeText));
        if (list.size() != 0) {
            sendData(list);
        }
    }
    public static void updateDirectionDisplay(SendDataActivity sendDataActivity) {
        sendDataActivity.calculateOrientation0();
    }
    private float normalizeDegree(final float a) {
        // Java's % keeps the sign of the dividend, so 720 is added first to map any input above
        // -720 into [0, 360): -30 gives 690 % 360 = 330, and 400 gives 1120 % 360 = 40.
        return (a + 720) % 360;
    }
    public static float normalizeForActivity(SendDataActivity sendDataActivity, float degree) {
        return sendDataActivity.normalizeDegree(degree);
    }

    public static void refreshOrientation(SendDataActivity sendDataActivity) {
        sendDataActivity.updateOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_data);
        mData = findViewById(R.id.data);
        mSend = findViewById(R.id.send);
        // Cached once here, while fillInfo reads the controller's user manager directly on every
        // call.
        mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        mDRSample = new OLTourSample();
        // Registered once per creation and removed in onDestroy, so navigation updates are not
        // tied to the resume/pause cycle.
        MgrNavi.instance().addNaviListener(mMyNaviListener);//添加导航数据监听
        // The orientation sensor is only looked up here; listening starts in onResume and stops in
        // onPause.
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        mOrientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here mirrors the registration in onResume, so neither controller callbacks nor
        // sensor events reach a paused screen.
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        sensorManager.unregisterListener(mOriListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        OLMgrCtrl.GetCtrl().AddListener(this);
        sensorManager.registerListener(mOriListener, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addNaviListener call in onCreate.
        MgrNavi.instance().delNaviListener(mMyNaviListener);
    }

    /**
     * Hands the list to CbtManager with a callback; success is ignored, and a failure shows its
     * message as a short toast and is logged, with no retry.
     */
    public void sendData(List<byte[]> list) {
        CbtManager.getInstance().sendData(list, new SendDataCallback() {
            @Override
            public void sendSuccess() {
            }

            @Override
            public void sendError(Throwable throwable) {
                StaticTools.ShowToast(throwable.getMessage(), Toast.LENGTH_SHORT);
                CbtLogs.e(throwable);
            }
        });


    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid uuid) {
        // The uuid argument is ignored here and in the other refresh handlers; fillInfo always
        // uses the currently selected vehicle.
        fillInfo();

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid uuid) {
        fillInfo();
    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnRemainSecondEnterPause(int i) {

    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourPause(OLTourSample olTourSample) {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnTourFinished(OLTourSample olTourSample) {

    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo olUserEncourageStatusInfo) {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid uuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid olUuid, OLUuid olUuid1, OLWarningContent olWarningContent) {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid uuid) {

    }

    @Override
    public void OnVehicleSelChanged() {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid uuid, OLConnectStatusContent olConnectStatusContent) {

    }

    @Override
    public void OnAutoDiagBegin(String s) {

    }

    @Override
    public void OnAutoDiagStep(String s, int i) {

    }

    @Override
    public void OnAutoDiagFinish(int i, OLUuid uuid) {

    }

    @Override
    public void OnUserLoginedFailed(int i) {

    }

    @Override
    public void OnUserLogout() {

    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo olUserEncourageStatusInfo) {

    }

    @Override
    public void OnUserLoginedOnline(boolean b, OLUserEncourageStatusInfo olUserEncourageStatusInfo) {

    }

    @Override
    public void OnUserOffline() {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid uuid) {
        fillInfo();
    }
    private void fillInfo() {
        // Every query below uses this vehicle, so changing the selection changes the source of all
        // sent values.
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();//当前车辆
        // temperature
        temperatureValue = new OLMonitorItemValue();
        // Each monitor item is read by numeric id into a fresh holder; id 1052 is queried twice,
        // once for the last value and once for the average.
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1040, temperatureValue);
        voltageValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1135, voltageValue);
        EngineRPMValue=new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid,1051,EngineRPMValue);
        remainingFuelValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid,1099,remainingFuelValue);
        SpeedSensor=new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid,1052,SpeedSensor);
        avgSpeedSensor=new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid,1052,avgSpeedSensor);
        typeface = OLMgrCtrl.GetCtrl().getWatchTypeface();
        // Each trip holder is cleared before its query, so the result reflects only this call.
        mDRInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, mDRInfo);
        mFuelInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrFuel.GetCurTourInfo(mCurVehicleUuid, mFuelInfo);
        mDRSample.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(mCurVehicleUuid, mDRSample);
        // updateUI runs last because it reads every holder filled above.
        updateUI();
    }
    /**
     * Returns true only for a non-null string that Float.parseFloat accepts; "12.5" and "1e3"
     * pass, while "" and "--" fail. Leading or trailing whitespace and "NaN" are also accepted by
     * parseFloat.
     */
    private static boolean isNumeric(String s) {
        if (s == null) {
            return false;
        }
        try {
            Float.parseFloat(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    public void updateUI(){
        List<byte[]> list = new ArrayList<>();
        // Readings whose stringValue is null or not numeric are skipped.
        if (isNumeric(SpeedSensor.stringValue)) {
        list.contains(CbtDataProcess.DataIsChange(list, "speed",Float.parseFloat(SpeedSensor.stringValue)));}
        // The text view is updated even when the reading is null, and string concatenation then
        // shows "null".
        mData.setText("车速"+SpeedSensor.stringValue);
        if (isNumeric(temperatureValue.stringValue)) {
        list.contains(CbtDataProcess.DataIsChange(list, "temperature", Float.parseFloat(temperatureValue.stringValue)));}
        if (isNumeric(remainingFuelValue.stringValue)) {
        list.contains(CbtDataProcess.DataIsChange(list, "remaining_fuel", Float.parseFloat(remainingFuelValue.stringValue)));}
        // Voltage checks only that the string is non-empty, then sends the numeric dValue cast to
        // float instead of parsing the string.
        if (voltageValue.stringValue!=null&&!voltageValue.stringValue.isEmpty()) {
        list.contains(CbtDataProcess.DataIsChange(list, "voltage", (float) voltageValue.dataValue.dValue));}
        if (isNumeric(EngineRPMValue.stringValue)) {
        list.contains(CbtDataProcess.DataIsChange(list, "Current_speed", Float.parseFloat(EngineRPMValue.stringValue)));}//当前转速
        // The trip and fuel entries below are offered on every refresh without any validity check.
        list.contains(CbtDataProcess.DataIsChange(list, "Instan_fuel", mFuelInfo.instantGas));
        list.contains(CbtDataProcess.DataIsChange(list,"fuel_money",mFuelInfo.dynamicGasSpend+mFuelInfo.staticGasSpend));//油费内容 油费加静态油费
        list.contains(CbtDataProcess.DataIsChange(list, "fuel_money", mFuelInfo.dynamicGasSpend+mFuelInfo.staticGasSpend));
        // The distance is divided by 1000 as a double before the float cast, so 12345 becomes
        // 12.345.
        list.contains(CbtDataProcess.DataIsChange(list, "mileage",(float) (mDRInfo.driveDistance / (double) 1000)));
        // Run time is the sum of idling time and driving time.
        list.contains(CbtDataProcess.DataIsChange(list, "run_time", mDRInfo.idlingTime+mDRInfo.driveTime));
        // The urgent-acceleration and urgent-deceleration counts come from the searched tour
        // summary, not the current trip info.
        list.contains(CbtDataProcess.DataIsChange(list, "quicken", mDRSample.urgentAcceCnt));
        list.contains(CbtDataProcess.DataIsChange(list, "moderate", mDRSample.urgentDeceCnt));
        // As on the other paths, nothing is sent unless the list is non-empty.
        if (list.size() != 0) {
            sendData(list);
        }
    }
}
