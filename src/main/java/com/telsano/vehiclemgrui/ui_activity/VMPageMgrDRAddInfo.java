/*
 * Drives a trip-summary page for the currently selected vehicle, backed by a shared
 * OLDriveRecordCurInfo record. The record holds distance, time, fuel use, fuel cost and a begin
 * time, and is read through OLMgrCtrl. onCreate binds the views and sets a begin time, defaulting
 * to one year ago when none is stored; onResume then registers this page as a global listener and
 * renders through fillData and updateUIInfo. Vehicle, login, drive-record and tour-time callbacks
 * all feed back into fillData, so the text views always reflect the latest record. In parallel,
 * refreshTripSummaryPageAd decides whether an ad card is shown, and buildView fills the ad
 * container from the first loaded ad item, resizing it for landscape.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityMgrTripReview;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLGetAddTourInfoDelegate;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLAddTourInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class VMPageMgrDRAddInfo implements IIndicatorFragmentPage, IOLGobalDelegate, IOLGetAddTourInfoDelegate {
    protected View mView;
    private TextView driving_distance,driving_distance_unit;     //行驶里程
    private TextView driving_time;      //行驶时间
    private TextView avg_oil_wear,avg_oil_wear_unit;       //平均油耗
    private TextView avg_speed,avg_speed_unit;          //平均车速
    private TextView Driving_Fuel_cost;     //行驶花费
    private TextView idle_Fuel_cost;    //怠速花费
    private TextView Fuel_cost;        //油费用
    private TextView Fuel_use_text,Fuel_use_unit;      //油用量文本
    private TextView Driving_Fuel_use;  //行驶油用量
    private TextView idle_Fuel_use;     //怠速油用量
    private TextView begin_Time_hour;      //开始日期
    private TextView btn_resetting;     //设置
    private LinearLayout Itinerary_review;  //历史行程回顾
    private ImageView trip_review_im;  //历史行程回顾icon
    protected OLUuid mCurVehicleUuid;
    /**
     * Single record instance that GetAddTourInfo fills in place and updateUIInfo reads; it is
     * replaced only by null in onDestroy, which the delayed timer callbacks check before touching
     * it.
     */
    protected OLDriveRecordCurInfo mDRInfo = null;
    private int mRegionType = 0;
    protected SimpleDateFormat mDateFormat = null;
    protected SimpleDateFormat mdriveingDateFormat = null;
    /**
     * Request code passed to startActivityForResult for the time picker; onActivityResult only
     * acts when it sees this same code together with RESULT_OK.
     */
    private static final int DIALOG_ID_Begin_DATE = 1;
    private Typeface tf;
    protected Fragment mFragment;
    /**
     * Intent extra key carrying the current begin time, in epoch milliseconds, to the time picker
     * activity.
     */
    public static final String DateTime = "DateTime";
    private LinearLayout adLayout;
    private ACache mQACache;
    private SimpleDraweeView iv_adv;
    /**
     * Set by refreshTripSummaryPageAd from BaseLoadAD.initDialogAdv; buildView renders an ad only
     * while this is true and mItemList is non-empty.
     */
    private boolean isShowADCard  = false;
    private FrameLayout container;
    private LinearLayout ly_full;
    /**
     * Ad items produced by BaseLoadAD.insertAdAction; only element 0 is ever rendered, and the
     * dislike callback clears the list so that the next buildView hides the card.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList  = new ArrayList<>();

    /**
     * Receives the refresh message posted after a user dislikes an ad, so that the ad area is
     * rebuilt through the message queue rather than from inside the ad SDK callback.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == UPDATE_UI){
                msg.getData().getInt("position", 0);
                buildView(container,adLayout);
            }
        }
    }

    /**
     * Message code shared by the dislike callback that sends it and MainHandler that matches it.
     */
    private final int UPDATE_UI = 1;

    /**
     * Created with no explicit Looper, so it binds to the Looper of the thread that constructs
     * this page; messages are then handled on that thread.
     */
    private Handler mHandler = new MainHandler();

    @Override
    public void onCreate(View rootView, Fragment fragment) {
        // A fresh record is created before GetAddTourInfo fills it, so mDRInfo is non-null from
        // here until onDestroy.
        mDRInfo = new OLDriveRecordCurInfo();
        // Full date-and-minute format used for the begin-time label; seconds are always zeroed
        // before formatting, so minute precision loses nothing.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault());
        mdriveingDateFormat = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
        mView = rootView;
        mFragment = fragment;

        mRegionType = StaticTools.getRegionType(fragment.getActivity());

        //初始化Views
        driving_distance = (TextView)mView.findViewById(R.id.driving_distance);
        driving_time = (TextView)mView.findViewById(R.id.driving_time);
        avg_oil_wear = (TextView)mView.findViewById(R.id.avg_oil_wear);
        avg_speed = (TextView)mView.findViewById(R.id.avg_speed);
        Fuel_cost = (TextView)mView.findViewById(R.id.Fuel_cost);
        Driving_Fuel_cost = (TextView)mView.findViewById(R.id.Driving_Fuel_cost);
        idle_Fuel_cost = (TextView)mView.findViewById(R.id.idle_Fuel_cost);
        Fuel_use_text = (TextView)mView.findViewById(R.id.Fuel_use_text);
        Driving_Fuel_use = (TextView)mView.findViewById(R.id.Driving_Fuel_use);
        idle_Fuel_use = (TextView)mView.findViewById(R.id.idle_Fuel_use);
        begin_Time_hour = (TextView)mView.findViewById(R.id.begin_Time_hour);
        btn_resetting=(TextView)mView.findViewById(R.id.btn_resetting);
        driving_distance_unit = (TextView)mView.findViewById(R.id.driving_distance_unit);
        avg_oil_wear_unit = (TextView)mView.findViewById(R.id.avg_oil_wear_unit);
        avg_speed_unit = (TextView)mView.findViewById(R.id.avg_speed_unit);
        Fuel_use_unit = (TextView)mView.findViewById(R.id.Fuel_use_unit);
        Itinerary_review = mView.findViewById(R.id.Itinerary_review);
        trip_review_im = mView.findViewById(R.id.trip_review_im);

        tf = OLMgrCtrl.GetCtrl().getWatchTypeface();            //获取TW样式字体
        //获取当前车辆
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        //     填写历史记录信息
        OLMgrCtrl.GetCtrl().mMgrDR.GetAddTourInfo(mCurVehicleUuid, mDRInfo);
        {
            // A stored time of 0 (the epoch) means no begin time has been chosen. The code then
            // uses now minus one year and pushes that window to the drive-record manager;
            // otherwise the stored time is kept with its seconds cleared and re-sent with the
            // current time as the end.
            if (mDRInfo.beginTime.getTime() == 0) {
                Calendar curTime = Calendar.getInstance();
                curTime.setTime(new Date());
                curTime.add(Calendar.YEAR, -1);
                Date d = curTime.getTime();       //默认一年前的历史记录
                mDRInfo.beginTime.setTime(d.getTime());
                OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), d, new Date(), null);
            } else {
                if (mDRInfo.beginTime != null) {
                    mDRInfo.beginTime.setSeconds(0);
                    OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mDRInfo.beginTime, new Date(), null);
                }
            }
        }
        // The review entry is always made visible here and opens the trip review activity after
        // sending a click event.
        trip_review_im.setImageDrawable(mFragment.getActivity().getDrawable(R.drawable.icon_itinerary_review));
        Itinerary_review.setVisibility(View.VISIBLE);
        Itinerary_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","vip_dr_review");
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), VMActivityMgrTripReview.class);
                mFragment.getActivity().startActivity(intent);
            }
        });

        // Ad cache under the key "trip_summary"; it is handed to initDialogAdv to decide whether
        // the ad card is shown.
        mQACache  = ACache.get(mFragment.getActivity(), "trip_summary");
        adLayout = mView.findViewById(R.id.adLayout);
        iv_adv = mView.findViewById(R.id.iv_adv);
        container = mView.findViewById(R.id.express_ad_container);
        ly_full = mView.findViewById(R.id.ly_full);
        // Runs after ly_full is bound, because updateRootLayoutForOrientation returns early while
        // ly_full is null.
        updateRootLayoutForOrientation();
    }

    @Override
    public void onResume() {
        // Layout sizing is redone on every resume, so a rotation while paused gets the right
        // height.
        updateRootLayoutForOrientation();
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // Registration is paired with RemoveListener in onPause; the vehicle and user callbacks
        // below only arrive between these two calls.
        OLMgrCtrl.GetCtrl().AddListener(this);
        fillData();
        refreshTripSummaryPageAd();
    }

    /**
     * Decides ad visibility, then starts an async load whose loaded and failed callbacks both
     * rebuild the ad area. When no card is shown, the item list is reset and both ad views are
     * hidden right away, without loading.
     */
    private void refreshTripSummaryPageAd(){
        if(mFragment != null && mFragment.getActivity() != null && adLayout != null) {
            isShowADCard =  BaseLoadAD.initDialogAdv(mFragment.getActivity(), mQACache, "trip_summary", "trip_summary", iv_adv, "trip_summary_mdtt");
            if(isShowADCard) {
                adLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                BaseLoadAD.loadAD(mFragment.getActivity(), isShowADCard,Config.INSTANCE.getTrip_summary(), "trip_summary", new BaseLoadAD.ADLoadListing() {
                    @Override
                    public void onStartRequest(String adName) {

                    }

                    @Override
                    public void onAdLoaded(String adName, List<?> nativeExpressADViews) {
                        // insertAdAction turns the SDK views into item beans; on failure it is
                        // called with null, and buildView hides the card if the result is empty.
                        mItemList = BaseLoadAD.insertAdAction(nativeExpressADViews);
                        buildView(container, adLayout);
                    }

                    @Override
                    public void onAdFailed(String adName) {
                        mItemList = BaseLoadAD.insertAdAction(null);
                        buildView(container,adLayout);
                    }

                    @Override
                    public void onAdClick(String adName) {
                        // Each known ad network name maps to its own analytics tag; a name that
                        // matches none of the three sends no event.
                        if(adName.equals(AdNameType.BAIDU.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_summary_bqt");
                        }else if(adName.equals(AdNameType.GDT.getType())){
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_summary_gdt");
                        }else if(adName.equals(AdNameType.CSJ.getType())){
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_summary_csj");
                        }
                    }

                    @Override
                    public void onAdClose(@NotNull String adName) {
                        // Closing an ad from the GDT network opens the VIP detail page; closes
                        // from other networks do nothing.
                        if(adName.equals(AdNameType.GDT.getType())) {
                            StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip","vip_dislike_clear");
                        }
                    }
                });
            }else{
                mItemList = BaseLoadAD.insertAdAction(null);
                adLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the ad card, widens it to two thirds of the screen in landscape, then renders
     * item 0 according to its item type.
     */
    private void buildView(FrameLayout container,LinearLayout adLayout){

        // The visibility is set before the activity check, so a card with nothing to show is
        // hidden even when the fragment is detached.
        if(isShowADCard && mItemList.size() == 0){
            adLayout.setVisibility(View.GONE);
        }else{
            adLayout.setVisibility(View.VISIBLE);
        }

        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }

        WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();                  //获取屏幕的宽度
        int height = wm.getDefaultDisplay().getHeight();

        if(isLandScreen()){
            ViewGroup.LayoutParams csjLayoutParams = adLayout.getLayoutParams();
            // Integer division comes first, so the result rounds down to a multiple of two: a
            // width of 1920 gives 640*2 = 1280, and a width of 1000 gives 333*2 = 666.
            csjLayoutParams.width = (width / 3) * 2;
            adLayout.setLayoutParams(csjLayoutParams);
        }
        if (isShowADCard && mItemList.size() != 0) {
            BaseLoadAD.IndexMultiItemBean item = mItemList.get(0);
            // Type 2 goes to convertGDTAd, types 5 and 6 to GoogleAdLoad.refreshAd, type 3 to
            // convertBaiduAd and type 4 to convertCsjAd; any other type leaves the container
            // untouched.
            if(item.getItemType() == 2){
                BaseLoadAD.convertGDTAd(container,item);
            }else if(item.getItemType() == 5 || item.getItemType() == 6){
                GoogleAdLoad.refreshAd(mFragment.getActivity(), "trip_summary", container, false);
            }else if(item.getItemType() == 3){
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), container,item);
            } else if(item.getItemType() == 4){
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), container,"ad","trip_summary_csj",item, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {
                        // On dislike, the VIP page opens, the items are dropped and a rebuild is
                        // posted; that rebuild sees isShowADCard true with an empty list and hides
                        // adLayout.
                        StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip","vip_dislike_clear");
                        mItemList.clear();
                        Message msg = new Message();
                        msg.what = UPDATE_UI;
                        Bundle data = new Bundle();
                        data.putInt("position", position);
                        msg.setData(data);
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
     * Writes the begin-time window back to the drive-record manager first, then reloads the record
     * for mCurVehicleUuid and redraws every text view from it.
     */
    private void fillData() {
        {
            if (mDRInfo.beginTime.getTime() == 0) {
                Calendar curTime = Calendar.getInstance();
                curTime.setTime(new Date());
                curTime.add(Calendar.YEAR, -1);
                Date d = curTime.getTime();       //默认一年前的历史记录
                mDRInfo.beginTime.setTime(d.getTime());
                OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), d, new Date(), null);
            } else {
                if (mDRInfo.beginTime != null) {
                    mDRInfo.beginTime.setSeconds(0);
                    OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mDRInfo.beginTime, new Date(), null);
                }
            }
        }
        // Reads with mCurVehicleUuid, whereas the window above targets GetCurSelVehicle; onResume
        // and OnVehicleSelChanged refresh the field before calling here.
        OLMgrCtrl.GetCtrl().mMgrDR.GetAddTourInfo(mCurVehicleUuid, mDRInfo);
        updateUIInfo();
    }

    /**
     * Sizes the root layout to 90% of the display height in landscape and 85% in portrait. For
     * example, a height of 1080 gives 972 in landscape, and a height of 2400 gives 2040 in
     * portrait.
     */
    private void updateRootLayoutForOrientation() {
        if(ly_full == null || mFragment == null || mFragment.getActivity() == null){
            return;
        }
        WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        if (isLandScreen()) {
            ViewGroup.LayoutParams lp = ly_full.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int)(height * 0.9);
            ly_full.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = ly_full.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int)(height * 0.85);
            ly_full.setLayoutParams(lp);
        }
    }

    /**
     * Converts the raw record into display strings; each field goes through a StaticTools unit
     * conversion with false as its second argument before %.1f formatting.
     */
    private void updateUIInfo() {
        double value = 0;

        // Divided by 1000 before unit conversion: a driveDistance of 25000 gives 25.0, which is
        // passed on as a float.
        value = mDRInfo.driveDistance / (double) 1000;
        // The number passed to GetUnitTitle selects which unit label StaticTools returns for each
        // unit text view.
        driving_distance_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 1));
        avg_speed_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 2));
        avg_oil_wear_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 4));
        Fuel_use_unit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 3));
        // The listener is re-attached on every redraw; when a user is logged in it opens the time
        // picker seeded with the current or default begin time, and otherwise it opens the login
        // screen.
        btn_resetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    if(OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent dateIntent = new Intent(mFragment.getActivity(), VMActivityTimePicker.class);
                        if (mDRInfo.beginTime.getTime() == 0) {
                            Calendar curTime = Calendar.getInstance();
                            curTime.setTime(new Date());
                            curTime.add(Calendar.YEAR, -1);
                            Date d = curTime.getTime();       //默认一年前的历史记录
                            dateIntent.putExtra(DateTime, d.getTime());
                        } else {
                            if (mDRInfo.beginTime != null) {
                                mDRInfo.beginTime.setSeconds(0);
                                dateIntent.putExtra(DateTime, mDRInfo.beginTime.getTime());
                            }
                        }
                        // Started through the fragment, so the result is delivered to the fragment
                        // and, from there, to onActivityResult below.
                        mFragment.startActivityForResult(dateIntent, DIALOG_ID_Begin_DATE);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                    }
                }
            }
        });
        driving_distance.setText(String.format("%.1f", StaticTools.LenghtUnitConversion((float)value,false)));
        int TotalTime1 = mDRInfo.idlingTime + mDRInfo.driveTime;
        // Integer division counts whole hours and the check is strictly greater than 24: 90000 s
        // gives 25 and takes the spannable branch, while 89999 s gives 24 and uses secToMinTime.
        if ((TotalTime1 / 3600) > 24) {
            String tokenTime = StaticTools.getTimeToString(TotalTime1, mFragment.getActivity());      //行驶时间转换
            Spannable span = new SpannableString(tokenTime);
            StringBuffer build = new StringBuffer(tokenTime);
            if (build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Hour)) != -1) {
                // Only the first character of each unit word found in the text is shrunk to 12 sp;
                // if a unit word is absent, indexOf returns -1 and no span is added.
                span.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)), build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Hour)), build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Hour)) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Minite)) != -1) {
                span.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)), build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Minite)), build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Minite)) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Second)) != -1) {
                span.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)), build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Second)), build.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.Second)) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            driving_time.setText(span);

        } else {
            driving_time.setText(StaticTools.secToMinTime(TotalTime1));
        }
        // Total cost is the sum of the drive and idle costs, each shown to one decimal place with
        // no unit conversion.
        double value3 =mDRInfo.driveFuelSpend+mDRInfo.idlingFuelSpend;
        Fuel_cost.setText(String.format("%.1f",value3));
        Driving_Fuel_cost.setText(String.format("%.1f", mDRInfo.driveFuelSpend));
        idle_Fuel_cost.setText(String.format("%.1f", mDRInfo.idlingFuelSpend));
        value3 = mDRInfo.driveFuel + mDRInfo.idlingFuel;
        Fuel_use_text.setText(String.format("%.1f", StaticTools.VolumeUnitConversion((float) value3,false)));

        Driving_Fuel_use.setText(String.format("%.1f", StaticTools.VolumeUnitConversion(mDRInfo.driveFuel,false)));
        idle_Fuel_use.setText(String.format("%.1f", StaticTools.VolumeUnitConversion(mDRInfo.idlingFuel,false)));
        // Fuel per 100 distance units: 2.0 of fuel over a driveDistance of 25000 gives 2.0 / 0.25
        // = 8.0 before conversion. A zero distance shows "0.00" directly, and a formatted "NaN" is
        // replaced with the same text.
        String siOil = ((mDRInfo.driveDistance == 0) ? "0.00" :
                String.format(java.util.Locale.getDefault(), "%.1f", StaticTools.DynamcGasUnitConversion((float) ((mDRInfo.idlingFuel + mDRInfo.driveFuel) / (mDRInfo.driveDistance/100000.0)),false)));
        if (siOil.equals("NaN")) {
            siOil = "0.00";
        }
        avg_oil_wear.setText(siOil);
        int TotalTime = mDRInfo.idlingTime + mDRInfo.driveTime;
        // Average speed uses total time, idle included: a driveDistance of 25000 over 1800 s gives
        // 25.0 / 0.5 = 50, formatted with no decimals. A zero time shows "000".
        String average_speed = ((TotalTime == 0) ? "000" :
                String.format(java.util.Locale.getDefault(), "%.0f", StaticTools.LenghtUnitConversion((float) ((mDRInfo.driveDistance / 1000.0) / ((mDRInfo.idlingTime + mDRInfo.driveTime) / 3600.0)),false)));
        if (average_speed.equals("NaN")) {
            average_speed = "000";
        }
        avg_speed.setText(average_speed);
        // The label shows one year before now when no begin time is stored; this matches the
        // default the other paths write, but it is computed again here at display time.
        if(mDRInfo.beginTime.getTime() ==0){
            Calendar curTime = Calendar.getInstance();
            curTime.setTime(new Date());
            curTime.add(Calendar.YEAR, -1);
            Date d = curTime.getTime();       //默认一年前的历史记录
            begin_Time_hour.setText(mDateFormat.format(d));
        }else{
            {
                if (mDRInfo.beginTime != null) {
                    mDRInfo.beginTime.setSeconds(0);
                    begin_Time_hour.setText(mDateFormat.format(mDRInfo.beginTime));
                }

            }
        }
    }

    public String getActivityName() {
        return "VMPageMgrDRAddInfo";
    }

    @Override
    public String getShareContent() {
        return "";
    }

    @Override
    public void onPause(){
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        mCurVehicleUuid = null;
    }

    @Override
    public void onDestroy(){
        mView = null;
        mFragment = null;
        driving_distance = null;
        driving_time = null;
        avg_oil_wear = null;
        avg_speed = null;
        Fuel_cost = null;
        Driving_Fuel_cost = null;
        idle_Fuel_cost = null;
        Fuel_use_text = null;
        Driving_Fuel_use = null;
        idle_Fuel_use = null;
        begin_Time_hour = null;
        btn_resetting = null;
        tf = null;
        mDRInfo = null;
        mCurVehicleUuid = null;
        mDateFormat = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result is used only when its time is strictly before now; a future or current
        // time shows the warning toast and leaves the label and stored window unchanged.
        if(requestCode == DIALOG_ID_Begin_DATE && resultCode == Activity.RESULT_OK)
        {
            // If the extra is missing, 0 is used; that epoch time is before now, so it would be
            // accepted as the begin time.
            long time = data.getLongExtra("picked_time", 0L);
            Date curTime = new Date();
            Date d = new Date(time);
            d.setSeconds(0);
            if(d.getTime() < curTime.getTime()) {
                begin_Time_hour.setText(mDateFormat.format(d));
                // Passing this as the delegate means onFinish later calls fillData, which redraws
                // the page with the new window.
                OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), d, curTime, this);
            }else{
                StaticTools.ShowToast(R.string.addTourTimeWarn, Toast.LENGTH_SHORT);
            }

        }
    }

    @Override
    public void onStateUpdate() {

    }

    @Override
    public void OnUserLoginedFailed(int i) {

    }

    @Override
    public void onScrolling(int i) {

    }

    @Override
    public void OnUserLoginedOnline(boolean bNeedLogout, OLUserEncourageStatusInfo info) {
        // Waits a single three-second interval after login, then reloads the record and writes
        // back the begin-time window; it does not redraw the views itself.
        CountDownTimer countDownTimer= new CountDownTimer(3000, 3000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The three-second delay can outlast onDestroy, which nulls mDRInfo, so the
                // callback stops here in that case.
                if (mDRInfo == null) {
                    return;
                }
                mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLMgrCtrl.GetCtrl().mMgrDR.GetAddTourInfo(mCurVehicleUuid, mDRInfo);
                if (mDRInfo.beginTime.getTime() == 0) {
                    Calendar curTime = Calendar.getInstance();
                    curTime.setTime(new Date());
                    curTime.add(Calendar.YEAR, -1);
                    Date d = curTime.getTime();       //默认一年前的历史记录
                    mDRInfo.beginTime.setTime(d.getTime());
                    OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), d, new Date(), null);
                } else {
                    if (mDRInfo.beginTime != null) {
                        mDRInfo.beginTime.setSeconds(0);
                        OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mDRInfo.beginTime, new Date(), null);
                    }
                }
            }
        }.start();
    }

    @Override
    public void OnUserOffline() {

    }

    // 选中车辆改变
    @Override
    public void OnVehicleSelChanged() {
        //获取当前车辆
        mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        //     填写历史记录信息

        OLMgrCtrl.GetCtrl().mMgrDR.GetAddTourInfo(mCurVehicleUuid, mDRInfo);
        {
            // This path passes this as the delegate, so each vehicle change also triggers onFinish
            // and a second fillData after the direct call below.
            if (mDRInfo.beginTime.getTime() == 0) {
                Calendar curTime = Calendar.getInstance();
                curTime.setTime(new Date());
                curTime.add(Calendar.YEAR, -1);
                Date d = curTime.getTime();       //默认一年前的历史记录
                mDRInfo.beginTime.setTime(d.getTime());
                OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), d, new Date(), this);
            } else {
                if (mDRInfo.beginTime != null) {
                    mDRInfo.beginTime.setSeconds(0);
                    OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mDRInfo.beginTime, new Date(), this);
                }
            }
        }
        fillData();
        refreshTripSummaryPageAd();
    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid curVehicleUuid, OLConnectStatusContent info) {

    }

    /**
     * Mileage, drive-record, drive-info and position updates all trigger a full reload and redraw,
     * whichever vehicle the update concerns.
     */
    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
        fillData();
    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
        fillData();
    }

    // 驾驶信息更新
    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {
        fillData();
    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
        fillData();
    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid curVehicleUuid, OLUuid unitId,
                                          OLWarningContent info) {


    }

    @Override
    public void OnAutoDiagStep(String unitName, int progress) {


    }

    @Override
    public void OnAutoDiagBegin(String unitName) {


    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo info) {
        CountDownTimer countDownTimer= new CountDownTimer(3000, 3000) {
            public void onTick(long millisUntilFinished) {
            }

            // Same delayed reload as after an online login, guarded against onDestroy having
            // already run.
            public void onFinish() {
                if (mDRInfo == null) {
                    return;
                }
                mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLMgrCtrl.GetCtrl().mMgrDR.GetAddTourInfo(mCurVehicleUuid, mDRInfo);
                if (mDRInfo.beginTime.getTime() == 0) {
                    Calendar curTime = Calendar.getInstance();
                    curTime.setTime(new Date());
                    curTime.add(Calendar.YEAR, -1);
                    Date d = curTime.getTime();       //默认一年前的历史记录
                    mDRInfo.beginTime.setTime(d.getTime());
                    OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), d, new Date(), null);
                } else {
                    if (mDRInfo.beginTime != null) {
                        mDRInfo.beginTime.setSeconds(0);
                        OLMgrCtrl.GetCtrl().mMgrDR.SetAddTourTime(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mDRInfo.beginTime, new Date(), null);
                    }
                }
            }
        }.start();
    }

    @Override
    public void OnUserLogout() {
        fillData();
    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo info) {
    }

    // 模块初始化完毕
    public void OnInited() {

    }

    /**
     * Result of the SetAddTourTime calls that passed this as the delegate; the error code and info
     * are ignored, and the page simply reloads.
     */
    @Override
    public void onFinish(int errorCode, OLAddTourInfo info) {
        fillData();
    }

    // 模块反初始化完毕
    public void OnUninited() {

    }

    // 自动测试结束
    @Override
    public void OnAutoDiagFinish(int count, OLUuid uuid) {

    }

    // 行程开始
    @Override
    public void OnTourBegined() {


    }

    // 进入暂停状态剩余时间
    @Override
    public void OnRemainSecondEnterPause(int remainSecond) {

    }

    @Override
    public void OnEnterPause() {

    }

    // 行程恢复
    @Override
    public void OnTourResume() {


    }

    // 行程暂停
    @Override
    public void OnTourPause(OLTourSample tourSample) {


    }

    // 行程结束
    @Override
    public void OnTourFinished(OLTourSample tourSample) {


    }

    /**
     * Any orientation other than landscape, including undefined, counts as not landscape.
     */
    public boolean isLandScreen() {
        if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    public String getDirection()
    {
        return null;
    }

    @Override
    public void onShake(){

    }

    /**
     * Clears the accumulated tour data in both the drive-record and fuel managers for the vehicle
     * held in mCurVehicleUuid; the views are not redrawn here.
     */
    public void clearInfo() {
        OLMgrCtrl.GetCtrl().mMgrDR.ClearAddTourInfo(mCurVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrFuel.ClearAddTourInfo(mCurVehicleUuid);
    }
}
