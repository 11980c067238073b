// Stand-in for Tencent GDT ads (com.qq.e, not served): no ad service; starting it fails through its listener.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        if (listener != null) listener.onStartFailed(new IllegalStateException("no ad service"));
    }
}
