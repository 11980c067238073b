/*
 * Builds each statistics page straight from a hand-made intent, without the backend. One helper
 * makes samples holding only the fields a page reads, and a second packs them into the extras a
 * tap on a list row would send. Each test reads the total text or a list row after setup. The two
 * base trips each last an hour and start 25 hours apart.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** The pages that the statistics list opens compute their totals from the samples they are handed. */
@RunWith(RobolectricTestRunner.class)
public class DrStatTest {
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Epoch milliseconds; every sample time and the period in the intent are offsets from it.
     */
    private static final long BEGIN = 1_600_000_000_000L;

    private static OLDriveRecordSample sample(long begin, int meters, float driveFuel, float idlingFuel) {
        OLDriveRecordSample s = new OLDriveRecordSample();
        s.beginTime = new Date(begin);
        // Each sample lasts exactly one hour, 3,600,000 ms.
        s.endTime = new Date(begin + 3600_000L);
        s.driveDistance = meters;
        s.driveFuel = driveFuel;
        s.idlingFuel = idlingFuel;
        return s;
    }

    private static ArrayList<OLDriveRecordSample> twoTrips() {
        ArrayList<OLDriveRecordSample> samples = new ArrayList<>();
        samples.add(sample(BEGIN, 12000, 1.0f, 0.25f));
        // Starts 90,000,000 ms, that is 25 hours, after the first, well clear of its one-hour
        // span.
        samples.add(sample(BEGIN + 90_000_000L, 345, 0.5f, 0.25f));
        return samples;
    }

    /** The intent the statistics list sends when one of its rows is tapped. */
    private static Intent statIntent(Class<?> page, ArrayList<OLDriveRecordSample> samples) {
        // The period runs three days from BEGIN and MTIMESPAN is 1. The same list is passed under
        // both sample keys.
        return new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("MBEGINDATE", BEGIN)
                .putExtra("MENDDATE", BEGIN + 3 * 24 * 3600_000L)
                .putExtra("MTIMESPAN", 1)
                .putExtra("MSRCSAMPLES", samples)
                .putExtra("RAWMSRCSAMPLES", samples);
    }

    private static String total(android.app.Activity page) {
        return ((TextView) page.findViewById(R.id.tv_total_value)).getText().toString();
    }

    @Test
    public void mileagePageShowsTheSumOfTheDistancesAndOneRowATrip() {
        VMActivityDRStatMileage page = Robolectric.buildActivity(VMActivityDRStatMileage.class,
                statIntent(VMActivityDRStatMileage.class, twoTrips())).setup().get();

        // 12,000 + 345 = 12,345 meters, shown as 12.345 with three decimals.
        assertEquals("12.345", total(page));
        assertEquals(2, ((ListView) page.findViewById(R.id.list_sample)).getAdapter().getCount());
    }

    @Test
    public void gasUsePageAddsDrivingAndIdlingFuel() {
        VMActivityDRStatGasUse page = Robolectric.buildActivity(VMActivityDRStatGasUse.class,
                statIntent(VMActivityDRStatGasUse.class, twoTrips())).setup().get();

        // The first trip's 1.0 driving and 0.25 idling fuel plus the second trip's 0.5 and 0.25
        // give 2.0, printed with two decimals.
        assertEquals("2.00", total(page));
    }

    @Test
    public void timePageAddsDrivingAndIdlingTimeInHours() {
        ArrayList<OLDriveRecordSample> samples = twoTrips();
        // Driving and idling times add up to 3000 + 600 + 1800 = 5400. The page shows this as
        // 1.50, which is 5400 divided by 3600.
        samples.get(0).driveTime = 3000;
        samples.get(0).idlingTime = 600;
        samples.get(1).driveTime = 1800;
        VMActivityDRStatTime page = Robolectric.buildActivity(VMActivityDRStatTime.class,
                statIntent(VMActivityDRStatTime.class, samples)).setup().get();

        assertEquals("1.50", total(page));
    }

    @Test
    public void gasSpendPageAddsDrivingAndIdlingSpend() {
        ArrayList<OLDriveRecordSample> samples = twoTrips();
        samples.get(0).driveFuelSpend = 10.5f;
        samples.get(0).idlingFuelSpend = 1.25f;
        samples.get(1).driveFuelSpend = 0.5f;
        VMActivityDRStatGasSpend page = Robolectric.buildActivity(VMActivityDRStatGasSpend.class,
                statIntent(VMActivityDRStatGasSpend.class, samples)).setup().get();

        // 10.5 + 1.25 + 0.5 = 12.25. The second trip's idling spend is not set here, and the
        // expected total counts it as nothing.
        assertEquals("12.25", total(page));
    }

    @Test
    public void gasSpendPageShowsASpendOfCentsAsItIs() {
        ArrayList<OLDriveRecordSample> samples = twoTrips();
        // 1.15 has no exact float value, so both the row and the total must still print 1.15.
        samples.get(0).driveFuelSpend = 1.15f;
        VMActivityDRStatGasSpend page = Robolectric.buildActivity(VMActivityDRStatGasSpend.class,
                statIntent(VMActivityDRStatGasSpend.class, samples)).setup().get();

        ListView list = (ListView) page.findViewById(R.id.list_sample);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.15", ((TextView) row.findViewById(R.id.tv_drive_value)).getText().toString());
        assertEquals("1.15", total(page));
    }

    @Test
    public void timeSegmentPageListsTheHoursATripDroveIn() {
        ArrayList<OLDriveRecordSample> samples = twoTrips();
        // driveHour is indexed by hour of day. The row joins the set indexes with commas, giving
        // 8,17.
        samples.get(0).driveHour[8] = true;
        samples.get(0).driveHour[17] = true;
        VMActivityDRStatTimeSegment page = Robolectric.buildActivity(VMActivityDRStatTimeSegment.class,
                statIntent(VMActivityDRStatTimeSegment.class, samples)).setup().get();

        ListView list = (ListView) page.findViewById(R.id.list_sample);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8,17", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
    }
}
