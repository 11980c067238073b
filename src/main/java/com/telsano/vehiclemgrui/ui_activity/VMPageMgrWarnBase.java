/*
 * Hosts a two-page ViewPager driven by a two-item segment control, with a child VMPageMgrWarn
 * controller behind each page at the same index. Subclasses fill mPageControlers and mPageViews in
 * buildPages. The segment and the pager keep each other in step: a segment tap moves the pager,
 * and a settled swipe moves the segment. Either way the outgoing child is paused and the incoming
 * one resumed. Lifecycle calls and activity results are forwarded to the children. The last page
 * shown is kept in the static currentPage, so a recreated page reopens on it.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.List;

abstract class VMPageMgrWarnBase extends VMPageMgrWarn {
    protected static final int SegmentIdx_camera = 0;
    protected static final int SegmentIdx_count = 2;
    protected static final int SegmentIdx_road = 1;
    /**
     * Static, so it outlives this instance. It is written on every segment change and page
     * selection and read back in onCreate.
     */
    public static int currentPage = 0;
    protected List<View> mPageViews = null;
    /**
     * Hides the VMPageMgrWarn field of the same name; onCreate sets this one from the fragment's
     * activity.
     */
    protected LayoutInflater mInflater;
    /**
     * Index 0 is the camera segment and 1 the road segment, matching the pager positions.
     * buildPages must fill both, because the segment and swipe listeners call into both.
     */
    protected VMPageMgrWarn[] mPageControlers = {null, null};
    protected MyViewPagerAdapter mViewPageAdapter = null;
    protected MyPageChangeListener mViewPageListener = null;
    protected boolean mUnitsChanged = false;
    protected HelpDiagSegment mHelpSegment = null;
    protected OLMgrDiag mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
    protected ViewPager mViewPage;
    private View view1;
    private View view2;

    public abstract void buildPages();

    public abstract int[] getSegmentItemTextIds();

    public class MyViewPagerAdapter extends PagerAdapter {

        public MyViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return VMPageMgrWarnBase.this.mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Page views are created once in buildPages; here they are only added to or removed from
         * the pager, never rebuilt.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) VMPageMgrWarnBase.this.mPageViews.get(position));
        }

        /**
         * Returns the page view itself as the page key, which is why isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) VMPageMgrWarnBase.this.mPageViews.get(position), 0);
            return VMPageMgrWarnBase.this.mPageViews.get(position);
        }
    }

    /**
     * Order matters. The adapter, listener and page list exist before buildPages fills them.
     * super.onCreate sets mFragment, which later lines use. The adapter is attached only after
     * buildPages, so getCount sees both pages.
     */
    @Override
    public void onCreate(View _view, Fragment father) {
        this.mViewPageAdapter = new MyViewPagerAdapter();
        this.mViewPageListener = new MyPageChangeListener();
        this.mPageViews = new ArrayList();
        super.onCreate(_view, father);
        this.mInflater = LayoutInflater.from(mFragment.getActivity());
        this.mViewPage = mView.findViewById(R.id.vp_container);
        view1 = mView.findViewById(R.id.view1);
        view2 = mView.findViewById(R.id.view2);
        this.mHelpSegment = new HelpDiagSegment(this.mView, 2);
        mHelpSegment.setSelChangeListener(new HelpDiagSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int lastItemIdx, int curItemIdx) {
                if (curItemIdx == 1) {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                } else {
                    view2.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                }
                // The outgoing child is paused before the pager moves and the new one resumed
                // after, so only the shown page is active.
                VMPageMgrWarnBase.this.mPageControlers[lastItemIdx].onPause();
                VMPageMgrWarnBase.this.mViewPage.setCurrentItem(curItemIdx);
                VMPageMgrWarnBase.this.mPageControlers[curItemIdx].onResume();
                currentPage = curItemIdx;
            }
        });
        buildPages();
        this.mViewPage.setAdapter(this.mViewPageAdapter);
        this.mViewPage.setOnPageChangeListener(this.mViewPageListener);
        // A remembered 0 needs no restore, because the segment and pager already start on the
        // first page. Otherwise both are moved to the remembered page and the matching indicator
        // view is shown.
        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
            if (currentPage == 1) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            } else {
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Children are destroyed before super.onDestroy clears the shared fragment and the root
        // view.
        int i = 0;
        while (i < 2) {
            if (this.mPageControlers[i] != null) {
                this.mPageControlers[i].onDestroy();
            }
            i++;
        }
        super.onDestroy();
        this.mViewPage = null;
        this.mViewPageAdapter = null;
        this.mViewPageListener = null;
        this.mPageControlers[0] = null;
        this.mPageControlers[1] = null;
        this.mPageViews = null;
        this.mInflater = null;
        this.mHelpSegment = null;
        this.mMgrDiag = null;
        view1 = null;
        view2 = null;
    }

    @Override // com.telsano.vehiclemgrui.ui_activity.VMPageMgrWarn
    public void onResume() {
        super.onResume();
        // Only the child at the segment's current index is resumed, matching the pause in onPause.
        if (this.mPageControlers[this.mHelpSegment.getCurrentIdx()] != null) {
            this.mPageControlers[this.mHelpSegment.getCurrentIdx()].onResume();
        }
        // The screen-on flag is added only when the long-light setting is on, but onPause clears
        // it every time.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            mFragment.getActivity().getWindow().addFlags(128);
        }
    }

    @Override // com.telsano.vehiclemgrui.ui_activity.VMPageMgrWarn
    public void onPause() {
        if (this.mPageControlers[this.mHelpSegment.getCurrentIdx()] != null) {
            this.mPageControlers[this.mHelpSegment.getCurrentIdx()].onPause();
        }
        // Flag 128 is FLAG_KEEP_SCREEN_ON, added in onResume.
        mFragment.getActivity().getWindow().clearFlags(128);
        super.onPause();
    }

    @Override
    public void onNotifyDataChanged() {
    }

    public boolean isOnActivitResultDataChanged() {
        return this.mUnitsChanged;
    }

    public void clearOnActivitResultDataChangedFlag() {
        this.mUnitsChanged = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both children, not only the one shown.
        int i = 0;
        while (i < 2) {
            if (this.mPageControlers[i] != null) {
                this.mPageControlers[i].onActivityResult(requestCode, resultCode, data);
            }
            i++;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public int selectedPage = 0;

        public MyPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int npage) {
            // Only selectedPage is recorded here; the child pause and resume wait until scrolling
            // settles in onPageScrollStateChanged.
            selectedPage = npage;
            currentPage = npage;
            if (npage == 1) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            } else {
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // State 0 is ViewPager's idle state. Comparing with the segment's index skips the swap
            // when the segment already shows the selected page.
            if (arg0 == 0 && this.selectedPage != VMPageMgrWarnBase.this.mHelpSegment.getCurrentIdx()) {
                VMPageMgrWarnBase.this.mPageControlers[VMPageMgrWarnBase.this.mHelpSegment.getCurrentIdx()].onPause();
                VMPageMgrWarnBase.this.mHelpSegment.setCurrentIdx(this.selectedPage);
                VMPageMgrWarnBase.this.mPageControlers[this.selectedPage].onResume();
            }
        }
    }
}
