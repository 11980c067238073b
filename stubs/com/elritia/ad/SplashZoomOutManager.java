// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): zooms a shown GDT splash ad out into the
// page; no splash ad is ever shown, so there is none to zoom.
package com.elritia.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;

public class SplashZoomOutManager {
    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    private static final SplashZoomOutManager INSTANCE = new SplashZoomOutManager();

    private SplashAD splashAD;

    private SplashZoomOutManager() {
    }

    public static SplashZoomOutManager getInstance(Context context) {
        return INSTANCE;
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    /** Returns the view that zooms out, or null when there is no splash to zoom. */
    public View startZoomOut(ViewGroup decorView, ViewGroup contentView, AnimationCallBack callBack) {
        return null;
    }
}
