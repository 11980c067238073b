/*
 * Plays a synthesized engine sound driven by live engine speed read over an OBD Bluetooth link,
 * and shows rpm, GPS speed, altitude and heading on gauges. In fast-BLE mode it waits for the
 * adapter's output to go quiet, then loops: write an rpm request, gather text until the '>'
 * prompt, parse the reply, post the value to the main thread, send the next request; a retrying
 * 500 ms watchdog and a NO DATA backoff can stop the loop. In the other mode it registers a PID
 * watch and takes values through OnPidValueUpdate under a 3 s watchdog. Parsed rpm feeds the sound
 * engine's parameters, the animated needle and the fan views, while a player thread streams the
 * engine's samples to an AudioTrack and a visualizer. The flags isPlay and isDestroy, the watchdog
 * timer and the reply buffer are shared by the UI, handler, timer and player threads.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telsano.engine_sound.Api;
import com.telsano.engine_sound.UpdateParams;
import com.telsano.engine_sound.ex.CarNotFound;
import com.telsano.model.EnoughClickItem;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.converter.AudioDataConverterFactory;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.view.AirConditionerView;
import com.telsano.vehiclemgrui.view.AirRightConditionerView;
import com.telsano.vehiclemgrui.view.EnoughMeterRenderCir;
import com.telsano.vehiclemgrui.view.EnoughMeterRenderPMCir;
import com.telsano.vehiclemgrui.view.EnoughMeterRenderRPMCir;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import me.bogerchan.niervisualizer.NierVisualizerManager;

/**
 * Also the PID-watch delegate: in the non-fast-BLE mode OnPidValueUpdate is where rpm values
 * enter.
 */
public class VMActvityEngineSound extends BaseActivity implements IOLDevicePidWatchDelegate {
    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    public static final String ReqUnitUuid = "ReqUnitUuid";
    private NierVisualizerManager mvisualizerManager;
    /**
     * isPlay gates updateUI; isDestroy stops reply parsing, both watchdogs and the player loop.
     * Every exit path sets both together.
     */
    private Boolean isPlay = false;
    private Boolean isDestroy = false;
    private SurfaceView svWave;
    /**
     * Static, so one player reference is shared by all instances; onDestroy closes the thread and
     * clears the reference.
     */
    private static MyPlayerThread mPlayerThread;
    /**
     * Parameters pushed to the sound engine with Api.update_params; the seek-bar listeners write
     * pitch and gear, fillItemDatas writes rpm. onDestroy sets it to null, which fillItemDatas
     * checks for.
     */
    public UpdateParams params = new UpdateParams();
    /**
     * useStyle takes the index modulo 8 and changeStyle pre-increments it, so the first tap shows
     * renderer 7 and the next renderer 0.
     */
    private int mCurrentStyleIndex = 6;
    /**
     * Sound id passed to Api.start; read from the "engineSound" extra or from saved state.
     */
    private String mEngineSound = "";
    protected FrameLayout mSearchingProgress;
    private String car_name = "";
    private int car_icon;


    /**
     * Both handlers use what-code 1, but each reads a different bundle: mHandler reads int
     * "backValue", mHandlerThread reads string "content".
     */
    private final int UPDATE_UI = 1;
    private View mContentView;


    /**
     * Created while the activity is constructed on the main thread, so its messages run there: rpm
     * display, the error dialog and the delayed fast-BLE start.
     */
    private Handler mHandler = new MainHandler();

    /**
     * UPDATE_UI applies a parsed rpm to the sound and gauges, ShowDiag shows a dialog whose button
     * closes the activity, First starts the fast-BLE request loop.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    // The rpm was already parsed on the handler thread; the sound engine gets it
                    // before the needle animation starts.
                    int value = msg.getData().getInt("backValue");
                    fillItemDatas(value);
                    updateUI(value);
                    break;
                // Posted only by startWatchdog after it gives up in fast-BLE mode.
                case ShowDiag:
                    new AlertDialog.Builder(VMActvityEngineSound.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.TTSWarn))
                            .setPositiveButton(R.string.string_TTSOK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.cancel();
                                            finish();
                                        }
                                    }).show();
                    break;
                // Sent by FirstTimerTask once the adapter has been silent for 2 s; ignored if an
                // exit already ran.
                case First: {
                    if (isDestroy) {
                        break;
                    }
                    // Swapping out the first-phase listener routes every later chunk to the
                    // handler thread's UPDATE_UI parser.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = mBTReadListen;
                    //send CMD ->OBD
                    Log.e("Ble", "read back write =======开始============");
                    // Session start for the report; mSpanTc divides the time elapsed since this by
                    // writeNumber.
                    mlPreWriteTc = System.currentTimeMillis();
                    mSearchingProgress.setVisibility(View.GONE);
                    // Starts the request/reply loop; from here each complete reply triggers the
                    // next request.
                    sendOBDCommand();
                    break;
                }
            }
        }
    }

    ;

    /**
     * Maps a bearing in degrees to eight compass labels, each sector 45° wide and centred on its
     * direction. Example: 100 is east, 130 is southeast. Bearings from 337.5 upward and up to 22.5
     * show as north.
     */
    private void calculateOrientation0(double bearing) {
        if (bearing >= 67.5 && bearing <= 112.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.eastString));
            return;
        } else if (bearing > 112.5 && bearing < 157.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.eastsouthString));
            return;
        } else if (bearing >= 157.5 && bearing <= 202.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.southString));
            return;
        } else if (bearing > 202.5 && bearing < 247.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.westsouthString));
            return;
        } else if (bearing >= 247.5 && bearing <= 292.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.westString));
            return;
        } else if (bearing > 292.5 && bearing < 337.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.westnorthString));
            return;
        } else if (bearing <= 22.5 || bearing >= 337.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.northString));
            return;
        } else if (bearing > 22.5 && bearing < 67.5) {
            CurrentMeter.updateDir(getResources().getString(R.string.eastnorthString));
        }

    }


    BTReadListen mBTReadListen = new BTReadListen();

    /**
     * Fast-BLE listener: forwards each raw chunk unchanged as string "content" to the handler
     * thread, where replies are reassembled up to the '>' prompt.
     */
    public class BTReadListen implements OLMgrBluetooth.ReadListen {
        @Override
        public Boolean isAuto() {
            return true;
        }

        @Override
        public void onReaded(String strContent) {
            Message message = new Message();
            message.what = UPDATE_UI;
            Bundle bundle = new Bundle();
            bundle.putString("content", strContent);
            message.setData(bundle);
            // Posts to the background looper created in initData, so all parsing runs on that one
            // thread.
            mHandlerThread.sendMessage(message);
        }
    }

    ;
    BTNoAutoReadListen mBTNoAutoReadListen = new BTNoAutoReadListen();

    /**
     * Listener for the non-fast mode; chunks land in the handler thread's Type_NoAuto case, which
     * parses them and re-arms the 3 s watchdog.
     */
    public class BTNoAutoReadListen implements OLMgrBluetooth.ReadListen {
        @Override
        public Boolean isAuto() {
            return false;
        }

        @Override
        public void onReaded(String strContent) {
            Message message = new Message();
            message.what = Type_NoAuto;
            Bundle bundle = new Bundle();
            bundle.putString("content", strContent);
            message.setData(bundle);
            mHandlerThread.sendMessage(message);
        }
    }

    ;
    /**
     * First-phase fast-BLE listener: each chunk only restarts the 2 s quiet timer, and its text is
     * dropped.
     */
    BTFirstReadListen mBTFirstReadListen = new BTFirstReadListen();

    private ImageView btn_setting;
    private ImageView btn_closeSetting;
    private RelativeLayout en_setting;

    private ImageView btn_style_change;

    /**
     * Bound to the Looper of the thread started in initData; null until that thread runs, and
     * onDestroy quits its looper.
     */
    private Handler mHandlerThread = null;

    private NaviMapLocationListener mNaviMapLocationListener = new NaviMapLocationListener();

    /**
     * Gets AMap fixes at the 2 s interval set in beginNaviMapLoc and drives the speed gauge plus
     * the altitude and heading on the compass gauge.
     */
    public class NaviMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            int speed = 0;
            if (loc != null) {
                int errCode = loc.getErrorCode();

                // Only error code 0 updates the gauges; other codes leave them as they were.
                if (errCode == 0) {
                    // A zero longitude or latitude is treated as no fix and clears the speed,
                    // altitude and heading readouts.
                    if (loc.getLongitude() == 0 || loc.getLatitude() == 0) {
                        CurrentPMMeter.setNullData();
                        CurrentMeter.setNullDataHaiba();
                        CurrentMeter.setNullDataDir();
                        return;
                    }
                    if (null == mCurAMapLocation) {
                        StringBuilder sB = new StringBuilder();
                        sB.append("AMapLoc")
                                .append(loc.getLongitude())
                                .append(",").append(loc.getLatitude()).append(",")
                                .append(loc.getCity());
                    }
                    // Kept as the latest fix until endNaviMapLoc clears it.
                    mCurAMapLocation = loc;
                    double metersPerSecond = mCurAMapLocation.getSpeed();
                    // m/s to km/h
                    speed = (int) (metersPerSecond * 3.6);

                    CurrentPMMeter.updateDirection(speed);
                    double altitude = loc.getAltitude();
                    // Altitude goes to the compass gauge, which also carries the heading label.
                    CurrentMeter.updateDirection((float) altitude);
                    calculateOrientation0(loc.getBearing());
                }
            } else {
                // Only a null location reaches this branch; it shows a toast and clears the
                // readouts.
                StaticTools.ShowToast("定位失败：" + "ErroCode:" + (loc != null ? loc.getErrorCode() : null) + ",errInfo=" + (loc != null ? loc.getErrorInfo() : null), 1);
                CurrentPMMeter.setNullData();
                CurrentMeter.setNullDataHaiba();
                CurrentMeter.setNullDataDir();
            }
        }
    }

    ;

    /**
     * Starts high-accuracy location updates every 2000 ms, with address lookup and sensors off.
     * Any exception is printed and swallowed, so the gauges simply stay unfed.
     */
    private void beginNaviMapLoc() {
        try {
            // The SDK must be set up before the client is built.
            VehicleMgrApp.initAmapSdkIfNeeded(this);
            AMapLocationClientOption mALC = new AMapLocationClientOption();
            mALC.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mALC.setNeedAddress(true);
            mALC.setSensorEnable(false);
            mALC.setInterval(2 * 1000);
            mAMapLocationClient = new AMapLocationClient(this);
            mAMapLocationClient.setLocationListener(mNaviMapLocationListener);
            mAMapLocationClient.setLocationOption(mALC);
            mAMapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and destroys the client and forgets the last fix; any exception here is printed and
     * ignored.
     */
    private void endNaviMapLoc() {
        try {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
            mAMapLocationClient = null;
            mCurAMapLocation = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compass gauge: updateDirection shows altitude, updateDir shows the heading label.
     */
    private EnoughMeterRenderCir CurrentMeter;//地图方向
    /**
     * GPS speed gauge; buildView sets its range to 0–220 km/h.
     */
    private EnoughMeterRenderPMCir CurrentPMMeter;//地图速度
    /**
     * Rpm gauge; buildView sets its range to 0–7000 and updateUI animates it.
     */
    private EnoughMeterRenderRPMCir CurrentRPMMeter;
    private MyTextView car_Type;
    private byte[] mBuffer = new byte[512];
    /**
     * Minimum AudioRecord buffer for 44100 Hz mono 16-bit, computed in onCreate.
     */
    private int mAudioBufferSize;
    private final int ShowDiag = 2;
    private int SAMPLING_RATE = 44100;
    private int AUDIO_RECORD_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private int AUDIO_RECORD_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Needle animator; updateUI replaces it with a new one for every changed value.
     */
    private ValueAnimator mCurrentInterpolator;
    /**
     * Last target rpm; updateUI ignores a value equal to it.
     */
    private int mCurrentValue;
    /**
     * Value drawn in the latest animation frame; each new animation starts from it so the needle
     * never jumps.
     */
    private float mCurrentDirection;
    private float mCurrentTargetDirection;
    private ImageView mBtnStop;
    private SeekBar mSeekbarGear;
    private TextView mGearData;
    /**
     * Gear, pitch and the rpm limits below are static, so they outlive the activity and are shared
     * by all instances; buildView reloads each from settings.
     */
    public static int mGear;
    private SeekBar mSeekbarPitch;
    private TextView mPitchData;
    /**
     * Boxed; buildView fills it from settings before anything reads it.
     */
    public static Float mPitch;
    private SeekBar mSeekbarRPM;
    private TextView mRPMData;
    /**
     * Full-scale rpm that fillItemDatas divides by; its listener never stores 0.
     */
    public static int mRPM;

    private SeekBar mSeekbarShanRPM;
    private TextView mRPMShanData;
    /**
     * Fan threshold and fan maximum, both passed to the two air-conditioner views.
     */
    public static int mRPMShan;
    private SeekBar mSeekbarShanRPM_MAX;
    private TextView mRPMShanData_MAX;
    public static int mRPMShan_MAX;


    private AirConditionerView leftAirConditionerView;
    private AirRightConditionerView RightAirConditionerView;
    private ImageView whiteCar;
    /**
     * Flipped by both the settings button and the close-settings button.
     */
    private boolean isShowSetting = false;

    private AMapLocationClient mAMapLocationClient;
    //当前的地理位置信息
    public AMapLocation mCurAMapLocation;
    private OLMgrUser mMgrUser;
    private final int Type_Auto = 1;
    /**
     * Fast-BLE watchdog retry count, 0 to 5; reset to 0 when a reply completes or the watchdog is
     * cancelled.
     */
    private int timerSecond = 0;
    /**
     * One timer serves both watchdogs, startWatchdog and startMethodNoAuto; each arming cancels
     * the timer before it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Quiet-period timer for the first fast-BLE phase.
     */
    private Timer FirstTimer;
    private TimerTask FirstTimerTask;
    /**
     * First rpm parsed from the current reply; backStringIndex counts rpm matches in that reply,
     * backNoDataIndex counts consecutive NO DATA replies.
     */
    private int backValue = 0;
    private int backStringIndex = 0;
    private int backNoDataIndex = 0;

    private final int Type_NoAuto = 2;
    /**
     * Wait in ms before each fast-BLE request; grows by 50 after every three consecutive NO DATA
     * replies and never shrinks.
     */
    private int delayTime = 0;
    /**
     * Session start in ms since the epoch; gives the report's start time and total time.
     */
    private long mlPreWriteTc = 0;

    /**
     * Average ms per request: elapsed time divided by writeNumber.
     */
    private long mSpanTc = 0;

    /**
     * Starts at 1; sendOBDCommand raises it before each write, and the non-fast parser raises it
     * per parsed rpm.
     */
    private int writeNumber = 1;

    /**
     * Log text gathered, written to the log, then reset to empty.
     */
    private String LogContent = "";
    /**
     * Reassembly buffer for reply chunks; emptied after each complete reply.
     */
    private String callbackContent = "";
    /**
     * Millisecond timestamp format for log lines and report times.
     */
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");


    /**
     * The launch values must be read before buildView uses car_icon, car_name and mEngineSound,
     * and initData starts the parsing thread before buildView installs listeners that post to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        // A window feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vmactvity_engine_sound);
        // A fresh start reads the intent, with a stock car drawable when "car_icon" is missing; a
        // recreated activity reads what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mEngineSound = intent.getStringExtra("engineSound");
            car_name = intent.getStringExtra("car_name");
            car_icon = intent.getIntExtra("car_icon", R.drawable.car_aodir8);
        } else {
            mEngineSound = savedInstanceState.getString("engineSound");
            car_name = savedInstanceState.getString("car_name");
            car_icon = savedInstanceState.getInt("car_icon");
        }

        //get buffer size
        mAudioBufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, AUDIO_RECORD_CHANNEL_CONFIG, AUDIO_RECORD_FORMAT);

        mvisualizerManager = new NierVisualizerManager();

        initData();

        // Must be true before any rpm arrives, or updateUI returns without drawing.
        isPlay = true;
        mvisualizerManager.resume();

        // Adds the keep-screen-on flag again when the setting asks for it; onDestroy clears it.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        buildView();
        // Location starts after buildView because the listener writes to the gauges.
        beginNaviMapLoc();


    }

    /**
     * Starts a thread with its own Looper and a handler that parses adapter replies; both
     * listeners post there, so the reply buffer and counters are touched by one thread.
     * Looper.loop blocks until onDestroy quits the looper.
     */
    private void initData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A thread needs a prepared Looper before a Handler can be created on it.
                Looper.prepare();

                // If the activity has already ended, the thread exits without creating a handler
                // or looping.
                if (isDestroy) {
                    return;
                }

                mHandlerThread = new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // Fast-BLE replies: chunks are appended until the buffer ends with the
                            // '>' prompt, then the watchdog is stopped, NO DATA and rpm are
                            // handled, and the next request is sent, after delayTime when that is
                            // above 0.
                            case UPDATE_UI:
                                String content = msg.getData().getString("content");
                                LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 界面 dev=>app" + content + "\r\n";
                                ActionLog.recordEngineSoundLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                                LogContent = "";
                                callbackContent = callbackContent + content;
                                // After an exit, the watchdog is stopped and the chunk dropped
                                // with no further read.
                                if (isDestroy) {
                                    timerSecond = 0;
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                        timerTask.cancel();
                                        timerTask = null;
                                    }
                                    return;
                                }
                                // A reply is complete only when its first '>' is the last
                                // character. Example: "41 0C 1A F8 \r\r>" is complete; text after
                                // the '>' sends it to the branch below.
                                if (callbackContent.indexOf(">") != -1 && callbackContent.indexOf(">") == callbackContent.length() - 1) {
                                    LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 得到>结束符，" + callbackContent + "\r\n";
                                    //代表结束
                                    timerSecond = 0;
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                        timerTask.cancel();
                                        timerTask = null;
                                    }

                                    //NO DATA
                                    if (callbackContent.indexOf("NO") != -1 && callbackContent.indexOf("DATA") != -1) {
                                        backStringIndex = 0;
                                        backNoDataIndex++;
                                        if (backNoDataIndex >= 3) {
                                            delayTime = delayTime + 50;
                                            backNoDataIndex = 0;
                                        }
                                        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "进入NODATA本次延时时间为：" + delayTime + "\r\n";
                                        ActionLog.recordEngineSoundLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                                        LogContent = "";
                                        // Ends the session: stop flags, report the timing, detach
                                        // the read listener, hand the device back, then finish.
                                        if (delayTime > 200) {
                                            isPlay = false;
                                            isDestroy = true;
                                            LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "获取NoData 次数过多，超出200毫秒，退出声浪" + "\r\n";
                                            ActionLog.recordEngineSoundLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                                            LogContent = "";
                                            // The adapter's write log is attached to the error
                                            // report.
                                            String logFile = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                                            //注册一个事件 传入延迟时间 待机次数 开始时间 结束时间
                                            EnoughClickItem item = new EnoughClickItem();
                                            item.setErrorMsg("NODATA 延迟超出200退出:" + logFile);
                                            item.setSpandTime(mSpanTc);
                                            item.setStart_time(format0.format(mlPreWriteTc));
                                            item.setEnd_time(format0.format(new Date().getTime()));
                                            item.setPid_num(writeNumber);
                                            item.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);
                                            // The event name tells fast-BLE sessions from the
                                            // other mode.
                                            if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_exception", item);
                                            } else {
                                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_exception_auto", item);
                                            }
                                            // Detaching the listener keeps further chunks from
                                            // reaching this handler.
                                            if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                                                OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                                            }
                                            // Fast-BLE restarts the adapter's automatic sending
                                            // that buildView turned off; the other mode ends its
                                            // PID watch.
                                            if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                                                OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
                                            } else {
                                                mMgrUser.DevicePidWatchEnd();
                                            }
                                            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                                                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                                            }
                                            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                                                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                                            }
                                            finish();
                                        }
                                    } else {
                                        backNoDataIndex = 0;
                                    }

                                    // Spaces are removed, then the four hex digits after "410C"
                                    // are read and divided by 4, the OBD-II scaling for PID 0C.
                                    // Example: "41 0C 1A F8" gives 0x1AF8 = 6904, so 1726 rpm. A
                                    // parse error is logged and the reply gives no value.
                                    if (callbackContent.indexOf("41") != -1 && callbackContent.indexOf("0C") != -1) {
                                        String noSpace = callbackContent.replaceAll(" ", "");
                                        try {
                                            int index = noSpace.indexOf("410C");
                                            String value = noSpace.substring(index + 4, index + 8);
                                            int num = Integer.parseInt(value, 16);

                                            LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "转速：" + num / 4 + "\r\n";
                                            // Only the first rpm found in a reply is kept, and
                                            // backStringIndex above 0 marks that one was found.
                                            backStringIndex++;
                                            if (backStringIndex < 2) {
                                                backValue = num / 4;
                                            }
                                        } catch (Exception ex) {
                                            Log.e("Ble", ex.getMessage());
                                        }
                                    }

                                    callbackContent = "";
                                    // Posts to the main thread only when the reply held an rpm; NO
                                    // DATA replies post nothing.
                                    if (backStringIndex >= 1) {
                                        Message backMessage = new Message();
                                        backMessage.what = UPDATE_UI;
                                        Bundle backBundle = new Bundle();
                                        backBundle.putInt("backValue", backValue);
                                        backMessage.setData(backBundle);
                                        mHandler.sendMessage(backMessage);
                                    }
                                    // Per-reply state is reset before the next request goes out.
                                    backValue = 0;
                                    backStringIndex = 0;
                                    // Example: 6000 ms after 30 requests gives an average of 200
                                    // ms.
                                    mSpanTc = (System.currentTimeMillis() - mlPreWriteTc) / writeNumber;
                                    LogContent = LogContent + "--------------------------第" + (writeNumber + 1) + "次------------------------------" + "\r\n";
                                    LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "延迟时间为：" + delayTime + "，平均耗时：" + mSpanTc + "\r\n";
                                    ActionLog.recordEngineSoundLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                                    LogContent = "";
                                    // A backoff wait runs on a new thread so this looper keeps
                                    // taking chunks; with no backoff the next request goes out at
                                    // once.
                                    if (delayTime > 0) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(delayTime);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                sendOBDCommand();
                                            }
                                        }).start();
                                    } else {
                                        sendOBDCommand();
                                    }
                                } else if (callbackContent.indexOf(">") != -1 && callbackContent.indexOf(">") != callbackContent.length() - 1) {
                                    LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 得到结束符,结束符不在最后" + callbackContent + "\r\n";
                                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                                    // '>' arrived with more text after it. Everything up to and
                                    // including the prompt is dropped; the trailing text stays as
                                    // the start of the next reply. The watchdog is then re-armed.
                                    callbackContent = callbackContent.substring(callbackContent.indexOf(">") + 1, callbackContent.length());
                                    //看门狗
                                    startWatchdog();
                                }
                                // After every chunk, complete or not, the Bluetooth manager is
                                // asked to read again.
                                OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                                break;
                            // Non-fast replies: any chunk resets the 3 s watchdog, and a buffer
                            // holding '>' anywhere is parsed, without the last-character check
                            // above. No request is sent from here; the watchdog is re-armed at the
                            // end.
                            case Type_NoAuto:
                                String frontContent = msg.getData().getString("content");
                                callbackContent = callbackContent + frontContent;
                                if (isDestroy) {
                                    return;
                                }
                                // Any chunk counts as activity and cancels the pending watchdog
                                // before it is re-armed below.
                                timerSecond = 0;
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                    timerTask.cancel();
                                    timerTask = null;
                                }
                                if (callbackContent.indexOf(">") != -1) {
                                    LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 得到>结束符，" + callbackContent + "\r\n";

                                    if (callbackContent.indexOf("41") != -1 && callbackContent.indexOf("0C") != -1) {
                                        String noSpace = callbackContent.replaceAll(" ", "");
                                        try {
                                            int index = noSpace.indexOf("410C");
                                            String value = noSpace.substring(index + 4, index + 8);
                                            int num = Integer.parseInt(value, 16);

                                            LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 转速" + num / 4 + "\r\n";
                                            backStringIndex++;
                                            if (backStringIndex < 2) {
                                                backValue = num / 4;
                                            }
                                            // Here writeNumber counts parsed rpm replies, as this
                                            // path never calls sendOBDCommand.
                                            writeNumber++;
                                        } catch (Exception ex) {
                                            Log.e("Ble", ex.getMessage());
                                        }
                                    }
                                    // Computed before the NO DATA check so an exit report carries
                                    // the latest average.
                                    mSpanTc = (System.currentTimeMillis() - mlPreWriteTc) / writeNumber;
                                    if (callbackContent.indexOf("NO") != -1 && callbackContent.indexOf("DATA") != -1) {
                                        backStringIndex = 0;
                                        backNoDataIndex++;
                                        if (backNoDataIndex >= 3) {
                                            delayTime = delayTime + 50;
                                            backNoDataIndex = 0;
                                        }
                                        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 进入NODATA本次延时时间为：" + delayTime + "\r\n";
                                        ActionLog.recordEngineSoundLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                                        LogContent = "";
                                        if (delayTime > 200) {
                                            isPlay = false;
                                            isDestroy = true;
                                            LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 获取NoData 次数过多，超出200毫秒，退出声浪" + "\r\n";
                                            ActionLog.recordEngineSoundLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                                            LogContent = "";
                                            String logFile = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                                            //注册一个事件 传入延迟时间 待机次数 开始时间 结束时间
                                            EnoughClickItem item = new EnoughClickItem();
                                            item.setErrorMsg("NODATA 延迟超出200退出:" + logFile);
                                            item.setSpandTime(mSpanTc);
                                            item.setStart_time(format0.format(mlPreWriteTc));
                                            item.setEnd_time(format0.format(new Date().getTime()));
                                            item.setPid_num(writeNumber);
                                            item.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);
                                            // This path always reports the non-fast event name.
                                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_exception_auto", item);
                                            if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                                                OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                                            }
                                            if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                                                OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
                                            } else {
                                                mMgrUser.DevicePidWatchEnd();
                                            }
                                            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                                                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                                            }
                                            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                                                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                                            }
                                            finish();
                                        }
                                    } else {
                                        backNoDataIndex = 0;
                                    }
                                    // Only a buffer that held '>' is cleared; otherwise chunks
                                    // keep accumulating.
                                    backValue = 0;
                                    backStringIndex = 0;
                                    callbackContent = "";
                                }
                                // Re-armed after every chunk, so 3 s with no chunk and no PID
                                // value ends the session.
                                startMethodNoAuto();
                                break;
                        }
                    }
                };

                // Dispatches messages until onDestroy quits this looper.
                Looper.loop();
            }
        }).start();

    }

    /**
     * Writes one rpm request and arms the 500 ms watchdog for its reply; called by the First
     * message, after each complete fast-BLE reply, and through startMethod.
     */
    private void sendOBDCommand() {
        writeNumber++;
        // OBD-II mode 01 PID 0C request ended by a carriage return; matching replies begin "41
        // 0C".
        String strCmd = "010C\r";
        // Only appended here; it is written out with the next log record.
        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + " 界面 app=>dev:" + strCmd + "\r\n";
        OLMgrCtrl.GetCtrl().mMgrBluetooth.write(strCmd.getBytes());
        OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
        // Armed after the write, so each request starts a fresh watchdog cycle.
        startWatchdog();

    }

    /**
     * Main-handler code for starting the fast-BLE loop; distinct from UPDATE_UI and ShowDiag on
     * that handler.
     */
    private final int First = 3;//第一次声浪执行
    /**
     * Hides the status and navigation bars in sticky immersive mode while keeping the layout
     * stable.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            mContentView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    /**
     * Schedules the First message 2000 ms ahead, cancelling any earlier schedule.
     * BTFirstReadListen calls it on every chunk, so First fires only after 2 s with no data from
     * the adapter.
     */
    private void startFirstMethod() {
        if (FirstTimer != null) {
            FirstTimer.cancel();
            FirstTimer = null;
        }

        // Cancelling the Timer above already discards this task, so it is only dropped.
        if (FirstTimerTask != null) {
            FirstTimerTask = null;
        }

        FirstTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = First;
                mHandler.sendMessage(message);
            }
        };

        FirstTimer = new Timer();
        FirstTimer.schedule(FirstTimerTask, 2000);
    }

    /**
     * Back press ends the session: the flags stop playback and parsing, pending watchdog tasks see
     * isDestroy and return, the timing report is sent, and the Bluetooth and setting state is
     * handed back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isPlay = false;
        isDestroy = true;

        // Report: start and end times, request count, total ms and average ms per request.
        EnoughClickItem item = new EnoughClickItem();
        item.setErrorMsg("点击返回按钮退出");
        item.setSpandTime(mSpanTc);
        item.setStart_time(format0.format(mlPreWriteTc));
        item.setEnd_time(format0.format(new Date().getTime()));
        item.setPid_num(writeNumber);
        item.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);

        if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_recive_pid", item);
        } else {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_recive_pid_auto", item);
        }

        if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
        }

        if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
            OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
        } else {
            mMgrUser.DevicePidWatchEnd();
        }
        if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
            OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
        }
        if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
            OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
        }
        finish();
    }

    /**
     * Sends one request exactly as sendOBDCommand does.
     */
    private void startMethod() {


        sendOBDCommand();
    }

    //看门狗 超时时间调整
    private void startMethodNoAuto() {
        // Cancelling the Timer discards its pending task, so the task is only dropped.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isDestroy) {
                    return;
                }
                isPlay = false;
                isDestroy = true;
                String logFile = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                EnoughClickItem item = new EnoughClickItem();
                item.setStart_time(format0.format(mlPreWriteTc));
                item.setEnd_time(format0.format(new Date().getTime()));
                item.setPid_num(writeNumber);
                item.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);
                item.setErrorMsg("请求无响应退出:" + logFile);
                item.setSpandTime(mSpanTc);
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_exception_auto", item);
                if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                }
                if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
                } else {
                    mMgrUser.DevicePidWatchEnd();
                }
                if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                    OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                }
                if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                    OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                }
                finish();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 3 * 1000);
    }

    //看门狗 超时时间调整
    private void startWatchdog() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isDestroy) {
                    return;
                }
                if (timerSecond < 5) {
                    ++timerSecond;
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                    // Re-arming replaces timer and timerTask from inside the running task.
                    startWatchdog();
                } else {

                    isPlay = false;
                    isDestroy = true;
                    timerSecond = 0;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                    }
                    String logFile = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                    EnoughClickItem item = new EnoughClickItem();
                    item.setStart_time(format0.format(mlPreWriteTc));
                    item.setEnd_time(format0.format(new Date().getTime()));
                    item.setPid_num(writeNumber);
                    item.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);
                    item.setErrorMsg("请求无响应退出:" + logFile);
                    item.setSpandTime(mSpanTc);
                    if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {

                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_exception", item);
                    } else {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_exception_auto", item);
                    }
                    if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
                    } else {
                        mMgrUser.DevicePidWatchEnd();
                    }
                    // Only fast-BLE mode shows the dialog, whose button finishes the activity.
                    if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                        Message message = new Message();
                        message.what = ShowDiag;
                        mHandler.sendMessage(message);
                    }
                }

            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 5 * 100);
    }

    /**
     * Stops the visualizer, location and PID watch, cancels the watchdog, sets both stop flags,
     * quits the parsing looper and asks the player to stop; the player stops and releases its
     * AudioTrack on its own thread once its current write returns. References are cleared last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isPlay = false;
        mvisualizerManager.pause();
        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "  onPause " + "\r\n";
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        endNaviMapLoc();
        mvisualizerManager.release();
        VehicleMgrApp.mApp.popActivity(this);
        // Keeps animation frames from reaching the gauges after teardown.
        mCurrentInterpolator.removeAllUpdateListeners();

        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "  噪音监测页面onDestroy " + "\r\n";
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);

        // Runs whatever the mode, even if an exit path already ended the watch.
        mMgrUser.DevicePidWatchEnd();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        isPlay = false;
        isDestroy = true;
        // Quitting the looper lets the thread started in initData finish.
        if (mHandlerThread != null) {
            mHandlerThread.getLooper().quit();
        }
        if (mPlayerThread != null) {
            // close only clears the running flag; isDestroy, set above, also ends the loop.
            mPlayerThread.close();
        }
        mContentView = null;
        mMgrUser = null;
        mBtnStop = null;
        mCurrentInterpolator = null;
        params = null;
        mSeekbarGear = null;
        mGearData = null;
        mSeekbarPitch = null;
        mPitchData = null;
        mSeekbarRPM = null;
        mRPMData = null;
        mPlayerThread = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the three launch values so onCreate can rebuild after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("engineSound", mEngineSound);
        outState.putString("car_name", car_name);
        outState.putInt("car_icon", car_icon);
    }

    /**
     * Binds views, sets gauge ranges, loads settings into the seek bars, starts the data source
     * for the current mode and starts the sound engine on a worker thread. Each listener is
     * attached before setProgress, so a setProgress that changes the position also runs the
     * listener and writes the setting back.
     */
    public void buildView() {
        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        whiteCar = (ImageView) findViewById(R.id.whiteCar);
        svWave = (SurfaceView) findViewById(R.id.sv_wave);
        whiteCar.setImageDrawable(getResources().getDrawable(car_icon));
        mContentView = findViewById(R.id.fullscreen_content);
        en_setting = (RelativeLayout) findViewById(R.id.en_setting);

        btn_setting = (ImageView) findViewById(R.id.btn_setting);
        // Both this button and the close button flip the same flag.
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowSetting = !isShowSetting;
                if (isShowSetting) {
                    en_setting.setVisibility(View.VISIBLE);
                } else {
                    en_setting.setVisibility(View.GONE);
                }

            }
        });

        btn_closeSetting = (ImageView) findViewById(R.id.btn_closeSetting);
        btn_closeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowSetting = !isShowSetting;
                if (isShowSetting) {
                    en_setting.setVisibility(View.VISIBLE);
                } else {
                    en_setting.setVisibility(View.GONE);
                }

            }
        });

        btn_style_change = (ImageView) findViewById(R.id.btn_style_change);
        btn_style_change.bringToFront();
        btn_style_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStyle();
            }
        });

        leftAirConditionerView = (AirConditionerView) findViewById(R.id.leftAir);
        RightAirConditionerView = (AirRightConditionerView) findViewById(R.id.RightAir);

        // Rpm gauge spans 0 to 7000.
        CurrentRPMMeter = (EnoughMeterRenderRPMCir) findViewById(R.id.me_rpm);
        CurrentRPMMeter.setBackGroundImage(R.drawable.enough_bg_rpm);
        CurrentRPMMeter.setPointColor(getResources().getColor(R.color.rpmPoint));
        CurrentRPMMeter.setUntil("x1000 r/min");
        CurrentRPMMeter.setData(0, 7000, 1.8f);

        // Speed gauge spans 0 to 220 km/h.
        CurrentPMMeter = (EnoughMeterRenderPMCir) findViewById(R.id.me_pm);
        CurrentPMMeter.setBackGroundImage(R.drawable.enough_speed);
        CurrentPMMeter.setPointColor(getResources().getColor(R.color.speedPoint));
        CurrentPMMeter.setUntil("GPS km/h");
        CurrentPMMeter.setData(0, 220, 2.7f);

        CurrentMeter = (EnoughMeterRenderCir) findViewById(R.id.meter);
        CurrentMeter.setBackGroundImage(R.drawable.enough_gps_bg);


        // An idle animator so updateUI and onDestroy have one to call before the first value.
        mCurrentInterpolator = new ValueAnimator();

        mCurrentDirection = 0;
        mCurrentTargetDirection = 0;

        mBtnStop = (ImageView) findViewById(R.id.btn_exit);
        car_Type = (MyTextView) findViewById(R.id.car_Type);
        car_Type.setText(car_name);
        // Close button: same shutdown as onBackPressed, with the watchdog cancelled first.
        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                isPlay = false;
                isDestroy = true;
                timerSecond = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    timerTask.cancel();
                    timerTask = null;
                }
                if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                }
                EnoughClickItem item = new EnoughClickItem();
                item.setStart_time(format0.format(mlPreWriteTc));
                item.setEnd_time(format0.format(new Date().getTime()));
                item.setPid_num(writeNumber);
                item.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);
                item.setErrorMsg("点击关闭按钮退出");
                item.setSpandTime(mSpanTc);
                if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_recive_pid", item);
                } else {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("engine_sound", "sound_recive_pid_auto", item);
                }

                if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
                } else {
                    mMgrUser.DevicePidWatchEnd();
                }
                if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                    OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                }
                if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                    OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                }
                finish();
            }
        });


        // Sets gear data and gear seek bar
        mGear = OLMgrCtrl.GetCtrl().SettingGetGear(this);
        mSeekbarGear = (SeekBar) findViewById(R.id.seekbar_gear);
        mGearData = (TextView) findViewById(R.id.gear);

        // Gear runs 0 to 6.
        mSeekbarGear.setMax(6);
        mSeekbarGear.setOnSeekBarChangeListener(new gearLintener());
        mSeekbarGear.setProgress(mGear);

        // Sets pitch data and pitch seek bar
        mPitch = OLMgrCtrl.GetCtrl().SettingGetPitch(this);
        mSeekbarPitch = (SeekBar) findViewById(R.id.seekbar_pitch);
        mPitchData = (TextView) findViewById(R.id.pitch);

        // Positions 0–20 map to pitch 0.1–2.0, and the stored pitch times 10 gives the position,
        // e.g. 1.5 gives 15.
        mSeekbarPitch.setMax(20);
        mSeekbarPitch.setOnSeekBarChangeListener(new PitchListener());
        mSeekbarPitch.setProgress((int) (mPitch * 10));

        // Sets rmp data and rmp seek bar
        mRPM = OLMgrCtrl.GetCtrl().SettingGetMaxRPM(this);
        mSeekbarRPM = (SeekBar) findViewById(R.id.seekbar_rpm);
        mRPMData = (TextView) findViewById(R.id.maxrpm);

        // Full-scale rpm runs 0 to 8000.
        mSeekbarRPM.setMax(8000);
        mSeekbarRPM.setOnSeekBarChangeListener(new rpmListener());
        mSeekbarRPM.setProgress(mRPM);

        // 闪灯转速
        mSeekbarShanRPM = (SeekBar) findViewById(R.id.seekbar_Shan_rpm);
        mRPMShanData = (TextView) findViewById(R.id.maxShanrpm);
        mRPMShan = OLMgrCtrl.GetCtrl().SettingGetMaxShanRPM(this);
        // 最大闪灯转速

        mSeekbarShanRPM_MAX = (SeekBar) findViewById(R.id.seekbar_Shan_rpm_max);
        mRPMShanData_MAX = (TextView) findViewById(R.id.maxShanrpm_max);
        mRPMShan_MAX = OLMgrCtrl.GetCtrl().SettingGetMaxShanRPM_MAX(this);

        mSeekbarShanRPM_MAX.setMax(8000);
        mSeekbarShanRPM_MAX.setOnSeekBarChangeListener(new rpmShanListenerMAX());
        mSeekbarShanRPM_MAX.setProgress(mRPMShan_MAX);

        mSeekbarShanRPM.setMax(8000);
        mSeekbarShanRPM.setOnSeekBarChangeListener(new rpmShanListener());
        mSeekbarShanRPM.setProgress(mRPMShan);

        //设置 风扇最大值 合理值
        leftAirConditionerView.setMaxRotating(mRPMShan_MAX);
        RightAirConditionerView.setMaxRotating(mRPMShan_MAX);


        mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;

        // Non-fast mode watches PID 12, which is 0x0C, engine rpm; values arrive through
        // OnPidValueUpdate and raw chunks go to mBTNoAutoReadListen. No quiet wait here, so the
        // progress view hides at once.
        if (!OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {

            mMgrUser.DevicePidWatchBegin(this, new int[]{12});
            mlPreWriteTc = System.currentTimeMillis();
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = mBTNoAutoReadListen;
            mSearchingProgress.setVisibility(View.GONE);
        } else {
            // Fast-BLE mode watches no PIDs, turns off device file sync and device GPS for the
            // session, stops the adapter's auto-send, and waits for its output to go quiet before
            // the first request.
            mMgrUser.DevicePidWatchBegin(this, new int[]{});
            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(false);
            }
            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(false);
            }
            LogContent = LogContent + "声浪开始 time:" + format0.format(new Date().getTime()) + "=======开始============" + "\r\n";
            Log.e("Ble", "read back write =======开始============");
            mlPreWriteTc = System.currentTimeMillis();

            OLMgrCtrl.GetCtrl().mMgrBluetooth.closeAutoSendData();
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = mBTFirstReadListen;
            startFirstMethod();
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5f);
        paint.setColor(Color.parseColor("#e3f2ff"));

        updateUI(0);
        // Api.start runs off the UI thread; afterwards, even if CarNotFound was thrown and
        // printed, the UI thread pushes pitch and gear, shows the values and starts the player
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Api.start(VMActvityEngineSound.this, mEngineSound, 44100);
                } catch (CarNotFound carNotFound) {
                    carNotFound.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pitch and gear are copied only when the engine reports it has started.
                        if (params != null && Api.isStart) {
                            params.pitch = mPitch;
                            params.gear = mGear;
                        }
                        mRPMData.setText("" + mRPM);
                        mPitchData.setText("" + mPitch);
                        isPlay = true;
                        Api.update_params(params, 0.3f);
                        jetPlayStream();
                    }
                });

            }
        }).start();

    }

    @Override
    public void OnPidValueUpdate(int pid, int value) {
        if (!OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
            String pidString = value + "";
            timerSecond = 0;
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerTask.cancel();
                timerTask = null;
            }
            startMethodNoAuto();
            fillItemDatas(value);
            updateUI(value);
        }

    }

    /**
     * Scales rpm by the chosen full-scale rpm: 1726 with mRPM 7000 gives about 0.247, and values
     * above mRPM give more than 1. Returns once onDestroy has cleared params.
     */
    private void fillItemDatas(int exhaust) {
        if (params == null) {
            return;
        }
        params.rpm = exhaust / (mRPM * 1.0f);
        Api.update_params(params, 0.2f);
    }

    /**
     * Position 0 becomes 0.1, any other becomes position/10, e.g. 15 gives 1.5; the value is
     * shown, saved and pushed to the engine.
     */
    public class PitchListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
            if (pProgress == 0) {
                mPitch = 0.1f;
            } else {
                mPitch = pProgress / 10.0f;
            }
            mPitchData.setText("" + mPitch);
            OLMgrCtrl.GetCtrl().SettingSetPitch(mPitch, VMActvityEngineSound.this);
            params.pitch = mPitch;
            Api.update_params(params, 0.2f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar pSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar pSeekBar) {

        }
    }

    /**
     * Gear is shown, saved and pushed to the engine at once.
     */
    public class gearLintener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
            mGear = pProgress;
            mGearData.setText("" + pProgress);
            OLMgrCtrl.GetCtrl().SettingSetGear(pProgress, VMActvityEngineSound.this);
            params.gear = pProgress;
            Api.update_params(params, 0.2f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar pSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar pSeekBar) {

        }
    }

    /**
     * Stores at least 1 while the label shows the raw position; the engine gets the new limit
     * through fillItemDatas on the next rpm.
     */
    public class rpmListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {

            if (pProgress == 0) {
                mRPM = 1;
            } else {
                mRPM = pProgress;
            }

            mRPMData.setText("" + pProgress);

            OLMgrCtrl.GetCtrl().SettingSetMaxRPM(mRPM, VMActvityEngineSound.this);
        }

        @Override
        public void onStartTrackingTouch(SeekBar pSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar pSeekBar) {

        }
    }

    /**
     * The field is kept at 1 or more, while the setting and both fans receive the raw position, 0
     * included.
     */
    public class rpmShanListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == 0) {
                mRPMShan = 1;
            } else {
                mRPMShan = progress;
            }


            mRPMShanData.setText("" + progress);

            OLMgrCtrl.GetCtrl().SettingSetMaxShanRPM(progress, VMActvityEngineSound.this);


            leftAirConditionerView.setShanRotating(progress);
            RightAirConditionerView.setShanRotating(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Same clamp as the threshold: the field is at least 1, while the setting and fans get the raw
     * position.
     */
    public class rpmShanListenerMAX implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (progress == 0) {
                mRPMShan_MAX = 1;
            } else {
                mRPMShan_MAX = progress;
            }

            mRPMShanData_MAX.setText("" + progress);

            OLMgrCtrl.GetCtrl().SettingSetMaxShanRPM_MAX(progress, VMActvityEngineSound.this);

            leftAirConditionerView.setMaxRotating(progress);
            RightAirConditionerView.setMaxRotating(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Animates the needle and fan views to a new rpm over 50 ms, linearly. Returns while isPlay is
     * false or the value is unchanged. A running animation is stopped and the new one starts from
     * mCurrentDirection, the last drawn value; e.g. at 800 with 1726 arriving, frames run from 800
     * to 1726.
     */
    private void updateUI(int backValue) {
        if (!isPlay) {
            return;
        }
        if (mCurrentValue == backValue) {
            return;
        }

        mCurrentValue = backValue;
        mCurrentTargetDirection = backValue;

        // Listeners go before cancel so the old animation stops touching the views and
        // mCurrentDirection.
        if (mCurrentInterpolator.isStarted()) {
            mCurrentInterpolator.removeAllUpdateListeners();
            mCurrentInterpolator.cancel();
        }

        mCurrentInterpolator = ValueAnimator.ofFloat(mCurrentDirection, mCurrentTargetDirection);
        mCurrentInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentDirection = (Float) animation.getAnimatedValue();
                CurrentRPMMeter.updateDirection(mCurrentDirection);
                leftAirConditionerView.setTemperature(mCurrentDirection);
                RightAirConditionerView.setTemperature(mCurrentDirection);
            }
        });

        mCurrentInterpolator.setInterpolator(new LinearInterpolator());
        mCurrentInterpolator.setDuration(50);
        mCurrentInterpolator.start();

    }

    /**
     * Pre-increment: the first tap moves from index 6 to 7.
     */
    private void changeStyle() {
        useStyle(++mCurrentStyleIndex);
    }

    /**
     * Builds a new converter factory each call and starts the visualizer on svWave with renderer
     * pIndex % 8, e.g. 9 picks 1; the renderer array must hold at least eight entries.
     */
    private void useStyle(int pIndex) {
        AudioDataConverterFactory audioDataConverterFactory = new AudioDataConverterFactory();
        mvisualizerManager.start(svWave, audioDataConverterFactory.getMRenderers()[pIndex % 8]);

    }

    /**
     * Starts a new player thread and replaces the static reference.
     */
    private void jetPlayStream() {
        mPlayerThread = new MyPlayerThread();
        mPlayerThread.start();
    }

    /**
     * Streams the engine's output as mono float PCM at 44100 Hz to an AudioTrack sized to its
     * minimum buffer and tied to the visualizer by session id. Each pass fetches 1024 samples and
     * writes them blocking, which paces the loop to playback at 1024 / 44100 ≈ 23 ms a block. It
     * stops when get_sample returns -1, close is called or isDestroy is set, then stops and
     * releases the track.
     */
    public class MyPlayerThread extends Thread {
        /**
         * Set true at the start of run; close clears it.
         */
        public boolean running = false;

        public void close() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            int mMinBufferSize = AudioTrack.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_FLOAT);
            AudioTrack mAudioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                            .setSampleRate(44100)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                    .setBufferSizeInBytes(mMinBufferSize)
                    .build();
            // The visualizer is bound to the track's session and given a renderer before playback
            // starts.
            mvisualizerManager.init(mAudioTrack.getAudioSessionId());
            useStyle(mCurrentStyleIndex);
            mAudioTrack.play();
            float[] mFix = new float[1024];
            int result = 0;
            while (result != -1 && running && !isDestroy) {
                result = Api.get_sample(mAudioTrack.getChannelCount(), mAudioTrack.getSampleRate(), mFix);
                mAudioTrack.write(mFix, 0, 1024, AudioTrack.WRITE_BLOCKING);
            }
            mAudioTrack.stop();
            mAudioTrack.release();
        }

    }

    /**
     * First fast-BLE phase: incoming text is dropped, and each chunk pushes the start of the
     * request loop 2 s further out.
     */
    public class BTFirstReadListen implements OLMgrBluetooth.ReadListen {
        @Override
        public Boolean isAuto() {
            return null;
        }

        @Override
        public void onReaded(String strContent) {
            // Cancels the pending quiet timer and its task; startFirstMethod then schedules a
            // fresh one.
            if (FirstTimer != null) {
                FirstTimer.cancel();
                FirstTimer = null;
                FirstTimerTask.cancel();
                FirstTimerTask = null;
            }
            startFirstMethod();
        }
    }
}
