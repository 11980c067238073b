/*
 * Home-page unit search fixed to index 0, which onResume maps to search kind 1; the two-argument
 * onCreate and the data-change hook do nothing.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;

public class VMPageMgrHomePageShare extends VMPageMgrHomePageSearchUnits
{
    @Override
    public void onCreate(View view, Activity activity)
    {

    }

    @Override
    public int getCurrentIdx()
    {
        return 0;
    }


    @Override
    public void onNotifyDataChanged()
    {

    }
}
