/*
 * Checks that the trip search shown over the Google map lists what the backend returned and hands
 * a tapped trip to the map screen. Two trips on consecutive days are uploaded, and the search is
 * opened over exactly those two days. Once the list holds a header and a trip row for each day,
 * the last row is clicked and the intent it starts is inspected. The controller is kept so the
 * activity can be taken through the end of its life.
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
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The trip search on the Google map lists the trips the backend holds, each under its day. */
@RunWith(RobolectricTestRunner.class)
public class DrSearchTourGoogleTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void aTapOnATourFoundOpensItOnTheGoogleMap() throws Exception {
        UserCore.signUp("driver01", "secret123");
        String vehicle = DrTripsTest.vehicleOnBackend();
        // The trips fall on September 13 and 14, 2020 (year from 1900, month from 0), so each day
        // of the search holds one trip.
        DrTripsTest.trip(vehicle, 1, new Date(120, 8, 13, 9, 0), 1_000, 0);
        DrTripsTest.trip(vehicle, 2, new Date(120, 8, 14, 18, 30), 1_000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDRSearchTourGoogle.class)
                .putExtra(VMActivityDRSearchTourGoogle.ReqParamBeginDate, new Date(120, 8, 13).getTime())
                .putExtra(VMActivityDRSearchTourGoogle.ReqParamEndDate, new Date(120, 8, 14).getTime());
        ActivityController<VMActivityDRSearchTourGoogle> controller =
                Robolectric.buildActivity(VMActivityDRSearchTourGoogle.class, intent).setup();
        VMActivityDRSearchTourGoogle screen = controller.get();

        ListView list = (ListView) screen.findViewById(R.id.list_tour);
        // two days of one trip each; the whole search is in
        AppStarted.await(() -> list.getAdapter().getCount() == 4);
        ListAdapter rows = list.getAdapter();
        // With the newest day listed first, row 3 is the trip of September 13, which is trip 1.
        // Position and id are both passed as 3.
        list.performItemClick(rows.getView(3, null, list), 3, 3);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDRTourGoogle.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((OLTourSample) opened.getParcelableExtra("ReqParamTourInfo")).tourId.data1);

        // stops the address lookup that the search started
        controller.pause().stop().destroy();
    }
}
