/*
 * Opens the trip search screen for a two-day period after uploading one trip on each day, and
 * waits until the list holds four rows. It then checks the time range shown on the first trip row,
 * and that tapping the last row starts the trip screen with the tapped trip as a parcelable extra.
 * Trip 1 is older but was uploaded first, so the row order shows that the list sorts by day rather
 * than by upload order.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The trip search of a signed-in owner lists the trips the backend holds for the period, newest day first. */
@RunWith(RobolectricTestRunner.class)
public class DrSearchTourTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void theToursFoundAreGroupedByDayNewestFirstAndATapOpensOne() throws Exception {
        UserCore.signUp("driver01", "secret123");
        String vehicle = DrTripsTest.vehicleOnBackend();
        // the older day's trip was uploaded first
        DrTripsTest.trip(vehicle, 1, new Date(120, 8, 13, 9, 0), 1_000, 0);
        DrTripsTest.trip(vehicle, 2, new Date(120, 8, 14, 18, 30), 1_000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDRSearchTour.class)
                .putExtra(VMActivityDRSearchTour.ReqParamBeginDate, new Date(120, 8, 13).getTime())
                .putExtra(VMActivityDRSearchTour.ReqParamEndDate, new Date(120, 8, 14).getTime());
        VMActivityDRSearchTour screen = Robolectric.buildActivity(VMActivityDRSearchTour.class, intent).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.list_tour);
        // day, tour, day, tour: the whole search is in, so no "next page" row follows
        AppStarted.await(() -> list.getAdapter().getCount() == 4);
        ListAdapter rows = list.getAdapter();
        // Row 1 is the trip under the first, newest day header: trip 2 of September 14, starting
        // at 18:30. Its range must end at 19:00.
        assertEquals("18:30~19:00", ((android.widget.TextView) rows.getView(1, null, list)
                .findViewById(R.id.tv_tour_time_range)).getText().toString());

        list.performItemClick(rows.getView(3, null, list), 3, 3);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDRTour.class.getName(), opened.getComponent().getClassName());
        // Row 3 sits under the older day, so the tour handed on must be trip 1.
        assertEquals(1, ((OLTourSample) opened.getParcelableExtra("ReqParamTourInfo")).tourId.data1);
    }
}
