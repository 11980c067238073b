/*
 * Robolectric tests that drive the service-centre screens through clicks and check three things:
 * which screen each click starts, what a screen shows, and which toast a refused entry raises. A
 * screen that needs what the centre hands on is built from the exact intent read back through
 * shadowOf, so extras such as "olspgroup", "requestActivity" and "requestRepair" travel as they do
 * in the app. The first test registers an account, stores its vehicle through VehiclesService and
 * polls with AppStarted.await and AppStarted.idle, so later screens see the backend's answers. The
 * other tests work on screens opened directly or on hand-built sessions and groups.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLSPGroup;
import com.syrozo.obd_logic_frame.mgr_user.OLSPHotline;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMember;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_user.OLSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_user.OLSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleModel;
import com.telsano.service.VehiclesService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The service centre: its page of services, the hotlines, the team, the maintenance records, the request for help, the booking and the help record. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCentreTest {
    /**
     * JUnit runs this rule around each test, and the tests below call OLMgrCtrl.GetCtrl() and the
     * AppStarted helpers with no setup of their own.
     */
    @Rule
    public final AppStarted started = new AppStarted();


    /**
     * Full path against the backend: an account whose vehicle is stored remotely sees its service
     * group in the centre, and a repair booking sent from the insert screen is listed when the
     * repair list is opened again.
     */
    @Test
    public void centreShowsTheBackendsGroupAndARepairBookingReachesIt() throws Exception {
        // Registration must succeed, and await then polls IsOnlineLogined until it is true, so
        // every later step runs with an online login.
        assertTrue(OLMgrCtrl.GetCtrl().RegisterAccount("li", "pw-li", new OLUserSecondaryInfo()));
        AppStarted.await(OLMgrCtrl.GetCtrl()::IsOnlineLogined);
        OLMgrUser user = OLMgrCtrl.GetCtrl().mMgrUser;
        // The selected vehicle's uuid is turned into a string by GetUuidToString and used as the
        // backend vehicle ID, so the remote record and the local vehicle share one ID.
        OLUuid car = user.GetCurSelVehicle();
        VehicleFundamentalModel basic = new VehicleFundamentalModel();
        basic.setVehicleID(OLMgrCtrl.GetCtrl().GetUuidToString(car));
        VehicleModel vehicle = new VehicleModel();
        vehicle.setBasic(basic);
        // The backend must accept the vehicle before it is selected below; otherwise the
        // selection's group request has nothing to find.
        assertTrue(VehiclesService.addVehicle(vehicle).isSuccessful());
        // the vehicle chosen in the vehicle list: its group is asked now, so the centre's first visit shows it
        user.SelCurVehicle(car);
        // Forty rounds of a 25 ms sleep and an idle, about one second, give the group request
        // started by SelCurVehicle time to answer and be handled before the centre is built.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            AppStarted.idle();
        }
        // setup() takes the centre through create, start and resume, so it is showing with the
        // group already fetched.
        VMActivityOtherSPCenter centre = Robolectric.buildActivity(VMActivityOtherSPCenter.class).setup().get();
        assertEquals("North Road Motors", text(centre, R.id.tv_sp_name));
        assertEquals("12 North Road", text(centre, R.id.tv_sp_addr));
        centre.findViewById(R.id.ll_sp_hotphone).performClick();
        // The hotline button passes the group on as the serializable "olspgroup" extra, and the
        // backend's group carries two hotlines.
        assertEquals(2, ((OLSPGroup) shadowOf(centre).getNextStartedActivity().getSerializableExtra("olspgroup")).GetHotlineCnt());

        // help and maintenance list the group's (none yet)
        for (int service : new int[]{R.id.ll_sp_help, R.id.ll_sp_maintains}) {
            // The class name taken from the started intent lets this one loop build either the
            // help or the maintenance screen from the intent the centre sent.
            centre.findViewById(service).performClick();
            Intent opened = shadowOf(centre).getNextStartedActivity();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup();
            // The group has no records yet, so each screen is expected to end its search with the
            // VMNoSearchRet toast.
            AppStarted.await(() -> centre.getString(R.string.VMNoSearchRet).equals(ShadowToast.getTextOfLatestToast()));
            // Destroying the screen and resetting the toast record stop the second pass from
            // succeeding on the first screen's toast.
            screen.pause().stop().destroy();
            ShadowToast.reset();
        }

        centre.findViewById(R.id.ll_sp_repair).performClick();
        // The repair list is built from the centre's own intent; list0 is kept so it can be torn
        // down before the list is opened again.
        ActivityController<VMActivitySPCenterRepair> list0 = Robolectric.buildActivity(VMActivitySPCenterRepair.class, shadowOf(centre).getNextStartedActivity()).setup();
        VMActivitySPCenterRepair repairs = list0.get();
        // Waiting for the empty result first makes the booking sent below the only record the
        // later list can show.
        AppStarted.await(() -> repairs.getString(R.string.VMNoSearchRet).equals(ShadowToast.getTextOfLatestToast()));
        repairs.findViewById(R.id.cib_rightBtn).performClick();
        // The list's right title button opens the shared insert screen, built here from the intent
        // it started.
        VMActivitySPCenterRepairMaintainInsert insert = Robolectric.buildActivity(VMActivitySPCenterRepairMaintainInsert.class,
                shadowOf(repairs).getNextStartedActivity()).setup().get();
        insert.findViewById(R.id.btn_sp_cartype).performClick();
        // The chooser is never run; its result is fed back directly as RESULT_OK with vehicleType
        // 3, as the chooser would return it.
        shadowOf(insert).receiveResult(shadowOf(insert).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("vehicleType", 3));
        ((TextView) insert.findViewById(R.id.et_sp_cur_mil)).setText("12.5");
        ((TextView) insert.findViewById(R.id.et_sp_linkman)).setText("Li");
        ((TextView) insert.findViewById(R.id.et_sp_car_num)).setText("AB1234");
        // the list shows the bookings made between its start and the moment it opens, tomorrow's too
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        ((TextView) insert.findViewById(R.id.btn_sp_appoint_time)).setText(tomorrow);
        // Every other field already holds a valid value, so the phone rule is the only check left
        // to fail.
        TextView phone = insert.findViewById(R.id.et_sp_phone);
        // "12345" is refused with the link-tel rule message, and the screen stays open for a
        // correction.
        refuses(insert, phone, "12345", R.string.VMSessionCommitInputError_LinkTelRegule);
        phone.setText("13800000000");
        // With a valid number the booking is sent; await polls until the insert screen is
        // finishing, which marks the send as done.
        insert.findViewById(R.id.cib_rightBtn).performClick();
        AppStarted.await(insert::isFinishing);

        // the booking comes back in the vehicle's list of repairs, when it is opened again
        list0.pause().stop().destroy();
        // A fresh list built without an intent searches again, and the OLI_Ret_SEARCH_ENUM_FINISH
        // toast marks the end of that search.
        VMActivitySPCenterRepair again = Robolectric.buildActivity(VMActivitySPCenterRepair.class).setup().get();
        AppStarted.await(() -> again.getString(R.string.OLI_Ret_SEARCH_ENUM_FINISH).equals(ShadowToast.getTextOfLatestToast()));
        ListView list = again.findViewById(R.id.list_record);
        // Exactly one record: the booking just made, since the group was empty before.
        assertEquals(1, list.getAdapter().getCount());
        // The booking time comes back in the same "yyyy-MM-dd HH:mm" form in which it was typed.
        assertEquals(tomorrow, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time)).getText().toString());
        shadowOf(list).performItemClick(0);
        // Tapping the row opens its record with the session as the "requestRepair" extra, which is
        // how its stored values are read back here.
        OLSPRepairSession booked = (OLSPRepairSession) shadowOf(again).getNextStartedActivity().getSerializableExtra("requestRepair");
        assertEquals("13800000000", booked.linktel);
        // Mileage typed in kilometres is stored in thousandths: 12.5 typed becomes 12500.
        assertEquals(12500, booked.curDistance);
    }

    /**
     * Needs no login or backend data: only the intents the centre's buttons start are checked,
     * plus the toast of the one button that opens no screen.
     */
    @Test
    public void centreOpensItsServicesAndHandsItsGroupToTheHotlines() {
        VMActivityOtherSPCenter centre = Robolectric.buildActivity(VMActivityOtherSPCenter.class).setup().get();

        centre.findViewById(R.id.ll_sp_help).performClick();
        assertEquals(VMActivitySPCenterHelp.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R.id.ll_sp_repair).performClick();
        assertEquals(VMActivitySPCenterRepair.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        centre.findViewById(R.id.ll_sp_hotphone).performClick();
        Intent hotlines = shadowOf(centre).getNextStartedActivity();
        assertEquals(VMActivitySPCenterHotLine.class.getName(), hotlines.getComponent().getClassName());
        // The hotline intent carries an OLSPGroup even in this test, where no group was fetched.
        assertEquals(OLSPGroup.class, hotlines.getSerializableExtra("olspgroup").getClass());

        centre.findViewById(R.id.ll_sp_notice).performClick();
        // The notice button opens no screen; it only toasts that there is no notice.
        assertEquals(centre.getString(R.string.VMOtherSPCenter_sp_noNotice), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Hotline screen fed a hand-built group with two entries: each entry becomes a row, and a tap
     * dials that entry's number.
     */
    @Test
    public void hotlinesListTheGroupsNumbersAndDialThePickedOne() {
        OLSPGroup group = new OLSPGroup();
        group.hotlines = new OLSPHotline[]{hotline("Rescue", "110"), hotline("Repair", "12345")};
        VMActivitySPCenterHotLine screen = openWithGroup(VMActivitySPCenterHotLine.class, group);

        ListView list = screen.findViewById(R.id.lv_sp_hotline);
        // populateItems lays out the rows, so getChildAt returns row views.
        shadowOf(list).populateItems();
        // One row for each hotline, in array order.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Repair", ((TextView) second.findViewById(R.id.tv_sp_hotline_title)).getText().toString());
        assertEquals("12345", ((TextView) second.findViewById(R.id.tv_sp_hotline_tel)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // Tapping a row starts the dialler, not a call, with the number after a "tel:" scheme.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());

        // a group without hotlines hides the list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySPCenterHotLine.class);
        // This intent has no extras at all, so the screen has no group to read.
        screen = Robolectric.buildActivity(VMActivitySPCenterHotLine.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.lv_sp_hotline).getVisibility());
    }

    /**
     * Team screen fed a one-member group: the row shows the member's name and brief, and a tap
     * dials the member's tel.
     */
    @Test
    public void teamListsTheGroupsMembersAndDialsThePickedOne() {
        OLSPMember member = new OLSPMember();
        member.name = "Wang";
        member.tel = "13900000000";
        member.brief = "Engines";
        OLSPGroup group = new OLSPGroup();
        group.members = new OLSPMember[]{member};
        VMActivitySPCenterTeam team = openWithGroup(VMActivitySPCenterTeam.class, group);

        ListView list = team.findViewById(R.id.lv_sp_team);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("Wang", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sp_team_name)).getText().toString());
        assertEquals("Engines", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sp_team_brief)).getText().toString());
        shadowOf(list).performItemClick(0);
        // The dial intent carries the member's number with the "tel:" scheme.
        assertEquals("tel:13900000000", shadowOf(team).getNextStartedActivity().getDataString());
    }

    /**
     * Maintenance records screen opened with no account logged in, followed by its booking button.
     */
    @Test
    public void maintenanceRecordsNeedAnAccountAndItsButtonBooksAMaintenance() {
        VMActivitySPCenterMaintain maintain = Robolectric.buildActivity(VMActivitySPCenterMaintain.class).setup().get();
        // setup alone, before any tap, makes the screen start the user login screen.
        assertEquals("com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin",
                shadowOf(maintain).getNextStartedActivity().getComponent().getClassName());
        assertEquals(maintain.getString(R.string.VMOtherSPCenter_sp_maintains_title), text(maintain, R.id.base_title_tv));

        maintain.findViewById(R.id.cib_rightBtn).performClick();
        Intent booking = shadowOf(maintain).getNextStartedActivity();
        assertEquals(VMActivitySPCenterRepairMaintainInsert.class.getName(), booking.getComponent().getClassName());
        // The "requestActivity" extra sets what the shared insert screen books: "MaintainSession"
        // here, "RepairSession" in the repair test.
        assertEquals("MaintainSession", booking.getStringExtra("requestActivity"));
    }

    /**
     * Help request with a link man but no vehicle type is refused with VehicleTypeNull and the
     * screen stays open.
     */
    @Test
    public void helpRequestWithoutAVehicleTypeIsRefused() {
        VMActivitySPCenterhelpInsert insert = Robolectric.buildActivity(VMActivitySPCenterhelpInsert.class).setup().get();
        ((TextView) insert.findViewById(R.id.et_sp_linkman)).setText("Li");
        insert.findViewById(R.id.cib_rightBtn).performClick();

        assertEquals(insert.getString(R.string.VMSessionCommitInputError_VehicleTypeNull), ShadowToast.getTextOfLatestToast());
        assertEquals(false, insert.isFinishing());
    }

    /**
     * Walks the repair form's checks one at a time: each value typed fixes one field, so the next
     * check in order is the one that fails.
     */
    @Test
    public void repairBookingRefusesAMissingOrWrongFieldWithItsReason() {
        VMActivitySPCenterRepair repair = Robolectric.buildActivity(VMActivitySPCenterRepair.class).setup().get();
        repair.findViewById(R.id.cib_rightBtn).performClick();
        Intent booking = shadowOf(repair).getNextStartedActivity();
        // The list's button tells the shared insert screen to book a repair.
        assertEquals("RepairSession", booking.getStringExtra("requestActivity"));
        VMActivitySPCenterRepairMaintainInsert insert = Robolectric.buildActivity(VMActivitySPCenterRepairMaintainInsert.class, booking).setup().get();
        // The insert screen titles itself from that extra.
        assertEquals(insert.getString(R.string.VMOtherSPCenter_sp_repair_title), text(insert, R.id.base_title_tv));

        // the car type comes back from the type chooser
        insert.findViewById(R.id.btn_sp_cartype).performClick();
        Intent chooser = shadowOf(insert).getNextStartedActivityForResult().intent;
        // The chooser's result is returned by hand with vehicleType 3, so the type check passes
        // and mileage is checked next.
        shadowOf(insert).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("vehicleType", 3));

        TextView mileage = insert.findViewById(R.id.et_sp_cur_mil);
        // The checks fail in order: empty mileage gives MileNull, "ten" gives MileRegule, and a
        // valid "12000" moves on to the empty link man, which gives LinkManNull.
        refuses(insert, mileage, "", R.string.VMSessionCommitInputError_MileNull);
        refuses(insert, mileage, "ten", R.string.VMSessionCommitInputError_MileRegule);
        refuses(insert, mileage, "12000", R.string.VMSessionCommitInputError_LinkManNull);
        // No refusal may close the screen.
        assertEquals(false, insert.isFinishing());
    }

    /**
     * Help record built from a hand-made succour session passed as "requestHelp".
     */
    @Test
    public void helpRecordShowsTheKindOfHelpAsText() {
        OLSPSuccorSession session = new OLSPSuccorSession();
        session.succorKind = 2;
        session.succorAddr = "Main street 1";
        session.linkMan = "Li";
        session.linktel = "13800000000";
        Bundle extras = new Bundle();
        extras.putSerializable("requestHelp", session);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySPCenterHelpRecord.class).putExtras(extras);
        VMActivitySPCenterHelpRecord record = Robolectric.buildActivity(VMActivitySPCenterHelpRecord.class, intent).setup().get();

        // The kind is shown as text: StaticTools.getSuccorKind turns kind 2 into its label, not
        // the digit.
        assertEquals(StaticTools.getSuccorKind(record, 2), text(record, R.id.tv_sp_help_kind));
        assertEquals("Main street 1", text(record, R.id.tv_sp_help_addr));
        assertEquals("13800000000", text(record, R.id.tv_sp_phone));
    }

    /** Types a booking's field and sends it: the booking is refused for the reason shown. */
    private static void refuses(Activity insert, TextView field, String value, int reason) {
        field.setText(value);
        insert.findViewById(R.id.cib_rightBtn).performClick();
        assertEquals(insert.getString(reason), ShadowToast.getTextOfLatestToast());
    }

    /** A screen of the centre's group, opened as the centre hands the group on. */
    private static <T extends Activity> T openWithGroup(Class<T> screen, OLSPGroup group) {
        Bundle extras = new Bundle();
        // The centre's own key, so these screens read the group as they do when opened from the
        // centre.
        extras.putSerializable("olspgroup", group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds one hotline entry with only its title and number set.
     */
    private static OLSPHotline hotline(String title, String tel) {
        OLSPHotline h = new OLSPHotline();
        h.title = title;
        h.tel = tel;
        return h;
    }

    /**
     * Reads any TextView's current text as a String, so it can be compared with assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Maintenance and repair records show the selected vehicle's ID and the session's mileage in
     * kilometres.
     */
    @Test
    public void bookedMaintenanceAndRepairShowTheVehicleAndTheMileageInKilometres() {
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = "AB1234";
        OLMgrCtrl.GetCtrl().mMgrUser.AddVehicle(car);
        // The records show the selected vehicle's ID, so "AB1234" must be the current vehicle
        // before either record opens.
        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(car.uuid);

        OLSPMaintainSession maintain = new OLSPMaintainSession();
        maintain.bespeak = new java.util.Date(1600000000000L);
        maintain.curDistance = 12500;
        maintain.linkMan = "Li";
        maintain.linktel = "13800000000";
        Bundle extras = new Bundle();
        extras.putSerializable("requestMaintain", maintain);
        VMActivitySPCenterMaintainRecord maintainRecord = Robolectric.buildActivity(VMActivitySPCenterMaintainRecord.class,
                new Intent(RuntimeEnvironment.getApplication(), VMActivitySPCenterMaintainRecord.class).putExtras(extras)).setup().get();
        assertEquals("AB1234", text(maintainRecord, R.id.tv_sp_car_number));
        // curDistance is held in thousandths of a kilometre: 12500 is shown as "12.5".
        assertEquals("12.5", text(maintainRecord, R.id.tv_sp_cur_mil));
        assertEquals("Li", text(maintainRecord, R.id.tv_sp_linkman));

        OLSPRepairSession repair = new OLSPRepairSession();
        repair.bespeak = new java.util.Date(1600000000000L);
        repair.curDistance = 80000;
        repair.linktel = "13900000000";
        extras = new Bundle();
        extras.putSerializable("requestRepair", repair);
        VMActivitySPCenterRepairRecord repairRecord = Robolectric.buildActivity(VMActivitySPCenterRepairRecord.class,
                new Intent(RuntimeEnvironment.getApplication(), VMActivitySPCenterRepairRecord.class).putExtras(extras)).setup().get();
        assertEquals("AB1234", text(repairRecord, R.id.tv_sp_car_number));
        // 80000 is shown as "80.0", with one decimal kept even for a whole number.
        assertEquals("80.0", text(repairRecord, R.id.tv_sp_cur_mil));
        assertEquals("13900000000", text(repairRecord, R.id.tv_sp_phone));
    }
}
