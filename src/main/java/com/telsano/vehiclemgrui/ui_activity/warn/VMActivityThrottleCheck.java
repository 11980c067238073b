/*
 * Guides the driver through a timed throttle test. The start button checks login, membership,
 * connection and the stored speed, rpm and temperature, then a confirm dialog sets step 1 and
 * calls beginRecord. During the run, NextSendData picks the next hex query and stores it in
 * LastTimeStr. handleData decodes the matching reply, moves step_current through the six steps on
 * rpm and elapsed time, and appends each rpm sample with its slope to mLogModel.engine_speed.
 * Readings taken before step 6 go into mInitialData and those taken in step 6 into mlastData.
 * endEvaluation fills mRecordingObject and calls sendReport, which finds the peak, rise, fall,
 * 2000 rpm and fuel-cut points, scores the run and opens the report; abnormalExit instead discards
 * the run.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.telsano.vehiclemgrui.view.ThrottleMeterRenderRPMCir;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogDetailModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.OLMgrEvaluationDB;
import com.syrozo.obd_logic_frame.mgr_evaluation.ThrottleData;
import com.syrozo.obd_logic_frame.mgr_evaluation.ThrottleLogModle;
import com.syrozo.obd_logic_frame.mgr_evaluation.ThrottleRecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.ThrottleReportDetail;
import com.syrozo.obd_logic_frame.mgr_evaluation.engine_speedModel;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also receives vehicle-manager callbacks: onCreate registers it with OLMgrCtrl and
 * onDestroy removes it. LastTimeStr, callbackContent, LogContent and mHandler are inherited from
 * GetPidBaseActivity.
 */
public class VMActivityThrottleCheck extends GetPidBaseActivity implements IOLDelegateMsg {
    private RelativeLayout ll_begin;
    private TextView begin_throttle;
    /**
     * Picked in onCreate by language, yet initHelp reads only keys ending in _cn from whichever
     * cache was picked.
     */
    private ACache mBindHelpCache;//帮助页面缓存

    private SimpleDraweeView iv_activity;
    private LinearLayout ly_activity;
    /**
     * Refreshed on every fillInfo call from the selected vehicle, and used for the four monitor
     * reads there.
     */
    protected OLUuid mCurVehicleUuid;
    /**
     * True between onResume and onPause; onSaveInstanceState stores it under the key isFront.
     */
    private boolean isFront = true;
    /**
     * Last decoded rpm (raw value / 4); it drives the step machine in handleData and the text and
     * needle in updateUI.
     */
    private int rpm = 0;//转速
    /**
     * Last decoded speed byte; the start-button check reads the stored monitor value instead of
     * this field.
     */
    private int speed = 0;
    /**
     * Last coolant temperature, raw byte minus 40.
     */
    private float temp = 0;
    /**
     * Last throttle opening scaled as raw * 100 / 255, so 0xFF gives 100.0.
     */
    private float throttle = 0;
    /**
     * Last calculated load, scaled the same way as throttle.
     */
    private float Computeload = 0;
    private ProgressBar progress_step;
    private TextView tv_step;
    private TextView tv_rpm;
    private ControlTitleView mNaviBar;
    /**
     * Needle animator; updateUI cancels it and builds a new one for each rpm change, so it is
     * never null after onCreate.
     */
    private ValueAnimator mCurrentInterpolator;
    /**
     * Needle angle currently drawn, written by the animator listener and zeroed on each reset.
     */
    private float mCurrentDirection;
    private ThrottleMeterRenderRPMCir CurrentRPMMeter;
    private LinearLayout search_pressBar;
    private TextView step_dec;
    private RelativeLayout ly_Report;
    /**
     * Snapshot filled by fillInfo from monitor item 1051; the start button refuses at 1000 or
     * more. It is a stored value, separate from the live rpm decoded in handleData.
     */
    private OLMonitorItemValue EngineRPMValue;//发动机rpm
    /**
     * Snapshot from item 1052; the start button refuses to begin unless its value is 0.
     */
    private OLMonitorItemValue SpeedSensor;//车速
    private TextView tv7;
    /**
     * Snapshot from item 1040; below 80 the start button refuses and fillInfo shows the warning
     * text.
     */
    private OLMonitorItemValue temperatureValue;//发动机温度
    /**
     * Snapshot from item 1039, read in fillInfo but not checked by the start button.
     */
    private OLMonitorItemValue CalculatedLOADValue;
    private ImageView iv_close;
    /**
     * Angle the needle is animated to, from 0 up to the 272 clamp in updateUI.
     */
    private float mCurrentTargetDirection;
    /**
     * rpm last drawn on the needle; updateUI stops early when the new rpm equals it, and the reset
     * methods zero it so the next different rpm redraws.
     */
    private int mCurrentValue;


    /**
     * 计算斜率，结果除以100
     */
    public static Double Slope(Double x1, Double y1, Double x2, Double y2) {
        // Equal x values give 0 instead of a division by zero. All four arguments are unboxed, so
        // none may be null. Example: (1.0, 800) to (1.5, 1300) gives 500 / 0.5 = 1000, returned as
        // 10.0.
        Double rate;
        if (x2 - x1 != 0)
            rate = (y2 - y1) / (x2 - x1);
        else {
            rate = Double.valueOf(0);
        }
        return rate / 100;

    }

    /**
     * Re-reads the latest stored values of four monitor items for the selected vehicle into new
     * holders and rewrites tv7. It runs at the end of onCreate and on every vehicle, drive,
     * mileage, DR, selection and logout callback, so the start-button checks see the newest
     * snapshot. tv7 must already be bound.
     */
    private void fillInfo() {
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        {
            EngineRPMValue = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1051, EngineRPMValue);//发动机rpm
        }
        {
            SpeedSensor = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1052, SpeedSensor);//车速
        }
        {
            temperatureValue = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1040, temperatureValue);//发动机温度
        }
        {
            CalculatedLOADValue = new OLMonitorItemValue();
            OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1039, CalculatedLOADValue);
        }
        // The temperature warning is added only in connect status 3, the same status the start
        // button requires; any other status shows just the base text.
        if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) {
            if (temperatureValue.dataValue.nValue < 80) {
                String tip = getResources().getString(R.string.throttle_tv22);
                String tip1 = String.format(getResources().getString(R.string.throttle_tv2), temperatureValue.dataValue.nValue + "");
                // tip is the plain prefix and tip1 the formatted temperature notice appended after
                // it.
                SpannableStringBuilder builder = new SpannableStringBuilder(tip + tip1);
                //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FD0303"));
                // Colours from the end of tip to one character before the end of the text, leaving
                // the last character plain. Example: a 10-character tip and 6-character tip1
                // colour indexes 10 to 14.
                builder.setSpan(redSpan, tip.length(), (tip + tip1).length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv7.setText(builder);

            } else {
                tv7.setText(getResources().getString(R.string.throttle_tv22));
            }
        } else {
            tv7.setText(getResources().getString(R.string.throttle_tv22));
        }
    }

    /**
     * Steps in run order: 1 waits for the first rpm sample, 2 holds 5 s, 3 waits for rpm above
     * 3000, 4 waits for rpm to fall back near the idle peak, 5 holds 5 s, 6 waits for one more rpm
     * sample; 0 means no run.
     */
    private final int step_begin = 1;
    private final int step_idleSpeed = 2;
    private final int step_stepOn = 3;
    private final int step_letOff = 4;
    private final int step_keep = 5;
    private final int step_end = 6;
    private final int step_idle = 0;
    private int step_current = step_idle;
    /**
     * Six prompts, one per step 1 to 6, read as stepStr[step_current - 1].
     */
    private int[] stepStr = {R.string.throttle_step_tv1, R.string.throttle_step_tip2, R.string.throttle_step_tv3, R.string.throttle_step_tv4, R.string.throttle_step_tip2, R.string.throttle_step_tv6};
    /**
     * Five spoken prompts; handleData speaks index 1 on entering steps 2 and 5, index 2 on step 3
     * and index 4 on step 6.
     */
    private int[] stepSpeak = {R.string.throttle_step_tip1, R.string.throttle_step_tip2, R.string.throttle_step_tip3, R.string.throttle_step_tip4, R.string.throttle_step_tip5,};

    /**
     * Binds views and listeners. fillInfo writes tv7 and initHelp writes iv_activity and
     * ly_activity, so both run last, after those views are found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_warn_throttle);
        OLMgrCtrl.GetCtrl().AddListener(this);
        // Starting from 0105 makes the first NextSendData call send 0111, so the first pass also
        // reads throttle, load and speed before settling on rpm.
        LastTimeStr = "0105";
        mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getResources().getString(R.string.item_Throttle));
        ll_begin = (RelativeLayout) findViewById(R.id.ll_begin);
        step_dec = (TextView) findViewById(R.id.step_dec);
        mNaviBar.setBtnREnable(true);
        // The left title button only hides the keyboard and finishes.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        /**绑定帮助 */
        if (StaticTools.getCurLang(this) == 0)
            mBindHelpCache = ACache.get(this, "Throttle_inspection_demo");
        else
            mBindHelpCache = ACache.get(this, "Throttle_inspection_demo_en");
        iv_activity = (SimpleDraweeView) findViewById(R.id.iv_activity);
        ly_activity = (LinearLayout) findViewById(R.id.ly_activity);

        begin_throttle = (TextView) findViewById(R.id.begin_throttle);
        ly_Report = (RelativeLayout) findViewById(R.id.ly_Report);
        // Logs a click event, then opens the report search screen; it needs no run in progress.
        ly_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "throttle_report");
                Intent intent = new Intent();
                intent.setClass(VMActivityThrottleCheck.this, VMActivityThrottleReportsSearch.class);
                startActivity(intent);
            }
        });
        // Gates a new run in this order: login, membership, connect status 3, stored speed 0,
        // stored rpm below 1000, stored temperature at least 80. Each failure shows a toast or
        // another screen and returns. Only when all pass does a confirm dialog start recording.
        // The checks use the fillInfo snapshots, not the values decoded in handleData.
        begin_throttle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "throttle_start");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    // Membership is checked only when the member feature is switched on; a vehicle
                    // without VIP goes to the VIP page.
                    if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                        if (!StaticTools.checkVehicleIsVIP()) {
                            StaticTools.goVIPDetail(VMActivityThrottleCheck.this, StaticTools.getString(VMActivityThrottleCheck.this, R.string.dr_analyse_year_tip), "Racing", "throttle_into_plus");
                            return;
                        }
                    }
                    if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) {
                        if (getSpeedSensor(VMActivityThrottleCheck.this).dataValue.nValue != 0) {
                            StaticTools.ShowToast(R.string.throttle_tip1, 0);
                            return;
                        }
                        if (getEngineRPMValue(VMActivityThrottleCheck.this).dataValue.nValue >= 1000) {
                            StaticTools.ShowToast(R.string.throttle_tip2, 0);
                            return;
                        }
                        if (getTemperatureValue(VMActivityThrottleCheck.this).dataValue.nValue < 80) {
                            StaticTools.ShowToast(R.string.throttle_tip3, 0);
                            return;
                        }
                        new AlertDialog.Builder(VMActivityThrottleCheck.this)
                                .setTitle(R.string.app_name)
                                .setMessage(getResources().getString(R.string.throttle_CalculatedLOAD))
                                .setIcon(R.drawable.icon)
                                .setPositiveButton(getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // isBeginRecord stops a second confirmation from
                                        // restarting a run already being recorded. The step is set
                                        // to 1 directly, so the first rpm sample in handleData
                                        // records the initial rpm and moves to step 2 without
                                        // passing through idle.
                                        if (!isBeginRecord) {
                                            setStepCurrent(VMActivityThrottleCheck.this, 1);
                                            getStepDec(VMActivityThrottleCheck.this).setText(getStepStr(VMActivityThrottleCheck.this)[getStepCurrent(VMActivityThrottleCheck.this) - 1]);
                                            getSearchPressBar(VMActivityThrottleCheck.this).setVisibility(View.VISIBLE);
                                            beginRecord();
                                        }
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                })
                                .create().show();
                    } else
                        StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);

                } else {
                    // Not logged in: the login screen opens and no run starts.
                    Intent intent = new Intent();
                    intent.setClass(VMActivityThrottleCheck.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });

        mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
        initData();
        // The gauge and progress bar are bound after the click listeners, which only touch them
        // once a click happens.
        CurrentRPMMeter = (ThrottleMeterRenderRPMCir) findViewById(R.id.me_rpm);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);

        // An empty animator, so updateUI can call isStarted on the first rpm change.
        mCurrentInterpolator = new ValueAnimator();
        mCurrentDirection = 0;
        mCurrentTargetDirection = 0;
        iv_close = (ImageView) findViewById(R.id.iv_close);
        progress_step = (ProgressBar) findViewById(R.id.progress_step);
        tv_step = (TextView) findViewById(R.id.tv_step);
        tv_rpm = (TextView) findViewById(R.id.tv_rpm);
        tv_rpm.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        tv7 = (TextView) findViewById(R.id.tv7);
        // Closing aborts with throttle_abnormal_str2, the message that abnormalExit and
        // abnormalExitUpdateUI treat as a user cancel: no exception event and no toast.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAbnormalTimer();
                abnormalExit(VMActivityThrottleCheck.this.getResources().getString(R.string.throttle_abnormal_str2));
            }
        });
        fillInfo();
        initHelp();
    }

    /**
     * Shows a help banner from cached settings. isShow decides visibility. When the banner is
     * shown, idx only has to be present, and entry 0 supplies the picture, the target URL, the
     * page title and the showType that selects the click action. Any exception thrown here is
     * printed and leaves the banner as the layout set it.
     */
    private void initHelp() {
        try {
            StaticTools.getRegionType(this);
            Boolean IsShow = StaticTools.isAllianceAdCacheShowEnabled(mBindHelpCache.getAsString("isShow" + "_cn"));
            if (IsShow) {
                Integer idx = (Integer) mBindHelpCache.getAsObject("idx" + "_cn");
                // With no idx the banner visibility is left unchanged.
                if (null != idx) {
                    Integer i = 0;
                    Integer showType = (Integer) mBindHelpCache.getAsObject("showType_cn" + i);
                    String url = mBindHelpCache.getAsString("url_action_cn" + i);
                    String webTittle = mBindHelpCache.getAsString("webTittle_cn" + i);
                    String pic = mBindHelpCache.getAsString("url_pic_cn" + i);
                    Uri uri = Uri.parse(pic);
                    // An empty picture URL falls back to the bundled bind_help drawable.
                    if (!pic.equals(""))
                        iv_activity.setImageURI(uri);
                    else
                        iv_activity.setImageDrawable(getResources().getDrawable(R.drawable.bind_help));
                    ly_activity.setVisibility(View.VISIBLE);
                    ly_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "throttle_into_help");
                            // showType selects the action. 1 opens the in-app page with title and
                            // URL. 0 and 3 hand the URL to ACTION_VIEW, and only 3 catches a
                            // failure to start it. 2 opens the membership screen for the selected
                            // vehicle, only when logged in. 4 launches a mini program. Other
                            // values do nothing beyond the click event.
                            if (showType == 1) {
                                Intent intent = new Intent();
                                intent.setClass(VMActivityThrottleCheck.this, VMActivityMgrAdv.class);
                                intent.putExtra("webTittle", webTittle);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else if (showType == 0) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                startActivity(intent);
                            } else if (showType == 2) {
                                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                                    Intent intent = new Intent();
                                    intent.setClass(VMActivityThrottleCheck.this, VMActivityMumberType.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else if (showType == 3) {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (showType == 4) {
                                // 打开微信小程序
                                IWXAPI api = WXAPIFactory.createWXAPI(VMActivityThrottleCheck.this, "YOUR_WX_APP_ID", false);

                                String path = url;
                                String productId = "";
                                String appletsId = "YOUR_MINI_PROGRAM_ID";
                                // Both markers, ?productId= and &AppletsId=, are 11 characters,
                                // hence the offset. Example: p?productId=42&AppletsId=abc gives
                                // appletsId abc, path p?productId=42 and productId 42. Without any
                                // &, the product id is the whole tail and the default applets id
                                // and full url are used. c comes from the untrimmed url and stays
                                // valid because trimming keeps the text before &.
                                productId = path.substring(path.indexOf("?productId=") + 11, path.length());
                                int c = path.indexOf("&");
                                if (c != -1) {
                                    appletsId = path.substring(path.indexOf("&AppletsId=") + 11, path.length());
                                    path = path.substring(0, path.indexOf("&AppletsId="));
                                    productId = path.substring(path.indexOf("?productId=") + 11, c);
                                }
                                ProductClickItem productClickItem = new ProductClickItem();
                                productClickItem.setProductId(productId);
                                productClickItem.setAppletsId(appletsId);
                                // The click event is sent before the launch request, so it is
                                // recorded whatever sendReq returns.
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click", productClickItem);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = appletsId;
                                req.path = path;
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                api.sendReq(req);
                            }
                        }
                    });
                }
            } else {
                // With isShow disabled the banner is hidden.
                ly_activity.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static accessors that take the activity explicitly; the dialog, animator and listener
     * callbacks in this class reach its fields through them.
     */
    public static ThrottleMeterRenderRPMCir getCurrentRPMMeter(VMActivityThrottleCheck vmActivityThrottleCheck) {
        return vmActivityThrottleCheck.CurrentRPMMeter;
    }

    public static OLMonitorItemValue getSpeedSensor(VMActivityThrottleCheck vmActivityThrottleCheck) {
        return vmActivityThrottleCheck.SpeedSensor;
    }

    public static OLMonitorItemValue getTemperatureValue(VMActivityThrottleCheck vmActivityThrottleCheck) {
        return vmActivityThrottleCheck.temperatureValue;
    }

    public static OLMonitorItemValue getEngineRPMValue(VMActivityThrottleCheck vmActivityThrottleCheck) {
        return vmActivityThrottleCheck.EngineRPMValue;
    }

    /**
     * Needle angle accessors used by the animator listener in updateUI.
     */
    public static float getCurrentDirection(VMActivityThrottleCheck vmActivityThrottleCheck) {
        return vmActivityThrottleCheck.mCurrentDirection;
    }

    public static void setCurrentDirection(VMActivityThrottleCheck vmActivityThrottleCheck, float mCurrentDirection) {
        vmActivityThrottleCheck.mCurrentDirection = mCurrentDirection;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Undoes the AddListener from onCreate so vehicle callbacks stop reaching this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }

    /**
     * isFront is only flipped here and in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
    }

    /**
     * isFront is stored before the superclass call so it is in the saved bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isFront", isFront);
        super.onSaveInstanceState(outState);
    }

    /**
     * PID value updates need no handling here; replies are parsed in handleData.
     */
    @Override
    public void OnPidValueUpdate(int vehicleId, int itemId) {

    }

    /**
     * Parses the latest reply in callbackContent after removing spaces and >. Five blocks look for
     * 410C rpm, 410D speed, 4105 coolant temperature, 4111 throttle and 4104 load. Each block
     * decodes only when LastTimeStr names the query just sent. A block returns false when its
     * value is empty or another query is pending, which also skips the blocks after it. Otherwise
     * the method falls through to true, even when nothing matched.
     */
    @Override
    public Boolean handleData() {
        String callback = callbackContent;
        String result = callback.replaceAll(" ", "");
        String item1 = result.replaceAll(">", "");

        Long ts171 = System.currentTimeMillis();
        // The raw text is a quick filter; the exact header is then searched in the cleaned text,
        // where spaces can no longer split it.
        if (callbackContent.contains("41") && callbackContent.contains("0C")) {
            if (item1.contains("410C")) {
                try {//转速
                    String mStr = "";
                    // When the header appears twice, the first value is used, and the second
                    // replaces it only when the first equals FF.
                    if (item1.indexOf("410C") != item1.lastIndexOf("410C")) {
                        // Four hex characters form the two-byte rpm value.
                        mStr = item1.substring(item1.indexOf("410C") + 4, item1.indexOf("410C") + 8);
                        String mStr1 = item1.substring(item1.lastIndexOf("410C") + 4, item1.lastIndexOf("410C") + 8);
                        if (mStr.equals("FF"))
                            mStr = mStr1;
                    } else {
                        mStr = item1.substring(item1.indexOf("410C") + 4, item1.indexOf("410C") + 8);
                    }
                    if (!mStr.equals("")) {
                        // Lower-case 010c matches the value NextSendData stores for rpm queries.
                        if (LastTimeStr.contains("010c")) {
                            // rpm is the value divided by 4 with integer truncation. Example:
                            // 410C1AF8 gives 0x1AF8 = 6904, so 1726.
                            int b = Integer.parseInt(mStr, 16);
                            String item2 = LogContent;
                            LogContent = item2 + "time:" + formatLog.format((System.currentTimeMillis()))+ " 转速 " + b / 4 + "\r\n";
                            backStringIndex++;
                            rpm = b / 4;

                            // At most one transition per rpm sample. Step 1 records the initial
                            // rpm and starts the idle clock. Step 2 moves to 3 after 5000 ms and
                            // arms a 10 s abnormal timer. Step 3 moves to 4 once rpm tops 3000 and
                            // fixes mInitMaxRpm. Step 4 moves to 5 once rpm is at most mInitMaxRpm
                            // + 100 and stops the timer. Step 5 moves to 6 after 5000 ms and
                            // stamps endTime. Step 6 resets to idle, posts message 11 and returns
                            // without storing that sample.
                            if (step_current == step_idle) {
                                step_current = step_begin;
                            } else if (step_current == step_begin) {
                                mInitialData.setRpm(rpm);//记录初始转速
                                step_current=step_idleSpeed;
                                SpeakCtrl.getCtrl().speak(getResources().getString(stepSpeak[1]));

                                // beginTime is the zero point for the idle hold and for each
                                // stored sample's time value.
                                beginTime = System.currentTimeMillis();
                            } else if (step_current == step_idleSpeed) {//怠速维持5秒后进入第3步
                                if (System.currentTimeMillis() - beginTime > 5000) {
                                    step_current=step_stepOn;
                                    SpeakCtrl.getCtrl().speak(getResources().getString(stepSpeak[2]));
                                    stopAbnormalTimer();
                                    // The abnormal timer is restarted, not stacked: each step that
                                    // needs a deadline stops the previous timer first.
                                    startabnormalTimer(getResources().getString(R.string.throttle_abnormal_tip1), 10 * 1000);
                                }
                            } else if (step_current == step_stepOn && rpm > 3000) {
                                step_current=step_letOff;
                                stopAbnormalTimer();
                                startabnormalTimer(getResources().getString(R.string.throttle_abnormal_tip2), 10 * 1000);
                                // Computed from samples already stored: the highest rpm from the
                                // first sample up to the rise point found by getupPoint. Example:
                                // samples 800, 820, 790, 1500, 3100 give the rise point at 790 and
                                // a highest rpm of 820 before it, so step 5 begins once rpm is at
                                // most 920.
                                mInitMaxRpm = getInitFluctuationMax();
                            } else if (step_current == step_letOff && rpm <= (mInitMaxRpm + 100)) {
                                step_current=step_keep;
                                SpeakCtrl.getCtrl().speak(getResources().getString(stepSpeak[1]));
                                keepTime = System.currentTimeMillis();
                                stopAbnormalTimer();
                            } else if (step_current == step_keep) {
                                if (System.currentTimeMillis() - keepTime > 5000) {
                                    SpeakCtrl.getCtrl().speak(getResources().getString(stepSpeak[4]));
                                    step_current= step_end;
                                    endTime = System.currentTimeMillis();
                                }
                            } else if (step_current == step_end) {
                                step_current = step_idle;
                                Message message = new Message();
                                message.what = 11;
                                mHandler.sendMessage(message);
                                return true;
                            }
                            // Example: a sample 2500 ms after beginTime is stored with time value
                            // 2.5.
                            totalT = System.currentTimeMillis() - beginTime;
                            Double tm = totalT / 1000.0;
                            //获取转速变化斜率
                            if (mLogModel.engine_speed.size() == 0) {
                                mLogModel.engine_speed.add(new engine_speedModel(format0.format(System.currentTimeMillis()), b / 4, tm, 0.0));
                            } else {
                                engine_speedModel model0 = mLogModel.engine_speed.get(mLogModel.engine_speed.size() - 1);
                                engine_speedModel model1 = new engine_speedModel(format0.format(System.currentTimeMillis()), b / 4, tm);
                                Double slope = getSlope(model0, model1);
                                model1.slope = slope;
                                mLogModel.engine_speed.add(model1);
                            }
                            {
                                backNoDataIndex = 0;
                                if (backStringIndex >= 1) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } else {
                            // A 410C reply while another query is pending is rejected, and the
                            // blocks below are not tried.
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // A short reply makes substring throw; the error is logged and the remaining
                    // blocks still run.
                    Log.e("Ble", e.getMessage());
                }
            }
        }
        // Speed is one hex byte, used as is.
        if (callbackContent.contains("41") && callbackContent.contains("0D")) {
            if (item1.contains("410D")) {
                try {//车速
                    String mStr = "";
                    if (item1.indexOf("410D") != item1.lastIndexOf("410D")) {
                        mStr = item1.substring(item1.indexOf("410D") + 4, item1.indexOf("410D") + 6);
                        String mStr1 = item1.substring(item1.lastIndexOf("410D") + 4, item1.lastIndexOf("410D") + 6);
                        if (mStr.equals("FF"))
                            mStr = mStr1;
                    } else
                        mStr = item1.substring(item1.indexOf("410D") + 4, item1.indexOf("410D") + 6);
                    if (!mStr.equals("")) {
                        if (LastTimeStr.contains("010D")) {
                            int b = Integer.parseInt(mStr, 16);
                            String item2 = LogContent;
                            LogContent = item2 + "time:" + formatLog.format((System.currentTimeMillis()))+ " 车速 " + b + "\r\n";

                            backStringIndex++;
                            speed = b;
                            // Before step 6 every reading overwrites mInitialData, so the initial
                            // values are the last ones read before the end step; readings in step
                            // 6 go to mlastData. The temperature, throttle and load blocks below
                            // follow the same rule.
                            if (step_current == step_end) {
                                mlastData.setSpeed(b);
                            } else {
                                mInitialData.setSpeed(b);
                            }
                            backNoDataIndex = 0;
                            if (backStringIndex >= 1) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    Log.e("Ble", e.getMessage());
                }
            }
        }
        // Coolant temperature is the byte minus 40. Example: 41055A gives 0x5A = 90, so 50.
        if (callbackContent.contains("41") && callbackContent.contains("05")) {
            if (item1.contains("4105")) {
                try {//冷却液温度
                    String mStr = "";
                    mStr = item1.substring(item1.indexOf("4105") + 4, item1.indexOf("4105") + 6);
                    if (item1.indexOf("4105") != item1.lastIndexOf("4105")) {
                        mStr = item1.substring(item1.indexOf("4105") + 4, item1.indexOf("4105") + 6);
                        String mStr1 = item1.substring(item1.lastIndexOf("4105") + 4, item1.lastIndexOf("4105") + 6);
                        if (mStr.equals("FF"))
                            mStr = mStr1;
                    } else
                        mStr = item1.substring(item1.indexOf("4105") + 4, item1.indexOf("4105") + 6);
                    if (!mStr.equals("")) {
                        // NextSendData sends 0105 only after an rpm query in step 6, so this block
                        // mostly fills mlastData. mInitialData gets a temperature here only if a
                        // 4105 reply arrives while LastTimeStr still holds its starting 0105.
                        if (LastTimeStr.contains("0105")) {
                            int b = Integer.parseInt(mStr, 16);
                            String item2 = LogContent;
                            LogContent = item2 + " read back " + "冷却液温度 " + (b - 40) + "\r\n";
                            temp = (b - 40);
                            backStringIndex++;
                            if (step_current == step_end) {
                                mlastData.setTemp(b - 40);
                            } else {
                                mInitialData.setTemp(b - 40);
                            }
                            backNoDataIndex = 0;
                            if (backStringIndex >= 1) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    Log.e("Ble", e.getMessage());
                }
            }
        }
        // Throttle opening is raw * 100 / 255. Example: 0x33 = 51 gives 20.0.
        if (callbackContent.contains("41") && callbackContent.contains("11")) {
            if (item1.contains("4111")) {
                try {//节气门开度
                    String mStr = "";
                    mStr = item1.substring(item1.indexOf("4111") + 4, item1.indexOf("4111") + 6);
                    if (item1.indexOf("4111") != item1.lastIndexOf("4111")) {
                        mStr = item1.substring(item1.indexOf("4111") + 4, item1.indexOf("4111") + 6);
                        String mStr1 = item1.substring(item1.lastIndexOf("4111") + 4, item1.lastIndexOf("4111") + 6);
                        if (mStr.equals("FF"))
                            mStr = mStr1;
                    } else
                        mStr = item1.substring(item1.indexOf("4111") + 4, item1.indexOf("4111") + 6);
                    if (!mStr.equals("")) {
                        if (LastTimeStr.contains("0111")) {
                            int b = Integer.parseInt(mStr, 16);
                            String item2 = LogContent;
                            LogContent = item2 + "read back " + "节气门开度" + b * 100 / 255.0 + "\r\n";
                            throttle = (float) (b * 100 / 255.0);
                            if (step_current == step_end) {
                                mlastData.setThrottle(throttle);
                            } else {
                                mInitialData.setThrottle(throttle);
                            }
                            backStringIndex++;
                            backNoDataIndex = 0;
                            if (backStringIndex >= 1) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    Log.e("Ble", e.getMessage());
                }
            }
        }
        // Load uses the same scaling: 0x80 = 128 gives about 50.2.
        if (callbackContent.contains("41") && callbackContent.contains("04")) {
            if (item1.contains("4104")) {
                try {//计算负荷值
                    String mStr = "";
                    mStr = item1.substring(item1.indexOf("4104") + 4, item1.indexOf("4104") + 6);
                    if (item1.indexOf("4104") != item1.lastIndexOf("4104")) {
                        mStr = item1.substring(item1.indexOf("4104") + 4, item1.indexOf("4104") + 6);
                        String mStr1 = item1.substring(item1.lastIndexOf("4104") + 4, item1.lastIndexOf("4104") + 6);
                        if (mStr.equals("FF"))
                            mStr = mStr1;
                    } else
                        mStr = item1.substring(item1.indexOf("4104") + 4, item1.indexOf("4104") + 6);
                    if (!mStr.equals("")) {
                        if (LastTimeStr.contains("0104")) {
                            int b = Integer.parseInt(mStr, 16);
                            String item2 = LogContent;
                            LogContent = item2 + "read back " + "计算负荷" + b * 100 / 255.0 + "\r\n";
                            Computeload = (float) (b * 100 / 255.0);
                            backStringIndex++;
                            if (step_current == step_end) {
                                mlastData.setComputeload(Computeload);
                            } else {
                                mInitialData.setComputeload(Computeload);
                            }
                            backNoDataIndex = 0;
                            if (backStringIndex >= 1) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    Log.e("Ble", e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Each vehicle callback below simply refreshes the snapshots and warning text through
     * fillInfo.
     */
    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    /**
     * Accessors the confirm dialog uses to set step 1 and show its prompt.
     */
    public static TextView getStepDec(VMActivityThrottleCheck VMActivityThrottleCheck) {
        return VMActivityThrottleCheck.step_dec;
    }

    public static LinearLayout getSearchPressBar(VMActivityThrottleCheck VMActivityThrottleCheck) {
        return VMActivityThrottleCheck.search_pressBar;
    }

    public static int[] getStepStr(VMActivityThrottleCheck VMActivityThrottleCheck) {
        return VMActivityThrottleCheck.stepStr;
    }

    public static int getStepCurrent(VMActivityThrottleCheck VMActivityThrottleCheck) {
        return VMActivityThrottleCheck.step_current;
    }

    public static void setStepCurrent(VMActivityThrottleCheck VMActivityThrottleCheck, int step_current) {
        VMActivityThrottleCheck.step_current = step_current;
    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleSelChanged() {
        fillInfo();
    }

    @Override
    public void OnUserLogout() {
        fillInfo();
    }

    /**
     * Finished callbacks need no handling here.
     */
    @Override
    public void OnFinished(int ret, String desc, int itemType) {

    }

    /**
     * startTime marks the report start and the exception-log start time; the search progress bar
     * is hidden and the test panel shown.
     */
    @Override
    public void BeginTestUi() {
        startTime = System.currentTimeMillis();
        search_pressBar.setVisibility(View.GONE);
        ll_begin.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws step text, progress, rpm text and needle from step_current and rpm. Example: step 3
     * gives 3 / 6 = 0.5, so progress 50.
     */
    @Override
    public void updateUI() {
        {
            // Idle shows the first prompt, since stepStr has no entry for step 0.
            if (step_current != step_idle) {
                step_dec.setText(stepStr[step_current - 1]);
            } else {
                step_dec.setText(stepStr[0]);
            }
        }
        {
            Double a = step_current / 6.0;
            progress_step.setProgress((int) (a * 100));
            tv_step.setText(String.format(getResources().getString(R.string.throttle_step), step_current));
            tv_rpm.setText(rpm + "");
        }
        {
            // An unchanged rpm skips the needle, but the text and progress above are already
            // updated.
            if (mCurrentValue == rpm) {
                return;
            }
            mCurrentValue = rpm;
            // Listeners are removed before cancel so the old animation cannot write a stale angle
            // after the new one starts.
            if (mCurrentInterpolator.isStarted()) {
                mCurrentInterpolator.removeAllUpdateListeners();
                mCurrentInterpolator.cancel();
            }
            // Angle is rpm / 5000 * 272.5; rpm of 5000 or more clamps to 272. Example: 2000 rpm
            // gives 0.4 * 272.5 = 109.
            if (mCurrentValue >= 5000) {
                mCurrentTargetDirection = 272;
            } else {
                mCurrentTargetDirection = (float) (mCurrentValue / 5000.0 * 5.45 * 50.0);
            }
            mCurrentInterpolator = ValueAnimator.ofFloat(mCurrentDirection, mCurrentTargetDirection);
            mCurrentInterpolator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setCurrentDirection(VMActivityThrottleCheck.this, (float) animation.getAnimatedValue());
                    getCurrentRPMMeter(VMActivityThrottleCheck.this).updateDirection(getCurrentDirection(VMActivityThrottleCheck.this));
                }
            });
            mCurrentInterpolator.setInterpolator(new LinearInterpolator());
            // Zero duration makes the needle jump straight to the target, still passing the value
            // through the listener to updateDirection.
            mCurrentInterpolator.setDuration(0);
            mCurrentInterpolator.start();
        }
    }

    @Override
    public ArrayList<String> getNeglectNoDatePid() {
        return null;
    }

    /**
     * Aborts a run. It clears isPlay, sets isDestroy and detaches the Bluetooth read listener,
     * then schedules PID-watch shutdown and settings restore one second later. It writes the log
     * and resets the poll cycle. For any message other than the user-cancel text it sends a
     * throttle_exception event with timing, vehicle, user, weather, the Bluetooth write log and
     * every allLog line. Last, it replaces the recording objects and posts message 12 with the
     * text.
     */
    @Override
    public void abnormalExit(String msg) {

        isPlay = false;
        isDestroy = true;
        {
            if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
            }
        }
        {
            // A local one-shot timer that cancels itself after its single run, one second after
            // the read listener is detached.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mMgrUser.DevicePidWatchEnd();
                    {
                        // The flags are cleared after use, so a later exit restores nothing unless
                        // they are set again.
                        if (isAutoSyncDeviceFile)
                            OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);//恢复启动终端同步开启
                        if (isUseDeviceGPS)
                            OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);//恢复启动终端GPS上传开启
                        isAutoSyncDeviceFile = false;
                        isUseDeviceGPS = false;
                    }
                    timer.cancel();
                }
            };
            timer.schedule(task, 1000);
        }

        // The abort message is appended with a timestamp before the log is written and cleared.
        LogContent = (LogContent + "time:" + formatLog.format((new Date().getTime())) + msg + "\r\n");
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
        LogContent = "";
        callbackContent = "";
        // Resetting LastTimeStr restarts the next run's poll cycle at 0105.
        LastTimeStr = "0105";
        isBeginRecord = false;
        // A user cancel is recognised by comparing the text with throttle_abnormal_str2.
        if (!msg.equals(getResources().getString(R.string.throttle_abnormal_str2))) {
            //（start_time）开始时间，（end_time）结束时间，（pid_num）采集到的pid个数，（total_time）pid采集总时长（毫秒），pid_num/total_time的值是pid的采集效率
            EnoughClickItem enoughClickItem = new EnoughClickItem();
            enoughClickItem.setStart_time(format0.format(mlPreWriteTc));
            enoughClickItem.setEnd_time(format0.format(new Date().getTime()));
            enoughClickItem.setPid_num(writeNumber);
            // Elapsed time since mlPreWriteTc goes into both spend time and total time.
            long usedTime = System.currentTimeMillis() - mlPreWriteTc;
            enoughClickItem.setSpandTime(usedTime);
            enoughClickItem.setTotal_time(usedTime);
            String writeStr = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
            OLMgrEnvWarnCtrl.Weather a = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
            mRecordingObject.end_time = new Date().getTime();
            mRecordingObject.City = a.mCityName;
            mRecordingObject.mWindDesc = a.mWindDesc;
            mRecordingObject.mWeather = a.mWeather;
            mVehicleInfo = new OLVehicleInfo();
            String Log = "";
            OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, mVehicleInfo);
            mRecordingObject.vehicle_displacement = Float.toString(mVehicleInfo.baseInfo.vehicleED);
            mRecordingObject.vehicle_type = StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType);
            String vehicleNumber = mVehicleInfo.baseInfo.vehicleID;
            // An empty or missing plate number is replaced by the NoVehicleNumber text.
            if (null == vehicleNumber || vehicleNumber.length() <= 0)
                vehicleNumber = StaticTools.getString(VMActivityThrottleCheck.this, R.string.NoVehicleNumber);
            mRecordingObject.vehicleNumber = vehicleNumber;
            mRecordingObject.vehicle_type_code = mVehicleInfo.baseInfo.vehicleType;
            {
                OLUserSecondaryInfo Info = new OLUserSecondaryInfo();
                OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(Info);
                mRecordingObject.owner_nickName = Info.nickName;
                mRecordingObject.owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();
                mRecordingObject.vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUuid);
                mRecordingObject.APPVersion = StaticTools.getAppVersionName(VMActivityThrottleCheck.this) + "(64位)";
            }
            Log += " 用户名：" + mRecordingObject.owner_id + " \r\n";
            Log += " 昵称：" + mRecordingObject.owner_nickName + " \r\n";
            Log += " 车型：" + mRecordingObject.vehicle_type + " \r\n";
            Log += " 版本号：" + mRecordingObject.APPVersion + " \r\n";
            Log += " 城市：" + mRecordingObject.City + " \r\n";
            Log += " 天气：" + mRecordingObject.mWeather + " \r\n";
            Log += " 风向：" + mRecordingObject.mWindDesc + " \r\n";
            Log += " 报告开始时间：" + format0.format(startTime) + " \r\n";

            String msg1 = "";
            // Every allLog line goes into the event text, one per line.
            for (int h = 0; h < allLog.size(); h++) {
                msg1 += allLog.get(h).content + "\r\n";
            }
            // Each occurrence of time in the write log becomes T.
            enoughClickItem.setErrorMsg(msg + "： \r\n" + Log + writeStr.replaceAll("time", "T") + " \r\n" + msg1);
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "throttle_exception ", enoughClickItem);
        }
        // Fresh objects discard this run's samples and report data; mInitialData and mlastData are
        // reset later in abnormalExitUpdateUI.
        mRecordingObject = new ThrottleRecordingObject();
        mReportDetail = new ThrottleReportDetail();
        mLogModel = new ThrottleLogModle();
        Message message = new Message();
        message.what = 12;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * UI half of an abort: resets the step, needle values, isBeginRecord and both data holders,
     * redraws, and shows a toast unless the user cancelled. rpm itself is not reset, so when it is
     * non-zero, updateUI redraws the needle from angle 0 to the last rpm.
     */
    @Override
    public void abnormalExitUpdateUI(String msg) {
        ll_begin.setVisibility(View.GONE);
        step_current = step_idle;
        mCurrentValue = 0;
        mCurrentDirection = 0;
        mCurrentTargetDirection = 0;
        isBeginRecord = false;
        {
            mInitialData = new ThrottleData();
            mlastData = new ThrottleData();
        }
        updateUI();
        if (!msg.equals(getResources().getString(R.string.throttle_abnormal_str2)))
            StaticTools.ShowToast(msg, 1);
        return;
    }

    /**
     * Picks the next query and stores it in LastTimeStr, which handleData compares with each
     * reply.
     */
    @Override
    public String NextSendData() {
        // 轮询顺序：检测结束时依次读取 0105 -> 0111 -> 0104 -> 010D -> 010c，否则只读转速
        String sendStr = "010c\r";
        // Trace from the starting value 0105: 0111, 0104, 010D, then 010c repeatedly. Once
        // step_current is 6, the call after an rpm query sends 0105, and the same cycle returns to
        // 010c, where the next rpm reply in step 6 resets the step to idle. Any unknown value
        // falls back to rpm.
        switch (LastTimeStr) {
            case "0104":
                LastTimeStr = "010D";
                sendStr = "010D\r";
                break;
            case "0105":
                LastTimeStr = "0111";
                sendStr = "0111\r";
                break;
            case "010D":
                LastTimeStr = "010c";
                break;
            case "0111":
                LastTimeStr = "0104";
                sendStr = "0104\r";
                break;
            case "010c":
                if (step_current == step_end) {
                    LastTimeStr = "0105";
                    sendStr = "0105\r";
                    break;
                }
                LastTimeStr = "010c";
                break;
            default:
                LastTimeStr = "010c";
                break;
        }
        return sendStr;
    }

    /**
     * Milliseconds from beginTime to the latest rpm sample; divided by 1000 it becomes that
     * sample's time value.
     */
    long totalT;

    /**
     * Resets the same state as abnormalExitUpdateUI after a finished run, without a toast.
     */
    @Override
    public void endUpdateUi() {
        ll_begin.setVisibility(View.GONE);
        step_current = step_idle;
        mCurrentValue = 0;
        mCurrentDirection = 0;
        mCurrentTargetDirection = 0;
        {
            mInitialData = new ThrottleData();
            mlastData = new ThrottleData();
        }
        updateUI();
        isBeginRecord = false;
    }

    /**
     * Closes a run. The end marker, the last allLog entry and the log write happen on every call,
     * even a repeated one; isDestroy then lets the rest run only once. If no recording was
     * started, it stops after detaching the read listener. Otherwise it sends a
     * throttle_recive_pid event, fills mRecordingObject, schedules PID-watch shutdown, builds the
     * report and resets all run state.
     */
    @Override
    public void endEvaluation() {
        LogContent = (LogContent + "time:" + formatLog.format((new Date().getTime())) + " ================日志采集结束=========================" + callbackContent + "\r\n");
        allLog.add(new LogDetailModel(formatLog.format((new Date().getTime())) + " 检测结束，并生成报告", new Date().getTime()));
        // allLog moves into mLogModel so the report carries it, and a new list collects for the
        // next run.
        mLogModel.allLog = allLog;
        allLog = new ArrayList<LogDetailModel>();
        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
        if (isDestroy) return;
        isDestroy = true;
        // The inherited timer is cancelled and cleared.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        {
            if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
            }
        }
        // A run that never started recording produces no report.
        if (!isBeginRecord) return;
        {
            EnoughClickItem enoughClickItem = new EnoughClickItem();
            {
                //（start_time）开始时间，（end_time）结束时间，（pid_num）采集到的pid个数，（total_time）pid采集总时长（毫秒），pid_num/total_time的值是pid的采集效率
                enoughClickItem.setStart_time(format0.format(mlPreWriteTc));
                enoughClickItem.setEnd_time(format0.format(new Date().getTime()));
                enoughClickItem.setPid_num(writeNumber);
                long usedTime = System.currentTimeMillis() - mlPreWriteTc;
                enoughClickItem.setTotal_time(usedTime);
                enoughClickItem.setSpandTime(usedTime);
                enoughClickItem.setErrorMsg(getResources().getString(R.string.throttle_end_tip));
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "throttle_recive_pid", enoughClickItem);
            }
            {
                OLMgrEnvWarnCtrl.Weather a = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
                // The end_time set here is replaced by endTime inside sendReport.
                mRecordingObject.end_time = new Date().getTime();
                mRecordingObject.City = a.mCityName;
                mRecordingObject.mWindDesc = a.mWindDesc;
                mRecordingObject.mWeather = a.mWeather;
                mVehicleInfo = new OLVehicleInfo();
                OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, mVehicleInfo);
                mRecordingObject.vehicle_displacement = Float.toString(mVehicleInfo.baseInfo.vehicleED);
                mRecordingObject.vehicle_type = StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType);
                String vehicleNumber = mVehicleInfo.baseInfo.vehicleID;
                if (null == vehicleNumber || vehicleNumber.length() <= 0)
                    vehicleNumber = StaticTools.getString(VMActivityThrottleCheck.this, R.string.NoVehicleNumber);
                mRecordingObject.vehicleNumber = vehicleNumber;
                mRecordingObject.vehicle_type_code = mVehicleInfo.baseInfo.vehicleType;
                {
                    OLUserSecondaryInfo Info = new OLUserSecondaryInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(Info);
                    mRecordingObject.owner_nickName = Info.nickName;
                    mRecordingObject.owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();
                    mRecordingObject.vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUuid);
                    mRecordingObject.APPVersion = StaticTools.getAppVersionName(VMActivityThrottleCheck.this) + "(64位)";
                }
                if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null) {
                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                }
                {
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            mMgrUser.DevicePidWatchEnd();
                            {
                                if (isAutoSyncDeviceFile)
                                    OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);//恢复启动终端同步开启
                                if (isUseDeviceGPS)
                                    OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);//恢复启动终端GPS上传开启
                                isAutoSyncDeviceFile = false;
                                isUseDeviceGPS = false;
                            }
                            timer.cancel();
                        }
                    };
                    timer.schedule(task, 1000);
                }
                //发送报告
                sendReport();
                // This reset comes after sendReport, which reads mRecordingObject, mLogModel and
                // the data holders that are replaced here and in endUpdateUi.
                isBeginRecord = false;
                mRecordingObject = new ThrottleRecordingObject();
                mReportDetail = new ThrottleReportDetail();
                mLogModel = new ThrottleLogModle();
                LogContent = "";
                LastTimeStr = "0105";
                callbackContent = "";
                endUpdateUi();
            }
        }
    }

    /**
     * Slope between two stored samples, with number as time in seconds and engine_speed as rpm;
     * equal rpm gives 0, and equal times also give 0 through Slope.
     */
    public Double getSlope(engine_speedModel model0, engine_speedModel model1) {
        int rpm0 = model0.engine_speed;
        int rpm1 = model1.engine_speed;
        Double t0 = model0.number;
        Double t1 = model1.number;
        Double rpm0_ = Double.valueOf(rpm0);
        Double rpm1_ = Double.valueOf(rpm1);
        final Double slope;
        if (rpm0_ != rpm1_) {
            slope = VMActivityThrottleCheck.Slope(t0, rpm0_, t1, rpm1_);
        } else {
            slope = Double.valueOf(0);
        }
        return slope;
    }

    /**
     * Index of the highest rpm; >= makes the last of equal peaks win. Example: 800, 3200, 3200,
     * 1500 gives 2. It needs at least one sample, since it starts from index 0.
     */
    public int getMaxRpmPoint() {//data index从0开始
        int max = mLogModel.engine_speed.get(0).engine_speed;
        int index = 0;
        for (int i = 0; i < mLogModel.engine_speed.size(); i++) {
            int max_temp = mLogModel.engine_speed.get(i).engine_speed;
            if (max_temp >= max) {
                max = max_temp;
                index = i;
            }
        }
        return index;
    }

    /**
     * Walks forward from the peak and moves index to each sample at or below the running minimum.
     * It stops early at the first sample that rises above that minimum while staying under
     * mlastData speed + 100. The peak matches itself on the first pass, so the result is never
     * before the peak. Example: from 3200 the samples 2500, 1200, 790, 820 give the index of 790
     * unless 820 is under the cut-off.
     */
    public int getdownPoint() {//data index从0开始
        int max = getMaxRpmPoint();
        int min = mLogModel.engine_speed.get(max).engine_speed;
        int index = 0;
        for (int i = max; i < mLogModel.engine_speed.size(); i++) {
            int max_temp = mLogModel.engine_speed.get(i).engine_speed;
            if (max_temp <= min) {
                min = max_temp;
                index = i;
            } else if (max_temp > min && max_temp < mRecordingObject.mlastData.getSpeed() + 100) {
                return index;
            }
        }
        return index;
    }

    /**
     * Walks backward from the peak to index 1 and moves index only to strictly lower samples. It
     * stops early at a rise that stays under mInitialData speed + 100. If nothing is lower, the
     * result stays 0. Example: 800, 820, 790, 1500, 3100 gives index 2 when the initial speed is
     * at most 720.
     */
    public int getupPoint() {//data index从0开始
        int max = getMaxRpmPoint();
        int min = mLogModel.engine_speed.get(max).engine_speed;
        int index = 0;
        for (int i = max; i > 0; i--) {
            int max_temp = mLogModel.engine_speed.get(i).engine_speed;
            if (max_temp < min) {
                min = max_temp;
                index = i;
            } else if (max_temp > min && max_temp < mRecordingObject.mInitialData.getSpeed() + 100) {
                return index;
            }
        }
        return index;
    }

    /**
     * Fuel cut point, searched between the 2000 rpm point and the down point. Each window averages
     * three neighbouring slopes, and a zero slope is replaced by the one before it. The index
     * where the average drops most from the previous window wins. If none drops, the 2000 rpm
     * point is kept.
     */
    public int getFuelPoint() {
        // Both helpers repeat the peak scan; fuel keeps the 2000 rpm point unless a positive drop
        // is found.
        int start = get2000RpmPoint();
        int down = getdownPoint();
        int fuel = get2000RpmPoint();
        double initial = 0.0;
        double index = 0.0;
        // The first window is a plain average of the slopes at start - 1, start and start + 1,
        // with no zero replacement, so start must be at least 1.
        double temp0 = (mLogModel.engine_speed.get(start).slope + mLogModel.engine_speed.get(start - 1).slope + mLogModel.engine_speed.get(start + 1).slope) / 3.0;
        initial = temp0;
        for (int i = start + 1; i < down; i++) {
            // Example: with start 10 and a first average of 5.0, windows of 4.0, -6.0 and -5.0 at
            // 11, 12 and 13 give drops of 1.0, 10.0 and -1.0, so 12 is returned.
            double temp1 = (((mLogModel.engine_speed.get(i - 1).slope == 0) ? mLogModel.engine_speed.get(i - 2).slope : mLogModel.engine_speed.get(i - 1).slope) + ((mLogModel.engine_speed.get(i).slope == 0) ? mLogModel.engine_speed.get(i - 1).slope : mLogModel.engine_speed.get(i).slope) + ((mLogModel.engine_speed.get(i + 1).slope == 0) ? mLogModel.engine_speed.get(i).slope : mLogModel.engine_speed.get(i + 1).slope)) / 3.0;
            double dif = initial - temp1;
            // index holds the largest drop so far and starts at 0, so only positive drops count.
            if (dif > index) {
                index = dif;
                fuel = i;
            }
            initial = temp1;
        }
        return fuel;
    }

    /**
     * Spread of rpm from the fall point to the last sample. Example: 790, 820, 810 gives 30.
     * getStatisObj gives status 3 when this exceeds 150.
     */
    public int getLastFluctuation() {
        int down = getdownPoint();
        int max = 0;
        int min = mLogModel.engine_speed.get(down).engine_speed;
        for (int i = down; i < mLogModel.engine_speed.size(); i++) {
            int rpm = mLogModel.engine_speed.get(i).engine_speed;
            max = rpm > max ? rpm : max;
            min = rpm < min ? rpm : min;
        }
        return max - min;
    }

    /**
     * Spread of rpm from the first sample through the rise point, inclusive.
     */
    public int getInitFluctuation() {
        int up = getupPoint();
        int max = 0;
        int min = mLogModel.engine_speed.get(0).engine_speed;
        for (int i = 0; i <= up; i++) {
            int rpm = mLogModel.engine_speed.get(i).engine_speed;
            max = rpm >= max ? rpm : max;
            min = rpm <= min ? rpm : min;
        }
        return max - min;
    }

    /**
     * Same scan as getLastFluctuation, returning only the maximum.
     */
    public int getLastrpmMax() {
        int down = getdownPoint();
        int max = 0;
        int min = mLogModel.engine_speed.get(down).engine_speed;
        for (int i = down; i < mLogModel.engine_speed.size(); i++) {
            int rpm = mLogModel.engine_speed.get(i).engine_speed;
            max = rpm > max ? rpm : max;
            min = rpm < min ? rpm : min;
        }
        return max;
    }

    /**
     * Same scan as getLastFluctuation, returning only the minimum.
     */
    public int getLastrpmMin() {
        int down = getdownPoint();
        int max = 0;
        int min = mLogModel.engine_speed.get(down).engine_speed;
        for (int i = down; i < mLogModel.engine_speed.size(); i++) {
            int rpm = mLogModel.engine_speed.get(i).engine_speed;
            max = rpm > max ? rpm : max;
            min = rpm < min ? rpm : min;
        }
        return min;
    }

    /**
     * Same scan as getInitFluctuation, returning only the maximum.
     */
    public int getInitrpmMax() {
        int up = getupPoint();
        int max = 0;
        int min = mLogModel.engine_speed.get(0).engine_speed;
        for (int i = 0; i <= up; i++) {
            int rpm = mLogModel.engine_speed.get(i).engine_speed;
            max = rpm >= max ? rpm : max;
            min = rpm <= min ? rpm : min;
        }
        return max;
    }

    /**
     * Same scan as getInitFluctuation, returning only the minimum.
     */
    public int getInitrpmMin() {
        int up = getupPoint();
        int max = 0;
        int min = mLogModel.engine_speed.get(0).engine_speed;
        for (int i = 0; i <= up; i++) {
            int rpm = mLogModel.engine_speed.get(i).engine_speed;
            max = rpm >= max ? rpm : max;
            min = rpm <= min ? rpm : min;
        }
        return min;
    }

    /**
     * Same scan and result as getInitrpmMax; handleData calls it on entering step 4 to set
     * mInitMaxRpm from the samples stored so far.
     */
    public int getInitFluctuationMax(){
        int up = getupPoint();
        int max = 0;
        int min = mLogModel.engine_speed.get(0).engine_speed;
        for (int i = 0; i <= up; i++) {
            int rpm = mLogModel.engine_speed.get(i).engine_speed;
            max = rpm >= max ? rpm : max;
            min = rpm <= min ? rpm : min;
        }
        return max ;
    }
    /**
     * First index from the peak up to, but not including, the fall point whose rpm is at most
     * 2000; 0 when there is none. Example: peak 3300 at index 4 followed by 2600 and 1900 gives 6.
     */
    public int get2000RpmPoint(){//data index从0开始
        int index=getdownPoint();
        int max=getMaxRpmPoint();
        for (int i = max; i <index; i++) {//下降阶段转速降至2000时，取此节点为起点
            if(mLogModel.engine_speed.get(i).engine_speed<=2000){
                return i;
            }
        }
        return 0;
    }
    /**
     * Rebuilds staticRpms for each index from the 2000 rpm point up to the fall point, exclusive.
     * Each entry copies time, rpm and slope, and adds the gap to the previous sample and the same
     * zero-replaced three-slope average as getFuelPoint. It also holds the previous entry's
     * average minus this one (0 for the first) and the time text parsed to milliseconds.
     */
    public void getCha(){//获取转速变化数据
        int last=getdownPoint();
        int start=get2000RpmPoint();
        mLogModel.staticRpms.clear();
        for (int i = start; i < last; i++) {//从转速降至2000的节点开始
            engine_speedModel  model=mLogModel.engine_speed.get(i);
            ThrottleLogModle.staticRpm s=new ThrottleLogModle.staticRpm();
            s.number=model.number;
            s.slope=model.slope;
            s.time=model.time;
            s.rpm=model.engine_speed;
            // Reads index i - 1, so the start index must be at least 1.
            s.timeDiff=model.number-mLogModel.engine_speed.get(i-1).number;
            s.slopeMovingAvg= (((mLogModel.engine_speed.get(i-1).slope==0)?mLogModel.engine_speed.get(i-2).slope:mLogModel.engine_speed.get(i-1).slope)+
                    ((mLogModel.engine_speed.get(i).slope==0)?mLogModel.engine_speed.get(i-1).slope:mLogModel.engine_speed.get(i).slope)+
                    ((mLogModel.engine_speed.get(i+1).slope==0)?mLogModel.engine_speed.get(i).slope:mLogModel.engine_speed.get(i+1).slope)
            )/3.0;
            if(mLogModel.staticRpms.size()>0){
                // A positive value means the average dropped, the same sign as the drop in
                // getFuelPoint.
                s.slopeMovingAvgDiff=mLogModel.staticRpms.get(mLogModel.staticRpms.size()-1).slopeMovingAvg-s.slopeMovingAvg;
            } else {
                s.slopeMovingAvgDiff=0.0;
            }
            // On a parse failure the trace is printed and timestamp keeps its default.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            try {
                Date date = simpleDateFormat.parse(model.time);
                s.timestamp=date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mLogModel.staticRpms.add(s);
        }
    }

    /**
     * Builds and commits the report, then opens the report screen.
     */
    @Override
    public void sendReport() {
        try {
            //生成报告
            Gson gson = new Gson();
            SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String curDate = ss.format(new Date().getTime());
            {//统计数据，发送分析报告
                // staticRpms must be filled first, since mLogModel is serialised into the report
                // just below.
                getCha();
                mReportDetail.mLogModel = mLogModel;
                // These assignments must come before getStatisObj, whose duration, initial
                // throttle and fall and rise points read mRecordingObject. end_time becomes
                // endTime from step 6.
                mRecordingObject.mInitialData = mInitialData;
                mRecordingObject.mlastData = mlastData;
                mRecordingObject.start_time = startTime;
                mRecordingObject.end_time = endTime;
                mReportDetail.mRecordingObject = mRecordingObject;
                String resultData = gson.toJson(mReportDetail);
                Logjson = gson.toJson(mLogModel);
                Recordjson = gson.toJson(mRecordingObject);
                JSONObject statisObj = getStatisObj();
                OLMgrEvaluationDB mgrEvaModel = OLMgrCtrl.GetCtrl().mMgrEvaDB;
                // DealWithThrottleReport combines the serialised report with the statistics, and
                // the raw report JSON is committed with it.
                JSONObject reportObj = OLMgrEvaluationDB.DealWithThrottleReport(resultData, statisObj);
                JSONObject sourceJson = new JSONObject(resultData);
                OLMgrCtrl.GetCtrl().mMgrThrottle.commitResultData(reportObj, mRecordingObject.vehicle_uuid, sourceJson);
                LogContent = "";
                Intent intent = new Intent();
                intent.setClass(VMActivityThrottleCheck.this, VMActivityThrottleCheckReport.class);
                // The report screen receives the log model and the recording object as JSON
                // strings.
                intent.putExtra("LogModel", Logjson);
                intent.putExtra("RecordingObject", Recordjson);
                startActivity(intent);
                ll_begin.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Collects timing, weather, start and end readings and rpm statistics, and sets
     * throttle_status from the fuel-cut rpm, the initial throttle t and the end fluctuation.
     */
    public JSONObject getStatisObj() {
        // Duration in seconds: 85000 ms gives 85.0.
        float time = (float) ((float) (mRecordingObject.end_time - mRecordingObject.start_time) / 1000.0);
        float t = mRecordingObject.mInitialData.getThrottle();
        int initFluctuation = getInitFluctuation();
        int lastFluctuation = getLastFluctuation();
        int f = getFuelPoint();
        // The fuel-cut index is turned into the rpm stored at that index.
        int fuel = mLogModel.engine_speed.get(f).engine_speed;

        OLMgrEnvWarnCtrl.Weather a = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
        JSONObject obj = new JSONObject();
        try {
            obj.put("consumingTime", time);
            obj.put("start_time", mRecordingObject.start_time);
            obj.put("end_time", mRecordingObject.end_time);
            obj.put("consumingTime", time);
            obj.put("City", a.mCityName);
            obj.put("mWindDesc", a.mWindDesc);
            obj.put("mWeather", a.mWeather);
            obj.put("mTemperature", a.mTemperature);
            obj.put("init_Temp", mRecordingObject.mInitialData.getTemp());
            obj.put("end_Temp", mRecordingObject.mlastData.getTemp());
            obj.put("init_Throttle", mRecordingObject.mInitialData.getThrottle());
            obj.put("end_Throttle", mRecordingObject.mlastData.getThrottle());
            obj.put("init_Computeload", mRecordingObject.mInitialData.getComputeload());
            obj.put("end_Computeload", mRecordingObject.mlastData.getComputeload());
            obj.put("init_rpm_max", getInitrpmMax());
            obj.put("init_rpm_min", getInitrpmMin());
            obj.put("init_rpm_Fluctuation", initFluctuation);
            obj.put("end_rpm_max", getLastrpmMax());
            obj.put("end_rpm_min", getLastrpmMin());
            obj.put("end_rpm_Fluctuation", lastFluctuation);
            obj.put("fuel_engine_speed", fuel);
            // Status 1 needs a fuel-cut rpm strictly between 1000 and 1250 and t under 16.5.
            // Otherwise, t of at least 18.2 or an end fluctuation over 150 gives 3, and anything
            // else gives 2. Example: fuel 1100 with t 15 gives 1; fuel 1300, t 17 and fluctuation
            // 120 give 2; t 18.5 gives 3.
            if (fuel > 1000 && fuel < 1250 && t < 16.5) {
                obj.put("throttle_status", 1);
                obj.put("throttle_status_Str", getResources().getString(R.string.throttle_status_item_g));
            } else if (t >= 18.2 || lastFluctuation > 150) {
                obj.put("throttle_status", 3);
                obj.put("throttle_status_Str", getResources().getString(R.string.throttle_status_item_r));

            } else {
                obj.put("throttle_status", 2);
                obj.put("throttle_status_Str", getResources().getString(R.string.throttle_status_item_y));
            }
        } catch (JSONException e) {
            // A put failure is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Title back handler: hides the soft keyboard for the tapped view's window, then finishes.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }
    /**
     * 初始时刻：转速、车速、节气门开度、冷却液温度、计算负荷
     */
    private ThrottleData mInitialData = new ThrottleData();
    /**
     * 终止时刻：车速、节气门开度、冷却液温度、计算负荷
     */
    private ThrottleData mlastData = new ThrottleData();
    /**
     * 启动信息：
     */
    protected ThrottleRecordingObject mRecordingObject = new ThrottleRecordingObject();
    /**
     * 报告：RecordingObject+LogModel
     */
    protected ThrottleReportDetail mReportDetail = new ThrottleReportDetail();
    /**
     * 日志
     */
    protected ThrottleLogModle mLogModel = new ThrottleLogModle();//日志
    /**
     * Set in BeginTestUi; used as the report start_time and in the exception log.
     */
    private long startTime;//检测开始时
    /**
     * Set on entering step 2; the idle hold and each sample's time value count from it.
     */
    private long beginTime;//怠速阶段开始时
    /**
     * Set on entering step 6; sendReport uses it as end_time.
     */
    private long endTime;//油门结束时
    /**
     * Set on entering step 5; the 5 s hold is timed from it.
     */
    private long keepTime;//回落后转速维持开始时
    /**
     * Base for leaving step 4 (rpm at most this + 100). 1200 applies only until handleData
     * recomputes it on entering step 4, and the last value is kept between runs.
     */
    int mInitMaxRpm = 1200;//启动阶段最高转速
}
