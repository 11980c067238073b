/*
 * Abstract base for unit-editing pages that keeps the unit index info and dashboard given to the
 * constructor. It also keeps the view, activity and inflater set in onCreate. Its IIndicatorPage
 * hooks do nothing, and getShareContent returns an empty string. Subclasses supply updateData.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

public abstract class VMPageDiagUnitEdit implements IIndicatorPage {

    protected View mView;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    /**
     * Static counter shared by all instances and subclasses. It starts at 1 and is never reset
     * here.
     */
    protected static int mRelCmd=1;
    protected OLDiagUnitIdxInfo mIdxInfo;
    protected OLDiagDashBoard mDashBoard;

    public VMPageDiagUnitEdit(OLDiagUnitIdxInfo idxInfo,OLDiagDashBoard dashBoard) {
        mIdxInfo=idxInfo;
        mDashBoard=dashBoard;
    }

    /**
     * Returns the current value, then increments it, so the first call gives 1 and the second
     * gives 2 across every page.
     */
    public static int createCmdId()
    {
        int curCmdId;

        curCmdId=mRelCmd;
        mRelCmd++;

        return curCmdId;
    }

    /**
     * Each subclass defines what the returned string holds.
     */
    public abstract String updateData();

    /**
     * Must run before subclasses use mView, mActivity or mInflater, which stay null until then.
     * The inflater is taken from the given activity.
     */
    @Override
    public void onCreate(View v, Activity activity) {
        mView=v;
        mActivity=activity;
        mInflater=LayoutInflater.from(activity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onShake() {

    }

    @Override
    public String getShareContent() {
        return "";
    }

    @Override
    public void onScrolling(int i) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    public void onSaveInstanceState(Bundle outState)
    {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onStateUpdate() {

    }
}
