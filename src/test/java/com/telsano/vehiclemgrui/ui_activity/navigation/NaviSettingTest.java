/*
 * Checks that choices made on the navigation settings screen are written to the settings held by
 * OLMgrCtrl and are picked up by the navigation view. Each click is read back at once through the
 * controller, with the settings activity as context. The navigation view is built afterwards, so
 * it starts from the stored heading mode.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.api.navi.AMapNaviView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The navigation settings are stored and read back by the settings and the navigation screens. */
@RunWith(RobolectricTestRunner.class)
public class NaviSettingTest {
    @Rule
    public AppStarted app = new AppStarted();


    @Test
    public void northUpChosenInTheSettingsTurnsTheNavigationMap() {
        ActivityNaviSetting settings = Robolectric.buildActivity(ActivityNaviSetting.class).setup().get();
        settings.findViewById(R.id.TVCarHeadFaceNorthUp).performClick();
        // Reading the mode through OLMgrCtrl shows the click reached the stored settings, not just
        // the screen.
        assertEquals(MgrNavi.FACE_MODE_NORTH_UP, OLMgrCtrl.GetCtrl().SettingGetCarHeadFace(settings));

        // "name" marks a navigation view opened on a running navigation, as the map screen does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNaviView.class).putExtra("name", "dest");
        // Built after the click, the navigation view has to report the north-up map mode, so the
        // stored setting is applied when the view is created.
        ActivityNaviView navi = Robolectric.buildActivity(ActivityNaviView.class, intent).setup().get();
        assertEquals(AMapNaviView.NORTH_UP_MODE, ((AMapNaviView) navi.findViewById(R.id.navi_view)).getNaviMode());
    }

    @Test
    public void speechModeIsSavedAndShownAgain() {
        ActivityNaviSetting settings = Robolectric.buildActivity(ActivityNaviSetting.class).setup().get();
        settings.findViewById(R.id.speech_mode_easy).performClick();
        assertEquals(MgrNavi.MODE_SIMPLE_HINTS, OLMgrCtrl.GetCtrl().SettingGetSpeechMode(settings));

        settings.findViewById(R.id.speech_mode_Detailed).performClick();
        // The second click replaces the first choice, so the stored mode follows the latest click.
        assertEquals(MgrNavi.MODE_DETAILED_HINTS, OLMgrCtrl.GetCtrl().SettingGetSpeechMode(settings));
    }
}
