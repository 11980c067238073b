/*
 * Drives the trip recorder and its settings screen through Robolectric to check two things: a
 * figure switched off in the settings disappears from the recorder, and a recorder refused by its
 * access check finishes without throwing. The recorder is opened with the access extra set. Its
 * settings screen is built from the intent the recorder itself started. The recorder is then
 * paused and resumed so it picks up the changed setting.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The trip recorder shows the figures that its settings screen leaves switched on. */
@RunWith(RobolectricTestRunner.class)
public class TripRecordTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void aFigureSwitchedOffInTheSettingsLeavesTheRecorder() {
        // the current-trip page opens the recorder so once its access check has passed
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityTripRecord.class)
                .putExtra(ActivityTripRecord.EXTRA_TRIP_RECORD_ACCESS_PASSED, true);
        // setup() runs create, start and resume, so the recorder has already been through its
        // resume-time checks before the first assertion.
        ActivityController<ActivityTripRecord> recorder = Robolectric.buildActivity(ActivityTripRecord.class, open).setup();
        // The direction figure starts visible; the later GONE check only shows a change against
        // this baseline.
        assertEquals(View.VISIBLE, recorder.get().findViewById(R.id.ry_direction).getVisibility());

        recorder.get().findViewById(R.id.iv_Setting).performClick();
        // Robolectric records the launch instead of performing it; getNextStartedActivity pops
        // that intent so the settings screen is built from exactly what the recorder sent.
        Intent settingsIntent = shadowOf(recorder.get()).getNextStartedActivity();
        assertEquals(ActivityRecordSetting.class.getName(), settingsIntent.getComponent().getClassName());
        ActivityRecordSetting settings = Robolectric.buildActivity(ActivityRecordSetting.class, settingsIntent).setup().get();
        // One click on the direction row is what the test expects to switch that figure off for
        // the recorder.
        settings.findViewById(R.id.ry_direction).performClick();
        settings.finish();

        // The same recorder instance is paused and resumed, not recreated, so the test expects the
        // hidden figure to be applied on resume.
        recorder.pause().resume();
        assertEquals(View.GONE, recorder.get().findViewById(R.id.ry_direction).getVisibility());
    }

    @Test
    public void aRecorderTurnedAwayByItsAccessCheckClosesWithoutACrash() {
        // opened without the passed check and with no owner signed in: the check on resume closes it
        ActivityController<ActivityTripRecord> recorder = Robolectric.buildActivity(ActivityTripRecord.class).setup();
        // setup() returns normally even though the activity finished itself during resume;
        // isFinishing is how the refusal shows.
        assertTrue(recorder.get().isFinishing());

        // Running the rest of the lifecycle on the finishing activity must not throw; the test
        // passes if it completes.
        recorder.pause().stop().destroy();
    }
}
