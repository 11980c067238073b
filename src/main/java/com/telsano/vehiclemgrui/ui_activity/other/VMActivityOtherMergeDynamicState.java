/*
 * Shows a paged feed of another owner's activity in a RecyclerView with pull-to-refresh and
 * load-more; the owner is identified by the id passed in the launching intent. Each page is
 * requested from the homepage manager through updatView, and the reply arrives in onSuccess or
 * onError. Those methods append to mDynamicStatueModel, advance offset and reset the mode flags
 * mIsRrefresh, mIsLoadMore and isFirst. Items that carry a unit picture queue a DownLoadDashBoard,
 * and the queue downloads one unit at a time, renders its meter board to a PNG and stores the file
 * path on the matching items. MyAdapter picks one of four holders from the item's action type, and
 * each holder opens a detail screen when its content area is tapped.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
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

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.model.BaseUnitModel;
import com.telsano.model.SocialAnswerQueryItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.model.UnitCommentContentModelExtend;
import com.telsano.model.UnitModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedQuestion;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardRender;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerDynamicStateDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLMgrHomePage;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModeldynamicState;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 他人动态
 */

public class VMActivityOtherMergeDynamicState extends BaseActivity implements IOHomePageGetOwnerDynamicStateDelegate {
    /**
     * Intent extra key under which the caller passes the owner id; a missing extra leaves ownerId
     * at 0.
     */
    public static final  String  REQ_OWNERID  = "ownerId";
    private              int     ownerId      = 0;     //业主的ID
    protected            MyAdapter mAdapter;     //设置刷新Adapter
    protected LinearLayoutManager  layoutManager;
    protected OLMgrHomePage        homeMgr    = null;
    protected RecyclerView mRecView;
    protected TextView     tv_warn;
    protected ImageView    iv_warn;
    /**
     * Paging window sent with each request: offset starts at 0 and grows by limit after every
     * successful page, so pages are read at 0, 20, 40 and so on.
     */
    protected int          offset     = 0;
    protected int          limit      = 20;
    protected LinearLayout search_pressBar;
    protected LinearLayout ly_warn;
    private   ControlTitleView mNaviBar;
    /**
     * These two flags tell onSuccess and onError which kind of request is in flight; only a
     * refresh clears the list or shows the empty or failure panel.
     */
    boolean mIsRrefresh = false;// 是否在刷新
    boolean mIsLoadMore = false;// 是否在加载
    /**
     * True until the first successful page after creation or after a pull-to-refresh; it makes
     * initData show the progress bar and makes onSuccess rebind the whole list.
     */
    protected boolean isFirst = true;
    protected List<OLOwnerModeldynamicState> mDynamicStatueModel = new ArrayList<>();
    protected MaterialRefreshLayout            materialRefreshLayout;
    /**
     * Queue of pending picture downloads: the entry at index 0 is the one running, and each
     * finished download removes it and starts the next one.
     */
    protected List<VMActivityOtherMergeDynamicState.DownLoadDashBoard> mDownLoadList = new ArrayList<>();

    /**
     * The homepage manager and owner id must be set before updatView runs, because the request
     * uses both. The first load runs with mIsRrefresh false, so onSuccess takes the append branch
     * and shows the list without the empty-result panel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_dynamic_state);
        homeMgr = OLMgrCtrl.GetCtrl().mMgrHomePage;
        ownerId = getIntent().getIntExtra(REQ_OWNERID, 0);
        buildView(); //初始化控件
        updatView();    //获取动态
    }


    /**
     * Looks up the views, attaches a vertical LinearLayoutManager and the adapter, and wires the
     * refresh layout; this has to happen before any reply arrives, since onSuccess and onError use
     * these views.
     */
    public void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new VMActivityOtherMergeDynamicState.OnClickBtnReturn());
        homeMgr = OLMgrCtrl.GetCtrl().mMgrHomePage;
        mRecView = findViewById(R.id.rv_list);
        search_pressBar = findViewById(R.id.search_pressBar);
        iv_warn = findViewById(R.id.iv_warn);
        ly_warn = findViewById(R.id.ly_warn);
        tv_warn = findViewById(R.id.tv_warning);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(this);
        mRecView.setAdapter(mAdapter);
        materialRefreshLayout = findViewById(R.id.refresh);
        // Pulling down sets isFirst and goes through initData, which resets offset to 0; pulling
        // up requests the next page at the current offset directly, without the network check that
        // initData makes.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                mIsRrefresh = false;
                mIsLoadMore = true;
                updatView();
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Both indicators are stopped before the request. With no network the method ends in the
        // else branch, and the old items stay in mDynamicStatueModel while the no-network panel
        // covers the list.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(this)) {
            // In refresh mode offset goes back to 0, and mIsRrefresh makes onSuccess clear the old
            // items before it adds the new page.
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            updatView();
            // For a refresh the list ends up hidden and the progress bar shown until onSuccess or
            // onError hides the bar again.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRecView.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRecView.setVisibility(View.INVISIBLE);
            }
        } else {
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRecView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Redraws an item only if it lies in the layout manager's visible range; for example, with
     * items 3 to 7 on screen, position 9 is skipped and gets bound when it scrolls into view.
     */
    public void notifyDataSetChangedItem(int postion) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if ((postion >= firstVisibleItem) && (postion <= lastVisibleItem)) {
            mAdapter.notifyItemChanged(postion);
        }
    }

    /***
     * 接收首页返回的动态
     */
    @Override
    public void onSuccess(List<OLOwnerModeldynamicState> result) {
        // Hides the progress bar and, for a refresh, drops the old items and shows the no-result
        // panel if the page is empty. Items are appended in the order received, so positions in
        // mDynamicStatueModel match adapter positions.
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            mDynamicStatueModel.clear();
            if (result.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRecView.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRecView.setVisibility(View.VISIBLE);
            }
        } else {
            mRecView.setVisibility(View.VISIBLE);
        }
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                OLOwnerModeldynamicState model = result.get(i);
                // Only items flagged as having a unit picture get a download. The target path is
                // the work directory plus MyViUnitPic plus the unit uuid and .png, and File.mkdir
                // creates only that last folder level.
                if (model.isUnitInfoHasImage()) {
                    String myUnitPicSavePath = StaticUtil.GetWorkPath(VMActivityOtherMergeDynamicState.this) + "/MyViUnitPic";
                    File fileNewFile = new File(myUnitPicSavePath);
                    if (!fileNewFile.exists()) {
                        fileNewFile.mkdir();
                    }
                    OLUuid ownUnitId = null;
                    // The unit uuid comes from the unit model for action types 5 and 11 and from
                    // the comment model's unit_id for type 8; DownLoadDashBoard.down matches the
                    // same types when it stores the file path.
                    switch (model.getAction_type()) {
                        case 5:
                        case 11:
                            ownUnitId = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getUnitModel().getUnitID());
                            break;
                        case 8:
                            ownUnitId = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getUnitCommentModel().unit_id);
                            break;
                    }
                    myUnitPicSavePath += "/";
                    myUnitPicSavePath += OLMgrCtrl.GetCtrl().GetUuidToString(ownUnitId) + ".png";
                    final String filePic = myUnitPicSavePath;
                    final OLUuid uuidVIUnit = ownUnitId;
                    DownLoadDashBoard downLoadDashBoard = new DownLoadDashBoard(filePic, uuidVIUnit);
                    //下载图片
                    mDownLoadList.add(downLoadDashBoard);
                    // The head of the queue is started only when this item made it the sole entry,
                    // so a download already running is left to finish.
                    if (mDownLoadList.size() == 1) {
                        mDownLoadList.get(0).down();
                    }
                }
                // Every item is added whether or not it has a picture; a download only fills in
                // its path later.
                mDynamicStatueModel.add(model);
            }
        }
        mAdapter.notifyDataSetChanged();

        // offset grows by limit whatever the page size, so a page of 7 items moves offset from 20
        // to 40 just as a full page does.
        offset += limit;
        mIsRrefresh = false;
        mIsLoadMore = false;
        // A first load rebinds everything; a later page redraws only the items currently on
        // screen, through notifyDataSetChangedItem.
        if (isFirst) {
            mAdapter.notifyDataSetChanged();
        } else {
            if (mDynamicStatueModel != null && mDynamicStatueModel.size() > 0) {
                for (int i = 0; i < mDynamicStatueModel.size(); i++) {
                    notifyDataSetChangedItem(i);
                }
            }
        }
        isFirst = false;
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();

    }

    /**
     * Hides the progress bar and shows the error text as a toast. offset and the mode flags stay
     * unchanged, so the next load-more asks for the same page again; only a refresh swaps the list
     * for the search-failure panel.
     */
    @Override
    public void onError(String err) {
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(err, Toast.LENGTH_SHORT);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRecView.setVisibility(View.INVISIBLE);
        }
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();

    }

    //请求首页动态
    public void updatView() {
        // Asks for limit items of ownerId's activity starting at offset. The activity is itself
        // the delegate, so the answer arrives in onSuccess or onError.
        homeMgr.SearchDynamicState(ownerId, offset, limit, this);
    }

    /**
     * Adapter over mDynamicStatueModel that reads the list directly, so whoever changes the list
     * must notify it afterwards, as onSuccess and the download callback do.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private final LayoutInflater mLayoutInflater;
        private MyItemClickListener mItemClickListener;


        public MyAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(MyItemClickListener listener) {
            this.mItemClickListener = listener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Types 1 and 2 share the unit item layout and types 3 and 4 share the question
            // layout; any other view type leaves the holder null.
            if (viewType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_homepage_unit, viewGroup, false);
                holder = new unitModelHolder(view, mItemClickListener);

            } else if (viewType == 2) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_homepage_unit, viewGroup, false);
                holder = new unitCommentHolder(view, mItemClickListener);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_home_page_question, viewGroup, false);
                holder = new queryItemHolder(view, mItemClickListener);
            } else if (viewType == 4) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_home_page_question, viewGroup, false);
                holder = new answerItemHolder(view, mItemClickListener);
            }
            return holder;
        }


        @Override
        public int getItemViewType(int position) {
            // getAction_type groups the raw action types into the view types 1 to 4 that
            // onCreateViewHolder and onBindViewHolder handle.
            return mDynamicStatueModel.get(position).getAction_type();
        }

        @Override
        public int getItemCount() {
            return mDynamicStatueModel.size();
        }

        /**
         * The holder class is picked by the same view type that onCreateViewHolder used, so each
         * cast matches the holder created for that type.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                ((unitModelHolder) holder).updateView(position);
            } else if (getItemViewType(position) == 2) {

                ((unitCommentHolder) holder).updateView(position);

            } else if (getItemViewType(position) == 3) {

                ((queryItemHolder) holder).updateView(position);

            } else if (getItemViewType(position) == 4) {
                ((answerItemHolder) holder).updateView(position);
            }


        }
    }


    /**
     * Holder for a unit entry (view type 1). The constructor hides the user photo, portrait, name
     * and comment line, so only the title, description, time, status icon and picture show.
     */
    public class unitModelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener            mListener;
        private RelativeLayout                 ry1;
        private RelativeLayout                 ly2;
        private RelativeLayout                 user_Photo;
        TextView                               tv_no;
        TextView                               tv_username;
        SimpleDraweeView                       iv_user_portrait;
        SimpleDraweeView                       iv_status;
        ImageView                              iv_pic;
        TextView                               tv_title;
        TextView                               commit;
        TextView                               tv_desc;
        private TextView                       tv_creatTime;
        /**
         * Each holder builds its own formatter from the R.string.DynamicState_data pattern in the
         * Chinese locale.
         */
        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMActivityOtherMergeDynamicState.this, R.string.DynamicState_data), Locale.CHINESE);

        public unitModelHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            ry1 = itemView.findViewById(R.id.ry_content);
            ly2 = itemView.findViewById(R.id.ly2);
            user_Photo = itemView.findViewById(R.id.user_Photo);
            user_Photo.setVisibility(View.GONE);
            tv_username = itemView.findViewById(R.id.tv_username);
            iv_user_portrait = itemView.findViewById(R.id.iv_user_portrait);
            iv_status = itemView.findViewById(R.id.iv_status);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_creatTime = itemView.findViewById(R.id.tv_creatTime);
            commit = itemView.findViewById(R.id.commit);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            iv_user_portrait.setVisibility(View.GONE);
            tv_username.setVisibility(View.GONE);
            commit.setVisibility(View.GONE);
            iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_like);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Binds the item at position: the tap target, the picture, the status icon, the masked
         * user name, the title, the description and the formatted update time.
         */
        public void updateView(final int position) {
            OLOwnerModeldynamicState dynamicStateModel = mDynamicStatueModel.get(position);
            BaseUnitModel unitModel = dynamicStateModel.getUnitModel();

            // The listener captures position at bind time and reads the item again on tap; a
            // rebind after a list change installs a new listener.
            ry1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLOwnerModeldynamicState dynamicStateModel1 = mDynamicStatueModel.get(position);
                    UnitModel model = dynamicStateModel1.getUnitModel();
                    Intent intent = new Intent();
                    // The unit is wrapped in the index-info type of its kind under the
                    // ReqParamUnit extra: action types 3 and 9 as diag, 4 and 10 as warn, and 5
                    // and 11 as VI. Any other type opens the detail screen with no unit extra.
                    switch (dynamicStateModel1.getAction_type()) {
                        case 3:
                        case 9:
                            OLDiagUnitIdxInfo DiagUnitIdxInfo = new OLDiagUnitIdxInfo();
                            DiagUnitIdxInfo.fromBaseUnitModel(model);
                            intent.putExtra("ReqParamUnit", DiagUnitIdxInfo);
                            break;
                        case 4:
                        case 10:
                            OLWarnUnitIdxInfo warnUnitModel = new OLWarnUnitIdxInfo();
                            warnUnitModel.fromBaseUnitModel(model);
                            intent.putExtra("ReqParamUnit", warnUnitModel);
                            break;
                        case 5:
                        case 11:
                            OLVIUnitIdxInfo viUnitIdxInfo = new OLVIUnitIdxInfo();
                            viUnitIdxInfo.fromBaseUnitModel(model);
                            intent.putExtra("ReqParamUnit", viUnitIdxInfo);
                            break;
                    }
                    intent.setClass(VMActivityOtherMergeDynamicState.this, VMActivitySearchUnitDetail.class);
                    startActivity(intent);
                }
            });
            if (dynamicStateModel.isUnitInfoHasImage()) {
                iv_pic.setVisibility(View.VISIBLE);//true 就要设图片 false不设
                // The picture is set only after DownLoadDashBoard has stored a rendered file path.
                // Until then, the picture is cleared.
                if (dynamicStateModel.getSamplePicFilePath() != null && !dynamicStateModel.getSamplePicFilePath().equals("")) {
                    iv_pic.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(dynamicStateModel.getSamplePicFilePath()));
                } else {
                    iv_pic.setImageDrawable(null);
                }
            } else {
                iv_pic.setVisibility(View.GONE);
            }

            // Unit types other than 1, 2 and 3 leave the status icon unchanged, so a recycled view
            // keeps the icon of the item it showed before.
            if (dynamicStateModel.getUnitType() == 1) {
                iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_comment);
            } else if (dynamicStateModel.getUnitType() == 2) {
                iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_like);
            } else if (dynamicStateModel.getUnitType() == 3) {
                iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_share);
            }
            boolean isHaseNickName = false;
            // A nickname wins, and one fixed nickname value is replaced by the R.string.Official
            // text. Without a nickname, the login name is masked to its first and last characters:
            // "driver" becomes "d***r" and "a" becomes "a***a". The name view stays hidden from
            // the constructor, so this text is set but not shown.
            if (!dynamicStateModel.nikeName.equals("")) {
                String nikeName = dynamicStateModel.nikeName;
                if (nikeName.equals("telsano")) {
                    nikeName = getString(R.string.Official);
                }
                tv_username.setText(nikeName);
                isHaseNickName = true;
            }
            String logerName = "";
            if (!isHaseNickName) {
                if (!dynamicStateModel.logerName.equals("")) {
                    logerName = dynamicStateModel.logerName;
                    logerName = logerName.substring(0, 1) + "***" +
                            logerName.substring(logerName.length() - 1, logerName.length());
                }
            }
            dynamicStateModel.getOwnerUrl();
            if (!isHaseNickName) {
                if (!logerName.equals("")) {
                    tv_username.setText(logerName);
                }
            }
            iv_user_portrait.getHierarchy().setPlaceholderImage(R.drawable.user_photo);
            RoundingParams roundingParamsUserPortrait = RoundingParams.fromCornersRadius(5f);
            roundingParamsUserPortrait.setRoundAsCircle(true);
            tv_title.setText(unitModel.getTitle());
            tv_desc.setText(unitModel.getDescription());
            // Formats getUpdateTime with this holder's own formatter.
            String timeDate = format.format(unitModel.getUpdateTime());
            tv_creatTime.setText(timeDate);


        }
    }


    /**
     * Holder for a comment on a unit (view type 2). Unlike the unit holder, it keeps the user
     * photo area and the comment line visible, while the portrait and name view are hidden.
     */
    public class unitCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_no;
        private MyItemClickListener            mListener;
        private RelativeLayout                 ry1;
        private RelativeLayout                 ly2;
        private RelativeLayout                 user_Photo;
        TextView                               tv_username;
        SimpleDraweeView                       iv_user_portrait;
        SimpleDraweeView iv_status;
        ImageView                              iv_pic;
        TextView                               tv_title;
        private TextView                       tv_creatTime;
        TextView                               commit;
        TextView                               tv_desc;
        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMActivityOtherMergeDynamicState.this, R.string.DynamicState_data), Locale.CHINESE);


        public unitCommentHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            ry1 =  itemView.findViewById(R.id.ry_content);
            ly2 = itemView.findViewById(R.id.ly2);
            user_Photo =  itemView.findViewById(R.id.user_Photo);
            tv_username = itemView.findViewById(R.id.tv_username);
            iv_user_portrait =  itemView.findViewById(R.id.iv_user_portrait);
            iv_status =  itemView.findViewById(R.id.iv_status);
            iv_pic =  itemView.findViewById(R.id.iv_pic);
            tv_title =itemView.findViewById(R.id.tv_title);
            tv_creatTime =  itemView.findViewById(R.id.tv_creatTime);
            commit =  itemView.findViewById(R.id.commit);
            tv_desc =  itemView.findViewById(R.id.tv_desc);
            iv_user_portrait.setVisibility(View.GONE);
            tv_username.setVisibility(View.GONE);
            iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_comment);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Binds the commented unit's title and description, the comment text after the
         * R.string.DynamicStateComment prefix, the commenter's name and the comment time.
         */
        public void updateView(final int position) {

            OLOwnerModeldynamicState dynamicStateModel = mDynamicStatueModel.get(position);
            UnitCommentContentModelExtend unitCommentModel = dynamicStateModel.getUnitCommentModel();
            BaseUnitModel unit = unitCommentModel.unit;

            ry1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLOwnerModeldynamicState dynamicStateModel = mDynamicStatueModel.get(position);
                    UnitModel unit1 = dynamicStateModel.getUnitCommentModel().unit;
                    Intent intent = new Intent();
                    // Comment entries map action type 6 to diag, 7 to warn and 8 to VI unit info
                    // before opening the unit detail screen.
                    switch (dynamicStateModel.action_type) {
                        case 6:
                            OLDiagUnitIdxInfo diagUnitIdxInfo=new OLDiagUnitIdxInfo();
                            diagUnitIdxInfo.fromBaseUnitModel(unit1);
                            intent.putExtra("ReqParamUnit", diagUnitIdxInfo);
                            break;
                        case 7:
                            OLWarnUnitIdxInfo warnUnitIdxInfo=new OLWarnUnitIdxInfo();
                            warnUnitIdxInfo.fromBaseUnitModel(unit1);
                            intent.putExtra("ReqParamUnit", warnUnitIdxInfo);
                            break;
                        case 8:
                            OLVIUnitIdxInfo unitIdxInfo=new OLVIUnitIdxInfo();
                            unitIdxInfo.fromBaseUnitModel(unit1);
                            intent.putExtra("ReqParamUnit",unitIdxInfo);
                            break;
                    }
                    intent.setClass(VMActivityOtherMergeDynamicState.this, VMActivitySearchUnitDetail.class);
                    startActivity(intent);

                }
            });
            // The picture is set only when a rendered path is present; otherwise the view is made
            // visible without being given a new image.
            if (dynamicStateModel.isUnitInfoHasImage()) {
                iv_pic.setVisibility(View.VISIBLE);//true 就要设图片 false不设
                if (dynamicStateModel.getSamplePicFilePath() != null && !dynamicStateModel.getSamplePicFilePath().equals("")) {
                    iv_pic.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(dynamicStateModel.getSamplePicFilePath()));
                }
            } else {
                iv_pic.setVisibility(View.GONE);
            }
            commit.setVisibility(View.VISIBLE);
            commit.setText(getResources().getString(R.string.DynamicStateComment) + unitCommentModel.comment);
            boolean isHaseNickName = false;
            // Same naming rule as the unit holder, applied to the commenter: pointer_nickname
            // first, else pointer_name masked to its first and last characters, so "carol" becomes
            // "c***l".
            if (!unitCommentModel.pointer_nickname.equals("")) {
                String pointer_nickname = unitCommentModel.pointer_nickname;
                if (pointer_nickname.equals("telsano")) {
                    pointer_nickname = getString(R.string.Official);
                }
                tv_username.setText(pointer_nickname);
                isHaseNickName = true;
            }
            String pointer_name = "";
            if (!isHaseNickName) {
                if (!unitCommentModel.pointer_name.equals("")) {
                    pointer_name = unitCommentModel.pointer_name;
                    pointer_name = pointer_name.substring(0, 1) + "***" +
                            pointer_name.substring(pointer_name.length() - 1, pointer_name.length());
                }
            }
            if (!isHaseNickName) {
                if (!pointer_name.equals("")) {
                    tv_username.setText(pointer_name);
                }
            }
            tv_title.setText(unit.getTitle());
            tv_desc.setText(unit.getDescription());
            String timeDate = format.format(unitCommentModel.comment_time);
            tv_creatTime.setText(timeDate);

        }
    }

    /**
     * Holder for an answer (view type 4) built on the question layout. It shows the answer text,
     * the question title, the answer's author and its time.
     */
    public class answerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private
        MyItemClickListener mListener;

        private SimpleDraweeView
                iv_user_portrait;
        private RelativeLayout ry1;
        private SimpleDraweeView iv_status;
        private TextView
                tv_username, tv_creatTime, commit, tv_question;

        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMActivityOtherMergeDynamicState.this, R.string.DynamicState_data), Locale.CHINESE);


        public answerItemHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            ry1 =  itemView.findViewById(R.id.ry_content);
            tv_question =  itemView.findViewById(R.id.tv_question);
            commit =  itemView.findViewById(R.id.commit);
            iv_user_portrait =  itemView.findViewById(R.id.iv_user_portrait);
            iv_status =  itemView.findViewById(R.id.iv_status);
            tv_creatTime =  itemView.findViewById(R.id.tv_creatTime);
            tv_username =  itemView.findViewById(R.id.tv_username);
            iv_user_portrait.setVisibility(View.GONE);
            tv_username.setVisibility(View.GONE);
            iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_answer);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Wraps the answer's question_obj in an OLSocialQuestionQueryItem to read the question's
         * title and id. Tapping the content area opens the question detail screen with that id
         * under the QuestionQueryItemID extra, through the NoDoubleClickListener callback.
         */
        public void updateView(int position) {
            final OLOwnerModeldynamicState dynamicStateModel = mDynamicStatueModel.get(position);
            final SocialAnswerQueryItemModel answerItemModel = dynamicStateModel.getAnswerItemModel();
            final OLSocialQuestionQueryItem questionQueryItem = new OLSocialQuestionQueryItem(answerItemModel.question_obj);

            //回复内容
            commit.setText(getString(R.string.homePageAnswerQA) + answerItemModel.content);
            //问题
            String questionSummary = questionQueryItem.getTitle();
            tv_question.setText(questionSummary);
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intentDiagDetailedQuestion = new Intent();
                    intentDiagDetailedQuestion.setClass(VMActivityOtherMergeDynamicState.this, VMActivityDiagDetailedQuestion.class);
                    int questionId = questionQueryItem.getId();
                    intentDiagDetailedQuestion.putExtra("QuestionQueryItemID", questionId);
                    startActivity(intentDiagDetailedQuestion);
                }
            });

            String userName = answerItemModel.owner_nickname;
            Date createTime = answerItemModel.create_time;
            // With no logon name, the owner id is hashed by StaticTools.md5 and masked to the
            // first and last characters of the result. With a logon name but an empty nickname,
            // the logon name is masked. Otherwise the nickname is shown as it is.
            if (answerItemModel.owner_logon_name == null) {
                String id = answerItemModel.owner_id + "";
                id = StaticTools.md5(id);
                userName = id.substring(0, 1) + "***" +
                        id.substring(id.length() - 1, id.length());
            } else if (userName == null || userName.equals("")
                    || userName.length() == 0) {
                String name = answerItemModel.owner_logon_name;
                name = name.substring(0, 1) + "***" +
                        name.substring(name.length() - 1, name.length());
                userName = name;
            }


            tv_username.setText(userName);
            // A creation time that is missing, or falls at or before a fixed cut-off parsed with
            // yyyy-MM-dd, shows the R.string.guidang text instead of a formatted time.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = dateFormat.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (createTime == null || createTime.getTime() <= date.getTime()) {
                tv_creatTime.setText(getResources().getString(R.string.guidang));
            } else {
                String timeDate = format.format(createTime);
                tv_creatTime.setText(timeDate);
            }
        }
    }

    /**
     * Holder for a question the owner created (view type 3). It shows the fixed
     * R.string.homePageCreatQA line, the question title, the author and the time.
     */
    public class queryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener mListener;
        private RelativeLayout      ry1;
        private RelativeLayout      ly2;
        private RelativeLayout      user_Photo;
        private TextView tv_username, tv_creatTime, commit, tv_question;
        private SimpleDraweeView iv_user_portrait, iv_status;

        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMActivityOtherMergeDynamicState.this, R.string.DynamicState_data), Locale.CHINESE);

        public queryItemHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            ry1 = itemView.findViewById(R.id.ry_content);
            user_Photo =  itemView.findViewById(R.id.user_Photo);
            user_Photo.setVisibility(View.GONE);
            tv_question =  itemView.findViewById(R.id.tv_question);
            commit =  itemView.findViewById(R.id.commit);
            iv_user_portrait =  itemView.findViewById(R.id.iv_user_portrait);
            iv_status =  itemView.findViewById(R.id.iv_status);
            tv_creatTime =  itemView.findViewById(R.id.tv_creatTime);
            tv_username =  itemView.findViewById(R.id.tv_username);
            iv_user_portrait.setVisibility(View.GONE);
            tv_username.setVisibility(View.GONE);
            commit.setVisibility(View.GONE);
            iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_question);
            ly2 = itemView.findViewById(R.id.ly2);
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * Tapping opens the question detail screen with the question id, the same way the answer
         * holder does.
         */
        public void updateView(int position) {
            OLOwnerModeldynamicState dynamicStateModel = mDynamicStatueModel.get(position);
            SocialQuestionQueryItemModel queryItemModel = dynamicStateModel.getQueryItemModel();
            final OLSocialQuestionQueryItem questionQueryItem = new OLSocialQuestionQueryItem(queryItemModel);

            commit.setText(getString(R.string.homePageCreatQA));
            String questionSummary = questionQueryItem.getTitle();
            tv_question.setText(questionSummary);

            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intentDiagDetailedQuestion = new Intent();
                    intentDiagDetailedQuestion.setClass(VMActivityOtherMergeDynamicState.this, VMActivityDiagDetailedQuestion.class);
                    int questionId = questionQueryItem.getId();
                    intentDiagDetailedQuestion.putExtra("QuestionQueryItemID", questionId);
                    startActivity(intentDiagDetailedQuestion);
                }
            });

            String userName = questionQueryItem.getOwner_nickname();
            Date createTime = questionQueryItem.getCreate_time();
            String avatarUrl = questionQueryItem.getOwner_avatar_url();
            // With no logon name, the question's own id is hashed and masked, not an owner id;
            // otherwise the same rule applies: nickname first, then the masked logon name.
            if (questionQueryItem.getOwner_logon_name() == null) {
                String id = "" + questionQueryItem.getId();
                id = StaticTools.md5(id);
                userName = id.substring(0, 1) + "***" +
                        id.substring(id.length() - 1, id.length());
            } else if (userName == null || userName.equals("")
                    || userName.length() == 0) {
                String name = questionQueryItem.getOwner_logon_name();
                name = name.substring(0, 1) + "***" +
                        name.substring(name.length() - 1, name.length());
                userName = name;
            }
            tv_username.setText(userName);
            // The cut-off is parsed with the pattern from R.string.dr_serach_sel_data_format. If
            // parsing fails, date stays null and every item shows the R.string.guidang text.
            DateFormat dateFormat = new SimpleDateFormat(StaticTools.getString(VMActivityOtherMergeDynamicState.this, R.string.dr_serach_sel_data_format), Locale.CHINESE);
            Date date = null;
            try {
                date = dateFormat.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (createTime == null || date == null || createTime.getTime() <= date.getTime()) {
                tv_creatTime.setText(getResources().getString(R.string.guidang));
            } else {
                String timeDate = format.format(createTime);
                tv_creatTime.setText(timeDate);
            }
        }
    }

    /**
     * One queued picture job: the unit to download and the PNG path its meter board is rendered
     * to.
     */
    public class DownLoadDashBoard {
        private String  filePath;
        private OLUuid  uuid;

        public DownLoadDashBoard(String path, OLUuid id) {
            filePath = path;
            uuid = id;
        }

        /**
         * Ends any unit download in progress, then downloads uuid. The callback always ends the
         * download, removes the head of mDownLoadList and starts the next entry, so a failed
         * download does not stall the queue. This object must be the head when the callback runs,
         * because the callback removes index 0.
         */
        public void down() {
            OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();

            //下载仪表盘
            OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(uuid, new IOLSearchDelegate() {
                @Override
                public void OnSearchFinished(int ret) {
                    // On success (ret 0), the first skin in the VI manager's index (index 0) is
                    // read and used to render the downloaded unit into filePath.
                    if (ret == 0) {
                        //获取到后进行缓存赋值
                        OLVISkinIdxInfo skinInfo = new OLVISkinIdxInfo();
                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinInfo);
                        OLVISkinInfo bgi = new OLVISkinInfo();
                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinInfo.uuid, bgi);
                        VMMeterBoardRender renderTempo = new VMMeterBoardRender(VMActivityOtherMergeDynamicState.this);
                        renderTempo.renderToFile(uuid, bgi, filePath);

                        //给控件赋值
                        for (int i = 0; i < mDynamicStatueModel.size(); i++) {
                            OLOwnerModeldynamicState model = mDynamicStatueModel.get(i);
                            String unitId  = "";
                            switch (model.getAction_type()) {
                                case 5:
                                case 11:
                                    unitId = model.getUnitModel().getUnitID();
                                    break;
                                case 8:
                                    unitId = model.getUnitCommentModel().unit_id;
                                    break;
                            }
                            if (unitId.equals(OLMgrCtrl.GetCtrl().GetUuidToString(uuid)))
                                mDynamicStatueModel.get(i).setSamplePicFilePath(filePath);
                        }
                    }
                    //缓存完成后进行刷新
                    mAdapter.notifyDataSetChanged();
                    // Runs whatever ret was, so the VI manager's download is ended before the next
                    // queued job starts its own.
                    OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                    mDownLoadList.remove(0);
                    if (mDownLoadList.size() > 0)
                        mDownLoadList.get(0).down();
                }

                @Override
                public void OnSearchPicUpdate(int pos, boolean ok) {

                }
            });
        }

        /**
         * Static accessors that read the path and the uuid of the given job.
         */
        public static String getFilePath(DownLoadDashBoard downLoadDashBoard) {
            return downLoadDashBoard.filePath;
        }

        public static OLUuid getUuid(DownLoadDashBoard downLoadDashBoard) {
            return downLoadDashBoard.uuid;
        }
    }

    /**
     * Callback type kept by the adapter and the holders; taps are handled by the ry_content
     * listeners that each updateView sets.
     */
    public interface MyItemClickListener {
        void onItemClick(View v, int pos);

    }

    /**
     * 返回
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        /**
         * The title bar's back button finishes this activity.
         */
        @Override
        public void onClick(View view) {
            finish();
        }
    }

}
