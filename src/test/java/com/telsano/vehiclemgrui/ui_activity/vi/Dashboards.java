package com.telsano.vehiclemgrui.ui_activity.vi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrVIMenu;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.robolectric.shadows.ShadowActivity;

/** The owner's dashboards as the frame makes them in the core's stand-in, and the instruments tab's menu. */
public final class Dashboards {
    private Dashboards() {
    }

    /** A unit of the owner's, made through the frame and put on the selected vehicle, last. */
    public static OLUuid make(String title) {
        OLMgrVI vi = OLMgrCtrl.GetCtrl().mMgrVI;
        OLVIDashBoard board = new OLVIDashBoard();
        board.dialWidth = 480;
        board.dialHeight = 800;
        OLUuid unit = vi.CreateUnit(board, title, "", 0);
        OLUuid vehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        vi.InsertUnitToVehicle(unit, vehicle, vi.GetUnitCntInVehicle(vehicle));
        return unit;
    }

    /** The id of the owner's skin at a place of the list. */
    public static OLUuid skin(int idx) {
        OLVISkinIdxInfo info = new OLVISkinIdxInfo();
        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(idx, info);
        return info.uuid;
    }

    /** Taps the instruments tab's menu button and answers the menu with an entry; answers what opens next, if anything. */
    public static ShadowActivity.IntentForResult menu(VMActivityMgr main, int entry) {
        AppStarted.idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("tag_vi").getView();
        page.findViewById(R.id.ctv_navibar).findViewById(R.id.cib_rightBtn).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra(VMActivityMgrVIMenu.ReturnIdxKey, entry));
        return shadowOf(main).getNextStartedActivityForResult();
    }
}
