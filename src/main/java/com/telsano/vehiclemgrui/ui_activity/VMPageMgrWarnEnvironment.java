/*
 * Drives an environment-warning page that shows the date, the local weather with a multi-day
 * forecast, the fuel price against the price stored on the selected vehicle, restriction and
 * car-wash hints, and optional ad cards. onCreate binds views and registers listeners. onResume
 * resolves a location and starts a background thread that fetches area and weather data. It then
 * renders once from cached data through initView, and renders again when that thread posts message
 * 1 to handler. initView reads the selected vehicle and OLMgrCtrl's env-warn controller, and
 * onClick writes the toggles and the fuel price back through them, while AreaId and mItemList are
 * shared between the background thread or ad callbacks and the rendering methods.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.hjq.permissions.XXPermissions;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.LocationUtils;
import com.telsano.vehiclemgrui.MgrObd.LocationChangeListening;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.WeatherData;
import com.telsano.vehiclemgrui.WeatherIndex;
import com.telsano.vehiclemgrui.WeatherInfo;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleEdit;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityNoiseCheck;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as its own click listener for the three toggle icons and the update-price row, as the
 * env-warn controller's delegate through OnFinished, and as the location listener passed to
 * MgrObd.beginGaoDeMapLoc.
 */
public class VMPageMgrWarnEnvironment extends VMPageMgrWarn implements android.view.View.OnClickListener, IOLDelegate, LocationChangeListening {

    private TextView weather;
    private TextView windScale;
    private TextView nowTemperature;
    private TextView temperature;

    private TextView vehicleClean;
    private TextView LimitNum;

    private TextView oilType;
    private TextView tv_oilType;
    private TextView newPrice;
    private LinearLayout ly1;
    private TextView priceDifferences;
    private TextView oldPrice;

    private TextView position;
    private TextView date;
    private TextView week;
    private TextView at_Time;
    private RelativeLayout goEdit;
    private PercentRelativeLayout Noisedetection_ly;
    private ImageView img_Noisedetection;
    private ImageView temperatureBroadcast;
    private ImageView vehicleCleanBroadcast;
    private ImageView  LimitatBroadcast;
    private LinearLayout updateInfo;
    private LinearLayout nextDay;
    /**
     * These three flags mirror the env-warn controller's guide settings: initView loads them,
     * onClick flips and stores them, and both redraw the on/off icons from them.
     */
    Boolean WeatherBroadcast = false;
    Boolean CarWashBroadcast = false;
    Boolean LimitLineBroadcast = false;

    private TextView at_LimitTittle;

    private PercentRelativeLayout ry_decelerate;
    private PercentRelativeLayout ry_limit;
    private PercentRelativeLayout pr_ilo;
    /**
     * Activity context taken in onCreate and cleared in onDestroy; handler tests it for null
     * before redrawing, and the inner listeners reach it through getAppContext.
     */
    private Context mCtx;
    /**
     * Environment snapshot for the current gasKind, replaced on each initView; onClick reads its
     * oil price, so it stays null until the first initView has run.
     */
    OLEnvWarnInfo mInfo = null;
    /**
     * Vehicle-selection listener added to OLMgrCtrl in onCreate and removed in onDestroy.
     */
    private MyIOLGobalDelegate myIOLGobalDelegate = new MyIOLGobalDelegate();
    /**
     * Result of BaseLoadAD.initDialogAdv from the latest refreshEnvironmentPageAd; buildView
     * combines it with mItemList to decide whether the ad block shows.
     */
    private boolean isShowADCard = false;
    /**
     * Ad items produced by BaseLoadAD.insertAdAction in the ad callbacks; buildView renders only
     * the first one, and the dislike callback empties the list.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
    /**
     * Cache named "warning_environment" that refreshEnvironmentPageAd hands to
     * BaseLoadAD.initDialogAdv.
     */
    private ACache mQACache;
    /**
     * adLayout and container are looked up in mView in onCreate; refreshEnvironmentPageAd tests
     * them for null before changing their visibility.
     */
    private LinearLayout adLayout;
    private FrameLayout container;

    /**
     * Target of the card-ad click; initWeizhangAdv replaces it with the cached action URL whenever
     * a card is shown.
     */
    private String weizhangUrl ="https://ads.example/products/";

    /**
     * Cache named "warning_environment_medi" from which initWeizhangAdv reads the card ad's flag,
     * picture, action and show type.
     */
    private ACache mShop;
    /**
     * Area code from WeatherInfo.getAreaId, written by the weather thread in getWeather and read
     * by initView; it stays null until the first lookup succeeds, so the restriction rows stay
     * hidden until then.
     */
    private  String AreaId;
    /**
     * Fuel grade used to look up the environment info; 93 applies until a logged-in user's
     * selected vehicle supplies its own grade.
     */
    private   int gasKind=93;
    /**
     * Card-ad image, hidden in onCreate and shown only when initWeizhangAdv finds a cached card.
     */
    SimpleDraweeView iv_CardAdv;
    /**
     * Message code 1 is shared by handler, which reruns initView, and mHandler, which reruns
     * buildView; getWeather sends the literal 1 to handler.
     */
    private  final  int  UPDATE_UI=1;
    /**
     * Created with the object, so the no-argument Handler base binds to the looper of the
     * constructing thread; requestPermission also posts its delayed work here.
     */
    private  Handler mHandler= new VMPageMgrWarnEnvironment.MainHandler();

    @Override
    public void OnFinished(int iErrorCode) {

        // A zero error code means the controller's data is ready, so the page redraws; any other
        // code leaves the current display as it is.
        if (iErrorCode == 0) {
            initView();
        }
    }

    public void GoVehicleEdit() {
        // Opens VMActivityVehicleEdit for the vehicle currently selected in the user manager,
        // passing request kind 2 and that vehicle's OLUuid in the extras.
        OLUuid selVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        Bundle bundle = new Bundle();
        bundle.putInt("ReqKeyKind", 2);
        bundle.putParcelable("ReqKeyVehicleUuid", selVehicle);

        Intent mIntent = new Intent();
        mIntent.setClass(mCtx, VMActivityVehicleEdit.class);
        mIntent.putExtras(bundle);
        mCtx.startActivity(mIntent);
    }

    /**
     * Shows one card ad from mShop when its cached show flag allows it and an idx entry exists,
     * otherwise hides the card. Only entry index 0 is read. Any exception while reading or casting
     * cached values is caught and printed, which leaves the card as far as it was set up.
     */
    private void initWeizhangAdv() {
        try {

            boolean isShow = StaticTools.isAllianceAdCacheShowEnabled(mShop.getAsString("isShow" + "_cn"));

            if (isShow) {

                Integer idx = (Integer) mShop.getAsObject("idx" + "_cn");

                // A missing idx leaves the card untouched, so it keeps the visibility it already
                // had, GONE from onCreate on the first pass.
                if (idx != null) {

                    Integer adIndex = 0;
                    String url_pic_key = "url_pic_cn" + adIndex;
                    String url_pic = mShop.getAsString(url_pic_key);

                    String url_action_key = "url_action_cn" + adIndex;
                    String url_action = mShop.getAsString(url_action_key);

                    String url_params_key = "url_params_cn_count" + adIndex;
                    Integer url_params_count = (Integer) mShop.getAsObject(url_params_key);

                    // The click handler reads this field when it is tapped, so it opens the latest
                    // cached action.
                    weizhangUrl = url_action;

                    Uri uri = Uri.parse(url_pic);
                    iv_CardAdv.setImageURI(uri);
                    iv_CardAdv.setVisibility(View.VISIBLE);
                    WindowManager windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
                    int screenWidth = windowManager.getDefaultDisplay().getWidth();
                    int screenHeight = windowManager.getDefaultDisplay().getHeight();
                    // In landscape the card takes half the width minus 48 dp. For example, a 1920
                    // px wide screen at density 2 gives 1920/2 - 96 = 864 px, which is passed to
                    // BaseActivity.setControllerListener to size the image; portrait passes the
                    // full width.
                    if (isLandScreen()) {

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics( displayMetrics);
                        float density = displayMetrics.density;
                        screenWidth=screenWidth/2-(int) (density*48);
                        BaseActivity.setControllerListener(iv_CardAdv, url_pic, screenWidth, mCtx);
                    } else {
                        BaseActivity.setControllerListener(iv_CardAdv, url_pic, screenWidth, mCtx);
                    }
                    // Unboxing a missing show type throws NullPointerException, which the outer
                    // catch absorbs, so no click listener is attached in that case.
                    int ShowType = (Integer) mShop.getAsObject("showType_cn" + adIndex);
                    iv_CardAdv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Records the click event first, then opens VMActivityMgrAdv with
                            // weizhangUrl as the "url" extra, using the page's stored context.
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "warning_environment_medi");

                            String clientIDTemp = OLMgrCtrl.GetCtrl().mMgrUser.userId;
                            int len = clientIDTemp.length();
                            String cardid = "8";

                            for (int i = 0; i < (10 - len); i++) {
                                cardid += "0";
                            }
                            Intent settings = new Intent();
                            settings.setClass(getAppContext(VMPageMgrWarnEnvironment.this), VMActivityMgrAdv.class);
                            settings.putExtra("url", weizhangUrl);
                            getAppContext(VMPageMgrWarnEnvironment.this).startActivity(settings);
                        }
                    });
                }
            } else {
                iv_CardAdv.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the fuel section: the grade, the current price from Info, the price stored on the
     * selected vehicle, and the difference between them. oilPrice stays 0 when Info has no oil
     * type, and that makes the difference show the empty placeholder.
     */
    private void initOilPrice(OLEnvWarnInfo Info) {
        // Two decimals with a leading zero, so 0.3 prints as "0.30" and 7 as "7.00".
        DecimalFormat df = new DecimalFormat("#0.00");


        oilType.setText(""+gasKind);
        tv_oilType.setText(mCtx.getResources().getString(R.string.Gasoline_No));
        float oilPrice = 0;
        if (Info.mOilType == null || Info.mOilType.length() <= 0) {
            oilType.setText(R.string.null_string);
            newPrice.setText(R.string.null_string);
        } else {
            oilPrice = Info.mOilPrice;
            newPrice.setText("￥" + df.format(Info.mOilPrice) );
        }

        OLUuid selVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLVehicleInfo sel = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(selVehicle, sel);
        float ova = sel.baseInfo.gasPrice;
        // This setText from the vehicle record replaces the grade written above, including the
        // placeholder set for an empty oil type.
        oilType.setText(""+sel.baseInfo.gasKind);
        oldPrice.setText("￥" + df.format(ova) );
        // For example, a current price of 7.85 against a stored 7.50 gives "↑￥ 0.35", and 7.20
        // against 7.50 gives "↓￥ 0.30". Equal prices take the else branch and are then overwritten
        // with the placeholder just below.
        if (oilPrice != 0) {
            String resultText = "";
            if (oilPrice > ova) {
                float t = oilPrice - ova;
                resultText = "\u2191￥ " + df.format(t);
            } else {
                float t = ova - oilPrice;
                resultText = "\u2193￥ " + df.format(t);
            }
            priceDifferences.setText(resultText);
            if (oilPrice == ova) {
                priceDifferences.setText(R.string.null_string);
            }
        } else {
            priceDifferences.setText(R.string.null_string);
        }

    }

    /**
     * Shows the ad block only for a logged-in user with a live fragment activity and a bound
     * adLayout, and otherwise hides adLayout and container. When BaseLoadAD.initDialogAdv says to
     * show, the ad loads asynchronously and each outcome rebuilds the block through buildView. A
     * failure builds with whatever insertAdAction returns for null.
     */
    private void refreshEnvironmentPageAd() {
        if (OLMgrCtrl.GetCtrl().IsLogined() && mFragment != null && mFragment.getActivity() != null && adLayout != null) {

            isShowADCard = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mQACache, "warning_environment", "warning_environment", iv_adv, "warning_environment_mdtt");
            if (isShowADCard) {
                adLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                BaseLoadAD.loadAD(mFragment.getActivity(), isShowADCard, Config.INSTANCE.getWarning_environment(), "warning_environment", new BaseLoadAD.ADLoadListing() {
                    @Override
                    public void onAdLoaded(String adType, List<?> ads) {
                        // These callbacks replace mItemList before rebuilding, so buildView always
                        // sees the outcome of the latest load.
                        mItemList = BaseLoadAD.insertAdAction(ads);
                        buildView(container, adLayout);
                    }


                    @Override
                    public void onAdFailed(String adType) {
                        mItemList = BaseLoadAD.insertAdAction(null);
                        buildView(container, adLayout);
                    }

                    @Override
                    public void onAdClose(@NotNull String adType) {
                        // Closing an ad whose type matches the GDT entry opens the VIP detail page
                        // with its offer text.
                        if (adType.equals(AdNameType.GDT.getType())) {
                            StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_clear");
                        }
                    }


                    @Override
                    public void onAdClick(String adType) {

                        // Click events are tagged by ad type so each source is counted under its
                        // own key; an unmatched type sends nothing.
                        if (adType.equals(AdNameType.BAIDU.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_environment_bqt");
                        } else if (adType.equals(AdNameType.GDT.getType())) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_environment_gdt");
                        } else if (adType.equals(AdNameType.CSJ.getType()))
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_environment_csj");
                    }
                    @Override
                    public void onStartRequest(String adType) {

                    }
                });
            } else {
                // Even when no card is wanted, mItemList is reset from insertAdAction(null), so a
                // later buildView does not render stale ads.
                mItemList = BaseLoadAD.insertAdAction(null);
                adLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        } else {
            if (adLayout != null)
                adLayout.setVisibility(View.GONE);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Root container resized by updateRootLayoutForOrientation; it stays null until onCreate binds
     * it.
     */
    private LinearLayout ly_full;
    /** 一级模板广告布局
     * @param express_ad_container  广点通模板广告存放布局
     */
    private void buildView(FrameLayout express_ad_container, LinearLayout adLayout) {

        // The layout is hidden only when an ad was wanted but none arrived; with isShowADCard
        // false it stays visible, and the item branches below are skipped.
        if (isShowADCard && mItemList.size() == 0) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
        // Visibility is decided before this check, so a detached page still hides an empty block.
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        Context mContext = mFragment.getActivity();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (isLandScreen()) {
            ViewGroup.LayoutParams adLayoutParams = adLayout.getLayoutParams();

            // The integer division happens first: a 1920 px screen gives 1920/3*2 = 1280 px, and a
            // 1000 px screen gives 333*2 = 666 px.
            adLayoutParams.width = screenWidth / 3 * 2;
            adLayout.setLayoutParams(adLayoutParams);
        }
        if (isShowADCard && mItemList.size() != 0) {
            // Only the first item is rendered, even when more were loaded. Item types 2, 5 or 6, 3
            // and 4 pick the matching renderer, and any other type draws nothing.
            BaseLoadAD.IndexMultiItemBean indexMultiItemBean = (BaseLoadAD.IndexMultiItemBean) mItemList.get(0);
            if (indexMultiItemBean.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(express_ad_container, indexMultiItemBean);
            } else if (indexMultiItemBean.getItemType() == 5 || indexMultiItemBean.getItemType() == 6) {
                GoogleAdLoad.refreshAd(mFragment.getActivity(), "warning_environment", express_ad_container, true);
            } else if (indexMultiItemBean.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), express_ad_container, indexMultiItemBean);
            } else if (indexMultiItemBean.getItemType() == 4) {
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), express_ad_container, "ad", "warning_environment_csj", indexMultiItemBean, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSelected(int position, String value) {
                        // Choosing a dislike reason opens the VIP page, empties the list and asks
                        // mHandler to rebuild. With isShowADCard still true and an empty list,
                        // that rebuild hides adLayout.
                        StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_clear");
                        mItemList.clear();
                        Message message = new Message();
                        message.what = UPDATE_UI;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position",position);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                });
            }
        }

    }


    /**
     * 初始化温度
     */
    public void initWeather(OLEnvWarnInfo Info) {

        // The city is read from mInfo rather than from the Info argument; initView passes mInfo,
        // so both are the same object there. A non-empty city is also handed to MgrNavi as the
        // current city.
        if (mInfo.mCityName != null && mInfo.mCityName.length() > 0) {
            position.setText(StaticTools.wrapBidiText(mCtx,mInfo.mCityName));
            MgrNavi.instance().setCurAMapLocationCity(mInfo.mCityName);
        } else {
            position.setText(R.string.null_string);
        }

        if (Info.mWeather != null && Info.mWeather.length() > 0)
            weather.setText(StaticTools.wrapBidiText(mCtx,Info.mWeather));
        else
            weather.setText(R.string.null_string);

        // The release-time row appears only when a weather text exists, even if mGetWeatherTime is
        // set.
        if (Info.mWeather != null && Info.mWeather.length() > 0)
            at_Time.setText(StaticTools.wrapBidiText(mCtx,mCtx.getResources().getString(R.string.weatherRelease)+" "+Info.mGetWeatherTime));
        else
            at_Time.setText(R.string.null_string);

        if (Info.mWind != null && Info.mWind.length() > 0)
            windScale.setText(StaticTools.wrapBidiText(mCtx,Info.mWind));
        else
            windScale.setText(R.string.null_string);

        if (Info.mCurTemperature != null && Info.mCurTemperature.length() > 0)
            nowTemperature.setText(StaticTools.wrapBidiText(mCtx,Info.mCurTemperature+"℃"));
        else
            nowTemperature.setText(R.string.null_string);

        // Forecast items come from the controller's stored weather. The first item supplies the
        // day/night range, for example "18℃/9℃"; with an empty list the range keeps its previous
        // text.
        List<OLMgrEnvWarnCtrl.weathcerItem> w = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather().weathcerItemList;
        if (w != null && w.size() > 0)
            temperature.setText(StaticTools.wrapBidiText(mCtx,w.get(0).mDayTemperature + "℃/" + w.get(0).mNightTemperature + "℃"));
        if (w != null && w.size() > 0) {
            // Clears the previous rows so that repeated calls don't stack forecasts.
            ly1.removeAllViews();
            SimpleDateFormat formatter = new SimpleDateFormat("M/d");
            Date curDate = new Date();
            String str = formatter.format(curDate);
            int count=5;

            int first=0;
            // If the first item is today, for example "3/7", exactly items 0 to 4 are shown, so
            // the list must hold at least five entries. Otherwise item 0 is skipped and every
            // later item is shown.
            if(!w.get(0).mTime.equals(str)){
                count=w.size();
                first=1;
            }
            for (int i = first; i < count; i++) {
                View v = obtainTextView(w.get(i));
                ly1.addView(v);
            }

        }

    }

    /**
     * Fills today's restriction and car-wash text from the stored WeatherData list by matching
     * dates. If no entry matches today, limit stays empty and the unlimited text is shown, while
     * the car-wash row shows the placeholder.
     */
    private void initLimitNum() {
        List<WeatherData> WeatherData = WeatherInfo.getStoredWeatherData(mCtx);
        if (WeatherData != null && WeatherData.size() > 0) {
            String limit = "";
            String carWash = "";
            for (int position = 0; position < WeatherData.size(); position++) {
                Date curDate = new Date();

                SimpleDateFormat formatter2 = new SimpleDateFormat("M/d");

                String CurrentDate = formatter2.format(curDate);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String dateNow = null;
                try {
                    // Stored dates are "yyyyMMdd", so "20240307" becomes "3/7" to compare with
                    // today's "M/d" text. An unparsable date leaves the method as a
                    // RuntimeException.
                    dateNow = formatter2.format(formatter.parse(WeatherData.get(position).getDate()));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                if (dateNow != null && dateNow.equals(CurrentDate)) {
                    WeatherIndex index = WeatherData.get(position).getIndex();
                    limit = index.getLimit();
                    limit = normalizeRestrictionText(limit);
                    carWash = index.getCarWashHint();
                    break;
                }

            }

            // The limit text was already normalized, so any no-restriction wording reaches the
            // screen as the single unlimited string.
            if (limit.length() > 0)
                LimitNum.setText(limit);
            else
                LimitNum.setText(mCtx.getResources().getString(R.string.weatherUnlimited));

            if (carWash != null && carWash.length() > 0) {
                vehicleClean.setText(carWash);
            } else {
                vehicleClean.setText(R.string.null_string);
            }

        } else {
            // An empty or missing store shows placeholders for both rows.
            LimitNum.setText(StaticTools.getString(mCtx, R.string.null_string));
            vehicleClean.setText(R.string.null_string);
        }
    }

    /**
     * Replaces any recognised no-restriction wording with the one localized unlimited string, so
     * the text and the colouring in obtainTextView agree.
     */
    private String normalizeRestrictionText(String limit) {
        if (isNoRestrictionValue(limit)) {
            return mCtx.getResources().getString(R.string.weatherUnlimited);
        }
        return limit;
    }

    /**
     * Returns false for null or blank text. Otherwise the trimmed text matches two fixed phrases
     * exactly, two English phrases ignoring case, or either localized resource string, by equality
     * ignoring case or by containing it; for example " No Restriction " trims and matches.
     */
    private boolean isNoRestrictionValue(String limit) {
        if (limit == null) {
            return false;
        }

        String normalized = limit.trim();
        if (normalized.length() == 0) {
            return false;
        }

        String unlimited = mCtx.getResources().getString(R.string.weatherUnlimited).trim();
        String nolimit = mCtx.getResources().getString(R.string.nolimit).trim();

        return "不限行".equals(normalized)
                || "今日不限行".equals(normalized)
                || "No restriction".equalsIgnoreCase(normalized)
                || "No driving restrictions".equalsIgnoreCase(normalized)
                || normalized.equalsIgnoreCase(unlimited)
                || normalized.equalsIgnoreCase(nolimit)
                || normalized.contains(unlimited)
                || normalized.contains(nolimit);
    }
    /**
     * Holds the views of one list_item_weather row, found by id once in the constructor; an id
     * that is missing from that layout leaves its field null.
     */
    public static class WeatherItemHolder {
        public TextView weekView;
        public TextView dayView;
        public TextView weatherIndexView;
        public TextView weatherView;
        public TextView limitView;
        public TextView qingxiView;
        public TextView temperView;
        public TextView windDayView;
        public TextView windNightView;
        public ImageView qingxiSrcView;
        public ImageView limitSrcView;
        public ImageView imgRightView;
        public LinearLayout itemLayout;
        public LinearLayout windLayout;
        public LinearLayout xianxingLayout;

        public WeatherItemHolder(View convertView) {
            weekView = (TextView) convertView.findViewById(R.id.week);
            dayView = (TextView) convertView.findViewById(R.id.day);
            weatherIndexView = (TextView) convertView.findViewById(R.id.WeatherIndex);
            weatherView= (TextView) convertView.findViewById(R.id.Weathertv);
            limitView = (TextView) convertView.findViewById(R.id.limit);
            qingxiView = (TextView) convertView.findViewById(R.id.qingxi);
            temperView= (TextView) convertView.findViewById(R.id.temper);
            windDayView= (TextView) convertView.findViewById(R.id.Wind_force_Day);
            windNightView= (TextView) convertView.findViewById(R.id.Wind_force_Night);
            qingxiSrcView = (ImageView) convertView.findViewById(R.id.qingxisrc);
            limitSrcView = (ImageView) convertView.findViewById(R.id.limitsrc);
            imgRightView=(ImageView) convertView.findViewById(R.id.imgright);
            itemLayout=convertView.findViewById(R.id.ly_item);
            windLayout=convertView.findViewById(R.id.ly_Wind);
            xianxingLayout=convertView.findViewById(R.id.ly_xianxing);

        }
    }


    /**
     * Inflates one forecast row for the given item and fills it from the stored WeatherData entry
     * whose date matches the item's "M/d" mTime. With stored data the restriction and wash area
     * replace the wind area; with none the wind area is shown instead. The language type from
     * StaticTools decides the "---" restriction text and whether the row opens a detail dialog.
     */
    private View obtainTextView(OLMgrEnvWarnCtrl.weathcerItem weather) {
        View convertView = LayoutInflater.from(mCtx).inflate(R.layout.list_item_weather, null);
        WeatherItemHolder holder = new WeatherItemHolder(convertView);
        holder.dayView.setText(weather.mTime);
        holder.weekView.setText(weather.mWeek);
        // Day and night weather merge as "day/night" unless they are equal; a null day value
        // leaves the weather text unset.
        if (weather.mWeatherDay != null)
            if (weather.mWeatherDay.equals(weather.mWeatherNight))
                holder.weatherView.setText(weather.mWeatherDay);
            else
                holder.weatherView.setText(weather.mWeatherDay + "/" + weather.mWeatherNight);
        holder.temperView.setText(weather.mDayTemperature+"℃/"+weather.mNightTemperature+"℃");
        holder.windDayView.setText(weather.mWindDirectionDay+weather.mWindPowerDay);
        holder.windNightView.setText(weather.mWindDirectionNight+weather.mWindPowerNight);

        int lan = StaticTools.getLanguageType(VehicleMgrApp.mApp.getContext());

        List<WeatherData> WeatherData = WeatherInfo.getStoredWeatherData(mCtx);

        if (WeatherData != null && WeatherData.size() > 0) {

            holder.xianxingLayout.setVisibility(View.VISIBLE);
            holder.imgRightView.setVisibility(View.VISIBLE);
            holder.windLayout.setVisibility(View.GONE);

            String limit = "";
            String carWash = "";
            String carWash_desc = "";

            for (int position = 0; position < WeatherData.size(); position++) {

                // Same date conversion as in initLimitNum; an unparsable stored date ends the row
                // build with a RuntimeException.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat formatter2 = new SimpleDateFormat("M/d");

                Date dateText_date = null;
                try {
                    dateText_date = formatter.parse(WeatherData.get(position).getDate());
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                String dateText = formatter2.format(dateText_date);

                // The first entry whose date matches wins; with no match, limit, carWash and
                // carWash_desc stay empty strings.
                if (dateText.equals(weather.mTime)) {

                    WeatherIndex index = WeatherData.get(position).getIndex();
                    limit = index.getLimit();
                    limit = normalizeRestrictionText(limit);

                    carWash = index.getCarWashHint();
                    carWash_desc = index.getCarWashDesc();



                    break;
                }
            }

            // A non-empty wash description makes the row clickable for language types other than
            // 1. A tap opens a dialog titled with the weekday and date, and for language type 2
            // both title and text are converted to Traditional Chinese with ZhConverterUtil.
            if (carWash_desc.length() > 0) {
                if (1 != lan) {

                    holder.imgRightView.setVisibility(View.VISIBLE);

                    // Final copies let the click listener capture this row's values.
                    final String hint = carWash;
                    final String desc = carWash_desc;

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (hint != null && hint.length() > 0) {
                                hint.equals(getAppContext(VMPageMgrWarnEnvironment.this).getResources().getString(R.string.xicheshiyi));
                            }
                            String title = weather.mWeek + " " + weather.mTime;
                            String content = desc;
                            int lan = StaticTools.getLanguageType(VehicleMgrApp.mApp.getContext());
                            if (lan == 2) {
                                title = ZhConverterUtil.toTraditional(title);
                                content = ZhConverterUtil.toTraditional(content);
                            }

                            SweetAlertDialog pDialog = new SweetAlertDialog(getAppContext(VMPageMgrWarnEnvironment.this), SweetAlertDialog.NORMAL_TYPE)
                                    .setContentText(content)
                                    .setTitleText(title)
                                    .setConfirmText(StaticTools.getString(getAppContext(VMPageMgrWarnEnvironment.this), R.string.ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                        }
                                    });
                            // Not cancelable, so only the confirm button, which cancels the
                            // dialog, closes it.
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    });
                } else {
                    holder.imgRightView.setVisibility(View.GONE);
                }
            }

            // Restriction text that was normalized to the unlimited string shows in green with
            // limit_01, and language type 1 shows "---" instead. Any other non-empty text shows in
            // yellow with limit_02, and no matching entry shows the unlimited string in green.
            if (limit.length() > 0) {
                holder.limitView.setText(limit);
                if (isNoRestrictionValue(limit)) {
                    holder.limitView.setTextColor(mCtx.getResources().getColor(R.color.limit_green));
                    holder.limitSrcView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.limit_01));
                    if (1 == lan) {
                        holder.limitView.setText("---");
                    }
                } else {
                    holder.limitView.setTextColor(mCtx.getResources().getColor(R.color.limit_yellow));
                    holder.limitSrcView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.limit_02));
                }
            } else {
                holder.limitView.setText(mCtx.getResources().getString(R.string.weatherUnlimited));
                holder.limitView.setTextColor(mCtx.getResources().getColor(R.color.limit_green));
                holder.limitSrcView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.limit_01));
            }

            if (carWash != null && carWash.length() > 0) {

                // A wash hint equal to the xicheshiyi string shows in green with wash_01; any
                // other hint shows in yellow with wash_02.
                if (carWash.equals(mCtx.getResources().getString(R.string.xicheshiyi))) {
                    holder.qingxiView.setText(carWash);
                    holder.qingxiView.setTextColor(mCtx.getResources().getColor(R.color.limit_green));
                    holder.qingxiSrcView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.wash_01));


                } else {
                    holder.qingxiView.setTextColor(mCtx.getResources().getColor(R.color.limit_yellow));
                    holder.qingxiView.setText(carWash);

                    holder.qingxiSrcView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.wash_02));

                }
            } else {

                holder.qingxiView.setText(R.string.null_string);
            }
        } else {
            // getWeather stores an empty list for areas without the "101" prefix, so those rows
            // end up here.
            holder.windLayout.setVisibility(View.VISIBLE);
            holder.limitView.setText(StaticTools.getString(mCtx, R.string.null_string));
            holder.xianxingLayout.setVisibility(View.GONE);
            holder.imgRightView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Finds the nextDay row in mView again on each resume and makes it visible.
     */
    private void updateNextDayVisibility() {
        nextDay = (LinearLayout) mView.findViewById(R.id.nextDay);
        int lan = StaticTools.getLanguageType(VehicleMgrApp.mApp.getContext());
        nextDay.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // For a logged-in user, gasKind comes from the selected vehicle first, because
        // getEnvWarnInfo uses it to choose the price. After that the date, weekday, fuel, weather
        // and guide toggles are written, and the restriction rows are shown according to AreaId
        // and region.
        if(OLMgrCtrl.GetCtrl().IsLogined()){
            OLUuid selVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo sel = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(selVehicle, sel);
            gasKind= sel.baseInfo.gasKind;
        }

        mInfo = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(gasKind);
        Date curDate = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        date.setText(StaticTools.wrapBidiText(mCtx,formatter.format(curDate)));
        // Date.getDay returns 0 for Sunday through 6 for Saturday, so 1 (Monday) maps to Week0, 6
        // (Saturday) to Week5, and Sunday falls to the default Week6.
        switch (curDate.getDay()) {
            case 1:
                week.setText(R.string.Week0);
                break;
            case 2:
                week.setText(R.string.Week1);
                break;
            case 3:
                week.setText(R.string.Week2);
                break;
            case 4:
                week.setText(R.string.Week3);
                break;
            case 5:
                week.setText(R.string.Week4);
                break;
            case 6:
                week.setText(R.string.Week5);
                break;
            default:
                week.setText(R.string.Week6);
                break;
        }

        initOilPrice(mInfo);
        // Missing location permission starts a request; the weather below still renders from
        // cached data in the meantime.
        if (!XXPermissions.isGranted(mCtx, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            requestPermission();
        }

        initWeather(mInfo);



        // The flags are reloaded from the controller on every redraw, so changes made elsewhere
        // show up here.
        WeatherBroadcast = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.isGuideWeather();
        CarWashBroadcast = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.isGuideWashVehicle();
        LimitLineBroadcast = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.isGuideTrafficControl();

        if (WeatherBroadcast) {
            temperatureBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_on));
        } else {
            temperatureBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_off));
        }

        if (CarWashBroadcast) {
            vehicleCleanBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_on));
        } else {
            vehicleCleanBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_off));
        }

        if (LimitLineBroadcast) {
            LimitatBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_on));
        } else {

            LimitatBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_off));

        }

        int networkType = StaticTools.getRegionType(mCtx);
        boolean isChina = false;
        // An AreaId starting with "101" sets isChina, and isCN also needs region type 0 from
        // StaticTools.getRegionType. For example, an AreaId of "101…" with region 1 shows the
        // restriction row but hides pr_ilo. Before the weather thread sets AreaId, both are false.
        if (AreaId != null && AreaId.length() > 2 && AreaId.substring(0, 3).equals("101")) {
            isChina = true;
        }
        boolean isCN = networkType == 0 && isChina;

        if(isChina){
            ry_limit.setVisibility(View.VISIBLE);
            at_LimitTittle.setText(mCtx.getResources().getString(R.string.Limit_line));
            // The restriction text is loaded only when its row is visible.
            initLimitNum();

        }else {
            ry_limit.setVisibility(View.GONE);
        }

        pr_ilo.setVisibility(isCN? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the coordinates into the controller's Weather record, then fetches area and weather
     * data on a new thread and signals handler to redraw. Saving first lets getweatherInfo fall
     * back to these coordinates when no fix is available later.
     */
    public void getWeather(Location location) {
        ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "经纬度：" +"纬度：" + location.getLatitude() + "经度：" + location.getLongitude());
        final int languageType = StaticTools.getLanguageType(VehicleMgrApp.mApp.getContext());
        OLMgrEnvWarnCtrl.Weather w = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();

        w.mLon = location.getLongitude();
        w.mLat = location.getLatitude();


        OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.saveWeather(w);

        Date curDate = new Date();
        ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "执行获取天气线程");
        new Thread(new Runnable() {
            @Override
            public void run() {

                AreaId = WeatherInfo.getAreaId(location.getLatitude(), location.getLongitude(), VehicleMgrApp.mApp.getContext());
                ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "AreaId：" + AreaId);
                // A missing area id ends the thread without posting a redraw, so the page keeps
                // its cached content.
                if (AreaId == null || AreaId.equals("")) {
                    return;
                }

                // Areas with the "101" prefix use WeatherInfo's getSk_2d and the two index calls.
                // Other areas use the Overseas variants and store an empty WeatherData list, so
                // forecast rows drop their restriction and wash parts.
                if (AreaId.length() > 2 && AreaId.substring(0, 3).equals("101")) {

                    WeatherInfo.getSk_2d(AreaId);
                    WeatherInfo.getWeather_index(AreaId, VehicleMgrApp.mApp.getContext());
                    WeatherInfo.getWeatherIndex7Day(AreaId, VehicleMgrApp.mApp.getContext());

                } else {
                    WeatherInfo.getSk_2dOverseas(AreaId);
                    WeatherInfo.getWeather_indexOverseas(AreaId, VehicleMgrApp.mApp.getContext());
                    List<WeatherData> wetherData = new ArrayList<>();
                    WeatherInfo.storeWeatherData(wetherData, VehicleMgrApp.mApp.getContext());

                }

                // The message goes back to handler's looper, so initView runs there and not on
                // this worker thread.
                Message message1 = getUpdateHandler(VMPageMgrWarnEnvironment.this).obtainMessage();
                message1.what = 1;
                getUpdateHandler(VMPageMgrWarnEnvironment.this).sendMessage(message1);

            }
        }).start();
    }

    /**
     * These static accessors read or write fields of the given instance. The inner listeners and
     * handlers reach the context and the handlers through some of them.
     */
    public static String getAreaId(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment) {
        return vmPageMgrWarnEnvironment.AreaId;
    }

    public static LinearLayout getAdLayout(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment) {
        return vmPageMgrWarnEnvironment.adLayout;
    }

    public static FrameLayout getAdContainer(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment) {
        return vmPageMgrWarnEnvironment.container;
    }

    /**
     * Reruns initView for message 1 unless onDestroy has already cleared mCtx, which stops redraws
     * after teardown, for example when the weather thread finishes late.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI && mCtx != null) {
                initView();
            }
        }
    };

    public  static  Handler getUpdateHandler(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment){
        return  vmPageMgrWarnEnvironment.handler;
    }

    public static Context getAppContext(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment) {
        return vmPageMgrWarnEnvironment.mCtx;
    }

    public static Handler getMainHandler(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment) {
        return vmPageMgrWarnEnvironment.mHandler;
    }

    public static List getItemList(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment) {
        return vmPageMgrWarnEnvironment.mItemList;
    }

    /**
     * Parses "yyyy-MM-dd" text such as "2024-03-07" and returns the localized weekday, using the
     * same Monday-to-Week0 mapping as initView; unparsable text returns an empty string.
     */
    public static String getWeek(String dateText,Context mContext) {
        String weekText = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date dateNow = null;
        try {
            dateNow = formatter.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
            return weekText;
        }

        switch (dateNow.getDay()) {
            case 1:
                weekText=mContext.getResources().getString(R.string.Week0);
                break;
            case 2:
                weekText=mContext.getResources().getString(R.string.Week1);
                break;
            case 3:
                weekText=mContext.getResources().getString(R.string.Week2);
                break;
            case 4:
                weekText=mContext.getResources().getString(R.string.Week3);
                break;
            case 5:
                weekText=mContext.getResources().getString(R.string.Week4);
                break;
            case 6:
                weekText=mContext.getResources().getString(R.string.Week5);
                break;
            default:
                weekText=mContext.getResources().getString(R.string.Week6);
                break;
        }
        return weekText;
    }

    public static String getWeizhangUrl(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment) {
        return vmPageMgrWarnEnvironment.weizhangUrl;
    }


    /**
     * Rebuilds the ad block from the current mItemList when message 1 arrives from the dislike
     * callback.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            //此处可以更新UI
            if(msg.what==UPDATE_UI){
                Bundle bundle = msg.getData();
                int position = bundle.getInt("position", 0);
                buildView(container, adLayout);
            }

        }
    }

    public static void setAreaId(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment, String s) {
        vmPageMgrWarnEnvironment.AreaId = s;
    }

    public static void setItemList(VMPageMgrWarnEnvironment vmPageMgrWarnEnvironment, List list) {
        vmPageMgrWarnEnvironment.mItemList = list;
    }

    /**
     * These wrappers let outside code call the private build, render and ad-refresh methods on a
     * given instance.
     */
    public static void invokeBuildView(VMPageMgrWarnEnvironment receiver, FrameLayout adContainer, LinearLayout adLayoutView) {
        receiver.buildView(adContainer, adLayoutView);
    }

    public static void invokeInitView(VMPageMgrWarnEnvironment receiver) {
        receiver.initView();
    }

    public static void invokeRefreshAd(VMPageMgrWarnEnvironment receiver) {
        receiver.refreshEnvironmentPageAd();
    }




    /**
     * After the base class handles a vehicle-selection change, the page and ads redraw, so gasKind
     * and the stored price follow the new vehicle.
     */
    public class MyIOLGobalDelegate extends MgrObd.MyobdListen {


        @Override
        public void OnVehicleSelChanged() {
            super.OnVehicleSelChanged();
            initView();
            refreshEnvironmentPageAd();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ly_updateInfo) {

            // For a logged-in user with an oil price above 1, the current price is copied into the
            // selected vehicle's base info, saved through ModifyVehicleBaseInfo, and the fuel
            // section redraws. Without a usable price a warning toast shows, and a logged-out user
            // is sent to the login page.
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                if (mInfo != null && mInfo.mOilPrice > 1) {
                    OLUuid selVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    OLVehicleInfo sel = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(selVehicle, sel);

                    sel.baseInfo.gasPrice = mInfo.mOilPrice;
                    OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleBaseInfo(sel.uuid, sel.baseInfo);

                    initOilPrice(mInfo);
                    StaticTools.ShowToast(R.string.SetOK,0);
                } else {
                    StaticTools.ShowToast(R.string.warn_oilInfo,0);
                }

            } else {
                Intent loadingIntent = new Intent();
                loadingIntent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                mFragment.getActivity().startActivity(loadingIntent);
            }
        } else if (view.getId() == R.id.img_temperatureBroadcast) {
            // Each toggle flips its flag and stores it in the controller right away, without
            // waiting for a confirmation.
            WeatherBroadcast = !WeatherBroadcast;

            OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.setGuideWeather(WeatherBroadcast);

        } else if (view.getId() == R.id.img_vehicleCleanBroadcast) {
            CarWashBroadcast = !CarWashBroadcast;
            OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.setGuideWashVehicle(CarWashBroadcast);

        } else if (view.getId() == R.id.img_LimitatBroadcast) {

            // Region type 0 stores the restriction toggle with setGuideTrafficControl, and any
            // other region stores it with setTrafficIndex; the flag flips either way.
            if(StaticTools.getRegionType(mCtx)==0){
                LimitLineBroadcast = !LimitLineBroadcast;
                OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.setGuideTrafficControl(LimitLineBroadcast);

            }else {
                LimitLineBroadcast = !LimitLineBroadcast;
                OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.setTrafficIndex(LimitLineBroadcast);
            }

        }
        // All three icons are redrawn after any click, including the price row, so they always
        // match the flags.
        if (WeatherBroadcast) {
            temperatureBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_on));
        } else {
            temperatureBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_off));
        }

        if (CarWashBroadcast) {
            vehicleCleanBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_on));
        } else {
            vehicleCleanBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_off));
        }

        if (LimitLineBroadcast) {
            LimitatBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_on));
        } else {

            LimitatBroadcast.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.btn_warning_off));

        }
    }

    public String getActivityName() {
        return "VMPageMgrWarnEnvironment";
    }

    @Override
    public void onCreate(View parentView,Fragment parentFragment) {
        super.onCreate(parentView,parentFragment);
        mCtx=parentFragment.getActivity();
        mShop = ACache.get(mFragment.getActivity(), "warning_environment_medi");
        weather=parentView.findViewById(R.id.at_weather);
        windScale=parentView.findViewById(R.id.at_windScale);
        nowTemperature=parentView.findViewById(R.id.at_nowTemperature);
        temperature=parentView.findViewById(R.id.at_temperature);
        vehicleClean=parentView.findViewById(R.id.at_vehicleClean);
        LimitNum=parentView.findViewById(R.id.at_LimitNum);

        ry_decelerate=parentView.findViewById(R.id.ry_decelerate);
        ry_limit=parentView.findViewById(R.id.ry_limit);
        pr_ilo=parentView.findViewById(R.id.pr_ilo);

        oilType=parentView.findViewById(R.id.at_oilType);
        tv_oilType=parentView.findViewById(R.id.tv_oilType);
        newPrice=parentView.findViewById(R.id.at_newPrice);
        ly1=parentView.findViewById(R.id.ly1);
        priceDifferences=parentView.findViewById(R.id.at_priceDifferences);
        oldPrice=parentView.findViewById(R.id.at_oldPrice);

        position=parentView.findViewById(R.id.at_position);
        date=parentView.findViewById(R.id.at_date);
        week=parentView.findViewById(R.id.at_week);
        at_Time=parentView.findViewById(R.id.at_Time);

        goEdit=parentView.findViewById(R.id.ry_goEdit);


        temperatureBroadcast=parentView.findViewById(R.id.img_temperatureBroadcast);
        vehicleCleanBroadcast=parentView.findViewById(R.id.img_vehicleCleanBroadcast);
        at_LimitTittle=parentView.findViewById(R.id.at_LimitTittle);
        LimitatBroadcast=parentView.findViewById(R.id.img_LimitatBroadcast);
        updateInfo=parentView.findViewById(R.id.ly_updateInfo);
        temperatureBroadcast.setOnClickListener(this);
        vehicleCleanBroadcast.setOnClickListener(this);
        LimitatBroadcast.setOnClickListener(this);
        updateInfo.setOnClickListener(this);
        goEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoVehicleEdit();
            }
        });

        iv_CardAdv = (SimpleDraweeView) parentView.findViewById(R.id.iv_CardAdv);

        // The card ad starts hidden until initWeizhangAdv decides, on resume, whether to show it.
        iv_CardAdv.setVisibility(View.GONE);

        img_Noisedetection = parentView.findViewById(R.id.img_Noisedetection);
        Noisedetection_ly = parentView.findViewById(R.id.Noisedetection_ly);
        img_Noisedetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "noise_banner");

                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(getAppContext(VMPageMgrWarnEnvironment.this), VMActivityNoiseCheck.class);
                    getAppContext(VMPageMgrWarnEnvironment.this).startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    intent.setClass(getAppContext(VMPageMgrWarnEnvironment.this), VMActivityUserLogin.class);
                    getAppContext(VMPageMgrWarnEnvironment.this).startActivity(intent);
                }

            }
        });

        OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.addListener(this);
        OLMgrCtrl.GetCtrl().AddListener(myIOLGobalDelegate);

        mQACache = ACache.get(mFragment.getActivity(), "warning_environment");
        // The ad views and the root container are looked up in mView rather than in parentView.
        adLayout = (LinearLayout) mView.findViewById(R.id.adLayout);
        iv_adv = (SimpleDraweeView) mView.findViewById(R.id.iv_adv);
        container = (FrameLayout) mView.findViewById(R.id.express_ad_container);
        ly_full = (LinearLayout) mView.findViewById(R.id.ly_full);
        // The root height is sized here and again on each resume.
        updateRootLayoutForOrientation();


    }
    private SimpleDraweeView iv_adv;

    @Override
    public void onResume() {
        // The order on resume is: layout sizing, the start of the asynchronous weather lookup, an
        // immediate initView from cached data, the card ad for logged-in region-0 users, and the
        // ad block. The asynchronous result triggers a second initView later.
        super.onResume();
        updateRootLayoutForOrientation();
        updateNextDayVisibility();

        getweatherInfo();
        initView();
        if (OLMgrCtrl.GetCtrl().IsLogined() && StaticTools.getRegionType(mFragment.getActivity()) == 0) {
            initWeizhangAdv();
        }
        refreshEnvironmentPageAd();

    }


    /**
     * Chooses a location source. A fix from LocationUtils goes straight to getWeather. Without
     * one, the coordinates saved in the controller's Weather record are reused when the longitude
     * is nonzero, and otherwise MgrObd.beginGaoDeMapLoc starts with this page as listener, whose
     * onLocationChange calls back into this method.
     */
    public void getweatherInfo() {
        ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "执行获得天气方法");
        Location location = LocationUtils.getInstance(VehicleMgrApp.mApp.getContext()).showLocation();
        if (location == null) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "系统定位获得的位置为空");
            OLMgrEnvWarnCtrl.Weather w = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
            // A stored longitude of 0 is treated as no saved position.
            if (w.mLon != 0) {
                ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "天气里获得位置坐标为0");
                Location gpsT = new Location(LocationManager.NETWORK_PROVIDER);
                gpsT.setLatitude(w.mLat);
                gpsT.setLongitude(w.mLon);
                getWeather(gpsT);
            } else {
                ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "执行高德定位");
                MgrObd.beginGaoDeMapLoc(mCtx, this);
            }
        } else {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "系统定位获得的位置不为空");
            getWeather(location);
        }
    }

    @Override
    public void onLocationChange() {
        // On a location callback the weather lookup is retried and the controller is asked to
        // update its info; onPause ends this location service.
        ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "高德定位回调");
        getweatherInfo();
        OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.updateInfo();
    }

    /**
     * Asks for fine and coarse location. Only when all are granted is a weather lookup plus a
     * controller update scheduled on mHandler one second later; a denial does nothing, and the
     * cached data stays on screen.
     */
    public void requestPermission() {
        StaticTools.MyPermissionCallback myPermissionCallback = new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    getMainHandler(VMPageMgrWarnEnvironment.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getweatherInfo();
                            OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.updateInfo();
                        }
                    }, 1000);

                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
            }
        };
        StaticTools.selfPermission(mCtx,
                myPermissionCallback,
                false,
                mCtx.getResources().getString(R.string.function15),
                mCtx.getResources().getString(R.string.permissions15),
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override
    public void onDestroy() {
        // Unregisters from both controllers and drops the view references. Clearing mCtx makes
        // handler skip any redraw message that arrives later.
        super.onDestroy();
        OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.removeListener(this);
        mCtx = null;

        weather = null;
        windScale = null;
        nowTemperature = null;
        temperature = null;
        vehicleClean = null;
        LimitNum = null;
        oilType = null;
        newPrice = null;
        priceDifferences = null;
        oldPrice = null;
        position = null;
        date = null;
        week = null;
        temperatureBroadcast = null;
        vehicleCleanBroadcast = null;
        LimitatBroadcast = null;
        updateInfo = null;
        OLMgrCtrl.GetCtrl().RemoveListener(myIOLGobalDelegate);
    }

    /**
     * Sets the root to full width and to a share of the screen height: 90% in landscape (1080
     * becomes 972 px) and 85% in portrait (2400 becomes 2040 px). It returns early before onCreate
     * has bound ly_full or after onDestroy has cleared mCtx.
     */
    private void updateRootLayoutForOrientation() {
        if (ly_full == null || mCtx == null) {
            return;
        }
        WindowManager wm = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        if (isLandScreen()) {
            ViewGroup.LayoutParams dd = ly_full.getLayoutParams();
            dd.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            dd.height = (int) (height * 0.9);
            ly_full.setLayoutParams(dd);
        } else {
            ViewGroup.LayoutParams dd = ly_full.getLayoutParams();
            dd.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            dd.height = (int) (height * 0.85);
            ly_full.setLayoutParams(dd);
        }
    }

    @Override
    public void onNotifyDataChanged() {
    }

    @Override
    public void onPause() {
        // Stops the location service that getweatherInfo may have started through
        // MgrObd.beginGaoDeMapLoc.
        super.onPause();
        MgrObd.endGaoDeMapLoc();
    }

}
