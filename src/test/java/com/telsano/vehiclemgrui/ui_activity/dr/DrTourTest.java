/*
 * Robolectric tests of the single-tour screen, opened with an intent built the way the trip list
 * builds it. The first test follows the title bar's right button to the edit menu, which it builds
 * from the recorded intent, takes the menu's delete choice, and hands that result back to the tour
 * screen to get a confirmation dialog. The second test uploads a matching trip to the backend and
 * moves the pager to its fourth page. The third opens the menu twice to see that its new-entry
 * marker shows only the first time.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** A tour opened from the trip list, and the menu of its title bar. */
@RunWith(RobolectricTestRunner.class)
public class DrTourTest {
    @Rule
    public AppStarted app = new AppStarted();


    /** The intent the trip list sends for one tour. */
    private static Intent tourIntent() {
        // The tour's id uses data1 7, and its end lies 3_600_000 ms after its begin, so the tour
        // spans one hour.
        OLTourSample tour = new OLTourSample();
        tour.tourId = new OLUuid();
        tour.tourId.data1 = 7;
        tour.beginTime = new Date(1_600_000_000_000L);
        tour.endTime = new Date(1_600_003_600_000L);
        // The vehicle extra is whatever vehicle the frame's user manager has selected, so the
        // screen opens on the same vehicle as the rest of the app.
        return new Intent(RuntimeEnvironment.getApplication(), VMActivityDRTour.class)
                .putExtra(VMActivityDRTour.ReqParamVehicleUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra(VMActivityDRTour.ReqParamTourInfo, tour);
    }

    @Test
    public void deleteInTheMenuAsksForConfirmation() {
        VMActivityDRTour screen = Robolectric.buildActivity(VMActivityDRTour.class, tourIntent()).setup().get();
        screen.findViewById(R.id.cib_rightBtn).performClick();
        // Under Robolectric the click only records the started intent, so the menu has to be built
        // from that intent by hand.
        Intent menuIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(VMActivityDRInfoEditMenu.class.getName(), menuIntent.getComponent().getClassName());

        VMActivityDRInfoEditMenu menu = Robolectric.buildActivity(VMActivityDRInfoEditMenu.class, menuIntent).setup().get();
        menu.findViewById(R.id.del_dr).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        Intent choice = shadowOf(menu).getResultIntent();
        assertEquals(VMActivityDRInfoEditMenu.RETURN_DEL, choice.getIntExtra(VMActivityDRInfoEditMenu.ReturnIdxKey, 0));

        // Delivers the menu's choice to the tour screen as if the menu had just closed; the
        // confirmation dialog is expected to appear only because of this step.
        shadowOf(screen).receiveResult(menuIntent, Activity.RESULT_OK, choice);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
    }

    @Test
    public void theStatisticsPageOpensWhenTheFrameKnowsNoMonitorItem() throws InterruptedException {
        UserCore.signUp("driver01", "secret123");
        // Id 7 and the begin time match tourIntent's tour, so the backend holds a record for the
        // tour that is opened: 12_300 m and no urgent accelerations.
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 7, new Date(1_600_000_000_000L), 12_300, 0);
        VMActivityDRTour screen = Robolectric.buildActivity(VMActivityDRTour.class, tourIntent()).setup().get();
        ViewPager pages = screen.findViewById(R.id.vp_state_page);
        // The pager's adapter is set only after loading finishes, so the test waits for it before
        // turning pages.
        AppStarted.await(() -> pages.getAdapter() != null);

        // Index 3 is the fourth page; the test then checks that the pager actually stays on it.
        pages.setCurrentItem(3);
        AppStarted.idle();
        assertEquals(3, pages.getCurrentItem());
    }

    @Test
    public void theMenuMarksItsNewEntryOnlyOnce() {
        // The first menu ever opened in the test shows the marker.
        VMActivityDRInfoEditMenu first = Robolectric.buildActivity(VMActivityDRInfoEditMenu.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_features).getVisibility());

        // A second instance in the same test hides it, so the first opening must have stored that
        // the entry was seen.
        VMActivityDRInfoEditMenu second = Robolectric.buildActivity(VMActivityDRInfoEditMenu.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.new_features).getVisibility());
    }
}
