/*
 * Hosts three swipeable pages for share, like and comment activity, each run by its own page
 * controller over a freshly inflated view. The owner id and unit type from the intent pick the
 * data source and title and are handed to every controller. A segment bar and the ViewPager are
 * kept in step: whichever one changes the page, the controller that was showing is paused and the
 * newly shown one resumed. Activity pause and resume are forwarded to the current controller, and
 * destroy to all of them.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

// 分享,赞,评论
public class VMActivityHomePageAbout extends BaseActivity {
    /**
     * Request code whose RESULT_OK reply sets mIsUnitsUpdated.
     */
    private static final int ReqCodeUnitDetail = 1; // Unit详细信息请求代码
    public static final String REQ_OWNERID = "ownerId";
    public static final String REQ_TYPE = "unitType";
    /**
     * Accepted values of the REQ_TYPE extra; 0 is also the default when the extra is missing.
     */
    public static final int VMUnitSearchKind_VIUnit = 0;
    public static final int VMUnitSearchKind_DiagUnit = 1;
    public static final int VMUnitSearchKind_WarnUnit = 2;
    private ControlTitleView mNaviBar;
    private ViewPager mViewPage;

    private List<View> mPageViews = new ArrayList<View>();
    private static final int SegmentIdx_SHARE = 0;
    private static final int SegmentIdx_LIKE = 1;
    private static final int SegmentIdx_COMMENT = 2;
    public int currentPage = 0;

    private static int SegmentIdx_count = 3;
    private static int SegmentItemTextIds[] = {R.string.share, R.string.like, R.string.comment};

    /**
     * Indexed by the SegmentIdx constants, so tab i, pager page i and controller i always match;
     * slots stay null until buildPages runs.
     */
    private VMPageMgrHomePageSearchUnits[] mPageControlers = {null, null, null}; // 每个页面的controler
    private MyViewPagerAdapter mViewPageAdapter = new MyViewPagerAdapter();
    private MyPageChangeListener mViewPageListener = new MyPageChangeListener();

    private int ownerId = 0;
    private int mDataType = VMUnitSearchKind_VIUnit;
    private VMHomePageDataSource mDataSource = null;
    private HelpSegment mHelpSegment = null; // 分栏控控制器
    private boolean mIsUnitsUpdated = false;
    /**
     * Set in onPause so onResume can tell a real return from the first resume after onCreate.
     */
    private boolean mPagePaused = false;
    public static final String ReqParamKindKey = "ReqParamKindKey";

    /**
     * Fixed at 1 (VRS_TIME_DESC), which selects the like tab at start; it is also passed to every
     * controller.
     */
    private int mSearchKind = 1;
    // sort kinds
    private static final int VRS_NOSORT = 0;
    private static final int VRS_TIME_DESC = 1;
    private static final int VRS_DAYAVGA_DESC = 2;
    private static final int VRS_ALIKE_DESC = 3;

    /**
     * An unknown type leaves mDataSource null and the title unchanged; mNaviBar must already be
     * found, so this runs after the views are looked up in onCreate.
     */
    private void loadDataAdapter() {
        switch (mDataType) {
            case VMUnitSearchKind_VIUnit:
                mDataSource = new VMHomePageUnitVI(this);
                mNaviBar.setTVTitle(getResources().getString(R.string.ActivityTittleVI));
                break;
            case VMUnitSearchKind_DiagUnit:
                mDataSource = new VMHomePageUnitDiag(this);
                mNaviBar.setTVTitle(getResources().getString(R.string.ActivityTittleDiag));
                break;
            case VMUnitSearchKind_WarnUnit:
                mDataSource = new VMHomePageUnitWran(this);
                mNaviBar.setTVTitle(getResources().getString(R.string.ActivityTittleWarn));
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // 监听拦截返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the detail request is recorded; the flag is saved with the
        // instance state.
        if (requestCode == ReqCodeUnitDetail) {
            if (resultCode == RESULT_OK) {
                mIsUnitsUpdated = true;
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_other_unit_vi_search);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mViewPage = (ViewPager) findViewById(R.id.vp_container);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnShare());
        Intent intent = getIntent();
        ownerId = intent.getIntExtra(REQ_OWNERID, 0);
        mDataType = intent.getIntExtra(REQ_TYPE, VMUnitSearchKind_VIUnit);
        View segLayout = findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(segLayout, SegmentItemTextIds);
        // A segment change pauses the old page's controller, moves the pager, resumes the new
        // controller and records the index.
        mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int oldsel, int newsel) {
                mPageControlers[oldsel].onPause();
                mViewPage.setCurrentItem(newsel);
                mPageControlers[newsel].onResume();
                currentPage = newsel;
            }
        });
        // With mSearchKind 1 this maps to tab 1 (like), so the screen opens on the like page.
        mHelpSegment.setCurrentIdx(sortKindToSortKindIdx(mSearchKind));
        currentPage = mHelpSegment.getCurrentIdx();
        // The data source and pages are built before the adapter is attached, because the
        // adapter's count is the size of mPageViews.
        loadDataAdapter();
        buildPages();

        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);

        // Page 0 is the pager's default, so the pager is moved only for a different starting tab.
        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }

        // Resumes the starting page's controller directly, since onResume skips it until a pause
        // has happened.
        if (mPageControlers[mHelpSegment.getCurrentIdx()] != null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
    }

    // 选择Activity的排序方式转换为tab序号
    private int sortKindToSortKindIdx(int sortKind) {
        // Both time and day-average sorting map to the like tab, and 3 gives the comment tab;
        // unknown kinds fall back to share.
        switch (sortKind) {
            case VRS_NOSORT:
                return SegmentIdx_SHARE;
            case VRS_TIME_DESC:
            case VRS_DAYAVGA_DESC:
                return SegmentIdx_LIKE;
            case VRS_ALIKE_DESC:
                return SegmentIdx_COMMENT;
            default:
                return SegmentIdx_SHARE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every created page controller receives onDestroy.
        for (VMPageMgrHomePageSearchUnits controler : mPageControlers)
            if (controler != null)
                controler.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // Also clears the samples held by OLMgrCtrl and resets currentPage.
        OLMgrCtrl.GetCtrl().clearSamples();
        currentPage = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the controller of the page the segment shows is paused.
        if (mPageControlers[mHelpSegment.getCurrentIdx()] != null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        mPagePaused = true;

        Window window = getWindow();
        // Keep-screen-on is dropped while paused and set again in onResume only when the
        // long-light setting is on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle arg0) {
        super.onRestoreInstanceState(arg0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume after onCreate, which already resumed the current controller, so
        // that controller is not resumed twice.
        if (mPagePaused && mPageControlers[mHelpSegment.getCurrentIdx()] != null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        mPagePaused = false;

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle arg0) {
        super.onSaveInstanceState(arg0);
        // Saves the unit type and the update flag; onRestoreInstanceState only calls the base
        // method.
        arg0.putInt("mDataType", mDataType);
        arg0.putBoolean("mIsUnitsUpdated", mIsUnitsUpdated);
    }

    /**
     * Creates the three controllers in share, like, comment order, appending each view to
     * mPageViews so that list position equals the SegmentIdx value; it must run only once, as each
     * call appends views.
     */
    @SuppressLint("InflateParams")
    public void buildPages() {

        // 取得LayoutInflater object
        LayoutInflater inflater = getLayoutInflater();

        // 建立分享页面的view
        mPageControlers[SegmentIdx_SHARE] = new VMPageMgrHomePageShare();
        // Views are inflated without a parent because the pager adapter adds them itself.
        View view = inflater.inflate(R.layout.page_other_search_until, null);
        mPageViews.add(view);
        mPageControlers[SegmentIdx_SHARE].onCreate(view, this, ownerId, mDataType, mSearchKind);

        // 建立点赞页面的view
        mPageControlers[SegmentIdx_LIKE] = new VMPageMgrHomePageLike();
        view = inflater.inflate(R.layout.page_other_search_until, null);
        mPageViews.add(view);
        mPageControlers[SegmentIdx_LIKE].onCreate(view, this, ownerId, mDataType, mSearchKind);

        // 建立评论页面的view
        mPageControlers[SegmentIdx_COMMENT] = new VMPageMgrHomePageComment();
        view = inflater.inflate(R.layout.page_other_search_until, null);
        mPageViews.add(view);
        mPageControlers[SegmentIdx_COMMENT].onCreate(view, this, ownerId, mDataType, mSearchKind);
    }

    /**
     * Serves the prebuilt views: the object returned for a position is the view itself, which is
     * why isViewFromObject is a plain identity check.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Detaches the view but keeps it in mPageViews, so instantiateItem can add the same view
         * back later.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mPageViews.get(arg1));
        }

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mPageViews.get(arg1), 0);
            return mPageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last page the pager reported as selected, compared with the segment once scrolling
         * stops.
         */
        public int selectedPage = 0;

        /**
         * Waits for the idle state (0) and acts only when the settled page differs from the
         * segment index; e.g. swiping from like (1) to comment (2) pauses controller 1, moves the
         * segment to 2 and resumes controller 2.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // arg0取值范围0,1,2三个值,对应（STATE_IDLE,STATE_DRAGGING,STATE_SETTLING）
            if ((arg0 == 0) && (selectedPage != mHelpSegment.getCurrentIdx())) {
                // 找到选择的页面当前的滚动和选择的页面id来修正
                mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
                mHelpSegment.setCurrentIdx(selectedPage);
                mPageControlers[selectedPage].onResume();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int selPage) {
            // Only records the page; the controller swap waits for the scroll to settle.
            selectedPage = selPage;
            currentPage = selPage;
        }
    }

    /**
     * The title bar's left button closes the screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class OnClickBtnShare implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

}
