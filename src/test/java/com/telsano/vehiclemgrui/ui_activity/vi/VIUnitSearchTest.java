/*
 * End-to-end tests of sharing an instrument unit. One account builds a unit in the editor, adds a
 * meter and marks the unit shared. Another account then finds it through the search screen or the
 * owner's home page, opens its detail page, downloads it and sees it in its own unit list. The
 * helpers chain screens by hand: each builds an activity from the intent the previous one started,
 * passes results back with receiveResult, and leaves with the back key. Searches, pictures and
 * downloads finish later, so the tests poll with AppStarted.await on list contents, file existence
 * or view visibility.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.telsano.service.DashboardUnitsService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityHomePageAbout;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnitDetail;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** An instrument unit with a meter that its owner shares from the editor, as the other owners' searches and the owner's home page find it. */
@RunWith(RobolectricTestRunner.class)
public class VIUnitSearchTest {
    /**
     * The rule starts the app for each test.
     */
    @Rule
    public final AppStarted app = new AppStarted();

    /** Opens the unit in the editor, sets its details (title, description, shared or not) and leaves. */
    private static void details(Intent editor, boolean shared) {
        // Opens the editor on the unit that the given intent names.
        VMActivityVIUnitEdit edit = Robolectric.buildActivity(VMActivityVIUnitEdit.class, editor).setup().get();
        ((ListView) edit.findViewById(R.id.list_tool_bar)).performItemClick(null, 1, 1);
        // Tool 1 started the unit detail screen; its request is used to open that screen.
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        VMActivityVIUnitDetail detail = Robolectric.buildActivity(VMActivityVIUnitDetail.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.include_title).findViewById(R.id.et_input)).setText("Race board");
        ((EditText) detail.findViewById(R.id.include_desc).findViewById(R.id.et_input)).setText("Speed and revs");
        // The share switch is set explicitly either way, so the same helper can also take sharing
        // back.
        ControlSlidButton share = detail.findViewById(R.id.include_share).findViewById(R.id.switch_id);
        if (shared) share.setOn();
        else share.setOff();
        // Confirms; a shared unit needs a description, which is filled in above.
        detail.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
        // Hands the detail result back to the editor, as the system would.
        shadowOf(edit).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Leaving with back makes the editor keep the new details.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Opens the unit in the editor, adds a "Vehicle speed" meter (a round dial) and leaves. */
    private static void addMeter(Intent editor) {
        // Opens the editor on the given unit.
        VMActivityVIUnitEdit edit = Robolectric.buildActivity(VMActivityVIUnitEdit.class, editor).setup().get();
        ((ListView) edit.findViewById(R.id.list_tool_bar)).performItemClick(null, 3, 3);
        // Answering the add-meter menu with index 3 adds the meter straight away, with no detail
        // screen in between.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 3));
        // Back keeps the unit with its new meter.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void logOff() throws Exception {
        // Logging out completes later, so the helper waits until IsLogined turns false.
        OLMgrCtrl.GetCtrl().LogoutAccount();
        AppStarted.await(() -> !OLMgrCtrl.GetCtrl().IsLogined());
    }

    /**
     * Every account in these tests uses the same password, so this helper can sign back in to any
     * of them.
     */
    private static void switchTo(String owner) throws Exception {
        logOff();
        OLMgrCtrl.GetCtrl().LoginAccount(owner, "secret123");
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().IsLogined());
    }

    /** The search's first page, once the search has ended. */
    private static ListView search() throws Exception {
        // Opens the search screen for instrument units.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnits.class)
                .putExtra(VMActivitySearchUnits.ReqParamKindKey, VMActivitySearchUnits.VMUnitSearchKind_VIUnit);
        VMActivitySearchUnits search = Robolectric.buildActivity(VMActivitySearchUnits.class, intent).setup().get();
        // The search screen keeps one view per page; the first page holds the results list.
        ListView list = ((View) VMActivitySearchUnits.getPageViews(search).get(0)).findViewById(R.id.list_unit);
        // The list's adapter also wraps its header and footer rows, so the row adapter is
        // unwrapped to read the results.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The search counts as ended when it found nothing or when its last row has view type 0.
        AppStarted.await(() -> rows.getCount() == 0 || rows.getItemViewType(rows.getCount() - 1) == 0);
        return list;
    }

    /** The list of the home page's segment that lists units, once its search has ended. */
    private static ListView listed(ViewGroup pages) throws Exception {
        // A one-element array, so the lambda below can hand the list out.
        ListView[] list = {null};
        AppStarted.await(() -> {
            // Checks every page of the segment, since it is not known in advance which one shows
            // the units.
            for (int i = 0; i < pages.getChildCount(); i++) {
                ListView l = pages.getChildAt(i).findViewById(R.id.list_unit);
                ListAdapter rows = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
                // A page counts only once it has rows and its last row has view type 0. Unlike
                // search(), an empty list never counts here.
                if (rows.getCount() > 0 && rows.getItemViewType(rows.getCount() - 1) == 0) list[0] = l;
            }
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void aDashboardOnItsOwnersHomePageIsDrawnDownloadedAndListed() throws Exception {
        // signUpOwner returns the new owner's id, which the home page is opened with.
        int sharer = UserCore.signUpOwner("sharer");
        Intent editor = Dashboards.menu(Robolectric.buildActivity(VMActivityMgr.class).setup().get(), 3).intent;
        // The meter has to be added first; then the details mark the unit shared.
        addMeter(editor);
        details(editor, true);
        logOff();
        // A second account now looks at the first owner's page.
        UserCore.signUp("driver02", "secret123");

        // The home page is opened for the sharing owner's id and for instrument units.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityHomePageAbout.class)
                .putExtra(VMActivityHomePageAbout.REQ_OWNERID, sharer)
                .putExtra(VMActivityHomePageAbout.REQ_TYPE, VMActivityHomePageAbout.VMUnitSearchKind_VIUnit);
        VMActivityHomePageAbout about = Robolectric.buildActivity(VMActivityHomePageAbout.class, open).setup().get();
        // A touch-down on the segment's first item selects it and starts its listing.
        about.findViewById(R.id.mysegment).findViewById(R.id.tv_item0)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ListView shared = listed(about.findViewById(R.id.vp_container));
        // Row 1 of the list shows the shared unit.
        View row = shared.getAdapter().getView(1, null, shared);
        assertEquals("Race board", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The creation time is filled in.
        assertFalse(((TextView) row.findViewById(R.id.tv_creatTime)).getText().toString().isEmpty());
        shared.performItemClick(null, 1, 1);
        // Clicking the row starts the detail page, with the unit under ReqParamUnit.
        Intent picked = shadowOf(about).getNextStartedActivityForResult().intent;
        // The unit's picture is saved as <work path>/MyViUnitPic/<unit uuid>.png; the test waits
        // for this file before going on.
        File picture = new File(StaticUtil.GetWorkPath(about) + "/MyViUnitPic/" + OLMgrCtrl.GetCtrl().GetUuidToString(
                ((OLVIUnitIdxInfo) picked.getParcelableExtra(VMActivitySearchUnitDetail.ReqParamUnit)).uuid) + ".png");
        AppStarted.await(picture::exists);

        VMActivitySearchUnitDetail detail = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, picked).setup().get();
        // Downloading finishes later; the finish label turning visible marks the end.
        detail.findViewById(R.id.btn_download).performClick();
        AppStarted.await(() -> detail.findViewById(R.id.tv_downloadfinish).getVisibility() == View.VISIBLE);
        // The viewer's own unit list now holds the downloaded unit.
        ListView mine = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get().findViewById(R.id.list_unit);
        assertEquals("Race board", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aSharedUnitIsFoundDownloadedAndListedByAnotherOwnerUntilUnshared() throws Exception {
        // The account that makes and shares the unit.
        UserCore.signUp("maker", "secret123");
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // This editor intent is used again later to take sharing back.
        Intent editor = Dashboards.menu(main, 3).intent;
        addMeter(editor);
        details(editor, true);
        logOff();
        UserCore.signUp("driver", "secret123");

        ListView found = search();
        // The number of results is the adapter count minus header and footer rows: here exactly
        // one.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        found.performItemClick(null, 1, 1);
        // The list's context is the search screen, which recorded the request for the detail page.
        Intent picked = shadowOf((Activity) found.getContext()).getNextStartedActivityForResult().intent;
        VMActivitySearchUnitDetail detail = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, picked).setup().get();
        // the page first downloads the unit to draw its picture
        File picture = new File(StaticUtil.GetWorkPath(detail) + "/MyViUnitPic/" + OLMgrCtrl.GetCtrl().GetUuidToString(
                ((OLVIUnitIdxInfo) picked.getParcelableExtra(VMActivitySearchUnitDetail.ReqParamUnit)).uuid) + ".png");
        // The page finishes saving the picture before the download button is used.
        AppStarted.await(picture::exists);
        detail.findViewById(R.id.btn_download).performClick();
        AppStarted.await(() -> detail.findViewById(R.id.tv_downloadfinish).getVisibility() == View.VISIBLE);
        ListView mine = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get().findViewById(R.id.list_unit);
        // The downloaded unit is the only one this account holds.
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("Race board", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_title)).getText().toString());
        OLVIUnitIdxInfo downloaded = new OLVIUnitIdxInfo();
        OLMgrCtrl.GetCtrl().mMgrVI.GetUnitIdxInfoByIdx(0, downloaded);
        // The download brought the unit's one meter with it.
        assertEquals(1, OLMgrCtrl.GetCtrl().mMgrVI.GetMeterCntInUnit(downloaded.uuid));

        switchTo("maker");
        // The maker turns sharing off through the same editor intent.
        details(editor, false);
        // Polls the units service until its listing is empty, so the unsharing has reached it
        // before the other account searches.
        AppStarted.await(() -> DashboardUnitsService.getUnits(1, 0, 20).getResponseObject().getItems().isEmpty());
        switchTo("driver");
        found = search();
        // The search now finds no units.
        assertEquals(0, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
    }
}
