/*
 * Static helpers that request ads for the app's screens and decide whether a cached promotion
 * dialog shows. AdRandomUtil picks one channel from a ratio string such as
 * "mdtt:0,baidu:0,gdt:2,csj:1" kept in Config, and slot ids come from the TogetherAd and Config id
 * maps, so setConfig or a cache loader must fill a key before loadAD reads it. Splash,
 * interstitial, banner and feed requests go through the TogetherAd helpers, relaying callbacks to
 * the listener interfaces here, while rewarded video drives the GDT and CSJ SDKs directly under
 * static reward flags. Coupon checks share static campaign lists and a preferences file.
 */
package com.telsano.vehiclemgrui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.telsano.model.ProductClickItem;
import com.telsano.service.ObdHttpClient;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.AdRandomUtil;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.MultiItemEntity;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.elritia.ad.SplashZoomOutManager;
import com.elritia.ad.TogetherAd;
import com.elritia.ad.helper.banner.TogetherAdBanner2;
import com.elritia.ad.helper.flow.TogetherAdFlow;
import com.elritia.ad.helper.inter.TogetherAdInter;
import com.elritia.ad.helper.splash.SplashClickEyeManager;
import com.elritia.ad.helper.splash.TogetherAdSplash;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every member is static apart from the inner myBaseDislikeListing, so all screens share the
 * reward flags, the last loaded rewarded ads and the campaign lists declared here; two rewarded
 * requests running side by side read and write the same flags.
 */
public class BaseLoadAD {
    /**
     * Set true by a reward, completion or skip callback of the current rewarded video;
     * grantRewardOnce needs it true together with mRewardAdClosed before it pays out. The rewarded
     * loadAD clears it at the start of each request.
     */
    private static boolean isLoad = false;
    /**
     * Becomes true after the first successful grant of a loadAD run, so whichever of the later
     * reward, complete, verify and close callbacks arrive cannot call onVideoComplete a second
     * time.
     */
    private static boolean mRewardGranted = false;
    /**
     * Set only through setRewardAdClosed from the close callbacks; the reward waits for it, so cb
     * hears onVideoComplete only after the player has been closed, never while the video is still
     * running.
     */
    private static boolean mRewardAdClosed = false;
    /**
     * Both lists are refreshed by getCanUserCampaign from the member controller and read by
     * goActivity, so the ids goActivity saves are the campaigns seen at the last check.
     */
    public static OLMgrMemberCtrl.Coupon myCouponList;//用户优惠券列表信息
    public static OLMgrMemberCtrl.Campaign myCampaignList;//用户优惠券活动信息
    /**
     * Last CSJ rewarded ad, replaced on each onRewardVideoAdLoad; the interaction callbacks read
     * it into locals but act only through the static reward flags.
     */
    public static TTRewardVideoAd mttRewardVideoAd;
    /**
     * gdt 广告类
     */
    public static RewardVideoAD rewardVideoAD;

    /**
     * Requests a splash ad through TogetherAdSplash.showAdFull and relays its callbacks. For a
     * Plus-vehicle user no request is made and onAdDismissed is sent at once, so the caller
     * carries on as if the ad had closed. A null listener is tolerated only on that early path,
     * because the relays below call it directly.
     */
    public static void LoadFullAd(final Activity activity, String ADProportion, String adConfigName, final ViewGroup containerFull,
                                TextView splashTopViewFull, final FullAdListing listener) {
        // 车联网认证用户不显示联盟广告
        if (shouldSuppressAllianceAdForPlusVehicle()) {
            if (listener != null) {
                listener.onAdDismissed();
            }
            return;
        }
        (new StringBuilder()).append("LoadFullAd config=")
                .append(ADProportion);
        // containerFull receives the ad and splashTopViewFull is handed to the helper unchanged;
        // six callbacks forward one to one, onZoomOut drives the zoom-out animation here and
        // onZoomOutPlayFinish does nothing.
        TogetherAdSplash.INSTANCE.showAdFull(activity, ADProportion, adConfigName, containerFull,  splashTopViewFull,new TogetherAdSplash.AdListenerSplashFull() {

            @Override
            public void onAdClick(@NotNull String channel) {
                listener.onAdClick(channel);
            }

            @Override
            public void onAdDismissed() {
                // 广告消失
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(String failedMsg) {
                listener.onAdFailed(failedMsg);
            }

            @Override
            public void onAdPrepared(@NotNull String channel) {
                // 广告加载完成
                listener.onAdPrepared(channel);
            }

            @Override
            public void onError(@NotNull String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onStartRequest(@NotNull String channel) {
                listener.onStartRequest(channel);
            }

            @Override
            public void onZoomOut() {
                // The ad to shrink is the SplashAD held by the SplashZoomOutManager singleton; it
                // is captured before the animation starts so the end callback notifies that same
                // ad.
                SplashZoomOutManager mSplashZoomOutManager = SplashZoomOutManager.getInstance(activity);
                final SplashAD ad = mSplashZoomOutManager.getSplashAD();

                // Animates from the window's decor view into the activity's content frame; the
                // start hook is empty and the end hook calls zoomOutAnimationFinish on the
                // captured ad.
                mSplashZoomOutManager.startZoomOut((ViewGroup)activity.getWindow().getDecorView(), (ViewGroup)activity.findViewById(android.R.id.content), new SplashZoomOutManager.AnimationCallBack() {
                    @Override
                    public void animationStart(int animationTime) {

                    }

                    @Override
                    public void animationEnd() {
                        ad.zoomOutAnimationFinish();
                    }
                });
            }

            @Override
            public void onZoomOutPlayFinish() {

            }
        });
    }

    /**
     * Reports whether a CSJ rewarded-ad download has shown progress since the last onIdle; only
     * the download listener set in the rewarded loadAD writes the flag.
     */
    public static boolean getHasShowDownloadActive() {
        return mHasShowDownloadActive;
    }

    /**
     * Starts the splash click-eye animation in the activity behind context and returns the
     * manager's view, which initSplashClickEyeData treats as absent when null. context must be an
     * Activity, since the cast throws ClassCastException otherwise.
     */
    public static View addSplashClickEyeView(Context context) {

        final Activity act = (Activity) context;

        SplashClickEyeManager mSplashClickEyeManager = SplashClickEyeManager.getInstance(context);
        mSplashClickEyeManager.getSplashAd();

        View view = mSplashClickEyeManager.startSplashClickEyeAnimationInTwoActivity((ViewGroup)act.getWindow().getDecorView(), (ViewGroup)act.findViewById(android.R.id.content), new SplashClickEyeManager.AnimationCallBack() {
            @Override
            public void animationStart(int animationTime) {

            }

            @Override
            public void animationEnd() {
            }
        });

        return view;
    }

    /**
     * Prepares the click-eye hand-off: when the manager does not support it, its static splash
     * data is cleared and nothing is started; otherwise the animation view is created first and
     * the ad object fetched afterwards.
     */
    public static void initSplashClickEyeData(Context context) {
        final Activity act = (Activity) context;
        SplashClickEyeManager mSplashClickEyeManager = SplashClickEyeManager.getInstance(context);
        if (!mSplashClickEyeManager.isSupportSplashClickEye()) {
            mSplashClickEyeManager.clearSplashStaticData();
            return;
        }
        // 显示点睛View时关闭页面切换动画
        if (addSplashClickEyeView(context) != null) {
            // A non-null view means the click-eye animation is running, so the default activity
            // transition is switched off by passing 0 for both the enter and exit animations.
            act.overridePendingTransition(0, 0);
        }
        // 取得点睛广告对象
        mSplashClickEyeManager.getSplashAd();
    }

    /**
     * Written by the CSJ download listener: false on onIdle, true on the first onDownloadActive.
     */
    public static void setHasShowDownloadActive(boolean hasShowDownloadActive) {
        mHasShowDownloadActive = hasShowDownloadActive;
    }


    /**
     * Callbacks relayed from TogetherAdFlow by the feed loadAD; onAdLoaded carries the channel
     * name and the raw ad list in the form the insert methods below accept.
     */
    public static interface ADLoadListing {
        void onAdClick(String channel);
        void onAdClose(String channel);
        void onAdFailed(String failedMsg);
        void onStartRequest(String channel);
        void onAdLoaded(String type, List<?> list);

    }

    /**
     * Marks the current rewarded video as earned; the SDK callbacks in loadAD call it, and
     * grantRewardOnce refuses to pay out while it is false.
     */
    public static void setIsLoad(boolean isLoadedFlag) {
        isLoad = isLoadedFlag;
    }


    /**
     * Download-progress flag behind getHasShowDownloadActive; only the CSJ download listener
     * changes it.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Log tag for the CSJ rewarded-video callbacks.
     */
    static String TAG = "csj";


    /**
     * Repeats the callbacks of TogetherAdBanner2.AdListenerList, so an implementation can go
     * through webViewBanner2 straight into requestBanner without wrapping.
     */
    public static interface BannerListing extends TogetherAdBanner2.AdListenerList {
        @Override
        void onAdClick(@NotNull String channel);

        @Override
        void onAdDismissed();

        @Override
        void onAdFailed(String failedMsg);

        @Override
        void onAdPrepared(@NotNull String channel);

        @Override
        void onStartRequest(@NotNull String channel);
    }

    /**
     * Relay target for showAdInter; each method receives the matching TogetherAdInter callback
     * unchanged, including a possibly null failedMsg.
     */
    public static interface InterAdListing {
        void onAdClick(String channel);

        void onAdDismissed();

        void onAdFailed(String failedMsg);

        void onAdPrepared(String channel);

        void onStartRequest(String channel);

    }

    /**
     * Relay target for LoadFullAd; onAdDismissed also arrives without any request when alliance
     * ads are suppressed for a Plus vehicle.
     */
    public interface FullAdListing {
        void onAdClick(String channel);
        void onAdDismissed();
        void onAdFailed(String failedMsg);
        void onAdPrepared(String channel);
        void onStartRequest(String channel);
        void onError(String channel);

    }

    /**
     * Receives the dislike choice from bindDislike: position is the list position the caller
     * passed there, value is the reason text from the SDK.
     */
    public interface DislikeListing {
        void onCancel();

        void onSelected(int position, String value);
    }

    /**
     * Empty DislikeListing for callers that ignore dislike events; as a non-static inner class it
     * can only be created through an instance of BaseLoadAD.
     */
    public class myBaseDislikeListing implements DislikeListing {
        @Override
        public void onCancel() {
        }

        @Override
        public void onSelected(int position, String value) {
        }
    }

    /**
     * Shows an interstitial through TogetherAdInter and relays all five of its callbacks to
     * listener, which must be non-null. isLand and container are handed to the helper as given.
     * Unlike LoadFullAd, no Plus-vehicle check is made here, so the request always goes out.
     */
    public static void showAdInter(Activity activity, String ADProportion, String adConfigName, Boolean isLand, RelativeLayout container, final InterAdListing listener) {

        TogetherAdInter.INSTANCE.showAdInter(activity, ADProportion, adConfigName, isLand, container, new TogetherAdInter.AdListenerInter() {
            @Override
            public void onAdClick(@NotNull String channel) {
                listener.onAdClick(channel);
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(@Nullable String failedMsg) {
                listener.onAdFailed(failedMsg);
            }

        @Override
        public void onAdPrepared(@NotNull String channel) {
            listener.onAdPrepared(channel);
        }

            @Override
            public void onStartRequest(@NotNull String channel) {
                listener.onStartRequest(channel);
            }
        });
    }


    /**
     * Fills container with a web-view banner unless the channel drawn from ADProportion is one of
     * the two Admob types, in which case nothing is requested and container is left as it is. The
     * draw only decides whether to go ahead: the banner itself uses the ratio from
     * Config.getWebViewAdConfig and the fixed space id "ad_webview_banner". The listener only
     * logs, except on failure, when it hides container so no empty slot remains.
     */
    public static void webViewBanner2(Context mContext, String ADProportion, final FrameLayout container) {
        (new StringBuilder()).append("ADProportion").append(ADProportion);
        AdNameType type = AdRandomUtil.INSTANCE.getRandomAdName(ADProportion);
        (new StringBuilder()).append("randomAdName").append(type.getType());
        if (type != AdNameType.AdmobOfficial && type != AdNameType.AdmobGoogle) {
            String webViewAdConfig = Config.INSTANCE.getWebViewAdConfig();
            webViewBanner2(mContext, webViewAdConfig, "ad_webview_banner", container, new BannerListing() {
                @Override
                public void onAdPrepared(@NotNull String channel) {
                }

                @Override
                public void onStartRequest(@NotNull String channel) {
                    Log.e("AdBanner","onStartRequest:channel:$channel");
                }

                @Override
                public void onAdClick(@NotNull String channel) {
                    Log.e("AdBanner","onAdClick:channel:$channel");
                }

                @Override
                public void onAdFailed(String failedMsg) {
                    Log.e("AdBanner","onAdFailed:failedMsg:$failedMsg");
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdDismissed() {
                    Log.e("AdBanner","onAdDismissed");

                }
            });
        }
    }

    /**
     * Hands the request to TogetherAdBanner2 with the given config name and space id; mContext
     * must be an Activity because of the cast.
     */
    public static void webViewBanner2(Context mContext, String adConfigName, String adSpaceId, final FrameLayout container, final BannerListing listener) {
        TogetherAdBanner2.INSTANCE.requestBanner((Activity)mContext, adConfigName, adSpaceId, container, listener);
    }

    /**
     * 信息流广告加载
     */
    public static void loadAD(Context context, boolean isShowAd, String ADProportion, String adConfigName, final ADLoadListing listener) {
        // Nothing happens and no callback is sent when isShowAd is false, when alliance ads are
        // suppressed for a Plus vehicle, or when the draw picks an Admob type; callers must not
        // wait on listener in those cases.
        if (isShowAd && !shouldSuppressAllianceAdForPlusVehicle()) {
            (new StringBuilder()).append("ADProportion").append(ADProportion);
            AdNameType type = AdRandomUtil.INSTANCE.getRandomAdName(ADProportion);
            (new StringBuilder()).append("randomAdName").append(type.getType());
            if (type != AdNameType.AdmobOfficial && type != AdNameType.AdmobGoogle) {
                // Requests the feed list for adConfigName with ADProportion as the ratio and
                // relays every callback to listener unchanged; context must be an Activity for the
                // cast.
                TogetherAdFlow.INSTANCE.getAdList((Activity) context, ADProportion, adConfigName, new TogetherAdFlow.AdListenerList() {
                    @Override
                    public void onAdClick(String channel) {
                        listener.onAdClick(channel);
                    }

                    @Override
                    public void onAdClose(@NotNull String channel) {
                        listener.onAdClose(channel);
                    }

                    @Override
                    public void onAdFailed(String failedMsg) {
                        (new StringBuilder()).append("onAdFailed").append(failedMsg);
                        listener.onAdFailed(failedMsg);
                    }

                    @Override
                    public void onAdLoaded(String channel, List<?> list) {
                        listener.onAdLoaded(channel, list);
                        (new StringBuilder()).append("onAdLoaded").append(channel);
                    }

                    @Override
                    public void onStartRequest(String channel) {
                        listener.onStartRequest(channel);
                    }
                });
            }
        }
    }

    /**
     * Turns a cached weight into an int, with 0 for null, empty or unparsable text. Examples: "3"
     * gives 3, "abc" gives 0, and "-2" gives -2, since parseInt accepts a sign; the caller's
     * checks treat any value at or below 0 like 0.
     */
    private static int parseAdWeight(String value) {
        if (value == null || value.length() == 0) return 0;
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * 从 mdCache 读取 url_ThirdAd_* 与 url_ThirdAd_*_adspace，
     * 写入 TogetherAd.idMap* 与 Config 的渠道权重配置。
     *
     * @return ratio 中至少有一个渠道权重大于 0
     */
    public static boolean applyRewardVideoConfigFromCache(Context mContext, ACache mdCache, String urlSuffix,
                                                           String mAdSpaceId, String adConfigName) {
        // Every key is a base name plus urlSuffix, e.g. "url_ThirdAd_gdt" + "_cn". The mdtt weight
        // acts as the marker that the cache holds an ad configuration at all.
        String mdttStr = mdCache.getAsString("url_ThirdAd_mdtt" + urlSuffix);
        if (mdttStr == null) {
            // Without the marker every channel weight is written as 0 under adConfigName and the
            // id maps keep whatever they held before.
            Config.INSTANCE.setValue(adConfigName, "mdtt:0,baidu:0,gdt:0,csj:0");
            new StringBuilder()
                    .append("applyRewardVideoConfig empty mdtt key=")
                    .append(adConfigName);
            return false;
        }

        // Weights go through parseAdWeight, so a missing or malformed entry counts as 0 instead of
        // throwing, unlike the inline parsing inside initDialogAdv.
        int baiduInt = parseAdWeight(mdCache.getAsString("url_ThirdAd_baidu" + urlSuffix));
        int gdtInt = parseAdWeight(mdCache.getAsString("url_ThirdAd_gdt" + urlSuffix));
        int csjInt = parseAdWeight(mdCache.getAsString("url_ThirdAd_csj" + urlSuffix));
        int mdttInt = parseAdWeight(mdCache.getAsString("url_ThirdAd_mdtt" + urlSuffix));

        String baiduSid = mdCache.getAsString("url_ThirdAd_baidu_adspace" + urlSuffix);
        String gdtSid = mdCache.getAsString("url_ThirdAd_gdt_adspace" + urlSuffix);
        String csjSid = mdCache.getAsString("url_ThirdAd_csj_adspace" + urlSuffix);
        String csjLandSid = mdCache.getAsString("url_ThirdAd_csj_land_adspace" + urlSuffix);
        String admobOfficialSid = mdCache.getAsString("url_ThirdAd_admob_official_adspace" + urlSuffix);
        String admobGoogleSid = mdCache.getAsString("url_ThirdAd_admob_google_adspace" + urlSuffix);

        // In landscape a non-empty csj_land id replaces the plain CSJ id, so the CSJ map entry for
        // mAdSpaceId then holds the landscape slot; a null mContext keeps the portrait id.
        if (mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (csjLandSid != null && csjLandSid.length() > 0) {
                csjSid = csjLandSid;
            }
        }

        // 权重为 0 但已配置广告位 ID 时，按权重 1 参与
        if (gdtInt <= 0 && gdtSid != null && gdtSid.length() > 0) {
            // Example: baidu "0" with no baidu id, gdt missing but with a gdt id, csj "3" and mdtt
            // "0" give "mdtt:0,baidu:0,gdt:1,csj:3". The mdtt weight is never raised this way
            // because it has no slot id of its own.
            gdtInt = 1;
        }
        if (csjInt <= 0 && csjSid != null && csjSid.length() > 0) {
            csjInt = 1;
        }
        if (baiduInt <= 0 && baiduSid != null && baiduSid.length() > 0) {
            baiduInt = 1;
        }

        // Same key order as every ratio written in this file; the rewarded loadAD and
        // initDialogAdv read it back through Config.getValue with the same name.
        String ratio = "mdtt:" + mdttInt + ",baidu:" + baiduInt + ",gdt:" + gdtInt + ",csj:" + csjInt;
        Config.INSTANCE.setValue(adConfigName, ratio);

        // Ids are stored under mAdSpaceId even when null, overwriting any earlier entry; the
        // rewarded loadAD looks them up by its ADProportion, so both must be the same string for
        // this configuration to take effect.
        TogetherAd.INSTANCE.getIdMapBaidu().put(mAdSpaceId, baiduSid);
        TogetherAd.INSTANCE.getIdMapGDT().put(mAdSpaceId, gdtSid);
        TogetherAd.INSTANCE.getIdMapCsj().put(mAdSpaceId, csjSid);
        // The landscape id is also kept under mAdSpaceId + "_land", which the rewarded loadAD
        // checks in landscape; when the cache has none, an older "_land" entry stays in the map.
        if (csjLandSid != null && csjLandSid.length() > 0) {
            TogetherAd.INSTANCE.getIdMapCsj().put(mAdSpaceId + "_land", csjLandSid);
        }
        // Admob ids go into both the TogetherAd and the Config maps, mirroring setConfig.
        TogetherAd.INSTANCE.getIdMapAdmobOfficial().put(mAdSpaceId, admobOfficialSid);
        TogetherAd.INSTANCE.getIdMapAdmobGoogle().put(mAdSpaceId, admobGoogleSid);
        Config.INSTANCE.getIdMapAdmobOfficial().put(mAdSpaceId, admobOfficialSid);
        Config.INSTANCE.getIdMapAdmobGoogle().put(mAdSpaceId, admobGoogleSid);

        new StringBuilder()
                .append("applyRewardVideoConfig key=")
                .append(adConfigName)
                .append(" ratio=")
                .append(ratio)
                .append(" gdtSpace=")
                .append(gdtSid)
                .append(" csjSpace=")
                .append(csjSid);
        // True when any weight, after the raise to 1, is above 0; both initDialogAdv overloads
        // call this method but do not use the result.
        return gdtInt > 0 || csjInt > 0 || baiduInt > 0 || mdttInt > 0;
    }

    /**
     * Reads the cached "_cn" promotion entries, stores the ad ratio and slot ids, builds the click
     * URL and decides what the dialog shows. It returns true only when isShow_cn is "true", the
     * Huawei switch is not "true", the drawn channel is not MOBD with an image view to fill, and
     * alliance ads are not suppressed. For a MOBD draw it fills and wires mDialogImg itself and
     * returns false. Any exception inside is swallowed and the value reached so far, which is
     * false before the final branches, is returned.
     */
    public static Boolean initDialogAdv(Context mContext, ACache mDialogCacheCN, String mAdSpaceId, String adConfigName, final SimpleDraweeView mDialogImg, final String url_mDialogAd) {
        // Separate caches for the Huawei and Vivo switches, read with the same "isShow_cn" key as
        // the main cache; only the Huawei value affects the result.
        ACache cacheHuawei = ACache.get(mContext, "huawei_check_56");
        ACache cacheVivo = ACache.get(mContext, "vivo_check_28");

        Boolean isShow_home_dialog = false;
        try {
            StaticTools.getRegionType(mContext);
            String isShow_key = "isShow"+"_cn";
            // isShow_cn is the master switch: when it is absent the method returns false without
            // loading any ad configuration.
            String isShow_value = (String) mDialogCacheCN.getAsString(isShow_key);
            (new StringBuilder()).append("isShow").append(isShow_value).append("");
            if (isShow_value != null) {

                String idx_key = "idx"+"_cn";
                // idx_cn is the index stored by the last run of either initDialogAdv loop, i.e.
                // that run's count minus one; before any run it is null and the showType key is
                // built with the text "null".
                Integer idx_int = (Integer) mDialogCacheCN.getAsObject(idx_key);

                String operate_key = "operate"+"_cn";
                // operate_cn is unboxed later in the == 2 check, so a missing value throws there
                // and the method ends in the catch with false.
                Integer operate_int = (Integer) mDialogCacheCN.getAsObject(operate_key);
                String showType_key = "showType"+"_cn"+idx_int;
                Integer showType_cint = (Integer) mDialogCacheCN.getAsObject(showType_key);

                String count_key = "count"+"_cn";
                Integer count = (Integer) mDialogCacheCN.getAsObject(count_key);
                // Stores weights and ids first with the tolerant parser; when count is above 0 the
                // loop below writes them again from the same keys.
                applyRewardVideoConfigFromCache(mContext, mDialogCacheCN, "_cn", mAdSpaceId, adConfigName);
                // count_cn is the number of promotion entries; a missing value means none, so the
                // URL stays empty and only the switch checks below run.
                if (count == null) {
                    count = 0;
                }

                final Integer showType = showType_cint;
                // The picture and web title are read from entry 0, whereas url_action is
                // reassigned on each pass and keeps the last entry's URL with its parameters.
                final Integer idx = 0;
                String url_pic = mDialogCacheCN.getAsString("url_pic"+"_cn" + idx);
                String url_action = "";

                // Each pass reads entry i; the ad configuration inside does not depend on i, so
                // every pass writes the same values again, and the pass order matters only for
                // url_action and the stored idx.
                for (int i = 0; i < count; i++) {
                    final String url_pic_key="url_pic"+"_cn" + i;
                    final String url_pic_value = (String) mDialogCacheCN.getAsString(url_pic_key);

                    String popup_img_key="popup_img"+"_cn" + i;
                    String popup_img = (String) mDialogCacheCN.getAsString(popup_img_key);

                    String url_action_key="url_action"+"_cn" + i;
                    url_action = (String) mDialogCacheCN.getAsString(url_action_key);

                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    String url_params_cn_count_key="url_params"+"_cn"+"_count" + i;
                    // Number of parameter names to append to entry i's URL; null skips the
                    // parameter step for that entry.
                    final Integer url_params_cn_count = (Integer) mDialogCacheCN.getAsObject(url_params_cn_count_key);

                    String url_ThirdAd_mdtt_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_mdtt"+"_cn");
                    // Here the weights go through Integer.parseInt without the raise to 1, so this
                    // ratio replaces the one applyRewardVideoConfigFromCache wrote; a missing or
                    // non-numeric weight throws NumberFormatException and the method returns
                    // false.
                    if(url_ThirdAd_mdtt_value!=null){
                        int baiduInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_baidu"+"_cn"));
                        int gdtInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_gdt"+"_cn"));
                        int csjInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_csj"+"_cn"));
                        int mdttInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_mdtt"+"_cn"));
                        String admob_official_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_official"+"_cn");
                        int admob_official = 1;
                        if(admob_official_value!=null){
                            admob_official = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_admob_official"+"_cn"));
                        }
                        int admob_google = 1;
                        String admob_google_aw_ = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_google"+"_cn");
                        if(admob_google_aw_!=null){
                            admob_google = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_admob_google"+"_cn"));
                        }

                        String baiduAdSpaceId_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_baidu_adspace"+"_cn");
                        String gdtAdSpaceId_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_gdt_adspace"+"_cn");
                        String csjAdSpaceId_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_csj_adspace"+"_cn");
                        String admob_officialSpace = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_official_adspace"+"_cn");
                        String admob_googleSpace = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_google_adspace"+"_cn");
                        (new StringBuilder()).append("admob_officialSpace").append(admob_officialSpace).append("");
                        (new StringBuilder()).append("admob_googleSpace").append(admob_googleSpace).append("");

                        String ratio = "mdtt:" + mdttInt_value + ",baidu:" + baiduInt_value + ",gdt:" + gdtInt_value + ",csj:" + csjInt_value;
                        Config.INSTANCE.setValue(adConfigName, ratio);

                        (new StringBuilder()).append("csjSpace").append(csjAdSpaceId_value).append("");
                        (new StringBuilder()).append("gdtSpace").append(gdtAdSpaceId_value).append("");
                        (new StringBuilder()).append("baidu:").append(baiduInt_value).append(",gdt:").append(gdtInt_value).append(",csj:").append(csjInt_value).append("");
                        TogetherAd.INSTANCE.getIdMapBaidu().put(mAdSpaceId, baiduAdSpaceId_value);
                        TogetherAd.INSTANCE.getIdMapGDT().put(mAdSpaceId, gdtAdSpaceId_value);
                        TogetherAd.INSTANCE.getIdMapCsj().put(mAdSpaceId, csjAdSpaceId_value);
                        TogetherAd.INSTANCE.getIdMapAdmobOfficial().put(mAdSpaceId, admob_officialSpace);
                        TogetherAd.INSTANCE.getIdMapAdmobGoogle().put(mAdSpaceId, admob_googleSpace);

                        Config.INSTANCE.getIdMapAdmobOfficial().put(mAdSpaceId, admob_officialSpace);
                        Config.INSTANCE.getIdMapAdmobGoogle().put(mAdSpaceId, admob_googleSpace);
                    }else{
                        // Without the mdtt marker every weight is 0, matching the empty case of
                        // applyRewardVideoConfigFromCache.
                        String ratio = "mdtt:" + 0 + ",baidu:" + 0 + ",gdt:" + 0 + ",csj:" + 0;
                        Config.INSTANCE.setValue(adConfigName, ratio);
                    }
                    // Parameters are appended only for a logged-in user and use the currently
                    // selected vehicle; logged out, the URL is used exactly as cached.
                    if(OLMgrCtrl.GetCtrl().IsLogined() == true) {
                        OLUuid selDevicdId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(selDevicdId,vehicleInfo);
                        if (url_params_cn_count != null) {
                            for (int j = 0; j < url_params_cn_count; j++) {

                                // Parameter names are stored per entry and position, e.g. entry 1,
                                // position 0 is the key "1url_params_cn0". Each listed name must
                                // be present: a null value throws at equals and ends the method in
                                // the catch.
                                String url_params_cn_key = i + "url_params" + "_cn"+j;
                                String url_params_cn_keyvalue = mDialogCacheCN.getAsString(url_params_cn_key);

                                // Each known name appends name=value, with "?" when the URL has no
                                // "?" yet and "&" after that. Example: "/p" with user_name then
                                // oil_type becomes "/p?user_name=<account>&oil_type=<n>". Unknown
                                // names are skipped.
                                if (url_params_cn_keyvalue.equals("user_name")) {
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String param_key = "?" + "user_name="+ OLMgrCtrl.GetCtrl().GetCurAccount();
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String param_key = "&" + "user_name="+ OLMgrCtrl.GetCtrl().GetCurAccount();
                                        url_action = url_action + param_key;
                                    }
                                } else if (url_params_cn_keyvalue.equals("vehicle_uuid")) {
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String vehicle_uuid_value = StaticTools.getCurrentVehicleuuid();
                                        String param_key = "?" + "vehicle_uuid=" + vehicle_uuid_value;
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String vehicle_uuid_value = StaticTools.getCurrentVehicleuuid();
                                        String param_key = "&" + "vehicle_uuid=" + vehicle_uuid_value;
                                        url_action = url_action + param_key;
                                    }
                                } else if (url_params_cn_keyvalue.equals("device_type")) {
                                    // device_type is "official" or "unofficial" according to
                                    // StaticTools.checkVehicleIsofficial for the selected vehicle.
                                    if ((StaticTools.checkVehicleIsofficial(selDevicdId))) {
                                        if(url_action.indexOf("?")==-1)
                                        {
                                            String param_key = "?" + "device_type=" + "official";
                                            url_action = url_action + param_key;
                                        }
                                        else
                                        {
                                            String param_key = "&" + "device_type=" + "official";
                                            url_action = url_action + param_key;
                                        }
                                    } else {
                                        if(url_action.indexOf("?")==-1)
                                        {
                                            String param_key = "?" + "device_type=" + "unofficial";
                                            url_action = url_action + param_key;
                                        }
                                        else
                                        {
                                            String param_key = "&" + "device_type=" + "unofficial";
                                            url_action = url_action + param_key;
                                        }
                                    }
                                } else if (url_params_cn_keyvalue.equals("city")) {
                                    // city carries the region code of the environment-warning info
                                    // looked up by the vehicle's gasKind.
                                    String cityName = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String param_key = "?"+ "city=" + cityName;
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String param_key = "&"+ "city=" + cityName;
                                        url_action = url_action + param_key;
                                    }

                                } else if (url_params_cn_keyvalue.equals("oil_type")) {
                                    // oil_type is the int from StaticTools.getVehicleOilType for
                                    // the selected vehicle, appended in decimal.
                                    int oilType = StaticTools.getVehicleOilType(selDevicdId);
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String param_key = "?"+ "oil_type=" + oilType;
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String param_key = "&"+ "oil_type=" + oilType;
                                        url_action = url_action + param_key;
                                    }
                                }

                            }
                        }
                    }

                    // Records the last processed index; after the loop idx_cn equals count minus
                    // one, and the next call builds its showType key from it.
                    mDialogCacheCN.put("idx"+"_cn", i);

                }
                // Copied to a final local so the click listener can capture the finished URL.
                final String url_action_final = url_action;

                String isShow_Huawei = (String) cacheHuawei.getAsString(isShow_key);
                String isShow_Vivo = (String) cacheVivo.getAsString(isShow_key);
                // A Huawei switch of "true" suppresses everything below: no show time is stored,
                // no channel is drawn, mDialogImg is untouched and the result stays false.
                if (isShow_Huawei != null && isShow_Huawei.equals("true")) {
                    // 华为检查开关为 true 时不显示
                } else if (isShow_value.equals("true"))//跳转页面
                {
                    // Formats the current time as "yyyy-MM-dd HH:mm:ss" for the showTime entry,
                    // which is stored only when operate_cn is 2.
                    long currentTime_newversion = System.currentTimeMillis();
                    Date d3 = new Date(currentTime_newversion);
                    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = sdf3.format(d3);

                    if (operate_int == 2) {//只显示一次
                        mDialogCacheCN.put("showTime", format);
                    }

                    (new StringBuilder()).append("ADPlaceConfig").append(Config.INSTANCE.getValue(adConfigName)).append("");
                    AdRandomUtil adRandomUtil = AdRandomUtil.INSTANCE ;
                    // The channel comes from the ratio just written under adConfigName, so
                    // whatever the loop stored decides the draw.
                    AdNameType type = adRandomUtil.getRandomAdName(Config.INSTANCE.getValue(adConfigName));
                    String typeStr = type.toString();

                    // MOBD with an image view shows the cached picture and keeps the result false.
                    // MOBD with a null mDialogImg does not match here and falls through to the
                    // last branch, returning true like any alliance channel.
                    if(type == AdNameType.MOBD && mDialogImg != null) {
                        mDialogImg.setImageURI(Uri.parse(url_pic));
                        String webTitle_key = "webTittle"+"_cn" + idx;
                        String webTitle = (String) mDialogCacheCN.getAsString(webTitle_key);

                        mDialogImg.setVisibility(View.VISIBLE);
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        // Only the width is used: setControllerListener sizes the image to the
                        // full screen width and derives the height from the picture's aspect
                        // ratio.
                        int screenWidth = wm.getDefaultDisplay().getWidth();
                        int screenHeight = wm.getDefaultDisplay().getHeight();
                        setControllerListener(mDialogImg, url_pic, screenWidth, mContext);
                        // Each click is reported first, then the target is chosen by showType: 1
                        // opens the in-app web page with the final URL and title, 0 and 3 send an
                        // ACTION_VIEW intent, 2 opens the membership page for the selected vehicle
                        // when logged in, and 4 launches a mini program. A null or any other
                        // showType only reports the click.
                        mDialogImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                MobclickAgent.onEvent(mContext,"Card");
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", url_mDialogAd);
                                if (showType == null) return;
                                if (showType == 1) {
                                    Intent advIntent = new Intent();
                                    advIntent.setClass(mContext, VMActivityMgrAdv.class);
                                    advIntent.putExtra("url", url_action_final);
                                    advIntent.putExtra("webTittle", webTitle);
                                    mContext.startActivity(advIntent);
                                } else if (showType == 0) {//支持跳转浏览器
                                    final String url = url_action_final;
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(url));
                                    mContext.startActivity(intent);
                                } else if (showType == 2) {//支持跳转订阅
                                    if(OLMgrCtrl.GetCtrl().IsLogined() == true) {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                                        Intent getintent = new Intent();
                                        getintent.setClass(mContext, VMActivityMumberType.class);
                                        getintent.putExtras(bundle);
                                        mContext.startActivity(getintent);
                                    }
                                } else if (showType == 3) {
                                    Uri uri = Uri.parse(url_action_final);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        // Unlike showType 0, a failed start here is caught and
                                        // printed instead of leaving onClick with an exception.
                                        mContext.startActivity(it);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else if (showType == 4) {//支持跳转微信小程序
                                    String url_wx = url_action_final;

                                    IWXAPI api = WXAPIFactory.createWXAPI(mContext,"WX_APP_ID_PLACEHOLDER",false);

                                    // The URL is expected as
                                    // "<path>?productId=<id>&AppletsId=<appId>", with AppletsId
                                    // last, because everything after it is taken. Example:
                                    // "pages/a?productId=42&AppletsId=abc" gives productId "42",
                                    // mAppletsId "abc" and req.path "pages/a?productId=42".
                                    // Without "&AppletsId=", productId is the rest of the string and
                                    // the default mAppletsId stays. The offset 11 is the length of
                                    // both "?productId=" and "&AppletsId=".
                                    int mAppletsIdIndex = url_wx.indexOf("&AppletsId=");
                                    String productId = url_wx.substring(url_wx.indexOf("?productId=")+11,url_wx.length());
                                    String mAppletsId = "MINI_PROGRAM_ID_PLACEHOLDER";
                                    if(mAppletsIdIndex!=-1){
                                         mAppletsId = url_wx.substring(mAppletsIdIndex+11,url_wx.length());//跳转哪个小程序
                                         productId = url_wx.substring(url_wx.indexOf("?productId=")+11,url_wx.indexOf("&"));
                                         url_wx = url_wx.substring(0,mAppletsIdIndex);//页面的 请求 路径
                                    }



                                    // The parsed product id and mini program id are reported as a
                                    // product click before the launch request is sent.
                                    ProductClickItem productClickItem = new ProductClickItem();
                                    productClickItem.setProductId(productId);
                                    productClickItem.setAppletsId(mAppletsId);
                                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product","ad_product_click",productClickItem);

                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = mAppletsId; // 填小程序原始id
                                    req.path = url_wx;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                    api.sendReq(req);
                                }

                            }
                        });
                    }else if(type == AdNameType.AdmobOfficial || type == AdNameType.AdmobGoogle){
                        // Admob draws hide the image and return true unless alliance ads are
                        // suppressed; the final else does the same for every other channel,
                        // including MOBD without an image view.
                        if(mDialogImg!=null)  mDialogImg.setVisibility(View.GONE);
                        if(!shouldSuppressAllianceAdForPlusVehicle()) {
                          isShow_home_dialog = true;
                        }
                    }
                    else {
                        if(mDialogImg!=null)  mDialogImg.setVisibility(View.GONE);
                        if(!shouldSuppressAllianceAdForPlusVehicle()) {
                        isShow_home_dialog = true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        (new StringBuilder()).append(e.getMessage());
        (new StringBuilder()).append(e.getMessage());

        }

        // Stays false after an exception, a missing or non-"true" switch, a Huawei switch of
        // "true", or a MOBD draw with an image view.
        return isShow_home_dialog;
    }

    /**
     * Runs the same cache walk as the overload above without a dialog image and also publishes the
     * official Admob slot id to GoogleAdLoad. No Huawei switch is read and no channel is drawn:
     * the result is true whenever isShow_cn is "true", operate_cn is present and alliance ads are
     * not suppressed. Exceptions are swallowed and give false.
     */
    public static Boolean initDialogAdv(Context mContext, ACache mDialogCacheCN, String mAdSpaceId, String adConfigName) {
        Boolean isShow_home_dialog = false;
        try {
            StaticTools.getRegionType(mContext);
            String isShow_key = "isShow"+"_cn";
            final String isShow_value = (String) mDialogCacheCN.getAsString(isShow_key);
            if (isShow_value != null) {

                String idx_key = "idx"+"_cn";
                Integer idx_int = (Integer) mDialogCacheCN.getAsObject(idx_key);
                (new StringBuilder()).append("isShow").append(isShow_value).append("");

                String operate_key = "operate"+"_cn";
                Integer operate_int = (Integer) mDialogCacheCN.getAsObject(operate_key);
                String showType_key = "showType"+"_cn"+idx_int;
                Integer showType_cint = (Integer) mDialogCacheCN.getAsObject(showType_key);

                String count_key = "count"+"_cn";
                Integer count = (Integer) mDialogCacheCN.getAsObject(count_key);
                // Same order as above: the tolerant loader runs first and the loop, when count is
                // above 0, writes the weights again with strict parsing that throws on a missing
                // weight.
                applyRewardVideoConfigFromCache(mContext, mDialogCacheCN, "_cn", mAdSpaceId, adConfigName);
                if (count == null) {
                    count = 0;
                }

                for (int i = 0; i < count; i++) {
                    final String url_pic_key="url_pic"+"_cn" + i;
                    final String url_pic_value = (String) mDialogCacheCN.getAsString(url_pic_key);

                    String popup_img_key="popup_img"+"_cn" + i;
                    String popup_img = (String) mDialogCacheCN.getAsString(popup_img_key);

                    String url_action_key="url_action"+"_cn" + i;
                    String url_action = (String) mDialogCacheCN.getAsString(url_action_key);

                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    String url_params_cn_count_key="url_params"+"_cn"+"_count" + i;
                    final Integer url_params_cn_count = (Integer) mDialogCacheCN.getAsObject(url_params_cn_count_key);

                    String url_ThirdAd_mdtt_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_mdtt"+"_cn");
                    if(url_ThirdAd_mdtt_value!=null){
                        int baiduInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_baidu"+"_cn"));
                        int gdtInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_gdt"+"_cn"));
                        int csjInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_csj"+"_cn"));
                        int mdttInt_value = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_mdtt"+"_cn"));
                        String admob_official_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_official"+"_cn");
                        int admob_official = 1;
                        if(admob_official_value!=null){
                            admob_official = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_admob_official"+"_cn"));
                        }// 添加系统google广告
                        String google_official_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_google"+"_cn");
                        int admob_google = 1;
                        if(google_official_value!=null){
                            admob_google = Integer.parseInt( mDialogCacheCN.getAsString( "url_ThirdAd_admob_google"+"_cn"));
                        }
                        String baiduAdSpaceId_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_baidu_adspace"+"_cn");
                        String gdtAdSpaceId_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_gdt_adspace"+"_cn");
                        String csjAdSpaceId_value = (String) mDialogCacheCN.getAsString("url_ThirdAd_csj_adspace"+"_cn");
                        String admob_officialSpace = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_official_adspace"+"_cn");
                        String admob_googleSpace = (String) mDialogCacheCN.getAsString("url_ThirdAd_admob_google_adspace"+"_cn");
                        (new StringBuilder()).append("admob_officialSpace").append(admob_officialSpace).append("");
                        (new StringBuilder()).append("admob_googleSpace").append(admob_googleSpace).append("");

                        // Only this overload publishes the official Admob slot id to GoogleAdLoad,
                        // overwriting it on each pass, with null when the id is not cached.
                        GoogleAdLoad.AD_Video_ID = admob_officialSpace;

                        String ratio = "mdtt:" + mdttInt_value + ",baidu:" + baiduInt_value + ",gdt:" + gdtInt_value + ",csj:" + csjInt_value;
                        Config.INSTANCE.setValue(adConfigName, ratio);

                        TogetherAd.INSTANCE.getIdMapBaidu().put(mAdSpaceId, baiduAdSpaceId_value);
                        TogetherAd.INSTANCE.getIdMapGDT().put(mAdSpaceId, gdtAdSpaceId_value);
                        TogetherAd.INSTANCE.getIdMapCsj().put(mAdSpaceId, csjAdSpaceId_value);
                        TogetherAd.INSTANCE.getIdMapAdmobOfficial().put(mAdSpaceId, admob_officialSpace);
                        TogetherAd.INSTANCE.getIdMapAdmobGoogle().put(mAdSpaceId, admob_googleSpace);

                        Config.INSTANCE.getIdMapAdmobOfficial().put(mAdSpaceId, admob_officialSpace);
                        Config.INSTANCE.getIdMapAdmobGoogle().put(mAdSpaceId, admob_googleSpace);
                    }else{
                        String ratio = "mdtt:" + 0 + ",baidu:" + 0 + ",gdt:" + 0 + ",csj:" + 0;
                        Config.INSTANCE.setValue(adConfigName, ratio);
                    }

                    if(OLMgrCtrl.GetCtrl().IsLogined() == true) {
                        OLUuid selDevicdId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(selDevicdId,vehicleInfo);

                        if (url_params_cn_count != null) {
                            for (int j = 0; j < url_params_cn_count; j++) {

                                // Same key scheme as above, e.g. "0url_params_cn2" for entry 0,
                                // position 2; a missing name throws and the method returns false.
                                String url_params_cn_key = i + "url_params" + "_cn"+j;
                                String url_params_cn_keyvalue = mDialogCacheCN.getAsString(url_params_cn_key);


                                if (url_params_cn_keyvalue.equals("user_name")) {
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String param_key = "?" + "user_name="+ OLMgrCtrl.GetCtrl().GetCurAccount();
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String param_key = "&" + "user_name="+ OLMgrCtrl.GetCtrl().GetCurAccount();
                                        url_action = url_action + param_key;
                                    }
                                } else if (url_params_cn_keyvalue.equals("vehicle_uuid")) {
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String vehicle_uuid_value = StaticTools.getCurrentVehicleuuid();
                                        String param_key = "?" + "vehicle_uuid=" + vehicle_uuid_value;
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String vehicle_uuid_value = StaticTools.getCurrentVehicleuuid();
                                        String param_key = "&" + "vehicle_uuid=" + vehicle_uuid_value;
                                        url_action = url_action + param_key;
                                    }
                                } else if (url_params_cn_keyvalue.equals("device_type")) {
                                    if ((StaticTools.checkVehicleIsofficial(selDevicdId))) {
                                        if(url_action.indexOf("?")==-1)
                                        {
                                            String param_key = "?" + "device_type=" + "official";
                                            url_action = url_action + param_key;
                                        }
                                        else
                                        {
                                            String param_key = "&" + "device_type=" + "official";
                                            url_action = url_action + param_key;
                                        }
                                    } else {
                                        if(url_action.indexOf("?")==-1)
                                        {
                                            String param_key = "?" + "device_type=" + "unofficial";
                                            url_action = url_action + param_key;
                                        }
                                        else
                                        {
                                            String param_key = "&" + "device_type=" + "unofficial";
                                            url_action = url_action + param_key;
                                        }
                                    }
                                } else if (url_params_cn_keyvalue.equals("city")) {
                                    String cityName = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String param_key = "?"+ "city=" + cityName;
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String param_key = "&"+ "city=" + cityName;
                                        url_action = url_action + param_key;
                                    }

                                } else if (url_params_cn_keyvalue.equals("oil_type")) {
                                    int oilType = StaticTools.getVehicleOilType(selDevicdId);
                                    if(url_action.indexOf("?")==-1)
                                    {
                                        String param_key = "?"+ "oil_type=" + oilType;
                                        url_action = url_action + param_key;
                                    }
                                    else
                                    {
                                        String param_key = "&"+ "oil_type=" + oilType;
                                        url_action = url_action + param_key;
                                    }
                                }

                            }
                        }
                    }

                    // After the loop idx_cn holds count minus one, the index both overloads use
                    // for the showType key on their next call.
                    mDialogCacheCN.put("idx"+"_cn", i);

                }

                // Reaching here needs isShow_cn "true" and no earlier exception; operate_cn must
                // be non-null for the unboxed comparison below.
                if (isShow_value.equals("true")) {
                    long currentTime = System.currentTimeMillis();
                    Date d = new Date(currentTime);
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final  String currentDate = sdf.format(d);


                    if (operate_int == 2) {//只显示一次
                        mDialogCacheCN.put("showTime", currentDate);
                    }


                    // The dialog is reported as showable unless alliance ads are suppressed for a
                    // Plus vehicle.
                    isShow_home_dialog = !shouldSuppressAllianceAdForPlusVehicle();

                }
            }

        } catch (Exception e) {
            (new StringBuilder()).append(e.getMessage());
            (new StringBuilder()).append(e.getMessage());
        }

        return isShow_home_dialog;
    }

    /**
     * Single entry point for the Plus-vehicle rule used by LoadFullAd, both loadAD methods and
     * both initDialogAdv overloads; the decision itself is made in StaticTools.
     */
    public static boolean shouldSuppressAllianceAdForPlusVehicle() {
        return StaticTools.shouldSuppressAllianceAdForPlusVehicle();
    }

    /**
     * Row model for the mixed content and ad lists: itemType selects the row layout and decides
     * which field is meaningful, indexBean for content rows built from a typed question list and
     * adObject for ad rows.
     */
    public static class IndexMultiItemBean implements MultiItemEntity {
        /**
         * The insert methods assign TYPE_CONTENT, TYPE_AD_GDT and TYPE_AD_CSJ themselves; rows of
         * any other type arrive already built inside the ad list.
         */
        public static final int TYPE_CONTENT = 1;
        public static final int TYPE_AD_GDT = 2;
        public static final int TYPE_AD_BAIDU = 3;
        public static final int TYPE_AD_CSJ = 4;
        public static final int TYPE_AD_AdmobOfficial = 5;
        public static final int TYPE_AD_AdmobGoogle = 6;


        private int itemType;
        private Object adObject;

        private OLSocialQuestionQueryItem indexBean;

        /**
         * Content-row constructor; Java picks it only when the argument's static type is
         * OLSocialQuestionQueryItem or a subtype, otherwise the Object overload below is chosen
         * and the item lands in adObject.
         */
        public IndexMultiItemBean(int type, OLSocialQuestionQueryItem indexBean) {
            this.itemType = type;
            this.indexBean = indexBean;

        }

        /**
         * Ad-row constructor; also chosen for any argument whose static type is Object, as with
         * elements read from a List<?>.
         */
        public IndexMultiItemBean(int type,Object adObject) {
            this.adObject = adObject;
            this.itemType = type;

        }



        @Override
        public int getItemType() {
            return itemType;
        }

        public void setIndexBean(OLSocialQuestionQueryItem indexBean) {
            this.indexBean = indexBean;
        }

        public OLSocialQuestionQueryItem getIndexBean() {
            return indexBean;
        }

        /**
         * Returns indexBean typed as Object, not adObject; it is null for rows made by the Object
         * constructor unless setIndexBean was called.
         */
        public Object getIndexObject() {
            return indexBean;
        }

        public Object getAdObject() {
            return adObject;
        }

        public void setAdObject(Object adObject) {
            this.adObject = adObject;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }


    /**
     * 将广告数据或者数组插入到列表集合中
     */
    public static List<IndexMultiItemBean> insertAdList(List<?> mIndexBeanList,List<?> mAdList) {
        List<IndexMultiItemBean> indexMultiItemBeanList = new ArrayList<>();
        int position = 0;
        int mAdPos = 0;
        //从第 1 条开始，每 5 条内容后插入一条广告
        for (int i = 0; i < mIndexBeanList.size(); i++) {
            // mIndexBeanList is List<?>, so each element is typed Object and the (int, Object)
            // constructor is chosen: these content rows carry the item in adObject and
            // getIndexBean returns null, unlike the rows insertAdQAAction builds.
            indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_CONTENT, mIndexBeanList.get(i)));

            // position is the next content index that gets an ad after it: 0, 5, 10 and so on.
            // Example with 12 items and ads A, B: C0 A C1 C2 C3 C4 C5 B C6 C7 C8 C9 C10 A C11, the
            // ad index wrapping to 0 once past the end. A null mAdList gives content rows only; an
            // empty one throws IndexOutOfBoundsException at get(0).
            if (mAdList != null &&  position == i) {
                if (mAdPos > mAdList.size() - 1) {
                    mAdPos = 0;
                }
                Object AdObject = mAdList.get(mAdPos);
                // GDT and CSJ ads are wrapped with their type; any other element must already be
                // an IndexMultiItemBean, as the cast throws ClassCastException otherwise.
                if (AdObject instanceof NativeExpressADView) {
                    //广点通广告
                    indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_AD_GDT,AdObject));
                } else if (AdObject instanceof TTNativeExpressAd) {
                    //穿山甲广告
                    indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_AD_CSJ,AdObject));
                } else {
                    //百度广告
                    indexMultiItemBeanList.add((IndexMultiItemBean) AdObject);
                }
                mAdPos++;
                position += 5;
            }

        }
        return indexMultiItemBeanList;
    }



    /**
     * 将广告数据或者数组插入到列表集合中: 适用于onAdLoaded的广告数组
     */
    public static List<IndexMultiItemBean> insertAdQAAction(List<OLSocialQuestionQueryItem> mIndexBeanList, List<?> mAdList) {
        List<IndexMultiItemBean> indexMultiItemBeanList = new ArrayList<>();
        int position = 0;
        int mAdPos = 0;
        //从第 1 条开始，每 5 条内容后插入一条广告
        for (int i = 0; i < mIndexBeanList.size(); i++) {
            // The typed list selects the OLSocialQuestionQueryItem constructor, so content rows
            // here fill indexBean; placement every five items, ad wrapping and the empty-list case
            // are the same as in insertAdList.
            indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_CONTENT, mIndexBeanList.get(i)));

            if (mAdList != null &&  position == i) {
                    if (mAdPos > mAdList.size() - 1) {
                        mAdPos = 0;
                    }
                    Object AdObject = mAdList.get(mAdPos);
                    if (AdObject instanceof NativeExpressADView) {
                        //广点通广告
                        indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_AD_GDT,AdObject));
                    } else if (AdObject instanceof TTNativeExpressAd) {
                        //穿山甲广告
                        indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_AD_CSJ,AdObject));
                    } else {
                        //百度广告
                        indexMultiItemBeanList.add((IndexMultiItemBean) AdObject);
                    }
                    mAdPos++;
                    position += 5;
            }

        }
        return indexMultiItemBeanList;
    }



    /**
     * 将广告数据或者数组插入到列表集合中：适用于onAdLoaded的广告数组
     */
    public static List<IndexMultiItemBean> insertAdAction( List<?> mAdList) {
        List<IndexMultiItemBean> indexMultiItemBeanList = new ArrayList<>();

        // Returns ad rows only, no content. The first element alone decides the type for the whole
        // list, so a list mixing GDT and CSJ ads is wrapped with the first one's type; null or
        // empty input gives an empty list.
        if (mAdList != null && mAdList.size()>0) {
            Object AdObject = mAdList.get(0);
            if (AdObject instanceof NativeExpressADView) {
                //广点通广告
                for (int i = 0; i< mAdList.size(); i++){
                    Object adGDTObject = mAdList.get(i);
                    indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_AD_GDT,adGDTObject));
                }

            } else if (AdObject instanceof TTNativeExpressAd) {
                //穿山甲广告
                for (int i = 0; i< mAdList.size(); i++){
                    Object adCSJObject = mAdList.get(i);
                    indexMultiItemBeanList.add(new IndexMultiItemBean(IndexMultiItemBean.TYPE_AD_CSJ,adCSJObject));
                }
            } else {
                //百度广告
                for (int i = 0; i< mAdList.size(); i++){
                    // Lists that are neither GDT nor CSJ must hold finished IndexMultiItemBean
                    // rows, as each element is cast.
                    indexMultiItemBeanList.add((IndexMultiItemBean) mAdList.get(i));
                }
            }


        }
        return indexMultiItemBeanList;
    }

    /**
     * 开通会员 / 观看激励视频弹窗
     */
    public static void rewardVideo(Context context,
                                   final String msg,
                                   final String cDeatilType,
                                   final String PlusJoinClickId,
                                   final String adClickId,
                                   final String unitId,
                                   final String adSpaceId,
                                   final Boolean adFootConfig,
                                   final RewardVideo cb,
                                   final String ADProportion
                                  ) {
        LayoutInflater factory = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Builds the membership prompt from the watch_video layout with the tts_alert_dialog
        // style; touching outside it does not close it.
        final Dialog dialog = new Dialog(context, R.style.tts_alert_dialog);
        View view_warning = factory.inflate(R.layout.watch_video, null);

        dialog.setContentView(view_warning);
        dialog.setCanceledOnTouchOutside(false);


// 获取Dialog中的控件Id
        TextView tvTitle = view_warning.findViewById(R.id.title);
        TextView tvContent = view_warning.findViewById(R.id.content);
        Button btnYes = view_warning.findViewById(R.id.ok);
        Button btnNo = view_warning.findViewById(R.id.cancel);
        Button btnVideo = view_warning.findViewById(R.id.videoBtn);
        ImageView mReceiveCouponsbtn = view_warning.findViewById(R.id.ReceiveCouponsbtn);
        // getCanUserCampaign also refreshes myCouponList and myCampaignList, which goActivity
        // saves when the coupon button is tapped, so this call has to happen before that click.
        final Boolean canUserCampaign = getCanUserCampaign(context);
        if (canUserCampaign) {
            //有优惠券显示
            mReceiveCouponsbtn.setVisibility(View.VISIBLE);
        } else {
            //没有优惠券隐藏
            mReceiveCouponsbtn.setVisibility(View.GONE);
        }
        mReceiveCouponsbtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip","Dialog_into_my_coupons");
                goActivity(context);
                dialog.dismiss();
            }
        });

        // The video button shows only when adFootConfig is true and the screen is in portrait;
        // adFootConfig is unboxed here, so it must not be null, unlike in showFeatureAccessDialog,
        // which checks for null.
        if (adFootConfig && tvContent.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT)
        {
            btnVideo.setVisibility(View.VISIBLE);
        }
        else
        {
            btnVideo.setVisibility(View.GONE);
        }

        // A null or empty msg falls back to the openPlusTip string.
        if (msg == null || msg.equals(""))
        {
            tvContent.setText(context.getResources().getString(R.string.openPlusTip));
        }
        else
        {
            tvContent.setText(msg);
        }

        // 内容可滚动
        tvContent.setMovementMethod(new ScrollingMovementMethod());

        // 处理Yes按钮事件
        btnYes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {

                // Reports the join click, opens the membership page with the selected vehicle's
                // uuid and type "vip", then closes the dialog.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(cDeatilType,PlusJoinClickId);

                OLUuid selDevicdId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                Bundle carBundle = new Bundle();
                carBundle.putParcelable("uuid", selDevicdId);
                carBundle.putString("type","vip");
                Intent carIntent = new Intent(context, VMActivityMumberType.class);
                carIntent.putExtras(carBundle);

                context.startActivity(carIntent);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btnVideo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(cDeatilType,adClickId);
                // Starts the rewarded video through the default loadAD overload, so completion,
                // and for CSJ also a skip, counts toward the reward; cb hears onVideoComplete only
                // once grantRewardOnce's conditions hold, and never if no ad is requested.
                loadAD(adFootConfig,
                        cDeatilType,
                        unitId,
                        adSpaceId,
                        context,
                        cb, ADProportion
                );
                dialog.dismiss();
            }
        });

        dialog.show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 功能权限弹窗：accessType 为 2 时显示限时免费试用按钮，为 1 且开启广告时显示看视频按钮
     */
    public static void showFeatureAccessDialog(Context context,
                                               final String msg,
                                               final String cDeatilType,
                                               final String PlusJoinClickId,
                                               final String adClickId,
                                               final String unitId,
                                               final String adSpaceId,
                                               final int accessType,
                                               final Boolean adFootConfig,
                                               final RewardVideo cb,
                                               final String ADProportion
                                              ) {
        LayoutInflater factory = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final Dialog dialog = new Dialog(context, R.style.tts_alert_dialog);
        View view_warning = factory.inflate(R.layout.watch_video, null);

        dialog.setContentView(view_warning);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvContent = view_warning.findViewById(R.id.content);
        Button btnYes = view_warning.findViewById(R.id.ok);
        Button btnNo = view_warning.findViewById(R.id.cancel);
        Button btnVideo = view_warning.findViewById(R.id.videoBtn);
        ImageView mReceiveCouponsbtn = view_warning.findViewById(R.id.ReceiveCouponsbtn);
        // Same coupon check, and the same refresh of the static campaign lists, as in rewardVideo.
        if (getCanUserCampaign(context)) {
            //有优惠券显示
            mReceiveCouponsbtn.setVisibility(View.VISIBLE);
        } else {
            //没有优惠券隐藏
            mReceiveCouponsbtn.setVisibility(View.GONE);
        }
        mReceiveCouponsbtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip","Dialog_into_my_coupons");
                goActivity(context);
                dialog.dismiss();
            }
        });

        // accessType 2 turns the button into a free-trial offer regardless of adFootConfig;
        // accessType 1 shows the video offer only when adFootConfig is true, a null adFootConfig
        // counting as false; any other value hides the button.
        if (accessType == 2) {
            btnVideo.setVisibility(View.VISIBLE);
            btnVideo.setText(context.getResources().getString(R.string.limit_free_trial_btn));
        } else if (accessType == 1 && adFootConfig != null && adFootConfig) {
            btnVideo.setVisibility(View.VISIBLE);
            btnVideo.setText(context.getResources().getString(R.string.video_btn));
        } else {
            btnVideo.setVisibility(View.GONE);
        }

        if (msg == null || msg.equals(""))
        {
            tvContent.setText(context.getResources().getString(R.string.openPlusTip));
        }
        else
        {
            tvContent.setText(msg);
        }

        // 内容可滚动
        tvContent.setMovementMethod(new ScrollingMovementMethod());

        // 处理Yes按钮事件
        btnYes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {

                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(cDeatilType,PlusJoinClickId);

                OLUuid selDevicdId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                Bundle carBundle = new Bundle();
                carBundle.putParcelable("uuid", selDevicdId);
                carBundle.putString("type","vip");
                Intent carIntent = new Intent(context, VMActivityMumberType.class);
                carIntent.putExtras(carBundle);

                context.startActivity(carIntent);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(cDeatilType,adClickId);
                // A trial calls cb.onVideoComplete at once, without any ad or reward flags;
                // otherwise the rewarded video runs with mdttSkipCompleteReward true, so only a
                // reward confirmed by the SDK, not completion or a skip, lets grantRewardOnce pay
                // out.
                if (accessType == 2) {
                    // 限时免费试用直接回调完成
                    if (cb != null) {
                        cb.onVideoComplete();
                    }
                } else {
                    loadAD(adFootConfig != null && adFootConfig,
                            cDeatilType,
                            unitId,
                            adSpaceId,
                            context,
                            cb, ADProportion, true
                    );
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
    }

    /***
     *  设置广告参数配置
     * @param unitId 广告唯一标识（区分各个广告，广点通，百度，穿山甲）
     * @param baiduId 百度广告位id
     * @param gdtId 广点通广告位id
     * @param csjId 穿山甲广告位id
     * @param admob_official_id 系统广告位id
     * @param admob_google_id 谷歌广告位id
     */
    public static void setConfig(String unitId, String baiduId, String gdtId, String csjId,String admob_official_id,String admob_google_id) {
        // Writes only slot ids under unitId, overwriting earlier entries; no weights are set here,
        // so the ratio for the draw must already be in Config. The rewarded loadAD finds these ids
        // when its ADProportion equals unitId.
        TogetherAd.INSTANCE.getIdMapBaidu().put(unitId, baiduId);
        TogetherAd.INSTANCE.getIdMapGDT().put(unitId, gdtId);
        TogetherAd.INSTANCE.getIdMapCsj().put(unitId, csjId);
        TogetherAd.INSTANCE.getIdMapAdmobOfficial().put(unitId, admob_official_id);
        TogetherAd.INSTANCE.getIdMapAdmobGoogle().put(unitId, admob_google_id);
        Config.INSTANCE.getIdMapAdmobOfficial().put(unitId, admob_official_id);
        Config.INSTANCE.getIdMapAdmobGoogle().put(unitId, admob_google_id);
    }

    /**
     * 按给定宽度和图片宽高比设置图片控件高度
     */
    public static void setControllerListener(final SimpleDraweeView simpleDraweeView, String imagePath, final int imageWidth, Context context) {
        // The view is resized only once Fresco reports the final image; until then it keeps its
        // current layout size.
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // A null imageInfo leaves the layout unchanged.
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                layoutParams.width = imageWidth;
                // Height keeps the picture's aspect ratio at the given width. Example: imageWidth
                // 1080 and a 600 by 300 picture give 1080 * 300 / 600 = 540.
                layoutParams.height = (int) ((float) (imageWidth * height) / width);
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        // Sets a new controller that loads imagePath with the sizing listener attached.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(Uri.parse(imagePath)).build());
    }

    /**
     * Called from the close callbacks; no reward can be granted until this is true.
     */
    public static void setRewardAdClosed(boolean closed) {
        mRewardAdClosed = closed;
    }

    public static void grantReward(RewardVideo cb) {
        // 广告完成+关闭都会进入这里；只允许成功奖励一次，避免重复累计
        grantRewardOnce(cb);
    }

    /**
     * Pays out only when nothing was paid this run, a reward or completion was seen, the ad was
     * closed and cb is non-null. Example for CSJ: onVideoComplete sets isLoad while the ad is
     * still open, so nothing happens; onAdClose sets the closed flag and pays; a later
     * onRewardVerify returns at the first check. A null cb leaves mRewardGranted false.
     */
    private static void grantRewardOnce(RewardVideo cb) {
        if (mRewardGranted) return;
        if (!isLoad || !mRewardAdClosed) return;
        if (cb == null) return;
        mRewardGranted = true;
        cb.onVideoComplete();
    }

    /**
     * Rewarded video in which completion, and for CSJ a skip, counts toward the reward.
     */
    public static void loadAD(Boolean adFootConfig, final String cDeatilType, final String unitId, final String adSpaceId, final Context context,  final RewardVideo cb,final String ADProportion ) {
        loadAD(adFootConfig,cDeatilType,unitId, adSpaceId, context, cb, ADProportion, false);
    }

    /**
     * 激励视频广告加载
     * @param adFootConfig          平台广告开关
     * @param cDeatilType           点击事件分类
     * @param unitId                广告标识
     * @param adSpaceId             点击事件标识
     * @param context               上下文
     * @param cb                    广告回调
     * @param ADProportion          广告位配置键，渠道权重与广告位 ID 均按此读取
     * @param mdttSkipCompleteReward 为 true 时视频播放完成或跳过不计奖励
     */
    public static void loadAD(Boolean adFootConfig, final String cDeatilType, final String unitId, final String adSpaceId,
                               final Context context, final RewardVideo cb, final String ADProportion,
                               final boolean mdttSkipCompleteReward) {
        // Flags are reset before any check, so an early return still clears the previous run's
        // state and its granted flag cannot block this request.
        isLoad = false;
        mRewardAdClosed = false;
        mRewardGranted = false;
        //是否显示广告
        if(adFootConfig == null || adFootConfig.equals(false)){
            // A null or false switch, or the Plus-vehicle check below, ends the call with no toast
            // and no callback to cb.
            return;
        }
        // 车联网认证用户不显示联盟广告
        if (shouldSuppressAllianceAdForPlusVehicle()) {
            return;
        }

        // Slot ids are read from the TogetherAd maps by ADProportion, the key that setConfig or
        // applyRewardVideoConfigFromCache used as unitId or mAdSpaceId; a missing entry gives
        // null.
        String gdtId = (String) TogetherAd.INSTANCE.getIdMapGDT().get(ADProportion);
        String csjId = (String) TogetherAd.INSTANCE.getIdMapCsj().get(ADProportion);
        // 横屏时优先使用 _land 下的穿山甲广告位
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, the "_land" id, when present, is used for this request only. The
            // shared map is left as it is, so portrait calls still read the plain entry.
            String csjLandId = (String) TogetherAd.INSTANCE.getIdMapCsj().get(ADProportion + "_land");
            if (csjLandId != null && csjLandId.length() > 0) {
                csjId = csjLandId;
            }
        }
        // The channel comes from the ratio stored in Config under the same ADProportion key.
        AdNameType type = AdRandomUtil.INSTANCE.getRandomAdName(Config.INSTANCE.getValue(ADProportion));
        (new StringBuilder()).append(type.toString()).append(" config=")
                .append(Config.INSTANCE.getValue(ADProportion))
                .append(" gdtId=")
                .append(gdtId)
                .append(" csjId=")
                .append(csjId);
        // 未选中渠道时，按已配置的广告位 ID 回退到广点通或穿山甲
        if (type == AdNameType.NO) {
            // GDT wins when both ids exist; with neither, type stays NO and the request ends with
            // the failure toast at the bottom.
            if (gdtId != null && gdtId.length() > 0) {
                type = AdNameType.GDT;
            } else if (csjId != null && csjId.length() > 0) {
                type = AdNameType.CSJ;
            }
            (new StringBuilder()).append("fallback=")
                    .append(type);
        }
        if(type == AdNameType.GDT) {
            // The GDT ad is shown as soon as it has loaded. onReward always marks the reward as
            // earned, onVideoComplete does so only when mdttSkipCompleteReward is false, and
            // onADClose supplies the closed flag; each calls grantReward so that whichever arrives
            // last pays out.
            rewardVideoAD = new RewardVideoAD(context, gdtId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    rewardVideoAD.showAD();
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADShow() {
                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    BaseLoadAD.setIsLoad(true);
                    grantReward(cb);
                }

                @Override
                public void onADClick() {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(cDeatilType,adSpaceId);
                }

                @Override
                public void onVideoComplete() {
                    if (!mdttSkipCompleteReward) {
                        BaseLoadAD.setIsLoad(true);
                        grantReward(cb);
                    }
                }

                @Override
                public void onADClose() {
                    setRewardAdClosed(true);
                    grantReward(cb);
                }

                @Override
                public void onError(AdError error) {
                    String str = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    // Errors only show the failure toast; cb is not told and the flags stay as
                    // reset.
                    StaticTools.ShowToast(context.getResources().getString(R.string.car_service_ad_fail), Toast.LENGTH_LONG);
                }
            }, true);
            rewardVideoAD.loadAD();
        }else if (type == AdNameType.CSJ) {

            //创建广告请求参数AdSlot
            AdSlot adSlot ;
            // The slot orientation follows the current screen orientation, matching the landscape
            // id chosen above.
            if (context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE)
            {
                adSlot = new AdSlot.Builder()
                        .setCodeId(csjId) //广告位id
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                        .setUserID("") //用户id,必传参数
                        .setOrientation(TTAdConstant.HORIZONTAL) //必传参数(横屏固定传此项：TTAdConstant.HORIZONTAL；竖屏固定传此项：TTAdConstant.VERTICAL)
                        .build();
            }
            else
            {
                adSlot = new AdSlot.Builder()
                        .setCodeId(csjId) //广告位id
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                        .setUserID("") //用户id,必传参数
                        .setOrientation(TTAdConstant.VERTICAL) //必传参数(横屏固定传此项：TTAdConstant.HORIZONTAL；竖屏固定传此项：TTAdConstant.VERTICAL)
                        .build();
            }

            //请求广告
            TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error shows the failure toast and ends the request; cb is not called.
                    Log.e(TAG, "Callback --> onError: "+ code+", "+String.valueOf(message));

                    StaticTools.ShowToast(context.getResources().getString(R.string.car_service_ad_fail), Toast.LENGTH_LONG);

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e(TAG, "Callback --> onRewardVideoAdLoad");

                    // Kept in the static field, then given its listeners and shown on context,
                    // which must be an Activity for the cast.
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            TTRewardVideoAd mttRewardVideoAdTemp = mttRewardVideoAd;
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            TTRewardVideoAd mttRewardVideoAdTemp = mttRewardVideoAd;
                        }

                        @Override
                        public void onAdClose() {
                            TTRewardVideoAd mttRewardVideoAdTemp = mttRewardVideoAd;
                            // Closing supplies the second reward condition; if a valid reward,
                            // completion or skip came earlier, this call pays out.
                            setRewardAdClosed(true);
                            grantReward(cb);
                        }



                        @Override
                        public void onVideoComplete() {
                            TTRewardVideoAd mttRewardVideoAdTemp = mttRewardVideoAd;
                            if (!mdttSkipCompleteReward) {
                                BaseLoadAD.setIsLoad(true);
                                grantReward(cb);
                            }
                        }

                        @Override
                        public void onVideoError() {
                            Log.e(TAG, "Callback --> rewardVideoAd error");

                            StaticTools.ShowToast(context.getResources().getString(R.string.car_service_ad_fail), Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            // Only a valid reward marks it earned, but grantReward runs either way
                            // so a close that came earlier can pay out now.
                            if (isRewardValid) {
                                setIsLoad(true);
                            }
                            grantReward(cb);
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                            // A skip counts as earning the reward unless mdttSkipCompleteReward is
                            // set.
                            if (!mdttSkipCompleteReward) {
                                setIsLoad(true);
                                grantReward(cb);
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                    " name:" + rewardName;
                            Log.e(TAG, "Callback --> " + logString);

                            // Same pattern as onRewardArrived: a verified reward marks it earned
                            // even when mdttSkipCompleteReward is true, and grantReward then
                            // checks the closed flag.
                            if (rewardVerify) {
                                //奖励校验成功
                                setIsLoad(true);
                            }

                            grantReward(cb);


                        }
                    });
                    // Tracks whether the ad's app download has shown progress: onIdle clears the
                    // flag and the first onDownloadActive sets it; the other download events
                    // change nothing.
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            setHasShowDownloadActive(false);
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            (new StringBuilder()).append("onDownloadActive==totalBytes=").append(totalBytes)
                                    .append(",currBytes=").append(currBytes).append(",fileName=").append(fileName)
                                    .append(",appName=").append(appName);
                            if (!getHasShowDownloadActive()) {
                                setHasShowDownloadActive(true);
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            (new StringBuilder()).append("onDownloadPaused===totalBytes=").append(totalBytes)
                                    .append(",currBytes=").append(currBytes).append(",fileName=").append(fileName)
                                    .append(",appName=").append(appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            (new StringBuilder()).append("onDownloadFailed==totalBytes=").append(totalBytes)
                                    .append(",currBytes=").append(currBytes).append(",fileName=").append(fileName)
                                    .append(",appName=").append(appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            (new StringBuilder()).append("onDownloadFinished==totalBytes=").append(totalBytes)
                                    .append(",fileName=").append(fileName).append(",appName=").append(appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            (new StringBuilder()).append("onInstalled==,fileName=").append(fileName)
                                    .append(",appName=").append(appName);
                        }
                    });
                    mttRewardVideoAd.showRewardVideoAd((Activity) context);
                }

                @Override
                public void onRewardVideoCached() {
                    Log.e(TAG, "Callback --> onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                }
            });
        }
        else if (type != AdNameType.AdmobOfficial && type != AdNameType.AdmobGoogle) {
            // Admob picks end without a request or toast; any other channel, including NO after a
            // failed fallback, shows the failure toast. cb is not called in either case.
            StaticTools.ShowToast(context.getResources().getString(R.string.car_service_ad_fail), Toast.LENGTH_LONG);
        }

    }


    /**
     * Registers the dislike callback on ad for the activity behind context and reports the chosen
     * reason with the caller's list position, not the SDK's option index; listing must be
     * non-null.
     */
    public static void bindDislike(Context context, FrameLayout expressContainer, TTNativeExpressAd ad, int position, DislikeListing listing) {
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int index, String str, boolean enforce) {
                listing.onSelected(position,str);
            }

            @Override
            public void onCancel() {
                listing.onCancel();
            }
        });
    }


    /***
     * 渲染穿山甲广告
     * @param indexBean 列表实体
     * @param container 广告容器
     * @param mDisLikeListing 不感兴趣回调
     */
    public static void convertCsjAd(Context context, final FrameLayout container, String clickEvent, String clickId, IndexMultiItemBean indexBean, int pos, DislikeListing mDisLikeListing) {
        // indexBean must be a CSJ row, as its ad object is cast to TTNativeExpressAd.
        TTNativeExpressAd ad = (TTNativeExpressAd) indexBean.getAdObject();
        bindDislike(context, container, ad, pos, mDisLikeListing);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(clickEvent, clickId);
            }


            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderFail(View view, String msg, int i) {
                (new StringBuilder()).append("广告渲染失败").append(msg);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                (new StringBuilder()).append("渲染成功").append(v).append("高度").append(v1);

                // A view can have only one parent, so after a successful render the container is
                // emptied and the ad view is detached from any earlier parent before being added;
                // without the detach, addView throws IllegalStateException for a view that already
                // has a parent.
                container.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
        });
        // The view reaches container only through onRenderSuccess, so a failed render leaves the
        // container's old contents in place.
        ad.render();
    }

    /***
     * 渲染广点通广告
     * @param indexBean 列表实体
     * @param container 广告容器
     */
    public static void convertGDTAd(FrameLayout container, IndexMultiItemBean indexBean) {
        // The GDT view is added to container first and rendered in place; as with CSJ, it is
        // detached from any earlier parent so it can move to a new container.
        NativeExpressADView adv = (NativeExpressADView) indexBean.getAdObject();
        container.removeAllViews();
        if (adv.getParent() != null) {
            ((ViewGroup) adv.getParent()).removeView(adv);
        }
        container.addView(adv);
        adv.render();
    }

    public static void convertBaiduAd(Context context, FrameLayout container, IndexMultiItemBean indexBean) {

    }


    /**
     * 是否有可领取的优惠券活动
     */
    public static boolean getCanUserCampaign(Context context){
        // Logged out means no offer, and the static lists are left as they were.
        if(!OLMgrCtrl.GetCtrl().IsLogined()){
            return false;
        }
        // Refreshes the shared lists so goActivity later saves the campaigns seen by this check.
        myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;//获取数据管理中正在使用的优惠券数据
        myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;//获取数据管理中优惠券的活动数据
        SharedPreferences sharedPreferences = context.getSharedPreferences("NewCampaign", Context.MODE_PRIVATE);
        String NewCampaignId = sharedPreferences.getString("NewCampaignId","");
        String username = sharedPreferences.getString("username","");
        // When the stored user matches the current account, the answer is whether any current
        // campaign id is missing from the ids saved by goActivity. Example: saved "a-b-" and
        // campaigns a, b, c give true because of c.
        if(username.equals(OLMgrCtrl.GetCtrl().GetCurAccount())){
            if(myCampaignList!=null && myCampaignList.data!=null && myCampaignList.data.size()>0){
                boolean isNew = false;
                for (int i = 0; i < myCampaignList.data.size(); i++) {
                    if(isNewCampaignId(NewCampaignId, myCampaignList.data.get(i).getId())){
                        isNew = true;
                    }
                }
                return  isNew;
            }
        }else{
            // For another user, or none stored, a campaign counts as covered when some coupon's
            // promotion id equals its id, and the answer is true when at least one campaign is
            // uncovered. Example: 3 campaigns with coupons for 2 give count 2, so true. Null or
            // empty coupons leave count 0, so any campaign gives true.
            if(myCampaignList!=null && myCampaignList.data!=null && myCampaignList.data.size()>0){
                //遍历所有的活动信息
                int count = 0;//判断满足条件的活动数量
                for (int i = 0; i < myCampaignList.data.size(); i++) {
                    if(myCouponList!=null && myCouponList.data!=null && myCouponList.data.size()>0){
                        for (int i1 = 0; i1 < myCouponList.data.size(); i1++) {
                            if(myCouponList.data.get(i1).getPromotion_id().equals(myCampaignList.data.get(i).getId())){//判断该优惠券数据符合活动信息的条件
                                count += 1;
                                break;
                            }
                        }
                    }
                }

                if(count != myCampaignList.data.size()){
                    return true;
                }
            }

        }

        // Reached when every campaign is covered, when no campaign is new for the same user, or
        // when there are no campaigns at all.
        return false;
    }


    /**
     * True when id is not a whole entry of seenIds, the "id-id-" string that goActivity stores.
     * An empty seenIds counts every id as new.
     */
    public static boolean isNewCampaignId(String seenIds, String id){
        // Example: seenIds "a-bc-" and id "b" search "-a-bc-" for "-b-", find nothing and return
        // true; id "bc" is found, so false. The added leading "-" lets the first entry match as a
        // whole.
        return seenIds.equals("") || ("-" + seenIds).indexOf("-" + id + "-") == -1;
    }

    /*去我的优惠券界面*/
    public static void goActivity(Context context){
        OLUuid selDevicdId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        SharedPreferences sharedPreferences =  context.getSharedPreferences("NewCampaign", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saves the current campaign ids and account so getCanUserCampaign stops offering them to
        // this user. Example: ids 7 and 9 are stored as "7-9-"; with no campaign list the empty
        // string is stored, which isNewCampaignId treats as every id new.
        editor.putBoolean("IsNewCampaign", false);
        String campaignID = "";
        if(myCampaignList!=null && myCampaignList.data!=null && myCampaignList.data.size()>0){
            for (int i = 0; i < myCampaignList.data.size(); i++) {
                campaignID += myCampaignList.data.get(i).getId()+"-";
            }
        }
        editor.putString("NewCampaignId",campaignID);
        editor.putString("username",OLMgrCtrl.GetCtrl().GetCurAccount());
        // commit writes synchronously, so the next getCanUserCampaign already sees the saved ids.
        editor.commit();
        // Opens the coupon list page in the in-app web activity for the selected vehicle, built on
        // the server base URL from ObdHttpClient.
        String url_action = ObdHttpClient.url+"/v2/static/coupons/myCouponList.html?vehicle_uuid=" + OLMgrCtrl.GetCtrl().GetUuidToString(selDevicdId);
        Intent advIntent = new Intent();
        advIntent.setClass(context, VMActivityMgrAdv.class);
        advIntent.putExtra("url", url_action);
        advIntent.putExtra("webTittle", context.getResources().getString(R.string.MyCoupon));
        context.startActivity(advIntent);
    }

}
