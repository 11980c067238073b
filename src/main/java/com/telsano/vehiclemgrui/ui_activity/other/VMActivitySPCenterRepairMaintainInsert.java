/*
 * Lets the user fill in and submit a service appointment for the currently selected vehicle. The
 * "requestActivity" intent extra decides whether it is a repair or a maintenance appointment.
 * onCreate loads the vehicle's info into mVehicleInfo, and initViewAndData prefills the plate,
 * type and mileage. The title bar's right button runs checkDataValid and, if the input passes,
 * builds and commits a session object. The appointment time is set only by the date-time dialog,
 * which writes it in mSdformat so the commit can parse it back. The vehicle-type picker updates
 * mVehicleInfo through onActivityResult, and the logic layer reports the commit outcome through
 * OnFinished.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityNewVehicleType;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_user.OLSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VMActivitySPCenterRepairMaintainInsert extends BaseActivity implements IOLDelegate {

    /**
     * These two values are compared with the "requestActivity" extra to choose the title and which
     * kind of session is committed.
     */
    protected static final String repairSession = "RepairSession";
    protected static final String maintainSession = "MaintainSession";

    private OLUuid curSelVehicle;
    private ControlTitleView mNaviBar;

    private EditText et_sp_car_num;
    private Button btn_sp_cartype;
    private EditText et_sp_cur_mil;
    private Button btn_sp_appoint_time;
    private EditText et_sp_linkman;
    private EditText et_sp_phone;
    private EditText mactv_sp_remark_info;

    private OLVehicleInfo mVehicleInfo;
    /**
     * The same pattern writes the picked time onto the button and parses it back at commit, so
     * both sides must keep matching.
     */
    SimpleDateFormat mSdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());

    private String reqActivity;
    /**
     * Request code for the vehicle-type picker, matched again in onActivityResult.
     */
    private static final int RequestCode_VehicleType = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_center_repair_maintain_insert);
        // Registers this screen in the app-wide activity list; popActivity in onDestroy removes
        // it.
        VehicleMgrApp.mApp.pushActivity(this);

        curSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        mVehicleInfo = new OLVehicleInfo();
        // Fills mVehicleInfo in place for the selected vehicle; the prefill, the type check and
        // onActivityResult all read its baseInfo afterwards.
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curSelVehicle,mVehicleInfo);

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        reqActivity = getIntent().getStringExtra("requestActivity");
        // If the extra is missing or matches neither value, the layout's default title stays and
        // the right button only validates, committing nothing.
        if(reqActivity!=null){
            if(repairSession.equals(reqActivity))
                mNaviBar.setTVTitle(StaticTools.getString(this,R.string.VMOtherSPCenter_sp_repair_title));
            else if(maintainSession.equals(reqActivity))
                mNaviBar.setTVTitle(StaticTools.getString(this,R.string.VMOtherSPCenter_sp_maintains_title));
        }
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VMActivitySPCenterRepairMaintainInsert.this.finish();
            }
        });

        // Assigns the view fields that checkDataValid and the commit listener read, and prefills
        // them from mVehicleInfo.
        initViewAndData();

        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means every check passed; otherwise only the first failing message
                // is shown and nothing is sent.
                String err = checkDataValid();
                if(err!=null)
                    StaticTools.ShowToast(err,Toast.LENGTH_LONG);
                else{
                    if(reqActivity!=null) {
                        if (repairSession.equals(reqActivity)) {
                            OLSPRepairSession session = new OLSPRepairSession();

                            try {
                                // The button text is only ever written by the picker in mSdformat
                                // and is checked to be non-empty, so it normally parses; on
                                // ParseException the trace is printed and bespeak keeps whatever
                                // the new session holds.
                                session.bespeak = mSdformat.parse(btn_sp_appoint_time.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // mileage is entered in km and may have decimals
                            session.curDistance = (int) (Double.parseDouble(et_sp_cur_mil.getText().toString().trim()) * 1000);
                            session.linkMan = et_sp_linkman.getText().toString().trim();
                            session.linktel = et_sp_phone.getText().toString().trim();
                            session.remark = mactv_sp_remark_info.getText().toString();
                            // Passing this as the delegate makes the outcome arrive in OnFinished.
                            OLMgrCtrl.GetCtrl().mMgrUser.CommitRepairSession(session, curSelVehicle,VMActivitySPCenterRepairMaintainInsert.this );
                        }
                        else if(maintainSession.equals(reqActivity)){
                            OLSPMaintainSession session = new OLSPMaintainSession();
                            try {
                                session.bespeak = mSdformat.parse(btn_sp_appoint_time.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Same scaling as the repair branch: the entered value times 1000,
                            // truncated to int.
                            session.curDistance = (int) (Double.parseDouble(et_sp_cur_mil.getText().toString().trim()) * 1000);
                            session.linkMan = et_sp_linkman.getText().toString().trim();
                            session.linktel = et_sp_phone.getText().toString().trim();
                            session.remark = mactv_sp_remark_info.getText().toString();
                            // The outcome arrives in OnFinished, just as for the repair branch.
                            OLMgrCtrl.GetCtrl().mMgrUser.CommitMaintainSession(session, curSelVehicle,VMActivitySPCenterRepairMaintainInsert.this );

                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the checks in a fixed order: type, mileage, contact name, phone, plate, then time. It
     * returns the message for the first failure or null when all pass. A vehicleType of 0 counts
     * as unset, which is also the value onActivityResult falls back to.
     */
    private String checkDataValid() {
        if(mVehicleInfo.baseInfo.vehicleType==0){
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_VehicleTypeNull);
        }
        String strValue = et_sp_cur_mil.getText().toString().trim();
        if (strValue == null || strValue.length() == 0) {
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_MileNull);
        }
        if(!StaticTools.checkFloatNumber(strValue))
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_MileRegule);

        strValue = et_sp_linkman.getText().toString().trim();
        if (strValue == null || strValue.length() == 0)
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_LinkManNull);

        strValue = et_sp_phone.getText().toString().trim();
        if(strValue ==null || strValue.length() == 0)
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_LinkTelNull);
        if(!StaticTools.checkUserTel(strValue))
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_LinkTelRegule);

        strValue = et_sp_car_num.getText().toString().trim();
        if (strValue == null || strValue.length() == 0)
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_VehicleNoNull);
        if(!StaticTools.checkVehicleNumber(strValue))
            return StaticTools.getString(this,R.string.UserRegCompleteVehicleInputError_DistRegule);

        // Only presence is checked here, because the text can only come from the picker and is
        // already in mSdformat.
        strValue = btn_sp_appoint_time.getText().toString().trim();
        if (strValue == null || strValue.length() == 0)
            return StaticTools.getString(this,R.string.VMSessionCommitInputError_BespeakNull);
        return null;
    }

    private void initViewAndData() {
        et_sp_car_num = (EditText)findViewById(R.id.et_sp_car_num);
        btn_sp_cartype = (Button)findViewById(R.id.btn_sp_cartype);
        et_sp_cur_mil = (EditText)findViewById(R.id.et_sp_cur_mil);
        btn_sp_appoint_time = (Button)findViewById(R.id.btn_sp_appoint_time);
        et_sp_linkman = (EditText)findViewById(R.id.et_sp_linkman);
        et_sp_phone = (EditText)findViewById(R.id.et_sp_phone);
        mactv_sp_remark_info = (EditText)findViewById(R.id.mactv_sp_remark_info);
        // The plate and type are prefilled only when baseInfo is present, and the mileage only
        // when dynaInfo is present; otherwise the fields keep their layout defaults.
        OLVehicleBaseInfo vehicleBaseInfo = mVehicleInfo.baseInfo;
        if(vehicleBaseInfo!=null) {
            et_sp_car_num.setText(vehicleBaseInfo.vehicleID);
            btn_sp_cartype.setText(StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType));
        }
        if(mVehicleInfo.dynaInfo!=null) {
            // Shows the stored distance divided by 1000, the inverse of the commit scaling.
            et_sp_cur_mil.setText("" + mVehicleInfo.dynaInfo.totalDist / 1000);
        }

        btn_sp_appoint_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDateTimePicker();
            }
        });

        btn_sp_cartype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(VMActivitySPCenterRepairMaintainInsert.this, VMActivityNewVehicleType.class);
                // The chosen type comes back through onActivityResult under
                // RequestCode_VehicleType.
                startActivityForResult(it, RequestCode_VehicleType);
            }
        });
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
        // The keep-screen-on flag is cleared whenever the screen leaves the foreground; onResume
        // adds it again only if the setting asks for it.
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
    private void createDateTimePicker() {
        View dateTimeLayout = View.inflate(getApplicationContext(), R.layout.date_time_picker_dialog, null);
        final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.time_picker);
        // Both pickers start at the current date and time taken from this calendar.
        final Calendar c= Calendar.getInstance(StaticTools.getLocaleType(this));
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                null);

        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);

        // The 24-hour view matches the HH field of mSdformat.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        AlertDialog.Builder dateTimeDialog = new AlertDialog.Builder(this);
        dateTimeDialog.setView(dateTimeLayout);
        dateTimeDialog.setTitle(R.string.date_time_picker_title);

        dateTimeDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                int h = timePicker.getCurrentHour();
                int m = timePicker.getCurrentMinute();
                // The deprecated Date constructor counts years from 1900 and months from 0, so
                // subtracting 1900 is all it needs. DatePicker's month is already zero-based.
                String formatTime =  mSdformat.format(new Date(year - 1900,
                        month, day, h, m));
                btn_sp_appoint_time.setText(formatTime);
            }
        });

        AlertDialog dialog = dateTimeDialog.create();
        dialog.show();
    }

    @Override
    public void OnFinished(int ret) {

        switch (ret) {
            case -21:
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
                break;
            case 0:
                this.finish();
                break;
            default:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                break;
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case RequestCode_VehicleType:
                if (resultCode == RESULT_OK)
                {
                    // The type falls back to 0 if the extra is absent, and checkDataValid rejects
                    // 0 at the next commit.
                    mVehicleInfo.baseInfo.vehicleType = data.getIntExtra("vehicleType", 0);
                    btn_sp_cartype.setText(StaticTools.getVehicleTypeDesc( this, mVehicleInfo.baseInfo.vehicleType ));
                }
                break;
            default:
                // Codes this screen did not start are passed on to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
