/*
 * Serves as the base for trip-analysis pages. onCreate stores the page view, the activity and an
 * inflater built from that activity in protected fields for subclasses. Every other IIndicatorPage
 * hook does nothing, and the share text is empty. Subclasses must supply the data-change and
 * command-id handling.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;

/**
 * 行程分析管理
 */
public abstract class VMPageMgrDr implements IIndicatorPage {

    protected Activity mActivity;
    protected View mView;
    protected LayoutInflater mInflater;
    protected static int mRelCmd = 1;

    /**
     * Post-increments a static counter shared by every subclass and instance, so the first call
     * returns 1, the next returns 2, and so on.
     */
    public static int createCmdId() {
        return mRelCmd++;
    }

    public abstract void onNotifyDataChanged();

    public abstract void procRecognizeCmdId(int id);

    @Override
    public void onCreate(View mainView, Activity activity) {
        mView = mainView;
        mActivity = activity;

        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public void onStateUpdate() {
    }

    @Override
    public String getShareContent() {
        return "";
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

    public void onSaveInstanceState(Bundle bundle) {
    }

    public void onRestoreInstanceState(Bundle bundle) {

    }

    @Override
    public void onScrolling(int leftMargin) {

    }

    @Override
    public void onShake() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
