/*
 * Lists dynamic-state entries from owners the user follows. Each updatView asks homeMgr for the
 * window at offset and limit and passes this page as the delegate that receives the result.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.view.View;

import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerDynamicStateDelegate;

//车主关注的动态
public class VMPageMyAttentionDynamicState extends VMPageDynamic implements IOHomePageGetOwnerDynamicStateDelegate {
    @Override
    public void onCreate(View _view, Activity father) {
        super.onCreate(_view, father);
    }

    @Override
    public void updatView() {
        homeMgr.SearchAttentionDynamicState(offset, limit, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNotifyDataChanged() {
    }
}
