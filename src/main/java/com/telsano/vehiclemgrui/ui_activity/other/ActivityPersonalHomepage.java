/*
 * Shows a user's personal homepage: portrait, display name, follow and fan counts, a bio, and a
 * list of five links to that user's content, plus one button that either follows or unfollows
 * another user or opens profile editing for oneself. onCreate builds the views, reads the
 * requested owner id from the intent, and asks the home-page manager for owner info unless the id
 * is the default 1001. onResume asks again, so the page refreshes whenever it comes back.
 * MyCallBack stores the returned model and the owner id it carries, then updateView fills the
 * views from that model. Follow clicks go through AddAttentionMonitor to the manager, and
 * MyIOAttentionOperateDelegate adjusts the cached model and redraws.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMyAttention;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserEdit;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_homepage.IOAttentionOperateDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;

import java.util.ArrayList;
import java.util.List;

public class ActivityPersonalHomepage extends BaseActivity {

    public static final String REQ_OWNERID ="ownerId";
    private ImageView iv_edit;
    private SimpleDraweeView mUserPortrait ;
    private TextView mUserName ;
    private TextView mAddAttention ;
    private TextView mAttention ;
    private TextView mFans ;
    private TextView mDesc ;
    private ControlTitleView mNaviBar ;
    /**
     * Id used for requests and passed to other screens; it starts at 1001, is replaced by the
     * intent extra in onCreate, and is replaced again by the id in each owner-info reply.
     */
    private int ownerId = 1001;//默认我的主页
    private TextView userNameTv;
    private RecyclerView mRecView ;
    private RelativeLayout ry_fans,ry_attention;//粉丝和关注点击
    /**
     * Keeps the id the intent asked for and is never overwritten by replies, so it still reads 0
     * after ownerId has become the real id; updateView and AddAttentionMonitor use it to choose
     * self or other-user behaviour.
     */
    private int mOwnerId = 0; // 自己的信息(0 自己的 非0他人) 用于点关注和取消关注
    private MyCallBack myCallBack = new MyCallBack();
    private MyAdapter mAdapter ;
    /**
     * Null until the first successful owner-info reply; updateView draws nothing while it is null,
     * and follow clicks are ignored.
     */
    private OLOwnerModelExtend mOwnerModel =null;
    private MyIOAttentionOperateDelegate myIOAttentionOperateDelegate = new MyIOAttentionOperateDelegate();
    /**
     * Filled once in buildView; its order must match the position switch in
     * UserUnitHolder.updateView, and its size is the adapter's item count.
     */
    private List<String> tittle = new ArrayList<>();
    /**
     * Created in onCreate before buildView; splits are added along the load path and written out
     * in updateView, and TimingLogger only records when the QA tag is loggable at VERBOSE.
     */
    private TimingLogger timings;
   /**
    * Must run after setContentView because every lookup reads the inflated layout; it appends to
    * the title list, so a second call would add the five rows again.
    */
   public void buildView(){
        tittle.add(getResources().getString(R.string.Home_page_dynamic_condition));
        tittle.add(getResources().getString(R.string.Home_page_about_question));
        tittle.add(getResources().getString(R.string.Home_page_about_vi));
        tittle.add(getResources().getString(R.string.Home_page_about_diag));
        tittle.add(getResources().getString(R.string.Home_page_about_warn));

        mNaviBar = findViewById(R.id.ctv_navibar);
       mNaviBar.setLBtnClickCallback( new OnClickBtnReturn());


        mUserPortrait = findViewById(R.id.iv_user_portrait);
        mUserName = findViewById(R.id.tv_username);
        userNameTv = findViewById(R.id.tv_user_photo);

        mAddAttention = findViewById(R.id.tv_add_attention);
        mAttention = findViewById(R.id.tv_attention);
        mFans = findViewById(R.id.tv_fans);
        mDesc = findViewById(R.id.tv_detail_desc);
        iv_edit = findViewById(R.id.iv_edit);

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5.0F);
        // Round-as-circle makes the portrait a circle, so the corner radius above does not shape
        // it.
        roundingParams.setRoundAsCircle(true);
        mUserPortrait.getHierarchy().setRoundingParams(roundingParams);

        // The same button acts as an edit button on one's own page and as a follow toggle on other
        // pages; AddAttentionMonitor decides which at click time.
        mAddAttention.setOnClickListener(new AddAttentionMonitor());

        mRecView  = findViewById(R.id.rv_list);
       LinearLayoutManager llm = new LinearLayoutManager(this);
       llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView.setLayoutManager(llm);
        mAdapter = new MyAdapter(this);
        mRecView.setAdapter(mAdapter);

        ry_fans = findViewById(R.id.ry_fans);
        ry_attention = findViewById(R.id.ry_attention);

        ry_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAttention(VMActivityMyAttention.Type_Attention);
            }
        });

        ry_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAttention(VMActivityMyAttention.Type_Fans);
            }
        });

    }

    /**
     * Opens the following or fans list for the current ownerId when logged in, otherwise the login
     * screen. Before the first reply, ownerId is still the intent value, for example 0 for one's
     * own page or 1001 when no extra was given.
     */
    public void goAttention(int type){
        if (OLMgrCtrl.GetCtrl().IsLogined()){
            Intent i =new Intent();
            i.setClass(ActivityPersonalHomepage.this, VMActivityMyAttention.class);
            i.putExtra(VMActivityMyAttention.OpenType, type);
            i.putExtra(VMActivityMyAttention.OwnerId,ownerId);
            startActivity(i);
        }else {
            Intent i =new Intent();
            i.setClass(ActivityPersonalHomepage.this, VMActivityUserLogin.class);
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage);
        timings =  new TimingLogger("QA", "methodA");
        buildView();
        timings.addSplit("buildView view");
        // A missing extra yields 1001, the same value as the field default.
        ownerId = getIntent().getIntExtra(REQ_OWNERID,1001);
        mOwnerId = ownerId; //为0 时认为查看自己的信息
        // With 1001 no request is made here; onResume, which runs after onCreate, requests for
        // every id, including 1001.
        if (ownerId!=1001){
            //请求接口获得用户
            OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(ownerId,myCallBack);
            timings.addSplit("getOwnerInfo");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so counts and follow state are reloaded after
        // the edit, list or login screens close.
        OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(ownerId,myCallBack);
    }

    /**
     * Redraws the header, counts, bio and action button from mOwnerModel; it is called from the
     * owner-info reply and after each successful follow change.
     */
    public void updateView(){
       if (mOwnerModel!=null){
          //用户头像信息--若头像信息为空,则使用默认
           if (mOwnerModel.getOwnerUrl()!= null) {
               Uri uri = Uri.parse(mOwnerModel.getOwnerUrl());
               mUserPortrait.setImageURI(uri);
           }
           if (mOwnerModel.getNikeName()!= null && !mOwnerModel.getNikeName().equals("")) {
               String name = mOwnerModel.getNikeName();
               // An account with exactly this nickname is shown under the localized official label
               // instead.
               if (name.equals("example_official")) {//如果是官方账号，则显示官方
                   name = getString(R.string.Official);
               }
               mUserName.setText(name);
               // The first character of the shown name becomes the round avatar text, and that
               // character's hashCode picks its background resource.
               String headTvText = name.substring(0, 1);
               userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(("" + headTvText).hashCode()));
               userNameTv.setText(headTvText);
           } else {//为空,登录名加密
               // Without a nickname, the login name is masked down to its first and last
               // characters, so alice becomes a***e and a one-letter name a becomes a***a; an
               // empty login name leaves the name and avatar unchanged.
               String loginName = mOwnerModel.getLogerName();
               if (!loginName.equals("")) {
                   loginName = loginName.substring(0, 1) + "***" + loginName.substring(loginName.length() - 1, loginName.length());
                   mUserName.setText(loginName);
                   String headTvText = loginName.substring(0, 1);
                   userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(("" + headTvText).hashCode()));
                   userNameTv.setText(headTvText);
               }
           }


          //获取 关注状态  关注量  粉丝量
           int state = mOwnerModel.getAttentionState();
           mAttention.setText(""+mOwnerModel.getOwnerAttentionCount());
           mFans.setText(""+mOwnerModel.getOwnerFansCount());
           //按关注状态显示按钮文字
           if (state == StaticUtil.FOLLOW_STATUS_FOLLOWED){
               mAddAttention.setText(getResources().getString(R.string.Home_page_attention));
           }else {
               mAddAttention.setText(getResources().getString(R.string.Home_page_un_attention));
           }



           //当查看自己的信息时，我们请求接口时让OwnerId＝0
           // 如果 bio为空 我们显示提示文字
           if (mOwnerId ==0){
               // A bio made only of whitespace counts as empty here and shows the gray hint
               // instead.
               if (mOwnerModel.getBio()!= null && !mOwnerModel.getBio().trim().equals("")) {
                   mDesc.setVisibility(View.VISIBLE);
                   mDesc.setTextColor(getResources().getColor(R.color.black));
                   mDesc.setText(mOwnerModel.getBio() );
               }else {
                   mDesc.setVisibility(View.VISIBLE);
                   mDesc.setText(getResources().getString(R.string.personDetail));
                   mDesc.setTextColor(getResources().getColor(R.color.gray));

               }


               // Overrides the follow label set above, because on one's own page the button means
               // edit.
               mAddAttention.setText(getResources().getString(R.string.Home_page_un_edit));

               iv_edit.setVisibility(View.VISIBLE);
               // 跳到编辑地方
               iv_edit.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Intent i =new Intent();
                       i.setClass(ActivityPersonalHomepage.this,VMActivityOwnerCreatDio.class);
                       i.putExtra("IsDioEdit"  ,false);
                       i.putExtra("DioEdit"  ,getOwnerModel(ActivityPersonalHomepage.this).getBio());
                       startActivity(i);

                   }
               });
               //同上
               mDesc.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Intent i =new Intent();
                       i.setClass(ActivityPersonalHomepage.this,VMActivityOwnerCreatDio.class);
                       i.putExtra("IsDioEdit"  ,false);
                       i.putExtra("DioEdit"  ,getOwnerModel(ActivityPersonalHomepage.this).getBio());
                       startActivity(i);

                   }
               });
           }else {//查看他人信息
               // For other users only null hides the bio; an empty string still shows an empty
               // black line.
               if (mOwnerModel.getBio()!= null ) {
                   mDesc.setVisibility(View.VISIBLE);
                   mDesc.setTextColor(getResources().getColor(R.color.black));
                   mDesc.setText(mOwnerModel.getBio() );
               }else {
                   mDesc.setVisibility(View.GONE);
               }

               iv_edit.setVisibility(View.GONE);
               if (state == StaticUtil.FOLLOW_STATUS_FOLLOWED){
                   mAddAttention.setText(getResources().getString(R.string.Home_page_attention));
               }else {
                   mAddAttention.setText(getResources().getString(R.string.Home_page_un_attention));
               }

           }

       }

        timings.addSplit("updateView");
        timings.dumpToLog();

    }

    /**
     * Used by follow requests. It assumes mOwnerModel is set, which AddAttentionMonitor
     * checks before sending.
     */
    public class MyIOAttentionOperateDelegate implements IOAttentionOperateDelegate {
        private int mTargetState = Integer.MIN_VALUE;

        public MyIOAttentionOperateDelegate() {
        }

        /**
         * Follow requests use this constructor with the state they ask for; a target that matches
         * neither state lets onSuccess simply flip the cached state.
         */
        private MyIOAttentionOperateDelegate(int targetState) {
            mTargetState = targetState;
        }

        @Override
        public void onSuccess() {
            // The change is applied only when the cached state differs from the target. Example:
            // cached followed, fans 10, target unfollow gives unfollow with 9 fans; a second
            // success with the same target finds unfollow already cached and changes nothing.
            if (mOwnerModel.getAttentionState() == StaticUtil.FOLLOW_STATUS_FOLLOWED && mTargetState != StaticUtil.FOLLOW_STATUS_FOLLOWED) {
                mOwnerModel.setAttentionState(StaticUtil.FOLLOW_STATUS_UNFOLLOW);
                mOwnerModel.setOwnerFansCount(mOwnerModel.getOwnerFansCount() - 1);
            } else if (mOwnerModel.getAttentionState() != StaticUtil.FOLLOW_STATUS_FOLLOWED && mTargetState != StaticUtil.FOLLOW_STATUS_UNFOLLOW) {
                mOwnerModel.setAttentionState(StaticUtil.FOLLOW_STATUS_FOLLOWED);
                mOwnerModel.setOwnerFansCount(mOwnerModel.getOwnerFansCount() + 1);
            }

            // Redraws the page, which also writes the timing log again.
            updateView();
        }

        @Override
        public void onError(String error) {
            // On error the cached model stays as it was, so the button keeps its old label.
            StaticTools.ShowToast(error, Toast.LENGTH_SHORT);
        }
    }

    public class AddAttentionMonitor implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Uses the requested id, so one's own page stays in edit mode even after the reply has
            // set ownerId to the real id.
            if (getRequestedOwnerId(ActivityPersonalHomepage.this) == 0) { //查看自己信息 点编辑按钮功能
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent i =new Intent();
                    i.setClass(ActivityPersonalHomepage.this, VMActivityUserEdit.class);
                    // When the edit screen closes, onResume reloads the owner info.
                    startActivityForResult(i, 100);
                }else {
                    Intent i =new Intent();
                    i.setClass(ActivityPersonalHomepage.this, VMActivityUserLogin.class);
                    startActivity(i);
                }

            } else {//如果查看他人信息，则出现关注和取消关注功能
                // Does nothing until the first owner info arrives, because mOwnerModel is still
                // null. The request sends the opposite of the current state, and
                // MyIOAttentionOperateDelegate sets the local copy to that requested state on success.
                if ((getOwnerId(ActivityPersonalHomepage.this) != 0) && (getOwnerModel(ActivityPersonalHomepage.this) != null)) {
                    if (getOwnerModel(ActivityPersonalHomepage.this).getAttentionState() == StaticUtil.FOLLOW_STATUS_FOLLOWED) {
                        OLMgrCtrl.GetCtrl().mMgrHomePage.addAttention(getOwnerId(ActivityPersonalHomepage.this), StaticUtil.FOLLOW_STATUS_UNFOLLOW, new MyIOAttentionOperateDelegate(StaticUtil.FOLLOW_STATUS_UNFOLLOW));
                    } else {
                        OLMgrCtrl.GetCtrl().mMgrHomePage.addAttention(getOwnerId(ActivityPersonalHomepage.this), StaticUtil.FOLLOW_STATUS_FOLLOWED, new MyIOAttentionOperateDelegate(StaticUtil.FOLLOW_STATUS_FOLLOWED));

                    }
                }
            }
        }
    }
    /**
     * The title bar's left button only finishes the activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }



    /**
     * Receives owner info for both the onCreate request and every onResume request.
     */
    public class MyCallBack implements IOHomePageGetOwnerInfoDelegate {

        @Override
        public void onSuccess( OLOwnerModelExtend data) {
           // A null reply is ignored, leaving the previous model and view in place.
           if (null!=data){
                setOwnerModel(ActivityPersonalHomepage.this,data);
                // A page opened with 0 then uses the real id from the reply for follow requests,
                // list links and the next onResume request, while mOwnerId stays 0.
                setOwnerId(ActivityPersonalHomepage.this,data.getOwnerId());
               //更新UI
               timings.addSplit("callback");
               updateView();
            }
        }

        @Override
        public void onError(String error) {
            // Errors only show a toast; the cached model and view stay unchanged.
            StaticTools.ShowToast(error, Toast.LENGTH_SHORT);
        }
    }



    /**
     * One row of the link list: a title plus a clickable area that opens the matching screen.
     */
    public class UserUnitHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout itemLayout;
        public UserUnitHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_title);
            itemLayout = v.findViewById(R.id.ry);
        }

       /**
        * Position 0 opens the dynamic-state screen, 1 the Q&A screen, and 2 to 4 the same about
        * screen with unitType 0, 1 and 2. ownerId is read at click time, so a row tapped after the
        * reply carries the real id.
        */
       public void updateView(int position) {

       titleView.setText((CharSequence) getTittles(ActivityPersonalHomepage.this).get(position));
               itemLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       switch (position) {
                           case 0:
                               Intent i =new Intent();
                               i.setClass(ActivityPersonalHomepage.this,VMActivityOtherMergeDynamicState.class);
                               i.putExtra("ownerId", getOwnerId(ActivityPersonalHomepage.this));
                               startActivity(i);
                               break;
                           case 1:
                               Intent i1 =new Intent();
                               i1.setClass(ActivityPersonalHomepage.this,VMActivityHomePageAboutQA.class);
                               i1.putExtra("ownerId", getOwnerId(ActivityPersonalHomepage.this));
                               startActivity(i1);
                               break;
                           case 2:
                               Intent i2 =new Intent();
                               i2.setClass(ActivityPersonalHomepage.this,VMActivityHomePageAbout.class);
                               i2.putExtra("ownerId", getOwnerId(ActivityPersonalHomepage.this));
                               i2.putExtra("unitType", 0);
                               startActivity(i2);
                               break;
                           case 3:
                               Intent i3 =new Intent();
                               i3.setClass(ActivityPersonalHomepage.this,VMActivityHomePageAbout.class);
                               i3.putExtra("ownerId", getOwnerId(ActivityPersonalHomepage.this));
                               i3.putExtra("unitType", 1);
                               startActivity(i3);
                               break;
                           case 4:
                               Intent i4 =new Intent();
                               i4.setClass(ActivityPersonalHomepage.this,VMActivityHomePageAbout.class);
                               i4.putExtra("ownerId", getOwnerId(ActivityPersonalHomepage.this));
                               i4.putExtra("unitType", 2);
                               startActivity(i4);
                               break;
                       }


                   }
               });


        }
    }

    /**
     * Shows one row per title; every row uses the same layout and holder type, which the cast in
     * onBindViewHolder relies on.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;
        private final LayoutInflater mLayoutInflater;

        public MyAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {

            return getTittles(ActivityPersonalHomepage.this).size();
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserUnitHolder holder1 = (UserUnitHolder) holder;
            holder1.updateView(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context mContext = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.list_item_homepage, parent, false);
            return new UserUnitHolder(v);
        }


    }

    /**
     * Static accessors that let the inner classes read and write the activity's private fields;
     * each one takes the activity instance.
     */
    public static int getRequestedOwnerId(ActivityPersonalHomepage context) {

        return context. mOwnerId;
    }

    public static OLOwnerModelExtend getOwnerModel(ActivityPersonalHomepage context) {

        return context. mOwnerModel;
    }

    public static MyIOAttentionOperateDelegate getAttentionDelegate(ActivityPersonalHomepage context) {

        return context.myIOAttentionOperateDelegate;
    }

    /**
     * Returns the current id, which may already be the reply's id rather than the requested one;
     * compare getRequestedOwnerId.
     */
    public static int getOwnerId(ActivityPersonalHomepage context) {
        return context.ownerId;
    }
    public static TimingLogger getTimings(ActivityPersonalHomepage context) {
        return context.timings;
    }
    /**
     * Returns the raw list, so callers cast its items to CharSequence.
     */
    public static List getTittles(ActivityPersonalHomepage context) {
        return context.tittle;
    }

    public static void setOwnerModel(ActivityPersonalHomepage context,OLOwnerModelExtend model) {
        context.mOwnerModel = model;
    }

    public static void setOwnerId(ActivityPersonalHomepage context,int id) {
        context.ownerId  = id;
    }



}
