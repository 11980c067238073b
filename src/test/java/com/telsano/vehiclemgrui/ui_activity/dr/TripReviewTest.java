/*
 * Checks the trip review screen's period search inside Robolectric. The search button starts the
 * time menu for a result, and a result is fed back by hand. The screen must then show the period's
 * label and load a review page for those days. The hand-made result carries begin and end as epoch
 * milliseconds plus a display string. The shadow WebView records the last URL the screen loaded,
 * which is where the chosen dates are read back.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimeMenu;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The trip review, opened from the trip page: a period picked in its time menu goes to the review page. */
@RunWith(RobolectricTestRunner.class)
public class TripReviewTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void aPeriodPickedInTheTimeMenuIsShownAndAskedOfTheReviewPage() {
        // Built with no extras, the way the trip page opens it.
        VMActivityMgrTripReview screen = Robolectric.buildActivity(VMActivityMgrTripReview.class).setup().get();
        screen.findViewById(R.id.go_search).performClick();
        // getNextStartedActivityForResult keeps the request, so the same intent can be handed back
        // to receiveResult and matched to it.
        Intent menu = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(VMActivityTimeMenu.class.getName(), menu.getComponent().getClassName());

        // The deprecated Date constructor counts years from 1900 and months from zero, so these
        // are the two days that the expected start_date and end_date spell out, each at midnight
        // in the default time zone.
        Intent picked = new Intent()
                .putExtra("ReqParamBeginDate", new Date(120, 8, 13).getTime())
                .putExtra("ReqParamEndDate", new Date(120, 8, 20).getTime())
                .putExtra("ReqParamString", "09-13~09-20");
        // receiveResult delivers the result to the screen's onActivityResult with RESULT_OK, as
        // the time menu would.
        shadowOf(screen).receiveResult(menu, Activity.RESULT_OK, picked);

        // The expected label is built by the screen's own getShowText, so only the path of the
        // picked string to the label is fixed here, not its formatting.
        assertEquals(screen.getShowText("09-13~09-20").toString(),
                ((TextView) screen.findViewById(R.id.timeCondition)).getText().toString());
        String url = shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // endsWith leaves the host and earlier parameters free; the message argument prints the
        // whole URL when the check fails.
        assertTrue(url, url.endsWith("&start_date=2020-09-13&end_date=2020-09-20"));
    }
}
