/*
 * Drives destination search and route planning with the phone's position held in the navigation
 * manager singleton. It checks what the screens report when the map search finds nothing or the
 * routing engine cannot plan a route. A search starts from the main screen's goNaviDest, which
 * opens the search-in-map screen. The test builds that screen from the intent it sent and idles so
 * the search result is delivered. Route planning is opened with only end coordinates. The
 * singleton is set up before each test and torn down after it.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.telsano.framespeech.recognize.action.InfoCmd;
import com.telsano.framespeech.recognize.action.InfoNavi;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.service.RecognizeService;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A destination searched in the map and a route planned to it, with the phone's fix known. */
@RunWith(RobolectricTestRunner.class)
public class NaviRouteTest {
    @Rule
    public AppStarted app = new AppStarted();

    @Before
    public void naviReady() {
        // the map page starts the navigation manager once location is allowed; the phone has a fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MgrNavi.instance().init(RuntimeEnvironment.getApplication());
        // The location carries only a provider name.
        MgrNavi.instance().setCurAMapLocation(new AMapLocation("gps"));
    }

    @After
    public void naviDone() {
        // Both steps are undone so the next test, in this class or another, starts with no fix and
        // an uninitialised manager.
        MgrNavi.instance().setCurAMapLocation(null);
        MgrNavi.instance().uninit();
    }

    @Test
    public void aPlaceTheMapSearchCannotFindIsToldToTheVoiceSearch() {
        Context context = RuntimeEnvironment.getApplication();
        // The main screen is launched with the package's launcher intent, as it would be from the
        // home screen.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        VMActivityMgr mgr = Robolectric.buildActivity(VMActivityMgr.class, launcher).setup().get();
        final List<String> errors = new ArrayList<>();
        // onError collects every message so the test can count how many times the failure is
        // reported.
        mgr.goNaviDest("Central Station", new RecognizeService.NaviSearchDest() {
            @Override
            public void onFinish(List<InfoNavi> found) {
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        });

        Intent search = shadowOf(mgr).getNextStartedActivity();
        // Building the search-in-map screen from the captured intent and idling lets its search
        // run and report back to the main screen.
        Robolectric.buildActivity(ActivityLocationInMap.class, search).setup();
        AppStarted.idle();

        String none = context.getString(R.string.NoSearchResult);
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        // A failed search yields both the toast and exactly one onError call with the same text; a
        // second report would make the size 2.
        assertEquals(1, errors.size());
        assertEquals(none, errors.get(0));
    }

    @Test
    public void planningARouteByVoiceWhenTheMapFoundNothingPlansNone() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        VMActivityMgr mgr = Robolectric.buildActivity(VMActivityMgr.class, launcher).setup().get();
        // Empty callbacks: only the screen's later reaction to the voice command is checked.
        mgr.goNaviDest("Central Station", new RecognizeService.NaviSearchDest() {
            @Override
            public void onFinish(List<InfoNavi> found) {
            }

            @Override
            public void onError(String message) {
            }
        });
        ActivityLocationInMap screen = Robolectric.buildActivity(ActivityLocationInMap.class, shadowOf(mgr).getNextStartedActivity()).setup().get();
        AppStarted.idle();
        assertEquals(context.getString(R.string.NoSearchResult), ShadowToast.getTextOfLatestToast());

        // the spoken "plan the route" command
        InfoCmd plan = new InfoCmd();
        plan.mCmdId = 41;
        SpeechAction said = new SpeechAction();
        // The command is wrapped the way the recognizer delivers it: an ACTION_CMD action whose
        // results hold one InfoCmd with the command id.
        said.mAction = SpeechAction.ACTION_CMD;
        said.mResults = new ArrayList<>();
        said.mResults.add(plan);
        screen.speechRecognizeOnResult(said);

        // With no destination found, the command starts no screen; null means no activity was
        // started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Opens the route planning as the "go there" button of a place found in the map does. */
    private static ActivityNaviRoadPlanning plan() {
        // Only end coordinates are passed, as doubles under endLat and endLong.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNaviRoadPlanning.class)
                .putExtra("endLat", 31.2)
                .putExtra("endLong", 121.5);
        ActivityNaviRoadPlanning screen = Robolectric.buildActivity(ActivityNaviRoadPlanning.class, intent).setup().get();
        // Idling after setup lets the planning attempt finish and post its toast before the caller
        // asserts.
        AppStarted.idle();
        return screen;
    }

    @Test
    public void aRouteTheEngineCannotPlanShowsItsErrorCode() {
        ActivityNaviRoadPlanning screen = plan();

        // The expected toast is the failure text with the error code appended by string
        // concatenation, here AMapNavi.ERROR_NO_ENGINE.
        assertEquals(screen.getString(R.string.navi_Location_suanlu_fail_errorCoad) + AMapNavi.ERROR_NO_ENGINE,
                ShadowToast.getTextOfLatestToast());
    }
}
