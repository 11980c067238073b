/*
 * Shows one fuel statistic for a run of drive-record samples: a graph, a grand total and a list
 * with one row per sample, split into total, driving and idling values. onCreate reads the date
 * range, time-span code and sample list from the launching Intent or from saved state, then hands
 * them to the graph view and builds the list adapter. Subclasses supply every label and number
 * through the abstract hooks. The screen-level hooks run once in onCreate, and the list hooks run
 * for each row as it is bound. mSrcSamples, mTimeSpan and mDateFormat are shared by the setup
 * code, the adapter and the subclasses, so getParameters must fill them before anything reads
 * them.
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

public abstract class  VMActivityDRStatFuelBase extends BaseActivity {

    /**
     * The same four keys serve both the Intent read in getParameters and the Bundle written in
     * onSaveInstanceState. Launchers must put a long, a long, an int and a serializable ArrayList
     * of samples under them, in that order.
     */
    public final static String VMPageFuel_MBEGINDATE = "MBEGINDATE";
    public final static String VMPageFuel_MENDDATE = "MENDDATE";
    public final static  String VMPageFuel_MTIMESPAN="MTIMESPAN";
    public final static  String VMPageFuel_MSRCSAMPLES="MSRCSAMPLES";

    protected ControlTitleView mNaviBar;// 标题

    protected VMDRReportItemContinusSamplesView mGraphicView;
    protected TextView mTVTotalTitle, mTVTotalValue;
    protected ListView mListSampleView;

    protected Date mBeginDate;
    protected Date mEndDate;
    /**
     * Span code that picks the date pattern in getParameters; it is also passed to the graph and
     * to each row's date title.
     */
    protected int mTimeSpan;
    protected ArrayList<OLDriveRecordSample> mSrcSamples;

    protected LayoutInflater mInflater;
    /**
     * Pattern chosen from mTimeSpan; it stays null until getParameters runs.
     */
    protected SimpleDateFormat mDateFormat=null;

    /**
     * Hooks each statistic fills in. The nPos variants index into mSrcSamples and are called once
     * per bound list row, while the others are read once during onCreate.
     */
    public abstract String getTVTitle();
    public abstract int getStatGraphicKind();
    public abstract String getStatTitle();
    public abstract String getStatValue();
    public abstract String getListItemTotalTitle();
    public abstract String getListItemTotalValue(int nPos);
    public abstract String getListItemDriveTitle();
    public abstract String getListItemDriveValue(int nPos);
    public abstract String getListItemIdleTitle();
    public abstract String getListItemIdleValue(int nPos);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_dr_fuel_stat);

        // Pairs with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        // Must run before setDrawParam and the adapter below, because both read the dates, span
        // and samples that this call fills.
        getParameters(savedInstanceState);
        // 标题栏
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        String szNavTitle = getTVTitle();
        mNaviBar.setTVTitle(szNavTitle);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mGraphicView = (VMDRReportItemContinusSamplesView) findViewById(R.id.stat_view);
        mTVTotalTitle = (TextView) findViewById(R.id.tv_total_title);
        mTVTotalValue = (TextView) findViewById(R.id.tv_total_value);
        mListSampleView = (ListView) findViewById(R.id.list_sample);

        mInflater = LayoutInflater.from(this);

        // The subclass's graph kind is the only argument that differs between statistics in this
        // call.
        mGraphicView.setDrawParam(mBeginDate, mEndDate, mTimeSpan, mSrcSamples, getStatGraphicKind());

        mTVTotalTitle.setText(getStatTitle());
        mTVTotalValue.setText(getStatValue());

        SampleDataAdapter adapter = new SampleDataAdapter();
        mListSampleView.setAdapter(adapter);
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private void getParameters(Bundle savedInstanceState) {
        // 获取页面跳转参数
        if (savedInstanceState == null) {
            // A fresh launch reads from the Intent. A missing date extra becomes 0, which is the
            // epoch, and a missing span becomes 0.
            Intent intent = getIntent();
            long beginDate = intent.getLongExtra(VMPageFuel_MBEGINDATE, 0);
            long endDate = intent.getLongExtra(VMPageFuel_MENDDATE, 0);
            mTimeSpan = intent.getIntExtra(VMPageFuel_MTIMESPAN,0);
            mSrcSamples = (ArrayList<OLDriveRecordSample>) intent.getSerializableExtra(VMPageFuel_MSRCSAMPLES);

            mBeginDate = new Date(beginDate);
            mEndDate = new Date(endDate);
            // Both dates are normalized through OLMgrCtrl's stat begin/end formatting before use.
            // The restore branch repeats this on values that were already normalized when they
            // were saved.
            mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        } else {
            long beginDate = savedInstanceState.getLong(VMPageFuel_MBEGINDATE, 0);
            long endDate = savedInstanceState.getLong(VMPageFuel_MENDDATE, 0);
            mTimeSpan=savedInstanceState.getInt(VMPageFuel_MTIMESPAN,0);
            mSrcSamples=(ArrayList<OLDriveRecordSample>) savedInstanceState.getSerializable(VMPageFuel_MSRCSAMPLES);

            mBeginDate = new Date(beginDate);
            mEndDate = new Date(endDate);
            mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        }
        // 0 = year, 1 = month, 2 = day, otherwise hour
        switch (mTimeSpan){
            // Example: mTimeSpan 1 gives the pattern yyyy-MM, so a row's date title is built at
            // month resolution. Any value other than 0, 1 or 2, negative ones included, falls to
            // the hourly pattern.
            case 0:
                mDateFormat=new SimpleDateFormat("yyyy", Locale.getDefault());
                break;
            case 1:
                mDateFormat=new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                break;
            case 2:
                mDateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                break;
            default:
                mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the normalized dates as millisecond longs under the same keys that getParameters
        // reads back on recreation.
        outState.putLong(VMPageFuel_MBEGINDATE, mBeginDate.getTime());
        outState.putLong(VMPageFuel_MENDDATE, mEndDate.getTime());
        outState.putInt(VMPageFuel_MTIMESPAN,mTimeSpan);
        outState.putSerializable(VMPageFuel_MSRCSAMPLES, mSrcSamples);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);

        // Drops view and data references once the activity is gone.
        mNaviBar = null;

        mGraphicView = null;
        mTVTotalTitle = null;
        mTVTotalValue = null;
        mListSampleView = null;

        mBeginDate = null;
        mEndDate = null;
        mSrcSamples = null;

        mInflater = null;

        mDateFormat=null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, so the keep-screen-on flag applies only while this page is in
        // front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on each resume, so the flag is added only while the setting asks for it.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * One row per sample; the row position is the same index into mSrcSamples that the subclass
     * hooks receive.
     */
    public class SampleDataAdapter extends BaseAdapter {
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
            // A single view type, so any recycled row can be reused for any position.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int nPos, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.list_item_fuel_sample, null);

                holder.dateView = (TextView) view.findViewById(R.id.tv_date);
                holder.totalValue = (TextView) view.findViewById(R.id.tv_tv_total_value);
                holder.driveValue = (TextView) view.findViewById(R.id.tv_drive_value);
                holder.idleValue = (TextView) view.findViewById(R.id.tv_idle_value);
                holder.totalTitle = (TextView) view.findViewById(R.id.tv_total_title);
                holder.driveTitle = (TextView) view.findViewById(R.id.tv_drive_title);
                holder.idleTitle = (TextView) view.findViewById(R.id.tv_idle_title);

                // The holder is kept in the view's tag, so recycled rows skip the findViewById
                // lookups.
                view.setTag(holder);

                // These titles are the same for every row, so they are set only when a row is
                // first inflated and are kept through recycling.
                holder.totalTitle.setText(getListItemTotalTitle());
                holder.driveTitle.setText(getListItemDriveTitle());
                holder.idleTitle.setText(getListItemIdleTitle());
            } else {
                holder = (ViewHolder) view.getTag();
            }

            {
                // 时间段
                OLDriveRecordSample it = mSrcSamples.get(nPos);
                // Values are rebound on every call because a recycled row still shows the previous
                // position's text. The date title uses the span code and the pattern chosen in
                // getParameters.
                holder.dateView.setText(StaticTools.getTimeSementTitle(it.beginTime, it.endTime, mTimeSpan, mDateFormat));
                // 总计
                holder.totalValue.setText(getListItemTotalValue(nPos));
                holder.driveValue.setText(getListItemDriveValue(nPos));
                holder.idleValue.setText(getListItemIdleValue(nPos));
            }

            return view;
        }

        /**
         * Caches the seven text views of one row layout.
         */
        public class ViewHolder {
            public TextView dateView;
            public TextView totalTitle;
            public TextView totalValue;
            public TextView driveTitle;
            public TextView driveValue;
            public TextView idleTitle;
            public TextView idleValue;
        }
    }
}
