package com.telsano.vehiclemgrui.ui_activity.other;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrozo.SDKVehicleMgr;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.junit.rules.ExternalResource;

/** Starts the app's frame as the main screen does before a test opens a screen, and stops it after. */
public class AppStarted extends ExternalResource {
    @Override
    protected void before() {
        VehicleMgrApp.mApp.initApp();
        idle();
    }

    @Override
    protected void after() {
        // answers still queued for the screens arrive while the frame is up
        idle();
        SDKVehicleMgr.uninit();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
