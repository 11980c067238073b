/*
 * Shows two dynamic-state pages, attention and own, in a ViewPager with a HelpSegment tab strip
 * above it. Each page has a controller that is paused and resumed as the visible page changes,
 * whether by tapping the strip or by swiping. The static currentPage remembers the chosen tab, so
 * a newly created activity reopens on it. A hidden button toggles developer mode after five quick
 * taps.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.ArrayList;
import java.util.List;

public class VMActivityDynamicState extends BaseActivity implements ITabActivity
{
	private ControlTitleView mNaviBar;
	/**
	 * The text order must match SegmentIdx_Attention and SegmentIdx_My and the page order in
	 * buildPages, because one index addresses the strip, the views and the controllers.
	 */
	private static final int[] SegmentItemTextIds = new int[]{
			//
			R.string.RootMenuItemAttentionDynamicState,
			R.string.RootMenuItemMyDynamicState
			//
	};

	private static final int SegmentIdx_Attention = 0;
	private static final int SegmentIdx_My = 1;
	private static final int SegmentIdx_count = 2;

	private ViewPager mViewPage = null;
	private MyViewPagerAdapter mViewPageAdapter = new MyViewPagerAdapter();
	private MyPageChangeListener mViewPageListener = new MyPageChangeListener();
	/**
	 * Written by onPageSelected; onPause and onResume use it to pick the controller to notify.
	 */
	int mCurPosition = 0;
	private VMPageDynamicState[] mPageControlers = new VMPageDynamicState[]{null, null};
	private List<View> mPageViews = new ArrayList<View>();
	/**
	 * Being static, it survives the activity being recreated in the same process and is shared by
	 * all instances.
	 */
	public static int currentPage = 0;//0表示关注   1表示我的

	private Button mBtnOpenDev;
	protected LayoutInflater mInflater;

	@Override
	public void ITA_onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public void ITA_onRestoreInstanceState(Bundle savedInstanceState)
	{
	}

	private HelpSegment mHelpSegment = null;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Paired with popActivity in onDestroy.
		VehicleMgrApp.mApp.pushActivity(this);
		setContentView(R.layout.activity_dynamic);
		// 导航条
		mNaviBar = findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

		mInflater = LayoutInflater.from(this);

		mBtnOpenDev = (Button) findViewById(R.id.btn_dev);
		mBtnOpenDev.setOnClickListener(new OnClickBtnDev());

		mViewPage = findViewById(R.id.vp_container);

		View v = findViewById(R.id.mysegment);

		mHelpSegment = new HelpSegment(v, SegmentItemTextIds);
		// setCurrentItem makes the pager report the page through onPageSelected, which updates
		// mCurPosition. When scrolling then goes idle, the position already matches the strip, so
		// no second pause or resume happens.
		mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener()
		{
			@Override
			public void onSelChanged(int prevIdx, int newIdx)
			{
				mPageControlers[prevIdx].onPause();
				mViewPage.setCurrentItem(newIdx);
				mPageControlers[newIdx].onResume();
				currentPage = newIdx;
			}
		});

		// Must run before setAdapter, because the adapter's count reads mPageViews and onResume
		// indexes mPageControlers.
		buildPages();

		mViewPage.setAdapter(mViewPageAdapter);
		mViewPage.setOnPageChangeListener(mViewPageListener);

		// 页面重建后恢复之前选中的标签
		if (currentPage != 0)
		{
			// setCurrentIdx only recolors the strip and doesn't fire the listener. The pager move
			// then sets mCurPosition, so onResume resumes the restored page.
			mHelpSegment.setCurrentIdx(currentPage);

			mViewPage.setCurrentItem(currentPage);
		}
	}

	public void onDestroy()
	{
		// Each controller is destroyed before the activity itself.
		for (int ii = 0; ii < SegmentIdx_count; ++ii)
		{
			VMPageDynamicState pc = mPageControlers[ii];
			if (null != pc)
			{
				pc.onDestroy();
			}
		}

		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Undoes the keep-screen-on flag that onResume may have added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mPageControlers[mCurPosition].onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The setting is read on every resume, so a change made elsewhere applies when the user
		// returns.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		mPageControlers[mCurPosition].onResume();
	}

	public class OnClickBtnReturn implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	}

	public class OnClickBtnDev implements View.OnClickListener
	{
		public long lastClickTime = 0;//每次开始点击的时间
		public int clickCount = 0;//点击次数

		/**
		 * Five taps, each within 5000 ms of the previous one, toggle developer mode. Example: taps
		 * at 0, 1, 2, 3 and 4 s give counts 1 to 5 and toggle the mode. A tap 6 s after the last
		 * one only resets the counter and isn't counted, so the next tap starts a new series.
		 */
		public void onClick(View v)
		{
			//第一次点击和 点击时间间隔超过5秒，重新开始计算
			if (lastClickTime == 0)
			{
				lastClickTime = System.currentTimeMillis();
				clickCount = 0;
			}
			if ((System.currentTimeMillis() - lastClickTime) > 5000)
			{
				lastClickTime = 0;
				clickCount = 0;
				return;
			}

			clickCount++;
			lastClickTime = System.currentTimeMillis();
			if (clickCount >= 5)
			{
				if (OLMgrCtrl.GetCtrl().SettingIsOpenDevMode())
				{
					OLMgrCtrl.GetCtrl().SettingSetOpenDevMode(false);
					StaticTools.ShowToast("Closed Dev Mode", Toast.LENGTH_SHORT);
				}
				else
				{
					OLMgrCtrl.GetCtrl().SettingSetOpenDevMode(true);
					StaticTools.ShowToast("Opened Dev Mode", Toast.LENGTH_SHORT);
				}

				lastClickTime = 0;
				clickCount = 0;
			}
		}
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		public void onPageScrollStateChanged(int state)
		{
			// State 0 is the idle state. Once a swipe settles, the strip is synced to the page,
			// and controllers are switched only if the page actually changed.
			if (state == 0)
			{
				if (mCurPosition != mHelpSegment.getCurrentIdx())
				{
					// The strip still holds the old index here, so this pauses the page that was
					// left.
					mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
					mHelpSegment.setCurrentIdx(mCurPosition);
					mPageControlers[mCurPosition].onResume();
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		public void onPageSelected(int position)
		{
			// Only records the position; pausing and resuming wait until scrolling goes idle.
			mCurPosition = position;
			currentPage = position;
		}
	}

	/**
	 * Serves the views from mPageViews, using each view as its own key object.
	 */
	public class MyViewPagerAdapter extends PagerAdapter
	{
		// 从ViewPager中删除集合中对应索引的View对象
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		// 获取ViewPage中的页卡个数
		@Override
		public int getCount()
		{
			return mPageViews.size();
		}

		// 将View对象添加到ViewPage，并返回和该View相关的Object对象
		// 这个Object对象可以是该View本身，也可以是其他的容器，但是必须要和isViewFromObject()方法配合使用，才能达到从ViewPager中获取View对象
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(mPageViews.get(position), 0);
			return mPageViews.get(position);
		}

		// 判断取出来的Object对象和添加进去的View对象是否是同一个对象，如果是，则说明该对象是正确的对象，那么才可以从容器view中取出对应position对应的view
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return (arg0 == arg1);
		}
	}

	/**
	 * Each controller gets its own inflation of the same layout. Views are added in index order,
	 * so mPageViews positions match the SegmentIdx constants.
	 */
	@SuppressLint("InflateParams")
	public void buildPages()
	{
		LayoutInflater inflater = getLayoutInflater();
		mPageControlers[SegmentIdx_Attention] = new VMPageMyAttentionDynamicState();
		// Inflated with no parent, because the pager attaches the view later in instantiateItem.
		View page = inflater.inflate(R.layout.page_dynamic_state, null);
		mPageViews.add(page);
		mPageControlers[SegmentIdx_Attention].onCreate(page, this);

		mPageControlers[SegmentIdx_My] = new VMPageMyDynamicState();
		page = inflater.inflate(R.layout.page_dynamic_state, null);
		mPageViews.add(page);
		mPageControlers[SegmentIdx_My].onCreate(page, this);
	}

}
