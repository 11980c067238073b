/*
 * Robolectric tests of the unit detail screen, opened with an OLVIUnitIdxInfo that carries a
 * title, a description and an attr value. open builds the screen from that info. input and share
 * find the text fields and the share switch inside their included layouts. ok presses the right
 * button of the title bar; the screen then either returns the edited info with RESULT_OK, or shows
 * a toast and stays open. attr decides whether the unit counts as the user's own, which sharing
 * depends on.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The unit's own details, as the unit editor opens them: title, description and sharing. */
@RunWith(RobolectricTestRunner.class)
public class VIUnitDetailTest {
    /**
     * FrameStarted prepares the core for each test.
     */
    @Rule
    public FrameStarted frame = new FrameStarted();

    /**
     * attr takes the StaticUtil unit-attribute constants, such as self-created and unshared.
     */
    private static VMActivityVIUnitDetail open(String title, String desc, int attr) {
        OLVIUnitIdxInfo info = new OLVIUnitIdxInfo();
        info.title = title;
        info.desc = desc;
        info.attr = attr;
        // An explicit intent naming the screen, carrying the info as a parcelable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMActivityVIUnitDetail.class)
                .putExtra(VMActivityVIUnitDetail.ReqParamUnitIdxInfo, info);
        return Robolectric.buildActivity(VMActivityVIUnitDetail.class, intent).setup().get();
    }

    private static EditText input(Activity screen, int include) {
        // The title and description layouts both use et_input, so the search is scoped to the
        // include.
        return (EditText) screen.findViewById(include).findViewById(R.id.et_input);
    }

    private static ControlSlidButton share(Activity screen) {
        // The switch is a ControlSlidButton inside include_share.
        return (ControlSlidButton) screen.findViewById(R.id.include_share).findViewById(R.id.switch_id);
    }

    private static void ok(Activity screen) {
        screen.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
    }

    @Test
    public void editedTitleAndDescriptionGoBackToTheEditor() {
        // The field starts out showing the title that was passed in.
        VMActivityVIUnitDetail screen = open("Old", "", StaticUtil.OLI_UNIT_ATTR_SelfCreated_UnShared);
        assertEquals("Old", input(screen, R.id.include_title).getText().toString());

        input(screen, R.id.include_title).setText("Race");
        input(screen, R.id.include_desc).setText("Speed and revs");
        share(screen).setOn();
        // A self-created unit with a description may be shared, so this confirm succeeds.
        ok(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        OLVIUnitIdxInfo back = shadowOf(screen).getResultIntent().getParcelableExtra(VMActivityVIUnitDetail.RetParamUnitIdxInfo);
        assertEquals("Race", back.title);
        assertEquals("Speed and revs", back.desc);
        // isShare reflects the switch that was turned on before confirming.
        assertTrue(back.isShare());
    }

    @Test
    public void sharingNeedsADescriptionAndAnotherOwnersUnitIsNeverShared() {
        VMActivityVIUnitDetail screen = open("Race", "", StaticUtil.OLI_UNIT_ATTR_SelfCreated_UnShared);
        share(screen).setOn();
        // Sharing with an empty description is refused.
        ok(screen);
        assertEquals(screen.getString(R.string.VMVIMBUnitShareNoTitleNoDesc), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A unit the user did not create, this time with a description.
        screen = open("Race", "Speed", StaticUtil.OLI_UNIT_ATTR_UnSelfCreated_UnModified);
        share(screen).setOn();
        ok(screen);
        assertEquals(screen.getString(R.string.VMVIMBUnitNoSelfNoShare), ShadowToast.getTextOfLatestToast());
        // After refusing, the screen turns the switch back off.
        assertFalse(share(screen).isOn());
        assertFalse(screen.isFinishing());
    }
}
