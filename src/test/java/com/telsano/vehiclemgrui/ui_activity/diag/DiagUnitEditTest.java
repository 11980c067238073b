/*
 * Turns sharing on in the plan info editor and presses next twice. The first press, with name and
 * description empty, must show the missing-title toast and start nothing. The second press, with
 * both fields filled, must start the items step with the name carried in the index info extra.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new check plan: shared only with a name and a description, then on to its check items. */
@RunWith(RobolectricTestRunner.class)
public class DiagUnitEditTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void sharedPlanNeedsNameAndDescriptionBeforeItsItems() {
        VMActivityDiagUnitEditModeInfo screen = Robolectric.buildActivity(VMActivityDiagUnitEditModeInfo.class).setup().get();
        ((ControlSlidButton) screen.findViewById(R.id.btn_share)).setOn();

        // With sharing on, both fields are still empty here, so the press is refused.
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VMDiagUnitShareNoTitleNoDesc),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.et_DiagName)).setText("Cold start");
        ((EditText) screen.findViewById(R.id.et_Description)).setText("Coolant and idle after a cold start");
        // With both fields filled, next goes on to the items step.
        screen.findViewById(R.id.btn_next).performClick();
        Intent items = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityDiagUnitEditModeItems.class.getName(), items.getComponent().getClassName());
        // ReqParamIdxInfo is the parcelable index info handed to the items step; its title must
        // match the typed name.
        OLDiagUnitIdxInfo info = items.getParcelableExtra("ReqParamIdxInfo");
        assertEquals("Cold start", info.title);
    }
}
