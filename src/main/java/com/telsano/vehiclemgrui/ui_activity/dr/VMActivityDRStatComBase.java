/*
 * Base screen for a single statistic over a date range: it loads the range, a time span and two
 * sample lists from the intent or from saved state, and chooses a date format from the span.
 * onCreate then hands the range and mSrcSamples to the graphic view, fills the total title and
 * value, and lists mRawSrcSamples row by row. Subclasses supply the title, the graphic kind, the
 * total texts and each row's value. Because of that order, subclass hooks can rely on the
 * parameters already being loaded.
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

public abstract class VMActivityDRStatComBase extends BaseActivity {
	/**
	 * Keys shared by the intent extras and the saved-state bundle, so a screen restores exactly
	 * what it was started with.
	 */
	public static final String VMPageFuel_MBEGINDATE = "MBEGINDATE";
	public static final String VMPageFuel_MENDDATE = "MENDDATE";
	public static final String VMPageFuel_MTIMESPAN = "MTIMESPAN";
	public static final String VMPageFuel_MSRCSAMPLES = "MSRCSAMPLES";
    public static final String VMPageFuel_RAWMSRCSAMPLES = "RAWMSRCSAMPLES";

    protected Date mBeginDate;
    protected Date mEndDate;
    protected int mTimeSpan;

    protected ControlTitleView mNaviBar; // 顶部控制条
    protected VMDRReportItemContinusSamplesView mGraphicView;
    protected TextView mTVTotalTitle;
    protected TextView mTVTotalValue;
    protected ListView mListSampleView;

    /**
     * mSrcSamples feeds the graph, while mRawSrcSamples sets the list's row count and the time
     * text of each row.
     */
    protected ArrayList<OLDriveRecordSample> mSrcSamples;
    protected ArrayList<OLDriveRecordSample> mRawSrcSamples;

    protected LayoutInflater mInflater;
    protected SimpleDateFormat mDateFormat = null;

    /**
     * Called from onCreate after getParameters, so subclasses can read the dates, span and
     * samples.
     */
    public abstract String getTVTitle();

    public abstract int getStatGraphicKind();
    public abstract String getStatTitle();
    public abstract String getStatValue();

    /**
     * idx is a row position and matches the index into mRawSrcSamples.
     */
    public abstract String getListItemValue(int idx);

    /**
     * A fresh start reads the intent and a restore reads the bundle; both branches pass the dates
     * through the controller's Format calls, and missing longs default to 0.
     */
    private void getParameters(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // 解析参数
            Intent intent = getIntent();
            long lStarttamp = 0;
            long lEndtamp = 0;
            lStarttamp = intent.getLongExtra(VMPageFuel_MBEGINDATE, 0);
            lEndtamp = intent.getLongExtra(VMPageFuel_MENDDATE, 0);
            mTimeSpan = intent.getIntExtra(VMPageFuel_MTIMESPAN, 0);
            mSrcSamples = (ArrayList<OLDriveRecordSample>) intent.getSerializableExtra(VMPageFuel_MSRCSAMPLES);
            mRawSrcSamples = (ArrayList<OLDriveRecordSample>) intent.getSerializableExtra(VMPageFuel_RAWMSRCSAMPLES);
            mBeginDate = new Date(lStarttamp);
            mEndDate = new Date(lEndtamp);

            mBeginDate= OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        } else {
            long lStarttamp = 0;
            long lEndtamp = 0;
            lStarttamp = savedInstanceState.getLong(VMPageFuel_MBEGINDATE, 0);
            lEndtamp = savedInstanceState.getLong(VMPageFuel_MENDDATE, 0);
            mTimeSpan = savedInstanceState.getInt(VMPageFuel_MTIMESPAN, 0);
            mSrcSamples = (ArrayList<OLDriveRecordSample>) savedInstanceState.getSerializable(VMPageFuel_MSRCSAMPLES);
            mRawSrcSamples = (ArrayList<OLDriveRecordSample>) savedInstanceState.getSerializable(VMPageFuel_RAWMSRCSAMPLES);
            mBeginDate = new Date(lStarttamp);
            mEndDate = new Date(lEndtamp);

            mBeginDate= OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
        }
        // Span 0 gives "yyyy-MM", 1 gives "yyyy-MM-dd", and any other value gives "yyyy-MM-dd
        // HH:mm"; for example, 2 shows minutes.
        if (mTimeSpan != 0) {
            if (mTimeSpan != 1) {
                mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            } else {
                mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
        } else {
            mDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_dr_stat_com);
		VehicleMgrApp.mApp.pushActivity(this);

		// Must run before the views are set up, because setDrawParam, the total texts and the list
		// rows all read the fields it loads.
		getParameters(savedInstanceState);

		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setTVTitle(getTVTitle());

		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

		View continue_item = findViewById(R.id.include_continue_item);

		mGraphicView = (VMDRReportItemContinusSamplesView) continue_item.findViewById(R.id.stat_view);
		mTVTotalTitle = (TextView) continue_item.findViewById(R.id.tv_total_title);
		mTVTotalValue = (TextView) continue_item.findViewById(R.id.tv_total_value);
		mListSampleView = (ListView) findViewById(R.id.list_sample);

		// Set before the adapter is attached, because getView inflates rows with it.
		mInflater = LayoutInflater.from(this);
        mGraphicView.setDrawParam(mBeginDate, mEndDate, mTimeSpan, mSrcSamples, getStatGraphicKind());
        mTVTotalTitle.setText(getStatTitle());
		mTVTotalValue.setText(getStatValue());
		mListSampleView.setAdapter(new SampleDataAdapter());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);

        mNaviBar = null;
        mGraphicView = null;
        mTVTotalTitle = null;
        mTVTotalValue = null;
        mListSampleView = null;
        mBeginDate = null;
        mEndDate = null;
        mSrcSamples = null;
        mInflater = null;
        mDateFormat = null;
        setContentView(R.layout.activity_null);
	}

	@Override
	public void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Written under the keys getParameters reads. The dates are saved after formatting and are
        // formatted again on restore.
        outState.putLong(VMPageFuel_MBEGINDATE, mBeginDate.getTime());
        outState.putLong(VMPageFuel_MENDDATE, mEndDate.getTime());
        outState.putInt(VMPageFuel_MTIMESPAN, mTimeSpan);
        outState.putSerializable(VMPageFuel_MSRCSAMPLES, mSrcSamples);
        outState.putSerializable(VMPageFuel_RAWMSRCSAMPLES, mRawSrcSamples);
	}

	/**
	 * Rows map one-to-one onto mRawSrcSamples; getItem returns null, so row data is read by
	 * position.
	 */
	public class SampleDataAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mRawSrcSamples.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		
		public class SampleItemHolder {
            public TextView title;
            public TextView desc;
        }

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int i) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
            SampleItemHolder holder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // offered; reused rows take their holder from the tag.
            if (convertView == null) {
                holder = new SampleItemHolder();
                convertView = mInflater.inflate(R.layout.list_item_dr_com_sample, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.desc = convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (SampleItemHolder) convertView.getTag();
            }
            OLDriveRecordSample sample = mRawSrcSamples.get(i);
            // The row title is the sample's begin time, the TO_zhi string, then its end time, each
            // in the format picked from the span.
            holder.title.setText(mDateFormat.format(sample.beginTime) + StaticTools.getString(VMActivityDRStatComBase.this, com.telsano.vehiclemgrui.R.string.TO_zhi) + mDateFormat.format(sample.endTime));
            holder.desc.setText(getListItemValue(i));
			return convertView;
		}
	}

	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}
}
