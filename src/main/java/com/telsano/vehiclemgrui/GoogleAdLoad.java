/*
 * Holds the rewarded-video ad unit id and a test flag; myloadVideoAd switches the id to the test
 * unit whenever isTestAD is true.
 */
package com.telsano.vehiclemgrui;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.telsano.vehiclemgrui.config.Config;

public class GoogleAdLoad {
    public static String TAG = "googleAd";

    public static String AD_Video_ID = "YOUR_REWARDED_AD_UNIT_ID"; // 激励视频广告
    public static boolean isTestAD = false;

    public static void refreshAd(Context context, String AD_ID, FrameLayout flAdContainer, boolean isStyleSmall) {
        // Throws ClassCastException when the context is not an Activity.
        Activity currentActivity = (Activity) context;
        String admobId = Config.INSTANCE.getIdMapAdmobOfficial().get(AD_ID);
    }

    public static void myloadVideoAd() {
        // The switch happens only when isTestAD is true.
        if (GoogleAdLoad.isTestAD) {
            AD_Video_ID = "YOUR_TEST_REWARDED_AD_UNIT_ID";
        }
    }

    public static void refreshAdBanner(Context context, String AD_ID, FrameLayout flAdContainer) {
    }

    public static void populateNativeAdView() {
    }
}
