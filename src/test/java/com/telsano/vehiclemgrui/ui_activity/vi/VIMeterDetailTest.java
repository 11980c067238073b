package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A meter's details, as the unit editor opens them for the selected meter of an enumerated item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViCore.class)
public class VIMeterDetailTest {

    @Before
    public void startApp() {
        ViCore.reset();
        VehicleMgrApp.mApp.initApp();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopFrame() {
        SDKVehicleMgr.uninit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An enumerated item (a gear, say) whose values run 0..5 and are normal up to 4. */
    private static VMActivityVIMeterDetail open(int normalMax) {
        OLVIMeter meter = new OLVIMeter();
        meter.unitId = 1052;
        meter.baseInfo.title = "Gear";
        meter.baseInfo.myInitValue.mvk = 1;
        meter.baseInfo.maxValue.nValue = 5;
        meter.baseInfo.normalMaxValue.nValue = normalMax;
        Intent intent = new Intent()
                .putExtra(VMActivityVIMeterDetail.ReqParamMeterInfo, meter)
                .putExtra(VMActivityVIMeterDetail.ReqParamGraphicType, 1);
        return Robolectric.buildActivity(VMActivityVIMeterDetail.class, intent).setup().get();
    }

    private static void ok(Activity screen) {
        screen.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
    }

    @Test
    public void newTitleAndGraphicTypeGoBackToTheEditor() {
        VMActivityVIMeterDetail screen = open(4);
        ListView list = screen.findViewById(R.id.list_item);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.et_input)).setText("Gear now");

        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult menu = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VMActivityMenu.class.getName(), menu.intent.getComponent().getClassName());
        String[] types = menu.intent.getStringArrayExtra("mMenuItems");
        assertEquals(screen.getString(R.string.OLIVI_METER_GRAPHIC_TYPE_Text), types[4]);
        shadowOf(screen).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 4));
        assertEquals(types[4], ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_desc)).getText().toString());

        ok(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals("Gear now", ((OLVIMeter) back.getParcelableExtra(VMActivityVIMeterDetail.RetParamMeterInfo)).baseInfo.title);
        assertEquals(5, back.getIntExtra(VMActivityVIMeterDetail.RetParamGraphicType, 0));
    }

    @Test
    public void anEmptyNormalRangeIsRefused() {
        VMActivityVIMeterDetail screen = open(0);
        ok(screen);
        assertEquals(screen.getString(R.string.VMVINormalMinMaxValueTextField_CompareError), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
