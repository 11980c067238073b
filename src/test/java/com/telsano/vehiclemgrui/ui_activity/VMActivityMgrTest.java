/*
 * Robolectric tests that launch the app's launcher screen, VMActivityMgr, and drive it as a user
 * does: they tap tabs and segment labels and press menu buttons, and they pass result intents
 * between screens, then check fragments, started intents and settings held by OLMgrCtrl. The
 * shared helpers work together. launch resolves the launcher intent from the manifest and runs the
 * activity through setup. shown looks a fragment up by tag and asserts its type and visibility.
 * tapSegments walks a page's segment strip and checks the pager after each tap. Most UI steps are
 * followed by idle() so that work posted to the paused main looper runs before the next assertion.
 */
package com.telsano.vehiclemgrui.ui_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.telsano.framespeech.recognize.action.InfoNavi;
import com.telsano.service.ObdHttpClient;
import com.telsano.vehiclemgrui.MgrObd.SaveTourWoker;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StartupPageHelper;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.VehicleMgrSetting;
import com.telsano.vehiclemgrui.service.RecognizeService;
import com.telsano.vehiclemgrui.ui_activity.navigation.ActivityLocationInMap;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The main screen as the launcher opens it: its tab pages, its menu and the searches it hands on. */
@RunWith(RobolectricTestRunner.class)
public class VMActivityMgrTest {

    /**
     * JUnit applies this rule around each test of the class; the static idle() used by the other
     * test classes also lives on AppStarted.
     */
    @Rule
    public AppStarted app = new AppStarted();

    /**
     * Robolectric keeps the main looper paused, so fragment transactions and handler posts queued
     * by a click only run here; asserting before this would see the old state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the manifest names as the launcher. */
    static ActivityController<VMActivityMgr> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager answers from the manifest's MAIN/LAUNCHER entry, so the test also
        // proves the manifest points at VMActivityMgr and not at some other first screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher", launcher);
        assertEquals(VMActivityMgr.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and making it
        // visible, using the launcher intent itself so the screen sees the same extras and flags
        // as a real launch.
        ActivityController<VMActivityMgr> controller = Robolectric.buildActivity(VMActivityMgr.class, launcher).setup();
        // Idling here lets the fragments that the activity posts during start-up be attached
        // before any caller looks them up by tag.
        idle();
        return controller;
    }

    private static Fragment shown(VMActivityMgr mgr, String tag, Class<?> page) {
        // findFragmentByTag returns null for a tab never opened; isInstance(null) is false, so
        // that case fails on the first assertion with the tag in the message instead of a
        // NullPointerException below.
        Fragment fragment = mgr.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " is not a " + page.getSimpleName(), page.isInstance(fragment));
        // isVisible covers added, not hidden and a view attached; isShown on the view also checks
        // every ancestor, so a fragment inside a hidden container fails too.
        assertTrue(tag + " is not shown", fragment.isVisible() && fragment.getView().isShown());
        return fragment;
    }

    /**
     * Segment label ids by page position; tapSegments indexes this by adapter position, so a pager
     * with more than five pages would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] SEGMENTS = {R.id.tv_item0, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4};

    /** Taps each of the page's segments, last to first, as a user does; the pager follows. */
    private static int tapSegments(Fragment fragment) {
        ViewPager pager = fragment.getView().findViewById(R.id.vp_container);
        int count = pager.getAdapter().getCount();
        // The loop runs from the last page down so that each tap moves the pager off its current
        // item; with four pages the taps go 3, 2, 1, 0, and page 0 is reached only at the end,
        // after the pager has left it.
        for (int i = count - 1; i >= 0; i--) {
            // Only an ACTION_DOWN at (1,1) inside the label is sent, with no ACTION_UP, so the
            // assertion below holds only because the segment reacts to the down event.
            fragment.getView().findViewById(SEGMENTS[i])
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            idle();
            assertEquals(i, pager.getCurrentItem());
        }
        // The count is returned so callers can assert how many pages each tab holds.
        return count;
    }

    @Test
    public void theLauncherStartsTheFrameAndShowsTheInstrumentsOnceTheFrameIsReady() {
        // Uninitialising first makes the test prove that launching the screen starts the SDK by
        // itself; the idle lets any posted teardown finish before isIdle is checked.
        SDKVehicleMgr.uninit();
        idle();
        assertTrue(SDKVehicleMgr.isIdle());
        VMActivityMgr mgr = launch().get();
        assertTrue(SDKVehicleMgr.isInited());
        shown(mgr, "tag_vi", VMActivityMgrVI.class);
    }

    @Test
    public void theTabsAndTheirSegmentsSwitchThePages() throws Exception {
        VMActivityMgr mgr = launch().get();
        // Launching records the activity both in the static msActivityMgr and in the application's
        // getActivityMgr, and both must be this very instance.
        assertSame(mgr, VMActivityMgr.msActivityMgr);
        assertSame(mgr, VehicleMgrApp.mApp.getActivityMgr());
        Fragment vi = shown(mgr, "tag_vi", VMActivityMgrVI.class);

        mgr.findViewById(R.id.ll_tab_dr).performClick();
        idle();
        // The drive record tab holds four pages, while the diagnosis and warning tabs below hold
        // five each.
        assertEquals(4, tapSegments(shown(mgr, "tag_driverecord", VMActivityMgrDR.class)));
        // Switching tabs hides the earlier fragment instead of leaving it visible under the new
        // one.
        assertFalse(vi.isVisible());

        mgr.findViewById(R.id.ll_tab_diag).performClick();
        idle();
        assertEquals(5, tapSegments(shown(mgr, "tag_diag", VMActivityMgrDiag.class)));

        mgr.findViewById(R.id.ll_tab_warn).performClick();
        idle();
        Fragment warn = shown(mgr, "tag_warn", VMActivityMgrWarn.class);
        assertEquals(5, tapSegments(warn));

        // Back to a page that exists: it is shown again, not built twice.
        mgr.findViewById(R.id.ll_tab_vi).performClick();
        idle();
        assertSame(vi, shown(mgr, "tag_vi", VMActivityMgrVI.class));
        assertFalse(warn.isVisible());
    }

    @Test
    public void aRecoveryRebuildsTheDiagnosisPagesInPlaceOfTheOldOnes() throws Exception {
        VMActivityMgr mgr = launch().get();
        mgr.findViewById(R.id.ll_tab_diag).performClick();
        idle();
        VMActivityMgrDiag diag = (VMActivityMgrDiag) shown(mgr, "tag_diag", VMActivityMgrDiag.class);

        // RecoverySuccess is called directly on the controller to simulate a recovery while the
        // diagnosis tab is open.
        OLMgrCtrl.GetCtrl().RecoverySuccess();
        idle();
        ViewPager pager = diag.getView().findViewById(R.id.vp_container);
        assertEquals(5, pager.getAdapter().getCount());
        // Only the views the pager has attached are checked; each must be one of the page views
        // the fragment reports now, so no view from before the recovery is still hosted.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(VMActivityMgrDiag.getPageViews(diag).contains(pager.getChildAt(i)));
        }
        // Tapping every segment afterwards shows that the rebuilt adapter still switches all five
        // pages.
        tapSegments(diag);
    }

    @Test
    public void aRecoveryRebuildsTheWarningPagesInPlaceOfTheOldOnes() throws Exception {
        VMActivityMgr mgr = launch().get();
        mgr.findViewById(R.id.ll_tab_warn).performClick();
        idle();
        VMActivityMgrWarn warn = (VMActivityMgrWarn) shown(mgr, "tag_warn", VMActivityMgrWarn.class);

        OLMgrCtrl.GetCtrl().RecoverySuccess();
        idle();
        // Same check as for diagnosis: after recovery the adapter still has five pages and every
        // attached child belongs to the warning fragment's current page views.
        ViewPager pager = warn.getView().findViewById(R.id.vp_container);
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(VMActivityMgrWarn.getPageViews(warn).contains(pager.getChildAt(i)));
        }
        tapSegments(warn);
    }

    @Test
    public void theMoreButtonOpensTheMenuOnceUntilTheMenuCloses() throws Exception {
        VMActivityMgr mgr = launch().get();
        mgr.findViewById(R.id.ll_tab_dr).performClick();
        idle();
        Fragment dr = shown(mgr, "tag_driverecord", VMActivityMgrDR.class);
        // Clearing the queue of started intents ensures the next getNextStartedActivity returns
        // only what the button click started.
        shadowOf(mgr).clearNextStartedActivities();

        dr.getView().findViewById(R.id.cib_leftBtn).performClick();
        Intent menuIntent = shadowOf(mgr).getNextStartedActivity();
        assertEquals(VMActivityMgrMenu.class.getName(), menuIntent.getComponent().getClassName());
        // A second click while the first menu has not yet been built or closed must start nothing.
        dr.getView().findViewById(R.id.cib_leftBtn).performClick();
        assertNull("the menu opened twice", shadowOf(mgr).getNextStartedActivity());

        // The menu is built from the captured intent and then destroyed; the idle lets its
        // teardown reach the main screen, after which the button has to open the menu again.
        ActivityController<VMActivityMgrMenu> menu = Robolectric.buildActivity(VMActivityMgrMenu.class, menuIntent).setup();
        assertNotNull(menu.get().findViewById(R.id.list_menu));
        menu.pause().stop().destroy();
        idle();

        dr.getView().findViewById(R.id.cib_leftBtn).performClick();
        assertNotNull("the menu did not open again", shadowOf(mgr).getNextStartedActivity());
    }

    @Test
    public void aStartupPageStaysBehindTheMemberCheck() throws Exception {
        VehicleMgrSetting.instance().setStartupPageId(StartupPageHelper.ID_WARN_CAR);
        // The static currentPage of the warning fragment is captured first so the test can show
        // that the startup page choice leaves it unchanged.
        int warnPage = VMActivityMgrWarn.currentPage;

        // With the startup page set, shouldApplyCustomPage still answers false in this test setup,
        // so the cold start resolves to tab index 0.
        assertFalse(StartupPageHelper.shouldApplyCustomPage());
        assertEquals(0, StartupPageHelper.resolveColdStartTabIndex());
        assertEquals(warnPage, VMActivityMgrWarn.currentPage);

        VMActivityMgr mgr = launch().get();
        shown(mgr, "tag_vi", VMActivityMgrVI.class);
        // The warning fragment is never created, which shows that the start-up flow did not open
        // the warning tab even briefly.
        assertNull(mgr.getSupportFragmentManager().findFragmentByTag("tag_warn"));
    }

    @Test
    public void aSpokenDestinationIsSearchedAndItsAnswerGoesBackOnce() throws Exception {
        VMActivityMgr mgr = launch().get();
        shadowOf(mgr).clearNextStartedActivities();
        // Both callbacks append to one list, so its contents show which callback ran, in what
        // order, and how often.
        final List<Object> answers = new ArrayList<>();
        RecognizeService.NaviSearchDest listener = new RecognizeService.NaviSearchDest() {
            @Override
            public void onFinish(List<InfoNavi> found) {
                answers.add(found);
            }

            @Override
            public void onError(String message) {
                answers.add(message);
            }
        };

        // goNaviDest opens ActivityLocationInMap with the spoken destination under
        // ReqParamKeyString.
        mgr.goNaviDest("Central Station", listener);
        Intent search = shadowOf(mgr).getNextStartedActivity();
        assertEquals(ActivityLocationInMap.class.getName(), search.getComponent().getClassName());
        assertEquals("Central Station", search.getStringExtra(ActivityLocationInMap.ReqParamKeyString));

        List<InfoNavi> found = Collections.singletonList(new InfoNavi());
        // A finish followed by a late error leaves only the found list, so the listener gets
        // exactly one answer per search and is dropped after it.
        mgr.NaviSearchDestFinish(found);
        mgr.NaviSearchDestError("late");
        assertEquals(Collections.<Object>singletonList(found), answers);

        // A new search registers the listener again, so the error becomes the second entry.
        mgr.goNaviDest("Nowhere", listener);
        mgr.NaviSearchDestError("no result");
        assertEquals("no result", answers.get(1));
    }

    @Test
    public void aTourTheFrameReportsFinishedIsSavedByTheMainScreen() throws Exception {
        launch();
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        OLTourSample tour = new OLTourSample();
        tour.tourId = new OLUuid();
        tour.tourId.data1 = 7;
        // The begin and end times are 3,600,000 ms apart (1,600,003,600,000 minus
        // 1,600,000,000,000), which makes a one-hour tour.
        tour.beginTime = new Date(1_600_000_000_000L);
        tour.endTime = new Date(1_600_003_600_000L);
        // Stored tours are looked up by the string forms of the selected vehicle's id and the tour
        // id, so both keys are built with the same GetUuidToString the controller uses.
        String vehicle = ctrl.GetUuidToString(ctrl.mMgrUser.GetCurSelVehicle());
        String tourId = ctrl.GetUuidToString(tour.tourId);
        // No record with this tour id may exist beforehand, or the count of 1 below would prove
        // nothing.
        assertEquals(0, ctrl.mMgrDRTourDB.getObjCountByTourId(vehicle, tourId));

        ctrl.OnTourFinished(tour);
        // The count is read only after SaveTourWoker has gone quiet; reading earlier could race
        // the save.
        awaitSaveTourWoker();
        assertEquals(1, ctrl.mMgrDRTourDB.getObjCountByTourId(vehicle, tourId));
    }

    /**
     * Waits until SaveTourWoker, its thread and the checks it runs on a background coroutine, has
     * ended (no thread runs its code for a while), so that the frame isn't stopped under it.
     */
    private static void awaitSaveTourWoker() throws InterruptedException {
        // A 20-second cap keeps the wait from hanging; on timeout it returns silently and the
        // count assertion after it reports the failure.
        long end = System.currentTimeMillis() + 20000;
        // quiet counts consecutive polls, 20 ms apart, in which no thread had a SaveTourWoker
        // frame; ten in a row (about 200 ms) end the wait, and any frame found resets the count to
        // 0.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            quiet++;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // startsWith also matches inner and anonymous classes such as SaveTourWoker$1,
                    // whose names begin with the outer class name.
                    if (frame.getClassName().startsWith(SaveTourWoker.class.getName())) {
                        quiet = 0;
                    }
                }
            }
        }
    }

    @Test
    public void theTiltMenusParallelChoiceBecomesTheInstrumentsTiltSetting() throws Exception {
        VMActivityMgr mgr = launch().get();
        Fragment vi = shown(mgr, "tag_vi", VMActivityMgrVI.class);
        // The tilt setting starts at -90 so the later change to 0 can be observed.
        assertEquals(-90, OLMgrCtrl.GetCtrl().SettingGetVehicleVerticalTiltValue());

        // The right button in the instruments' navigation bar opens the instruments menu for a
        // result.
        vi.getView().findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(mgr).getNextStartedActivityForResult();
        // Returning index 8 from that menu makes the main screen start the tilt menu for a result,
        // as the next assertion checks.
        shadowOf(mgr).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra(VMActivityMgrVIMenu.ReturnIdxKey, 8));
        ShadowActivity.IntentForResult tiltIntent = shadowOf(mgr).getNextStartedActivityForResult();
        assertEquals(VMActivityMgrTiltMenu.class.getName(), tiltIntent.intent.getComponent().getClassName());

        VMActivityMgrTiltMenu tilt = Robolectric.buildActivity(VMActivityMgrTiltMenu.class, tiltIntent.intent).setup().get();
        // Tapping the parallel row sets the menu's result and finishes it in one step.
        tilt.findViewById(R.id.re_Parallel).performClick();
        assertTrue(tilt.isFinishing());
        // The tilt menu's own result intent is passed back to the main screen, which turns it into
        // the stored tilt value of 0.
        shadowOf(mgr).receiveResult(tiltIntent.intent, Activity.RESULT_OK, shadowOf(tilt).getResultIntent());
        assertEquals(0, OLMgrCtrl.GetCtrl().SettingGetVehicleVerticalTiltValue());
    }

    @Test
    public void theItemPickerTogglesTheTappedItemsAndAnswersTheChosenOnes() throws Exception {
        String[] items = {"Speed", "RPM", "Coolant"};
        // The picker gets three items, blank display strings, the support flag off and multiple
        // selection on.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityMonitorItemSel.class)
                .putExtra(VMActivityMonitorItemSel.ReqMenuItemKey, items)
                .putExtra(VMActivityMonitorItemSel.ReqMenuItemDisplayKey, new String[]{"", "", ""})
                .putExtra(VMActivityMonitorItemSel.ReqMenuItemIsNeedSupport, false)
                .putExtra(VMActivityMonitorItemSel.ReqMenuItemMulSel, true);
        VMActivityMonitorItemSel sel = Robolectric.buildActivity(VMActivityMonitorItemSel.class, open).setup().get();
        ListView list = sel.findViewById(R.id.menu_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Coolant", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title)).getText().toString());

        // Taps on rows 0, 2, 2 and 1: the second tap on row 2 clears it again, leaving rows 0 and
        // 1 chosen.
        for (int row : new int[]{0, 2, 2, 1}) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        // Tapping rows only toggles them; the picker closes only when OK is pressed.
        assertFalse(sel.isFinishing());
        sel.findViewById(R.id.btn_ok).performClick();
        assertTrue(sel.isFinishing());
        // The chosen indexes come back as an int array in ascending row order, here [0, 1].
        assertEquals("[0, 1]", Arrays.toString(shadowOf(sel).getResultIntent().getIntArrayExtra(VMActivityMonitorItemSel.ReturnIdxsKey)));
    }

    @Test
    public void theItemPickerKeepsTheTappedItemsWhenItIsRecreated() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityMonitorItemSel.class)
                .putExtra(VMActivityMonitorItemSel.ReqMenuItemKey, new String[]{"Speed", "RPM", "Coolant"})
                .putExtra(VMActivityMonitorItemSel.ReqMenuItemMulSel, true);
        ActivityController<VMActivityMonitorItemSel> picker = Robolectric.buildActivity(VMActivityMonitorItemSel.class, open).setup();
        ListView list = picker.get().findViewById(R.id.menu_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // recreate() destroys the activity and builds a new one from its saved instance state; OK
        // on the new instance must still answer row 1, so the selection survives recreation.
        picker.recreate();
        picker.get().findViewById(R.id.btn_ok).performClick();
        assertEquals("[1]", Arrays.toString(shadowOf(picker.get()).getResultIntent().getIntArrayExtra(VMActivityMonitorItemSel.ReturnIdxsKey)));
    }

    @Test
    public void theWebPageShowsItsTitleAndPageAndHandsAppLinksOn() throws Exception {
        // The activity reads its address and title from the "url" and "webTittle" extras, and
        // these keys must match those strings exactly.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityMgrAdv.class)
                .putExtra("url", ObdHttpClient.url + "/v2/static/coupons/index.html")
                .putExtra("webTittle", "Coupons");
        VMActivityMgrAdv page = Robolectric.buildActivity(VMActivityMgrAdv.class, open).setup().get();
        WebView web = page.findViewById(R.id.wv_content);
        assertEquals("Coupons", ((TextView) page.findViewById(R.id.base_title_tv)).getText().toString());
        // The shadow web view records the last address loaded, which must be the address passed in
        // unchanged.
        assertEquals(ObdHttpClient.url + "/v2/static/coupons/index.html", shadowOf(web).getLastLoadedUrl());

        // Returning true means the web view does not load the tel link itself; the page instead
        // starts an ACTION_VIEW intent with that link as data and stays open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel://10086", dial.getDataString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theCouponPageHandsItsLinkOnAndAPageOfAnotherSiteItLeadsToDoesNot() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityMgrAdv.class)
                .putExtra("url", ObdHttpClient.url + "/v2/static/coupons/index.html");
        VMActivityMgrAdv page = Robolectric.buildActivity(VMActivityMgrAdv.class, open).setup().get();
        WebView web = page.findViewById(R.id.wv_content);
        // The page registers its AndroidtoJs bridge on the web view under the name "test", and the
        // shadow returns that same object.
        VMActivityMgrAdv.AndroidtoJs bridge = (VMActivityMgrAdv.AndroidtoJs) shadowOf(web).getJavascriptInterface("test");

        // While the coupon page is loaded, the bridge starts an activity whose data is the link it
        // was given.
        bridge.useCouponType("mobd://open?activityName=coupon");
        assertEquals("mobd://open?activityName=coupon", shadowOf(page).getNextStartedActivity().getDataString());

        // After the web view moves to a page on another host, the same bridge call starts nothing.
        web.loadUrl("https://news.example/today.html");
        bridge.useCouponType("mobd://open?activityName=coupon");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aClosedWebPageIsNoLongerAmongTheAppsScreens() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityMgrAdv.class)
                .putExtra("url", ObdHttpClient.url + "/v2/static/coupons/index.html");
        ActivityController<VMActivityMgrAdv> page = Robolectric.buildActivity(VMActivityMgrAdv.class, open).setup();
        // After setup the app reports this page as its top activity; after destroy it reports
        // none, so destroyed screens are removed from the app's list.
        assertSame(page.get(), VehicleMgrApp.getTopActivity());

        page.pause().stop().destroy();
        assertNull(VehicleMgrApp.getTopActivity());
    }

    @Test
    public void aStoreLinkWithNoCachedStoreUrlOpensItsOwnPage() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VMActivityMgrAdv.class)
                .putExtra("url", ObdHttpClient.url + "/v2/static/coupons/index.html");
        VMActivityMgrAdv page = Robolectric.buildActivity(VMActivityMgrAdv.class, open).setup().get();
        WebView web = page.findViewById(R.id.wv_content);

        // A store-scheme item link is intercepted and its id, 7, is carried into a web detail
        // address that loads in the same web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "taobao://item.taobao.com/item.htm?id=7"));
        assertEquals("https://h5.m.taobao.com/awp/core/detail.htm?id=7", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theNewsScreensSegmentSwitchesItsPagesAndFiveQuickTapsOpenTheDevMode() throws Exception {
        // The finally block resets the news screen's static currentPage and the dev mode setting,
        // which outlive the activity, so later tests do not start on page 1 or in dev mode.
        try {
            VMActivityDynamicState news = Robolectric.buildActivity(VMActivityDynamicState.class).setup().get();
            ViewPager pages = news.findViewById(R.id.vp_container);
            assertEquals(2, pages.getAdapter().getCount());
            // A down event on the second segment label moves the pager to page 1 and updates the
            // static page index.
            news.findViewById(R.id.mysegment).findViewById(R.id.tv_item1)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            idle();
            assertEquals(1, pages.getCurrentItem());
            assertEquals(1, VMActivityDynamicState.currentPage);

            assertFalse(OLMgrCtrl.GetCtrl().SettingIsOpenDevMode());
            // The paused clock does not advance between performClick calls, so all five clicks
            // count as quick; four leave dev mode off and the fifth turns it on.
            for (int i = 0; i < 4; i++) news.findViewById(R.id.btn_dev).performClick();
            assertFalse(OLMgrCtrl.GetCtrl().SettingIsOpenDevMode());
            news.findViewById(R.id.btn_dev).performClick();
            assertTrue(OLMgrCtrl.GetCtrl().SettingIsOpenDevMode());
        } finally {
            VMActivityDynamicState.currentPage = 0;
            OLMgrCtrl.GetCtrl().SettingSetOpenDevMode(false);
        }
    }

    @Test
    public void theTripsTabsSecondSpeedMeterDrawsItsPointerOnItsDial() throws Exception {
        VMActivityMgr mgr = launch().get();
        mgr.findViewById(R.id.ll_tab_dr).performClick();
        idle();
        View meter = shown(mgr, "tag_driverecord", VMActivityMgrDR.class).getView().findViewById(R.id.vehicleSpeedMeter);
        // the second of the two dials of a row: it sits right of its parent's origin
        assertTrue(meter.getLeft() > 0);
        // Drawing into a bitmap-backed canvas lets Robolectric's shadow canvas record a text
        // description of each draw call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888));
        meter.draw(canvas);
        // The pattern takes the first speed_pointer entry and its x,y; the optional minus sign
        // lets a negative coordinate still parse so that it fails the range checks below rather
        // than the match.
        Matcher pointer = Pattern.compile("speed_pointer at \\((-?\\d+),(-?\\d+)\\)").matcher(shadowOf(canvas).getDescription());
        assertTrue(pointer.find());
        // the pointer starts left of the dial's centre, in the meter's own coordinates
        int x = Integer.parseInt(pointer.group(1));
        int y = Integer.parseInt(pointer.group(2));
        // For a meter 400 pixels wide, x must lie in 0..199, the left half, in the meter's own
        // coordinates.
        assertTrue("pointer drawn at x " + x, x >= 0 && x < meter.getWidth() / 2);
        assertTrue("pointer drawn at y " + y, y >= 0 && y < meter.getHeight());
    }

    @Test
    public void theTimeMenusMonthPresetsSendBackTheirOwnLabels() throws Exception {
        // A user is signed up before the menus are built; each preset then gets a freshly built
        // menu so each result intent comes from one click only.
        UserCore.signUp("driver01", "secret123");
        // Each pair holds a preset's view id and the string resource expected both as its label
        // and as the ReqParamString extra it returns.
        int[][] presets = {{R.id.time_threeMonth, R.string.time_3month}, {R.id.time_TwoMonth, R.string.time_2month}};
        for (int[] preset : presets) {
            VMActivityTimeMenu menu = Robolectric.buildActivity(VMActivityTimeMenu.class).setup().get();
            assertEquals(menu.getString(preset[1]), ((TextView) menu.findViewById(preset[0])).getText().toString());
            menu.findViewById(preset[0]).performClick();
            assertEquals(menu.getString(preset[1]), shadowOf(menu).getResultIntent().getStringExtra(VMActivityTimeMenu.ReqParamString));
        }
    }
}
