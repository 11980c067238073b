/*
 * Shows four topic-list pages (recommend, new, hot and my) in a ViewPager that stays in step with
 * a segmented tab bar. Both the segment listener and the page-change listener pause the page
 * controller that leaves view and resume the one that enters it. buildPages inflates the same
 * layout four times and pairs each view with a page controller at the matching index, and
 * mPageViews feeds the pager adapter. The static currentPage holds the last selected tab and is
 * seeded from the "currentPage" intent extra. Lifecycle and activity-result calls are passed on to
 * the controllers, and a recovery callback rebuilds every page.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.HelpSegment;
import com.telsano.vehiclemgrui.ui_activity.ITabActivity;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.RecoveryListener;

import java.util.ArrayList;
import java.util.List;

public class VMActivityDiagTopicsInformationTab extends BaseActivity implements ITabActivity, RecoveryListener {
    /**
     * Segment indexes are also ViewPager positions and indexes into mPageControlers and
     * mPageViews, so buildPages must add the pages in this order.
     */
    private static final int SegmentIdx_Recommend = 0;
    private static final int SegmentIdx_New = 1;
    private static final int SegmentIdx_Hot = 2;
    private static final int SegmentIdx_My= 3;
    private static final int[] SegmentItemTextIds = {
            R.string.Recommend,   /** 推荐  */
            R.string.New,         /** 最新  */
            R.string.Hot,         /** 最热  */
            R.string.My,           /** 我的  */
    };
    /**
     * Loops over mPageControlers run from 0 to this count minus one.
     */
    private static final int SegmentIdx_count = 4;    // Order must be same as SegmentItemTextIds
    private HelpSegment mHelpSegment = null;

    private ControlTitleView mNaviBar;
    private ViewPager mViewPage;
    private MyViewPagerAdapter mViewPageAdapter = null;
    private MyPageChangeListener mViewPageListener = null;
    /**
     * One controller per segment, filled in by buildPages; each slot is null before that.
     */
    private VMPageMgrDiagTopicsInfomation[] mPageControlers = {null, null,null,null};

    private List<View> mPageViews = null;
    private SimpleDraweeView mAskQuestion;
    private EditText ed_search_qa;
    //声明全局变量currentPage作为切换栏目
    public static int currentPage=0;

    public String getActivityName() {
        return "VMActivityDiagHelpEachOtherQATab";
    }

    @Override
    public void ITA_onSaveInstanceState(Bundle outState) {
    }
    @Override
    public void ITA_onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_diag_topics_information_tab);
        swipeEnabled = false;

        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();
        mPageViews = new ArrayList<View>();

        Intent intent = getIntent();
        //接受路由的
        if(intent != null){
            // Falls back to 0 (Recommend) when the extra is absent.
            currentPage = intent.getIntExtra("currentPage",0);
        }

        // Registers with the app's activity stack; popActivity in onDestroy undoes this.
        VehicleMgrApp.mApp.pushActivity(this);

        ed_search_qa = (EditText) findViewById(R.id.ed_search_qa);
        mAskQuestion = (SimpleDraweeView) findViewById(R.id.iv_askQuestion);
        Uri uri2=Uri.parse("res://"+getPackageName()+"/"+ R.drawable.icon_topic);
        mAskQuestion.setImageURI(uri2);
        mViewPage = (ViewPager) findViewById(R.id.vp_container);
        mAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Users who are not logged in go to the login screen instead of topic creation.
                if(!OLMgrCtrl.GetCtrl().IsLogined()){
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagTopicsInformationTab.this,VMActivityUserLogin.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagTopicsInformationTab.this, VMActivityDiagCreatTopics.class);
                    startActivity(intent);
                }
            }
        });
        // Setup HelpSegment  分栏
        View mainView = findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(mainView, SegmentItemTextIds);
        mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int oldIdx, int newIdx) {
                mPageControlers[oldIdx].onPause();
                mViewPage.setCurrentItem(newIdx);
                mPageControlers[newIdx].onResume();
                currentPage = newIdx;
            }});
        mHelpSegment.setCurrentIdx(0);

        // Navi bar
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnMore());

        // Pages
        buildPages();

        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);
        // The pager starts on page 0, so only a non-zero requested page needs the segment and
        // pager moved.
        if(currentPage!=0){
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action opens the search screen, passing the typed text as
                // "SearchKey". Returning false leaves the event unconsumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagTopicsInformationTab.this, VMActivityDiagSearchInfomation.class);
                    intent.putExtra("SearchKey",v.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });
        // A plain tap on the field opens the search screen without any key.
        ed_search_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.setClass(VMActivityDiagTopicsInformationTab.this, VMActivityDiagSearchInfomation.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call appends four views to mPageViews, so the list must be empty first (onCreate
     * creates it, onRecoverySuccess clears it). Every controller receives its inflated view, this
     * activity and its own segment index.
     */
    public void buildPages(){
        LayoutInflater lfInflater = getLayoutInflater();

        View tempV;

        mPageControlers[SegmentIdx_Recommend] = new VMPageMgrDiagTopicsInfomationRecommend();
        tempV = lfInflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(tempV);
        mPageControlers[SegmentIdx_Recommend].onCreate(tempV, VMActivityDiagTopicsInformationTab.this, SegmentIdx_Recommend);

        mPageControlers[SegmentIdx_New] = new VMPageMgrDiagTopicsInfomationNew();
        tempV = lfInflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(tempV);
        mPageControlers[SegmentIdx_New].onCreate(tempV, VMActivityDiagTopicsInformationTab.this, SegmentIdx_New);

        mPageControlers[SegmentIdx_Hot] = new VMPageMgrDiagTopicsInfomationHot();
        tempV = lfInflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(tempV);
        mPageControlers[SegmentIdx_Hot].onCreate(tempV, VMActivityDiagTopicsInformationTab.this, SegmentIdx_Hot);

        mPageControlers[SegmentIdx_My] = new VMPageMgrDiagTopicsInfomationMy();
        tempV = lfInflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(tempV);
        mPageControlers[SegmentIdx_My].onCreate(tempV,VMActivityDiagTopicsInformationTab.this, SegmentIdx_My);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every controller receives the result, whatever the request code.
        for ( int i = 0; i < SegmentIdx_count; ++i ) {
            mPageControlers[i].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The null check skips slots that were never filled.
        for ( int i = 0; i < SegmentIdx_count; ++i ) {
            if ( mPageControlers[i] != null ) {
                mPageControlers[i].onDestroy();
            }
        }

        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);

        // Swaps in an empty layout once the controllers are destroyed, so the page view hierarchy
        // is no longer held by the window.
        this.setContentView(R.layout.activity_null);    // Release memory
        this.mNaviBar = null;
        this.mViewPage = null;
        this.mViewPageAdapter = null;
        this.mViewPageListener = null;
        this.mPageControlers[SegmentIdx_Recommend]=null;
        this.mPageControlers[SegmentIdx_New]=null;
        this.mPageViews = null;
        this.mHelpSegment = null;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the page on screen is paused; the other pages were already paused by the switch
        // listeners when they were left.
        if ( this.mPageControlers[mHelpSegment.getCurrentIdx()] != null ) {
            this.mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        }

        // Clears the keep-screen-on flag that onResume may have set, so it applies only in the
        // foreground.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the screen on only when the user setting asks for it.
        if ( OLMgrCtrl.GetCtrl().SettingIsScreenLongLight() ) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if ( this.mPageControlers[mHelpSegment.getCurrentIdx()] != null ) {
            this.mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        }
    }

    @Override
    public void onRecoverySuccess()
    {
        // Destroys every controller, clears the views and builds fresh ones. It then reattaches
        // the adapter so the pager instantiates the new views, and jumps back without animation to
        // the segment that was selected.
        for ( int i = 0; i < SegmentIdx_count; ++i ) {
            if ( mPageControlers[i] != null ) {
                mPageControlers[i].onDestroy();
            }
        }
        mPageViews.clear();
        buildPages();
        mViewPageAdapter.notifyDataSetChanged();
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setCurrentItem(mHelpSegment.getCurrentIdx(), false);
    }

    /**
     * onPageSelected only records the target page. When scrolling settles to idle and that page
     * differs from the segment, the old controller is paused, the segment moves and the new
     * controller resumes. For example, swiping from Recommend to New records 1; at idle the
     * segment is still 0, so controller 0 pauses, the segment becomes 1 and controller 1 resumes.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener{
        int mCurPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                if ( mCurPosition != mHelpSegment.getCurrentIdx() ) {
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
        public void onPageSelected(int arg0) {
            mCurPosition = arg0;
            currentPage=arg0;
        }
    }

    /**
     * The navigation bar's left button closes this screen.
     */
    public class OnClickBtnMore implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            VMActivityDiagTopicsInformationTab.this.finish();
        }
    }

    /**
     * Serves the views prebuilt in mPageViews. The adapter only adds them to the pager and removes
     * them again, so each controller keeps the same view.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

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
            // Each page object is its view itself, so a reference comparison is enough.
            return arg0 == (arg1);
        }

    }
}
