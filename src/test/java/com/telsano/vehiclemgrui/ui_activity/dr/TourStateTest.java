package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.view.listviewitems.ChartItem;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Date;

/** The trip report: it opens on this week, and the day, week or month list changes its period. */
@RunWith(RobolectricTestRunner.class)
public class TourStateTest {
    @Rule
    public AppStarted app = new AppStarted();

    /** The report's pages stand in a static list; a new process starts with none. */
    @Before
    public void freshPages() {
        ActivityTourState.mFragmenToursMainList.clear();
    }

    @After
    public void week() {
        MgrObd.instance().timeSpanType = 7;
    }

    private static String text(ActivityTourState screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the day, week or month list and taps its row. */
    private static void choose(ActivityTourState screen, int row) {
        screen.findViewById(R.id.tv_AllChoose).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Taps the period's dates and picks the given day in the date picker. */
    private static void pick(ActivityTourState screen, Date day) {
        screen.findViewById(R.id.tv_tours_date_span).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("picked_time", day.getTime()));
    }

    @Test
    public void theReportOpensOnThisWeekFromMondayToSunday() {
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();

        Date now = new Date();
        int sinceMonday = (now.getDay() + 6) % 7;
        Date monday = new Date(now.getYear(), now.getMonth(), now.getDate() - sinceMonday);
        Date sunday = new Date(now.getYear(), now.getMonth(), now.getDate() - sinceMonday + 6);
        String span = text(screen, R.id.tv_tours_date_span);
        assertTrue(span, span.contains((monday.getMonth() + 1) + "-" + monday.getDate() + "~"));
        assertTrue(span, span.endsWith((sunday.getMonth() + 1) + "-" + sunday.getDate()));
        assertEquals(screen.getString(R.string.lastWeak), text(screen, R.id.tv_left));
    }

    @Test
    public void theReportOpensWithTheWeekButtonsAfterTheDayWasChosenBefore() {
        MgrObd.instance().timeSpanType = 1;
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();

        assertEquals(7, MgrObd.instance().timeSpanType);
        assertEquals(screen.getString(R.string.lastWeak), text(screen, R.id.tv_left));
        assertEquals(screen.getString(R.string.NextWeak), text(screen, R.id.tv_right));
    }

    @Test
    public void choosingTheDayShowsTodayAndTheDayButtons() {
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();
        // the list leaves out the entry it shows ("day" first): week, then day
        choose(screen, 0);
        choose(screen, 0);

        assertEquals(1, MgrObd.instance().timeSpanType);
        Date now = new Date();
        assertEquals((1900 + now.getYear()) + "-" + (1 + now.getMonth()) + "-" + now.getDate(), text(screen, R.id.tv_tours_date_span));
        assertEquals(screen.getString(R.string.lastDay), text(screen, R.id.tv_left));
        assertEquals(screen.getString(R.string.NextDay), text(screen, R.id.tv_right));
    }

    @Test
    public void theWeeksStatisticsAreSharedAsOnePicture() throws Exception {
        UserCore.signUp("driver01", "secret123");
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 1, new Date(), 12_300, 0);
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();
        HelpToursStat stat = ActivityTourState.mFragmenToursMainList.get(0).mFragmentToursStat;
        RecyclerView rows = stat.getScrollView();
        // the action row, then the overview, four charts and the driving behaviour
        AppStarted.await(() -> rows.getAdapter().getItemCount() == 7);
        // the picture of the page is written and handed on to share
        stat.new ScreenshotTask(screen, Bitmap.createBitmap(rows.getWidth(), 40, Bitmap.Config.RGB_565)).execute();
        // it stitches a row each half second, so the picture takes longer than one wait
        AppStarted.await(() -> shadowOf(screen).peekNextStartedActivity() != null, 400);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void theHourlyChartsOfADayAFreeOwnerSeesLimitedLeaveItsTripTimeInPlace() throws Exception {
        UserCore.signUp("driver01", "secret123");
        Date now = new Date();
        Date weekAgo = new Date(now.getYear(), now.getMonth(), now.getDate() - 7, 12, 0);
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 1, weekAgo, 12_300, 0);
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();
        choose(screen, 0);
        choose(screen, 0);
        pick(screen, weekAgo);
        AppStarted.await(() -> ActivityTourState.mFragmenToursMainList.get(7).mFragmentToursStat != null);
        HelpToursStat stat = ActivityTourState.mFragmenToursMainList.get(7).mFragmentToursStat;
        RecyclerView rows = stat.getScrollView();
        // the action row, the member tip, the overview, four charts and the driving behaviour
        AppStarted.await(() -> rows.getAdapter().getItemCount() == 9);
        // the day's trips are downloaded: the hourly charts are drawn again
        stat.new MySearchCallback().OnSearchFinished(0);
        AppStarted.idle();
        assertEquals(ChartItem.TYPE_PIECHART, rows.getAdapter().getItemViewType(3));
    }

    @Test
    public void aDayPickedBeyondTheHundredDaysTheReportHoldsShowsItsOldestDay() {
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();
        choose(screen, 0);
        choose(screen, 0);
        Date now = new Date();
        Date longAgo = new Date(now.getYear(), now.getMonth(), now.getDate() - 150);
        pick(screen, longAgo);
        // picked again on the last page
        pick(screen, longAgo);

        Date oldest = new Date(now.getYear(), now.getMonth(), now.getDate() - 99);
        assertEquals((1900 + oldest.getYear()) + "-" + (1 + oldest.getMonth()) + "-" + oldest.getDate(), text(screen, R.id.tv_tours_date_span));
    }

    @Test
    public void theDaysTripsDownloadedAfterTheReportClosedRebuildNothing() throws Exception {
        UserCore.signUp("driver01", "secret123");
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 1, new Date(), 12_300, 0);
        ActivityController<ActivityTourState> report = Robolectric.buildActivity(ActivityTourState.class).setup();
        choose(report.get(), 0);
        choose(report.get(), 0);
        HelpToursStat stat = ActivityTourState.mFragmenToursMainList.get(0).mFragmentToursStat;
        RecyclerView rows = stat.getScrollView();
        AppStarted.await(() -> rows.getAdapter().getItemCount() == 7);
        // leaving, the page asks its trips again, and they come before it closes
        report.pause();
        AppStarted.await(() -> rows.getAdapter().getItemCount() == 7);
        report.stop().destroy();
        // the hourly download ends after the report closed
        stat.new MySearchCallback().OnSearchFinished(0);
        AppStarted.idle();
    }

    /** What a pie row shows besides its texts: its icon, its bottom line, its figure's size and its often-text's colour. */
    private static String look(RecyclerView.ViewHolder row) {
        View v = row.itemView;
        return v.findViewById(R.id.IV_speed_describe).getVisibility() + " " + v.findViewById(R.id.white_view).getVisibility()
                + " " + ((TextView) v.findViewById(R.id.Tv_speed_describe)).getTextSize()
                + " " + ((TextView) v.findViewById(R.id.Tv_often_speed)).getCurrentTextColor();
    }

    @Test
    public void aPieRowReusedForAnotherPieShowsAsAFreshOne() throws Exception {
        UserCore.signUp("driver01", "secret123");
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 1, new Date(), 12_300, 0);
        Robolectric.buildActivity(ActivityTourState.class).setup();
        HelpToursStat stat = ActivityTourState.mFragmenToursMainList.get(0).mFragmentToursStat;
        RecyclerView rows = stat.getScrollView();
        AppStarted.await(() -> rows.getAdapter().getItemCount() == 7);
        HelpToursStat.ItemAdapter adapter = HelpToursStat.getAdapter(stat);
        RecyclerView.ViewHolder reused = adapter.createViewHolder(rows, ChartItem.TYPE_PIECHART);
        // one row scrolled from the trip time (2) to the fuel (4), the speed (5) and back
        for (int position : new int[] {2, 4, 5, 2}) {
            RecyclerView.ViewHolder fresh = adapter.createViewHolder(rows, ChartItem.TYPE_PIECHART);
            adapter.bindViewHolder(fresh, position);
            adapter.bindViewHolder(reused, position);
            assertEquals("row " + position, look(fresh), look(reused));
        }
    }

    /** The values of the fuel chart (third from the end) on the report's first page, once it shows its rows. */
    private static String fuelValues(int rows) throws Exception {
        HelpToursStat stat = ActivityTourState.mFragmenToursMainList.get(0).mFragmentToursStat;
        AppStarted.await(() -> stat.getScrollView().getAdapter().getItemCount() == rows);
        Field data = ChartItem.class.getDeclaredField("mChartData");
        data.setAccessible(true);
        StringBuilder values = new StringBuilder();
        for (Entry e : ((ChartData<?>) data.get(stat.listChart.get(stat.listChart.size() - 3))).getDataSets().get(0).getYVals()) {
            values.append(e.getVal()).append(' ');
        }
        return values.toString();
    }

    @Test
    public void aDayThatOnlyIdledShowsNoFuelPerHundredKilometresInTheWeekOrTheMonth() throws Exception {
        UserCore.signUp("driver01", "secret123");
        // today's trip only idled: no distance
        DrTripsTest.trip(DrTripsTest.vehicleOnBackend(), 1, new Date(), 0, 0);
        ActivityTourState screen = Robolectric.buildActivity(ActivityTourState.class).setup().get();
        assertEquals("0.0 0.0 0.0 0.0 0.0 0.0 0.0 ", fuelValues(7));

        // the list leaves out the entry it shows ("day" first): month, whose page a free owner sees limited
        choose(screen, 1);
        assertEquals("0.0 ", fuelValues(9));
    }
}
