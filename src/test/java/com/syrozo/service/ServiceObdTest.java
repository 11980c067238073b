/*
 * Starts ServiceObd as a bound service, then hands the frame controller a global vehicle-status
 * message for the selected vehicle. It then checks the notification the service shows and the
 * activity that tapping it opens.
 */
package com.syrozo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syrozo.obd_logic_frame.OLDelegateGlobalMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The OBD service, bound as the frame binds it, shows the core's vehicle status in its notification. */
@RunWith(RobolectricTestRunner.class)
public class ServiceObdTest {
    @Rule
    public final AppStarted started = new AppStarted();

    @Test
    public void vehicleStatusChangeShowsTheStatusNotificationWhichOpensTheApp() throws Exception {
        // Drives the service through create, then startCommand with flags 0 and start id 1, then
        // bind. The extra gives the icon for the notification.
        Robolectric.buildService(ServiceObd.class, new Intent().putExtra(ServiceObd.ReqParamNotificationIconId, R.drawable.icon))
                .create().startCommand(0, 1).bind();

        // the core reports the selected vehicle connected (its global message kind 10)
        OLDelegateGlobalMsg msg = new OLDelegateGlobalMsg();
        msg.msgKind = 10;
        msg.vehicleStatus = 3;
        msg.vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        msg.statusContent = "";
        // The message goes straight to the controller's callback handler, as the core would
        // deliver it.
        OLMgrCtrl.GetCtrl().procCallbackMsg(msg);

        NotificationManager manager = (NotificationManager) VehicleMgrApp.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status notification is expected under notification id 1.
        Notification status = shadowOf(manager).getNotification(1);
        assertEquals(VehicleMgrApp.mApp.getString(R.string.Obd2L_status_bar_vehicle_connect_Connected),
                status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // On Android 8 and later a notification needs its channel registered with the manager.
        assertNotNull(manager.getNotificationChannel(status.getChannelId()));

        status.contentIntent.send();
        // Idles after sending the content intent so that the started activity can be read.
        AppStarted.idle();
        assertEquals(VMActivityMgr.class.getName(), shadowOf(VehicleMgrApp.mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
