/*
 * Abstract IIndicatorPage base that keeps the OLWarnUnitIdxInfo and OLWarnDashBoard given to its
 * constructor, then the root view and activity given to onCreate, from which it builds a
 * LayoutInflater. Subclasses supply updateData; the other callbacks are empty hooks and
 * getShareContent returns an empty string.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

public abstract class VMPageWarnUnitEdit implements IIndicatorPage {

    /**
     * mInflater, mActivity and mView stay null until onCreate runs, so subclasses cannot use them
     * from their constructors.
     */
    protected  LayoutInflater mInflater;
    protected Activity mActivity;
    protected View mView;
    protected OLWarnUnitIdxInfo mIdxInfo;
    protected OLWarnDashBoard mDashBoard;
    /**
     * Shared by every instance of every subclass: createCmdId returns the current value and then
     * increments it, giving 1, then 2, and so on.
     */
    static protected int mRelCmd = 1;
    static public int createCmdId(){
        return mRelCmd++;
    }
    public VMPageWarnUnitEdit(OLWarnUnitIdxInfo idxInfo, OLWarnDashBoard dashBoard) {
        mIdxInfo = idxInfo;
        mDashBoard = dashBoard;
    }
    public abstract String updateData();

    @Override
    public void onStateUpdate() {

    }

    @Override
    public void onScrolling(int state) {

    }

    @Override
    public void onShake() {

    }

    @Override
    public String getShareContent()
    {
        return "";
    }

    @Override
    public void onCreate(View viewRoot, Activity activity) {
        mView = viewRoot;
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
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
    public void onSaveInstanceState(Bundle outBundle){}

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
