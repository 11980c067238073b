/*
 * Shows one maintenance appointment, passed in through the intent extras, next to the plate and
 * type of the vehicle currently selected in the user manager. onCreate reads the serialized
 * session, fills an OLVehicleInfo from the manager and binds both to fixed text views. Each group
 * of fields is written only when its source object is non-null, so missing data leaves those views
 * as the layout defines them. The activity joins the app's activity stack on create and leaves it
 * on destroy, and it holds the screen on only while resumed and only when that setting is enabled.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VMActivitySPCenterMaintainRecord extends BaseActivity {
    /**
     * Extras key under which the caller stores the serialized OLSPMaintainSession; the sender must
     * use this same string.
     */
    protected static final String requestMaintain = "requestMaintain";
    private ControlTitleView mNaviBar;
    private OLUuid mCurSelVehicle;
    private TextView tv_sp_car_number;
    private TextView tv_sp_cartype;
    private TextView tv_sp_cur_mil;
    private TextView tv_sp_appoint_time;
    private TextView tv_sp_linkman;
    private TextView tv_sp_phone;
    private TextView tv_sp_appoint_status;
    private TextView tv_sp_remark_info;
    private OLVehicleBaseInfo vehicleBaseInfo;
    private OLSPMaintainSession maintainSession;
    /**
     * Minute precision on a 24-hour clock, in the default locale; used only for the appointment
     * time.
     */
    SimpleDateFormat mSdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_center_repair_maintain_record);
        VehicleMgrApp.mApp.pushActivity(this);
        final Bundle bundle = this.getIntent().getExtras();

        if (null != bundle) {
            // If the extras lack this key, getSerializable returns null, and every session field
            // below stays unset.
            maintainSession = (OLSPMaintainSession) bundle.getSerializable(requestMaintain);
        }
        mCurSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
        // The info object is filled in place as an out-parameter; its baseInfo is checked before
        // use because the lookup may leave it null.
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mCurSelVehicle, vehicleInfo);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(StaticTools.getString(this, R.string.VMOtherSPCenter_sp_maintain_record));
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VMActivitySPCenterMaintainRecord.this.finish();
            }
        });
        tv_sp_car_number = (TextView) findViewById(R.id.tv_sp_car_number);
        tv_sp_cartype = (TextView) findViewById(R.id.tv_sp_cartype);
        tv_sp_cur_mil = (TextView) findViewById(R.id.tv_sp_cur_mil);
        tv_sp_appoint_time = (TextView) findViewById(R.id.tv_sp_appoint_time);
        tv_sp_linkman = (TextView) findViewById(R.id.tv_sp_linkman);
        tv_sp_phone = (TextView) findViewById(R.id.tv_sp_phone);
        tv_sp_appoint_status = (TextView) findViewById(R.id.tv_sp_appoint_status);
        tv_sp_remark_info = (TextView) findViewById(R.id.tv_sp_remark_info);
        // Lets a long remark scroll inside its view instead of being cut off.
        tv_sp_remark_info.setMovementMethod(ScrollingMovementMethod.getInstance());

        OLVehicleBaseInfo vehicleBaseInfo1 = vehicleInfo.baseInfo;
        if (vehicleBaseInfo1 != null) {
            vehicleBaseInfo = vehicleBaseInfo1;
            tv_sp_car_number.setText(vehicleBaseInfo.vehicleID);
            tv_sp_cartype.setText(StaticTools.getVehicleTypeDesc(this, vehicleBaseInfo.vehicleType));
        }
        if (maintainSession != null) {
            // Divides by 1000.0 with no rounding, so a curDistance of 12345 shows as "12.345" and
            // 12000 shows as "12.0".
            tv_sp_cur_mil.setText("" + (maintainSession.curDistance / 1000.0));
            tv_sp_appoint_time.setText(mSdformat.format(maintainSession.bespeak));
            tv_sp_linkman.setText(maintainSession.linkMan);
            tv_sp_phone.setText(maintainSession.linktel);
            tv_sp_appoint_status.setText(maintainSession.status);
            tv_sp_remark_info.setText(maintainSession.remark);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the flag onResume may set, so the screen is held on only while this activity is
        // in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
