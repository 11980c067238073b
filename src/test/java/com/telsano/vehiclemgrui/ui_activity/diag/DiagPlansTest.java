/*
 * Walks the launcher's diagnosis tab from end to end through a chain of helpers. signedUp waits
 * for the served member limits, and segment opens the tab and returns one segment's page. add taps
 * the plans page's add tile and hands the menu's result back to the launcher. makePlan drives the
 * info, items and item-picker screens, then passes each screen's result back up, innermost first.
 * The tests cover a free owner's plan limit of two, a shared plan found and downloaded by a second
 * owner, and the annual check's unit and start button.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static com.telsano.vehiclemgrui.ui_activity.other.AppStarted.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrDiag;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnitDetail;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The check plans from the diagnosis tab: made, shared and found by another owner; the app's own annual check. */
@RunWith(RobolectricTestRunner.class)
public class DiagPlansTest {

    /**
     * Each test runs inside this rule. Every helper builds activities and reads
     * OLMgrCtrl.GetCtrl() on the assumption that the rule has already started the app.
     */
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * The annual check's parent unit uuid as a string. annualCheck and the annual test both look
     * the unit up by it.
     */
    static final String ANNUAL = "BAC08F7C895E124B8F1D75F7ECCA49D1";

    /** Signs an owner up through the account screens and lets the served free limits come. */
    static void signedUp(String name) throws Exception {
        UserCore.signUp(name, "secret123");
        // The test polls until membership control is open and the diagnosis unit limit has arrived
        // as 2. The first test later runs into that limit on its third plan.
        await(() -> OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mMaxCount == 2);
    }

    /** The launcher's diagnosis tab with the segment tapped, once its safe clearing has its unit; answers the segment's page. */
    static View segment(VMActivityMgr main, int index) throws InterruptedException {
        main.findViewById(R.id.ll_tab_diag).performClick();
        // Polls until the unit with this parent uuid is in use, and only then taps a segment.
        await(() -> OLMgrCtrl.GetCtrl().mMgrDiag.IsUseParentUnit(OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC")));
        VMActivityMgrDiag diag = null;
        // Takes the visible VMActivityMgrDiag fragment. If none is visible, diag stays null and
        // the findViewById call below throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof VMActivityMgrDiag && fragment.isVisible()) diag = (VMActivityMgrDiag) fragment;
        // index 0 to 3 selects tv_item0 to tv_item3. Any other index throws
        // ArrayIndexOutOfBoundsException.
        int[] items = {R.id.tv_item0, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3};
        // A click is not used for the segment items. Instead a synthetic ACTION_DOWN touch at (1,
        // 1) is dispatched.
        diag.getView().findViewById(items[index]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the posted work so that the page switch has happened before the page is returned.
        AppStarted.idle();
        // Returns the index-th page from the fragment's page list, the same index as the tapped
        // item.
        return (View) VMActivityMgrDiag.getPageViews(diag).get(index);
    }

    /**
     * Inflates a fresh row with no convert view and no parent, and reads its tv_title text.
     */
    private static String title(ListAdapter rows, int position) {
        return ((TextView) rows.getView(position, null, null).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the plans page's add tile (after the plans listed) and picks the menu's entry. */
    private static void add(VMActivityMgr main, View plans, int listed, int entry) {
        ListView list = plans.findViewById(R.id.list_item);
        // The add tile sits in the adapter's last row. Each row holds two tiles, so an even plan
        // count uses layout1 and an odd count uses layout2. With 0 plans that is the first slot,
        // with 1 the second, and with 2 the first slot of a new row.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        row.findViewById(listed % 2 == 0 ? R.id.layout1 : R.id.layout2).performClick();
        // The shadow only records the request, so the menu is built from it and tapped. Its result
        // is then delivered to main as a real return would be.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        VMActivityDiagMenu menu = Robolectric.buildActivity(VMActivityDiagMenu.class, opened.intent).setup().get();
        menu.findViewById(entry).performClick();
        shadowOf(main).receiveResult(opened.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    /** A new plan from the add tile: titled, shared or not, with the check items picked; finishing with none is refused. */
    private static void makePlan(VMActivityMgr main, View plans, int listed, String name, boolean shared, String... items) {
        // The menu's create-plan entry leads main to start the info screen, whose request is taken
        // next.
        add(main, plans, listed, R.id.creatModePlan_ly);
        ShadowActivity.IntentForResult editing = shadowOf(main).getNextStartedActivityForResult();
        VMActivityDiagUnitEditModeInfo info = Robolectric.buildActivity(VMActivityDiagUnitEditModeInfo.class, editing.intent).setup().get();
        ((EditText) info.findViewById(R.id.et_DiagName)).setText(name);
        ((EditText) info.findViewById(R.id.et_Description)).setText("Checked before a trip");
        // The share control is slid on, not clicked.
        if (shared) AppStarted.slideOn(info.findViewById(R.id.btn_share));
        info.findViewById(R.id.btn_next).performClick();

        ShadowActivity.IntentForResult step = shadowOf(info).getNextStartedActivityForResult();
        VMActivityDiagUnitEditModeItems checks = Robolectric.buildActivity(VMActivityDiagUnitEditModeItems.class, step.intent).setup().get();
        // Finishing before any item is picked must show the DiagCheckItem_Null toast and leave the
        // items screen open.
        checks.findViewById(R.id.btn_finish).performClick();
        assertEquals(checks.getString(R.string.DiagCheckItem_Null), ShadowToast.getTextOfLatestToast());
        assertFalse(checks.isFinishing());
        ListView list = checks.findViewById(R.id.list_item);
        // The first row's ib_proc0 button opens the item picker for result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_proc0).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(checks).getNextStartedActivityForResult();
        VMActivityDiagUnitEditModeCheckItems picker = Robolectric.buildActivity(VMActivityDiagUnitEditModeCheckItems.class, picking.intent).setup().get();
        ListView offered = picker.findViewById(R.id.menu_list);
        // Each wanted title is matched against every offered row, and each match is clicked with
        // its position as the id. A title that is not offered is passed over without failing.
        for (String item : items)
            for (int i = 0; i < offered.getAdapter().getCount(); i++)
                if (title(offered.getAdapter(), i).equals(item)) offered.performItemClick(null, i, i);
        picker.findViewById(R.id.btn_ok).performClick();
        // Results go back innermost first: picker to items, items to info, then info to main. Each
        // screen's result depends on what it has just received, so this order is required.
        shadowOf(checks).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        checks.findViewById(R.id.btn_finish).performClick();
        shadowOf(info).receiveResult(step.intent, shadowOf(checks).getResultCode(), shadowOf(checks).getResultIntent());
        shadowOf(main).receiveResult(editing.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
    }

    @Test
    public void aFreeOwnerMakesPlansThatAreListedAndOpenUntilTheServedLimit() throws Exception {
        signedUp("planner");
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // Segment 1 is the plans page.
        View plans = segment(main, 1);
        makePlan(main, plans, 0, "Cold start", false, "Stored trouble codes", "Pending trouble codes");

        ListView list = plans.findViewById(R.id.list_item);
        // With one plan, row 0's first tile shows it.
        View tile = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) tile.findViewById(R.id.tv_tittle1)).getText().toString().contains("Cold start"));
        tile.findViewById(R.id.layout1).performClick();
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        VMActivityDiagUnitInfoMode plan = Robolectric.buildActivity(VMActivityDiagUnitInfoMode.class, details).setup().get();
        ListView rows = plan.findViewById(R.id.list_item);
        // Row 6 of the plan's detail lists the picked items, numbered in picking order and joined
        // by a newline.
        assertEquals("1. Stored trouble codes\n2. Pending trouble codes", title(rows.getAdapter(), 6));
        // Returning RESULT_CANCELED to main closes the detail without changing the plans.
        shadowOf(main).receiveResult(details, Activity.RESULT_CANCELED, null);

        // The second plan fills the second tile, which brings the count to the served limit of 2.
        makePlan(main, plans, 1, "Idle", false, "Vehicle information");
        // A third create choice does not go on to editing. It opens a dialog whose content is the
        // limit's mDesc.
        add(main, plans, 2, R.id.creatModePlan_ly);
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mDesc, prompt.getText().toString());
    }

    @Test
    public void aPlanOneOwnerSharesIsFoundAndDownloadedByAnother() throws Exception {
        signedUp("sharer");
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // This plan is made shared, so that another owner can find it.
        makePlan(main, segment(main, 1), 0, "Cold start", true, "Stored trouble codes");
        OLDiagUnitIdxInfo made = new OLDiagUnitIdxInfo();
        // The newest unit is the last by index, GetUnitCnt() - 1, and its uuid is kept for the
        // download check.
        OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByIdx(OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitCnt() - 1, made);
        assertEquals("Cold start", made.title);

        // A second owner signs up, and a new launcher is built for that owner.
        signedUp("finder");
        main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // With no plans listed, the first tile is used, and the AddUnitFromNet_ry entry opens the
        // unit search.
        add(main, segment(main, 1), 0, R.id.AddUnitFromNet_ry);
        ShadowActivity.IntentForResult searching = shadowOf(main).getNextStartedActivityForResult();
        VMActivitySearchUnits search = Robolectric.buildActivity(VMActivitySearchUnits.class, searching.intent).setup().get();
        ListView found = ((View) VMActivitySearchUnits.getPageViews(search).get(0)).findViewById(R.id.list_unit);
        // The ListView wraps its adapter with a header. Wrapped position 0 is therefore list
        // position 1, which is the position clicked below.
        ListAdapter rows = ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter();
        // The test polls until exactly one row of view type 0 has loaded.
        await(() -> rows.getCount() == 1 && rows.getItemViewType(0) == 0);
        assertEquals("Cold start", title(rows, 0));

        found.performItemClick(null, 1, 1);
        Intent picked = shadowOf(search).getNextStartedActivityForResult().intent;
        VMActivitySearchUnitDetail detail = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, picked).setup().get();
        // The test waits for the detail list's adapter before tapping download.
        await(() -> ((ListView) detail.findViewById(R.id.list_item)).getAdapter() != null);
        detail.findViewById(R.id.btn_download).performClick();
        await(() -> detail.findViewById(R.id.tv_downloadfinish).getVisibility() == View.VISIBLE);
        // After the download, the finder's units include one whose parent is the sharer's plan.
        assertTrue(OLMgrCtrl.GetCtrl().mMgrDiag.IsUseParentUnit(made.uuid));
    }

    /** Opens the annual check from the special checks' tile; answers it once its unit came. */
    static VMActivityDiagUnitYear annualCheck() throws Exception {
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // Segment 3 holds the special checks, and tv_special_menu3 starts the annual check.
        segment(main, 3).findViewById(R.id.tv_special_menu3).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        VMActivityDiagUnitYear year = Robolectric.buildActivity(VMActivityDiagUnitYear.class, open).setup().get();
        OLDiagUnitIdxInfo unit = new OLDiagUnitIdxInfo();
        // Polls until a unit whose parent is ANNUAL exists. The filled unit is discarded; only the
        // wait matters.
        await(() -> OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString(ANNUAL), unit));
        return year;
    }

    @Test
    public void theAnnualCheckOpensWithItsUnitAndItsStartLeadsAFreeOwnerToThePlans() throws Exception {
        signedUp("driver01");
        VMActivityDiagUnitYear year = annualCheck();
        // No network-failure toast may have appeared while the unit loaded.
        assertNotEquals(year.getString(R.string.OLI_Ret_Net_failed), ShadowToast.getTextOfLatestToast());
        OLUuid annual = OLMgrCtrl.GetCtrl().GetUuidFromString(ANNUAL);
        OLDiagUnitIdxInfo unit = new OLDiagUnitIdxInfo();
        OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(annual, unit);
        OLDiagDashBoard board = new OLDiagDashBoard();
        assertTrue(OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitDashBoard(unit.uuid, board));
        // The annual unit's dashboard must hold 5 check items, and the unit must belong to the
        // selected vehicle.
        assertEquals(5, board.modeDB.checkItems.length);
        assertTrue(OLMgrCtrl.GetCtrl().mMgrDiag.HasUnitInVehicle(unit.uuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));

        // Pressing start as a free owner must open VMActivityMumberType.
        year.findViewById(R.id.ry_diag).performClick();
        assertEquals(VMActivityMumberType.class.getName(), shadowOf(year).getNextStartedActivity().getComponent().getClassName());
    }
}
