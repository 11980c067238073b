/*
 * Saves a last check date and a check period into the shared property store, then opens the check
 * screen to read whether it shows the check as overdue or remaining. A second test saves nothing
 * and expects the placeholder date, and the login screen when saving.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driving licence check: the saved last check and period set what the check screen counts down. */
@RunWith(RobolectricTestRunner.class)
public class WarnPapersTest extends WarnApp {
    /**
     * Milliseconds per day, 86 400 000, held as a long so that 500 * DAY (about 4.3 × 10^10) does
     * not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Seconds in 365 days, 31 536 000; the span is saved in seconds while the last date is saved
     * in milliseconds.
     */
    private static final int YEAR_SECONDS = 365 * 24 * 3600;

    private static String prefixAfterSaving(long lastCheck, int spanSeconds) {
        OLMgrCtrl.GetCtrl().msaveProperty.saveUserCheckLastDate(lastCheck);
        OLMgrCtrl.GetCtrl().msaveProperty.saveUserCheckSpan(spanSeconds);
        VMActivityCheckCar screen = Robolectric.buildActivity(VMActivityCheckCar.class).setup().get();
        // The computed date must replace the "----" placeholder, showing that the saved values
        // were read.
        assertNotEquals("----", ((TextView) screen.findViewById(R.id.Driver_license)).getText().toString());
        return ((TextView) screen.findViewById(R.id.tv_Driver_license_Prefix)).getText().toString();
    }

    @Test
    public void savedCheckShowsOverdueOrRemaining() {
        long now = System.currentTimeMillis();
        // 500 days back exceeds the 365-day span, so the prefix reads Exceed; 40 days back leaves
        // 325 days, so it reads Remaining.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Exceed),
                prefixAfterSaving(now - 500 * DAY, YEAR_SECONDS));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Remaining),
                prefixAfterSaving(now - 40 * DAY, YEAR_SECONDS));
    }

    @Test
    public void savingWithoutAccountOpensTheLogin() {
        VMActivityCheckCar screen = Robolectric.buildActivity(VMActivityCheckCar.class).setup().get();
        assertEquals("----", ((TextView) screen.findViewById(R.id.Driver_license)).getText().toString());

        screen.findViewById(R.id.cib_rightBtn).performClick();

        assertEquals("com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
