/*
 * Ranking page fixed to the last 7 days, passing VMUnitSearchKind_7 into the shared page setup.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.view.View;

public class VMPageMgrDiagRanking7 extends VMPageMgrDiagRanking {
    @Override
    public void onCreate(View mView, Activity mActivity) {
        super.onCreate(mView, mActivity,VMUnitSearchKind_7);
    }
}
