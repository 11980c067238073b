/*
 * Runs a drive-record statistics search for the selected vehicle over a date range and shows the
 * results as swipeable pages tied to a six-item segment bar. onCreate works out the range from the
 * intent, the saved state or a fixed two-day window, picks a sample span in buildSearchParam,
 * checks login, and starts the search with this activity as the delegate. OnSearchFinished then
 * hides the progress view, attaches the pager adapter and listener, and jumps to the remembered
 * page. The segment bar and the pager each move the other, and lifecycle calls are forwarded to
 * the page controller at the segment's current index.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.HelpSegment;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VMActivityDRSearchStat extends BaseActivity implements IOLSearchDelegate {
	/**
	 * Keys used both for the incoming intent extras and for the saved-state bundle; each holds a
	 * date as epoch milliseconds.
	 */
	public static final String ReqParamBeginDate = "ReqParamBeginDate";
	public static final String ReqParamEndDate = "ReqParamEndDate";

	/**
	 * The order here fixes the segment and page index of each item; SegmentIdx_count and the size
	 * of mPageControlers must stay equal to its length of six.
	 */
	private static final int[] SegmentItemTextIds = new int[] { R.string.VMDRStatSegmentTitle_MistoneTitle,
			R.string.VMDRStatSegmentTitle_Time, R.string.VMDRStatSegmentTitle_TimeSegment,
			R.string.VMDRStatSegmentTitle_GasUse, R.string.VMDRStatSegmentTitle_GasSpend,
			R.string.VMDRStatSegmentTitle_Behave };
	private static final int SegmentIdx_count = 6;

	// 行车-统计-全部与单项的显示管理列表
	private IIndicatorPage[] mPageControlers = new IIndicatorPage[] { null, null, null, null, null, null };
	private Date mBeginDate; // 日期区间的开始时间点
	private Date mEndDate; // 日期区间的结束时间点

	// 指向管理类的指针
	private OLMgrCtrl mMgrCtrl;
	private OLMgrUser mMgrUser;
	private OLMgrDR mMgrDR;

	private ControlTitleView mNaviBar; // 顶部控制条
    private ImageButton ib_leftBtn, ib_rightBtn;
    private FrameLayout mSearchingProgress; // 查询进展显示

	private ViewPager mViewPage; // 显示管理器
	private MyViewPagerAdapter mViewPageAdapter = null; // pager的内容管理器
	private MyPageChangeListener mViewPageListener = null; // pager切换监听器
	private List<View> mPageViews = null; // 当前需要显示的页面

	private HelpSegment mHelpSegment = null; // 顶部导航控制条
	/**
	 * Set only by buildSearchParam to 0, 1 or 2 and passed to BeginSearchSamples.
	 */
	private int mSearchSampleTimeSpan; // 采样时间间隔
	/**
	 * Stays true until the first onResume ends, so the vehicle-limit checks there run once per
	 * instance.
	 */
	private boolean mIsFirstResume = true;

	/**
	 * Static, so it is shared by every instance; restored from saved state in onCreate, reset to 0
	 * on a fresh start, and applied in onResume and OnSearchFinished.
	 */
	public static int currentPage = 0;

	/**
	 * These static accessors expose an instance's private fields; the segment listener in onCreate
	 * uses getViewPage to move the pager.
	 */
	public static HelpSegment getHelpSegment(VMActivityDRSearchStat activity) {
		return activity.mHelpSegment;
	}

	public static ViewPager getViewPage(VMActivityDRSearchStat activity) {
		return activity.mViewPage;
	}

	public static List getPageViews(VMActivityDRSearchStat activity) {
		return activity.mPageViews;
	}

	@Override
	public void OnSearchFinished(int result) {
		// Only result codes 0 and 12 show the pages. The adapter and listener are attached here
		// rather than in onCreate, so the pager has no pages until a search succeeds.
		if (result == 0 || result == 12) {
			mSearchingProgress.setVisibility(View.GONE);
			mViewPage.setVisibility(View.VISIBLE);
			mViewPage.setAdapter(mViewPageAdapter);
			mViewPage.setOnPageChangeListener(mViewPageListener);
			buildPages();
			mViewPageAdapter.notifyDataSetChanged();
            // The pager first follows the segment, then both move to the restored page if one was
            // saved.
            mViewPage.setCurrentItem(mHelpSegment.getCurrentIdx()); // 自动跳到当前页面
            if (currentPage != 0) {
                mHelpSegment.setCurrentIdx(currentPage);
                mViewPage.setCurrentItem(currentPage); // 自动跳到当前页面
			}
		} else {
			// Any other result hides both the progress view and the pager.
			mSearchingProgress.setVisibility(View.GONE);
			mViewPage.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnSearchPicUpdate(int Precent, boolean BTotal) {
	}

	/**
	 * Reads the sample count for the currently selected vehicle and fetches each sample by index
	 * into a local list.
	 */
	public void buildPages() {
		// 创建列表数据
		ArrayList<Object> alStatPar = new ArrayList<Object>();
		OLUuid vid = mMgrUser.GetCurSelVehicle();
		int SamplesCnt = mMgrDR.GetSearchSamplesCnt(vid);
		for (int i = 0; i < SamplesCnt; i++) {
			alStatPar.add(mMgrDR.GetSearchSamplesByIdx(vid, i));
		}
	}

	public void buildSearchParam() {
		// The division runs on longs before the cast, so fractional seconds are dropped. Example:
		// a 7-day range is 604800 s, at most 8640000, so the span is 2; 200 days is 17280000 s,
		// giving 1; anything above 259200000 s gives 0. Both dates must be set first.
		Double TotalTime = (double) ((mEndDate.getTime() - mBeginDate.getTime()) / 1000);
		if (TotalTime <= 8640000)
		{
			mSearchSampleTimeSpan = 2;
		}
		else if (TotalTime <= 259200000)
		{
			mSearchSampleTimeSpan = 1;
		}
		else
		{
			mSearchSampleTimeSpan = 0;
		}
	}

	public void goExit() {
		finish();
	}

	/**
	 * Shares a capture of the page at the segment's current index; nothing happens while no page
	 * views exist.
	 */
	public void goShare() {
		// 当前页面截屏分享
		if (mPageViews.size() > 0) {
			View view = mPageViews.get(mHelpSegment.getCurrentIdx());
			StaticTools.shareTo(this, view, "");
		}
	}

	/**
	 * The page views themselves serve as the pager's key objects, so instantiateItem returns the
	 * same view it adds and isViewFromObject compares by identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position)); // 删除页卡
		}

		@Override
		public int getCount() {
			return mPageViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(mPageViews.get(position), 0); // 添加页卡
			return mPageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { // 判断是否由对象生成界面
			return (arg0 == arg1);
		}
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// 当滑动某一页面的时候要调用的方法，这个方法是在前一个页面change，新的页面确立的时候使用的
			mHelpSegment.setCurrentIdx(position);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before the layout and before the search starts at the end of onCreate, since
		// OnSearchFinished uses all three.
		mViewPageAdapter = new MyViewPagerAdapter();
		mViewPageListener = new MyPageChangeListener();
		mPageViews = new ArrayList<View>();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_stat_report);
		VehicleMgrApp.mApp.pushActivity(this);

		mSearchingProgress = findViewById(R.id.fl_progress);
		mViewPage = findViewById(R.id.vp_state_page);

		View myss = (View) findViewById(R.id.mysegment);
		mHelpSegment = new HelpSegment(myss, SegmentItemTextIds);
		// Tapping a segment moves the pager to the same index.
		mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
			@Override
			public void onSelChanged(int oldidx, int newidx) {
				VMActivityDRSearchStat.getViewPage(VMActivityDRSearchStat.this).setCurrentItem(newidx);
			}
		});

		// Landscape and portrait layouts offer different controls for the same return and share
		// actions; any other orientation wires neither.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ib_leftBtn = findViewById(R.id.ib_leftBtn);
			ib_rightBtn = findViewById(R.id.ib_rightBtn);
			ib_leftBtn.setOnClickListener(new OnClickBtnReturn());
			ib_rightBtn.setOnClickListener(new OnClickBtnShare());
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mNaviBar = findViewById(R.id.ctv_navibar);
			mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
			mNaviBar.setRBtnClickCallback(new OnClickBtnShare());
		}

		// The restored dates are used as saved, without passing them through the Format calls
		// again.
		if (savedInstanceState != null) {
			// 说明是放到后台被系统释放了
            long lStarttamp = savedInstanceState.getLong(ReqParamBeginDate);
            long lEndtamp = savedInstanceState.getLong(ReqParamEndDate);
			mBeginDate = new Date(lStarttamp);
			mEndDate = new Date(lEndtamp);
			currentPage = savedInstanceState.getInt("currentPage");
        } else {
			// Clears the static index so a page from an earlier instance is not reused.
			currentPage = 0;

			// 当前车辆是否受限制
			if (OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited()) {
				// A limited vehicle ignores the intent and uses the last two days: 2*24*60*60*1000
				// = 172800000 ms, which fits in an int.
				mEndDate = new Date();
				mBeginDate = new Date(mEndDate.getTime() - 2 * 24 * 60 * 60 * 1000);
			} else {
				// 解析参数
				Intent intent = getIntent();
				long lStarttamp = 0;
				long lEndtamp = 0;
				// Missing extras default to 0, the epoch, before both dates go through the
				// controller's Format calls.
				lStarttamp = intent.getLongExtra(ReqParamBeginDate, 0);
				lEndtamp = intent.getLongExtra(ReqParamEndDate, 0);
				mBeginDate = new Date(lStarttamp);
				mEndDate = new Date(lEndtamp);

				mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
				mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
			}
		}

		// 构造查询参数
		buildSearchParam();
		// 设置默认状态为正在查询
		OLMgrCtrl Mgr = OLMgrCtrl.GetCtrl();
		// These references are kept for buildPages, onResume and onDestroy; buildSearchParam above
		// does not need them.
		mMgrCtrl = Mgr;
		mMgrDR = Mgr.mMgrDR;
		mMgrUser = Mgr.mMgrUser;

		// With no login, the login screen opens and both views are hidden; when logged in but not
		// online, a toast is shown and both are hidden; only otherwise does the search start.
		if (!Mgr.IsLogined()) {
			// 提示用户登录
			Intent intent = new Intent();
			// 激活模块切换事件
			intent.setClass(VMActivityDRSearchStat.this, VMActivityUserLogin.class);
			startActivity(intent);

			// 锁定用户
			mSearchingProgress.setVisibility(View.GONE);
			mViewPage.setVisibility(View.GONE);
		} else if (!mMgrCtrl.IsOnlineLogined()) {
			StaticTools.ShowToast(com.telsano.vehiclemgrui.R.string.User_Info_Offline, 1);
			mSearchingProgress.setVisibility(View.GONE);
			mViewPage.setVisibility(View.GONE);
		} else {
			OLUuid uuid = mMgrUser.GetCurSelVehicle();
			// Passing this as the delegate routes the result to OnSearchFinished. On true only the
			// progress view is shown, and the pager keeps its layout state until the callback
			// arrives.
			if (mMgrDR.BeginSearchSamples(uuid, mBeginDate, mEndDate, mSearchSampleTimeSpan, this)) {
				mSearchingProgress.setVisibility(View.VISIBLE);
			} else {
				mSearchingProgress.setVisibility(View.GONE);
				mViewPage.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onDestroy() {
		// 先销毁所有的控制类
		for (int i = 0; i < SegmentIdx_count; i++) {
			// Every non-null controller is destroyed and its slot cleared before the activity
			// itself is torn down.
			if (mPageControlers[i] != null)
				mPageControlers[i].onDestroy();
			mPageControlers[i] = null;
		}

		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
		// 中断查询
		OLUuid uuid = mMgrUser.GetCurSelVehicle();
		// Stops the search for the selected vehicle; this must run before mMgrUser and mMgrDR are
		// set to null below.
		mMgrDR.EndSearchSamples(uuid);

		mBeginDate = null;
		mEndDate = null;
		mNaviBar = null;
		mSearchingProgress = null;
		mViewPage = null;
		mMgrCtrl = null;
		mMgrUser = null;
		mMgrDR = null;
		mViewPageAdapter = null;
		mViewPageListener = null;
		mPageViews = null;
		mHelpSegment = null;

        ib_leftBtn = null;
        ib_rightBtn = null;

		// The empty layout replaces the statistics layout once all view references are dropped.
		setContentView(R.layout.activity_null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the controller at the segment's current index is paused. The screen-on flag is
		// cleared here and added back in onResume when the setting allows.
		if (mPageControlers[mHelpSegment.getCurrentIdx()] != null)
			mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPageControlers[mHelpSegment.getCurrentIdx()] != null)
			mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
		// The do-while(false) lets each break skip the rest of the first-resume checks.
		do {
			// 第一次的判断
			if (mIsFirstResume) {
				boolean bVehicleLimited = OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited();
				if (bVehicleLimited) {
					OLVehicleInfo vi = new OLVehicleInfo();
					OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
					OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
					String BuyUrl = "buy";
					String sFrom = "dr_search_stat";
					// Empty name and empty address shows Tishi3 and stops; empty name with an
					// address shows Tishi4; a non-empty name opens the buy-device screen.
					if (vi.deviceInfo.btName == null || vi.deviceInfo.btName.length() == 0) {
						if (vi.deviceInfo.btAddr == null || vi.deviceInfo.btAddr.length() == 0) {
							// 未绑定
							StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi3, 1);
							break;
						}
					}
					if (vi.deviceInfo.btName == null || vi.deviceInfo.btName.length() == 0) {
						StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi4, 1);

					} else {
						int freeidx = R.string.VMVehicleDeviceNoMyDeviceTishi1;
						StaticTools.goBuyDevice(this, freeidx, BuyUrl, sFrom);
					}
					break;
				}
			}
		} while (false);

        // Repeated here because the pager may already hold pages when the activity resumes;
        // OnSearchFinished handles the case where they arrive later.
        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage); // 自动跳到当前页面
        }

		// 第一次判断结束
		mIsFirstResume = false;
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        outState.putLong(ReqParamBeginDate, mBeginDate.getTime());
        outState.putLong(ReqParamEndDate, mEndDate.getTime());
        // Stored under the same "currentPage" key that onCreate reads back into the static index.
        outState.putInt("currentPage", mViewPage.getCurrentItem());
	}

	/**
	 * Both listeners are shared by the landscape buttons and the portrait title bar.
	 */
	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			goExit();
		}
	}

	public class OnClickBtnShare implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			goShare();
        }
    }
}
