/*
 * Robolectric test of the tour playback screen. It opens the screen with a one-hour tour and the
 * selected vehicle, then presses the forward button twice and the back button three times, reading
 * the speed label after each series. The expected labels show that each forward press doubles the
 * speed and each back press halves it, never going below ×1.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The playback of a tour, opened from the tour's map page. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTourTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void theSpeedButtonsDoubleAndHalveThePlaybackSpeedDownToOnce() {
        // This tour is built the same way as DrTourTest's: data1 7 and a one-hour span.
        OLTourSample tour = new OLTourSample();
        tour.tourId = new OLUuid();
        tour.tourId.data1 = 7;
        tour.beginTime = new Date(1_600_000_000_000L);
        tour.endTime = new Date(1_600_003_600_000L);
        // The extras here are keyed by literal strings rather than by the activity's constants.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDRPlayBackTour.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("ReqParamTourInfo", tour);
        VMActivityDRPlayBackTour screen = Robolectric.buildActivity(VMActivityDRPlayBackTour.class, intent).setup().get();
        TextView speed = (TextView) screen.findViewById(R.id.tv_status);

        screen.findViewById(R.id.btn_going).performClick();
        screen.findViewById(R.id.btn_going).performClick();
        // Two doublings from ×1: ×2, then ×4.
        assertEquals("×4", speed.getText().toString());

        screen.findViewById(R.id.btn_goBack).performClick();
        screen.findViewById(R.id.btn_goBack).performClick();
        screen.findViewById(R.id.btn_goBack).performClick();
        // Three halvings from ×4: ×2, ×1, and the third leaves the speed at ×1.
        assertEquals("×1", speed.getText().toString());
    }
}
