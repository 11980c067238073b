/*
 * Shows three ranking pages (last 7 days, last 30 days, all time) in a ViewPager that is kept in
 * step with a segment control. buildPages creates one controller and one inflated view per segment
 * index, and the pager adapter serves those views by the same index. Tapping a segment pauses the
 * old controller, moves the pager and resumes the new one. Swiping does the same once the scroll
 * settles. The static currentPage remembers the selected index and can be preset through the
 * launching intent. Pause, resume, activity results and destroy are forwarded to the controllers,
 * and onRecoverySuccess rebuilds the pages.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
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
import com.telsano.vehiclemgrui.ui_activity.ITabActivity;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.RecoveryListener;

import java.util.ArrayList;
import java.util.List;

public class VMActivityDiagQAOwnerTab extends BaseActivity implements ITabActivity, RecoveryListener {
    /**
     * Static, so one value is shared by every instance; it is updated both by segment taps and by
     * pager selection.
     */
    public static int currentPage = 0;  // 表示当前的页面坐标索引
    private MyViewPagerAdapter mViewPageAdapter = null;
    private ViewPager mViewPage;
    private MyPageChangeListener mViewPageListener = null;
    /**
     * Indexed by segment index (0 = 7 days, 1 = 30 days, 2 = all time) and filled by buildPages.
     */
    private VMPageMgrDiagRanking mPageControlers[] = new VMPageMgrDiagRanking[]{null, null, null};
    private List<View> mPageViews = null;
    private ControlTitleView mNaviBar;
    private HelpSegment mHelpSegment = null;
    /**
     * Label order must match the SegmentIdx constants and the order in which buildPages adds
     * pages.
     */
    private static final int[] SegmentItemTextIds = {
            R.string.ranking7, // 0, 近7天
            R.string.ranking30,  // 1, 近30天
            R.string.rankingall  // 2，总榜
    };
    private static final int SegmentIdx_7 = 0;
    private static final int SegmentIdx_30 = 1;
    private static final int SegmentIdx_all = 2;
    private static final int SegmentIdx_count = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mgr_diag_question_ranking_tab);
        this.swipeEnabled = false;

        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();
        mPageViews = new ArrayList<View>();

        Intent mIntent = getIntent();
        if (null != mIntent) {
            // Falls back to page 0 when the launching intent has no "currentPage" extra.
            currentPage = mIntent.getIntExtra("currentPage", 0);
        }

        VehicleMgrApp.mApp.pushActivity(this);
        mViewPage = (ViewPager) findViewById(R.id.vp_container);

        View myview = (View) super.findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(myview, SegmentItemTextIds);
        mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int curIdx, int desIdx) {
                // Order matters: pause the page being left, move the pager, then resume the target
                // page, each looked up by segment index.
                getPageControlers(VMActivityDiagQAOwnerTab.this)[curIdx].onPause();
                getViewPage(VMActivityDiagQAOwnerTab.this).setCurrentItem(desIdx);
                getPageControlers(VMActivityDiagQAOwnerTab.this)[desIdx].onResume();

                currentPage = desIdx;
            }
        });

        // The segment starts at 0. A nonzero page is applied only after buildPages and setAdapter,
        // because the selection path dereferences the controllers and the pager.
        mHelpSegment.setCurrentIdx(0);
        // 导航栏
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnMore());
        // 三个页面构建
        buildPages();

        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);

        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onDestroy() {
        // Each controller that exists is destroyed before the activity's own teardown runs.
        for (int i = 0; i < SegmentIdx_count; ++i) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);
        // After popping itself from the activity stack, the activity swaps in an empty layout and
        // drops its view and controller references.
        setContentView(R.layout.activity_null);
        mNaviBar = null;
        mViewPage = null;
        mViewPageAdapter = null;
        mViewPageListener = null;
        mPageControlers[SegmentIdx_7] = null;
        mPageControlers[SegmentIdx_30] = null;
        mPageViews = null;

        mHelpSegment = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the controller of the selected segment is paused; the keep-screen-on flag is always
        // cleared here.
        if (mPageControlers[mHelpSegment.getCurrentIdx()] != null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The screen is kept on only while resumed and only when the long-light setting is
        // enabled.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        if (mPageControlers[mHelpSegment.getCurrentIdx()] != null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to all three controllers regardless of request code.
        for (int i = 0; i < mPageControlers.length; i++) {
            mPageControlers[i].onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static accessors used by the listener and the pager adapter to reach this instance's fields.
     */
    public static VMPageMgrDiagRanking[] getPageControlers(VMActivityDiagQAOwnerTab v) {
        return v.mPageControlers;
    }

    public static List getPageViews(VMActivityDiagQAOwnerTab v) {
        return v.mPageViews;
    }

    public static ViewPager getViewPage(VMActivityDiagQAOwnerTab v) {
        return v.mViewPage;
    }

    public static HelpSegment getHelpSegment(VMActivityDiagQAOwnerTab v) {
        return v.mHelpSegment;
    }


    @Override
    public void ITA_onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void ITA_onSaveInstanceState(Bundle outState) {

    }


    @Override
    public String getActivityName() {
        return "VMActivityDiagHelpEachOtherQATab";
    }

    public class OnClickBtnMore implements android.view.View.OnClickListener {
        // 导航栏后退按钮点击跳转响应
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Sets the title, then for each segment creates its controller subclass, inflates the shared
     * page layout, appends the view and calls the controller's onCreate with the view, this
     * activity and the segment index. The append order is what makes each mPageViews index equal
     * its segment index. A second call without clearing mPageViews would append another three
     * views.
     */
    public void buildPages() {
        LayoutInflater li = getLayoutInflater();
        mNaviBar.setTVTitle(getResources().getString(R.string.tv_title_diag_qA_owner));
        // 近7天
        {
            int segIdx = SegmentIdx_7;
            mPageControlers[segIdx] = new VMPageMgrDiagRanking7();
            View v = li.inflate(R.layout.page_mgr_diag_question_answer_search, null);
            mPageViews.add(v);
            mPageControlers[segIdx].onCreate(v, VMActivityDiagQAOwnerTab.this, segIdx);
        }
        // 近30天
        {
            int segIdx = SegmentIdx_30;
            mPageControlers[segIdx] = new VMPageMgrDiagRanking30();
            View v = li.inflate(R.layout.page_mgr_diag_question_answer_search, null);
            mPageViews.add(v);
            mPageControlers[segIdx].onCreate(v, VMActivityDiagQAOwnerTab.this, segIdx);
        }
        // 总榜
        {
            int segIdx = SegmentIdx_all;
            mPageControlers[segIdx] = new VMPageMgrDiagRankingAll();
            View v = li.inflate(R.layout.page_mgr_diag_question_answer_search, null);
            mPageViews.add(v);
            mPageControlers[segIdx].onCreate(v, VMActivityDiagQAOwnerTab.this, segIdx);
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Page most recently selected by the pager; compared against the segment once scrolling
         * stops.
         */
        int mCurPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Syncing only at idle avoids pause/resume churn mid-swipe. Example swipe 0→1:
            // onPageSelected stores 1; at idle the segment still shows 0, so page 0 is paused, the
            // segment is set to 1, and page 1 is resumed.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (mCurPosition != mHelpSegment.getCurrentIdx()) {
                    mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
                    mHelpSegment.setCurrentIdx(mCurPosition);
                    mPageControlers[mCurPosition].onResume();
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // currentPage changes as soon as a page is selected, even before the scroll settles.
            mCurPosition = position;
            currentPage = position;
        }
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows mPageViews, which holds 3 views after buildPages.
            return getPageViews(VMActivityDiagQAOwnerTab.this).size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) getPageViews(VMActivityDiagQAOwnerTab.this).get(position));
        }

        /**
         * Adds the prebuilt view for this position and returns that same view as the page key,
         * which isViewFromObject matches by identity; destroyItem only detaches it, so it stays in
         * mPageViews for reuse.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) getPageViews(VMActivityDiagQAOwnerTab.this).get(position), 0);
            return getPageViews(VMActivityDiagQAOwnerTab.this).get(position);
        }
    }

    @Override
    public void onRecoverySuccess() {
        // Clears the old views before buildPages appends fresh ones, so the pager sees exactly
        // three pages again after the notify.
        mPageViews.clear();
        buildPages();
        mViewPageAdapter.notifyDataSetChanged();
    }
}
