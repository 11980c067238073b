package com.telsano.vehiclemgrui.ui_activity.diag;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.RecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.ReportDetail;
import java.text.SimpleDateFormat;

/**
 * The camera2 classes used here exist only from API 21 (Lollipop).
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate {

    /**
     * Holds the previous speed sample. Access goes through static helpers that take the instance,
     * and speed starts at 1, not 0.
     */
    static public class oldData {
        private int speed;
        private float distance;
        private long time;
        private int engine_speed;

        public static float getDistance(oldData oldData) {
            return oldData.distance;
        }

        public static int getSpeed(oldData oldData) {
            return oldData.speed;
        }

        public static long getTime2(oldData oldData) {
            return oldData.time;
        }

        public static void setDistance(oldData oldData, float distance) {
            oldData.distance = distance;
        }

        public static void setSpeed(oldData oldData, int speed) {
            oldData.speed = speed;
        }

        public static void setTime(oldData oldData, long time) {
            oldData.time = time;
        }

        public static int getEngineSpeed(oldData oldData) {
            return oldData.engine_speed;
        }

        public static void setEngineSpeed(oldData oldData, int engine_speed) {
            oldData.engine_speed = engine_speed;
        }

        public oldData() {
            speed = 1;
            distance = 0;
            time = 0;
            engine_speed = 0;
        }
    };
    /**
     * Reader used after the first reply: it reports isAuto as true and hands every reply to the
     * worker handler.
     */
    public class BTReadListen implements OLMgrBluetooth.ReadListen{
        @Override
        public Boolean isAuto() {
            return true;
        }

        @Override
        public void onReaded(String s) {
            Message mMessage = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("content", s);
            mMessage.setData(bundle);
            // Each reply goes to mHandlerThread in a new message with what left at 0, carrying the
            // raw text under the key "content".
            ActivityDiagEvaluation.getHandlerThread(ActivityDiagEvaluation.this).sendMessage(mMessage);
        }
    }

    /**
     * Reader used only for the first reply, to stop the first-read timer and restart the
     * first-read method.
     */
    public class BTFirstReadListen implements OLMgrBluetooth.ReadListen{
        @Override
        public Boolean isAuto() {
            return null;
        }

        @Override
        public void onReaded(String s) {
            // The first reply cancels the first-read timer and its task before the first method is
            // started again. The task is assumed non-null whenever the timer is.
            if (null != ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this)) {
                ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimer(ActivityDiagEvaluation.this, null);
                ActivityDiagEvaluation.getFirstTimerTask(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimerTask(ActivityDiagEvaluation.this, null);
            }
            ActivityDiagEvaluation.startFirstMethodFor(ActivityDiagEvaluation.this);
        }
    }

    protected FrameLayout mSearchingProgress;
    private Boolean isShowrecording_switch = true;
    BTReadListen mBTReadListen = new BTReadListen();
    BTFirstReadListen mBTFirstReadListen = new BTFirstReadListen();
    private Boolean isDestroy = false;
    private Boolean isPlay = false;
    private NaviMapLocationListener mNaviMapLocationListener = new NaviMapLocationListener();

    private boolean isShowSetting = false;
    /**
     * Comma-separated name:value pairs whose names match the boolean fields below.
     */
    private String SettingString = "showMap:true,frontCarme:true,brackCarme:true,video:true,Expand:false,test:false,engine_speed:true,cb_throttle:true,cb_endType1:true,cb_endType2:false,cb_endType3:false";
    private boolean frontCarme  =  true ;
    private boolean brackCarme  = true;
    private boolean video  = true  ;
    private boolean Expand  = false ;
    private boolean isNeedOpenFront = false;
    private boolean test  = false  ;
    private boolean engine_speed  = true    ;
    private boolean cb_throttle  = true    ;
    private boolean cb_endType1  = true     ;
    private boolean cb_endType2  = false        ;
    private boolean cb_endType3  = false       ;
    private boolean showMap = false;

    private int SpecifySpeed1 = 100;
    private int SpecifySpeed2 = 100;



    private Boolean bg = false;
    public float engine_speed_val = 0;
    public float throttle_position_val = 0;
    private boolean isCanDoubleCarme = true;

    private RecyclerView mRecView = null;
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();

    private Boolean  isInit = true;

    private CameraDevice.StateCallback mStateCallback_back = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            ActivityDiagEvaluation.setCameraDeviceBack(ActivityDiagEvaluation.this, cameraDevice);
            ActivityDiagEvaluation.startPreview(ActivityDiagEvaluation.this, true);
            // The open/close lock is released only after the device is stored and the preview
            // started, so code waiting on the lock sees a usable device.
            ActivityDiagEvaluation.getCameraOpenCloseLockBack(ActivityDiagEvaluation.this).release();
            // The transform needs the texture's current size and is skipped when there is no back
            // texture.
            if (null != ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this)) {
                ActivityDiagEvaluation.configureTransform(ActivityDiagEvaluation.this, true,
                        ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getWidth(),
                        ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getHeight(),
                        ActivityDiagEvaluation.getPreviewSizeBack(ActivityDiagEvaluation.this));
            }
            ActivityDiagEvaluation.setBrackCarme(ActivityDiagEvaluation.this, true);
            setSetting();

        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Releases the lock before closing, so a thread waiting to open or close is not left
            // blocked by a device that has gone away.
            ActivityDiagEvaluation.getCameraOpenCloseLockBack(ActivityDiagEvaluation.this).release();
            cameraDevice.close();
            ActivityDiagEvaluation.setCameraDeviceBack(ActivityDiagEvaluation.this, null);
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            new StringBuilder().append("error").append(i);
            // After any camera error, dual-camera use is marked unavailable and the toast tells
            // the user that two cameras cannot be open at the same time.
            ActivityDiagEvaluation.setIsCanDoubleCarme(ActivityDiagEvaluation.this, false);
            ActivityDiagEvaluation.stopBackgroundThread(ActivityDiagEvaluation.this);
            ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.GONE);
            ActivityDiagEvaluation.getIvBrackCarme(ActivityDiagEvaluation.this).setImageDrawable(getResources().getDrawable(R.drawable.camera_brack_close));
            StaticTools.ShowToast("不支持同时打开两个摄像头", 1);
            try {
                ActivityDiagEvaluation.getCameraOpenCloseLockBack(ActivityDiagEvaluation.this).acquire();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            ActivityDiagEvaluation.setBrackCarme(ActivityDiagEvaluation.this, false);
            setSetting();
        }

        @Override
        public void onClosed(CameraDevice cameraDevice) {
            super.onClosed(cameraDevice);
            ActivityDiagEvaluation.setCameraDeviceBack(ActivityDiagEvaluation.this, null);
            // Closing the back camera is the step that lets the front camera open when
            // isNeedOpenFront is set. The flag is cleared first so a later close does not reopen
            // the front camera again.
            if (ActivityDiagEvaluation.getIsNeedOpenFront(ActivityDiagEvaluation.this)) {
                ActivityDiagEvaluation.setIsNeedOpenFront(ActivityDiagEvaluation.this, false);
                // Setting isInit here makes the front camera's onOpened chain the back camera open
                // again, so the two devices open one after the other rather than together.
                ActivityDiagEvaluation.setIsInit(ActivityDiagEvaluation.this, true);
                ActivityDiagEvaluation.startFontBackgroundThread(ActivityDiagEvaluation.this);
                ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                if (ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).isAvailable()) {
                    ActivityDiagEvaluation.openCamera(ActivityDiagEvaluation.this, false,
                            ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).getWidth(),
                            ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).getHeight());
                } else {
                    ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this)
                            .setSurfaceTextureListener(ActivityDiagEvaluation.getFrontTextureListener(ActivityDiagEvaluation.this));
                }
                ActivityDiagEvaluation.getIvFrontCarme(ActivityDiagEvaluation.this).setImageDrawable(getResources().getDrawable(R.drawable.camera_front_open));
            }
        }
    };

    private CameraDevice.StateCallback mStateCallback_front = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            ActivityDiagEvaluation.setCameraDeviceFront(ActivityDiagEvaluation.this, cameraDevice);
            ActivityDiagEvaluation.startPreview(ActivityDiagEvaluation.this, false);
            ActivityDiagEvaluation.getCameraOpenCloseLockFront(ActivityDiagEvaluation.this).release();
            if (null != ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this)) {
                ActivityDiagEvaluation.configureTransform(ActivityDiagEvaluation.this, false,
                        ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).getWidth(),
                        ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).getHeight(),
                        ActivityDiagEvaluation.getPreviewSizeFront(ActivityDiagEvaluation.this));
            }
            ActivityDiagEvaluation.setFrontCarme(ActivityDiagEvaluation.this, true);
            setSetting();
            // Runs only on the first front open after isInit is set, and only while brackCarme is
            // true. isInit is cleared before the back camera is opened so this chain runs once.
            if ((ActivityDiagEvaluation.getIsInit(ActivityDiagEvaluation.this))) {
                if (ActivityDiagEvaluation.getBrackCarme(ActivityDiagEvaluation.this)) {
                    ActivityDiagEvaluation.setIsInit(ActivityDiagEvaluation.this, false);
                    ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    ActivityDiagEvaluation.startBackgroundThread(ActivityDiagEvaluation.this);
                    // If the surface already exists the camera opens now. Otherwise the texture
                    // listener opens it once the surface becomes available.
                    if (ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).isAvailable()) {
                        ActivityDiagEvaluation.openCamera(ActivityDiagEvaluation.this, true,
                                ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getWidth(),
                                ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getHeight());
                    } else {
                        ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this)
                                .setSurfaceTextureListener(ActivityDiagEvaluation.getBackTextureListener(ActivityDiagEvaluation.this));
                    }
                    ActivityDiagEvaluation.getIvBrackCarme(ActivityDiagEvaluation.this).setImageDrawable(getResources().getDrawable(R.drawable.camera_brack_open));
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            ActivityDiagEvaluation.getCameraOpenCloseLockFront(ActivityDiagEvaluation.this).release();
            cameraDevice.close();
            ActivityDiagEvaluation.setCameraDeviceFront(ActivityDiagEvaluation.this, null);
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            ActivityDiagEvaluation.setIsCanDoubleCarme(ActivityDiagEvaluation.this, false);
            ActivityDiagEvaluation.stopFrontBackgroundThread(ActivityDiagEvaluation.this);

            ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.GONE);
            // The front flag is cleared and saved through setSetting, so the stored settings show
            // the front camera as off.
            ActivityDiagEvaluation.setFrontCarme(ActivityDiagEvaluation.this, false);
            ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
            StaticTools.ShowToast("不支持同时打开两个摄像头", 1);

            ActivityDiagEvaluation.getIvFrontCarme(ActivityDiagEvaluation.this).setImageDrawable(getResources().getDrawable(R.drawable.camera_front_close));
            setSetting();
        }

        @Override
        public void onClosed(CameraDevice cameraDevice) {
            super.onClosed(cameraDevice);
            ActivityDiagEvaluation.setCameraDeviceFront(ActivityDiagEvaluation.this, null);
        }
    };

    private int timerSecond=0;
    private int backStringIndex = 0;
    private int backNoDataIndex = 0;
    private int delayTime = 0;
    private long mlPreWriteTc = 0;
    private int writeNumber = 1;
    private long mSpanTc = 0;


    private String LogContent = "";
    private String callbackContent = "";
    /**
     * Milliseconds are separated by a colon, not a dot.
     */
    private SimpleDateFormat format0    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private String  LastTimeStr = "010D";
    private int  current_model = 1001;
    private boolean isFirstLog = true;
    private ReportDetail mReportDetail = new ReportDetail(); //点评对象
    private LogModel mLogModel = new LogModel();
    private RecordingObject mRecordingObject = new RecordingObject();
    private oldData mOldData = new oldData();
    private boolean isBeginRecord = false;
    float totalDistance = 0;
    float avgSpeedValue = 0;
    float acc = 0;
    float accG = 0;
    long totalT = 0;
    String throttle = "";

    private int status = 0;

    /**
     * These are used as case labels, so each must stay a compile-time constant with a distinct
     * value.
     */
    private final  int UPDATE_UI = 1;
    private final  int ShowDiag = 2;
    private final  int First = 3;
    private final  int llContainerLyout = 4;
    private final  int GO = 5;
    private final int ADDVIEW = 6;
    private final int STARTTIMER = 10;
    private final int ENDTIMER = 8;
    private final int STARFIRSTTIME = 9;
    private final int  EndEvaluation_type =11;
    private boolean isGo = false;
    /**
     * Bound to the main looper, so Bluetooth and timer threads post here to change views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper() ){
        //处理消息数据，跟新页面
        @Override
        public void handleMessage(final Message msg){
            new StringBuilder().append("updateView").append(msg.what);
            switch(msg.what) {
                case UPDATE_UI:
                    UpdateView();
                    break;
                case ShowDiag:
                    new AlertDialog.Builder(ActivityDiagEvaluation.this)
                            .setIcon(R.drawable.icon)//设置图标
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.TTSWarn))
                            .setPositiveButton(R.string.string_TTSOK, new DialogInterface.OnClickListener() {
                                // Confirming the dialog also closes the activity.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).show();
                    break;
                case First://第一次读取，秒表点评的时候
                {
                    // From here on, replies go to mBTReadListen, which forwards each one to
                    // mHandlerThread. The first-read listener is no longer used.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = mBTReadListen;
                    // Stamps the write time and the old sample's time together, just before the
                    // first speed request is sent.
                    ActivityDiagEvaluation.setMlPreWriteTc(ActivityDiagEvaluation.this, System.currentTimeMillis());
                    oldData.setTime(ActivityDiagEvaluation.getOldData(ActivityDiagEvaluation.this),System.currentTimeMillis());
                    // OBD-II request for mode 01, PID 0D (vehicle speed), the same string held in
                    // LastTimeStr. The trailing carriage return ends the command.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.write("010D\r".getBytes());
                    ActivityDiagEvaluation.startMethodFor(ActivityDiagEvaluation.this);
                    mSearchingProgress.setVisibility(View.GONE);
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                    // Status 1 marks that the first request has been sent and periodic reading has
                    // started.
                    ActivityDiagEvaluation.setStatus(ActivityDiagEvaluation.this, 1);

                }
                break;
                case llContainerLyout:
                    // Keeps at most five rows. Each message removes only the oldest one, so it is
                    // meant to run before each ADDVIEW.
                    if (ActivityDiagEvaluation.getLlContainer(ActivityDiagEvaluation.this).getChildCount() >= 5) {
                        ActivityDiagEvaluation.getLlContainer(ActivityDiagEvaluation.this).removeViewAt(0);
                    }
                    break;
                case GO:
                    // The go sound plays only once per evaluation, while the icon and hint update
                    // on every GO message.
                    if (!ActivityDiagEvaluation.getIsGo(ActivityDiagEvaluation.this)) {
                        SpeakCtrl.getCtrl().speakWave(R.raw.go_01);
                        ActivityDiagEvaluation.setIsGo(ActivityDiagEvaluation.this, true);
                    }
                    ActivityDiagEvaluation.getIvStart(ActivityDiagEvaluation.this).setImageDrawable(getDrawable(R.drawable.go));
                    ActivityDiagEvaluation.getTipTv(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    break;
                case ADDVIEW:
                    // The sender must put "title" and "time" strings in the message data.
                    String title =  msg.getData().getString("title");
                    String time = msg.getData().getString("time");
                    View view = ActivityDiagEvaluation.obtainTextViewFor(ActivityDiagEvaluation.this, title, time);
                    ActivityDiagEvaluation.getLlContainer(ActivityDiagEvaluation.this).addView(view);
                    break;
                case ENDTIMER://结束计时
                    // Both the timer and its task are cancelled and cleared together. A second
                    // ENDTIMER finds the timer null and does nothing.
                    if(null != ActivityDiagEvaluation.getTimer(ActivityDiagEvaluation.this)){
                        ActivityDiagEvaluation.getTimer(ActivityDiagEvaluation.this).cancel();
                        ActivityDiagEvaluation.setTimer(ActivityDiagEvaluation.this, null);
                        ActivityDiagEvaluation.getTimerTask(ActivityDiagEvaluation.this).cancel();
                        ActivityDiagEvaluation.setTimerTask(ActivityDiagEvaluation.this, null);
                    }
                    break;
                case STARTTIMER:
                    ActivityDiagEvaluation.startMethodFor(ActivityDiagEvaluation.this);
                    break;
                case STARFIRSTTIME:
                    ActivityDiagEvaluation.startFirstMethodFor(ActivityDiagEvaluation.this);
                    break;
                case EndEvaluation_type://结束评测
                    endEvaluation();
                    break;
                default:
                    break;
            }
        }

    };
    private double GPSSpeed = 0;
    private float Bearing = 0;
    private double Altitude = 0;
    private String City = "";
    private String CityCode = "";
    /**
     * No-arg Handler, bound to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler();
    private long intervalTime = 2000;
    /**
     * Alternates the evaluation background between two drawables. The bg flag picks which one
     * comes next, and isLandScreen picks the landscape or portrait pair.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run(){
            if (isLandScreen()) {
                if (ActivityDiagEvaluation.getBg(ActivityDiagEvaluation.this)) {
                    ActivityDiagEvaluation.getEvaluationLayout(ActivityDiagEvaluation.this).setBackground(getDrawable(R.drawable.evaluation_bg1_land));
                    ActivityDiagEvaluation.setBg(ActivityDiagEvaluation.this, false);
                } else {
                    ActivityDiagEvaluation.getEvaluationLayout(ActivityDiagEvaluation.this).setBackground(getDrawable(R.drawable.evaluation_bg2_land));
                    ActivityDiagEvaluation.setBg(ActivityDiagEvaluation.this, true);
                }
            } else {
                if (ActivityDiagEvaluation.getBg(ActivityDiagEvaluation.this)) {
                    ActivityDiagEvaluation.getEvaluationLayout(ActivityDiagEvaluation.this).setBackground(getDrawable(R.drawable.evaluation_bg1));
                    ActivityDiagEvaluation.setBg(ActivityDiagEvaluation.this, false);
                } else {
                    ActivityDiagEvaluation.getEvaluationLayout(ActivityDiagEvaluation.this).setBackground(getDrawable(R.drawable.evaluation_bg2));
                    ActivityDiagEvaluation.setBg(ActivityDiagEvaluation.this, true);
                }
            }
            // The next toggle is scheduled 2000 ms minus ten times getCurrentSpeed, so the
            // background flashes faster as that value rises. For example, 50 gives 1500 ms and 150
            // gives 500 ms. At 200 or above the delay is zero or negative, which Handler treats as
            // zero, so the runnable is reposted at once.
            ActivityDiagEvaluation.getHandler(ActivityDiagEvaluation.this).postDelayed(this,
                    ActivityDiagEvaluation.getIntervalTime(ActivityDiagEvaluation.this)
                    - ActivityDiagEvaluation.getCurrentSpeed(ActivityDiagEvaluation.this) * 10);
        }
    };
    private Handler mHandlerThread = null;

}
