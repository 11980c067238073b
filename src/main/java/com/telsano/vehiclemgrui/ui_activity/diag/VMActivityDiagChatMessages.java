/*
 * Shows the current vehicle's chat conversations as a paged list in which each row can be opened
 * or deleted. onCreate builds the views and calls Search(), which asks the chat manager for the
 * first page; the result comes back through onSuccess(list) or onError. In refresh mode a response
 * replaces the list, and in load-more mode it is appended, with offset advancing by stepNum each
 * time. The flags mIsRrefresh and mIsLoadMore are shared by the entry points, the callbacks and
 * the refresh gestures, and they act as an in-flight guard. A confirmed delete ends in the
 * parameterless onSuccess, which reloads from the first page.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.syrozo.obd_logic_frame.chat.IOChatGPTGetCharMessageListDelegate;
import com.syrozo.obd_logic_frame.chat.IOChatGPTdelCharMessageDelegate;
import com.syrozo.obd_logic_frame.chat.OLChatMessageItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself as the callback for both the list request and the delete request, so
 * the onSuccess that takes a list handles a page and the parameterless onSuccess handles a
 * finished delete.
 */
public class VMActivityDiagChatMessages extends BaseActivity implements IOChatGPTGetCharMessageListDelegate, IOChatGPTdelCharMessageDelegate {
    private ControlTitleView mNaviBar;
    private LinearLayout search_pressBar;
    private RecyclerView mRVHelpEachOther;
    /**
     * Backing data for the adapter; a refresh response swaps in a new list object, and the adapter
     * always reads this field, so rows follow the swap.
     */
    private List<OLChatMessageItemModel> mQSItemList = new ArrayList<>();
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private LinearLayoutManager layoutManager;

    private ACache mVideoCache;
    private MaterialRefreshLayout materialRefreshLayout;

    private LinearLayout ly_warn;
    private TextView tv_warn;
    private ImageView iv_warn;


    /**
     * Picks the mode in initData: true means restart at offset 0 and replace the list, false means
     * append. It is cleared after the first successful page and set again by pull-to-refresh.
     */
    private boolean isFirst = true;
    public boolean isShowAD = false;

    /**
     * While a request is pending, one of these flags is true; the refresh listener uses them to
     * ignore gestures until a callback clears them.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    /**
     * Start index of the next page. After two successful pages of stepNum 10 it is 20.
     */
    private int offset = 0;
    private int stepNum = 10;
    private Boolean isPrecise = true;
    private int itemId = 0;

    @Override
    public void onSuccess(List<OLChatMessageItemModel> mQSItemListTemp) {
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            // Takes the caller's list object itself rather than copying its items.
            mQSItemList = mQSItemListTemp;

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
            mQSItemList.addAll(mQSItemListTemp);
            mRVHelpEachOther.setVisibility(View.VISIBLE);

        }
        // Advances by stepNum whatever the page size, so a page of 3 items fetched at offset 0
        // still moves offset to 10.
        offset = offset + stepNum;

        // The mode flags are cleared here, in onError and in the entry points, so a late response is
        // treated as whatever mode was last set.
        mIsRrefresh = false;
        mIsLoadMore = false;

        mHelpEachOtherAdapter.notifyDataSetChanged();

        isFirst = false;

        // Checks the whole list, not just this page, so appending an empty page to a non-empty
        // list shows no toast.
        if (mQSItemList == null || mQSItemList.size() == 0) {
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchchuanganqiNull), Toast.LENGTH_SHORT);
        }
        // Both spinners are stopped because the response may belong to either a pull-down or a
        // load-more gesture.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }


    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Requests stepNum items starting at offset for the currently selected vehicle; the result
     * arrives later through onSuccess or onError on this activity.
     */
    public void getRolesList() {
        String vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        OLMgrCtrl.GetCtrl().mMgrChat.getChatMessageList(vehicleUuid, offset, stepNum, this);
    }

    public void initData() {
        if (StaticTools.isNetworkConnected(this)) {
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getRolesList();
            // On a first load the list stays hidden and the progress bar shows until a callback
            // decides what to display.
            if (isFirst == true) {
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
            materialRefreshLayout.finishRefresh();
        }
    }

    /**
     * Always restarts at offset 0 in refresh mode, whatever isFirst says; it runs at creation and
     * after each delete.
     */
    public void Search() {
        if (StaticTools.isNetworkConnected(this)) {
            offset = 0;
            mIsRrefresh = true;
            mIsLoadMore = false;
            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            getRolesList();
            // The list is set visible and then hidden again straight away; onSuccess shows it once
            // data arrives.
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

    /**
     * Must run before Search(), because the callbacks and entry points use the views and the
     * adapter looked up here.
     */
    public void buildView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        search_pressBar = findViewById(R.id.search_pressBar);
        ly_warn = findViewById(R.id.ly_warn);
        tv_warn = findViewById(R.id.tv_warning);
        iv_warn = findViewById(R.id.iv_warn);
        mRVHelpEachOther = findViewById(R.id.Ry_HelpEachOther);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout = findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(true);

        //设置刷新回调，下拉刷新，上拉加载
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // A gesture made while a request is pending is dropped and its spinner closed, so
                // two pages can't be requested at once.
                if (mIsRrefresh || mIsLoadMore) {
                    materialRefreshLayout.finishRefresh();
                    return;
                }
                // Forcing isFirst makes initData take the refresh path, which replaces the list
                // from offset 0.
                VMActivityDiagChatMessages.this.isFirst = true;
                setOffset(VMActivityDiagChatMessages.this, 0);
                initData();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                if (mIsRrefresh || mIsLoadMore) {
                    materialRefreshLayout.finishRefreshLoadMore();
                    return;
                }
                // Load-more skips initData and its network check, and fetches from the offset that
                // the last onSuccess advanced.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getRolesList();
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Static accessors give outside callers and the adapter access to the activity's private
     * fields.
     */
    public static int getItemId(VMActivityDiagChatMessages vmActivityDiagChatMessages) {
        return vmActivityDiagChatMessages.itemId;
    }

    public static List getQSItemList(VMActivityDiagChatMessages vmActivityDiagChatMessages) {
        return vmActivityDiagChatMessages.mQSItemList;
    }

    public static void setIsFirst(VMActivityDiagChatMessages vmActivityDiagChatMessages, boolean isFirst) {
        vmActivityDiagChatMessages.isFirst = isFirst;
    }

    public static void setOffset(VMActivityDiagChatMessages vmActivityDiagChatMessages, int offset) {
        vmActivityDiagChatMessages.offset = offset;
    }

    public static RecyclerView getRVHelpEachOther(VMActivityDiagChatMessages vmActivityDiagChatMessages) {
        return vmActivityDiagChatMessages.mRVHelpEachOther;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_chat_messages);
        // The cache name passed here is the same key used by initDialogAdv in onResume.
        mVideoCache = ACache.get(this, "watch_video_errorcode");
        buildView();
        Search();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the flag reflects the state when the screen last came to
        // the front.
        isShowAD = BaseLoadAD.initDialogAdv(this, mVideoCache, "watch_video_errorcode", "watch_video_errorcode");
    }

    /**
     * A single row type; each position binds mQSItemList at that index through ChatRolesItem.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatRolesItem(LayoutInflater.from(VMActivityDiagChatMessages.this).inflate(R.layout.item_chat_roles_message, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatRolesItem itemqa = (ChatRolesItem) holder;
            itemqa.updateView(mQSItemList.get(position));


        }

        @Override
        public int getItemCount() {
            // Reports zero rows when the list is null instead of throwing.
            if (getQSItemList(VMActivityDiagChatMessages.this) != null)
                return getQSItemList(VMActivityDiagChatMessages.this).size();
            else
                return 0;
        }
    }

    /**
     * Recursive lookup by id among vg's descendants; the loop stops at the first child that either
     * matches or is itself a ViewGroup, returning what that child or its subtree gives.
     */
    private View findViewInViewGroupById(ViewGroup vg, int id) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v.getId() == id) {
                return v;
            }
            if (v instanceof ViewGroup) {
                return findViewInViewGroupById((ViewGroup) v, id);
            }
        }
        return null;
    }

    @Override
    public void onError(String s) {

        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(s, Toast.LENGTH_SHORT);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        mIsRrefresh = false;
        mIsLoadMore = false;

        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Rebinds row i only when it lies in the visible range; for example, with rows 3 to 8 on
     * screen, i = 10 is ignored and is bound when it scrolls into view.
     */
    public void notifyDataSetChangedItem(final int i) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (i >= firstPosition && i <= lastPosition) {
            mHelpEachOtherAdapter.notifyItemChanged(i);
        }
    }


    /**
     * Holds the views of one conversation row, looked up once per inflated row.
     */
    public class ChatRolesItem extends RecyclerView.ViewHolder {
        public ChatRolesItem(View itemView) {
            super(itemView);
            this.ry1 = itemView.findViewById(R.id.ry_all);
            role_name = itemView.findViewById(R.id.tv_role_name);
            role_dec = itemView.findViewById(R.id.tv_role_dec);
            time = itemView.findViewById(R.id.tv_time);
            role_message = itemView.findViewById(R.id.role_message);
            iv_delete = itemView.findViewById(R.id.iv_delete);


        }

        private RelativeLayout ry1;
        private TextView role_name;
        private TextView role_dec;
        private TextView time;
        private TextView role_message;
        private ImageView iv_delete;

        /**
         * When getLanguageType returns 2, all four texts pass through
         * ZhConverterUtil.toTraditional; for any other value they are shown as received.
         */
        public void updateView(OLChatMessageItemModel item) {
            if (StaticTools.getLanguageType(VMActivityDiagChatMessages.this) == 2) {
                time.setText(ZhConverterUtil.toTraditional(item.getCreated_at()));
                role_message.setText(ZhConverterUtil.toTraditional(item.getLast_message()));
                role_name.setText(ZhConverterUtil.toTraditional(item.getRoleItemModel().getName()));
                role_dec.setText(ZhConverterUtil.toTraditional(item.getRoleItemModel().getDescription()));
            } else {
                time.setText(item.getCreated_at());
                role_message.setText(item.getLast_message());
                role_name.setText(item.getRoleItemModel().getName());
                role_dec.setText(item.getRoleItemModel().getDescription());
            }

            // Listeners are set again on every bind, so a recycled holder acts on the item it
            // currently shows, which the anonymous classes capture.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(VMActivityDiagChatMessages.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText(getResources().getString(R.string.chatmessageisDel_tittle))
                            .setContentText(getResources().getString(R.string.chatmessageisDel))
                            .setCancelText(getResources().getString(R.string.navi_Location_dialog_cancel)).
                            setConfirmText(getResources().getString(R.string.navi_Location_dialog_ok)).
                            showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sAlertDialog) {
                            // The activity is the delete callback, so success lands in the
                            // parameterless onSuccess, which reloads the list.
                            OLMgrCtrl.GetCtrl().mMgrChat.delChatMessage(item.getId(), VMActivityDiagChatMessages.this);
                            sAlertDialog.cancel();
                        }
                    }).show();


                }
            });


            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    // Without a login, the tap opens the login screen instead of the chat.
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagChatMessages.this, VMActivityUserLogin.class);
                        startActivity(intent);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagChatMessages.this, VMActivityDiagChat.class);
                    // Both extras carry the same conversation id, under a literal key and under
                    // the VMActivityDiagChat.ChatItemID constant.
                    intent.putExtra("RoleItemID", item.getId());
                    intent.putExtra(VMActivityDiagChat.ChatItemID, item.getId());
                    intent.putExtra("question", "");
                    startActivity(intent);
                }
            });


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * After a reward video completes, a custom click record is sent and the detail screen is
     * opened, both using the current itemId.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            CustormClickItem mCC = new CustormClickItem();
            mCC.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
            mCC.setArticleId("" + itemId);
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_sensor_detail", mCC);
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagChatMessages.this, com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedCarService.class);
            intent.putExtra("QuestionQueryItemID", itemId);
            startActivity(intent);
        }

        @Override
        public void onADClose() {
        }
    };

    @Override
    public void onSuccess() {
        StaticTools.ShowToast(getResources().getString(R.string.chatmessageDelSucessful), Toast.LENGTH_SHORT);
        Search();
    }

}
