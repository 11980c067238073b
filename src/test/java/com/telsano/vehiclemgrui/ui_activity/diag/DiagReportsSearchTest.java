/*
 * Checks the report-search screen from two sides, and separately the trace graph view. With no
 * account signed in, the screen redirects to login while it sets up. With an account, the test
 * first seeds the backend through the services: a registered vehicle and two reports filed an hour
 * apart under the annual check's unit. It then opens the screen, waits for the asynchronous list,
 * and follows the newest row into the yearly report page. The graph test draws a trace view on a
 * bitmap canvas and compares the positions Robolectric recorded for its text draws.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.telsano.model.InspectionReportModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleModel;
import com.telsano.service.InspectionReportService;
import com.telsano.service.VehiclesService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A unit's report list: without an account the login screen opens; with one, the annual check's reports on the backend are listed and open. */
@RunWith(RobolectricTestRunner.class)
public class DiagReportsSearchTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void reportListWithoutLoginOpensTheLogin() {
        // Same extras as the signed-in test but with no unit uuid, and with no sign-up before it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagReportsSearch.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("OpenType", "year");
        VMActivityDiagReportsSearch screen = Robolectric.buildActivity(VMActivityDiagReportsSearch.class, intent).setup().get();

        // getNextStartedActivity pops the first intent the screen started, here the login redirect
        // made during setup.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityUserLogin.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds a passed report for the given unit and time; the random id keeps two calls from
     * colliding, while the elapsed time and the three data bytes are the same for every report.
     */
    private static InspectionReportModel report(String unitId, Date time) {
        InspectionReportModel report = new InspectionReportModel();
        report.setReportID(UUID.randomUUID().toString());
        report.setUnitID(unitId);
        report.setInspectTime(time);
        report.setPassed(true);
        report.setElapsedTime(3000);
        report.setData(new byte[]{1, 2, 3});
        return report;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The annual check's reports, as its report button opens them. */
    @Test
    public void theReportsUploadedForTheAnnualCheckAreListedAndOneOpens() throws Exception {
        OLUuid vehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        String vehicleId = OLMgrCtrl.GetCtrl().GetUuidToString(vehicle);
        // Relies on DiagPlansTest's helpers for the account and the annual check; both must exist
        // before the annual check's unit can be looked up by its parent uuid.
        DiagPlansTest.signedUp("checker");
        DiagPlansTest.annualCheck();
        OLDiagUnitIdxInfo annual = new OLDiagUnitIdxInfo();
        // Fills annual with the unit whose parent is the annual check; that unit's uuid is both
        // the unit id the reports are filed under and the unit the screen is opened with.
        OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString(DiagPlansTest.ANNUAL), annual);
        String unitId = OLMgrCtrl.GetCtrl().GetUuidToString(annual.uuid);
        // Registers the vehicle on the backend under the same id string that saveReport uses
        // below.
        VehicleModel registered = new VehicleModel();
        registered.setBasic(new VehicleFundamentalModel());
        registered.getBasic().setVehicleID(vehicleId);
        assertTrue(VehiclesService.addVehicle(registered).isSuccessful());
        // Yesterday at 10:00, and later at 11:00 (3_600_000 ms is one hour): both fall on the same
        // past day, which gives one day heading over two rows.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        Date earlier = day.getTime(), later = new Date(earlier.getTime() + 3_600_000L);
        assertTrue(InspectionReportService.saveReport(vehicleId, report(unitId, earlier)).isSuccessful());
        assertTrue(InspectionReportService.saveReport(vehicleId, report(unitId, later)).isSuccessful());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagReportsSearch.class)
                .putExtra("ReqParamVehicleUuid", vehicle)
                .putExtra("ReqParamUnitUuid", annual.uuid)
                .putExtra("OpenType", "year");
        VMActivityDiagReportsSearch screen = Robolectric.buildActivity(VMActivityDiagReportsSearch.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_item);
        // a free owner's offer row, the day's heading, then its two reports, the newest first
        AppStarted.await(() -> list.getAdapter().getItemCount() == 4);
        // Lays out the RecyclerView so that view holders exist; before layout,
        // findViewHolderForAdapterPosition has nothing to return.
        AppStarted.layout(list);
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        // Position 2 is the first report after the offer row and the heading; with newest first,
        // it must show 11:00.
        View newest = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(hours.format(later), text(newest, R.id.tv_date));
        assertEquals(hours.format(earlier), text(list.findViewHolderForAdapterPosition(3).itemView, R.id.tv_date));

        // Tapping a report starts the yearly report screen for a result; that same intent then
        // builds the screen directly.
        newest.findViewById(R.id.item_ly).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(VMActivityDiagReportYear.class.getName(), open.getComponent().getClassName());
        VMActivityDiagReportYear report = Robolectric.buildActivity(VMActivityDiagReportYear.class, open).setup().get();
        ListView pages = report.findViewById(R.id.list_item);
        // The page list fills asynchronously, so this waits for an adapter with at least one row.
        AppStarted.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        // The first page shows the later report's full date and time, which ties the opened page
        // to the tapped row.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(later),
                text(pages.getAdapter().getView(0, null, pages), R.id.reportTime));
    }

    /** A trace report's graph of a speed that went from 20 to 80: both values label the value axis, the highest on top. */
    @Test
    public void aTraceOfTwoValuesLabelsItsHighestAndLowest() {
        OLMonitorItem speed = new OLMonitorItem();
        speed.itemId = 0x0D;
        speed.unit = "km/h";
        // Two samples one second apart: 20 at time 0 and 80 at beginTime 1000, so 20 is the lowest
        // value and 80 the highest.
        OLMonitorValueSamples samples = new OLMonitorValueSamples();
        samples.samples = new OLMonitorValueSample[]{new OLMonitorValueSample(), new OLMonitorValueSample()};
        samples.samples[0].nValue = 20;
        samples.samples[1].nValue = 80;
        samples.samples[1].beginTime = 1000;
        VMDiagTraceReportItemView graph = new VMDiagTraceReportItemView(RuntimeEnvironment.getApplication());
        graph.setDrawParam(speed, samples);
        // layout gives the view the same 400x300 size as the bitmap, so draw works with non-zero
        // bounds.
        graph.layout(0, 0, 400, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        graph.draw(canvas);

        // ShadowCanvas records every drawText call; mapping each text to its y keeps the last y
        // when a string is drawn more than once.
        ShadowCanvas drawn = shadowOf(canvas);
        Map<String, Float> labels = new HashMap<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++)
            labels.put(drawn.getDrawnTextEvent(i).text, drawn.getDrawnTextEvent(i).y);
        assertTrue(labels.containsKey("20"));
        // A smaller y is higher on screen, so 80 having a smaller y than 20 means the highest
        // value sits on top.
        assertTrue(labels.get("80") < labels.get("20"));
    }
}
