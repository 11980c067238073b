/*
 * Hosts the warning screen as a fragment: a ViewPager of warning pages, a segment tab bar kept in
 * step with it, and one page controller per page. onCreateView resets the static page indices,
 * builds the pages through buildPages, attaches the adapter and listeners, and restores the last
 * selected page from the static currentPage. Swipes, segment taps and voice commands all change
 * the page by pausing the old controller and resuming the new one. Host lifecycle calls are
 * forwarded to the current controller. A recovery callback from OLMgrCtrl tears the pages down and
 * rebuilds them.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.warn.VMPageWarnGarage;
import com.telsano.vehiclemgrui.ui_activity.warn.VMPageWarnYunCamera;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.RecoveryListener;

import java.util.ArrayList;
import java.util.List;

// 警示
public class VMActivityMgrWarn extends BaseFragment  implements ITabActivity, RecoveryListener {

    private ControlTitleView mNaviBar;

    // 分页器
    private ViewPager mViewPage = null;

    /**
     * Static, so the selected page outlives this fragment instance; onCreateView reapplies it, and
     * onActivityResult and procRecognizeCmdId use it to pick the controller to call.
     */
    public static int currentPage = 0;

    // 分页适配器
    private MyViewPagerAdapter mViewPageAdapter = new MyViewPagerAdapter();

    // 分页切换监听
    private MyPageChangeListener mViewPageListener = new MyPageChangeListener();

    /**************************************页面索引值定义*****************************************/
    private static int SegmentIdx_count = 5;	// Segment总数
    /**
     * These indices are slots in mPageControlers and must match the order in which buildPages
     * appends views to mPageViews, so a pager position equals a controller slot. They are static
     * and not final, and onCreateView resets them each time.
     */
    private static int SegmentIdx_environment = 0;
    protected static int SegmentIdx_car = 1;
    private static int SegmentIdx_plans = 2;
    protected static int SegmentIdx_camera = 3; // 云摄像
    protected static int SegmentIdx_engineSound = 4; // 声音故障

    // Segment内容的页面内容对象
    private VMPageMgrWarn[] mPageControlers = new VMPageMgrWarn[]{ null, null, null, null, null };
    // Segment内容的页面
    private List<View> mPageViews = new ArrayList<View>();

    /**
     * One label per segment, in the same order as the SegmentIdx values; onCreateView assigns the
     * same array again before building HelpSegmentTip.
     */
    private int[] SegmentItemTextIds = new int[]{R.string.VMMgrWarnSegment0, R.string.VMMgrWarnSegmentCar, R.string.VMMgrWarnSegment1, R.string.VMMgrWarnSegment2, R.string.string_shenglang};;
    
    // 帮助用Segment
    private HelpSegmentTip mHelpSegment = null;
    
    /**
     * These static accessors let the inner adapter and listener classes reach the instance fields
     * of the fragment that owns them.
     */
    public static HelpSegmentTip getHelpSegment(VMActivityMgrWarn testObj) {
    	return testObj.mHelpSegment;
    }
    
    public static List getPageViews(VMActivityMgrWarn testObj) {
    	return testObj.mPageViews;
    }

    
    public static VMPageMgrWarn[] getPageControlers(VMActivityMgrWarn testObj) {
    	return testObj.mPageControlers;
    }
    
    public static ViewPager getViewPage(VMActivityMgrWarn testObj) {
    	return testObj.mViewPage;
    }
    
    /**
     * Title栏更多选项点击监听
     */
    public class OnClickBtnMore implements View.OnClickListener {

        // 更多点击
        public void onClick(View v) {
            // The menu opens only when the static activity reference is set; otherwise the click
            // does nothing.
            VMActivityMgr activityMgr = VMActivityMgr.msActivityMgr;
            if (activityMgr != null) {
                activityMgr.showMenu();
            }
        }
    }
    /**
     * Title栏分享选项点击监听
     */
    public class OnClickBtnShare implements View.OnClickListener {

        // 分享点击
        public void onClick(View v) {
            StaticTools.shareTo(getActivity(), getViewPage(VMActivityMgrWarn.this), "");
        }
    }

    // 分页视图适配器
    public class MyViewPagerAdapter extends PagerAdapter {

        // 销毁View
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) getPageViews(VMActivityMgrWarn.this).get(position));
        }

        /**
         * The page count is the size of mPageViews: five or three, depending on the branch
         * buildPages took.
         */
        @Override
        public int getCount() {
            return getPageViews(VMActivityMgrWarn.this).size();
        }

        /**
         * The view is added at child index 0 and returned as the page key, so isViewFromObject can
         * match pages by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            // 插入视图
            ((ViewPager) container).addView((View) getPageViews(VMActivityMgrWarn.this).get(position), 0);

            return getPageViews(VMActivityMgrWarn.this).get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }

    // 分页切换监听
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * onPageSelected records the target here; the controller switch waits until the scroll
         * goes idle.
         */
        public int selectedPage = 0;

        /**
         * Switching only when idle keeps controllers from flipping during a drag. For example, on
         * a swipe from page 1 to 2, onPageSelected stores 2; at idle the segment index 1 differs,
         * so controller 1 pauses, the segment moves to 2 and controller 2 resumes. A swipe that
         * returns to the same page changes nothing.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 停止切换时
            if ((arg0 == ViewPager.SCROLL_STATE_IDLE) && (selectedPage != getHelpSegment(VMActivityMgrWarn.this).getCurrentIdx())) {
                getPageControlers(VMActivityMgrWarn.this)[getHelpSegment(VMActivityMgrWarn.this).getCurrentIdx()].onPause();
                getHelpSegment(VMActivityMgrWarn.this).setCurrentIdx(selectedPage);
                getPageControlers(VMActivityMgrWarn.this)[selectedPage].onResume();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Both the listener field and the static currentPage follow the selected position.
            selectedPage = arg0;

            currentPage = arg0;
        }
    }
    
    protected LayoutInflater mInflater;
    
    /**
     * Each page is inflated with no parent because the adapter attaches it later; its controller
     * gets onCreate with the view and this fragment. Pages are appended, so mPageViews must be
     * empty first, as onCreateView and onRecoverySuccess ensure.
     */
    @SuppressLint("InflateParams")
	public void buildPages() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The true branch builds all five pages; the false branch builds only environment, car and
        // plan.
        if (mIsExitOtherWarn) {
            View page0 = inflater.inflate(R.layout.page_mgr_warn_environment, null);
            mPageControlers[SegmentIdx_environment] = new VMPageMgrWarnEnvironment();
            mPageViews.add(page0);
            mPageControlers[SegmentIdx_environment].onCreate(page0, this);

            mPageControlers[SegmentIdx_car] = new VMPageMgrWarnCar();
            View pageCar = inflater.inflate(R.layout.page_mgr_warn_car, null);
            mPageViews.add(pageCar);
            mPageControlers[SegmentIdx_car].onCreate(pageCar, this);
            mPageControlers[SegmentIdx_plans] = new VMPageMgrWarnPlan();
            View page1 = inflater.inflate(R.layout.page_mgr_warn_plan, null);
            mPageViews.add(page1);
            mPageControlers[SegmentIdx_plans].onCreate(page1, this);

            mPageControlers[SegmentIdx_camera] = new VMPageWarnYunCamera();
            View page3 = inflater.inflate(R.layout.page_mgr_warn_yun_carm, null);
            mPageViews.add(page3);
            mPageControlers[SegmentIdx_camera].onCreate(page3, this);

            mPageControlers[SegmentIdx_engineSound] = new VMPageWarnGarage();
            View page4 = inflater.inflate(R.layout.page_mgr_warn_garage, null);
            mPageViews.add(page4);
            mPageControlers[SegmentIdx_engineSound].onCreate(page4, this);
        } else {
            mPageControlers[SegmentIdx_environment] = new VMPageMgrWarnEnvironment();
            View page0 = inflater.inflate(R.layout.page_mgr_warn_environment, null);
            mPageViews.add(page0);
            mPageControlers[SegmentIdx_environment].onCreate(page0, this);
            mPageControlers[SegmentIdx_car] = new VMPageMgrWarnCar();
            View pageCar = inflater.inflate(R.layout.page_mgr_warn_car, null);
            mPageViews.add(pageCar);
            mPageControlers[SegmentIdx_car].onCreate(pageCar, this);
            mPageControlers[SegmentIdx_plans] = new VMPageMgrWarnPlan();
            View page1 = inflater.inflate(R.layout.page_mgr_warn_plan, null);
            mPageViews.add(page1);
            mPageControlers[SegmentIdx_plans].onCreate(page1, this);
        }
    }

	public void OnInited() {

	}

	public void OnUninited() {

	}

    @Override
    public void ITA_onRestoreInstanceState(Bundle bundle) {
    }

    @Override
    public void ITA_onSaveInstanceState(Bundle bundle) {
    }

    public String getActivityName() {
        return "VMActivityMgrWarn";
    }

    /**
     * Chooses the five-page layout in buildPages and enables the camera refresh in
     * onActivityResult; onCreateView sets it to true.
     */
    private boolean mIsExitOtherWarn = true;

    /**
     * Order matters here: statics and fresh collections are reset first, the segment listener is
     * set, buildPages fills the list before setAdapter so getCount sees every page, and only then
     * is the saved page reapplied.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        SegmentItemTextIds = new int[]{R.string.VMMgrWarnSegment0, R.string.VMMgrWarnSegmentCar, R.string.VMMgrWarnSegment1, R.string.VMMgrWarnSegment2, R.string.string_shenglang};;
		View view0 = inflater.inflate(R.layout.activity_mgr_warn, container, false);

        // Static indices are shared by all instances, so they are restored to their defaults
        // before pages are built.
        mIsExitOtherWarn = true;
        SegmentIdx_environment = 0;
        SegmentIdx_car = 1;
        SegmentIdx_plans = 2;
        SegmentIdx_camera = 3; // 云摄像
        SegmentIdx_engineSound = 4; // 声音故障
        SegmentIdx_count = 5;

        // New adapter, listener and list on each view creation, since onDestroy nulls them.
        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();
        // Segment内容的页面
        mPageViews = new ArrayList<View>();

		// Registered for recovery callbacks; onDestroy removes the registration.
		OLMgrCtrl.GetCtrl().AddRecoveryListener(this);

		mInflater = LayoutInflater.from(getActivity());
        
        // 查找分页器视图
        mViewPage = (ViewPager)view0.findViewById(R.id.vp_container);
        
        View mysegment = view0.findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegmentTip(mysegment, SegmentItemTextIds);
        mHelpSegment.setSelChangeListener(new HelpSegmentTip.OnSementSelListener() {
			
			@Override
			public void onSelChanged(int nSelSegment, int target) {
				// A segment tap pauses the controller of the old segment, moves the pager, resumes
				// the target's controller and records the target in currentPage.
				getPageControlers(VMActivityMgrWarn.this)[nSelSegment].onPause();
		        
				// 切换页面
				getViewPage(VMActivityMgrWarn.this).setCurrentItem(target);
		        
				getPageControlers(VMActivityMgrWarn.this)[target].onResume();
		        
                currentPage = target;
			}
		});
		// The segment starts at 0; a nonzero currentPage from an earlier instance is applied
		// further down, once the pages exist.
		mHelpSegment.setCurrentIdx(0);
        
        // Landscape uses the two image buttons, portrait the title bar; the unused set stays null,
        // which updateNavibar checks.
        if (((VMActivityMgr)getActivity()).isLandScreen()) {
			ib_leftBtn = (ImageButton)view0.findViewById(R.id.ib_leftBtn);
			ib_rightBtn = (ImageButton)view0.findViewById(R.id.ib_rightBtn);
			ib_leftBtn.setOnClickListener(new OnClickBtnMore());
			ib_rightBtn.setOnClickListener(new OnClickBtnShare());
        }
        else {
            // Navi Bar.
            mNaviBar = (ControlTitleView)view0.findViewById(R.id.ctv_navibar);
            if (mNaviBar != null) {
                mNaviBar.setLBtnClickCallback(new OnClickBtnMore());
                mNaviBar.setRBtnClickCallback(new OnClickBtnShare());
            }
        }

        buildPages();

        // 创建分页视图适配器
        mViewPage.setAdapter(mViewPageAdapter);

        // 设置分页监听
        mViewPage.setOnPageChangeListener(mViewPageListener);
		
		// The pager already starts at 0, so only a nonzero saved page needs applying to both the
		// segment bar and the pager.
		if (VMActivityMgrWarn.currentPage != 0) {
			mHelpSegment.setCurrentIdx(VMActivityMgrWarn.currentPage);
			mViewPage.setCurrentItem(VMActivityMgrWarn.currentPage);
		}
		
		return view0;
	}



	/**
	 * The result first goes to the controller of the current page; the camera page is then told to
	 * refresh when all five pages exist and the language and region types are both 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        mPageControlers[currentPage].onActivityResult(requestCode, resultCode, data);
        if (mIsExitOtherWarn) {
            if (StaticTools.getLanguageType(getActivity()) == 0
                    && StaticTools.getRegionType(getActivity()) == 0) {
                mPageControlers[SegmentIdx_camera].onNotifyDataChanged();
            }
        }

	}

	/**
	 * Each controller that exists is destroyed before super.onDestroy; the null check covers the
	 * slots left empty in the three-page layout.
	 */
	@Override
	public void onDestroy() {

        for (int i = 0; i < SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }
		super.onDestroy();

		OLMgrCtrl.GetCtrl().RemoveRecoveryListener(this);

        mNaviBar = null;
        
        // 分页器
        mViewPage = null;

        // 分页适配器
        mViewPageAdapter = null;

        // 分页切换监听
        mViewPageListener = null;

        // All five slots are cleared by index, matching the array's fixed size.
        mPageControlers[0] = null;
        mPageControlers[1] = null;
        mPageControlers[2] = null;
        mPageControlers[3] = null;
        mPageControlers[4] = null;

        // Segment内容的页面
        mPageViews = null;

        mInflater = null;
        
        mHelpSegment = null;
        ib_leftBtn = null;
		ib_rightBtn = null;
	}
	
	@Override
	public void bleDeviceGoBack() {
	}
	
	/**
	 * Only the controller of the segment currently shown is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

        if ( mPageControlers[mHelpSegment.getCurrentIdx()] != null ) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onPause();
        }
	}

	@Override
	public void onRecoverySuccess() {

		// buildPages appends to the page list, so the old pages are destroyed and taken out of
		// the pager first, and the adapter is set again to show the new ones.
        for (int i = 0; i < SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
                mPageControlers[i] = null;
            }
        }
        mViewPage.setAdapter(null);
        mPageViews.clear();
		buildPages();
        mViewPage.setAdapter(mViewPageAdapter);
        // The rebuilt pager starts at position 0, so the static currentPage is applied again.
        mViewPage.setCurrentItem(currentPage);

        mViewPageAdapter.notifyDataSetChanged();
        // The new controller is resumed only if the fragment is already resumed; otherwise
        // onResume will do it.
        if (isResumed()) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        }
	}


	/**
	 * Resumes the visible controller and refreshes the title-bar icon, which depends on login
	 * state.
	 */
	@Override
	public void onResume() {
		super.onResume();

        if ( mPageControlers[mHelpSegment.getCurrentIdx()] != null ) {
            mPageControlers[mHelpSegment.getCurrentIdx()].onResume();
        }
        updateNavibar();
	}

    /**
     * The selector_more_tishi images are used when not logged in or when the read count is
     * nonzero; the plain selector_more images only when logged in with a read count of zero.
     */
    private void updateNavibar() {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            if (null != mNaviBar) {
                mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
            }
            if (null != ib_leftBtn) {
                ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
            }
        } else {
            long readCount = OLMgrCtrl.GetCtrl().getReadcount();

            if (readCount != 0) {
                if (null != mNaviBar) {
                    mNaviBar.setBtnLImageBKID(R.drawable.selector_more_tishi);
                }
                if (null != ib_leftBtn) {
                    ib_leftBtn.setImageResource(R.drawable.selector_more_tishi_land);
                }
            } else {
                if (null != mNaviBar) {
                    mNaviBar.setBtnLImageBKID(R.drawable.selector_more);
                }
                if (null != ib_leftBtn) {
                    ib_leftBtn.setImageResource(R.drawable.selector_more_land);
                }
            }
        }
    }

	@Override
	public void onSaveInstanceState(Bundle arg0) {
        super.onSaveInstanceState(arg0);
		 
	}
    
    
    // 语音命令：前后翻页或跳转到指定页面
    @Override
    public void procRecognizeCmdId(int cmdId) {
        // The command goes to the current controller first, then may move the pager; the move
        // fires onPageSelected, which updates currentPage. Next and previous are bounded: on page
        // 4 of 5, commands 3 and 4 do nothing because 4 < 4 fails.
        mPageControlers[currentPage].procRecognizeCmdId(cmdId);
        switch (cmdId) {
            case 2:
            case 5:
                if (currentPage > 0) {
                    mViewPage.setCurrentItem(currentPage - 1, true);
                }
                break;
            case 3:
            case 4:
                if (currentPage < SegmentIdx_count - 1) {
                    mViewPage.setCurrentItem(currentPage + 1, true);
                }
                break;
            case 59:
                mViewPage.setCurrentItem(0, true);
                break;
            case 60:
                mViewPage.setCurrentItem(1, true);
                break;
            case 65:
                mViewPage.setCurrentItem(2, true);
                break;
            case 66:
                // Clamped so a three-page layout lands on its last page: min(3, 2) gives 2.
                int index = Math.min( 3, SegmentIdx_count-1);
                mViewPage.setCurrentItem(index, true);
                break;
        }
    }
    /**
     * Found only in landscape in onCreateView and cleared in onDestroy.
     */
    private ImageButton ib_leftBtn;
    private ImageButton ib_rightBtn;
}
