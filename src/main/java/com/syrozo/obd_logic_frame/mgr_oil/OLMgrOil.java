/*
 * Sends fuel-record requests and vehicle/owner profile updates to web services, then hands each
 * outcome to a caller delegate. Each request method wraps its delegate in an inner WebBaseCB
 * subclass and passes that to a service builder. When the request finishes, completed stores the
 * HttpRequestResult in the callback and posts the callback with a message code to mMsgHandler,
 * which runs on the Looper of the thread that created this manager. handleMessage drops the
 * message unless Init has run and Uninit has not; otherwise a static dispatch method calls the
 * matching private handler, which maps the result to onSuccess or onError. On failure, the fuel
 * handlers prefer the server's JSON error message. Otherwise, and in the profile handlers, the
 * error text is a network-error or generic-failure string chosen from the current connectivity.
 */
package com.syrozo.obd_logic_frame.mgr_oil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.OwnerModel;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.UseFuelModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.service.OilService;
import com.telsano.service.OwnerService;
import com.telsano.service.VehiclesService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.R;
import com.syrozo.obd_logic_frame.mgr_homepage.IOAttentionOperateDelegate;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet.WebBaseCB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OLMgrOil implements IOLMgr {
    private Context mCtx = null;
    /**
     * Set by Init and cleared by Uninit. handleMessage checks this flag together with mCtx, so
     * results arriving outside that window are discarded.
     */
    boolean mInited = false;


    private boolean mIsPrepareUninit;

    /**
     * Message codes posted by each callback class's completed method. handleMessage switches on
     * them, so each code must match the cast applied to msg.obj there.
     */
    static final int MSG_GET_UseFuel = 0;
    static final int MSG_GET_AddFuel = 1;
    static final int MSG_SET_UPDATE = 2;
    static final int MSG_SET_UPDATEUSER = 3;
    static final int MSG_GET_delFuel = 4;
    /**
     * Kind tag given to the vehicle update callback; the owner update uses kind 4 instead.
     */
    public static final int WebFunc_UserUpdateVehicleBaseInfo = 8;
    //-------------------------------------
// 结果接受类
    Handler mMsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives before Init or after Uninit is dropped, so its delegate never
            // hears back. This also keeps the handlers from calling getString on a null context.
            if (!mInited || mCtx == null) {
                return;
            }
            // msg.obj is the callback object itself, which carries both the stored result and the
            // delegate.
            switch (msg.what) {
                case MSG_GET_UseFuel:
                    dispatchGetItems(OLMgrOil.this, (getItemsCB) msg.obj);
                    break;
                case MSG_GET_AddFuel:
                    dispatchAddFuel(OLMgrOil.this, (AddFuel) msg.obj);
                    break;
                case MSG_SET_UPDATE:
                    dispatchVehicleUpdate(OLMgrOil.this, (UserUpdateVehicleBaseInfoCB) msg.obj);
                    break;
                case MSG_SET_UPDATEUSER:
                    dispatchUserUpdate(OLMgrOil.this, (UserUpdateBaseInfo) msg.obj);
                    break;
                case MSG_GET_delFuel:
                    dispatchDelFuel(OLMgrOil.this, (DelFuel) msg.obj);
                    break;
            }
        }
    };
    //-------------------------------------
//实现父类
    @Override
    public boolean Init(Context ctx) {
        // Enables result delivery; always returns true.
        mCtx = ctx;
        mInited = true;
        return true;
    }

    @Override
    public boolean Uninit() {
        // Requests already sent still complete, but handleMessage discards their messages once the
        // context and flag are cleared.
        mCtx = null;
        mIsPrepareUninit = true;
        mInited = false;
        return true;
    }

    @Override
    public boolean memoryWarning() {
        return false;
    }

    @Override
    public void prepareUninit() {
        // Only records the flag; results are still delivered until Uninit runs.
        mIsPrepareUninit = true;
    }
    //-------------------------------------
// 添加油耗信息
    public void addUseFuel(OLUseFuelModelExtend mCreateODBUseFuelEntity, IOAttentionOperateDelegate delegate) {
        // The call is asynchronous: the delegate is answered later through mMsgHandler under
        // MSG_GET_AddFuel.
        WebBaseCB<OLUseFuelModelExtend, Void> cb = new AddFuel(delegate);
        OilService.builderForAddUseFuel(mCreateODBUseFuelEntity, cb);
    }

    //删除油耗信息
    public void delUseFuel(String id, IOAttentionOperateDelegate delegate) {
        // Deletes the record with this id; the outcome returns through DelFuel and handleMessage.
        WebBaseCB<Void, Void> cb = new DelFuel(delegate);
        OilService.builderForDelUseFuel(id, cb);
    }

    /**
     * A successful result calls onSuccess. A failed result reports the server's HttpError message
     * when the response JSON had one. Otherwise it reports a localized network-error text when
     * offline, or a generic failure text when online. Any exception, such as a null result, falls
     * to the same connectivity-based texts.
     */
    private void DelFuelCB(DelFuel cb) {

        HttpRequestResult<Void, Void> result = cb.getmResult();
        IOAttentionOperateDelegate delegate = cb.getDelegate();
        try {
            boolean b = result.isSuccessful();
            if (result.isSuccessful() == true) {
                delegate.onSuccess();
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    String errorString = error.getMessage();
                    delegate.onError(errorString);
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that lets handleMessage reach the private handler on the given instance.
     */
    public static void dispatchDelFuel(OLMgrOil oilReal, DelFuel cb) {
        oilReal.DelFuelCB(cb);
    }

    //操作方回调
    public static void dispatchAddFuel(OLMgrOil oilReal, AddFuel cb) {
        oilReal.procCB(cb);
    }

    /**
     * Uses the same outcome mapping as DelFuelCB, applied to the add request. The
     * OLUseFuelModelExtend echoed in the result is not read.
     */
    private void procCB(AddFuel cb) {
        HttpRequestResult<OLUseFuelModelExtend, Void> result = cb.getmResult();
        IOAttentionOperateDelegate delegate = cb.getDelegate();
        try {
            boolean b = result.isSuccessful();
            if (result.isSuccessful() == true) {
                delegate.onSuccess();
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    String errorString = error.getMessage();
                    delegate.onError(errorString);
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }


    //获取油耗信息
    public void getUseFuel(String vehicle_id, Date start_time, Date end_time, IOHomePageGetUseFuelDelegate delegate) {
        WebBaseCB<Void, QueryResult<UseFuelModel>> cb = new getItemsCB(delegate);
        // The fixed arguments 0 and 999 precede the date range; each call makes a single request.
        OilService.builderForGetUseFuel(0, 999, start_time, end_time, vehicle_id, cb);
    }

    public static void dispatchGetItems(OLMgrOil oilReal, getItemsCB cb) {
        oilReal.procGetItemCB(cb);
    }

    /**
     * On success, each UseFuelModel is wrapped in an OLUseFuelModelExtend, in server order, and
     * the whole list is delivered at once. An empty item list still calls onSuccess, with an empty
     * list. A null response object throws and takes the catch path's connectivity-based error.
     */
    private void procGetItemCB(getItemsCB cb) {
        HttpRequestResult<Void, QueryResult<UseFuelModel>> result = cb.getmResult();
        IOHomePageGetUseFuelDelegate delegate = cb.getDelegate();
        try {
            boolean b = result.isSuccessful();
            if (result.isSuccessful() == true) {
                List<UseFuelModel> modelList = result.getResponseObject().getItems();
                List<OLUseFuelModelExtend> mList = new ArrayList<>();
                for (int i = 0; i < modelList.size(); i++) {
                    OLUseFuelModelExtend mOlUseFuelModelExtend = new OLUseFuelModelExtend(modelList.get(i));
                    mList.add(mOlUseFuelModelExtend);
                }
                delegate.onSuccess(mList);
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    String errorString = error.getMessage();
                    delegate.onError(errorString);
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    //-------------------------------------

    public class getItemsCB extends OLMgrNet.WebBaseCB<Void, QueryResult<UseFuelModel>> {

        /**
         * Carries the get request's delegate and its result from the service callback to the
         * handler thread. mResult stays null until completed runs.
         */
        private HttpRequestResult<Void, QueryResult<UseFuelModel>> mResult = null;
        private IOHomePageGetUseFuelDelegate mDelegate;

        public getItemsCB(IOHomePageGetUseFuelDelegate delegate) {
            super();
            this.mDelegate = delegate;
        }

        public HttpRequestResult<Void, QueryResult<UseFuelModel>> getmResult() {
            return mResult;
        }

        public IOHomePageGetUseFuelDelegate getDelegate() {
            return mDelegate;
        }

        /**
         * Stores the result first, then posts this object, so procGetItemCB runs on the handler's
         * thread rather than on the thread that calls completed.
         */
        public void completed(HttpRequestResult<Void, QueryResult<UseFuelModel>> result) {
            mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_UseFuel, this).sendToTarget();
        }
    }

    //-------------------------------------
    public class AddFuel extends OLMgrNet.WebBaseCB<OLUseFuelModelExtend, Void> {

        /**
         * Holds the add request's result between completed and procCB.
         */
        private HttpRequestResult<OLUseFuelModelExtend, Void> mResult = null;
        private IOAttentionOperateDelegate mDelegate;

        public AddFuel(IOAttentionOperateDelegate delegate) {
            super();
            this.mDelegate = delegate;
        }

        public HttpRequestResult<OLUseFuelModelExtend, Void> getmResult() {
            return mResult;
        }

        public IOAttentionOperateDelegate getDelegate() {
            return mDelegate;
        }

        /**
         * Posting after the assignment guarantees procCB sees the stored result.
         */
        public void completed(HttpRequestResult<OLUseFuelModelExtend, Void> result) {
            mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_AddFuel, this).sendToTarget();
        }
    }

    public class DelFuel extends OLMgrNet.WebBaseCB<Void, Void> {

        /**
         * Holds the delete request's result between completed and DelFuelCB.
         */
        private HttpRequestResult<Void, Void> mResult = null;
        private IOAttentionOperateDelegate mDelegate;

        public DelFuel(IOAttentionOperateDelegate delegate) {
            super();
            this.mDelegate = delegate;
        }

        public HttpRequestResult<Void, Void> getmResult() {
            return mResult;
        }

        public IOAttentionOperateDelegate getDelegate() {
            return mDelegate;
        }

        /**
         * Routes the finished delete to DelFuelCB through MSG_GET_delFuel.
         */
        public void completed(HttpRequestResult<Void, Void> result) {
            mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_delFuel, this).sendToTarget();
        }
    }

    //-----------------------------------------------
// 更新车辆基础信息
    public void UpdateVehicleBaseInfo(VehicleFundamentalModel vehicleModel, IOAttentionOperateDelegate delegate) {
        // The callback is tagged with WebFunc_UserUpdateVehicleBaseInfo before VehiclesService
        // sends the update.
        WebBaseCB<VehicleFundamentalModel, OwnerScoreModel> cb = new
                UserUpdateVehicleBaseInfoCB(delegate);
        cb.setKind(WebFunc_UserUpdateVehicleBaseInfo);
        VehiclesService.updateFundamental(vehicleModel, cb);
    }

    //操作方回调
    public static void dispatchVehicleUpdate(OLMgrOil oilReal, UserUpdateVehicleBaseInfoCB cb) {
        oilReal.updateVehicelCB(cb);
    }

    /**
     * Unlike the fuel handlers, a failed result ignores any server error message and reports only
     * the connectivity-based text. An exception reports an empty string to onError.
     */
    private void updateVehicelCB(UserUpdateVehicleBaseInfoCB cb) {
        HttpRequestResult<VehicleFundamentalModel, OwnerScoreModel> result = cb.getmResult();
        IOAttentionOperateDelegate delegate = cb.getDelegate();
        try {
            boolean b = result.isSuccessful();
            if (result.isSuccessful() == true) {
                delegate.onSuccess();
            } else {
                if (!OLMgrNet.isNetworkConnected()) {
                    delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                } else {
                    delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        } catch (Exception e) {
            boolean b = OLMgrNet.isNetworkConnected();
            delegate.onError("");
            e.printStackTrace();
        }
    }


    //-------------------------------------
    public class UserUpdateVehicleBaseInfoCB extends OLMgrNet.WebBaseCB<VehicleFundamentalModel, OwnerScoreModel> {

        /**
         * Holds the vehicle update result, including the OwnerScoreModel response, which
         * updateVehicelCB does not read.
         */
        private HttpRequestResult<VehicleFundamentalModel, OwnerScoreModel> mResult = null;
        private IOAttentionOperateDelegate mDelegate;

        public UserUpdateVehicleBaseInfoCB(IOAttentionOperateDelegate delegate) {
            super();
            this.mDelegate = delegate;
        }

        public HttpRequestResult<VehicleFundamentalModel, OwnerScoreModel> getmResult() {
            return mResult;
        }

        public IOAttentionOperateDelegate getDelegate() {
            return mDelegate;
        }

        public void completed(HttpRequestResult<VehicleFundamentalModel, OwnerScoreModel> result) {
            mResult = result;
            // Delivered under MSG_SET_UPDATE, which handleMessage routes to dispatchVehicleUpdate.
            mMsgHandler.obtainMessage(MSG_SET_UPDATE, this).sendToTarget();
        }
    }

    //-----------------------------------------------
// 更新用户基础信息
    public void UserUpdateUserSecdaryInfo(OwnerModel params, IOAttentionOperateDelegate delegate) {
        // The owner update callback is tagged with kind 4 before OwnerService sends the request.
        WebBaseCB<OwnerModel, OwnerScoreModel> cb = new UserUpdateBaseInfo(delegate);
        cb.setKind(4);
        OwnerService.updateInfo(params, cb);
    }

    //操作方回调
    public static void dispatchUserUpdate(OLMgrOil oilReal, UserUpdateBaseInfo cb) {
        oilReal.updateUserCB(cb);
    }

    /**
     * Uses the same mapping as updateVehicelCB: onSuccess, a connectivity-based text on failure,
     * or an empty string when an exception is thrown.
     */
    private void updateUserCB(UserUpdateBaseInfo cb) {
        HttpRequestResult<OwnerModel, OwnerScoreModel> result = cb.getmResult();
        IOAttentionOperateDelegate delegate = cb.getDelegate();
        try {
            boolean b = result.isSuccessful();
            if (result.isSuccessful() == true) {
                delegate.onSuccess();
            } else {
                if (!OLMgrNet.isNetworkConnected()) {
                    delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                } else {
                    delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        } catch (Exception e) {
            boolean b = OLMgrNet.isNetworkConnected();
            e.printStackTrace();
            delegate.onError("");
        }
    }


    //-------------------------------------
    public class UserUpdateBaseInfo extends OLMgrNet.WebBaseCB<OwnerModel, OwnerScoreModel> {

        /**
         * Holds the owner update result between completed and updateUserCB.
         */
        private HttpRequestResult<OwnerModel, OwnerScoreModel> mResult = null;
        private IOAttentionOperateDelegate mDelegate;

        public UserUpdateBaseInfo(IOAttentionOperateDelegate delegate) {
            super();
            this.mDelegate = delegate;
        }

        public HttpRequestResult<OwnerModel, OwnerScoreModel> getmResult() {
            return mResult;
        }

        public IOAttentionOperateDelegate getDelegate() {
            return mDelegate;
        }

        public void completed(HttpRequestResult<OwnerModel, OwnerScoreModel> result) {
            mResult = result;
            // Delivered under MSG_SET_UPDATEUSER, which handleMessage routes to
            // dispatchUserUpdate.
            mMsgHandler.obtainMessage(MSG_SET_UPDATEUSER, this).sendToTarget();
        }
    }
    //-------------------------------------

}
