/*
 * Supplies a VMPageMgrSearchUnits page that reports index 3 from getCurrentIdx and does nothing on
 * creation or on a data-change notice.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;

// 我的分享单元
public class VMPageMyShareUnit extends VMPageMgrSearchUnits
{
    @Override
    public void onCreate(View view, Activity activity)
    {

    }

    @Override public int getCurrentIdx()
    {
        return 3;
    }

    @Override
    public void onNotifyDataChanged()
    {

    }
}
