// Stand-in for Umeng analytics (com.umeng.umsdk:common, reports to Umeng's server): events are accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
