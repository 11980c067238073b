// Stand-in for AMap's search SDK (com.amap.api:search, a server): its global settings.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private int connectionTimeOut = 20000;
    private int soTimeOut = 20000;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /**
     * Ignored here; the SDK stores the user's agreement.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
