package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** The statistics pages that the stat list opens compute their totals from the samples they are handed. */
@RunWith(RobolectricTestRunner.class)
public class DrStatTest {

    private static OLDriveRecordSample sample(long begin, int meters) {
        OLDriveRecordSample s = new OLDriveRecordSample();
        s.beginTime = new Date(begin);
        s.endTime = new Date(begin + 3600_000L);
        s.driveDistance = meters;
        return s;
    }

    private static Intent statIntent(Class<?> page, ArrayList<OLDriveRecordSample> samples) {
        long day = 24 * 3600_000L;
        return new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("MBEGINDATE", 1_600_000_000_000L)
                .putExtra("MENDDATE", 1_600_000_000_000L + 3 * day)
                .putExtra("MTIMESPAN", 1)
                .putExtra("MSRCSAMPLES", samples)
                .putExtra("RAWMSRCSAMPLES", samples);
    }

    @Test
    public void mileagePageShowsTheSumOfTheDistances() {
        ArrayList<OLDriveRecordSample> samples = new ArrayList<>();
        samples.add(sample(1_600_000_000_000L, 12000));
        samples.add(sample(1_600_090_000_000L, 345));
        VMActivityDRStatMileage page = Robolectric.buildActivity(VMActivityDRStatMileage.class,
                statIntent(VMActivityDRStatMileage.class, samples)).setup().get();

        assertEquals("12.345", ((TextView) page.findViewById(R.id.tv_total_value)).getText().toString());
        assertEquals(2, ((ListView) page.findViewById(R.id.list_sample)).getAdapter().getCount());
    }
}
