// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): the full-screen splash ad, through AdRequest.
package com.elritia.ad.helper.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritia.ad.helper.AdRequest;

public final class TogetherAdSplash {
    public static final TogetherAdSplash INSTANCE = new TogetherAdSplash();

    public interface AdListenerSplashFull extends AdRequest.Answer {
        void onAdClick(String channel);

        void onAdDismissed();

        void onAdPrepared(String channel);

        void onError(String errMsg);

        void onZoomOut();

        void onZoomOutPlayFinish();
    }

    private TogetherAdSplash() {
    }

    public void showAdFull(Activity activity, String configStr, String adConstStr, ViewGroup adsParentLayout,
                           TextView skipView, AdListenerSplashFull listener) {
        AdRequest.request(configStr, listener);
    }
}
