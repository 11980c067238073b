package com.telsano.vehiclemgrui.MgrObd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.syrozo.SDKVehicleMgr;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSensorData;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnitYear;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityBatteryCheck;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivitySettingMaintenance;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workers' notifications, tapped, reach their receivers through the manifest, which open the screens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClicksTest {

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

    private static Intent tap(PendingIntent click) throws PendingIntent.CanceledException {
        click.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(VehicleMgrApp.mApp).getNextStartedActivity();
    }

    @Test
    public void eachNotificationOpensTheScreenItTellsOf() throws Exception {
        Intent year = tap(new DiageWoker().getClickPendingIntent(VehicleMgrApp.mApp));
        assertEquals(VMActivityDiagUnitYear.class.getName(), year.getComponent().getClassName());
        assertTrue(year.getBooleanExtra("ReqParamNeedBeginRange", false));

        assertEquals(VMActivitySettingMaintenance.class.getName(),
                tap(new ConnectedWoker().getClickPendingIntent(VehicleMgrApp.mApp)).getComponent().getClassName());

        SaveTourWoker tour = new SaveTourWoker(null);
        assertEquals(VMActivityDiagSensorData.class.getName(),
                tap(tour.getClickPendingIntent(VehicleMgrApp.mApp)).getComponent().getClassName());
        assertEquals(VMActivityThrottleCheck.class.getName(),
                tap(tour.getThrottleClickPendingIntent2(VehicleMgrApp.mApp)).getComponent().getClassName());
        assertEquals(VMActivityBatteryCheck.class.getName(),
                tap(tour.getBatteryClickPendingIntent2(VehicleMgrApp.mApp)).getComponent().getClassName());
    }
}
