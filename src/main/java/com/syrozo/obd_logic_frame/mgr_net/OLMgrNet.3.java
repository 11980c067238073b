package com.syrozo.obd_logic_frame.mgr_net;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.ChangePasswordModel;
import com.telsano.model.LogonModel;
import com.telsano.model.LogonResultModel;
import com.telsano.model.MyUnitModel;
import com.telsano.model.OwnerModel;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.OwnerSignupModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleModel;
import com.telsano.service.AuthService;
import com.telsano.service.DeviceService;
import com.telsano.service.OwnerService;
import com.telsano.service.VehiclesService;
import com.telsano.service.WarningUnitsService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserLogin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserReg;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrieveEmailPW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrievePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrievePWByCode;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserRetrieveUP;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserSyncUserInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdatePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserPortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserSecdaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleBaseInfo;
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
import java.util.Date;
import java.util.List;
import org.apache.http.entity.ContentType;
import org.json.JSONObject;

/**
 * Sends user, vehicle and warning-unit requests to the server. The register and login callbacks
 * below report their results to the native layer through AdapterNet.
 */
public class OLMgrNet implements IOLMgr {

    private static String LOG_FILTER = "OLMgrNet";
    /**
     * Cleared by onPause. While false, the register and login callbacks drop their result without
     * telling the native layer.
     */
    private boolean mIsResumed = true;
    /**
     * Set by prepareUninit and never cleared in this class. After that, the register and login
     * callbacks return before doing anything.
     */
    private boolean mIsPrepareUninit = false;

    SQLiteDatabase mLocalDB;

    /**
     * 注册最近出错信息
     */
    public static String LastErrorReg = "";


    /**
     * Handles the signup response and always hands the native layer an error number, the vehicle
     * devices, the score info and a sync time in seconds.
     */
    public class UserRegisterCB extends WebBaseCB<OwnerSignupModel, OwnerScoreModel> {
        OLNReqFuncParamUserReg mParam;

        public UserRegisterCB(OLNReqFuncParamUserReg param) {
            super();
            mParam = param;
        }


        @Override
        public void completed(HttpRequestResult<OwnerSignupModel, OwnerScoreModel> result) {
            // Checked before onPreFinished, so after prepareUninit not even the base-class step
            // runs.
            if (mIsPrepareUninit)
                return;
            onPreFinished();
            // Checked after onPreFinished. A paused screen still gets that step, but the native
            // finish call is skipped.
            if (!mIsResumed)
                return;

            AdapterNet jniNet = JniCtrlLayer.Create().mAdapterNet;
            // Stays -1 on a failed response. Only the catch below can turn it into -21.
            int errorNo = -1;

            int dataSyncTime = 0;
            OLNVehicleDevice[] vehicleDevices = null;
            OLNUserEncourageStatusInfo encourageStatusInfo = null;
            try {
                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    encourageStatusInfo = new OLNUserEncourageStatusInfo();
                    encourageStatusInfo.fromOwnerScoreModel(ownerScoreModel);
                    // The devices come from the request parameters, not the response. A null
                    // vehicleInfos sends null to the native layer.
                    if(mParam.vehicleInfos != null){
                        vehicleDevices = new OLNVehicleDevice[mParam.vehicleInfos.length];
                        for(int i = 0;i < mParam.vehicleInfos.length;i++){
                            vehicleDevices[i]=mParam.vehicleInfos[i].device;
                        }
                    }
                    if (ownerScoreModel.getInfoSyncTime() != null) {
                        // Milliseconds to whole seconds, e.g. 1500000000123 ms gives 1500000000.
                        // The int cast holds counts up to 2147483647.
                        dataSyncTime = (int) (ownerScoreModel.getInfoSyncTime().getTime() / 1000);
                    } else {
                        dataSyncTime = 0;
                    }
                    // Saved only after every step above has succeeded, so a partial parse never
                    // records the account.
                    OLMgrCtrl.GetCtrl().mSetting.setLastLogonUser(mParam.userEssInfo.account, mParam.userEssInfo.password);
                    errorNo = 0;
                } else {
                    HttpError err = result.getResponseJsonError();
                    String jsonErr = "";
                    if (err != null)
                        jsonErr = err.toString();

                    // When there is no error body, jsonErr is empty and this constructor throws.
                    // Control then goes to the outer catch, which clears LastErrorReg.
                    JSONObject object = new JSONObject(jsonErr);
                    try {
                        LastErrorReg = object.getString("message");
                    } catch (Exception e) {
                    }
                    // Fall back to the Chinese characters of the raw error text
                    if (LastErrorReg == null || LastErrorReg.length() == 0) {
                        try {
                            LastErrorReg = jsonErr.replaceAll("[^\u4e00-\u9fa5]", "");
                        } catch (Exception e) {
                        }
                    }
                    printError(result);
                }
            } catch (Exception e) {
                // After an exception the native layer gets -1, or -21 when there is no network. No
                // message is kept.
                LastErrorReg = "";
                if (!isNetworkConnected())
                    errorNo = -21;
                e.printStackTrace();
            }
            // Reached on every path past the pause check, so the native layer is told exactly
            // once.
            jniNet.OBDLogicNetUserRegisterOnFinished(mParam.ctx, errorNo, vehicleDevices, encourageStatusInfo, dataSyncTime);
        }


    }

    /**
     * Kind 0 tags this request for the callback base class.
     */
    public void UserRegister(OLNReqFuncParamUserReg param) {
        OwnerSignupModel ownerSignupModel = param.toOwnerSignupModel();

        UserRegisterCB callback = new UserRegisterCB(param);
        callback.setKind(0);
        OwnerService.signup(ownerSignupModel, callback);
    }


    /**
     * Handles the logon response. It stores the session cookie, the user id and the picture flag,
     * and passes the owner, vehicles and score to the native layer.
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
            // The cookie is stored before the pause checks, so a login that finishes while paused
            // still keeps the session.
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
                    // A null picnoexist throws here before the user id is set. The catch then
                    // reports -1 or -21.
                    OLMgrCtrl.GetCtrl().setPicNoExist(retModel.picnoexist.intValue() == 1);
                    /* 设置当前userId */
                    OLMgrUser.userId = retModel.getInfo().getId();
                    // If a later step throws, objects already built are still passed to the native
                    // layer, together with a non-zero error number.
                    userSecondaryInfo = new OLNUserSecondaryInfo();
                    userSecondaryInfo.fromOwnerModel(retModel.getInfo());
                    encourageStatusInfo = new OLNUserEncourageStatusInfo();
                    encourageStatusInfo.fromOwnerScoreModel(retModel.getScore());
                    List<VehicleModel> vm = retModel.getVehicles();
                    if (vm != null) {
                        // A null vehicle list sends null. An empty list sends a zero-length array.
                        vehicleInfos = new OLNVehicleInfo[vm.size()];
                        for (int i = 0; i < vm.size(); i++) {
                            OLNVehicleInfo info = new OLNVehicleInfo();
                            vehicleInfos[i] = info;
                            info.fromVehicleModel(vm.get(i));
                        }
                    }
                    // Same millisecond-to-second conversion as in registration. A missing time is
                    // sent as 0.
                    if (retModel.getScore().getInfoSyncTime() != null) {
                        dataSyncTime = (int) (retModel.getScore().getInfoSyncTime().getTime() / 1000);
                    } else {
                        dataSyncTime = 0;
                    }
                    // Recorded only on success, after all fields have been converted.
                    OLMgrCtrl.GetCtrl().mSetting.setLastLogonUser(mParam.userEssInfo.account, mParam.userEssInfo.password);
                    errorNo = 0;
                } else {
                    HttpError err = result.getResponseJsonError();
                    String jsonErr = "";
                    if (err != null)
                        jsonErr = err.toString();

                    errorNo = -1;
                    // The fixed-phrase match is checked first and gives -24 even when the network
                    // is down. Otherwise -21 is used only without a network.
                    if (jsonErr.contains("登录名或密码错误")) {
                        errorNo = -24;
                    } else if (!isNetworkConnected()) {
                        errorNo = -21;
                    }
                    printError(result);
                }
            } catch (Exception e) {
                // Exceptions in the success branch, such as a missing score or info, end here.
                if (!isNetworkConnected())
                    errorNo = -21;
                else
                    errorNo = -1;
                e.printStackTrace();
                printError(result);
            }
            // One finish call per response. On failure, fields not yet built stay null and
            // dataSyncTime stays 0.
            jniNet.OBDLogicNetUserLogin_OnFinished(mParam.ctx, errorNo, userSecondaryInfo, vehicleInfos, encourageStatusInfo, dataSyncTime);
        }

    }


    @Override
    public boolean memoryWarning() {
        // Nothing is cached here, so a memory warning is always reported as handled.
        return true;
    }

    /**
     * The caller's callback goes straight to the service. No kind is set for the retrieve and
     * reset requests.
     */
    public void UserRetrieveEmailPW(OLNReqFuncParamUserRetrieveEmailPW param, OLMgrUser.UserRetrievePWEmailCB userRetrievePWEmailCB) {
        AuthService.retrieveEmailPassword(param.toOwnerCredentialModel(), userRetrievePWEmailCB);

    }

    public void UserRetrievePW(OLNReqFuncParamUserRetrievePW param, OLMgrUser.UserRetrievePWCB callback) {
        AuthService.retrievePassword(param.toOwnerCredentialModel(), callback);
    }

    public void UserRetrievePWByCode(OLNReqFuncParamUserRetrievePWByCode param, OLMgrUser.UserRetrievePWByCodeCB callback) {
        AuthService.resetPassword(param.toResetPasswordModel(), callback);

    }


    public void UserRetrieveUP(OLNReqFuncParamUserRetrieveUP param, OLMgrUser.UserRetrieveUPCB callback) {
        AuthService.resetUsernamePassword(param.toResetPasswordModel(), callback);

    }

    /**
     * Each request below tags its callback with a fixed kind number before sending.
     */
    public void UserUpdatePW(OLNReqFuncParamUserUpdatePW param) {
        ChangePasswordModel changePasswordModel = param.toChangePasswordModel();

        UserUpdatePWCB callback = new UserUpdatePWCB(param);
        callback.setKind(3);
        OwnerService.changePassword(changePasswordModel, callback);
    }


    public void UserUpdateUserPortrait(OLNReqFuncParamUserUpdateUserPortrait param) {

        ContentType fileType = ContentType.create("image/png");

        UserUpdateUserPortraitCB callback = new UserUpdateUserPortraitCB(param);
        callback.setKind(5);
        OwnerService.updateAvatar(param.filePath,fileType,callback);

    }

    public void UserUpdateUserSecdaryInfo(OLNReqFuncParamUserUpdateUserSecdaryInfo param) {
        OwnerModel ownerModel = param.toOwnerModel();
        UserUpdateSecInfoCB callback = new UserUpdateSecInfoCB(param);
        callback.setKind(4);
        OwnerService.updateInfo(ownerModel, callback);
    }


    public void UserUpdateVehicleBaseInfo(OLNReqFuncParamUserUpdateVehicleBaseInfo param) {
        VehicleFundamentalModel vehicleFundamentalModel = param.toVehicleFundamentalModel();
        UserUpdateVehicleBaseInfoCB userUpdateVehicleBaseInfoCB = new UserUpdateVehicleBaseInfoCB(param);
        userUpdateVehicleBaseInfoCB.setKind(8);
        VehiclesService.updateFundamental(vehicleFundamentalModel,userUpdateVehicleBaseInfoCB);
    }


    public void UserUpdateVehiclePortrait(OLNReqFuncParamUserUpdateVehiclePortrait param) {

        String vehicleId = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        ContentType fileType = ContentType.create("image/png");

        UserUpdateVehiclePortraitCB callback = new UserUpdateVehiclePortraitCB(param);
        callback.setKind(9);
        VehiclesService.updateAvatar(vehicleId, param.filePath, fileType, callback);
    }


    public void UserUpdateVehicleMaintainInfo(OLNReqFuncParamUserUpdateVehicleMaintainInfo param) {
        String vehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        UserUpdateVehicleMaintainInfoCB callback = new UserUpdateVehicleMaintainInfoCB(param);
        callback.setKind(12);
        VehiclesService.updateMaintenance(vehicleUUID, param.info.toVehicleMaintenanceModel(), callback);
    }


    public void UserUpdateVehicleDynaInfo(OLNReqFuncParamUserUpdateVehicleDynaInfo param) {

        String vehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        UserUpdateVehicleDynaInfoCB callback = new UserUpdateVehicleDynaInfoCB(param);
        callback.setKind(13);
        VehiclesService.updateDynamic(vehicleUUID, param.info.toVehicleDynamicModel(), callback);
    }


    public void UserUpdateVehicleDeviceInfo(OLNReqFuncParamUserUpdateVehicleDeviceInfo param) {

        String vehicleUUID = OLMgrCtrl.GetCtrl().GetUuidToString(param.vehicleUuid);

        UserUpdateVehicleDeviceInfoCB callback = new UserUpdateVehicleDeviceInfoCB(param);
        callback.setKind(14);
        DeviceService.bindDevice(vehicleUUID, param.info.toVehicleDeviceBindingModel(), callback);
    }


    public void UserSyncUserInfo(OLNReqFuncParamUserSyncUserInfo param) {

        UserSyncUserInfoCB callback = new UserSyncUserInfoCB(param);
        callback.setKind(15);
        OwnerService.syncInfo(param.toOwnerSyncModel(), callback);
    }


    public void WarnSearchUnit(OLNReqFuncParamWarnSearchUnit param) {

        WarnSearchUnitCB callback = new WarnSearchUnitCB(param);
        callback.setKind(39);
        WarningUnitsService.getUnits(param.sortKind, param.startIdx, param.getCnt, callback);
    }


    public void WarnDownloadUnitPic(OLNReqFuncParamWarnDownloadUnitPic param) {
        WarnDownloadUnitPicCB callback = new WarnDownloadUnitPicCB(param);
        callback.setKind(40);
        WarningUnitsService.getUnitImage(param.picID, callback);
    }


    public void WarnDownloadUnit(OLNReqFuncParamWarnDownloadUnit param) {
        String unitIdV = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        WarnDownloadUnitCB callback = new WarnDownloadUnitCB(param);
        callback.setKind(41);
        WarningUnitsService.getUnitData(unitIdV, callback);
    }

    public void WarnUploadMyUnitPic(OLNReqFuncParamWarnUploadMyUnitPic param) {
        String unitIdV = OLMgrCtrl.GetCtrl().GetUuidToString(param.unitUuid);
        ContentType contentType = ContentType.create("image/png");
        WarnUploadMyUnitPicCB callback = new WarnUploadMyUnitPicCB(param);
        callback.setKind(42);
        WarningUnitsService.updateMyUnitImage(unitIdV, param.picFilePath, contentType, callback);

    }


    public void WarnGetMyUnitsSyncTime(OLNReqFuncParam param) {
        WarnGetMyUnitsSyncTimeCB callback = new WarnGetMyUnitsSyncTimeCB(param);
        callback.setKind(43);
        WarningUnitsService.getMyLastUpdateTime(callback);
    }


    public void WarnDownloadMyUnits(OLNReqFuncParam param) {
        WarnDownloadMyUnitsCB callback = new WarnDownloadMyUnitsCB(param);
        callback.setKind(44);
        WarningUnitsService.getMyUnits(callback);
    }


    public void WarnUploadMyUnits(OLNReqFuncParamWarnUploadMyUnits param) {

        // A null conversion result ends the call at once. The native layer gets -1 and 0, and no
        // request is sent.
        List<MyUnitModel> myUnitModels = param.myUnits.toListMyUnitModel();
        if (myUnitModels == null) {
            AdapterNet jniNet = JniCtrlLayer.Create().mAdapterNet;
            jniNet.OBDLogicNetWarnUploadMyUnits_OnFinished(param.ctx, -1, 0);
            Log.e(LOG_FILTER, "WarnUploadMyUnits param error!!");
            return;
        }
        WarnUploadMyUnitsCB callback = new WarnUploadMyUnitsCB(param);
        callback.setKind(45);
        WarningUnitsService.updateMyUnits(myUnitModels, callback);
    }


    /**
     * Results that arrive while paused are not delivered to the native layer. They are not queued
     * for onResume.
     */
    public void onPause() {
        mIsResumed = false;
    }

    public void onResume() {
        mIsResumed = true;
    }


    /**
     * One-way switch. Every later register or login result is ignored.
     */
    @Override
    public void prepareUninit() {
        mIsPrepareUninit = true;
    }


    /**
     * Sums received bytes for one function number over records whose begintime falls in the range.
     * Returns 0 when there is no database or the query throws, including null dates.
     */
    public long getStateRecvBytesFromFuncstateTable(int funcno, Date StartDTS, Date FinishDTS) {
        long recvBytes = 0;

        if (mLocalDB == null)
            return 0;
        try {
            // The range is half-open in epoch milliseconds. Rows with begintime equal to FinishDTS
            // are excluded, so adjacent ranges do not count a row twice.
            String sql = "select sum(recvbytes) as bytestotal from funcstate where begintime >= "
                    + StartDTS.getTime()
                    + " and begintime < "
                    + FinishDTS.getTime()
                    + " and funcno=" + funcno;
            Cursor ss = mLocalDB.rawQuery(sql, null);
            // A sum query always returns one row. When nothing matches, the sum is NULL rather
            // than a missing row.
            if (ss.moveToFirst()) {
                recvBytes = ss.getLong(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return recvBytes;
    }


    /**
     * Same as the function query but over the totalstate table, without a function filter.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return recvBytes;
    }

    /**
     * Sent-bytes counterpart of the received-bytes function query, with the same range and
     * fallback rules.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendBytes;
    }

    /**
     * Sent-bytes total over totalstate, using the same half-open millisecond range. Returns 0 on
     * any failure.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendBytes;
    }

}
