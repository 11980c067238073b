/*
 * Checks the quick search screen. A typed word is sent on to the search-in-map screen only once
 * the navigation manager has a current location; otherwise the screen asks the user to wait and
 * starts nothing. The manager singleton is initialised before each test, and after it the location
 * is cleared and the manager uninitialised, so each test sets up its own location state.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The quick search sends a typed destination on to the search-in-map screen once the phone has a fix. */
@RunWith(RobolectricTestRunner.class)
public class QuicklyTest {
    @Rule
    public AppStarted app = new AppStarted();


    @Before
    public void naviReady() {
        // the map screen starts the navigation manager before it offers the quick search
        MgrNavi.instance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void naviDone() {
        MgrNavi.instance().setCurAMapLocation(null);
        MgrNavi.instance().uninit();
    }

    /**
     * Types the word, presses search and returns the screen so the caller can inspect its toast
     * and started intents.
     */
    private static ActivityQuickly searchFor(String word) {
        ActivityQuickly screen = Robolectric.buildActivity(ActivityQuickly.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_qu_search)).setText(word);
        screen.findViewById(R.id.ri_qu_search).performClick();
        return screen;
    }

    @Test
    public void withoutALocationTheSearchWaits() {
        // No location is set here, and naviReady sets none.
        ActivityQuickly screen = searchFor("hotel");

        assertEquals(screen.getString(R.string.navi_Quickly_location_wait), ShadowToast.getTextOfLatestToast());
        // null shows that no screen was started at all, not just a different one.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withALocationTheWordIsSearchedInTheMap() {
        // Set before the screen is built, so a location is known when search is pressed.
        MgrNavi.instance().setCurAMapLocation(new AMapLocation("gps"));
        ActivityQuickly screen = searchFor("hotel");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLocationInMap.class.getName(), next.getComponent().getClassName());
        // The word goes through unchanged as the key string; the -1 default makes a missing search
        // kind fail instead of reading as the expected 0.
        assertEquals("hotel", next.getStringExtra("ReqParamKeyString"));
        assertEquals(0, next.getIntExtra("ReqParamSearchKind", -1));
    }
}
