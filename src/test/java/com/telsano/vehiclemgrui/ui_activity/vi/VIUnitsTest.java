package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The list of dashboard units that the settings page opens, and the picker of one's own units. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViCore.class)
public class VIUnitsTest {
    @Rule
    public FrameStarted frame = new FrameStarted();

    @Before
    public void emptyCore() {
        ViCore.reset();
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void everyUnitIsListedAndOneWithoutTitleGetsTheDefaultName() {
        ViCore.unit(1, "Race");
        ViCore.unit(2, "");
        VMActivityVIUnits units = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get();

        ListView list = units.findViewById(R.id.list_unit);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Race", row(list, 0, R.id.tv_title));
        assertEquals(units.getString(R.string.VMVIMeterBoardTitle_NoTitle), row(list, 1, R.id.tv_title));
        assertEquals(units.getString(R.string.UnitUseNullStatus), row(list, 0, R.id.tv_desc));
    }

    @Test
    public void addingUnitsWithoutAccountOpensTheLogin() {
        VMActivityVIUnits units = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get();

        units.findViewById(R.id.include_mgr).findViewById(R.id.ib_proc0).performClick();

        assertEquals(VMActivityUserLogin.class.getName(),
                shadowOf(units).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = {ViCore.class, LoggedIn.class})
    public void addingUnitsOffersTheWaysAndCreatingOneOpensTheEditor() {
        VMActivityVIUnits units = Robolectric.buildActivity(VMActivityVIUnits.class).setup().get();

        units.findViewById(R.id.include_mgr).findViewById(R.id.ib_proc0).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(units).getNextStartedActivityForResult();
        assertEquals(VMActivityMenu.class.getName(), menu.intent.getComponent().getClassName());
        String[] ways = menu.intent.getStringArrayExtra("mMenuItems");
        assertEquals(units.getString(R.string.AddUnitFromNet), ways[0]);
        assertEquals(units.getString(R.string.AddUnitCreate), ways[1]);

        shadowOf(units).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 1));
        assertEquals(VMActivityVIUnitEdit.class.getName(),
                shadowOf(units).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void thePickerAnswersTheChosenUnitUnlessTheDashboardLimitIsReached() {
        ViCore.unit(1, "Race");
        ViCore.unit(2, "City");
        Intent intent = new Intent().putExtra(VMActivityVIUnitSel.ReqParamVehicleUuid, ViCore.uuid(9));
        VMActivityVIUnitSel picker = Robolectric.buildActivity(VMActivityVIUnitSel.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.list_unit);
        assertEquals("City", row(list, 1, R.id.tv_title));

        // membership is on and the vehicle has none: the limit holds back the pick
        list.performItemClick(null, 1, 1);
        assertFalse(picker.isFinishing());

        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember = false;
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        OLUuid chosen = shadowOf(picker).getResultIntent().getParcelableExtra(VMActivityVIUnitSel.ReturnRetUnitUuid);
        assertEquals(2, chosen.data1);
    }
}
