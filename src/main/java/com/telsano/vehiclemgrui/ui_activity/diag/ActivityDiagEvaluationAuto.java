/*
 * Replays a recorded OBD-II drive log as a timed acceleration test, stepping through the log's
 * entries with each one delayed by the gap between its timestamp and the previous one. startMethod
 * schedules one entry on a short-lived looper thread and posts it to MainHandler. MainHandler
 * parses the engine speed, vehicle speed and throttle replies, integrates distance, records 100 m
 * and 10 km/h milestones in mRecordingObject, updates the gauges and then schedules the next
 * entry. Reaching the last entry runs endEvaluation, which stops the music and either shows the
 * speed milestones through SampleDataAdapter for four seconds or finishes at once. isStop halts
 * the background toggling, music restarts and countdown steps, while isDestroy halts the replay
 * chain itself.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.view.AirCenterView;
import com.telsano.vehiclemgrui.view.EnoughMeterRenderPMCir;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_evaluation.Grades;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogDetailModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.RecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.ReportDetail;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity screen that also implements the PID watch delegate callbacks and acts as the completion
 * listener of its background music player.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluationAuto extends BaseActivity implements IOLDevicePidWatchDelegate, MediaPlayer.OnCompletionListener {

    /**
     * Replay modes that decide which parsed readings are copied into the public fields: Model_2
     * copies engine speed, Model_3 copies throttle, Model_4 copies both and Model_1 copies
     * neither.
     */
    public static final int Model_1 = 1001;
    public static final int Model_2 = 1002;
    public static final int Model_3 = 1003;
    public static final int Model_4 = 1004;

    /*车辆信息相关信息显示相关的*/
    protected OLUuid mCurVehicleUuid;
    protected OLVehicleInfo mVehicleInfo;
    protected OLTourSample mDRSample = null;                            // Drive Record
    protected OLFuelCurInfo mFuelInfo = null;                           // Fuel Record
    protected OLDriveRecordCurInfo mDRInfo = null;
    protected SimpleDateFormat mDateFormat = null;
    protected FrameLayout mSearchingProgress;
    private static final int RECORD_REQUEST_CODE = 101;

    private ImageButton cib_leftBtn;

    private TextView tv_engine_speed;
    private TextView tv_acc;
    private TextView tv_throttle;
    private TextView tv_total_distance;
    private TextView tv_total_time;
    private LinearLayout ly_engine_speed_tv;
    private LinearLayout ly_throttle;
    private LinearLayout ly_tv2;
    private ImageView iv_Start; //开始按钮
    private MyTextView big_speed; //显示当前速度
    private AirCenterView mAirCenterView;
    private TextClock time_tv;
    private EnoughMeterRenderPMCir CurrentPMMeter;
    /**
     * Last replayed vehicle speed in km/h; runnable also uses it to shorten the background toggle
     * interval.
     */
    private int current_speed = 0;
    private PercentRelativeLayout percentLy;
    private Boolean isShowrecording_switch;
    /**
     * Set by the back button and by endEvaluation; once true, pending replay entries are dropped
     * and the chain of startMethod calls stops.
     */
    private Boolean isDestroy = false;

    /**
     * Becomes true when the music first starts, two seconds after the screen is built; onResume
     * restarts the music only after that point.
     */
    private Boolean isPlay = false;
    private int SpecifySpeed1 = 100;
    private int SpecifySpeed2 = 100;
    private MediaProjectionManager projectionManager;
    private RecordService recordService;
    /**
     * Records which of the two background images is shown; runnable flips it on each tick.
     */
    private Boolean bg = false;
    /**
     * Latest engine speed in rpm and throttle percentage, written only in the replay modes that
     * select them.
     */
    public float engine_speed_val = 0, throttle_position_val = 0;
    private RecyclerView mRecView = null;
    private LayoutInflater mInflater;
    private RelativeLayout end_ly;
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();
    /**
     * Counts the PID replies parsed from the current log entry. It is reset to 0 after each entry,
     * which lets the speed step see whether engine speed was already parsed from the same entry.
     */
    private int backStringIndex = 0;
    private int backNoDataIndex = 0;
    private int delayTime = 0;
    private long mlPreWriteTc = 0;
    private int writeNumber = 1;
    /**
     * JSON of the log to replay, read from OLMgrEvaluationCtrl.mIntentLogModel in onCreate.
     */
    private String mLogModelStr = "";
    /**
     * Text log of decoded readings; each parsed reply appends to it and endEvaluation clears it.
     */
    private String LogContent = "";
    /**
     * Raw content of the log entry being parsed.
     */
    private String callbackContent = "";
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private String LastTimeStr = "010D";
    /**
     * Starts as Model_1; the engine speed and throttle steps read it.
     */
    private int current_model = Model_1;
    private boolean isFirstLog = true;

    private ReportDetail mReportDetail = new ReportDetail();
    /**
     * Log being replayed; its allLog list drives startMethod. When no JSON was supplied it keeps
     * the instance created here.
     */
    private LogModel mLogModel = new LogModel();

    /**
     * Accumulated results: total distance, peak acceleration, and the GradesDistance and
     * GradesSpeed milestone lists shown at the end.
     */
    private RecordingObject mRecordingObject = new RecordingObject();
    /**
     * Previous speed sample, used for distance integration and for the milestone crossing checks.
     */
    private oldData mOldData = new oldData();

    /**
     * Message codes for MainHandler; llContainerLyout, with the value 4, is the fourth code and is
     * declared further down.
     */
    private final int UPDATE_UI = 1;
    private final int ShowDiag = 2;
    private final int First = 3;

    /**
     * Does all the UI work for the replay. The First case runs once per log entry because each run
     * of it schedules the next entry.
     */
    public class MainHandler extends MyHandler {
        public MainHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    int updateUI = (int) msg.obj;
                    break;
                // Shows a warning dialog whose only button closes the screen.
                case ShowDiag:
                    new AlertDialog.Builder(ActivityDiagEvaluationAuto.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.TTSWarn))
                            .setPositiveButton(R.string.string_TTSOK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    })
                            .show();
                    break;
                // One replayed log entry. content is the raw reply text, time is the entry's
                // timestamp in milliseconds, treated as time elapsed since the run began, and
                // index is its position in allLog.
                case First:
                    String text = msg.getData().getString("content");
                    long time = msg.getData().getLong("time");
                    int index = (int) msg.getData().getLong("index");

                    // Elapsed run time in seconds: a time of 5230 gives 5.23. It is used for the
                    // average speed, the milestone popups and the time readout.
                    double totalSecond = time / 1000.0;
                    // The first replayed entry hides the start image and shows the big speed
                    // readout.
                    big_speed.setVisibility(View.VISIBLE);
                    iv_Start.setVisibility(View.GONE);

                    callbackContent = text;
                    // After the back button or endEvaluation, return here without scheduling the
                    // next entry, which ends the replay chain.
                    if (isDestroy) return;

                    // Only text containing the prompt character is parsed; other entries are
                    // skipped but still advance to the next entry below.
                    if (callbackContent.indexOf(">") != -1) {

                        // 解析转速回复指令
                        try {
                            // Spaces are removed so that a spaced reply such as 41 0C 1A F8
                            // becomes 410C1AF8 and can be found as one token.
                            String callbackContent2 = callbackContent.replaceAll(" ", "");
                            if (callbackContent != null)
                                if (callbackContent.indexOf("41") != -1
                                        && callbackContent.indexOf("0C") != -1
                                        && callbackContent2.indexOf("410C") != -1) {
                                    // The four hex digits after 410C are the two engine speed
                                    // bytes. 1AF8 is 6904, and dividing by 4 gives 1726 rpm. A
                                    // reply too short for four digits throws, is caught below, and
                                    // leaves the readout unchanged.
                                    String back_string =
                                            callbackContent2
                                                    .substring(callbackContent2.indexOf("410C") + 4
                                                            , callbackContent2.indexOf("410C") + 8);
                                    int iInputCmdValid = Integer.parseInt(back_string, 16);
                                    LogContent += "\r\n" + "time:" + format0.format(new Date().getTime()) + "read back 转速" + (iInputCmdValid / 4) + "\r\n";
                                    backStringIndex++;

                                    if (current_model == Model_2 || current_model == Model_4)
                                        engine_speed_val = iInputCmdValid / 4;

                                    backNoDataIndex = 0;
                                    // Always true right after the increment, so the readout
                                    // updates on every parsed reply.
                                    if (backStringIndex >= 1) {
                                        tv_engine_speed.setText("" + iInputCmdValid / 4);
                                    }
                                }
                        } catch (Exception e) {
                            // Parse failures, such as a non-hex byte, are logged, and the other
                            // readings in the same entry are still tried.
                            Log.e("Ble", e.getMessage());
                        }

                        // 车速回复
                        try {
                            String callbackContent2 = callbackContent.replaceAll(" ", "");
                            if (callbackContent.indexOf("41") != -1
                                    && callbackContent.indexOf("0D") != -1
                                    && callbackContent2.indexOf("410D") != -1) {
                                // Vehicle speed is one byte in km/h: in 410D3C the byte 3C is 60
                                // km/h.
                                String back_string = callbackContent2.substring(callbackContent2.indexOf("410D") + 4, callbackContent2.indexOf("410D") + 6);
                                int iInputCmdValid = Integer.parseInt(back_string, 16);
                                LogContent += "\r\n" + "time:" + format0.format(new Date().getTime()) + "read back 车速" + (iInputCmdValid) + "\r\n";

                                backStringIndex++;
                                // 同一回复中已解析过转速时不再计算车速
                                if (backStringIndex < 2) {

                                    // The first speed sample sets the run start time from the
                                    // previous-sample timestamp, which buildView set when the
                                    // screen opened.
                                    if (mRecordingObject.start_time == 0) {
                                        mRecordingObject.start_time = mOldData.time;
                                    }

                                    // The gap uses the wall clock rather than the log timestamps,
                                    // so it includes the replay delay plus any processing time.
                                    long current_time = System.currentTimeMillis();
                                    long diff_time = current_time - mOldData.time;
                                    // Trapezoid rule: the average of the previous and current
                                    // speed, converted from km/h to m/s, times the gap in seconds.
                                    // Going from 40 to 50 km/h over 1000 ms adds (90 * 10 / 36 /
                                    // 2) * 1 = 12.5 m.
                                    float allDistance = mOldData.distance + (float) (((mOldData.speed + iInputCmdValid) * 10 / 36.0 / 2.0) * (diff_time / 1000.0));
                                    mRecordingObject.totalDistance = allDistance;

                                    // Average speed in km/h over the whole run: 250 m after 20 s
                                    // is 12.5 m/s, times 3.6 gives 45 km/h. When totalSecond is 0
                                    // the float division gives infinity or NaN instead of
                                    // throwing.
                                    float avgSpeed = (float) ((allDistance / totalSecond) * 36 / 10);
                                    // Acceleration in g between the two samples: going from 40 to
                                    // 50 km/h in 1000 ms is 2.78 m/s², about 0.28 g.
                                    float acceleration_g = (float) ((iInputCmdValid - mOldData.speed) * 10 / 36.0 * 1000.0 / diff_time / 9.80665);
                                    if (mRecordingObject.maxAccG < acceleration_g) {
                                        mRecordingObject.maxAccG = acceleration_g;
                                    }

                                    // One Grades record per speed reply, stored only if a distance
                                    // or speed milestone is crossed. The same instance can go into
                                    // both lists; when it does, the speed step's title, table name
                                    // and split fields overwrite the ones the distance step wrote.
                                    Grades grades = new Grades();

                                    grades.obd_distance = allDistance;
                                    grades.obd_speed = iInputCmdValid;
                                    // Mean acceleration since the run began: 60 km/h at 5000 ms is
                                    // 16.67 m/s over 5 s, which is 3.33 m/s² or about 0.34 g.
                                    double acceleration_from_0 = iInputCmdValid * 10 / 36.0 * 1000.0 / time;
                                    grades.obd_acceleration_g_from_0 = (float) (acceleration_from_0 / 9.80665);// 加速度g
                                    grades.obd_acceleration_from_0 = (float) acceleration_from_0;// 加速度
                                    grades.obd_avgSpeed = avgSpeed;// 平均车速
                                    grades.time = time;// 总时间
                                    grades.timemm = current_time;// 时间戳
                                    // The centre gauge gets the per-sample value, before any
                                    // distance milestone replaces acceleration_g below.
                                    mAirCenterView.setTemperature(acceleration_g);

                                    // Checks the 100 m steps up to 1000 m. A step fires when the
                                    // previous distance was below i*100 and the new one lies in
                                    // [i*100, (i+1)*100). Going from 180 m to 320 m matches only i
                                    // = 3, so the 200 m step is skipped, and nothing fires at 1100
                                    // m or beyond.
                                    for (int i = 1; i < 11; i++) {
                                        if (mOldData.distance < i * 100 && allDistance >= i * 100 && allDistance < (i + 1) * 100) {
                                            // The first distance milestone measures from the run
                                            // start and is titled 0~100, whichever step fired.
                                            if (mRecordingObject.GradesDistance.size() == 0) {
                                                grades.obd_acceleration_from_LastTime = grades.obd_acceleration_from_0;
                                                grades.obd_acceleration_g_from_LastTime = grades.obd_acceleration_g_from_0;
                                                grades.title = "0~100";
                                                grades.time_LastTime = time;
                                                grades.table_name = "result_0_100_m_";
                                                mRecordingObject.GradesDistance.add(grades);
                                                tanchuang("0~100m", totalSecond + "s");
                                                acceleration_g = grades.obd_acceleration_g_from_0;
                                            } else {
                                                // Later milestones measure from the previous
                                                // milestone: its wall-clock timemm feeds the
                                                // acceleration, and its elapsed log time feeds the
                                                // split time_LastTime.
                                                int size = mRecordingObject.GradesDistance.size() - 1;
                                                long timemm = current_time - mRecordingObject.GradesDistance.get(size).timemm;
                                                float speed_diff = (grades.obd_speed - mRecordingObject.GradesDistance.get(size).obd_speed) * 10.0F;
                                                acceleration_g = (float) (speed_diff / 36.0 * 1000.0 / timemm / 9.80665);
                                                grades.time_LastTime = time - mRecordingObject.GradesDistance.get(size).time;
                                                grades.obd_acceleration_from_LastTime = (float) (speed_diff / 36.0 * 1000.0 / timemm);
                                                grades.obd_acceleration_g_from_LastTime = acceleration_g;
                                                grades.title = "0~" + (i * 100);
                                                grades.table_name = "result_0_" + (i * 100) + "_m_";
                                                mRecordingObject.GradesDistance.add(grades);
                                                tanchuang("0~" + (i * 100) + "m", totalSecond + "s");
                                            }
                                            break;
                                        }
                                    }

                                    // Value shown in tv_acc: the per-sample g, or the distance
                                    // milestone's g if one fired, unless a speed milestone below
                                    // replaces it.
                                    float shown_acceleration_g = acceleration_g;
                                    // Applies the same crossing test to 10 km/h steps up to 300
                                    // km/h. Going from 5 to 25 km/h matches only i = 2, so a 0~20
                                    // entry is added and 0~10 is skipped.
                                    for (int i = 1; i < 31; i++) {
                                        if (mOldData.speed < i * 10 && iInputCmdValid >= i * 10 && iInputCmdValid < (i + 1) * 10) {
                                            if (mRecordingObject.GradesSpeed.size() == 0) {
                                                grades.obd_acceleration_from_LastTime = grades.obd_acceleration_from_0;
                                                grades.obd_acceleration_g_from_LastTime = grades.obd_acceleration_g_from_0;
                                                grades.title = "0~" + (i * 10);
                                                grades.time_LastTime = time;
                                                grades.table_name = "result_0_" + (i * 10) + "_km_h_";
                                                mRecordingObject.GradesSpeed.add(grades);
                                                tanchuang("0~" + (i * 10) + "km/h", totalSecond + "s");
                                                shown_acceleration_g = grades.obd_acceleration_g_from_0;
                                            } else {
                                                int size = mRecordingObject.GradesSpeed.size() - 1;
                                                long timemm = current_time - mRecordingObject.GradesSpeed.get(size).timemm;
                                                // Speed gain since the previous speed milestone,
                                                // times 10 so that dividing by 36 gives m/s. For
                                                // example, going from 20 to 30 km/h in 2000 ms is
                                                // 2.78 m/s over 2 s, 1.39 m/s² or about 0.14 g.
                                                float speed_diff = (grades.obd_speed - mRecordingObject.GradesSpeed.get(size).obd_speed) * 10.0F;
                                                shown_acceleration_g = (float) (speed_diff / 36.0 * 1000.0 / timemm / 9.80665);
                                                grades.time_LastTime = time - mRecordingObject.GradesSpeed.get(size).time;
                                                grades.obd_acceleration_from_LastTime = (float) (speed_diff / 36.0 * 1000.0 / timemm);
                                                grades.obd_acceleration_g_from_LastTime = shown_acceleration_g;
                                                grades.title = "0~" + (i * 10);
                                                grades.table_name = "result_0_" + (i * 10) + "_km_h_";
                                                mRecordingObject.GradesSpeed.add(grades);
                                                tanchuang("0~" + (i * 10) + "km/h", totalSecond + "s");
                                            }
                                            break;
                                        }
                                    }

                                    // The current sample becomes the previous one for the next
                                    // reply; its time is read again here, slightly later than
                                    // current_time.
                                    mOldData.distance = allDistance;
                                    mOldData.time = System.currentTimeMillis();
                                    mOldData.speed = iInputCmdValid;
                                    backNoDataIndex = 0;
                                    // As in the engine speed step, always true after the
                                    // increment.
                                    if (backStringIndex >= 1) {
                                        current_speed = iInputCmdValid;
                                        big_speed.setText(iInputCmdValid + "");

                                        DecimalFormat df = new DecimalFormat("0.00");
                                        String distance_m = df.format(allDistance);

                                        // Exactly zero prints as 0 rather than 0.00.
                                        if (shown_acceleration_g == 0) {
                                            tv_acc.setText("0 ");
                                        } else {
                                            tv_acc.setText(df.format(shown_acceleration_g) + " ");
                                        }

                                        tv_total_distance.setText(distance_m + "m");
                                        // The unformatted text set here is replaced by one of the
                                        // branches below.
                                        float totalSecondF = (float) totalSecond;
                                        tv_total_time.setText(totalSecondF + "s");
                                        if (totalSecondF == 0) {
                                            tv_total_time.setText("0s");
                                        } else {
                                            tv_total_time.setText(df.format(totalSecondF) + "s");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Ble", e.getMessage());
                        }

                        // 节气门回复
                        try {
                            String callbackContent2 = callbackContent.replaceAll(" ", "");
                            if (callbackContent != null)
                                if (callbackContent.indexOf("41") != -1
                                        && callbackContent.indexOf("11") != -1
                                        && callbackContent2.indexOf("4111") != -1) {
                                    String back_string =
                                            callbackContent2
                                                    .substring(callbackContent2.indexOf("4111") + 4,
                                                            callbackContent2.indexOf("4111") + 6);
                                    int iInputCmdValid = Integer.parseInt(back_string, 16);
                                    backStringIndex++;
                                    // Throttle byte scaled to a percentage: hex 80 is 128, giving
                                    // 50.196, which the .00 pattern prints as 50.20; zero prints
                                    // as 0.
                                    float j = (float) ((100 * iInputCmdValid) / 255.0);

                                    java.text.NumberFormat nf = new java.text.DecimalFormat(".00");

                                    String mius;
                                    if (j == 0) {
                                        mius = "0";
                                    } else {
                                        mius = nf.format(j);
                                    }

                                    if (current_model == Model_3 || current_model == Model_4)
                                        throttle_position_val = j;
                                    backNoDataIndex = 0;
                                    if (backStringIndex >= 1) {
                                        tv_throttle.setText(mius + "%");
                                    }
                                }
                        } catch (Exception e) {
                            Log.e("Ble", e.getMessage());
                        }

                        // Cleared so that the next entry's count starts from zero and its speed
                        // step is allowed to run.
                        backStringIndex = 0;
                        if (isDestroy) return;
                        callbackContent = "";
                    }
                    // The next entry is scheduled only after this one is parsed, so entries replay
                    // strictly in order; startMethod ends the run when the index passes the last
                    // entry.
                    startMethod(index + 1);
                    break;
                // Posted when each popup's appear animation ends; once the container holds five
                // popups the oldest is removed, leaving four.
                case llContainerLyout:
                    if (llContainer.getChildCount() >= 5) {
                        llContainer.removeViewAt(0);
                    }
                    break;
            }
        }
    }

    /**
     * Receives the First messages from the replay threads and the popup trim messages.
     */
    private Handler mHandler = new MainHandler(this);

    private LinearLayout llContainer;
    LayoutTransition transition;

    /**
     * Loads the log to replay from the JSON handed over through OLMgrEvaluationCtrl, prepares the
     * background music, and builds the view, which also starts the countdown and the replay, then
     * sets up the results list. The list gets rows only once endEvaluation refreshes the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDRSample = new OLTourSample();
        mFuelInfo = new OLFuelCurInfo();
        mDRInfo = new OLDriveRecordCurInfo();
        mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_evaluation_auto);
        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        recordService = new RecordService();
        OLMgrEvaluationCtrl mMgrEva = OLMgrCtrl.GetCtrl().mMgrEva;
        mLogModelStr = OLMgrEvaluationCtrl.mIntentLogModel;
        if (mLogModelStr != null) {
            // Without JSON, mLogModel keeps its field initializer.
            mLogModel = new Gson().fromJson(mLogModelStr, LogModel.class);
        }
        mMp = MediaPlayer.create(this, R.raw.background);
        // onCompletion restarts the track, so it loops while a run is active.
        mMp.setOnCompletionListener(this);
        buildView(savedInstanceState);
        isShowrecording_switch = OLMgrCtrl.GetCtrl().SettingGetRecordrecording(this);
        mInflater = LayoutInflater.from(this);
        mRecView = (RecyclerView) findViewById(R.id.list_sample);
        end_ly = (RelativeLayout) findViewById(R.id.end_ly);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView.setLayoutManager(layoutManager);
        mRecView.setAdapter(mDataAdapter);
    }

    /**
     * Finds the gauges, wires the start and back buttons, sets up the popup container's
     * transitions, then starts a run at once. Background toggling starts and a ready sound plays;
     * the go image and sound follow after 1 s; after 2 s the music starts and startMethod(0)
     * replays the first entry.
     */
    private void buildView(Bundle savedInstanceState) {
        percentLy = (PercentRelativeLayout) findViewById(R.id.percentLy);

        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        iv_Start = (ImageView) findViewById(R.id.iv_Record);

        mAirCenterView = findViewById(R.id.CenterView);
        mAirCenterView.setMaxRotating(1.5f);

        cib_leftBtn = (ImageButton) findViewById(R.id.cib_leftBtn);
        time_tv = findViewById(R.id.time_tv);
        time_tv.setFormat12Hour("yyyy/MM/dd HH:mm:ss");
        time_tv.setFormat24Hour("yyyy/MM/dd HH:mm:ss");

        big_speed = findViewById(R.id.big_speed);
        tv_engine_speed = findViewById(R.id.tv_engine_speed);
        tv_acc = findViewById(R.id.tv_acc);
        tv_throttle = findViewById(R.id.tv_throttle);
        ly_engine_speed_tv = findViewById(R.id.ly_engine_speed_tv);
        ly_throttle = findViewById(R.id.ly_throttle);
        ly_tv2 = findViewById(R.id.ly_tv2);
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_total_distance = findViewById(R.id.tv_total_distance);

        cib_leftBtn.setOnClickListener(new OnClickBtnReturn());

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(360);
        iv_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a run is active; it reacts only after the end of a replay has set
                // isStop.
                if (!isStop) return;
                Log.e("Ble", "read back write =======开始============");

                mlPreWriteTc = System.currentTimeMillis();

                iv_Start.setImageDrawable(getDrawable(R.drawable.ready));
                mOldData.time = System.currentTimeMillis();
                isStop = false;
                handler.postDelayed(runnable, 0);
                iv_Start.setVisibility(View.GONE);
                startMethod(0);
            }
        });

        llContainer = findViewById(R.id.ll_container);
        transition = new LayoutTransition();
        // Zero-length appear animation; its end event is what triggers the trim of old popups in
        // MainHandler.
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
        animator.setDuration(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Message msg = new Message();
                msg.what = llContainerLyout;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        transition.setAnimator(LayoutTransition.APPEARING, animator);
        // Disappearing popups keep alpha 0 for 200 ms; the second setDuration replaces the default
        // duration read just before it.
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder((Object) null, PropertyValuesHolder.ofFloat("alpha", 0, 0));
        animator1.setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        animator1.setDuration(200);
        transition.setAnimator(LayoutTransition.DISAPPEARING, animator1);

        llContainer.setLayoutTransition(transition);

        // Starts the run without waiting for a tap. Background toggling begins and the
        // previous-sample time is set, so the first speed sample's gap counts from here.
        mlPreWriteTc = System.currentTimeMillis();
        iv_Start.setImageDrawable(getDrawable(R.drawable.ready));
        mOldData.time = System.currentTimeMillis();
        isStop = false;
        handler.postDelayed(runnable, 0);
        iv_Start.setVisibility(View.GONE);
        big_speed.setVisibility(View.GONE);
        SpeakCtrl.getCtrl().speakWave(R.raw.ready_01);
        iv_Start.setImageDrawable(getDrawable(R.drawable.ready));
        iv_Start.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Both delayed steps check isStop, so finishing during the countdown skips them.
                if (isStop) return;
                SpeakCtrl.getCtrl().stopAllRecords();
                SpeakCtrl.getCtrl().speakWave(R.raw.go_01);
                iv_Start.setImageDrawable(getDrawable(R.drawable.go));
            }
        }, 1000);


        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isStop) return;
                SpeakCtrl.getCtrl().stopAllRecords();
                isPlay = true;
                try {
                    mMp.start();
                } catch (Exception e) {

                }
                // Starts the replay at entry 0, which is sent with no delay.
                startMethod(0);
            }
        }, 2000);
    }

    /**
     * Converts dp to pixels using the display metrics; at density 2.0, 10 dp gives 20 px.
     */
    private int dp2px(float dpValue) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
        return px;
    }

    /**
     * Inflates one popup row showing the milestone text and its elapsed time.
     */
    private View obtainTextView(String string, String time) {
        View text = LayoutInflater.from(this).inflate(R.layout.announcement_text, null);

        ViewHolder holder = new ViewHolder(text);
        holder.tvMessage.setText(string);
        holder.tvTime.setText(time);

        return text;
    }

    public static class ViewHolder {
        TextView tvMessage;
        TextView tvTime;

        public ViewHolder(View view) {
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }
    }

    private final int llContainerLyout = 4;

    /**
     * Appends a milestone popup, such as 0~100m with 5.23s; the layout transition then trims the
     * container back to four.
     */
    public void tanchuang(String String, String String1) {
        View text = obtainTextView(String, String1);

        llContainer.addView(text);
    }

    // 按日志中记录的时间间隔回放第 index 条数据
    private void startMethod(int index) {
        // Each call handles one entry, and the message handler calls it again with index + 1, so
        // the chain runs until the index reaches the list size. An empty list ends the run
        // immediately.
        final List<LogDetailModel> allLog = mLogModel.allLog;

        // Past the last entry: play the finish sound, clear the popups and end the evaluation.
        if (index >= allLog.size()) {
            isStop = true;
            SpeakCtrl.getCtrl().speakWave(R.raw.finish_1);
            mlPreWriteTc = System.currentTimeMillis();
            iv_Start.setImageDrawable(getDrawable(R.drawable.begin_racing));
            mOldData.time = System.currentTimeMillis();
            iv_Start.setVisibility(View.GONE);
            big_speed.setVisibility(View.GONE);
            llContainer.removeAllViews();
            this.endEvaluation();
            return;
        }

        // Each entry gets its own thread with a Looper, so the wait can use postDelayed without
        // blocking the main thread. Quitting the looper inside the posted task lets loop() return
        // once that task finishes, which ends the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int delayTime1 = 0;
                // The wait is the gap between this entry's timestamp and the previous one's; the
                // first entry waits 0 ms. Timestamps of 1000 and 1250 ms give a 250 ms wait, and a
                // decreasing timestamp gives a negative delay, which runs without waiting.
                if (index != 0)
                    delayTime1 = (int) (allLog.get(index).time - allLog.get(index - 1).time);
                Looper.prepare();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Looper.myLooper().quit();
                        // An entry whose run ended during the wait is dropped.
                        if (isDestroy) {
                            return;
                        }
                        String text = allLog.get(index).content;
                        Message msg = new Message();
                        msg.what = First;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", text);
                        bundle.putLong("time", allLog.get(index).time);
                        bundle.putLong("index", index);
                        msg.setData(bundle);
                        // All parsing and UI work happens in MainHandler, not on this thread.
                        mHandler.sendMessage(msg);

                    }
                }, delayTime1);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so runnable is posted to the
     * main thread.
     */
    private Handler handler = new Handler();

    /**
     * Base toggle interval of 2 s, shortened by 10 ms per km/h.
     */
    private long intervalTime = 2 * 1000;

    /**
     * True when no run is active; it stops background toggling, music restarts and the delayed
     * countdown steps.
     */
    private boolean isStop = false;

    // 交替切换背景，车速越快切换越快
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLandScreen()) {
                if (bg) {
                    percentLy.setBackground(getDrawable(R.drawable.evaluation_bg1_land));
                    bg = false;
                } else {
                    percentLy.setBackground(getDrawable(R.drawable.evaluation_bg2_land));
                    bg = true;
                }
            } else {
                if (bg) {
                    percentLy.setBackground(getDrawable(R.drawable.evaluation_bg1));
                    bg = false;
                } else {
                    percentLy.setBackground(getDrawable(R.drawable.evaluation_bg2));
                    bg = true;
                }
            }

            if (!isStop)
                handler.postDelayed(this, intervalTime - current_speed * 10);
        }
    };

    /**
     * Ends the evaluation first so that pending entries and music restarts stop, then releases the
     * player and pops the activity pushed in onCreate.
     */
    @Override
    public void onDestroy() {
        endEvaluation();
        mMp.release();
        VehicleMgrApp.mApp.popActivity(this);
        super.onDestroy();
    }

    /**
     * Back button: stops the music, marks the activity destroyed so that pending replay entries
     * are dropped, and closes the screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // A MediaPlayer must be prepared again after stop before it can start later;
                // exceptions from either call are ignored.
                mMp.stop();
                mMp.prepare();
            } catch (Exception e) {

            }
            isDestroy = true;
            finish();
        }
    }

    /**
     * Live PID callbacks are not acted on here; the readings on this screen come from the replayed
     * log.
     */
    @Override
    public void OnPidValueUpdate(int iTreamID, final int iPidValue) {

    }

    @Override
    public void procRecognizeCmdId(final int Cmd) {

    }

    // 上一次车速采样的数据
    public class oldData {
        /**
         * Starts at 1 km/h, so the first reply's distance and acceleration use 1 as the previous
         * speed; time is set when the run starts in buildView.
         */
        private int speed = 1;
        private float distance = 0;
        private long time = 0;
    }


    /**
     * Loops the music by restarting it each time it ends while a run is active.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isStop) {
            try {
                mMp.start();
            } catch (Exception e) {
            }
        }
    }

    private MediaPlayer mMp;

    /**
     * Stops the music on pause; prepare returns it to a startable state for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mMp.stop();
            mMp.prepare();
        } catch (Exception e) {
        }
    }

    /**
     * Music resumes only after the countdown has set isPlay and while a run is active; the
     * keep-screen-on flag follows the app setting.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPlay && !isStop) {
            try {
                mMp.start();
            } catch (Exception e) {
            }
        }
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Called at the end of the log and from onDestroy. It stops the run and the replay chain, then
     * shows the results list for 4 s before finishing if at least one speed milestone was
     * recorded, and finishes at once otherwise.
     */
    public void endEvaluation() {
        isStop = true;
        isDestroy = true;
        try {
            mMp.stop();
            mMp.prepare();
        } catch (Exception e) {
        }
        if (mRecordingObject.GradesSpeed.size() > 0) {
            // The adapter counts its rows from GradesSpeed, so this refresh is what fills the
            // list.
            mDataAdapter.notifyDataSetChanged();
            end_ly.setVisibility(View.VISIBLE);
            mRecView.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 4000);
        } else {
            finish();
        }
        LogContent = "";
    }

    /**
     * Results list: when any speed milestone exists it holds a top block, a title row and one row
     * per GradesSpeed entry; with none it has no rows.
     */
    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int ViewType_Top = 0;
        private final int ViewType_Detail_title = 4;
        private final int ViewType_Detail_item = ViewType_Detail_title + 1;
        private final int ViewType_AD = ViewType_Detail_item + 1;

        @Override
        public int getItemCount() {
            if (mRecordingObject.GradesSpeed.size() > 0) {
                // Three milestones, for example, give five rows: top, title and three items.
                return mRecordingObject.GradesSpeed.size() + 2;
            }
            return 0;
        }


        @Override
        public int getItemViewType(int position) {
            // The row layout also depends on the log's engine_speed list; if that list is empty,
            // every row is a top block and no milestone rows are shown.
            if (mLogModel.engine_speed.size() > 0) {
                if (position == 0) {
                    return ViewType_Top;
                } else {
                    if (position == 1)
                        return ViewType_Detail_title;
                    else
                        return ViewType_Detail_item;
                }
            } else {
                return ViewType_Top;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Top rows need no binding.
            if (getItemViewType(position) == ViewType_Detail_title) {
                final TitleHolder CH = (TitleHolder) holder;
                CH.updateViewtb1();
            } else if (getItemViewType(position) == ViewType_Detail_item) {
                final ItemHolder CH = (ItemHolder) holder;
                CH.updateView(position);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null for any view type other than top, title or item.
            RecyclerView.ViewHolder holder = null;

            if (viewType == ViewType_Top) {
                View view = mInflater.inflate(R.layout.evaluation_end_top, parent, false);
                holder = new TopHolder(view);
            }
            if (viewType == ViewType_Detail_title) {
                View view = mInflater.inflate(R.layout.evaluation_item_title, parent, false);
                holder = new TitleHolder(view);
            } else if (viewType == ViewType_Detail_item) {
                View view = mInflater.inflate(R.layout.evaluation_list_item, parent, false);
                holder = new ItemHolder(view);
            }
            return holder;
        }

    }

    // 顶部信息区域显示
    public class TopHolder extends RecyclerView.ViewHolder {

        public TopHolder(View itemView) {
            super(itemView);
        }

    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_table1;
        private TextView tv_table2;
        private TextView tv_table3;

        public TitleHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_table1 = (TextView) itemView.findViewById(R.id.tv_table1);
            tv_table2 = (TextView) itemView.findViewById(R.id.tv_table2);
            tv_table3 = (TextView) itemView.findViewById(R.id.tv_table3);
        }

        /**
         * Hides the title line but still sets its text, then fills the three column headers.
         */
        public void updateViewtb1() {
            tv_title.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.VMDRMgr_report_title1));
            tv_table1.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb1));
            tv_table2.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb2));
            tv_table3.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb3));
        }

    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tv_item1;
        private TextView tv_item1_compare;
        private TextView tv_item2;
        private TextView tv_item3;
        private TextView tv_item3_compare;

        public ItemHolder(View itemView) {
            super(itemView);

            tv_item1 = (TextView) itemView.findViewById(R.id.tv_item1);
            tv_item1_compare = (TextView) itemView.findViewById(R.id.tv_item1_compare);
            tv_item2 = (TextView) itemView.findViewById(R.id.tv_item2);
            tv_item3 = (TextView) itemView.findViewById(R.id.tv_item3);
            tv_item3_compare = (TextView) itemView.findViewById(R.id.tv_item3_compare);
        }

        public void updateView(int pos) {
            // Rows start at adapter position 2, after the top and title rows, so position 2 shows
            // GradesSpeed entry 0.
            final int truePos = pos - 2;
            NumberFormat nf = new DecimalFormat("0.00");
            Grades grades = mRecordingObject.GradesSpeed.get(truePos);

            tv_item1.setText(grades.title);

            tv_item2.setText("" + nf.format(grades.obd_distance));

            // Total elapsed time at the milestone: 5230 ms shows as 5.23.
            float timeSecond = (float) (grades.time / 1000.0);

            if (timeSecond == 0) {
                tv_item3.setText("0");
            } else {
                tv_item3.setText(nf.format(timeSecond));
            }

            // Tests the m/s² value but shows the g value with a G suffix; zero shows as 0.
            if (grades.obd_acceleration_from_LastTime == 0) {
                tv_item1_compare.setText("0");
            } else {
                tv_item1_compare.setText(nf.format(grades.obd_acceleration_g_from_LastTime) + "G");
            }

            // Split since the previous milestone, shown with a plus sign: 1800 ms shows as +1.80.
            // The first milestone's split equals its total time.
            float timeSecond2 = (float) (grades.time_LastTime / 1000.0);

            if (timeSecond2 == 0) {
                tv_item3_compare.setText("0");
            } else {
                tv_item3_compare.setText("+" + nf.format(timeSecond2));
            }
        }

    }

}
