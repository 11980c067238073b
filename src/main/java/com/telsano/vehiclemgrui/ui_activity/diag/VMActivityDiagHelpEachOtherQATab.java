/*
 * Hosts a five-page question-and-answer screen in which a segment bar and a swipeable pager show
 * the same page index, and each page is backed by its own page controller. The controllers and
 * their inflated views are built in matching index order, so segment index, pager position, list
 * position and controller slot all name the same page. A segment tap pauses the old controller,
 * moves the pager and resumes the new one; a swipe is synced back to the segment only once
 * scrolling settles. Lifecycle calls and activity results are forwarded to the controllers, and
 * the static currentPage records the last page shown, seeded from the launching intent.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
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

public class VMActivityDiagHelpEachOtherQATab extends BaseActivity implements ITabActivity, RecoveryListener  {
    private ControlTitleView mNaviBar = null;
    private ViewPager mViewPage;
    private MyViewPagerAdapter mViewPageAdapter = null;
    private MyPageChangeListener mViewPageListener = null;
    /**
     * One slot per segment index; buildPages fills all five, and onActivityResult and both
     * selection listeners index these slots without null checks, so they rely on buildPages having
     * run first.
     */
    private VMPageMgrDiagSearchQA[] mPageControlers = {null, null, null, null, null};
    private List<View> mPageViews = null;
    private HelpSegment mHelpSegment = null;
    /**
     * Static, so its value is shared across instances and outlives this activity; onCreate
     * overwrites it from the intent's "currentPage" extra (default 0), and both segment taps and
     * pager selection update it.
     */
    public  static int currentPage;
    private static final int SegmentIdx_Recommend = 0;
    private static final int SegmentIdx_help = 1;
    private static final int SegmentIdx_New = 2;
    private static final int SegmentIdx_Hot = 3;
    private static final int SegmentIdx_My = 4;
    private static final int SegmentIdx_count = 5;
    /**
     * Labels in segment order; their count, five, must match SegmentIdx_count and the slots of
     * mPageControlers.
     */
    private final static int[] SegmentItemTextIds =
            {R.string.Recommend, R.string.QAHelp, R.string.New, R.string.Hot, R.string.My};
    private EditText ed_search_qa;
    private SimpleDraweeView mAskQuestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_diag_question_answer_tab);
        swipeEnabled = false;
        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();
        mPageViews = new ArrayList<View>();
        Intent intent = getIntent();
        // Only read when an intent is present; otherwise the static keeps whatever value an
        // earlier instance left in it.
        if(intent!=null){
            currentPage = intent.getIntExtra("currentPage",0);
        }
        VehicleMgrApp.mApp.pushActivity(this);
        ed_search_qa = findViewById(R.id.ed_search_qa);
        mAskQuestion =(SimpleDraweeView) findViewById(R.id.iv_askQuestion);
        Uri webpUri=Uri.parse("res://"+this.getPackageName()+"/"+R.drawable.icon_qs);
        mAskQuestion.setImageURI(webpUri);
        mViewPage = (ViewPager) findViewById(R.id.vp_container);
        mAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagHelpEachOtherQATab.this, VMActivityDiagCreatQuestion.class);
                startActivity(intent);
            }
        });
        View segment_view = this.findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(segment_view, SegmentItemTextIds);
        mHelpSegment.setSelChangeListener(
                new HelpSegment.OnSementSelListener() {
                    @Override
                    public void onSelChanged(int oldSel, int newSel) {
                        // Pauses the page being left before the pager moves, so only the visible
                        // page's controller is running afterwards.
                        mPageControlers[oldSel].onPause();
                        mViewPage.setCurrentItem(newSel);
                        mPageControlers[newSel].onResume();
                        currentPage = newSel;
                    }
                }
        );
        mHelpSegment.setCurrentIdx(0);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnMore());
        // Pages must exist before the adapter is attached, because the adapter's getCount reads
        // the size of mPageViews.
        buildPages();
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);
        // Page 0 needs no extra step, since the segment was already set to 0 and a ViewPager
        // starts at item 0; an extra of 3, for example, moves both the segment and the pager to
        // the Hot page.
        if (currentPage!=SegmentIdx_Recommend){
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem((currentPage));
        }
        ed_search_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagHelpEachOtherQATab.this, VMActivityDiagSearchQA.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int i;
        // Every controller receives every result, whichever page started the request, so each one
        // must ignore codes it did not ask for.
        for(i = 0; i < mPageControlers.length; i++) {
            mPageControlers[i].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy(){
        int i;
        // The null checks let destruction proceed even when page building did not complete.
        for(i = 0; i < VMActivityDiagHelpEachOtherQATab.SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // Replaces the content view with an empty layout before the view and controller references
        // below are dropped.
        this.setContentView(R.layout.activity_null);
        mNaviBar = null;
        mViewPage = null;
        mViewPageAdapter = null;
        mViewPageListener = null;
        mPageControlers[0] = null;
        mPageControlers[1] = null;
        mPageViews = null;
        mHelpSegment = null;
    }

    public String getActivityName() {
        return "VMActivityDiagHelpEachOtherQATab";
    }

    public void ITA_onSaveInstanceState(Bundle bundle){
    }
    public void ITA_onRestoreInstanceState(Bundle bundle){
    }
    public void onPause() {
        super.onPause();
        // Only the controller of the currently selected segment is paused or resumed; the other
        // pages stay idle.
        if(mPageControlers[mHelpSegment.getCurrentIdx()]!=null) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        }
        // Cleared every time, while onResume adds the flag back only when the screen-long-light
        // setting is on.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (mPageControlers[mHelpSegment.getCurrentIdx()]!=null) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        }
    }
    public void buildPages() {
        LayoutInflater inflater = getLayoutInflater();
        // Each page inflates the same layout without a parent, and its controller's onCreate gets
        // that view, this activity and the page index. Views are appended in index order so list
        // position equals segment index; a second call would append five more views.
        mPageControlers[SegmentIdx_Recommend] = new VMPageMgrDiagSearchQARecommend();
        View viewRecommend = inflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(viewRecommend);
        mPageControlers[SegmentIdx_Recommend].onCreate(viewRecommend, this, SegmentIdx_Recommend);

        // The help slot uses the same controller class as the New slot; the two differ only by the
        // index passed to onCreate.
        mPageControlers[SegmentIdx_help] = new VMPageMgrDiagSearchQANew();
        viewRecommend = inflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(viewRecommend);
        mPageControlers[SegmentIdx_help].onCreate(viewRecommend, this, SegmentIdx_help);

        mPageControlers[SegmentIdx_New] = new VMPageMgrDiagSearchQANew();
        viewRecommend = inflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(viewRecommend);
        mPageControlers[SegmentIdx_New].onCreate(viewRecommend, this, SegmentIdx_New);

        mPageControlers[SegmentIdx_Hot] = new VMPageMgrDiagSearchQAHot();
        viewRecommend = inflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(viewRecommend);
        mPageControlers[SegmentIdx_Hot].onCreate(viewRecommend, this, SegmentIdx_Hot);

        mPageControlers[SegmentIdx_My] = new VMPageMgrDiagSearchQAMy();
        viewRecommend = inflater.inflate(R.layout.page_mgr_diag_question_answer_search, null);
        mPageViews.add(viewRecommend);
        mPageControlers[SegmentIdx_My].onCreate(viewRecommend, this, SegmentIdx_My);
    }
    public class OnClickBtnMore implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
    @Override
    public void onRecoverySuccess() {
        // Existing pages mean there is nothing to rebuild; the check also keeps buildPages from
        // appending a second set of views.
        if (!mPageViews.isEmpty()) {
            return;
        }
        buildPages();
        mViewPageAdapter.notifyDataSetChanged();
    }
    /**
     * Serves the prebuilt views from mPageViews, using each view as its own page key, which is why
     * isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position), 0);
            // Returning the view itself as the key pairs with the identity test in
            // isViewFromObject and with destroyItem removing the same list entry.
            return mPageViews.get(position);
        }
    }
    /**
     * Defers syncing a swipe to the segment until scrolling stops, so pages passed over during a
     * fling are never resumed.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        int mCurPosition = 0;
        public void onPageScrollStateChanged(int state) {
            // State 0 is the idle state, and by then mCurPosition holds the last page selected.
            // For example, a swipe from page 1 to page 2 pauses controller 1, moves the segment to
            // 2 and resumes controller 2; a swipe that settles on the segment's own page does
            // nothing.
            if (state == 0) {
                if (mCurPosition != mHelpSegment.getCurrentIdx()) {
                    mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
                    mHelpSegment.setCurrentIdx(mCurPosition);
                    mPageControlers[mCurPosition].onResume();
                }
            }
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        public void onPageSelected(int position) {
            mCurPosition = position;
            // currentPage changes as soon as a page is selected, before the controllers are
            // switched at idle.
            currentPage = position;
        }
    }
}
