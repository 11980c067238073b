/*
 * Walks back through the selected vehicle's drive history in 30-day windows, downloading tours
 * that have no rows yet in the local analytical database, turning each tour's monitor-item
 * statistics into sample models and saving them. The constructor registers a search delegate and
 * snapshots the monitor item ids, and LoadMore starts a thread that calls searchData to begin a
 * window search. The delegate's OnSearchFinished keeps only unstored tours, downloads them, runs
 * RelTour, increments currentIdx and calls searchData again, so the chain repeats until searchData
 * hits a stop condition or endLoadingReport clears isLoading. Listeners get updateView on progress
 * and LoadDone when loading stops or a download fails to start.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.kotlinUtil;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel;
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.VMDRToursMgr;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoDrWoker {
	/**
	 * How many 30-day steps back from the end of today the next search window lies. It is static,
	 * so every instance shares it; LoadMore resets it to 1 and each finished window increments it.
	 */
	public static int currentIdx = 1;
	public static long mTourTc;
	/**
	 * Reset at each timed step so the following step can measure its elapsed milliseconds.
	 */
	public static long mtitleTc;
	private static final int NOTIFYCATION_ID = 3;
	private Context mCtx = null;
	private OLMgrDR mMgrDR = null;
	private OLUuid mVehicleUuid = null;
	private String mVehicleUuidString = "";
	private OLVehicleInfo mVehicleInfo = new OLVehicleInfo();
	private SearchListening mSearchListening;
	private NotificationManager mNotificationMgr;
	private OLMonitorItem mItem = new OLMonitorItem();
	private Intent mNotifyIntent;
	private int mNotificationIconId = R.drawable.icon;
	protected OLDiagUnitIdxInfo mIdxInfo = new OLDiagUnitIdxInfo();
	private String vehicelCard = "";
	/**
	 * dbSampleCount counts tours found already stored, drSampleCount counts all tours returned
	 * across searches, and lastDrSampleCount holds drSampleCount as of the last updateView.
	 */
	private int dbSampleCount = 0;
	private int drSampleCount = 0;
	private Date mReportTime;
	private int lastDrSampleCount = 0;
	private boolean isLoading = true;
	List<LoadReportListening> mListeners = new ArrayList<>();
	/**
	 * Tours from the latest search that have no database rows yet; rebuilt in each
	 * OnSearchFinished and read by RelTour.
	 */
	private List<com.syrozo.obd_logic_frame.OLUuid> tourIdar;
	/**
	 * Index-aligned with mMonitorItemIds; both are filled by buildMonitorItems.
	 */
	protected String[] mMonitorItemTitles = null;
	protected int[] mMonitorItemIds = null;

	/**
	 * The vehicle uuid must be resolved before its info and label can be looked up. The delegate
	 * is registered here so that searches started later by searchData report back to
	 * SearchListening.
	 */
	public AutoDrWoker() {
		mMgrDR = OLMgrCtrl.GetCtrl().mMgrDR;
		mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid,
				mVehicleInfo);
		if (mVehicleInfo.baseInfo.vehicleID != null
				&& mVehicleInfo.baseInfo.vehicleID.length() > 0) {
			vehicelCard = mVehicleInfo.baseInfo.vehicleID;
		} else {
			// With no vehicle ID, the label comes from a format resource with the 1-based vehicle
			// index, so index 0 is shown as 1.
			vehicelCard = String.format(
					VehicleMgrApp.mApp.getContext().getResources()
							.getString(R.string.VehicleDefTitleFormat),
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleIdx(mVehicleUuid) + 1);
		}
		mSearchListening = new SearchListening();
		OLMgrCtrl.GetCtrl().mMgrDR.addSearchListen(mSearchListening);
		buildMonitorItems();
		mtitleTc = System.currentTimeMillis();
	}

	public void AddListener(LoadReportListening listning) {
		// Null and already-added listeners are ignored, so each listener is notified once per
		// event.
		if (!this.mListeners.contains(listning) && listning != null)
			this.mListeners.add(listning);
	}

	/**
	 * Stores the context that getTourid needs, restarts from the first window and runs the search
	 * off the calling thread.
	 */
	public void LoadMore(Context context) {
		this.mCtx = context;
		currentIdx = 1;
		isLoading = true;
		MyRunnable runnable = new MyRunnable();
		new Thread(runnable).start();
	}

	public class MyRunnable implements Runnable {
		@Override
		public void run() {
			searchData();
		}
	}

	/**
	 * For each pending tour, ends any open relative tour before opening the next one. A tour whose
	 * BeginRelTour returns false is skipped without saving anything.
	 */
	public void RelTour() {
		for (int i = 0; i < tourIdar.size(); i++) {
			mMgrDR.EndRelTour();
			if (mMgrDR.BeginRelTour(mVehicleUuid, tourIdar.get(i))) {
				mTourTc = System.currentTimeMillis();
				mtitleTc = System.currentTimeMillis();
				double Value = 0;
				List<SampleList> samplesList = new ArrayList<>();
				for (int j = 0; j < mMonitorItemIds.length; j++) {
					// Each monitor item's continuous statistics for the open tour are flattened
					// into SampleList rows, then grouped into models keyed by the tour and vehicle
					// uuid strings.
					OLMonitorValueSamples values = mMgrDR
							.GetContinuousStatInRelTourByItemId(
									mMonitorItemIds[j], 5);
					OLMonitorItem item = OLMgrCtrl.GetCtrl().mMgrDR
							.GetMonitorItemById(mMonitorItemIds[j]);
					OLMonitorValueSample[] samples = values.samples;
					int len = values.getSampleCnt();
					// 处理每一个item的数据
					try {
						int k = 0;
						for (k = 0; k < len; k++) {
							// The loop is bounded by the reported sample count, so indices past
							// the array's real length are skipped.
							if (k >= samples.length)
								continue;
							OLMonitorValueSample sample = samples[k];
							if (sample != null) {
								// Integer, timestamp and enum kinds read nValue, the D kind reads
								// dValue, and any other kind stores 0.
								switch (item.valueMVK) {
								case StaticUtil.OLI_MVK_I:
								case StaticUtil.OLI_MVK_TimeStamp:
								case StaticUtil.OLI_MVK_Enum:
									Value = sample.nValue;
									break;
								case StaticUtil.OLI_MVK_D:
									Value = sample.dValue;
									break;
								default:
									Value = 0;
									break;
								}
								SampleList sampleList = new SampleList();
								int ItemId = item.itemId;
								sampleList.setTitle(item.title);
								sampleList.setValueMVK(item.valueMVK);
								sampleList.setUnit(item.unit);
								sampleList.setItemId(ItemId);
								sampleList.setBeginTime(sample.beginTime);
								sampleList.setEndTime(sample.endTime);
								sampleList.setValue(Value);
								samplesList.add(sampleList);
							}
						}

					} catch (Exception e2) {
						// An exception ends only the current item's loop; rows already added stay,
						// and the remaining items are still processed.
						String error = "处理数据异常" + e2.getLocalizedMessage();
					}
				}

				long mtitle = System.currentTimeMillis() - mtitleTc;
				mtitleTc = System.currentTimeMillis();
				String title1 = "得到所有sample，耗时" + mtitle;
				ArrayList<AnalyticalDrSampleModel> models = kotlinUtil.groupByAsmple(samplesList,
						OLMgrCtrl.GetCtrl().GetUuidToString(tourIdar.get(i)), mVehicleUuidString);
				long mtitle1 = System.currentTimeMillis() - mtitleTc;
				mtitleTc = System.currentTimeMillis();
				String title2 = "分组，排序所有sample，耗时" + mtitle1;
				// 存入数据库，此行程下次不再下载
				if (models != null)
					saveSample(models);
				mMgrDR.EndRelTour();
				long mtour = System.currentTimeMillis() - mTourTc;
				title2 = "单次行程耗时：" + mtour;
			}

		}
	}

	public void RemoveListener(LoadReportListening listning) {
		this.mListeners.remove(listning);
	}

	public void endLoadingReport() {
		// Clearing isLoading makes any later searchData call from a pending callback return at
		// once, which stops the chain; the delegate is also unregistered.
		this.isLoading = false;
		mMgrDR.EndRelTour();
		mMgrDR.EndDownloadTours();
		OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchListening);
	}

	private void buildMonitorItems() {
		List<OLMonitorItem> items = new ArrayList<OLMonitorItem>();
		OLMonitorItem t_item;
		int idx = 0;
		int mCnt = 0;
		OLMgrDR mgrDR = OLMgrCtrl.GetCtrl().mMgrDR;
		mCnt = mgrDR.GetMonitorItemCnt();
		for (idx = 0; idx < mCnt; idx++) {
			t_item = mgrDR.GetMonitorItemByIdx(idx);
			// Null entries are skipped, so the arrays may be shorter than GetMonitorItemCnt.
			if (t_item != null) {
				try {
					items.add(t_item);
				} catch (Exception e) {
				}
			}
		}
		final int listCount = items.size();
		mMonitorItemTitles = new String[listCount];
		mMonitorItemIds = new int[listCount];
		for (idx = 0; idx < listCount; idx++) {
			t_item = items.get(idx);
			mMonitorItemTitles[idx] = t_item.title;
			mMonitorItemIds[idx] = t_item.itemId;
		}
	}

	public ArrayList<AnalyticalDrSampleStatisticsModel> getStaticModel(
			String tourid, int itemId) {
		mtitleTc = System.currentTimeMillis();
		return null;
	}

	public class MyTwoRunnable implements Runnable {
		@Override
		public void run() {
			String uudid = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
			getStaticModel(uudid, 1051);
		}
	}

	public void loadDBDrSampleList() {
		MyTwoRunnable myRunnable = new MyTwoRunnable();
		new Thread(myRunnable).start();
	}

	public void saveSample(ArrayList<AnalyticalDrSampleModel> models) {
		OLMgrDRAnalytical mgrDRAnalyticalDB = OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB;
		// Models are written through the static mLiteOrm; the count check in OnSearchFinished then
		// sees rows for this tour.
		OLMgrDRAnalytical.mLiteOrm.save(models);

	}

	public interface LoadReportListening {
		public void LoadDone();

		public void updateView(ArrayList<AnalyticalDrSampleStatisticsModel> models);

		public void updateView();
	}

	public class SearchListening implements IOLSearchDelegate {
		@Override
		public void OnSearchPicUpdate(int percent, boolean finished) {
		}

		@Override
		public void OnSearchFinished(int resultCode) {
			long mtitle = System.currentTimeMillis() - mtitleTc;
			mtitleTc = System.currentTimeMillis();
			String title1 = "搜索完行程耗时：" + mtitle;
			// Codes 0 and 5 show nothing and other codes show a toast, but processing goes on with
			// whatever samples the search left.
			switch (resultCode) {
			case 0:
			case 5:
				break;
			case -21:
				StaticTools.ShowToast(R.string.OLI_Ret_net_error, 1);
				break;
			default:
				StaticTools.ShowToast(R.string.OLI_Ret_failed, 1);
				break;
			}
			ArrayList<OLDriveRecordSample> sam = new ArrayList<OLDriveRecordSample>();
			sam = OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples;
			// 判断行程是否被下载
			tourIdar = new ArrayList<OLUuid>();
			String samCount1 = "查询到的行程：" + sam.size();
			drSampleCount += sam.size();
			// Tour i is looked up in the search's tours manager and counted in the database.
			// Example: 4 tours found, 1 stored, gives drSampleCount +4, dbSampleCount +1 and 3
			// tours in tourIdar.
			for (int i = 0; i < sam.size(); i++) {
				OLMgrDRAnalytical mgrDRAnalyticalDB = OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB;
				int count = (int) mgrDRAnalyticalDB.getObjCountByTourId(
						OLMgrCtrl.GetCtrl()
								.GetUuidToString(mVehicleUuid),
						OLMgrCtrl.GetCtrl().GetUuidToString(
								OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr.getTourid(i, mCtx)));
				if (count == 0) {
					tourIdar.add(OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr
							.getTourid(i, mCtx));
				} else {
					dbSampleCount += 1;

				}
				long mtitle3 = System.currentTimeMillis() - mtitleTc;
				mtitleTc = System.currentTimeMillis();
				String db = "数据库中查询耗时：" + mtitle3;
				String db1 = "数据库中查询到的条数：" + count;

			}
			mMgrDR.EndDownloadTours();
			OLUuid[] uuids = new OLUuid[tourIdar.size()];
			for (int i = 0; i < tourIdar.size(); i++) {
				uuids[i] = tourIdar.get(i);
			}
			long mtitle2 = System.currentTimeMillis() - mtitleTc;
			mtitleTc = System.currentTimeMillis();
			title1 = "搜索行程耗时：" + mtitle2;
			// With nothing new in this window, the next window is searched without downloading.
			if (tourIdar.size() == 0) {
				currentIdx++;
				searchData();
			} else {
				// A return of -1 ends loading with LoadDone. A return of 0 processes the tours
				// right here. Any other value does nothing here, and the chain resumes when this
				// anonymous delegate's OnSearchFinished runs RelTour and the next window.
				int mRet = mMgrDR.BeginDownloadTours(mVehicleUuid, uuids,
						tourIdar.size(), new IOLSearchDelegate() {
							@Override
							public void OnSearchPicUpdate(int percent,
									boolean finished) {
							}

							@Override
							public void OnSearchFinished(int resultCode) {
								long mtitle1 = System.currentTimeMillis()
										- mtitleTc;
								mtitleTc = System.currentTimeMillis();
								String title12 = "下载所有行程监控项目耗时：" + mtitle1;
								RelTour();
								currentIdx++;
								searchData();
							}
						});
				String r = "下载回调" + mRet;
				if (mRet == -1) {
					StaticTools.ShowToast("下载失败", 0);
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).LoadDone();
					}
				} else if (mRet == 0) {
					long mtitle1 = System.currentTimeMillis() - mtitleTc;
					mtitleTc = System.currentTimeMillis();
					String title12 = "下载行程耗时：" + mtitle1;
					RelTour();
					currentIdx++;
					searchData();
				}
			}
		}
	}

	public void searchData() {
		if (!this.isLoading)
			return;
		String samCount = "查询到的sample数量：" + drSampleCount;
		// Progress is pushed only after the first window, when more than 10 new tours arrived
		// since the last push and not every tour found was already stored. Example: last 5, now
		// 17, stored 3 fires the push and sets last to 17.
		if (currentIdx != 1 && drSampleCount > 0
				&& lastDrSampleCount != drSampleCount
				&& (drSampleCount - lastDrSampleCount) > 10
				&& dbSampleCount != drSampleCount) {
			lastDrSampleCount = drSampleCount;
			if (mListeners.size() > 0) {
				for (int i = 0; i < mListeners.size(); i++) {
					mListeners.get(i).updateView();
				}
			}
		}
		Date maxDate = new Date(0);
		Date mindate = new Date();
		Date nowTime = new Date();

		// Built from the date fields only, so it is local midnight at the start of today, and mm
		// is the time elapsed since then.
		Date temp = new Date(nowTime.getYear(), nowTime.getMonth(),
				nowTime.getDate(), 0, 0, 0);
		// 今天00点00分00秒至现在的毫秒数
		long mm = (nowTime.getTime() - temp.getTime());
		// Start of the search window: local midnight at the end of today, then moved 30 days back
		// per step. With currentIdx 1 it is midnight at the end of today minus 30 days.
		long minTime = nowTime.getTime() + (long) 1000 * 86400
				- mm;
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Thirty days in milliseconds is 2,592,000,000, which exceeds the int range; the long cast
		// keeps the product from overflowing.
		long fatherMinTime = (long) 1000 * 86400 * 30;
		minTime = minTime - fatherMinTime * currentIdx;
		Date min1 = new Date(minTime);
		// The window spans 30 days less 10 ms, so with currentIdx 1 it ends 10 ms before
		// the midnight at the end of today.
		Date max1 = new Date(minTime + fatherMinTime - 10);
		String timeText = format.format(min1);
		String timeText1 = format.format(max1);

		Date sevenYearAgo = new Date(100, 1, 1);
		// Loading stops once the window start passes the fixed cutoff date or more than 40 tours
		// have been seen in total; listeners get LoadDone and no search is started.
		if (min1.getTime() < sevenYearAgo.getTime() || drSampleCount > 40) {
			if (mListeners.size() > 0) {
				for (int i = 0; i < mListeners.size(); i++) {
					mListeners.get(i).LoadDone();
				}
			}
			return;
		}
		// A fresh sample list and tours manager make OnSearchFinished read only this window's
		// results, including the index-based getTourid lookups.
		OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples = new ArrayList<OLDriveRecordSample>();
		OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr = new VMDRToursMgr();
		OLMgrCtrl.GetCtrl().mMgrDR.beginSearchSTS(min1, max1, mVehicleUuid,
				false);
	}

}
