/*
 * Hosts two sub-pages in a ViewPager with a two-entry segment control and a pair of header views,
 * and keeps the pager, the segment, the headers and the sub-page lifecycle in step. Subclasses
 * supply header texts and icons, and they fill pages and pageViews in initPages, which onCreate
 * calls before it attaches the adapter. A page change comes either from the segment listener or
 * from a swipe that has settled, and both paths pause the old sub-page and resume the new one. The
 * static currentPage is shared by every instance, so the page last shown is restored on the next
 * onCreate.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.diag.VMPageListBase;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.List;

abstract class VMPageMgrDiagBase extends VMPageMgrDiag {
	/**
	 * Static, so it outlives an instance; onCreate reads it to reopen the last page, and
	 * procRecognizeCmdId uses it as the index into pages.
	 */
	public static int currentPage = 0;
	public ViewPager viewPager;
	/**
	 * The adapter, the listener and pageViews are built again in onCreate, because onDestroy sets
	 * them to null.
	 */
	public MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter();
	public MyPageChangeListener pageChangeListener = new MyPageChangeListener();
	public LayoutInflater inflater;
	/**
	 * Indexes 0 and 1 match the pager positions and the segment indexes; entries stay null until
	 * initPages fills them, and the loops here skip null entries.
	 */
	public VMPageListBase pages[] = { null, null };
	public List<View> pageViews = new ArrayList<View>();
	public View firstPageView;
	public View secondPageView;
	public TextView titleText1;
	public TextView titleDescText1;
	public TextView titleText2;
	public TextView titleDescText2;
	public ImageView titleImage1;
	public ImageView titleImage2;
	public HelpDiagSegment segment = null;
	public boolean activityResultDataChanged = false;
	public OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

	public static View getFirstPageView(VMPageMgrDiagBase pageInfo) {
		return pageInfo.firstPageView;
	}

	public static View getSecondPageView(VMPageMgrDiagBase pageInfo) {
		return pageInfo.secondPageView;
	}

	public void clearOnActivitResultDataChangedFlag() {
		activityResultDataChanged = false;
	}

	public boolean isOnActivitResultDataChanged() {
		return activityResultDataChanged;
	}

	/**
	 * Serves the views in pageViews by position; instantiateItem returns the view itself as the
	 * page key, so isViewFromObject can compare by identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1), 0);
			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Tracks swipes: the headers swap as soon as a page is selected, but the sub-page pause and
	 * resume wait until scrolling has settled.
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public int selectedIndex = 0;

		@Override
		public void onPageSelected(int arg0) {
			selectedIndex = arg0;
			// Keeps the shared index current, so command handling and the next onCreate see the
			// page now shown.
			currentPage = arg0;
			if (arg0 == 1) {
				firstPageView.setVisibility(View.GONE);
				secondPageView.setVisibility(View.VISIBLE);
			} else {
				secondPageView.setVisibility(View.GONE);
				firstPageView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 != ViewPager.SCROLL_STATE_IDLE)
				return;
			// Acts only when the swipe ended on a page other than the segment's index; for
			// example, with the segment at 0 and a swipe settling on 1, pages[0] is paused, the
			// segment moves to 1 and pages[1] is resumed.
			if (selectedIndex != segment.getCurrentIdx()) {
				pages[segment.getCurrentIdx()].onPause();
				segment.setCurrentIdx(selectedIndex);
				pages[selectedIndex].onResume();
			}
		}
	}

	/**
	 * Needs the header views bound first, so onCreate calls it only after the findViewById calls.
	 */
	public final void updateHeaders() {
		titleText1.setText(getTitle1());
		titleDescText1.setText(getDesc1());
		titleText2.setText(getTitle2());
		titleDescText2.setText(getDesc2());
		titleImage1.setImageResource(getIcon1Res());
		titleImage2.setImageResource(getIcon2Res());
	}

	public abstract CharSequence getTitle1();

	public abstract CharSequence getDesc1();

	public abstract CharSequence getTitle2();

	public abstract CharSequence getDesc2();

	public abstract int getIcon1Res();

	public abstract int getIcon2Res();

	public abstract void initPages();

	/**
	 * Forwards the result to each existing sub-page before the base class handles it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < pages.length; ++i) {
			if (pages[i] != null)
				pages[i].onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public VMPageMgrDiagBase() {
	}

	@Override
	public void onCreate(View view, Fragment fragment) {
		super.onCreate(view, fragment);
		// Fresh objects each time, since a prior onDestroy leaves these fields null.
		pagerAdapter = new MyViewPagerAdapter();
		pageChangeListener = new MyPageChangeListener();
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) mView.findViewById(R.id.vp_container);
		firstPageView = mView.findViewById(R.id.view1);
		secondPageView = mView.findViewById(R.id.view2);
		titleText1 = (TextView) mView.findViewById(R.id.tittle_tv1);
		titleDescText1 = (TextView) mView.findViewById(R.id.tittle_describe_tv1);
		titleText2 = (TextView) mView.findViewById(R.id.tittle_tv2);
		titleDescText2 = (TextView) mView.findViewById(R.id.tittle_describe_tv2);
		titleImage1 = (ImageView) mView.findViewById(R.id.tittle_imv1);
		titleImage2 = (ImageView) mView.findViewById(R.id.tittle_imv2);
		updateHeaders();
		// The segment has two entries, one for each sub-page.
		segment = new HelpDiagSegment(mView, 2);
		segment.setSelChangeListener(new HelpDiagSegment.OnSementSelListener() {

			@Override
			public void onSelChanged(int prevSelIdx, int curSelIdx) {
				if (curSelIdx == 1) {
					getFirstPageView(VMPageMgrDiagBase.this).setVisibility(View.GONE);
					getSecondPageView(VMPageMgrDiagBase.this).setVisibility(View.VISIBLE);
				} else {
					getSecondPageView(VMPageMgrDiagBase.this).setVisibility(View.GONE);
					getFirstPageView(VMPageMgrDiagBase.this).setVisibility(View.VISIBLE);
				}
				pages[prevSelIdx].onPause();
				viewPager.setCurrentItem(curSelIdx);
				pages[curSelIdx].onResume();
				currentPage = curSelIdx;
			}
		});
		// initPages must run before setAdapter, because getCount reads pageViews, which initPages
		// fills.
		initPages();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Restores the page from an earlier instance; when it is 0, pager, segment and headers are
		// left as they are.
		if (currentPage != 0) {
			segment.setCurrentIdx(currentPage);
			viewPager.setCurrentItem(currentPage);
			if (currentPage == 1) {
				firstPageView.setVisibility(View.GONE);
				secondPageView.setVisibility(View.VISIBLE);
			} else {
				secondPageView.setVisibility(View.GONE);
				firstPageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Sub-pages are destroyed first, while they can still be reached; after that every
		// reference is dropped.
		for (int i = 0; i < pages.length; ++i) {
			if (pages[i] != null)
				pages[i].onDestroy();
		}
		super.onDestroy();
		viewPager = null;
		pagerAdapter = null;
		pageChangeListener = null;
		pages[0] = null;
		pages[1] = null;
		pageViews = null;
		inflater = null;
		segment = null;
		firstPageView = null;
		secondPageView = null;
		titleText1 = null;
		titleDescText1 = null;
		titleText2 = null;
		titleDescText2 = null;
		titleImage1 = null;
		titleImage2 = null;
	}

	@Override
	public void onNotifyDataChanged() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes only the sub-page the segment marks as current; the other one stays paused.
		if (pages[segment.getCurrentIdx()] != null)
			pages[segment.getCurrentIdx()].onResume();
		// Keeps the screen on while this page is shown when the setting asks for it.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			mFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public boolean procRecognizeCmdId(int cmdId) {
		// The current sub-page gets the command first; only an unhandled command falls through to
		// page navigation.
		boolean procRet = pages[currentPage].procRecognizeCmdId(cmdId);
		if (procRet)
			return procRet;
		// command ids 2 and 5 move to the previous page, 3 and 4 to the next one
		if (cmdId == 2 || cmdId == 5) {
			if (currentPage > 0) {
				viewPager.setCurrentItem(currentPage - 1, true);
				return true;
			}
		}
		// At the edges nothing moves and false is returned; on page 1, id 3 finds currentPage not
		// below 1 and falls through.
		if (cmdId == 3 || cmdId == 4) {
			if (currentPage < 1) {
				viewPager.setCurrentItem(currentPage + 1, true);
				return true;
			}
		}

		return procRet;
	}
}
