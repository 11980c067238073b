/*
 * Talks to a remote evaluation service about stored vehicle reports. It queries report lists,
 * fetches one gzip-compressed report detail, deletes or updates a report, and uploads locally
 * saved evaluations that the server does not have yet. Each request gets a callback object that
 * stores the HTTP result and posts itself to MyMsgHandler, which hands it to the matching
 * procSearchedFinished overload on the handler's thread. Those overloads parse the reply into
 * shared fields such as mRecordList, mRecordFileDetail, report_id, mErrorCode and mErrorContent,
 * set mQueryStatus to idle and call OnFinished on each live listener. Uploading runs as a chain
 * from beginUpdate through updateLocalRecord, commitResultData and the detail upload, with each
 * step retried once, looping until no local record is left.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpRequestResult;
import com.telsano.service.EvaluationService;
import com.syrozo.obd_logic_frame.mgr_evaluation.EvaluationReport;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests share one error code, one message and one set of upload fields, so a listener
 * should read them when its OnFinished arrives. Init must run before any other call, because it
 * creates the handler and the listener list.
 */
public class OLMgrThrottleCheckCtrl implements IOLMgr {

    /**
     * Each MSG_POST code is used twice: as Message.what to route a callback inside MyMsgHandler,
     * and as the last OnFinished argument so listeners can tell which operation ended.
     */
    public final static int MSG_POST_ResultData = 0;
    public final static int MSG_POST_ResultDetailData = 1;
    public final static int MSG_POST_RecordListData = 2;
    public final static int MSG_POST_RecordFileDetail = 3;
    public final static int MSG_POST_RecordDel = 4;
    public final static int MSG_POST_RecordUpdate = 5;
    public final static int MSG_POST_RecordListNewData = 6;
    public final static int MSG_POST_ThrottleRecordListData = 7;

    /**
     * mQueryStatus takes these values; commitResultData sets QUERING and every completion handler
     * sets it back to IDLE.
     */
    public final static int QUERY_STATUS_IDLE = 0;
    public final static int QUERY_STATUS_LOCING = 1;
    public final static int QUERY_STATUS_QUERING = 2;

    /**
     * Once true, MyMsgHandler drops every posted result, so replies that arrive after
     * prepareUninit or Uninit reach no listener and change no state.
     */
    private boolean mIsPrepareUninit = false;

    public boolean mIsOpenMember = true;

    private Context mCtx;
    /**
     * Listeners are held weakly, so a listener that has been collected stops receiving OnFinished;
     * its cleared entry stays in the list and is skipped when notifying.
     */
    private List<WeakReference<IOLDelegateMsg>> mListeners;
    MyMsgHandler mMsgHandler = null;

    int mQueryStatus = QUERY_STATUS_IDLE;
    /**
     * Set to 0 when a request starts; -1 marks a transport failure or an unreadable detail body,
     * and any other nonzero value is copied from the server's error field.
     */
    int mErrorCode = 0;
    String mErrorContent = "";

    /**
     * These are static, so every instance and caller shares the last list or detail fetched; every
     * list query, whichever kind, replaces mRecordList.
     */
    public static String mIntentLogModel = "";
    public static JSONArray mRecordList = new JSONArray();
    public static JSONObject mRecordFileDetail;

    //上传所需的数据
    public JSONObject mResultData;
    /**
     * The upload chain uses these fields. Retries resend mResultData or detailReport for
     * mVehicle_id, and report_id holds the id the server returned for the first step so the second
     * step can refer to it.
     */
    public JSONObject detailReport;
    public String report_id;
    public String mVehicle_id;
    /**
     * Retry counter for the current upload step: 0 before any retry and 1 while the single retry
     * is outstanding. It is reset to 0 when a step succeeds or gives up.
     */
    public int ComitTimes = 0;

    @Override
    public boolean Init(Context ctx) {
        // The handler is built with no Looper argument, so it binds to the Looper of the thread
        // calling Init. That thread must have one, and all completion handling later runs on it.
        mCtx = ctx;
        mMsgHandler = new MyMsgHandler(this);
        mListeners = new ArrayList<WeakReference<IOLDelegateMsg>>();

        return true;
    }

    @Override
    public boolean Uninit() {
        // The flag is set before state is cleared, so any result still queued in the handler is
        // ignored instead of reaching the emptied listener list.
        mIsPrepareUninit = true;

        mErrorCode = 0;
        mErrorContent = "";

        mQueryStatus = QUERY_STATUS_IDLE;

        mListeners.clear();

        mCtx = null;

        return true;
    }

    @Override
    public void prepareUninit() {
        mIsPrepareUninit = true;
    }

    @Override
    public boolean memoryWarning() {

        return true;
    }

    /**
     * Formats timestamps to millisecond text for the timing strings built around each query.
     */
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Null is ignored, and a listener already present (same reference) is not added twice, so each
     * listener gets at most one OnFinished per completion.
     */
    public void addListener(IOLDelegateMsg d) {
        if (d == null)
            return;

        for (int n = 0; n < mListeners.size(); n++) {
            IOLDelegateMsg tmp = mListeners.get(n).get();
            if (d == tmp)
                return;
        }

        mListeners.add(new WeakReference<IOLDelegateMsg>(d));
    }

    /**
     * Removes only the first entry holding d; addListener prevents duplicates, so that is the only
     * one.
     */
    public void removeListener(IOLDelegateMsg d) {
        if (d == null)
            return;

        for (int n = 0; n < mListeners.size(); n++) {
            IOLDelegateMsg tmp = mListeners.get(n).get();
            if (d == tmp) {
                mListeners.remove(n);
                break;
            }
        }
    }

    //查询最近查询记录
    public void getRecordNewList(String email, int page, int count, int vehicleId, int reportType) {
        // This query reports under MSG_POST_RecordListNewData, while getRecordList reports under
        // MSG_POST_RecordListData; both put the rows into the shared mRecordList.
        mErrorCode = 0;

        // mlPreWriteTc is static and marks the start of the latest query. The completion code
        // subtracts it from the current time to get elapsed milliseconds.
        mlPreWriteTc = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("开始查询：").append(format0.format(mlPreWriteTc));
        EvaluationService.getReportList(email, page, count, vehicleId, reportType, new RecordNewListCB());
    }

    public static long mlPreWriteTc;

    public void getRecordList(String email, int page, int count, int vehicleId, int reportType) {
        mErrorCode = 0;

        mlPreWriteTc = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("开始查询：").append(format0.format(mlPreWriteTc));
        EvaluationService.getReportList(email, page, count, vehicleId, reportType, new RecordListCB());
    }

    /**
     * Like getRecordList, but the service is asked to sort by isDesc. The reply goes through
     * RecordListCB, so listeners see it as MSG_POST_RecordListData.
     */
    public void getReportListOrderBy(int page, int count, int vehicleId, int reportType, String email, boolean isDesc) {
        mErrorCode = 0;

        mlPreWriteTc = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("开始查询：").append(format0.format(mlPreWriteTc));
        EvaluationService.getReportListOrderBy(page, count, vehicleId, reportType, email, isDesc, new RecordListCB());
    }


    //查询缓冲信息
    //规定车辆ID，查询缓冲诊断记录
    public void getThtottleRecordList(String email, int page, int count, int vehicleId, int reportType) {
        // This method and getBatteryRecordList call the same service method and differ only in the
        // constant passed as its second argument. Both complete through RecordListCB.
        mErrorCode = 0;

        mlPreWriteTc = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("开始查询：").append(format0.format(mlPreWriteTc));
        EvaluationService.getThrottleReportList(email, 1, page, count, vehicleId, reportType, new RecordListCB());
    }

    //查询电池检测信息
    //规定车辆ID，查询电池数据
    public void getBatteryRecordList(String email, int page, int count, int vehicleId, int reportType) {
        mErrorCode = 0;

        mlPreWriteTc = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("开始查询：").append(format0.format(mlPreWriteTc));
        EvaluationService.getThrottleReportList(email, 2, page, count, vehicleId, reportType, new RecordListCB());
    }

    public void getRecordFile(String id, String email, String vehicleId) {
        // Its handler decompresses the raw response bytes rather than using a parsed object, and
        // stores the result in the static mRecordFileDetail.
        mErrorCode = 0;

        EvaluationService.getReportDetailData(id, email, vehicleId, new RecordFileDetailCB());
    }

    //更新服务器上的报告记录
    public void updateRecord(String nameId, String email, boolean fault) {
        // On completion only success or failure is checked; the reply body is not read.
        mErrorCode = 0;

        EvaluationService.updateReportData(nameId, email, fault, new UpdateRecordCB());
    }

    //上传本地尚未上传的评估记录
    public void updateLocalRecord() {
        // Works on the currently selected vehicle and takes only the first stored report for it.
        // After a full upload the detail handler calls this again, so reports go up one at a time
        // until the list is empty.
        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        String vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
        List<EvaluationReport> list = OLMgrCtrl.GetCtrl().mMgrEvaDB.getObjList(vehicle_id);
        if (list.size() > 0) {
            EvaluationReport evaluationReport = list.get(0);

            // These locals shadow the fields of the same names. commitResultData copies them into
            // the fields, and the detail-only branch copies them itself.
            JSONObject mResultData = null, detailReport = null;
            try {
                detailReport = new JSONObject(evaluationReport.getReportDetail());
                mResultData = new JSONObject(evaluationReport.getResultData());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A report whose record step is done but whose file step is not resumes at the detail
            // upload with its saved report id, skipping the resend of the result data.
            if (!evaluationReport.isUpdateRecord()) {//未更新记录
                commitResultData(mResultData, vehicle_id, detailReport);
            } else if (!evaluationReport.isUpdateFile()) {//更新完记录，未更新完文件
                //上传最后一步
                mErrorCode = 0;
                this.detailReport = detailReport;
                this.report_id = evaluationReport.getReportId();
                this.mVehicle_id = vehicle_id;
                EvaluationService.commitReportDetailedData(detailReport.toString(), evaluationReport.getReportId(),
                        vehicle_id, new ReportDetailDataCB());
            }

        } else {
            // Clearing isRun here ends the chain and lets the next beginUpdate start a new one.
            isRun = false;
        }
    }

    //删除对应诊断记录
    public void delRecord(String nameID, String email) {
        // Completion only checks success and reports under MSG_POST_RecordDel; mRecordList is left
        // unchanged.
        mErrorCode = 0;

        EvaluationService.deleteReportData(nameID, email, new DelRecordCB());
    }

    /**
     * Static, with a weak reference to the controller, so queued messages do not keep a discarded
     * controller alive. A message whose controller is gone or is preparing to uninit is dropped.
     */
    public static class MyMsgHandler extends Handler {
        WeakReference<OLMgrThrottleCheckCtrl> mCtrl;

        public MyMsgHandler(OLMgrThrottleCheckCtrl ctrl) {
            mCtrl = new WeakReference<OLMgrThrottleCheckCtrl>(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            OLMgrThrottleCheckCtrl ctrl = mCtrl.get();
            if (ctrl == null)
                return;

            if (isPrepareUninit(ctrl))
                return;

            // msg.obj is the callback that posted itself, cast back using the same code it used as
            // what. A new operation needs a case here, a callback class and a procSearchedFinished
            // overload.
            switch (msg.what) {
                case MSG_POST_ResultData: {
                    onReportDataCompleted(ctrl, (ReportDataCB) msg.obj);
                }
                break;
                case MSG_POST_ResultDetailData: {
                    onReportDetailDataCompleted(ctrl, (ReportDetailDataCB) msg.obj);
                }
                break;
                case MSG_POST_RecordListData: {
                    onRecordListCompleted(ctrl, (RecordListCB) msg.obj);
                }
                break;
                case MSG_POST_RecordFileDetail: {
                    onRecordFileDetailCompleted(ctrl, (RecordFileDetailCB) msg.obj);
                }
                break;
                case MSG_POST_RecordDel: {
                    onDelRecordCompleted(ctrl, (DelRecordCB) msg.obj);
                }
                break;
                case MSG_POST_RecordUpdate: {
                    onUpdateRecordCompleted(ctrl, (UpdateRecordCB) msg.obj);
                }
                break;
                case MSG_POST_RecordListNewData: {
                    onRecordNewListCompleted(ctrl, (RecordNewListCB) msg.obj);
                }
                break;
                case MSG_POST_ThrottleRecordListData: {
                    onThrottleRecordListCompleted(ctrl, (RecordThrottleListCB) msg.obj);
                }
                break;
            }
        }


    }

    static public boolean isPrepareUninit(OLMgrThrottleCheckCtrl ctrl) {
        return ctrl.mIsPrepareUninit;
    }

    /**
     * Each of these static entry points forwards to the procSearchedFinished overload chosen by
     * the callback's static type, which is why each takes the exact callback class.
     */
    static public void onReportDataCompleted(OLMgrThrottleCheckCtrl ctrl, ReportDataCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    static public void onReportDetailDataCompleted(OLMgrThrottleCheckCtrl ctrl, ReportDetailDataCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    static public void onRecordListCompleted(OLMgrThrottleCheckCtrl ctrl, RecordListCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    static public void onRecordNewListCompleted(OLMgrThrottleCheckCtrl ctrl, RecordNewListCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    static public void onThrottleRecordListCompleted(OLMgrThrottleCheckCtrl ctrl, RecordThrottleListCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    static public void onRecordFileDetailCompleted(OLMgrThrottleCheckCtrl ctrl, RecordFileDetailCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    static public void onDelRecordCompleted(OLMgrThrottleCheckCtrl ctrl, DelRecordCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    static public void onUpdateRecordCompleted(OLMgrThrottleCheckCtrl ctrl, UpdateRecordCB cb) {
        ctrl.procSearchedFinished(cb);
    }

    /**
     * Handles RecordThrottleListCB replies the same way as the RecordListCB overload: the data
     * array replaces mRecordList, and listeners are told with MSG_POST_RecordListData.
     */
    private void procSearchedFinished(RecordThrottleListCB cb) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("查询结束：").append(format0.format(System.currentTimeMillis()));

        // Elapsed milliseconds since the latest query started; for example, a start at 1000 and a
        // finish at 1350 give 350. With two queries in flight it measures from the later one.
        long l = System.currentTimeMillis() - mlPreWriteTc;
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("总耗时：").append(l);

        if (cb.mResult.isSuccessful()) {
            JSONObject jsonObject = cb.mResult.getResponseObject();

            if (jsonObject != null) {

                try {
                    mRecordList = (JSONArray) jsonObject.get("data");
                } catch (Exception e) {
                    mRecordList = new JSONArray();
                    try {
                        mErrorCode = (int) jsonObject.get("error");
                        mErrorContent = (String) jsonObject.get("message");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            // The request reset mErrorCode to 0, so this normally sets -1; a code that is already
            // set is kept, so the first error is the one reported.
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        // Status goes idle and listeners are told even on failure, so a caller waiting on
        // OnFinished hears back once per reply.
        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordListData);
            }
        }

    }

    /**
     * Reached by getRecordList, getReportListOrderBy, getThtottleRecordList and
     * getBatteryRecordList, so a listener cannot tell these apart by the code it receives.
     */
    private void procSearchedFinished(RecordListCB cb) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("查询结束：").append(format0.format(System.currentTimeMillis()));

        long l = System.currentTimeMillis() - mlPreWriteTc;
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("总耗时：").append(l);

        if (cb.mResult.isSuccessful()) {
            JSONObject jsonObject = cb.mResult.getResponseObject();

            if (jsonObject != null) {

                try {
                    // If "data" is missing or is not an array, the server's error and message
                    // fields are read instead. If those are missing too, mErrorCode stays 0 and
                    // mRecordList is left empty.
                    mRecordList = (JSONArray) jsonObject.get("data");
                } catch (Exception e) {
                    mRecordList = new JSONArray();
                    try {
                        mErrorCode = (int) jsonObject.get("error");
                        mErrorContent = (String) jsonObject.get("message");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordListData);
            }
        }
    }

    /**
     * Same parsing as the list overload; only the MSG_POST_RecordListNewData code passed to
     * listeners differs.
     */
    private void procSearchedFinished(RecordNewListCB cb) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("查询结束：").append(format0.format(System.currentTimeMillis()));

        long l = System.currentTimeMillis() - mlPreWriteTc;
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("总耗时：").append(l);

        if (cb.mResult.isSuccessful()) {
            JSONObject jsonObject = cb.mResult.getResponseObject();

            if (jsonObject != null) {

                try {
                    mRecordList = (JSONArray) jsonObject.get("data");
                } catch (Exception e) {
                    mRecordList = new JSONArray();
                    try {
                        mErrorCode = (int) jsonObject.get("error");
                        mErrorContent = (String) jsonObject.get("message");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordListNewData);
            }
        }
    }

    /**
     * Only the failure path touches the error fields. On success the code stays at the 0 set when
     * the request started.
     */
    private void procSearchedFinished(DelRecordCB cb) {
        if (!cb.mResult.isSuccessful()) {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordDel);
            }
        }
    }

    private void procSearchedFinished(RecordFileDetailCB cb) {
        if (cb.mResult.isSuccessful()) {
            try {
                // The detail body arrives gzip-compressed and is decompressed before JSON parsing.
                // If that fails, the stack trace is printed, mRecordFileDetail keeps its old value
                // and listeners get code -1.
                mRecordFileDetail = new JSONObject(new String(GZipUtils.uncompress(cb.mResult.getResponseData())));
            } catch (Exception e) {
                e.printStackTrace();
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordFileDetail);
            }
        }
    }

    /**
     * Same shape as the delete handler, reporting under MSG_POST_RecordUpdate.
     */
    private void procSearchedFinished(UpdateRecordCB cb) {
        if (!cb.mResult.isSuccessful()) {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordUpdate);
            }
        }
    }


    /**
     * Callback for the first upload step. completed only stores the result and posts itself, so
     * all field changes happen on the handler's thread.
     */
    public class ReportDataCB extends OLMgrNet.WebBaseCB<JSONObject, JSONObject> {
        HttpRequestResult<JSONObject, JSONObject> mResult;

        @Override
        public void completed(HttpRequestResult<JSONObject, JSONObject> result) {
            mResult = result;

            mMsgHandler.obtainMessage(MSG_POST_ResultData, this).sendToTarget();
        }
    }

    /**
     * On the retry reply ComitTimes is 1, and the error left by the first failure is cleared so
     * this reply is judged on its own.
     */
    private void procSearchedFinished(ReportDataCB cb) {
        if (ComitTimes == 1) {
            mErrorCode = 0;
            mErrorContent = "";
        }
        if (cb.mResult.isSuccessful()) {
            JSONObject jsonObject = cb.mResult.getResponseObject();
            if (jsonObject != null) {
                try {
                    // The server's id for the new record is needed by the detail step. A reply
                    // without it but with an error field sets mErrorCode from that field; if both
                    // are absent, report_id keeps its previous value.
                    report_id = (String) jsonObject.get("id");
                } catch (Exception e) {
                    try {
                        mErrorCode = (int) jsonObject.get("error");
                        mErrorContent = (String) jsonObject.get("message");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        //失败时重试一次
        if (mErrorCode != 0 && ComitTimes == 0) {
            // Trace: the first reply fails, so the code is -1 and ComitTimes is 0; ComitTimes
            // becomes 1 and the same data is sent again. If the retry also fails, the next branch
            // resets ComitTimes to 0 and clears isRun, leaving this report for a later
            // beginUpdate.
            ComitTimes++;
            EvaluationService.commitReportData(mResultData, mVehicle_id, new ReportDataCB());
        } else if (mErrorCode != 0 && ComitTimes == 1) {
            ComitTimes = 0;
            isRun = false;
        } else if (mErrorCode == 0) {
            //电子记录上传完毕
            // The vehicle is taken from mVehicle_id rather than the current selection. The
            // first report found is marked as done and given the id.
            String vehicle_id = mVehicle_id;
            List<EvaluationReport> list = OLMgrCtrl.GetCtrl().mMgrEvaDB.getObjByVehicleId(vehicle_id);
            if (list.size() > 0) {
                EvaluationReport evaluationReport = list.get(0);
                evaluationReport.setReportId(report_id);
                evaluationReport.setUpdateRecord(true);
                OLMgrCtrl.GetCtrl().mMgrEvaDB.updateEvaluation(evaluationReport);
            }

            // Reset before the detail step so that step starts with its own single retry.
            ComitTimes = 0;
            //开始请求最后一个接口
            EvaluationService.commitReportDetailedData(detailReport.toString(), report_id,
                    mVehicle_id, new ReportDetailDataCB());
        }

        // Listeners are notified after every reply, including a first failure whose retry is
        // already on its way, so they may see -1 followed later by 0.
        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_ResultData);
            }
        }

    }

    /**
     * Callback for the second upload step; only the reply's success is read, not its body.
     */
    public class ReportDetailDataCB extends OLMgrNet.WebBaseCB<byte[], Void> {
        HttpRequestResult<byte[], Void> mResult;

        @Override
        public void completed(HttpRequestResult<byte[], Void> result) {
            mResult = result;

            mMsgHandler.obtainMessage(MSG_POST_ResultDetailData, this).sendToTarget();
        }
    }

    /**
     * Mirrors the first step: clear the old error on the retry reply, retry once on failure, and
     * on a second failure give up and clear isRun.
     */
    private void procSearchedFinished(ReportDetailDataCB cb) {
        if (ComitTimes == 1) {
            mErrorCode = 0;
            mErrorContent = "";
        }

        if (!cb.mResult.isSuccessful()) {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请求失败，请重试";
            }
        }

        //失败时重试一次
        if (mErrorCode != 0 && ComitTimes == 0) {
            ComitTimes++;
            EvaluationService.commitReportDetailedData(detailReport.toString(), report_id,
                    mVehicle_id, new ReportDetailDataCB());
        } else if (mErrorCode != 0 && ComitTimes == 1) {
            ComitTimes = 0;
            isRun = false;
        } else if (mErrorCode == 0) {
            //将文件上传状态设置为true
            String vehicle_id = mVehicle_id;
            // Marks the first report of mVehicle_id whose file step is still pending as uploaded,
            // so updateLocalRecord moves past it.
            List<EvaluationReport> evaluationReports = OLMgrCtrl.GetCtrl().mMgrEvaDB.getNoUpdateFileByVehicleId(vehicle_id);
            if (evaluationReports.size() > 0) {
                EvaluationReport evaluationReport = evaluationReports.get(0);
                evaluationReport.setUpdateFile(true);
                OLMgrCtrl.GetCtrl().mMgrEvaDB.updateEvaluation(evaluationReport);
            }

            // Starts the next report at once. Because commitResultData resets mErrorCode, the
            // listeners below see 0 for this success.
            updateLocalRecord();
            ComitTimes = 0;
        }

        mQueryStatus = QUERY_STATUS_IDLE;
        for (WeakReference<IOLDelegateMsg> reference : mListeners) {
            IOLDelegateMsg d = reference.get();
            if (d != null) {
                d.OnFinished(mErrorCode, mErrorContent, MSG_POST_ResultDetailData);
            }
        }
    }

    /**
     * Used by updateRecord; it stores the result and posts itself under MSG_POST_RecordUpdate.
     */
    public class UpdateRecordCB extends OLMgrNet.WebBaseCB<JSONObject, JSONObject> {
        HttpRequestResult<JSONObject, JSONObject> mResult;

        @Override
        public void completed(HttpRequestResult<JSONObject, JSONObject> result) {
            mResult = result;

            mMsgHandler.obtainMessage(MSG_POST_RecordUpdate, this).sendToTarget();
        }
    }

    /**
     * Its handler reads getResponseData, the raw gzip body, instead of a parsed object.
     */
    public class RecordFileDetailCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
        HttpRequestResult<Void, JSONObject> mResult;

        @Override
        public void completed(HttpRequestResult<Void, JSONObject> result) {
            mResult = result;

            mMsgHandler.obtainMessage(MSG_POST_RecordFileDetail, this).sendToTarget();
        }
    }

    /**
     * Posts under MSG_POST_RecordListData; four query methods share it.
     */
    public class RecordListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
        HttpRequestResult<Void, JSONObject> mResult;

        @Override
        public void completed(HttpRequestResult<Void, JSONObject> result) {
            mResult = result;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("回调：").append(format0.format(System.currentTimeMillis()));

            long l = System.currentTimeMillis() - mlPreWriteTc;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("耗时：").append(l);

            mMsgHandler.obtainMessage(MSG_POST_RecordListData, this).sendToTarget();
        }
    }

    public class RecordNewListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
        HttpRequestResult<Void, JSONObject> mResult;

        @Override
        public void completed(HttpRequestResult<Void, JSONObject> result) {
            mResult = result;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("回调：").append(format0.format(System.currentTimeMillis()));

            long l = System.currentTimeMillis() - mlPreWriteTc;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("耗时：").append(l);

            mMsgHandler.obtainMessage(MSG_POST_RecordListNewData, this).sendToTarget();
        }
    }

    /**
     * Posts under MSG_POST_ThrottleRecordListData, which MyMsgHandler routes to the
     * RecordThrottleListCB overload.
     */
    public class RecordThrottleListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
        HttpRequestResult<Void, JSONObject> mResult;

        @Override
        public void completed(HttpRequestResult<Void, JSONObject> result) {
            mResult = result;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("回调：").append(format0.format(System.currentTimeMillis()));

            long l = System.currentTimeMillis() - mlPreWriteTc;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("耗时：").append(l);

            mMsgHandler.obtainMessage(MSG_POST_ThrottleRecordListData, this).sendToTarget();
        }
    }

    /**
     * Delete replies are judged only by success, so neither result type carries data.
     */
    public class DelRecordCB extends OLMgrNet.WebBaseCB<Void, Void> {
        HttpRequestResult<Void, Void> mResult;

        @Override
        public void completed(HttpRequestResult<Void, Void> result) {
            mResult = result;

            mMsgHandler.obtainMessage(MSG_POST_RecordDel, this).sendToTarget();
        }
    }

    /**
     * isRun prevents two upload chains at once: a call while one runs returns immediately. The
     * flag is cleared only when no local report is left or a step fails twice.
     */
    public void beginUpdate() {
        if (isRun) {
            return;
        }
        isRun = true;
        updateLocalRecord();
    }

    /**
     * Public, so callers can check whether an upload chain is running.
     */
    public boolean isRun = false;

    //提交评估结果数据，成功后继续上传详细报告
    public void commitResultData(JSONObject resultData, String vehicle_id, JSONObject detailReport) {
        // The error code is cleared here at the start of the chain. The two steps and their
        // retries all share it.
        mErrorCode = 0;

        // Only this upload start marks the controller busy; every completion handler returns it to
        // IDLE.
        this.mQueryStatus = QUERY_STATUS_QUERING;

        // Kept in fields because the retry and the detail step run later from the handler and need
        // the same data and vehicle.
        this.mResultData = resultData;
        this.detailReport = detailReport;
        this.mVehicle_id = vehicle_id;

        EvaluationService.commitReportData(resultData, vehicle_id, new ReportDataCB());
    }

}
