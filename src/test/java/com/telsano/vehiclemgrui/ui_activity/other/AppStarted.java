package com.telsano.vehiclemgrui.ui_activity.other;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrozo.SDKVehicleMgr;
import com.telsano.android.PackageUtils;
import com.telsano.service.ObdHttpClient;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.junit.rules.ExternalResource;

import server.Backend;

/**
 * Starts the app's frame as the main screen does, with the backend's replacement answering, before
 * a test opens a screen; after it, lets the answers still on their way arrive and stops both.
 */
public class AppStarted extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        VehicleMgrApp.mApp.initApp();
        idle();
        String base = Backend.start(0);
        ObdHttpClient.url = base;
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
    }

    @Override
    protected void after() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle();
        }
        SDKVehicleMgr.uninit();
        idle();
        Backend.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
