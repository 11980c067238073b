package com.telsano.vehiclemgrui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrozo.SDKVehicleMgr;
import com.telsano.android.PackageUtils;
import com.telsano.service.ObdHttpClient;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * The start command (see README): starts the app in Robolectric from the launcher the manifest
 * names, with the backend's replacement running, switches through the main screen's tabs as a user
 * does and prints each page's title, its segments and the texts it shows.
 * Run: mvn -q test -Dtest=MainScreenStart -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VehicleMgrApp.class)
public class MainScreenStart {

    private static final int[] TABS = {R.id.ll_tab_vi, R.id.ll_tab_dr, R.id.ll_tab_diag, R.id.ll_tab_warn};
    private static final int[] TAB_TITLES = {R.id.tv_tab_vi, R.id.tv_tab_dr, R.id.tv_tab_diag, R.id.tv_tab_warn};
    private static final int[] SEGMENTS = {R.id.tv_item0, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4};

    @Test
    public void start() throws Exception {
        VehicleMgrApp app = VehicleMgrApp.mApp;
        app.initApp();
        idle();
        String base = Backend.start(0);
        ObdHttpClient.url = base;
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("Backend: " + base);
            System.out.println("Launcher: " + launcher.getComponent().getClassName());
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
                List<String> segments = new ArrayList<>();
                for (int segment : SEGMENTS) {
                    View item = page.getView().findViewById(segment);
                    if (item instanceof TextView) {
                        segments.add(((TextView) item).getText().toString());
                    }
                }
                if (!segments.isEmpty()) {
                    System.out.println("   pages: " + String.join(" | ", segments));
                }
                List<String> texts = new ArrayList<>();
                shownTexts(page.getView(), texts);
                System.out.println("   shows: " + String.join(" | ", texts));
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

    private static Fragment shownPage(VMActivityMgr mgr) {
        for (Fragment fragment : mgr.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The texts of the text views on screen, in layout order, the first 30. */
    private static void shownTexts(View view, List<String> out) {
        if (out.size() >= 30 || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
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
