/*
 * Records noise levels during a drive and turns them into a stored, committed report, and also
 * supplies location fixes for weather data and spoken weather and traffic-restriction text. MgrObd
 * is used as a singleton through instance(). startRecord starts a continuous AMap fix, registers
 * MyobdListen2 so that the cached OBD monitor values stay current, and starts a MediaRecorderDemo
 * whose NoiseListen callback adds one ItemNoiseModel per measured value to a shared sample list.
 * stopRecord undoes those steps in reverse order, then computes the minimum, maximum, average and
 * quartiles, serializes every sample with Gson and hands the detail and the report to the noise
 * managers. A separate static one-shot AMap client seeds the stored weather coordinates and is
 * stopped by its own callback or by a 10-second main-thread timeout.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.telsano.vehiclemgrui.ArrayUtils;
import com.telsano.vehiclemgrui.LocationUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.kotlinUtil;
import com.telsano.vehiclemgrui.ui_activity.warn.MediaRecorderDemo;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IEnvListener;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_noise.ItemNoiseModel;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseDetail;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseItemLog;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseRecordingObject;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MgrObd {
    /**
     * The lazily created instance returned by instance(); it stays null until the first call.
     */
    static MgrObd mMgrObd;
    /**
     * Tour state shared as statics; only MyobdListen writes it: true on OnTourBegined and
     * OnTourResume, false on OnTourFinished and OnTourPause.
     */
    public static boolean mRunning;
    public static String mRunVehicleUid = "";
    /**
     * The sample most recently passed to OnTourFinished or OnTourPause; it is null until one of
     * those fires.
     */
    public static OLTourSample mRunTourInfo;

    //单次高德定位的超时时间
    private static final long GAODE_ONCE_LOCATION_TIMEOUT_MS = 10000L;
    /**
     * The one-shot client; while it is non-null a fix is treated as in progress and
     * beginGaoDeMapLoc refuses to start another. endGaoDeMapLoc sets it back to null.
     */
    public static AMapLocationClient mGaoDeLocationClient;
    public static GaoDeLocationListener mGaoDeLocationListener;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whatever thread started the
     * fix.
     */
    private static final Handler sGaoDeTimeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted GAODE_ONCE_LOCATION_TIMEOUT_MS after a one-shot start; it stops the client if no
     * callback has already ended it, so a fix that never arrives cannot hold the in-progress state
     * forever.
     */
    private static final Runnable sGaoDeStopTimeout = new Runnable() {
        @Override
        public void run() {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位超时停止");
            MgrObd.endGaoDeMapLoc();
        }
    };

    /**
     * Receives the continuous fixes started by beginNaviMapLoc; as an inner class it writes the
     * speed, position and city of the enclosing MgrObd.
     */
    public class NaviMapLocationListener implements AMapLocationListener
    {
        @Override
        public void onLocationChanged(AMapLocation loc)
        {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位onLocationChanged MgrObd");
            if (loc != null)
            {
                StringBuilder sb = new StringBuilder();
                // An error code of 0 is the AMap success code; every other code goes to the toast
                // branch.
                if (loc.getErrorCode() == 0)
                {
                    // A fix with a zero longitude or latitude is dropped without updating any
                    // field.
                    if (loc.getLongitude() != 0.0 && loc.getLatitude() != 0.0)
                    {
                        // The builder is filled only for the first fix after a start, while
                        // mCurAMapLocation is still null; endNaviMapLoc resets it to null.
                        if (mCurAMapLocation == null) sb.append("AMapLoc").append(loc.getLongitude()).append(",").append(loc.getLatitude()).append(",").append(loc.getCity());
                        mCurAMapLocation = loc;
                        // m/s -> km/h
                        MgrObd.setGpsSpeed(MgrObd.this, mCurAMapLocation.getSpeed()*3.6 );
                        // Altitude, bearing, city, city code and coordinates are copied every
                        // time, so they always hold the latest valid fix.
                        MgrObd.setAltitude(MgrObd.this,mCurAMapLocation.getAltitude());
                        MgrObd.setBearing(MgrObd.this,mCurAMapLocation.getBearing());

                        MgrObd.setCity(MgrObd.this,mCurAMapLocation.getCity());
                        MgrObd.setCityCode(MgrObd.this,mCurAMapLocation.getCityCode());

                        MgrObd.setLat(MgrObd.this,mCurAMapLocation.getLatitude());
                        MgrObd.setLon(MgrObd.this,mCurAMapLocation.getLongitude());


                        // The weather coordinates are written only when the stored longitude is
                        // 0.0, so the first valid fix seeds them and later fixes leave them alone.
                        OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
                        if (weather.mLon == 0.0) {
                            weather.mLon = mCurAMapLocation.getLongitude();
                            weather.mLat = mCurAMapLocation.getLatitude();
                            OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.saveWeather(weather);
                        }
                    }
                }

                else
                {
                    // Each failed fix in the continuous cycle shows another long toast with the
                    // code and the error text.
                    StaticTools.ShowToast("定位失败：" + "ErroCode:" + loc.getErrorCode() + ",errInfo=" + loc.getErrorInfo(), Toast.LENGTH_LONG);
                }
            }

        }
    }

    /**
     * Handles the single fix started by beginGaoDeMapLoc; every branch, null location included,
     * ends with endGaoDeMapLoc, so the client is released whatever the outcome.
     */
    public static class GaoDeLocationListener implements AMapLocationListener {
        private LocationChangeListening changeListening;

        public GaoDeLocationListener(LocationChangeListening changeListening) {
            this.changeListening = changeListening;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位得到位置回调");
            if (location != null) {
                ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位得到位置回调,不为空");
                if (location.getErrorCode() == 0) {
                    if (location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {
                        // As with the navigation listener, stored weather coordinates are filled
                        // only while their longitude is still 0.0.
                        OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
                        if (weather.mLon == 0.0) {
                            weather.mLon = location.getLongitude();
                            weather.mLat = location.getLatitude();
                            OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.saveWeather(weather);
                            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位得到位置回调,更新天气位置");
                            // The caller's listener is notified only when the coordinates were
                            // actually written; if the weather already had a position,
                            // onLocationChange is not called.
                            changeListening.onLocationChange();
                        }
                        MgrObd.endGaoDeMapLoc();
                    } else {
                        ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位得到位置回调错误码"
                                + location.getLongitude() + "," + location.getLatitude());
                        MgrObd.endGaoDeMapLoc();
                    }
                } else {
                    ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位得到位置，坐标为0"
                            + location.getErrorCode());
                    MgrObd.endGaoDeMapLoc();
                }
            } else {
                MgrObd.endGaoDeMapLoc();
            }
        }
    }
 
    /**
     * Empty implementation of both interfaces; only the four tour callbacks act, and they touch
     * nothing but the static fields. As a static nested class it needs no MgrObd instance.
     */
    public static class MyobdListen implements IEnvListener, IOLGobalDelegate {
        @Override
        public void onInited() {}

        @Override
        public void onUninited() {}

        @Override
        public void happenJniException() {}

        @Override
        public void OnVehicleSelChanged() {}

        @Override
        public void OnUserLogout() {}

        @Override
        public void OnUserLoginedOnline(boolean isNoInputPassWord, OLUserEncourageStatusInfo statusInfo) {}

        @Override
        public void OnUserLoginedFailed(int errorCode) {}

        @Override
        public void OnUserOnline(OLUserEncourageStatusInfo statusInfo) {}

        @Override
        public void OnUserOffline() {}

        @Override
        public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo statusInfo) {}

        @Override
        public void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent status) {}

        @Override
        public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {}

        @Override
        public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {}

        @Override
        public void OnVehiclePosUpdate(OLUuid vehicleUuid) {}

        @Override
        public void OnVehicleDRUpdate(OLUuid vehicleUuid) {}

        @Override
        public void OnVehicleWarnUnitHappened(OLUuid vehicleUuid, OLUuid unitUuid, OLWarningContent warn) {}

        @Override
        public void OnAutoDiagBegin(String diagStr) {}

        @Override
        public void OnAutoDiagStep(String diagStr, int percent) {}

        @Override
        public void OnAutoDiagFinish(int problemCount, OLUuid warnUnit) {}

        @Override
        public void OnTourFinished(OLTourSample tourSample) {
            // Pause and finish behave alike: both keep the sample and clear mRunning.
            MgrObd.mRunTourInfo = tourSample;
            MgrObd.mRunning = false;
        }

        @Override
        public void OnTourBegined() {
            MgrObd.mRunning = true;
            // The vehicle uid is taken only on begin; OnTourResume keeps the uid recorded when the
            // tour began.
            MgrObd.mRunVehicleUid = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        }

        @Override
        public void OnTourPause(OLTourSample tourSample) {
            MgrObd.mRunTourInfo = tourSample;
            MgrObd.mRunning = false;
        }

        @Override
        public void OnTourResume() {
            MgrObd.mRunning = true;
        }

        @Override
        public void OnVehicleFuelUpdate(OLUuid vid) {}

        @Override
        public void OnRemainSecondEnterPause(int remainSecond) {}

        @Override
        public void OnEnterPause() {}
    }

    /**
     * Re-reads the cached monitor values of the singleton whenever vehicle data, the selected
     * vehicle or the login state changes. startRecord registers it and stopRecord removes it, so
     * these refreshes happen only while a session is recording.
     */
    public class MyobdListen2 extends MyobdListen {
        @Override
        public void OnVehicleDRUpdate(OLUuid vid) {
            MgrObd.refreshInfo(MgrObd.instance());
        }

        @Override
        public void OnVehicleDriveInfoUpdate(OLUuid vid) {
            MgrObd.refreshInfo(MgrObd.instance());
        }

        @Override
        public void OnVehicleMileageUpdate(OLUuid vid) {
            MgrObd.refreshInfo(MgrObd.instance());
        }

        @Override
        public void OnVehiclePosUpdate(OLUuid vid) {
            MgrObd.refreshInfo(MgrObd.instance());
        }

        @Override
        public void OnVehicleSelChanged() {
            MgrObd.refreshInfo(MgrObd.instance());
        }

        @Override
        public void OnUserLogout() {
            MgrObd.refreshInfo(MgrObd.instance());
        }
    }

    /**
     * The monitor values cached by fillInfo; they stay null until the first refresh.
     */
    private OLMonitorItemValue EngineRPMValue;
    private OLMonitorItemValue SpeedSensor;
    private OLMonitorItemValue avgSpeedSensor;

    public int timeSpanType = 7;
    protected OLUuid mCurVehicleUuid;
    /**
     * Session flag for noise recording, kept apart from mRunning; as a static it is shared by
     * every MgrObd object and is set by startRecord, stopRecord and setRunning.
     */
    private static boolean running;
    Context mCtx;
    /**
     * Set under the instance lock in beginConnectedUIProc and cleared by notifyEndConnectedUIProc;
     * waitConnectedUIProcing and isConnectedUIProcing poll it.
     */
    private boolean mBeginConnectedProcing;

    public MyobdListen2 myobdListen = new MyobdListen2();

    /**
     * Weak references let a registered callback be collected with its owner; cleared entries stay
     * in the list and read back as null.
     */
    private List<WeakReference<MediaRecorderDemo.NoiseValueUpdateCallback>> mNoiseListenerList = new ArrayList<>();

    /**
     * Created lazily by startRecord with mNoiseListen as its callback, then reused for later
     * sessions.
     */
    public MediaRecorderDemo mMediaRecorderDemo;

    public NoiseListen mNoiseListen = new NoiseListen();

    /**
     * Builds one ItemNoiseModel from each measured value, stamped with the cached OBD speed and
     * rpm, the current time, the vehicle id and the device location, then appends it to the sample
     * list and passes the value on to the registered listeners.
     */
    public class NoiseListen implements MediaRecorderDemo.NoiseValueUpdateCallback {
        @Override
        public void onUpdateNoiseValue(double noiseValue) {

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ItemNoiseModel itemNoiseModel = new ItemNoiseModel();
            // Speed and rpm are read only when SpeedSensor is cached; otherwise both keep the
            // model's defaults. A null or empty string value becomes 0.0.
            if (getSpeedSensor(MgrObd.this) != null) {
                if (getSpeedSensor(MgrObd.this).stringValue != null && !getSpeedSensor(MgrObd.this).stringValue.isEmpty()) {
                    itemNoiseModel.setObd_speed(Float.parseFloat(getSpeedSensor(MgrObd.this).stringValue));
                }else {
                    itemNoiseModel.setObd_speed(0.0);
                }

                // The rpm read sits inside the speed check, so it depends on SpeedSensor, not on
                // EngineRPMValue, having been filled.
                if (getEngineRpmValue(MgrObd.this).stringValue != null && !getEngineRpmValue(MgrObd.this).stringValue.isEmpty()) {
                    itemNoiseModel.setEngine_speed(Float.parseFloat(getEngineRpmValue(MgrObd.this).stringValue));
                }else {
                    itemNoiseModel.setEngine_speed(0.0);
                }
            }
            itemNoiseModel.setNoiseDB(noiseValue);
            itemNoiseModel.setTime(new Date().getTime());
            // Uses mCurVehicleUuid as last set by fillInfo.
            itemNoiseModel.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(MgrObd.this.mCurVehicleUuid));
            itemNoiseModel.setTimeStr(df.format(new Date()));
            // When LocationUtils has no location, lat and lon keep the model's defaults.
            Location location = LocationUtils.getInstance(VehicleMgrApp.mApp.getContext()).showLocation();
            if (location != null) {
                itemNoiseModel.lat = location.getLatitude();
                itemNoiseModel.lon = location.getLongitude();
            }

            // leading silent samples are skipped
            if (noiseValue != 0 || MgrObd.getNoiseModelList(MgrObd.this).size() != 0) {
                // Example: values 0, 0, 45, 0 add two samples, 45 and then 0; once the list holds
                // anything, zeros are kept.
                MgrObd.getNoiseModelList(MgrObd.this).add(itemNoiseModel);
                // Listeners hear only values that were recorded; entries whose referent was
                // collected return null and are skipped.
                for (int i = 0; i < MgrObd.getNoiseListenerList(MgrObd.this).size(); i ++) {
                    MediaRecorderDemo.NoiseValueUpdateCallback listener = MgrObd.getNoiseListenerAt(MgrObd.this, i);
                    if (listener != null) {
                        listener.onUpdateNoiseValue(noiseValue);
                    }
                }
            }
        }
    }


    /**
     * The index must be within the list, or get throws IndexOutOfBoundsException; a collected
     * referent gives null.
     */
    private MediaRecorderDemo.NoiseValueUpdateCallback getNoiseListener(int index) {
        WeakReference<MediaRecorderDemo.NoiseValueUpdateCallback> listenerRef = mNoiseListenerList.get(index);
        if (listenerRef == null) return null;
        return listenerRef.get();
    }

    /**
     * Searches by identity; index equal to size after the loop means no match was found, and only
     * then is a new weak reference added, so registering twice has no effect.
     */
    public void addNoiseListener(MediaRecorderDemo.NoiseValueUpdateCallback listener) {
        int index;
        for (index = 0; index < mNoiseListenerList.size(); index++) {
            if (mNoiseListenerList.get(index).get() == listener) break;
        }
        if (index != mNoiseListenerList.size()) return;
        WeakReference<MediaRecorderDemo.NoiseValueUpdateCallback> listenerRef = new WeakReference<MediaRecorderDemo.NoiseValueUpdateCallback>(listener);
        mNoiseListenerList.add(listenerRef);
    }

    /**
     * Removes the first identity match only. Passing null removes the first entry whose referent
     * has been collected, because get() then returns null.
     */
    public void delNoiseListener(MediaRecorderDemo.NoiseValueUpdateCallback listener) {
        int i;
        for (i = 0; i < mNoiseListenerList.size(); i++) {
            if (mNoiseListenerList.get(i).get() == listener) {
                mNoiseListenerList.remove(i);
                break;
            }
        }
    }

    /**
     * Must run before enableNeedSearchBluetooth, isNeedSearchBluetooth and startRecord, which all
     * use mCtx.
     */
    public boolean init(Context ctx) {
        mCtx = ctx;
        return true;
    }

    public void uninit() {
        mCtx = null;
    }

    /**
     * Builds one sentence from the selected vehicle's environment info under two switches, weather
     * and traffic restriction, and speaks it. It returns true only when the text is non-empty and
     * speak returns normally; any exception, such as a temperature that is not an integer, is
     * printed and gives false.
     */
    public boolean speakWeather() {
        boolean ret = false;
        try {
            String speechStr = "";
            OLUuid vid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vi = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vid, vi);
            // The vehicle's gas kind selects which environment info is returned.
            OLEnvWarnInfo envWarnInfo = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vi.baseInfo.gasKind);

            boolean guideWeather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.isGuideWeather();
            boolean guideTrafficControl = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.isGuideTrafficControl();
            // With weather text present the sentence starts with it, followed by the wind if any;
            // without it the wind alone opens the sentence.
            if (guideWeather) {
                if (envWarnInfo.mWeather != null && envWarnInfo.mWeather.length() > 0) {
                    speechStr = "今天天气" + envWarnInfo.mWeather + ", ";
                    if (envWarnInfo.mWind != null && envWarnInfo.mWind.length() > 0) {
                        speechStr += envWarnInfo.mWind + ", ";
                    }
                } else {
                    if (envWarnInfo.mWind != null && envWarnInfo.mWind.length() > 0) {
                        speechStr = "今天"
                                + envWarnInfo.mWind
                                + ", ";
                    }
                }

                String curTemperature = envWarnInfo.mCurTemperature;
                if (curTemperature != null && curTemperature.length() > 0)
                {
                    // Negative temperatures are spoken as 零下 plus the absolute value; for example
                    // "-5" yields "当前温度零下5℃, " and "12" yields "当前温度12℃, ".
                    if (Integer.parseInt(envWarnInfo.mCurTemperature) < 0)
                        speechStr += "当前温度零下" + Math.abs(Integer.parseInt(envWarnInfo.mCurTemperature)) + "℃, ";
                    else
                        speechStr += "当前温度" + envWarnInfo.mCurTemperature + "℃, ";
                }
            }

            if (guideTrafficControl) {
                // A null list adds nothing; an empty list adds the no-restriction phrase; each
                // other entry is appended in order.
                if (envWarnInfo.mLimitVehicleTailNos != null) {
                    if (envWarnInfo.mLimitVehicleTailNos.size() > 0) {
                        speechStr += "今日限行尾号";
                        for (int i = 0; i < envWarnInfo.mLimitVehicleTailNos.size(); i++) {
                            // "行" is spoken as "形" by the speech engine
                            String tailNoSepakStr = envWarnInfo.mLimitVehicleTailNos.get(i).toString().replace("行", "形");
                            // Entries containing 不限 are appended as they are, without the 号
                            // suffix.
                            if (tailNoSepakStr.contains("不限"))
                                speechStr += tailNoSepakStr;
                            else
                                speechStr += (tailNoSepakStr + "号，");

                        }
                    } else {
                        speechStr += "今日不限行";
                    }
                }
            }
            if (speechStr != null && speechStr.length() > 0) {
                MgrSpeech.instance().speak(6, speechStr.toString());
                ret = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public MgrObd() {

    }

    /**
     * Creates the object on the first call; later calls return the same object.
     */
    public static MgrObd instance() {
        if (mMgrObd == null) mMgrObd = new MgrObd();
        return mMgrObd;
    }

    /**
     * Reads the selected vehicle, then fetches the latest engine and speed items and the speed
     * average into new value objects, so a reference obtained earlier keeps its old values.
     */
    private void fillInfo() {
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        EngineRPMValue = new OLMonitorItemValue();
        // The item numbers 0x41b and 0x41c are passed through to mMgrDR unchanged.
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 0x41b, EngineRPMValue);
        SpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 0x41c, SpeedSensor);
        avgSpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid, 0x41c, avgSpeedSensor);
    }

    public static void refreshInfo(MgrObd self) {
        self.fillInfo();
    }

    /**
     * Starts a ConnectedWoker thread only when none is flagged as running; the check and set share
     * the lock, so two callers cannot both start one. It returns false when one is already
     * running.
     */
    public boolean beginConnectedUIProc() {
        synchronized (this) {
            if (mBeginConnectedProcing) return false;
            mBeginConnectedProcing = true;
            new ConnectedWoker().start();
        }
        return true;
    }

    /**
     * Polls every 500 ms and returns either when the flag clears or after about 10000 ms; the
     * caller cannot tell which happened. Interruptions are swallowed and the loop goes on.
     */
    public void waitConnectedUIProcing() {
        long oldTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - oldTime < 10000 && mBeginConnectedProcing) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
    }

    public boolean isConnectedUIProcing() {
        return mBeginConnectedProcing;
    }

    public synchronized void notifyEndConnectedUIProc() {
        mBeginConnectedProcing = false;
    }

    public void enableNeedSearchBluetooth(boolean enable)
    {
        // Stored in the private MgrObdSetting preferences; commit writes synchronously.
        SharedPreferences settings = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = settings.edit();
        mEdit.putBoolean("isNeedSearchBluetooth", enable);
        mEdit.commit();
    }

    public boolean isNeedSearchBluetooth() {
        SharedPreferences settings = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        return settings.getBoolean("isNeedSearchBluetooth", true);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean paramBoolean) {
        running = paramBoolean;
    }

    private final static String SettingName = "MgrObdSetting";

    protected OLDriveRecordCurInfo mDRInfo = null;


    /**
     * Filled by NoiseListen, cleared by startRecord, and read by stopRecord and getneedValue
     * through instance().
     */
    private ArrayList<ItemNoiseModel> mItemNoiseModelList = new ArrayList<ItemNoiseModel>();

    private NoiseRecordingObject mNoiseRecordingObject = new NoiseRecordingObject();

    public ArrayList<ItemNoiseModel> getmItemNoiseModelList() {
        return mItemNoiseModelList;
    }

    public void setmItemNoiseModelList(ArrayList<ItemNoiseModel> mItemNoiseModelList) {
        this.mItemNoiseModelList = mItemNoiseModelList;
    }

    public NoiseRecordingObject getmNoiseRecordingObject() {
        return mNoiseRecordingObject;
    }

    public void setmNoiseRecordingObject(NoiseRecordingObject mNoiseRecordingObject) {
        this.mNoiseRecordingObject = mNoiseRecordingObject;
    }

    /**
     * Drive distance read from the current tour at start and at stop; the difference becomes the
     * report's distance.
     */
    private Integer beginNoiseDistance = 0;
    private Integer endNoiseDistance = 0;

    /**
     * Static setters used by NaviMapLocationListener to store the latest navigation fix in the
     * given instance.
     */
    public static void setGpsSpeed(MgrObd obd, double GPSSpeed) { obd.GPSSpeed = GPSSpeed; }
    public static void setBearing(MgrObd obd, float Bearing) { obd.Bearing = Bearing; }
    public static void setAltitude(MgrObd obd, double Altitude) { obd.Altitude = Altitude; }
    public static void setCity(MgrObd obd, String city) { obd.City = city; }
    public static void setCityCode(MgrObd obd, String CityCode) { obd.CityCode = CityCode; }
    public static void setLat(MgrObd obd, Double lat) { obd.lat = lat; }
    public static void setLon(MgrObd obd, Double lon) { obd.lon = lon; }

    private double GPSSpeed = 0.0;
    private float Bearing = 0.0F;
    private double Altitude = 0.0;
    private String City = "";
    private String CityCode = "";
    /**
     * The last navigation position; stopRecord copies this same pair into every detail entry of
     * the report.
     */
    private Double lat = 0.0;
    private Double lon = 0.0;



    public static OLMonitorItemValue getEngineRpmValue(MgrObd obd) { return obd.EngineRPMValue; }
    public static OLMonitorItemValue getSpeedSensor(MgrObd obd) { return obd.SpeedSensor; }

    public static ArrayList getNoiseModelList(MgrObd obd) { return obd.mItemNoiseModelList; }

    public static List getNoiseListenerList(MgrObd obd) { return obd.mNoiseListenerList; }

    /**
     * Thin static pass-through to getNoiseListener, with the same null and range rules.
     */
    public static MediaRecorderDemo.NoiseValueUpdateCallback getNoiseListenerAt(MgrObd obd, int index) {
        return obd.getNoiseListener(index);
    }

    /**
     * Returns the index of the sample whose noiseDB lies nearest to noiseDB. The search is seeded
     * with the first sample's difference and defaults to index 0, which is also the result for an
     * empty list. Example: samples [50, 60, 70] with target 62 give 1, because the difference of 2
     * beats 12 and 8.
     */
    public int getneedValue(double noiseDB) {
        double differenceOfNoiseDB = 0;
        double minDifferenceOfNoiseDB = 0;
        int needValue = 0;
        // Works on the singleton's list, whichever object the method is called on.
        for (int i = 0; i < MgrObd.instance().getmItemNoiseModelList().size(); i++) {
            ItemNoiseModel itemNoiseModel = instance().getmItemNoiseModelList().get(i);
            differenceOfNoiseDB = Math.abs(itemNoiseModel.noiseDB - noiseDB);
            // The first iteration seeds the minimum, and the strict comparison below keeps the
            // earliest index on ties: samples [50, 60, 58] with target 59 give differences 9, 1, 1
            // and return 1.
            if (i == 0) {
                minDifferenceOfNoiseDB = differenceOfNoiseDB;
            }
            if (differenceOfNoiseDB < minDifferenceOfNoiseDB) {
                minDifferenceOfNoiseDB = differenceOfNoiseDB;
                needValue = i;
            }

        }
        return needValue;
    }


    public boolean startRecord() {
        // Navigation location is restarted on every call, including calls that return false
        // because a session is already running.
        beginNaviMapLoc(mCtx);
        if (instance().mMediaRecorderDemo == null) {
            mMediaRecorderDemo = new MediaRecorderDemo(mNoiseListen);
        }

        if (MgrObd.running) {
            return false;
        }
        // mCurVehicleUuid comes from the last fillInfo; before any refresh it is still null.
        this.mDRInfo = new OLDriveRecordCurInfo();
        this.mDRInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, this.mDRInfo);
        beginNoiseDistance = 0;
        endNoiseDistance = 0;
        if (this.mDRInfo != null) {
            // Start distance for the session; stopRecord subtracts it from the distance read at
            // stop.
            beginNoiseDistance = this.mDRInfo.driveDistance;
        }

        // Registers MyobdListen2 so the speed and rpm cached for each sample follow the vehicle
        // during the session.
        OLMgrCtrl.GetCtrl().AddListener(instance().myobdListen);

            if (instance().mMediaRecorderDemo != null) {
                // A fresh report object and an empty sample list are set before the recorder
                // starts, so samples from an earlier session cannot leak into this one.
                instance().setmNoiseRecordingObject(new NoiseRecordingObject());
                instance().getmItemNoiseModelList().clear();
                instance().mMediaRecorderDemo.startRecord();
            }
        // running is set only after everything else has started; stopRecord checks it first.
        MgrObd.running = true;
        return true;
    }

    /**
     * Requests a single fix to seed the weather coordinates. It returns quietly when fine location
     * is not granted or a fix is already running; when the SDK is not ready it queues one retry
     * through runWhenAmapSdkReady instead.
     */
    public static void beginGaoDeMapLoc(Context context, LocationChangeListening listener) {
        if (!XXPermissions.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "执行高德定位没有权限");
            return;
        }
        if (mGaoDeLocationClient != null) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位已在进行中");
            return;
        }
        try {
            VehicleMgrApp.initAmapSdkIfNeeded(context);
            if (!VehicleMgrApp.isAmapSdkReady()) {
                //SDK not ready yet, retry once it is initialized
                final Context appContext = context.getApplicationContext();
                VehicleMgrApp.runWhenAmapSdkReady(new Runnable() {
                    @Override
                    public void run() {
                        MgrObd.beginGaoDeMapLoc(appContext, listener);
                    }
                });
                ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德Key未就绪，等待初始化后再定位");
                return;
            }
            mGaoDeLocationListener = new GaoDeLocationListener(listener);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // Battery-saving mode, no address lookup, no sensors, one latest fix and an 8000 ms
            // HTTP timeout; the 10000 ms timer below is a second limit on top of these.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationOption.setNeedAddress(false);
            locationOption.setSensorEnable(false);
            locationOption.setOnceLocation(true);
            locationOption.setOnceLocationLatest(true);
            locationOption.setHttpTimeOut(8000L);
            // The field is set before startLocation, so a second call made meanwhile sees the fix
            // as in progress.
            mGaoDeLocationClient = new AMapLocationClient(context);
            mGaoDeLocationClient.setLocationListener(mGaoDeLocationListener);
            mGaoDeLocationClient.setLocationOption(locationOption);
            mGaoDeLocationClient.startLocation();
            // Removes any pending timeout before posting a new one, so at most one is queued.
            sGaoDeTimeoutHandler.removeCallbacks(sGaoDeStopTimeout);
            sGaoDeTimeoutHandler.postDelayed(sGaoDeStopTimeout, GAODE_ONCE_LOCATION_TIMEOUT_MS);
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "执行高德定位开始");
        } catch (Exception ex) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "执行高德定位开始异常" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the timeout, stops the client and clears the field. With no client it only cancels
     * the timer and logs. The field is read once into a local variable before use.
     */
    public static void endGaoDeMapLoc() {
        try {
            sGaoDeTimeoutHandler.removeCallbacks(sGaoDeStopTimeout);
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "停止高德定位");
            AMapLocationClient client = mGaoDeLocationClient;
            if (client != null) {
                client.stopLocation();
                // Clearing the field is what lets the next beginGaoDeMapLoc start.
                mGaoDeLocationClient = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Continuous navigation client owned by this instance; beginNaviMapLoc replaces it and
     * endNaviMapLoc destroys it.
     */
    private AMapLocationClient mAMapLocationClient;
    //地图定位间隔
    private static final long AMAP_MIN_LOCATION_INTERVAL_MS = 2000L;
    /**
     * Starts continuous high-accuracy fixes every 2000 ms. Address lookup is on, which supplies
     * City and CityCode. Each call creates a new client and replaces the field, destroying any
     * previous client first.
     */
    private void beginNaviMapLoc(Context ctx) {

        // Without fine-location permission no client starts and the stored fix fields keep their
        // values.
        if (!XXPermissions.isGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) return;
        try {
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setSensorEnable(false);
            locationOption.setInterval(AMAP_MIN_LOCATION_INTERVAL_MS);

            // Any earlier client is destroyed before a new one is made, so repeated starts leave
            // one client running.
            if (mAMapLocationClient != null) mAMapLocationClient.onDestroy();
            //Create location client
            mAMapLocationClient = new AMapLocationClient(ctx);
            //Gaode location callback
            mAMapLocationClient.setLocationListener(mNaviMapLocationListener);
            mAMapLocationClient.setLocationOption(locationOption);
            mAMapLocationClient.startLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    NaviMapLocationListener mNaviMapLocationListener = new NaviMapLocationListener();

    /**
     * Returns without stopping anything when the permission is no longer granted; any exception
     * while stopping is caught and printed.
     */
    private void endNaviMapLoc() {
        if (!XXPermissions.isGranted(mCtx, Manifest.permission.ACCESS_FINE_LOCATION)) return;
        try {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
            mAMapLocationClient = null;
            // Resetting the fix makes the next first fix fill the log builder again.
            mCurAMapLocation = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The latest valid navigation fix; null before the first fix and after endNaviMapLoc.
     */
    public AMapLocation mCurAMapLocation;

    /**
     * Ends a recording session and builds its report. It returns false if no session is running.
     * The steps run in this order: stop the navigation fix, unregister the listener, snapshot the
     * end distance, clear running, then compute statistics. The statistics read the first sample
     * directly, so a report is built only when the sample list holds at least one entry.
     */
    public boolean stopRecord() {
        if (!MgrObd.running) {
            return false;
        }
        endNaviMapLoc();
        OLMgrCtrl.GetCtrl().RemoveListener(instance().myobdListen);
        this.mDRInfo = new OLDriveRecordCurInfo();
        this.mDRInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, this.mDRInfo);
        if (this.mDRInfo != null) {
            // End distance for the session; the report distance is this value minus
            // beginNoiseDistance.
            endNoiseDistance = this.mDRInfo.driveDistance;
        }
        MgrObd.running = false;
        if (instance().mMediaRecorderDemo != null) {
            instance().mMediaRecorderDemo.stopRecord();
            // With no samples, recording still ends and true is returned, but no report is built.
            if (instance().getmItemNoiseModelList().isEmpty()) {
                return true;
            }
            // A new report object replaces the previous one before any of its fields are filled.
            instance().setmNoiseRecordingObject(new NoiseRecordingObject());

            // Runs the kotlinUtil statistics over the sample list for item 0x41c once per number
            // pair: fourteen narrow pairs, then six wide ones below.
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 120, 1000);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 111, 120);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 101, 110);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 91, 100);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 81, 90);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 71, 80);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 61, 70);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 51, 60);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 41, 50);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 31, 40);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 21, 30);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 11, 20);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 1, 10);
            kotlinUtil.getStatisticsNoiseModel(instance().getmItemNoiseModelList(), 0x41c, 0, 0);

            kotlinUtil.getStatisticsNoiseModel2(instance().getmItemNoiseModelList(), 0x41c, 120, 1000);
            kotlinUtil.getStatisticsNoiseModel2(instance().getmItemNoiseModelList(), 0x41c, 91, 120);
            kotlinUtil.getStatisticsNoiseModel2(instance().getmItemNoiseModelList(), 0x41c, 61, 90);
            kotlinUtil.getStatisticsNoiseModel2(instance().getmItemNoiseModelList(), 0x41c, 31, 60);
            kotlinUtil.getStatisticsNoiseModel2(instance().getmItemNoiseModelList(), 0x41c, 1, 30);
            kotlinUtil.getStatisticsNoiseModel2(instance().getmItemNoiseModelList(), 0x41c, 0, 0);

            // City and wind come from the stored weather, not from the navigation fix.
            OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
            instance().getmNoiseRecordingObject().start_time = instance().getmItemNoiseModelList().get(0).time;
            instance().getmNoiseRecordingObject().end_time = (new Date()).getTime();
            instance().getmNoiseRecordingObject().City = weather.mCityName;
            instance().getmNoiseRecordingObject().mWindDesc = weather.mWindDesc;
            OLVehicleInfo vi = new OLVehicleInfo();
            OLUuid vid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vid, vi);
            instance().getmNoiseRecordingObject().vehicle_displacement = Float.toString(vi.baseInfo.vehicleED);
            instance().getmNoiseRecordingObject().vehicle_type = StaticTools.getVehicleTypeDesc(VehicleMgrApp.mApplication, vi.baseInfo.vehicleType);
            // Falls back to the NoVehicleNumber string when the vehicle number is null or empty.
            instance().getmNoiseRecordingObject().vehicleNumber = vi.baseInfo.vehicleID != null ?
                    (vi.baseInfo.vehicleID.length() > 0 ? vi.baseInfo.vehicleID : StaticTools.getString(VehicleMgrApp.mApplication, R.string.NoVehicleNumber)) :
                    StaticTools.getString(VehicleMgrApp.mApplication, R.string.NoVehicleNumber);
            instance().getmNoiseRecordingObject().vehicle_type_code = vi.baseInfo.vehicleType;

            OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(secondaryInfo);
            instance().getmNoiseRecordingObject().owner_nickName = secondaryInfo.nickName;
            instance().getmNoiseRecordingObject().owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();
            instance().getmNoiseRecordingObject().vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(vid);

            // The first sample seeds both extremes; strict comparisons keep the earliest index
            // among equal values. Example: [40, 55, 55, 38] gives max 55 at index 1 and min 38 at
            // index 3.
            double maxValue = 0;
            int maxValueIndex = 0;
            double minValue = 0;
            int minValueIndex = 0;
            List<Double> doubleList = new ArrayList<>();
            for (int i = 0; i < instance().getmItemNoiseModelList().size(); i ++) {
                ItemNoiseModel itemNoiseModel = instance().getmItemNoiseModelList().get(i);
                if (i == 0) {
                    double FirstValue = itemNoiseModel.noiseDB;
                    maxValue = FirstValue;
                    minValue = FirstValue;
                }
                double modelDB = itemNoiseModel.noiseDB;
                if (modelDB > maxValue) {
                    maxValueIndex = i;
                    maxValue = modelDB;
                }
                if (modelDB < minValue) {
                    minValueIndex = i;
                    minValue = modelDB;
                }
                doubleList.add(modelDB);
            }

            // The report's public flag copies the current account setting.
            if (OLMgrCtrl.GetCtrl().getNoiseReportPublic()) {
                instance().getmNoiseRecordingObject().isPulic = true;
            }else {
                instance().getmNoiseRecordingObject().isPulic = false;
            }

            // Both distance fields hold the same difference, once as double and once in its
            // integer form.
            instance().getmNoiseRecordingObject().total_distance = (double) (endNoiseDistance - beginNoiseDistance);
            instance().getmNoiseRecordingObject().distance = (endNoiseDistance - beginNoiseDistance);
            instance().getmNoiseRecordingObject().avg_value = ArrayUtils.avg(doubleList);
            instance().getmNoiseRecordingObject().max_value = (maxValue);
            instance().getmNoiseRecordingObject().max_value_speed = instance().getmItemNoiseModelList().get(maxValueIndex).obd_speed;
            instance().getmNoiseRecordingObject().max_value_rpm = instance().getmItemNoiseModelList().get(maxValueIndex).engine_speed;
            instance().getmNoiseRecordingObject().min_value = (minValue);
            instance().getmNoiseRecordingObject().min_value_speed = instance().getmItemNoiseModelList().get(minValueIndex).obd_speed;
            instance().getmNoiseRecordingObject().min_value_rpm = instance().getmItemNoiseModelList().get(minValueIndex).engine_speed;

            // The first three entries are used as lower quartile, median and upper quartile.
            BigDecimal[] fourDivsion = ArrayUtils.fourDivsion(doubleList);

            instance().getmNoiseRecordingObject().lower_quartile_value = (fourDivsion[0].doubleValue());
            instance().getmNoiseRecordingObject().median_value = (fourDivsion[1].doubleValue());
            instance().getmNoiseRecordingObject().upper_quartile_value = (fourDivsion[2].doubleValue());

            // Quartile values need not be actual samples, so each is mapped to the nearest sample
            // through getneedValue to take that sample's speed and rpm.
            int lower_quartileneedValue = getneedValue(fourDivsion[0].doubleValue());
            instance().getmNoiseRecordingObject().lower_quartile_speed = instance().getmItemNoiseModelList().get(lower_quartileneedValue).getObd_speed();
            instance().getmNoiseRecordingObject().lower_quartile_rpm = instance().getmItemNoiseModelList().get(lower_quartileneedValue).getEngine_speed();


            int median_quartileneedValue = getneedValue(fourDivsion[1].doubleValue());
            instance().getmNoiseRecordingObject().median_speed = instance().getmItemNoiseModelList().get(median_quartileneedValue).getObd_speed();
            instance().getmNoiseRecordingObject().median_rpm = instance().getmItemNoiseModelList().get(median_quartileneedValue).getEngine_speed();

            int upper_quartileneedValue = getneedValue(fourDivsion[2].doubleValue());
            instance().getmNoiseRecordingObject().upper_quartile_speed = instance().getmItemNoiseModelList().get(upper_quartileneedValue).getObd_speed();
            instance().getmNoiseRecordingObject().upper_quartile_rpm = instance().getmItemNoiseModelList().get(upper_quartileneedValue).getEngine_speed();


            try {
                // Each sample becomes a NoiseItemLog with short fields: e for rpm, n for dB, o for
                // speed and t for time. The detail also embeds the filled report object.
                Gson gson = new Gson();
                NoiseDetail noiseDetail = new NoiseDetail();
                for (int i = 0; i < instance().getmItemNoiseModelList().size(); i ++) {
                    ItemNoiseModel itemDetailNoiseModel = instance().getmItemNoiseModelList().get(i);
                    NoiseItemLog noiseItemDetail = new NoiseItemLog();
                    noiseItemDetail.e = itemDetailNoiseModel.getEngine_speed();
                    noiseItemDetail.n = itemDetailNoiseModel.getNoiseDB();
                    noiseItemDetail.o = itemDetailNoiseModel.getObd_speed();
                    noiseItemDetail.t = itemDetailNoiseModel.getTime();
                    noiseItemDetail.lat = lat;
                    noiseItemDetail.lon = lon;

                    noiseDetail.mItemModelList.add(noiseItemDetail);
                }
                noiseDetail.mNoiseRecording = instance().getmNoiseRecordingObject();
                String jsonDetailData = gson.toJson(noiseDetail);

                // The report is built from the serialized detail and the public flag; the same
                // JSON is parsed again for the commit and the local insert.
                JSONObject report = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getNoiseReportItemReport(jsonDetailData, noiseDetail.mNoiseRecording.isPulic);

                JSONObject detail = new JSONObject(jsonDetailData);
                // Commits to the noise manager first, then inserts into the local store; a
                // JSONException skips both, and other exceptions are not caught here.
                OLMgrCtrl.GetCtrl().mMgrNoise.commitResultData(noiseDetail.mNoiseRecording.vehicle_uuid, detail, report);
                OLMgrCtrl.GetCtrl().mMgrNoiseDB.insert(detail, report, false, false, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
