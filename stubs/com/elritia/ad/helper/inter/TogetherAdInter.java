// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): the interstitial ad, through AdRequest.
package com.elritia.ad.helper.inter;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.elritia.ad.helper.AdRequest;

public final class TogetherAdInter {
    public static final TogetherAdInter INSTANCE = new TogetherAdInter();

    public interface AdListenerInter extends AdRequest.Answer {
        void onAdClick(String channel);

        void onAdDismissed();

        void onAdPrepared(String channel);
    }

    private TogetherAdInter() {
    }

    public void showAdInter(Activity activity, String configStr, String adConstStr, Boolean isLandscape,
                            RelativeLayout adIntersContainer, AdListenerInter listener) {
        AdRequest.request(configStr, listener);
    }
}
