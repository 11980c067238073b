/*
 * Wraps the native user layer, reached through AdapterUser, so the app can manage vehicles, the
 * OBD device link, device file sync, GPS and PID watches, service-provider session commits and
 * searches, and password recovery. Almost every public method first checks mIsPrepareUninit and
 * returns a neutral value (false, 0 or null) once prepareUninit has run; otherwise it forwards to
 * the adapter obtained in Init. Long-running native work reports back through the proc-prefixed
 * callback methods. Each kind of operation keeps one delegate slot plus an integer action id,
 * bumped on begin and end, so callbacks carrying an old id are dropped. Statistics, city upload
 * and password flows call HTTP services directly and report through nested WebBaseCB subclasses to
 * the shared ioBack delegate or to weakly held listeners, and the expected order is Init, use,
 * prepareUninit, then Uninit.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hjq.permissions.XXPermissions;
import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.CancelUserItem;
import com.telsano.model.ClickItem;
import com.telsano.model.CustormClickItem;
import com.telsano.model.OwnerCredentialEmailModel;
import com.telsano.model.OwnerCredentialModel;
import com.telsano.model.ResetPasswordModel;
import com.telsano.model.UserPWModel;
import com.telsano.model.VerificationCodeModel;
import com.telsano.service.AdService;
import com.telsano.service.OwnerService;
import com.telsano.service.VehicleLastCityService;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IODeviceDebugTestDelegate;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.IOLDelegateBack;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.IOLDeviceFileOptDelegate;
import com.syrozo.obd_logic_frame.IOLDeviceGpsWatchDelegate;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.IOLStepDelegate;
import com.syrozo.obd_logic_frame.OLDelegateDeviceFileOptMsg;
import com.syrozo.obd_logic_frame.OLDelegateMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLDelegateStepMsg;
import com.syrozo.obd_logic_frame.OLGpsPositionInfo;
import com.syrozo.obd_logic_frame.OLGpsStarInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrieveEmailPW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrievePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrievePWByCode;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrieveUP;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements IOLMgr so the controller can drive its lifecycle through Init, prepareUninit, Uninit
 * and memoryWarning. All mutable state belongs to the instance except the public static userId and
 * Cookie strings, which are shared by every instance and writable from anywhere.
 */
public class OLMgrUser implements IOLMgr {
	/**
	 * Log tag used by every nested callback class below. Its value is the text OLMgrNet, so
	 * filtering logcat by that tag also shows the password and bio sync lines logged here.
	 */
	private static String LOG_FILTER = "OLMgrNet";
	/**
	 * Holds the same value as speed_report_read_no_plus further down, and the two names differ
	 * only in the leading capital letter, so code that compares keys by value cannot tell which
	 * constant produced a given string.
	 */
	public static final String Speed_report_read_no_plus = "Speed_report_read_no_plus";

	//启动广告
	public static final String EVENT_LOC_AD_STARTUP = "ad_startup";
	/**
	 * The public keys from here to warning_environment_medi are plain string constants with no
	 * behaviour inside this class. A value is the key itself, so editing one changes every string
	 * compared or sent under that name, while renaming the Java constant changes nothing at
	 * runtime.
	 */
	public static final String EVENT_LOC_AD_STARTUP_BAIDU_D = "main_bqt_c";
	public static final String EVENT_LOC_AD_STARTUP_GDT_D = "main_gdt_c";
	public static final String EVENT_LOC_AD_STARTUP_CSJ_D = "main_csj_c";
	//本地广告
	public static final String EVENT_LOC_AD = "ad";
	//首页弹框广告 ad_home_dialog
	public static final String EVENT_LOC_AD_HOME_DIALOG = "ad_home_dialog";
	public static final String EVENT_LOC_AD_HOME_DIALOG_BAIDU_D = "popup_bqt_c";
	public static final String EVENT_LOC_AD_HOME_DIALOG_GDT_D = "popup_gdt_c";
	public static final String EVENT_LOC_AD_HOME_DIALOG_CSJ_D = "popup_csj_c";
	//头部车型卡下方广告ad_vehicel_top
	public static final String EVENT_LOC_AD_VEHICLE_TOP = "ad_vehicel_top";
	public static final String EVENT_LOC_AD_VEHICLE_TOP_BAIDU_D = "vehicle_detail_bqt_c";
	public static final String EVENT_LOC_AD_VEHICLE_TOP_GDT_D = "vehicle_detail_gdt_c";
	public static final String EVENT_LOC_AD_VEHICLE_TOP_CSJ_D = "vehicle_detail_csj_c";
	//特定页面广告
	//概览
	public static final String EVENT_LOC_AD_DASHBOARD_ADD_NEW = "dashboard_add_new";
	public static final String EVENT_LOC_AD_DASHBOARD_ADD_IMPORT = "dashboard_add_import";
	public static final String EVENT_LOC_AD_DASHBOARD_ADD_DOWNLOAD = "dashboard_add_download";
	public static final String EVENT_LOC_AD_DASHBOARD_ADD_GDT_D = "dashboard_add_gdt";
	public static final String EVENT_LOC_AD_DASHBOARD_ADD_CSJ_D = "dashboard_add_csj";
	public static final String EVENT_LOC_AD_Download_VI_BQT_D = "dashboard_download_bqt";
	public static final String EVENT_LOC_AD_Download_VI_GDT_D = "dashboard_download_gdt";
	public static final String EVENT_LOC_AD_Download_VI_CSJ_D = "dashboard_download_csj";
	//故障码
	public static final String EVENT_LOC_AD_DIAG_ADD_NEW = "diag_add_new";
	public static final String EVENT_LOC_AD_DIAG_ADD_IMPORT = "diag_add_import";
	public static final String EVENT_LOC_AD_DIAG_ADD_DOWNLOAD = "diag_add_download";
	public static final String EVENT_LOC_AD_DIAG_ADD_GDT_D = "diag_add_gdt";
	public static final String EVENT_LOC_AD_DIAG_ADD_CSJ_D = "diag_add_csj";
	public static final String EVENT_LOC_AD_Download_DIAG_BQT_D = "diag_download_bqt";
	public static final String EVENT_LOC_AD_Download_DIAG_GDT_D = "diag_download_gdt";
	public static final String EVENT_LOC_AD_Download_DIAG_CSJ_D = "diag_download_csj";
	//预警
	public static final String EVENT_LOC_AD_WARN_ADD_NEW = "warning_add_new";
	public static final String EVENT_LOC_AD_WARN_ADD_IMPORT = "warning_add_import";
	public static final String EVENT_LOC_AD_WARN_ADD_DOWNLOAD = "warning_add_download";
	public static final String EVENT_LOC_AD_WARN_ADD_GDT_D = "warning_add_gdt";
	public static final String EVENT_LOC_AD_WARN_ADD_CSJ_D = "warning_add_csj";
	public static final String EVENT_LOC_AD_Download_WARN_BQT_D = "warning_download_bqt";
	public static final String EVENT_LOC_AD_Download_WARN_GDT_D = "warning_download_gdt";
	public static final String EVENT_LOC_AD_Download_WARN_CSJ_D = "warning_download_csj";
	//皮肤
	public static final String EVENT_LOC_AD_VISKING_ADD_NEW = "visking_add_new";
	public static final String EVENT_LOC_AD_VISKING_ADD_IMPORT = "visking_add_import";
	public static final String EVENT_LOC_AD_VISKING_ADD_DOWNLOAD = "visking_add_download";
	public static final String EVENT_LOC_AD_VISKING_ADD_GDT_D = "visking_add_gdt";
	public static final String EVENT_LOC_AD_VISKING_ADD_CSJ_D = "visking_add_csj";
	public static final String EVENT_LOC_AD_Download_SKING_BQT_D = "skin_download_bqt";
	public static final String EVENT_LOC_AD_Download_SKING_GDT_D = "skin_download_gdt";
	public static final String EVENT_LOC_AD_Download_SKING_CSJ_D = "skin_download_csj";
	//warning extension
	public static final String EVENT_LOC_AD_WARNING_CSJ_D = "warning_vehicle_csj";
	public static final String EVENT_LOC_AD_WARNING_GDT_D = "warning_vehicle_gdt";
	public static final String EVENT_LOC_AD_WARNING_MOBD_D = "warning_vehicle_mdtt";
	public static final String EVENT_LOC_AD_WARNING_environment_CSJ_D = "warning_environment_csj";
	public static final String EVENT_LOC_AD_WARNING_environment_GDT_D = "warning_environment_gdt";
	public static final String EVENT_LOC_AD_WARNING_environment_MOBD_D = "warning_environment_mdtt";
	public static final String EVENT_LOC_AD_qa_banner_md_D = "qa_banner_md";
	//故障码列表
	public static final String EVENT_LOC_AD_DIAG_QUESTION_CSJ_D = "diag_question_csj";
	public static final String EVENT_LOC_AD_DIAG_QUESTION_GDT_D = "diag_question_gdt";
	public static final String EVENT_LOC_AD_DIAG_QUESTION_BQT_D = "diag_question_bqt";
	//故障码列表更多
	public static final String EVENT_LOC_AD_DIAG_QUESTION_CSJ_MORE_D = "diag_question_more_csj";
	public static final String EVENT_LOC_AD_DIAG_QUESTION_GDT_MORE_D = "diag_question_more_gdt";
	public static final String EVENT_LOC_AD_DIAG_QUESTION_BQT_MORE_D = "diag_question_more_bqt";
	//诊断报告清除故障码
	public static final String EVENT_LOC_AD_DIAG = "diag_clean_dtc_mdtt";
	public static final String EVENT_LOC_AD_CLEAN_DTC_CSJ_D = "diag_clean_dtc_csj";
	public static final String EVENT_LOC_AD_CLEAN_DTC_GDT_D = "diag_clean_dtc_gdt";
	public static final String EVENT_LOC_AD_CLEAN_DTC_BQT_D = "diag_clean_dtc_bqt";

	//故障码诊断
	public static final String EVENT_LOC_AD_DIAG_REPORT_MOBD_D = "diag_report_mdtt";
	public static final String EVENT_LOC_AD_DIAG_REPORT_CSJ_D = "diag_report_csj";
	public static final String EVENT_LOC_AD_DIAG_REPORT_GDT_D = "diag_report_gdt";
	public static final String EVENT_LOC_AD_DIAG_SNAP_MOBD_D = "diag_snap_mdtt";
	public static final String EVENT_LOC_AD_DIAG_SNAP_CSJ_D = "diag_snap_csj";
	public static final String EVENT_LOC_AD_DIAG_SNAP_GDT_D = "diag_snap_gdt";
	public static final String EVENT_LOC_AD_DIAG_SNAP_START_MOBD_D = "diag_snap_start_mdtt";
	public static final String EVENT_LOC_AD_DIAG_SNAP_START_CSJ_D = "diag_snap_start_csj";
	public static final String EVENT_LOC_AD_DIAG_SNAP_START_GDT_D = "diag_snap_start_gdt";
	public static final String EVENT_LOC_AD_DIAG_TRACE_MOBD_D = "diag_trace_mdtt";
	public static final String EVENT_LOC_AD_DIAG_TRACE_CSJ_D = "diag_trace_csj";
	public static final String EVENT_LOC_AD_DIAG_TRACE_GDT_D = "diag_trace_gdt";
	public static final String EVENT_LOC_AD_DIAG_TRACE_START_MOBD_D = "diag_trace_start_mdtt";
	public static final String EVENT_LOC_AD_DIAG_TRACE_START_CSJ_D = "diag_trace_start_csj";
	public static final String EVENT_LOC_AD_DIAG_TRACE_START_GDT_D = "diag_trace_start_gdt";
	//故障码诊断详情
	public static final String EVENT_LOC_AD_QUESTION_DE_MOBD_D = "diag_question_detail_mdtt";
	public static final String EVENT_LOC_AD_QUESTION_DE_CSJ_D = "diag_question_detail_csj";
	public static final String EVENT_LOC_AD_QUESTION_DE_GDT_D = "diag_question_detail_gdt";
	public static final String EVENT_LOC_AD_DIAG_REPORT_SNAP_MOBD_D = "diag_report_snap_detail_mdtt";
	public static final String EVENT_LOC_AD_DIAG_REPORT_SNAP_CSJ_D = "diag_report_snap_detai_csjl";
	public static final String EVENT_LOC_AD_DIAG_REPORT_SNAP_GDT_D = "diag_report_snap_detail_gdt";
	public static final String EVENT_LOC_AD_DIAG_REPORT_TRACE_MOBD_D = "diag_report_trace_detail_mdtt";
	public static final String EVENT_LOC_AD_DIAG_REPORT_TRACE_CSJ_D = "diag_report_trace_detail_csj";
	public static final String EVENT_LOC_AD_DIAG_REPORT_TRACE_GDT_D = "diag_report_trace_detail_gdt";
	//行程
	public static final String EVENT_LOC_AD_TRIP_ANALYSIS_CSJ_D = "trip_analysis_csj";
	public static final String EVENT_LOC_AD_TRIP_ANALYSIS_GDT_D = "trip_analysis_gdt";
	public static final String EVENT_LOC_AD_TRIP_AN_CSJ_D = "trip_detail_analysis_csj";
	public static final String EVENT_LOC_AD_TRIP_AN_GDT_D = "trip_detail_analysis_gdt";
	public static final String EVENT_LOC_AD_TRIP_COMPARE_CSJ_D = "trip_detail_compare_csj";
	public static final String EVENT_LOC_AD_TRIP_COMPARE_GDT_D = "trip_detail_compare_gdt";
	public static final String EVENT_LOC_AD_TRIP_RECORD_BQT_D = "trip_record_bqt";
	public static final String EVENT_LOC_AD_TRIP_RECORD_CSJ_D = "trip_record_csj";
	public static final String EVENT_LOC_AD_TRIP_RECORD_GDT_D = "trip_record_gdt";
	//观看视频
	public static final String EVENT_LOC_AD_CSJ_VIDEO_CAR_SERVICE_D = "watch_video_car_csj";
	public static final String EVENT_LOC_AD_CSJ_VIDEO_ENGINE_SOUND_D = "watch_video_engine_sound_csj";
	public static final String EVENT_LOC_AD_CSJ_VIDEO_ERRORCODE_D = "watch_video_errorcode_csj";
	public static final String EVENT_LOC_AD_CSJ_VIDEO_NOISE_D = "watch_video_noise_csj";
	public static final String EVENT_LOC_AD_CSJ_VIDEO_SPEED_D = "watch_video_speed_csj";
	public static final String EVENT_LOC_AD_CSJ_VIDEO_TRIP_RECORD_D = "watch_video_trip_record_csj";
	public static final String EVENT_LOC_AD_GDT_VIDEO_CAR_SERVICE_D = "watch_video_car_gdt";
	public static final String EVENT_LOC_AD_GDT_VIDEO_ENGINE_SOUND_D = "watch_video_engine_sound_gdt";
	public static final String EVENT_LOC_AD_GDT_VIDEO_ERRORCODE_D = "watch_video_errorcode_gdt";
	public static final String EVENT_LOC_AD_GDT_VIDEO_NOISE_D = "watch_video_noise_gdt";
	public static final String EVENT_LOC_AD_GDT_VIDEO_SPEED_D = "watch_video_speed_gdt";
	public static final String EVENT_LOC_AD_GDT_VIDEO_TRIP_RECORD_D = "watch_video_trip_record_gdt";
	//工具栏滑动下
	public static final String EVENT_LOC_AD_MENU = "ad_menu";
	public static final String EVENT_LOC_AD_HOME_DIALOG_CLOSE = "ad_home_dialog_close";
	public static final String EVENT_LOC_AD_VIP = "ad_home_vip";
	/**
	 * Distinct constants can carry one value. EVENT_LOC_VIP_DIAG_REPORT and
	 * EVENT_LOC_VIP_DISLIKE_diag_report are both vip_diag_report, and noise_report_read and
	 * noise_report are both noise_report.
	 */
	public static final String EVENT_LOC_USER = "user";
	public static final String EVENT_LOC_USER_remove_account = "remove_account";

	public static final String EVENT_LOC_Community = "Community";
	public static final String EVENT_LOC_Racing = "Racing";
	public static final String EVENT_LOC_CHAT_AI = "chat_ai";
	public static final String EVENT_LOC_AI = "AI";
	public static final String EVENT_LOC_Product = "product";

	public static final String EVENT_LOC_VI = "vi";
	public static final String EVENT_LOC_VIP = "vip";

	public static final String EVENT_LOC_VIP_BUY = "vip_but";
	public static final String EVENT_LOC_YEAR = "year";
	public static final String EVENT_LOC_DIAG = "diag";
	public static final String EVENT_LOC_WARN = "warn";
	public static final String EVENT_LOC_TOUR = "tour";
	public static final String EVENT_LOC_DR = "dr";
	public static final String EVENT_LOC_QA = "qa";

	public static final String EVENT_LOC_VIP_TOUR = "vip_tour";
	public static final String EVENT_LOC_VIP_MENU = "vip_menu";


	public static final String EVENT_LOC_YEAR_ENTER_HELP_NO_PLUS = "year_help_plus_no";
	public static final String EVENT_LOC_YEAR_ENTER_HELP_PLUS = "year_help_plus";
	public static final String EVENT_LOC_YEAR_ENTER_REPORT = "year_enter_report";

	public static final String EVENT_LOC_YEAR_ENTER_NO_PLUS = "year_enter_plus_no";
	public static final String EVENT_LOC_YEAR_ENTER_PLUS = "year_enter_plus";
	public static final String EVENT_LOC_YEAR_ENTER = "year_enter";

	public static final String EVENT_LOC_YEAR_ENTER_DETECTION = "year_enter_Detection";

	public static final String EVENT_LOC_BUY = "buy";
	public static final String EVENT_LOC_CAR_SERVICE_VIP_BTN = "qa_repair_guide_open_plus";
	public static final String EVENT_LOC_ERRORCODE_VIP_BTN = "qa_dtc_guide_open_plus";
	public static final String EVENT_LOC_DR_REVIEW = "vip_dr_review";
	public static final String EVENT_LOC_DR_REVIEW_MEMBER = "vip_dr_review_member";
	public static final String EVENT_LOC_DIAG_REPORT_YEAR = "diag_report_year";
	public static final String EVENT_LOC_DIAG_REPORT_KEYWORD = "diag_report_keyword";
	public static final String EVENT_LOC_DR_DOWN = "vip_dr_down";
	public static final String EVENT_LOC_ENGINE_SOUND = "engine_sound";
	public static final String EVENT_ENGINE_SOUND_ACTIVE = "engine_sound_active";
	public static final String EVENT_ENGINE_SOUND_ACTIVE_LOCK = "engine_sound_active_lock";
	public static final String EVENT_ENGINE_SOUND_ACTIVE_OPEN = "engine_sound_active_open";
	public static final String EVENT_ENGINE_SOUND_DESC = "engine_sound_desc";
	public static final String EVENT_ENGINE_SOUND_ENABLE = "engine_sound_enable";
	public static final String EVENT_ENGINE_SOUND_TRY = "engine_sound_try";
	public static final String EVENT_LOC_ai_chat_btn = "ai_chat_btn";
	public static final String EVENT_LOC_ai_from_qa = "ai_from_qa";
	public static final String EVENT_LOC_ai_pay_plus = "ai_pay_plus";
	public static final String EVENT_LOC_ai_from_snap_report = "ai_from_snap_report";
	public static final String EVENT_LOC_NOISE_VIP_BTN = "noise_vip_btn";
	public static final String EVENT_LOC_WARN_BTN = "vip_warn_btn";

	public static final String EVENT_LOC_SPEED_VIP_BTN = "speed_vip_btn";
	public static final String EVENT_LOC_TRIP_RECORD_VIP_BTN = "trip_record_vip_btn";
	public static final String EVENT_LOC_ENGINE_SOUND_VIP_BTN = "engine_sound_vip_btn";
	public static final String EVENT_LOC_VI_BTN = "vip_VI_btn";
	public static final String EVENT_LOC_DIAG_BTN = "vip_diag_btn";
	public static final String EVENT_LOC_DR_BTN = "vip_dr_btn";
	public static final String EVENT_LOC_CAR_SERVICE_BTN = "car_service";
	public static final String EVENT_LOC_ai_pay_power = "ai_pay_power";
	public static final String EVENT_LOC_ai_chat_power_not_enough = "ai_chat_power_not_enough";

	public static final String EVENT_LOC_ERRORCODE_BTN = "errorcode";

	public static final String EVENT_LOC_DIAG_CLEAN = "diag_clean";
	public static final String EVENT_LOC_VIP_DIAG_REPORT = "vip_diag_report";
	public static final String EVENT_LOC_VIP_DISLIKE_ClearTC = "vip_dislike_clear";
	public static final String EVENT_LOC_VIP_DISLIKE_DownLoad = "vip_dislike_download";

	public static final String EVENT_LOC_VIP_DISLIKE_diag = "vip_dislike_diag";
	public static final String EVENT_LOC_VIP_DISLIKE_diagReport = "vip_dislike_diag_report";
	public static final String EVENT_LOC_VIP_DISLIKE_diagReportSearch = "vip_dislike_diag_report_search";
	public static final String EVENT_LOC_VIP_DISLIKE_diag_report = "vip_diag_report";
	public static final String EVENT_LOC_VIP_DISLIKE_QA = "vip_dislike_diag_qa";
	public static final String EVENT_LOC_VIP_DISLIKE_Warn = "vip_dislike_warn";
	public static final String EVENT_LOC_VIP_DISLIKE_TOUR = "vip_dislike_tour";
	public static final String EVENT_LOC_VIP_DISLIKE_TourItemAnalyse = "vip_dislike_TourItemAnalyse";

	public static final String EVENT_LOC_VIP_DISLIKE_speed_report = "vip_speed_report_clear";
	public static final String EVENT_LOC_VIP_DISLIKE_speed_report_list = "vip_speed_report_list_clear";
	public static final String EVENT_LOC_VIP_DISLIKE_speed_main_middle = "vip_speed_main_middle_clear";
	public static final String EVENT_LOC_VIP_DISLIKE_speed_main_bottom = "vip_speed_main_bottom_clear";

	public static final String EVENT_LOC_VIP_TOUR_STATE = "vip_tour_state";
	public static final String EVENT_RECORD_JOIN_PLUS = "record_join_plus";
	public static final String EVENT_LOC_promotion = "promotion";
	public static final String EVENT_RECORD = "record_click";

	public static final String EVENT_RECORD_START = "record_start";
	public static final String EVENT_LOC_google_pay_start = "google_pay_start";
	public static final String EVENT_LOC_google_pay_stop = "google_pay_stop";
	public static final String EVENT_LOC_google_pay_fail = "google_pay_fail";
	public static final String google_pay = "google_pay";
	public static final String EVENT_LOC_BUY_MOBD_VEHICLE = "buy_mobd_vehicel";
	public static final String dynamic_open = "dynamic_open";
	public static final String dynamic_into_plus = "dynamic_into_plus";//车况实时动态页面进入plus
	public static final String ad_product_click = "ad_product_click";

	public static final String speed_report_list_bqt = "speed_report_list_bqt";
	public static final String speed_report_list_gdt = "speed_report_list_gdt";
	public static final String speed_report_list_csj = "speed_report_list_csj";
	public static final String speed_report_list_mdtt = "speed_report_list_mdtt";


	public static final String speed_main_middle_bqt = "speed_main_middle_bqt";
	public static final String speed_main_middle_gdt = "speed_main_middle_gdt";
	public static final String speed_main_middle_csj = "speed_main_middle_csj";
	public static final String speed_main_middle_mdtt = "speed_main_middle_mdtt";

	public static final String speed_main_bottom_bqt = "speed_main_bottom_bqt";
	public static final String speed_main_bottom_gdt = "speed_main_bottom_gdt";
	public static final String speed_main_bottom_csj = "speed_main_bottom_csj";
	public static final String speed_main_bottom_mdtt = "speed_main_bottom_mdtt";




	public static final String EVENT_LOC_BUY_DIALOG_REPORT = "diag_report";
	public static final String EVENT_LOC_BUY_MENU_SYNC = "menu_sync";
	public static final String EVENT_LOC_BUY_SEARCH_DEVICES = "search_devices";
	public static final String EVENT_LOC_BUY_MENU_MOBD = "buy_mobd_meun";
	public static final String EVENT_LOC_BUY_DEVICE_SETTING_INFO = "device_setting_info";
	public static final String EVENT_LOC_BUY_DEVICE_SETTING_UPDATE = "device_setting_update";
	public static final String EVENT_LOC_BUY_VEHICLE_DEVICE_BTN = "buy_mobd_vehicle_device_btn";
	public static final String EVENT_LOC_BUY_VIP_TYPE = "buy_mobd_vip_type";
	public static final String EVENT_LOC_BUY_VIP_DETAIL = "buy_mobd_vip_detail";
	public static final String EVENT_LOC_BUY_MOBD_VEHICLE_TIP = "buy_mobd_vehicel_tip";
	public static final String EVENT_LOC_BUY_MOBD_DOWN = "buy_mobd_downTour";
	public static final String EVENT_LOC_BUY_DEVICE_SETTING_GPS = "device_setting_gps";
	public static final String EVENT_LOC_BUY_DEVICE_SETTING_SHIBIE = "device_setting_shibie";
	public static final String EVENT_LOC_BUY_DEVICE_SETTING_DEBUG = "device_setting_debug";
	public static final String EVENT_LOC_BUY_ZHIDIAN = "buy_zhidian";
	public static final String EVENT_LOC_BUY_VEHICKLE_SETTING_SYNC = "vehicle_setting_sync";
	public static final String EVENT_LOC_BUY_DR_SEARCHSTAT = "dr_search_stat";
	public static final String EVENT_LOC_BUY_DR_SEARCH = "dr_search";

	public static final String list_product_click = "list_product_click";
	public static final String speed_enter = "speed_enter";
	public static final String chatAI_exception_Catch = "chatAI_exception_Catch";
	public static final String chatAI_exception_Done = "chatAI_exception_Done";
	public static final String chatAI_exception_Error = "chatAI_exception_error";
	public static final String report_dtc_guide = "report_dtc_guide";
	public static final String special_dtc = "special_dtc";
	public static final String qa_dtc_guide_detail = "qa_dtc_guide_detail";
	public static final String speed_Click_help = "speed_help";
	public static final String speed_start_not_plus = "speed_start_not_plus";

	public static final String special_year = "special_year";

	public static final String speed_start_plus = "speed_start_plus";
	public static final String speed_main_enter_report_plus = "speed_main_enter_report_plus";
	public static final String speed_main_enter_start_plus = "speed_main_enter_start_plus";
	public static final String speed_main_enter_start_plus_no = "speed_main_enter_start_plus_no";
	public static final String speed_main_enter_report_plus_no = "speed_enter_report_plus_no";
	public static final String speed_report_read = "speed_report_read";
	public static final String speed_report_read_plus = "speed_report_read_plus";

	public static final String speed_report_read_no_plus = "speed_report_read_no_plus";

	public static final String speed_report_bqt = "speed_report_bqt";

	public static final String speed_report_gdt = "speed_report_gdt";

	public static final String speed_report_csj = "speed_report_csj";

	public static final String speed_report_mdtt = "speed_report_mdtt";

	public static final String speed_exception = "speed_exception ";
	public static final String speed_into_plus_page = "speed_into_plus_page";
	public static final String speed_ranking_banner = "speed_ranking_banner";
	public static final String speed_ranking_banner_enter = "speed_ranking_banner_enter";
	public static final String speed_recive_pid = "speed_recive_pid";

	public static final String battery_banner = "battery_banner";
	public static final String battery_Exception = "battery_Exception";
	public static final String battery_start = "battery_start";
	public static final String battery_into_help = "battery_into_help";
	public static final String battery_into_plus = "battery_into_plus";
	public static final String battery_recive_pid = "battery_recive_pid";
	public static final String battery_report_read = "battery_report_read";
	public static final String battery_report = "battery_report";
	public static final String special_battery = "special_battery";

	public static final String throttle_banner = "throttle_banner";
	public static final String special_speed = "special_speed";

	public static final String throttle_into_help = "throttle_into_help";
	public static final String throttle_into_plus = "throttle_into_plus";
	public static final String throttle_recive_pid = "throttle_recive_pid";
	public static final String throttle_report_read = "throttle_report_read";
	public static final String throttle_start = "throttle_start";
	public static final String throttle_report = "throttle_report";
	public static final String special_throttle = "special_throttle";
	public static final String throttle_exception = "throttle_exception ";


	public static final String noise_banner_media_report = "special_media_report";


	public static final String noise_into_plus = "noise_into_plus";
	public static final String noise_banner = "noise_banner";
	public static final String noise_start = "noise_start";
	public static final String noise_report_read = "noise_report";
	public static final String noise_media_report = "noise_media_report";
	public static final String noise_report = "noise_report";

	public static final String special_noise = "special_noise";

	public static final String year_enter_agent_plus = "year_enter_agent_plus";
	public static final String year_enter_agent_plus_no = "year_enter_agent_plus_no";
	public static final String year_enter_monitor_plus = "year_enter_monitor_plus";
	public static final String year_enter_monitor_plus_no = "year_enter_monitor_plus_no";
	public static final String year_enter_detection_plus_no = "year_enter_detection_plus_no";
	public static final String year_enter_dtc_plus_no = "year_enter_dtc_plus_no";
	public static final String year_enter_dtc_plus = "year_enter_dtc_plus";
	public static final String year_enter_report_plus_no = "year_enter_report_plus_no";
	//特有车检测
	public static final String special_sensor = "special_sensor";
	public static final String sound_exception = "sound_exception";
	public static final String sound_exception_Auto = "sound_exception_auto";
	public static final String sound_recive_pid = "sound_recive_pid";
	public static final String sound_recive_pid_Auto = "sound_recive_pid_auto";
	public static final String message_into_special_sensor = "message_into_special_sensor";
	public static final String system_into_special_sensor = "system_into_special_sensor";

	public static final String special_sensor_banner = "special_sensor_banner";
	public static final String trip_sensor_message = "trip_sensor_message ";

	public static final String trip_report = "trip_report";
	public static final String trip_report_open_plus_button = "trip_report_open_plus_button";
	public static final String trip_current_bqt = "trip_current_bqt";
	public static final String trip_current_csj = "trip_current_csj";
	public static final String trip_current_dislike = "trip_current_dislike";
	public static final String trip_current_gdt = "trip_current_gdt";
	public static final String trip_current_mdtt = "trip_current_mdtt";
	public static final String trip_summary_bqt = "trip_summary_bqt";
	public static final String trip_summary_csj = "trip_summary_csj";
	public static final String trip_summary_gdt = "trip_summary_gdt";
	public static final String trip_summary_mdtt = "trip_summary_mdtt";
	public static final String Dialog_into_my_coupons = "Dialog_into_my_coupons";
	public static final String Dialog_into_trip_record = "Dialog_into_trip_record";
	public static final String menu_into_my_coupons = "menu_into_my_coupons";
	public static final String menu_into_shop = "menu_into_shop";
	public static final String menu_tiktok = "menu_tiktok";
	public static final String pay_into_my_coupons = "pay_into_my_coupons";
	public static final String his_dr_state_active_plus = "his_dr_state_active_plus";
	public static final String his_dtc_report_banner_active_plus = "his_dtc_report_banner_active_plus";
	public static final String his_dtc_report_banner_not_plus = "his_dtc_report_banner_not_plus";
	public static final String his_dtc_report_banner_plus = "his_dtc_report_banner_plus";
	public static final String his_year_report_banner_not_plus = "his_year_report_banner_not_plus";

	public static final String his_year_report_banner_plus = "his_year_report_banner_plus";
	public static final String his_year_state_banner_not_plus = "his_year_state_banner_not_plus";
	public static final String his_year_state_banner_plus = "his_year_state_banner_plus";
	public static final String trip_detail_sensor_history = "trip_detail_sensor_history";
	public static final String system_message_into_year = "system_message_into_year";
	public static final String system_message_into_promotion = "system_message_into_promotion";
	public static final String create_message_into_year = "create_message_into_year";
	public static final String message_into_year = "message_into_year";
	public static final String message_into_promotion = "message_into_promotion";
	public static final String menu_BoKe = "menu_BoKe";
	public static final String sms_into_promotion = "sms_into_promotion";
	public static final String message_throttle_overproof = "message_throttle_overproof";
	public static final String message_battery_overproof = "message_battery_overproof";
	public static final String message_into_battery_period = "message_into_battery_period";
	public static final String message_into_throttle_period = "message_into_throttle_period";
	public static final String message_into_throttle_overproof = "message_into_throttle_overproof";
	public static final String message_into_battery_overproof = "message_into_battery_overproof";
	public static final String messageDetail = "messageDetail";
	public static final String qa_main_center_csj = "qa_main_center_csj";
	public static final String qa_main_center_bqt = "qa_main_center_bqt";
	public static final String qa_main_center_gdt = "qa_main_center_gdt";
	public static final String qa_main_center_dislike_clear = "qa_main_center_dislike_clear";
	public static final String qa_main_top_csj = "qa_main_top_csj";
	public static final String qa_main_top_bqt = "qa_main_top_bqt";
	public static final String qa_main_top_gdt = "qa_main_top_gdt";
	public static final String qa_main_top_dislike_clear = "qa_main_top_dislike_clear";
	public static final String qa_main_bottom_csj = "qa_main_bottom_csj";
	public static final String qa_main_bottom_bqt = "qa_main_bottom_bqt";
	public static final String qa_main_bottom_gdt = "qa_main_bottom_gdt";
	public static final String qa_main_bottom_dislike_clear = "qa_main_bottom_dislike_clear";
	public static final String qa_sensor_detail = "qa_sensor_detail";
	public static final String qa_dtc_guide = "qa_dtc_guide";
	public static final String qa_zhiku = "qa_zhiku";
	public static final String qa_dtc_topic = "qa_dtc_topic";
	public static final String qa_dtc_topic_detail = "qa_dtc_topic_detail";
	public static final String qa_repair_guide_detail = "qa_repair_guide_detail";
	public static final String qa_Abnormal_detail = "qa_Abnormal_detail";
	public static final String qa_Abnormal = "qa_Abnormal";
	public static final String qa_repair_guide = "qa_repair_guide";
	public static final String qa_sensor = "qa_sensor";
	public static final String google_pay_verify_fail = "google_pay_verify_fail ";
	public static final String google_pay_verify_ok = "google_pay_verify_ok ";
	public static final String google_pay_consume_fail = "google_pay_consume_fail ";
	public static final String google_pay_consume_ok = "google_pay_consume_ok ";
	public static final String google_pay_finish = "google_pay_finish ";


	public static final String special_average_fuel_report = "special_average_fuel_report";
	public static final String warning_camera_mdtt = "warning_camera_mdtt";
	public static final String warning_camera_csj = "warning_camera_csj";
	public static final String warning_camera_gdt = "warning_camera_gdt";
	public static final String warning_camera_bqt = "warning_camera_bqt";
	public static final String violation_agent_use_car = "violation_agent_use_car";
	public static final String year_agent_use_car = "year_agent_use_car";
	public static final String year_agent_simulation = "year_agent_simulation";
	public static final String warning_use_car_csj = "warning_use_car_csj";
	public static final String warning_use_car_mdtt = "warning_use_car_mdtt";
	public static final String warning_use_car_gdt = "warning_use_car_gdt";
	public static final String warning_use_car_bqt = "warning_use_car_bqt";
	public static final String warning_environment_csj = "warning_environment_csj";
	public static final String warning_environment_mdtt = "warning_environment_mdtt";
	public static final String warning_environment_gdt = "warning_environment_gdt";
	public static final String warning_environment_bqt = "warning_environment_bqt";
	public static final String warning_environment_medi = "warning_environment_medi";

	/**
	 * Message id 0x14, which is 20 in decimal. UserAdditionalCB passes it as the third argument of
	 * OnFinished, so listeners can tell a bio sync result apart from other messages arriving
	 * through the same interface.
	 */
	public static final int MSG_SET_USERBIO = 0x14;
	public static String userId = "";
	public static String Cookie = "";
	/**
	 * Receivers of device software update progress. Both software update callbacks broadcast to
	 * every entry in insertion order. The list holds strong references, so an entry stays
	 * reachable until removeIOLStepDelegate is called with it.
	 */
	private final List<IOLStepDelegate> mStepDelegates = new ArrayList<IOLStepDelegate>();
	/**
	 * Native adapter, assigned in Init and set to null in Uninit. Guarded methods stop touching it
	 * once prepareUninit has set mIsPrepareUninit.
	 */
	private AdapterUser mJniAdapterUser = null;
	/**
	 * Password change delegate and its action id. ModifyPassword pre-increments the id, so with
	 * the initial 1 the first request carries 2. procCallbackMsgPasswordUpdateFinished delivers
	 * only a message whose actionId equals the current value.
	 */
	IOLDelegate mPasswordUpdateDelegate = null;
	int mPasswordUpdateId = 1;
	/**
	 * Non-null while a bulletin search is open. SearchBulletinsBegin refuses a second search until
	 * SearchBulletinsEnd succeeds and clears it, and the id is bumped on both begin and end.
	 */
	IOLSearchDelegate mSearchSPBulletinsDelegate = null;
	int mSearchSPBulletinsId = 1;
	/**
	 * Commit delegates for maintain, repair and succor sessions. Each is replaced on every
	 * accepted commit and cleared once its finished callback matches the id, so only the latest
	 * commit of each kind is reported.
	 */
	IOLDelegate mSpMaintainSessionCommintDelegate = null;
	int mSpMaintainSessionCommitId = 1;
	IOLDelegate mSpRepairSessionCommintDelegate = null;
	int mSpRepairSessionCommitId = 1;
	IOLDelegate mSpSuccorSessionCommintDelegate = null;
	int mSpSuccorSessionCommitId = 1;
	/**
	 * Delegates for the three session searches. A non-null value marks a search as open; Next
	 * refuses while it is null, and End clears it only after the native end succeeds.
	 */
	IOLSearchDelegate mSearchSPMaintainSessionsDelegate = null;
	int mSearchSPMaintainSessionsId = 1;
	IOLSearchDelegate mSearchSPRepairSessionsDelegate = null;
	int mSearchSPRepairSessionsId = 1;
	IOLSearchDelegate mSearchSPSuccorSessionsDelegate = null;
	int mSearchSPSuccorSessionsId = 1;
	/**
	 * Non-null only between a successful DeviceFileOptBegin and DeviceFileOptEnd. It is the single
	 * device file session, and its id is what procCallbackMsgDeviceFileOptFileMsg matches against.
	 */
	IOLDeviceFileOptDelegate mDeviceFileOptDelegate = null;
	int mDeviceFileOptId = 1;
	/**
	 * Set by the matching Begin or test call. The proc callbacks for GPS, debug test and PID
	 * updates return without doing anything while their slot is null.
	 */
	IOLDeviceGpsWatchDelegate mDeviceGpsWatchDelegate = null;
	IODeviceDebugTestDelegate mDeviceDebugTestDelegate = null;
	IOLDevicePidWatchDelegate mDevicePidWatchDelegate = null;
	/**
	 * Weak references, so registering here does not keep a listener alive. The list is created in
	 * Init and cleared in Uninit, and entries whose referent has been collected stay in the list
	 * until removed.
	 */
	private List<WeakReference<IOLDelegateMsg>> mListeners;
	private UserAdditionalCB mUserAdditionalCB;
	/**
	 * The latest callback object of each password or bio flow is held in these fields. ioBack is
	 * one delegate for all four password flows: each start overwrites it, so a result that
	 * completes after another flow has started reaches the newer delegate.
	 */
	private UserRetrieveUPCB retrievePWCB;
	private UserRetrievePWByCodeCB vcodeBycodeCB;
	private UserRetrievePWCB vcodeCB;
	private IOLDelegateBack ioBack;
	/**
	 * Set once by prepareUninit. From then on guarded methods return false, 0 or null, and guarded
	 * callbacks return early, without touching the adapter or any delegate.
	 */
	private boolean mIsPrepareUninit = false;

	public boolean AddVehicle(OLVehicleInfo vehicleInfo) {
		// This teardown guard opens almost every method. Once prepareUninit has run, the call
		// returns its neutral value without reaching the native adapter, which Uninit later sets
		// to null.
		if (mIsPrepareUninit) {
			return false;
		}
		// Returns the native result unchanged. A false here therefore means either that the native
		// layer rejected the vehicle or that teardown has begun, and callers cannot tell which.
		return mJniAdapterUser.OBDLogic_User_AddVehicle(vehicleInfo);
	}

	/**
	 * 蓝牙开关
	 *
	 * @return true sucess, false failed
	 */
	public boolean BTDeviceIsOpened() {
		if (mIsPrepareUninit) {
			return false;
		}
		// The native layer answers directly. ConnectVehicle below reads the Android Bluetooth
		// adapter itself instead of using this method.
		return mJniAdapterUser.OBDLogic_User_BTDeviceIsOpened();
	}

	/**
	 * Bumps the action id before the native call and passes it along. The delegate is stored only
	 * if the native layer accepts the request, so on a refused commit the previous delegate stays
	 * in place while the id has already moved on.
	 */
	public boolean CommitMaintainSession(OLSPMaintainSession session,
										 OLUuid uuid, IOLDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		int actionId;
		boolean rst;
		// Pre-increment: with the field at 1, the first commit sends id 2.
		// procCallbackMsgMaintainSessionCommitFinished later delivers only a message carrying that
		// same id, which makes an older commit's finish message silent.
		actionId = ++mSpMaintainSessionCommitId;
		rst = mJniAdapterUser.OBDLogic_User_CommitMaintainSession(session,
				uuid, actionId);
		if (rst != true) {
			return rst;
		}
		mSpMaintainSessionCommintDelegate = delegate;
		return true;
	}

	/**
	 * Same order of steps as CommitMaintainSession, but with the repair id and delegate;
	 * procCallbackMsgRepairSessionCommitFinished is its matching callback.
	 */
	public boolean CommitRepairSession(OLSPRepairSession session,
									   OLUuid orderUuid, IOLDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		int actionId;
		boolean rst;
		actionId = ++mSpRepairSessionCommitId;
		rst = mJniAdapterUser.OBDLogic_User_CommitRepairSession(session,
				orderUuid, actionId);
		if (rst != true) {
			return rst;
		}
		mSpRepairSessionCommintDelegate = delegate;
		return true;
	}

	/**
	 * Same order of steps as CommitMaintainSession, but with the succor id and delegate;
	 * procCallbackMsgSuccorSessionCommitFinished is its matching callback.
	 */
	public boolean CommitSuccorSession(OLSPSuccorSession session,
									   OLUuid orderUuid, IOLDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		int actionId;
		boolean rst;
		actionId = ++mSpSuccorSessionCommitId;
		rst = mJniAdapterUser.OBDLogic_User_CommitSuccorSession(session,
				orderUuid, actionId);
		if (rst != true) {
			return rst;
		}
		mSpSuccorSessionCommintDelegate = delegate;
		return true;
	}

	/**
	 * 连接设备
	 *
	 * @return true sucess, false failed
	 */
	public boolean ConnectVehicle() {
		if (mIsPrepareUninit) {
			return false;
		}

		// Android 12, API level S, and later obtain the adapter from the BluetoothManager system
		// service using the controller's context. Earlier versions use the static default adapter.
		// Either way, the result is null on hardware without Bluetooth.
		BluetoothAdapter mBluetoothAdapter;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			BluetoothManager mBluetoothManager = (BluetoothManager) OLMgrCtrl.GetCtrl().mCtx.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		} else {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		// With a null adapter the state checks are skipped, but the permission logging and the
		// native connect below still run.
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "ConnectVehicle 蓝牙已打开");

			} else {
				// API 33 起不再允许应用直接打开蓝牙
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
					// Reached only below API 33. The boolean result of enable() is not checked,
					// and the native connect further down runs right after this call whether or
					// not the radio has come on.
					mBluetoothAdapter.enable();
				}

				ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "ConnectVehicle 蓝牙未打开");

			}
		}

		// The four permission checks only write to the BLE action log. None of them stops or
		// changes the connect attempt, so a missing permission shows up only in that log.
		if (XXPermissions.isGranted(OLMgrCtrl.GetCtrl().mCtx, Manifest.permission.ACCESS_FINE_LOCATION)) {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 ACCESS_FINE_LOCATION 已打开");

		} else {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 BLUETOOTH_ADVERTISE 未打开");

		}
		if (XXPermissions.isGranted(OLMgrCtrl.GetCtrl().mCtx, Manifest.permission.BLUETOOTH_CONNECT)) {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 BLUETOOTH_CONNECT已打开");

		} else {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 BLUETOOTH_ADVERTISE 未打开");

		}
		if (XXPermissions.isGranted(OLMgrCtrl.GetCtrl().mCtx, Manifest.permission.BLUETOOTH_SCAN)) {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 BLUETOOTH_SCAN已打开");

		} else {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 BLUETOOTH_ADVERTISE 未打开");

		}
		if (XXPermissions.isGranted(OLMgrCtrl.GetCtrl().mCtx, Manifest.permission.BLUETOOTH_ADVERTISE)) {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 BLUETOOTH_ADVERTISE已打开");

		} else {
			ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "蓝牙权限 BLUETOOTH_ADVERTISE 未打开");

		}

		ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "ConnectVehicle 蓝牙链接 jni connect begin");

		// The method's result comes solely from this native connect request. The Bluetooth and
		// permission steps above do not affect it.
		boolean rst = mJniAdapterUser.OBDLogic_User_ConnectVehicle();
		return rst;
	}

	public boolean DelVehicle(OLUuid vehicleId) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DelVehicle(vehicleId);
	}

	/**
	 * The delegate is stored before the native call and stays stored even if that call returns
	 * false. proCallbackMsgDebugTestOnFinish clears it after reporting the finish code.
	 */
	public boolean DeviceDebugTest(String testItemStr, IODeviceDebugTestDelegate delegate, OLVehicleDeviceInfo device) {
		if (mIsPrepareUninit) {
			return false;
		}
		mDeviceDebugTestDelegate = delegate;
		return mJniAdapterUser.OBDLogic_User_DeviceDebugTest(testItemStr, device);
	}

	public boolean DeviceEnableDebug(OLVehicleDeviceInfo device, boolean isEnable) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceEnableDebug(device, isEnable);
	}

	/**
	 * Allows only one file session at a time: a held delegate makes the call return false at once.
	 * The delegate is set before the native begin and reset to null if the native begin fails, so
	 * a refused begin leaves no open session behind.
	 */
	public boolean DeviceFileOptBegin(IOLDeviceFileOptDelegate delegate, OLVehicleDeviceInfo device) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		if (mDeviceFileOptDelegate != null) {
			return false;
		}
		mDeviceFileOptDelegate = delegate;
		// Sends the pre-incremented id; for example, 1 becomes 2.
		// procCallbackMsgDeviceFileOptFileMsg then accepts only messages whose actionId is 2 until
		// DeviceFileOptEnd moves the id on.
		rst = mJniAdapterUser.OBDLogic_User_DeviceFileOptBegin(
				++mDeviceFileOptId, device);
		if (rst != true) {
			mDeviceFileOptDelegate = null;
		}
		return rst;
	}

	/**
	 * Needs an open session from DeviceFileOptBegin. Without one it returns false and does not
	 * call the native layer at all.
	 */
	public boolean DeviceFileOptDelFiles(OLDeviceTourRecordIdx[] fileIdxArray) {
		if (mIsPrepareUninit) {
			return false;
		}
		if (mDeviceFileOptDelegate == null) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptDelFiles(fileIdxArray);
	}

	/**
	 * Does nothing without an open session. Otherwise it ends the native session first, then
	 * clears the delegate and bumps the id, so a late message still carrying 2 while the field is
	 * now 3 is dropped.
	 */
	public void DeviceFileOptEnd() {
		if (mIsPrepareUninit) {
			return;
		}
		if (mDeviceFileOptDelegate == null) {
			return;
		}
		mJniAdapterUser.OBDLogic_User_DeviceFileOptEnd();
		mDeviceFileOptDelegate = null;
		++mDeviceFileOptId;
	}

	/**
	 * This and the following query methods, up to DeviceFileOptIsAllNeedSyncFileFinished, read
	 * native state directly. Unlike DelFiles, RecvStat and SyncFiles, they do not require an open
	 * file session.
	 */
	public boolean DeviceFileOptGetNeedSyncFileById(int fileId, OLDeviceTourRecordIdx fileIdx) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFileById(fileId, fileIdx);
	}

	public boolean DeviceFileOptGetNeedSyncFileByIdx(int idx, OLDeviceTourRecordIdx fileIdx) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFileByIdx(idx, fileIdx);
	}

	/**
	 * During teardown the int queries here and below return 0, which callers cannot distinguish
	 * from a real count, ratio or number of seconds that happens to be zero.
	 */
	public int DeviceFileOptGetNeedSyncFileCount() {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFileCount();
	}

	public int DeviceFileOptGetNeedSyncFileRatio(int fileId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFileRatio(fileId);
	}

	public int DeviceFileOptGetNeedSyncFileRemainSecond(int fileId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFileRemainSecond(fileId);
	}

	public int DeviceFileOptGetNeedSyncFileStatus(int fileId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFileStatus(fileId);
	}

	public int DeviceFileOptGetNeedSyncFileSyncedSecond(int fileId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFileSyncedSecond(fileId);
	}

	public int DeviceFileOptGetNeedSyncFilesRemainSecond() {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFilesRemainSecond();
	}

	public int DeviceFileOptGetNeedSyncFilesSyncedSecond() {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptGetNeedSyncFilesSyncedSecond();
	}

	public boolean DeviceFileOptIsAllNeedSyncFileFinished() {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptIsAllNeedSyncFileFinished();
	}

	/**
	 * Refused without an open session, like DelFiles. The native request is issued only while
	 * mDeviceFileOptDelegate is set.
	 */
	public boolean DeviceFileOptRecvStat() {
		if (mIsPrepareUninit) {
			return false;
		}
		if (mDeviceFileOptDelegate == null) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptRecvStat();
	}

	/**
	 * Refused without an open session. Per-file progress and completion messages, kinds 1 and 2 in
	 * procCallbackMsgDeviceFileOptFileMsg, identify files by fileId.
	 */
	public boolean DeviceFileOptSyncFiles(OLDeviceTourRecordIdx[] fileList) {
		if (mIsPrepareUninit) {
			return false;
		}
		if (mDeviceFileOptDelegate == null) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceFileOptSyncFiles(fileList);
	}

	/**
	 * Returns null during teardown, so callers that use the identifier string must handle null.
	 */
	public String DeviceGetID(OLVehicleDeviceInfo device) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceGetID(device);
	}

	public OLLastWarningInfo getLastWarningInfo(OLVehicleDeviceInfo deviceInfo) {

		return mJniAdapterUser.OBDLogic_User_GetLastWarningInfo(deviceInfo);

	}

	public String DeviceGetVersion(OLVehicleDeviceInfo device) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceGetVersion(device);
	}

	/**
	 * Replaces any held GPS delegate without ending a watch that may already be running. All three
	 * GPS callbacks deliver to whichever delegate is current at the time the message arrives.
	 */
	public boolean DeviceGpsWatchBegin(IOLDeviceGpsWatchDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		mDeviceGpsWatchDelegate = delegate;
		return mJniAdapterUser.OBDLogic_User_DeviceGPSWatchBegin();
	}

	/**
	 * The delegate is cleared before the native end, so GPS messages arriving after this point are
	 * dropped even when the native end returns false.
	 */
	public boolean DeviceGpsWatchEnd() {
		if (mIsPrepareUninit) {
			return false;
		}
		mDeviceGpsWatchDelegate = null;
		return mJniAdapterUser.OBDLogic_User_DeviceGPSWatchEnd();
	}

	/**
	 * Like the GPS watch, this overwrites any previous PID delegate. pidIdArray goes straight to
	 * the native layer, and updates come back through proCallbackMsgPidValueUpdate as a count and
	 * a hint, not as values.
	 */
	public boolean DevicePidWatchBegin(IOLDevicePidWatchDelegate delegate, int[] pidIdArray) {
		if (mIsPrepareUninit) {
			return false;
		}
		mDevicePidWatchDelegate = delegate;
		return mJniAdapterUser.OBDLogic_User_DevicePidWatchBegin(pidIdArray);
	}

	public boolean DevicePidWatchEnd() {
		if (mIsPrepareUninit) {
			return false;
		}
		mDevicePidWatchDelegate = null;
		return mJniAdapterUser.OBDLogic_User_DevicePidWatchEnd();
	}

	public boolean DeviceSelfCheck(OLVehicleDeviceInfo device) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceSelfCheck(device);
	}

	/**
	 * No delegate is taken here. Progress and finish messages for the update go to every
	 * registered step delegate through the two software update callbacks, so register with
	 * addIOLStepDelegate before calling this.
	 */
	public boolean deviceSoftwareUpdate(OLVehicleDeviceInfo device, String filePath) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_DeviceSoftwareUpdate(device, filePath, 1);
	}

	/**
	 * 断开设备
	 *
	 * @return true sucess, false failed
	 */
	public boolean DisconnectVehicle() {
		if (mIsPrepareUninit) {
			return false;
		}
		ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "DisconnectVehicle 蓝牙断开链接");

		// The force-exit flag is raised for the whole disconnect and lowered again just before
		// returning. The catch around SetVehicleIdle keeps an exception there from skipping the
		// reset.
		OLMgrCtrl.GetCtrl().mMgrBluetooth.setForceExit(true);
		// When the Bluetooth setting is on, the Bluetooth manager is put into forced manual mode
		// and Bluetooth is disabled before the native disconnect. The block after the native call
		// re-enables Bluetooth and leaves manual mode in the reverse order.
		if (OLMgrCtrl.GetCtrl().SettingIsBluetoothOpen()) {
			OLMgrCtrl.GetCtrl().mMgrBluetooth.bluetoothForceManal(true);
			OLMgrCtrl.GetCtrl().mMgrBluetooth.bluetoothDisable();
		}
		boolean rst = mJniAdapterUser.OBDLogic_User_DisconnectVehicle();
		if (OLMgrCtrl.GetCtrl().SettingIsBluetoothOpen()) {
			OLMgrCtrl.GetCtrl().mMgrBluetooth.bluetoothEnable();
			OLMgrCtrl.GetCtrl().mMgrBluetooth.bluetoothForceManal(false);
		}
		// SetVehicleIdle runs only after a successful native disconnect, and any exception it
		// throws is swallowed, so the method still returns the native result.
		if (rst) {
			try {
				OLMgrCtrl.GetCtrl().SetVehicleIdle();
			} catch (Exception e) {
			}
		}
		OLMgrCtrl.GetCtrl().mMgrBluetooth.setForceExit(false);
		return rst;
	}

	/**
	 * Returns null during teardown. The statistics methods below pass this value on to
	 * GetVehicleInfoById and to Uuid2Str.
	 */
	public OLUuid GetCurSelVehicle() {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser.OBDLogic_User_GetCurSelVehicle();
	}

	/**
	 * The status flag comes straight from the native layer. The overload
	 * GetVehicleConnectStatus(OLUuid) further down asks about a given vehicle instead of the
	 * current one.
	 */
	public int GetCurVehicleConnectStatus() {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_GetCurVehicleConnectStatusFlag();
	}

	public boolean GetOBDLogic_User0_IsMOBDUser() {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_IsMOBDUser();
	}

	public boolean GetOBDLogic_User_IsOfficialDeviceUser() {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_IsOfficialDeviceUser();
	}

	public boolean GetSP(OLUuid selId, OLSPGroup group) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_GetSP(selId, group);
	}

	/**
	 * The result getters from here to GetSearchSuccorSessionsRetUpdateTime read what the native
	 * layer holds for selId. They do not check that a search is open, which only the Next methods
	 * require. During teardown they return null or 0.
	 */
	public OLSPBulletin GetSearchBulletinsRetRecordByIdx(OLUuid selId,
														 int recIdx) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchBulletinsRetRecordByIdx(selId, recIdx);
	}

	public int GetSearchBulletinsRetRecordCnt(OLUuid selId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_GetSearchBulletinsRetRecordCnt(selId);
	}

	public Date GetSearchBulletinsRetSearchBeginTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchBulletinsRetSearchBeginTime(selId);
	}

	public Date GetSearchBulletinsRetSearchEndTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchBulletinsRetSearchEndTime(selId);
	}

	public Date GetSearchBulletinsRetUpdateTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchBulletinsRetUpdateTime(selId);
	}

	public OLSPMaintainSession GetSearchMaintainSessionsRetRecordByIdx(
			OLUuid selId, int recIdx) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchMaintainSessionsRetRecordByIdx(selId,
						recIdx);
	}

	public int GetSearchMaintainSessionsRetRecordCnt(OLUuid selId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchMaintainSessionsRetRecordCnt(selId);
	}

	public Date GetSearchMaintainSessionsRetSearchBeginTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchMaintainSessionsRetSearchBeginTime(selId);
	}

	public Date GetSearchMaintainSessionsRetSearchEndTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchMaintainSessionsRetSearchEndTime(selId);
	}

	public Date GetSearchMaintainSessionsRetUpdateTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchMaintainSessionsRetUpdateTime(selId);
	}

	public OLSPRepairSession GetSearchRepairSessionsRetRecordByIdx(OLUuid selId,
																   int recIdx) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchRepairSessionsRetRecordByIdx(selId,
						recIdx);
	}

	public int GetSearchRepairSessionsRetRecordCnt(OLUuid selId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchRepairSessionsRetRecordCnt(selId);
	}

	public Date GetSearchRepairSessionsRetSearchBeginTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchRepairSessionsRetSearchBeginTime(selId);
	}

	public Date GetSearchRepairSessionsRetSearchEndTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchRepairSessionsRetSearchEndTime(selId);
	}

	public Date GetSearchRepairSessionsRetUpdateTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchRepairSessionsRetUpdateTime(selId);
	}

	public OLSPSuccorSession GetSearchSuccorSessionsRetRecordByIdx(
			OLUuid selId, int recIdx) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchSuccorSessionsRetRecordByIdx(selId,
						recIdx);
	}

	public int GetSearchSuccorSessionsRetRecordCnt(OLUuid selId) {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchSuccorSessionsRetRecordCnt(selId);
	}

	public Date GetSearchSuccorSessionsRetSearchBeginTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchSuccorSessionsRetSearchBeginTime(selId);
	}

	public Date GetSearchSuccorSessionsRetSearchEndTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchSuccorSessionsRetSearchEndTime(selId);
	}

	public Date GetSearchSuccorSessionsRetUpdateTime(OLUuid selId) {
		if (mIsPrepareUninit) {
			return null;
		}
		return mJniAdapterUser
				.OBDLogic_User_GetSearchSuccorSessionsRetUpdateTime(selId);
	}

	/**
	 * secondaryInfo is handed to the native layer together with the call. getErrorDescription uses
	 * this method but ignores its boolean result.
	 */
	public boolean GetSecondaryInfo(OLUserSecondaryInfo secondaryInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_GetSecondaryInfo(secondaryInfo);
	}

	public boolean GetStatInfo(OLUserStatusInfo statusInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_GetStatInfo(statusInfo);
	}

	/**
	 * 获取TF卡是否可用状态
	 *
	 * @return true可用
	 */
	public boolean GetTFCardIsVaild() {
		return mJniAdapterUser.OBDLogic_User_DeviceTestTFCard();
	}

	/**
	 * Writes into statusContent through the native call. During teardown it returns without
	 * touching the object, so it keeps whatever values the caller put in it.
	 */
	public void GetVehicleConnectStatus(OLUuid vehicleId,
										OLConnectStatusContent statusContent) {
		if (mIsPrepareUninit) {
			return;
		}
		mJniAdapterUser
				.OBDLogic_User_GetVehicleConnectStatus(vehicleId, statusContent);
	}

	public int GetVehicleCount() {
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_GetVehicleCount();
	}

	/**
	 * 获取车辆在车辆列表中的序号
	 *
	 * @param selId 车辆uuid
	 * @return int 车辆序号
	 */
	public int GetVehicleIdx(OLUuid selId) {
		// Returns 0 during teardown, the same value the native layer could return for a real
		// position, so the result is ambiguous then.
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_GetVehicleIdx(selId);
	}

	/**
	 * 获取车辆信息
	 *
	 * @param selId       车辆uuid
	 * @param vehicleInfo 车辆信息，具体结构见定义
	 * @return 是否获取成功
	 */
	public boolean GetVehicleInfoById(OLUuid selId, OLVehicleInfo vehicleInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_GetVehicleInfoById(selId, vehicleInfo);
	}

	public boolean GetVehicleInfoByIdx(int idx, OLVehicleInfo vehicleInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_GetVehicleInfoByIdx(idx, vehicleInfo);
	}

	public boolean HasSPByVehicle(OLUuid vehicleId) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_HasSPByVehicle(vehicleId);
	}

	@Override
	public boolean Init(Context ctx) {
		// Must run before any other call. It is the only place where the adapter and the listener
		// list are created, and both are used without null checks: the adapter in every guarded
		// method, and the list in addListener, removeListener and UserAdditionalCB.
		mJniAdapterUser = JniCtrlLayer.Create().mAdapterUser;
		mListeners = new ArrayList<WeakReference<IOLDelegateMsg>>();
		return true;
	}

	public boolean IsConnectVehicle() {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_IsConnectVehicle();
	}

	/**
	 * 判断是否为当前车辆
	 *
	 * @param vehicleId 车辆uuid
	 * @return 是否为当前选中的车辆
	 */
	public boolean IsCurVehicle(OLUuid vehicleId) {
		if (mIsPrepareUninit) {
			return false;
		}
		// Calls IsEqual on the native current selection, with the argument as the other side of
		// the comparison.
		if (mJniAdapterUser.OBDLogic_User_GetCurSelVehicle().IsEqual(vehicleId)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false in every state. The same holds for IsVehicleLimited, whatever vehicle is
	 * passed in.
	 */
	public boolean IsCurVehicleLimited() {
		return false;
	}

	public boolean IsCurVehicleMOBD() {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_IsCurVehicleMOBD();
	}

	public boolean IsVehicleLimited(OLUuid vehicleId) {
		return false;
	}

	public boolean IsVehicleMOBD(OLUuid vehicleId) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_IsVehicleMOBD(vehicleId);
	}

	/**
	 * 修改密码
	 *
	 * @param oldPassword            原密码
	 * @param newPassword            新密码
	 * @param passwordUpdateDelegate 输出模块的消息回调接口
	 */
	public int ModifyPassword(String oldPassword, String newPassword,
							  IOLDelegate passwordUpdateDelegate) {
		// -24 is returned both when teardown has begun and when the native layer itself reports
		// -24. Only in the native case is the delegate stored first and then cleared again below.
		if (mIsPrepareUninit) {
			return -24;
		}
		mPasswordUpdateDelegate = passwordUpdateDelegate;
		// The delegate and id are set before the native call. With the field at 1, this request
		// carries 2, which is what procCallbackMsgPasswordUpdateFinished compares against.
		++mPasswordUpdateId;
		int errCode = mJniAdapterUser.OBDLogic_User_ModifyPassword(oldPassword,
				newPassword, mPasswordUpdateId);
		if (errCode == -24) {
			mPasswordUpdateDelegate = null;
		}
		return errCode;
	}

	/**
	 * 更新车辆基础信息
	 *
	 * @param vehicleId 		车辆uuid
	 * @param vehicleBaseInfo  具体变量参考定义
	 * @return 是否修改成功
	 */

	public boolean ModifyVehicleBaseInfo(OLUuid vehicleId,
										 OLVehicleBaseInfo vehicleBaseInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_ModifyVehicleBaseInfo(vehicleId,
				vehicleBaseInfo);
	}

	/**
	 * 更新车辆设备信息
	 *
	 * @param vehicleId  		车辆uuid
	 * @param vehicleDeviceInfo  具体变量参考定义
	 * @return 是否修改成功
	 */

	public boolean ModifyVehicleDeviceInfo(OLUuid vehicleId,
										   OLVehicleDeviceInfo vehicleDeviceInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_ModifyVehicleDeviceInfo(vehicleId,
				vehicleDeviceInfo);
	}

	/**
	 * 更新车况基础信息
	 *
	 * @param vehicleId 车辆uuid
	 * @param vehicleDynaInfo 具体变量参考定义
	 * @return 是否修改成功
	 */
	public boolean ModifyVehicleDynaInfo(OLUuid vehicleId,
										 OLVehicleDynaInfo vehicleDynaInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_ModifyVehicleDynaInfo(vehicleId,
				vehicleDynaInfo);
	}

	/**
	 * 更新保养基础信息
	 *
	 * @param vehicleId  		车辆uuid
	 * @param vehicleMaintainInfo  具体变量参考定义
	 * @return 是否修改成功
	 */

	public boolean ModifyVehicleMaintainInfo(OLUuid vehicleId,
											 OLVehicleMaintainInfo vehicleMaintainInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_ModifyVehicleMaintainInfo(vehicleId,
				vehicleMaintainInfo);
	}

	/**
	 * 暂停设备连接
	 *
	 * @return 是否成功发起暂停
	 */
	public boolean PauseConnect() {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_VehiclePasueConnect();
	}

	/**
	 * 恢复设备连接
	 *
	 * @return 是否成功发起重连
	 */
	public boolean ResumeConnect() {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_VehicleResumeConnect();
	}

	public boolean SearchBulletinsBegin(OLUuid selId, int limitCount,
										Date beginTime, Date endTime, IOLSearchDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		// At most one bulletin search at a time: the call is refused while a delegate is held. The
		// delegate is set before the native begin and reset on failure, and the id sent is the
		// pre-incremented value.
		if (mSearchSPBulletinsDelegate != null) {
			return false;
		}
		mSearchSPBulletinsDelegate = delegate;
		rst = mJniAdapterUser.OBDLogic_User_SearchBulletinsBegin(selId,
				limitCount, beginTime, endTime, ++mSearchSPBulletinsId);
		if (rst != true) {
			mSearchSPBulletinsDelegate = null;
		}
		return rst;
	}

	/**
	 * Returns false when no search is open, whereas the three session search End methods return
	 * true in that case.
	 */
	public boolean SearchBulletinsEnd(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		if (mSearchSPBulletinsDelegate == null) {
			return false;
		}
		// Only a successful native end clears the delegate and bumps the id. If the native end
		// fails, the search stays open and its callbacks still match the id.
		rst = mJniAdapterUser.OBDLogic_User_SearchBulletinsEnd(selId);
		if (rst == true) {
			mSearchSPBulletinsDelegate = null;
			++mSearchSPBulletinsId;
		}
		return rst;
	}

	/**
	 * Asks the native layer for the next page only while a search is open; otherwise it returns
	 * false without a native call.
	 */
	public boolean SearchBulletinsNext(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		if (mSearchSPBulletinsDelegate == null) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_SearchBulletinsNext(selId);
	}

	/**
	 * Same open-once rule as SearchBulletinsBegin: refused while a maintain search is open,
	 * delegate set before the native begin, and reset if that begin fails.
	 */
	public boolean SearchMaintainSessionsBeginByVehicle(OLUuid selId,
														int limitCount, Date beginTime, Date endTime,
														IOLSearchDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		if (mSearchSPMaintainSessionsDelegate != null) {
			return false;
		}
		mSearchSPMaintainSessionsDelegate = delegate;
		rst = mJniAdapterUser.OBDLogic_User_SearchMaintainSessionsBegin(selId,
				limitCount, beginTime, endTime, ++mSearchSPMaintainSessionsId);
		if (rst != true) {
			mSearchSPMaintainSessionsDelegate = null;
		}
		return rst;
	}

	public boolean SearchMaintainSessionsEnd(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		// With no search open this reports success, so callers may call End more than once without
		// checking. A real end is attempted only while a delegate is held.
		if (mSearchSPMaintainSessionsDelegate == null) {
			return true;
		}
		rst = mJniAdapterUser.OBDLogic_User_SearchMaintainSessionsEnd(selId);
		if (rst == true) {
			mSearchSPMaintainSessionsDelegate = null;
			++mSearchSPMaintainSessionsId;
		}
		return rst;
	}

	public boolean SearchMaintainSessionsNext(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		if (mSearchSPMaintainSessionsDelegate == null) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_SearchMaintainSessionsNext(selId);
	}

	/**
	 * Same begin protocol as the maintain search, using the repair delegate and id.
	 */
	public boolean SearchRepairSessionsBegin(OLUuid selId, int limitCount,
											 Date beginTime, Date endTime, IOLSearchDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		if (mSearchSPRepairSessionsDelegate != null) {
			return false;
		}
		mSearchSPRepairSessionsDelegate = delegate;
		rst = mJniAdapterUser.OBDLogic_User_SearchRepairSessionsBegin(selId,
				limitCount, beginTime, endTime, ++mSearchSPRepairSessionsId);
		if (rst != true) {
			mSearchSPRepairSessionsDelegate = null;
		}
		return rst;
	}

	public boolean SearchRepairSessionsEnd(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		// Like SearchMaintainSessionsEnd, this returns true when nothing is open and otherwise
		// clears state only on a successful native end.
		if (mSearchSPRepairSessionsDelegate == null) {
			return true;
		}
		rst = mJniAdapterUser.OBDLogic_User_SearchRepairSessionsEnd(selId);
		if (rst == true) {
			mSearchSPRepairSessionsDelegate = null;
			++mSearchSPRepairSessionsId;
		}
		return rst;
	}

	public boolean SearchRepairSessionsNext(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		if (mSearchSPRepairSessionsDelegate == null) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_SearchRepairSessionsNext(selId);
	}

	/**
	 * Same begin protocol as the maintain search, using the succor delegate and id.
	 */
	public boolean SearchSuccorSessionsBegin(OLUuid selId, int limitCount,
											 Date beginTime, Date endTime, IOLSearchDelegate delegate) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		if (mSearchSPSuccorSessionsDelegate != null) {
			return false;
		}
		mSearchSPSuccorSessionsDelegate = delegate;
		rst = mJniAdapterUser.OBDLogic_User_SearchSuccorSessionsBegin(selId,
				limitCount, beginTime, endTime, ++mSearchSPSuccorSessionsId);
		if (rst != true) {
			mSearchSPSuccorSessionsDelegate = null;
		}
		return rst;
	}

	public boolean SearchSuccorSessionsEnd(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		boolean rst;
		// Returns true when no succor search is open, matching the maintain and repair End
		// methods.
		if (mSearchSPSuccorSessionsDelegate == null) {
			return true;
		}
		rst = mJniAdapterUser.OBDLogic_User_SearchSuccorSessionsEnd(selId);
		if (rst == true) {
			mSearchSPSuccorSessionsDelegate = null;
			++mSearchSPSuccorSessionsId;
		}
		return rst;
	}

	public boolean SearchSuccorSessionsNext(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		if (mSearchSPSuccorSessionsDelegate == null) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_SearchSuccorSessionsNext(selId);
	}

	/**
	 * 选一个车子为当前车子
	 *
	 * @param selId  	车辆uuid
	 * @return 是否成功发起改变车子的请求
	 */

	public boolean SelCurVehicle(OLUuid selId) {
		if (mIsPrepareUninit) {
			return false;
		}
		// The old selection is read before switching so a real change can be detected. Example:
		// the current vehicle is A; selecting B succeeds and calls NotifyVehicleSelChanged, while
		// selecting A again succeeds without notifying.
		OLUuid uuid = GetCurSelVehicle();
		boolean rst = mJniAdapterUser.OBDLogic_User_SelCurVehicle(selId);
		if (rst && !selId.IsEqual(uuid)) {
			OLMgrCtrl.GetCtrl().NotifyVehicleSelChanged();
		}
		return rst;
	}

	/**
	 * 统计调用
	 *
	 * @param toModuleName  统计用英文字符串名
	 * @param fromModelName 来源统计用英文字符串名
	 * @return true sucess, false failed
	 */
	public boolean SendClickEvent(String toModuleName, String fromModelName) {
		if (mIsPrepareUninit) {
			return false;
		}

		// Statistics are tagged with the current vehicle. Its info is looked up through the
		// controller's mMgrUser, and the boolean result of that lookup is not checked before the
		// info is used.
		OLUuid vehicleUuid = GetCurSelVehicle();
		OLVehicleInfo vehicleInfo = new OLVehicleInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
		// The region code comes from the environment-warning info for the vehicle's gas kind, so
		// two vehicles with different gas kinds can report different regions.
		String regionCode = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
		// The request runs asynchronously, and the completion callback takes no action on success
		// or failure, so a lost event goes unnoticed.
		AdService.sendEvent(StaticUtil.Uuid2Str(vehicleUuid), regionCode, toModuleName, fromModelName, new OLMgrNet.WebBaseCB<Void, Void>() {
			@Override
			public void completed(HttpRequestResult<Void, Void> result) {
				if (result.isSuccessful()) {

				}
			}
		});
		// true only means the request was handed to AdService. It says nothing about whether the
		// server accepted it.
		return true;
	}

	/**
	 * 统计调用
	 *
	 * @param toModuleName  统计用英文字符串名
	 * @param fromModelName 来源统计用英文字符串名
	 * @param clickItem     绑定属性
	 * @return true sucess, false failed
	 */
	public boolean SendClickEventString(String toModuleName, String fromModelName, ClickItem clickItem) {
		if (mIsPrepareUninit) {
			return false;
		}

		// Same vehicle and region lookup as SendClickEvent. clickItem is sent as the event body,
		// and the completion result is ignored.
		OLUuid vehicleUuid = GetCurSelVehicle();
		OLVehicleInfo vehicleInfo = new OLVehicleInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
		String regionCode = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
		AdService.sendEventString(StaticUtil.Uuid2Str(vehicleUuid), regionCode, toModuleName, fromModelName, clickItem, new OLMgrNet.WebBaseCB<ClickItem, Void>() {
			@Override
			public void completed(HttpRequestResult<ClickItem, Void> result) {
				if (result.isSuccessful()) {

				}
			}
		});
		return true;
	}

	/**
	 * 统计调用
	 *
	 * @param toModuleName  统计用英文字符串名
	 * @param fromModelName 来源统计用英文字符串名
	 * @return true sucess, false failed
	 */
	public boolean SendClickUserCancelString(String toModuleName, String fromModelName, CancelUserItem cancelUserItem) {
		if (mIsPrepareUninit) {
			return false;
		}

		// Same flow as SendClickEventString, with the cancel-user item as the event body.
		OLUuid vehicleUuid = GetCurSelVehicle();
		OLVehicleInfo vehicleInfo = new OLVehicleInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
		String regionCode = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
		AdService.sendEventString(StaticUtil.Uuid2Str(vehicleUuid), regionCode, toModuleName, fromModelName, cancelUserItem, new OLMgrNet.WebBaseCB<CancelUserItem, Void>() {
			@Override
			public void completed(HttpRequestResult<CancelUserItem, Void> result) {
				if (result.isSuccessful()) {

				}
			}
		});
		return true;
	}

	/**
	 * 统计调用，并把当前车辆uuid写入统计项
	 */
	public boolean SendCustormClick(String toModelName, String fromModeName, CustormClickItem custormClickItem) {
		if (mIsPrepareUninit) {
			return false;
		}
		OLUuid vehicleUuid = GetCurSelVehicle();
		OLVehicleInfo vehicleInfo = new OLVehicleInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
		String regionCode = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
		// The same uuid string is written into the caller's item and passed as the vehicle
		// argument, so the body and the request agree. Note that this changes the item object the
		// caller passed in.
		String curSel = StaticUtil.Uuid2Str(vehicleUuid);
		custormClickItem.setVehicleUuid(curSel);
		AdService.sendEventString(curSel, regionCode, toModelName, fromModeName, custormClickItem, new OLMgrNet.WebBaseCB<CustormClickItem, Void>() {
			@Override
			public void completed(HttpRequestResult<CustormClickItem, Void> result) {
				if (result.isSuccessful()) {

				}
			}
		});
		return true;
	}

	public boolean SendVehicleCity() {
		if (mIsPrepareUninit) {
			return false;
		}
		OLUuid vehicleUuid = GetCurSelVehicle();
		OLVehicleInfo vehicleInfo = new OLVehicleInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
		// The city is taken from up to three sources in order: the weather's district, then the
		// weather's city name, then the environment-warning city for the vehicle's gas kind.
		OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
		String distictcn = weather.mDistictcn;
		String mCityName = null;
		// An empty district counts as missing here. Example: a district of "" with a city name
		// present sends that city name instead.
		if (distictcn == null || distictcn.equals("")) {
			distictcn = weather.mCityName;
		}
		// From here on only null is tested. An empty weather city name is kept and sent as is
		// rather than falling through to the environment-warning city.
		if (distictcn == null) {
			distictcn = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mCityName;
		}
		if (distictcn != null) {
			mCityName = distictcn;
		} else {
			// Returns false, without any request, only when all three sources are null.
			return false;
		}
		String curSel = StaticUtil.Uuid2Str(vehicleUuid);
		VehicleLastCityService.CityItem custormClickItem = new VehicleLastCityService.CityItem();
		custormClickItem.setCity(mCityName);
		// Sends the chosen city for the current vehicle uuid. The completion callback does
		// nothing, so true below only means the request was started.
		VehicleLastCityService.sendVehicleCity(curSel, custormClickItem, new OLMgrNet.WebBaseCB<VehicleLastCityService.CityItem, Void>() {
			@Override
			public void completed(HttpRequestResult<VehicleLastCityService.CityItem, Void> result) {
				if (result.isSuccessful()) {

				}
			}
		});
		return true;
	}

	public boolean SetSecondaryInfo(OLUserSecondaryInfo secondaryInfo) {
		if (mIsPrepareUninit) {
			return false;
		}
		return mJniAdapterUser.OBDLogic_User_SetSecondaryInfo(secondaryInfo);
	}


	@Override
	public boolean Uninit() {
		// Drops the adapter and clears the listeners. Call prepareUninit before this, because only
		// methods that test that flag avoid the adapter once it is null.
		mJniAdapterUser = null;
		mListeners.clear();
		return true;
	}

	@Override
	public boolean memoryWarning() {
		// Nothing is released on memory pressure; the call simply reports success.
		return true;
	}

	@Override
	public void prepareUninit() {
		// Only raises the flag. The adapter and delegates stay in place until Uninit, so teardown
		// is split into these two steps.
		mIsPrepareUninit = true;
	}

	/**
	 * Reports the finish code once and then clears the delegate, so later step or finish messages
	 * are ignored until DeviceDebugTest sets a new one.
	 */
	public void proCallbackMsgDebugTestOnFinish(int errCode) {
		if (mIsPrepareUninit) {
			return;
		}
		if (mDeviceDebugTestDelegate == null) {
			return;
		}
		mDeviceDebugTestDelegate.OnFinish(errCode);
		mDeviceDebugTestDelegate = null;
	}

	/**
	 * Forwards the step number and ratio as they arrive. The delegate is kept, because only the
	 * finish message ends the test.
	 */
	public void proCallbackMsgDebugTestOnStep(int step, int ratio) {
		if (mIsPrepareUninit) {
			return;
		}
		if (mDeviceDebugTestDelegate == null) {
			return;
		}
		mDeviceDebugTestDelegate.OnStep(step, ratio);
	}

	/**
	 * Forwards the count and hint only while a PID watch is active. DevicePidWatchEnd clears the
	 * delegate, which stops delivery.
	 */
	public void proCallbackMsgPidValueUpdate(int pidCount, int updateHint) {
		if (mIsPrepareUninit) {
			return;
		}
		if (mDevicePidWatchDelegate == null) {
			return;
		}
		mDevicePidWatchDelegate.OnPidValueUpdate(pidCount, updateHint);
	}

	/**
	 * Every registered step delegate receives the same finishRet, in registration order. The list
	 * is not emptied afterwards, so delegates stay registered until they are removed.
	 */
	public void procCallBackMsgDeviceSoftwareUpdateFinish(OLDelegateMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		for (int i = 0; i < mStepDelegates.size(); ++i) {
			mStepDelegates.get(i).OnStepFinished(msg.finishRet);
		}
	}

	/**
	 * Broadcasts the ratio and step title to all step delegates. There is no action id check, so
	 * messages from any update reach every registered delegate.
	 */
	public void procCallBackMsgDeviceSoftwareUpdateStep(OLDelegateStepMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		for (int i = 0; i < mStepDelegates.size(); ++i) {
			mStepDelegates.get(i).OnStepSteped(msg.ratio, msg.stepTitle);
		}
	}

	public void procCallbackMsgDeviceFileOptFileMsg(OLDelegateDeviceFileOptMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		// Drops messages from any session other than the current one. Because DeviceFileOptEnd
		// bumps the id, a message for id 2 arriving after End, with the field now 3, is ignored.
		if (msg.actionId != mDeviceFileOptId) {
			return;
		}

		// msgKind selects the delegate method: 0 is file stats received, 1 is per-file progress
		// ratio, 2 is per-file finish, 3 is vehicle not connected, 4 is file deleted with a
		// result, and 5 is deletion in progress. Any other kind is ignored.
		switch (msg.msgKind) {
			case 0:
				mDeviceFileOptDelegate.OnFileStatRecved(msg.finishRet);
				break;
			case 1:
				mDeviceFileOptDelegate.OnSyncFileProcStep(msg.fileId, msg.ratio);
				break;
			case 2:
				mDeviceFileOptDelegate.OnSyncFileFinished(msg.fileId,
						msg.finishRet);
				break;
			case 3:
				mDeviceFileOptDelegate.OnVehicleNotConnected();
				break;
			case 4:
				mDeviceFileOptDelegate.OnSyncFileDeled(msg.fileId, msg.finishRet);
				break;
			case 5:
				mDeviceFileOptDelegate.OnSyncFileDeling(msg.fileId);
				break;
			default:
				break;
		}
	}

	/**
	 * Forwards position changes only while a GPS watch is active. The star and status callbacks
	 * below use the same delegate and the same check.
	 */
	public void procCallbackMsgGpsPositionInfo(OLGpsPositionInfo gpsInfo) {
		if (mIsPrepareUninit) {
			return;
		}
		if (mDeviceGpsWatchDelegate == null) {
			return;
		}
		mDeviceGpsWatchDelegate.OnGpsPositionInfoChanged(gpsInfo);
	}

	public void procCallbackMsgGpsStarInfoChanged(OLGpsStarInfo starInfo) {
		if (mIsPrepareUninit) {
			return;
		}
		if (mDeviceGpsWatchDelegate == null) {
			return;
		}
		mDeviceGpsWatchDelegate.OnGpsStarInfoChanged(starInfo);
	}

	public void procCallbackMsgGpsStatusChanged(int inUse) {
		if (mIsPrepareUninit) {
			return;
		}
		if (mDeviceGpsWatchDelegate == null) {
			return;
		}
		mDeviceGpsWatchDelegate.OnGpsStatusChanged(inUse);
	}

	/**
	 * Delivers only when the id matches the latest maintain commit, then clears the delegate so
	 * the result is reported exactly once.
	 */
	public void procCallbackMsgMaintainSessionCommitFinished(OLDelegateMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSpMaintainSessionCommitId) {
			mSpMaintainSessionCommintDelegate.OnFinished(msg.finishRet);
			mSpMaintainSessionCommintDelegate = null;
		}
	}

	/**
	 * Delivers only when the id matches the last ModifyPassword call. Clearing the delegate
	 * afterwards means a duplicate message with the same id finds no delegate.
	 */
	public void procCallbackMsgPasswordUpdateFinished(OLDelegateMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mPasswordUpdateId) {
			mPasswordUpdateDelegate.OnFinished(msg.finishRet);
			mPasswordUpdateDelegate = null;
		}
	}

	public void procCallbackMsgRepairSessionCommitFinished(OLDelegateMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSpRepairSessionCommitId) {
			mSpRepairSessionCommintDelegate.OnFinished(msg.finishRet);
			mSpRepairSessionCommintDelegate = null;
		}
	}

	/**
	 * Unlike the commit callbacks, this keeps the delegate after OnSearchFinished. The search
	 * stays open, so Next can fetch more and End can close it.
	 */
	public void procCallbackMsgSearchSPBulletinsFinished(
			OLDelegateSearchMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSearchSPBulletinsId) {
			mSearchSPBulletinsDelegate.OnSearchFinished(msg.finishRet);
		}
	}

	/**
	 * Forwards which picture index was updated and whether the whole search has finished. It uses
	 * the same id match as the finish callback.
	 */
	public void procCallbackMsgSearchSPBulletinsPicUpdated(
			OLDelegateSearchMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSearchSPBulletinsId) {
			mSearchSPBulletinsDelegate.OnSearchPicUpdate(msg.picUpdateIdx,
					msg.isWholeFinished);
		}
	}

	/**
	 * Same id match and kept delegate as the bulletin search, for maintain sessions.
	 */
	public void procCallbackMsgSearchSPMaintainSessionsFinished(
			OLDelegateSearchMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSearchSPMaintainSessionsId) {
			mSearchSPMaintainSessionsDelegate.OnSearchFinished(msg.finishRet);
		}
	}

	/**
	 * Same id match and kept delegate as the bulletin search, for repair sessions.
	 */
	public void procCallbackMsgSearchSPRepairSessionsFinished(
			OLDelegateSearchMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSearchSPRepairSessionsId) {
			mSearchSPRepairSessionsDelegate.OnSearchFinished(msg.finishRet);
		}
	}

	/**
	 * Same id match and kept delegate as the bulletin search, for succor sessions.
	 */
	public void procCallbackMsgSearchSPSuccorSessionsFinished(
			OLDelegateSearchMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSearchSPSuccorSessionsId) {
			mSearchSPSuccorSessionsDelegate.OnSearchFinished(msg.finishRet);
		}
	}

	/**
	 * Same rule as the other commit callbacks: the id must match, and the delegate is cleared
	 * after one delivery.
	 */
	public void procCallbackMsgSuccorSessionCommitFinished(OLDelegateMsg msg) {
		if (mIsPrepareUninit) {
			return;
		}
		if (msg.actionId == mSpSuccorSessionCommitId) {
			mSpSuccorSessionCommintDelegate.OnFinished(msg.finishRet);
			mSpSuccorSessionCommintDelegate = null;
		}
	}

	/**
	 * Removes by equals and does nothing if the delegate is absent. The Uninit call does not clear
	 * this list.
	 */
	public void removeIOLStepDelegate(IOLStepDelegate delegate) {
		mStepDelegates.remove(delegate);
	}

	/**
	 * Compares referents by identity and removes only the first match. Entries whose referent has
	 * already been collected are left in place.
	 */
	public void removeListener(IOLDelegateMsg msg) {
		IOLDelegateMsg tmp;
		if (msg == null) {
			return;
		}
		for (int i = 0; i < mListeners.size(); ++i) {
			tmp = mListeners.get(i).get();
			if (msg == tmp) {
				mListeners.remove(i);
				break;
			}
		}
	}

	/**
	 * Skips a delegate that is already present according to equals, so registering twice still
	 * gives one delivery per message.
	 */
	public void addIOLStepDelegate(IOLStepDelegate delegate) {
		if (!mStepDelegates.contains(delegate)) {
			mStepDelegates.add(delegate);
		}
	}

	/**
	 * Skips duplicates by identity. Entries whose referent was collected are not removed, so the
	 * list can grow with dead entries, which UserAdditionalCB skips when it broadcasts.
	 */
	public void addListener(IOLDelegateMsg msg) {
		IOLDelegateMsg tmp;
		if (msg == null) {
			return;
		}
		for (int i = 0; i < mListeners.size(); ++i) {
			tmp = mListeners.get(i).get();
			if (msg == tmp) {
				return;
			}
		}
		mListeners.add(new WeakReference<IOLDelegateMsg>(msg));
	}

	/**
	 * 获取设备连接状态的标记
	 */
	public int GetVehicleConnectStatus(OLUuid selId) {
		// Per-vehicle overload of the connect status flag. It returns 0 during teardown, like
		// GetCurVehicleConnectStatus.
		if (mIsPrepareUninit) {
			return 0;
		}
		return mJniAdapterUser.OBDLogic_User_GetVehicleConnectStatusFlag(selId);
	}

	/**
	 * 获取当前是否连接设备
	 */
	public boolean IsConnectVehicle(OLUuid selId) {
		// Reports a connection only for the currently selected vehicle. Example: with A selected
		// and connected, IsConnectVehicle(A) is true and IsConnectVehicle(B) is false without
		// asking the native layer about B.
		if (mIsPrepareUninit) {
			return false;
		}
		if (mJniAdapterUser.OBDLogic_User_GetCurSelVehicle().IsEqual(selId)) {
			return mJniAdapterUser.OBDLogic_User_IsConnectVehicle();
		}
		return false;
	}

	/**
	 * Builds a diagnostic text with the account, extended info, the Bluetooth name and address of
	 * the current vehicle's device, the phone brand and model, the OS release and the local time.
	 */
	public StringBuilder getErrorDescription() throws Exception {
		final OLUserSecondaryInfo userSecondaryInfo = new OLUserSecondaryInfo();
		// The boolean result is ignored, and userSecondaryInfo is filled but not used in the text
		// below.
		OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(userSecondaryInfo);

		String account = OLMgrCtrl.GetCtrl().GetCurAccount();
		final OLVehicleInfo vehicleInfo = new OLVehicleInfo();
		OLUuid vehicleId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleId, vehicleInfo);
		// Because of the doubled backslashes, LF holds four characters: backslash, r, backslash,
		// n. That text, not a line break, is appended after each field.
		String LF = "\\r\\n";
		// The pattern puts Chinese unit characters after the year, month and day, then a 24-hour
		// time and a trailing space. It formats in the device's default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date dt = new Date(System.currentTimeMillis());
		String timeStr = sf.format(dt);
		StringBuilder st = new StringBuilder();
		st.append("用户名：" + account + LF);
		st.append("扩展信息：" + OLMgrCtrl.GetCtrl().GetExtendsInfo() + LF);
		st.append("设备名称：" + vehicleInfo.deviceInfo.btName + "设备地址：" + vehicleInfo.deviceInfo.btAddr + LF);
		st.append("手机定制商：" + android.os.Build.BRAND + "型号" + android.os.Build.MODEL + LF);
		String curSystem = Build.VERSION.RELEASE;
		st.append("系统版本号：" + curSystem + LF);
		st.append("记录时间：" + timeStr + LF);
		return st;
	}

	/**
	 * A fresh callback is created per request, but ioBack is a single field, so whichever password
	 * flow was started last receives the next completion.
	 */
	public void UserRetrieveEmailPW(String username, String phone, IOLDelegateBack delegate) {
		if (mIsPrepareUninit) {
			return;
		}
		OLNReqFuncParamUserRetrieveEmailPW reqFuncParam = new OLNReqFuncParamUserRetrieveEmailPW();
		reqFuncParam.logonName = username;
		reqFuncParam.mobile = phone;
		UserRetrievePWEmailCB cb = new UserRetrievePWEmailCB();
		ioBack = delegate;
		OLMgrCtrl.GetCtrl().mMgrNet.UserRetrieveEmailPW(reqFuncParam, cb);
	}

	public void UserRetrievePW(String username, String phone, IOLDelegateBack delegate) {
		if (mIsPrepareUninit) {
			return;
		}
		OLNReqFuncParamUserRetrievePW reqFuncParam = new OLNReqFuncParamUserRetrievePW();
		reqFuncParam.logonName = username;
		reqFuncParam.mobile = phone;
		// The callback is kept in vcodeCB, and the delegate replaces any earlier ioBack before the
		// request is sent.
		vcodeCB = new UserRetrievePWCB();
		ioBack = delegate;
		OLMgrCtrl.GetCtrl().mMgrNet.UserRetrievePW(reqFuncParam, vcodeCB);
	}

	public void UserRetrievePWByCode(String username, String password, VerificationCodeModel code, IOLDelegateBack
			delegate) {
		if (mIsPrepareUninit) {
			return;
		}
		OLNReqFuncParamUserRetrievePWByCode reqFuncParam = new OLNReqFuncParamUserRetrievePWByCode();
		reqFuncParam.logonName = username;
		reqFuncParam.password = password;
		reqFuncParam.vcode = code;

		// A new callback per request; it reports through ioBack with null as the third argument.
		vcodeBycodeCB = new UserRetrievePWByCodeCB();

		ioBack = delegate;
		OLMgrCtrl.GetCtrl().mMgrNet.UserRetrievePWByCode(reqFuncParam, vcodeBycodeCB);
	}

	/**
	 * There is no teardown check at call time. The result reaches the listeners through
	 * UserAdditionalCB, which checks the flag when it completes.
	 */
	public void UserSyncUserInfo(String bio, String others) {
		OLUseAdditional userAdditional = new OLUseAdditional();
		userAdditional.setBio(bio);
		userAdditional.setOther(others);
		mUserAdditionalCB = new UserAdditionalCB();
		OwnerService.syncUserBio(userAdditional, mUserAdditionalCB);
	}

	public void UserUpdateUserPW(String username, String password, IOLDelegateBack delegate) {
		if (mIsPrepareUninit) {
			return;
		}
		OLNReqFuncParamUserRetrieveUP reqFuncParam = new OLNReqFuncParamUserRetrieveUP();
		reqFuncParam.logonName = username;
		reqFuncParam.password = password;
		// The username and password go to the network manager, and the outcome reaches ioBack
		// through UserRetrieveUPCB.
		retrievePWCB = new UserRetrieveUPCB();
		ioBack = delegate;
		OLMgrCtrl.GetCtrl().mMgrNet.UserRetrieveUP(reqFuncParam, retrievePWCB);
	}


	/**
	 * Maps the HTTP result to a code. The code is 0 on success, -21 when the request failed while
	 * the device is offline, and -1 otherwise. Only on success does the verification code model
	 * reach ioBack.
	 */
	public class UserRetrievePWCB extends OLMgrNet.WebBaseCB<OwnerCredentialModel, VerificationCodeModel> {
		@Override
		public void completed(HttpRequestResult<OwnerCredentialModel, VerificationCodeModel> result) {
			if (mIsPrepareUninit) {
				return;
			}

			int errCode = -1;
			VerificationCodeModel code = null;
			String errMsg = "";
			try {
				String loginState = result.isSuccessful() ? "Ok" : "Fail";
				Log.w(LOG_FILTER, "UserRetrievePWCB completed " + loginState);
				if (result.isSuccessful()) {
					code = result.getResponseObject();
					errCode = 0;
				} else {
					HttpError httpError = result.getResponseJsonError();
					if (null != httpError) {
						// The message stays empty when the response carries no JSON error.
						errMsg = httpError.getMessage().toString();
					}

					Log.e(LOG_FILTER, "UserRegister error " + errMsg);
					// The network check runs after the failure. A failure while online keeps -1,
					// and the same request failing offline reports -21.
					if (!OLMgrNet.isNetworkConnected()) {
						errCode = -21;
					}
				}
			} catch (Exception e) {
				// Any exception in the block above, including one from a null message, ends here.
				// errCode is then -1 or -21, and errMsg keeps whatever was set before the
				// exception.
				if (!OLMgrNet.isNetworkConnected()) {
					errCode = -21;
				}
				e.printStackTrace();
			}

			// Reached on success, failure and exception alike, so ioBack hears exactly once for
			// each completion that passes the teardown check.
			ioBack.OnFinished(errCode, errMsg, code);
		}
	}


	/**
	 * Same mapping as UserRetrievePWCB, for the email request type, and it also passes the
	 * verification code model only on success.
	 */
	public class UserRetrievePWEmailCB extends OLMgrNet.WebBaseCB<OwnerCredentialEmailModel, VerificationCodeModel> {
		@Override
		public void completed(HttpRequestResult<OwnerCredentialEmailModel, VerificationCodeModel> result) {
			if (mIsPrepareUninit) {
				return;
			}

			int errCode = -1;
			VerificationCodeModel code = null;
			String errMsg = "";
			try {
				String loginState = result.isSuccessful() ? "Ok" : "Fail";
				Log.w(LOG_FILTER, "UserRetrievePWCB completed " + loginState);
				if (result.isSuccessful()) {
					code = result.getResponseObject();
					errCode = 0;
				} else {
					HttpError httpError = result.getResponseJsonError();
					if (null != httpError) {
						errMsg = httpError.getMessage().toString();
					}

					Log.e(LOG_FILTER, "UserRegister error " + errMsg);
					if (!OLMgrNet.isNetworkConnected()) {
						errCode = -21;
					}
				}
			} catch (Exception e) {
				if (!OLMgrNet.isNetworkConnected()) {
					errCode = -21;
				}
				e.printStackTrace();
			}

			ioBack.OnFinished(errCode, errMsg, code);
		}
	}


	/**
	 * Maps the result of a reset by verification code. On failure it pulls a readable message out
	 * of the JSON error text before reporting to ioBack.
	 */
	public class UserRetrievePWByCodeCB extends OLMgrNet.WebBaseCB<ResetPasswordModel, Void> {
		@Override
		public void completed(HttpRequestResult<ResetPasswordModel, Void> result) {
			// Declared before the teardown check, but unused when the check returns early.
			String errMsg = "";
			if (mIsPrepareUninit) {
				return;
			}

			int errCode = -1;
			try {
				String loginState = result.isSuccessful() ? "Ok" : "Fail";
				Log.w(LOG_FILTER, "UserRetrievePWCB completed " + loginState);
				if (result.isSuccessful()) {
					errCode = 0;
				} else {
					HttpError httpError = result.getResponseJsonError();
					if (null != httpError) {
						// The error's string form is parsed as JSON. The message is read from the
						// modelState object under the key model.vcode.code, which is a literal key
						// containing dots.
						String resultStr = httpError.toString();
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							resultStr = jsonObject.getJSONObject("modelState").getString("model.vcode.code");
							// getString on an array yields its JSON text. Example: ["Invalid
							// code"] becomes Invalid code after the opening and closing
							// bracket-quote pairs are removed.
							resultStr = resultStr.replace("[\"", "");
							errMsg = resultStr.replace("\"]", "");
						} catch (Exception e) {
							// If the text is not JSON or lacks that key, the raw error text is
							// shown instead.
							errMsg = resultStr;
						}
					}

					Log.e(LOG_FILTER, "UserRegister error " + errMsg);
					if (!OLMgrNet.isNetworkConnected()) {
						errCode = -21;
					}
				}
			} catch (Exception e) {
				if (!OLMgrNet.isNetworkConnected()) {
					errCode = -21;
				}
				e.printStackTrace();
			}

			ioBack.OnFinished(errCode, errMsg, null);
		}

	}

	/**
	 * Maps the result of a password update. On failure it reads the top-level message field of the
	 * JSON error and falls back to the raw text.
	 */
	public class UserRetrieveUPCB extends OLMgrNet.WebBaseCB<UserPWModel, Void> {

		@Override
		public void completed(HttpRequestResult<UserPWModel, Void> result) {
			if (mIsPrepareUninit) {
				return;
			}

			String errMsg = "";
			int errCode = -1;
			try {
				String loginState = result.isSuccessful() ? "Ok" : "Fail";
				Log.w(LOG_FILTER, "UserRetrievePWCB completed " + loginState);
				if (result.isSuccessful()) {
					errCode = 0;
				} else {
					HttpError httpError = result.getResponseJsonError();
					if (null != httpError) {
						String resultStr = httpError.toString();
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							// Example: an error body of {"message":"Wrong password"} yields Wrong
							// password as errMsg, while a body without message keeps the whole
							// text.
							resultStr = jsonObject.getString("message");
							errMsg = resultStr;
						} catch (Exception e) {
							errMsg = resultStr;
						}
					}

					Log.e(LOG_FILTER, "UserRegister error " + errMsg);
					if (!OLMgrNet.isNetworkConnected()) {
						errCode = -21;
					}
				}
			} catch (Exception e) {
				if (!OLMgrNet.isNetworkConnected()) {
					errCode = -21;
				}
				e.printStackTrace();
			}

			ioBack.OnFinished(errCode, errMsg, null);
		}

	}

	/**
	 * Reports the bio sync result to every live listener instead of ioBack, tagged with
	 * MSG_SET_USERBIO.
	 */
	public class UserAdditionalCB extends OLMgrNet.WebBaseCB<OLUseAdditional, Void> {

		@Override
		public void completed(HttpRequestResult<OLUseAdditional, Void> result) {
			if (mIsPrepareUninit) {
				return;
			}
			try {
				String loginState = result.isSuccessful() ? "Ok" : "Fail";
				Log.w(LOG_FILTER, "UserRetrievePWCB completed " + loginState);
				// The code and message start at -1 and empty. They become 0 on success, and -21
				// when the request failed while offline.
				int errCode = -1;
				String errMsg = "";
				if (result.isSuccessful()) {
					errCode = 0;
				} else {
					HttpError httpError = result.getResponseJsonError();
					if (null != httpError) {
						String resultStr = httpError.toString();
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							resultStr = jsonObject.getString("message");
							errMsg = resultStr;
						} catch (Exception e) {
							errMsg = resultStr;
						}
					}
					Log.e(LOG_FILTER, "UserRegister error " + errMsg);
					if (!OLMgrNet.isNetworkConnected()) {
						errCode = -21;
					}
				}

				// Iterates the shared listener list directly. Collected references are skipped but
				// not removed, and each live listener gets the same code and message.
				List<WeakReference<IOLDelegateMsg>> listeners = mListeners;
				Iterator<WeakReference<IOLDelegateMsg>> iterator = listeners.iterator();
				while (iterator.hasNext()) {
					WeakReference<IOLDelegateMsg> next = iterator.next();
					IOLDelegateMsg iolDelegateMsg = next.get();
					if (iolDelegateMsg != null) {
						iolDelegateMsg.OnFinished(errCode, errMsg, MSG_SET_USERBIO);
					}
				}
			} catch (Exception e) {
				// Exceptions are only printed, and the network check here has no effect, so
				// listeners are not told about a failure that throws.
				if (OLMgrNet.isNetworkConnected()) {
				}
				e.printStackTrace();
			}
		}
	}

}
