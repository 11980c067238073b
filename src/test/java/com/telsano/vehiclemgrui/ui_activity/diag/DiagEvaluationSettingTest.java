/*
 * Drives the diagnosis evaluation screen and the racing screen under Robolectric, each test
 * running inside the AppStarted rule. The first test opens the settings panel, picks the second
 * end type and types a target speed, then closes the panel. It reads the stored setting string
 * back through OLMgrCtrl and builds a second activity to confirm that the choice comes back from
 * storage. The second test lays out the racing page's record list so that its first row exists,
 * taps that row's banner, and follows the recorded intent into the ranking screen to check which
 * tab it selects.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The racing screen's settings panel: an end condition chosen there is saved and comes back; the
 * racing page's banner opens the ranking of evaluations on its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagEvaluationSettingTest {

    /**
     * Each test runs inside this rule, and both build activities and read OLMgrCtrl.GetCtrl() on
     * the assumption that the rule has already started the app.
     */
    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void endTypeAndTargetSpeedAreSavedAndShownAgain() {
        // setup() runs create, start and resume, so the views exist and their listeners are wired.
        // The controller is kept rather than only the activity so that this instance can be
        // paused, stopped and destroyed before the second one is built.
        ActivityController<ActivityDiagEvaluation> first = Robolectric.buildActivity(ActivityDiagEvaluation.class).setup();
        ActivityDiagEvaluation screen = first.get();

        // The settings icon makes the en_setting panel visible, and the next assertion checks
        // that.
        screen.findViewById(R.id.iv_Setting).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.en_setting).getVisibility());
        // The tap goes to the row layout, not to the checkbox. The row must check cb_end_type2,
        // clear cb_end_type1 so the two act as one choice, and show the speed row ly_endtype2.
        screen.findViewById(R.id.ly_end_type2).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_end_type2)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_end_type1)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_endtype2).getVisibility());
        ((EditText) screen.findViewById(R.id.et_endtype2)).setText("80");
        // The stored string is read only after the close button, so closing the panel is the step
        // expected to save the choice.
        screen.findViewById(R.id.btn_closeSetting).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.en_setting).getVisibility());

        // The saved setting is one string of key:value entries. Substring checks leave entry order
        // and other keys free, and the string is passed as the failure message so a mismatch
        // prints it.
        String saved = OLMgrCtrl.GetCtrl().SettingGetEvaluationSetting(RuntimeEnvironment.getApplication());
        assertTrue(saved, saved.contains("cb_endType1:false"));
        assertTrue(saved, saved.contains("cb_endType2:true"));
        assertTrue(saved, saved.contains("SpecifySpeed1:80"));
        // Destroying the first instance before building another makes the second screen's values
        // come from the stored setting rather than from live views.
        first.pause().stop().destroy();

        ActivityDiagEvaluation again = Robolectric.buildActivity(ActivityDiagEvaluation.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_end_type2)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ly_endtype2).getVisibility());
        assertEquals("80", ((EditText) again.findViewById(R.id.et_endtype2)).getText().toString());
    }

    @Test
    public void racingBannerOpensTheRankingOnItsTab() {
        // The racing page is built without extras.
        VMActivityDiagRacing racing = Robolectric.buildActivity(VMActivityDiagRacing.class).setup().get();
        RecyclerView records = racing.findViewById(R.id.Ry_Evaluation);
        // Robolectric does not lay out this RecyclerView by itself, so it is measured and laid out
        // at exactly 1080 by 4000. Without this, findViewHolderForAdapterPosition(0) would find no
        // bound row and return null.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 4000);
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_tourTop).performClick();

        // The shadow records the started intent without launching anything, so the ranking screen
        // is built by hand from that intent.
        Intent ranking = shadowOf(racing).getNextStartedActivity();
        assertEquals(VMActivityEvaluationRecord.class.getName(), ranking.getComponent().getClassName());
        VMActivityEvaluationRecord screen = Robolectric.buildActivity(VMActivityEvaluationRecord.class, ranking).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        // The ranking shows 10 tabs. The banner's intent must select index 1, whose label is
        // eva_fragment_title2.
        assertEquals(10, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(screen.getString(R.string.eva_fragment_title2), tabs.getTabAt(1).getText().toString());
    }
}
