/*
 * Exercises the noise check's list, its landscape layout, the microphone level recorder and the
 * rankings screen. The list test feeds records the way the noise manager hands them over: it sets
 * the static record array and calls the screen's OnFinished callback. It then lays the list out to
 * read a row and follow its tap. The recorder test counts the levels its callback receives while
 * the main looper's clock is advanced.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.syrozo.obd_logic_frame.OLMgrNoiseCtrl;
import com.telsano.vehiclemgrui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The noise check's list of shared noise reports, as the noise manager hands it over. */
@RunWith(RobolectricTestRunner.class)
public class WarnNoiseTest extends WarnApp {

    /**
     * One shared record with the fields the list row and the report intent read: ids, creation
     * time, average value, owner and vehicle.
     */
    private static JSONObject record() throws Exception {
        return new JSONObject()
                .put("id", "r1").put("file_id", "f1").put("create_at", 1600000000L).put("avg_value", 63.5)
                .put("owner", new JSONObject().put("nickname", "Ann").put("logon_name", "ann@example.org")
                        .put("id", 7).put("avatar_url", "").put("avatar_id", JSONObject.NULL))
                .put("vehicle_info", new JSONObject().put("vehicle_name", "Golf").put("vehicle_displacement", "1.4"));
    }

    @After
    public void forgetRecords() {
        // The record array is static, so it is cleared after each test to keep this record out of
        // later tests.
        OLMgrNoiseCtrl.mRecordList = null;
    }

    @Test
    public void reportsFromTheManagerAreListedAndOpenTheirReport() throws Exception {
        VMActivityNoiseCheck screen = Robolectric.buildActivity(VMActivityNoiseCheck.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.Ry_Evaluation);
        // One item is present before any record arrives, so the first record lands at position 1.
        assertEquals(1, list.getAdapter().getItemCount());

        OLMgrNoiseCtrl.mRecordList = new JSONArray().put(record());
        // OnFinished is the delegate callback the screen reacts to; with a record in mRecordList
        // it raises the count from 1 to 2.
        screen.OnFinished(0, "", 6);
        assertEquals(2, list.getAdapter().getItemCount());

        // Rows exist only after layout; 5000 pixels of height leaves room for both items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());

        row.findViewById(R.id.ry_record).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityNoiseReport.class.getName(), report.getComponent().getClassName());
        // The report intent carries the record's file_id and the owner's id, 7, rather than the
        // record's own id.
        assertEquals("f1", report.getStringExtra("recordFileId"));
        assertEquals(7, report.getIntExtra("user_id", 0));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheLivePanelAtRestBesideTheList() {
        VMActivityNoiseCheck screen = Robolectric.buildActivity(VMActivityNoiseCheck.class).setup().get();

        assertEquals("0", ((TextView) screen.findViewById(R.id.noise_value)).getText().toString());
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(screen.getString(R.string.current_noise_begin_text),
                ((TextView) screen.findViewById(R.id.noise_begin_btn)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.full_noise).getVisibility());
    }

    @Test
    public void recorderReportsTheMicrophoneLevelUntilStopped() {
        List<Double> levels = new ArrayList<>();
        MediaRecorderDemo recorder = new MediaRecorderDemo(levels::add);

        recorder.startRecord();
        // Three levels arrive within 250 ms of starting; a further second after stopRecord adds
        // none, so the recorder's repeated work must stop with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(3, levels.size());

        recorder.stopRecord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, levels.size());
    }

    @Test
    public void rankingBannerOpensTheRankingsOnItsSecondOrder() {
        // currentPage 1 is the extra the banner sends; the screen must open the pager on page 1
        // and select tab 1 of its 7.
        Intent fromBanner = new Intent(RuntimeEnvironment.getApplication(), VMActivityNoiseRecord.class)
                .putExtra("currentPage", 1);
        VMActivityNoiseRecord ranks = Robolectric.buildActivity(VMActivityNoiseRecord.class, fromBanner).setup().get();
        // Idles so that posted pager and tab-selection work has run before they are read.
        idle();

        TabLayout tabs = ranks.findViewById(R.id.tablayout);
        assertEquals(7, tabs.getTabCount());
        assertEquals(1, ((ViewPager2) ranks.findViewById(R.id.activity_main_viewPager2)).getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(ranks.getString(R.string.noise_fragment_title2), tabs.getTabAt(1).getText().toString());
    }
}
