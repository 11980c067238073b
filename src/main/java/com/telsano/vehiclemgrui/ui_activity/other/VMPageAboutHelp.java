/*
 * Base for indicator pages that keeps the view, activity and inflater passed to onCreate and gives
 * empty bodies for the other IIndicatorPage callbacks, so subclasses supply onNotifyDataChanged
 * and override only what they need.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;

public abstract class VMPageAboutHelp implements IIndicatorPage {

    /**
     * The pages context(Activity)
     */
    protected Activity mActivity = null;
    protected View mView = null;
    protected LayoutInflater mInflater = null;

    /**
     * Static, so one counter is shared by all pages: createCmdId returns its value and then
     * increments it, giving 1, 2, 3 on successive calls.
     */
    protected static int mRelCmd = 1;

    public static int createCmdId() {
        return (mRelCmd++);
    }

    public abstract void onNotifyDataChanged();

    @Override
    public String getShareContent() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(View contentView, Activity activity) {
        mView = contentView;
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onScrolling(int xOffset) {

    }

    @Override
    public void onShake() {

    }

    @Override
    public void onStateUpdate() {

    }
}
