/*
 * Fetches ad placement rules from a remote ad service and stores each rule in its own ACache disk
 * cache, keyed by placement string, for other screens to read. getAdRule or getAllAdRule marks a
 * query as running, sends the current vehicle's id and region when the user is logged in, and
 * passes a callback. The callback's completed posts itself to MyMsgHandler, which calls the
 * matching procSearchedFinished on the handler's thread. That method turns server models into Ad
 * and AdItem objects and writes them through saveAdInfo; finishQuery then reports mErrorCode and
 * mErrorContent to weakly held listeners. Init must run first because it creates the handler, the
 * listener list and every cache, and after prepareUninit or Uninit new queries are refused and
 * queued messages are dropped.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpRequestResult;
import com.telsano.model.AdruleModel;
import com.telsano.model.AllAdruleModel;
import com.telsano.service.AdService;
import com.telsano.util.ACache;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 @brief 管理广告位规则及其缓存
 */
public class OLMgrADCtrl implements IOLMgr {

    /**
     * Values an item's show type can take. The query path copies mShowType from the server item
     * into the cache as an int and does not check it against these constants.
     */
    static final public int SHOWTYPE_WEB = 0;  //展示方式
    static final public int SHOWTYPE_APP = 1;
    static final public int SHOWTYPE_MUMBER = 2;
    static final public int SHOWTYPE_SCHEME = 3;
    static final public int SHOWTYPE_Applets = 4;

    /**
     * Message codes for the two callbacks. MyMsgHandler's switch and both completed methods use
     * the literals 0 and 1 rather than these names, so changing a value here means changing those
     * literals as well.
     */
    static final public int MSG_GET_AD = 0;
    static final public int MSG_GET_All_AD = 1;

    /**
     * Each placement string serves two purposes: it is the cache name opened in Init, and it is
     * the case label saveAdInfo uses to pick that cache. Server placement names are matched
     * against these strings exactly, including case.
     */
    static final public String LOC_STR_MAIN = "main";                //主页
    static final public String LOC_STR_POPUP = "popup";               //首次打开启动弹出
    static final public String LOC_STR_CTS = "cts_head";                //诊断主界面头部
    static final public String LOC_STR_FOUND = "side_found";            //侧边栏
    static final public String LOC_STR_VETAIL = "vehicle_detail";        //车辆卡片
    static final public String LOC_STR_BUY = "mobd_buy";              //更多eobd
    static final public String LOC_STR_VIP = "vip_list_ad";            //vip页面
    static final public String LOC_STR_waitingTime = "message_interval_time";            //时间控制间隔

    static final public String LOC_STR_TRIP_REVIEW = "trip_review";        //行程回顾
    static final public String LOC_STR_QA = "diag_question";            //所有问题
    static final public String LOC_STR_QA_MORE = "diag_question_more";            //更多问题
    static final public String LOC_STR_TOUR_RECORD = "trip_record";        //行程记录
    static final public String LOC_STR_Power = "ai_rules";           //增值服务
    static final public String LOC_STR_Power_en = "ai_rules_en";           //增值服务en

    static final public String LOC_STR_RESOURCE_DOWLOAD = "resource_download";            //开屏页
    static final public String LOC_STR_DIAG_CLEAN_DTC = "diag_clean_dtc";          //清除故障码等待提示页
    static final public String LOC_STR_DIAG_START = "diag_start";              //检测开始等待页
    static final public String LOC_STR_DIAG_REPORT_DETAIL = "diag_report_detail";    //健康报告详情页
    static final public String LOC_STR_TRIP_DETAIL_ANALYSIS = "trip_detail_analysis";  //行程回顾详情页分析
    static final public String LOC_STR_TRIP_DETAIL_COMPARE = "trip_detail_compare";   //行程回顾详情页比较
    static final public String LOC_STR_DIAG_QUESTION_DETAIL = "diag_question_detail";   //诊断问题详情页
    static final public String LOC_STR_DIAG_REPORT = "diag_report";            //诊断报告列表
    static final public String LOC_STR_WATCH_VIDEO = "watch_video";            //视频

    static final public String speed_main_middle = "speed_main_middle";
    static final public String speed_main_bottom = "speed_main_bottom";
    static final public String speed_report = "speed_report";
    static final public String speed_report_list = "speed_report_list";
    static final public String qa_main_top = "qa_main_top";
    static final public String qa_main_middle = "qa_main_middle";
    static final public String qa_main_bottom = "qa_main_bottom";
    /**
     * This is the same text as LOC_STR_DIAG_REPORT, so saveAdInfo sends it to mDiagReport through
     * that case. A second case label with the same value would not compile.
     */
    static final public String diag_report = "diag_report";
    static final public String diag_snap = "diag_snap";
    static final public String diag_trace = "diag_trace";
    static final public String warning_vehicle = "warning_vehicle";
    static final public String average_fuel_report = "average_fuel_report";
    static final public String trip_analysis = "trip_analysis";
    static final public String plus_readme = "plus_readme";
    static final public String qa_banner = "qa_banner";
    static final public String menu_medi = "menu_medi";
    static final public String mobd = "mobd";
    static final public String speed_help = "speed_help";
    static final public String boxplot_help = "boxplot_help";
    static final public String warning_environment_medi = "warning_environment_medi";
    static final public String warning_environment = "warning_environment";
    static final public String warning_camera = "warning_camera";
    static final public String warning_use_car = "warning_use_car";
    static final public String trip_summary = "trip_summary";
    static final public String tts_read_me = "tts_read_me";
    static final public String trip_current = "trip_current";
    static final public String yanche = "yanche";
    static final public String weizhang = "weizhang";
    /**
     * updateInfo passes this value to request every placement at once. saveAdInfo has no case for
     * it, so a rule returned under this name would be written to defaultCache.
     */
    static final public String LOC_STR_All = "all";
    static final public String huawei_check = "huawei_check_56";
    static final public String vivo_check = "vivo_check_28";
    static final public String plus_readme_en = "plus_readme_en";//相关视频en
    static final public String speed_help_en = "speed_help_en";//波形文件
    static final public String boxplot_help_en = "boxplot_help_en";//箱线图说明
    static final public String tts_read_me_en = "tts_read_me_en";//TTS朗读
    static final public String trip_review_en = "trip_review_en";//行程回顾en
    static final public String qa_banner_en = "qa_banner_en";
    static final public String menu_activity = "menu_activity";//首页部分
    static final public String menu_activity_en = "menu_activity_en";//首页部分
    static final public String menu_medi_en = "menu_medi_en";//首页部分
    static final public String obd_link_help = "obd_link_help";//OBD连接帮助
    static final public String obd_link_help_en = "obd_link_help_en";//OBD连接帮助eng
    static final public String noise_help = "noise_help";//噪音帮助
    static final public String nosie_media_report = "nosie_media_report";//噪音媒体说明
    static final public String noise_help_en = "noise_help_en";//噪音帮助en
    static final public String nosie_media_report_en = "nosie_media_report_en";//噪音媒体说明en
    static final public String Throttle_inspection_demo = "Throttle_inspection_demo";//汽车节气门清洗教程
    static final public String Throttle_inspection_demo_en = "Throttle_inspection_demo_en";//汽车节气门清洗教程
    static final public String Battery_inspection_demo = "Battery_inspection_demo";//电瓶检测教程
    static final public String Battery_inspection_demo_en = "Battery_inspection_demo_en";//电瓶检测教程
    static final public String LOC_STR_WATCH_VIDEO_car = "watch_video_car";
    static final public String LOC_STR_WATCH_VIDEO_errorcode = "watch_video_errorcode";
    static final public String LOC_STR_WATCH_VIDEO_engine_sound = "watch_video_engine_sound";
    static final public String LOC_STR_WATCH_VIDEO_trip_record = "watch_video_trip_record";
    static final public String LOC_STR_WATCH_VIDEO_speed = "watch_video_speed";
    static final public String LOC_STR_WATCH_VIDEO_noise = "watch_video_noise";
    static final public String LOC_STR_NOT_VIP_ENABLE_engine_sound = "not_vip_enable_engine_sound";//普通用户，VIP可用
    static final public String LOC_STR_NOT_VIP_ENABLE_trip_record = "not_vip_enable_trip_record";
    static final public String LOC_STR_NOT_VIP_ENABLE_speed = "not_vip_enable_speed";
    static final public String LOC_STR_NOT_VIP_ENABLE_noise = "not_vip_enable_noise";


    /**
     * Feature placements that syncMissingFeatureAdRules writes as closed when an all-rules
     * response leaves them out. Any other placement left out of a response keeps whatever state it
     * already has in its cache.
     */
    private static final String[] FEATURE_SYNC_AD_LOCS = new String[]{
            LOC_STR_WATCH_VIDEO_engine_sound,
            LOC_STR_WATCH_VIDEO_trip_record,
            LOC_STR_WATCH_VIDEO_speed,
            LOC_STR_WATCH_VIDEO_noise,
            LOC_STR_NOT_VIP_ENABLE_engine_sound,
            LOC_STR_NOT_VIP_ENABLE_trip_record,
            LOC_STR_NOT_VIP_ENABLE_speed,
            LOC_STR_NOT_VIP_ENABLE_noise
    };

    /**
     * In-memory form of one placement rule. The query path builds a new Ad for each server model
     * and hands it to saveAdInfo. mPaused follows the server, where 1 means paused. saveAdInfo
     * compares mCreatedAt with the cached createdAt to decide whether a full rewrite is needed.
     * saveAdInfo does not read mIsQuerying.
     */
    public static class Ad {
        public String mAdLoc;
        public boolean isShow = false;
        public int mPaused = 0;
        public int mCreatedAt;
        public int mOperate;
        public int mInterval;
        public boolean mIsQuerying = false;
        public List<AdItem> mAdItem = new ArrayList<AdItem>();

        /**
         * Returns true only when the item list exists and holds at least one entry. For example,
         * null gives false, an empty list gives false, and a list of two items gives true.
         */
        public boolean isValid() {
            return mAdItem == null ? false : mAdItem.size() == 0 ? false : true;
        }
    }

    /**
     * One creative inside a placement, with its fields copied from the server item. saveAdInfo
     * treats null mParams as zero parameters and skips null or empty mThirdAd.
     */
    public static class AdItem {
        public String mPicUrl;
        public String mAction;
        public String[] mParams;
        public String[] mThirdAd;
        public String mTitle;
        public int mShowType;
    }

    /**
     * Public instances exposed to callers. The query path creates its own Ad and AdItem objects
     * and never writes into these two.
     */
    public Ad mAd = new Ad();
    public AdItem adItem = new AdItem();
    /**
     * Every cache field below stays null until Init opens it with ACache.get under its placement
     * string. clearCache and saveAdInfo dereference these fields, so they must not run before
     * Init.
     */
    public ACache mCache;//首页所有
    public ACache mDialogueCache;//弹出框
    public ACache mDiagCache;//诊断头
    public ACache mMenuCache;//侧边栏
    public ACache mCardCache;//车辆卡片位置
    public ACache mVipService;//VIP
    public ACache mPowerService;//增值服务
    public ACache mPowerServiceEn;//增值服务en
    public ACache mMobdBuy;//更多MOBD
    public ACache mResourceDownload;//开屏页
    public ACache mCleanDiag;//清除诊断
    public ACache mQATop;//问答首页
    public ACache mQAMiddle;//问答首页
    public ACache mQABottom;//问答首页
    public ACache mQaBanner;//问答蓝色banner
    public ACache mQAList;//问答列表
    public ACache mQAListMore;//问答列表
    public ACache mTourRecord;//行程记录
    public ACache mTripReview;//行程回顾
    public ACache mVideo;//视频
    public ACache mDiagStart;//检测开始
    public ACache mDiagReportDetail;//检测报告详情
    public ACache mTripDetailAnalysis;//行程回顾详情页分析
    public ACache mTripDetailCompare;//行程回顾详情页比较
    public ACache mDiagQuestionDetail;//诊断问题详情页
    public ACache mDiagReport;//诊断报告
    public ACache mDiagSnap;
    public ACache mDiagTrace;
    public ACache mPlusReadme;//相关链接视频
    public ACache mSpeedHelp;//波形文件说明
    public ACache mWarningEnvironment;
    public ACache mWarningVehicle;
    public ACache mTripCurrent;
    public ACache mTripSummary;
    public ACache mTTSHelp;
    public ACache mWeizhang;
    public ACache mYanche;
    public ACache mSpeedMainMiddle;//速度页面
    public ACache mSpeedMainBottom;//速度页面
    public ACache mSpeedMainReport;//速度页面
    public ACache mSpeedMainList;//速度页面
    public ACache mAverage_fuel_report;
    public ACache mTripAnalysis;//行程回顾详情页分析

    public ACache mWarningCamera;
    public ACache mWarningUserCar;


    public ACache mMobd;//首页部分

    public ACache mEnvironmentMedi;//环境警告
    public ACache mMenuMedi;//侧边栏
    public ACache mBoxplot_help;//箱线图说明

    public ACache mHuawei_check;//华为验证
    public ACache mvivo_check;//vivo验证

    public ACache mplus_readme_en;//相关视频en
    public ACache mspeed_help_en;//波形文件en
    public ACache mboxplot_help_en;//箱线图说明en
    public ACache mtts_read_me_en;//TTS朗读en
    public ACache mtrip_review_en;//行程页面en
    public ACache mqa_banner_en;//问答问答蓝色

    public ACache mMenu_activity;//活动
    public ACache mMenu_activity_en;//活动en
    public ACache mMenu_medi_en;

    public ACache mObd_link_help;//OBD连接帮助
    public ACache mObd_link_help_en;

    public ACache mNoise_help;//噪音帮助
    public ACache mNosie_media_report;//噪音媒体说明
    public ACache mNoise_help_en;//噪音帮助En
    public ACache mNosie_media_report_en;//噪音媒体说明en
    public ACache ThrottleInspectionDemo;//汽车节气门清洗教程
    public ACache ThrottleInspectionDemoEN;//汽车节气门清洗教程en
    public ACache BatteryInspectionDemo;//电瓶检测教程
    public ACache BatteryInspectionDemoEN;//电瓶检测en
    public ACache mwatch_video_car;
    public ACache mwatch_video_errorcode;
    public ACache mwatch_video_engine_sound;
    public ACache mwatch_video_trip_record;
    public ACache mwatch_video_speed;
    public ACache mwatch_video_noise;

    public ACache mnot_vip_enable_engine_sound;
    public ACache mnot_vip_enable_trip_record;
    public ACache mnot_vip_enable_speed;
    public ACache mnot_vip_enable_noise;
    public ACache waitingTime;
    /**
     * Receives the writes for any placement string that has no case in saveAdInfo. It is opened
     * under a name that matches no placement constant.
     */
    public ACache defaultCache;

    /**
     * Set by prepareUninit and Uninit. While it is true, getAdRule and getAllAdRule return false
     * and handleMessage drops messages. Init does not set it back to false.
     */
    private boolean mIsPrepareUninit = false;

    /**
     * Created in Init with the no-argument Handler constructor. Android binds such a handler to
     * the calling thread's Looper, so Init must run on a thread that has one, and every
     * message-based step runs on that thread.
     */
    MyMsgHandler mMsgHandler = null;
    /**
     * Wall-clock milliseconds of the last updateInfo call or the last processed response. The
     * field is static, so all instances share it.
     */
    public static long mlPreWriteTc;
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private Context mCtx;
    /**
     * Listeners are held weakly so that registering does not keep them alive. finishQuery skips
     * references that have been cleared, but nothing removes them from the list.
     */
    private List<WeakReference<IOLDelegateMsg>> mListeners;

    /**
     * mQueryStatus becomes QUERY_STATUS_QUERING when a request is sent. It returns to
     * QUERY_STATUS_IDLE in finishQuery, or in the all-rules path when the payload is null. The
     * numeric values do not follow the order of declaration.
     */
    static final public int QUERY_STATUS_IDLE = 0;        //闲置状态
    static final public int QUERY_STATUS_QUERING = 2;    //查询中
    static final public int QUERY_STATUS_LOCING = 1;
    int mQueryStatus = QUERY_STATUS_IDLE;
    /**
     * 0 means no error, -1 is a generic failure and 404 records an HTTP 404. Each new query resets
     * it to 0. Within a query, a 404 overwrites any earlier error, while -1 is stored only if
     * nothing is recorded yet. For example, -1 followed by a 404 ends as 404, and 404 followed by
     * a failure stays 404.
     */
    int mErrorCode = 0;
    String mErrorContent = "";        //保存每次查询的错误信息


    /**
     * Static, and holds the controller only through a WeakReference, so queued messages do not
     * keep the controller reachable. Once the controller is collected, messages are ignored.
     */
    public static class MyMsgHandler extends Handler {
        WeakReference<OLMgrADCtrl> mCtrl;

        public MyMsgHandler(OLMgrADCtrl ctrl) {
            mCtrl = new WeakReference<>(ctrl);
        }

        /**
         * msg.obj carries the callback object itself, and its mResult was filled in before the
         * message was sent. The cast in each case has to match the what code chosen in the
         * corresponding completed method.
         */
        @Override
        public void handleMessage(Message msg) {
            OLMgrADCtrl ctrl = mCtrl.get();
            if (ctrl == null) {
                return;
            }

            // After shutdown starts, a response that arrives is neither cached nor reported. This
            // check covers only messages; Runnables given to post never pass through
            // handleMessage.
            if (ctrl.mIsPrepareUninit) {
                return;
            }
            switch (msg.what) {
                case 0:
                    ctrl.procSearchedFinished((AlRuleCB) msg.obj);
                    break;
                case 1:
                    ctrl.procSearchedFinished((AllAdRuleCB) msg.obj);
                    break;
            }
        }
    }

    /**
     * Creates the handler, the listener list and one cache for each placement, plus defaultCache.
     * It always returns true. Other methods dereference these fields without null checks, so Init
     * must come first.
     */
    @Override
    public boolean Init(Context ctx) {
        mCtx = ctx;
        mMsgHandler = new MyMsgHandler(this);
        mListeners = new ArrayList<WeakReference<IOLDelegateMsg>>();
        mCache = ACache.get(ctx, LOC_STR_MAIN);
        mDialogueCache = ACache.get(ctx, LOC_STR_POPUP);
        mDiagCache = ACache.get(ctx, LOC_STR_CTS);
        mMenuCache = ACache.get(ctx, LOC_STR_FOUND);
        mCardCache = ACache.get(ctx, LOC_STR_VETAIL);
        mVipService = ACache.get(ctx, LOC_STR_VIP);
        mPowerService = ACache.get(ctx, LOC_STR_Power);
        mPowerServiceEn = ACache.get(ctx, LOC_STR_Power_en);
        mMobdBuy = ACache.get(ctx, LOC_STR_BUY);
        mTripReview = ACache.get(ctx, LOC_STR_TRIP_REVIEW);
        mQAList = ACache.get(ctx, LOC_STR_QA);
        mQAListMore = ACache.get(ctx, LOC_STR_QA_MORE);
        mTourRecord = ACache.get(ctx, LOC_STR_TOUR_RECORD);
        mResourceDownload = ACache.get(ctx, LOC_STR_RESOURCE_DOWLOAD);
        mCleanDiag = ACache.get(ctx, LOC_STR_DIAG_CLEAN_DTC);
        mVideo = ACache.get(ctx, LOC_STR_WATCH_VIDEO);
        mDiagStart = ACache.get(ctx, LOC_STR_DIAG_START);
        mDiagReportDetail = ACache.get(ctx, LOC_STR_DIAG_REPORT_DETAIL);
        mTripDetailAnalysis = ACache.get(ctx, LOC_STR_TRIP_DETAIL_ANALYSIS);
        mTripDetailCompare = ACache.get(ctx, LOC_STR_TRIP_DETAIL_COMPARE);
        mDiagQuestionDetail = ACache.get(ctx, LOC_STR_DIAG_QUESTION_DETAIL);
        mDiagReport = ACache.get(ctx, LOC_STR_DIAG_REPORT);
        mDiagSnap = ACache.get(ctx, diag_snap);
        mDiagTrace = ACache.get(ctx, diag_trace);

        mWarningVehicle = ACache.get(ctx, warning_vehicle);
        mTripAnalysis = ACache.get(ctx, trip_analysis);

        mPlusReadme = ACache.get(ctx, plus_readme);
        mQaBanner = ACache.get(ctx, qa_banner);
        mMobd = ACache.get(ctx, mobd);
        mSpeedHelp = ACache.get(ctx, speed_help);
        mWarningEnvironment = ACache.get(ctx, warning_environment);
        mWarningCamera = ACache.get(ctx, warning_camera);
        mWarningUserCar = ACache.get(ctx, warning_use_car);
        mTripCurrent = ACache.get(ctx, trip_current);
        mTripSummary = ACache.get(ctx, trip_summary);
        mTTSHelp = ACache.get(ctx, tts_read_me);
        mYanche = ACache.get(ctx, yanche);
        mWeizhang = ACache.get(ctx, weizhang);

        mSpeedMainMiddle = ACache.get(ctx, speed_main_middle);
        mSpeedMainBottom = ACache.get(ctx, speed_main_bottom);
        mSpeedMainReport = ACache.get(ctx, speed_report);
        mSpeedMainList = ACache.get(ctx, speed_report_list);

        mQATop = ACache.get(ctx, qa_main_top);
        mQAMiddle = ACache.get(ctx, qa_main_middle);
        mQABottom = ACache.get(ctx, qa_main_bottom);
        mEnvironmentMedi = ACache.get(ctx, warning_environment_medi);
        mMenuMedi = ACache.get(ctx, menu_medi);

        mAverage_fuel_report = ACache.get(ctx, average_fuel_report);//油耗报告
        mBoxplot_help = ACache.get(ctx, boxplot_help);//箱线图说明


        mHuawei_check = ACache.get(ctx, huawei_check);
        mvivo_check = ACache.get(ctx, vivo_check);
        mplus_readme_en = ACache.get(ctx, plus_readme_en);
        mspeed_help_en = ACache.get(ctx, speed_help_en);
        mboxplot_help_en = ACache.get(ctx, boxplot_help_en);
        mtts_read_me_en = ACache.get(ctx, tts_read_me_en);
        mtrip_review_en = ACache.get(ctx, trip_review_en);
        mqa_banner_en = ACache.get(ctx, qa_banner_en);
        mMenu_activity = ACache.get(ctx, menu_activity);
        mMenu_activity_en = ACache.get(ctx, menu_activity_en);
        mMenu_medi_en = ACache.get(ctx, menu_medi_en);
        mObd_link_help = ACache.get(ctx, obd_link_help);
        mObd_link_help_en = ACache.get(ctx, obd_link_help_en);
        mNoise_help = ACache.get(ctx, noise_help);
        mNosie_media_report = ACache.get(ctx, nosie_media_report);
        mNoise_help_en = ACache.get(ctx, noise_help_en);
        mNosie_media_report_en = ACache.get(ctx, nosie_media_report_en);
        mwatch_video_car = ACache.get(ctx, LOC_STR_WATCH_VIDEO_car);
        mwatch_video_errorcode = ACache.get(ctx, LOC_STR_WATCH_VIDEO_errorcode);
        mwatch_video_engine_sound = ACache.get(ctx, LOC_STR_WATCH_VIDEO_engine_sound);
        mwatch_video_trip_record = ACache.get(ctx, LOC_STR_WATCH_VIDEO_trip_record);
        mwatch_video_speed = ACache.get(ctx, LOC_STR_WATCH_VIDEO_speed);
        mwatch_video_noise = ACache.get(ctx, LOC_STR_WATCH_VIDEO_noise);
        mnot_vip_enable_engine_sound = ACache.get(ctx, LOC_STR_NOT_VIP_ENABLE_engine_sound);
        mnot_vip_enable_trip_record = ACache.get(ctx, LOC_STR_NOT_VIP_ENABLE_trip_record);
        mnot_vip_enable_speed = ACache.get(ctx, LOC_STR_NOT_VIP_ENABLE_speed);
        mnot_vip_enable_noise = ACache.get(ctx, LOC_STR_NOT_VIP_ENABLE_noise);
        ThrottleInspectionDemo = ACache.get(ctx, Throttle_inspection_demo);//汽车节气门清洗教程
        ThrottleInspectionDemoEN = ACache.get(ctx, Throttle_inspection_demo_en);//汽车节气门清洗教程
        BatteryInspectionDemo = ACache.get(ctx, Battery_inspection_demo);//电瓶检测教程
        BatteryInspectionDemoEN = ACache.get(ctx, Battery_inspection_demo_en);//电瓶检测教程
        defaultCache = ACache.get(ctx, "default_cache");
        waitingTime = ACache.get(ctx, LOC_STR_waitingTime);
        return true;
    }

    /**
     * Stops message handling, resets the error and status fields, empties the listener list and
     * drops the context. The caches and handler are kept. An all-rules worker that has already
     * started still writes its caches and posts finishQuery, which then finds no listeners.
     */
    @Override
    public boolean Uninit() {
        mIsPrepareUninit = true;

        mErrorCode = 0;
        mErrorContent = "";
        mQueryStatus = QUERY_STATUS_IDLE;

        // With the list empty, any finishQuery that runs later notifies no one.
        mListeners.clear();
        mCtx = null;
        return true;
    }

    /**
     * No action; it always returns true.
     */
    @Override
    public boolean memoryWarning() {
        return true;
    }

    /**
     * Sets only the flag. Listeners, error state and caches are left as they are until Uninit.
     */
    @Override
    public void prepareUninit() {
        mIsPrepareUninit = true;
    }

    /**
     * A null listener is ignored, and a listener that is already registered, compared by identity,
     * is not added twice. Cleared references never match, so a listener whose old entry was
     * collected can register again.
     */
    public void addListener(IOLDelegateMsg listener) {
        if (listener == null) return;

        for (int i = 0; i < mListeners.size(); ++i) {
            if (listener == mListeners.get(i).get()) {
                return;
            }
        }
        mListeners.add(new WeakReference<>(listener));
    }

    /**
     * Removes only the first matching entry and stops there, which is enough because addListener
     * never stores the same listener twice.
     */
    public void removeListener(IOLDelegateMsg listener) {
        if (listener == null) return;

        for (int i = 0; i < mListeners.size(); ++i) {
            if (listener == mListeners.get(i).get()) {
                mListeners.remove(i);
                break;
            }
        }
    }


    /**
     * Starts a request for a single placement. It returns false only after shutdown has begun;
     * otherwise it returns true as soon as the request is issued, whatever the outcome. The result
     * arrives later through AlRuleCB and procSearchedFinished, which ends with finishQuery.
     */
    public boolean getAdRule(String adLoc) {
        if (mIsPrepareUninit) {
            return false;
        }
        // Status and error fields are shared with any other query, so starting this request clears
        // an error that an earlier query left behind.
        mQueryStatus = QUERY_STATUS_QUERING;
        mErrorCode = 0;
        mErrorContent = "";

        String vin = "";
        String region = "";
        // When the user is logged out, the request is sent with vin and region as empty strings.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {

            OLUuid uuidtmp = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuidtmp, vehicleInfo);
            // The region code comes from environment-warning info looked up by the selected
            // vehicle's gas kind. The vin string is the selected vehicle's uuid converted to text.
            region = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
            vin = StaticUtil.Uuid2Str(uuidtmp);
        }

        AlRuleCB cb = new AlRuleCB();
        AdService.getAdRule(vin, region, adLoc, cb);
        return true;
    }

    /**
     * Response callback for a single-placement request. Whatever thread calls completed, the
     * result is stored in mResult first and then handed to the handler, so procSearchedFinished
     * runs on the handler's thread.
     */
    public class AlRuleCB extends OLMgrNet.WebBaseCB<Void, AdruleModel> {
        HttpRequestResult<Void, AdruleModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, AdruleModel> result) {
            mResult = result;

            // Code 0 selects procSearchedFinished(AlRuleCB) in MyMsgHandler.
            Message msg = mMsgHandler.obtainMessage(0, this);
            msg.sendToTarget();
        }
    }


    /**
     * Same setup as getAdRule, except that the server returns a list of rules and the response
     * goes through AllAdRuleCB.
     */
    public boolean getAllAdRule(String adLoc) {
        if (mIsPrepareUninit) {
            return false;
        }
        mQueryStatus = QUERY_STATUS_QUERING;
        mErrorCode = 0;
        mErrorContent = "";

        String vin = "";
        String region = "";
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid uuidtmp = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuidtmp, vehicleInfo);
            region = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
            vin = StaticUtil.Uuid2Str(uuidtmp);
        }

        AllAdRuleCB cb = new AllAdRuleCB();
        AdService.getAllAdRule(vin, region, adLoc, cb);
        return true;
    }


    /**
     * Response callback for the all-rules request. Like AlRuleCB, it stores the result and then
     * forwards itself to the handler thread.
     */
    public class AllAdRuleCB extends OLMgrNet.WebBaseCB<Void, AllAdruleModel> {
        HttpRequestResult<Void, AllAdruleModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, AllAdruleModel> result) {
            mResult = result;

            // Code 1 selects procSearchedFinished(AllAdRuleCB) in MyMsgHandler.
            Message msg = mMsgHandler.obtainMessage(1, this);
            msg.sendToTarget();
        }
    }

    /**
     * Stamps the shared timestamp and then requests every placement at once.
     */
    public void updateInfo() {
        mlPreWriteTc = System.currentTimeMillis();
        getAllAdRule(LOC_STR_All);
    }

    /**
     * Empties the contents of each placement cache except defaultCache, and then empties ACache's
     * static instance map. These fields keep their existing ACache references, so waitingTime can
     * still be cleared through its field after the map is gone.
     */
    public void clearCache() {
        mCache.clear();
        mDialogueCache.clear();
        mDiagCache.clear();
        mMenuCache.clear();
        mCardCache.clear();
        mVipService.clear();
        mPowerService.clear();
        mPowerServiceEn.clear();
        mMobdBuy.clear();
        mTripReview.clear();
        mQAList.clear();
        mQAListMore.clear();
        mTourRecord.clear();
        mResourceDownload.clear();
        mCleanDiag.clear();
        mVideo.clear();
        mDiagStart.clear();
        mDiagReportDetail.clear();
        mTripDetailAnalysis.clear();
        mTripDetailCompare.clear();
        mDiagQuestionDetail.clear();
        mDiagReport.clear();
        mDiagSnap.clear();
        mDiagTrace.clear();
        mWarningVehicle.clear();
        mTripAnalysis.clear();

        mPlusReadme.clear();//相关视频
        mQaBanner.clear();
        mMobd.clear();

        mSpeedHelp.clear();
        mWarningEnvironment.clear();
        mWarningCamera.clear();
        mWarningUserCar.clear();
        mTripCurrent.clear();
        mTripSummary.clear();
        mTTSHelp.clear();
        mYanche.clear();
        mWeizhang.clear();

        mSpeedMainMiddle.clear();
        mSpeedMainBottom.clear();
        mSpeedMainReport.clear();
        mSpeedMainList.clear();

        mQATop.clear();
        mQAMiddle.clear();
        mQABottom.clear();

        mEnvironmentMedi.clear();
        mMenuMedi.clear();

        mAverage_fuel_report.clear();//油耗报告
        mBoxplot_help.clear();
        mHuawei_check.clear();
        mvivo_check.clear();
        mplus_readme_en.clear();//相关视频
        mspeed_help_en.clear();//波形文件
        mboxplot_help_en.clear();//箱线图说明
        mtts_read_me_en.clear();//TTS朗读
        mtrip_review_en.clear();//行程回顾
        mqa_banner_en.clear();//问答
        mMenu_activity.clear();
        mMenu_activity_en.clear();
        mMenu_medi_en.clear();
        mObd_link_help.clear();//OBD连接帮助
        mObd_link_help_en.clear();//OBD连接帮助En
        mNoise_help.clear();//噪音帮助
        mNosie_media_report.clear();//噪音媒体说明
        mNoise_help_en.clear();//噪音帮助en
        mNosie_media_report_en.clear();//噪音媒体说明en
        mwatch_video_car.clear();
        mwatch_video_errorcode.clear();
        mwatch_video_engine_sound.clear();
        mwatch_video_trip_record.clear();
        mwatch_video_speed.clear();
        mwatch_video_noise.clear();
        mnot_vip_enable_engine_sound.clear();
        mnot_vip_enable_trip_record.clear();
        mnot_vip_enable_speed.clear();
        mnot_vip_enable_noise.clear();
        ThrottleInspectionDemo.clear();
        ThrottleInspectionDemoEN.clear();
        BatteryInspectionDemo.clear();
        BatteryInspectionDemoEN.clear();
        ACache.mInstanceMap.clear();
        waitingTime.clear();
    }

    /**
     * Decides whether a rule counts as shown. null gives false, paused equal to 1 gives false, and
     * an explicit isShow wins. Otherwise the rule is shown only when it has items. For example,
     * paused=null with isShow=false and two items gives false, and paused=0 with isShow=null and
     * one item gives true. isShow=true with null items gives true, and the item loop in the caller
     * then throws; that exception is caught as error -1 and nothing is saved.
     */
    private boolean isAdRuleVisible(AdruleModel model) {
        if (model == null) {
            return false;
        }
        // Only the value 1 counts as paused. Values such as 0 or 2 fall through to the checks
        // below.
        if (model.paused != null && model.paused == 1) {
            return false;
        }
        if (model.isShow != null) {
            return model.isShow.booleanValue();
        }
        return model.items != null && !model.items.isEmpty();
    }

    /**
     * Used when a placement is not shown. It writes the string "0" to each third-party id entry
     * under the suffix and the integer 0 to the count entry. The adspace entries written by
     * saveThirdPartyAdToCache are left unchanged.
     */
    private void clearThirdPartyAdCache(ACache cache, String suffix) {
        cache.put("url_ThirdAd_mdtt" + suffix, "0");
        cache.put("url_ThirdAd_baidu" + suffix, "0");
        cache.put("url_ThirdAd_gdt" + suffix, "0");
        cache.put("url_ThirdAd_csj" + suffix, "0");
        cache.put("url_ThirdAd_admob_official" + suffix, "0");
        cache.put("url_ThirdAd_admob_google" + suffix, "0");
        cache.put("count" + suffix, 0);
    }

    /**
     * Builds an Ad that is not shown, is paused (1) and has no items, then saves it. saveAdInfo
     * therefore writes isShow false and paused 1, and resets the third-party entries. Item entries
     * from an earlier save remain in the cache.
     */
    private void saveDisabledFeatureAdRule(String adLoc) {
        Ad adTmp = new Ad();
        adTmp.mAdLoc = adLoc;
        adTmp.isShow = false;
        adTmp.mPaused = 1;
        adTmp.mIsQuerying = false;
        saveAdInfo(adTmp, adLoc);
    }

    // 服务端未返回的功能广告位按关闭处理
    private void syncMissingFeatureAdRules(Set<String> returnedLocs) {
        // Example: if the response contains only watch_video_speed, the other seven placements in
        // the list are each saved as closed.
        for (String loc : FEATURE_SYNC_AD_LOCS) {
            if (!returnedLocs.contains(loc)) {
                saveDisabledFeatureAdRule(loc);
            }
        }
    }

    private void loadAd(String AdLoc) {
    }

    /**
     * Picks the cache for the placement, falling back to defaultCache for unknown names, and
     * writes under the "_cn" suffix. isShow and paused are always written. A hidden rule resets
     * its third-party entries. A shown rule whose createdAt differs from the cached one is fully
     * rewritten; a shown rule with the same createdAt only refreshes count, operate, interval and
     * third-party entries. For example, cached 100 and new 120 rewrites everything, while 100 and
     * 100 takes the lighter path.
     */
    public void saveAdInfo(Ad ad, String AdLoc) {
        ACache mtmpCache;
        // A switch on a null String throws NullPointerException before the try below. The
        // all-rules path makes this call inside its own try, so a shown rule with a null placement
        // becomes error -1.
        switch (AdLoc) {
            case LOC_STR_MAIN:
                mtmpCache = mCache;
                break;
            case LOC_STR_POPUP:
                mtmpCache = mDialogueCache;
                break;
            case LOC_STR_CTS:
                mtmpCache = mDiagCache;
                break;
            case LOC_STR_FOUND:
                mtmpCache = mMenuCache;
                break;
            case LOC_STR_VETAIL:
                mtmpCache = mCardCache;
                break;
            case LOC_STR_VIP:
                mtmpCache = mVipService;
                break;
            case LOC_STR_BUY:
                mtmpCache = mMobdBuy;
                break;
            case LOC_STR_Power:
                mtmpCache = mPowerService;
                break;
            case LOC_STR_Power_en:
                mtmpCache = mPowerServiceEn;
                break;
            case LOC_STR_TRIP_REVIEW:
                mtmpCache = mTripReview;
                break;
            case LOC_STR_QA:
                mtmpCache = mQAList;
                break;
            case LOC_STR_QA_MORE:
                mtmpCache = mQAListMore;
                break;
            case LOC_STR_TOUR_RECORD:
                mtmpCache = mTourRecord;
                break;
            case LOC_STR_RESOURCE_DOWLOAD:
                mtmpCache = mResourceDownload;
                break;
            case LOC_STR_DIAG_CLEAN_DTC:
                mtmpCache = mCleanDiag;
                break;
            case LOC_STR_WATCH_VIDEO:
                mtmpCache = mVideo;
                break;
            case LOC_STR_DIAG_START:
                mtmpCache = mDiagStart;
                break;
            case LOC_STR_DIAG_REPORT_DETAIL:
                mtmpCache = mDiagReportDetail;
                break;
            case LOC_STR_TRIP_DETAIL_ANALYSIS:
                mtmpCache = mTripDetailAnalysis;
                break;
            case LOC_STR_TRIP_DETAIL_COMPARE:
                mtmpCache = mTripDetailCompare;
                break;
            case LOC_STR_DIAG_QUESTION_DETAIL:
                mtmpCache = mDiagQuestionDetail;
                break;
            case LOC_STR_DIAG_REPORT:
                mtmpCache = mDiagReport;
                break;

            case diag_snap:
                mtmpCache = mDiagSnap;
                break;
            case diag_trace:
                mtmpCache = mDiagTrace;
                break;
            case warning_vehicle:
                mtmpCache = mWarningVehicle;
                break;
            case trip_analysis:
                mtmpCache = mTripAnalysis;
                break;
            case average_fuel_report:
                mtmpCache = mAverage_fuel_report;
                break;
            case boxplot_help:
                mtmpCache = mBoxplot_help;
                break;
            case plus_readme:
                mtmpCache = mPlusReadme;
                break;
            case qa_banner:
                mtmpCache = mQaBanner;
                break;
            case mobd:
                mtmpCache = mMobd;
                break;
            case menu_medi:
                mtmpCache = mMenuMedi;
                break;
            case speed_help:
                mtmpCache = mSpeedHelp;
                break;
            case warning_environment:
                mtmpCache = mWarningEnvironment;
                break;
            case warning_environment_medi:
                mtmpCache = mEnvironmentMedi;
                break;

            case warning_camera:
                mtmpCache = mWarningCamera;
                break;

            case warning_use_car:
                mtmpCache = mWarningUserCar;
                break;

            case trip_current:
                mtmpCache = mTripCurrent;
                break;

            case trip_summary:
                mtmpCache = mTripSummary;
                break;

            case tts_read_me:
                mtmpCache = mTTSHelp;
                break;

            case yanche:
                mtmpCache = mYanche;
                break;

            case weizhang:
                mtmpCache = mWeizhang;
                break;

            case speed_main_middle:
                mtmpCache = mSpeedMainMiddle;
                break;

            case speed_main_bottom:
                mtmpCache = mSpeedMainBottom;
                break;

            case speed_report:
                mtmpCache = mSpeedMainReport;
                break;

            case speed_report_list:
                mtmpCache = mSpeedMainList;
                break;
            case qa_main_top:
                mtmpCache = mQATop;
                break;
            case qa_main_middle:
                mtmpCache = mQAMiddle;
                break;
            case qa_main_bottom:
                mtmpCache = mQABottom;
                break;
            case huawei_check:
                mtmpCache = mHuawei_check;
                break;
            case vivo_check:
                mtmpCache = mvivo_check;
                break;
            case plus_readme_en:
                mtmpCache = mplus_readme_en;
                break;
            case speed_help_en:
                mtmpCache = mspeed_help_en;
                break;
            case boxplot_help_en:
                mtmpCache = mboxplot_help_en;
                break;
            case tts_read_me_en:
                mtmpCache = mtts_read_me_en;
                break;
            case trip_review_en:
                mtmpCache = mtrip_review_en;
                break;
            case qa_banner_en:
                mtmpCache = mqa_banner_en;
                break;
            case menu_activity:
                mtmpCache = mMenu_activity;
                break;
            case menu_activity_en:
                mtmpCache = mMenu_activity_en;
                break;
            case menu_medi_en:
                mtmpCache = mMenu_medi_en;
                break;
            case obd_link_help:
                mtmpCache = mObd_link_help;
                break;
            case obd_link_help_en:
                mtmpCache = mObd_link_help_en;
                break;
            case noise_help:
                mtmpCache = mNoise_help;
                break;
            case nosie_media_report:
                mtmpCache = mNosie_media_report;
                break;
            case noise_help_en:
                mtmpCache = mNoise_help_en;
                break;
            case nosie_media_report_en:
                mtmpCache = mNosie_media_report_en;
                break;
            case LOC_STR_WATCH_VIDEO_car:
                mtmpCache = mwatch_video_car;
                break;
            case LOC_STR_WATCH_VIDEO_errorcode:
                mtmpCache = mwatch_video_errorcode;
                break;
            case LOC_STR_WATCH_VIDEO_engine_sound:
                mtmpCache = mwatch_video_engine_sound;
                break;
            case LOC_STR_WATCH_VIDEO_trip_record:
                mtmpCache = mwatch_video_trip_record;
                break;
            case LOC_STR_WATCH_VIDEO_speed:
                mtmpCache = mwatch_video_speed;
                break;
            case LOC_STR_WATCH_VIDEO_noise:
                mtmpCache = mwatch_video_noise;
                break;
            case LOC_STR_NOT_VIP_ENABLE_engine_sound:
                mtmpCache = mnot_vip_enable_engine_sound;
                break;
            case LOC_STR_NOT_VIP_ENABLE_trip_record:
                mtmpCache = mnot_vip_enable_trip_record;
                break;
            case LOC_STR_NOT_VIP_ENABLE_speed:
                mtmpCache = mnot_vip_enable_speed;
                break;
            case LOC_STR_NOT_VIP_ENABLE_noise:
                mtmpCache = mnot_vip_enable_noise;
                break;
            case Throttle_inspection_demo:
                mtmpCache = ThrottleInspectionDemo;
                break;
            case Throttle_inspection_demo_en:
                mtmpCache = ThrottleInspectionDemoEN;
                break;
            case Battery_inspection_demo:
                mtmpCache = BatteryInspectionDemo;
                break;
            case Battery_inspection_demo_en:
                mtmpCache = BatteryInspectionDemoEN;
                break;
            case LOC_STR_waitingTime:
                mtmpCache = waitingTime;
                break;
            default:
                mtmpCache = defaultCache;
                break;
        }
        try {
            // 取上次保存的时间
            int lasttime = 0;
            // The stored value is read back as an object and cast to int. When the entry is
            // absent, lasttime stays 0, so a first rule whose createdAt is 0 takes the lighter
            // path and writes no item entries.
            if (mtmpCache.getAsObject("createdAt" + "_cn") != null) {
                lasttime = (int) mtmpCache.getAsObject("createdAt" + "_cn");
            }
            // These two are stored as strings, such as "true" or "1", while count, createdAt and
            // the other attributes are stored as ints. Readers must use the matching getter for
            // each.
            mtmpCache.put("isShow" + "_cn", "" + ad.isShow);
            mtmpCache.put("paused" + "_cn", "" + ad.mPaused);
            if (!ad.isShow) {
                clearThirdPartyAdCache(mtmpCache, "_cn");
            }

            // A full rewrite happens only when the rule is shown, its createdAt has changed and
            // its item list exists. The rewrite also resets the "idx_cn" position to 0 along with
            // the other placement attributes.
            if ((lasttime != ad.mCreatedAt && ad.isShow) && ad.mAdItem != null) {

                //保存信息
                // 发现更新才进行详细数据保存

                int count = ad.mAdItem.size();
                //广告位属性
                mtmpCache.put("idx" + "_cn", 0);     //置0
                mtmpCache.put("count" + "_cn", count);
                mtmpCache.put("createdAt" + "_cn", ad.mCreatedAt);
                mtmpCache.put("operate" + "_cn", ad.mOperate);
                mtmpCache.put("interval" + "_cn", ad.mInterval);
                //广告内容
                for (int o = 0; o < count; o++) {
                    String urlPicUrl = ad.mAdItem.get(o).mPicUrl;                //图片url
                    String urlaction = ad.mAdItem.get(o).mAction;                //行为url
                    String[] urlparams = ad.mAdItem.get(o).mParams;                //参数
                    String[] thirdAd = ad.mAdItem.get(o).mThirdAd;                //第三方广告
                    String TitleName = ad.mAdItem.get(o).mTitle;//标题
                    int showType = ad.mAdItem.get(o).mShowType;

                    int paramsLenth = 0;
                    if (urlparams == null) {
                        paramsLenth = 0;
                    } else {
                        paramsLenth = urlparams.length;
                    }
                    // Per-item keys put the item index at different ends. The parameter count is
                    // stored under "url_params_cn_count"+o, and each parameter under
                    // o+"url_params_cn"+p. For example, item 1, parameter 2 is stored under
                    // "1url_params_cn2".
                    mtmpCache.put("url_params" + "_cn" + "_count" + o, paramsLenth);
                    for (int p = 0; p < paramsLenth; p++) {
                        // A null parameter element throws here. The catch below then ends the
                        // save, and entries written before that point remain.
                        mtmpCache.put(o + "url_params" + "_cn" + p, urlparams[p].toString());
                    }
                    // Third-party entries are written before the picture, action, show-type and
                    // title entries of the same item.
                    saveThirdPartyAdToCache(mtmpCache, "_cn", o, thirdAd);
                    mtmpCache.put("url_pic" + "_cn" + o, urlPicUrl);
                    mtmpCache.put("url_action" + "_cn" + o, urlaction);
                    mtmpCache.put("showType" + "_cn" + o, showType);
                    mtmpCache.put("webTittle" + "_cn" + o, TitleName);
                }
            } else if (ad.isShow) {
                // Light path: the rule has not changed since the last save, so the per-item
                // picture, action and parameter entries already in the cache are kept. Only the
                // counts and third-party entries are refreshed.
                List<AdItem> folatAdItems = ad.mAdItem;
                if (folatAdItems != null && !folatAdItems.isEmpty()) {
                    int count = ad.mAdItem.size();
                    mtmpCache.put("count" + "_cn", count);
                    mtmpCache.put("operate" + "_cn", ad.mOperate);
                    mtmpCache.put("interval" + "_cn", ad.mInterval);
                    for (int o = 0; o < count; o++) {
                        saveThirdPartyAdToCache(mtmpCache, "_cn", o, ad.mAdItem.get(o).mThirdAd);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the save silently. Nothing is rolled back, and no error is reported
            // to the caller or listeners.
            e.getMessage();
        }

    }

    /**
     * Writes each recognised third-party entry into the cache. The per-type keys carry only the
     * suffix and no item index, so when several items name the same type, the last one written
     * wins. For example, if item 0 has "ad_csj:A:1" and item 1 has "ad_csj:B:2", the cache ends
     * with adspace B and value 2.
     */
    private void saveThirdPartyAdToCache(ACache cache, String countrySuffix, int index, String[] thirdAdArr) {
        if (thirdAdArr == null || thirdAdArr.length == 0) {
            return;
        }

        // Stores the array length, including null or too-short entries, under a key that ends with
        // the item index. This is the only indexed key that this method writes.
        cache.put("url_ThirdAd_mdtt" + countrySuffix + index, thirdAdArr.length);

        for (int i = 0; i < thirdAdArr.length; i++) {
            String itemData = thirdAdArr[i];
            if (itemData == null) {
                continue;
            }

            // 格式：类型:广告位:值[:横屏广告位]
            String[] itemParts = itemData.split(":");
            // An entry needs at least three parts to be used. For example, "ad_csj:123" has two
            // parts and is skipped, while "ad_csj:123:1" is used. Part 1 is trimmed before it is
            // stored; part 2 is stored as it is.
            if (itemParts.length <= 2) {
                continue;
            }

            String key = itemParts[0];
            // Types with no case here are ignored without any error.
            switch (key) {
                // For this type, only the value part is stored, and the slot part is dropped.
                case "ad_mdtt":
                    cache.put("url_ThirdAd_mdtt" + countrySuffix, itemParts[2]);
                    break;
                case "ad_bqt":
                    cache.put("url_ThirdAd_baidu_adspace" + countrySuffix, itemParts[1].trim());
                    cache.put("url_ThirdAd_baidu" + countrySuffix, itemParts[2]);
                    break;
                case "ad_gdt":
                    cache.put("url_ThirdAd_gdt_adspace" + countrySuffix, itemParts[1].trim());
                    cache.put("url_ThirdAd_gdt" + countrySuffix, itemParts[2]);
                    break;
                case "ad_csj":
                    cache.put("url_ThirdAd_csj_adspace" + countrySuffix, itemParts[1].trim());
                    // The optional fourth part is stored only when present, so an earlier
                    // landscape slot stays in the cache if a later entry leaves it out.
                    if (itemParts.length > 3) {
                        cache.put("url_ThirdAd_csj_land_adspace" + countrySuffix, itemParts[3].trim());
                    }
                    cache.put("url_ThirdAd_csj" + countrySuffix, itemParts[2]);
                    break;
                case "ad_admob_official":
                    cache.put("url_ThirdAd_admob_official_adspace" + countrySuffix, itemParts[1].trim());
                    cache.put("url_ThirdAd_admob_official" + countrySuffix, itemParts[2]);
                    break;
                case "ad_admob_google":
                    cache.put("url_ThirdAd_admob_google_adspace" + countrySuffix, itemParts[1].trim());
                    cache.put("url_ThirdAd_admob_google" + countrySuffix, itemParts[2]);
                    break;
            }
        }
    }

    /**
     * Runs on the handler thread. On success, the placement name is taken from the request URI
     * rather than from the response body. A hidden rule is saved as closed. A shown rule is
     * converted item by item and saved. A failed response records 404 or -1. Every path ends in
     * finishQuery.
     */
    public void procSearchedFinished(AlRuleCB cb) {
        long now = System.currentTimeMillis() - mlPreWriteTc;
        // Elapsed milliseconds since the previous stamp are computed before the shared stamp is
        // moved to now.
        mlPreWriteTc = System.currentTimeMillis();

        Ad ad = new Ad();

        if (cb.mResult.isSuccessful()) {
            ad.mIsQuerying = true;
            ad.mAdItem.clear();
            String url = cb.mResult.getRequestLine().getUri();
            // 从请求地址中取出广告位
            String c = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("?"));
            ad.mAdLoc = c;
            AdruleModel model = cb.mResult.getResponseObject();
            // On this path, finishQuery runs before saveAdInfo, so listeners are notified before
            // the closed state is written.
            if (!isAdRuleVisible(model)) {
                ad.isShow = false;
                // Keeps the server's paused value when there is one and uses 0 otherwise,
                // including when the model is null.
                ad.mPaused = model != null && model.paused != null ? model.paused : 0;
                ad.mIsQuerying = false;
                finishQuery();
                saveAdInfo(ad, c);
                return;
            }
            if (model != null) {
                try {
                    ad.isShow = true;
                    // Numeric attributes are copied directly, and the item list is replaced so
                    // that items from the server are the only content passed to saveAdInfo.
                    ad.mPaused = model.paused != null ? model.paused : 0;
                    ad.mCreatedAt = model.createdAt;
                    ad.mOperate = model.operate;
                    ad.mInterval = model.interval;
                    ad.mAdItem = new ArrayList<>();
                    for (int i = 0; i < model.items.size(); i++) {
                        AdItem adItem = new AdItem();
                        adItem.mPicUrl = model.items.get(i).getPic();                //图片url
                        adItem.mAction = model.items.get(i).getAction();                //行为url
                        adItem.mParams = model.items.get(i).getParams();                //参数
                        adItem.mThirdAd = model.items.get(i).getthirdAd();                //第三方广告
                        adItem.mTitle = model.items.get(i).getTitle();
                        adItem.mShowType = model.items.get(i).getShowType();
                        ad.mAdItem.add(adItem);
                    }
                    saveAdInfo(ad, c);//保存
                } catch (Exception e) {
                    // First error wins. An earlier error in this query is not replaced by this
                    // generic -1.
                    if (mErrorCode == 0) {
                        mErrorCode = -1;
                        mErrorContent = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
                    }
                }
            }
        } else {
            // A null status line is treated as a generic failure rather than a 404.
            if (cb.mResult.getStatusLine() != null && cb.mResult.getStatusLine().getStatusCode() == 404) {
                mErrorCode = 404;
                mErrorContent = "404";
            } else {
                if (mErrorCode == 0) {
                    mErrorCode = -1;
                    mErrorContent = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
                }
            }
        }

        // Reached after a successful save, after a caught conversion error and after a failed
        // response. Listeners get whatever error code the query ended with, 0 when nothing failed.
        ad.mIsQuerying = false;
        finishQuery();
    }

    /**
     * Sets the query status back to idle and tells every live listener. Iterates mListeners
     * directly, so adding or removing a listener from inside OnFinished throws
     * ConcurrentModificationException.
     */
    private void finishQuery() {
        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> ref : mListeners) {
            IOLDelegateMsg listener = ref.get();
            if (listener == null) {
                continue;
            }
            listener.OnFinished(mErrorCode, mErrorContent, 0);
        }
    }

    /**
     * A failed response is handled on the handler thread and notifies at once. A successful one is
     * processed on a worker thread, which saves every returned rule, closes the feature placements
     * the response left out and then posts the notification back.
     */
    public void procSearchedFinished(AllAdRuleCB cb) {
        long now = System.currentTimeMillis() - mlPreWriteTc;
        mlPreWriteTc = System.currentTimeMillis();

        // The response object is read here on the handler thread and captured by the worker.
        if (cb.mResult.isSuccessful()) {
            AllAdruleModel allAdruleModel = cb.mResult.getResponseObject();
            // Parsing and cache writes run on a new thread rather than the handler thread, one
            // thread per response. OnFinished, mQueryStatus and mErrorCode are updated back on
            // the handler thread, as in the single-location path.
            new Thread(new Runnable() {
                // Errors are collected per worker and merged into the shared fields only on the
                // handler thread, so the worker never writes mErrorCode itself.
                int errCode = 0;
                String errContent = "";

                @Override
                public void run() {

                    // With no payload or no rule list, the status returns to idle and no listener
                    // is told. In this case nothing is saved and missing feature placements are
                    // not closed.
                    if (allAdruleModel == null || allAdruleModel.adsItems == null) {
                        mMsgHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mQueryStatus = QUERY_STATUS_IDLE;
                            }
                        });
                        return;
                    }
                    // Only non-null placement names are collected. syncMissingFeatureAdRules uses
                    // this set to tell which feature placements the response covered.
                    Set<String> returnedLocs = new HashSet<>();
                    for (int i = 0; i < allAdruleModel.adsItems.size(); i++) {
                        AdruleModel model = allAdruleModel.adsItems.get(i);
                        Ad ad = new Ad();
                        ad.mIsQuerying = true;
                        ad.mAdItem.clear();
                        String ad_loc = model.ad_loc;
                        ad.mAdLoc = ad_loc;
                        if (ad_loc != null) {
                            returnedLocs.add(ad_loc);
                        }
                        // paused is set before the visibility check so that a hidden rule still
                        // stores the server's paused value.
                        ad.mPaused = model.paused != null ? model.paused : 0;
                        // A hidden rule is saved as closed. Any rule, shown or hidden, still
                        // counts as returned for the feature sync below.
                        if (!isAdRuleVisible(model)) {
                            ad.isShow = false;
                            ad.mIsQuerying = false;
                            // A hidden rule with no placement name is skipped, because saveAdInfo
                            // cannot select a cache without one.
                            if (ad_loc != null) {
                                saveAdInfo(ad, ad_loc);
                            }
                            continue;
                        }
                        try {
                            ad.isShow = true;
                            ad.mCreatedAt = model.createdAt;
                            ad.mOperate = model.operate;
                            ad.mInterval = model.interval;
                            ad.mAdItem = new ArrayList<>();
                            for (int j = 0; j < model.items.size(); j++) {
                                AdItem adItem = new AdItem();
                                adItem.mPicUrl = model.items.get(j).getPic();                //图片url
                                adItem.mAction = model.items.get(j).getAction();                //行为url
                                adItem.mParams = model.items.get(j).getParams();                //参数
                                adItem.mThirdAd = model.items.get(j).getthirdAd();                //第三方广告
                                adItem.mTitle = model.items.get(j).getTitle();
                                adItem.mShowType = model.items.get(j).getShowType();
                                ad.mAdItem.add(adItem);
                            }
                            // A conversion or save failure on one rule is caught here, and the
                            // loop continues with the next rule.
                            saveAdInfo(ad, ad_loc);//保存
                        } catch (Exception e) {
                            // Only the first failure in this worker sets the code; later failures
                            // keep it.
                            if (errCode == 0) {
                                errCode = -1;
                                errContent = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
                            }
                        }
                    }
                    // Runs after every returned rule has been saved, so a returned feature
                    // placement is never overwritten as closed.
                    syncMissingFeatureAdRules(returnedLocs);
                    final int code = errCode;
                    final String content = errContent;
                    // Uses post with a Runnable, so this step does not go through handleMessage or
                    // its shutdown check.
                    mMsgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A 404 or -1 already recorded on the handler thread takes precedence
                            // over the worker's result.
                            if (mErrorCode == 0) {
                                mErrorCode = code;
                                mErrorContent = content;
                            }
                            finishQuery();
                        }
                    });
                }
            }).start();
        } else {
            // Same classification as the single-placement path: a 404 replaces any earlier error,
            // and other failures set -1 only if nothing is recorded yet.
            if (cb.mResult.getStatusLine() != null && cb.mResult.getStatusLine().getStatusCode() == 404) {
                mErrorCode = 404;
                mErrorContent = "404";
            } else {
                if (mErrorCode == 0) {
                    mErrorCode = -1;
                    mErrorContent = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
                }
            }
            // On failure, listeners are told immediately, on the handler thread.
            finishQuery();
        }
    }
}
