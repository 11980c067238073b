/*
 * Runs against the application Robolectric creates from the manifest and drives activities through
 * their lifecycle. It checks what VehicleMgrApp tracks: the current top activity and whether the
 * app is in the foreground. It also checks keepOneActivity, which here finishes the later of two
 * open screens and keeps the first.
 */
package com.telsano.vehiclemgrui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker;
import com.telsano.vehiclemgrui.ui_activity.bleassist.VMActivityBleAssistHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The application as the manifest starts it, and the screens it keeps track of. */
@RunWith(RobolectricTestRunner.class)
public class VehicleMgrAppTest {

    @Test
    public void applicationTracksTheScreensThatOpenAndClose() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VehicleMgrApp);
        VehicleMgrApp app = VehicleMgrApp.mApp;
        // mApp must be the very object Robolectric created, set when the application starts.
        assertSame(RuntimeEnvironment.getApplication(), app);

        ActivityController<VMActivityBleAssistHelp> help = Robolectric.buildActivity(VMActivityBleAssistHelp.class).setup();
        assertSame(help.get(), app.getActivityMgr());
        assertSame(help.get(), VehicleMgrApp.getTopActivity());
        assertTrue(app.isAppOnForeground());

        // Once the only screen is paused, stopped and destroyed, no top activity is left and the
        // app must count as in the background.
        help.pause().stop().destroy();
        assertNull(VehicleMgrApp.getTopActivity());
        assertFalse(app.isAppOnForeground());
    }

    @Test
    public void keepOneActivityClosesAllButTheMainScreen() {
        ActivityController<VMActivityBleAssistHelp> main = Robolectric.buildActivity(VMActivityBleAssistHelp.class).setup();
        ActivityController<VMActivityTimePicker> picker = Robolectric.buildActivity(VMActivityTimePicker.class).setup();
        assertSame(picker.get(), VehicleMgrApp.getTopActivity());

        // Called with the picker on top; afterwards the first screen must become the top again.
        VehicleMgrApp.mApp.keepOneActivity();

        assertTrue(picker.get().isFinishing());
        assertFalse(main.get().isFinishing());
        assertSame(main.get(), VehicleMgrApp.getTopActivity());
    }
}
