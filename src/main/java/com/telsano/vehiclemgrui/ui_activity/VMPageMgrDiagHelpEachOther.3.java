package com.telsano.vehiclemgrui.ui_activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.view.HelpFloatingMenu;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import java.util.ArrayList;
import java.util.List;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {
    // 是否是首次来到首頁
    private boolean isFirst = true;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private HelpEachOtherAdapterLand mHelpEachOtherAdapterLand;
    private RecyclerView mRVHelpEachOther;
    private List<BaseLoadAD.IndexMultiItemBean> mItemTopList = new ArrayList<>(); //广告
    public boolean isShowCarServiceAD = false;    //是否展示车服务底部广告
    HelpFloatingMenu mHelpFloatingMenu = new HelpFloatingMenu();

    // 只刷新当前可见范围内的条目
    public void notifyDataSetChangedItem(int position) {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            // Only the adapter for the current orientation is notified.
            if (isLandScreen()) {
                mHelpEachOtherAdapterLand.notifyItemChanged(position);
            } else {
                mHelpEachOtherAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onCreate(View contentView, Fragment fragment) {
        super.onCreate(contentView, fragment);

        // Each ad slot reads from its own named ACache.
        mQACacheTop = ACache.get(mFragment.getActivity(), "qa_main_top");
        mQACacheCenter = ACache.get(mFragment.getActivity(), "qa_main_middle");
        mQACacheBottom = ACache.get(mFragment.getActivity(), "qa_main_bottom");
        mCarServiceVideoCache = ACache.get(mFragment.getActivity(), "watch_video_car");
        mHelpFloatingMenu.init(contentView);
        // Language code 0 uses the Chinese banner cache, and every other code uses the English
        // one.
        if (StaticTools.getCurLang(mFragment.getActivity()) == 0){ //中文
            mQAPicCache = ACache.get(mFragment.getActivity(), "qa_banner");
        } else { //其他语言
            mQAPicCache = ACache.get(mFragment.getActivity(), "qa_banner_en");
        }

        mRVHelpEachOther = contentView.findViewById(R.id.Ry_HelpEachOther);
        search_pressBar = contentView.findViewById(R.id.search_pressBar);

        // The layout manager and progress bar are assigned before the orientation-specific view
        // building runs.
        layoutManager = new LinearLayoutManager(mFragment.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        if (this.isLandScreen()){
            BuildViewLand(contentView);
        }else {
            BuildView(contentView);
        }
        checkShowAI();//判断对应的语言是否展示智能诊断UI对应布局
        // Reset on every onCreate, so a recreated page starts as a first visit again.
        isFirst = true;
        initPicAdv();
        // Data loading comes last, after the views and ads are set up.
        initData();//初始化数据
    }
    private LinearLayout search_pressBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private LinearLayoutManager layoutManager;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it. what
     * 2 refreshes the page header and reloads data. what 1 rebinds the whole list.
     */
    public class MainHandler extends Handler {
        public MainHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // The fragment may already be detached when the message arrives, and then there is
                // no activity to update views against.
                if (mFragment.getActivity() == null) return;
                //更新首页的UI
                mHelpFloatingMenu.setIsShowAIBtn(isShowAI(VMPageMgrDiagHelpEachOther.this));
                if (isShowQA(VMPageMgrDiagHelpEachOther.this)) {
                    getMenuRy(VMPageMgrDiagHelpEachOther.this).setVisibility(View.VISIBLE);
                }else {
                    getMenuRy(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                }
                // In landscape the header is a separate top view. In portrait it is adapter row 0,
                // so only that row is refreshed.
                if (isLandScreen()){
                    getViewHoldertop(VMPageMgrDiagHelpEachOther.this).ShowAi();
                    if (isShowQA(VMPageMgrDiagHelpEachOther.this)) {
                        QuestionAnswerTittlerHolderLand.getTopView(getViewHoldertop(VMPageMgrDiagHelpEachOther.this)).setVisibility(View.VISIBLE);
                    }else {
                        QuestionAnswerTittlerHolderLand.getTopView(getViewHoldertop(VMPageMgrDiagHelpEachOther.this)).setVisibility(View.GONE);
                    }
                }else {
                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyItemChanged(0);
                }
                // Data is reloaded after the header reflects the new AI and QA visibility.
                initData();//初始化数据
            }
            // This is checked separately from what == 2, so each message runs at most one of the
            // two branches.
            if (msg.what == 1) {
                //更新布局
                if (isLandScreen()){
                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                }else {
                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Closes the floating menu's progress dialog so it does not stay open after the page is
        // paused.
        mHelpFloatingMenu.closeCustomProgressDialog();
    }

    @Override
    public void onNotifyDataChanged() {
        // Clears the loading flag first, so the initPicAdv call below can load the top ad again.
        mQaTopAllianceAdLoading = false;
        // The top ad list is rebuilt from insertAdAction(null) before the pictures are reloaded.
        mItemTopList = BaseLoadAD.insertAdAction(null);
        initPicAdv();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume from the car service video cache.
        isShowCarServiceAD = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mCarServiceVideoCache, "watch_video_car", "watch_video_car" );
    }

    @Override
    public boolean procRecognizeCmdId(int cmdId) {
        return false;
    }

    /* 广告分割线 */
    private ACache mQACacheTop;
    private ACache mQACacheCenter;
    private ACache mQACacheBottom;
    private ACache mCarServiceVideoCache; //车服务底部视屏广告
    private ACache mQAPicCache;
    /**
     * volatile, so a change made on another thread is seen by the next load check.
     */
    private volatile boolean mQaTopAllianceAdLoading = false;   //广告刷新，防止多重加载
    /* 广告分割线 */

    public class HelpEachOtherAdapterLand extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Questions and answers share one layout, as do the four "more" types and the four title
         * types. An unknown viewType returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if(viewType == getQuestionItem(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItem2(VMPageMgrDiagHelpEachOther.this)){
                QuestionAnswerItemHolder holder= new QuestionAnswerItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item, parent, false));
                viewHolder = holder;
            }else if(viewType == getTopicItem(VMPageMgrDiagHelpEachOther.this)){
                TopicItemHolder holder= new TopicItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_topics_infomation_item, parent, false));
                viewHolder = holder;
            }else if(viewType == getCarServiceItem(VMPageMgrDiagHelpEachOther.this)){
                CarserviceItemHolder holder= new CarserviceItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_services_item, parent, false));
                viewHolder = holder;
            }else if(viewType == getQuestionItemmore(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemmore2(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemmore3(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this)){
                QuestionItemMoreHolder holder= new QuestionItemMoreHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item_more, parent, false));
                viewHolder = holder;
            }else if(viewType == getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemTittler2(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemTittler3(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this)){
                QuestionItemTittlerHolder holder= new QuestionItemTittlerHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_question_title_item, parent, false));
                viewHolder = holder;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder (RecyclerView.ViewHolder holder, int position){

            // Row 0 is the question title, so question row n shows list index n - 1.
            if(getItemViewType(position) == getQuestionItem(VMPageMgrDiagHelpEachOther.this)){//问题
                QuestionAnswerItemHolder questionItemHolder = (QuestionAnswerItemHolder) holder;
                if (getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    questionItemHolder.updateView((OLSocialQuestionQueryItem)getHelpLoadList(VMPageMgrDiagHelpEachOther.this).get(position -1));
                }
            }else if(getItemViewType(position) == getQuestionItem2(VMPageMgrDiagHelpEachOther.this)){//答案
                int newPosition = 0;
                if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    newPosition = position - (getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 3);
                }else {
                    newPosition = position -1;
                }
                QuestionAnswerItemHolder questionItemHolder = (QuestionAnswerItemHolder) holder;
                if (getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    questionItemHolder.updateView((OLSocialQuestionQueryItem)getAnserLoadList(VMPageMgrDiagHelpEachOther.this).get(newPosition));
                }
            }else if(getItemViewType(position) == getTopicItem(VMPageMgrDiagHelpEachOther.this)){//话题
                int count1 = 0, count2 = 0;
                if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count1= getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count2 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                // Skips the question and answer blocks, counting each as 0 when its list is empty,
                // plus the topic title row.
                int newPosition = position - (count1 + count2 + 1);
                TopicItemHolder topicItemHolder = (TopicItemHolder) holder;
                // The size check keeps an empty list from being read. The computed index is still
                // expected to fall inside the list.
                if (getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    topicItemHolder.updateView((OLSocialQuestionQueryItem)getTopicLoadList(VMPageMgrDiagHelpEachOther.this).get(newPosition));
                }
            }else if(getItemViewType(position) == getCarServiceItem(VMPageMgrDiagHelpEachOther.this)){//车辆服务
                int count1 = 0, count2 = 0, count3 = 0;
                if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count1= getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count2 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this) != null && getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count3 = getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                // Same offset as for topics, with the topic block also skipped before the car
                // service title.
                int newPosition = position - (count1 + count2 + count3 + 1);
                CarserviceItemHolder carserviceItemHolder = (CarserviceItemHolder) holder;
                if (getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    carserviceItemHolder.updateView((OLSocialQuestionQueryItem)getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).get(newPosition));
                }
            }else if(getItemViewType(position) == getQuestionItemmore(VMPageMgrDiagHelpEachOther.this)){//更多问题
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(1);
            }else if(getItemViewType(position) == getQuestionItemmore2(VMPageMgrDiagHelpEachOther.this)){//更多回答
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(2);
            }else if(getItemViewType(position) == getQuestionItemmore3(VMPageMgrDiagHelpEachOther.this)){//更多话题
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(3);
            }else if(getItemViewType(position) == getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this)){//更多车辆服务
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(4);
            }else if(getItemViewType(position) == getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this)){//我想提问
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(1);
            }else if(getItemViewType(position) == getQuestionItemTittler2(VMPageMgrDiagHelpEachOther.this)){//我期望的答案
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(2);
            }

            // Kept outside the chain above, so a title 3 or title 4 row is handled by these
            // separate checks.
            if(getItemViewType(position) == getQuestionItemTittler3(VMPageMgrDiagHelpEachOther.this)){//话题
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(3);
            }
            if(getItemViewType(position) == getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this)){//车辆服务
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(4);
            }
        }

        /**
         * Counts the same blocks as getItemViewType, but the car service block is counted only
         * when the language code is not 1.
         */
        @Override
        public int getItemCount () {
            int count = 0, count1 = 0, count2 = 0, count3 = 0;
            if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count = getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count1 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if (StaticTools.getCurLang(mFragment.getActivity()) != 1) {
                if(getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this) != null && getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                    count3 = getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
            }
            if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this) != null && getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                count2 = getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            return count + count1 + count2 + count3;
        }

        /**
         * Row layout, top to bottom: questions, answers, topics, car services. Each non-empty list
         * takes size + 2 rows: a title row, one row per item and a closing "more" row. With 3
         * questions and 2 answers, count = 5 and count1 = 4: row 0 is the question title, rows 1-3
         * are questions, 4 is question more, 5 is the answer title, 6-7 are answers and 8 is
         * answer more.
         */
        @Override
        public int getItemViewType(int position) {
            int count = 0, count1 = 0, count2 = 0, count3 = 0;
            if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count = getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count1 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this) != null && getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count2 = getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this) != null && getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count3 = getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            // This check comes first, so row 0 is always the question title, even when the
            // question list is empty and count is 0.
            if(position == 0){
                return getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this);
            }else if (position > 0 && position < count - 1) {
                return getQuestionItem(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count - 1){
                return getQuestionItemmore(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count){
                return getQuestionItemTittler2(VMPageMgrDiagHelpEachOther.this);
            }else if(position > count && position < count1 + count - 1){
                return getQuestionItem2(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count + count1 - 1){
                return getQuestionItemmore2(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count + count1){
                if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    return getQuestionItemTittler3(VMPageMgrDiagHelpEachOther.this);
                }else {
                    return getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this);
                }
            }else if(position > count + count1 && position < count + count1 + count2 - 1){
                if (count2 > 0){
                    return getTopicItem(VMPageMgrDiagHelpEachOther.this);
                }else {
                    return getCarServiceItem(VMPageMgrDiagHelpEachOther.this);
                }
            }else if(position == count + count1 + count2 - 1){
                if (count2 > 0){
                    return getQuestionItemmore3(VMPageMgrDiagHelpEachOther.this);
                }else {
                    return getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this);
                }
            }else if(position == count + count1 + count2){
                return getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this);
            }else if(position > count + count1 + count2 && position < count + count1 + count2 + count3 -1){
                return getCarServiceItem(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count + count1 + count2 + count3 - 1){
                return getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this);
            }else {
                return getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this);
            }
        }

    }

    public class QuestionAnswerTittlerHolderLand {
        public LinearLayout Ll_introduce;
        public LinearLayout Ll_ack;
        public ImageView introduceImg;
        public ImageView ackImg;
        public TextView introduceTxt;
        public TextView ackTxt;
        public LinearLayout top;
        public LinearLayout abnormal;
    }

}
