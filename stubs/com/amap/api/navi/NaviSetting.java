// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): its privacy settings.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
    private boolean screenAlwaysBright;

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
