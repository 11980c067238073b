/*
 * Lists the owner's own dynamic-state entries. Each updatView calls homeMgr.SearchDynamicState
 * with 0 first, then the current offset and limit, passing this page as the delegate for the
 * result.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.view.View;

import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerDynamicStateDelegate;

//车主动态
public class VMPageMyDynamicState extends VMPageDynamic implements IOHomePageGetOwnerDynamicStateDelegate {
    @Override
    public void onCreate(View _view, Activity father) {
        super.onCreate(_view, father);
    }

    @Override
    public void updatView() {
        homeMgr.SearchDynamicState(0, offset, limit, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNotifyDataChanged() {
    }
}
