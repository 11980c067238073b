/*
 * Shows a paged list of owners, each with a rank number and an answer count, for one time window,
 * in a RecyclerView with pull-down refresh and pull-up loading. onCreate binds the views and picks
 * the window. onResume or a pull-down calls initData, which resets paging and then calls
 * getQSList. A pull-up calls getQSList directly with the current offset. getQSList asks the social
 * QA manager for stepNum owners starting at offset, and the result comes back to onSuccess or
 * onError on this object, where the flags set before the request decide whether the list is
 * replaced or appended.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetOwnersDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialOwnerItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract  class VMPageMgrDiagRanking implements IIndicatorPage, IOSocialQAGetOwnersDelegate{
    /**
     * Time-window kinds for mSearchType: the last 7 days, the last 30 days, or no lower bound.
     * getQSList turns each kind into a start time.
     */
    public static final int VMUnitSearchKind_7 = 0;
    public static final int VMUnitSearchKind_30 = 1;
    public static final int VMUnitSearchKind_All = 2;

    public int mSearchType = VMUnitSearchKind_7;
    protected View mView;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    private RecyclerView mRVHelpEachOther;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private ImageView iv_warn;
    private TextView tv_warn;
    private LinearLayoutManager layoutManager;
    private MaterialRefreshLayout materialRefreshLayout;
    private LinearLayout ly_warn ;
    private LinearLayout search_pressBar;
    private ACache mQACache;
    /**
     * Set just before a request. When true, onSuccess replaces the list and onError shows a
     * failure notice. When false, onSuccess appends.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    private List<OLSocialOwnerItem> mQSItemList = new ArrayList<>();
    /**
     * Index of the first owner to request. onSuccess sets it to currentPage*stepNum, so after the
     * first page of 10 it is 10.
     */
    private int offset = 0; //刷新时默认offset为0
    private int stepNum = 10;
    /**
     * True until a request succeeds, and set back to true by pull-to-refresh. onResume and
     * initData use it to choose a reset load.
     */
    private boolean isFirst = true;
    private boolean isShowAD = false;
    /**
     * Pages loaded so far. A replacing result resets it to 1, and each appended result adds one.
     */
    private int currentPage = 1;
    private final int UPDATE_UI = 1;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds this
     * page. An UPDATE_UI message redraws the whole adapter.
     */
    private Handler mHandler = new MainHandler();

    /**
     * Must run before onResume or any load, because every later step uses the views bound here.
     * searchType picks the time window that getQSList uses.
     */
    public void onCreate(View mView, Activity mActivity, int searchType) {
        this.mView = mView;
        this.mActivity = mActivity;
        mSearchType = searchType;
        mQACache = ACache.get(mActivity, "diag_question_more");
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
        // Enables pull-up loading. The listener below sends a pull-down to a full reload and a
        // pull-up to the next page.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                //刷新时数据
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                //加载更多
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }
        });
        // Keeps the boolean returned by BaseLoadAD.initDialogAdv for this list's ad config, using
        // the same cache key as the ACache above.
        isShowAD = BaseLoadAD.initDialogAdv(mActivity, mQACache, "diag_question_more", "QAlistAdConfig");
    }

    @Override
    public void onShake() {
    }

    @Override
    public void onStateUpdate() {

    }

    @Override
    public void onScrolling(int ratio) {
    }

    @Override
    public String getShareContent() {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {
    }
    @Override
    public void onResume() {
        // Loads from offset 0 only while isFirst is true, which is before the first success or
        // after a pull-to-refresh. Otherwise the list already shown is kept.
        if (isFirst) {
            initData();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // The row count follows mQSItemList, so the list must be changed before the adapter is
            // notified.
            return mQSItemList!=null ? mQSItemList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((QuestionAnswerItemHolder) holder).updateView(mQSItemList.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same owner layout and holder, so the cast in onBindViewHolder
            // always holds.
            return  new QuestionAnswerItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_diag_owner_item, parent, false));

        }
    }

    /**
     * Drops any click that comes within MIN_CLICK_DELAY_TIME (1000 ms) of the last accepted one.
     * Subclasses put the action in onNoDoubleClick.
     */
    abstract public class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Strictly greater: clicks at t, t+600 and t+1200 ms run the action only at t and
            // t+1200, since 600 is not over 1000.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        public void onNoDoubleClick(View v) {

        }
    }

    /**
     * Binds one owner row: the display name, the initial badge, the avatar, the rank and the
     * answer count, plus a tap that opens the owner's homepage.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry;
        private SimpleDraweeView iv_user_portrait;
        private TextView userNameTv;
        private TextView tv_username,tv_Rank,tv_Num;


        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry = (RelativeLayout) itemView.findViewById(R.id.ry);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            userNameTv = (TextView) itemView.findViewById(R.id.tv_user_photo);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);

            tv_Rank = (TextView)  itemView.findViewById(R.id.tv_Rank);
            tv_Num  = (TextView)  itemView.findViewById(R.id.tv_Num);
        }

        /**
         * position is the row index, shown as rank position+1.
         */
        public void updateView(OLSocialOwnerItem item, int position) {
            String user_portrait_name = "";
            String userName = "";
            String tmp_userName = item.owner_nickname;
            if (tmp_userName != null) {
                // Removes full-width spaces, so a nickname made only of them counts as empty
                // below.
                tmp_userName = tmp_userName.replaceAll( "　" , "");
            }
            if (item.owner_logon_name==null){
                userName="";
                // Anonymous owners get a masked name derived from the hash of their id
                String hashKey = StaticTools.md5(userName + item.owner_id);
                user_portrait_name = hashKey.substring(0, 1) + "***" + hashKey.substring(hashKey.length()-1, hashKey.length());
            }else{
                // With an empty nickname, the logon name is masked to its first character, then
                // ***, then its last character, e.g. driver becomes d***r and a one-letter name a
                // becomes a***a.
                if (tmp_userName==null || tmp_userName.equals("") || tmp_userName.length()==0){
                    tmp_userName = item.owner_logon_name;
                    user_portrait_name =tmp_userName.substring(0, 1) + "***" + tmp_userName.substring(tmp_userName.length()-1,tmp_userName.length());
                }else{
                    user_portrait_name =tmp_userName;
                }
            }
            tv_username.setText(user_portrait_name);

            // The badge shows the first character of the display name, and that character's
            // hashCode picks the circle color, so equal initials share a color.
            String username = user_portrait_name.substring(0, 1);
            userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(username.hashCode()));
            username = username.substring(0, 1);
            userNameTv.setText(username);
            ry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // owner_id is parsed as an int, and an id of 0 makes the tap do nothing.
                    int ownerId = Integer.parseInt(item.owner_id);
                    if (ownerId != 0) {
                        // Opening a homepage needs a login, so a guest is sent to the login screen
                        // instead, with no owner id passed.
                        if(OLMgrCtrl.GetCtrl().IsLogined()){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId",ownerId);
                            mActivity.startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(mActivity, VMActivityUserLogin.class);
                            mActivity.startActivity(intent);
                        }

                    }
                }
            });
            String url = item.owner_avatar_url;
            // With no avatar URL the image view is hidden, so an image from an earlier row bound
            // to this recycled holder is not shown.
            if (url != null && !url.equals("")){
                iv_user_portrait.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                iv_user_portrait.setImageURI(uri);
            }else{
                iv_user_portrait.setVisibility(View.GONE);
            }
            String Num = VehicleMgrApp.mApp.getContext().getResources().getString(R.string.ranking_num);
            // Both strings are format patterns from resources. The count is item.answer_cnt and
            // the rank is position+1 as text, so row 0 shows rank 1.
            String NumStr = String.format(Num, item.answer_cnt);

            String Rank = VehicleMgrApp.mApp.getContext().getResources().getString(R.string.ranking_mingci);
            String RankStr = String.format(Rank, (position+1)+"");

            tv_Rank.setText(RankStr);
            tv_Num.setText(NumStr);

        }
    }

    // Depth-first search for a descendant view with the given id
    private View findViewInViewGroupById(ViewGroup parent, int id) {
        // Checks each child before that child's descendants and returns the first match in child
        // order, or null if no descendant has the id.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findViewInViewGroupById((ViewGroup) child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a window in Unix seconds that ends now: 7 days starts 604800 s before it, 30 days
     * starts 2592000 s before it, and any other kind starts at 0. It then asks for stepNum owners
     * from offset, with this page as the delegate for the result.
     */
    public void getQSList() {
        int listQueryMask = StaticUtilSocial.OBDSocialQAQueryType_ByRecommends;

        long startTime, endTime;
        Date nowDate;
        nowDate = new Date();
        long t_endTime, t_startTime;
        switch (mSearchType) {
            case VMUnitSearchKind_7:
                t_endTime = nowDate.getTime() / 1000;
                t_startTime = t_endTime - 60 * 60 * 24 * 7;
                startTime = t_startTime;
                break;
            case VMUnitSearchKind_30:
                t_endTime = nowDate.getTime() / 1000;
                t_startTime = t_endTime - 60 * 60 * 24 * 30;
                startTime = t_startTime;
                break;
            default:
                startTime = 0;
        }
        endTime = nowDate.getTime() / 1000;
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getOwners(
                offset,
                stepNum,
                startTime,
                endTime,
                VMPageMgrDiagRanking.this
        );
    }

    /**
     * Stops any running refresh animation first. With a network, it either resets paging (isFirst)
     * or marks the result as an append, then sends the request. Without a network, it shows the
     * no-network notice and sends nothing.
     */
    public void initData() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();

        if (StaticTools.isNetworkConnected(mActivity)) {
            if(isFirst){
                offset = 0; //刷新时默认offset为0
                currentPage = 1;
                mIsRrefresh = true;
                mIsLoadMore = false;
            }else{
                mIsRrefresh = false;
                mIsLoadMore = true;
            }


            getQSList();

            // On a reset load the progress bar stays up and the list stays hidden until onSuccess
            // or onError changes them.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Runs on the handler's looper, so notifyDataSetChanged is called on that thread.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_UI: {
                    mHelpEachOtherAdapter.notifyDataSetChanged();

                    break;
                }
            }
        }
    }

    /**
     * Receives the result of each getOwners call made with this page as delegate.
     */
    @Override
    public void onSuccess(List<OLSocialOwnerItem> itemList) {
        search_pressBar.setVisibility(View.GONE);
        // A refresh result replaces the list. An empty one shows the no-result notice in place of
        // the list.
        if(mIsRrefresh){
            mQSItemList = itemList;
            if (mQSItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
            currentPage =1;
        }else{
            mQSItemList.addAll(itemList);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            currentPage++;
        }
        // The next offset is pages times page size: a refresh gives 1*10 = 10, and one pull-up
        // after it gives 2*10 = 20. It counts whole pages, not the rows received.
        offset = currentPage*stepNum;

        mIsRrefresh = false;
        mIsLoadMore = false;
        // The first load redraws everything. Later loads report the appended rows.
        if(isFirst){
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }else{
            // For example, with 10 rows shown and 10 received, size is 20, so rows 10 to 19 are
            // reported as inserted.
            mHelpEachOtherAdapter.notifyItemRangeInserted(mQSItemList.size() - itemList.size(), itemList.size());
        }
        isFirst = false;

        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
    }


    @Override
    public void onError(String error) {

        // A failed refresh hides the list and shows the search-failed notice. A failed pull-up
        // keeps the rows already shown and only shows the toast. Both paths stop the refresh and
        // load-more indicators.
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(error, 0);
        if(mIsRrefresh){
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
    }
}
