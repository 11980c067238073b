/*
 * Shows a paged list of diagnosis-unit questions from the social Q&A manager, optionally mixed
 * with ad rows, inside an indicator page. onCreate binds the views and the pull-down and pull-up
 * gestures. onResume and initData start a first load, and getQSList turns the search kind into a
 * query command and requests one page, with this object as the delegate. onSuccess and onError
 * then update the paging fields (currentPage, offset) and the flags isFirst and mIsRrefresh,
 * rebuild or extend mItemList and notify the adapter, which renders question rows through
 * QuestionAnswerItemHolder and ad rows through AdHolder. onCreate must run before the other
 * methods, since the views, handler and adapter are set there.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class VMPageMgrDiagSearchQA implements IIndicatorPage, IOSocialQAGetItemsDelegate {
    /**
     * Number of pages loaded so far; onSuccess derives the next offset as currentPage times
     * stepNum.
     */
    private int currentPage = 1;//整数
    private RecyclerView mRVHelpEachOther;  //互帮互助的列表(大家都在搜)
    /**
     * Selects the query in getQSList; set from the searchType argument of onCreate and expected to
     * be one of the VMUnitSearchKind values below.
     */
    public int mSearchType = VMUnitSearchKind_Recommend;
    public static final int VMUnitSearchKind_Recommend = 0;// 推荐
    public static final int VMUnitSearchKind_AskHelp = 1;// 询问帮助
    public static final int VMUnitSearchKind_New = 2;// 最新
    public static final int VMUnitSearchKind_Hot = 3;//最热
    public static final int VMUnitSearchKind_My = 4;//我的
    // The query kinds the pages pass through the IIndicatorPage form of onCreate
    protected static final int OLSocialQAQueryType_ByRecommends = VMUnitSearchKind_Recommend;
    protected static final int OLSocialQAQueryType_ByNewList = VMUnitSearchKind_New;
    protected static final int OLSocialQAQueryType_ByOwnerId = VMUnitSearchKind_My;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected View mView;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    private LinearLayout search_pressBar;
    /**
     * True while the pending request is a pull-down or fresh load, so onSuccess replaces the list
     * and resets currentPage, and onError shows the failure warning.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList();
    private ImageView iv_warn;
    private LinearLayout ly_warn;
    private TextView tv_warn;
    private LinearLayoutManager layoutManager;
    /**
     * Cache named "diag_question_more", handed to BaseLoadAD.initDialogAdv in onCreate.
     */
    private ACache mQACache;

    /**
     * Rows the adapter actually renders: question beans, with any ad beans that
     * BaseLoadAD.insertAdQAAction places among them.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
    /**
     * Created in onCreate; carries UPDATE_UI messages that redraw the list after an ad row is
     * removed.
     */
    private Handler mHandler;
    private final int UPDATE_UI = 1;
    /**
     * Start index of the next request; 0 for a fresh load.
     */
    private int offset = 0;
    /**
     * Page size passed to every request.
     */
    private int stepNum = 10;
    /**
     * True until a load succeeds, and set again by pull-down; while true, initData restarts from
     * offset 0 and shows the progress bar instead of the list.
     */
    private boolean isFirst = true;
    /**
     * Result of BaseLoadAD.initDialogAdv in onCreate; when true, onSuccess builds rows only after
     * an ad load finishes or fails.
     */
    private boolean isShowAD = false;


    /**
     * The activity is cast to BaseActivity for MainHandler, so any other Activity type throws
     * ClassCastException here.
     */
    public void onCreate(View mView, Activity mActivity, int searchType) {
        this.mView = mView;
        this.mActivity = mActivity;
        this.mHandler = new MainHandler((BaseActivity) this.mActivity);
        this.mSearchType = searchType;
        this.mQACache = ACache.get(mActivity, "diag_question_more");
        search_pressBar = (LinearLayout) mView.findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (RecyclerView) mView.findViewById(R.id.Ry_HelpEachOther);
        iv_warn = (ImageView) mView.findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) mView.findViewById(R.id.ly_warn);
        tv_warn = (TextView) mView.findViewById(R.id.tv_warning);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh);
        // Enables the pull-up load-more gesture in addition to pull-down refresh.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down marks the page as fresh so initData resets offset to 0 and the result
                // replaces the list.
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-up goes straight to getQSList, skipping initData's network check, and
                // appends from the current offset.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }
        });

        isShowAD = BaseLoadAD.initDialogAdv(mActivity, mQACache, "diag_question_more", "QAlistAdConfig");


    }


    /**
     * Shake, pause, destroy, activity results, state updates and scrolling need no handling on
     * this page.
     */
    @Override
    public void onShake() {

    }

    @Override
    public void onResume() {
        // Runs a fresh load only before the first success or after a pull-to-refresh. Otherwise
        // the list already shown is kept.
        if (isFirst) {
            initData();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStateUpdate() {

    }

    @Override
    public String getShareContent() {
        // Returns null: the page supplies no share text.
        return null;
    }

    @Override
    public void onScrolling(int scrollY) {

    }

    /**
     * Maps mSearchType to a query command and asks the social Q&A manager for stepNum items
     * starting at offset; results come back through onSuccess or onError on this object. A value
     * outside the five kinds keeps the recommend command set below, and only the My kind sets
     * AddParam to true.
     */
    public  void getQSList() {
        int Cmd = StaticUtilSocial.OBDSocialQAQueryType_ByRecommends;
        boolean AddParam = false;
        switch (mSearchType) {
            case VMUnitSearchKind_Recommend:// 推荐
                Cmd = StaticUtilSocial.OBDSocialQAQueryType_ByRecommends;
                break;
            case VMUnitSearchKind_AskHelp:// 询问帮助
                Cmd = StaticUtilSocial.OBDSocialQAQueryType_Noanswer;
                break;
            case VMUnitSearchKind_New:// 最新
                Cmd = StaticUtilSocial.OBDSocialQAQueryType_answer;
                break;
            case VMUnitSearchKind_My:// 我的
                Cmd = StaticUtilSocial.OBDSocialQAQueryType_ByUpdateTime;
                AddParam = true;
                break;
            case VMUnitSearchKind_Hot:
                Cmd = StaticUtilSocial.OBDSocialQAQueryType_ByLookCnt;
                break;
        }
        // Every kind queries diagnosis-unit questions; only the command and AddParam differ.
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(Cmd, StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT, null, AddParam, offset, stepNum, this);
    }


    /**
     * Handles one page of results. A refresh replaces the list and resets the page count; a
     * load-more appends and advances it. Both then recompute offset, clear the mode flags and stop
     * the refresh animations before rows are rebuilt.
     */
    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> itemList) {
        if (mIsRrefresh) {        // 下拉刷新
            mQSItemList = itemList;
            // An empty refresh shows the no-result warning and hides the list; a non-empty one
            // hides any earlier warning.
            if (itemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
            }
            currentPage = 1;
        } else {        // 上拉加载更多
            mQSItemList.addAll(itemList);
            currentPage++;
        }

        // Example: a refresh leaves currentPage 1 and offset 10; the next load-more succeeds with
        // currentPage 2, so the following request starts at 20.
        offset = currentPage * stepNum;

        mIsRrefresh = false;
        mIsLoadMore = false;
        // Cleared here, so any later request (load-more) appends from the current offset instead
        // of restarting at 0.
        isFirst = false;


        // Both animations are stopped whichever gesture started the request.
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();


        // With ads enabled, rows are built inside the ad callbacks, so the list and progress bar
        // change only after the ad load succeeds or fails.
        if (isShowAD) {
            BaseLoadAD.loadAD(mActivity, isShowAD, Config.INSTANCE.getQAlistAdConfig(), "diag_question_more", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onAdFailed(String adType) {
                    // First page: rebuild mItemList from this page with no ad data and redraw
                    // everything. Later pages: append and announce just the inserted range.
                    if (currentPage == 1) {
                        mItemList = BaseLoadAD.insertAdQAAction(itemList, null);
                        mHelpEachOtherAdapter.notifyDataSetChanged();
                    } else {
                        int mListSize = mItemList.size();    //获取原有的集合大小
                        mItemList.addAll(BaseLoadAD.insertAdQAAction(itemList, null));
                        // Example: 12 rows shown and 10 appended gives notifyItemRangeInserted(12,
                        // 10).
                        mHelpEachOtherAdapter.notifyItemRangeInserted(mListSize, mItemList.size() - mListSize);
                        if (mItemList != null) {
                            if (mItemList.size() > 0) {
                                // Starts one row before the appended range so the previous last
                                // row is rebound too; notifyDataSetChangedItem skips rows that are
                                // off screen.
                                for (int i = mListSize - 1; i < mItemList.size(); i++) {
                                    String s = i + "";
                                    notifyDataSetChangedItem(i);
                                }
                            }
                        }
                    }
                    search_pressBar.setVisibility(View.GONE);
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded(@NotNull String adType, @NotNull List<?> datas) {
                    // Same flow as onAdFailed, but the loaded ad data is passed to
                    // insertAdQAAction so ad rows are mixed in.
                    if (currentPage == 1) {
                        mItemList = BaseLoadAD.insertAdQAAction(itemList, datas);
                        mHelpEachOtherAdapter.notifyDataSetChanged();
                    } else {
                        int mListSize = mItemList.size();
                        mItemList.addAll(BaseLoadAD.insertAdQAAction(itemList, datas));
                        mHelpEachOtherAdapter.notifyItemRangeInserted(mListSize, mItemList.size() - mListSize);
                        if (mItemList != null) {
                            if (mItemList.size() > 0) {
                                for (int i = mListSize - 1; i < mItemList.size(); i++) {
                                    String s = i + "";
                                    notifyDataSetChangedItem(i);
                                }
                            }
                        }
                    }
                    search_pressBar.setVisibility(View.GONE);
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClick(@NotNull String adType) {
                    // Records a click event whose tag names the ad network; types other than these
                    // three send nothing.
                    if (adType.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_more_bqt");
                    } else if (adType.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_more_gdt");
                    } else if (adType.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_more_csj");
                    }
                }

                @Override
                public void onAdClose(@NotNull String adType) {
                    // Closing a GDT ad opens the VIP screen; closes from other networks are
                    // ignored.
                    if (adType.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(mActivity, "开通会员即可去除广告", "vip", "vip_dislike_clear");
                    }
                }

                @Override
                public void onStartRequest(@NotNull String adType) {
                }
            });
        } else {
            // Without ads the list is shown at once and rows are built with no ad data, replacing
            // on page 1 and appending after it.
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            if (currentPage == 1) {
                mItemList = BaseLoadAD.insertAdQAAction(itemList, null);
            } else {
                mItemList.addAll(BaseLoadAD.insertAdQAAction(itemList, null));
            }
            if (isFirst) {
                mHelpEachOtherAdapter.notifyDataSetChanged();
            } else {
                if (mItemList != null) {

                    if (mItemList.size() > 0) {
                        for (int i = mItemList.size() - 11; i < mItemList.size(); i++) {
                            String s = i + "";
                            notifyDataSetChangedItem(i);
                        }
                    }
                }
                mHelpEachOtherAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String info) {
        // Shows the message as a toast; on a failed refresh it also sets the search-failure
        // warning text and icon. For any failure the animations then stop, the progress bar hides
        // and the list is made visible.
        StaticTools.ShowToast(info, Toast.LENGTH_SHORT);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
        search_pressBar.setVisibility(View.GONE);
        mRVHelpEachOther.setVisibility(View.VISIBLE);
    }


    /**
     * Renders mItemList; each bean's item type is used directly as the view type, and only
     * HolderType_QSItem gets a question row.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * HolderType_QS and HolderType_QSTittle share the value 0; the adapter tests only
         * HolderType_QSItem, so every other type, 0 included, uses the ad layout.
         */
        public static final int HolderType_QS = 0;
        public static final int HolderType_QSTittle = 0;    // 问答列表标题
        public static final int HolderType_QSItem = 1;    // 问答列表项

        public static final int HolderType_QSAd = 2;    // 广告项

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (mItemList != null) {
                return mItemList.size();
            }
            return 0;
        }


        @Override
        public int getItemViewType(int position) {
            return ((BaseLoadAD.IndexMultiItemBean) mItemList.get(position)).getItemType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Question rows bind from the bean's wrapped OLSocialQuestionQueryItem.
            if (getItemViewType(position) == HolderType_QSItem) {
                QuestionAnswerItemHolder questionAnswerItemHolder = (QuestionAnswerItemHolder) holder;
                questionAnswerItemHolder.updateView(((BaseLoadAD.IndexMultiItemBean) mItemList.get(position)).getIndexBean());

            } else {
                // Every non-question type is cast to AdHolder, matching onCreateViewHolder, which
                // gives all such types the ad layout.
                AdHolder adHolder = (AdHolder) holder;
                BaseLoadAD.IndexMultiItemBean item = ((BaseLoadAD.IndexMultiItemBean) mItemList.get(position));
                // Picks the ad binder by bean type: 2 GDT, 3 Baidu, 4 CSJ, 5 and 6 Google; any
                // other type leaves the container as it was.
                if (item.getItemType() == 2) {

                    BaseLoadAD.convertGDTAd(adHolder.container, (BaseLoadAD.IndexMultiItemBean) item);
                } else if (item.getItemType() == 5 || item.getItemType() == 6) {
                    GoogleAdLoad.refreshAd(mActivity, "diag_question_more", adHolder.container, true);
                } else if (item.getItemType() == 3) {
                    BaseLoadAD.convertBaiduAd(mActivity, adHolder.container, (BaseLoadAD.IndexMultiItemBean) item);
                } else if (item.getItemType() == 4) {
                    // The CSJ binder receives the click-event tag and a dislike listener.
                    BaseLoadAD.convertCsjAd(mActivity, adHolder.container, "ad", "diag_question_more_csj", item, 0, new BaseLoadAD.DislikeListing() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(int position, String enforce) {
                            StaticTools.goVIPDetail(mActivity, "开通会员即可去除广告", "vip", "vip_dislike_tour");
                            // Choosing a dislike option removes this ad row.
                            // msg.what 1 equals UPDATE_UI, so the handler redraws the
                            // list. MainHandler does not read the position in the bundle.
                            mItemList.remove(item);
                            Message msg = new Message();
                            msg.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    });

                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 inflates the question row layout; every other type inflates the shared ad
            // layout whose express_ad_container AdHolder binds into.
            if (viewType == HolderType_QSItem) {
                return new QuestionAnswerItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_diag_question_item, parent, false));

            }
            else {
                return new AdHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_index_hot_ad_gdt, parent, false));

            }
        }

    }


    /**
     * Holds the views of one question row; updateView fills them each time the adapter binds the
     * row.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry1;
        private TextView tv_question;
        private SimpleDraweeView iv_user_portrait;
        private TextView tv_username;
        private TextView tv_creatTime;
        private TextView tv_Answer_count;
        private TextView tv_attachment_pic;
        private TextView tv_attachment_Report;
        private TextView userNameTv;
        /**
         * Formats shown creation dates as year-month-day.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry1);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            tv_creatTime = (TextView) itemView.findViewById(R.id.tv_creatTime);
            tv_Answer_count = (TextView) itemView.findViewById(R.id.tv_Answer_count);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_attachment_pic = (TextView) itemView.findViewById(R.id.tv_attachment_pic);
            tv_attachment_Report = (TextView) itemView.findViewById(R.id.tv_attachment_Report);
            userNameTv = itemView.findViewById(R.id.tv_user_photo);


            // 设置圆角
            RoundingParams params = RoundingParams.fromCornersRadius(5f);
            // Round-as-circle draws the portrait as a circle.
            params.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(params);
        }


        /**
         * Fills the row from one question: title, nickname or masked name, initial badge, date,
         * avatar, answer count and attachment counts, and sets the portrait and row click
         * handlers.
         */
        public void updateView(final OLSocialQuestionQueryItem item) {
            String question = item.getTitle();
            // Language type 2 gets the title converted to Traditional Chinese through opencc4j.
            if (StaticTools.getLanguageType(mActivity) == 2) {
                tv_question.setText(ZhConverterUtil.toTraditional(question));
            } else {
                tv_question.setText(question);
            }
            String userName = item.getOwner_nickname();
            String owner_logon_name = item.getOwner_logon_name();
            // Without a logon name, the name is masked from the MD5 hex of the item id: its first
            // character, "***", then its last character.
            if (owner_logon_name == null) {
                String id = item.getId() + "";
                String id_md5 = StaticTools.md5(id);
                userName = id_md5.substring(0, 1) + "***" + id_md5.substring(id_md5.length() - 1, id_md5.length());
            } else {
                // With a logon name but no nickname, the logon name is masked the same way, e.g.
                // "driver01" becomes "d***1". A non-empty nickname is shown as is.
                if (userName == null || userName.equals("") || userName.length() == 0) {
                    owner_logon_name = item.getOwner_logon_name();
                    userName = owner_logon_name.substring(0, 1) + "***" + owner_logon_name.substring(owner_logon_name.length() - 1, owner_logon_name.length());
                }
            }
            tv_username.setText(userName);

            String userNameStr = "";
            // The badge shows the name's first character, e.g. "d" for "d***1"; its hashCode is
            // passed to ColorUtils.getCircleColorBgId for the background.
            userNameStr = userName.substring(0, 1);

            String finalUserNameStr = userNameStr;

            userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(finalUserNameStr.hashCode()));

            userNameTv.setText(finalUserNameStr);

            Date creat_Date = item.getCreate_time();
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Date date = null;
            try {
                // The fixed cutoff is parsed in the default time zone, so it marks local midnight
                // of that day.
                date = fmt.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long creat_Date_time = creat_Date.getTime();
            long time = date.getTime();

            // Items created at or before the cutoff show the R.string.guidang text instead of a
            // date.
            if (creat_Date_time <= time) {
                tv_creatTime.setText(mActivity.getResources().getString(R.string.guidang));
            } else {
                String date_creat = format.format(creat_Date);
                tv_creatTime.setText(date_creat);
            }


            // Tapping the portrait opens the owner's personal homepage; an owner id of 0 does
            // nothing.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int owner_id = item.getOwner_id();
                    if (owner_id == 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ActivityPersonalHomepage.class);
                    intent.putExtra("ownerId", owner_id);
                    mActivity.startActivity(intent);
                }
            });

            String owner_avatar_url = item.getOwner_avatar_url();
            // A null or empty avatar URL hides the portrait.
            if (owner_avatar_url != null && !owner_avatar_url.equals("")) {
                iv_user_portrait.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(owner_avatar_url);
                iv_user_portrait.setImageURI(uri);
            } else {
                iv_user_portrait.setVisibility(View.GONE);
            }

            tv_Answer_count.setText(item.getAnswer_count() + "");
            // The row opens the question detail by id; NoDoubleClickListener drops repeat taps
            // within a second. A new listener is set on each bind, so its timer starts over.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VMActivityDiagDetailedQuestion.class);
                    intent.putExtra("QuestionQueryItemID", item.getId());
                    mActivity.startActivity(intent);
                }
            });
            List<OLSocialAttachment> olSocialAttachments = item.getAttachments();
            int pic_count = 0;
            int Report_count = 0;
            if (olSocialAttachments != null) {
                for (int i = 0; i < olSocialAttachments.size(); i++) {
                    OLSocialAttachment omSocialAttachment = olSocialAttachments.get(i);
                    int AttachmentType = omSocialAttachment.getAttachmentType();
                    // 3: picture attachment, 8: diagnosis report attachment
                    if (AttachmentType == 3) {
                        pic_count++;
                    } else if (AttachmentType == 8) {
                        Report_count++;
                    }
                }
            }
            // Attachment types other than 3 and 8 are not counted.
            tv_attachment_pic.setText(pic_count + "");
            tv_attachment_Report.setText(Report_count + "");
        }
    }

    /**
     * Holds the frame that an ad binder fills.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;

        public AdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * Passes a click on to onNoDoubleClick only if more than MIN_CLICK_DELAY_TIME ms have passed
     * since the last click it passed on. Example: accepted at 5000 ms, taps at 5800 and 6000 are
     * dropped, 6001 is accepted. Rejected taps do not move the timer.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {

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

        public void onNoDoubleClick(View v) {
        }
    }

    /**
     * Checks children in order and descends into nested groups. Reaching a child ViewGroup that
     * does not match ends the loop: the result of searching that group is returned, null included.
     */
    private View findViewInViewGroupById(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }else {
                if(child instanceof ViewGroup){
                    return findViewInViewGroupById(((ViewGroup) child),id);
                }
            }
        }
        return null;
    }

    /**
     * Handler bound to the activity through BaseActivity.MyHandler; UPDATE_UI messages redraw the
     * whole list.
     */
    public class MainHandler extends BaseActivity.MyHandler {

        public MainHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            // The base handler sees every message first.
            super.handleMessage(paramMessage);
            if (paramMessage.what == UPDATE_UI) {
                mHelpEachOtherAdapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * Rebinds a row only when it lies between the first and last visible positions inclusive;
     * off-screen rows are bound anyway when they scroll in.
     */
    public void notifyDataSetChangedItem(int position) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (position >= firstVisible && position <= lastVisible) {
            mHelpEachOtherAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Starts a load after stopping any refresh animation. Its mode depends on isFirst, and it
     * requests nothing without a network.
     */
    public void initData() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(mActivity)) {
            // A fresh load resets offset and page and runs as a refresh; otherwise the request
            // appends from the current offset.
            if (isFirst) {
                offset = 0;
                currentPage = 1;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            // On a fresh load the progress bar replaces the list and any warning until the result
            // arrives.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }

        } else {
            // With no network the no-network warning is shown and the list stays visible, so rows
            // already loaded remain on screen.
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
    }
}
