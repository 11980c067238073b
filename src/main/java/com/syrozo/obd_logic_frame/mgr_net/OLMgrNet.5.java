package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.OwnerExtAccountModel;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.OwnerSyncModel;
import com.telsano.model.SampleModel;
import com.telsano.model.SkinModel;
import com.telsano.model.VehicleDeviceBindingModel;
import com.telsano.model.VehicleDynamicModel;
import com.telsano.model.VehicleMaintenanceModel;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownloadSkinPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleDownloadSample;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleSearchSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleUploadSample;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserSyncUserInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleMaintainInfo;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network manager whose inner callbacks turn finished HTTP requests into result calls on the
 * native AdapterNet, each tagged with the ctx of the request it answers.
 */
public class OLMgrNet implements IOLMgr {

    /**
     * Reports the score state returned after maintenance info is sent. The same pattern is used by
     * the other native-facing callbacks below.
     */
    public class UserUpdateVehicleMaintainInfoCB extends WebBaseCB<VehicleMaintenanceModel, OwnerScoreModel> {
        OLNReqFuncParamUserUpdateVehicleMaintainInfo mParam;

        public UserUpdateVehicleMaintainInfoCB(OLNReqFuncParamUserUpdateVehicleMaintainInfo param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<VehicleMaintenanceModel, OwnerScoreModel> result) {
            // If the manager is preparing to uninit, return before onPreFinished, so nothing else
            // runs for this request.
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            onPreFinished();

            // After onPreFinished, a manager that is not resumed drops the result. The native side
            // then gets no OnFinished call for this ctx.
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;

            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;

            // Result codes: 0 for success, -21 only when the request failed and
            // isNetworkConnected() is false, otherwise -1.
            int r = -1;
            int infoSyncTime = 0;
            OLNUserEncourageStatusInfo info = null;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserUpdateVehicleMaintainInfo completed ").append(status);

                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    info = new OLNUserEncourageStatusInfo();
                    info.fromOwnerScoreModel(ownerScoreModel);
                    // Milliseconds since the epoch are reduced to whole seconds to fit an int. For
                    // example, 1500000000123 ms becomes 1500000000. A null sync time throws here
                    // after info is built, so info is still passed with r left at -1.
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
                // Any exception, including a malformed response, keeps r at -1 unless the device
                // is offline.
                if (!isNetworkConnected()) {
                    r = -21;
                }
                e.printStackTrace();
            }
            // Always called once the resumed check passes, whether the request succeeded, failed
            // or threw.
            adapter.OBDLogicNetUserUpdateVehicleMaintainInfo_OnFinished(mParam.ctx, r, info, infoSyncTime);
        }
    }

    /**
     * Reports the score state returned after dynamic vehicle info is sent.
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
            adapter.OBDLogicNetUserUpdateVehicleDynaInfo_OnFinished(mParam.ctx, r, info, infoSyncTime);
        }
    }

    /**
     * Reports the score state returned after device binding info is sent.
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
            // Hands back the device info from the request alongside the server's score state. The
            // request's info is passed even when r is not 0.
            adapter.OBDLogicNetUserUpdateVehicleDeviceInfo_OnFinished(mParam.ctx, r,
                    mParam.info,
                    info, infoSyncTime);
        }
    }

    /**
     * Reports the score state after a user sync, together with the devices of the vehicles sent in
     * the request.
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
            // Stays null when the request had no vehicles or did not succeed.
            OLNVehicleDevice[] devices = null;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("UserSyncUserInfo completed ").append(status);

                if (result.isSuccessful()) {
                    OwnerScoreModel ownerScoreModel = result.getResponseObject();
                    info = new OLNUserEncourageStatusInfo();
                    info.fromOwnerScoreModel(ownerScoreModel);
                    // Devices come from the request, not the response, in the same order as
                    // mParam.vehicles. An entry is null where that vehicle's device is null.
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
            adapter.OBDLogicNetUserSyncUserInfo_OnFinished(mParam.ctx, r, devices, info, infoSyncTime);
        }
    }

    /**
     * Java-side listener for external account calls. These callbacks do not go through the native
     * adapter.
     */
    public interface IDelegateExtAccountCB {
        void onGetInfoFinish(Map<String, String> ext);

        void onGetInfoFail(String err);

        void onAddAccountFinish(String type, String id);

        void onAddAccountFail(String err);

        void onRemoveAccountFinish();

        void onRemoveAccountFail(String err);
    }

    /**
     * Unlike the native-facing callbacks, this skips the uninit and resumed checks and always
     * calls the delegate.
     */
    public class Get3rdUserInfoCB extends WebBaseCB<Void, List<OwnerExtAccountModel>> {
        IDelegateExtAccountCB callback;

        public Get3rdUserInfoCB(IDelegateExtAccountCB cb) {
            callback = cb;
        }

        @Override
        public void completed(HttpRequestResult<Void, List<OwnerExtAccountModel>> result) {
            if (result.isSuccessful()) {
                List<OwnerExtAccountModel> accounts = result.getResponseObject();
                // Keyed by account type, so when two accounts share a type, the later one in the
                // list wins.
                Map<String, String> ext = new HashMap<>();
                for (OwnerExtAccountModel account : accounts) {
                    ext.put(account.getExtAccountType(), account.getExtAccountID());
                }
                callback.onGetInfoFinish(ext);
            } else {
                // Prefer the server's JSON error message. If reading it throws, fall back to the
                // transport error's message.
                try {
                    callback.onGetInfoFail(result.getResponseJsonError().getMessage());
                } catch (Exception e) {
                    callback.onGetInfoFail(result.getError().getMessage());
                }
            }
        }
    }

    /**
     * Reports the account that was added, taken from the request because the response body is
     * Void.
     */
    public class AddExtAccountCB extends WebBaseCB<OwnerExtAccountModel, Void> {
        IDelegateExtAccountCB cb;

        public AddExtAccountCB(IDelegateExtAccountCB c) {
            cb = c;
        }

        @Override
        public void completed(HttpRequestResult<OwnerExtAccountModel, Void> result) {
            if (result.isSuccessful()) {
                OwnerExtAccountModel acc = result.getRequestObject();
                cb.onAddAccountFinish(acc.getExtAccountType(), acc.getExtAccountID());
            } else {
                try {
                    cb.onAddAccountFail(result.getResponseJsonError().getMessage());
                } catch (Exception e) {
                    cb.onAddAccountFail(result.getError().getMessage());
                }
            }
        }
    }

    /**
     * Only success or failure reaches the delegate. The Date in the response is not read.
     */
    public class RemoveExtAccountCB extends WebBaseCB<Void, Date> {
        IDelegateExtAccountCB callback;

        public RemoveExtAccountCB(IDelegateExtAccountCB cb) {
            callback = cb;
        }

        @Override
        public void completed(HttpRequestResult<Void, Date> result) {
            if (result.isSuccessful()) {
                callback.onRemoveAccountFinish();
            } else {
                try {
                    callback.onRemoveAccountFail(result.getResponseJsonError().getMessage());
                } catch (Exception e) {
                    callback.onRemoveAccountFail(result.getError().getMessage());
                }
            }
        }
    }

    /**
     * Reports only a result code for a sample upload.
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
            // Unlike the callbacks above, the adapter is fetched after the try, so a failure while
            // fetching it is not caught there.
            AdapterNet adapter = JniCtrlLayer.Create().mAdapterNet;
            adapter.OBDLogicNetSampleUploadSample_OnFinished(mParam.ctx, r);
        }
    }

    /**
     * Reports a page of samples as tour infos, plus the total count from the server.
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
            // Stays null unless the request succeeded and every item converted.
            OLNTourInfo[] tours = null;
            int totalCount = 0;
            try {
                String status = result.isSuccessful().booleanValue() ? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("SampleSearchSamples completed ").append(status);

                if (result.isSuccessful()) {
                    // A non-empty response message turns on the member tour limit and stores the
                    // message. Nothing here clears the flag when a later response has no message.
                    String h = result.getResponseMsg();
                    if (h != null && !h.equals("")) {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit = true;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.headMsg = h;
                    }
                    QueryResult<SampleModel> qr = result.getResponseObject();
                    // The total count is passed separately from the length of tours.
                    totalCount = qr.getTotalCount();
                    List<SampleModel> models = qr.getItems();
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
     * Writes the downloaded sample bytes to mParam.binaryDataFilePath.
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
                    // Empty or missing data only touches the log filter. The write below still
                    // runs with it.
                    if (data == null || data.length <= 0) {
                        OLMgrNet.getLogFilter();
                    }

                    // On success the result code is whatever writeFile returns, not a fixed 0.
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
     * Reports a page of skins as unit indexes, plus the total count from the server.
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
            // The fourth argument is always 0 here.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBSearchSkin_OnFinished(mParam.ctx, r, totalCount, 0, idxs);
        }
    }

    /**
     * Writes the downloaded skin picture bytes to mParam.filePath.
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

                    // On success the result code is whatever writeFile returns, not a fixed 0.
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
}
