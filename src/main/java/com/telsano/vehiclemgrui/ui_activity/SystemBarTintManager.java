package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;

/**
 * The screens' status and navigation bar tint, under the name they import; the work is done by
 * the SystemBarTint library.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
