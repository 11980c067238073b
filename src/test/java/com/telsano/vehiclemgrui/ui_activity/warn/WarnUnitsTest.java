/*
 * Robolectric tests for the screens around the list of warning units. They cover the units screen
 * sending an unsigned-in user to the login, and the menu answering the index of the way chosen.
 * They also cover the unit info screen in landscape and with a unit made in the core, and the
 * picker that lists the units a vehicle lacks. Units are created through
 * OLMgrCtrl.GetCtrl().mMgrWarn, so the screens read the same manager the test writes to.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The list of warning units and the menu that adds to it. */
@RunWith(RobolectricTestRunner.class)
public class WarnUnitsTest extends WarnApp {

    @Test
    public void addingUnitsWithoutAccountOpensTheLogin() {
        VMActivityWarnUnits units = Robolectric.buildActivity(VMActivityWarnUnits.class).setup().get();

        // ib_proc0 is found inside the included include_mgr bar, since the id alone could match
        // another view on the screen.
        units.findViewById(R.id.include_mgr).findViewById(R.id.ib_proc0).performClick();

        // The login activity lives in another package, so only its class name is compared.
        assertEquals("com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin",
                shadowOf(units).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuAnswersTheIndexOfTheChosenWay() {
        VMActivityWarnMenu menu = Robolectric.buildActivity(VMActivityWarnMenu.class).setup().get();
        menu.findViewById(R.id.AddUnitFromMyUnits_ry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        // AddUnitFromMyUnits answers index 2; -1 would mean the extra was missing.
        assertEquals(2, shadowOf(menu).getResultIntent().getIntExtra(VMActivityWarnMenu.ReturnIdxKey, -1));

        // A fresh menu is built, so the second choice is read from its own result and not left
        // over from the first.
        menu = Robolectric.buildActivity(VMActivityWarnMenu.class).setup().get();
        menu.findViewById(R.id.AddUnit_ry).performClick();
        assertEquals(1, shadowOf(menu).getResultIntent().getIntExtra(VMActivityWarnMenu.ReturnIdxKey, -1));
    }

    @Test
    @Config(qualifiers = "land")
    public void unitWithoutTitleShowsItsPlaceholderBesideTheList() {
        // Started with no unit uuid, so the unit has no title and the placeholder string appears.
        VMActivityWarnUnitInfo info = Robolectric.buildActivity(VMActivityWarnUnitInfo.class).setup().get();

        assertEquals(info.getString(R.string.VMWarnNoTitleUnit),
                ((TextView) info.findViewById(R.id.tv_report_title)).getText().toString());
        assertEquals(1, ((ListView) info.findViewById(R.id.list_item)).getAdapter().getCount());
    }

    @Test
    public void actionPromptOpeningWithABracketIsShownAsWritten() {
        OLWarnAction action = new OLWarnAction();
        // The raw and the formatted prompt are both set, and both start with a bracket.
        action.tixingContent = action.tixingContentFormat = "(tyres) check the pressure";
        OLWarnDashBoard board = new OLWarnDashBoard();
        board.actions = new OLWarnAction[] {action};
        // CreateUnit stores the board under the title "Tyres" and returns the uuid that the info
        // screen is opened with.
        OLUuid unit = OLMgrCtrl.GetCtrl().mMgrWarn.CreateUnit(board, "Tyres", "", 0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityWarnUnitInfo.class)
                .putExtra(VMActivityWarnUnitInfo.ReqParamUnitUuid, unit);
        VMActivityWarnUnitInfo info = Robolectric.buildActivity(VMActivityWarnUnitInfo.class, open).setup().get();
        ListView list = info.findViewById(R.id.list_item);

        // contains is used because row 4 may carry other text around the prompt; the row's text is
        // the failure message.
        String row = ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_title)).getText().toString();
        assertTrue(row, row.contains("(tyres) check the pressure"));
    }

    /** The core holding three units made through the frame: "Oil" already in vehicle 99, "Tyres", and one without a title. */
    @Test
    public void pickerListsTheUnitsNotInTheVehicleAndAnswersTheTappedOne() {
        // Only data1 is set; the other uuid fields keep their defaults, and 99 just marks this
        // vehicle.
        OLUuid vehicle = new OLUuid();
        vehicle.data1 = 99;
        OLMgrWarn warn = OLMgrCtrl.GetCtrl().mMgrWarn;
        OLUuid untitled = warn.CreateUnit(new OLWarnDashBoard(), "", "", 0);
        // Only "Oil" goes into the vehicle, at position 0, so the picker must leave it out.
        warn.InsertUnitToVehicleByPos(warn.CreateUnit(new OLWarnDashBoard(), "Oil", "", 0), vehicle, 0);
        warn.CreateUnit(new OLWarnDashBoard(), "Tyres", "", 0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityWarnUnitSel.class)
                .putExtra("ReqParamVehicleUuid", vehicle);
        VMActivityWarnUnitSel sel = Robolectric.buildActivity(VMActivityWarnUnitSel.class, open).setup().get();
        ListView list = sel.findViewById(R.id.list_unit);

        // Three units exist and one is already in the vehicle, which leaves two rows.
        assertEquals(2, list.getAdapter().getCount());
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        // Row 1 is the untitled unit, which shows the placeholder instead of an empty title.
        assertEquals(sel.getString(R.string.VMWarnNoTitleUnit), second.getText().toString());

        // Both the position and the id are 1, matching the row whose view is passed in.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        OLUuid picked = shadowOf(sel).getResultIntent().getParcelableExtra(VMActivityWarnUnitSel.ReturnRetUnitUuid);
        // The uuid read from the result is compared with IsEqual against the one CreateUnit
        // returned.
        assertTrue(untitled.IsEqual(picked));
    }
}
