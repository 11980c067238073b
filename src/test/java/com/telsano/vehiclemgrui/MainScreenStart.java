/*
 * Starts the replacement backend and initializes the app and the REST client against its address.
 * It then launches the manifest's launcher activity and clicks each of the four tabs in turn. For
 * the visible fragment it prints all of its shown texts. When that fragment has a vp_container
 * pager and a first segment, it instead touches each segment and prints the texts of the pager's
 * current page. Every click or touch is followed by idling the main looper so posted UI work runs
 * before views are read, and the finally block closes the SDK and stops the backend even when a
 * step fails.
 */
package com.telsano.vehiclemgrui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syrozo.SDKVehicleMgr;
import com.telsano.android.PackageUtils;
import com.telsano.service.ObdHttpClient;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * The start command (see README): starts the app in Robolectric from the launcher the manifest
 * names, with the backend's replacement running, switches through the main screen's tabs and their
 * segments as a user does and prints each page's title and the texts it shows.
 * Run: mvn -q test -Dtest=MainScreenStart -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {

    /**
     * TABS and TAB_TITLES are parallel: index i pairs the clickable tab with the text view that
     * holds its title.
     */
    private static final int[] TABS = {R.id.ll_tab_vi, R.id.ll_tab_dr, R.id.ll_tab_diag, R.id.ll_tab_warn};
    private static final int[] TAB_TITLES = {R.id.tv_tab_vi, R.id.tv_tab_dr, R.id.tv_tab_diag, R.id.tv_tab_warn};
    /**
     * Up to five segment texts; a page that lacks some of them skips those.
     */
    private static final int[] SEGMENTS = {R.id.tv_item0, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4};

    @Test
    public void start() throws Exception {
        VehicleMgrApp app = VehicleMgrApp.mApp;
        String base = Backend.start(0);
        app.initApp();
        ObdHttpClient.url = base;
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
        idle();
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("Backend: " + base);
            System.out.println("Launcher: " + launcher.getComponent().getClassName());
            // setup() takes the activity through create, start and resume before its views are
            // used.
            VMActivityMgr mgr = Robolectric.buildActivity(VMActivityMgr.class, launcher).setup().get();
            idle();
            for (int i = 0; i < TABS.length; i++) {
                mgr.findViewById(TABS[i]).performClick();
                idle();
                Fragment page = shownPage(mgr);
                System.out.println("== Tab " + i + ": " + ((TextView) mgr.findViewById(TAB_TITLES[i])).getText()
                        + " (" + (page == null ? "no page" : page.getClass().getSimpleName()) + ")");
                if (page == null) {
                    continue;
                }
                View pager = page.getView().findViewById(R.id.vp_container);
                // A page without a pager, or without the first segment, is read as a whole.
                if (pager == null || page.getView().findViewById(SEGMENTS[0]) == null) {
                    List<String> texts = new ArrayList<>();
                    shownTexts(page.getView(), texts);
                    System.out.println("   shows: " + String.join(" | ", texts));
                    continue;
                }
                // Each segment as a user taps it, and what its page shows.
                for (int segment : SEGMENTS) {
                    View item = page.getView().findViewById(segment);
                    if (!(item instanceof TextView)) {
                        continue;
                    }
                    // The segment receives a touch-down at (1, 1) rather than a click.
                    item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    idle();
                    List<String> texts = new ArrayList<>();
                    shownTexts(currentPage((ViewPager) pager), texts);
                    System.out.println("   [" + ((TextView) item).getText() + "] shows: " + String.join(" | ", texts));
                }
            }
        } finally {
            SDKVehicleMgr.uninit();
            idle();
            Backend.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    private static Fragment shownPage(VMActivityMgr mgr) {
        for (Fragment fragment : mgr.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The pager's page for its current item: the pager lays its pages out side by side, one width each. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Each page sits at its index times the pager width, so with a width of 1080 and
            // current item 2 the match is the child whose left edge is 2160.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return child;
            }
        }
        // When no child lines up, the whole pager is searched instead.
        return pager;
    }

    /** The texts of the shown text views, in layout order, the first 30. */
    private static void shownTexts(View view, List<String> out) {
        // isShown also requires every ancestor to be visible; once 30 texts are collected, further
        // views are ignored.
        if (out.size() >= 30 || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                // Newlines become spaces so each text stays on one printed line.
                out.add(text.replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shownTexts(group.getChildAt(i), out);
            }
        }
    }
}
