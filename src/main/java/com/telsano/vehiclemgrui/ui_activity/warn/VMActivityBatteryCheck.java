/*
 * Runs a guided battery test on the selected vehicle. It polls voltage, engine speed and load
 * through the base activity's request loop, steps the driver through numbered stages as readings
 * cross thresholds, and turns the samples into a report. NextSendData picks each outgoing command
 * and records it in LastTimeStr; handleData accepts a reply only when it matches that command,
 * appends samples to mLogModel and advances step_current. Each waiting stage arms
 * startabnormalTimer with 15000 ms and an error string, and abnormalExit, which the close button
 * also reaches, tears a run down and may still file a partial report. sendReport builds the
 * finished report from getStatisObj and the voltage-window helpers below.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.model.EnoughClickItem;
import com.telsano.model.ProductClickItem;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.GetPidBaseActivity;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.MagicTextView;
import com.telsano.vehiclemgrui.view.MeterRenderBatteryRPMCir;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_evaluation.BatteryData;
import com.syrozo.obd_logic_frame.mgr_evaluation.BatteryLogModle;
import com.syrozo.obd_logic_frame.mgr_evaluation.BatteryRecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.BatteryReportDetail;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogDetailModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.OLMgrEvaluationDB;
import com.syrozo.obd_logic_frame.mgr_evaluation.artvModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.computationalLoadModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.engine_speedModel;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityBatteryCheck extends GetPidBaseActivity implements IOLDelegateMsg {
    /**
     * Needle view; updateUI sets its angle from the latest rpm through mCurrentInterpolator.
     */
    private MeterRenderBatteryRPMCir CurrentRPMMeter;
    /**
     * Made visible when beginRecord succeeds on the OK click, and hidden again by BeginTestUi.
     */
    private LinearLayout search_pressBar;
    private ImageView iv_close;
    /**
     * Last rpm the needle was aimed at. updateUI compares rpm against it so an unchanged speed
     * does not restart the animation, and both reset paths set it back to 0.
     */
    private int mCurrentValue;
    /**
     * Needle angle in degrees. It is written on every animation frame, so a new animation starts
     * from wherever the previous one stopped.
     */
    private float mCurrentDirection;
    /**
     * End angle of the current needle animation, capped at 272 by updateUI.
     */
    private float mCurrentTargetDirection;
    /**
     * Created empty in onCreate so that updateUI can call isStarted() before the first real
     * animation exists.
     */
    private ValueAnimator mCurrentInterpolator;
    /**
     * True between onResume and onPause, and written into the saved instance state.
     */
    private boolean isFront = true;
    private ControlTitleView mNaviBar;
    /**
     * Last stored engine speed, refreshed by fillInfo. The start button refuses to begin unless
     * its nValue is 0.
     */
    private OLMonitorItemValue EngineRPMValue;
    private OLMonitorItemValue SpeedSensor;
    /**
     * Refreshed by fillInfo. The start button refuses to begin when its nValue is above 80, and
     * initObjectReport copies it into the recording object's initial data.
     */
    private OLMonitorItemValue temperatureValue;
    private OLMonitorItemValue CalculatedLOADValue;
    private RelativeLayout ll_begin;
    private LinearLayout ly_activity;
    private TextView begin_throttle;
    private RelativeLayout ly_Report;
    private MagicTextView step_dec;
    private SimpleDraweeView iv_activity;
    /**
     * Chosen in onCreate by language; initHelp reads every help-panel entry from it.
     */
    private ACache mBindHelpCache;
    /**
     * Last decoded engine speed, already divided by 4 in handleData.
     */
    private int rpm =0;
    private ProgressBar progress_step;
    private TextView tv_step;
    private TextView tv7;
    /**
     * Set when the first rpm reply arrives in step 1. Every sample time ts is measured in seconds
     * from it.
     */
    private  long beginTime;
    private MagicTextView tv_rpm;
    private MagicTextView tv_battery;
    /**
     * Last voltage parsed from an ATRV reply; updateUI shows it with a "V" suffix.
     */
    private double atrv = 0;
    /**
     * Coolant temperature in degrees, decoded from a 4105 reply as the byte value minus 40.
     */
    private float temp = 0;
    /**
     * Load percentage from the last accepted 4104 reply, stored as a float.
     */
    private float Computeload =0;
    /**
     * Set by BeginTestUi and copied into the report by sendReport, where getStatisObj turns it
     * into consumingTime.
     */
    private long startTime;
    /**
     * Set when the last step completes in handleData, or by endEvaluation2 on an abort that still
     * files a report.
     */
    private long endTime;
    private OLMonitorItemValue IntakeAirTemperature;
    private OLMonitorItemValue computationalLoad;
    /**
     * Start of a hold. Steps 3, 5 and 7 move on only once more than 5000 ms have passed since it
     * was set.
     */
    private long keepTime;
    /**
     * Stage numbers for step_current. A stage's prompt is stepStr[step - 1], progress is step / 8,
     * and step_idle (0) means no run is active.
     */
    private final int step_begin = 1;
    private final int step_stepOn = 2;
    private final int step_idleSpeed = 3;
    private final int step_acc = 4;
    private final int step_idleAcc = 5;
    private final int step_acc2 = 6;
    private final int step_idleAcc2 = 7;
    private final int step_end = 8;
    private final int step_idle = 0;
    /**
     * Set to 1 by the OK click and advanced only by handleData. NextSendData reads it to add the
     * load request from step 3 onward.
     */
    private int step_current = 0;
    /**
     * Indexed by step_current - 1, so it must keep eight entries. Steps 1 and 2 share one prompt,
     * 4 and 5 another, 6 and 7 another, and step 8 has its own.
     */
    private int[] stepStr = new int[]{
            R.string.battery_step_tip2,
            R.string.battery_step_tip2,
            R.string.battery_step_tip3,
            R.string.battery_step_tip4,
            R.string.battery_step_tip4,
            R.string.battery_step_tip5,
            R.string.battery_step_tip5,
            R.string.battery_step_tip7,
    };

    /**
     * Rate of change of v between x positions s and e, divided by a further 100. It returns 0.0
     * when s equals e, so a division by zero cannot occur. Example: s 2.0, v1 12.4, e 4.0, v2 12.8
     * gives 0.4 / 2.0 / 100 = 0.002.
     */
    public static Double Slope(Double s, Double v1, Double e, Double v2) {
        Double slope = 0.0;
        if (e - s != 0) {
            slope = (v2 - v1) / (e - s) / 100;
        }
        return slope;
    }

    /**
     * Baseline values for the current run: the first nonzero voltage, the rpm at the first reply,
     * the coolant temperature, and the intake-air and load baselines set by initObjectReport. Both
     * end paths replace it with a new object, and it is copied into mRecordingObject before any
     * report is built.
     */
    private BatteryData mInitialData = new BatteryData();
    /**
     * Per-run containers. mLogModel gathers the voltage, rpm and load sample lists,
     * mRecordingObject holds vehicle, weather and timing data, and mReportDetail wraps both for
     * serialization. All three are replaced with fresh instances whenever a run ends or aborts.
     */
    protected BatteryRecordingObject mRecordingObject = new BatteryRecordingObject();
    protected BatteryReportDetail mReportDetail = new BatteryReportDetail();
    protected BatteryLogModle mLogModel = new BatteryLogModle();
    /**
     * Filled by each fillInfo call. initObjectReport copies the values from the last refresh
     * before the OK click into both initial-data objects, and getStatisObj reports them.
     */
    private double init_IntakeAirTemperature = 0;
    private double init_computationalLoad = 0;
    /**
     * Re-reads the last stored monitor values for the selected vehicle into fresh objects, one
     * numeric item id per value. It runs on resume and on each vehicle, drive, position, logout
     * and selection callback, so the start-button checks see the values from the most recent
     * refresh.
     */
    private void fillInfo() {
        // The selected vehicle can change between calls, so the uuid is fetched again on every
        // refresh before any lookup uses it.
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        EngineRPMValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1051, EngineRPMValue);
        IntakeAirTemperature = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1054, IntakeAirTemperature);
        // The intake-air value is read from nValue and the load from dValue, each into a double
        // baseline.
        init_IntakeAirTemperature = IntakeAirTemperature.dataValue.nValue;
        computationalLoad = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1056, computationalLoad);
        init_computationalLoad = computationalLoad.dataValue.dValue;
        SpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1052, SpeedSensor);
        temperatureValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1040, temperatureValue);
        CalculatedLOADValue = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1039, CalculatedLOADValue);
    }

    /**
     * Written by fillInfo and used as the key for each of its monitor lookups.
     */
    protected OLUuid mCurVehicleUuid;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only isFront goes into the saved state; the step, the samples and the report objects are
        // not kept across recreation.
        outState.putBoolean("isFront", isFront);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    int mInitMaxRpm = 1200;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity joins the app's activity stack and registers as an OLMgrCtrl listener here;
        // onDestroy removes the listener.
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_warn_battery);
        OLMgrCtrl.GetCtrl().AddListener(this);



        // LastTimeStr starts at "0105". NextSendData therefore sends 010c first, and the coolant
        // branch of handleData only matches while this initial state is still in place.
        LastTimeStr = "0105";
        this.mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getResources().getString(R.string.activity_title_battery));
        ll_begin  = findViewById(R.id.ll_begin);
        step_dec = findViewById(R.id.step_dec);
        mNaviBar.setBtnREnable(true);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // A getCurLang result of 0 selects the first help cache; any other value selects the "_en"
        // cache.
        if (StaticTools.getCurLang(this)==0){
            mBindHelpCache = ACache.get(this,"Battery_inspection_demo");
        }else {
            mBindHelpCache = ACache.get(this,"Battery_inspection_demo_en");
        }
        iv_activity = findViewById(R.id.iv_activity);
        ly_activity = findViewById(R.id.ly_activity);
        begin_throttle = findViewById(R.id.begin_throttle);
        ly_Report = findViewById(R.id.ly_Report);
        ly_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is sent before the gate. Users without VIP status are sent to
                // the membership page when membership is open, and everyone else goes to the
                // report search screen.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "battery_report");
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                    StaticTools.goVIPDetail(VMActivityBatteryCheck.this, StaticTools.getString(VMActivityBatteryCheck.this,
                            R.string.dr_analyse_year_tip), "Racing", "battery_into_plus");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityBatteryCheck.this, VMActivityBatteryReportsSearch.class);
                    startActivity(intent);
                }
            }
        });
        /*开始检测*/
        begin_throttle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button checks, in order: login, the membership gate, a connection
                // status of 3, a stored rpm of 0 and a stored temperature of at most 80. Only when
                // all of them pass does the confirmation dialog appear; each failure shows its own
                // toast or screen.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing","battery_start");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                        StaticTools.goVIPDetail(VMActivityBatteryCheck.this, StaticTools.getString(VMActivityBatteryCheck.this,
                                R.string.dr_analyse_year_tip), "Racing", "battery_into_plus");
                    } else {
                        int conTmp = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                        if (conTmp == 3) {
                            if( EngineRPMValue.dataValue.nValue!=0){
                                StaticTools.ShowToast(R.string.battery_condition_tip1,0);
                                return;
                            }
                            if(temperatureValue.dataValue.nValue>80){
                                StaticTools.ShowToast(R.string.battery_condition_tip2,0);
                                return;
                            }
                            new AlertDialog.Builder(VMActivityBatteryCheck.this).setTitle(R.string.app_name)
                                    .setMessage(getResources().getString(R.string.Battery_CalculatedLOAD))
                                    .setIcon(R.drawable.icon)
                                    .setPositiveButton(getResources().getString(R.string.btn_sure),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    /* User clicked OK so do some stuff */
                                                    isFirstSend = true;
                                                    // If beginRecord returns false, step_current stays 0
                                                    // and the view does not change. The dialog is
                                                    // cancelled in both cases.
                                                    boolean bRtn = beginRecord();
                                                    if(bRtn){
                                                        step_current = step_begin;
                                                        // Step 1 waits for the first rpm reply, which
                                                        // handleData uses to move to step 2.
                                                        step_dec.setText(stepStr[step_current-1]);
                                                        search_pressBar.setVisibility(View.VISIBLE);
                                                        // The indexes are redrawn for every run.
                                                        // Math.random() lies in [0, 1), so each index falls
                                                        // in 0..length-1, and index0 is always 0 because
                                                        // voltageLevel0 has one entry.
                                                        index0 = (int) (Math.random() * voltageLevel0.length);
                                                        index1 = (int) (Math.random() * voltageLevels.length);
                                                        index2 = (int) (Math.random() * voltageRanges.length);
                                                        index3 = (int) (Math.random() * voltageRanges.length);

                                                        // Fills the report metadata and copies the baselines
                                                        // from the last fillInfo into mInitialData, after
                                                        // beginRecord has succeeded.
                                                        initObjectReport();
                                                    }
                                                    dialog.cancel();
                                                }
                                            })
                                    .setNegativeButton(getResources().getString(R.string.btn_cancel),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    /* User clicked Cancel */
                                                    dialog.cancel();

                                                }
                                            }).create().show();

                        } else {
                            StaticTools.ShowToast((R.string.VMDiagCheckNoVehicle), 0);
                        }
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityBatteryCheck.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });
        mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
        /*初始化配置参数*/
        initData();

        CurrentRPMMeter = (MeterRenderBatteryRPMCir) findViewById(R.id.me_rpm);
        search_pressBar =  findViewById(R.id.search_pressBar);
        mCurrentInterpolator = new ValueAnimator();
        mCurrentDirection = 0.0f;
        mCurrentTargetDirection = 0.0f;
        iv_close = findViewById(R.id.iv_close);
        progress_step = findViewById(R.id.progress_step);
        tv_step = findViewById(R.id.tv_step);
        tv7 = findViewById(R.id.tv7);
        iv_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The pending stage timer is stopped before the run is aborted with
                // battery_abnormal_str2.
                stopAbnormalTimer();
                abnormalExit(getResources().getString(R.string.battery_abnormal_str2));
            }
        });
        tv_rpm = findViewById(R.id.tv_rpm);
        tv_rpm.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        tv_battery = findViewById(R.id.tv_battery);
        tv_battery.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        // Runs last because it fills iv_activity and ly_activity, which are bound above.
        initHelp();

    }
    /**
     * These tables are read here only for their lengths, by the random index fields below.
     */
    double[] voltageLevels = {7.4, 7.6, 9.6, 10.2};
    double[] voltageLevel0 = {10.6};
    double[][] voltageRanges = {{12.5, 12.7},{12.9, 13.2},  {13.4, 13.5}, {13.6, 13.7}, {13.8, 13.9}, {13.9, 15.0}, {15.1, 15.2}};

    /**
     * First picks, made at construction; each OK click draws them again.
     */
    int index0 = (int) (Math.random() * voltageLevel0.length);
    int index1 = (int) (Math.random() * voltageLevels.length);
    int index2 = (int) (Math.random() * voltageRanges.length);
    int index3 = (int) (Math.random() * voltageRanges.length);
    /**
     * Milliseconds from beginTime to the latest accepted reply, recomputed by each sample branch
     * of handleData.
     */
    long totalT = 0;
    /**
     * True until NextSendData has sent the first load request at step 3 or later.
     */
    Boolean isFirstSend = true;
    /**
     * Shows an optional help panel described by cache entries. The keys always use the "_cn"
     * suffix and index 0; only the cache instance chosen in onCreate depends on language.
     */
    private void initHelp() {
        try {
            StaticTools.getRegionType(this);
            // The panel is hidden when isAllianceAdCacheShowEnabled rejects the "isShow_cn" entry.
            // When it is accepted, the panel is filled only if an "idx_cn" object exists.
            if (StaticTools.isAllianceAdCacheShowEnabled(mBindHelpCache.getAsString("isShow"+"_cn"))) {
                Integer index = 0;
                if ((Integer) mBindHelpCache.getAsObject("idx"+"_cn") != null) {
                    Integer showType = (Integer) mBindHelpCache.getAsObject("showType"+"_cn"+index);
                    String url_action = mBindHelpCache.getAsString("url_action"+"_cn"+index);
                    String webTitle = mBindHelpCache.getAsString("webTittle"+"_cn"+index);
                    String strUrl = mBindHelpCache.getAsString("url_pic"+"_cn"+index);
                    Uri uri = Uri.parse(strUrl);
                    // An empty url_pic falls back to the bundled bind_help drawable; any other
                    // value is loaded as a URI into the drawee view.
                    if (!strUrl.equals("")) {
                        iv_activity.setImageURI(uri);
                    } else {
                        iv_activity.setImageDrawable(getResources().getDrawable(R.drawable.bind_help));
                    }
                    ly_activity.setVisibility(View.VISIBLE);
                    ly_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click event is always sent first. Then showType 1 opens the
                            // in-app web screen with title and URL, 0 and 3 open url_action
                            // through ACTION_VIEW (3 inside a try), 2 opens the membership page
                            // for logged-in users, and 4 launches a mini program. Any other value
                            // does nothing further.
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip","battery_into_help");
                            if(showType==1){
                                Intent intent = new Intent();
                                intent.setClass(VMActivityBatteryCheck.this, VMActivityMgrAdv.class);
                                intent.putExtra("webTittle",webTitle);
                                intent.putExtra("url",url_action);
                                startActivity(intent);
                            }else if(showType ==0){
                                String rUrl = url_action;
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(rUrl));
                                startActivity(intent);
                            }else if (showType == 2) {
                                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                                    Bundle bd = new Bundle();
                                    bd.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                                    Intent intent = new Intent();
                                    intent.setClass(VMActivityBatteryCheck.this, VMActivityMumberType.class);
                                    intent.putExtras(bd);
                                    startActivity(intent);
                                }
                            } else if (showType == 3) {
                                String aUrl = url_action;
                                Uri uri = Uri.parse(aUrl);
                                Intent intent_1 = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent_1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (showType == 4) {
                                /**
                                 * 调起微信小程序
                                 */
                                IWXAPI api = WXAPIFactory.createWXAPI(VMActivityBatteryCheck.this, "YOUR_WX_APP_ID",false);
                                //1.获取跳转类型以及 AppletsId
                                String prefix = url_action;
                                // "?productId=" and "&AppletsId=" are both 11 characters long,
                                // hence the +11. Example: "pages/p?productId=42&AppletsId=app1"
                                // yields productId "42", appletsId "app1" and path
                                // "pages/p?productId=42". Without an "&", the product id runs to
                                // the end and the else branch supplies appletsId.
                                String strProductId = url_action.substring(url_action.indexOf("?productId=")+11, url_action.length());
                                int andIndex = url_action.indexOf("&");
                                String appletsId;
                                if (andIndex != -1) {
                                    appletsId = url_action.substring(url_action.indexOf("&AppletsId=")+11, url_action.length());
                                    prefix = url_action.substring(0, url_action.indexOf("&AppletsId="));
                                    strProductId = url_action.substring(url_action.indexOf("?productId=")+11, andIndex);
                                } else {
                                    appletsId = "YOUR_MINI_PROGRAM_ID";
                                }
                                ProductClickItem m= new ProductClickItem() ;
                                m.setProductId(strProductId);
                                m.setAppletsId(appletsId);
                                // The product click is reported before the launch request is sent.
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product","ad_product_click",m);

                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = appletsId ; // 填小程序原始id
                                req.path = prefix;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            }
                        }
                    });
                }

            } else {
                ly_activity.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while reading the cache or parsing URLs is printed, and the panel
            // keeps whatever visibility it had.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that onCreate registered.
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
        fillInfo();
    }

    @Override
    public void BeginTestUi() {
        // The run's start time; sendReport stores it as start_time and getStatisObj measures
        // consumingTime from it.
        startTime = System.currentTimeMillis();
        search_pressBar.setVisibility(View.GONE);
        ll_begin.setVisibility(View.VISIBLE);
    }

    // Chooses the next OBD request: voltage and RPM in turn, plus the load PID once the idle step is reached
    @Override
    public String NextSendData() {
        // Trace: LastTimeStr "0105" sends 010c, and 010c leads to ATRV. While step_current is
        // below 3, ATRV repeats. From step 3 on, 0104 is sent once (isFirstSend), then 010c and
        // ATRV alternate; 0104 is sent again each time an ATRV turn finds step_current at 8.
        switch (LastTimeStr) {
            case "0104":
                LastTimeStr = "010c";
                return "010c\r";
            case "0105":
                LastTimeStr = "010c";
                return "010c\r";
            case "010c":
                LastTimeStr = "ATRV";
                break;
            case "ATRV":
                if (step_current >= step_idleSpeed) {
                    if (!isFirstSend && step_current != step_end) {
                        LastTimeStr = "010c";
                        return "010c\r";
                    }
                    LastTimeStr = "0104";
                    isFirstSend = false;
                    return "0104\r";
                }
                LastTimeStr = "ATRV";
                break;
            default:
                LastTimeStr = "ATRV";
                break;
        }
        return "ATRV\r";
    }

    @Override
    public ArrayList<String> getNeglectNoDatePid(){
        // Builds a new list on each call holding the coolant and load requests, for the base
        // activity's no-data handling.
        ArrayList<String> neglectNoDataPid = new ArrayList<>();
        neglectNoDataPid.add("0105");
        neglectNoDataPid.add("0104");
        return neglectNoDataPid;
    }

    @Override
    public void OnPidValueUpdate(int DRType, int DRSubType) {

    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid uuid) {
        // Each vehicle-state callback refreshes the readings that the start checks use.
        fillInfo();
    }

    @Override
    public void OnVehiclePosUpdate(OLUuid uuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid uuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid uuid) {
        fillInfo();
    }


    @Override
    public void OnUserLogout() {
        fillInfo();
    }

    @Override
    public void OnVehicleSelChanged() {
        fillInfo();
    }

    @Override
    public void OnFinished(int evaId, String errInfo, int result) {

    }

    @Override
    public void abnormalExit(String errStr){
        isPlay = false;
        isDestroy = true;
        if(OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen!=null){
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
        }

        // After 1000 ms a one-shot Timer ends PID watching and calls the two setting enablers with
        // true when each setting reports enabled, then cancels itself so its thread ends.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mMgrUser.DevicePidWatchEnd();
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
        // The error line is appended and the whole log is written to the diagnostic log before
        // LogContent is cleared.
        LogContent = LogContent + "time:" + formatLog.format(new Date().getTime()) + errStr+"\r\n";
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
        LogContent = "";
        callbackContent="";
        // Going back to "0105" means the next run's first request is again 010c.
        LastTimeStr = "0105";
        isBeginRecord = false;
        // Copied before the event text is built, so the initial values shown in mobileInfo are
        // this run's.
        mRecordingObject.mInitialBatteryData = mInitialData;
        // throttle_abnormal_str2 skips both the exception event and, in abnormalExitUpdateUI, the
        // toast.
        if( !errStr.equals(getResources().getString(R.string.throttle_abnormal_str2))){
            EnoughClickItem m = new EnoughClickItem();

            // Start, end and duration are measured from mlPreWriteTc to now, and the same duration
            // fills both time fields.
            m.setStart_time(format0.format(mlPreWriteTc));
            m.setEnd_time(format0.format(new Date().getTime()));
            m.setPid_num(writeNumber);
            long spendTime = System.currentTimeMillis()-mlPreWriteTc;
            m.setSpandTime(spendTime);
            m.setTotal_time(spendTime);
            String Writelog = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
            String mobileInfo = " 用户名：" + mRecordingObject.owner_id + " \r\n"
                    + " 昵称：" + mRecordingObject.owner_nickName + " \r\n"
                    + " 车型："+mRecordingObject.vehicle_type+" \r\n"
                    + " 版本号："+mRecordingObject.APPVersion+" \r\n"
                    + " 城市："+mRecordingObject.City+" \r\n"
                    + " 天气："+mRecordingObject.mWeather+" \r\n"
                    + " 风向："+mRecordingObject.mWindDesc+" \r\n"
                    + " 温度："+mRecordingObject.mWindTemp+" \r\n"
                    + " 初始进气温度："+mRecordingObject.mInitialBatteryData.getIntakeAirTemperature()+" \r\n"
                    + " 初始电压："+mRecordingObject.mInitialBatteryData.getAtrv()+" \r\n"
                    + " 初始冷却液温度："+mRecordingObject.mInitialBatteryData.getTemp()+" \r\n"
                    + " 初始计算负荷："+mRecordingObject.mInitialBatteryData.getComputeload()+" \r\n"
                    + " 最低电压："+getminBattery()+" \r\n"
                    + " 报告开始时间："+format0.format(startTime)+" \r\n";
            String pids ="";
            for(int i =0;i<allLog.size();i++){
                pids += allLog.get(i).content + "\r\n";
            }
            Writelog = Writelog.replaceAll("time","T");
            if(errStr.equals(getResources().getString(R.string.battery_abnormal_tip1))||
                    errStr.equals(getResources().getString(R.string.battery_abnormal_tip2))){
                // Only for the tip1 and tip2 errors is the joined sample text cut to its first
                // 50000 characters; other errors carry it whole.
                if(pids.length()>50000){
                    m.setErrorMsg(errStr + "： " + "\r\n"+ mobileInfo + Writelog +" " + "\r\n"+ pids.substring(0,50000));
                }else{
                    m.setErrorMsg(errStr + "： " + "\r\n"+ mobileInfo + Writelog +" " + "\r\n"+ pids);
                }
            }else{
                m.setErrorMsg(errStr + "： " + "\r\n"+ mobileInfo + Writelog +" " + "\r\n"+ pids);
            }


            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing","battery_Exception",m);
            // tip1 and tip2 are the limits armed on entering steps 4 and 6, so a run that stalls
            // at either stage still produces a report.
            if(errStr.equals(getResources().getString(R.string.battery_abnormal_tip1))||
                    errStr.equals(getResources().getString(R.string.battery_abnormal_tip2))) {
                endEvaluation2();
            }
        }
        // Fresh objects are made only after endEvaluation2 has read the old ones.
        mRecordingObject = new BatteryRecordingObject();
        mReportDetail = new BatteryReportDetail();
        mLogModel = new BatteryLogModle();
        // The UI reset is not done here; a message with what 12 and the error string is posted to
        // mHandler instead.
        Message msg = new Message();
        msg.what = 12;
        msg.obj = errStr;
        mHandler.sendMessage(msg);

    }
    @Override
    public void abnormalExitUpdateUI(String errStr) {
        // Resets the stage, needle state and initial data, then redraws through updateUI, which
        // shows the first prompt and 0 progress for step 0.
        ll_begin.setVisibility(View.GONE);
        step_current = 0;
        mCurrentValue = 0;
        mCurrentDirection = 0.0f;
        mCurrentTargetDirection = 0.0f;
        isBeginRecord = false;
        mInitialData = new BatteryData();
        updateUI();
        if( !errStr.equals(getResources().getString(R.string.throttle_abnormal_str2))) {
            StaticTools.ShowToast(errStr, 3);
        }
    }

    public void endEvaluation2(){
        // Report path for an aborted run. Unlike endEvaluation it has no isDestroy or
        // isBeginRecord guard, sets endTime itself, schedules no watch-end timer because
        // abnormalExit already did, and leaves the UI reset to abnormalExit's message.
        endTime = System.currentTimeMillis();
        LogContent = LogContent + "time:" + formatLog.format(new Date().getTime()) + " ================日志采集结束========================="+callbackContent+"\r\n";
        allLog.add(new LogDetailModel(formatLog.format(new Date().getTime())+" 检测结束，并生成报告",new Date().getTime()));
        mLogModel.allLog=allLog;
        // The collected log entries go to mLogModel and a new list starts for the next run.
        allLog = new ArrayList<>();
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
        isDestroy = true;
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(timerTask!=null){
            timerTask = null;
        }
        if(OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen!=null){
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
        }
        mRecordingObject.end_time = new Date().getTime();
        if(OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen!=null){
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
        }
        // Must run before the resets below, because sendReport reads mLogModel, mRecordingObject
        // and mInitialData.
        sendReport();
        isBeginRecord = false;
        mRecordingObject = new BatteryRecordingObject();
        mReportDetail = new BatteryReportDetail();
        mLogModel = new BatteryLogModle();
        LogContent = "";
        LastTimeStr = "0105";
        callbackContent="";
    }

    @Override
    public void endEvaluation(){
        // The log is flushed and allLog is moved into mLogModel even on the early returns below.
        LogContent = LogContent + "time:" + formatLog.format(new Date().getTime()) + " ================日志采集结束========================="+callbackContent+"\r\n";
        allLog.add(new LogDetailModel(formatLog.format(new Date().getTime())+" 检测结束，并生成报告",new Date().getTime()));
        mLogModel.allLog=allLog;
        allLog = new ArrayList<>();
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
        // A second call after isDestroy is set stops here, so timers, the event and the report
        // happen at most once per run.
        if(isDestroy){
            return;
        }
        isDestroy = true;
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(timerTask!=null){
            timerTask = null;
        }
        if(OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen!=null){
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
        }
        // With no recording active, nothing is reported and the UI is not reset.
        if (!isBeginRecord) {
            return;
        }
        EnoughClickItem m = new EnoughClickItem();

        m.setStart_time(format0.format(mlPreWriteTc));
        m.setEnd_time(format0.format(new Date().getTime()));
        m.setPid_num(writeNumber);
        long spendTime = System.currentTimeMillis()-mlPreWriteTc;
        m.setTotal_time(spendTime);
        m.setSpandTime(spendTime);
        m.setErrorMsg(getResources().getString(R.string.battery_end_tip));
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing","battery_recive_pid",m);
        mRecordingObject.end_time = new Date().getTime();
        if(OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen!=null){
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
        }
        // Same delayed watch-end task as in abnormalExit; this local Timer shadows the timer field
        // that was cancelled just above.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mMgrUser.DevicePidWatchEnd();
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
        sendReport();
        isBeginRecord = false;
        mRecordingObject = new BatteryRecordingObject();
        mReportDetail = new BatteryReportDetail();
        mLogModel = new BatteryLogModle();
        LogContent = "";
        LastTimeStr = "0105";
        callbackContent="";
        // The UI is reset directly here, not through mHandler as on the abort path.
        endUpdateUi();
    }

    @Override
    public void endUpdateUi(){
        // Clears the stage, the needle and the initial data, then redraws through updateUI.
        ll_begin.setVisibility(View.GONE);
        step_current = 0;
        mCurrentValue = 0;
        mCurrentDirection = 0.0f;
        mCurrentTargetDirection = 0.0f;
        mInitialData = new BatteryData();
        updateUI();
        isBeginRecord = false;
    }

    /**
     * Slope of voltage between two samples over their number fields. Equal voltages return 0.0
     * without calling Slope.
     */
    public Double getSlope(artvModel s, artvModel e) {

        Double start =( s.number);

        Double startAtrv = s.atrv;

        Double end = e.number;

        Double endAtrv = e.atrv;


        if(startAtrv.equals(endAtrv)){
            return 0.0;
        }
        return Slope(start,startAtrv ,end,endAtrv);
    }

    public Double getSlope(engine_speedModel s, engine_speedModel e) {
        Double start = s.number;
        // Engine speed is an int, so it is widened to double before being passed to Slope.
        Double startAtrv = s.engine_speed * 1.0;
        Double end = e.number;
        Double endAtrv = e.engine_speed * 1.0;
        if(startAtrv.equals(endAtrv)){
            return 0.0;
        }
        return Slope(start,startAtrv ,end,endAtrv);
    }
    public Double getSlope(computationalLoadModel s, computationalLoadModel e) {

        Double start = s.number;

        // Load is widened to double; equal loads return 0.0 just as for voltage.
        Double startComputationalLoad = (double) s.computationalLoad;

        Double end = e.number;

        Double endComputationalLoad = (double) e.computationalLoad;


        if(startComputationalLoad.equals(endComputationalLoad)){
            return 0.0;
        }
        return Slope(start,startComputationalLoad ,end,endComputationalLoad);
    }


    @Override
    public Boolean handleData() {
        Double slope = 0.0;
        // Spaces and '>' prompts are removed, so "41 0C 1A F8 >" becomes "410C1AF8".
        String backStr = callbackContent.replaceAll(" ", "").replaceAll(">", "");
        long currentTimeMillis = System.currentTimeMillis();
        if (callbackContent.contains("41") && callbackContent.contains("0C") && backStr.contains("410C")) {
            try {
                String backV = "";
                // When a token appears more than once, the first value is used unless it reads
                // "FF", in which case the last one is used.
                if (backStr.indexOf("410C")!= backStr.lastIndexOf("410C")){
                    backV = backStr.substring(backStr.indexOf("410C")+4, backStr.indexOf("410C")+8);
                    String backVTmp = backStr.substring(backStr.lastIndexOf("410C")+4, backStr.lastIndexOf("410C")+8);
                    if (backV.equals("FF")) {
                        backV = backVTmp;
                    }
                }else{
                    backV = backStr.substring(backStr.indexOf("410C") + 4, backStr.indexOf("410C") + 8);
                }
                if (backV.equals("") || !LastTimeStr.contains("010c")) {
                    return false;
                }
                // Example: "410C1AF8" gives "1AF8" = 6904, and 6904 / 4 = 1726 rpm. A reply too
                // short for substring throws and is only logged.
                rpm = Integer.parseInt(backV, 16);
                LogContent = LogContent + "time:" + formatLog.format(new Date().getTime()) + " 转速 "+ rpm/4 +"\r\n";
                backStringIndex ++;
                rpm = rpm/4;
                // The first accepted rpm reply starts the run: step 2, the initial rpm, beginTime,
                // and a placeholder voltage entry at time 0.0.
                if(step_current ==step_begin) {
                    step_current = step_stepOn;
                    mInitialData.setRpm(rpm);
                    beginTime = System.currentTimeMillis();

                    artvModel artvModel = new artvModel(format0.format(new Date().getTime()), atrv, slope, 0.0);
                    mLogModel.artv_list.add(artvModel);
                    //重新播报语音
                    SpeakCtrl.getCtrl().speak(getResources().getString(stepStr[step_stepOn-1]));
                    // The driver has 15 s in step 2 before the tip3 limit applies.
                    startabnormalTimer(getResources().getString(R.string.battery_abnormal_tip3),15000);
                }
                // Both bounds are exclusive: 2000 or 2500 rpm does not count for step 4, and 2500
                // or 3000 does not count for step 6.
                if(step_current ==step_acc) {
                    if(rpm>2000 && rpm<2500){
                        step_current = step_idleAcc;
                        stopAbnormalTimer();
                        keepTime = System.currentTimeMillis();
                    }
                }else if(step_current ==step_idleAcc) {
                    // Hold checks for steps 5 and 7 run only when an rpm reply arrives, so a hold
                    // can last longer than 5000 ms.
                    if(System.currentTimeMillis()-keepTime>5000){
                        step_current = step_acc2;
                        stopAbnormalTimer();
                        startabnormalTimer(getResources().getString(R.string.battery_abnormal_tip2),15000);
                        SpeakCtrl.getCtrl().speak(getResources().getString(R.string.battery_step_tip5_cn));
                    }
                }else if(step_current ==step_acc2) {
                    if(rpm>2500 && rpm<3000){
                        step_current  = step_idleAcc2;
                        stopAbnormalTimer();
                        keepTime = System.currentTimeMillis();
                    }
                }else if(step_current ==step_idleAcc2) {
                    if(System.currentTimeMillis()-keepTime>5000){
                        step_current  = step_end;
                    }
                }
                // Example: 3500 ms after beginTime gives ts = 3.5 s.
                totalT = System.currentTimeMillis() - beginTime;
                Double ts = totalT / (1000 * 1.0);
                // step_idle + 3 is 3, so rpm samples are kept from the idle stage on, each with
                // its slope to the previous sample.
                if (step_current >= step_idle+3) {
                    if (mLogModel.engine_speed.size() == 0) {
                        engine_speedModel engine_speedModel = new engine_speedModel(format0.format(new Date().getTime()),
                                rpm, ts, slope);
                        mLogModel.engine_speed.add(engine_speedModel);
                    } else {
                        engine_speedModel engine_speedModelStart = mLogModel.engine_speed.get(mLogModel.engine_speed.size()-1);
                        engine_speedModel engine_speedModelEnd = new engine_speedModel(format0.format(new Date().getTime()),
                                rpm, ts);
                        Double slopeTmp = getSlope(engine_speedModelStart, engine_speedModelEnd);
                        engine_speedModelEnd.slope = slopeTmp;
                        mLogModel.engine_speed.add(engine_speedModelEnd);
                    }

                }
                // Each accepted reply clears backNoDataIndex and, once backStringIndex is at least
                // 1, posts message 1 to mHandler.
                backNoDataIndex= 0;
                if(backStringIndex >=1){
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                Log.e("Ble",  ex.getMessage());
            }
        }
        // The reply echoes "ATRV" and then the voltage followed by 'V'. Example: "ATRV12.4V" gives
        // "12.4" and atrv 12.4.
        if (callbackContent.contains("ATRV") && callbackContent.contains("V")) {
            try {
                String backV = "";
                if(backStr.indexOf("ATRV")!= backStr.lastIndexOf("ATRV")){
                    backV = backStr.substring(backStr.indexOf("ATRV")+4, backStr.indexOf("V",backStr.indexOf("ATRV")+4));
                    String backVTmp = backStr.substring(backStr.lastIndexOf("ATRV")+4, backStr.lastIndexOf("V"));
                    if(backV.equals("FF")){
                        backV = backVTmp;
                    }
                }else{
                    backV = backStr.substring(backStr.indexOf("ATRV")+4, backStr.lastIndexOf("V"));
                }
                if (backV.equals("") || !LastTimeStr.contains("ATRV")) {
                    return false;
                }
                atrv = Double.parseDouble(backV);

                LogContent =LogContent + " read back 电瓶电压 "+ atrv+"\r\n";
                backStringIndex ++;
                totalT = System.currentTimeMillis() - beginTime;
                Double ts = totalT / (1000 * 1.0);
                // The first nonzero voltage of the run becomes the initial voltage and is not
                // overwritten afterwards.
                if (mInitialData.getAtrv() == 0 && atrv!=0) {
                    mInitialData.setAtrv(atrv);
                }
                // Step 2 becomes step 3 when the voltage has risen more than 0.2 above the run
                // minimum and the initial voltage is more than 0.3 above it. Example: initial
                // 12.6, minimum 10.1, now 13.9 gives 3.8 and 2.5, so the step advances.
                // getminBattery returns 0 until two entries exist, and the check is skipped then.
                if(step_current ==step_stepOn  && getminBattery()!=0){
                    if(atrv-getminBattery()>0.2 && mInitialData.getAtrv()-getminBattery()>0.3){
                        step_current = step_idleSpeed;
                        stopAbnormalTimer();
                        keepTime = System.currentTimeMillis();
                    }
                }else if(step_current ==step_idleSpeed){
                    // After more than 5000 ms in step 3 the run moves to step 4, speaks that
                    // prompt and arms the 15 s tip1 limit.
                    if(System.currentTimeMillis()-keepTime>5000){
                        step_current = step_acc;
                        SpeakCtrl.getCtrl().speak(getResources().getString(R.string.battery_step_tip4_cn));
                        stopAbnormalTimer();
                        startabnormalTimer(getResources().getString(R.string.battery_abnormal_tip1),15000);
                    }
                }
                // With one entry (the step-2 placeholder, or an earlier reading) that entry is
                // overwritten with the current sample and a copy is appended, whose slope is 0.0
                // because getSlope returns 0.0 for equal voltages. Later samples append with a
                // slope to the previous entry.
                if (mLogModel.artv_list.size() == 0) {
                    artvModel artvModel = new artvModel(format0.format(new Date().getTime()),
                            atrv , ts, slope);
                    mLogModel.artv_list.add(artvModel);
                } else if(mLogModel.artv_list.size() == 1){
                    artvModel artvModelTmp = new artvModel(format0.format(new Date().getTime()),
                            atrv , ts, slope);
                    mLogModel.artv_list.set(0,artvModelTmp);

                    artvModel artvModelStart = mLogModel.artv_list.get(mLogModel.artv_list.size()-1);
                    artvModel artvModelEnd = new artvModel(format0.format(new Date().getTime()),
                            atrv , ts);
                    Double slopeTmp = getSlope(artvModelStart, artvModelEnd);
                    artvModelEnd.slope = slopeTmp;
                    mLogModel.artv_list.add(artvModelEnd);
                }
                else{
                    artvModel artvModelStart = mLogModel.artv_list.get(mLogModel.artv_list.size()-1);
                    artvModel artvModelEnd = new artvModel(format0.format(new Date().getTime()),
                            atrv , ts);
                    Double slopeTmp = getSlope(artvModelStart, artvModelEnd);
                    artvModelEnd.slope = slopeTmp;
                    mLogModel.artv_list.add(artvModelEnd);
                }
                backNoDataIndex= 0;
                if(backStringIndex >=1){
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                Log.e("Ble",  ex.getMessage());
            }
        }
        // Example: "41057B" gives 0x7B = 123, and 123 - 40 = 83 degrees.
        if (callbackContent.contains("41") && callbackContent.contains("05") && backStr.contains("4105")) {
            try {
                String backV = "";
                if (backStr.indexOf("4105")!= backStr.lastIndexOf("4105")){
                    backV = backStr.substring(backStr.indexOf("4105")+4, backStr.indexOf("4105")+6);
                    String backVTmp = backStr.substring(backStr.lastIndexOf("4105")+4, backStr.lastIndexOf("4105")+6);
                    if (backV.equals("FF")) {
                        backV = backVTmp;
                    }
                }else{
                    backV = backStr.substring(backStr.indexOf("4105") + 4, backStr.indexOf("4105") + 6);
                }
                // Accepted only while LastTimeStr is still "0105".
                if (backV.equals("") || !LastTimeStr.contains("0105")) {
                    return false;
                }
                int coolantTemp = Integer.parseInt(backV, 16) -40;
                LogContent =LogContent +" read back 冷却液温度 "+ coolantTemp+"\r\n";
                temp = coolantTemp;
                backStringIndex ++;
                // Each accepted coolant reply overwrites the initial temperature, so the last one
                // before the run is kept.
                mInitialData.setTemp(temp);
                backNoDataIndex= 0;
                if(backStringIndex >=1){
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                Log.e("Ble",  ex.getMessage());
            }
        }
        if (callbackContent.contains("41") && callbackContent.contains("04") && backStr.contains("4104")) {
            try {
                String backV = "";
                if (backStr.indexOf("4104")!= backStr.lastIndexOf("4104")){
                    backV = backStr.substring(backStr.indexOf("4104")+4, backStr.indexOf("4104")+6);
                    String backVTmp = backStr.substring(backStr.lastIndexOf("4104")+4, backStr.lastIndexOf("4104")+6);
                    if (backV.equals("FF")) {
                        backV = backVTmp;
                    }
                }else{
                    backV = backStr.substring(backStr.indexOf("4104") + 4, backStr.indexOf("4104") + 6);
                }
                if (backV.equals("") || !LastTimeStr.contains("0104")) {
                    return false;
                }
                // Example: "410480" gives 0x80 = 128, and 128 * 100 / 255 ≈ 50.2 percent.
                double load = Integer.parseInt(backV, 16)*100/255.0;
                LogContent =LogContent +"read back 计算负荷"+ load+"\r\n";
                Computeload= (float) load;
                backStringIndex ++;
                totalT = System.currentTimeMillis() - beginTime;
                Double ts = totalT / (1000 * 1.0);
                // Load samples are recorded from step 3 on, with slopes computed like the rpm
                // samples.
                if(step_current >= step_idle+3){
                    if (mLogModel.computationalLoad_list.size() == 0) {
                        computationalLoadModel computationalLoadModel = new computationalLoadModel(format0.format(new Date().getTime()),
                                Computeload, ts, slope);
                        mLogModel.computationalLoad_list.add(computationalLoadModel);
                    } else {
                        computationalLoadModel computationalLoadModelStart = mLogModel.computationalLoad_list.get(mLogModel.computationalLoad_list.size() - 1);
                        computationalLoadModel computationalLoadModelEnd = new computationalLoadModel(format0.format(new Date().getTime()),
                                Computeload, ts);
                        Double slopeTmp = getSlope(computationalLoadModelStart, computationalLoadModelEnd);
                        computationalLoadModelEnd.slope = slopeTmp;
                        mLogModel.computationalLoad_list.add(computationalLoadModelEnd);
                    }
                }

                // The run finishes only on a load reply while at step 8; NextSendData requests
                // 0104 when it finds step 8. The step is cleared to 0 first so the finish runs
                // once, then message 11 is posted and true is returned.
                if(step_current ==step_end) {
                    step_current = 0;
                    SpeakCtrl.getCtrl().speak(getResources().getString(R.string.battery_step_tip7));
                    endTime = System.currentTimeMillis();
                    Message msg = new Message();
                    msg.what = 11;
                    mHandler.sendMessage(msg);
                    return true;
                }
                backNoDataIndex= 0;
                if(backStringIndex >=1){
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                Log.e("Ble",  ex.getMessage());
            }
        }
        return true;
    }

    /**
     * Fills the report metadata from the current weather, vehicle info and account, and copies the
     * fillInfo baselines into both initial-data objects. sendReport later replaces
     * mRecordingObject's initial data with mInitialData, so the report carries mInitialData's
     * values.
     */
    public void initObjectReport(){
        OLMgrEnvWarnCtrl.Weather w = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
        mRecordingObject.City = w.mCityName;
        mRecordingObject.mWindDesc = w.mWindDesc;
        mRecordingObject.mWindTemp = w.mTemperature;
        mRecordingObject.mInitialBatteryData.setTemp(temperatureValue.dataValue.nValue);

        mRecordingObject.mWeather = w.mWeather;
        mVehicleInfo = new OLVehicleInfo();
        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, mVehicleInfo);
        mRecordingObject.vehicle_displacement = Float.toString(mVehicleInfo.baseInfo.vehicleED);
        mRecordingObject.vehicle_type = StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType);
        String vehicleID = mVehicleInfo.baseInfo.vehicleID;
        // A null or empty vehicle id is replaced with the NoVehicleNumber string.
        if ((vehicleID == null) || (vehicleID.length() <= 0)) {
            vehicleID = StaticTools.getString(this, R.string.NoVehicleNumber);
        } else {
            vehicleID = mVehicleInfo.baseInfo.vehicleID;
        }
        mRecordingObject.vehicleNumber = vehicleID;
        mRecordingObject.vehicle_type_code = mVehicleInfo.baseInfo.vehicleType;
        OLUserSecondaryInfo info = new OLUserSecondaryInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(info);
        mRecordingObject.owner_nickName = info.nickName;
        mRecordingObject.owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();
        mRecordingObject.vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
        // The app version is stored with a fixed suffix appended.
        mRecordingObject.APPVersion = StaticTools.getAppVersionName(this)+"(64位)";
        mInitialData.setIntakeAirTemperature(init_IntakeAirTemperature);
        mInitialData.setComputeload(init_computationalLoad);
        mRecordingObject.mInitialBatteryData.setIntakeAirTemperature(init_IntakeAirTemperature);
        mRecordingObject.mInitialBatteryData.setComputeload(init_computationalLoad);
    }

    @Override
    public void sendReport() {
        try {
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date().getTime());
            mReportDetail.mLogModel = mLogModel;
            // Start and end are copied before getStatisObj runs, because consumingTime is computed
            // from them.
            mRecordingObject.mInitialBatteryData = mInitialData;
            mRecordingObject.start_time = startTime;
            mRecordingObject.end_time = endTime;
            mReportDetail.mRecordingObject = mRecordingObject;
            Gson gson = new Gson();
            String strJsonFormat = gson.toJson(mReportDetail);
            Logjson = gson.toJson(mLogModel);
            Recordjson = gson.toJson(mRecordingObject);

            JSONObject ReportStatisJson = getStatisObj();
            OLMgrEvaluationDB mDB = OLMgrCtrl.GetCtrl().mMgrEvaDB;
            // The full report JSON and the statistics object are merged by DealWithBatteryReport,
            // and commitResultData gets that merged object, the vehicle uuid and a parsed copy of
            // the full report.
            JSONObject jsonObject = OLMgrEvaluationDB.DealWithBatteryReport(strJsonFormat, ReportStatisJson);
            JSONObject reJson = new JSONObject(strJsonFormat);
            OLMgrCtrl.GetCtrl().mMgrThrottle.commitResultData(jsonObject,mRecordingObject.vehicle_uuid,reJson);
            LogContent ="";
            Intent intent = new Intent();
            intent.setClass(VMActivityBatteryCheck.this, VMActivityBatteryCheckReport.class);
            intent.putExtra("LogModel", Logjson);
            intent.putExtra("RecordingObject", Recordjson);
            startActivity(intent);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the summary JSON and a pass/fail status from voltage minima and maxima in fixed
     * windows. battery_status is 0 when every check passes and 1 otherwise, with a matching status
     * string.
     */
    public JSONObject getStatisObj(){
        // Example: start 1000 and end 61000 ms give consumingTime 60.0 s.
        float consumingTime = (float) ((float) (mRecordingObject.end_time - mRecordingObject.start_time)/1000.0);
        OLMgrEnvWarnCtrl.Weather w = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
        Boolean normal = true;
        double battery_discharge_before_start_min = 0.0;
        double battery_discharge_start_load_min = 0.0;
        double battery_power_generation_min = 0.0;
        double battery_power_generation_max = 0.0;
        double battery_Charging_min = 0.0;
        double battery_Charging_max = 0.0;

        // Any pre-start minimum below 11.8 V marks the battery as not normal; the three ranges all
        // lead to the same result.
        battery_discharge_before_start_min = getCarOnMinBattery();
        if(battery_discharge_before_start_min<6){
            normal = false;
        }else if(battery_discharge_before_start_min>=6 && battery_discharge_before_start_min<10.8){
            normal = false;
        }else if(battery_discharge_before_start_min>=10.8 && battery_discharge_before_start_min<11.8){
            normal = false;
        }
        // Any minimum below 10.2 V across the whole run, from index 1 onward, marks it as not
        // normal.
        battery_discharge_start_load_min = getminBattery();
        if(battery_discharge_start_load_min<7.5){
            normal = false;
        }else if(battery_discharge_start_load_min>=7.5 && battery_discharge_start_load_min<8.5){
            normal = false;
        }else if(battery_discharge_start_load_min>=8.5 && battery_discharge_start_load_min<10.2){
            normal = false;
        }
        mRecordingObject.City = w.mCityName;
        mRecordingObject.mWindDesc = w.mWindDesc;
        mRecordingObject.mWeather = w.mWeather;

        JSONObject info = new JSONObject();
        try {
            // The generation window counts only when some rpm sample lies strictly between 2000
            // and 2500; its minimum must be at least 12.8 V, and both keys are omitted otherwise.
            if(getCarRPM2500Count()>0){
                battery_power_generation_min = getCarRPM2500MinBattery();
                battery_power_generation_max = getCarRPM2500MaxBattery();
                if(battery_power_generation_min<12.8){
                    normal = false;
                }
                info.put("battery_power_generation_min",battery_power_generation_min);
                info.put("battery_power_generation_max",battery_power_generation_max);
            }
            // The charging window needs samples strictly between 2500 and 3000. Its minimum must
            // reach 13.5 V, and the maximum is tested against 15.0 V only once the minimum has
            // passed. Example: min 13.6, max 15.1 is not normal.
            if(getCarRPM3000Count()>0){
                battery_Charging_min = getCarRPM3000MinBattery();
                battery_Charging_max = getCarRPM3000MaxBattery();
                if(battery_Charging_min<13.3){
                    normal = false;
                }else if(battery_Charging_min>=13.3 && battery_Charging_min<13.5){
                    normal = false;
                }else if(battery_Charging_max>=15.0){
                    normal = false;
                }
                info.put("battery_Charging_min",battery_Charging_min);
                info.put("battery_Charging_max",battery_Charging_max);
            }

            info.put("consumingTime",consumingTime);
            info.put("start_time",this.mRecordingObject.start_time);
            info.put("end_time",this.mRecordingObject.end_time);
            info.put("City",w.mCityName);
            info.put("mWindDesc",w.mWindDesc);
            info.put("mWeather",w.mWeather);
            info.put("mTemperature",w.mTemperature);
            info.put("init_IntakeAirTemperature",this.init_IntakeAirTemperature);
            info.put("init_computationalLoad",this.init_computationalLoad);
            // init_temp and init_rpm are read from the recording object's initial data, which
            // sendReport has already set to mInitialData.
            info.put("init_temp",this.mRecordingObject.mInitialBatteryData.temp);
            info.put("init_rpm",this.mRecordingObject.mInitialBatteryData.rpm);
            info.put("battery_status",(normal?0:1));
            info.put("battery_status_str",getResources().getString(normal?R.string.battery_status_Str_g:R.string.battery_status_Str_r));
            info.put("battery_discharge_before_start_min",battery_discharge_before_start_min);
            info.put("battery_discharge_start_load_min",battery_discharge_start_load_min);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;


    }


    @Override
    public void updateUI() {
        // Step 0 shows the first prompt; any other step shows stepStr[step - 1].
        if(step_current!=0){
            step_dec.setText(getResources().getString(stepStr[step_current-1]));
        }else{
            step_dec.setText(getResources().getString(stepStr[0]));
        }

        // Example: step 4 gives 4 / 8 * 100 = 50 percent progress.
        double pp = step_current / 8.0;
        double pp2 = pp * 100;
        progress_step.setProgress((int) pp2);
        tv_battery.setText(atrv + "V");
        tv_step.setText(String.format(getResources().getString(R.string.battery_step), step_current));
        tv_rpm.setText(rpm + "");
        // The texts are refreshed on every call, but the needle animates only when rpm has changed
        // since the last call.
        if (mCurrentValue == rpm)
            return;
        mCurrentValue = rpm;
        // A running animation is stripped of its listener and cancelled, so it cannot keep
        // overwriting mCurrentDirection.
        if (mCurrentInterpolator.isStarted()) {
            mCurrentInterpolator.removeAllUpdateListeners();
            mCurrentInterpolator.cancel();
        }

        // The angle is rpm / 5000 * 272.5. Example: 2500 rpm gives 136.25; 5000 or more is fixed
        // at 272.
        if (mCurrentValue >= 5000) {
            mCurrentTargetDirection = 272.0f;
        } else {
            mCurrentTargetDirection = (float) (mCurrentValue / 5000.0 * 5.45 * 50.0);
        }

        mCurrentInterpolator = ValueAnimator.ofFloat(mCurrentDirection, mCurrentTargetDirection);
        mCurrentInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentDirection = (float) animation.getAnimatedValue();
                CurrentRPMMeter.updateDirection(mCurrentDirection);
            }
        });

        mCurrentInterpolator.setInterpolator(new LinearInterpolator());

        // With a duration of 0 the needle jumps straight to the target, while the update listener
        // still records the final angle.
        mCurrentInterpolator.setDuration(0);
        mCurrentInterpolator.start();
    }




    /**
     * Back button on the title bar: it hides the soft keyboard for the clicked view's window, then
     * finishes the activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((InputMethodManager) VMActivityBatteryCheck.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            VMActivityBatteryCheck.this.finish();
        }
    }

    /**
     * Lowest voltage from entry 1 to the end, or 0 while fewer than two entries exist. Example:
     * 12.6, 12.6, 10.1, 13.9 gives 10.1.
     */
    public double getminBattery(){
        int atr_size = mLogModel.artv_list.size();
        if (atr_size > 1) {
            Double mixatrv = mLogModel.artv_list.get(1).atrv;
            for (int j = 1; j < mLogModel.artv_list.size(); j++) {
                if (mLogModel.artv_list.get(j).atrv < mixatrv) {
                    mixatrv = mLogModel.artv_list.get(j).atrv;
                }
            }
            return mixatrv;
        }
        return 0;
    }

    /**
     * Highest voltage paired with rpm samples strictly between 2500 and 3000. rpm index j is
     * paired with voltage index j + carOnPoint, and pairs beyond the voltage list are skipped. The
     * seed is the voltage at the first rpm index reaching 2500 plus carOnPoint, so the result is
     * never below that entry.
     */
    public double getCarRPM3000MaxBattery(){
        int carOnPoint = getCarOnPoint();
        int point2500 = getCarRpmPoint(2500);
        int point3000 = getCarRpmPoint(3000);

        Double maxatrv = mLogModel.artv_list.get(point2500+carOnPoint).atrv;

        for (int j = 0; j < mLogModel.engine_speed.size(); j++) {
            int rpm = mLogModel.engine_speed.get(j).engine_speed;
            if(rpm>2500 && rpm<3000){
                int atrv_point = j+carOnPoint;
                if(atrv_point<mLogModel.artv_list.size()){
                    artvModel artvModel = mLogModel.artv_list.get(atrv_point);
                    if (artvModel.atrv > maxatrv){
                        maxatrv =artvModel.atrv;
                    }
                }
            }
        }
        return maxatrv;
    }

    /**
     * Same pairing and window as the maximum above, keeping the lowest voltage, seeded from the
     * same entry.
     */
    public double getCarRPM3000MinBattery(){
        int carOnPoint = getCarOnPoint();
        int point2500 = getCarRpmPoint(2500);
        int point3000 = getCarRpmPoint(3000);

        Double mixatrv = mLogModel.artv_list.get(point2500+carOnPoint).atrv;

        for (int j = 0; j < mLogModel.engine_speed.size(); j++) {
            int rpm = mLogModel.engine_speed.get(j).engine_speed;
            if(rpm>2500 && rpm<3000){
                int atrv_point = j+carOnPoint;
                if(atrv_point<mLogModel.artv_list.size()){
                    artvModel artvModel = mLogModel.artv_list.get(atrv_point);
                    if (artvModel.atrv < mixatrv){
                        mixatrv =artvModel.atrv;
                    }
                }
            }
        }
        return mixatrv;
    }

    /**
     * Counts rpm samples strictly between 2500 and 3000; getStatisObj reads the charging voltages
     * only when this is above zero.
     */
    public int getCarRPM3000Count(){
        int count = 0;
        for (int j = 0; j < mLogModel.engine_speed.size(); j++) {
            engine_speedModel obj = mLogModel.engine_speed.get(j);
            int rpm = obj.engine_speed;
            if(rpm>2500 && rpm<3000){
                count ++;
            }
        }
        return count;
    }

    /**
     * Highest paired voltage for rpm samples strictly between 2000 and 2500, seeded from the
     * voltage at the first rpm index reaching 2000 plus carOnPoint.
     */
    public double getCarRPM2500MaxBattery(){
        int carOnPoint = getCarOnPoint();
        int point2000 = getCarRpmPoint(2000);
        int point2500 = getCarRpmPoint(2500);
        Double maxatrv = mLogModel.artv_list.get(point2000+carOnPoint).atrv;
        for (int j = 0; j < mLogModel.engine_speed.size(); j++) {
            int rpm = mLogModel.engine_speed.get(j).engine_speed;
            if(rpm>2000 && rpm<2500){
                int atrv_point = j+carOnPoint;
                if(atrv_point<mLogModel.artv_list.size()){
                    artvModel artvModel = mLogModel.artv_list.get(atrv_point);
                    if (artvModel.atrv > maxatrv){
                        maxatrv =artvModel.atrv;
                    }
                }
            }
        }
        return maxatrv;
    }


    /**
     * Lowest paired voltage in the 2000 to 2500 window, with the same seed and pairing as the
     * maximum above.
     */
    public double getCarRPM2500MinBattery(){
        int carOnPoint = getCarOnPoint();

        int point2000 = getCarRpmPoint(2000);
        int point2500 = getCarRpmPoint(2500);

        Double mixatrv = mLogModel.artv_list.get(point2000+carOnPoint).atrv;
        for (int j = 0; j < mLogModel.engine_speed.size(); j++) {
            int rpm = mLogModel.engine_speed.get(j).engine_speed;
            if(rpm>2000 && rpm<2500){
                int atrv_point = j+carOnPoint;
                if(atrv_point<mLogModel.artv_list.size()){
                    artvModel artvModel = mLogModel.artv_list.get(atrv_point);
                    if (artvModel.atrv < mixatrv){
                        mixatrv =artvModel.atrv;
                    }
                }
            }
        }
        return mixatrv;
    }



    /**
     * Counts rpm samples strictly between 2000 and 2500, which guards the generation statistics.
     */
    public int getCarRPM2500Count(){
        int count = 0;
        for (int j = 0; j < mLogModel.engine_speed.size(); j++) {
            int rpm = mLogModel.engine_speed.get(j).engine_speed;
            if(rpm>2000 && rpm<2500){
                count ++;
            }
        }
        return count;
    }

    /**
     * Highest voltage from entry 2 up to (not including) the first rpm index reaching 2000 plus
     * carOnPoint, seeded with the entry at carOnPoint.
     */
    public double getCarRPM2000MaxBattery(){
        int carOnPoint = getCarOnPoint();
        int point2000 = getCarRpmPoint(2000);
        double maxatrv = mLogModel.artv_list.get(carOnPoint).atrv;
        for (int j = 2; j < point2000 + carOnPoint; j++) {
            artvModel artvModel = mLogModel.artv_list.get(j);
            if (artvModel.atrv > maxatrv) {
                maxatrv = artvModel.atrv;
            }
        }
        return maxatrv;
    }

    public double getCarRPM2000MinBattery(){
        int carOnPoint = getCarOnPoint();
        int point2000 = getCarRpmPoint(2000);
        // Lowest voltage over the same range as the maximum above, seeded with entry 2, so the
        // voltage list needs at least three entries.
        double mixatrv = mLogModel.artv_list.get(2).atrv;
        for (int j = 2; j < point2000 + carOnPoint; j++) {
            artvModel artvModel = mLogModel.artv_list.get(j);
            if (artvModel.atrv < mixatrv) {
                mixatrv = artvModel.atrv;
            }
        }
        return mixatrv;
    }


    /**
     * Index of the first voltage entry whose number is at or after the first rpm sample's number,
     * or the list size if none is. It needs at least one rpm sample. Example: voltage times 0.0,
     * 0.5, 1.2 with a first rpm time of 1.0 give 2.
     */
    public int getCarOnPoint(){
        int carOnPoint = mLogModel.artv_list.size();
        for (int j = 0; j < mLogModel.artv_list.size(); j++) {
            if(mLogModel.engine_speed.get(0).number<=mLogModel.artv_list.get(j).number){
                carOnPoint = j;
                break;
            }
        }
        return carOnPoint;
    }

    /**
     * Minimum over the voltage entries recorded before the car-on point, starting from entry 0.
     */
    public double getCarOnMinBattery(){
        int carOnPoint = getCarOnPoint();
        // With carOnPoint 0 the loop does not run and entry 0 is returned.
        double mixatrv = mLogModel.artv_list.get(0).atrv;
        for (int j = 0; j < carOnPoint; j++) {
            artvModel artvModel = mLogModel.artv_list.get(j);
            if (artvModel.atrv < mixatrv) {
                mixatrv = artvModel.atrv;
            }
        }
        return mixatrv;
    }
    /**
     * First rpm sample index at or above the threshold, or 0 when none reaches it. Example: 800,
     * 1500, 2100, 2600 give 2 for 2000, 3 for 2500 and 0 for 5000.
     */
    public int getCarRpmPoint(int rpm){
        int point2000 = 0;
        for (int j = 0; j < mLogModel.engine_speed.size(); j++) {
            if(mLogModel.engine_speed.get(j).engine_speed>=rpm){
                point2000 = j;
                break;
            }
        }
        return point2000;
    }

    /**
     * Highest voltage before the car-on point, starting from entry 0; with carOnPoint 0 entry 0
     * itself is returned.
     */
    public double getCarOnMaxBattery(){
        int carOnPoint = getCarOnPoint();
        double maxatrv = mLogModel.artv_list.get(0).atrv;
        for (int j = 0; j < carOnPoint; j++) {
            artvModel artvModel = mLogModel.artv_list.get(j);
            if (artvModel.atrv > maxatrv) {
                maxatrv = artvModel.atrv;
            }
        }
        return maxatrv;
    }
}
