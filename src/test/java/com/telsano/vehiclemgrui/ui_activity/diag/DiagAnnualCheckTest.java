/*
 * Opens the annual-check screen the way the special checks page does and presses begin, expecting
 * the no-vehicle toast. The extras carry the selected vehicle, a fixed unit id and a flag to begin
 * the range. The signup comes first, so the selected-vehicle extra is read from the controller
 * after a new owner exists.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.UserCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The annual check as the special checks page opens it: with no vehicle connected it doesn't begin. */
@RunWith(RobolectricTestRunner.class)
public class DiagAnnualCheckTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void checkWithoutAConnectedVehicleIsRefused() throws Exception {
        // Nothing in this test connects a vehicle after the signup, and the toast check depends on
        // that state.
        UserCore.signUp("driver01", "secret123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagUnitYear.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"))
                .putExtra("ReqParamNeedBeginRange", true);
        VMActivityDiagUnitYear screen = Robolectric.buildActivity(VMActivityDiagUnitYear.class, intent).setup().get();

        screen.findViewById(R.id.btn_begin).performClick();
        // The begin press may post its work to the looper, so idling comes before the latest toast
        // is read.
        AppStarted.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VMDiagCheckNoVehicle), ShadowToast.getTextOfLatestToast());
    }
}
