/*
 * Ranking page fixed to the last 30 days, passing VMUnitSearchKind_30 into the shared page setup.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.view.View;

public class VMPageMgrDiagRanking30 extends VMPageMgrDiagRanking {
    @Override
    public void onCreate(View mView, Activity mActivity) {
        super.onCreate(mView, mActivity,VMUnitSearchKind_30);
    }
}
