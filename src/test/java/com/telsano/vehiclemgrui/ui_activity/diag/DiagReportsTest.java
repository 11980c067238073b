/*
 * Runs the saved-check history screens, the safe-clearing screen and the report loader for an
 * account with no membership whose selected vehicle has a Bluetooth address. The @Before creates
 * that account and vehicle for every test. The @After deletes the one analytical record the first
 * test saves through the frame's LiteOrm, so the record does not carry into later tests. Redirects
 * are read as the next intent each activity started. Plan downloads and report loading are awaited
 * by polling the frame's diagnostic manager or a listener flag.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrozo.obd_logic_frame.AnalyticalReportModel;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrDiagAnalyticalReport;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.model.InspectionReportModel;
import com.telsano.service.InspectionReportService;
import com.telsano.vehiclemgrui.MgrObd.AutoDiageStateWoker;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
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

import java.util.Date;
import java.util.UUID;

/**
 * The checks saved on the phone (the trouble-code history and the readiness monitors' history) and
 * the safe clearing of trouble codes with its reports: a free owner whose vehicle has a dongle is led to the plans.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagReportsTest {

    @Rule
    public AppStarted app = new AppStarted();

    private final AnalyticalReportModel saved = new AnalyticalReportModel();

    @Before
    public void freeOwnerWithADongle() throws Exception {
        UserCore.signUp("driver01", "secret123");
        AppStarted.limitsServed();
        // A vehicle with a Bluetooth address, so the screens see a dongle on the selected vehicle.
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = "AB1234";
        car.deviceInfo.btAddr = "00:11:22:33:44:55";
        UserCore.add(car);
    }

    @After
    public void forgetChecks() {
        OLMgrDiagAnalyticalReport.mLiteOrm.delete(saved);
    }

    /**
     * Pops the next started intent; each call consumes one, so two calls on the same activity read
     * its two starts in order.
     */
    private static Intent opened(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theHistoriesOfSavedChecksAreForMembersAndLeadToThePlans() {
        // The record is keyed by the selected vehicle's uuid string, the vehicle the history
        // screens read; the report time is in epoch milliseconds.
        saved.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        saved.setReport_id("newer");
        saved.setReport_date_time(1_700_000_000_000L);
        saved.setDtc_count(2);
        saved.setDtc_detail("P0300, P0171");
        OLMgrDiagAnalyticalReport.mLiteOrm.save(saved);

        VMActivityHistoryErrorCode codes = Robolectric.buildActivity(VMActivityHistoryErrorCode.class).setup().get();
        // Runs pending work before the started intent is read, so the redirect to the plans screen
        // has happened by then.
        AppStarted.idle();
        assertEquals(VMActivityMumberType.class.getName(), opened(codes).getComponent().getClassName());

        VMActivityHistoryState states = Robolectric.buildActivity(VMActivityHistoryState.class).setup().get();
        AppStarted.idle();
        assertEquals(VMActivityMumberType.class.getName(), opened(states).getComponent().getClassName());
    }

    /** The monitors' history, when a listed report fails to download, ends its loading. */
    @Test
    public void aReportThatFailsToDownloadEndsTheMonitorsHistoryLoading() throws Exception {
        OLUuid auto = OLMgrCtrl.GetCtrl().GetUuidFromString("4A3D2B76CFFD4F5B9D4B86766C4E71C0");
        OLDiagUnitIdxInfo unit = new OLDiagUnitIdxInfo();
        // The download is asynchronous; once the search finishes, the unit is put to use, and the
        // wait below polls until its child unit can be read.
        OLMgrCtrl.GetCtrl().mMgrDiag.BeginDownloadUnit(auto, new IOLSearchDelegate() {
            public void OnSearchFinished(int res) { OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(auto); }
            public void OnSearchPicUpdate(int step, boolean finished) { }
        });
        // GetUnitIdxInfoByParentUuid returns true once the child unit is known, and it fills
        // unit.uuid, which the report is then filed under.
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(auto, unit));
        // the report is listed but its data never reached the server
        InspectionReportModel report = new InspectionReportModel();
        report.setReportID(UUID.randomUUID().toString());
        report.setUnitID(OLMgrCtrl.GetCtrl().GetUuidToString(unit.uuid));
        report.setInspectTime(new Date(System.currentTimeMillis() - 3_600_000L));
        report.setPassed(true);
        report.setElapsedTime(3000);
        // Unlike the search test's reports, this one has no setData; it is filed an hour in the
        // past under the selected vehicle.
        assertTrue(InspectionReportService.saveReport(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()), report).isSuccessful());

        // LoadDone is the only signal that loading ended, so the wait below passes only if the
        // worker reaches LoadDone despite the failed download.
        AutoDiageStateWoker worker = new AutoDiageStateWoker();
        // A one-element array, so the anonymous listener can set a flag that the lambda below
        // reads.
        boolean[] done = {false};
        worker.AddListener(new AutoDiageStateWoker.LoadReportListening() {
            public void updateView() { }
            public void LoadDone() { done[0] = true; }
        });
        worker.LoadMore();
        AppStarted.await(() -> done[0]);
    }

    @Test
    public void safeClearingAndItsReportsAreForMembers() {
        // Opened with the safe-clearing plan's unit and the begin-range flag; both the diagnose
        // row and the report row are reserved for members.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagSalfClear.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"))
                .putExtra("ReqParamNeedBeginRange", true);
        VMActivityDiagSalfClear screen = Robolectric.buildActivity(VMActivityDiagSalfClear.class, intent).setup().get();

        // The diagnose row sends a non-member to the plans screen with the year-analysis text as
        // its tip extra.
        screen.findViewById(R.id.ry_diag).performClick();
        Intent plans = opened(screen);
        assertEquals(VMActivityMumberType.class.getName(), plans.getComponent().getClassName());
        assertEquals(screen.getString(R.string.dr_analyse_year_tip), plans.getStringExtra("tip"));

        // A second tap, on the report row, must also start the plans screen, read as the next
        // started intent.
        screen.findViewById(R.id.ly_Report).performClick();
        assertEquals(VMActivityMumberType.class.getName(), opened(screen).getComponent().getClassName());
    }

    @Test
    public void theSafeClearingPlanComesOnceAndTheNextPlanDownloadsToo() throws Exception {
        // Both screens are opened with only a unit uuid and the begin-range flag, with no vehicle
        // extra.
        OLUuid safe = OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC");
        OLUuid annual = OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1");
        Robolectric.buildActivity(VMActivityDiagSalfClear.class, new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagSalfClear.class)
                .putExtra("ReqParamUnitUuid", safe).putExtra("ReqParamNeedBeginRange", true)).setup();
        // IsUseParentUnit turns true once the safe-clearing plan is in use; waiting here, before
        // the annual screen opens, shows that the first download completed before the second
        // begins.
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().mMgrDiag.IsUseParentUnit(safe));

        Robolectric.buildActivity(VMActivityDiagUnitYear.class, new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagUnitYear.class)
                .putExtra("ReqParamUnitUuid", annual).putExtra("ReqParamNeedBeginRange", true)).setup();
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().mMgrDiag.IsUseParentUnit(annual));
    }
}
