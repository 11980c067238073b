package com.telsano.vehiclemgrui.ui_activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.SDKVehicleMgr;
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
import org.robolectric.shadows.ShadowToast;

/** The owner's vehicles: the list, adding one, and editing one. */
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static OLVehicleInfo car(int n, String plate) {
        OLVehicleInfo car = UserCore.vehicle(n, plate);
        car.baseInfo.vehicleType = 1;
        car.baseInfo.gearBoxKind = 1;
        car.baseInfo.vehicleED = 1.6f;
        car.baseInfo.gasPrice = 7.5f;
        car.dynaInfo.totalDist = 12000 * 1000;
        return car;
    }

    @Test
    public void listShowsEachVehicleThenAnAddRowThatOpensTheRegistration() {
        car(1, "AB1234");
        car(2, "CD5678");
        UserCore.current = UserCore.vehicles.get(0).uuid;
        VMActivityVehicleMgr mgr = Robolectric.buildActivity(VMActivityVehicleMgr.class).setup().get();
        RecyclerView list = mgr.findViewById(R.id.list_vehicle);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());

        RecyclerView.ViewHolder second = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(second, 1);
        assertEquals("CD5678", ((TextView) second.itemView.findViewById(R.id.tv_vehicle_number)).getText().toString());

        RecyclerView.ViewHolder add = adapter.createViewHolder(list, adapter.getItemViewType(2));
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
        OLVehicleInfo car = car(1, "AB1234");
        UserCore.current = car.uuid;
        Bundle extras = new Bundle();
        extras.putInt(VMActivityVehicleEdit.ReqParamKindKey, 2);
        extras.putParcelable(VMActivityVehicleEdit.ReqParamVehicleUuidKey, car.uuid);
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleEdit.class).putExtras(extras);
        VMActivityVehicleEdit edit = Robolectric.buildActivity(VMActivityVehicleEdit.class, open).setup().get();
        EditText plate = edit.findViewById(R.id.et_vehicleno);
        assertEquals("AB1234", plate.getText().toString());

        plate.setText("A-1");
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertEquals(edit.getString(R.string.VehicleInputError_VehicleNoRegule), toast());
        assertFalse(edit.isFinishing());

        plate.setText("XY9876");
        edit.findViewById(R.id.cib_rightBtn).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("XY9876", UserCore.vehicles.get(0).baseInfo.vehicleID);
    }
}
