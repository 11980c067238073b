/*
 * Drives the statistics search screen against the backend. A signed-in user uploads one trip, and
 * the screen is opened with a month's begin and end dates as intent extras. The test waits until
 * the pager gets its adapter. It then checks the span and sample count that the drive-record
 * manager stored for the selected vehicle, and that the progress frame has given way to the pages.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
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

/** The statistics search of a signed-in owner asks the backend at a span that fits the period. */
@RunWith(RobolectricTestRunner.class)
public class DrSearchStatTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void aMonthIsAskedDayByDayAndItsPagesReplaceTheProgress() throws Exception {
        UserCore.signUp("driver01", "secret123");
        // This is September 2, 2020 at 9:00, built with the deprecated Date constructor, whose
        // year counts from 1900 and month from 0. It falls inside the searched period.
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 1, new Date(120, 8, 2, 9, 0), 1_000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDRSearchStat.class)
                .putExtra(VMActivityDRSearchStat.ReqParamBeginDate, new Date(120, 8, 1).getTime())
                .putExtra(VMActivityDRSearchStat.ReqParamEndDate, new Date(120, 8, 30).getTime());
        VMActivityDRSearchStat screen = Robolectric.buildActivity(VMActivityDRSearchStat.class, intent).setup().get();

        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_state_page);
        // the pages are handed to the pager only once the search has ended well
        AppStarted.await(() -> pages.getAdapter() != null);
        // For the 30-day period, September 1 to 30, the manager keeps span 2 for the current
        // vehicle.
        assertEquals(2, OLMgrCtrl.GetCtrl().mMgrDR.GetSearchSamplesTimeSpan(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        assertEquals(1, OLMgrCtrl.GetCtrl().mMgrDR.GetSearchSamplesCnt(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        assertEquals(View.GONE, screen.findViewById(R.id.fl_progress).getVisibility());
        assertEquals(View.VISIBLE, pages.getVisibility());
    }
}
