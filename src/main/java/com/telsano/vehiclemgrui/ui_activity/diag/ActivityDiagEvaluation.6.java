package com.telsano.vehiclemgrui.ui_activity.diag;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.model.EnoughClickItem;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.view.AutoFitTextureView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogModel;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate {


    private ImageView btn_setting,iv_brackCarme, iv_frontCarme,iv_Start;


    /**
     * Boxed Boolean fields start as null rather than false until they are assigned.
     */
    private Boolean isDestroy, isPlay, bg;;
    private Boolean isInit;
    private OLMgrUser mMgrUser;


    private boolean frontCarme;
    private boolean brackCarme;
    private boolean video;
    private boolean Expand;
    private boolean isNeedOpenFront;
    private boolean engine_speed;
    private boolean cb_throttle;


    private int current_model;
    private int backStringIndex;
    private int backNoDataIndex;


    private TextView tip_tv;
    /**
     * Starts with 10 permits, so up to ten tryAcquire calls succeed before a release is needed.
     */
    private Semaphore mCameraOpenCloseLock_front = new Semaphore(10   );

    private boolean isRecording = false;

    private Timer timer;
    private TimerTask timerTask;

    private CaptureRequest.Builder mPreviewBuilder;
    private CameraCaptureSession mPreviewSession_back;
    private Size mPreviewSize_back;
    private Size mPreviewSize_font;
    private AutoFitTextureView texture_back;
    private AutoFitTextureView texture_front;
    private HandlerThread mBackgroundThread_back;
    private HandlerThread mBackgroundThread_front;
    private Handler mHandler_back;
    private Handler mHandler_front;

    private LogModel mLogModel;
    private oldData mOldData;


    private LayoutInflater mInflater;

    public static class ViewHolder {
        TextView tvMessage;
        TextView tvTime;
        public ViewHolder(View view) {
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }
    }

    /**
     * Inflated with a null parent, so the root's layout_* attributes are dropped until the view is
     * added to a container.
     */
    private View obtainTextView(String content,String time) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.announcement_text,null);
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvMessage.setText(content);
        holder.tvTime.setText(time);

        return convertView;
    }


    BTFirstReadListen mBTFirstReadListen;

    private void proceedStartSpeedEvaluation(){

            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_start_plus");
            int VehicleConnectStatus = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            // Only connection status 3 lets the test start. Any other value shows the no-vehicle
            // toast and leaves every flag, listener and setting as it was.
            if (VehicleConnectStatus == 3) {

                // Screen capture is handled only when video is enabled and no recording is in
                // progress. A running RecordService is stopped; otherwise the system capture
                // prompt is shown, and its result comes back under request code 101.
                if (!isRecording) {
                    if (video) {
                        if (recordService.isRunning()) {
                            recordService.stopRecord();
                        } else {
                            Intent captureIntent = projectionManager.createScreenCaptureIntent();
                            startActivityForResult(captureIntent, 101);
                        }
                    }
                }

                // With Expand set but neither engine_speed nor cb_throttle on, none of these
                // branches runs, and current_model keeps whatever value it held before.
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
                // The empty array starts the watch with no PIDs listed; this activity receives the
                // callbacks as the delegate.
                mMgrUser.DevicePidWatchBegin(this, new int[0]);
                // Device auto-sync and device GPS are switched off for the duration of the test.
                // The delayed tasks scheduled when the test ends touch these same settings again.
                if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                    OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(false);
                }
                if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                    OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(false);
                }
                // Opens a new section in LogContent, stamped with format0. Later writes in
                // startMethod replace LogContent instead of appending to this header.
                LogContent += "\r\n竞速测试开始 time:"+ format0.format(new Date().getTime()) +"《《《《《《《《《《《《《\r\n";
                // Start time in milliseconds, taken right after the log header is written.
                mlPreWriteTc = System.currentTimeMillis();

                // Auto-send is closed before the read listener is installed, so replies reach
                // mBTFirstReadListen rather than the automatic send loop.
                OLMgrCtrl.GetCtrl().mMgrBluetooth.closeAutoSendData();

                OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = mBTFirstReadListen;
                    // Schedules the first step 2000 ms from now. The handler receives it after the
                    // Bluetooth listener above is already in place.
                    startFirstMethod();
                beginNaviMapLoc();
                SpeakCtrl.getCtrl().speakWave(R.raw.ready_01);
                iv_Start.setImageDrawable(getDrawable(R.drawable.ready));
                tip_tv.setVisibility(View.VISIBLE);
                btn_setting.setVisibility(View.GONE);
                iv_frontCarme.setVisibility(View.INVISIBLE);
                iv_brackCarme.setVisibility(View.GONE);
            }else {
                StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
            }
    }

        private Handler mHandler;
    private boolean isFirstLog;

    private SimpleDateFormat format0;

    private long mlPreWriteTc;

    private int SpecifySpeed1,SpecifySpeed2;

    private Timer FirstTimer;
    private TimerTask FirstTimerTask;

    /**
     * Cancels any earlier first-step timer before scheduling a new one. A cancelled Timer cannot
     * take new tasks, and a TimerTask cannot be scheduled twice, so both are always recreated.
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
                // The message is posted through mHandler, so what = 3 is handled on that handler's
                // thread instead of the Timer thread, 2000 ms after the start.
                Message msg = new Message();
                                    msg.what = 3;
                                    getHandler2(ActivityDiagEvaluation.this).sendMessage(msg);
            }
        };
        FirstTimer = new Timer();
        FirstTimer.schedule(FirstTimerTask, 2000);


    }

    /**
     * Holds the previous sample. speed starts at 1 and the other fields at zero. The static
     * accessors take the instance as an argument.
     */
    public static class oldData {
        private int speed = 1;
        private float distance = 0F;
        private long time = 0L;
        private int engine_speed = 0;

        public static float getDistance(oldData old) {
            return old.distance;
        }

        public static int getEngineSpeed(oldData old) {
            return old.engine_speed;
        }

        public static int getSpeed(oldData old) {
            return old.speed;
        }

        public static long getTime2(oldData old) {
            return old.time;
        }

        public static void setDistance(oldData old, float distance) {
            old.distance = distance;
        }

        public static void setEngineSpeed(oldData old, int engineSpeed) {
            old.engine_speed = engineSpeed;
        }

        public static void setSpeed(oldData old, int speed) {
            old.speed = speed;
        }

        public static void setTime(oldData old, long time) {
            old.time = time;
        }
    }

    /**
     * These static accessors give direct read or write access to private fields of the given
     * activity; none of them checks for null.
     */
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

    public static Handler getHandler2(ActivityDiagEvaluation evaluation) {
        return evaluation.mHandler;
    }

    public static void setIsCanDoubleCarme(ActivityDiagEvaluation evaluation, boolean isCanDoubleCarme) {
        evaluation.isCanDoubleCarme = isCanDoubleCarme;
    }

    public static String getRecordjson(ActivityDiagEvaluation evaluation) {
        return evaluation.Recordjson;
    }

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

    private TextureView.SurfaceTextureListener mFrontTextureListener;



    private boolean isCanDoubleCarme;

    private MediaProjectionManager projectionManager;
    private RecordService recordService;


    /**
     * Starts the front camera thread only when frontCarme is set; otherwise mHandler_front stays
     * unset. The callback returns false, so each message goes on to Handler.handleMessage.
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


    private CameraDevice.StateCallback mStateCallback_back;


    private CameraDevice.StateCallback mStateCallback_front;

    private Handler mHandlerThread;

    /**
     * Starts the back camera thread only when brackCarme is set. The callback returns false, as it
     * does for the front thread.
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
     * Returns without any action if camera permission is missing or the activity is finishing.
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
            // Waits at most 2500 ms for a permit. On timeout the RuntimeException is not one of
            // the caught types below, so it leaves this method.
            if (!getSemaphore(isBackCamera).tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }

            if (isBackCamera) {
                // The back camera is taken as the first id in the list and the front camera as the
                // second. Index 1 needs at least two ids; with fewer, the array access throws an
                // exception that is not caught here.
                String cameraId = manager.getCameraIdList()[0];
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    throw new RuntimeException("Cannot get available preview/video sizes");
                }

                // The size is picked only from the sizes MediaRecorder can output, so preview and
                // recording share one size.
                mPreviewSize_back = chooseVideoSize(map.getOutputSizes(MediaRecorder.class), width, height);
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    texture_back.setAspectRatio(0, 0);
                } else {
                    texture_back.setAspectRatio(0, 0);
                }

                configureTransform(true, width, height, mPreviewSize_back);
                // A null handler makes the state callbacks run on the calling thread's looper.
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
            e.getMessage();

        } catch (NullPointerException e) {
            e.getMessage();
        } catch (InterruptedException e) {
            e.getMessage();
        }
    }

    private String Logjson, Recordjson, LastTimeStr, LogContent;
    private boolean isBeginRecord;
    private boolean isGo;


    /**
     * The first run happens after 800 ms. Each run that finds fewer than 5 ticks sends LastTimeStr
     * over Bluetooth, calls startMethodFor and then reads. Starting from a tick count of 0, five
     * sends happen, and the sixth run ends the test instead.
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
                // Once isDestroy is true, every later run returns at once. The end-of-test steps
                // below therefore run only while the flag is still false.
                if (getIsDestroy(ActivityDiagEvaluation.this)) {
                    return;
                }
                if (getTimerSecond(ActivityDiagEvaluation.this) < 5) {

                    setTimerSecond(ActivityDiagEvaluation.this, getTimerSecond(ActivityDiagEvaluation.this) + 1);
                    String str = LastTimeStr;
                    setWriteNumber(ActivityDiagEvaluation.this, getWriteNumber(ActivityDiagEvaluation.this) + 1);
                    // LogContent is cleared before the line is added, so each
                    // recordDiagEvaluationLog call holds just this one line.
                    setLogContent(ActivityDiagEvaluation.this, "");
                    setLogContent(ActivityDiagEvaluation.this, getLogContent(ActivityDiagEvaluation.this) + "time:" + getFormat0(ActivityDiagEvaluation.this).format(new Date().getTime()) + "app=>obd" + str + "\r\n");
                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(ActivityDiagEvaluation.this));
                    // The request is written before read() is called, so the reply to this write
                    // is the one being read.
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.write(str.getBytes());
                    startMethodFor(ActivityDiagEvaluation.this);
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                } else {
                    // Marks the test as stopped before reporting, so a further run of this task
                    // does nothing.
                    setIsPlay(ActivityDiagEvaluation.this, false);
                    setIsDestroy(ActivityDiagEvaluation.this, true);

                    if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                    }
                    String str = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                    EnoughClickItem clickItem = new EnoughClickItem();
                    clickItem.setStart_time(getFormat0(ActivityDiagEvaluation.this).format(getBeginTime(ActivityDiagEvaluation.this)));
                    clickItem.setEnd_time(getFormat0(ActivityDiagEvaluation.this).format(new Date().getTime()));
                    clickItem.setPid_num(getWriteNumber(ActivityDiagEvaluation.this));
                    clickItem.setTotal_time(System.currentTimeMillis() - getBeginTime(ActivityDiagEvaluation.this));
                    clickItem.setErrorMsg("竞速检测请求无响应退出:" + str);
                    clickItem.setSpandTime(getSpandTime(ActivityDiagEvaluation.this));
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "speed_exception ", clickItem);
                    // This local Timer and task hide the fields of the same name. Cancelling the
                    // timer field does not stop this delayed cleanup.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {

                            // Runs 1000 ms after the failure report. It ends the PID watch and
                            // returns to the auto-sync and GPS settings.
                            getMgrUser(ActivityDiagEvaluation.this).DevicePidWatchEnd();
                            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                            }
                            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                            }
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, 1000);

                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 800);

    }



    /**
     * Unlike startMethod, this sends nothing. If the test is not already stopped 3000 ms after
     * scheduling, it is reported as "sound_exception_auto" and the activity is closed.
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
                clickItem.setStart_time(getFormat0(ActivityDiagEvaluation.this).format(getBeginTime(ActivityDiagEvaluation.this)));
                clickItem.setEnd_time(getFormat0(ActivityDiagEvaluation.this).format(new Date().getTime()));
                clickItem.setPid_num(getWriteNumber(ActivityDiagEvaluation.this));
                clickItem.setTotal_time(System.currentTimeMillis() - getBeginTime(ActivityDiagEvaluation.this));
                clickItem.setErrorMsg("竞速检测请求无响应退出:" + str);
                clickItem.setSpandTime(getSpandTime(ActivityDiagEvaluation.this));
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "sound_exception_auto", clickItem);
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
                    }
                };
                Timer timer = new Timer();
                timer.schedule(timerTask, 1000);
                // finish() is called right after the cleanup timer is scheduled. The cleanup still
                // runs 1000 ms later on its own Timer thread.
                finish();

            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 3000);

    }

}
