package com.syrozo.obd_logic_frame.mgr_net;

import android.content.Context;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.AppointmentInfo;
import com.telsano.model.AppointmentModel;
import com.telsano.model.RescueRequestInfo;
import com.telsano.model.RescueRequestModel;
import com.telsano.model.SPProclamationModel;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitMaintainSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitRepairSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitSuccorSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupDownloadBulletinPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupDownloadMemberPhoto;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupGetBulletins;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQueryMaintainSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQueryRepairSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQuerySuccorSessions;
import java.util.List;

import org.apache.http.StatusLine;
import org.apache.http.entity.ContentType;

public class OLMgrNet implements IOLMgr {
    private static Context mCtx;
    /**
     * These hold running byte totals per request kind, indexed by mKind. Because they are static,
     * they accumulate across all OLMgrNet instances and callbacks.
     */
    public static long[] mInitFuncStatSendBytes = new long[70];
    public static long[] mInitFuncStatRecvBytes = new long[70];

    /**
     * This is the base for every request callback here. It records per-kind traffic and turns off
     * upload and download progress. cancelled and completed do nothing by default, and no subclass
     * here overrides cancelled, so a cancelled request sends no OnFinished to the native layer.
     */
    public abstract static class WebBaseCB<Req, Result> implements HttpRequestCallback<Req, Result> {
        int mKind = 0;
        long mPreSendBytes = 0;
        long mPreRecvBytes = 0;

        /**
         * Call this before the request starts. It fixes the kind and snapshots the send and
         * receive counters that onPreFinished subtracts. Without it mKind stays 0 and both
         * baselines stay 0, so the full counter readings are added to slot 0.
         */
        public void setKind(int kind) {
            mKind = kind;
            mPreSendBytes = StaticUtilNet.getTrafficeSendMsg(OLMgrCtrl.GetCtrl().mCtx);
            mPreRecvBytes = StaticUtilNet.getTrafficeRecvMsg(OLMgrCtrl.GetCtrl().mCtx);
        }

        /**
         * Each subclass calls this once at the start of completed. Calling it twice for one
         * request would add the same delta twice.
         */
        public void onPreFinished() {
            long sendBytes = StaticUtilNet.getTrafficeSendMsg(OLMgrCtrl.GetCtrl().mCtx) - mPreSendBytes;
            long recvBytes = StaticUtilNet.getTrafficeRecvMsg(OLMgrCtrl.GetCtrl().mCtx) - mPreRecvBytes;
            // mKind indexes both 70-slot arrays, so a kind outside 0..69 throws
            // ArrayIndexOutOfBoundsException here. Only the change since setKind is added: with a
            // baseline of 1000 sent bytes and a reading of 1500 now, 500 is added to slot mKind.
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

        public void uploadProgressed(long i, long j) {

        }

        public void downloadProgressed(long i, long j) {

        }

        public void cancelled(HttpRequestResult<Req, Result> result) {
        }

        public void completed(HttpRequestResult<Req, Result> result) {
        }

        /**
         * Each optional part of the result is null-checked before toString, so handling a failed
         * response does not throw on a missing part. The content length is a long and is read
         * unconditionally.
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
     * This class is inner (non-static), so completed can pass OLMgrNet.this to isPrepareUninit and
     * isResumed. mParam.filePath is the write target, and mParam.ctx is handed back to the native
     * layer.
     */
    public class GroupDownloadMemberPhotoCB extends WebBaseCB<Void, byte[]> {
        OLNReqFuncParamGroupDownloadMemberPhoto mParam;

        public GroupDownloadMemberPhotoCB(OLNReqFuncParamGroupDownloadMemberPhoto param) {
            mParam = param;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result) {
            // This is checked before onPreFinished. While isPrepareUninit holds, the traffic is
            // not counted and the native layer gets no OnFinished call.
            if (isPrepareUninit(OLMgrNet.this) == true) {
                return;
            }
            // Traffic is counted before any outcome check, so failed requests are included in the
            // totals too.
            onPreFinished();
            // By now the traffic has already been counted. Returning here skips the native
            // OnFinished call for this request.
            if (isResumed(OLMgrNet.this) == false) {
                return;
            }
            // These are the result codes sent to the native layer. 0 means success. -21 means the
            // request failed or threw while isNetworkConnected was false. -1 covers any other
            // failure. Download callbacks instead pass on the value returned by
            // StaticUtil.writeFile.
            int retCode = -1;
            // This loop runs exactly once. No break is used, so it only scopes the try block.
            do {
                try {
                    String descStr = result.isSuccessful() ? "Ok" : "Fail";

                    getLogFilter();
                    final String msg = "GroupDownloadMemberPhoto completed " + descStr;

                    if (result.isSuccessful()) {
                        byte[] data = result.getResponseData();
                        // Empty or null data does not stop the write. StaticUtil.writeFile is
                        // still called with it, and its return value becomes retCode.
                        if (data == null || data.length <= 0) {
                            getLogFilter();
                        }

                        retCode = StaticUtil.writeFile(mParam.filePath, data);
                    } else {
                        // Both branches log the failure. Only the connectivity state changes the
                        // code: -21 when offline, otherwise the -1 set above stays.
                        if (isNetworkConnected() == false) {
                            printError(result);
                            retCode = -21;
                        } else {
                            printError(result);
                        }
                    }
                } catch (Exception e) {
                    // The connectivity check runs again at catch time, so an exception thrown
                    // while offline maps to -21 rather than -1.
                    if (isNetworkConnected() == false) {
                        retCode = -21;
                    }
                    e.printStackTrace();
                }
            } while (false);

            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupDownloadMemberPhoto_OnFinished(mParam.ctx, retCode);
        }
    }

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
                        // A null response object or item list throws here. The catch then keeps
                        // retCode at -1 (or -21 when offline), while totalCount and models keep
                        // whatever was set before the throw.
                        totalCount = spProclamationModels.getTotalCount();
                        List<SPProclamationModel> bulletins = spProclamationModels.getItems();
                        // The array length equals the number of returned items, kept in server
                        // order, and does not depend on totalCount.
                        models = new OLNSPBulletin[bulletins.size()];
                        for (int i = 0; i < bulletins.size(); ++i) {
                            OLNSPBulletin model = new OLNSPBulletin();
                            models[i] = model;
                            model.fromSPProclamationModel(bulletins.get(i));
                        }

                        // This is set only after every item converts. An exception inside
                        // fromSPProclamationModel leaves retCode at -1 and a partly filled array
                        // whose later slots are null.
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

            // This is reached on every path except the early returns, so each completed call that
            // passes them sends one OnFinished. models is null on any unsuccessful result, and the
            // fourth argument is always 0.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupGetBulletins_OnFinished(mParam.ctx, retCode, totalCount, 0, models);
        }
    }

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
     * A commit gets no response body. Success alone gives retCode 0, and no payload is passed to
     * the native layer.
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

                    // isSuccessful alone decides the outcome, and the response content is not
                    // read.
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
     * This is a plain data holder with public fields. Nothing in this class reads or fills it.
     */
    public static class VehicelBrandsItem {
        public String initial;
        public String logo;
        public int mid;
        public String name;
    }

    /**
     * The maintain and repair queries both convert an AppointmentInfo list. They differ only in
     * the model class built and the native callback called.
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
     * This follows the same flow as the appointment queries, with RescueRequestInfo items
     * converted to OLNSPSuccorSession through fromRescueRequestInfo.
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
