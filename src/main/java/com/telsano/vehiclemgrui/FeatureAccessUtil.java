/*
 * Decides what a user gets when opening one of four features (noise, speed, engine sound, trip
 * recording), then carries that decision out. Each resolve method checks login first, then vehicle
 * VIP status, then the ad-rule caches held by the OLMgrCtrl singleton's ad controller. Engine
 * sound and trip recording then fall back to the member limit's access mode, and finally to legacy
 * behaviour. The dispatch methods take the returned int and do one of four things: run the
 * caller's Runnable, show a toast, open the VIP page, or show the feature access dialog in a mode
 * chosen from rule state and reward-ad readiness. Nothing is stored here, so every answer reflects
 * whatever the ad and member controllers hold at call time.
 */
package com.telsano.vehiclemgrui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsano.util.ACache;
import com.syrozo.obd_logic_frame.OLMgrADCtrl;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;

/**
 * 功能准入辅助：根据会员限制与广告规则解析各功能入口动作。
 */
public final class FeatureAccessUtil {

    /**
     * Values of LimitItem.mAccessMode that getEffectiveAccessMode accepts. Anything outside 1..3
     * becomes 0, which the legacy checks read as "no access mode configured".
     */
    public static final int ACCESS_MODE_OPEN_ALL = 1;
    public static final int ACCESS_MODE_REWARD_VIDEO = 2;
    public static final int ACCESS_MODE_DENY = 3;

    /** 行程录制入口：直接放行 */
    public static final int TRIP_RECORD_ACTION_ALLOW = 0;
    /** 行程录制入口：激励视频或试用 */
    public static final int TRIP_RECORD_ACTION_REWARD_VIDEO = 1;
    /** 行程录制入口：提示非会员不可用 */
    public static final int TRIP_RECORD_ACTION_DENY = 2;
    /** 行程录制入口：会员弹窗（兼容原 VIP 门禁） */
    public static final int TRIP_RECORD_ACTION_VIP_DIALOG = 4;
    /** 行程录制入口：旧版 VIP 门禁（新配置未覆盖时沿用） */
    public static final int TRIP_RECORD_ACTION_LEGACY_VIP = 3;

    /** 发动机声浪入口：直接放行 */
    public static final int ENGINE_SOUND_ACTION_LAUNCH = 0;
    /** 发动机声浪入口：激励视频或试用 */
    public static final int ENGINE_SOUND_ACTION_REWARD_VIDEO = 1;
    /** 发动机声浪入口：提示非会员不可用 */
    public static final int ENGINE_SOUND_ACTION_DENY = 2;
    /** 发动机声浪入口：旧版开车前 VIP 门禁 */
    public static final int ENGINE_SOUND_ACTION_LEGACY_PAY = 3;
    /** 发动机声浪入口：仅会员可用 -> 会员弹窗 */
    public static final int ENGINE_SOUND_ACTION_VIP_DIALOG = 4;
    /**
     * Every feature family uses 5 for limited free trial and 1 for reward video.
     * resolveFeatureAccessDialogMode ORs all four families' constants together, so these values
     * must stay equal across families.
     */
    public static final int ENGINE_SOUND_ACTION_LIMITED_FREE_TRIAL = 5;

    public static final int TRIP_RECORD_ACTION_LIMITED_FREE_TRIAL = 5;
    public static final int SPEED_ACTION_LIMITED_FREE_TRIAL = 5;
    public static final int NOISE_ACTION_LIMITED_FREE_TRIAL = 5;

    /** 速度页放行 */
    public static final int SPEED_ACTION_ALLOW = 0;
    /** 速度页激励视频或试用 */
    public static final int SPEED_ACTION_REWARD_VIDEO = 1;
    /** 速度页拒绝 */
    public static final int SPEED_ACTION_DENY = 2;
    /**
     * Same value (4) as the trip record and engine sound VIP dialog actions; the speed dispatcher
     * answers it with the plus page.
     */
    public static final int SPEED_ACTION_VIP_DIALOG = 4;

    /** 噪声页放行 */
    public static final int NOISE_ACTION_ALLOW = 0;
    /** 噪声页激励视频或试用 */
    public static final int NOISE_ACTION_REWARD_VIDEO = 1;
    /** 噪声页拒绝 */
    public static final int NOISE_ACTION_DENY = 2;
    public static final int NOISE_ACTION_VIP_DIALOG = 4;

    /** 对话框: 直接弹会员/高级功能对话框 */
    public static final int DIALOG_VIP_ONLY = 0;
    /** 对话框: 先提示观看激励广告 */
    public static final int DIALOG_REWARD_VIDEO = 1;
    /** 对话框: 直接进入试用流程（非激励策略） */
    public static final int DIALOG_LIMITED_FREE_TRIAL = 2;

    /**
     * Holds only static members and is never instantiated.
     */
    private FeatureAccessUtil() {
    }

    /**
     * True whenever the target's cache exists and holds any isShow string, even "false". Presence
     * alone is what switches a feature from member-limit logic to ad-rule logic.
     */
    public static boolean hasAdEnableRule(String enableRuleTarget) {
        return getAdRuleIsShow(enableRuleTarget) != null;
    }

    /**
     * A paused value of "1" overrides isShow, and only the exact string "true" counts as active.
     * Example: isShow "true" with paused "1" gives false, and isShow "TRUE" also gives false.
     */
    public static boolean isAdRuleActive(String enableRuleTarget) {
        if (isAdRulePaused(enableRuleTarget)) {
            return false;
        }
        return "true".equals(getAdRuleIsShow(enableRuleTarget));
    }

    public static boolean shouldShowRewardVideoAdRule(String adLoc) {
        return isAdRuleActive(adLoc);
    }

    /**
     * A null limit counts as no reward video; any nonzero mEnableRewardVideo allows it.
     */
    public static boolean shouldShowRewardVideoForLimit(OLMgrMemberCtrl.LimitItem limit) {
        if (limit == null) {
            return false;
        }
        return limit.mEnableRewardVideo != 0;
    }

    /**
     * With no isShow rule at all, this returns true, leaving the decision to the limit's own flag;
     * once a rule exists, it must also be active.
     */
    private static boolean shouldRewardVideoForLimitWithAdRule(String adLoc) {
        if (getAdRuleIsShow(adLoc) == null) {
            return true;
        }
        return shouldShowRewardVideoAdRule(adLoc);
    }

    /**
     * Returns false at the first failed step: rule inactive, no cache for the location, null
     * context, then BaseLoadAD initialisation. Only after all of these does the cached
     * reward-video config decide readiness.
     */
    public static boolean isWatchVideoRewardAdAvailable(Context context, String adLoc) {
        if (!isAdRuleActive(adLoc)) {
            return false;
        }
        ACache adCache = resolveAdCache(adLoc);
        if (adCache == null) {
            return false;
        }
        if (context == null) {
            return false;
        }

        // The mapped location is passed as both ad identifiers to each BaseLoadAD call.
        String togetherAd = mapToTogetherAdLoc(adLoc);
        if (!BaseLoadAD.initDialogAdv(context, adCache, togetherAd, togetherAd)) {
            return false;
        }

        return BaseLoadAD.applyRewardVideoConfigFromCache(context, adCache, AD_IS_SHOW_SUFFIX, togetherAd, togetherAd);
    }

    /** 噪声页入口策略 */
    public static int resolveNoiseStartAction() {
        // Order: not logged in gives deny, and VIP gives allow. If the ad rule is present, it
        // decides; otherwise the open-member flag decides between the VIP dialog and allow.
        // Example: non-VIP, not_vip_enable_noise isShow "true", watch_video_noise isShow "false"
        // gives nonVipAction 2 and so LIMITED_FREE_TRIAL.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return NOISE_ACTION_DENY;
        }
        if (StaticTools.checkVehicleIsVIP()) {
            return NOISE_ACTION_ALLOW;
        }
        if (useAdRuleNoiseAccess()) {
            // A result of 1 means watch a reward video, 2 means free trial without one, and a
            // negative value means the enable rule is inactive.
            int nonVipAction = resolveAdRuleNonVipAction("not_vip_enable_noise", "watch_video_noise");
            if (nonVipAction < 0) {
                return NOISE_ACTION_VIP_DIALOG;
            }
            return nonVipAction == 1 ? NOISE_ACTION_REWARD_VIDEO : NOISE_ACTION_LIMITED_FREE_TRIAL;
        }
        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
            return NOISE_ACTION_VIP_DIALOG;
        }
        return NOISE_ACTION_ALLOW;
    }

    public static int resolveSpeedStartAction() {
        // Same order as the noise page; speed never consults a member LimitItem.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return SPEED_ACTION_DENY;
        }
        if (StaticTools.checkVehicleIsVIP()) {
            return SPEED_ACTION_ALLOW;
        }
        if (useAdRuleSpeedAccess()) {
            int nonVipAction = resolveAdRuleNonVipAction("not_vip_enable_speed", "watch_video_speed");
            if (nonVipAction < 0) {
                return SPEED_ACTION_VIP_DIALOG;
            }
            return nonVipAction == 1 ? SPEED_ACTION_REWARD_VIDEO : SPEED_ACTION_LIMITED_FREE_TRIAL;
        }
        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
            return SPEED_ACTION_VIP_DIALOG;
        }
        return SPEED_ACTION_ALLOW;
    }

    /** 发动机声浪入口策略 */
    public static int resolveEngineSoundStartAction(String carId, boolean automotive) {
        // Checks run in the same order as the other resolve methods, but the ad-rule path is
        // followed by the legacy path and then engineSoundLimit's access mode.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return ENGINE_SOUND_ACTION_DENY;
        }
        if (StaticTools.checkVehicleIsVIP()) {
            return ENGINE_SOUND_ACTION_LAUNCH;
        }
        if (useAdRuleEngineSoundAccess()) {
            int nonVipAction = resolveAdRuleNonVipAction("not_vip_enable_engine_sound", "watch_video_engine_sound");
            if (nonVipAction < 0) {
                return ENGINE_SOUND_ACTION_VIP_DIALOG;
            }
            return nonVipAction == 1 ? ENGINE_SOUND_ACTION_REWARD_VIDEO
                    : ENGINE_SOUND_ACTION_LIMITED_FREE_TRIAL;
        }
        // Legacy applies only when no enable rule exists and the access mode is 0. Automotive
        // callers launch directly; the rest get the legacy pay action.
        if (useLegacyEngineSoundAccess()) {
            return automotive ? ENGINE_SOUND_ACTION_LAUNCH : ENGINE_SOUND_ACTION_LEGACY_PAY;
        }
        // Mode is 1, 2 or 3 here because the legacy branch has already taken mode 0. Example: mode
        // 2 with mEnableRewardVideo 1 and no watch rule gives REWARD_VIDEO; mode 2 with
        // mEnableRewardVideo 0 gives LIMITED_FREE_TRIAL; mode 1 gives trial; mode 3 gives the VIP
        // dialog.
        int mode = getEffectiveAccessMode(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.engineSoundLimit);

        if (mode == ACCESS_MODE_DENY) {
            return ENGINE_SOUND_ACTION_VIP_DIALOG;
        }
        if (mode == ACCESS_MODE_REWARD_VIDEO
                && shouldShowRewardVideoForLimit(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.engineSoundLimit)
                && shouldRewardVideoForLimitWithAdRule("watch_video_engine_sound")) {
            return ENGINE_SOUND_ACTION_REWARD_VIDEO;
        }
        if (mode == ACCESS_MODE_OPEN_ALL || mode == ACCESS_MODE_REWARD_VIDEO) {
            return ENGINE_SOUND_ACTION_LIMITED_FREE_TRIAL;
        }
        return ENGINE_SOUND_ACTION_VIP_DIALOG;
    }

    /** 发动机声浪车辆列表展示策略 */
    public static boolean shouldEngineSoundCarShowOpen(String carId) {
        // VIP shows open, an enable rule shows open only while active, and legacy shows closed.
        // Otherwise, access modes 1 and 2 show open.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return false;
        }
        if (StaticTools.checkVehicleIsVIP()) {
            return true;
        }
        if (useAdRuleEngineSoundAccess()) {
            return isAdRuleActive("not_vip_enable_engine_sound");
        }
        if (useLegacyEngineSoundAccess()) {
            return false;
        }
        int mode = getEffectiveAccessMode(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.engineSoundLimit);
        return mode == ACCESS_MODE_OPEN_ALL || mode == ACCESS_MODE_REWARD_VIDEO;
    }


    /**
     * Mirrors shouldEngineSoundCarShowOpen except that VIP users get false, so the badge appears
     * only for non-VIP users who have free access.
     */
    public static boolean shouldShowEngineSoundFreeTrialBadge() {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return false;
        }
        if (StaticTools.checkVehicleIsVIP()) {
            return false;
        }
        if (useAdRuleEngineSoundAccess()) {
            return isAdRuleActive("not_vip_enable_engine_sound");
        }
        if (useLegacyEngineSoundAccess()) {
            return false;
        }
        int mode = getEffectiveAccessMode(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.engineSoundLimit);
        return mode == ACCESS_MODE_OPEN_ALL || mode == ACCESS_MODE_REWARD_VIDEO;
    }

    /**
     * The three refresh methods only ask whether each feature's own watch-video location is ready;
     * nothing is cached here.
     */
    public static boolean refreshEngineSoundRewardAdReady(Context context) {
        return isWatchVideoRewardAdAvailable(context, "watch_video_engine_sound");
    }

    public static boolean refreshSpeedRewardAdReady(Context context) {
        return isWatchVideoRewardAdAvailable(context, "watch_video_speed");
    }

    public static boolean refreshNoiseRewardAdReady(Context context) {
        return isWatchVideoRewardAdAvailable(context, "watch_video_noise");
    }

    /** 行程录制入口策略 */
    public static int resolveTripRecordEntryAction() {
        // Uses the same order as the engine sound resolver. In legacy mode, the open-member flag
        // chooses between the legacy VIP gate and allow.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return TRIP_RECORD_ACTION_DENY;
        }
        if (StaticTools.checkVehicleIsVIP()) {
            return TRIP_RECORD_ACTION_ALLOW;
        }
        if (useAdRuleTripRecordAccess()) {
            int nonVipAction = resolveAdRuleNonVipAction("not_vip_enable_trip_record", "watch_video_trip_record");
            if (nonVipAction < 0) {
                return TRIP_RECORD_ACTION_VIP_DIALOG;
            }
            return nonVipAction == 1 ? TRIP_RECORD_ACTION_REWARD_VIDEO
                    : TRIP_RECORD_ACTION_LIMITED_FREE_TRIAL;
        }
        if (useLegacyTripRecordAccess()) {
            return OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember
                    ? TRIP_RECORD_ACTION_LEGACY_VIP
                    : TRIP_RECORD_ACTION_ALLOW;
        }
        // Example: tripRecordLimit mode 3 gives the VIP dialog. Mode 2 whose limit disables reward
        // video gives LIMITED_FREE_TRIAL.
        int mode = getEffectiveAccessMode(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tripRecordLimit);

        if (mode == ACCESS_MODE_DENY) {
            return TRIP_RECORD_ACTION_VIP_DIALOG;
        }
        if (mode == ACCESS_MODE_REWARD_VIDEO
                && shouldShowRewardVideoForLimit(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tripRecordLimit)
                && shouldRewardVideoForLimitWithAdRule("watch_video_trip_record")) {
            return TRIP_RECORD_ACTION_REWARD_VIDEO;
        }
        if (mode == ACCESS_MODE_OPEN_ALL || mode == ACCESS_MODE_REWARD_VIDEO) {
            return TRIP_RECORD_ACTION_LIMITED_FREE_TRIAL;
        }
        return TRIP_RECORD_ACTION_VIP_DIALOG;
    }

    /** 行程录制继续恢复录制 */
    public static int resolveTripRecordResumeAction(boolean activityNotificationAgreed) {
        // VIP users, or users who agreed to the activity notification, resume without any login
        // check; everyone else goes through the full entry resolution, which does check login.
        if (StaticTools.checkVehicleIsVIP()) {
            return TRIP_RECORD_ACTION_ALLOW;
        }
        if (activityNotificationAgreed) {
            return TRIP_RECORD_ACTION_ALLOW;
        }
        return resolveTripRecordEntryAction();
    }

    /** 获取激励广告提醒文案 */
    public static String getRewardVideoTip(Context context, OLMgrMemberCtrl.LimitItem limit, int fallbackResId) {
        // Prefers the limit's non-empty description over the string resource. When the fallback is
        // used, context must be non-null.
        if (limit != null && !TextUtils.isEmpty(limit.mDesc)) {
            return limit.mDesc;
        }
        return context.getString(fallbackResId);
    }

    public static String getFeatureMembershipTip(Context context) {
        return context.getString(R.string.car_service_vip_tip);
    }

    public static void dispatchTripRecordAccessAction(Activity activity,
                                                      int action,
                                                      boolean activityNotificationAgreed,
                                                      RewardVideo rewardVideo,
                                                      Runnable startTripRecord) {
        // A null Runnable makes ALLOW a no-op.
        if (action == TRIP_RECORD_ACTION_ALLOW) {
            if (startTripRecord != null) {
                startTripRecord.run();
            }
            return;
        }
        if (action == TRIP_RECORD_ACTION_DENY) {
            // The toast text comes from tripRecordLimit's description when set, otherwise the
            // denied string.
            showAccessDeniedToast(activity,
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tripRecordLimit,
                    R.string.trip_record_access_denied);
            return;
        }
        if (action == TRIP_RECORD_ACTION_LEGACY_VIP || action == TRIP_RECORD_ACTION_VIP_DIALOG) {
            // The final argument is true only for the legacy VIP action, which is how the two VIP
            // actions differ here.
            StaticTools.goVIPDetail(activity, "", "vip", "Dialog_into_trip_record",
                    action == TRIP_RECORD_ACTION_LEGACY_VIP);
            return;
        }

        // The only actions left here are reward video (1) and limited free trial (5), plus any
        // unknown value, which resolves to DIALOG_VIP_ONLY.
        String vipTip = getFeatureMembershipTip(activity);
        int dialogMode = resolveFeatureAccessDialogMode(
                activity,
                "watch_video_trip_record",
                action);

        // The boolean argument is true only when the dialog mode is DIALOG_REWARD_VIDEO.
        BaseLoadAD.showFeatureAccessDialog(
                activity,
                vipTip,
                "tour",
                "trip_record_vip_btn",
                "trip_record_vip_btn",
                "watch_video_trip_record_csj",
                "watch_video_trip_record_gdt",
                dialogMode,
                dialogMode == DIALOG_REWARD_VIDEO,
                rewardVideo,
                "watch_video_trip_record");
    }

    public static void handleTripRecordEntryBlocked(Activity activity, int action) {
        // With a null Runnable, ALLOW does nothing, and the reward dialog receives a null
        // RewardVideo.
        dispatchTripRecordAccessAction(activity, action, false, null, null);
    }

    public static void dispatchEngineSoundAccessAction(Activity activity,
                                                       int action,
                                                       boolean isDemo,
                                                       RewardVideo rewardVideo,
                                                       Runnable startExplore) {
        // LAUNCH and LEGACY_PAY both just run startExplore when it is non-null.
        if (action == ENGINE_SOUND_ACTION_LAUNCH) {
            if (startExplore != null) {
                startExplore.run();
            }
            return;
        }
        if (action == ENGINE_SOUND_ACTION_LEGACY_PAY) {
            if (startExplore != null) {
                startExplore.run();
            }
            return;
        }
        if (action == ENGINE_SOUND_ACTION_DENY) {
            // The text comes from engineSoundLimit's description, falling back to the engine sound
            // denied string.
            showAccessDeniedToast(activity,
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.engineSoundLimit,
                    R.string.engine_sound_access_denied);
            return;
        }

        if (action == ENGINE_SOUND_ACTION_VIP_DIALOG) {
            // Unlike the trip record legacy gate, this call always passes false as the final flag.
            StaticTools.goVIPDetail(activity, "", "vip", "engine_sound_active_open", false);
            return;
        }

        String vipTip = getFeatureMembershipTip(activity);
        int dialogMode = resolveFeatureAccessDialogMode(
                activity,
                "watch_video_engine_sound",
                action);

        BaseLoadAD.showFeatureAccessDialog(
                activity,
                vipTip,
                "engine_sound",
                "engine_sound_vip_btn",
                "engine_sound_vip_btn",
                "watch_video_engine_sound_csj",
                "watch_video_engine_sound_gdt",
                dialogMode,
                dialogMode == DIALOG_REWARD_VIDEO,
                rewardVideo,
                "watch_video_engine_sound");
    }

    public static void dispatchSpeedAccessAction(Activity activity,
                                                 int action,
                                                 boolean isDemo,
                                                 RewardVideo rewardVideo,
                                                 Runnable startTest) {
        // A null startTest makes ALLOW a no-op.
        if (action == SPEED_ACTION_ALLOW) {
            if (startTest != null) {
                startTest.run();
            }
            return;
        }
        if (action == SPEED_ACTION_DENY) {
            // Speed denial always shows the fixed membership tip rather than a limit description.
            StaticTools.ShowToast(activity.getString(R.string.car_service_vip_tip), Toast.LENGTH_LONG);
            return;
        }

        if (action == SPEED_ACTION_VIP_DIALOG) {
            // The speed and noise VIP actions open the same page with the same source tags.
            StaticTools.goVIPDetail(activity,
                    StaticTools.getString(activity, R.string.dr_analyse_year_tip),
                    "Racing",
                    "speed_into_plus_page");
            return;
        }
        // Only reward video and trial actions, or unknown values, reach the dialog.
        String vipTip = getFeatureMembershipTip(activity);
        int dialogMode = resolveFeatureAccessDialogMode(
                activity,
                "watch_video_speed",
                action);

        BaseLoadAD.showFeatureAccessDialog(
                activity,
                vipTip,
                "Racing",
                "speed_vip_btn",
                "speed_vip_btn",
                "watch_video_speed_csj",
                "watch_video_speed_gdt",
                dialogMode,
                dialogMode == DIALOG_REWARD_VIDEO,
                rewardVideo,
                "watch_video_speed");
    }

    public static void dispatchNoiseAccessAction(Activity activity,
                                                 int action,
                                                 boolean isDemo,
                                                 RewardVideo rewardVideo,
                                                 Runnable startTest) {
        // Follows the speed dispatcher step for step, differing only in the ad locations and
        // button tags passed to the dialog.
        if (action == NOISE_ACTION_ALLOW) {
            if (startTest != null) {
                startTest.run();
            }
            return;
        }
        if (action == NOISE_ACTION_DENY) {
            // The fixed membership tip is shown here as well; noise has no LimitItem.
            StaticTools.ShowToast(activity.getString(R.string.car_service_vip_tip), Toast.LENGTH_LONG);
            return;
        }

        if (action == NOISE_ACTION_VIP_DIALOG) {
            StaticTools.goVIPDetail(activity,
                    StaticTools.getString(activity, R.string.dr_analyse_year_tip),
                    "Racing",
                    "speed_into_plus_page");
            return;
        }

        String vipTip = getFeatureMembershipTip(activity);
        int dialogMode = resolveFeatureAccessDialogMode(
                activity,
                "watch_video_noise",
                action);

        // The dialog mode decides whether the reward-video flag is true.
        BaseLoadAD.showFeatureAccessDialog(
                activity,
                vipTip,
                "Racing",
                "noise_vip_btn",
                "noise_vip_btn",
                "watch_video_noise_csj",
                "watch_video_noise_gdt",
                dialogMode,
                dialogMode == DIALOG_REWARD_VIDEO,
                rewardVideo,
                "watch_video_noise");
    }

    public static void showAccessDeniedToast(Context context, OLMgrMemberCtrl.LimitItem limit, int fallbackResId) {
        // Delegates text choice to getRewardVideoTip, so limit descriptions override the fallback
        // resource.
        StaticTools.ShowToast(getRewardVideoTip(context, limit, fallbackResId), Toast.LENGTH_LONG);
    }

    public static boolean useLegacyTripRecordAccess() {
        // A present enable rule always wins over legacy. Otherwise, legacy applies when the limit
        // is null or its mode is outside 1..3, for example mAccessMode 7.
        if (hasAdEnableRule("not_vip_enable_trip_record")) {
            return false;
        }
        int mode = getEffectiveAccessMode(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tripRecordLimit);
        return mode == 0;
    }

    public static boolean useLegacyEngineSoundAccess() {
        // Same rule as the trip record check, applied to engineSoundLimit.
        if (hasAdEnableRule("not_vip_enable_engine_sound")) {
            return false;
        }
        int mode = getEffectiveAccessMode(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.engineSoundLimit);
        return mode == 0;
    }

    /** 返回 1..3 的有效准入模式，其余（含未配置）为 0 */
    public static int getEffectiveAccessMode(OLMgrMemberCtrl.LimitItem limit) {
        // A null limit is treated exactly like an unconfigured mode.
        if (limit == null) {
            return 0;
        }
        int mode = limit.mAccessMode;
        if (mode >= ACCESS_MODE_OPEN_ALL && mode <= ACCESS_MODE_DENY) {
            return mode;
        }
        return 0;
    }

    private static boolean useAdRuleEngineSoundAccess() {
        return hasAdEnableRule("not_vip_enable_engine_sound");
    }

    private static boolean useAdRuleNoiseAccess() {
        return hasAdEnableRule("not_vip_enable_noise");
    }

    private static boolean useAdRuleSpeedAccess() {
        return hasAdEnableRule("not_vip_enable_speed");
    }

    private static boolean useAdRuleTripRecordAccess() {
        return hasAdEnableRule("not_vip_enable_trip_record");
    }

    /** 返回 -1：否定分支（会员弹窗）；1：观看激励广告；2：不观看激励视频 */
    private static int resolveAdRuleNonVipAction(String enableRule, String watchRule) {
        // The watch rule is read only when the enable rule is active. Example: enable active with
        // watch paused gives 2.
        if (!isAdRuleActive(enableRule)) {
            return -1;
        }
        return isAdRuleActive(watchRule) ? 1 : 2;
    }

    /**
     * Reward actions need an active watch rule, or the result is VIP-only; with the rule active
     * but the ad not ready, the result falls to the free trial. Trial actions go straight to trial
     * without checking ads, and any other action gives VIP-only. Example: an engine sound reward
     * action from the limit path with no watch rule gives DIALOG_VIP_ONLY.
     */
    private static int resolveFeatureAccessDialogMode(Context context, String watchRule, int entryAction) {
        boolean limitedTrial = entryAction == TRIP_RECORD_ACTION_LIMITED_FREE_TRIAL
                || entryAction == SPEED_ACTION_LIMITED_FREE_TRIAL
                || entryAction == NOISE_ACTION_LIMITED_FREE_TRIAL
                || entryAction == ENGINE_SOUND_ACTION_LIMITED_FREE_TRIAL;
        boolean rewardVideoAction = entryAction == TRIP_RECORD_ACTION_REWARD_VIDEO
                || entryAction == SPEED_ACTION_REWARD_VIDEO
                || entryAction == NOISE_ACTION_REWARD_VIDEO
                || entryAction == ENGINE_SOUND_ACTION_REWARD_VIDEO;
        if (rewardVideoAction) {
            if (!isAdRuleActive(watchRule)) {
                return DIALOG_VIP_ONLY;
            }
            return isWatchVideoRewardAdAvailable(context, watchRule)
                    ? DIALOG_REWARD_VIDEO
                    : DIALOG_LIMITED_FREE_TRIAL;
        }
        return limitedTrial ? DIALOG_LIMITED_FREE_TRIAL : DIALOG_VIP_ONLY;
    }

    /**
     * Returns null when there is no controller, a null target, an unknown target, or no stored
     * value; a null result is what hasAdEnableRule reads as "no rule".
     */
    public static String getAdRuleIsShow(String enableRuleTarget) {
        ACache adCache = resolveAdCache(enableRuleTarget);
        if (adCache == null) {
            return null;
        }
        return adCache.getAsString("isShow" + AD_IS_SHOW_SUFFIX);
    }

    /**
     * Only the exact string "1" pauses a rule; a missing cache means not paused.
     */
    private static boolean isAdRulePaused(String enableRuleTarget) {
        ACache adCache = resolveAdCache(enableRuleTarget);
        if (adCache == null) {
            return false;
        }
        return "1".equals(adCache.getAsString("paused" + AD_IS_SHOW_SUFFIX));
    }

    private static String mapToTogetherAdLoc(String adLoc) {
        if ("watch_video_engine_sound".equals(adLoc)) {
            return "watch_video_engine_sound";
        }
        if ("watch_video_trip_record".equals(adLoc)) {
            return "watch_video_trip_record";
        }
        if ("watch_video_speed".equals(adLoc)) {
            return "watch_video_speed";
        }
        if ("watch_video_noise".equals(adLoc)) {
            return "watch_video_noise";
        }
        return adLoc;
    }

    private static ACache resolveAdCache(String enableRuleTarget) {
        // Each of the eight known targets maps to its own cache field on the ad controller.
        // Unknown names return null, which makes every rule check treat the feature as
        // unconfigured.
        OLMgrADCtrl adCtrl = OLMgrCtrl.GetCtrl().mMgrADCtrl;
        if (adCtrl == null || enableRuleTarget == null) {
            return null;
        }
        switch (enableRuleTarget) {
            case "not_vip_enable_engine_sound":
                return adCtrl.mnot_vip_enable_engine_sound;
            case "watch_video_engine_sound":
                return adCtrl.mwatch_video_engine_sound;
            case "not_vip_enable_trip_record":
                return adCtrl.mnot_vip_enable_trip_record;
            case "watch_video_trip_record":
                return adCtrl.mwatch_video_trip_record;
            case "not_vip_enable_speed":
                return adCtrl.mnot_vip_enable_speed;
            case "watch_video_speed":
                return adCtrl.mwatch_video_speed;
            case "not_vip_enable_noise":
                return adCtrl.mnot_vip_enable_noise;
            case "watch_video_noise":
                return adCtrl.mwatch_video_noise;
            default:
                return null;
        }
    }

    /**
     * Appended to both the isShow and paused keys, and also passed to BaseLoadAD when applying
     * reward-video config, so all three must agree.
     */
    private static final String AD_IS_SHOW_SUFFIX = "_cn";
}
