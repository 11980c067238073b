/*
 * Drives the vehicle screens under Robolectric against the frame's user manager. Each test puts
 * vehicles in through UserCore.add, builds the list, registration, edit or selection screen,
 * clicks its controls, then checks the toast, whether the screen is finishing and what the manager
 * now holds. row makes and binds a holder for a position straight through the adapter, so a row
 * can be read or clicked without reaching it in the laid-out list. addVehicle chains the list's
 * add row, the registration screen and its pickers, answering each picker with a result intent;
 * the last test signs an owner up first and reads the vehicles back after a fresh log-on.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The owner's vehicles: the list, adding one and its type, editing one and choosing one. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Idling the main looper first runs what the click posted, so a toast raised after the click
     * is shown before the latest toast's text is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * UserCore.add also selects the new vehicle. totalDist is in metres: 12000 * 1000 is 12 000
     * km, which the edit screen shows as 12000.
     */
    private static OLVehicleInfo car(String plate) {
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = plate;
        car.baseInfo.vehicleType = 1;
        car.baseInfo.gearBoxKind = 1;
        car.baseInfo.vehicleED = 1.6f;
        car.baseInfo.gasPrice = 7.5f;
        car.dynaInfo.totalDist = 12000 * 1000;
        return UserCore.add(car);
    }

    @Test
    public void listShowsEachVehicleThenAnAddRowThatOpensTheRegistration() {
        OLVehicleInfo first = car("AB1234");
        car("CD5678");
        // Adding CD5678 last left it selected, so the first added is selected again here.
        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(first.uuid);
        VMActivityVehicleMgr mgr = Robolectric.buildActivity(VMActivityVehicleMgr.class).setup().get();
        RecyclerView list = mgr.findViewById(R.id.list_vehicle);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The core's own first vehicle, the two added, then the row that adds one.
        assertEquals(4, adapter.getItemCount());

        // Position 2 is CD5678: the core's own vehicle is at 0 and AB1234 at 1.
        RecyclerView.ViewHolder second = row(list, 2);
        assertEquals("CD5678", ((TextView) second.itemView.findViewById(R.id.tv_vehicle_number)).getText().toString());

        // The add row is created but not bound; a lone ACTION_DOWN at (0, 0) on addVehicler is
        // what must start the registration screen.
        RecyclerView.ViewHolder add = adapter.createViewHolder(list, adapter.getItemViewType(3));
        long now = SystemClock.uptimeMillis();
        add.itemView.findViewById(R.id.addVehicler).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = shadowOf(mgr).getNextStartedActivity();
        assertEquals(VMActivityVehicleReg.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(VMActivityVehicleReg.ReqParamIsAddVehicle, false));

        VMActivityVehicleReg reg = Robolectric.buildActivity(VMActivityVehicleReg.class, next).setup().get();
        // Saving before a vehicle type is chosen must raise the type-null toast and leave the
        // screen open.
        reg.findViewById(R.id.cib_rightBtn).performClick();
        assertEquals(reg.getString(R.string.UserRegCompleteVehicleInputError_VehicleTypeNull), toast());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void editedPlateIsCheckedThenSaved() {
        OLVehicleInfo car = car("AB1234");
        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        EditText plate = edit.findViewById(R.id.et_vehicleno);
        assertEquals("AB1234", plate.getText().toString());

        // "A-1" breaks the plate rule, so the save shows that toast and the screen stays open.
        plate.setText("A-1");
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertEquals(edit.getString(R.string.VehicleInputError_VehicleNoRegule), toast());
        assertFalse(edit.isFinishing());

        // A valid plate closes the screen, and the manager then holds it under the same uuid.
        plate.setText("XY9876");
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertTrue(edit.isFinishing());
        OLVehicleInfo saved = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(car.uuid, saved);
        assertEquals("XY9876", saved.baseInfo.vehicleID);
    }

    @Test
    public void savingAVehicleKeepsTheMetresOfAnUntouchedOdometer() {
        OLVehicleInfo car = car("AB1234");
        // car() stored 12 000 000 m; this sets 12 000 500 and pushes it into the manager, so the
        // field shows only whole kilometres, 12000, and saving unchanged must keep the 500 m
        // rather than write back 12 000 000.
        car.dynaInfo.totalDist = 12_000_500;
        OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDynaInfo(car.uuid, car.dynaInfo);
        OLVehicleInfo saved = new OLVehicleInfo();

        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        assertEquals("12000", ((EditText) edit.findViewById(R.id.et_curdist)).getText().toString());
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertTrue(edit.isFinishing());
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(car.uuid, saved);
        assertEquals(12_000_500, saved.dynaInfo.totalDist);
    }

    @Test
    public void choosingAnotherVehicleWithoutDongleMakesItTheCurrentOne() {
        // Index 0 is the core's own vehicle; with it selected, the list holds it and CD5678, hence
        // the count of 2.
        OLVehicleInfo own = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(0, own);
        OLVehicleInfo car = car("CD5678");
        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(own.uuid);
        VMActivityVehicleSel sel = Robolectric.buildActivity(VMActivityVehicleSel.class).setup().get();
        RecyclerView list = sel.findViewById(R.id.list_vehicle);
        assertEquals(2, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder row = row(list, 1);
        assertEquals("CD5678", ((TextView) row.itemView.findViewById(R.id.tv_vehicle_number)).getText().toString());
        // The row click asks through a dialog; with UserCore.connectStatus still 0 there is no
        // dongle link, and the negative button is the one that makes the vehicle current. Idling
        // runs what the button posts before finishing and selection are checked.
        row.itemView.findViewById(R.id.ll_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sel.isFinishing());
        assertTrue(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(car.uuid));
    }

    /**
     * Creates a holder of the position's view type and binds it, as the adapter would for a
     * visible row.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }

    /** Adds a vehicle from the list's add row: the type by its brand's and its own place in the catalogue, then the rest. */
    private static void addVehicle(int brand, int type) {
        // The add row is always last, at getItemCount() - 1; UserCore.next checks that the
        // registration screen was started and builds it.
        VMActivityVehicleMgr mgr = Robolectric.buildActivity(VMActivityVehicleMgr.class).setup().get();
        RecyclerView list = mgr.findViewById(R.id.list_vehicle);
        RecyclerView.ViewHolder add = row(list, list.getAdapter().getItemCount() - 1);
        long now = SystemClock.uptimeMillis();
        add.itemView.findViewById(R.id.addVehicler).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        VMActivityVehicleReg reg = UserCore.next(mgr, VMActivityVehicleReg.class);

        reg.findViewById(R.id.btn_vehicletype).performClick();
        // The type picker opens for a result; its list is the second child of vehicle_view. The
        // first click picks by the brand's place, and after the looper has run the second picks by
        // the type's place in the list as it then stands; the picker's result intent goes back to
        // the registration screen as RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
        VMActivityNewVehicleType types = Robolectric.buildActivity(VMActivityNewVehicleType.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView typeList = (RecyclerView) ((ViewGroup) types.findViewById(R.id.vehicle_view)).getChildAt(1);
        row(typeList, brand).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(typeList, type).itemView.performClick();
        shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());

        // The gearbox and purchase-date pickers are never built: each is answered directly with a
        // result, index 1 under "ReturnIdxKey" and a time in milliseconds under "picked_time".
        reg.findViewById(R.id.btn_gearboxtype).performClick();
        pick = shadowOf(reg).getNextStartedActivityForResult();
        shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 1));
        reg.findViewById(R.id.btn_buydate).performClick();
        pick = shadowOf(reg).getNextStartedActivityForResult();
        shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("picked_time", 1_600_000_000_000L));
        ((EditText) reg.findViewById(R.id.et_ed)).setText("1.6");
        ((EditText) reg.findViewById(R.id.et_fuelprice)).setText("7.5");
        ((EditText) reg.findViewById(R.id.et_distance)).setText("12000");
        // With type, gearbox, date and the three text fields filled, saving must close the screen.
        reg.findViewById(R.id.cib_rightBtn).performClick();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void twoVehiclesAddedWithTheirTypesOneEditedAndOneChosenAreHeldByTheBackend() throws Exception {
        // Signing up first leaves the client's session with this owner, so the vehicles added next
        // belong to them.
        UserCore.signUp("driver01", "secret123");
        // Brand 0's type at place 1, then brand 1's at place 0. Index 2 below is the second added,
        // after the core's own at 0 and the first added at 1.
        addVehicle(0, 1);
        addVehicle(1, 0);
        OLVehicleInfo second = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(2, second);
        assertEquals("Birch Ranger 2.0 diesel", StaticTools.getVehicleTypeDesc(VehicleMgrApp.mApp, second.baseInfo.vehicleType));

        VMActivityVehicleEdit edit = UserCore.openVehicle(second);
        ((EditText) edit.findViewById(R.id.et_vehicleno)).setText("XY9876");
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertTrue(edit.isFinishing());

        VMActivityVehicleSel sel = Robolectric.buildActivity(VMActivityVehicleSel.class).setup().get();
        // Row 2 of the selection list is that same vehicle, chosen through the dialog's negative
        // button as above.
        row(sel.findViewById(R.id.list_vehicle), 2).itemView.findViewById(R.id.ll_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(second.uuid));

        // the next log-on brings the owner's vehicles back from the backend
        AppStarted.idle();
        // After the log-on the manager must come to hold exactly the two added vehicles, without
        // the core's own.
        OLMgrCtrl.GetCtrl().LoginAccount("driver01", "secret123");
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleCount() == 2);
        List<String> types = new ArrayList<>();
        OLVehicleInfo car = new OLVehicleInfo();
        // The loop leaves car holding index 1, so the plate check below is on the second added
        // vehicle, the one edited to XY9876.
        for (int i = 0; i < 2; i++) {
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(i, car);
            types.add(StaticTools.getVehicleTypeDesc(VehicleMgrApp.mApp, car.baseInfo.vehicleType));
        }
        assertEquals(List.of("Arrow Town 1.6 automatic", "Birch Ranger 2.0 diesel"), types);
        assertEquals("XY9876", car.baseInfo.vehicleID);
    }
}
