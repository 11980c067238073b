/*
 * Shows a paged, pull-to-refresh list of interactive social Q&A questions for one category, and
 * opens a question's detail screen when a row is tapped. initData and the refresh gesture start
 * again from page one, and the load-more gesture asks for the next page. getQSList sends the
 * request to the social QA manager with this fragment as the delegate, and onSuccess or onError
 * update the shared list, flags and paging state. The adapter shows one status row while
 * mRecordList is empty, and one row per question otherwise. The delegate is registered in onResume
 * only while the fragment is visible, and it is removed in onPause.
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
 * Receives query results through the IOSocialQAGetItemsDelegate callbacks onSuccess and onError,
 * but only while registered with mMgrSocialQA.
 */
public class VMFragmentRepairList extends BaseFragment implements IOSocialQAGetItemsDelegate {
    private Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Read by onSuccess to choose between replacing mRecordList (refresh) and appending to it
     * (load more), and cleared again after every success.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    private LinearLayoutManager layoutManager;
    private RecyclerView mRVHelpEachOther;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    private LinearLayout search_pressBar;
    /**
     * Paging state: after each success offset becomes currentPage * stepNum, so the first page
     * (currentPage 1) gives offset 20, and one load-more after it gives currentPage 2 and offset
     * 40.
     */
    private int offset = 0;
    private int stepNum = 20;
    private int currentPage = 0;
    private boolean isFirst = true;
    /**
     * When true, the next visible onResume skips reloading and clears the flag; it is set through
     * setBack.
     */
    private boolean isBack = false;
    private ACache mVideoCache;
    /**
     * Result of BaseLoadAD.initDialogAdv in onResume, passed on to BaseLoadAD.rewardVideo when a
     * row is tapped.
     */
    public boolean isShowAD = false;
    private  int ownerPosition = 0;
    /**
     * Backing list for the adapter; a refresh replaces it with the list object handed to
     * onSuccess, and load-more appends to it.
     */
    private List<OLSocialQuestionQueryItem> mRecordList = new ArrayList<OLSocialQuestionQueryItem>();
    private int categoryId = 0;
    private boolean mFragmentVisible = false;
    private boolean isNetConnect = true;
    private boolean isLoadFail = false;
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<>();
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Static, so it is shared by every instance; the next visible onResume consumes a true value
     * without reloading the list.
     */
    public static boolean isClick = false;
    /**
     * Id of the tapped question, stored before a reward video plays so that backAdRewardVideo can
     * open that question afterwards.
     */
    private int itemId = 0 ;
    /**
     * Leaves mContext null; onCreateView then fills it from getContext().
     */
    public VMFragmentRepairList(int categoryId){
        this.categoryId = categoryId;
    }

    public  VMFragmentRepairList(Context mContext, Integer categoryId){
        this.mContext = mContext;
        this.categoryId = categoryId;
    }

    /**
     * Wraps the single categoryId in an array and asks for stepNum interactive questions starting
     * at offset; the answer comes back through onSuccess or onError.
     */
    public void getQSList(){
        int[] category_ids = new int[1];
        category_ids[0] = categoryId;
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(
                SocialQAService.OBDSocialQAQueryType_Idle,
                StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE,
                category_ids,null,false,offset, stepNum, this);
    }

    /**
     * Sets isFirst to true before testing it, so this always takes the refresh path: offset 0 and
     * mIsRrefresh true, so onSuccess replaces the list.
     */
    public void initData(){
        mRVHelpEachOther.setVisibility(View.INVISIBLE);
        isFirst = true;
        // Stops any spinner that is still running before a new request starts.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(getContext())) {
            isNetConnect = true;
            if (isFirst){
                   offset = 0;
                   mIsRrefresh = true;
                   mIsLoadMore = false;
            }else{
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            ownerPosition = 0;
            getQSList();
            // The list stays hidden behind the progress bar until onSuccess or onError shows it
            // again.
            if (isFirst){
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            // Offline: no request is sent; isNetConnect false makes an empty list show the
            // no-network row.
            search_pressBar.setVisibility(View.GONE);
            isNetConnect = false;
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static accessors through which the inner holders read and write this fragment's fields.
     */
    public static boolean isLoadFail (VMFragmentRepairList mFragmentRepairList){
        return mFragmentRepairList.isLoadFail;
    }
    private static boolean isNetConnect(VMFragmentRepairList mFragmentRepairList){
        return mFragmentRepairList.isNetConnect;
    }
    private static Context getHostContext(VMFragmentRepairList mFragmentRepairList){
        return mFragmentRepairList.mContext;
    }
    static int getItemId (VMFragmentRepairList mFragmentRepairList){
        return mFragmentRepairList.itemId;
    }
    static List getRecordList(VMFragmentRepairList  mFragmentRepairList){
        return mFragmentRepairList.mRecordList;
    }

    static void setOwnerPosition(VMFragmentRepairList  mFragmentRepairList,int position){
        mFragmentRepairList.ownerPosition = position;
    }
    static void setItemId(VMFragmentRepairList mFragmentRepairList,int id){
        mFragmentRepairList.itemId = id;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car_service, container,
                false);
        // Needed when the one-argument constructor was used.
        if (mContext == null) {
            mContext = getContext();
        }
        // The cache key matches the "watch_video_car" keys passed to BaseLoadAD in onResume and in
        // the row click.
        mVideoCache = ACache.get(mContext, "watch_video_car");
        mInflater = inflater;
        // A categoryId of 0 means none came from a constructor, so the value saved by
        // onSaveInstanceState is read back.
        if (categoryId == 0){
            categoryId = savedInstanceState.getInt("categoryId");
        }

        search_pressBar = (LinearLayout)view.findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (RecyclerView)view.findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter =  new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        // Load-more stays off until onSuccess receives a full page.
        materialRefreshLayout.setLoadMore(false);
        // A pull-down reloads page one through initData; a pull-up requests the page at the offset
        // computed by the last success.
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                  isFirst =  true;
                  initData();
                  ownerPosition = 0;
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                  mIsRrefresh = false;
                  mIsLoadMore = true;
                  getQSList();

            }

        });
        isBack = false;
        return view;
    }

    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> mRecordList) {
        mRVHelpEachOther.setVisibility(View.VISIBLE);
        isLoadFail = false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh){
            this.mRecordList = mRecordList;
            // A page of exactly stepNum items means more may follow, so load-more is turned on; a
            // shorter page turns it off.
            if (mRecordList.size() == stepNum){
                materialRefreshLayout.setLoadMore(true);
            }else {
                materialRefreshLayout.setLoadMore(false);
            }
            currentPage = 1;
        }else {
            for (int i = 0;i < mRecordList.size(); i++){
                this.mRecordList.add(mRecordList.get(i));
            }
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            currentPage++;
            if (mRecordList.size()< stepNum){
                materialRefreshLayout.setLoadMore(false);
            }
        }
        offset = currentPage * stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();

    }

    @Override
    public void onError(String errmsg) {
        isLoadFail = true;
        search_pressBar.setVisibility(View.GONE);
        mRVHelpEachOther.setVisibility(View.VISIBLE);
        mHelpEachOtherAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void onPause(){
        super.onPause();
        OLMgrCtrl.GetCtrl().mMgrSocialQA.removeListener(this);
    }
    @Override
    public void onResume(){
        super.onResume();
        if (this.isVisible()){
              mFragmentVisible = true;
              OLMgrCtrl.GetCtrl().mMgrSocialQA.addListener(this);
              if (isClick){
                  isClick = false;
              } else if (!isBack){
                  isBack = false;
                  isShowAD = BaseLoadAD.initDialogAdv(mContext,mVideoCache,"watch_video_car","watch_video_car");
                  initData();
              }else {
                  isBack = false;
              }
        }else {
            mFragmentVisible = false;
            OLMgrCtrl.GetCtrl().mMgrSocialQA.removeListener(this);
        }

    }
    /**
     * Returns exactly one row, typed DATAFAILE, when mRecordList is empty; otherwise it returns
     * one DATAITEM row per question.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int DATAFAILE = 88;
        private int DATAITEM = 99;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == DATAFAILE) {
                return new FailHolder(mInflater.inflate(R.layout.fragment_evaluation_fail, parent, false));
            } else if (viewType == DATAITEM) {
                return new QuestionAnswerItemHolder(mInflater.inflate(R.layout.item_diag_car_services_item, parent, false));
            }
            return null;
        }

        @Override//绑定数据，即将数据和控件绑定
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == DATAFAILE){
                ((FailHolder)holder).update();
            }else if (getItemViewType(position) == DATAITEM){
                ((QuestionAnswerItemHolder) holder).updateView(mRecordList.get(position));
            }
        }

        @Override//得到列表条目的数目
        public int getItemCount() {
            int count = 0;
            if (mRecordList != null){
                count = mRecordList.size();
            }
            if (mRecordList.size() == 0){
                count = 1;
            }
            return count;
        }
        @Override
        public int getItemViewType(int position) {
            if (mRecordList.size() == 0){
                return DATAFAILE;
            }
            return DATAITEM;
        }
    }

    //控件绑定
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry1;
        //问题
        private TextView tv_question;
        private LinearLayout image_ly;
        private TextView tv_Summary;
        private SimpleDraweeView iv_image1;
        private SimpleDraweeView iv_image2;
        private SimpleDraweeView iv_image3;
        private TextView tv_Answer_count;
        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry1);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            image_ly = (LinearLayout) itemView.findViewById(R.id.image_ly);
            tv_Summary = (TextView) itemView.findViewById(R.id.tv_Summary);
            iv_image1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image1);
            iv_image2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image2);
            iv_image3 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image3);
            tv_Answer_count = (TextView) itemView.findViewById(R.id.tv_Answer_count);
        }

        /**
         * When the language type is 2, the title and summary are shown through
         * ZhConverterUtil.toTraditional; otherwise they are shown as received.
         */
        public void updateView(final OLSocialQuestionQueryItem item){
            String title = item.getTitle();
            String summary = item.getSummary();
            // A null summary clears whatever text the recycled holder already showed.
            tv_Summary.setText("");
            if (summary != null){
                if (StaticTools.getLanguageType(getActivity())  == 2){
                    tv_Summary.setText(ZhConverterUtil.toTraditional(summary));
                }else {
                    tv_Summary.setText(summary);
                }
            }
            if (StaticTools.getLanguageType(getActivity())  == 2){
                tv_question.setText(ZhConverterUtil.toTraditional(title));
            }else {
                tv_question.setText(title);
            }
            final int  answer_count = item.getAnswer_count();
            tv_Answer_count.setText(answer_count+ "");
            // A logged-out user goes to the login screen. With membership mode open and a non-VIP
            // vehicle, the item id is stored and a reward video plays. Otherwise the click is
            // reported and the detail screen opens with QuestionQueryItemID.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()){
                        Intent ia = new Intent();
                        ia.setClass(getHostContext(VMFragmentRepairList.this), VMActivityUserLogin.class);
                        getHostContext(VMFragmentRepairList.this).startActivity(ia);
                    }else {
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()){
                            itemId = item.getId();
                            BaseLoadAD.rewardVideo(getHostContext(VMFragmentRepairList.this),getResources().getString(R.string.car_service_vip_tip),"Community","qa_repair_guide_open_plus","car_service","watch_video_car_csj","watch_video_car_gdt",isShowAD,AddNewModeUnitRewardVideo,"watch_video_car");
                        }else {
                            CustormClickItem mCustormClickItem = new CustormClickItem();
                            mCustormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                            mCustormClickItem.setArticleId(item.getId()+"");
                            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_repair_guide_detail", mCustormClickItem);
                            Intent intent=new Intent();
                            intent.setClass(getHostContext(VMFragmentRepairList.this), VMActivityDiagDetailedCarService.class);
                            intent.putExtra("QuestionQueryItemID",item.getId());
                            getHostContext(VMFragmentRepairList.this).startActivity(intent);

                        }
                    }
                }
            });
            // Up to the first three images are shown, each URL with
            // VMActivityDiagCarService.imageSrc appended. The second and third views are hidden
            // first, so an item with two images shows views one and two, and view three stays
            // hidden instead of keeping a recycled image.
            String[] images = item.getImages();
            if (images != null && images.length > 0){
                // A recycled holder may have hidden the image row for an item without images
                image_ly.setVisibility(View.VISIBLE);
                iv_image1.setVisibility(View.VISIBLE);
                Uri photoUri1 = Uri.parse(images[0]+ VMActivityDiagCarService.imageSrc);
                iv_image1.setImageURI(photoUri1);
                iv_image2.setVisibility(View.GONE);
                iv_image3.setVisibility(View.GONE);
                if (images.length > 1){
                    iv_image2.setVisibility(View.VISIBLE);
                    Uri photoUri2 = Uri.parse(images[1]+ VMActivityDiagCarService.imageSrc);
                    iv_image2.setImageURI(photoUri2);
                    if (images.length > 2){
                        iv_image3.setVisibility(View.VISIBLE);
                        Uri photoUri3 = Uri.parse(images[2]+ VMActivityDiagCarService.imageSrc);
                        iv_image3.setImageURI(photoUri3);
                    }
                }
            }else {
                image_ly.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Status row shown when the list is empty.
     */
    public class FailHolder extends RecyclerView.ViewHolder{
        private ImageView iv_warn;
        private LinearLayout ly_warn;
        private TextView tv_warn;
        public FailHolder(View itemView) {
            super(itemView);
            iv_warn = (ImageView)itemView.findViewById(R.id.iv_warn);
            ly_warn = (LinearLayout)itemView.findViewById(R.id.ly_warn);
            tv_warn = (TextView)itemView.findViewById(R.id.tv_warning);
        }
        /**
         * Checks in this order: no network, then failed load, then no results. If none applies,
         * ly_warn keeps the visibility it already had.
         */
        public void update(){
               if (!isNetConnect(VMFragmentRepairList.this)){
                   ly_warn.setVisibility(View.VISIBLE);
                   tv_warn.setText(getResources().getString(R.string.warn_NoNet));
                   iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
               }else {
                   if (isLoadFail(VMFragmentRepairList.this)){
                       ly_warn.setVisibility(View.VISIBLE);
                       tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                       iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                   }else {
                       if (getRecordList(VMFragmentRepairList.this).size() == 0){
                           ly_warn.setVisibility(View.VISIBLE);
                           tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                           iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                       }
                   }
               }
        }
    }
    /**
     * Does the same reporting and detail launch as a direct tap, but uses the itemId stored before
     * the video.
     */
    private void backAdRewardVideo(){
        CustormClickItem mCustormClickItem = new CustormClickItem();
        mCustormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
        mCustormClickItem.setArticleId(itemId+"");
        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_repair_guide_detail", mCustormClickItem);
        Intent intent=new Intent();
        intent.setClass(getHostContext(VMFragmentRepairList.this), VMActivityDiagDetailedCarService.class);
        intent.putExtra("QuestionQueryItemID",itemId);
        getHostContext(VMFragmentRepairList.this).startActivity(intent);
    }
    /**
     * Only a completed video opens the question; closing the ad does nothing.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
           backAdRewardVideo();
        }
        @Override
        public void onADClose() {
        }
    };
    /**
     * Ignored while the fragment is not visible.
     */
    public void setBack(Boolean isBackFlage){
        if (this.isVisible()){
            isBack = isBackFlage;
        }
    }

    /**
     * Restored by onCreateView when categoryId is still 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("categoryId",categoryId);
        super.onSaveInstanceState(outState);
    }
}
