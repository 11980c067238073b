/*
 * Runs record screens for an account signed up before each test. These cover the inspection dates,
 * the licence check's effect on the account profile, the refuelling time filter, the battery and
 * throttle report lists, and a refuelling screen opened before logon. Report lists are fed in two
 * ways: by setting the throttle manager's static record array and calling the screen's OnFinished
 * callback, or by committing reports through EvaluationService and waiting for the list to fill.
 * Screens started for result are replayed by building them from the recorded intent and handing
 * their result back.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrThrottleCheckCtrl;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.telsano.model.LogonModel;
import com.telsano.service.AuthService;
import com.telsano.service.EvaluationService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimeFileterMenu;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker2;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A signed-in owner's records: the vehicle inspection, the refuelling list's time filter, the battery reports. */
@RunWith(RobolectricTestRunner.class)
public class WarnRecordsTest {
    /**
     * Milliseconds per day, held as a long so multiples such as 400 days do not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public AppStarted app = new AppStarted();

    @Before
    public void signedIn() throws Exception {
        // Each test starts with this newly signed-up account.
        UserCore.signUp("tuner", "secret123");
    }

    @After
    public void forgetRecords() {
        // The static record array is shared, so it is emptied to keep one test's records out of
        // the next.
        OLMgrThrottleCheckCtrl.mRecordList = new JSONArray();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Hands the search screen one report as the throttle manager does, and lays out its row. */
    private static View listedRow(IOLDelegateMsg search, RecyclerView list, JSONObject report) {
        // Serves both the battery and throttle search screens; each lists the record set here once
        // OnFinished is called with these arguments.
        OLMgrThrottleCheckCtrl.mRecordList = new JSONArray().put(report);
        search.OnFinished(0, "", 2);
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out at 1080 by 5000 pixels so the row view exists for findViewByPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void inspectionNeedsItsPeriodAndSavesTheDatePickedForTheNextVisit() {
        VMActivityLicenseCareful screen = Robolectric.buildActivity(VMActivityLicenseCareful.class).setup().get();
        // Nothing is saved yet, so the next inspection date shows the placeholder.
        assertEquals("----", text(screen, R.id.next_VehicleInspection));

        ((EditText) screen.findViewById(R.id.et_InspectRegulation)).setText("");
        // Saving with an empty period is refused with a toast; idling lets the toast post.
        screen.findViewById(R.id.cib_rightBtn).performClick();
        AppStarted.idle();
        assertEquals(screen.getString(R.string.VMActivityWarnRegulation), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_InspectDate).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VMActivityTimePicker2.class.getName(), picker.intent.getComponent().getClassName());
        long picked = System.currentTimeMillis() - 400 * DAY;
        // The picker is answered with a time 400 days back under picked_time, as its result intent
        // would carry it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("picked_time", picked));
        ((EditText) screen.findViewById(R.id.et_InspectRegulation)).setText("2");
        screen.findViewById(R.id.cib_rightBtn).performClick();

        long saved = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate();
        // The saved date must be within one minute of the picked one.
        assertTrue(Math.abs(saved - picked) < 60_000);
        VMActivityLicenseCareful again = Robolectric.buildActivity(VMActivityLicenseCareful.class).setup().get();
        assertEquals("2", text(again, R.id.et_InspectRegulation));
        // With period "2" and the last visit 400 days back, the reopened screen shows Remaining.
        assertEquals(again.getString(R.string.Remaining), text(again, R.id.tv_next_VehicleInspection_Prefix));
    }

    @Test
    public void licenceCheckSavedKeepsTheOwnersEmail() throws Exception {
        OLUserSecondaryInfo info = new OLUserSecondaryInfo();
        // The current secondary info is read first, so only nickname and email change when it is
        // written back.
        OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(info);
        info.nickName = "Tuner";
        info.email = "tuner@example.com";
        OLMgrCtrl.GetCtrl().mMgrUser.SetSecondaryInfo(info);
        LogonModel logon = new LogonModel();
        logon.setLogonName("tuner");
        logon.setPassword("secret123");
        // Waits until a fresh logon returns the new email, so the profile change is in place
        // before the check is saved.
        AppStarted.await(() -> "tuner@example.com".equals(AuthService.logon(logon).responseObject.getInfo().getEmail()));

        VMActivityCheckCar screen = Robolectric.buildActivity(VMActivityCheckCar.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_CheckRegulation)).setText("1");
        screen.findViewById(R.id.cib_rightBtn).performClick();
        // Waits for the screen to finish after saving; the email must still be the one set above.
        AppStarted.await(screen::isFinishing);
        assertEquals("tuner@example.com", AuthService.logon(logon).responseObject.getInfo().getEmail());
    }

    @Test
    public void fuelRecordsTimeFilterSetsTheSpanItShows() {
        VMActivityFuelRecord records = Robolectric.buildActivity(VMActivityFuelRecord.class).setup().get();
        records.findViewById(R.id.go_search).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(records).getNextStartedActivityForResult();
        // The filter menu is told through its menu-type extra that it serves the refuelling
        // records.
        assertEquals(VMActivityTimeFileterMenu.warnFuel, filter.intent.getIntExtra(VMActivityTimeFileterMenu.MENUTYPE, 0));

        VMActivityTimeFileterMenu menu = Robolectric.buildActivity(VMActivityTimeFileterMenu.class, filter.intent).setup().get();
        String threeMonths = menu.getString(R.string.VMStatDate03);
        // The ViewingConditions_AMonth option carries the three-month label.
        assertEquals(threeMonths, text(menu, R.id.ViewingConditions_AMonth));
        menu.findViewById(R.id.ViewingConditions_AMonth).performClick();
        assertTrue(menu.isFinishing());
        Intent chosen = shadowOf(menu).getResultIntent();
        long span = chosen.getLongExtra("ReqParamEndDate", 0) - chosen.getLongExtra("ReqParamBeginDate", 0);
        // The chosen range must span strictly between 89 and 91 days.
        assertTrue(span > 89 * DAY && span < 91 * DAY);

        shadowOf(records).receiveResult(filter.intent, Activity.RESULT_OK, chosen);
        // Handing the range back makes the time-condition label contain the chosen option's text.
        assertTrue(text(records, R.id.timeCondition).contains(threeMonths));
    }

    @Test
    public void batteryReportsFromTheManagerAreListedAndOpenTheirReport() throws Exception {
        VMActivityBatteryReportsSearch search = Robolectric.buildActivity(VMActivityBatteryReportsSearch.class).setup().get();
        RecyclerView list = search.findViewById(R.id.Ry_HelpEachOther);
        // One battery report with the statistics fields the row reads; these values make the row
        // show Battery_status_item_g.
        JSONObject report = new JSONObject().put("id", "b1").put("file_id", "fb1")
                .put("start_time", 1600000000L).put("end_time", 1600000060L).put("create_at", 1600000000L)
                .put("vehicle_name", "Golf")
                .put("statistical", new JSONObject().put("battery_discharge_before_start_min", 12.4)
                        .put("battery_discharge_start_load_min", 10.1).put("battery_status", 0));
        View row = listedRow(search, list, report);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(search.getString(R.string.Battery_status_item_g), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        row.findViewById(R.id.ry_record).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(VMActivityBatteryCheckReport.class.getName(), open.getComponent().getClassName());
        assertEquals("b1", open.getStringExtra("recordId"));
        assertEquals("fb1", open.getStringExtra("recordFileId"));
        // Opening a report leaves the search screen running.
        assertFalse(search.isFinishing());
    }

    @Test
    public void throttleReportsAreRatedFromTheirStatisticsAndOpenTheirReport() throws Exception {
        VMActivityThrottleReportsSearch search = Robolectric.buildActivity(VMActivityThrottleReportsSearch.class).setup().get();
        RecyclerView list = search.findViewById(R.id.Ry_HelpEachOther);
        // Throttle statistics from which the row rates the report; these values make it show
        // throttle_status_item_r.
        JSONObject dirty = new JSONObject().put("id", "t1").put("file_id", "ft1")
                .put("start_time", 1000L).put("end_time", 13500L).put("create_at", 1600000000L)
                .put("vehicle_name", "Golf")
                .put("statistical", new JSONObject().put("init_Throttle", 19.0)
                        .put("fuel_engine_speed", 1100).put("end_rpm_Fluctuation", 100));
        View row = listedRow(search, list, dirty);
        assertEquals(search.getString(R.string.throttle_status_item_r), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        row.findViewById(R.id.ry_record).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(VMActivityThrottleCheckReport.class.getName(), open.getComponent().getClassName());
        assertEquals("ft1", open.getStringExtra("recordFileId"));
    }

    @Test
    public void twoThrottleReportsOfTheOwnerListWithTodaysDate() throws Exception {
        // Reports are committed under the selected vehicle's UUID string.
        String vehicle = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        for (int i = 0; i < 2; i++) {
            // the fields the throttle check's database step gives the report it commits
            JSONObject report = new JSONObject().put("is_public", false).put("racing_type", 1)
                    .put("start_time", 1000L).put("end_time", 13500L).put("vehicle_name", "Golf")
                    .put("statistical", new JSONObject().put("init_Throttle", 15.0).put("fuel_engine_speed", 800).put("end_rpm_Fluctuation", 20));
            // commitReportData returns a future whose response holds the new report's id, and
            // get() blocks until it completes; the detailed data, here an empty JSON object, is
            // then committed under that id.
            String id = EvaluationService.commitReportData(report, vehicle, new OLMgrNet.WebBaseCB<JSONObject, JSONObject>() {}).get().getResponseObject().getString("id");
            assertTrue(EvaluationService.commitReportDetailedData("{}", id, vehicle, new OLMgrNet.WebBaseCB<byte[], Void>() {}).get().isSuccessful());
        }

        VMActivityThrottleReportsSearch search = Robolectric.buildActivity(VMActivityThrottleReportsSearch.class).setup().get();
        RecyclerView list = search.findViewById(R.id.Ry_HelpEachOther);
        // The list fills from the service after the screen opens, so the test waits for both
        // reports.
        AppStarted.await(() -> list.getAdapter().getItemCount() == 2);
        AppStarted.layout(list);
        // No create_at is sent, yet each row's time must begin with today's date in yyyy-MM-dd
        // form for the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        for (int i = 0; i < 2; i++)
            assertTrue(((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText().toString().startsWith(today));
    }

    @Test
    public void refuellingOpenedBeforeTheLogonIsSavedAfterIt() throws Exception {
        // Logs out and waits, so the fuel screen is created without an account.
        OLMgrCtrl.GetCtrl().LogoutAccount();
        AppStarted.await(() -> !OLMgrCtrl.GetCtrl().IsLogined());
        VMActivityAddFuel fuel = Robolectric.buildActivity(VMActivityAddFuel.class).setup().get();
        // The same account logs back in while the screen is open, and a vehicle is then set
        // through UserCore.vehicle.
        OLMgrCtrl.GetCtrl().LoginAccount("tuner", "secret123");
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().IsLogined());
        UserCore.vehicle("B 12345");
        AppStarted.idle();

        ((EditText) fuel.findViewById(R.id.et_Distance)).setText("0");
        ((EditText) fuel.findViewById(R.id.et_price)).setText("7.5");
        ((EditText) fuel.findViewById(R.id.et_fuel)).setText("20");
        // Saving distance 0, price 7.5 and 20 litres must finish the screen and show the success
        // toast, so a screen opened before logon saves under the logon made after it.
        fuel.findViewById(R.id.cib_rightBtn).performClick();

        AppStarted.await(fuel::isFinishing);
        assertEquals(fuel.getString(R.string.addFuelTimeWarnSuccess), ShadowToast.getTextOfLatestToast());
    }
}
