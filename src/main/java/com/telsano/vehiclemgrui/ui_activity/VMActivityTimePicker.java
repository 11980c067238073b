/*
 * One Calendar carries the moment through the screen: onCreate loads it from the intent and copies
 * its fields into the date and time pickers, and the OK button writes the pickers back into it
 * before returning its milliseconds. Subclasses change only isTimePicked, which both hides the
 * time picker and leaves the loaded hour and minute untouched on OK. The activity is pushed on the
 * app's activity stack in onCreate and popped in onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import java.util.Calendar;

/**
 * Picks a date and a time of day. It starts at "DateTime" (milliseconds; now when absent) and
 * answers RESULT_OK with the picked moment in "picked_time".
 */
public class VMActivityTimePicker extends BaseActivity {
    protected DatePicker mDatePicker;
    protected TimePicker mTimePicker;
    /**
     * The pickers never set seconds or milliseconds, so those of the loaded moment pass into the
     * result; a DateTime of 08:30:45.500 picked as 09:15 returns 09:15:45.500.
     */
    protected final Calendar mCalendar = Calendar.getInstance();

    /** Whether the time of day is picked too; the date-only pickers keep the given time. */
    protected boolean isTimePicked() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_time_picker);
        VehicleMgrApp.mApp.pushActivity(this);
        // A missing extra falls back to the current time, so the pickers open on now.
        mCalendar.setTimeInMillis(getIntent().getLongExtra("DateTime", System.currentTimeMillis()));

        mDatePicker = (DatePicker) findViewById(R.id.core_date_picker);
        mDatePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker = (TimePicker) findViewById(R.id.core_time_picker);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(mCalendar.get(Calendar.MINUTE));
        mTimePicker.setVisibility(isTimePicked() ? View.VISIBLE : View.GONE);

        ((Button) findViewById(R.id.core_btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker and Calendar both count months from zero, so the month is copied as
                // it is.
                mCalendar.set(Calendar.YEAR, mDatePicker.getYear());
                mCalendar.set(Calendar.MONTH, mDatePicker.getMonth());
                mCalendar.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
                if (isTimePicked()) {
                    mCalendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
                    mCalendar.set(Calendar.MINUTE, mTimePicker.getMinute());
                }
                setResult(RESULT_OK, new Intent().putExtra("picked_time", mCalendar.getTimeInMillis()));
                finish();
            }
        });
        ((Button) findViewById(R.id.core_btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no data intent, so there is no "picked_time" to read.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }
}
