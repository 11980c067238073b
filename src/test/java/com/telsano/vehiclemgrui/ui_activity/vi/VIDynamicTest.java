/*
 * Robolectric tests of the dynamic-dashboard screens. One is the add screen, which checks a speed
 * range, a unit and a skin before it saves them; the other is the list screen, which shows the
 * saved items. Each test starts with the AppStarted rule and a newly signed-up account, then makes
 * a unit with Dashboards.make. It then either drives the add screen through its menus (pickFirst)
 * and its save button (save), or writes items straight through DynamicCfgTool. Saving goes through
 * a background writer, so tests poll with saved or written before they read the stored list back
 * through DynamicCfgTool.getDynamic().
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.WriteThread;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.config.DynamicCfgItem;
import com.telsano.vehiclemgrui.config.DynamicCfgTool;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A dynamic dashboard: a speed range and the unit and skin that the full screen shows in it. */
@RunWith(RobolectricTestRunner.class)
public class VIDynamicTest {
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Signs up an account and leaves it signed in. The last test signs back in with these same
     * credentials, so the two places must match.
     */
    @Before
    public void emptyCoreSignedIn() throws Exception {
        UserCore.signUp("driver01", "secret123");
    }

    /**
     * Reads a view's text as a String. The cast needs the id to name a TextView, which buttons
     * such as btn_DynamicVIName are.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each check on the add screen reports by toast, so comparing the latest toast shows which
     * check stopped the save, or that the save went through.
     */
    private static void save(Activity screen, String expectedToast) {
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the menu from the given button and answers it with the first entry. */
    private static String pickFirst(Activity screen, int button) {
        // The click starts a menu for a result; Robolectric records the request instead of showing
        // the menu.
        screen.findViewById(button).performClick();
        // The recorded request carries the menu's entries under "mMenuItems".
        ShadowActivity.IntentForResult menu = shadowOf(screen).getNextStartedActivityForResult();
        // Answers as the menu would when its first entry is tapped: RESULT_OK with index 0 under
        // "ReturnIdxKey", handled by the screen's result callback before this returns.
        shadowOf(screen).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 0));
        // Returns the label of the entry that was picked, so callers can assert on it.
        return menu.intent.getStringArrayExtra("mMenuItems")[0];
    }

    @Test
    public void theRangeUnitAndSkinAreCheckedThenSaved() {
        // The unit's uuid is compared later with the unit id stored in the saved item.
        OLUuid race = Dashboards.make("Race");
        // With no "DynamicItem" extra, the screen starts a new, empty item.
        VMActivityDynamicAdd add = Robolectric.buildActivity(VMActivityDynamicAdd.class).setup().get();
        EditText min = add.findViewById(R.id.et_DynamicrRPMmin);
        EditText max = add.findViewById(R.id.et_DynamicRPMMax);

        // With every field empty, the first check to fail is the missing minimum.
        save(add, add.getString(R.string.VMActivityDynamicItemRpmMin));
        min.setText("60");
        max.setText("20");
        // A minimum of 60 above a maximum of 20 fails the check that the maximum must exceed the
        // minimum.
        save(add, add.getString(R.string.VMActivityDynamicItemRpmMaxthen));
        max.setText("120");
        // With a valid range of 60 to 120, the next thing missing is the unit.
        save(add, add.getString(R.string.VMActivityDynamicItemVINameTip));
        // The unit entry is built from the format string with its place in the list and its title,
        // here 1 and "Race".
        assertEquals(add.getString(R.string.addDynamicItemVIHasName, 1, "Race"), pickFirst(add, R.id.btn_DynamicVIName));
        // The unit is chosen, so the save now stops at the missing skin.
        save(add, add.getString(R.string.VMActivityDynamicItemVISkinTip));
        assertEquals("Classic", pickFirst(add, R.id.btn_DynamicVIKinName));
        // Range, unit and skin are all set, so the save succeeds.
        save(add, add.getString(R.string.VMActivityDynamicSaveSuc));

        // The stored list holds exactly this one item, with the numbers typed in and the choices
        // made.
        List<DynamicCfgItem> saved = DynamicCfgTool.getDynamic().getDynamicCfgItemArrayList();
        assertEquals(1, saved.size());
        assertEquals(60, saved.get(0).getRpmMin());
        assertEquals(120, saved.get(0).getRpmMax());
        // The unit is stored as the string form of its uuid, as GetUuidToString gives it.
        assertEquals(OLMgrCtrl.GetCtrl().GetUuidToString(race), saved.get(0).getSelViUnitId());
        assertEquals("Classic", saved.get(0).getSelSkinUnitName());
    }

    @Test
    public void anItemBeingEditedOutlivesTheScreenBeingRecreated() {
        OLUuid race = Dashboards.make("Race");
        // The item is built by hand and handed to the screen as Gson JSON under "DynamicItem", the
        // extra the add screen reads as the item to edit.
        DynamicCfgItem item = new DynamicCfgItem();
        item.setId("a1");
        item.setRpmMin(20);
        item.setRpmMax(80);
        item.setSelViUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(race));
        item.setSelSkinUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(Dashboards.skin(1)));
        item.setSelSkinUnitName("Night");
        Intent intent = new Intent().putExtra("DynamicItem", new Gson().toJson(item));
        // The controller is kept so the same screen can be recreated below.
        ActivityController<VMActivityDynamicAdd> controller = Robolectric.buildActivity(VMActivityDynamicAdd.class, intent).setup();
        // the unit is named by its place in the list
        String unitName = String.format(controller.get().getString(R.string.addDynamicItemVIHasName), 1, "Race");
        // Before the screen is recreated, the unit button already shows the label built from the
        // item's unit.
        assertEquals(unitName, text(controller.get(), R.id.btn_DynamicVIName));

        // recreate() destroys the activity and builds a new one from its saved state; the labels
        // must survive this round trip.
        controller.recreate();

        assertEquals(unitName, text(controller.get(), R.id.btn_DynamicVIName));
        // The skin button shows the stored skin name, "Night".
        assertEquals("Night", text(controller.get(), R.id.btn_DynamicVIKinName));
    }

    /**
     * Builds an item for the currently selected vehicle and saves it through DynamicCfgTool. It
     * then polls for up to 100 × 20 ms, that is 2 s, until the stored count grows. If the count
     * never changes, it returns anyway and the caller's assertions fail instead.
     */
    private static DynamicCfgItem saved(String id, int min, int max, OLUuid unit, String skinId, String skinName) throws InterruptedException {
        DynamicCfgItem item = new DynamicCfgItem();
        item.setId(id);
        item.setVehicleId(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()));
        item.setRpmMin(min);
        item.setRpmMax(max);
        item.setSelViUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(unit));
        item.setSelSkinUnitId(skinId);
        item.setSelSkinUnitName(skinName);
        // This count is the baseline the poll compares against.
        int before = DynamicCfgTool.getDynamic().getDynamicCfgItemArrayList().size();
        DynamicCfgTool.saveDynamicItem(item);
        // the configuration file is written by a thread of its own
        for (int i = 0; i < 100 && DynamicCfgTool.getDynamic().getDynamicCfgItemArrayList().size() == before; i++) Thread.sleep(20);
        return item;
    }

    @Test
    public void savedDashboardsAreListedByRangeAndOneWhoseSkinIsGoneIsMarkedInvalid() throws Exception {
        OLUuid race = Dashboards.make("Race");
        // Item "b" covers 70 to 120 and names a skin id that no skin has. It is saved first.
        saved("b", 70, 120, race, "no-such-skin", "Gone");
        // Item "a" covers 20 to 60 with an existing skin. It is saved second.
        saved("a", 20, 60, race, OLMgrCtrl.GetCtrl().GetUuidToString(Dashboards.skin(1)), "Night");

        VMActivityDynamicVi list = Robolectric.buildActivity(VMActivityDynamicVi.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The list is measured and laid out by hand so that its rows are bound and
        // findViewByPosition can return them; the tall frame leaves room for both rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);

        // Position 0 holds item "a" (20 to 60) although it was saved second, so the rows follow
        // the range and not the order of saving.
        View first = rows.getLayoutManager().findViewByPosition(0);
        // The range is shown as min and max, each followed by km/h and joined by " ~ ".
        assertEquals("20km/h ~ 60km/h", ((TextView) first.findViewById(R.id.tv_rpm)).getText().toString());
        assertEquals(list.getString(R.string.addDynamicItemVIHasName, 1, "Race"),
                ((TextView) first.findViewById(R.id.tv_vi_Name)).getText().toString());
        // The status view stays hidden for an item whose skin still exists.
        assertEquals(View.GONE, first.findViewById(R.id.tv_staus).getVisibility());

        View second = rows.getLayoutManager().findViewByPosition(1);
        // The item whose skin id matches nothing shows the status view.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_staus).getVisibility());
        // Its skin label is the stored name with the not-exist string appended.
        assertEquals("Gone" + list.getString(R.string.VMVehicledelNotExist),
                ((TextView) second.findViewById(R.id.tv_skin_name)).getText().toString());
    }

    /** Waits until the configuration file's writer has written what was saved. */
    private static void written() throws InterruptedException {
        // Waits while ActionLog.tempQueue still has entries or WriteThread.isWriteThreadLive is
        // set, for at most 100 × 20 ms. It does not report whether the wait ran out.
        for (int i = 0; i < 100 && (!ActionLog.tempQueue.isEmpty() || WriteThread.isWriteThreadLive); i++) Thread.sleep(20);
    }

    /** A new item made on the add screen, from 20 to 80 rpm on the first dashboard and kind, and saved. */
    private static VMActivityDynamicAdd newItemSaved() throws InterruptedException {
        // With no intent extra, this opens the add screen for a new item.
        VMActivityDynamicAdd add = Robolectric.buildActivity(VMActivityDynamicAdd.class).setup().get();
        ((EditText) add.findViewById(R.id.et_DynamicrRPMmin)).setText("20");
        ((EditText) add.findViewById(R.id.et_DynamicRPMMax)).setText("80");
        // Picks the first unit; in these tests that is the only one, made by Dashboards.make.
        pickFirst(add, R.id.btn_DynamicVIName);
        pickFirst(add, R.id.btn_DynamicVIKinName);
        // The save must succeed here, or the caller would be left with nothing stored.
        save(add, add.getString(R.string.VMActivityDynamicSaveSuc));
        // Waits for the writer so that callers can read the stored list.
        written();
        return add;
    }

    @Test
    public void aNewItemSavedTwiceFromTheOpenScreenStaysOneItem() throws Exception {
        Dashboards.make("Race");
        // The returned screen is still the one that did the save; the test saves again from it.
        VMActivityDynamicAdd add = newItemSaved();
        // a vehicle without membership gets the offer, and the screen stays open behind it
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_DynamicRPMMax)).setText("90");
        // A second save from the same open screen, with the maximum changed to 90, must update the
        // item and not add another one.
        save(add, add.getString(R.string.VMActivityDynamicSaveSuc));
        written();

        List<DynamicCfgItem> saved = DynamicCfgTool.getDynamic().getDynamicCfgItemArrayList();
        assertEquals(1, saved.size());
        // The one stored item carries the new maximum.
        assertEquals(90, saved.get(0).getRpmMax());
    }

    @Test
    public void aNewItemKeepsTheTimeItWasMadeInSeconds() throws Exception {
        Dashboards.make("Race");
        // Whole seconds since the epoch, taken before the save, as the lower bound.
        long before = System.currentTimeMillis() / 1000;
        newItemSaved();

        // getCreateTime is an int in seconds. The check puts it between the two bounds, so a
        // millisecond value would fall outside them.
        int made = DynamicCfgTool.getDynamic().getDynamicCfgItemArrayList().get(0).getCreateTime();
        assertTrue(made >= before && made <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void theListOpenedSignedOutAsksForTheSignInAndShowsTheDashboardsOnceSignedIn() throws Exception {
        OLUuid race = Dashboards.make("Race");
        // The item is stored while the account is still signed in.
        saved("a", 20, 60, race, OLMgrCtrl.GetCtrl().GetUuidToString(Dashboards.skin(1)), "Night");
        OLMgrCtrl.GetCtrl().LogoutAccount();
        // Logging out completes later, so the test waits until IsLogined turns false before it
        // opens the list.
        AppStarted.await(() -> !OLMgrCtrl.GetCtrl().IsLogined());

        // The controller is kept so the same list screen can be paused and resumed after signing
        // in.
        ActivityController<VMActivityDynamicVi> controller = Robolectric.buildActivity(VMActivityDynamicVi.class).setup();
        VMActivityDynamicVi list = controller.get();
        // Opened while signed out, the list starts the login screen.
        assertEquals(VMActivityUserLogin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // No items are listed while nobody is signed in.
        assertEquals(0, rows.getAdapter().getItemCount());

        OLMgrCtrl.GetCtrl().LoginAccount("driver01", "secret123");
        // Signing in also completes later, hence the wait.
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().IsLogined());
        // Pausing and resuming makes the screen load again, and the same adapter now holds the
        // stored item.
        controller.pause().resume();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The list is laid out by hand, as above, so that row 0 can be read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        View first = rows.getLayoutManager().findViewByPosition(0);
        assertEquals(list.getString(R.string.addDynamicItemVIHasName, 1, "Race"),
                ((TextView) first.findViewById(R.id.tv_vi_Name)).getText().toString());
        // Its skin exists, so the status view stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.tv_staus).getVisibility());
    }
}
