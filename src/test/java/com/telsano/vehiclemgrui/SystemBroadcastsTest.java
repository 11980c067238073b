/*
 * Sends system broadcasts through the application and idles the main looper so the receivers run.
 * It then checks the frame's state through SDKVehicleMgr and the static VehicleMgrApp.isPower
 * flag.
 */
package com.telsano.vehiclemgrui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrozo.SDKVehicleMgr;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system's broadcasts that the manifest gives the app: the boot starts the frame, the charger sets isPower. */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {

    @Rule
    public FrameStarted frame = new FrameStarted();

    private static void send(String action) {
        VehicleMgrApp.mApp.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBootStartsTheFrameAndTheChargerIsFollowed() {
        // The rule has started the frame, so it is uninited and the looper idled first. This makes
        // isIdle hold and gives the boot broadcast something to start.
        SDKVehicleMgr.uninit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SDKVehicleMgr.isIdle());

        send(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(SDKVehicleMgr.isInited());

        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(VehicleMgrApp.isPower);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(VehicleMgrApp.isPower);
    }

    @Test
    public void theChargerIsFollowedWhileTheFrameIsStopped() {
        // With the frame stopped, the charger broadcasts must still set and clear isPower.
        SDKVehicleMgr.uninit();
        shadowOf(Looper.getMainLooper()).idle();

        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(VehicleMgrApp.isPower);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(VehicleMgrApp.isPower);
    }
}
