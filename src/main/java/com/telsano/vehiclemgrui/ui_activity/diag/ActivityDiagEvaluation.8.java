package com.telsano.vehiclemgrui.ui_activity.diag;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.view.AutoFitTextureView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Evaluation page: it reads its options from a single settings string, previews one camera, can
 * record the screen and lists the results.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate
{
    private SampleDataAdapter mDataAdapter;
    protected OLTourSample mDRSample = null;
    protected OLFuelCurInfo mFuelInfo = null;
    protected OLDriveRecordCurInfo mDRInfo = null;
    protected SimpleDateFormat mDateFormat = null;
    private AutoFitTextureView texture_front, texture_back;
    private boolean isRecording = false;
    private RecordService recordService;
    private MediaProjectionManager projectionManager;
    private Boolean isShowrecording_switch;
    private String SettingString;
    private boolean frontCarme;
    private boolean brackCarme;
    private boolean video;
    private boolean Expand;
    private boolean test;
    private boolean engine_speed;
    private boolean cb_throttle;
    private boolean cb_endType1;
    private boolean cb_endType2;
    private boolean cb_endType3;
    private boolean showMap;
    private int SpecifySpeed1;
    private int SpecifySpeed2;
    private String LogContent;
    private SimpleDateFormat format0;
    private LayoutInflater mInflater;
    private Size mPreviewSize_font;
    private Size mPreviewSize_back;
    private RecyclerView mRecView;
    private TextureView.SurfaceTextureListener mBackTextureListener;
    private TextureView.SurfaceTextureListener mFrontTextureListener;
    private RelativeLayout end_ly;
    private EditText et_endtype2;
    private EditText et_endtype3;
    public AMapLocation mCurAMapLocation;
    private Timer timer;
    private TimerTask timerTask;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDRSample = new OLTourSample();
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        // Two-digit year, minute precision, default locale.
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
        // This value is passed to the recording service as "isSound".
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

    @Override
    public void onDestroy() {
        // Each lifecycle event appends to LogContent, and the whole accumulated text is passed to
        // the log each time.
        LogContent = LogContent + "time:" + format0.format(new Date().getTime()) + "  " + "竞速检测页面onDestroy" + " " + "\r\n";
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
        // Pairs with pushActivity in onCreate.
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
        // Bluetooth auto-send is switched back on when the page goes away.
        OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
        super.onDestroy();
    }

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

    @Override
    public void onResume() {
        super.onResume();
        // The background threads start before initCamer, which may open a camera straight away.
        startBackgroundThread();
        startFontBackgroundThread();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        initCamer();
    }

    public void getSetting() {
        //取参数
        SettingString = OLMgrCtrl.GetCtrl().SettingGetEvaluationSetting(this);
        // Settings are stored as "key:value" entries joined by commas, the same format setSetting
        // writes. Every entry needs a colon, or split(":")[1] throws. Keys not listed here keep
        // their current value, and isCanDoubleCamera is matched but ignored.
        String[] SettingBox = SettingString.split(",");
        for (int i = 0; i < SettingBox.length; i++) {
            switch (SettingBox[i].split(":")[0]) {
                case "frontCarme":
                    // A flag is true only for the exact text "true". Any other value, including
                    // "True", sets it false.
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
                    // parseInt throws NumberFormatException on a non-numeric value, and that stops
                    // the rest of the entries from being read.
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

    public void setSetting() {
        // Both speed fields must hold integer text. An empty or non-numeric field throws before
        // anything is saved.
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

    public void initCamer() {
        // The front camera takes precedence, and the back camera is opened only when the front one
        // is off. If the texture is not ready yet, opening is left to the surface listener.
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
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted result for request 101 starts recording. Any other result leaves
        // isRecording unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (!recordService.isRunning()) {
                Intent intent = new Intent(this, RecordService.class);
                intent.putExtra("code", resultCode);
                intent.putExtra("data", data);
                // "screen" is 1 in landscape and 0 otherwise. The running-service branch below
                // uses the same encoding.
                if (isLandScreen()) {
                    intent.putExtra("screen", 1);
                } else {
                    intent.putExtra("screen", 0);
                }
                intent.putExtra("isSound", isShowrecording_switch);
                // From API 26 the service has to be started as a foreground service.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                // The orientation lock is released in both branches once recording begins.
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
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (texture_back.isAvailable()) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) texture_back.getLayoutParams());
                // In landscape the longer side becomes the width, so a 1080x1920 view is laid out
                // as 1920x1080.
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
                // In portrait the shorter side becomes the width, the reverse of the landscape
                // branch.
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

    public void tanchuang(String title, String time) {
        Message msg = new Message();
        // Posted as what 6 with "title" and "time" extras. mHandler must already be set when this
        // is called.
        msg.what = 6;
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("time", time);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    public class TopHolder extends RecyclerView.ViewHolder {
        public TopHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public void procRecognizeCmdId(int CmdId) {
    }

    public class NaviMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "系统定位onLocationChanged " + "ActivityDiagEvaluation");
            if (amapLocation != null) {
                // A fix counts only when the error code is 0 and both coordinates are non-zero. A
                // zero longitude or latitude is treated as no position.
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
                    // The fix speed is in metres per second, and multiplying by 3.6 gives km/h.
                    // For example, 10 m/s is stored as 36.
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
                // A null result clears the rendered data so old values are not left on screen.
                ActivityDiagEvaluation.getRenderPmCir(ActivityDiagEvaluation.this).setNullData();
            }
        }
    }

    public class SurfaceTextureListenerBlack implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
            // true selects the back camera, matching the back texture this listener serves.
            ActivityDiagEvaluation.openCameraFor(evaluation, true, ActivityDiagEvaluation.getTextureBack(evaluation).getWidth(),
                    ActivityDiagEvaluation.getTextureBack(ActivityDiagEvaluation.this).getHeight());
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
            ActivityDiagEvaluation.applyConfigureTransform(evaluation, true, width, height, ActivityDiagEvaluation.getPreviewSize(evaluation));
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    public class BTFirstReadListen implements OLMgrBluetooth.ReadListen {
        @Override
        public Boolean isAuto() {
            return null;
        }

        @Override
        public void onReaded(String strData) {
            // The first reply cancels the pending first timer and its task. The task is cancelled
            // without its own null check, so it is expected to be set whenever the timer is.
            // startFirstMethodFor runs on every reply, with or without a timer.
            if (ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this) != null) {
                ActivityDiagEvaluation.getFirstTimer(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimer(ActivityDiagEvaluation.this, null);
                ActivityDiagEvaluation.getFirstTimerTask(ActivityDiagEvaluation.this).cancel();
                ActivityDiagEvaluation.setFirstTimerTask(ActivityDiagEvaluation.this, null);
            }
            ActivityDiagEvaluation.startFirstMethodFor(ActivityDiagEvaluation.this);

        }

    }

    public class BTReadListen implements OLMgrBluetooth.ReadListen {
        @Override
        public Boolean isAuto() {
            return true;
        }

        @Override
        public void onReaded(String strData) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("content", strData);
            msg.setData(b);
            // Each read is passed to the handler under the key "content", and msg.what stays 0.
            ActivityDiagEvaluation.getHandlerThread(ActivityDiagEvaluation.this).sendMessage(msg);

        }
    }

    /**
     * Holds the previous sample. Speed starts at 1, while the other values start at 0.
     */
    public class oldData {
        private int speed = 1;
        private float distance = 0;
        private long time = 0;
        private int engine_speed = 0;

        public static long getTime2(oldData oldData1) {
            return oldData1.time;
        }

        public static void setTime(oldData oldData1, long time) {
            oldData1.time = time;
        }

        public static float getDistance(oldData oldData1) {
            return oldData1.distance;
        }

        public static void setDistance(oldData oldData1, float distance) {
            oldData1.distance = distance;
        }

        public static int getEngineSpeed(oldData oldData1) {
            return oldData1.engine_speed;
        }

        public static void setEngineSpeed(oldData oldData1, int engine_speed) {
            oldData1.engine_speed = engine_speed;
        }

        public static int getSpeed(oldData oldData1) {
            return oldData1.speed;
        }

        public static void setSpeed(oldData oldData1, int speed) {
            oldData1.speed = speed;
        }
    }

    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int ViewType_Top = 0;
        private final int ViewType_Detail_title = 4;
        private final int ViewType_Detail_item = 5;
        private final int ViewType_AD = 6;

        @Override
        public int getItemCount() {
            // One top row and one title row come before one row per GradesSpeed entry, so 3
            // entries give 5 rows. With no entries the list is empty, including the header.
            if (ActivityDiagEvaluation.getRecordingObject(ActivityDiagEvaluation.this).GradesSpeed.size() > 0) {
                return 1 + 1 + ActivityDiagEvaluation.getRecordingObject(ActivityDiagEvaluation.this).GradesSpeed.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {

            if (ActivityDiagEvaluation.getLogModel(ActivityDiagEvaluation.this).engine_speed.size() > 0) {
                // Position 0 is the top row, position 1 is the title, and every later position is
                // a detail row.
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
            // Any view type other than these three gives a null holder.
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

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The top row has nothing to bind. Only title and detail rows are filled.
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
     * Finds the message and time text views of one row.
     */
    public static class ViewHolder {
        TextView tvMessage;
        TextView tvTime;

        public ViewHolder(View rootView) {
            this.tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        }
    }

}
