/*
 * Searches a question-and-answer service for items that match a key and lists them page by page,
 * with pull-to-refresh, load-more and a switch between precise and vague matching. The key comes
 * from the "SearchKey" intent extra or from saved state. Search and initData reset paging and call
 * getQSList, and results arrive asynchronously in onSuccess or onError. Those callbacks read
 * mIsRrefresh to decide whether to replace mQSItemList or add to it, so offset, the refresh flags
 * and isFirst are shared between the request and callback paths. Tapping a row checks login and
 * membership, then either plays a reward video or opens the detail screen with the item id.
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
import android.widget.Toast;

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

//
// search 主页
//
public class VMActivityDiagErrorCodes extends BaseActivity implements IOSocialQAGetItemsDelegate {
    private ControlTitleView mNaviBar;
    /**
     * Backing list for the adapter; a refresh replaces it with the list object the service
     * returned, and load-more appends to that same list.
     */
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<OLSocialQuestionQueryItem>();
    /**
     * Set before each request so that onSuccess and onError can tell a fresh first page from a
     * further page; both callbacks branch on this flag.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;

    /**
     * Index of the next item to request; it is reset to 0 for a new search and advanced by stepNum
     * after each successful page, e.g. 0, then 10, then 20.
     */
    private int offset = 0;
    private int stepNum = 10;
    private String mSearchKey = "";
    /**
     * True until the first successful result; the pull-to-refresh handler sets it back so that
     * initData starts again from offset 0.
     */
    private boolean isFirst = true;//第一次运行

    private EditText ed_search_qa;
    private ImageView iv_warn, iv_close;
    private LinearLayout ly_warn;
    private LinearLayout search_pressBar;
    private TextView tv_warn;
    private RecyclerView mRVHelpEachOther;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private LinearLayoutManager layoutManager;
    private MaterialRefreshLayout materialRefreshLayout; //回弹监听组件

    // 广告
    public boolean isShowAD = false;
    /**
     * Reward-video callbacks; onVideoComplete reports the click and opens the detail screen for
     * itemId, so the row click must store itemId before the video is shown.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            // 跳入试用界面！
            CustormClickItem mcItem = new CustormClickItem();
            mcItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
            mcItem.setArticleId("" + itemId);
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_dtc_guide_detail", mcItem);
            Intent pIt = new Intent();
            pIt.setClass(VMActivityDiagErrorCodes.this, VMActivityDiagDetailedCarService.class);
            pIt.putExtra("QuestionQueryItemID", itemId);
            startActivity(pIt);
        }
        @Override
        public void onADClose() {

        }
    };
    public static String SearchKey="SearchKey";
    /**
     * Chooses precise matching (true, the default) or vague matching; the value is passed to every
     * getItems call.
     */
    private Boolean isPrecise=true;
    /**
     * Cache handle named "watch_video_errorcode", used by the ad helper in onResume.
     */
    private ACache mVideoCache;
    /**
     * Id of the row last tapped on the reward-video path; onVideoComplete reads it.
     */
    private int itemId=0;


    /**
     * Depth-first walk over the children in order: a direct match returns at once, and for the
     * first child that is itself a ViewGroup the result of searching inside it is returned, found
     * or null, without going on to later siblings.
     */
    private View findViewInViewGroupById(final ViewGroup viewGroup, final int id) {
        View vResult;
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View v = viewGroup.getChildAt(index);
            if (v.getId() == id) {
                vResult = v;
                return vResult;
            }
            //如果v也是个容器，那么递归查找
            if (v instanceof ViewGroup) {
                vResult = findViewInViewGroupById((ViewGroup) v, id);
                return vResult;
            }
        }
        return null;
    }
    /**
     * Back button on the title bar: hides the soft keyboard for the clicked view's window, then
     * closes the activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //关闭输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    /**
     * Starts a new search from the first page. With a network it resets offset and marks the
     * request as a refresh so that onSuccess replaces the list; without one it shows the
     * no-network warning and sends nothing.
     */
    public void Search(){
        if(StaticTools.isNetworkConnected(VMActivityDiagErrorCodes.this))
        {
            offset = 0;
            mIsRrefresh = true;
            mIsLoadMore = false;

            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            getQSList();
            // Overrides the VISIBLE set just before, so the list stays hidden behind the progress
            // bar until onSuccess or onError decides what to show.
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
            search_pressBar.setVisibility(View.VISIBLE);
        }else{
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        // Runs in both branches, so the keyboard is dismissed after an IME search even when
        // offline.
        ed_search_qa.clearFocus();
        hideSoftKeyboard(this,ed_search_qa);//软键盘消失
    }
    public static void hideSoftKeyboard(Activity ac, View v) {
        InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    /**
     * Looks up the views, attaches a vertical LinearLayoutManager and the adapter, and wires the
     * clear, refresh, load-more and IME search handlers. It must run after setContentView and
     * before Search, which uses these fields.
     */
    public void buildView() {
        // NavibBar
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        // QA
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ed_search_qa = (EditText) findViewById(R.id.ed_search_qa);// EditText 实现搜索问题
        mRVHelpEachOther = (RecyclerView) findViewById(R.id.Ry_HelpEachOther);
        //实例化布局管理器
        layoutManager = new LinearLayoutManager(this);
        //设置RecyclerView布局管理器
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        // 实例化适配器
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout=this.findViewById(R.id.refresh);
        // Enables the load-more gesture that triggers onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);

        ed_search_qa.setText(mSearchKey);
        //清除搜索内容
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search_qa.setText("");
            }
        });

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Forces initData to treat this pull as a new first page.
                isFirst =true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more keeps the current offset, so the request fetches the page after the
                // items already shown and onSuccess appends it.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }

        });
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action copies the box text into mSearchKey; typing alone does
                // not change the key used by later pages. Returning false leaves the default
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchKey = ed_search_qa.getText().toString();
                    Search();
                }
                return false;
            }
        });
    }
    // 获得问答列表
    public void getQSList() {
        // Sends one page request with the current key, match mode, offset and page size stepNum.
        // The scope tags depend on the current language setting: two tags when it is 0 and one tag
        // otherwise. The reply goes to this activity's onSuccess or onError.
        int[] tags = null;
        int languageType = StaticTools.getCurLang(this);
        if (languageType == 0) {
            tags = new int[]{25, 32};//此参数标识搜索范围
        } else {
            tags = new int[]{31};
        }
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_Idle, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE, tags, mSearchKey, false,
                isPrecise ,offset, stepNum, VMActivityDiagErrorCodes.this);
    }
    /**
     * Refresh entry point: when isFirst is set it acts like a new search from offset 0, otherwise
     * it asks for the next page. Offline it shows the warning and stops the refresh animation
     * itself.
     */
    public void initData() {
        if(StaticTools.isNetworkConnected(VMActivityDiagErrorCodes.this))
        {
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            }else{
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            if(isFirst){
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        }else{
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
            //刷新停止
            materialRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_search_qa);
        // A fresh start reads the key from the launching intent; after recreation the key stored
        // in onSaveInstanceState is used, so the search survives a configuration change.
        if (savedInstanceState == null) {
            mSearchKey = getIntent().getStringExtra(SearchKey);
        } else {
            mSearchKey = savedInstanceState.getString(SearchKey);
        }
        mVideoCache=ACache.get(VMActivityDiagErrorCodes.this,"watch_video_errorcode");

        // 创建视图
        buildView();
        // The first search runs at once in precise mode, which matches the radio button checked
        // below.
        Search();
        // 实例化SegmentedGroup
        SegmentedGroup segmented2 = (SegmentedGroup) findViewById(R.id.segmented2);
        segmented2.setTintColor(Color.parseColor("#ffffff"), Color.parseColor("#000000"));
        //默认为精确查找
        RadioButton VagueBtn = (RadioButton) findViewById(R.id.VagueBtn);
        VagueBtn.setChecked(false);
        VagueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode restarts from the first page through Search, so the list is
                // replaced rather than extended.
                isPrecise = false;
                Search();
            }
        });
        RadioButton PreciseBtn = (RadioButton) findViewById(R.id.PreciseBtn);
        PreciseBtn.setChecked(true);
        PreciseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrecise = true;
                Search();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SearchKey,mSearchKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(String errMsg) {
        // Hides the progress bar and shows the error message. The failure warning replaces the
        // list only for a first-page request, so a failed load-more keeps the items already shown.
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(errMsg, Toast.LENGTH_SHORT);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        //刷新停止
        materialRefreshLayout.finishRefresh();
        //加载更多停止
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onResume() {
        // Recomputes isShowAD on every resume; the row click passes this flag to the reward-video
        // helper.
        super.onResume();
        // 展示广告
        isShowAD = BaseLoadAD.initDialogAdv(VMActivityDiagErrorCodes.this,mVideoCache,"watch_video_errorcode","watch_video_errorcode");
    }

    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> itemList) {
        search_pressBar.setVisibility(View.GONE);
        // A refresh replaces the list and shows the no-result warning when the page is empty; a
        // further page is appended. Either way offset then moves on by stepNum, e.g. from 10 to
        // 20, even if fewer than stepNum items came back.
        int k = 0;
        if (mIsRrefresh) {
            mQSItemList = itemList;
            k = itemList.size();
            if (k == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        } else {
            mQSItemList.addAll(itemList);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        offset += stepNum;
        // Clears both flags; the next request sets them again before it is sent.
        mIsRrefresh = false;
        mIsLoadMore = false;

        mHelpEachOtherAdapter.notifyDataSetChanged();
        isFirst = false;
        // Checks the whole list, so the toast appears after a search with no matches but not when
        // an extra page comes back empty while earlier items remain.
        if(mQSItemList == null || mQSItemList.size() ==0){
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchErrorCodeNull), Toast.LENGTH_SHORT);
        }
        //刷新停止
        materialRefreshLayout.finishRefresh();
        //加载更多停止
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Rebinds one row only when it lies within the visible range reported by the layout manager;
     * rows off screen are skipped and pick up their data when next bound.
     */
    public void notifyDataSetChangedItem(int pos) {
        int i = layoutManager.findFirstVisibleItemPosition();
        int j = layoutManager.findLastVisibleItemPosition();
        if (pos < i || pos > j) {
            return;
        }
        mHelpEachOtherAdapter.notifyItemChanged(pos);
    }

    /**
     * Reads straight from mQSItemList, so it shows whatever list the callbacks last stored, with a
     * single view type.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            QuestionAnswerItemHolder itemHolder = (QuestionAnswerItemHolder) viewHolder;
            OLSocialQuestionQueryItem questionAnswerItem = mQSItemList.get(pos);
            itemHolder.updateView(questionAnswerItem);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionAnswerItemHolder((LayoutInflater.from(VMActivityDiagErrorCodes.this).inflate(R.layout.item_diag_car_errorcode_item, parent, false)));
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            if (mQSItemList != null)
                return mQSItemList.size();
            else
                return 0;
        }

        @Override
        public int getItemViewType(int pos) {
            return super.getItemViewType(pos);
        }

    }

    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry1;
        private TextView tv_question, tv_Summary, tv_Answer_count;

        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry1 = itemView.findViewById(R.id.ry1);
            tv_question = itemView.findViewById(R.id.tv_question);
            tv_Summary = itemView.findViewById(R.id.tv_Summary);
            tv_Answer_count = itemView.findViewById(R.id.tv_Answer_count);
        }

        /**
         * Fills the row and sets its click handler. Title and summary are converted to traditional
         * Chinese when the language type is 2, and a null summary is shown as empty text.
         */
        public void updateView(OLSocialQuestionQueryItem item) {
            String title = item.getTitle();
            if (StaticTools.getLanguageType(VMActivityDiagErrorCodes.this) == 2) {
                tv_question.setText(ZhConverterUtil.toTraditional(title));
            } else
                tv_question.setText(title);

            String summary = item.getSummary();
            if (summary != null) {
                if (StaticTools.getLanguageType(VMActivityDiagErrorCodes.this) == 2) {
                    tv_Summary.setText(ZhConverterUtil.toTraditional(summary));
                } else
                    tv_Summary.setText(summary);
            } else {
                tv_Summary.setText("");
            }
            int answerCount = item.getAnswer_count();

            tv_Answer_count.setText("" + answerCount);
            // A user who is not logged in is sent to the login screen. With membership enabled and
            // the vehicle not VIP, the id is stored in itemId and the reward video is offered, and
            // its completion opens the detail. Otherwise the click is reported and the detail
            // screen opens with the item id under "QuestionQueryItemID".
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override

                public void onNoDoubleClick(View v) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent it = new Intent();
                        it.setClass(VMActivityDiagErrorCodes.this, VMActivityUserLogin.class);
                        startActivity(it);
                        return;
                    }
                    // 判断是否是VIP
                    if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember&&!StaticTools.checkVehicleIsVIP()) {
                        // 看广告,展示官方AD --------------------------------------------
                        itemId = item.getId();
                        //弹出窗口视频
                        BaseLoadAD.rewardVideo(VMActivityDiagErrorCodes.this,getResources().getString(R.string.car_service_vip_tip),"Community",
                                "qa_dtc_guide_open_plus","errorcode",
                                "watch_video_errorcode_csj","watch_video_errorcode_gdt",isShowAD,AddNewModeUnitRewardVideo,"watch_video_errorcode");
                        // Returns here so that, on this path, the detail screen opens only from
                        // the video callback.
                        return;
                    }
                    // 跳入试用界面！
                    CustormClickItem mcItem = new CustormClickItem();
                    mcItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                    mcItem.setArticleId("" + item.getId());
                    // Uses the same "Community" and "qa_dtc_guide_detail" labels as
                    // onVideoComplete, so both paths report the same event.
                    OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_dtc_guide_detail", mcItem);
                    Intent pIt = new Intent();
                    pIt.setClass(VMActivityDiagErrorCodes.this, VMActivityDiagDetailedCarService.class);
                    pIt.putExtra("QuestionQueryItemID", item.getId());
                    startActivity(pIt);
                }
            });
        }
    }
}
