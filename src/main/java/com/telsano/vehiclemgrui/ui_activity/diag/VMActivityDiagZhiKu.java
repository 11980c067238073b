/*
 * Lists vehicle questions and answers that match a search key, fetching them page by page from
 * OLMgrCtrl's social Q&A manager, and opens a question's detail screen when a row is tapped. When
 * online, a typed search, a change of search mode or a pull-to-refresh restarts from offset 0 and
 * marks a refresh, while pulling up for more keeps the offset and marks a load-more. In both cases
 * getQSList sends the request and names this activity as the delegate. onSuccess and onError read
 * those flags to replace or extend mQSItemList, advance the offset, and choose between showing the
 * list, a warning panel or the progress bar.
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

import androidx.annotation.NonNull;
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

public class VMActivityDiagZhiKu extends BaseActivity implements IOSocialQAGetItemsDelegate {
    private EditText ed_search_qa;
    private ImageView iv_warn;
    private LinearLayout ly_warn;
    private TextView tv_warn;
    private ImageView iv_close;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * The same name is used for the intent extra read in onCreate and for the bundle key in
     * onSaveInstanceState, so a caller and a recreated activity pass the key the same way.
     */
    public static String SearchKey = "SearchKey";
    private RecyclerView mRVHelpEachOther;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private LinearLayoutManager layoutManager;
    private ControlTitleView mNaviBar;                     // 界面标题栏
    // 问答请求结果列表
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<OLSocialQuestionQueryItem>();
    boolean mIsRrefresh = false;                  // 是否为刷新请求
    boolean mIsLoadMore = false;                  // 是否为加载更多请求
    /**
     * Holds the offset of the next page. It is reset to 0 before a fresh search and advanced by
     * stepNum after each successful reply, giving 0, then 10, then 20.
     */
    private int offset = 0;                       // 当前请求Offset
    private int stepNum = 10;                     // 每次请求条数
    private String mSearchKey = "";               // 当前搜索内容
    /**
     * initData reads this to choose between refresh and load-more. Pull-to-refresh sets it to
     * true, and each successful reply sets it to false.
     */
    private boolean isFirst = true;

    private LinearLayout search_pressBar;

    private ACache mVideoCache;
    public boolean isShowAD = false;
    private Boolean isPrecise = false;

    /**
     * Carries the id of the tapped row into AddNewModeUnitRewardVideo, whose callback cannot see
     * the row itself. Each gated tap overwrites it.
     */
    private int itemId = 0;

    /**
     * Shared callback for the rewarded video shown on gated taps. Only a completed video opens the
     * detail screen, and it logs the click the same way an ungated tap does.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            CustormClickItem mi = new CustormClickItem();
            mi.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
            mi.setArticleId("" + itemId);
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_sensor_detail", mi);

            Intent intent = new Intent();
            intent.setClass(VMActivityDiagZhiKu.this, VMActivityDiagDetailedCarService.class);
            intent.putExtra("QuestionQueryItemID", itemId);
            startActivity(intent);
        }

        // Closing the ad does nothing, so the detail screen is not opened.
        @Override
        public void onADClose() {

        }
    };

    /**
     * Runs a new search from page one using mSearchKey and isPrecise, so callers must set both
     * before calling it.
     */
    public void Search(){
        if(StaticTools.isNetworkConnected(VMActivityDiagZhiKu.this)) {
            // Resetting the offset and marking a refresh makes onSuccess replace the list instead
            // of appending to it.
            offset = 0;
            mIsRrefresh = true;
            mIsLoadMore = false;

            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            getQSList();
            // The list stays hidden while the progress bar shows. onSuccess or onError later
            // decide whether the list or a warning appears.
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
            search_pressBar.setVisibility(View.VISIBLE);
        } else {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }

        // Runs on both paths, so the keyboard closes whether or not a request went out.
        ed_search_qa.clearFocus();
        hideSoftKeyboard(VMActivityDiagZhiKu.this, ed_search_qa);
    }

    /**
     * Binds the views, sets up the list and refresh layout, and wires the listeners. It must run
     * after setContentView and before Search, because Search uses these views.
     */
    public void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        search_pressBar = findViewById(R.id.search_pressBar);

        iv_warn = findViewById(R.id.iv_warn);
        ly_warn = findViewById(R.id.ly_warn);
        tv_warn = findViewById(R.id.tv_warning);
        iv_close = findViewById(R.id.iv_close);

        ed_search_qa = findViewById(R.id.ed_search_qa);

        mRVHelpEachOther = (RecyclerView) findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Turns on pull-up paging, which reaches onRefreshLoadMore below.
        materialRefreshLayout.setLoadMore(true);

        // Puts the key taken from the intent or the saved state into the box, so the box matches
        // the first search.
        ed_search_qa.setText(mSearchKey);

        iv_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only clears the box. mSearchKey and the listed rows stay until the next search,
                // but a row tapped now skips the video gate because the box is empty.
                ed_search_qa.setText("");
            }
        });

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Setting isFirst to true makes initData reset the offset and request a refresh.
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // Requests the page at the current offset, and onSuccess appends it to the list.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        });
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action commits the typed text to mSearchKey.
                // Returning false lets the editor carry on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchKey = ed_search_qa.getText().toString();
                    Search();
                }
                return false;
            }
        });

    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public static void hideSoftKeyboard(@NonNull Activity activity, @NonNull View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uses a single view type. Each row is a QuestionAnswerItemHolder bound to the item at the
     * same index in mQSItemList.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            QuestionAnswerItemHolder vmDiagHolder = new QuestionAnswerItemHolder(LayoutInflater.from(VMActivityDiagZhiKu.this).inflate(R.layout.item_diag_car_errorcode_item, parent, false));
            return vmDiagHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuestionAnswerItemHolder vmyuantingHelpEachOtherHolder = (QuestionAnswerItemHolder) holder;
            vmyuantingHelpEachOtherHolder.updateView(mQSItemList.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 rows if the list reference is null.
            return mQSItemList != null ? mQSItemList.size() : 0;
        }
    }

    /**
     * Holds one row's views. updateView fills them and attaches the tap handler again on every
     * bind.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout ry1;
        private TextView tv_question;
        private TextView tv_Summary;
        private TextView tv_Answer_count;

        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry1 = itemView.findViewById(R.id.ry1);
            tv_question = itemView.findViewById(R.id.tv_question);
            tv_Summary = itemView.findViewById(R.id.tv_Summary);
            tv_Answer_count = itemView.findViewById(R.id.tv_Answer_count);
        }

        public void updateView(final OLSocialQuestionQueryItem item) {
            String title = item.getTitle();
            // When the language type is 2, the title and summary are converted to Traditional
            // Chinese through opencc4j. Other language types show the text as received.
            if(StaticTools.getLanguageType(VMActivityDiagZhiKu.this) == 2) {
                tv_question.setText(ZhConverterUtil.toTraditional(title));
            } else {
                tv_question.setText(title);
            }
            String summary = item.getSummary();
            if(summary != null){
                if(StaticTools.getLanguageType(VMActivityDiagZhiKu.this) == 2) {
                    tv_Summary.setText(ZhConverterUtil.toTraditional(summary));
                } else {
                    tv_Summary.setText(summary);
                }
            } else {
                // Blanking a null summary keeps a recycled row from showing the previous item's
                // summary.
                tv_Summary.setText("");
            }
            int answer_count = item.getAnswer_count();
            // Joining with "" turns the int into text, because setText(int) would treat the number
            // as a resource id.
            tv_Answer_count.setText("" + answer_count);

            // A new listener is set on each bind so that it refers to the current item, not the
            // one the recycled row showed before.
            ry1.setOnClickListener(new BaseActivity.NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    // A logged-out user is sent to the login screen and nothing else happens, so
                    // the tap must be repeated after logging in.
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagZhiKu.this, VMActivityUserLogin.class);
                        startActivity(intent);
                        return;
                    }
                    // The key is reread from the text box, so text typed but not yet searched
                    // still decides whether the video gate applies. It is not stored in
                    // mSearchKey, which stays the key of the rows listed.
                    String key = ed_search_qa.getText().toString();
                    // If the box is empty, there is no gate. The click is logged under
                    // "Community"/"qa_sensor_detail" with the account and item id, and then the
                    // detail screen opens with the id passed as "QuestionQueryItemID".
                    if(key.equals("")){
                        CustormClickItem mi = new CustormClickItem();
                        mi.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                        mi.setArticleId("" + item.getId());
                        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_sensor_detail", mi);

                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagZhiKu.this, VMActivityDiagDetailedCarService.class);
                        intent.putExtra("QuestionQueryItemID", item.getId());
                        startActivity(intent);
                    } else { // 有搜索内容时，开启会员且非VIP需先观看激励视频
                        // The gate applies only when membership is switched on and the vehicle is
                        // not VIP. The id is kept in itemId, and the detail screen opens only from
                        // onVideoComplete.
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                            itemId = item.getId();
                            BaseLoadAD.rewardVideo(VMActivityDiagZhiKu.this, getResources().getString(R.string.car_service_vip_tip),
                                    "Community", "qa_dtc_guide_open_plus","errorcode",
                                    "watch_video_errorcode_csj", "watch_video_errorcode_gdt",
                                    isShowAD, AddNewModeUnitRewardVideo,"watch_video_errorcode");
                            return;
                        }
                        // When membership is off or the vehicle is VIP, the logging and navigation
                        // are the same as in the empty-box case.
                        CustormClickItem mi = new CustormClickItem();
                        mi.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                        mi.setArticleId("" + item.getId());
                        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_sensor_detail", mi);

                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagZhiKu.this, VMActivityDiagDetailedCarService.class);
                        intent.putExtra("QuestionQueryItemID", item.getId());
                        startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * Handles the back button in the title bar, hiding the keyboard before finishing.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the key. On recreation, the rows, offset and search mode are rebuilt by a new
        // search, with isPrecise back to false.
        outState.putString(SearchKey, mSearchKey);
    }

    /**
     * Chooses refresh or load-more mode from isFirst and requests a page. On a first request it
     * hides the warning and shows the progress bar in place of the list. When offline it shows the
     * no-network warning and sends nothing.
     */
    public void initData() {
        //是否有网络
        if (StaticTools.isNetworkConnected(VMActivityDiagZhiKu.this)) {
            //是不是第一次请求
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The request always uses the random query type, the interactive question type and the
     * category array {74}, together with mSearchKey, isPrecise, offset and stepNum. This activity
     * receives onSuccess or onError.
     */
    public void getQSList() {
        int OBDSocialQuestion_TYPE = -1;
        int curlang = StaticTools.getCurLang(this);
        if (curlang == 0) {
            int[] arr = {74};
            OBDSocialQuestion_TYPE = StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE;
            if (offset == 0) {
                OLMgrCtrl.GetCtrl().mMgrSocialQA
                        .getItems(SocialQAService.OBDSocialQAQueryType_random, OBDSocialQuestion_TYPE,
                                arr, mSearchKey, false, isPrecise, offset, stepNum, this);
            } else {
                OLMgrCtrl.GetCtrl().mMgrSocialQA
                        .getItems(SocialQAService.OBDSocialQAQueryType_random, OBDSocialQuestion_TYPE, arr,
                                mSearchKey, false, isPrecise, offset, stepNum, this);
            }
        } else {
            int[] arr = {74};
            OBDSocialQuestion_TYPE = StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE;
            if (offset == 0) {
                OLMgrCtrl.GetCtrl().mMgrSocialQA
                        .getItems(SocialQAService.OBDSocialQAQueryType_random, OBDSocialQuestion_TYPE,
                                arr, mSearchKey, false, isPrecise, offset, stepNum, this);
            } else {
                OLMgrCtrl.GetCtrl().mMgrSocialQA.
                        getItems(SocialQAService.OBDSocialQAQueryType_random, OBDSocialQuestion_TYPE,
                                arr, mSearchKey, false, isPrecise, offset, stepNum, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_search_chuanganqi);
        // On first launch the key comes from the intent. On recreation it comes from the value
        // saved by onSaveInstanceState.
        if(savedInstanceState == null){
            mSearchKey = getIntent().getStringExtra(SearchKey);
        } else {
            mSearchKey = savedInstanceState.getString(SearchKey);
        }
        // Video cache under the same name that onResume passes to initDialogAdv.
        mVideoCache = ACache.get(this, "watch_video_errorcode");

        buildView();
        // Sends the first request as soon as the views exist.
        Search();

        SegmentedGroup segmented2 = (SegmentedGroup) findViewById(R.id.segmented2);
        segmented2.setTintColor(Color.parseColor("#ffffff"), Color.parseColor("#000000"));
        RadioButton VagueBtn = (RadioButton) findViewById(R.id.VagueBtn);   // 模糊搜索
        // Fuzzy mode starts checked to match the initial isPrecise value of false.
        VagueBtn.setChecked(true);
        VagueBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPrecise = false;
                // Switching mode reruns the search with the last committed mSearchKey, not with
                // text typed into the box but not yet submitted.
                Search();
            }
        });
        RadioButton PreciseBtn = (RadioButton) findViewById(R.id.PreciseBtn);   // 精准搜索
        PreciseBtn.setChecked(false);
        PreciseBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPrecise = true;
                Search();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume. The value is passed to BaseLoadAD.rewardVideo when a gated
        // row is tapped.
        isShowAD = BaseLoadAD.initDialogAdv(this, mVideoCache, "watch_video_errorcode", "watch_video_errorcode");
    }

    @Override
    public void onError(String msg) {
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(msg,Toast.LENGTH_SHORT);

        // Only a failed refresh replaces the list with the search-failed warning. A failed
        // load-more keeps the rows on screen and just shows a toast.
        if(mIsRrefresh){
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        // Both indicators are stopped because either a pull-to-refresh or a load-more may have
        // started the request.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> aQSItemList) {
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            // The received list becomes the backing list, so later load-more pages are appended to
            // it.
            mQSItemList = aQSItemList;
            if(mQSItemList.size() == 0){
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        } else {
            mQSItemList.addAll(aQSItemList);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        // The offset grows by stepNum no matter how many items came back. For example, a reply of
        // 4 rows at offset 0 still sets the offset to 10.
        offset += stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        isFirst = false;

        // This check also runs after an append, so a load-more that leaves the whole list empty
        // shows the toast too.
        if(mQSItemList == null || mQSItemList.size() == 0){
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchchuanganqiNull),Toast.LENGTH_SHORT);
        }
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Searches the descendants of pViewGroup depth-first, testing each child before its subtree,
     * so the first match in child order wins. Returns null when nothing matches.
     */
    private View findViewInViewGroupById(@NonNull ViewGroup pViewGroup, int pViewId) {
        for (int i = 0; i < pViewGroup.getChildCount(); i++) {
            View childView = pViewGroup.getChildAt(i);
            if (childView.getId() == pViewId) {
                return childView;
            } else if (childView instanceof ViewGroup) {
                View found = findViewInViewGroupById((ViewGroup) childView, pViewId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Rebinds a row only if it lies within the visible range. For example, with rows 3 to 8 on
     * screen, position 5 rebinds now, while position 12 is left to bind when it scrolls into view.
     */
    public void notifyDataSetChangedItem(int position) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (position >= first && position <= last) {
                mHelpEachOtherAdapter.notifyItemChanged(position);
        }
    }
}
