/*
 * Supplies a VMPageMgrSearchUnits page that reports index 0 from getCurrentIdx and does nothing on
 * creation or on a data-change notice.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;

// 推荐
public class VMPageMgrRecommended extends VMPageMgrSearchUnits
{
    @Override
    public void onCreate(View view, Activity activity)
    {

    }

    @Override public int getCurrentIdx()
    {
        return 0;
    }

    @Override
    public void onNotifyDataChanged()
    {

    }
}
