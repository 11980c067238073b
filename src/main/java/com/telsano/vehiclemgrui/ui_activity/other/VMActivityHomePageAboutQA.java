/*
 * Shows two pages, questions and answers, in a ViewPager that is kept in step with a two-item
 * segment control at the top. buildPages inflates one view per page and pairs it with a page
 * controller. Each controller gets the owner id from the launching intent and a kind of 1 or 2,
 * and the adapter serves the views by position. Moving either the segment or the pager pauses the
 * controller being left and resumes the one being shown. The activity's own pause, resume and
 * destroy callbacks are forwarded only to the controller at the segment's current index.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.HelpSegment;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.ArrayList;
import java.util.List;

public class VMActivityHomePageAboutQA extends BaseActivity {
	/**
	 * Intent extra key for the owner id read in onCreate, and also the key under which
	 * onSaveInstanceState stores it.
	 */
	public static final String REQ_OWNERID  = "ownerId";
    public static final String REQ_TYPE = "unitType";
    private static final int ReqCodeUnitDetail = 1;
	public static final String ReqParamKindKey = "ReqParamKindKey";

	private static final int SegmentIdx_QUESTION = 0;
	private static final int SegmentIdx_ANSWER = 1;



	/**
	 * Label resources for the segment items, in segment index order; the array length fixes the
	 * number of pages and controller slots.
	 */
	private static int[] SegmentItemTextIds = new int[]{
			R.string.question,
			R.string.answer,
	};
	private static int SegmentIdx_count = SegmentItemTextIds.length;


	/**
	 * Index of the page on screen, written by both the segment listener and the pager listener and
	 * reset to 0 in onDestroy.
	 */
	public int currentPage = 0;


	private MyViewPagerAdapter mViewPageAdapter;
	private MyPageChangeListener mViewPageListener;


	private ViewPager mViewPage;
	private ControlTitleView mNaviBar;
	// ui

	private int ownerId = 0;
	private HelpSegment mHelpSegment = null;

	private boolean mIsUnitsUpdated = false;

	/**
	 * One controller per segment index, filled by buildPages; the slots stay null until then,
	 * which the lifecycle methods check for.
	 */
	private VMPageMgrHomePageSearchQA mPageControlers[];
	private List<View> mPageViews;
	
	/**
	 * Kind that picks the segment's starting index through sortKindToSortKindIdx; 1 maps to the
	 * question segment.
	 */
	private int mSearchKind = 1;  // 默认是request kind为1

	public VMActivityHomePageAboutQA() {
		mPageViews = new ArrayList<View>();
		mPageControlers = new VMPageMgrHomePageSearchQA[SegmentIdx_count];
		for (int i = 0; i < mPageControlers.length; i++) {
			mPageControlers[i] = null;
		}
		mViewPageAdapter = new MyViewPagerAdapter();
		mViewPageListener = new MyPageChangeListener();
	}

	public class MyViewPagerAdapter extends PagerAdapter {

		/**
		 * instantiateItem returns the page view itself as its key, so a view matches its key only
		 * by identity.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		/**
		 * Inserts the cached view for this position into the pager and does not inflate anything;
		 * because the same view object is reused, destroyItem has to remove it before it can be
		 * added to a parent again.
		 */
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(mPageViews.get(position), 0);
			return mPageViews.get(position);
		}

	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public int selectedPage = 0;

		/**
		 * Switches controllers only once the pager settles at state 0, so a drag that passes over
		 * pages does not pause and resume each one. Example: a swipe from page 0 to 1 sets
		 * selectedPage to 1 in onPageSelected. At idle the segment still reports 0, so controller
		 * 0 is paused, the segment moves to 1, and controller 1 is resumed.
		 */
		public void onPageScrollStateChanged(int arg0) {
			// 0表示处于什么也没干的状态.
			// 1表示正在用手滑动中,也就是手指没离开屏幕
			// 2表示手指已经离开了屏幕,但页面还没有滑动完毕
			if (arg0 == 0) {
				if (selectedPage != mHelpSegment.getCurrentIdx()) {
					mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
					mHelpSegment.setCurrentIdx(selectedPage);
					mPageControlers[selectedPage].onResume();
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Only records the target page; the controller switch waits for the idle state in
		 * onPageScrollStateChanged.
		 */
		public void onPageSelected(int arg0) {
			selectedPage = arg0;
			currentPage = arg0;
		}
	}


	/**
	 * Maps a search kind to a segment index: 1 gives 0 (question), 2 gives 1 (answer), and any
	 * other value falls back to 0.
	 */
	private int sortKindToSortKindIdx(int sortKind) {
		switch (sortKind) {
			case 1:
				return SegmentIdx_QUESTION;
			case 2:
				return SegmentIdx_ANSWER;
		}

		return 0;
	}




	/**
	 * Has to run before the adapter is set, because the adapter's count is the size of mPageViews.
	 * Both pages inflate the same layout, and the controllers differ in type and in the kind
	 * argument: 1 for questions and 2 for answers. Each view lands in mPageViews at the index
	 * equal to its segment index.
	 */
	@SuppressLint("InflateParams")
	public void buildPages() {
		LayoutInflater ll = this.getLayoutInflater();

		mPageControlers[SegmentIdx_QUESTION] = new VMPageMgrHomePageCreatQA();
		View question_sys_page  = ll.inflate(R.layout.page_mgr_diag_question_answer_search, null);
		mPageViews.add(question_sys_page);
		mPageControlers[SegmentIdx_QUESTION].onCreate(question_sys_page, this, ownerId, 1);

		mPageControlers[SegmentIdx_ANSWER] = new VMPageMgrHomePageAnswerQA();
		View ans_us_page  = ll.inflate(R.layout.page_mgr_diag_question_answer_search, null);
		mPageViews.add(ans_us_page);
		mPageControlers[SegmentIdx_ANSWER].onCreate(ans_us_page, this, ownerId, 2);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		int KeyCode = event.getKeyCode();
		int Action = event.getAction();
		// Back is handled on key down and consumed; the matching key up and all other keys go to
		// the default dispatch.
		if ((KeyEvent.KEYCODE_BACK == KeyCode) && (Action == KeyEvent.ACTION_DOWN)) {
			finish();
			ret = true;
		}
		else
			ret = super.dispatchKeyEvent(event);
		return (ret);
	}

	// 接收控制子页面返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 用于界面返回后刷新
			case ReqCodeUnitDetail:
				if (resultCode == RESULT_OK) {
					mIsUnitsUpdated = true;
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with popActivity in onDestroy.
		VehicleMgrApp.mApp.pushActivity(this);

		setContentView(R.layout.activity_other_qa_search);

		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mViewPage = (ViewPager) findViewById(R.id.vp_container);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		mNaviBar.setRBtnClickCallback(new OnClickBtnShare());


		// 得到intent
		Intent intent = getIntent();
		ownerId = intent.getIntExtra(REQ_OWNERID, 0);
		View segment = findViewById(R.id.mysegment);
		mHelpSegment = new HelpSegment(segment, SegmentItemTextIds);
		mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() { //传递进来的键盘控制函数赋给了一个监听器变量，然后在HelpSegment里边某方法里调用了该监听器的方法
			@Override
			public void onSelChanged(int oldSeletedIdx, int nextSelectedIdx) {
				// Pauses the controller being left before the pager moves, then resumes the
				// controller for the newly selected index.
				mPageControlers[oldSeletedIdx].onPause();
				getViewPager(VMActivityHomePageAboutQA.this).setCurrentItem(nextSelectedIdx);
				mPageControlers[nextSelectedIdx].onResume();

				currentPage = nextSelectedIdx;
			}
		});
		// mSearchKind is 1 here, so the question segment (index 0) is selected, and this happens
		// before buildPages creates any controller.
		mHelpSegment.setCurrentIdx(sortKindToSortKindIdx(mSearchKind));

		// 创建page
		this.buildPages();

		// 绑定到VP控件上
		mViewPage.setAdapter(mViewPageAdapter);
		mViewPage.setOnPageChangeListener(mViewPageListener);
		// currentPage is 0 on a new instance, so this block runs only when it was changed before
		// this point; it then moves both the segment and the pager to that page.
		if (currentPage != 0) {
			mHelpSegment.setCurrentIdx(currentPage);
			mViewPage.setCurrentItem(currentPage);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the controller at the segment's current index is destroyed; the null check covers a
		// slot that buildPages has not filled.
		if (mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
			mPageControlers[mHelpSegment.getCurrentIdx()].onDestroy();
		}
		VehicleMgrApp.mApp.popActivity(this);
		OLMgrCtrl.GetCtrl().clearSamples();
		currentPage = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
			mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
		}
		// Pairs with onResume, which adds the keep-screen-on flag only when the setting asks for
		// it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
			mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the owner id under the same key used for the intent extra, together with the
		// update flag.
		outState.putInt(REQ_OWNERID, ownerId);
		outState.putBoolean("mIsUnitsUpdated", mIsUnitsUpdated);
	}

	


	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish(); // 直接退出activity
		}
	}

	
	public class OnClickBtnShare implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}


	/**
	 * These static accessors give other classes this activity's segment, pager, controllers and
	 * page views when they hold the instance.
	 */
	public static HelpSegment getHelpSegment(VMActivityHomePageAboutQA QAActivity) {
			return QAActivity.mHelpSegment;

	}
	
	public static ViewPager getViewPager(VMActivityHomePageAboutQA QAActivity) {
		return QAActivity.mViewPage;
	}
	
	public static VMPageMgrHomePageSearchQA[] getPageControllers(  VMActivityHomePageAboutQA qaActivity) {
			return qaActivity.mPageControlers;
	}

	public static List getPageViews( VMActivityHomePageAboutQA qaActivity) {
		return qaActivity.mPageViews;
	}




}
