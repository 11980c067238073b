package com.syrozo.obd_logic_frame;

import android.content.Context;

/**
 * The life cycle every manager of the frame goes through: OLMgrCtrl (and the detector's location
 * manager) call Init, then prepareUninit and Uninit; memoryWarning when memory runs low.
 */
public interface IOLMgr {
    boolean Init(Context ctx);

    boolean Uninit();

    boolean memoryWarning();

    void prepareUninit();
}
