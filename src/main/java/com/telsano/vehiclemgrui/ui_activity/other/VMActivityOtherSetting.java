/*
 * Builds the app's settings screen as a single ListView in which every row is identified only by
 * its integer position. initListItem gives each setting a row index, or -1 to hide it, depending
 * on whether the Gaode TTS row is shown and on the Android version. getCount, getItemViewType,
 * getView and OnClickItemList all compare positions against those same indices. Toggle rows get
 * listeners from a fixed array indexed by switch kind, and these write straight into OLMgrCtrl,
 * SpeakCtrl or MgrObd. Tap rows open sub-screens, the startup-page picker dialog or the local
 * iFlytek prompt. When dev mode is on, three extra rows are appended after ListItemIdxCount.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.framespeech.FrameSpeech;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.ApkInstaller;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StartupPageHelper;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.VehicleMgrSetting;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnits;
import com.telsano.vehiclemgrui.ui_activity.navigation.ActivityNaviSetting;
import com.telsano.vehiclemgrui.ui_activity.vi.VMActivityVIUnits;
import com.telsano.vehiclemgrui.ui_activity.viskin.VMActivityVISkinMgr;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityWarnUnits;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Moving or adding a row means changing its index in both layouts of initListItem. The adapter,
 * the click handler and the view-type check all read the same index fields, so nothing else needs
 * renumbering.
 */
public class VMActivityOtherSetting extends BaseActivity {
    /**
     * Row positions. initListItem overwrites these starting values on every onCreate. Because they
     * are static, all instances of this screen share them, and the layout chosen by the most
     * recently created instance is the one every instance sees.
     */
    protected static int ListItemIdxSetlanguage = 0;
    protected static int ListItemIdxSetUnit = 1;
    protected static int ListItemIdxGroupShow = 2;
    protected static int ListItemIdxKeepScreenLight = 3;//保持屏幕常亮
    protected static int ListItemIdxVehicleMounted = 4;//车载模式
    protected static int ListItemIdxShrekChangeVISkin = 5;//切换皮肤
    protected static int ListItemIdxAutoStartup = 36;//开机自动启动
    protected static int ListItemIdxWifiOnlyUpdate = 37;//仅wifi下更新诊断组合和语言文件
    /**
     * A value of -1 hides a row. ListView positions start at 0, so no position ever equals -1 and
     * every comparison against it fails.
     */
    protected static int ListItemIdxAutoStartupGPS = -1;//使用导航前自动启动GPS

    protected static int ListItemIdxOpenBackgroundVoice = 17;//打开后台实时语音
    protected static int ListItemIdxOpenEndTourVoice = 20;//行程结束播报
    protected static int ListItemIdxSpeakWarnOpen = 14; //警报播报时是否添加提醒语音
    protected static int ListItemIdxSpeakWarnContentOpen = 15; //是否语音播报警报
    protected static int ListItemIdxSpeakWarnContentShow = 16;//是否告诉具体警报内容
    protected static int ListItemIdxRuningStatusSpeak = 19; //是否播报行车状态
    protected static int ListItemIdxAccConnect = 38;//点火自动连接蓝牙
    protected static int ListItemIdxBluetoothOpen = 39;//蓝牙打开
    protected static int ListItemIdxNeedSearchBTWhenBinded = 40;
    protected static int ListItemIdxTTSGaode = 13;
    protected static int ListItemIdxFastBluetooth = 44;

    /**
     * Some row indices are static and some are per-instance. The static ones are read through the
     * argument-free getters near the end of the class, and the instance ones through getters that
     * take an activity.
     */
    private static int ListItemIdxGroupDeviceGPS = 25;//设备GPS相关
    private static int ListItemIdxUseDeviceGPS = 26;//使用设备GPS
    private int ListItemIdxNaviSetting = 27;//导航设置
    private static int ListItemIdxGroupEngineSound = 43;//发动机声音相关
    private int ListItemIdxTourSumup = 24;//接收自动解析行程
    private int ListItemIdxBecomeSilentSync = 23;
    private int ListItemTourMerge = 22;//行程合并
    private static int ListItemIdxTour = 21;//行程
    protected static int ListItemIdxMassageYearDialog = 46;//诊断提醒
    protected static int ListItemIdxMassageTourDialog = 47;//逍遥行程管家
    protected static int ListItemIdxMassageTourThrottleDialog = 48;//逍遥行程管家
    protected static int ListItemIdxMassageTourBatteryDialog = 49;//逍遥行程管家
    private static int ListItemIdxGroupMassage = 45;//逍遥行程管家
    private int ListItemIdxStartupPage = -1;
    protected static int ListItemIdxFontSize = 6;
    protected static int ListItemIdxCameraFlashMode = 7;
    protected static int ListItemIdxGroupVoice = 8;
    protected static int ListItemIdxTTSJudge = 41;
    protected static int ListItemIdxTTSAudioStreamType = 10;
    protected static int ListItemIdxTTSVolume = 11;
    protected static int ListItemIdxTTSSilent = 12;
    protected static int ListItemIdxTTSLoadOrOpen = 9;
    protected static int ListItemIdxGroupUserRes = 28;
    protected static int ListItemIdxDownLoadDefResource = 29;
    protected static int ListItemIdxVISkin = 31;
    protected static int ListItemIdxVIUnit = 32;
    protected static int ListItemIdxDiagUnit = 33;
    protected static int ListItemIdxWarnUnit = 34;
    protected static int ListItemIdxDeviceLog = 41;
    protected static int ListItemIdxObdProtocol = 42;
    protected static int ListItemIdxOfflineMap = 30;
    protected static int ListItemIdxGroupOther = 35;

    /**
     * Number of regular rows. It also marks where the dev block starts: dev rows sit at
     * ListItemIdxCount plus an offset, and offset 0 is the dev group header.
     */
    protected static int ListItemIdxCount = 50;

    //-dev group
    private static final int ExDev_Group = 0;
    /**
     * Offsets into the dev block: header at +0, network-state row at +1, detector switch at +2,
     * for 3 extra rows. Example: with ListItemIdxCount 45 the header is row 45, network state is
     * 46 and the detector switch is 47.
     */
    private static final int ExDev_ListItemIdxNetState = 1;
    private static final int ExDev_ListItemIdxOpenDetectorInMap = 2;
    private static final int ExDev_listItemIdxCount = 3;
    private static final int ExDev_SwitchKind_OpenDetectorInMap = 0;
    /**
     * The dev detector switch takes the listener slot just after all regular switch kinds,
     * SwichKind_Count + 0 = 25, so the array needs one extra entry.
     */
    private static final int ExDev_SwitchKindCount = 1;

    /**
     * Switch kinds index mSwitchListeners and are unrelated to row positions. Each value from 0 to
     * 24 is used exactly once, and SwichKind_Count must stay one above the highest so the array
     * built in onCreate has room for every kind.
     */
    private static final int SwichKind_FastBle = 17; //fastble
    private static final int SwichKind_NeedSearchBTWhenBinded = 12;
    private static final int SwichKind_BluetoothOpen = 10;
    private static final int SwichKind_AccConnect = 9;
    private static final int SwichKind_TTSSlient = 14;
    private static final int SwichKind_DeviceGPSEnable = 13;
    private static final int SwichKind_YearDiag = 18;
    private static final int SwichKind_TourDiag = 19;
    private static final int SwichKind_TourThrottleDiag = 20;
    private static final int SwichKind_TourBatteryDiag = 21;
    private static final int SwichKind_OnlyWifiUpdate = 7;
    private static final int SwichKind_AutoStartup = 6;
    private static final int SwichKind_AutoStartupGPS = 8;
    private static final int SwichKind_RuningStatusSpeak = 4;
    private static final int SwichKind_EndTourVoice = 23;
    private static final int SwichKind_SpeakWarnOpen = 2;
    private static final int SwichKind_SpeakWarnContentOpen = 3;
    private static final int SwichKind_OpenBackgroundVoice = 11;
    private static final int SwichKind_VehicleMounted = 5;
    private static final int SwichKind_ShrekChangeVISkin = 1;
    private static final int SwichKind_BecomeSilentSync = 15;
    private static final int SwichKind_TourSumup = 24;
    private static final int SwichKind_SpeakWarOpenTTSGaode = 22;
    private static final int SwichKind_SpeakWarnContentOpenShow = 16;
    private static final int SwichKind_KeepScreenLight = 0;
    private static final int SwichKind_Count = 25;

    /**
     * mSwitchListeners holds one listener per switch kind. getView hands the matching entry to a
     * switch row each time it binds that row.
     */
    private ListView mListItem = null;
    private MyItemDataAdapter mDataAdapter = null;
    /**
     * A single click listener instance serves the whole list and tells rows apart by position
     * alone.
     */
    private OnClickItemList mListOnClickListener = new OnClickItemList();
    private ControlSlidButton.OnChangedListener[] mSwitchListeners = null;
    /**
     * View types returned by getItemViewType. ListView keeps a separate recycle pool per type, so
     * each type must always map to one row layout and holder class. ListItemType_Count is what
     * getViewTypeCount reports, so it must stay one above the highest type.
     */
    private static final int ListItemType_Group = 0;
    private static final int ListItemType_Switch = 1;
    private static final int ListItemType_Info = 2;
    private static final int ListItemType_TTS = 3;
    private static final int ListItemType_InfoDesc = 4;
    private static final int ListItemType_Count = 5;
    private ControlTitleView mNaviBar = null;
    protected int mlanguageType = 0;
    protected int mregionType = 0;
    /**
     * mOLMgrCtrl and mLogicMgr both come from OLMgrCtrl.GetCtrl(). getCount reads mLogicMgr, which
     * onCreate assigns before the adapter is attached.
     */
    private OLMgrCtrl mOLMgrCtrl = OLMgrCtrl.GetCtrl();
    private OLMgrUser mOLMgrUser = null;
    private OLMgrCtrl mLogicMgr = null;
    /**
     * Store for the voice settings that many switch rows read and write. It is assigned in
     * onCreate before the adapter exists, since getView calls it while binding.
     */
    private SpeakCtrl mSpeakCtrl = null;
    /**
     * mTripReviewCache is where initDialogAdv reads the TTS help entry from. onCreate picks one of
     * two caches by the current language.
     */
    private ACache mTTSCache ;
    private ACache mTripReviewCache ;
    /**
     * Help page URL opened by the TTS row's help actions. initDialogAdv replaces it with the
     * cached URL when an index entry is present.
     */
    private String url_action = "http://help.example/tts.html";

    /**
     * Decides whether the TTS row offers its help icon. initDialogAdv sets it, after the list has
     * already been attached.
     */
    private boolean isShowTTSHelp = false;

    /**
     * Lays out a tap row for the locale direction. In a right-to-left locale the row and its first
     * child are mirrored, both texts are right-aligned with end alignment, and the arrow is
     * flipped. Both cases set every property, so calling this again on a reused view leaves
     * nothing from an earlier call.
     */
    private void applySettingInfoRowDirection(View rowView, TextView title, TextView desc, ImageView arrow) {
        boolean rtl = StaticTools.isRtlLocale(this);
        int horizontalGravity = rtl ? Gravity.RIGHT : Gravity.LEFT;
        int combinedGravity = Gravity.CENTER_VERTICAL | horizontalGravity;

        rowView.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // Only the first child is also given the direction explicitly, and only when the row is a
        // ViewGroup that has at least one child.
        if (rowView instanceof ViewGroup && ((ViewGroup) rowView).getChildCount() > 0) {
            ((ViewGroup) rowView).getChildAt(0).setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        title.setGravity(combinedGravity);
        title.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        title.setTextAlignment(rtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        desc.setGravity(combinedGravity);
        desc.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        desc.setTextAlignment(rtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        // A negative horizontal scale flips the arrow drawable so it points the other way without
        // a second asset.
        arrow.setScaleX(rtl ? -1f : 1f);
    }

    /**
     * Startup-page rows show a title, a description under it and the current choice in
     * titleDisplay. The info helper is reused with titleDisplay in the desc slot. Then desc gets
     * start-side alignment and titleDisplay is moved to the opposite side.
     */
    private void applySettingStartupRowDirection(View rowView, TextView title, TextView desc,
                                                 TextView titleDisplay, ImageView arrow) {
        // The gravity this gives titleDisplay is overridden a few lines later. The call is still
        // needed for the row direction and the arrow flip.
        applySettingInfoRowDirection(rowView, title, titleDisplay, arrow);

        boolean rtl = StaticTools.isRtlLocale(this);
        int horizontalGravity = rtl ? Gravity.RIGHT : Gravity.LEFT;
        int oppositeHorizontalGravity = rtl ? Gravity.LEFT : Gravity.RIGHT;

        desc.setGravity(Gravity.CENTER_VERTICAL | horizontalGravity);
        desc.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        desc.setTextAlignment(rtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        // the selected value sits on the side opposite to the title
        titleDisplay.setGravity(Gravity.CENTER_VERTICAL | oppositeHorizontalGravity);
        // Alignment is inverted relative to the title: VIEW_START in a right-to-left locale,
        // VIEW_END otherwise.
        titleDisplay.setTextAlignment(rtl ? View.TEXT_ALIGNMENT_VIEW_START : View.TEXT_ALIGNMENT_VIEW_END);
    }

    /**
     * Same direction handling as the info helper, but with no arrow to flip, for the TTS row.
     */
    private void applySettingTtsRowDirection(View rowView, TextView title, TextView desc) {
        boolean rtl = StaticTools.isRtlLocale(this);
        int horizontalGravity = rtl ? Gravity.RIGHT : Gravity.LEFT;
        int combinedGravity = Gravity.CENTER_VERTICAL | horizontalGravity;

        rowView.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        if (rowView instanceof ViewGroup && ((ViewGroup) rowView).getChildCount() > 0) {
            ((ViewGroup) rowView).getChildAt(0).setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        title.setGravity(combinedGravity);
        title.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        title.setTextAlignment(rtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        desc.setGravity(combinedGravity);
        desc.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        desc.setTextAlignment(rtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * Reads the help entry from mTripReviewCache. Whether an idx_cn object exists decides if the
     * help icon is offered; if it exists, its value selects which show-type and URL keys are read.
     * Example: a stored index of 2 reads showType_cn2 and url_action_cn2. An exception at any
     * step, including a ClassCastException when a stored object is not an Integer, is printed. In
     * that case isShowTTSHelp and url_action keep whatever they held before the throw.
     */
    private void initDialogAdv(){
        try {
            StaticTools.getRegionType(this);
            // The keys carry the _cn suffix whichever of the two caches onCreate picked. The cache
            // name, not the key, is what separates the languages.
            String advIdxKey = "idx";
            String advShowTypeKey = "showType";
            String advUrl = "url_action";

            if (mTripReviewCache.getAsObject(advIdxKey+"_cn") != null) {
                Integer advIdxbb = (Integer) mTripReviewCache.getAsObject(advIdxKey+"_cn");
                // String concatenation turns the Integer into decimal text; 2 becomes "2", which
                // is appended to each key prefix.
                String advIdx = advIdxbb+"";
                Integer countbb = (Integer) mTripReviewCache.getAsObject("count"+"_cn");
                Integer showTypebb = (Integer) mTripReviewCache.getAsObject(advShowTypeKey+"_cn"+advIdx);
                showTypebb.intValue();// fails when the show type entry is missing

                // The URL is read from the entry at the stored index.
                url_action = mTripReviewCache.getAsString(advUrl+"_cn"+advIdx);
                // The flag is only set after the show-type and URL reads return. If either throws,
                // the flag keeps its earlier value, which is false on a fresh instance.
                isShowTTSHelp = true;
            } else {
                isShowTTSHelp = false;
            }

            // Rebinds the visible rows. url_action is read through getUrlAction at tap time, so a
            // newly loaded URL also reaches rows that were drawn earlier.
            mDataAdapter.notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Order matters here. Row positions (initListItem) must be set before the adapter. The cache
     * must be set before initDialogAdv.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_setting);
        // Registers this screen in the app's activity stack. onDestroy pops it, so the two calls
        // must stay paired.
        VehicleMgrApp.mApp.pushActivity(this);
        mlanguageType = StaticTools.getLanguageType(this);
        mregionType = StaticTools.getRegionType(this);
        mNaviBar = findViewById(R.id.ctv_navibar);
        mListItem = findViewById(R.id.list_setting);

        // getCount, getItemViewType and getView all compare positions against the indices this
        // assigns, so the indices must be in place before any of those run.
        initListItem();
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        // mLogicMgr has to be set before setAdapter, because ListView asks the adapter for
        // getCount while attaching it, and getCount reads mLogicMgr.
        mLogicMgr = OLMgrCtrl.GetCtrl();
        mSpeakCtrl = SpeakCtrl.getCtrl();

        // getCount checks dev mode on every call, so the extra listener slot that the dev detector
        // row binds is created whether or not dev mode is on when this screen is created.
        mSwitchListeners = new ControlSlidButton.OnChangedListener[SwichKind_Count + ExDev_SwitchKindCount];
        // This is slot 25, right after regular kinds 0 to 24.
        mSwitchListeners[SwichKind_Count + ExDev_SwitchKind_OpenDetectorInMap] = new OnSwitchDetectorShowInMapListener();

        // Every kind from 0 to 24 is filled here. A kind whose slot was left empty would give its
        // switch row a null listener in getView.
        mSwitchListeners[SwichKind_KeepScreenLight] = new OnSwitchKeepScreenLightListener();
        mSwitchListeners[SwichKind_BecomeSilentSync] = new OnSwitchBecomeSilentSyncListener();
        mSwitchListeners[SwichKind_TourSumup] = new OnSwitchTourSumUpListener();
        mSwitchListeners[SwichKind_ShrekChangeVISkin] = new OnSwitchShrekChangeVISkinListener();
        mSwitchListeners[SwichKind_SpeakWarnOpen] = new OnSwitchSpeakWarnOpen();
        mSwitchListeners[SwichKind_SpeakWarnContentOpen] = new OnSwitchSpeakWarnContentOpen();
        mSwitchListeners[SwichKind_RuningStatusSpeak] = new OnSwitchRuningStatusSpeakListener();
        mSwitchListeners[SwichKind_EndTourVoice] = new OnSwitchEndTourVoiceSpeakListener();
        mSwitchListeners[SwichKind_VehicleMounted] = new OnSwitchVehicleMountedListener();
        mSwitchListeners[SwichKind_AutoStartup] = new OnSwitchAutoStartupListener();
        mSwitchListeners[SwichKind_OnlyWifiUpdate] = new OnSwitchOnlyWifiUpdateListener();
        mSwitchListeners[SwichKind_AutoStartupGPS] = new OnSwitchAutoStartupGPSListener();
        mSwitchListeners[SwichKind_AccConnect] = new OnSwitchAccConnectListener();
        mSwitchListeners[SwichKind_BluetoothOpen] = new OnSwitchBluetoothOpenListener();
        mSwitchListeners[SwichKind_OpenBackgroundVoice] = new OnSwitchOpenBackgroundVoiceListener();
        mSwitchListeners[SwichKind_NeedSearchBTWhenBinded] = new OnSwitchSearchBTWhenBindingListener();
        mSwitchListeners[SwichKind_DeviceGPSEnable] = new OnSwitchDeviceGPSEnableListener();
        mSwitchListeners[SwichKind_TTSSlient] = new OnSwitchTTSSlentListener(); //是否静音
        mSwitchListeners[SwichKind_FastBle] = new OnSwitchFastBleListener();
        mSwitchListeners[SwichKind_YearDiag] = new OnSwitchYearDiagListener();
        mSwitchListeners[SwichKind_TourDiag] = new OnSwitchTourListener();
        mSwitchListeners[SwichKind_TourThrottleDiag] = new OnSwitchTourThrottleListener();
        mSwitchListeners[SwichKind_TourBatteryDiag] = new OnSwitchTourBatteryListener();
        mSwitchListeners[SwichKind_SpeakWarOpenTTSGaode] = new OnSwitchTTSSGaoDeListener();
        mSwitchListeners[SwichKind_SpeakWarnContentOpenShow] = new OnSwitchSpeakWarnContentOpenShow();
        // The adapter is created only after mSwitchListeners is fully populated, because getView
        // passes entries of that array to each switch as it binds.
        mDataAdapter = new MyItemDataAdapter();
        mListItem.setAdapter(mDataAdapter);
        mListItem.setOnItemClickListener(mListOnClickListener);

        // Language 0 selects the tts_read_me cache and any other value selects tts_read_me_en.
        // initDialogAdv reads both with the same keys.
        if(StaticTools.getCurLang(this) ==0 )
            mTripReviewCache = ACache.get(this, "tts_read_me");
        else
            mTripReviewCache = ACache.get(this, "tts_read_me_en");
        // Runs after the adapter is set because it finishes with notifyDataSetChanged on
        // mDataAdapter.
        initDialogAdv();
    }

    /**
     * Assigns every row index. When the Gaode TTS switch is shown it takes row 10 and every later
     * row moves down by one; otherwise ListItemIdxTTSGaode is -1. In each layout, Android 13
     * (TIRAMISU) and later hide the Bluetooth-open row, which moves the last three rows up by one.
     * Camera flash, iFlytek load, GPS auto-start, engine-sound group and fast Bluetooth are -1 in
     * both layouts. The resulting counts are 47 or 46 with the Gaode row, 46 or 45 without.
     */
    public void initListItem() {
        // A new row must go into both layouts with consistent numbering. Indices must run without
        // gaps from 0 to ListItemIdxCount - 1, or some position will match no row and will not be
        // laid out as any row.
        if (StaticTools.shouldShowGaodeTtsSetting(this)) {
            ListItemIdxSetlanguage = 0;
            ListItemIdxSetUnit = 1;
            ListItemIdxGroupShow = 2;
            ListItemIdxKeepScreenLight = 3;//保持屏幕常亮
            ListItemIdxVehicleMounted = 4;//车载模式
            ListItemIdxShrekChangeVISkin = 5;//切换皮肤
            ListItemIdxFontSize = 6;
            ListItemIdxStartupPage = 7;
            ListItemIdxCameraFlashMode = -1;
            ListItemIdxGroupVoice = 8;
            ListItemIdxTTSLoadOrOpen = -1;
            ListItemIdxTTSJudge = 9;
            ListItemIdxTTSGaode = 10;
            ListItemIdxTTSAudioStreamType = 11;
            ListItemIdxTTSVolume = 12;
            ListItemIdxTTSSilent = 13;  //是否静音
            ListItemIdxSpeakWarnOpen = 14; //警报播报时是否添加提醒语音
            ListItemIdxSpeakWarnContentOpen = 15; //是否语音播报警报
            ListItemIdxSpeakWarnContentShow = 16;//是否告诉具体警报内容
            ListItemIdxAutoStartupGPS = -1;//使用导航前自动启动GPS
            ListItemIdxOpenBackgroundVoice = 17;//打开后台实时语音
            ListItemIdxRuningStatusSpeak = 18; //是否播报行车状态
            ListItemIdxOpenEndTourVoice = 19;//行程结束播报
            ListItemIdxTour = 20;//行程
            ListItemTourMerge = 21;//行程
            ListItemIdxBecomeSilentSync = 22;//无网静音，串口同步传输
            ListItemIdxTourSumup = 23;//接收自动解析行程
            ListItemIdxGroupEngineSound = -1;//发动机声音相关
            ListItemIdxFastBluetooth = -1;//快速蓝牙链接
            ListItemIdxGroupDeviceGPS = 24;//设备GPS相关
            ListItemIdxUseDeviceGPS = 25;//使用设备GPS
            ListItemIdxNaviSetting = 26;//导航设置
            ListItemIdxOfflineMap = 27;//离线地图
            ListItemIdxGroupUserRes = 28;
            ListItemIdxDownLoadDefResource = 29;
            ListItemIdxVISkin = 30;
            ListItemIdxVIUnit = 31;
            ListItemIdxDiagUnit = 32;
            ListItemIdxWarnUnit = 33;
            ListItemIdxGroupMassage = 34;//诊断提醒
            ListItemIdxMassageYearDialog = 35;//诊断提醒
            ListItemIdxMassageTourDialog = 36;//逍遥行程管家
            ListItemIdxMassageTourThrottleDialog = 37;//逍遥行程管家
            ListItemIdxMassageTourBatteryDialog = 38;//逍遥行程管家
            ListItemIdxGroupOther = 39;
            ListItemIdxAutoStartup = 40;//开机自动启动
            ListItemIdxWifiOnlyUpdate = 41;//仅wifi下更新诊断组合和语言文件
            ListItemIdxAccConnect = 42; //点火自动连接蓝牙
            // Example for this layout: below Android 13, Bluetooth open is row 43 and the count is
            // 47. From Android 13 on that row is hidden, the next three rows move up to 43 through
            // 45, and the count drops to 46.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                ListItemIdxBluetoothOpen = 43; //蓝牙打开
                ListItemIdxNeedSearchBTWhenBinded = 44; //是否在不存在蓝牙时连接，绑定时直接交给设备去搜索并连接
                ListItemIdxDeviceLog = 45;
                ListItemIdxObdProtocol = 46;
                ListItemIdxCount = 47;
            } else {
                ListItemIdxBluetoothOpen = -1; //蓝牙打开
                ListItemIdxNeedSearchBTWhenBinded = 43; //是否在不存在蓝牙时连接，绑定时直接交给设备去搜索并连接
                ListItemIdxDeviceLog = 44;
                ListItemIdxObdProtocol = 45;
                ListItemIdxCount = 46;
            }
            // Returns early so the layout below does not overwrite these values.
            return;
        }
        // Same order as the Gaode layout minus the Gaode row, so every index from
        // ListItemIdxTTSAudioStreamType onward is one lower.
        ListItemIdxSetlanguage = 0;
        ListItemIdxSetUnit = 1;
        ListItemIdxGroupShow = 2;
        ListItemIdxKeepScreenLight = 3;//保持屏幕常亮
        ListItemIdxVehicleMounted = 4;//车载模式
        ListItemIdxShrekChangeVISkin = 5;//切换皮肤
        ListItemIdxFontSize = 6;
        ListItemIdxStartupPage = 7;
        ListItemIdxCameraFlashMode = -1;
        ListItemIdxGroupVoice = 8;
        ListItemIdxTTSLoadOrOpen = -1;
        ListItemIdxTTSJudge = 9;
        ListItemIdxTTSGaode = -1;
        ListItemIdxTTSAudioStreamType = 10;
        ListItemIdxTTSVolume = 11;
        ListItemIdxTTSSilent = 12;  //是否静音
        ListItemIdxSpeakWarnOpen = 13; //警报播报时是否添加提醒语音
        ListItemIdxSpeakWarnContentOpen = 14; //是否语音播报警报
        ListItemIdxSpeakWarnContentShow = 15;//是否告诉具体警报内容
        ListItemIdxAutoStartupGPS = -1;//使用导航前自动启动GPS
        ListItemIdxOpenBackgroundVoice = 16;//打开后台实时语音
        ListItemIdxRuningStatusSpeak = 17; //是否播报行车状态
        ListItemIdxOpenEndTourVoice = 18;//行程结束播报
        ListItemIdxTour = 19;//行程
        ListItemTourMerge = 20;//行程合并merge
        ListItemIdxBecomeSilentSync = 21;//无网静音，串口同步传输
        ListItemIdxTourSumup = 22;//接收自动解析行程
        ListItemIdxGroupEngineSound = -1;//发动机声音相关
        ListItemIdxFastBluetooth = -1;//快速蓝牙链接
        ListItemIdxGroupDeviceGPS = 23;//设备GPS相关
        ListItemIdxUseDeviceGPS = 24;//使用设备GPS
        ListItemIdxNaviSetting = 25;//导航设置
        ListItemIdxOfflineMap = 26;//离线地图
        ListItemIdxGroupUserRes = 27;
        ListItemIdxDownLoadDefResource = 28;
        ListItemIdxVISkin = 29;
        ListItemIdxVIUnit = 30;
        ListItemIdxDiagUnit = 31;
        ListItemIdxWarnUnit = 32;
        ListItemIdxGroupMassage = 33;//诊断提醒
        ListItemIdxMassageYearDialog = 34;//诊断提醒
        ListItemIdxMassageTourDialog = 35;//逍遥行程管家
        ListItemIdxMassageTourThrottleDialog = 36;//逍遥行程管家
        ListItemIdxMassageTourBatteryDialog = 37;//逍遥行程管家
        ListItemIdxGroupOther = 38;
        ListItemIdxAutoStartup = 39;//开机自动启动
        ListItemIdxWifiOnlyUpdate = 40;//仅wifi下更新诊断组合和语言文件
        ListItemIdxAccConnect = 41; //点火自动连接蓝牙
        // Same Android 13 split as in the Gaode layout, one lower. Below Android 13 these rows are
        // 42 to 45 with a count of 46; from Android 13 Bluetooth open is hidden and the count is
        // 45.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ListItemIdxBluetoothOpen = 42; //蓝牙打开
            ListItemIdxNeedSearchBTWhenBinded = 43; //是否在不存在蓝牙时连接，绑定时直接交给设备去搜索并连接
            ListItemIdxDeviceLog = 44;
            ListItemIdxObdProtocol = 45;
            ListItemIdxCount = 46;
        } else {
            ListItemIdxBluetoothOpen = -1; //蓝牙打开
            ListItemIdxNeedSearchBTWhenBinded = 42; //是否在不存在蓝牙时连接，绑定时直接交给设备去搜索并连接
            ListItemIdxDeviceLog = 43;
            ListItemIdxObdProtocol = 44;
            ListItemIdxCount = 45;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on flag is dropped whenever this screen leaves the foreground, whatever
        // the setting says. onResume adds it back when the setting is on, so the flag is held only
        // while this screen is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        OLMgrCtrl aSyst = OLMgrCtrl.GetCtrl();
        // Reads SettingIsScreenLongLight, the value the vehicle-mounted switch writes through
        // SettingSetScreenLongLight. The keep-screen row uses the separate
        // SettingSettingIsScreenLongLight and SettingSettingSetScreenLongLight pair.
        boolean bHoldScreenLight = aSyst.SettingIsScreenLongLight();
        if (bHoldScreenLight)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Back button in the title bar. It only finishes this screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Installs an APK from the app's assets through ApkInstaller. On failure it shows the
     * InstallFailed toast and returns false; otherwise it returns true.
     */
    public boolean processInstall(Context ctx, String proDesc, String assetsDir, String apkName) {
        boolean success = ApkInstaller.installFromAssets(ctx, assetsDir, apkName);
        if (!success) {
            StaticTools.ShowToast(R.string.InstallFailed, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Handles taps by comparing the position against each row index in turn, and the first match
     * wins. Hidden rows hold -1 and never match. Group headers and switch rows have no case here,
     * so tapping them does nothing; switches react through their own listeners.
     */
    @SuppressLint("InflateParams")
    public class OnClickItemList implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position == ListItemIdxVISkin) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityVISkinMgr.class);
                startActivity(intent);
            } else if (position == ListItemIdxDownLoadDefResource) {
                // useDefUnits reports whether restoring the default units worked. RecoverySuccess
                // is called only in that case, after the success toast.
                if (OLMgrCtrl.GetCtrl().useDefUnits()) {
                    StaticTools.ShowToast(R.string.RecoverySuccess, Toast.LENGTH_SHORT);
                    OLMgrCtrl.GetCtrl().RecoverySuccess();
                } else{
                    StaticTools.ShowToast(R.string.RecoveryFail, Toast.LENGTH_SHORT);
                }
            } else if (position == ListItemIdxVIUnit) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityVIUnits.class);
                startActivity(intent);
            } else if (position == ListItemIdxDiagUnit) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityDiagUnits.class);
                startActivity(intent);
            } else if (position == ListItemIdxWarnUnit) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityWarnUnits.class);
                startActivity(intent);
            } else if (position == ListItemIdxDeviceLog) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityOtherLog.class);
                startActivity(intent);
            } else if (position == ListItemIdxObdProtocol) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityOtherOBDProtocol.class);
                startActivity(intent);
            } else if (position == ListItemTourMerge) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, ActivityOtherMergeTour.class);
                startActivity(intent);
            } else if (position == ListItemIdxTTSAudioStreamType) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, ActivityOtherAudioStreamType.class);
                startActivity(intent);
            } else if (position == ListItemIdxTTSVolume) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, ActivityOtherTTSVolume.class);
                startActivity(intent);
            } else if (position == ListItemIdxCount + ExDev_ListItemIdxNetState) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityOtherNetState.class);
                startActivity(intent);
            } else if (position == ListItemIdxOfflineMap) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityOtherOfflineMapMgr.class);
                startActivity(intent);
            } else if (position == ListItemIdxNaviSetting) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, ActivityNaviSetting.class);
                startActivity(intent);
            } else if (position == ListItemIdxCameraFlashMode) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityOtherSettingCameraFlash.class);
                startActivity(intent);
            } else if (position == ListItemIdxTTSLoadOrOpen) {
                // If the local iFlytek engine is not installed, the user is asked before being
                // sent to install it; otherwise it is opened directly.
                if (!FrameSpeech.isInstalledLocalIflytek()) {
                    new AlertDialog.Builder(VMActivityOtherSetting.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(VMActivityOtherSetting.this.getString(R.string.tishi_iflytek_install))
                            .setMessage(VMActivityOtherSetting.this.getString(R.string.tishi2_iflytek_install))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    FrameSpeech.installLocalIflytekFromStore(VMActivityOtherSetting.this);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            }).show();
                } else {
                    FrameSpeech.openLocalIflytek();
                }
            } else if (position == ListItemIdxTTSJudge) {
                // the TTS row reacts through its own icons
            } else if (position == ListItemIdxSetlanguage) {  //切换语言
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityOtherSettinglanguage.class);
                startActivity(intent);
            } else if (position == ListItemIdxSetUnit) {  //切换单位
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, VMActivityOtherSettingUnit.class);
                startActivity(intent);
            } else if (position == ListItemIdxFontSize) {
                Intent intent = new Intent();
                intent.setClass(VMActivityOtherSetting.this, ActivityOtherFontSize.class);
                startActivity(intent);
            } else if (position == ListItemIdxStartupPage) {
                // Custom startup pages are gated. When shouldApplyCustomPage is false, the user is
                // sent to the VIP detail page instead of the picker.
                if (!StartupPageHelper.shouldApplyCustomPage()) {
                    StaticTools.goVIPDetail(VMActivityOtherSetting.this, "", "vip", "startup_page");
                } else {
                    showStartupPagePicker();
                }
            }
        }
    }

    /**
     * Shows a dialog listing startup-page choices grouped under headers, with the stored choice
     * pre-checked. Picking an option saves its id, closes the dialog and refreshes the settings
     * list so the startup row shows the new name. Cancel only closes the dialog.
     */
    private void showStartupPagePicker() {
        // Headers and options arrive in one flat list, and each header is flagged isGroup. Click
        // positions index this same list.
        final List<StartupPageHelper.PickerRow> rows = StartupPageHelper.listPickerRows();
        // The stored id is captured once, so the radio marks reflect the choice as it was when the
        // dialog opened.
        String selectedId = VehicleMgrSetting.instance().getStartupPageId();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_startup_page, null);
        ListView listView = dialogView.findViewById(R.id.lv_startup_page);
        TextView cancelView = dialogView.findViewById(R.id.tv_dialog_cancel);
        // The dialog is created before the listeners below so they can dismiss it from inside
        // their callbacks.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        listView.setAdapter(new StartupPagePickerAdapter(rows, selectedId));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StartupPageHelper.PickerRow row = rows.get(position);
                // The adapter already disables header rows. This check also stops a header, or a
                // row with no item, from being saved.
                if (!row.isGroup && row.item != null) {
                    VehicleMgrSetting.instance().setStartupPageId(row.item.id);
                    dialog.dismiss();
                    if (mDataAdapter != null) {
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window size is applied after show(). Example: on a 1080 by 2400 pixel screen the
        // dialog becomes 928 by 1728 pixels, because 1080 × 0.86 = 928.8 is truncated by the int
        // cast and 2400 × 0.72 = 1728.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.72);
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Adapter for the picker list. Group headers and selectable options each have their own
     * layout, which is why it reports two view types.
     */
    public class StartupPagePickerAdapter extends BaseAdapter {
        public final List<StartupPageHelper.PickerRow> rows;
        public final String selectedId;
        public final LayoutInflater inflater;

        public StartupPagePickerAdapter(List<StartupPageHelper.PickerRow> rows, String selectedId) {
            this.rows = rows;
            this.selectedId = selectedId;
            this.inflater = LayoutInflater.from(VMActivityOtherSetting.this);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, 0 for headers and 1 for options,
            // so a recycled view is only reused for a row of the same kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).isGroup ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling header rows stops ListView from firing item clicks on them.
            return !rows.get(position).isGroup;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StartupPageHelper.PickerRow row = rows.get(position);
            // A header binds only its title, which is the only thing that differs between header
            // rows.
            if (row.isGroup) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_startup_page_group, parent, false);
                }
                TextView titleView = convertView.findViewById(R.id.tv_title);
                titleView.setText(StaticTools.getString(VMActivityOtherSetting.this, row.groupTitleResId));
                return convertView;
            }
            if (convertView == null) {
                // Inflated against the parent without attaching, so the layout params from the XML
                // root are kept.
                convertView = inflater.inflate(R.layout.list_item_startup_page_option, parent, false);
            }
            TextView titleView = convertView.findViewById(R.id.tv_title);
            RadioButton radioButton = convertView.findViewById(R.id.rb_startup_page);
            titleView.setText(StaticTools.getString(VMActivityOtherSetting.this, row.item.titleResId));
            // Checks only the option whose id equals the stored one, and none when no id is
            // stored. The checked state is set on every bind, so a recycled option view never
            // keeps an old mark.
            radioButton.setChecked(selectedId != null && selectedId.equals(row.item.id));
            return convertView;
        }
    }

    /**
     * Drives the settings list. Each method finds the row kind by comparing the position with the
     * index fields. getView must classify a position the same way getItemViewType does, because a
     * recycled view's tag is cast to the holder class of the case that handles it; a mismatch
     * would make that cast fail.
     */
    public class MyItemDataAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private TextToSpeech mTTS = null;

        public MyItemDataAdapter() {
            super();
            mInflater = LayoutInflater.from(VMActivityOtherSetting.this);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ListItemType_Count;
        }

        @Override
        public int getCount() {
            // Dev mode is checked on every call, so turning it on or off elsewhere shows or hides
            // the three dev rows at the next refresh. Example: with 46 regular rows, dev mode
            // gives 49, and positions 46 to 48 are the dev header, network state and detector
            // switch.
            if (!mLogicMgr.SettingIsOpenDevMode()) {
                return ListItemIdxCount;
            }
            return ListItemIdxCount + ExDev_listItemIdxCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers are the section rows plus position ListItemIdxCount, which is the dev group
            // header. -1 entries such as the engine-sound group never match.
            if (position == ListItemIdxGroupShow
                    || position == getListItemIdxTour()
                    || position == getListItemIdxGroupDeviceGPS()
                    || position == getListItemIdxGroupEngineSound()
                    || position == getListItemIdxGroupMassage()
                    || position == ListItemIdxGroupVoice
                    || position == ListItemIdxGroupUserRes
                    || position == ListItemIdxGroupOther
                    || position ==   ListItemIdxCount
                    ) {
                return ListItemType_Group;
            }
            if (position == ListItemIdxKeepScreenLight
                    || position == getListItemIdxBecomeSilentSync(VMActivityOtherSetting.this)
                    || position == getListItemIdxTourSumup(VMActivityOtherSetting.this)
                    || position == ListItemIdxShrekChangeVISkin
                    || position == ListItemIdxSpeakWarnOpen
                    || position == ListItemIdxSpeakWarnContentOpen
                    || position == ListItemIdxSpeakWarnContentShow
                    || position == ListItemIdxOpenBackgroundVoice
                    || position == ListItemIdxRuningStatusSpeak
                    || position == ListItemIdxOpenEndTourVoice
                    || position == ListItemIdxVehicleMounted
                    || position == ListItemIdxAutoStartup
                    || position == ListItemIdxWifiOnlyUpdate
                    || position == ListItemIdxAutoStartupGPS
                    || position == ListItemIdxAccConnect
                    || position == ListItemIdxBluetoothOpen
                    || position == ListItemIdxNeedSearchBTWhenBinded
                    || position == getListItemIdxUseDeviceGPS()
                    || position == ListItemIdxTTSSilent
                    || position == ListItemIdxFastBluetooth
                    || position == ListItemIdxMassageYearDialog
                    || position == ListItemIdxMassageTourDialog
                    || position == ListItemIdxMassageTourThrottleDialog
                    || position == ListItemIdxMassageTourBatteryDialog
                    || position == ListItemIdxTTSGaode
                    || position == ListItemIdxCount + ExDev_ListItemIdxOpenDetectorInMap
                    ) {
                return ListItemType_Switch;
            }
            // The startup-page row has its own type because it uses a separate layout with a
            // description and a StartupHolder.
            if (position == getListItemIdxStartupPage(VMActivityOtherSetting.this)) {
                return ListItemType_InfoDesc;
            }
            if (position == ListItemIdxSetUnit
                    || position == ListItemIdxSetlanguage
                    || position == ListItemIdxFontSize
                    || position == ListItemIdxVISkin
                    || position == ListItemIdxDownLoadDefResource
                    || position == ListItemIdxVIUnit
                    || position == ListItemIdxDiagUnit
                    || position == ListItemIdxWarnUnit
                    || position == ListItemIdxDeviceLog
                    || position == ListItemIdxObdProtocol
                    || position == ListItemTourMerge
                    || position == ListItemIdxTTSVolume
                    || position == ListItemIdxTTSAudioStreamType
                    || position == ListItemIdxCameraFlashMode
                    || position == ListItemIdxOfflineMap
                    || position == ListItemIdxNaviSetting
                    || position == ListItemIdxCount + ExDev_ListItemIdxNetState
                    || position == ListItemIdxTTSLoadOrOpen
                    ) {
                return ListItemType_Info;
            }
            // The TTS test row has a layout of its own, with try and help icons.
            if (position == ListItemIdxTTSJudge){
                return ListItemType_TTS;
            }
            // A position that matches none of the lists above is reported as a header.
            return ListItemType_Group;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return super.getDropDownView(position, convertView, parent);
        }

        @Override
        @SuppressLint({"InflateParams", "CutPasteId"})
        public View getView(final int position, View contentView, ViewGroup parent) {
            View rowView = contentView;
            if (position == ListItemIdxGroupShow
                    || position == getListItemIdxTour()
                    || position == ListItemIdxGroupVoice
                    || position == ListItemIdxGroupUserRes
                    || position == ListItemIdxGroupOther
                    || position == ListItemIdxCount
                    || position == getListItemIdxGroupDeviceGPS()
                    || position == getListItemIdxGroupEngineSound()
                    || position == getListItemIdxGroupMassage()
                    ) {
                SectionHolder holder = null;
                // Inflating with a null parent means the XML root's layout attributes are ignored,
                // and ListView supplies its own row params.
                if (contentView == null) {
                    holder = new SectionHolder();
                    final int layoutId = R.layout.list_section0;
                    rowView = mInflater.inflate(layoutId, null);
                    holder.title = rowView.findViewById(R.id.tv_title);
                    holder.desc = rowView.findViewById(R.id.tv_desc);
                    rowView.setTag(holder);
                } else {
                    holder = (SectionHolder) contentView.getTag();
                }
                // Section headers never show their description line.
                holder.desc.setVisibility(View.GONE);
                if (position == ListItemIdxGroupShow) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_GroupShow));
                } else if (position == getListItemIdxTour()) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item21));
                } else if (position == ListItemIdxGroupVoice) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_GroupVoice));
                } else if (position == ListItemIdxGroupUserRes) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_GroupUserRes));
                } else if (position == ListItemIdxGroupOther) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_GroupOther));
                } else if (position == ListItemIdxCount) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_DevGroup));
                } else if (position == getListItemIdxGroupDeviceGPS()) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item27));
                } else if (position == getListItemIdxGroupEngineSound()) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemEnginesound));
                } else if (position == getListItemIdxGroupMassage()){
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemMessage));
                }
            } else if (position == ListItemIdxSetUnit
                    || position == ListItemIdxSetlanguage
                    || position == ListItemIdxFontSize
                    || position == ListItemIdxVISkin
                    || position == ListItemIdxDownLoadDefResource
                    || position == ListItemIdxVIUnit
                    || position == ListItemIdxDiagUnit
                    || position == ListItemIdxWarnUnit
                    || position == ListItemIdxDeviceLog
                    || position == ListItemIdxObdProtocol
                    || position == ListItemTourMerge
                    || position == ListItemIdxTTSVolume
                    || position == ListItemIdxTTSAudioStreamType
                    || position == ListItemIdxCameraFlashMode
                    || position == ListItemIdxOfflineMap
                    || position == ListItemIdxNaviSetting
                    || position == (ListItemIdxCount + ExDev_ListItemIdxNetState)
                    || position == ListItemIdxTTSLoadOrOpen
                    ) {
                InfoHolder holder = null;
                if (contentView == null) {
                    holder = new InfoHolder();
                    final int layoutId = R.layout.list_item_info1;
                    rowView = mInflater.inflate(layoutId, null);
                    holder.title = rowView.findViewById(R.id.tv_title);
                    holder.titleDisplay = rowView.findViewById(R.id.tv_titleDisplay);
                    holder.arrow = rowView.findViewById(R.id.iv_list_arrow);
                    rowView.setTag(holder);
                } else {
                    holder = (InfoHolder) contentView.getTag();
                }
                // Direction is applied on every bind, not only when the row is first inflated.
                applySettingInfoRowDirection(rowView, holder.title, holder.titleDisplay, holder.arrow);
                holder.arrow.setVisibility(View.VISIBLE);
                // Defaults shared by every info row: arrow shown, right-hand value hidden. Only
                // the restore-defaults row turns the value back on below.
                holder.titleDisplay.setVisibility(View.GONE);
                if (position == ListItemIdxVISkin) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_VISkin));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxDownLoadDefResource) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_recoverDefResouce));
                    holder.titleDisplay.setVisibility(View.VISIBLE);
                    holder.titleDisplay.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_recoverDefResouceDesc));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxVIUnit) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_VIUnit));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxDiagUnit) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_DiagUnit));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxWarnUnit) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_WarnUnit));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxDeviceLog) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_LogMgr));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxTTSAudioStreamType) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.other_setting_audio_stream_type));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxTTSVolume) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemTTSVolume));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemTourMerge) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item22));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxObdProtocol) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.activity_OBD_protocol_tittle));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == (ListItemIdxCount + ExDev_ListItemIdxNetState)) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_NetState));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxOfflineMap) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_OfflineMap));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxNaviSetting) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.OBD_protocol_navi_setting));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxCameraFlashMode) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_CameraFlashMode));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxFontSize) {
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_FontSize));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxTTSLoadOrOpen) {
                    // The iFlytek row shows three lines: a label, then which engine is in use,
                    // then a description, with the last two grey and 14 dip. The arrow icon also
                    // reflects the state: a download icon when the engine is missing, open-in-new
                    // when it is installed.
                    if (!FrameSpeech.isInstalledLocalIflytek()){// 如果没有安装，下载
                        String label1 = StaticTools.getString(VMActivityOtherSetting.this, R.string.voice_tts_oprea);
                        String label2 = StaticTools.getString(VMActivityOtherSetting.this, R.string.cur_use_system_tts);
                        String label3 = StaticTools.getString(VMActivityOtherSetting.this, R.string.load_system_tts_des);
                        String content = label1+"\n"+label2+"\n"+label3;
                        SpannableString spannableString = new SpannableString( content );
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);

                        // The span starts just after the first newline and ends at label1 + 1 +
                        // label2 + label3 + 1, which equals the full text length. It therefore
                        // covers the second and third lines and the newline between them. Example:
                        // labels of 4, 6 and 8 characters give a 20-character text and a span from
                        // 5 to 20.
                        spannableString.setSpan(
                                span,
                                label1.length()+1,
                                label1.length()+1+label2.length()+label3.length()+1 ,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The true flag makes 14 a size in density-independent pixels rather than
                        // raw pixels.
                        spannableString.setSpan(
                                new AbsoluteSizeSpan(14, true),
                                label1.length()+1,
                                label1.length()+1+label2.length()+label3.length()+1 ,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_file_download));
                        holder.title.setText(spannableString);
                    }else {
                        String label1 = StaticTools.getString(VMActivityOtherSetting.this, R.string.voice_tts_oprea);
                        String label2 = StaticTools.getString(VMActivityOtherSetting.this, R.string.cur_use_iflytek_tts);
                        String label3 = StaticTools.getString(VMActivityOtherSetting.this, R.string.load_ifkytek_tts_des);
                        String content = label1+"\n"+label2+"\n"+label3;
                        SpannableString spannableString = new SpannableString( content );
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
                        spannableString.setSpan(
                                span,
                                label1.length()+1,
                                label1.length()+1+label2.length()+label3.length()+1 ,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(
                                new AbsoluteSizeSpan(14, true),
                                label1.length()+1,
                                label1.length()+1+label2.length()+label3.length()+1 ,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.title.setText(spannableString);
                        holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_in_new));
                    }
                } else if (position == ListItemIdxSetlanguage) {  //切换语言
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_setlanguage));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                } else if (position == ListItemIdxSetUnit) {  //切换单位
                    holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_setUnit));
                    holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
                }
            } else if (position == getListItemIdxStartupPage(VMActivityOtherSetting.this)) {
                StartupHolder holder = null;
                if (contentView == null) {
                    holder = new StartupHolder();
                    rowView = mInflater.inflate(R.layout.list_item_startup_setting, null);
                    holder.title = rowView.findViewById(R.id.tv_title);
                    holder.desc = rowView.findViewById(R.id.tv_desc);
                    holder.titleDisplay = rowView.findViewById(R.id.tv_titleDisplay);
                    holder.arrow = rowView.findViewById(R.id.iv_list_arrow);
                    rowView.setTag(holder);
                } else {
                    holder = (StartupHolder) contentView.getTag();
                }
                applySettingStartupRowDirection(rowView, holder.title, holder.desc, holder.titleDisplay, holder.arrow);
                holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemStartupPage));
                holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemStartupPage_desc));
                // The current choice is looked up from the stored id on each bind, so the
                // notifyDataSetChanged after a pick in the dialog updates this text.
                holder.titleDisplay.setText(StartupPageHelper.getDisplayName(VMActivityOtherSetting.this, VehicleMgrSetting.instance().getStartupPageId()));
                holder.arrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
            } else if (position == ListItemIdxTTSJudge) {
                TtsHolder holder = null;
                if (contentView == null) {
                    holder = new TtsHolder();
                    final int layoutId = R.layout.list_item_tts;
                    rowView = mInflater.inflate(layoutId, null);
                    holder.title = rowView.findViewById(R.id.tv_title);
                    holder.titleDisplay = rowView.findViewById(R.id.tv_titleDisplay);
                    holder.tryIcon = rowView.findViewById(R.id.iv_list_try);
                    holder.helpIcon = rowView.findViewById(R.id.iv_list_help);
                    // Help icon visibility follows isShowTTSHelp only when this row is first
                    // inflated. The reuse path below does not change it.
                    if (isShowTTSHelp) {
                        holder.helpIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpIcon.setVisibility(View.GONE);
                    }

                    rowView.setTag(holder);
                } else {
                    holder = (TtsHolder) contentView.getTag();
                }
                // The second text passed is titleDisplay, which is hidden right after this, so
                // only the title shows.
                applySettingTtsRowDirection(rowView, holder.title, holder.titleDisplay);
                // The try icon is always shown; only the help icon depends on the cached help
                // entry.
                holder.tryIcon.setVisibility(View.VISIBLE);
                holder.titleDisplay.setVisibility(View.GONE);
                holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_TTSJudge));
                // A new listener is attached on each bind. It reads the TTS state when tapped, not
                // when bound.
                holder.tryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sample sentence is spoken only when getTTSOK returns 2. Any other
                        // value shows a dialog whose help button opens the TTS help page.
                        if (VehicleMgrApp.mApp.mSpeakCtrl.getTTSOK() == 2) {
                            MgrSpeech.instance().speak(13, VMActivityOtherSetting.this.getResources().getString(R.string.welcomeTTS));
                        } else {
                            new AlertDialog.Builder(VMActivityOtherSetting.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(VMActivityOtherSetting.this.getString(R.string.tishi_iflytek_install))
                                    .setMessage(VMActivityOtherSetting.this.getString(R.string.NoWorkerTTS))
                                    .setPositiveButton(R.string.RootMenuItemHelp, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // url_action is read when the button is pressed, so a
                                            // URL that initDialogAdv loaded after the row was
                                            // drawn is still used.
                                            String url = getUrlAction(VMActivityOtherSetting.this);
                                            Intent intent = new Intent();
                                            intent.setClass(VMActivityOtherSetting.this, VMActivityMgrAdv.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("isShowTitle",false);
                                            intent.putExtra("webTittle",getResources().getString(R.string.other_setting_ttsHelp));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    }).show();
                        }
                    }
                });
                // Opens the same help page as the dialog's help button, but directly.
                holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = getUrlAction(VMActivityOtherSetting.this);
                        Intent intent = new Intent();
                        intent.setClass(VMActivityOtherSetting.this, VMActivityMgrAdv.class);
                        intent.putExtra("url", url);
                        intent.putExtra("isShowTitle",false);
                        intent.putExtra("webTittle",getResources().getString(R.string.other_setting_ttsHelp));
                        startActivity(intent);
                    }
                });
            } else {
                // All switch rows share one layout. Each case below sets its title, description
                // visibility, listener and current state, because a recycled switch view may last
                // have shown a different setting.
                if (position == ListItemIdxKeepScreenLight
                        || position == getListItemIdxBecomeSilentSync(VMActivityOtherSetting.this)
                        || position == getListItemIdxTourSumup(VMActivityOtherSetting.this)
                        || position == ListItemIdxShrekChangeVISkin
                        || position == ListItemIdxSpeakWarnOpen
                        || position == ListItemIdxTTSGaode
                        || position == ListItemIdxSpeakWarnContentOpen
                        || position == ListItemIdxSpeakWarnContentShow
                        || position == ListItemIdxOpenBackgroundVoice
                        || position == ListItemIdxRuningStatusSpeak
                        || position == ListItemIdxOpenEndTourVoice
                        || position == ListItemIdxVehicleMounted
                        || position == ListItemIdxAutoStartup
                        || position == ListItemIdxWifiOnlyUpdate
                        || position == ListItemIdxAutoStartupGPS
                        || position == ListItemIdxAccConnect
                        || position == ListItemIdxBluetoothOpen
                        || position == ListItemIdxNeedSearchBTWhenBinded
                        || position == getListItemIdxUseDeviceGPS()
                        || position == ListItemIdxTTSSilent
                        || position == ListItemIdxFastBluetooth
                        || position == ListItemIdxMassageYearDialog
                        || position == ListItemIdxMassageTourDialog
                        || position == ListItemIdxMassageTourThrottleDialog
                        || position == ListItemIdxMassageTourBatteryDialog
                        || position == (ListItemIdxCount + ExDev_ListItemIdxOpenDetectorInMap)
                        )
                {
                    SwitchHolder holder = null;
                    if (contentView == null) {
                        holder = new SwitchHolder();
                        final int layoutId = R.layout.list_item_switch;
                        rowView = mInflater.inflate(layoutId, null);
                        holder.title = rowView.findViewById(R.id.tv_title);
                        holder.desc = rowView.findViewById(R.id.tv_desc);
                        holder.switchButton = rowView.findViewById(R.id.switch_id);
                        rowView.setTag(holder);
                    } else {
                        holder = (SwitchHolder) contentView.getTag();
                    }
                    // The dev detector switch uses the extra listener slot after the regular
                    // kinds.
                    if(position == ListItemIdxCount + ExDev_ListItemIdxOpenDetectorInMap) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_Dev_DetectorShowInMap));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_Count + ExDev_SwitchKind_OpenDetectorInMap]);
                        if (OLMgrCtrl.GetCtrl().SettingIsDetectorShowInMap()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    }
                    else if (position == ListItemIdxKeepScreenLight) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_HoldScreenLight));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_HoldScreenLight_Desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_KeepScreenLight]);
                        // The disabled state is recomputed on every bind. That is why the
                        // vehicle-mounted listener refreshes the adapter after each change.
                        if (OLMgrCtrl.GetCtrl().SettingIsVehicleMounted()) {
                            holder.switchButton.setDisable(true);
                        } else {
                            holder.switchButton.setDisable(false);
                        }
                        if (OLMgrCtrl.GetCtrl().SettingSettingIsScreenLongLight()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == getListItemIdxBecomeSilentSync(VMActivityOtherSetting.this)) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item23));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item23_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_BecomeSilentSync]);
                        if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == getListItemIdxTourSumup(VMActivityOtherSetting.this)) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemTourSumUp));
                        holder.desc.setVisibility(View.GONE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item23_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_TourSumup]);
                        if (OLMgrCtrl.GetCtrl().SettingIsEnableTourSumup()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    }  else if (position == ListItemIdxShrekChangeVISkin) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_ShrekChangeSkin));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_ShrekChangeVISkin]);
                        if (OLMgrCtrl.GetCtrl().SettingIsShrekChangeSkin()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxSpeakWarnOpen) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_SpeakWarnOpen));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_SpeakWarnOpen]);
                        // Voice-related switches read their state from mSpeakCtrl, while most
                        // other switches read from OLMgrCtrl.
                        if (mSpeakCtrl.settingIsOpenWarnTishiTTSNeedPrefix()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxTTSGaode) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_SpeakOpenGaoDeTTS));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_SpeakWarOpenTTSGaode]);
                        if (mSpeakCtrl.settingIsOpenTTSGaode()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxSpeakWarnContentOpen) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_SpeakWarnContentOpen));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_SpeakWarnContentOpen]);
                        if (mSpeakCtrl.settingIsOpenWarnTishiTTS()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxSpeakWarnContentShow) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_SpeakWarnContentOpenShow));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_SpeakWarnContentOpenShow]);
                        // This voice switch is stored in OLMgrCtrl, not SpeakCtrl, and its
                        // listener writes it there as well.
                        if (OLMgrCtrl.GetCtrl().SettingGetTTSWarnUnitContent()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxOpenBackgroundVoice) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_SpeakBackgroundvoice));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_OpenBackgroundVoice]);
                        if (mSpeakCtrl.SettingIsOpenBackgroundVoice()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxOpenEndTourVoice) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_EndTourVoice));
                        holder.desc.setVisibility(View.GONE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_RunStatusSpeakDesc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_EndTourVoice]);
                        if (mSpeakCtrl.settingIsOpenTourFinishTishi()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxRuningStatusSpeak) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_RunStatusSpeak));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_RunStatusSpeakDesc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_RuningStatusSpeak]);
                        if (mSpeakCtrl.settingIsOpenConnectTishi()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxVehicleMounted) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_VehicleMounted));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_VehicleMounted_Desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_VehicleMounted]);
                        if (OLMgrCtrl.GetCtrl().SettingIsVehicleMounted()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxAutoStartup) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_AutoStartup));
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_AutoStartup]);
                        // Auto-start is keyed by the boot receiver's class name. The auto-start
                        // listener passes the same string, and the two must stay identical.
                        if (OLMgrCtrl.GetCtrl().SettingIsAutoStartup("com.telsano.vehiclemgrui.service.ReceiverBootBroadcast")) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxWifiOnlyUpdate) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_OnlyWifiUpdate));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_OnlyWifiUpdateDesc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_OnlyWifiUpdate]);
                        if (OLMgrCtrl.GetCtrl().SettingIsOnlyWifiUpload()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    }  else if (position == ListItemIdxAutoStartupGPS) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_AutoStartupGPS));
                        holder.desc.setVisibility(View.GONE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_AutoStartupGPSDesc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_AutoStartupGPS]);
                        if (OLMgrCtrl.GetCtrl().SettingIsAutoStartupGPS()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxAccConnect) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_AutoStartupAccConnect));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_AutoStartupAccConnectDesc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_AccConnect]);
                        if (OLMgrCtrl.GetCtrl().SettingIsAccConnect()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    }  else if (position == ListItemIdxBluetoothOpen) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_BluetoothOpen));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_BluetoothOpenDesc));
                        // Reached only below Android 13. From Android 13 on, this row's index is
                        // -1.
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_BluetoothOpen]);
                        if (OLMgrCtrl.GetCtrl().SettingIsBluetoothOpen()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxNeedSearchBTWhenBinded) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_BTSearchWhenBind));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.VMOtherSetting_BTSearchWhenBindDesc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_NeedSearchBTWhenBinded]);
                        // This setting lives in MgrObd rather than OLMgrCtrl, and its listener
                        // writes it there too.
                        if (MgrObd.instance().isNeedSearchBluetooth()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == getListItemIdxUseDeviceGPS()) {
                        holder.title.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item25));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_item25_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_DeviceGPSEnable]);
                        if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    }else if (position == ListItemIdxMassageYearDialog) {
                        holder.title.setText(R.string.setting_itemMessage_desc);
                        holder.desc.setVisibility(View.GONE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemMessage_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_YearDiag]);
                        if (OLMgrCtrl.GetCtrl().SettingIsUseYearDiag()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxMassageTourDialog) {
                        holder.title.setText(R.string.setting_itemMessage_tour_desc);
                        holder.desc.setVisibility(View.GONE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemMessage_tour_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_TourDiag]);
                        if (OLMgrCtrl.GetCtrl().SettingIsUseTourDiag()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxMassageTourThrottleDialog) {
                        holder.title.setText(R.string.setting_itemMessage_tour_throttle_desc);
                        holder.desc.setVisibility(View.GONE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemMessage_tour_throttle_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_TourThrottleDiag]);
                        if (OLMgrCtrl.GetCtrl().SettingIsUseTourThrottleDiag()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxMassageTourBatteryDialog) {
                        holder.title.setText(R.string.setting_itemMessage_tour_battery_desc);
                        holder.desc.setVisibility(View.GONE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemMessage_tour_battery_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_TourBatteryDiag]);
                        if (OLMgrCtrl.GetCtrl().SettingIsUseTourBatteryDiag()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    }else if (position == ListItemIdxFastBluetooth) {
                        holder.title.setText(R.string.tts_FastBluetooh);
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(StaticTools.getString(VMActivityOtherSetting.this, R.string.setting_itemEnginesound_desc));
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_FastBle]);
                        if (OLMgrCtrl.GetCtrl().SettingIsUseFastBle()) {
                            holder.switchButton.setOn();
                        } else {
                            holder.switchButton.setOff();
                        }
                    } else if (position == ListItemIdxTTSSilent) {
                        holder.title.setText(R.string.tts_silent);
                        holder.desc.setVisibility(View.GONE);
                        holder.switchButton.SetOnChangedListener(mSwitchListeners[SwichKind_TTSSlient]);
                        // Inverted: this is a mute switch, so it shows on when voice is closed,
                        // and its listener stores the opposite of the switch state.
                        if (mSpeakCtrl.settingIsVoiceOpen()) {
                            holder.switchButton.setOff();
                        } else {
                            holder.switchButton.setOn();
                        }
                    }

                }
            }
            return rowView;
        }

        /**
         * Holders keep the child views found at inflation so rebinding skips findViewById. Each is
         * stored as its row view's tag and read back with the holder class of the matching case.
         */
        public final class SectionHolder {
            public TextView title;
            public TextView desc;
        }

        public final class InfoHolder {
            public TextView title;
            public TextView titleDisplay;
            public ImageView arrow;
        }

        public final class StartupHolder {
            public TextView title;
            public TextView desc;
            public TextView titleDisplay;
            public ImageView arrow;
        }

        public final class TtsHolder {
            public TextView title;
            public TextView titleDisplay;
            public ImageView tryIcon;
            public ImageView helpIcon;
        }

        public final class SwitchHolder {
            public TextView title;
            public TextView desc;
            public ControlSlidButton switchButton;
        }
    }

    /**
     * Each listener writes the new switch state straight into its setting store. Only the
     * vehicle-mounted and Gaode listeners also refresh the list.
     */
    public class OnSwitchSpeakWarnContentOpen implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState, View v) {
            mSpeakCtrl.settingSetOpenWarnTishiTTS(checkState);
        }
    }

    public class OnSwitchRuningStatusSpeakListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState, View v) {
            // One switch drives two settings: connect prompts and background-run prompts both
            // receive the same value.
            mSpeakCtrl.settingSetOpenConnectTishi(checkState);
            mSpeakCtrl.settingSetOpenBGRunTishi(checkState);
        }
    }

    public class OnSwitchEndTourVoiceSpeakListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState, View v) {
            mSpeakCtrl.settingSetOpenTourFinishTishi(checkState);
        }
    }


    public class OnSwitchVehicleMountedListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bHoldScreenLight, View v) {
            // Stores the new switch state as the vehicle-mounted setting, then refreshes the list.
            // The connect or disconnect steps in between run only when the switch is turned on.
            OLMgrCtrl.GetCtrl().SettingSetVehicleMounted(bHoldScreenLight);
            if (bHoldScreenLight) {
                // When the switch is turned on, VehicleMgrApp.isPower picks the path. If true, the
                // screen-light setting is turned on and the selected vehicle is connected, after
                // asking for BLUETOOTH_CONNECT if needed. If false, screen light is turned off,
                // the keep-screen flag is cleared on the top activity, and the vehicle is
                // disconnected on a worker thread.
                if (VehicleMgrApp.isPower) {
                    OLMgrCtrl.GetCtrl().SettingSetScreenLongLight(true);
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"切换车辆回调 --------------------");
                    // Without BLUETOOTH_CONNECT, connecting waits for the permission callback. A
                    // denial calls PermissionsDenied when all is true and shows a toast otherwise.
                    if (!XXPermissions.isGranted(VMActivityOtherSetting.this, Permission.BLUETOOTH_CONNECT)) {
                        StaticTools.MyPermissionCallback mPermissionCallback = new StaticTools.MyPermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean all) {
                                if (all){
                                    StaticTools.PermissionsDenied(VMActivityOtherSetting.this, permissions,getResources().getString(R.string.pre_tip_content));
                                }else {
                                    ToastUtils.show(VMActivityOtherSetting.this.getResources().getString(R.string.ble_toast));
                                }
                                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"未同意所有权限");
                            }
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Only a grant of every requested permission marks the Bluetooth
                                // permission and connects. A partial grant does nothing.
                                if (all) {
                                    OLMgrUser olMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
                                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;//蓝牙权限
                                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"蓝牙链接 同意所有权限");
                                    olMgrUser.ConnectVehicle();
                                }
                            }
                        };
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"没有蓝牙权限BLUETOOTH_CONNECT发起请求");
                        StaticTools.selfPermission(VMActivityOtherSetting.this,mPermissionCallback,false,getResources().getString(R.string.function2),getResources().getString(R.string.permissions2),Permission.BLUETOOTH_CONNECT);
                    }else {
                        // Both paths set the Bluetooth permission flag before calling
                        // ConnectVehicle.
                        OLMgrUser olMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;//蓝牙权限
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,"蓝牙链接 已有权限");
                        olMgrUser.ConnectVehicle();
                    }
                } else {
                    OLMgrCtrl.GetCtrl().SettingSetScreenLongLight(false);
                    // The flag is cleared on whichever activity is on top, which is not
                    // necessarily this one.
                    VehicleMgrApp.getTopActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Disconnecting first waits on MgrObd, so it runs on a worker thread instead
                    // of the UI thread.
                    new DisconnectThread().start();
                }
            }
            // Rebinding the rows recomputes the keep-screen switch's disabled state from the new
            // vehicle-mounted value.
            getDataAdapter(VMActivityOtherSetting.this).notifyDataSetChanged();
        }
    }

    /**
     * Worker that disconnects the selected vehicle. It waits for MgrObd's pending connection UI
     * work, then reads the vehicle's connection status. With status 3 it announces the current
     * tour pause, if a tour is found, before disconnecting; any other status disconnects directly.
     */
    public final class DisconnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSSS");

            // Gives this worker thread a Looper so code it calls that creates a Handler without an
            // explicit Looper does not throw.
            Looper.prepare();
            // Blocks until MgrObd's connection UI work is done; the status below is read only
            // afterwards.
            MgrObd.instance().waitConnectedUIProcing();
            OLMgrUser mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
            OLUuid CurConnectedVehicle = mMgrUser.GetCurSelVehicle();

            OLConnectStatusContent vehicleStatus = new OLConnectStatusContent();
            // The status object is filled in place by GetVehicleConnectStatus.
            mMgrUser.GetVehicleConnectStatus(CurConnectedVehicle, vehicleStatus);

            OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;//蓝牙权限
            // Only status 3 leads to the tour lookup and pause announcement before the disconnect.
            if (vehicleStatus.status == 3) {
                OLTourSample curTourSample = new OLTourSample();
                boolean bHaveCurTour = OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), curTourSample);
                if (bHaveCurTour) {
                    VMActivityMgr.OnTourPauseSpeak(VMActivityOtherSetting.this, curTourSample);
                }
                OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
            } else {
                OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
            }

        }
    }

    /**
     * Passes the same receiver class name that the auto-start row reads.
     */
    public class OnSwitchAutoStartupListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bOpen, View v) {
            OLMgrCtrl.GetCtrl().SettingSetAutoStartup(bOpen, "com.telsano.vehiclemgrui.service.ReceiverBootBroadcast");
        }
    }

    public class OnSwitchOnlyWifiUpdateListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bOpen, View v) {
            OLMgrCtrl.GetCtrl().SettingSetOnlyWifiUpload(bOpen);
        }
    }

    public class OnSwitchAutoStartupGPSListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bOpen, View v) {
            OLMgrCtrl.GetCtrl().SettingSetAutoStartupGPS(bOpen);
            // Stores the GPS auto-start value, then uses SettingIsAutoStartupYunGo, a separate
            // getter, to choose between starting and stopping aimless navigation. In both cases
            // location permission is requested first, and the action runs only if every requested
            // permission is granted. A denial does nothing.
            if ( OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo()){
                StaticTools.MyPermissionCallback mPermissionCallback = new StaticTools.MyPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean all) {
                    }
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all){
                            ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx,"设置项");
                            MgrNavi.instance().startAimlessMode();
                        }

                    }
                };
                // Both branches request the same fine and coarse location permissions with the
                // same prompt strings; only the granted action differs.
                StaticTools.selfPermission(VMActivityOtherSetting.this,mPermissionCallback,false,getResources().getString(R.string.function19),getResources().getString(R.string.permissions19),Permission.ACCESS_FINE_LOCATION,Permission.ACCESS_COARSE_LOCATION);
            }else {
                StaticTools.MyPermissionCallback mPermissionCallback = new StaticTools.MyPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean all) {

                    }
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all){
                            MgrNavi.instance().stopAimlessMode();
                        }

                    }
                };
                StaticTools.selfPermission(VMActivityOtherSetting.this,mPermissionCallback,false,getResources().getString(R.string.function19),getResources().getString(R.string.permissions19),Permission.ACCESS_FINE_LOCATION,Permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    public class OnSwitchAccConnectListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bOpen, View v) {
            OLMgrCtrl.GetCtrl().SettingSetAccConnect(bOpen);
        }
    }

    public class OnSwitchBluetoothOpenListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bOpen, View v) {
            OLMgrCtrl.GetCtrl().SettingSetBluetoothOpen(bOpen);
        }
    }

    public class OnSwitchSpeakWarnOpen implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState, View v) {
            mSpeakCtrl.settingSetOpenWarnTishiTTSNeedPrefix(checkState);
        }
    }

    //启动后台语音播报开关
    public class OnSwitchOpenBackgroundVoiceListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState, View v) {
            mSpeakCtrl.SettingSetOpenBackgroundVoice(checkState);
        }
    }

    public class OnSwitchSearchBTWhenBindingListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            MgrObd.instance().enableNeedSearchBluetooth(bDetectorShowInMap);
        }
    }

    public class OnSwitchDeviceGPSEnableListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(bDetectorShowInMap);
        }
    }

    public class OnSwitchTTSSlentListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            // Stores the opposite of the switch state: switch on means voice off, matching the
            // inverted display in getView.
            mSpeakCtrl.settingSetVoiceOpen(!bDetectorShowInMap);
        }
    }

    public class OnSwitchFastBleListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            OLMgrCtrl.GetCtrl().settingSetFastBleOpen(bDetectorShowInMap);
        }
    }

    public class OnSwitchYearDiagListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            OLMgrCtrl.GetCtrl().settingSetYearDiagOpen(bDetectorShowInMap);
        }
    }

    public class OnSwitchTourListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            OLMgrCtrl.GetCtrl().settingSetTourDiagOpen(bDetectorShowInMap);
        }
    }

    public class OnSwitchTourThrottleListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            OLMgrCtrl.GetCtrl().settingSetTourThrottleDiagOpen(bDetectorShowInMap);
        }
    }

    public class OnSwitchTourBatteryListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            OLMgrCtrl.GetCtrl().settingSetTourBatteryDiagOpen(bDetectorShowInMap);
        }
    }

    public class OnSwitchTTSSGaoDeListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean isChecked, View v) {
            // Turning Gaode TTS on requires fine location. If it is already granted, the setting
            // is stored at once. Otherwise it is stored only in the grant callback and only when
            // all requested permissions are granted, and a denial shows a toast. Turning it off
            // needs no permission.
            if (isChecked) {
                //如果启动，判断是否有权限
                if (XXPermissions.isGranted(VMActivityOtherSetting.this, Permission.ACCESS_FINE_LOCATION)) {
                    mSpeakCtrl.settingSetOpenTTSGaode(isChecked);
                } else {
                    StaticTools.MyPermissionCallback mPermissionCallback = new StaticTools.MyPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean all) {
                            ToastUtils.show("需要定位权限");
                        }
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all){
                                mSpeakCtrl.settingSetOpenTTSGaode(isChecked);
                            }
                        }
                    };
                    StaticTools.selfPermission(VMActivityOtherSetting.this,mPermissionCallback,false,getResources().getString(R.string.function13),getResources().getString(R.string.permissions13),Permission.ACCESS_FINE_LOCATION,Permission.ACCESS_COARSE_LOCATION);
                }
            }else {
                mSpeakCtrl.settingSetOpenTTSGaode(isChecked);
            }
            // The refresh rebinds this switch from settingIsOpenTTSGaode, so it shows the stored
            // value. If permission had not been granted by then, that is still the old value.
            getDataAdapter(VMActivityOtherSetting.this).notifyDataSetChanged();
        }
    }

    public class OnSwitchSpeakWarnContentOpenShow implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState, View v) {
            OLMgrCtrl.GetCtrl().SettingSetTTSWarnUnitContent(checkState);
        }
    }

    public class OnSwitchShrekChangeVISkinListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bAutoStartup, View v) {
            OLMgrCtrl.GetCtrl().SettingSetShrekChangeSkin(bAutoStartup);
        }
    }

    public class OnSwitchBecomeSilentSyncListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bAutoStartup, View v) {
            // Only this screen's window flag is changed. onPause clears it, and onResume
            // re-applies it from the screen-light setting alone.
            OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(bAutoStartup);
            if (bAutoStartup) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public class OnSwitchTourSumUpListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bAutoStartup, View v) {
            // Same window-flag handling as the sync switch, applied to this screen only.
            OLMgrCtrl.GetCtrl().SettingEnableTourSumup(bAutoStartup);
            if (bAutoStartup) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public class OnSwitchDetectorShowInMapListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bDetectorShowInMap, View v) {
            OLMgrCtrl.GetCtrl().SettingSetDetectorShowInMap(bDetectorShowInMap);
        }
    }

    public class OnSwitchKeepScreenLightListener implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean bKeepScreenLight, View v) {
            // Stores the setting and applies it to this window at once, instead of waiting for the
            // next onResume.
            OLMgrCtrl.GetCtrl().SettingSettingSetScreenLongLight(bKeepScreenLight);

            if (bKeepScreenLight) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Static accessors that return fields of the given instance. Row indices they return are
     * meaningful only after that instance's initListItem has run.
     */
    static public int getListItemTourMerge(VMActivityOtherSetting vm) {
        return vm.ListItemTourMerge;
    }

    static public boolean isShowTTSHelp(VMActivityOtherSetting vm) {
        return vm.isShowTTSHelp;
    }

    /**
     * Switch listeners reach the adapter through this getter when they need to refresh the list.
     */
    static public MyItemDataAdapter getDataAdapter(VMActivityOtherSetting vm) {
        return vm.mDataAdapter;
    }

    static public OLMgrCtrl getLogicMgr(VMActivityOtherSetting vm) {
        return vm.mLogicMgr;
    }

    static public SpeakCtrl getSpeakCtrl(VMActivityOtherSetting vm) {
        return vm.mSpeakCtrl;
    }

    static public ControlSlidButton.OnChangedListener[] getSwitchListeners(VMActivityOtherSetting vm) {
        return vm.mSwitchListeners;
    }

    /**
     * The TTS row's help actions read this at tap time.
     */
    static public String getUrlAction(VMActivityOtherSetting vm) {
        return vm.url_action;
    }

    /**
     * These getters read the shared static fields, so they reflect the layout of the most recently
     * created instance.
     */
    static public int getListItemIdxTour() {
        return ListItemIdxTour;
    }

    static public int getListItemIdxGroupDeviceGPS() {
        return ListItemIdxGroupDeviceGPS;
    }

    static public int getListItemIdxGroupEngineSound() {
        return ListItemIdxGroupEngineSound;
    }

    static public int getListItemIdxGroupMassage(){
        return ListItemIdxGroupMassage;
    }

    static public int getListItemIdxUseDeviceGPS() {
        return ListItemIdxUseDeviceGPS;
    }

    static public int getListItemIdxNaviSetting(VMActivityOtherSetting vm) {
        return vm.ListItemIdxNaviSetting;
    }

    /**
     * Both layouts in initListItem place this row at 7. The field's starting value of -1 holds
     * only until initListItem runs.
     */
    static public int getListItemIdxStartupPage(VMActivityOtherSetting vm) {
        return vm.ListItemIdxStartupPage;
    }

    static public int getListItemIdxBecomeSilentSync(VMActivityOtherSetting vm) {
        return vm.ListItemIdxBecomeSilentSync;
    }

    static public int getListItemIdxTourSumup(VMActivityOtherSetting vm) {
        return vm.ListItemIdxTourSumup;
    }

    static public void showStartupPagePickerOf(VMActivityOtherSetting vm) {
        vm.showStartupPagePicker();
    }

    /**
     * Wrappers that expose the private row-direction helpers for a given instance.
     */
    static public void applyStartupRowDirectionOf(VMActivityOtherSetting vm, View rowView,
                                                  TextView title, TextView desc,
                                                  TextView titleDisplay, ImageView arrow) {
        vm.applySettingStartupRowDirection(rowView, title, desc, titleDisplay, arrow);
    }

    static public void applyInfoRowDirectionOf(VMActivityOtherSetting vm, View rowView,
                                               TextView title, TextView titleDisplay,
                                               ImageView arrow) {
        vm.applySettingInfoRowDirection(rowView, title, titleDisplay, arrow);
    }

    static public void applyTtsRowDirectionOf(VMActivityOtherSetting vm, View rowView,
                                              TextView title, TextView desc) {
        vm.applySettingTtsRowDirection(rowView, title, desc);
    }

}
