/*
 * Shows a vehicle's recorded tours as a list of day-group headers and tour rows, and feeds that
 * list from the tour search run by mMgrDR. setDate stops any earlier search and starts a new one
 * for the current date range with this page as delegate. OnSearchFinished then copies newly found
 * samples into mToursMgr, which the adapter reads for every row. A SearchAddrMgr thread
 * reverse-geocodes tour begin and end points in the background, stores the addresses, and posts to
 * MyMsgHandler so the list is redrawn on the handler's thread. Login, logout and vehicle-change
 * callbacks reset the first-load and force flags so the next onResume searches again instead of
 * reusing cached results.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telsano.vehiclemgrui.CustomListView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRTourGoogle;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_dr.VMDRToursMgr;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VMPageMgrDRSearchRecordGoogle extends VMPageMgrDRSearch
		implements IOLSearchDelegate, IOLGobalDelegate {

	/**
	 * View types reported to the ListView; getItemViewType must return a value below Type_Count,
	 * and getView dispatches on Type_Group and Type_Tour.
	 */
	private static final int Type_Count = 2;
	private static final int Type_Group = 0;
	private static final int Type_Tour = 1;

	/**
	 * Row model read by the adapter and the address thread; pull-to-refresh swaps in a new
	 * instance, and onDestroy sets it to null, which makes the address thread return.
	 */
	private VMDRToursMgr mToursMgr = null;

	private TourDataAdapter mTourDataAdapter = null;

	private OLMgrCtrl mMgrCtrl;
	private OLMgrDR mMgrDR;

	private OLUuid mVehicleUuid; // 当前车辆Uuid

	/**
	 * While true, the next onResume loads data once and then clears it; the login, logout and
	 * vehicle-change callbacks set it back to true.
	 */
	private Boolean isFirstLoadDateBoolean = true;// 查看是否是加载页面。

	protected TextView mTimeCondition;
	/**
	 * Date range start and label that pull-to-refresh restores; they are replaced whenever the
	 * date picker returns a new range.
	 */
	protected Date mRawBeginDate;
	protected String mRawSearchCond;

	SearchAddrMgr mSearchAddrMgr = null;
	MyMsgHandler mMsgHandler = null;

	/**
	 * When true, onResume ignores any cached search result for the vehicle and starts a fresh
	 * search.
	 */
	private boolean mForceSearch = false;// 强制重新搜索的标志，否则复用之前的搜索

	private CustomListView myListView;

	SimpleDateFormat mStatDateFormat = null;
	SimpleDateFormat mTourDateFormat = null;

	/**
	 * Click lock: set by the first row tap so a second tap cannot open another tour screen, and
	 * cleared again in onResume.
	 */
	private boolean mIsAlreadyListSelected = false;

	public static final int STATUS_SEARCHING = 0;//正在搜索
	public static final int STATUS_FINISH = 1;
	public static final int STATUS_WHOLEFINISH = 2;// 此次搜索已经全部完毕

	/**
	 * Static accessors that take the page explicitly, used by the anonymous listeners, the inner
	 * classes and the static MyMsgHandler to reach these fields.
	 */
	public static boolean isAlreadyListSelected(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle) {
		return pageMgrDRSearchNewGoogle.mIsAlreadyListSelected;
	}

	public static OLMgrDR getMgrDR(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle) {
		return pageMgrDRSearchNewGoogle.mMgrDR;
	}

	public static TourDataAdapter getTourDataAdapter(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle) {
		return pageMgrDRSearchNewGoogle.mTourDataAdapter;
	}

	public static VMDRToursMgr getToursMgr(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle) {
		return pageMgrDRSearchNewGoogle.mToursMgr;
	}

	public static OLUuid getVehicleUuid(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle) {
		return pageMgrDRSearchNewGoogle.mVehicleUuid;
	}

	public static CustomListView getListView(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle) {
		return pageMgrDRSearchNewGoogle.myListView;
	}

	public static void setForceSearch(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle,
			boolean forceSearch) {
		pageMgrDRSearchNewGoogle.mForceSearch = forceSearch;
	}

	public static void setAlreadyListSelected(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle,
			boolean alreadyListSelected) {
		pageMgrDRSearchNewGoogle.mIsAlreadyListSelected = alreadyListSelected;
	}

	public static void setToursMgr(
			VMPageMgrDRSearchRecordGoogle pageMgrDRSearchNewGoogle,
			VMDRToursMgr toursMgr) {
		pageMgrDRSearchNewGoogle.mToursMgr = toursMgr;
	}

	@Override
	public void onCreate(View paramView, Fragment paramFragment) {
		mToursMgr = new VMDRToursMgr();
		mTourDataAdapter = new TourDataAdapter();
		mSearchAddrMgr = new SearchAddrMgr();
		mMsgHandler = new MyMsgHandler(this);
		mTourDateFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		super.onCreate(paramView, paramFragment);
		// Default range runs from the epoch to now, so the first search covers every record; the
		// start is also kept as the raw value that refresh returns to.
		mEndDate = new Date();
		mRawBeginDate = mBeginDate = new Date(0);

		mRawSearchCond = mFragment.getString(R.string.VMStatDate11);

		mTimeCondition = paramView.findViewById(R.id.timeCondition);
		mTimeCondition.setText(mRawSearchCond);
		// 按语言选择日期格式所用的区域
		if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
			mStatDateFormat = new SimpleDateFormat(StaticTools.getString(
					mFragment.getActivity(),
					R.string.VMDRTourDayDateFormatter), Locale.US);
		} else {
			mStatDateFormat = new SimpleDateFormat(StaticTools.getString(
					mFragment.getActivity(),
					R.string.VMDRTourDayDateFormatter), Locale.CHINESE);
		}

		mMgrCtrl = OLMgrCtrl.GetCtrl();
		mMgrDR = mMgrCtrl.mMgrDR;

		mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();

		// mlist_graphs comes from the base page; the adapter is attached here, so every row is
		// drawn from mToursMgr.
		myListView = mlist_graphs;
		myListView.setAdapter(mTourDataAdapter);
		myListView.setCanRefresh(true);

		myListView.setAutoLoadMore(true);// 自己设置是否自动加载更多
		myListView
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Refresh goes back to the raw range and installs an empty VMDRToursMgr so
						// the list and the address thread start from no rows, then restarts the
						// search.
						mBeginDate = mRawBeginDate;
						setToursMgr(VMPageMgrDRSearchRecordGoogle.this,
								new VMDRToursMgr());
						mTimeCondition.setText(mRawSearchCond);
						setDate();
						setForceSearch(
								VMPageMgrDRSearchRecordGoogle.this, false);
					}
				});
		if (isLandScreen()) {
			ImageView land = paramView.findViewById(R.id.iv_tourTop_land);
			land.setVisibility(View.GONE);
		}

		myListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Asks mMgrDR for the next batch of the running search; both branches end the
				// load-more state and redraw, but only a nonzero count also shows the
				// load-complete footer.
				int nCnt = getMgrDR(VMPageMgrDRSearchRecordGoogle.this)
						.NextSearchTours(
								getVehicleUuid(VMPageMgrDRSearchRecordGoogle.this));
				if (nCnt == 0) {
					getTourDataAdapter(VMPageMgrDRSearchRecordGoogle.this)
							.notifyDataSetChanged();
					getListView(VMPageMgrDRSearchRecordGoogle.this)
							.onLoadMoreComplete();
				} else {
					getListView(VMPageMgrDRSearchRecordGoogle.this)
							.onLoadMoreComplete();
					getListView(VMPageMgrDRSearchRecordGoogle.this)
							.showLoadMoreComplete();
					getTourDataAdapter(VMPageMgrDRSearchRecordGoogle.this)
							.notifyDataSetChanged();
				}
			}
		});
		// 点击item，每次只能点击一个
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 已经点击有item 就直接return
				if (isAlreadyListSelected(
						VMPageMgrDRSearchRecordGoogle.this))
					return;
				// The lock is set before the new screen is launched and is cleared only by
				// onResume once the page is shown again.
				setAlreadyListSelected(VMPageMgrDRSearchRecordGoogle.this,
						true);
				// The click position is one ahead of the adapter position, so it is decremented
				// before looking up the row type and index; e.g. position 1 becomes adapter item
				// 0.
				position = position - 1;
				int nItemType = getTourDataAdapter(
						VMPageMgrDRSearchRecordGoogle.this).getItemViewType(
						position);
				// Turns the adapter position into an index within the row's own kind, which the
				// tour or one-day lookup below expects.
				int nItemIdx = getToursMgr(VMPageMgrDRSearchRecordGoogle.this)
						.getpositionbyIdx(position);
				// Both kinds open the same tour screen; a tour row passes its single sample, a
				// group row passes the combined sample for that day.
				if (nItemType == Type_Tour) {
					Intent intent = new Intent();
					intent.setClass(mFragment.getActivity(),
							VMActivityDRTourGoogle.class);
					intent.putExtra(
							"ReqParamVehicleUuid",
							getVehicleUuid(VMPageMgrDRSearchRecordGoogle.this));
					intent.putExtra(
							"ReqParamTourInfo",
							getToursMgr(VMPageMgrDRSearchRecordGoogle.this)
									.getTourSample(nItemIdx));
					mFragment.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mFragment.getActivity(),
							VMActivityDRTourGoogle.class);
					intent.putExtra(
							"ReqParamVehicleUuid",
							getVehicleUuid(VMPageMgrDRSearchRecordGoogle.this));
					intent.putExtra(
							"ReqParamTourInfo",
							getToursMgr(VMPageMgrDRSearchRecordGoogle.this)
									.getOneDayTourSample(nItemIdx));
					mFragment.startActivity(intent);
				}
			}
		});
		// Register for global user and vehicle events, then start the background geocoding thread,
		// which loops until onDestroy sets its stopped flag.
		mSearchingProgress.setVisibility(View.GONE);

		OLMgrCtrl.GetCtrl().AddListener(this);
		mSearchAddrMgr = new SearchAddrMgr();
		mSearchAddrMgr.start();
	}

	/**
	 * True only for landscape; portrait and any undefined orientation give false.
	 */
	public boolean isLandScreen() {
		if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			return true;
		} else if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			return false;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsAlreadyListSelected = false;
		// Runs once per load: on first display and again after a login, logout or vehicle change
		// has reset the flag.
		if (isFirstLoadDateBoolean) {
			// 非搜索过程中，且之前已经搜索过，且车辆没有变化
			if (!mForceSearch
					&& mMgrDR.HasSearchToursRet(mMgrCtrl.mMgrUser
							.GetCurSelVehicle())) {
				// 直接将首页的时间与调出之前搜索的数据
				mEndDate = mMgrDR.GetSearchToursEndTime(mMgrCtrl.mMgrUser
						.GetCurSelVehicle());
				int nCnt = mMgrDR
						.GetSearchToursCnt(mMgrCtrl.mMgrUser.GetCurSelVehicle());
				OLTourSample curtourSample = mMgrDR.GetSearchToursByIdx(
						mMgrCtrl.mMgrUser.GetCurSelVehicle(), nCnt - 1);
				// If that lookup returns no sample, the range collapses to a single instant at the
				// end time.
				if (null == curtourSample) {
					mBeginDate = mEndDate;
				} else {
					mBeginDate = curtourSample.beginTime;
				}
				mTimeCondition.setText(getDateCond(mBeginDate, mEndDate));
				mMgrDR.initTourAddrMgr();
				// Code 5 goes through the same success path as a finished search, so cached tours
				// are copied into the list without a new request.
				OnSearchFinished(5);

			} else {
				// 没有直接查询
				mBeginDate = mRawBeginDate;
				mTimeCondition.setText(mRawSearchCond);
				setDate();
				mForceSearch = false;
			}
			isFirstLoadDateBoolean = false;
		}
	}

	/**
	 * Builds the header label as "begin~end", each date formatted with the pattern from resources
	 * in the default locale.
	 */
	private String getDateCond(Date begin, Date end) {
		DateFormat format = new SimpleDateFormat(
				mFragment.getString(R.string.dr_serach_sel_data_format),
				Locale.getDefault());
		return format.format(begin) + "~" + format.format(end);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from the date range picker; a missing date extra defaults to 0, which gives the
		// epoch.
		if (requestCode == VMPageMgrDRSearch.DRITINERARYRECORDS) {
			if (resultCode == Activity.RESULT_OK) {
				myListView.setCanLoadMore(true);
				long nBeginDate = data.getLongExtra("ReqParamBeginDate", 0L);
				long nEndDate = data.getLongExtra("ReqParamEndDate", 0L);
				String nTimeCond = data.getStringExtra("ReqParamString");
				mTimeCondition.setText(nTimeCond);
				mBeginDate = new Date(nBeginDate);
				mEndDate = new Date(nEndDate);
				// The chosen range becomes the raw range, so a later pull-to-refresh keeps it
				// instead of going back to the default.
				mRawBeginDate = mBeginDate;
				mRawSearchCond = nTimeCond;
				// The end date is normalized by the controller before it is used for the search.
				mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
				// Day-group cache is cleared and the list redrawn before the new search starts, so
				// old groups are not shown for the new range.
				mToursMgr.clearDayTourMgr();// 清除自定义日期的缓存
				mTourDataAdapter.notifyDataSetChanged();
				setDate();
			}
		}
	}

	public void buildSearchParam() {

		// Span of the range in seconds; the int cast holds spans up to about 68 years, and
		// epoch-to-now fits below that.
		int nDaySpent = (int) ((mEndDate.getTime() - mBeginDate.getTime()) / 1000);

		// 按时间跨度选择搜索采样间隔
		if (nDaySpent <= 8640000) {
			mSearchSampleTimeSpan = 2;
		} else if (nDaySpent <= 259200000) {
			mSearchSampleTimeSpan = 1;
		} else {
			mSearchSampleTimeSpan = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The stop flag is set first, and mToursMgr is nulled below; the address thread checks
		// both and exits on either.
		mSearchAddrMgr.stopped = true;
		mMgrDR.EndSearchTours(mVehicleUuid);
		mMgrDR.uninitTourAddrMgr();
		OLMgrCtrl.GetCtrl().RemoveListener(this);
		mToursMgr = null;
		mTourDataAdapter = null;
		mTimeCondition = null;
		mVehicleUuid = null;
		mMgrCtrl = null;
		mMgrDR = null;
		mBeginDate = null;
		mEndDate = null;
		mRawBeginDate = null;
		mRawSearchCond = null;
		mSearchAddrMgr = null;
		myListView = null;
		mStatDateFormat = null;
		mTourDateFormat = null;
	}

	@Override
	public void setDate() {
		// 先暂停上次的查询
		mMgrDR.EndSearchTours(mVehicleUuid);
		mMgrDR.uninitTourAddrMgr();
		mMgrDR.initTourAddrMgr();
		// 未登录时先跳转登录
		if (!mMgrCtrl.IsLogined()) {
			Intent intent = new Intent();
			intent.setClass(mFragment.getActivity(),
					VMActivityUserLogin.class);
			mFragment.getActivity().startActivity(intent);
			mSearchingProgress.setVisibility(View.GONE);
			mTourDataAdapter.notifyDataSetChanged();
		} else {
			// Results arrive later through OnSearchFinished on this delegate; a false return means
			// the search did not start and a failure toast is shown.
			if (!mMgrDR.BeginSearchTours(mVehicleUuid, mBeginDate, mEndDate,
					20, this)) {
				StaticTools.ShowToast(R.string.OLI_Ret_failed,
						Toast.LENGTH_LONG);
				mTourDataAdapter.notifyDataSetChanged();
			} else {
				mTourDataAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Static so it holds only a weak reference to the page; once the page is gone or its adapter
	 * is null, queued messages are dropped. It uses the looper of the thread that constructed it
	 * in onCreate.
	 */
	public static class MyMsgHandler extends Handler {
		public WeakReference<VMPageMgrDRSearchRecordGoogle> activityRef;

		public MyMsgHandler(VMPageMgrDRSearchRecordGoogle activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VMPageMgrDRSearchRecordGoogle activity = activityRef.get();
			if (null != activity && null != getTourDataAdapter(activity)) {
				getTourDataAdapter(activity).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Background geocoder loop that alternates between filling missing begin addresses and missing
	 * end addresses for tours in mToursMgr.
	 */
	public class SearchAddrMgr extends Thread {
		public Geocoder geocoder = null;
		/**
		 * Whether the current target needs its begin address (true) or its end address (false).
		 */
		public boolean beginAddrPhase = true;
		public OLUuid tourUuid = null;
		public boolean firstPass = true;
		/**
		 * Volatile so the write from onDestroy on another thread is seen by the running loop.
		 */
		public volatile boolean stopped = false;

		/**
		 * Chooses the next tour to geocode. The first pass prefers a tour lacking a begin address
		 * and falls back to one lacking an end address; later calls flip the phase each time, e.g.
		 * begin, end, begin. The phase flips even when no tour is found, so the next call tries
		 * the other kind.
		 */
		public final void advanceTarget() {
			VMDRToursMgr toursMgr = getToursMgr(VMPageMgrDRSearchRecordGoogle.this);
			if (null == toursMgr) {
				tourUuid = null;
				return;
			}
			if (firstPass) {
				// 第1次先查起点地址
				tourUuid = toursMgr.getNoBeginAddrTourUuid();
				if (null != tourUuid) {
					beginAddrPhase = true;
				} else {
					tourUuid = toursMgr.getNoEndAddrTourUuid();
					beginAddrPhase = false;
				}
				firstPass = false;
			} else
			// 后面轮流来
			if (beginAddrPhase) {
				tourUuid = toursMgr.getNoEndAddrTourUuid();
				beginAddrPhase = false;

			} else {
				tourUuid = toursMgr.getNoBeginAddrTourUuid();
				beginAddrPhase = true;
			}

		}

		@Override
		public void run() {
			super.run();
			// A looper is prepared on this thread before the Geocoder is created.
			Looper.prepare();
			geocoder = new Geocoder(mFragment.getActivity());
			while (!stopped) {
				// 步骤1: 取消息
				advanceTarget();
				// Nothing to geocode: wait 500 ms and poll again; interruptions are ignored.
				if (null == tourUuid) {
					// 没有需要查询的，停500ms
					try {
						sleep(500);

					} catch (Exception e) {

					}

					continue;
				}

				// 步骤2: 执行并发送网络请求，根据需要进行不同数据的查询

				VMDRToursMgr toursMgr = getToursMgr(
						VMPageMgrDRSearchRecordGoogle.this);
				if (null == toursMgr) {
					// 行程数据已释放，结束线程
					return;
				}
				// The uuid may no longer be present in the current manager, for example after a
				// refresh swapped it; such targets are skipped.
				OLTourSample curtourSample = toursMgr.getTourSample(tourUuid);
				if (null == curtourSample) {
					continue;
				}
				double ln, lt;
				if (beginAddrPhase) {
					OLShapePoint pos = curtourSample.beginPos;
					// Positions are stored scaled by 100000, with x as longitude and y as
					// latitude; e.g. x = 11639742 gives 116.39742.
					ln = pos.x / 100000.0;
					lt = pos.y / 100000.0;
				} else {
					OLShapePoint pos = curtourSample.endPos;
					ln = pos.x / 100000.0;
					lt = pos.y / 100000.0;
				}

				try {
					List<Address> addressList = null;

					// Geocoder takes latitude first, then longitude, and at most one result is
					// requested.
					addressList = geocoder.getFromLocation(lt, ln, 1);

					// With an empty result nothing is stored, so the tour still lacks that address
					// when targets are chosen again.
					if (null != addressList && addressList.size() > 0) {
						Address address = addressList.get(0);
						// Formats "line, locality, country"; the first part is empty when the
						// address has no lines, and a null locality or country prints as "null".
						String addr = String.format("%s, %s, %s", (address
								.getMaxAddressLineIndex() >= 0) ? address
								.getAddressLine(0) : "", address.getLocality(),
								address.getCountryName());

						if (null != getToursMgr(
								VMPageMgrDRSearchRecordGoogle.this)) {
							// The address is stored in both the row model and mMgrDR; the end
							// variant also passes the raw scaled end coordinates.
							if (beginAddrPhase) {
								getToursMgr(
										VMPageMgrDRSearchRecordGoogle.this)
										.putTourBeginAddr(tourUuid,
												addr);
								getMgrDR(
										VMPageMgrDRSearchRecordGoogle.this)
										.putBeginAddr(tourUuid, addr);
							} else {
								getToursMgr(
										VMPageMgrDRSearchRecordGoogle.this)
										.putTourEndAddr(tourUuid, addr);
								getMgrDR(
										VMPageMgrDRSearchRecordGoogle.this)
										.putEndAddr(tourUuid, addr,
												curtourSample.endPos.x,
												curtourSample.endPos.y);
							}
							// The list cannot be redrawn from this worker thread, so a message
							// asks MyMsgHandler to notify the adapter.
							mMsgHandler.obtainMessage(1, null).sendToTarget();
						} else {
							// 行程数据已释放，结束线程
							return;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getMenuType() {
		return VMPageMgrDRSearch.DRITINERARYRECORDS;
	}

	public String getActivityName() {
		return "VMPageMgrDRSearchRecord";
	}

	@Override
	public void OnSearchFinished(int nErrCode) {
		switch (nErrCode) {
		// Code 0 is a finished search; code 5 is the reuse path from onResume. Both copy results
		// into the list.
		case 0:
		case 5: {
			// 直接都刷新一次
			mTourDataAdapter.notifyDataSetChanged();
			int nCnt = mMgrDR.GetSearchToursCnt(mVehicleUuid);
			// No results: a toast and an empty list, with the progress indicator hidden.
			if (nCnt == 0) {
				StaticTools.ShowToast(R.string.VMNoSearchRet,
						Toast.LENGTH_SHORT);
				mTourDataAdapter.notifyDataSetChanged();
				mSearchingProgress.setVisibility(View.GONE);
			} else {
				int nExistCnt = mToursMgr.getTourCount();
				// Only samples past those already listed are appended; e.g. 20 listed and 35 found
				// adds indices 20 to 34. A smaller count appends nothing and removes nothing.
				if (nExistCnt != nCnt) {
					// 把新搜到的行程加入列表
					for (int i = nExistCnt; i < nCnt; i++) {
						OLTourSample tour = mMgrDR
								.GetSearchToursByIdx(mVehicleUuid, i);
						mToursMgr.addTour(tour);
					}
					mTourDataAdapter.notifyDataSetChanged();
				}
				mSearchingProgress.setVisibility(View.GONE);
				getListView(VMPageMgrDRSearchRecordGoogle.this)
						.setVisibility(View.VISIBLE);
			}

		}
			break;
		// -21 gets a network-error toast; any other code gets a generic failure toast.
		case -21: {
			mSearchingProgress.setVisibility(View.GONE);
			StaticTools.ShowToast(R.string.OLI_Ret_net_error,
					Toast.LENGTH_LONG);
			break;
		}
		default: {
			mSearchingProgress.setVisibility(View.GONE);
			StaticTools.ShowToast(R.string.OLI_Ret_failed,
					Toast.LENGTH_LONG);
			break;
		}
		}
		// Every outcome ends the pull-to-refresh and load-more indicators.
		myListView.onRefreshComplete();
		myListView.onLoadMoreComplete();
	}

	/**
	 * Row view caches stored with setTag so a recycled row does not repeat findViewById.
	 */
	public final class ViewHolderTour {
		public TextView tv_tour_time_range, tv_tour_time_spend, tv_distance,
				tv_gas_spend, tv_gas_use, tv_avg_fuel, tv_begin_point,
				tv_end_point, tv_avg_fuelUnit, tv_distanceUnit, tv_gas_useUnit;
	}

	public final class ViewHolderGroup {
		public TextView tv_title;
		public TextView tv_desc;
	}

	/**
	 * Adapter whose rows all come from mToursMgr, including day-group header rows; getItem returns
	 * null and the row index stands in as the id.
	 */
	public class TourDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count includes both group headers and tours.
			return getToursMgr(VMPageMgrDRSearchRecordGoogle.this)
					.getAllItemCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return Type_Count;
		}

		@Override
		public int getItemViewType(int position) {
			return getToursMgr(VMPageMgrDRSearchRecordGoogle.this)
					.getItemType(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolderTour holderTour = null;
			ViewHolderGroup holderGroup = null;

			View resultView = convertView;

			// Because getViewTypeCount is 2, the ListView recycles only views of the same type, so
			// the tag cast below matches the layout.
			int nITemType = getItemViewType(position);
			int nItemIdx;

			switch (nITemType) {
			case Type_Group: {
				if (null == convertView) {
					holderGroup = new ViewHolderGroup();
					resultView = mInflater.inflate(
							R.layout.list_item_dr_tour_group, null);
					holderGroup.tv_title = resultView.findViewById(R.id.tv_title);
					holderGroup.tv_desc = resultView.findViewById(R.id.tv_desc);
					resultView.setTag(holderGroup);
				} else {
					holderGroup = (ViewHolderGroup) resultView.getTag();
				}
				// Converts the row position into an index within its kind; all the group lookups
				// use that index.
				nItemIdx = getToursMgr(VMPageMgrDRSearchRecordGoogle.this)
						.getpositionbyIdx(position);
				holderGroup.tv_title.setText(getToursMgr(
						VMPageMgrDRSearchRecordGoogle.this).getItemGroupTitle(
						nItemIdx, mFragment.getActivity()));
				holderGroup.tv_desc.setText(getToursMgr(
						VMPageMgrDRSearchRecordGoogle.this).getItemGroupDesc(
						nItemIdx, mFragment.getActivity()));
			}
				break;
			case Type_Tour: {
				if (null == convertView) {
					holderTour = new ViewHolderTour();
					resultView = mInflater.inflate(R.layout.list_item_dr_tour,
							null);
					holderTour.tv_tour_time_range = resultView
							.findViewById(R.id.tv_tour_time_range);
					holderTour.tv_tour_time_spend = resultView
							.findViewById(R.id.tv_tour_time_spend);
					holderTour.tv_distance = resultView
							.findViewById(R.id.tv_distance);
					holderTour.tv_gas_spend = resultView
							.findViewById(R.id.tv_gas_spend);
					holderTour.tv_gas_use = resultView.findViewById(R.id.tv_gas_use);
					holderTour.tv_avg_fuel = resultView.findViewById(R.id.tv_avg_fuel);
					holderTour.tv_begin_point = resultView
							.findViewById(R.id.tv_begin_point);
					holderTour.tv_end_point = resultView
							.findViewById(R.id.tv_end_point);
					holderTour.tv_avg_fuelUnit = resultView
							.findViewById(R.id.tv_avg_fuelUnit);
					holderTour.tv_distanceUnit = resultView
							.findViewById(R.id.tv_distanceUnit);
					holderTour.tv_gas_useUnit = resultView
							.findViewById(R.id.tv_gas_useUnit);
					resultView.setTag(holderTour);

				} else {
					holderTour = (ViewHolderTour) resultView.getTag();
				}
				nItemIdx = getToursMgr(VMPageMgrDRSearchRecordGoogle.this)
						.getpositionbyIdx(position);
				// Time range shows begin and end of the tour as HH:mm.
				holderTour.tv_tour_time_range.setText(String.format("%s~%s",
						mTourDateFormat.format(getToursMgr(
								VMPageMgrDRSearchRecordGoogle.this)
								.getTourSample(nItemIdx).beginTime),
						mTourDateFormat.format(getToursMgr(
								VMPageMgrDRSearchRecordGoogle.this)
								.getTourSample(nItemIdx).endTime)));
				holderTour.tv_tour_time_spend.setText(StaticTools
						.getStringTourTimeSpend(getToursMgr(
								VMPageMgrDRSearchRecordGoogle.this)
								.getTourSample(nItemIdx), mFragment
								.getActivity()));
				// distance
				float mDistance = StaticTools.LenghtUnitConversion(
						Float.parseFloat(getToursMgr(
								VMPageMgrDRSearchRecordGoogle.this)
								.getTourDistance(nItemIdx)), false);
				holderTour.tv_distance.setText(String.format("%3.2f", mDistance));

				holderTour.tv_gas_spend.setText(getToursMgr(
						VMPageMgrDRSearchRecordGoogle.this).getTourGasSpend(
						nItemIdx, mFragment.getActivity()));// 加油花销
				// 耗用油量
				float mGasUse = StaticTools.VolumeUnitConversion(
						Float.parseFloat(getToursMgr(
								VMPageMgrDRSearchRecordGoogle.this)
								.getTourGasUse(nItemIdx,
										mFragment.getActivity())), false);
				holderTour.tv_gas_use.setText(String.format("%3.2f", mGasUse));

				// 平均油耗
				float avgFuel = StaticTools.DynamcGasUnitConversion(
						Float.parseFloat(getToursMgr(
								VMPageMgrDRSearchRecordGoogle.this)
								.getTourAvgFuel(nItemIdx,
										mFragment.getActivity())), false);
				// After unit conversion an average above 50 is shown as the wuxiao string instead
				// of a number.
				if (avgFuel > 50) {
					holderTour.tv_avg_fuel.setText(mFragment.getActivity()
							.getString(R.string.wuxiao));
				}else {
					holderTour.tv_avg_fuel
							.setText(String.format("%3.2f", avgFuel));
				}

				// Addresses come from the row model, which the address thread fills in over time.
				holderTour.tv_begin_point.setText(getToursMgr(
						VMPageMgrDRSearchRecordGoogle.this).getTourBeginAddr(
						nItemIdx, mFragment.getActivity()));
				holderTour.tv_end_point.setText(getToursMgr(
						VMPageMgrDRSearchRecordGoogle.this).getTourEndAddr(
						nItemIdx, mFragment.getActivity()));

				// Unit labels are wrapped in parentheses.
				holderTour.tv_avg_fuelUnit.setText("("
						+ StaticTools.GetUnitTitle(mFragment.getActivity(), 4)
						+ ")");
				holderTour.tv_distanceUnit.setText("("
						+ StaticTools.GetUnitTitle(mFragment.getActivity(), 1)
						+ ")");
				holderTour.tv_gas_useUnit.setText("("
						+ StaticTools.GetUnitTitle(mFragment.getActivity(), 3)
						+ ")");// 耗用油量

			}
				break;

			default:
				break;
			}
			return resultView;
		}
	}

	/**
	 * Delegate callbacks with empty bodies are not acted on by this page.
	 */
	@Override
	public void OnAutoDiagBegin(String nGarageUuid) {

	}

	@Override
	public void OnAutoDiagFinish(int nErrCode, OLUuid nVehicleUuid) {

	}

	@Override
	public void OnAutoDiagStep(String nView, int nStep) {

	}

	@Override
	public void OnSearchPicUpdate(int nCnt, boolean bFinished) {

	}

	@Override
	public void OnUserOnline(OLUserEncourageStatusInfo userEncourageStatus) {
	}

	@Override
	public void OnUserOffline() {
	}

	@Override
	public void OnUserLoginedOnline(boolean bNew,
			OLUserEncourageStatusInfo userEncourageStatus) {
		// Login, logout and vehicle change end the current search and take the current vehicle.
		// They clear the day cache and set both flags, so the next onResume runs a fresh search
		// rather than reusing cached results.
		isFirstLoadDateBoolean = true;
		mMgrDR.EndSearchTours(mVehicleUuid);
		mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();
		mToursMgr.clearDayTourMgr();
		mForceSearch = true;
		mTourDataAdapter.notifyDataSetChanged();

	}

	@Override
	public void OnUserLoginedFailed(int nErr) {
	}

	@Override
	public void OnUserLogout() {

		isFirstLoadDateBoolean = true;
		mMgrDR.EndSearchTours(mVehicleUuid);
		mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();
		mToursMgr.clearDayTourMgr();
		mForceSearch = true;
		mTourDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnUserEncourageStatusUpdate(
			OLUserEncourageStatusInfo userEncourageStatus) {
	}

	@Override
	public void OnVehicleSelChanged() {
		// Unlike login and logout, a vehicle change does not redraw the list here; the list
		// updates when the next search runs.
		isFirstLoadDateBoolean = true;
		mMgrDR.EndSearchTours(mVehicleUuid);
		mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();
		mToursMgr.clearDayTourMgr();
		mForceSearch = true;
	}

	@Override
	public void OnVehicleDRUpdate(OLUuid nVehicleUuid) {
	}

	@Override
	public void OnVehicleMileageUpdate(OLUuid nVehicleUuid) {
	}

	@Override
	public void OnVehicleFuelUpdate(OLUuid nVehicleUuid) {
	}

	@Override
	public void OnVehicleDriveInfoUpdate(OLUuid nVehicleUuid) {
	}

	@Override
	public void OnVehiclePosUpdate(OLUuid nVehicleUuid) {
	}

	@Override
	public void OnTourBegined() {
	}

	@Override
	public void OnTourFinished(OLTourSample tourSample) {
	}

	@Override
	public void OnRemainSecondEnterPause(int nRemain) {
	}

	@Override
	public void OnEnterPause() {
	}

	@Override
	public void OnTourPause(OLTourSample tourSample) {

	}

	@Override
	public void OnTourResume() {
	}

	@Override
	public void OnVehicleStatusUpdated(OLUuid nVehicleUuid,
			OLConnectStatusContent status) {

	}

	@Override
	public void OnVehicleWarnUnitHappened(OLUuid nVehicleUuid,
			OLUuid nUnitUuid, OLWarningContent content) {

	}

}
