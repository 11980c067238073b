/*
 * Shows a paged feed of owner activity items in a RecyclerView, with pull-to-refresh and
 * load-more. A subclass supplies updatView to request a page, and the results come back through
 * onSuccess or onError, which fill mDynamicStatueModel, the list the adapter reads. The adapter
 * picks one of four holder classes by each item's view type. Items that carry a unit image queue
 * DownLoadDashBoard jobs, which download a unit, render a dashboard picture to a PNG file and
 * point matching items at it one job after another. getOwner looks up owner profiles one request
 * per call into a map keyed by logon name, which the holders use for portraits and profile taps.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.model.BaseUnitModel;
import com.telsano.model.SocialAnswerQueryItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.model.UnitCommentContentModelExtend;
import com.telsano.model.UnitModel;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedCarService;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedQuestion;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnitDetail;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardRender;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerDynamicStateDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLMgrHomePage;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModeldynamicState;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply updatView, which runs on load-more, on initData and on every resume. The flags
 * set before that call decide in onSuccess whether the list is replaced or appended to.
 */
public abstract class VMPageDynamic extends VMPageDynamicState implements IOHomePageGetOwnerDynamicStateDelegate{
    protected LinearLayoutManager layoutManager;
    protected OLMgrHomePage homeMgr = null;
    protected RecyclerView mRecView;
    protected MyAdapter mAdapter;
    protected MaterialRefreshLayout materialRefreshLayout;

    /**
     * Reset to 0 only when initData sees isFirst, and moved forward by limit after each successful
     * page. For example, two successful pages leave offset at 40.
     */
    protected int offset = 0;
    protected int limit = 20;
    /**
     * mIsRrefresh marks a first-page request, so onSuccess clears the list and onError shows the
     * failure panel. Only onSuccess resets both flags to false.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    protected LinearLayout search_pressBar;
    protected ImageView iv_warn;
    protected LinearLayout ly_warn;
    protected TextView tv_warn;
    /**
     * True until the first successful page. Pull-to-refresh sets it back to true so initData
     * restarts at offset 0. It also chooses between a full adapter refresh and per-visible-item
     * refreshes in onSuccess.
     */
    protected boolean isFirst = true;
    /**
     * The feed itself. Adapter positions are indexes into this list. Holders, click handlers,
     * download jobs and getOwner all read it by index.
     */
    protected List<OLOwnerModeldynamicState> mDynamicStatueModel = new ArrayList<>();
    /**
     * FIFO queue of dashboard render jobs. The job at index 0 is the one running, and a finished
     * job removes index 0 and starts the new head.
     */
    protected List<DownLoadDashBoard> mDownLoadList = new ArrayList<>();

    /**
     * Profile cache keyed by "" + logon name, so a null name is stored under "null". A null value
     * means a lookup was started but has not succeeded, which is why the holders check for both
     * the key and a non-null value.
     */
    private HashMap<String, OLOwnerModelExtend> owners = new HashMap<String, OLOwnerModelExtend>();




    /**
     * Reads views from mView, so it must run after super.onCreate has set mView and mActivity,
     * which is the order onCreate uses. It wires the vertical list, the adapter and the refresh
     * callbacks.
     */
    public void buildView() {
        homeMgr = OLMgrCtrl.GetCtrl().mMgrHomePage;
        mRecView = (RecyclerView) mView.findViewById(R.id.rv_list);
        search_pressBar = (LinearLayout) mView.findViewById(R.id.search_pressBar);
        iv_warn = (ImageView) mView.findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) mView.findViewById(R.id.ly_warn);
        tv_warn = (TextView) mView.findViewById(R.id.tv_warning);
        layoutManager = new LinearLayoutManager(this.mActivity);// 创建布局管理
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        mRecView.setLayoutManager(layoutManager);
        // 创建数据适配器
        mAdapter = new MyAdapter(this.mActivity);
        mRecView.setAdapter(mAdapter);

        materialRefreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh);
        // Enables the pull-up gesture that fires onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);  
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Setting isFirst makes initData reset offset to 0 and mark the request as a
                // refresh, so the reply replaces the whole list.
                isFirst = true;
                initData();

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more skips initData and calls updatView directly. offset keeps the value
                // left by the last successful page, so the next page follows it.
                mIsRrefresh = false;
                mIsLoadMore = true;
                updatView();
            }

        });
    }

    /**
     * Hook that starts the fetch for the current offset and flags. Results are expected through
     * onSuccess or onError of this class.
     */
    public abstract void updatView();


    /**
     * The view type of a row is whatever the item's getAction_type returns. Values 1 to 4 select
     * the unit, unit-comment, question and answer holders, and onCreateViewHolder and
     * onBindViewHolder must agree on that mapping.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private MyItemClickListener mItemClickListener;
        private final LayoutInflater mLayoutInflater;
        public MyAdapter(Context context) {
            super();
            this.mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mDynamicStatueModel.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast must match the holder class that onCreateViewHolder built for the same view
            // type.
            if (getItemViewType(position)==1) {
              unitModelHolder  mholder = (unitModelHolder) holder;
                mholder.updateView(position);
            }else if(getItemViewType(position)==2){
                unitCommentHolder mholder = (unitCommentHolder) holder;
                mholder.updateView(position);
            }else if(getItemViewType(position)==3){
                queryItemHolder mholder = (queryItemHolder) holder;
                mholder.updateView(position);
            }else if(getItemViewType(position)==4){
                answerItemHolder mholder = (answerItemHolder) holder;
                mholder.updateView(position);
            }
        }


        @Override
        public int getItemViewType(int position) {
            return mDynamicStatueModel.get(position).getAction_type();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            // Types 1 and 2 share the unit row layout, and types 3 and 4 share the question row
            // layout. The holder classes differ in which model fields they read.
            if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_homepage_unit, parent, false);
            vh = new unitModelHolder(view,this.mItemClickListener);
            }else if(viewType == 2){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_homepage_unit, parent, false);
                vh = new unitCommentHolder(view,this.mItemClickListener);
            }else if(viewType == 3){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_question, parent, false);
                vh = new queryItemHolder(view,this.mItemClickListener);
            }else if(viewType == 4){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_question, parent, false);
                vh = new answerItemHolder(view,this.mItemClickListener);
            }
            return vh;
        }
        /**
         * The stored listener is handed to each holder when it is created. Holders built before
         * this call keep the listener they were given.
         */
        public void setOnItemClickListener(MyItemClickListener mItemClickListener) {
            this.mItemClickListener=mItemClickListener;
        }
    }

    /**
     * Binds an item that carries a unit model: its time, optional picture, status icon, author
     * name and initial badge, portrait, title and description. Tapping the content area opens the
     * unit detail screen.
     */
    public class unitModelHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private MyItemClickListener mListener;
        private RelativeLayout ry1,ly2,user_Photo;
        TextView tv_no;
        TextView tv_username;
        SimpleDraweeView iv_user_portrait;
        ImageView iv_pic;
        TextView tv_title;
        TextView commit;
        TextView tv_desc;
        private TextView tv_creatTime;
        SimpleDraweeView iv_status;
        private TextView userNameTv;

        /**
         * The date pattern comes from the DynamicState_data string resource and is formatted with
         * the Chinese locale. Each holder keeps its own instance.
         */
        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMPageDynamic.this.mActivity, R.string.DynamicState_data), Locale.CHINESE);
        public unitModelHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry_content);
            ly2 = (RelativeLayout) itemView.findViewById(R.id.ly2);
            user_Photo = (RelativeLayout) itemView.findViewById(R.id.user_Photo);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            commit = (TextView) itemView.findViewById(R.id.commit);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_creatTime = (TextView) itemView.findViewById(R.id.tv_creatTime);
            iv_status = (SimpleDraweeView) itemView.findViewById(R.id.iv_status);
           userNameTv = (TextView) itemView.findViewById(R.id.tv_user_photo);
        }

        @Override
        public void onClick(View v) {
        }
        /**
         * Rebinds every field and listener on each call, because RecyclerView reuses this holder
         * for other positions.
         */
        public void updateView(final int position) {
            final OLOwnerModeldynamicState state = mDynamicStatueModel.get(position);
            final BaseUnitModel unitModel = state.getUnitModel();

            String time = format.format(state.getCreate_time());
            tv_creatTime.setText(time);

            // The handler looks up the item again by the position captured at bind time. It picks
            // the index-info class from the raw action_type field: 3 or 9 gives diag, 4 or 10
            // gives warn, and 5 or 11 gives VI. Any other value opens the detail screen with no
            // ReqParamUnit extra.
            ry1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLOwnerModeldynamicState state = mDynamicStatueModel.get(position);
                    UnitModel model = state.getUnitModel();
                    Intent intent = new Intent();
                    OLDiagUnitIdxInfo reqUnit = null;
                    OLWarnUnitIdxInfo warnUnit = null;
                    OLVIUnitIdxInfo viUnit = null;
                    if (state.action_type == 3 ||
                            state.action_type == 9) {
                        reqUnit = new OLDiagUnitIdxInfo();
                        reqUnit.fromBaseUnitModel(model);
                        intent.putExtra("ReqParamUnit", reqUnit);
                    } else if (state.action_type == 4
                            || state.action_type == 10) {
                        warnUnit = new OLWarnUnitIdxInfo();
                        warnUnit.fromBaseUnitModel(model);
                        intent.putExtra("ReqParamUnit", warnUnit);
                    } else if (state.action_type == 5
                            || state.action_type == 11) {
                        viUnit = new OLVIUnitIdxInfo();
                        viUnit.fromBaseUnitModel(model);
                        intent.putExtra("ReqParamUnit", viUnit);
                    }
                    intent.setClass(mActivity, VMActivitySearchUnitDetail.class);
                    mActivity.startActivity(intent);
                }
            });

            // The picture row is shown only when the item reports an image. The bitmap is replaced
            // only when a non-empty sample path exists, which is set later by a finished
            // DownLoadDashBoard job.
            if (state.isUnitInfoHasImage()) {
                iv_pic.setVisibility(View.VISIBLE);
                if ((state.getSamplePicFilePath() != null) && !(state.getSamplePicFilePath().equals(""))) {
                    iv_pic.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(state.getSamplePicFilePath()));
                }
            }
            else {
                 iv_pic.setVisibility(View.GONE);
            }
            // Unit items never show the comment line, so it is hidden in case a recycled row left
            // it visible.
            commit.setVisibility(View.GONE);
            // Unit type 1 selects the comment icon, 2 the like icon and 3 the share icon. Any
            // other type leaves the placeholder the view already had.
            if (state.getUnitType() == 1) {
                iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_comment);
            } else if (state.getUnitType() == 2){
                iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_like);
            }else if (state.getUnitType() == 3){
                iv_status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_share);
            }


            // The nickname wins when it is non-empty, and the fixed admin nickname checked here is
            // shown as the Official string. The badge text is the first character, and its
            // background is chosen from that character's hashCode, so the same initial always gets
            // the same colour.
            boolean flag = true;
            if (!state.nikeName.equals("")) {
           String nikeName = state.nikeName;
                if (nikeName.equals("vendoradmin")){
                    nikeName = mActivity.getString(R.string.Official);
                }
                tv_username.setText(nikeName);
                String tv_name = "" + nikeName.substring(0, 1);
                userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(tv_name.hashCode()));
                userNameTv.setText(tv_name);
                flag = true;
            }else {
                flag = false;
            }
            // Fallback when there is no nickname: the logon name is masked to its first character,
            // "***" and its last character. For example, "abcdef" becomes "a***f", and a
            // one-character name "a" becomes "a***a".
            String logName = "";
            if (!flag){
            String portrait_logName = state.logerName;
            if (!portrait_logName.equals("")) {
                logName = portrait_logName.substring(0, 1) + "***" + portrait_logName.substring(portrait_logName.length() - 1, portrait_logName.length());
             }
        }

            // The suffix "!200" is appended to the owner URL before parsing. A null URL leaves the
            // previous image in place.
            String url = state.getOwnerUrl();
            if (!flag && !logName.equals("")){
                tv_username.setText(logName);
                String tv_name = "" + logName.substring(0, 1);
                userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(tv_name.hashCode()));
                userNameTv.setText(tv_name);
            }
            // Rounding is applied as a circle on every bind. The 5.0f corner radius is superseded
            // by setRoundAsCircle.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5.0f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);
            if (url!=null) {
                Uri uri = Uri.parse(url+"!200");
                iv_user_portrait.setImageURI(uri);
            }
            // The portrait is shown only after getOwner has cached a profile for this logon name
            // and that profile has a non-empty icon URL. The cached icon URL is used without the
            // "!200" suffix. The profile tap opens a homepage only for a non-zero owner id.
            if (owners.containsKey(""+state.getLogerName()) && owners.get(""+state.getLogerName())!=null) {
                final OLOwnerModelExtend extend = owners.get(""+state.getLogerName());
                iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = extend.getOwnerId();
                        if (id != 0) {

                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", id);
                            mActivity.startActivity(intent);
                        }
                    }
                });

                String iconUrl = extend.getOwnerUrl();
                if (iconUrl!=null && !iconUrl.equals("")) {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(iconUrl);
                    iv_user_portrait.setImageURI(uri);
                }else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
            }else {
                iv_user_portrait.setVisibility(View.GONE);
            }
            tv_title.setText(unitModel.getTitle());
            tv_desc.setText(unitModel.getDescription());
            // Set last, so this is the listener in effect. A tap opens the homepage for the item's
            // owner_id, read from the list at click time.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ActivityPersonalHomepage.class);
                    intent.putExtra("ownerId", mDynamicStatueModel.get(position).owner_id);
                    mActivity.startActivity(intent);
                }
            });


        }
    }

    /**
     * Binds an item that is a comment on a unit. The title, description and unit come from the
     * comment's embedded unit, and the author fields come from the pointer_* fields. The status
     * icon is fixed to the comment icon once in the constructor.
     */
    public class unitCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener mListener;
        private RelativeLayout ry1;
        TextView tv_no;
        TextView tv_username;
        SimpleDraweeView iv_user_portrait;
        ImageView iv_pic;
        TextView tv_title;
        TextView commit;
        TextView tv_desc;
        SimpleDraweeView iv_status;
        private TextView tv_creatTime;
        private TextView userNameTv;
        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMPageDynamic.this.mActivity, R.string.DynamicState_data), Locale.CHINESE);
        public unitCommentHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry_content);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            commit = (TextView) itemView.findViewById(R.id.commit);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            iv_status = (SimpleDraweeView) itemView.findViewById(R.id.iv_status);
            GenericDraweeHierarchy hierarchy = iv_status.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.ico_water_comment);
            tv_creatTime = (TextView) itemView.findViewById(R.id.tv_creatTime);
            userNameTv = (TextView) itemView.findViewById(R.id.tv_user_photo);
        }
        @Override
        public void onClick(View v) {
        }

        public void updateView(final int position) {
            final OLOwnerModeldynamicState state = mDynamicStatueModel.get(position);
            final UnitCommentContentModelExtend commentContentModelExtend = state.getUnitCommentModel();
            BaseUnitModel unitModel = commentContentModelExtend.unit;

            // Comment items map action_type 6 to diag, 7 to warn and 8 to VI index info. Any other
            // value sends no ReqParamUnit extra.
            ry1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLOwnerModeldynamicState state = mDynamicStatueModel.get(position);
                    UnitCommentContentModelExtend commentContentModelExtend1 = state.getUnitCommentModel();
                    UnitModel model = commentContentModelExtend1.unit;
                    Intent intent = new Intent();
                    OLDiagUnitIdxInfo reqUnit = null;
                    OLWarnUnitIdxInfo warnUnit = null;
                    OLVIUnitIdxInfo viUnit = null;
                    if (state.action_type == 6) {
                        reqUnit = new OLDiagUnitIdxInfo();
                        reqUnit.fromBaseUnitModel(model);
                        intent.putExtra("ReqParamUnit", reqUnit);
                    } else if (state.action_type == 7) {
                        warnUnit = new OLWarnUnitIdxInfo();
                        warnUnit.fromBaseUnitModel(model);
                        intent.putExtra("ReqParamUnit", warnUnit);
                    } else if (state.action_type == 8) {
                        viUnit = new OLVIUnitIdxInfo();
                        viUnit.fromBaseUnitModel(model);
                        intent.putExtra("ReqParamUnit", viUnit);
                    }
                    intent.setClass(mActivity, VMActivitySearchUnitDetail.class);
                    mActivity.startActivity(intent);
                }
            });

           if (state.isUnitInfoHasImage()) {
                iv_pic.setVisibility(View.VISIBLE);
               if ((state.getSamplePicFilePath() != null) && !(state.getSamplePicFilePath().equals(""))) {
                    iv_pic.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(state.getSamplePicFilePath()));
                }

            }

            else iv_pic.setVisibility(View.GONE);

            // The comment line is always shown for this holder. Its text is the
            // DynamicStateComment prefix followed by the comment body.
            commit.setVisibility(View.GONE);
            commit.setVisibility(View.VISIBLE);
            String text = mActivity.getResources().getString(R.string.DynamicStateComment) + commentContentModelExtend.comment;
            commit.setText(text);


            // Same name rules as the unit holder, using pointer_nickname and pointer_name. In the
            // fallback branch the badge is set only when the masked name exists, so a row with
            // neither name keeps the badge it was recycled with.
            boolean flag = true;
            if (!commentContentModelExtend.pointer_nickname.equals("")) {
               String nikeName = commentContentModelExtend.pointer_nickname;
                if (nikeName.equals("vendoradmin")){
                    nikeName = mActivity.getString(R.string.Official);
                }
                tv_username.setText(nikeName);
                String tv_name = "" + nikeName.substring(0, 1);
                userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(tv_name.hashCode()));
                userNameTv.setText(tv_name);
                flag = true;
            }else {
                flag = false;
            }
            String logName = "";
            if (!flag){
                String portrait_logName = commentContentModelExtend.pointer_name;
                if (!portrait_logName.equals("")) {
                    logName = portrait_logName.substring(0, 1) + "***" + portrait_logName.substring(portrait_logName.length() - 1, portrait_logName.length());
                    String tv_name = "" + logName.substring(0, 1);
                    userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(tv_name.hashCode()));
                    userNameTv.setText(tv_name);
                }
            }

            // The commenter's avatar URL gets the same "!200" suffix before loading, and the
            // cached profile below may replace it.
            String url = commentContentModelExtend.pointer_avatar_url;
            if (!flag && !logName.equals("")){
                tv_username.setText(logName);
            }
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5.0f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);
            if (url!=null) {
                Uri uri = Uri.parse(url+"!200");
                iv_user_portrait.setImageURI(uri);
            }
            if (owners.containsKey(""+state.getLogerName()) && owners.get(""+state.getLogerName())!=null) {
                final OLOwnerModelExtend extend = owners.get(""+state.getLogerName());
                iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = extend.getOwnerId();
                        if (id != 0) {

                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", id);
                            mActivity.startActivity(intent);
                        }
                    }
                });

                String iconUrl = extend.getOwnerUrl();
                if (iconUrl!=null && !iconUrl.equals("")) {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(iconUrl);
                    iv_user_portrait.setImageURI(uri);
                }else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
            }else {
                iv_user_portrait.setVisibility(View.GONE);
            }

            tv_title.setText(unitModel.getTitle());
            tv_desc.setText(unitModel.getDescription());
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ActivityPersonalHomepage.class);
                    intent.putExtra("ownerId", mDynamicStatueModel.get(position).owner_id);
                    mActivity.startActivity(intent);
                }
            });
            // The row shows the comment's own time, comment_time, rather than the create time of
            // the feed item.
            String time = format.format(commentContentModelExtend.comment_time);
            tv_creatTime.setText(time);

        }
    }

    /**
     * Binds a question item. The raw query model is wrapped in OLSocialQuestionQueryItem for its
     * getters. Circle rounding and the question status icon are set once in the constructor
     * because they never change per row.
     */
    public class queryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMPageDynamic.this.mActivity, R.string.DynamicState_data), Locale.CHINESE);
        private MyItemClickListener mListener;
        private RelativeLayout ry1,ly2;
        private TextView tv_question;
        private TextView commit;
        private SimpleDraweeView iv_user_portrait;
        private TextView tv_creatTime;
        private TextView tv_username;
        private SimpleDraweeView iv_status;
        private TextView userNameTv;
        public queryItemHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry_content);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            commit = (TextView) itemView.findViewById(R.id.commit);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            tv_creatTime = (TextView) itemView.findViewById(R.id.tv_creatTime);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5.0f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);
            iv_status = (SimpleDraweeView) itemView.findViewById(R.id.iv_status);
            GenericDraweeHierarchy hierarchy = iv_status.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.ico_water_question);
            userNameTv = (TextView) itemView.findViewById(R.id.tv_user_photo);
            ly2 = (RelativeLayout) itemView.findViewById(R.id.ly2);
        }

        @Override
        public void onClick(View v) {
        }
        public void updateView(final int position) {
            final OLOwnerModeldynamicState state = mDynamicStatueModel.get(position);
            SocialQuestionQueryItemModel queryItemModel = state.getQueryItemModel();
           final OLSocialQuestionQueryItem questionItem = new OLSocialQuestionQueryItem(queryItemModel);
            // The comment line is hidden even though its text is filled in.
            commit.setVisibility(View.GONE);
            commit.setText(mActivity.getString(R.string.homePageCreatQA));
            String question = questionItem.getTitle();
            tv_question.setText(question);

            // Opens the question detail screen when action_type is 1, and the car-service detail
            // screen otherwise. Both receive the question id.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    if (state.action_type == 1) {
                        intent.setClass(mActivity, VMActivityDiagDetailedQuestion.class);
                    } else {
                        intent.setClass(mActivity, VMActivityDiagDetailedCarService.class);
                    }
                    intent.putExtra("QuestionQueryItemID", questionItem.getId());
                    mActivity.startActivity(intent);
                }
            });

            // A null logon name gives a masked MD5 of the question id: the first hex character,
            // "***" and the last. An empty nickname gives the masked logon name. Otherwise the
            // nickname is shown. The badge is the first character of whichever was chosen.
            String nikeName = questionItem.getOwner_nickname();
            Date create_time = questionItem.getCreate_time();
            String owner_iconUrl = questionItem.getOwner_avatar_url();
            if (questionItem.getOwner_logon_name() == null) {
                String md5 = StaticTools.md5("" + questionItem.getId());
                nikeName = md5.substring(0, 1) + "***" + md5.substring(md5.length() - 1, md5.length());
            }
            else if (nikeName==null || nikeName.equals("") || nikeName.length()==0){
                String phone = questionItem.getOwner_logon_name();
                nikeName = phone.substring(0, 1) + "***" + phone.substring(phone.length() - 1, phone.length());
            }
            tv_username.setText(nikeName);
            String tv_name = ""+nikeName.substring(0,1);
            userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(tv_name.hashCode()));
            userNameTv.setText(tv_name);

            Date date = null;
            // items created up to this date are shown as archived
            java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = df.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Compared in milliseconds, and a create time equal to the cutoff also counts as
            // archived. The cutoff is parsed on every bind, in the device's default time zone,
            // because the format has no zone.
            if (create_time.getTime() <= date.getTime()) {
                tv_creatTime.setText(mActivity.getResources().getString(R.string.guidang));
            }else{
                String time = format.format(create_time);
                tv_creatTime.setText(time);
            }
            // The avatar URL with "!200" is loaded only when it is non-empty. The cached profile
            // below may still hide the view or replace its image.
            if (owner_iconUrl != null && !owner_iconUrl.equals("")) {
                Uri uri = Uri.parse(owner_iconUrl + "!200");
                iv_user_portrait.setImageURI(uri);
            }
            // Default tap target is the item's owner_id. It is replaced just below when a cached
            // profile exists, and then a zero owner id makes the tap do nothing.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ActivityPersonalHomepage.class);
                    intent.putExtra("ownerId", mDynamicStatueModel.get(position).owner_id);
                    mActivity.startActivity(intent);
                }
            });
            if (owners.containsKey(""+state.getLogerName()) && owners.get(""+state.getLogerName())!=null) {
                final OLOwnerModelExtend extend = owners.get(""+state.getLogerName());
                iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = extend.getOwnerId();
                        if (id != 0) {

                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", id);
                            mActivity.startActivity(intent);
                        }
                    }
                });

                String iconUrl = extend.getOwnerUrl();
                if (iconUrl!=null && !iconUrl.equals("")) {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(iconUrl);
                    iv_user_portrait.setImageURI(uri);
                }else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
            }else {
                iv_user_portrait.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds an answer item. The question title comes from the answer's question_obj, and the
     * comment line shows the homePageAnswerQA prefix followed by the answer text. The answer
     * status icon and circle rounding are set once in the constructor.
     */
    public class answerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SimpleDateFormat format = new SimpleDateFormat(StaticTools.getString(VMPageDynamic.this.mActivity, R.string.DynamicState_data), Locale.CHINESE);
        private MyItemClickListener mListener;
        private RelativeLayout ry1;
        private TextView tv_question;
        private TextView commit;
        private SimpleDraweeView iv_user_portrait;
        private TextView tv_creatTime;
        private TextView tv_username;
        private SimpleDraweeView iv_status;
        private TextView userNameTv;
        public answerItemHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry_content);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            commit = (TextView) itemView.findViewById(R.id.commit);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            tv_creatTime = (TextView) itemView.findViewById(R.id.tv_creatTime);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5.0f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);
            iv_status = (SimpleDraweeView) itemView.findViewById(R.id.iv_status);
            GenericDraweeHierarchy hierarchy = iv_status.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.ico_water_answer);
            userNameTv = (TextView) itemView.findViewById(R.id.tv_user_photo);
        }

        @Override
        public void onClick(View v) {
        }

        public void updateView(final int position) {
            final OLOwnerModeldynamicState state = mDynamicStatueModel.get(position);
            final SocialAnswerQueryItemModel model = state.getAnswerItemModel();
            final OLSocialQuestionQueryItem questionItem = new OLSocialQuestionQueryItem(model.question_obj);
            String question = questionItem.getTitle();
            tv_question.setText(question);
            commit.setText(mActivity.getString(R.string.homePageAnswerQA)+model.content);
            // Opens question detail for action_type 2 and car-service detail otherwise. The action
            // type is passed along with the question id.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    if (state.action_type == 2) {
                        intent.setClass(mActivity, VMActivityDiagDetailedQuestion.class);
                    } else {
                        intent.setClass(mActivity, VMActivityDiagDetailedCarService.class);
                    }
                    intent.putExtra("QuestionActionType", state.getAction_type());
                    intent.putExtra("QuestionQueryItemID", questionItem.getId());
                    mActivity.startActivity(intent);
                }
            });

            String nikeName = model.owner_nickname;
            Date create_time = model.create_time;
            String owner_iconUrl = model.owner_avatar_url;
            // For answers, the masked MD5 fallback hashes the answer's owner_id, while the
            // question holder hashes the question id.
            if (model.owner_logon_name == null) {
                String md5 = StaticTools.md5("" + model.owner_id);
                nikeName = md5.substring(0, 1) + "***" + md5.substring(md5.length() - 1, md5.length());
            }
            else if (nikeName==null || nikeName.equals("") || nikeName.length()==0){
                String phone = model.owner_logon_name;
                nikeName = phone.substring(0, 1) + "***" + phone.substring(phone.length() - 1, phone.length());
            }
            tv_username.setText(nikeName);
            String tv_name = ""+nikeName.substring(0,1);
            userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(tv_name.hashCode()));
            userNameTv.setText(tv_name);

            Date date = null;
            // items created up to this date are shown as archived
            java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = df.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (create_time.getTime() <= date.getTime()) {
                tv_creatTime.setText(mActivity.getResources().getString(R.string.guidang));
            }else{
                String time = format.format(create_time);
                tv_creatTime.setText(time);
            }
            if (owner_iconUrl != null && !owner_iconUrl.equals("")) {
                Uri uri = Uri.parse(owner_iconUrl + "!200");
                iv_user_portrait.setImageURI(uri);
            }
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ActivityPersonalHomepage.class);
                    intent.putExtra("ownerId", mDynamicStatueModel.get(position).owner_id);
                    mActivity.startActivity(intent);
                }
            });
            if (owners.containsKey(""+state.getLogerName()) && owners.get(""+state.getLogerName())!=null) {
                final OLOwnerModelExtend extend = owners.get(""+state.getLogerName());
                iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = extend.getOwnerId();
                        if (id != 0) {

                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", id);
                            mActivity.startActivity(intent);
                        }
                    }
                });

                String iconUrl = extend.getOwnerUrl();
                if (iconUrl!=null && !iconUrl.equals("")) {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(iconUrl);
                    iv_user_portrait.setImageURI(uri);
                }else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
            }else {
                iv_user_portrait.setVisibility(View.GONE);
            }

        }
    }


    /**
     * One queued render job, holding the unit uuid and the PNG path its picture is written to.
     * Jobs run one at a time through mDownLoadList.
     */
    public class  DownLoadDashBoard {
        private String filePath;
        private OLUuid uuid;

        public DownLoadDashBoard(String filePath, OLUuid uuid) {
            this.filePath = filePath;
            this.uuid = uuid;
        }

        /**
         * Starts the download. Only OnSearchFinished acts. On ret 0 it renders the picture and
         * updates matching items, and for every ret it then ends the download and starts the next
         * queued job.
         */
        public void down(){
            OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(uuid, new IOLSearchDelegate() {
                @Override
                public void OnSearchPicUpdate(int ver, boolean bFinish) {

                }

                @Override
                public void OnSearchFinished(int ret) {
                    // ret 0 means success. The skin at index 0 is used to render the unit to
                    // filePath in the current screen orientation. Then every item whose unit id
                    // string equals this uuid gets the file as its sample picture: the unit id for
                    // action types 5 and 11, or the comment's unit_id for type 8.
                    if (ret == 0) {
                        OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();

                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdxInfo);

                        OLVISkinInfo skinInfo = new OLVISkinInfo();
                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdxInfo.uuid, skinInfo);
                        VMMeterBoardRender vi3DRender = new VMMeterBoardRender(mActivity);
                        boolean isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        vi3DRender.renderToFile(uuid, skinInfo, filePath, isLandscape);

                        for (int i = 0;i<mDynamicStatueModel.size();i++){
                            OLOwnerModeldynamicState state = mDynamicStatueModel.get(i);
                            String id = "";
                            if (state.action_type == 5 ||
                                    state.action_type == 11) {
                                id = state.getUnitModel().getUnitID();
                            } else if (state.action_type == 8) {
                                id = state.getUnitCommentModel().unit_id;
                            }
                            if (id.equals(OLMgrCtrl.GetCtrl().GetUuidToString(uuid))){
                                mDynamicStatueModel.get(i).setSamplePicFilePath(filePath);
                            }
                        }
                    }
                    // Runs on failure too, so the queue keeps moving. It removes index 0 on the
                    // premise that this job is the head, then starts the new head if any job is
                    // left.
                    mAdapter.notifyDataSetChanged();
                    OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                    mDownLoadList.remove(0);
                    if (mDownLoadList.size()>0){
                      mDownLoadList.get(0).down();
                    }
                }


            });
        }
    }

    @Override
    public void onNotifyDataChanged() {

    }


    /**
     * Callback type handed to holders through the adapter.
     */
    public static interface MyItemClickListener {
        public void onItemClick(View itemView, int adapterPosition);
    }

    /**
     * Base setup first, so mView and mActivity exist before buildView looks up views.
     */
    @Override
    public void onCreate(View contentView, Activity activity) {
        super.onCreate(contentView, activity);
        buildView();
    }

    /**
     * Finds the first item whose logon name is not yet a key in owners. It stores a null
     * placeholder for that name, requests the owner by that item's owner_id and stops the loop.
     * The delegate calls getOwner again, so the names are resolved one after another, and a name
     * is requested only once even if several items share it.
     */
    public void getOwner() {
        if (mDynamicStatueModel == null) { return; }
        for (int i = 0; i < mDynamicStatueModel.size(); i++) {
            OLOwnerModeldynamicState state = mDynamicStatueModel.get(i);
            final int ownerId = state.owner_id;
            // "" + makes a null logon name the key "null" instead of a null key, matching how the
            // holders look it up.
            final String logName = "" + state.getLogerName();
            if (!owners.containsKey(logName)) {
                owners.put(logName, null);
                OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo( ownerId, new IOHomePageGetOwnerInfoDelegate() {
                    @Override
                    public void onError(String msg) {
                        // On error it scans again from the start. The failed name is already
                        // marked, so the scan moves on to the next missing one.
                        getOwner();
                    }

                    @Override
                    public void onSuccess(OLOwnerModelExtend owner) {
                        if (owner!=null) {
                            // Stored under the logon name that was looked up. A null owner
                            // ends the chain without a further call.
                            owners.put(logName, owner);
                            mAdapter.notifyDataSetChanged();
                            getOwner();
                        }
                    }
                });
                break;
            }
        }

    }

    /**
     * Stops both refresh animations first. With a network it chooses first-page or load-more flags
     * from isFirst and then calls updatView. With no network it shows the no-network panel and
     * never calls updatView.
     */
    public void initData() {
    materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(mActivity)){

            if (isFirst){//第一次
                offset=0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            }else {
                mIsRrefresh = false;
                mIsLoadMore = true;

            }
            updatView();

            if (isFirst){
                ly_warn.setVisibility(View.GONE);
                // The list is made visible and then invisible, so it ends up INVISIBLE behind the
                // progress bar until onSuccess shows it.
                mRecView.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRecView.setVisibility(View.INVISIBLE);
            }


        }
        else {
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRecView.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * On a failed refresh it shows the search-failed panel and hides the list. A failed load-more
     * only shows the toast and keeps the list. offset is unchanged, so a retry requests the same
     * page.
     */
    @Override
    public void onError(String msg) {
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(msg, 0);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRecView.setVisibility(View.INVISIBLE);
        }
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void onSuccess(List<OLOwnerModeldynamicState> items) {
        search_pressBar.setVisibility(View.GONE);
        // A refresh clears the list before appending. An empty page shows the no-result panel, and
        // a non-empty page shows the list.
        if (mIsRrefresh) {
            mDynamicStatueModel.clear();
            if (items.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRecView.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRecView.setVisibility(View.VISIBLE);
            }
        }else {
            mRecView.setVisibility(View.VISIBLE);
        }

        // For each item with an image, it makes sure the MyViUnitPic folder exists, takes the uuid
        // from the unit id for types 5 and 11 or from the comment's unit_id for type 8, and queues
        // a job writing to <work path>/MyViUnitPic/<uuid>.png.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                OLOwnerModeldynamicState state = items.get(i);
                if (state.isUnitInfoHasImage()) {
                    String path = StaticUtil.GetWorkPath(mActivity) + "/MyViUnitPic";
                    File pathFile = new File(path);
                    if (!pathFile.exists()) {
                        pathFile.mkdir();
                    }
                    int actionType = state.action_type;
                    OLUuid uuid = null;
                    if (actionType == 5 || actionType == 11) {
                        uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(state.getUnitModel().getUnitID());
                    } else if (actionType == 8) {
                        uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(state.getUnitCommentModel().unit_id);
                    }

                    final String filePath = path + "/" + OLMgrCtrl.GetCtrl().GetUuidToString(uuid) + ".png";
                    DownLoadDashBoard downLoadDashBoard = new DownLoadDashBoard(filePath, uuid);
                    mDownLoadList.add(downLoadDashBoard);
                }
                // The head of the queue is started inside the item loop once the queue is
                // non-empty.
                if (mDownLoadList.size()>0){
                    mDownLoadList.get(0).down();
                }
                mDynamicStatueModel.add(state);
            }
        }
        // Starts resolving profiles for any logon names that are new in this page.
        getOwner();
        mAdapter.notifyDataSetChanged();

        // Moves by limit whatever the page size. For example, a page of 7 items still moves offset
        // from 0 to 20.
        offset += limit;
        mIsRrefresh = false;
        mIsLoadMore = false;


        // The first page gets a full refresh. Later pages call notifyDataSetChangedItem for each
        // index, which rebinds only rows currently on screen.
        if (isFirst){
            mAdapter.notifyDataSetChanged();
        }else {
            if (mDynamicStatueModel!=null && mDynamicStatueModel.size()>0) {
                for (int i = 0; i < mDynamicStatueModel.size(); i++) {
                    notifyDataSetChangedItem(i);
                }
            }
        }



        // From now on initData, unless a pull resets isFirst, asks for the next page instead of
        // restarting.
        isFirst = false;

        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();

    }

    /**
     * Rebinds a row only if it is in the on-screen range. When nothing is visible, both bounds are
     * RecyclerView.NO_POSITION (-1), so no index of 0 or more matches.
     */
    public void notifyDataSetChangedItem(int position) {
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position >= firstItemPosition && position <= lastItemPosition) {
            mAdapter.notifyItemChanged(position);
        }

    }


    /**
     * Calls updatView on every resume with the current flags. After a success both flags are
     * false, so onSuccess appends that reply at the current offset instead of replacing the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatView();
    }
}
