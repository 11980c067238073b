package com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the popup's layout.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
