/*
 * Shows a two-page screen, help then about, that can be switched either by tapping a segment
 * control or by swiping a ViewPager. buildPages inflates each page and pairs it with a page
 * controller at the same index, so segment index, pager position and controller slot all name the
 * same page. Both switching paths pause the outgoing controller and resume the incoming one. The
 * static currentPage carries the last shown page into the next instance, where onCreate reapplies
 * it. A separate button toggles a stored developer-mode setting after five quick taps.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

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
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.HelpSegment;
import com.telsano.vehiclemgrui.ui_activity.ITabActivity;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.ArrayList;
import java.util.List;

public class VMActivityOtherHelpAbout extends BaseActivity implements ITabActivity {
    /**
     * Segment indices; SegmentIdx_count (2) bounds the controller loop in onDestroy, so it must
     * not exceed the length of mPageControlers.
     */
    private static final int SegmentIdx_plans = 0;
    private static final int SegmentIdx_detectors = (SegmentIdx_plans + 1);
    private static final int SegmentIdx_count = (SegmentIdx_detectors + 1);

    /**
     * Static, so it outlives this activity instance: it is written on every segment or swipe
     * change and read in onCreate to reopen on the same page.
     */
    public static int currentPage = 0;


    /**
     * Labels in page order: entry 0 names the help page and entry 1 the about page, matching the
     * slots filled in buildPages.
     */
    private static final int SegmentItemTextIds[] =
            {
                    R.string.RootMenuItemHelp,
                    R.string.RootMenuItemAbout
            };

    private HelpSegment mHelpSegment = null;
    private Button mBtnOpenDev;

    public VMPageAboutHelp[] getPageControllers() {
        return mPageControlers;
    }

    public List getPageViews() {
        return mPageViews;
    }

    public HelpSegment getHelpSegment() {
        return mHelpSegment;
    }

    public ViewPager getViewPager() {
        return mViewPage;
    }

    protected LayoutInflater mInflater;

    private ViewPager mViewPage;
    private MyViewPagerAdapter mViewPageAdapter = new MyViewPagerAdapter();
    private MyPageChangeListener mViewPageListener = new MyPageChangeListener();

    /**
     * Slot i drives the view at position i of mPageViews; both slots stay null until buildPages
     * runs, which onDestroy allows for.
     */
    private VMPageAboutHelp mPageControlers[] = {null, null};

    /**
     * Backs the pager adapter; views are appended once in buildPages and are only detached from
     * the pager, never removed from this list.
     */
    private List<View> mPageViews = new ArrayList<View>();

    private ControlTitleView mNaviBar;

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            VMActivityOtherHelpAbout.this.finish();
        }
    }


    /**
     * Must run once, before the adapter is set, because getCount reads this list's size; a second
     * call would append duplicate pages. Views are inflated with no parent since the adapter
     * attaches them later.
     */
    @SuppressLint("InflateParams")
    public void buildPages() {

        LayoutInflater inflater = getLayoutInflater();
        View view1, view2;

        mPageControlers[0] = new VMPageOtherHelp();
        view1 = inflater.inflate(R.layout.activity_other_help, null);
        mPageViews.add(view1);
        mPageControlers[0].onCreate(view1, this);

        mPageControlers[1] = new VMPageOtherAbout();
        view2 = inflater.inflate(R.layout.activity_other_about, null);
        mPageViews.add(view2);
        mPageControlers[1].onCreate(view2, this);

    }

    /**
     * Counts taps that each come within five seconds of the previous one. Taps at 0, 1, 2, 3 and 4
     * seconds give counts 1 to 5, and the fifth toggles the mode.
     */
    public class OnClickBtnDev implements View.OnClickListener {
        public long lastClickTime = 0;
        public int clickCount = 0;

        public void onClick(View v) {
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
                clickCount = 0;
            }
            long curTime = System.currentTimeMillis();
            long diff = curTime - lastClickTime;
            // A gap over five seconds clears the streak and this tap is not counted, so the next
            // tap starts a new streak.
            if (diff > (5 * 1000)) {
                // Time too long, ignore
                lastClickTime = 0;
                clickCount = 0;
                return;
            }
            clickCount++;
            lastClickTime = System.currentTimeMillis();
            // Flips the stored developer-mode flag and clears the streak, so five more taps are
            // needed to flip it back.
            if (clickCount >= 5) {
                if (OLMgrCtrl.GetCtrl().SettingIsOpenDevMode()) {
                    OLMgrCtrl.GetCtrl().SettingSetOpenDevMode(false);
                    StaticTools.ShowToast("Closed Dev Mode", Toast.LENGTH_SHORT);
                } else {
                    OLMgrCtrl.GetCtrl().SettingSetOpenDevMode(true);
                    StaticTools.ShowToast("Opened Dev Mode", Toast.LENGTH_SHORT);
                }
                lastClickTime = 0;
                clickCount = 0;
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_other_help_about);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mInflater = LayoutInflater.from(this);

        mBtnOpenDev = findViewById(R.id.btn_dev);
        mBtnOpenDev.setOnClickListener(new OnClickBtnDev());

        mViewPage = (ViewPager) findViewById(R.id.vp_container);

        View containerView = this.findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(containerView, SegmentItemTextIds);
        // Segment taps drive the pager: the old page's controller pauses before the pager moves
        // and the new one resumes after it.
        mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
            public void onSelChanged(int oldIdx, int newIdx) {
                getPageControllers()[oldIdx].onPause();
                getViewPager().setCurrentItem(newIdx);
                getPageControllers()[newIdx].onResume();
                currentPage = newIdx;
            }
        });

        // Pages must exist before the adapter is attached, since the pager asks for the count and
        // items as soon as it has an adapter.
        buildPages();
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);
        // The pager already starts at position 0, so only a nonzero saved page needs applying to
        // both segment and pager.
        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onDestroy() {
        // Null slots are skipped, in case the activity is destroyed before buildPages filled them.
        for (int i = 0; i < SegmentIdx_count; i++) {
            VMPageAboutHelp pageC = mPageControlers[i];
            if (pageC != null)
                pageC.onDestroy();
        }
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on flag is held only while this screen is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen lit only when the user setting asks for it.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Nothing goes into the bundle; the selected page survives through the static currentPage
     * instead.
     */
    @Override
    public void ITA_onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void ITA_onRestoreInstanceState(Bundle savedInstanceState) {
    }


    /**
     * Serves the prebuilt views from mPageViews; each page object is the view itself, which is why
     * isViewFromObject compares references.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPageViews().size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) getPageViews().get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) getPageViews().get(position), 0);
            return getPageViews().get(position);
        }

    }

    /**
     * Keeps the segment control in step with swipes.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public int lastPage = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: {
                    // Only once scrolling is idle does the segment follow the pager: the
                    // controller of the page the segment still shows is paused, the segment moves
                    // to lastPage and that page's controller resumes.
                    if (lastPage != getHelpSegment().getCurrentIdx()) {
                        getPageControllers()[getHelpSegment().getCurrentIdx()].onPause();
                        getHelpSegment().setCurrentIdx(lastPage);
                        getPageControllers()[lastPage].onResume();
                    }
                    break;
                }
                case ViewPager.SCROLL_STATE_DRAGGING: {
                    break;
                }
                case ViewPager.SCROLL_STATE_SETTLING: {
                    break;
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Records the landing page for the idle handler above and for the next instance.
            lastPage = arg0;
            currentPage = arg0;
        }

    }
}
