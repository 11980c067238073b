/*
 * Tests the screens around a vehicle's dongle under Robolectric, with UserCore installed as a
 * shadow and the Bluetooth permissions granted before each test. UserCore holds static state
 * (owner, vehicles, connectStatus, mobd, connectedAddr) that each test sets up and that reset
 * clears after it. Most tests start on the vehicle edit screen, click an action, advance the main
 * looper a second, then build the next activity from the intent that was started. Dongles come
 * from Robolectric's shadow Bluetooth adapter, where a bonded device at a fixed address is what
 * the search lists.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The dongle of a vehicle: looking for one and binding it, its trip files when none answers, its software, removing it, buying one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCore.class)
public class DevicesTest {
    /**
     * A fresh AppStarted rule for each test.
     */
    @Rule
    public AppStarted app = new AppStarted();

    @Before
    public void bluetoothAllowed() {
        // The grant goes to the application, so screens that check these permissions proceed; the
        // permission test takes BLUETOOTH_CONNECT away again.
        shadowOf(VehicleMgrApp.mApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
    }

    @After
    public void forgetCore() {
        // UserCore's state is static and would otherwise carry over into the next test in the same
        // process.
        UserCore.reset();
    }

    private static String toast() {
        // Toasts are posted through the main looper, so it is idled before the latest toast text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void vehicleWithoutDongleHasNothingToSyncAndItsSearchListsThePairedDongle() throws Exception {
        UserCore.signUp("driver01", "secret123");
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        // The shadow adapter gives a device for the address; naming it and marking it bonded makes
        // it the only paired dongle.
        BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dongle).setName("OBDII");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dongle));

        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        edit.findViewById(R.id.btn_sync).performClick();
        // With no dongle bound, the sync button only toasts that there is no file to sync.
        assertEquals(edit.getString(R.string.VMVehicleDeviceNoSyncFile), toast());

        edit.findViewById(R.id.rv_action).performClick();
        // The looper is advanced a second so work the click posted with a delay runs before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(edit).getNextStartedActivity();
        // A vehicle without a bound dongle leads to the search screen.
        assertEquals(VMActivityVehicleDeviceSearch.class.getName(), next.getComponent().getClassName());

        VMActivityVehicleDeviceSearch search = Robolectric.buildActivity(VMActivityVehicleDeviceSearch.class, next).setup().get();
        // The search fills its list on the main looper, so it is idled before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.device_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_device_name);
            // Rows that have no name view are skipped and do not count as dongles.
            if (name != null) names.add(name.getText().toString());
        }
        // Exactly the one paired dongle is listed, under its Bluetooth name.
        assertEquals(Collections.singletonList("OBDII"), names);
    }

    @Test
    public void tripFilesOfADongleThatNeverAnswersEndInAFailure() {
        // No owner signs up here; the vehicle is still created through UserCore.
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleDeviceSync.class)
                .putExtra(VMActivityVehicleDeviceSync.ReqParamVehicleUuidKey, car.uuid);
        VMActivityVehicleDeviceSync sync = Robolectric.buildActivity(VMActivityVehicleDeviceSync.class, open).setup().get();
        // The failure toast is already there once setup has finished and the looper is idled, and
        // no file rows are added.
        assertEquals(sync.getString(R.string.OLI_Ret_failed), toast());
        assertEquals(0, ((ListView) sync.findViewById(R.id.list_file)).getAdapter().getCount());
    }

    /** The settings of a vehicle's bound dongle, as the vehicle's screen opens them. */
    private static VMActivityVehicleDeviceSetting dongleSettings(OLVehicleInfo car) {
        // Unlike the search path, a vehicle with a bound address leads from rv_action to the
        // dongle settings.
        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        edit.findViewById(R.id.rv_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityVehicleDeviceSetting.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VMActivityVehicleDeviceSetting.class, next).setup().get();
    }

    @Test
    public void removingTheDongleInItsSettingsUnbindsItFromTheVehicle() throws Exception {
        // The vehicle is built by hand with a bound address and added to UserCore, so it opens as
        // one that has a dongle.
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = "AB1234";
        car.deviceInfo.btAddr = "00:11:22:33:44:55";
        UserCore.add(car);
        VMActivityVehicleDeviceSetting setting = dongleSettings(car);
        // Removal asks for confirmation in an appcompat AlertDialog, and its positive button
        // starts the unbinding.
        setting.findViewById(R.id.rv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unbinding ends off the test thread, so the loop sleeps and idles up to 100 times of
        // 100 ms, about ten seconds, until the screen finishes.
        for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(setting.isFinishing());
        OLVehicleInfo saved = new OLVehicleInfo();
        // Reloaded by uuid from the user manager, the vehicle now has an empty dongle address.
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(car.uuid, saved);
        assertEquals("", saved.deviceInfo.btAddr);
    }

    /** Pairs a dongle of that name, looks for one from the vehicle's screen and taps it in the list. */
    private static ShadowActivity.IntentForResult pickDongle(OLVehicleInfo car, String name) {
        // The address is the same every time; only the name changes, and the name decides which
        // bind screen the tap opens.
        BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dongle).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dongle));
        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        edit.findViewById(R.id.rv_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(edit).getNextStartedActivity();
        VMActivityVehicleDeviceSearch search = Robolectric.buildActivity(VMActivityVehicleDeviceSearch.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.device_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(R.id.tv_device_name);
            // Clicks every row whose name matches; with a single bonded device this is at most one
            // row.
            if (shown != null && name.equals(shown.getText().toString())) list.performItemClick(row, i, i);
        }
        // The search starts the bind screen for a result, which is returned here for the caller to
        // build.
        return shadowOf(search).getNextStartedActivityForResult();
    }

    @Test
    public void bindingTheDongleTappedInTheSearchSavesItOnTheVehicle() throws Exception {
        UserCore.signUp("driver01", "secret123");
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        ShadowActivity.IntentForResult next = pickDongle(car, "OBDII");
        assertEquals(VMActivityVehicleDeviceBind.class.getName(), next.intent.getComponent().getClassName());

        VMActivityVehicleDeviceBind bind = Robolectric.buildActivity(VMActivityVehicleDeviceBind.class, next.intent).setup().get();
        assertEquals("OBDII", ((TextView) bind.findViewById(R.id.tv_name)).getText().toString());
        // The address is shown with dashes where the colons were.
        assertEquals("00-11-22-33-44-55", ((TextView) bind.findViewById(R.id.tv_addr)).getText().toString());
        bind.findViewById(R.id.rv_bind).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bind.isFinishing());
        assertEquals(VMActivityVehicleDeviceBind.RESULT_CODE_BIND_OK, shadowOf(bind).getResultCode());
        OLVehicleInfo saved = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(car.uuid, saved);
        // The address is saved on the vehicle in the same dashed form.
        assertEquals("00-11-22-33-44-55", saved.deviceInfo.btAddr);
        // Binding also makes this vehicle the currently selected one.
        assertTrue(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(car.uuid));
    }

    @Test
    public void bindingWithoutTheBluetoothPermissionWaitsForTheOwnersAnswer() throws Exception {
        UserCore.signUp("driver01", "secret123");
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        ShadowActivity.IntentForResult next = pickDongle(car, "OBDII");
        // The permission is denied only after the search has run, so the bind screen alone meets
        // its absence.
        shadowOf(VehicleMgrApp.mApp).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        VMActivityVehicleDeviceBind bind = Robolectric.buildActivity(VMActivityVehicleDeviceBind.class, next.intent).setup().get();
        bind.findViewById(R.id.rv_bind).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without the permission the screen stays open and shows a framework AlertDialog, not the
        // appcompat one used by the settings screen.
        assertFalse(bind.isFinishing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the dialog's positive button asks for BLUETOOTH_CONNECT first.
        ShadowActivity.PermissionsRequest asked = shadowOf(bind).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, asked.requestedPermissions[0]);

        shadowOf(VehicleMgrApp.mApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The grant is applied to the app first, then the result is delivered by hand with the
        // request's own code; binding then completes with no further tap.
        bind.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(bind.isFinishing());
        assertEquals(VMActivityVehicleDeviceBind.RESULT_CODE_BIND_OK, shadowOf(bind).getResultCode());
    }

    @Test
    public void makersOwnDongleIsCheckedFirstThenOffersBindingOrAnotherSearch() throws Exception {
        UserCore.signUp("driver01", "secret123");
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        // The maker's dongle name routes the tap to VMActivityVehicleDeviceMobdBind instead of the
        // usual bind screen.
        ShadowActivity.IntentForResult next = pickDongle(car, VMActivityVehicleDeviceSearch.DeviceNewDevice);
        assertEquals(VMActivityVehicleDeviceMobdBind.class.getName(), next.intent.getComponent().getClassName());

        VMActivityVehicleDeviceMobdBind bind = Robolectric.buildActivity(VMActivityVehicleDeviceMobdBind.class, next.intent).setup().get();
        // The frame reads the maker's own dongle's address backwards.
        assertEquals("55-44-33-22-11-00", ((TextView) bind.findViewById(R.id.tv_device_addr)).getText().toString());
        // The connecting panel shows first; once CONNECTING_WAIT_TIME of looper time has passed,
        // it is hidden and the bind panel is shown.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rl_connect).getVisibility());
        assertEquals(View.INVISIBLE, bind.findViewById(R.id.rl_bind).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VMActivityVehicleDeviceMobdBind.CONNECTING_WAIT_TIME));
        assertEquals(View.INVISIBLE, bind.findViewById(R.id.rl_connect).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rl_bind).getVisibility());

        bind.findViewById(R.id.tv_return).performClick();
        assertTrue(bind.isFinishing());
        // Returning finishes the screen with RESULT_CODE_RESEARCH, asking the caller for another
        // search.
        assertEquals(VMActivityVehicleDeviceMobdBind.RESULT_CODE_RESEARCH, shadowOf(bind).getResultCode());
    }

    @Test
    public void bindingAnotherDongleWhileConnectedConnectsItOnceTheOldOneIsDisconnected() throws Exception {
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = "AB1234";
        car.deviceInfo.btAddr = "00:11:22:33:44:55";
        car.deviceInfo.btName = "OBDII";
        UserCore.add(car);
        // UserCore.connectStatus is set before the screen is built, so the screen reads this value
        // during setup.
        UserCore.connectStatus = 3;
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleDevice.class)
                .putExtra(VMActivityVehicleDevice.ReqParamDeviceInfoKey, car.deviceInfo)
                .putExtra(VMActivityVehicleDevice.ReqParamVehicleUuidKey, car.uuid);
        VMActivityVehicleDevice screen = Robolectric.buildActivity(VMActivityVehicleDevice.class, open).setup().get();
        // the search found another dongle in range
        OLVehicleDeviceInfo other = new OLVehicleDeviceInfo();
        other.btAddr = "66:77:88:99:AA:BB";
        other.btName = "Vgate";
        // mDevices and mDeviceStatuss are parallel lists filled directly here, so the found dongle
        // and its status share an index.
        screen.mDevices.add(other);
        screen.mDeviceStatuss.add(2);
        ListView list = screen.findViewById(R.id.list_device);
        // Row 0 is taken as the added dongle, and its bind button asks for confirmation first.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_bind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait uses a limit of 400 because the new dongle is connected only after the old one
        // has been disconnected.
        AppStarted.await(() -> other.btAddr.equals(UserCore.connectedAddr), 400);
        assertEquals(other.btAddr, UserCore.connectedAddr);
    }

    @Test
    public void aBoundDongleWithoutANameIsLeftOutOfASearchThatDidNotFindIt() {
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = "AB1234";
        car.deviceInfo.btAddr = "00:11:22:33:44:55";
        // The bound dongle has a null name.
        car.deviceInfo.btName = null;
        UserCore.add(car);
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleDevice.class)
                .putExtra(VMActivityVehicleDevice.ReqParamDeviceInfoKey, car.deviceInfo)
                .putExtra(VMActivityVehicleDevice.ReqParamVehicleUuidKey, car.uuid);
        VMActivityVehicleDevice screen = Robolectric.buildActivity(VMActivityVehicleDevice.class, open).setup().get();

        // the search ends having found nothing
        screen.onDeviceFinded();
        // onDeviceFinded is called directly to end a search that found nothing, and the nameless
        // bound dongle is not listed as a row.
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_device)).getAdapter().getCount());
    }

    @Test
    public void softwareInfoOfAConnectedDongleThatNeverWarnedShowsNoWarning() {
        OLVehicleInfo car = new OLVehicleInfo();
        car.baseInfo.vehicleID = "AB1234";
        car.deviceInfo.btAddr = "00:11:22:33:44:55";
        // The maker's dongle name, together with connectStatus and the mobd flag on UserCore, lets
        // the settings screen open the software info.
        car.deviceInfo.btName = VMActivityVehicleDeviceSearch.DeviceNewDevice;
        UserCore.add(car);
        UserCore.connectStatus = 3;
        UserCore.mobd = true;
        VMActivityVehicleDeviceSetting setting = dongleSettings(car);
        setting.findViewById(R.id.rv_info).performClick();
        // The info screen is started after a delay, so the looper is advanced a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(VMActivityVehicleDeviceSoftwareInfo.class.getName(), next.getComponent().getClassName());

        VMActivityVehicleDeviceSoftwareInfo info = Robolectric.buildActivity(VMActivityVehicleDeviceSoftwareInfo.class, next).setup().get();
        // A dongle that has never warned shows NoWarn for both the warning and its time.
        assertEquals(info.getString(R.string.NoWarn), ((TextView) info.findViewById(R.id.tv_lastwarn)).getText().toString());
        assertEquals(info.getString(R.string.NoWarn), ((TextView) info.findViewById(R.id.tv_lastwarn_time)).getText().toString());
        // The card check shows its failure text, and the GPS row is hidden.
        assertEquals(info.getString(R.string.VMActivityVehicleDeviceSoftwareInfoTFCardTestFail),
                ((TextView) info.findViewById(R.id.tv_deviceTFCardIsVaild)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.device_gps_status).getVisibility());
    }

    @Test
    public void buyingADongleFromAVehicleWithoutOneOpensTheShopsPage() {
        OLVehicleInfo car = UserCore.vehicle("AB1234");
        VMActivityVehicleEdit edit = UserCore.openVehicle(car);
        // No owner signs up; the buy action works for a vehicle without a dongle.
        edit.findViewById(R.id.rv_buy).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityVehicleDeviceBuy.class.getName(), next.getComponent().getClassName());

        VMActivityVehicleDeviceBuy buy = Robolectric.buildActivity(VMActivityVehicleDeviceBuy.class, next).setup().get();
        // The web view loads a shop's product page; only the URL's prefix and the item id are
        // checked, so other query parameters may vary.
        String url = shadowOf((WebView) buy.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.m.taobao.com/awp/core/detail.htm?"));
        assertTrue(url, url.contains("id=41752450131"));
    }
}
