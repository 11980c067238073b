package com.syrozo.obd_logic_frame.mgr_net;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.Logon2Model;
import com.telsano.model.LogonModel;
import com.telsano.model.MyUnitModel;
import com.telsano.model.SampleModel;
import com.telsano.model.VehicleBrandsModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleTypeModel;
import com.telsano.service.AuthService;
import com.telsano.service.DashboardSkinsService;
import com.telsano.service.DashboardUnitsService;
import com.telsano.service.MaintenanceService;
import com.telsano.service.OwnerExtAccountService;
import com.telsano.service.OwnerService;
import com.telsano.service.RepairService;
import com.telsano.service.RescueService;
import com.telsano.service.SPService;
import com.telsano.service.SamplesService;
import com.telsano.service.StatsService;
import com.telsano.service.VehiclesService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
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
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.http.entity.ContentType;

// Network manager: forwards requests to the web services and keeps traffic statistics.
public class OLMgrNet implements IOLMgr {

    private static String LOG_FILTER = "OLMgrNet";
    private static Context mCtx;
    // One slot per request kind
    public static long[] mInitFuncStatSendBytes = new long[70];
    /**
     * Indexed the same way as the send array. Uninit reports slots 0..69, so every kind passed to
     * setKind must stay in that range and be unique (the highest used here is 65).
     */
    public static long[] mInitFuncStatRecvBytes = new long[70];
    /**
     * These totals are per instance and restarted by Init. The per-kind arrays above are static,
     * and neither Init nor Uninit clears them.
     */
    private long mInitStatSendBytes = 0;
    private long mInitStatRecvBytes = 0;
    private long mInitStatBeginTime = 0;
    private long mInitStatEndTime = 0;

    /**
     * Stands in for a server logoff. It waits 300 ms on its own thread and then reports the
     * finish, so the result always arrives after UserLogoff has returned.
     */
    public class DemoLogoffThread extends Thread {
        OLNReqFuncParam mParam;

        public DemoLogoffThread(OLNReqFuncParam param) {
            mParam = param;
        }

        @Override
        public void run() {
            super.run();

            // Gives this worker thread a Looper so that code reached from the logoff callback can
            // create a Handler on the current thread without throwing. loop() is never started, so
            // no messages are processed on this thread.
            Looper.prepare();

            // 等待300 ms
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // No server request is made for logoff. Result 0 is always reported to the native
            // layer, even when the sleep was interrupted.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserLogoff_OnFinished(mParam.ctx, 0);
        }
    }

    /**
     * For each operation the delegate receives either its Fail or its Finish method.
     */
    public interface IDelegateExtAccountCB {
        void onAddAccountFail(String error);

        void onAddAccountFinish(String accountType, String accountId);

        void onGetInfoFail(String error);

        void onGetInfoFinish(Map<String, String> info);

        void onRemoveAccountFail(String error);

        void onRemoveAccountFinish();
    }

    /**
     * Maps the HTTP result to the delegate. Each completion calls exactly one of
     * onRemoveAccountFinish or onRemoveAccountFail.
     */
    public class RemoveExtAccountCB extends WebBaseCB<Void, Date> {
        IDelegateExtAccountCB callback;

        public RemoveExtAccountCB(IDelegateExtAccountCB callback) {
            this.callback = callback;
        }

        @Override
        public void completed(HttpRequestResult<Void, Date> result) {
            if (result.isSuccessful()) {
                callback.onRemoveAccountFinish();
            } else {
                // Prefer the server's JSON error message, fall back to the transport error
                try {
                    // Throws when no JSON error body is present, which sends control to the
                    // transport error below.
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
        // The kind number tags the request. Each request method uses its own fixed value.
        cb.setKind(54);
        RepairService.appoint(vehicle, param.sPID, param.session.toAppointmentModel(), cb);
    }

    public void GroupCommitSuccorSession(OLNReqFuncParamGroupCommitSuccorSession param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupCommitSuccorSessionCB cb = new GroupCommitSuccorSessionCB(param);
        cb.setKind(55);
        RescueService.request(vehicle, param.sPID, param.session.toRescueRequestModel(), cb);
    }

    public void GroupDownloadBulletinPic(OLNReqFuncParamGroupDownloadBulletinPic param) {
        GroupDownloadBulletinPicCB cb = new GroupDownloadBulletinPicCB(param);
        cb.setKind(52);
        SPService.getProclamationImage(param.picID, cb);
    }

    public void GroupDownloadLogo(OLNReqFuncParamGroupDownloadLogo param) {
        GroupDownloadLogoCB cb = new GroupDownloadLogoCB(param);
        cb.setKind(49);
        SPService.getLogo(param.picID, cb);
    }

    public void GroupDownloadMemberPhoto(OLNReqFuncParamGroupDownloadMemberPhoto param) {
        GroupDownloadMemberPhotoCB cb = new GroupDownloadMemberPhotoCB(param);
        cb.setKind(50);
        SPService.getWaiterAvatar(param.picID, cb);
    }

    public void GroupGetBulletins(OLNReqFuncParamGroupGetBulletins param) {
        GroupGetBulletinsCB cb = new GroupGetBulletinsCB(param);
        cb.setKind(51);
        SPService.getProclamations(param.sPId, param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupQueryMaintainSessions(OLNReqFuncParamGroupQueryMaintainSessions param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupQueryMaintainSessionsCB cb = new GroupQueryMaintainSessionsCB(param);
        cb.setKind(56);
        MaintenanceService.getAppointments(vehicle, param.sPID,
                param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupQueryRepairSessions(OLNReqFuncParamGroupQueryRepairSessions param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupQueryRepairSessionsCB cb = new GroupQueryRepairSessionsCB(param);
        cb.setKind(57);
        RepairService.getAppointments(vehicle, param.sPID,
                param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupQuerySuccorSessions(OLNReqFuncParamGroupQuerySuccorSessions param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupQuerySuccorSessionsCB cb = new GroupQuerySuccorSessionsCB(param);
        cb.setKind(58);
        RescueService.getRequests(vehicle, param.sPID,
                param.startIdx, param.getCnt,
                new Date(param.beginTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void GroupSearchMyGroups(OLNReqFuncParamGroupSearchMyGroups param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        GroupSearchMyGroupsCB cb = new GroupSearchMyGroupsCB(param);
        cb.setKind(48);
        SPService.getMySps(vehicle, cb);
    }

    @Override
    public boolean Init(Context ctx) {
        // mCtx is static, so the most recent Init sets the context for every instance. Uninit
        // reads it, so Init must run first.
        mCtx = ctx;

        mInitStatSendBytes = StaticUtilNet.getTrafficeSendMsg(mCtx);
        mInitStatRecvBytes = StaticUtilNet.getTrafficeRecvMsg(mCtx);
        // Begin and end both start at now. Uninit moves the end time forward when it writes the
        // totals.
        mInitStatBeginTime = mInitStatEndTime = (new Date()).getTime();

        return true;
    }

    public void MBDownLoadSkin(OLNReqFuncParamMBDownLoadSkin param) {
        String skin = OLMgrCtrl.GetCtrl().GetUuidToString(param.uuid);
        MBDownLoadSkinCB cb = new MBDownLoadSkinCB(param);
        cb.setKind(21);
        DashboardSkinsService.getSkinData(skin, cb);
    }

    public void MBDownloadMyUnits(OLNReqFuncParam param) {
        MBDownloadMyUnitsCB cb = new MBDownloadMyUnitsCB(param);
        cb.setKind(27);
        DashboardUnitsService.getMyUnits(cb);
    }

    public void MBDownloadSkinPic(OLNReqFuncParamMBDownloadSkinPic param) {
        MBDownloadSkinPicCB cb = new MBDownloadSkinPicCB(param);
        cb.setKind(20);
        DashboardSkinsService.getSkinImage(param.picID, cb);
    }

    public void MBDownloadUnit(OLNReqFuncParamMBDownloadUnit param) {
        String unit = OLMgrCtrl.GetCtrl().GetUuidToString(param.uuid);
        MBDownloadUnitCB cb = new MBDownloadUnitCB(param);
        cb.setKind(24);
        DashboardUnitsService.getUnitData(unit, cb);
    }

    public void MBDownloadUnitPic(OLNReqFuncParamMBDownloadUnitPic param) {
        MBDownloadUnitPicCB cb = new MBDownloadUnitPicCB(param);
        cb.setKind(23);
        DashboardUnitsService.getUnitImage(param.picID, cb);
    }

    public void MBGetMyUnitsSyncTime(OLNReqFuncParam param) {
        MBGetMyUnitsSyncTimeCB cb = new MBGetMyUnitsSyncTimeCB(param);
        cb.setKind(26);
        DashboardUnitsService.getMyLastUpdateTime(cb);
    }

    public void MBSearchSkin(OLNReqFuncParamMBSearchSkin param) {
        MBSearchSkinCB cb = new MBSearchSkinCB(param);
        cb.setKind(19);
        DashboardSkinsService.getSkins(param.sortKind, param.startIdx, param.getCnt, cb);
    }

    public void MBSearchUnit(OLNReqFuncParamMBSearchUnit param) {
        MBSearchUnitCB cb = new MBSearchUnitCB(param);
        cb.setKind(22);
        DashboardUnitsService.getUnits(param.sortKind, param.startIdx, param.getCnt, cb);
    }

    public void MBUploadMyUnitPic(OLNReqFuncParamMBUploadMyUnitPic param) {
        String unitID = OLMgrCtrl.GetCtrl().GetUuidToString(param.uuid);
        // The file at picFilePath is always declared as PNG, whatever its contents.
        ContentType contentType = ContentType.create("image/png");
        MBUploadMyUnitPicCB cb = new MBUploadMyUnitPicCB(param);
        cb.setKind(25);
        DashboardUnitsService.updateMyUnitImage(unitID, param.picFilePath, contentType, cb);
    }

    public void MBUploadMyUnits(OLNReqFuncParamMBUploadMyUnits param) {
        List<MyUnitModel> units = param.myUnits.toListMyUnitModel();
        // If the units cannot be converted, failure (-1, count 0) is reported to the native layer
        // and no request is sent.
        if (null == units) {
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBUploadMyUnits_OnFinished(param.ctx, -1, 0);
            Log.e(LOG_FILTER, "MBUploadMyUnits param error!!");
            return;
        }
        MBUploadMyUnitsCB cb = new MBUploadMyUnitsCB(param);
        cb.setKind(28);
        DashboardUnitsService.updateMyUnits(units, cb);
    }

    public void NotifyDownloadPic(OLNReqFuncParamNotifyDownloadPic param) {

    }

    public void NotifyGetNotify(OLNReqFuncParamNotifyGetNotify param) {

    }

    /**
     * The result goes to the given delegate, not to the native adapter, and no kind is set on this
     * callback.
     */
    public void Remove3rdAccount(String accountType, String accountId, IDelegateExtAccountCB cb) {
        RemoveExtAccountCB extCB = new RemoveExtAccountCB(cb);
        OwnerExtAccountService.remove(accountType, accountId, extCB);
    }

    public void SampleDownloadSample(OLNReqFuncParamSampleDownloadSample param) {
        String uuid = OLMgrCtrl.GetCtrl().GetUuidToString(param.tourUuid);
        SampleDownloadSampleCB cb = new SampleDownloadSampleCB(param);
        cb.setKind(18);
        SamplesService.getSampleData(uuid, cb);
    }

    public void SampleSearchSamples(OLNReqFuncParamSampleSearchSamples param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        // Clears the tour limit state before each search, so values left from an earlier search do
        // not carry over into this one.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit = false;
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.headMsg = "";
        SampleSearchSamplesCB cb = new SampleSearchSamplesCB(param);
        cb.setKind(17);
        SamplesService.getSamples(vehicle, param.startIdx, param.recvCnt,
                new Date(param.startTime * 1000L), new Date(param.endTime * 1000L), cb);
    }

    public void SampleUploadSample(OLNReqFuncParamSampleUploadSample param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        SampleUploadSampleCB cb = new SampleUploadSampleCB(param);
        cb.setKind(16);
        SampleModel sample = param.toSampleModel();
        // The callback is already built, but on a null sample only -1 is reported to the native
        // layer and no request is sent.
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
     * The caller supplies the callback, and no kind is set on it here.
     */
    public void SetVehicleType(OLUuid uuid, VehicleTypeModel vehicleType, WebBaseCB<VehicleTypeModel, VehicleBrandsModel> cb) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
        VehiclesService.setVehicleType(vehicle, vehicleType, cb);
    }

    public void StatGetFuelSamples(OLNReqFuncParamStatGetFuelSamples param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        StatGetFuelSamplesCB cb = new StatGetFuelSamplesCB(param);
        cb.setKind(46);
        // The times are passed through unconverted here, not wrapped in Date as the session
        // queries do.
        StatsService.getFuelConsumptionSamplesData(vehicle, param.beginTime, param.endTime, param.timeSpan, cb);
    }

    public void StatGetTourSamples(OLNReqFuncParamStatGetTourSamples param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        // Clears the stats limit state before each request, as SampleSearchSamples does for the
        // tour limit.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit = false;
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.headMsg = "";
        StatGetTourSamplesCB cb = new StatGetTourSamplesCB(param);
        cb.setKind(47);
        StatsService.getTravelSamplesData(vehicle, param.beginTime, param.endTime, param.timeSpan, cb);
    }

    @Override
    public boolean Uninit() {

        Date curDate = new Date();

        long totalSendBytes = StaticUtilNet.getTrafficeSendMsg(mCtx);
        long totalRecvBytes = StaticUtilNet.getTrafficeRecvMsg(mCtx);
        // Bytes used since Init. For example, a counter of 5,000,000 at Init and 5,200,000 now
        // gives 200,000.
        long subSendBytes = totalSendBytes - mInitStatSendBytes;
        long subRecvBytes = totalRecvBytes - mInitStatRecvBytes;

        long curTimeInMSec = curDate.getTime();
        mInitStatEndTime = curTimeInMSec;

        // 总流量统计
        insertStateToTotalstateTable(mInitStatBeginTime, mInitStatEndTime, subSendBytes, subRecvBytes);

        // 指定函数流量统计
        for (int idx = 0; idx < 70; idx++) {
            insertStateToFuncStateTable(idx, mInitStatBeginTime, mInitStatEndTime,
                    mInitFuncStatSendBytes[idx], mInitFuncStatRecvBytes[idx]);
        }

        // Called only after every total and per-kind row has been inserted, so the rows are
        // written before the stat store is released.
        uninitStatDB();

        return true;
    }

    public void UpdateVehicleBaseInfo(OLNReqFuncParamUserUpdateVehicleBaseInfo param) {
        VehicleFundamentalModel vehicle = param.toVehicleFundamentalModel();
        UserUpdateVehicleBaseInfoCB cb = new UserUpdateVehicleBaseInfoCB(param);
        cb.setKind(8);
        VehiclesService.updateFundamental(vehicle, cb);
    }

    public void User3rdLogin(OLNReqFuncParamUser3rdLogin param) {
        Logon2Model model = param.toLogon2Model();
        UserLogin2CB cb = new UserLogin2CB(param);
        cb.setKind(65);
        AuthService.logon2(model, cb);
    }

    public void UserAddVehicle(OLNReqFuncParamUserAddVehicle param) {
        UserAddVehicleCB cb = new UserAddVehicleCB(param);
        cb.setKind(11);
        VehiclesService.addVehicle(param.toVehicleModel(), cb);
    }

    public void UserDelVehicle(OLNReqFuncParamUserDelVehicle param) {
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);
        UserDelVehicleCB cb = new UserDelVehicleCB(param);
        cb.setKind(10);
        VehiclesService.deleteVehicle(vehicle, cb);
    }

    public void UserGetUserPortrait(OLNReqFuncParamUserGetUserPortrait param) {
        UserGetUserPortraitCB cb = new UserGetUserPortraitCB(param);
        cb.setKind(6);
        OwnerService.getAvatar(param.portraitID, cb);
    }

    public void UserGetVehiclePortrait(OLNReqFuncParamUserGetVehiclePortrait param) {
        UserGetVehiclePortraitCB cb = new UserGetVehiclePortraitCB(param);
        cb.setKind(7);
        VehiclesService.getAvatar(param.portraitID, cb);
    }

    public void UserLogin(OLNReqFuncParamUserLogin param) {
        // A null param returns silently, so the native layer gets no finished callback.
        if (param == null) {
            return;
        }

        LogonModel model = param.toLogonModel();
        UserLoginCB cb = new UserLoginCB(param);
        cb.setKind(1);

        // When APP_TYPE is 1, the password is overwritten with the logon name and the request goes
        // to logonYunJing instead of logon.
        if (StaticUtil.APP_TYPE == 1) {
            model.setPassword(model.getLogonName());
            AuthService.logonYunJing(model, cb);
        } else {
            AuthService.logon(model, cb);
        }
    }

    /**
     * A new thread is started for each call, so repeated logoffs each report their own finish.
     */
    public void UserLogoff(OLNReqFuncParam param) {
        // 模拟登出逻辑，使用延时的方式进行模拟！！
        DemoLogoffThread demoLogoffThread = new DemoLogoffThread(param);
        demoLogoffThread.start();
    }

}
