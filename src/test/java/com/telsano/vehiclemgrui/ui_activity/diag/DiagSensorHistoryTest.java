/*
 * Opens the sensor-history screen with a data id and an end time, as a trip's sensor page does,
 * and checks three things. A signed-up non-member whose vehicle has a device is sent to the
 * membership screen with type vip. A picked end date survives recreation. The idle-speed choice in
 * the filter drawer survives a pause and resume. The picker's answer is fed back with
 * receiveResult, so the screen's own result handling runs without the picker activity.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker2;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A sensor's history as a trip's sensor page opens it: for members only, so the membership offer opens. */
@RunWith(RobolectricTestRunner.class)
public class DiagSensorHistoryTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void historyOfANonMemberOpensTheMembershipOffer() throws Exception {
        UserCore.signUp("driver01", "secret123");
        OLUuid vehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // The device info carries only a Bluetooth address; ModifyVehicleDeviceInfo sets it on the
        // selected vehicle.
        OLVehicleDeviceInfo device = new OLVehicleDeviceInfo();
        device.btAddr = "00:11:22:33:44:55";
        OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDeviceInfo(vehicle, device);

        // endTime is the current time in milliseconds; opendata_id selects the sensor whose
        // history is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityHistoryDrStatus.class)
                .putExtra("opendata_id", 0x041B).putExtra("endTime", System.currentTimeMillis());
        VMActivityHistoryDrStatus screen = Robolectric.buildActivity(VMActivityHistoryDrStatus.class, intent).setup().get();
        AppStarted.idle();

        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType", offer.getComponent().getClassName());
        assertEquals("vip", offer.getStringExtra("type"));
    }

    @Test
    public void anEndDatePickedIsKeptWhenTheScreenIsRecreated() throws Exception {
        UserCore.signUp("driver01", "secret123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityHistoryDrStatus.class)
                .putExtra("opendata_id", 0x041B).putExtra("endTime", 1_700_000_000_000L);
        ActivityController<VMActivityHistoryDrStatus> controller = Robolectric.buildActivity(VMActivityHistoryDrStatus.class, intent).setup();
        VMActivityHistoryDrStatus screen = controller.get();
        AppStarted.idle();
        // Tapping the date row starts the time picker, possibly after the membership offer has
        // already been started.
        screen.findViewById(R.id.ly_piddate).performClick();
        Intent pick;  // past the membership offer that the screen may have opened first
        // Pops started intents one by one until it reaches the picker's.
        do pick = shadowOf(screen).getNextStartedActivity();
        while (!pick.getComponent().getClassName().equals(VMActivityTimePicker2.class.getName()));
        // The picked time is later than the end time in the intent, so the label after recreation
        // can only show it if it came from saved state.
        long picked = 1_710_000_000_000L;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picked_time", picked));

        // recreate rebuilds the activity; the label must come from the saved pick, not from the
        // intent's original endTime.
        controller.recreate();
        TextView date = controller.get().findViewById(R.id.tv_piddate);
        // The expected label is the expiration_date string with the picked date formatted as
        // yyyy-MM-dd in the default time zone.
        assertEquals(screen.getString(R.string.expiration_date, new SimpleDateFormat("yyyy-MM-dd").format(new Date(picked))), date.getText().toString());
    }

    @Test
    public void theIdleSpeedFilterIsKeptWhenTheScreenResumes() throws Exception {
        UserCore.signUp("driver01", "secret123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityHistoryDrStatus.class)
                .putExtra("opendata_id", 0x041B).putExtra("endTime", System.currentTimeMillis());
        ActivityController<VMActivityHistoryDrStatus> controller = Robolectric.buildActivity(VMActivityHistoryDrStatus.class, intent).setup();
        AppStarted.idle();
        // The filter is the FilterFragment hosted in the drawer_content container.
        FilterFragment filter = (FilterFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.drawer_content);
        filter.getView().findViewById(R.id.rb_SpeedRange_Idle).performClick();

        // Pause then resume keeps the same fragment instance, so its condition object is read
        // again after the screen returns.
        controller.pause().resume();
        // Idle is on and all-speeds is off: choosing idle must replace the all-speeds choice, not
        // sit alongside it.
        assertTrue(filter.getMyFilterCondition().getCondition_speed_Idie());
        assertFalse(filter.getMyFilterCondition().getCondition_speed_all());
    }
}
