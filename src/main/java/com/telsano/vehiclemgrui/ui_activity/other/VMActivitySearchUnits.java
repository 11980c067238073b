/*
 * Shows search results for one of four unit kinds as swipeable pages, each with its own page
 * controller, kept in step with a segment control. onCreate reads the kind from the launching
 * intent or from saved state, picks a layout and a page count (three for the skin kind, four
 * otherwise), creates the matching data source, and records the vehicle's used-unit count as a
 * baseline. It then builds the pages and attaches the pager adapter. Picking a segment or swiping
 * pauses the old page's controller and resumes the new one. Leaving returns RESULT_OK when a
 * detail screen reported a change or the used-unit count moved off the baseline.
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

public class VMActivitySearchUnits extends BaseActivity {
    /**
     * Intent extra holding the unit kind; its value is one of the four VMUnitSearchKind constants,
     * which match the cases 0 to 3 of the mDataType switches.
     */
    public static final String ReqParamKindKey = "ReqParamKindKey";
    public static final int VMUnitSearchKind_VISkin = 1;
    public static final int VMUnitSearchKind_VIUnit = 0;
    public static final int VMUnitSearchKind_DiagUnit = 2;
    public static final int VMUnitSearchKind_WarnUnit = 3;

    /**
     * Reassigned in onCreate to 3 for the skin kind and 4 for the others.
     */
    private static int SegmentIdx_count = 4   ;
    /**
     * Page slots, shared by mPageControlers, mPageViews and the segment; slot 3 exists only when
     * the kind is not VISkin.
     */
    private static final int SegmentIdx_plans = 0;
    private static final int SegmentIdx_detectors = 1;
    private static final int SegmentIdx_Recommend = 2;
    private static final int SegmentIdx_MyShareUntil = 3;

    /**
     * Segment labels; onCreate replaces this with a three- or four-entry array whose order must
     * match the page slots.
     */
    private static  int SegmentItemTextIds[] = {
            R.string.VMOtherUnitSearchSegmentTuijian,
            R.string.VMOtherUnitSearchSegmentPaiming,
            R.string.VMOtherUnitSearchSegmentTime,
            R.string.VMOtherUnitSearchMyShareUnit
    };
    /**
     * onActivityResult treats RESULT_OK for this request code as a sign that units were updated.
     */
    private static final int ReqCodeUnitDetail = 1;

    private ControlTitleView mNaviBar;
    private VMUnitSearchDataSource mDataSource = null;
    private HelpSegment mHelpSegment = null;
    /**
     * Baseline for isUsedUnit. Being static, it is shared by all instances in the process, and it
     * is also written to saved state.
     */
    private static int mOldUnitCount = 0;
    private boolean mIsUnitsUpdated = false;
    /**
     * Starts false, so the first onResume does not resume the page that onCreate already resumed.
     */
    private boolean mPagePaused = false;

    private ViewPager mViewPage;
    public int currentPage = 0;
    private List<View> mPageViews = new ArrayList<View>();
    private VMPageMgrSearchUnits mPageControlers[] =
            {null,null,null,null};
    private MyViewPagerAdapter mViewPageAdapter = new MyViewPagerAdapter();
    private MyPageChangeListener mViewPageListener = new MyPageChangeListener();

    private int mDataType = 0;
    /**
     * Set to 3 in onCreate and never changed there; passed to every page controller and mapped to
     * the starting segment index.
     */
    private int mSearchKind = 3;
    /**
     * Read from the "UnitSize" extra (default 0) and handed unchanged to each page controller.
     */
    private int UnitSize=0;
    /**
     * These static accessors give the inner listener and adapter classes the activity's state.
     */
    public static HelpSegment getHelpSegment(VMActivitySearchUnits ctrl){
        return ctrl.mHelpSegment;
    }

    public static boolean isUnitsUpdated(VMActivitySearchUnits ctrl){
        return ctrl.mIsUnitsUpdated;
    }

    public static VMPageMgrSearchUnits[] getPageControllers(VMActivitySearchUnits ctrl){
        return ctrl.mPageControlers;
    }

    public static List getPageViews(VMActivitySearchUnits ctrl){
        return ctrl.mPageViews;
    }

    public static ViewPager getViewPager(VMActivitySearchUnits ctrl){
        return ctrl.mViewPage;
    }
    public static boolean hasUsedUnit(VMActivitySearchUnits ctrl){
        return ctrl.isUsedUnit();
    }
    /**
     * Any difference from the baseline counts, whether the count went up or down.
     */
    private boolean isUsedUnit(){
        return mDataSource.getUsedUnitCntFromCurVehicle()!=mOldUnitCount;
    }
    /**
     * Must run before onCreate reads the baseline and before isUsedUnit or onDestroy use
     * mDataSource; kinds outside 0 to 3 leave it null.
     */
    private void loadDataAdapter(){
        switch (mDataType) {
            case 0:
                mDataSource = new WMUnitSearchVIUnitDataSource(this);
                break;
            case 1:
                mDataSource = new WMUnitSearchVISkinDataSource(this);
                break;
            case 2:
                mDataSource = new WMUnitSearchDiagUnitDataSource(this);
                break;
            case 3:
                mDataSource = new WMUnitSearchWarnUnitDataSource(this);
                break;
            default:
                break;
        }
    }
    /**
     * With the fixed mSearchKind of 3, this falls to the default and yields page 0.
     */
    private  int sortKindToSortKindIdx(int sortKind){
        // 排序方式 1 -> 第 2 页, 2 -> 第 1 页, 其余 -> 第 0 页
        int sortIdx = 0;
        switch (sortKind)
        {
            case 1:
            {
                sortIdx = SegmentIdx_Recommend;
            }
            break;
            case 2:
            {
                sortIdx = SegmentIdx_detectors;
            }
            break;
            default:
                break;
        }

        return sortIdx;
    }
    @SuppressLint("InflateParams")
    public  void buildPages() {
        LayoutInflater mInflater = getLayoutInflater();

        switch (mDataType) {
            case 0:
                currentPage = sortKindToSortKindIdx(OLMgrCtrl.GetCtrl().mMgrVI.GetSearchUnitsLastSortKind());
                break;
            case 1:
                currentPage = sortKindToSortKindIdx(OLMgrCtrl.GetCtrl().mMgrVI.GetSearchSkinsLastSortKind());
                break;
            case 2:
                currentPage = sortKindToSortKindIdx(OLMgrCtrl.GetCtrl().mMgrDiag.GetSearchUnitsLastSortKind());
                break;
            case 3:
                currentPage = sortKindToSortKindIdx(OLMgrCtrl.GetCtrl().mMgrWarn.GetSearchUnitsLastSortKind());
                break;
            default:
                break;
        }

        // Views are added in slot order 0, 1, 2 (and 3), so position i in mPageViews always pairs
        // with mPageControlers[i] and segment i.
        mPageControlers[SegmentIdx_plans] = new VMPageMgrRecommended();
        // Inflated with no parent, because the adapter attaches the view to the pager in
        // instantiateItem.
        View viewRecommend = mInflater.inflate(R.layout.page_other_search_until,null);
        mPageViews.add(viewRecommend);
        mPageControlers[SegmentIdx_plans].onCreate(viewRecommend,this,mDataType,mSearchKind,UnitSize);

        mPageControlers[SegmentIdx_detectors] = new VMPageMgrRankings();
        View viewRank = mInflater.inflate(R.layout.page_other_search_until,null);
        mPageViews.add(viewRank);
        mPageControlers[SegmentIdx_detectors].onCreate(viewRank,this,mDataType,mSearchKind,UnitSize);

        mPageControlers[SegmentIdx_Recommend] = new VMPageMgrReleased();
        View viewReleased = mInflater.inflate(R.layout.page_other_search_until,null);
        mPageViews.add(viewReleased);
        mPageControlers[SegmentIdx_Recommend].onCreate(viewReleased,this,mDataType,mSearchKind,UnitSize);
        if(mDataType!=VMUnitSearchKind_VISkin) {
            //非车图类型才加 我共享的单元
            mPageControlers[SegmentIdx_MyShareUntil] = new VMPageMyShareUnit();
            View viewMyShareUnit = mInflater.inflate(R.layout.page_other_search_until,null);
            mPageViews.add(viewMyShareUnit);
            mPageControlers[SegmentIdx_MyShareUntil].onCreate(viewMyShareUnit,this,mDataType,mSearchKind,UnitSize);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only the ACTION_DOWN of back is handled, and it is consumed; the result logic is the
        // same as the return button's.
        if(KeyEvent.KEYCODE_BACK == keyCode && action == KeyEvent.ACTION_DOWN) {
            // Without either condition the result is left unset, so the caller sees the default
            // RESULT_CANCELED.
            if (mIsUnitsUpdated || isUsedUnit()) {
                this.setResult(RESULT_OK, null);
            }
            this.finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case ReqCodeUnitDetail: {
                if (resultCode == RESULT_OK) {
                    mIsUnitsUpdated = true;
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VehicleMgrApp.mApp.pushActivity(this);
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            mDataType = intent.getIntExtra(ReqParamKindKey,VMUnitSearchKind_VIUnit);
            // A fresh launch always uses search kind 3.
            mSearchKind = 3;
            UnitSize = intent.getIntExtra("UnitSize",0);
            mIsUnitsUpdated = false;
        }
        else{
            mDataType = savedInstanceState.getInt("mDataType",VMUnitSearchKind_VIUnit);
            UnitSize = savedInstanceState.getInt("UnitSize");
            // mSearchKind is not written in onSaveInstanceState, so the default 3 applies here.
            mSearchKind = savedInstanceState.getInt("mSearchKind",3);
            mIsUnitsUpdated = savedInstanceState.getBoolean("mIsUnitsUpdated",false);
            // If the key is missing, the current static value is kept.
            mOldUnitCount = savedInstanceState.getInt("mOldUnitCount",mOldUnitCount);
        }
        // The labels and the controller array are replaced before HelpSegment and buildPages use
        // them, so the segment, the controllers and the page views all have the same length.
        if(mDataType==VMUnitSearchKind_VISkin){
            SegmentIdx_count = 3 ;
            SegmentItemTextIds = new int[]{
                    R.string.VMOtherUnitSearchSegmentTuijian,
                    R.string.VMOtherUnitSearchSegmentPaiming,
                    R.string.VMOtherUnitSearchSegmentTime
            };
            mPageControlers = new VMPageMgrSearchUnits[] {null,null,null};
            setContentView(R.layout.activity_other_unit_vi_search);
        }else{
            SegmentIdx_count = 4 ;
            SegmentItemTextIds = new int[]{
                    R.string.VMOtherUnitSearchSegmentTuijian,
                    R.string.VMOtherUnitSearchSegmentPaiming,
                    R.string.VMOtherUnitSearchSegmentTime,
                    R.string.VMOtherUnitSearchMyShareUnit
            };
            mPageControlers = new VMPageMgrSearchUnits[] {null,null,null,null};
            setContentView(R.layout.activity_other_unit_search);
        }

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mViewPage = (ViewPager)findViewById(R.id.vp_container);

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnShare());

        View segView = findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(segView,SegmentItemTextIds);
        mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int oldIdx, int selIdx) {
                getPageControllers(VMActivitySearchUnits.this)[oldIdx].onPause();
                getViewPager(VMActivitySearchUnits.this).setCurrentItem(selIdx);
                getPageControllers(VMActivitySearchUnits.this)[selIdx].onResume();
                currentPage = selIdx;
            }
        });
        // Gives 0 for search kind 3; buildPages may later change this through currentPage.
        mHelpSegment.setCurrentIdx(sortKindToSortKindIdx(mSearchKind));
        loadDataAdapter();
        // The baseline is captured only on a fresh launch; on recreation it comes from saved state
        // or the static field.
        if(savedInstanceState == null) {
            mOldUnitCount = mDataSource.getUsedUnitCntFromCurVehicle();
        }
        buildPages();
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);
        // Both the segment and the pager already start at 0, so only a nonzero last-used page
        // needs moving.
        if(currentPage!=0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }
        //激活当前选中的页面
        if(mPageControlers[mHelpSegment.getCurrentIdx()]!=null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the controller of the selected page receives onDestroy.
        if(mPageControlers[mHelpSegment.getCurrentIdx()]!=null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // Detaches the search delegate before the shared sample memory is released.
        mDataSource.endSearch();
        //释放sample的内存
        OLMgrCtrl.GetCtrl().clearSamples();
        currentPage = 0;
    }
    @Override
    public void onPause() {
        super.onPause();
        if(mPageControlers[mHelpSegment.getCurrentIdx()]!=null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        // Lets the next onResume know that the page controller was paused.
        mPagePaused = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 返回原始设置
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the controller only after a real pause, so it is not resumed twice after
        // onCreate.
        if(mPagePaused && mPageControlers[mHelpSegment.getCurrentIdx()]!=null)
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        mPagePaused = false;
        // The keep-screen-on flag follows the setting on each resume and is cleared in onPause.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            // 设置屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in the savedInstanceState branch of onCreate.
        outState.putInt("mDataType",mDataType);
        outState.putInt("UnitSize",UnitSize);
        outState.putBoolean("mIsUnitsUpdated",mIsUnitsUpdated);
        outState.putInt("mOldUnitCount",mOldUnitCount);
    }

    // 返回按钮
    public class OnClickBtnReturn implements View.OnClickListener{
        @Override
        public void onClick(View v){
            // Same rule as the back key: RESULT_OK if a detail screen reported a change or the
            // used-unit count moved.
            if(isUnitsUpdated(VMActivitySearchUnits.this) || isUsedUnit())
                VMActivitySearchUnits.this.setResult(RESULT_OK,null);
            VMActivitySearchUnits.this.finish();
        }
    }
    // 分享按钮
    public class OnClickBtnShare implements View.OnClickListener{
        @Override
        public void onClick(View v){
        }
    }

    /**
     * Serves the views built in buildPages rather than creating them, so getCount is 3 or 4 and
     * each position maps to its prebuilt view.
     */
    public class MyViewPagerAdapter extends PagerAdapter{
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View) getPageViews(VMActivitySearchUnits.this).get(position));
        }
        @Override
        public int getCount() {
            return getPageViews(VMActivitySearchUnits.this).size();
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView((View) getPageViews(VMActivitySearchUnits.this).get(position),0);
            // Returns the page view itself as the key object, which is what lets the identity
            // check in isViewFromObject match.
            return getPageViews(VMActivitySearchUnits.this).get(position);
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * onPageSelected only records the index; the controller switch waits until scrolling settles.
     * For example, a swipe from 0 to 1 calls onPageSelected(1), and at SCROLL_STATE_IDLE the
     * listener pauses controller 0, moves the segment to 1 and resumes controller 1.
     */
    public class MyPageChangeListener  implements ViewPager.OnPageChangeListener {
        public int selectedIdx = 0;
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE){
                // When the move came from the segment listener, the segment already shows the new
                // index, so no second pause and resume happens.
                if( selectedIdx != getHelpSegment(VMActivitySearchUnits.this).getCurrentIdx() ){
                    getPageControllers(VMActivitySearchUnits.this)[getHelpSegment(VMActivitySearchUnits.this).getCurrentIdx()].onPause();
                    getHelpSegment(VMActivitySearchUnits.this).setCurrentIdx(selectedIdx);
                    getPageControllers(VMActivitySearchUnits.this)[selectedIdx].onResume();
                }
            }
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int idx) {
            selectedIdx = idx;
            currentPage = idx;
        }
    }
}
