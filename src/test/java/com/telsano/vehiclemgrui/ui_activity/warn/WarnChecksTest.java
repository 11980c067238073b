/*
 * Drives the battery check, the garage of engine sounds and the sound audition screens in
 * Robolectric with no account signed in. Each test builds its screen, taps a view and reads the
 * intent that the shadow activity recorded. Only the started class name is checked; the screen it
 * names is never built. The audition test instead advances the main looper's clock to see the
 * screen end itself.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The battery check and the garage of engine sounds, entered without an account. */
@RunWith(RobolectricTestRunner.class)
public class WarnChecksTest extends WarnApp {
    /**
     * Class name that each tap needing an account is expected to start.
     */
    private static final String LOGIN = "com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin";

    @Test
    public void batteryReportsAreForMembersAndTheCheckNeedsAnAccount() {
        // setup() runs create, start, post-create, resume and visible, so click listeners bound
        // during those steps are already in place.
        VMActivityBatteryCheck check = Robolectric.buildActivity(VMActivityBatteryCheck.class).setup().get();

        check.findViewById(R.id.ly_Report).performClick();
        // getNextStartedActivity consumes the recorded intent, so the second tap's check reads
        // only that tap's intent.
        assertEquals("com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType",
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        check.findViewById(R.id.begin_throttle).performClick();
        assertEquals(LOGIN, shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void garageShowsThePinnedCarsLockedAndItsTrialNeedsAnAccount() {
        VMActivityGarage garage = Robolectric.buildActivity(VMActivityGarage.class).setup().get();
        RecyclerView cars = garage.findViewById(R.id.Ry_HelpEachOther);
        // The pinned list holds exactly three cars as soon as the screen is set up.
        assertEquals(3, cars.getAdapter().getItemCount());

        // RecyclerView creates child views only on layout, so it is measured and laid out at 1080
        // by 5000 pixels, tall enough for the three rows; without this, findViewByPosition returns
        // null.
        cars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        cars.layout(0, 0, 1080, 5000);
        View first = cars.getLayoutManager().findViewByPosition(1);
        String name = ((TextView) first.findViewById(R.id.city_name)).getText().toString();
        // The row may show either the sound entry or its display name at index 1, so both are
        // accepted.
        assertTrue(name.equals(VMActivityGarage.engineSound[1]) || name.equals(VMActivityGarage.engineSound_name[1]));
        // A visible shadow view over the row is what this test takes as the car being locked.
        assertEquals(View.VISIBLE, first.findViewById(R.id.shadowView).getVisibility());

        first.findViewById(R.id.ry_play).performClick();
        assertEquals(LOGIN, shadowOf(garage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void auditionShowsItsCarAndEndsAfterThirtySeconds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActvityAuditionEngineSound.class)
                .putExtra("engineSound", VMActivityGarage.engineSound[1])
                .putExtra("car_name", "Ferrari 575")
                .putExtra("car_icon", R.drawable.ferrari_575m);
        VMActvityAuditionEngineSound audition = Robolectric.buildActivity(VMActvityAuditionEngineSound.class, intent).create().start().resume().get();
        assertEquals("Ferrari 575", ((TextView) audition.findViewById(R.id.car_Type)).getText().toString());

        // Advancing 29 seconds and then 2 more brackets the end: the screen must still run at 29 s
        // and be finishing by 31 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(audition.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(audition.isFinishing());
    }
}
