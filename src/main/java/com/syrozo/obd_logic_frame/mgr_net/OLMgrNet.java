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

/**
 * Network manager. Each request method tags its callback with a WebFunc_ ID and starts an
 * asynchronous service call; results come back only through the callback. It also keeps a local
 * SQLite file for traffic statistics.
 */
public class OLMgrNet implements IOLMgr {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //网络网络功能ID
    public static final int WebFunc_UserRegister = 0;                         //用户注册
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
    public static final int WebFunc_UserLogin2 = 65;                          //用户登录（扩展）
    public static final int WebFunc_StatGetAddTourInfo = 65;                  //获取附加里程信息
    public static final int WebFunc_GetVehicleBrannds = 66;                   //获取车辆品牌
    public static final int WebFunc_GetVehicleSubBrands = 67;                 //获取子品牌
    public static final int WebFunc_GetVehicleType = 68;                      //获取车辆类型
    public static final int WebFunc_GetVehicleTypeVehicles = 69;              //获取车型下的车款
    /**
     * Number of function IDs, used to size the per-function statistics arrays. Every ID must stay
     * below 70 to index them.
     */
    public static final int WebFunc_Count = 70;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //上一次失败的错误信息
    public static String LastErrorLogin = "";       //登录失败的错误信息
    public static String LastErrorReg = "";         //注册失败的错误信息

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //private
    private static String LOG_FILTER = "OLMgrNet";
    /**
     * Starts as resumed, so a new manager counts as working until it is paused.
     */
    private boolean mIsResumed = true;                          //工作状态
    private boolean mIsPrepareUninit = false;                   //是否预备去初始化
    /**
     * Static and shared by every instance; isNetworkConnected and initStatDB both read it, so it
     * must be set before either runs.
     */
    private static Context mCtx;
    public  static long mlPreWriteTc = 0;
    public  static long mlPreWriteTc1 = 0;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //网络功能调用的统计信息
    public static long[] mInitFuncStatSendBytes = new long[WebFunc_Count];
    public static long[] mInitFuncStatRecvBytes = new long[WebFunc_Count];
    //总共的网络信息的统计数据
    private long mInitStatSendBytes = 0;
    private long mInitStatRecvBytes = 0;
    private long mInitStatBeginTime = 0;
    private long mInitStatEndTime = 0;
    //SD卡中统计的数据库
    SQLiteDatabase mLocalDB;
    /**
     * SimpleDateFormat is not thread-safe, so one instance must not be used by several threads at
     * once.
     */
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public static boolean isPrepareUninit(OLMgrNet mgr) { return mgr.mIsPrepareUninit; }

    public static boolean isResumed(OLMgrNet mgr) { return mgr.mIsResumed; }

    public static String getLogFilter() {return LOG_FILTER; }

    /**
     * Opens the existing statistics file first. The tables are created only when that open fails
     * and a new file is made, so an existing file is never given missing tables. If creation
     * throws, the database is closed and set to null, and every later insert does nothing.
     */
    private void initStatDB() {
        String stat_db_path = StaticUtil.GetSDPath(mCtx) + "/obd2_vehiclemgr/netStat.db3";
        try {
            //先打开
            mLocalDB = SQLiteDatabase.openDatabase(stat_db_path, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteCantOpenDatabaseException e) {
            // A file that cannot be opened is not an error here; mLocalDB stays null, and the next
            // block creates the file.
            e.getMessage();
        }

        try {
            if(mLocalDB == null)
            {//打开不成功，则创建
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
            e.printStackTrace();
            this.uninitStatDB();
        }
    }

    /**
     * Does nothing when no database is open. Insert errors are printed, not thrown, so a failed
     * statistics write never reaches the caller.
     */
    private void insertStateToFuncStateTable(int funcno,
                                             long begintime, long endtime,
                                             long sendbytes, long recvbytes) {
        if(this.mLocalDB == null)
        {
            return;
        }
        try {
            Object[] params = {funcno, begintime, endtime, sendbytes, recvbytes};
            // Binding null to the integer primary key lets SQLite assign the row id. The five
            // values bind in column order: funcno, begintime, endtime, sendbytes, recvbytes.
            this.mLocalDB.execSQL("insert into funcstate values(null,?,?,?,?,?)", params);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void insertStateToTotalstateTable(long begintime, long endtime,
                                              long sendbytes, long recvbytes) {
        if(this.mLocalDB == null)
        {
            return;
        }
        try {
            Object[] params = {begintime, endtime, sendbytes, recvbytes};
            // Same pattern as the function table: null takes a new row id, and the four values
            // follow the column order.
            this.mLocalDB.execSQL("insert into totalstate values(null,?,?,?,?)", params);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts a connection that is still being set up as connected. Returns false when there is no
     * active network at all.
     */
    public static boolean isNetworkConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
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
            // Checks isOpen so a database that is already closed is not closed again.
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
        // Set to null even when close throws, so the insert methods stop using a handle that may
        // be broken. Calling this more than once has no further effect.
        mLocalDB = null;
    }


    /**
     * Every third-party account operation reports either a finish or a fail callback with a
     * message.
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

    public void Add3rdAccount(String type, String accountID, IDelegateExtAccountCB callback) {
        AddExtAccountCB cb = new AddExtAccountCB(callback);
        OwnerExtAccountModel model = new OwnerExtAccountModel();
        model.setExtAccountType(type);
        model.setExtAccountID(accountID);
        OwnerExtAccountService.add(model ,cb);
    }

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
            // On success the reported type and ID come from the request object that was sent, not
            // from the response body.
            if (result.isSuccessful()) {
                OwnerExtAccountModel responseObject = result.getRequestObject();
                cb.onAddAccountFinish(responseObject.getExtAccountType(), responseObject.getExtAccountID());
            } else {
                // Prefers the server's JSON error message. If reading it throws, for example when
                // there is no JSON error, it falls back to the transport error message.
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
                Map<String, String> data = new HashMap<>();
                // Keyed by account type. If two accounts share a type, the last one in the list
                // wins, and an empty list gives an empty map.
                for (OwnerExtAccountModel model : responseObject) {
                    data.put(model.getExtAccountType(), model.getExtAccountID());
                }
                callback.onGetInfoFinish(data);
            } else {
                // Same fallback as the add callback: the server JSON message first, then the
                // transport error.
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
        // The kind is set before the request starts, so the callback already knows which function
        // it belongs to when the result arrives.
        cb.setKind(WebFunc_SampleDeleteSample);
        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleId);
        StringBuffer sampleIds = new StringBuffer("");
        for (OLUuid uuid : param.sampleIds) {
            sampleIds.append(OLMgrCtrl.GetCtrl().GetUuidToString(uuid));
            sampleIds.append(",");
        }
        // Drops the trailing comma: IDs "a" and "b" give "a,b," and then "a,b". sampleIds must not
        // be empty, because substring(0, -1) throws StringIndexOutOfBoundsException.
        SamplesService.deleteSample(vehicleUuid, sampleIds.toString().substring(0, sampleIds.toString().length() - 1), cb);
    }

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
        DiagDownloadUnitPicCB cb = new DiagDownloadUnitPicCB(param);
        cb.setKind(WebFunc_DiagDownloadUnitPic);
        InspectionUnitsService.getUnitImage(param.picID, cb);
    }

    /**
     * DiagDownloadUnit
     * 下载诊断零件
     */
    public void DiagDownloadUnit(OLNReqFuncParamDiagDownloadUnit param) {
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
        DiagDownloadMyUnitsCB cb = new DiagDownloadMyUnitsCB(param);
        cb.setKind(WebFunc_DiagDownloadMyUnits);
        InspectionUnitsService.getMyUnits(cb);
    }

    /**
     * DiagUploadMyUnitPic
     * 上传诊断零件图片
     */
    public void DiagUploadMyUnitPic(OLNReqFuncParamDiagUploadMyUnitPic param) {
        String unitID = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        // The picture is always sent as image/png, whatever the file holds.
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
        DiagGetMyUnitsSyncTimeCB cb = new DiagGetMyUnitsSyncTimeCB(param);
        cb.setKind(WebFunc_DiagGetMyUnitsSyncTime);
        InspectionUnitsService.getMyLastUpdateTime(cb);

    }

    /**
     * DiagUploadMyUnits
     * 上传我的零件
     */
    public void DiagUploadMyUnits(OLNReqFuncParamDiagUploadMyUnits param) {

        List<MyUnitModel> data = param.myUnits.toListMyUnitModel();
        // When the units cannot be converted, no request is made; the native layer gets the finish
        // callback with -1 at once.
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
        InspectionReportModel serverData = param.toInspectionReportModel();
        // A report that cannot be converted is never sent; the native layer is told at once with
        // -1.
        if (serverData == null) {
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagUploadReport_OnFinished(param.ctx, -1);
            Log.e(LOG_FILTER, "DiagUploadReport param error!!");
            return;
        }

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
        // The start time in milliseconds goes into a static field shared by all instances, and
        // each call overwrites it.
        mlPreWriteTc = System.currentTimeMillis();
        new StringBuilder().append("开始搜索报告：当前时间").append(format0.format(Long.valueOf(mlPreWriteTc)));

        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        String deviceUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        DiagSearchReportsCB cb = new DiagSearchReportsCB(param);
        cb.setKind(WebFunc_DiagSearchReports);
        // The begin and end times are in seconds. Multiplying by 1000L is done in long arithmetic,
        // so a large value cannot overflow int: 1,700,000,000 s becomes 1,700,000,000,000 ms.
        InspectionReportService.getReports(vehicleUuid, deviceUuid, param.startIdx, param.getCnt, new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }


    /**
     * DiagDownloadReport
     * 下载诊断报告
     */
    public void DiagDownloadReport(OLNReqFuncParamDiagDownloadReport param) {
        // Start time of the report download, in milliseconds. It is kept in a separate static
        // field from the search time and overwritten on each call.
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
        // The upload runs on its own thread, so this returns before the session is sent.
        DiagCheckSessionSendThread thread = new DiagCheckSessionSendThread(param);
        thread.start();
    }

    public void DownloadDeviceSoftware(OLNReqFuncParamDownloadDeviceSoftware param) {
    }


    public void GetAddTourInfo(OLNReqFuncParamStatGetAddTourInfo param) {
        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        StatGetAddTourInfoCB cb = new StatGetAddTourInfoCB(param);
        cb.setKind(WebFunc_StatGetAddTourInfo);
        StatsService.getAddTourInfo(vehicleUuid, param.beginTime, param.endTime, cb);
    }

    public void GetVehicleBrands(int iPageIndex, int iPageSize, WebBaseCB<Void, VehicleBrandsModel> cb) {
        // Page index and page size are passed straight through; this method adds no function kind
        // and no statistics tag.
        VehiclesService.getVehicleBrands(iPageIndex, iPageSize, cb);

    }

    public void GetVehicleSubBrands(int iPageIndex, int iPageSize, int iBrandId, WebBaseCB<Void, VehicleSubBrandsModel> cb) {
        // The service takes the brand ID first, then the page index and size, which is a different
        // order from this method's parameters.
        VehiclesService.getVehicleSubBrands(iBrandId, iPageIndex, iPageSize, cb);

    }

    public void GetVehicleSubBrandsType(int iPageIndex, int iPageSize, int iBrandId, int iSubBrandId, WebBaseCB<Void, VehicleSubBrandsTypeModel> cb) {
        // The service order is sub-brand, brand, page index, page size, with the most specific ID
        // first. Keep this mapping when changing either signature.
        VehiclesService.getVehicleSubBrandsType(iSubBrandId, iBrandId, iPageIndex, iPageSize, cb);
    }


    public void GetVehicleSubBrandsTypeVehicles(int iPageIndex, int iPageSize, int iBrandId, int iSubBrandId, int iSubBrandsTypeId, WebBaseCB<Void, VehicleSubBrandsVehiclesModel> cb) {
        // The IDs go to the service from most specific to least (type, sub-brand, brand), followed
        // by the page index and page size.
        VehiclesService.getVehicleSubBrandsTypeVehicles(iSubBrandsTypeId, iSubBrandId, iBrandId, iPageIndex, iPageSize, cb);

    }


    public void GetVehicleType(OLUuid vehicleTypeUuid, WebBaseCB<Void, VehicleTypeModel> cb) {

        // The vehicle type UUID is converted to its string form before it is sent.
        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleTypeUuid);
        VehiclesService.getVehicleType(vehicleUuid, cb);

    }


    public void GroupCommitMaintainSession(OLNReqFuncParamGroupCommitMaintainSession param) {

        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupCommitMaintainSessionCB cb = new GroupCommitMaintainSessionCB(param);
        cb.setKind(WebFunc_GroupCommitMaintainSession);
        // The session is converted to an appointment model when the request is built, not when the
        // callback runs.
        MaintenanceService.appoint(vehicleUuid ,param.sPID, param.session.toAppointmentModel(), cb);

    }
}
