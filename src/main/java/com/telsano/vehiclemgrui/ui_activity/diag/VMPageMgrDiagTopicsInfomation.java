/*
 * Loads paged question items from the social QA manager, can merge ads into them, and shows the
 * merged rows in a RecyclerView with pull-to-refresh and load-more. onCreate must run first,
 * because it binds the views and creates the handler, cache, adapter and ad decision that every
 * later call uses. initData or the refresh listener calls getQSList, which turns mSearchType into
 * a query type and requests stepNum items from offset with this object as the delegate. onSuccess
 * and onError then update the paging state (offset, currentPage, isFirst), the warning panel and
 * the progress bar. The adapter reads mItemList directly, binding item type 1 to a question row
 * and every other type to an ad container.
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
import com.telsano.model.CustormClickItem;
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

/**
 * Abstract, so concrete pages subclass it; one instance is both the page shown by the indicator
 * host and the delegate that receives the query results.
 */
public abstract class VMPageMgrDiagTopicsInfomation implements IIndicatorPage, IOSocialQAGetItemsDelegate {
    protected LayoutInflater mInflater;
    protected View mView;
    protected Activity mActivity;
    /**
     * Starts as the recommend kind and is overwritten by onCreate; getQSList reads it on every
     * request to pick the sort order.
     */
    public int mSearchType = VMUnitSearchKind_Recommend;

    /**
     * getQSList maps the four kinds 0 to 3; any other value falls through its switch and keeps the
     * recommends query type.
     */
    public static final int VMUnitSearchKind_Recommend = 0;
    public static final int VMUnitSearchKind_New = 1;
    public static final int VMUnitSearchKind_Hot = 2;
    public static final int VMUnitSearchKind_My = 3;
    // The query kinds the pages pass through the IIndicatorPage form of onCreate
    protected static final int OLSocialQAQueryType_ByRecommends = VMUnitSearchKind_Recommend;
    protected static final int OLSocialQAQueryType_ByNewList = VMUnitSearchKind_New;
    protected static final int OLSocialQAQueryType_ByOwnerId = VMUnitSearchKind_My;

    @Override
    public String getShareContent() {
        // Returns no share text for this page.
        return null;
    }

    /**
     * Every view field, mHandler and mQACache is assigned here, so the other methods assume
     * onCreate has already run. The cast needs the host activity to be a BaseActivity, otherwise
     * it throws ClassCastException.
     */
    public void onCreate(View view, Activity activity, int Type) {
        mView = view;
        mActivity = activity;
        mHandler = new MainHandler((BaseActivity) mActivity);
        mSearchType = Type;
        // The same "diag_question_more" name is also passed as the ad key to BaseLoadAD and
        // GoogleAdLoad.
        mQACache = ACache.get(this.mActivity, "diag_question_more");
        search_pressBar = mView.findViewById(R.id.search_pressBar);
        mRVHelpEachOther = mView.findViewById(R.id.Ry_HelpEachOther);
        iv_warn = mView.findViewById(R.id.iv_warn);
        ly_warn = mView.findViewById(R.id.ly_warn);
        tv_warn = mView.findViewById(R.id.tv_warning);
        // Kept as a field because notifyDataSetChangedItem asks it for the visible row range.
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        //上拉加载
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down sets isFirst again, so initData takes the reset path: offset 0, page
                // 1, and a result that replaces the list.
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more clears the refresh flag so onSuccess appends. It calls getQSList
                // directly, which skips the network check and the resets in initData.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }
        });
        // The ad decision is made once per page here, from the cache and the "QAlistAdConfig" key;
        // onSuccess reads it for every page it receives.
        isShowAD = BaseLoadAD.initDialogAdv(this.mActivity, mQACache, "diag_question_more", "QAlistAdConfig");
    }

    // Recursively searches the group for a child view with the given id
    private View findViewInViewGroupById(ViewGroup group, int id) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child.getId() == id) {
                return child;
            }
            if (child instanceof ViewGroup) {
                return findViewInViewGroupById((ViewGroup) child, id);
            }
        }
        return null;
    }

    /**
     * Chooses the server query type from mSearchType. For example, kind 2 (Hot) becomes ByLookCnt
     * and kind 1 (New) becomes ByUpdateTime. Only the My kind sets bIdleItem, together with the
     * Idle query type.
     */
    public void getQSList() {
        int Type = StaticUtilSocial.OBDSocialQAQueryType_ByRecommends;
        boolean bIdleItem = false;
        switch (mSearchType) {
            case VMUnitSearchKind_Recommend: {
                Type = StaticUtilSocial.OBDSocialQAQueryType_ByRecommends;
                break;
            }
            case VMUnitSearchKind_New: {
                Type = StaticUtilSocial.OBDSocialQAQueryType_ByUpdateTime;
                break;
            }
            case VMUnitSearchKind_Hot: {
                Type = StaticUtilSocial.OBDSocialQAQueryType_ByLookCnt;
                break;
            }
            case VMUnitSearchKind_My: {
                bIdleItem = true;
                Type = StaticUtilSocial.OBDSocialQAQueryType_Idle;
                break;
            }
        }
        // The "My" kind needs a logged-in account. Without one no request is sent, so neither
        // onSuccess nor onError runs. The progress bar and refresh animations are cleared here.
        if (bIdleItem && !OLMgrCtrl.GetCtrl().IsLogined()) {
            materialRefreshLayout.finishRefreshLoadMore();
            materialRefreshLayout.finishRefresh();
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            return;
        }
        // Asks for stepNum (10) items starting at offset, with this object as the callback target.
        // After two successful pages, offset is 20, so this call asks for items 20 to 29.
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getTopicsInfomationItems(Type, null, bIdleItem, offset, stepNum, this);
    }

    /**
     * After the first successful load, isFirst is false, so a resume keeps the list already shown.
     */
    @Override
    public void onResume() {
        // isFirst starts true, so the first resume triggers the initial load.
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

    //刷新
    private MaterialRefreshLayout materialRefreshLayout;
    private ACache mQACache;
    private LinearLayoutManager layoutManager;
    /**
     * True while the pending request should replace the list; onSuccess reads it to choose between
     * replacing and appending, then clears it.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    /**
     * Raw questions: a refresh replaces it with the list it receives, and a load-more appends to
     * it.
     */
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<>();
    /**
     * Merged question and ad rows that the adapter reads; rebuilt for page 1 and extended for
     * later pages.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    /**
     * Start index of the next request, recomputed after each success as currentPage * stepNum.
     */
    private int offset = 0;
    /**
     * Page size sent with every request.
     */
    private int stepNum = 10;
    /**
     * Stays true until the first successful result; it controls the reset in initData and the
     * reload in onResume.
     */
    private boolean isFirst = true;
    private boolean isShowAD = false;
    /**
     * Set to 1 by a refresh and increased by 1 for each appended page.
     */
    private int currentPage = 1;
    private LinearLayout search_pressBar;
    private RecyclerView mRVHelpEachOther;
    private ImageView iv_warn;
    private LinearLayout ly_warn;
    private TextView tv_warn;
    private Handler mHandler;
    /**
     * Message code that MainHandler answers with a full redraw of the list.
     */
    private final int UPDATE_UI = 1;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;

    /**
     * Stops any running refresh or load-more animation before deciding what to do. With no network
     * it shows the no-network panel and sends no request.
     */
    public void initData() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(mActivity)) {
            // Before the first success this resets paging to the start. After it, the same call
            // asks for the next page, so it behaves as a load-more.
            if (isFirst) {
                offset = 0;
                currentPage = 1;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            // Only the first load hides the list behind the progress bar; later loads keep the
            // current rows on screen.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
            getQSList();
        } else {
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> items) {
        if (mIsRrefresh) {
            mQSItemList = items;
            // An empty first page shows the no-result panel in place of the list.
            if (mQSItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
            }
            currentPage = 1;
        } else {
            mQSItemList.addAll(items);
            currentPage = currentPage + 1;
        }
        // Example: a refresh leaves currentPage at 1 and offset at 10; the next load-more makes
        // currentPage 2 and offset 20.
        offset = currentPage * stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        // From now on onResume no longer reloads, and a later initData continues from the current
        // offset.
        isFirst = false;
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
        // With ads on, the rows are built only inside the ad callbacks, so the progress bar stays
        // up until an ad loads or fails.
        if (isShowAD) {
            BaseLoadAD.loadAD(mActivity, isShowAD, Config.INSTANCE.getQAlistAdConfig(), "diag_question_more"
                    , new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onAdLoaded(@NotNull String adSource, @NotNull List<?> dataList) {
                            // A fresh load rebuilds the merged question/ad list and redraws
                            // everything. A later page is appended as inserted rows, and its
                            // visible rows are refreshed.
                            if (currentPage == 1) {
                                // insertAdQAAction merges this page's questions with the loaded ad
                                // data; for page 1 the result replaces all rows.
                                mItemList = BaseLoadAD.insertAdQAAction(items, dataList);
                                mHelpEachOtherAdapter.notifyDataSetChanged();
                            } else {
                                // old_leng is where the new rows start. Example: 12 rows plus 11
                                // new ones gives an insert at 12 with count 11. The loop starts
                                // one row earlier, at 11, so the row just before the insert is
                                // refreshed too.
                                int old_leng = mItemList.size();
                                mItemList.addAll(BaseLoadAD.insertAdQAAction(items, dataList));
                                mHelpEachOtherAdapter.notifyItemRangeInserted(old_leng, mItemList.size() - old_leng);
                                if (mItemList != null && mItemList.size() > 0) {
                                    for (int i = old_leng - 1; i < mItemList.size(); i++) {
                                        String positionText = i + "";
                                        notifyDataSetChangedItem(i);
                                    }
                                }
                            }
                            search_pressBar.setVisibility(View.GONE);
                            mRVHelpEachOther.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailed(String erroer) {
                            // Same steps as onAdLoaded, but with null ad data, so the rows come
                            // from this page's questions only.
                            if (currentPage == 1) {
                                mItemList = BaseLoadAD.insertAdQAAction(items, null);
                                mHelpEachOtherAdapter.notifyDataSetChanged();
                            } else {
                                int old_leng = mItemList.size();
                                mItemList.addAll(BaseLoadAD.insertAdQAAction(items, null));
                                mHelpEachOtherAdapter.notifyItemRangeInserted(old_leng, mItemList.size() - old_leng);
                                if (mItemList != null && mItemList.size() > 0) {
                                    for (int i = old_leng - 1; i < mItemList.size(); i++) {
                                        String positionText = i + "";
                                        notifyDataSetChangedItem(i);
                                    }
                                }
                            }
                            search_pressBar.setVisibility(View.GONE);
                            mRVHelpEachOther.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClose(@NotNull String adSource) {
                            // Closing a GDT ad opens the VIP detail page; closing an ad from any
                            // other source does nothing.
                            if (adSource.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(mActivity, "开通会员即可去除广告", "vip", "vip_dislike_clear");
                            }
                        }

                        @Override
                        public void onStartRequest(@NotNull String adSource) {

                        }

                        @Override
                        public void onAdClick(@NotNull String adSource) {
                            // Sends one click event per known ad source; a source that matches
                            // none of the three sends nothing.
                            if (adSource.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_more_bqt");
                            } else if (adSource.equals(AdNameType.GDT.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_more_gdt");
                            } else if (adSource.equals(AdNameType.CSJ.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_more_csj");
                            }
                        }
                    });
        } else {
            // Without ads the rows are built right away and the list is shown before they are
            // added.
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            if (currentPage == 1) {
                mItemList = BaseLoadAD.insertAdQAAction(items, null);
            } else {
                mItemList.addAll(BaseLoadAD.insertAdQAAction(items, null));
            }
            if (isFirst) {
                mHelpEachOtherAdapter.notifyDataSetChanged();
            } else {
                if (mItemList != null && mItemList.size() > 0) {
                    for (int i = mItemList.size() - 11; i < mItemList.size(); i++) {
                        String positionText = i + "";
                        notifyDataSetChangedItem(i);
                    }
                }
                // The full redraw after the per-row updates also covers appended rows that lie
                // outside the visible range.
                mHelpEachOtherAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String error) {
        // The toast always shows, but the failure panel appears only for a refresh; a failed
        // load-more keeps the current rows. offset and currentPage are left as they were, so the
        // next load-more asks for the same range again.
        StaticTools.ShowToast(error, Toast.LENGTH_SHORT);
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

    @Override
    public void onStateUpdate() {

    }


    /**
     * Refreshes one row only if it is on screen. Example: with rows 3 to 8 visible, position 10 is
     * skipped and position 5 is redrawn.
     */
    public void notifyDataSetChangedItem(int position) {
//获取当前屏幕上第一个可见的item的position
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //获取当前屏幕显示的最后一个Item的position
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (position < firstPosition || position > lastPosition) {
            //如果不再屏幕内的item不更新
            return;
        }
        mHelpEachOtherAdapter.notifyItemChanged(position);
    }

    /**
     * Bound to the host BaseActivity through the base handler. The base handling runs first, then
     * UPDATE_UI redraws the whole list, as posted after an ad dislike.
     */
    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity holder) {
            super(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI) {
                mHelpEachOtherAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Reads the outer mItemList field on every call, so replacing that list needs only a notify
     * call, not a new adapter.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int HolderType_QSTittle = 0;
        public static final int HolderType_QSItem = 1;
        public static final int HolderType_QSAd = 2;
        public static final int HolderType_QS = 0;

        @Override
        public int getItemCount() {
            if (mItemList == null) {
                return 0;
            } else {
                return mItemList.size();
            }
        }

        // Return the view type of the item at position for the purposes of view recycling
        @Override
        public int getItemViewType(int position) {
            // The row's own item type is its view type: 1 means a question row, and any other
            // value means an ad row.
            return mItemList.get(position).getItemType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast matches onCreateViewHolder, which gives type 1 a QuestionAnswerItemHolder
            // and every other type an AdHolder.
            if (getItemViewType(position) == 1) {
                QuestionAnswerItemHolder questionAnswerItemHolder = (QuestionAnswerItemHolder) holder;
                questionAnswerItemHolder.updateView(mItemList.get(position).getIndexBean());
            } else {
                AdHolder mAdHolder = (AdHolder) holder;
                BaseLoadAD.IndexMultiItemBean advert = mItemList.get(position);
                int advertType = advert.getItemType();
                // Picks the ad binder by item type: 2 GDT, 5 or 6 Google, 3 Baidu, 4 CSJ. Any
                // other ad type binds nothing into the container.
                if (advertType == 2) {
                    BaseLoadAD.convertGDTAd(mAdHolder.container, (BaseLoadAD.IndexMultiItemBean) advert);
                } else if (advertType == 5 || advertType == 6) {
                    GoogleAdLoad.refreshAd(mActivity, "diag_question_more", mAdHolder.container, true);
                } else if (advertType == 3) {
                    //百度
                    BaseLoadAD.convertBaiduAd(mActivity, mAdHolder.container, (BaseLoadAD.IndexMultiItemBean) advert);
                } else if (advertType == 4) {
                    BaseLoadAD.convertCsjAd(mActivity, mAdHolder.container,
                            "ad", "diag_question_more_csj", (BaseLoadAD.IndexMultiItemBean) advert, 0, new BaseLoadAD.DislikeListing() {
                                @Override
                                public void onSelected(int position, String value) {
                                    StaticTools.goVIPDetail(mActivity, "开通会员即可去除广告", "vip", "vip_dislike_tour");
                                    // Removes the disliked ad bean from the rows and asks the
                                    // handler for a full redraw, so the adapter count and the list
                                    // stay in step.
                                    mItemList.remove(advert);
                                    Message mess = new Message();
                                    mess.what = UPDATE_UI;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", position);
                                    mess.setData(bundle);

                                    mHandler.sendMessage(mess);

                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 inflates the question layout; every other type inflates the ad layout that
            // holds express_ad_container.
            if (viewType == 1) {
                return new QuestionAnswerItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_diag_car_topics_infomation_item, parent, false));
            }
            return new AdHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_index_hot_ad_gdt, parent, false));
        }
    }

    /**
     * Looks up the row views once per holder and makes the portrait render as a circle; updateView
     * fills them for each bound item.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_question;
        private RelativeLayout ry1, ry_attachment_pic, ry_attachment_Report;
        private TextView tv_Answer_count, tv_creatTime, tv_username, tv_attachment_pic, tv_attachment_Report, userNameTv;
        private SimpleDraweeView iv_user_portrait;
        private LinearLayout image_ly;
        private TextView tv_Summary;
        private SimpleDraweeView iv_image1, iv_image2, iv_image3;
        /**
         * Formats update dates that are later than the cutoff checked in updateView.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        public QuestionAnswerItemHolder(View view) {
            super(view);
            ry1 = view.findViewById(R.id.ry1);
            tv_question = view.findViewById(R.id.tv_question);
            iv_user_portrait = view.findViewById(R.id.iv_user_portrait);
            tv_creatTime = view.findViewById(R.id.tv_creatTime);
            tv_Answer_count = view.findViewById(R.id.tv_Answer_count);
            tv_username = view.findViewById(R.id.tv_username);
            tv_attachment_pic = view.findViewById(R.id.tv_attachment_pic);
            tv_attachment_Report = view.findViewById(R.id.tv_attachment_Report);
            userNameTv = view.findViewById(R.id.tv_user_photo);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);
            image_ly = view.findViewById(R.id.image_ly);
            tv_Summary = view.findViewById(R.id.tv_Summary);
            iv_image1 = view.findViewById(R.id.iv_image1);
            iv_image2 = view.findViewById(R.id.iv_image2);
            iv_image3 = view.findViewById(R.id.iv_image3);
            ry_attachment_pic = view.findViewById(R.id.ry_attachment_pic);
            ry_attachment_Report = view.findViewById(R.id.ry_attachment_Report);
        }

        /**
         * Fills one question row. When the language type is 2, the title and summary are converted
         * to traditional Chinese characters with ZhConverterUtil.
         */
        public void updateView(final OLSocialQuestionQueryItem item) {
            String top = item.getTitle();
            if (StaticTools.getLanguageType(mActivity) == 2) {
                tv_question.setText(ZhConverterUtil.toTraditional(top));
            } else {
                tv_question.setText(top);
            }
            String ownerName = item.getOwner_nickname();
            // An item with no logon name is shown under the R.string.offic label.
            if (item.getOwner_logon_name() == null) {
                StaticTools.md5(item.getId() + "");
                ownerName = mActivity.getString(R.string.offic);
            } else {
                // An empty nickname is replaced by the logon name masked to its first and last
                // character. Example: "driver" becomes "d***r", and a one-character name "a"
                // becomes "a***a".
                if (ownerName == null || ownerName.equals("") || ownerName.length() == 0) {
                    ownerName = item.getOwner_logon_name();
                    String userNameFormat = ownerName.substring(0, 1)
                            + "***" + ownerName.substring(ownerName.length() - 1, ownerName.length());
                    ownerName = userNameFormat;
                }
            }

            tv_username.setText(ownerName);
            // The first character of the shown name becomes the avatar letter, and its hash picks
            // the circle color, so equal letters always get the same background.
            String firstName = ownerName.substring(0, 1);
            String tag = firstName + "";
            userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(tag.hashCode()));
            userNameTv.setText(firstName);
            Date mdate = item.getUpdate_time();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = null;
            try {
                d2 = dateFormat.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Items updated on or before the cutoff parsed above show the R.string.guidang text
            // instead of a date.
            if (mdate.getTime() <= d2.getTime()) {
                tv_creatTime.setText(mActivity.getResources().getString(R.string.guidang));
            } else {
                String s = format.format(mdate);
                tv_creatTime.setText(s);
            }
            // Tapping the portrait opens the owner's personal homepage; an owner id of 0 is
            // ignored.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int userId = item.getOwner_id();
                    if (userId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", userId);
                        mActivity.startActivity(intent);
                    }
                }
            });

            String portraitImgUrl = item.getOwner_avatar_url();
            if (portraitImgUrl != null && !portraitImgUrl.equals("")) {
                iv_user_portrait.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(portraitImgUrl);
                iv_user_portrait.setImageURI(uri);
            } else {
                if (item.getOwner_logon_name() == null) {
                    Uri imgUri = Uri.parse("res://" + "rocket.vehiclemgr.android.obd2" + "/" + R.drawable.offic);
                    iv_user_portrait.setImageURI(imgUri);
                    iv_user_portrait.setVisibility(View.VISIBLE);
                } else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
            }
            tv_Answer_count.setText(item.getAnswer_count() + "");
            // Row taps go through NoDoubleClickListener. A tap sends a click event with the
            // current account and item id, then opens the detail activity with the question id.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustormClickItem customClickPara = new CustormClickItem();
                    String stUserName = OLMgrCtrl.GetCtrl().GetCurAccount();
                    customClickPara.setUsername(stUserName);
                    customClickPara.setArticleId(item.getId() + "");
                    OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_dtc_topic_detail", customClickPara);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VMActivityDiagDetailedCarService.class);
                    intent.putExtra("QuestionQueryItemID", item.getId());
                    mActivity.startActivity(intent);
                }

            });

            // Counts attachments by type: type 3 goes to the picture counter, type 8 to the report
            // counter, and all others are ignored. A null list leaves both counts at 0.
            List<OLSocialAttachment> attachments = item.getAttachments();
            int cont_image = 0;
            int cont_Report = 0;
            if (attachments != null) {
                for (int i = 0; i < attachments.size(); i++) {
                    int type = attachments.get(i).getAttachmentType();
                    if (type == 3) {
                        cont_image = cont_image + 1;
                    } else {
                        if (type == 8) {
                            cont_Report = cont_Report + 1;
                        }
                    }
                }
            }
            tv_attachment_pic.setText(cont_image + "");
            tv_attachment_Report.setText(cont_Report + "");
            // Type 10 items show a summary and up to three images and hide both attachment
            // counters; every other type does the reverse.
            if (item.getType() == 10) {
                tv_question.setTextSize(15);
                tv_Summary.setVisibility(View.VISIBLE);
                image_ly.setVisibility(View.VISIBLE);
                String summary = item.getSummary();
                if (summary != null) {
                    if (StaticTools.getLanguageType(mActivity) == 2) {
                        tv_Summary.setText(ZhConverterUtil.toTraditional(summary));
                    } else {
                        tv_Summary.setText(summary);
                    }
                } else {
                    tv_Summary.setVisibility(View.GONE);
                }
                String[] image_url = item.getImages();
                if (image_url != null && image_url.length > 0) {
                    iv_image1.setVisibility(View.VISIBLE);
                    // VMActivityDiagCarService.imageSrc is appended to the image URL before it is
                    // parsed.
                    Uri uri = Uri.parse(image_url[0] + VMActivityDiagCarService.imageSrc);
                    iv_image1.setImageURI(uri);
                    if (image_url.length > 1) {
                        iv_image2.setVisibility(View.VISIBLE);
                        Uri uri_2 = Uri.parse(image_url[1]);
                        iv_image2.setImageURI(uri_2 + VMActivityDiagCarService.imageSrc);
                        if (image_url.length > 2) {
                            iv_image3.setVisibility(View.VISIBLE);
                            Uri uri_3 = Uri.parse(image_url[2] + VMActivityDiagCarService.imageSrc);
                            iv_image3.setImageURI(uri_3);
                        }
                    }
                    image_ly.setVisibility(View.VISIBLE);
                } else {
                    image_ly.setVisibility(View.GONE);
                }
                ry_attachment_pic.setVisibility(View.GONE);
                ry_attachment_Report.setVisibility(View.GONE);

            } else {
                tv_Summary.setVisibility(View.GONE);
                image_ly.setVisibility(View.GONE);
                ry_attachment_pic.setVisibility(View.VISIBLE);
                ry_attachment_Report.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * onClick forwards to onNoDoubleClick only when more than 1000 ms have passed since the last
     * accepted click of this same listener. Example: taps at t, t+500 and t+1200 forward the first
     * and third. lastClickTime starts at 0, so the first tap always passes.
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

        /**
         * Does nothing by default; the row listener overrides it with the real action.
         */
        public void onNoDoubleClick(View v) {
        }
    }

    /**
     * Holds the FrameLayout that the GDT, Baidu, CSJ and Google binders render an ad into.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;

        public AdHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.express_ad_container);

        }
    }


    /**
     * The shake, scroll and activity-result callbacks of the page interface need no handling on
     * this page.
     */
    @Override
    public void onShake() {

    }

    @Override
    public void onScrolling(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
