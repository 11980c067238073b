/*
 * Presents a dialog-styled menu where the user picks a date range and hands it back to the calling
 * activity as a result. The range starts from the intent extras, or from today, and can be changed
 * in three ways: by the six preset texts, by the begin/end texts that open VMActivityTimePicker2
 * for a result, or by the statistics button, which sends the current range. Every path ends in
 * goStat. goStat checks login and the order of the dates, puts the range into the result intent
 * and closes the activity. mBeginDate and mEndDate are the shared state that the pickers, activity
 * results and the statistics button all read or change.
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


public class VMActivityTimeFileterMenu extends BaseActivity
{
    /**
     * Menu type constants passed in through the MENUTYPE extra; setDate and VewingConditionsClick
     * only tell apart DRITINERARYRECORDS (0) and warnFuel (3), and every other value, including
     * DRFUELDRAW and DRDRAW, takes the default branch.
     */
    public static int DRFUELDRAW = 1;
    public static int DRDRAW = 2;
    public static int DRITINERARYRECORDS = 0;//行程记录
    public static int warnFuel = 3;
    public static String MENUTYPE = "MenuType";
    /**
     * The same keys are read from the incoming intent in onCreate and written to the result intent
     * in goStat, so a caller can pass back a range it received before. The begin and end values
     * are epoch milliseconds.
     */
    public static final String ReqParamBeginDate = "ReqParamBeginDate", ReqParamEndDate = "ReqParamEndDate", ReqParamString = "ReqParamString";
    /**
     * Formats dates as yyyy-MM-dd for the begin/end labels only; the range text returned to the
     * caller uses the formatters chosen in the statistics button handler.
     */
    protected SimpleDateFormat mDateFormat = null;
    /**
     * Working range; the end is normally pushed to 23:59:59 so the whole last day is included,
     * while the begin keeps whatever time of day its source gave it.
     */
    private Date mBeginDate = null, mEndDate = null;
    private BeginDatePickerListener mBeginDateListener = null;
    private EndDatePickerListener mEndDateListener = null;
    private Button mBtnReturn;
    /**
     * Dialog IDs handled by onCreateDialog; they are separate from the request codes 1 and 2 used
     * with VMActivityTimePicker2, even though the numbers match.
     */
    private static final int DIALOG_ID_Begin_DATE = 1;
    private static final int DIALOG_ID_End_Date = 2;
    private Button btn_stat;
    private TextView tv_begin_date;
    private TextView tv_end_date;
    private TextView mViewingConditions_All;
    private TextView mViewingConditions_seven;
    private TextView mViewingConditions_AMonth;
    private TextView mViewingConditions_TwoMonth;
    private TextView mViewingConditions_ThreeMonth;
    private TextView mViewingConditions_SevenMonth;
    /**
     * Copied from the MENUTYPE extra (default 0, which is DRITINERARYRECORDS) and read again on
     * every preset click.
     */
    private int menuType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both base-class settings are assigned before super.onCreate runs.
        mIsMenuLeft = true;
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(this));
        mBeginDateListener = new BeginDatePickerListener();
        mEndDateListener = new EndDatePickerListener();

        setContentView(R.layout.page_mgr_search_param);

        mBtnReturn = (Button) findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With no begin extra, the range defaults to now through the end of today. Only the begin
        // value is tested, so a caller sending a begin date must also send the end date.
        Intent i = getIntent();
        menuType = i.getIntExtra(MENUTYPE, 0);
        long earlierDate = i.getLongExtra(ReqParamBeginDate, 0);
        long laterDate = i.getLongExtra(ReqParamEndDate, 0);
        if (earlierDate == 0) {
            mEndDate = new Date();
            mEndDate.setHours(23);
            mEndDate.setMinutes(59);
            mEndDate.setSeconds(59);
            mBeginDate = new Date();
        } else {
            // The caller's end timestamp is stretched to 23:59:59 of that local day; the begin
            // timestamp is used unchanged.
            mEndDate = new Date(laterDate);
            mEndDate.setHours(23);
            mEndDate.setMinutes(59);
            mEndDate.setSeconds(59);
            mBeginDate = new Date(earlierDate);
        }

        btn_stat = (Button) findViewById(R.id.btn_stat);
        tv_begin_date = (TextView) findViewById(R.id.tv_begin_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        mViewingConditions_All = (TextView) findViewById(R.id.ViewingConditions_All);
        mViewingConditions_seven = (TextView) findViewById(R.id.ViewingConditions_seven);
        mViewingConditions_AMonth = (TextView) findViewById(R.id.ViewingConditions_AMonth);
        mViewingConditions_TwoMonth = (TextView) findViewById(R.id.ViewingConditions_TwoMonth);
        mViewingConditions_ThreeMonth = (TextView) findViewById(R.id.ViewingConditions_ThreeMonth);
        mViewingConditions_SevenMonth = (TextView) findViewById(R.id.ViewingConditions_SevenMonth);
        // Labels must be set before the click listeners are attached, because
        // VewingConditionsClick picks its range from the same menuType-to-view mapping.
        setDate(menuType);
        mViewingConditions_All.setOnClickListener(new VewingConditionsClick());
        mViewingConditions_seven.setOnClickListener(new VewingConditionsClick());
        mViewingConditions_AMonth.setOnClickListener(new VewingConditionsClick());
        mViewingConditions_TwoMonth.setOnClickListener(new VewingConditionsClick());
        mViewingConditions_ThreeMonth.setOnClickListener(new VewingConditionsClick());
        mViewingConditions_SevenMonth.setOnClickListener(new VewingConditionsClick());


        // Labels are the localized prefix followed by the yyyy-MM-dd date, and they are refreshed
        // the same way wherever either date changes.
        String txt = StaticTools.getString(this, R.string.VMFuelReportBeginDate) + mDateFormat.format(mBeginDate);
        tv_begin_date.setText(txt);
        tv_begin_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBeginDate();
            }
        });
        txt = StaticTools.getString(this, R.string.VMFuelReportEndDate) + mDateFormat.format(mEndDate);
        tv_end_date.setText(txt);
        tv_end_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goEndDate();
            }
        });

        btn_stat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateFormat df;
                // Date.getYear returns year minus 1900 on both sides, so the comparison is a plain
                // year match. A range starting this year uses the first formatter, any other year
                // the second.
                if (mBeginDate.getYear() == new Date().getYear()) {
                    df = new SimpleDateFormat(StaticTools.getString(VMActivityTimeFileterMenu.this, R.string.VMDRTourDayDateFormatter1), StaticTools.getLocaleType(VMActivityTimeFileterMenu.this));
                } else {
                    df = new SimpleDateFormat(StaticTools.getString(VMActivityTimeFileterMenu.this, R.string.VMDRTourDayDateFormatter2), StaticTools.getLocaleType(VMActivityTimeFileterMenu.this));
                }
                // The returned description is the begin and end joined by a tilde, both in the
                // chosen format.
                String dateRange = df.format(mBeginDate) + "~" + df.format(mEndDate);
                goStat(mBeginDate, mEndDate, dateRange);
            }
        });
    }

    /**
     * Fills the six preset texts for the given menu type. The itinerary type uses strings 11 to
     * 16, warnFuel uses 01 to 06, and all other types use 00 to 05, which match the time spans
     * VewingConditionsClick computes for each view.
     */
    private void setDate(int i) {
        if (i == DRITINERARYRECORDS) {
            mViewingConditions_seven.setText(getString(R.string.VMStatDate12));
            mViewingConditions_AMonth.setText(getString(R.string.VMStatDate13));
            mViewingConditions_TwoMonth.setText(getString(R.string.VMStatDate14));
            mViewingConditions_ThreeMonth.setText(getString(R.string.VMStatDate15));
            mViewingConditions_SevenMonth.setText(getString(R.string.VMStatDate16));
            mViewingConditions_All.setText(getString(R.string.VMStatDate11));
        } else if (i == warnFuel) {
            mViewingConditions_All.setText(getString(R.string.VMStatDate01));
            mViewingConditions_seven.setText(getString(R.string.VMStatDate02));
            mViewingConditions_AMonth.setText(getString(R.string.VMStatDate03));
            mViewingConditions_TwoMonth.setText(getString(R.string.VMStatDate04));
            mViewingConditions_ThreeMonth.setText(getString(R.string.VMStatDate05));
            mViewingConditions_SevenMonth.setText(getString(R.string.VMStatDate06));
        } else {
            mViewingConditions_All.setText(getString(R.string.VMStatDate00));
            mViewingConditions_seven.setText(getString(R.string.VMStatDate01));
            mViewingConditions_AMonth.setText(getString(R.string.VMStatDate02));
            mViewingConditions_TwoMonth.setText(getString(R.string.VMStatDate03));
            mViewingConditions_ThreeMonth.setText(getString(R.string.VMStatDate04));
            mViewingConditions_SevenMonth.setText(getString(R.string.VMStatDate05));
        }


    }

    /**
     * Overridden so every way of closing, including goStat and outside touches, plays the base
     * class close animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 come from goBeginDate and goEndDate. A missing "picked_time" extra
        // falls back to 0, which is the epoch.
        if (requestCode == 1) {
            // 结束Activity VMActivityTimePicker2
            if (resultCode == RESULT_OK) {
                long time = data.getLongExtra("picked_time", 0);
                Date tmpDate = new Date();
                tmpDate = new Date(time);
                // Seconds are cleared but hours and minutes are kept, so a picked end time here is
                // not pushed to 23:59:59 the way the DatePicker listener does it.
                tmpDate.setSeconds(0);
                mBeginDate = tmpDate;
                tv_begin_date.setText(getString(R.string.VMFuelReportBeginDate) + mDateFormat.format(mBeginDate));
            }
        } else if (requestCode == 2) {
            // 结束Activity VMActivityTimePicker2
            if (resultCode == RESULT_OK) {
                long time = data.getLongExtra("picked_time", 0);
                Date tmpDate = new Date();
                tmpDate = new Date(time);
                tmpDate.setSeconds(0);
                mEndDate = tmpDate;
                tv_end_date.setText(getString(R.string.VMFuelReportEndDate) + mDateFormat.format(mEndDate));
            }
        }
    }

    /**
     * Legacy dialog hook, called for the two DIALOG_ID values through showDialog; any other id
     * returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        int mYear, mMonth, mDay;
        switch (id) {
            case DIALOG_ID_Begin_DATE:
                // Date.getYear is offset from 1900 while DatePickerDialog takes the full year, so
                // 1900 is added back. For example, 124 becomes 2024.
                mYear = mEndDate.getYear() + 1900;
                mMonth = mEndDate.getMonth();
                // Sets the JVM-wide default locale to the first configured locale, so the picker's
                // month and day names follow the app configuration.
                Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
                // The begin picker opens on day 1 of the end date's month, not on the current
                // begin date.
                dialog = new DatePickerDialog(this, mBeginDateListener, mYear, mMonth, 1);

                break;

            case DIALOG_ID_End_Date:
                mYear = mEndDate.getYear() + 1900;
                mMonth = mEndDate.getMonth();
                mDay = mEndDate.getDate();
                Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
                dialog = new DatePickerDialog(this, mEndDateListener, mYear, mMonth, mDay);

                break;

            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Swaps to an empty layout and drops the view, formatter, date and listener references
        // after the base teardown.
        setContentView(R.layout.activity_null);
        btn_stat = null;
        tv_begin_date = null;
        tv_end_date = null;
        mViewingConditions_All = null;
        mViewingConditions_seven = null;
        mViewingConditions_AMonth = null;
        mViewingConditions_TwoMonth = null;
        mViewingConditions_ThreeMonth = null;
        mViewingConditions_SevenMonth = null;
        mDateFormat = null;
        mBeginDate = null;
        mEndDate = null;
        mBeginDateListener = null;
        mEndDateListener = null;
        mBtnReturn = null;
    }

    /**
     * Moves the begin date to 00:00:00 of the picked day, then relabels it.
     */
    public class BeginDatePickerListener implements
            DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mBeginDate.setYear(year - 1900);
            mBeginDate.setMonth(monthOfYear);
            mBeginDate.setDate(dayOfMonth);
            mBeginDate.setHours(0);
            mBeginDate.setMinutes(0);
            mBeginDate.setSeconds(0);
            tv_begin_date.setText(getString(R.string.VMFuelReportBeginDate) + mDateFormat.format(mBeginDate));
        }
    }

    /**
     * Moves the end date to 23:59:59 of the picked day so that day is fully included, then
     * relabels it.
     */
    public class EndDatePickerListener implements
            DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mEndDate.setYear(year - 1900);
            mEndDate.setMonth(monthOfYear);
            mEndDate.setDate(dayOfMonth);
            mEndDate.setHours(23);
            mEndDate.setMinutes(59);
            mEndDate.setSeconds(59);
            tv_end_date.setText(getString(R.string.VMFuelReportEndDate) + mDateFormat.format(mEndDate));
        }
    }

    /**
     * Turns a preset click into a range and sends it straight to goStat. The end is always today
     * at 23:59:59, and the start is that end's original instant minus a span that depends on
     * menuType and on which view was clicked.
     */
    public class VewingConditionsClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The start defaults to the epoch, so in the itinerary branch the All preset, or any
            // unmatched view, asks for everything since time zero.
            Date st = new Date(0L);
            Date now = new Date();
            String statTypeStr = null;
            // Itinerary spans are subtracted in milliseconds and then one extra second is taken
            // off.
            if (menuType == DRITINERARYRECORDS) {
                int id = v.getId();
                if (id == R.id.ViewingConditions_All) {
                    now = new Date();
                    statTypeStr = getString(R.string.VMStatDate11);
                } else if (id == R.id.ViewingConditions_seven) {
                    //Date 类的度量单位是ms，所以这里减去7天的时间戳 得到的是7天前的开始时间
                    st = new Date(now.getTime() - 7l * 24l * 60l * 60l * 1000l - 1000l);
                    statTypeStr = getString(R.string.VMStatDate12);
                } else if (id == R.id.ViewingConditions_AMonth) {
                    // For example, 30 days is 30 × 86,400,000 = 2,592,000,000 ms, so the start is
                    // 2,592,001,000 ms before now.
                    st = new Date(now.getTime() - 30l * 24l * 60l * 60l * 1000l - 1000l);
                    statTypeStr = getString(R.string.VMStatDate13);
                } else if (id == R.id.ViewingConditions_TwoMonth) {
                    st = new Date(now.getTime() - 60l * 24l * 60l * 60l * 1000l - 1000l);
                    statTypeStr = getString(R.string.VMStatDate14);
                } else if (id == R.id.ViewingConditions_ThreeMonth) {
                    st = new Date(now.getTime() - 90l * 24l * 60l * 60l * 1000l - 1000l);
                    statTypeStr = getString(R.string.VMStatDate15);
                } else if (id == R.id.ViewingConditions_SevenMonth) {
                    st = new Date(now.getTime() - 180l * 24l * 60l * 60l * 1000l - 1000l);
                    statTypeStr = getString(R.string.VMStatDate16);
                }
            } else if (menuType == warnFuel) {
                // In the warnFuel and default branches the span is counted in seconds and
                // converted to milliseconds afterwards. Without a matching view it stays 0, so the
                // start equals the current instant.
                long sub = 0;
                now = new Date();
                int id = v.getId();
                if (id == R.id.ViewingConditions_All) {
                    sub = 30l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate01);
                } else if (id == R.id.ViewingConditions_seven) {
                    sub = 60l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate02);
                } else if (id == R.id.ViewingConditions_AMonth) {
                    sub = 90l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate03);
                } else if (id == R.id.ViewingConditions_TwoMonth) {
                    sub = 180l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate04);
                } else if (id == R.id.ViewingConditions_ThreeMonth) {
                    sub = 360l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate05);
                } else if (id == R.id.ViewingConditions_SevenMonth) {
                    // 3600 days is 311,040,000 s, or 311,040,000,000 ms once multiplied. This fits
                    // in a long because every factor carries the l suffix.
                    sub = 3600l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate06);
                }
                now = new Date(now.getTime());
                // Convert seconds to ms. For example, 30 days gives 2,592,000 s × 1000 =
                // 2,592,000,000 ms. The start keeps the current time of day, since only the end is
                // rounded below.
                st = new Date(now.getTime() - sub * 1000l);
            } else {
                // Default menu types add a 7-day preset and drop the 3600-day one that warnFuel
                // offers.
                long sub = 0;
                now = new Date();
                int id = v.getId();
                if (id == R.id.ViewingConditions_All) {
                    sub = 7l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate00);
                } else if (id == R.id.ViewingConditions_seven) {
                    sub = 30l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate01);
                } else if (id == R.id.ViewingConditions_AMonth) {
                    sub = 60l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate02);
                } else if (id == R.id.ViewingConditions_TwoMonth) {
                    sub = 90l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate03);
                } else if (id == R.id.ViewingConditions_ThreeMonth) {
                    sub = 180l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate04);
                } else if (id == R.id.ViewingConditions_SevenMonth) {
                    sub = 360l * 24l * 60l * 60l;
                    statTypeStr = getString(R.string.VMStatDate05);
                }
                now = new Date(now.getTime());
                st = new Date(now.getTime() - sub * 1000l);
            }

            // Only the end is rounded to the last second of today. This runs after the start was
            // computed from the unrounded instant, so the start is not affected.
            now.setHours(23);
            now.setMinutes(59);
            now.setSeconds(59);

            goStat(st, now, statTypeStr);
        }

    }

    /**
     * Passes the current begin date to VMActivityTimePicker2 as "DateTime" millis. Request code 1
     * routes the answer back to mBeginDate in onActivityResult.
     */
    private void goBeginDate() {
        Intent i = new Intent(this, VMActivityTimePicker2.class);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mBeginDate);
        i.putExtra("DateTime", cal.getTime().getTime());
        startActivityForResult(i, 1);
    }
    private void goEndDate() {
        Intent i = new Intent(this, VMActivityTimePicker2.class);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mEndDate);
        i.putExtra("DateTime", cal.getTime().getTime());
        // Request code 2 routes the picked time back to mEndDate.
        startActivityForResult(i, 2);
    }
    /**
     * Single exit used by the statistics button and by every preset.
     */
    private void goStat(Date st, Date now, String statTypeStr) {

        // When not logged in, the login screen is started and no result is set.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            long beginDateValue = st.getTime(), endDateValue = now.getTime();
            // A begin later than the end only shows a toast; no result is set, and the activity
            // still closes below.
            if (beginDateValue > endDateValue) {
                StaticTools.ShowToast(R.string.VMSearchBeginDateMoreEndDate, Toast.LENGTH_SHORT);
            } else {
                Intent i = new Intent();
                i.putExtra(ReqParamBeginDate, st.getTime());
                i.putExtra(ReqParamEndDate, now.getTime());
                i.putExtra(ReqParamString, statTypeStr);
                // The caller receives begin and end millis plus the description text under the
                // ReqParam keys.
                setResult(RESULT_OK, i);
            }
        } else {
            Intent i = new Intent();
            i.setClass(this, VMActivityUserLogin.class);
            startActivity(i);
        }
        // Runs on every path, so this menu closes after a single choice whatever the outcome.
        finish();
    }
    /**
     * Any touch that reaches the activity without being handled by a child view closes the menu.
     * Returning true marks the event as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {

        finish();

        return true;
    }

}
