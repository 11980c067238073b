package com.telsano.vehiclemgrui.ui_activity.other;

import com.syrozo.SDKVehicleMgr;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.junit.rules.ExternalResource;

/** Starts the app's frame as the main screen does before a test, with no backend; stops it after. */
public class FrameStarted extends ExternalResource {
    @Override
    protected void before() {
        VehicleMgrApp.mApp.initApp();
        AppStarted.idle();
    }

    @Override
    protected void after() {
        SDKVehicleMgr.uninit();
        AppStarted.idle();
    }
}
