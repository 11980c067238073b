package com.telsano.vehiclemgrui.ui_activity.diag;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.view.AutoFitTextureView;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera2 types such as CameraCaptureSession exist only from API 21, so the whole screen is marked
 * as needing Lollipop. Code that starts it on an older release must check the level first.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate {

    private Timer FirstTimer;
    private TimerTask FirstTimerTask;
    private CameraCaptureSession mPreviewSession_font;
    private AutoFitTextureView texture_back;
    private AutoFitTextureView texture_front;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * 高德定位控制部件
     */
    private AMapLocationClient mAMapLocationClient;
    /**
     * Must be assigned before beginNaviMapLoc runs, since the client is given whatever reference
     * this field holds at that moment.
     */
    private NaviMapLocationListener mNaviMapLocationListener;
    private boolean isFirstLog;
    /**
     * 记录上次写的时间消息
     */
    private String LastTimeStr;
    /**
     * 日志文件缓存
     */
    private String LogContent;
    /**
     * 回调函数的数据
     */
    private String callbackContent;
    /**
     * 日志时间格式
     */
    private SimpleDateFormat format0;
    /**
     * 上次写入时间间隔
     */
    private long mSpanTc;
    /**
     * 记录上次写入时间
     */
    private long mlPreWriteTc;
    private long intervalTime;
    private int writeNumber;
    /**
     * 当前的运行状态
     */
    private int status;
    /**
     * 运行任务的间隔
     */
    private int delayTime;
    private boolean isShowSetting;
    private boolean cb_throttle;

    private boolean isNeedOpenFront;

    /**
     * isDestroy, isInit and bg are Boolean objects, not primitives. Until something assigns them
     * they hold null, and unboxing them in a condition throws NullPointerException.
     */
    private Boolean isDestroy;

    private Boolean isInit;

    private Boolean bg;
    private boolean isGo;

    private int backStringIndex;
    private int backNoDataIndex;

    private boolean isCanDoubleCarme;

    private int timerSecond;
    private boolean isBeginRecord;
    private double GPSSpeed;
    private float Bearing;
    private double Altitude;
    private String City;
    private String CityCode;

    /**
     * Starts AMap location updates in high-accuracy mode with address lookup. Any exception is
     * only printed, so afterwards mAMapLocationClient may still be null or hold a client that
     * never started.
     */
    private void beginNaviMapLoc() {
        try {
            // SDK setup has to come before the first AMapLocationClient is constructed.
            VehicleMgrApp.initAmapSdkIfNeeded(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setSensorEnable(false);
            // The interval is in milliseconds, so 2000 asks for one fix about every 2 seconds,
            // roughly 30 a minute.
            option.setInterval(2000);
            mAMapLocationClient = new AMapLocationClient(this);
            // The listener and options are set before startLocation so that the very first fix is
            // delivered with these settings.
            mAMapLocationClient.setLocationListener(mNaviMapLocationListener);
            mAMapLocationClient.setLocationOption(option);
            mAMapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private RecordService recordService;
    private Handler handler;
    private TextView tip_tv;
    private LinearLayout llContainer;
    private int current_model;
    /**
     * Set explicitly to 0, so getCurrentSpeed returns 0 until a value is written.
     */
    private int current_speed = 0;


    private LinearLayout ly_endtype2;
    private LinearLayout ly_endtype3;

    private ImageView iv_Start;

    private ImageView iv_brackCarme;
    private ImageView iv_frontCarme;

    //视频
    private boolean video;
    private ControlSlidButton switch_video_id;

    //自动拓展
    private boolean Expand;
    private ControlSlidButton switch_Expand_id;

    //测试
    private boolean test;
    private ControlSlidButton switch_test_id;

    private RelativeLayout en_setting;

    private boolean engine_speed;

    private LinearLayout ly_engine_speed;
    private LinearLayout ly_engine_speed_tv;
    private CheckBox cb_engine_speed;

    private boolean brackCarme;
    private boolean frontCarme;

    private CheckBox cb_throttle_position;

    private boolean showMap;


    /**
     * These static accessors take the activity as an argument and read or write its private
     * members directly, which lets other classes reach them. They do no checking, and a null
     * activity argument throws NullPointerException.
     */
    public static boolean getCbThrottle(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.cb_throttle;
    }

    public static boolean getShowMap(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.showMap;
    }

    public static void setSpanTc(ActivityDiagEvaluation activityDiagExpert, long spanTc) {
        activityDiagExpert.mSpanTc = spanTc;
    }


    public static LinearLayout getLyEngineSpeed(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.ly_engine_speed;
    }

    public static LinearLayout getLyEngineSpeedTv(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.ly_engine_speed_tv;
    }

    public static CheckBox getCbEngineSpeed(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.cb_engine_speed;
    }

    public static boolean getEngineSpeed(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.engine_speed;
    }

    public static LinearLayout getLyEndtype2(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.ly_endtype2;
    }

    public static LinearLayout getLyEndtype3(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.ly_endtype3;
    }

    public static LinearLayout getLlContainer(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.llContainer;
    }

    public static TextView getTipTv(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.tip_tv;
    }

    public static RelativeLayout getEnSetting(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.en_setting;
    }

    public static ControlSlidButton getSwitchVideoId(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.switch_video_id;
    }

    public static boolean getVideo(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.video;
    }

    public static boolean getFrontCarme(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.frontCarme;
    }

    public static CheckBox getCbThrottlePosition(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.cb_throttle_position;
    }

    public static void setVideo(ActivityDiagEvaluation activityDiagExpert, boolean video) {
        activityDiagExpert.video = video;
    }

    public static int getWriteNumber(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.writeNumber;
    }

    public static boolean getIsCanDoubleCarme(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isCanDoubleCarme;
    }

    public static ControlSlidButton getSwitchExpandId(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.switch_Expand_id;
    }


    public static ControlSlidButton getSwitchTestId(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.switch_test_id;
    }

    public static boolean getIsNeedOpenFront(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isNeedOpenFront;
    }

    public static ImageView getIvStart(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.iv_Start;
    }

    /**
     * May return null; see isDestroy.
     */
    public static Boolean getIsDestroy(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isDestroy;
    }

    public static boolean getIsBeginRecord(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isBeginRecord;
    }

    public static AutoFitTextureView getTextureBack(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.texture_back;
    }

    public static AutoFitTextureView getTextureFront(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.texture_front;
    }

    public static ImageView getIvBrackCarme(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.iv_brackCarme;
    }

    public static ImageView getIvFrontCarme(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.iv_frontCarme;
    }

    public static boolean getIsFirstLog(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isFirstLog;
    }

    public static boolean getIsShowSetting(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isShowSetting;
    }

    public static boolean getIsGo(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isGo;
    }

    /**
     * May return null; see isInit.
     */
    public static Boolean getIsInit(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isInit;
    }

    public static long getIntervalTime(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.intervalTime;
    }

    /**
     * The same SimpleDateFormat instance is handed out on every call. SimpleDateFormat keeps
     * internal state while formatting, so it must not be used from two threads at once.
     */
    public static SimpleDateFormat getFormat0(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.format0;
    }

    public static RecordService getRecordService(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.recordService;
    }


    /**
     * Stores into mPreviewSession_font; this class keeps only that one session reference.
     */
    public static void setPreviewSession(ActivityDiagEvaluation activityDiagExpert,
                                         CameraCaptureSession mPreviewSession) {
        activityDiagExpert.mPreviewSession_font = mPreviewSession;
    }

    public static void setPreWriteTc(ActivityDiagEvaluation activityDiagExpert, long preWriteTc) {
        activityDiagExpert.mlPreWriteTc = preWriteTc;
    }

    public static int getCurrentModel(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.current_model;
    }

    public static void setShowMap(ActivityDiagEvaluation activityDiagExpert, boolean showMap) {
        activityDiagExpert.showMap = showMap;
    }

    public static int getCurrentSpeed(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.current_speed;
    }

    public static void setStatus(ActivityDiagEvaluation activityDiagExpert, int status) {
        activityDiagExpert.status = status;
    }

    public static int getDelayTime(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.delayTime;
    }

    public static void setTest(ActivityDiagEvaluation activityDiagExpert, boolean test) {
        activityDiagExpert.test = test;
    }

    /**
     * Only replaces the reference. A Timer stored earlier keeps its scheduled tasks running unless
     * it was cancelled before being replaced.
     */
    public static void setTimer(ActivityDiagEvaluation activityDiagExpert, Timer timer) {
        activityDiagExpert.timer = timer;
    }

    public static Timer getTimer(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.timer;
    }

    public static void setTimerSecond(ActivityDiagEvaluation activityDiagExpert, int timerSecond) {
        activityDiagExpert.timerSecond = timerSecond;
    }

    public static int getTimerSecond(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.timerSecond;
    }

    /**
     * Replacing the task does not cancel the old one. A TimerTask can be scheduled only once, so
     * each new schedule needs a fresh instance.
     */
    public static void setTimerTask(ActivityDiagEvaluation activityDiagExpert, TimerTask timerTask) {
        activityDiagExpert.timerTask = timerTask;
    }

    public static TimerTask getTimerTask(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.timerTask;
    }

    public static Handler getHandler(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.handler;
    }

    public static void setWriteNumber(ActivityDiagEvaluation activityDiagExpert, int writeNumber) {
        activityDiagExpert.writeNumber = writeNumber;
    }

    /**
     * The forwarders from here on pass their arguments through unchanged and in the same order to
     * the private method of the same name.
     */
    public static void callConfigureTransform(ActivityDiagEvaluation activityDiagExpert, boolean z, int i, int i1, Size size) {
        activityDiagExpert.configureTransform(z, i, i1, size);
    }

    public static void callEndNaviMapLoc(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.endNaviMapLoc();
    }

    public static void setAltitude(ActivityDiagEvaluation activityDiagExpert, double altitude) {
        activityDiagExpert.Altitude = altitude;
    }

    public static View callObtainTextView(ActivityDiagEvaluation activityDiagExpert, String s, String s1) {
        return activityDiagExpert.obtainTextView(s, s1);
    }

    public static void setBearing(ActivityDiagEvaluation activityDiagExpert, float bearing) {
        activityDiagExpert.Bearing = bearing;
    }

    public static void callOpenCamera(ActivityDiagEvaluation activityDiagExpert, boolean z, int i, int i1) {
        activityDiagExpert.openCamera(z, i, i1);
    }

    public static void setCity(ActivityDiagEvaluation activityDiagExpert, String city) {
        activityDiagExpert.City = city;
    }

    public static void callProceedStartSpeedEvaluation(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.proceedStartSpeedEvaluation();
    }

    public static void setCityCode(ActivityDiagEvaluation activityDiagExpert, String cityCode) {
        activityDiagExpert.CityCode = cityCode;
    }

    public static void callStartBackgroundThread(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startBackgroundThread();
    }

    public static void setExpand(ActivityDiagEvaluation activityDiagExpert, boolean expand) {
        activityDiagExpert.Expand = expand;
    }

    public static void callStartFirstMethod(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startFirstMethod();
    }

    /**
     * As with setTimer, the previous FirstTimer is not cancelled here.
     */
    public static void setFirstTimer(ActivityDiagEvaluation activityDiagExpert, Timer timer) {
        activityDiagExpert.FirstTimer = timer;
    }

    public static void callStartFontBackgroundThread(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startFontBackgroundThread();
    }

    /**
     * As with setTimerTask, the previous FirstTimerTask is not cancelled, and a TimerTask instance
     * cannot be scheduled twice.
     */
    public static void setFirstTimerTask(ActivityDiagEvaluation activityDiagExpert, TimerTask task) {
        activityDiagExpert.FirstTimerTask = task;
    }

    public static void callStartMethod(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startMethod();
    }

    public static void setGPSSpeed(ActivityDiagEvaluation activityDiagExpert, double gpsSpeed) {
        activityDiagExpert.GPSSpeed = gpsSpeed;
    }

    public static void callStartPreview(ActivityDiagEvaluation activityDiagExpert, Boolean isBack) {
        activityDiagExpert.startPreview(isBack);
    }

    public static void setLastTimeStr(ActivityDiagEvaluation activityDiagExpert, String lastTimeStr) {
        activityDiagExpert.LastTimeStr = lastTimeStr;
    }

    public static void callStopBackgroundThread(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.stopBackgroundThread();
    }

    public static void setLogContent(ActivityDiagEvaluation activityDiagExpert, String logContent) {
        activityDiagExpert.LogContent = logContent;
    }

    public static void callStopFrontBackgroundThread(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.stopFrontBackgroundThread();
    }

    public static void setBackNoDataIndex(ActivityDiagEvaluation activityDiagExpert, int backNoDataIndex) {
        activityDiagExpert.backNoDataIndex = backNoDataIndex;
    }

    public static void setBackStringIndex(ActivityDiagEvaluation activityDiagExpert, int backStringIndex) {
        activityDiagExpert.backStringIndex = backStringIndex;
    }

    public static void setBg(ActivityDiagEvaluation activityDiagExpert, Boolean bg) {
        activityDiagExpert.bg = bg;
    }

    public static void setBrackCarme(ActivityDiagEvaluation activityDiagExpert, boolean brackCarme) {
        activityDiagExpert.brackCarme = brackCarme;
    }

    public static void setCallbackContent(ActivityDiagEvaluation activityDiagExpert, String callbackContent) {
        activityDiagExpert.callbackContent = callbackContent;
    }

}
