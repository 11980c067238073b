/*
 * Page whose getCurrentIdx returns 1; its two-argument onCreate and its data-change notification
 * are left empty.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;

public class VMPageMgrRankings extends VMPageMgrSearchUnits
{
    @Override
    public void onCreate(View view, Activity activity)
    {

    }

    @Override
    public int getCurrentIdx()
    {
        return 1;
    }


    @Override
    public void onNotifyDataChanged()
    {

    }

}
