/*
 * Shows drive-record samples split into time segments, as a chart and as a list. The begin date,
 * end date, time-span code and sample list come from the launching intent on first creation, or
 * from saved state after recreation. Both dates are normalized by the controller before use. The
 * chart and the list adapter share the same sample list. onSaveInstanceState writes the four keys
 * that getParameters reads back, so a recreated page rebuilds the same state.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VMActivityDRStatTimeSegment extends BaseActivity {
    /**
     * These keys are shared by the intent extras and the saved-instance bundle, so both sources
     * are read with the same names.
     */
    public static final String VMPageFuel_MBEGINDATE = "MBEGINDATE";
    public static final String VMPageFuel_MENDDATE = "MENDDATE";
    public static final String VMPageFuel_MSRCSAMPLES = "MSRCSAMPLES";
    public static final String VMPageFuel_MTIMESPAN = "MTIMESPAN";

    protected ControlTitleView mNaviBar;
    protected Date mBeginDate;
    protected Date mEndDate;
    protected VMDRReportTimeSegmentContinusSamplesView mGraphicView;
    protected ListView mListSampleView;
    /**
     * Time-span code; in getParameters it selects the date pattern for row titles.
     */
    protected int mTimeSpan;
    protected ArrayList<OLDriveRecordSample> mSrcSamples;

    protected LayoutInflater mInflater;
    protected SimpleDateFormat mDateFormat = null;

    /**
     * A null bundle means first creation, so values come from the intent; otherwise they come from
     * saved state. Missing date values default to 0 ms, the epoch, and are then normalized just
     * like real dates.
     */
    private void getParameters(Bundle bundle) {
        if (bundle == null) {
            Intent intent = getIntent();
            long mbt = intent.getLongExtra(VMPageFuel_MBEGINDATE, 0);
            long met = intent.getLongExtra(VMPageFuel_MENDDATE, 0);
            mTimeSpan = intent.getIntExtra(VMPageFuel_MTIMESPAN, 0);
            mSrcSamples = (ArrayList<OLDriveRecordSample>) intent.getSerializableExtra(VMPageFuel_MSRCSAMPLES);
            mBeginDate = new Date(mbt);
            mEndDate = new Date(met);
            mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        } else {
            long mbt = bundle.getLong(VMPageFuel_MBEGINDATE, 0);
            long met = bundle.getLong(VMPageFuel_MENDDATE, 0);
            mTimeSpan = bundle.getInt(VMPageFuel_MTIMESPAN, 0);
            mSrcSamples = (ArrayList<OLDriveRecordSample>) bundle.getSerializable(VMPageFuel_MSRCSAMPLES);
            mBeginDate = new Date(mbt);
            mEndDate = new Date(met);
            mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        }
        // Codes 0, 1 and 2 give year, year-month and year-month-day patterns. Any other value,
        // negatives included, falls to the pattern that adds the hour.
        switch (mTimeSpan) {
            case 0:
                mDateFormat = new SimpleDateFormat("yy", Locale.getDefault());
                break;
            case 1:
                mDateFormat = new SimpleDateFormat("yy-MM", Locale.getDefault());
                break;
            case 2:
                mDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
                break;
            default:
                mDateFormat = new SimpleDateFormat("yy-MM-dd HH", Locale.getDefault());
                break;
        }
    }

    public String getTVTitle() {
        return StaticTools.getString(this, R.string.VMDRStatSegmentTitle_TimeSegment);
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_dr_stat_time_segment);
        // getParameters must run before the chart and the adapter are set up, because both read
        // the fields it fills.
        getParameters(savedInstanceState);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getTVTitle());
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        // The chart sits inside an included layout, so it is looked up under that include's root
        // view.
        mGraphicView = (VMDRReportTimeSegmentContinusSamplesView) findViewById(R.id.include_continue_item).findViewById(R.id.stat_view);
        mListSampleView = (ListView) findViewById(R.id.list_sample);
        // The inflater must be set before the adapter is attached, since getView inflates rows
        // with it.
        mInflater = LayoutInflater.from(this);
        mGraphicView.setDrawParam(mBeginDate, mEndDate, mTimeSpan, mSrcSamples);
        mListSampleView.setAdapter(new SampleDataAdapter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is removed from the app's activity stack before its references are cleared.
        VehicleMgrApp.mApp.popActivity(this);
        mNaviBar = null;
        mGraphicView = null;
        mListSampleView = null;
        mBeginDate = null;
        mEndDate = null;
        mSrcSamples = null;
        mInflater = null;
        mDateFormat = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is cleared on pause, so it only applies while the page is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is added on each resume only when the long-light setting is on.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dates are stored as epoch milliseconds, matching the getLong reads in getParameters.
        outState.putLong(VMPageFuel_MBEGINDATE, mBeginDate.getTime());
        outState.putLong(VMPageFuel_MENDDATE, mEndDate.getTime());
        outState.putInt(VMPageFuel_MTIMESPAN, mTimeSpan);
        outState.putSerializable(VMPageFuel_MSRCSAMPLES, mSrcSamples);
    }

    /**
     * Produces one row per sample with a single view type. getItem returns null, so getView reads
     * mSrcSamples by position instead.
     */
    public class SampleDataAdapter extends BaseAdapter {
        public class ViewHolder {
            public TextView titleView;
            public TextView descView;
        }

        @Override
        public int getCount() {
            return mSrcSamples.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder tag = null;
            // A new row is inflated and its two text views are cached in the tag. Recycled rows
            // reuse the cached views instead of searching again.
            if (convertView == null) {
                tag = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_dr_com_sample, null);
                tag.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                tag.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(tag);
            } else {
                tag = (ViewHolder) convertView.getTag();
            }
            OLDriveRecordSample ndr = mSrcSamples.get(position);
            // The title is the segment range formatted with mDateFormat, followed by a localized
            // suffix.
            tag.titleView.setText(StaticTools.getTimeSementTitle(ndr.beginTime, ndr.endTime, mTimeSpan, mDateFormat) + "  " + StaticTools.getString(VMActivityDRStatTimeSegment.this, R.string.VMDRStatListItemTimeSegmentTotalTitle));
            String desc = "";
            // Builds a comma-separated list of the hours (0 to 23) whose driveHour flag is set.
            // For example, flags at 7, 8 and 18 give "7,8,18". With no flags set the text is
            // empty. firstVal keeps a comma from leading the list.
            boolean firstVal = false;
            for (int i = 0; i < 24; i++) {
                if (ndr.driveHour[i]) {
                    if (firstVal) {
                        desc = desc + String.format(Locale.getDefault(), ",%d", i);
                    } else {
                        desc = Integer.toString(i);
                        firstVal = true;
                    }
                }
            }
            tag.descView.setText(desc);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

    }

}
