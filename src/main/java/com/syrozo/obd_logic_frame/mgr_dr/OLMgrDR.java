/*
 * Manages drive-record data for vehicles on top of the native AdapterDR layer. Many public methods
 * forward to a JNI call and, once prepareUninit has set mPrepareUninit, return a neutral value
 * (false, null, 0 or -1) instead. Asynchronous native searches and downloads hold one delegate per
 * kind: a Begin method stores the delegate and bumps an action id, the procCallbackMsg handlers
 * pass a finish on only when the message carries the current id, and the matching End method
 * clears the slot. beginSearchSTS runs time-range searches through SearchListening, which rebuilds
 * mToursMgr and mSrcSamples that the weight methods then bucket. TourAddrMgr caches tour addresses
 * in SQLite, and Init must run before anything that uses the adapter, the context or the listener
 * list.
 */
package com.syrozo.obd_logic_frame.mgr_dr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.service.PublicService;
import com.syrozo.obd_logic_frame.IOLDelegateBack;
import com.syrozo.obd_logic_frame.IOLDelegateDr;
import com.syrozo.obd_logic_frame.IOLGetAddTourInfoDelegate;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLAddTourInfo;
import com.syrozo.obd_logic_frame.OLDelegateAddTourInfoMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterDR;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleDeleteSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the IOLMgr lifecycle (Init, prepareUninit, Uninit) and holds per-operation delegate
 * slots, cached search results and listener lists that its inner classes read and write directly.
 */
public class OLMgrDR implements IOLMgr {
	static final int MSG_GET_TOURINFO = 0;
	private Context mCtx;
    /**
     * Id of the current STS search, set by beginSearchSTS from a stored-search lookup or from
     * STSSearchBegin; SearchListening reads it when loading tours and samples, so it must be set
     * before that callback runs.
     */
    public int                     mSearchId      = 0;
    /**
     * HTTP callback for getTourById that turns the download outcome into a status code and text,
     * and reports both to every live IOLDelegateDr listener.
     */
    public class TourInfoCB extends OLMgrNet.WebBaseCB<Void,Void> {
        String                      mTourId;
        HttpRequestResult<Void,Void>  mResult;

        public TourInfoCB(String tourId)
        {
            mTourId = tourId;
        }

        @Override
        public void completed(HttpRequestResult<Void,Void>  result) {
            mResult             = result;
            // Status starts at -1 and becomes 0 only for a successful response with a non-empty
            // body; -21 marks a failure while the device reports no network connection.
            int                 status      = -1;
            String              json        = "";
            try{
    	        String  sSuccess;
    	        if (mResult.isSuccessful()) {
    	            sSuccess=new String("Ok");
    	        } else sSuccess = "Fail";
    	        StringBuilder sBuilder = new StringBuilder();
    	        sBuilder.append("tourId=");
    	        sBuilder.append(mTourId);
    	        sBuilder.append(" httpSuccess=");
    	        sBuilder.append(mResult.isSuccessful());
    	        sBuilder.append(" status=");
    	        sBuilder.append(sSuccess);
    	        // On success the response body is passed to the listeners as text, for example a
    	        // 120-character body gives status 0 with that body.
    	        if(mResult.isSuccessful()){//请求成功
                    json = mResult.getResponseString();
                    int bodyChars = json == null ? 0 : json.length();
                    StringBuilder sBuilder2 = new StringBuilder();
                    sBuilder2.append("tourId=");
                    sBuilder2.append(mTourId);
                    sBuilder2.append(" downloadSuccess bodyChars=");
                    sBuilder2.append(bodyChars);
                    // A null body counts as zero characters, so both null and "" take the empty
                    // branch.
                    if (bodyChars > 0) {
                        status = 0;
                    } else {
                        StringBuilder sBuilde3 = new StringBuilder();
                        sBuilde3.append("tourId=");
                        sBuilde3.append(mTourId);
                        sBuilde3.append(" empty body");
                        status = -1;
                        // Listeners receive the fixed text empty_csv with status -1 in place of an
                        // empty body.
                        json = "empty_csv";
                    }
                }else{
                    // On HTTP failure the text passed on is the server error message, or "" when
                    // the response carries no error object.
                    HttpError error = mResult.getResponseJsonError();
                    if(error==null){//error 为空
                        json = "";
                    }else{
                        json = error.getMessage().toString();
                    }
                    Log.e("TourExport", "tourId=" + mTourId + " downloadFail msg=" + json + " network=" + OLMgrNet.isNetworkConnected());
                    // The network state decides between the generic failure -1 and the offline
                    // code -21.
                    if(OLMgrNet.isNetworkConnected()) {
                        status = -1;
                    } else {
                        status = -21;
                    }
                }
            }catch (Exception e) {
                // A thrown exception maps to the same -1 or -21 choice; json keeps whatever value
                // it held when the exception occurred.
                Log.e("TourExport", "tourId=" + mTourId + " exception", e);
                if(OLMgrNet.isNetworkConnected()) {
                    status = -1;
                } else {
                    status = -21;
                }
                e.printStackTrace();
            }
            // The query status goes back to idle before listeners run, so a listener may start a
            // new getTourById from inside OnFinished.
            mQueryStatus = QUERY_STATUS_IDLE;
            // Listeners are held weakly; references whose target has been collected are skipped
            // but left in the list.
            for(WeakReference<IOLDelegateDr> l : mListeners) {
                IOLDelegateDr    fb = l.get();
                if(fb==null)
                    continue;
                fb.OnFinished(status, json);
            }
        }
    }

	/**
	 * Global-event hook registered in Init; only logout and vehicle change act here, and the other
	 * callbacks do nothing.
	 */
	public class MyIOLGobalDelegate implements IOLGobalDelegate {
		@Override
		public void OnUserOnline(OLUserEncourageStatusInfo in) {

		}

		@Override
		public void OnUserOffline() {

		}

		@Override
		public void OnUserLogout() {
			// Logging out drops the cached tours, the samples and the STS listener so no data of
			// the previous user stays visible.
			mToursMgr = new VMDRToursMgr();
			mSearchListening = new SearchListening();
			mSrcSamples = new ArrayList<OLDriveRecordSample>();

		};

		@Override
		public void OnUserLoginedOnline(boolean loginOfNet,
				OLUserEncourageStatusInfo in) {

		}

		@Override
		public void OnUserLoginedFailed(int error) {

		}

		@Override
		public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo in) {

		}

		@Override
		public void OnVehicleStatusUpdated(OLUuid atVehicle,
				OLConnectStatusContent in) {

		}

		@Override
		public void OnVehicleWarnUnitHappened(OLUuid atVehicle,
				OLUuid atWarnUnit, OLWarningContent in) {

		}

		@Override
		public void OnVehicleDriveInfoUpdate(OLUuid atVehicle) {

		}

		@Override
		public void OnVehicleMileageUpdate(OLUuid atVehicle) {

		}

		@Override
		public void OnVehiclePosUpdate(OLUuid atVehicle) {

		}

		@Override
		public void OnVehicleDRUpdate(OLUuid atVehicle) {
		}

		@Override
		public void OnVehicleFuelUpdate(OLUuid atVehicle) {

		}

		@Override
		public void OnTourBegined() {
		}

		@Override
		public void OnTourPause(OLTourSample tourSample) {

		}

		@Override
		public void OnTourResume() {

		}

		@Override
		public void OnTourFinished(OLTourSample tourSample) {
		}

		@Override
		public void OnVehicleSelChanged() {
			// A different vehicle gets the same reset as logout, since the cached tours and
			// samples belong to the previous vehicle.
			mToursMgr = new VMDRToursMgr();
			mSearchListening = new SearchListening();
			mSrcSamples = new ArrayList<OLDriveRecordSample>();
		}

		@Override
		public void OnRemainSecondEnterPause(int leftSeconds) {

		}

		@Override
		public void OnEnterPause() {

		}

		@Override
		public void OnAutoDiagBegin(String atVehicle) {

		}

		@Override
		public void OnAutoDiagStep(String atVehicle, int step) {

		}

		@Override
		public void OnAutoDiagFinish(int finishRet, OLUuid tourSampleId) {

		}
	}

	/**
	 * Native adapter set in Init and cleared in Uninit; methods without the mPrepareUninit guard
	 * use it directly and need Init to have run.
	 */
	private AdapterDR mJniAdapterDR = null;

	// 获取文件行程回调接口
	private IOLSearchDelegate mSearchSamplesDelegate = null;
    // 同步行程记录回调接口
    private SearchListening mSearchListening = new SearchListening();

	// 搜索文件行程ID
	private int                       mSearchSamplesId        = 1;
 
	/**
	 * One delegate slot per operation: non-null means an operation is running, and Begin refuses
	 * to start another until End clears it. The id is bumped on Begin and End so finish messages
	 * from an older operation no longer match.
	 */
	private IOLSearchDelegate mSearchToursDelegate = null;
	private int                      mSearchToursId         = 1;

	/**
	 * Slot and action id shared by BeginDownloadTour and BeginDownloadTours, so only one of the
	 * two can run at a time.
	 */
	private IOLSearchDelegate mDownloadTourDelegate = null;
	private int                       mDownloadTourId                 = 1;

	/**
	 * STS search slot; it is freed only by STSSearchEnd, not by the finish callback.
	 */
	private IOLSearchDelegate mSTSSearchToursDelegate = null;
	private int mSTSSearchToursId = 0;

	/**
	 * Pending add-tour-info request; procCallbackMsgGetAddTourInfoFinished forwards to it while it
	 * is set.
	 */
	private IOLGetAddTourInfoDelegate mGetAddTourInfoDelegate = null;

	/**
	 * Vehicle and time range of the last SetAddTourTime call, used to skip a repeat request for
	 * the same vehicle and start time.
	 */
	public OLUuid m_addTourCurVehicle;
	public Date    m_AddTourStartTime;
	public Date    m_AddTourEndTime;

	/**
	 * Address cache for tours, opened lazily on the first read or write.
	 */
	private TourAddrMgr              mTourAddrMgr                       = new TourAddrMgr();

	/**
	 * Set by prepareUninit; once true, the guarded methods return their neutral value and
	 * callbacks are dropped.
	 */
	private boolean                  mPrepareUninit                     = false;
	/**
	 * Formats dates as text in beginSearchSTS.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static final int        QUERY_STATUS_IDLE      = 0;
	static final int        QUERY_STATUS_LOCING    = 1;
	static final int        QUERY_STATUS_QUERING   = 2;
	/**
	 * Set to QUERY_STATUS_QUERING by getTourById and back to QUERY_STATUS_IDLE when TourInfoCB
	 * completes.
	 */
	int                     mQueryStatus           = 0;
	/**
	 * 驾驶记录模块
	 */
	// 行程转换器
	public VMDRToursMgr                mToursMgr              = new VMDRToursMgr();
	/**
	 * Weakly held IOLDelegateDr listeners; the list is created in Init, so addListener and
	 * removeListener need Init first.
	 */
	private List<WeakReference<IOLDelegateDr>>   mListeners;
	// 获取行程代理
	private IOLGobalDelegate myIOLGobalDelegate = new MyIOLGobalDelegate();
	// 存储tour的源文件
	public ArrayList<OLDriveRecordSample> mSrcSamples = new ArrayList<OLDriveRecordSample>();

	// 最近的一次行程描述类
	public OLTourSample               mNearestTourSample     = null;

	/**
	 * Normalised start and end of the last beginSearchSTS range.
	 */
	private Date mBeginDate ; // 开始时间
	private Date mEndDate ; // 结束时间
	/**
	 * Listeners that SearchListening forwards every search finish and picture progress update to.
	 */
	private List<IOLSearchDelegate> mIOLSearchDelegates = new ArrayList<IOLSearchDelegate>();
	/**
	 * Callback of the latest DelSample request; the reference is kept in this field while the
	 * request is pending.
	 */
	private SampleDeleteSampleCB sampleDeleteSampleCB = null;
	/**
	 * Receiver of the latest DelSample result; a newer DelSample call replaces it, so two
	 * overlapping deletions report to the same receiver.
	 */
	private IOLDelegateBack ioDeleteSampleBack;

	/**
	 * Stores begin and end address text per tour in a local SQLite table keyed by the tour id
	 * string, with a valid flag per address and the end point the end address belongs to.
	 */
	public class TourAddrMgr {
		/**
		 * Null until initDB succeeds and again after uninitDB; every read and write calls initDB
		 * first.
		 */
		SQLiteDatabase mLocalDB        = null;
		/**
		 * Appended to the work path from StaticUtil.GetWorkPath to form the database file path.
		 */
		private static final String DB_NAME              = "/tour_info.db3";

		/**
		 * Returns the cached begin address, or null when there is no row, the valid flag is not 1,
		 * or the query fails, for example while the database could not be opened.
		 */
		public String getBeginAddr(OLUuid tourSampleId) {
			initDB();
			String keyTRID = OLMgrCtrl.GetCtrl().GetUuidToString(tourSampleId);
			String beginAddr = null;
			try {
				// The id is placed into the SQL text; it comes from GetUuidToString.
				String sql = "select beginaddr,beginaddrvalid from tour_addr where id='"
						+ keyTRID + "'";
				Cursor cs = mLocalDB.rawQuery(sql, null);
				if (cs.moveToFirst() == true) {
					String ret = cs.getString(0);
					int valid = cs.getInt(1);
					// A valid row with a null address yields "" so callers can tell a cached empty
					// address from a missing one.
					if (valid == 1) {
						beginAddr = ret != null ? ret : "";
					}
				}
				cs.close();
			} catch (Exception e) {
			}
			return beginAddr;
		}

		/**
		 * Like getBeginAddr, but the row must also match the end point: if the stored endpointx or
		 * endpointy differs from the given values, the result is null.
		 */
		public String getEndAddr(OLUuid tourSampleId, int endPointX, int endPointY) {
			initDB();
			String keyTRID = OLMgrCtrl.GetCtrl().GetUuidToString(tourSampleId);
			String endAddr = null;
			try {
				String sql = "select endaddr,endaddrvalid from tour_addr where id='"
						+ keyTRID
						+ "' and endpointx="
						+ Integer.toString(endPointX)
						+ " and endpointy=" + Integer.toString(endPointY);
				Cursor cs = mLocalDB.rawQuery(sql, null);
				if (cs.moveToFirst() == true) {
					String ret = cs.getString(0);
					int valid = cs.getInt(1);
					if (valid == 1) {
						endAddr = ret != null ? ret : "";
					}
				}
				cs.close();
			} catch (Exception e) {
			}
			return endAddr;
		}

		/**
		 * Opens the database once; later calls return at once while mLocalDB is set. An existing
		 * file is opened read-write and checked for the end point columns, while a missing file is
		 * created with the full table.
		 */
		public void initDB() {
			if (mLocalDB != null)
				return;
			String workPath = StaticUtil.GetWorkPath(OLMgrDR.this.mCtx);
			String dbFullName = workPath + DB_NAME;
			// openDatabase throws when the file does not exist yet; the exception is printed and
			// the code falls through to the create path.
			try {
				mLocalDB = SQLiteDatabase.openDatabase(dbFullName, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Only a newly created file gets the CREATE TABLE; IF NOT EXISTS keeps it harmless
				// if the table is already there.
				if (mLocalDB == null) {
					mLocalDB = SQLiteDatabase.openOrCreateDatabase(dbFullName,
							null);
					if (mLocalDB != null) {
						String s = "CREATE TABLE IF NOT EXISTS   tour_addr(id varchar(64) primary key,"
								+ "beginaddr varchar(256),"
								+ "endaddr   varchar(256),"
								+ "beginaddrvalid integer,"
								+ "endaddrvalid integer,"
								+ "endpointx integer,"
								+ "endpointy integer" + ");";
						mLocalDB.execSQL(s);
					}
				} else {
					// Probes for the endpointx column by selecting it; the probe cursor is closed
					// right away.
					try {
						String sql = "select endpointx from tour_addr limit 1";
						mLocalDB.rawQuery(sql, null).close();
					} catch (Exception e) {
						// A failed probe means an older table without end point columns, so both
						// columns are added; existing rows then hold null in them.
						String psql = "alter table tour_addr add endpointx integer";
						mLocalDB.execSQL(psql);
						psql = "alter table tour_addr add endpointy integer";
						mLocalDB.execSQL(psql);
					}
				}
			} catch (Exception e) {
				// Any failure while creating or migrating closes and forgets the database, so the
				// next call tries to open it again.
				e.printStackTrace();
				uninitDB();
			}
		}

		/**
		 * Sets the begin address and marks it valid, updating an existing row or inserting a new
		 * one.
		 */
		public void putBeginAddr(OLUuid tourSampleId, String addr) {
			initDB();
			String keyTRID = OLMgrCtrl.GetCtrl().GetUuidToString(tourSampleId);
			try {
				String sql = "select endaddr,endaddrvalid from tour_addr where id='"
						+ keyTRID + "'";
				Cursor cs = mLocalDB.rawQuery(sql, null);
				boolean exists = cs.moveToFirst();
				cs.close();
				// The update touches only the begin fields, so a cached end address and end point
				// stay as they were.
				if (exists == true) {
					sql = "update tour_addr set beginaddr=?, beginaddrvalid=? where id='"
							+ keyTRID + "'";
					Object[] bindArgs = new Object[2];
					bindArgs[0] = addr;
					bindArgs[1] = 1;
					mLocalDB.execSQL(sql, bindArgs);
				} else {
					// Values follow the column order id, beginaddr, endaddr, beginaddrvalid,
					// endaddrvalid, endpointx, endpointy: the end address starts as "" with its
					// valid flag 0 and point 0,0.
					sql = "insert into tour_addr values(?,?,?,?,?,?,?)";
					Object[] bindArgs = new Object[]{keyTRID, addr, "", 1, 0, 0, 0};
					mLocalDB.execSQL(sql, bindArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sets the end address, marks it valid and records the end point it belongs to, updating
		 * or inserting as in putBeginAddr.
		 */
		public void putEndAddr(OLUuid tourSampleId, String addr, int endPointX, int endPointY) {
			initDB();
			String keyTRID = OLMgrCtrl.GetCtrl().GetUuidToString(tourSampleId);
			try {
				String sql = "select * from tour_addr where id='" + keyTRID
						+ "'";
				Cursor cs = mLocalDB.rawQuery(sql, null);
				boolean exists = cs.moveToFirst();
				cs.close();
				// The update leaves the begin address and its valid flag unchanged.
				if (exists == true) {
					sql = "update tour_addr set endaddr=?, endaddrvalid=?, endpointx=?, endpointy=? where id='"
							+ keyTRID + "'";
					Object[] bindArgs = new Object[4];
					bindArgs[0] = addr;
					bindArgs[1] = 1;
					bindArgs[2] = endPointX;
					bindArgs[3] = endPointY;
					mLocalDB.execSQL(sql, bindArgs);
				} else {
					// A new row carries an invalid empty begin address, so getBeginAddr returns
					// null for it until putBeginAddr runs.
					sql = "insert into tour_addr values(?,?,?,?,?,?,?)";
					Object[] bindArgs = new Object[]{keyTRID, "", addr, 0, 1, endPointX, endPointY};
					mLocalDB.execSQL(sql, bindArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Closes the database if it is open and clears the reference even when close throws, so
		 * the next initDB starts fresh.
		 */
		public void uninitDB() {
			try {
				if (mLocalDB != null && mLocalDB.isOpen()) {
					mLocalDB.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLocalDB = null;
		}
	}

	/**
	 * Both wrappers do nothing after prepareUninit; Uninit still closes the database directly.
	 */
	public void initTourAddrMgr() {
		if (mPrepareUninit)
			return;
		mTourAddrMgr.initDB();
	}

	public void uninitTourAddrMgr() {
		if (mPrepareUninit)
			return;
		mTourAddrMgr.uninitDB();
	}

	/**
	 * These wrappers forward to TourAddrMgr without the mPrepareUninit guard.
	 */
	public String getBeginAddr(OLUuid tourSampleId) {
		return mTourAddrMgr.getBeginAddr(tourSampleId);
	}

	public String getEndAddr(OLUuid tourSampleId, int endPointX, int endPointY) {
		return mTourAddrMgr.getEndAddr(tourSampleId, endPointX, endPointY);
	}

	public void putBeginAddr(OLUuid tourSampleId, String addr) {
		mTourAddrMgr.putBeginAddr(tourSampleId, addr);
	}

	public void putEndAddr(OLUuid tourSampleId, String addr, int endPointX, int endPointY) {
		mTourAddrMgr.putEndAddr(tourSampleId, addr, endPointX, endPointY);
	}

	/**
	 * Takes the native adapter from JniCtrlLayer, keeps the context for the database path,
	 * registers for global events and creates the listener list.
	 */
	@Override
	public boolean Init(Context context) {
		mJniAdapterDR = JniCtrlLayer.Create().mAdapterDR;
		mCtx = context;
		OLMgrCtrl.GetCtrl().AddListener(myIOLGobalDelegate);
		OLMgrDR.this.mListeners = new ArrayList<WeakReference<IOLDelegateDr>>();
		return true;
	}

	// 同步加拉取历史行程基本信息
	public class SearchListening implements IOLSearchDelegate {
		/**
		 * Rebuilds the cached tours and samples from the finished STS search whose id is in
		 * mSearchId, then passes the result to every registered search listener. Results 0 and 5
		 * load data; any other result leaves both caches empty.
		 */
		@Override
		public void OnSearchFinished(int result) {
			// Caches are replaced before loading, so a failed search leaves them empty rather than
			// holding the previous range.
			mToursMgr = new VMDRToursMgr();
			mSrcSamples = new ArrayList<OLDriveRecordSample>();
			// 会调结果
			if (result == 0 || result == 5) {
				// A stored search with zero tours skips loading the samples as well.
				int toursCount = STSSearchGetToursCnt(mSearchId);

				if (toursCount != 0) {
					OLTourSample curSample;
					// Tours are read from the manager's current tour count up to the search's tour
					// count; indexes whose native lookup returns null are skipped.
					int position = mToursMgr.getTourCount();
					// STS查询完成。清空数据 重新装载
					mToursMgr.clearDayTourMgr();
					if (position != toursCount) {
						for (int i = position; i < toursCount; i++) {
							curSample = STSSearchGetTourByIdx(mSearchId, i);
							if (curSample != null) {
								mToursMgr.addTour(curSample);
							}
						}
					}
					// 输出 STS查询到的所有轨迹点
					int count = STSGetSamplesCnt(mSearchId);

					// Samples of the search are copied in index order, null entries skipped.
					for (int i = 0; i < count; i++) {
						OLDriveRecordSample sample = STSGetSampleByIdx(mSearchId, i);
						if (sample != null) {
							mSrcSamples.add(sample);
						}
					}
				}
			}
			// Listeners are notified for every result, including ones that loaded nothing.
			for (int i = 0; i < getIOLSearchDelegates(OLMgrDR.this).size(); i++) {
				((IOLSearchDelegate) getIOLSearchDelegates(OLMgrDR.this).get(i)).OnSearchFinished(result);
			}
		}

		/**
		 * Picture progress is forwarded to the same listeners without touching the caches.
		 */
		@Override
		public void OnSearchPicUpdate(int progress, boolean finished) {
			for (int i = 0; i < getIOLSearchDelegates(OLMgrDR.this).size(); i++) {
				((IOLSearchDelegate) getIOLSearchDelegates(OLMgrDR.this).get(i)).OnSearchPicUpdate(progress, finished);
			}
		}
	}

	/**
	 * Network callback for DelSample that reports the server result and then removes the samples
	 * from the native store.
	 */
	public class SampleDeleteSampleCB extends OLMgrNet.WebBaseCB<Void,Void> {
		OLNReqFuncParamSampleDeleteSample              mParam;

		public SampleDeleteSampleCB(OLNReqFuncParamSampleDeleteSample param)
		{
			mParam = param;
		}

		@Override
		public void completed(HttpRequestResult<Void,Void>  result) {
			// Result is 0 on HTTP success, -21 when the request failed while offline, and -1
			// otherwise.
			int                res          = -1;
			String             errInfo      = "";
			try {
				// This first isSuccessful call has no effect on the result; the next line decides
				// it.
				result.isSuccessful();
				if (result.isSuccessful()) {
					res = 0;
				}else {
					HttpError error = result.getResponseJsonError();
					if (error!=null)
						errInfo = error.getMessage().toString();
					// The error text is kept from the response, but the code stays -1 unless the
					// device is offline.
					if (!OLMgrNet.isNetworkConnected()){
						res = -21;
					}
				}
			}catch(Exception ex){
				if(!OLMgrNet.isNetworkConnected()){
					res = -21;
				}
				ex.printStackTrace();
			}
			// Each sample is deleted locally whatever the server result, before the callback is
			// told.
			for (OLUuid sampleId : mParam.sampleIds) {
				getJniAdapterDR(OLMgrDR.this).OBDLogic_DR_DeleteTourSample(mParam.vehicleId, sampleId);
			}
			// Reports to the receiver stored by the most recent DelSample call, passing back the
			// requested sample ids.
			getIoDeleteSampleBack(OLMgrDR.this).OnFinished(res, errInfo, mParam.sampleIds);
		}
	}



	/**
	 * Closes the address database, drops the adapter and unregisters from global events; methods
	 * that use the adapter without the mPrepareUninit guard must not be called afterwards.
	 */
	@Override
	public boolean Uninit() {
		mTourAddrMgr.uninitDB();
		mJniAdapterDR = null;
		OLMgrCtrl.GetCtrl().RemoveListener(myIOLGobalDelegate);
		return true;
	}

	@Override
	public boolean memoryWarning() {
		return true;
	}

	/**
	 * Only sets the flag; delegates stay stored, but their callbacks are no longer delivered.
	 */
	@Override
	public void prepareUninit() {
		mPrepareUninit = true;
	}

	/**
	 * Finish message for a tours search; the delegate slot is not cleared here, so EndSearchTours
	 * must still be called.
	 */
	public void procCallbackMsgSearchToursFinished(OLDelegateSearchMsg msg) {
		if (mPrepareUninit)
			return;

		// Messages from an ended or replaced search carry an older id and are ignored.
		if (msg.actionId == mSearchToursId) {
			mSearchToursDelegate.OnSearchFinished(msg.finishRet);
		}
	}

	public void procCallbackMsgDownloadTourFinished(OLDelegateSearchMsg msg) {
		if (mPrepareUninit)
			return;

		if (msg.actionId == mDownloadTourId) {
			mDownloadTourDelegate.OnSearchFinished(msg.finishRet);
		}
	}

	public void procCallbackMsgSearchSamplesFinished(OLDelegateSearchMsg msg) {
		if (mPrepareUninit)
			return;

		if (msg.actionId == mSearchSamplesId) {
			mSearchSamplesDelegate.OnSearchFinished(msg.finishRet);
		}
	}

	/**
	 * Unlike the other handlers this one checks no action id; any STS finish goes to the current
	 * STS delegate, normally mSearchListening.
	 */
	public void procCallbackMsgSTSSearchTourssFinished(OLDelegateSearchMsg msg) {
		if (mPrepareUninit)
			return;
		if (mSTSSearchToursDelegate == null)
			return;
		mSTSSearchToursDelegate.OnSearchFinished(msg.finishRet);
	}



	/**
	 * Forwards the finish to the pending add-tour-info delegate; SetAddTourTime's wrapper clears
	 * the slot from inside this call.
	 */
	public void procCallbackMsgGetAddTourInfoFinished(
			OLDelegateAddTourInfoMsg msg) {
		if (mPrepareUninit)
			return;
		if (mGetAddTourInfoDelegate == null)
			return;
		mGetAddTourInfoDelegate.onFinish(msg.finishRet, msg.addTourInfo);
	}

	/**
	 * Returns -1 when no tours search has been started; otherwise the native layer fetches the
	 * next page for the vehicle.
	 */
	public int NextSearchTours(OLUuid vehicleId) {
		if (mPrepareUninit)
			return -1;

		if (mSearchToursDelegate == null) {
			return -1;
		}
		return mJniAdapterDR.OBDLogic_DR_NextSearchTours(vehicleId);
	}

	/**
	 * Starts a tours search for a vehicle and time range. Returns false without starting when one
	 * is already running.
	 */
	public boolean BeginSearchTours(OLUuid vehicleId, Date fromTime,
                                    Date toTime, int reserved, IOLSearchDelegate searchDelegate) {
		if (mPrepareUninit)
			return false;

		if (mSearchToursDelegate != null) {
			return false;
		}

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("BeginSearchTours endTime=");
		sBuilder.append(toTime);
		// The delegate and the new id are stored before the native call, so a finish arriving
		// during that call already matches.
		mSearchToursDelegate = searchDelegate;
		mSearchToursId++;
		boolean ret = mJniAdapterDR.OBDLogic_DR_BeginSearchTours(vehicleId,
				fromTime, toTime, reserved, mSearchToursId);
		// On native failure the slot is released; the id stays bumped.
		if (!ret) {
			mSearchToursDelegate = null;
		}
		return ret;
	}

	public boolean HasSearchToursRet(OLUuid vehicleId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_HasSearchToursRet(vehicleId);
	}

	public Date GetSearchToursUpdateTime(OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetSearchToursUpdateTime(vehicleId);
	}

	public int GetSearchToursCnt(OLUuid vehicleId) {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_GetSearchToursCnt(vehicleId);
	}

	public Date GetSearchToursBeginTime(OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetSearchToursBeginTime(vehicleId);
	}

	public Date GetSearchToursEndTime(OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetSearchToursEndTime(vehicleId);
	}

	/**
	 * After prepareUninit this returns null; otherwise the native sample has its end time adjusted
	 * by adjustEndTime before it is returned.
	 */
	public OLTourSample GetSearchToursByIdx(OLUuid vehicleId, int idx) {
		if (mPrepareUninit)
			return null;

		OLTourSample ret = mJniAdapterDR.OBDLogic_DR_GetSearchToursByIdx(
				vehicleId, idx);
		ret.adjustEndTime();
		return ret;
	}

	/**
	 * The search result whose tour id is tourId, or null when none of them is.
	 */
	public OLTourSample GetSearchToursById(OLUuid vehicleId, OLUuid tourId) {
		// Scans the results in order and returns the first matching tour; after prepareUninit the
		// count is 0, so the result is null.
		int cnt = GetSearchToursCnt(vehicleId);
		for (int i = 0; i < cnt; i++) {
			OLTourSample tour = GetSearchToursByIdx(vehicleId, i);
			if (tour.tourId.IsEqual(tourId))
				return tour;
		}
		return null;
	}

	/**
	 * Returns true at once when no tours search is active; on a successful native end it frees the
	 * slot and bumps the id so late finish messages are dropped.
	 */
	public boolean EndSearchTours(OLUuid vehicleId) {
		if (mPrepareUninit)
			return false;

		if (mSearchToursDelegate == null) {
			return true;
		}
		boolean ret = mJniAdapterDR.OBDLogic_DR_EndSearchTours(vehicleId);
		if (ret) {
			mSearchToursDelegate = null;
			mSearchToursId++;
		}
		return ret;
	}

	public int GetSearchSamplesTimeSpan(OLUuid vehicleId) {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_GetSearchSamplesTimeSpan(vehicleId);
	}

	//检查是否有行程录像回调
	public boolean HasSearchSamplesRet(OLUuid vehicleId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_HasSearchSamplesRet(vehicleId);
	}

	//查询行程录像
	public boolean BeginSearchSamples(OLUuid vehicleId, Date fromTime, Date toTime, int reserved, IOLSearchDelegate mSearchListener) {
		// Same single-slot pattern as BeginSearchTours, using the samples delegate and id.
		if (mPrepareUninit)
			return false;

		if (mSearchSamplesDelegate != null) {
			return false;
		}
		mSearchSamplesDelegate = mSearchListener;
		mSearchSamplesId++;
		boolean ret = mJniAdapterDR.OBDLogic_DR_BeginSearchSamples(vehicleId, fromTime, toTime, reserved, mSearchSamplesId);
		if (!ret) {
			mSearchSamplesDelegate = null;
		}
		return ret;
	}

	/**
	 * Same as EndSearchTours for the samples search.
	 */
	public boolean EndSearchSamples(OLUuid vehicleId) {
		if (mPrepareUninit)
			return false;

		if (mSearchSamplesDelegate == null) {
			return true;
		}
		boolean ret = mJniAdapterDR.OBDLogic_DR_EndSearchSamples(vehicleId);
		if (ret) {
			mSearchSamplesDelegate = null;
			mSearchSamplesId++;
		}
		return ret;
	}

	public int GetSearchSamplesCnt(OLUuid vehicleId) {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_GetSearchSamplesCnt(vehicleId);
	}

	//获取文件行程开始时间
	public Date GetSearchSamplesBeginTime(OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetSearchSamplesBeginTime(vehicleId);
	}

	//获取文件行程结束时间
	public Date GetSearchSamplesEndTime(OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetSearchSamplesEndTime(vehicleId);
	}

	//获取最后一个有效的GPS点
	public OLShapePoint GetLastValidPos(OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetLastValidPos(vehicleId);
	}

	public OLDriveRecordSample GetSearchSamplesByIdx(OLUuid vehicleId, int idx) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetSearchSamplesByIdx(vehicleId, idx);
	}

	/**
	 * Starts downloading one tour; returns false while a download of either kind is running.
	 */
	public boolean BeginDownloadTour(OLUuid vehicleId, OLUuid tourId, IOLSearchDelegate downloadTourDelegate) {
		if (mPrepareUninit)
			return false;

		if (mDownloadTourDelegate != null) {
			return false;
		}
		mDownloadTourDelegate = downloadTourDelegate;
		mDownloadTourId++;
		boolean ret = mJniAdapterDR.OBDLogic_DR_BeginDownloadTour(vehicleId, tourId, mDownloadTourId);
		if (!ret) {
			mDownloadTourDelegate = null;
		}
		return ret;
	}

	/**
	 * Starts downloading several tours and returns the native result; a negative value releases
	 * the slot, and 0 is also returned when the manager refuses to start.
	 */
	public int BeginDownloadTours(OLUuid vehicleId, OLUuid[] tourIds, int maxCnt, IOLSearchDelegate downloadTourDelegate) {
		if (mPrepareUninit)
			return 0;

		if (mDownloadTourDelegate != null) {
			return 0;
		}
		mDownloadTourDelegate = downloadTourDelegate;
		mDownloadTourId++;
		int ret = mJniAdapterDR.OBDLogic_DR_BeginDownloadTours(vehicleId, tourIds, maxCnt, mDownloadTourId);
		if (ret < 0) {
			mDownloadTourDelegate = null;
		}
		return ret;
	}

	/**
	 * Both end methods share the download slot; each returns true when nothing is running.
	 */
	public boolean EndDownloadTour() {
		if (mPrepareUninit)
			return false;

		if (mDownloadTourDelegate == null) {
			return true;
		}
		boolean ret = mJniAdapterDR.OBDLogic_DR_EndDownloadTour();
		if (ret) {
			mDownloadTourDelegate = null;
			mDownloadTourId++;
		}
		return ret;
	}

	public boolean EndDownloadTours() {
		if (mPrepareUninit)
			return false;

		if (mDownloadTourDelegate == null) {
			return true;
		}
		boolean ret = mJniAdapterDR.OBDLogic_DR_EndDownloadTours();
		if (ret) {
			mDownloadTourDelegate = null;
			mDownloadTourId++;
		}
		return ret;
	}

	/**
	 * Starts an STS search for a time range and returns the native search id, or -1 when the slot
	 * is busy, the native start fails or prepareUninit has run.
	 */
	public int STSSearchBegin(Date fromTime, Date toTime, OLUuid vehicleId, IOLSearchDelegate stsSearchDelegate) {
		if (mPrepareUninit)
			return -1;

		// The STS slot is never cleared on finish, so a second search needs STSSearchEnd first, as
		// beginSearchSTS does.
		if (mSTSSearchToursDelegate != null) {
			return -1;
		}
		mSTSSearchToursDelegate = stsSearchDelegate;
		mSTSSearchToursId++;
		int s = mJniAdapterDR.OBDLogic_DR_STSSearchBegin(fromTime, toTime,
				vehicleId, mSearchToursId);
		// Only -1 frees the slot; other results, including 0, keep the delegate stored.
		if (s == -1)
			mSTSSearchToursDelegate = null;
		return s;
	}

	/**
	 * Removes a stored STS search by id; beginSearchSTS uses it before forcing a new search of the
	 * same range.
	 */
	public boolean STSRemoveSearch(int searchId) {
		if (mPrepareUninit)
			return false;
		return mJniAdapterDR.OBDLogic_DR_STSRemoveSearch(searchId);
	}

	public int STSSearchGetToursCnt(int searchId) {
		if (mPrepareUninit)
			return 0;
		return mJniAdapterDR.OBDLogic_DR_STSSearchGetToursCnt(searchId);
	}

	public OLTourSample STSSearchGetTourByIdx(int searchId, int idx) {
		if (mPrepareUninit)
			return null;
		return mJniAdapterDR.OBDLogic_DR_STSSearchGetTourByIdx(searchId, idx);
	}

	/**
	 * Returns true without a native call when no STS delegate is set; otherwise a successful end
	 * frees the slot and bumps the id.
	 */
	public boolean STSSearchEnd(int idx, boolean forceCancel) {
		if (mPrepareUninit)
			return false;

		if (mSTSSearchToursDelegate == null) {
			return true;
		}
		boolean s = mJniAdapterDR.OBDLogic_DR_STSSearchEnd(idx, forceCancel);
		if (s) {
			mSTSSearchToursDelegate = null;
			mSTSSearchToursId++;
		}
		return s;
	}

	/**
	 * Looks up a stored search for the exact range; beginSearchSTS treats 0 as none found.
	 */
	public int STSSearchInfoByTime(Date rq_time_start, Date rq_time_end) {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_STSSearchInfoByTime(rq_time_start,
				rq_time_end);
	}

	public OLSTSSearchInfo STSSearchInfoByID(int id) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_STSSearchInfoByID(id);
	}

	public OLSTSSearchInfo STSSearchInfoByIdx(int idx) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_STSSearchInfoByIdx(idx);
	}

	/**
	 * Fills the given tour through the native current-tour call; there is no mPrepareUninit guard
	 * here.
	 */
	public boolean GetSearchTours(OLUuid vehicleId, OLTourSample tour) {
		return mJniAdapterDR.OBDLogic_DR_GetCurTour(vehicleId, tour);
	}

	public int STSGetSearchCnt() {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_STSGetSearchCnt();
	}

	public int STSGetSearchCond(int idx) {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_STSGetSearchCond(idx);
	}

	public int STSGetSamplesCnt(int id) {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_STSGetSamplesCnt(id);
	}

	public OLDriveRecordSample STSGetSampleByIdx(int id, int idx) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_STSGetSampleByIdx(id, idx);
	}



	/**
	 * The RelTour methods work on the tour or tours selected with BeginRelTour or BeginRelTours;
	 * the RelTours variants take a vehicle id.
	 */
	public OLShapePoints GetTrackShapePointsInRelTour() {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetTrackShapePointsInRelTour();
	}

	public OLShapePoints GetTrackShapePointsInRelTours(OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetTrackShapePointsInRelTours(vehicleId);
	}

	public boolean IsSupportItemInRelTour(int itemId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_IsSupportItemInRelTour(itemId);
	}

	public boolean IsSupportItemInRelTours(int itemId, OLUuid vehicleId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_IsSupportItemInRelTours(itemId, vehicleId);
	}

	public OLMonitorValueSamples GetContinuousStatInRelTourByItemId(int itemId, int statCnt) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetContinuousStatInRelTourByItemId(itemId, statCnt);
	}

	public OLMonitorValueSamples GetContinuousStatInRelToursByItemId(int itemId, int statCnt, OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetContinuousStatInRelToursByItemId(itemId, statCnt, vehicleId);
	}

	/**
	 * Returns the native bucket counts for the given partition parameters, or null after
	 * prepareUninit.
	 */
	public int[] GetProportionStatInRelTourByItemId(int itemId, OLMonitorItemPartitionParam[] partionParams, int partionParamCnt) {
		if (mPrepareUninit)
			return null;
		return mJniAdapterDR.OBDLogic_DR_GetProportionStatInRelTourByItemId(itemId, partionParams, partionParamCnt);
	}

	public int[] GetProportionStatInRelToursByItemId(int itemId, OLMonitorItemPartitionParam[] partionParams, int partionParamCnt, OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetProportionStatInRelToursByItemId(itemId, partionParams, partionParamCnt, vehicleId);
	}

	public OLMonitorItemPartitionParam[] GetEstimatePartionParamsInRelTourByItemId(int itemId, int partionCnt) {
		if (mPrepareUninit)
			return null;
		return mJniAdapterDR.OBDLogic_DR_GetEstimatePartionParamsInRelTourByItemId(itemId, partionCnt);
	}

	public OLMonitorItemPartitionParam[] GetEstimatePartionParamsInRelToursByItemId(int itemId, int partionCnt, OLUuid vehicleId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetEstimatePartionParamsInRelToursByItemId(itemId, partionCnt, vehicleId);
	}


	public int GetMonitorItemCnt() {
		if (mPrepareUninit)
			return 0;

		return mJniAdapterDR.OBDLogic_DR_GetMonitorItemCnt();
	}

	public OLMonitorItem GetMonitorItemByIdx(int idx) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetMonitorItemByIdx(idx);
	}

	public OLMonitorItem GetMonitorItemById(int id) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetMonitorItemById(id);
	}

	public OLMonitorValue GetMonitorItemMaxValueInNumberById(int itemId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetMonitorItemMaxValueInNumberById(itemId);
	}

	public OLMonitorValue GetMonitorItemMinValueInNumberById(int itemId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetMonitorItemMinValueInNumberById(itemId);
	}

	/**
	 * These value getters fill the passed itemValue and return the native status, or -1 after
	 * prepareUninit.
	 */
	public int GetLastMonitorItemValue(OLUuid vehicleId, int itemId, OLMonitorItemValue itemValue) {
		if (mPrepareUninit)
			return -1;

		return mJniAdapterDR.OBDLogic_DR_GetLastMonitorItemValue(vehicleId, itemId, itemValue);
	}

	public int GetAVGMonitorItemValue(OLUuid vehicleId, int itemId, OLMonitorItemValue itemValue) {
		if (mPrepareUninit)
			return -1;

		return mJniAdapterDR.OBDLogic_DR_GetAvgMonitorItemValue(vehicleId, itemId, itemValue);
	}

	public int GetMaxMonitorItemValue(OLUuid vehicleId, int itemId, OLMonitorItemValue itemValue) {
		if (mPrepareUninit)
			return -1;

		return mJniAdapterDR.OBDLogic_DR_GetMaxMonitorItemValue(vehicleId, itemId, itemValue);
	}

	public OLMonitorItemValue[] GetMonitorItemsInEnumById(int itemId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetMonitorItemsInEnumById(itemId);
	}

	public int GetMinMonitorItemValue(OLUuid vehicleId, int itemId, OLMonitorItemValue itemValue) {
		if (mPrepareUninit)
			return -1;

		return mJniAdapterDR.OBDLogic_DR_GetMinMonitorItemValue(vehicleId, itemId, itemValue);
	}

	public OLGeoImportantPoi[] GetTrackWeightImportPoisByItemId(int itemId, OLMonitorItemPartitionParam[] poiParams) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetTrackWeightImportPoisByItemId(itemId, poiParams);
	}

	public OLGeoImportantPoi[] ToursGetTrackWeightImportPoisByItemId(int itemId, OLMonitorItemPartitionParam[] poiParams, OLUuid tourId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_Tours_GetTrackWeightImportPoisByItemId(itemId, poiParams, tourId);
	}

	public OLGeoImportantPoi[] GetTrackMatchImportPoisByItemId(int itemId, OLMonitorItemPartitionParam poiParam) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetTrackMatchImportPoisByItemId(itemId, poiParam);
	}

	public OLGeoImportantPoi[] ToursGetTrackMatchImportPoisByItemId(int itemId, OLMonitorItemPartitionParam poiParam, OLUuid tourId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_Tours_GetTrackMatchImportPoisByItemId(itemId, poiParam, tourId);
	}

	public OLGeoWeightSection[] ToursGetTrackWeightSectionsByItemId(int itemId, OLMonitorItemPartitionParam[] poiParams, OLUuid tourId) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_Tours_GetTrackWeightSectionsByItemId(itemId, poiParams, tourId);
	}

	public OLGeoWeightSection[] GetTrackWeightSectionsByItemId(int itemId, OLMonitorItemPartitionParam[] poiParams) {
		if (mPrepareUninit)
			return null;

		return mJniAdapterDR.OBDLogic_DR_GetTrackWeightSectionsByItemId(itemId, poiParams);
	}

	/**
	 * Starts an add-tour-info request for a vehicle and time range; returns false while one is
	 * pending, and frees the slot again when the native start fails.
	 */
	public boolean BeginGetAddTourInfo(OLUuid vehicleId, Date startTime, Date endTime,
                                       IOLGetAddTourInfoDelegate delegate) {
		if (mPrepareUninit)
			return false;

		if (mGetAddTourInfoDelegate != null) {
			return false;
		}
		mGetAddTourInfoDelegate = delegate;

		if (mJniAdapterDR.OBDLogic_DR_BeginGetAddTourInfo(vehicleId, startTime,
				endTime)) {
			return true;
		}
		mGetAddTourInfoDelegate = null;
		return false;
	}

	/**
	 * Returns false when nothing is pending; the slot is cleared before the native end, whatever
	 * that call returns.
	 */
	public boolean EndGetAddTourInfo() {
		if (mPrepareUninit)
			return false;

		if (mGetAddTourInfoDelegate == null) {
			return false;
		}
		mGetAddTourInfoDelegate = null;
		return mJniAdapterDR.OBDLogic_DR_EndGetAddTourInfo();
	}

	public boolean GetAddTourInfo(OLUuid uuid, OLDriveRecordCurInfo curInfo) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_GetAddTourInfo(uuid, curInfo);
	}

	public boolean GetCurTourInfo(OLUuid uuid, OLDriveRecordCurInfo curInfo) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_GetCurTourInfo(uuid, curInfo);
	}

	public boolean ClearAddTourInfo(OLUuid uuid) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_ClearAddTourInfo(uuid);
	}

	public boolean ClearCurTourInfo(OLUuid uuid) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_ClearCurTourInfo(uuid);
	}

	/**
	 * Selects tours for the RelTour queries; EndRelTours and EndRelTour both end through the same
	 * native call.
	 */
	public boolean BeginRelTour(OLUuid uuid, OLUuid tourId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_BeginRelTour(uuid, tourId);
	}

	public boolean BeginRelTours(OLUuid uuid, OLUuid[] tourId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_BeginRelTours(uuid, tourId);
	}

	public boolean EndRelTours() {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_EndRelTour();
	}

	public boolean EndRelTour() {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_EndRelTour();
	}

	public boolean ExportTour(String tourId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_ExportTour(tourId);
	}

	public boolean ExportTours(String rootPath, OLUuid vehicleId) {
		if (mPrepareUninit)
			return false;

		return mJniAdapterDR.OBDLogic_DR_ExportTours(rootPath, vehicleId);
	}

	/**
	 * Bucket indexes for getTripTimeWeight; the hour range each one counts is set by that method's
	 * switch, and the count index asks for the total.
	 */
	public static final int TRIPTIME_MOLD_6_10 = 0;
	public static final int TRIPTIME_MOLD_10_14 = 1;
	public static final int TRIPTIME_MOLD_14_18 = 2;
	public static final int TRIPTIME_MOLD_18_22= 3;
	public static final int TRIPTIME_MOLD_22_6 = 4;
	public static final int TRIPTIME_MOLD_count = 5;

	/**
	 * Bucket indexes for getAvgSpeedWeight; the count index asks for the total.
	 */
	public static final int AvgSpeed_MOLD_1 = 0;
	public static final int AvgSpeed_MOLD_2 = 1;
	public static final int AvgSpeed_MOLD_3 = 2;
	public static final int AvgSpeed_MOLD_4 = 3;
	public static final int AvgSpeed_MOLD_5 = 4;
	public static final int AvgSpeed_MOLD_6 = 5;
    public static final int AvgSpeed_MOLD_count = 6;

	/**
	 * Bucket indexes for getAvgFuelWeight; the count index asks for the total.
	 */
	public static final int AvgFuel_MOLD_0_6 = 0;
	public static final int AvgFuel_MOLD_6_8 = 1;
	public static final int AvgFuel_MOLD_8_10 = 2;
	public static final int AvgFuel_MOLD_10_13 = 3;
	public static final int AvgFuel_MOLD_13 = 4;
	public static final int AvgFuel_MOLD_count = 5;

	/**
	 * 返回行程开始时段分布
	 */
	public int getTripTimeWeight(int mold){

		// Counts the cached tours whose start hour falls in the bucket given by mold; an unknown
		// mold or an empty cache gives 0.
		int distribution = 0;
		int count = mToursMgr.getItemCount();
		if(count > 0){
			for (int i = 0; i < count; i++) {
				OLTourSample tour = mToursMgr.getTourSample(i);
				// The start hour is read in the device's default time zone through Calendar.
				Calendar c = Calendar.getInstance();
				c.setTime(tour.beginTime);

				switch (mold) {
					case TRIPTIME_MOLD_6_10:
						// This bucket counts start hours 1 to 4; the next ones count 5 to 10, 11
						// to 14, 15 to 19 and 20 to 23. For example a tour starting at 13:30 has
						// hour 13 and is counted by TRIPTIME_MOLD_14_18.
						if (c.get(Calendar.HOUR_OF_DAY) > 0 && c.get(Calendar.HOUR_OF_DAY) < 5){
							distribution++;
						}

						break;
					case TRIPTIME_MOLD_10_14:
						if (c.get(Calendar.HOUR_OF_DAY) >= 5 && c.get(Calendar.HOUR_OF_DAY) < 11){
							distribution++;
						}

						break;
					case TRIPTIME_MOLD_14_18:
						if (c.get(Calendar.HOUR_OF_DAY) >= 11 && c.get(Calendar.HOUR_OF_DAY) < 15){
							distribution++;
						}

						break;
					case TRIPTIME_MOLD_18_22:
						if (c.get(Calendar.HOUR_OF_DAY) >= 15 && c.get(Calendar.HOUR_OF_DAY) < 20){
							distribution++;
						}

						break;
					case TRIPTIME_MOLD_22_6:
						if (c.get(Calendar.HOUR_OF_DAY) >= 20 && c.get(Calendar.HOUR_OF_DAY) < 24){
							distribution++;
						}

						break;
					// The total counts every tour with an hour above 0, matching the sum of the
					// five buckets; a tour starting between 00:00 and 00:59 is in no bucket and
					// not in the total.
					case TRIPTIME_MOLD_count:
						distribution = c.get(Calendar.HOUR_OF_DAY) > 0 ? distribution + 1 : distribution;
						break;

				}

			}
		}else
			distribution = 0;

		return distribution;

	}

	/**
	 * 返回行程平均速度分布
	 */
	public int getAvgSpeedWeight(int mold){
		// Counts cached tours by average speed from getTourAvgSpeedDB; an unknown mold or an empty
		// cache gives 0.
		int distribution = 0;
		int count = mToursMgr.getItemCount();
		if (count > 0){
			for (int i = 0; i < count; i++) {
				double tourAvgSpeed = mToursMgr.getTourAvgSpeedDB(i);
				switch (mold) {
					// Buckets are above 1 up to 30, then 30 to 50, 50 to 80, 80 to 100, 100 to 120
					// and 120 or more, each lower bound inclusive. For example 29.9 falls in
					// AvgSpeed_MOLD_1 and 30.0 in AvgSpeed_MOLD_2, while 1.0 falls in none.
					case AvgSpeed_MOLD_1:
						if (tourAvgSpeed > 1 && tourAvgSpeed < 30){
							distribution++;
						}
						break;
					case AvgSpeed_MOLD_2:
						if (tourAvgSpeed >= 30 && tourAvgSpeed < 50){
							distribution++;
						}
						break;

					case AvgSpeed_MOLD_3:
						if (tourAvgSpeed >= 50 && tourAvgSpeed < 80){
							distribution++;
						}
						break;

					case AvgSpeed_MOLD_4:
						if (tourAvgSpeed >= 80 && tourAvgSpeed < 100){
							distribution++;
						}
						break;
					case AvgSpeed_MOLD_5:
						if (tourAvgSpeed  >= 100 && tourAvgSpeed < 120){
							distribution++;
						}
						break;
					case AvgSpeed_MOLD_6:
						if (tourAvgSpeed >= 120){
							distribution++;
						}
						break;
					// The total counts speeds above 1, the same tours the six buckets cover
					// together.
					case AvgSpeed_MOLD_count:
						if (tourAvgSpeed > 1){
							distribution++;
						}
				}
			}
		}else
			distribution = 0;

		return distribution;
	}

	/**
	 * 返回行程平均油耗分布
	 */
	public int getAvgFuelWeight(int mold){
		// Counts cached tours by average fuel consumption; an unknown mold or an empty cache gives
		// 0.
		int distribution = 0;
		int count = mToursMgr.getItemCount();
		if (count > 0){
			for (int i = 0; i < count; i++) {
				// Buckets are above 0 up to 6, then 6 to 8, 8 to 10, 10 to 13 and 13 or more, each
				// lower bound inclusive; for example 6.0 goes to AvgFuel_MOLD_6_8 and 0 goes
				// nowhere.
				double tourAvgFuel = mToursMgr.getTourAvgFuel(i);
				switch (mold) {
					case AvgFuel_MOLD_0_6:
						if (tourAvgFuel > 0 && tourAvgFuel < 6){
							distribution++;
						}
						break;
					case AvgFuel_MOLD_6_8:
						if (tourAvgFuel >= 6 && tourAvgFuel < 8){
							distribution++;
						}
						break;

					case AvgFuel_MOLD_8_10:
						if (tourAvgFuel >= 8 && tourAvgFuel < 10){
							distribution++;
						}
						break;

					case AvgFuel_MOLD_10_13:
						if (tourAvgFuel >= 10 && tourAvgFuel < 13){
							distribution++;
						}
						break;
					case AvgFuel_MOLD_13:
						if (tourAvgFuel >= 13){
							distribution++;
						}
						break;
					// The total counts values above 0, the same tours the five buckets cover
					// together.
					case AvgFuel_MOLD_count:
						if (tourAvgFuel > 0){
							distribution++;
						}
				}
			}
		}else
			distribution = 0;

		return distribution;
	}

    /**
     * These support checks call the adapter without the mPrepareUninit guard.
     */
    public boolean isMaxMonitorItemValue(int itemId) {
        return mJniAdapterDR.OBDLogic_DR_IsSupportMaxSample(itemId);
    }

    public boolean isMinMonitorItemValue(int itemId) {
        return mJniAdapterDR.OBDLogic_DR_IsSupportMinSample(itemId);
    }

	public boolean isAvgMonitorItemValue(int itemId) {
		return mJniAdapterDR.OBDLogic_DR_IsSupportAvgSample(itemId);
	}

	/**
	 * Adds a listener unless it is null or already present by identity among the live references.
	 */
	public void addListener (IOLDelegateDr dr) {
	    if(dr==null) {
	        return;
        }

		for (int i=0; i < mListeners.size(); i++) {
		    IOLDelegateDr    p = mListeners.get(i).get();
		    if (p == dr) return;
		}
		// Stored weakly, so a caller must keep its own strong reference or the listener silently
		// stops receiving results.
		mListeners.add(new WeakReference(dr));
	}

	/**
	 * Removes the first entry whose live referent is the given listener; cleared entries stay in
	 * the list.
	 */
	public void removeListener (IOLDelegateDr dr) {
        if(dr==null) {
            return;
        }

		for (int i=0; i < mListeners.size(); i++) {
		    IOLDelegateDr    p = mListeners.get(i).get();
		    if (p == dr) {
		        mListeners.remove(i);
                return;
            }
		}

	}

	/**
	 * Loads tours and samples for a date range into mToursMgr and mSrcSamples, either from a
	 * stored search or by starting a native STS search, and in both cases ends with
	 * SearchListening.OnSearchFinished notifying the search listeners. forceSTS drops a stored
	 * result and searches again.
	 */
	public void beginSearchSTS(Date startDate,Date endDate, OLUuid vichuleId, boolean forceSTS){
		mToursMgr = new VMDRToursMgr();
		mSrcSamples = new ArrayList<>();
		mBeginDate = startDate;

		mEndDate = endDate;
		// Dates are normalised by the controller so that lookups of the same range give the same
		// stored search.
		mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
		mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);

		// Ends the previous search first; otherwise the still-set STS delegate would make
		// STSSearchBegin return -1.
		STSSearchEnd(mSearchId, false);
		// A non-zero id means a stored search for this range exists; it is reused only when the
		// range has already ended.
		mSearchId = STSSearchInfoByTime(mBeginDate, mEndDate);
		// 已有本地记录且时间段已结束
		if (mSearchId != 0 && (mEndDate.getTime() < new Date().getTime())) {

			// Forcing removes the stored result and starts over; if removal fails, the finish call
			// reloads the stored result because mSearchId still holds its id.
			if(forceSTS) {
				int       searchId = STSSearchInfoByTime(mBeginDate, mEndDate);
				boolean   b        = STSRemoveSearch(searchId);
				new StringBuilder().append("STS  删除行程").append(b);

				if (b) {
					mSearchId = STSSearchBegin(mBeginDate, mEndDate, vichuleId, mSearchListening);
				} else {
                    // Reports success synchronously, before this method returns.
                    mSearchListening.OnSearchFinished(0);
				}
			} else {
				// Loads the stored result directly; the following OnSearchFinished(0) replaces and
				// reloads the same data from mSearchId before notifying.
				int count = 0;
				new StringBuilder().append("STS Begin 从本地数据库中获取：mSearchId==").append(mSearchId);
				count = STSSearchGetToursCnt(mSearchId);
				if (count != 0) {
					OLTourSample curSample;
					int position = mToursMgr.getTourCount();

					if (position != count) {
						for (int i = position; i < count; i++) {
							curSample = STSSearchGetTourByIdx(mSearchId, i);
							if (curSample != null) {
								mToursMgr.addTour(curSample);
							}
						}
					}
					// 输出 STS查询到的所有轨迹点
					int samplesCount = STSGetSamplesCnt(mSearchId);
					for (int i = 0; i < samplesCount; i++) {
						OLDriveRecordSample sample = STSGetSampleByIdx(mSearchId, i);
						if (sample != null) {
							mSrcSamples.add(sample);
						}
					}
				}
				new StringBuilder().append("STS End 从本地数据库中获取：mSearchId==").append(mSearchId);
                mSearchListening.OnSearchFinished(0);
			}
		} else {
			// Here no stored result exists or the range is still open, so a native search is
			// started, after removing any stored one when forced.
			if(forceSTS) {

				int       searchId = STSSearchInfoByTime(mBeginDate, mEndDate);
				boolean   b        = STSRemoveSearch(searchId);
				new StringBuilder().append("STS  删除行程").append(b);
				if (b) {
					mSearchId = STSSearchBegin(mBeginDate, mEndDate, vichuleId, mSearchListening);
				} else {
                    mSearchListening.OnSearchFinished(0);
				}
			} else {
				new StringBuilder().append("mBeginDate：").append(format.format(mBeginDate)).append("mEndDate：").append(format.format(mEndDate));
				// The search result arrives later through procCallbackMsgSTSSearchTourssFinished
				// and mSearchListening.
				mSearchId = STSSearchBegin(mBeginDate, mEndDate,
						vichuleId,
						mSearchListening);
				new StringBuilder().append("mSearchId=").append(mSearchId);
			}

			// A start that returned 0 is retried once after removing a stored search for the
			// range; a -1 result is not retried.
			if(mSearchId == 0){
				int       searchId = STSSearchInfoByTime(mBeginDate, mEndDate);
				boolean   b        = STSRemoveSearch(searchId);
				if (b) {
					mSearchId = STSSearchBegin(mBeginDate, mEndDate, vichuleId, mSearchListening);
				} else {
                    mSearchListening.OnSearchFinished(0);
				}
			}
		}
	}

	/**
	 * 从serverId获取tour
	 */
	public void getTourById(String id) {
		// Marks a query in progress and requests the tour from the server; TourInfoCB reports the
		// result to the IOLDelegateDr listeners and resets the status.
		mQueryStatus = QUERY_STATUS_QUERING;
		PublicService.GetTourInfo(id, new TourInfoCB(id));
	}

	/**
	 * Removes a search listener by identity, but never when the list holds one entry or fewer, so
	 * the last listener always stays registered.
	 */
	public void delSearchListen(IOLSearchDelegate iolSearchDelegat){
	     if(mIOLSearchDelegates==null || mIOLSearchDelegates.size()<=1){
	         return;
         }
        for(int i=0;i<mIOLSearchDelegates.size();i++){
	        if(mIOLSearchDelegates.get(i)==iolSearchDelegat){
	            mIOLSearchDelegates.remove(i);
	            break;
            }
        }
    }

	/**
	 * Ignores null and listeners already present by equals, so each listener is notified once per
	 * event.
	 */
	public void addSearchListen(IOLSearchDelegate iolSearchDelegat){
	    if(iolSearchDelegat==null){
           return;
        }
        if(!mIOLSearchDelegates.contains(iolSearchDelegat)){
            mIOLSearchDelegates.add(iolSearchDelegat);
        }

    }
//	获取接口

	public static IOLDelegateBack getIoDeleteSampleBack(OLMgrDR olMgrDR) {
		// Static accessors that let the inner callback classes reach this manager's private
		// fields.
		return olMgrDR.ioDeleteSampleBack;
	}

	public static List getListeners(OLMgrDR olDr) {
		return olDr.mListeners;
	}

	public static Context getCtx(OLMgrDR olMgrDR) {
		return olMgrDR.mCtx;
	}

	public static void setSearchListening(OLMgrDR olMgrDR, SearchListening searchListening) {
		olMgrDR.mSearchListening = searchListening;
	}

	public static List getIOLSearchDelegates(OLMgrDR olMgrDR) {
		return olMgrDR.mIOLSearchDelegates;
	}

	public static AdapterDR getJniAdapterDR(OLMgrDR olMgrDR){
		return olMgrDR.mJniAdapterDR;
	}

	/**
	 * Sends a server delete for the given samples; SampleDeleteSampleCB then deletes them locally
	 * and reports to deleteSampleBack. Does nothing after prepareUninit.
	 */
	public void DelSample(OLUuid vehicleId, OLUuid[] sampleIds, IOLDelegateBack deleteSampleBack) {
		if(mPrepareUninit) {
			return;
		}
		OLNReqFuncParamSampleDeleteSample       reqParam = new OLNReqFuncParamSampleDeleteSample();
		reqParam.sampleIds = sampleIds;
		reqParam.vehicleId = vehicleId;
		// The receiver is stored per manager, not per request, so overlapping calls report to the
		// one passed last.
		ioDeleteSampleBack = deleteSampleBack;
		sampleDeleteSampleCB = new SampleDeleteSampleCB(reqParam);
		OLMgrCtrl.GetCtrl().mMgrNet.DeleteSample(reqParam, sampleDeleteSampleCB);
	}

	//设置行程表头时间
	public boolean SetAddTourTime(OLUuid vehicleId, Date startTime, Date endTime,
			final IOLGetAddTourInfoDelegate mIOLGetAddTourInfoDelegate) {

		// A repeat request for the same vehicle and start time returns false without a new query,
		// whatever the end time.
		if (vehicleId.IsEqual(m_addTourCurVehicle) &&
                startTime.equals(m_AddTourStartTime)) {
			return false;
		}

		// The new vehicle and times are recorded before the request starts, so even if starting
		// fails, a retry with the same vehicle and start is refused.
		m_addTourCurVehicle = vehicleId;
		m_AddTourStartTime = startTime;
		m_AddTourEndTime = endTime;

		// Wraps the caller's delegate so each finish first releases the add-tour-info slot and
		// only then forwards the result.
		if (BeginGetAddTourInfo(vehicleId, startTime, endTime,
                new IOLGetAddTourInfoDelegate() {
                    @Override
                    public void onFinish(int finishRet,
                            OLAddTourInfo addTourInfo) {
                        // Clearing the slot before forwarding lets the caller's onFinish start
                        // another request right away.
                        EndGetAddTourInfo();

                        if (mIOLGetAddTourInfoDelegate != null) {
                            mIOLGetAddTourInfoDelegate.onFinish(finishRet,
                                    addTourInfo);
                        }
                    }
                })) {
            return true;
        }

		return false;
	}
}
