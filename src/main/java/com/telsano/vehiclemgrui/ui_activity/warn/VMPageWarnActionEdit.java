/*
 * Abstract base for indicator pages that edit one OLWarnAction. The constructor stores the action,
 * onCreate stores the view and activity and builds an inflater from them, and subclasses implement
 * updateData. Every other lifecycle hook is an empty default, and createCmdId hands out ids from
 * one static counter.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;

public abstract class VMPageWarnActionEdit implements IIndicatorPage {
    /**
     * A single counter shared by all instances and subclasses, starting at 1.
     */
    protected static int mRelCmd = 1;
    protected OLWarnAction mWarnAction = null;
    protected View mView = null;
    protected Activity mActivity = null;
    protected LayoutInflater mInflater = null;

    public VMPageWarnActionEdit(OLWarnAction warnAction) {
        mWarnAction = warnAction;
    }

    public abstract String updateData();

    /**
     * Returns the current value and then increments it, so the first call returns 1 and the next
     * returns 2.
     */
    public static int createCmdId() {
        int actionCmdID = mRelCmd;
        mRelCmd++;
        return actionCmdID;
    }

    @Override
    public String getShareContent() {
        return "";
    }

    /**
     * mInflater is null until this runs.
     */
    @Override
    public void onCreate(View view, Activity activity) {
        mView = view;
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public void onStateUpdate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onShake() {

    }

    @Override
    public void onScrolling(int index) {

    }
}
