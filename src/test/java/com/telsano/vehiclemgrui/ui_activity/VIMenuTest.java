/*
 * Opens the instruments menu activity, clicks one item and reads the result it sets: RESULT_OK
 * plus an int under ReturnIdxKey. A separate test drives the dynamic dashboard switch by drawing
 * it and sending a touch release at its far end. It checks that the switch stays off for an owner
 * without a plan and that the plans screen opens.
 */
package com.telsano.vehiclemgrui.ui_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The instruments page's menu: each item answers the page with its own index. */
@RunWith(RobolectricTestRunner.class)
public class VIMenuTest {
    @Rule
    public FrameStarted frame = new FrameStarted();

    private static int answer(int item) {
        VMActivityMgrVIMenu menu = Robolectric.buildActivity(VMActivityMgrVIMenu.class).setup().get();
        menu.findViewById(item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        // The -1 default makes a missing index show up as a wrong value instead of passing as 0.
        return shadowOf(menu).getResultIntent().getIntExtra(VMActivityMgrVIMenu.ReturnIdxKey, -1);
    }

    /** Slides the switch, once drawn, to its "on" end and lets go. */
    private static void slideOn(ControlSlidButton sw) {
        // The switch is drawn once into an offscreen bitmap of its own size before the touch; the
        // ACTION_UP at x 10000 lies past its width, at the on end.
        sw.draw(new Canvas(Bitmap.createBitmap(sw.getWidth(), sw.getHeight(), Bitmap.Config.ARGB_8888)));
        sw.onTouch(sw, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000f, 1f, 0));
    }

    @Test
    public void itemsAnswerTheIndexesThePageActsOn() {
        // The indexes are not consecutive: each item answers the number the page acts on, here 0,
        // 1, 3, 5, 8 and 12.
        assertEquals(0, answer(R.id.StyleChange));
        assertEquals(1, answer(R.id.CreateMBFromNet));
        assertEquals(3, answer(R.id.CreateMB));
        assertEquals(5, answer(R.id.DelMB));
        assertEquals(8, answer(R.id.vehicleTiltCorrecting));
        assertEquals(12, answer(R.id.bg_change));
    }

    @Test
    public void dynamicDashboardsOfAFreeOwnerStayOffAndLeadToThePlans() {
        VMActivityMgrVIMenu menu = Robolectric.buildActivity(VMActivityMgrVIMenu.class).setup().get();
        ControlSlidButton sw = menu.findViewById(R.id.dynamic_switch_id);
        slideOn(sw);
        // The slide is refused: the switch and the dynamic dashboard setting stay off, and the
        // plans screen starts with the year-analysis tip as its tip extra.
        assertFalse(sw.isOn());
        assertFalse(OLMgrCtrl.GetCtrl().SettingIsOpenDynamicVi());
        Intent plans = shadowOf(menu).getNextStartedActivity();
        assertEquals(VMActivityMumberType.class.getName(), plans.getComponent().getClassName());
        assertEquals(menu.getString(R.string.dr_analyse_year_tip), plans.getStringExtra("tip"));
    }
}
