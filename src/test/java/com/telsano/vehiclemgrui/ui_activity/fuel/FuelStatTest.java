/*
 * Opens each fuel statistics page directly with an intent shaped like the one the statistics list
 * sends: a period, a time span and a list of samples. It then checks the total the page prints.
 * Samples are built by hand so the expected totals can be worked out; each lasts one hour and
 * splits its fuel into driving and idling use. The tests fix four things: the rate page divides
 * summed use by summed distance, it falls back to a fixed figure when there is no distance, the
 * use page adds both kinds of use, and each page carries its own title.
 */
package com.telsano.vehiclemgrui.ui_activity.fuel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** The fuel pages compute their totals from the fuel samples the statistics list hands them. */
@RunWith(RobolectricTestRunner.class)
public class FuelStatTest {
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Start of the requested period in epoch milliseconds; the period runs three days from here
     * and the samples lie inside it.
     */
    private static final long BEGIN = 1_600_000_000_000L;

    /**
     * Builds one hour-long sample with its distance in metres. A sample's total use is driveUse +
     * idleUse. staticTime is the same for every sample and no assertion depends on it.
     */
    private static OLFuelGasSample sample(long begin, int meters, float driveUse, float idleUse) {
        OLFuelGasSample s = new OLFuelGasSample();
        s.beginTime = new Date(begin);
        s.endTime = new Date(begin + 3600_000L);
        s.distance = meters;
        s.dynamicGasUse = driveUse;
        s.staticGasUse = idleUse;
        s.staticTime = 360;
        return s;
    }

    /**
     * The same list goes in as both the samples and the raw samples extras, so a page reading
     * either sees identical rows. The raw Class cast is needed because buildActivity requires an
     * Activity subtype and T here is unbounded. The unchecked cast of the result holds because the
     * built activity is of class page.
     */
    private static <T> T open(Class<T> page, ArrayList<OLFuelGasSample> samples) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("MBEGINDATE", BEGIN)
                .putExtra("MENDDATE", BEGIN + 3 * 24 * 3600_000L)
                .putExtra("MTIMESPAN", 1)
                .putExtra("MSRCSAMPLES", samples)
                .putExtra("RAWMSRCSAMPLES", samples);
        return (T) Robolectric.buildActivity((Class) page, intent).setup().get();
    }

    /**
     * Reads a view's text as a String; a ClassCastException follows if id is not a TextView.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void gasRateIsTheTotalUseOverTheTotalDistance() {
        ArrayList<OLFuelGasSample> samples = new ArrayList<>();
        samples.add(sample(BEGIN, 20000, 2.5f, 0.5f));
        // 90 000 000 ms is 25 hours, so the second sample falls on the next day of the three-day
        // period.
        samples.add(sample(BEGIN + 90_000_000L, 80000, 5f, 0f));
        // Worked totals: use 2.5 + 0.5 + 5 + 0 = 8 over a distance of 20 000 + 80 000 m = 100 km,
        // printed with two decimals.
        VMActivityFuelStatGasRate page = open(VMActivityFuelStatGasRate.class, samples);

        // 8 litres over 100 km, not the mean of the two rows' rates (15 and 6.25)
        assertEquals("8.00", text(page, R.id.tv_total_value));
        // Totals are pooled, but the list still keeps one row per sample.
        assertEquals(2, ((ListView) page.findViewById(R.id.list_sample)).getAdapter().getCount());
        // The navigation bar title tells which of the pages sharing this intent shape is on
        // screen.
        assertEquals(page.getString(R.string.VMFuelStatSegmentTitle_GasRate),
                ((ControlTitleView) page.findViewById(R.id.ctv_navibar)).getTVTitle());
    }

    @Test
    public void gasRateWithoutDistanceShowsTheFixedRate() {
        ArrayList<OLFuelGasSample> samples = new ArrayList<>();
        // Zero metres with 0.2 of use gives no distance to divide by; the page is expected to
        // print 50.00 instead.
        samples.add(sample(BEGIN, 0, 0.1f, 0.1f));
        VMActivityFuelStatGasRate page = open(VMActivityFuelStatGasRate.class, samples);

        assertEquals("50.00", text(page, R.id.tv_total_value));
    }

    @Test
    public void gasUsePageAddsDrivingAndIdlingUse() {
        ArrayList<OLFuelGasSample> samples = new ArrayList<>();
        samples.add(sample(BEGIN, 20000, 2.5f, 0.5f));
        samples.add(sample(BEGIN + 90_000_000L, 80000, 5f, 0.25f));
        VMActivityFuelStatGasUse page = open(VMActivityFuelStatGasUse.class, samples);

        // 2.5 + 0.5 + 5 + 0.25 = 8.25; the idling 0.25 is what separates this total from 8.00, so
        // dropping idling use would fail here.
        assertEquals("8.25", text(page, R.id.tv_total_value));
    }

    @Test
    public void moneyPageCarriesTheMoneyTitle() {
        ArrayList<OLFuelGasSample> samples = new ArrayList<>();
        // One small sample is enough because only the title is checked, not any money figure.
        samples.add(sample(BEGIN, 1000, 0.1f, 0f));
        VMActivityFuelStatMoney page = open(VMActivityFuelStatMoney.class, samples);

        assertEquals(page.getString(R.string.VMFuelStatSegmentTitle_Money),
                ((ControlTitleView) page.findViewById(R.id.ctv_navibar)).getTVTitle());
    }
}
