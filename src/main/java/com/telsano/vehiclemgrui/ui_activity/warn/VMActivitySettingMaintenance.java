/*
 * Shows and edits the maintenance settings of the currently selected vehicle: current mileage,
 * last maintenance date and mileage, and the maintenance interval in months and in distance.
 * onCreate builds the views, then initData copies the vehicle record from the OLMgrCtrl user
 * manager into the fields and fills the remaining-days and remaining-distance labels. The date
 * button opens a picker activity, and onActivityResult accepts only past dates. The commit button
 * validates the input when logged in, writes the fields back into the same OLVehicleInfo and saves
 * it through three Modify calls before finishing; when logged out it opens the login screen.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker2;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_homepage.IOAttentionOperateDelegate;
import com.syrozo.obd_logic_frame.mgr_oil.OLMgrOil;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleMaintainInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VMActivitySettingMaintenance extends BaseActivity {
    /**
     * Intent extra key under which the current time in milliseconds is passed to the time picker
     * activities.
     */
    public static final String DateTime = "DateTime";
    /**
     * Request code shared by both picker launches; onActivityResult only handles results carrying
     * it.
     */
    private static final int DIALOG_ID_DATE = 1;
    protected EditText mETMaintainDistSpan;
    private ControlTitleView mNaviBar;
    protected EditText mETLastMaintainDist;
    protected TextView mBtnLastMaintainDate;
    protected EditText mETDistance;
    protected EditText mETMaintainTimeSpan;
    protected SimpleDateFormat mDateFormat = null;
    /**
     * Last-maintenance date that gets saved on commit; set from the stored record in initData or
     * from a past date picked in onActivityResult.
     */
    private Date mLastLincenseCarfulDate = null;
    /**
     * Vehicle record loaded in initData; the getters read it and upDateVehicleFuelType overwrites
     * its fields before saving, so it must be loaded before any of them run.
     */
    private OLVehicleInfo mVehicleInfo = null;

    private MyUpdateVehicleListen myUpdateVehicleListen = new MyUpdateVehicleListen();
    private TextView tv_mileage;
    private TextView tv_day;
    private MyTextView DrivingMileage;
    private OLMgrOil mgrOil;
    private MyTextView tv_day_Prefix;
    private MyTextView tv_mileage_Prefix;

    /**
     * Must run before initData, which writes into every view found here.
     */
    private void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnCommit());

        this.tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        this.tv_day = (TextView) findViewById(R.id.tv_day);

        DrivingMileage = findViewById(R.id.DrivingMileage);

        mETDistance = findViewById(R.id.et_curdist);

        mBtnLastMaintainDate = findViewById(R.id.btn_lastmaintaindate);

        mETLastMaintainDist = findViewById(R.id.et_lastmaintaindist);

        mETMaintainTimeSpan = findViewById(R.id.et_maintaintimespan);

        mETMaintainDistSpan = findViewById(R.id.et_maintaindistspan);
        tv_day_Prefix = findViewById(R.id.tv_day_Prefix);
        tv_mileage_Prefix = findViewById(R.id.tv_mileage_Prefix);
        // Opens VMActivityTimePicker2 seeded with the current time; the picked value comes back
        // through onActivityResult under DIALOG_ID_DATE.
        mBtnLastMaintainDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(VMActivitySettingMaintenance.this,
                        VMActivityTimePicker2.class);
                it.putExtra(VMActivitySettingMaintenance.DateTime, new Date().getTime());
                startActivityForResult(it, VMActivitySettingMaintenance.DIALOG_ID_DATE);
            }
        });
    }

    /**
     * Static entry used by the commit handler; returns a localized error message, or null when the
     * input passes.
     */
    public static String checkMaintenanceData(VMActivitySettingMaintenance vmActivitySettingMaintenance) {
        return vmActivitySettingMaintenance.checkDataToLogic();
    }


    // 检查最近的数据是否正确, 并转换成逻辑层数据
    private String checkDataToLogic() {
        // Only validates and converts nothing: the three fields are checked in order, empty ones
        // are skipped, and the first failure returns its message. The current-mileage field is not
        // checked here.
        String sErr = null;


        if (null != mETLastMaintainDist && 0 != mETLastMaintainDist.length()) {
            if (!StaticTools.checkVehicleDistance(mETLastMaintainDist.getText().toString())) {
                sErr = StaticTools.getString(this, R.string.VehicleInputError_LastMaintainRegule);
                return sErr;
            }
        }

        if (null != mETMaintainTimeSpan && 0 != mETMaintainTimeSpan.length()) {
            if (!StaticTools.checkVehicleMaintainSpanTime(mETMaintainTimeSpan.getText().toString())) {
                sErr = StaticTools.getString(this, R.string.VehicleInputError_MaintainTimeSpanRegule);
                return sErr;
            }
        }

        if (null != mETMaintainDistSpan && 0 != mETMaintainDistSpan.length()) {
            if (!StaticTools.checkVehicleMaintainSpanDistance(mETMaintainDistSpan.getText().toString())) {
                sErr = StaticTools.getString(this, R.string.VehicleInputError_MaintainDistSpanRegule);
                return sErr;
            }
        }
        return sErr;
    }

    private void initData() {
        // The editable fields are filled only for a logged-in user; the summary labels below are
        // filled in either case.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid vuuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            mVehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vuuid, mVehicleInfo);
            if (null != mVehicleInfo.maintainInfo.lastDate) {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.getDefault());
                // getYear counts from 1900, so 70 means a date in 1970, the year of time zero;
                // such a date is moved to last year before it is shown.
                if (mVehicleInfo.maintainInfo.lastDate.getYear() == 70) {
                    Date currentTime = new Date();
                    int year = currentTime.getYear();
                    mVehicleInfo.maintainInfo.lastDate.setYear(year - 1);
                }
                String date0 = formatter.format(mVehicleInfo.maintainInfo.lastDate);
                // Keeps the same Date object as the record, so the adjusted year is what gets
                // saved unless a new date is picked.
                mLastLincenseCarfulDate = mVehicleInfo.maintainInfo.lastDate;
                mBtnLastMaintainDate.setText(date0);

            }

            // A zero value leaves the field empty. Stored distances are divided by 1000 and
            // converted with the false flag for display; upDateVehicleFuelType reverses this with
            // a multiplication by 1000 and the true flag.
            if (0 != mVehicleInfo.dynaInfo.totalDist)
                mETDistance.setText(Integer.toString((int) StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.totalDist / 1000, false)));

            if (0 != mVehicleInfo.maintainInfo.lastDist)
                mETLastMaintainDist.setText(Integer.toString((int) StaticTools.LenghtUnitConversion(mVehicleInfo.maintainInfo.lastDist / 1000, false)));

            // timeSpan is in seconds and is shown as 30-day months: 15552000 / 2592000 gives 6.
            if (0 != mVehicleInfo.maintainInfo.timeSpan)
                mETMaintainTimeSpan.setText(Integer.toString(mVehicleInfo.maintainInfo.timeSpan / (30 * 24 * 3600)));

            if (0 != mVehicleInfo.maintainInfo.distSpan)
                mETMaintainDistSpan.setText(Integer.toString((int) StaticTools.LenghtUnitConversion(mVehicleInfo.maintainInfo.distSpan / 1000, false)));

        }

        // Loads the record again whether or not the user is logged in, replacing the object
        // fetched above; the summary labels and the commit path use this one.
        OLUuid vuuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mVehicleInfo = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vuuid, mVehicleInfo);
        OLMgrUser mOLMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH, 0);
        ca.set(Calendar.DAY_OF_MONTH, 1); // 设置为本月第一天

        Date date1 = ca.getTime();

        // Both getters also set the colour and text of their prefix labels as a side effect.
        String nextMaintenanceDistance = getNextMaintenanceDistance();
        String nextMaintenanceDay = getNextMaintenanceDay();
        tv_mileage.setText(nextMaintenanceDistance);
        tv_day.setText(nextMaintenanceDay);
        if (this.mVehicleInfo != null) {
            String disString = Integer.toString((int) StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.totalDist / 1000, false));
            DrivingMileage.setText(disString);
        }
    }


    //获取相差时间
    public String getNextMaintenanceDay() {
        String str_day = "";

        // Days left are the interval in whole days minus the whole days since the last
        // maintenance; a negative result shows a red Exceed prefix with the absolute value.
        OLVehicleMaintainInfo maintainInfo = mVehicleInfo.maintainInfo;
        Date LastInspectionTime = maintainInfo.lastDate;
        long maintained_term = maintainInfo.timeSpan;//保养期限，秒为单位


        Date currentTime = new Date(); // 当前时间
        int left_Term = 0;
        if (LastInspectionTime != null) {

            // Elapsed milliseconds are divided by 86400 and then by 1000, giving whole days.
            // Example: interval 15552000 s is 180 days; 200 days since the last date gives 180 -
            // 200 = -20, shown as Exceed 20.
            left_Term = (int) (maintained_term / (24 * 60 * 60) - ((currentTime.getTime() - LastInspectionTime.getTime()) / (24 * 60 * 60))/1000);
            if (left_Term < 0) {
                tv_day_Prefix.setTextColor(getResources().getColor(R.color.red));
                tv_day_Prefix.setText(getResources().getString(R.string.Exceed));
                left_Term = Math.abs(left_Term);
            } else {
                tv_day_Prefix.setTextColor(getResources().getColor(R.color.white));
                tv_day_Prefix.setText(getResources().getString(R.string.Remaining));
            }

        }

        // With no last date the result is 0 and the prefix label keeps whatever it showed before.
        str_day = left_Term + "";
        return str_day;
    }


    //获取需要保养距离
    public String getNextMaintenanceDistance() {
        String str_distance = "";
        //最后一次保养后记录的距离
        int lastDistBase = (int) StaticTools.LenghtUnitConversion(mVehicleInfo.maintainInfo.lastDist / 1000, false);
        //保养规定的距离
        int distSpan = (int) StaticTools.LenghtUnitConversion(mVehicleInfo.maintainInfo.distSpan / 1000, false);
        //当前里程
        int totalDist = (int) StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.totalDist / 1000, false);
        //计算剩余距离
        int residualDist = distSpan - (totalDist - lastDistBase);
        // Remaining distance is the interval minus the distance driven since the last maintenance,
        // all in display units. Example: interval 5000, current 14000, last 8000 gives 5000 - 6000
        // = -1000, shown as a red Exceed prefix with 1000.
        if (residualDist < 0) {

            tv_mileage_Prefix.setTextColor(getResources().getColor(R.color.red));
            tv_mileage_Prefix.setText(getResources().getString(R.string.Exceed));
            residualDist = Math.abs(residualDist);
        } else {
            tv_mileage_Prefix.setTextColor(getResources().getColor(R.color.white));
            tv_mileage_Prefix.setText(getResources().getString(R.string.Remaining));

        }
        str_distance = residualDist + "";
        return str_distance;
    }


    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            VMActivitySettingMaintenance.this.finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 精确到日
        if (requestCode == DIALOG_ID_DATE
                && resultCode == RESULT_OK) {
            // The picker returns its time under picked_time; 0 is used if the extra is absent.
            long mLong = data.getLongExtra("picked_time", 0);
            Date d = new Date();
            Date picked = new Date(mLong);
            picked.setSeconds(0);
            // Only a time before now is kept; a future pick leaves the previous date in place and
            // shows a warning toast.
            if (picked.getTime() < d.getTime()) {
                mLastLincenseCarfulDate = picked;
                // mDateFormat is created in onCreate, before any picker can be opened.
                mBtnLastMaintainDate.setText(mDateFormat.format(mLastLincenseCarfulDate));
            } else
                StaticTools.ShowToast(R.string.LastCheckTimeWarn, Toast.LENGTH_SHORT);
        }
    }

    public class OnClickBtnCommit implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 收起输入法
            View v = getCurrentFocus();
            // Hides the soft keyboard from whichever view has focus, if any, before validating.
            if (v != null) {
                InputMethodManager mInputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // Saving needs a logged-in user; a failed check shows its message as a long toast and
            // saves nothing.
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                String checkRet = checkMaintenanceData(VMActivitySettingMaintenance.this);
                if (checkRet != null) {
                    StaticTools.ShowToast(checkRet, Toast.LENGTH_LONG);
                } else {
                    upDateVehicleFuelType();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(VMActivitySettingMaintenance.this,
                        VMActivityUserLogin.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows a failure toast on error; on success shows a toast and closes the screen.
     */
    public class MyUpdateVehicleListen implements IOAttentionOperateDelegate {

        @Override
        public void onError(String tsErrInfo) {
            StaticTools.ShowToast(R.string.addFuelTimeWarnFail, Toast.LENGTH_SHORT);
        }

        @Override
        public void onSuccess() {
            StaticTools.ShowToast(R.string.vehicleSuccess, Toast.LENGTH_SHORT);
            VMActivitySettingMaintenance.this.finish();

        }
    }

    public class OnClickTimeSel implements View.OnClickListener {
        /**
         * Must be assigned before a click, because the launch and the request both go through this
         * activity reference.
         */
        public VMActivitySettingMaintenance activity;

        @Override
        public void onClick(View view) {
            Intent it = new Intent(activity, VMActivityTimePicker.class);
            it.putExtra(VMActivitySettingMaintenance.DateTime, new Date().getTime());
            activity.startActivityForResult(it, VMActivitySettingMaintenance.DIALOG_ID_DATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_maintenance);

        // Created before buildView and initData so the date display in onActivityResult can rely
        // on it.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mgrOil = OLMgrCtrl.GetCtrl().mMgrOil;
        //获取车辆信息
        buildView();
        initData();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void upDateVehicleFuelType() {
        if (mVehicleInfo != null) {
            // Does nothing when no record was loaded. An empty field stores 0 for its value.
            String disStr = "";
            //车辆公里
            disStr = mETDistance.getText().toString();

            if (null != disStr && 0 < disStr.length()) {
                // Reverses the display conversion: the entered number is multiplied by 1000 and
                // converted with the true flag.
                mVehicleInfo.dynaInfo.totalDist = (int) StaticTools.LenghtUnitConversion(Integer.parseInt(disStr) * 1000, true);
            } else {
                mVehicleInfo.dynaInfo.totalDist = 0;
            }
            //上次保养日期
            mVehicleInfo.maintainInfo.lastDate = mLastLincenseCarfulDate;

            //上次保养公里
            disStr = mETLastMaintainDist.getText().toString();
            if (null != disStr && 0 < disStr.length()) {

                mVehicleInfo.maintainInfo.lastDist = (int) StaticTools.LenghtUnitConversion(Integer.parseInt(disStr) * 1000, true);
            } else {
                mVehicleInfo.maintainInfo.lastDist = 0;
            }

            //保养时间期限
            disStr = mETMaintainTimeSpan.getText().toString();
            if (null != disStr && 0 < disStr.length()) {

                // Months back to seconds with 30-day months: 6 gives 15552000.
                mVehicleInfo.maintainInfo.timeSpan = Integer.parseInt(disStr) * 3600 * 24 * 30;
            } else {
                mVehicleInfo.maintainInfo.timeSpan = 0;
            }


            disStr = mETMaintainDistSpan.getText().toString();
            if (null != disStr && 0 < disStr.length()) {

                mVehicleInfo.maintainInfo.distSpan = (int) StaticTools.LenghtUnitConversion(Integer.parseInt(disStr) * 1000, true);
            } else {
                mVehicleInfo.maintainInfo.distSpan = 0;
            }

            // The base, dynamic and maintenance parts are saved by separate calls using the
            // record's uuid; the base part is passed back unchanged.
            OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleBaseInfo(mVehicleInfo.uuid, mVehicleInfo.baseInfo);
            OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDynaInfo(mVehicleInfo.uuid, mVehicleInfo.dynaInfo);
            OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleMaintainInfo(mVehicleInfo.uuid, mVehicleInfo.maintainInfo);

            // Reports RESULT_OK with no data to the caller, then closes right after the save
            // calls, without waiting for a callback.
            setResult(RESULT_OK, null);
            finish();
        }
    }
}
