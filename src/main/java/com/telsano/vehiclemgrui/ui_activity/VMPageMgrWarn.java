/*
 * Base for pages hosted in a fragment. It keeps the page's root view and inflater between onCreate
 * and onDestroy, gives empty defaults for the other page callbacks, and hands out increasing
 * command ids. The host fragment is held in a static field, so every instance sees whichever
 * fragment was set last.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class VMPageMgrWarn implements IIndicatorFragmentPage {
    /**
     * Shared by all pages. createCmdId returns the current value and then increments it, so
     * successive calls yield 1, 2, 3 and so on.
     */
    protected static int mRelCmd = 1;
    protected View mView = null;
    protected LayoutInflater mInflater = null;
    /**
     * Static, so one instance's onDestroy clears it for every other instance too.
     */
    protected static Fragment mFragment = null;

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public boolean procRecognizeCmdId(int cmdId) {
        return false;
    }

    @Override
    public String getShareContent() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onScrolling(int posx) {
    }

    public abstract void onNotifyDataChanged();

    public static int createCmdId() {
        return mRelCmd++;
    }

    public boolean isLandScreen() {
        // This is valid only between onCreate and onDestroy, while mFragment is set.
        if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(View _view, Fragment father) {
        this.mView = _view;
        mFragment = father;
        // The fragment must already be attached to an activity at this point.
        this.mInflater = LayoutInflater.from(father.getActivity());
    }

    @Override
    public void onDestroy() {
        this.mView = null;
        mFragment = null;
        this.mInflater = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShake() {
    }

    @Override
    public void onStateUpdate() {
    }
}
