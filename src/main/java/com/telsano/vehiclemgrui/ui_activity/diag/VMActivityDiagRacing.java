/*
 * Shows the screen for evaluation records, with a header of actions and ad slots above a list of
 * recent records. onCreate picks a portrait or landscape build. In portrait the header is row 0 of
 * the list. In landscape the header is added into the ly_left panel and the list has no header
 * row. onResume registers this activity as a listener on the evaluation controller and requests
 * the record list; OnFinished stores the answer in mRecordList and refreshes whichever adapter is
 * active. Every holder loads ads through BaseLoadAD and stores the result in the shared mItemList,
 * and the new-evaluation button runs only after the media, audio and camera permissions are
 * granted.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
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
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityDiagRacing extends BaseActivity implements IOLDelegateMsg {

    private ControlTitleView mNaviBar;
    private RecyclerView mRecView = null;
    private RecyclerView Ry_Evaluation;

    private LinearLayout search_pressBar;
    private LinearLayout ly_left;
    private LinearLayout ly_beginEvaluation;
    private MaterialRefreshLayout materialRefreshLayout;


    /**
     * Ad caches opened in onCreate. TopHolder and TopHolderLand read the middle one when they are
     * built, and ItemHolder reads the bottom one only for the last record row.
     */
    private ACache mSpeedMainMiddle;
    private ACache mSpeedMainBottom;
    /**
     * Opened only when StaticTools.getCurLang returns 0; in every other case it stays null, and
     * initWeizhangAdv then ends in its catch block.
     */
    private ACache mWeizhang;

    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The order of steps matters here: the caches must exist before the list builds its header
     * holder, and the Ry_Evaluation and search_pressBar lookups must happen before OnFinished can
     * run, because OnFinished uses search_pressBar and the refresh layout set by buildView or
     * buildViewLand.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_diag_racing);
        mSpeedMainMiddle = ACache.get(this, "speed_main_middle");
        mSpeedMainBottom = ACache.get(this, "speed_main_bottom");
        // mWeizhang is created only for language 0. initWeizhangAdv reads it on every resume.
        if (StaticTools.getCurLang(this) == 0) {
            mWeizhang = ACache.get(this, "speed_help");
        }
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        // isLandScreen is read once here to pick the title and the build path.
        // onConfigurationChanged only calls super, so nothing is rebuilt later.
        if (isLandScreen()) {
            mNaviBar.setTVTitle(getResources().getString(R.string.Evaluation_title_land));
        } else {
            mNaviBar.setTVTitle(getResources().getString(R.string.Evaluation_title));
        }
        // The right navigation button is enabled only for a logged-in user. Its click callback is
        // attached later by initWeizhangAdv, and only when the cache holds an entry.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            mNaviBar.setBtnREnable(true);
        } else {
            mNaviBar.setBtnREnable(false);
        }
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        Ry_Evaluation = findViewById(R.id.Ry_Evaluation);
        search_pressBar = findViewById(R.id.search_pressBar);
        if (isLandScreen()) {
            buildViewLand();
        } else {
            buildView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    /**
     * Both adapters exist on every build, but only one is attached to mRecView: mDataAdapter in
     * portrait and mDataAdapterLand in landscape. OnFinished notifies the one that matches the
     * current orientation.
     */
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();
    private SampleDataAdapterLand mDataAdapterLand = new SampleDataAdapterLand();

    /**
     * Starts as an empty array, so the adapters report a header only (portrait) or no rows
     * (landscape) before the first answer arrives. OnFinished replaces the array with the
     * controller's mRecordList.
     */
    public JSONArray mRecordList = new JSONArray();

    /**
     * One list shared by TopHolder, ItemHolder and TopHolderLand. Every ad load callback replaces
     * it, and a dislike clears it. Whichever callback ran last decides what each buildView shows,
     * and buildView only ever renders element 0.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    /**
     * Set from BaseLoadAD.initDialogAdv: the header's flag when a header holder is built, the
     * bottom flag when the last record row is bound. Each loadAD call and buildView consults the
     * flag.
     */
    private boolean isShowADCard = false;
    private boolean isShowADCardBottom = false;

    /**
     * Header row of the portrait list, created once per onCreateViewHolder for view type 0. Its
     * constructor wires the header buttons and reads the middle ad cache; updateView, called at
     * bind time, starts the middle ad load.
     */
    public class TopHolder extends RecyclerView.ViewHolder {
        private RelativeLayout tv_beginEvaluation;//开始评测
        private RelativeLayout tv_EvaluationReport;//测评报告
        private TextView tv_seeMore;// 全部记录
        private LinearLayout adLayout;
        private FrameLayout container;
        private SimpleDraweeView iv_adv;
        private RelativeLayout ad_help;
        public ImageView iv_tourTop;


        public TopHolder(View view) {
            super(view);
            ad_help = (RelativeLayout) view.findViewById(R.id.ad_help);
            adLayout = (LinearLayout) view.findViewById(R.id.adLayout);
            container = (FrameLayout) view.findViewById(R.id.express_ad_container);
            iv_adv = view.findViewById(R.id.iv_adv);
            tv_seeMore = view.findViewById(R.id.tv_seeMore);
            tv_beginEvaluation = view.findViewById(R.id.tv_beginEvaluation);
            tv_EvaluationReport = view.findViewById(R.id.tv_EvaluationReport);//测评报告
            iv_tourTop = view.findViewById(R.id.iv_tourTop);
            // Opens the new evaluation at once when all five permissions are already held.
            // Otherwise requestPermission asks for them, and its onGranted callback calls
            // goDiagEvaluation once every permission is granted.
            tv_beginEvaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHasPermission()) {//具备权限后再去执行对应的操作
                        goDiagEvaluation();
                    } else {
                        requestPermission();
                    }
                }
            });

            // Opens the help page in VMActivityMgrAdv. weizhangUrl is read at click time, so a URL
            // that initWeizhangAdv loaded later on resume is used.
            ad_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_help");
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagRacing.this, VMActivityMgrAdv.class);
                    intent.putExtra("url", weizhangUrl);
                    intent.putExtra("isShowTitle", true);
                    startActivity(intent);
                }
            });

            // Three outcomes. A user who is not logged in goes to login. A logged-in user goes to
            // the VIP page when membership is open and the vehicle is not VIP. Anyone else opens
            // the report search. Each outcome except login also sends its own click event.
            tv_EvaluationReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        //会员判断
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_enter_report_plus_no");
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this,StaticTools.getString(VMActivityDiagRacing.this,R.string.dr_analyse_year_tip),"Racing","speed_into_plus_page");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_report_plus");
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagRacing.this, VMActivityDiagEvaluationReportsSearch.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagRacing.this, VMActivityUserLogin.class);
                        startActivity(intent);
                    }
                }
            });

            // Opens the record list on page 0. The banner image below opens the same activity on
            // page 1.
            tv_seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_ranking_banner");
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagRacing.this, VMActivityEvaluationRecord.class);
                    intent.putExtra("currentPage", 0);
                    startActivity(intent);
                }
            });
            // The login state is checked only once, when the holder is built, so the help entry
            // does not change if the user logs in while the row is still live.
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                ad_help.setVisibility(View.VISIBLE);
            } else {
                ad_help.setVisibility(View.GONE);
            }
            // The header's ad flag is fixed here, before the adapter binds the row. updateView
            // reads the flag right after this.
            isShowADCard = BaseLoadAD.initDialogAdv(VMActivityDiagRacing.this, mSpeedMainMiddle, "speed_main_middle", "speed_main_middle", iv_adv, "warning_environment_mdtt");
            ViewGroup.LayoutParams toutLp = iv_tourTop.getLayoutParams();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The banner width is the screen width less 16 dp, and its height keeps a 1920:750
            // ratio. Example: a 1080 px screen at density 3 gives 1080 − 48 = 1032 px wide and
            // 1032 × 750 / 1920 = 403.125, cut to 403 px high.
            int imageWidth = dm.widthPixels - (int) (dm.density * 16);
            toutLp.width = imageWidth;
            toutLp.height = (int) ((float) (imageWidth * 750) / (float) 1920);
            iv_tourTop.setLayoutParams(toutLp);
            iv_tourTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_ranking_banner_enter");
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagRacing.this, VMActivityEvaluationRecord.class);
                    intent.putExtra("currentPage", 1);
                    startActivity(intent);
                }
            });
        }


        /**
         * Built while the holder is constructed on the UI thread. The dislike callback posts
         * through it, so the rebuild runs as a later message and not inside the ad view's own
         * callback.
         */
        private Handler mHandler = new MainHandler(VMActivityDiagRacing.this);

        private final int UPDATE_UI = 1;

        public class MainHandler extends BaseActivity.MyHandler {
            public MainHandler(BaseActivity activity) {
                super(activity);
            }


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only UPDATE_UI is handled. The position stored in the bundle is read but not
                // used; the rebuild always targets this holder's container and adLayout.
                if (msg.what == UPDATE_UI) {
                    Bundle bundle = msg.getData();
                    int pos = bundle.getInt("position", 0);
                    rebuildView(TopHolder.this, TopHolder.this.container, TopHolder.this.adLayout);
                }
            }
        }


        /**
         * Renders element 0 of mItemList into container, choosing by item type: 2 is converted by
         * convertGDTAd, 5 and 6 are refreshed by GoogleAdLoad with the bottom slot name, 3 goes to
         * convertBaiduAd and 4 goes to convertCsjAd with a dislike listener. Any other type leaves
         * container as it was.
         */
        private void buildView(FrameLayout container, LinearLayout view) {
            // adLayout is hidden only when ads are enabled and the list is empty, for example
            // after a dislike has cleared it or after a load returned nothing. If ads are disabled
            // the layout is set visible here, but updateView has already hidden it and does not
            // call this method then.
            if (isShowADCard && mItemList.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // Null when the inflated layout lacks express_ad_container. Only the visibility step
            // above runs in that case.
            if (container == null) {
                return;
            }

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // In landscape the ad block is two thirds of the display width, with integer division
            // done first. Example: 2400 / 3 × 2 = 1600 px; 1000 gives 333 × 2 = 666 px.
            if (isLandScreen()) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width / 3 * 2;
                view.setLayoutParams(params);
            }

            if (isShowADCard && mItemList.size() != 0) {
                BaseLoadAD.IndexMultiItemBean item = mItemList.get(0);
                if (item.getItemType() == 2) {//广点通
                    BaseLoadAD.convertGDTAd(container, item);
                } else if (item.getItemType() == 5 || item.getItemType() == 6) {//谷歌
                    GoogleAdLoad.refreshAd(VMActivityDiagRacing.this, "speed_main_bottom", container, true);
                } else if (item.getItemType() == 3) {//百度
                    BaseLoadAD.convertBaiduAd(VMActivityDiagRacing.this, container, item);
                } else if (item.getItemType() == 4) {//穿山甲
                    // A dislike on this ad opens the VIP page, clears the shared ad list and posts
                    // UPDATE_UI. The rebuild then finds the list empty and hides the ad block.
                    BaseLoadAD.convertCsjAd(VMActivityDiagRacing.this, container, "ad", "speed_main_middle", item, 0, new BaseLoadAD.DislikeListing() {
                        @Override
                        public void onSelected(int position, String value) {
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_speed_main_middle_clear");
                            mItemList.clear();
                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }

        /**
         * Lets the ad listeners and the handler, which are inner classes, re-run buildView on the
         * chosen holder.
         */
        private void rebuildView(TopHolder holder, FrameLayout container, LinearLayout view) {
            holder.buildView(container, view);
        }

        /**
         * Called from onBindViewHolder, so every bind of the header starts a new middle-slot load.
         * When ads are off, both views are hidden and nothing is requested.
         */
        public void updateView() {
            if (isShowADCard) {
                adLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                //加载广告
                BaseLoadAD.loadAD(VMActivityDiagRacing.this, isShowADCard, Config.INSTANCE.getSpeed_main_middle(), "speed_main_middle", new BaseLoadAD.ADLoadListing() {
                    @Override
                    public void onStartRequest(String adName) {

                    }

                    @Override
                    public void onAdLoaded(String adName, List<?> adList) {
                        // Takes the loaded ads as the shared list and redraws the header. A failed
                        // load (next) goes through insertAdAction with null, and buildView treats
                        // an empty result by hiding the block.
                        mItemList = BaseLoadAD.insertAdAction(adList);
                        rebuildView(TopHolder.this, container, adLayout);
                    }

                    @Override
                    public void onAdFailed(String adName) {
                        mItemList = BaseLoadAD.insertAdAction(null);
                        rebuildView(TopHolder.this, container, adLayout);
                    }

                    // Sends the ad-click event only for the three network types compared below.
                    // Any other adName sends nothing.
                    @Override
                    public void onAdClick(String adName) {
                        if (adName.equals(AdNameType.BAIDU.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_middle_bqt");
                        } else if (adName.equals(AdNameType.GDT.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_middle_gdt");
                        } else if (adName.equals(AdNameType.CSJ.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_middle_csj");
                        }
                    }

                    // Only a close from the GDT type leads to the VIP page. Closing any other type
                    // does nothing here.
                    @Override
                    public void onAdClose(@NotNull String adName) {
                        if (adName.equals(AdNameType.GDT.getType())) {
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_speed_main_middle_clear");
                        }
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row holder for one evaluation record, shared by both adapters. updateView(int) fills it from
     * mRecordList, and the last row also carries the bottom ad slot.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iv_user_portrait;
        private SimpleDraweeView iv_adv;
        private TextView tv_nickname;
        private TextView tv_time;
        private TextView tv_vehicle;
        private TextView tv_maxAcc;
        private RelativeLayout ry_record;// 报告详情
        private TextView tv_user_photo;
        private LinearLayout adLayout;
        private FrameLayout container;

        public ItemHolder(View view) {
            super(view);
            adLayout = (LinearLayout) view.findViewById(R.id.adLayout);
            container = (FrameLayout) view.findViewById(R.id.express_ad_container);
            iv_adv = view.findViewById(R.id.iv_adv);
            tv_nickname = view.findViewById(R.id.tv_nickname);
            tv_time = view.findViewById(R.id.tv_time);
            tv_vehicle = view.findViewById(R.id.tv_vehicle);
            tv_maxAcc = view.findViewById(R.id.tv_maxAcc);
            tv_user_photo = view.findViewById(R.id.tv_user_photo);
            ry_record = view.findViewById(R.id.ry_record);
            iv_user_portrait = view.findViewById(R.id.iv_user_portrait);
            // Makes the portrait draw as a circle. With round-as-circle set, the 5 px corner
            // radius has no visible effect.
            RoundingParams r2 = RoundingParams.fromCornersRadius(5f);
            r2.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(r2);


        }

        /**
         * A plain Handler built on the thread that creates the holder, which for RecyclerView's
         * onCreateViewHolder is the UI thread. It carries the dislike rebuild for the bottom slot.
         */
        private Handler mHandler = new MainHandler();
        private final int UPDATE_UI = 1;

        public class MainHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == UPDATE_UI) {
                    Bundle bundle = msg.getData();
                    int pos = bundle.getInt("position", 0);
                    rebuildView(ItemHolder.this, ItemHolder.this.container, ItemHolder.this.adLayout);
                }
            }
        }

        /**
         * Same rules as the header's buildView, but driven by isShowADCardBottom. On type 4 the
         * CSJ tag is "speed_main_bottom_csj".
         */
        private void buildView(FrameLayout container, LinearLayout view) {
            if (isShowADCardBottom && mItemList.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            if (container == null) {
                return;
            }

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            if (isLandScreen()) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width / 3 * 2;
                view.setLayoutParams(params);
            }

            if (isShowADCardBottom && mItemList.size() != 0) {

                BaseLoadAD.IndexMultiItemBean item = mItemList.get(0);
                if (item.getItemType() == 2) {//广点通
                    BaseLoadAD.convertGDTAd(container, item);

                } else if (item.getItemType() == 5 || item.getItemType() == 6) {//谷歌
                    GoogleAdLoad.refreshAd(VMActivityDiagRacing.this, "speed_main_bottom", container, true);
                } else if (item.getItemType() == 3) {//百度
                    BaseLoadAD.convertBaiduAd(VMActivityDiagRacing.this, container, item);
                } else if (item.getItemType() == 4) {//穿山甲
                    // A dislike opens the VIP page with the bottom-slot tag, clears the shared ad
                    // list and posts a rebuild, which then hides this row's ad block.
                    BaseLoadAD.convertCsjAd(VMActivityDiagRacing.this, container, "ad", "speed_main_bottom_csj", item, 0, new BaseLoadAD.DislikeListing() {
                        @Override
                        public void onSelected(int position, String value) {
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_speed_main_bottom_clear");
                            mItemList.clear();
                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

            }

        }

        private void rebuildView(ItemHolder holder, FrameLayout container, LinearLayout view) {
            holder.buildView(container, view);
        }

        /**
         * position is the adapter position. Portrait counts the header as row 0, so records start
         * at 1. Landscape has no header, so position equals the record index.
         */
        public void updateView(int position) {
            // Only the final row gets the bottom ad. Portrait with 5 records has rows 0 to 5, so
            // row 5 equals length 5. Landscape has rows 0 to 4, so the last row is length − 1 = 4.
            // Every other row hides its ad views, since recycled holders may still show them.
            if (position == mRecordList.length() && !isLandScreen()) {//竖屏
                isShowADCardBottom = BaseLoadAD.initDialogAdv(VMActivityDiagRacing.this, mSpeedMainBottom, "speed_main_bottom", "speed_main_bottom", iv_adv, "warning_environment_mdtt");
                updateView();//加载广告
            } else if (isLandScreen() && position == mRecordList.length() - 1) {//横屏
                isShowADCardBottom = BaseLoadAD.initDialogAdv(VMActivityDiagRacing.this, mSpeedMainBottom, "speed_main_bottom", "speed_main_bottom", iv_adv, "warning_environment_mdtt");
                updateView();//加载广告
            } else {
                adLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
            // Maps the adapter position to a record index. Portrait row 5 becomes record 4;
            // landscape row 4 stays record 4.
            int newPosition;
            if (!isLandScreen()) {//竖屏
                newPosition = position - 1;
            } else {//横屏
                newPosition = position;
            }
            // Any missing key or wrong type throws JSONException, which stops filling the row at
            // that point; views already set keep their values, and the rest keep whatever a
            // recycled holder held.
            try {
                JSONObject jsonObj = (JSONObject) mRecordList.get(newPosition);
                JSONObject owner = (JSONObject) jsonObj.get("owner");
                String nickName = owner.getString("nickname");

                String logon_name = owner.getString("logon_name");

                String fileId = jsonObj.getString("file_id");
                final String recordId = jsonObj.getString("id");

                // An owner_id of 0 is kept, and the portrait click below then does nothing.
                final int user_id = jsonObj.getInt("owner_id");

                long utcTime = jsonObj.getLong("create_at");
                // A null nickname is masked from the MD5 of the login name: the first and last hex
                // characters joined by "***".
                if (nickName == null) {//昵称为null
                    String num = StaticTools.md5("" + logon_name);
                    String one = num.substring(0, 1);
                    String end = num.substring(num.length() - 1, num.length());
                    nickName = one + "***" + end;
                } else if (nickName.equals("") || nickName.length() == 0) {//昵称为空、长度为0
                    String one = logon_name.substring(0, 1);
                    String end = logon_name.substring(logon_name.length() - 1, logon_name.length());
                    nickName = one + "***" + end;
                }
                tv_nickname.setText(nickName);
                // The round placeholder shows the first letter of the name from the first pass.
                // Its background comes from the letter's hashCode, so equal letters always get the
                // same color resource.
                String initialLetter = "" + nickName.substring(0, 1);
                tv_user_photo.setBackgroundResource(ColorUtils.getCircleColorBgId((initialLetter).hashCode()));
                tv_user_photo.setText(initialLetter);
                tv_time.setText(StaticTools.utc2Local(utcTime));
                JSONObject mJsonObject = (JSONObject) jsonObj.get("vehicle_info");
                String vehicleName = (String) mJsonObject.get("vehicle_name");
                String vehicleDisplacement = (String) mJsonObject.get("vehicle_displacement");
                String len = String.format(getResources().getString(R.string.msx_Displacement), vehicleDisplacement);
                vehicleName += len;
                // max_acc is shown with exactly two decimals inside the msx_G string, for example
                // 1.2 → "1.20".
                Double maxAcc = jsonObj.getDouble("max_acc");
                tv_vehicle.setText(vehicleName);
                Format f = new DecimalFormat("0.00");
                String max = String.format(getResources().getString(R.string.msx_G), f.format(maxAcc));
                tv_maxAcc.setText(max);

                // fileId is not final but is effectively final, so the listener can capture it.
                // Each bind replaces the listener, so a recycled row opens the report for the
                // record it now shows.
                ry_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_report_read");
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagRacing.this, VMActivityDiagEvaluationReport.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("recordFileId", fileId);
                        intent.putExtra("user_id", user_id);
                        startActivity(intent);
                    }
                });

                // Opens the owner's homepage only for a non-zero id.
                iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user_id != 0) {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagRacing.this, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", user_id);
                            startActivity(intent);
                        }
                    }
                });


                String avatar_url = owner.getString("avatar_url");
                String avatar_id = owner.getString("avatar_id");
                // The portrait is shown only when avatar_id is present and is not the literal text
                // "null". Otherwise it is hidden, leaving the letter placeholder.
                if (avatar_id != null && !avatar_id.equals("null")) {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri imageUri = Uri.parse(avatar_url);
                    iv_user_portrait.setImageURI(imageUri);
                } else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
                // A second naming pass that overwrites tv_nickname. A null login name is masked
                // from the MD5 of user_id, an empty nickname is masked from the login name, and
                // any other nickname is shown as is. The avatar letter set above still comes from
                // the first pass.
                String username = owner.getString("nickname");
                String logon_name1 = owner.getString("logon_name");
                String name = "";
                if (logon_name1 == null) {//登录名为null
                    String num = StaticTools.md5("" + user_id);
                    String one = num.substring(0, 1);
                    String end = num.substring(num.length() - 1, num.length());
                    name = one + "***" + end;
                } else if (username == null || username.equals("") || username.length() == 0) {//昵称为空
                    String one = logon_name1.substring(0, 1);
                    String end = logon_name1.substring(logon_name1.length() - 1, logon_name1.length());
                    name = one + "***" + end;
                } else {
                    name = username;
                }
                tv_nickname.setText(name);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        /**
         * Starts the bottom-slot load. It is reached only from the last row in updateView(int),
         * and that call has just set isShowADCardBottom.
         */
        public void updateView() {
            if (isShowADCardBottom) {
                adLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                //加载广告
                BaseLoadAD.loadAD(VMActivityDiagRacing.this, isShowADCardBottom, Config.INSTANCE.getSpeed_main_bottom(), "speed_main_bottom", new BaseLoadAD.ADLoadListing() {
                    @Override
                    public void onStartRequest(String adName) {

                    }

                    @Override
                    public void onAdLoaded(String adName, List<?> adList) {
                        // The bottom load also replaces the shared mItemList, so the header's next
                        // rebuild can render this result too.
                        mItemList = BaseLoadAD.insertAdAction(adList);
                        rebuildView(ItemHolder.this, container, adLayout);
                    }

                    @Override
                    public void onAdFailed(String adName) {
                        mItemList = BaseLoadAD.insertAdAction(null);
                        rebuildView(ItemHolder.this, container, adLayout);
                    }

                    @Override
                    public void onAdClick(String adName) {
                        if (adName.equals(AdNameType.BAIDU.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_bottom_bqt");
                        } else if (adName.equals(AdNameType.GDT.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_bottom_gdt");
                        } else if (adName.equals(AdNameType.CSJ.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_bottom_csj");
                        }
                    }

                    @Override
                    public void onAdClose(@NotNull String adName) {
                        if (adName.equals(AdNameType.GDT.getType())) {
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_speed_main_bottom_clear");
                        }
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Portrait adapter: position 0 is the header (type 0) and every later position is a record row
     * (type 1).
     */
    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int ViewType_Top;
        private final int ViewType_item;

        public SampleDataAdapter() {
            ViewType_Top = 0;
            ViewType_item = 1;
        }

        /**
         * One header plus one row per record. Example: 3 records give 4 rows. A null list still
         * gives the header alone.
         */
        @Override
        public int getItemCount() {
            return ((mRecordList == null) ? 1 : 1 + mRecordList.length());
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ViewType_Top;
            } else {
                return ViewType_item;
            }
        }

        /**
         * The cast follows the view type from getItemViewType, which matches the type
         * onCreateViewHolder used to build the holder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == ViewType_Top) {
                TopHolder itemHolder = (TopHolder) holder;
                itemHolder.updateView();
            } else {
                ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.updateView(position);

            }
        }

        /**
         * Uses mInflater, so buildView must set it before the adapter is attached and asked to
         * create rows.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ViewType_Top) {
                return new TopHolder(mInflater.inflate(R.layout.evaluation_record_top, parent, false));
            } else {
                return new ItemHolder(mInflater.inflate(R.layout.evaluation_record_list_item, parent, false));
            }
        }
    }

    /**
     * 横屏
     */

    public class SampleDataAdapterLand extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Landscape adapter: one row per record with no header, since the header lives in ly_left.
         */
        private final int ViewType_item;

        public SampleDataAdapterLand() {
            ViewType_item = 1;
        }

        @Override
        public int getItemCount() {
            return ((mRecordList == null) ? 0 : mRecordList.length());
        }

        @Override
        public int getItemViewType(int position) {
            return ViewType_item;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.updateView(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(mInflater.inflate(R.layout.evaluation_record_list_item, parent, false));
        }
    }

    /**
     * Set at the start of buildView or buildViewLand. The holders and TopHolderLand.initView
     * cannot inflate before then.
     */
    private LayoutInflater mInflater;

    /**
     * The order is required here: mInflater and ly_left must be set before initView, which
     * inflates the header and adds it to ly_left. Only then are the list, the refresh layout and
     * the initial update wired.
     */
    public void buildViewLand() {
        mInflater = LayoutInflater.from(this);
        ly_left = (LinearLayout) findViewById(R.id.ly_left);
        TopHolderLand topHolderLand = new TopHolderLand();
        topHolderLand.initView();
        topHolderLand.updateView();
        // Looked up from the activity's view tree after initView has added the header, so this
        // click handler and visibility rule replace the ones initView set on the help entry, if
        // that is the view found.
        RelativeLayout ad_help = (RelativeLayout) findViewById(R.id.ad_help);
        ad_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_help");
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagRacing.this, VMActivityMgrAdv.class);
                intent.putExtra("url", weizhangUrl);
                intent.putExtra("isShowTitle", true);
                startActivity(intent);
            }
        });
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            ad_help.setVisibility(View.VISIBLE);
        } else {
            ad_help.setVisibility(View.GONE);
        }
        TextView tv_seeMore = findViewById(R.id.tv_seeMores);
        tv_seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_ranking_banner");
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagRacing.this, VMActivityEvaluationRecord.class);
                intent.putExtra("currentPage", 0);
                startActivity(intent);
            }
        });
        // Ry_Evaluation was already found in onCreate. Here it is stored as mRecView and given a
        // vertical LinearLayoutManager and the landscape adapter.
        mRecView = (RecyclerView) findViewById(R.id.Ry_Evaluation);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(mgr);
        mRecView.setAdapter(mDataAdapterLand);
        materialRefreshLayout = findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(false);
        // Pull to refresh requests the list again with the current Unix time in seconds.
        // OnFinished ends the spinner when the answer arrives. When offline, the spinner is ended
        // here right after the offline toast, because no answer will come.
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (StaticTools.isNetworkConnected(VMActivityDiagRacing.this)) {
                    OLMgrCtrl.GetCtrl().mMgrEva.getRecordNewList("", 0, (int) (System.currentTimeMillis() / 1000), 5, 0);
                } else {
                    StaticTools.ShowToast(R.string.User_Info_Offline, 0);
                    materialRefreshLayout.finishRefresh();
                }
            }
        });
        // beginUpdate runs only with a network connection. The list request is sent by onResume
        // either way, and OnFinished then hides the progress bar.
        if (StaticTools.isNetworkConnected(VMActivityDiagRacing.this)) {
            OLMgrCtrl.GetCtrl().mMgrEva.beginUpdate();

        }
    }

    /**
     * Portrait build: the header is row 0 of the list. Otherwise it matches the landscape list
     * setup: the refresh listener and the beginUpdate call made only with a network connection.
     */
    public void buildView() {
        mInflater = LayoutInflater.from(this);
        mRecView = (RecyclerView) findViewById(R.id.Ry_Evaluation);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(mgr);
        mRecView.setAdapter(mDataAdapter);
        // OnFinished calls finishRefresh on this field, so it must be set before any list answer
        // comes back. onResume sends the first request after onCreate has run this build.
        materialRefreshLayout = findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (StaticTools.isNetworkConnected(VMActivityDiagRacing.this)) {
                    OLMgrCtrl.GetCtrl().mMgrEva.getRecordNewList("", 0, (int) (System.currentTimeMillis() / 1000), 5, 0);
                } else {
                    StaticTools.ShowToast(R.string.User_Info_Offline, 0);
                    materialRefreshLayout.finishRefresh();
                }
            }
        });
        if (StaticTools.isNetworkConnected(VMActivityDiagRacing.this)) {
            OLMgrCtrl.GetCtrl().mMgrEva.beginUpdate();

        }
    }

    /**
     * Called by the evaluation controller between addListener in onResume and removeListener in
     * onPause. The spinner and progress bar are cleared for every answer, whatever errCode it
     * carries.
     */
    @Override
    public void OnFinished(int errCode, String errMsg, int accessType) {
        materialRefreshLayout.finishRefresh();
        search_pressBar.setVisibility(View.GONE);
        // Type 6 holds the record list: the controller's mRecordList becomes the data source and
        // the adapter that matches the orientation is told to redraw all of it. Type 1 sends a
        // fresh list request, whose answer comes back through this method.
        if (accessType == 6) {
            OLMgrEvaluationCtrl ctrl = OLMgrCtrl.GetCtrl().mMgrEva;
            mRecordList = ctrl.mRecordList;
            if (isLandScreen()) {
                mDataAdapterLand.notifyDataSetChanged();
            } else {
                mDataAdapter.notifyDataSetChanged();
            }
        } else if (accessType == 1) {
            OLMgrCtrl.GetCtrl().mMgrEva.getRecordNewList("", 0, (int) (System.currentTimeMillis() / 1000), 5, 0);
        }
    }

    /**
     * Runs only after the permission check passed. The camera check decides between starting
     * ActivityDiagEvaluation and a toast. The member check changes only which click event is sent,
     * since both branches go on to start the activity.
     */
    public void goDiagEvaluation() {
        boolean b = isSupportCamera(VMActivityDiagRacing.this);
        if (b) {
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_start_plus_no");
            } else {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_start_plus");
            }

            Intent intent = new Intent();
            intent.setClass(this, ActivityDiagEvaluation.class);
            startActivity(intent);
        } else {
            StaticTools.ShowToast(R.string.BuildVesionTapCarme, 0);
        }
    }


    /**
     * initWeizhangAdv runs on each resume, so a help URL that reaches the cache later is picked up
     * on the next return to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initWeizhangAdv();
        // Shown on every resume and hidden again in OnFinished, which answers the list request
        // sent below.
        search_pressBar.setVisibility(View.VISIBLE);
        // The listener is added before the request is sent, so the answer cannot arrive while no
        // listener is registered.
        OLMgrCtrl.GetCtrl().mMgrEva.addListener(this);
        OLMgrCtrl.GetCtrl().mMgrEva.getRecordNewList("", 0, (int) (System.currentTimeMillis() / 1000), 5, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Removing the listener stops list answers from updating views while the screen is paused.
     * onResume registers it again and sends a fresh request.
     */
    @Override
    public void onPause() {
        super.onPause();
        OLMgrCtrl.GetCtrl().mMgrEva.removeListener(this);
    }

    /**
     * Back button handler: it hides the soft keyboard for the button's window before finishing.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        public OnClickBtnReturn() {
        }

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }


    /**
     * Landscape header. It is not a list row: initView inflates the same header layout, hides its
     * title parts and adds it to ly_left. updateView then loads the middle ad once at build time,
     * not on every bind.
     */
    public class TopHolderLand {
        private TextView tv_seeMore;
        private RelativeLayout tv_beginEvaluation;//开始评测
        private RelativeLayout tv_EvaluationReport;//测评报告

        private LinearLayout adLayout;
        private FrameLayout container;
        private LinearLayout lytitle;
        private SimpleDraweeView iv_adv;
        private RelativeLayout ad_help;
        public ImageView iv_tourTop;
        private TextView tv1;
        private View vi1;
        View convertView;

        @SuppressLint("InflateParams")
        public void initView() {
            // Inflated with no parent, so root layout params from the XML are not applied until
            // addView places it in ly_left.
            convertView = mInflater.inflate(R.layout.evaluation_record_top, null);
            ad_help = (RelativeLayout) convertView.findViewById(R.id.ad_help);
            adLayout = (LinearLayout) convertView.findViewById(R.id.adLayout);
            container = (FrameLayout) convertView.findViewById(R.id.express_ad_container);
            iv_adv = convertView.findViewById(R.id.iv_adv);
            tv_seeMore = convertView.findViewById(R.id.tv_seeMore);
            tv1 = convertView.findViewById(R.id.tv1);
            vi1 = convertView.findViewById(R.id.vi1);
            lytitle = convertView.findViewById(R.id.lytitle);
            tv1.setVisibility(View.GONE);
            vi1.setVisibility(View.GONE);
            lytitle.setVisibility(View.GONE);
            tv_beginEvaluation = convertView.findViewById(R.id.tv_beginEvaluation);
            tv_EvaluationReport = convertView.findViewById(R.id.tv_EvaluationReport);//测评报告
            iv_tourTop = convertView.findViewById(R.id.iv_tourTop);
            tv_beginEvaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHasPermission()) {//具备权限后再去执行对应的操作
                        goDiagEvaluation();
                    } else {
                        requestPermission();
                    }
                }
            });

            ad_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_help");
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagRacing.this, VMActivityMgrAdv.class);
                    intent.putExtra("url", weizhangUrl);
                    intent.putExtra("isShowTitle", true);
                    startActivity(intent);
                }
            });

            tv_EvaluationReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        //会员判断
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_enter_report_plus_no");
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this,StaticTools.getString(VMActivityDiagRacing.this,R.string.dr_analyse_year_tip),"Racing","speed_into_plus_page");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_main_enter_report_plus");
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagRacing.this, VMActivityDiagEvaluationReportsSearch.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagRacing.this, VMActivityUserLogin.class);
                        startActivity(intent);
                    }
                }
            });

            // In landscape this copy of the help entry is always hidden, whatever the login state.
            ad_help.setVisibility(View.GONE);
            tv_seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_ranking_banner");
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagRacing.this, VMActivityEvaluationRecord.class);
                    intent.putExtra("currentPage", 0);
                    startActivity(intent);
                }
            });
            // Sets the same isShowADCard flag the portrait header uses. Only one of the two
            // headers exists on a given build.
            isShowADCard = BaseLoadAD.initDialogAdv(VMActivityDiagRacing.this, mSpeedMainMiddle, "speed_main_middle", "speed_main_middle", iv_adv, "warning_environment_mdtt");
            ViewGroup.LayoutParams toutLp = iv_tourTop.getLayoutParams();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The landscape banner is half of the 16 dp-inset width and keeps the same 1920:750
            // ratio. Example: a 2400 px screen at density 3 gives 2352 / 2 = 1176 px wide and 1176
            // × 750 / 1920 = 459.375, cut to 459 px high.
            int imageWidth = dm.widthPixels - (int) (dm.density * 16);
            // the landscape header takes half of the screen width
            int width = imageWidth / 2;
            toutLp.width = width;
            toutLp.height = (int) ((float) (width * 750) / (float) 1920);
            iv_tourTop.setLayoutParams(toutLp);
            iv_tourTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_ranking_banner_enter");
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagRacing.this, VMActivityEvaluationRecord.class);
                    intent.putExtra("currentPage", 1);
                    startActivity(intent);
                }
            });
            ly_left.addView(convertView);
        }


        /**
         * The holder is created in buildViewLand from onCreate, so this Handler uses the UI
         * thread's looper.
         */
        private Handler mHandler = new MainHandler();

        private final int UPDATE_UI = 1;

        public class MainHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == UPDATE_UI) {
                    Bundle bundle = msg.getData();
                    int pos = bundle.getInt("position", 0);
                    rebuildView(TopHolderLand.this, container, adLayout);
                }
            }
        }


        /**
         * Identical rules to TopHolder.buildView for the middle slot. Here isLandScreen() is
         * always true, so the ad block always takes two thirds of the width.
         */
        private void buildView(FrameLayout container, LinearLayout view) {
            if (isShowADCard && mItemList.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            if (container == null) {
                return;
            }

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            if (isLandScreen()) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width / 3 * 2;
                view.setLayoutParams(params);
            }

            if (isShowADCard && mItemList.size() != 0) {
                BaseLoadAD.IndexMultiItemBean item = mItemList.get(0);
                if (item.getItemType() == 2) {//广点通
                    BaseLoadAD.convertGDTAd(container, item);
                } else if (item.getItemType() == 5 || item.getItemType() == 6) {//谷歌
                    GoogleAdLoad.refreshAd(VMActivityDiagRacing.this, "speed_main_bottom", container, true);
                } else if (item.getItemType() == 3) {//百度
                    BaseLoadAD.convertBaiduAd(VMActivityDiagRacing.this, container, item);
                } else if (item.getItemType() == 4) {//穿山甲
                    BaseLoadAD.convertCsjAd(VMActivityDiagRacing.this, container, "ad", "speed_main_middle", item, 0, new BaseLoadAD.DislikeListing() {
                        @Override
                        public void onSelected(int position, String value) {
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_speed_main_middle_clear");
                            mItemList.clear();
                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }

        private void rebuildView(TopHolderLand holder, FrameLayout container, LinearLayout view) {
            holder.buildView(container, view);
        }

        /**
         * Called once from buildViewLand right after initView, so the landscape header does not
         * reload its ad when the list refreshes.
         */
        public void updateView() {
            if (isShowADCard) {
                adLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                //加载广告
                BaseLoadAD.loadAD(VMActivityDiagRacing.this, isShowADCard, Config.INSTANCE.getSpeed_main_middle(), "speed_main_middle", new BaseLoadAD.ADLoadListing() {
                    @Override
                    public void onStartRequest(String adName) {

                    }

                    @Override
                    public void onAdLoaded(String adName, List<?> adList) {
                        mItemList = BaseLoadAD.insertAdAction(adList);
                        rebuildView(TopHolderLand.this, container, adLayout);
                    }

                    @Override
                    public void onAdFailed(String adName) {
                        mItemList = BaseLoadAD.insertAdAction(null);
                        rebuildView(TopHolderLand.this, container, adLayout);
                    }

                    @Override
                    public void onAdClick(String adName) {
                        if (adName.equals(AdNameType.BAIDU.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_middle_bqt");
                        } else if (adName.equals(AdNameType.GDT.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_middle_gdt");
                        } else if (adName.equals(AdNameType.CSJ.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_main_middle_csj");
                        }
                    }

                    @Override
                    public void onAdClose(@NotNull String adName) {
                        if (adName.equals(AdNameType.GDT.getType())) {
                            StaticTools.goVIPDetail(VMActivityDiagRacing.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_speed_main_middle_clear");
                        }
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when all five permissions are held, the same set that requestPermission asks for.
     */
    public boolean isHasPermission() {
        boolean isAllGrant = XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        if (isAllGrant) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求权限
     */
    public void requestPermission() {

        // Asks for the same five permissions with the function3 and permissions3 texts. A
        // permanent denial opens the system settings page for this app; a partial grant only shows
        // a toast and does not start the evaluation.
        StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(VMActivityDiagRacing.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    goDiagEvaluation();
                } else {
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }
        }, false, getResources().getString(R.string.function3), getResources().getString(R.string.permissions3), "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    /**
     * False when the camera service lists no devices or throws CameraAccessException; true
     * otherwise. No camera is opened.
     */
    public boolean isSupportCamera(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIdList = manager.getCameraIdList();
            // 没有摄像头
            if (cameraIdList.length <= 0) {
                return false;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //判断是否有摄像头权限（遍历手机所有摄像头权限看是否有可以访问的）
    public static boolean checkCameraEnable() {
        // Opens a camera to test access. Camera.open() returns null when there is no back-facing
        // camera, so the loop then tries each index in turn and stops at the first that opens. The
        // camera is always released in finally.
        Camera mCamera = null;
        boolean mFoundCamera = false;
        try {
            mCamera = Camera.open();
            // Camera is available (in use or not)
            mFoundCamera = true;
            if (mCamera == null) {//遍历手机所有摄像头权限
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    try {
                        mCamera = Camera.open(i);
                        mFoundCamera = true;
                    } catch (RuntimeException e2) {
                        // Camera is not available (in use or does not exist)
                        mFoundCamera = false;
                        //摄像头无权限
                    }
                    if (mFoundCamera) {
                        break;
                    }
                }
            }
            // If no index opened, mCamera is still null here. The call throws, and the catch
            // returns false. A non-null preview size list counts as found.
            if (mCamera.getParameters().getSupportedPreviewSizes() == null) {
                mFoundCamera = false;
            } else {
                mFoundCamera = true;
            }
            // Preview start failures also fall into the catch and return false.
            mCamera.startPreview();
        } catch (Exception e) {
            mFoundCamera = false;
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return mFoundCamera;
    }

    /**
     * Default help URL. initWeizhangAdv replaces it with the cached action URL, and the three help
     * entries read the field at click time.
     */
    private String weizhangUrl = "https://help.example/speed.html";

    /**
     * Reads index 0 of the cached help entry. When "idx_cn" is present, weizhangUrl becomes the
     * cached action and the navigation bar's right button opens it. Any exception, including the
     * one raised when mWeizhang was not created in onCreate, is caught, and the URL keeps its last
     * value.
     */
    private void initWeizhangAdv() {
        try {
            StaticTools.getRegionType(this);
            Integer localAd = (Integer) mWeizhang.getAsObject("idx" + "_cn");
            String report = "" + localAd;
            String ad_key = "" + localAd;
            if (localAd != null) {
                final Integer index = 0;
                String picUrl = mWeizhang.getAsString("url_pic_cn" + index);
                String action = mWeizhang.getAsString("url_action_cn" + index);
                Integer params_count = (Integer) mWeizhang.getAsObject("url_params_cn_count" + index);
                // Assigned before the picture URL is parsed and showType is unboxed. If either of
                // those later steps throws, the new URL is kept but the right button callback is
                // not attached.
                weizhangUrl = action;
                Uri uri = Uri.parse(picUrl);
                // Unboxing a missing showType entry throws NullPointerException, which ends up in
                // the catch below.
                final int showType = (Integer) mWeizhang.getAsObject("showType_cn" + index);
                mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "speed_help");
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagRacing.this, VMActivityMgrAdv.class);
                        intent.putExtra("url", weizhangUrl);
                        intent.putExtra("isShowTitle", true);
                        startActivity(intent);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
