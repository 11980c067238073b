/*
 * Manages evaluation reports on a remote service: uploading result data and its detail file,
 * listing, fetching, deleting and linking records, and syncing reports kept in a local store. Each
 * public request resets the error code, stores what a retry or follow-up step needs, and starts an
 * EvaluationService call with a callback object. That callback keeps the HttpRequestResult and
 * posts itself to MyMsgHandler. The handler routes it through a static dispatch method to the
 * matching procSearchedFinished overload. Each overload updates shared fields (error code and
 * text, report_id, the static list or detail JSON), may start the next upload step, and then calls
 * OnFinished on each live listener. Init must run first, because the handler and listener list it
 * creates are used by every request.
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
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OLMgrEvaluationCtrl implements IOLMgr{
	/**
	 * Static, so it is shared by all instances. Each successful list reply replaces it, and a
	 * reply carrying an error body sets it to an empty array.
	 */
	public static JSONArray      mRecordList       = new JSONArray();
	/**
	 * Vehicle of the upload chain in progress. The commit methods and updateLocalRecord set it,
	 * and retries and the follow-up detail uploads read it.
	 */
	public String mVehicle_id;
	private Context       mCtx;
	/**
	 * Once true, MyMsgHandler drops every posted reply, so no result handler runs and no listener
	 * is told. Both Uninit and prepareUninit set it, and no method here sets it back to false,
	 * Init included.
	 */
	private boolean       mIsPrepareUninit  = false;
	public boolean        mIsOpenMember     = true;
	/**
	 * Weak references, so a registered listener can still be garbage-collected. Cleared entries
	 * stay in the list and are skipped when listeners are notified.
	 */
	private List<WeakReference<IOLDelegateMsg>> mListeners;
	/**
	 * Null until Init runs. Every callback's completed method posts through it.
	 */
	MyMsgHandler          mMsgHandler       = null;
	// state
	public final static int QUERY_STATUS_IDLE      = 0;
	public final static int QUERY_STATUS_LOCING    = 1;
	public final static int QUERY_STATUS_QUERING   = 2;
	/**
	 * The two commit methods set QUERY_STATUS_QUERING, and every result handler sets it back to
	 * QUERY_STATUS_IDLE. No code here assigns QUERY_STATUS_LOCING.
	 */
	int                   mQueryStatus      = QUERY_STATUS_IDLE;
	// error
	int                   mErrorCode        = 0;
	String                mErrorContent     = "";
	// intent
	public static String            mIntentLogModel        = "";
	// operate
	public final static int MSG_POST_ResultData	      		= 0;
	public final static int MSG_POST_ResultDetailData	    = 1;
	public final static int MSG_POST_RecordListData	    	= 2;
	public final static int MSG_POST_RecordFileDetail	    = 3;
	public final static int MSG_POST_RecordDel	    		= 4;
	public final static int MSG_POST_RecordUpdate	    	= 5;
	public final static int MSG_POST_RecordListNewData	    = 6;
	public final static int MSG_POST_ThrottleRecordListData	= 7;
	public final static int MSG_POST_SafeResultData     	= 9;
	public final static int MSG_POST_SafeResultDetailData	= 10;
	public final static int MSG_POST_SafeRecordFileDetail	= 11;
	/**
	 * Last detail file parsed without decompression. It keeps its old value when a fetch or parse
	 * fails.
	 */
	public static JSONObject mRecordFileDetail;
	/**
	 * Last detail file parsed after GZipUtils.uncompress. Like mRecordFileDetail, it keeps its old
	 * value on failure.
	 */
	public static JSONObject mRecordSafeFileDetail;
	/**
	 * Kept so a failed result upload can be resent with the same data.
	 */
	public JSONObject mResultData;
	public JSONObject mSafeResultData;
	/**
	 * Detail JSON sent once the result data has been accepted. Retries resend this same object.
	 */
	public JSONObject detailReport;
	/**
	 * Sent as a string after a safe result upload succeeds, so it must be non-null by that point.
	 */
	public JSONObject safeDetailReport;
	/**
	 * Server id taken from the last accepted result upload. Both detail uploads send it, and the
	 * normal path also stores it in the local record.
	 */
	public  String report_id;
	/**
	 * Retry counter shared by all four upload steps. 0 means the first attempt, and 1 means one
	 * retry has been sent. It goes back to 0 when a step succeeds or fails a second time.
	 */
	public int ComitTimes = 0;

	/**
	 * Static start time of the last list query, read again when the reply arrives.
	 */
	public static long mlPreWriteTc;
	public OLMgrEvaluationCtrl() {
		
	}
	
	/**
	 * new Handler() binds to the Looper of the calling thread, so Init must run on a thread that
	 * has a Looper. All reply processing then happens on that thread.
	 */
	public boolean Init(Context apCtx) {
		mCtx = apCtx;
		mMsgHandler = new MyMsgHandler(this);
		mListeners = new ArrayList<WeakReference<IOLDelegateMsg>>();

		
		return true;
	}
	
	/**
	 * Setting mIsPrepareUninit makes replies still in flight be dropped. The listener list is
	 * emptied but stays non-null, so addListener and the notify loops still work afterwards.
	 */
	public boolean Uninit() {
		mIsPrepareUninit = true;
		
		mErrorCode      = 0;
		mErrorContent   = "";
		mQueryStatus    = QUERY_STATUS_IDLE;

		mListeners.clear();
		mCtx = null;
		
		return true;
	}
	
	public void prepareUninit() {
		mIsPrepareUninit = true;
	}

	public boolean memoryWarning() {
		return true;
	}
	
	/**
	 * Matches by identity against live references. It ignores null and a listener that is already
	 * present, so each listener is notified at most once per result.
	 */
	public void addListener(IOLDelegateMsg apDelegate) {
		if (apDelegate == null) {
			return ;
		}
		
		for (int i = 0; i < mListeners.size(); i++) {
			if (apDelegate == mListeners.get(i).get()) {
				return ;
			}
		}
		
		mListeners.add(new WeakReference<IOLDelegateMsg>(apDelegate));
	}
	
	/**
	 * Stops at the first identity match. Because addListener rejects duplicates, at most one entry
	 * exists to remove.
	 */
	public void removeListener(IOLDelegateMsg apDelegate) {
		if (apDelegate == null) {
			return ;
		}
		
		for (int i = 0; i < mListeners.size(); i++) {
			if (apDelegate == mListeners.get(i).get()) {
				mListeners.remove(i);
				break;
			}
		}
	}
	
	private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	/*
	1.评测数据上传
	* */
	public void commitResultData(JSONObject resultData,String vehicle_id,JSONObject detail){
		mErrorCode = 0;
		mQueryStatus = QUERY_STATUS_QUERING;
		mResultData = resultData;
		detailReport = detail;
		mVehicle_id = vehicle_id;
		EvaluationService.commitReportData(resultData,vehicle_id,new ReportDataCB());

	}
	/*
	2.安全评测数据上传
 	* */
	public void commitSafeResultData(JSONObject resultData,String vehicle_id,JSONObject detail){
		mErrorCode = 0;
		mQueryStatus = QUERY_STATUS_QUERING;
		mSafeResultData = resultData;
		safeDetailReport = detail;
		mVehicle_id = vehicle_id;
		EvaluationService.commitReportData(resultData,vehicle_id,new safeReportDataCB());

	}
	/*
	3.获取记录列表(普通版)
	 * */
	public void getRecordList(String vehicle_id,int page, int number,int days,int sort){
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		StringBuilder str_b = new StringBuilder("开始查询：");
		str_b.append(format0.format(mlPreWriteTc));


		EvaluationService.getReportList(vehicle_id,page, number,days,sort,new RecordListCB());

	}
	/*
	4.获取记录列表（新版）
 	* */
	public void getRecordNewList(String vehicle_id,int page, int number,int days,int sort){
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		StringBuilder str_b = new StringBuilder("开始查询：");
		str_b.append(format0.format(mlPreWriteTc));
		EvaluationService.getReportList(vehicle_id,page, number,days,sort,new RecordNewListCB());

	}
	/*
	5.获取油门记录列表
	* */
	public void getThtottleRecordList(String vehicle_id,int days, int number,int sort,int numbers){
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		StringBuilder str_b = new StringBuilder("开始查询：");
		str_b.append(format0.format(mlPreWriteTc));
		EvaluationService.getThrottleReportList(vehicle_id,1,days,number,sort,numbers,new RecordListCB());

	}
	/*
	6.获取安全宝评分列表
	* */
	public void getSafeRecordList(String number,int page, int years,int months,int days){
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		StringBuilder str_b = new StringBuilder("开始查询：");
		str_b.append(format0.format(mlPreWriteTc));
		EvaluationService.getSafeReportList(number,page, years,months,days,new RecordListCB());

	}

	/*
	7.获取某一种排序规则的评测列表
	* */
	public void getReportListOrderBy(int page,int labId,int order,int days,String vehicleId,boolean showLab){
		mErrorCode = 0;
		mlPreWriteTc = System.currentTimeMillis();
		StringBuilder str_b = new StringBuilder("开始查询：");
		str_b.append(format0.format(mlPreWriteTc));
		EvaluationService.getReportListOrderBy(page,labId,order,days, vehicleId, showLab, new RecordListCB());
	}
	/*
		8.获取评测文件
	* */
	public void getRecordFile(String vehicle_id,String vehicle,String report_id) {
		mErrorCode = 0;
		EvaluationService.getReportDetailData(vehicle_id,vehicle,report_id,new RecordFileDetailCB());
	}
	/*
	9.获取安全宝评测文件
	* */
	public void getSafeRecordFile(String vehicle_id,String vehicle,String report_id) {
		mErrorCode = 0;
		EvaluationService.getReportDetailData(vehicle_id,vehicle,report_id,new RecordSafeFileDetailCB());
	}
	/*
	10.删除评测数据
	* */
	public void delRecord(String vehicle_id,String report_id){
		mErrorCode = 0;
		EvaluationService.deleteReportData(vehicle_id,report_id,new DelRecordCB());
	}
	/*
	11.关联评测数据
	* */
	public void updateRecord(String repor_no,String vehicle_id,boolean is_correlation){
		mErrorCode = 0;
	EvaluationService.updateReportData(repor_no,vehicle_id,is_correlation,new UpdateRecordCB());
	}

	/**
	 * isRun stops a second sync chain from starting while one is running. It is cleared when no
	 * local reports remain or when a step fails twice.
	 */
	public void beginUpdate() {
		if(isRun)
		return;
		isRun = true;
		updateLocalRecord();
	}
	public boolean isRun = false;
	//更新本地评测
	public void updateLocalRecord(){
		OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		String vID = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);

		List<EvaluationReport> code = OLMgrCtrl.GetCtrl().mMgrEvaDB.getObjList(vID);
		if(code.size() >0){
			EvaluationReport report = code.get(0);
			JSONObject report_detail = null;
			JSONObject result_data = null;
			// If either string fails to parse, its variable stays null and the upload still goes
			// ahead with it.
			try {
				 report_detail = new JSONObject(report.getReportDetail());
				 result_data = new JSONObject(report.getResultData());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Result data must go first, because the detail upload needs the report id the server
			// returns for it.
			if (!report.isUpdateRecord()){
				commitResultData(result_data,vID,report_detail);
			}else if (!report.isUpdateFile()){
				// These fields are set before the call so that a retry from the ReportDetailDataCB
				// handler resends the same detail, id and vehicle.
				detailReport = report_detail;
				report_id = report.getReportId();
				mVehicle_id = vID;
				EvaluationService.commitReportDetailedData(report_detail,
								report.getReportId(),vID,new ReportDetailDataCB());
			}
		}else {
			isRun = false;
		}

	}

	/**
	 * Example of the retry rule: a failure with ComitTimes 0 sets it to 1 and resends mResultData.
	 * A second failure resets it to 0, clears isRun and ends the chain. On success the id is saved
	 * into the first local record for mVehicle_id, that record is marked as uploaded, and the
	 * detail upload starts.
	 */
	private void procSearchedFinished(ReportDataCB cb){
		HttpRequestResult<JSONObject, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
			mErrorCode = 0;
			JSONObject responseData = result.getResponseObject();
			if (responseData != null) {
				try {
					// If "id" is missing or is not a String, the error fields are read instead. If
					// those are missing too, mErrorCode stays 0 and the chain continues with the
					// previous report_id.
					report_id = (String) responseData.get("id");
				} catch (Exception e) {
					try {
						mErrorCode = (int) responseData.get("error");
						mErrorContent = (String) responseData.get("message");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else {
			// The generic failure is written only when no code is set yet. On a retry the earlier
			// -1 is kept, because only the commit methods reset the code to 0.
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		if (mErrorCode != 0&&ComitTimes == 0){
			ComitTimes++;
			EvaluationService.commitReportData(mResultData,mVehicle_id,new ReportDataCB());
		}else if (mErrorCode != 0&&ComitTimes == 1){
			ComitTimes = 0;
			isRun = false;
		}else if (mErrorCode ==0){
			String vID = mVehicle_id;

			List<EvaluationReport> code = OLMgrCtrl.GetCtrl().mMgrEvaDB.getObjByVehicleId(vID);
			if(code.size() >0){
				EvaluationReport report = code.get(0);
				report.setReportId(report_id);
				report.setUpdateRecord(true);
				OLMgrCtrl.GetCtrl().mMgrEvaDB.updateEvaluation(report);
			}
			// Reset before the detail upload so that this step gets its own single retry.
			ComitTimes = 0;
			EvaluationService.commitReportDetailedData(detailReport,report_id,mVehicle_id,new ReportDetailDataCB());
		}
		// Listeners are told after every attempt, including a failure that has just triggered a
		// retry, so one upload can produce two OnFinished calls.
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, 0);
		}		
	}
	/**
	 * Second step of the sync. On success it marks the first record of mVehicle_id whose file is
	 * not yet uploaded, then calls updateLocalRecord to move on to the next stored report.
	 * Failures follow the same single-retry rule as the result step.
	 */
	private void procSearchedFinished(ReportDetailDataCB cb){
		HttpRequestResult<JSONObject, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
			mErrorCode = 0;
			JSONObject responseData = result.getResponseObject();
			if (responseData != null) {}
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		if (mErrorCode != 0&&ComitTimes == 0){
			ComitTimes++;
			EvaluationService.commitReportDetailedData(detailReport,report_id,mVehicle_id,new ReportDetailDataCB());
		}else if (mErrorCode != 0&&ComitTimes == 1){
			ComitTimes = 0;
			isRun = false;
		}else if (mErrorCode ==0){
			String vID = mVehicle_id;

			List<EvaluationReport> code = OLMgrCtrl.GetCtrl().mMgrEvaDB.getNoUpdateFileByVehicleId(vID);
			if(code.size() >0){
				EvaluationReport report = code.get(0);
				report.setUpdateFile(true);
				OLMgrCtrl.GetCtrl().mMgrEvaDB.updateEvaluation(report);
			}
			// The next request starts before ComitTimes is reset. Its reply arrives in a later
			// handler message on the same thread, so the counter is already 0 by then.
			updateLocalRecord();
			ComitTimes = 0;
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, 1);
		}

	}
	/**
	 * mErrorCode is not set to 0 here. It keeps the 0 set by the request method unless the body
	 * carries an error. A successful reply with a null body leaves mRecordList unchanged.
	 */
	private void procSearchedFinished(RecordListCB cb){

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = new Date(System.currentTimeMillis());
		StringBuilder str_b = new StringBuilder("查询结束：");
		str_b.append(format.format(date.getTime()));
		long totalTime = System.currentTimeMillis() - mlPreWriteTc;
		str_b = new StringBuilder("总耗时：");
		str_b.append(totalTime);

		HttpRequestResult<Void, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
			JSONObject responseData = result.getResponseObject();

			if (responseData != null) {
				try {
					// mRecordList is static, so every instance sees the latest list. If "data" is
					// missing or is not a JSONArray, the body takes the error path and the list
					// is left empty.
					mRecordList = (JSONArray) responseData.get("data");
				} catch (Exception e) {
					mRecordList = new JSONArray();
					try {
						mErrorCode = (int) responseData.get("error");
						mErrorContent = (String) responseData.get("message");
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
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordListData);
		}
	}
	/**
	 * Same steps as the RecordListCB handler, and it also reports MSG_POST_RecordListData. It runs
	 * only for MSG_POST_ThrottleRecordListData messages.
	 */
	private void procSearchedFinished(RecordThrottleListCB cb){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = new Date(System.currentTimeMillis());
		StringBuilder str_b = new StringBuilder("查询结束：");
		str_b.append(format.format(date.getTime()));
		long totalTime = System.currentTimeMillis() - mlPreWriteTc;
		str_b = new StringBuilder("总耗时：");
		str_b.append(totalTime);

		HttpRequestResult<Void, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
			JSONObject responseData = result.getResponseObject();

			if (responseData != null) {
				try {
					mRecordList = (JSONArray) responseData.get("data");
				} catch (Exception e) {
					mRecordList = new JSONArray();
					try {
						mErrorCode = (int) responseData.get("error");
						mErrorContent = (String) responseData.get("message");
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
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordListData);
		}
	}

	/**
	 * Same as the RecordListCB handler except that listeners receive MSG_POST_RecordListNewData.
	 */
	private void procSearchedFinished(RecordNewListCB cb){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = new Date(System.currentTimeMillis());
		StringBuilder str_b = new StringBuilder("查询结束：");
		str_b.append(format.format(date.getTime()));
		long totalTime = System.currentTimeMillis() - mlPreWriteTc;
		str_b = new StringBuilder("总耗时：");
		str_b.append(totalTime);

		HttpRequestResult<Void, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
			JSONObject responseData = result.getResponseObject();

			if (responseData != null) {
				try {
					mRecordList = (JSONArray) responseData.get("data");
				} catch (Exception e) {
					mRecordList = new JSONArray();
					try {
						mErrorCode = (int) responseData.get("error");
						mErrorContent = (String) responseData.get("message");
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
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordListNewData);
		}		
	}

	private void procSearchedFinished(RecordFileDetailCB cb){
		HttpRequestResult<Void, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {


			try {
				String json = new String(result.getResponseData());
				// The body is decoded with the platform default charset and is not decompressed.
				// If parsing fails, the old mRecordFileDetail stays, and listeners get code -1 with
				// empty content.
				mRecordFileDetail = new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
				mErrorCode = -1;
			}
			
			// The content is cleared even when parsing failed, so that case reaches listeners as
			// -1 with empty text.
			mErrorContent = "";
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordFileDetail);
		}
	}
	/**
	 * Same flow as the plain file handler, except the bytes go through GZipUtils.uncompress before
	 * parsing. A failure in either step keeps the old mRecordSafeFileDetail and reports -1.
	 */
	private void procSearchedFinished(RecordSafeFileDetailCB cb){
		HttpRequestResult<Void, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {


			try {
				String json = new String(GZipUtils.uncompress(result.getResponseData()));
				mRecordSafeFileDetail = new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
				mErrorCode = -1;
			}

			mErrorContent = "";
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}

		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_SafeRecordFileDetail);
		}
	}
	/**
	 * The result has no body type, so only success or failure can be reported.
	 */
	private void procSearchedFinished(DelRecordCB cb){
		HttpRequestResult<Void, Void> result = cb.mResult;
		if (result.isSuccessful()) {
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordDel);
		}
	}
	/**
	 * The reply body is not read. Only the outcome reaches listeners.
	 */
	private void procSearchedFinished(UpdateRecordCB cb){
		HttpRequestResult<JSONObject, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_RecordUpdate);
		}		
	}
	/**
	 * Follows the same retry rule as the ReportDataCB handler but resends mSafeResultData and does
	 * not touch the local store. On success it uploads safeDetailReport as a string under the
	 * returned report_id.
	 */
	private void procSearchedFinished(safeReportDataCB cb){

		HttpRequestResult<JSONObject, JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
			mErrorCode = 0;

			JSONObject responseData = result.getResponseObject();

			if (responseData != null) {
				try {
					report_id = (String) responseData.get("id");
				} catch (Exception e) {
					try {
						mErrorCode = (int) responseData.get("error");
						mErrorContent = (String) responseData.get("message");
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
		if (mErrorCode != 0&&ComitTimes == 0){
			ComitTimes++;
			EvaluationService.commitReportData(mSafeResultData,mVehicle_id,new safeReportDataCB());
		}else if (mErrorCode != 0&&ComitTimes == 1){
			ComitTimes = 0;
			isRun = false;
		}else if (mErrorCode ==0){
			OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
			String vID = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);

			//上传安全版详情
			ComitTimes = 0;
			EvaluationService.commitSafeReportDetailedData(safeDetailReport.toString(),report_id,mVehicle_id,new SafeReportDetailDataCB());
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, 0);
		}
	}
	/**
	 * On success it marks the first not-yet-uploaded record of the vehicle selected now, not
	 * mVehicle_id, and then continues the sync through updateLocalRecord. It reports
	 * MSG_POST_SafeResultDetailData.
	 */
	private void procSearchedFinished(SafeReportDetailDataCB cb){
		HttpRequestResult<byte[], JSONObject> result = cb.mResult;
		if (result.isSuccessful()) {
			mErrorCode = 0;
			JSONObject responseData = result.getResponseObject();
			if (responseData != null) {}
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "请求失败，请重试";
			}
		}
		if (mErrorCode != 0&&ComitTimes == 0){
			ComitTimes++;
			EvaluationService.commitSafeReportDetailedData(safeDetailReport.toString(),report_id,mVehicle_id,new SafeReportDetailDataCB());
		}else if (mErrorCode != 0&&ComitTimes == 1){
			ComitTimes = 0;
			isRun = false;
		} else if (mErrorCode ==0){
			OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

			String vID = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);

			List<EvaluationReport> code = OLMgrCtrl.GetCtrl().mMgrEvaDB.getNoUpdateFileByVehicleId(vID);
			if(code.size() >0){
				EvaluationReport report = code.get(0);
				report.setUpdateFile(true);
				OLMgrCtrl.GetCtrl().mMgrEvaDB.updateEvaluation(report);
			}
			updateLocalRecord();
			ComitTimes = 0;
		}
		mQueryStatus = QUERY_STATUS_IDLE;
		for (WeakReference<IOLDelegateMsg> wDelegate : mListeners) {
			IOLDelegateMsg pDelegate = wDelegate.get();
			if (pDelegate != null)
				pDelegate.OnFinished(mErrorCode, mErrorContent, MSG_POST_SafeResultDetailData);
		}
	}
	/**
	 * Each callback class stores the result in its own instance and posts itself with a fixed
	 * message code. All parsing and state changes therefore happen in handleMessage on the
	 * handler's thread, not in completed.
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
	 * Routes the safe result-upload reply to its own handler through MSG_POST_SafeResultData.
	 */
	public class safeReportDataCB extends OLMgrNet.WebBaseCB<JSONObject, JSONObject> {
		HttpRequestResult<JSONObject, JSONObject> mResult;

		@Override
		public void completed(HttpRequestResult<JSONObject, JSONObject> result) {
			mResult = result;


			mMsgHandler.obtainMessage(MSG_POST_SafeResultData, this).sendToTarget();
		}
	}

	public class ReportDetailDataCB extends OLMgrNet.WebBaseCB<JSONObject, JSONObject> {
		HttpRequestResult<JSONObject, JSONObject> mResult;
		
		@Override
		public void completed(HttpRequestResult<JSONObject, JSONObject> result) {
			mResult = result;
			
			mMsgHandler.obtainMessage(MSG_POST_ResultDetailData, this).sendToTarget();
		}
	}
	/**
	 * The request side is typed as byte[] because the detail is sent as a string, while the reply
	 * is still JSON.
	 */
	public class SafeReportDetailDataCB extends OLMgrNet.WebBaseCB<byte[], JSONObject> {
		HttpRequestResult<byte[], JSONObject> mResult;

		@Override
		public void completed(HttpRequestResult<byte[], JSONObject> result) {
			mResult = result;

			mMsgHandler.obtainMessage(MSG_POST_SafeResultDetailData, this).sendToTarget();
		}
	}
	/**
	 * Four list methods share this class, so their replies all go through one handler and all
	 * write mRecordList.
	 */
	public class RecordListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
		HttpRequestResult<Void, JSONObject> mResult;
		
		@Override
		public void completed(HttpRequestResult<Void, JSONObject> result) {
			mResult = result;

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			Date date = new Date(System.currentTimeMillis());
			StringBuilder str_b = new StringBuilder("回调：");
			str_b.append(format.format(date.getTime()));
			long totalTime = System.currentTimeMillis() - mlPreWriteTc;
			str_b = new StringBuilder("耗时：");
			str_b.append(totalTime);

			mMsgHandler.obtainMessage(MSG_POST_RecordListData, this).sendToTarget();
		}
	}
	public class RecordNewListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
		HttpRequestResult<Void, JSONObject> mResult;

		@Override
		public void completed(HttpRequestResult<Void, JSONObject> result) {
			mResult = result;

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			Date date = new Date(System.currentTimeMillis());
			StringBuilder str_b = new StringBuilder("回调：");
			str_b.append(format.format(date.getTime()));
			long totalTime = System.currentTimeMillis() - mlPreWriteTc;
			str_b = new StringBuilder("耗时：");
			str_b.append(totalTime);

			mMsgHandler.obtainMessage(MSG_POST_RecordListNewData, this).sendToTarget();
		}
	}
	public class RecordThrottleListCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
		HttpRequestResult<Void, JSONObject> mResult;

		@Override
		public void completed(HttpRequestResult<Void, JSONObject> result) {
			mResult = result;

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			Date date = new Date(System.currentTimeMillis());
			StringBuilder str_b = new StringBuilder("回调：");
			str_b.append(format.format(date.getTime()));
			long totalTime = System.currentTimeMillis() - mlPreWriteTc;
			str_b = new StringBuilder("耗时：");
			str_b.append(totalTime);

			mMsgHandler.obtainMessage(MSG_POST_ThrottleRecordListData, this).sendToTarget();
		}
	}
	public class RecordFileDetailCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
		HttpRequestResult<Void, JSONObject> mResult;

		@Override
		public void completed(HttpRequestResult<Void, JSONObject> result) {
			mResult = result;

			mMsgHandler.obtainMessage(MSG_POST_RecordFileDetail, this).sendToTarget();
		}
	}
	public class RecordSafeFileDetailCB extends OLMgrNet.WebBaseCB<Void, JSONObject> {
		HttpRequestResult<Void, JSONObject> mResult;

		@Override
		public void completed(HttpRequestResult<Void, JSONObject> result) {
			mResult = result;

			mMsgHandler.obtainMessage(MSG_POST_SafeRecordFileDetail, this).sendToTarget();
		}
	}
	public class DelRecordCB extends OLMgrNet.WebBaseCB<Void, Void> {
		HttpRequestResult<Void, Void> mResult;
		
		@Override
		public void completed(HttpRequestResult<Void, Void> result) {
			mResult = result;
			
			mMsgHandler.obtainMessage(MSG_POST_RecordDel, this).sendToTarget();
		}
	}
	public class UpdateRecordCB extends OLMgrNet.WebBaseCB<JSONObject, JSONObject> {
		HttpRequestResult<JSONObject, JSONObject> mResult;
		
		@Override
		public void completed(HttpRequestResult<JSONObject, JSONObject> result) {
			mResult = result;
			
			mMsgHandler.obtainMessage(MSG_POST_RecordUpdate, this).sendToTarget();
		}
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep the controller
	 * alive. A message is dropped once the controller has been collected or mIsPrepareUninit is
	 * set, and an unknown code is ignored.
	 */
	public static class MyMsgHandler extends Handler {
		WeakReference <OLMgrEvaluationCtrl> mCtrl;
		
		public MyMsgHandler(OLMgrEvaluationCtrl apCtrl) {
			mCtrl = new WeakReference <OLMgrEvaluationCtrl>(apCtrl);
		}
		
		@Override         
		public void handleMessage(Message msg) {
			OLMgrEvaluationCtrl pCtrl = mCtrl.get();
			
			if (pCtrl != null && !pCtrl.mIsPrepareUninit) {
				switch (msg.what) {
				case OLMgrEvaluationCtrl.MSG_POST_ResultData:{
					OLMgrEvaluationCtrl.dispatchReportData(pCtrl, (OLMgrEvaluationCtrl.ReportDataCB) msg.obj);
				}
				break;
				case OLMgrEvaluationCtrl.MSG_POST_ResultDetailData:{
					OLMgrEvaluationCtrl.dispatchReportDetailData(pCtrl, (OLMgrEvaluationCtrl.ReportDetailDataCB) msg.obj);
				}
				break;
				case OLMgrEvaluationCtrl.MSG_POST_SafeResultDetailData:{
					OLMgrEvaluationCtrl.dispatchSafeReportDetailData(pCtrl, (OLMgrEvaluationCtrl.SafeReportDetailDataCB) msg.obj);
				}
				break;
				case OLMgrEvaluationCtrl.MSG_POST_SafeResultData:{
					OLMgrEvaluationCtrl.dispatchSafeReportData(pCtrl, (OLMgrEvaluationCtrl.safeReportDataCB) msg.obj);
				}
				break;
				case OLMgrEvaluationCtrl.MSG_POST_RecordListData:{
					OLMgrEvaluationCtrl.dispatchRecordList(pCtrl, (OLMgrEvaluationCtrl.RecordListCB) msg.obj);
				}
				break;
				case OLMgrEvaluationCtrl.MSG_POST_ThrottleRecordListData:{
					OLMgrEvaluationCtrl.dispatchRecordThrottleList(pCtrl, (OLMgrEvaluationCtrl.RecordThrottleListCB) msg.obj);
				}
				break;
					case OLMgrEvaluationCtrl.MSG_POST_RecordListNewData:{
						OLMgrEvaluationCtrl.dispatchRecordNewList(pCtrl, (OLMgrEvaluationCtrl.RecordNewListCB) msg.obj);
					}
					break;
				case OLMgrEvaluationCtrl.MSG_POST_RecordFileDetail:{
					OLMgrEvaluationCtrl.dispatchRecordFileDetail(pCtrl, (OLMgrEvaluationCtrl.RecordFileDetailCB) msg.obj);
				}
				break;
					case OLMgrEvaluationCtrl.MSG_POST_SafeRecordFileDetail:{
						OLMgrEvaluationCtrl.dispatchRecordSafeFileDetail(pCtrl, (OLMgrEvaluationCtrl.RecordSafeFileDetailCB) msg.obj);
					}
					break;
				case OLMgrEvaluationCtrl.MSG_POST_RecordDel:{
					OLMgrEvaluationCtrl.dispatchDelRecord(pCtrl, (OLMgrEvaluationCtrl.DelRecordCB) msg.obj);
				}
				break;
				case OLMgrEvaluationCtrl.MSG_POST_RecordUpdate:{
					OLMgrEvaluationCtrl.dispatchUpdateRecord(pCtrl, (OLMgrEvaluationCtrl.UpdateRecordCB) msg.obj);
				}
				break;
				default: {
				}
				break;
				};
			}
		}
	};
	
	/**
	 * The dispatch methods are static so that the static MyMsgHandler can reach the private
	 * overloads. Overload resolution on the callback's type picks which procSearchedFinished runs.
	 */
	private static void dispatchReportData(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.ReportDataCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchReportDetailData(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.ReportDetailDataCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchSafeReportDetailData(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.SafeReportDetailDataCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchSafeReportData(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.safeReportDataCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchRecordList(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.RecordListCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchRecordThrottleList(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.RecordThrottleListCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchRecordNewList(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.RecordNewListCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchRecordFileDetail(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.RecordFileDetailCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchRecordSafeFileDetail(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.RecordSafeFileDetailCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchDelRecord(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.DelRecordCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
	private static void dispatchUpdateRecord(OLMgrEvaluationCtrl apCtrl, OLMgrEvaluationCtrl.UpdateRecordCB apCB) {
		apCtrl.procSearchedFinished(apCB);
	}
}
