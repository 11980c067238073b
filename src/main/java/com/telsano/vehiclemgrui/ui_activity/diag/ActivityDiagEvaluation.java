/*
 * Runs a timed acceleration run from an OBD adapter over Bluetooth, with optional front and back
 * camera previews, screen recording and AMap location, then saves a report and opens the report
 * screen. Pressing start checks login and access, picks which PIDs to poll from the saved
 * settings, and waits until the device has been quiet for two seconds before sending the first
 * speed request. Each reply goes to a private looper thread that collects text up to the '>'
 * prompt and decodes speed, engine speed and throttle. That thread records samples, distance and
 * speed marks into the shared LogModel and RecordingObject, then writes the next request. An 800
 * ms watchdog resends the last request and gives up after five tries. UI work goes through a
 * main-thread handler by message code, and most state is reached through static getter and setter
 * pairs that take the activity as their argument.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;
import android.Manifest;
import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_evaluation.Grades;
import com.syrozo.obd_logic_frame.mgr_evaluation.ItemSpeedModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogDetailModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.OLMgrEvaluationDB;
import com.syrozo.obd_logic_frame.mgr_evaluation.RecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.ReportDetail;
import com.syrozo.obd_logic_frame.mgr_evaluation.engine_speedModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.throttleModel;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.model.EnoughClickItem;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.AirCenterView;
import com.telsano.vehiclemgrui.view.AutoFitTextureView;
import com.telsano.vehiclemgrui.view.EnoughMeterRenderPMCir;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the PID-watch delegate only so the activity can be passed to DevicePidWatchBegin;
 * both delegate callbacks further down have empty bodies, and every value shown here is decoded
 * from the raw reply text handed to the read listeners instead.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity  implements IOLDevicePidWatchDelegate {
    /**
     * Request code for the screen-capture intent; onActivityResult starts or resumes recording
     * only when a result arrives with this code and RESULT_OK.
     */
    private static final int RECORD_REQUEST_CODE  = 101;
    private PercentRelativeLayout percentLy;
    private EnoughMeterRenderPMCir CurrentPMMeter;
    private TextView tv_total_time,tv_acc,tv_engine_speed,tv_total_distance,tip_tv,tv_throttle;
    private ImageButton cib_leftBtn;
    private LayoutInflater mInflater;
    private LinearLayout llContainer;
    private ImageView iv_Start;
    private ImageView btn_setting,iv_brackCarme,iv_frontCarme ;
    private RelativeLayout en_setting;
    private MyTextView big_speed;
    private RelativeLayout end_ly;
    private Button btn_closeSetting;
    private TextClock time_tv;
    private MediaProjectionManager projectionManager;
    private RecordService recordService;
    private AutoFitTextureView texture_back,texture_front;
    private TextureView.SurfaceTextureListener mBackTextureListener,mFrontTextureListener; //相机预览显示定义
    private Size mPreviewSize_back,mPreviewSize_font;
    private CameraDevice mCameraDevice_back,mCameraDevice_front;

    /**
     * Back camera state callbacks. They keep mCameraDevice_back, the open permit, the back setting
     * flag and the camera button image in step with what the camera service reports, and onClosed
     * doubles as the second step of turning on the front camera while the back one is running.
     */
    private CameraDevice.StateCallback mStateCallback_back = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // The device must be stored before startPreview runs, because startPreview returns
            // early while mCameraDevice_back is null; the permit that openCamera took is returned
            // only after the preview has been requested.
            ActivityDiagEvaluation.setCameraDeviceBack(ActivityDiagEvaluation.this, cameraDevice);
            ActivityDiagEvaluation.startPreview(ActivityDiagEvaluation.this, true);
            // Gives back the permit openCamera took with tryAcquire; without this, later opens
            // would each hold a permit until they time out, and stopBackgroundThread would wait
            // once all of them are taken.
            ActivityDiagEvaluation.getCameraOpenCloseLockBack(ActivityDiagEvaluation.this).release();
            if (null != ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this)) {
                ActivityDiagEvaluation.applyConfigureTransform(ActivityDiagEvaluation.this, true,
                        ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getWidth(),
                        ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getHeight(),
                        ActivityDiagEvaluation.getPreviewSizeBack(ActivityDiagEvaluation.this));
            }
            // Marks the back camera as on and saves every setting through setSetting, which also
            // reparses the two target-speed fields, so bad text in those fields makes this
            // callback throw.
            ActivityDiagEvaluation.setBrackCarme(ActivityDiagEvaluation.this, true);
            setSetting();

        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // On disconnect the permit is returned and the device is closed and forgotten, while
            // the back setting flag, texture and button image stay as they were.
            ActivityDiagEvaluation.getCameraOpenCloseLockBack(ActivityDiagEvaluation.this).release();
            cameraDevice.close();
            ActivityDiagEvaluation.setCameraDeviceBack(ActivityDiagEvaluation.this, null);
        }

        // Any open error is taken to mean the phone cannot run two cameras at once:
        // isCanDoubleCarme goes false, which from then on stops settingClickListing from toggling
        // one camera while the other is on, and a toast saying two cameras at once are not
        // supported is shown.
        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            new StringBuilder().append("error").append(i);
            ActivityDiagEvaluation.setIsCanDoubleCarme(ActivityDiagEvaluation.this, false);
            // Quits the back camera thread and closes any session before the device given to this
            // callback is closed further down.
            ActivityDiagEvaluation.stopBackgroundThreadFor(ActivityDiagEvaluation.this);
            ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.GONE);
            ActivityDiagEvaluation.getIvBrackCarme(ActivityDiagEvaluation.this).setImageDrawable(getResources().getDrawable(R.drawable.camera_brack_close));
            StaticTools.ShowToast("不支持同时打开两个摄像头", 1);
            ActivityDiagEvaluation.getCameraOpenCloseLockBack(ActivityDiagEvaluation.this).release();
            cameraDevice.close();
            ActivityDiagEvaluation.setBrackCarme(ActivityDiagEvaluation.this, false);
            // Saves the back camera as off, so the next start of the screen does not try it again.
            setSetting();
        }

        @Override
        public void onClosed(CameraDevice cameraDevice) {
            // Runs after the click handler closed the back camera with isNeedOpenFront set: the
            // front thread and camera are started here, and isInit is set so the front onOpened
            // callback reopens the back camera afterwards, giving the order back closed, front
            // opened, back reopened.
            super.onClosed(cameraDevice);
            ActivityDiagEvaluation.setCameraDeviceBack(ActivityDiagEvaluation.this, null);
            if (ActivityDiagEvaluation.getIsNeedOpenFront(ActivityDiagEvaluation.this)) {
                ActivityDiagEvaluation.setIsNeedOpenFront(ActivityDiagEvaluation.this, false);
                ActivityDiagEvaluation.setIsInit(ActivityDiagEvaluation.this, true);
                ActivityDiagEvaluation.startFontBackgroundThreadFor(ActivityDiagEvaluation.this);
                ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                // When the texture already has a surface the camera opens now; otherwise the front
                // listener opens it once the surface becomes available.
                if (ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).isAvailable()) {
                    ActivityDiagEvaluation.openCameraFor(ActivityDiagEvaluation.this, false,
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

    /**
     * Front camera state callbacks, the counterpart of the back set; onOpened is also where the
     * back camera is started when both cameras are wanted, so the front device is always opened
     * first.
     */
    private CameraDevice.StateCallback mStateCallback_front = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // As with the back camera, the device is stored before startPreview so its null check
            // passes.
            ActivityDiagEvaluation.setCameraDeviceFront(ActivityDiagEvaluation.this, cameraDevice);
            ActivityDiagEvaluation.startPreview(ActivityDiagEvaluation.this, false);
            ActivityDiagEvaluation.getCameraOpenCloseLockFront(ActivityDiagEvaluation.this).release();
            if (null != ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this)) {
                ActivityDiagEvaluation.applyConfigureTransform(ActivityDiagEvaluation.this, false,
                        ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).getWidth(),
                        ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).getHeight(),
                        ActivityDiagEvaluation.getPreviewSizeFont(ActivityDiagEvaluation.this));
            }
            ActivityDiagEvaluation.setFrontCarme(ActivityDiagEvaluation.this, true);
            setSetting();
            // isInit starts true and is set again by the back onClosed step, so the back camera is
            // opened here only after the front one is running; clearing isInit keeps this to once
            // per cycle.
            if ((ActivityDiagEvaluation.getIsInit(ActivityDiagEvaluation.this))) {
                if (ActivityDiagEvaluation.getBrackCarme(ActivityDiagEvaluation.this)) {
                    ActivityDiagEvaluation.setIsInit(ActivityDiagEvaluation.this, false);
                    ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    ActivityDiagEvaluation.startBackgroundThreadFor(ActivityDiagEvaluation.this);
                    if (ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).isAvailable()) {
                        ActivityDiagEvaluation.openCameraFor(ActivityDiagEvaluation.this, true,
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
            // Same handling as the back error path: double-camera use is marked unsupported, the
            // front thread stops and the front setting goes off.
            ActivityDiagEvaluation.setIsCanDoubleCarme(ActivityDiagEvaluation.this, false);
            ActivityDiagEvaluation.stopFrontBackgroundThreadFor(ActivityDiagEvaluation.this);

            ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.GONE);
            ActivityDiagEvaluation.setFrontCarme(ActivityDiagEvaluation.this, false);
            // The texture is set GONE and then INVISIBLE, so it ends INVISIBLE and keeps its space
            // in the layout.
            ActivityDiagEvaluation.getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
            StaticTools.ShowToast("不支持同时打开两个摄像头", 1);
            ActivityDiagEvaluation.getCameraOpenCloseLockFront(ActivityDiagEvaluation.this).release();
            cameraDevice.close();

            ActivityDiagEvaluation.getIvFrontCarme(ActivityDiagEvaluation.this).setImageDrawable(getResources().getDrawable(R.drawable.camera_front_close));
            // Saves the front camera as off through setSetting.
            setSetting();
        }

        @Override
        public void onClosed(CameraDevice cameraDevice) {
            super.onClosed(cameraDevice);
            // Only the reference is cleared; unlike the back callback, the front close starts
            // nothing else.
            ActivityDiagEvaluation.setCameraDeviceFront(ActivityDiagEvaluation.this, null);
        }
    };
    private CameraCaptureSession mPreviewSession_back,mPreviewSession_font; //预览请求建立,相当于数据采集通道
    private Handler mHandler_back,mHandler_front;
    /**
     * A single builder serves both cameras; startPreview replaces it each time, and onConfigured
     * builds the repeating request from whichever builder is current when that session becomes
     * ready.
     */
    private CaptureRequest.Builder mPreviewBuilder; //预览请求, 相当于 request = new CaptureRequest.Builder(mContext),request里配置采集图片大小,控制对焦和曝光模式,控制闪光灯打开和关闭,捕获运动图像,降噪模式等
    private CheckBox cb_throttle_position ,cb_end_type1,cb_end_type2,cb_end_type3,cb_engine_speed;
    private LinearLayout ly_engine_speed,ly_engine_speed_tv, ly_throttle_position, ly_end_type1,ly_end_type2,ly_end_type3,ly_tv2,ly_throttle;
    private EditText et_endtype2,et_endtype3;
    private LinearLayout ly_endtype2,ly_endtype3;
    private ControlSlidButton switch_map_id,switch_test_id,switch_video_id,switch_Expand_id;
    private HandlerThread mBackgroundThread_back,mBackgroundThread_front;
    /**
     * Guards opening and closing the back camera: openCamera takes a permit with a 2.5 s timeout,
     * the state callbacks return it, and stopBackgroundThread takes and returns one around the
     * close. With ten permits, several opens can be pending before anyone has to wait.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(10); //保持默认运行锁
    private Semaphore mCameraOpenCloseLock_front = new Semaphore(10); //保持默认运行锁
    /**
     * Becomes true once screen capture is granted and false when the record service is stopped;
     * proceedStartSpeedEvaluation only deals with screen recording while it is false.
     */
    private boolean isRecording = false; //录制状态
    CameraDevice myCameraDevice;
    /**
     * Polling modes chosen in proceedStartSpeedEvaluation: 1001 speed only, 1002 speed and engine
     * speed, 1003 speed and throttle, 1004 all three. The rest of the code compares current_model
     * with the literal numbers, not with these names.
     */
    public static final int Model_1 = 1001;
    public static final int Model_2 = 1002;
    public static final int Model_3 = 1003;
    public static final int Model_4 = 1004;
    private AirCenterView mAirCenterView;
    private float mTargetDirection;
    private float mDxAngle = 0.0f;
    private OLMgrUser mMgrUser;
    /**
     * Handler for the repeating preview request; startPreview sets it to the handler of the camera
     * being started, and onConfigured reads it later when the session is ready.
     */
    Handler hand;
    //---------------------------------------------------------------------------------------------------------------------------------
    private Boolean isShowrecording_switch = true;
    /**
     * mBTReadListen is installed after the first request and feeds the parser thread;
     * mBTFirstReadListen is installed at start and only watches for the line to go quiet.
     */
    BTReadListen mBTReadListen = new BTReadListen();
    BTFirstReadListen mBTFirstReadListen = new BTFirstReadListen();
    //---------------------------------------------------------------------------------------------------------------------------------

    //百度地图导航start===========
    private Boolean isDestroy = false;
    private Boolean isPlay = false;
    //百度地图导航end===========

    //高德地图start
    //定位声明
    private AMapLocationClient mAMapLocationClient = null;
    //高德地图end

    //子线程start
    protected com.syrozo.obd_logic_frame.mgr_dr.OLTourSample mDRSample = null;
    protected com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo mFuelInfo = null;
    protected com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo mDRInfo = null;
    //子线程end

    private Timer FirstTimer;
    /**
     * Quiet-line timer: startFirstMethod schedules it for 2 s, and BTFirstReadListen cancels and
     * restarts it on every reply, so it fires only after two seconds with no data from the device.
     */
    private TimerTask FirstTimerTask;
    /**
     * Reply watchdog: startMethod arms it for 800 ms after each request; message 8 cancels it when
     * a full reply arrives and message 10 arms it again.
     */
    private Timer timer;
    private TimerTask timerTask;

    //设置（本地读取）start
    private boolean isShowSetting = false;
    /**
     * Default settings text in the key:value comma format that getSetting splits and setSetting
     * writes back; onCreate replaces it with the stored string before any flag is read.
     */
    private String SettingString = "showMap:true,frontCarme:true,brackCarme:true,video:true,Expand:false,test:false,engine_speed:true,cb_throttle:true,cb_endType1:true,cb_endType2:false,cb_endType3:false";
    private boolean isTest = false;
    private boolean frontCarme  =  true ;
    private boolean brackCarme  = true;
    private boolean video  = true  ;
    private boolean Expand  = false ;
    private boolean isNeedOpenFront = false;//Expand：是否展开参数内容ui（true：展开，false：收起）,isNeedOpenFront:双录设置
    /**
     * Chooses which of two background images the blink runnable shows next; it flips on every run.
     */
    private Boolean bg = false;
    private boolean test  = false  ;
    private boolean engine_speed  = true    ;
    private boolean cb_throttle  = true    ;
    private boolean cb_endType1  = true     ;
    private boolean cb_endType2  = false        ;
    private boolean cb_endType3  = false       ;
    private boolean showMap = false;

    private String Recordjson;//存放视频、录屏、日志id等
    private String Logjson;//存放评测结果
    /**
     * Target speeds in km/h for end types 2 and 3. A value of 0 ends the run only when the
     * reported speed is exactly 0; any other value ends it on the first reading at or above it.
     */
    private int SpecifySpeed1 = 100;
    private int SpecifySpeed2 = 100;

    //上传数据、传递信息到评测的json中
    public float engine_speed_val = 0;
    /**
     * Latest decoded engine speed (rpm) and throttle (percent); they are written whenever a reply
     * carries them and copied into every vehicle-speed sample, so a sample carries the most recent
     * values rather than ones read at the same instant.
     */
    public float throttle_position_val = 0;
    protected OLUuid mCurVehicleUuid;
    /**
     * Starts true and is cleared by either camera's onError; while false, the camera buttons
     * refuse to toggle one camera whenever the other one is on.
     */
    private boolean isCanDoubleCarme = true;
    //设置（本地读取）end

    //评测新UI start
    private RecyclerView mRecView = null;
    /**
     * Filled with the selected vehicle's data in endEvaluation and copied into the report summary.
     */
    protected com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo mVehicleInfo;
    protected SimpleDateFormat mDateFormat = null;
    /**
     * Adapter for the end-of-run list of speed marks; it reads GradesSpeed each time it binds, so
     * it only needs notifyDataSetChanged after the run.
     */
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();
    /**
     * Main-thread handler used only for the background blink runnable; getHandler returns this
     * one, whereas getHandler2 returns mHandler, which carries the message codes.
     */
    private Handler handler = new Handler();
    /**
     * Flips the layout background between two images, using the landscape pair when isLandScreen
     * is true, and posts itself again. The delay shrinks with speed: intervalTime 2000 ms minus 10
     * ms per km/h, so 60 km/h gives 1400 ms, and 200 km/h or more gives zero or less, which the
     * handler treats as no delay.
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
            ActivityDiagEvaluation.getHandler(ActivityDiagEvaluation.this).postDelayed(this,
                    ActivityDiagEvaluation.getIntervalTime(ActivityDiagEvaluation.this)
                    - ActivityDiagEvaluation.getCurrentSpeed(ActivityDiagEvaluation.this) * 10);
        }
    };

    /**
     * Number of watchdog resends since the last complete reply; it is reset to 0 whenever text
     * containing '>' arrives, and once it reaches 5 the watchdog gives up.
     */
    private int timerSecond=0;
    /**
     * Base blink period in milliseconds for the background runnable, before the speed-based
     * reduction.
     */
    private long intervalTime = 2000;
    /**
     * Run summary: start and end times, total distance, largest G, the distance and speed marks,
     * and the vehicle, owner, city and position data added when the run ends.
     */
    private RecordingObject mRecordingObject = new RecordingObject();
    private ReportDetail mReportDetail = new ReportDetail(); //点评对象
    /**
     * Per-sample lists for the report: vehicle speed, engine speed, throttle, the raw replies with
     * their times and a device log; serialised to JSON when the run ends.
     */
    private LogModel mLogModel = new LogModel();

    private Boolean  isInit = true;//是否已初始化，已初始化为true，未初始化为false
    /**
     * Values from the previous speed step (speed, distance, time and raw engine speed) used as the
     * left end of each step. Speed starts at 1, not 0, so a run starts only after the device has
     * reported 0 at least once and then a higher speed; a car already moving at the first reply
     * never starts one.
     */
    private oldData mOldData = new oldData();
    //时时位置
    private double Altitude = 0;
    /**
     * Count of values decoded from the current reply, reset to 0 once the reply has been handled.
     * The speed branch acts only when speed is the first value counted, so when engine speed is
     * decoded ahead of it in the same text, the speed is skipped.
     */
    private int backStringIndex = 0;
    /**
     * NO DATA replies in a row. Every third one adds 50 ms to delayTime and resets this count, and
     * any decoded value also resets it.
     */
    private int backNoDataIndex = 0;
    /**
     * Pause in milliseconds before each next request. It only grows, in steps of 50, and once it
     * passes 200, which happens after five rounds of three NO DATA replies (reaching 250), the run
     * is abandoned.
     */
    private int delayTime = 0;

    //录制视频
    private long mlPreWriteTc = 0;
    /**
     * writeNumber counts the requests written, starting at 1 for the first speed request; mSpanTc
     * is the mean time per request, (now - mlPreWriteTc) / writeNumber, so 30 s over 150 requests
     * gives 200 ms.
     */
    private int writeNumber = 1;
    private long mSpanTc = 0;


    /**
     * Text buffer for the action log; most code appends one line, writes the buffer through
     * ActionLog and clears it again.
     */
    private String LogContent = "";
    /**
     * Raw reply text collected across read callbacks until the '>' prompt arrives; it is cleared
     * after a complete reply and cut down to the part after '>' when the prompt comes in the
     * middle of a chunk.
     */
    private String callbackContent = "";
    /**
     * Millisecond timestamp format used for log lines, sample times and the start and end times in
     * exception and result events.
     */
    private SimpleDateFormat format0    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * The last PID requested, without its trailing carriage return; the watchdog resends it, and
     * the next-request switch reads it to pick the following PID.
     */
    private String  LastTimeStr = "010D";
    /**
     * Active polling mode; it starts as speed only and is set from the settings when a run starts.
     */
    private int  current_model = 1001;
    /**
     * In mode 1004, decides what follows a speed request: true sends engine speed and clears the
     * flag, false sends throttle and sets it, giving the repeating cycle 010D, 010C, 010D, 0111.
     */
    private boolean isFirstLog = true;

    /**
     * Layout transition on the mark list; its appear animation is only used to learn when a row
     * has been added.
     */
    LayoutTransition transition;

    //平均速度总速度
    private int current_speed = 0;
    //acc加速度相关数据
    float totalDistance = 0;
    /**
     * Results of the latest speed step, read by UpdateView on the main thread: totalDistance in
     * metres, avgSpeedValue in km/h, acc in m/s², accG in g, totalT in ms since start and throttle
     * as formatted percent text.
     */
    float avgSpeedValue = 0;
    float acc = 0;
    float accG = 0;
    long totalT = 0;
    String throttle = "";

    /**
     * Run state: 1 once the first request is sent, 2 once the speed leaves 0. The code sets the
     * literal numbers, not these names, and UpdateView starts the background blink and the big
     * speed view only at 2.
     */
    private int status = 0;
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_BEGIN = 2;
    public static final int STATUS_STOP = 3;

    /**
     * Codes for mHandler; several senders use the raw numbers instead: 1 refresh the view, 2
     * dialog, 3 first request, 4 trim the mark list, 5 show go, 6 add a mark row, 8 cancel the
     * watchdog, 9 restart the quiet timer, 10 arm the watchdog, 11 end the run.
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
    /**
     * Makes the go sound play once per screen even though message 5 is posted on every zero-speed
     * reply while waiting.
     */
    private boolean isGo = false;
    /**
     * Main-looper handler for all UI work and timer changes asked for by the parser thread, the
     * request threads and the timers; getHandler2 returns it.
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
                    // Shows a dialog whose only button cancels it and closes the screen.
                    new AlertDialog.Builder(ActivityDiagEvaluation.this)
                            .setIcon(R.drawable.icon)//设置图标
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.TTSWarn))
                            .setPositiveButton(R.string.string_TTSOK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).show();
                    break;
                case First://第一次读取，秒表点评的时候
                {
                    // Runs once the device has been quiet for 2 s: installs the listener that
                    // feeds the parser thread, stores the start time used for mSpanTc and the
                    // first time step, writes the first speed request and arms the 800 ms
                    // watchdog.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = mBTReadListen;
                    ActivityDiagEvaluation.setMlPreWriteTc(ActivityDiagEvaluation.this, System.currentTimeMillis());
                    // The first step's time base; the first speed reply measures its deltaTime
                    // from here.
                    oldData.setTime(ActivityDiagEvaluation.getOldData(ActivityDiagEvaluation.this),System.currentTimeMillis());
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.write("010D\r".getBytes());
                    ActivityDiagEvaluation.startMethodFor(ActivityDiagEvaluation.this);
                    mSearchingProgress.setVisibility(View.GONE);
                    // Asks the Bluetooth manager to start reading; later reads are requested by
                    // the parser thread after each chunk.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                    ActivityDiagEvaluation.setStatus(ActivityDiagEvaluation.this, 1);

                }
                break;
                case llContainerLyout:
                    // Reached when a row's appear animation ends: once the list holds five rows
                    // the oldest is removed, leaving four.
                    if (ActivityDiagEvaluation.getLlContainer(ActivityDiagEvaluation.this).getChildCount() >= 5) {
                        ActivityDiagEvaluation.getLlContainer(ActivityDiagEvaluation.this).removeViewAt(0);
                    }
                    break;
                case GO:
                    // The go sound plays only the first time; the image and tip changes are
                    // repeated on every message, which leaves them unchanged.
                    if (!ActivityDiagEvaluation.getIsGo(ActivityDiagEvaluation.this)) {
                        SpeakCtrl.getCtrl().speakWave(R.raw.go_01);
                        ActivityDiagEvaluation.setIsGo(ActivityDiagEvaluation.this, true);
                    }
                    ActivityDiagEvaluation.getIvStart(ActivityDiagEvaluation.this).setImageDrawable(getDrawable(R.drawable.go));
                    ActivityDiagEvaluation.getTipTv(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    break;
                case ADDVIEW:
                    // Adds a mark row built from the title and time that tanchuang put in the
                    // Bundle, for example "0~100m" and "6.2s".
                    String title =  msg.getData().getString("title");
                    String time = msg.getData().getString("time");
                    View view = ActivityDiagEvaluation.obtainTextViewFor(ActivityDiagEvaluation.this, title, time);
                    ActivityDiagEvaluation.getLlContainer(ActivityDiagEvaluation.this).addView(view);
                    break;
                case ENDTIMER://结束计时
                    // Cancels the watchdog when a complete reply arrives; the parser thread then
                    // sends message 10 to arm a new one for the next request.
                    if(null != ActivityDiagEvaluation.getTimer(ActivityDiagEvaluation.this)){
                        ActivityDiagEvaluation.getTimer(ActivityDiagEvaluation.this).cancel();
                        ActivityDiagEvaluation.setTimer(ActivityDiagEvaluation.this, null);
                        ActivityDiagEvaluation.getTimerTask(ActivityDiagEvaluation.this).cancel();
                        ActivityDiagEvaluation.setTimerTask(ActivityDiagEvaluation.this, null);
                    }
                    break;
                case STARTTIMER:
                    // startMethod cancels any armed watchdog itself before scheduling the new one.
                    ActivityDiagEvaluation.startMethodFor(ActivityDiagEvaluation.this);
                    break;
                case STARFIRSTTIME:
                    ActivityDiagEvaluation.startFirstMethodFor(ActivityDiagEvaluation.this);
                    break;
                case EndEvaluation_type://结束评测
                    // Ends the run on the main thread when the parser thread sees the end
                    // condition chosen in the settings.
                    endEvaluation();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Latest location speed in km/h, stored with every speed sample next to the OBD speed.
     */
    private double GPSSpeed = 0;

    private Double lat,lon;
    private float Bearing = 0;
    /**
     * True from the first speed step that rises from 0. Samples, distance, marks and end checks
     * run only while it is set, and endEvaluation writes a report only when it is true.
     */
    private boolean isBeginRecord = false;
    private String City = "";
    private String CityCode = "";
    /**
     * Handler on the looper thread created in initData; it stays null until that thread has run,
     * and BTReadListen sends every reply to it.
     */
    private Handler mHandlerThread = null;
    private NaviMapLocationListener mNaviMapLocationListener = new NaviMapLocationListener();

    /**
     * Last accepted location fix; cleared when location stops.
     */
    public AMapLocation mCurAMapLocation;
    private float mMapZoom = 15.0f;
    protected FrameLayout mSearchingProgress;

    /**
     * Reply listener used after the first request. It wraps the reply text in a Bundle under
     * "content" and hands it to the parser thread, so all parsing runs on the looper thread made
     * in initData; isAuto returns true.
     */
    public class BTReadListen implements OLMgrBluetooth.ReadListen {


        public void onReaded(String content) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("content", content);
            message.setData(data);
            ActivityDiagEvaluation.getHandlerThread(ActivityDiagEvaluation.this).sendMessage(message);
        }

        public Boolean isAuto() {
            return true;
        }
    }

    /**
     * Listener used before the first request: any data from the device cancels the quiet timer and
     * starts a new 2 s one, so the first request waits until the line has been silent for two
     * seconds. isAuto returns null.
     */
    public class BTFirstReadListen implements OLMgrBluetooth.ReadListen {

        public void onReaded(String content) {
            if (ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this) != null) {
                ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimer(ActivityDiagEvaluation.this, null);
                ActivityDiagEvaluation.getFirstTimerTask(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimerTask(ActivityDiagEvaluation.this, null);
            }
            ActivityDiagEvaluation.startFirstMethodFor(ActivityDiagEvaluation.this);
        }

        public Boolean isAuto() {
            return null;
        }
    }

    /**
     * Holds the previous speed step; like the activity's own fields, it is read and written
     * through static methods that take the instance, and time is read back with getTime2.
     */
    public class oldData {
        private int speed = 1;
        private float distance = 0.0f;
        private long time = 0;
        private int engine_speed = 0;

        public static void setSpeed(oldData data, int speed) {
            data.speed = speed;
        }

        public static void setDistance(oldData data, float distance) {
            data.distance = distance;
        }

        public static void setTime(oldData data, long time) {
            data.time = time;
        }

        public static int getSpeed(oldData data) {
            return data.speed;
        }

        public static float getDistance(oldData data) {
            return data.distance;
        }

        public static long getTime2(oldData data) {
            return data.time;
        }
        public static int getEngineSpeed(oldData data) {
            return data.engine_speed;
        }
        public static void setEngineSpeed(oldData data, int engineSpeed) {
            data.engine_speed = engineSpeed;
        }
    }

    /**
     * Starts location updates every 2 s in high-accuracy mode with address data and without device
     * sensors. Any previous client is destroyed first, so only one client reports to
     * NaviMapLocationListener. Exceptions, including those from SDK setup, are printed and the run
     * goes on without location.
     */
    private void beginNaviMapLoc() {
        try {
            VehicleMgrApp.initAmapSdkIfNeeded(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setSensorEnable(false);
            option.setInterval(2000);
            if (mAMapLocationClient != null) mAMapLocationClient.onDestroy();
            mAMapLocationClient = new AMapLocationClient(this);
            mAMapLocationClient.setLocationListener(mNaviMapLocationListener);
            mAMapLocationClient.setLocationOption(option);
            mAMapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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

    /**
     * Returns the engine-speed setting flag, not a reading; the decoded value lives in
     * engine_speed_val.
     */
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
     * isDestroy is the stop flag read by the parser thread, the request threads and the watchdog;
     * once it is true they return without writing any more requests.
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

    public static Boolean getIsInit(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.isInit;
    }

    /**
     * Base blink period; the runnable subtracts 10 ms per km/h of current_speed from it.
     */
    public static long getIntervalTime(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.intervalTime;
    }

    public static SimpleDateFormat getFormat0(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.format0;
    }

    public static RecordService getRecordService(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.recordService;
    }


    public static void setPreviewSessionFont(ActivityDiagEvaluation activityDiagExpert,
                                         CameraCaptureSession mPreviewSession) {
        activityDiagExpert.mPreviewSession_font = mPreviewSession;
    }

    public static void setMlPreWriteTc(ActivityDiagEvaluation activityDiagExpert, long preWriteTc) {
        activityDiagExpert.mlPreWriteTc = preWriteTc;
    }

    public static int getCurrentModel(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.current_model;
    }

    public static void setShowMap(ActivityDiagEvaluation activityDiagExpert, boolean showMap) {
        activityDiagExpert.showMap = showMap;
    }

    /**
     * Last speed shown, in km/h; it is set only while a run is recording and also shortens the
     * blink period.
     */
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

    public static void setTimerTask(ActivityDiagEvaluation activityDiagExpert, TimerTask timerTask) {
        activityDiagExpert.timerTask = timerTask;
    }

    public static TimerTask getTimerTask(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.timerTask;
    }

    /**
     * Returns the blink handler, not the message handler; see getHandler2 for the latter.
     */
    public static Handler getHandler(ActivityDiagEvaluation activityDiagExpert) {
        return activityDiagExpert.handler;
    }

    public static void setWriteNumber(ActivityDiagEvaluation activityDiagExpert, int writeNumber) {
        activityDiagExpert.writeNumber = writeNumber;
    }

    public static void applyConfigureTransform(ActivityDiagEvaluation activityDiagExpert, boolean isBack, int viewWidth, int viewHeight, Size size) {
        activityDiagExpert.configureTransform(isBack, viewWidth, viewHeight, size);
    }

    public static void endNaviMapLocationFor(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.endNaviMapLoc();
    }

    public static void setAltitude(ActivityDiagEvaluation activityDiagExpert, double altitude) {
        activityDiagExpert.Altitude = altitude;
    }

    public static View obtainTextViewFor(ActivityDiagEvaluation activityDiagExpert, String content, String time) {
        return activityDiagExpert.obtainTextView(content, time);
    }

    public static void setBearing(ActivityDiagEvaluation activityDiagExpert, float bearing) {
        activityDiagExpert.Bearing = bearing;
    }

    public static void openCameraFor(ActivityDiagEvaluation activityDiagExpert, boolean isBackCamera, int width, int height) {
        activityDiagExpert.openCamera(isBackCamera, width, height);
    }

    public static void setCity(ActivityDiagEvaluation activityDiagExpert, String city) {
        activityDiagExpert.City = city;
    }

    public static void proceedStartSpeedEvaluationFor(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.proceedStartSpeedEvaluation();
    }

    public static void setCityCode(ActivityDiagEvaluation activityDiagExpert, String cityCode) {
        activityDiagExpert.CityCode = cityCode;
    }

    public static void startBackgroundThreadFor(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startBackgroundThread();
    }

    public static void setExpand(ActivityDiagEvaluation activityDiagExpert, boolean expand) {
        activityDiagExpert.Expand = expand;
    }

    public static void startFirstMethodFor(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startFirstMethod();
    }

    public static void setFirstTimer(ActivityDiagEvaluation activityDiagExpert, Timer timer) {
        activityDiagExpert.FirstTimer = timer;
    }

    public static void startFontBackgroundThreadFor(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startFontBackgroundThread();
    }

    public static void setFirstTimerTask(ActivityDiagEvaluation activityDiagExpert, TimerTask task) {
        activityDiagExpert.FirstTimerTask = task;
    }

    public static void startMethodFor(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.startMethod();
    }

    public static void setGpsSpeed(ActivityDiagEvaluation activityDiagExpert, double gpsSpeed) {
        activityDiagExpert.GPSSpeed = gpsSpeed;
    }

    /**
     * Static overload with the same name; the call inside resolves to the private instance method
     * startPreview(Boolean).
     */
    public static void startPreview(ActivityDiagEvaluation activityDiagExpert, Boolean isBack) {
        activityDiagExpert.startPreview(isBack);
    }

    public static void setLastTimeStr(ActivityDiagEvaluation activityDiagExpert, String lastTimeStr) {
        activityDiagExpert.LastTimeStr = lastTimeStr;
    }

    public static void stopBackgroundThreadFor(ActivityDiagEvaluation activityDiagExpert) {
        activityDiagExpert.stopBackgroundThread();
    }

    public static void setLogContent(ActivityDiagEvaluation activityDiagExpert, String logContent) {
        activityDiagExpert.LogContent = logContent;
    }

    public static void stopFrontBackgroundThreadFor(ActivityDiagEvaluation activityDiagExpert) {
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

    /**
     * Binds the views and sets their first state from the flags that getSetting has just loaded,
     * so it must run after getSetting. It wires the camera buttons and option rows to
     * settingClickListing, the slide switches to settingChange and the start button to the access
     * check, and gives the mark list a transition whose appear end trims the list.
     */
    private void buildView(Bundle saveInstanceStatus) {
        percentLy = (PercentRelativeLayout) findViewById(R.id.percentLy);
        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        iv_Start = (ImageView) findViewById(R.id.iv_Record);
        mAirCenterView = (AirCenterView) findViewById(R.id.CenterView);
        mAirCenterView.setMaxRotating(1.5f);//设置最大旋转度数

        tip_tv = (TextView) findViewById(R.id.tip_tv);
        tip_tv.setVisibility(View.GONE);
        cib_leftBtn = (ImageButton) findViewById(R.id.cib_leftBtn);//返回按钮

        time_tv = (TextClock) findViewById(R.id.time_tv);
        //设置时钟显示的格式
        time_tv.setFormat12Hour("yyyy/MM/dd HH:mm:ss");
        time_tv.setFormat24Hour("yyyy/MM/dd HH:mm:ss");
        big_speed = (MyTextView) findViewById(R.id.big_speed);
        tv_engine_speed = (TextView) findViewById(R.id.tv_engine_speed);
        tv_acc = (TextView) findViewById(R.id.tv_acc);
        tv_throttle = (TextView) findViewById(R.id.tv_throttle);
        ly_engine_speed_tv = (LinearLayout) findViewById(R.id.ly_engine_speed_tv);
        ly_throttle = (LinearLayout) findViewById(R.id.ly_throttle);
        ly_tv2 = (LinearLayout) findViewById(R.id.ly_tv2);
        en_setting = (RelativeLayout) findViewById(R.id.en_setting);
        // Draws the settings panel above the camera previews that share its parent.
        en_setting.bringToFront();
        btn_setting = (ImageView) findViewById(R.id.iv_Setting);
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示或隐藏动画
                ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
                // The settings button only toggles the panel's visibility; changes are saved when
                // the close button hides it.
                setIsShowSetting(evaluation, !getIsShowSetting(evaluation));
                if (getIsShowSetting(ActivityDiagEvaluation.this)) {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                } else {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                }
            }
        });
        btn_closeSetting = (Button) findViewById(R.id.btn_closeSetting);
        btn_closeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起组件
                //显示或隐藏动画
                ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
                // Closing the panel is the point where option changes are saved through
                // setSetting; if the panel was already hidden, this press shows it instead.
                setIsShowSetting(evaluation, !getIsShowSetting(evaluation));
                if (getIsShowSetting(ActivityDiagEvaluation.this)) {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                } else {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    ActivityDiagEvaluation.this.setSetting();
                }
            }
        });
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_total_distance = findViewById(R.id.tv_total_distance);

        iv_frontCarme = (ImageView) findViewById(R.id.iv_frontCarme);
        iv_brackCarme = (ImageView) findViewById(R.id.iv_brackCarme);
        switch_video_id = (ControlSlidButton) findViewById(R.id.switch_video_id);
        switch_Expand_id = (ControlSlidButton) findViewById(R.id.switch_Expand_id);
        switch_map_id = (ControlSlidButton) findViewById(R.id.switch_map_id);
        switch_test_id = (ControlSlidButton) findViewById(R.id.switch_test_id);
        iv_frontCarme.setOnClickListener(new settingClickListing());
        iv_brackCarme.setOnClickListener(new settingClickListing());
        switch_video_id.SetOnChangedListener(new settingChange());
        switch_Expand_id.SetOnChangedListener(new settingChange());
        switch_test_id.SetOnChangedListener(new settingChange());
        switch_map_id.SetOnChangedListener(new settingChange());

        ly_end_type3 = (LinearLayout) findViewById(R.id.ly_end_type3);
        ly_engine_speed = (LinearLayout) findViewById(R.id.ly_engine_speed);
        ly_throttle_position = (LinearLayout) findViewById(R.id.ly_throttle_position);
        ly_end_type1 = (LinearLayout) findViewById(R.id.ly_end_type1);
        ly_end_type2 = (LinearLayout) findViewById(R.id.ly_end_type2);
        ly_end_type3.setOnClickListener(new settingClickListing());
        ly_engine_speed.setOnClickListener(new settingClickListing());
        ly_throttle_position.setOnClickListener(new settingClickListing());
        ly_end_type1.setOnClickListener(new settingClickListing());
        ly_end_type2.setOnClickListener(new settingClickListing());

        cb_engine_speed = (CheckBox) findViewById(R.id.cb_engine_speed);
        cb_throttle_position = (CheckBox) findViewById(R.id.cb_throttle_position);
        cb_end_type1 = (CheckBox) findViewById(R.id.cb_end_type1);
        cb_end_type2 = (CheckBox) findViewById(R.id.cb_end_type2);
        cb_end_type3 = (CheckBox) findViewById(R.id.cb_end_type3);
        cb_engine_speed.setOnClickListener(new settingClickListing());
        cb_throttle_position.setOnClickListener(new settingClickListing());
        cb_end_type1.setOnClickListener(new settingClickListing());
        cb_end_type2.setOnClickListener(new settingClickListing());
        cb_end_type3.setOnClickListener(new settingClickListing());
        et_endtype3 = (EditText) findViewById(R.id.et_endtype3);
        et_endtype2 = (EditText) findViewById(R.id.et_endtype2);

        ly_endtype2 = (LinearLayout) findViewById(R.id.ly_endtype2);
        ly_endtype3 = (LinearLayout) findViewById(R.id.ly_endtype3);
        //---------------------------
        texture_front = (AutoFitTextureView) findViewById(R.id.TextureView1);
        texture_back = (AutoFitTextureView) findViewById(R.id.TextureView2);
        // An off front camera is INVISIBLE and keeps its space, while an off back camera is GONE;
        // the click handler uses the same pair of states.
        if (frontCarme) {
            texture_front.setVisibility(View.VISIBLE);
            iv_frontCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_front_open));
        } else {
            iv_frontCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_front_close));
            texture_front.setVisibility(View.INVISIBLE);
        }

        if (brackCarme) {
            texture_back.setVisibility(View.VISIBLE);
            iv_brackCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_brack_open));
        } else {
            texture_back.setVisibility(View.GONE);
            iv_brackCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_brack_close));
        }
        if (video) {
            switch_video_id.setOn();
        } else {
            switch_video_id.setOff();
        }
        // When Expand is on, the engine-speed and throttle option rows are shown, and each live
        // reading row is visible or INVISIBLE according to its flag; when off, all of them are
        // GONE.
        if (Expand) {
            switch_Expand_id.setOn();
            ly_engine_speed.setVisibility(View.VISIBLE);
            ly_throttle_position.setVisibility(View.VISIBLE);
            ly_tv2.setVisibility(View.VISIBLE);

            if (engine_speed) {
                ly_engine_speed_tv.setVisibility(View.VISIBLE);
            } else {
                ly_engine_speed_tv.setVisibility(View.INVISIBLE);
            }
            if (cb_throttle) {
                ly_throttle.setVisibility(View.VISIBLE);
            } else {
                ly_throttle.setVisibility(View.INVISIBLE);
            }
        } else {
            switch_Expand_id.setOff();
            ly_engine_speed.setVisibility(View.GONE);
            ly_throttle_position.setVisibility(View.GONE);
            ly_tv2.setVisibility(View.GONE);
        }
        // The map switch always starts off, whatever the saved showMap value is.
        switch_map_id.setOff();

        if (test) {
            switch_test_id.setOn();
        } else {
            switch_test_id.setOff();
        }
        cb_engine_speed.setChecked(engine_speed);
        cb_throttle_position.setChecked(cb_throttle);
        cb_end_type1.setChecked(cb_endType1);
        cb_end_type2.setChecked(cb_endType2);
        if (cb_endType2) {
            ly_endtype2.setVisibility(View.VISIBLE);
        } else {
            ly_endtype2.setVisibility(View.GONE);
        }
        cb_end_type3.setChecked(cb_endType3);
        if (cb_endType3) {
            ly_endtype3.setVisibility(View.VISIBLE);
        } else {
            ly_endtype3.setVisibility(View.GONE);
        }
        // The speed fields show the saved targets; setSetting reads them back as integers.
        et_endtype2.setText("" + SpecifySpeed1);
        et_endtype3.setText("" + SpecifySpeed2);
        //---------------------------
        cib_leftBtn.setOnClickListener(new OnClickBtnReturn());
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(360);
        iv_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录时跳转登录页
                if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityDiagEvaluation.this, VMActivityUserLogin.class);
                    ActivityDiagEvaluation.this.startActivity(intent);
                    return;
                }
                // A non-zero access action logs a click event. Both the reward video's completion
                // and the plain Runnable lead to proceedStartSpeedEvaluation; which of them runs,
                // if either, is decided inside FeatureAccessUtil from the action and the ad
                // readiness, and closing the video does nothing.
                int speedStartAction = FeatureAccessUtil.resolveSpeedStartAction();
                if (speedStartAction != 0) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(
                            "Racing",
                            "speed_start_not_plus");
                }
                boolean isRewardAdReady = FeatureAccessUtil.refreshSpeedRewardAdReady(ActivityDiagEvaluation.this);
                FeatureAccessUtil.dispatchSpeedAccessAction(ActivityDiagEvaluation.this, speedStartAction, isRewardAdReady, new RewardVideo() {
                    @Override
                    public void onADClose() {

                    }

                    @Override
                    public void onVideoComplete() {
                        proceedStartSpeedEvaluationFor(ActivityDiagEvaluation.this);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        proceedStartSpeedEvaluationFor(ActivityDiagEvaluation.this);
                    }
                });
            }

        });
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        // The appear animation lasts 0 ms and serves only as a hook: its end sends message 4,
        // which trims the list.
        transition = new LayoutTransition();
        /* 表示一项变化结束时动画的一些属性 */
        ObjectAnimator endvalues = ObjectAnimator
                .ofFloat(null, "alpha", 0f, 1f);
        // 设置动画时长
        endvalues.setDuration(0);
        endvalues.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Message msg = new Message();
                // Message 4 is the list-trim code handled on the main thread.
                msg.what = 4;
                getHandler2(ActivityDiagEvaluation.this).sendMessage(msg);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        //设置布局出现的效果
        transition.setAnimator(
                LayoutTransition.APPEARING,
                endvalues);
        // 布局消失时动画的设置
        PropertyValuesHolder alpha = PropertyValuesHolder
                .ofFloat("alpha", 0f, 0f);
        // Rows being removed stay at alpha 0 for 200 ms, so they vanish at once and the rest of
        // the list settles within that time.
        ObjectAnimator endvalues2 = ObjectAnimator.ofPropertyValuesHolder(
                null,
                new PropertyValuesHolder[]{alpha}).setDuration(transition
                .getDuration(LayoutTransition.DISAPPEARING));
        endvalues2.setDuration(200);
        transition.setAnimator(LayoutTransition.DISAPPEARING, endvalues2);
        llContainer.setLayoutTransition(transition);

    }


    /**
     * Converts dp to pixels with the display metrics and truncates, so 10 dp at density 2.75 gives
     * 27 px.
     */
    private int dp2px(float dp) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;
    }

    /**
     * Picks the smallest camera size whose width is at least the larger of the two numbers and
     * whose height is at least the smaller, whatever their order. For a 1080x1920 view, 1920x1080
     * and 3840x2160 qualify, and 1920x1080 is chosen.
     */
    private static Size chooseVideoSize(Size[] choices, int height, int width) {
        //Camera2 API提供的相机支持的分辨率
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            if (height > width) {
                if (option.getWidth() >= height && option.getHeight() >= width) {
                    bigEnough.add(option);
                }
            } else {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                }
            }
        }

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            // Compares areas: 1920x1080 gives 2073600 against 8294400 for 3840x2160, so the sign
            // is negative and the first size is kept as the minimum.
            return Collections.min(bigEnough, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    return Long.signum(lhs.getWidth() * lhs.getHeight() -
                            rhs.getWidth() * rhs.getHeight());

                }
            });
        } else {
            // If no size is large enough, the first size in the camera's list is used as it is.
            return choices[0];
        }
    }

    /**
     * Maps the camera flag to its permit pool: true gives the back semaphore, false the front one.
     */
    private Semaphore getSemaphore(boolean brackCamera) {
        return brackCamera ? mCameraOpenCloseLock : mCameraOpenCloseLock_front;
    }


    private AutoFitTextureView getTexture(boolean brackCamera) {
        return brackCamera ? texture_back : texture_front;
    }

    /**
     * Closes only the cameras whose setting flag is on; each stop method closes the session and
     * the device and quits that camera's thread.
     */
    private void closeCamera() {
        if (brackCarme) {
            stopBackgroundThread();

        }
        if (frontCarme) {
            stopFrontBackgroundThread();

        }
    }

    /**
     * Fits the preview to the view for the current display rotation. At 90° or 270° it maps the
     * view onto the buffer rectangle, scales to cover, and rotates by 90 × (rotation − 2):
     * ROTATION_90 (1) turns −90° and ROTATION_270 (3) turns 90°. At 180° it turns 180°, and
     * otherwise the matrix stays identity.
     */
    private void configureTransform(boolean isBrack, int viewWidth, int viewHeight, Size size) {
        // Both textures must be bound; before buildView has run, or with either missing, no
        // transform is applied.
        if (null == texture_front || null == texture_back) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle uses the preview size with width and height swapped, so a 1920x1080
        // size gives a 1080 by 1920 rectangle.
        RectF bufferRect = new RectF(0, 0, size.getHeight(), size.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        //判断显示方向是横向还是纵向
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Takes the larger ratio so the preview covers the view: with a 1920x1080 view and a
            // 1280x720 size, max(1080/720, 1920/1280) is 1.5.
            float scale = Math.max(
                    (float) viewHeight / size.getHeight(),
                    (float) viewWidth / size.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        } else {
            matrix.postRotate(0, centerX, centerY);
        }
        if (isBrack) {
            texture_back.setTransform(matrix);
        } else {
            texture_front.setTransform(matrix);
        }
    }

    /**
     * 点击返回按钮后触发的动作
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        /**
         * Ends the run, which builds and saves a report only if the speed had left 0, and then
         * closes the screen.
         */
        @Override
        public void onClick(View v) {
            endEvaluation();
            ActivityDiagEvaluation.this.finish();

        }
    }

    /**
     * Stops and destroys the location client and drops the last fix; when no client exists, the
     * resulting exception is caught and printed.
     */
    private void endNaviMapLoc() {
        // 结束定位
        try {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
            mAMapLocationClient = null;
            mCurAMapLocation = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static double getAltitude(ActivityDiagEvaluation evaluation) {
        return evaluation.Altitude;
    }

    public static LinearLayout getLyThrottle(ActivityDiagEvaluation evaluation) {
        return evaluation.ly_throttle;
    }

    public static void setEndType1(ActivityDiagEvaluation evaluation, boolean cb_endType1) {
        evaluation.cb_endType1 = cb_endType1;
    }

    public static float getBearing(ActivityDiagEvaluation evaluation) {
        return evaluation.Bearing;
    }

    public static LinearLayout getLyThrottlePosition(ActivityDiagEvaluation evaluation) {
        return evaluation.ly_throttle_position;
    }

    public static void setEndType2(ActivityDiagEvaluation evaluation, boolean cb_endType2) {
        evaluation.cb_endType2 = cb_endType2;
    }

    public static EnoughMeterRenderPMCir getRenderPmCir(ActivityDiagEvaluation evaluation) {
        return evaluation.CurrentPMMeter;
    }

    public static LinearLayout getLyTv2(ActivityDiagEvaluation evaluation) {
        return evaluation.ly_tv2;
    }

    public static void setEndType3(ActivityDiagEvaluation evaluation, boolean cb_endType3) {
        evaluation.cb_endType3 = cb_endType3;
    }

    public static boolean getExpand(ActivityDiagEvaluation evaluation) {
        return evaluation.Expand;
    }

    public static TextureView.SurfaceTextureListener getBackTextureListener(ActivityDiagEvaluation evaluation) {
        return evaluation.mBackTextureListener;
    }

    public static void setThrottle(ActivityDiagEvaluation evaluation, boolean cb_throttle) {
        evaluation.cb_throttle = cb_throttle;
    }

    public static Timer getFirstTimer(ActivityDiagEvaluation evaluation) {
        return evaluation.FirstTimer;
    }

    public static CameraDevice getCameraDeviceBack(ActivityDiagEvaluation evaluation) {
        return evaluation.mCameraDevice_back;
    }

    public static void setCurrentSpeed(ActivityDiagEvaluation evaluation, int current_speed) {
        evaluation.current_speed = current_speed;
    }

    public static TimerTask getFirstTimerTask(ActivityDiagEvaluation evaluation) {
        return evaluation.FirstTimerTask;
    }

    public static CameraDevice getCameraDeviceFront(ActivityDiagEvaluation evaluation) {
        return evaluation.mCameraDevice_front;
    }

    public static void setDelayTime(ActivityDiagEvaluation evaluation, int delayTime) {
        evaluation.delayTime = delayTime;
    }

    public static double getGPSSpeed(ActivityDiagEvaluation evaluation) {
        return evaluation.GPSSpeed;
    }

    public static Semaphore getCameraOpenCloseLockBack(ActivityDiagEvaluation evaluation) {
        return evaluation.mCameraOpenCloseLock;
    }

    public static void setEngineSpeed(ActivityDiagEvaluation evaluation, boolean engine_speed) {
        evaluation.engine_speed = engine_speed;
    }

    // Starts a looper thread whose handler parses the device replies (RPM, speed, throttle, NO DATA),
    // records the results and sends the next OBD request.
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Makes this thread a looper thread so that the Handler below, created without a
                // looper argument, binds to it; Looper.loop at the end keeps serving replies until
                // onDestroy quits the looper.
                Looper.prepare();
                // If the run was already stopped before the thread got going, it only cancels the
                // watchdog and exits without creating the handler.
                if (getIsDestroy(ActivityDiagEvaluation.this)){
                    Message message = new Message();
                    message.what = 8;
                    getHandler2(ActivityDiagEvaluation.this).sendMessage(message);
                    return;
                }
                setHandler1(ActivityDiagEvaluation.this, new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        final ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
                        String readResult = message.getData().getString("content");
                        // Each chunk is logged with its arrival time and written to the member log
                        // at once.
                        setLogContent(evaluation, getLogContent(evaluation) + "time:" + getFormat0(evaluation).format(new Date().getTime())+" 界面 dev=>app"+readResult+"\r\n");
                        ActionLog.recordMumberPayLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                        setLogContent(evaluation, "");
                        // Chunks are joined, since one reply can arrive over several callbacks.
                        setCallbackContent(evaluation, getCallbackContent(evaluation) + readResult);
                        getLogModel(evaluation).deviceLog.add(new LogDetailModel("dev to app :"+getCallbackContent(evaluation),new Date().getTime()));
                        if (getIsDestroy(evaluation)){
                            Message message1 = new Message();
                            message1.what = 8;
                            getHandler2(evaluation).sendMessage(message1);
                            return;
                        }
                        // A reply is handled only when '>' is its last character: text such as "41
                        // 0D 3C\r\r>" is parsed now, while "41 0D" waits for more chunks. The
                        // resend count is reset and the watchdog cancelled with message 8.
                        if (getCallbackContent(evaluation).indexOf(">") !=-1&&getCallbackContent(evaluation).indexOf(">") == getCallbackContent(evaluation).length() - 1){
                            setLogContent(evaluation, getLogContent(evaluation) + "time:" + getFormat0(evaluation).format(new Date().getTime())+"得到结束符"+getCallbackContent(evaluation)+"\r\n");
                            setTimerSecond(evaluation, 0);
                            Message message1 = new Message();
                            message1.what = 8;
                            getHandler2(evaluation).sendMessage(message1);
                            // Spaces are removed before looking for the PID headers, so "41 0D 3C"
                            // becomes "410D3C"; the first checks of each branch still look at the
                            // raw text for "41" and the PID byte.
                            String content  = getCallbackContent(evaluation).replaceAll(" ","");
                            // Any reply that contains both NO and DATA counts as a NO DATA reply
                            // and clears the per-reply value count.
                            if (getCallbackContent(evaluation).indexOf("NO") !=-1&&getCallbackContent(evaluation).indexOf("DATA") !=-1){
                                setBackStringIndex(evaluation, 0);
                                setBackNoDataIndex(evaluation, getBackNoDataIndex(evaluation) + 1);
                                if (getBackNoDataIndex(evaluation)>=3){
                                    setDelayTime(evaluation, getDelayTime(evaluation) + 50);
                                    setBackNoDataIndex(evaluation, 0);
                                }
                                setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+"获取的数据中含有NODATA \r\n");
                                ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                setLogContent(evaluation, "");
                                // Past 200 ms of added delay the run is abandoned: the stop flags
                                // are set, the listener is removed, the PID watch ends a second
                                // later, an exception event with the write log is sent, and the
                                // screen closes.
                                if (getDelayTime(evaluation)>200){
                                    setIsPlay(evaluation, Boolean.FALSE);
                                    setIsDestroy(evaluation, Boolean.TRUE);
                                    if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen !=null){
                                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                                    }
                                    // The PID watch end runs on its own timer one second later,
                                    // and that timer cancels itself after the task.
                                    final Timer timer = new Timer();
                                    TimerTask task1 = new TimerTask() {
                                        @Override
                                        public void run() {
                                            getMgrUser(evaluation).DevicePidWatchEnd();
                                            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()){
                                                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                                            }
                                            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()){
                                                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                                            }
                                            timer.cancel();
                                        }

                                    };
                                    timer.schedule(task1, 1000L);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime()) +
                                            "NODATA 重试 延迟超出200退出\r\n");
                                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                    setLogContent(evaluation, "");
                                    String writeStr = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                                    EnoughClickItem enoughClickItem = new EnoughClickItem();
                                    enoughClickItem.setErrorMsg("竞速检测NODATA 延迟超出200退出:"+writeStr);
                                    enoughClickItem.setSpandTime(getSpanTc(evaluation));
                                    enoughClickItem.setStart_time(getFormat0(evaluation).format(getStartTime(evaluation)));
                                    enoughClickItem.setEnd_time(getFormat0(evaluation).format(new Date().getTime()));
                                    enoughClickItem.setPid_num(getWriteNumber(evaluation));
                                    enoughClickItem.setTotal_time(System.currentTimeMillis() - getStartTime(evaluation));
                                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "speed_exception ", enoughClickItem);
                                    // Parsing below still runs for this reply, but the isDestroy
                                    // check after it returns before any new request is written.
                                    finish();
                                }
                            }

                            // Engine speed: the two bytes after 410C are read as one 16-bit number
                            // and divided by 4 with integer division, so "410C1AF8" gives 0x1AF8 =
                            // 6904 and 1726 rpm.
                            if (getCallbackContent(evaluation).indexOf("41") != -1
                                    && getCallbackContent(evaluation).indexOf("0C") != -1
                                    && content.indexOf("410C") != -1) {
                                try {
                                    long t1 = System.currentTimeMillis();
                                    // Time since the previous speed step, or since the run start
                                    // once one exists; used as the sample time in seconds.
                                    totalT = t1 - oldData.getTime2(getOldData(evaluation));
                                    if (getRecordingObject(evaluation).start_time != 0) {
                                        totalT = t1 - getRecordingObject(evaluation).start_time;
                                    } else {
                                        totalT = totalT;
                                    }
                                    double seconds = totalT / 1000.0;
                                    String valueStr = content.substring(content.indexOf("410C")+4, content.indexOf("410C")+8);
                                    int v1 = Integer.parseInt(valueStr, 16);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+"转速"+ v1 / 4 + "\r\n");
                                    setBackStringIndex(evaluation, getBackStringIndex(evaluation) + 1);
                                    engine_speed_val = v1 / 4;
                                    // Engine speed samples and raw replies are stored only while
                                    // recording and only in modes 1002 and 1004.
                                    if (getIsBeginRecord(evaluation) && (getCurrentModel(evaluation) == 1002 || getCurrentModel(evaluation) == 1004)) {
                                        getLogModel(evaluation).engine_speed.add(new engine_speedModel(getFormat0(evaluation).format(new Date().getTime()), v1 / 4,seconds));
                                        getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalT));
                                    }
                                    setBackNoDataIndex(evaluation, 0);
                                    // The UI refresh is asked for on every engine speed value; the
                                    // previous value kept in oldData is the raw number, before the
                                    // division by 4.
                                    if (getBackStringIndex(evaluation) >= 1) {
                                        Message message3 = new Message();
                                        message3.what = 1;
                                        getHandler2(evaluation).sendMessage(message3);
                                        getLogModel(evaluation).deviceLog.add(new LogDetailModel("当前转速" + v1 + "上次转速" + oldData.getEngineSpeed(getOldData(evaluation)),new Date().getTime()));
                                        oldData.setEngineSpeed(getOldData(evaluation), v1);
                                    }
                                } catch (Exception e) {
                                    Log.e("Ble",e.getMessage());
                                }
                            }
                            // Vehicle speed: one byte after 410D in km/h, so "410D3C" gives 0x3C =
                            // 60 km/h.
                            if (getCallbackContent(evaluation).indexOf("41") != -1
                                    && getCallbackContent(evaluation).indexOf("0D") != -1
                                    && content.indexOf("410D") != -1) {
                                try {
                                    String valueStr = content.substring(content.indexOf("410D")+4, content.indexOf("410D")+6);
                                    int currentSpeed = Integer.parseInt(valueStr, 16);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+"车速"+currentSpeed+"\r\n");
                                    // After this increment the count is 1 only if no other value
                                    // was decoded first from this reply, which is what lets the
                                    // check below pass.
                                    setBackStringIndex(evaluation, getBackStringIndex(evaluation) + 1);
                                    long t1 = System.currentTimeMillis();
                                    // Milliseconds since the previous speed step; this is the step
                                    // length used for distance and acceleration.
                                    long deltaTime = t1 - oldData.getTime2(getOldData(evaluation));
                                    long totalTime = deltaTime;

                                    if (getRecordingObject(evaluation).start_time != 0) {
                                        totalTime = t1 - getRecordingObject(evaluation).start_time;
                                    } else {
                                        totalTime = deltaTime;
                                    }
                                    double seconds = totalTime / 1000.0;
                                    // a speed reply after two counted replies in this round is skipped
                                    if (getBackStringIndex(evaluation) < 2) {
                                        // While the previous reported speed is 0 the car is
                                        // waiting at rest, so the go prompt (message 5) is posted;
                                        // the handler plays its sound only once.
                                        if (oldData.getSpeed(getOldData(evaluation)) == 0){
                                            Message message3 = new Message();
                                            message3.what = 5;
                                            getHandler2(evaluation).sendMessage(message3);
                                        }
                                        getLogModel(evaluation).deviceLog.add(new LogDetailModel("当前车速"+currentSpeed+"上次车速"+oldData.getSpeed(getOldData(evaluation)),new Date().getTime()));
                                        if (currentSpeed > 0) {
                                            // The run starts on the first step from a reported 0
                                            // to a higher speed: state 2, recording on, and a zero
                                            // sample written.
                                            if (oldData.getSpeed(getOldData(evaluation)) == 0) {
                                                setStatus(evaluation, 2);
                                                setIsBeginRecord(evaluation, true);
                                                // The start time is the time of the last zero
                                                // reading, so the run is timed from the last moment
                                                // the car was seen still, not from this reply.
                                                getRecordingObject(evaluation).start_time = oldData.getTime2(getOldData(evaluation));
                                                getLogModel(evaluation).deviceLog.add(new LogDetailModel("开始时间totalT:"+totalTime,new Date().getTime()));
                                                getLogModel(evaluation).vehicle_speed.add(new ItemSpeedModel(getFormat0(evaluation).format(oldData.getTime2(getOldData(evaluation))), 0,0,getGPSSpeed(evaluation),getBearing(evaluation),getAltitude(evaluation), 0, 0, 0, engine_speed_val, throttle_position_val));
                                                getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalTime));
                                                Message message3 = new Message();
                                                message3.what = 1;
                                                getHandler2(evaluation).sendMessage(message3);
                                            }
                                        }

                                        if (getIsBeginRecord(evaluation)) {
                                            // Trapezoid distance: the mean of both speeds in m/s
                                            // times the step length. From 20 to 40 km/h over 500
                                            // ms: (60 × 10 / 36) / 2 = 8.33 m/s, times 0.5 s, adds
                                            // 4.17 m.
                                            totalDistance = oldData.getDistance(getOldData(evaluation))
                                                    + (float)((currentSpeed + oldData.getSpeed(getOldData(evaluation))) * 10 / 36.0 / 2.0 * (deltaTime / 1000.0));
                                            getRecordingObject(evaluation).totalDistance = totalDistance;
                                            // Average speed in km/h: total metres over seconds
                                            // since start, times 3.6; 100 m in 8 s gives 45 km/h.
                                            avgSpeedValue = (float)(getRecordingObject(evaluation).totalDistance / seconds * 36.0 / 10.0);
                                            // Acceleration in m/s² over this step: 20 to 40 km/h
                                            // in 500 ms gives 5.56 m/s / 0.5 s = 11.1 m/s², which
                                            // is 1.13 g after dividing by 9.80665.
                                            acc = (float)((currentSpeed - oldData.getSpeed(getOldData(evaluation))) * 10 / 36.0 * 1000d / deltaTime);
                                            accG = (float) (((currentSpeed - oldData.getSpeed(getOldData(evaluation))) * 10 / 36.0 * 1000d / deltaTime) / 9.80665);
                                            getLogModel(evaluation).vehicle_speed.add(new ItemSpeedModel(getFormat0(evaluation).format(t1), currentSpeed, seconds,getGPSSpeed(evaluation),getBearing(evaluation),getAltitude(evaluation),acc, accG, totalDistance, engine_speed_val, throttle_position_val));
                                            getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalTime));

                                            // Keeps the largest step G of the run for the summary.
                                            if (getRecordingObject(evaluation).maxAccG < accG) {
                                                getRecordingObject(evaluation).maxAccG = accG;
                                            }
                                            // Candidate distance mark filled with this step's
                                            // values; it is stored only if the loop below finds a
                                            // crossed mark.
                                            Grades mGradesEntity0 = new Grades();
                                            mGradesEntity0.obd_distance = totalDistance;
                                            mGradesEntity0.obd_speed = currentSpeed;
                                            mGradesEntity0.obd_acceleration_g_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                            mGradesEntity0.obd_acceleration_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                            mGradesEntity0.obd_avgSpeed = avgSpeedValue;
                                            mGradesEntity0.time = totalTime;
                                            mGradesEntity0.timemm = t1;
                                            // Looks for the 100 m mark from 100 to 1000 m crossed
                                            // in this step, where the new distance is below the
                                            // next mark; going from 90 m to 210 m records the 200
                                            // m mark.
                                            for (int i = 1; i < 11; i++) {
                                                if (oldData.getDistance(getOldData(evaluation)) < i * 100 && totalDistance >= i * 100 && totalDistance < (i + 1) * 100) {

                                                    int size = getRecordingObject(evaluation).GradesDistance.size();
                                                    // The first stored distance mark measures time and
                                                    // acceleration from the run start.
                                                    if (size == 0) {
                                                        acc = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        accG = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity0.obd_acceleration_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        mGradesEntity0.obd_acceleration_g_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity0.title = "0~" + 100;
                                                        mGradesEntity0.time_LastTime = totalTime;
                                                        mGradesEntity0.table_name = "result_0_" + 100 + "_m_";
                                                        getRecordingObject(evaluation).GradesDistance.add(mGradesEntity0);
                                                        tanchuang("0~" + 100 + "m", seconds + "s");
                                                    } else {
                                                        // Later marks measure acceleration from the previous
                                                        // mark: speed gained since that mark over the
                                                        // milliseconds since that mark.
                                                        long tg = (t1 - getRecordingObject(evaluation).GradesDistance.get(size - 1).timemm);
                                                        acc = (float) ((currentSpeed - getRecordingObject(evaluation).GradesDistance.get(size - 1).obd_speed) * 10 / 36.0 * 1000d / tg);
                                                        accG = (float) (((currentSpeed - getRecordingObject(evaluation).GradesDistance.get(size - 1).obd_speed) * 10 / 36.0 * 1000d / tg) / 9.80665);
                                                        // time_LastTime is the time spent since the previous
                                                        // mark, shown as "+" in the list.
                                                        mGradesEntity0.time_LastTime = totalTime - getRecordingObject(evaluation).GradesDistance.get(size - 1).time;
                                                        mGradesEntity0.obd_acceleration_from_LastTime = acc;
                                                        mGradesEntity0.obd_acceleration_g_from_LastTime = accG;
                                                        mGradesEntity0.title = "0~" + (i * 100);
                                                        mGradesEntity0.table_name = "result_0" + "_" + (i * 100) + "_m_";
                                                        getRecordingObject(evaluation).GradesDistance.add(mGradesEntity0);
                                                        tanchuang("0~" + (i * 100) + "m", seconds + "s");
                                                    }
                                                    break;
                                                }
                                            }

                                            Grades mGradesEntity001 = new Grades();
                                            mGradesEntity001.obd_distance = totalDistance;
                                            mGradesEntity001.obd_speed = currentSpeed;
                                            mGradesEntity001.obd_acceleration_g_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                            mGradesEntity001.obd_acceleration_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                            mGradesEntity001.obd_avgSpeed = avgSpeedValue;
                                            mGradesEntity001.time = totalTime;
                                            mGradesEntity001.timemm = t1;
                                            // Same crossing rule for speed marks every 10 km/h
                                            // from 10 to 300; a jump from 25 to 47 km/h records
                                            // only the 40 km/h mark.
                                            for (int i0 = 1; i0 < 31; i0++) {
                                                if (oldData.getSpeed(getOldData(evaluation)) < i0 * 10 && currentSpeed >= i0 * 10 && currentSpeed < (i0 + 1) * 10) {
                                                    int size001 = getRecordingObject(evaluation).GradesSpeed.size();
                                                    if (size001 == 0) {
                                                        acc = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        accG = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity001.obd_acceleration_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        mGradesEntity001.obd_acceleration_g_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity001.title = "0~" + (i0 * 10);
                                                        mGradesEntity001.time_LastTime = totalTime;
                                                        mGradesEntity001.table_name = "result_0_" + (i0 * 10) + "_km_h_";
                                                        getRecordingObject(evaluation).GradesSpeed.add(mGradesEntity001);
                                                        tanchuang("0~" + (i0 * 10) + "km/h", seconds + "s");
                                                    } else {
                                                        long tg = (t1 - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).timemm);
                                                        acc = (float) ((currentSpeed - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).obd_speed) * 10 / 36.0 * 1000d / tg);
                                                        accG = (float) (((currentSpeed - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).obd_speed) * 10 / 36.0 * 1000d / tg) / 9.80665);
                                                        mGradesEntity001.time_LastTime = totalTime - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).time;
                                                        mGradesEntity001.obd_acceleration_from_LastTime = acc;
                                                        mGradesEntity001.obd_acceleration_g_from_LastTime = accG;
                                                        mGradesEntity001.title = "0~" + (i0 * 10);
                                                        mGradesEntity001.table_name = "result_0" + "_" + (i0 * 10) + "_km_h_";
                                                        getRecordingObject(evaluation).GradesSpeed.add(mGradesEntity001);
                                                        tanchuang("0~" + (i0 * 10) + "km/h", seconds + "s");
                                                    }
                                                    break;
                                                }

                                            }
                                            // End checks after each recorded step: type 1 ends on
                                            // any drop in speed, type 2 on reaching its target
                                            // speed, and type 3 on either a drop or its target.
                                            // Message 11 hands the end to the main thread.
                                            if (getIsSlowDownMode(evaluation)){
                                                if (currentSpeed<oldData.getSpeed(getOldData(evaluation))){
                                                    Message message3 = new Message();
                                                    message3.what = 11;
                                                    getHandler2(evaluation).sendMessage(message3);
                                                }
                                            }else if (getIsSpeed1Mode(evaluation)){
                                                // && binds tighter than ||, so this reads (target 0
                                                // and speed 0) or (target not 0 and speed at or
                                                // above it); with a target of 100 the run ends on
                                                // the first reading of 100 km/h or more.
                                                if (getSpecifySpeed1(evaluation) == 0&&currentSpeed == getSpecifySpeed1(evaluation) || getSpecifySpeed1(evaluation) != 0&&currentSpeed >= getSpecifySpeed1(evaluation)){
                                                    Message message3 = new Message();
                                                    message3.what = 11;
                                                    getHandler2(evaluation).sendMessage(message3);
                                                }
                                            }else if (getIsSpeed2Mode(evaluation)){
                                                if (currentSpeed<oldData.getSpeed(getOldData(evaluation)) || getSpecifySpeed2(evaluation) == 0&&currentSpeed == getSpecifySpeed2(evaluation) || getSpecifySpeed2(evaluation) != 0&&currentSpeed >= getSpecifySpeed2(evaluation)){
                                                    Message message3 = new Message();
                                                    message3.what = 11;
                                                    getHandler2(evaluation).sendMessage(message3);
                                                }
                                            }
                                        }
                                        // The current values become the previous step; the time
                                        // stored is taken now, slightly after t1.
                                        oldData.setDistance(getOldData(evaluation),totalDistance);
                                        oldData.setTime(getOldData(evaluation), System.currentTimeMillis());
                                        oldData.setSpeed(getOldData(evaluation),currentSpeed);
                                        setBackNoDataIndex(evaluation, 0);
                                        // The big speed and the step values are refreshed only
                                        // once recording has begun.
                                        if (getBackStringIndex(evaluation) >= 1 && getIsBeginRecord(evaluation)) {
                                            setCurrentSpeed(evaluation, currentSpeed);
                                            Message message3 = new Message();
                                            message3.what = 1;
                                            getHandler2(evaluation).sendMessage(message3);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("Ble",e.getMessage());
                                }
                            }

                            // Throttle: one byte after 4111 scaled to percent, so "41117F" gives
                            // 127 × 100 / 255 = 49.80 %. Values below 1 % show without a leading
                            // zero, so 1 gives ".39", and exactly 0 shows "0".
                            if (getCallbackContent(evaluation).indexOf("41") != -1
                                    && getCallbackContent(evaluation).indexOf("11") != -1
                                    && content.indexOf("4111") != -1) {
                                try {
                                    String valueStr = content.substring(content.indexOf("4111")+4, content.indexOf("4111")+6);
                                    long t1 = System.currentTimeMillis();
                                    long deltaTime = t1 - oldData.getTime2(getOldData(evaluation));
                                    totalT = deltaTime;
                                    if (getRecordingObject(evaluation).start_time != 0) {
                                        totalT = t1 - getRecordingObject(evaluation).start_time;
                                    } else {
                                        totalT = deltaTime;
                                    }
                                    Double seconds = totalT / 1000.0;
                                    int value = Integer.parseInt(valueStr, 16);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:" + getFormat0(evaluation).format(t1) + "read back 节气门开度" + (value * 100 / 255d) + "\r\n");
                                    setBackStringIndex(evaluation, getBackStringIndex(evaluation) + 1);
                                    double floorV = value * 100 / 255d;
                                    float TP_GRPSVal = (float) floorV;
                                    NumberFormat numberFormatTP = new DecimalFormat(".00");
                                    String numberFormatStrTP = "";
                                    if (TP_GRPSVal == 0f) {
                                        numberFormatStrTP = "0";
                                    } else {
                                        numberFormatStrTP = numberFormatTP.format(TP_GRPSVal);
                                    }
                                    throttle_position_val = TP_GRPSVal;
                                    // Throttle samples are stored only while recording and only in
                                    // modes 1003 and 1004.
                                    if (getIsBeginRecord(evaluation) &&(getCurrentModel(evaluation) == 1003 || getCurrentModel(evaluation) == 1004)) {
                                        getLogModel(evaluation).throttle_position.add(new throttleModel(getFormat0(evaluation).format(t1), TP_GRPSVal,seconds));
                                        getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalT));
                                    }
                                    setBackNoDataIndex(evaluation, 0);
                                    if (getBackStringIndex(evaluation)>=1){

                                        throttle = numberFormatStrTP;
                                        Message message3 = new Message();
                                        message3.what = 1;
                                        getHandler2(evaluation).sendMessage(message3);
                                    }
                                }catch (Exception e){
                                    Log.e("Ble",e.getMessage());
                                }
                            }
                            // The value count starts again for the next reply.
                            setBackStringIndex(evaluation, 0);
                            if (getIsDestroy(evaluation)) {
                                return;
                            }
                            // Mean milliseconds per request so far, used in the log line and the
                            // exception and result events.
                            setSpanTc(evaluation, (System.currentTimeMillis() - getStartTime(evaluation)) / getWriteNumber(evaluation));
                            setCallbackContent(evaluation, "");

                            // The next request goes out from a fresh thread after delayTime ms, so
                            // the sleep does not hold up the looper; the stop flag is checked
                            // again after waking.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(getDelayTime(evaluation));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (getIsDestroy(evaluation)) {
                                        return;
                                    }
                                    // Picks the next PID from the mode and the last request: 1001
                                    // always asks for speed; 1002 alternates 010D and 010C; 1003
                                    // alternates 010D and 0111; 1004 cycles 010D, 010C, 010D, 0111
                                    // using isFirstLog.
                                    String strPids = "010D\r";
                                    if (getCurrentModel(evaluation) == 1001) {
                                        // 车速
                                        setLastTimeStr(evaluation, "010D");
                                    } else if (getCurrentModel(evaluation) == 1002) {
                                        // 转速
                                        switch (getLastTimeStr(evaluation)) {
                                            case "010C":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            case "010D":
                                                setLastTimeStr(evaluation, "010C");
                                                strPids = "010C\r";
                                                break;
                                            default:
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                        }
                                    }else if (getCurrentModel(evaluation) == 1003) {
                                        // 油门开度
                                        switch (getLastTimeStr(evaluation)) {
                                            case "010D":
                                                setLastTimeStr(evaluation, "0111");
                                                strPids = "0111\r";
                                                break;
                                            case "0111":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            default:
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                        }
                                    }else if (getCurrentModel(evaluation) == 1004) {
                                        switch (getLastTimeStr(evaluation)) {
                                            case "010C":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            case "010D":
                                                if (getIsFirstLog(evaluation)) {
                                                    setLastTimeStr(evaluation, "010C");
                                                    setIsFirstLog(evaluation, false);
                                                    strPids = "010C\r";
                                                } else {
                                                    setLastTimeStr(evaluation, "0111");
                                                    setIsFirstLog(evaluation, true);
                                                    strPids = "0111\r";
                                                }
                                                break;
                                            case "0111":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            default:
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                        }
                                    }
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime()) +" 第"+getWriteNumber(evaluation)+"次延迟时间="+getDelayTime(evaluation)+":平均耗时="+getSpanTc(evaluation)+"\r\n");
                                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                    setLogContent(evaluation, "");
                                    setLogContent(evaluation, getLogContent(evaluation) + "--------------------------第"+(getWriteNumber(evaluation)+1)+"次------------------------------\r\n");
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+" app=>obd"+strPids+"\r\n");
                                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                    setLogContent(evaluation, "");
                                    // The request count grows only when a request is actually
                                    // written.
                                    if (!getIsDestroy(evaluation)) {
                                        setWriteNumber(evaluation, getWriteNumber(evaluation) + 1);
                                        getLogModel(evaluation).deviceLog.add(new LogDetailModel(" 界面 app to dev ："+strPids,new Date().getTime()));
                                        OLMgrCtrl.GetCtrl().mMgrBluetooth.write(strPids.getBytes());
                                    }
                                }
                            });
                            thread.start();
                            // Arms the watchdog for the request that the thread above will write.
                            Message message2 = new Message();
                            message2.what = 10;
                            getHandler2(evaluation).sendMessage(message2);
                        }else if (getCallbackContent(evaluation).indexOf(">") !=-1&&getCallbackContent(evaluation).indexOf(">") != getCallbackContent(evaluation).length() - 1){
                            setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+" 得到结束符,结束符不在最后"+getCallbackContent(evaluation)+"\r\n");
                            ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                            setTimerSecond(evaluation, 0);
                            Message message2 = new Message();
                            message2.what = 10;
                            getHandler2(evaluation).sendMessage(message2);
                            setCallbackContent(evaluation, getCallbackContent(evaluation).substring(getCallbackContent(evaluation).indexOf(">") + 1, getCallbackContent(evaluation).length()));
                        }
                        // Asks for the next read after every chunk, complete or not.
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                    }
                });
                Looper.loop();
            }
        }).start();
    }

    /**
     * Row holder for a mark row: title text and time text.
     */
    public static class ViewHolder {
        TextView tvMessage;
        TextView tvTime;
        public ViewHolder(View view) {
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }
    }

    /**
     * Inflates a mark row without a parent, so addView gives it default layout params.
     */
    private View obtainTextView(String content,String time) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.announcement_text,null);
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvMessage.setText(content);
        holder.tvTime.setText(time);

        return convertView;
    }

    /**
     * A run starts only when GetVehicleConnectStatus for the selected vehicle returns 3; otherwise
     * a no-vehicle toast is shown and nothing changes.
     */
    private void proceedStartSpeedEvaluation(){

            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_start_plus");
            int VehicleConnectStatus = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            if (VehicleConnectStatus == 3) {

                if (!isRecording) {
                    if (video) {
                        // With video on and no recording under way, a running record service is
                        // stopped; otherwise the screen-capture permission is requested and
                        // onActivityResult starts recording.
                        if (recordService.isRunning()) {
                            recordService.stopRecord();
                        } else {
                            Intent captureIntent = projectionManager.createScreenCaptureIntent();
                            startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
                        }
                    }
                }

                // If Expand is on but both options are off, current_model keeps its last value;
                // settingClickListing keeps at least one of the two on.
                if (Expand) {
                    if (engine_speed && cb_throttle) {
                        current_model = 1004;
                    } else if (engine_speed && !cb_throttle) {
                        current_model = 1002;
                    } else if (!engine_speed && cb_throttle) {
                        current_model = 1003;
                    }
                } else {
                    current_model = 1001;
                }

                //open listen

                mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
                // Registers this activity as the PID-watch delegate with an empty PID list; its
                // OnPidValueUpdate does nothing.
                mMgrUser.DevicePidWatchBegin(this, new int[0]);
                // Device file auto-sync and device GPS are turned off for the run when enabled;
                // the end tasks call the same setting pair again.
                if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                    OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(false);
                }
                if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                    OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(false);
                }
                LogContent += "\r\n竞速测试开始 time:"+ format0.format(new Date().getTime()) +"《《《《《《《《《《《《《\r\n";
                mlPreWriteTc = System.currentTimeMillis();

                // Stops the device's automatic data sending so that only this screen's requests
                // produce replies; onDestroy turns it back on.
                OLMgrCtrl.GetCtrl().mMgrBluetooth.closeAutoSendData();

                // The quiet-line listener must be installed before startFirstMethod, so that
                // replies still arriving restart the 2 s wait.
                OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = mBTFirstReadListen;
                    startFirstMethod();
                beginNaviMapLoc();
                SpeakCtrl.getCtrl().speakWave(R.raw.ready_01);
                // Shows the ready state and hides the settings button and the camera buttons for
                // the run.
                iv_Start.setImageDrawable(getDrawable(R.drawable.ready));
                tip_tv.setVisibility(View.VISIBLE);
                btn_setting.setVisibility(View.GONE);
                iv_frontCarme.setVisibility(View.INVISIBLE);
                iv_brackCarme.setVisibility(View.GONE);
            }else {
                StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
            }
    }

    /**
     * Replaces any pending quiet timer with a new 2 s one that posts message 3, the first request,
     * on the main thread. It runs when a run starts, on every reply through BTFirstReadListen, and
     * on message 9.
     */
    private void startFirstMethod() {

        if (FirstTimer != null) {
            FirstTimer.cancel();
            FirstTimer = null;
        }
        if (FirstTimerTask != null) {
            FirstTimerTask = null;
        }


        FirstTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                                    msg.what = 3;
                                    getHandler2(ActivityDiagEvaluation.this).sendMessage(msg);
            }
        };
        FirstTimer = new Timer();
        FirstTimer.schedule(FirstTimerTask, 2000);


    }

    public static String getLastTimeStr(ActivityDiagEvaluation evaluation) {
        return evaluation.LastTimeStr;
    }

    public static Semaphore getCameraOpenCloseLockFront(ActivityDiagEvaluation evaluation) {
        return evaluation.mCameraOpenCloseLock_front;
    }

    public static void setFrontCarme(ActivityDiagEvaluation evaluation, boolean frontCarme) {
        evaluation.frontCarme = frontCarme;
    }

    public static String getLogContent(ActivityDiagEvaluation evaluation) {
        return evaluation.LogContent;
    }

    public static TextureView.SurfaceTextureListener getFrontTextureListener(ActivityDiagEvaluation evaluation) {
        return evaluation.mFrontTextureListener;
    }

    public static void setIsBeginRecord(ActivityDiagEvaluation evaluation, boolean isBeginRecord) {
        evaluation.isBeginRecord = isBeginRecord;
    }

    public static String getLogjson(ActivityDiagEvaluation evaluation) {
        return evaluation.Logjson;
    }

    /**
     * Returns mHandler, the main-looper handler for message codes, not the blink handler.
     */
    public static Handler getHandler2(ActivityDiagEvaluation evaluation) {
        return evaluation.mHandler;
    }

    public static void setIsCanDoubleCarme(ActivityDiagEvaluation evaluation, boolean isCanDoubleCarme) {
        evaluation.isCanDoubleCarme = isCanDoubleCarme;
    }

    public static String getRecordjson(ActivityDiagEvaluation evaluation) {
        return evaluation.Recordjson;
    }

    /**
     * Returns the parser thread's handler, which is null until that thread has started.
     */
    public static Handler getHandlerThread(ActivityDiagEvaluation evaluation) {
        return evaluation.mHandlerThread;
    }

    public static void setIsDestroy(ActivityDiagEvaluation evaluation, Boolean isDestroy) {
        evaluation.isDestroy = isDestroy;
    }

    public static int getSpecifySpeed1(ActivityDiagEvaluation evaluation) {
        return evaluation.SpecifySpeed1;
    }

    public static LayoutInflater getInflater(ActivityDiagEvaluation evaluation) {
        return evaluation.mInflater;
    }

    public static void setIsFirstLog(ActivityDiagEvaluation evaluation, boolean isFirstLog) {
        evaluation.isFirstLog = isFirstLog;
    }

    public static int getSpecifySpeed2(ActivityDiagEvaluation evaluation) {
        return evaluation.SpecifySpeed2;
    }

    public static LogModel getLogModel(ActivityDiagEvaluation evaluation) {
        return evaluation.mLogModel;
    }

    public static void setIsGo(ActivityDiagEvaluation evaluation, boolean isGo) {
        evaluation.isGo = isGo;
    }

    public static int getBackNoDataIndex(ActivityDiagEvaluation evaluation) {
        return evaluation.backNoDataIndex;
    }

    public static OLMgrUser getMgrUser(ActivityDiagEvaluation evaluation) {
        return evaluation.mMgrUser;
    }

    public static void setIsInit(ActivityDiagEvaluation evaluation, Boolean isInit) {
        evaluation.isInit = isInit;
    }

    public static int getBackStringIndex(ActivityDiagEvaluation evaluation) {
        return evaluation.backStringIndex;
    }

    public static oldData getOldData(ActivityDiagEvaluation evaluation) {
        return evaluation.mOldData;
    }

    public static void setIsNeedOpenFront(ActivityDiagEvaluation evaluation, boolean isNeedOpenFront) {
        evaluation.isNeedOpenFront = isNeedOpenFront;
    }

    public static Boolean getBg(ActivityDiagEvaluation evaluation) {
        return evaluation.bg;
    }

    public static CaptureRequest.Builder getPreviewBuilder(ActivityDiagEvaluation evaluation) {
        return evaluation.mPreviewBuilder;
    }

    public static void setIsPlay(ActivityDiagEvaluation evaluation, Boolean isPlay) {
        evaluation.isPlay = isPlay;
    }

    public static boolean getBrackCarme(ActivityDiagEvaluation evaluation) {
        return evaluation.brackCarme;
    }

    public static CameraCaptureSession getPreviewSessionBack(ActivityDiagEvaluation evaluation) {
        return evaluation.mPreviewSession_back;
    }

    public static void setIsRecording(ActivityDiagEvaluation evaluation, boolean isRecording) {
        evaluation.isRecording = isRecording;
    }


    /**
     * Starts the front camera thread and a handler on its looper, but only while the front setting
     * is on. The handler handles no messages itself; it is the thread on which the front session
     * callbacks and repeating request run.
     */
    private void startFontBackgroundThread() {

        if (frontCarme) {
            mBackgroundThread_front = new HandlerThread("Camera_front");
            mBackgroundThread_front.start();

            mHandler_front = new Handler(mBackgroundThread_front.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {


                    return false;
                }
            });
        }
    }

    /**
     * Back counterpart: the thread and handler exist only while the back setting is on.
     */
    private void startBackgroundThread() {

        if (brackCarme) {
            mBackgroundThread_back = new HandlerThread("Camera_back");
            mBackgroundThread_back.start();
            mHandler_back = new Handler(mBackgroundThread_back.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {


                    return false;
                }
            });

        }
    }

    /**
     * Returns quietly without CAMERA permission or while finishing. The back camera uses the first
     * id from getCameraIdList and the front camera the second. If no permit frees up within 2.5 s,
     * a RuntimeException is thrown and not caught here; after a successful open the state callback
     * returns the permit and starts the preview.
     */
    private void openCamera(boolean isBackCamera, int width, int height) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        try {
            if (!getSemaphore(isBackCamera).tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }

            if (isBackCamera) {
                String cameraId = manager.getCameraIdList()[0];
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    throw new RuntimeException("Cannot get available preview/video sizes");
                }

                // Sizes are taken from those the camera offers for MediaRecorder output and are
                // stored before the open, so startPreview finds them when onOpened runs.
                mPreviewSize_back = chooseVideoSize(map.getOutputSizes(MediaRecorder.class), width, height);
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The aspect ratio is set to 0 by 0 in both orientations.
                    texture_back.setAspectRatio(0, 0);
                } else {
                    texture_back.setAspectRatio(0, 0);
                }

                // The transform is set before the device opens and applied again in onOpened with
                // the texture's size at that time.
                configureTransform(true, width, height, mPreviewSize_back);
                manager.openCamera(cameraId, mStateCallback_back, null);
            } else {
                String cameraId = manager.getCameraIdList()[1];

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    throw new RuntimeException("Cannot get available preview/video sizes");
                }
                mPreviewSize_font = chooseVideoSize(map.getOutputSizes(MediaRecorder.class), width, height);
                texture_front.setAspectRatio(0, 0);
                configureTransform(false, width, height, mPreviewSize_font);
                manager.openCamera(cameraId, mStateCallback_front, null);

            }

        } catch (CameraAccessException e) {
            // On access failure the permit is returned here, since no state callback will come.
            e.printStackTrace();
            getSemaphore(isBackCamera).release();
            StaticTools.ShowToast("Failed", 0);

        } catch (NullPointerException e) {
            e.getMessage();
        } catch (InterruptedException e) {
            e.getMessage();
        }
    }


    /**
     * Arms the 800 ms watchdog for the last request. On firing it resends the last PID and arms
     * itself again, at most five times. A complete reply resets the count, so the limit is per
     * request, and the run is given up about 4.8 s after the last complete reply.
     */
    private void startMethod() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }


        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (getIsDestroy(ActivityDiagEvaluation.this)) {
                    return;
                }
                if (getTimerSecond(ActivityDiagEvaluation.this) < 5) {

                    setTimerSecond(ActivityDiagEvaluation.this, getTimerSecond(ActivityDiagEvaluation.this) + 1);
                    String str = LastTimeStr;
                    setWriteNumber(ActivityDiagEvaluation.this, getWriteNumber(ActivityDiagEvaluation.this) + 1);
                    setLogContent(ActivityDiagEvaluation.this, "");
                    setLogContent(ActivityDiagEvaluation.this, getLogContent(ActivityDiagEvaluation.this) + "time:" + getFormat0(ActivityDiagEvaluation.this).format(new Date().getTime()) + "app=>obd" + str + "\r\n");
                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(ActivityDiagEvaluation.this));
                    // The resend is written and a new watchdog armed before the next read is
                    // requested.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.write((str + "\r").getBytes());
                    startMethodFor(ActivityDiagEvaluation.this);
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                } else {
                    // Giving up sets the stop flags, removes the listener, sends an exception
                    // event with the write log, and ends the PID watch a second later; the screen
                    // stays open.
                    setIsPlay(ActivityDiagEvaluation.this, false);
                    setIsDestroy(ActivityDiagEvaluation.this, true);

                    if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                    }
                    String str = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                    EnoughClickItem clickItem = new EnoughClickItem();
                    clickItem.setStart_time(getFormat0(ActivityDiagEvaluation.this).format(getStartTime(ActivityDiagEvaluation.this)));
                    clickItem.setEnd_time(getFormat0(ActivityDiagEvaluation.this).format(new Date().getTime()));
                    clickItem.setPid_num(getWriteNumber(ActivityDiagEvaluation.this));
                    clickItem.setTotal_time(System.currentTimeMillis() - getStartTime(ActivityDiagEvaluation.this));
                    clickItem.setErrorMsg("竞速检测请求无响应退出:" + str);
                    clickItem.setSpandTime(getSpanTc(ActivityDiagEvaluation.this));
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "speed_exception ", clickItem);
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {

                            getMgrUser(ActivityDiagEvaluation.this).DevicePidWatchEnd();
                            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                            }
                            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                            }
                            timer.cancel();
                        }
                    };
                    timer.schedule(timerTask, 1000);

                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 800);

    }



    /**
     * One-shot 3 s variant: when it fires and the run is not already stopped, it stops the run,
     * sends a "sound_exception_auto" event, ends the PID watch a second later and closes the
     * screen.
     */
    private void startMethodNoAuto() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (getIsDestroy(ActivityDiagEvaluation.this)) {
                    return;
                }

                setIsPlay(ActivityDiagEvaluation.this, false);
                setIsDestroy(ActivityDiagEvaluation.this, true);

                if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                }
                String str = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                EnoughClickItem clickItem = new EnoughClickItem();
                clickItem.setStart_time(getFormat0(ActivityDiagEvaluation.this).format(getStartTime(ActivityDiagEvaluation.this)));
                clickItem.setEnd_time(getFormat0(ActivityDiagEvaluation.this).format(new Date().getTime()));
                clickItem.setPid_num(getWriteNumber(ActivityDiagEvaluation.this));
                clickItem.setTotal_time(System.currentTimeMillis() - getStartTime(ActivityDiagEvaluation.this));
                clickItem.setErrorMsg("竞速检测请求无响应退出:" + str);
                clickItem.setSpandTime(getSpanTc(ActivityDiagEvaluation.this));
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "sound_exception_auto", clickItem);
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        getMgrUser(ActivityDiagEvaluation.this).DevicePidWatchEnd();
                        if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                            OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                        }
                        if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                            OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                        }
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask, 1000);
                finish();

            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 3000);

    }

	public static String getCallbackContent(ActivityDiagEvaluation act) {
		return act.callbackContent;
	}

	public static CameraCaptureSession getPreviewSessionFont(ActivityDiagEvaluation act) {
		return act.mPreviewSession_font;
	}

	public static void setIsShowSetting(ActivityDiagEvaluation act, boolean IsShowSetting) {
		act.isShowSetting = IsShowSetting;
	}

	/**
	 * End type 1, which stops on any drop in speed, is stored in cb_endType1.
	 */
	public static boolean getIsSlowDownMode(ActivityDiagEvaluation act) {
		return act.cb_endType1;
	}

	public static Size getPreviewSizeBack(ActivityDiagEvaluation act) {
		return act.mPreviewSize_back;
	}

	public static void setLatitude(ActivityDiagEvaluation act, Double lat) {
		act.lat = lat;
	}

	/**
	 * End type 2, stop at SpecifySpeed1, is stored in cb_endType2.
	 */
	public static boolean getIsSpeed1Mode(ActivityDiagEvaluation act) {
		return act.cb_endType2;
	}

	public static Size getPreviewSizeFont(ActivityDiagEvaluation act) {
		return act.mPreviewSize_font;
	}

	public static void setLongitude(ActivityDiagEvaluation act, Double lon) {
		act.lon = lon;
	}

	/**
	 * End type 3, stop at SpecifySpeed2 or on a drop, is stored in cb_endType3.
	 */
	public static boolean getIsSpeed2Mode(ActivityDiagEvaluation act) {
		return act.cb_endType3;
	}

	public static RecordingObject getRecordingObject(ActivityDiagEvaluation act) {
		return act.mRecordingObject;
	}

	public static void setCameraDeviceBack(ActivityDiagEvaluation act, CameraDevice d) {
		act.mCameraDevice_back = d;
	}

	public static CheckBox getCbEndType1(ActivityDiagEvaluation act) {
		return act.cb_end_type1;
	}

	public static long getSpanTc(ActivityDiagEvaluation act) {
		return act.mSpanTc;
	}

	public static void setCameraDeviceFront(ActivityDiagEvaluation act, CameraDevice d) {
		act.mCameraDevice_front = d;

	}

	public static CheckBox getCbEndType2(ActivityDiagEvaluation act) {
		return act.cb_end_type2;
	}

	/**
	 * The run's start reference is mlPreWriteTc, the time of the first request.
	 */
	public static long getStartTime(ActivityDiagEvaluation act) {
		return act.mlPreWriteTc;
	}

	/**
	 * Stores the parser thread's handler in mHandlerThread.
	 */
	public static void setHandler1(ActivityDiagEvaluation act, Handler handThread) {
		act.mHandlerThread = handThread;
	}

	public static CheckBox getCbEndType3(ActivityDiagEvaluation act) {
		return act.cb_end_type3;
	}

	public static PercentRelativeLayout getEvaluationLayout(ActivityDiagEvaluation act) {
		return act.percentLy;
	}

	public static void setPreviewSessionBack(ActivityDiagEvaluation act, CameraCaptureSession session) {
		act.mPreviewSession_back = session;

	}

	/**
	 * Starts the camera preview on the back or front texture.
	 */
	private void startPreview(Boolean isBack) {

		Size size = isBack ? mPreviewSize_back : mPreviewSize_font;
		// Needs both an available texture and a chosen size; openCamera chooses the size before
		// opening, so it is present by the time onOpened calls this.
		if (!getTexture(isBack).isAvailable() || null == size) {
			return;
		}
		CameraDevice camera;
		if (isBack) {
			if (null == mCameraDevice_back) {
				return;
			}
			camera = mCameraDevice_back;
			hand = mHandler_back;
		} else {
			if (null == mCameraDevice_front) {
				return;
			}
			camera = mCameraDevice_front;
			hand = mHandler_front;
		}
		myCameraDevice = camera;
		try {
			SurfaceTexture texture = getTexture(isBack).getSurfaceTexture();

			// The texture's buffer takes the chosen camera size, so the transform from
			// configureTransform maps that size onto the view.
			texture.setDefaultBufferSize(size.getWidth(), size.getHeight());

			mPreviewBuilder = myCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

			List<Surface> outputs = new ArrayList<Surface>();
			Surface previewSurface = new Surface(texture);
			outputs.add(previewSurface);
			mPreviewBuilder.addTarget(previewSurface);

			// The session has a single output, the preview surface, and its callbacks run on the
			// thread of the camera being started.
			myCameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {

				@Override
				public void onConfigured(CameraCaptureSession session) {

					// The session is stored first; if the camera was closed while it was being
					// made, no repeating request is started.
					if (isBack) {
						setPreviewSessionBack(ActivityDiagEvaluation.this, session);
						if (getCameraDeviceBack(ActivityDiagEvaluation.this) == null)
							return;
					} else {
						setPreviewSessionFont(ActivityDiagEvaluation.this, session);
						if (getCameraDeviceFront(ActivityDiagEvaluation.this) == null)
							return;
					}
					try {
						// 自动对焦
						getPreviewBuilder(ActivityDiagEvaluation.this).set(CaptureRequest.CONTROL_AF_MODE,
								CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
						// 显示预览

						if (isBack) {
							getPreviewSessionBack(ActivityDiagEvaluation.this).setRepeatingRequest(getPreviewBuilder(ActivityDiagEvaluation.this).build(), null, hand);
						} else {
							getPreviewSessionFont(ActivityDiagEvaluation.this).setRepeatingRequest(getPreviewBuilder(ActivityDiagEvaluation.this).build(), null, hand);
						}

					} catch (CameraAccessException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session) {
					if (ActivityDiagEvaluation.this != null)
						StaticTools.ShowToast("Failed", 0);
				}
			}, isBack ? mHandler_back : mHandler_front);
		} catch (CameraAccessException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Stops the background thread and its {@link Handler}. back
	 */
	private void stopBackgroundThread() {
		try {
			// Waits for a permit, so a close does not run while an open holds every permit; an
			// interrupt is only printed and the close goes on.
			mCameraOpenCloseLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (mCameraDevice_back != null) {
			if (mPreviewSession_back != null) {
				try {
					// Repeating capture stops and pending captures are aborted before the session
					// and then the device are closed.
					mPreviewSession_back.stopRepeating();
					mPreviewSession_back.abortCaptures();
				} catch (CameraAccessException e) {
					e.printStackTrace();
				}
				mPreviewSession_back.close();
				mPreviewSession_back = null;
			}
			mCameraDevice_back.close();
			mCameraDevice_back = null;
		}
		mCameraOpenCloseLock.release();

		// Pending callbacks are dropped, quitSafely lets messages already due run, and join waits
		// for the thread to end before the fields are cleared.
		mHandler_back.removeCallbacksAndMessages(null);
		mBackgroundThread_back.quitSafely();
		try {
			mBackgroundThread_back.join();
			mBackgroundThread_back = null;
			mHandler_back = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the background thread and its {@link Handler}.font
	 */
	private void stopFrontBackgroundThread() {
		try {
			mCameraOpenCloseLock_front.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Unlike the back version, the front session is closed even when the device reference is
		// already null.
		if (mPreviewSession_font != null) {
			try {
				mPreviewSession_font.stopRepeating();
				mPreviewSession_font.abortCaptures();
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
			mPreviewSession_font.close();
			mPreviewSession_font = null;

		}

		if (null != mCameraDevice_front) {
			mCameraDevice_front.close();
			mCameraDevice_front = null;
		}
		mCameraOpenCloseLock_front.release();

		mHandler_front.removeCallbacksAndMessages(null);
		mBackgroundThread_front.quitSafely();
		try {
			mBackgroundThread_front.join();
			mBackgroundThread_front = null;
			mHandler_front = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnPidValueUpdate(int iPidId, int iPidVal) {
	}

	/**
	 * 更新布局UI
	 */
	public void UpdateView() {
		// Does nothing until the run has started recording; before that, the ready image and tip
		// stay on screen.
		if (!isBeginRecord)
			return;
		// status 2: evaluation started
		if (status == 2) {
			// Starts a new blink chain on every refresh while the state is 2, and swaps the start
			// image for the big speed view.
			handler.postDelayed(runnable, 0);
			iv_Start.setVisibility(View.GONE);
			tip_tv.setVisibility(View.GONE);
			big_speed.setVisibility(View.VISIBLE);
		}

		// 发动机转速
		tv_engine_speed.setText(engine_speed_val + "");

		// The G gauge is set only for positive values, so braking leaves it at its last forward
		// value.
		if (accG > 0) {
			mAirCenterView.setTemperature(accG);
		}

		// 速度
		big_speed.setText(current_speed + "");

		// 总里程
		DecimalFormat df = new DecimalFormat("0.00");

		String sToal = df.format(totalDistance);

		if (accG == 0) {
			tv_acc.setText("0 ");
		} else {
			tv_acc.setText(df.format(accG) + " ");
		}
		// 总里程 米
		tv_total_distance.setText(sToal + "m");

		// 耗时 单位：s
		float f_total_t = (float) (totalT / 1000.0);

		tv_total_time.setText(f_total_t + "s");

		if (f_total_t == 0) {
			tv_total_time.setText("0s");
		} else {
			tv_total_time.setText(df.format(f_total_t) + "s");
		}

		// Before any throttle reply the throttle text is empty, so the label shows just "%".
		tv_throttle.setText(throttle + "%");

	}

	/**
	 * Ends the evaluation, saves and commits the report, then opens the report page.
	 * The PID watch is ended on a timer thread.
	 */
	public void endEvaluation() {
		// isDestroy makes this run once; it is also the flag that stops the parser and request
		// threads, so they stop even when no report follows.
		if (isDestroy)
			return;
		isDestroy = true;

		LogContent += "time:" + format0.format(new Date().getTime()) + " --------------结束竞速检测------------------------\r\n";
		ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
		LogContent = "";
		if (timer != null ) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}

		// Without a started run no report is made; the log is written, the watchdog is stopped and
		// the screen stays open.
		if (!isBeginRecord)
			return;

		SpeakCtrl.getCtrl().speakWave(R.raw.finish_1);
		EnoughClickItem ecItem = new EnoughClickItem();
		ecItem.setStart_time(format0.format(mlPreWriteTc));
		ecItem.setEnd_time(format0.format(new Date().getTime()));
		ecItem.setPid_num(writeNumber);
		ecItem.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);
		ecItem.setErrorMsg(getResources().getString(R.string.racing_end_tip));
		ecItem.setSpandTime(mSpanTc);
		OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "speed_recive_pid", ecItem);

		// City name and wind come from the stored weather; the city code comes from the last
		// location fix.
		OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
		mRecordingObject.end_time = new Date().getTime();
		mRecordingObject.City = weather.mCityName;
		mRecordingObject.CityCode = CityCode;
		mRecordingObject.mWindDesc = weather.mWindDesc;

		mRecordingObject.lat = lat;
		mRecordingObject.lon = lon;

		// Vehicle, owner and account data are read into the summary, and a missing vehicle number
		// is replaced by a placeholder string.
		mVehicleInfo = new OLVehicleInfo();
		OLUuid curUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curUuid, mVehicleInfo);
		mRecordingObject.vehicle_displacement = Float.toString(mVehicleInfo.baseInfo.vehicleED);
		mRecordingObject.vehicle_type = StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType);
		String sVehicleID;
		if ((mVehicleInfo.baseInfo.vehicleID != null) && (mVehicleInfo.baseInfo.vehicleID.length() > 0)) {
			sVehicleID = mVehicleInfo.baseInfo.vehicleID;
		} else {
			sVehicleID = StaticTools.getString(this, R.string.NoVehicleNumber);
		}
		mRecordingObject.vehicleNumber = sVehicleID;
		mRecordingObject.vehicle_type_code = mVehicleInfo.baseInfo.vehicleType;
		OLUserSecondaryInfo secInfo = new OLUserSecondaryInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(secInfo);
		mRecordingObject.owner_nickName = secInfo.nickName;
		mRecordingObject.owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();
		mRecordingObject.vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(curUuid);

		btn_setting.setVisibility(View.VISIBLE);
		iv_frontCarme.setVisibility(View.INVISIBLE);
		iv_brackCarme.setVisibility(View.INVISIBLE);
		// The reply listener is removed at once, while the PID watch end and the setting calls run
		// a second later on a timer thread.
		if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null)
			OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
		TimerTask TimerTaskEnd = new TimerTask() {
			@Override
			public void run() {
				getMgrUser(ActivityDiagEvaluation.this).DevicePidWatchEnd();
				if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
					OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
				}
				if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
					OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
				}
			}
		};

		java.util.Timer mDelayTimer = new java.util.Timer();
		mDelayTimer.schedule(TimerTaskEnd, 1000);

		try {
			Gson gson = new Gson();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.format(new Date().getTime());
			mReportDetail.mLogModel = mLogModel;
			mReportDetail.mRecordingObject = mRecordingObject;
			// The full report, the log model and the summary are serialised separately; the last
			// two are passed to the report screen as extras.
			String json = gson.toJson(mReportDetail);
			Logjson = gson.toJson(mLogModel);
			Recordjson = gson.toJson(mRecordingObject);


			OLMgrEvaluationDB mDB = OLMgrCtrl.GetCtrl().mMgrEvaDB;
			// The report is processed with the test flag from the settings and then committed for
			// the current vehicle together with the raw JSON.
			JSONObject InfoJson = mDB.DealWithEvaluationReport(json,test);

			JSONObject rawEvaJsonObj = new JSONObject(json);
			OLMgrCtrl.GetCtrl().mMgrEva.commitResultData(InfoJson, mRecordingObject.vehicle_uuid, rawEvaJsonObj);
			LogContent = "";
			// With at least one speed mark, the mark list is shown for 4 s; then screen recording
			// and location are stopped when video is on, and the report screen opens.
			if (mRecordingObject.GradesSpeed.size() > 0) {
				mDataAdapter.notifyDataSetChanged();
				end_ly.setVisibility(View.VISIBLE);
				mRecView.setVisibility(View.VISIBLE);
				//跳转到报告页面
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

						if (getVideo(ActivityDiagEvaluation.this)) {
							getRecordService(ActivityDiagEvaluation.this).stopRecord();
							Intent intent = new Intent(ActivityDiagEvaluation.this, RecordService.class);
							stopService(intent);
							setIsRecording(ActivityDiagEvaluation.this, false);
							getRecordService(ActivityDiagEvaluation.this).stopSelf();
							endNaviMapLocationFor(ActivityDiagEvaluation.this);
						}
						Intent intent = new Intent();
						intent.setClass(ActivityDiagEvaluation.this, VMActivityDiagEvaluationReport.class);
						intent.putExtra("LogModel", getLogjson(ActivityDiagEvaluation.this));
						intent.putExtra("RecordingObject", getRecordjson(ActivityDiagEvaluation.this));
						startActivity(intent);
						finish();
					}
				}, 4000);
			} else {
				// Without speed marks the report screen opens at once.
				Intent intent = new Intent();
				intent.setClass(ActivityDiagEvaluation.this, VMActivityDiagEvaluationReport.class);
				intent.putExtra("LogModel", Logjson);
				intent.putExtra("RecordingObject", Recordjson);
				startActivity(intent);
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    /**
     * Order matters: getSetting must run before buildView, which reads the flags, and the texture
     * listeners are created after buildView but before onResume's initCamer needs them. initData
     * starts the parser thread here, so it is running before any run begins.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDRSample = new OLTourSample();
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        //全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_evaluation);
        VehicleMgrApp.mApp.pushActivity(this);
        recordService = new RecordService();
        getSetting();
        buildView(savedInstanceState);
        mBackTextureListener = new SurfaceTextureListenerBlack();
        mFrontTextureListener = new SurfaceTextureListenerFont();
        isShowrecording_switch = OLMgrCtrl.GetCtrl().SettingGetRecordrecording(this);
        initData();
        mInflater = LayoutInflater.from(this);
        mRecView = findViewById(R.id.list_sample);
        end_ly = findViewById(R.id.end_ly);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView.setLayoutManager(ll);
        mRecView.setAdapter(mDataAdapter);

    }

    /**
     * Writes the closing log line, cancels the watchdog, turns the device's automatic data sending
     * back on, stops location and quits the parser looper; quitSafely lets messages already due be
     * handled first.
     */
    @Override
    public void onDestroy() {
        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "  " + "竞速检测页面onDestroy" + " " + "\r\n";
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
        VehicleMgrApp.mApp.popActivity(this);
        //有定时器就关
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
            mAMapLocationClient = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    /**
     * Cameras are closed and screen recording is stopped whenever the screen leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        //外接摄像头停止
        closeCamera();
        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "  " + "竞速检测页面onPause" + " " + "\r\n";
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
        //录屏
        if (recordService.isRunning()) {
            recordService.stopRecord();
            stopService(new Intent(this, RecordService.class));
            isRecording = false;
        }

    }

    /**
     * The camera threads are started before initCamer, because the camera callbacks and preview
     * requests run on their handlers.
     */
    @Override
    public void onResume() {
        super.onResume();
        startBackgroundThread();
        startFontBackgroundThread();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        initCamer();
    }

    /**
     * Each comma item is split at ':'. Unknown keys are skipped, isCanDoubleCamera is read but
     * ignored, and a flag is true only for the exact text "true", so "video:false" turns video
     * off. A non-numeric target speed makes parseInt throw, and a known key with nothing after ':'
     * throws ArrayIndexOutOfBoundsException.
     */
    public void getSetting() {
        //取参数
        SettingString = OLMgrCtrl.GetCtrl().SettingGetEvaluationSetting(this);
        String[] SettingBox = SettingString.split(",");
        for (int i = 0; i < SettingBox.length; i++) {
            switch (SettingBox[i].split(":")[0]) {
                case "frontCarme":
                    frontCarme = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "brackCarme":
                    brackCarme = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "video":
                    video = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "Expand":
                    Expand = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "test":
                    test = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "engine_speed":
                    engine_speed = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "cb_throttle":
                    cb_throttle = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "cb_endType1":
                    cb_endType1 = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "cb_endType2":
                    cb_endType2 = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "cb_endType3":
                    cb_endType3 = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "showMap":
                    showMap = SettingBox[i].split(":")[1].equals("true");
                    break;
                case "SpecifySpeed1":
                    SpecifySpeed1 = Integer.parseInt(SettingBox[i].split(":")[1]);
                    break;
                case "SpecifySpeed2":
                    SpecifySpeed2 = Integer.parseInt(SettingBox[i].split(":")[1]);
                    break;
                case "isCanDoubleCamera":
                    break;
            }
        }
    }

    /**
     * Reads the two speed fields first; empty or non-numeric text makes parseInt throw
     * NumberFormatException before anything is saved. The saved text looks like
     * "showMap:false,frontCarme:true,...,SpecifySpeed1:100,SpecifySpeed2:100".
     */
    public void setSetting() {
        SpecifySpeed1 = Integer.parseInt(et_endtype2.getText().toString());
        SpecifySpeed2 = Integer.parseInt(et_endtype3.getText().toString());
        //组装参数并保存
        SettingString = "showMap:" + showMap + ",frontCarme:" + frontCarme + ",brackCarme:" + brackCarme
                + ",video:" + video + ",Expand:" + Expand + ",test:" + test +
                ",engine_speed:" + engine_speed + ",cb_throttle:" + cb_throttle + ",cb_endType1:" + cb_endType1
                + ",cb_endType2:" + cb_endType2 + ",cb_endType3:" + cb_endType3 + ",SpecifySpeed1:" + SpecifySpeed1
                + ",SpecifySpeed2:" + SpecifySpeed2;
        OLMgrCtrl.GetCtrl().SettingSetEvaluationSetting(SettingString, this);
    }

    /**
     * Opens the front camera first when it is on; the back camera is opened directly only when the
     * front one is off. With both on, the back camera waits for the front onOpened, where isInit,
     * true from the start, triggers it.
     */
    public void initCamer() {
        if (frontCarme) {
            if (texture_front.isAvailable()) {
                openCamera(false, texture_front.getWidth(), texture_front.getHeight());
            } else {
                texture_front.setSurfaceTextureListener(mFrontTextureListener);
            }
        } else {
            if (brackCarme) {
                if (texture_back.isAvailable()) {
                    openCamera(true, texture_back.getWidth(), texture_back.getHeight());
                } else {
                    texture_back.setSurfaceTextureListener(mBackTextureListener);
                }
            }
        }
    }

    //获取录屏状态
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the screen-capture grant: a stopped record service is started with the
        // grant, the orientation flag and the sound setting, and a running one is told to start
        // recording; either way isRecording becomes true.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECORD_REQUEST_CODE && resultCode == RESULT_OK) {
            if (!recordService.isRunning()) {
                Intent intent = new Intent(this, RecordService.class);
                intent.putExtra("code", resultCode);
                intent.putExtra("data", data);
                // The "screen" extra is 1 for landscape and 0 for portrait.
                if (isLandScreen()) {
                    intent.putExtra("screen", 1);
                } else {
                    intent.putExtra("screen", 0);
                }
                intent.putExtra("isSound", isShowrecording_switch);
                // From API 26 the service is started as a foreground service.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                int screen = 0;
                if (isLandScreen()) {
                    screen = 1;
                }
                recordService.startRecord(screen, isShowrecording_switch);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            isRecording = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps each available texture's longer side horizontal in landscape and vertical in
        // portrait by swapping width and height in new layout params, then refits the preview
        // transform; a 1080x1920 texture in landscape gets 1920 by 1080 params.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (texture_back.isAvailable()) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) texture_back.getLayoutParams());
                if (texture_back.getWidth() > texture_back.getHeight()) {
                    param.width = texture_back.getWidth();
                    param.height = texture_back.getHeight();
                } else {
                    param.width = texture_back.getHeight();
                    param.height = texture_back.getWidth();
                }
                texture_back.setLayoutParams(param);
                configureTransform(true, texture_back.getWidth(), texture_back.getHeight(), mPreviewSize_back);
            }
            if (texture_front.isAvailable()) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) texture_front.getLayoutParams());
                if (texture_front.getWidth() > texture_front.getHeight()) {
                    param.width = texture_front.getWidth();
                    param.height = texture_front.getHeight();
                } else {
                    param.width = texture_front.getHeight();
                    param.height = texture_front.getWidth();
                }
                texture_front.setLayoutParams(param);
                configureTransform(false, texture_front.getWidth(), texture_front.getHeight(), mPreviewSize_font);
            }
        } else {
            //竖屏
            if (texture_back.isAvailable()) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) texture_back.getLayoutParams());
                if (texture_back.getWidth() > texture_back.getHeight()) {
                    param.width = texture_back.getHeight();
                    param.height = texture_back.getWidth();
                } else {
                    param.width = texture_back.getWidth();
                    param.height = texture_back.getHeight();
                }
                texture_back.setLayoutParams(param);
                configureTransform(true, texture_back.getWidth(), texture_back.getHeight(), mPreviewSize_back);

            }
            if (texture_front.isAvailable()) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) texture_front.getLayoutParams());
                if (texture_front.getWidth() > texture_front.getHeight()) {
                    param.width = texture_front.getHeight();
                    param.height = texture_front.getWidth();
                } else {
                    param.width = texture_front.getWidth();
                    param.height = texture_front.getHeight();
                }
                texture_front.setLayoutParams(param);
                configureTransform(false, texture_front.getWidth(), texture_front.getHeight(), mPreviewSize_font);
            }
        }

    }

    /**
     * Posts message 6 so that a mark row, such as "0~100m" with "6.2s", is added on the main
     * thread, where the layout transition then trims the list.
     */
    public void tanchuang(String title, String time) {
        Message msg = new Message();
        msg.what = 6;
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("time", time);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    /**
     * Holder for the list header row; it binds no data.
     */
    public class TopHolder extends RecyclerView.ViewHolder {
        public TopHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public void procRecognizeCmdId(int CmdId) {
    }

    /**
     * Accepts a fix only with error code 0 and non-zero longitude and latitude, and stores its
     * speed, altitude, bearing, city, city code and position for the samples and the summary.
     */
    public class NaviMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "系统定位onLocationChanged " + "ActivityDiagEvaluation");
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0
                        && (amapLocation.getLongitude() != 0)
                        && (amapLocation.getLatitude() != 0)) {
                    if (mCurAMapLocation == null) {
                        String amap_str = "AMapLoc" + amapLocation.getLongitude() + "," + amapLocation.getLatitude()
                                + ","
                                + amapLocation.getCity();
                    }
                    ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
                    evaluation.mCurAMapLocation = amapLocation;
                    // Location speed is in m/s, so multiplying by 3.6 gives km/h: 10 m/s becomes
                    // 36 km/h.
                    ActivityDiagEvaluation.setGpsSpeed(evaluation, (double) amapLocation.getSpeed() * 3.6);
                    ActivityDiagEvaluation.setAltitude(ActivityDiagEvaluation.this, amapLocation.getAltitude());
                    ActivityDiagEvaluation.setBearing(ActivityDiagEvaluation.this, amapLocation.getBearing());
                    ActivityDiagEvaluation.setCity(ActivityDiagEvaluation.this, amapLocation.getCity());
                    ActivityDiagEvaluation.setCityCode(ActivityDiagEvaluation.this, amapLocation.getCityCode());
                    ActivityDiagEvaluation.setLatitude(ActivityDiagEvaluation.this, amapLocation.getLatitude());
                    ActivityDiagEvaluation.setLongitude(ActivityDiagEvaluation.this, amapLocation.getLongitude());
                }
            } else {
                // 定位结果为空，无错误码可取
                StaticTools.ShowToast("定位失败", 1);
                // A null result clears the meter view, if one exists.
                if (ActivityDiagEvaluation.getRenderPmCir(ActivityDiagEvaluation.this) != null) {
                    ActivityDiagEvaluation.getRenderPmCir(ActivityDiagEvaluation.this).setNullData();
                }
            }
        }
    }

    /**
     * Back texture listener: opens the back camera with the view's own size once the surface
     * exists, and refits the transform when the size changes. Returning false from
     * onSurfaceTextureDestroyed means the view does not release the SurfaceTexture itself.
     */
    public class SurfaceTextureListenerBlack implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
            ActivityDiagEvaluation.openCameraFor(evaluation, true, ActivityDiagEvaluation.getTextureBack(evaluation).getWidth(),
                    ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getHeight());
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
            ActivityDiagEvaluation.applyConfigureTransform(evaluation, true, width, height, ActivityDiagEvaluation.getPreviewSizeBack(evaluation));
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * Rows of the end list: position 0 is the header, 1 the column titles, and 2 onwards one per
     * speed mark, so three marks give five rows. With no speed marks the list is empty.
     */
    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int ViewType_Top = 0;
        private final int ViewType_Detail_title = 4;
        private final int ViewType_Detail_item = 5;
        private final int ViewType_AD = 6;

        @Override
        public int getItemCount() {
            if (ActivityDiagEvaluation.getRecordingObject(ActivityDiagEvaluation.this).GradesSpeed.size() > 0) {
                return 1 + 1 + ActivityDiagEvaluation.getRecordingObject(ActivityDiagEvaluation.this).GradesSpeed.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {

            if (ActivityDiagEvaluation.getLogModel(ActivityDiagEvaluation.this).engine_speed.size() > 0) {
                if (position == 0) {
                    return ViewType_Top;
                } else if (position == 1) {
                    return ViewType_Detail_title;
                } else {
                    return ViewType_Detail_item;
                }
            }
            if (position == 0) {
                return ViewType_Top;
            } else if (position == 1) {
                return ViewType_Detail_title;
            } else {
                return ViewType_Detail_item;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == ViewType_Top) {
                View view = ActivityDiagEvaluation.getInflater(ActivityDiagEvaluation.this).inflate(R.layout.evaluation_end_top, parent, false);
                holder = new TopHolder(view);
            }
            if (viewType == ViewType_Detail_title) {
                View view = ActivityDiagEvaluation.getInflater(ActivityDiagEvaluation.this).inflate(R.layout.evaluation_item_title, parent, false);
                holder = new TitleHolder(view);
            } else if (viewType == ViewType_Detail_item) {
                View view = ActivityDiagEvaluation.getInflater(ActivityDiagEvaluation.this).inflate(R.layout.evaluation_list_item, parent, false);
                holder = new ItemHolder(view);
            }
            return holder;
        }

        /**
         * The header row binds nothing; title rows set fixed texts and mark rows read GradesSpeed.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ViewType_Detail_title) {
                TitleHolder viewHolder = (TitleHolder) holder;
                viewHolder.updateViewtb1();
            } else if (getItemViewType(position) == ViewType_Detail_item) {
                ItemHolder viewHolder = (ItemHolder) holder;
                viewHolder.updateView(position);
            }
        }

    }

    /**
     * Sets the matching flag from the switch's state and shows or hides the option rows for
     * Expand; nothing is saved until the settings panel is closed.
     */
    public class settingChange implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean CheckState, View view) {
            int id = view.getId();
            if (id == R.id.switch_map_id) {
                // The map flag follows the switch state, as the other switches do.
                setShowMap(ActivityDiagEvaluation.this, switch_map_id.isOn());
            } else if (id == R.id.switch_test_id) {
                setTest(ActivityDiagEvaluation.this, getSwitchTestId(ActivityDiagEvaluation.this).isOn());
            } else if (id == R.id.switch_Expand_id) {
                setExpand(ActivityDiagEvaluation.this, getSwitchExpandId(ActivityDiagEvaluation.this).isOn());
                if (getExpand(ActivityDiagEvaluation.this)) {
                    getLyEngineSpeed(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    getLyThrottlePosition(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    getLyTv2(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                } else {
                    getLyEngineSpeed(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    getLyThrottlePosition(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    getLyTv2(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                }
            } else if (id == R.id.switch_video_id) {
                setVideo(ActivityDiagEvaluation.this, getSwitchVideoId(ActivityDiagEvaluation.this).isOn());
            }
        }
    }

    public class SurfaceTextureListenerFont implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCameraFor(ActivityDiagEvaluation.this, false, getTextureFront(ActivityDiagEvaluation.this).getWidth(),
                    getTextureFront(ActivityDiagEvaluation.this).getHeight());
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            applyConfigureTransform(ActivityDiagEvaluation.this, false, width, height,
                    getPreviewSizeFont(ActivityDiagEvaluation.this));
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Camera buttons and option rows. Camera toggles start or stop that camera at once. Engine
     * speed and throttle cannot both be off, and the three end types act as a single choice.
     */
    public class settingClickListing implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_frontCarme) {
                // With double-camera use ruled out and the back camera on, the front button only
                // shows a toast and the front setting is not changed.
                if (!getIsCanDoubleCarme(ActivityDiagEvaluation.this) && getBrackCarme(ActivityDiagEvaluation.this)) {
                    StaticTools.ShowToast(getResources().getString(R.string.racing_carme_tip), Toast.LENGTH_SHORT);
                } else {
                    setFrontCarme(ActivityDiagEvaluation.this, !getFrontCarme(ActivityDiagEvaluation.this));
                    if (getFrontCarme(ActivityDiagEvaluation.this)) {
                        // Turning the front camera on while the back one runs goes through closing
                        // the back camera first; its onClosed callback opens the front camera, and
                        // the front onOpened reopens the back one.
                        if (getBrackCarme(ActivityDiagEvaluation.this)) {
                            setIsNeedOpenFront(ActivityDiagEvaluation.this, true);
                            setIsInit(ActivityDiagEvaluation.this, Boolean.TRUE);
                            stopBackgroundThreadFor(ActivityDiagEvaluation.this);
                        } else if (getBrackCarme(ActivityDiagEvaluation.this)) {
                            setIsNeedOpenFront(ActivityDiagEvaluation.this, true);
                            setIsInit(ActivityDiagEvaluation.this, Boolean.TRUE);
                            stopBackgroundThreadFor(ActivityDiagEvaluation.this);
                        } else {
                            // 开视频前置
                            startFontBackgroundThreadFor(ActivityDiagEvaluation.this);
                            getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                            if (getTextureFront(ActivityDiagEvaluation.this).isAvailable()) {
                                openCameraFor(ActivityDiagEvaluation.this, false,
                                        getTextureFront(ActivityDiagEvaluation.this).getWidth(),
                                        getTextureFront(ActivityDiagEvaluation.this).getHeight());
                            } else {
                                getTextureFront(ActivityDiagEvaluation.this)
                                        .setSurfaceTextureListener(getFrontTextureListener(ActivityDiagEvaluation.this));
                            }
                            getIvFrontCarme(ActivityDiagEvaluation.this)
                                    .setImageDrawable(getResources().getDrawable(R.drawable.camera_front_open));
                        }
                    } else {
                        // Turning the front camera off stops its thread and session, hides the
                        // texture and saves at once.
                        stopFrontBackgroundThreadFor(ActivityDiagEvaluation.this);
                        getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
                        getIvFrontCarme(ActivityDiagEvaluation.this)
                                .setImageDrawable(getResources().getDrawable(R.drawable.camera_front_close));
                        setSetting();
                    }
                }
            } else if (id == R.id.iv_brackCarme) {
                if (!getIsCanDoubleCarme(ActivityDiagEvaluation.this) && getFrontCarme(ActivityDiagEvaluation.this)) {
                    StaticTools.ShowToast(getResources().getString(R.string.racing_carme_tip), Toast.LENGTH_SHORT);
                } else {
                    setBrackCarme(ActivityDiagEvaluation.this, !getBrackCarme(ActivityDiagEvaluation.this));
                    if (getBrackCarme(ActivityDiagEvaluation.this)) {
                        //开视频后置
                        getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                        startBackgroundThreadFor(ActivityDiagEvaluation.this);
                        if (getTextureBack(ActivityDiagEvaluation.this).isAvailable()) {
                            openCameraFor(ActivityDiagEvaluation.this, true,
                                    getTextureBack(ActivityDiagEvaluation.this).getWidth(),
                                    getTextureBack(ActivityDiagEvaluation.this).getHeight());
                        } else {
                            getTextureBack(ActivityDiagEvaluation.this)
                                    .setSurfaceTextureListener(getBackTextureListener(ActivityDiagEvaluation.this));
                        }
                        getIvBrackCarme(ActivityDiagEvaluation.this)
                                .setImageDrawable(getResources().getDrawable(R.drawable.camera_brack_open));
                    } else {
                        // Turning the back camera off stops its thread and session, removes the
                        // texture from the layout and saves at once.
                        stopBackgroundThreadFor(ActivityDiagEvaluation.this);
                        getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                        getIvBrackCarme(ActivityDiagEvaluation.this)
                                .setImageDrawable(getResources().getDrawable(R.drawable.camera_brack_close));
                        setSetting();
                    }
                    getIvBrackCarme(ActivityDiagEvaluation.this).setEnabled(true);
                }
            } else if (id == R.id.cb_engine_speed || id == R.id.ly_engine_speed) {
                // When throttle is off, engine speed cannot be turned off as well: the box is
                // rechecked and a warning dialog is shown.
                if (!getCbThrottle(ActivityDiagEvaluation.this) && getEngineSpeed(ActivityDiagEvaluation.this)) {
                    getCbEngineSpeed(ActivityDiagEvaluation.this).setChecked(true);
                    new AlertDialog.Builder(ActivityDiagEvaluation.this).setIcon(
                            R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.backWarn))
                            .setPositiveButton(R.string.string_TTSOK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    setEngineSpeed(ActivityDiagEvaluation.this, !getEngineSpeed(ActivityDiagEvaluation.this));
                    getCbEngineSpeed(ActivityDiagEvaluation.this).setChecked(getEngineSpeed(ActivityDiagEvaluation.this));
                    if (getEngineSpeed(ActivityDiagEvaluation.this)) {
                        getLyEngineSpeedTv(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    } else {
                        getLyEngineSpeedTv(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
                    }
                }
            } else if (id == R.id.cb_throttle_position || id == R.id.ly_throttle_position) {
                // The same rule for the other option: when engine speed is off, throttle stays on.
                if (!getEngineSpeed(ActivityDiagEvaluation.this) && getCbThrottle(ActivityDiagEvaluation.this)) {
                    getCbThrottlePosition(ActivityDiagEvaluation.this).setChecked(true);
                    new AlertDialog.Builder(ActivityDiagEvaluation.this).setIcon(
                            R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.backWarn))
                            .setPositiveButton(R.string.string_TTSOK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    setThrottle(ActivityDiagEvaluation.this, !getCbThrottle(ActivityDiagEvaluation.this));
                    getCbThrottlePosition(ActivityDiagEvaluation.this).setChecked(getCbThrottle(ActivityDiagEvaluation.this));
                    if (getCbThrottle(ActivityDiagEvaluation.this)) {
                        getLyThrottle(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    } else {
                        getLyThrottle(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
                    }
                }
            } else if (id == R.id.cb_end_type1 || id == R.id.ly_end_type1) {
                // Selecting an end type clears the other two and shows only that type's speed
                // field; type 1 has no field.
                setEndType1(ActivityDiagEvaluation.this, true);
                setEndType2(ActivityDiagEvaluation.this, false);
                setEndType3(ActivityDiagEvaluation.this, false);
                getLyEndtype2(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getLyEndtype3(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getCbEndType2(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType3(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType1(ActivityDiagEvaluation.this).setChecked(true);
            } else if (id == R.id.cb_end_type2 || id == R.id.ly_end_type2) {
                setEndType2(ActivityDiagEvaluation.this, true);
                setEndType1(ActivityDiagEvaluation.this, false);
                setEndType3(ActivityDiagEvaluation.this, false);
                getLyEndtype3(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getLyEndtype2(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                getCbEndType1(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType3(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType2(ActivityDiagEvaluation.this).setChecked(true);
            } else if (id == R.id.cb_end_type3 || id == R.id.ly_end_type3) {
                setEndType3(ActivityDiagEvaluation.this, true);
                setEndType1(ActivityDiagEvaluation.this, false);
                setEndType2(ActivityDiagEvaluation.this, false);
                getLyEndtype3(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                getLyEndtype2(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getCbEndType1(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType2(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType3(ActivityDiagEvaluation.this).setChecked(true);
            }
        }
    }

    /**
     * Holder for the column title row; the row title is hidden and the three column headers are
     * set from resources.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_table1;
        private TextView tv_table2;
        private TextView tv_table3;

        public TitleHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_table1 = itemView.findViewById(R.id.tv_table1);
            tv_table2 = itemView.findViewById(R.id.tv_table2);
            tv_table3 = itemView.findViewById(R.id.tv_table3);
        }

        public void updateViewtb1() {
            tv_title.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.VMDRMgr_report_title1));
            tv_table1.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb1));
            tv_table2.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb2));
            tv_table3.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb3));
        }
    }

    /**
     * Holder for one speed mark: title, distance, time from start, G since the previous mark and
     * time since the previous mark.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_item1;
        private TextView tv_item1_compare;
        private TextView tv_item2;
        private TextView tv_item3;
        private TextView tv_item3_compare;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_item1 = itemView.findViewById(R.id.tv_item1);
            tv_item1_compare = itemView.findViewById(R.id.tv_item1_compare);
            tv_item2 = itemView.findViewById(R.id.tv_item2);
            tv_item3 = itemView.findViewById(R.id.tv_item3);
            tv_item3_compare = itemView.findViewById(R.id.tv_item3_compare);
        }

        public void updateView(int position) {
            NumberFormat df = new DecimalFormat("0.00");
            // Positions 0 and 1 are the header rows, so position 2 shows the first speed mark.
            Grades grades = getRecordingObject(ActivityDiagEvaluation.this).GradesSpeed.get(position - 2);
            tv_item1.setText(grades.title);
            tv_item2.setText(df.format(grades.obd_distance) + "");
            // Milliseconds to seconds with two decimals: 5230 ms shows "5.23", and 0 shows "0".
            float s = (float) (grades.time / 1000.0);
            if (s == 0) {
                tv_item3.setText("0");
            } else {
                tv_item3.setText(df.format(s));
            }

            // The acceleration since the previous mark, with a "G" suffix.
            if (grades.obd_acceleration_from_LastTime == 0) {
                tv_item1_compare.setText("0");
            } else {
                tv_item1_compare.setText(df.format(grades.obd_acceleration_g_from_LastTime) + "G");
            }
            // Time since the previous mark with a leading "+", for example "+1.85"; the first
            // mark's value is its whole time from start.
            float s2 = (float) (grades.time_LastTime / 1000.0);
            if (s2 == 0) {
                tv_item3_compare.setText("0");
            } else {
                tv_item3_compare.setText("+" + df.format(s2));
            }
        }
    }}
