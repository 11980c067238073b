/*
 * Robolectric tests of the meter link. ScanListActivity lists bonded Bluetooth devices and opens
 * SendDataActivity for the tapped one. SendDataActivity writes the car's values into
 * CbtDataProcess's named slots when OLMgrCtrl reports drive info or the orientation sensor fires.
 * Each sender test builds ScanListActivity first, because the list hands the meter library its
 * context. Bluetooth, the sensors and the native fuel call are faked with Robolectric shadows, and
 * the failure toast is polled for on the main looper.
 */
package com.telsano.vehiclemgrui.ui_activity.bleMater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterFuel;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.shadows.ShadowAdapterFuel;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.torvetec.cbt.utils.CbtDataProcess;

import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The meter link: the list of meters and the screen that sends the car's values to the one picked. */
@RunWith(RobolectricTestRunner.class)
public class MeterLinkTest {
    @Rule
    public final AppStarted started = new AppStarted();

    /**
     * The same address serves as the bonded device and as the subtitle the row must show.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";

    @Test
    public void scanListShowsThePairedMeterAndOpensTheSenderForIt() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled, holds one bonded device named "meter", and the connect and scan
        // permissions are granted so the list can read that device.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice meter = adapter.getRemoteDevice(ADDRESS);
        shadowOf(meter).setName("meter");
        shadowOf(adapter).setBondedDevices(Collections.singleton(meter));
        shadowOf((android.app.Application) app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");

        ScanListActivity scan = Robolectric.buildActivity(ScanListActivity.class).setup().get();
        RecyclerView list = scan.findViewById(R.id.other_rv_devices);
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("meter", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(ADDRESS, ((TextView) row.itemView.findViewById(R.id.sub_title)).getText().toString());

        // Clicking the row starts SendDataActivity for that meter.
        row.itemView.performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(SendDataActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aVehicleUpdateBeforeAnyReadingIsSentWithoutTheMissingValues() {
        Robolectric.buildActivity(ScanListActivity.class).setup();
        SendDataActivity sender = Robolectric.buildActivity(SendDataActivity.class).setup().get();

        // the core reports the car's drive info while the dongle has given no speed yet
        OLMgrCtrl.GetCtrl().OnVehicleDriveInfoUpdate(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        // The data view must hold exactly this fixed text, with nothing appended for the speed
        // that has not been read yet.
        assertEquals("车速", ((TextView) sender.findViewById(R.id.data)).getText().toString());
    }

    /** The dongle's live fuel figures of the trip under way: so far it cost 12.5. */
    @Implements(AdapterFuel.class)
    public static class TripFuel extends ShadowAdapterFuel {
        /**
         * The native per-trip fuel query is replaced: it fills dynamicGasSpend with 12.5 and
         * returns true, so the caller takes the figure as valid.
         */
        @Implementation
        protected boolean OBDLogic_Fuel_GetCurTourInfo(OLUuid carUuid, OLFuelCurInfo data) {
            data.dynamicGasSpend = 12.5f;
            return true;
        }
    }

    @Test
    @Config(shadows = TripFuel.class)
    public void theTripsFuelCostLeavesTheNextRoadTheMeterShows() {
        Robolectric.buildActivity(ScanListActivity.class).setup();
        Robolectric.buildActivity(SendDataActivity.class).setup();
        // The next road is seeded before the update so the test can show that writing the fuel
        // cost leaves this slot unchanged.
        CbtDataProcess.setSaveDataByName("Navi_Nextroad", "Qingta South Road");

        OLMgrCtrl.GetCtrl().OnVehicleDriveInfoUpdate(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        // A delta of 0 requires the stored fuel_money to be exactly the 12.5 the shadow supplied.
        assertEquals(12.5f, CbtDataProcess.getSaveFloatDataByName("fuel_money"), 0f);
        assertEquals("Qingta South Road", CbtDataProcess.getSaveStringDataByName("Navi_Nextroad"));
    }

    @Test
    public void aClosedSenderNoLongerListensToTheNavigation() {
        Robolectric.buildActivity(ScanListActivity.class).setup();
        // The navigation listener count is taken after the list but before the sender; if it
        // matches after the sender's full lifecycle, the sender removed the listener it added.
        int listening = MgrNavi.getNaviListenerList(MgrNavi.instance()).size();
        Robolectric.buildActivity(SendDataActivity.class).setup().pause().stop().destroy();
        assertEquals(listening, MgrNavi.getNaviListenerList(MgrNavi.instance()).size());
    }

    @Test
    public void compassHeadingIsKeptAsSentAndTheMissingMeterIsReported() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The orientation sensor is added before the sender is built so the sender finds it when
        // it registers for updates.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowSensors.addSensor(compass);
        // the meter link starts at the list of meters, which hands the meter library its context
        Robolectric.buildActivity(ScanListActivity.class).setup();
        Robolectric.buildActivity(SendDataActivity.class).setup();

        // An azimuth of 90 degrees must be stored under "orientation" as the east string resource.
        SensorEvent event = SensorEventBuilder.newBuilder(compass, new float[]{90f, 0f, 0f}).build();
        shadowSensors.sendSensorEventToListeners(event);
        assertEquals(app.getString(R.string.eastString), CbtDataProcess.getSaveStringDataByName("orientation"));

        // the send fails on the library's thread and comes back on the main thread
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("no meter connected", ShadowToast.getTextOfLatestToast());
    }
}
