package com.telsano.vehiclemgrui.ui_activity.diag;
import android.animation.LayoutTransition;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.TextureView;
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

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.view.AirCenterView;
import com.telsano.vehiclemgrui.view.AutoFitTextureView;
import com.telsano.vehiclemgrui.view.EnoughMeterRenderPMCir;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.RecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.ReportDetail;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Camera2 and MediaProjection, which the camera and recording fields below use, exist only from
 * API 21. That is the level this annotation requires.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity  implements IOLDevicePidWatchDelegate {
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
    private CameraDevice.StateCallback mStateCallback_back;
    private CameraDevice.StateCallback mStateCallback_front;
    private CameraCaptureSession mPreviewSession_back,mPreviewSession_font; //预览请求建立,相当于数据采集通道
    private Handler mHandler_back,mHandler_front;
    private CaptureRequest.Builder mPreviewBuilder; //预览请求, 相当于 request = new CaptureRequest.Builder(mContext),request里配置采集图片大小,控制对焦和曝光模式,控制闪光灯打开和关闭,捕获运动图像,降噪模式等
    private CheckBox cb_throttle_position ,cb_end_type1,cb_end_type2,cb_end_type3,cb_engine_speed;
    private LinearLayout ly_engine_speed,ly_engine_speed_tv, ly_throttle_position, ly_end_type1,ly_end_type2,ly_end_type3,ly_tv2,ly_throttle;
    private EditText et_endtype2,et_endtype3;
    private LinearLayout ly_endtype2,ly_endtype3;
    private ControlSlidButton switch_map_id,switch_test_id,switch_video_id,switch_Expand_id;
    private HandlerThread mBackgroundThread_back,mBackgroundThread_front;
    /**
     * This lock starts with ten permits, not one. Up to ten acquire calls succeed before any
     * caller blocks. The front-camera lock below is set up the same way.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(10); //保持默认运行锁
    private Semaphore mCameraOpenCloseLock_front = new Semaphore(10); //保持默认运行锁
    private boolean isRecording = false; //录制状态
    CameraDevice myCameraDevice;
    public static final int Model_1 = 1001;
    public static final int Model_2 = 1002;
    public static final int Model_3 = 1003;
    public static final int Model_4 = 1004;
    private AirCenterView mAirCenterView;
    private float mTargetDirection;
    private float mDxAngle = 0.0f;
    private OLMgrUser mMgrUser;
    Handler hand;
    //---------------------------------------------------------------------------------------------------------------------------------
    private Boolean isShowrecording_switch;
    BTReadListen mBTReadListen;
    BTFirstReadListen mBTFirstReadListen;
    //---------------------------------------------------------------------------------------------------------------------------------

    //百度地图导航start===========
    private Boolean isDestroy;
    private Boolean isPlay;
    //百度地图导航end===========

    //高德地图start
    //定位声明
    private AMapLocationClient mAMapLocationClient;
    //高德地图end

    //子线程start
    protected com.syrozo.obd_logic_frame.mgr_dr.OLTourSample mDRSample = null;
    protected com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo mFuelInfo = null;
    protected com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo mDRInfo = null;
    //子线程end

    private Timer FirstTimer;
    private TimerTask FirstTimerTask;
    private Timer timer;
    private TimerTask timerTask;

    //设置（本地读取）start
    private boolean isShowSetting; //是否显示设置
    private String SettingString;
    private boolean isTest = false;
    private boolean frontCarme,brackCarme,video,Expand,isNeedOpenFront;//Expand：是否展开参数内容ui（true：展开，false：收起）,isNeedOpenFront:双录设置
    private Boolean bg;
    private boolean test,engine_speed,cb_throttle,cb_endType1,cb_endType2,cb_endType3,showMap;

    private String Recordjson;//存放视频、录屏、日志id等
    private String Logjson;//存放评测结果
    private int SpecifySpeed1,SpecifySpeed2;

    //上传数据、传递信息到评测的json中
    public float engine_speed_val,throttle_position_val;
    protected OLUuid mCurVehicleUuid;

    private boolean isCanDoubleCarme;
    //设置（本地读取）end

    //评测新UI start
    private RecyclerView mRecView;
    protected com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo mVehicleInfo;
    protected SimpleDateFormat mDateFormat = null;
    private SampleDataAdapter mDataAdapter;
    //评测新UI end

    //循环添加log
    private Handler handler;
    Runnable runnable;
    private int timerSecond;
    private long intervalTime;

    private com.syrozo.obd_logic_frame.mgr_evaluation.RecordingObject mRecordingObject;
    private ReportDetail mReportDetail;
    private LogModel mLogModel;

    /**
     * This is a boxed Boolean, so it stays null until first assigned, and unboxing it before then
     * throws NullPointerException. The same holds for the other Boolean and Double fields here,
     * such as isShowrecording_switch, bg, lat and lon.
     */
    private Boolean isInit;//是否已初始化，已初始化为true，未初始化为false
    private oldData mOldData;
    //时时位置
    private double Altitude;

    private int backStringIndex;
    private int backNoDataIndex;
    private int delayTime;

    //录制视频
    private long mlPreWriteTc;
    private int writeNumber;
    private long mSpanTc;

    private String LogContent;
    private String callbackContent;
    private SimpleDateFormat format0;
    private String LastTimeStr;
    private int current_model;
    private boolean isFirstLog;

    LayoutTransition transition;

    //平均速度总速度
    private int current_speed = 0;
    //acc加速度相关数据
    float totalDistance;
    float avgSpeedValue;
    float acc;
    float accG;
    long totalT;
    String throttle;

    /**
     * An int field starts at 0, so status begins as STATUS_WAIT. The values run 0 to 3 in the
     * order wait, ready, begin, stop.
     */
    private int status;
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_BEGIN = 2;
    public static final int STATUS_STOP = 3;

    // Handler message kinds, assigned in the constructor
    private final int UPDATE_UI;
    private final int ShowDiag;
    private final int First;
    private final int llContainerLyout;
    private final int GO;
    private final int ADDVIEW;
    private final int STARTTIMER;
    private final int ENDTIMER;
    private final int STARFIRSTTIME;
    private final int EndEvaluation_type;
    private boolean isGo;
    private Handler mHandler;

    private double GPSSpeed;

    private Double lat,lon;
    private float Bearing;
    private boolean isBeginRecord;

    private String City;
    private String CityCode;
    private Handler mHandlerThread;
    private NaviMapLocationListener mNaviMapLocationListener;

    public AMapLocation mCurAMapLocation;
    private float mMapZoom = 15.0f;
    protected FrameLayout mSearchingProgress;

    public class BTReadListen implements OLMgrBluetooth.ReadListen {


        /**
         * Each read string is forwarded as a Message, with the text in its data bundle under the
         * key "content". No what code is set, so the message arrives with what equal to 0.
         */
        public void onReaded(String content) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("content", content);
            message.setData(data);
            ActivityDiagEvaluation.getHandlerThread(ActivityDiagEvaluation.this).sendMessage(message);
        }

        /**
         * This returns true, whereas the first-read listener below returns null.
         */
        public Boolean isAuto() {
            return true;
        }
    }

    public class BTFirstReadListen implements OLMgrBluetooth.ReadListen {

        /**
         * The pending first timer and its task are cancelled and cleared before the first-read
         * work starts. A cancelled Timer runs no further tasks, so this is the only path that
         * starts that work once a read arrives. The task is cancelled only when the timer field is
         * non-null.
         */
        public void onReaded(String content) {
            if (ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this) != null) {
                ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimer(ActivityDiagEvaluation.this, null);
                ActivityDiagEvaluation.getFirstTimerTask(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimerTask(ActivityDiagEvaluation.this, null);
            }
            ActivityDiagEvaluation.startFirstMethodFor(ActivityDiagEvaluation.this);
        }

        /**
         * This returns a null Boolean rather than true or false. A caller that unboxes it to
         * boolean gets a NullPointerException.
         */
        public Boolean isAuto() {
            return null;
        }
    }

    /**
     * This is a plain holder for a speed, distance, time and engine-speed value. It is read and
     * written only through the static accessors, which take the instance as their first argument.
     */
    public class oldData {
        /**
         * Speed starts at 1, while distance, time and engine speed start at zero.
         */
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

        /**
         * This returns the time field, despite the suffix in its name.
         */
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
}
