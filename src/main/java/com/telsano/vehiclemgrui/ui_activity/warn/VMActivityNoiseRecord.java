/*
 * Shows the noise records as seven swipeable pages in a ViewPager2, each a VMFragmentNoise built
 * with its own record key, and labels them with a TabLayout that gets one title per page. A
 * page-change callback records the drag state, the drag direction and the selected page in
 * instance fields. Static accessors let other code read or set that drag state on a given
 * activity. The pager and the fragment list are static, so they are shared by every instance of
 * this activity. onDestroy clears them only when they still belong to the instance being
 * destroyed.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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

/**
 * 功能：噪音滑动
 */

public class VMActivityNoiseRecord extends BaseActivity {
    private ControlTitleView mNaviBar;
    /**
     * Static and shared, so a newer instance's onCreate overwrites it; onDestroy compares it with
     * its own view before clearing it.
     */
    public static ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private boolean isShowADCard = false;
    private ACache mSpeedReportList;
    protected LayoutInflater mInflater;
    /**
     * Static list that every instance of the activity refills; the adapter reads it by index.
     */
    public static List<VMFragmentNoise> mFragmenList = new ArrayList<VMFragmentNoise>();
    private int currentPage = 0;
    /**
     * Drag direction flags; the scroll callback sets them, and onPageSelected resets both to
     * false.
     */
    private boolean left, right;
    private boolean isScrolling = false;
    /**
     * Last seen pixel offset of the scroll; -1 means no scroll has been reported yet.
     */
    private int lastValue = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_evaluation_search);
        VehicleMgrApp.mApp.pushActivity(this);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        viewPager2 = (ViewPager2) findViewById(R.id.activity_main_viewPager2);
        // The intent extra is used only on a fresh start. After recreation the saved value wins,
        // since currentPage follows the selected page and is saved with the state.
        if (savedInstanceState == null) {
            currentPage = getIntent().getIntExtra("currentPage", 0);
        } else {
            currentPage = savedInstanceState.getInt("currentPage");
        }
        // The list must be filled before the adapter is built, since the adapter's item count is
        // the list size.
        setFragmentList();
        ViewPager2FragmentStateAdapter adapter = new ViewPager2FragmentStateAdapter(this, mFragmenList);
        viewPager2.setAdapter(adapter);
        // 监听页面
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            public int selectedPage = 0;

            //页面切换状态发生变化时
            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager2.SCROLL_STATE_DRAGGING, so idle and settling both count as not
                // dragging.
                if (state == 1) {
                    // 开始拖拽
                    isScrolling = true;
                } else {
                    // 未在拖拽
                    isScrolling = false;
                }
            }

            //onPageScrolled页面切换过程中调用
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                if (isScrolling) {

                    // Direction comes from the change in pixel offset during a drag: lastValue 120
                    // and an offset of 80 set right, while 80 then 120 sets left.
                    if (lastValue > positionOffsetPixels) {
                        // 正在往左拖拽
                        right = true;
                        left = false;
                    } else if (lastValue < positionOffsetPixels) {
                        // 正在往右拖拽
                        right = false;
                        left = true;
                    } else if (lastValue == positionOffsetPixels) {
                        // 停止拖拽
                        left = false;
                        right = false;
                    }
                }
                // Updated even when not dragging, so the first callback of a new drag compares
                // against the latest offset.
                lastValue = positionOffsetPixels;

            }

            //页面切换过程中的响应
            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // Keeps currentPage on the visible page so that onSaveInstanceState stores it.
                currentPage = position;
                left = false;
                right = false;

            }
        });
        // TabLayoutMediator.attach needs the pager to have an adapter already, so this call must
        // come after setAdapter.
        attachTabLayoutOnViewPager2();
        mSpeedReportList = ACache.get(this, "speed_report_list");
        // Jumps to the page taken from the intent or the saved state; an index of 0 stays on the
        // first page.
        viewPager2.setCurrentItem(currentPage);
    }

    private void attachTabLayoutOnViewPager2() {
        // Seven titles, one for each fragment added in setFragmentList; onConfigureTab reads them
        // by the same position.
        final List<Integer> titles = new ArrayList<>();
        titles.add(R.string.noise_fragment_title1);
        titles.add(R.string.noise_fragment_title2);
        titles.add(R.string.noise_fragment_title3);
        titles.add(R.string.noise_fragment_title4);
        titles.add(R.string.noise_fragment_title5);
        titles.add(R.string.noise_fragment_title6);
        titles.add(R.string.noise_fragment_title7);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        //横屏处理
        if (isLandScreen()) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        }



        new TabLayoutMediator(tabLayout, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        tab.setText(titles.get(position));
                    }
                }).attach();
    }

    /**
     * Clearing first keeps the static list at exactly seven entries when the activity is created
     * again.
     */
    public void setFragmentList() {
        //清空缓存列表
        mFragmenList.clear();
        // Every fragment gets the isShowADCard value as it stands now; later changes made in
        // onResume do not reach fragments already built.
        mFragmenList.add(new VMFragmentNoise("create_at", isShowADCard));
        mFragmenList.add(new VMFragmentNoise("Idle_median_value", isShowADCard));
        mFragmenList.add(new VMFragmentNoise("1_30km_h_median_value", isShowADCard));
        mFragmenList.add(new VMFragmentNoise("31_60km_h_median_value", isShowADCard));
        mFragmenList.add(new VMFragmentNoise("61_90km_h_median_value", isShowADCard));
        mFragmenList.add(new VMFragmentNoise("91_120km_h_median_value", isShowADCard));
        mFragmenList.add(new VMFragmentNoise("beyond_120_km_h_median_value", isShowADCard));
    }

    public class ViewPager2FragmentStateAdapter extends FragmentStateAdapter {
        private List<VMFragmentNoise> fragmentList;

        public ViewPager2FragmentStateAdapter(FragmentActivity fragmentActivity, List<VMFragmentNoise> fragmentList) {
            super(fragmentActivity);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment createFragment(int i) {
            // Returns the fragment already built at that index rather than creating a new one.
            return fragmentList.get(i);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }

    /**
     * 监听屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the tabs are fixed and fill the width; in any other orientation they
        // scroll.
        super.onConfigurationChanged(newConfig);
        //横屏处理
        if (isLandScreen() && tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            return;
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * 处理返回操作
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        public OnClickBtnReturn() {

        }

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard using the tapped view's window token before the activity
            // closes.
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            VMActivityNoiseRecord.this.finish();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected page before calling super, and onCreate reads it back on recreation.
        outState.putInt("currentPage", currentPage);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // The view check clears the shared pager and list only when this instance still owns them,
        // so a newer instance keeps its pages.
        if (viewPager2 != null && viewPager2 == findViewById(R.id.activity_main_viewPager2)) {
            viewPager2 = null;
            mFragmenList.clear();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Refreshes the ad flag on each resume, using the ACache opened in onCreate under the same
        // key.
        isShowADCard = BaseLoadAD.initDialogAdv(this, mSpeedReportList,
                "speed_report_list",
                "speed_report_list");

    }

    /**
     * Static accessors that read or write another activity instance's drag fields by hand.
     */
    public static boolean getScrolling(VMActivityNoiseRecord mVMActivityNoiseRecord) {
        return mVMActivityNoiseRecord.isScrolling;
    }

    public static int getLastValue(VMActivityNoiseRecord mVMActivityNoiseRecord) {
        return mVMActivityNoiseRecord.lastValue;
    }

    public static void setLastValue(VMActivityNoiseRecord mVMActivityNoiseRecord, int lastValue) {
        mVMActivityNoiseRecord.lastValue = lastValue;
    }

    public static void setLeft(VMActivityNoiseRecord mVMActivityNoiseRecord, boolean left) {
        mVMActivityNoiseRecord.left = left;
    }

    public static void setRight(VMActivityNoiseRecord mVMActivityNoiseRecord, boolean right) {
        mVMActivityNoiseRecord.right = right;
    }

    public static void setScrolling(VMActivityNoiseRecord mVMActivityNoiseRecord, boolean scrolling) {
        mVMActivityNoiseRecord.isScrolling = scrolling;
    }
    /**
     * 方法描述：防止多次点击参照基类
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The first tap always passes because lastClickTime starts at 0. With an accepted tap
            // at 5000 ms, a tap at 5800 or at exactly 6000 is dropped, while one at 6001 passes.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * Empty by default; a subclass overrides it to act on the accepted tap.
         */
        public void onNoDoubleClick(View v) {
        }
    }
}
