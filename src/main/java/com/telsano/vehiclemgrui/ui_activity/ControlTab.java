/*
 * Drives a five-tab bottom bar and the fragment area above it. A tap or a programmatic switch
 * highlights one tab and shows that tab's fragment, which is created on first use and reused
 * afterwards. setTabClicked repaints every tab through initTabs before marking the chosen one.
 * showTabContent pairs that with switchContent, which hides the fragment of mFromCurTab and adds
 * or shows the new one in fl_content_container. init must run before any switch, because the
 * fragment manager comes from the static msMainContext. Lifecycle calls and speech results are
 * forwarded to the current fragment.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherMap;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherMapGoogle;

public class ControlTab extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	/**
	 * Tab indices. Every parallel array below is indexed by these values, so adding a tab means
	 * extending all of those arrays in the same order.
	 */
	public static final int TAB_INDEX_VI = 0;
	public static final int TAB_INDEX_DR = 1;
	public static final int TAB_INDEX_DIAG = 2;
	public static final int TAB_INDEX_WARN = 3;
	public static final int TAB_INDEX_MAP = 4;

	/**
	 * Set by init; uninit removes all of its child views.
	 */
	public FrameLayout mTabContentLayout = null;
	private RelativeLayout[] mTabLLs = new RelativeLayout[5];
	// 底部页卡图标
	private ImageView[] mBottomTabs = new ImageView[5];
	private TextView[] mBottomTabTvs = new TextView[5];
	/**
	 * True until the first switchContent call, whose fragment is added without hiding any previous
	 * one.
	 */
	private boolean isFirst = true;
	/**
	 * The fragment last switched to. The lifecycle forwarders call it directly, so it is null
	 * until switchContent has run once.
	 */
	private Fragment mContent;
	private FragmentManager fragmentManager;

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
	private int[] mTabStringId = new int[] {
			R.string.controlTab_vi_title,
			R.string.controlTab_dr_title,
			R.string.controlTab_diag_title,
			R.string.controlTab_warn_title,
			R.string.controlTab_map_title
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
	int mFromCurTab = 0;
	/**
	 * mCurTab is the highlighted tab. mFromCurTab is the tab whose fragment is on screen, and it
	 * moves only after a switchContent transaction has been committed.
	 */
	int mCurTab = 0;

	// 每个页卡的Activity变量
	private VMActivityMgrVI   mMgrVI = null;
	private VMActivityMgrDR   mMgrDr = null;
	private VMActivityMgrDiag mMgrDiag = null;
	private VMActivityMgrWarn mMgrWarn = null;

	private VMActivityOtherMap mMap = null;
	private VMActivityOtherMapGoogle mGoogleMap = null;

	private final static int MAP_TYPE_GOOGLE = 0;
	private final static int MAP_TYPE_GAODE = 1;
	/**
	 * Chosen from the region type in the constructor and again in init. It decides which of the
	 * two map fragments the map tab creates and shows.
	 */
	private int mMapType = -1;

	/**
	 * Static, so one value is shared by every instance; it supplies the fragment manager for all
	 * transactions.
	 */
	public static VMActivityMgr msMainContext = null;

	/**
	 * Reads the initial tab from the CTIndex attribute, default 0, and highlights it before the
	 * TypedArray is recycled. Region type 1 selects MAP_TYPE_GOOGLE; any other value selects
	 * MAP_TYPE_GAODE.
	 */
	public ControlTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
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
		boolean isChina = StaticTools.getRegionType(mContext) == 1;
		if(isChina){
			mMapType = MAP_TYPE_GOOGLE;
		}else{
			mMapType = MAP_TYPE_GAODE;
		}
	}

	/**
	 * Only stores the context. No layout is inflated and no tab views are looked up.
	 */
	public ControlTab(Context context) {
		super(context);
		mContext = context;
	}

	private void initTabs() {

		// Applies the app locale first, so the titles set below resolve in that language.
		SetLang();
		for (int i = 0; i < mTabCtrlId.length; ++i) {
			mBottomTabs[i] = findViewById(mTabImageId[i]);
			mBottomTabTvs[i] = findViewById(mTabTvId[i]);
			mTabLLs[i] = findViewById(mTabCtrlId[i]);
			mTabLLs[i].setOnClickListener(this);
			if (i == TAB_INDEX_WARN){
				mBottomTabs[i].setImageResource(R.drawable.main_tab_caution_common);
			}else{
				mBottomTabs[i].setImageResource(mTabIconsNormal[i]);
			}
			mBottomTabTvs[i].setText(getResources().getString(mTabStringId[i]));
			mBottomTabTvs[i].setTextColor(getResources().getColor(R.color.control_tab_text_color));
		}
	}

	private void showTabContent(int index) {

		new StringBuilder().append("ControlTab showTabContent idx=").append(index).append(" curTab=").append(mCurTab)
				.append(" fromTab=").append(mFromCurTab);

		// 图标切换为激活状态
		setTabClicked(index);

		// Needs init to have set msMainContext; before that, this call throws a
		// NullPointerException.
		fragmentManager = msMainContext.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		//打开此页面
		switch (index) {
			// Switches on the raw index. A value outside 0..4 was clamped to tab VI for
			// highlighting but matches no case, so the shown content does not change.
			case TAB_INDEX_VI:
				if (mMgrVI == null)
				{
					mMgrVI = new VMActivityMgrVI();
				}
				switchContent(mMgrVI, TAB_INDEX_VI);
				break;

			case TAB_INDEX_DR:
				if (mMgrDr == null)
				{
					mMgrDr = new VMActivityMgrDR();
				}
				switchContent(mMgrDr, TAB_INDEX_DR);
				break;

			case TAB_INDEX_DIAG:
				if (mMgrDiag == null)
				{
					mMgrDiag = new VMActivityMgrDiag();
				}
				switchContent(mMgrDiag, TAB_INDEX_DIAG);
				break;

			case TAB_INDEX_WARN:
				if(mMgrWarn == null){
					mMgrWarn = new VMActivityMgrWarn();
				}else{ //after init，switch tab refresh data
					mMgrWarn.onResume();
				}

				switchContent(mMgrWarn, TAB_INDEX_WARN);
				break;
			case TAB_INDEX_MAP:
				// The map tab keeps one fragment instance per map type, chosen by mMapType.
				if(mMapType == MAP_TYPE_GAODE){
					if(mMap == null){
						mMap = new VMActivityOtherMap();
					}
					switchContent(mMap, TAB_INDEX_MAP);
				}else{
					if(mGoogleMap == null){
						mGoogleMap = new VMActivityOtherMapGoogle();
					}
					switchContent(mGoogleMap, TAB_INDEX_MAP);
				}
				break;
			default:
				break;
		}
		ft.commitAllowingStateLoss();
	}
	/**
	 * Writes the locale from StaticTools into the current resource configuration and pushes it
	 * back to the context's resources. initTabs calls this before every repaint.
	 */
	@RequiresApi(api = 17)
	public void SetLang(){
		Resources resources = getResources();
		Configuration mConfiguration = resources.getConfiguration();
		StaticTools.applyAppLocale(mConfiguration,mContext);
		mContext.getResources().updateConfiguration(mConfiguration, resources.getDisplayMetrics());
	}

	public int getCurActivityIndex()
	{ 	
		return mCurTab;
	}

	// 初始化操作
	public void init(VMActivityMgr context, FrameLayout tabContentLayout, int iniTab) {
		// Must be called before any tab switch. It recomputes mMapType the same way the
		// two-argument constructor does, which also covers instances built with the one-argument
		// constructor.
		msMainContext = context;
		mTabContentLayout = tabContentLayout;
		boolean isChina = StaticTools.getRegionType(context) == 1;
		if(isChina){
			mMapType = MAP_TYPE_GOOGLE;
		}else{
			mMapType = MAP_TYPE_GAODE;
		}
		// 显示第一页的内容
		showTabContent(iniTab);
	}

	/**
	 * Sets mCurTab before showTabContent, which setTabClicked sets again. Taps on any view other
	 * than the five tab containers are ignored.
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

		// 显示当前的页签内容
		showTabContent(mCurTab);
	}


	// UI响应事件和生命周期关联
	public void onDestroy() {
		// mContent is null until switchContent has run, so these three forwarders need init to
		// have shown a tab first.
		mContent.onDestroy();
	}

	public void onPause() {
		mContent.onPause();
	}

	public void onResume() {
		mContent.onResume();

	}

	// -----------------------------------------------
	public void procRecognizeCmdId(int cmdId) {
		// Routes the command to the fragment of the highlighted tab. A fragment created here is
		// not added to the container; it only receives the command. An existing warning fragment
		// also gets onResume.
		switch (mCurTab) {
			case TAB_INDEX_VI:
				if (mMgrVI == null)
				{
					mMgrVI = new VMActivityMgrVI();
				}
				mMgrVI.procRecognizeCmdId(cmdId);
				break;

			case TAB_INDEX_DR:
				if (mMgrDr == null)
				{
					mMgrDr = new VMActivityMgrDR();
				}
				mMgrDr.procRecognizeCmdId(cmdId);
				break;

			case TAB_INDEX_DIAG:
				if (mMgrDiag == null)
				{
					mMgrDiag = new VMActivityMgrDiag();
				}
				mMgrDiag.procRecognizeCmdId(cmdId);
				break;

			case TAB_INDEX_WARN:
				if(mMgrWarn == null){
					mMgrWarn = new VMActivityMgrWarn();
				}else{ //after init，switch tab refresh data
					mMgrWarn.onResume();
				}
				mMgrWarn.procRecognizeCmdId(cmdId);
				break;
			case TAB_INDEX_MAP:
				if(mMapType == MAP_TYPE_GAODE){
					if(mMap == null){
						mMap = new VMActivityOtherMap();
					}
					mMap.procRecognizeCmdId(cmdId);
				}else{
					if(mGoogleMap == null){
						mGoogleMap = new VMActivityOtherMapGoogle();
					}
					mGoogleMap.procRecognizeCmdId(cmdId);
				}
				break;
			default:
				break;
		}
	}

	public void setTabClicked(int index) {
		// 全部设置为“非选中”状态
		initTabs();

		// Out-of-range values fall back to tab VI. For example, 7 or -1 highlights index 0, and
		// mCurTab becomes 0.
		if (index < TAB_INDEX_VI || index > TAB_INDEX_MAP)
			index = TAB_INDEX_VI;

		if(index == TAB_INDEX_WARN){
			mBottomTabs[index].setImageResource(R.drawable.main_tab_caution_pressed);
		}else{
			mBottomTabs[index].setImageResource(mTabIconsClicked[index]);
		}

		mBottomTabTvs[index].setTextColor(getResources().getColor(R.color.control_tab_text_sel_color));

		mCurTab = index;
	}
	
	// -----------------------------------------------
	public void speechRecognizeOnResult(SpeechAction sa) {
		// Same routing as procRecognizeCmdId, but it hands over a recognition result instead of a
		// command id.
		switch (mCurTab) {
			case TAB_INDEX_VI:
				if (mMgrVI == null)
				{
					mMgrVI = new VMActivityMgrVI();
				}
				mMgrVI.speechRecognizeOnResult(sa);
				break;

			case TAB_INDEX_DR:
				if (mMgrDr == null)
				{
					mMgrDr = new VMActivityMgrDR();
				}
				mMgrDr.speechRecognizeOnResult(sa);
				break;

			case TAB_INDEX_DIAG:
				if (mMgrDiag == null)
				{
					mMgrDiag = new VMActivityMgrDiag();
				}
				mMgrDiag.speechRecognizeOnResult(sa);
				break;

			case TAB_INDEX_WARN:
				if(mMgrWarn == null){
					mMgrWarn = new VMActivityMgrWarn();
				}else{ //after init，switch tab refresh data
					mMgrWarn.onResume();
				}
				mMgrWarn.speechRecognizeOnResult(sa);
				break;
			case TAB_INDEX_MAP:
				if(mMapType == MAP_TYPE_GAODE){
					if(mMap == null){
						mMap = new VMActivityOtherMap();
					}
					mMap.speechRecognizeOnResult(sa);
				}else{
					if(mGoogleMap == null){
						mGoogleMap = new VMActivityOtherMapGoogle();
					}
					mGoogleMap.speechRecognizeOnResult(sa);
				}
				break;
			default:
				break;
		}
	}

	// Fragment 切换函数
	public void switchContent(Fragment to, int position) {

		// 当前显示的页面
		BaseFragment mTabActivity = null;
		// Finds the fragment currently on screen from mFromCurTab, which changes only after a
		// committed switch.
		switch (mFromCurTab) {
			case TAB_INDEX_VI:
				mTabActivity = mMgrVI;
				break;

			case TAB_INDEX_DR:
				mTabActivity = mMgrDr;
				break;

			case TAB_INDEX_DIAG:
				mTabActivity = mMgrDiag;
				break;

			case TAB_INDEX_WARN:
				mTabActivity = mMgrWarn;
				break;

			case TAB_INDEX_MAP:
				if(mMapType == MAP_TYPE_GAODE){
					mTabActivity = mMap;
				}else{
					mTabActivity = mGoogleMap;
				}
				break;
			default:
				break;
		}

		// 如果和当前的有区别
		if (mContent != to) {
			new StringBuilder().append("ControlTab switchContent position=").append(position).append(" from=")
					.append(mTabActivity == null ? "null" : mTabActivity.getClass().getSimpleName()).append(" to=")
					.append(to.getClass().getSimpleName()).append(" isAdded=").append(to.isAdded());
			// Example: init with tab VI adds VI tagged tag_vi and sets mFromCurTab to 0. Tapping
			// DIAG hides VI and adds Diag tagged tag_diag. Tapping VI again finds it already
			// added, so it hides Diag and shows VI.
			mContent = to;
			fragmentManager = msMainContext.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			// 判断是否曾经加过，如果没有加过则添加到transaction
			if (!to.isAdded()) {
				// 隐藏到当前Fragment
				if (isFirst) {
					// The first transaction skips hide because mTabActivity may still be null.
					// That happens when the initial tab is not VI, since mFromCurTab starts at 0
					// and mMgrVI was never created.
					transaction.add(R.id.fl_content_container, to, mTabActivityId[position]).commitAllowingStateLoss();
				} else {
					// If this throws IllegalStateException, the previous page stays current and
					// its tab is highlighted again.
					try {
						transaction.hide(mTabActivity).add(R.id.fl_content_container, to, mTabActivityId[position])
								.commitAllowingStateLoss();
					} catch (IllegalStateException e) {
						e.toString();
						mContent = mTabActivity;
						setTabClicked(mFromCurTab);
						return;
					}
				}
			} else {
				transaction.hide(mTabActivity).show(to).commitAllowingStateLoss();
			}
			// Recorded only after a committed transaction, so the next call hides the fragment
			// that is really on screen.
			mFromCurTab = position;
		}
		// Cleared on every call, even when to is already mContent.
		isFirst = false;
	}

	public void switchPage(int newCur)
	{
		// showTabContent resets mCurTab again through setTabClicked, which clamps out-of-range
		// values to VI.
		if(mCurTab!=newCur) {
			mCurTab = newCur;
		}
		showTabContent(mCurTab);
	}

	public void uninit() {
		// After this msMainContext is null, so init must run again before another tab switch.
		mTabContentLayout.removeAllViews();
		msMainContext = null;
	}

}
