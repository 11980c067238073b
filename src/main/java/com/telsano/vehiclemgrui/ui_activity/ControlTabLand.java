/*
 * Landscape form of the same five-tab bar. Tabs are highlighted the same way, but instead of
 * fragments it clears the content layout and builds an Intent for the tab's page class with the
 * isLand extra. showTabContent clears the layout, highlights through setTabClicked and then calls
 * showActivity. When mMapType is MAP_TYPE_BAIDU, the map object handed to init is resumed for the
 * map tab and paused for the others. onResume compares the class of the static msMainContext with
 * the page expected for mCurTab and redisplays the tab on a mismatch.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherMap;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherMapGoogle;

public class ControlTabLand extends LinearLayout implements View.OnClickListener {
	/**
	 * Indices into every parallel array here, including the page classes; the map entry is always
	 * VMActivityOtherMapGoogle.class.
	 */
	public static final int TAB_INDEX_VI = 0;
	public static final int TAB_INDEX_DR = 1;
	public static final int TAB_INDEX_DIAG = 2;
	public static final int TAB_INDEX_WARN = 3;
	public static final int TAB_INDEX_MAP = 4;

	public FrameLayout mTabContentLayout = null;
	private RelativeLayout[] mTabLLs = new RelativeLayout[5];
	// 底部页卡图标
	private ImageView[] mBottomTabs = new ImageView[5];
	private TextView[] mBottomTabTvs = new TextView[5];


	// 注意把图片资源的顺序，设定与“TAB_INDEX_XXX”对应的索引值一致
	private int[] mTabIconsNormal = new int[] {
			R.drawable.main_tab_vi_common,
			R.drawable.main_tab_tour_common,	
			R.drawable.main_tab_diag_common,
			R.drawable.main_tab_caution_common,
			R.drawable.main_tab_map_common
	};
	
	private int[] mTabIconsClicked = new int[] {
			R.drawable.main_tab_vi_pressed,
			R.drawable.main_tab_tour_pressed,
			R.drawable.main_tab_diag_pressed,
			R.drawable.main_tab_caution_pressed,
			R.drawable.main_tab_map_pressed
	};
	
	// 页面类
	private Class<?>[] mTabActivityClass = {
			VMActivityMgrVI.class,
			VMActivityMgrDR.class,
			VMActivityMgrDiag.class,
			VMActivityMgrWarn.class,
			VMActivityOtherMapGoogle.class
	};
	
	// Activity 唯一的Id值，用于Fragment转化时使用
	//注意，此部分要和“TAB_INDEX_XXX”对应的索引值一致
	private String[] mTabActivityId = new String[]{
			TAG_ACTIVITY_VI,
			TAG_ACTIVITY_DR,
			TAG_ACTIVITY_DIAG,
			TAG_ACTIVITY_WARN,
			TAG_ACTIVITY_MAP
	};

	//注意，此部分要和“TAB_INDEX_XXX”对应的索引值一致
	private int[] mTabCtrlId = new int[] {
			R.id.ll_tab_vi, 
			R.id.ll_tab_dr,
			R.id.ll_tab_diag, 
			R.id.ll_tab_warn,
			R.id.ll_tab_map
	};
	
	//注意，此部分要和“TAB_INDEX_XXX”对应的索引值一致
	private int[] mTabTvId = new int[] {
			R.id.tv_tab_vi, 
			R.id.tv_tab_dr,
			R.id.tv_tab_diag,
			R.id.tv_tab_warn,
			R.id.tv_tab_map
	};
	
	//注意，此部分要和“TAB_INDEX_XXX”对应的索引值一致
	private int[] mTabImageId = new int[] {
			R.id.iv_tab_vi, 
			R.id.iv_tab_dr,
			R.id.iv_tab_diag, 
			R.id.iv_tab_warn,
			R.id.iv_tab_map
	};
	
	private static final String TAG_ACTIVITY_VI   = "tag_vi";
	private static final String TAG_ACTIVITY_DR   = "tag_driverecord";
	private static final String TAG_ACTIVITY_DIAG = "tag_diag";
	private static final String TAG_ACTIVITY_WARN = "tag_warn";
	private static final String TAG_ACTIVITY_MAP = "tag_map";

	// 当前页卡索引
	int mCurTab = 0;
		
	/**
	 * Static and shared by all instances. When it is null, onResume redisplays the current tab.
	 */
	public static VMActivityMgr msMainContext = null;

	/**
	 * Reads the initial tab from the ControlTab styleable attribute CTIndex, default 0. Region
	 * type 1 selects MAP_TYPE_GOOGLE; any other value selects MAP_TYPE_BAIDU.
	 */
	public ControlTabLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.control_tab_huawei, this);
		initTabs();
		// 获得属性
		TypedArray typedAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.ControlTab);
		int InitIndex = typedAttrs.getInt(R.styleable.ControlTab_CTIndex, 0);
		setTabClicked(InitIndex);
		typedAttrs.recycle();
		boolean isChina = StaticTools.getRegionType(context) == 1;
		if(isChina){
			mMapType = MAP_TYPE_GOOGLE;
		}else{
			mMapType = MAP_TYPE_BAIDU;
		}
	}

	/**
	 * Inflates nothing, so the tab view arrays stay unset.
	 */
	public ControlTabLand(Context context) {
		super(context);
	}

	/**
	 * Resets every tab to its normal icon and colour. Unlike the portrait bar, it sets no titles
	 * and applies no locale.
	 */
	private void initTabs() {
		// 初始化
		for (int i = 0; i < mTabLLs.length; ++i) {
			mBottomTabs[i] = (ImageView) findViewById(mTabImageId[i]);
			mTabLLs[i] = (RelativeLayout) findViewById(mTabCtrlId[i]);
			mBottomTabTvs[i] = (TextView) findViewById(mTabTvId[i]);
			mTabLLs[i].setOnClickListener(this);
			mBottomTabs[i].setImageResource(mTabIconsNormal[i]);
			mBottomTabTvs[i].setTextColor(getResources().getColor(R.color.control_tab_text_color));
		}
	}

	private void showActivity(int index) {
		if (index < TAB_INDEX_VI || index > TAB_INDEX_MAP)
			index = TAB_INDEX_VI;
		// Any exception, including one from a map object that init never set, is printed and the
		// method ends.
		try {
			// 先清空全部Activity
			mTabContentLayout.removeAllViews();
			// After clamping, only the map tab passes the index check. In MAP_TYPE_BAIDU mode the
			// map is resumed there and the method returns early; any other tab pauses the map
			// first.
			if(mMapType == MAP_TYPE_BAIDU){
				if(index < 0 || index > TAB_INDEX_WARN){
					mMapActivity.onResume();
					return;
				}else{
					mMapActivity.onPause();
				}

			}
			// Targets the page class for the clamped index and flags it as landscape with isLand
			// set to true.
			Intent intent = new Intent(msMainContext, mTabActivityClass[index])
				.putExtra("isLand", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getCurActivityIndex()
	{ 	
		return mCurTab;
	}

	// 初始化操作,百度地图
	public void init(VMActivityMgr context, FrameLayout tabContentLayout, int iniTab, VMActivityOtherMap bm) {
		// Overload for the MAP_TYPE_BAIDU path. It stores the map object that showActivity resumes
		// or pauses and that uninit destroys.
		mMapActivity = bm;
		msMainContext = context;
		mTabContentLayout = tabContentLayout;
		// 显示第一页的内容
			showTabContent(iniTab);

	}

	/**
	 * Same selection as the portrait bar: a repeat tap on the current tab does nothing.
	 */
	@Override
	public void onClick(View v) {
		
		// 如果是点击当前页签，则忽略
		if (v == mTabLLs[TAB_INDEX_VI]) {
			if (mCurTab == TAB_INDEX_VI)
				return;
			mCurTab = TAB_INDEX_VI;
		} else if (v == mTabLLs[TAB_INDEX_DR]) {
			if (mCurTab == TAB_INDEX_DR)
				return;
			mCurTab = TAB_INDEX_DR;
		} else if (v == mTabLLs[TAB_INDEX_DIAG]) {
			if (mCurTab == TAB_INDEX_DIAG)
				return;
			mCurTab = TAB_INDEX_DIAG;
		} else if (v == mTabLLs[TAB_INDEX_WARN]) {
			if (mCurTab == TAB_INDEX_WARN)
				return;
			mCurTab = TAB_INDEX_WARN;
		} else if (v == mTabLLs[TAB_INDEX_MAP]) {
			if (mCurTab == TAB_INDEX_MAP)
				return;
			mCurTab = TAB_INDEX_MAP;
		}else {
			return;
		}
		
		// 清空原有的Activity
		mTabContentLayout.removeAllViews();

		// 显示当前的页签内容
		showTabContent(mCurTab);
	}

	private final static int MAP_TYPE_GOOGLE = 0; //Google
	private final static int MAP_TYPE_BAIDU = 1; //百度
	VMActivityOtherMap mMapActivity = null;
	VMActivityOtherMapGoogle mMapGoogleActivity = null;


	/**
	 * Defaults to MAP_TYPE_GOOGLE for the one-argument constructor; the two-argument constructor
	 * overrides it by region.
	 */
	private int mMapType = 0;//默认谷歌地图

	/**
	 * Redisplays the current tab when msMainContext is null or its class name differs from the
	 * page class for mCurTab. The map tab has no case and always counts as matching. Example:
	 * mCurTab 2 with a VMActivityMgrVI context calls showTabContent(2).
	 */
	public void onResume() {
		Class<?> clzz = null;
		String curClass = null;
		boolean activityMatched = true;
		try {

		if (null != msMainContext)
		{
			clzz =msMainContext.getClass();
			curClass = clzz.getName();

				// 判断当前的activity和注册的activity是否匹配
				// 不匹配需要重新显示页面
				switch (mCurTab) {
				case TAB_INDEX_VI:
					if (curClass.compareTo("com.telsano.vehiclemgrui.ui_activity.VMActivityMgrVI") != 0)
					{
						activityMatched = false;
					}
					break;

				case TAB_INDEX_DR:
					if (curClass.compareTo("com.telsano.vehiclemgrui.ui_activity.VMActivityMgrDR") != 0)
					{
						activityMatched = false;
					}
					break;

				case TAB_INDEX_DIAG:
					if (curClass.compareTo("com.telsano.vehiclemgrui.ui_activity.VMActivityMgrDiag") != 0)
					{
						activityMatched = false;
					}
					break;

				case TAB_INDEX_WARN:
					if (curClass.compareTo("com.telsano.vehiclemgrui.ui_activity.VMActivityMgrWarn") != 0)
					{
						activityMatched = false;
					}
					break;
					
				default:
					break;
				}
		}
		else
		{
			activityMatched = false;
		}
		if (!activityMatched)
		{
			showTabContent(mCurTab);
		}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Clamps like the portrait version, so 9 highlights tab 0, and stores the result in mCurTab.
	 */
	public void setTabClicked(int index) {
		// 全部设置为“非选中”状态
		initTabs();

		if (index < TAB_INDEX_VI || index > TAB_INDEX_MAP)
			index = TAB_INDEX_VI;

		mBottomTabs[index].setImageResource(mTabIconsClicked[index]);
		mBottomTabTvs[index].setTextColor(getResources().getColor(R.color.control_tab_text_sel_color));

		mCurTab = index;
	}

	/**
	 * The order matters: clear the layout, highlight the tab, then call showActivity. Exceptions
	 * are printed and swallowed.
	 */
	public void showTabContent(int index) {
		try {
			mTabContentLayout.removeAllViews();

			// 图标切换为激活状态
			setTabClicked(index);

			// 显示当前的页签内容
			showActivity(index);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The layout is cleared here and again inside showTabContent.
	 */
	public void switchPage(int newCur)
	{		
		// 清空原有的Activity
		if(mCurTab!=newCur)
		{
			mCurTab = newCur;	
		}
		
		mTabContentLayout.removeAllViews();
		// 显示当前的页签内容
		showTabContent(mCurTab);
	}

	public void uninit() {
		try{

		// Only the MAP_TYPE_BAIDU path holds a map object to destroy. Any exception is printed.
		if(mMapType == MAP_TYPE_BAIDU){
			mMapActivity.onDestroy();
		}
		mTabContentLayout.removeAllViews();
		msMainContext = null;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// 初始化操作,google地图
	public void init(VMActivityMgr context, FrameLayout tabContentLayout, int iniTab, VMActivityOtherMapGoogle gm) {
		// Overload for the Google path. It stores the map object, but mMapType still comes from
		// the constructor.
		mMapGoogleActivity = gm;
		msMainContext = context;
		mTabContentLayout = tabContentLayout;
		// 显示第一页的内容
		showTabContent(iniTab);
	}

}
