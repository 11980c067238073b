/*
 * Shows a searchable, paged list of interactive social Q&A questions and opens a detail screen
 * when a row is tapped. Searches start in onCreate, from the keyboard search action, or from the
 * precise/vague toggle. Each goes through Search, which restarts at offset zero and marks the
 * request as a refresh; pull-up load-more keeps the offset and marks it as an append. getQSList
 * sends the current key, precision flag, offset and page size to the social QA manager, and the
 * answer comes back through onSuccess or onError. Those callbacks read mIsRrefresh to decide
 * whether to replace or extend mQSItemList and which warning to show, and the adapter reads that
 * list live on every bind.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.model.CustormClickItem;
import com.telsano.service.SocialQAService;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own IOSocialQAGetItemsDelegate, so every getItems request it sends reports
 * back to onSuccess or onError on this instance.
 */
public class VMActivityDiagchuanganqi extends BaseActivity implements IOSocialQAGetItemsDelegate
{
    /**
     * On a refresh, onSuccess replaces this with the list object it receives; on load-more it is
     * extended with addAll. The adapter indexes it by position, so it must be updated before
     * notifyDataSetChanged.
     */
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<>();
    
    //控件
    private ControlTitleView mNaviBar;
    
    private MaterialRefreshLayout materialRefreshLayout;
    
    private LinearLayout search_pressBar;
    
    /**
     * One warning panel is shared by the no-network, no-result and search-failure cases; each case
     * swaps in its own text and icon.
     */
    private LinearLayout ly_warn;
    private ImageView iv_warn;
    private TextView tv_warn;
    
    private RecyclerView mRVHelpEachOther;
    private LinearLayoutManager layoutManager;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    
    // 搜索内容
    private EditText ed_search_qa;
    private ImageView iv_close;
    /**
     * The same key names both the launching intent's extra and the saved-state bundle entry.
     */
    public static String SearchKey = "SearchKey";
    
    /**
     * Set before each request; onSuccess and onError use mIsRrefresh to tell a fresh search from
     * an appended page.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    /**
     * Start index of the next page. It rises by stepNum after each success: the first page asks
     * from 0, then load-more asks from 10, then 20.
     */
    private int offset = 0;
    private int stepNum = 10;
    private String mSearchKey = "";
    /**
     * True until the first successful response. initData uses it to choose between restarting and
     * appending, and pull-to-refresh sets it back to true.
     */
    private boolean isFirst = true;
    public boolean isShowAD = false;
    
    private ACache mVideoCache;
    /**
     * Passed as the precision flag of getItems. It starts true, matching PreciseBtn being checked
     * in onCreate.
     */
    private Boolean isPrecise = true;
    private int itemId = 0;
    
    /**
     * Static accessors that take the activity explicitly; the listeners and adapter below go
     * through them to reach the private fields.
     */
    public static EditText getSearchEditText(
        VMActivityDiagchuanganqi activity)
    {
        return activity.ed_search_qa;
    }
    
    public static int getItemId(
        VMActivityDiagchuanganqi activity)
    {
        return activity.itemId;
    }
    
    public static List getQSItemList(
        VMActivityDiagchuanganqi activity)
    {
        return activity.mQSItemList;
    }
    
    public static RecyclerView getHelpRecyclerView(
        VMActivityDiagchuanganqi activity)
    {
        return activity.mRVHelpEachOther;
    }
    
    /**
     * Depth-first search: each child's id is checked before its subtree is searched, so the first
     * match in layout order wins. Returns null when nothing matches.
     */
    private View findViewInViewGroupById(
        ViewGroup viewGroup,
        int id)
    {
        for (
            int i = 0;
            i < viewGroup.getChildCount();
            i++)
        {
            View view = viewGroup.getChildAt(i);
            if (view
                .getId() == id)
            {
                return view;
            }
            else if (view instanceof ViewGroup)
            {
                view = findViewInViewGroupById(
                    (ViewGroup) view,
                    id);
                if (view != null)
                {
                    return view;
                }
            }
        }
        return null;
    }
    
    public static void setIsFirst(
        VMActivityDiagchuanganqi activity,
        boolean b)
    {
        activity.isFirst = b;
    }
    
    public static void setIsPrecise(
        VMActivityDiagchuanganqi activity,
        Boolean b)
    {
        activity.isPrecise = b;
    }
    
    /**
     * Hides the soft keyboard of the window that holds the given view, with no flags.
     */
    public static void hideSoftKeyboard(
        Activity activity,
        View view)
    {
        InputMethodManager imm;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
            view.getWindowToken(),
            0);
    }
    
    public static void setSearchKey(
        VMActivityDiagchuanganqi activity,
        String s)
    {
        activity.mSearchKey = s;
    }
    
    public void Search()
    {
        if (StaticTools
            .isNetworkConnected(this))
        {
            // Resetting to zero makes the new query start at its first page. Setting mIsRrefresh
            // makes onSuccess replace the old query's rows instead of appending to them.
            offset = 0;
            mIsRrefresh = true;
            mIsLoadMore = false;
            
            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther
                .setVisibility(View.VISIBLE);
            
            // The request is asynchronous, so the list is hidden and the progress bar shown until
            // onSuccess or onError hides the bar again.
            getQSList();
            mRVHelpEachOther
                .setVisibility(View.INVISIBLE);
            search_pressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            // Offline path: only the no-network warning is shown and no request is sent.
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(
                getResources().getString(
                    R.string.warn_NoNet));
            iv_warn.setImageDrawable(
                getResources().getDrawable(
                    R.drawable.ico_nowifi_normal));
            search_pressBar.setVisibility(View.GONE);
            
            mRVHelpEachOther
                .setVisibility(View.INVISIBLE);
        }
        // Runs on both paths, so the keyboard closes even when no search could start.
        ed_search_qa.clearFocus();
        hideSoftKeyboard(
            VMActivityDiagchuanganqi.this,
            ed_search_qa);
    }
    
    /**
     * Looks up views in the layout, so it must run after setContentView. It must also run before
     * Search, which uses these fields.
     */
    public void buildView()
    {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(
            new VMActivityDiagchuanganqi.OnClickBtnReturn());
        
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        
        ed_search_qa = (EditText) findViewById(R.id.ed_search_qa);
        mRVHelpEachOther = (RecyclerView) findViewById(R.id.Ry_HelpEachOther);
        // Kept in a field because notifyDataSetChangedItem asks it for the visible positions.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Enables the pull-up gesture that triggers onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);
        
        // onCreate sets mSearchKey before calling this method, so the field opens showing the
        // incoming key.
        ed_search_qa.setText(mSearchKey);
        
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the field changes neither mSearchKey nor the list; the old key stays
                // until the next search action.
                getSearchEditText(
                    VMActivityDiagchuanganqi.this)
                        .setText("");
            }
        });
        
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefresh(
                MaterialRefreshLayout materialRefreshLayout)
            {
                // Setting isFirst makes initData restart from offset 0 and replace the list rather
                // than append to it.
                setIsFirst(
                    VMActivityDiagchuanganqi.this,
                    true);
                initData();
            }
            
            @Override
            public void onRefreshLoadMore(
                MaterialRefreshLayout materialRefreshLayout)
            {
                // The offset is left as is, so the requested page follows the last one received.
                mIsRrefresh = false;
                mIsLoadMore = true;
                
                getQSList();
                
                getHelpRecyclerView(
                    VMActivityDiagchuanganqi.this)
                        .setVisibility(View.VISIBLE);
            }
        });
        
        ed_search_qa.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(
                TextView v,
                int actionId,
                KeyEvent event)
            {
                // Only the search action copies the field text into mSearchKey; typing alone
                // changes nothing. Returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    setSearchKey(
                        VMActivityDiagchuanganqi.this,
                        getSearchEditText(
                            VMActivityDiagchuanganqi.this)
                                .getText()
                                .toString());
                    Search();
                }
                return false;
            }
        });
        
    }
    
    //访问网络获取问答列表
    public void getQSList()
    {
        // A one-element topic array whose id depends on whether StaticTools.getCurLang returns 0.
        int[] mTopic = new int[1];
        if (StaticTools
            .getCurLang(
                VMActivityDiagchuanganqi.this) == 0)
        {
            mTopic[0] = 72;
        }
        else
        {
            mTopic[0] = 73;
        }
        // Passes this activity as the delegate. The offset and stepNum pair sets the page window,
        // so with offset 20 and stepNum 10 the request covers items 20 to 29.
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(
            SocialQAService.OBDSocialQAQueryType_Idle,
            StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE,
            mTopic,
            mSearchKey,
            false,
            isPrecise,
            offset,
            stepNum,
            this);
    }
    
    
    //显示新的数据
    public void initData()
    {
        if (StaticTools
            .isNetworkConnected(VMActivityDiagchuanganqi.this))
        {
            // With isFirst true the request restarts from zero; otherwise it appends from the
            // current offset.
            if (isFirst)
            {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            }
            else
            {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            
            getQSList();
            // The progress and visibility switch happens only on a first load, so loading more
            // pages does not hide rows already on screen.
            if (isFirst)
            {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(
                getResources().getString(
                    R.string.warn_NoNet));
            iv_warn.setImageDrawable(
                getResources().getDrawable(
                    R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(
                View.INVISIBLE);
        }
    }
    
    @Override
    public void onCreate(
        Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(
            R.layout.activity_diag_search_chuanganqi);
        // A fresh launch takes the key from the intent extra. A recreated activity takes it from
        // the bundle written in onSaveInstanceState, so the query survives recreation.
        if (savedInstanceState == null)
        {
            mSearchKey = getIntent().getStringExtra(
                SearchKey);
        }
        else
        {
            mSearchKey = savedInstanceState.getString(
                SearchKey);
        }
        // The cache opened under this name is handed to the ad dialog check in onResume.
        mVideoCache = ACache.get(
            VMActivityDiagchuanganqi.this,
            "watch_video_errorcode");
        // buildView has to run first because Search reads the views it assigns.
        buildView();
        Search();
        
        // Sets the toggle's tint and checked-text colors.
        final SegmentedGroup segmented2 = (SegmentedGroup) findViewById(R.id.segmented2);
        segmented2.setTintColor(Color.parseColor("#ffffff"), Color.parseColor("#000000"));
        // Each toggle button sets the precision flag and reruns Search from the first page. It
        // uses the stored mSearchKey, not the current field text.
        RadioButton VagueBtn = (RadioButton) findViewById(R.id.VagueBtn);
        VagueBtn.setChecked(false);
        VagueBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setIsPrecise(
                    VMActivityDiagchuanganqi.this,
                    false);
                Search();
            }
        });
        
        RadioButton PreciseBtn = (RadioButton) findViewById(R.id.PreciseBtn);
        PreciseBtn.setChecked(true);
        PreciseBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setIsPrecise(
                    VMActivityDiagchuanganqi.this,
                    true);
                Search();
            }
        });
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
    }
    
    @Override
    public void onError(
        String message)
    {
        // The progress bar is hidden and the message shown in every case.
        search_pressBar.setVisibility(View.GONE);
        
        StaticTools.ShowToast(
            message,
            0);
        
        // Only a failed refresh replaces the list with the failure warning; a failed load-more
        // keeps the rows already shown.
        if (mIsRrefresh)
        {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(
                getResources().getString(
                    R.string.warn_searchFail));
            iv_warn.setImageDrawable(
                getResources().getDrawable(
                    R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(
                View.INVISIBLE);
            
        }
        
        // Both finish calls run, so whichever gesture is active, pull or load-more, stops its
        // indicator.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }
    
    
      
    /**
     * Uses a single row layout; the count and the rows are read live from mQSItemList through the
     * static accessor.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        
        @Override
        public int getItemViewType(
            int position)
        {
            return super.getItemViewType(
                position);
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType)
        {
            return new QuestionAnswerItemHolder(
                LayoutInflater.from(
                    VMActivityDiagchuanganqi.this).inflate(
                        R.layout.item_diag_car_errorcode_item,
                        parent,
                        false));
        }
        
        @Override
        public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position)
        {
            // The cast is needed because getQSItemList returns a raw List.
            OLSocialQuestionQueryItem item = (OLSocialQuestionQueryItem) getQSItemList(
                VMActivityDiagchuanganqi.this)
                    .get(
                        position);
            QuestionAnswerItemHolder holderView = (QuestionAnswerItemHolder) holder;
            holderView.updateView(
                item);
            
        }
        
        @Override
        public int getItemCount()
        {
            // A null list is reported as zero rows.
            if (getQSItemList(
                VMActivityDiagchuanganqi.this) != null)
            {
                return getQSItemList(
                    VMActivityDiagchuanganqi.this)
                        .size();
            }
            return 0;
        }
        
    }
    
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout ry1;
        private TextView tv_question;
        private TextView tv_Summary;
        private TextView tv_Answer_count;
        
        
        //列表项视图初始化  
        public QuestionAnswerItemHolder(
            View view)
        {
            super(
                view);
            ry1 = (RelativeLayout) view.findViewById(
                R.id.ry1);
            tv_question = (TextView) view.findViewById(
                R.id.tv_question);
            tv_Summary = (TextView) view.findViewById(
                R.id.tv_Summary);
            tv_Answer_count = (TextView) view.findViewById(
                R.id.tv_Answer_count);
            
        }
        
        //更新Item，显示HelpEachOther信息
        public void updateView(
            final OLSocialQuestionQueryItem item)
        {
            
            // When StaticTools.getLanguageType returns 2, the title goes through opencc4j's
            // toTraditional conversion; otherwise it is shown unchanged.
            String title = item.getTitle();
            if (StaticTools.getLanguageType(
                VMActivityDiagchuanganqi.this) == 2)
            {
                tv_question.setText(
                    ZhConverterUtil.toTraditional(
                        title));
            }
            else
            {
                tv_question.setText(
                    title);
            }
            
            String summary = item.getSummary();
            // A null summary is set to an empty string, so a recycled row does not keep the
            // previous item's summary.
            if (summary != null)
            {
                if (StaticTools.getLanguageType(
                    VMActivityDiagchuanganqi.this) == 2)
                {
                    tv_Summary.setText(
                        ZhConverterUtil.toTraditional(
                            summary));
                }
                else
                {
                    tv_Summary.setText(
                        summary);
                }
            }
            else
            {
                tv_Summary.setText(
                    "");
            }
            
            int answer_count = item.getAnswer_count();
            // Concatenating with an empty string makes a text value; setText with a bare int would
            // be read as a string resource id.
            tv_Answer_count.setText(
                "" + answer_count);
            
            // The listener is replaced on every bind, so it always holds this row's current item.
            ry1.setOnClickListener(new BaseActivity.NoDoubleClickListener()
            {
                
                @Override
                public void onNoDoubleClick(
                    View v)
                {
                    // A user who is not logged in goes to the login screen and no click is
                    // reported. A logged-in user has the click reported under fixed category and
                    // key strings, then the detail screen opens with the item id in the
                    // "QuestionQueryItemID" extra.
                    if (!OLMgrCtrl.GetCtrl().IsLogined())
                    {
                        Intent intent = new Intent();
                        intent.setClass(
                            VMActivityDiagchuanganqi.this,
                            VMActivityUserLogin.class);
                        VMActivityDiagchuanganqi.this.startActivity(
                            intent);
                    }
                    else
                    {
                        final CustormClickItem item1 = new CustormClickItem();
                        item1.setUsername(
                            OLMgrCtrl.GetCtrl().GetCurAccount());
                        // The numeric id becomes a string by concatenation, since the click record
                        // holds the article id as text.
                        item1.setArticleId(
                            item
                                .getId()
                                + "");
                        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick(
                            "Community",
                            "qa_sensor_detail",
                            item1);
                        
                        Intent intent = new Intent();
                        intent.setClass(
                            VMActivityDiagchuanganqi.this,
                            VMActivityDiagDetailedCarService.class);
                        intent.putExtra(
                            "QuestionQueryItemID",
                            item.getId());
                        startActivity(
                            intent);
                    }
                }
                
            });
            
        }
    }
    
    /**
     * The navigation bar's left button hides the keyboard with HIDE_NOT_ALWAYS and then closes the
     * activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener
    {
        
        
        @Override
        public void onClick(
            View v)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
            
        }
        
    }
    
    
    
    /**
     * Reward-video callback: when the video completes, it sends the same click report as a row tap
     * and opens the detail screen for itemId. Closing the ad does nothing.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo()
    {
        @Override
        public void onADClose()
        {
        }
        
        @Override
        public void onVideoComplete()
        {
            final CustormClickItem item1 = new CustormClickItem();
            item1.setUsername(
                OLMgrCtrl.GetCtrl().GetCurAccount());
            item1.setArticleId(
                getItemId(
                    VMActivityDiagchuanganqi.this)
                    + "");
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick(
                "Community",
                "qa_sensor_detail",
                item1);
            
            Intent intent = new Intent();
            intent.setClass(
                VMActivityDiagchuanganqi.this,
                VMActivityDiagDetailedCarService.class);
            intent.putExtra(
                "QuestionQueryItemID",
                itemId);
            startActivity(
                intent);
        }
    };
    
    /**
     * Stores the current key under SearchKey so that onCreate can restore it.
     */
    @Override
    public void onSaveInstanceState(
        Bundle outState)
    {
        super.onSaveInstanceState(
            outState);
        
        outState.putString(
            SearchKey,
            mSearchKey);
    }
    
    /**
     * Checked again on every resume; the result of the ad dialog setup for this cache key is kept
     * in isShowAD.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        isShowAD = BaseLoadAD.initDialogAdv(
            this,
            mVideoCache,
            "watch_video_errorcode",
            "watch_video_errorcode");
    }
    
    /**
     * Rebinds one row only if it lies in the visible range. With rows 3 to 8 visible, position 5
     * is refreshed and position 10 is skipped.
     */
    public void notifyDataSetChangedItem(
        int position)
    {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        //刷新可见区域的Item
        if (position >= firstPosition && position <= lastPosition)
        {
            mHelpEachOtherAdapter.notifyItemChanged(
                position);
        }
    }

    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> items)
    {
        // The progress bar is hidden whether the result is a refresh or an appended page.
        search_pressBar.setVisibility(View.GONE);
    
        if (mIsRrefresh)
        {
            // From here on, load-more pages are appended with addAll to this same returned list
            // object.
            mQSItemList = items;
            
            // An empty first page shows the no-result warning in place of the list.
            if (mQSItemList.size() == 0)
            {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
            else
            {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mQSItemList.addAll(items);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
    
        // The offset grows by a full page no matter how many items arrived, so 0 becomes 10 even
        // if only 4 came back.
        offset += stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        
        mHelpEachOtherAdapter.notifyDataSetChanged();
        // After the first success, initData appends instead of restarting until a pull-to-refresh
        // sets isFirst again.
        isFirst = false;
        
        // The toast shows whenever the whole list is empty, after a refresh or after a load-more.
        if (mQSItemList == null || mQSItemList.size() == 0)
        {
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchchuanganqiNull), 0);
        }
    
        // Both finish calls run so that either active gesture stops its indicator.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    
    }
    
}
