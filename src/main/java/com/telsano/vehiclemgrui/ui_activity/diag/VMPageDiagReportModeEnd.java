/*
 * Builds a small page from page_diag_report_mode_end whose one button leads to the yearly
 * diagnosis screen. The constructor inflates the layout, records the currently selected vehicle
 * and wires up the button, and getView hands the inflated view to its host. A tap sends click
 * events, then opens VMActivityDiagUnitYear for the stored vehicle, or the login screen when no
 * user is logged in.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

public class VMPageDiagReportModeEnd {
    private final static int MY_CONTENT_NORMAL_CLR = 0xFF29A409;
    private final static int MY_CONTENT_ERROR_CLR = 0xFFFF0000;

    // ********************************************************************
    private OLMgrDiag mMgrDiag;
    private Activity mActivity;
    // ********************************************************************
    private View mContentView;
    private RelativeLayout mBeginDetection;

    protected OLUuid mVehicleUuid;

    // ********************************************************************
    public static Activity getActivityFrom(VMPageDiagReportModeEnd page) {return page.mActivity;}    // ********************************************************************
    /**
     * The vehicle is read only once here, so the button ignores any vehicle chosen after the page
     * is built.
     */
    public VMPageDiagReportModeEnd(Activity activity, LayoutInflater inflater) {
        // Members
        mActivity = activity;
        mVehicleUuid=  OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // View
        mContentView = inflater.inflate(R.layout.page_diag_report_mode_end,null);
        mBeginDetection = (RelativeLayout)mContentView.findViewById(R.id.btn_beginDetection);
        mBeginDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The diag_report_year event is sent on every tap, whether or not a user is logged
                // in.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag","diag_report_year");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    // year_enter_plus_no is sent only when membership is open and the vehicle is
                    // not VIP. Every other case sends year_enter_plus.
                    if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_enter_plus_no");
                    }else{
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_enter_plus");
                    }
                    OLDiagUnitIdxInfo wrkUnitIdxInfo = new OLDiagUnitIdxInfo();

                    Intent intent = new Intent();
                    // getActivityFrom gives the anonymous listener the stored Activity. The unit
                    // uuid is parsed from a fixed hex string through GetUuidFromString, not taken
                    // from any list.
                    intent.setClass(getActivityFrom(VMPageDiagReportModeEnd.this), VMActivityDiagUnitYear.class);
                    intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
                    intent.putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"));
                    intent.putExtra("ReqParamNeedBeginRange", true);
                    getActivityFrom(VMPageDiagReportModeEnd.this).startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivityFrom(VMPageDiagReportModeEnd.this), VMActivityUserLogin.class);
                    getActivityFrom(VMPageDiagReportModeEnd.this).startActivity(intent);
                }
            }
        });
    }
    /**
     * Returns the single view built in the constructor; no new view is made per call.
     */
    public View getView() {
        return mContentView;
    }
}
