/*
 * QA search page variant whose empty onCreate override means the inherited onCreate never runs.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;

public class VMPageMgrHomePageAnswerQA extends VMPageMgrHomePageSearchQA {

    @Override
    public void onCreate(View contentView, Activity activity) {
    }
}
