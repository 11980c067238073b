/*
 * Shows a tabbed list of the child categories fetched for category id 60. onCreate reads the start
 * page from the intent, wires the search box and the back button, then calls requestData. The
 * asynchronous onSuccess callback builds one VMFragmentYiChangList and one tab title per returned
 * item. Only then does attachTabLayoutOnViewPager2 install the adapter, the page-change callback
 * and the TabLayoutMediator. mFragmenList and currentPage are static and shared with any other
 * instance, and onDestroy clears the list. onPause calls setBack(true) on every fragment and
 * removes the keep-screen-on flag that onResume adds when the setting is on.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialCategoryGetChildItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLCategoryItem;

import java.util.ArrayList;
import java.util.List;

public class VMActivityDiagyichang extends BaseActivity  implements IOSocialCategoryGetChildItemsDelegate {

    protected LayoutInflater mInflater;

    private ControlTitleView mNaviBar;

    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    /**
     * Drag-direction state written by the page-change callback: isScrolling is true only while the
     * user drags, lastValue holds the previous pixel offset (-1 before the first scroll event),
     * and left/right record which way the last drag moved.
     */
    private boolean isScrolling = false;
    private int lastValue = -1;
    private boolean left = false;
    private boolean right = false;

    /**
     * Static, so it is shared across instances; onCreate overwrites it with the "currentPage"
     * intent extra, defaulting to 0.
     */
    public static int currentPage;//当前页
    public static String imageSrc = "?x-oss-process=image/resize,m_fill,h_80,w_120";
    private TabLayoutMediator mMediator = null;
    private EditText ed_search_qa;

    /**
     * Static and shared by all instances; the adapter keeps this same list object, so clearing it
     * here also empties what the pager sees.
     */
    public static List<VMFragmentYiChangList> mFragmenList = new ArrayList<>();
    /**
     * Titles kept parallel to mFragmenList: onConfigureTab reads tabName.get(position) for each
     * page position.
     */
    private List<String> tabName = new ArrayList<>();

    private final int UPDATE_UI = 1;
    private Handler mHandler = new MainHandler();


    public class MainHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int iMsg = msg.what;
            switch(iMsg) {
                case UPDATE_UI: {
                }
                break;

            }
        }
    }

    /**
     * Must run only after onSuccess has filled both lists; the adapter reads mFragmenList and the
     * mediator reads tabName by position, so every page position needs a title at the same index.
     */
    private void attachTabLayoutOnViewPager2() {
        ViewPager2FragmentStateAdapter adapter = new ViewPager2FragmentStateAdapter(this, mFragmenList);
        viewPager2.setAdapter(adapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            int mCurSelPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a finger drag counts as scrolling; the settling and idle states both reset
                // the flag, so the direction logic below reacts only to drags.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isScrolling) {
                    // Compares the new pixel offset with the previous one: 120 after 80 means the
                    // offset grew, so left is set; 80 after 120 sets right; equal values clear
                    // both.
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
                // Updated even when not dragging, so the next drag compares against the latest
                // offset and not a stale one.
                lastValue = positionOffsetPixels;
            }
            @Override
            public void onPageSelected(int position) {
                mCurSelPosition = position;
                // A completed page change resets the direction.
                left = right = false;
            }
        });
        // Applied only once the adapter exists; ViewPager2 clamps an index outside the page range
        // to the nearest valid page.
        viewPager2.setCurrentItem(currentPage);

        tabLayout = findViewById(R.id.tablayout);
        // Both orientations use scrollable tabs; landscape also asks for fill gravity.
        if (isLandScreen() == true) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabName.get(position));
            }
        }).attach();
    }

    /**
     * Re-applies the same tab-mode rule after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLandScreen() == true && tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_diag_yichang_tab);
        swipeEnabled = false;
        Intent intent = getIntent();
        if (intent != null) {
            currentPage = intent.getIntExtra("currentPage", 0);
        }
        // 注意：在配置ActivityStack的过程中会用到
        VehicleMgrApp.mApp.pushActivity(this);

        ed_search_qa = findViewById(R.id.ed_search_qa);
        tabLayout = findViewById(R.id.tablayout);
        viewPager2 = findViewById(R.id.vp_container);

        findViewById(R.id.mysegment);

        // 导航条
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new VMActivityDiagyichang.OnClickBtnMore());

        // The keyboard's search action opens the search activity with the typed text as
        // "SearchKey"; other actions do nothing, and returning false leaves the event to default
        // handling as well.
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v , int actionId , KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagyichang.this , VMActivityDiagSearchyichang.class);
                    intent.putExtra("SearchKey", v.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });

        // Tapping the box opens the same search activity without a key.
        ed_search_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagyichang.this , VMActivityDiagSearchyichang.class);
                startActivity(intent);
            }
        });

        // Starts the asynchronous fetch; tabs and pages appear only when onSuccess runs.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate. Clearing the static list here drops the fragments
        // this instance added.
        VehicleMgrApp.mApp.popActivity(this);
        this.setContentView(R.layout.activity_null);
        mNaviBar = null;
        mFragmenList.clear();
    }

    /**
     * The navigation bar's left button just closes the activity.
     */
    public class OnClickBtnMore implements View.OnClickListener {
        public void onClick(View btn) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks every page fragment via setBack(true) each time the activity pauses.
        for (int i=0; i<mFragmenList.size(); i++) {
            mFragmenList.get(i).setBack(true);
        }

        // 取消长亮色
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 长亮色
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight() == true) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    private void requestData() {
        // Asks the QA manager for the children of category 60 and passes this activity as the
        // delegate that receives onSuccess or onError.
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(60, this);
    }

    @Override
    public void onError(String s) {
    }

    @Override
    public void onSuccess(List<OLCategoryItem> list) {
        // Clearing first means a repeated callback does not stack extra pages on the old ones.
        mFragmenList.clear();
        for (int i=0; i<list.size(); i++){
            OLCategoryItem childItem = list.get(i);
            // One page per returned item, keyed by the item's id; the order of the returned list
            // fixes the tab order.
            mFragmenList.add(new VMFragmentYiChangList(this, childItem.getId()));
            // With language type 2, opencc4j converts the title before it is stored; otherwise the
            // name is used as returned.
            if (StaticTools.getLanguageType(this) == 2) {
                //返回值“2”：繁体中文
                String tabNameTraditional = ZhConverterUtil.toTraditional(childItem.getName());
                tabName.add(tabNameTraditional);
            } else {
                tabName.add(childItem.getName());
            }
        }

        // Pager and tabs are built only here, after both lists are filled; an empty result gives a
        // pager with no pages.
        attachTabLayoutOnViewPager2();
    }

    /**
     * Returns the instances already in the given list instead of creating new ones, and reports
     * the list size as the page count; because it keeps the list reference, a later clear of
     * mFragmenList shrinks it too.
     */
    public class ViewPager2FragmentStateAdapter extends FragmentStateAdapter {
        private List<VMFragmentYiChangList> fragmentList;

        public ViewPager2FragmentStateAdapter(FragmentActivity fragmentActivity, List<VMFragmentYiChangList> fragmentList)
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
