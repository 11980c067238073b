package com.telsano.vehiclemgrui.ui_activity.diag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A unit's report list needs an account: without one the login screen opens instead of a search. */
@RunWith(RobolectricTestRunner.class)
public class DiagReportsSearchTest {

    @Rule
    public AppStarted app = new AppStarted();

    @Test
    public void reportListWithoutLoginOpensTheLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityDiagReportsSearch.class)
                .putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                .putExtra("OpenType", "year");
        VMActivityDiagReportsSearch screen = Robolectric.buildActivity(VMActivityDiagReportsSearch.class, intent).setup().get();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VMActivityUserLogin.class.getName(), next.getComponent().getClassName());
    }
}
