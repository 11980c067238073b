/*
 * Drives the unit search and unit detail screens under Robolectric, with a fresh AppStarted rule
 * for every test. Search screens are opened through open(kind), which passes the kind as an extra,
 * and list rows are read by inflating them through their adapter. Several tests sign up a sharing
 * owner, upload units through the warning or inspection services, then sign up a second owner and
 * wait with AppStarted.await until the search list fills. firstPlanFoundBy is the shared setup for
 * the download and comment tests: it returns a detail page whose plan list has loaded.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.telsano.model.MyUnitModel;
import com.telsano.model.UnitCommentPointModel;
import com.telsano.model.UnitCommentPointStatModel;
import com.telsano.service.InspectionUnitsService;
import com.telsano.service.WarningUnitsService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Searching the shared units: skins in three pages, the other kinds with the user's own shares as a fourth; a unit's page; units another owner shared are found, one is downloaded, one commented on. */
@RunWith(RobolectricTestRunner.class)
public class UnitSearchTest {
    /**
     * JUnit makes a new test instance per method, so this rule is a new object for each test; its
     * static helpers signUp and await are used throughout the file.
     */
    @Rule
    public final AppStarted started = new AppStarted();


    @Test
    public void skinsComeInThreePagesAndUnitsAddTheUsersOwnShares() {
        VMActivitySearchUnits skins = open(VMActivitySearchUnits.VMUnitSearchKind_VISkin);
        // For skins the page count is read from the pager's adapter, not from the page views.
        assertEquals(3, ((ViewPager) skins.findViewById(R.id.vp_container)).getAdapter().getCount());

        VMActivitySearchUnits units = open(VMActivitySearchUnits.VMUnitSearchKind_DiagUnit);
        ViewPager pager = units.findViewById(R.id.vp_container);
        // Every other kind gets one page more than skins, and the fourth segment, tv_item3, is
        // labelled with the user's own shares.
        assertEquals(4, pager.getAdapter().getCount());
        TextView mine = units.findViewById(R.id.tv_item3);
        assertEquals(units.getString(R.string.VMOtherUnitSearchMyShareUnit), mine.getText().toString());

        // tapping a segment turns the pager to its page
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) with meta state 0 is dispatched and no ACTION_UP follows,
        // so the page switch asserted next happens on the down event alone.
        mine.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Pages count from zero, so index 3 is the fourth page, the one tv_item3 stands for.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aSkinPickedFromTheSearchShowsItsTitlePublisherAndVersion() {
        // The skin object itself goes in as one extra under ReqParamUnit, unlike the push tests
        // below, which send every field as a separate text extra.
        OLVISkinIdxInfo skin = new OLVISkinIdxInfo();
        // The skin and its parent get fresh uuids; the page's fields are checked, not the ids.
        skin.uuid = new OLUuid();
        skin.parentUuid = new OLUuid();
        skin.title = "Night";
        skin.ownerName = "telsano";
        skin.version = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnitDetail.class)
                .putExtra(VMActivitySearchUnitDetail.ReqParamUnit, skin);
        VMActivitySearchUnitDetail detail = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, intent).setup().get();
        assertEquals("Night", text(detail, R.id.tv_title));
        // The publisher line is expected to show the Official string for this owner name, not the
        // ownerName text itself.
        assertEquals(detail.getString(R.string.Official), text(detail, R.id.tv_Publisher));
        // The int version 3 is shown as the text "3".
        assertEquals("3", text(detail, R.id.tv_cur_version));
        // No vehicle type is set on the skin, so the vehicle line shows the no-vehicle title.
        assertEquals(detail.getString(R.string.VMUnitSearchUnitNoVehicleTitle), text(detail, R.id.tv_vehicletype));
    }

    @Test
    public void aSkinPageOpenedFromAPushShowsTheSkinAgainWhenRecreated() {
        // a push hands the skin over as text, as the notification does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnitDetail.class)
                .putExtra("mType", 4).putExtra("uuid", "6f1c2a40-3b5d-4e8f-9a01-2c3d4e5f6a71").putExtra("title", "Night")
                .putExtra("desc", "").putExtra("vehicleType", "0").putExtra("version", "3").putExtra("attr", "0")
                .putExtra("downloadCount", "0").putExtra("publisher", "telsano").putExtra("ownerID", "0").putExtra("openType", 1);
        // setup() runs create, start and resume, so the page has to build its unit from these text
        // extras (version and counts as strings) before the title can be read.
        ActivityController<VMActivitySearchUnitDetail> page = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, intent).setup();
        assertEquals("Night", text(page.get(), R.id.tv_title));

        // recreate() destroys the activity and builds a new one from saved state; page.get() then
        // returns the new instance, so the checks below show the skin survives the rebuild.
        page.recreate();
        assertEquals("Night", text(page.get(), R.id.tv_title));
        assertEquals("3", text(page.get(), R.id.tv_cur_version));
    }

    /** A unit page opened from a push with a picture is shown while the picture comes from the network, then shows it. */
    @Test
    public void aUnitPageOpenedFromAPushIsShownWhileItsPictureIsFetchedThenShowsIt() throws Exception {
        // The latch is handed to the picture server and counted down only after the empty picture
        // has been asserted, which fixes the order the test checks.
        CountDownLatch pageShown = new CountDownLatch(1);
        HttpServer pictures = MessagesTest.pictureServer("/dash.png", pageShown);
        try {
            // The picture URL points at the local server on whatever port it bound, so the fetch
            // goes over a real socket.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnitDetail.class)
                    .putExtra("mType", 3).putExtra("uuid", UUID.randomUUID().toString()).putExtra("title", "Town dash")
                    .putExtra("desc", "").putExtra("vehicleType", "0").putExtra("version", "1").putExtra("attr", "0")
                    .putExtra("downloadCount", "0").putExtra("publisher", "telsano").putExtra("ownerID", "0")
                    .putExtra("picUrl", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/dash.png");
            VMActivitySearchUnitDetail detail = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, intent).setup().get();
            ImageView picture = detail.findViewById(R.id.iv_pic);
            // Right after setup the image view has no drawable, because the fetch has not
            // finished.
            assertNull(picture.getDrawable());
            pageShown.countDown();
            // Waits until the fetched drawable has been set on the view.
            AppStarted.await(() -> picture.getDrawable() != null);
            assertEquals(View.VISIBLE, picture.getVisibility());
        } finally {
            // stop(0) closes the server without delay, and the finally block runs this even when
            // an assertion above fails.
            pictures.stop(0);
        }
    }

    /** A unit shared by its owner; its data is a check plan's dashboard, as the core keeps it. */
    private static MyUnitModel shared(String title) {
        // The unit's data is the marshalled bytes of an OLDiagDashBoard built with argument 1; the
        // parcel is recycled only after marshall has returned its bytes.
        Parcel board = Parcel.obtain();
        new OLDiagDashBoard(1).writeToParcel(board, 0);
        MyUnitModel unit = new MyUnitModel();
        // Each call draws a random id, so two units shared in one test stay distinct.
        unit.setUnitID(UUID.randomUUID().toString());
        unit.setTitle(title);
        unit.setDescription("");
        unit.setVersionNo(1);
        unit.setParentVersionNo(0);
        unit.setStatus(MyUnitModel.UNIT_STATUS_CREATED_BY_SELF_AND_OPENED);
        unit.setData(board.marshall());
        board.recycle();
        return unit;
    }

    private static String title(ListAdapter rows, int position) {
        // Inflates the row with no recycled view and no parent, then reads its title text.
        return ((TextView) rows.getView(position, null, null).findViewById(R.id.tv_title)).getText().toString();
    }

    private static ListView firstPage(VMActivitySearchUnits search) {
        // Takes the first page view through the static getPageViews and finds the unit list in it.
        return ((View) VMActivitySearchUnits.getPageViews(search).get(0)).findViewById(R.id.list_unit);
    }

    @Test
    public void aWarningUnitSharedByOneOwnerIsFoundByAnother() throws Exception {
        // The unit is uploaded while the sharer is signed in, and the second sign-up changes the
        // current owner, so the search below is run by someone other than the unit's owner.
        AppStarted.signUp("sharer");
        assertTrue(WarningUnitsService.updateMyUnits(Arrays.asList(shared("Overheating"))).isSuccessful());
        AppStarted.signUp("finder");

        // The list carries header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter holds only the unit rows.
        ListAdapter rows = ((HeaderViewListAdapter) firstPage(open(VMActivitySearchUnits.VMUnitSearchKind_WarnUnit)).getAdapter()).getWrappedAdapter();
        // Both the count of 1 and a view type of 0 at row 0 must hold before the title is read.
        AppStarted.await(() -> rows.getCount() == 1 && rows.getItemViewType(0) == 0);
        assertEquals("Overheating", title(rows, 0));
    }

    /** An owner shares two check plans; another signs up through the core, whose log-on brings the served free limits, finds them and opens the first one's page. */
    private static VMActivitySearchUnitDetail firstPlanFoundBy(String finder) throws Exception {
        AppStarted.signUp("sharer");
        assertTrue(InspectionUnitsService.updateMyUnits(Arrays.asList(shared("Cold start"), shared("Idle check"))).isSuccessful());
        // The finder registers through the core's RegisterAccount instead of AppStarted.signUp,
        // and the sharer's units are already uploaded at that point.
        assertTrue(OLMgrCtrl.GetCtrl().RegisterAccount(finder, "pw-" + finder, new OLUserSecondaryInfo()));
        // Waits for the member flag and for a plan limit of exactly 2; the download test relies on
        // this limit having arrived.
        AppStarted.await(() -> OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mMaxCount == 2);

        VMActivitySearchUnits search = open(VMActivitySearchUnits.VMUnitSearchKind_DiagUnit);
        ListView list = firstPage(search);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waiting on row 1's view type makes sure both rows are units before their titles are
        // read.
        AppStarted.await(() -> rows.getCount() == 2 && rows.getItemViewType(1) == 0);
        // The rows keep the order in which the two units were shared.
        assertEquals("Cold start", title(rows, 0));
        assertEquals("Idle check", title(rows, 1));

        // The header takes position 0, so position 1 with id 1 is the first unit, "Cold start".
        list.performItemClick(null, 1, 1);
        // The search starts the detail page for a result; its intent is reused here to build that
        // page.
        Intent picked = shadowOf(search).getNextStartedActivityForResult().intent;
        VMActivitySearchUnitDetail detail = Robolectric.buildActivity(VMActivitySearchUnitDetail.class, picked).setup().get();
        // the unit's plan is shown once the core has fetched it
        AppStarted.await(() -> ((ListView) detail.findViewById(R.id.list_item)).getAdapter() != null);
        return detail;
    }

    @Test
    public void unitsSharedByOneOwnerAreFoundByAnotherWhoDownloadsOneIntoTheirUnits() throws Exception {
        VMActivitySearchUnitDetail detail = firstPlanFoundBy("finder");
        // a free owner with no plans yet is within the free limit
        detail.findViewById(R.id.btn_download).performClick();
        // A finished download is shown by tv_downloadfinish turning visible.
        AppStarted.await(() -> detail.findViewById(R.id.tv_downloadfinish).getVisibility() == View.VISIBLE);

        // A new list of the owner's own check plans now holds exactly the downloaded one, under
        // the same title.
        VMActivityDiagUnits mine = Robolectric.buildActivity(VMActivityDiagUnits.class).setup().get();
        ListView units = mine.findViewById(R.id.list_unit);
        assertEquals(1, units.getAdapter().getCount());
        assertEquals("Cold start", title(units.getAdapter(), 0));
    }

    @Test
    public void anOwnersCommentOnAnotherOwnersUnitIsListedOnItsPage() throws Exception {
        VMActivitySearchUnitDetail detail = firstPlanFoundBy("reader");
        // Tapping the comment field starts the writing screen for a result.
        detail.findViewById(R.id.tv_comment_content).performClick();
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        VMActivityCommentContent content = Robolectric.buildActivity(VMActivityCommentContent.class, write).setup().get();
        ((TextView) content.findViewById(R.id.et_content)).setText("Starts fine in frost");
        // Publishing sets a result code and intent on the writing screen.
        content.findViewById(R.id.btn_promulgate).performClick();
        // The two activities are built separately, so the writer's result is handed back to the
        // detail page by hand through its shadow.
        shadowOf(detail).receiveResult(write, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());

        ListView comments = detail.findViewById(R.id.Comments_List);
        // The comment list fills only after the result has been handled, so the test waits for one
        // row.
        AppStarted.await(() -> comments.getAdapter().getCount() == 1);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("Starts fine in frost", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        // The comment count appears as the text "1".
        assertEquals("1", text(detail, R.id.tv_comments));
        // the page offers no removal of a comment, not even to its author
        assertEquals(View.GONE, row.findViewById(R.id.ry_delete).getVisibility());
    }

    @Test
    public void aPointSavedAsUnactiveIsNotCountedAsPraise() throws Exception {
        AppStarted.signUp("reader");
        UnitCommentPointModel point = new UnitCommentPointModel();
        point.unit_id = "6f1c2a40-3b5d-4e8f-9a01-2c3d4e5f6a71"; // a skin that the backend serves
        point.unit_type = 1;
        point.status = UnitCommentPointModel.OBD_UNIT_COMMENT_POINT_STATUS_UNACTIVE;
        // -1 means no answer yet; the wait below ends only when the save reports a result of 0.
        AtomicInteger saved = new AtomicInteger(-1);
        AtomicReference<UnitCommentPointStatModel> stat = new AtomicReference<>();
        OLMgrUnitComment comments = OLMgrCtrl.GetCtrl().mMgrUnitComment;
        // The delegate overrides only the save callback; the result is kept in atomics because the
        // await polls them from the test thread.
        comments.saveCommentPoint(point, new OLMgrUnitComment.MyIOLCommentDelegate() {
            @Override
            public void OnSaveCommentPointFinished(int result, String message) {
                saved.set(result);
            }
        });
        AppStarted.await(() -> saved.get() == 0);
        // The stat is requested only after the save has answered, so it takes this point into
        // account.
        comments.getCommentPointStat(point.unit_id, new OLMgrUnitComment.MyIOLCommentDelegate() {
            @Override
            public void OnCommentPointStatFinished(int result, String message, UnitCommentPointStatModel pointStat) {
                stat.set(pointStat);
            }
        });
        AppStarted.await(() -> stat.get() != null);
        // Zero active and one unactive point for this skin; another point on the same skin would
        // change these counts.
        assertEquals(0, stat.get().active_count.intValue());
        assertEquals(1, stat.get().unactive_count.intValue());
    }

    private static String text(android.app.Activity a, int id) {
        // Reads a TextView's text by id; a view of another type would throw ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static VMActivitySearchUnits open(int kind) {
        // The kind goes in under ReqParamKindKey, and setup() brings the screen to resumed before
        // it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivitySearchUnits.class)
                .putExtra(VMActivitySearchUnits.ReqParamKindKey, kind);
        return Robolectric.buildActivity(VMActivitySearchUnits.class, intent).setup().get();
    }
}
