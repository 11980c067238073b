/*
 * Shows, for the owner id passed in the intent, either the users that owner follows or the owner's
 * fans, and lets each row be followed or unfollowed. buildData asks the home page manager for the
 * list through myCallBack, which replaces mMyAttentions and starts getOwner. getOwner then fetches
 * owner details one id at a time into the owners map, refreshing the adapter as each arrives. A
 * follow or unfollow passes this activity as the delegate, and its onSuccess calls buildData
 * again, so the whole list reloads from the server.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_homepage.IOAttentionOperateDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.IOGetOwnerAttentionsDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerAttentionModel;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VMActivityMyAttention extends BaseActivity implements IOAttentionOperateDelegate {
    private RecyclerView mRecView;
    /**
     * Intent extra key for the owner whose list is shown; when absent the id defaults to 0.
     */
    public static String OwnerId = "OwnerId";
    private MyAdapter mAdapter;
    /**
     * The same callback instance serves both the attention and the fans requests.
     */
    private MyIOGetOwnerAttentionsDelegate myCallBack=new MyIOGetOwnerAttentionsDelegate();
    private ControlTitleView mNaviBar;
    private int mOwnerId=0;
    //查看类型（我的关注和我的粉丝）
    public static String OpenType = "opention";//关注或是粉丝
    /**
     * Values for the OpenType extra; Type_Attention is also compared against follow_status when
     * rows are bound and clicked.
     */
    public static int Type_Attention = 1;
    public static int Type_Fans = 2;
    /**
     * Used when the intent carries no OpenType extra.
     */
    private int opentype = Type_Attention;
    /**
     * Rows backing the adapter, read directly by getItemCount and updateView.
     */
    List<OLOwnerAttentionModel> mMyAttentions=new ArrayList<>();
    /**
     * Keyed by the decimal string of an owner id; a null value marks a failed lookup, and any
     * present key stops further requests for that id.
     */
    private HashMap<String, OLOwnerModelExtend> owners = new HashMap<>();

    public class MyIOGetOwnerAttentionsDelegate implements IOGetOwnerAttentionsDelegate {
        @Override
        public void onError(String s) {

        }

        @Override
        public void onSuccess(List<OLOwnerAttentionModel> list) {
            // Cleared first so that a reload replaces the rows instead of appending to them.
            mMyAttentions.clear();

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    OLOwnerAttentionModel m = new OLOwnerAttentionModel();
                    // The fresh model is discarded; each element is stored as the same reference
                    // the manager returned.
                    m = list.get(i);
                    mMyAttentions.add(m);
                }
            }
            // Starts owner lookups for any ids not yet in the cache; the adapter is refreshed with
            // the new rows right away.
            getOwner();
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Scans rows in order, requests info for the first follow_id not in owners, then returns; each
     * callback records its result and calls getOwner again, so only one request is in flight at a
     * time. Example with ids 5, 7, 5: request 5, cache "5", rescan requests 7, cache "7", and the
     * next scan finds every key and ends.
     */
    public void getOwner(){
        if(mMyAttentions==null){
            return;
        }
        for(int i=0;i<mMyAttentions.size();i++){
            final int ownerId=mMyAttentions.get(i).follow_id;
            if (!owners.containsKey(""+ownerId)) {
                OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(ownerId, new IOHomePageGetOwnerInfoDelegate() {
                    @Override
                    public void onError(String s) {
                        // The failed id is cached as null, so the rescan moves on to the next
                        // id.
                        owners.put(""+ownerId, null);
                        // Without this null entry the rescan would request the same failing id
                        // again.
                        getOwner();
                    }
                    @Override
                    public void onSuccess(OLOwnerModelExtend ownerModel) {
                        // A null model caches nothing and does not rescan, so the lookup chain
                        // stops there.
                        if (ownerModel != null) {
                            // The key comes from the returned model's own id, not from the
                            // requested ownerId.
                            owners.put(ownerModel.getOwnerId().toString(), ownerModel);
                            mAdapter.notifyDataSetChanged();
                            getOwner();
                        }
                    }
                });
                // Returning here is what keeps the lookups sequential.
                return;
            }
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        Intent intent = getIntent();
        // Read before buildView, which picks the title from opentype.
        opentype = intent.getIntExtra(OpenType, Type_Attention);
        mOwnerId = intent.getIntExtra(OwnerId, 0);
        // Must run before buildData because the load callback calls mAdapter.notifyDataSetChanged.
        buildView();
        buildData();
    }
    /**
     * Any opentype other than the two known values requests nothing and leaves the list empty.
     */
    private void buildData() {
        if (opentype == Type_Attention){
            OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerAttentions(mOwnerId, myCallBack);
        }
        else if(opentype == Type_Fans){
            OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerFans(mOwnerId, myCallBack);
        }
    }
    private void buildView() {
        mNaviBar=(ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mRecView=(RecyclerView)findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(this);
        mRecView.setAdapter(mAdapter);

        // Every value other than Type_Attention gets the fans title.
        if(opentype==Type_Attention) {
            mNaviBar.setTVTitle( getResources().getString(R.string.MyAttention));
        }
        else{
            mNaviBar.setTVTitle( getResources().getString(R.string.Myfans));
        }
    }
    //点击返回
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            VMActivityMyAttention.this.finish();
        }
    }
    /**
     * Called after addAttention succeeds; reloading refreshes each row's follow_status from the
     * server.
     */
    @Override
    public void onSuccess() {
        buildData();
    }
    /**
     * A failed follow or unfollow leaves the row showing its old state.
     */
    @Override
    public void onError(String s) {

    }
    public class  MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;
        private final LayoutInflater mLayoutInflater;
        public MyAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_attention, parent, false);
            return new UserHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserHolder userHolder = (UserHolder) holder;
            userHolder.updateView(position);
        }
        @Override
        public int getItemCount() {
            return mMyAttentions.size();
        }

    }
    public class UserHolder extends RecyclerView.ViewHolder{
        public TextView nickNameView;
        public SimpleDraweeView avatarView;
        public RelativeLayout attentionLayout;
        public ImageView attentionIcon;
        public TextView attentionText;
        public TextView photoText;

        public UserHolder(View itemView) {
            super(itemView);
            nickNameView = (TextView) itemView.findViewById(R.id.nickName);
            avatarView = (SimpleDraweeView)itemView.findViewById(R.id.iv_user_portrait);
            // setRoundAsCircle makes the avatar circular regardless of the corner radius.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
            attentionLayout = (RelativeLayout) itemView.findViewById(R.id.ry_attention);
            attentionIcon = (ImageView) itemView.findViewById(R.id.iv_attention);
            attentionText = (TextView) itemView.findViewById(R.id.tv_attention);
            photoText = (TextView) itemView.findViewById(R.id.tv_user_photo);
        }
        /**
         * Binds row i from mMyAttentions and, where fetched, the cached owner model; listeners
         * capture i and re-read the row when clicked.
         */
        public void updateView(final int i) {
            if(mMyAttentions==null){
                return;
            }
             final OLOwnerAttentionModel attention= mMyAttentions.get(i);
            if(attention==null){
                return;
            }
            if(attention.follow_avatar_url!=null){
                // This image is replaced by the owner's own URL once that owner's info is cached.
                Uri uri = Uri.parse(attention.follow_avatar_url+"!100");
                avatarView.setImageURI(uri);
            }
            String nickName= attention.follow_nike_name;
            // An empty nickname is masked from the login name as first char, "***", last char,
            // e.g. "driver" gives "d***r"; this needs a non-null, non-empty login name.
            if(nickName==null||nickName.equals("")){
                String loginName=attention.follow_login_name;
                String str=loginName.substring(0,1)+"***"+loginName.substring(loginName.length()-1,loginName.length());
                nickNameView.setText(str);
                String personText = str.substring(0, 1);
                personText = "" + personText;
                // The badge color comes from the hash of the initial, so equal initials get the
                // same color.
                photoText.setBackgroundResource(ColorUtils.getCircleColorBgId(personText.hashCode()));
                photoText.setText(personText);
            }else{
                // This nickname is shown as the localized Official label instead.
                if(nickName.equals("autohelper")){
                    nickName=getString(R.string.Official);
                }
                nickNameView.setText(nickName);
                String personText = nickName.substring(0, 1);
                personText = "" + personText;
                photoText.setBackgroundResource(ColorUtils.getCircleColorBgId(personText.hashCode()));
                photoText.setText(personText);
            }
            // The avatar is shown only for a cached, non-null owner with a non-empty URL; while
            // the lookup is pending or after it failed, the avatar stays gone.
            if (owners.containsKey("" + attention.follow_id)) {
                if (owners.get("" + attention.follow_id) != null) {
                    final OLOwnerModelExtend ownerModel = owners.get("" + attention.follow_id);
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Owner id 0 is ignored instead of opening a homepage.
                            int ownerId = ownerModel.getOwnerId();
                            if (ownerId == 0)
                                return;

                            Intent intent = new Intent();
                            intent.setClass(VMActivityMyAttention.this, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId",ownerId);
                            startActivity(intent);

                        }
                    });

                    String url;
                    if (ownerModel != null && null != (url = ownerModel.getOwnerUrl()) && !url.equals("")) {
                        avatarView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(url);
                        avatarView.setImageURI(uri);
                    } else {
                        avatarView.setVisibility(View.GONE);
                    }
                }else {
                    avatarView.setVisibility(View.GONE);
                }
            }
            else{
                avatarView.setVisibility(View.GONE);
            }
            // A status equal to Type_Attention (1) offers unfollow; any other value offers follow.
            if(attention.follow_status==Type_Attention) {
                attentionIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_disattention));
                attentionText.setText(getString(R.string.DisAttention));
                attentionText.setTextColor(getResources().getColor(R.color.Disattention));
            }
            else {
                attentionIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_attention));
                attentionText.setText(getResources().getString(R.string.attention));
                attentionText.setTextColor(getResources().getColor(R.color.attention));
            }
            attentionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-read at click time, so the status reflects the latest reload for this
                    // position.
                    OLOwnerAttentionModel attention=mMyAttentions.get(i);
                    final int ownerId =attention.follow_id;
                    if(ownerId==0)
                        return;
                    // Unfollowing asks for confirmation first; following is sent at once.
                    if(attention.follow_status==Type_Attention) {
                        new AlertDialog.Builder(VMActivityMyAttention.this, R.style.CustomDialogTheme)
                        .setTitle(R.string.app_name)
                        .setMessage(getResources().getString(R.string.dis_Attention))
                        .setNegativeButton(getString(R.string.btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.cancel();
                                    }
                                })
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(getString(R.string.btn_sure),
                                new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which) {
                                    // Passing the activity as delegate makes its onSuccess reload
                                    // the list.
                                    OLMgrCtrl.GetCtrl().mMgrHomePage.addAttention(ownerId, StaticUtil.FOLLOW_STATUS_UNFOLLOW, VMActivityMyAttention.this);
                                    dialog.cancel();
                                }
                            })
                    .show();
                    }
                    else {
                        OLMgrCtrl.GetCtrl().mMgrHomePage.addAttention(ownerId, StaticUtil.FOLLOW_STATUS_FOLLOWED, VMActivityMyAttention.this);
                    }
                }
            });
            // Tapping anywhere else on the row opens the homepage by follow_id, without the zero
            // check or owner cache used by the avatar.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass( VMActivityMyAttention.this, ActivityPersonalHomepage.class);
                    OLOwnerAttentionModel attention=mMyAttentions.get(i);
                    intent.putExtra("ownerId",attention.follow_id);
                    VMActivityMyAttention.this.startActivity(intent);
                }
            });
       }
    }
}
