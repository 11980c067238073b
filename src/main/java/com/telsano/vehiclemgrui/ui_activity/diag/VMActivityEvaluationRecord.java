/*
 * Shows ten evaluation pages in a ViewPager2 with tabs, one VMFragmentEvaluation per key string,
 * from "create_at" through "result_0_100_km_h_time". onCreate restores or reads the start page and
 * fills the static mFragmenList through setFragmentList. It then installs the adapter and a
 * drag-direction callback, links the tabs in attachTabLayoutOnViewPager2, opens the ACache store
 * and selects the start page. viewPager2 and mFragmenList are static, so other classes can reach
 * them, and onDestroy clears them only while they still belong to this instance. The pages are
 * built in onCreate, before onResume first sets isShowADCard, so they receive its initial false
 * value.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VMActivityEvaluationRecord extends BaseActivity {

    protected LayoutInflater mInflater;
    private ControlTitleView mNaviBar;

    private TabLayout tabLayout;
    /**
     * Static, so it is reachable without an instance; see onDestroy for when it is reset.
     */
    public static ViewPager2 viewPager2;
    private ACache mSpeedReportList;

    /**
     * Drag state read and written both by the page-change callback and by the static accessors
     * below: isScrolling is true only during a finger drag, lastValue is the previous pixel offset
     * (-1 before any scroll), and left/right hold the last drag direction.
     */
    private boolean isScrolling = false;
    private int lastValue = -1;
    private boolean left = false;
    private boolean right = false;
    private boolean isShowADCard = false;

    /**
     * Per instance; onSaveInstanceState writes it and onCreate restores it after recreation.
     */
    private int currentPage = 0;//当前页
    /**
     * Shared by all instances and held by reference in the adapter, so clearing it empties the
     * pager's page list too.
     */
    public static List<VMFragmentEvaluation> mFragmenList = new ArrayList<>();

    /**
     * Ten titles in the same order as the ten pages added by setFragmentList; the mediator reads
     * tabName.get(position), so a new page needs a title at the same index.
     */
    private void attachTabLayoutOnViewPager2() {
        List<Integer> tabName = new ArrayList<>();
        tabName.add(R.string.eva_fragment_title1);
        tabName.add(R.string.eva_fragment_title2);
        tabName.add(R.string.eva_fragment_title3);
        tabName.add(R.string.eva_fragment_title4);
        tabName.add(R.string.eva_fragment_title5);
        tabName.add(R.string.eva_fragment_title6);
        tabName.add(R.string.eva_fragment_title7);
        tabName.add(R.string.eva_fragment_title8);
        tabName.add(R.string.eva_fragment_title9);
        tabName.add(R.string.eva_fragment_title10);

        tabLayout = findViewById(R.id.tablayout);
                new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabName.get(position));
            }
        }).attach();
    }

    /**
     * These static accessors let outside code read and change a given instance's drag state,
     * meaning the same fields the page-change callback updates.
     */
    public static boolean getScrolling(VMActivityEvaluationRecord vmActivityEvaluationRecord) {
        return vmActivityEvaluationRecord.isScrolling;
    }

    public static int getLastValue(VMActivityEvaluationRecord vmActivityEvaluationRecord) {
        return vmActivityEvaluationRecord.lastValue;
    }

    public static void setScrolling(VMActivityEvaluationRecord vmActivityEvaluationRecord, boolean scrolling) {
        vmActivityEvaluationRecord.isScrolling = scrolling;
    }

    public static void setLastValue(VMActivityEvaluationRecord vmActivityEvaluationRecord, int lastValue) {
        vmActivityEvaluationRecord.lastValue = lastValue;
    }

    public static void setLeft(VMActivityEvaluationRecord vmActivityEvaluationRecord, boolean left) {
        vmActivityEvaluationRecord.left = left;
    }

    public static void setRight(VMActivityEvaluationRecord vmActivityEvaluationRecord, boolean right) {
        vmActivityEvaluationRecord.right = right;
    }

    /**
     * After a rotation, landscape uses fixed tabs filling the width and portrait uses scrollable
     * tabs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLandScreen() == true && tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_evaluation_search);
        // 注意：在配置ActivityStack的过程中会用到
        VehicleMgrApp.mApp.pushActivity(this);

        // 导航条
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        viewPager2 = findViewById(R.id.activity_main_viewPager2);
        // A fresh launch takes "currentPage" from the intent (default 0); a recreated activity
        // uses the value saved by onSaveInstanceState.
        if (savedInstanceState == null) {
            currentPage = getIntent().getIntExtra("currentPage", 0);
        }else{
            currentPage = savedInstanceState.getInt("currentPage");
        }

        // The pages must exist before the adapter is created and before the tabs attach, because
        // both read the list by position.
        setFragmentList();
        ViewPager2FragmentStateAdapter adapter = new ViewPager2FragmentStateAdapter(this, mFragmenList);
        viewPager2.setAdapter(adapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            int mCurSelPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a finger drag sets the flag; settling and idle both clear it.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isScrolling) {
                    // Offset 120 after 80 sets left, 80 after 120 sets right, and an equal value
                    // clears both.
                    if (lastValue > positionOffsetPixels) {
                        //递减，向右拉动
                        right = true;
                        left = false;
                    } else if (lastValue < positionOffsetPixels) {
                        //递增，向左拉动
                        left = true;
                        right = false;
                    } else if (lastValue == positionOffsetPixels) {
                        left = right = false;
                    }
                }
                // Always updated, so the next drag compares against the latest offset.
                lastValue = positionOffsetPixels;
            }
            @Override
            public void onPageSelected(int position) {
                mCurSelPosition = position;
                left = right = false;
            }
        });
        attachTabLayoutOnViewPager2();

        // Opens the cache that onResume passes to BaseLoadAD under the same name.
        mSpeedReportList = ACache.get(this, "speed_report_list");

        // Selected last, once the adapter and the tabs are attached.
        viewPager2.setCurrentItem(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // The identity check lets only the instance whose layout holds the static pager reset it
        // and the shared list, so an older instance being destroyed after a newer one's onCreate
        // leaves the newer pager intact.
        if (viewPager2 != null && viewPager2 == findViewById(R.id.activity_main_viewPager2)) {
            viewPager2 = null;
            mFragmenList.clear();
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View btn) {
            // Hides the soft keyboard through the tapped view's window token before the activity
            // closes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every resume; setFragmentList passes the stored value to each page it
        // creates.
        isShowADCard = BaseLoadAD.initDialogAdv(this, mSpeedReportList, "speed_report_list", "speed_report_list");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the start page so onCreate can restore it after recreation.
        outState.putInt("currentPage",currentPage);
        super.onSaveInstanceState(outState);
    }

    public void setFragmentList() {

        // Clearing first keeps exactly ten pages if this runs again; the order here must match the
        // title order in attachTabLayoutOnViewPager2.
        mFragmenList.clear();
        mFragmenList.add(new VMFragmentEvaluation("create_at", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("max_acc", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_30_km_h_time", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_40_km_h_time", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_50_km_h_time", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_60_km_h_time", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_70_km_h_time", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_80_km_h_time", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_90_km_h_time", isShowADCard));
        mFragmenList.add(new VMFragmentEvaluation("result_0_100_km_h_time", isShowADCard));
    }

    /**
     * Subclasses override onNoDoubleClick. A click is forwarded only if strictly more than 1000 ms
     * have passed since the last forwarded one. The first click always passes, because
     * lastClickTime starts at 0. After a forwarded click at t, a click at t+600 is dropped and one
     * at t+1200 is forwarded. Dropped clicks do not move lastClickTime.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener{
        /**
         * 两次点击按钮之间的点击间隔不能少于1000毫秒
         */
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }
        public void onNoDoubleClick(View view){}
    }

    /**
     * Returns the fragments already in the given list instead of creating new ones, and uses the
     * list size as the page count.
     */
    public class ViewPager2FragmentStateAdapter extends FragmentStateAdapter {
        private List<VMFragmentEvaluation> fragmentList;

        public ViewPager2FragmentStateAdapter(FragmentActivity fragmentActivity, List<VMFragmentEvaluation> fragmentList)
        {
            super(fragmentActivity);
            this.fragmentList = fragmentList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {return fragmentList.get(position);}
        @Override
        public int getItemCount() {return fragmentList.size();}
    }
}
