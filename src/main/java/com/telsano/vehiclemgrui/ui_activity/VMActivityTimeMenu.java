/*
 * Hosts a dialog-styled menu for picking a report date range and returns the range to the caller
 * that started it. The begin and end dates arrive as epoch-millisecond extras and live in two
 * mutable Date fields. Those fields change in three ways: preset period labels pass freshly built
 * dates to goStat, the two date labels open VMActivityTimePicker and write back in
 * onActivityResult, and date-picker dialog listeners edit the fields in place. goStat is the
 * single exit: it checks login and ordering, sets the result intent when it can, and always
 * finishes the activity.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VMActivityTimeMenu extends BaseActivity {
    //xml UI控件
    private Button btn_stat;
    private TextView tv_begin_date,tv_end_date;
    /**
     * Created in onCreate with the "yyyy-MM-dd" pattern and shared by every label update, so it
     * must exist before any listener or result callback formats a date; onDestroy nulls it.
     */
    protected SimpleDateFormat 	mDateFormat 		= null;
    private TextView mViewingConditions_All,time_thisYear,time_lastYear,time_sixMonth,time_threeMonth,
            time_TwoMonth ;
    /**
     * Read from the MENUTYPE extra with default 0, which is the same value as DRITINERARYRECORDS;
     * it is only stored here.
     */
    private int	menuType;

    private Button mBtnReturn;

    /**
     * Ids understood by onCreateDialog; the time-picker activity launches use the separate literal
     * request codes 1 and 2.
     */
    private static final int DIALOG_ID_Begin_DATE = 1;
    private static final int DIALOG_ID_End_Date = 2;
    /**
     * Extra keys used both on the launching intent, which carries the initial range, and on the
     * result intent built in goStat, so the caller reads back the keys it sent.
     */
    public static final String ReqParamBeginDate = "ReqParamBeginDate";
    public static final String ReqParamEndDate = "ReqParamEndDate";
    public static final String ReqParamString = "ReqParamString";
    public static String MENUTYPE = "MenuType";
    /**
     * Menu-type values a caller can put in the MENUTYPE extra.
     */
    public static int DRFUELDRAW = 1 ,DRDRAW = 2,DRITINERARYRECORDS = 0,warnFuel = 3;


    //Data

    private Date mBeginDate = null;
    /**
     * With mBeginDate, holds the current range; both are created from the intent extras in
     * onCreate and are handed out by the static getters as the live objects, so the picker
     * listeners' setters change the fields directly.
     */
    private Date mEndDate = null;

    private BeginDatePickerListener 	mBeginDateListener	= null;
    private EndDatePickerListener	mEndDateListener	= null;

    /**
     * Turns a click on one of the six preset labels into a begin/end pair and a display label,
     * then leaves through goStat; the end date stays "now" except for last year.
     */
    public class VewingConditionsClick implements View.OnClickListener
    {
        @Override
        public void onClick(View arg0) {
            // Both start as the current instant, so a branch that sets no end date ends the range
            // today.
            Date	beginDate 		= new Date();//起始时间
            Date	endDate 		= new Date();//结束时间
            String 	viewingConditionFlag = null;

            int		strViewingCondition;
            int 	thisYearInt = 0;//这年
            int		thisMonthInt= 0;//这个月

            Calendar	tmpCal		= Calendar.getInstance();
            thisYearInt = tmpCal.get(Calendar.YEAR);
            thisMonthInt = tmpCal.get(Calendar.MONTH);
            int id = arg0.getId();

            if(id == R.id.ViewingConditions_All)
            {
                strViewingCondition = R.string.time_All;
                viewingConditionFlag = getString(strViewingCondition);//  全部
                // The deprecated constructor counts years from 1900, so (80, 0, 1) is 1 January
                // 1980, used as the lower bound for "all".
                beginDate = new Date(80,0,1);
            }
            else if(id == R.id.time_thisYear)//今年
            {
                strViewingCondition = R.string.time_thisYear;
                viewingConditionFlag = getString(strViewingCondition);
                Calendar	tmpBeginCal		= Calendar.getInstance();
                tmpBeginCal.set(Calendar.YEAR, thisYearInt);
                tmpBeginCal.set(Calendar.MONTH, 0);
                tmpBeginCal.set(Calendar.DATE, 1);
                // The time of day is still the current time here; it is reset to midnight after
                // the branches.
                beginDate = tmpBeginCal.getTime();//今年1月1日
            }
            else if(id == R.id.time_lastYear)//去年
            {
                strViewingCondition = R.string.time_lastYear;
                viewingConditionFlag = getString(strViewingCondition);

                Calendar	tmpBeginCal		= Calendar.getInstance();
                // Stepping back a year first and then fixing month and day gives, on 10 May 2024,
                // the range 1 January 2023 to 31 December 2023.
                tmpBeginCal.add(Calendar.YEAR,-1);
                tmpBeginCal.set(Calendar.MONTH, 0);
                tmpBeginCal.set(Calendar.DATE, 1);
                beginDate = tmpBeginCal.getTime();//去年1月1日

                Calendar    tmpEndCal		= Calendar.getInstance();
                tmpEndCal.add(Calendar.YEAR,-1);
                tmpEndCal.set(Calendar.MONTH, 11);
                tmpEndCal.set(Calendar.DATE, 31);
                endDate = tmpEndCal.getTime();//去年12月31日
            }
            else if(id == R.id.time_sixMonth)//近六个月
            {
                strViewingCondition = R.string.time_6month;
                viewingConditionFlag = getString(strViewingCondition);

                Calendar	tmpBeginCal		= Calendar.getInstance();
                // The months are subtracted before the day is forced to 1, so on 15 March 2024 the
                // begin date is 1 September 2023; the three- and two-month branches work the same
                // way.
                tmpBeginCal.add(Calendar.MONTH,-6);
                tmpBeginCal.set(Calendar.DATE, 1);
                beginDate = tmpBeginCal.getTime();
            }
            else if(id == R.id.time_threeMonth)//近三个月
            {
                strViewingCondition = R.string.time_3month;
                viewingConditionFlag = getString(strViewingCondition);

                Calendar	tmpBeginCal		= Calendar.getInstance();
                tmpBeginCal.add(Calendar.MONTH,-3);
                tmpBeginCal.set(Calendar.DATE, 1);
                beginDate = tmpBeginCal.getTime();
            }
            else if(id == R.id.time_TwoMonth)//近两个月
            {
                strViewingCondition = R.string.time_2month;
                viewingConditionFlag = getString(strViewingCondition);

                Calendar	tmpBeginCal		= Calendar.getInstance();
                tmpBeginCal.add(Calendar.MONTH,-2);
                tmpBeginCal.set(Calendar.DATE, 1);
                beginDate = tmpBeginCal.getTime();
            }

            // Widens the range to whole days: begin at 00:00:00 and end at 23:59:59, so records
            // from the last day still fall inside the range.
            beginDate.setHours(0);
            beginDate.setMinutes(0);
            beginDate.setSeconds(0);
            endDate.setHours(23);
            endDate.setMinutes(59);
            endDate.setSeconds(59);

            // The localized preset name is passed as the display string, instead of the formatted
            // dates that btn_stat sends.
            triggerGoStat(VMActivityTimeMenu.this, beginDate, endDate,viewingConditionFlag);

        }
    }

    /**
     * Writes the date chosen in the dialog into the shared begin Date and refreshes its label.
     */
    public class BeginDatePickerListener implements  DatePickerDialog.OnDateSetListener{

        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            // DatePicker gives the full year while Date.setYear expects an offset from 1900, e.g.
            // 2024 becomes 124; the month is already zero-based on both sides.
            getBeginDate(VMActivityTimeMenu.this).setYear			(year - 1900);
            getBeginDate(VMActivityTimeMenu.this).setMonth			(month);
            getBeginDate(VMActivityTimeMenu.this).setDate			(day);
            getBeginDate(VMActivityTimeMenu.this).setHours			(0);
            getBeginDate(VMActivityTimeMenu.this).setMinutes		(0);
            getBeginDate(VMActivityTimeMenu.this).setSeconds		(0);

            getBeginDateView(VMActivityTimeMenu.this).setText(getString(R.string.VMFuelReportBeginDate) +
                    mDateFormat.format(getBeginDate(VMActivityTimeMenu.this)));
        }
    }

    public class EndDatePickerListener		implements
            DatePickerDialog.OnDateSetListener
    {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            getEndDate(VMActivityTimeMenu.this).setYear(year - 1900);
            getEndDate(VMActivityTimeMenu.this).setMonth(month);
            getEndDate(VMActivityTimeMenu.this).setDate(day);
            // The end date takes the last second of the chosen day so that the whole day is
            // included.
            getEndDate(VMActivityTimeMenu.this).setHours(23);
            getEndDate(VMActivityTimeMenu.this).setMinutes(59);
            getEndDate(VMActivityTimeMenu.this).setSeconds(59);

            getEndDateView(VMActivityTimeMenu.this).setText(getString(R.string.VMFuelReportEndDate) +
                    mDateFormat.format(getEndDate(VMActivityTimeMenu.this)));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the close animations from the base class replace the
        // default transition.
        this.overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 and 2 match the startActivityForResult calls in goBeginDate and goEndDate.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                // A missing extra gives 0, which becomes the epoch instant; seconds are then
                // cleared, while the minute stays as picked.
                long selectDateTime = data.getLongExtra("picked_time", 0);
                Date selectDate = new Date();
                selectDate.setTime(selectDateTime);
                selectDate.setSeconds(0);
                mBeginDate = selectDate;
                tv_begin_date.setText(getString(R.string.VMFuelReportBeginDate) +
                        mDateFormat.format(mBeginDate));
            }
        }else if(requestCode == 2){
            if(resultCode == RESULT_OK){
                long selectDateTime = data.getLongExtra("picked_time", 0);
                Date selectDate = new Date();
                selectDate.setTime(selectDateTime);
                selectDate.setSeconds(0);
                mEndDate = selectDate;
                tv_end_date.setText(getString(R.string.VMFuelReportEndDate) +
                        mDateFormat.format(mEndDate));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate(), ahead of any other setup in this method.
        mIsMenuLeft = true;
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);

        if(tintManager != null)
            tintManager.setStatusBarTintEnabled(false);

        mDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd",
                StaticTools.getLocaleType(VMActivityTimeMenu.this));
        mBeginDateListener = new BeginDatePickerListener();
        mEndDateListener = new EndDatePickerListener();

        setContentView(R.layout.page_mgr_time_param);
        mBtnReturn = (Button)findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        menuType = intent.getIntExtra(MENUTYPE,0);
        // Missing extras default to 0, so the labels would show 1970-01-01 in a UTC time zone.
        long beginDateLong = intent.getLongExtra(ReqParamBeginDate,0);
        long endDateLong = intent.getLongExtra(ReqParamEndDate, 0);
        mEndDate = new Date(endDateLong);
        mBeginDate = new Date(beginDateLong);

        btn_stat = (Button)findViewById(R.id.btn_stat);
        tv_begin_date = (TextView)findViewById(R.id.tv_begin_date);
        tv_end_date = (TextView)findViewById(R.id.tv_end_date);
        mViewingConditions_All = (TextView)findViewById(R.id.ViewingConditions_All);
        time_thisYear = (TextView)findViewById(R.id.time_thisYear);
        time_lastYear = (TextView)findViewById(R.id.time_lastYear);
        time_sixMonth = (TextView)findViewById(R.id.time_sixMonth);
        time_threeMonth = (TextView)findViewById(R.id.time_threeMonth);
        time_TwoMonth = (TextView) findViewById(R.id.time_TwoMonth);

        mViewingConditions_All.setOnClickListener(new VewingConditionsClick());
        time_thisYear.setOnClickListener(new VewingConditionsClick());
        time_lastYear.setOnClickListener(new VewingConditionsClick());
        time_sixMonth.setOnClickListener(new VewingConditionsClick());
        time_threeMonth.setOnClickListener(new VewingConditionsClick());
        time_TwoMonth.setOnClickListener(new VewingConditionsClick());


        // Labels are filled from the incoming range before any user action, and clicking either
        // label opens the time picker for that end of the range.
        String beginDateStr;
        beginDateStr = StaticTools.getString(VMActivityTimeMenu.this, R.string.VMFuelReportBeginDate) +
                mDateFormat.format(mBeginDate);
        tv_begin_date.setText(beginDateStr);
        tv_begin_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerGoBeginDate(VMActivityTimeMenu.this);
            }
        });

        String endDateStr;
        endDateStr = StaticTools.getString(VMActivityTimeMenu.this, R.string.VMFuelReportEndDate) +
                mDateFormat.format(mEndDate);
        tv_end_date.setText(endDateStr);
        tv_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                triggerGoEndDate(VMActivityTimeMenu.this);
            }
        });
        btn_stat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v) {
                DateFormat format;
                // getYear() counts from 1900 on both sides, so this only checks whether the begin
                // date falls in the current calendar year and picks one of the two resource date
                // formats.
                if(getBeginDate(VMActivityTimeMenu.this).getYear() == new Date().getYear()){
                    format = new SimpleDateFormat(StaticTools.getString(VMActivityTimeMenu.this, R.string.VMDRTourDayDateFormatter1),
                            StaticTools.getLocaleType(VMActivityTimeMenu.this));
                }else {
                    format = new SimpleDateFormat(StaticTools.getString(VMActivityTimeMenu.this, R.string.VMDRTourDayDateFormatter2),
                            StaticTools.getLocaleType(VMActivityTimeMenu.this));
                }
                String startData = format.format(getBeginDate(VMActivityTimeMenu.this));
                String endData = format.format(getEndDate(VMActivityTimeMenu.this));
                // Both ends are formatted with the pattern chosen from the begin date and joined
                // with "~" to form the display string returned to the caller.
                String timeStr = startData+"~"+endData;
                triggerGoStat(VMActivityTimeMenu.this, getBeginDate(VMActivityTimeMenu.this),
                        getEndDate(VMActivityTimeMenu.this),timeStr);
            }

        });
    }
    /**
     * These static accessors return the activity's own objects; inner classes and listeners use
     * them to read and change the range in place.
     */
    public static Date getBeginDate(VMActivityTimeMenu _m) {
        return _m.mBeginDate;
    }

    public static Date getEndDate(VMActivityTimeMenu _m){
        return _m.mEndDate;
    }

    public static TextView getBeginDateView(VMActivityTimeMenu _m){
        return _m.tv_begin_date;
    }

    public static TextView getEndDateView(VMActivityTimeMenu _m)
    {
        return _m.tv_end_date;
    }

    public static void triggerGoBeginDate(VMActivityTimeMenu _m)
    {
        _m.goBeginDate();
    }

    /**
     * Sends the current begin instant as "DateTime" so the picker opens on it; the reply comes
     * back as request code 1.
     */
    private void goBeginDate(){
        Intent  intent = new Intent(this, VMActivityTimePicker.class);
        long beginDate 				= getBeginDate(this)
                .getTime();
        intent.putExtra("DateTime", beginDate);
        startActivityForResult(intent, 1);
    }

    private void goEndDate() {
        Intent  intent = new Intent(this, VMActivityTimePicker.class);
        long endDate 				= getEndDate(this)
                .getTime();
        intent.putExtra("DateTime", endDate);
        startActivityForResult(intent, 2);
    }

    public static void triggerGoEndDate(VMActivityTimeMenu _m)
    {
        _m.goEndDate();
    }

    public static void triggerGoStat(VMActivityTimeMenu _m,Date beginDate,Date endDate, String timeStr)
    {
        _m.goStat(beginDate, endDate,timeStr);
    }

    private void goStat(Date beginDate,Date endDate, String timeStr) {
        // Finishes the activity without a result when no user is logged in, and opens the login
        // screen instead.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            //点击查看，筛选报表时间条件
            if (beginDate.getTime() > endDate.getTime()) {
                // A reversed range only shows a toast; no result is set, so the caller gets
                // whatever result was already in place when finish() runs below.
                StaticTools.ShowToast(R.string.VMSearchBeginDateMoreEndDate, Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent();
                intent.putExtra(ReqParamBeginDate, beginDate.getTime());
                intent.putExtra(ReqParamEndDate, endDate.getTime());
                intent.putExtra(ReqParamString, timeStr);
                // Dates go back as epoch milliseconds under the same keys the caller used to pass
                // them in.
                setResult(RESULT_OK, intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
        }
        // Reached on every path, so the menu closes after one attempt whether or not a result was
        // set.
        finish();
    }

    /**
     * Builds a DatePickerDialog for the begin or end dialog id and returns null for any other id.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog	operDialog				= null;
        int		curYear					= 0;
        int		curMonth				= 0;
        int		curDay					= 0;

        switch (id) {
            case	DIALOG_ID_Begin_DATE:
                // The begin dialog takes its year and month from the end date and opens on day 1
                // of that month.
                curYear 				= getEndDate(this).getYear();
                curYear					+= 1900;
                curMonth 				= getEndDate(this).getMonth();

                // Changes the process-wide default locale to the first configured locale before
                // the dialog is built; getLocales() requires API level 24.
                Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
                operDialog	= new DatePickerDialog(VMActivityTimeMenu.this,
                        mBeginDateListener, curYear, curMonth, 1);
                break;

            case DIALOG_ID_End_Date:
                curYear 				= getEndDate(this).getYear();
                curYear					+= 1900;
                curMonth 				= getEndDate(this).getMonth();
                curDay 					= getEndDate(this).getDate();

                Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
                operDialog = new DatePickerDialog(VMActivityTimeMenu.this,
                        mEndDateListener, curYear, curMonth, curDay);
                break;

            default:
                operDialog = null;
                break;
        }

        return operDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Swaps in another layout and nulls every view, format, date and listener reference after
        // the base class has torn down.
        this.setContentView(R.layout.activity_null);
        btn_stat = null;
        tv_begin_date = null;
        tv_end_date = null;
        mViewingConditions_All = null;
        time_thisYear = null;
        time_lastYear = null;
        time_sixMonth = null;
        time_threeMonth = null;
        time_TwoMonth = null;

        mDateFormat =  null;
        mBeginDate = null;
        mEndDate = null;
        mBeginDateListener = null;
        mEndDateListener = null;
        mBtnReturn = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        return true;
    }
}
