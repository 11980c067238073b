/*
 * Base screen for a fuel statistics page. It reads a date range, a time-span code and two sample
 * lists, either from the launching Intent or from saved state, and normalizes the dates through
 * OLMgrCtrl. It then shows a chart, one summary line and a per-sample list. Subclasses supply
 * every label and computed value through the abstract getters, which onCreate and the list adapter
 * call. getParameters must run before any field is read, and onSaveInstanceState writes the same
 * keys back so a recreated activity rebuilds the same state.
 */
package com.telsano.vehiclemgrui.ui_activity.fuel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 油箱统计基类
 *
 */
public abstract class VMActivityFuelStatBase extends BaseActivity {
    /**
     * These keys are shared by the Intent extras and the saved Bundle. A caller must put the dates
     * as long milliseconds, the span as an int and both lists as Serializable ArrayLists.
     */
    public static final String VMPageFuel_MBEGINDATE = "MBEGINDATE";
    public static final String VMPageFuel_MENDDATE = "MENDDATE";
    public static final String VMPageFuel_MTIMESPAN = "MTIMESPAN";
    public static final String VMPageFuel_MSRCSAMPLES = "MSRCSAMPLES";
    public static final String VMPageFuel_RAWMSRCSAMPLES = "RAWMSRCSAMPLES";

    protected ControlTitleView mNaviBar;
    protected VMFuelReportGraphicTableView mGraphicView;
    protected TextView mTVTotalTitle;
    protected TextView mTVTotalValue;
    protected ListView mListSampleView;

    /**
     * Defaults to 0 when absent. It is passed to the chart and also picks the list's date pattern.
     */
    protected int mTimeSpan;
    protected Date mBeginDate;
    protected Date mEndDate;
    protected ArrayList<OLFuelGasSample> mSrcSamples; // 显示用样本
    protected ArrayList<OLFuelGasSample> mRawSrcSamples; // 原生样本，用于列表

    protected LayoutInflater mInflater;
    /**
     * Stays null until getParameters builds it, so getView depends on onCreate having run first.
     */
    protected SimpleDateFormat mDateFormat = null;

    // 在这个方法中，灌入设定数据，根据TimeSpan灌入不同格式日期
    private void getParameters(Bundle savedInstanceState) {
        // A null Bundle means a fresh launch, so values come from the Intent; otherwise they come
        // from what onSaveInstanceState stored. Missing times default to 0 milliseconds, and
        // missing lists come back null.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            long beginTimeValue = intent.getLongExtra(VMPageFuel_MBEGINDATE,
                    0);
            long endTimeValue = intent.getLongExtra(VMPageFuel_MENDDATE, 0);
            mTimeSpan = intent.getIntExtra(VMPageFuel_MTIMESPAN, 0);

            mSrcSamples = (ArrayList<OLFuelGasSample>) intent
                    .getSerializableExtra(VMPageFuel_MSRCSAMPLES);
            mRawSrcSamples = (ArrayList<OLFuelGasSample>) intent
                    .getSerializableExtra(VMPageFuel_RAWMSRCSAMPLES);
            mBeginDate = new Date(beginTimeValue);
            mEndDate = new Date(endTimeValue);

            // The dates always go through the stat formatters, including on restore, where the
            // saved values were already formatted once.
            mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        } else {
            long beginTimeValue = savedInstanceState.getLong(
                    VMPageFuel_MBEGINDATE, 0);
            long endTimeValue = savedInstanceState.getLong(VMPageFuel_MENDDATE,
                    0);

            mTimeSpan = savedInstanceState.getInt(VMPageFuel_MTIMESPAN, 0);
            mSrcSamples = (ArrayList<OLFuelGasSample>) savedInstanceState
                    .getSerializable(VMPageFuel_MSRCSAMPLES);
            mRawSrcSamples = (ArrayList<OLFuelGasSample>) savedInstanceState
                    .getSerializable(VMPageFuel_RAWMSRCSAMPLES);
            mBeginDate = new Date(beginTimeValue);
            mEndDate = new Date(endTimeValue);

            mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        }

        // Span 0 shows year and month, and span 1 shows the day. Any other value, for example 5 or
        // -1, falls to the minute pattern.
        switch (mTimeSpan) {
            case 0:
                mDateFormat = new SimpleDateFormat("yyyy-MM",
                        Locale.getDefault());
                break;
            case 1:
                mDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                break;
            default:
                mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                        Locale.getDefault());
                break;
        }
    }

    // 子类必须提交的页面显示，主要是几个语言相关文本项。
    public abstract String getTVTitle();

    public abstract String getStatTitle(); // 统计标题

    public abstract String getStatValue(); // 统计值

    /**
     * The three list title getters are read only when a row is first inflated, not each time it is
     * bound.
     */
    public abstract String getListItemTotalTitle();

    public abstract String getListItemDriveTitle();

    public abstract String getListItemIdleTitle();

    // 0: 花费, 1: 用油量, 2: 油耗率
    public abstract int getStatGraphicKind();

    // 列表行的值
    public abstract String getListItemTotalValue(int position); // 总计值

    /**
     * The value getters are called for every bound row, with the adapter position.
     */
    public abstract String getListItemDriveValue(int position); // 行驶值

    public abstract String getListItemIdleValue(int position); // 怠速值

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String getShareContent() {
        return "";
    }

    /**
     * Wired to the navigation bar's left button, where it closes the screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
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
        setContentView(R.layout.page_fuel_stat);

        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        // Must come before the view setup below, because the chart, the summary and the adapter
        // all read the fields it fills.
        getParameters(savedInstanceState);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getTVTitle());

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mGraphicView = (VMFuelReportGraphicTableView) findViewById(R.id.stat_view);

        mTVTotalTitle = (TextView) findViewById(R.id.tv_total_title);
        mTVTotalValue = (TextView) findViewById(R.id.tv_total_value);
        mListSampleView = (ListView) findViewById(R.id.list_sample);

        mInflater = LayoutInflater.from(this);

        // The chart gets the display samples, not the raw list, plus the subclass's kind code.
        mGraphicView.setDrawParam(mBeginDate, mEndDate, mTimeSpan, mSrcSamples,
                getStatGraphicKind());

        mTVTotalTitle.setText(getStatTitle());
        mTVTotalValue.setText(getStatValue());

        mListSampleView.setAdapter(new SampleDataAdapter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Window wind = this.getWindow();
        // Cleared on every pause, whether or not onResume set it.
        wind.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 始终长亮
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            // The setting is checked again on each resume, so a change applies when the screen
            // returns.
            Window wind = this.getWindow();
            wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the already normalized dates as milliseconds; getParameters normalizes them again
        // on restore.
        outState.putLong(VMPageFuel_MBEGINDATE, mBeginDate.getTime());
        outState.putLong(VMPageFuel_MENDDATE, mEndDate.getTime());
        outState.putInt(VMPageFuel_MTIMESPAN, mTimeSpan);
        outState.putSerializable(VMPageFuel_MSRCSAMPLES, mSrcSamples);
        outState.putSerializable(VMPageFuel_RAWMSRCSAMPLES, mRawSrcSamples);
    }

    /**
     * The row count follows mRawSrcSamples, and each row's dates come from that list. The three
     * values come from the subclass getters, called with the same position.
     */
    public class SampleDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRawSrcSamples.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns no item; getView builds rows straight from the lists.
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

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row inflates its layout and caches the TextViews in a ViewHolder; a recycled
            // row reuses the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_fuel_sample,
                        null);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.totalValueText = (TextView) convertView
                        .findViewById(R.id.tv_tv_total_value);
                holder.driveValueText = (TextView) convertView
                        .findViewById(R.id.tv_drive_value);
                holder.idleValueText = (TextView) convertView
                        .findViewById(R.id.tv_idle_value);

                holder.totalTitleText = (TextView) convertView
                        .findViewById(R.id.tv_total_title);
                holder.driveTitleText = (TextView) convertView
                        .findViewById(R.id.tv_drive_title);
                holder.idleTitleText = (TextView) convertView
                        .findViewById(R.id.tv_idle_title);

                convertView.setTag(holder);

                // The titles are the same on every row, so they are set once at inflation and kept
                // on reuse.
                holder.totalTitleText.setText(getListItemTotalTitle());
                holder.driveTitleText.setText(getListItemDriveTitle());
                holder.idleTitleText.setText(getListItemIdleTitle());
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OLFuelGasSample item = mRawSrcSamples.get(position);

            // Both ends use the pattern chosen from mTimeSpan, joined by " ~ ".
            holder.dateText.setText(mDateFormat.format(item.beginTime) + " ~ "
                    + mDateFormat.format(item.endTime));

            holder.totalValueText.setText(getListItemTotalValue(position));
            holder.driveValueText.setText(getListItemDriveValue(position));
            holder.idleValueText.setText(getListItemIdleValue(position));

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // One layout only, matching getItemViewType, which returns 0.
            return 1;
        }

        public class ViewHolder {
            public TextView dateText;
            public TextView totalValueText;
            public TextView driveValueText;
            public TextView idleValueText;

            public TextView totalTitleText;
            public TextView driveTitleText;
            public TextView idleTitleText;
        }
    }

}
