package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.AnalyticalReportModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrDiagAnalyticalReport;
import com.syrozo.obd_logic_frame.OLMgrDiagAnalyticalState;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.vi.LoggedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks saved on the phone (the trouble-code history and the readiness monitors' history) and
 * the safe clearing of trouble codes with its reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggedIn.class)
public class DiagReportsTest {

    @Rule
    public AppStarted app = new AppStarted();

    private final List<AnalyticalReportModel> saved = new ArrayList<>();
    private final List<AnalyticalReportModel> savedStates = new ArrayList<>();
    private boolean memberCheck;

    @After
    public void forgetChecks() {
        for (AnalyticalReportModel model : saved) {
            OLMgrDiagAnalyticalReport.mLiteOrm.delete(model);
        }
        for (AnalyticalReportModel model : savedStates) {
            OLMgrDiagAnalyticalState.mLiteOrm.delete(model);
        }
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember = memberCheck;
    }

    private void check(String reportId, long time, int codes, String detail) {
        AnalyticalReportModel model = new AnalyticalReportModel();
        model.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        model.setReport_id(reportId);
        model.setReport_date_time(time);
        model.setDtc_count(codes);
        model.setDtc_detail(detail);
        OLMgrDiagAnalyticalReport.mLiteOrm.save(model);
        saved.add(model);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void noMembershipCheck() {
        memberCheck = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember;
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember = false;
    }

    @Test
    public void troubleCodeHistoryListsTheSavedChecksNewestFirstAndOpensOne() {
        check("older", 1_600_000_000_000L, 0, "");
        check("newer", 1_700_000_000_000L, 2, "P0300, P0171");

        VMActivityHistoryErrorCode screen = Robolectric.buildActivity(VMActivityHistoryErrorCode.class).setup().get();
        AppStarted.idle();
        RecyclerView list = laidOut(screen.findViewById(R.id.Ry_HelpEachOther));

        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(String.format(screen.getString(R.string.status_error), 2), text(newest, R.id.error_status));
        assertEquals("P0300, P0171", text(newest, R.id.error_list));
        assertEquals(screen.getString(R.string.status_normal), text(list.findViewHolderForAdapterPosition(1).itemView, R.id.error_status));

        newest.findViewById(R.id.ly_item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityHistoryDiag.class.getName(), next.getComponent().getClassName());
        assertEquals("newer", next.getStringExtra("reportId"));
    }

    @Test
    public void readinessHistoryShowsEachMonitorsStateAndOpensTheCheck() {
        AnalyticalReportModel model = new AnalyticalReportModel();
        model.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        model.setReport_id("annual");
        model.setReport_date_time(1_700_000_000_000L);
        model.setMonitor_status_catalyst(2);
        model.setMonitor_status_egr_system(1);
        OLMgrDiagAnalyticalState.mLiteOrm.save(model);
        savedStates.add(model);

        VMActivityHistoryState screen = Robolectric.buildActivity(VMActivityHistoryState.class).setup().get();
        AppStarted.idle();
        View row = laidOut(screen.findViewById(R.id.Ry_HelpEachOther)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(screen.getString(R.string.year_report_undone), text(row, R.id.item_state_catalyst));
        assertEquals(screen.getString(R.string.year_report_done), text(row, R.id.item_state_egr_system));

        row.findViewById(R.id.ly_item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityHistoryDiagState.class.getName(), next.getComponent().getClassName());
        assertEquals("annual", next.getStringExtra("reportId"));
    }

    @Test
    public void safeClearingWithoutAConnectedVehicleIsRefusedAndItsReportsOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagSalfClear.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"))
                .putExtra("ReqParamNeedBeginRange", true);
        VMActivityDiagSalfClear screen = Robolectric.buildActivity(VMActivityDiagSalfClear.class, intent).setup().get();

        screen.findViewById(R.id.ry_diag).performClick();
        assertEquals(screen.getString(R.string.VMDiagCheckNoVehicle), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ly_Report).performClick();
        Intent reports = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDiagSafeClearReportsSearch.class.getName(), reports.getComponent().getClassName());
        assertEquals(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()),
                OLMgrCtrl.GetCtrl().GetUuidToString(reports.getParcelableExtra("ReqParamVehicleUuid")));
    }
}
