/*
 * Shows a noise check report for the selected vehicle, either while the MgrObd singleton is
 * recording or after a recording has stopped or been loaded from a stored record file. Samples
 * come from MgrObd's sample list and summary object. They feed a RecyclerView of at most one row,
 * whose holder (TopHolder in portrait, TopHolderLand in landscape) draws speed- and
 * rpm-versus-noise line charts and quartile boxplots. In landscape the activity's own views,
 * looked up in buildViewLand and filled by updateLand, carry the live readout, the whole-recording
 * boxplot and the owner card. Live readings arrive through onUpdateNoiseValue, and vehicle or
 * account events arrive through the IOLDelegateMsg callbacks; each refreshes row 0. With a record
 * file id, onResume requests the file, OnFinished parses it into MgrObd, and getUserPic then marks
 * loading finished, which is what lets a stopped report appear.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModelKt;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartStackingType;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView;
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions;
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabel;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotLinesElement;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis;
import com.github.aachartmodel.aainfographics.aatools.AAGradientColor;
import com.github.aachartmodel.aainfographics.aatools.AALinearGradientDirection;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.ArrayUtils;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.NoiseService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRTour;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRTourGoogle;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.view.CustomMarkerView;
import com.telsano.vehiclemgrui.view.LineChartInViewPager;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrNoiseCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_noise.AnalyticalNoiseModel;
import com.syrozo.obd_logic_frame.mgr_noise.ItemNoiseModel;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseDetail;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseItemLog;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseRecordingObject;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens on three sources: OLMgrCtrl for vehicle and account events, MgrObd for per-sample noise
 * readings, and the noise manager for the record file reply. The noise manager registration lasts
 * only from onResume to onPause. onDestroy removes the other two, so the singletons stop calling
 * back into a destroyed activity.
 */
public class VMActivityNoiseReport extends BaseActivity implements MediaRecorderDemo.NoiseValueUpdateCallback, IOLDelegateMsg {
    /**
     * Last value of monitor item 1051 for the current vehicle, refilled by fillInfo and shown as
     * the rpm readout. A null or empty stringValue is rendered as "00" by both updateLand and
     * TopHolder.updateView.
     */
    private OLMonitorItemValue EngineRPMValue;
    /**
     * Last value of monitor item 1052 for the current vehicle, refilled by fillInfo and shown as
     * the speed readout. A null or empty stringValue is rendered as "0.00".
     */
    private OLMonitorItemValue SpeedSensor;
    /**
     * Vehicle whose monitor values fillInfo reads. It is fetched from the user manager on every
     * fillInfo call, so a change of selected vehicle is picked up by the next event or resume.
     */
    protected OLUuid mCurVehicleUuid;
    private RecyclerView mRecView = null;
    private LayoutInflater mInflater;
    /**
     * Created with the activity, so it already exists when buildView attaches it to the list. It
     * exposes at most one row, position 0, which every refresh path rebinds with
     * notifyItemChanged(0, 0) or notifyDataSetChanged.
     */
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();
    private ControlTitleView mNaviBar;
    /**
     * Vehicle id from the launch intent. The record file request in onResume and the tour launch
     * in onCreate use the user manager's current selection instead.
     */
    private OLUuid mVehicleUuid;
    /**
     * Tour passed in the launch intent. When it is present on first creation, onCreate opens a
     * tour activity on top of this report.
     */
    private OLTourSample mTourInfo;
    private Boolean isBeginNoise = false;
    /**
     * Activity-level whole-recording boxplot. It is looked up only in buildViewLand and drawn by
     * the activity's updateBoxplotView3.
     */
    private AAChartView chart_Summarize_noise;

    private TextView beginTime;
    private TextView monitorTime;

    public TextView lower_quartile_value;
    public TextView lower_quartile_speed;
    public TextView lower_quartile_rpm;
    public TextView median_value;
    public TextView median_speed;
    public TextView median_rpm;
    public TextView upper_quartile_value;
    public TextView upper_quartile_speed;
    public TextView upper_quartile_rpm;
    public TextView max_value;
    public TextView max_value_speed;
    public TextView max_value_rpm;
    public TextView min_value;
    public TextView min_value_speed;
    public TextView min_value_rpm;
    public TextView avgdB;
    private TextView noise_value;
    public ImageView noise_setting;
    private TextView noise_begin_btn;
    /**
     * Sample time of the last line-chart redraw. Holders redraw only when the newest sample's time
     * is more than 1000 past it. goDiagEvaluation resets it to 0 on stop, so the first bind after
     * stopping always redraws.
     */
    private long updateTime = 0;
    private TextView tv_speed;
    private TextView tv_rpm;
    private TextView tv_user_photo;
    private TextView vehicle_id;
    private TextView vehicle_Type;
    private TextView vehicle_status;
    private TextView tv_beginTime;
    private TextView tv_city;
    private TextView tv_distance;

    private SimpleDraweeView iv_user_portrait;
    /**
     * Passed through from the "LogModel" extra, and saved and restored under the same key across
     * recreation.
     */
    private String mLogModelStr = "";

    /**
     * Filled from the db_explain_arr string array in onCreate, after both buildView calls have
     * run.
     */
    private String[] dbExplain;
    private String mRecordingObjectStr = "";

    /**
     * Live-recording panel in the landscape activity layout. updateLand shows it while recording
     * and hides it once stopped.
     */
    private RelativeLayout tv_beginEvaluation;
    /**
     * Summary panel that replaces the live panel in landscape once recording has stopped.
     */
    private RelativeLayout ry_NoiseSummarize;
    /**
     * Raw JSON of the last record file delivered by the noise manager. OnFinished copies it here
     * before parsing it with Gson.
     */
    public JSONObject mRecordFileDetail;

    /**
     * Replaced in OnFinished by the parsed record file. Its recording summary and its sample log
     * are handed to MgrObd, and the views read them from there.
     */
    private NoiseDetail mNoiseDetail = new NoiseDetail();
    private NoiseRecordingObject mRecordingObject = new NoiseRecordingObject();
    /**
     * Identify a stored recording. When mRecordFileId is non-null, onResume fetches that file
     * instead of showing MgrObd's current data. Both ids survive recreation through
     * onSaveInstanceState.
     */
    private String mRecordId = null;
    private String mRecordFileId = null;
    private LinearLayout ly_beginEvaluation, ly_out3;
    /**
     * Owner id passed to getUserPic, read from the "user_id" extra or the saved state, and 0 when
     * absent.
     */
    private int userId = 0;
    /**
     * Stays false until the report data is ready. It becomes true in onResume when no file needs
     * fetching, in either getUserPic callback, and when goDiagEvaluation stops a recording. While
     * not recording, the adapter shows no row until this is true.
     */
    private boolean isLoadFinish = false;
    private HashMap<String, OLOwnerModelExtend> owners = new HashMap<>();
    int ownerPosition = 0;
    /**
     * Loading bar. onResume shows it, and it is hidden once the data is ready or the owner lookup
     * answers.
     */
    private LinearLayout search_pressBar;
    /**
     * Latest reading as a whole-number string, written by onUpdateNoiseValue and shown in the live
     * readout. It stays empty until the first sample arrives.
     */
    private String mNoiseValue = "";
    private RecyclerView Ry_Evaluation;
    /**
     * Owner profile delivered by getOwnerInfo. While it is null, the owner card shows the
     * signed-in user's picture and name instead.
     */
    private OLOwnerModelExtend mOwner;
    /**
     * Highest reading seen by onUpdateNoiseValue. Starting at 0.0 means only a positive reading
     * can raise it.
     */
    private Double maxVolume=0.0;
    /**
     * Lowest non-zero reading seen. Starting at 99990.0 lets the first non-zero sample below that
     * value replace it.
     */
    private Double minVolume=99990.0;
    /**
     * Every non-zero reading received while this activity is a MgrObd listener, in arrival order.
     */
    private ArrayList<Double> allVolume=new ArrayList<>();

    /**
     * Model and options for the activity-level whole-recording boxplot. Both are rebuilt on each
     * updateBoxplotView3 call.
     */
    private AAChartModel aaChartModel3;
    private AAOptions aaOptions3;
    /**
     * Filled by GetAVGMonitorItemValue for item 1052 each time fillInfo runs.
     */
    private OLMonitorItemValue avgSpeedSensor;


    /**
     * Reads the record ids from the saved state when the activity is recreated, and from the
     * intent otherwise, then builds the views. buildView must run before any row is created,
     * because onCreateViewHolder inflates with mInflater. In landscape, buildViewLand must run
     * before fillInfo, because fillInfo writes to views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushes this activity onto the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_warn_noise_report);
        OLMgrCtrl.GetCtrl().AddListener(this);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getResources().getString(R.string.Noise_check_report));
        mNaviBar.setBtnREnable(false);

        Intent intent = getIntent();
        mVehicleUuid = intent.getParcelableExtra("ReqParamVehicleUuid");
        mTourInfo = (OLTourSample) intent.getParcelableExtra("ReqParamTourInfo");
        // A null bundle means first creation, so the intent extras are the source. After
        // recreation, the copies written by onSaveInstanceState are read under the same keys.
        if (savedInstanceState == null) {
            mLogModelStr = intent.getStringExtra("LogModel");
            mRecordingObjectStr = intent.getStringExtra("RecordingObject");
            mRecordId = intent.getStringExtra("recordId");
            mRecordFileId = intent.getStringExtra("recordFileId");
            userId = intent.getIntExtra("user_id", 0);
        } else {
            mLogModelStr = savedInstanceState.getString("LogModel");
            mRecordingObjectStr = savedInstanceState.getString("RecordingObject");
            mRecordId = savedInstanceState.getString("recordId");
            mRecordFileId = savedInstanceState.getString("recordFileId");
            userId = savedInstanceState.getInt("user_id", 0);
        }
        // From here on, MgrObd calls onUpdateNoiseValue for every sample until onDestroy removes
        // this listener.
        MgrObd.instance().addNoiseListener(this);
        OLMgrCtrl.GetCtrl().AddListener(this);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        Ry_Evaluation = (RecyclerView) findViewById(R.id.Ry_Evaluation);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        buildView();
        // The landscape-only fields are looked up only here. updateLand and the activity-level
        // chart and card methods therefore depend on the screen being in landscape.
        if (isLandScreen()) {
            buildViewLand();
        }
        dbExplain = getResources().getStringArray(R.array.db_explain_arr);
        fillInfo();
        // Launching only when savedInstanceState is null keeps a rotation or process restore from
        // opening a second tour activity over the report.
        if (mTourInfo != null && savedInstanceState == null) {
            // Region type 0 and 1 choose between the two tour activities. Any other value opens
            // none, and the report stays on top.
            if (StaticTools.getRegionType(this) == 0) {
                Intent tourIntent = new Intent();
                tourIntent.setClass(this, VMActivityDRTour.class);
                tourIntent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                tourIntent.putExtra("ReqParamTourInfo", mTourInfo);
                startActivity(tourIntent);
            } else if (StaticTools.getRegionType(this) == 1) {
                Intent tourIntent = new Intent();
                tourIntent.setClass(this, VMActivityDRTourGoogle.class);
                tourIntent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                tourIntent.putExtra("ReqParamTourInfo", mTourInfo);
                startActivity(tourIntent);
            }
        }
    }

    /**
     * Undoes the registrations made in onCreate. The noise manager listener has already been
     * removed in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        MgrObd.instance().delNoiseListener(this);
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }

    /**
     * Re-reads the current vehicle's last rpm and speed values and the speed average. Only while
     * MgrObd is recording does it also rebind row 0, plus the landscape readout. It is called from
     * onCreate, onResume and every vehicle or account event. When no recording is running, it only
     * updates the fields, and the next bind picks them up.
     */
    private void fillInfo() {
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        EngineRPMValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1051, EngineRPMValue);
        SpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1052, SpeedSensor);

        avgSpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid, 1052, avgSpeedSensor);

        // The live panel is forced visible here, and updateLand then sets the panels from the
        // running state. Since this branch runs only while recording, the live panel stays shown.
        if (MgrObd.instance().isRunning()) {
            if (isLandScreen()) {
                tv_beginEvaluation.setVisibility(View.VISIBLE);
                ry_NoiseSummarize.setVisibility(View.GONE);
                updateLand();
                // A non-null payload asks RecyclerView to rebind row 0 in place. If getItemCount
                // currently reports no rows, there is nothing to rebind.
                mDataAdapter.notifyItemChanged(0, 0);
            } else {
                mDataAdapter.notifyItemChanged(0, 0);
            }
        }
    }

    /**
     * Back-button handler: it hides the soft keyboard tied to the clicked view's window before
     * finishing the activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    /**
     * Sets mInflater, which onCreateViewHolder and noiseSettingDiag both rely on, so it must run
     * before the list first lays out and before the settings dialog opens. mRecView and
     * Ry_Evaluation refer to the same view.
     */
    public void buildView() {
        mInflater = LayoutInflater.from(this);
        mRecView = (RecyclerView) findViewById(R.id.Ry_Evaluation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(linearLayoutManager);
        mRecView.setAdapter(mDataAdapter);
        ownerPosition = 0;
    }

    /**
     * Only delegates to the superclass. No view is rebuilt or re-looked-up here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up the landscape activity-level views that updateLand, updateBoxplotView3 and
     * updateVehicleInfoView write to; these fields stay null in portrait. It also wires the
     * settings icon and the start/stop button, and rounds the portrait view.
     */
    public void buildViewLand() {

        beginTime = (TextView) findViewById(R.id.beginTime);
        monitorTime = (TextView) findViewById(R.id.monitorTime);
        ry_NoiseSummarize = (RelativeLayout) findViewById(R.id.ry_NoiseSummarize);
        tv_beginEvaluation = (RelativeLayout) findViewById(R.id.tv_beginEvaluation);
        noise_value = (TextView) findViewById(R.id.noise_value);
        tv_rpm = (TextView) findViewById(R.id.tv_rpm);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        noise_begin_btn = (TextView) findViewById(R.id.noise_begin_btn);
        noise_setting = (ImageView) findViewById(R.id.noise_setting);
        // The settings icon opens the dialog that toggles whether the noise report is public.
        noise_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noiseSettingDiag();
            }
        });

        noise_begin_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // 3: the selected vehicle is connected
                if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) {
                    // Starting or stopping goes through the audio permission request, which calls
                    // goDiagEvaluation only once every requested permission is granted.
                    requestPermission();
                } else {
                    StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
                }
            }
        });
        chart_Summarize_noise = (AAChartView) findViewById(R.id.chart_Summarize_noise);

        tv_user_photo = (TextView) findViewById(R.id.tv_user_photo);
        vehicle_id = (TextView) findViewById(R.id.vehicle_id);
        vehicle_Type = (TextView) findViewById(R.id.vehicle_Type);
        vehicle_status = (TextView) findViewById(R.id.vehicle_status);
        tv_beginTime = (TextView) findViewById(R.id.tv_beginTime);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_distance = (TextView) findViewById(R.id.tv_distance);

        iv_user_portrait = findViewById(R.id.iv_user_portrait);
        // setRoundAsCircle(true) makes the drawee draw the portrait as a circle rather than with
        // the 5-pixel corner radius.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setRoundAsCircle(true);
        iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);

        lower_quartile_value = (TextView) findViewById(R.id.lower_quartile_value);
        lower_quartile_speed = (TextView) findViewById(R.id.lower_quartile_speed);
        lower_quartile_rpm = (TextView) findViewById(R.id.lower_quartile_rpm);
        median_value = (TextView) findViewById(R.id.median_value);
        median_speed = (TextView) findViewById(R.id.median_speed);
        median_rpm = (TextView) findViewById(R.id.median_rpm);
        upper_quartile_value = (TextView) findViewById(R.id.upper_quartile_value);
        upper_quartile_speed = (TextView) findViewById(R.id.upper_quartile_speed);
        upper_quartile_rpm = (TextView) findViewById(R.id.upper_quartile_rpm);
        max_value = (TextView) findViewById(R.id.max_value);
        max_value_speed = (TextView) findViewById(R.id.max_value_speed);
        max_value_rpm = (TextView) findViewById(R.id.max_value_rpm);
        min_value = (TextView) findViewById(R.id.min_value);
        avgdB = (TextView) findViewById(R.id.avgdB);
        min_value_speed = (TextView) findViewById(R.id.min_value_speed);
        min_value_rpm = (TextView) findViewById(R.id.min_value_rpm);
    }

    /**
     * Refreshes the landscape activity-level views from mNoiseValue, the monitor values and
     * MgrObd's state. While recording, it shows the live panel. When stopped, it zeroes the live
     * readouts, shows the summary with start time and duration, redraws the whole-recording
     * boxplot and fills the owner card. buildViewLand must have run first.
     */
    public void updateLand() {
        noise_value.setText(mNoiseValue);

        // The string is parsed before it is shown, so a non-numeric value throws
        // NumberFormatException here instead of being displayed. A null or empty value shows
        // "0.00".
        if (SpeedSensor.stringValue != null && (!SpeedSensor.stringValue.isEmpty())) {
            float value;
            value = Float.parseFloat(SpeedSensor.stringValue);
            tv_speed.setText(SpeedSensor.stringValue);
        } else {
            tv_speed.setText("0.00");
        }

        // Same guard for rpm: null or empty shows "00", and a non-numeric string throws at
        // parseFloat.
        if (EngineRPMValue.stringValue != null && (!EngineRPMValue.stringValue.isEmpty())) {
            float value;
            value = Float.parseFloat(EngineRPMValue.stringValue);
            tv_rpm.setText(EngineRPMValue.stringValue);
        } else {
            tv_rpm.setText("00");
        }

        // The button label and the visible panel both follow MgrObd's running state, so the same
        // call serves the live updates and the refresh after stopping.
        if (MgrObd.instance().isRunning()) {
            noise_begin_btn.setText(getResources().getString(R.string.current_noise_stop_text));
            tv_beginEvaluation.setVisibility(View.VISIBLE);
            ry_NoiseSummarize.setVisibility(View.GONE);
        } else {
            noise_begin_btn.setText(getResources().getString(R.string.current_noise_begin_text));
            // On stop, the live readouts fall back to the same placeholders used when a monitor
            // value is missing.
            noise_value.setText("0");
            tv_rpm.setText("00");
            tv_speed.setText("0.00");
            tv_beginEvaluation.setVisibility(View.GONE);
            ry_NoiseSummarize.setVisibility(View.VISIBLE);

            // start_time is taken as epoch milliseconds and formatted in the device's default time
            // zone and locale.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            beginTime.setText(getResources().getString(R.string.current_noise_begin_Time_text) + df.format(new Date(MgrObd.instance().getmNoiseRecordingObject().start_time)));
            // Duration is end minus start in milliseconds, truncated to whole seconds. For
            // example, 125,500 ms becomes 125 before StaticTools turns it into text.
            long time = MgrObd.instance().getmNoiseRecordingObject().end_time - MgrObd.instance().getmNoiseRecordingObject().start_time;
            int totals = (int) (time / 1000);
            String timeStr = StaticTools.getTimeStringBySecond(this, totals);
            monitorTime.setText(getResources().getString(R.string.current_noise_Time_text) + timeStr);
            updateBoxplotView3();
            updateVehicleInfoView();
        }
    }

    //chart_Summarize_noise
    public void updateBoxplotView3() {
        // Draws one upright box for the whole recording from MgrObd's summary. It uses a single
        // blank category, with the data array ordered low, q1, median, q3, high as the boxplot
        // type expects. The y axis starts at the recording minimum. It then writes each quartile's
        // noise, speed and rpm to one decimal. Tooltips are turned off on this chart.
        String[] categories = {""};
        AASeriesElement[] series = {
                new AASeriesElement()
                        .color("#1E94FE")
                        .fillColor(AAGradientColor.INSTANCE.linearGradient(AALinearGradientDirection.ToTop, '#'+"00FFEE", '#'+"D585FF"))
                        .data(new Object[]{
                                new Double[]{
                                        MgrObd.instance().getmNoiseRecordingObject().min_value,
                                        MgrObd.instance().getmNoiseRecordingObject().lower_quartile_value,
                                        MgrObd.instance().getmNoiseRecordingObject().median_value,
                                        MgrObd.instance().getmNoiseRecordingObject().upper_quartile_value,
                                        MgrObd.instance().getmNoiseRecordingObject().max_value,
                                },
                        })
        };

        // Two fixed horizontal reference lines at y = 600 and y = 4000, labelled with the
        // HistoryDrStatus_mine and HistoryDrStatus_max strings in their line colours.
        AAPlotLinesElement[] plotLinesElements = {
                new AAPlotLinesElement()
                        .color("#1e90ff")
                        .dashStyle(AAChartLineDashStyleType.LongDashDotDot)
                        .width(1f)
                        .value(600f)
                        .zIndex(1)
                        .label(new AALabel()
                                .text(getResources().getString(R.string.HistoryDrStatus_mine))
                                .style(new AAStyle()
                                        .color("#1e90ff")
                                        .fontWeight(AAChartFontWeightType.Bold))
                        )
                ,
                new AAPlotLinesElement()
                        .color("#ef476f")
                        .dashStyle(AAChartLineDashStyleType.LongDashDot)
                        .width(1f)
                        .value(4000f)
                        .zIndex(1)
                        .label(new AALabel()
                                .text(getResources().getString(R.string.HistoryDrStatus_max))
                                .style(new AAStyle()
                                        .color("#ef476f")
                                        .fontWeight(AAChartFontWeightType.Bold))
                        )
        };

        // inverted(false) keeps the single box upright. The per-grade boxplots in the holders
        // invert instead, which lays their boxes out horizontally.
        aaChartModel3 = new AAChartModel()
                .chartType(AAChartType.Boxplot)
                .backgroundColor("#ffffff")
                .inverted(false)
                .xAxisLabelsEnabled(true)
                .legendEnabled(false)
                .categories(categories)
                .stacking(AAChartStackingType.Normal)
                .series(series);
        // Converting the model to full options gives access to the axis and tooltip objects.
        // getYAxis and getXAxis can return null, hence the null checks before use.
        aaOptions3 = AAChartModelKt.aa_toAAOptions(aaChartModel3);

        AAYAxis yAxis = aaOptions3.getYAxis();
        if (yAxis != null) {
            // The axis floor is the recording's minimum noise value, so the box is not squeezed
            // against a zero baseline. The plot lines and an empty axis title are set on the same
            // axis.
            yAxis.min(MgrObd.instance().getmNoiseRecordingObject().min_value.floatValue());
            yAxis.plotLines(plotLinesElements);
            yAxis.opposite(false).title(new AATitle().text(""));
        }

        AAXAxis xAxis = aaOptions3.getXAxis();
        if (xAxis != null) {
            xAxis.gridLineWidth(1f);
        }

        // Tooltips are disabled for this chart, so the header format and colours set alongside
        // have no visible effect.
        AATooltip tooltip = new AATooltip()
                .useHTML(true)
                .headerFormat("<em> {point.key}</em><br/>")
                .enabled(false)
                .valueDecimals(2)
                .backgroundColor("#000000")
                .borderColor("#000000")
                .style(new AAStyle()
                        .color("#1e90ff")
                        .fontSize(12f));
        aaOptions3.tooltip(tooltip);

        chart_Summarize_noise.aa_drawChartWithChartOptions(aaOptions3);

        // String.format with %.1f uses the default locale, so some locales print a decimal comma.
        // For example, 63.46 prints as 63.5.
        lower_quartile_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().lower_quartile_value));
        lower_quartile_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().lower_quartile_speed));
        lower_quartile_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().lower_quartile_rpm));
        median_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().median_value));
        median_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().median_speed));
        median_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().median_rpm));
        upper_quartile_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().upper_quartile_value));
        upper_quartile_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().upper_quartile_speed));
        upper_quartile_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().upper_quartile_rpm));
        max_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().max_value));
        max_value_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().max_value_speed));
        max_value_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().max_value_rpm));
        min_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().min_value));
        min_value_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().min_value_speed));
        min_value_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().min_value_rpm));
    }

    /**
     * Fills the owner card. The name is first taken from the recording (its nickname, or else a
     * masked id). It is then replaced by the loaded owner's name when mOwner is set, or by the
     * signed-in user's name when it is not. The portrait follows the same choice. The first
     * character of the final name becomes the letter avatar.
     */
    public void updateVehicleInfoView() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Hidden first, and shown again only once a picture URL or local file path is found below.
        iv_user_portrait.setVisibility(View.GONE);

        String vehicle_Id = "" + MgrObd.instance().getmNoiseRecordingObject().owner_id;
        String showVehicleId = MgrObd.instance().getmNoiseRecordingObject().owner_nickName;

        // without a nickname only a masked form of the id is shown
        if (MgrObd.instance().getmNoiseRecordingObject().owner_nickName == null) {
            // Masking keeps the first and last characters with "***" between them. Here the input
            // is the md5 digest of owner_id, so the card shows two characters of the digest rather
            // than any part of the id.
            String showVehicleId2 = StaticTools.md5("" + MgrObd.instance().getmNoiseRecordingObject().owner_id);
            showVehicleId = showVehicleId2.subSequence(0, 1) + "***" + showVehicleId2.subSequence(showVehicleId2.length() - 1, showVehicleId2.length());
        } else {
            // An empty nickname falls back to masking the raw owner_id: "12345" shows as "1***5",
            // and a one-character id "7" shows as "7***7". An empty id throws at subSequence.
            if (!(showVehicleId != null && !showVehicleId.equals("") && showVehicleId.length() != 0)) {
                String showVehicleId3 = MgrObd.instance().getmNoiseRecordingObject().owner_id;
                showVehicleId = showVehicleId3.subSequence(0, 1) + "***" + showVehicleId3.subSequence(showVehicleId3.length() - 1, showVehicleId3.length());
            }
        }


        vehicle_id.setText(showVehicleId);

        // Owner loaded by getUserPic: the owner's picture and nickname override what was set from
        // the recording above.
        if (mOwner != null) {

            // Tapping the portrait opens the owner's personal homepage. An owner id of 0 is
            // ignored, so nothing opens.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int OwnerId = mOwner.getOwnerId();
                    if (OwnerId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityNoiseReport.this, ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", OwnerId);
                        startActivity(intent);
                    }
                }
            });

            // A null or empty URL hides the portrait. Any other string is parsed as a URI and
            // loaded by the drawee view.
            String URLlinks = mOwner.getOwnerUrl();

            if (URLlinks != null) {
                if (URLlinks.equals("")) {
                    iv_user_portrait.setVisibility(View.GONE);
                } else {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri resourceUri = Uri.parse(URLlinks);
                    iv_user_portrait.setImageURI(resourceUri);
                }
            } else {
                iv_user_portrait.setVisibility(View.GONE);
            }


            String vehicle_Id2 = mOwner.getNikeName();
            showVehicleId = vehicle_Id2;

            // If the recording has no nickname, the card still shows the masked digest of
            // owner_id, ignoring the owner's own nickname. Otherwise the owner's nickname wins,
            // falling back to the masked raw owner_id when that nickname is empty.
            if (MgrObd.instance().getmNoiseRecordingObject().owner_nickName == null) {
                vehicle_Id2 = StaticTools.md5("" + MgrObd.instance().getmNoiseRecordingObject().owner_id);
                showVehicleId = vehicle_Id2.subSequence(0, 1) + "***" + vehicle_Id2.subSequence(vehicle_Id2.length() - 1, vehicle_Id2.length());
            } else {
                if (vehicle_Id2 != null && !vehicle_Id2.equals("") && vehicle_Id2.length() != 0) {
                    showVehicleId = vehicle_Id2;
                } else {

                    vehicle_Id2 = MgrObd.instance().getmNoiseRecordingObject().owner_id;
                    showVehicleId = vehicle_Id2.subSequence(0, 1) + "***" + vehicle_Id2.subSequence(vehicle_Id2.length() - 1, vehicle_Id2.length());
                }
            }

            vehicle_id.setText(showVehicleId);

        } else {
            OLUserSecondaryInfo user = new OLUserSecondaryInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(user);
            String portraitFilePath = user.portraitFilePath;

            if (portraitFilePath != null && portraitFilePath.length() > 0) {
                Uri resourceUri = Uri.parse("file://" + user.portraitFilePath);
                iv_user_portrait.setImageURI(resourceUri);
                iv_user_portrait.setVisibility(View.VISIBLE);
            } else {
                iv_user_portrait.setVisibility(View.GONE);
            }


            String vehicle_Id3 = user.nickName;
            String showVehicleId3 = vehicle_Id3;
            String account = OLMgrCtrl.GetCtrl().GetCurAccount();
            // A null user nickname masks the digest of the current account. An empty one masks the
            // account itself, so an account "driver01" would show as "d***1".
            if (user.nickName == null) {
                vehicle_Id3 = "" + account;
                vehicle_Id3 = StaticTools.md5(vehicle_Id3);
                showVehicleId3 = vehicle_Id3.subSequence(0, 1) + "***" + vehicle_Id3.subSequence(vehicle_Id3.length() - 1, vehicle_Id3.length());
            } else {
                if (vehicle_Id3 != null && !vehicle_Id3.equals("") && vehicle_Id3.length() != 0) {
                    showVehicleId3 = vehicle_Id3;
                } else {
                    vehicle_Id3 = account;
                    showVehicleId3 = vehicle_Id3.subSequence(0, 1) + "***" + vehicle_Id3.subSequence(vehicle_Id3.length() - 1, vehicle_Id3.length());
                }
            }

            showVehicleId = showVehicleId3;
            vehicle_id.setText(showVehicleId);
        }

        // The letter avatar uses the first character of the displayed name, and that character's
        // hashCode picks the circle background, so equal first letters share a colour. For "Alex"
        // the text is "A" and the key is 65. An empty name throws at subSequence.
        String passwordString = showVehicleId;
        passwordString = passwordString.subSequence(0, 1) + "";

        int Circle = ColorUtils.getCircleColorBgId(passwordString.hashCode());
        tv_user_photo.setBackgroundResource(Circle);
        tv_user_photo.setText(passwordString);

        vehicle_Type.setText(MgrObd.instance().getmNoiseRecordingObject().vehicle_type);
        // Displacement is passed into the msx_Displacement format string. The recording's vehicle
        // type is shown as stored.
        vehicle_status.setText(String.format(getResources().getString(R.string.msx_Displacement), MgrObd.instance().getmNoiseRecordingObject().vehicle_displacement));

        // SimpleDateFormat.format accepts the epoch-millisecond start_time as a Number, formatted
        // without seconds.
        tv_beginTime.setText(dateFormat.format(MgrObd.instance().getmNoiseRecordingObject().start_time));
        tv_city.setText(MgrObd.instance().getmNoiseRecordingObject().City);

        // Distance is divided by 1000 and printed to two decimals inside the distance format
        // string. For example, 12340 becomes "12.34".
        tv_distance.setText(String.format(getResources().getString(R.string.current_noise_distance_text), String.format("%.2f", MgrObd.instance().getmNoiseRecordingObject().distance / 1000.0d)));
        avgdB.setText(String.format(getResources().getString(R.string.avgdB), String.format("%.1f", MgrObd.instance().getmNoiseRecordingObject().avg_value)));
    }

    /**
     * Each OLMgrCtrl event handler below only re-runs fillInfo. The readouts therefore follow
     * logout, vehicle selection, trip, mileage, drive-info and position updates, but redraw only
     * while recording.
     */
    @Override
    public void OnUserLogout() {
        fillInfo();
    }

    @Override
    public void OnVehicleSelChanged() {
        fillInfo();
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    /**
     * Subscribes to the noise manager before requesting the record file, so OnFinished is heard.
     * The listener is removed in onPause, so a reply that arrives while paused is missed here, and
     * the next onResume asks for the file again.
     */
    @Override
    public void onResume() {
        super.onResume();
        search_pressBar.setVisibility(View.VISIBLE);
        OLMgrCtrl.GetCtrl().mMgrNoise.addListener(this);
        fillInfo();
        // With a record file id, the report is loaded through getRecordFile for the currently
        // selected vehicle. isLoadFinish is not touched here and is set when getUserPic answers.
        if (mRecordFileId != null) {
            OLUuid mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            String vehicleIDStr = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
            OLMgrCtrl.GetCtrl().mMgrNoise.getRecordFile(vehicleIDStr, mRecordId, mRecordFileId);
            search_pressBar.setVisibility(View.VISIBLE);
        } else {
            // Without a file id, the report shows whatever MgrObd already holds, live or last
            // recorded, so loading counts as finished at once.
            isLoadFinish = true;
            if (isLandScreen()) {
                tv_beginEvaluation.setVisibility(View.VISIBLE);
                ry_NoiseSummarize.setVisibility(View.GONE);
                updateLand();
                mDataAdapter.notifyItemChanged(0, 0);
            } else {
                mDataAdapter.notifyItemChanged(0, 0);
            }
            search_pressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops record-file replies from reaching this activity while it is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        OLMgrCtrl.GetCtrl().mMgrNoise.removeListener(this);
    }

    /**
     * Saves the same keys that onCreate restores. The tour and vehicle uuid are not saved, because
     * onCreate reads them from the intent every time.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("LogModel", mLogModelStr);
        outState.putString("RecordingObject", mRecordingObjectStr);
        outState.putInt("user_id", userId);
        outState.putString("recordId", mRecordId);
        outState.putString("recordFileId", mRecordFileId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Adapter with at most one row over MgrObd's data. Row 0 uses TopHolder in portrait and
     * TopHolderLand in landscape, both inflated from noise_check_top_report.
     */
    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final int typeTop = 0;
        public final int typeOther = 1;

        /**
         * The row count is 1 only when samples exist. When not recording, the row also waits for
         * isLoadFinish, so a stopped or loaded report appears only after its data is in place.
         * Because a bound row always has at least one sample, updateView can read the last sample
         * without an empty-list check.
         */
        @Override
        public int getItemCount() {
            if (MgrObd.instance().isRunning()) {
                if (MgrObd.instance().getmItemNoiseModelList().size() > 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (MgrObd.instance().getmItemNoiseModelList().size() > 0 && isLoadFinish) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Any position other than 0 maps to typeOther, which onCreateViewHolder has no holder for.
         * getItemCount never exceeds 1, so that type is never requested.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return typeTop;
            else
                return typeOther;
        }

        /**
         * The cast follows the current orientation, so it relies on the same isLandScreen answer
         * given when the holder was created.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int itemType = getItemViewType(position);
            switch (itemType) {
                case typeTop: {
                    if (isLandScreen()) {
                        TopHolderLand topHolder = (TopHolderLand) viewHolder;
                        topHolder.updateView();
                    } else {
                        TopHolder topHolder = (TopHolder) viewHolder;
                        topHolder.updateView();
                    }

                }

                // typeTop falls through into this empty block, which then breaks out of the
                // switch.
                case typeOther: {

                }
                break;
                default:
                    break;
            }
        }

        /**
         * Builds the orientation-matching holder for typeTop. For any other type it returns null,
         * which getItemCount keeps from being needed.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            switch (viewType) {
                case typeTop: {
                    if (isLandScreen()) {
                        return new TopHolderLand(mInflater.inflate(R.layout.noise_check_top_report, viewGroup, false));
                    } else {
                        return new TopHolder(mInflater.inflate(R.layout.noise_check_top_report, viewGroup, false));
                    }
                }
            }
            return null;
        }

    }

    /**
     * Portrait row holding the whole report: live readout, start/stop and settings buttons, speed-
     * and rpm-versus-noise line charts, and the Grades and GradesBig boxplots with
     * see-more/see-less switching. It also holds the whole-recording boxplot with its quartile
     * figures and the owner card.
     */
    public class TopHolder extends RecyclerView.ViewHolder {
        public TextView beginTimeView;
        public TextView monitorTimeView;
        public RelativeLayout beginEvaluationLayout;
        public RelativeLayout noiseSummarizeLayout;
        public TextView noiseValueView;
        public TextView beginNoiseButton;
        public TextView speedView;
        public TextView rpmView;
        public ImageView noise_setting;
        public AAChartView summarizeChartView;
        public LineChartInViewPager chart_speed_noise;
        public LineChartInViewPager chart_rpm_noise;
        public TextView userPhotoView;
        public TextView vehicleIdView;
        public TextView vehicleTypeView;
        public TextView vehicleStatusView;
        public TextView tripBeginTimeView;
        public TextView cityView;
        public TextView distanceView;
        public SimpleDraweeView userPortraitView;

        public AAChartModel aaChartModel;
        public AAChartModel aaChartModel2;
        public AAOptions aaOptions;
        public AAOptions aaOptions2;

        public TextView seeMoreButton;
        public TextView seeLessButton;
        public LinearLayout boxplotContainer, boxplotContainer2;
        public AAChartView boxplotChartView;
        public AAChartView boxplotChartView2;

        public TextView lower_quartile_value;
        public TextView lower_quartile_speed;
        public TextView lower_quartile_rpm;
        public TextView median_value;
        public TextView median_speed;
        public TextView median_rpm;
        public TextView upper_quartile_value;
        public TextView upper_quartile_speed;
        public TextView upper_quartile_rpm;
        public TextView max_value;
        public TextView max_value_speed;
        public TextView max_value_rpm;
        public TextView min_value;
        public TextView min_value_speed;
        public TextView min_value_rpm;
        public TextView avgdB;

        public AAChartModel aaChartModel3;

        public AAOptions summarizeOptions;

        /**
         * Looks up the row's views, wires its buttons and styles both line charts once. The data
         * itself is applied later by updateView on each bind.
         */
        public TopHolder(View view) {
            super(view);
            beginTimeView = (TextView) view.findViewById(R.id.beginTime);
            monitorTimeView = (TextView) view.findViewById(R.id.monitorTime);
            noiseValueView = (TextView) view.findViewById(R.id.noise_value);
            beginEvaluationLayout = (RelativeLayout) view.findViewById(R.id.tv_beginEvaluation);
            noiseSummarizeLayout = (RelativeLayout) view.findViewById(R.id.ry_NoiseSummarize);

            rpmView = (TextView) view.findViewById(R.id.tv_rpm);
            speedView = (TextView) view.findViewById(R.id.tv_speed);
            beginNoiseButton = (TextView) view.findViewById(R.id.noise_begin_btn);

            // Same start/stop path as the landscape button in buildViewLand: connection check,
            // then the audio permission request.
            beginNoiseButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // 3: the selected vehicle is connected
                    if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) {
                        requestPermission();
                    } else {
                        StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);

                    }
                }
            });

            noise_setting = (ImageView) view.findViewById(R.id.noise_setting);
            noise_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noiseSettingDiag();
                }
            });

            chart_speed_noise = (LineChartInViewPager) view.findViewById(R.id.chart_speed_noise);
            chart_rpm_noise = (LineChartInViewPager) view.findViewById(R.id.chart_rpm_noise);
            boxplotChartView = view.findViewById(R.id.aa_chart_view);
            boxplotContainer = view.findViewById(R.id.ly_out);
            boxplotChartView2 = view.findViewById(R.id.aa_chart_view2);
            boxplotContainer2 = view.findViewById(R.id.ly_out2);

            // Axis and legend styling is set once here, while UpdateViewSpeed and UpdateViewrpm
            // reapply the per-draw settings each time data changes.
            buildSpeedChart();
            buildrpmChart();

            summarizeChartView = view.findViewById(R.id.chart_Summarize_noise);

            userPhotoView = (TextView) view.findViewById(R.id.tv_user_photo);
            vehicleIdView = (TextView) view.findViewById(R.id.vehicle_id);
            vehicleTypeView = (TextView) view.findViewById(R.id.vehicle_Type);
            vehicleStatusView = (TextView) view.findViewById(R.id.vehicle_status);
            tripBeginTimeView = (TextView) view.findViewById(R.id.tv_beginTime);
            cityView = (TextView) view.findViewById(R.id.tv_city);
            distanceView = (TextView) view.findViewById(R.id.tv_distance);

            userPortraitView = view.findViewById(R.id.iv_user_portrait);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            userPortraitView.getHierarchy().setRoundingParams(roundingParams);

            lower_quartile_value = (TextView) view.findViewById(R.id.lower_quartile_value);
            lower_quartile_speed = (TextView) view.findViewById(R.id.lower_quartile_speed);
            lower_quartile_rpm = (TextView) view.findViewById(R.id.lower_quartile_rpm);
            median_value = (TextView) view.findViewById(R.id.median_value);
            median_speed = (TextView) view.findViewById(R.id.median_speed);
            median_rpm = (TextView) view.findViewById(R.id.median_rpm);
            upper_quartile_value = (TextView) view.findViewById(R.id.upper_quartile_value);
            upper_quartile_speed = (TextView) view.findViewById(R.id.upper_quartile_speed);
            upper_quartile_rpm = (TextView) view.findViewById(R.id.upper_quartile_rpm);
            max_value = (TextView) view.findViewById(R.id.max_value);
            max_value_speed = (TextView) view.findViewById(R.id.max_value_speed);
            max_value_rpm = (TextView) view.findViewById(R.id.max_value_rpm);
            min_value = (TextView) view.findViewById(R.id.min_value);
            min_value_speed = (TextView) view.findViewById(R.id.min_value_speed);
            min_value_rpm = (TextView) view.findViewById(R.id.min_value_rpm);
            avgdB=(TextView) view.findViewById(R.id.avgdB);

            // seeMore shows the GradesBig boxplot in place of the Grades one, and seeLess swaps
            // back, so only one container is visible at a time.
            seeMoreButton = (TextView) view.findViewById(R.id.seeMore);
            seeMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boxplotContainer.setVisibility(View.GONE);
                    boxplotContainer2.setVisibility(View.VISIBLE);
                }
            });
            seeLessButton = (TextView) view.findViewById(R.id.seelattle);
            seeLessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boxplotContainer2.setVisibility(View.GONE);
                    boxplotContainer.setVisibility(View.VISIBLE);
                }
            });
            // Starting with the Grades container hidden leaves GradesBig as the default view once
            // updateView shows its container.
            boxplotContainer.setVisibility(View.GONE);
        }

        /**
         * One-time styling of the rpm chart. It sets dashed grids and a left axis floored at 0 for
         * rpm. The right axis is coloured (146, 208, 80) to match the noise series that updaterpm
         * binds to it. Of the two legend position calls, the later BELOW_CHART_CENTER is the one
         * in effect.
         */
        public void buildrpmChart() {
            chart_rpm_noise.setDragEnabled(true);
            chart_rpm_noise.setScaleEnabled(true);
            Legend l = chart_rpm_noise.getLegend();            // 获取表格的注释
            l.setEnabled(true);
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
            l.setTextSize(10f);                                // 注释字体大小
            l.setFormSize(10f);                              // 注释标志大小
            l.setForm(Legend.LegendForm.CIRCLE);          // 注释标志形状
            l.setWordWrapEnabled(true);                       // 注释过长会转行
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);  // 注释在图表下方居中显示
            // Loads the OpenSans font from the app's assets; createFromAsset throws if that asset
            // is missing.
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = chart_rpm_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);
            xAxis.setGridLineWidth(1);
            xAxis.enableGridDashedLine(10f, 5f, 0f);
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = chart_rpm_noise.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setStartAtZero(false);
            leftAxis.setTypeface(tf);

            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(5f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
            leftAxis.setMinWidth(40);
            leftAxis.setAxisMinValue(0f);

            YAxis rightAxis = chart_rpm_noise.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setStartAtZero(false);
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            rightAxis.setSpaceTop(5f);
            rightAxis.setTextColor(Color.argb(255, 146, 208, 80));
            rightAxis.setMinWidth(40);
        }

        /**
         * Same one-time styling as buildrpmChart, applied to the speed chart. The left axis
         * carries speed and the right axis carries the noise series.
         */
        public void buildSpeedChart() {

            chart_speed_noise.setDragEnabled(true);
            chart_speed_noise.setScaleEnabled(true);
            Legend l = chart_speed_noise.getLegend();            // 获取表格的注释
            l.setEnabled(true);
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
            l.setTextSize(10f);                                // 注释字体大小
            l.setFormSize(10f);                              // 注释标志大小
            l.setForm(Legend.LegendForm.CIRCLE);          // 注释标志形状
            l.setWordWrapEnabled(true);                       // 注释过长会转行
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);  // 注释在图表下方居中显示
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = chart_speed_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);
            xAxis.setGridLineWidth(1);
            xAxis.enableGridDashedLine(10f, 5f, 0f);
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = chart_speed_noise.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setStartAtZero(false);
            leftAxis.setTypeface(tf);

            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(5f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
            leftAxis.setMinWidth(40);
            leftAxis.setAxisMinValue(0f);

            YAxis rightAxis = chart_speed_noise.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setStartAtZero(false);
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            rightAxis.setSpaceTop(5f);
            rightAxis.setTextColor(Color.argb(255, 146, 208, 80));
            rightAxis.setMinWidth(40);
        }

        /**
         * Builds one horizontal box per entry of the recording's Grades list, each titled by
         * item_title. The values are ordered low, q1, median, q3, high to match the tooltip
         * placeholders. The container is then sized to the number of boxes.
         */
        public void updateBoxplotView() {
            List<AnalyticalNoiseModel> mAnalyticalNoiseModels = MgrObd.instance().getmNoiseRecordingObject().Grades;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

            // Categories and data are index-aligned arrays, so entry i's title labels box i. An
            // empty Grades list yields an empty chart.
            String[] categories = new String[mAnalyticalNoiseModels.size()];
            Object[] data = new Object[mAnalyticalNoiseModels.size()];
            for (int index = 0; index < mAnalyticalNoiseModels.size(); index++) {
                categories[index] = mAnalyticalNoiseModels.get(index).getItem_title();
                data[index] = new Double[]{
                        mAnalyticalNoiseModels.get(index).getMin_value(),
                        mAnalyticalNoiseModels.get(index).getLower_quartile_value(),
                        mAnalyticalNoiseModels.get(index).getMedian_value(),
                        mAnalyticalNoiseModels.get(index).getUpper_quartile_value(),
                        mAnalyticalNoiseModels.get(index).getMax_value()
                };
            }

            AAPlotLinesElement[] plotLinesElements = {
                    new AAPlotLinesElement()
                            .color("#1e90ff")
                            .dashStyle(AAChartLineDashStyleType.LongDashDotDot)
                            .width(1f)
                            .value(600f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_mine))
                                    .style(new AAStyle()
                                            .color("#1e90ff")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
                    ,
                    new AAPlotLinesElement()
                            .color("#ef476f")
                            .dashStyle(AAChartLineDashStyleType.LongDashDot)
                            .width(1f)
                            .value(4000f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_max))
                                    .style(new AAStyle()
                                            .color("#ef476f")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
            };

            AASeriesElement[] series = {
                    new AASeriesElement()
                            .color("#1E94FE")
                            .fillColor(AAGradientColor.INSTANCE.linearGradient(AALinearGradientDirection.ToTop, '#'+"00FFEE", '#'+"D585FF"))
                            .data(data)
            };

            // inverted(true) swaps the axes, so each grade becomes a row and the value axis runs
            // across. That is why the container height below grows with the grade count.
            aaChartModel = new AAChartModel()
                    .chartType(AAChartType.Boxplot)
                    .backgroundColor("#ffffff")
                    .inverted(true)
                    .xAxisLabelsEnabled(true)
                    .legendEnabled(false)
                    .categories(categories)
                    .stacking(AAChartStackingType.Normal)
                    .series(series);
            aaOptions = AAChartModelKt.aa_toAAOptions(aaChartModel);

            AAYAxis yAxis = aaOptions.getYAxis();
            if (yAxis != null) {
                // The value axis starts at the whole recording's minimum, not the grade list's own
                // minimum, so every grade box shares one scale with the summary box.
                yAxis.min(MgrObd.instance().getmNoiseRecordingObject().min_value.floatValue());
                yAxis.plotLines(plotLinesElements);
                yAxis.opposite(true).title(new AATitle().text(""));
            }

            AAXAxis xAxis = aaOptions.getXAxis();
            if (xAxis != null) {
                xAxis.gridLineWidth(1f);
            }

            // Touching a box shows its high, q3, median, q1 and low under localised labels, with
            // two decimals.
            AATooltip tooltip = new AATooltip()
                    .useHTML(true)

                    .headerFormat("<em> {point.key}</em><br/>")
                    .pointFormat(getResources().getString(R.string.HistoryDrStatus_max) + ": {point.high}<br/>" + getResources().getString(R.string.HistoryDrStatus_up) + ": {point.q3}<br/>" + getResources().getString(R.string.HistoryDrStatus_mid) + ": {point.median}<br/>" + getResources().getString(R.string.HistoryDrStatus_down) + ": {point.q1}<br/>" + getResources().getString(R.string.HistoryDrStatus_mine) + ": {point.low}<br/>")
                    .valueDecimals(2)
                    .backgroundColor("#000000")
                    .borderColor("#000000")
                    .style(new AAStyle()
                            .color("#1e90ff")
                            .fontSize(12f));
            aaOptions.tooltip(tooltip);

            boxplotChartView.aa_drawChartWithChartOptions(aaOptions);

            // The container height is 100 per grade plus 200. Four grades give 600 pixels, and an
            // empty list still leaves 200.
            int displaysize = mAnalyticalNoiseModels.size();
            int height = displaysize * 100;
            final ViewGroup.LayoutParams layoutParams = boxplotContainer.getLayoutParams();
            layoutParams.height = height + 200;
            boxplotContainer.setLayoutParams(layoutParams);

        }

        /**
         * Same construction as updateBoxplotView, but for the GradesBig list, drawn into the
         * second container that seeMore reveals.
         */
        public void updateBoxplotView2() {
            List<AnalyticalNoiseModel> mAnalyticalNoiseModels2 = MgrObd.instance().getmNoiseRecordingObject().GradesBig;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

            String[] categories2 = new String[mAnalyticalNoiseModels2.size()];
            Object[] data2 = new Object[mAnalyticalNoiseModels2.size()];
            for (int index = 0; index < mAnalyticalNoiseModels2.size(); index++) {
                categories2[index] = mAnalyticalNoiseModels2.get(index).getItem_title();
                data2[index] = new Double[]{
                        mAnalyticalNoiseModels2.get(index).getMin_value(),
                        mAnalyticalNoiseModels2.get(index).getLower_quartile_value(),
                        mAnalyticalNoiseModels2.get(index).getMedian_value(),
                        mAnalyticalNoiseModels2.get(index).getUpper_quartile_value(),
                        mAnalyticalNoiseModels2.get(index).getMax_value()
                };
            }

            AAPlotLinesElement[] plotLinesElements = {
                    new AAPlotLinesElement()
                            .color("#1e90ff")
                            .dashStyle(AAChartLineDashStyleType.LongDashDotDot)
                            .width(1f)
                            .value(600f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_mine))
                                    .style(new AAStyle()
                                            .color("#1e90ff")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
                    ,
                    new AAPlotLinesElement()
                            .color("#ef476f")
                            .dashStyle(AAChartLineDashStyleType.LongDashDot)
                            .width(1f)
                            .value(4000f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_max))
                                    .style(new AAStyle()
                                            .color("#ef476f")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
            };

            AASeriesElement[] series2 = {
                    new AASeriesElement()
                            .color("#1E94FE")
                            .fillColor(AAGradientColor.INSTANCE.linearGradient(AALinearGradientDirection.ToTop, '#'+"00FFEE", '#'+"D585FF"))
                            .data(data2)
            };

            aaChartModel2 = new AAChartModel()
                    .chartType(AAChartType.Boxplot)
                    .backgroundColor("#ffffff")
                    .inverted(true)
                    .xAxisLabelsEnabled(true)
                    .legendEnabled(false)
                    .categories(categories2)
                    .stacking(AAChartStackingType.Normal)
                    .series(series2);
            aaOptions2 = AAChartModelKt.aa_toAAOptions(aaChartModel2);

            AAYAxis yAxis2 = aaOptions2.getYAxis();
            if (yAxis2 != null) {
                yAxis2.min(MgrObd.instance().getmNoiseRecordingObject().min_value.floatValue());
                yAxis2.plotLines(plotLinesElements);
                yAxis2.opposite(true).title(new AATitle().text(""));
            }

            AAXAxis xAxis2 = aaOptions2.getXAxis();
            if (xAxis2 != null) {
                xAxis2.gridLineWidth(1f);
            }

            AATooltip tooltip2 = new AATooltip()
                    .useHTML(true)

                    .headerFormat("<em> {point.key}</em><br/>")
                    .pointFormat(getResources().getString(R.string.HistoryDrStatus_max) + ": {point.high}<br/>" + getResources().getString(R.string.HistoryDrStatus_up) + ": {point.q3}<br/>" + getResources().getString(R.string.HistoryDrStatus_mid) + ": {point.median}<br/>" + getResources().getString(R.string.HistoryDrStatus_down) + ": {point.q1}<br/>" + getResources().getString(R.string.HistoryDrStatus_mine) + ": {point.low}<br/>")
                    .valueDecimals(2)
                    .backgroundColor("#000000")
                    .borderColor("#000000")
                    .style(new AAStyle()
                            .color("#1e90ff")
                            .fontSize(12f));
            aaOptions2.tooltip(tooltip2);

            boxplotChartView2.aa_drawChartWithChartOptions(aaOptions2);

            // Sized the same way as the Grades container: 100 pixels per entry plus 200.
            int displaysize2 = mAnalyticalNoiseModels2.size();
            int height2 = displaysize2 * 100;
            final ViewGroup.LayoutParams layoutParams2 = boxplotContainer2.getLayoutParams();
            layoutParams2.height = height2 + 200;
            boxplotContainer2.setLayoutParams(layoutParams2);
        }

        /**
         * Portrait counterpart of the activity's updateBoxplotView3, drawing the whole-recording
         * box into this row's views with the same axis floor, plot lines and disabled tooltip.
         */
        public void updateBoxplotView3() {
            String[] categories = {""};
            AASeriesElement[] series = {
                    new AASeriesElement()
                            .color("#1E94FE")
                            .fillColor(AAGradientColor.INSTANCE.linearGradient(AALinearGradientDirection.ToTop, '#'+"00FFEE", '#'+"D585FF"))
                            .data(new Object[]{
                                    new Double[]{
                                            MgrObd.instance().getmNoiseRecordingObject().min_value,
                                            MgrObd.instance().getmNoiseRecordingObject().lower_quartile_value,
                                            MgrObd.instance().getmNoiseRecordingObject().median_value,
                                            MgrObd.instance().getmNoiseRecordingObject().upper_quartile_value,
                                            MgrObd.instance().getmNoiseRecordingObject().max_value,
                                    },
                            })
            };

            AAPlotLinesElement[] plotLinesElements = {
                    new AAPlotLinesElement()
                            .color("#1e90ff")
                            .dashStyle(AAChartLineDashStyleType.LongDashDotDot)
                            .width(1f)
                            .value(600f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_mine))
                                    .style(new AAStyle()
                                            .color("#1e90ff")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
                    ,
                    new AAPlotLinesElement()
                            .color("#ef476f")
                            .dashStyle(AAChartLineDashStyleType.LongDashDot)
                            .width(1f)
                            .value(4000f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_max))
                                    .style(new AAStyle()
                                            .color("#ef476f")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
            };

            aaChartModel3 = new AAChartModel()
                    .chartType(AAChartType.Boxplot)
                    .backgroundColor("#ffffff")
                    .inverted(false)
                    .xAxisLabelsEnabled(true)
                    .legendEnabled(false)
                    .categories(categories)
                    .stacking(AAChartStackingType.Normal)
                    .series(series);
            summarizeOptions = AAChartModelKt.aa_toAAOptions(aaChartModel3);

            AAYAxis yAxis = summarizeOptions.getYAxis();
            if (yAxis != null) {
                yAxis.min(MgrObd.instance().getmNoiseRecordingObject().min_value.floatValue());
                yAxis.plotLines(plotLinesElements);
                yAxis.opposite(false).title(new AATitle().text(""));
            }

            AAXAxis xAxis = summarizeOptions.getXAxis();
            if (xAxis != null) {
                xAxis.gridLineWidth(1f);
            }

            AATooltip tooltip = new AATooltip()
                    .useHTML(true)
                    .headerFormat("<em> {point.key}</em><br/>")
                    .enabled(false)
                    .valueDecimals(2)
                    .backgroundColor("#000000")
                    .borderColor("#000000")
                    .style(new AAStyle()
                            .color("#1e90ff")
                            .fontSize(12f));
            summarizeOptions.tooltip(tooltip);

            summarizeChartView.aa_drawChartWithChartOptions(summarizeOptions);

            lower_quartile_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().lower_quartile_value));
            lower_quartile_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().lower_quartile_speed));
            lower_quartile_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().lower_quartile_rpm));
            median_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().median_value));
            median_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().median_speed));
            median_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().median_rpm));
            upper_quartile_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().upper_quartile_value));
            upper_quartile_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().upper_quartile_speed));
            upper_quartile_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().upper_quartile_rpm));
            max_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().max_value));
            max_value_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().max_value_speed));
            max_value_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().max_value_rpm));
            min_value.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().min_value));
            min_value_speed.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().min_value_speed));
            min_value_rpm.setText(String.format("%.1f",MgrObd.instance().getmNoiseRecordingObject().min_value_rpm));
            // The average is formatted to one decimal and passed into the avgdB format string. In
            // portrait this is the only place it is set.
            avgdB.setText(String.format(getResources().getString(R.string.avgdB), String.format("%.1f", MgrObd.instance().getmNoiseRecordingObject().avg_value)));
        }

        /**
         * Builds the speed and noise series for the speed chart from MgrObd's samples. Each sample
         * adds one x label (minutes since the very first sample, two decimals) and one entry per
         * series at that label's index. While recording with more than 300 samples, only the
         * newest 301 are plotted; a stopped or loaded recording plots every sample.
         */
        public LineData updateSpeed() {

            ArrayList<Entry> yValsSpeed = new ArrayList<>();                                //obd车速
            ArrayList<String> xVals = new ArrayList<>();                                    //x轴格式
            ArrayList<Entry> yValsnoiseValue = new ArrayList<>();                           //车发噪音

            int start = 0;

            int si = MgrObd.instance().getmItemNoiseModelList().size();

            // while recording only the latest samples are plotted
            if ((MgrObd.instance().getmItemNoiseModelList().size() > 300) && MgrObd.instance().isRunning()) {
                // With 500 samples, start is 199 and the loop covers indices 199 to 499, which is
                // 301 points. At exactly 300 samples, all are plotted from 0.
                start = MgrObd.instance().getmItemNoiseModelList().size() - 301;
            } else {
                start = 0;
            }

            for (int index = start; index < MgrObd.instance().getmItemNoiseModelList().size(); index++) {
                ItemNoiseModel item = MgrObd.instance().getmItemNoiseModelList().get(index);

                double curTime = (double) item.getTime();
                double speed = item.getObd_speed();

                // Entry takes the y value first and the x index second. xVals.size(), read before
                // this iteration's label is appended, is that index, so entries and labels stay
                // aligned from 0.
                yValsSpeed.add(new Entry((float) speed, xVals.size()));
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(item.getNoiseDB()));
                double noiseValue = bigDecimal.doubleValue();
                yValsnoiseValue.add(new Entry((float) noiseValue, xVals.size()));

                DecimalFormat df = new DecimalFormat("0.00");
                // Elapsed minutes are measured from the first sample of the whole list, not the
                // first plotted one, so a trimmed window keeps its real offsets. A sample 90,000
                // ms after the first is labelled "1.50".
                double time = (curTime - (double) MgrObd.instance().getmItemNoiseModelList().get(0).getTime()) / 1000 / 60;
                xVals.add(xVals.size(), df.format(time) + "");
            }


            LineDataSet setSpeed = new LineDataSet(yValsSpeed, getResources().getString(R.string.racing_lab_speed));
            setSpeed.setLineWidth(2.5f);
            setSpeed.setCircleRadius(4.5f);
            setSpeed.setColor(Color.rgb(0x1C, 0xBD, 0xD3));
            setSpeed.setDrawValues(false);
            setSpeed.setFillColor(Color.rgb(127, 127, 127));
            setSpeed.setCircleSize(0);
            setSpeed.setLineWidth(1f);
            setSpeed.setHighLightColor(Color.rgb(0x1C, 0xBD, 0xD3));
            setSpeed.setDrawFilled(true);

            LineDataSet setNoiseValue = new LineDataSet(yValsnoiseValue, getResources().getString(R.string.noiseValue));
            setNoiseValue.setLineWidth(2.5f);
            setNoiseValue.setCircleRadius(4.5f);
            setNoiseValue.setColor(Color.argb(255, 146, 208, 80));
            setNoiseValue.setDrawValues(false);
            setNoiseValue.setFillColor(Color.rgb(127, 127, 127));
            setNoiseValue.setCircleSize(0);
            setNoiseValue.setLineWidth(1f);
            setNoiseValue.setHighLightColor(Color.argb(255, 146, 208, 80));
            // The noise series is bound to the right axis, so it gets its own scale beside speed
            // on the left.
            setNoiseValue.setAxisDependency(YAxis.AxisDependency.RIGHT);
            setNoiseValue.setDrawFilled(true);

            ArrayList<ILineDataSet> sets = new ArrayList<>();
            sets.add(setSpeed);
            sets.add(setNoiseValue);
            // LineData takes the label list together with both data sets, and the label count sets
            // the x range of the chart.
            LineData data = new LineData(xVals, sets);
            data.setValueTextColor(Color.rgb(0x1C, 0xBD, 0xD3));
            return data;
        }

        /**
         * Rebuilds the speed chart's data and reapplies the per-draw settings. These are empty
         * no-data text, touch enabled with a CustomMarkerView, no grid background, no vertical
         * grid lines and a right axis floored at 0. invalidate then forces the redraw.
         */
        public void UpdateViewSpeed() {
            LineData data = updateSpeed();

            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");

            chart_speed_noise.setNoDataText("");
            chart_speed_noise.setDescription("");
            chart_speed_noise.setTouchEnabled(true);

            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            CustomMarkerView mv = new CustomMarkerView(VMActivityNoiseReport.this, R.layout.custom_marker_view_layout);

            // set the marker to the chart
            chart_speed_noise.setMarkerView(mv);


            chart_speed_noise.setNoDataTextDescription("");
            // 不显示右拉图表区域背景
            chart_speed_noise.setDrawGridBackground(false);

            // 获取X坐标
            XAxis xAxis = chart_speed_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            // 不显示X坐标网格线
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            // 获取Y坐标线
            YAxis leftAxis = chart_speed_noise.getAxisLeft();
            leftAxis.setTypeface(tf);
            // 设置Y坐标上的标签个数
            leftAxis.setLabelCount(5, false);
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = chart_speed_noise.getAxisRight();
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            // 不做网格线显示
            rightAxis.setDrawGridLines(false);
            // Flooring the right axis at 0 keeps the noise scale anchored at zero, while the left
            // axis is allowed to start above zero.
            rightAxis.setAxisMinValue(0f);

            // 设置数据
            chart_speed_noise.setData(data);

            chart_speed_noise.invalidate();
        }

        /**
         * Same construction as updateSpeed, with getEngine_speed in place of getObd_speed and the
         * series labelled with racing_lab_Rotating_speed.
         */
        public LineData updaterpm() {

            ArrayList<Entry> yValsRpm = new ArrayList<>();                                  //转速
            ArrayList<String> xVals = new ArrayList<>();                                    //x轴格式
            ArrayList<Entry> yValsnoiseValue = new ArrayList<>();                           //车发噪音

            int start = 0;

            // while recording only the latest samples are plotted
            if ((MgrObd.instance().getmItemNoiseModelList().size() > 300) && MgrObd.instance().isRunning()) {
                // Same window as the speed chart: more than 300 samples while recording keeps the
                // newest 301, so both charts always show the same time span.
                start = MgrObd.instance().getmItemNoiseModelList().size() - 301;
            } else {
                start = 0;
            }

            for (int index = start; index < MgrObd.instance().getmItemNoiseModelList().size(); index++) {
                ItemNoiseModel item = MgrObd.instance().getmItemNoiseModelList().get(index);
                //时间
                double curTime = (double) item.getTime();
                //转速
                double rpm = item.getEngine_speed();

                // Each rpm entry shares its x index with the noise entry added just after it and
                // with the label appended at the end of the iteration.
                yValsRpm.add(new Entry((float) rpm, xVals.size()));
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(item.getNoiseDB()));
                double noiseValue = bigDecimal.doubleValue();
                yValsnoiseValue.add(new Entry((float) noiseValue, xVals.size()));

                DecimalFormat df = new DecimalFormat("0.00");
                double time = (curTime - (double) MgrObd.instance().getmItemNoiseModelList().get(0).getTime()) / 1000 / 60;
                xVals.add(xVals.size(), df.format(time) + "");

            }

            LineDataSet setRpm = new LineDataSet(yValsRpm, getResources().getString(R.string.racing_lab_Rotating_speed));
            setRpm.setLineWidth(2.5f);
            setRpm.setCircleRadius(4.5f);
            setRpm.setColor(Color.rgb(0x1C, 0xBD, 0xD3));
            setRpm.setDrawValues(false);
            setRpm.setFillColor(Color.rgb(127, 127, 127));
            setRpm.setCircleSize(0);
            setRpm.setLineWidth(1f);
            setRpm.setHighLightColor(Color.rgb(0x1C, 0xBD, 0xD3));

            setRpm.setDrawFilled(true);

            LineDataSet setNoiseValue = new LineDataSet(yValsnoiseValue, getResources().getString(R.string.noiseValue));

            setNoiseValue.setLineWidth(2.5f);
            setNoiseValue.setCircleRadius(4.5f);
            setNoiseValue.setColor(Color.argb(255, 146, 208, 80));
            setNoiseValue.setDrawValues(false);
            setNoiseValue.setFillColor(Color.rgb(127, 127, 127));
            setNoiseValue.setCircleSize(0);
            setNoiseValue.setLineWidth(1f);
            setNoiseValue.setHighLightColor(Color.argb(255, 146, 208, 80));
            setNoiseValue.setAxisDependency(YAxis.AxisDependency.RIGHT);

            setNoiseValue.setDrawFilled(true);

            ArrayList<ILineDataSet> sets = new ArrayList<>();
            sets.add(setRpm);
            sets.add(setNoiseValue);

            LineData data = new LineData(xVals, sets);
            data.setValueTextColor(Color.rgb(0x1C, 0xBD, 0xD3));

            return data;
        }

        /**
         * rpm counterpart of UpdateViewSpeed, with identical display settings applied to
         * chart_rpm_noise.
         */
        public void UpdateViewrpm() {
            LineData data = updaterpm();

            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");

            chart_rpm_noise.setNoDataText("");
            chart_rpm_noise.setDescription("");
            chart_rpm_noise.setTouchEnabled(true);

            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            CustomMarkerView mv = new CustomMarkerView(VMActivityNoiseReport.this, R.layout.custom_marker_view_layout);

            // set the marker to the chart
            chart_rpm_noise.setMarkerView(mv);


            chart_rpm_noise.setNoDataTextDescription("");
            // 不显示右拉图表区域背景
            chart_rpm_noise.setDrawGridBackground(false);

            // 获取X坐标
            XAxis xAxis = chart_rpm_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            // 不显示X坐标网格线
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            // 获取Y坐标线
            YAxis leftAxis = chart_rpm_noise.getAxisLeft();
            leftAxis.setTypeface(tf);
            // 设置Y坐标上的标签个数
            leftAxis.setLabelCount(5, false);
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = chart_rpm_noise.getAxisRight();
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            // 不做网格线显示
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinValue(0f);

            // 设置数据
            chart_rpm_noise.setData(data);
            chart_rpm_noise.invalidate();
        }

        /**
         * Portrait counterpart of the activity's updateVehicleInfoView. It applies the same name,
         * portrait and letter-avatar rules and writes into this row's views. The average line is
         * set in updateBoxplotView3 instead.
         */
        public void updateVehicleInfoView() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            userPortraitView.setVisibility(View.GONE);

            String vehicle_Id = "" + MgrObd.instance().getmNoiseRecordingObject().owner_id;
            String showVehicleId = MgrObd.instance().getmNoiseRecordingObject().owner_nickName;

            // without a nickname only a masked form of the id is shown
            if (MgrObd.instance().getmNoiseRecordingObject().owner_nickName == null) {
                String showVehicleId2 = StaticTools.md5("" + MgrObd.instance().getmNoiseRecordingObject().owner_id);
                showVehicleId = showVehicleId2.subSequence(0, 1) + "***" + showVehicleId2.subSequence(showVehicleId2.length() - 1, showVehicleId2.length());
            } else {
                // The nickname counts as present only when it is non-null and non-empty. Otherwise
                // the raw owner_id is masked, so "12345" shows as "1***5".
                if (!(showVehicleId != null && !showVehicleId.equals("") && showVehicleId.length() != 0)) {
                    String showVehicleId3 = MgrObd.instance().getmNoiseRecordingObject().owner_id;
                    showVehicleId = showVehicleId3.subSequence(0, 1) + "***" + showVehicleId3.subSequence(showVehicleId3.length() - 1, showVehicleId3.length());
                }
            }

            vehicleIdView.setText(showVehicleId);


            // Once getUserPic has stored an owner, the tap handler and portrait below follow that
            // owner rather than the recording's fields.
            if (mOwner != null) {
                userPortraitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int OwnerId = mOwner.getOwnerId();
                        if (OwnerId != 0) {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityNoiseReport.this, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", OwnerId);
                            startActivity(intent);
                        }
                    }
                });

                String URLlinks = mOwner.getOwnerUrl();


                if (URLlinks != null) {
                    if (URLlinks.equals("")) {
                        userPortraitView.setVisibility(View.GONE);
                    } else {
                        userPortraitView.setVisibility(View.VISIBLE);
                        Uri resourceUri = Uri.parse(URLlinks);
                        userPortraitView.setImageURI(resourceUri);
                    }
                } else {
                    userPortraitView.setVisibility(View.GONE);
                }

                String vehicle_Id2 = mOwner.getNikeName();
                showVehicleId = vehicle_Id2;

                // A null recording nickname takes precedence over the owner's own nickname, so the
                // card keeps showing the masked digest of owner_id.
                if (MgrObd.instance().getmNoiseRecordingObject().owner_nickName == null) {
                    vehicle_Id2 = StaticTools.md5("" + MgrObd.instance().getmNoiseRecordingObject().owner_id);
                    showVehicleId = vehicle_Id2.subSequence(0, 1) + "***" + vehicle_Id2.subSequence(vehicle_Id2.length() - 1, vehicle_Id2.length());
                } else {
                    if (vehicle_Id2 != null && !vehicle_Id2.equals("") && vehicle_Id2.length() != 0) {
                        showVehicleId = vehicle_Id2;
                    } else {

                        vehicle_Id2 = MgrObd.instance().getmNoiseRecordingObject().owner_id;
                        showVehicleId = vehicle_Id2.subSequence(0, 1) + "***" + vehicle_Id2.subSequence(vehicle_Id2.length() - 1, vehicle_Id2.length());
                    }
                }

                vehicleIdView.setText(showVehicleId);

            } else {
                OLUserSecondaryInfo user = new OLUserSecondaryInfo();
                OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(user);
                String portraitFilePath = user.portraitFilePath;

                if (portraitFilePath != null && portraitFilePath.length() > 0) {
                    Uri resourceUri = Uri.parse("file://" + user.portraitFilePath);
                    userPortraitView.setImageURI(resourceUri);
                    userPortraitView.setVisibility(View.VISIBLE);
                } else {
                    userPortraitView.setVisibility(View.GONE);
                }


                String vehicle_Id3 = user.nickName;

                String showVehicleId3 = vehicle_Id3;
                String account = OLMgrCtrl.GetCtrl().GetCurAccount();
                // With no owner loaded, the name comes from the signed-in user: the nickname if
                // non-empty, else the masked account, or the masked digest of the account when the
                // nickname is null.
                if (user.nickName == null) {
                    vehicle_Id3 = "" + account;
                    vehicle_Id3 = StaticTools.md5(vehicle_Id3);
                    showVehicleId3 = vehicle_Id3.subSequence(0, 1) + "***" + vehicle_Id3.subSequence(vehicle_Id3.length() - 1, vehicle_Id3.length());
                } else {
                    if (vehicle_Id3 != null && !vehicle_Id3.equals("") && vehicle_Id3.length() != 0) {
                        showVehicleId3 = vehicle_Id3;
                    } else {
                        vehicle_Id3 = account;
                        showVehicleId3 = vehicle_Id3.subSequence(0, 1) + "***" + vehicle_Id3.subSequence(vehicle_Id3.length() - 1, vehicle_Id3.length());
                    }
                }

                showVehicleId = showVehicleId3;
                vehicleIdView.setText(showVehicleId);
            }


            // The letter avatar's text and background both come from the first character of
            // whichever name was chosen above.
            String passwordString = showVehicleId;
            passwordString = passwordString.subSequence(0, 1) + "";

            int Circle = ColorUtils.getCircleColorBgId(passwordString.hashCode());
            userPhotoView.setBackgroundResource(Circle);
            userPhotoView.setText(passwordString);

            vehicleTypeView.setText(MgrObd.instance().getmNoiseRecordingObject().vehicle_type);
            vehicleStatusView.setText(String.format(getResources().getString(R.string.msx_Displacement), MgrObd.instance().getmNoiseRecordingObject().vehicle_displacement));

            tripBeginTimeView.setText(dateFormat.format(MgrObd.instance().getmNoiseRecordingObject().start_time));
            cityView.setText(MgrObd.instance().getmNoiseRecordingObject().City);

            // Distance is printed in thousands to two decimals, matching the landscape card: 12340
            // shows as "12.34".
            distanceView.setText(String.format(getResources().getString(R.string.current_noise_distance_text), String.format("%.2f", MgrObd.instance().getmNoiseRecordingObject().distance / 1000.0d)));

        }

        /**
         * Called on each bind of row 0. It always writes the live readouts first. While recording,
         * it redraws the line charts at most once per 1000 of sample time and shows the live
         * panel. When stopped, it redraws every chart, the summary and the owner card, and
         * replaces the live readouts with zero placeholders.
         */
        public void updateView() {
            noiseValueView.setText(mNoiseValue);
            if (SpeedSensor.stringValue != null && (!SpeedSensor.stringValue.isEmpty())) {
                float value;
                value = Float.parseFloat(SpeedSensor.stringValue);
                speedView.setText(SpeedSensor.stringValue);
            } else {
                speedView.setText("0.00");
            }

            if (EngineRPMValue.stringValue != null && (!EngineRPMValue.stringValue.isEmpty())) {
                float value;
                value = Float.parseFloat(EngineRPMValue.stringValue);
                rpmView.setText(EngineRPMValue.stringValue);
            } else {
                rpmView.setText("00");
            }
            if (MgrObd.instance().isRunning()) {
                // redraw the line charts at most once per second while recording
                long currentTime = MgrObd.instance().getmItemNoiseModelList().get(MgrObd.instance().getmItemNoiseModelList().size() - 1).getTime();
                // If updateTime is 5000, a sample at 5800 skips the redraw, while one at 6100
                // redraws and moves updateTime to 6100.
                if (currentTime - updateTime > 1000) {
                    UpdateViewSpeed();
                    UpdateViewrpm();
                    updateTime = currentTime;
                }
                beginNoiseButton.setText(getResources().getString(R.string.current_noise_stop_text));
                beginEvaluationLayout.setVisibility(View.VISIBLE);
                noiseSummarizeLayout.setVisibility(View.GONE);

                // The GradesBig container stays hidden while recording and is shown again in the
                // stopped branch.
                boxplotContainer2.setVisibility(View.GONE);
            } else {
                // When stopped, the charts redraw without the time check, so a loaded file renders
                // in full even if its last sample lies within 1000 of updateTime.
                UpdateViewSpeed();
                UpdateViewrpm();
                boxplotContainer2.setVisibility(View.VISIBLE);
                updateBoxplotView();
                updateBoxplotView2();
                updateBoxplotView3();
                updateVehicleInfoView();
                beginNoiseButton.setText(getResources().getString(R.string.current_noise_begin_text));
                noiseValueView.setText("0");
                rpmView.setText("00");
                speedView.setText("0.00");
                beginEvaluationLayout.setVisibility(View.GONE);
                noiseSummarizeLayout.setVisibility(View.VISIBLE);

                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Start time and duration use the same formatting as updateLand, so a 125,500 ms
                // span shows as 125 seconds.
                beginTimeView.setText(getResources().getString(R.string.current_noise_begin_Time_text) + df.format(new Date(MgrObd.instance().getmNoiseRecordingObject().start_time)));
                long time = MgrObd.instance().getmNoiseRecordingObject().end_time - MgrObd.instance().getmNoiseRecordingObject().start_time;
                int totals = (int) (time / 1000);
                String timeStr = StaticTools.getTimeStringBySecond(VMActivityNoiseReport.this, totals);
                monitorTimeView.setText(getResources().getString(R.string.current_noise_Time_text) + timeStr);
            }

        }
    }

    /**
     * Landscape row, holding only the two line charts and the two per-grade boxplots. The live
     * readout, summary box and owner card are the activity's own views, filled by updateLand.
     */
    public class TopHolderLand extends RecyclerView.ViewHolder {

        public LineChartInViewPager chart_speed_noise;
        public LineChartInViewPager chart_rpm_noise;
        public TextView seeMoreButton;
        public TextView seeLessButton;
        public LinearLayout boxplotContainer, boxplotContainer2;
        public AAChartView boxplotChartView;
        public AAChartView boxplotChartView2;

        public AAChartModel boxplotModel;
        public AAChartModel boxplotModel2;
        public AAOptions boxplotOptions;
        public AAOptions boxplotOptions2;

        /**
         * Wires the see-more and see-less swap, hides the Grades container so GradesBig is the
         * default, and styles both line charts once.
         */
        public TopHolderLand(View view) {
            super(view);
            chart_speed_noise = view.findViewById(R.id.chart_speed_noise);
            chart_rpm_noise = view.findViewById(R.id.chart_rpm_noise);
            boxplotChartView = view.findViewById(R.id.aa_chart_view);
            boxplotContainer = view.findViewById(R.id.ly_out);
            boxplotChartView2 = view.findViewById(R.id.aa_chart_view2);
            boxplotContainer2 = view.findViewById(R.id.ly_out2);
            seeMoreButton = (TextView) view.findViewById(R.id.seeMore);
            seeMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boxplotContainer.setVisibility(View.GONE);
                    boxplotContainer2.setVisibility(View.VISIBLE);
                }
            });
            seeLessButton = (TextView) view.findViewById(R.id.seelattle);
            seeLessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boxplotContainer2.setVisibility(View.GONE);
                    boxplotContainer.setVisibility(View.VISIBLE);
                }
            });
            // The Grades container starts hidden, so GradesBig is what shows after stopping until
            // seeLess is tapped.
            boxplotContainer.setVisibility(View.GONE);
            buildSpeedChart();
            buildrpmChart();
        }

        /**
         * Same one-time styling as the portrait speed chart: left axis for speed floored at 0,
         * right axis for noise.
         */
        public void buildSpeedChart() {

            chart_speed_noise.setDragEnabled(true);
            chart_speed_noise.setScaleEnabled(true);
            Legend l = chart_speed_noise.getLegend();            // 获取表格的注释
            l.setEnabled(true);
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
            l.setTextSize(10f);                                // 注释字体大小
            l.setFormSize(10f);                              // 注释标志大小
            l.setForm(Legend.LegendForm.CIRCLE);          // 注释标志形状
            l.setWordWrapEnabled(true);                       // 注释过长会转行
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);  // 注释在图表下方居中显示
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = chart_speed_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);
            xAxis.setGridLineWidth(1);
            xAxis.enableGridDashedLine(10f, 5f, 0f);
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = chart_speed_noise.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setStartAtZero(false);
            leftAxis.setTypeface(tf);

            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(5f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
            leftAxis.setMinWidth(40);
            leftAxis.setAxisMinValue(0f);

            YAxis rightAxis = chart_speed_noise.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setStartAtZero(false);
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            rightAxis.setSpaceTop(5f);
            rightAxis.setTextColor(Color.argb(255, 146, 208, 80));
            rightAxis.setMinWidth(40);
        }

        /**
         * Same one-time styling as the portrait rpm chart, applied to this row's chart_rpm_noise.
         */
        public void buildrpmChart() {
            chart_rpm_noise.setDragEnabled(true);
            chart_rpm_noise.setScaleEnabled(true);
            Legend l = chart_rpm_noise.getLegend();            // 获取表格的注释
            l.setEnabled(true);
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
            l.setTextSize(10f);                                // 注释字体大小
            l.setFormSize(10f);                              // 注释标志大小
            l.setForm(Legend.LegendForm.CIRCLE);          // 注释标志形状
            l.setWordWrapEnabled(true);                       // 注释过长会转行
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);  // 注释在图表下方居中显示
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = chart_rpm_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);
            xAxis.setGridLineWidth(1);
            xAxis.enableGridDashedLine(10f, 5f, 0f);
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = chart_rpm_noise.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setStartAtZero(false);
            leftAxis.setTypeface(tf);

            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(5f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
            leftAxis.setMinWidth(40);
            leftAxis.setAxisMinValue(0f);

            YAxis rightAxis = chart_rpm_noise.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setStartAtZero(false);
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            rightAxis.setSpaceTop(5f);
            rightAxis.setTextColor(Color.argb(255, 146, 208, 80));
            rightAxis.setMinWidth(40);
        }

        /**
         * Landscape counterpart of the Grades boxplot. It keeps its own model and options fields
         * and sizes its container the same way.
         */
        public void updateBoxplotView() {
            List<AnalyticalNoiseModel> mAnalyticalNoiseModels = MgrObd.instance().getmNoiseRecordingObject().Grades;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

            String[] categories = new String[mAnalyticalNoiseModels.size()];
            Object[] data = new Object[mAnalyticalNoiseModels.size()];
            for (int index = 0; index < mAnalyticalNoiseModels.size(); index++) {
                categories[index] = mAnalyticalNoiseModels.get(index).getItem_title();
                data[index] = new Double[]{
                        mAnalyticalNoiseModels.get(index).getMin_value(),
                        mAnalyticalNoiseModels.get(index).getLower_quartile_value(),
                        mAnalyticalNoiseModels.get(index).getMedian_value(),
                        mAnalyticalNoiseModels.get(index).getUpper_quartile_value(),
                        mAnalyticalNoiseModels.get(index).getMax_value()
                };
            }

            AAPlotLinesElement[] plotLinesElements = {
                    new AAPlotLinesElement()
                            .color("#1e90ff")
                            .dashStyle(AAChartLineDashStyleType.LongDashDotDot)
                            .width(1f)
                            .value(600f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_mine))
                                    .style(new AAStyle()
                                            .color("#1e90ff")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
                    ,
                    new AAPlotLinesElement()
                            .color("#ef476f")
                            .dashStyle(AAChartLineDashStyleType.LongDashDot)
                            .width(1f)
                            .value(4000f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_max))
                                    .style(new AAStyle()
                                            .color("#ef476f")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
            };

            AASeriesElement[] series = {
                    new AASeriesElement()
                            .color("#1E94FE")
                            .fillColor(AAGradientColor.INSTANCE.linearGradient(AALinearGradientDirection.ToTop, '#'+"00FFEE", '#'+"D585FF"))
                            .data(data)
            };

            boxplotModel = new AAChartModel()
                    .chartType(AAChartType.Boxplot)
                    .backgroundColor("#ffffff")
                    .inverted(true)
                    .xAxisLabelsEnabled(true)
                    .legendEnabled(false)
                    .categories(categories)
                    .stacking(AAChartStackingType.Normal)
                    .series(series);
            boxplotOptions = AAChartModelKt.aa_toAAOptions(boxplotModel);

            AAYAxis yAxis = boxplotOptions.getYAxis();
            if (yAxis != null) {
                yAxis.min(MgrObd.instance().getmNoiseRecordingObject().min_value.floatValue());
                yAxis.plotLines(plotLinesElements);
                yAxis.opposite(true).title(new AATitle().text(""));
            }

            AAXAxis xAxis = boxplotOptions.getXAxis();
            if (xAxis != null) {
                xAxis.gridLineWidth(1f);
            }

            AATooltip tooltip = new AATooltip()
                    .useHTML(true)

                    .headerFormat("<em> {point.key}</em><br/>")
                    .pointFormat(getResources().getString(R.string.HistoryDrStatus_max) + ": {point.high}<br/>" + getResources().getString(R.string.HistoryDrStatus_up) + ": {point.q3}<br/>" + getResources().getString(R.string.HistoryDrStatus_mid) + ": {point.median}<br/>" + getResources().getString(R.string.HistoryDrStatus_down) + ": {point.q1}<br/>" + getResources().getString(R.string.HistoryDrStatus_mine) + ": {point.low}<br/>")
                    .valueDecimals(2)
                    .backgroundColor("#000000")
                    .borderColor("#000000")
                    .style(new AAStyle()
                            .color("#1e90ff")
                            .fontSize(12f));
            boxplotOptions.tooltip(tooltip);

            boxplotChartView.aa_drawChartWithChartOptions(boxplotOptions);

            // Four grades give a 600-pixel container here too, and an empty list leaves 200.
            int displaysize = mAnalyticalNoiseModels.size();
            int height = displaysize * 100;
            final ViewGroup.LayoutParams layoutParams = boxplotContainer.getLayoutParams();
            layoutParams.height = height + 200;
            boxplotContainer.setLayoutParams(layoutParams);

        }

        /**
         * Landscape counterpart of the GradesBig boxplot, drawn into the second container.
         */
        public void updateBoxplotView2() {
            List<AnalyticalNoiseModel> mAnalyticalNoiseModels2 = MgrObd.instance().getmNoiseRecordingObject().GradesBig;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

            String[] categories2 = new String[mAnalyticalNoiseModels2.size()];
            Object[] data2 = new Object[mAnalyticalNoiseModels2.size()];
            for (int index = 0; index < mAnalyticalNoiseModels2.size(); index++) {
                categories2[index] = mAnalyticalNoiseModels2.get(index).getItem_title();
                data2[index] = new Double[]{
                        mAnalyticalNoiseModels2.get(index).getMin_value(),
                        mAnalyticalNoiseModels2.get(index).getLower_quartile_value(),
                        mAnalyticalNoiseModels2.get(index).getMedian_value(),
                        mAnalyticalNoiseModels2.get(index).getUpper_quartile_value(),
                        mAnalyticalNoiseModels2.get(index).getMax_value()
                };
            }

            AAPlotLinesElement[] plotLinesElements = {
                    new AAPlotLinesElement()
                            .color("#1e90ff")
                            .dashStyle(AAChartLineDashStyleType.LongDashDotDot)
                            .width(1f)
                            .value(600f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_mine))
                                    .style(new AAStyle()
                                            .color("#1e90ff")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
                    ,
                    new AAPlotLinesElement()
                            .color("#ef476f")
                            .dashStyle(AAChartLineDashStyleType.LongDashDot)
                            .width(1f)
                            .value(4000f)
                            .zIndex(1)
                            .label(new AALabel()
                                    .text(getResources().getString(R.string.HistoryDrStatus_max))
                                    .style(new AAStyle()
                                            .color("#ef476f")
                                            .fontWeight(AAChartFontWeightType.Bold))
                            )
            };

            AASeriesElement[] series2 = {
                    new AASeriesElement()
                            .color("#1E94FE")
                            .fillColor(AAGradientColor.INSTANCE.linearGradient(AALinearGradientDirection.ToTop, '#'+"00FFEE", '#'+"D585FF"))
                            .data(data2)
            };

            boxplotModel2 = new AAChartModel()
                    .chartType(AAChartType.Boxplot)
                    .backgroundColor("#ffffff")
                    .inverted(true)
                    .xAxisLabelsEnabled(true)
                    .legendEnabled(false)
                    .categories(categories2)
                    .stacking(AAChartStackingType.Normal)
                    .series(series2);
            boxplotOptions2 = AAChartModelKt.aa_toAAOptions(boxplotModel2);

            AAYAxis yAxis2 = boxplotOptions2.getYAxis();
            if (yAxis2 != null) {
                yAxis2.min(MgrObd.instance().getmNoiseRecordingObject().min_value.floatValue());
                yAxis2.plotLines(plotLinesElements);
                yAxis2.opposite(true).title(new AATitle().text(""));
            }

            AAXAxis xAxis2 = boxplotOptions2.getXAxis();
            if (xAxis2 != null) {
                xAxis2.gridLineWidth(1f);
            }

            AATooltip tooltip2 = new AATooltip()
                    .useHTML(true)

                    .headerFormat("<em> {point.key}</em><br/>")
                    .pointFormat(getResources().getString(R.string.HistoryDrStatus_max) + ": {point.high}<br/>" + getResources().getString(R.string.HistoryDrStatus_up) + ": {point.q3}<br/>" + getResources().getString(R.string.HistoryDrStatus_mid) + ": {point.median}<br/>" + getResources().getString(R.string.HistoryDrStatus_down) + ": {point.q1}<br/>" + getResources().getString(R.string.HistoryDrStatus_mine) + ": {point.low}<br/>")
                    .valueDecimals(2)
                    .backgroundColor("#000000")
                    .borderColor("#000000")
                    .style(new AAStyle()
                            .color("#1e90ff")
                            .fontSize(12f));
            boxplotOptions2.tooltip(tooltip2);

            boxplotChartView2.aa_drawChartWithChartOptions(boxplotOptions2);

            int displaysize2 = mAnalyticalNoiseModels2.size();
            int height2 = displaysize2 * 100;
            final ViewGroup.LayoutParams layoutParams2 = boxplotContainer2.getLayoutParams();
            layoutParams2.height = height2 + 200;
            boxplotContainer2.setLayoutParams(layoutParams2);
        }

        /**
         * Landscape counterpart of updateSpeed, with the same 301-sample window while recording
         * and the same minute labels.
         */
        public LineData updateSpeed() {

            ArrayList<Entry> yValsSpeed = new ArrayList<>();                                //obd车速
            ArrayList<String> xVals = new ArrayList<>();                                    //x轴格式
            ArrayList<Entry> yValsnoiseValue = new ArrayList<>();                           //车发噪音

            int start = 0;

            int si = MgrObd.instance().getmItemNoiseModelList().size();

            // while recording only the latest samples are plotted
            if ((MgrObd.instance().getmItemNoiseModelList().size() > 300) && MgrObd.instance().isRunning()) {
                // With 400 samples while recording, start is 99, so indices 99 to 399 are plotted.
                start = MgrObd.instance().getmItemNoiseModelList().size() - 301;
            } else {
                start = 0;
            }

            for (int index = start; index < MgrObd.instance().getmItemNoiseModelList().size(); index++) {
                ItemNoiseModel item = MgrObd.instance().getmItemNoiseModelList().get(index);

                double curTime = (double) item.getTime();
                double speed = item.getObd_speed();

                yValsSpeed.add(new Entry((float) speed, xVals.size()));
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(item.getNoiseDB()));
                double noiseValue = bigDecimal.doubleValue();
                yValsnoiseValue.add(new Entry((float) noiseValue, xVals.size()));

                DecimalFormat df = new DecimalFormat("0.00");
                // Offsets are measured from list index 0. A sample 30,000 ms after it is labelled
                // "0.50".
                double time = (curTime - (double) MgrObd.instance().getmItemNoiseModelList().get(0).getTime()) / 1000 / 60;
                xVals.add(xVals.size(), df.format(time) + "");
            }


            LineDataSet setSpeed = new LineDataSet(yValsSpeed, getResources().getString(R.string.racing_lab_speed));
            setSpeed.setLineWidth(2.5f);
            setSpeed.setCircleRadius(4.5f);
            setSpeed.setColor(Color.rgb(0x1C, 0xBD, 0xD3));
            setSpeed.setDrawValues(false);
            setSpeed.setFillColor(Color.rgb(127, 127, 127));
            setSpeed.setCircleSize(0);
            setSpeed.setLineWidth(1f);
            setSpeed.setHighLightColor(Color.rgb(0x1C, 0xBD, 0xD3));
            setSpeed.setDrawFilled(true);

            LineDataSet setNoiseValue = new LineDataSet(yValsnoiseValue, getResources().getString(R.string.noiseValue));
            setNoiseValue.setLineWidth(2.5f);
            setNoiseValue.setCircleRadius(4.5f);
            setNoiseValue.setColor(Color.argb(255, 146, 208, 80));
            setNoiseValue.setDrawValues(false);
            setNoiseValue.setFillColor(Color.rgb(127, 127, 127));
            setNoiseValue.setCircleSize(0);
            setNoiseValue.setLineWidth(1f);
            setNoiseValue.setHighLightColor(Color.argb(255, 146, 208, 80));
            setNoiseValue.setAxisDependency(YAxis.AxisDependency.RIGHT);
            setNoiseValue.setDrawFilled(true);

            ArrayList<ILineDataSet> sets = new ArrayList<>();
            sets.add(setSpeed);
            sets.add(setNoiseValue);
            LineData data = new LineData(xVals, sets);
            data.setValueTextColor(Color.rgb(0x1C, 0xBD, 0xD3));
            return data;
        }

        /**
         * Landscape counterpart of updaterpm, producing the rpm and noise series for this row's
         * rpm chart.
         */
        public LineData updaterpm() {

            ArrayList<Entry> yValsRpm = new ArrayList<>();                                  //转速
            ArrayList<String> xVals = new ArrayList<>();                                    //x轴格式
            ArrayList<Entry> yValsnoiseValue = new ArrayList<>();                           //车发噪音

            int start = 0;

            // while recording only the latest samples are plotted
            if ((MgrObd.instance().getmItemNoiseModelList().size() > 300) && MgrObd.instance().isRunning()) {
                start = MgrObd.instance().getmItemNoiseModelList().size() - 301;
            } else {
                start = 0;
            }

            for (int index = start; index < MgrObd.instance().getmItemNoiseModelList().size(); index++) {
                ItemNoiseModel item = MgrObd.instance().getmItemNoiseModelList().get(index);
                //时间
                double curTime = (double) item.getTime();
                //转速
                double rpm = item.getEngine_speed();

                yValsRpm.add(new Entry((float) rpm, xVals.size()));
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(item.getNoiseDB()));
                double noiseValue = bigDecimal.doubleValue();
                yValsnoiseValue.add(new Entry((float) noiseValue, xVals.size()));

                DecimalFormat df = new DecimalFormat("0.00");
                double time = (curTime - (double) MgrObd.instance().getmItemNoiseModelList().get(0).getTime()) / 1000 / 60;
                xVals.add(xVals.size(), df.format(time) + "");

            }

            LineDataSet setRpm = new LineDataSet(yValsRpm, getResources().getString(R.string.racing_lab_Rotating_speed));
            setRpm.setLineWidth(2.5f);
            setRpm.setCircleRadius(4.5f);
            setRpm.setColor(Color.rgb(0x1C, 0xBD, 0xD3));
            setRpm.setDrawValues(false);
            setRpm.setFillColor(Color.rgb(127, 127, 127));
            setRpm.setCircleSize(0);
            setRpm.setLineWidth(1f);
            setRpm.setHighLightColor(Color.rgb(0x1C, 0xBD, 0xD3));

            setRpm.setDrawFilled(true);

            LineDataSet setNoiseValue = new LineDataSet(yValsnoiseValue, getResources().getString(R.string.noiseValue));

            setNoiseValue.setLineWidth(2.5f);
            setNoiseValue.setCircleRadius(4.5f);
            setNoiseValue.setColor(Color.argb(255, 146, 208, 80));
            setNoiseValue.setDrawValues(false);
            setNoiseValue.setFillColor(Color.rgb(127, 127, 127));
            setNoiseValue.setCircleSize(0);
            setNoiseValue.setLineWidth(1f);
            setNoiseValue.setHighLightColor(Color.argb(255, 146, 208, 80));
            setNoiseValue.setAxisDependency(YAxis.AxisDependency.RIGHT);

            setNoiseValue.setDrawFilled(true);

            ArrayList<ILineDataSet> sets = new ArrayList<>();
            sets.add(setRpm);
            sets.add(setNoiseValue);

            LineData data = new LineData(xVals, sets);
            data.setValueTextColor(Color.rgb(0x1C, 0xBD, 0xD3));

            return data;
        }

        /**
         * Reapplies the speed chart's per-draw settings and data, then invalidates it.
         */
        public void UpdateViewSpeed() {
            LineData data = updateSpeed();

            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");

            chart_speed_noise.setNoDataText("");
            chart_speed_noise.setDescription("");
            chart_speed_noise.setTouchEnabled(true);

            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            CustomMarkerView mv = new CustomMarkerView(VMActivityNoiseReport.this, R.layout.custom_marker_view_layout);

            // set the marker to the chart
            chart_speed_noise.setMarkerView(mv);


            chart_speed_noise.setNoDataTextDescription("");
            // 不显示右拉图表区域背景
            chart_speed_noise.setDrawGridBackground(false);

            // 获取X坐标
            XAxis xAxis = chart_speed_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            // 不显示X坐标网格线
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            // 获取Y坐标线
            YAxis leftAxis = chart_speed_noise.getAxisLeft();
            leftAxis.setTypeface(tf);
            // 设置Y坐标上的标签个数
            leftAxis.setLabelCount(5, false);
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = chart_speed_noise.getAxisRight();
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            // 不做网格线显示
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinValue(0f);

            // 设置数据
            chart_speed_noise.setData(data);

            chart_speed_noise.invalidate();
        }

        /**
         * Reapplies the rpm chart's per-draw settings and data, then invalidates it.
         */
        public void UpdateViewrpm() {
            LineData data = updaterpm();

            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");

            chart_rpm_noise.setNoDataText("");
            chart_rpm_noise.setDescription("");
            chart_rpm_noise.setTouchEnabled(true);

            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            CustomMarkerView mv = new CustomMarkerView(VMActivityNoiseReport.this, R.layout.custom_marker_view_layout);

            // set the marker to the chart
            chart_rpm_noise.setMarkerView(mv);


            chart_rpm_noise.setNoDataTextDescription("");
            // 不显示右拉图表区域背景
            chart_rpm_noise.setDrawGridBackground(false);

            // 获取X坐标
            XAxis xAxis = chart_rpm_noise.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            // 不显示X坐标网格线
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            // 获取Y坐标线
            YAxis leftAxis = chart_rpm_noise.getAxisLeft();
            leftAxis.setTypeface(tf);
            // 设置Y坐标上的标签个数
            leftAxis.setLabelCount(5, false);
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = chart_rpm_noise.getAxisRight();
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            // 不做网格线显示
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinValue(0f);

            // 设置数据
            chart_rpm_noise.setData(data);
            chart_rpm_noise.invalidate();
        }

        /**
         * Unlike the portrait holder, the line charts are throttled in both states. They redraw
         * only when the newest sample is more than 1000 past updateTime, which goDiagEvaluation
         * resets to 0 on stop, so the first bind afterwards redraws. Once stopped, the per-grade
         * boxplots are redrawn on every bind.
         */
        public void updateView() {

            // redraw the line charts at most once per second
            long currentTime = MgrObd.instance().getmItemNoiseModelList().get(MgrObd.instance().getmItemNoiseModelList().size() - 1).getTime();
            // getItemCount keeps this row unbound unless at least one sample exists, so reading
            // the last sample above does not hit an empty list.
            if (currentTime - updateTime > 1000) {
                UpdateViewSpeed();
                UpdateViewrpm();
                updateTime = currentTime;
            }
            // Only the boxplots depend on the running state here. The live readout in landscape is
            // handled by updateLand.
            if (MgrObd.instance().isRunning()) {
                boxplotContainer2.setVisibility(View.GONE);
            } else {
                boxplotContainer2.setVisibility(View.VISIBLE);
                updateBoxplotView();
                updateBoxplotView2();
            }
        }
    }

    /**
     * Requests RECORD_AUDIO through StaticTools.selfPermission, with the function6 and
     * permissions6 strings as the explanation. Only a full grant reaches goDiagEvaluation, so the
     * button toggles recording only after that.
     */
    public void requestPermission()
    {
        StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant only shows a toast, leaving recording unchanged.
                if (all) {
                    goDiagEvaluation();
                } else {
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // A permanent denial opens the app's permission settings through XXPermissions,
                // since the system prompt will not appear again for that permission.
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    // 如果是被永们拒绝就跳转到应用权限系设置页面
                    XXPermissions.startPermissionActivity(VMActivityNoiseReport.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }
        }, false, getResources().getString(R.string.function6), getResources().getString(R.string.permissions6), Permission.RECORD_AUDIO);
    }

    /**
     * Toggles recording. It first sends a click event whose name depends on membership and VIP
     * state. It then either stops MgrObd's recording and NoiseService and shows the finished
     * report, or starts both.
     */
    public void goDiagEvaluation() {

        // Membership open without VIP sends the "_no" variant of the event, and every other
        // combination sends the plain one.
        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
            //会员且无ODBPRO
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_start_plus_no");
        } else {
            //非会员或有ODBPRO
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_start_plus");
        }

        // On stop, updateTime goes back to 0 so the next bind redraws the charts. isLoadFinish
        // becomes true so getItemCount keeps the row now that isRunning is false.
        if (MgrObd.instance().isRunning()) {
            MgrObd.instance().stopRecord();
            Intent intent = new Intent(VMActivityNoiseReport.this, NoiseService.class);
            stopService(intent);
            updateTime = 0;
            isLoadFinish = true;
            if (isLandScreen()) {
                updateLand();
                // notifyDataSetChanged is used instead of a single-item change, because the row
                // count can change together with the running state.
                mDataAdapter.notifyDataSetChanged();
            } else {
                mDataAdapter.notifyDataSetChanged();
            }
        } else {
            // On start, MgrObd begins collecting samples and NoiseService is started alongside it.
            MgrObd.instance().startRecord();
            Intent intent = new Intent(this,NoiseService.class);
            // From API 26, startForegroundService is the call used to start a service that must
            // run in the foreground.
            if ( Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            }else {
                startService(intent);
            }
            // Clearing the requested orientation lets the system choose the screen orientation
            // while recording.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    /**
     * Reports whether RECORD_AUDIO is currently granted, without prompting the user.
     */
    public boolean isHasPermission()
    {
        if (XXPermissions.isGranted(this, Permission.RECORD_AUDIO)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called by MgrObd for each sample while this activity is registered. It stores the reading as
     * a truncated whole-number string, keeps the peak and the lowest non-zero reading, and appends
     * non-zero readings to allVolume. It then rebinds row 0, plus the landscape readout in
     * landscape.
     */
    @Override
    public void onUpdateNoiseValue(double noiseDB) {
        DecimalFormat format = new DecimalFormat("#.00");
        // The int cast truncates toward zero: 63.8 shows "63" and 0.4 shows "0".
        mNoiseValue = (int)noiseDB + "";

        // Peak tracking accepts any value above the current maximum, starting from 0.0.
        if (noiseDB > maxVolume) {
            maxVolume = noiseDB;
        }
        // Zero readings are left out of the minimum, so a silent sample does not pull it to 0.
        if (noiseDB < minVolume && noiseDB != 0) {
            minVolume = noiseDB;
        }

        // Only non-zero readings are collected, so the list can be shorter than the number of
        // callbacks.
        if (noiseDB != 0) {
            allVolume.add(noiseDB);
            ArrayUtils.avg(allVolume);
        }

        // Landscape refreshes the activity-level readout as well as row 0, while portrait relies
        // on the row alone.
        if (isLandScreen()) {
            updateLand();
            mDataAdapter.notifyItemChanged(0, 0);
        } else {
            mDataAdapter.notifyItemChanged(0, 0);
        }
    }

    /**
     * Opens a dialog with one switch bound to the noise report public setting. The switch starts
     * at the stored value, and each toggle is written through at once, so OK only closes the
     * dialog. It uses mInflater, so buildView must already have run.
     */
    public void noiseSettingDiag() {
        final Dialog mDialog = new Dialog(this, R.style.tts_alert_dialog);
        View v = mInflater.inflate(R.layout.noise_setting, null);
        mDialog.setContentView(v);
        mDialog.setCanceledOnTouchOutside(true);
        ControlSlidButton navi = (ControlSlidButton) v.findViewById(R.id.switch_id);
        // The switch's starting position reflects the stored setting, so reopening the dialog
        // shows the last choice.
        if (OLMgrCtrl.GetCtrl().getNoiseReportPublic()) {
            navi.setOn();
        } else {
            navi.setOff();
        }
        // Each change is written immediately. Closing the dialog by tapping outside therefore
        // keeps the change as well.
        navi.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                OLMgrCtrl.GetCtrl().setNoiseReportPublic(CheckState);
            }
        });

        // OK just dismisses the dialog; there is nothing further to save.
        Button ok = (Button) v.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v1) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        // Showing a dialog on a finishing activity fails with a bad window token, so the show is
        // skipped in that case.
        if (!isFinishing()) {
            mDialog.show();
            getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            mDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Handles only the record-file job requested in onResume; replies for other job ids pass
     * through without effect.
     */
    @Override
    public void OnFinished(int errCode, String errStr, int jobid) {
        // The recorded file requested in onResume has been loaded
        if (jobid == OLMgrNoiseCtrl.MSG_POST_RecordFileDetail) {
            OLMgrNoiseCtrl mgrCtrl = OLMgrCtrl.GetCtrl().mMgrNoise;
            mRecordFileDetail = mgrCtrl.mRecordFileDetail;
            // The JSON is converted to NoiseDetail through its string form. The recording summary
            // then replaces MgrObd's current one, so every view that reads
            // getmNoiseRecordingObject shows the loaded file.
            mNoiseDetail = new Gson().fromJson(String.valueOf(mRecordFileDetail), NoiseDetail.class);
            mRecordingObject = mNoiseDetail.mNoiseRecording;
            MgrObd.instance().setmNoiseRecordingObject(mRecordingObject);
            ArrayList<ItemNoiseModel> itemlist = new ArrayList<>();
            // Each log entry's t, n, e and o fields go into setTime, setNoiseDB, setEngine_speed
            // and setObd_speed of a new ItemNoiseModel, keeping file order.
            for (int index = 0; index < mNoiseDetail.mItemModelList.size(); index++) {
                NoiseItemLog noiseItemLog = mNoiseDetail.mItemModelList.get(index);
                ItemNoiseModel item = new ItemNoiseModel();
                item.setTime(noiseItemLog.t);
                item.setNoiseDB(noiseItemLog.n);
                item.setEngine_speed(noiseItemLog.e);
                item.setObd_speed(noiseItemLog.o);
                itemlist.add(item);
            }
            // The rebuilt list replaces MgrObd's samples, so the line charts and getItemCount now
            // work from the loaded recording.
            MgrObd.instance().setmItemNoiseModelList(itemlist);
            // Loading is marked finished only when the owner lookup answers. While not recording,
            // the row therefore stays hidden until then.
            getUserPic(userId);
        }
    }

    /**
     * Looks up the owner by id through the home page manager. Both outcomes hide the loading bar,
     * set isLoadFinish and refresh row 0, and only a non-null success result sets mOwner.
     */
    public void getUserPic(int userId) {
        OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(userId, new IOHomePageGetOwnerInfoDelegate() {
            @Override
            public void onError(String message) {
                // An error still finishes loading, so the report appears with mOwner left as it
                // was. If no owner was stored earlier, the card shows the signed-in user.
                search_pressBar.setVisibility(View.GONE);
                isLoadFinish = true;

                // Landscape forces the live panel visible, then updateLand switches to the summary
                // when recording has stopped, so the final state follows isRunning.
                if (isLandScreen()) {
                    tv_beginEvaluation.setVisibility(View.VISIBLE);
                    ry_NoiseSummarize.setVisibility(View.GONE);
                    updateLand();
                    mDataAdapter.notifyItemChanged(0, 0);
                } else {
                    mDataAdapter.notifyItemChanged(0, 0);
                }
            }

            @Override
            public void onSuccess(OLOwnerModelExtend mOwnerModelExtend) {
                search_pressBar.setVisibility(View.GONE);
                isLoadFinish = true;
                // A successful call with a null owner leaves mOwner unset, so the card shows the
                // signed-in user.
                if (mOwnerModelExtend != null) {
                    // Once set, the owner stays in place for later binds until another lookup
                    // delivers a different non-null owner.
                    mOwner = mOwnerModelExtend;
                }

                // Same refresh as the error path, now with mOwner possibly set, so the owner card
                // shows the loaded owner's picture and name.
                if (isLandScreen()) {
                    tv_beginEvaluation.setVisibility(View.VISIBLE);
                    ry_NoiseSummarize.setVisibility(View.GONE);
                    updateLand();
                    mDataAdapter.notifyItemChanged(0, 0);
                } else {
                    mDataAdapter.notifyItemChanged(0, 0);
                }
            }
        });

    }
}
