package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.DynamicCfgItem;
import com.telsano.vehiclemgrui.config.DynamicCfgTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A dynamic dashboard: a speed range and the unit and skin that the full screen shows in it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ViCore.class, LoggedIn.class})
public class VIDynamicTest {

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

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void save(Activity screen, String expectedToast) {
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the menu from the given button and answers it with the first entry. */
    private static String pickFirst(Activity screen, int button) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("ReturnIdxKey", 0));
        return menu.intent.getStringArrayExtra("mMenuItems")[0];
    }

    @Test
    public void theRangeUnitAndSkinAreCheckedThenSaved() {
        ViCore.unit(1, "Race");
        ViCore.skin(2, "Night");
        VMActivityDynamicAdd add = Robolectric.buildActivity(VMActivityDynamicAdd.class).setup().get();
        EditText min = add.findViewById(R.id.et_DynamicrRPMmin);
        EditText max = add.findViewById(R.id.et_DynamicRPMMax);

        save(add, add.getString(R.string.VMActivityDynamicItemRpmMin));
        min.setText("60");
        max.setText("20");
        save(add, add.getString(R.string.VMActivityDynamicItemRpmMaxthen));
        max.setText("120");
        save(add, add.getString(R.string.VMActivityDynamicItemVINameTip));
        assertEquals(add.getString(R.string.addDynamicItemVIHasName, 1, "Race"), pickFirst(add, R.id.btn_DynamicVIName));
        save(add, add.getString(R.string.VMActivityDynamicItemVISkinTip));
        assertEquals("Night", pickFirst(add, R.id.btn_DynamicVIKinName));
        save(add, add.getString(R.string.VMActivityDynamicSaveSuc));

        List<DynamicCfgItem> saved = DynamicCfgTool.getDynamic().getDynamicCfgItemArrayList();
        assertEquals(1, saved.size());
        assertEquals(60, saved.get(0).getRpmMin());
        assertEquals(120, saved.get(0).getRpmMax());
        assertEquals(OLMgrCtrl.GetCtrl().GetUuidToString(ViCore.uuid(1)), saved.get(0).getSelViUnitId());
        assertEquals("Night", saved.get(0).getSelSkinUnitName());
    }

    @Test
    public void anItemBeingEditedOutlivesTheScreenBeingRecreated() {
        ViCore.unit(1, "Race");
        ViCore.skin(2, "Night");
        DynamicCfgItem item = new DynamicCfgItem();
        item.setId("a1");
        item.setRpmMin(20);
        item.setRpmMax(80);
        item.setSelViUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(ViCore.uuid(1)));
        item.setSelSkinUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(ViCore.uuid(2)));
        item.setSelSkinUnitName("Night");
        Intent intent = new Intent().putExtra("DynamicItem", new Gson().toJson(item));
        ActivityController<VMActivityDynamicAdd> controller = Robolectric.buildActivity(VMActivityDynamicAdd.class, intent).setup();
        // the unit is named by its place in the list
        String unitName = String.format(controller.get().getString(R.string.addDynamicItemVIHasName), 1, "Race");
        assertEquals(unitName, text(controller.get(), R.id.btn_DynamicVIName));

        controller.recreate();

        assertEquals(unitName, text(controller.get(), R.id.btn_DynamicVIName));
        assertEquals("Night", text(controller.get(), R.id.btn_DynamicVIKinName));
    }
}
