/*
 * Robolectric tests of the skin screens: the selector, which returns a skin by its list position
 * and sends searches to login when there is no account; the manager, which deletes a skin only
 * after the positive button of a confirm dialog and never deletes the last one; and the download
 * path from a served search result through the selector to a drawn dial. The served helper drives
 * the selector's search into the search list and then into one result's detail page, building each
 * next activity from the intent the previous one started, since Robolectric does not launch
 * started activities.
 */
package com.telsano.vehiclemgrui.ui_activity.viskin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnitDetail;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.vi.Dashboards;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing a skin for the instruments, and the list of skins that the settings page keeps. */
@RunWith(RobolectricTestRunner.class)
public class VISkinTest {
    /**
     * JUnit makes a fresh instance of this class, and so of this rule, for every test method.
     */
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Reads a row title straight from the adapter, so no layout pass is needed.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theChosenSkinGoesBackByItsPlaceInTheList() {
        VMActivityVISkinSel sel = Robolectric.buildActivity(VMActivityVISkinSel.class).setup().get();
        ListView list = sel.findViewById(R.id.list_unit);
        // Two skins are present before any download; "Night" is the second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Night", title(list, 1));

        list.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        // The result carries the row's position, 1, under ReturnSkinIdxKey; -1 is only the default
        // used when the extra is missing.
        assertEquals(1, shadowOf(sel).getResultIntent().getIntExtra(VMActivityVISkinSel.ReturnSkinIdxKey, -1));
    }

    @Test
    public void searchingForSkinsNeedsAnAccount() {
        VMActivityVISkinSel sel = Robolectric.buildActivity(VMActivityVISkinSel.class).setup().get();
        // No signUp in this test, so the search button leads to login.
        sel.findViewById(R.id.btn_search_skin).performClick();
        assertEquals(VMActivityUserLogin.class.getName(), shadowOf(sel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSkinIsRemovedOnConfirmationButTheLastOneStays() throws Exception {
        UserCore.signUp("driver01", "secret123");
        VMActivityVISkinMgr mgr = Robolectric.buildActivity(VMActivityVISkinMgr.class).setup().get();
        ListView list = mgr.findViewById(R.id.list_unit);

        // The arrow in a row opens the delete confirmation; row 0 is the first skin.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_list_arrow).performClick();
        confirm();
        // After confirming, one row remains and "Night" has moved up from position 1 to 0,
        // matching the manager's count of 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Night", title(list, 0));
        assertEquals(1, OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt());

        // Deleting the only skin left is refused with a toast, and the count stays at 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_list_arrow).performClick();
        confirm();
        assertEquals(mgr.getString(R.string.VMVISkinUnits_noDelAllSkins), ShadowToast.getTextOfLatestToast());
        assertEquals(1, OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt());
    }

    /** Searches the served skins from the skin list and taps the row at a place, as an owner does; answers the skin's page. */
    private static VMActivitySearchUnitDetail served(int idx) throws Exception {
        VMActivityVISkinSel sel = Robolectric.buildActivity(VMActivityVISkinSel.class).setup().get();
        sel.findViewById(R.id.btn_search_skin).performClick();
        // The search screen is built from the intent the selector started for a result.
        VMActivitySearchUnits search = Robolectric.buildActivity(VMActivitySearchUnits.class, shadowOf(sel).getNextStartedActivityForResult().intent).setup().get();
        // Page 0 of the search pager holds the list of results.
        ListView found = ((View) VMActivitySearchUnits.getPageViews(search).get(0)).findViewById(R.id.list_unit);
        // The list's adapter is wrapped for header and footer views, so rows are read from the
        // wrapped adapter, where position 0 is the first result.
        ListAdapter rows = ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter();
        // Polls until two rows exist and row 1 reports view type 0 before any row is tapped; the
        // test relies on exactly two served skins.
        AppStarted.await(() -> rows.getCount() == 2 && rows.getItemViewType(1) == 0);
        // Tapping the row's view starts the detail page for a result, which is built from that
        // intent.
        rows.getView(idx, null, found).performClick();
        return Robolectric.buildActivity(VMActivitySearchUnitDetail.class, shadowOf(search).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void aFreeOwnerDownloadsOneServedSkinABoardWithAMeterDrawsWithItAndTheNextBringsTheMemberPrompt() throws Exception {
        UserCore.signUp("driver01", "secret123");
        AppStarted.limitsServed();
        VMActivitySearchUnitDetail detail = served(0);
        // The detail title is kept to compare with the selector list and with the skin in use.
        String title = ((TextView) detail.findViewById(R.id.tv_title)).getText().toString();
        detail.findViewById(R.id.btn_download).performClick();
        // The download finishes asynchronously, so this waits until the finished marker is
        // visible.
        AppStarted.await(() -> detail.findViewById(R.id.tv_downloadfinish).getVisibility() == View.VISIBLE);
        ListView list = Robolectric.buildActivity(VMActivityVISkinSel.class).setup().get().findViewById(R.id.list_unit);
        // Three skins after the download, with the new one listed first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(title, title(list, 0));

        // chosen on the instruments page, where a unit has a round dial
        OLVIMeterPosInfo place = new OLVIMeterPosInfo();
        place.rightVertexRatio = 1;
        place.bottomVertexRatio = 0.5f;
        // Makes a "Race" dashboard holding one meter at the given place, so the instruments page
        // has a dial to draw.
        OLMgrCtrl.GetCtrl().mMgrVI.CreateMeter(place, 0x0D, 1, true, 0, Dashboards.make("Race"));
        VMActivityMgr main = Robolectric.buildActivity(VMActivityMgr.class).setup().get();
        // Menu item 0 on the main screen starts the skin selector; answering it with index 0
        // chooses the downloaded skin.
        shadowOf(main).receiveResult(Dashboards.menu(main, 0).intent, Activity.RESULT_OK, new Intent().putExtra(VMActivityVISkinSel.ReturnSkinIdxKey, 0));
        // Runs posted work so the instruments page is rebuilt before the dial is looked up.
        AppStarted.idle();
        // The instruments fragment is found by its tag "tag_vi"; the first child of its pager's
        // first page is the dial.
        ViewPager pages = main.getSupportFragmentManager().findFragmentByTag("tag_vi").getView().findViewById(R.id.vp_container);
        View dial = ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        // Drawing into a canvas over a bitmap of the dial's own size lets Robolectric record the
        // draw calls on that canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888));
        dial.draw(canvas);
        OLVISkinInfo used = new OLVISkinInfo();
        // Reads the skin named by the current skin setting, which shows the choice was stored and
        // not only drawn.
        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(OLMgrCtrl.GetCtrl().SettingGetCurVISkin(), used);
        assertEquals(title, used.idxInfo.title);
        // the pointer's hub, drawn last in the used skin's colour
        assertEquals(used.cirInfo.pointer.selfRenderValue.clrPointerCircleJD, shadowOf(canvas).getDrawnCircle(0).paint.getColor());

        // Downloading the second served skin shows the skin limit dialog and adds nothing, so the
        // count stays at 3.
        served(1).findViewById(R.id.btn_download).performClick();
        assertEquals("Free owners keep three skins", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertEquals(3, OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt());
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then idles
     * the main looper so work posted by the click runs before the caller checks the list.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
