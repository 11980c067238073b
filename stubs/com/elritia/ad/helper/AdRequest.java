// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): what every helper does with a request.
// The channel is drawn from the "name:weight" config; no ad network is to be had, so a drawn channel
// starts its request and fails, and no channel fails at once. The answers come on the main thread.
package com.elritia.ad.helper;

import android.os.Handler;
import android.os.Looper;

import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.AdRandomUtil;

public final class AdRequest {
    public interface Answer {
        void onStartRequest(String channel);

        void onAdFailed(String failedMsg);
    }

    private AdRequest() {
    }

    public static void request(String configStr, Answer answer) {
        AdNameType type = AdRandomUtil.INSTANCE.getRandomAdName(configStr);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (type == AdNameType.NO) {
                answer.onAdFailed("no ad channel configured");
                return;
            }
            answer.onStartRequest(type.getType());
            answer.onAdFailed(type.getType() + ": no ad");
        });
    }
}
