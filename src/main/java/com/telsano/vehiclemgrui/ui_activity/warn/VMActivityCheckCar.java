/*
 * Lets a logged-in user view and edit a vehicle's periodic inspection: the last inspection date
 * and the interval in whole years. On creation, buildView wires the title-bar buttons and the date
 * field. initData then reads the saved last date (milliseconds) and interval (seconds) from
 * msaveProperty, fills the inputs, and shows how long remains until, or has passed since, the due
 * date. Tapping the date opens VMActivityTimePicker2, and its result comes back through
 * onActivityResult into mLastLincenseCarfulDate. Commit validates the interval, then
 * upDateVehicleFuelType saves both values locally and sends an OwnerModel update whose listener
 * closes the screen on success.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.model.OwnerModel;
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
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class VMActivityCheckCar extends BaseActivity {
    /**
     * Request code for the date picker; onActivityResult only handles results that carry this
     * code.
     */
    private static final int DIALOG_ID_DATE = 1;
    /**
     * Extra key under which the current time in milliseconds is passed to the picker.
     */
    public static final String DateTime = "DateTime";
    /**
     * 控制标题栏
     */
    private ControlTitleView mNaviBar;
    /**
     * Shows the formatted remaining or overdue period that initData builds.
     */
    private MyTextView Driver_license;
    /**
     * Label before the period: red Exceed when overdue, white Remaining otherwise. It is hidden
     * when there is no saved date or when the period is zero.
     */
    private MyTextView tv_Driver_license_Prefix;
    private EditText et_CheckRegulation;
    private TextView tv_CheckDate;
    /**
     * Created in onCreate before initData, which formats the saved date with it.
     */
    protected SimpleDateFormat mDateFormat = null;
    /**
     * Date of the last inspection. initData sets it when logged in, and a valid pick in
     * onActivityResult replaces it; it is null before either. upDateVehicleFuelType reads it to
     * compute and save the span.
     */
    private Date mLastLincenseCarfulDate = null;

    private OLEnvWarnInfo mInfo = null;
    /**
     * Filled only when logged in; it stays null otherwise.
     */
    private OLVehicleInfo mVehicleInfo = null;
    private MyUpdateVehicleListen myUpdateVehicleListen = new MyUpdateVehicleListen();


    /**
     * Returns an error message when the interval field is empty, or null when the input passes.
     */
    public static String validateRegulationInput(VMActivityCheckCar activityCheckCar) {
        return activityCheckCar.checkDataToLogic();
    }

    /**
     * Must run after setContentView and before initData, which writes into the views found here.
     */
    private void buildView() {
        /** 获取标题栏控件对象 */
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        /** 设置标题栏上返回按钮的单击监听接口 */
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnCommit());

        Driver_license = (MyTextView) findViewById(R.id.Driver_license);
        tv_Driver_license_Prefix = (MyTextView) findViewById(R.id.tv_Driver_license_Prefix);
        et_CheckRegulation = (EditText) findViewById(R.id.et_CheckRegulation);
        tv_CheckDate = (TextView) findViewById(R.id.tv_CheckDate);
        tv_CheckDate.setOnClickListener(new OnClickTimeSel());
    }

    /**
     * Only checks for empty text. The value is later parsed as an int in upDateVehicleFuelType, so
     * it must hold digits.
     */
    private String checkDataToLogic() {
        String regulation = et_CheckRegulation.getText().toString();
        if (regulation == null || regulation.equals(""))
            return StaticTools.getString(this, R.string.VMActivityWarnRegulation);
        return null;
    }

    @SuppressLint("StringFormatMatches")
    private void initData() {
        if (OLMgrCtrl.GetCtrl().IsLogined() == true) {
            OLUuid vehicleId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            mVehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleId, mVehicleInfo);
            // The saved last date is in epoch milliseconds; a value of 0 is treated as unset
            // further down.
            long leastCheckDate = OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate();
            mLastLincenseCarfulDate = new Date(leastCheckDate);
            tv_CheckDate.setText(mDateFormat.format(mLastLincenseCarfulDate));
            int regulation = OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan();
            // The span is stored in seconds: dividing by 86400 gives days, then dividing by 365
            // gives whole years. Example: a one-year span starting 2020-01-01 is 31622400 seconds,
            // which is 366 days and shows as 1; a 200-day span shows 0.
            int num = regulation / 24 / 60 / 60;
            num = num / 365 < 1 ? 0 : num / 365;
            et_CheckRegulation.setText(num + "");
        }
        Date date = new Date();
        String str = getResources().getString(R.string.userCheckStr1);
        // The status text is computed whether or not the user is logged in. A saved last date of 0
        // falls through to the else branch, which shows dashes.
        if (OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() != 0) {
            // The due moment is the last date plus the span, and this test is true when that
            // moment is now or earlier. Example: last date 2020-01-01, span 366 days, now
            // 2021-03-15 gives a negative remainder, so the overdue branch runs.
            if (OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L - (date.getTime() - OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate()) <= 0) {
                int year = 0;
                int month = 0;
                int day = 0;
                // On API 26 and later, java.time computes the calendar period. Older devices use
                // StaticTools.periodBetween, whose result is read as year, month and day at
                // indexes 0 to 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LocalDate currenttime = date.toInstant()
                            .atZone(ZoneId.systemDefault())
                            .toLocalDate();
                    LocalDate checktime = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L).toInstant()
                            .atZone(ZoneId.systemDefault())
                            .toLocalDate();
                    // Measured from the due date to today, so each part is zero or positive when
                    // overdue. Example: due 2021-01-01 and today 2021-03-15 give 0 years, 2
                    // months, 14 days.
                    Period periodperiod = Period.between(checktime, currenttime);
                    year = periodperiod.getYears();
                    month = periodperiod.getMonths();
                    day = periodperiod.getDays();

                } else {
                    Date Lastdate = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L);
                    int[] ymd = StaticTools.periodBetween(Lastdate, date);
                    year = ymd[0];
                    month = ymd[1];
                    day = ymd[2];
                }
                // The format is chosen by which parts are zero. The eight cases don't overlap, so
                // their order does not matter. Example: 0/2/14 matches the year-zero,
                // month-and-day-set case and uses userCheckStr2 with 2 and 14.
                if (!(year == 0 || month == 0 || day == 0)) {
                    str = String.format(getString(R.string.userCheckStr1), year, month, day);
                } else if (year == 0 && month != 0 && day != 0) {
                    str = String.format(getString(R.string.userCheckStr2), month, day);
                } else if (year == 0 && month != 0 && day == 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr6), month);
                } else if (year == 0 && month == 0 && day != 0) {
                    str = String.format(getString(R.string.userCheckStr3), day);
                } else if (year != 0 && month == 0 && day != 0) {
                    str = String.format(getString(R.string.userCheckStr4), year, day);
                } else if (year != 0 && month == 0 && day == 0) {
                    str = String.format(getString(R.string.userCheckStr8), year);
                } else if (year != 0 && month != 0 && day == 0) {
                    // Years and months with no days also use userCheckStr1, passing 0 as the day.
                    str = String.format(getString(R.string.userCheckStr1), year, month, day);
                } else {
                    // Only reached when all three parts are zero, that is, when the due date falls
                    // on today. Nothing in this class makes the prefix visible again.
                    str = getResources().getString(R.string.userCheckStr7);
                    tv_Driver_license_Prefix.setVisibility(View.GONE);
                }

                Driver_license.setText(str);

                // Colour and text are set even when the prefix was hidden just above.
                tv_Driver_license_Prefix.setTextColor(getResources().getColor(R.color.red));
                tv_Driver_license_Prefix.setText(getResources().getString(R.string.Exceed));
            } else {
                // The due date is still ahead, so the same period is computed in the opposite
                // direction, from today to the due date.
                int year = 0;
                int month = 0;
                int day = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LocalDate currenttime = date.toInstant()
                            .atZone(ZoneId.systemDefault())
                            .toLocalDate();
                    LocalDate checktime = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L).toInstant()
                            .atZone(ZoneId.systemDefault())
                            .toLocalDate();
                    // Here the due date is later than today, so Period.between(currenttime,
                    // checktime) gives parts that are zero or positive.
                    Period periodperiod = Period.between(currenttime, checktime);
                    year = periodperiod.getYears();
                    month = periodperiod.getMonths();
                    day = periodperiod.getDays();

                } else {
                    Date Lastdate = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L);
                    // The arguments are swapped relative to the overdue branch so that the start
                    // is today.
                    int[] ymd = StaticTools.periodBetween(date, Lastdate);
                    year = ymd[0];
                    month = ymd[1];
                    day = ymd[2];
                }
                // Same mapping as the overdue branch, except that the userCheckStr8 case is tested
                // earlier; the result is identical because the cases are exclusive.
                if (!(year == 0 || month == 0 || day == 0)) {
                    str = String.format(getResources().getString(R.string.userCheckStr1), year, month, day);
                } else if (year == 0 && month != 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr2), month, day);
                } else if (year == 0 && month != 0 && day == 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr6), month);
                } else if (year != 0 && month == 0 && day == 0) {
                    str = String.format(getString(R.string.userCheckStr8), year);
                } else if (year == 0 && month == 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr3), day);
                } else if (year != 0 && month == 0 && day != 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr4), year, day);
                } else if (year != 0 && month != 0 && day == 0) {
                    str = String.format(getResources().getString(R.string.userCheckStr1), year, month, day);
                } else {
                    str = getResources().getString(R.string.userCheckStr7);
                    tv_Driver_license_Prefix.setVisibility(View.GONE);
                }

                Driver_license.setText(str);

                tv_Driver_license_Prefix.setTextColor(getResources().getColor(R.color.white));
                tv_Driver_license_Prefix.setText(getResources().getString(R.string.Remaining));
            }
        } else {
            // No saved date: the period shows dashes and the prefix is hidden.
            Driver_license.setText("----");
            tv_Driver_license_Prefix.setTextColor(getResources().getColor(R.color.white));
            tv_Driver_license_Prefix.setText(getResources().getString(R.string.Remaining));
            tv_Driver_license_Prefix.setVisibility(View.GONE);
        }
    }

    // 响应显示时间按钮单击事件
    public class OnClickTimeSel implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes the current time under the DateTime key. The pick returns as the picked_time
            // extra.
            Intent intent = new Intent(VMActivityCheckCar.this, VMActivityTimePicker2.class);
            intent.putExtra(DateTime, new Date().getTime());
            // 打开选取时间界面
            startActivityForResult(intent, DIALOG_ID_DATE);
        }
    }

    // 响应返回箭头图标单击事件
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            /** 关闭当前界面 */
            finish();
        }
    }

    // 响应提交按钮单击事件
    public class OnClickBtnCommit implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 如果当前界面有焦点
            View vw = getCurrentFocus();
            // When a view has focus and hiding the keyboard changed its state, toggleSoftInput is
            // then called with SHOW_IMPLICIT.
            if (vw != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                if (imm.hideSoftInputFromWindow(vw.getWindowToken(), 0))
                {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            0);
                }
            }
            //判断是否登录
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                // 判断年检周期输入是否合法
                String strValidate = VMActivityCheckCar.validateRegulationInput(VMActivityCheckCar.this);
                // 不合法
                if (strValidate != null) {
                    StaticTools.ShowToast(strValidate, Toast.LENGTH_LONG);
                } else {
                    // Saves and sends the update. The screen closes in
                    // MyUpdateVehicleListen.onSuccess, not here.
                    upDateVehicleFuelType();
                }
            } else {
                // Not logged in: the login screen opens instead, and nothing is saved.
                Intent intent = new Intent();
                intent.setClass(VMActivityCheckCar.this, VMActivityUserLogin.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one passed to startActivityForResult in OnClickTimeSel.
        if (requestCode == DIALOG_ID_DATE && resultCode == RESULT_OK) {
            // 获取选取的时间
            long time = data.getLongExtra("picked_time", 0);
            Date date = new Date();
            // Example: picking the current moment or any later time fails the comparison below, so
            // only the LastCheckTimeWarn toast appears.
            Date picked = new Date(time);
            // Seconds are zeroed on the picked time. The field is only replaced when the pick
            // passes the future-date check, so a rejected pick keeps the old date and label.
            picked.setSeconds(0);
            // 将选取的时间显示
            if (picked.getTime() < date.getTime()) {
                mLastLincenseCarfulDate = picked;
                tv_CheckDate.setText(mDateFormat.format(mLastLincenseCarfulDate));
            } else {
                StaticTools.ShowToast(R.string.LastCheckTimeWarn, Toast.LENGTH_SHORT);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载布局
        setContentView(R.layout.activity_warn_check);

        mDateFormat =
                new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
        // 建立界面对象
        buildView();
        // Runs after buildView because it writes into those views, and after mDateFormat is set
        // because it formats the saved date.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 如果当前界面有焦点
        View vw = getCurrentFocus();
        // Same keyboard handling as the commit button, done whenever the screen pauses.
        if (vw != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.hideSoftInputFromWindow(vw.getWindowToken(), 0)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    /**
     * 保存年检日期与周期并提交用户信息
     */
    public void upDateVehicleFuelType() {
        // mVehicleInfo is set only by initData when logged in; otherwise nothing is saved or sent.
        if (mVehicleInfo != null) {
            // The update carries the whole profile, so the current secondary info is copied in
            // alongside the inspection fields.
            OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(secondaryInfo);
            OwnerModel ownerModel = new OwnerModel();
            ownerModel.setNickname(secondaryInfo.nickName);
            ownerModel.setPhoneNumber(secondaryInfo.tel);
            ownerModel.setEmail(secondaryInfo.email);
            ownerModel.setGender(secondaryInfo.sexType);


            int drivingLicenceDate = secondaryInfo.recvDriveCardTime;
            // recvDriveCardTime is a yyyyMMdd integer, and 0 means unset. Example: 20150307 gives
            // year 2015, month 3 - 1 = 2 (Calendar months start at 0) and day 7.
            if (drivingLicenceDate != 0) {
                int drivingLicenceYear = drivingLicenceDate / 10000;
                int drivingLicenceMonth = (drivingLicenceDate % 10000) / 100 - 1;
                int drivingLicenceDay = drivingLicenceDate % 100;
                ownerModel.setDrivingLicenceDate(new GregorianCalendar(drivingLicenceYear, drivingLicenceMonth, drivingLicenceDay).getTime());
            }
            // birth uses the same yyyyMMdd encoding, and 0 again means unset.
            int birthday = secondaryInfo.birth;
            if (birthday != 0) {
                int birthdayYear = birthday / 10000;
                int birthdayMonth = (birthday % 10000) / 100 - 1;
                int birthdayDay = birthday % 100;
                ownerModel.setBirthday(new GregorianCalendar(birthdayYear, birthdayMonth, birthdayDay).getTime());
            }
            ownerModel.setRemindMaintenance(secondaryInfo.maintainAwoked);
            ownerModel.setAvatarID(secondaryInfo.portraitFilePath);
            ownerModel.setLastCheckDate(mLastLincenseCarfulDate);

            // The interval becomes seconds by adding whole calendar years to the last date, so
            // leap days count. Example: 2020-01-01 plus 1 year is 366 days, or 31622400 seconds;
            // starting from 2021-01-01 it would be 31536000.
            Calendar cal = Calendar.getInstance();
            cal.setTime(mLastLincenseCarfulDate);
            cal.add(Calendar.YEAR, Integer.parseInt(et_CheckRegulation.getText().toString()));
            // The int holds the span correctly only while it stays below about 68 years of
            // seconds.
            int checkRegulation = (int) ((cal.getTime().getTime() - mLastLincenseCarfulDate.getTime()) / 1000);
            ownerModel.setcheckRegulation(checkRegulation);

            // Both values are stored locally before the request is sent, so they remain saved even
            // if onError fires. initData reads them the next time this screen opens.
            OLMgrCtrl.GetCtrl().msaveProperty.saveUserCheckSpan(checkRegulation);
            OLMgrCtrl.GetCtrl().msaveProperty.saveUserCheckLastDate(mLastLincenseCarfulDate.getTime());
            // The listener decides what happens next: the screen closes on success and stays open
            // on error.
            OLMgrCtrl.GetCtrl().mMgrOil.UserUpdateUserSecdaryInfo(ownerModel, myUpdateVehicleListen);
        }
    }

    /**
     * 用户信息更新结果监听
     */
    public class MyUpdateVehicleListen implements IOAttentionOperateDelegate {
        /**
         * 更新成功
         */
        @Override
        public void onSuccess() {
            // finish ends this screen. The next time it opens, initData recomputes the status from
            // the values saved before the request.
            StaticTools.ShowToast(R.string.idCardCheckSuccess, Toast.LENGTH_SHORT);
            finish();
        }

        /**
         * 更新失败
         */
        @Override
        public void onError(String s) {
            // The screen stays open with its inputs, so commit can be tried again. The locally
            // saved span and date are not rolled back.
            StaticTools.ShowToast(R.string.idCardCheckFiled, Toast.LENGTH_SHORT);
        }
    }
}
