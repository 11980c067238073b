package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.telsano.service.EvaluationService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.vi.LoggedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The signed-in owner's evaluation reports, as the racing screen opens their list, on the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggedIn.class)
public class DiagOwnerReportsTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void evaluationReportIsListedAndOpens() throws Exception {
        AppStarted.signUp("racer");
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        // the fields the evaluation's database step gives the report it commits
        JSONObject report = new JSONObject().put("is_public", false).put("report_type", 0).put("max_acc", 0.5)
                .put("start_time", 1_700_000_000_000L).put("end_time", 1_700_000_083_500L)
                .put("vehicle_name", "Hatchback").put("total_distance", 0.4).put("racing_type", 0);
        String id = EvaluationService.commitReportData(report, vehicle, new OLMgrNet.WebBaseCB<JSONObject, JSONObject>() {}).get().getResponseObject().getString("id");
        assertTrue(EvaluationService.commitReportDetailedData("{}", id, vehicle, new OLMgrNet.WebBaseCB<byte[], Void>() {}).get().isSuccessful());
        // the list asks up to the present second
        Thread.sleep(1000);

        VMActivityDiagEvaluationReportsSearch screen = Robolectric.buildActivity(VMActivityDiagEvaluationReportsSearch.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.Ry_HelpEachOther);
        AppStarted.await(() -> list.getAdapter().getItemCount() == 1);
        AppStarted.layout(list);
        assertEquals(String.format(screen.getString(R.string.msx_spendTime), "83.50"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_spend)).getText().toString());
        assertEquals(String.format(screen.getString(R.string.msx_G), "0.50"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_maxAcc)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ry_record).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDiagEvaluationReport.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("recordId"));
    }
}
