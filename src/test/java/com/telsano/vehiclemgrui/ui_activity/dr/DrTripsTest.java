/*
 * Robolectric tests of the trips tab, built on helpers that other tests in this package also use.
 * vehicleOnBackend registers the frame's selected vehicle with VehiclesService, and trip uploads a
 * trip record through SamplesService. segment taps a segment of the tab and picks the list that
 * belongs to it by its adapter's class name, collect gathers candidate lists from the view tree,
 * and trips finds the rows that show a trip. The single test follows a set order: it signs up,
 * seeds the backend, opens the tab, checks the list and the weekly total, then deletes one trip
 * and checks the backend count.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_net.OLNTourInfo;
import com.telsano.model.SampleModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleModel;
import com.telsano.service.SamplesService;
import com.telsano.service.VehiclesService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The trips tab of a signed-in owner: the trips the backend holds for the vehicle, their statistics, and a trip deleted. */
@RunWith(RobolectricTestRunner.class)
public class DrTripsTest {
    @Rule
    public AppStarted app = new AppStarted();

    /** The owner's selected vehicle, registered on the backend as the app registers it; answers its id. */
    static String vehicleOnBackend() {
        // The selected vehicle's uuid is turned into a string, and that same string serves as the
        // backend's vehicle id, so the app's queries find the trips uploaded under it.
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        VehicleFundamentalModel basic = new VehicleFundamentalModel();
        basic.setVehicleID(vehicle);
        VehicleModel held = new VehicleModel();
        held.setBasic(basic);
        // Asserting the call's result makes a failed registration stop the test here rather than
        // show up later as a wait that never ends.
        assertTrue(VehiclesService.addVehicle(held).isSuccessful());
        return vehicle;
    }

    /** A trip of the vehicle (25 min driving, 5 idling) uploaded as the app's SamplesService does: its record and its data. */
    static void trip(String vehicle, int id, Date begin, int meters, int urgentAcce) {
        OLNTourInfo tour = new OLNTourInfo();
        tour.uuid = new OLUuid();
        tour.uuid.data1 = id;
        // Times are stored in seconds: 1_600_000_000_000 ms becomes 1_600_000_000. Adding 1800 s
        // gives a 30-minute trip, which equals 1500 s of driving plus 300 s of idling.
        tour.beginTime = (int) (begin.getTime() / 1000);
        tour.endTime = tour.beginTime + 1800;
        // The chained assignment makes all four positions point to a single OLShapePoint object.
        tour.beginPos = tour.endPos = tour.leftTopPos = tour.rightBottomPos = new OLShapePoint();
        tour.driveDistance = meters;
        tour.driveTime = 1500;
        tour.idlingTime = 300;
        tour.urgentAcceCnt = urgentAcce;
        SampleModel sample = tour.toSampleModel();
        // A small payload is attached so that the trip carries data, as an uploaded trip does.
        sample.setData(new byte[] {1, 2, 3});
        assertTrue(SamplesService.saveSample(vehicle, sample).isSuccessful());
    }

    private static Date hoursAgo(long hours) {
        // The product is computed in long: 720 hours (30 days) is 2_592_000_000 ms, which is
        // beyond the int range.
        return new Date(System.currentTimeMillis() - hours * 3600_000L);
    }

    /** The trips tab's segment, tapped as a user does: its list (the trips' list, or the statistics'). */
    private static ListView segment(Fragment tab, int item) {
        // Only an ACTION_DOWN at (1,1) is sent, and the idle that follows lets the tab switch
        // settle before its lists are read.
        tab.getView().findViewById(item).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppStarted.idle();
        List<ListView> lists = new ArrayList<>();
        collect(tab.getView(), lists);
        for (ListView list : lists) {
            ListAdapter adapter = list.getAdapter();
            // A ListView with headers wraps its adapter, so the wrapper is removed before the
            // class name is tested.
            if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            boolean ofTrips = adapter != null && adapter.getClass().getName().contains("DRSearchRecord");
            // For tv_item2 this returns the list whose adapter name contains DRSearchRecord. For
            // any other item it returns the first list that is not of trips; for tv_item3, for
            // example, ofTrips must be false.
            if (ofTrips == (item == R.id.tv_item2)) return list;
        }
        // If no collected list matches, the test fails here.
        throw new AssertionError("no list");
    }

    private static void collect(View view, List<ListView> out) {
        // Only views with the id list_item_graphs are collected. The walk is depth-first, so the
        // lists come in the order they appear in the view tree.
        if (view.getId() == R.id.list_item_graphs) out.add((ListView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The list's positions that show a trip. */
    private static List<Integer> trips(ListView list) {
        List<Integer> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getView(i, null, list).findViewById(R.id.tv_tour_time_range) != null) rows.add(i);
        return rows;
    }

    @Test
    public void theBackendsTripsAreListedTotalledAndOneDeletedLeavesTheBackend() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package's launch intent opens the main screen, which hosts the tabs.
        VMActivityMgr mgr = Robolectric.buildActivity(VMActivityMgr.class, launcher).setup().get();
        UserCore.signUp("driver01", "secret123");
        // Sign-up has to come first, because the vehicle is registered for the signed-in owner.
        String vehicle = vehicleOnBackend();
        trip(vehicle, 1, hoursAgo(2), 12_300, 0);
        // 26 hours ago still falls inside the week that is shown.
        trip(vehicle, 2, hoursAgo(26), 7_000, 0);
        // older than the week a free owner sees
        trip(vehicle, 3, hoursAgo(24 * 30), 5_000, 0);

        // the owner's region is China's: a trip opens on its own screen, with its menu
        StaticTools.setRegionType(mgr, 0);
        // The tab's fragment exists only after the click and an idle, and it is looked up by its
        // tag.
        mgr.findViewById(R.id.ll_tab_dr).performClick();
        AppStarted.idle();
        Fragment tab = mgr.getSupportFragmentManager().findFragmentByTag("tag_driverecord");
        ListView list = segment(tab, R.id.tv_item2);
        // Only trips 1 and 2 are expected in the list, because trip 3 is 30 days old.
        AppStarted.await(() -> trips(list).size() == 2);

        // the statistics of the week total the two trips: 19.30 km
        ListView stat = segment(tab, R.id.tv_item3);
        // Row 1 is read below, so the adapter must hold more than one row.
        AppStarted.await(() -> stat.getAdapter() != null && stat.getAdapter().getCount() > 1);
        // 12_300 m + 7_000 m = 19_300 m, shown as 19.30 km with two decimals.
        assertEquals("19.30", ((TextView) stat.getAdapter().getView(1, null, stat).findViewById(R.id.tv_mileage)).getText().toString());

        // a trip opened from the list and deleted from its menu
        segment(tab, R.id.tv_item2);
        int row = trips(list).get(0);
        // The row's position also serves as the item id passed to the click.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = shadowOf(mgr).getNextStartedActivityForResult().intent;
        VMActivityDRTour trip = Robolectric.buildActivity(VMActivityDRTour.class, opened).setup().get();
        // its data came from the backend before it opened
        ViewPager pages = trip.findViewById(R.id.vp_state_page);
        AppStarted.await(() -> pages.getAdapter() != null);
        assertEquals(View.VISIBLE, pages.getVisibility());
        trip.findViewById(R.id.cib_rightBtn).performClick();
        Intent menu = shadowOf(trip).getNextStartedActivityForResult().intent;
        // The delete choice is delivered straight to the trip screen, without building the menu
        // activity.
        shadowOf(trip).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra(VMActivityDRInfoEditMenu.ReturnIdxKey, VMActivityDRInfoEditMenu.RETURN_DEL));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion finishes asynchronously, so the test waits until the trip screen is
        // finishing.
        AppStarted.await(trip::isFinishing);
        // The query runs from the epoch to now, so it also counts the 30-day-old trip: 3 uploaded
        // minus 1 deleted leaves 2.
        assertEquals(2, SamplesService.getSamples(vehicle, 0, 20, new Date(0), new Date()).getResponseObject().getTotalCount());
    }
}
