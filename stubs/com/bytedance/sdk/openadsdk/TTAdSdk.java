// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk, not served): no ad service; starting it fails through its callback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    /** The error code when the ad service cannot be had. */
    public static final int NO_SERVICE = 4000;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        if (callback != null) callback.fail(NO_SERVICE, "no ad service");
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
