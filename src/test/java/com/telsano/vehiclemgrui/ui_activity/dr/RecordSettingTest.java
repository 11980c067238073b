/*
 * Robolectric tests of the trip recorder's settings screen. The open helper starts it with or
 * without the two-camera flag. One test flips the direction setting by tapping its row and checks
 * the stored value, the icon, and a freshly opened screen. The other checks that the front-camera
 * notice depends on the flag.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trip recorder's settings, opened from its gear icon. */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingTest {
    @Rule
    public AppStarted app = new AppStarted();


    /**
     * The boolean extra isCanDoubleCamera tells the screen whether the phone can use two cameras.
     */
    private static ActivityRecordSetting open(boolean canDoubleCamera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRecordSetting.class)
                .putExtra("isCanDoubleCamera", canDoubleCamera);
        return Robolectric.buildActivity(ActivityRecordSetting.class, intent).setup().get();
    }

    @Test
    public void tappingARowFlipsItsStoredChoiceAndItStaysOnReopening() {
        ActivityRecordSetting screen = open(true);
        // The stored value is read first, so the test holds whichever value an earlier run left
        // behind.
        boolean before = OLMgrCtrl.GetCtrl().SettingGetRecordShowDirection(screen);

        screen.findViewById(R.id.ry_direction).performClick();

        assertEquals(!before, OLMgrCtrl.GetCtrl().SettingGetRecordShowDirection(screen));
        // The icon should be visible exactly when the setting is now on: a value that was false
        // before gives VISIBLE.
        int shown = before ? View.GONE : View.VISIBLE;
        assertEquals(shown, screen.findViewById(R.id.iv_direction).getVisibility());
        // A newly opened screen reads the stored choice, so the icon's state persists across
        // openings.
        assertEquals(shown, open(true).findViewById(R.id.iv_direction).getVisibility());
    }

    @Test
    public void aPhoneWithoutTwoCamerasGetsTheNotice() {
        // The notice shows only when the flag is false.
        assertEquals(View.VISIBLE, open(false).findViewById(R.id.Front_camera_dy).getVisibility());
        assertEquals(View.GONE, open(true).findViewById(R.id.Front_camera_dy).getVisibility());
    }
}
