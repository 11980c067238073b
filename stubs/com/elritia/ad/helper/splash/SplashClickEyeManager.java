// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): shows a Pangle splash ad's "click eye"
// window after the splash; no splash ad is ever shown, so it is never supported.
package com.elritia.ad.helper.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashClickEyeManager {
    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();

    private Object splashAd;

    private SplashClickEyeManager() {
    }

    public static SplashClickEyeManager getInstance(Context context) {
        return INSTANCE;
    }

    public Object getSplashAd() {
        return splashAd;
    }

    public boolean isSupportSplashClickEye() {
        return splashAd != null;
    }

    public void clearSplashStaticData() {
        splashAd = null;
    }

    /** Returns the click-eye view, or null when there is no splash ad. */
    public View startSplashClickEyeAnimationInTwoActivity(ViewGroup decorView, ViewGroup contentView,
                                                          AnimationCallBack callBack) {
        return null;
    }
}
