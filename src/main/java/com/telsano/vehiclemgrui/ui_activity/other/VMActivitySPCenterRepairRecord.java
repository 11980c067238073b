/*
 * Read-only screen that shows one repair appointment, passed in the intent extras as a serialized
 * OLSPRepairSession under requestRepair. It also shows the plate and type of the currently
 * selected vehicle. onCreate does all the work: it reads the extra, loads the vehicle info, binds
 * the text views and fills them. The other lifecycle methods keep the app's activity list and the
 * keep-screen-on flag in step.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VMActivitySPCenterRepairRecord extends BaseActivity {

    /**
     * Extra key under which the caller stores the OLSPRepairSession to display.
     */
    protected static final String requestRepair = "requestRepair";

    private OLUuid mCurSelVehicle;
    private ControlTitleView mNaviBar;

    private TextView tv_sp_car_number;
    private TextView tv_sp_cartype;
    private TextView tv_sp_cur_mil;
    private TextView tv_sp_appoint_time;
    private TextView tv_sp_linkman;
    private TextView tv_sp_phone;
    private TextView tv_sp_appoint_status;
    private TextView tv_sp_remark_info;
    private OLVehicleBaseInfo vehicleBaseInfo;
    SimpleDateFormat mSdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());

    private OLSPRepairSession repairSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_center_repair_maintain_record);
        // Registers this screen in the app-wide activity list; popActivity in onDestroy removes
        // it.
        VehicleMgrApp.mApp.pushActivity(this);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // If there are no extras, repairSession stays null and the record fields keep their
            // layout defaults.
            repairSession = (OLSPRepairSession)extras.getSerializable(requestRepair);
        }
        mCurSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        OLVehicleInfo mVehicleInfo = new OLVehicleInfo();
        // Fills mVehicleInfo in place for the selected vehicle; only its baseInfo is used below.
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mCurSelVehicle,mVehicleInfo);
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(StaticTools.getString(this,R.string.VMOtherSPCenter_sp_repair_record));
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VMActivitySPCenterRepairRecord.this.finish();
            }
        });

        tv_sp_car_number = (TextView)findViewById(R.id.tv_sp_car_number);
        tv_sp_cartype = (TextView)findViewById(R.id.tv_sp_cartype);
        tv_sp_cur_mil = (TextView)findViewById(R.id.tv_sp_cur_mil);
        tv_sp_appoint_time = (TextView)findViewById(R.id.tv_sp_appoint_time);
        tv_sp_linkman = (TextView)findViewById(R.id.tv_sp_linkman);
        tv_sp_phone = (TextView)findViewById(R.id.tv_sp_phone);
        tv_sp_appoint_status = (TextView)findViewById(R.id.tv_sp_appoint_status);
        tv_sp_remark_info = (TextView)findViewById(R.id.tv_sp_remark_info);
        // Lets a long remark scroll inside its own view instead of being cut off.
        tv_sp_remark_info.setMovementMethod(ScrollingMovementMethod.getInstance());

        vehicleBaseInfo = mVehicleInfo.baseInfo;
        if(vehicleBaseInfo!=null) {
            tv_sp_car_number.setText(vehicleBaseInfo.vehicleID);
            tv_sp_cartype.setText(StaticTools.getVehicleTypeDesc(this, vehicleBaseInfo.vehicleType));
        }
        if(repairSession!=null){
            // Converts the stored thousandths back with floating division, so 12500 shows as 12.5,
            // mirroring the times-1000 step in the insert screen.
            tv_sp_cur_mil.setText(""+repairSession.curDistance/1000.0);
            // Uses the same pattern as the insert screen, so the time shows in the form it was
            // entered.
            tv_sp_appoint_time.setText(mSdformat.format(repairSession.bespeak));
            tv_sp_linkman.setText(repairSession.linkMan);
            tv_sp_phone.setText(repairSession.linktel);
            tv_sp_appoint_status.setText(repairSession.status);
            tv_sp_remark_info.setText(repairSession.remark);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        Window window = getWindow();
        // The flag is cleared when leaving the foreground; onResume adds it again only when the
        // setting is on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume(){
        super.onResume();
        if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
