/*
 * Units search page variant reporting index 1 from getCurrentIdx, with empty onCreate and
 * onNotifyDataChanged overrides so inherited versions never run.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;

public class VMPageMgrHomePageLike extends VMPageMgrHomePageSearchUnits {

    @Override
    public int getCurrentIdx() {
        return 1;
    }

    @Override
    public void onCreate(View contentView, Activity activity) {

    }

    @Override
    public void onNotifyDataChanged() {

    }

}
