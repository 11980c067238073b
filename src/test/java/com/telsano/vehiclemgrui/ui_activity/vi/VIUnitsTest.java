/*
 * Robolectric tests of the dashboard-unit screens: the unit list built from dashboards made
 * through the Dashboards helper, its add button that leads to login or to a menu of ways, the
 * picker that either returns the chosen unit's uuid or holds the pick back behind a limit dialog,
 * and the instruments tab that creates units up to the served limit. Where a test needs an account
 * or the served limits, it calls UserCore.signUp and AppStarted.limitsServed before any screen is
 * built. Each later screen is built by hand from the intent the previous one started, because
 * Robolectric records started activities but does not launch them.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The list of dashboard units that the settings page opens, and the picker of one's own units. */
@RunWith(RobolectricTestRunner.class)
public class VIUnitsTest {
    /**
     * JUnit makes a fresh instance of this class, and so of this rule, for every test method.
     */
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Builds the row at a position straight from the adapter, with no recycled view, and reads one
     * of its text views, so the list never needs a layout pass.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void everyUnitIsListedAndOneWithoutTitleGetsTheDefaultName() {
        // Made in this order, so "Race" is row 0 and the untitled one is row 1; the assertions
        // below depend on rows following this order.
        Dashboards.make("Race");
        Dashboards.make("");
        VMActivityVIUnits units = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get();

        ListView list = units.findViewById(R.id.list_unit);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Race", row(list, 0, R.id.tv_title));
        // The empty title shows the NoTitle string instead of an empty row.
        assertEquals(units.getString(R.string.VMVIMeterBoardTitle_NoTitle), row(list, 1, R.id.tv_title));
        // Row 0's description is the usage format filled with 1.
        assertEquals(units.getString(R.string.UnitUseStatusFormat, 1), row(list, 0, R.id.tv_desc));
    }

    @Test
    public void addingUnitsWithoutAccountOpensTheLogin() {
        // There is no signUp in this test, so no account exists when the add button is pressed.
        VMActivityVIUnits units = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get();

        // The add button sits inside the included manager bar, so it is looked up through
        // include_mgr first.
        units.findViewById(R.id.include_mgr).findViewById(R.id.ib_proc0).performClick();

        assertEquals(VMActivityUserLogin.class.getName(),
                shadowOf(units).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addingUnitsOffersTheWaysAndCreatingOneOpensTheEditor() throws Exception {
        UserCore.signUp("driver01", "secret123");
        VMActivityVIUnits units = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get();

        // With an account, the same button starts a menu for a result instead of the login.
        units.findViewById(R.id.include_mgr).findViewById(R.id.ib_proc0).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(units).getNextStartedActivityForResult();
        assertEquals(VMActivityMenu.class.getName(), menu.intent.getComponent().getClassName());
        // The ways reach the menu as a string array under "mMenuItems": index 0 adds from the net,
        // index 1 creates.
        String[] ways = menu.intent.getStringArrayExtra("mMenuItems");
        assertEquals(units.getString(R.string.AddUnitFromNet), ways[0]);
        assertEquals(units.getString(R.string.AddUnitCreate), ways[1]);

        // Answering the menu with "ReturnIdxKey" 1 picks the second way, creating, which starts
        // the unit editor for a result.
        shadowOf(units).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 1));
        assertEquals(VMActivityVIUnitEdit.class.getName(),
                shadowOf(units).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void thePickerAnswersTheChosenUnitUnlessTheDashboardLimitIsReached() throws Exception {
        // The served limits are set up before the picker opens, so its limit check sees them.
        AppStarted.limitsServed();
        Dashboards.make("Race");
        OLUuid city = Dashboards.make("City");
        // This intent carries only a fresh vehicle uuid; the first picker gets a copy with
        // UnitSize 2, and the second picker later adds UnitSize 1 to this intent itself.
        Intent intent = new Intent().putExtra(VMActivityVIUnitSel.ReqParamVehicleUuid, new OLUuid());
        // a free owner with the two dashboards the backend allows: the pick is held back for the member prompt
        VMActivityVIUnitSel picker = Robolectric.buildActivity(VMActivityVIUnitSel.class, new Intent(intent).putExtra("UnitSize", 2)).setup().get();
        ListView list = picker.findViewById(R.id.list_unit);
        // Row 1 is "City", the second dashboard made.
        assertEquals("City", row(list, 1, R.id.tv_title));
        // Taps position 1, the "City" row, with id 1 and no view given.
        list.performItemClick(null, 1, 1);
        // With UnitSize 2 the picker does not finish; it shows the limit dialog instead of
        // returning.
        assertFalse(picker.isFinishing());
        assertEquals("Free owners keep two dashboards", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());

        // one dashboard: the pick goes through
        picker = Robolectric.buildActivity(VMActivityVIUnitSel.class, intent.putExtra("UnitSize", 1)).setup().get();
        list = picker.findViewById(R.id.list_unit);
        list.performItemClick(null, 1, 1);
        // With UnitSize 1 the pick returns RESULT_OK and City's uuid under ReturnRetUnitUuid,
        // compared with IsEqual.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        OLUuid chosen = shadowOf(picker).getResultIntent().getParcelableExtra(VMActivityVIUnitSel.ReturnRetUnitUuid);
        assertTrue(city.IsEqual(chosen));
    }

    @Test
    public void aFreeOwnerMakesTwoDashboardsFromTheInstrumentsTabAndTheThirdBringsTheMemberPrompt() throws Exception {
        UserCore.signUp("driver01", "secret123");
        AppStarted.limitsServed();
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // Two passes: each opens menu item 3 on the main screen, which starts the unit editor;
        // even after the editor is cancelled the selected vehicle holds one more unit, so the unit
        // exists before it is edited.
        for (int made = 1; made <= 2; made++) {
            ShadowActivity.IntentForResult editor = Dashboards.menu(main, 3);
            assertEquals(VMActivityVIUnitEdit.class.getName(), editor.intent.getComponent().getClassName());
            shadowOf(main).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
            assertEquals(made, OLMgrCtrl.GetCtrl().mMgrVI.GetUnitCntInVehicle(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        }

        // A third try starts no editor, the total unit count stays at 2, and the limit dialog
        // appears.
        assertNull(Dashboards.menu(main, 3));
        assertEquals(2, OLMgrCtrl.GetCtrl().mMgrVI.GetUnitCnt());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Free owners keep two dashboards", ((TextView) prompt.findViewById(R.id.content)).getText().toString());
        // Confirming the dialog starts the membership-type screen.
        prompt.findViewById(R.id.ok).performClick();
        assertEquals(VMActivityMumberType.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
