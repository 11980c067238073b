/*
 * Ranking page with no start-time limit, passing VMUnitSearchKind_All so getQSList uses start time
 * 0.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.view.View;

public class VMPageMgrDiagRankingAll extends VMPageMgrDiagRanking {
    @Override
    public void onCreate(View mView, Activity mActivity) {
        super.onCreate(mView, mActivity,VMUnitSearchKind_All);
    }
}
