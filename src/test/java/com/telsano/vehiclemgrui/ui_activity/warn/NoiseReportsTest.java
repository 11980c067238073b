/*
 * Uploads one noise report through the noise manager for the signed-in owner's selected vehicle,
 * waits for the manager's post message, then opens the report search screen. It checks that the
 * single row shows the average and the distance with two decimals and that tapping the row opens
 * the report screen.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrNoiseCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The owner's noise reports, as the backend lists them. */
@RunWith(RobolectricTestRunner.class)
public class NoiseReportsTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void ownNoiseReportsShowTheirAverageAndOpenTheirReport() throws Exception {
        UserCore.signUp("driver01", "secret123");
        // Times are in seconds: the check starts 600 s ago and ends 60 s ago, so total_time is 600
        // − 60 = 540.
        long now = System.currentTimeMillis() / 1000;
        // a check's report as the noise manager uploads it: its average under "statistical"
        JSONObject report = new JSONObject().put("is_public", false).put("report_type", 10)
                .put("start_time", now - 600).put("end_time", now - 60).put("vehicle_name", "Golf")
                .put("total_distance", 1500.0).put("total_time", 540)
                .put("statistical", new JSONObject().put("avg_value", 63.5));
        // A one-element array lets the lambda set the flag; |= keeps it true once the post has
        // been seen.
        boolean[] posted = {false};
        // Only the ResultData post kind sets the flag; other messages leave it as it is.
        IOLDelegateMsg listener = (code, text, kind) -> posted[0] |= kind == OLMgrNoiseCtrl.MSG_POST_ResultData;
        OLMgrCtrl.GetCtrl().mMgrNoise.addListener(listener);
        OLMgrCtrl.GetCtrl().mMgrNoise.commitResultData(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()),
                new JSONObject(), report);
        // Waits for the upload to be posted before the search screen asks for the list.
        AppStarted.await(() -> posted[0]);

        VMActivityNoiseReportsSearch search = Robolectric.buildActivity(VMActivityNoiseReportsSearch.class).setup().get();
        RecyclerView list = search.findViewById(R.id.Ry_HelpEachOther);
        // The list fills asynchronously, so this waits until it holds the one report.
        AppStarted.await(() -> list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand at 1080 by 5000 so the layout manager creates
        // row views; without this, findViewByPosition finds no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        View row = list.getLayoutManager().findViewByPosition(0);
        // The average 63.5 appears as "63.50", and the distance 1500.0 appears as "1.50", that is
        // divided by 1000 with two decimals.
        assertEquals(String.format(search.getString(R.string.avg_noise), "63.50"),
                ((TextView) row.findViewById(R.id.tv_maxAcc)).getText().toString());
        assertEquals(String.format(search.getString(R.string.current_noise_distance_text), "1.50"),
                ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        // Tapping the row's record area starts the report screen.
        row.findViewById(R.id.ry_record).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(VMActivityNoiseReport.class.getName(), opened.getComponent().getClassName());
    }
}
