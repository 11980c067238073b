/*
 * Robolectric test of the trip report's week statistics. It signs up, registers the vehicle and
 * uploads two trips from a minute ago. It then opens the report and reads the mileage row and the
 * last row from the first page's recycler view. The row helper builds each row on demand, the way
 * scrolling would.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The trip report of a signed-in owner sums the week's trips that the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class TourReportTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Before
    public void fresh() {
        // The pages are held in a static list, so it is cleared first to make get(0) this test's
        // own first page.
        ActivityTourState.mFragmenToursMainList.clear();
    }

    /** Makes and binds the report's row at a position, as the list does when it scrolls there. */
    private static View row(RecyclerView list, int position) {
        // Every call creates and binds a new holder for the position's view type, so repeated
        // calls never reuse a view.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theWeekReportShowsTheSumOfTheWeeksTrips() throws Exception {
        UserCore.signUp("driver01", "secret123");
        String vehicle = DrTripsTest.vehicleOnBackend();
        // One minute in the past keeps both trips inside the current week.
        Date now = new Date(System.currentTimeMillis() - 60_000L);
        DrTripsTest.trip(vehicle, 1, now, 12_345, 2);
        DrTripsTest.trip(vehicle, 2, now, 7_000, 3);

        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();
        // The first page of the static list is the current week's page.
        RecyclerView list = ActivityTourState.mFragmenToursMainList.get(0).getStatRecyclerView();
        // whole kilometres of 19345 m
        AppStarted.await(() -> row(list, 1).findViewById(R.id.tv_mileage) != null);
        // 12_345 m + 7_000 m = 19_345 m, which shows as 19 followed by the unit_cn_km string.
        assertEquals("19" + screen.getString(R.string.unit_cn_km),
                ((TextView) row(list, 1).findViewById(R.id.tv_mileage)).getText().toString());
        int count = list.getAdapter().getItemCount();
        // The last row holds the rapid accelerations: 2 + 3 = 5.
        assertEquals("5", ((TextView) row(list, count - 1).findViewById(R.id.tv_rapid_acc)).getText().toString());
    }
}
