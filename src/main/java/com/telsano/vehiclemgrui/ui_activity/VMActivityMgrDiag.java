/*
 * Hosts a swipeable diagnostics screen of up to five pages inside a fragment. It builds a page
 * controller and an inflated view for each page, hands the views to a ViewPager, and keeps a
 * segment header and the pager on the same index. onResume and onPause go only to the visible
 * controller, whether the switch comes from a segment tap, a finished swipe or a recognized
 * command. The static currentPage outlives the fragment's view and is restored in onCreateView.
 * The fragment registers with OLMgrCtrl for global and recovery events, refreshes pages and the
 * more-button icon when login state changes, and rebuilds every page after a recovery.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.VMPageDiagMode;
import com.telsano.vehiclemgrui.ui_activity.diag.VMPageDiagTrace;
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

public class VMActivityMgrDiag extends BaseFragment implements IOLGobalDelegate, RecoveryListener {

    /**
     * Segment header labels in page order; onCreateView reassigns this array before passing it to
     * HelpSegmentTip.
     */
    private static int[] SegmentItemTextIds = {
            R.string.VMMgrDiagSegmentCommunity,
            R.string.VMMgrDiagRepgePage_ModeTitle,
            R.string.VMMgrDiagRepgePage_TraceTitle,
            R.string.VMMgrDiagSegment4,
            R.string.VMMgrDiagSegmenttc
    };
    /**
     * Positions of each page in mPageControlers and in the header; onCreateView resets all of
     * them, so each view creation starts from 0..4 with a count of 5.
     */
    private static int SegmentIdx_helpEachOther = 0;
    protected static int SegmentIdx_plans = 1;
    protected static int SegmentIdx_detectors = 2;
    private static int SegmentIdx_SpecialDetect = 3;
    private static int SegmentIdx_clearTc = 4;
    private static int SegmentIdx_count = 5;
    /**
     * Static, so it is shared by every instance and survives recreation of the fragment;
     * onCreateView reads it to reopen the last viewed page.
     */
    public static int currentPage = 0;

    private ControlTitleView mNaviBar;
    private ViewPager mViewPage;

    private MyViewPagerAdapter mViewPageAdapter = null;
    private MyPageChangeListener mViewPageListener = null;

    /**
     * One controller slot per segment index; onCreateView replaces this array, and a slot stays
     * null until buildPages fills it.
     */
    private VMPageMgrDiag[] mPageControlers = {
            null, null, null, null, null
    };
    /**
     * Page views in build order; the adapter reads positions and count straight from this list, so
     * it must be filled before setAdapter.
     */
    private List<View> mPageViews = null;

    private HelpSegmentTip mHelpSegment = null;

    private ImageButton ib_leftBtn;
    private ImageButton ib_rightBtn;

    /**
     * Chooses the five-page layout in buildPages; onCreateView sets it to true before building.
     */
    private boolean mIsExitQA = true;

    /**
     * Shared by the landscape left button and the portrait navigation bar's left button; it does
     * nothing while VMActivityMgr.msActivityMgr is null.
     */
    public class OnClickBtnMore implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            VMActivityMgr msActivityMgr = VMActivityMgr.msActivityMgr;
            if (msActivityMgr != null) {
                msActivityMgr.showMenu();
            }
        }
    }

    /**
     * Serves the prebuilt views in mPageViews instead of creating pages on demand; each view
     * object doubles as its own page key.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) getPageViews(VMActivityMgrDiag.this).get(position));
        }

        @Override
        public int getCount() {
            return getPageViews(VMActivityMgrDiag.this).size();
        }

        /**
         * Attaches the stored view at child index 0 and returns that same view, which is why
         * isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) getPageViews(VMActivityMgrDiag.this).get(position), 0);
            return getPageViews(VMActivityMgrDiag.this).get(position);
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

    }

    /**
     * Passes the whole ViewPager to StaticTools.shareTo with an empty third argument.
     */
    public class OnClickBtnShare implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StaticTools.shareTo(getActivity(), getViewPage(VMActivityMgrDiag.this), "");
        }
    }

    /**
     * Lifecycle switching waits for the scroll to settle: onPageSelected records the target, and
     * the idle state then moves pause/resume and the header.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public int pageIndex = 0; // 当前的索引页

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case 0: // 滚动停止
                    // State 0 is idle. It acts only when the settled page differs from the
                    // header's index, so a swipe that ends on the same page sends no pause/resume.
                    // Example: header 1, swipe to 2 -> pause controller 1, header set to 2, resume
                    // controller 2.
                    if (pageIndex != getHelpSegment(VMActivityMgrDiag.this).getCurrentIdx()) {
                        getPageControlers(VMActivityMgrDiag.this)[getHelpSegment(VMActivityMgrDiag.this).getCurrentIdx()].onPause();
                        getHelpSegment(VMActivityMgrDiag.this).setCurrentIdx(pageIndex);
                        getPageControlers(VMActivityMgrDiag.this)[pageIndex].onResume();
                    }
                    break;
                case 1: // 正在拖拽
                    break;
                case 2: // 手指释放，标签页继续滚动
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Updates the static currentPage as soon as a page is selected, before scrolling stops, so
         * procRecognizeCmdId already sees the new page.
         */
        @Override
        public void onPageSelected(int arg0) {
            pageIndex = arg0;
            currentPage = pageIndex;
        }

    }


    /**
     * Static accessors let the inner listener classes and lambdas reach the instance fields
     * through an explicit instance.
     */
    public static HelpSegmentTip getHelpSegment(VMActivityMgrDiag instance) {
        return instance.mHelpSegment;
    }

    public static VMPageMgrDiag[] getPageControlers(VMActivityMgrDiag instance) {
        return instance.mPageControlers;
    }

    public static List getPageViews(VMActivityMgrDiag instance) {
        return instance.mPageViews;
    }

    public static ViewPager getViewPage(VMActivityMgrDiag instance) {
        return instance.mViewPage;
    }

    public static void refreshWholeInfo(VMActivityMgrDiag instance) {
        instance.wholeInfoUpdate();
    }

    public static void refreshNavibar(VMActivityMgrDiag instance) {
        instance.updateNavibar();
    }


    /**
     * The visible page's controller handles the command first; only if it returns false does the
     * fragment apply its own page navigation.
     */
    @Override
    public void procRecognizeCmdId(int nCmdId) {
        if (!mPageControlers[currentPage].procRecognizeCmdId(nCmdId)) {
            switch (nCmdId) {
                case 67: {
                    mViewPage.setCurrentItem(0, true);
                }
                break;
                // Commands 2 and 5 both step back one page and do nothing on page 0.
                case 2: {
                    if (currentPage > 0) {
                        mViewPage.setCurrentItem(currentPage - 1, true);
                    }
                }
                break;
                case 5:
                    if (currentPage > 0) {
                        mViewPage.setCurrentItem(currentPage - 1, true);
                    }
                    break;
                // Commands 3 and 4 step forward one page, capped at SegmentIdx_count - 1; with
                // count 5, a press on page 4 does nothing.
                case 3:
                    // 下一个
                    if (currentPage < VMActivityMgrDiag.SegmentIdx_count - 1) {
                        mViewPage.setCurrentItem(currentPage + 1, true);
                    }
                    break;
                case 4:
                    if (currentPage < VMActivityMgrDiag.SegmentIdx_count - 1) {
                        mViewPage.setCurrentItem(currentPage + 1, true);
                    }

                    break;
                case 63: {
                    mViewPage.setCurrentItem(1, true);
                }
                break;
                case 64: {
                    mViewPage.setCurrentItem(2, true);
                }
                break;
                case 54:
                    mViewPage.setCurrentItem(3, true);
                    break;
            }
        }
    }

    /**
     * Only one of mNaviBar (portrait) and ib_leftBtn (landscape) is looked up in onCreateView, so
     * each is null-checked here.
     */
    private void updateNavibar() {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            if (mNaviBar != null) {
                mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
            }
            if (ib_leftBtn != null) {
                ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
            }
        } else {
            // Logged-out users and logged-in users with a non-zero getReadcount get the
            // selector_more_tishi icons; only a logged-in user with a count of 0 gets the plain
            // selector_more icons.
            if (OLMgrCtrl.GetCtrl().getReadcount() != 0) {
                if (mNaviBar != null) {
                    mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
                }
                if (ib_leftBtn != null) {
                    ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
                }
            } else {
                if (mNaviBar != null) {
                    mNaviBar.setBtnLImageBKID(R.drawable.selector_more);
                }
                if (ib_leftBtn != null) {
                    ib_leftBtn.setImageResource(R.drawable.selector_more_land);
                }
            }
        }
    }

    /**
     * Walks every controller slot in order and asks each page to reload its data.
     */
    private void wholeInfoUpdate() {
        for (int i = 0; i < mPageControlers.length; i++) {
            mPageControlers[i].onNotifyDataChanged();
        }
    }

    public String getActivityName() {
        return "VMActivityDiag";
    }

    /**
     * Pages are created in header order, so view positions line up with segment indices. Each view
     * is added to mPageViews before its controller's onCreate receives it.
     */
    @SuppressLint("InflateParams")
    public void buildPages() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The five-page branch fills all slots 0..4. The other branch builds only the plans,
        // detectors and clearTc pages, three views in total.
        if (mIsExitQA) {
            mPageControlers[SegmentIdx_helpEachOther] = new VMPageMgrDiagHelpEachOther();
            View pageSysConfigsAntiTheft = inflater.inflate(R.layout.page_mgr_diag_help_each_other, null);
            mPageViews.add(pageSysConfigsAntiTheft);
            mPageControlers[SegmentIdx_helpEachOther].onCreate(pageSysConfigsAntiTheft, this);

            mPageControlers[SegmentIdx_plans] = new VMPageDiagMode();
            View pageRepConfigs1 = inflater.inflate(R.layout.page_diag_mode, null);
            mPageViews.add(pageRepConfigs1);
            mPageControlers[SegmentIdx_plans].onCreate(pageRepConfigs1, this);

            mPageControlers[SegmentIdx_detectors] = new VMPageDiagTrace();
            View pageRepConfigs2 = inflater.inflate(R.layout.page_diag_mode, null);
            mPageViews.add(pageRepConfigs2);
            mPageControlers[SegmentIdx_detectors].onCreate(pageRepConfigs2, this);

            mPageControlers[SegmentIdx_SpecialDetect] = new VMPageMgrDiagSpecialDetect();
            View pageSysConfigs2 = inflater.inflate(R.layout.page_diag_special_detect, null);
            mPageViews.add(pageSysConfigs2);
            mPageControlers[SegmentIdx_SpecialDetect].onCreate(pageSysConfigs2, this);

            mPageControlers[SegmentIdx_clearTc] = new VMPageMgrDiagClearTC();
            View pageDefaultVirtualKeyConfigs = inflater.inflate(R.layout.page_mgr_diag_clear_tc, null);
            mPageViews.add(pageDefaultVirtualKeyConfigs);
            mPageControlers[SegmentIdx_clearTc].onCreate(pageDefaultVirtualKeyConfigs, this);
        } else {
            mPageControlers[SegmentIdx_plans] = new VMPageDiagMode();
            View pageRepConfigs1 = inflater.inflate(R.layout.page_diag_mode, null);
            mPageViews.add(pageRepConfigs1);
            mPageControlers[SegmentIdx_plans].onCreate(pageRepConfigs1, this);

            mPageControlers[SegmentIdx_detectors] = new VMPageDiagTrace();
            View pageRepConfigs2 = inflater.inflate(R.layout.page_diag_mode, null);
            mPageViews.add(pageRepConfigs2);
            mPageControlers[SegmentIdx_detectors].onCreate(pageRepConfigs2, this);

            mPageControlers[SegmentIdx_clearTc] = new VMPageMgrDiagClearTC();
            View pageDefaultVirtualKeyConfigs = inflater.inflate(R.layout.page_mgr_diag_clear_tc, null);
            mPageViews.add(pageDefaultVirtualKeyConfigs);
            mPageControlers[SegmentIdx_clearTc].onCreate(pageDefaultVirtualKeyConfigs, this);
        }
    }

    /**
     * Order matters here: the adapter, listener and view list are created before buildPages, pages
     * are built before the adapter is attached, and the saved page is restored last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();
        mPageViews = new ArrayList<>();

        View view = inflater.inflate(R.layout.activity_mgr_diag, container, false);

        mIsExitQA = true;

        // Fresh controller slots for this view, so controllers from an earlier view are not
        // reused.
        mPageControlers = new VMPageMgrDiag[]{null, null, null, null, null};

        SegmentItemTextIds = new int[]{R.string.VMMgrDiagSegmentCommunity, R.string.VMMgrDiagRepgePage_ModeTitle, R.string.VMMgrDiagRepgePage_TraceTitle, R.string.VMMgrDiagSegment4, R.string.VMMgrDiagSegmenttc};

        SegmentIdx_helpEachOther = 0;
        SegmentIdx_plans = 1;
        SegmentIdx_detectors = 2;
        SegmentIdx_SpecialDetect = 3;
        SegmentIdx_clearTc = 4;
        SegmentIdx_count = 5;

        mViewPage = view.findViewById(R.id.vp_container);
        View mHelpSegmentView = view.findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegmentTip(mHelpSegmentView, SegmentItemTextIds);
        // Tip visibility on header index 3 follows the IsShowNew flag in the NewFeaturesSound
        // preferences, which defaults to true when the key is absent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("NewFeaturesSound", Context.MODE_PRIVATE);
        boolean isShowNew = sharedPreferences.getBoolean("IsShowNew", true);
        mHelpSegment.setTipVisible(isShowNew, 3);
        // A header tap pauses the old page, moves the pager, resumes the new page and records it
        // in currentPage.
        mHelpSegment.setSelChangeListener((oldIdx, curIdx) -> {
            getPageControlers(VMActivityMgrDiag.this)[oldIdx].onPause();
            getViewPage(VMActivityMgrDiag.this).setCurrentItem(curIdx);
            getPageControlers(VMActivityMgrDiag.this)[curIdx].onResume();
            currentPage = curIdx;
        });
        mHelpSegment.setCurrentIdx(0);

        // Landscape and portrait layouts expose different controls, so the same click handlers are
        // attached to whichever set the layout has.
        if (((VMActivityMgr) getActivity()).isLandScreen()) {
            ib_leftBtn = view.findViewById(R.id.ib_leftBtn);
            ib_rightBtn = view.findViewById(R.id.ib_rightBtn);
            if (ib_leftBtn != null) {
                ib_leftBtn.setOnClickListener(new OnClickBtnMore());
            }
            if (ib_rightBtn != null) {
                ib_rightBtn.setOnClickListener(new OnClickBtnShare());
            }
        } else {
            mNaviBar = (ControlTitleView) view.findViewById(R.id.ctv_navibar);
            if (mNaviBar != null) {
                mNaviBar.setLBtnClickCallback(new OnClickBtnMore());
                mNaviBar.setRBtnClickCallback(new OnClickBtnShare());
            }
        }


        buildPages();
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);

        // Registration comes after buildPages, so global and recovery callbacks find the
        // controllers already in place.
        OLMgrCtrl.GetCtrl().AddListener(this);
        OLMgrCtrl.GetCtrl().AddRecoveryListener(this);

        // Page 0 is the default set just above. Any other saved page is applied to both the header
        // and the pager so they stay aligned.
        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }
        return view;
    }

    /**
     * Forwards lifecycle only to the controller at the header's current index; the null check
     * covers a slot that buildPages did not fill.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        }
        updateNavibar();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPageControlers[mHelpSegment.getCurrentIdx()] != null) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        }
    }

    /**
     * Page controllers are destroyed before the fragment, and the listeners are removed after
     * that.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }

        super.onDestroy();

        OLMgrCtrl.GetCtrl().RemoveListener(this);
        OLMgrCtrl.GetCtrl().RemoveRecoveryListener(this);

        // Dropping references here lets the delayed login timers see mPageViews as null and return
        // without touching the pages.
        mNaviBar = null;
        mViewPage = null;
        mViewPageAdapter = null;
        mViewPageListener = null;
        for (int i = 0; i < mPageControlers.length; i++) {
            mPageControlers[i] = null;
        }
        mPageViews = null;
        mHelpSegment = null;
        ib_leftBtn = null;
        ib_rightBtn = null;
    }

    /**
     * Every controller slot receives the result in index order, so each page can check whether the
     * request code is its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < mPageControlers.length; i++) {
            mPageControlers[i].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void bleDeviceGoBack() {
    }

    public void ITA_onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void ITA_onSaveInstanceState(Bundle OutState) {

    }

    @Override
    public void OnAutoDiagBegin(String featureName) {

    }

    @Override
    public void OnAutoDiagStep(String featureName, int curStep) {

    }

    @Override
    public void OnAutoDiagFinish(int result, OLUuid carCode) {

    }

    public void OnInited() {

    }

    public void OnUninited() {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid carCode) {

    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid carCode) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid carCode) {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid carCode, OLConnectStatusContent statusContent) {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid carCode) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid unitCode, OLUuid carCode, OLWarningContent warnContent) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid carCode) {

    }

    /**
     * Defers the refresh by 3000 ms using one countdown interval; onTick does nothing and all the
     * work is in onFinish.
     */
    @Override
    public void OnUserLoginedOnline(boolean isBind, OLUserEncourageStatusInfo statusInfo) {
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The timer can finish after onDestroy has cleared mPageViews, so the refresh is
                // skipped then.
                if (mPageViews == null) {
                    return;
                }
                refreshWholeInfo(VMActivityMgrDiag.this);
                refreshNavibar(VMActivityMgrDiag.this);
            }
        }.start();
    }

    /**
     * A failed login refreshes only the button icon, not the page data.
     */
    @Override
    public void OnUserLoginedFailed(int reason) {
        updateNavibar();
    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo statusInfo) {
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mPageViews == null) {
                    return;
                }
                refreshWholeInfo(VMActivityMgrDiag.this);
                refreshNavibar(VMActivityMgrDiag.this);
            }
        }.start();
    }

    @Override
    public void OnUserOffline() {

    }

    /**
     * Logout refreshes pages and the icon at once, unlike the delayed refresh after login.
     */
    @Override
    public void OnUserLogout() {
        wholeInfoUpdate();
        updateNavibar();
    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo userEncourageStatus) {

    }

    /**
     * A different vehicle selection makes every page reload its data.
     */
    @Override
    public void OnVehicleSelChanged() {
        wholeInfoUpdate();
    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnTourPause(OLTourSample ts) {

    }

    @Override
    public void OnTourFinished(OLTourSample ts) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnRemainSecondEnterPause(int RemainSeconds) {

    }

    /**
     * Rebuilds every page from scratch: each existing controller is destroyed and its slot cleared
     * before buildPages refills it.
     */
    @Override
    public void onRecoverySuccess() {
        for (int i = 0; i < mPageControlers.length; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
                mPageControlers[i] = null;
            }
        }
        // The adapter is detached before the view list is cleared, so the pager lets go of the old
        // views before they are removed.
        mViewPage.setAdapter(null);
        mPageViews.clear();
        buildPages();
        mViewPage.setAdapter(mViewPageAdapter);
        // Reopens the page recorded in currentPage on the new adapter.
        mViewPage.setCurrentItem(currentPage);
        mViewPageAdapter.notifyDataSetChanged();
        // The new controller is resumed only if the fragment is resumed, which matches the
        // lifecycle the old controller had.
        if (isResumed()) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        }
    }
}
