/*
 * Hosts a four-page swipeable screen inside a fragment, keeping a segment tab bar, a ViewPager and
 * four page controllers in step. onCreateView inflates each page layout, hands it to its
 * controller's onCreate, and gives the views to an adapter that attaches and detaches them by
 * position. A selection change from either a segment tap or a finished swipe pauses the old page's
 * controller and resumes the new one. The static currentPage holds the index so a re-created view
 * reopens on the same page. Lifecycle and activity-result callbacks go on to the controllers, and
 * voice-style command ids drive page navigation.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityTourDr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.ArrayList;
import java.util.List;

public class VMActivityMgrDR extends BaseFragment implements ITabActivity {
    /**
     * Segment labels in tab order; each position must match the SegmentIdx_* constants and the
     * order in which page layouts are inflated in onCreateView.
     */
    private static final int[] SegmentItemTextIds = new int[] {R.string.VMDRMgr_Segment_CurFule, R.string.VMDRMgr_Segment_AddFule,
                                                        R.string.VMDRMgr_Segment_Tours, R.string.VMDRMgr_Segment_Stat};
    private static final int SegmentIdx_cur_info = 0;
    private static final int SegmentIdx_add_info = 1;
    private static final int SegmentIdx_search_tour = 2;
    private static final int SegmentIdx_search_stat = 3;

    /**
     * Sizes mPageControlers, bounds the forwarding loops, and gives the last page index (count - 1
     * = 3) for the next-page command.
     */
    private static final int SegmentIdx_count = 4;

    private ControlTitleView mNaviBar;

    private ControlViewPager mViewPage;
    private MyViewPagerAdapter mViewPageAdapter;
    private List<View> mPageViews;
    private MyPageChangeListener mViewPageListener = new MyPageChangeListener();
    /**
     * One controller per page, indexed by SegmentIdx_*; filled in onCreateView and cleared in
     * onDestroy, so the forwarding loops check each slot for null.
     */
    private IIndicatorFragmentPage[] mPageControlers = new IIndicatorFragmentPage[SegmentIdx_count];
    private HelpSegmentTip mHelpSegment = null;
    private ImageButton ib_leftBtn = null;
    private ImageButton ib_rightBtn = null;

    private int mRegionType = 0;

    /**
     * Static, so the value outlives a single fragment instance; the segment listener and the page
     * listener write it, and onCreateView and procRecognizeCmdId read it.
     */
    public static int currentPage;



    /**
     * Sets the "more" icon on whichever button this orientation created: the title bar in portrait
     * or ib_leftBtn in landscape. The tishi variant shows when logged out or when the read count
     * is nonzero. The plain variant shows only when logged in with a count of 0.
     */
    @SuppressWarnings("deprecation")
    private void updateNavibar() {
        if(!OLMgrCtrl.GetCtrl().IsLogined())
        {
            if(mNaviBar != null)
                mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
            if(ib_leftBtn != null)
                ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
            return ;
        }
        if (OLMgrCtrl.GetCtrl().getReadcount() != 0) {
            if(mNaviBar != null)
                mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
            if(ib_leftBtn != null)
                ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
        } else {
            if(mNaviBar != null)
                mNaviBar.setBtnLImageBKID(R.drawable.selector_more);
            if(ib_leftBtn != null)
                ib_leftBtn.setImageResource(R.drawable.selector_more_land);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every created controller gets the result, because the fragment does not track which page
        // started the request.
        for (int i = 0; i < SegmentIdx_count; ++i) {
            IIndicatorFragmentPage pageControler = mPageControlers[i];
            if (pageControler != null) {
                pageControler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public String getActivityName() {
        return "VMActivityMgrDr";
    }

    @Override
    public void ITA_onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void ITA_onSaveInstanceState(Bundle outState) {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        new StringBuilder().append("VMActivityMgrDR onCreateView").append(" isLand="+isLandScreen()).append(" currentPage="+currentPage);
        View _rootView = layoutInflater.inflate(R.layout.activity_mgr_dr, viewGroup, false);

        // Replaces the listener built at field initialisation, so each new view hierarchy gets a
        // fresh listener with selectedIdx 0.
        mViewPageListener = new MyPageChangeListener();
        mViewPage = (ControlViewPager)_rootView.findViewById(R.id.vp_container);

        // Find the segment view.
        View segmentView = _rootView.findViewById(R.id.mysegment);
        mRegionType = StaticTools.getRegionType(getActivity());

        // Setup segment.
        mHelpSegment = new HelpSegmentTip(segmentView, SegmentItemTextIds);
        // A segment tap pauses the old page's controller, moves the pager, resumes the new
        // controller and records the index. The pager move also reaches MyPageChangeListener.
        mHelpSegment.setSelChangeListener(new HelpSegmentTip.OnSementSelListener() {
            @Override
            public void onSelChanged(int oldSel, int newSel) {
                mPageControlers[oldSel].onPause();
                mViewPage.setCurrentItem(newSel);
                mPageControlers[newSel].onResume();
                currentPage = newSel;
            }
        });
        // Selects the first segment before the controllers exist; any saved page is applied at the
        // end of this method.
        mHelpSegment.setCurrentIdx(0);

        // Landscape takes two standalone image buttons from the layout, while portrait uses the
        // title bar's left and right callbacks; both wire the same More and Share handlers.
        if (((VMActivityMgr)getActivity()).isLandScreen()) {
            ib_leftBtn = (ImageButton) _rootView.findViewById(R.id.ib_leftBtn);
            ib_rightBtn = (ImageButton) _rootView.findViewById(R.id.ib_rightBtn);

            if (ib_leftBtn != null) {
                ib_leftBtn.setOnClickListener(new OnClickBtnMore());
            }

            if (ib_rightBtn != null) {
                ib_rightBtn.setOnClickListener(new OnClickBtnShare());
            }
        } else {
            mNaviBar = (ControlTitleView)_rootView.findViewById(R.id.ctv_navibar);
            if(mNaviBar != null)
            {
                mNaviBar.setLBtnClickCallback(new OnClickBtnMore());
                mNaviBar.setRBtnClickCallback(new OnClickBtnShare());
            }
        }



        mPageControlers[SegmentIdx_cur_info] = new VMPageMgrDRCurInfo();
        mPageControlers[SegmentIdx_add_info] = new VMPageMgrDRAddInfo();

        mPageControlers[SegmentIdx_search_tour] = new VMPageMgrDRSearchRecord();
        mPageControlers[SegmentIdx_search_stat] = new VMPageMgrDRSearchStat();

        // Page views are inflated with no parent because the adapter attaches them later. The list
        // order must match SegmentIdx_*, since the adapter and the controllers both index by
        // position.
        mPageViews = new ArrayList<View>();
        View v;

        v = layoutInflater.inflate(R.layout.page_mgr_cur_current_info,null);
        mPageViews.add(v);
        mPageControlers[SegmentIdx_cur_info].onCreate(v, this);

        v = layoutInflater.inflate(R.layout.page_mgr_cur_add_info,null);
        mPageViews.add(v);
        mPageControlers[SegmentIdx_add_info].onCreate(v, this);

        v = layoutInflater.inflate(R.layout.page_mgr_dr_graphs_record,null);
        mPageViews.add(v);
        mPageControlers[SegmentIdx_search_tour].onCreate(v, this);

        v = layoutInflater.inflate(R.layout.page_mgr_dr_graphs_state,null);
        mPageViews.add(v);
        mPageControlers[SegmentIdx_search_stat].onCreate(v, this);

        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);


        // Restores the last page, e.g. currentPage 2 moves both the segment bar and the pager to
        // the tours page. Index 0 needs nothing, because the segment is already at 0.
        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }

        return _rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Controllers are destroyed before their references are dropped, so each one can release
        // its own resources first.
        for (int i = 0; i < SegmentIdx_count; ++i) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }

        mNaviBar = null;

        mViewPage = null;
        mViewPageAdapter = null;
        mViewPageListener = null;

        mPageControlers[SegmentIdx_cur_info] = null;
        mPageControlers[SegmentIdx_add_info] = null;
        mPageControlers[SegmentIdx_search_tour] = null;
        mPageControlers[SegmentIdx_search_stat] = null;

        mPageViews = null;
        mHelpSegment = null;
        ib_leftBtn = null;
        ib_rightBtn = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the visible page's controller is paused; the other pages were paused when they were
        // left.
        if (mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("VMActivityMgrDR onResume").append(" isLand="+isLandScreen()).append(" currentSegment="+mHelpSegment.getCurrentIdx());

        // Resumes the visible page, then refreshes the more icon, since login state or read count
        // may have changed while the fragment was away.
        mPageControlers[mHelpSegment.getCurrentIdx()].onResume();

        updateNavibar();
    }



    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {

        // Recognized command ids: 2/5 previous page, 3/4 next page, 6 open tours,
        // 12-15 select a page, 16 clear the current page's info.
        switch (cmdId) {
            // Previous page: at currentPage 0 the command is ignored; at 2 it smooth-scrolls to 1.
            // The segment bar catches up when the scroll settles in onPageScrollStateChanged.
            case 2:
            case 5:
                if (currentPage > 0) {
                    mViewPage.setCurrentItem(currentPage - 1, true);
                }
                break;
            case 3:
            case 4:
                // Next page is allowed only below the last index, so from 3 nothing happens.
                if (currentPage < SegmentIdx_count - 1) {
                    mViewPage.setCurrentItem(currentPage + 1, true);
                }
                break;
            case 12:
                mViewPage.setCurrentItem(SegmentIdx_cur_info, true);
                break;
            case 13:
                mViewPage.setCurrentItem(SegmentIdx_add_info, true);
                break;
            case 14:
                mViewPage.setCurrentItem(SegmentIdx_search_tour, true);
                break;
            case 15:
                mViewPage.setCurrentItem(SegmentIdx_search_stat, true);
                break;
            // Only the two input pages have clearInfo; on the tours or stats page this command
            // does nothing.
            case 16:
                if(currentPage == SegmentIdx_cur_info) {
                    ((VMPageMgrDRCurInfo)mPageControlers[SegmentIdx_cur_info]).clearInfo();
                }else if(currentPage == SegmentIdx_add_info) {
                    ((VMPageMgrDRAddInfo) mPageControlers[SegmentIdx_add_info]).clearInfo();
                }
                break;
            // Opens the tour activity only from the current-info page; the block then falls into
            // default's break.
            case 6: {
                if(currentPage == SegmentIdx_cur_info) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VMActivityTourDr.class);
                    startActivity(intent);
                }
            }
            default:
                break;
        }
    }

    /**
     * The adapter works over the fixed mPageViews list. instantiateItem attaches the prebuilt view
     * and returns it as the page key, so isViewFromObject is an identity check. destroyItem
     * detaches the view, which stays in the list for reuse.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position), 0);
            return mPageViews.get(position);
        }
    }

    /**
     * onPageSelected records the index at once, but controllers switch only when scrolling goes
     * idle. At that point selectedIdx is compared with the segment index. Example: a swipe from 1
     * to 2 sets currentPage to 2; at idle the segment is still 1, so page 1 is paused, the segment
     * moves to 2, and page 2 is resumed.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public int selectedIdx = 0;

        @Override
        public void onPageScrolled(int status, float yy, int xx) {

        }

        @Override
        public void onPageSelected(int arg0) {
            selectedIdx = arg0;
            currentPage = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // A tap-driven switch already moved the segment, so the indices match and the
            // controllers are not paused or resumed twice.
            if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                if (selectedIdx != mHelpSegment.getCurrentIdx()) {
                    mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
                    mHelpSegment.setCurrentIdx(selectedIdx);
                    mPageControlers[selectedIdx].onResume();
                }
            }
        }
    }


    public class OnClickBtnMore implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The static activity reference is checked first; the menu opens only while it is set.
            if(VMActivityMgr.msActivityMgr != null)
                VMActivityMgr.msActivityMgr.showMenu();
        }
    }

    public class OnClickBtnShare implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tours and stats pages share through their own onShare. Every other index passes
            // the visible page's view to StaticTools.shareTo with an empty string.
            switch (mHelpSegment.getCurrentIdx()) {
                case SegmentIdx_search_tour:
                    ((VMPageMgrDRSearchRecord)mPageControlers[mHelpSegment.getCurrentIdx()]).onShare();
                    break;
                case SegmentIdx_search_stat:
                    ((VMPageMgrDRSearchStat)mPageControlers[mHelpSegment.getCurrentIdx()]).onShare();
                    break;
                case SegmentIdx_cur_info:
                case SegmentIdx_add_info:
                default:
                    StaticTools.shareTo(getActivity(), mPageViews.get(mHelpSegment.getCurrentIdx()), "");
                    break;
            }
        }
    }

}
