/*
 * Starts the main screen under Robolectric, reaches its instruments fragment by the tag tag_vi
 * after idling the looper, and acts on it through the navigation bar menu, a voice command and the
 * sign-in callback. The menu helper plays the user: it clicks the bar's right button, checks that
 * the menu was started for a result, and feeds back the picked index. The page then takes its next
 * step, such as the skin picker or the colour dialog. Boards are made up front with
 * Dashboards.make, and sensors are added to the shadow sensor manager so a board's incline watcher
 * can be seen registering and unregistering.
 */
package com.telsano.vehiclemgrui.ui_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.SensorWatchIncline;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;
import com.telsano.vehiclemgrui.ui_activity.vi.Dashboards;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardView;
import com.telsano.vehiclemgrui.ui_activity.viskin.VMActivityVISkinSel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The instruments page, the main screen's first tab: a board for each unit of the vehicle. */
@RunWith(RobolectricTestRunner.class)
public class VIPageTest {
    @Rule
    public FrameStarted frame = new FrameStarted();

    private static View page(VMActivityMgr main) {
        // Idling first lets pending fragment work on the main looper run, so findFragmentByTag
        // finds the tab.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tag_vi").getView();
    }

    /** Taps the page's menu button and answers it with the item the user picked. */
    private static void menu(VMActivityMgr main, View page, int item) {
        page.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VMActivityMgrVIMenu.class.getName(), menu.intent.getComponent().getClassName());
        // receiveResult hands the result back under the menu's own intent, as if the menu had
        // finished with RESULT_OK and the picked index.
        shadowOf(main).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra(VMActivityMgrVIMenu.ReturnIdxKey, item));
    }

    @Test
    public void eachUnitGetsABoardAndTheFirstNamesThePage() {
        Dashboards.make("Race");
        Dashboards.make("City");
        View page = page(Robolectric.buildActivity(VMActivityMgr.class).setup().get());

        // Two made boards give two pager pages and two indicator dots, and the title shows the
        // first board's name.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.vp_container)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.ll_indcator)).getChildCount());
        assertEquals("Race", ((TextView) page.findViewById(R.id.ctv_navibar).findViewById(R.id.base_title_tv)).getText().toString());
    }

    @Test
    public void theSkinChosenFromTheMenuBecomesTheSetting() {
        Dashboards.make("Race");
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        View page = page(main);

        menu(main, page, 0);

        ShadowActivity.IntentForResult skins = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VMActivityVISkinSel.class.getName(), skins.intent.getComponent().getClassName());
        // The skin picker answers index 1, after which the current skin setting must equal
        // Dashboards.skin(1).
        shadowOf(main).receiveResult(skins.intent, Activity.RESULT_OK, new Intent().putExtra(VMActivityVISkinSel.ReturnSkinIdxKey, 1));

        assertTrue(Dashboards.skin(1).IsEqual(OLMgrCtrl.GetCtrl().SettingGetCurVISkin()));
    }

    @Test
    public void theBackgroundColourPickedFromTheMenuIsKeptAndShown() {
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        View page = page(main);
        menu(main, page, 12);

        // the colour dialog: a preview, the swatches, then its OK button
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The fourth swatch (index 3) is picked, and its colour is read back from its own
        // background for the checks.
        View swatch = ((ViewGroup) dialog.getChildAt(1)).getChildAt(3);
        swatch.performClick();
        dialog.getChildAt(2).performClick();

        int colour = ((ColorDrawable) swatch.getBackground()).getColor();
        // The picked colour must be both stored in the setting and painted on the page's
        // background.
        assertEquals(colour, StaticTools.SettingGetBGColor(main));
        assertEquals(colour, ((ColorDrawable) page.findViewById(R.id.pageView).getBackground()).getColor());
    }

    @Test
    public void fullScreenAskedByVoiceWithNoUnitSaysThereIsNoUnit() {
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        page(main);
        VMActivityMgrVI vi = (VMActivityMgrVI) main.getSupportFragmentManager().findFragmentByTag("tag_vi");

        // With no board made, the voice request for full screen starts no screen and only shows
        // the no-unit toast.
        vi.procRecognizeCmdId(6);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.VMVINoUnitTitle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRefreshAfterSignInWaitsWhileAnotherScreenIsOnTop() {
        Dashboards.make("Race");
        ActivityController<VMActivityMgr> controller = Robolectric.buildActivity(VMActivityMgr.class);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before setup so the board's incline watcher can register with
        // them; the first board's watcher is then fetched for the listener checks.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        page(controller.setup().get());
        VMActivityMgrVI vi = (VMActivityMgrVI) controller.get().getSupportFragmentManager().findFragmentByTag("tag_vi");
        SensorWatchIncline board = VMMeterBoardView.getWatchIncline((VMMeterBoardView) VMActivityMgrVI.getUnitViewSrcContainer(vi).get(0));
        assertTrue(shadowOf(sensors).hasListener(board));

        // Pausing right after the sign-in callback and idling five seconds checks that the refresh
        // does not restart the board while another screen is on top, so its listener stays
        // removed.
        vi.OnUserLoginedOnline(true, null);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the board of the page left behind stays stopped
        assertFalse(shadowOf(sensors).hasListener(board));

        // Resuming and idling again lets the held refresh run, after which the board listens
        // again.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(sensors).hasListener(board));
    }
}
