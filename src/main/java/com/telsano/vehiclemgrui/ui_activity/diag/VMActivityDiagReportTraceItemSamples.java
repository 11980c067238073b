/*
 * Shows one traced monitor item from a diagnostic report as a list, with a header row followed by
 * one row per recorded sample. onCreate takes the vehicle, unit and report UUIDs and the monitor
 * id from the launching Intent or from saved state. It then opens the report through the diagnosis
 * manager, loads the item description and its sample set, and attaches the adapter. Both row
 * holders read the activity's inflater, item and samples, and share two scratch value objects.
 * Each raw sample is converted by setting mvk and nValue or dValue on the scratch value, then
 * calling the manager's conversion by item id.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.StaticUtil;

@SuppressWarnings("unused")
public class VMActivityDiagReportTraceItemSamples extends BaseActivity {
    /**
     * These keys serve both as Intent extras and as saved-state Bundle keys, so a restore reads
     * exactly the names a caller sets.
     */
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReqParamUnitUuid = "ReqParamUnitUuid";
    public static final String ReqParamReportUuid = "ReqParamReportUuid";
    public static final String ReqParamMonitorId = "ReqParamMonitorId";

    private ControlTitleView mNaviBar = null;
    private ListView mListItem = null;

    private OLUuid mVehicleUuid = null, mUnitUuid = null, mReportUuid = null;
    /**
     * Stays 0 when the launching Intent carries no monitor id extra.
     */
    private int mMonitorId = 0;
    private OLMgrDiag mMgrDiag = null;
    private OLMonitorItem mMonitorItem = new OLMonitorItem();
    /**
     * Assigned in onCreate before the adapter is attached; getCount and every row read it
     * directly.
     */
    private OLMonitorValueSamples mSamples = null;

    private LayoutInflater mInflater = null;
    /**
     * onCreate replaces this with a fresh instance just before setting it on the list.
     */
    private ItemDataAdapter mDataAdapter = new ItemDataAdapter();

    /**
     * These scratch objects are shared by all rows, and each conversion overwrites them. A row
     * therefore reads stringValue right after its own conversion call, before another row
     * converts.
     */
    private OLMonitorValue mTmpMonitorValue = new OLMonitorValue();
    private OLMonitorItemValue mTmpMonitorItemValue = new OLMonitorItemValue();

    // /////////////////////////////////////////////////////////////////////////
    // Intenel class define
    // /////////////////////////////////////////////////////////////////////////
    public final class ViewHolderGroup {
        /**
         * Holder for the header row at position 0, showing the item title, the converted first and
         * last sample values, and the trace chart.
         */
        TextView tv_item;
        TextView tv_begin_value;
        TextView tv_end_value;
        VMDiagTraceReportItemView stat_view;

        @SuppressLint("InflateParams")
        public View createLayout() {
            View inflate = null;
            // Inflated without a parent, hence the lint suppression; the row arrow is hidden and
            // the background forced white.
            inflate = mInflater.inflate(R.layout.list_item_diag_trace_report, null);
            this.tv_item = (TextView) inflate.findViewById(R.id.tv_item);
            this.tv_begin_value = (TextView) inflate.findViewById(R.id.tv_begin_value);
            this.tv_end_value = (TextView) inflate.findViewById(R.id.tv_end_value);
            this.stat_view = (VMDiagTraceReportItemView) inflate.findViewById(R.id.stat_view);
            inflate.findViewById(R.id.iv_list_arrow).setVisibility(View.GONE);
            inflate.setBackgroundColor(getResources().getColor(R.color.white));
            return inflate;
        }

        public void updateUI() {
            tv_item.setText(mMonitorItem.title);

            // For kinds outside the four listed cases, only mvk is updated here, and the value
            // fields keep whatever the last conversion left.
            OLMonitorValueSample sample = mSamples.getFirstSample();
            mTmpMonitorValue.mvk = mSamples.mvk;
            switch (mSamples.mvk) {
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                    // With no first sample, only mvk is refreshed before converting, and the begin
                    // text is cleared below rather than built from the scratch value.
                    if (sample != null) {
                        mTmpMonitorValue.nValue = sample.nValue;
                    }
                    break;
                case StaticUtil.OLI_MVK_D:
                    if (sample != null) {
                        mTmpMonitorValue.dValue = sample.dValue;
                    }
                    break;
                default:
                    break;
            }
            // This conversion runs even with no first sample, but its output is then ignored
            // because the begin text is cleared.
            mMgrDiag.TraceMonitorValueToMonitorItemValueByItemID(mMonitorId, mTmpMonitorValue,
                    mTmpMonitorItemValue);
            // The unit is appended with no separator, so stringValue "1200" and unit "rpm" display
            // as "1200rpm".
            if (sample == null) {
                tv_begin_value.setText("");
            } else if (mMonitorItem.unit == null) {
                tv_begin_value.setText(mTmpMonitorItemValue.stringValue);
            } else {
                tv_begin_value.setText(mTmpMonitorItemValue.stringValue + mMonitorItem.unit);
            }
            // The end value is written only when a last sample exists; otherwise tv_end_value
            // keeps the text it already held.
            sample = mSamples.getLastSample();
            if (sample != null) {
                switch (mSamples.mvk) {
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        mTmpMonitorValue.nValue = sample.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        mTmpMonitorValue.dValue = sample.dValue;
                        break;
                    default:
                        break;
                }
                mMgrDiag.TraceMonitorValueToMonitorItemValueByItemID(mMonitorId, mTmpMonitorValue,
                        mTmpMonitorItemValue);
                if (mMonitorItem.unit == null) {
                    tv_end_value.setText(mTmpMonitorItemValue.stringValue);
                } else {
                    tv_end_value.setText(mTmpMonitorItemValue.stringValue + mMonitorItem.unit);
                }
            }
            // The chart view receives the item and the whole sample set, not just the first and
            // last samples.
            this.stat_view.setDrawParam(mMonitorItem, mSamples);
        }
    }

    /**
     * Holder for the sample rows after the header; each shows the elapsed time since the first
     * sample and that sample's converted value.
     */
    public final class ViewHolderSample {
        TextView tv_title;
        TextView tv_desc;

        @SuppressLint("InflateParams")
        public View createLayout() {
            View inflate = null;
            inflate = mInflater.inflate(R.layout.list_item_info3, null);
            this.tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            this.tv_desc = (TextView) inflate.findViewById(R.id.tv_desc);
            ((ImageView) inflate.findViewById(R.id.iv_list_arrow)).setVisibility(View.GONE);
            inflate.setBackgroundColor(getResources().getColor(R.color.white));
            return inflate;
        }

        public void updateUI(int i) {
            // The header occupies position 0, so position i shows samples[i - 1]; for example,
            // position 1 shows samples[0] with an elapsed time of 0.
            OLMonitorValueSample sample1 = mSamples.samples[0];
            OLMonitorValueSample sample2 = mSamples.samples[i - 1];
            // Elapsed time is the difference of beginTime values; beginTimes 1000 and 4500 give
            // 3500, which is cast to int for the formatter.
            long ts = sample2.beginTime - sample1.beginTime;
            // The title is the R.string.Th text followed directly by the formatted elapsed time.
            tv_title.setText(StaticTools.getString(VMActivityDiagReportTraceItemSamples.this,
                            R.string.Th)
                            + StaticTools.getTimeStringByMilliSecond(
                            VMActivityDiagReportTraceItemSamples.this, (int) ts)
            );

            mTmpMonitorValue.mvk = mSamples.mvk;
            switch (mSamples.mvk) {
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                    mTmpMonitorValue.nValue = sample2.nValue;
                    break;
                case StaticUtil.OLI_MVK_D:
                    mTmpMonitorValue.dValue = sample2.dValue;
                    break;
                default:
                    break;
            }

            mMgrDiag.TraceMonitorValueToMonitorItemValueByItemID(mMonitorId, mTmpMonitorValue,
                    mTmpMonitorItemValue);
            if (mMonitorItem.unit == null) {
                tv_desc.setText(mTmpMonitorItemValue.stringValue);
            } else {
                tv_desc.setText(mTmpMonitorItemValue.stringValue + mMonitorItem.unit);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Inner class define
    // /////////////////////////////////////////////////////////////////////////
    public class ItemDataAdapter extends BaseAdapter {
        /**
         * Two view types keep header and sample rows in separate recycle pools, so getView can
         * cast a convertView's tag to the holder that matches its position.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 0;
            else
                return 1;
        }

        @Override
        public int getCount() {
            // One header row plus one row per sample; with no samples, only the header shows, and
            // its begin text is empty.
            return mSamples.getSampleCnt() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from their position in getView, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = null;
            // A recycled view already carries its holder as a tag; only a fresh view is inflated
            // and tagged.
            if (type == 0) {
                ViewHolderGroup holder;
                if (convertView == null) {
                    holder = new ViewHolderGroup();
                    view = holder.createLayout();
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolderGroup) convertView.getTag();
                }
                holder.updateUI();
            } else {
                ViewHolderSample holder;
                if (convertView == null) {
                    holder = new ViewHolderSample();
                    view = holder.createLayout();
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolderSample) convertView.getTag();
                }
                holder.updateUI(position);
            }
            return view;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Framwork function rewrite
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The four request values are saved under the same keys onCreate reads back, so a
        // recreated activity reopens the same report item.
        outState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        outState.putParcelable(ReqParamUnitUuid, mUnitUuid);
        outState.putParcelable(ReqParamReportUuid, mReportUuid);
        outState.putInt(ReqParamMonitorId, mMonitorId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is cleared while paused; onResume re-adds it only when the setting is on,
        // so the flag follows the setting each time the activity returns.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep screen long light
        OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
        if (mgrCtrl.SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_trace_report_item_samples);
        // Registers with the app's activity stack; onDestroy pops the same instance.
        VehicleMgrApp.mApp.pushActivity(VMActivityDiagReportTraceItemSamples.this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mListItem = (ListView) findViewById(R.id.list_item);
        mInflater = LayoutInflater.from(this);

        Intent intent = null;
        // A fresh launch reads the Intent; a recreation reads the values onSaveInstanceState
        // stored.
        if (savedInstanceState == null) {
            intent = this.getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
            mUnitUuid = intent.getParcelableExtra(ReqParamUnitUuid);
            mReportUuid = intent.getParcelableExtra(ReqParamReportUuid);
            mMonitorId = intent.getIntExtra(ReqParamMonitorId, 0);
        } else {
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqParamUnitUuid);
            mReportUuid = savedInstanceState.getParcelable(ReqParamReportUuid);
            mMonitorId = savedInstanceState.getInt(ReqParamMonitorId);
        }
        // Init navi bar ...
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VMActivityDiagReportTraceItemSamples.this.finish();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing passes the list view and an empty string to the shared helper.
                StaticTools.shareTo(
                        VMActivityDiagReportTraceItemSamples.this,
                        mListItem,
                        ""
                );
            }
        });

        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        // Opens the report named by the three UUIDs before the item description and its values are
        // looked up by mMonitorId.
        mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid);
        mMgrDiag.GetRawTraceMonitorItemByItemId(mMonitorId, mMonitorItem);
        // The sample set returned here drives getCount, the header's first and last values, the
        // chart and every sample row.
        mSamples = mMgrDiag.GetRelTraceReportItemAllValueByItemId(mMonitorId);

        mDataAdapter = new ItemDataAdapter();
        mListItem.setAdapter(mDataAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this instance from the app's activity stack, pairing with pushActivity in
        // onCreate.
        VehicleMgrApp.mApp.popActivity(VMActivityDiagReportTraceItemSamples.this);
    }
}
