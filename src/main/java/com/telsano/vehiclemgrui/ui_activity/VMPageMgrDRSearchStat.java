/*
 * Shows trip statistics for the selected vehicle over a date range, as a list of chart and summary
 * rows. setDate starts two sample searches, one for drive records and one for fuel records,
 * through the logic-frame managers. Once OnSearchFinished has heard from both, a
 * FilterSampleThread copies the results, computes pie slices and summary text into this page's
 * fields, and posts back through MyMsgHandler. procFilterCompleted then installs the lists and
 * refreshes the adapter. Portrait uses DataAdapter with a title row; landscape uses
 * DataAdapterLand with the header in a side pane. Ad slots are filled from mItemList by buildView.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.CustomListView;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRStatGasSpend;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRStatGasUse;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRStatMileage;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRStatTime;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRStatTimeSegment;
import com.telsano.vehiclemgrui.ui_activity.dr.VMDRReportItemContinusSamplesView;
import com.telsano.vehiclemgrui.ui_activity.dr.VMDRReportPieView;
import com.telsano.vehiclemgrui.ui_activity.dr.VMDRReportTimeSegmentContinusSamplesView;
import com.telsano.vehiclemgrui.ui_activity.fuel.VMActivityFuelStatGasRate;
import com.telsano.vehiclemgrui.ui_activity.fuel.VMFuelReportGraphicTableView;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLMgrFuel;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as both search delegate and global delegate. Search callbacks drive the two-step search
 * count. Login, logout and vehicle-change callbacks cancel pending work and mark the page to
 * reload on the next onResume. Most computed fields are written by the filter thread and are read
 * by the rows only after its completion message has been handled.
 */
public class VMPageMgrDRSearchStat extends VMPageMgrDRSearch implements IOLSearchDelegate, IOLGobalDelegate {

    // view content option
    final static int SAMPLE_CHOUXI_CNT          = 50;
    /**
     * Upper bounds on pie slices. The speed pie has exactly six buckets, the gas pie merges its
     * distinct values down to at most six slices, and the time pie has six day-parts.
     */
    final static int MAX_PIE_AVD_SPD_SEGMENT_CNT = 6;
    final static int MAX_PIE_AVD_GAS_SEGMENT_CNT = 6;
    final static int MAX_PIE_TIME_SEGMENT_CNT = 6;
    /**
     * Sizes mPieColors. Slice i always takes mPieColors[i], so no pie built here may have more
     * slices than this.
     */
    final static int MAX_PIE_SEGMENT_CNT = 6;

    /**
     * Drive samples for the current range, as handed over by the filter thread. The chart rows and
     * totals read this list. Each detail page receives it together with the raw list.
     */
    protected ArrayList<OLDriveRecordSample> mSrcSamples = new ArrayList<OLDriveRecordSample>();
    protected ArrayList<OLDriveRecordSample> mRawSrcSamples = new ArrayList<OLDriveRecordSample>();
    /**
     * Fuel samples read by the fuel chart row and passed to the fuel rate detail page.
     */
    protected ArrayList<OLFuelGasSample> mSrcSamplesFuel = new ArrayList<OLFuelGasSample>();
    protected ArrayList<OLFuelGasSample> mRawSrcSamplesFuel = new ArrayList<OLFuelGasSample>();
    protected TextView mTimeCondition;//天数显示
    private OLMgrCtrl mMgrCtrl;
    private ACache mQACache;
    private OLUuid mVehicleUuid;

    private DataAdapter mDataAdapter = null;
    private DataAdapterLand mDataAdapterLand = null;
    private  Boolean isFirstLoadDateBoolean = true;
    private OLMgrDR mMgrDR;
    private OLMgrFuel mMgrFuel;
    private OLMgrUser mMgrUser;
    /**
     * Number of search callbacks still expected. setDate sets it to 2 for the drive and fuel
     * searches and OnSearchFinished counts it down. Zero means nothing is pending, so stray
     * callbacks are ignored.
     */
    private int mSearchStep = 0;
    /**
     * Stays true only while every callback so far has reported a success code. It is read once the
     * pending count reaches zero.
     */
    private boolean mWholeSearchRet = false;

    //信息栏的条目
    private final int Idx_DRStatInfo0					= -1;
    //连续分析
    private final int Idx_DRStatMileage					= 0;
    /**
     * Indices into each adapter's items array, which is sized Idx_BaseCount. initItems fills every
     * slot from 0 to 13, and the slot number, not the grouping of these declarations, fixes the
     * row order on screen. Slots 4, 6 and 8 are info rows, 5 is the fuel chart, 7 the behaviour
     * summary, 9 the time segments, 10 the speed pie, and 11 to 13 the behaviour counters.
     */
    private final int Idx_DRStatTime					= 1;
    private final int Idx_DRStatGasUse					= 2;
    private final int Idx_DRStatGasSpend					= 3;
    //信息栏
    private final int Idx_DRStatInfo2					= 4;
    private final int Idx_DRStatGasAverage					= 5;//平均油耗
    private final int Idx_DRStatInfo3					= 6;

    private final int Idx_DrivingBehavior				=7;//驾驶行为分析


    private final int Idx_DRStatTimeSegment                 =9;//时段耗时统计
    private final int Idx_DRStatPieAvdSpeedByOneDay			=10;
    private final int Idx_DRStatInfo1                       =8;

    private final int Idx_DRStatBehave_intant_acc			=11;
    private final int Idx_DRStatBehave_intant_dec 			=12;
    private final int Idx_DRStatBehave_noflameout_when_stop	=-1;//熄火停车  也取消了
    private final int Idx_DRStatBehave_tire_drive           =13;
    /**
     * Number of item rows. getCount adds the title row in portrait and, when the member limit
     * applies, a tip row.
     */
    private final int Idx_BaseCount 						=14;

    /**
     * Receives the filter thread's completion message and holds this page only weakly.
     */
    private MyMsgHandler mMsgHandler = null;
    /**
     * The thread for the current search, or null. It is replaced or set to null whenever a new
     * search starts or the page is torn down. This is how MyMsgHandler tells a stale completion
     * from the current one.
     */
    private FilterSampleThread mFilterThread = null;//采样线程

    /**
     * Each pie uses three parallel arrays of equal length: a label, a whole-number percent and a
     * colour per slice. When non-empty, the percents sum to 100. The calc methods write them on
     * the filter thread, and the pie rows read them on refresh.
     */
    private String[] mPieAveSpeedEveryDayContents;
    private int[] mPieAveSpeedEveryDayRatios;
    private int[] mPieAveSpeedEveryDayColors;
    private String[] mPieAveGasEveryDayContents;
    private int[] mPieAveGasEveryDayRatios;
    private int[] mPieAveGasEveryDayColors;
    private String[] mPieTimeSegmentContents;
    private int[] mPieTimeSegmentRatios;
    private int[] mPieTimeSegmentColors;
    private int[] mPieColors = new int[MAX_PIE_SEGMENT_CNT];

    // view reference
    private LinearLayout ly_left;
    /**
     * Landscape header views. They stay null in portrait, and updateLandView uses that to decide
     * whether there is a header to update.
     */
    private TextView mMileage;
    private TextView mUseFuel;
    private TextView mSpendMoney;
    private TextView mMileageLand;
    private TextView mUseFuelLand;
    private TextView mSpendMoneyLand;
    private TextView mtittleLand;

    /**
     * Summary texts built by buildSectionInfo and shown by the InfoItem rows. An empty string
     * hides the description of its row.
     */
    private String mSectionInfo0 = "";
    private String mSectionInfo1 = "";
    private String mSectionInfo2 = "";
    private String mSectionInfo3 = "";
    /**
     * Behaviour totals shown by DrivingBehaviorItem, copied from the sums in buildSectionInfo.
     */
    private int mAcc = 0;
    private int mDec = 0;
    private int mfatigue = 0;
    /**
     * Formatted header figures. setDate clears them so the title row shows blanks while a search
     * runs.
     */
    private String mStrMileage = "";
    private String mStrUsefuel = "";
    private String mStrSpendMoney = "";
    /**
     * Whether the ad configuration allows an ad card. When true, ad layouts stay hidden until
     * mItemList has entries.
     */
    private boolean isShowADCard = false;

    /**
     * Ad items loaded for this page. Positions 0, 1 and 2 are used by the time row, the behaviour
     * summary row and the fatigue counter row.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();

    /**
     * The message code MainHandler reacts to. It is sent after a dislike clears the ad list.
     */
    private final int UPDATE_UI = 1;
    private Handler mHandler = new MainHandler();

    /**
     * Fills one ad slot from mItemList at the given position. Visibility is set first, before any
     * early return: with ads enabled the layout shows only when items exist, and otherwise it
     * stays visible. In landscape the slot is sized to two thirds of the screen width; for
     * example, 1920 gives 1920/3*2 = 1280 in integer math. The item type then picks the renderer.
     * A position past the end of the list leaves the container untouched.
     */
    private void buildView(FrameLayout adContainer, LinearLayout adLayout,int position) {
        if (isShowADCard){
            if (mItemList.size() == 0){
                adLayout.setVisibility(View.GONE);
            }else {
                adLayout.setVisibility(View.VISIBLE);
            }
        }else {
            adLayout.setVisibility(View.VISIBLE);
        }

        // Without an activity there is no window service or context for the renderers, so only
        // visibility is applied.
        if (mFragment == null || mFragment.getActivity()==null)
            return;

        WindowManager wm = (WindowManager) VMPageMgrDRSearchStat.this.mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int widthParam = wm.getDefaultDisplay().getWidth();
        int heigh = wm.getDefaultDisplay().getHeight();

        if(isLandScreen()){
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            layoutParams.width =  widthParam / 3 * 2;
            adLayout.setLayoutParams(layoutParams);
        }

        // The suppression check skips all rendering even when items were loaded.
        if (isShowADCard && !StaticTools.shouldSuppressAllianceAdForPlusVehicle()) {
            if (mItemList.size() == 0 || mItemList.size() <= position) {
                return;
            }
            // item types: 2 GDT, 3 Baidu, 4 CSJ, 5/6 Google
            final BaseLoadAD.IndexMultiItemBean iconFeedList = mItemList.get(position);
            if (iconFeedList.getItemType() == 2) {
                 BaseLoadAD.convertGDTAd(adContainer,iconFeedList);
            } else if (iconFeedList.getItemType() == 5 || iconFeedList.getItemType() == 6) {
                GoogleAdLoad.refreshAd(VMPageMgrDRSearchStat.this.mFragment.getActivity(), "trip_analysis",adContainer,true);
            } else if (iconFeedList.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(VMPageMgrDRSearchStat.this.mFragment.getActivity(),adContainer,iconFeedList);
            } else if (iconFeedList.getItemType() == 4) {
                BaseLoadAD.convertCsjAd(VMPageMgrDRSearchStat.this.mFragment.getActivity(),adContainer, "ad", "diag_report_snap_detai_csjl",iconFeedList, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSelected(int position, String value) {
                        // Choosing dislike opens the member page, empties the ad list and posts
                        // UPDATE_UI. The resulting refresh reruns buildView with an empty list,
                        // which hides every ad layout while isShowADCard is true.
                        StaticTools.goVIPDetail(VMPageMgrDRSearchStat.this.mFragment.getActivity(),"开通会员即可去除广告","vip","vip_dislike_clear");
                        mItemList.clear();
                        Message message = new Message();
                        message.what = UPDATE_UI;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        message.setData(bundle);
                        mHandler.sendMessage(message);

                    }
                });
            }
        }
    }

    /**
     * In landscape the title header goes into the left pane instead of being a list row, which is
     * why DataAdapterLand has no title position. The header is filled with whatever strings exist
     * now, and updateLandView refreshes them after each search. It must run after mBeginDate and
     * mEndDate are set, because the title formats both.
     */
    public void BuildViewLand(View v) {
        mInflater = LayoutInflater.from(mFragment.getActivity());
        ly_left = (LinearLayout) v.findViewById(R.id.ly_left);
        View headView = mInflater.inflate(R.layout.list_item_dr_analyse_tittle, null);
        mtittleLand = (TextView) headView.findViewById(R.id.tittle_tv);
        mMileageLand = (TextView) headView.findViewById(R.id.tv_mileage);
        mUseFuelLand = (TextView) headView.findViewById(R.id.useFuel);
        mSpendMoneyLand = (TextView) headView.findViewById(R.id.spend_money);
        mMileageLand.setText(mStrMileage);
        mUseFuelLand.setText(mStrUsefuel);
        mSpendMoneyLand.setText(mStrSpendMoney);
        String tittle = getTittleDateCond(mBeginDate, mEndDate) + " "+mFragment.getString(R.string.VMDRMgr_Segment_Stat_report);
        mtittleLand.setText(tittle);
        ly_left.addView(headView);
    }

    /**
     * Portrait list adapter. Each TableItem owns one inflated view that is returned as is.
     * convertView is never used, so each row keeps its own view for the life of the adapter.
     */
    @SuppressLint("InflateParams")
    public class DataAdapter extends BaseAdapter {
        /**
         * Creates and binds every slot. The bind argument becomes the item's type, and the type
         * decides the content. Continuous rows use their slot index, the behaviour counters use 4,
         * 5 and 6, and the fuel chart and the two single-instance rows bind fixed values.
         */
        public void initItems() {
            // 里程
            items[Idx_DRStatMileage] = new ContinueAnalysisItem();
            items[Idx_DRStatMileage].bind(Idx_DRStatMileage);

            items[Idx_DRStatTime] = new ContinueAnalysisItem();
            items[Idx_DRStatTime].bind(Idx_DRStatTime);

            items[Idx_DRStatGasUse] = new ContinueAnalysisItem();
            items[Idx_DRStatGasUse].bind(Idx_DRStatGasUse);

            items[Idx_DRStatGasSpend] = new ContinueAnalysisItem();
            items[Idx_DRStatGasSpend].bind(Idx_DRStatGasSpend);

            //平均油耗
            items[Idx_DRStatGasAverage] = new FuelGraphicItem();
            items[Idx_DRStatGasAverage].bind(2);
            //驾驶行为
            items[Idx_DrivingBehavior] = new DrivingBehaviorItem();
            items[Idx_DrivingBehavior].bind(0);
            //时段耗时统计
            items[Idx_DRStatTimeSegment] = new TimeSegmentItem();
            items[Idx_DRStatTimeSegment].bind(0);

            // 急加速
            items[Idx_DRStatBehave_intant_acc] = new ContinueBehaveItem();
            items[Idx_DRStatBehave_intant_acc].bind(4);
            //急减数
            items[Idx_DRStatBehave_intant_dec] = new ContinueBehaveItem();
            items[Idx_DRStatBehave_intant_dec].bind(5);
            // 疲劳驾驶
            items[Idx_DRStatBehave_tire_drive] = new ContinueBehaveItem();
            items[Idx_DRStatBehave_tire_drive].bind(6);

            items[Idx_DRStatPieAvdSpeedByOneDay] = new SpeedPieItem();
            items[Idx_DRStatPieAvdSpeedByOneDay].bind(Idx_DRStatPieAvdSpeedByOneDay);

            items[Idx_DRStatInfo1] = new InfoItem();
            items[Idx_DRStatInfo1].bind(Idx_DRStatInfo1);
            items[Idx_DRStatInfo2] = new InfoItem();
            items[Idx_DRStatInfo2].bind(Idx_DRStatInfo2);
            items[Idx_DRStatInfo3] = new InfoItem();
            items[Idx_DRStatInfo3].bind(Idx_DRStatInfo3);
        }

        /**
         * Position 0 is always a title row, built fresh from the header strings. When the member
         * stats limit applies, position 1 is a tip row and items shift by two; otherwise they
         * shift by one. For example, without the limit, position 1 maps to items[0] (mileage) and
         * position 14 maps to items[13].
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // the title row always comes first
            int offset = 1;
            // getCount checks the same three-part condition. Both must agree, or positions would
            // run past the end of items.
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && ! StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit){
                offset++;
            }
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && ! StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit) {
                if (position == 1) {
                    ViewHolderTip holder = new ViewHolderTip();
                    View headView = mInflater.inflate(R.layout.list_item_mumber_tip, null);
                    holder.tv_title = (TextView) headView.findViewById(R.id.tv_tip);
                    holder.openPay =(Button)headView.findViewById(R.id.payBtn);
                    holder.tv_title.setText(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.headMsg);
                    holder.openPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StaticTools.CheckIsBindDevicesToMumber(mFragment.getActivity(),"vip","vip_tour_state");
                        }
                    });
                    return headView;
                }
            }
            if (position == 0) {
                View headView = mInflater.inflate(R.layout.list_item_dr_analyse_tittle, null);
                TextView tittleView = (TextView) headView.findViewById(R.id.tittle_tv);
                TextView mileageView = (TextView) headView.findViewById(R.id.tv_mileage);
                TextView useFuelView = (TextView) headView.findViewById(R.id.useFuel);
                TextView spendMoneyView = (TextView) headView.findViewById(R.id.spend_money);
                mileageView.setText(mStrMileage);
                useFuelView.setText(mStrUsefuel);
                spendMoneyView.setText(mStrSpendMoney);
                String tittle = getTittleDateCond(mBeginDate, mEndDate) + " "+mFragment.getString(R.string.VMDRMgr_Segment_Stat_report);
                tittleView.setText(tittle);
                return headView;
            }
            return items[position-offset].view;
        }

        public Object getItem(int m) {
            return null;
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Items plus the title row, plus the tip row when limited: 15 or 16 rows.
         */
        public int getCount() {
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && ! StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit){
                return  Idx_BaseCount+2;
            }
            return Idx_BaseCount+1;
        }

        /**
         * Pushes the current page fields into every bound item before the list re-reads its views.
         * This is needed because getView returns the items' views unchanged.
         */
        public void notifyDataSetChanged() {
            for (int i=0; i<Idx_BaseCount; ++i)
                if (items[i] != null)
                    items[i].refresh();
            super.notifyDataSetChanged();
        }

        /**
         * Indexed by the Idx_ constants. Entries are null until initItems runs.
         */
        TableItem[] items = new TableItem[Idx_BaseCount];

        // Destory
        public void uninit() {
            // Frees the caches that the chart views enabled in bind.
            for (int i = 0; i < Idx_BaseCount; ++i)
                if (items[i] != null)
                    items[i].release();
        }

    }

    /**
     * Landscape adapter. It uses the same items and refresh rules as DataAdapter but has no title
     * row. Items start at position 0, or at position 1 when the member tip row takes position 0.
     */
    @SuppressLint("InflateParams")
    public class DataAdapterLand extends BaseAdapter {
        /**
         * Same slot layout as the portrait adapter. The info rows are bound in a different order
         * but land in the same slots.
         */
        public void initItems() {
            // 里程
            items[Idx_DRStatMileage] = new ContinueAnalysisItem();
            items[Idx_DRStatMileage].bind(Idx_DRStatMileage);

            items[Idx_DRStatTime] = new ContinueAnalysisItem();
            items[Idx_DRStatTime].bind(Idx_DRStatTime);

            items[Idx_DRStatGasUse] = new ContinueAnalysisItem();
            items[Idx_DRStatGasUse].bind(Idx_DRStatGasUse);

            items[Idx_DRStatGasSpend] = new ContinueAnalysisItem();
            items[Idx_DRStatGasSpend].bind(Idx_DRStatGasSpend);

            //平均油耗
            items[Idx_DRStatGasAverage] = new FuelGraphicItem();
            items[Idx_DRStatGasAverage].bind(2);
            //驾驶行为
            items[Idx_DrivingBehavior] = new DrivingBehaviorItem();
            items[Idx_DrivingBehavior].bind(0);
            //时段耗时统计
            items[Idx_DRStatTimeSegment] = new TimeSegmentItem();
            items[Idx_DRStatTimeSegment].bind(0);

            // 急加速
            items[Idx_DRStatBehave_intant_acc] = new ContinueBehaveItem();
            items[Idx_DRStatBehave_intant_acc].bind(4);
            //急减数
            items[Idx_DRStatBehave_intant_dec] = new ContinueBehaveItem();
            items[Idx_DRStatBehave_intant_dec].bind(5);
            // 疲劳驾驶
            items[Idx_DRStatBehave_tire_drive] = new ContinueBehaveItem();
            items[Idx_DRStatBehave_tire_drive].bind(6);

            items[Idx_DRStatPieAvdSpeedByOneDay] = new SpeedPieItem();
            items[Idx_DRStatPieAvdSpeedByOneDay].bind(Idx_DRStatPieAvdSpeedByOneDay);

            items[Idx_DRStatInfo3] = new InfoItem();
            items[Idx_DRStatInfo3].bind(Idx_DRStatInfo3);
            items[Idx_DRStatInfo1] = new InfoItem();
            items[Idx_DRStatInfo1].bind(Idx_DRStatInfo1);
            items[Idx_DRStatInfo2] = new InfoItem();
            items[Idx_DRStatInfo2].bind(Idx_DRStatInfo2);
        }

        /**
         * The offset is 0, or 1 when the tip row is shown. For example, with the tip row, position
         * 1 maps to items[0].
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            int offset = 0;
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && ! StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit){
                offset++;
            }
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && ! StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit) {
                if (position == 0) {
                    ViewHolderTip holder = new ViewHolderTip();
                    View headView = mInflater.inflate(R.layout.list_item_mumber_tip, null);
                    holder.tv_title = (TextView) headView.findViewById(R.id.tv_tip);
                    holder.openPay =(Button)headView.findViewById(R.id.payBtn);
                    holder.tv_title.setText(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.headMsg);
                    holder.openPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The landscape tip button records a click event before running the
                            // same member check as portrait.
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "vip_tour_state");
                            OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                            StaticTools.CheckIsBindDevicesToMumber(mFragment.getActivity(),"vip","vip_tour_state");
                        }
                    });
                    return headView;
                }
            }
            return items[position-offset].view;
        }

        public Object getItem(int m) {
            return null;
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * 14 rows, or 15 with the tip row.
         */
        public int getCount() {
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && ! StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit){
                return  Idx_BaseCount+1;
            }
            return Idx_BaseCount;
        }

        public void notifyDataSetChanged() {
            for (int i=0; i<Idx_BaseCount; ++i)
                if (items[i] != null)
                    items[i].refresh();
            super.notifyDataSetChanged();
        }

        TableItem[] items = new TableItem[Idx_BaseCount];

        // Destory
        public void uninit() {
            for (int i = 0; i < Idx_BaseCount; ++i)
                if (items[i] != null)
                    items[i].release();
        }

    }

    /**
     * Ad callbacks end here. The refresh runs on the UI thread and touches only the adapter for
     * the current orientation, skipping the null adapters left by onDestroy.
     */
    private void notifyTripAnalysisAdapterChanged(){
        if (mFragment == null || mFragment.getActivity()==null)
            return;
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLandScreen()){
                    if (mDataAdapterLand != null) {
                        mDataAdapterLand.notifyDataSetChanged();
                    }
                }else {
                    if (mDataAdapter != null) {
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Does nothing until BuildViewLand has created the header. procFilterCompleted calls it so the
     * side pane shows the new totals and date range.
     */
    public void updateLandView() {
        if (mMileageLand != null) {
            mMileageLand.setText(mStrMileage);
            mUseFuelLand.setText(mStrUsefuel);
            mSpendMoneyLand.setText(mStrSpendMoney);
            String tittle = getTittleDateCond(mBeginDate, mEndDate) + " "+mFragment.getString(R.string.VMDRMgr_Segment_Stat_report);
            mtittleLand.setText(tittle);
        }
    }

    /**
     * Decides whether this page shows ads and loads them. The order is: the suppression check,
     * then the cached ad config through initDialogAdv, then an async load whose callbacks replace
     * mItemList and refresh the list. Every path that ends without ads still resets mItemList
     * through insertAdAction(null) and refreshes, so ads from an earlier load are dropped. It
     * needs mQACache, which onCreate sets at its end.
     */
    private void refreshTripAnalysisPageAd() {
        if (mFragment == null || mFragment.getActivity()==null || mQACache==null)
            return;
        final Activity activity = mFragment.getActivity();
        if (activity.isFinishing()) {
            return;
        }
        // With isShowADCard forced off, ad layouts stay visible but unfilled, because buildView
        // skips rendering in that case.
        if (StaticTools.shouldSuppressAllianceAdForPlusVehicle()) {
            isShowADCard = false;
            mItemList = BaseLoadAD.insertAdAction((List<BaseLoadAD.IndexMultiItemBean>)null);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isLandScreen()){
                        if (mDataAdapterLand != null) {
                            mDataAdapterLand.notifyDataSetChanged();
                        }
                    }else {
                        if (mDataAdapter != null) {
                            mDataAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            return;
        }
        isShowADCard = BaseLoadAD.initDialogAdv(activity,mQACache, "trip_analysis", "ADAnalysis");
        if (!isShowADCard){
            mItemList = BaseLoadAD.insertAdAction((List<BaseLoadAD.IndexMultiItemBean>) null);
            notifyTripAnalysisAdapterChanged();
            return;
        }
        BaseLoadAD.loadAD(activity, isShowADCard, Config.INSTANCE.getADAnalysis(),"trip_analysis",new BaseLoadAD.ADLoadListing() {
            @Override
            public void onStartRequest(String adName) {
            }

            @Override
            public void onAdFailed(String adName) {
                mItemList = BaseLoadAD.insertAdAction((List<BaseLoadAD.IndexMultiItemBean>) null);
                notifyTripAnalysisAdapterChanged();
            }

            @Override
            public void onAdLoaded(String adName, List data) {
                // A successful load also goes through insertAdAction. That call builds the list
                // that buildView indexes by position.
                mItemList = BaseLoadAD.insertAdAction((List<BaseLoadAD.IndexMultiItemBean>) data);
                notifyTripAnalysisAdapterChanged();
            }

            @Override
            public void onAdClick(String adName) {
                // Click events are tagged by ad network name.
                if(adName.equals(AdNameType.BAIDU.getType())){
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_clean_dtc_bqt");
                }else if(adName.equals(AdNameType.GDT.getType())){
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_analysis_gdt");
                }else if(adName.equals(AdNameType.CSJ.getType())){
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_analysis_csj");
                }
            }

            @Override
            public void onAdClose(@NotNull String adName) {
                // Closing a GDT ad leads to the member page.
                if (adName.equals(AdNameType.GDT.getType())){
                    StaticTools.goVIPDetail(mFragment.getActivity(),"开通会员即可去除广告","vip","vip_dislike_clear");
                }
            }
        });


    }

    /**
     * Holds the tip row's views while getView wires up the pay button. Nothing keeps it
     * afterwards.
     */
    public final class ViewHolderTip {
        public TextView tv_title;
        public Button openPay;
    }

    /**
     * Formats the range as two yyyy-MM-dd dates in the default locale, joined by " ~ ". A new
     * formatter is created on each call.
     */
    private String getDateCond(Date begin, Date end) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date beginDate = begin;
        Date endDate = end;
        return dateFormater.format(beginDate) + " ~ " + dateFormater.format(endDate);
    }
    /**
     * Produces the same text as getDateCond. Title rows and the landscape header use this one.
     */
    private String getTittleDateCond(Date begin, Date end) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date beginDate = begin;
        Date endDate = end;
        return dateFormater.format(beginDate) + " ~ " + dateFormater.format(endDate);
    }
    /**
     * Labels for the speed buckets from calcAveSpeedsByOneDayResult. Bucket 5, which covers speeds
     * above 100 and anything no other range caught, gets the localized "other" string.
     */
    private String getPieSubTitleByIdx(int _idx) {
        switch (_idx) {
            case 0:		return "0->20";
            case 1:		return "20->40";
            case 2:		return "40->60";
            case 3:		return "60->80";
            case 4:		return "80->100";
            default:	return   mFragment.getString(R.string.other);
        }
    }

    /**
     * Labels for the six day-parts. They must match the hour grouping in calcPieTimeSegmentResult
     * and buildSectionInfo: hours 0-5, 6-10, 11-14, 15-17, 18-21 and 22-23. Any other index yields
     * an empty label.
     */
    private String getPieTimeTitle(int _idx) {
        String hour = mFragment.getString(R.string.clock_hour);
        switch (_idx) {
            case 0:		return "0->5" + hour;
            case 1:		return "6->10" + hour;
            case 2:		return "11->14" + hour;
            case 3:		return "15->17" + hour;
            case 4:		return "18->21" + hour;
            case 5:		return "22->23" + hour;
            default:	return "";
        }
    }

    /**
     * Counts samples per average-speed bucket. Each sample's speed is distance times 3.6 divided
     * by drive time, truncated; for example, 10000 and 1200 give 30. The buckets use the bounds 0,
     * 20, 40, 60, 80, 100 and 1000, with both ends inclusive, so the first match wins: 20 lands in
     * bucket 0 and 30 in bucket 1.
     */
    private int[] calcAveSpeedsByOneDayResult(ArrayList<OLDriveRecordSample> _samples) {
        int cnt = _samples.size();
        int[] mSpeeds = new int[cnt];
        int idx = 0;
        for (OLDriveRecordSample record : _samples) {
            // With zero drive time, the double division gives infinity or NaN. The int cast turns
            // these into Integer.MAX_VALUE or 0, so such samples fall into bucket 5 or bucket 0.
            mSpeeds[idx++] = (int)((record.driveDistance * 3.6) / record.driveTime);
        }
        int[] mSegmentCnt = new int[MAX_PIE_AVD_SPD_SEGMENT_CNT];
        int[] tmps1 = { 0, 20, 40, 60, 80, 100, 1000};
        for (int i=0; i<cnt; ++i) {
            int j = 0;
            for (j=0; j<MAX_PIE_AVD_SPD_SEGMENT_CNT; ++j) {
                if ((mSpeeds[i] >= tmps1[j]) && (mSpeeds[i] <= tmps1[j+1])) {
                    break;
                }
            } // for j
            // A speed outside every range, whether negative or above 1000, ends the loop with j at
            // 6 and is counted in bucket 5.
            if (j >= MAX_PIE_AVD_SPD_SEGMENT_CNT) j = MAX_PIE_AVD_SPD_SEGMENT_CNT - 1;
            mSegmentCnt[j]++;
        }

        return mSegmentCnt;
    }

    /**
     * Turns bucket counts into the speed pie arrays. Counts become fractions of the total and are
     * sorted largest first, while mOrderIdx tracks which bucket each fraction came from. The
     * leading non-zero fractions become slices. Percents are truncated, and the last slice takes
     * whatever remains of 100; for example, counts 1, 1, 1 give 33, 33, 34. No samples gives empty
     * arrays. This runs on the filter thread.
     */
    public void calcPieAveSpeedByOneDayResult(ArrayList<OLDriveRecordSample> _samples) {
        //累加占比
        int mTotal = 0;
        int[] mSrcSegments = calcAveSpeedsByOneDayResult(_samples);
        int[] mOrderIdx = new int[mSrcSegments.length];
        double[] mRatios = new double[mSrcSegments.length];
        for (int i=0; i<mSrcSegments.length; ++i) {
            mRatios[i] = (double)mSrcSegments[i];
            mOrderIdx[i] = i;
            mTotal += mSrcSegments[i];
        } // For i
        for (int i=0; i<mSrcSegments.length; ++i)
            if (mTotal == 0)
                mRatios[i] = 0;
            else
                mRatios[i] = mRatios[i] / (double)mTotal;

        // Exchange sort, largest fraction first. The bucket index is swapped along with each
        // fraction so the labels follow their values.
        for (int i=0; i<mSrcSegments.length; ++i)
            for (int j=i+1; j<mSrcSegments.length; ++j)
                if (mRatios[j] > mRatios[i]) {
                    double tmpR = mRatios[i]; mRatios[i] = mRatios[j]; mRatios[j] = tmpR;
                    int tmpI = mOrderIdx[i]; mOrderIdx[i] = mOrderIdx[j]; mOrderIdx[j] = tmpI;
                } // i j

        int mPieCnt = 0;
        for (int i=0; i<mSrcSegments.length; ++i) {
            // After sorting, the first zero marks the end of the non-empty buckets.
            if (mRatios[i] == 0) break;
            mPieCnt++;
        }

        mPieAveSpeedEveryDayContents = new String[mPieCnt];
        mPieAveSpeedEveryDayRatios = new int[mPieCnt];
        mPieAveSpeedEveryDayColors = new int[mPieCnt];

        int mLastRatio = 0;
        for (int i=0; i<mPieCnt; ++i) {
            int mRatio = (int)(mRatios[i] * 100.0);
            // Also keeps truncation from ever pushing the running total past 100.
            if ((mRatio + mLastRatio > 100) || (i == mPieCnt - 1))
                mRatio = 100 - mLastRatio;

            mPieAveSpeedEveryDayContents[i] = getPieSubTitleByIdx(mOrderIdx[i]);
            mLastRatio += mRatio;

            mPieAveSpeedEveryDayRatios[i] = mRatio;
            mPieAveSpeedEveryDayColors[i] = mPieColors[i];
        } // For i

    }

    /**
     * Computes fuel use per distance for each sample and returns the values sorted ascending.
     * Samples with zero distance are skipped, so there is no division by zero. Each value is
     * driving fuel plus idling fuel, times 100000, divided by distance, truncated and capped at
     * 30. For example, 0.6 over 8000 gives 7.5, stored as 7. The first pass sizes the array and
     * the second fills it.
     */
    private int[] calcAveGasByOneDayResult(ArrayList<OLDriveRecordSample> _samples) {
        int aveCnt = 0;
        for (OLDriveRecordSample record : _samples) {
            if (record.driveDistance == 0) continue;
            aveCnt ++;
        } // For record

        int[] mAveGasPer100Km = new int[aveCnt];

        int aveIdx = 0;
        for (OLDriveRecordSample record : _samples) {
            if (record.driveDistance == 0) continue;
            mAveGasPer100Km[aveIdx] = (int)(((double)(record.driveFuel + record.idlingFuel) * 100000.0) / record.driveDistance);
            if (mAveGasPer100Km[aveIdx] > 30) mAveGasPer100Km[aveIdx] = 30;
            aveIdx++;
        } // For record

        // Sort
        for (int i=0; i<aveCnt; ++i) {
            // Exchange sort, ascending. After each swap, iI holds the smallest value found so far
            // for position i.
            int iI = mAveGasPer100Km[i];
            for (int j=i+1; j<aveCnt; ++j) {
                if (mAveGasPer100Km[j] < iI) {
                    mAveGasPer100Km[i] = mAveGasPer100Km[j];
                    mAveGasPer100Km[j] = iI;
                    iI = mAveGasPer100Km[i];
                }
            } // For j
        } // For i
        return  mAveGasPer100Km;
    }

    /**
     * Counts the distinct values in a sorted array by counting changes between neighbours; for
     * example, 5, 5, 7, 9 gives 3. It depends on the ascending sort, because equal values must be
     * adjacent.
     */
    private int calcPieAveGasCnt(int[] _sortedGasPer100) {
        if (_sortedGasPer100.length == 0)
            return 0;
        int mCurVal = _sortedGasPer100[0];
        int mTotCnt = 1;
        for (int i=1; i<_sortedGasPer100.length; ++i) {
            int mNewVal = _sortedGasPer100[i];
            if (mCurVal != mNewVal) {
                mTotCnt ++;
                mCurVal = mNewVal;
            }
        } // For i
        return mTotCnt;
    }

    /**
     * Run-length encodes the sorted array into distinct values and their counts. For example, 5,
     * 5, 7, 9 gives values 5, 7, 9 and counts 2, 1, 1. Both output arrays must be sized by
     * calcPieAveGasCnt for the same input, or ++hitIdx would run past the end.
     */
    private void calcPieAveGasHitValue(int[] _sortedGasPer100, int[] _hitValues, int[] _hitCounts) {
        if (_sortedGasPer100.length == 0)
            return;
        int mCurVal = _sortedGasPer100[0];
        _hitValues[0] = mCurVal;
        _hitCounts[0] = 1;

        int hitIdx = 0;
        for (int i=1; i<_sortedGasPer100.length; ++i) {
            int mNewVal = _sortedGasPer100[i];
            if (mCurVal != mNewVal) {
                _hitValues[++hitIdx] = mNewVal;
                _hitCounts[hitIdx] = 1;
                mCurVal = mNewVal;
            } else
                _hitCounts[hitIdx]++;
        } // For i
    }

    /**
     * Replaces each count, in place, with its truncated percent of the total, and the last entry
     * takes the remainder of 100. For example, counts 2, 1, 1 become 50, 25, 25. An empty array
     * skips both loops, so the zero total is never divided by.
     */
    private void clacPieAveGasHitRatios(int[] _hitCounts) {
        int mTot = 0;
        for (int i=0; i<_hitCounts.length; ++i) {
            mTot += _hitCounts[i];
        } // For i

        int mCrtTot = 0;
        for (int i=0; i<_hitCounts.length; ++i) {
            int mRatio = (int)((_hitCounts[i] * 100.0) / mTot);
            if ((mRatio + mCrtTot > 100) || (i == _hitCounts.length - 1))
                mRatio = 100 - mCrtTot;

            _hitCounts[i] = mRatio;
            mCrtTot += mRatio;
        } // For i
    }

    /**
     * Builds the gas pie from the distinct capped values. With six or fewer distinct values, each
     * gets its own slice. With more, they are grouped into six slices of mPerCnt consecutive
     * values, where mPerCnt is the count divided by six, rounded half up. For example, 12 values
     * give 2 per slice, so the slices cover values 0-1, 2-3 and so on. A label shows either one
     * value or a first-to-last range.
     */
    public void calcPieAveGasResult(ArrayList<OLDriveRecordSample> _samples) {
        int[] mAveGasPer100Km = calcAveGasByOneDayResult(_samples);
        // 统计有多少不一样的
        int mTotCnt = calcPieAveGasCnt(mAveGasPer100Km);
        int[] mHitValues = new int[mTotCnt];
        int[] mHitCounts = new int[mTotCnt];
        calcPieAveGasHitValue(mAveGasPer100Km, mHitValues, mHitCounts);
        // 计算每个的占比
        clacPieAveGasHitRatios(mHitCounts);

        // 如果平均的话有多少个
        double mPerCnt = 0;
        int mPieCnt = 0;
        if (mTotCnt > MAX_PIE_AVD_GAS_SEGMENT_CNT) {
            // Rounding can leave values after the sixth group uncovered; for example, 8 values
            // give 1 per slice. The last slice's percent is set to the remainder, so those values
            // still count toward it.
            mPerCnt = (int)(((double)mTotCnt / (double)MAX_PIE_AVD_GAS_SEGMENT_CNT) + 0.5);
            mPieCnt = MAX_PIE_AVD_GAS_SEGMENT_CNT;
        } else {
            mPerCnt = 1;
            mPieCnt = mTotCnt;
        }

        mPieAveGasEveryDayContents = new String[mPieCnt];
        mPieAveGasEveryDayRatios   = new int[mPieCnt];
        mPieAveGasEveryDayColors   = new int[mPieCnt];

        // 生成饼图
        double mSIdx = 0;
        int mTotRatio = 0;
        for (int i=0; i<mPieCnt; ++i) {
            double mEIdx = mSIdx + mPerCnt;
            int nSIdx = (int)mSIdx;
            int nEIdx = ((int)mEIdx) - 1;
            // Start and end indexes past the last distinct value are clamped to it.
            if (nEIdx >= mHitValues.length) nEIdx = mHitValues.length - 1;
            if (nSIdx >= mHitValues.length) nSIdx = mHitValues.length - 1;

            int mRatio = 0;
            for (int j=nSIdx; j<=nEIdx; ++j)
                mRatio = mRatio + mHitCounts[j];

            // Keeps the running total at or below 100. The next line makes the last slice take the
            // remainder in every case.
            if (mRatio + mTotRatio > 100) mRatio = 100 - mTotRatio;
            if (i == (mPieCnt-1)) mRatio = 100 - mTotRatio; // 最后一个
            mPieAveGasEveryDayRatios[i] = mRatio;

            if (nSIdx == nEIdx)
                mPieAveGasEveryDayContents[i] = mHitValues[nSIdx] + "升";
            else
                mPieAveGasEveryDayContents[i] = mHitValues[nSIdx] + "-" + mHitValues[nEIdx] + "升";
            mPieAveGasEveryDayColors[i] = mPieColors[i];

            mTotRatio += mRatio;
            mSIdx = mEIdx;
        } // For i
    }

    /**
     * Builds the time-of-day pie. For each sample, the per-hour counts of the hours flagged in
     * driveHour are summed into 24 slots and divided by their grand total. The slots are then
     * merged into the six day-parts labelled by getPieTimeTitle. Day-parts are sorted largest
     * first, and the leading non-zero ones become slices, with truncated percents and the last
     * slice taking the remainder. A zero total yields empty arrays. The filter thread calls
     * calcDriveHourCnt on every sample before this runs.
     */
    public  void calcPieTimeSegmentResult(ArrayList<OLDriveRecordSample> _samples){
        double mRatios[] =new double[24];

        for(int i =0;i<24;i++){
            mRatios[i] = 0;
        }
        // 统计每个时段的耗时
        double mTot = 0;
        for (OLDriveRecordSample record : _samples) {
            for (int j=0; j<24; ++j) {


                if (record.driveHour[j]) {
                    mRatios[j] += record.driveHourCnt[j];
                    mTot += record.driveHourCnt[j];
                }
            }
        }

        for(int i =0;i<24;i++){
            // A zero total sets every fraction to 0 instead of dividing.
            if ((mTot == 0) || (i < 0) || ((i) >= mRatios.length))
                mRatios[i] = 0;
            else {
                mRatios[i] = mRatios[i] / mTot;
            }
        }

        double mRatios2[] =new double[6];
        for(int i =0;i<6;i++){
            mRatios2[i] =0;
        }

        mRatios2[0]= mRatios[0]+mRatios[1]+mRatios[2]+mRatios[3]+mRatios[4]+mRatios[5];
        mRatios2[1]= mRatios[6]+mRatios[7]+mRatios[8]+mRatios[9]+mRatios[10];
        mRatios2[2]= mRatios[11]+mRatios[12]+mRatios[13]+mRatios[14];
        mRatios2[3]= mRatios[15]+mRatios[16]+mRatios[17];
        mRatios2[4]= mRatios[18]+mRatios[19]+mRatios[20]+mRatios[21];
        mRatios2[5]= mRatios[22]+mRatios[23];

        int mOrderIdx[] = {0,1,2,3,4,5};

        for (int i=0; i<6; ++i) {
            for (int j=i+1; j<6; ++j) {
                // Swaps the day-part index along with its fraction so each label follows its
                // value.
                if (mRatios2[j] > mRatios2[i]) {
                    double tmpR = mRatios2[i];
                    mRatios2[i] = mRatios2[j];
                    mRatios2[j] = tmpR;
                    int tmpI = mOrderIdx[i];
                    mOrderIdx[i] = mOrderIdx[j];
                    mOrderIdx[j] = tmpI;
                }
            } // For j
        } // For i

        int mPieCnt = 0;
        for (int i=0; i<6; ++i) {
            if (i >= MAX_PIE_TIME_SEGMENT_CNT) break;
            if (mRatios2[i] == 0) break;
            mPieCnt++;
        }

        if(mTot ==0){
            mPieCnt =0;
        }

        mPieTimeSegmentContents = new String[mPieCnt];
        mPieTimeSegmentRatios = new int[mPieCnt];
        mPieTimeSegmentColors = new int[mPieCnt];

        int mLastRatio = 0;
        for (int i=0; i<mPieCnt; ++i) {
            int mRatio = (int)(mRatios2[i] * 100.0);
            if ((mRatio + mLastRatio > 100) || (i == mPieCnt - 1)) {
                mRatio = 100 - mLastRatio;
            }

            mPieTimeSegmentContents[i] = getPieTimeTitle(mOrderIdx[i]);
            mLastRatio += mRatio;
            mPieTimeSegmentRatios[i] = mRatio;
            mPieTimeSegmentColors[i] = mPieColors[i];
        } // For i

    }

    /**
     * Sums totals over the samples and builds the summary texts, header figures and behaviour
     * counts that the rows read. It runs on the filter thread before the completion message, so
     * the rows pick up these fields only when procFilterCompleted refreshes the list. Drive time
     * is divided by 60 twice; for example, 5430 gives 90 minutes, shown as 1 hour and 30 minutes.
     */
    public void buildSectionInfo(ArrayList<OLDriveRecordSample> _samples) {
        int mAllMileage = 0;
        int mAllDrvTime = 0;
        double mAllGasUsed = 0; // 油耗
        double mAllGasSpend = 0; // 消费
        int mTotUANormal = 0; // 急加速
        int mTotUAISlow = 0; // 急减速
        int mTotUAHUrgent = 0; // 疲劳驾驶
        for( int i=0; i<_samples.size(); i++) {
            OLDriveRecordSample record = _samples.get(i);
            mAllMileage += record.driveDistance; // 里程
            mAllDrvTime += (record.driveTime + record.idlingTime); // 时间
            mAllGasUsed += (record.idlingFuel + record.driveFuel); // 油耗
            mAllGasSpend += (record.idlingFuelSpend + record.driveFuelSpend);
            mTotUANormal += (record.urgentAcceCnt);
            mTotUAISlow += (record.urgentDeceCnt);
            mTotUAHUrgent += (record.tiredDriveCnt);
        } // For i

        DecimalFormat dFmt = new DecimalFormat("#0.00");
        String secInfo = "";
        int pHrs = mAllDrvTime / 60;
        int pMin = pHrs % 60;
        pHrs = pHrs / 60;
        secInfo = mFragment.getString(R.string.dr_stat_str_milage);
        // Distance is divided by 1000 and then converted to the user's length unit. The header
        // mileage uses the same converted value.
        float rlt = (float) (mAllMileage / 1000.0);
        float lengthCurrent = StaticTools.LenghtUnitConversion(rlt, false);
        secInfo += dFmt.format(lengthCurrent) +StaticTools.GetUnitTitle(mFragment.getActivity(), 1)+ mFragment.getString(R.string.dr_stat_str_split);
        secInfo += mFragment.getString(R.string.dr_stat_str_Time);
        secInfo += pHrs+mFragment.getString(R.string.dr_stat_str_hour);
        // Minutes go through the two-decimal format, so 30 shows as 30.00. A zero-minute total
        // gets the separator string instead.
        if(pMin > 0)
            secInfo += dFmt.format(pMin)+mFragment.getString(R.string.dr_stat_str_min);
        else
            secInfo += mFragment.getString(R.string.dr_stat_str_split);
        secInfo += mFragment.getString(R.string.dr_stat_str_fuel_use) ;
        float vcurrent =  StaticTools.VolumeUnitConversion((float) mAllGasUsed, false);
        secInfo += dFmt.format(vcurrent) + StaticTools.GetUnitTitle(mFragment.getActivity(), 3) + mFragment.getString(R.string.dr_stat_str_split);
        secInfo += mFragment.getString(R.string.dr_stat_str_const) + dFmt.format(mAllGasSpend) + mFragment.getString(R.string.dr_stat_str_const_unit)+mFragment.getString(R.string.dr_stat_str_end);
        mSectionInfo0 = secInfo;
        //设置头部
        mStrMileage= dFmt.format(lengthCurrent);
        mStrUsefuel = dFmt.format(vcurrent);
        mStrSpendMoney = dFmt.format(mAllGasSpend);

        // 时段行驶时间
        double mHourCnt[] = new double[24];
        int idx = 0;
        // 时段时间所有加起来的和
        int plus = 0;
        // Sums the hour counts again, as calcPieTimeSegmentResult does, but keeps raw counts
        // rather than fractions. plus holds the grand total used for the share below.
        for(OLDriveRecordSample record :_samples){
            idx = 0;
            while(idx < 24) {
                if (record.driveHour[idx]) {
                    mHourCnt[idx] += record.driveHourCnt[idx];
                    plus += record.driveHourCnt[idx];
                }
                idx ++;
            }
        }

        //计算时段时间
        int hourCnt6[] = new int[6];
        int ho6Idx[] = {0,1,2,3,4,5};
        // Uses the same day-part grouping as getPieTimeTitle, truncating each hourly slot to int
        // before adding.
        hourCnt6[0] = (int)mHourCnt[0]+ (int)mHourCnt[1] +(int)mHourCnt[2] +(int)mHourCnt[3] +(int)mHourCnt[4] +(int)mHourCnt[5];
        hourCnt6[1] = (int)mHourCnt[6]+ (int)mHourCnt[7] +(int)mHourCnt[8] +(int)mHourCnt[9] +(int)mHourCnt[10] ;
        hourCnt6[2] = (int)mHourCnt[11]+ (int)mHourCnt[12] +(int)mHourCnt[13] +(int)mHourCnt[14];
        hourCnt6[3] = (int)mHourCnt[15]+ (int)mHourCnt[16] +(int)mHourCnt[17] ;
        hourCnt6[4] = (int)mHourCnt[18]+ (int)mHourCnt[19] +(int)mHourCnt[20] +(int)mHourCnt[21];
        hourCnt6[5] = (int)mHourCnt[22] + (int)mHourCnt[23];

        // 对时间从大到小排序 排序
        for(int i = 0;i<6;i++){
            // Descending exchange sort that carries the day-part index with each total, so
            // ho6Idx[0] names the busiest day-part.
            int hourCntI = hourCnt6[i];
            int ho6IdxI = ho6Idx[i];
            for(int j = i+1;j<6;j++){
                if(hourCnt6[j] > hourCntI){
                    hourCnt6[i] = hourCnt6[j];
                    hourCnt6[j] = hourCntI;
                    hourCntI = hourCnt6[i];

                    ho6Idx[i] = ho6Idx[j];
                    ho6Idx[j] = ho6IdxI;
                    ho6IdxI = ho6Idx[i];

                }
            }

        }
        // The busiest day-part's share is its total divided by all counted hours, truncated to a
        // whole percent; for example, 120 of 400 gives 30. A zero top total leaves the text empty,
        // which hides the row's description.
        if(hourCnt6[0]!= 0) {
            mSectionInfo1 =  getPieTimeTitle(ho6Idx[0]) + mFragment.getString(R.string.dr_stat_str_travel) + hourCnt6[0]+ mFragment.getString(R.string.dr_stat_str_time);
            mSectionInfo1 += mFragment.getString(R.string.dr_stat_str_travel_ratio) + ((int) (100 * hourCnt6[0] / plus)) + mFragment.getString(R.string.dr_stat_str_end);
        }else {
            mSectionInfo1 = "";
        }
        // Always empty here, so its InfoItem hides the description.
        mSectionInfo2 = "";


        secInfo = mFragment.getString(R.string.dr_stat_str_total) + mTotUANormal + mFragment.getString(R.string.dr_stat_str_hardaccTime)+
        mFragment.getString(R.string.dr_stat_harddcc) + mTotUAISlow + mFragment.getString(R.string.dr_stat_str_time)+
        mFragment.getString(R.string.dr_stat_str_fd); //疲劳驾驶
        mSectionInfo3 = secInfo + mTotUAHUrgent + mFragment.getString(R.string.dr_stat_str_time);
        // The extra sentence is appended only when fatigue driving occurred at least once.
        if(mTotUAHUrgent>0){

            mSectionInfo3 = mSectionInfo3+mFragment.getString(R.string.dr_stat_section3);
        }

        //记录驾驶行为
        mAcc = mTotUANormal;
        mDec = mTotUAISlow;
        mfatigue = mTotUAHUrgent;
    } // buildSectionInfo

    public String getActivityName() {
        return "VMPageMgrDRSearchStat";
    }

    /**
     * DRDRAW is also the request code that onActivityResult checks for a returned date range.
     */
    @Override
    public int getMenuType() {
        return DRDRAW;
    }

    /**
     * Any orientation other than landscape, and a missing fragment, count as portrait. The result
     * decides which adapter is used and whether the side header exists.
     */
    public  boolean isLandScreen(){
        if(mFragment == null){
            return false;
        }

        if(mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return  true;
        }else if(mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            return false;
        }
        return false;
    }

    /**
     * Row showing the average-speed pie. The total and unit fields are hidden because this row has
     * no single total.
     */
    @SuppressLint("InflateParams")
    public class SpeedPieItem extends TableItem {
        VMDRReportPieView piePie;
        TextView tv_title;
        TextView tv_total;
        TextView tv_unit;

        public void bind(int _type) {
            super.bind(_type);
            view = mInflater.inflate(R.layout.table_item_dr_pie_item, null);
            piePie = (VMDRReportPieView)view.findViewById(R.id.stat_view);
            tv_title = (TextView)view.findViewById(R.id.tv_total_title);
            tv_total = (TextView)view.findViewById(R.id.tv_total_value);
            tv_unit = (TextView)view.findViewById(R.id.tv_total_unit);
        }

        public void release() {}

        // Refresh Content
        public void refresh() {
            if (type == Idx_DRStatPieAvdSpeedByOneDay) {
                piePie.setDrawParam(mPieAveSpeedEveryDayContents, mPieAveSpeedEveryDayRatios, mPieAveSpeedEveryDayColors);
                piePie.invalidate();

                tv_title.setText(R.string.VMDRStatViewTitleAveSpeedPie);
                tv_unit.setVisibility(View.GONE);
                tv_total.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row that pairs the time-segment chart of the current samples with the day-part pie. The
     * chart's cache is enabled at bind and freed at release.
     */
    @SuppressLint("InflateParams")
    public class TimeSegmentItem extends TableItem {
        VMDRReportTimeSegmentContinusSamplesView  segmentView;
        VMDRReportPieView piePie;

        public void bind(int _type) {
            super.bind(_type);
            view = mInflater.inflate(R.layout.table_item_dr_segment_continue_item_analysis, null);
            segmentView = (VMDRReportTimeSegmentContinusSamplesView)view.findViewById(R.id.stat_view);
            piePie = (VMDRReportPieView)view.findViewById(R.id.stat_view_pie);
            segmentView.EnableCache(true);
        }

        public void release() {
            segmentView.destoryCache();
        }

        public void refresh() {
            segmentView.setDrawParam(mBeginDate, mEndDate, mSearchSampleTimeSpan, mSrcSamples);
            segmentView.invalidate();

            piePie.setDrawParam(mPieTimeSegmentContents, mPieTimeSegmentRatios, mPieTimeSegmentColors);
            piePie.invalidate();


        }
    }

    /**
     * Row with the fuel table chart and the gas-use pie. The chart reads mSrcSamplesFuel, while
     * the pie comes from the drive samples through calcPieAveGasResult.
     */
    @SuppressLint("InflateParams")
    public class FuelGraphicItem extends TableItem {
        VMFuelReportGraphicTableView fuelTable;
        VMDRReportPieView piePie;

        public void bind(int _type) {
            super.bind(_type);
            view = mInflater.inflate(R.layout.view_fuel_report_graphic_tableview, null);
            fuelTable = (VMFuelReportGraphicTableView)view.findViewById(R.id.stat_view);
            piePie = (VMDRReportPieView)view.findViewById(R.id.stat_view_pie);
            fuelTable.EnableCache(true);
        }

        public void release() {
            fuelTable.destoryCache();
        }

        public void refresh() {
            fuelTable.setDrawParam(mBeginDate, mEndDate, mSearchSampleTimeSpan, mSrcSamplesFuel, 2);
            fuelTable.invalidate();

            piePie.setDrawParam(mPieAveGasEveryDayContents, mPieAveGasEveryDayRatios, mPieAveGasEveryDayColors);
            piePie.invalidate();
        }
    }

    /**
     * Row for mileage, time, gas use or gas spend, chosen by its type. It shows a chart and a
     * total summed from mSrcSamples on every refresh.
     */
    @SuppressLint("InflateParams")
    public class ContinueAnalysisItem extends TableItem {
        VMDRReportItemContinusSamplesView  itemView;
        TextView tv_title;
        TextView tv_total;
        TextView tv_unit;
        FrameLayout adContainer;
        LinearLayout adLayout;


        public void bind(int _type) {
            super.bind(_type);
            view = mInflater.inflate(R.layout.table_item_dr_continue_item_analysis, null);
            adLayout = (LinearLayout)view.findViewById(R.id.adLayout);
            adContainer = (FrameLayout) view.findViewById(R.id.express_ad_container);
            itemView = (VMDRReportItemContinusSamplesView)view.findViewById(R.id.stat_view);
            itemView.EnableCache(true);

            tv_title = (TextView)view.findViewById(R.id.tv_total_title);
            tv_total = (TextView)view.findViewById(R.id.tv_total_value);
            tv_unit = (TextView)view.findViewById(R.id.tv_total_unit);
        }

        public void release() {
            itemView.destoryCache();
        }

        private String getTitle() {
            switch (type) {
                case Idx_DRStatMileage:
                    return (StaticTools.getString(mFragment.getActivity(),R.string.DR_analyse_Mileage));
                case Idx_DRStatTime:
                    return (StaticTools.getString(mFragment.getActivity(),R.string.DR_analyse_Time));
                case Idx_DRStatGasUse:
                    return (StaticTools.getString(mFragment.getActivity(),R.string.DR_analyse_gas));
                case Idx_DRStatGasSpend:
                    return (StaticTools.getString(mFragment.getActivity(),R.string.DR_analyse_gas_spend));
                default: return null;
            }
        }

        /**
         * Totals are summed fresh on each call. They are then formatted with truncated decimals,
         * not rounded.
         */
        private String getValue() {
            int distanceSum = 0;
            double fuel_sum = 0 ;
            double gasUsed_display=0;
            int decimalFormat =0;
            double gasSpend = 0;
            switch (type) {
                case Idx_DRStatMileage:
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        distanceSum += record.driveDistance;
                    } // For i
                    // The converted distance is split into thousands and a remainder; for example,
                    // a converted value of 12345 becomes 12.345.
                    decimalFormat = (int)StaticTools.LenghtUnitConversion(distanceSum,false);
                    int whole = decimalFormat/1000;
                    int be = decimalFormat %1000 ;
                    return String.format(Locale.getDefault(),"%d.%03d", whole, be);
                case Idx_DRStatTime:
                    double timeSum = 0;
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        timeSum += (record.driveTime + record.idlingTime);
                    } // For i
                    // The cast applies to timeSum before the division. The fraction is hundredths
                    // of an hour, not minutes; for example, 5400 gives 1 and 50, shown as 1.50.
                    int hours = (int)timeSum/3600;
                    int mins =(int)((timeSum%3600 ) / 3600 * 100);
                    return String.format(Locale.getDefault(), "%d.%02d", hours,mins);
                case Idx_DRStatGasUse:
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        fuel_sum += (record.driveFuel + record.idlingFuel);
                    } // For i
                    gasUsed_display =  StaticTools.VolumeUnitConversion((float) fuel_sum, false);

                    int fuel_used_display_int =(int)gasUsed_display;
                    // Truncates to two decimals; for example, 3.456 shows as 3.45.
                    return String.format(Locale.getDefault(),"%d.%02d", fuel_used_display_int,(int)((gasUsed_display - fuel_used_display_int)*100));
                case Idx_DRStatGasSpend:
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        gasSpend += (record.driveFuelSpend + record.idlingFuelSpend);
                    } // For i
                    int whole0 = (int)(gasSpend);// 整数
                    // Truncates the same way; for example, 12.999 shows as 12.99.
                    int be0 = (int)(( (gasSpend - whole0) * 100) ) ;

                    return String.format(Locale.getDefault(), "%d.%02d", whole0, be0);
                default: return null;
            }
        }

        private  String getUnit(){

            switch (type) {
                case Idx_DRStatMileage:
                    return StaticTools.GetUnitTitle(mFragment.getActivity(),1);
                case Idx_DRStatTime:
                    return "";
                case Idx_DRStatGasUse:
                    return StaticTools.GetUnitTitle(mFragment.getActivity(),3);
                case Idx_DRStatGasSpend:
                    return StaticTools.getString(mFragment.getActivity(),R.string.SpendUnit);
                default: return null;
            }
        }

        // Refresh Content
        public void refresh() {
            if(mSrcSamples == null){
                return;
            }
            itemView.setDrawParam(mBeginDate, mEndDate, mSearchSampleTimeSpan, mSrcSamples, type);
            tv_title.setText(getTitle());
            tv_total.setText(getValue());
            tv_unit.setText(getUnit()+" >");
            itemView.invalidate();
            // Only the time row carries an ad, using ad position 0.
            if(type == 1) {
                buildView(adContainer, adLayout,0);
            }
        }
    }


    /**
     * Summary row showing the acceleration, deceleration and fatigue counts as separate tens and
     * units digits. It also holds the ad slot for position 1.
     */
    @SuppressLint("InflateParams")
    public class DrivingBehaviorItem extends TableItem {
        public  TextView tv_AccDecade ;
        public TextView tv_AccUnit ;
        public TextView tv_DecDecade;
        public TextView tv_DecUnit;
        public TextView tv_fatigueDecade ;
        public TextView fatigueUnit ;
        public FrameLayout adContainer;
        public LinearLayout adLayout;

        public void bind(int _type) {
            super.bind(_type);
            view = mInflater.inflate(R.layout.list_item_dr_driving_behavior, null);
            tv_AccDecade = (TextView)view.findViewById(R.id.tv_AccDecade);
            tv_AccUnit = (TextView)view.findViewById(R.id.tv_AccUnit);
            tv_DecDecade = (TextView)view.findViewById(R.id.tv_DecDecade);
            tv_DecUnit = (TextView)view.findViewById(R.id.tv_DecUnit);

            tv_fatigueDecade = (TextView)view.findViewById(R.id.tv_fatigueDecade);
            fatigueUnit = (TextView)view.findViewById(R.id.tv_fatigueUnit);

            adLayout = (LinearLayout)view.findViewById(R.id.adLayout);
            adContainer = (FrameLayout) view.findViewById(R.id.express_ad_container);
        }

        public void release() {
        }

        // Refresh Content
        public void refresh() {
            // Splits each count into a tens field and a units digit; for example, 23 gives 2 and
            // 3. For counts of 100 or more, everything above the units digit goes into the tens
            // field, so 123 gives 12 and 3.
            int acc_decade = mAcc/10;
            int acc_unit = mAcc%10;
            tv_AccDecade.setText(""+acc_decade);
            tv_AccUnit.setText(""+acc_unit);

            int dec_decade = mDec/10;
            int dec_unit = mDec%10;
            tv_DecDecade.setText(""+dec_decade);
            tv_DecUnit.setText(""+dec_unit);

            int fatigue_decade = mfatigue/10;
            int fatigue_unit = mfatigue%10;
            tv_fatigueDecade.setText(""+fatigue_decade);
            fatigueUnit.setText(""+fatigue_unit);


            //广告栏
            buildView(adContainer, adLayout,1);

        }
    }

    /**
     * Row for one behaviour counter chosen by type: 4 is hard acceleration, 5 hard deceleration
     * and 6 fatigue. Each count is summed from mSrcSamples, and the chart receives the same type.
     */
    @SuppressLint("InflateParams")
    public class ContinueBehaveItem extends TableItem {
        VMDRReportItemContinusSamplesView  itemView;
        TextView tv_title;
        TextView tv_total;
        TextView tv_unit;
        FrameLayout adContainer;
        LinearLayout adLayout;


        public void bind(int _type) {
            super.bind(_type);
            view = mInflater.inflate(R.layout.table_item_dr_continue_item_behave, null);
            itemView = (VMDRReportItemContinusSamplesView)view.findViewById(R.id.stat_view);
            tv_title = (TextView)view.findViewById(R.id.tv_total_title);
            tv_total = (TextView)view.findViewById(R.id.tv_total_value);
            tv_unit = (TextView)view.findViewById(R.id.tv_total_unit);
            adLayout = (LinearLayout)view.findViewById(R.id.adLayout);
            adContainer = (FrameLayout) view.findViewById(R.id.express_ad_container);
            itemView.EnableCache(true);
        }

        public void release() {
            itemView.destoryCache();
        }

        // Refresh Content
        public void refresh() {
            itemView.setDrawParam(mBeginDate, mEndDate, mSearchSampleTimeSpan, mSrcSamples, type);
            itemView.invalidate();

            tv_unit.setText(StaticTools.getString(mFragment.getActivity(),R.string.orderUnit));
            switch (type) {
                case 4: {
                    tv_title.setText(R.string.VMDRStatInstantAccTotalTitle);
                    int totUANormal = 0; // 急加速
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        totUANormal += (record.urgentAcceCnt);
                    } // For i
                    tv_total.setText(Integer.toString(totUANormal));
                }	break;
                case 5: {
                    tv_title.setText(R.string.VMDRStatInstantDecTotalTitle);
                    int totUAISlow = 0; // 急减数
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        totUAISlow += (record.urgentDeceCnt);
                    } // For i
                    tv_total.setText(Integer.toString(totUAISlow));
                }	break;
                // Only the fatigue row fills an ad slot, at position 2.
                case 6: {
                    tv_title.setText(R.string.VMDRStatTireDriveTotalTitle);
                    int totUAHUrgent = 0; // 疲劳驾驶
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        totUAHUrgent += (record.tiredDriveCnt);
                    } // For i
                    tv_total.setText(Integer.toString(totUAHUrgent));

                    //广告栏
                    buildView(adContainer, adLayout,2);
                }	break;
                case 7: {
                    tv_title.setText(R.string.VMDRStatNoFlameOutStopTotalTitle);
                    int totUNFOCnt = 0; // 熄火停车
                    for (int i=0; i<mSrcSamples.size(); i++) {
                        OLDriveRecordSample record = mSrcSamples.get(i);
                        totUNFOCnt += (record.idlingLongCnt);
                    } // For i
                    tv_total.setText(Integer.toString(totUNFOCnt));
                }	break;
                default:
                    break;
            }
        }
    }

    /**
     * Text row whose title is set once at bind and whose description comes from the mSectionInfo
     * fields on refresh. Empty text makes the description invisible while keeping its space.
     */
    @SuppressLint("InflateParams")
    public class InfoItem extends TableItem {
        TextView tv_title;
        TextView tv_desc;

        public void bind(int _type) {
            super.bind(_type);
            view = mInflater.inflate(R.layout.list_item_info2, null);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            ImageView iv_list = view.findViewById(R.id.iv_list_arrow);
            iv_list.setVisibility(View.GONE);

            //适配文字
            switch (type) {
                case Idx_DRStatInfo0:
                    tv_title.setText(R.string.dr_stat_info0);
                    break;
                case Idx_DRStatInfo1:
                    tv_title.setText(R.string.dr_stat_info1);
                    break;
                case Idx_DRStatInfo2:
                    tv_title.setText(R.string.dr_stat_info2);
                    break;
                case Idx_DRStatInfo3:
                    tv_title.setText(R.string.dr_stat_info3);
                    break;
            }
        }

        public void release() {}

        // Refresh Content
        public void refresh() {
            switch (type) {
                case Idx_DRStatInfo0:
                    tv_desc.setText(mSectionInfo0);
                    break;
                case Idx_DRStatInfo1:
                    String str = mSectionInfo1;
                    if (str == null || str.length() == 0) {
                        tv_desc.setVisibility(View.INVISIBLE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(mSectionInfo1);
                    }
                    break;
                case Idx_DRStatInfo2:
                    String str2 = mSectionInfo2;
                    if (str2 == null || str2.length() == 0) {
                        tv_desc.setVisibility(View.INVISIBLE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(mSectionInfo2);
                    }

                    break;
                case Idx_DRStatInfo3:
                    String str3 = mSectionInfo3;
                    if (str3 == null || str3.length() == 0) {
                        tv_desc.setVisibility(View.INVISIBLE);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(mSectionInfo3);
                    }
                    tv_desc.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Base for every list row. bind stores the type and subclasses inflate view; refresh copies
     * page state into the view; release frees chart caches. The adapters call refresh on every
     * item before each list refresh.
     */
    public abstract class TableItem {
        public View view;
        public int type;

        // Bind
        public void bind(int _type) {
            type = _type;
        }

        // Release
        public abstract void release();

        // Refresh Content
        public abstract void refresh();
    }

    /**
     * Static, with a weak reference, so a pending message does not keep a destroyed page alive.
     * Messages are ignored once the page has been collected.
     */
    @SuppressLint("HandlerLeak")
    public static class MyMsgHandler extends Handler {

        private WeakReference<VMPageMgrDRSearchStat> statRef;

        public MyMsgHandler(VMPageMgrDRSearchStat stat) {
            super();
            statRef = new WeakReference<>(stat);
        }

        public void handleMessage(Message msg) {
            VMPageMgrDRSearchStat stat = statRef.get();
            if (stat==null)
                return;

            // filtering finished
            if (msg.what == 0 && msg.obj == stat.mFilterThread) {
                stat.procFilterCompleted();
            }
        }

    }

    /**
     * Handles UPDATE_UI from the ad dislike path by refreshing the adapter for the current
     * orientation. It assumes that adapter is not null.
     */
    @SuppressLint("HandlerLeak")
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_UI) {
                if(isLandScreen()){
                    mDataAdapterLand.notifyDataSetChanged();
                }else {
                    mDataAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Background step that runs once both searches succeed. It copies the search results from the
     * managers into new lists, computes the pie and summary fields on the page, and then posts
     * message 0 with itself as obj. It checks cancelled between stages, so a superseded thread
     * stops early.
     */
    public final static  class FilterSampleThread extends Thread {
        public ArrayList<OLDriveRecordSample> driveSamples;
        public ArrayList<OLDriveRecordSample> rawDriveSamples;
        public ArrayList<OLFuelGasSample> fuelSamples;
        public ArrayList<OLFuelGasSample> rawFuelSamples;
        public Date   beginDate;
        public Date   endDate;
        public MyMsgHandler handler;
        public boolean  cancelled;
        private WeakReference<VMPageMgrDRSearchStat> statRef;
        public FilterSampleThread(VMPageMgrDRSearchStat stat, Date _begin, Date _end, MyMsgHandler _handler) {
            beginDate = _begin;
            endDate = _end;
            handler = _handler;
            cancelled= false;

            statRef = new WeakReference<>(stat);
        } // FilterSampleThread

        @Override
        public void run() {
            super.run();

            // Prepares a Looper for this thread. loop is never called, so the thread still ends
            // when run returns.
            Looper.prepare();

            OLMgrCtrl mMgrCtrl = OLMgrCtrl.GetCtrl();
            OLMgrDR mMgrDR = mMgrCtrl.mMgrDR;
            OLMgrFuel mMgrFuel = mMgrCtrl.mMgrFuel;
            OLUuid mUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();

            driveSamples = new ArrayList<OLDriveRecordSample>();
            fuelSamples = new ArrayList<OLFuelGasSample>();
            rawDriveSamples = new  ArrayList<OLDriveRecordSample>();
            rawFuelSamples = new ArrayList<OLFuelGasSample>();

            // 获取未过滤数据
            int drvCnt = mMgrDR.GetSearchSamplesCnt(mUuid);
            // Reads up to the reported count and stops at the first null. Each index is fetched
            // twice, once for each list, and both fetched records get their hour counts computed.
            for (int i=0; i<drvCnt; i++) {
                OLDriveRecordSample drvRcd = mMgrDR.GetSearchSamplesByIdx(mUuid, i);
                if (drvRcd == null) {
                    break;
                } else {
                    OLDriveRecordSample rawRcd = mMgrDR.GetSearchSamplesByIdx(mUuid, i);
                    rawRcd.calcDriveHourCnt();
                    drvRcd.calcDriveHourCnt();
                    rawDriveSamples.add(rawRcd);
                    driveSamples.add(drvRcd);

                }

                if (cancelled) break;
            } // For i

            // Cancelling during the drive pass skips the fuel pass and all calculations.
            if (cancelled) return;

            // 获取未过滤数据
            int gasCnt = mMgrFuel.GetSearchSamplesCnt(mUuid);
            for (int i=0; i<gasCnt; i++) {
                OLFuelGasSample gasRcd = mMgrFuel.GetSearchSamplesByIdx(mUuid, i);
                if (gasRcd == null) {
                    break;
                } else {
                    rawFuelSamples.add(mMgrFuel.GetSearchSamplesByIdx(mUuid, i));
                    fuelSamples.add(gasRcd);
                }

                if (cancelled) break;
            } // For i

            // 计算
            VMPageMgrDRSearchStat stat = statRef.get();
            // Every calculation uses the raw drive list. If the page has been collected, the
            // calculations are skipped but the message is still sent.
            if (stat!=null)
                stat.calcPieAveSpeedByOneDayResult(rawDriveSamples);
            if (cancelled) return;

            // 计算每日平均油耗
            if (stat!=null)
                stat.calcPieAveGasResult(rawDriveSamples);
            if (cancelled) return;

            if (stat!=null)
                stat.calcPieTimeSegmentResult(rawDriveSamples);
            if (cancelled) return;

            // 信息栏
            if (stat!=null)
                stat.buildSectionInfo(rawDriveSamples);

            // Send
            handler.obtainMessage(0, this).sendToTarget();
        } // Run

    }

    /**
     * Applies a range returned for request DRDRAW. The end date is normalised through
     * FormatStatEndDate and the sample span is recomputed, then setDate starts a new search.
     * Missing extras fall back to 0 milliseconds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DRDRAW) {
            if (resultCode == Activity.RESULT_OK) {
                long beginTime = data.getLongExtra("ReqParamBeginDate", 0);
                long endTime = data.getLongExtra("ReqParamEndDate", 0);
                String paramString = data.getStringExtra("ReqParamString");
                mTimeCondition.setText(getShowText(paramString));
                mBeginDate = new Date(beginTime);
                mEndDate = new Date(endTime);
                mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                buildSearchParam();
                if(isLandScreen()){
                    mDataAdapterLand.notifyDataSetChanged();
                }else {
                    mDataAdapter.notifyDataSetChanged();
                }
                setDate();
            }
        }
    }

    /**
     * Dates are set before buildSearchParam reads them, and the managers are cached before any
     * search can start. Only the adapter for the current orientation gets its items. The page
     * registers as a global listener here and unregisters in onDestroy.
     */
    @Override
    public void onCreate(View _mainView, Fragment _fatherFrag) {
        mDataAdapter = new DataAdapter();
        mDataAdapterLand =new DataAdapterLand();

        mMsgHandler = new MyMsgHandler(this);

        super.onCreate(_mainView, _fatherFrag);

        mTimeCondition = (TextView) _mainView.findViewById(R.id.timeCondition);

        mEndDate = new Date();
        // 7 days back
        mBeginDate = new Date(mEndDate.getTime() - 7L*24*3600*1000);

        mTimeCondition.setText(getShowText(mFragment.getString(R.string.VMStatDate00)));

        buildSearchParam();

        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDR = mMgrCtrl.mMgrDR;
        mMgrFuel = mMgrCtrl.mMgrFuel;
        mMgrUser = mMgrCtrl.mMgrUser;

        // Init Color
        mPieColors[0] = mFragment.getResources().getColor(R.color.dr_pie_stat_0);
        mPieColors[1] = mFragment.getResources().getColor(R.color.dr_pie_stat_1);
        mPieColors[2] = mFragment.getResources().getColor(R.color.dr_pie_stat_2);
        mPieColors[3] = mFragment.getResources().getColor(R.color.dr_pie_stat_3);
        mPieColors[4] = mFragment.getResources().getColor(R.color.dr_pie_stat_4);
        mPieColors[5] = mFragment.getResources().getColor(R.color.dr_pie_stat_5);

        mVehicleUuid = mMgrUser.GetCurSelVehicle();

        mlist_graphs.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh normalises both dates through the control, recomputes the span
                // and runs the search again.
                mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
                mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                buildSearchParam();
                setDate();
            }
        });

        // Select Item
        mlist_graphs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the values the switch below expects.
                position = position - 1;

                ArrayList<OLDriveRecordSample> driveSamples = mSrcSamples;
                ArrayList<OLFuelGasSample> fuelSamples = mSrcSamplesFuel;
                Intent intent = new Intent();
                intent.putExtra("MBEGINDATE", mBeginDate.getTime());
                intent.putExtra("MENDDATE", mEndDate.getTime());
                intent.putExtra("MTIMESPAN", mSearchSampleTimeSpan);

                // Adjusted positions map to detail pages: 1 to 4 open mileage, time, gas use and
                // gas spend, 6 opens the fuel rate page and 10 opens time segments. Other
                // positions do nothing. Each page receives the range, the sample span, and both
                // the working and raw sample lists.
                switch (position){
                    case 1:
                        intent.putExtra("MSRCSAMPLES", driveSamples);
                        intent.putExtra("RAWMSRCSAMPLES", mRawSrcSamples);
                        intent.setClass(mFragment.getActivity(), VMActivityDRStatMileage.class);
                        mFragment.startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("MSRCSAMPLES", driveSamples);
                        intent.putExtra("RAWMSRCSAMPLES", mRawSrcSamples);
                        intent.setClass(mFragment.getActivity(), VMActivityDRStatTime.class);
                        mFragment.startActivity(intent);
                        break;
                    case 3:
                        intent.putExtra("MSRCSAMPLES", driveSamples);
                        intent.putExtra("RAWMSRCSAMPLES", mRawSrcSamples);
                        intent.setClass(mFragment.getActivity(), VMActivityDRStatGasUse.class);
                        mFragment.startActivity(intent);
                        break;
                    case 4:
                        intent.putExtra("MSRCSAMPLES", driveSamples);
                        intent.putExtra("RAWMSRCSAMPLES", mRawSrcSamples);
                        intent.setClass(mFragment.getActivity(), VMActivityDRStatGasSpend.class);
                        mFragment.startActivity(intent);
                        break;
                    case 6:
                        intent.putExtra("MSRCSAMPLES", fuelSamples);
                        intent.putExtra("RAWMSRCSAMPLES", mRawSrcSamplesFuel);
                        intent.setClass(mFragment.getActivity(), VMActivityFuelStatGasRate.class);
                        mFragment.startActivity(intent);
                        break;
                    case 10:
                        intent.putExtra("MSRCSAMPLES", driveSamples);
                        intent.putExtra("RAWMSRCSAMPLES", mRawSrcSamples);
                        intent.setClass(mFragment.getActivity(), VMActivityDRStatTimeSegment.class);
                        mFragment.startActivity(intent);
                        break;
                }
            }
        });

        // Only this adapter's items are created. Code elsewhere picks the adapter with the same
        // isLandScreen test.
        if(isLandScreen()){
            mDataAdapterLand.initItems();
            BuildViewLand(_mainView);
        }else {
            mDataAdapter.initItems();
        }
        OLMgrCtrl.GetCtrl().AddListener(this);
        // The ad cache is created last. refreshTripAnalysisPageAd returns early until it exists.
        mQACache = ACache.get(mFragment.getActivity(), "trip_analysis");

    } // onCreate

    /**
     * Cancels any filter thread, releases the chart caches of the adapter in use, ends both
     * searches, unregisters the listener and drops references. A completion message that is
     * already queued is then dropped by MyMsgHandler, because mFilterThread is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mFilterThread != null) {
            mFilterThread.cancelled = true;
            mFilterThread = null;
        }


        if(isLandScreen()){
            if (mDataAdapterLand != null)
                mDataAdapterLand.uninit();
        }else {
            if (mDataAdapter != null)
                mDataAdapter.uninit();
        }

        mMgrDR.EndSearchSamples(mMgrUser.GetCurSelVehicle());
        mMgrFuel.EndSearchSamples(mMgrUser.GetCurSelVehicle());
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        mMgrCtrl = null;
        mMgrUser = null;
        mMgrDR = null;
        mMgrFuel = null;

        mBeginDate = null;
        mEndDate = null;
        mTimeCondition = null;
        mDataAdapter = null;

        mDataAdapterLand =null;
        mVehicleUuid = null;
    } // onDestroy

    @Override
    public void onPause() {
        super.onPause();
    } // onPause

    /**
     * On the first resume, and after login, logout or a vehicle change has set the flag again, a
     * new search starts. If results already exist, the list is shown and the sample lists are
     * replaced with empty ones before setDate runs. Ads are refreshed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        mVehicleUuid = mMgrUser.GetCurSelVehicle();

        if (isFirstLoadDateBoolean) {
            boolean hasSearchSamplesRet = mMgrDR.HasSearchSamplesRet(mMgrUser.GetCurSelVehicle());
            if (hasSearchSamplesRet == true) {
                mTimeCondition.setVisibility(View.VISIBLE);
                String dateCond = getDateCond(mBeginDate, mEndDate);
                mTimeCondition.setText(getShowText(dateCond));
                mSearchingProgress.setVisibility(View.GONE);
                mlist_graphs.setVisibility(View.VISIBLE);
                mSrcSamples = new ArrayList<OLDriveRecordSample>();
                mSrcSamplesFuel = new ArrayList<OLFuelGasSample>();
                mRawSrcSamples = new ArrayList<OLDriveRecordSample>();
                mRawSrcSamplesFuel = new ArrayList<OLFuelGasSample>();
            }
            setDate();
            isFirstLoadDateBoolean = false;
        }

        refreshTripAnalysisPageAd();

    } // onResume

    /**
     * Runs on the handler's thread when the current filter thread finishes. mFilterThread is
     * non-null here because MyMsgHandler matched it against the message. The method adopts the
     * thread's lists, attaches the adapter for the current orientation, ends the pull-to-refresh
     * state and refreshes the rows, then the landscape header.
     */
    public void procFilterCompleted() {
        mSearchingProgress.setVisibility(View.GONE);
        mlist_graphs.setVisibility(View.VISIBLE);
        mSrcSamples = mFilterThread.driveSamples;
        mSrcSamplesFuel = mFilterThread.fuelSamples;
        mRawSrcSamples = mFilterThread.rawDriveSamples;
        mRawSrcSamplesFuel = mFilterThread.rawFuelSamples;
        mSearchingProgress.setVisibility(View.GONE);
        mlist_graphs.setVisibility(View.VISIBLE);

        if(isLandScreen()){
            mlist_graphs.setAdapter(mDataAdapterLand);
        }else {
            mlist_graphs.setAdapter(mDataAdapter);
        }

        mlist_graphs.onRefreshComplete();

        if(isLandScreen()){
            mDataAdapterLand.notifyDataSetChanged();
        }else {
            mDataAdapter.notifyDataSetChanged();
        }

        if(isLandScreen()){
            updateLandView();
        }

    } // procFilterCompleted

    ////////////////////////////////////////////////////////////////////////////
    //
    //                          日期变更，开始遍历采样
    //
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void setDate() {


        // Starting a search first cancels any running filter thread and ends both earlier
        // searches, so late callbacks find mSearchStep or mFilterThread reset.
        if (mFilterThread!=null) {
            mFilterThread.cancelled = true;
            mFilterThread = null;
        }

        mSearchStep = 0;

        mMgrFuel.EndSearchSamples(mMgrUser.GetCurSelVehicle());
        mMgrDR.EndSearchSamples(mMgrUser.GetCurSelVehicle());

        // Check Login
        if (!mMgrCtrl.IsLogined()) {
            // When not logged in, no search runs and the list is hidden.
            StaticTools.ShowToast(R.string.NoOperator_DemoUser, 1);
            mSearchingProgress.setVisibility(View.GONE);
            mlist_graphs.setVisibility(View.GONE);
        } else {
            if (StaticTools.isNetworkConnected(mFragment.getActivity())) {
                // Two callbacks are expected, one per search. If either BeginSearchSamples call
                // fails, both searches are ended.
                mSearchStep = 2;
                mWholeSearchRet = true;
                boolean ret = mMgrDR.BeginSearchSamples(mMgrUser.GetCurSelVehicle(), mBeginDate, mEndDate, mSearchSampleTimeSpan, this);
                ret = ret && mMgrFuel.BeginSearchSamples(mMgrUser.GetCurSelVehicle(), mBeginDate, mEndDate, mSearchSampleTimeSpan, this);
                if (ret) {
                    // MyMsgHandler drops the message of a thread that is no longer mFilterThread,
                    // because a thread cancelled during its last step still posts its message.
                    // Created here but started only in OnSearchFinished, once both searches have
                    // reported.
                    mFilterThread = new FilterSampleThread(this, mBeginDate, mEndDate, mMsgHandler);

                    // The lists are cleared in place. The thread later delivers new lists; until
                    // then, these are what the rows show.
                    if(mSrcSamples != null){
                        mSrcSamples.clear();
                    }
                    if(mSrcSamplesFuel != null){
                        mSrcSamplesFuel.clear();
                    }
                    if(mRawSrcSamples != null){
                        mRawSrcSamples.clear();
                    }

                    if(mRawSrcSamplesFuel != null){
                        mRawSrcSamplesFuel.clear();
                    }
                    // The header figures stay blank while searching.
                    mStrMileage = "";
                    mStrUsefuel = "";
                    mStrSpendMoney = "";
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    mlist_graphs.setVisibility(View.GONE);

                } else {
                    mMgrDR.EndSearchSamples(mMgrUser.GetCurSelVehicle());
                    mMgrFuel.EndSearchSamples(mMgrUser.GetCurSelVehicle());
                    mSearchStep = 0;
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, 1);
                    mSearchingProgress.setVisibility(View.GONE);
                    mlist_graphs.setVisibility(View.GONE);

                }
            } else {
                // When offline, the progress indicator is hidden but the list keeps its earlier
                // visibility and content.
                StaticTools.ShowToast(R.string.User_Info_Offline, 0);
                mSearchingProgress.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The delegate interfaces require these callbacks; those with empty bodies are ignored here.
     */
    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo content) {

    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo encourageInfo) {

    }

    /**
     * A new login invalidates the current results. Searches end, the filter thread is cancelled,
     * and the next onResume reloads.
     */
    @Override
    public void OnUserLoginedOnline(boolean retryed, OLUserEncourageStatusInfo encourageInfo) {
        isFirstLoadDateBoolean = true;
        mMgrDR.EndSearchSamples(mMgrUser.GetCurSelVehicle());
        mMgrFuel.EndSearchSamples(mMgrUser.GetCurSelVehicle());
        // 取消异步请求
        if (mFilterThread != null) {
            mFilterThread.cancelled = true;
            mFilterThread = null;
        }
    }

    @Override
    public void OnUserLoginedFailed(int oLErr) {

    }

    @Override
    public void OnUserOffline() {

    }

    /**
     * Ends the searches for the remembered vehicle before switching it to the current selection,
     * then cancels the filter thread and marks the page for reload.
     */
    @Override
    public void OnUserLogout() {
        isFirstLoadDateBoolean = true;
        mMgrDR.EndSearchSamples(mVehicleUuid);
        mMgrFuel.EndSearchSamples(mVehicleUuid);
        mVehicleUuid = mMgrUser.GetCurSelVehicle();
        if (mFilterThread != null) {
            mFilterThread.cancelled = true;
            mFilterThread = null;
        }
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid mVehicleUUID) {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid mVehicleUUID) {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid mVehicleUUID) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid mUUID) {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid mUuid, OLConnectStatusContent _connectStatus) {

    }

    /**
     * Same reset as on logout, followed by an immediate ad refresh.
     */
    @Override
    public void OnVehicleSelChanged() {
        isFirstLoadDateBoolean = true;
        mMgrDR.EndSearchSamples(mVehicleUuid);
        mMgrFuel.EndSearchSamples(mVehicleUuid);
        mVehicleUuid = mMgrUser.GetCurSelVehicle();
        if (mFilterThread != null) {
            mFilterThread.cancelled = true;
            mFilterThread = null;
        }
        refreshTripAnalysisPageAd();

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid mVehicleUUID) {

    }

    @Override
    public void OnSearchPicUpdate(int process, boolean isUpdate) {

    }

    /**
     * Counts down the two search callbacks and ignores any callback with no pending step or no
     * waiting thread. Any error code other than 0 or 12 marks the whole search as failed. When the
     * last callback arrives, success starts the filter thread; failure shows a toast, ends the
     * refresh state, refreshes the rows with the old data and drops the thread. For example, drive
     * 0 then fuel 12 starts the thread, while drive 5 then fuel 0 fails.
     */
    @Override
    public void OnSearchFinished(int errNo) {
        int total = mSearchStep;
        if (total == 0) {
            return;
        }
        if (mFilterThread == null) {
            return;
        }

        mSearchStep--;
        // results 0 and 12 both count as success
        if (errNo != 0 && errNo != 12) {
            mWholeSearchRet = false;
        }

        if (mSearchStep>0)
            return;

        if (mWholeSearchRet) {
            // The thread starts only on the last callback, so it reads both managers' finished
            // results.
            mFilterThread.start();
        }
        else {
            mSearchingProgress.setVisibility(View.GONE);
            StaticTools.ShowToast(R.string.OLI_Ret_failed, 1);
            mlist_graphs.onRefreshComplete();

            if(isLandScreen()){
                mDataAdapterLand.notifyDataSetChanged();
            }else {
                mDataAdapter.notifyDataSetChanged();
            }

            mFilterThread = null;
        }
    } // OnSearchFinished

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourPause(OLTourSample record) {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnTourFinished(OLTourSample _record) {

    }

    @Override
    public void OnRemainSecondEnterPause(int min) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vehicleUUID, OLUuid unitUUID,
                                          OLWarningContent warnContent) {

    }

    @Override
    public void OnAutoDiagBegin(String vin) {

    }

    @Override
    public void OnAutoDiagStep(String m_diagVin, int step) {

    }

    @Override
    public void OnAutoDiagFinish(int errNo, OLUuid m_diagVehicleUUID) {

    }


    /**
     * Picks the sample span from the range length in seconds: up to 100 days gives 2, up to 3000
     * days gives 1, and anything longer gives 0. The default 7-day range is 604800 seconds, so it
     * gives 2. The span is passed to both searches and to the chart rows.
     */
    public void buildSearchParam() {
        // 计算采样时间
        int timeSpan = (int) ((mEndDate.getTime() - mBeginDate.getTime()) / 1000);
        if (timeSpan <= 3600 * 24 * 100) {
            mSearchSampleTimeSpan = 2;
        } else if (timeSpan <= 3600 * 24 * 3000) {
            mSearchSampleTimeSpan = 1;
        } else {
            mSearchSampleTimeSpan = 0;
        }
    } // buildSearchParam

} // Class VMPageMgrDRSearchStat
