/*
 * Shows a list of chat roles fetched from the chat manager and lets a logged-in user open one.
 * onCreate reads a report id and a unit id from the launching intent or from saved state, builds
 * the views, then calls Search. Search asks OLMgrCtrl's chat manager for roles and passes this
 * activity as the delegate, so results come back through onSuccess or onError. The mIsRrefresh and
 * mIsLoadMore flags are set before each request and decide whether the result replaces or extends
 * mQSItemList, which the adapter reads directly. Tapping a role sends a logged-out user to login,
 * opens a chat directly for role "1", and otherwise opens a role configuration screen.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.model.CustormClickItem;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.chat.IOChatGPTGetRolesDelegate;
import com.syrozo.obd_logic_frame.chat.OLRoleItemModel;

import java.util.ArrayList;
import java.util.List;

public class VMActivityDiagChatRoles extends BaseActivity implements IOChatGPTGetRolesDelegate {

    /**
     * Bundle key under which onSaveInstanceState stores mReportUuid and from which onCreate
     * restores it after recreation.
     */
    public static final String ReportItemID = "ReportItemID";
    private ControlTitleView mNaviBar;
    private RecyclerView mRVHelpEachOther;
    /**
     * Backing list for the adapter. A refresh replaces it with the list the chat manager returns,
     * and load-more appends to it.
     */
    private List<OLRoleItemModel> mQSItemList = new ArrayList<OLRoleItemModel>();
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * When true, the pending request is a refresh: onSuccess replaces the list, and onError shows
     * the failure panel. onSuccess clears both flags after handling a response.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Stays true until the first successful response. initData uses it to choose refresh or
     * load-more mode and to decide whether to show the progress bar.
     */
    private boolean isFirst = true;
    private LinearLayout search_pressBar, ly_warn;
    private TextView tv_warn;
    private ImageView iv_warn;
    public boolean isShowAD = false;
    private String mReportUuid = "";
    private String mUnitUuid = "";
    private Boolean isPrecise = true;
    /**
     * Cache opened in onCreate under "watch_video_errorcode" and handed to the ad loader on every
     * resume.
     */
    private ACache mVideoCache;
    /**
     * Id recorded in the click report and passed as "QuestionQueryItemID" when the reward video
     * completes.
     */
    private int itemId = 0;

    /**
     * When the reward video finishes, logs a click for itemId under the current account and then
     * opens the detailed service screen for that id.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {

            CustormClickItem item = new CustormClickItem();
            item.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
            item.setArticleId(itemId + "");
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_sensor_detail", item);
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagChatRoles.this, VMActivityDiagDetailedCarService.class);
            intent.putExtra("QuestionQueryItemID", itemId);

            startActivity(intent);
        }

        @Override
        public void onADClose() {

        }
    };

    /**
     * The order of steps matters here. The warning is hidden, the request is sent, and then the
     * list is made invisible behind the progress bar until onSuccess or onError updates the views.
     * With no network, no request is sent and only the no-network panel shows.
     */
    public void Search() {
        if (StaticTools.isNetworkConnected(this)) {
            mIsRrefresh = true;
            mIsLoadMore = false;
            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            getRolesList();
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
            search_pressBar.setVisibility(View.VISIBLE);
        } else {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_chatroles);
        // On a fresh start the ids come from the intent extras; after recreation they come from
        // the bundle written in onSaveInstanceState. Either id is null when its extra or key is
        // absent.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mReportUuid = intent.getStringExtra(VMActivityDiagQAAddReport.ReportUuid);
            mUnitUuid = intent.getStringExtra("ReqUnitUuid");
        } else {
            mReportUuid = savedInstanceState.getString(ReportItemID);
            mUnitUuid = savedInstanceState.getString("ReqUnitUuid");
        }
        // Must be created before onResume runs, because onResume passes it to the ad loader.
        mVideoCache = ACache.get(this, "watch_video_errorcode");
        buildView();
        // buildView has to run first, because Search sets the visibility of views that buildView
        // looks up.
        Search();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same two keys that onCreate reads back when savedInstanceState is not null.
        outState.putString(ReportItemID, mReportUuid);
        outState.putString("ReqUnitUuid", mUnitUuid);

    }

    public void buildView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        //left button event
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A null or empty unit id both count as "no unit". Only in that case is the right button
        // enabled and shown with the chat-history icon.
        if (mUnitUuid == null || mUnitUuid.equals("")) {
            mNaviBar.setBtnREnable(true);
            mNaviBar.setBtnRImageBKID(R.drawable.icons8_search_chathistory);
        } else {
            mNaviBar.setBtnRImageBKID(R.drawable.rbtn);
            mNaviBar.setBtnREnable(false);
        }
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagChatRoles.this, VMActivityDiagChatMessages.class);
                startActivity(intent);
            }
        });
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        mRVHelpEachOther = (RecyclerView) findViewById(R.id.Ry_HelpEachOther);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                //刷新操作
                isFirst = true;
                // Resetting isFirst makes initData treat the pull as a refresh, so the response
                // replaces the list instead of appending to it.
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                //加载更多
                mIsRrefresh = false;
                // Sets load-more mode so that onSuccess appends the response to the current list.
                mIsLoadMore = true;
                getRolesList();
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds a comma-separated query: "en" when getCurLang returns 1, otherwise "cn", followed by
     * ",snap_report" when a report id is present. For example, English with a report gives
     * "en,snap_report", and any other language without a report gives "cn". The response arrives
     * through onSuccess or onError on this activity.
     */
    public void getRolesList() {
        String strLanguage = "";
        if (StaticTools.getCurLang(VMActivityDiagChatRoles.this) == 1) {
            strLanguage += "en";
        } else {
            strLanguage += "cn";
        }
        if (mReportUuid != null && !mReportUuid.equals("")) {
            strLanguage += ",snap_report";
        }
        OLMgrCtrl.GetCtrl().mMgrChat.getRoles(strLanguage, this);
    }

    /**
     * Similar to Search, but the mode comes from isFirst. The progress bar and the hidden list
     * appear only before the first successful load; later calls fetch in load-more mode and leave
     * the list visible.
     */
    public void initData() {
        if (StaticTools.isNetworkConnected(this)) {
            if (isFirst) {
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getRolesList();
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
            // Stops the pull-to-refresh indicator here because no request was sent, so no callback
            // will arrive to stop it.
            materialRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onError(String strErr) {
        // Hides the progress bar and shows the error text. Only a failed refresh replaces the list
        // area with the search-failure panel; a failed load-more keeps the rows already shown.
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(strErr, Toast.LENGTH_SHORT);

        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        // Both indicators are stopped because the failed request may have started either one.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onResume() {
        // The ad dialog is set up again on every resume using the cache from onCreate, and the
        // returned flag is stored in isShowAD.
        super.onResume();
        //加载视频广告
        isShowAD = BaseLoadAD.initDialogAdv(VMActivityDiagChatRoles.this, mVideoCache, "watch_video_errorcode", "watch_video_errorcode");
    }

    @Override
    public void onSuccess(List<OLRoleItemModel> list) {
        // In refresh mode the incoming list replaces the current one, and an empty result shows
        // the no-result panel. In load-more mode the rows are appended; for example, 3 rows
        // followed by a load-more of 2 gives 5 rows.
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            // Keeps the delegate's list object itself, so later load-more responses are appended
            // into that same list.
            mQSItemList = list;
            if (mQSItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        } else {
            mQSItemList.addAll(list);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }

        // Clears both flags and isFirst only after a successful response, so later refreshes
        // without a reset of isFirst run in load-more mode.
        mIsRrefresh = false;
        mIsLoadMore = false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        isFirst = false;
        // The toast appears whenever the final list is empty, including after a load-more that
        // added nothing to an empty list.
        if (mQSItemList == null || mQSItemList.size() == 0) {
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchchuanganqiNull), Toast.LENGTH_SHORT);
        }
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Adapter with one view type that reads mQSItemList at bind time, so the activity must call
     * notifyDataSetChanged after replacing or extending that list. It reports zero rows when the
     * list is null.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatRolesItem(LayoutInflater.from(VMActivityDiagChatRoles.this)
                    .inflate(R.layout.item_chat_roles, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatRolesItem item = (ChatRolesItem) holder;
            // Position indexes the current mQSItemList, which is valid because getItemCount
            // returns that list's size.
            item.updateView(mQSItemList.get(position));
        }

        @Override
        public int getItemCount() {
            return (mQSItemList != null ? mQSItemList.size() : 0);
        }


        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    /**
     * Row holder that shows a role's name and description and routes taps on the whole row.
     */
    public class ChatRolesItem extends RecyclerView.ViewHolder {
        private RelativeLayout ry1;
        private TextView role_name;
        private TextView role_dec;

        public ChatRolesItem(View itemView) {
            super(itemView);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry_all);
            role_name = (TextView) itemView.findViewById(R.id.tv_role_name);
            role_dec = (TextView) itemView.findViewById(R.id.tv_role_dec);
        }

        public void updateView(OLRoleItemModel item) {
            // For language type 2, the name and description are converted to Traditional Chinese
            // with opencc4j. For any other type they are shown as received.
            if (StaticTools.getLanguageType(VMActivityDiagChatRoles.this) == 2) {
                String strName = ZhConverterUtil.toTraditional(item.getName());
                String strDesc = ZhConverterUtil.toTraditional(item.getDescription());
                role_name.setText(strName);
                role_dec.setText(strDesc);
            } else {
                role_name.setText(item.getName());
                role_dec.setText(item.getDescription());
            }
            // The listener is assigned on every bind so that it captures this row's current item,
            // since holders are reused for other positions.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // A user who is not logged in is sent to the login screen, and the role is not
                    // opened.
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagChatRoles.this, VMActivityUserLogin.class);
                        startActivity(intent);
                    } else {
                        CustormClickItem item2 = new CustormClickItem();
                        item2.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                        item2.setArticleId(item.getId() + "");
                        // Role "1" opens the chat directly with an empty question and sends no
                        // click record. Every other role records the click and opens the
                        // configuration screen, passing the report id, the unit id and the role
                        // id.
                        if (item.getId().equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagChatRoles.this, VMActivityDiagChat.class);
                            intent.putExtra("RoleItemID", item.getId());
                            intent.putExtra("question", "");
                            startActivity(intent);
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_sensor_detail", item2);
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagChatRoles.this, VMActivityDiagChatRolesConfig.class);
                            intent.putExtra(VMActivityDiagQAAddReport.ReportUuid, mReportUuid);
                            intent.putExtra("ReqUnitUuid", mUnitUuid);
                            intent.putExtra("RoleItemID", item.getId());
                            startActivity(intent);
                        }

                    }
                }
            });
        }
    }

    /**
     * Rebinds the row only when pos lies between the first and last visible positions reported by
     * the layout manager. Rows outside that range are bound again when they scroll into view.
     */
    public void notifyDataSetChangedItem(int pos) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (pos >= firstVisibleItemPosition && pos <= lastVisibleItemPosition) {
            mHelpEachOtherAdapter.notifyItemChanged(pos);
        }
    }


    /**
     * Depth-first search that compares each child before descending into it, so the first match in
     * child order wins. The root itself is never compared, and null is returned when no descendant
     * has the id.
     */
    private View findViewInViewGroupById(ViewGroup root, int id) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findViewInViewGroupById(((ViewGroup) child), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // 点击事件
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hides the soft keyboard for this view's window before closing the screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

}
