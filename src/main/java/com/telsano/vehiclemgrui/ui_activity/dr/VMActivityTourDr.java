/*
 * Hosts two swipeable pages, a full-screen current-info page and a meter page, in a ViewPager
 * whose selection is mirrored by a segment control and a row of indicator dots. Each page view is
 * paired with a VMPageMgrDr controller that receives create, pause, resume, destroy, data-change
 * and activity-result calls from this activity. Only the controller of the visible page is
 * resumed, whether the page is changed by a segment tap, a swipe or a recognized command id. The
 * static currentPage outlives the activity, so a new instance reopens on the page last shown. User
 * and vehicle-selection events from OLMgrCtrl refresh both pages, and a recovery callback rebuilds
 * them in place.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.HelpTourSegment;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.RecoveryListener;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.ArrayList;
import java.util.List;

public class VMActivityTourDr extends BaseActivity implements IOLGobalDelegate, RecoveryListener
{
    private ViewPager mViewPage;
    private LinearLayout mIndicatorViewContainer;
    private MyViewPagerAdapter mViewPageAdapter = null;
    private MyPageChangeListener mViewPageListener = null;
    /**
     * Indexed by segment position: slot SegmentIdx_olde holds the current-info controller and slot
     * SegmentIdx_new the meter controller, both filled by buildPages.
     */
    private VMPageMgrDr mPageControlers[] = { null, null };
    private List<View> mPageViews=null;
    private HelpTourSegment mHelpSegment = null;

    private boolean mIsExitQA = true;

    /**
     * Page indices shared by the pager, the segment control, the dots and mPageControlers;
     * SegmentIdx_count must equal the number of pages buildPages creates.
     */
    protected static int SegmentIdx_new = 1;
    private static int SegmentIdx_olde = 0;
    private static int SegmentIdx_count = 2;
    /**
     * Static, so the value survives after this activity is destroyed and is read by the next
     * instance in onCreate and buildPages.
     */
    public static int currentPage=SegmentIdx_olde;

    /**
     * Segment labels in page order: index 0 labels the SegmentIdx_olde page and index 1 the
     * SegmentIdx_new page.
     */
    private static final int SegmentItemTextIds[] = {R.string.RootMenuItemAttentionDynamicState, R.string.RootMenuItemMyDynamicState};

    private List<ImageView> mIndicatorViewSrcContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_mgr_tour);

        // The tint colour is the same in both orientations; only portrait turns the status-bar
        // tint on.
        if (!isLandScreen()) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        } else {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(false);
            tintManager.setStatusBarTintResource(R.color.black);
        }

        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();

        mPageViews = new ArrayList<View>();

        mIsExitQA = false;

        // A fresh array per instance, so controllers from an earlier instance are never reused.
        mPageControlers = new VMPageMgrDr[]{ null, null };

        mIndicatorViewSrcContainer = new ArrayList<ImageView>();

        mIndicatorViewContainer = (LinearLayout) findViewById(R.id.ll_indcator);
        mViewPage = (ViewPager) findViewById(R.id.vp_container);

        View v = findViewById(R.id.mysegment);
        mHelpSegment = new HelpTourSegment(v, SegmentItemTextIds);

        // Keeps the pager and controller lifecycles in step with a segment tap: the old page is
        // paused before the pager moves and the new one resumed after.
        mHelpSegment.setSelChangeListener(new HelpTourSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int oldIdx, int currIdx) {
                mPageControlers[oldIdx].onPause();
                mViewPage.setCurrentItem(currIdx);
                mPageControlers[currIdx].onResume();
                VMActivityTourDr.currentPage=currIdx;
            }
        });

        // Must run before setAdapter, because the adapter's count is read from mPageViews, and
        // after the dot container and list above exist, because it adds the dots.
        buildPages();

        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);

        // Both registrations are undone in onDestroy.
        OLMgrCtrl.GetCtrl().AddListener(this);
        OLMgrCtrl.GetCtrl().AddRecoveryListener(this);

        // Restores the page an earlier instance left on; page 0 is already the pager's and
        // segment's starting item, so only other pages need moving.
        if (currentPage!=SegmentIdx_olde) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(VMActivityTourDr.currentPage);
        }

    }

    @Override
    public void onDestroy() {
        // Controllers are destroyed before super.onDestroy while their views are still attached.
        int i;
        for (i=0; i<SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }

        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);

        // Replacing the content view takes the pager and its page views out of the window before
        // the fields below are cleared.
        setContentView(R.layout.activity_null);

        OLMgrCtrl.GetCtrl().RemoveListener(this);
        OLMgrCtrl.GetCtrl().RemoveRecoveryListener(this);

        mViewPage = null;
        mIndicatorViewContainer = null;
        mViewPageAdapter = null;
        mViewPageListener = null;

        for (i=0; i<mPageControlers.length; i++) {
            mPageControlers[i] = null;
        }
        mPageViews = null;

        mHelpSegment = null;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the controller of the page selected in the segment is paused or resumed; the other
        // page stays paused.
        if(mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        }
    }

    @SuppressLint("InflateParams")
    public void buildPages(){
        LayoutInflater mInflater=this.getLayoutInflater();
        mPageControlers[SegmentIdx_olde] = new VMActivityCurInfoFullScreen();
        View v1 = mInflater.inflate(R.layout.page_mgr_cur_current_info_full, null);
        mPageViews.add(v1);
        mPageControlers[SegmentIdx_olde].onCreate(v1, this);

        mPageControlers[SegmentIdx_new] = new ActivityMeter();
        View v2 = mInflater.inflate(R.layout.activity_meter, null);
        mPageViews.add(v2);
        mPageControlers[SegmentIdx_new].onCreate(v2, this);

        int i;
        // Two dots, matching the two pages created above.
        for (i=0; i<2; i++)
        {
            ImageView indicatorView = new ImageView(this);
            indicatorView.setPadding(10, 5, 10, 5);
            indicatorView.setImageResource(R.drawable.shape_indicator);
            mIndicatorViewSrcContainer.add(indicatorView);
            mIndicatorViewContainer.addView(indicatorView);
        }
        for (i=0; i<mIndicatorViewSrcContainer.size(); i++)
        {
            if (i==currentPage) {
                mIndicatorViewSrcContainer.get(i).setImageResource(R.drawable.shape_indicator_sel);
            } else {
                mIndicatorViewSrcContainer.get(i).setImageResource(R.drawable.shape_indicator);
            }
        }
    }

    /**
     * Serves the prebuilt views in mPageViews; each page view object is also its own key, which is
     * why isViewFromObject compares identities.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        public int getCount() {
            return mPageViews.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only detaches the view from the pager; the view stays in mPageViews for the next
         * instantiateItem.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(mPageViews.get(position), 0);
            return mPageViews.get(position);
        }
    }

    /**
     * Defers controller switching for swipes until scrolling settles: onPageSelected records the
     * target and the dots, and the pause/resume swap happens when the scroll state returns to 0.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last page reported by onPageSelected; starts at 0, matching the pager's first item.
         */
        public int selectedPage = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // state 为 0 表示滑动已停止
            if (state == 0 && selectedPage != mHelpSegment.getCurrentIdx()) {
                // The segment still holds the previous index here, so that page is paused before
                // the segment moves to the new one.
                mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
                mHelpSegment.setCurrentIdx(selectedPage);
                mPageControlers[selectedPage].onResume();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            selectedPage = arg0;
            // Updates the shared static first so the dot loop below highlights the new page.
            VMActivityTourDr.currentPage=arg0;
            for (int i = 0; i < mIndicatorViewSrcContainer.size(); i++)
            {
                if (i==currentPage) {
                    mIndicatorViewSrcContainer.get(i).setImageResource(R.drawable.shape_indicator_sel);
                }else {
                    mIndicatorViewSrcContainer.get(i).setImageResource(R.drawable.shape_indicator);
                }
            }
        }

    }

    /**
     * Refreshes both pages; every slot must be non-null, which holds once buildPages has run.
     */
    private void wholeInfoUpdate() {
        for (int i=0; i<mPageControlers.length; i++) {
            mPageControlers[i].onNotifyDataChanged();
        }
    }

    /**
     * Static accessors that hand out this activity's internal objects directly, not copies.
     */
    public static HelpTourSegment getHelpSegment(VMActivityTourDr mActivityTourDr) {
        return mActivityTourDr.mHelpSegment;
    }
    public static VMPageMgrDr[] getPageControlers(VMActivityTourDr mActivityTourDr) {
        return mActivityTourDr.mPageControlers;
    }
    public static List getPageViews(VMActivityTourDr mActivityTourDr) {
        return mActivityTourDr.mPageViews;
    }
    public static ViewPager getViewPage(VMActivityTourDr mActivityTourDr) {
        return mActivityTourDr.mViewPage;
    }
    public static List getIndicatorViewSrcContainer(VMActivityTourDr mActivityTourDr) {
        return mActivityTourDr.mIndicatorViewSrcContainer;
    }
    @Override
    public void procRecognizeCmdId(int cmdId) {
        // Command ids 2 and 5 step one page back and 3 and 4 one page forward, clamped to the page
        // range: on page 1, id 3 does nothing, and id 2 moves to page 0 with animation.
        VMPageMgrDr pageCur = mPageControlers[VMActivityTourDr.currentPage];

        switch (cmdId) {
            case 2:
            case 5: {
                if (VMActivityTourDr.currentPage > 0)
                    mViewPage.setCurrentItem(VMActivityTourDr.currentPage - 1, true);
                break;
            }
            case 3:
            case 4:{
                if (VMActivityTourDr.currentPage < SegmentIdx_count-1)
                    mViewPage.setCurrentItem(VMActivityTourDr.currentPage + 1, true);
                break;
            }
        }
    }

    public void ITA_onSaveInstanceState(Bundle outState) {
    }

    public void ITA_onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void OnInited() {
    }

    public void OnUninited() {
    }

    @Override
    public void OnTourBegined() {
    }

    @Override
    public void OnTourFinished(OLTourSample sample) {
    }

    @Override
    public void OnTourPause(OLTourSample sample) {
    }

    @Override
    public void OnTourResume() {
    }

    @Override
    public void OnEnterPause() {
    }

    @Override
    public void OnRemainSecondEnterPause(int nRemainSecond) {
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid uuidVehicle) {
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid uuidVehicle) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid uuidVehicle) {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid uuidVehicle) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid uuidVehicle) {
    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid uuidVehicle, OLConnectStatusContent connectStatusContent) {
    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid uuidVehicle, OLUuid uuidUnit, OLWarningContent warningContent) {
    }

    @Override
    public void OnAutoDiagBegin(String uuidFlag) {
    }

    @Override
    public void OnAutoDiagStep(String uuidFlag, int nStepId) {
    }

    @Override
    public void OnAutoDiagFinish(int nErrCode, OLUuid uuidDiagSample) {
    }

    @Override
    public void OnUserLogout() {
        // Each of these user events triggers a full refresh of both pages.
        wholeInfoUpdate();
    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo olUserEncourageStatusInfo) {
        wholeInfoUpdate();
    }

    public void OnUserOffline() {
    }

    @Override
    public void OnUserLoginedOnline(boolean isPulled, OLUserEncourageStatusInfo olUserEncourageStatusInfo) {
        wholeInfoUpdate();
    }

    @Override
    public void OnUserLoginedFailed(int nErrCode) {
    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo olUserEncourageStatusInfo) {
    }

    @Override
    public void OnVehicleSelChanged() {
        wholeInfoUpdate();
    }

    @Override
    public void bleDeviceGoBack() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int i;

        // Every page controller sees every result; each must ignore request codes it did not
        // start.
        for (i=0; i<mPageControlers.length; i++) {
            mPageControlers[i].onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Destroys the old pages and dots, runs buildPages again and re-attaches the pager on the
     * remembered page.
     */
    @Override
    public void onRecoverySuccess() {
        for (int i=0; i<SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }
        // The adapter is detached before its backing list is emptied, so the pager never observes
        // the page count change while attached.
        mViewPage.setAdapter(null);
        mPageViews.clear();
        mIndicatorViewSrcContainer.clear();
        mIndicatorViewContainer.removeAllViews();
        buildPages();
        mViewPage.setAdapter(mViewPageAdapter);
        // Reopens on the page shown before recovery; buildPages has already highlighted its dot.
        mViewPage.setCurrentItem(currentPage);
        mViewPageAdapter.notifyDataSetChanged();
    }

    public String getActivityName() {
        return "VMActivityDiag";
    }
}
