package com.syrozo.obd_logic_frame.mgr_net;

import android.os.Looper;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.InspectionModel;
import com.telsano.model.InspectionReportModel;
import com.telsano.model.MyUnitModel;
import com.telsano.service.LiveInspectionService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadReport;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagSearchReports;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadCheckSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadReport;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.StatusLine;
import org.apache.http.entity.ContentType;

/**
 * Holds the HTTP completion callbacks and the upload thread. Each one reports its result to the
 * native layer through JniCtrlLayer's AdapterNet, using the ctx of the request's parameter object.
 */
public class OLMgrNet implements IOLMgr {
    /**
     * Wall-clock time of the previous search completion. It is static, so it is shared by every
     * instance. It starts at 0, so the first measured gap is the full millisecond count since the
     * epoch.
     */
    public static long mlPreWriteTc;
    /**
     * Same as mlPreWriteTc, but for report downloads.
     */
    public static long mlPreWriteTc1;

    /**
     * Upload-my-units callback. On success it reports the server date to native code as whole
     * seconds.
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
            // This check must stay before onPreFinished. During teardown nothing runs, and the
            // native side gets no finished call at all.
            if (isPrepareUninit(OLMgrNet.this))//处于析构过程中
                return;

            onPreFinished();

            // When the app is suspended, the native finished call is skipped, even though
            // onPreFinished has already run.
            if (!isResumed(OLMgrNet.this))//应用处于挂起状态
                return;

            // Result codes: 0 means success, -21 means the network is down, and -1 covers every
            // other failure, including exceptions.
            int error = -1;
            int serialSamp = 0;
            try {
                String word = result.isSuccessful() ? "Ok" : "Fail";

                getLogFilter();

                if (result.isSuccessful()) {
                    Date v = result.getResponseObject();
                    // Milliseconds are divided down to seconds and cast to int. For example,
                    // 1,700,000,000,123 ms becomes 1,700,000,000. Any value above 2,147,483,647
                    // seconds wraps to a negative number.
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
                // An exception keeps -1 unless the network is down. So a thrown error and a plain
                // failure reach native code the same way.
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
     * Download-my-units callback. myUnits stays null on every failure, so native code must check
     * error before using it.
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
     * Upload-report callback. Only success or failure matters, because the response body is Void.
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
     * Search callback. It also records the server's limit message in the member controller.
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
            // The timing is taken before the teardown check, so mlPreWriteTc is updated even when
            // the callback returns early.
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
                    // A non-empty response message turns the limit on. A null or empty one turns
                    // it off, and headMsg is still overwritten with that null or empty value.
                    if (msg != null && !msg.equals("")) {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit = true;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.headMsg = msg;
                    } else {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit = false;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.headMsg = msg;
                    }

                    QueryResult<InspectionReportModel> qR = result.getResponseObject();
                    List<InspectionReportModel> listModel = null;
                    totals = qR.getTotalCount();
                    listModel = qR.getItems();
                    // There is one OLNDiagReport per item, in server order. If an item throws
                    // partway, the partly filled array is still passed on, with error -1 or -21.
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

            // totals is the server's total count, which can be larger than reports.length. The
            // fourth argument is always 0 here.
            JniCtrlLayer.Create().mAdapterNet.
                    OBDLogicNetDiagSearchReports_OnFinished(
                            mParam.ctx, error, totals, 0, reports);
        }
    }

    /**
     * Download-report callback. It writes the response bytes to mParam.filePath.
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
            // This works like the search timing, but uses its own static so the two measurements
            // do not mix.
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
                    // The error code is whatever writeFile returns. Null or empty data is still
                    // passed to writeFile.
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
     * Worker thread for a check-session upload. Each photo and video gets a name, then the reports
     * are saved, then the session, all under one shared ID.
     */
    public class DiagCheckSessionSendThread extends Thread {
        OLNReqFuncParamDiagUploadCheckSession mParam;
        /**
         * Slots start as null. The arrays match the length of the path arrays, or stay empty when
         * the path array is null.
         */
        String[] mVedioURLs = new String[0];
        String[] mPicURLs = new String[0];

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
         * Logs every field of a failed session save as a "name= value" line, writing "null" for
         * missing parts. printError1 does the same for the report-list result type.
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
         * Returns true without any request when there are no reports. reportBinaryDataFilePaths is
         * read at the same index as reportInfos, so it must be at least as long. Any exception
         * gives false.
         */
        public boolean sendReports(String _inspectionID) {
            boolean sec = true;
            if (mParam.reportInfos == null || mParam.reportInfos.length == 0)
                return true;

            List<InspectionReportModel> listReportModel = new ArrayList<>();
            for (int i = 0; i < mParam.reportInfos.length; i++) {
                InspectionReportModel item = mParam.reportInfos[i].toInspectionReportModel();
                byte[] blob = StaticUtil.readFile(mParam.reportBinaryDataFilePaths[i]);
                item.setData(blob);
                listReportModel.add(item);
            }

            try {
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
         * The photo and video IDs are the names filled in by the file loops, so this must run
         * after them. vehicleDate is sent as its decimal string.
         */
        public boolean sendSession(String _inspectionID) {
            boolean sec = true;
            InspectionModel inspection = new InspectionModel();
            inspection.setInspectionID(_inspectionID);
            inspection.setInspectTime(new Date());
            inspection.setVehicleType(mParam.vehicleType);
            inspection.setVehicleYear(Integer.toString(mParam.vehicleDate));
            inspection.setFaultMessage(mParam.remark);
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
         * Simulated upload. It sleeps one second per file plus two more, and always finishes with
         * 0. Interrupted sleeps are ignored.
         */
        public void demoRun() {
            AdapterNet mAdapterNet = JniCtrlLayer.Create().mAdapterNet;

            float progresses = 0;
            // The +1 is a slot for the final step. For example, with 1 photo and 1 video, lenTag
            // is 3, step is about 33.3, the progress values are 33 and 66, and then 100 is set
            // directly.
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
                // Set explicitly because adding float steps can fall just short of 100.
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
         * Real upload sequence: photos, then videos, then reports, then session. The first failure
         * sends finished with -1 and stops. Only a full pass sends 0.
         */
        public void realRun() {
            AdapterNet mAdapterNet = JniCtrlLayer.Create().mAdapterNet;

            float progresses = 0;
            // The +2 covers the reports step and the session step. For example, with 2 photos and
            // 1 video, lenTag is 5 and step is 20, giving 20, 40, 60, 80, 100. The int cast
            // truncates, so a step like 33.33 may end at 99 instead of 100.
            float lenTag = mVedioURLs.length + mPicURLs.length + 2;
            float step = 100f / lenTag;

            for (int i = 0; i < mPicURLs.length; i++) {
                // Up to three attempts while the slot is still null. A slot that is filled is
                // never sent again.
                for (int j = 0; j < 3 && mPicURLs[i] == null; j++) {
                    mPicURLs[i] = sendFile("image/jpeg", mParam.picFilePaths[i], "jpg");
                }

                if (mPicURLs[i] == null) {
                    mAdapterNet.
                            OBDLogicNetDiagUploadCheckSession_OnFinished(
                                    mParam.ctx, -1);
                    return;
                }

                progresses += step;
                // The clamp keeps float rounding from reporting more than 100.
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
            // Reports are saved under the same ID that the session uses next, so the session can
            // refer to them.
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

            // The session is saved last, after all its photos, videos and reports are in place.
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

            mAdapterNet.
                    OBDLogicNetDiagUploadCheckSession_OnFinished(
                            mParam.ctx, 0);
        }

        @Override
        public void run() {
            super.run();

            // Gives this worker thread a Looper, which creating a Handler on it requires.
            // Looper.loop is not called here, so messages queued to it are not dispatched.
            Looper.prepare();
            realRun();
        }
    }
}
