/*
 * Checks where notification taps lead. The tap helper fires a PendingIntent, idles the main looper
 * so the receiver handles the broadcast, then reads the next activity the application started. The
 * workers' click intents are built directly. Pushed messages go through
 * MyNotificationService.onMessage with a JSON body, and the posted notification's content intent
 * is taken from the notification manager. For text and web messages the started intent is a
 * chooser, so the target screen's intent is read from its EXTRA_INTENT extra. The stored message
 * table is then queried to see which message was marked read.
 */
package com.telsano.vehiclemgrui.MgrObd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSensorData;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnitYear;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityBatteryCheck;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivitySettingMaintenance;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityPushMessageDetail;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityPushMsgUrl;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;
import com.telsano.vehiclemgrui.service.MyNotificationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workers' and the pushed messages' notifications, tapped, reach their receivers through the manifest, which open the screens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClicksTest {

    /**
     * Each test runs inside the AppStarted rule; the helpers below use VehicleMgrApp.mApp as the
     * context.
     */
    @Rule
    public final AppStarted started = new AppStarted();

    /**
     * send() only queues the broadcast; idling the main looper delivers it to the receiver, which
     * starts the screen. getNextStartedActivity then returns that intent, or null if none was
     * started, and removes it from the queue, so each tap reads only its own screen.
     */
    private static Intent tap(PendingIntent click) throws PendingIntent.CanceledException {
        click.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(VehicleMgrApp.mApp).getNextStartedActivity();
    }

    @Test
    public void eachNotificationOpensTheScreenItTellsOf() throws Exception {
        // The year diagnosis notice must also carry ReqParamNeedBeginRange as true; the false
        // default in getBooleanExtra makes a missing extra fail.
        Intent year = tap(new DiageWoker().getClickPendingIntent(VehicleMgrApp.mApp));
        assertEquals(VMActivityDiagUnitYear.class.getName(), year.getComponent().getClassName());
        assertTrue(year.getBooleanExtra("ReqParamNeedBeginRange", false));

        assertEquals(VMActivitySettingMaintenance.class.getName(),
                tap(new ConnectedWoker().getClickPendingIntent(VehicleMgrApp.mApp)).getComponent().getClassName());

        // Built with null, which is enough to get its three click intents; each one is tapped in
        // turn.
        SaveTourWoker tour = new SaveTourWoker(null);
        assertEquals(VMActivityDiagSensorData.class.getName(),
                tap(tour.getClickPendingIntent(VehicleMgrApp.mApp)).getComponent().getClassName());
        assertEquals(VMActivityThrottleCheck.class.getName(),
                tap(tour.getThrottleClickPendingIntent2(VehicleMgrApp.mApp)).getComponent().getClassName());
        assertEquals(VMActivityBatteryCheck.class.getName(),
                tap(tour.getBatteryClickPendingIntent2(VehicleMgrApp.mApp)).getComponent().getClassName());
    }

    /** A pushed message's notification, tapped, opens (through a chooser) the page its "target" names: 1 the message, 2 the web page. */
    @Test
    public void pushedMessagesNotificationOpensItsPage() throws Exception {
        // Target '1' selects the message detail screen, which must receive the body's text as
        // msgDetail.
        Intent text = tap(pushed("{body: {title: 'Oil', text: 'Change the oil soon'}, extra: {target: '1'}}"))
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(VMActivityPushMessageDetail.class.getName(), text.getComponent().getClassName());
        assertEquals("Change the oil soon", text.getStringExtra("msgDetail"));

        // Target '2' selects the web screen, which must receive the extra's url as url.
        Intent web = tap(pushed("{body: {title: 'News', text: 'Read it'}, extra: {target: '2', url: 'https://example.org/news'}}"))
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(VMActivityPushMsgUrl.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/news", web.getStringExtra("url"));
    }

    /** A pushed message of a kind that this version does not know, tapped, opens the app. */
    @Test
    public void pushedMessageOfAnUnknownKindOpensTheApp() throws Exception {
        // No EXTRA_INTENT is unwrapped here: the intent the tap starts names the main screen
        // itself.
        Intent opened = tap(pushed("{body: {title: 'New', text: 'Something new'}, extra: {target: '7'}}"));
        assertEquals(VMActivityMgr.class.getName(), opened.getComponent().getClassName());
    }

    /** Of two pushed messages, the one tapped is marked read and the other stays unread. */
    @Test
    public void aTappedMessageIsMarkedReadAndNoOther() throws Exception {
        // The second push's cancelAll removes this first notification, but its PendingIntent is
        // already held and can still be sent.
        PendingIntent oil = pushed("{msg_id: 'm1', body: {title: 'Oil', text: 'Change the oil soon'}, extra: {target: '1'}}");
        pushed("{msg_id: 'm2', body: {title: 'Tyres', text: 'Check the tyres'}, extra: {target: '1'}}");
        tap(oil);
        assertEquals(2, OLMgrPushMessage.mLiteOrm.query(UMMessageModel.class).size());
        for (UMMessageModel stored : OLMgrPushMessage.mLiteOrm.query(UMMessageModel.class)) {
            // Each stored row is judged by its title: Oil must be MESSAGE_READ and any other
            // MESSAGE_UNREAD; the title serves as the failure message.
            assertEquals(stored.getMsgTittle(), stored.getMsgTittle().equals("Oil") ? StaticUtil.MESSAGE_READ : StaticUtil.MESSAGE_UNREAD, stored.getMsgStatus());
        }
    }

    /** A pushed message no longer in the store still opens its page when tapped. */
    @Test
    public void aMessageNoLongerStoredStillOpensItsPage() throws Exception {
        PendingIntent oil = pushed("{msg_id: 'm1', body: {title: 'Oil', text: 'Change the oil soon'}, extra: {target: '1'}}");
        // Every stored message is deleted before the tap, so opening the detail screen must not
        // rely on finding the row.
        OLMgrPushMessage.mLiteOrm.delete(OLMgrPushMessage.mLiteOrm.query(UMMessageModel.class));
        Intent text = tap(oil).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(VMActivityPushMessageDetail.class.getName(), text.getComponent().getClassName());
    }

    /** Hands a push to the app's push service, which shows it; answers the notification's tap. */
    private static PendingIntent pushed(String message) {
        // Clearing earlier notifications first makes index 0 of the list below the one this push
        // posted.
        NotificationManager manager = (NotificationManager) VehicleMgrApp.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // The service is built through Robolectric, and onMessage is called directly with the JSON
        // under the body extra, the form in which a push arrives.
        Robolectric.buildService(MyNotificationService.class).create().get()
                .onMessage(VehicleMgrApp.mApp, new Intent().putExtra("body", message));
        return shadowOf(manager).getAllNotifications().get(0).contentIntent;
    }
}
