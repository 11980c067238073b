package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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

/** The racing screen's settings panel: an end condition chosen there is saved and comes back. */
@RunWith(RobolectricTestRunner.class)
public class DiagEvaluationSettingTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void endTypeAndTargetSpeedAreSavedAndShownAgain() {
        ActivityController<ActivityDiagEvaluation> first = Robolectric.buildActivity(ActivityDiagEvaluation.class).setup();
        ActivityDiagEvaluation screen = first.get();

        screen.findViewById(R.id.iv_Setting).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.en_setting).getVisibility());
        screen.findViewById(R.id.ly_end_type2).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_end_type2)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_end_type1)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_endtype2).getVisibility());
        ((EditText) screen.findViewById(R.id.et_endtype2)).setText("80");
        screen.findViewById(R.id.btn_closeSetting).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.en_setting).getVisibility());

        String saved = OLMgrCtrl.GetCtrl().SettingGetEvaluationSetting(RuntimeEnvironment.getApplication());
        assertTrue(saved, saved.contains("cb_endType1:false"));
        assertTrue(saved, saved.contains("cb_endType2:true"));
        assertTrue(saved, saved.contains("SpecifySpeed1:80"));
        first.pause().stop().destroy();

        ActivityDiagEvaluation again = Robolectric.buildActivity(ActivityDiagEvaluation.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_end_type2)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ly_endtype2).getVisibility());
        assertEquals("80", ((EditText) again.findViewById(R.id.et_endtype2)).getText().toString());
    }
}
