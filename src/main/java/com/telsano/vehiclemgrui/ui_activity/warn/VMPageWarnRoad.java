package com.telsano.vehiclemgrui.ui_activity.warn;

import com.telsano.vehiclemgrui.ui_activity.VMPageMgrWarn;

/**
 * The road page of the detector settings; it shows its layout and has no data of its own.
 */
public class VMPageWarnRoad extends VMPageMgrWarn {

    @Override
    public void onNotifyDataChanged() {

    }
}
