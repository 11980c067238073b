/*
 * Supplies a VMPageMgrSearchUnits page that reports index 2 from getCurrentIdx and does nothing on
 * creation or on a data-change notice.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;

public class VMPageMgrReleased extends VMPageMgrSearchUnits
{
    @Override
    public void onCreate(View view, Activity activity)
    {

    }

    @Override public int getCurrentIdx()
    {
        return 2;
    }

    @Override
    public void onNotifyDataChanged()
    {

    }
}
