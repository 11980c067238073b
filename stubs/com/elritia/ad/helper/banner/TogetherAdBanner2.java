// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): the banner ad, through AdRequest.
package com.elritia.ad.helper.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elritia.ad.helper.AdRequest;

public final class TogetherAdBanner2 {
    public static final TogetherAdBanner2 INSTANCE = new TogetherAdBanner2();

    public interface AdListenerList extends AdRequest.Answer {
        void onAdClick(String channel);

        void onAdDismissed();

        void onAdPrepared(String channel);
    }

    private TogetherAdBanner2() {
    }

    public void requestBanner(Activity activity, String configStr, String adConstStr, FrameLayout adsParentLayout,
                              AdListenerList listener) {
        AdRequest.request(configStr, listener);
    }
}
