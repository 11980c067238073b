/*
 * Shows a comparison of a trip's monitor items as a vertical list of line charts, one chart per
 * selected item, with an optional ad row at the end. onCreate wires the RecyclerView and adapter,
 * builds a default selection in mSelIdx and starts the ad load. The item picker launched from the
 * selection button answers through onActivityResult, which replaces mSelIdx and refreshes the
 * list. The adapter reads mSelIdx for its size and positions, and it calls updateSelfContent to
 * turn each item's sample series into LineData. Ad callbacks replace mItemList and refresh the
 * adapter, either directly or through MainHandler.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.BaseViewHolder;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.view.listviewitems.LineChartItem;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMonitorItemSel;
import com.telsano.vehiclemgrui.view.CustomMarkerView;
import com.telsano.vehiclemgrui.view.LineChartInViewPager;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 行程分析记录
 */
public class VMPageDRTourItemCompared extends VMPageDRTourItemAnalyse {

    /**
     * Nothing here assigns this field, so it keeps the default 0. The same value is passed to
     * startActivityForResult and matched in onActivityResult.
     */
    private static int REQ_CMD_ADD_Items;
    public static String mIsShow;

    /**
     * Message code that MainHandler answers with a full adapter refresh.
     */
    final private int UPDATE_UI = 1;

    private RecyclerView mRecView = null;
    private LayoutInflater mInflater;

    /**
     * Built with the instance so that onCreate can attach it at once. It reads mSelIdx, isShowAD
     * and mItemList on every count and bind.
     */
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();

    /**
     * Set from BaseLoadAD.initDialogAdv in onCreate. While it is false the list never gets an ad
     * row, whatever mItemList holds.
     */
    private boolean isShowAD = false;
    private ACache mQACache;
    /**
     * Filled by the ad load callbacks. Only the element at index 0 is ever bound, and removing it
     * can drop the ad row.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList();

    /**
     * Created together with the instance, so it handles messages on the looper of the thread that
     * built this page.
     */
    private Handler mHandler = new MainHandler();

    public VMPageDRTourItemCompared(OLTourSample tourSample, int selSampleIdx) {
        super(tourSample, selSampleIdx);
    }

    // 选择条目
    private ArrayList<Integer> mSelIdx = new ArrayList<>();

    /**
     * Replaces the selection with the picker's indexes in their given order and rebuilds the
     * summary text. Titles are joined with commas: indexes [0,2] over titles A,B,C give "A,C", and
     * an empty array gives an empty title. Each index must lie inside mMonitorItemTitles. The
     * caller refreshes the adapter afterwards.
     */
    private void addItemsByNoUseItemIdxs(int[] idxs) {
        mSelIdx.clear();
        for (int i = 0; i < idxs.length; i++) {
            mSelIdx.add(idxs[i]);
        }
        String selMonitorItemTitle = "";
        for (int i = 0; i < mSelIdx.size(); i++) {
            if (i == 0) {
                selMonitorItemTitle = mMonitorItemTitles[(int) mSelIdx.get(i)];
            } else {
                selMonitorItemTitle += "," + mMonitorItemTitles[(int) mSelIdx.get(i)];
            }
        }
        mTVSelItem.setText(VMPageDRTourItemCompared.this.getShowText(mbeginStr, selMonitorItemTitle, mEndStr));

    }

    @Override
    public void onCreate(View mainView, Activity activity) {
        // Until the default selection is built below, mSelIdx is empty and isShowAD is false, so
        // the adapter attached here reports zero rows.
        mInflater = LayoutInflater.from(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView = (RecyclerView) mainView.findViewById(R.id.list_sample);
        mRecView.setLayoutManager(layoutManager);
        mRecView.setAdapter(mDataAdapter);
        super.onCreate(mainView, activity);
        // The cache uses the same key that the ad setup below passes to BaseLoadAD.
        mQACache = ACache.get(mActivity, "trip_detail_compare");

        mSel.setText(StaticTools.getString(mActivity, R.string.dr_analyse_sel));
        mbeginStr = StaticTools.getString(mActivity, R.string.dr_analyse_StrokeRecord_Start);
        mEndStr = StaticTools.getString(mActivity, R.string.dr_analyse_StrokeRecordEnd);

        // The default selection is the current item plus the next one when a next one exists. With
        // 5 titles, mIdx 1 selects [1,2] and mIdx 4 selects only [4]. No titles select nothing.
        if (mIdx < mMonitorItemTitles.length) {
            mSelIdx.add(mIdx);
        }
        if (mIdx < mMonitorItemTitles.length - 1) {
            mSelIdx.add(mIdx + 1);
        }
        // Uses the same comma join as addItemsByNoUseItemIdxs, applied here to the default
        // selection.
        String selMonitorItemTitle = "";
        for (int i = 0; i < mSelIdx.size(); i++) {
            if (i == 0) {
                selMonitorItemTitle = mMonitorItemTitles[(int) mSelIdx.get(i)];
            } else {
                selMonitorItemTitle += "," + mMonitorItemTitles[(int) mSelIdx.get(i)];
            }
        }
        mTVSelItem.setText(VMPageDRTourItemCompared.this.getShowText(mbeginStr, selMonitorItemTitle, mEndStr));

        // Opens the multi-select picker over every monitor title and passes the current selection
        // to it. The answer comes back in onActivityResult under REQ_CMD_ADD_Items.
        this.mRLSelItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, VMActivityMonitorItemSel.class);
                intent.putExtra("MenuItemKey", mMonitorItemTitles);
                intent.putExtra("MenuItemIsNeedSupport", false);
                intent.putExtra("ReqMenuItemMulSel", true);
                intent.putIntegerArrayListExtra("ReqMenuItemMulSelItem", mSelIdx);
                mActivity.startActivityForResult(intent, VMPageDRTourItemCompared.REQ_CMD_ADD_Items);
            }
        });

        mSel.setText(StaticTools.getString(mActivity, R.string.dr_analyse_compare_sel));
        mbeginStr = StaticTools.getString(mActivity, R.string.dr_analyse_StrokeRecord_Start);
        mEndStr = StaticTools.getString(mActivity, R.string.dr_analyse_StrokeRecordEnd);

        // The flag is passed to loadAD, and it also decides whether the adapter adds an ad row.
        isShowAD = BaseLoadAD.initDialogAdv(mActivity, mQACache, "trip_detail_compare", "ADTripDetailCompare");
        BaseLoadAD.loadAD(mActivity,isShowAD, Config.INSTANCE.getADTripDetailCompare(), "trip_detail_compare", new BaseLoadAD.ADLoadListing() {

            @Override
            public void onAdLoaded(String adName, @NotNull List<?> list) {
                // Whatever insertAdAction builds replaces mItemList. The refresh then shows the
                // trailing ad row when that result is non-empty and isShowAD is true.
                mItemList = BaseLoadAD.insertAdAction(list);
                mDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdFailed(String adName) {
                // A failed load goes through insertAdAction with null instead of a list, and the
                // list is refreshed in the same way.
                mItemList = BaseLoadAD.insertAdAction(null);
                mDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartRequest(String adName) {
            }

            @Override
            public void onAdClose(@NotNull String adName) {
                // Closing an ad of the GDT type opens the VIP page; closing any other type does
                // nothing here.
                if (adName.equals(AdNameType.GDT.getType())) {
                    StaticTools.goVIPDetail(mActivity,"开通会员即可去除广告","vip","vip_dislike_clear");
                }
            }

            @Override
            public void onAdClick(String adName) {
                // Click events are reported for two ad types under separate labels; other types
                // send nothing.
                if (adName.equals(AdNameType.BAIDU.getType())) {

                }else if (adName.equals(AdNameType.GDT.getType())) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_detail_compare_gdt");
                }else if (adName.equals(AdNameType.CSJ.getType())) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_detail_compare_csj");
                }

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's own request code with RESULT_OK is handled, so a cancel leaves the
        // selection unchanged.
        if ((requestCode == VMPageDRTourItemCompared.REQ_CMD_ADD_Items) && (resultCode == Activity.RESULT_OK)) {

            // The picker is expected to answer with an int array of title indexes under
            // ReturnIdxKeys.
            int[] idxs = data.getIntArrayExtra("ReturnIdxKeys");

            // More than two items need VIP when membership is open and the vehicle is not VIP.
            // Picking 3 items opens the VIP page and keeps the old selection, while picking 2
            // items is applied. With membership closed, any count is applied.
            if (idxs.length > 2 && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                StaticTools.goVIPDetail(mActivity, StaticTools.getString(mActivity, R.string.dr_analyse_compare_tip), "dr", "vip_dr_btn");
            } else {
                addItemsByNoUseItemIdxs(idxs);
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing; each row rebuilds its chart data in onBindViewHolder through
     * updateSelfContent.
     */
    @Override
    public void updateMySelfContent() {
    }

    /**
     * Builds the chart data for list position pos2, which indexes mSelIdx and, through it,
     * mMonitorItemIds. When the item is not supported in the related tour, both lists stay empty
     * and a dataset with no points is returned.
     */
    public LineData updateSelfContent(int pos2) {

        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();

        if (OLMgrCtrl.GetCtrl().mMgrDR.IsSupportItemInRelTour(mMonitorItemIds[(int) mSelIdx.get(pos2)])) {
            OLMonitorValueSamples duraDrivingValueSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(mMonitorItemIds[(int) mSelIdx.get(pos2)], 5);
            OLMonitorItem monitorItem = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mMonitorItemIds[(int) mSelIdx.get(pos2)]);
            // Times are measured from the first sample, so the first point gets the x label 0.
            OLMonitorValueSample firstSample = duraDrivingValueSamples.getFirstSample();
            int sampleCnt = duraDrivingValueSamples.getSampleCnt();
            for (int i = 0; i < sampleCnt; i++) {
                OLMonitorValueSample sample = duraDrivingValueSamples.getSampleByIdx(i);
                // The begin-time difference is divided by 1000 and then by 60, then cut to int. A
                // difference of 150000 gives 150, then 2, so samples close together can share a
                // label.
                int ts = (int) ((sample.beginTime - firstSample.beginTime) / 1000 / 60);
                // Value kinds outside the switch keep 0 and plot at zero.
                double value = 0;
                // value kinds 0-2 carry an integer value, 3 a floating-point one
                switch (monitorItem.valueMVK) {
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        value = sample.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        value = sample.dValue;
                        break;
                }
                // Each Entry takes the sample index i as its x, and xVals gets its label at that
                // same index, so point i is labeled with its time offset.
                yVals.add(new Entry((float) value, i));
                xVals.add(i, "" + ts);
            }
        }


        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "速度");
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setColor(Color.rgb(28, 189, 211));

        set1.setDrawValues(false);
        set1.setFillColor(Color.rgb(127, 127, 127));

        set1.setCircleSize(0f);
        set1.setLineWidth(1f);
        set1.setHighLightColor(Color.rgb(255, 0, 0));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.rgb(28, 189, 211));

        return data;
    }

    public class LineViewHolder extends BaseViewHolder {
        private TextView tv_selItemTitle;
        private TextView tv_selItemUnit;
        private TextView unit;

        public LineViewHolder(View itemView) {
            super(itemView);
            myLineChart = (LineChartInViewPager) itemView.findViewById(R.id.chart);
            tv_selItemTitle = (TextView) itemView.findViewById(R.id.tv_selItemTitle);
            tv_selItemUnit = (TextView) itemView.findViewById(R.id.tv_selItemUnit);
            unit = (TextView) itemView.findViewById(R.id.unit);

            myLineChart.setDrawGridBackground(true);
            myLineChart.setTouchEnabled(true);
            myLineChart.setDragEnabled(true);
            myLineChart.setScaleEnabled(true);
            // The legend is off, so the dataset label set in updateSelfContent never appears.
            myLineChart.getLegend().setEnabled(false);

            // The font is loaded from the app's assets each time a holder is created, and both
            // drawn axes use it.
            Typeface tf = Typeface.createFromAsset(mActivity.getResources().getAssets(), "OpenSans-Regular.ttf");

            XAxis xAxis = myLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = myLineChart.getAxisLeft();
            // The left axis fits the data range instead of starting at zero. It shows about 5
            // labels, not forced, and adds 5 percent of space above the top value.
            leftAxis.setStartAtZero(false);
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(5f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
            leftAxis.setMinWidth(40f);

            YAxis rightAxis = myLineChart.getAxisRight();
            // Only the left value axis is drawn.
            rightAxis.setEnabled(false);

            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            CustomMarkerView mv = new CustomMarkerView(mActivity, R.layout.custom_marker_view_layout);
            // set the marker to the chart
            TextView tv = (TextView) mv.findViewById(R.id.tvContent);
            tv.setTextColor(mActivity.getResources().getColor(R.color.black));
            myLineChart.setMarkerView(mv);

        }

        /**
         * Sets the row's title and unit from the monitor item at mSelIdx[position], which is the
         * same item that updateSelfContent charts for that position.
         */
        public void UpdateView(int position) {
            OLMonitorItem monitorItem = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mMonitorItemIds[(int) mSelIdx.get(position)]);
            tv_selItemUnit.setText(monitorItem.unit);
            tv_selItemTitle.setText(monitorItem.title);

        }
    }


    /**
     * Lists one chart row for each entry of mSelIdx, followed by at most one ad row.
     */
    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // With 3 selected items the count is 3, or 4 when isShowAD is true and mItemList is
            // non-empty.
            int size = 0;
            if (isShowAD && mItemList.size() > 0) {
                size = size + 1;
            }
            return mSelIdx.size() + size;

        }


        // 0: ad item (last position), 1: chart item
        @Override
        public int getItemViewType(int position) {
            // Only the last position can be the ad row, so chart positions 0 to mSelIdx.size()-1
            // map straight onto mSelIdx.
            if (isShowAD && mItemList.size() > 0 && (getItemCount() - 1) == position) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 1:
                    // A new LineChartItem is built from fresh data on every bind, and position
                    // also serves as the index into mSelIdx.
                    LineChartItem lineCharItem = new LineChartItem(updateSelfContent(position), mActivity);
                    LineViewHolder lineViewHolder = (LineViewHolder) holder;
                    lineCharItem.onBindView(lineViewHolder, position);
                    lineViewHolder.UpdateView(position);
                    break;
                case 0:
                    AdHolder adHolder = (AdHolder) holder;
                    if (mItemList.size() > 0) {
                        // Only the first ad entry is shown, and its item type picks the call.
                        // Types 2, 3 and 4 go to the matching BaseLoadAD converter, and 5 and 6 go
                        // to GoogleAdLoad.refreshAd. Any other type leaves the container as it is.
                        BaseLoadAD.IndexMultiItemBean indexMultiItemBean = mItemList.get(0);
                        if (indexMultiItemBean.getItemType() == 2) {
                            BaseLoadAD.convertGDTAd(adHolder.expressAdContainer, indexMultiItemBean);
                        } else if (indexMultiItemBean.getItemType() == 5 || indexMultiItemBean.getItemType() == 6) {
                            GoogleAdLoad.refreshAd(mActivity, "trip_detail_compare", adHolder.expressAdContainer, false);
                        }else if (indexMultiItemBean.getItemType() == 3) {
                            BaseLoadAD.convertBaiduAd(mActivity, adHolder.expressAdContainer, indexMultiItemBean);
                        } else if (indexMultiItemBean.getItemType() == 4) {
                            BaseLoadAD.convertCsjAd(mActivity, adHolder.expressAdContainer, "ad", "trip_detail_compare_csj", indexMultiItemBean, 0, new BaseLoadAD.DislikeListing() {
                                @Override
                                public void onSelected(int position, String value) {
                                    StaticTools.goVIPDetail(mActivity,"开通会员即可去除广告","vip","vip_dislike_TourItemAnalyse");
                                    mItemList.remove(0);
                                    Message message = new Message();
                                    message.what = UPDATE_UI;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", 0);
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                    break;
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Type 1 gets a chart row; every other type, which here means 0, gets an ad row.
            LineViewHolder holder = null;
            if (viewType == 1) {
                holder = new LineViewHolder(mInflater.inflate(R.layout.table_item_dr_campare, parent, false));
                return holder;
            } else {
                return new AdHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_ad, parent, false));
            }
        }

    }

    /**
     * Holds the container that the ad converters fill. The constructor forces the layout visible
     * and narrows it in landscape.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public FrameLayout expressAdContainer;

        public AdHolder(View itemView) {
            super(itemView);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.adLayout);
            expressAdContainer = (FrameLayout) itemView.findViewById(R.id.express_ad_container);
            adLayout.setVisibility(View.VISIBLE);

            //获取屏幕宽度
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            int mOrientation = mActivity.getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adLayout.getLayoutParams());
                // The division runs before the multiply: a width of 1000 gives 333, then 666, and
                // a width of 1920 gives 1280.
                layoutParams.width = width / 3 * 2;
                adLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Runs refreshes that are sent as messages. The dislike callback posts UPDATE_UI here instead
     * of calling notifyDataSetChanged itself.
     */
    public class MainHandler extends Handler {
        public MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes other than UPDATE_UI are ignored.
            if (msg.what == UPDATE_UI) {
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }


}
