/*
 * Shows a paged list of community questions for one category, fetched 20 at a time through the
 * social QA manager, with this fragment as the callback delegate. initData resets paging and asks
 * for the first page, pull-to-refresh repeats that, and load-more asks for the next page at the
 * current offset. onSuccess either replaces the list (refresh mode) or appends to it (load-more
 * mode), then sets the next offset from the page count, while onError marks the load as failed.
 * The adapter shows one placeholder row whenever the list is empty, and its message depends on the
 * network and failure flags. The fragment registers as a listener in onResume while visible and
 * unregisters in onPause.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.model.CustormClickItem;
import com.telsano.service.SocialQAService;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseFragment;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the delegate so getQSList can pass this instance, and the manager then reports
 * results through onSuccess or onError.
 */
public class VMFragmentYiChangList extends BaseFragment implements IOSocialQAGetItemsDelegate {

    private RecyclerView mRVHelpEachOther;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    protected LayoutInflater mInflater;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    /**
     * Set to 0 on refresh and to currentPage * stepNum after every successful load.
     */
    private int offset = 0;//从第几条信息开始获取
    /**
     * A page of exactly this size turns load-more on after a refresh, and a shorter page turns it
     * off.
     */
    private int stepNum = 20; //一次要可获取的信息条数
    /**
     * Counts the pages loaded since the last refresh; a refresh sets it back to 1.
     */
    private int currentPage = 0;//当前是第几页
    private boolean isFirst = true;//第一次进来
    /**
     * While true, the next visible onResume skips reloading and clears it; it is set through
     * setBack.
     */
    private boolean isBack = false; //是否点击了 跳转到下一个页面
    private LinearLayout search_pressBar;
    /**
     * Holds the result of BaseLoadAD.initDialogAdv from the latest onResume that reloaded the
     * list.
     */
    public boolean isShowAD = false;

    private int ownerPosition = 0;
    /**
     * The adapter's data: on refresh the delegate's list object replaces it, and on load-more that
     * list's items are appended.
     */
    private List<OLSocialQuestionQueryItem> mRecordList = new ArrayList<>();
    private int categoryId = 0;
    private boolean mFragmentVisible = false;
    /**
     * FailHolder.update reads this flag and isLoadFail to pick the placeholder message.
     */
    private boolean isNetConnect = true;// 是否联网
    private boolean isLoadFail = false;// 是否加载失败
    /**
     * Cache named "watch_video_car", created in onCreateView and passed to the ad dialog setup.
     */
    private ACache mVideoCache;
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<>();

    /**
     * Chooses between replace (refresh) and append (load-more) in onSuccess; both flags are
     * cleared after any success or error.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    private SimpleDateFormat format0 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * Question id that the reward video callback logs and opens.
     */
    private int itemId = 0;
    /**
     * When the video completes, it records a "qa_Abnormal_detail" click for the current account
     * and opens the detail activity with itemId as the "QuestionQueryItemID" extra; closing the
     * video does nothing.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onADClose() {
        }

        @Override
        public void onVideoComplete() {
            CustormClickItem custormClickItem = new CustormClickItem();
            custormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
            custormClickItem.setArticleId("" + itemId);
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_Abnormal_detail", custormClickItem);
            Intent intent = new Intent();
            intent.setClass(mContext, VMActivityDiagDetailedCarService.class);
            intent.putExtra("QuestionQueryItemID", itemId);
            mContext.startActivity(intent);
        }
    };


    /**
     * mContext is used to start activities; if this constructor is not used, onCreateView falls
     * back to getContext().
     */
    public VMFragmentYiChangList(Context context, Integer categoryId) {
        mContext = context;
        this.categoryId = categoryId;
    }
    
    public VMFragmentYiChangList(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Wraps the single category in an array and asks for stepNum interactive questions starting at
     * offset; the answer arrives later in onSuccess or onError.
     */
    public void getQSList() {
        int[] pCategoryIDs = new int[]{categoryId};
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_Idle, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE, pCategoryIDs, null, false, offset, stepNum, this);
    }

    /**
     * Reloads from the first page: it hides the list, stops any running refresh or load-more
     * indicator, then either requests page one or shows the offline state.
     */
    public void initData() {
        mRVHelpEachOther.setVisibility(View.INVISIBLE);
        isFirst = true;
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        // Only the connected path sends a request. In refresh mode offset goes back to 0, so
        // onSuccess replaces the list instead of appending to it.
        if (StaticTools.isNetworkConnected(getContext())) {
            isNetConnect = true;
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            ownerPosition = 0;
            getQSList();
            if (isFirst) {
                // The progress bar stays visible until onSuccess or onError hides it.
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no network, no request is sent. Items already loaded stay on screen, and an
            // empty list shows the no-network placeholder.
            search_pressBar.setVisibility(View.GONE);
            isNetConnect = false;
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            mHelpEachOtherAdapter.notifyDataSetChanged();

        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_service, container, false);
        // Falls back to the attached context when the one-argument constructor was used.
        if (mContext == null) {
            mContext = getContext();
        }
        mVideoCache = ACache.get(mContext, "watch_video_car");
        mInflater = inflater;
        // Restores the categoryId that onSaveInstanceState saved, but only when no category was
        // set through a constructor.
        if (categoryId == 0 && savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("categoryId");
        }
        search_pressBar = v.findViewById(R.id.search_pressBar);
        mRVHelpEachOther = v.findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = v.findViewById(R.id.refresh);
        // Load-more stays off until onSuccess receives a full page.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh goes through the same path as the first load.
                isFirst = true;
                initData();
                ownerPosition = 0;
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Switches to append mode and fetches from the offset set by the last success.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }
        });
        // Clears isBack so the first visible onResume reloads the list.
        isBack = false;
        return v;
    }

    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type constants. onCreateViewHolder returns null for any other type, but
         * getItemViewType only ever returns these two.
         */
        private int DATAFAILE = 88;
        private int DATAITEM = 99;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == DATAFAILE) {
                return new FailHolder(mInflater.inflate(R.layout.fragment_evaluation_fail, parent, false));
            } else if (viewType == DATAITEM) {
                return new QuestionAnswerItemHolder(mInflater.inflate(R.layout.item_diag_car_services_item, parent, false));
            } else {
                return null;
            }
        }

        /**
         * The type depends on whether the list is empty, not on position: an empty list yields the
         * placeholder type.
         */
        @Override
        public int getItemViewType(int position) {
            if (mRecordList.size() == 0) {
                return DATAFAILE;
            } else {
                return DATAITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == DATAFAILE) {
                FailHolder failHolder = (FailHolder) holder;
                failHolder.update();
            } else if (getItemViewType(position) == DATAITEM) {
                QuestionAnswerItemHolder questionAnswerItemHolder = (QuestionAnswerItemHolder) holder;
                questionAnswerItemHolder.updateView(mRecordList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one row so the placeholder can be drawn. For example, 0
            // items gives 1 row and 20 items gives 20 rows.
            int count = mRecordList != null ? mRecordList.size() : 0;
            return mRecordList.size() == 0 ? 1 : count;
        }
    }

    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout ry1;
        private TextView tv_question;
        private TextView tv_Summary;
        private SimpleDraweeView iv_image1;
        private SimpleDraweeView iv_image2;
        private LinearLayout image_ly;
        private SimpleDraweeView iv_image3;
        private TextView tv_Answer_count;

        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry1=itemView.findViewById(R.id.ry1);
            tv_question = itemView.findViewById(R.id.tv_question);
            image_ly=itemView.findViewById(R.id.image_ly);
            tv_Summary = itemView.findViewById(R.id.tv_Summary);
            iv_image1=itemView.findViewById(R.id.iv_image1);
            iv_image2=itemView.findViewById(R.id.iv_image2);
            iv_image3=itemView.findViewById(R.id.iv_image3);
            tv_Answer_count = itemView.findViewById(R.id.tv_Answer_count);
        }

        /**
         * Binds one question: title, summary, answer count, a click handler and up to three
         * thumbnails.
         */
        public void updateView(final OLSocialQuestionQueryItem item) {
            String itemtitle = item.getTitle();
            final String summary = item.getSummary();
            if (summary != null) {
                // Language type 2 converts the text to Traditional Chinese with opencc4j;
                // otherwise it is shown as received, and a null summary becomes empty text.
                if (StaticTools.getLanguageType(getActivity()) == 2) {
                    tv_Summary.setText(ZhConverterUtil.toTraditional(summary));
                } else {
                    tv_Summary.setText(summary);
                }
            } else {
                tv_Summary.setText("");
            }
            if (StaticTools.getLanguageType(getActivity()) == 2){
                tv_question.setText(ZhConverterUtil.toTraditional(itemtitle));
            }else {
                tv_question.setText(itemtitle);
            }

            int answer_count = item.getAnswer_count();
            tv_Answer_count.setText(answer_count + "");
            // Users who are not logged in are sent to the login screen. Otherwise the click is
            // logged as "qa_Abnormal_detail" and the detail activity opens with the item id.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(!OLMgrCtrl.GetCtrl().IsLogined()){//如果没有登陆
                        Intent intent = new Intent();
                        intent.setClass(mContext, VMActivityUserLogin.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    CustormClickItem custormClickItem = new CustormClickItem();
                    custormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                    custormClickItem.setArticleId("" + item.getId());
                    OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_Abnormal_detail", custormClickItem);
                    Intent intent = new Intent();
                    intent.setClass(mContext, VMActivityDiagDetailedCarService.class);
                    intent.putExtra("QuestionQueryItemID", item.getId());
                    mContext.startActivity(intent);
                }
            });
            // Each thumbnail URI is the image string plus VMActivityDiagCarService.imageSrc.
            // Unused slots become INVISIBLE so the row layout keeps its shape, and with no images
            // the whole strip is GONE.
            String[] images = item.getImages();
            if (images != null && images.length > 0) {
                image_ly.setVisibility(View.VISIBLE);
                iv_image1.setVisibility(View.VISIBLE);
                Uri parentUri = Uri.parse(images[0] + VMActivityDiagCarService.imageSrc);
                iv_image1.setImageURI(parentUri);
                if (images.length > 1){
                    iv_image2.setVisibility(View.VISIBLE);
                    Uri parentUri2 = Uri.parse(images[1] + VMActivityDiagCarService.imageSrc);
                    iv_image2.setImageURI(parentUri2);
                    if (images.length > 2){
                        iv_image3.setVisibility(View.VISIBLE);
                        Uri parentUri3 = Uri.parse(images[2] + VMActivityDiagCarService.imageSrc);
                        iv_image3.setImageURI(parentUri3);
                    } else {
                        iv_image3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_image2.setVisibility(View.INVISIBLE);
                    iv_image3.setVisibility(View.INVISIBLE);
                }
            }else {
                image_ly.setVisibility(View.GONE);
            }
        }
    }

    public class FailHolder extends RecyclerView.ViewHolder {
        private ImageView iv_warn;
        private LinearLayout ly_warn;
        private TextView tv_warn;

        public FailHolder(View itemView) {
            super(itemView);
            iv_warn = (ImageView) itemView.findViewById(R.id.iv_warn);
            ly_warn = (LinearLayout) itemView.findViewById(R.id.ly_warn);
            tv_warn = (TextView) itemView.findViewById(R.id.tv_warning);
        }

        /**
         * 当没有搜索到数据或者无网络，或者网络请求失败的时候的显示
         */
        public void update() {
            // Messages are chosen in order: no network first, then load failure, then an empty
            // result.
            if (!isNetConnect) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_NoNet));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            } else if (isLoadFail) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            } else if (mRecordList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            }
        }
    }
    
    /**
     * Items already loaded stay on screen. If none are loaded and the network is up, the
     * placeholder shows the search-failure message, and both indicators are stopped.
     */
    @Override
    public void onError(String s) {
        isLoadFail = true;
        mIsRrefresh = false;
        mIsLoadMore = false;
        search_pressBar.setVisibility(View.GONE);
        mRVHelpEachOther.setVisibility(View.VISIBLE);
        mHelpEachOtherAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
    }

    /**
     * Unregistering here stops results from reaching this fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        OLMgrCtrl.GetCtrl().mMgrSocialQA.removeListener(VMFragmentYiChangList.this);
    }

    /**
     * Registers as a listener only while visible. A pending isClick is consumed without reloading;
     * otherwise, unless isBack is set, the ad dialog is prepared and the list reloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            mFragmentVisible = true;
            OLMgrCtrl.GetCtrl().mMgrSocialQA.addListener(VMFragmentYiChangList.this);
            if(isClick){
                isClick = false;
            } else if (!isBack) {
                // isBack is already false on this branch.
                isBack = false;
                isShowAD= BaseLoadAD.initDialogAdv(mContext,mVideoCache,"watch_video_car","watch_video_car");
                initData();
            } else {
                isBack = false;
            }
        } else {
            mFragmentVisible = false;
            OLMgrCtrl.GetCtrl().mMgrSocialQA.removeListener(VMFragmentYiChangList.this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreateView when the fragment is recreated.
        outState.putInt("categoryId", categoryId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Static, so it is shared by every instance; it is cleared by the first visible onResume that
     * finds it set.
     */
    public static boolean isClick = false;
    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> pQSItemList) {
        mRVHelpEachOther.setVisibility(View.VISIBLE);
        isLoadFail = false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        search_pressBar.setVisibility(View.GONE);
        // Refresh mode replaces the list. For example, 20 items with stepNum 20 enables load-more,
        // while 13 items disables it.
        if (mIsRrefresh) {
            mRecordList = pQSItemList;
            if (mRecordList.size() == stepNum) {
                materialRefreshLayout.setLoadMore(true);
            } else {
                materialRefreshLayout.setLoadMore(false);
            }
            currentPage = 1;
        } else {
            // Load-more mode appends the page, and a page shorter than stepNum means there is
            // nothing more to fetch.
            for (int i = 0; i < pQSItemList.size(); i++) {
                mRecordList.add(pQSItemList.get(i));
            }
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            currentPage++;//当前页+1
            if (pQSItemList.size() < stepNum) {
                materialRefreshLayout.setLoadMore(false);
            }
        }

        // For example, a refresh gives page 1 and offset 20, and one load-more then gives page 2
        // and offset 40.
        offset = currentPage * stepNum;//下一次从已获取的条数之后开始拉数据
        mIsRrefresh = false;
        mIsLoadMore = false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
    }

    /**
     * Ignored while the fragment is not visible, so the flag only affects the onResume that
     * follows a visible state.
     */
    public void setBack(Boolean back) {
        if (isVisible()) {
            isBack = back;
        }
    }

}
