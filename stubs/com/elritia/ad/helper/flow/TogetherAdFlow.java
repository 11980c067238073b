// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): the in-list (flow) ads, through AdRequest.
package com.elritia.ad.helper.flow;

import android.app.Activity;

import com.elritia.ad.helper.AdRequest;

import java.util.List;

public final class TogetherAdFlow {
    public static final TogetherAdFlow INSTANCE = new TogetherAdFlow();

    public interface AdListenerList extends AdRequest.Answer {
        void onAdClick(String channel);

        void onAdLoaded(String channel, List<?> adList);

        void onAdClose(String channel);
    }

    private TogetherAdFlow() {
    }

    public void getAdList(Activity activity, String configStr, String adConstStr, AdListenerList listener) {
        AdRequest.request(configStr, listener);
    }
}
