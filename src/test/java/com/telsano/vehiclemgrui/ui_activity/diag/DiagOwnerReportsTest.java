/*
 * Signs up an owner, commits reports straight through EvaluationService the way the upload step
 * does, then opens the report-list screens and polls until their RecyclerView fills from the
 * backend. Evaluation reports are built as raw JSON. Safe-clearing reports come from
 * OLMgrEvaluationDB.DealWithSalfReport applied to a SafeRecordingObject. Every commit goes under
 * the currently selected vehicle, and that same vehicle uuid is passed to the safe-clearing list
 * screen, so the committed reports are the ones it finds. The last test follows one row into the
 * safe report and reads a section title once loading ends.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_evaluation.OLMgrEvaluationDB;
import com.syrozo.obd_logic_frame.mgr_evaluation.SafeRecordingObject;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.telsano.service.EvaluationService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The signed-in owner's evaluation and safe-clearing reports, as their screens list them, on the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiagOwnerReportsTest {

    /**
     * Each test runs inside this rule. UserCore and OLMgrCtrl are used on the assumption that it
     * has already started the app.
     */
    @Rule
    public AppStarted app = new AppStarted();

    /** Commits a report and its file as the upload step does; answers the report's id. */
    private static String commit(JSONObject report) throws Exception {
        // Converts the selected vehicle's uuid to a string. Both the report and its file are filed
        // under this vehicle.
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        // get() blocks on the returned future, and the report id is read from its response
        // object's "id". The callback is an empty anonymous subclass, so the result is taken from
        // the future, not from the callback.
        String id = EvaluationService.commitReportData(report, vehicle, new OLMgrNet.WebBaseCB<JSONObject, JSONObject>() {}).get().getResponseObject().getString("id");
        // The report's file is the JSON text "{}". If this upload does not succeed, the assertion
        // fails the test before the id is returned.
        assertTrue(EvaluationService.commitReportDetailedData("{}", id, vehicle, new OLMgrNet.WebBaseCB<byte[], Void>() {}).get().isSuccessful());
        return id;
    }

    /**
     * Formats the current date as yyyy-MM-dd in the default locale. The rows are expected to begin
     * with it, even though the reports carry fixed past start_time values, so the shown time is
     * not start_time.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    @Test
    public void evaluationReportIsListedAndOpens() throws Exception {
        // A fresh owner is signed up, and the list shows only reports committed under this owner's
        // selected vehicle.
        UserCore.signUp("racer", "secret123");
        // the fields the evaluation's database step gives the report it commits
        String id = commit(new JSONObject().put("is_public", false).put("max_acc", 0.5)
                .put("start_time", 1_700_000_000_000L).put("end_time", 1_700_000_083_500L)
                .put("vehicle_name", "Hatchback").put("total_distance", 0.4).put("racing_type", 0));

        // The list screen is built without extras.
        VMActivityDiagEvaluationReportsSearch screen = Robolectric.buildActivity(VMActivityDiagEvaluationReportsSearch.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.Ry_HelpEachOther);
        // Loading is asynchronous, so the test polls until exactly one item is present.
        // AppStarted.layout then lays the list out so that getChildAt(0) exists.
        AppStarted.await(() -> list.getAdapter().getItemCount() == 1);
        AppStarted.layout(list);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString().startsWith(today()));
        // The time spent is end_time minus start_time: 1_700_000_083_500 minus 1_700_000_000_000
        // is 83_500 ms, shown as "83.50" seconds. Likewise max_acc 0.5 is shown as "0.50" in
        // msx_G.
        assertEquals(String.format(screen.getString(R.string.msx_spendTime), "83.50"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_spend)).getText().toString());
        assertEquals(String.format(screen.getString(R.string.msx_G), "0.50"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_maxAcc)).getText().toString());

        // The tap goes to the row's ry_record view. The started intent must carry the id returned
        // by commit under "recordId".
        list.getChildAt(0).findViewById(R.id.ry_record).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDiagEvaluationReport.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("recordId"));
    }

    @Test
    public void twoSafeClearingReportsAreListed() throws Exception {
        UserCore.signUp("cleaner", "secret123");
        for (int i = 0; i < 2; i++) {
            SafeRecordingObject clearing = new SafeRecordingObject();
            // The two reports start 60_000 ms apart (offsets 0 and 60_000) and each lasts 30_000
            // ms, so they do not overlap.
            clearing.start_time = 1_700_000_000_000L + i * 60_000L;
            clearing.end_time = clearing.start_time + 30_000L;
            clearing.vehicle_type = "Hatchback";
            // DealWithSalfReport turns the recording and an empty JSONObject into the report JSON,
            // which is then committed like an evaluation report.
            commit(OLMgrEvaluationDB.DealWithSalfReport(clearing, new JSONObject()));
        }

        // The list is asked for this vehicle's reports under "ReqParamVehicleUuid". It is the same
        // vehicle that commit filed them under.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagSafeClearReportsSearch.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        VMActivityDiagSafeClearReportsSearch screen = Robolectric.buildActivity(VMActivityDiagSafeClearReportsSearch.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.Ry_HelpEachOther);
        // The test polls until exactly two rows are present; a third or a missing report would
        // keep it waiting.
        AppStarted.await(() -> list.getAdapter().getItemCount() == 2);
        AppStarted.layout(list);
        for (int i = 0; i < 2; i++)
            assertTrue(((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText().toString().startsWith(today()));
    }

    @Test
    public void aSafeClearingReportWithNoCheckResultsOpens() throws Exception {
        // The second test also signs up "cleaner", and it relies on having only its own single
        // report listed.
        UserCore.signUp("cleaner", "secret123");
        SafeRecordingObject clearing = new SafeRecordingObject();
        clearing.start_time = 1_700_000_000_000L;
        clearing.end_time = clearing.start_time + 30_000L;
        // its file holds no check items: the checks need the dongle
        commit(OLMgrEvaluationDB.DealWithSalfReport(clearing, new JSONObject()));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagSafeClearReportsSearch.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        VMActivityDiagSafeClearReportsSearch screen = Robolectric.buildActivity(VMActivityDiagSafeClearReportsSearch.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.Ry_HelpEachOther);
        AppStarted.await(() -> list.getAdapter().getItemCount() == 1);
        AppStarted.layout(list);
        list.getChildAt(0).findViewById(R.id.ry_record).performClick();

        // The report screen is built from the intent that the row tap recorded.
        VMActivityDiagSafeReport report = Robolectric.buildActivity(VMActivityDiagSafeReport.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        View progress = report.findViewById(R.id.fl_progress);
        // fl_progress is hidden once the report has loaded, so the sections are read only after
        // that.
        AppStarted.await(() -> progress.getVisibility() == View.GONE);
        ListView sections = report.findViewById(R.id.list_item);
        // Row 2 is taken straight from the adapter, with no layout. Even with no check items, that
        // position must still be the section titled safeReport_title2.
        View second = sections.getAdapter().getView(2, null, sections);
        assertEquals(report.getString(R.string.safeReport_title2), ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
    }
}
