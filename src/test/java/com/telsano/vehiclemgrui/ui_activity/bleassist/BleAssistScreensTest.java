/*
 * Robolectric tests of the Bluetooth assistant screens, driving the shared BleAssistMgr singleton
 * through Robolectric's fake adapter, LE scan callback and GATT objects. setUp enables the adapter
 * and opens the manager. tearDown disconnects, clears the bound device and closes the manager, so
 * no link or binding carries into the next test. connectFob plays the fob's side of a connection
 * the manager has already started and needs a GATT object on the device, so it must follow a
 * screen or mgr.connect that began connecting. tap sends real touch events to the window, so
 * whatever view covers a button receives them, unlike performClick.
 */
package com.telsano.vehiclemgrui.ui_activity.bleassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistConnectParam;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistDeviceInfo;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.UUID;

/** The Bluetooth assistant's screens over Robolectric's Bluetooth: bind, search, the bind confirmation, the main page and its settings. */
@RunWith(RobolectricTestRunner.class)
public class BleAssistScreensTest {
    /**
     * A fixed fob address, used for the scan result, for the connection and for the bound-address
     * checks.
     */
    private static final String ADDRESS = "00:11:22:33:44:66";
    private BleAssistMgr mgr;
    private BluetoothAdapter adapter;

    @Rule
    public final AppStarted started = new AppStarted();

    @Before
    public void setUp() {
        adapter = ((BluetoothManager) VehicleMgrApp.mApp.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled before open, which the test requires to return true.
        shadowOf(adapter).setEnabled(true);
        mgr = BleAssistMgr.instance();
        assertTrue(mgr.open(VehicleMgrApp.mApp));
    }

    @After
    public void tearDown() {
        // Disconnect, unbind and close run in this order so that each test starts with no link and
        // no bound fob.
        mgr.disconnect();
        mgr.setBindBleAssistDevice("", "");
        mgr.close();
    }

    @Test
    public void bindOpensTheSearchAndClosesWithTheBindsOk() {
        VMActivityBleAssistBind bind = Robolectric.buildActivity(VMActivityBleAssistBind.class).setup().get();
        bind.findViewById(R.id.rv_bind).performClick();
        // Advancing the clock by one second lets any delayed work after the click run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent search = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(VMActivityBleAssistSearch.class.getName(), search.getComponent().getClassName());

        // The search answers OK with no data, and the bind screen then finishes with OK itself.
        shadowOf(bind).receiveResult(search, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void searchListsTheFoundFobAndPickingItOpensTheBindConfirmation() {
        VMActivityBleAssistSearch search = Robolectric.buildActivity(VMActivityBleAssistSearch.class).setup().get();
        BluetoothDevice fob = adapter.getRemoteDevice(ADDRESS);
        shadowOf(fob).setName(VehicleMgrApp.mApp.getString(R.string.BleAssistDeviceName));
        // getSingleLeScanCallback expects exactly one registered scan callback, the search
        // screen's; the fob is reported with an RSSI of -50 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(fob, -50, new byte[0]);
        idle();

        ListView list = search.findViewById(R.id.device_list);
        // populateItems lays out the list's rows so that getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        ImageView signal = list.getChildAt(0).findViewById(R.id.iv_signal);
        int intensity = mgr.getSearchedDeviceByIdx(0).mSignalIntensity;
        // The expected icon follows the manager's stored intensity in quarters: for example 60 is
        // not below 50 but is below 75, so it maps to signal2_3.
        int icon = intensity < 25 ? R.drawable.ble_ico_signal2_1 : intensity < 50 ? R.drawable.ble_ico_signal2_2
                : intensity < 75 ? R.drawable.ble_ico_signal2_3 : R.drawable.ble_ico_signal2_4;
        assertEquals(icon, shadowOf(signal.getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(VMActivityBleAssistBindConfirm.class.getName(), next.getComponent().getClassName());
        // The confirmation screen receives the picked device as a parcelable extra, and its
        // address must be the scanned fob's.
        BleAssistDeviceInfo picked = next.getParcelableExtra(VMActivityBleAssistBindConfirm.REQ_DATA_DEVICE);
        assertEquals(ADDRESS, picked.mAddress);
    }

    @Test
    public void searchRowShowsTheFoundFobsName() {
        VMActivityBleAssistSearch search = Robolectric.buildActivity(VMActivityBleAssistSearch.class).setup().get();
        BluetoothDevice fob = adapter.getRemoteDevice(ADDRESS);
        // The name gets a suffix so the row must show the device's full name rather than just the
        // resource text.
        String name = VehicleMgrApp.mApp.getString(R.string.BleAssistDeviceName) + " 1";
        shadowOf(fob).setName(name);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(fob, -50, new byte[0]);
        idle();

        ListView list = search.findViewById(R.id.device_list);
        shadowOf(list).populateItems();
        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals(name, title.getText().toString());
    }

    @Test
    public void bindConfirmationBindsTheConnectedFobAndAnswersOk() {
        BleAssistDeviceInfo info = new BleAssistDeviceInfo();
        info.mName = "fob";
        info.mAddress = ADDRESS;
        Intent intent = new Intent(VehicleMgrApp.mApp, VMActivityBleAssistBindConfirm.class)
                .putExtra(VMActivityBleAssistBindConfirm.REQ_DATA_DEVICE, info);
        VMActivityBleAssistBindConfirm confirm = Robolectric.buildActivity(VMActivityBleAssistBindConfirm.class, intent).setup().get();
        // Building the confirmation screen starts connecting to the fob in the extra, and the
        // connecting overlay is shown.
        assertTrue(mgr.isConnecting());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_connect).getVisibility());

        // while the fob has not answered, the connecting overlay takes a tap on bind
        tap(confirm, confirm.findViewById(R.id.rv_bind));
        assertFalse(confirm.isFinishing());

        connectFob();
        // Six seconds covers the five-second identification after the link comes up, after which
        // the overlay is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.rl_connect).getVisibility());

        // With the overlay gone, the tap reaches the bind button, which stores the address,
        // answers OK and finishes.
        tap(confirm, confirm.findViewById(R.id.rv_bind));
        assertEquals(ADDRESS, mgr.getBindBleAssistDeviceAddress());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void bindConfirmationTurnedWhileTheFobIsIdentifiedStillEndsTheIdentification() {
        BleAssistDeviceInfo info = new BleAssistDeviceInfo();
        info.mName = "fob";
        info.mAddress = ADDRESS;
        Intent intent = new Intent(VehicleMgrApp.mApp, VMActivityBleAssistBindConfirm.class)
                .putExtra(VMActivityBleAssistBindConfirm.REQ_DATA_DEVICE, info);
        ActivityController<VMActivityBleAssistBindConfirm> screen = Robolectric.buildActivity(VMActivityBleAssistBindConfirm.class, intent).setup();
        connectFob();

        // the phone is turned during the five seconds of identification
        VMActivityBleAssistBindConfirm confirm = screen.recreate().get();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_connect).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.rl_connect).getVisibility());

        tap(confirm, confirm.findViewById(R.id.rv_bind));
        assertEquals(ADDRESS, mgr.getBindBleAssistDeviceAddress());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    @Test
    public void mainPageShowsTheLinkStateAndTheCallButtonOnlyWhileConnected() {
        VMActivityBleAssistMain main = Robolectric.buildActivity(VMActivityBleAssistMain.class).setup().get();
        TextView title = main.findViewById(R.id.tv_signal_title);
        assertEquals(main.getString(R.string.BleAssistDisconnected), title.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rv_call).getVisibility());

        // The main page does not connect by itself, so the test starts the connection through the
        // manager before the fob answers.
        assertTrue(mgr.connect(new BleAssistConnectParam(), ADDRESS));
        connectFob();
        assertEquals(main.getString(R.string.BleSignalV), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_call).getVisibility());
        TextView call = main.findViewById(R.id.tv_call);
        assertEquals(main.getString(R.string.BleStartCall), call.getText().toString());

        main.findViewById(R.id.rv_call).performClick();
        // The call button's label changes only after the clock is advanced by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.BleStopCall), call.getText().toString());
    }

    @Test
    public void settingTheDoubleClickActionMovesTheTick() {
        VMActivityBleAssistSetting setting = Robolectric.buildActivity(VMActivityBleAssistSetting.class).setup().get();
        // Choosing cut screen sets double-click type 2 and choosing find phone sets 0, and only
        // the chosen row shows its tick.
        setting.findViewById(R.id.rv_cut_screen).performClick();
        assertEquals(2, mgr.getDoubleClickType());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_yes_cut_screen).getVisibility());
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.tv_yes_find_phone).getVisibility());

        setting.findViewById(R.id.rv_find_phone).performClick();
        assertEquals(0, mgr.getDoubleClickType());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_yes_find_phone).getVisibility());
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.tv_yes_cut_screen).getVisibility());
    }

    /** The fob answers the connect the manager started: it offers its two services and reports the link up. */
    private void connectFob() {
        // A default connect parameter supplies the service and characteristic UUID strings the
        // manager expects.
        BleAssistConnectParam param = new BleAssistConnectParam();
        BluetoothDevice fob = adapter.getRemoteDevice(ADDRESS);
        // get(0) is the GATT object the started connection opened; with no connection started, the
        // list is empty and this throws.
        BluetoothGatt gatt = shadowOf(fob).getBluetoothGatts().get(0);
        offer(gatt, param.mUuidServiceKeyState, param.mUuidCharacteristicReadKeyStateWatch);
        offer(gatt, param.mUuidServiceImmediateAlert, param.mUuidCharacteristicWriteImmediateAlert);
        // The services are added before the state change so they can be discovered once the
        // manager sees the link as connected.
        shadowOf(fob).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertTrue(mgr.isConnected());
    }

    private static void offer(BluetoothGatt gatt, String service, String characteristic) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The characteristic can be read, written and notified, so it serves both the key state
        // watch and the immediate alert writes.
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(characteristic),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(s);
    }

    /** A finger's tap on the screen where the view shows. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap lands at the centre of the view in window coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        // DOWN and UP go to the decor view 50 ms apart at the same point, so the view that is
        // topmost there handles them; an overlay above the button catches them.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        // Uses the same main looper idling as the other test classes.
        AppStarted.idle();
    }
}
