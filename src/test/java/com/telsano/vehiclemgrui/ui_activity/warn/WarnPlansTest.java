/*
 * Walks the warnings tab as a user would: it launches the main screen, opens the plans segment and
 * creates warning units through the chain of editor screens. Each editor is started for result by
 * the one before it. step replays each editor by building the recorded screen, letting a lambda
 * act on it and feeding its result back, and nested step calls mirror the screen stack. The first
 * test checks the free owner's cap of two units. The second signs up another account, which
 * searches for, downloads and reads a unit the first account shared.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.model.MyUnitModel;
import com.telsano.service.WarningUnitsService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrWarn;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnitDetail;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

/** The warnings tab's plans: an owner makes warning units through the editors; one shared is found and downloaded by another owner. */
@RunWith(RobolectricTestRunner.class)
public class WarnPlansTest {
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Captured when the test instance is created, before the test body runs, and put back after
     * each test so a segment chosen here does not carry into later tests.
     */
    private final int warnPage = VMActivityMgrWarn.currentPage;

    @After
    public void keepTheWarnPage() {
        VMActivityMgrWarn.currentPage = warnPage;
    }

    private static VMActivityMgr launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package's launcher intent so the main screen starts as it would from the
        // device's launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class, launcher).setup().get();
        // Idles so that work posted during startup has run before tabs are tapped.
        AppStarted.idle();
        return main;
    }

    /** The warnings tab's plans segment, as a user taps them. */
    private static ListView plans(VMActivityMgr main) {
        main.findViewById(R.id.ll_tab_warn).performClick();
        AppStarted.idle();
        // The warnings page is found through its fragment tag once the tab tap has been processed.
        View page = main.getSupportFragmentManager().findFragmentByTag("tag_warn").getView();
        // The plans segment is chosen with a raw ACTION_DOWN at (1, 1) with zero times and meta
        // state, rather than with performClick.
        page.findViewById(R.id.tv_item2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppStarted.idle();
        return page.findViewById(R.id.list_plan);
    }

    private static View tile(ListView plans, int unit) {
        // Each list row shows two units: unit n sits in row n / 2, in the left tile when n is even
        // and the right when odd, so unit 3 is row 1, layout2. Passing the unit count reaches the
        // add tile that follows the last unit.
        return plans.getAdapter().getView(unit / 2, null, plans).findViewById(unit % 2 == 0 ? R.id.layout1 : R.id.layout2);
    }

    private static String title(ListView plans, int unit) {
        // The row is inflated anew from the adapter, so the title reflects the adapter's current
        // data.
        View row = plans.getAdapter().getView(unit / 2, null, plans);
        return ((TextView) row.findViewById(unit % 2 == 0 ? R.id.tv_tittle1 : R.id.tv_tittle2)).getText().toString();
    }

    /** Opens the screen that from started last, lets the user work on it and hands its result back to from. */
    private static <T extends Activity> void step(Activity from, Class<T> screen, Consumer<T> user) {
        // Takes the oldest intent still queued, so step calls must follow the order in which
        // screens were started; a different class fails the assertion here.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, started.intent).setup().get();
        user.accept(opened);
        // The opened screen's result code and data are delivered back to from; inner steps finish
        // first, so each result reaches its parent before the parent's own result is read.
        shadowOf(from).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Taps the add tile after the units and answers the add menu with the way chosen. */
    private static void add(VMActivityMgr main, ListView plans, int units, int way) {
        tile(plans, units).performClick();
        // way 1 picks creating a new unit; any other value picks adding one from the network.
        step(main, VMActivityWarnMenu.class, menu -> menu.findViewById(way == 1 ? R.id.AddUnit_ry : R.id.AddUnitFromNet_ry).performClick());
    }

    /** A new unit through the editors: its name, an action with its prompt, and a condition on the coolant temperature over 100 (the action's missing condition refused first). */
    private static void newUnit(VMActivityMgr main, String name, String desc, boolean shared) {
        // btn_next on the info screen starts the action list; each nested step consumes the screen
        // its parent started.
        step(main, VMActivityWarnUnitEditInfo.class, info -> {
            ((EditText) info.findViewById(R.id.et_WarnName)).setText(name);
            ((EditText) info.findViewById(R.id.et_Description)).setText(desc);
            // Sharing is switched on by sliding the share control through AppStarted.slideOn.
            if (shared) AppStarted.slideOn(info.findViewById(R.id.btn_share));
            info.findViewById(R.id.btn_next).performClick();
            step(info, VMActivityWarnUnitEditActions.class, actions -> {
                ListView list = actions.findViewById(R.id.list_item);
                // ib_proc0 on row 0 of the action list opens the action editor.
                list.getAdapter().getView(0, null, list).findViewById(R.id.ib_proc0).performClick();
                step(actions, VMActivityWarnActionEditInfo.class, action -> {
                    ((EditText) action.findViewById(R.id.et_WarnContent)).setText("Engine hot");
                    action.findViewById(R.id.btn_next).performClick();
                    step(action, VMActivityWarnActionEditConds.class, conds -> {
                        conds.findViewById(R.id.btn_next).performClick();
                        // Pressing next with no condition shows the missing-condition toast and
                        // leaves the screen open.
                        assertEquals(conds.getString(R.string.WarnActionLeafCondNull), ShadowToast.getTextOfLatestToast());
                        assertFalse(conds.isFinishing());
                        ListView rows = conds.findViewById(R.id.list_item);
                        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ib_proc0).performClick();
                        step(conds, VMActivityMenu.class, items -> {
                            ListView offered = items.findViewById(R.id.menu_list);
                            // The condition menu offers five items; item 1 is picked, with
                            // position and id both 1.
                            assertEquals(5, offered.getAdapter().getCount());
                            offered.performItemClick(null, 1, 1);
                        });
                        step(conds, VMActivityWarnCondEdit.class, edit -> {
                            ListView values = edit.findViewById(R.id.menu_list);
                            // The value 100 is typed into the last row of the condition editor's
                            // list.
                            View last = values.getAdapter().getView(values.getAdapter().getCount() - 1, null, values);
                            ((EditText) last.findViewById(R.id.et_input)).setText("100");
                            edit.findViewById(R.id.btn_ok).performClick();
                        });
                        // Pressing next again, now that a condition exists, lets the condition
                        // screen return to the action editor.
                        conds.findViewById(R.id.btn_next).performClick();
                    });
                });
                actions.findViewById(R.id.btn_next).performClick();
            });
        });
    }

    private static String condition(Activity screen) {
        // Expected condition text: the sensor name, the localized comparison string, then the
        // value.
        return "Coolant temperature" + screen.getString(R.string.OLI_WCIR_Greater) + "100°C";
    }

    @Test
    public void aFreeOwnerMakesTwoUnitsWithTheirConditionsAndTheThirdBringsTheMemberPrompt() throws Exception {
        VMActivityMgr main = launch();
        UserCore.signUp("owner1", "secret123");
        // Waits until the membership data reports a cap of two warning units, so the third add
        // meets the limit.
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.warnUnitLimit.mMaxCount == 2);
        ListView plans = plans(main);

        add(main, plans, 0, 1);
        newUnit(main, "Hot engine", "", false);
        add(main, plans, 1, 1);
        newUnit(main, "Hot again", "", false);

        // endsWith allows text ahead of the unit name in the tile title.
        assertTrue(title(plans, 0).endsWith("Hot engine"));
        assertTrue(title(plans, 1).endsWith("Hot again"));
        tile(plans, 1).performClick();
        step(main, VMActivityWarnUnitInfo.class, unit -> {
            ListView list = unit.findViewById(R.id.list_item);
            // Row 4 of the unit detail list holds the action line, which must carry both its
            // prompt and its condition.
            String action = ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_title)).getText().toString();
            assertTrue(action, action.contains("Engine hot") && action.contains(condition(unit)));
        });

        add(main, plans, 2, 1);
        // At the cap no editor is started for result; a prompt dialog appears instead.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Free owners keep two warning units", ((TextView) prompt.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aUnitOneOwnerSharesIsFoundByAnotherAndDownloadedIntoTheirPlans() throws Exception {
        VMActivityMgr main = launch();
        UserCore.signUp("sharer", "secret123");
        ListView plans = plans(main);
        add(main, plans, 0, 1);
        newUnit(main, "Hot engine", "Coolant over 100", true);
        // Waits until the service lists exactly one unit, created by this owner and opened, before
        // a second account goes looking for it.
        AppStarted.await(() -> {
            List<MyUnitModel> mine = WarningUnitsService.getMyUnits().getResponseObject();
            return mine != null && mine.size() == 1 && mine.get(0).getStatus() == MyUnitModel.UNIT_STATUS_CREATED_BY_SELF_AND_OPENED;
        });

        UserCore.signUp("finder", "secret123");
        AppStarted.idle();
        // With no units the plans list has one row, holding only the add tile, so the add tile is
        // unit 0.
        assertEquals(1, plans.getAdapter().getCount());
        add(main, plans, 0, 0);
        step(main, VMActivitySearchUnits.class, search -> {
            ListView found = ((View) VMActivitySearchUnits.getPageViews(search).get(0)).findViewById(R.id.list_unit);
            // The list's adapter wraps another adapter in header views; the wrapped adapter counts
            // only the found units.
            ListAdapter rows = ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter();
            // Waits for one found row whose view type is 0.
            await(() -> rows.getCount() == 1 && rows.getItemViewType(0) == 0);
            // List positions count header views first; the first found unit is clicked at position
            // 1.
            found.performItemClick(null, 1, 1);
            step(search, VMActivitySearchUnitDetail.class, detail -> {
                ListView content = detail.findViewById(R.id.list_item);
                // The detail list has no adapter until its content has loaded.
                await(() -> content.getAdapter() != null);
                detail.findViewById(R.id.btn_download).performClick();
                // The finished indicator becoming visible is what the test waits on before the
                // detail screen's result is handed back.
                await(() -> detail.findViewById(R.id.tv_downloadfinish).getVisibility() == View.VISIBLE);
            });
        });

        // The downloaded unit appears as the finder's first plan and carries the same condition.
        assertTrue(title(plans, 0).endsWith("Hot engine"));
        tile(plans, 0).performClick();
        step(main, VMActivityWarnUnitInfo.class, unit -> {
            ListView list = unit.findViewById(R.id.list_item);
            String action = ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_title)).getText().toString();
            assertTrue(action, action.contains(condition(unit)));
        });
    }

    /**
     * Wraps AppStarted.await so that Consumer lambdas, which cannot throw checked exceptions, can
     * wait; an interruption fails the test as an AssertionError.
     */
    private static void await(java.util.function.BooleanSupplier done) {
        try {
            AppStarted.await(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
