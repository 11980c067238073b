/*
 * Covers the check-unit screens: the unit list and its add menu, the plan and detector detail
 * pages, the plan and detector editors, removal from a vehicle, the unit picker and the creation
 * menu. Units are created directly through the frame's diagnostic manager with a kind 1 or kind 2
 * dashboard, and optionally placed in the selected vehicle, so each screen opens on known data.
 * Multi-step flows are driven one activity at a time. Each step's started intent builds the next
 * activity, and that activity's result code and intent are handed back to the caller with
 * receiveResult. That relay is how edits travel from the last editor back to the detail page.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeCheckItem;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The check units: the settings' list of them, a plan's and a detector's details and editors, a plan's removal, the picker and the add menu. */
@RunWith(RobolectricTestRunner.class)
public class DiagUnitsTest {

    @Rule
    public AppStarted app = new AppStarted();

    /** A unit made through the frame with the board (kind 1 a plan, 2 a detector), in the selected vehicle or not. */
    private static OLUuid unit(String title, OLDiagDashBoard board, boolean inVehicle) {
        // The returned uuid identifies the unit for every screen below; when the unit is placed in
        // the vehicle, it goes to position 0 of the selected vehicle's unit list.
        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrDiag.CreateUnit(board, title, "", 0);
        if (inVehicle) OLMgrCtrl.GetCtrl().mMgrDiag.InsertUnitToVehicleAtPos(uuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), 0);
        return uuid;
    }

    /**
     * Builds check items with only their ids set; for example, items(3) gives one item whose id is
     * 3.
     */
    private static OLDiagModeCheckItem[] items(int... ids) {
        OLDiagModeCheckItem[] items = new OLDiagModeCheckItem[ids.length];
        for (int i = 0; i < ids.length; i++) {
            items[i] = new OLDiagModeCheckItem();
            items[i].itemId = ids[i];
        }
        return items;
    }

    /**
     * Asks the adapter for a new row view instead of reading on-screen children, so no layout pass
     * is needed before reading tv_title.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Finishing with no item is refused; the list's add button then opens the item picker. */
    private static ShadowActivity.IntentForResult refusedEmptyThenAdding(Activity items) {
        items.findViewById(R.id.btn_finish).performClick();
        assertEquals(items.getString(R.string.DiagCheckItem_Null), ShadowToast.getTextOfLatestToast());
        assertFalse(items.isFinishing());
        ListView list = items.findViewById(R.id.list_item);
        // Row 0 holds the add button ib_proc0; its click starts the item picker for a result,
        // which the caller answers.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_proc0).performClick();
        return shadowOf(items).getNextStartedActivityForResult();
    }

    /**
     * Detail intent for a unit in the selected vehicle, with the begin-range flag set.
     */
    private static Intent info(OLUuid unit) {
        return new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagUnitInfoMode.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("ReqParamUnitUuid", unit)
                .putExtra("ReqParamNeedBeginRange", true);
    }

    @Test
    public void everyUnitIsListedAndOpensTheDetailsOfItsKind() {
        // One titled plan and one untitled detector, neither in the vehicle; the settings list
        // still shows both of them.
        OLUuid cold = unit("Cold start", new OLDiagDashBoard(1), false);
        unit("", new OLDiagDashBoard(2), false);
        VMActivityDiagUnits units = Robolectric.buildActivity(VMActivityDiagUnits.class).setup().get();

        ListView list = units.findViewById(R.id.list_unit);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cold start", row(list, 0));
        // An empty title is shown as the VMDiagNoTitleUnit text rather than as a blank row.
        assertEquals(units.getString(R.string.VMDiagNoTitleUnit), row(list, 1));

        // Row 0, the plan, opens VMActivityDiagUnitInfoMode with its uuid; row 1, the detector,
        // opens VMActivityDiagUnitInfoTrace.
        list.performItemClick(null, 0, 0);
        Intent plan = shadowOf(units).getNextStartedActivityForResult().intent;
        assertEquals(VMActivityDiagUnitInfoMode.class.getName(), plan.getComponent().getClassName());
        assertTrue(cold.IsEqual(plan.getParcelableExtra("ReqParamUnitUuid")));
        list.performItemClick(null, 1, 1);
        assertEquals(VMActivityDiagUnitInfoTrace.class.getName(),
                shadowOf(units).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The header's add button's menu, answered with the row picked; answers what that row opened. */
    private static Intent added(VMActivityDiagUnits units, int row) {
        // The add button sits in the include_mgr header and starts VMActivityMenu with the two
        // choices checked below, in that order.
        units.findViewById(R.id.include_mgr).findViewById(R.id.ib_proc0).performClick();
        Intent menu = shadowOf(units).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(units.getString(R.string.AddUnitFromNet), units.getString(R.string.AddUnitCreate)),
                Arrays.asList(menu.getStringArrayExtra(VMActivityMenu.MenuItemKey)));
        // Answering the menu with a row index makes the list screen start its next activity, whose
        // intent is returned.
        shadowOf(units).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra(VMActivityMenu.ReturnIdxKey, row));
        return shadowOf(units).getNextStartedActivityForResult().intent;
    }

    @Test
    public void addButtonOpensTheSearchOrMakesANewPlanThatIsListed() throws Exception {
        UserCore.signUp("driver01", "secret123");
        VMActivityDiagUnits units = Robolectric.buildActivity(VMActivityDiagUnits.class).setup().get();

        // Row 0 opens the unit search restricted to the diagnostic-unit kind.
        Intent search = added(units, 0);
        assertEquals(VMActivitySearchUnits.class.getName(), search.getComponent().getClassName());
        assertEquals(VMActivitySearchUnits.VMUnitSearchKind_DiagUnit, search.getIntExtra(VMActivitySearchUnits.ReqParamKindKey, 0));

        // Row 1 opens a second menu of kinds; answering it with 0 starts the plan info editor.
        Intent kind = added(units, 1);
        shadowOf(units).receiveResult(kind, Activity.RESULT_OK, new Intent().putExtra(VMActivityMenu.ReturnIdxKey, 0));
        Intent editing = shadowOf(units).getNextStartedActivityForResult().intent;
        assertEquals(VMActivityDiagUnitEditModeInfo.class.getName(), editing.getComponent().getClassName());
        OLDiagUnitIdxInfo plan = new OLDiagUnitIdxInfo();
        plan.title = "Cold start";
        // Returning index info and a kind 1 board makes the list screen create the plan, which
        // then shows at row 0.
        shadowOf(units).receiveResult(editing, Activity.RESULT_OK,
                new Intent().putExtra("ReturnParamIdxInfo", plan).putExtra("ReturnParamDashBoard", new OLDiagDashBoard(1)));
        assertEquals("Cold start", row(units.findViewById(R.id.list_unit), 0));
    }

    @Test
    public void planDetailsShowTitleStartConditionAndCheckItems() {
        // Start condition 3 with parameter 10 renders as the loop-time text filled with 10 at
        // detail row 4.
        OLDiagDashBoard board = new OLDiagDashBoard(1);
        board.modeDB.startCond = 3;
        board.modeDB.startParam = 10;
        board.modeDB.checkItems = items(3);
        OLUuid unit = unit("Cold start", board, true);

        VMActivityDiagUnitInfoMode screen = Robolectric.buildActivity(VMActivityDiagUnitInfoMode.class, info(unit)).setup().get();

        // The detail list mixes headings with values: rows 1, 2, 4 and 6 hold the title, the
        // description, the start condition and the check items.
        ListView list = screen.findViewById(R.id.list_item);
        assertEquals("Cold start", row(list, 1));
        // A plan with no description shows the UnitNoDesc_title placeholder.
        assertEquals(screen.getString(R.string.UnitNoDesc_title), row(list, 2));
        assertEquals(String.format(screen.getString(R.string.VMDiagUnitDetailStartCondLoopTime), 10), row(list, 4));
        // Check item id 3 is listed by its name.
        assertEquals("Stored trouble codes", row(list, 6));
    }

    @Test
    public void deletingFromTheDetailsMenuTakesThePlanOutOfTheVehicle() throws Exception {
        UserCore.signUp("driver01", "secret123");
        OLUuid unit = unit("Cold start", new OLDiagDashBoard(1), true);
        VMActivityDiagUnitInfoMode screen = Robolectric.buildActivity(VMActivityDiagUnitInfoMode.class, info(unit)).setup().get();

        // The navigation bar's right button opens the edit menu for a result.
        screen.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
        ShadowActivity.IntentForResult more = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VMActivityDiagInfoEditMenu.class.getName(), more.intent.getComponent().getClassName());
        // The menu is built from the same intent; tapping this row sets RESULT_OK, and its result
        // intent carries the choice that the details screen treats as delete.
        VMActivityDiagInfoEditMenu menu = Robolectric.buildActivity(VMActivityDiagInfoEditMenu.class, more.intent).setup().get();
        menu.findViewById(R.id.AddUnitFromMyUnits_ry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());

        // Passing the menu's result back makes the details screen ask for confirmation in an
        // AlertDialog, and its positive button confirms.
        shadowOf(screen).receiveResult(more.intent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStarted.idle();

        // The vehicle held exactly one unit, so a count of zero shows the unit was taken out; the
        // details screen reports the delete through its result.
        assertEquals(0, OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitCntInVehicle(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(VMActivityDiagUnitInfo.ReturnParamOptKind_del,
                shadowOf(screen).getResultIntent().getIntExtra(VMActivityDiagUnitInfo.ReturnParamOptKind, 0));
    }

    @Test
    public void editedStartConditionIsSavedAndShownInTheDetails() throws Exception {
        UserCore.signUp("driver01", "secret123");
        OLDiagDashBoard board = new OLDiagDashBoard(1);
        board.modeDB.checkItems = items(3);
        OLUuid unit = unit("Cold start", board, true);
        VMActivityDiagUnitInfoMode details = Robolectric.buildActivity(VMActivityDiagUnitInfoMode.class, info(unit)).setup().get();
        // The same edit menu as in the delete test, answered this time with index 1, which starts
        // the plan info editor.
        details.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
        Intent more = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(more, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 1));

        ShadowActivity.IntentForResult editing = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(VMActivityDiagUnitEditModeInfo.class.getName(), editing.intent.getComponent().getClassName());
        VMActivityDiagUnitEditModeInfo edit = Robolectric.buildActivity(VMActivityDiagUnitEditModeInfo.class, editing.intent).setup().get();
        // The editor arrives prefilled with the stored plan's title.
        assertEquals("Cold start", ((TextView) edit.findViewById(R.id.et_DiagName)).getText().toString());
        // The begin-condition row opens the condition chooser for a result.
        edit.findViewById(R.id.include_begincond).performClick();

        ShadowActivity.IntentForResult choosing = shadowOf(edit).getNextStartedActivityForResult();
        VMActivityDiagUnitEditModeBeginCond cond = Robolectric.buildActivity(VMActivityDiagUnitEditModeBeginCond.class, choosing.intent).setup().get();
        ListView conditions = cond.findViewById(R.id.menu_list);
        conditions.performItemClick(null, 2, 2); // every N seconds while connected
        // The seconds field is the input in row 3; pressing OK while it is empty is refused with
        // the empty-input message and keeps the chooser open.
        EditText seconds = conditions.getAdapter().getView(3, null, conditions).findViewById(R.id.et_input);
        cond.findViewById(R.id.btn_ok).performClick();
        assertEquals(cond.getString(R.string.DiagModeUnitBeginCondInputError_Null), ShadowToast.getTextOfLatestToast());
        assertFalse(cond.isFinishing());
        seconds.setText("30");
        cond.findViewById(R.id.btn_ok).performClick();
        // Relaying the chooser's result to the editor makes it show the 30-second loop text.
        shadowOf(edit).receiveResult(choosing.intent, shadowOf(cond).getResultCode(), shadowOf(cond).getResultIntent());
        String every30 = String.format(edit.getString(R.string.VMDiagUnitDetailStartCondLoopTime), 30);
        assertEquals(every30, ((TextView) edit.findViewById(R.id.tv_Begincond)).getText().toString());

        // Next leads to the items step; the plan already has item 3, so finish succeeds, and its
        // result is relayed back through the editor.
        edit.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult itemsStep = shadowOf(edit).getNextStartedActivityForResult();
        VMActivityDiagUnitEditModeItems items = Robolectric.buildActivity(VMActivityDiagUnitEditModeItems.class, itemsStep.intent).setup().get();
        items.findViewById(R.id.btn_finish).performClick();
        shadowOf(edit).receiveResult(itemsStep.intent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        // Relaying the editor's result to the details screen is the last step before the stored
        // board is read back.
        shadowOf(details).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // GetUnitDashBoard overwrites the local board's fields with the stored board, which must
        // now hold condition 3 with parameter 30.
        OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitDashBoard(unit, board);
        assertEquals(3, board.modeDB.startCond);
        assertEquals(30, board.modeDB.startParam);
        ListView list = details.findViewById(R.id.list_item);
        assertEquals(every30, row(list, 4));
    }

    @Test
    public void editingAPlanShowsItsStartCondition() {
        // The editor is opened directly with index info and a board and no stored unit, so the
        // start-condition text can only come from the board in the intent.
        OLDiagDashBoard board = new OLDiagDashBoard(1);
        board.modeDB.startCond = 3;
        board.modeDB.startParam = 10;
        OLDiagUnitIdxInfo plan = new OLDiagUnitIdxInfo();
        plan.title = "Cold start";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagUnitEditModeInfo.class)
                .putExtra("ReqParamIdxInfo", plan).putExtra("ReqParamDashBoard", board);
        VMActivityDiagUnitEditModeInfo edit = Robolectric.buildActivity(VMActivityDiagUnitEditModeInfo.class, intent).setup().get();

        assertEquals(String.format(edit.getString(R.string.VMDiagUnitDetailStartCondLoopTime), 10),
                ((TextView) edit.findViewById(R.id.tv_Begincond)).getText().toString());
    }

    @Test
    public void newDetectorTakesABeginConditionWithItsValue() {
        // The detector editor needs only a name here; next leads to the begin-condition step.
        VMActivityDiagUnitEditTraceInfo info = Robolectric.buildActivity(VMActivityDiagUnitEditTraceInfo.class).setup().get();
        ((EditText) info.findViewById(R.id.et_DiagName)).setText("Overspeed");
        info.findViewById(R.id.btn_next).performClick();

        ShadowActivity.IntentForResult beginStep = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(VMActivityDiagUnitEditTraceCondBegin.class.getName(), beginStep.intent.getComponent().getClassName());
        VMActivityDiagUnitEditTraceCondBegin begin = Robolectric.buildActivity(VMActivityDiagUnitEditTraceCondBegin.class, beginStep.intent).setup().get();
        ListView conds = begin.findViewById(R.id.list_item);
        // Row 0's add button opens the item menu, in which Vehicle speed is expected at index 3.
        conds.getAdapter().getView(0, null, conds).findViewById(R.id.ib_proc0).performClick();
        ShadowActivity.IntentForResult itemMenu = shadowOf(begin).getNextStartedActivityForResult();
        assertEquals("Vehicle speed", itemMenu.intent.getStringArrayExtra("mMenuItems")[3]);
        // Choosing index 3 starts the leaf-condition editor for Vehicle speed.
        shadowOf(begin).receiveResult(itemMenu.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 3));

        ShadowActivity.IntentForResult leafStep = shadowOf(begin).getNextStartedActivityForResult();
        assertEquals(VMActivityDiagUnitEditTraceLeafCond.class.getName(), leafStep.intent.getComponent().getClassName());
        VMActivityDiagUnitEditTraceLeafCond leaf = Robolectric.buildActivity(VMActivityDiagUnitEditTraceLeafCond.class, leafStep.intent).setup().get();
        ListView rows = leaf.findViewById(R.id.menu_list);
        rows.performItemClick(null, 1, 1); // greater than
        // The value field is the input in the last row; an empty value is refused with
        // VMDiagTraceCondValueNull, and the editor stays open.
        EditText value = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.et_input);
        value.setText("");
        leaf.findViewById(R.id.btn_ok).performClick();
        assertEquals(leaf.getString(R.string.VMDiagTraceCondValueNull), ShadowToast.getTextOfLatestToast());
        assertFalse(leaf.isFinishing());
        value.setText("80");
        leaf.findViewById(R.id.btn_ok).performClick();
        // Passing the leaf's result back adds the condition, so the list grows to 3 rows with
        // Vehicle speed at row 2.
        shadowOf(begin).receiveResult(leafStep.intent, shadowOf(leaf).getResultCode(), shadowOf(leaf).getResultIntent());

        assertEquals(3, conds.getAdapter().getCount());
        assertEquals("Vehicle speed", row(conds, 2));
        // Next carries the board to the end-condition step; its first begin leaf must hold item
        // 13, relation 1 and value 80, from menu index 3, relation row 1 and the typed value.
        begin.findViewById(R.id.btn_next).performClick();
        Intent endStep = shadowOf(begin).getNextStartedActivityForResult().intent;
        assertEquals(VMActivityDiagUnitEditTraceCondEnd.class.getName(), endStep.getComponent().getClassName());
        OLDiagDashBoard board = endStep.getParcelableExtra("ReqParamDashBoard");
        OLDiagTraceLeafCond cond = board.traceDB.beginCond.leafConds[0];
        assertEquals(13, cond.itemId);
        assertEquals(1, cond.rel);
        assertEquals(80, cond.satisfyValue.nValue);
        assertEquals("Overspeed", ((OLDiagUnitIdxInfo) endStep.getParcelableExtra("ReqParamIdxInfo")).title);
    }

    @Test
    public void detectorNeedsARecordedItemAndTakesTheOnesChosen() {
        OLDiagUnitIdxInfo info = new OLDiagUnitIdxInfo();
        info.title = "Overspeed";
        // The items step is opened directly with a kind 2 board that has no recorded items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagUnitEditTraceCheckItems.class)
                .putExtra("ReqParamIdxInfo", info).putExtra("ReqParamDashBoard", new OLDiagDashBoard(2));
        VMActivityDiagUnitEditTraceCheckItems items = Robolectric.buildActivity(VMActivityDiagUnitEditTraceCheckItems.class, intent).setup().get();

        // The picker lists Engine speed at index 2, and answering ReturnIdxKeys with {2} adds it.
        ShadowActivity.IntentForResult picking = refusedEmptyThenAdding(items);
        ListView list = items.findViewById(R.id.list_item);
        assertEquals("Engine speed", picking.intent.getStringArrayExtra("MenuItemKey")[2]);
        shadowOf(items).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKeys", new int[]{2}));

        // Two rows, the add row plus Engine speed; finish then returns a board whose only recorded
        // item is id 12.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Engine speed", row(list, 1));
        items.findViewById(R.id.btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(items).getResultCode());
        OLDiagDashBoard saved = shadowOf(items).getResultIntent().getParcelableExtra("ReturnParamDashBoard");
        assertEquals(1, saved.traceDB.checkItems.length);
        assertEquals(12, saved.traceDB.checkItems[0]);
    }

    @Test
    public void detectorDetailsShowItsConditionsAndRecordedItems() {
        OLDiagDashBoard board = new OLDiagDashBoard(2);
        // One end leaf, item 13 greater than 80, no begin leaf, and recorded items 13 then 12.
        OLDiagTraceLeafCond fast = new OLDiagTraceLeafCond();
        fast.itemId = 13;
        fast.rel = 1;
        fast.satisfyValue.nValue = 80;
        board.traceDB.endCond.leafConds = new OLDiagTraceLeafCond[]{fast};
        board.traceDB.checkItems = new int[]{13, 12};
        OLUuid unit = unit("Overspeed", board, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagUnitInfoTrace.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("ReqParamUnitUuid", unit)
                .putExtra("ReqParamNeedBeginRange", true);
        VMActivityDiagUnitInfoTrace screen = Robolectric.buildActivity(VMActivityDiagUnitInfoTrace.class, intent).setup().get();

        ListView list = screen.findViewById(R.id.list_item);
        assertEquals("Overspeed", row(list, 1));
        // With no begin leaf, row 4 shows VMDiagInfoTrace_BeginCondNo; row 6 joins the item name,
        // the relation text and the value, with km/h attached to the value without a space.
        assertEquals(screen.getString(R.string.VMDiagInfoTrace_BeginCondNo), row(list, 4));
        assertEquals("Vehicle speed " + screen.getString(R.string.OLI_DTLCR_Greater) + " 80km/h", row(list, 6));
        // Recorded items are numbered on separate lines in the board's order, so 13 comes before
        // 12.
        assertEquals("1. Vehicle speed\n2. Engine speed", row(list, 8));
    }

    @Test
    public void pickerOffersOnlyUnitsOutsideTheVehicleAndAnswersTheChosenOne() {
        // Three units: a plan in the vehicle, plus a detector and an untitled plan outside it.
        unit("Cold start", new OLDiagDashBoard(1), true);
        unit("Idle drift", new OLDiagDashBoard(2), false);
        OLUuid untitled = unit("", new OLDiagDashBoard(1), false);
        // Kind 0 is passed; with it, both units outside the vehicle are offered and the in-vehicle
        // plan is not.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagUnitSel.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("ReqParamUnitKind", 0);
        VMActivityDiagUnitSel picker = Robolectric.buildActivity(VMActivityDiagUnitSel.class, intent).setup().get();

        ListView list = picker.findViewById(R.id.list_unit);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Idle drift", row(list, 0));
        assertEquals(picker.getString(R.string.VMDiagNoTitleUnit), row(list, 1));

        // Picking row 1 finishes with RESULT_OK and returns the untitled unit's uuid under
        // ReturnRetUnitUuid.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        OLUuid chosen = shadowOf(picker).getResultIntent().getParcelableExtra(VMActivityDiagUnitSel.ReturnRetUnitUuid);
        assertTrue(untitled.IsEqual(chosen));
    }

    @Test
    public void addMenuAnswersTheChosenWay() {
        VMActivityDiagMenu menu = Robolectric.buildActivity(VMActivityDiagMenu.class).setup().get();

        // The creatTrace row answers with index 2 and finishes the menu.
        menu.findViewById(R.id.creatTrace_ly).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertEquals(2, shadowOf(menu).getResultIntent().getIntExtra(VMActivityDiagMenu.ReturnIdxKey, -1));
        assertEquals(true, menu.isFinishing());
    }
}
