package com.telsano.vehiclemgrui.ui_activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The dongle of a vehicle: looking for one to bind, its trip files when none answers, and removing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UserCore.class, UserCore.SignedIn.class})
public class DevicesTest {

    @Before
    public void startApp() {
        shadowOf(VehicleMgrApp.mApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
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

    @Test
    public void vehicleWithoutDongleHasNothingToSyncAndItsSearchListsThePairedDongle() {
        UserCore.account = "driver01";
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dongle).setName("OBDII");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dongle));

        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        edit.findViewById(R.id.btn_sync).performClick();
        assertEquals(edit.getString(R.string.VMVehicleDeviceNoSyncFile), toast());

        edit.findViewById(R.id.rv_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityVehicleDeviceSearch.class.getName(), next.getComponent().getClassName());

        VMActivityVehicleDeviceSearch search = Robolectric.buildActivity(VMActivityVehicleDeviceSearch.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.device_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_device_name);
            if (name != null) names.add(name.getText().toString());
        }
        assertEquals(Collections.singletonList("OBDII"), names);
    }

    @Test
    public void tripFilesOfADongleThatNeverAnswersEndInAFailure() {
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleDeviceSync.class)
                .putExtra(VMActivityVehicleDeviceSync.ReqParamVehicleUuidKey, car.uuid);
        VMActivityVehicleDeviceSync sync = Robolectric.buildActivity(VMActivityVehicleDeviceSync.class, open).setup().get();
        assertEquals(sync.getString(R.string.OLI_Ret_failed), toast());
        assertEquals(0, ((ListView) sync.findViewById(R.id.list_file)).getAdapter().getCount());
    }

    @Test
    public void removingTheDongleInItsSettingsUnbindsItFromTheVehicle() throws Exception {
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = "AB1234";
        car.deviceInfo.btAddr = "00:11:22:33:44:55";
        UserCore.add(car);
        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        edit.findViewById(R.id.rv_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityVehicleDeviceSetting.class.getName(), next.getComponent().getClassName());

        VMActivityVehicleDeviceSetting setting = Robolectric.buildActivity(VMActivityVehicleDeviceSetting.class, next).setup().get();
        setting.findViewById(R.id.rv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(setting.isFinishing());
        OLVehicleInfo saved = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(car.uuid, saved);
        assertEquals("", saved.deviceInfo.btAddr);
    }
}
