/*
 * Runs the noise-check screen: a list headed by a live panel and followed by noise records fetched
 * from the server, plus the start and stop flow for recording through MgrObd and NoiseService.
 * onCreate wires the list, the refresh control and the help button, and registers with OLMgrCtrl
 * and MgrObd; onResume registers with the noise manager, requests the record list and reads
 * vehicle values, and OnFinished takes the returned list into mRecordList for SampleDataAdapter.
 * Live readings arrive in onUpdateNoiseValue, and vehicle callbacks call fillInfo; both redraw
 * either row 0 of the list or, in landscape, the activity-level controls found by buildViewLand.
 * Starting a check passes a login check, FeatureAccessUtil's access gate, a connection status
 * check and the audio permission request, in that order, before goDiagEvaluation starts recording;
 * pressing again stops it and opens the report.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.ArrayUtils;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.NoiseService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrNoiseCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityNoiseCheck extends BaseActivity implements IOLDelegateMsg, MediaRecorderDemo.NoiseValueUpdateCallback {

    /**
     * Set by fillInfo to the user's currently selected vehicle; it is the vehicle whose monitor
     * values are read.
     */
    protected OLUuid mCurVehicleUuid;
    // 服务端返回的数据
    public JSONArray mRecordList = new JSONArray();
    private ControlTitleView mNaviBar;
    private MaterialRefreshLayout materialRefreshLayout;
    private RecyclerView mRecView = null;
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();
    private LinearLayout search_pressBar;

    /**
     * True between onResume and onPause, and saved into the instance state bundle under "isFront".
     */
    private boolean isFront = true;
    /**
     * Integer part of the latest reading as text, shown by both the list header and the landscape
     * panel; empty until the first reading arrives.
     */
    private String mNoiseValue = "";
    private ACache mNoiseHelp; //帮助广告;
    private ACache mNoiseMediaReport; //媒体报道广告;
    private Double maxVolume = 0.0;
    /**
     * Starts far above any reading so that the first non-zero reading replaces it; zero readings
     * never lower it.
     */
    private Double minVolume = 9999.0 * 10;
    /**
     * Collects every non-zero reading, one per callback, for the whole life of the activity.
     */
    private ArrayList<Double> allVolume = new ArrayList<>();
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * These three are replaced with new objects on each fillInfo call and filled by the DR
     * manager; the header and the landscape panel read the first two.
     */
    private OLMonitorItemValue EngineRPMValue;
    private OLMonitorItemValue SpeedSensor;
    private OLMonitorItemValue avgSpeedSensor;

    private LinearLayout ly_beginEvaluation;
    private String[] dbExplain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with popActivity in onDestroy, as are the two listener registrations below with
        // their removals there.
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_warn_noise);
        OLMgrCtrl.GetCtrl().AddListener(this);

        // Language 0 selects the caches without the "_en" suffix; both language variants are later
        // read with the same "idx_cn" and "url_action_cn0" keys.
        if (StaticTools.getCurLang(this) == 0) {// 0中文，1非中文
            mNoiseHelp = ACache.get(this, "noise_help");
            mNoiseMediaReport = ACache.get(this, "nosie_media_report");
        } else {
            mNoiseHelp = ACache.get(this, "noise_help_en");
            mNoiseMediaReport = ACache.get(this, "nosie_media_report_en");
        }

        MgrObd.instance().addNoiseListener(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getResources().getString(R.string.Noise_check_title));
        // Enabled here; initNoiseHelpAdv at the end of onCreate disables it again when no help
        // entry is cached.
        mNaviBar.setBtnREnable(true);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);

        /** 列表 */
        mRecView = findViewById(R.id.Ry_Evaluation);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(linearLayoutManager1);
        // Position 0 of the list is always the header panel and records follow from position 1;
        // see SampleDataAdapter for the mapping.
        mRecView.setAdapter(mDataAdapter);
        materialRefreshLayout = findViewById(R.id.refresh);
        // Only pull-to-refresh is used; loading further pages is switched off.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // Online, the spinner is stopped later by OnFinished. Offline, no request is sent
                // that would end in OnFinished, so the spinner is stopped here at once.
                if (StaticTools.isNetworkConnected(VMActivityNoiseCheck.this)) {
                    // The third argument is the current time in whole seconds, e.g. 12,345,678 ms
                    // gives 12,345. The same request is sent by buildView and again after a result
                    // detail is posted.
                    OLMgrCtrl.GetCtrl().mMgrNoise.getnewRecordList("", 0, (int) (System.currentTimeMillis() / 1000), 5, 0);
                } else {
                    StaticTools.ShowToast(R.string.User_Info_Offline, 0);
                    materialRefreshLayout.finishRefresh();
                }

            }

        });

        dbExplain = getResources().getStringArray(R.array.db_explain_arr);
        // Must run after mNaviBar has been found, since it configures the bar's right button.
        initNoiseHelpAdv();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // Listeners added in onCreate are removed here; the noise manager listener has its own
        // onResume and onPause pairing.
        MgrObd.instance().delNoiseListener(this);
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("isFront", isFront);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Checks only RECORD_AUDIO through XXPermissions; the start flow itself asks through
     * requestPermission.
     */
    public boolean isHasPermission() {
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            return true;
        }
        return false;
    }

    // 申请录音权限
    public void requestPermission() {

        // Asks for RECORD_AUDIO through StaticTools.selfPermission, passing the function6 and
        // permissions6 strings as explanation texts. Only a full grant continues into
        // goDiagEvaluation; a partial grant stops with a toast and nothing is recorded.
        StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    goDiagEvaluation();
                } else {
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean neverAskAgain) {
                // When the user has chosen never to be asked again no prompt can be shown, so the
                // app's permission settings page is opened for the denied permissions instead.
                if (neverAskAgain) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(VMActivityNoiseCheck.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }
        },false,getResources().getString(R.string.function6),getResources().getString(R.string.permissions6),Manifest.permission.RECORD_AUDIO);


    }

    // 开始或结束噪音检测
    public void goDiagEvaluation() {

        // Only the analytics event differs here: membership on with a non-VIP vehicle sends the
        // "_no" variant. The start and stop logic below is the same in both cases.
        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_start_plus_no");
        } else {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_start_plus");
        }

        // The method toggles: while MgrObd is recording it stops the service and shows the report,
        // otherwise it starts recording and the service.
        if (MgrObd.instance().isRunning()) {
            // 停止录音
            Intent startIntent = new Intent(this, NoiseService.class);
            // The service is stopped both through the system and through its own instance; the
            // report screen is then opened without extras, unlike list rows, which pass a record
            // id.
            stopService(startIntent);
            NoiseService.instance().stopSelf();

            Intent intent = new Intent();
            intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseReport.class);
            startActivity(intent);
        } else {
            // Recording starts on MgrObd before the service is launched.
            MgrObd.instance().startRecord();
            Intent startIntent = new Intent(this, NoiseService.class);
            // From API 26 on, a service started from here goes through startForegroundService, and
            // the service then has to call startForeground promptly; older versions use a plain
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(startIntent);
            } else {
                startService(startIntent);
            }

            // Lets the screen rotate freely once recording starts; isLandScreen then decides which
            // panel layout is used on the next resume and bind.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// 自动
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
        // The progress bar stays visible until OnFinished hides it, which happens on any noise
        // manager callback.
        search_pressBar.setVisibility(View.VISIBLE);

        OLMgrCtrl.GetCtrl().mMgrNoise.addListener(this);
        // buildView sets mInflater and sends the list request. buildViewLand must run before
        // fillInfo, because fillInfo's landscape branch calls updateLand, which writes to the
        // controls buildViewLand looks up.
        buildView();

        if (isLandScreen()) {
            buildViewLand();
        }
        fillInfo();
        // Rebinds every row, the header included, so its texts and button label match the current
        // recording state.
        mDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After removal, results arriving while paused don't reach OnFinished; onResume requests
        // the list again on return.
        OLMgrCtrl.GetCtrl().mMgrNoise.removeListener(this);

        isFront = false;
    }

    public void buildView() {
        mInflater = LayoutInflater.from(this);

        // beginUpdate is only called when online, but the list request below is sent either way.
        if (StaticTools.isNetworkConnected(this)) {
            OLMgrCtrl.GetCtrl().mMgrNoise.beginUpdate();
        }

        OLMgrCtrl.GetCtrl().mMgrNoise.addListener(this);

        // Same request as the pull-to-refresh handler; its result comes back through OnFinished.
        OLMgrCtrl.GetCtrl().mMgrNoise.getnewRecordList("", 0, (int) (System.currentTimeMillis() / 1000), 5, 0);
    }

    /***
     * 横屏控件
     */
    private TextView noise_value, tv_speed, tv_rpm, noise_begin_btn;
    /**
     * Landscape controls; they stay null until buildViewLand runs, and updateLand writes to them.
     */
    public ImageView noise_setting, full_noise;

    /**
     * These controls are looked up through the activity's view tree rather than a list holder.
     * Their buttons lead to the same report screen, settings dialog and start flow as the portrait
     * header.
     */
    public void buildViewLand() {
        noise_value = findViewById(R.id.noise_value);
        tv_rpm = findViewById(R.id.tv_rpm);
        tv_speed = findViewById(R.id.tv_speed);
        noise_begin_btn = findViewById(R.id.noise_begin_btn);
        noise_setting = findViewById(R.id.noise_setting);
        full_noise = findViewById(R.id.full_noise);

        full_noise.setOnClickListener(new BaseActivity.NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 下一页
                Intent intent = new Intent();
                intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseReport.class);
                startActivity(intent);
            }
        });

        noise_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noiseSettingDiag();
            }
        });

        noise_begin_btn.setOnClickListener(new BaseActivity.NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onNoiseBeginClicked();
            }
        });
    }


    /***
     * 请求完成回调
     */
    @Override
    public void OnFinished(int opt, String strParam, int intParam) {
        // Both loading indicators are cleared on every callback, whatever its type.
        materialRefreshLayout.finishRefresh();
        search_pressBar.setVisibility(View.GONE);

        // Only for a new record list is the manager's record list taken over. When a result detail
        // is submitted, the list is requested again, and its result arrives here as a later call.
        if (intParam == OLMgrNoiseCtrl.MSG_POST_NewRecordListData) {
            // 录音列表
            mRecordList = OLMgrCtrl.GetCtrl().mMgrNoise.mRecordList;

            /***
             * 横屏适配
             */
            if (isLandScreen()) {
                // mRecordList now refers to the manager's own array, not a copy, so the adapter's
                // count and rows follow that array. In landscape the panel is refreshed too, since
                // it sits outside the list.
                updateLand();
                mDataAdapter.notifyDataSetChanged();
            } else {
                // 刷新数据
                mDataAdapter.notifyDataSetChanged();
            }
        } else if (intParam == OLMgrNoiseCtrl.MSG_POST_ResultDetailData) {
            OLMgrCtrl.GetCtrl().mMgrNoise.getnewRecordList("", 0, (int) (System.currentTimeMillis() / 1000), 5, 0);
        }
    }

    @Override
    public void OnVehicleSelChanged() {
        // Each vehicle callback from OLMgrCtrl simply rereads all values through fillInfo,
        // whatever vehicle uuid is passed.
        fillInfo();
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnUserLogout() {
        fillInfo();
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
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

    private void fillInfo() {
        // The selected vehicle is reread on every call, so a vehicle switch is picked up by the
        // next read.
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        EngineRPMValue = new OLMonitorItemValue();
        // Monitor item 1051 and item 1052 are read as their last values; item 1052 is also read as
        // an average into avgSpeedSensor.
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1051, EngineRPMValue);
        SpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1052, SpeedSensor);
        avgSpeedSensor = new OLMonitorItemValue();
        OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid, 1052, avgSpeedSensor);

        if (isLandScreen()) {
            // 当前信息
            updateLand();
        } else {
            // The payload doesn't narrow the binding: SampleDataAdapter overrides only the
            // two-argument onBindViewHolder, so the whole header updateView runs again, media
            // report setup included.
            mDataAdapter.notifyItemChanged(0, Integer.valueOf(0));
        }
    }

    /**
     * 设置
     */
    public void noiseSettingDiag() {
        // Inflates through mInflater, so it relies on buildView having run in onResume.
        final Dialog alertDialog = new Dialog(VMActivityNoiseCheck.this, R.style.tts_alert_dialog);
        View layout = mInflater.inflate(R.layout.noise_setting, null);
        alertDialog.setContentView(layout);
        alertDialog.setCanceledOnTouchOutside(true);

        ControlSlidButton mSetted = (ControlSlidButton) layout.findViewById(R.id.switch_id);
        // The switch starts from the stored public-report flag.
        if (OLMgrCtrl.GetCtrl().getNoiseReportPublic()) {
            mSetted.setOn();
        } else {
            mSetted.setOff();
        }
        mSetted.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                // Each toggle is saved at once; the OK button below only closes the dialog and
                // saves nothing.
                OLMgrCtrl.GetCtrl().setNoiseReportPublic(CheckState);
            }
        });

        Button mOk = (Button) layout.findViewById(R.id.ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        // The dialog is shown only while the activity is not finishing, so no window is attached
        // to an activity that is going away.
        if (!isFinishing()) {
            alertDialog.show();

            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay();

            android.view.WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            alertDialog.getWindow().setAttributes(p);
        }
    }

    private void onNoiseBeginClicked() {
        // The click event is sent before any check, so it is counted even when the user is sent to
        // the login screen.
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "noise_start");

        // Order of checks: login first; then a running recording is stopped directly, skipping the
        // access gate and permission request; only a new start goes through gateNoiseAccess.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(VMActivityNoiseCheck.this, VMActivityUserLogin.class);
            startActivity(intent);
            return;
        }

        if (MgrObd.instance().isRunning()) {
            goDiagEvaluation();
            return;
        }

        gateNoiseAccess(new Runnable() {
            @Override
            public void run() {
                // Only a connection status of 3 for the selected vehicle continues to the
                // permission request; any other value shows the no-vehicle toast.
                if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) {
                    requestPermission();
                } else {
                    StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /***
     * 音分数值更新
     */
    @Override
    public void onUpdateNoiseValue(double volume) {

        DecimalFormat db_format0 = new DecimalFormat("#.00");
        // The int cast drops the fraction: 42.7 gives "42", and so does 42.99.
        mNoiseValue = (int) volume + "";

        //获取最大高最小分贝
        if (volume > maxVolume) {
            maxVolume = volume;
        }
        // Zero readings are skipped for the minimum and the average. Example: readings 42.7, 0,
        // 38.1 leave maxVolume 42.7, minVolume 38.1, allVolume holding 42.7 and 38.1, and
        // mNoiseValue "38".
        if (volume < minVolume && volume != 0.00) {
            minVolume = volume;
        }

        //计算平均分贝
        if (volume != 0.00) {
            allVolume.add(volume);
            ArrayUtils.avg(allVolume);
        }

        // In landscape this relies on onResume having run buildViewLand and fillInfo, since
        // updateLand writes to those controls and reads the values fillInfo stored.
        if (isLandScreen()) {
            updateLand();
        } else {
            mDataAdapter.notifyItemChanged(0, Integer.valueOf(0));
        }
    }

    public void updateLand() {

        noise_value.setText(mNoiseValue);

        // A null or empty reading shows a fixed placeholder ("0.00" or "00"); otherwise the raw
        // text is shown without formatting.
        if (SpeedSensor.stringValue != null && !SpeedSensor.stringValue.isEmpty()) {
            float speed = java.lang.Float.parseFloat(SpeedSensor.stringValue);
            tv_speed.setText(SpeedSensor.stringValue);
        } else {
            tv_speed.setText("0.00");
        }
        if (EngineRPMValue.stringValue != null && !EngineRPMValue.stringValue.isEmpty()) {
            float rpm = java.lang.Float.parseFloat(EngineRPMValue.stringValue);
            tv_rpm.setText(EngineRPMValue.stringValue);
        } else {
            tv_rpm.setText("00");
        }

        // When not recording, every live field is reset to its placeholder, overriding the values
        // written above, so readings are shown only while MgrObd is recording. The button label
        // switches between the stop and begin texts.
        if (MgrObd.instance().isRunning()) {
            noise_begin_btn.setText(getResources().getString(R.string.current_noise_stop_text));
            full_noise.setVisibility(View.VISIBLE);
        } else {
            full_noise.setVisibility(View.GONE);
            noise_begin_btn.setText(getResources().getString(R.string.current_noise_begin_text));
            noise_value.setText("0");
            tv_rpm.setText("00");
            tv_speed.setText("0.00");
        }

    }


    /**
     * Header row for landscape. It inflates the same layout as TopHolder but binds only the
     * report, see-more, banner and media report views; live readings are shown by the controls
     * found in buildViewLand.
     */
    public class TopHolderLand extends RecyclerView.ViewHolder {

        public RelativeLayout noiseReportLayout; //行驶记录
        public TextView seeMoreText; //更多
        public RelativeLayout tv_NoiseMedioReport;
        public ImageView iv_tourTop;

        public TopHolderLand(View itemView) {
            super(itemView);

            tv_NoiseMedioReport = itemView.findViewById(R.id.tv_NoiseMedioReport); //报告
            noiseReportLayout = itemView.findViewById(R.id.tv_NoiseReport);
            iv_tourTop = itemView.findViewById(R.id.iv_tourTop);

            /**
             * 行驶报告
             */
            noiseReportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report entry needs a login and then passes the same access gate as
                    // starting a check, through gateNoiseAccessFor.
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityNoiseCheck.this, VMActivityUserLogin.class);
                        VMActivityNoiseCheck.this.startActivity(intent);
                        return;
                    }
                    gateNoiseAccessFor(VMActivityNoiseCheck.this, new Runnable() {
                        @Override
                        public void run() {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "noise_report");

                            // 界面跳转
                            Intent intent = new Intent();
                            intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseReportsSearch.class);
                            VMActivityNoiseCheck.this.startActivity(intent);
                        }
                    });
                }
            });

            /**
             * 更多 noise_rank
             */
            seeMoreText = itemView.findViewById(R.id.tv_seeMore);
            seeMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_ranking_banner");

                    // 界面跳转
                    Intent intent = new Intent();
                    intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseRecord.class);
                    // See-more passes currentPage 0 and the banner image passes 1; both open
                    // VMActivityNoiseRecord.
                    intent.putExtra("currentPage", 0);
                    VMActivityNoiseCheck.this.startActivity(intent);
                }
            });

            /***
             * 横屏
             */
            ViewGroup.LayoutParams layoutParams = iv_tourTop.getLayoutParams();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // The banner takes half the screen width with a 1920:750 shape, in integer arithmetic.
            // Example: 2340 px wide gives width 1170 and height 1170 * 750 / 1920 = 457.
            layoutParams.width = displayMetrics.widthPixels / 2;
            layoutParams.height = (layoutParams.width * 750) / 1920;
            iv_tourTop.setLayoutParams(layoutParams);
            iv_tourTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_ranking_banner_enter");

                    // 界面跳转
                    Intent intent = new Intent();
                    intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseRecord.class);
                    intent.putExtra("currentPage", 1);
                    VMActivityNoiseCheck.this.startActivity(intent);
                }
            });
        }

        private void setupMediaReport() {
            try {
                StaticTools.getRegionType(VMActivityNoiseCheck.this);

                // Same lookup as initNoiseHelpAdv, on the media report cache: a non-null "idx_cn"
                // entry means a report is cached, and only entry 0 is used. Without it the report
                // view is hidden. Any exception is printed and leaves the view as it was.
                Integer idx = (Integer) mNoiseMediaReport.getAsObject("idx" + "_cn");
                String msg = idx + "";

                if (idx != null) {
                    Integer index = 0; //只取一条数据;
                    String action = mNoiseMediaReport.getAsString("url_action_cn" + index);

                    String helpUrl = action;
                    int showType = (Integer) mNoiseMediaReport.getAsObject("showType_cn" + index);

                    tv_NoiseMedioReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "noise_media_report");
                            // h5-app
                            Intent intent = new Intent();
                            intent.setClass(VMActivityNoiseCheck.this, VMActivityMgrAdv.class);
                            // The URL is captured when the listener is set, so a cache change only
                            // takes effect on the next bind.
                            intent.putExtra("url", helpUrl);
                            intent.putExtra("isShowTitle", false);
                            intent.putExtra("webTittle", getResources().getString(R.string.warnSegmentCar_title));
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_NoiseMedioReport.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updateView() {
            // 数据赋值
            setupMediaReport(); // 报道
        }
    }

    // 头部 Holder
    public class TopHolder extends RecyclerView.ViewHolder {

        public TextView noiseValueText; // 噪音
        public TextView rpmText;// rpm 转速
        public TextView speedText; // 车速
        public TextView beginBtn; // 开始
        public TextView seeMoreText; //更多
        public RelativeLayout tv_NoiseMedioReport;
        public RelativeLayout noiseReportLayout; //行驶记录
        public ImageView full_noise, noise_setting, iv_tourTop;

        /**
         * Header row for portrait: holds the live readings, the start and stop button, the
         * settings and full-report icons, the report and ranking entries, and the banner.
         */
        public TopHolder(View itemView) {
            super(itemView);
            noiseValueText = (TextView) itemView.findViewById(R.id.noise_value);
            rpmText = (TextView) itemView.findViewById(R.id.tv_rpm);
            speedText = (TextView) itemView.findViewById(R.id.tv_speed);
            beginBtn = (TextView) itemView.findViewById(R.id.noise_begin_btn);
            seeMoreText = (TextView) itemView.findViewById(R.id.tv_seeMore);
            noise_setting = (ImageView) itemView.findViewById(R.id.noise_setting);
            full_noise = (ImageView) itemView.findViewById(R.id.full_noise);

            // 大图展示
            full_noise.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 下一页
                    Intent intent = new Intent();
                    // full_noise is only visible while recording (see updateView), so this opens
                    // the report for the running check.
                    intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseReport.class);
                    startActivity(intent);
                }
            });

            // 设置
            noise_setting.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    noiseSettingDiag();
                }
            });

            /**
             * 开始录音
             */
            beginBtn.setOnClickListener(new NoDoubleClickListener() {
                // Goes through the same onNoiseBeginClicked flow as the landscape button.
                @Override
                public void onNoDoubleClick(View v) {
                    onNoiseBeginClicked();
                }
            });

            /**
             * 更多 noise_rank
             */
            seeMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same ranking entry as the landscape holder, opening VMActivityNoiseRecord on
                    // page 0.
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_ranking_banner");

                    // 界面跳转
                    Intent intent = new Intent();
                    intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseRecord.class);
                    intent.putExtra("currentPage", 0);
                    VMActivityNoiseCheck.this.startActivity(intent);


                }
            });

            tv_NoiseMedioReport = (RelativeLayout) itemView.findViewById(R.id.tv_NoiseMedioReport); //报告
            noiseReportLayout = (RelativeLayout) itemView.findViewById(R.id.tv_NoiseReport);
            iv_tourTop = itemView.findViewById(R.id.iv_tourTop);
            /**
             * 行驶报告
             */
            noiseReportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityNoiseCheck.this, VMActivityUserLogin.class);
                        VMActivityNoiseCheck.this.startActivity(intent);
                        return;
                    }
                    gateNoiseAccessFor(VMActivityNoiseCheck.this, new Runnable() {
                        @Override
                        public void run() {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "noise_report");
                            // 界面跳转
                            Intent intent = new Intent();
                            intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseReportsSearch.class);
                            VMActivityNoiseCheck.this.startActivity(intent);
                        }
                    });
                }
            });

            /***
             * 竖屏
             */
            ViewGroup.LayoutParams layoutParams = iv_tourTop.getLayoutParams();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Width is the screen minus 16dp and height follows 1920:750. Example: 1080 px at
            // density 3 gives 1080 - 48 = 1032, and 1032 * 750 / 1920 = 403 after integer
            // division.
            layoutParams.width = displayMetrics.widthPixels - (int) (16 * displayMetrics.density);
            layoutParams.height = (layoutParams.width * 750) / 1920;
            iv_tourTop.setLayoutParams(layoutParams);
            iv_tourTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_ranking_banner_enter");

                    // 界面跳转
                    Intent intent = new Intent();
                    intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseRecord.class);
                    intent.putExtra("currentPage", 1);
                    VMActivityNoiseCheck.this.startActivity(intent);
                }
            });

        }

        /**
         * Same body as TopHolderLand.setupMediaReport; it runs on every header bind, so the click
         * listener is set again each time.
         */
        public final void setupMediaReport() {
            try {
                StaticTools.getRegionType(VMActivityNoiseCheck.this);

                Integer idx = (Integer) mNoiseMediaReport.getAsObject("idx" + "_cn");
                String msg = idx + "";

                if (idx != null) {
                    Integer index = 0; //只取一条数据;
                    String action = mNoiseMediaReport.getAsString("url_action_cn" + index);

                    String helpUrl = action;
                    int showType = (Integer) mNoiseMediaReport.getAsObject("showType_cn" + index);

                    tv_NoiseMedioReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "noise_media_report");
                            // h5-app
                            Intent intent = new Intent();
                            intent.setClass(VMActivityNoiseCheck.this, VMActivityMgrAdv.class);
                            intent.putExtra("url", helpUrl);
                            intent.putExtra("isShowTitle", false);
                            intent.putExtra("webTittle", getResources().getString(R.string.warnSegmentCar_title));
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_NoiseMedioReport.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the activity's fields through the static accessors; fillInfo and
         * onUpdateNoiseValue store these values before they notify row 0.
         */
        public void updateView() {
            // 数据赋值
            noiseValueText.setText(getNoiseValue(VMActivityNoiseCheck.this));

            // A non-empty reading is shown as its raw text; otherwise a placeholder is used, as in
            // updateLand.
            if (getSpeedSensor(VMActivityNoiseCheck.this).stringValue != null && !getSpeedSensor(VMActivityNoiseCheck.this).stringValue.isEmpty()) {
                float speed = java.lang.Float.parseFloat(getSpeedSensor(VMActivityNoiseCheck.this).stringValue);
                speedText.setText(getSpeedSensor(VMActivityNoiseCheck.this).stringValue);
            } else {
                speedText.setText("0.00");
            }
            if (getEngineRPMValue(VMActivityNoiseCheck.this).stringValue != null && !getEngineRPMValue(VMActivityNoiseCheck.this).stringValue.isEmpty()) {
                float rpm = java.lang.Float.parseFloat(getEngineRPMValue(VMActivityNoiseCheck.this).stringValue);
                rpmText.setText(getEngineRPMValue(VMActivityNoiseCheck.this).stringValue);
            } else {
                rpmText.setText("00");
            }

            // Same reset rule as updateLand: without a running recording the placeholders replace
            // the values just written.
            if (MgrObd.instance().isRunning()) {
                beginBtn.setText(getResources().getString(R.string.current_noise_stop_text));
                full_noise.setVisibility(View.VISIBLE);
            } else {
                full_noise.setVisibility(View.GONE);
                beginBtn.setText(getResources().getString(R.string.current_noise_begin_text));
                noiseValueText.setText("0");
                rpmText.setText("00");
                speedText.setText("0.00");
            }

            setupMediaReport(); // 报道
        }
    }

    /**
     * Holder for one server record row: nickname, letter avatar or portrait, time, vehicle,
     * average value and an ad area.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public RelativeLayout recordLayout;
        public TextView nicknameText;
        public TextView timeText;
        public TextView vehicleText;
        public TextView maxAccText;
        // 用户字母头像
        public TextView userPhotoText;
        public SimpleDraweeView userPortrait;
        // 广告
        public FrameLayout expressAdContainer;
        public LinearLayout adLayout;
        public SimpleDraweeView adImage;

        public ItemHolder(View itemView) {
            super(itemView);
            adLayout = (LinearLayout) itemView.findViewById(R.id.adLayout);
            expressAdContainer = itemView.findViewById(R.id.express_ad_container);
            adImage = itemView.findViewById(R.id.iv_adv);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            timeText = itemView.findViewById(R.id.tv_time);
            vehicleText = itemView.findViewById(R.id.tv_vehicle);
            maxAccText = itemView.findViewById(R.id.tv_maxAcc);
            userPhotoText = itemView.findViewById(R.id.tv_user_photo);
            recordLayout = itemView.findViewById(R.id.ry_record);

            /** 用户图像 */
            userPortrait = itemView.findViewById(R.id.iv_user_portrait);
            // setRoundAsCircle makes the portrait fully round.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            userPortrait.getHierarchy().setRoundingParams(roundingParams);
        }

        /**
         * position is the adapter position, so the record shown is mRecordList entry position - 1.
         * Ad views are hidden on every row but one: in portrait the row whose position equals the
         * record count, in landscape the row before it. Example with 5 records: portrait leaves
         * position 5 untouched, landscape position 4. The kept row's ad visibility is not changed
         * here.
         */
        public void updateView(int position) {

            /***
             * 广告：非广告位置时隐藏
             */
            if (!(position == mRecordList.length() && !isLandScreen()) && !(isLandScreen() && position == mRecordList.length() - 1)) {
                adLayout.setVisibility(View.GONE);
                expressAdContainer.setVisibility(View.GONE);
            }

            // A missing or mistyped field throws JSONException; the catch prints it, and the row
            // keeps whatever texts were set before the failure.
            try {
                // 服务端获取录音列表
                JSONObject record = (JSONObject) mRecordList.get(position - 1);
                JSONObject owner = (JSONObject) record.get("owner");
                final String nickname = owner.getString("nickname");
                final String logon_name = owner.getString("logon_name");
                final int user_id = owner.getInt("id");
                String id_str = record.getString("file_id");
                final String id = record.getString("id");
                final String file_id = id_str;
                long createAt = record.getLong("create_at");

                String nckName = nickname;
                // Masked display name: a null nickname uses the first and last characters of the
                // logon name's md5; an empty one uses those of the logon name itself.
                if (nckName == null) {
                    // 取登录名md5的首尾字符遮盖显示
                    String md5_logon_name = StaticTools.md5(logon_name + "");
                    String md5_user_id = md5_logon_name.substring(0, 1) + "***" + md5_logon_name.substring(md5_logon_name.length() - 1, md5_logon_name.length());
                    nckName = md5_user_id;
                } else if (nckName.equals("") || nckName.length() == 0) {
                    // Example: logon name "abcdef" gives "a***f"; a one-character name "a" gives
                    // "a***a".
                    String md5_user_id = logon_name.substring(0, 1) + "***" + logon_name.substring(logon_name.length() - 1, logon_name.length());
                    nckName = md5_user_id;
                }

                // 1. 昵称赋值
                nicknameText.setText(nckName);

                // 2. 字母头像
                String name = nckName.substring(0, 1);
                name = "" + name;
                // The first character of the shown name becomes the letter avatar, and its
                // hashCode is passed to ColorUtils to pick the circle background.
                userPhotoText.setBackgroundResource(ColorUtils.getCircleColorBgId(name.hashCode())); // 字母头像背景图
                userPhotoText.setText(name);

                // 4. 时间
                timeText.setText(StaticTools.utc2Local(createAt));

                // 5. 车辆信息
                JSONObject vehicleInfo = (JSONObject) record.get("vehicle_info");
                String nameStr = (String) vehicleInfo.get("vehicle_name");
                String vehicle_displacement = (String) vehicleInfo.get("vehicle_displacement"); // 实际排量
                // The displacement is put into the msx_Displacement format string, which is
                // appended directly to the vehicle name.
                String vehicle_text = nameStr + String.format(getResources().getString(R.string.msx_Displacement), vehicle_displacement);
                vehicleText.setText(vehicle_text);

                // 6. 平均值
                DecimalFormat db_format0 = new DecimalFormat("0.00");
                // Shown with two decimals, e.g. 63.456 as "63.46" and 7.5 as "7.50".
                double decibels = record.getDouble("avg_value");
                maxAccText.setText(String.format(getResources().getString(R.string.avg_noise), db_format0.format(decibels)));

                // 跳转详情界面
                recordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_report_read");

                        Intent intent = new Intent();
                        intent.setClass(VMActivityNoiseCheck.this, VMActivityNoiseReport.class);
                        // The detail screen gets the record id, file id and owner id, unlike the
                        // stop and full-report paths, which open it without extras.
                        intent.putExtra("recordId", id);
                        intent.putExtra("recordFileId", file_id);
                        intent.putExtra("user_id", user_id);
                        startActivity(intent);
                    }
                });

                userPortrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user id of 0 opens nothing.
                        if (user_id == 0) {
                        } else {
                            // 用户个人主页
                            Intent intent = new Intent();
                            intent.setClass(VMActivityNoiseCheck.this, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", user_id);
                            startActivity(intent);
                        }
                    }
                });

                // 用户图像
                String avatar_url = owner.getString("avatar_url");
                String avatar_id = owner.getString("avatar_id");

                // The text "null" is treated like a missing avatar id and hides the portrait; any
                // other id shows the image from avatar_url.
                if (avatar_id == null || avatar_id.equals("null")) {
                    // 隐藏相应部分
                    userPortrait.setVisibility(View.GONE);
                } else {
                    // 显示相应部分
                    userPortrait.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(avatar_url);
                    userPortrait.setImageURI(uri);
                }

                // A second naming pass replaces the name set above: a null logon name uses the
                // first and last characters of the user id's md5, and an empty nickname uses those
                // of the logon name, e.g. "ab" gives "a***b".
                String nck = owner.getString("nickname");
                String name_logon = owner.getString("logon_name");

                String name_str = nck;
                if (name_logon == null) {
                    // 取用户id md5的首尾字符遮盖显示
                    String md5_logon2_name = StaticTools.md5(user_id + "");
                    String md5_user2_id = md5_logon2_name.substring(0, 1) + "***" + md5_logon2_name.substring(md5_logon2_name.length() - 1, md5_logon2_name.length());
                    name_str = md5_user2_id;
                } else if (name_str == null || name_str.equals("") || name_str.length() == 0) {
                    String md5_user_id = name_logon.substring(0, 1) + "***" + name_logon.substring(name_logon.length() - 1, name_logon.length());
                    name_str = md5_user_id;
                }

                // 显示用户
                nicknameText.setText(name_str);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types: 0 for the header at position 0 and 1 for every record row.
         */
        public final int viewTypeTop = 0;
        public final int viewTypeItem = 1;

        @Override
        public int getItemCount() {
            // One header row plus one row per record; a null list still yields the header alone.
            return 1 + (mRecordList != null ? mRecordList.length() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return viewTypeTop;
            return viewTypeItem;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header holder class is chosen by orientation when it is created, and
            // onBindViewHolder casts by orientation at bind time, so both must see the same
            // orientation.
            if (viewType == viewTypeTop) {
                if (isLandScreen())
                    return new TopHolderLand(mInflater.inflate(R.layout.noise_check_top, parent, false));
                else
                    return new TopHolder(mInflater.inflate(R.layout.noise_check_top, parent, false));
            } else {
                // Record rows are built with the same holder in both orientations.
                return new ItemHolder(mInflater.inflate(R.layout.noise_record_list_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows from position 1 pass their adapter position on, and ItemHolder subtracts 1 to
            // find the record.
            if (getItemViewType(position) == viewTypeTop) {
                // TopHolder
                if (isLandScreen())
                    ((TopHolderLand) holder).updateView();
                else
                    ((TopHolder) holder).updateView();
            } else {
                ((ItemHolder) holder).updateView(position);
            }
        }
    }


    /**
     * 返回按钮
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View vv) {
            // 隐藏键盘
            InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
            // Hides the soft keyboard for the clicked view's window before the screen closes.
            manager.hideSoftInputFromWindow(vv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            VMActivityNoiseCheck.this.finish();
        }
    }


    /**
     * 相关帮助
     */
    private void initNoiseHelpAdv() {
        try {
            StaticTools.getRegionType(VMActivityNoiseCheck.this);

            // A non-null "idx_cn" entry means help content is cached; then only entry 0's URL is
            // read and opened in VMActivityMgrAdv with a title bar. Without it the right button is
            // disabled. If anything throws, the exception is printed and the button keeps the
            // enabled state set in onCreate.
            Integer idx = (Integer) mNoiseHelp.getAsObject("idx" + "_cn");
            String msg = idx + "";

            if (idx != null) {
                Integer index = 0; //只取一条数据;
                String action = mNoiseHelp.getAsString("url_action_cn" + index);

                final String helpUrl = action;
                mNaviBar.setBtnREnable(true);
                mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // h5-app
                        Intent intent = new Intent();
                        intent.setClass(VMActivityNoiseCheck.this, VMActivityMgrAdv.class);
                        intent.putExtra("url", helpUrl);
                        intent.putExtra("isShowTitle", true);
                        startActivity(intent);
                    }
                });
            } else {
                mNaviBar.setBtnREnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in buildView during onResume; onCreateViewHolder and noiseSettingDiag inflate through
     * it.
     */
    private LayoutInflater mInflater;

    /**
     * Static accessors expose private state to the holders and other callers; they return whatever
     * fillInfo or onUpdateNoiseValue last stored, and the monitor values are null before fillInfo
     * first runs.
     */
    public static OLMonitorItemValue getEngineRPMValue(VMActivityNoiseCheck activity) {
        return activity.EngineRPMValue;
    }

    public static OLMonitorItemValue getSpeedSensor(VMActivityNoiseCheck activity) {
        return activity.SpeedSensor;
    }

    public static LayoutInflater getInflater(VMActivityNoiseCheck activity) {
        return activity.mInflater;
    }

    public static ACache getNoiseMediaReport(VMActivityNoiseCheck activity) {
        return activity.mNoiseMediaReport;
    }

    public static String getNoiseValue(VMActivityNoiseCheck activity) {
        return activity.mNoiseValue;
    }

    public static void onNoiseBeginClickedFor(VMActivityNoiseCheck activity) {
        activity.onNoiseBeginClicked();
    }

    /**
     * 噪音功能访问控制，通过后执行 action
     */
    private void gateNoiseAccess(final Runnable action) {
        // A non-zero start action sends the "noise_into_plus" event. Whether action runs at once
        // or after a reward video, given the action value and ad readiness, is decided inside
        // FeatureAccessUtil.dispatchNoiseAccessAction.
        int startAction = FeatureAccessUtil.resolveNoiseStartAction();
        if (startAction != 0) {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "noise_into_plus");
        }
        FeatureAccessUtil.dispatchNoiseAccessAction(
                this,
                startAction,
                FeatureAccessUtil.refreshNoiseRewardAdReady(this),
                new RewardVideo() {
                    // Closing the ad runs nothing here; only a completed video runs action, and a
                    // null action is skipped.
                    @Override
                    public void onADClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                        if (action != null) {
                            action.run();
                        }
                    }
                },
                action
        );
    }

    /**
     * 对指定页面执行噪音功能访问控制
     */
    public static void gateNoiseAccessFor(VMActivityNoiseCheck activity, final Runnable action) {
        // Lets the holders run the private gate for the given activity.
        activity.gateNoiseAccess(action);
    }

}
