/*
 * Handles a tap that starts the noise test: it logs a click event, then sends a user who is not
 * logged in to the login screen. For a logged-in user, when membership is switched on and the
 * vehicle is not VIP, it logs a second event and opens the VIP detail page. Otherwise it checks
 * the connection status of the currently selected vehicle. When the vehicle is connected it asks
 * the noise report activity to request permission; if not, it shows a short toast.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

class NoiseStartClickListener extends BaseActivity.NoDoubleClickListener {

    private final VMActivityNoiseReport view;

    public NoiseStartClickListener(VMActivityNoiseReport view) {
        // NoDoubleClickListener is an inner class of BaseActivity, so its constructor needs an
        // enclosing instance, which this qualified super call supplies from the activity.
        view.super();
        this.view = view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "noise_start");
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            // The VIP check applies only while membership is switched on, so vehicles pass through
            // freely when it is off.
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                //车辆为非会员
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "noise_into_plus");
                StaticTools.goVIPDetail(view, StaticTools.getString(view, R.string.dr_analyse_year_tip), "Racing", "speed_into_plus_page");
            } else {
                int ret = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                // 3：车辆已连接
                if (ret == 3) {
                    view.requestPermission();
                } else {
                    StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
                }
            }

        } else {
            Intent intent = new Intent();
            intent.setClass(view, VMActivityUserLogin.class);
            view.startActivity(intent);
        }

    }
}
