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

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner's vehicles: the list, adding one and its type, editing one and choosing one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UserCore.class, UserCore.SignedIn.class})
public class VehiclesTest {

    @Before
    public void startApp() {
        VehicleMgrApp.mApp.initApp();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopFrame() {
        SDKVehicleMgr.uninit();
        UserCore.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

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
        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(first.uuid);
        VMActivityVehicleMgr mgr = Robolectric.buildActivity(VMActivityVehicleMgr.class).setup().get();
        RecyclerView list = mgr.findViewById(R.id.list_vehicle);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The core's own first vehicle, the two added, then the row that adds one.
        assertEquals(4, adapter.getItemCount());

        RecyclerView.ViewHolder second = row(list, 2);
        assertEquals("CD5678", ((TextView) second.itemView.findViewById(R.id.tv_vehicle_number)).getText().toString());

        RecyclerView.ViewHolder add = adapter.createViewHolder(list, adapter.getItemViewType(3));
        long now = SystemClock.uptimeMillis();
        add.itemView.findViewById(R.id.addVehicler).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = shadowOf(mgr).getNextStartedActivity();
        assertEquals(VMActivityVehicleReg.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(VMActivityVehicleReg.ReqParamIsAddVehicle, false));

        VMActivityVehicleReg reg = Robolectric.buildActivity(VMActivityVehicleReg.class, next).setup().get();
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

        plate.setText("A-1");
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertEquals(edit.getString(R.string.VehicleInputError_VehicleNoRegule), toast());
        assertFalse(edit.isFinishing());

        plate.setText("XY9876");
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertTrue(edit.isFinishing());
        OLVehicleInfo saved = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(car.uuid, saved);
        assertEquals("XY9876", saved.baseInfo.vehicleID);
    }

    @Test
    public void choosingAnotherVehicleWithoutDongleMakesItTheCurrentOne() {
        OLVehicleInfo own = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(0, own);
        OLVehicleInfo car = car("CD5678");
        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(own.uuid);
        VMActivityVehicleSel sel = Robolectric.buildActivity(VMActivityVehicleSel.class).setup().get();
        RecyclerView list = sel.findViewById(R.id.list_vehicle);
        assertEquals(2, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder row = row(list, 1);
        assertEquals("CD5678", ((TextView) row.itemView.findViewById(R.id.tv_vehicle_number)).getText().toString());
        row.itemView.findViewById(R.id.ll_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sel.isFinishing());
        assertTrue(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(car.uuid));
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }

    @Test
    public void vehicleTypeIsChosenByBrandThenTypeAndShownOnTheRegistration() {
        UserCore.vehicleType(0, 1, "Alpha");
        UserCore.vehicleType(0, 2, "Beta");
        UserCore.vehicleType(1, 10, "Alpha A");
        UserCore.vehicleType(10, 100, "Alpha A 1.6");
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleReg.class).putExtra(VMActivityVehicleReg.ReqParamIsAddVehicle, true);
        VMActivityVehicleReg reg = Robolectric.buildActivity(VMActivityVehicleReg.class, open).setup().get();
        reg.findViewById(R.id.btn_vehicletype).performClick();
        ShadowActivity.IntentForResult next = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(VMActivityNewVehicleType.class.getName(), next.intent.getComponent().getClassName());

        VMActivityNewVehicleType types = Robolectric.buildActivity(VMActivityNewVehicleType.class, next.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ((ViewGroup) types.findViewById(R.id.vehicle_view)).getChildAt(1);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).itemView.performClick();
        assertTrue(types.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());

        shadowOf(reg).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("Alpha A 1.6", ((TextView) reg.findViewById(R.id.btn_vehicletype)).getText().toString());
    }
}
