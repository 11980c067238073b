/*
 * Shows a tabbed list of repair categories, one page per child category. onCreate reads the
 * starting page from the intent, wires the back button and the search box, then requestData asks
 * the social QA manager for the children of a fixed parent category, with this activity as the
 * callback delegate. onSuccess builds one VMFragmentRepairList and one tab title for each item,
 * then attachTabLayoutOnViewPager2 wires the adapter, the page-change tracking and the
 * TabLayoutMediator. The fragment list is static and is shared with the adapter. It is rebuilt on
 * success and cleared on destroy. The keep-screen-on flag is cleared in onPause and restored in
 * onResume when the setting is on.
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

public class VMActivityDiagCarService extends BaseActivity implements IOSocialCategoryGetChildItemsDelegate {
    private ControlTitleView mNaviBar;
    public static String imageSrc = "?x-oss-process=image/resize,m_fill,h_80,w_120";
    private TabLayout tabLayout;
    private EditText ed_search_qa;
    private ViewPager2 viewPager2;
    /**
     * True only while the page scroll state is 1, which is ViewPager2's dragging state.
     */
    private boolean isScrolling = false;
    /**
     * Starts at -1, below any real pixel offset, and afterwards holds the offset from the previous
     * onPageScrolled call.
     */
    private int lastValue = -1;
    private boolean left = false;
    private boolean right = false;
    private TabLayoutMediator mMediator = null;
    private List<String> tabName = new ArrayList<>();
    private final int UPDATE_UI = 1;
    /**
     * Static: overwritten from the intent in each onCreate, and used as the initial page once the
     * pager has an adapter.
     */
    public static int currentPage=0;

    /**
     * Static, so it is shared across instances. The adapter keeps this same list, so adding to it
     * or clearing it changes the pages the adapter reports.
     */
    public static List<VMFragmentRepairList> mFragmenList = new ArrayList<>();

    protected LayoutInflater mInflater;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mgr_diag_car_service_tab);
        swipeEnabled = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to page 0 when the intent has no "currentPage" extra.
            currentPage = intent.getIntExtra("currentPage", 0);
        }

        // Registered with the app here and removed in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        ed_search_qa = findViewById(R.id.ed_search_qa);
        tabLayout = findViewById(R.id.tablayout);
        viewPager2 = findViewById(R.id.vp_container);
        findViewById(R.id.mysegment);

        mNaviBar = findViewById(R.id.ctv_navibar);



        mNaviBar.setLBtnClickCallback(new OnClickBtnMore());

        // On the IME search action, opens the search screen with the typed text as "SearchKey".
        // Returning false leaves the editor's default handling in place.
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagCarService.this,VMActivityDiagSearchCarService.class);
                    intent.putExtra("SearchKey",textView.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });

        // A plain tap opens the search screen without a search key.
        ed_search_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagCarService.this,VMActivityDiagSearchCarService.class);
                startActivity(intent);
            }
        });

        // The pager and tabs are set up only later, in onSuccess. Until that callback arrives,
        // viewPager2 has no adapter.
        requestData();


    }

    private void attachTabLayoutOnViewPager2() {

        // Must run after onSuccess has filled mFragmenList, because getItemCount reads that list.
        ViewPager2FragmentStateAdapter pagerAdapter = new ViewPager2FragmentStateAdapter(VMActivityDiagCarService.this, mFragmenList);
        viewPager2.setAdapter(pagerAdapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            int mCurSelPosition = 0;
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state==1) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getScrolling()) {
                    // Direction comes from how the pixel offset changes, and only while dragging.
                    // A previous value of 120 and a current value of 80 set right. A previous
                    // value of 80 and a current value of 120 set left. Equal values clear both.
                    // lastValue is updated on every call, dragging or not.
                    if (getLastValue() > positionOffsetPixels) {
                        setRight(true);
                        setLeft(false);
                    } else if (getLastValue() < positionOffsetPixels) {
                        setRight(false);
                        setLeft(true);
                    } else if (getLastValue() == positionOffsetPixels) {
                        setLeft(false);
                        setRight(false);
                    }
                }
                setLastValue(positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                mCurSelPosition = position;

                // A settled selection resets both direction flags.
                setLeft(false);
                setRight(false);
            }

        });

        viewPager2.setCurrentItem(currentPage);
        tabLayout = findViewById(R.id.tablayout);
        // Tabs scroll in both orientations. Landscape also uses fill gravity, and
        // onConfigurationChanged repeats this choice on rotation.
        if(isLandScreen())
        {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }else {

                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        }



        // Titles each tab from tabName by position, so tabName needs an entry for every page
        // index.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            /**
             * 作用: 设置Tab显示的内容
             *
             * @param tab      TabLayout的每一个标签
             * @param position ViewPager2 的每一个 PageView 的位置
             */
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabName.get(position));

            }
        }).attach();
    }

    /**
     * 是否正在向左右滑动
     *
     * @return
     */
    boolean getScrolling() {
        return isScrolling;
    }

    int getLastValue() {
        return lastValue;
    }

    void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }

    void setLeft(boolean left) {
        this.left = left;
    }

    void setRight(boolean right) {
        this.right = right;
    }

    private MainHandler mHandler = new MainHandler();

    public class MainHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case UPDATE_UI:

                    break;
            }
        }
    }

    public class OnClickBtnMore implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            VMActivityDiagCarService.this.finish();
        }
    }


    private void requestData() {
        // Requests the children of parent category 21. The result arrives in onSuccess or onError
        // on this object.
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(21, this);

    }

    // 实现get系列接口的回调函数, 返回一级子类目列表
    @Override
    public void onSuccess(List<OLCategoryItem> items) {

        // Clears the list before refilling it, so a repeated success does not stack duplicate
        // fragments. tabName is only appended to here.
        mFragmenList.clear();
        for (int i = 0; i < items.size(); i++) {

            OLCategoryItem oi = items.get(i);
            mFragmenList.add(new VMFragmentRepairList(this, oi.getId()));

            // When the language type is 2, tab titles are converted to Traditional Chinese with
            // opencc4j. The category ids passed to the fragments are unchanged.
            if (StaticTools.getLanguageType(this) ==2) {
                tabName.add(ZhConverterUtil.toTraditional(oi.getName()));
            } else {
                tabName.add(oi.getName());
            }

        }
        attachTabLayoutOnViewPager2();

    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with pushActivity in onCreate.
        VehicleMgrApp.mApp.popActivity(this);

        setContentView(R.layout.activity_null);


        mNaviBar = null;
        // Empties the static list so a later instance does not start with these fragments.
        mFragmenList.clear();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Calls setBack(true) on each current fragment whenever the activity pauses.
        for(int i=0; i<mFragmenList.size(); i++) {
            VMFragmentRepairList frag = mFragmenList.get(i);
            frag.setBack(true);
        }

        Window window = getWindow();

        // Cleared on every pause. onResume adds it back only if the setting is on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onResume() {
        super.onResume();

        // 读取是否需要常亮
        OLMgrCtrl olMgrCtrl = OLMgrCtrl.GetCtrl();
        // The setting is read on every resume, so a change takes effect the next time the activity
        // resumes.
        if (olMgrCtrl.SettingIsScreenLongLight())
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape with a tabLayout present, applies fill gravity and returns early. Every
        // other case only sets scrollable mode.
        if(isLandScreen())
        {
            if(tabLayout!=null) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                return;
            }
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    /**
     * Serves the shared fragment instances by position. Its page count follows the live size of
     * the list it was given.
     */
    public class ViewPager2FragmentStateAdapter extends FragmentStateAdapter {
        private List<VMFragmentRepairList> fragmentList;

        public ViewPager2FragmentStateAdapter(@NonNull FragmentActivity fragmentActivity, List<VMFragmentRepairList> fragmentList) {
            super(fragmentActivity);

            this.fragmentList = fragmentList;

        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the stored instance itself, so each position always maps to the same
            // fragment object.
            return this.fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }


}
