/*
 * Uploads locally stored noise reports and their detail data to a remote service, and fetches,
 * deletes and updates report records for a vehicle. Each request goes through NoiseService with a
 * callback object whose completed method stores the result and posts itself to a Handler. The
 * handler passes it to the matching procSearchedFinished overload on the handler's thread. That
 * overload updates the shared error fields and the static result fields, then calls OnFinished on
 * every live listener with the message code. Uploads form a chain: beginUpdate, updateLocalRecord,
 * commitResultData, the report result, the detail upload, then updateLocalRecord again, with one
 * retry at each upload step. Init must run before any request, because it creates the handler and
 * the listener list.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpRequestResult;
import com.telsano.service.NoiseService;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_noise.NoiseReport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OLMgrNoiseCtrl implements IOLMgr  {
	/**
	 * The upload in progress is held in these four fields: report JSON, detail item, vehicle id
	 * and the report id the server returns. Retries and the follow-up detail upload read them
	 * instead of taking parameters.
	 */
	public JSONObject mNoiseReport;
	public JSONObject mNoiseDetailItem;
	public String mVehicle_id;
	public String report_id;
	private Context mCtx;
	/**
	 * Listeners are held weakly. An entry whose listener has been collected stays in the list and
	 * is skipped when listeners are notified.
	 */
	private List<WeakReference<IOLDelegateMsg>> mListeners;
	/**
	 * Once set, the handler drops every message that arrives later. Init does not reset it.
	 */
	private boolean mIsPrepareUninit = false;
	public boolean mIsOpenMember = true;
	MyMsgHandler mMsgHandler = null;
	/**
	 * These results are static and are shared by every instance. Listeners read them after
	 * OnFinished reports MSG_POST_RecordListData, MSG_POST_NewRecordListData or
	 * MSG_POST_RecordFileDetail.
	 */
	static public JSONArray mRecordList;
	static public JSONObject mRecordFileDetail;
	static public String mIntentLogModel = "";
	/**
	 * commitResultData sets this to QUERY_STATUS_QUERING, and every completion handler sets it
	 * back to QUERY_STATUS_IDLE before notifying listeners.
	 */
	int mQueryStatus = 0;
	final static public int QUERY_STATUS_IDLE = 0;
	final static public int QUERY_STATUS_LOCING = 1;
	final static public int QUERY_STATUS_QUERING = 2;
	/**
	 * Each code selects a handler branch and is also passed to OnFinished as the third argument,
	 * so a listener can tell which request finished.
	 */
	final static public int  MSG_POST_ResultData = 0;
	final static public int  MSG_POST_ResultDetailData = 1;
	final static public int  MSG_POST_RecordListData = 2;
	final static public int  MSG_POST_RecordFileDetail = 3;
	final static public int  MSG_POST_RecordDel = 4;
	final static public int  MSG_POST_RecordUpdate = 5;
	final static public int  MSG_POST_NewRecordListData = 6;
	/**
	 * A value of 0 means success and -1 means the request itself failed. Any other value is the
	 * server's "error" field. Each request method sets it to 0 before sending.
	 */
	int mErrorCode = 0;
	String mErrorContent = "";
	/**
	 * Holds 0 or 1. It is 1 only while a retry of a report or detail upload is in flight.
	 */
	public int ComitTimes = 0;  //记录提交次数

	private SimpleDateFormat format0 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss:SSS");
	/**
	 * Timestamp in milliseconds of the latest query start or end. The callbacks subtract it from
	 * the current time to get the elapsed time.
	 */
	static public long mlPreWriteTc = 0;
	
    @Override
	public boolean Init(Context context) {
		mCtx = context;
		// Handler's no-argument constructor binds to the calling thread's Looper, so Init must run
		// on a thread that has one, and all results are processed there.
		mMsgHandler = new MyMsgHandler(this);
		mListeners = new ArrayList<WeakReference<IOLDelegateMsg>>();
		return true;
	}

	@Override
	public boolean Uninit() {
		// mListeners is cleared but not set to null, so addListener still works after this call.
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
	 * Listeners are compared by identity. A null listener or one already present is ignored, so
	 * each listener is notified once per result.
	 */
	public void addListener(IOLDelegateMsg listener) {
		if (listener == null) {
			return;
		}
		boolean isFound = false;
		for (int i = 0; i < mListeners.size(); i++) {
			if (listener == mListeners.get(i).get()) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			mListeners.add(new WeakReference<IOLDelegateMsg>(listener));
		}
	}

	/**
	 * Only the first entry that refers to this listener is removed. This is enough because
	 * addListener never adds duplicates.
	 */
	public void removeListener(IOLDelegateMsg listener) {
		if (listener == null) {
			return;
		}
		for (int i = 0; i < mListeners.size(); i++) {
			if (listener == mListeners.get(i).get()) {
				mListeners.remove(i);
				break;
			}
		}
	}

	/**
	 * The controller is held weakly, so a message still queued does not keep it alive. A collected
	 * controller makes the message a no-op.
	 */
	public static class MyMsgHandler extends Handler {
		WeakReference<OLMgrNoiseCtrl> mCtrl;

		public MyMsgHandler(OLMgrNoiseCtrl ctrl) {
			mCtrl = new WeakReference<OLMgrNoiseCtrl>(ctrl);
		}

		@Override
		public void handleMessage(Message message) {
			OLMgrNoiseCtrl ctrl = mCtrl.get();
			if (ctrl == null) {
				return;
			}
			if (isPrepareUninit(ctrl)) {
				return;
			}
			// Each case casts message.obj to the callback type posted with that code. A code not
			// listed here is ignored.
			switch (message.what) {
			case MSG_POST_ResultData:
				onReportDataCompleted(ctrl,(ReportDataCB) message.obj);
				break;
			case MSG_POST_ResultDetailData://提交详细数据
				onReportDetailDataCompleted(ctrl,(ReportDetailDataCB) message.obj);
				break;
			case MSG_POST_RecordListData:
				onRecordListCompleted(ctrl,(RecordListCB) message.obj);
				break;
			case MSG_POST_RecordFileDetail:
				onRecordFileDetailCompleted(ctrl,(RecordFileDetailCB) message.obj);
				break;
			case MSG_POST_RecordDel:
				onDelRecordCompleted(ctrl,(DelRecordCB) message.obj);
				break;
			case MSG_POST_RecordUpdate:
				onUpdateRecordCompleted(ctrl,(UpdateRecordCB) message.obj);
				break;
			case MSG_POST_NewRecordListData:
				onNewRecordListCompleted(ctrl,(NewRecordListCB) message.obj);
				break;

			}
		}
	}

	public static boolean isPrepareUninit(OLMgrNoiseCtrl ctrl) {
		return ctrl.mIsPrepareUninit;
	}

	public static void onNewRecordListCompleted(OLMgrNoiseCtrl ctrl,NewRecordListCB cb) {
		ctrl.procSearchedFinished(cb);
	}
	/**
	 * On success the "data" array becomes mRecordList. If the body has no "data", the list becomes
	 * an empty array and the server's "error" and "message" values are copied into the error
	 * fields.
	 */
	private void procSearchedFinished(NewRecordListCB cb) {
		if (cb.mResult.isSuccessful()) {
			JSONObject obj = cb.mResult.getResponseObject();
			try {
				mRecordList = (JSONArray) obj.get("data");
			} catch (JSONException e) {
				mRecordList = new JSONArray();
				try {
					mErrorCode = (Integer) obj.get("error");
					mErrorContent = (String) obj.get("message");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			// A nonzero code already recorded is not overwritten. Otherwise a failed request
			// becomes -1 with the fixed failure message.
			if (mErrorCode==0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> listener : mListeners) {
			IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
			if (iListener != null) {
				iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_NewRecordListData);
			}
		}
	}

	public static void onDelRecordCompleted(OLMgrNoiseCtrl ctrl, DelRecordCB cb) {
		ctrl.procSearchedFinished(cb);
	}

	/**
	 * Only the success flag of a delete is checked. The response body is not read.
	 */
	private void procSearchedFinished(DelRecordCB cb) {
		if (!cb.mResult.isSuccessful()) {
			if (mErrorCode==0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> listener : mListeners) {
			IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
			if (iListener != null) {
				iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordDel);
			}
		}
	}

	public static void onUpdateRecordCompleted(OLMgrNoiseCtrl ctrl, UpdateRecordCB cb) {
		ctrl.procSearchedFinished(cb);
	}

	/**
	 * As with delete, only the success flag is used and the response is not parsed.
	 */
	private void procSearchedFinished(UpdateRecordCB cb) {
		if (!cb.mResult.isSuccessful()) {
			if (mErrorCode==0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> listener : mListeners) {
			IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
			if (iListener != null) {
				iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordUpdate);
			}
		}
	}

	//查询详细文件
	public static void onRecordFileDetailCompleted(OLMgrNoiseCtrl ctrl, RecordFileDetailCB cb) {
		ctrl.procSearchedFinished(cb);
	}

	/**
	 * The body is raw bytes instead of JSON, because the service returns it compressed.
	 */
	private void procSearchedFinished(RecordFileDetailCB cb) {
		if (cb.mResult.isSuccessful()) {
			try {
				// The response body is gzip-compressed JSON. If decoding fails, mRecordFileDetail
				// keeps its old value and listeners get error code -1.
				mRecordFileDetail = new JSONObject(new String(GZipUtils.uncompress(cb.mResult.getResponseData())));
			} catch (Exception e) {
				e.printStackTrace();
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		} else {
			if (mErrorCode==0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> listener : mListeners) {
			IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
			if (iListener != null) {
				iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordFileDetail);
			}
		}
	}

	/**
	 * Used by both getRecordList and getReportListOrderBy. The callback posts itself as the
	 * message object, so the handler reads mResult on its own thread.
	 */
	public class RecordListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
		HttpRequestResult<Void, JSONObject> mResult;
		@Override
		public void completed(HttpRequestResult<Void, JSONObject> result) {
			mResult = result;
			String format = "查询结束：" + getFormat0(OLMgrNoiseCtrl.this).format(new Date(System.currentTimeMillis()));
			long l = System.currentTimeMillis() - mlPreWriteTc;
			mlPreWriteTc = System.currentTimeMillis();
			String format2 = "总耗时：" + l;
			OLMgrNoiseCtrl.this.mMsgHandler.obtainMessage(MSG_POST_RecordListData, this).sendToTarget();
		}
	}

	/**
	 * Sends the same request as RecordListCB but posts MSG_POST_NewRecordListData, so listeners
	 * can tell the two result types apart.
	 */
	public class NewRecordListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
		HttpRequestResult<Void, JSONObject> mResult;
		@Override
		public void completed(HttpRequestResult<Void, JSONObject> result) {
			mResult = result;
			String format = "查询结束：" + getFormat0(OLMgrNoiseCtrl.this).format(new Date(System.currentTimeMillis()));
			long l = System.currentTimeMillis() - mlPreWriteTc;
			mlPreWriteTc = System.currentTimeMillis();
			String format2 = "总耗时：" + l;
			OLMgrNoiseCtrl.this.mMsgHandler.obtainMessage(MSG_POST_NewRecordListData, this).sendToTarget();
		}
	}
	/**
	 * Same parsing as the NewRecordListCB overload. Both write into the one static mRecordList.
	 */
	private void procSearchedFinished(RecordListCB cb) {
		if (cb.mResult.isSuccessful()) {
			JSONObject obj = cb.mResult.getResponseObject();
			try {
				mRecordList = (JSONArray) obj.get("data");
			} catch (JSONException e) {
				mRecordList = new JSONArray();
				try {
					mErrorCode = (Integer) obj.get("error");
					mErrorContent = (String) obj.get("message");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			if (mErrorCode==0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> listener : mListeners) {
			IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
			if (iListener != null) {
				iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordListData);
			}
		}
	}

	public class RecordFileDetailCB extends OLMgrNet.WebBaseCB<Void, byte[]>{
		HttpRequestResult<Void, byte[]> mResult;
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			String format = "查询结束：" + getFormat0(OLMgrNoiseCtrl.this).format(new Date(System.currentTimeMillis()));
			long l = System.currentTimeMillis() - mlPreWriteTc;
			mlPreWriteTc = System.currentTimeMillis();
			String format2 = "总耗时：" + l;
			// mResult is set before the message is posted, so the handler always sees it.
			mResult = result;
			OLMgrNoiseCtrl.this.mMsgHandler.obtainMessage(MSG_POST_RecordFileDetail, this).sendToTarget();
		}
	}
	//提交详细数据
	public class ReportDetailDataCB extends OLMgrNet.WebBaseCB<byte[], Void>{
        /**
         * Callback for the detail upload. Every attempt, including a retry, creates a new
         * instance.
         */
        HttpRequestResult<byte[], Void> mResult;
        @Override
        public void completed(HttpRequestResult<byte[], Void> result) {
        	mResult = result;
        	OLMgrNoiseCtrl.this.mMsgHandler.obtainMessage(MSG_POST_ResultDetailData, this).sendToTarget();

        }
    }
	public static void onReportDetailDataCompleted(OLMgrNoiseCtrl ctrl, ReportDetailDataCB cb) {
		ctrl.procSearchedFinished(cb);
	}
	private void procSearchedFinished(ReportDetailDataCB cb) {
		// ComitTimes is 1 only when this is the retry's result. Clearing the code means the retry
		// is judged on its own outcome, not on the failure that caused it.
		if (ComitTimes==1) {
			mErrorCode = 0;
		}
		if (!cb.mResult.isSuccessful()) {
			if (mErrorCode==0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		// Same one-retry rule as the report upload. The retry reuses mNoiseDetailItem, report_id
		// and mVehicle_id, which were set earlier by commitResultData and the report response,
		// or by updateLocalRecord.
		if (mErrorCode!=0&&ComitTimes==0) {
			ComitTimes++;
			NoiseService.commitReportDetailedData(mNoiseDetailItem.toString(), report_id, mVehicle_id,new ReportDetailDataCB());
		}else if (mErrorCode!=0&&ComitTimes==1) {
			ComitTimes = 0;
			isRun = false;
		}else if (mErrorCode==0) {
			// On success, the first record for this vehicle whose file has not been uploaded is
			// marked as uploaded. updateLocalRecord then looks at the next stored record so the
			// run continues.
			String vehicleId = mVehicle_id;
			List<NoiseReport> objNoFileByVehicleId = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getNoUpdateFileByVehicleId(vehicleId);
			if (objNoFileByVehicleId.size()>0) {
				NoiseReport noiseReport = objNoFileByVehicleId.get(0);
				noiseReport.setUpdateFile(true);
				OLMgrCtrl.GetCtrl().mMgrNoiseDB.updateEvaluation(noiseReport);
			}
			updateLocalRecord();
			ComitTimes = 0;
		}
		// Listeners are notified even while a retry is in flight, and then they get the failing
		// code.
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> listener : mListeners) {
			IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
			if (iListener != null) {
				iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_ResultDetailData);
			}
		}
	}
	//提交报告数据
    public class ReportDataCB extends OLMgrNet.WebBaseCB<JSONObject, JSONObject>{
        /**
         * Callback for the report upload. Its response object should carry the new report "id".
         */
        HttpRequestResult<JSONObject, JSONObject> mResult;
        @Override
        public void completed(HttpRequestResult<JSONObject, JSONObject> result) {
        	mResult = result;
        	OLMgrNoiseCtrl.this.mMsgHandler.obtainMessage(MSG_POST_ResultData, this).sendToTarget();

        }
    }
	public static void onReportDataCompleted(OLMgrNoiseCtrl ctrl, ReportDataCB cb) {
		ctrl.procSearchedFinished(cb);
	}
	private void procSearchedFinished(ReportDataCB cb) {
		// Example: the first attempt fails, so mErrorCode is -1 and ComitTimes goes from 0 to 1
		// and the report is resent. When the retry succeeds, this line clears the code and the
		// success branch runs. If the retry fails, mErrorCode is -1 again and the second branch
		// ends the run.
		if (ComitTimes==1) {
			mErrorCode = 0;
		}
		if (cb.mResult.isSuccessful()) {
			JSONObject object = cb.mResult.getResponseObject();
			if (object!=null) {
				try {
					// The catch covers a missing "id" and also an "id" that is not a String. In
					// both cases the server's error fields are read instead.
					report_id = (String) object.get("id");
				} catch (Exception e) {
					try {
						mErrorCode = (Integer) object.get("error");
						mErrorContent = (String) object.get("message");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else {
			if (mErrorCode==0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		// One retry per failure. On the first error the same report is resent with ComitTimes at
		// 1. A second error resets ComitTimes and clears isRun, which ends the upload run started
		// by beginUpdate. mErrorCode is cleared when the retry's result arrives.
		if (mErrorCode!=0&&ComitTimes==0) {
			ComitTimes++;
			NoiseService.commitReportData(mNoiseReport, mVehicle_id, new ReportDataCB());
		}else if (mErrorCode!=0&&ComitTimes==1) {
			ComitTimes = 0;
			isRun = false;
		}else if (mErrorCode==0) {
			// The first record for this vehicle gets the server's report id and is flagged as
			// uploaded. This lets updateLocalRecord resume with the detail step later.
			String vehicleId = mVehicle_id;
			List<NoiseReport> objByVehicleId = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjByVehicleId(vehicleId);
			if (objByVehicleId.size()>0) {
				NoiseReport noiseReport = objByVehicleId.get(0);
				noiseReport.setReportId(report_id);
				noiseReport.setUpdateRecord(true);
				OLMgrCtrl.GetCtrl().mMgrNoiseDB.updateEvaluation(noiseReport);
			}
			// ComitTimes is reset before the detail upload, so that step gets its own single
			// retry.
			ComitTimes = 0;
			NoiseService.commitReportDetailedData(mNoiseDetailItem.toString(), report_id, mVehicle_id,new ReportDetailDataCB());
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> listener : mListeners) {
			IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
			if (iListener != null) {
				iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_ResultData);
			}
		}
	}
	/**
	 * Looks up the vehicle from the user's current selection, not from mVehicle_id. Only the first
	 * record from getObjList is handled on each call.
	 */
	public void updateLocalRecord(){
		OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		String vehicleId = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
		List<NoiseReport> objList = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjList(vehicleId);
		if (objList.size()>0) {
			NoiseReport noiseReport = objList.get(0);
			JSONObject noiseRep = null;
			JSONObject noiseItem = null;
			try {
				// If the report text is not valid JSON, the inner decode is skipped. noiseItem
				// then stays null and the run ends below.
				noiseRep = new JSONObject(noiseReport.getNoiseReport());
				try {
					noiseItem = new JSONObject(new String(GZipUtils.uncompress(noiseReport.getNoiseItem())));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (noiseItem == null) {
				isRun = false;
				return;
			}
			// Picks the step from the record's flags. An unsent report starts the full upload. A
			// sent report whose file is not uploaded resends only the detail, after restoring the
			// fields that a retry needs. When both flags are set, no request is sent.
			if (!noiseReport.isUpdateRecord()) {//还未提交数据
				commitResultData(vehicleId, noiseItem, noiseRep);
			}else if (!noiseReport.isUpdateFile()) {//文件未提交
				mErrorCode = 0;
				mNoiseDetailItem = noiseItem;
				report_id = noiseReport.getReportId();
				mVehicle_id = vehicleId;
				NoiseService.commitReportDetailedData(noiseItem.toString(), noiseReport.getReportId(), vehicleId,new ReportDetailDataCB());
			}
		}else {
			// No stored record for the vehicle ends the run.
			isRun = false;
		}
	}
	public void  commitResultData(String vehicleId,JSONObject item,JSONObject report) {
		// The inputs are stored so that a retry and the later detail upload can reuse them without
		// the caller.
		mErrorCode = 0;
		mQueryStatus = QUERY_STATUS_QUERING;
		mNoiseDetailItem = item;
		mNoiseReport = report;
		mVehicle_id = vehicleId;
		NoiseService.commitReportData(report, vehicleId, new ReportDataCB());
		return;
	}
	public void delRecord(String vehicleId,String reportId) {
		// The result reaches listeners as MSG_POST_RecordDel through DelRecordCB.
		mErrorCode = 0;
		NoiseService.deleteReportData(vehicleId, reportId, new DelRecordCB());
	}
	public class DelRecordCB extends OLMgrNet.WebBaseCB<Void, Void>{
		HttpRequestResult<Void, Void> mResult;
        @Override
        public void completed(HttpRequestResult<Void, Void> result) {
        	mResult = result;
        	OLMgrNoiseCtrl.this.mMsgHandler.obtainMessage(MSG_POST_RecordDel, this).sendToTarget();

        }
    }
	public static void onRecordListCompleted(OLMgrNoiseCtrl ctrl, RecordListCB cb) {
		ctrl.procSearchedFinished(cb);
	}
	//更改录音状态
	public void updateRecord(String vehicleId,String reportId,boolean status) {
		// The result reaches listeners as MSG_POST_RecordUpdate. Only the success flag is checked.
		mErrorCode = 0;
		NoiseService.updateReportData(vehicleId, reportId, status, new UpdateRecordCB());
	}
	public class UpdateRecordCB extends OLMgrNet.WebBaseCB<JSONObject, JSONObject>{
		HttpRequestResult<JSONObject, JSONObject> mResult;
        @Override
        public void completed(HttpRequestResult<JSONObject, JSONObject> result) {
        	mResult = result;
        	OLMgrNoiseCtrl.this.mMsgHandler.obtainMessage(MSG_POST_RecordUpdate, this).sendToTarget();

        }
    }
	public void getRecordFile(String vehicleId,String reportId,String fileId){
		// A locally stored record matching reportId is decoded into mRecordFileDetail. Listeners
		// are then notified at once on the calling thread, without going through the handler, and
		// mQueryStatus is left unchanged. Only when no local record exists is the service queried.
		mErrorCode = 0;
		List<NoiseReport> objByFileId = OLMgrCtrl.GetCtrl().mMgrNoiseDB.getObjByFileId(reportId);
		if (objByFileId.size()>0) {
			NoiseReport noiseReport = objByFileId.get(0);
			try {
				mRecordFileDetail = new JSONObject(new String(GZipUtils.uncompress(noiseReport.getNoiseItem())));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (WeakReference<IOLDelegateMsg> listener : mListeners) {
				IOLDelegateMsg iListener = (IOLDelegateMsg) listener.get();
				if (iListener != null) {
					iListener.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordFileDetail);
				}
			}
		}else {
			mlPreWriteTc = System.currentTimeMillis();
			String format = "开始查询：" + getFormat0(this).format(new Date(mlPreWriteTc));
			NoiseService.getReportDetailData(vehicleId, reportId, fileId, new RecordFileDetailCB());
		}
	}
	/**
	 * Static accessor so that the inner callback classes can reach the instance's formatter.
	 */
	public static SimpleDateFormat getFormat0(OLMgrNoiseCtrl nothiz) {
		return nothiz.format0;
	}
	//查询报告列表
	public void getRecordList(String vehicleId,int pageIndex,int pageSize,int sortType,int sortOrder) {
		// Records the start time that RecordListCB uses to measure how long the query took.
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		String format = "开始查询：" + getFormat0(this).format(new Date(mlPreWriteTc));
		NoiseService.getReportList(vehicleId, pageIndex, pageSize, sortType, sortOrder, new RecordListCB());
	}
	// 查询报告列表
	public void getnewRecordList(String vehicleId, int pageIndex, int pageSize,
			int sortType, int sortOrder) {
		// Same request as getRecordList, but it is routed through NewRecordListCB, so OnFinished
		// reports MSG_POST_NewRecordListData.
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		String format = "开始查询：" + getFormat0(this).format(new Date(mlPreWriteTc));
		NoiseService.getReportList(vehicleId, pageIndex, pageSize, sortType, sortOrder, new NewRecordListCB());
	}
	public void getReportListOrderBy(int pageIndex, int pageSize, int sortType,
			int sortOrder, String last,boolean is_next) {
		// Takes no vehicle id. The position is given by last and is_next, and the result is
		// handled as an ordinary record list.
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		String format = "开始查询：" + getFormat0(this).format(new Date(mlPreWriteTc));
		NoiseService.getReportListOrderBy(pageIndex, pageSize, sortType, sortOrder, last, is_next, new RecordListCB());
	}
	/**
	 * Set by beginUpdate and cleared only where an upload run ends.
	 */
	public boolean isRun = false;

	/**
	 * isRun keeps a second run from starting while one is in progress. It is cleared only when no
	 * records remain, a stored item cannot be read, or a retry has also failed.
	 */
	public void beginUpdate(){
		// A repeated call while a run is active does nothing. Otherwise the run starts with the
		// first stored record.
		if (isRun) {
			return;
		}
		isRun = true;
		updateLocalRecord();
	}
}
