package com.syrozo.obd_logic_frame.mgr_net;
import android.os.Looper;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.ChangePasswordModel;
import com.telsano.model.Logon2Model;
import com.telsano.model.LogonResultModel;
import com.telsano.model.OwnerModel;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.OwnerScoreWithDataModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleModel;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUser3rdLogin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserAddVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserDelVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserGetUserPortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserGetVehiclePortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdatePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserPortrait;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserSecdaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehiclePortrait;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * Network manager whose reply handlers are inner (non-static) classes, so each handler can check
 * this manager's state through OLMgrNet.this before reporting to the native adapter.
 */
public class OLMgrNet implements IOLMgr
{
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
            // Order matters: when the manager is preparing to uninit, the handler returns before
            // onPreFinished and reports nothing.
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this))
                return;

            onPreFinished();

            // When not resumed, onPreFinished has already run but the native side gets no
            // _OnFinished call for this request.
            if (!OLMgrNet.isResumed(OLMgrNet.this))
                return;

            AdapterNet adapterNet = JniCtrlLayer.Create().mAdapterNet;
            // Login starts at 0 and turns negative only on failure, while the other handlers start
            // at -1 and set 0 only on success.
            int error = 0;
            OLNUserSecondaryInfo secondaryInfo = null;
            OLNVehicleInfo[] vehicleInfo = null;
            OLNUserEncourageStatusInfo userEncourageInfo = null;
            int vehicleInfoSyncTime = 0;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserLogin completed ").append(resultStr);

                if (!result.isSuccessful())
                {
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
                    // A null vehicle list leaves vehicleInfo null, while an empty list gives a
                    // zero-length array, so the native side can tell the two apart.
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

                    // Milliseconds divided by 1000 give whole seconds, then are cast to int; for
                    // example 1,500,000,000,123 ms becomes 1,500,000,000. Without a sync time, 0
                    // is sent.
                    if ( logonResultModel.getScore().getInfoSyncTime() != null )
                        vehicleInfoSyncTime = (int)(logonResultModel.getScore().getInfoSyncTime().getTime() / 1000);

                    // 记录上次登录第三方用户
                    OLMgrCtrl.GetCtrl().mSetting.setLastLogonUser3rd(mParam.userEssInfo.extAccountType, mParam.userEssInfo.extAccountID);
                }
            }
            catch (Exception e)
            {
                // Any exception counts as a failure, but objects built before it are still passed
                // on, so the native side must check error before using them.
                error = -1;
                if(!isNetworkConnected())
                    error = -21;
                e.printStackTrace();
            }

            // The callback runs on every path that passes the state checks, success or failure.
            adapterNet.OBDLogicNetUserLogin_OnFinished(mParam.ctx, error, secondaryInfo, vehicleInfo, userEncourageInfo, vehicleInfoSyncTime);
        }
    }

    /**
     * Handles the password change reply; only an error code goes back, with 0 on success, -21 when
     * offline, and otherwise -1.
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

            int error = -1;

            try
            {
                String resultStr = result.isSuccessful() ? "Ok" : "Fail";
                OLMgrNet.getLogTag();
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

            // Sent after both success and failure so the native request always gets an answer.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserUpdatePW_OnFinished(mParam.ctx, error);
        }
    }

    /**
     * Handles the reply to updating the user's secondary info and returns the refreshed encourage
     * status with its sync time in seconds.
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
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserUpdateSecInfo completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(ownerScoreModel);

                    // The sync time is read after the status is built, so an exception here still
                    // leaves userEncourageInfo set while error stays -1.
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

            adapterNet.OBDLogicNetUserUpdateUserSecdaryInfo_OnFinished(mParam.ctx, error, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Handles the user portrait upload reply; the response data carries the portrait URL, and the
     * response object carries the updated encourage status.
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
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserUpdateUserPortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreWithDataModel<String> data = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(data);

                    // portraitUrl is taken from the response as is and may be null if the server
                    // sent no data.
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

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserUpdateUserPortrait_OnFinished(mParam.ctx, error, portraitUrl, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Downloads the user portrait and stores the bytes at mParam.filePath.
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
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserGetUserPortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    byte[] data = result.getResponseData();
                    if (data == null || data.length <= 0)
                    {
                        // no portrait data received; the file is written anyway
                        OLMgrNet.getLogTag();
                    }
                    // The reported error is whatever writeFile returns, so success here means the
                    // file write succeeded, not just the HTTP request.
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

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserGetUserPortrait_OnFinished(mParam.ctx, error);
        }
    }

    /**
     * Handles the vehicle base info update reply in the same way as the secondary info update:
     * encourage status plus sync time in seconds.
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
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserUpdateVehicleBaseInfo completed ").append(resultStr);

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

            adapterNet.OBDLogicNetUserUpdateVehicleBaseInfo_OnFinished(mParam.ctx, error, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Handles the vehicle portrait upload reply; apart from the adapter call, the handling matches
     * the user portrait upload.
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
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserUpdateVehiclePortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    OwnerScoreWithDataModel<String> data = result.getResponseObject();
                    userEncourageInfo = new OLNUserEncourageStatusInfo();
                    userEncourageInfo.fromOwnerScoreModel(data);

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

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserUpdateVehiclePortrait_OnFinished(mParam.ctx, error, portraitUrl, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Downloads the vehicle portrait to mParam.filePath; as with the user portrait, the error code
     * comes from writeFile.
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
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserGetVehiclePortrait completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    byte[] data = result.getResponseData();
                    if (data == null || data.length <= 0)
                    {
                        // no portrait data received; the file is written anyway
                        OLMgrNet.getLogTag();
                    }
                    // A null or empty body still reaches writeFile, so its handling of that case
                    // decides what error is reported.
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
     * Handles the vehicle delete reply, where the response object is the server's device info sync
     * time.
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
                OLMgrNet.getLogTag();
                new StringBuilder().append("UserDelVehicle completed ").append(resultStr);

                if (result.isSuccessful())
                {
                    // Converted from milliseconds to whole seconds; it stays 0 on failure or on an
                    // exception before this line.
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

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserDelVehicle_OnFinished(mParam.ctx, error, deviceInfoSyncTime);
        }
    }

    /**
     * Handles the add vehicle reply and returns the encourage status the server sends back.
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
                OLMgrNet.getLogTag();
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

            // The device passed back comes from the original request, not from the response, so it
            // is sent even when error is negative.
            adapterNet.OBDLogicNetUserAddVehicle_OnFinished(mParam.ctx, error, mParam.vehicleInfo.device, userEncourageInfo, userEncourageInfoSyncTime);
        }
    }

    /**
     * Demo logoff runs without any network request and reports success after a short delay on its
     * own thread.
     */
    public class DemoLogoffThread extends Thread
    {
        OLNReqFuncParam mParam;

        public DemoLogoffThread(OLNReqFuncParam param) {
            mParam = param;
        }

        @Override
        public void run() {
            super.run();

            // Looper.prepare throws if called twice on one thread; each run uses a new thread, so
            // it is called once here.
            Looper.prepare();

            try {
                // A 300 ms delay keeps the logoff callback asynchronous, so it arrives after the
                // caller has returned.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interrupt only cuts the delay short; the success callback is still sent.
                e.printStackTrace();
            }

            // Always reports 0 (success), whatever the state of the network.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetUserLogoff_OnFinished(mParam.ctx, 0);
        }
    }
}
