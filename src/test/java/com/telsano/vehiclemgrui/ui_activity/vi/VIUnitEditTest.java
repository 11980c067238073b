/*
 * Robolectric tests of the unit editor and of the full-screen board. Editor tests drive the tool
 * bar by position, answer the menus it starts with an index, and leave with the back key, after
 * which the editor returns the unit's uuid. Board tests switch the head-up display with the mode
 * button and with procRecognizeCmdId. They check OLMgrCtrl's setting and the requested
 * orientation. The last test goes from the main screen into the editor and the meter detail
 * screen, then opens the unit again to check that the change was kept.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The unit editor, as the instruments page and the unit list open it, and the full-screen board. */
@RunWith(RobolectricTestRunner.class)
public class VIUnitEditTest {
    /**
     * The rule starts the app for each test.
     */
    @Rule
    public final AppStarted app = new AppStarted();

    /**
     * Reads a tool's label from a freshly bound row of the tool bar.
     */
    private static String tool(ListView toolBar, int position) {
        return ((TextView) toolBar.getAdapter().getView(position, null, toolBar).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aNewUnitIsCreatedAndHandedBackOnLeaving() {
        // Opened with no unit in its intent, the editor creates one straight away, so the core
        // holds one unit.
        VMActivityVIUnitEdit edit = Robolectric.buildActivity(VMActivityVIUnitEdit.class).setup().get();
        assertEquals(1, OLMgrCtrl.GetCtrl().mMgrVI.GetUnitCnt());
        ListView toolBar = edit.findViewById(R.id.list_tool_bar);
        // With no meter selected, the tool bar holds five tools, and tool 3 adds a meter.
        assertEquals(5, toolBar.getAdapter().getCount());
        assertEquals(edit.getString(R.string.VMVIEditToolBar_AddMeterCell), tool(toolBar, 3));

        // full screen hides the title bar and the first tool turns into its way back
        toolBar.performItemClick(null, 0, 0);
        // The title bar is hidden while the board is full screen.
        assertEquals(View.GONE, edit.findViewById(R.id.ctv_navibar).getVisibility());
        // Tool 0 now reads as leaving full screen.
        assertEquals(edit.getString(R.string.VMVIEditToolBar_ExitFullScreenCell), tool(toolBar, 0));

        // The back key finishes the editor with RESULT_OK and hands back the new unit's uuid under
        // ReturnRetAddUnitUuid.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        OLUuid created = shadowOf(edit).getResultIntent().getParcelableExtra(VMActivityVIUnitEdit.ReturnRetAddUnitUuid);
        // The returned uuid names a unit the core holds.
        assertTrue(OLMgrCtrl.GetCtrl().mMgrVI.HasUnit(created));
    }

    @Test
    public void theFullScreenBoardSwitchesToTheHeadUpDisplayAndBack() {
        // The board is opened on a unit made by Dashboards.make, passed by its uuid.
        Intent intent = new Intent().putExtra(VMActivityVIUnitFullScreen.ReqParamUnitUuid, Dashboards.make("Race"));
        VMActivityVIUnitFullScreen board = Robolectric.buildActivity(VMActivityVIUnitFullScreen.class, intent).setup().get();
        Button mode = board.findViewById(R.id.btn_changemode);

        // The first press turns the head-up display on, and the button then offers the normal
        // view.
        mode.performClick();
        assertEquals(board.getString(R.string.VMVIMBNormalShow), mode.getText().toString());
        assertTrue(OLMgrCtrl.GetCtrl().SettingIsHud());

        // The second press turns it off again, and the button offers the head-up view.
        mode.performClick();
        assertEquals(board.getString(R.string.VMVIMBHudShow), mode.getText().toString());
        assertFalse(OLMgrCtrl.GetCtrl().SettingIsHud());
    }

    @Test
    public void theVoiceCommandsSwitchTheFullScreenBoardToTheHeadUpDisplayAndBackToTurning() {
        Intent intent = new Intent().putExtra(VMActivityVIUnitFullScreen.ReqParamUnitUuid, Dashboards.make("Race"));
        VMActivityVIUnitFullScreen board = Robolectric.buildActivity(VMActivityVIUnitFullScreen.class, intent).setup().get();

        // Command id 9 turns the head-up display on and fixes the board to portrait.
        board.procRecognizeCmdId(9);
        assertTrue(OLMgrCtrl.GetCtrl().SettingIsHud());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, board.getRequestedOrientation());

        // Command id 10 turns it off and hands the orientation back to the sensor.
        board.procRecognizeCmdId(10);
        assertFalse(OLMgrCtrl.GetCtrl().SettingIsHud());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, board.getRequestedOrientation());
    }

    @Test
    public void addMeterListsTheCoresItemsButTheNavigationOnesOutsideChina() {
        VMActivityVIUnitEdit edit = Robolectric.buildActivity(VMActivityVIUnitEdit.class).setup().get();
        ListView toolBar = edit.findViewById(R.id.list_tool_bar);
        // Tool 3 opens the menu of items a meter can show.
        toolBar.performItemClick(null, 3, 3);

        ShadowActivity.IntentForResult menu = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(VMActivityMenu.class.getName(), menu.intent.getComponent().getClassName());
        // The menu lists these nine items in this order. Its index picks the item: for example,
        // index 3 is "Vehicle speed".
        assertEquals(Arrays.asList("Engine load", "Coolant temperature", "Engine speed", "Vehicle speed", "Throttle position",
                "Clock", "Horizontal incline", "Vertical incline", "Compass"), Arrays.asList(menu.intent.getStringArrayExtra("mMenuItems")));
        // MenuItemDisplay carries one entry for each listed item.
        assertEquals(9, menu.intent.getStringArrayExtra("MenuItemDisplay").length);
    }

    /**
     * Checks that the recorded request targets the expected screen, then builds that screen from
     * the same intent, as the system would.
     */
    private static <T extends Activity> T open(ShadowActivity.IntentForResult started, Class<T> screen) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    @Test
    public void aMeterAddedWithItsRangeChangedIsThereWhenTheUnitIsOpenedAgain() throws Exception {
        // The main screen needs a signed-in account.
        UserCore.signUp("driver01", "secret123");
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // Dashboards.menu returns the editor request that the main screen started; the same intent
        // opens the unit again at the end.
        ShadowActivity.IntentForResult started = Dashboards.menu(main, 3);
        VMActivityVIUnitEdit edit = open(started, VMActivityVIUnitEdit.class);
        ListView toolBar = edit.findViewById(R.id.list_tool_bar);
        toolBar.performItemClick(null, 3, 3);
        // Index 3 in the menu above is "Vehicle speed", which becomes the new meter.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 3));
        // the new meter is selected: its details are the last tool
        toolBar.performItemClick(null, 8, 8);
        ShadowActivity.IntentForResult details = shadowOf(edit).getNextStartedActivityForResult();
        VMActivityVIMeterDetail detail = open(details, VMActivityVIMeterDetail.class);
        ListView rows = detail.findViewById(R.id.list_item);
        // Every row is bound once before row 3, the maximum, is set to 180.
        for (int row = 0; row < rows.getAdapter().getCount(); row++) rows.getAdapter().getView(row, null, rows);
        ((EditText) rows.getAdapter().getView(3, null, rows).findViewById(R.id.et_input)).setText("180");
        detail.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
        // Hands the detail screen's result back to the editor, as the system would.
        shadowOf(edit).receiveResult(details.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Leaving with back makes the editor keep the unit with its new meter.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Opens the same unit again from the request the main screen started.
        edit = Robolectric.buildActivity(VMActivityVIUnitEdit.class, started.intent).setup().get();
        assertEquals(1, ((VMMeterBoardEditView) edit.findViewById(R.id.meter_board)).getMeterViewCount());
        OLVIMeter meter = new OLVIMeter();
        // Reads meter 0 of the unit named by ReqUnitIdKey, straight from the core.
        OLMgrCtrl.GetCtrl().mMgrVI.GetMeterInfoByMeterIdxInUnit(0, started.intent.getParcelableExtra(VMActivityVIUnitEdit.ReqUnitIdKey), meter);
        assertEquals("Vehicle speed", meter.baseInfo.title);
        // The maximum typed on the detail screen was stored with the meter.
        assertEquals(180, meter.baseInfo.maxValue.nValue);
    }
}
