/*
 * Bridges the native OBD logic layer and the HTTP web services: each request method turns a
 * func_param object into a service model, builds a completion callback, tags it with a WebFunc_
 * slot through setKind and starts the service call. When a call completes, its callback adds the
 * traffic seen since setKind to that slot, maps the outcome to a result code and reports it with
 * the request's ctx through AdapterNet. After prepareUninit the callbacks drop results; while
 * paused they count traffic but skip the report. Init opens the statistics database and records
 * baselines that Uninit turns into stored rows before closing it.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.InspectionReportModel;
import com.telsano.model.MyUnitModel;
import com.telsano.model.OwnerExtAccountModel;
import com.telsano.model.VehicleBrandsModel;
import com.telsano.model.VehicleSubBrandsModel;
import com.telsano.model.VehicleSubBrandsTypeModel;
import com.telsano.model.VehicleSubBrandsVehiclesModel;
import com.telsano.model.VehicleTypeModel;
import com.telsano.service.InspectionReportService;
import com.telsano.service.InspectionUnitsService;
import com.telsano.service.MaintenanceService;
import com.telsano.service.OwnerExtAccountService;
import com.telsano.service.SamplesService;
import com.telsano.service.StatsService;
import com.telsano.service.VehiclesService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadReport;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagSearchReports;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadCheckSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadMyUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadReport;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDownloadDeviceSoftware;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitMaintainSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleDeleteSample;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetAddTourInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.entity.ContentType;
import android.os.Looper;
import com.telsano.model.Logon2Model;
import com.telsano.model.LogonModel;
import com.telsano.model.SampleModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.service.AuthService;
import com.telsano.service.DashboardSkinsService;
import com.telsano.service.DashboardUnitsService;
import com.telsano.service.OwnerService;
import com.telsano.service.RepairService;
import com.telsano.service.RescueService;
import com.telsano.service.SPService;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitRepairSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitSuccorSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupDownloadBulletinPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupDownloadLogo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupDownloadMemberPhoto;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupGetBulletins;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQueryMaintainSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQueryRepairSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQuerySuccorSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupSearchMyGroups;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownLoadSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownloadSkinPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownloadUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBUploadMyUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBUploadMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamNotifyDownloadPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamNotifyGetNotify;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleDownloadSample;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleSearchSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleUploadSample;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetFuelSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetTourSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUser3rdLogin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserAddVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserDelVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserGetUserPortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserGetVehiclePortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserLogin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleBaseInfo;
import android.database.Cursor;
import com.telsano.http.HttpError;
import com.telsano.model.ChangePasswordModel;
import com.telsano.model.LogonResultModel;
import com.telsano.model.OwnerModel;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.OwnerSignupModel;
import com.telsano.model.VehicleModel;
import com.telsano.service.DeviceService;
import com.telsano.service.WarningUnitsService;
import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserReg;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrieveEmailPW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrievePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrievePWByCode;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrieveUP;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserSyncUserInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdatePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserPortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserSecdaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleMaintainInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehiclePortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnDownloadUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnUploadMyUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnUploadMyUnits;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import org.json.JSONObject;
import com.telsano.model.OwnerScoreWithDataModel;
import org.apache.http.entity.mime.content.ContentBody;
import com.telsano.http.QueryResult;
import com.telsano.model.OwnerSyncModel;
import com.telsano.model.SkinModel;
import com.telsano.model.VehicleDeviceBindingModel;
import com.telsano.model.VehicleDynamicModel;
import com.telsano.model.VehicleMaintenanceModel;
import com.telsano.model.UnitModel;
import com.telsano.model.InspectionModel;
import com.telsano.service.LiveInspectionService;
import java.util.ArrayList;
import org.apache.http.StatusLine;
import com.telsano.model.AddTourInfo;
import com.telsano.model.SPModel;
import com.syrozo.obd_logic_frame.OLAddTourInfo;
import com.telsano.http.HttpRequestCallback;
import com.telsano.model.AppointmentInfo;
import com.telsano.model.AppointmentModel;
import com.telsano.model.RescueRequestInfo;
import com.telsano.model.RescueRequestModel;
import com.telsano.model.SPProclamationModel;

/**
 * Implements IOLMgr, so its lifecycle runs through Init, prepareUninit, memoryWarning and Uninit.
 * Most request methods take a func_param object whose ctx value the matching completion passes
 * back to AdapterNet unchanged, together with a result code and any converted payload.
 */
public class OLMgrNet implements IOLMgr {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //网络网络功能ID
    public static final int WebFunc_UserRegister = 0;                         //用户注册
    /**
     * Every WebFunc_ value is also an index into mInitFuncStatSendBytes and
     * mInitFuncStatRecvBytes, so each one must stay below WebFunc_Count; setKind stores the value
     * in a callback and onPreFinished uses it as the array slot for that request's traffic.
     */
    public static final int WebFunc_UserLogin = 1;                            //用户登录
    public static final int WebFunc_UserLogoff = 2;                           //用户登出
    public static final int WebFunc_UserUpdatePW = 3;                         //修改密码
    public static final int WebFunc_UserUpdateUserSecdaryInfo = 4;            //修改用户扩展信息
    public static final int WebFunc_UserUpdateUserPortrait = 5;               //修改头像信息
    public static final int WebFunc_UserGetUserPortrait = 6;                  //获取用户头像
    public static final int WebFunc_UserGetVehiclePortrait = 7;               //获取车辆头像
    public static final int WebFunc_UserUpdateVehicleBaseInfo = 8;            //更新车辆基本信息
    public static final int WebFunc_UserUpdateVehiclePortrait = 9;            //更新车辆头像
    public static final int WebFunc_UserDelVehicle = 10;                      //删除车辆
    public static final int WebFunc_UserAddVehicle = 11;                      //添加车辆
    public static final int WebFunc_UserUpdateVehicleMaintainInfo = 12;       //更新车辆保养信息
    public static final int WebFunc_UserUpdateVehicleDynaInfo = 13;           //更新车辆动态信息
    public static final int WebFunc_UserUpdateVehicleDeviceInfo = 14;         //更新车辆设备信息
    public static final int WebFunc_UserSyncUserInfo = 15;                    //同步用户信息
    public static final int WebFunc_SampleUploadSample = 16;                  //上传采样数据
    public static final int WebFunc_SampleSearchSamples = 17;                 //查询采样信息
    public static final int WebFunc_SampleDownloadSample = 18;                //下载历史采样数据
    public static final int WebFunc_MBSearchSkin = 19;                        //查询皮肤
    public static final int WebFunc_MBDownloadSkinPic = 20;                   //下载皮肤背景图片
    public static final int WebFunc_MBDownLoadSkin = 21;                      //下载皮肤文件
    public static final int WebFunc_MBSearchUnit = 22;                        //查询零部件
    public static final int WebFunc_MBDownloadUnitPic = 23;                   //下载零部件图片
    public static final int WebFunc_MBDownloadUnit = 24;                      //下载零部件
    public static final int WebFunc_MBUploadMyUnitPic = 25;                   //上传我的零部件图片
    public static final int WebFunc_MBGetMyUnitsSyncTime = 26;                //获取我的零部件同步时间
    public static final int WebFunc_MBDownloadMyUnits = 27;                   //下载我的零部件
    public static final int WebFunc_MBUploadMyUnits = 28;                     //上传我的零部件
    public static final int WebFunc_DiagSearchUnit = 29;                      //查询诊断零部件
    public static final int WebFunc_DiagDownloadUnitPic = 30;                 //下载诊断零部件图片
    public static final int WebFunc_DiagDownloadUnit = 31;                    //下载诊断零部件
    public static final int WebFunc_DiagUploadMyUnitPic = 32;                 //上传我的诊断零部件图片
    public static final int WebFunc_DiagGetMyUnitsSyncTime = 33;              //获取我的诊断部件同步时间
    public static final int WebFunc_DiagDownloadMyUnits = 34;                 //下载我的诊断零部件
    public static final int WebFunc_DiagUploadMyUnits = 35;                   //上传我的诊断零部件
    public static final int WebFunc_DiagUploadReport = 36;                    //上传诊断报告
    public static final int WebFunc_DiagSearchReports = 37;                   //查询诊断报告
    public static final int WebFunc_DiagDownloadReport = 38;                  //下载诊断报告
    public static final int WebFunc_WarnSearchUnit = 39;                      //查询警告零部件
    public static final int WebFunc_WarnDownloadUnitPic = 40;                 //下载警告零部件图片
    public static final int WebFunc_WarnDownloadUnit = 41;                    //下载警告零部件
    public static final int WebFunc_WarnUploadMyUnitPic = 42;                 //上传我的警告零部件图片
    public static final int WebFunc_WarnGetMyUnitsSyncTime = 43;              //获取我的警告零部件同步时间
    public static final int WebFunc_WarnDownloadMyUnits = 44;                 //下载我的警告零部件
    public static final int WebFunc_WarnUploadMyUnits = 45;                   //上传我的警告零部件
    public static final int WebFunc_StatGetFuelSamples = 46;                  //获取油耗统计数据
    public static final int WebFunc_StatGetTourSamples = 47;                  //获取里程统计数据
    public static final int WebFunc_GroupSearchMyGroups = 48;                 //搜索我的组织
    public static final int WebFunc_GroupDownloadLogo = 49;                   //下载组织的log
    public static final int WebFunc_GroupDownloadMemberPhoto = 50;            //下载组织成员的相片
    public static final int WebFunc_GroupGetBulletins = 51;                   //获取组织的公告信息
    public static final int WebFunc_GroupDownloadBulletinPic = 52;            //下载组织的公告图片
    public static final int WebFunc_GroupCommitMaintainSession = 53;          //提交保养会话
    public static final int WebFunc_GroupCommitRepairSession = 54;            //提交维修会话
    public static final int WebFunc_GroupCommitSuccorSession = 55;            //提交救援会话
    public static final int WebFunc_GroupQueryMaintainSessions = 56;          //查询保养会话
    public static final int WebFunc_GroupQueryRepairSessions = 57;            //查询维修会话
    public static final int WebFunc_GroupQuerySuccorSessions = 58;            //查询救援会话
    public static final int WebFunc_NotifyGetNotify = 59;                     //获取推送消息
    public static final int WebFunc_NotifyDownloadPic = 60;                   //下载推送消息图片
    public static final int WebFunc_SearchDeviceVersion = 61;                 //查询设备最新软件版本
    public static final int WebFunc_DownloadDeviceSoftware = 62;              //下载设备最新软件
    public static final int WebFunc_RetrievePW = 63;                          //找回密码
    public static final int WebFunc_SampleDeleteSample = 64;                  //删除采样数据
    /**
     * User3rdLogin passes the literal 65 to setKind instead of a constant name, so third-party
     * logon traffic is added to slot 65.
     */
    public static final int WebFunc_UserLogin2 = 65;                          //用户登录（扩展）
    public static final int WebFunc_StatGetAddTourInfo = 65;                  //获取附加里程信息
    public static final int WebFunc_GetVehicleBrannds = 66;                   //获取车辆品牌
    public static final int WebFunc_GetVehicleSubBrands = 67;                 //获取子品牌
    public static final int WebFunc_GetVehicleType = 68;                      //获取车辆类型
    public static final int WebFunc_GetVehicleTypeVehicles = 69;              //获取车型下的车款
    /**
     * Sizes both per-slot traffic arrays; the loop in Uninit runs over the literal 70, which
     * equals this count, so adding a function id means raising this value and that loop bound
     * together.
     */
    public static final int WebFunc_Count = 70;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //上一次失败的错误信息
    public static String LastErrorLogin = "";       //登录失败的错误信息
    /**
     * Written only by UserRegisterCB when registration fails: first the server's "message" field,
     * then the Chinese characters of the raw error text, or empty when the error text cannot be
     * parsed. It is static and is not cleared when a registration succeeds, so it keeps the most
     * recent failure text.
     */
    public static String LastErrorReg = "";         //注册失败的错误信息

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //private
    private static String LOG_FILTER = "OLMgrNet";
    /**
     * Cleared by onPause and set by onResume. Callbacks that find it false return after counting
     * traffic but before calling AdapterNet, so a result that arrives while paused is dropped
     * rather than queued for later delivery.
     */
    private boolean mIsResumed = true;                          //工作状态
    /**
     * Set once by prepareUninit and never cleared in this class; from then on every WebBaseCB
     * subclass returns at its first check, before it even records traffic or reports anything.
     */
    private boolean mIsPrepareUninit = false;                   //是否预备去初始化
    /**
     * Stored by Init and read by isNetworkConnected and by the traffic readings in Init and
     * Uninit; isNetworkConnected dereferences it, so the callbacks that use it must only run after
     * Init.
     */
    private static Context mCtx;
    /**
     * Millisecond time taken when DiagSearchReports starts; DiagSearchReportsCB subtracts it from
     * its completion time to get the search cost and then stores the completion time in it.
     */
    public  static long mlPreWriteTc = 0;
    /**
     * Same role as mlPreWriteTc but for report downloads: set in DiagDownloadReport and read, then
     * overwritten, by DiagDownloadReportCB.
     */
    public  static long mlPreWriteTc1 = 0;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //网络功能调用的统计信息
    public static long[] mInitFuncStatSendBytes = new long[WebFunc_Count];
    public static long[] mInitFuncStatRecvBytes = new long[WebFunc_Count];
    //总共的网络信息的统计数据
    private long mInitStatSendBytes = 0;
    private long mInitStatRecvBytes = 0;
    /**
     * Milliseconds from Date.getTime; Init sets begin and end to the same instant, and Uninit
     * moves the end to its own time before writing rows.
     */
    private long mInitStatBeginTime = 0;
    private long mInitStatEndTime = 0;
    //SD卡中统计的数据库
    SQLiteDatabase mLocalDB;
    /**
     * Formats millisecond timestamps down to milliseconds for the timing text built in
     * DiagSearchReports and DiagDownloadReport.
     */
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Static reader used by the callbacks as isPrepareUninit(OLMgrNet.this) to test the enclosing
     * instance's flag.
     */
    public static boolean isPrepareUninit(OLMgrNet mgr) { return mgr.mIsPrepareUninit; }

    /**
     * Static reader used by the callbacks as isResumed(OLMgrNet.this) to test whether results may
     * be passed on to the native layer.
     */
    public static boolean isResumed(OLMgrNet mgr) { return mgr.mIsResumed; }

    public static String getLogFilter() {return LOG_FILTER; }

    /**
     * Opens the traffic statistics database, falling back to creating it with both tables; any
     * failure leaves mLocalDB null instead of failing Init.
     */
    private void initStatDB() {
        // The file lives under the directory from StaticUtil.GetSDPath, in the obd2_vehiclemgr
        // folder as netStat.db3.
        String stat_db_path = StaticUtil.GetSDPath(mCtx) + "/obd2_vehiclemgr/netStat.db3";
        // Opening read/write throws when the file is missing; the catch only swallows that
        // exception, which leaves mLocalDB null and selects the create branch below.
        try {
            //先打开
            mLocalDB = SQLiteDatabase.openDatabase(stat_db_path, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteCantOpenDatabaseException e) {
            e.getMessage();
        }

        try {
            // Tables are created only on this branch, so a file that opened directly is expected
            // to hold both tables already.
            if(mLocalDB == null)
            {//打开不成功，则创建
                // openOrCreateDatabase does not create missing folders, so the parent directory is
                // made first; mkdirs returning false for an existing folder is harmless.
                new java.io.File(stat_db_path).getParentFile().mkdirs();
                mLocalDB = SQLiteDatabase.openOrCreateDatabase(stat_db_path, null);
                if(mLocalDB != null)
                {
                    //创建总体信息表结构
                    mLocalDB.execSQL("CREATE TABLE IF NOT EXISTS totalstate"
                            + "(id integer primary key,begintime long,endtime long,sendbytes long,recvbytes long);");
                    //创建各功能段的信息表结构
                    mLocalDB.execSQL("CREATE TABLE IF NOT EXISTS   funcstate"
                            + "(id integer primary key,funcno integer,begintime long,endtime long,sendbytes long,recvbytes long);");
                }
            }
        }
        catch(Exception e)
        {
            // Any failure while creating closes and nulls the handle through uninitStatDB, so
            // statistics become silent no-ops and Init still returns true.
            e.printStackTrace();
            this.uninitStatDB();
        }
    }

    /**
     * Appends one funcstate row for a slot. The null first value lets SQLite pick the id, and the
     * bound parameters fill the remaining columns in table order: funcno, begintime, endtime,
     * sendbytes, recvbytes.
     */
    private void insertStateToFuncStateTable(int funcno,
                                             long begintime, long endtime,
                                             long sendbytes, long recvbytes) {
        // No database means the row is silently skipped; Uninit calls this for every slot either
        // way.
        if(this.mLocalDB == null)
        {
            return;
        }
        try {
            Object[] params = {funcno, begintime, endtime, sendbytes, recvbytes};
            this.mLocalDB.execSQL("insert into funcstate values(null,?,?,?,?,?)", params);
        }catch(Exception e)
        {
            // Errors are printed and swallowed, so one failed insert does not stop Uninit from
            // writing the remaining slots or closing the database.
            e.printStackTrace();
        }
    }

    /**
     * Appends the single per-session totalstate row; parameters follow the column order begintime,
     * endtime, sendbytes, recvbytes after the SQLite-assigned id.
     */
    private void insertStateToTotalstateTable(long begintime, long endtime,
                                              long sendbytes, long recvbytes) {
        if(this.mLocalDB == null)
        {
            return;
        }
        try {
            Object[] params = {begintime, endtime, sendbytes, recvbytes};
            this.mLocalDB.execSQL("insert into totalstate values(null,?,?,?,?)", params);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks call this only after a failure or exception, to turn a generic -1 into -21 when no
     * network is up. It needs mCtx, so Init must have run.
     */
    public static boolean isNetworkConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false; a network that is still connecting already counts as connected.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 关闭本地数据库
     */
    private void uninitStatDB() {
        //添加异常捕获的关闭系统状态库
        try
        {
            // The isOpen check avoids closing a handle twice when uninitStatDB runs after a failed
            // create and again from Uninit.
            if(mLocalDB != null && mLocalDB.isOpen())
            {
                mLocalDB.close();
            }
        }
        catch (Exception e)
        {
            Log.e("vehiclemgr","OLMgrNet uninitStatDB error");
            e.printStackTrace();
        }
        // Nulled even when close throws, so later inserts and queries all take their null-handle
        // path.
        mLocalDB = null;
    }


    /**
     * Listener for the third-party account calls: Add3rdAccount reports through the add pair,
     * Get3rdUserInfo through the info pair and Remove3rdAccount through the remove pair. Each pair
     * has a success method and a failure method that receives an error message.
     */
    public interface IDelegateExtAccountCB
    {
            void onAddAccountFinish (String type, String code);
            void onAddAccountFail(String error);

            void onGetInfoFinish (Map<String, String> userInfo);
            void onGetInfoFail(String error);

            void onRemoveAccountFinish();
            void onRemoveAccountFail(String error);

    }

    /**
     * Sends an account type and id to OwnerExtAccountService.add. Unlike the native-facing
     * requests, its callback gets no setKind and never calls onPreFinished, so this traffic is not
     * added to any slot, and the result goes straight to the listener.
     */
    public void Add3rdAccount(String type, String accountID, IDelegateExtAccountCB callback) {
        AddExtAccountCB cb = new AddExtAccountCB(callback);
        OwnerExtAccountModel model = new OwnerExtAccountModel();
        model.setExtAccountType(type);
        model.setExtAccountID(accountID);
        OwnerExtAccountService.add(model ,cb);
    }

    /**
     * Fetches every linked third-party account; Get3rdUserInfoCB flattens the list into a map
     * before calling the listener.
     */
    public final void Get3rdUserInfo(IDelegateExtAccountCB callback) {
        Get3rdUserInfoCB cb = new Get3rdUserInfoCB(callback);
        OwnerExtAccountService.get(cb);
    }

    /**
     * 添加第三方账号的回调
     */
    public class AddExtAccountCB extends WebBaseCB<OwnerExtAccountModel, Void> {
        IDelegateExtAccountCB cb;
        public AddExtAccountCB(IDelegateExtAccountCB callback) { this.cb = callback; }

        @Override
        public void completed(HttpRequestResult<OwnerExtAccountModel, Void> result) {
            // This callback ignores the prepareUninit and pause flags and always reaches the
            // listener. On success it echoes the type and id of the request object it sent,
            // because the response type is Void.
            if (result.isSuccessful()) {
                OwnerExtAccountModel responseObject = result.getRequestObject();
                cb.onAddAccountFinish(responseObject.getExtAccountType(), responseObject.getExtAccountID());
            } else {
                // When getResponseJsonError returns null the getMessage call throws, and the catch
                // then sends the transport error's message instead.
                try {
                    cb.onAddAccountFail(result.getResponseJsonError().getMessage());
                } catch (Exception e) {
                    cb.onAddAccountFail(result.getError().getMessage());
                }
            }
        }
    }

    public class Get3rdUserInfoCB extends WebBaseCB<Void, List<OwnerExtAccountModel>> {
        IDelegateExtAccountCB callback;
        public Get3rdUserInfoCB(IDelegateExtAccountCB callback) { this.callback = callback; }

        @Override
        public void completed(HttpRequestResult<Void, List<OwnerExtAccountModel>> result) {
            if (result.isSuccessful()) {
                List<OwnerExtAccountModel> responseObject = result.getResponseObject();
                // Maps account type to account id; an empty list yields an empty map, and when two
                // entries share a type the later one replaces the earlier.
                Map<String, String> data = new HashMap<>();
                for (OwnerExtAccountModel model : responseObject) {
                    data.put(model.getExtAccountType(), model.getExtAccountID());
                }
                callback.onGetInfoFinish(data);
            } else {
                try {
                    callback.onGetInfoFail(result.getResponseJsonError().getMessage());
                } catch (Exception e) {
                    callback.onGetInfoFail(result.getError().getMessage());
                }
            }
        }
    }

    /**
     * DeleteSample
     * 删除采样数据，采样ID以逗号连接
     */
    public void DeleteSample(OLNReqFuncParamSampleDeleteSample param, OLMgrDR.SampleDeleteSampleCB cb) {
        // The callback comes from OLMgrDR already built; setKind here gives it the delete slot and
        // snapshots the counters right before the request starts.
        cb.setKind(WebFunc_SampleDeleteSample);
        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleId);
        // Joins the sample uuids with a trailing comma, e.g. ids A and B build "A,B,", and the
        // substring below drops the last character to send "A,B". sampleIds is expected to hold at
        // least one entry.
        StringBuffer sampleIds = new StringBuffer("");
        for (OLUuid uuid : param.sampleIds) {
            sampleIds.append(OLMgrCtrl.GetCtrl().GetUuidToString(uuid));
            sampleIds.append(",");
        }
        SamplesService.deleteSample(vehicleUuid, sampleIds.toString().substring(0, sampleIds.toString().length() - 1), cb);
    }

    /**
     * Pages the diagnostic unit catalogue: sortKind, startIdx and getCnt go to the service
     * unchanged, and DiagSearchUnitCB turns the returned page into OLNUnitIdx entries.
     */
    public void DiagSearchUnit(OLNReqFuncParamDiagSearchUnit param) {
        DiagSearchUnitCB cb = new DiagSearchUnitCB(param);
        cb.setKind(WebFunc_DiagSearchUnit);
        InspectionUnitsService.getUnits(param.sortKind, param.startIdx, param.getCnt, cb);
    }

    /**
     * DiagDownloadUnitPic
     * 下载诊断零部件图片
     */
    public void DiagDownloadUnitPic(OLNReqFuncParamDiagDownloadUnitPic param) {
        // The picture id is passed as given, without uuid conversion; DiagDownloadUnitPicCB writes
        // the returned bytes to param.filePath.
        DiagDownloadUnitPicCB cb = new DiagDownloadUnitPicCB(param);
        cb.setKind(WebFunc_DiagDownloadUnitPic);
        InspectionUnitsService.getUnitImage(param.picID, cb);
    }

    /**
     * DiagDownloadUnit
     * 下载诊断零件
     */
    public void DiagDownloadUnit(OLNReqFuncParamDiagDownloadUnit param) {
        // The unit's OLUuid is turned into its string form for the service; DiagDownloadUnitCB
        // stores the returned bytes in param.dataFilePath.
        String unitUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        DiagDownloadUnitCB cb = new DiagDownloadUnitCB(param);
        cb.setKind(WebFunc_DiagDownloadUnit);
        InspectionUnitsService.getUnitData(unitUuid, cb);
    }

    /**
     * DiagDownloadMyUnits
     * 下载我的诊断零件
     */
    public void DiagDownloadMyUnits(OLNReqFuncParam param) {
        // Takes no request data beyond ctx; DiagDownloadMyUnitsCB converts the returned list into
        // one OLNMyUnits object for the native layer.
        DiagDownloadMyUnitsCB cb = new DiagDownloadMyUnitsCB(param);
        cb.setKind(WebFunc_DiagDownloadMyUnits);
        InspectionUnitsService.getMyUnits(cb);
    }

    /**
     * DiagUploadMyUnitPic
     * 上传诊断零件图片
     */
    public void DiagUploadMyUnitPic(OLNReqFuncParamDiagUploadMyUnitPic param) {
        // The unit id string names which of the user's diagnostic units the picture belongs to;
        // the server's reply string is passed back to native as the picture's path.
        String unitID = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        // The upload always declares PNG, whatever the extension of param.picFilePath.
        ContentType fileMIME = ContentType.create("image/png");
        DiagUploadMyUnitPicCB cb = new DiagUploadMyUnitPicCB(param);
        cb.setKind(WebFunc_DiagUploadMyUnitPic);

        InspectionUnitsService.updateMyUnitImage(unitID, param.picFilePath, fileMIME, cb);

    }


    /**
     * DiagGetMyUnitsSyncTime
     * 获取上次同步我的零件时间
     *
     */
    public void DiagGetMyUnitsSyncTime(OLNReqFuncParam param) {
        // DiagGetMyUnitsSyncTimeCB converts the returned Date to whole seconds, or 0 when the
        // server sends none.
        DiagGetMyUnitsSyncTimeCB cb = new DiagGetMyUnitsSyncTimeCB(param);
        cb.setKind(WebFunc_DiagGetMyUnitsSyncTime);
        InspectionUnitsService.getMyLastUpdateTime(cb);

    }

    /**
     * DiagUploadMyUnits
     * 上传我的零件
     */
    public void DiagUploadMyUnits(OLNReqFuncParamDiagUploadMyUnits param) {

        // A null conversion result is reported at once as -1 with time 0, without a request or a
        // callback, so the native side still receives exactly one completion for this ctx.
        List<MyUnitModel> data = param.myUnits.toListMyUnitModel();
        if (data == null) {
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagUploadMyUnits_OnFinished(param.ctx, -1, 0);
            Log.e(LOG_FILTER, "DiagUploadMyUnits param error!!");
            return;
        }

        DiagUploadMyUnitsCB cb = new DiagUploadMyUnitsCB(param);
        cb.setKind(WebFunc_DiagUploadMyUnits);

        InspectionUnitsService.updateMyUnits(data, cb);

    }


    /**
     * DiagUploadReport
     * 上传诊断报告
     */
    public void DiagUploadReport(OLNReqFuncParamDiagUploadReport param) {
        // Same early-exit rule as the unit uploads: a model that cannot be built is reported as -1
        // straight away and no request is sent.
        InspectionReportModel serverData = param.toInspectionReportModel();
        if (serverData == null) {
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagUploadReport_OnFinished(param.ctx, -1);
            Log.e(LOG_FILTER, "DiagUploadReport param error!!");
            return;
        }

        // The vehicle uuid goes in the request path, separate from the report model converted
        // above.
        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        DiagUploadReportCB cb = new DiagUploadReportCB(param);
        cb.setKind(WebFunc_DiagUploadReport);
        InspectionReportService.saveReport(vehicleUuid, serverData, cb);
    }


    /**
     * DiagSearchReports
     * 查询诊断报告
     */
    public void DiagSearchReports(OLNReqFuncParamDiagSearchReports param) {
        // Records the start time that DiagSearchReportsCB later subtracts to measure the search.
        mlPreWriteTc = System.currentTimeMillis();
        new StringBuilder().append("开始搜索报告：当前时间").append(format0.format(Long.valueOf(mlPreWriteTc)));

        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        // The device filter sent to the service is the string form of param.unitUuid.
        String deviceUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        DiagSearchReportsCB cb = new DiagSearchReportsCB(param);
        cb.setKind(WebFunc_DiagSearchReports);
        // beginTime and endTime are seconds; the long literal 1000L makes each product long, so
        // values above about 2,147,483 seconds do not overflow int before becoming a Date.
        InspectionReportService.getReports(vehicleUuid, deviceUuid, param.startIdx, param.getCnt, new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }


    /**
     * DiagDownloadReport
     * 下载诊断报告
     */
    public void DiagDownloadReport(OLNReqFuncParamDiagDownloadReport param) {
        // Start time for the download cost computed in DiagDownloadReportCB.
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始下载报告：").append(format0.format(Long.valueOf(mlPreWriteTc1)));
        String reportUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.reportUuid);
        DiagDownloadReportCB cb = new DiagDownloadReportCB(param);
        cb.setKind(WebFunc_DiagDownloadReport);
        InspectionReportService.getReportData(reportUuid, cb);
    }


    /**
     * DiagUploadCheckSession
     * 上传检测诊断报告
     */
    public void DiagUploadCheckSession(OLNReqFuncParamDiagUploadCheckSession param) {
        // The work runs on its own thread because DiagCheckSessionSendThread calls
        // LiveInspectionService methods that return their results directly; progress and
        // completion reach the native layer from that thread.
        DiagCheckSessionSendThread thread = new DiagCheckSessionSendThread(param);
        thread.start();
    }

    public void DownloadDeviceSoftware(OLNReqFuncParamDownloadDeviceSoftware param) {
    }


    /**
     * Unlike the session and sample queries, beginTime and endTime go to the service as given,
     * without conversion to Date.
     */
    public void GetAddTourInfo(OLNReqFuncParamStatGetAddTourInfo param) {
        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        StatGetAddTourInfoCB cb = new StatGetAddTourInfoCB(param);
        cb.setKind(WebFunc_StatGetAddTourInfo);
        StatsService.getAddTourInfo(vehicleUuid, param.beginTime, param.endTime, cb);
    }

    /**
     * The caller supplies the callback, so no slot is set here; traffic is counted only if the
     * caller itself calls setKind before this.
     */
    public void GetVehicleBrands(int iPageIndex, int iPageSize, WebBaseCB<Void, VehicleBrandsModel> cb) {
        VehiclesService.getVehicleBrands(iPageIndex, iPageSize, cb);

    }

    public void GetVehicleSubBrands(int iPageIndex, int iPageSize, int iBrandId, WebBaseCB<Void, VehicleSubBrandsModel> cb) {
        // The service takes the brand id first and the page index and size after it, the reverse
        // of this method's parameter order.
        VehiclesService.getVehicleSubBrands(iBrandId, iPageIndex, iPageSize, cb);

    }

    public void GetVehicleSubBrandsType(int iPageIndex, int iPageSize, int iBrandId, int iSubBrandId, WebBaseCB<Void, VehicleSubBrandsTypeModel> cb) {
        // Argument order for the service is sub-brand id, brand id, then page index and page size.
        VehiclesService.getVehicleSubBrandsType(iSubBrandId, iBrandId, iPageIndex, iPageSize, cb);
    }


    public void GetVehicleSubBrandsTypeVehicles(int iPageIndex, int iPageSize, int iBrandId, int iSubBrandId, int iSubBrandsTypeId, WebBaseCB<Void, VehicleSubBrandsVehiclesModel> cb) {
        // Ids are passed from most to least specific (type, sub-brand, brand), followed by the
        // page index and size.
        VehiclesService.getVehicleSubBrandsTypeVehicles(iSubBrandsTypeId, iSubBrandId, iBrandId, iPageIndex, iPageSize, cb);

    }


    /**
     * Looks up one vehicle type by uuid; the caller's callback receives the model.
     */
    public void GetVehicleType(OLUuid vehicleTypeUuid, WebBaseCB<Void, VehicleTypeModel> cb) {

        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleTypeUuid);
        VehiclesService.getVehicleType(vehicleUuid, cb);

    }


    public void GroupCommitMaintainSession(OLNReqFuncParamGroupCommitMaintainSession param) {

        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupCommitMaintainSessionCB cb = new GroupCommitMaintainSessionCB(param);
        cb.setKind(WebFunc_GroupCommitMaintainSession);
        // Books a maintenance appointment for the vehicle with provider param.sPID, using the
        // model converted from param.session.
        MaintenanceService.appoint(vehicleUuid ,param.sPID, param.session.toAppointmentModel(), cb);

    }

    // Network manager: forwards requests to the web services and keeps traffic statistics.

    public class DemoLogoffThread extends Thread {
        OLNReqFuncParam mParam;

        /**
         * Keeps only the request param, whose ctx value is reported back when the thread finishes.
         */
        public DemoLogoffThread(OLNReqFuncParam param) {
            mParam = param;
        }

        @Override
        public void run() {
            // Looper.prepare attaches a message queue to this worker thread, which Android
            // requires before code on the thread creates a Handler; Looper.loop is never started
            // here.
            super.run();

            Looper.prepare();

            // 等待300 ms
            try {
                // No server call is made; the thread only waits before reporting. An interrupt
                // cuts the wait short and the report still follows.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Always reports 0, and because this is a plain thread rather than a WebBaseCB it
            // checks neither the prepareUninit nor the pause flag.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserLogoff_OnFinished(mParam.ctx, 0);
        }
    }

    /**
     * Completion for Remove3rdAccount; like the other account callbacks it bypasses the lifecycle
     * flags and the traffic slots.
     */
    public class RemoveExtAccountCB extends WebBaseCB<Void, Date> {
        IDelegateExtAccountCB callback;

        public RemoveExtAccountCB(IDelegateExtAccountCB callback) {
            this.callback = callback;
        }

        @Override
        public void completed(HttpRequestResult<Void, Date> result) {
            // The Date in the response is not read; only the success flag decides which listener
            // method runs.
            if (result.isSuccessful()) {
                callback.onRemoveAccountFinish();
            } else {
                // Prefer the server's JSON error message, fall back to the transport error
                try {
                    callback.onRemoveAccountFail(result.getResponseJsonError().getMessage());
                } catch (Exception e) {
                    callback.onRemoveAccountFail(result.getError().getMessage());
                }
            }
        }
    }

    public void GroupCommitRepairSession(OLNReqFuncParamGroupCommitRepairSession param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupCommitRepairSessionCB cb = new GroupCommitRepairSessionCB(param);
        cb.setKind(WebFunc_GroupCommitRepairSession);
        // Same shape as the maintenance commit, but sent to RepairService with a repair-session
        // callback and slot.
        RepairService.appoint(vehicle, param.sPID, param.session.toAppointmentModel(), cb);
    }

    public void GroupCommitSuccorSession(OLNReqFuncParamGroupCommitSuccorSession param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupCommitSuccorSessionCB cb = new GroupCommitSuccorSessionCB(param);
        cb.setKind(WebFunc_GroupCommitSuccorSession);
        // Rescue requests use their own model conversion, toRescueRequestModel, and
        // RescueService.request instead of an appointment.
        RescueService.request(vehicle, param.sPID, param.session.toRescueRequestModel(), cb);
    }

    public void GroupDownloadBulletinPic(OLNReqFuncParamGroupDownloadBulletinPic param) {
        GroupDownloadBulletinPicCB cb = new GroupDownloadBulletinPicCB(param);
        cb.setKind(WebFunc_GroupDownloadBulletinPic);
        // Bulletin pictures are fetched by picture id; GroupDownloadBulletinPicCB writes them to
        // param.filePath.
        SPService.getProclamationImage(param.picID, cb);
    }

    public void GroupDownloadLogo(OLNReqFuncParamGroupDownloadLogo param) {
        GroupDownloadLogoCB cb = new GroupDownloadLogoCB(param);
        cb.setKind(WebFunc_GroupDownloadLogo);
        // Provider logos are fetched by picture id and written by GroupDownloadLogoCB to
        // param.filePath.
        SPService.getLogo(param.picID, cb);
    }

    public void GroupDownloadMemberPhoto(OLNReqFuncParamGroupDownloadMemberPhoto param) {
        GroupDownloadMemberPhotoCB cb = new GroupDownloadMemberPhotoCB(param);
        cb.setKind(WebFunc_GroupDownloadMemberPhoto);
        // Member photos are fetched through the waiter avatar endpoint by picture id.
        SPService.getWaiterAvatar(param.picID, cb);
    }

    public void GroupGetBulletins(OLNReqFuncParamGroupGetBulletins param) {
        GroupGetBulletinsCB cb = new GroupGetBulletinsCB(param);
        cb.setKind(WebFunc_GroupGetBulletins);
        // Provider id plus paging and a seconds-based time window converted to Date; note the
        // field is spelled sPId here.
        SPService.getProclamations(param.sPId, param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupQueryMaintainSessions(OLNReqFuncParamGroupQueryMaintainSessions param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupQueryMaintainSessionsCB cb = new GroupQueryMaintainSessionsCB(param);
        cb.setKind(WebFunc_GroupQueryMaintainSessions);
        // Maintenance sessions are queried per vehicle and provider, with the same paging and
        // seconds-to-Date window as the other session queries.
        MaintenanceService.getAppointments(vehicle, param.sPID,
                param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupQueryRepairSessions(OLNReqFuncParamGroupQueryRepairSessions param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupQueryRepairSessionsCB cb = new GroupQueryRepairSessionsCB(param);
        cb.setKind(WebFunc_GroupQueryRepairSessions);
        // Repair sessions use the same paging and window handling, through
        // RepairService.getAppointments.
        RepairService.getAppointments(vehicle, param.sPID,
                param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupQuerySuccorSessions(OLNReqFuncParamGroupQuerySuccorSessions param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupQuerySuccorSessionsCB cb = new GroupQuerySuccorSessionsCB(param);
        cb.setKind(WebFunc_GroupQuerySuccorSessions);
        // Rescue sessions come from RescueService.getRequests; GroupQuerySuccorSessionsCB converts
        // each RescueRequestInfo.
        RescueService.getRequests(vehicle, param.sPID,
                param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupSearchMyGroups(OLNReqFuncParamGroupSearchMyGroups param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupSearchMyGroupsCB cb = new GroupSearchMyGroupsCB(param);
        cb.setKind(WebFunc_GroupSearchMyGroups);
        // Asks for the providers linked to the vehicle; the callback keeps only the first one
        // returned.
        SPService.getMySps(vehicle, cb);
    }

    /**
     * Must come before any request: it stores the Context, opens the statistics database and
     * records the traffic readings and start time that Uninit later subtracts from.
     */
    @Override
    public boolean Init(Context ctx) {
        mCtx = ctx;
        // initStatDB needs mCtx for the SD path, so the context is stored first.
        initStatDB();

        mInitStatSendBytes = StaticUtilNet.getTrafficeSendMsg(mCtx);
        mInitStatRecvBytes = StaticUtilNet.getTrafficeRecvMsg(mCtx);
        // Begin and end start equal; only Uninit moves the end time forward.
        mInitStatBeginTime = mInitStatEndTime = (new Date()).getTime();

        return true;
    }

    /**
     * Skin data is fetched by the skin's uuid string and written by MBDownLoadSkinCB to
     * param.dataFilePath.
     */
    public void MBDownLoadSkin(OLNReqFuncParamMBDownLoadSkin param) {
        String skin = OLMgrCtrl.GetCtrl().GetUuidToString(param.uuid);
        MBDownLoadSkinCB cb = new MBDownLoadSkinCB(param);
        cb.setKind(WebFunc_MBDownLoadSkin);
        DashboardSkinsService.getSkinData(skin, cb);
    }

    /**
     * Dashboard counterpart of DiagDownloadMyUnits, backed by DashboardUnitsService.
     */
    public void MBDownloadMyUnits(OLNReqFuncParam param) {
        MBDownloadMyUnitsCB cb = new MBDownloadMyUnitsCB(param);
        cb.setKind(WebFunc_MBDownloadMyUnits);
        DashboardUnitsService.getMyUnits(cb);
    }

    /**
     * Skin background pictures are fetched by picture id and written to param.filePath.
     */
    public void MBDownloadSkinPic(OLNReqFuncParamMBDownloadSkinPic param) {
        MBDownloadSkinPicCB cb = new MBDownloadSkinPicCB(param);
        cb.setKind(WebFunc_MBDownloadSkinPic);
        DashboardSkinsService.getSkinImage(param.picID, cb);
    }

    /**
     * Dashboard unit data is fetched by the unit uuid string and saved to param.dataFilePath.
     */
    public void MBDownloadUnit(OLNReqFuncParamMBDownloadUnit param) {
        String unit = OLMgrCtrl.GetCtrl().GetUuidToString(param.uuid);
        MBDownloadUnitCB cb = new MBDownloadUnitCB(param);
        cb.setKind(WebFunc_MBDownloadUnit);
        DashboardUnitsService.getUnitData(unit, cb);
    }

    /**
     * Picture id is passed through as given, with no uuid conversion.
     */
    public void MBDownloadUnitPic(OLNReqFuncParamMBDownloadUnitPic param) {
        MBDownloadUnitPicCB cb = new MBDownloadUnitPicCB(param);
        cb.setKind(WebFunc_MBDownloadUnitPic);
        DashboardUnitsService.getUnitImage(param.picID, cb);
    }

    /**
     * Result is converted to seconds by MBGetMyUnitsSyncTimeCB, with 0 when the server returns no
     * time.
     */
    public void MBGetMyUnitsSyncTime(OLNReqFuncParam param) {
        MBGetMyUnitsSyncTimeCB cb = new MBGetMyUnitsSyncTimeCB(param);
        cb.setKind(WebFunc_MBGetMyUnitsSyncTime);
        DashboardUnitsService.getMyLastUpdateTime(cb);
    }

    /**
     * Skin catalogue paging; MBSearchSkinCB converts each SkinModel into an OLNUnitIdx.
     */
    public void MBSearchSkin(OLNReqFuncParamMBSearchSkin param) {
        MBSearchSkinCB cb = new MBSearchSkinCB(param);
        cb.setKind(WebFunc_MBSearchSkin);
        DashboardSkinsService.getSkins(param.sortKind, param.startIdx, param.getCnt, cb);
    }

    /**
     * Dashboard unit paging; the callback caches the models through OLMgrCtrl.AddUnitModel before
     * converting them.
     */
    public void MBSearchUnit(OLNReqFuncParamMBSearchUnit param) {
        MBSearchUnitCB cb = new MBSearchUnitCB(param);
        cb.setKind(WebFunc_MBSearchUnit);
        DashboardUnitsService.getUnits(param.sortKind, param.startIdx, param.getCnt, cb);
    }

    /**
     * Uploads the picture for one of the user's dashboard units; the reply string is handed back
     * as its path.
     */
    public void MBUploadMyUnitPic(OLNReqFuncParamMBUploadMyUnitPic param) {
        String unitID = OLMgrCtrl.GetCtrl().GetUuidToString(param.uuid);
        // Declared as PNG whatever the file holds.
        ContentType contentType = ContentType.create("image/png");
        MBUploadMyUnitPicCB cb = new MBUploadMyUnitPicCB(param);
        cb.setKind(WebFunc_MBUploadMyUnitPic);
        DashboardUnitsService.updateMyUnitImage(unitID, param.picFilePath, contentType, cb);
    }

    /**
     * A list that cannot be converted is reported at once as -1 with time 0 and nothing is sent.
     */
    public void MBUploadMyUnits(OLNReqFuncParamMBUploadMyUnits param) {
        List<MyUnitModel> units = param.myUnits.toListMyUnitModel();
        if (null == units) {
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBUploadMyUnits_OnFinished(param.ctx, -1, 0);
            Log.e(LOG_FILTER, "MBUploadMyUnits param error!!");
            return;
        }
        MBUploadMyUnitsCB cb = new MBUploadMyUnitsCB(param);
        cb.setKind(WebFunc_MBUploadMyUnits);
        DashboardUnitsService.updateMyUnits(units, cb);
    }

    public void NotifyDownloadPic(OLNReqFuncParamNotifyDownloadPic param) {

    }

    public void NotifyGetNotify(OLNReqFuncParamNotifyGetNotify param) {

    }

    public void Remove3rdAccount(String accountType, String accountId, IDelegateExtAccountCB cb) {
        RemoveExtAccountCB extCB = new RemoveExtAccountCB(cb);
        // Only the account type and id are needed; RemoveExtAccountCB reports straight to the
        // listener.
        OwnerExtAccountService.remove(accountType, accountId, extCB);
    }

    /**
     * Sample data is addressed by the tour uuid, and SampleDownloadSampleCB writes it to
     * param.binaryDataFilePath.
     */
    public void SampleDownloadSample(OLNReqFuncParamSampleDownloadSample param) {
        String uuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.tourUuid);
        SampleDownloadSampleCB cb = new SampleDownloadSampleCB(param);
        cb.setKind(WebFunc_SampleDownloadSample);
        SamplesService.getSampleData(uuid, cb);
    }

    public void SampleSearchSamples(OLNReqFuncParamSampleSearchSamples param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        // Clears the tour limit before each search; SampleSearchSamplesCB sets it again only when
        // the server sends a non-empty message, so a reply without one leaves it cleared.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit = false;
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.headMsg = "";
        SampleSearchSamplesCB cb = new SampleSearchSamplesCB(param);
        cb.setKind(WebFunc_SampleSearchSamples);
        // recvCnt is the page size; startTime and endTime are seconds turned into Date with long
        // arithmetic.
        SamplesService.getSamples(vehicle, param.startIdx, param.recvCnt,
                new Date(param.startTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void SampleUploadSample(OLNReqFuncParamSampleUploadSample param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        // The callback is built and its counters snapshot before the conversion check, so on a
        // null sample the snapshot is simply discarded.
        SampleUploadSampleCB cb = new SampleUploadSampleCB(param);
        cb.setKind(WebFunc_SampleUploadSample);
        SampleModel sample = param.toSampleModel();
        // A sample that cannot be converted is reported as -1 at once and no request is made.
        if (null == sample) {
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetSampleUploadSample_OnFinished(param.ctx, -1);
            Log.e(LOG_FILTER, "SampleUploadSample param error!!");
            return;
        }
        SamplesService.saveSample(vehicle, sample, cb);
    }

    public void SearchDeviceVersion(OLNReqFuncParam param) {
    }

    /**
     * Caller-supplied callback again, so no slot is set here.
     */
    public void SetVehicleType(OLUuid uuid, VehicleTypeModel vehicleType, WebBaseCB<VehicleTypeModel, VehicleBrandsModel> cb) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
        VehiclesService.setVehicleType(vehicle, vehicleType, cb);
    }

    public void StatGetFuelSamples(OLNReqFuncParamStatGetFuelSamples param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        StatGetFuelSamplesCB cb = new StatGetFuelSamplesCB(param);
        cb.setKind(WebFunc_StatGetFuelSamples);
        // timeSpan is passed through unchanged alongside the begin and end values; the callback
        // writes the returned bytes to a file.
        StatsService.getFuelConsumptionSamplesData(vehicle, param.beginTime, param.endTime, param.timeSpan, cb);
    }

    public void StatGetTourSamples(OLNReqFuncParamStatGetTourSamples param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        // Resets the statistics limit before each request; StatGetTourSamplesCB sets it only when
        // the reply carries a non-empty message.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit = false;
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.headMsg = "";
        StatGetTourSamplesCB cb = new StatGetTourSamplesCB(param);
        cb.setKind(WebFunc_StatGetTourSamples);
        StatsService.getTravelSamplesData(vehicle, param.beginTime, param.endTime, param.timeSpan, cb);
    }

    /**
     * Writes this session's statistics and closes the database; after it, inserts and queries find
     * no handle.
     */
    @Override
    public boolean Uninit() {

        Date curDate = new Date();

        long totalSendBytes = StaticUtilNet.getTrafficeSendMsg(mCtx);
        long totalRecvBytes = StaticUtilNet.getTrafficeRecvMsg(mCtx);
        // Bytes used since Init, e.g. a send reading of 5,000 at Init and 12,000 now gives 7,000.
        long subSendBytes = totalSendBytes - mInitStatSendBytes;
        long subRecvBytes = totalRecvBytes - mInitStatRecvBytes;

        long curTimeInMSec = curDate.getTime();
        // The session end time written to every row is this moment; all rows of one session share
        // the same begin and end.
        mInitStatEndTime = curTimeInMSec;

        // 总流量统计
        insertStateToTotalstateTable(mInitStatBeginTime, mInitStatEndTime, subSendBytes, subRecvBytes);

        // 指定函数流量统计
        for (int idx = 0; idx < 70; idx++) {
            // One funcstate row per slot with the cumulative bytes from the static arrays; the
            // loop bound 70 equals WebFunc_Count.
            insertStateToFuncStateTable(idx, mInitStatBeginTime, mInitStatEndTime,
                    mInitFuncStatSendBytes[idx], mInitFuncStatRecvBytes[idx]);
        }

        // Closed last, after every row is written.
        uninitStatDB();

        return true;
    }

    /**
     * Builds the same model, callback, slot and service call as UserUpdateVehicleBaseInfo.
     */
    public void UpdateVehicleBaseInfo(OLNReqFuncParamUserUpdateVehicleBaseInfo param) {
        VehicleFundamentalModel vehicle = param.toVehicleFundamentalModel();
        UserUpdateVehicleBaseInfoCB cb = new UserUpdateVehicleBaseInfoCB(param);
        cb.setKind(WebFunc_UserUpdateVehicleBaseInfo);
        VehiclesService.updateFundamental(vehicle, cb);
    }

    /**
     * The third-party logon uses its own model and UserLogin2CB, which reports through the same
     * native login completion as the password logon.
     */
    public void User3rdLogin(OLNReqFuncParamUser3rdLogin param) {
        Logon2Model model = param.toLogon2Model();
        UserLogin2CB cb = new UserLogin2CB(param);
        // 65 is the value of WebFunc_UserLogin2.
        cb.setKind(65);
        AuthService.logon2(model, cb);
    }

    public void UserAddVehicle(OLNReqFuncParamUserAddVehicle param) {
        UserAddVehicleCB cb = new UserAddVehicleCB(param);
        cb.setKind(WebFunc_UserAddVehicle);
        // The vehicle model is built inline; UserAddVehicleCB later returns the request's own
        // device info to native.
        VehiclesService.addVehicle(param.toVehicleModel(), cb);
    }

    public void UserDelVehicle(OLNReqFuncParamUserDelVehicle param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        UserDelVehicleCB cb = new UserDelVehicleCB(param);
        cb.setKind(WebFunc_UserDelVehicle);
        // Deletion is by vehicle uuid string; the callback turns the returned Date into a sync
        // time in seconds.
        VehiclesService.deleteVehicle(vehicle, cb);
    }

    public void UserGetUserPortrait(OLNReqFuncParamUserGetUserPortrait param) {
        UserGetUserPortraitCB cb = new UserGetUserPortraitCB(param);
        cb.setKind(WebFunc_UserGetUserPortrait);
        // The user's portrait is fetched by portrait id and written to param.filePath.
        OwnerService.getAvatar(param.portraitID, cb);
    }

    public void UserGetVehiclePortrait(OLNReqFuncParamUserGetVehiclePortrait param) {
        UserGetVehiclePortraitCB cb = new UserGetVehiclePortraitCB(param);
        cb.setKind(WebFunc_UserGetVehiclePortrait);
        // Vehicle portraits use VehiclesService rather than OwnerService, with the same id and
        // file path handling.
        VehiclesService.getAvatar(param.portraitID, cb);
    }

    public void UserLogin(OLNReqFuncParamUserLogin param) {
        // A null param returns without any native completion.
        if (param == null) {
            return;
        }

        LogonModel model = param.toLogonModel();
        UserLoginCB cb = new UserLoginCB(param);
        cb.setKind(WebFunc_UserLogin);

        // For the rear-view app type the password field is overwritten with the logon name before
        // calling logonYunJing; other app types use the regular logon with the password as given.
        if (StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW) {
            model.setPassword(model.getLogonName());
            AuthService.logonYunJing(model, cb);
        } else {
            AuthService.logon(model, cb);
        }
    }

    public void UserLogoff(OLNReqFuncParam param) {
        // 模拟登出逻辑，使用延时的方式进行模拟！！
        DemoLogoffThread demoLogoffThread = new DemoLogoffThread(param);
        // Logoff sends no request; the thread reports success after a short wait.
        demoLogoffThread.start();
    }



    /**
     * Completion for registration: on success it reports encourage status, the devices from the
     * request and the sync time; on failure it fills LastErrorReg from the error text.
     */
    public class UserRegisterCB extends WebBaseCB<OwnerSignupModel, OwnerScoreModel> {
        OLNReqFuncParamUserReg mParam;

        public UserRegisterCB(OLNReqFuncParamUserReg param) {
            super();
            mParam = param;
        }


        @Override
        public void completed(HttpRequestResult<OwnerSignupModel, OwnerScoreModel> result) {
            // Returns before onPreFinished once prepareUninit ran, so late results neither count
            // traffic nor reach the native layer.
            if (mIsPrepareUninit)
                return;
            // Traffic is recorded before the pause check, so bytes are counted even when the
            // result is dropped.
            onPreFinished();
            if (!mIsResumed)
                return;

            AdapterNet jniNet = JniCtrlLayer.Create().mAdapterNet;
            int errorNo = -1;

            // Defaults sent when any step fails: sync time 0, null devices and null status info.
            int dataSyncTime = 0;
            OLNVehicleDevice[] vehicleDevices = null;
            OLNUserEncourageStatusInfo encourageStatusInfo = null;
            try {
                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    encourageStatusInfo = new OLNUserEncourageStatusInfo();
                    encourageStatusInfo.fromOwnerScoreModel(ownerScoreModel);
                    // Device list comes from the request's vehicleInfos, not from the server
                    // reply; null vehicleInfos leaves it null.
                    if(mParam.vehicleInfos != null){
                        vehicleDevices = new OLNVehicleDevice[mParam.vehicleInfos.length];
                        for(int i = 0;i < mParam.vehicleInfos.length;i++){
                            vehicleDevices[i]=mParam.vehicleInfos[i].device;
                        }
                    }
                    // Milliseconds to seconds, e.g. 7,250 ms becomes 7; no sync time in the reply
                    // gives 0.
                    if (ownerScoreModel.getInfoSyncTime() != null) {
                        dataSyncTime = (int) (ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    } else {
                        dataSyncTime = 0;
                    }
                    // Successful registration saves the submitted account and password as the last
                    // logon user.
                    OLMgrCtrl.GetCtrl().mSetting.setLastLogonUser(mParam.userEssInfo.account, mParam.userEssInfo.password);
                    errorNo = 0;
                } else {
                    // Unlike most callbacks, this failure branch never picks -21; errorNo stays -1
                    // unless the catch below runs.
                    HttpError err = result.getResponseJsonError();
                    String jsonErr = "";
                    if (err != null)
                        jsonErr = err.toString();

                    // With no JSON error jsonErr stays empty, this constructor throws on it, and
                    // the outer catch blanks LastErrorReg and checks the network.
                    JSONObject object = new JSONObject(jsonErr);
                    try {
                        // A missing "message" field throws into the inner catch, which blanks the
                        // text so the fallback below runs.
                        LastErrorReg = object.getString("message");
                    } catch (Exception e) {
                        LastErrorReg = "";
                    }
                    // Fall back to the Chinese characters of the raw error text
                    if (LastErrorReg == null || LastErrorReg.length() == 0) {
                        // Keeps only characters in the range U+4E00 to U+9FA5, e.g. an error text
                        // with an English prefix followed by Chinese wording leaves just the
                        // Chinese wording.
                        try {
                            LastErrorReg = jsonErr.replaceAll("[^\u4e00-\u9fa5]", "");
                        } catch (Exception e) {
                        }
                    }
                    printError(result);
                }
            } catch (Exception e) {
                // Any exception, including one from the JSON parsing, blanks LastErrorReg and
                // turns the code into -21 when offline.
                LastErrorReg = "";
                if (!isNetworkConnected())
                    errorNo = -21;
                e.printStackTrace();
            }
            // Always reached after the try; the payload is null except when the success branch
            // finished.
            jniNet.OBDLogicNetUserRegisterOnFinished(mParam.ctx, errorNo, vehicleDevices, encourageStatusInfo, dataSyncTime);
        }


    }

    /**
     * Converts the registration param to a signup model and tags the callback with slot 0.
     */
    public void UserRegister(OLNReqFuncParamUserReg param) {
        OwnerSignupModel ownerSignupModel = param.toOwnerSignupModel();

        UserRegisterCB callback = new UserRegisterCB(param);
        callback.setKind(WebFunc_UserRegister);
        OwnerService.signup(ownerSignupModel, callback);
    }


    /**
     * Completion for password logon: it saves the cookie, converts user, score and vehicles for
     * the native layer, and picks -24 for a rejected credential.
     */
    public class UserLoginCB extends WebBaseCB<LogonModel, LogonResultModel> {
        OLNReqFuncParamUserLogin mParam;

        public UserLoginCB(OLNReqFuncParamUserLogin param) {
            super();
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<LogonModel, LogonResultModel> result) {
            if (mIsPrepareUninit)
                return;
            // The cookie is stored before onPreFinished and the pause check, so a paused app still
            // keeps the new session cookie; a null or empty cookie leaves the old one.
            String s = result.getResponseCookie();
            if (s != null && !s.equals("")) {
                OLMgrCtrl.GetCtrl().mMgrUser.Cookie = s;
            }

            onPreFinished();
            if (!mIsResumed)
                return;

            AdapterNet jniNet = JniCtrlLayer.Create().mAdapterNet;
            int errorNo = -1;
            OLNUserSecondaryInfo userSecondaryInfo = null;
            OLNVehicleInfo[] vehicleInfos = null;
            OLNUserEncourageStatusInfo encourageStatusInfo = null;
            int dataSyncTime = 0;
            try {
                if (result.isSuccessful()) {
                    LogonResultModel retModel = result.getResponseObject();
                    // picnoexist equal to 1 sets the controller's picture-missing flag to true;
                    // any other value sets it to false.
                    OLMgrCtrl.GetCtrl().setPicNoExist(retModel.picnoexist.intValue() == 1);
                    /* 设置当前userId */
                    OLMgrUser.userId = retModel.getInfo().getId();
                    userSecondaryInfo = new OLNUserSecondaryInfo();
                    userSecondaryInfo.fromOwnerModel(retModel.getInfo());
                    encourageStatusInfo = new OLNUserEncourageStatusInfo();
                    encourageStatusInfo.fromOwnerScoreModel(retModel.getScore());
                    // A null vehicle list leaves vehicleInfos null, while an empty list gives an
                    // empty array.
                    List<VehicleModel> vm = retModel.getVehicles();
                    if (vm != null) {
                        vehicleInfos = new OLNVehicleInfo[vm.size()];
                        for (int i = 0; i < vm.size(); i++) {
                            OLNVehicleInfo info = new OLNVehicleInfo();
                            vehicleInfos[i] = info;
                            info.fromVehicleModel(vm.get(i));
                        }
                    }
                    // Missing sync time gives 0; otherwise seconds from the score's Date.
                    if (retModel.getScore().getInfoSyncTime() != null) {
                        dataSyncTime = (int) (retModel.getScore().getInfoSyncTime().getTime() / 1000);
                    } else {
                        dataSyncTime = 0;
                    }
                    // The credentials of a successful logon are saved as the last logon user.
                    OLMgrCtrl.GetCtrl().mSetting.setLastLogonUser(mParam.userEssInfo.account, mParam.userEssInfo.password);
                    errorNo = 0;
                } else {
                    HttpError err = result.getResponseJsonError();
                    String jsonErr = "";
                    if (err != null)
                        jsonErr = err.toString();

                    errorNo = -1;
                    // -24 is chosen when the error text contains the phrase meaning "login name or
                    // password wrong", and that test comes before the network test, so a rejected
                    // credential is not reported as -21.
                    if (jsonErr.contains("登录名或密码错误")) {
                        errorNo = -24;
                    } else if (!isNetworkConnected()) {
                        errorNo = -21;
                    }
                    printError(result);
                }
            } catch (Exception e) {
                // An exception, such as a null score or info in the reply, gives -21 when offline,
                // otherwise -1, and the failure details are printed as well.
                if (!isNetworkConnected())
                    errorNo = -21;
                else
                    errorNo = -1;
                e.printStackTrace();
                printError(result);
            }
            // Sent for every outcome; on failure the payload arguments are whatever was built
            // before the failure, often null.
            jniNet.OBDLogicNetUserLogin_OnFinished(mParam.ctx, errorNo, userSecondaryInfo, vehicleInfos, encourageStatusInfo, dataSyncTime);
        }

    }


    /**
     * Nothing is freed; the method only reports true.
     */
    @Override
    public boolean memoryWarning() {
        return true;
    }

    /**
     * Pass-through: the callback from OLMgrUser is used as given, with no slot set here.
     */
    public void UserRetrieveEmailPW(OLNReqFuncParamUserRetrieveEmailPW param, OLMgrUser.UserRetrievePWEmailCB userRetrievePWEmailCB) {
        AuthService.retrieveEmailPassword(param.toOwnerCredentialModel(), userRetrievePWEmailCB);

    }

    public void UserRetrievePW(OLNReqFuncParamUserRetrievePW param, OLMgrUser.UserRetrievePWCB callback) {
        // Sends the credential model to retrievePassword; OLMgrUser's callback handles the result.
        AuthService.retrievePassword(param.toOwnerCredentialModel(), callback);
    }

    public void UserRetrievePWByCode(OLNReqFuncParamUserRetrievePWByCode param, OLMgrUser.UserRetrievePWByCodeCB callback) {
        // Resets the password with a verification code through AuthService.resetPassword.
        AuthService.resetPassword(param.toResetPasswordModel(), callback);

    }


    public void UserRetrieveUP(OLNReqFuncParamUserRetrieveUP param, OLMgrUser.UserRetrieveUPCB callback) {
        // Resets both user name and password from a reset model, again with a callback owned by
        // OLMgrUser.
        AuthService.resetUsernamePassword(param.toResetPasswordModel(), callback);

    }

    public void UserUpdatePW(OLNReqFuncParamUserUpdatePW param) {
        ChangePasswordModel changePasswordModel = param.toChangePasswordModel();

        UserUpdatePWCB callback = new UserUpdatePWCB(param);
        callback.setKind(WebFunc_UserUpdatePW);
        // UserUpdatePWCB reports only a code, with no payload.
        OwnerService.changePassword(changePasswordModel, callback);
    }


    public void UserUpdateUserPortrait(OLNReqFuncParamUserUpdateUserPortrait param) {

        // Portraits are always declared as PNG.
        ContentType fileType = ContentType.create("image/png");

        UserUpdateUserPortraitCB callback = new UserUpdateUserPortraitCB(param);
        callback.setKind(WebFunc_UserUpdateUserPortrait);
        // The reply carries a portrait URL and a score, both passed back to native by
        // UserUpdateUserPortraitCB.
        OwnerService.updateAvatar(param.filePath,fileType,callback);

    }

    public void UserUpdateUserSecdaryInfo(OLNReqFuncParamUserUpdateUserSecdaryInfo param) {
        OwnerModel ownerModel = param.toOwnerModel();
        UserUpdateSecInfoCB callback = new UserUpdateSecInfoCB(param);
        callback.setKind(WebFunc_UserUpdateUserSecdaryInfo);
        // Updates the user's extended info; the reply's score becomes encourage status and a sync
        // time.
        OwnerService.updateInfo(ownerModel, callback);
    }


    public void UserUpdateVehicleBaseInfo(OLNReqFuncParamUserUpdateVehicleBaseInfo param) {
        VehicleFundamentalModel vehicleFundamentalModel = param.toVehicleFundamentalModel();
        UserUpdateVehicleBaseInfoCB userUpdateVehicleBaseInfoCB = new UserUpdateVehicleBaseInfoCB(param);
        userUpdateVehicleBaseInfoCB.setKind(WebFunc_UserUpdateVehicleBaseInfo);
        // Same steps as UpdateVehicleBaseInfo.
        VehiclesService.updateFundamental(vehicleFundamentalModel,userUpdateVehicleBaseInfoCB);
    }


    public void UserUpdateVehiclePortrait(OLNReqFuncParamUserUpdateVehiclePortrait param) {

        String vehicleId = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        ContentType fileType = ContentType.create("image/png");

        UserUpdateVehiclePortraitCB callback = new UserUpdateVehiclePortraitCB(param);
        callback.setKind(WebFunc_UserUpdateVehiclePortrait);
        // Uploads the vehicle's portrait from param.filePath as PNG under the vehicle uuid.
        VehiclesService.updateAvatar(vehicleId, param.filePath, fileType, callback);
    }


    public void UserUpdateVehicleMaintainInfo(OLNReqFuncParamUserUpdateVehicleMaintainInfo param) {
        String vehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        UserUpdateVehicleMaintainInfoCB callback = new UserUpdateVehicleMaintainInfoCB(param);
        callback.setKind(WebFunc_UserUpdateVehicleMaintainInfo);
        // Maintenance info is converted from param.info and sent per vehicle uuid.
        VehiclesService.updateMaintenance(vehicleUUID, param.info.toVehicleMaintenanceModel(), callback);
    }


    public void UserUpdateVehicleDynaInfo(OLNReqFuncParamUserUpdateVehicleDynaInfo param) {

        String vehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        UserUpdateVehicleDynaInfoCB callback = new UserUpdateVehicleDynaInfoCB(param);
        callback.setKind(WebFunc_UserUpdateVehicleDynaInfo);
        // Dynamic vehicle info uses the same per-vehicle pattern with a VehicleDynamicModel.
        VehiclesService.updateDynamic(vehicleUUID, param.info.toVehicleDynamicModel(), callback);
    }


    public void UserUpdateVehicleDeviceInfo(OLNReqFuncParamUserUpdateVehicleDeviceInfo param) {

        String vehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        UserUpdateVehicleDeviceInfoCB callback = new UserUpdateVehicleDeviceInfoCB(param);
        callback.setKind(WebFunc_UserUpdateVehicleDeviceInfo);
        // Device binding goes through DeviceService; the callback returns the request's own info
        // object to native.
        DeviceService.bindDevice(vehicleUUID, param.info.toVehicleDeviceBindingModel(), callback);
    }


    public void UserSyncUserInfo(OLNReqFuncParamUserSyncUserInfo param) {

        UserSyncUserInfoCB callback = new UserSyncUserInfoCB(param);
        callback.setKind(WebFunc_UserSyncUserInfo);
        // The sync callback reports devices taken from the request's vehicles, not from the reply.
        OwnerService.syncInfo(param.toOwnerSyncModel(), callback);
    }


    public void WarnSearchUnit(OLNReqFuncParamWarnSearchUnit param) {

        WarnSearchUnitCB callback = new WarnSearchUnitCB(param);
        callback.setKind(WebFunc_WarnSearchUnit);
        // Warning unit paging mirrors the dashboard and diagnostic searches.
        WarningUnitsService.getUnits(param.sortKind, param.startIdx, param.getCnt, callback);
    }


    public void WarnDownloadUnitPic(OLNReqFuncParamWarnDownloadUnitPic param) {
        WarnDownloadUnitPicCB callback = new WarnDownloadUnitPicCB(param);
        callback.setKind(WebFunc_WarnDownloadUnitPic);
        // Picture id passed as given; WarnDownloadUnitPicCB writes to param.filePath.
        WarningUnitsService.getUnitImage(param.picID, callback);
    }


    public void WarnDownloadUnit(OLNReqFuncParamWarnDownloadUnit param) {
        String unitIdV = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        WarnDownloadUnitCB callback = new WarnDownloadUnitCB(param);
        callback.setKind(WebFunc_WarnDownloadUnit);
        // Unit uuid turned into a string; bytes land in param.dataFilePath.
        WarningUnitsService.getUnitData(unitIdV, callback);
    }

    public void WarnUploadMyUnitPic(OLNReqFuncParamWarnUploadMyUnitPic param) {
        String unitIdV = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        ContentType contentType = ContentType.create("image/png");
        WarnUploadMyUnitPicCB callback = new WarnUploadMyUnitPicCB(param);
        callback.setKind(WebFunc_WarnUploadMyUnitPic);
        // Declared as PNG, like the other unit picture uploads.
        WarningUnitsService.updateMyUnitImage(unitIdV, param.picFilePath, contentType, callback);

    }


    public void WarnGetMyUnitsSyncTime(OLNReqFuncParam param) {
        WarnGetMyUnitsSyncTimeCB callback = new WarnGetMyUnitsSyncTimeCB(param);
        callback.setKind(WebFunc_WarnGetMyUnitsSyncTime);
        // Seconds, or 0 when the server has no time.
        WarningUnitsService.getMyLastUpdateTime(callback);
    }


    public void WarnDownloadMyUnits(OLNReqFuncParam param) {
        WarnDownloadMyUnitsCB callback = new WarnDownloadMyUnitsCB(param);
        callback.setKind(WebFunc_WarnDownloadMyUnits);
        // Returned list is wrapped in one OLNMyUnits object.
        WarningUnitsService.getMyUnits(callback);
    }


    public void WarnUploadMyUnits(OLNReqFuncParamWarnUploadMyUnits param) {

        List<MyUnitModel> myUnitModels = param.myUnits.toListMyUnitModel();
        // A list that cannot be converted is reported as -1 with time 0 and no request is sent.
        if (myUnitModels == null) {
            AdapterNet jniNet = JniCtrlLayer.Create().mAdapterNet;
            jniNet.OBDLogicNetWarnUploadMyUnits_OnFinished(param.ctx, -1, 0);
            Log.e(LOG_FILTER, "WarnUploadMyUnits param error!!");
            return;
        }
        WarnUploadMyUnitsCB callback = new WarnUploadMyUnitsCB(param);
        callback.setKind(WebFunc_WarnUploadMyUnits);
        WarningUnitsService.updateMyUnits(myUnitModels, callback);
    }


    public void onPause() {
        // Only stops delivery to native; requests in flight continue and their traffic is still
        // counted.
        mIsResumed = false;
    }

    public void onResume() {
        // Results that arrived while paused are not replayed; only later completions are
        // delivered.
        mIsResumed = true;
    }


    @Override
    public void prepareUninit() {
        // There is no reset in this class, so once set every later completion is ignored.
        mIsPrepareUninit = true;
    }


    /**
     * Sums recvbytes of one slot's funcstate rows whose begintime is in [StartDTS, FinishDTS) ms.
     * Rows carry their session's Init time, so a session counts when it began inside the window.
     */
    public long getStateRecvBytesFromFuncstateTable(int funcno, Date StartDTS, Date FinishDTS) {
        long recvBytes = 0;

        // No database gives 0 without querying.
        if (mLocalDB == null)
            return 0;
        try {
            // Times are concatenated as plain millisecond numbers and funcno as an int, so no
            // quoting is needed.
            String sql = "select sum(recvbytes) as bytestotal from funcstate where begintime >= "
                    + StartDTS.getTime()
                    + " and begintime < "
                    + FinishDTS.getTime()
                    + " and funcno=" + funcno;
            Cursor ss = mLocalDB.rawQuery(sql, null);
            // An aggregate query returns one row; moveToFirst still guards the cursor before
            // reading column 0.
            if (ss.moveToFirst()) {
                recvBytes = ss.getLong(0);
            }
            ss.close();
        } catch (Exception ex) {
            // On any error the method returns 0.
            ex.printStackTrace();
        }
        return recvBytes;
    }


    /**
     * Session-wide received bytes for sessions that began in [StartDTS, FinishDTS), read from
     * totalstate.
     */
    public long getStateRecvBytesFromTotalstateTable(Date StartDTS, Date FinishDTS) {
        long recvBytes = 0;

        if (mLocalDB == null)
            return 0;
        try {
            String sql = "select sum(recvbytes) as bytestotal from totalstate where begintime >= "
                    + StartDTS.getTime()
                    + " and begintime < "
                    + FinishDTS.getTime();
            Cursor ss = mLocalDB.rawQuery(sql, null);
            if (ss.moveToFirst()) {
                recvBytes = ss.getLong(0);
            }
            ss.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return recvBytes;
    }

    /**
     * Sent-byte twin of the funcstate receive query, with the same window and slot filter.
     */
    public long getStateSendBytesFromFuncstateTable(int funcno, Date StartDTS, Date FinishDTS) {
        long sendBytes = 0;

        if (mLocalDB == null)
            return 0;
        try {
            String sql = "select sum(sendbytes) as bytestotal from funcstate where begintime >= "
                    + StartDTS.getTime()
                    + " and begintime < "
                    + FinishDTS.getTime()
                    + " and funcno=" + funcno;
            Cursor ss = mLocalDB.rawQuery(sql, null);
            if (ss.moveToFirst()) {
                sendBytes = ss.getLong(0);
            }
            ss.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendBytes;
    }

    /**
     * Sent bytes summed over totalstate rows whose begin time falls in the half-open window.
     */
    public long getStateSendBytesFromTotalstateTable(Date StartDTS, Date FinishDTS) {
        long sendBytes = 0;

        if (mLocalDB == null)
            return 0;
        try {
            String sql = "select sum(sendbytes) as bytestotal from totalstate where begintime >= "
                    + StartDTS.getTime()
                    + " and begintime < "
                    + FinishDTS.getTime();
            Cursor ss = mLocalDB.rawQuery(sql, null);
            if (ss.moveToFirst()) {
                sendBytes = ss.getLong(0);
            }
            ss.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendBytes;
    }

    /**
     * Completion for third-party logon; it reports through the same
     * OBDLogicNetUserLogin_OnFinished entry as UserLoginCB, starting from 0 so only failures
     * change the code.
     */
    public class UserLogin2CB
            extends WebBaseCB<Logon2Model, LogonResultModel>
    {
        OLNReqFuncParamUser3rdLogin mParam;
        public UserLogin2CB(OLNReqFuncParamUser3rdLogin param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<Logon2Model, LogonResultModel> result)
        {
            // Same gate order as the other callbacks: drop when uninitialising, count traffic,
            // drop when paused.
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this))
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            AdapterNet adapterNet = JniCtrlLayer.Create().mAdapterNet;
            // Starts at 0, unlike the other callbacks, so the success branch needs no assignment.
            int error = 0;
            OLNUserSecondaryInfo secondaryInfo = null;
            OLNVehicleInfo[] vehicleInfo = null;
            OLNUserEncourageStatusInfo userEncourageInfo = null;
            int vehicleInfoSyncTime = 0;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserLogin completed ").append(resultStr);

                if (!result.isSuccessful())
                {
                    // A missing JSON error becomes an empty text, which does not contain the
                    // phrase tested next.
                    HttpError he = result.getResponseJsonError();
                    String errMsg = he != null ? he.toString() : "";
                    error = -1;
                    // -21: network not available
                    if (!errMsg.contains("应用不存在或不合法") && !isNetworkConnected())
                        error = -21;

                    printError(result);
                }
                else
                {
                    LogonResultModel logonResultModel = result.getResponseObject();

                    secondaryInfo = new OLNUserSecondaryInfo();
                    secondaryInfo.fromOwnerModel(logonResultModel.getInfo());

                    // user encourage info
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(logonResultModel.getScore());

                    // vehicle info
                    List<VehicleModel> vecInfo = logonResultModel.getVehicles();
                    if ( vecInfo != null )
                    {
                        vehicleInfo = new OLNVehicleInfo[vecInfo.size()];
                        for ( int i = 0; i < vecInfo.size(); i++ )
                        {
                            OLNVehicleInfo info2 = new OLNVehicleInfo();
                            vehicleInfo[i] = info2;
                            info2.fromVehicleModel(vecInfo.get(i));
                        }
                    }

                    // A missing sync time keeps 0.
                    if ( logonResultModel.getScore().getInfoSyncTime() != null )
                        vehicleInfoSyncTime = (int)(logonResultModel.getScore().getInfoSyncTime().getTime() / 1000);

                    // 记录上次登录第三方用户
                    OLMgrCtrl.GetCtrl().mSetting.setLastLogonUser3rd(mParam.userEssInfo.extAccountType, mParam.userEssInfo.extAccountID);
                }
            }
            catch (Exception e)
            {
                // An exception here, e.g. a reply without a score, gives -1, or -21 when offline.
                error = -1;
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            adapterNet.OBDLogicNetUserLogin_OnFinished(mParam.ctx, error, secondaryInfo, vehicleInfo, userEncourageInfo, vehicleInfoSyncTime);
        }
    }

    /**
     * Completion for password change; reports only a code.
     */
    public class UserUpdatePWCB
            extends WebBaseCB<ChangePasswordModel, Void>
    {
        OLNReqFuncParamUserUpdatePW mParam;
        public UserUpdatePWCB(OLNReqFuncParamUserUpdatePW param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<ChangePasswordModel, Void> result) {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            // Starts at -1; success sets 0 and an offline failure sets -21.
            int error = -1;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdatePW completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    error = 0;
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // Reported for every outcome once the gates pass.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserUpdatePW_OnFinished(mParam.ctx, error);
        }
    }

    /**
     * Completion for the extended user info update; success yields encourage status and a sync
     * time in seconds.
     */
    public class UserUpdateSecInfoCB
        extends WebBaseCB<OwnerModel, OwnerScoreModel>
    {
        OLNReqFuncParamUserUpdateUserSecdaryInfo mParam;
        public UserUpdateSecInfoCB(OLNReqFuncParamUserUpdateUserSecdaryInfo param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<OwnerModel, OwnerScoreModel> result) {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            AdapterNet adapterNet = JniCtrlLayer.Create().mAdapterNet;
            int error = -1;
            int userEncourageInfoSyncTime = 0;
            OLNUserEncourageStatusInfo userEncourageInfo = null;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateSecInfo completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(ownerScoreModel);

                    // There is no null check on the sync time here; a null throws, and the catch
                    // then reports -1 or -21 while the already built status info is still passed.
                    userEncourageInfoSyncTime = (int)(ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    error = 0;
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // Called once, after the try, with whatever was built.
            adapterNet.OBDLogicNetUserUpdateUserSecdaryInfo_OnFinished(mParam.ctx, error, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Completion for the user portrait upload; success yields the portrait URL, encourage status
     * and sync time.
     */
    public class UserUpdateUserPortraitCB
            extends WebBaseCB<Map<String, ContentBody>, OwnerScoreWithDataModel<String>>
    {
        OLNReqFuncParamUserUpdateUserPortrait mParam;
        public UserUpdateUserPortraitCB(OLNReqFuncParamUserUpdateUserPortrait param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> result)
        {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            int error = -1;
            String portraitUrl = null;
            int userEncourageInfoSyncTime = 0;
            OLNUserEncourageStatusInfo userEncourageInfo = null;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateUserPortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreWithDataModel<String> data = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(data);

                    // The data part of the reply is the portrait URL passed to native.
                    portraitUrl = data.getData();

                    // Seconds from the reply's Date, e.g. 3,999 ms gives 3.
                    userEncourageInfoSyncTime = (int)( data.getInfoSyncTime().getTime() / 1000);
                    error = 0;
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserUpdateUserPortrait_OnFinished(mParam.ctx, error, portraitUrl, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Completion for the user portrait download; success writes the bytes to mParam.filePath.
     */
    public class UserGetUserPortraitCB
            extends WebBaseCB<Void, byte[]>
    {
        OLNReqFuncParamUserGetUserPortrait mParam;
        public UserGetUserPortraitCB(OLNReqFuncParamUserGetUserPortrait param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<Void, byte[]> result)
        {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            int error = -1;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserGetUserPortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    byte[] data = result.getResponseData();
                    if (data == null || data.length <= 0)
                    {
                        // no portrait data received; the file is written anyway
                        OLMgrNet.getLogFilter();
                    }
                    // The code passed on is whatever StaticUtil.writeFile returns for
                    // mParam.filePath, even for an empty or missing body.
                    error = StaticUtil.writeFile(mParam.filePath, data);
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // Only a code is reported; the image itself is left on disk for the native side to
            // read.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserGetUserPortrait_OnFinished(mParam.ctx, error);
        }
    }

    /**
     * Completion for the vehicle base info update, used by both UpdateVehicleBaseInfo and
     * UserUpdateVehicleBaseInfo.
     */
    public class UserUpdateVehicleBaseInfoCB
            extends WebBaseCB<VehicleFundamentalModel, OwnerScoreModel>
    {
        OLNReqFuncParamUserUpdateVehicleBaseInfo mParam;
        public UserUpdateVehicleBaseInfoCB(OLNReqFuncParamUserUpdateVehicleBaseInfo param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<VehicleFundamentalModel, OwnerScoreModel> result)
        {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            AdapterNet adapterNet = JniCtrlLayer.Create().mAdapterNet;
            int error = -1;
            int userEncourageInfoSyncTime = 0;
            OLNUserEncourageStatusInfo userEncourageInfo = null;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateVehicleBaseInfo completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(ownerScoreModel);

                    // A reply without a sync time throws here and the catch path reports -1 or
                    // -21.
                    userEncourageInfoSyncTime = (int)(ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    error = 0;
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // The encourage status and sync time come from the reply score.
            adapterNet.OBDLogicNetUserUpdateVehicleBaseInfo_OnFinished(mParam.ctx, error, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Completion for the vehicle portrait upload; same handling as the user portrait upload but
     * reported through the vehicle entry.
     */
    public class UserUpdateVehiclePortraitCB
            extends WebBaseCB<Map<String, ContentBody>, OwnerScoreWithDataModel<String>>
    {
        OLNReqFuncParamUserUpdateVehiclePortrait mParam;
        public UserUpdateVehiclePortraitCB(OLNReqFuncParamUserUpdateVehiclePortrait param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> result)
        {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            int error = -1;
            String portraitUrl = null;
            int userEncourageInfoSyncTime = 0;
            OLNUserEncourageStatusInfo userEncourageInfo = null;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateVehiclePortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreWithDataModel<String> data = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(data);

                    // Reply data is the new vehicle portrait URL.
                    portraitUrl = data.getData();

                    userEncourageInfoSyncTime = (int)( data.getInfoSyncTime().getTime() / 1000);
                    error = 0;
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // URL, status info and sync time stay null or 0 unless the success branch finished.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserUpdateVehiclePortrait_OnFinished(mParam.ctx, error, portraitUrl, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Completion for the vehicle portrait download; writes the bytes to mParam.filePath.
     */
    public class UserGetVehiclePortraitCB
            extends WebBaseCB<Void, byte[]>
    {
        OLNReqFuncParamUserGetVehiclePortrait mParam;
        public UserGetVehiclePortraitCB(OLNReqFuncParamUserGetVehiclePortrait param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<Void, byte[]> result)
        {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            int error = -1;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserGetVehiclePortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    byte[] data = result.getResponseData();
                    if (data == null || data.length <= 0)
                    {
                        // no portrait data received; the file is written anyway
                        OLMgrNet.getLogFilter();
                    }
                    // writeFile's return is used as the code whatever the body length.
                    error = StaticUtil.writeFile(mParam.filePath, data);
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserGetVehiclePortrait_OnFinished(mParam.ctx, error);
        }
    }

    /**
     * Completion for vehicle deletion; the reply Date becomes the sync time.
     */
    public class UserDelVehicleCB
            extends WebBaseCB<Void, Date>
    {
        OLNReqFuncParamUserDelVehicle mParam;
        public UserDelVehicleCB(OLNReqFuncParamUserDelVehicle param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<Void, Date> result)
        {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            int error = -1;
            int deviceInfoSyncTime = 0;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserDelVehicle completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    // Milliseconds to seconds, e.g. 7,250 ms gives 7; a null Date throws and the
                    // catch reports failure with 0.
                    deviceInfoSyncTime = (int)(result.getResponseObject().getTime() / 1000);
                    error = 0;
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // Sync time stays 0 on every failure path.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserDelVehicle_OnFinished(mParam.ctx, error, deviceInfoSyncTime);
        }
    }

    /**
     * Completion for adding a vehicle; it returns the request's device info with the reply's
     * encourage status.
     */
    public class UserAddVehicleCB
            extends WebBaseCB<VehicleModel, OwnerScoreModel>
    {
        OLNReqFuncParamUserAddVehicle mParam;
        public UserAddVehicleCB(OLNReqFuncParamUserAddVehicle param)
        {
            mParam = param;
        }
        @Override
        public void completed(HttpRequestResult<VehicleModel, OwnerScoreModel> result)
        {
            if ( OLMgrNet.isPrepareUninit(OLMgrNet.this) )
                return;

            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            AdapterNet adapterNet = JniCtrlLayer.Create().mAdapterNet;
            int error = -1;
            int userEncourageInfoSyncTime = 0;
            OLNUserEncourageStatusInfo userEncourageInfo = null;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserAddVehicle completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(ownerScoreModel);

                    userEncourageInfoSyncTime = (int)(ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    error = 0;
                }
                else
                {
                    // -21: network not available
                    if(!isNetworkConnected())
                        error = -21;

                    printError(result);
                }
            }
            catch (Exception e)
            {
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // Passes mParam.vehicleInfo.device from the request on every outcome, so the native
            // side gets the device it sent even on failure.
            adapterNet.OBDLogicNetUserAddVehicle_OnFinished(mParam.ctx, error, mParam.vehicleInfo.device, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }


    /**
     * Completion for the maintenance info update; success gives encourage status and sync time
     * from the reply score.
     */
    public class UserUpdateVehicleMaintainInfoCB extends WebBaseCB<VehicleMaintenanceModel, OwnerScoreModel> {
        OLNReqFuncParamUserUpdateVehicleMaintainInfo mParam;

        public UserUpdateVehicleMaintainInfoCB(OLNReqFuncParamUserUpdateVehicleMaintainInfo param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<VehicleMaintenanceModel, OwnerScoreModel> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;

            int r = -1;
            int infoSyncTime = 0;
            OLNUserEncourageStatusInfo info = null;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateVehicleMaintainInfo completed ").append(status);

                // Failures print the details either way and add -21 only when offline.
                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    info = new OLNUserEncourageStatusInfo();
                    info.fromOwnerScoreModel(ownerScoreModel);
                    infoSyncTime = (int) (ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    r = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            // One report per completion, sent after the try.
            adapter.OBDLogicNetUserUpdateVehicleMaintainInfo_OnFinished(mParam.ctx, r, info, infoSyncTime);
        }
    }

    /**
     * Completion for the dynamic info update, identical in flow to the maintenance callback but
     * with its own native entry.
     */
    public class UserUpdateVehicleDynaInfoCB extends WebBaseCB<VehicleDynamicModel, OwnerScoreModel> {
        OLNReqFuncParamUserUpdateVehicleDynaInfo mParam;

        public UserUpdateVehicleDynaInfoCB(OLNReqFuncParamUserUpdateVehicleDynaInfo param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<VehicleDynamicModel, OwnerScoreModel> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;

            int r = -1;
            int infoSyncTime = 0;
            OLNUserEncourageStatusInfo info = null;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateVehicleDynaInfo completed ").append(status);

                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    info = new OLNUserEncourageStatusInfo();
                    info.fromOwnerScoreModel(ownerScoreModel);
                    infoSyncTime = (int) (ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    r = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            // Status info stays null unless the reply was read successfully.
            adapter.OBDLogicNetUserUpdateVehicleDynaInfo_OnFinished(mParam.ctx, r, info, infoSyncTime);
        }
    }

    /**
     * Completion for the device binding; success gives encourage status and sync time.
     */
    public class UserUpdateVehicleDeviceInfoCB extends WebBaseCB<VehicleDeviceBindingModel, OwnerScoreModel> {
        OLNReqFuncParamUserUpdateVehicleDeviceInfo mParam;

        public UserUpdateVehicleDeviceInfoCB(OLNReqFuncParamUserUpdateVehicleDeviceInfo param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<VehicleDeviceBindingModel, OwnerScoreModel> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;

            int r = -1;
            int infoSyncTime = 0;
            OLNUserEncourageStatusInfo info = null;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateVehicleDeviceInfo completed ").append(status);

                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    info = new OLNUserEncourageStatusInfo();
                    info.fromOwnerScoreModel(ownerScoreModel);
                    infoSyncTime = (int) (ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    r = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            // mParam.info from the request is returned to native on every outcome.
            adapter.OBDLogicNetUserUpdateVehicleDeviceInfo_OnFinished(mParam.ctx, r,
                    mParam.info,
                    info, infoSyncTime);
        }
    }

    /**
     * Completion for user info sync; reports devices from the request plus the reply's status and
     * sync time.
     */
    public class UserSyncUserInfoCB extends WebBaseCB<OwnerSyncModel, OwnerScoreModel> {
        OLNReqFuncParamUserSyncUserInfo mParam;

        public UserSyncUserInfoCB(OLNReqFuncParamUserSyncUserInfo param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<OwnerSyncModel, OwnerScoreModel> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;

            int r = -1;
            int infoSyncTime = 0;
            OLNUserEncourageStatusInfo info = null;
            OLNVehicleDevice[] devices = null;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserSyncUserInfo completed ").append(status);

                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    info = new OLNUserEncourageStatusInfo();
                    info.fromOwnerScoreModel(ownerScoreModel);
                    // Devices are copied from mParam.vehicles only on success; null vehicles leave
                    // the array null.
                    if (mParam.vehicles != null) {
                        devices = new OLNVehicleDevice[mParam.vehicles.length];
                        for (int i = 0; i < mParam.vehicles.length; i++) {
                            devices[i] = mParam.vehicles[i].device;
                        }
                    }
                    infoSyncTime = (int) (ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    r = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            // Sent after the try whatever happened.
            adapter.OBDLogicNetUserSyncUserInfo_OnFinished(mParam.ctx, r, devices, info, infoSyncTime);
        }
    }

    /**
     * Completion for sample upload; reports only a code.
     */
    public class SampleUploadSampleCB extends WebBaseCB<SampleModel, Void> {
        OLNReqFuncParamSampleUploadSample mParam;

        public SampleUploadSampleCB(OLNReqFuncParamSampleUploadSample param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<SampleModel, Void> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            int r = -1;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("SampleUploadSample completed ").append(status);

                if (result.isSuccessful()) {
                    r = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            // The adapter is looked up after the try, and the code is sent even when an exception
            // occurred.
            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;
            adapter.OBDLogicNetSampleUploadSample_OnFinished(mParam.ctx, r);
        }
    }

    /**
     * Completion for sample search; converts the page to OLNTourInfo entries and may set the tour
     * limit.
     */
    public class SampleSearchSamplesCB extends WebBaseCB<Void, QueryResult<SampleModel>> {
        OLNReqFuncParamSampleSearchSamples mParam;

        public SampleSearchSamplesCB(OLNReqFuncParamSampleSearchSamples param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SampleModel>> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            int r = -1;
            OLNTourInfo[] tours = null;
            int totalCount = 0;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("SampleSearchSamples completed ").append(status);

                if (result.isSuccessful()) {
                    // A non-empty reply message marks the tour list as limited and keeps the
                    // message as its header; SampleSearchSamples cleared both before the request.
                    String h = result.getResponseMsg();
                    if (h != null && !h.equals("")) {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit = true;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.headMsg = h;
                    }
                    QueryResult<SampleModel> qr = result.getResponseObject();
                    // The total matching count, which can exceed the page size returned in items.
                    totalCount = qr.getTotalCount();
                    List<SampleModel> models = qr.getItems();
                    // One OLNTourInfo per returned sample, in reply order; an empty page gives an
                    // empty array.
                    tours = new OLNTourInfo[models.size()];
                    for (int i = 0; i < models.size(); i++) {
                        tours[i] = new OLNTourInfo();
                        tours[i].fromSampleModel(models.get(i));
                    }
                    r = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetSampleSearchSamples_OnFinished(mParam.ctx, r, totalCount, tours);
        }
    }

    /**
     * Completion for sample download; writes bytes to mParam.binaryDataFilePath.
     */
    public class SampleDownloadSampleCB extends WebBaseCB<Void, byte[]> {
        OLNReqFuncParamSampleDownloadSample mParam;

        public SampleDownloadSampleCB(OLNReqFuncParamSampleDownloadSample param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            int r = -1;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("SampleDownloadSample completed ").append(status);

                if (result.isSuccessful()) {
                    byte[] data = result.getResponseData();
                    if (data == null || data.length <= 0) {
                        OLMgrNet.getLogFilter();
                    }

                    // The code is writeFile's return value.
                    r = StaticUtil.writeFile(mParam.binaryDataFilePath, data);
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;
            adapter.OBDLogicNetSampleDownloadSample_OnFinished(mParam.ctx, r);
        }
    }

    /**
     * Completion for skin search; converts each SkinModel into an OLNUnitIdx.
     */
    public class MBSearchSkinCB extends WebBaseCB<Void, QueryResult<SkinModel>> {
        OLNReqFuncParamMBSearchSkin mParam;

        public MBSearchSkinCB(OLNReqFuncParamMBSearchSkin param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SkinModel>> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            int r = -1;
            OLNUnitIdx[] idxs = null;
            int totalCount = 0;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("MBSearchSkin completed ").append(status);

                if (result.isSuccessful()) {
                    QueryResult<SkinModel> qr = result.getResponseObject();
                    totalCount = qr.getTotalCount();
                    List<SkinModel> models = qr.getItems();
                    idxs = new OLNUnitIdx[models.size()];
                    for (int i = 0; i < models.size(); i++) {
                        idxs[i] = new OLNUnitIdx();
                        // Skins use fromSkinModel, while the unit searches use fromUnitModel.
                        idxs[i].fromSkinModel(models.get(i));
                    }
                    r = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            // The fourth argument is always passed as the literal 0.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBSearchSkin_OnFinished(mParam.ctx, r, totalCount, 0, idxs);
        }
    }

    /**
     * Completion for skin picture download; writes to mParam.filePath.
     */
    public class MBDownloadSkinPicCB extends WebBaseCB<Void, byte[]> {
        OLNReqFuncParamMBDownloadSkinPic mParam;

        public MBDownloadSkinPicCB(OLNReqFuncParamMBDownloadSkinPic param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            int r = -1;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("MBDownloadSkinPic completed ").append(status);

                if (result.isSuccessful()) {
                    byte[] data = result.getResponseData();
                    if (data == null || data.length <= 0) {
                        OLMgrNet.getLogFilter();
                    }

                    // Code from writeFile.
                    r = StaticUtil.writeFile(mParam.filePath, data);
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        r = -21;
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownloadSkinPic_OnFinished(mParam.ctx, r);
        }
    }

    /*
     * Completion callbacks for network requests. Each one turns an HTTP result into a result code and
     * hands it, with its request's ctx, to the native net adapter.
     */
	// Result codes passed to the native layer: 0 ok, -1 failure, -21 network unavailable.
	public class MBDownLoadSkinCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamMBDownLoadSkin mParam;
		public MBDownLoadSkinCB(OLNReqFuncParamMBDownLoadSkin param) {
			mParam = param;
		}
		/**
		 * Completion for skin data download; the bytes go to mParam.dataFilePath.
		 */
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownLoadSkin completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}
					// Skin data uses dataFilePath, while the picture callbacks use filePath.
					err = StaticUtil.writeFile(mParam.dataFilePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownLoadSkin_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Completion for dashboard unit search; caches the models in the controller and converts them
	 * for native.
	 */
	public class MBSearchUnitCB extends WebBaseCB<Void, QueryResult<UnitModel>>{
		OLNReqFuncParamMBSearchUnit mParam;
		public MBSearchUnitCB(OLNReqFuncParamMBSearchUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, QueryResult<UnitModel>> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int matchCount = 0;
			OLNUnitIdx[] units = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBSearchUnit completed ").append(msg);
				if( result.isSuccessful() ){
					QueryResult<UnitModel> data = result.getResponseObject();
					matchCount = data.getTotalCount();

					List<UnitModel> listUnits = data.getItems();

					// The list is handed to OLMgrCtrl.AddUnitModel before conversion, so the
					// controller sees the page even when a later conversion throws.
					OLMgrCtrl.GetCtrl().AddUnitModel(listUnits);

					units = new OLNUnitIdx[listUnits.size()];
					for(int i=0; i<listUnits.size(); i++){
						units[i] = new OLNUnitIdx();
						units[i].fromUnitModel(listUnits.get(i));
					}

					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			// Match count plus a literal 0 and the converted array.
			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBSearchUnit_OnFinished(mParam.ctx, err, matchCount, 0, units);
		}
	}
	/**
	 * Completion for dashboard unit picture download.
	 */
	public class MBDownloadUnitPicCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamMBDownloadUnitPic mParam;
		public MBDownloadUnitPicCB(OLNReqFuncParamMBDownloadUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownloadUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					// The picture is written to mParam.filePath.
					err = StaticUtil.writeFile(mParam.filePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownloadUnitPic_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Completion for dashboard unit data download.
	 */
	public class MBDownloadUnitCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamMBDownloadUnit mParam;
		public MBDownloadUnitCB(OLNReqFuncParamMBDownloadUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownloadUnit completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					// Written to mParam.dataFilePath.
					err = StaticUtil.writeFile(mParam.dataFilePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownloadUnit_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Completion for dashboard unit picture upload; the reply string is sent back as the picture
	 * path.
	 */
	public class MBUploadMyUnitPicCB extends WebBaseCB<Map<String, ContentBody>, String>{
		OLNReqFuncParamMBUploadMyUnitPic mParam;
		public MBUploadMyUnitPicCB(OLNReqFuncParamMBUploadMyUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Map<String, ContentBody>, String> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			String urlPath = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBUploadMyUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					// urlPath stays null on every failure path.
					urlPath = result.getResponseObject();
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBUploadMyUnitPic_OnFinished(mParam.ctx, err, urlPath);
		}
	}
	/**
	 * Completion for the dashboard sync time query.
	 */
	public class MBGetMyUnitsSyncTimeCB extends WebBaseCB<Void, Date>{
		OLNReqFuncParam mParam;
		public MBGetMyUnitsSyncTimeCB(OLNReqFuncParam param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, Date> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int secs = 0;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBGetMyUnitsSyncTime completed ").append(msg);
				if (result.isSuccessful()) {
					// A successful reply with no Date still reports 0 with time 0.
					if (result.getResponseObject() != null) {
						Date date = result.getResponseObject();
						secs = (int) (date.getTime() / 1000);
					}
					err = 0;
				} else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBGetMyUnitsSyncTime_OnFinished(mParam.ctx, err, secs);
		}
	}
	/**
	 * Completion for downloading the user's dashboard units.
	 */
	public class MBDownloadMyUnitsCB extends WebBaseCB<Void, java.util.List<MyUnitModel>>{
		OLNReqFuncParam mParam;
		public MBDownloadMyUnitsCB(OLNReqFuncParam param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, java.util.List<MyUnitModel>> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			OLNMyUnits units = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownloadMyUnits completed ").append(msg);
				if( result.isSuccessful() ){
					java.util.List<MyUnitModel> mymodels = result.getResponseObject();
					units = new OLNMyUnits();
					// The whole list is converted by one OLNMyUnits object.
					units.fromListMyUnitModel(mymodels);
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}
			// When units was not created, a failed or offline request still sends OnFinished with
			// null units. If fromListMyUnitModel throws, units already exists and the call still
			// goes out with err -1.
			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownloadMyUnits_OnFinished(mParam.ctx, err, units);
		}
	}
	/**
	 * Completion for dashboard unit upload; the reply Date becomes the sync time.
	 */
	public class MBUploadMyUnitsCB extends WebBaseCB<java.util.List<MyUnitModel>, Date>{
		OLNReqFuncParamMBUploadMyUnits mParam;
		public MBUploadMyUnitsCB(OLNReqFuncParamMBUploadMyUnits param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<java.util.List<MyUnitModel>, Date> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int secs = 0;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBUploadMyUnits completed ").append(msg);
				if( result.isSuccessful() ){
					Date date = result.getResponseObject();
					// A null Date throws here and the catch reports -1 or -21 with time 0.
					secs = (int)(date.getTime() / 1000);
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBUploadMyUnits_OnFinished(mParam.ctx, err, secs);
		}
	}
	/**
	 * Completion for diagnostic unit search; same flow as MBSearchUnitCB with its own native
	 * entry.
	 */
	public class DiagSearchUnitCB extends WebBaseCB<Void, QueryResult<UnitModel>>{
		OLNReqFuncParamDiagSearchUnit mParam;
		public DiagSearchUnitCB(OLNReqFuncParamDiagSearchUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, QueryResult<UnitModel>> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int matchCount = 0;
			OLNUnitIdx[] units = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagSearchUnit completed ").append(msg);
				if( result.isSuccessful() ){
					QueryResult<UnitModel> data = result.getResponseObject();
					matchCount = data.getTotalCount();

					List<UnitModel> listUnits = data.getItems();

					// Like the dashboard search, the page is cached in the controller before
					// conversion.
					OLMgrCtrl.GetCtrl().AddUnitModel(listUnits);

					units = new OLNUnitIdx[listUnits.size()];
					for(int i=0; i<listUnits.size(); i++){
						units[i] = new OLNUnitIdx();
						units[i].fromUnitModel(listUnits.get(i));
					}

					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}
			// The fourth argument is always 0.
			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagSearchUnit_OnFinished(mParam.ctx, err, matchCount, 0, units);
		}

	}
	/**
	 * Completion for diagnostic unit picture download.
	 */
	public class DiagDownloadUnitPicCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamDiagDownloadUnitPic mParam;
		public DiagDownloadUnitPicCB(OLNReqFuncParamDiagDownloadUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagDownloadUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					// Written to mParam.filePath; the result of the write is the code.
					err = StaticUtil.writeFile(mParam.filePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagDownloadUnitPic_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Completion for diagnostic unit data download.
	 */
	public class DiagDownloadUnitCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamDiagDownloadUnit mParam;
		public DiagDownloadUnitCB(OLNReqFuncParamDiagDownloadUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagDownloadUnit completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					// Written to mParam.dataFilePath.
					err = StaticUtil.writeFile(mParam.dataFilePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagDownloadUnit_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Completion for diagnostic unit picture upload; the reply string is passed back as the path.
	 */
	public class DiagUploadMyUnitPicCB extends WebBaseCB<Map<String, ContentBody>, String>{
		OLNReqFuncParamDiagUploadMyUnitPic mParam;
		public DiagUploadMyUnitPicCB(OLNReqFuncParamDiagUploadMyUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Map<String, ContentBody>, String> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			String urlPath = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagUploadMyUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					// The reply is used as given; a null reply with success still reports 0.
					urlPath = result.getResponseObject();
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagUploadMyUnitPic_OnFinished(mParam.ctx, err, urlPath);
		}
	}
	/**
	 * Completion for the diagnostic sync time query.
	 */
	public class DiagGetMyUnitsSyncTimeCB extends WebBaseCB<Void, Date>{
		OLNReqFuncParam mParam;
		public DiagGetMyUnitsSyncTimeCB(OLNReqFuncParam param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, Date> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int secs = 0;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagGetMyUnitsSyncTime completed ").append(msg);
				if (result.isSuccessful()) {
					// No Date means success with time 0.
					if (result.getResponseObject() != null) {
						Date date = result.getResponseObject();
						secs = (int) (date.getTime() / 1000);
					}
					err = 0;
				} else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagGetMyUnitsSyncTime_OnFinished(mParam.ctx, err, secs);
		}
	}


    /**
     * Completion for uploading diagnostic units; the reply Date becomes the sync time sent to
     * native.
     */
    public class DiagUploadMyUnitsCB
            extends WebBaseCB<List<MyUnitModel>, Date>
    {
        OLNReqFuncParamDiagUploadMyUnits mParam;

        public DiagUploadMyUnitsCB(OLNReqFuncParamDiagUploadMyUnits _param) {
            mParam = _param;
        }

        @Override
        public void completed(HttpRequestResult<List<MyUnitModel>, Date> result) {
            if (isPrepareUninit(OLMgrNet.this))//处于析构过程中
                return;

            onPreFinished();

            if (!isResumed(OLMgrNet.this))//应用处于挂起状态
                return;

            int error = -1;
            int serialSamp = 0;
            try {
                String word = result.isSuccessful() ? "Ok" : "Fail";

                getLogFilter();

                if (result.isSuccessful()) {
                    Date v = result.getResponseObject();
                    // Milliseconds to seconds, e.g. 12,345 ms gives 12.
                    serialSamp = (int) (v.getTime() / 1000);
                    error = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        error = -21;//网络未连接
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    error = -21;//网络未连接
                }
                e.printStackTrace();
            }

            JniCtrlLayer.Create().mAdapterNet.
                    OBDLogicNetDiagUploadMyUnits_OnFinished(
                            mParam.ctx, error, serialSamp);
        }
    }

    /**
     * Completion for downloading the user's diagnostic units.
     */
    public class DiagDownloadMyUnitsCB
            extends WebBaseCB<Void, List<MyUnitModel>>
    {
        OLNReqFuncParam mParam;

        public DiagDownloadMyUnitsCB(OLNReqFuncParam _param) {
            mParam = _param;
        }

        @Override
        public void completed(HttpRequestResult<Void, List<MyUnitModel>> result) {
            if (isPrepareUninit(OLMgrNet.this))//处于析构过程中
                return;

            onPreFinished();

            if (!isResumed(OLMgrNet.this))//应用处于挂起状态
                return;

            int error = -1;
            OLNMyUnits myUnits = null;
            try {
                String word = result.isSuccessful() ? "Ok" : "Fail";

                getLogFilter();

                if (result.isSuccessful()) {
                    List<MyUnitModel> listMyUnitModel = result.getResponseObject();
                    myUnits = new OLNMyUnits();
                    // Converted into one OLNMyUnits; a conversion error leaves -1 with the object
                    // already created.
                    myUnits.fromListMyUnitModel(listMyUnitModel);
                    error = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        error = -21;//网络未连接
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    error = -21;//网络未连接
                }
                e.printStackTrace();
            }

            JniCtrlLayer.Create().mAdapterNet.
                    OBDLogicNetDiagDownloadMyUnits_OnFinished(
                            mParam.ctx, error, myUnits);
        }
    }

    /**
     * Completion for diagnostic report upload; reports only a code.
     */
    public class DiagUploadReportCB
            extends WebBaseCB<InspectionReportModel, Void>
    {
        OLNReqFuncParamDiagUploadReport mParam;

        public DiagUploadReportCB(OLNReqFuncParamDiagUploadReport _param) {
            mParam = _param;
        }

        //上传，所以泛型Result无效
        @Override
        public void completed(HttpRequestResult<InspectionReportModel, Void> result) {
            if (isPrepareUninit(OLMgrNet.this))//处于析构过程中
                return;

            onPreFinished();

            if (!isResumed(OLMgrNet.this))//应用处于挂起状态
                return;

            int error = -1;
            try {
                String word = result.isSuccessful() ? "Ok" : "Fail";

                getLogFilter();

                if (result.isSuccessful()) {
                    // Success needs only the flag; the reply has no body.
                    error = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        error = -21;//网络未连接
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    error = -21;//网络未连接
                }
                e.printStackTrace();
            }

            JniCtrlLayer.Create().mAdapterNet.
                    OBDLogicNetDiagUploadReport_OnFinished(
                            mParam.ctx, error);
        }
    }

    /**
     * Completion for diagnostic report search; measures the search time, sets the report limit and
     * converts the page.
     */
    public class DiagSearchReportsCB
            extends WebBaseCB<Void, QueryResult<InspectionReportModel>>
    {
        OLNReqFuncParamDiagSearchReports mParam;

        public DiagSearchReportsCB(OLNReqFuncParamDiagSearchReports _param) {
            mParam = _param;
        }

        //下载，所以泛型Req无效
        @Override
        public void completed(HttpRequestResult<Void, QueryResult<InspectionReportModel>> result) {
            // Timed before the lifecycle checks, so every completion restarts the timer even when
            // the result is dropped.
            long lTime = System.currentTimeMillis()-mlPreWriteTc;
            mlPreWriteTc = System.currentTimeMillis();
            String costMsg = "搜索耗时：" + lTime;

            if (isPrepareUninit(OLMgrNet.this))//处于析构过程中
                return;

            onPreFinished();

            if (!isResumed(OLMgrNet.this))//应用处于挂起状态
                return;

            int error = -1;
            int totals = 0;
            OLNDiagReport[] reports = null;
            try {
                String word = result.isSuccessful() ? "Ok" : "Fail";

                getLogFilter();

                if (result.isSuccessful()) {
                    String msg = result.getResponseMsg();
                    // A non-empty reply message marks the report list as limited, with the message
                    // as header.
                    if (msg != null && !msg.equals("")) {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit = true;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.headMsg = msg;
                    } else {
                        // Otherwise the limit is cleared and the header set to the message, which
                        // may be null or empty.
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit = false;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.headMsg = msg;
                    }

                    QueryResult<InspectionReportModel> qR = result.getResponseObject();
                    List<InspectionReportModel> listModel = null;
                    totals = qR.getTotalCount();
                    listModel = qR.getItems();
                    // One OLNDiagReport per item, in reply order.
                    reports = new OLNDiagReport[listModel.size()];
                    for (int i = 0; i < listModel.size(); i++) {
                        reports[i] = new OLNDiagReport();
                        reports[i].fromInspectionReportModel(listModel.get(i));
                    }
                    error = 0;
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        error = -21;//网络未连接
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    error = -21;//网络未连接
                }
                e.printStackTrace();
            }

            // Total count, a literal 0 and the reports array.
            JniCtrlLayer.Create().mAdapterNet.
                    OBDLogicNetDiagSearchReports_OnFinished(
                            mParam.ctx, error, totals, 0, reports);
        }
    }

    /**
     * Completion for diagnostic report download; measures the time and writes the bytes to
     * mParam.filePath.
     */
    public class DiagDownloadReportCB
            extends WebBaseCB<Void, byte[]>
    {
        OLNReqFuncParamDiagDownloadReport mParam;

        public DiagDownloadReportCB(OLNReqFuncParamDiagDownloadReport _param) {
            mParam = _param;
        }

        //下载，所以泛型Req无效
        @Override
        public void completed(HttpRequestResult<Void, byte[]> result) {
            // Like the search callback, the timing happens before the lifecycle checks.
            long lTime = System.currentTimeMillis()-mlPreWriteTc1;
            mlPreWriteTc1 = System.currentTimeMillis();
            String costMsg = "下载耗时：" + lTime;

            if (isPrepareUninit(OLMgrNet.this))//处于析构过程中
                return;

            onPreFinished();

            if (!isResumed(OLMgrNet.this))//应用处于挂起状态
                return;

            int error = -1;
            try {
                String word = result.isSuccessful() ? "Ok" : "Fail";

                getLogFilter();

                if (result.isSuccessful()) {
                    byte[] data = result.getResponseData();
                    if (data == null || data.length <= 0) {
                        getLogFilter();
                    }
                    // Code from writeFile.
                    error = StaticUtil.writeFile(mParam.filePath, data);
                } else {
                    if (!isNetworkConnected()) {
                        printError(result);
                        error = -21;//网络未连接
                    } else {
                        printError(result);
                    }
                }
            } catch (Exception e) {
                if (!isNetworkConnected()) {
                    error = -21;//网络未连接
                }
                e.printStackTrace();
            }

            JniCtrlLayer.Create().mAdapterNet.
                    OBDLogicNetDiagDownloadReport_OnFinished(
                            mParam.ctx, error);
        }
    }

    /**
     * Uploads a check session on its own thread: a name per picture, then per video, then the
     * reports, then the session record, sending progress after each step and one final result.
     */
    public class DiagCheckSessionSendThread extends Thread {
        OLNReqFuncParamDiagUploadCheckSession mParam;
        /**
         * Start empty so loops and progress maths work when the param has no paths; the
         * constructor resizes them to the path arrays.
         */
        String[] mVedioURLs = new String[0];
        String[] mPicURLs = new String[0];

        /**
         * Each array gets one null slot per file path, which realRun fills with a name.
         */
        public DiagCheckSessionSendThread(OLNReqFuncParamDiagUploadCheckSession _param) {
            mParam = _param;
            if (mParam.vedioFilePaths != null) {
                mVedioURLs = new String[mParam.vedioFilePaths.length];
            }
            if (mParam.picFilePaths != null) {
                mPicURLs = new String[mParam.picFilePaths.length];
            }
        }

        /**
         * Same steps as WebBaseCB.printError for the session result type, but null parts get their
         * own label, e.g. "Error= null".
         */
        public void printError0(HttpRequestResult<InspectionModel, Void> result) {
            HttpError httpError = result.getResponseJsonError();
            Error error = result.getError();
            StatusLine line = result.getStatusLine();
            ContentType contentType;

            String word;

            if (line != null) {
                word = "StatusLineCode= " + line.getStatusCode();
                getLogFilter();
            } else {
                word = "StatusLineCode= null";
                getLogFilter();
            }

            if (error != null) {
                word = "Error= " + error.toString();
                getLogFilter();
            } else {
                word = "Error= null";
                getLogFilter();
            }

            if (httpError != null) {
                word = "HttpJsonError= " + httpError.toString();
                getLogFilter();
            } else {
                word = "HttpJsonError= null";
                getLogFilter();
            }

            String str = result.getResponseString();

            if (str != null) {
                word = "ResponseString= " + str;
                getLogFilter();
            } else {
                word = "ResponseString= null";
                getLogFilter();
            }

            contentType = result.getRequestContentType();

            if (contentType != null) {
                word = "ResponseContentType= " + contentType.toString();
                getLogFilter();
            } else {
                word = "ResponseContentType= null";
                getLogFilter();
            }

            long length = result.getResponseContentLength();

            word = "ResponseContentLength= " + length;
            getLogFilter();
        }

        /**
         * Typed copy of printError0 for the report list result.
         */
        public void printError1(HttpRequestResult<List<InspectionReportModel>, Void> result) {
            HttpError httpError = result.getResponseJsonError();
            Error error = result.getError();
            StatusLine line = result.getStatusLine();
            ContentType contentType;

            String word;

            if (line != null) {
                word = "StatusLineCode= " + line.getStatusCode();
                getLogFilter();
            } else {
                word = "StatusLineCode= null";
                getLogFilter();
            }

            if (error != null) {
                word = "Error= " + error.toString();
                getLogFilter();
            } else {
                word = "Error= null";
                getLogFilter();
            }

            if (httpError != null) {
                word = "HttpJsonError= " + httpError.toString();
                getLogFilter();
            } else {
                word = "HttpJsonError= null";
                getLogFilter();
            }

            String str = result.getResponseString();

            if (str != null) {
                word = "ResponseString= " + str;
                getLogFilter();
            } else {
                word = "ResponseString= null";
                getLogFilter();
            }

            contentType = result.getRequestContentType();

            if (contentType != null) {
                word = "ResponseContentType= " + contentType.toString();
                getLogFilter();
            } else {
                word = "ResponseContentType= null";
                getLogFilter();
            }

            long length = result.getResponseContentLength();

            word = "ResponseContentLength= " + length;
            getLogFilter();
        }

        // No upload takes place: only a random file name with the given extension is produced.
        public String sendFile(String _contentTypeStr, String _filePath, String ext) {
            String randName = OLMgrCtrl.GetCtrl().CreateUuid();
            return randName + "." + ext;
        }

        /**
         * Returns true with no request when there are no reports. Otherwise it reads each report's
         * binary file at the same index, so reportBinaryDataFilePaths must be at least as long as
         * reportInfos.
         */
        public boolean sendReports(String _inspectionID) {
            boolean sec = true;
            if (mParam.reportInfos == null || mParam.reportInfos.length == 0)
                return true;

            List<InspectionReportModel> listReportModel = new ArrayList<>();
            for (int i = 0; i < mParam.reportInfos.length; i++) {
                InspectionReportModel item = mParam.reportInfos[i].toInspectionReportModel();
                // The whole file is read into the model before sending.
                byte[] blob = StaticUtil.readFile(mParam.reportBinaryDataFilePaths[i]);
                item.setData(blob);
                listReportModel.add(item);
            }

            try {
                // The service returns its result directly, so this step completes before realRun
                // continues.
                HttpRequestResult<List<InspectionReportModel>, Void> result = LiveInspectionService.saveReports(
                        _inspectionID, listReportModel);

                String word = result.isSuccessful() ? "Ok" : "Fail";
                getLogFilter();

                sec = true;
                if (!result.isSuccessful()) {
                    sec = false;
                    printError1(result);
                }
            } catch (Exception e) {
                sec = false;
                e.printStackTrace();
            }
            return sec;
        }

        /**
         * Builds the inspection record holding the picture and video names and the shared
         * inspection id.
         */
        public boolean sendSession(String _inspectionID) {
            boolean sec = true;
            InspectionModel inspection = new InspectionModel();
            inspection.setInspectionID(_inspectionID);
            inspection.setInspectTime(new Date());
            inspection.setVehicleType(mParam.vehicleType);
            // vehicleDate is written as decimal text, e.g. 12 becomes "12".
            inspection.setVehicleYear(Integer.toString(mParam.vehicleDate));
            inspection.setFaultMessage(mParam.remark);
            // The arrays filled by realRun become the photo ids.
            inspection.setPhotoIDs(mPicURLs);
            inspection.setVideoIDs(mVedioURLs);

            try {
                HttpRequestResult<InspectionModel, Void> result = LiveInspectionService.save(inspection);

                String word = result.isSuccessful() ? "Ok" : "Fail";
                getLogFilter();

                sec = true;
                if (!result.isSuccessful()) {
                    sec = false;
                    printError0(result);
                }
            } catch (Exception e) {
                sec = false;
                e.printStackTrace();
            }
            return sec;
        }

        /**
         * Progress-only walk-through with one-second pauses and no uploads. Step is 100 over files
         * plus one, e.g. 2 pictures and 1 video give 25, reported as 25, 50 and 75, then 100 and
         * OnFinished 0. run calls realRun, not this.
         */
        public void demoRun() {
            AdapterNet mAdapterNet = JniCtrlLayer.Create().mAdapterNet;

            float progresses = 0;
            // The extra one counts the final step.
            float lenTag = mVedioURLs.length + mPicURLs.length + 1;
            float step = 100f / lenTag;

            for (int i = 0; i < mPicURLs.length; i++) {
                try {
                    sleep(1000);
                } catch (Exception e) {

                }

                progresses += step;
                if (progresses > 100)
                    progresses = 100;

                mAdapterNet.
                        OBDLogicNetDiagUploadCheckSession_OnSteped(
                                mParam.ctx, (int) progresses);
            }

            for (int i = 0; i < mVedioURLs.length; i++) {
                try {
                    sleep(1000);
                } catch (Exception e) {

                }

                progresses += step;
                if (progresses > 100)
                    progresses = 100;

                mAdapterNet.
                        OBDLogicNetDiagUploadCheckSession_OnSteped(
                                mParam.ctx, (int) progresses);
            }

            try {
                sleep(1000);
            } catch (Exception e) {

            }

            {
                progresses = 100;
                mAdapterNet.
                        OBDLogicNetDiagUploadCheckSession_OnSteped(
                                mParam.ctx, (int) progresses);
            }

            try {
                sleep(1000);
            } catch (Exception e) {

            }

            mAdapterNet.
                    OBDLogicNetDiagUploadCheckSession_OnFinished(
                            mParam.ctx, 0);
        }

        /**
         * Step is 100 over files plus two, e.g. 2 pictures and 1 video give 20, reported as 20,
         * 40, 60, then 80 after reports and 100 after the session.
         */
        public void realRun() {
            AdapterNet mAdapterNet = JniCtrlLayer.Create().mAdapterNet;

            float progresses = 0;
            // The two extra counts are the report step and the session step.
            float lenTag = mVedioURLs.length + mPicURLs.length + 2;
            float step = 100f / lenTag;

            for (int i = 0; i < mPicURLs.length; i++) {
                // Tries up to three times while the entry is still null.
                for (int j = 0; j < 3 && mPicURLs[i] == null; j++) {
                    mPicURLs[i] = sendFile("image/jpeg", mParam.picFilePaths[i], "jpg");
                }

                // A still-null name ends the thread with -1 and no later step runs.
                if (mPicURLs[i] == null) {
                    mAdapterNet.
                            OBDLogicNetDiagUploadCheckSession_OnFinished(
                                    mParam.ctx, -1);
                    return;
                }

                // Capped at 100 in case float rounding pushes it over.
                progresses += step;
                if (progresses > 100)
                    progresses = 100;

                mAdapterNet.
                        OBDLogicNetDiagUploadCheckSession_OnSteped(
                                mParam.ctx, (int) progresses);
            }

            for (int i = 0; i < mVedioURLs.length; i++) {
                for (int j = 0; j < 3 && mVedioURLs[i] == null; j++) {
                    mVedioURLs[i] = sendFile("video/mpeg4", mParam.vedioFilePaths[i], "mp4");
                }

                if (mVedioURLs[i] == null) {
                    mAdapterNet.
                            OBDLogicNetDiagUploadCheckSession_OnFinished(
                                    mParam.ctx, -1);
                    return;
                }

                progresses += step;
                if (progresses > 100)
                    progresses = 100;

                mAdapterNet.
                        OBDLogicNetDiagUploadCheckSession_OnSteped(
                                mParam.ctx, (int) progresses);
            }

            //需要一个编号
            String randName = OLMgrCtrl.GetCtrl().CreateUuid();
            // The same random id is used for the reports and the session, so both carry one
            // inspection id.
            if (!sendReports(randName)) {
                mAdapterNet.
                        OBDLogicNetDiagUploadCheckSession_OnFinished(
                                mParam.ctx, -1);
                return;
            }

            progresses += step;
            if (progresses > 100)
                progresses = 100;

            mAdapterNet.
                    OBDLogicNetDiagUploadCheckSession_OnSteped(
                            mParam.ctx, (int) progresses);

            // A failed session save ends with -1 after the report step already reported progress.
            if (!sendSession(randName)) {
                mAdapterNet.
                        OBDLogicNetDiagUploadCheckSession_OnFinished(
                                mParam.ctx, -1);
                return;
            }

            progresses += step;
            if (progresses > 100)
                progresses = 100;

            mAdapterNet.
                    OBDLogicNetDiagUploadCheckSession_OnSteped(
                            mParam.ctx, (int) progresses);

            // Reached only when every step succeeded.
            mAdapterNet.
                    OBDLogicNetDiagUploadCheckSession_OnFinished(
                            mParam.ctx, 0);
        }

        /**
         * Runs realRun on this thread after attaching a Looper.
         */
        @Override
        public void run() {
            super.run();

            // Attaches a message queue to the worker thread; Looper.loop is never called.
            Looper.prepare();
            realRun();
        }
    }


    /**
     * Completion for warning unit search; caches the models and converts them for native.
     */
    public class WarnSearchUnitCB extends  WebBaseCB<Void, QueryResult<UnitModel>> {
        OLNReqFuncParamWarnSearchUnit mParam;

        public WarnSearchUnitCB(OLNReqFuncParamWarnSearchUnit v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<UnitModel>> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            int totalCount = 0;
            int offset = 0;
            OLNUnitIdx[] unitIdxs = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnSearchUnit completed ").append(status);
                if (result_.isSuccessful()) {
                    QueryResult<UnitModel> r = result_.getResponseObject();
                    totalCount = r.getTotalCount();
                    List<UnitModel> unitModels = r.getItems();
                    // Cached in the controller before conversion, like the other unit searches.
                    OLMgrCtrl.GetCtrl().AddUnitModel(unitModels);
                    unitIdxs = new OLNUnitIdx[unitModels.size()];
                    int ii;
                    for (ii=0; ii<unitModels.size(); ii++) {
                        unitIdxs[ii] = new OLNUnitIdx();
                        OLNUnitIdx idx = unitIdxs[ii];
                        idx.fromUnitModel(unitModels.get(ii));
                    }
                    result = 0;
                }else {
                    // -21: request failed while the network is not connected
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            // offset stays 0.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnSearchUnit_OnFinished(mParam.ctx, result, totalCount, offset, unitIdxs);
        }
    }

    /**
     * Completion for warning unit picture download.
     */
    public class WarnDownloadUnitPicCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamWarnDownloadUnitPic mParam;

        public WarnDownloadUnitPicCB(OLNReqFuncParamWarnDownloadUnitPic v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnDownloadUnitPic completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    // Written to mParam.filePath.
                    result = StaticUtil.writeFile(this.mParam.filePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnDownloadUnitPic_OnFinished(mParam.ctx, result);
        }
    }

    /**
     * Completion for warning unit data download.
     */
    public class WarnDownloadUnitCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamWarnDownloadUnit mParam;

        public WarnDownloadUnitCB(OLNReqFuncParamWarnDownloadUnit v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnDownloadUnit completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    // Written to mParam.dataFilePath.
                    result = StaticUtil.writeFile(this.mParam.dataFilePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnDownloadUnit_OnFinished(mParam.ctx, result);
        }
    }

    /**
     * Completion for warning unit picture upload; the reply string is passed back.
     */
    public class WarnUploadMyUnitPicCB extends  WebBaseCB<Map<String, ContentBody>, String> {
        OLNReqFuncParamWarnUploadMyUnitPic mParam;

        public WarnUploadMyUnitPicCB(OLNReqFuncParamWarnUploadMyUnitPic v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Map<String, ContentBody>, String> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            String unitPicUUID = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnUploadMyUnitPic completed ").append(status);
                if (result_.isSuccessful()) {
                    // The reply string is stored as unitPicUUID.
                    unitPicUUID = result_.getResponseObject();
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnUploadMyUnitPic_OnFinished(mParam.ctx, result, unitPicUUID);
        }
    }

    /**
     * Completion for the warning sync time query.
     */
    public class WarnGetMyUnitsSyncTimeCB extends WebBaseCB<Void, Date> {
        OLNReqFuncParam mParam;

        public WarnGetMyUnitsSyncTimeCB(OLNReqFuncParam v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, Date> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            int time = 0;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnGetMyUnitsSyncTime completed ").append(status);
                if (result_.isSuccessful()) {
                    // No Date means success with time 0.
                    if (result_.getResponseObject() != null) {
                        Date d = result_.getResponseObject();
                        time = (int)(d.getTime()/1000);
                    }
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnGetMyUnitsSyncTime_OnFinished(mParam.ctx, result, time);
        }
    }

    /**
     * Completion for downloading the user's warning units; also builds a text listing each unit's
     * uuid and title.
     */
    public class WarnDownloadMyUnitsCB extends  WebBaseCB<Void, List<MyUnitModel>> {
        OLNReqFuncParam mParam;

        public WarnDownloadMyUnitsCB(OLNReqFuncParam v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, List<MyUnitModel>> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            OLNMyUnits units = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnDownloadMyUnits completed ").append(status);
                if (result_.isSuccessful()) {
                    List<MyUnitModel> unitModels = result_.getResponseObject();
                    units = new OLNMyUnits();
                    units.fromListMyUnitModel(unitModels);
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            AdapterNet mAdapterNet = JniCtrlLayer.Create().mAdapterNet;
            // The text joins each unit's uuid and title; it stays empty when there are no units.
            String str = "";
            if (units != null&&units.unitIdxs!=null) {
                for (int i = 0; i < units.unitIdxs.length; i++) {
                    str += "UUid:" + OLMgrCtrl.GetCtrl().GetUuidToString((units.unitIdxs[i].uuid)) + " unitName"+units.unitIdxs[i].title;
                }
            }
            OLMgrNet.getLogFilter();
            new StringBuilder().append("WarnDownloadMyUnits result unitIds").append(str);
            OLMgrNet.getLogFilter();
            // Sent for every outcome with units possibly null.
            mAdapterNet.OBDLogicNetWarnDownloadMyUnits_OnFinished(mParam.ctx, result, units);
            OLMgrNet.getLogFilter();
        }
    }

    /**
     * Completion for warning unit upload.
     */
    public class WarnUploadMyUnitsCB extends  WebBaseCB<List<MyUnitModel>, Date> {
        OLNReqFuncParamWarnUploadMyUnits mParam;

        public WarnUploadMyUnitsCB(OLNReqFuncParamWarnUploadMyUnits v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<List<MyUnitModel>, Date> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            int startAt = 0;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnUploadMyUnits completed ").append(status);
                if (result_.isSuccessful()) {
                    Date date = result_.getResponseObject();
                    // Milliseconds to seconds.
                    startAt = (int)(date.getTime()/1000);
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnUploadMyUnits_OnFinished(mParam.ctx, result, startAt);
        }
    }

    /**
     * Completion for fuel sample statistics; writes bytes to mParam.sampleBinaryDataFilePath.
     */
    public class StatGetFuelSamplesCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamStatGetFuelSamples mParam;

        public StatGetFuelSamplesCB(OLNReqFuncParamStatGetFuelSamples v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("StatGetFuelSamples completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    result = StaticUtil.writeFile(this.mParam.sampleBinaryDataFilePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            // Both float arguments are always 0.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetStatGetFuelSamples_OnFinished(mParam.ctx, result, 0f, 0f);
        }
    }

    /**
     * Completion for the additional tour info query; copies the reply fields into an
     * OLAddTourInfo.
     */
    public class StatGetAddTourInfoCB extends  WebBaseCB<Void, AddTourInfo> {
        OLNReqFuncParamStatGetAddTourInfo mParam;

        public StatGetAddTourInfoCB(OLNReqFuncParamStatGetAddTourInfo v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, AddTourInfo> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            // Always created, so native gets a non-null object even on failure.
            OLAddTourInfo out = new OLAddTourInfo();
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("StatGetFuelSamples completed ").append(status);
                if (result_.isSuccessful()) {
                    AddTourInfo addTourInfo = result_.getResponseObject();
                    // A successful reply without a body reports 0 with an object left at its
                    // defaults.
                    if (addTourInfo != null) {
                        out.drive_distance = addTourInfo.drive_distance;
                        out.drive_fuel = addTourInfo.drive_fuel;
                        out.drive_seconds = addTourInfo.drive_seconds;
                        out.idle_fuel = addTourInfo.idle_fuel;
                        out.idle_seconds = addTourInfo.idle_seconds;
                        out.drive_fuel_spend = addTourInfo.drive_fuel_spend;
                        out.idle_fuel_spend = addTourInfo.idle_fuel_spend;
                    }
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            // Reported through the lower-case onFinish entry.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGetAddTourInfo_onFinish(mParam.ctx, result, out);
        }
    }

    /**
     * Completion for tour sample statistics; may set the statistics limit and writes bytes to
     * mParam.sampleBinaryDataFilePath.
     */
    public class StatGetTourSamplesCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamStatGetTourSamples mParam;

        public StatGetTourSamplesCB(OLNReqFuncParamStatGetTourSamples v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("StatGetTourSamples completed ").append(status);
                if (result_.isSuccessful()) {
                    // A non-empty reply message marks the statistics as limited.
                    String headMsg = result_.getResponseMsg();
                    if (headMsg != null && !headMsg.equals("")) {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit = true;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.headMsg = headMsg;
                    }

                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    // Code from writeFile.
                    result = StaticUtil.writeFile(this.mParam.sampleBinaryDataFilePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetStatGetTourSamples_OnFinished(mParam.ctx, result);
        }
    }

    /**
     * Completion for the provider search.
     */
    public class GroupSearchMyGroupsCB extends WebBaseCB<Void, List<SPModel>> {
        OLNReqFuncParamGroupSearchMyGroups mParam;

        public GroupSearchMyGroupsCB(OLNReqFuncParamGroupSearchMyGroups v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, List<SPModel>> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            OLNSPGroup spGroup = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("GroupSearchMyGroups completed ").append(status);
                if (result_.isSuccessful()) {
                    List<SPModel> sps = result_.getResponseObject();
                    // Only the first provider is converted; an empty or null list reports 0 with a
                    // null group.
                    if (sps != null&&sps.size()>=1) {
                        spGroup = new OLNSPGroup();
                        spGroup.fromSPModel(sps.get(0));
                    }
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            // spGroup stays null on failure.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupSearchMyGroups_OnFinished(mParam.ctx, result, spGroup);
        }
    }

    /**
     * Completion for the provider logo download.
     */
    public class GroupDownloadLogoCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamGroupDownloadLogo mParam;

        public GroupDownloadLogoCB(OLNReqFuncParamGroupDownloadLogo v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("GroupDownloadLogo completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    // Written to mParam.filePath.
                    result = StaticUtil.writeFile(this.mParam.filePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupDownloadLogo_OnFinished(mParam.ctx, result);
        }
    }


    /**
     * Base for every callback here: setKind snapshots traffic before a request, onPreFinished adds
     * the delta to the slot, and the progress and cancel hooks are empty defaults.
     */
    public abstract static class WebBaseCB<Req, Result> implements HttpRequestCallback<Req, Result> {
        /**
         * Slot index; 0 until setKind is called.
         */
        int mKind = 0;
        long mPreSendBytes = 0;
        long mPreRecvBytes = 0;

        /**
         * Must be called just before the service call: it stores the slot and snapshots both
         * counters, e.g. a send reading of 10,000 here and 10,600 at completion adds 600 to slot
         * mKind.
         */
        public void setKind(int kind) {
            mKind = kind;
            mPreSendBytes = StaticUtilNet.getTrafficeSendMsg(OLMgrCtrl.GetCtrl().mCtx);
            mPreRecvBytes = StaticUtilNet.getTrafficeRecvMsg(OLMgrCtrl.GetCtrl().mCtx);
        }

        /**
         * Called once per completion, before the pause check.
         */
        public void onPreFinished() {
            long sendBytes = StaticUtilNet.getTrafficeSendMsg(OLMgrCtrl.GetCtrl().mCtx) - mPreSendBytes;
            long recvBytes = StaticUtilNet.getTrafficeRecvMsg(OLMgrCtrl.GetCtrl().mCtx) - mPreRecvBytes;
            // The arrays are static on OLMgrNet, which is why this static class can update them.
            mInitFuncStatSendBytes[mKind] += sendBytes;
            mInitFuncStatRecvBytes[mKind] += recvBytes;
        }

        public void onPreExecute() {

        }

        public boolean canCallUploadProgressed() {
            return false;
        }

        public boolean canCallDownloadProgressed() {
            return false;
        }

        public void uploadProgressed(long bytesWritten, long totalSize) {

        }

        public void downloadProgressed(long bytesRead, long contentLength) {

        }

        public void cancelled(HttpRequestResult<Req, Result> result) {
        }

        public void completed(HttpRequestResult<Req, Result> result) {
        }

        /**
         * Reads status code, transport error, JSON error, response text, content type and content
         * length from a failed result, building a labelled string such as "StatusLineCode= 404"
         * for each present part.
         */
        public void printError(HttpRequestResult<Req, Result> result) {
            final HttpError httpJsonError = result.getResponseJsonError();
            final Error responseError = result.getError();
            final StatusLine sl = result.getStatusLine();
            if (sl != null) {
                getLogFilter();
                final int slc = sl.getStatusCode();
                final String tmpAggregatedMsg = "StatusLineCode= " + slc;
            } else {
                getLogFilter();
            }
            if (responseError != null) {
                final String errStr = responseError.toString();
                getLogFilter();
                final String tmpAggregatedMsg = "Error= " + errStr;
            } else {
                getLogFilter();
            }
            if (httpJsonError != null) {
                final String errStr = httpJsonError.toString();
                getLogFilter();
                final String tmpAggregatedMsg = "HttpJsonError= " + errStr;
            } else {
                getLogFilter();
            }
            final String resStr = result.getResponseString();
            if (resStr != null) {
                getLogFilter();
                final String tmpAggregatedMsg = "ResponseString= " + resStr;
            } else {
                getLogFilter();
            }
            final ContentType ct = result.getRequestContentType();
            if (ct != null) {
                getLogFilter();
                final String tmpAggregatedMsg = "ResponseContentType= " + ct.toString();
            } else {
                getLogFilter();
            }
            getLogFilter();
            final long cl = result.getResponseContentLength();
            final String tmpAggregatedMsg = "ResponseContentLength= " + cl;
        }
    }

    /**
     * Completion for the member photo download.
     */
    public class GroupDownloadMemberPhotoCB extends WebBaseCB<Void, byte[]> {
        OLNReqFuncParamGroupDownloadMemberPhoto mParam;

        public GroupDownloadMemberPhotoCB(OLNReqFuncParamGroupDownloadMemberPhoto param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            // The do-while(false) has no break, so it runs the try exactly once.
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupDownloadMemberPhoto completed " + descStr;

                    if (result.isSuccessful()) {
                        byte[] data = result.getResponseData();
                        if (data == null || data.length <= 0) {
                            getLogFilter();
                        }

                        retCode = StaticUtil.writeFile(mParam.filePath, data);
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupDownloadMemberPhoto_OnFinished(mParam.ctx, retCode);
        }
    }

    /**
     * Completion for provider bulletins; converts each SPProclamationModel into an OLNSPBulletin.
     */
    public class GroupGetBulletinsCB extends WebBaseCB<Void, QueryResult<SPProclamationModel>> {
        OLNReqFuncParamGroupGetBulletins mParam;

        public GroupGetBulletinsCB(OLNReqFuncParamGroupGetBulletins param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SPProclamationModel>> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            OLNSPBulletin[] models = null;
            int totalCount = 0;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupGetBulletins completed " + descStr;

                    if (result.isSuccessful()) {
                        QueryResult<SPProclamationModel> spProclamationModels = result.getResponseObject();
                        totalCount = spProclamationModels.getTotalCount();
                        List<SPProclamationModel> bulletins = spProclamationModels.getItems();
                        // One bulletin per item, in reply order.
                        models = new OLNSPBulletin[bulletins.size()];
                        for (int i = 0; i < bulletins.size(); ++i) {
                            OLNSPBulletin model = new OLNSPBulletin();
                            models[i] = model;
                            model.fromSPProclamationModel(bulletins.get(i));
                        }

                        retCode = 0;
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupGetBulletins_OnFinished(mParam.ctx, retCode, totalCount, 0, models);
        }
    }

    /**
     * Completion for bulletin picture download.
     */
    public class GroupDownloadBulletinPicCB extends WebBaseCB<Void, byte[]> {
        OLNReqFuncParamGroupDownloadBulletinPic mParam;

        public GroupDownloadBulletinPicCB(OLNReqFuncParamGroupDownloadBulletinPic param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupDownloadBulletinPic completed " + descStr;

                    if (result.isSuccessful()) {
                        byte[] data = result.getResponseData();
                        if (data == null || data.length <= 0) {
                            getLogFilter();
                        }

                        retCode = StaticUtil.writeFile(mParam.filePath, data);
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupDownloadBulletinPic_OnFinished(mParam.ctx, retCode);
        }
    }

    /**
     * Completion for the maintenance appointment commit; reports only a code.
     */
    public class GroupCommitMaintainSessionCB extends WebBaseCB<AppointmentModel, Void> {
        OLNReqFuncParamGroupCommitMaintainSession mParam;

        public GroupCommitMaintainSessionCB(OLNReqFuncParamGroupCommitMaintainSession param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<AppointmentModel, Void> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupCommitMaintainSession completed " + descStr;

                    // Success needs only the flag.
                    if (result.isSuccessful()) {
                        retCode = 0;
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupCommitMaintainSession_OnFinished(mParam.ctx, retCode);
        }
    }

    /**
     * Completion for the repair appointment commit.
     */
    public class GroupCommitRepairSessionCB extends WebBaseCB<AppointmentModel, Void> {
        OLNReqFuncParamGroupCommitRepairSession mParam;

        public GroupCommitRepairSessionCB(OLNReqFuncParamGroupCommitRepairSession param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<AppointmentModel, Void> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupCommitRepairSession completed " + descStr;

                    if (result.isSuccessful()) {
                        retCode = 0;
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupCommitRepairSession_OnFinished(mParam.ctx, retCode);
        }
    }

    /**
     * Completion for the rescue request commit.
     */
    public class GroupCommitSuccorSessionCB extends WebBaseCB<RescueRequestModel, Void> {
        OLNReqFuncParamGroupCommitSuccorSession mParam;

        public GroupCommitSuccorSessionCB(OLNReqFuncParamGroupCommitSuccorSession param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<RescueRequestModel, Void> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupCommitSuccorSession completed " + descStr;

                    if (result.isSuccessful()) {
                        retCode = 0;
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupCommitSuccorSession_OnFinished(mParam.ctx, retCode);
        }
    }

    /**
     * Plain holder of a brand's initial, logo, mid and name, with public fields and no behaviour.
     */
    public static class VehicelBrandsItem {
        public String initial;
        public String logo;
        public int mid;
        public String name;
    }

    /**
     * Completion for maintenance session queries; converts each AppointmentInfo.
     */
    public class GroupQueryMaintainSessionsCB extends WebBaseCB<Void, QueryResult<AppointmentInfo>> {
        OLNReqFuncParamGroupQueryMaintainSessions mParam;

        public GroupQueryMaintainSessionsCB(OLNReqFuncParamGroupQueryMaintainSessions param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<AppointmentInfo>> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            OLNSPMaintainSession[] models = null;
            int totalCount = 0;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupQueryMaintainSessions completed " + descStr;

                    if (result.isSuccessful()) {
                        QueryResult<AppointmentInfo> spQueryResults = result.getResponseObject();
                        totalCount = spQueryResults.getTotalCount();
                        List<AppointmentInfo> appointmentInfos = spQueryResults.getItems();
                        // One OLNSPMaintainSession per item.
                        models = new OLNSPMaintainSession[appointmentInfos.size()];
                        for (int i = 0; i < appointmentInfos.size(); ++i) {
                            OLNSPMaintainSession model = new OLNSPMaintainSession();
                            models[i] = model;
                            model.fromAppointmentInfo(appointmentInfos.get(i));
                        }

                        retCode = 0;
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupQueryMaintainSessions_OnFinished(mParam.ctx, retCode, totalCount, 0, models);
        }
    }

    /**
     * Completion for repair session queries.
     */
    public class GroupQueryRepairSessionsCB extends WebBaseCB<Void, QueryResult<AppointmentInfo>> {
        OLNReqFuncParamGroupQueryRepairSessions mParam;

        public GroupQueryRepairSessionsCB(OLNReqFuncParamGroupQueryRepairSessions param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<AppointmentInfo>> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            OLNSPRepairSession[] models = null;
            int totalCount = 0;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupQueryRepairSessions completed " + descStr;

                    if (result.isSuccessful()) {
                        QueryResult<AppointmentInfo> spQueryResults = result.getResponseObject();
                        totalCount = spQueryResults.getTotalCount();
                        List<AppointmentInfo> appointmentInfos = spQueryResults.getItems();
                        models = new OLNSPRepairSession[appointmentInfos.size()];
                        for (int i = 0; i < appointmentInfos.size(); ++i) {
                            OLNSPRepairSession model = new OLNSPRepairSession();
                            models[i] = model;
                            model.fromAppointmentInfo(appointmentInfos.get(i));
                        }

                        retCode = 0;
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupQueryRepairSessions_OnFinished(mParam.ctx, retCode, totalCount, 0, models);
        }
    }

    /**
     * Completion for rescue session queries.
     */
    public class GroupQuerySuccorSessionsCB extends WebBaseCB<Void, QueryResult<RescueRequestInfo>> {
        OLNReqFuncParamGroupQuerySuccorSessions mParam;

        public GroupQuerySuccorSessionsCB(OLNReqFuncParamGroupQuerySuccorSessions param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<RescueRequestInfo>> result) {
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            onPreFinished();
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            int retCode = -1;
            OLNSPSuccorSession[] models = null;
            int totalCount = 0;
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupQuerySuccorSessions completed " + descStr;

                    if (result.isSuccessful()) {
                        QueryResult<RescueRequestInfo> spQueryResults = result.getResponseObject();
                        totalCount = spQueryResults.getTotalCount();
                        List<RescueRequestInfo> appointmentInfos = spQueryResults.getItems();
                        models = new OLNSPSuccorSession[appointmentInfos.size()];
                        for (int i = 0; i < appointmentInfos.size(); ++i) {
                            OLNSPSuccorSession model = new OLNSPSuccorSession();
                            models[i] = model;
                            // Each RescueRequestInfo goes through fromRescueRequestInfo.
                            model.fromRescueRequestInfo(appointmentInfos.get(i));
                        }

                        retCode = 0;
                    } else {
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupQuerySuccorSessions_OnFinished(mParam.ctx, retCode, totalCount, 0, models);
        }
    }
}
