/*
 * Builds VMActivityScheme from an ACTION_VIEW intent carrying a link, checks that it finishes at
 * creation, and reads the one activity it started, if any. The outcome depends on state set up in
 * each test. With the frame uninited, the link goes to the main screen with its parameters copied
 * over. With nobody signed in, it goes to the login. With a user signed in, the named screen
 * opens. Links that name no screen, or a screen not meant for links, start nothing.
 */
package com.telsano.vehiclemgrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.syrozo.SDKVehicleMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link (mobd://open?activityName=…) opens the screen it names, one of those meant for links, once the app runs and someone has signed in. */
@RunWith(RobolectricTestRunner.class)
public class VMActivitySchemeTest {
    /**
     * Names the advanced screen, a vehicle uuid and a url; the signed-in test expects the uuid
     * added to that url as a vehicle_uuid query parameter.
     */
    private static final String LINK = "mobd://open?activityName=" + VMActivityMgrAdv.class.getName()
            + "&vehicle_uuid=v1&url=http://host/page";

    @Rule
    public AppStarted app = new AppStarted();

    private static Intent follow() {
        return follow(LINK);
    }

    private static Intent follow(String link) {
        VMActivityScheme scheme = Robolectric.buildActivity(VMActivityScheme.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
        // Every outcome, including those that start nothing, must leave the scheme activity
        // finishing after create.
        assertTrue(scheme.isFinishing());
        return shadowOf(scheme).getNextStartedActivity();
    }

    @Test
    public void beforeTheStartTheLinkGoesToTheMainScreenWhichFollowsItLater() {
        // Uninit plus idling gives the not-yet-started case, in which the main screen gets
        // isOpenByUrl and the link's activityName and vehicle_uuid to act on later.
        SDKVehicleMgr.uninit();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = follow();
        assertEquals(VMActivityMgr.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isOpenByUrl", false));
        assertEquals(VMActivityMgrAdv.class.getName(), next.getStringExtra("activityName"));
        assertEquals("v1", next.getStringExtra("vehicle_uuid"));
    }

    @Test
    public void withNobodySignedInTheLinkGoesToTheLogin() {
        assertEquals(VMActivityUserLogin.class.getName(), follow().getComponent().getClassName());
    }

    @Test
    public void signedInTheLinkOpensItsScreenForTheVehicleItNames() throws Exception {
        // signUp leaves a user signed in; without it the same link goes to the login, as the test
        // above shows.
        UserCore.signUp("driver01", "secret123");
        Intent next = follow();
        assertEquals(VMActivityMgrAdv.class.getName(), next.getComponent().getClassName());
        assertEquals("v1", next.getStringExtra("uuid"));
        // The named screen gets the vehicle as uuid, the url with vehicle_uuid appended, and
        // openType set to scheme.
        assertEquals("http://host/page?vehicle_uuid=v1", next.getStringExtra("url"));
        assertEquals("scheme", next.getStringExtra("openType"));
    }

    @Test
    public void signedInALinkNamingNoScreenJustCloses() throws Exception {
        UserCore.signUp("driver01", "secret123");
        // A null next activity means the link started nothing.
        assertNull(follow("mobd://open?vehicle_uuid=v1"));
    }

    @Test
    public void signedInALinkNamingAScreenNotMeantForLinksJustCloses() throws Exception {
        UserCore.signUp("driver01", "secret123");
        assertNull(follow("mobd://open?activityName=" + VMActivityTimePicker.class.getName() + "&vehicle_uuid=v1"));
    }
}
