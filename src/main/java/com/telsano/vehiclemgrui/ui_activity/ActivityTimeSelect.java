/*
 * Lets the user choose a begin and an end date and returns them to the calling activity. Each date
 * label launches ActivityTimePicker for a result, and onActivityResult uses the request code to
 * decide which date the returned time replaces, then redraws the labels through updateView.
 * Starting dates come from saved state when the activity is recreated, otherwise from the launch
 * intent, and a missing or zero value means the current time. The stat button builds a "begin~end"
 * label and passes it to goStat, which checks login and date order before setting RESULT_OK and
 * finishing. onCreate must set mDateFormat before updateView or any click handler runs.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.text.SimpleDateFormat;
import java.util.Date;


public class ActivityTimeSelect extends Activity {

    /**
     * Extra key under which ActivityTimePicker hands back the chosen time in milliseconds; read in
     * onActivityResult.
     */
    public final static String PICKED_TIME_EXT = "picked_time";
    /**
     * Extra key that carries the date currently shown, in milliseconds, into ActivityTimePicker as
     * its starting value.
     */
    public final static String DateTime = "DateTime";

    /**
     * These keys serve both as launch extras from the caller and as keys in the saved instance
     * state, so onCreate reads both sources with one key.
     */
    public final static String GetReqParamBeginDate = "GetReqParamBeginDate";
    public final static String GetReqParamEndDate = "GetReqParamEndDate";

    private Date mBeginDate = null;
    private Date mEndDate = null;

    protected SimpleDateFormat mDateFormat = null;

    /**
     * Result extras: begin and end as epoch milliseconds (long) and the formatted range string.
     */
    public final static String ReqParamBeginDate = "ReqParamBeginDate";
    public final static String ReqParamEndDate = "ReqParamEndDate";
    public final static String ReqParamString = "ReqParamString";

    public final static int TimeSelectResult = 10024;

    private TextView tv_begin_date = null;
    private TextView tv_end_date = null;
    private Button btn_stat = null;
    private Button mCancel = null;

    /**
     * Request codes for startActivityForResult; onActivityResult matches them to tell whether the
     * begin or the end date was picked.
     */
    private static final int DIALOG_ID_Begin_DATE = 1;
    private static final int DIALOG_ID_End_Date = 2;

    public ActivityTimeSelect() {

    }

    public static Date getBeginDate(ActivityTimeSelect activity) {
        return activity.mBeginDate;
    }

    public static Date getEndDate(ActivityTimeSelect activity) {
        return activity.mEndDate;
    }

    /**
     * Static entry used by the stat click listener; it only forwards to the private goStat.
     */
    public static void startStat(ActivityTimeSelect activity, Date beginDate, Date endDate, String stat) {
        activity.goStat(beginDate, endDate, stat);
    }

    /**
     * If logged in and begin is not after end, the range is returned and the screen closes. If
     * begin is later, a toast is shown and the screen stays open so the user can correct it (begin
     * 86,400,000 ms, end 0 ms is rejected). If not logged in, it finishes without setResult, so
     * the caller gets RESULT_CANCELED.
     */
    private void goStat(Date beginDate, Date endDate, String stat) {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            // Strict comparison: equal begin and end times are accepted.
            if (beginDate.getTime() > endDate.getTime()) {
                StaticTools.ShowToast(R.string.VMSearchBeginDateMoreEndDate, Toast.LENGTH_SHORT);
            } else {
                Intent intentData = new Intent();
                intentData.putExtra(ReqParamBeginDate, beginDate.getTime());
                intentData.putExtra(ReqParamEndDate, endDate.getTime());
                intentData.putExtra(ReqParamString, stat);
                setResult(RESULT_OK, intentData);
                finish();
            }
        } else {
            StaticTools.ShowToast(R.string.NoOperator_DemoUser, Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DIALOG_ID_Begin_DATE) {
            if (resultCode == RESULT_OK) {
                // A result without the extra falls back to 0, which becomes the epoch date rather
                // than the current time.
                long data2 = data.getLongExtra(PICKED_TIME_EXT, 0);
                mBeginDate = new Date(data2);
                updateView();
            }
        } else if (requestCode == DIALOG_ID_End_Date) {
            if (resultCode == RESULT_OK) {
                long data2 = data.getLongExtra(PICKED_TIME_EXT, 0);
                mEndDate = new Date(data2);
                updateView();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Date-only pattern, so labels and the result string drop the time of day even though the
        // millisecond values keep it.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        setContentView(R.layout.page_mgr_search_param);

        btn_stat = (Button) findViewById(R.id.btn_stat);
        mCancel = (Button) findViewById(R.id.cancel);
        tv_begin_date = (TextView) findViewById(R.id.tv_begin_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);

        Intent intent = getIntent();
        // Saved state wins over the intent so a recreated screen keeps the user's picks instead of
        // reverting to the caller's values.
        long lBeginDate = savedInstanceState != null ? savedInstanceState.getLong(GetReqParamBeginDate, 0) : intent.getLongExtra(GetReqParamBeginDate, 0);
        long lEndDate = savedInstanceState != null ? savedInstanceState.getLong(GetReqParamEndDate, 0) : intent.getLongExtra(GetReqParamEndDate, 0);
        // Zero stands for "not supplied" and is replaced by the current time.
        if (lBeginDate == 0) {
            mBeginDate = new Date();
        } else {
            mBeginDate = new Date(lBeginDate);
        }
        if (lEndDate == 0) {
            mEndDate = new Date();
        } else {
            mEndDate = new Date(lEndDate);
        }

        tv_begin_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ActivityTimeSelect.this, ActivityTimePicker.class);
                // 将时间传递过去
                intent.putExtra(DateTime, getBeginDate(ActivityTimeSelect.this).getTime());
                // 启动 ActivityTimePicker ， 返回 DIALOG_ID_Begin_DATE
                startActivityForResult(intent, DIALOG_ID_Begin_DATE);
            }
        });

        tv_end_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ActivityTimeSelect.this, ActivityTimePicker.class);
                // 将时间传递过去
                intent.putExtra(DateTime, getEndDate(ActivityTimeSelect.this).getTime());
                // 启动 ActivityTimePicker ， 返回 DIALOG_ID_End_Date
                startActivityForResult(intent, DIALOG_ID_End_Date);
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        btn_stat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Label is the two formatted dates joined by "~"; it is built before the order
                // check, so a rejected range is simply discarded.
                String stat = mDateFormat.format(getBeginDate(ActivityTimeSelect.this));
                stat += "~";
                stat += mDateFormat.format(getEndDate(ActivityTimeSelect.this));
                startStat(ActivityTimeSelect.this, getBeginDate(ActivityTimeSelect.this), getEndDate(ActivityTimeSelect.this), stat);
            }
        });

        // Shows the starting dates before any pick has been made.
        updateView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads first on recreation.
        outState.putLong(GetReqParamBeginDate, mBeginDate.getTime());
        outState.putLong(GetReqParamEndDate, mEndDate.getTime());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports a menu without inflating any items into it.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Each label is a localized prefix string followed by the date in yyyy-MM-dd form.
     */
    public void updateView() {
        String strDate = StaticTools.getString(this, R.string.VMFuelReportBeginDate);
        strDate += mDateFormat.format(mBeginDate);
        tv_begin_date.setText(strDate);
        strDate = StaticTools.getString(this, R.string.VMFuelReportEndDate);
        strDate += mDateFormat.format(mEndDate);
        tv_end_date.setText(strDate);
    }

}
