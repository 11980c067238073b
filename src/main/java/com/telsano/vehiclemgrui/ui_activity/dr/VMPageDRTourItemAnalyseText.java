/*
 * Lists the timed samples of one watched monitor item for a tour as rows of clock time and
 * formatted value, under a header with a continuous-samples chart and a proportion pie chart.
 * onCreate sets up the RecyclerView and requests an ad whose callbacks fill mItemList.
 * updateMySelfContent asks the header to reload data, which also replaces the shared mSamples,
 * then refreshes the list. The adapter reads mSamples and mItemList on every bind: while mItemList
 * is non-empty, row 0 is an ad and every sample row shifts down by one.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMPageDRTourItemAnalyseText extends VMPageDRTourItemAnalyse {

    /**
     * Shared between the header, which replaces it on each refresh, and the adapter, which reads
     * it; while it or its samples array is null the list shows no rows.
     */
    private OLMonitorValueSamples mSamples = null;
    private RecyclerView mRecView = null;

    /**
     * Built at field initialisation, so it exists before onCreate attaches it to the list.
     */
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();

    /**
     * 24-hour clock time only, so a sample starting at 14:05:09 is shown as "14:05:09" with no
     * date.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");
    private MyHeadChartView mMyHeadChartView;
    private RecyclerViewHeader mHeader;
    public static String mIsShow;
    private boolean isShowAD = false;
    private ACache mQACache;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so no ad row appears until a load callback replaces it; the dislike handler
     * empties it again.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();

    public VMPageDRTourItemAnalyseText(OLTourSample tourSample, int CurWatchItem) {
        super(tourSample, CurWatchItem);
    }

    @Override
    public void onCreate(View v, Activity activity) {
        mInflater = LayoutInflater.from(activity);
        mMyHeadChartView = new MyHeadChartView(v.findViewById(R.id.header));
        mRecView = (RecyclerView) v.findViewById(R.id.list_sample);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView.setLayoutManager(llm);

        // The list header is attached only in portrait, so in landscape mHeader stays null.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHeader = (RecyclerViewHeader) v.findViewById(R.id.header);
            mHeader.attachTo(mRecView,true);
        }

        mRecView.setAdapter(mDataAdapter);
        // Runs after the adapter is set; the lines below use the inherited mActivity, mSel,
        // mbeginStr and mEndStr.
        super.onCreate(v, activity);

        mQACache = ACache.get(mActivity, "trip_detail_analysis");
        mSel.setText(StaticTools.getString(mActivity, R.string.dr_analyse_sel));
        mbeginStr = StaticTools.getString(mActivity, R.string.dr_analyse_StrokeRecord_Start);
        mEndStr = StaticTools.getString(mActivity, R.string.dr_analyse_StrokeRecordEnd);
        // The returned flag tells loadAD whether to request an ad for this screen.
        isShowAD = BaseLoadAD.initDialogAdv(mActivity, mQACache, "trip_detail_analysis", "ADTripDetailAnalysis");
        BaseLoadAD.loadAD(mActivity, isShowAD, Config.INSTANCE.getADTripDetailAnalysis(), "trip_detail_analysis", new BaseLoadAD.ADLoadListing() {
            @Override
            public void onStartRequest(String s) {

            }

            @Override
            public void onAdLoaded(String s, List<?> list) {
                // The list is swapped for the converted ad items, and the refresh re-reads the row
                // count, which then includes one extra ad row.
                mItemList = BaseLoadAD.insertAdAction(list);
                mDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdFailed(String s) {
                // A failed load still goes through insertAdAction with null, and the list is
                // refreshed whatever that returns.
                mItemList = BaseLoadAD.insertAdAction(null);
                mDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClick(@NotNull String adNameType) {
                // Only the GDT and CSJ types send a click event; any other type sends nothing.
                if (!adNameType.equals(AdNameType.BAIDU.getType())) {
                    if (adNameType.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_detail_analysis_gdt");
                    } else if (adNameType.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_detail_analysis_csj");
                    }
                }
            }

            @Override
            public void onAdClose(@NotNull String adNameType) {
                // Closing only the GDT type opens the membership page; other types are ignored.
                if (adNameType.equals(AdNameType.GDT.getType())) {
                    StaticTools.goVIPDetail(mActivity, "开通会员即可去除广告", "vip", "vip_dislike_clear");
                }
            }
        });

    }

    @Override
    public void updateMySelfContent() {
        // Order matters: the header reload replaces mSamples before the adapter re-reads it.
        mMyHeadChartView.updateMySelfContent();
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this page.
     */
    private Handler mHandler = new MainHandler();

    private final int UPDATE_UI = 1;

    /**
     * Only UPDATE_UI is acted on; any data attached to the message is not read.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            if (type == UPDATE_UI) {
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is a sample row; every other type, in practice 0, gets an ad row.
            if (viewType == 1) {
                return new MyViewHolder(mInflater.inflate(R.layout.list_item_tour_info, parent, false));
            }
            return new AdHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_ad, parent, false));
        }

        @Override
        public int getItemCount() {
            // With 10 samples and an ad loaded the count is 11; without an ad it is 10; with no
            // samples it is 0 even if an ad is loaded.
            if (mItemList.size() > 0 && mSamples != null && mSamples.samples != null) {
                return (mSamples.samples.length + 1);
            } else if (mSamples != null && mSamples.samples != null) {
                return mSamples.samples.length;
            } else {
                return 0;
            }
        }

        // When an ad is loaded, the first row shows it and the samples follow
        @Override
        public int getItemViewType(int position) {
            if (mItemList.size() > 0 && position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            // Row 0 is the only ad row, so the ad item read below is always index 0 of mItemList.
            if (getItemViewType(position) == 0) {
                AdHolder holder = (AdHolder) h;
                if (mItemList.size() > 0) {
                    // Item types 2, 3 and 4 go to BaseLoadAD convert helpers and 5 and 6 to a
                    // refresh helper; any other type leaves the container unchanged.
                    BaseLoadAD.IndexMultiItemBean itemBean = mItemList.get(position);
                    if (itemBean.getItemType() == 2) {
                        BaseLoadAD.convertGDTAd(holder.expressAdContainer, itemBean);
                    } else if (itemBean.getItemType() == 5 || itemBean.getItemType() == 6) {
                        GoogleAdLoad.refreshAd(mActivity, "trip_detail_analysis", holder.expressAdContainer, true);
                    } else if (itemBean.getItemType() == 3) {
                        BaseLoadAD.convertBaiduAd(mActivity, holder.expressAdContainer, itemBean);
                    } else if (itemBean.getItemType() == 4) {
                        BaseLoadAD.convertCsjAd(mActivity, holder.expressAdContainer, "ad","trip_detail_analysis_csj", itemBean, 0, new BaseLoadAD.DislikeListing() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSelected(int index, String text) {
                                //dislike action
                                StaticTools.goVIPDetail(mActivity, "开通会员即可去除广告", "vip", "vip_dislike_diag_report");
                                // Clearing the list drops the ad row, so after the refresh the
                                // count falls by one and samples start at row 0 again.
                                mItemList.clear();
                                // The refresh is posted to mHandler rather than called here, so it
                                // runs on the handler's thread after this callback returns.
                                Message msg = new Message();
                                msg.what = UPDATE_UI;
                                Bundle b = new Bundle();
                                b.putInt("position", index);
                                msg.setData(b);
                                mHandler.sendMessage(msg);
                            }
                        });
                    }
                }
            } else {
                MyViewHolder holder = (MyViewHolder) h;
                // Undoes the ad offset: with an ad loaded, row 5 shows sample 4.
                if (mItemList.size() > 0) {
                    holder.updateView(position - 1);
                } else {
                    holder.updateView(position);
                }

            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView valueView;

            public MyViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.tv_title);
                valueView = (TextView) v.findViewById(R.id.tv_value);
            }

            public void updateView(int position) {

                // The position must be a valid sample index; it is derived from getItemCount,
                // which counts only samples plus the optional ad row.
                OLMonitorValueSample sample = mSamples.samples[position];

                titleView.setText(mDateFormat.format(sample.beginTime));

                int mvk = mSamples.mvk;
                // Integer kinds show the raw value and decimal kinds three decimals, each followed
                // by the unit when it is non-empty, e.g. 60 with "km/h" gives "60km/h" and 12.5
                // with "V" gives "12.500V"; enum kinds show the text mapped from the integer
                // value, and any other kind leaves the text as the recycled view had it.
                switch (mvk) {
                    case StaticUtil.OLI_MVK_I: {
                        if (null != mWatchMonitorItem.unit && mWatchMonitorItem.unit.length() > 0)
                            valueView.setText(String.format("%d%s", sample.nValue, mWatchMonitorItem.unit));
                        else
                            valueView.setText(Integer.toString(sample.nValue));
                    }
                    break;
                    case StaticUtil.OLI_MVK_D: {
                        if (null != mWatchMonitorItem.unit && mWatchMonitorItem.unit.length() > 0)
                            valueView.setText(String.format("%.3f%s", sample.dValue, mWatchMonitorItem.unit));
                        else
                            valueView.setText(String.format("%.3f", sample.dValue));
                    }
                    break;
                    case StaticUtil.OLI_MVK_Enum: {
                        valueView.setText(getValueStringByEnumValue(sample.nValue));
                    }
                    break;
                }
            }
        }

    }

    /**
     * Holds the container that the ad helpers fill in onBindViewHolder.
     */
    public class AdHolder extends RecyclerView.ViewHolder {

        public FrameLayout expressAdContainer;
        public RelativeLayout adLayout;

        public AdHolder(View v) {
            super(v);
            adLayout = v.findViewById(R.id.adLayout);
            expressAdContainer = v.findViewById(R.id.express_ad_container);
            // The ad layout is hidden in landscape, so an ad row still exists there but takes no
            // visible space.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adLayout.setVisibility(View.GONE);
            } else {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wraps the list header's two charts and their titles; its refresh also loads mSamples for the
     * adapter.
     */
    public class MyHeadChartView {
        private VMDRTourDetailItemContinusSamplesView mStatView = null;
        private VMDRReportItemPieView mStatPieView = null;
        private TextView mTVGraphic0Title,mTVGraphic1Title;

        public MyHeadChartView(View v) {
            mStatView = (VMDRTourDetailItemContinusSamplesView) v.findViewById(R.id.stat_view);
            mStatPieView = (VMDRReportItemPieView) v.findViewById(R.id.stat_pie_view);
            mTVGraphic0Title = v.findViewById(R.id.tv_graphic1_title);
            mTVGraphic1Title = v.findViewById(R.id.tv_graphic2_title);
            mTVGraphic0Title.setFocusable(true);
            mTVGraphic0Title.setFocusableInTouchMode(true);
            // The first chart title is made focusable in touch mode and given focus when the
            // header is built.
            mTVGraphic0Title.requestFocus();
        }

        public void updateMySelfContent() {
            // mSamples is replaced before the early return below, so the list still gets new
            // samples even when no partition parameters exist.
            mSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(mCurWatchItem, 5);
            OLMonitorItem item = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mCurWatchItem);
            OLMonitorItemPartitionParam[] pips = OLMgrCtrl.GetCtrl().mMgrDR.GetEstimatePartionParamsInRelTourByItemId(mCurWatchItem, 5);
            // Timing
            TimingLogger timings = new TimingLogger("timing", "updateMySelfContent");
            // Without partition parameters neither chart nor title is updated and no timing is
            // logged.
            if (null == pips)
                return;

            int[] stats = OLMgrCtrl.GetCtrl().mMgrDR.GetProportionStatInRelTourByItemId(mCurWatchItem, pips, 5);
            timings.addSplit("end GetProportionStatInRelTourByItemId");
            // Timing
            timings.dumpToLog();

            // The chart is drawn over the tour's full begin-to-end span with the freshly loaded
            // samples, and the first title comes from the chart itself.
            mStatView.setDrawParam(mTourSample.beginTime, mTourSample.endTime, 5, mSamples, mCurWatchItem);
            mTVGraphic0Title.setText(mStatView.getTableTitle());
            mTVGraphic1Title.setText(item.title + mActivity.getString(R.string.dr_analyse_ratio));
            mStatView.setDrawParam(mTourSample.beginTime, mTourSample.endTime, 5, mSamples, mCurWatchItem);
            // The pie chart takes the partition parameters together with the per-partition counts
            // from the proportion query, plus the item's title and unit for labels.
            mStatPieView.setDrawParam(pips, stats, item.title, item.unit);
        }
    }

}
