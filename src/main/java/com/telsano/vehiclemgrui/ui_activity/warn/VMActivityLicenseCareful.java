/*
 * Android screen for viewing and editing a vehicle's last inspection date and its inspection cycle
 * in years, and for showing how long is left until the next inspection or how long it is overdue.
 * onCreate sets the date format, wires the views in buildView, then initData reads the saved last
 * date (milliseconds) and check span (seconds) from msaveProperty and fills the fields and
 * countdown. Tapping the date opens a picker activity whose result replaces
 * mLastLincenseCarfulDate only when it lies in the past. The commit button validates the cycle
 * field and upDateVehicleFuelType saves the date and span to the property store, to mMgrUser and
 * to the backend, closing the screen once the backend reports success.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.model.VehicleFundamentalModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker2;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_homepage.IOAttentionOperateDelegate;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VMActivityLicenseCareful extends BaseActivity {
	
    /**
     * Shows dates as yyyy-MM-dd in the default locale; it stays null until onCreate creates it,
     * which happens before initData and the picker result use it.
     */
    protected SimpleDateFormat mDateFormat = null;

    /**
     * Request code for the date picker; onActivityResult ignores results carrying any other code.
     */
    private static final int DIALOG_ID_DATE = 1;
    /**
     * Extra key under which the picker receives its starting time in epoch milliseconds.
     */
    public static final String DateTime = "DateTime";


    private EditText et_InspectRegulation;
    private TextView tv_InspectDate;
    private ControlTitleView mNaviBar;

    private MyTextView tv_next_VehicleInspection_Prefix;
    // 距离下次验车还剩
    private MyTextView next_VehicleInspection;
    /**
     * Last inspection date shared by initData, the picker result and the commit; initData sets it
     * only when a user is logged in.
     */
    private Date mLastLincenseCarfulDate = null;
    private OLEnvWarnInfo mInfo = null;

    /**
     * Selected vehicle loaded by initData; while it is null, upDateVehicleFuelType returns without
     * doing anything.
     */
    private OLVehicleInfo mVehicleInfo = null;
    /**
     * One listener instance is reused for every backend update request sent from this screen.
     */
    private MyUpdateVehicleListen myUpdateVehicleListen = new MyUpdateVehicleListen();

    /* 返回 */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Receives the result of mMgrOil.UpdateVehicleBaseInfo; success closes the screen, while an
     * error only shows a toast and leaves the screen open so the user can submit again.
     */
    public class MyUpdateVehicleListen implements IOAttentionOperateDelegate {
        // 提交成功
        @Override
        public void onSuccess() {
            StaticTools.ShowToast(R.string.vehicleSuccess, Toast.LENGTH_SHORT);
            finish();
        }
        // 提交失败
        @Override
        public void onError(String msg) {
            StaticTools.ShowToast(R.string.vehiclefiled, Toast.LENGTH_SHORT);
        }

    }

    //提交信息
    public void upDateVehicleFuelType() {
        // Nothing is saved unless initData loaded a vehicle, which it does only for a logged-in
        // user.
        if (mVehicleInfo == null) return;
        mVehicleInfo.baseInfo.LastInspectDate = mLastLincenseCarfulDate;
        mVehicleInfo.dynaInfo.totalDist += 1;
        // 同步到后台
        VehicleFundamentalModel bModel = new VehicleFundamentalModel();
        // The backend model gets the vehicle uuid as a string, and the remaining fields are copied
        // unchanged from the stored base info.
        bModel.setVehicleID(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleInfo.uuid));
        bModel.setVehicleType(mVehicleInfo.baseInfo.vehicleType);
        bModel.setVehicleNumber(mVehicleInfo.baseInfo.vehicleID);
        bModel.setEngineNumber(mVehicleInfo.baseInfo.engineID);
        bModel.setPurchaseDate(mVehicleInfo.baseInfo.buyDate);
        bModel.setFuelNo(mVehicleInfo.baseInfo.gasKind);
        bModel.setFuelPrice(mVehicleInfo.baseInfo.gasPrice);
        bModel.setDisplacement(mVehicleInfo.baseInfo.vehicleED);
        bModel.setTransmissionType(mVehicleInfo.baseInfo.gearBoxKind);
        bModel.setAvatarID(mVehicleInfo.baseInfo.portraitFilePath);
        bModel.setLastInspectDate(mLastLincenseCarfulDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mLastLincenseCarfulDate);
        // The cycle is a whole number of years, and checkDataToLogic has already ensured the field
        // is not empty. Adding it with Calendar follows the real calendar: a last date of
        // 2020-03-01 plus 2 years gives 2022-03-01, which is 730 days later.
        int addyear=Integer.parseInt(et_InspectRegulation.getText().toString()); //实际验车周期
        cal.add(Calendar.YEAR,addyear);
        Date nextData=cal.getTime(); //下次验车日期
        // Milliseconds divided by 1000 give seconds, so the example above yields 730 * 86400 =
        // 63072000; an int holds roughly 68 years of seconds.
        long lastcheckspan = (int) ((nextData.getTime() - mLastLincenseCarfulDate.getTime())/1000); //转换成秒
        // These two values are what initData reads back through getVehicleCheckSpan and
        // getVehicleLastDate the next time the screen opens.
        OLMgrCtrl.GetCtrl().msaveProperty.saveVehicleCheckSpan((int) lastcheckspan);
        OLMgrCtrl.GetCtrl().msaveProperty.saveVehicleCheckLastDate(mLastLincenseCarfulDate.getTime());


        // The same span in seconds goes into the local base info and into the backend model.
        mVehicleInfo.baseInfo.inspectRegulation =  (int) lastcheckspan ;
        bModel.setInspectRegulation((int) lastcheckspan);
        // The local copy is changed first; the backend request then reports through
        // myUpdateVehicleListen, which finishes the activity on success.
        OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleBaseInfo(mVehicleInfo.uuid, mVehicleInfo.baseInfo);
        OLMgrCtrl.GetCtrl().mMgrOil.UpdateVehicleBaseInfo(bModel, myUpdateVehicleListen);
    }


    /* 修改 */
    public class OnClickBtnCommit implements View.OnClickListener {
        /**
         * Hides the keyboard first. A logged-out user is sent to the login screen and nothing is
         * submitted.
         */
        @Override
        public void onClick(View v) {
            //隐藏键盘
            View view = getCurrentFocus();
            if (view != null) {
                // Closes the soft keyboard attached to whichever view currently has focus, so the
                // toast is not hidden behind it.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // 判断是否已经登录有车辆
            boolean isLogin = OLMgrCtrl.GetCtrl().IsLogined();
            if (isLogin) {
                String error = validateInput(VMActivityLicenseCareful.this);
                if (error != null) {
                    StaticTools.ShowToast(error, Toast.LENGTH_LONG);
                } else {
                    upDateVehicleFuelType();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(VMActivityLicenseCareful.this, VMActivityUserLogin.class);
                startActivity(intent);
            }
        }

    }


    public class OnClickTimeSel implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The picker opens at the current time rather than at the stored last inspection date.
            Intent intent = new Intent(VMActivityLicenseCareful.this, VMActivityTimePicker2.class);
            intent.putExtra(DateTime, new Date().getTime());
            startActivityForResult(intent, DIALOG_ID_DATE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one passed to startActivityForResult in OnClickTimeSel.
        if (DIALOG_ID_DATE != requestCode || RESULT_OK != resultCode) {
            return;
        }
        // A missing extra yields 0, the epoch, which is earlier than now and so is accepted.
        long tm = data.getLongExtra("picked_time", 0);
        Date curDate = new Date();
        Date pickedDate = new Date(tm);
        // Zeroing the seconds keeps the stored date at whole-minute precision.
        pickedDate.setSeconds(0);
        // Only a moment strictly before now is kept and displayed; a later one shows a warning.
        if (pickedDate.getTime() < curDate.getTime()) {
            mLastLincenseCarfulDate = pickedDate;
            // The new date is only shown here; it is saved when the user commits.
            tv_InspectDate.setText(mDateFormat.format(mLastLincenseCarfulDate));
        } else {
            StaticTools.ShowToast(R.string.LastCarCheckTimeWarn, Toast.LENGTH_SHORT);

        }

    }

    /**
     * Returns null when the cycle field has any text, otherwise the localized prompt asking for
     * the cycle in years.
     */
    private String checkDataToLogic() {
        String regulation = et_InspectRegulation.getText().toString();
        if (regulation != null && !regulation.equals("")) {
            return null;
        }
        // 提示必须输入验车周期(年)
        return StaticTools.getString(this, R.string.VMActivityWarnRegulation);
    }

    /**
     * Static entry point used by the commit listener; a null result means the input passed.
     */
    public static String validateInput(VMActivityLicenseCareful activity) {
        return activity.checkDataToLogic();
    }



    /*
     * 获取xml内的控件
     */
    private void buildView() {
        // The left navigation button closes the screen and the right one commits.
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnCommit());

        tv_next_VehicleInspection_Prefix = (MyTextView) findViewById(R.id.tv_next_VehicleInspection_Prefix);
        next_VehicleInspection = (MyTextView) findViewById(R.id.next_VehicleInspection);
        et_InspectRegulation = (EditText) findViewById(R.id.et_InspectRegulation);
        tv_InspectDate = (TextView) findViewById(R.id.tv_InspectDate);
        // Tapping the date text opens the picker.
        tv_InspectDate.setOnClickListener(new OnClickTimeSel());

    }

    @SuppressLint("StringFormatMatches")
    private void initData() {
        // For a logged-out user every field keeps its layout default and mLastLincenseCarfulDate
        // stays null.
        boolean isLogin = OLMgrCtrl.GetCtrl().IsLogined();
        if (isLogin) {
            OLUuid should = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            mVehicleInfo = new OLVehicleInfo();
            // Fills mVehicleInfo, passed in as an out-parameter, with the vehicle the user
            // currently has selected.
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(should, mVehicleInfo);

            // When no date has been saved this is 0, so the field shows the epoch date; the check
            // further down then blanks the countdown.
            Date lastInspectDate = mLastLincenseCarfulDate = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate());
            String lastInspectDateStr = mDateFormat.format(lastInspectDate);
            tv_InspectDate.setText(lastInspectDateStr);
            // Seconds / 86400 gives days and / 364 gives years, both by integer division: 63072000
            // s is 730 days, and 730 / 364 = 2. Any span under 364 days gives 0.
            int inspectRegulation = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan()/(86400)/364; //实际验车周期
            // A negative span is clamped so the field never shows a negative cycle.
            if(inspectRegulation<1){
                inspectRegulation=0;
            }
            et_InspectRegulation.setText(inspectRegulation + "");
            getResources().getString(R.string.userCheckStr1);
            //若返回的时间为0 就设置为空和0
            if(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() == 0){
                next_VehicleInspection.setText("----");
                tv_next_VehicleInspection_Prefix.setTextColor(getResources().getColor(R.color.white));
                tv_next_VehicleInspection_Prefix.setText(getResources().getString(R.string.Remaining));
                tv_next_VehicleInspection_Prefix.setVisibility(View.GONE);
                return;
            }
            // Check span in milliseconds minus the time elapsed since the last inspection; a
            // negative value means the due date has passed. For example, a 730-day span with 731
            // days elapsed leaves minus one day, so the overdue branch runs.
            long diff = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L - (new Date().getTime() - OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate());
            if (diff < 0){
                // 已超期
                Math.abs(diff);
                Date toDate = new Date();

                int day = 0;
                int month = 0;
                int year =0;
                // On API 26 and above, the due date (last date + span) and today are converted to
                // local dates in the default zone and compared with java.time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Date转LocalDate
                    Instant toInstant = toDate.toInstant();
                    LocalDate toLocalDate = toInstant.atZone(ZoneId.systemDefault()).toLocalDate();
                    // Multiplying by 1000L keeps the sum in long arithmetic.
                    Date fromDate = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L);
                    Instant fromInstant = fromDate.toInstant();
                    LocalDate fromLocalDate = fromInstant.atZone(ZoneId.systemDefault()).toLocalDate();
                    // Runs from the due date to today, so the parts are positive in this overdue
                    // branch: a due date of 2022-03-01 and today of 2023-05-04 give 1 year, 2
                    // months, 3 days.
                    Period period = Period.between(fromLocalDate, toLocalDate);
                    year = period.getYears();
                    month = period.getMonths();
                    day = period.getDays();
                } else {

                    // Period needs API 26. Older devices count the same with periodBetween.
                    long a = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate();
                    long b = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan();
                    Date fromDate2 = new Date(a + b * 1000);
                    // The array is read as year, month and day, matching the Period fields of the
                    // other branch.
                    int[] ymd = StaticTools.periodBetween(fromDate2, toDate);
                    year = ymd[0];
                    month = ymd[1];
                    day = ymd[2];
                }

                String str = null;

                // The format string is picked by which of year, month and day are nonzero. When
                // all three are zero, userCheckStr7 is shown and the prefix is hidden. When day is
                // 0 but year and month are not, userCheckStr1 is used and receives a day of 0.
                if(year != 0 && month != 0 && day != 0) {
                    str = String.format(getString(R.string.userCheckStr1), year, month, day);
                }else if(year == 0 && month != 0 && day != 0) {
                    str = String.format(getString(R.string.userCheckStr2), month, day);
                }else if(year == 0 && month != 0 && day == 0) {
                    str = String.format(getString(R.string.userCheckStr6), month);
                }else if(year != 0 && month == 0 && day == 0) {
                    str = String.format(getString(R.string.userCheckStr8), year);
                }else if (year == 0 && month == 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr3), day);
                } else if (year != 0 && month == 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr4), year, day);
                } else if (year != 0 && month != 0 && day == 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr1), year, month, day);
                } else{
                    str = getResources().getString(R.string.userCheckStr7);
                    tv_next_VehicleInspection_Prefix.setVisibility(View.GONE);
                }
                next_VehicleInspection.setText(str);
                // An overdue result gets a red prefix with the Exceed text.
                tv_next_VehicleInspection_Prefix.setTextColor(getResources().getColor(R.color.red));
                tv_next_VehicleInspection_Prefix.setText(getResources().getString(R.string.Exceed));
            } else {
                // 未超期
                Date toDate = new Date();

                int day = 0;
                int month = 0;
                int year =0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Instant toInstant = toDate.toInstant();
                    LocalDate toLocalDate = toInstant.atZone(ZoneId.systemDefault()).toLocalDate();
                    Date fromDate = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L);
                    Instant fromInstant = fromDate.toInstant();
                    LocalDate fromLocalDate = fromInstant.atZone(ZoneId.systemDefault()).toLocalDate();
                    // The arguments are reversed compared with the overdue branch (today to due
                    // date), so the remaining time comes out positive.
                    Period period = Period.between(toLocalDate, fromLocalDate);
                    year = period.getYears();
                    month = period.getMonths();
                    day = period.getDays();
                } else {

                    long a = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate();
                    long b = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan();
                    Date fromDate2 = new Date(a + b * 1000);
                    // Same reversed order for the pre-API-26 path.
                    int[] ymd = StaticTools.periodBetween(toDate, fromDate2);
                    year = ymd[0];
                    month = ymd[1];
                    day = ymd[2];
                }
                String str = null;

                // This chain mirrors the overdue branch, only with month-only and year-only
                // checked in the opposite order, which gives the same outcome because those two
                // cases cannot both hold.
                if(year != 0 && month != 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr1), year, month, day);
                }else if(year == 0 && month != 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr2), month, day);
                }else if(year != 0 && month == 0 && day == 0) {
                    str = String.format(getString(R.string.userCheckStr8), year);
                }else if(year == 0 && month != 0 && day == 0) {
                    str = String.format(getString(R.string.userCheckStr6), month);
                }else if (year == 0 && month == 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr3), day);
                } else if (year != 0 && month == 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr4), year, day);
                } else if (year != 0 && month != 0 && day == 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr1), year, month, day);
                } else{
                    str = getResources().getString(R.string.userCheckStr7);
                    tv_next_VehicleInspection_Prefix.setVisibility(View.GONE);
                }
                next_VehicleInspection.setText(str);
                // A result that is not yet due gets a white prefix with the Remaining text.
                tv_next_VehicleInspection_Prefix.setTextColor(getResources().getColor(R.color.white));
                tv_next_VehicleInspection_Prefix.setText(getResources().getString(R.string.Remaining));
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_inspect);
        // Created before buildView and initData because initData formats the last date with it.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        buildView();
        initData();
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
