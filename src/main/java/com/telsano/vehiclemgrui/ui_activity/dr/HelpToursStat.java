/*
 * Turns a period's drive record samples into a scrolling report of charts, summary figures and
 * behaviour counts for a RecyclerView, and can also stitch that report into one image for sharing.
 * updateDateRefreshView stores the samples and calls buildData, which fills listChart so that each
 * slot index equals the adapter position it backs. While building, the chart builders leave
 * summary strings and pie legends in fields that the view holders read on binding. ItemAdapter
 * maps positions to row types from the sample count, isLimit and MgrObd's timeSpanType (1, 7 or
 * 30), and in span 1 a tour download starts whose reports reach MyMsgHandler, which rebuilds the
 * hourly mileage line and hourly fuel bars. init must come before any refresh and uninit drops the
 * views, while ScreenshotTask renders the rows offscreen, writes a PNG and passes its path to
 * shareMsg.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.telsano.vehiclemgrui.MgrGlobal;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.view.listviewitems.BarChartItem;
import com.telsano.vehiclemgrui.view.listviewitems.BaseViewHolder;
import com.telsano.vehiclemgrui.view.listviewitems.ChartItem;
import com.telsano.vehiclemgrui.view.listviewitems.LineChartItem;
import com.telsano.vehiclemgrui.view.listviewitems.PieChartItem;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.VMDRToursMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One instance drives one list between init and uninit. Its fields are shared without locking
 * between the chart builders, the view holders and MyMsgHandler, and the handler runs its rebuilds
 * on the Looper thread it took when the instance was built.
 */
public class HelpToursStat {
    AppCompatActivity mActivity;

    View mContainerView;
    RecyclerView mRecycleView;

    /**
     * Row view types that are not chart slots. They start at 1001 so they stay apart from the
     * small item types that chart slots report, which onCreateViewHolder takes as 1 for a line row
     * and 2 for a pie row.
     */
    private static final int ITEM_VIEW_TYPE_GATHER = 1001;
    private static final int ITEM_VIEW_TYPE_FUEL = 1002;
    private static final int ITEM_VIEW_TYPE_BEHAVE = 1003;
    private static final int No_data1 = 1004;
    private static final int No_data2 = 1005;
    private static final int ITEM_VIEW_TYPE_TOPLine = 1006;
    private static final int SHARETITTLEPRINT = 1007;
    private static final int ITEM_VIEW_TYPE_ACTION = 1008;
    private static final int PLUSE_TIP = 1009;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_SHOW_STAT = 1;

    private Typeface mCountTypeFace;

    protected VMDRToursMgr mToursMgr;

    private ItemAdapter mAdapter;

    /**
     * Charts by list position: slot n feeds adapter position n. Slot 0 lies under the action row
     * and, when isLimit is set, slot 1 lies under the tip row. buildData puts copies of the
     * overview chart in those slots, which the adapter never reads, so that the remaining slots
     * line up with their positions.
     */
    ArrayList<ChartItem> listChart = new ArrayList<ChartItem>();
    /**
     * Legend colours and labels for each pie row, keyed 1 for trip time, 3 for fuel and 4 for
     * speed. Each pie builder replaces only its own entry, and PieViewHolder.updateView reads the
     * entry back under the same key when the row is bound.
     */
    private HashMap<Integer, PieLegend> mRightLableArrays = new HashMap<>();
    /**
     * The period's drive records as handed to updateDateRefreshView. An empty list switches the
     * adapter to its no-data rows. The list must not be null, because getTourTotal reads its size
     * before any null check is made.
     */
    ArrayList<OLDriveRecordSample> mSrcSamples = new ArrayList<OLDriveRecordSample>();

    ArrayList<OLMonitorValueSamples> mVSArray = new ArrayList<OLMonitorValueSamples>();

    /**
     * Summary texts for the overview rows. getTourTotal sets all three first, and then the
     * overview builder that buildData calls may overwrite them: the span 7 and 30 builders set all
     * three, while the hourly builder sets only the mileage.
     */
    private String mTotalMileage = "";
    private String mTotalLength = "";
    private String mTotalSpendMoney = "";
    private String mTotalTravelNum = "";
    /**
     * Texts for the pie rows, set as side effects of the pie builders: the label of the heaviest
     * span and its description. A span wins only with a weight above 0, so when all weights are 0
     * the texts from the previous build, or the initial empty strings, stay in place.
     */
    private String mOftenTravelTime = "";
    private String mSpendFuelDesc = "";
    private String mOftenSpendFuel = "";
    private String mSpeedDesc = "";
    private String mOftenspeed = "";
    /**
     * Behaviour counts as decimal text, summed in updateDateRefreshView. BehaveViewHolder picks
     * each count's text size from the length of this text.
     */
    private String mAccNum = "";
    private String mDecNum = "";
    private String mparkNoOFFNum = "";
    private String mFatigueDrivingNum = "";
    /**
     * True while the hourly tour download is running. getMileages sets it, MySearchCallback clears
     * it, and the TopLine and fuel bar rows show their progress bars while it is set.
     */
    private boolean mIsDownload = false;
    private boolean mIsInitialise = true;
    /**
     * Metres driven in each hour of the day, indexed by hour, filled by getDaygeneralStatistics
     * from differences of an integer reading. Date.getHours never returns 24, so the last of the
     * 25 slots stays 0.
     */
    private int[] mMileages = new int[25];

    /**
     * Fuel used in each hour of the day, indexed by hour, from differences of a decimal reading.
     * getDayLinefulStatistics divides it by the matching mMileages slot.
     */
    private double[] mFuels = new double[25];
    /**
     * Tour ids for the hourly span, null until updateDateRefreshView sees span 1 and again after
     * uninit. MyMsgHandler skips its rebuild while this is null.
     */
    private OLUuid[] tourIdar;
    /**
     * Page index of the shown period, which onBindViewHolder passes to the action row at position
     * 0.
     */
    private int mPageIdx = 0;
    /**
     * Set by updateDateRefreshView only when membership is open, the vehicle is not a VIP and the
     * caller asked for the limit. It adds the tip row at position 1 and shifts every later row,
     * and every listChart slot, down by one.
     */
    private boolean isLimit;
    private HelpToursAction.OnListener mOnListener;
    /**
     * Progress dialog built in init. ScreenshotTask writes a percentage into its title and hides
     * it when done.
     */
    private SweetAlertDialog mShareSweetAlertDialog;
    /**
     * A new callback is made for each hourly refresh and referenced here for the length of the
     * download.
     */
    private MySearchCallback mMySearchCallback;


    /**
     * The running show or hide animation, or null. MyAnimatorListener acts only when the ending
     * animator is still this one, so an animation replaced by a newer call leaves the view alone.
     */
    private AnimatorSet mShowHideAnimator;
    private MyAnimatorListener mAnimatorListener = new MyAnimatorListener();


    /**
     * Handles only the empty case: with a non-null sample list that holds no tours it shows a
     * short no-data toast, and with tours it does nothing.
     */
    public void shareTour(){
        if (mSrcSamples != null && mSrcSamples.size() <= 0) {
            StaticTools.ShowToast(R.string.TourStatNoDeta, Toast.LENGTH_SHORT);
        }
    }
    public class MyAnimatorListener implements Animator.AnimatorListener {
        public MyAnimatorListener() {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Cancel also reaches onAnimationEnd, and enterFromTop and exitToTop cancel the old
            // set while this field still holds it, so the listener clears the field in that case
            // as well. Both directions end with the view VISIBLE; after exitToTop the view stays
            // visible at its final offset rather than being hidden.
            if (getShowHideAnimator(HelpToursStat.this) == animator) {
                mContainerView.setVisibility(View.VISIBLE);
                setShowHideAnimator(HelpToursStat.this, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Slides the container in from above, or shows it at once when no animation is wanted. Any
     * running show or hide animation is cancelled first, so a new call replaces the old one
     * instead of running alongside it.
     */
    public void enterFromTop(boolean bAnimation) {
        if (mShowHideAnimator != null) {
            mShowHideAnimator.cancel();
            mShowHideAnimator = null;
        }
        if (bAnimation) {
            mContainerView.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            mShowHideAnimator = animatorSet;
            mShowHideAnimator.addListener(mAnimatorListener);
            // ObjectAnimator sets fractionY by reflection through a setFractionY(float) method on
            // the container view. Here the value runs from -1 to 0 over 1000 ms and slows down
            // towards the end.
            ObjectAnimator itemShowHide = ObjectAnimator.ofFloat(mContainerView, "fractionY", -1, 0);
            mShowHideAnimator.setDuration(1000);
            mShowHideAnimator.setInterpolator(new DecelerateInterpolator());
            mShowHideAnimator.play(itemShowHide);
            mShowHideAnimator.start();
        } else {
            mContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of enterFromTop: animates fractionY from 0 to -1, or hides the container at once
     * with INVISIBLE, which keeps its layout space.
     */
    public void exitToTop(boolean bAnimation) {
        if (mShowHideAnimator != null) {
            mShowHideAnimator.cancel();
            mShowHideAnimator = null;
        }
        if (bAnimation) {
            mContainerView.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            mShowHideAnimator = animatorSet;
            mShowHideAnimator.addListener(mAnimatorListener);
            ObjectAnimator itemShowHide = ObjectAnimator.ofFloat(mContainerView, "fractionY", 0, -1);
            mShowHideAnimator.setDuration(1000);
            mShowHideAnimator.setInterpolator(new DecelerateInterpolator());
            mShowHideAnimator.play(itemShowHide);
            mShowHideAnimator.start();
        } else {
            mContainerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, so it holds no hidden reference to the outer instance, and the WeakReference lets a
     * collected HelpToursStat drop pending messages. Message 0 is the only one handled: it swaps
     * the hourly chart slots for fresh builds and then refreshes the list.
     */
    public static class MyMsgHandler extends Handler {
        public WeakReference<HelpToursStat> stat;

        public MyMsgHandler(HelpToursStat locationsStat) {
            stat = new WeakReference<HelpToursStat>(locationsStat);
        }

        @Override
        public void handleMessage(Message msg) {
            HelpToursStat mStat = stat.get();
            if (mStat == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // the hourly charts are rebuilt once the tours have been downloaded
                    if (getTourIdar(mStat) != null) {
                        // With no tours listChart is empty and holds no slot to replace.
                        if (mStat.listChart.size() > 0) {
                            // The shown overview slot (1, or 2 when limited) and the fuel slot two
                            // below it become the hourly mileage line and the hourly fuel bars.
                            // The line must be rebuilt first, because getDaygeneralStatistics
                            // refills mMileages and getDayLinefulStatistics divides by it.
                            int first = mStat.isLimit ? 2 : 1;
                            mStat.listChart.set(first, new LineChartItem(dayGeneralLineData(mStat), mStat.mActivity));
                            mStat.listChart.set(first + 2, new BarChartItem(dayLinefulBarData(mStat), mStat.mActivity));
                            // Refreshing the adapter rebinds the rows on screen, so the TopLine
                            // and fuel rows also update their progress bars from mIsDownload.
                            getAdapter(mStat).notifyDataSetChanged();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends message 0 from a separate thread, and the handler still handles it on its own Looper
     * thread. stat must be assigned before start, because run reads it and no constructor sets it.
     */
    public class LoadInfoThread extends Thread {
        public HelpToursStat stat;

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            stat.mMsgHandler.obtainMessage(0, null).sendToTarget();
        }
    }

    /**
     * Created during construction with Handler's no-argument constructor, so it binds to the
     * Looper of the thread that constructs HelpToursStat. Every rebuild it triggers runs on that
     * thread, whichever thread sends message 0.
     */
    MyMsgHandler mMsgHandler = new MyMsgHandler(this);

    /**
     * Binds the instance to an activity and its container, which must hold a RecyclerView with the
     * id rv_list. It must run before updateDateRefreshView, because the chart builders use
     * mActivity and the refresh calls mAdapter.
     */
    public void init(AppCompatActivity activity, View containerView) {
        mActivity = activity;
        mContainerView = containerView;

        mCountTypeFace = Typeface.createFromAsset(activity.getResources()
                .getAssets(), "fonts/GBK.TTF");

        mRecycleView = mContainerView.findViewById(R.id.rv_list);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is also kept in mAdapter, which getAdapter returns to MyMsgHandler and
        // ScreenshotTask.
        mRecycleView.setAdapter(mAdapter = new ItemAdapter(mActivity));
        mRecycleView.setHasFixedSize(true);
        // The dialog is only built here; ScreenshotTask changes its title and hides it. It can be
        // cancelled with back and with a touch outside.
        mShareSweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        mShareSweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        mShareSweetAlertDialog.setTitleText("Loading");
        mShareSweetAlertDialog.setCanceledOnTouchOutside(true);
        mShareSweetAlertDialog.setCancelable(true);
    }

    /**
     * Drops the views and the activity. Chart builders and view holders use mActivity and
     * mAdapter, so a new init must come before any further refresh; the tour ids go too, so an
     * hourly download that finishes later rebuilds nothing.
     */
    public void uninit() {
        mRecycleView = null;
        mActivity = null;
        mContainerView = null;
        mAdapter = null;
        mShowHideAnimator = null;
        tourIdar = null;
    }


    /**
     * Loads a new period into the list. It sets isLimit and the samples, starts the hourly tour
     * download in span 1, rebuilds listChart, sums the behaviour counts and refreshes the adapter.
     * init must have run first, and samples must not be null.
     */
    public void updateDateRefreshView(ArrayList<OLDriveRecordSample> samples, VMDRToursMgr tm, int idx, boolean isLimit, HelpToursAction.OnListener onListener) {
        this.mOnListener = onListener;
        // The membership flag is read again on every refresh, so a change in membership takes
        // effect on the next call.
        boolean isOpenMember = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember;
        if (isOpenMember && !StaticTools.checkVehicleIsVIP() && isLimit == true) {
            this.isLimit = true;
        } else {
            this.isLimit = false;
        }
        mPageIdx = idx;
        mSrcSamples = samples;
        mToursMgr = tm;
        // A refresh starts with no download pending; getMileages sets the flag again only when a
        // download really begins.
        mIsDownload = false;
        mIsInitialise = false;
        // tourIdar has to be filled before buildData, because in span 1 the overview and fuel
        // builders loop over it. The download answer arrives later through MySearchCallback and
        // MyMsgHandler.
        if (MgrObd.instance().timeSpanType == 1) {
            tourIdar = new OLUuid[mToursMgr.getTourCount()];
            for (int i = 0; i < mToursMgr.getTourCount(); i++) {
                tourIdar[i] = mToursMgr.getTourid(i, mActivity);
            }
            mMySearchCallback = new MySearchCallback();
            getMileages(tourIdar, mMySearchCallback);
        }
        buildData();
        // The four counts are summed in short, so each total holds values up to 32767; a larger
        // total wraps to a negative number.
        short sumAcc = 0;
        short sumDec = 0;
        short sumparkNoOFFNum = 0;
        short sumfatiguedriving = 0;
        for (int i = 0; i < mSrcSamples.size(); i++) {
            sumAcc += mSrcSamples.get(i).urgentAcceCnt;
            sumDec += mSrcSamples.get(i).urgentDeceCnt;
            sumfatiguedriving += mSrcSamples.get(i).tiredDriveCnt;
            sumparkNoOFFNum += mSrcSamples.get(i).idlingLongCnt;
        }
        mAccNum = "" + sumAcc;
        mDecNum = "" + sumDec;
        mparkNoOFFNum = "" + sumparkNoOFFNum;
        mFatigueDrivingNum = "" + sumfatiguedriving;
        // Rebinds the rows, including those that read the summary strings buildData just set.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static entry points to the private builders for MyMsgHandler, which is a static class and so
     * has no outer instance of its own.
     */
    public static BarData dayLinefulBarData(HelpToursStat tourInfo) {
        return tourInfo.getDayLinefulStatistics();
    }

    public static LineData dayGeneralLineData(HelpToursStat tourInfo) {
        return tourInfo.getDaygeneralStatistics();
    }

    public static void applyBarChartStyle(HelpToursStat tourInfo, BarChart chart) {
        tourInfo.setBarChartStyle(chart);
    }


    /**
     * Common bar chart look: at most 6.5 x values in view at once, any zoom reset by fitScreen,
     * and bars rising over 700 ms with a cubic ease-in. The minimum range of 1 set here is raised
     * again for short lists by the holders' updateView and by onBindViewHolder.
     */
    private void setBarChartStyle(BarChart chart) {
        Typeface.createFromAsset(mActivity.getResources().getAssets(), "OpenSans-Regular.ttf");

        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setVisibleXRangeMaximum(6.5f);
        chart.fitScreen();
        chart.setVisibleXRangeMinimum(1f);

        chart.getAxisRight().setEnabled(false);
        chart.animateY(700, Easing.EasingOption.EaseInCubic);

    }

    /**
     * Builds the hourly fuel bars for span 1. For every tour in tourIdar it opens the tour, reads
     * one continuous statistic and adds each hour's fuel difference to mFuels, then divides by the
     * metres in mMileages. It therefore depends on getDaygeneralStatistics having filled mMileages
     * for the same tours.
     */
    private BarData getDayLinefulStatistics() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
        OLMgrDR mgrDR = mgrCtrl.mMgrDR;
        OLUuid carid = mgrCtrl.mMgrUser.GetCurSelVehicle();
        // mFuels starts from zero on each call, so a rebuild after the download does not add to
        // older sums.
        mFuels = new double[25];
        for (int i = 0; i < tourIdar.length; i++) {
            // EndRelTour runs before every BeginRelTour, not only after a successful pass, so a
            // begin never follows another begin without an end between them. A tour whose begin
            // fails is skipped.
            mgrDR.EndRelTour();
            boolean result = mgrDR.BeginRelTour(carid, tourIdar[i]);
            if (result) {
                OLMonitorValueSamples ft = mgrDR.GetContinuousStatInRelTourByItemId(4105, 4);
                // Date.getHours gives 0 to 23 in the default time zone, so hour 24 never matches
                // and its slot stays 0. For each hour the whole sample array is scanned again.
                for (int hour = 0; hour < 25; hour++) {
                    if (ft.samples != null) {
                        OLMonitorValueSample[] sampleArr = ft.samples;
                        List<Double> fuelList = new ArrayList<Double>();
                        for (int index = 0; index < sampleArr.length; index++) {
                            Date date = new Date(sampleArr[index].beginTime);
                            if (hour == date.getHours()) {
                                fuelList.add(sampleArr[index].dValue);
                            }
                        }
                        if (fuelList.size() > 0) {
                            // The hour's fuel is the last reading in that hour minus the first, in
                            // array order, and a single reading gives 0. For example, readings
                            // 10.2, 10.9 and 11.4 within 08:00 add 1.2 to mFuels[8].
                            double fuels = fuelList.get(fuelList.size() - 1) - fuelList.get(0);
                            mFuels[hour] += fuels;
                        }
                    }
                }
                mgrDR.EndRelTour();
            }
        }
        // Hours without mileage are left out instead of shown as 0, which also keeps the division
        // from dividing by zero. Example: 1.5 fuel over 12000 m gives 1.5 / 12000 * 100000 = 12.5,
        // while 3.0 over 10000 m gives 30 and is shown as 20.
        for (int i = 0; i < mFuels.length; i++) {
            if (mMileages[i] != 0) {
                // fuel per 100 km, capped at 20
                float f = (float) (mFuels[i] / mMileages[i] * 100000);
                if (f > 20) {
                    f = 20;
                }
                // Entries take their x index from yVals1.size(), so the kept hours sit side by
                // side and xVals gets the matching "h:00" label at the same index. Skipped hours
                // leave no gap.
                yVals1.add(new BarEntry(f, yVals1.size()));
                xVals.add(i + ":00");
            }
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setBarSpacePercent(20f);
        set1.setHighLightAlpha(255);
        set1.setDrawValues(false);
        set1.setColor(Color.argb(255, 142, 145, 189));
        set1.setHighlightEnabled(false);
        set1.setHighLightColor(Color.argb(255, 142, 145, 189));
        // setDrawValues(false) above keeps these labels off the chart.
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                if (entry == null) {
                    return "";
                }
                return xSpendFuel.get(entry.getXIndex());
            }
        });
        set1.setValueTextColor(Color.argb(255, 142, 145, 189));
        BarData data = new BarData(xVals, set1);
        data.calcMinMax(0, 100);
        data.setValueTextColor(Color.argb(255, 142, 145, 189));
        return data;
    }

    /**
     * Builds the hourly mileage line for span 1. For every tour it adds each hour's difference in
     * an integer reading to mMileages, then plots the running total in km from hour 0 to 24 and
     * sets mTotalMileage from the final sum. It refills mMileages, which getDayLinefulStatistics
     * then divides by, so it must run first.
     */
    private LineData getDaygeneralStatistics() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        // All 25 hours start at 0, so the x axis always spans 0 to 24 even when few hours have
        // data. The loop below replaces each of these entries.
        for (int i = 0; i < 25; i++) {
            xVals.add(i + "");
            yVals1.add(new BarEntry(0f, i));
        }
        OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
        OLMgrDR mgrDR = mgrCtrl.mMgrDR;
        OLUuid carid = mgrCtrl.mMgrUser.GetCurSelVehicle();
        // mMileages starts from zero on each call, so repeated rebuilds do not add up.
        mMileages = new int[25];
        for (int i = 0; i < tourIdar.length; i++) {
            mgrDR.EndRelTour();
            boolean result = mgrDR.BeginRelTour(carid, tourIdar[i]);
            if (result) {
                OLMonitorValueSamples ft = mgrDR.GetContinuousStatInRelTourByItemId(4110, 4);
                for (int hour = 0; hour < 25; hour++) {
                    if (ft.samples != null) {
                        OLMonitorValueSample[] sampleArr = ft.samples;
                        List<Integer> mf = new ArrayList<Integer>();
                        for (int index = 0; index < sampleArr.length; index++) {
                            Date date = new Date(sampleArr[index].beginTime);
                            if (hour == date.getHours()) {
                                mf.add(sampleArr[index].nValue);
                            }
                        }
                        if (mf.size() > 0) {
                            // The mileage in an hour is its last reading minus its first, in array
                            // order. For example, readings 52000, 55000 and 57000 in the 09 hour
                            // add 5000 m to mMileages[9].
                            int mileage = mf.get(mf.size() - 1) - mf.get(0);
                            mMileages[hour] += mileage;
                        }
                    }
                }
                mgrDR.EndRelTour();
            }
        }
        // cumulative mileage in km per hour of the day
        float mile = 0;
        // Each point is the total so far. Example: 5000 m at hour 7 and 12500 m at hour 8 give 0
        // up to hour 6, then 5.0 at hour 7, and 17.5 from hour 8 on if no later hour adds more.
        for (int i = 0; i < mMileages.length; i++) {
            mile += mMileages[i];
            yVals1.set(i, new BarEntry(mile / 1000, i));
        }
        String tilte = mActivity.getResources().getString(R.string.speed);
        // Rounded to two decimals: 12345 m gives 12.345 km, 1234.5 rounds to 1235, and the text is
        // "12.35Km".
        mTotalMileage = "" + Math.round((mile / 1000) * 100) / (float) 100 + "Km";
        LineDataSet set1 = new LineDataSet(yVals1, tilte);
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setColor(Color.argb(255, 0, 181, 207));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setFillColor(Color.argb(255, 0, 181, 207));
        set1.setCircleSize(1.7f);
        set1.setDrawFilled(true);
        set1.setLineWidth(1.75f);
        set1.setHighlightEnabled(false);
        set1.setHighLightColor(Color.argb(255, 0, 181, 207));
        // Values are not drawn for this set. The formatter reads xSpendMoneys by x index and
        // returns an empty string past its end.
        set1.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                if (entry == null) {
                    return "";
                }
                if (entry.getXIndex() < getXSpendMoneys(HelpToursStat.this).size()) {
                    return "￥" + getXSpendMoneys(HelpToursStat.this).get(entry.getXIndex());
                }
                return "";
            }
        });
        set1.setValueTextColor(Color.argb(255, 0, 181, 207));
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(xVals, dataSets);
        data.calcMinMax(0, 100);
        data.setValueTextColor(Color.argb(255, 0, 181, 207));
        return data;
    }

    /**
     * Builds the fuel pie from five average fuel weights held by OLMgrDR, whose index 5 is their
     * total. It also picks the heaviest span's label and description for the fuel row and stores
     * the legend under key 3.
     */
    private PieData fulStatisticsPie() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        List<String> xVals = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        PieLegend pieLegend = new PieLegend();
        int w0_6 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgFuelWeight(0);
        int w6 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgFuelWeight(1);
        int w7 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgFuelWeight(2);
        int w8 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgFuelWeight(3);
        int w13 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgFuelWeight(4);
        // index 5 holds the sum of all fuel spans
        int totalWeight = OLMgrCtrl.GetCtrl().mMgrDR.getAvgFuelWeight(5);
        int maxFuleValues = 0;
        // The switch inside the loop just checks the spans in order 0 to 4. With strict
        // greater-than a tie goes to the earlier span, so weights 30, 50, 50, 0, 0 pick span 1.
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0: {
                    if (w0_6 > maxFuleValues) {
                        maxFuleValues = w0_6;
                        mOftenSpendFuel = mActivity.getResources().getString(R.string.str_fuel_0_6L);
                        mSpendFuelDesc = mActivity.getResources().getString(R.string.SpendFuelDesc1);
                    }
                    break;
                }
                case 1: {
                    if (w6 > maxFuleValues) {
                        maxFuleValues = w6;
                        mOftenSpendFuel = mActivity.getResources().getString(R.string.str_fuel_6L);
                        mSpendFuelDesc = mActivity.getResources().getString(R.string.SpendFuelDesc2);
                    }
                    break;
                }
                case 2: {
                    if (w7 > maxFuleValues) {
                        maxFuleValues = w7;
                        mOftenSpendFuel = mActivity.getResources().getString(R.string.str_fuel_7L);
                        mSpendFuelDesc = mActivity.getResources().getString(R.string.SpendFuelDesc3);
                    }
                    break;
                }
                case 3: {
                    if (w8 > maxFuleValues) {
                        maxFuleValues = w8;
                        mOftenSpendFuel = mActivity.getResources().getString(R.string.str_fuel_8L);
                        mSpendFuelDesc = mActivity.getResources().getString(R.string.SpendFuelDesc4);
                    }
                    break;
                }
                case 4: {
                    if (w13 > maxFuleValues) {
                        maxFuleValues = w13;
                        mOftenSpendFuel = mActivity.getResources().getString(R.string.str_fuel_13L);
                        mSpendFuelDesc = mActivity.getResources().getString(R.string.SpendFuelDesc5);
                    }
                    break;
                }
            }
        }
        // Slices exist only when there are samples. A span enters only when its share, truncated
        // to whole percent, is above 0, meaning at least 1%, so the legend's percents can sum to
        // less than 100. Entry x indexes and label positions follow the number of spans kept so
        // far.
        if (mSrcSamples.size() > 0) {
            int index = 0;
            // Example: weights 30, 0, 50, 15, 5 with a total of 100 keep four slices, 30%, 50%,
            // 15% and 5%, at x indexes 0 to 3. If the total is 0, a zero weight gives 0 / 0.0,
            // which is NaN and casts to 0, so that span is left out.
            double w0_6d = w0_6 / (double) totalWeight;
            if ((int) (w0_6d * 100) > 0) {
                yVals1.add(new Entry((float) w0_6d, index));
                colors.add(Color.argb(255, 99, 102, 138));
                // The label joins the span name, the whole percent and trailing spaces. Both
                // add(0, ...) and add(index, ...) append here, because index always equals the
                // list's size at that point.
                xVals.add(0, mActivity.getResources().getString(R.string.str_fuel_0_6L) + (int) (w0_6d * 100) + "%      ");
                index = index + 1;
            }
            double w6d = w6 / (double) totalWeight;
            if ((int) (w6d * 100) > 0) {
                yVals1.add(new Entry((float) w6d, index));
                colors.add(Color.argb(255, 13, 171, 169));
                xVals.add(index, mActivity.getResources().getString(R.string.str_fuel_6L) + (int) (w6d * 100) + "%      ");
                index = index + 1;
            }
            double w7d = w7 / (double) totalWeight;
            if ((int) (w7d * 100) > 0) {
                yVals1.add(new Entry((float) w7d, index));
                colors.add(Color.argb(255, 248, 121, 112));
                xVals.add(index, mActivity.getResources().getString(R.string.str_fuel_7L) + (int) (w7d * 100) + "%      ");
                index = index + 1;
            }
            double w8d = w8 / (double) totalWeight;
            if ((int) (w8d * 100) > 0) {
                yVals1.add(new Entry((float) w8d, index));
                colors.add(Color.argb(255, 245, 224, 51));
                xVals.add(index, mActivity.getResources().getString(R.string.str_fuel_8L) + (int) (w8d * 100) + "%      ");
                index = index + 1;
            }
            double w13d = w13 / (double) totalWeight;
            if ((int) (w13d * 100) > 0) {
                yVals1.add(new Entry((float) w13d, index));
                colors.add(Color.argb(255, 0, 181, 207));
                xVals.add(index, mActivity.getResources().getString(R.string.str_fuel_13L) + (int) (w13d * 100) + "%      ");
            }
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setDrawValues(false);
        // The same colors and xVals lists go to the data set and to the legend, so the legend rows
        // match the slices one to one.
        dataSet.setColors(colors);
        pieLegend.setColors(colors);
        pieLegend.setLabes(xVals);
        mRightLableArrays.put(3, null);
        mRightLableArrays.put(3, pieLegend);

        return new PieData(xVals, dataSet);
    }

    /**
     * Same scheme as fulStatisticsPie for six average speed weights, whose index 6 is their total.
     * It picks the heaviest span's label and description for the speed row and stores the legend
     * under key 4.
     */
    private PieData speedStatisticsPie() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        List<String> xVals = new ArrayList<String>();
        PieLegend pieLegend = new PieLegend();
        List<Integer> colors = new ArrayList<Integer>();

        int timeWeight_00_20 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgSpeedWeight(0);
        int timeWeight_20_40 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgSpeedWeight(1);
        int timeWeight_40_60 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgSpeedWeight(2);
        int timeWeight_60_80 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgSpeedWeight(3);
        int timeWeight_80_100 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgSpeedWeight(4);
        int timeWeight_100_120 = OLMgrCtrl.GetCtrl().mMgrDR.getAvgSpeedWeight(5);
        // index 6 holds the sum of all speed spans
        int totalWeight = OLMgrCtrl.GetCtrl().mMgrDR.getAvgSpeedWeight(6);

        int maxSpeedValues = 0;
        // Spans are checked in order 0 to 5 with strict greater-than, so the first of equal
        // weights wins, and all-zero weights leave mOftenspeed and mSpeedDesc as they were.
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0: {
                    if (timeWeight_00_20 > maxSpeedValues) {
                        maxSpeedValues = timeWeight_00_20;
                        mOftenspeed = mActivity.getResources().getString(R.string.speedSpan1);
                        mSpeedDesc = mActivity.getResources().getString(R.string.speedSpanDec1);
                    }
                    break;
                }
                case 1: {
                    if (timeWeight_20_40 > maxSpeedValues) {
                        maxSpeedValues = timeWeight_20_40;
                        mOftenspeed = mActivity.getResources().getString(R.string.speedSpan2);
                        mSpeedDesc = mActivity.getResources().getString(R.string.speedSpanDec2);
                    }
                    break;
                }
                case 2: {
                    if (timeWeight_40_60 > maxSpeedValues) {
                        maxSpeedValues = timeWeight_40_60;
                        mOftenspeed = mActivity.getResources().getString(R.string.speedSpan3);
                        mSpeedDesc = mActivity.getResources().getString(R.string.speedSpanDec3);
                    }
                    break;
                }
                case 3: {
                    if (timeWeight_60_80 > maxSpeedValues) {
                        maxSpeedValues = timeWeight_60_80;
                        mOftenspeed = mActivity.getResources().getString(R.string.speedSpan4);
                        mSpeedDesc = mActivity.getResources().getString(R.string.speedSpanDec4);
                    }
                    break;
                }
                case 4: {
                    if (timeWeight_80_100 > maxSpeedValues) {
                        maxSpeedValues = timeWeight_80_100;
                        mOftenspeed = mActivity.getResources().getString(R.string.speedSpan5);
                        mSpeedDesc = mActivity.getResources().getString(R.string.speedSpanDec5);
                    }
                    break;
                }
                case 5: {
                    if (timeWeight_100_120 > maxSpeedValues) {
                        maxSpeedValues = timeWeight_100_120;
                        mOftenspeed = mActivity.getResources().getString(R.string.speedSpan6);
                        mSpeedDesc = mActivity.getResources().getString(R.string.speedSpanDec6);
                    }
                    break;
                }
            }
        }
        // Example: weights 100, 400, 300, 150, 41 and 9 with a total of 1000 keep the first five;
        // 9 is 0.9%, truncates to 0 and is dropped.
        if (mSrcSamples.size() > 0) {
            int index = 0;
            double day_00_20d = timeWeight_00_20 / (double) totalWeight;
            if ((int) (day_00_20d * 100) > 0) {
                yVals1.add(new Entry((float) day_00_20d, index));
                colors.add(Color.argb(255, 0, 181, 207));
                xVals.add(0, mActivity.getResources().getString(R.string.speedSpan1) + (int) (day_00_20d * 100) + "%");
                index = index + 1;
            }

            double day_20_40d = timeWeight_20_40 / (double) totalWeight;
            if ((int) (day_20_40d * 100) > 0) {
                yVals1.add(new Entry((float) day_20_40d, index));
                colors.add(Color.argb(255, 155, 202, 65));
                xVals.add(index, mActivity.getResources().getString(R.string.speedSpan2) + (int) (day_20_40d * 100) + "%");
                index = index + 1;
            }

            double day_40_60d = timeWeight_40_60 / (double) totalWeight;
            if ((int) (day_40_60d * 100) > 0) {
                yVals1.add(new Entry((float) day_40_60d, index));
                colors.add(Color.argb(255, 237, 186, 136));
                xVals.add(index, mActivity.getResources().getString(R.string.speedSpan3) + (int) (day_40_60d * 100) + "%");
                index = index + 1;
            }

            double day_60_80d = timeWeight_60_80 / (double) totalWeight;
            if ((int) (day_60_80d * 100) > 0) {
                yVals1.add(new Entry((float) day_60_80d, index));
                colors.add(Color.argb(255, 245, 170, 51));
                xVals.add(index, mActivity.getResources().getString(R.string.speedSpan4) + (int) (day_60_80d * 100) + "%");
                index = index + 1;
            }

            double day_80_100d = timeWeight_80_100 / (double) totalWeight;
            if ((int) (day_80_100d * 100) > 0) {
                yVals1.add(new Entry((float) day_80_100d, index));
                colors.add(Color.argb(255, 154, 183, 193));
                xVals.add(index, mActivity.getResources().getString(R.string.speedSpan5) + (int) (day_80_100d * 100) + "%");
                index = index + 1;
            }

            double day_100_120d = timeWeight_100_120 / (double) totalWeight;
            if ((int) (day_100_120d * 100) > 0) {
                yVals1.add(new Entry((float) day_100_120d, index));
                colors.add(Color.argb(255, 99, 102, 138));
                xVals.add(index, mActivity.getResources().getString(R.string.speedSpan6) + (int) (day_100_120d * 100) + "%");
            }
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        pieLegend.setColors(colors);
        pieLegend.setLabes(xVals);
        mRightLableArrays.put(4, null);
        mRightLableArrays.put(4, pieLegend);
        return new PieData(xVals, dataSet);
    }

    /**
     * Builds the trip time pie from five time span weights of OLMgrDR, index 5 being their total.
     * It also picks the busiest span for the trip time row and stores the legend under key 1.
     */
    private PieData TravelTimeStatistics() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        List<String> xVals = new ArrayList<String>();
        PieLegend pieLegend = new PieLegend();
        List<Integer> colors = new ArrayList<Integer>();

        int timeWeight_00_04 = OLMgrCtrl.GetCtrl().mMgrDR.getTripTimeWeight(0);
        int timeWeight_04_08 = OLMgrCtrl.GetCtrl().mMgrDR.getTripTimeWeight(1);
        int timeWeight_08_12 = OLMgrCtrl.GetCtrl().mMgrDR.getTripTimeWeight(2);
        int timeWeight_12_16 = OLMgrCtrl.GetCtrl().mMgrDR.getTripTimeWeight(3);
        int timeWeight_16_20 = OLMgrCtrl.GetCtrl().mMgrDR.getTripTimeWeight(4);
        // index 5 holds the sum of all time spans
        int totalWeight = OLMgrCtrl.GetCtrl().mMgrDR.getTripTimeWeight(5);

        // Chained ifs with strict greater-than: the first of equal weights wins, and with all
        // weights 0 mOftenTravelTime keeps its previous text.
        int maxTime = 0;
        if (timeWeight_00_04 > maxTime) {
            maxTime = timeWeight_00_04;
            mOftenTravelTime = mActivity.getResources().getString(R.string.timeSpan1);
        }
        if (timeWeight_04_08 > maxTime) {
            maxTime = timeWeight_04_08;
            mOftenTravelTime = mActivity.getResources().getString(R.string.timeSpan2);
        }
        if (timeWeight_08_12 > maxTime) {
            maxTime = timeWeight_08_12;
            mOftenTravelTime = mActivity.getResources().getString(R.string.timeSpan3);
        }
        if (timeWeight_12_16 > maxTime) {
            maxTime = timeWeight_12_16;
            mOftenTravelTime = mActivity.getResources().getString(R.string.timeSpan4);
        }
        if (timeWeight_16_20 > maxTime) {
            maxTime = timeWeight_16_20;
            mOftenTravelTime = mActivity.getResources().getString(R.string.timeSpan5);
        }
        // Holds the weight of the busiest span followed by the unit string, not the sum of all
        // spans; with all weights 0 it is "0" plus the unit. PieViewHolder draws its last
        // character smaller.
        mTotalTravelNum = maxTime + mActivity.getResources().getString(R.string.unit_cn_ci);
        // The same 1% rule as the other pies applies: the share is truncated to whole percent and
        // kept only when it is above 0.
        if (mSrcSamples.size() > 0) {
            int index = 0;
            double day_00_04d = timeWeight_00_04 / (double) totalWeight;
            if ((int) (day_00_04d * 100) > 0) {
                yVals1.add(new Entry((float) day_00_04d, index));
                xVals.add(0, mActivity.getResources().getString(R.string.timeSpan1) + (int) (day_00_04d * 100) + "%");
                colors.add(Color.argb(255, 227, 97, 11));
                index = index + 1;
            }

            double day_04_08d = timeWeight_04_08 / (double) totalWeight;
            if ((int) (day_04_08d * 100) > 0) {
                yVals1.add(new Entry((float) day_04_08d, index));
                xVals.add(index, mActivity.getResources().getString(R.string.timeSpan2) + (int) (day_04_08d * 100) + "%");
                colors.add(Color.argb(255, 0, 181, 207));
                index = index + 1;
            }

            double day_08_12d = timeWeight_08_12 / (double) totalWeight;
            if ((int) (day_08_12d * 100) > 0) {
                yVals1.add(new Entry((float) day_08_12d, index));
                xVals.add(index, mActivity.getResources().getString(R.string.timeSpan3) + (int) (day_08_12d * 100) + "%");
                colors.add(Color.argb(255, 245, 224, 51));
                index = index + 1;
            }

            double day_12_16d = timeWeight_12_16 / (double) totalWeight;
            if ((int) (day_12_16d * 100) > 0) {
                yVals1.add(new Entry((float) day_12_16d, index));
                xVals.add(index, mActivity.getResources().getString(R.string.timeSpan4) + (int) (day_12_16d * 100) + "%");
                colors.add(Color.argb(255, 155, 202, 65));
                index = index + 1;
            }

            double day_16_20d = timeWeight_16_20 / (double) totalWeight;
            if ((int) (day_16_20d * 100) > 0) {
                yVals1.add(new Entry((float) day_16_20d, index));
                xVals.add(index, mActivity.getResources().getString(R.string.timeSpan5) + (int) (day_16_20d * 100) + "%");
                colors.add(Color.argb(255, 245, 170, 51));
            }
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);
        pieLegend.setColors(colors);
        pieLegend.setLabes(xVals);
        mRightLableArrays.put(1, null);
        mRightLableArrays.put(1, pieLegend);
        return new PieData(xVals, dataSet);
    }

    /**
     * Returns one of seven fixed characters for the date, indexed by Calendar.DAY_OF_WEEK minus 1,
     * which runs from 0 for Sunday to 6 for Saturday in the default time zone.
     */
    public static String getWeek(Date date) {
        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex < 0) {
            weekIndex = 0;
        }
        return week[weekIndex];
    }

    /**
     * Builds the mileage bars for spans other than 1 and 30. In span 7 there are seven fixed slots
     * from Monday to Sunday; otherwise there is one slot named after the last sample's weekday. It
     * also rewrites the three summary texts from the samples and refills xSpendMoneys with the
     * money labels its formatter shows.
     */
    private BarData getWeekgeneralStatistics() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        int mileage = 0;
        int spendTime = 0;
        float spendFuel = 0;
        // xSpendMoneys is cleared and refilled to match this chart's slots, because this set's
        // formatter reads it by x index.
        xSpendMoneys.clear();
        if (MgrObd.instance().timeSpanType == 7) {
            xVals.add(mActivity.getResources().getString(R.string.week2));
            xVals.add(mActivity.getResources().getString(R.string.week3));
            xVals.add(mActivity.getResources().getString(R.string.week4));
            xVals.add(mActivity.getResources().getString(R.string.week5));
            xVals.add(mActivity.getResources().getString(R.string.week6));
            xVals.add(mActivity.getResources().getString(R.string.week7));
            xVals.add(mActivity.getResources().getString(R.string.week1));
            for (int i = 0; i < 7; i++) {
                xSpendMoneys.add("");
            }
            yVals1.add(new BarEntry(0f, 0));
            yVals1.add(new BarEntry(0f, 1));
            yVals1.add(new BarEntry(0f, 2));
            yVals1.add(new BarEntry(0f, 3));
            yVals1.add(new BarEntry(0f, 4));
            yVals1.add(new BarEntry(0f, 5));
            yVals1.add(new BarEntry(0f, 6));
        } else {
            xVals.add("");
            xSpendMoneys.add("");
            yVals1.add(new BarEntry(0f, 0));
        }
        // Totals cover every sample, but a slot shows only the last sample that falls on its day,
        // because later samples overwrite earlier ones.
        for (int i = 0; i < mSrcSamples.size(); i++) {
            OLDriveRecordSample sample = mSrcSamples.get(i);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sample.beginTime);
            int tTime = sample.driveTime;
            int iTime = sample.idlingTime;
            mileage = mileage + sample.driveDistance;
            spendTime = spendTime + tTime + iTime;
            spendFuel = spendFuel + sample.idlingFuelSpend + sample.driveFuelSpend;

            if (MgrObd.instance().timeSpanType == 7) {
                // Monday first, Sunday last
                int weekday = cal.get(Calendar.DAY_OF_WEEK) - 2;
                // Calendar.SUNDAY is 1 and gives -1, which moves to 6; MONDAY (2) gives 0 and
                // SATURDAY (7) gives 5.
                if (weekday < 0) {
                    weekday = 6;
                }
                DecimalFormat sf = new DecimalFormat("##0.00");
                // Money is formatted with two decimals by "##0.00", so 23.456 gives "23.46" and
                // 0.5 gives "0.50".
                xSpendMoneys.set(weekday, "￥" + sf.format(sample.idlingFuelSpend + sample.driveFuelSpend));
                // driveDistance is an integer, so the division truncates to whole km before the
                // float entry is made: 12500 m shows as 12.
                yVals1.set(weekday, new BarEntry(sample.driveDistance / 1000, weekday));
            } else {
                // Outside span 7 the single slot is relabelled by weekday index 0 (Sunday) to 6
                // (Saturday) and shows the last sample's distance without a money label.
                int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
                switch (weekday) {
                    case 0:
                        xVals.set(0, mActivity.getResources().getString(R.string.week1));
                        break;
                    case 1:
                        xVals.set(0, mActivity.getResources().getString(R.string.week2));
                        break;
                    case 2:
                        xVals.set(0, mActivity.getResources().getString(R.string.week3));
                        break;
                    case 3:
                        xVals.set(0, mActivity.getResources().getString(R.string.week4));
                        break;
                    case 4:
                        xVals.set(0, mActivity.getResources().getString(R.string.week5));
                        break;
                    case 5:
                        xVals.set(0, mActivity.getResources().getString(R.string.week6));
                        break;
                    case 6:
                        xVals.set(0, mActivity.getResources().getString(R.string.week7));
                        break;
                }
                xSpendMoneys.set(0, "");
                yVals1.set(0, new BarEntry(sample.driveDistance / 1000, 0));
            }
        }

        // Whole km, truncated, so 45678 m gives 45 plus the unit text. The length text comes from
        // StaticTools.cal on the summed drive and idle times.
        mTotalMileage = mileage / 1000 + mActivity.getResources().getString(R.string.unit_cn_km);
        mTotalLength = StaticTools.cal(spendTime);
        mTotalSpendMoney = "" + new DecimalFormat("##0.00").format(spendFuel);

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setBarSpacePercent(20f);
        // Values are drawn on this set, so each bar carries the money label from xSpendMoneys at
        // its x index.
        set1.setDrawValues(true);
        set1.setHighLightAlpha(255);
        set1.setColor(Color.argb(255, 0, 181, 207));
        set1.setHighlightEnabled(false);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                if (entry == null) {
                    return "";
                }
                if (entry.getXIndex() < getXSpendMoneys(HelpToursStat.this).size()) {
                    return (String) getXSpendMoneys(HelpToursStat.this).get(entry.getXIndex());
                }
                return "";
            }
        });
        set1.setValueTextColor(Color.argb(255, 0, 181, 207));
        BarData data = new BarData(xVals, set1);
        data.setValueTextSize(12f);
        return data;
    }

    /**
     * Builds the 30-day mileage bars: 31 slots, one per day of the month, labelled only on days
     * that have a sample. It rewrites the summary texts and xSpendMoneys like the week builder,
     * although its values are not drawn.
     */
    private BarData getMothgeneralStatistics() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        xSpendMoneys.clear();
        // All 31 slots exist from the start, so the axis always runs to day 31 whatever the
        // month's length.
        for (int i = 0; i < 31; i++) {
            xVals.add("");
            xSpendMoneys.add("");
            yVals1.add(new BarEntry(0f, i));
        }
        int mileage = 0;
        int spendTime = 0;
        float spendFuel = 0;
        for (int i = 0; i < mSrcSamples.size(); i++) {
            OLDriveRecordSample sample = mSrcSamples.get(i);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sample.beginTime);
            mileage = mileage + sample.driveDistance;
            int tTime = sample.driveTime;
            int iTime = sample.idlingTime;
            spendTime = spendTime + tTime + iTime;
            spendFuel = spendFuel + sample.idlingFuelSpend + sample.driveFuelSpend;
            // DAY_OF_MONTH counts from 1, so day 1 lands in slot 0 and day 31 in slot 30; a second
            // sample on the same day overwrites the first.
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int dayPos = day;
            String dayValue = dayPos + "号";
            dayPos = dayPos - 1;
            xVals.set(dayPos, dayValue);
            DecimalFormat sf = new DecimalFormat("##0.00");
            String leftOftGas = sf.format(sample.idlingFuelSpend + sample.driveFuelSpend);
            xSpendMoneys.set(dayPos, "￥" + leftOftGas);
            yVals1.set(dayPos, new BarEntry(sample.driveDistance / 1000, dayPos));
        }
        // Totals use all samples and are truncated to whole km, as in the week builder.
        mTotalMileage = mileage / 1000 + mActivity.getResources().getString(R.string.unit_cn_km);
        mTotalLength = StaticTools.cal(spendTime);
        mTotalSpendMoney = "" + new DecimalFormat("##0.00").format(spendFuel);

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setBarSpacePercent(20f);
        set1.setDrawValues(false);
        set1.setHighLightAlpha(255);
        set1.setColor(Color.argb(255, 0, 181, 207));
        set1.setHighlightEnabled(false);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                if (entry == null) {
                    return "";
                }
                if (entry.getXIndex() < getXSpendMoneys(HelpToursStat.this).size()) {
                    return (String) getXSpendMoneys(HelpToursStat.this).get(entry.getXIndex());
                }
                return "";
            }
        });
        set1.setValueTextColor(Color.argb(255, 0, 181, 207));
        BarData data = new BarData(xVals, set1);
        data.setValueTextSize(12f);
        return data;
    }

    private LineData getMonthgeneralStatistics() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        xSpendMoneys.clear();
        int spendFuel = 0;
        for (int i = 0; i < mSrcSamples.size(); i++) {
            OLDriveRecordSample sample = mSrcSamples.get(i);
            yVals1.add(new Entry(sample.driveDistance / 1000, i));
            Calendar cal = Calendar.getInstance();
            cal.setTime(sample.beginTime);
            spendFuel = (int) (spendFuel + (sample.idlingFuelSpend + sample.driveFuelSpend));
            xVals.add(i, sample.beginTime.getDate() + mActivity.getResources().getString(R.string.helptourstat_hao));
            xSpendMoneys.add(i, spendFuel + "");

        }
        String tilte = mActivity.getResources().getString(R.string.helptourstat_speed);
        LineDataSet set1 = new LineDataSet(yVals1, tilte);
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setColor(Color.argb(255, 0, 181, 207));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setFillColor(Color.argb(255, 0, 181, 207));

        set1.setCircleSize(1.7f);
        set1.setDrawFilled(true);
        set1.setLineWidth(1.75f);
        set1.setHighlightEnabled(false);
        set1.setHighLightColor(Color.argb(255, 0, 181, 207));
        set1.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                if (entry == null) {
                    return "";
                }
                if (entry.getXIndex() < getXSpendMoneys(HelpToursStat.this).size()) {
                    return "￥" + getXSpendMoneys(HelpToursStat.this).get(entry.getXIndex());
                }
                return "";
            }
        });
        set1.setValueTextColor(Color.argb(255, 0, 181, 207));
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(xVals, dataSets);
        data.calcMinMax(0, 100);
        data.setValueTextColor(Color.argb(255, 0, 181, 207));
        return data;
    }

    /**
     * Builds the fuel bars for spans other than 1 and 30. In span 7 each weekday slot shows fuel
     * per 100 km; otherwise the single slot shows the last sample's total litres. In span 7 a day
     * with no distance keeps a zero bar.
     */
    private BarData fulStatisticsBar() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        if (MgrObd.instance().timeSpanType == 7) {
            xVals.add(mActivity.getResources().getString(R.string.week2));
            xVals.add(mActivity.getResources().getString(R.string.week3));
            xVals.add(mActivity.getResources().getString(R.string.week4));
            xVals.add(mActivity.getResources().getString(R.string.week5));
            xVals.add(mActivity.getResources().getString(R.string.week6));
            xVals.add(mActivity.getResources().getString(R.string.week7));
            xVals.add(mActivity.getResources().getString(R.string.week1));
            for (int i = 0; i < 7; i++) {
                xSpendFuel.add("");
            }
            yVals1.add(new BarEntry(0f, 0));
            yVals1.add(new BarEntry(0f, 1));
            yVals1.add(new BarEntry(0f, 2));
            yVals1.add(new BarEntry(0f, 3));
            yVals1.add(new BarEntry(0f, 4));
            yVals1.add(new BarEntry(0f, 5));
            yVals1.add(new BarEntry(0f, 6));
        } else {
            xVals.add("");
            xSpendFuel.add("");
            yVals1.add(new BarEntry(0f, 0));
        }

        for (int i = 0; i < mSrcSamples.size(); i++) {
            OLDriveRecordSample sample = mSrcSamples.get(i);
            // Fuel amount of the sample, idle plus driving; the number pattern below is chosen
            // from it.
            float fulFull = sample.idlingFuel + sample.driveFuel;
            Calendar cal = Calendar.getInstance();
            cal.setTime(sample.beginTime);
            NumberFormat nf = null;
            // Below 100 the "0.00" pattern keeps a leading zero, so 0.5 becomes "0.50" where
            // "#.00" would give ".50". From 100 upwards both patterns print the same, for example
            // "123.40".
            if (fulFull < 100) {
                nf = new DecimalFormat("0.00");
            } else {
                nf = new DecimalFormat("#.00");
            }

            if (MgrObd.instance().timeSpanType == 7) {
                int weekday = cal.get(Calendar.DAY_OF_WEEK) - 2;
                if (weekday < 0) {
                    weekday = 6;
                }
                // fuel per 100 km; a day without distance (idling only) keeps its empty slot
                if (sample.driveDistance != 0) {
                    // Example: 3.6 L over 45000 m gives 3.6 / 45000 * 100000 = 8.0, labelled
                    // "8.00L".
                    String leftOftGas = String.format(nf.format(fulFull / sample.driveDistance * 100000)) + "L";
                    xSpendFuel.set(weekday, leftOftGas);
                    yVals1.set(weekday, new BarEntry(fulFull / sample.driveDistance * 100000, weekday));
                }
            } else {
                // Outside span 7 the one slot takes the weekday name of the last sample and its
                // litres, so 12.3 becomes "12.30L".
                int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
                switch (weekday) {
                    case 0:
                        xVals.set(0, mActivity.getResources().getString(R.string.week1));
                        break;
                    case 1:
                        xVals.set(0, mActivity.getResources().getString(R.string.week2));
                        break;
                    case 2:
                        xVals.set(0, mActivity.getResources().getString(R.string.week3));
                        break;
                    case 3:
                        xVals.set(0, mActivity.getResources().getString(R.string.week4));
                        break;
                    case 4:
                        xVals.set(0, mActivity.getResources().getString(R.string.week5));
                        break;
                    case 5:
                        xVals.set(0, mActivity.getResources().getString(R.string.week6));
                        break;
                    case 6:
                        xVals.set(0, mActivity.getResources().getString(R.string.week7));
                        break;
                }
                String leftOftGas = String.format(nf.format(fulFull)) + "L";
                xSpendFuel.set(0, leftOftGas);
                yVals1.set(0, new BarEntry(fulFull, 0));
            }
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setBarSpacePercent(20f);
        set1.setHighLightAlpha(255);
        set1.setDrawValues(false);
        set1.setColor(Color.argb(255, 142, 145, 189));
        set1.setHighlightEnabled(false);
        set1.setHighLightColor(Color.argb(255, 142, 145, 189));
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                if (entry == null) {
                    return "";
                }
                return xSpendFuel.get(entry.getXIndex());
            }
        });
        set1.setValueTextColor(Color.argb(255, 142, 145, 189));
        BarData data = new BarData(xVals, set1);
        data.setValueTextSize(12f);
        return data;
    }

    /**
     * Builds the 30-day fuel line: one point per sample in list order, giving fuel per 100 km and
     * labelled with the sample's day of month. Unlike the mileage bars, it has no empty days
     * between samples.
     */
    private LineData getLinefulStatisticsBar() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        // Example: 3.2 L over 40000 m gives 3.2 / 40000 * 100000 = 8.0 at that sample's x index.
        for (int i = 0; i < mSrcSamples.size(); i++) {
            OLDriveRecordSample sample = mSrcSamples.get(i);
            // a day without distance (idling only) enters as 0
            yVals1.add(new Entry(sample.driveDistance == 0 ? 0 : (sample.idlingFuel + sample.driveFuel) / sample.driveDistance * 100000, i));
            Calendar cal = Calendar.getInstance();
            cal.setTime(sample.beginTime);
            // "dd" gives two digits, so a sample from the 5th is labelled starting with "05".
            String startTimeStr = new SimpleDateFormat("dd" + mActivity.getResources().getString(R.string.helptourstat_hao)).format(sample.beginTime);
            xVals.add(i, startTimeStr);
        }
        LineDataSet set1 = new LineDataSet(yVals1, "");
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setColor(Color.argb(255, 142, 145, 189));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setFillColor(Color.argb(255, 142, 145, 189));

        set1.setCircleSize(1.7f);

        set1.setLineWidth(1.75f);
        set1.setHighlightEnabled(false);
        set1.setHighLightColor(Color.argb(255, 142, 145, 189));
        // Values are not drawn for this set; the formatter gives two decimals and an "L", so 8
        // becomes "8.00L".
        set1.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                String money = "";
                NumberFormat nf = null;
                if (v < 100) {
                    nf = new DecimalFormat("0.00");
                    money = nf.format(v);
                } else {
                    nf = new DecimalFormat("#.00");
                    money = nf.format(v);
                }
                money = String.format(money);
                return money + "L";
            }
        });
        set1.setValueTextColor(Color.argb(255, 142, 145, 189));
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(xVals, dataSets);
        data.calcMinMax(0, 100);
        data.setValueTextColor(Color.argb(255, 142, 145, 189));
        return data;
    }

    /**
     * Row for the span 1 overview: three summary figures above the hourly mileage line. Axis
     * styling is done once here, while onBindViewHolder attaches the chart data.
     */
    public class TopLineViewHolder extends BaseViewHolder {
        private TextView tv_mileage;
        private TextView tv_time;
        private TextView tv_spend_money;
        private ProgressBar mLoadingPg;

        public TopLineViewHolder(View view) {
            super(view);
            ImageView iv_mileage = view.findViewById(R.id.iv_mileage);
            iv_mileage.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.status_tour_mileage));
            ImageView iv_time = view.findViewById(R.id.iv_time);
            iv_time.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.status_time));
            ImageView iv_spend = view.findViewById(R.id.iv_spend);
            iv_spend.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.status_spend));
            mLoadingPg = (ProgressBar) view.findViewById(R.id.LoadingPg);
            lineChart = (LineChart) view.findViewById(R.id.chart);
            tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_spend_money = (TextView) view.findViewById(R.id.tv_spend_money);
            lineChart.setDrawGridBackground(true);
            lineChart.getLegend().setEnabled(false);
            Typeface tf = Typeface.createFromAsset(mActivity.getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(true);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(15f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
            lineChart.getAxisRight().setEnabled(false);
        }

        /**
         * Shows the progress bar while the hourly download is pending and fills the three figures
         * from the summary strings, so it must run after buildData.
         */
        public void updateView() {
            if (!isDownload(HelpToursStat.this)) {
                mLoadingPg.setVisibility(View.GONE);
            } else {
                mLoadingPg.setVisibility(View.VISIBLE);
            }
            tv_mileage.setText(getTotalMileage(HelpToursStat.this));
            tv_time.setText(getTotalLength(HelpToursStat.this));
            tv_spend_money.setText(getTotalSpendMoney(HelpToursStat.this));
        }
    }

    /**
     * Row for the overview in spans other than 1: summary figures over a bar chart, styled by
     * setBarChartStyle plus the axis settings made here.
     */
    public class GatherStatusHolder extends BaseViewHolder {
        private TextView tv_mileage;
        private TextView tv_time;
        private TextView tv_spend_money;


        public GatherStatusHolder(View view) {
            super(view);
            ImageView iv_mileage = view.findViewById(R.id.iv_mileage);
            iv_mileage.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.status_tour_mileage));
            ImageView iv_time = view.findViewById(R.id.iv_time);
            iv_time.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.status_time));
            ImageView iv_spend = view.findViewById(R.id.iv_spend);
            iv_spend.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.status_spend));
            barChart = (BarChart) view.findViewById(R.id.chart);
            tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_spend_money = (TextView) view.findViewById(R.id.tv_spend_money);
            applyBarChartStyle(HelpToursStat.this, barChart);
            Typeface tf = Typeface.createFromAsset(mActivity.getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);
            barChart.getLegend().setEnabled(false);
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(15f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
        }

        /**
         * Sets the minimum visible x range from the number of samples, and later checks override
         * earlier ones: 1 sample gives 5, 2 give 4, 3 give 3, 4 or 5 give 2, and more than 5 give
         * 1. Example: 3 samples match the first two checks and end at 3.
         */
        public void updateView() {
            if (mSrcSamples != null) {
                if (mSrcSamples.size() <= 5) {
                    barChart.setVisibleXRangeMinimum(2f);
                }
                if (mSrcSamples.size() <= 3) {
                    barChart.setVisibleXRangeMinimum(3f);
                }
                if (mSrcSamples.size() <= 2) {
                    barChart.setVisibleXRangeMinimum(4f);
                }
                if (mSrcSamples.size() <= 1) {
                    barChart.setVisibleXRangeMinimum(5f);
                }
                if (mSrcSamples.size() > 5) {
                    barChart.setVisibleXRangeMinimum(1f);
                }
            }
            tv_mileage.setText(getTotalMileage(HelpToursStat.this));
            tv_time.setText(getTotalLength(HelpToursStat.this));
            tv_spend_money.setText(getTotalSpendMoney(HelpToursStat.this));
        }
    }

    /**
     * Row for the fuel bar chart, showing a progress bar while the hourly download runs. Its
     * minimum visible range is set in onBindViewHolder rather than here.
     */
    public class BarViewHolder extends BaseViewHolder {
        private TextView tv_tour_item_tittle;
        private ProgressBar mLoadingPg;

        public BarViewHolder(View view) {
            super(view);
            barChart = (BarChart) view.findViewById(R.id.chart);
            tv_tour_item_tittle = (TextView) view.findViewById(R.id.tv_tour_item_tittle);
            mLoadingPg = (ProgressBar) view.findViewById(R.id.LoadingPg);
            applyBarChartStyle(HelpToursStat.this, barChart);
            Typeface tf = Typeface.createFromAsset(mActivity.getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(Color.argb(255, 142, 145, 189));
            xAxis.setDrawAxisLine(true);
            barChart.getLegend().setEnabled(false);
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(15f);
            leftAxis.setTextColor(Color.argb(255, 142, 145, 189));
        }

        public void updateView() {
            if (!isDownload(HelpToursStat.this)) {
                mLoadingPg.setVisibility(View.GONE);
            } else {
                mLoadingPg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for a chart slot whose item type is 1. Only axis styling is done here; the slot's
     * onBindView supplies the data.
     */
    public class LineViewHolder extends BaseViewHolder {
        private TextView tv_tour_item_tittle;

        public LineViewHolder(View view) {
            super(view);
            lineChart = (LineChart) view.findViewById(R.id.chart);
            tv_tour_item_tittle = (TextView) view.findViewById(R.id.tv_tour_item_tittle);
            lineChart.setDrawGridBackground(true);
            lineChart.getLegend().setEnabled(false);
            Typeface tf = Typeface.createFromAsset(mActivity.getResources().getAssets(), "OpenSans-Regular.ttf");
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(Color.argb(255, 142, 145, 189));
            xAxis.setDrawAxisLine(true);
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(15f);
            leftAxis.setTextColor(Color.argb(255, 142, 145, 189));
            lineChart.getAxisRight().setEnabled(false);
        }
    }

    /**
     * One holder class serves the trip time, fuel and speed pies, and updateView picks the texts,
     * images, colours and legend for the row at hand.
     */
    public class PieViewHolder extends BaseViewHolder {
        private RelativeLayout ly_list_item;
        private LinearLayout ly_tour_item_tittle;
        private TextView tv_tour_item_tittle;
        private ImageView IV_speed_describe;
        private TextView Tv_speed_describe;
        private TextView Tv_often_speed;
        private LinearLayout ly_rightLablely;
        private View white_view;
        private float mDescribeTextSize;
        private ColorStateList mOftenSpeedColors;

        public PieViewHolder(View view) {
            super(view);
            pieChart = (PieChart) view.findViewById(R.id.chart);
            ly_list_item = (RelativeLayout) view.findViewById(R.id.ly_list_item);
            white_view = (View)view.findViewById(R.id.white_view);
            ly_tour_item_tittle = (LinearLayout) view.findViewById(R.id.ly_tour_item_tittle);
            tv_tour_item_tittle = (TextView) view.findViewById(R.id.tv_tour_item_tittle);
            IV_speed_describe = (ImageView) view.findViewById(R.id.IV_speed_describe);
            Tv_speed_describe = (TextView) view.findViewById(R.id.Tv_speed_describe);
            Tv_often_speed = (TextView) view.findViewById(R.id.Tv_often_speed);
            ly_rightLablely = (LinearLayout) view.findViewById(R.id.rightLablely);
            mDescribeTextSize = Tv_speed_describe.getTextSize();
            mOftenSpeedColors = Tv_often_speed.getTextColors();
        }

        public void updateView(int idx) {
            // A recycled holder may have shown another pie row, so the looks that only some rows
            // change start again from the layout's.
            IV_speed_describe.setVisibility(View.VISIBLE);
            white_view.setVisibility(View.VISIBLE);
            Tv_speed_describe.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescribeTextSize);
            Tv_often_speed.setTextColor(mOftenSpeedColors);
            // the member tip row shifts all chart rows by one
            if (isLimit) {
                idx = idx - 1;
            }
            // After the shift, idx 2 is the trip time pie, 4 the fuel pie and 5 the speed pie,
            // matching the slots buildData fills without the limit. Position 3 holds the fuel
            // chart and never reaches this holder.
            switch (idx) {
                case 2: {

                    ly_list_item.setBackgroundColor(mActivity.getResources().getColor(R.color.tour_list_item));
                    ly_tour_item_tittle.setBackgroundColor(mActivity.getResources().getColor(R.color.tour_list_item_time));
                    ly_tour_item_tittle.setVisibility(View.VISIBLE);
                    tv_tour_item_tittle.setText(mActivity.getResources().getString(R.string.tour_item_tittle_trip_time));
                    IV_speed_describe.setVisibility(View.GONE);
                    String getThan = mActivity.getResources().getString(R.string.tour_status_item_Peak_travel);
                    String weekDec1 = getTotalTravelNum(HelpToursStat.this);
                    Spannable ss = new SpannableString(weekDec1);
                    int textSize = StaticTools.sp2px(mActivity, 14);
                    // The last character of the text, the end of the unit, is drawn at 14 sp
                    // converted to pixels, while the rest takes the 30 sp set below. The text must
                    // not be empty, which TravelTimeStatistics ensures.
                    ss.setSpan(new AbsoluteSizeSpan(textSize), getTotalTravelNum(HelpToursStat.this).length() - 1, getTotalTravelNum(HelpToursStat.this).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Tv_speed_describe.setText(ss);
                    // setTextSize without a unit takes sp; on the next bind of a recycled holder
                    // the stored pixel size is restored first.
                    Tv_speed_describe.setTextSize(30);
                    Tv_speed_describe.setTextColor(mActivity.getResources().getColor(R.color.tour_list_item_time));
                    Tv_often_speed.setText(String.format(getThan, getOftenTravelTime(HelpToursStat.this)));
                    // The legend is rebuilt from key 1 on each bind: old label views are removed
                    // and one item_lable view is inflated per slice, a colour swatch beside its
                    // text.
                    PieLegend pieLegend = (PieLegend) getRightLableArrays(HelpToursStat.this).get(1);
                    ly_rightLablely.removeAllViews();
                    for (int i = 0; i < pieLegend.getColors().size(); i++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        View lable = LayoutInflater.from(mActivity).inflate(R.layout.item_lable, null);
                        TextView viewColor = (TextView) lable.findViewById(R.id.tv_weight_color);
                        TextView tv_weight_message = (TextView) lable.findViewById(R.id.tv_weight);
                        viewColor.setBackgroundColor((Integer) pieLegend.getColors().get(i));
                        tv_weight_message.setText((CharSequence) pieLegend.getLabes().get(i));
                        lable.setLayoutParams(params);
                        ly_rightLablely.addView(lable);
                    }
                    break;
                }
                // The fuel row has no title bar and no white spacer. Its image is chosen by
                // matching mSpendFuelDesc against the five description strings; any other text,
                // including the empty initial one, falls through to the fifth image.
                case 4: {
                    white_view.setVisibility(View.GONE);
                    ly_list_item.setBackgroundColor(mActivity.getResources().getColor(R.color.tour_list_item));
                    ly_tour_item_tittle.setVisibility(View.GONE);

                    if (getSpendFuelDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.SpendFuelDesc1))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.fuelspend1));
                    } else if (getSpendFuelDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.SpendFuelDesc2))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.fuelspend2));
                    } else if (getSpendFuelDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.SpendFuelDesc3))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.fuelspend3));
                    } else if (getSpendFuelDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.SpendFuelDesc4))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.fuelspend4));
                    } else {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.fuelspend5));
                    }
                    Tv_speed_describe.setText(getSpendFuelDesc(HelpToursStat.this));
                    Tv_speed_describe.setTextColor(mActivity.getResources().getColor(R.color.black));
                    // Here the span label is the format string and the tour_status_item_fuel_often
                    // text is its argument, the reverse of the other two rows.
                    Tv_often_speed.setText(String.format(getOftenSpendFuel(HelpToursStat.this), mActivity.getResources().getString(R.string.tour_status_item_fuel_often)));
                    Tv_often_speed.setTextColor(mActivity.getResources().getColor(R.color.tour_status_fuel_tittle_bg));

                    PieLegend pieLegend = (PieLegend) getRightLableArrays(HelpToursStat.this).get(3);
                    ly_rightLablely.removeAllViews();
                    for (int i = 0; i < pieLegend.getColors().size(); i++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        View lable = LayoutInflater.from(mActivity).inflate(R.layout.item_lable, null);
                        TextView viewColor = (TextView) lable.findViewById(R.id.tv_weight_color);
                        TextView tv_weight_message = (TextView) lable.findViewById(R.id.tv_weight);
                        viewColor.setBackgroundColor((Integer) pieLegend.getColors().get(i));
                        tv_weight_message.setText((CharSequence) pieLegend.getLabes().get(i));
                        lable.setLayoutParams(params);
                        ly_rightLablely.addView(lable);
                    }
                    break;
                }
                // The speed row picks one of six images the same way from mSpeedDesc, with the
                // sixth as the fallback, and reads its legend under key 4.
                case 5: {
                    ly_list_item.setBackgroundColor(mActivity.getResources().getColor(R.color.speedbk));
                    ly_tour_item_tittle.setVisibility(View.VISIBLE);
                    tv_tour_item_tittle.setText(mActivity.getResources().getString(R.string.tour_item_tittle_speed));
                    ly_tour_item_tittle.setBackgroundColor(mActivity.getResources().getColor(R.color.tour_list_item_driving_behavior));
                    if (getSpeedDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.speedSpanDec1))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.speed1));
                    } else if (getSpeedDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.speedSpanDec2))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.speed2));
                    } else if (getSpeedDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.speedSpanDec3))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.speed3));
                    } else if (getSpeedDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.speedSpanDec4))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.speed4));
                    } else if (getSpeedDesc(HelpToursStat.this).equals(mActivity.getResources().getString(R.string.speedSpanDec5))) {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.speed5));
                    } else {
                        IV_speed_describe.setImageBitmap(MgrGlobal.instance().getBitmap(R.drawable.speed6));
                    }
                    Tv_speed_describe.setTextColor(mActivity.getResources().getColor(R.color.black));
                    Tv_speed_describe.setText(mActivity.getResources().getString(R.string.helptourstat_zhanbi));
                    Tv_often_speed.setText(String.format(mActivity.getResources().getString(R.string.tour_item_often_speed), getOftenSpeed(HelpToursStat.this)));
                    Tv_often_speed.setTextColor(mActivity.getResources().getColor(R.color.black));
                    PieLegend pieLegend = (PieLegend) getRightLableArrays(HelpToursStat.this).get(4);
                    ly_rightLablely.removeAllViews();
                    for (int i = 0; i < pieLegend.getColors().size(); i++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        View lable = LayoutInflater.from(mActivity).inflate(R.layout.item_lable, null);
                        TextView viewColor = (TextView) lable.findViewById(R.id.tv_weight_color);
                        TextView tv_weight_message = (TextView) lable.findViewById(R.id.tv_weight);
                        viewColor.setBackgroundColor((Integer) pieLegend.getColors().get(i));
                        tv_weight_message.setText((CharSequence) pieLegend.getLabes().get(i));
                        lable.setLayoutParams(params);
                        ly_rightLablely.addView(lable);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Membership tip row shown at position 1 when isLimit is set, with a button that calls
     * StaticTools.CheckIsBindDevicesToMumber.
     */
    public final class ViewHolderTip extends BaseViewHolder {
        public TextView tv_title;
        public Button openPay;

        public ViewHolderTip(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_tip);
            openPay = (Button) view.findViewById(R.id.payBtn);
            // This head message from the member controller is replaced by the plustourTip text
            // once the row is bound, because onBindViewHolder calls updateView.
            tv_title.setText(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.headMsg);
            openPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticTools.CheckIsBindDevicesToMumber(mActivity, "vip", "trip_report_open_plus_button");
                }
            });
        }

        public void updateView() {
            tv_title.setText(mActivity.getResources().getString(R.string.plustourTip));
        }
    }

    /**
     * Row with the four behaviour counts, each drawn in the typeface loaded by init.
     */
    public class BehaveViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_rapid_acc;
        private TextView tv_rapid_dec;
        private TextView tv_rapid_pack_nostall;
        private TextView tv_rapid_fatigue_driving;

        public BehaveViewHolder(View view) {
            super(view);
            tv_rapid_acc = (TextView) view.findViewById(R.id.tv_rapid_acc);
            tv_rapid_dec = (TextView) view.findViewById(R.id.tv_rapid_dec);
            tv_rapid_pack_nostall = (TextView) view.findViewById(R.id.tv_rapid_pack_nostall);
            tv_rapid_fatigue_driving = (TextView) view.findViewById(R.id.tv_rapid_fatigue_driving);
            tv_rapid_acc.setTypeface(getCountTypeFace(HelpToursStat.this));
            tv_rapid_dec.setTypeface(getCountTypeFace(HelpToursStat.this));
            tv_rapid_pack_nostall.setTypeface(getCountTypeFace(HelpToursStat.this));
            tv_rapid_fatigue_driving.setTypeface(getCountTypeFace(HelpToursStat.this));
        }

        /**
         * Text size shrinks with the count's length: one character uses 40 sp, two use 35 sp,
         * three or more use 30 sp. Example: "7" gets 40, "15" gets 35 and "120" gets 30.
         */
        public void updateView() {
            if (getAccNum(HelpToursStat.this).length() >= 3) {
                tv_rapid_acc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            } else if (getAccNum(HelpToursStat.this).length() >= 2 && getAccNum(HelpToursStat.this).length() < 3) {
                tv_rapid_acc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            } else {
                tv_rapid_acc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            }
            tv_rapid_acc.setText(getAccNum(HelpToursStat.this));
            if (getDecNum(HelpToursStat.this).length() >= 3) {
                tv_rapid_dec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            } else if (getDecNum(HelpToursStat.this).length() >= 2 && getDecNum(HelpToursStat.this).length() < 3) {
                tv_rapid_dec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            } else {
                tv_rapid_dec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            }
            tv_rapid_dec.setText(getDecNum(HelpToursStat.this));

            if (getParkNoOffNum(HelpToursStat.this).length() >= 3) {
                tv_rapid_pack_nostall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            } else if (getParkNoOffNum(HelpToursStat.this).length() >= 2 && getParkNoOffNum(HelpToursStat.this).length() < 3) {
                tv_rapid_pack_nostall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            } else {
                tv_rapid_pack_nostall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            }

            tv_rapid_pack_nostall.setText(getParkNoOffNum(HelpToursStat.this));
            if (getFatigueDrivingNum(HelpToursStat.this).length() >= 3) {
                tv_rapid_fatigue_driving.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            } else if (getFatigueDrivingNum(HelpToursStat.this).length() >= 2 && getFatigueDrivingNum(HelpToursStat.this).length() < 3) {

                tv_rapid_fatigue_driving.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            } else {
                tv_rapid_fatigue_driving.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            }

            tv_rapid_fatigue_driving.setText(getFatigueDrivingNum(HelpToursStat.this));
        }
    }

    /**
     * First no-data row; it only sets its prompt text from resources.
     */
    public class ViewHolderItemTourStep2 extends RecyclerView.ViewHolder {
        public TextView promptView;

        public ViewHolderItemTourStep2(View itemView) {
            super(itemView);
            promptView = (TextView) itemView.findViewById(R.id.nulldataPrompt0);
        }

        public void updateView() {
            promptView.setText(mActivity.getResources().getString(R.string.nulldataPrompt0));
        }
    }

    /**
     * The second no-data row and the share title row have nothing to bind and are shown as
     * inflated.
     */
    public class ViewHolderItemTourStep3 extends RecyclerView.ViewHolder {

        public ViewHolderItemTourStep3(View itemView) {
            super(itemView);
        }


    }

    public class TittelpaintingHolder extends RecyclerView.ViewHolder {

        public TittelpaintingHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Static accessors used by the inner classes and MyMsgHandler. They return the live fields
     * rather than copies, so callers see later changes to the lists.
     */
    public static Typeface getCountTypeFace(HelpToursStat toursStatus) {
        return toursStatus.mCountTypeFace;
    }

    public static ItemAdapter getAdapter(HelpToursStat toursStatus) {
        return toursStatus.mAdapter;
    }

    public static SweetAlertDialog getShareSweetAlertDialog(HelpToursStat toursStatus) {
        return toursStatus.mShareSweetAlertDialog;
    }

    public static String getTotalMileage(HelpToursStat toursStatus) {
        return toursStatus.mTotalMileage;
    }

    public static String getTotalLength(HelpToursStat toursStatus) {
        return toursStatus.mTotalLength;
    }

    public static String getTotalSpendMoney(HelpToursStat toursStatus) {
        return toursStatus.mTotalSpendMoney;
    }

    public static String getTotalTravelNum(HelpToursStat toursStatus) {
        return toursStatus.mTotalTravelNum;
    }

    public static String getOftenTravelTime(HelpToursStat toursStatus) {
        return toursStatus.mOftenTravelTime;
    }

    public static String getSpendFuelDesc(HelpToursStat toursStatus) {
        return toursStatus.mSpendFuelDesc;
    }

    public static String getOftenSpendFuel(HelpToursStat toursStatus) {
        return toursStatus.mOftenSpendFuel;
    }

    public static String getSpeedDesc(HelpToursStat toursStatus) {
        return toursStatus.mSpeedDesc;
    }

    public static String getOftenSpeed(HelpToursStat toursStatus) {
        return toursStatus.mOftenspeed;
    }

    public static String getAccNum(HelpToursStat toursStatus) {
        return toursStatus.mAccNum;
    }

    public static String getDecNum(HelpToursStat toursStatus) {
        return toursStatus.mDecNum;
    }

    public static String getParkNoOffNum(HelpToursStat toursStatus) {
        return toursStatus.mparkNoOFFNum;
    }

    public static String getFatigueDrivingNum(HelpToursStat toursStatus) {
        return toursStatus.mFatigueDrivingNum;
    }

    public static boolean isDownload(HelpToursStat toursStatus) {
        return toursStatus.mIsDownload;
    }

    public static AnimatorSet getShowHideAnimator(HelpToursStat toursStatus) {
        return toursStatus.mShowHideAnimator;
    }

    public static void setShowHideAnimator(HelpToursStat toursStatus, AnimatorSet showHideAnimator) {
        toursStatus.mShowHideAnimator = showHideAnimator;
    }

    public static OLUuid[] getTourIdar(HelpToursStat toursStatus) {
        return toursStatus.tourIdar;
    }

    public static int getPageIdx(HelpToursStat toursStatus) {
        return toursStatus.mPageIdx;
    }

    /**
     * Returns the same ArrayList that the chart formatters index by x; its contents come from
     * whichever builder last refilled it.
     */
    public static ArrayList getXSpendMoneys(HelpToursStat toursStatus) {
        return toursStatus.xSpendMoneys;
    }

    public static boolean isLimit(HelpToursStat toursStatus) {
        return toursStatus.isLimit;
    }

    public static HelpToursAction.OnListener getOnListener(HelpToursStat toursStatus) {
        return toursStatus.mOnListener;
    }

    public static HashMap getRightLableArrays(HelpToursStat toursStatus) {
        return toursStatus.mRightLableArrays;
    }

    /**
     * Money labels by x index for the overview charts. getTourTotal fills it with running integer
     * totals per sample, and the span 7 and 30 builders then clear it and refill it to match their
     * slots.
     */
    private ArrayList<String> xSpendMoneys = new ArrayList<>();
    /**
     * Fuel labels by x index for the fuel bars, appended by fulStatisticsBar and read by the bar
     * formatters.
     */
    ArrayList<String> xSpendFuel = new ArrayList<String>();

    public static void setIsDownload(HelpToursStat toursStatus, boolean isDownload) {
        toursStatus.mIsDownload = isDownload;
    }

    /**
     * Rebuilds listChart for the current samples and span. getTourTotal runs first so the summary
     * texts are set even with no samples, in which case the list stays empty and the adapter shows
     * its no-data rows. Otherwise it fills seven slots when limited and six when not, in position
     * order.
     */
    public void buildData() {
        listChart.clear();
        getTourTotal();
        if (mSrcSamples != null && mSrcSamples.size() <= 0) {
            return;
        }
        // Limited: slots 0 to 2 each get the overview chart, though only slot 2 is shown, then
        // slot 3 is the trip time pie, 4 the fuel chart, 5 the fuel pie and 6 the speed pie. The
        // overview builder runs three times, so its side effects, such as the summary texts, come
        // from its last run.
        if (isLimit == true) {
            for (int i = 0; i < 7; i++) {
                switch (i) {
                    case 0: {
                        if (MgrObd.instance().timeSpanType == 30) {
                            listChart.add(new BarChartItem(getMothgeneralStatistics(), mActivity));
                        } else {
                            if (MgrObd.instance().timeSpanType == 1) {
                                listChart.add(new LineChartItem(getDaygeneralStatistics(), mActivity));
                            } else {
                                listChart.add(new BarChartItem(getWeekgeneralStatistics(), mActivity));
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (MgrObd.instance().timeSpanType == 30) {
                            listChart.add(new BarChartItem(getMothgeneralStatistics(), mActivity));
                        } else {
                            if (MgrObd.instance().timeSpanType == 1) {
                                listChart.add(new LineChartItem(getDaygeneralStatistics(), mActivity));
                            } else {
                                listChart.add(new BarChartItem(getWeekgeneralStatistics(), mActivity));
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (MgrObd.instance().timeSpanType == 30) {
                            listChart.add(new BarChartItem(getMothgeneralStatistics(), mActivity));
                        } else {
                            if (MgrObd.instance().timeSpanType == 1) {
                                listChart.add(new LineChartItem(getDaygeneralStatistics(), mActivity));
                            } else {
                                listChart.add(new BarChartItem(getWeekgeneralStatistics(), mActivity));
                            }
                        }
                        break;
                    }
                    case 3: {
                        listChart.add(new PieChartItem(TravelTimeStatistics(), mActivity));
                        break;
                    }
                    // The fuel chart depends on the span: the fuel line for 30, the hourly fuel
                    // bars for 1 and the weekday fuel bars otherwise. In span 1 it comes after the
                    // overview slots, so mMileages is already filled.
                    case 4: {
                        if (MgrObd.instance().timeSpanType == 30) {
                            listChart.add(new LineChartItem(getLinefulStatisticsBar(), mActivity));
                        } else {
                            if (MgrObd.instance().timeSpanType == 1) {
                                listChart.add(new BarChartItem(getDayLinefulStatistics(), mActivity));
                            } else {
                                listChart.add(new BarChartItem(fulStatisticsBar(), mActivity));
                            }
                        }
                        break;
                    }
                    case 5: {
                        listChart.add(new PieChartItem(fulStatisticsPie(), mActivity));
                        break;
                    }
                    case 6: {
                        listChart.add(new PieChartItem(speedStatisticsPie(), mActivity));
                        break;
                    }
                }
            }
        } else {
            // Not limited: slots 0 and 1 take the overview, with only slot 1 shown, then slot 2 is
            // the trip time pie, 3 the fuel chart, 4 the fuel pie and 5 the speed pie.
            for (int i = 0; i < 6; i++) {
                switch (i) {
                    case 0: {
                        if (MgrObd.instance().timeSpanType == 30) {
                            listChart.add(new BarChartItem(getMothgeneralStatistics(), mActivity));
                        } else {
                            if (MgrObd.instance().timeSpanType == 1) {
                                listChart.add(new LineChartItem(getDaygeneralStatistics(), mActivity));
                            } else {
                                listChart.add(new BarChartItem(getWeekgeneralStatistics(), mActivity));
                            }
                        }
                        break;
                    }
                    case 1: {

                        if (MgrObd.instance().timeSpanType == 30) {
                            listChart.add(new BarChartItem(getMothgeneralStatistics(), mActivity));
                        } else {
                            if (MgrObd.instance().timeSpanType == 1) {
                                listChart.add(new LineChartItem(getDaygeneralStatistics(), mActivity));
                            } else {
                                listChart.add(new BarChartItem(getWeekgeneralStatistics(), mActivity));
                            }
                        }

                        break;
                    }
                    case 2: {
                        listChart.add(new PieChartItem(TravelTimeStatistics(), mActivity));
                        break;
                    }
                    case 3: {
                        if (MgrObd.instance().timeSpanType == 30) {
                            listChart.add(new LineChartItem(getLinefulStatisticsBar(), mActivity));
                        } else {
                            if (MgrObd.instance().timeSpanType == 1) {
                                listChart.add(new BarChartItem(getDayLinefulStatistics(), mActivity));
                            } else {
                                listChart.add(new BarChartItem(fulStatisticsBar(), mActivity));
                            }
                        }
                        break;
                    }
                    case 4: {
                        listChart.add(new PieChartItem(fulStatisticsPie(), mActivity));
                        break;
                    }
                    case 5: {
                        listChart.add(new PieChartItem(speedStatisticsPie(), mActivity));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets the three summary texts from all samples and fills xSpendMoneys with a running money
     * total per sample. Its mileage keeps two decimals, but the overview builders for spans other
     * than 1 later replace it with whole km.
     */
    public void getTourTotal() {
        xSpendMoneys.clear();
        int mileage = 0;
        int spendTime = 0;
        int fuelSpend = 0;
        for (int i = 0; i < mSrcSamples.size(); i++) {
            OLDriveRecordSample sample = mSrcSamples.get(i);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sample.beginTime);
            int tTime = sample.driveTime;
            int iTime = sample.idlingTime;
            mileage = mileage + sample.driveDistance;
            spendTime = spendTime + tTime + iTime;
            // The running total is cast to int after each addition, so fractions are dropped step
            // by step: 12.7 and then 8.6 give 12 and then 20, not 21.
            fuelSpend = (int) (fuelSpend + (sample.idlingFuelSpend + sample.driveFuelSpend));
            sample.beginTime.getDate();
            xSpendMoneys.add(i, fuelSpend + "");
        }

        // Example: 12345 m gives 1234.5, which rounds to 1235, so the text is "12.35Km".
        mTotalMileage = "" + Math.round(((float) mileage / 1000) * 100) / (float) 100 + "Km";
        mTotalLength = StaticTools.cal(spendTime);
        // In span 1 no later builder overwrites this integer money text.
        mTotalSpendMoney = "" + fuelSpend;
    }

    /**
     * Adapter over listChart and the summary fields. It keeps no list of its own, so every count
     * and type is worked out from the outer state on each call.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final LayoutInflater inflater;
        public final Context context;

        public ItemAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * With no samples there are 3 rows: the action row and two no-data rows. Otherwise there
         * is the action row plus one row per slot, which also covers the behaviour row because
         * slot 0 lies under the action row, and isLimit adds the tip row. Example: 6 slots
         * unlimited give 7 rows and 7 slots limited give 9, so only the limited list reaches the
         * share title row at position 8.
         */
        @Override
        public int getItemCount() {
            int stepCnt = 1;
            if (mSrcSamples != null && mSrcSamples.size() <= 0) {
                stepCnt = 3;
            } else {
                stepCnt = 1 + listChart.size();
            }
            if (isLimit(HelpToursStat.this) == true) {
                stepCnt = stepCnt + 1;
            }
            return stepCnt;
        }

        /**
         * Maps a position to a row type. Position 0 is the action row, and with no samples the
         * next rows are the tip when limited followed by the two no-data rows. With samples, the
         * overview, fuel, behaviour and share title rows sit at fixed positions, and every other
         * position takes its slot's own item type.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (position == 0) {
                viewType = ITEM_VIEW_TYPE_ACTION;
                return viewType;
            }
            if (mSrcSamples != null && mSrcSamples.size() <= 0) {
                if (isLimit == true) {
                    if (position == 1) {
                        viewType = PLUSE_TIP;
                        return viewType;
                    }
                    if (position == 2) {
                        viewType = No_data1;
                        return viewType;
                    }
                    if (position == 3) {
                        viewType = No_data2;
                        return viewType;
                    }
                } else {
                    if (position == 1) {
                        viewType = No_data1;
                        return viewType;
                    }
                    if (position == 2) {
                        viewType = No_data2;
                        return viewType;
                    }
                }
            } else {
                if (isLimit == true) {
                    if (position == 1) {
                        viewType = PLUSE_TIP;
                        return viewType;
                    }
                    if (position == 2) {
                        if (MgrObd.instance().timeSpanType == 1) {
                            viewType = ITEM_VIEW_TYPE_TOPLine;
                            return viewType;
                        } else {
                            viewType = ITEM_VIEW_TYPE_GATHER;
                            return viewType;
                        }
                    }
                    // Position 4 when limited, or 3 when not, is the fuel slot: in span 30 it
                    // takes the slot's own type, otherwise it is the fuel bar row.
                    if (position == 4) {
                        if (MgrObd.instance().timeSpanType == 30) {
                            viewType = listChart.get(position).getItemType();
                        } else {
                            viewType = ITEM_VIEW_TYPE_FUEL;
                        }
                        return viewType;
                    }
                } else {
                    if (position == 1) {
                        if (MgrObd.instance().timeSpanType == 1) {
                            viewType = ITEM_VIEW_TYPE_TOPLine;
                            return viewType;
                        } else {
                            viewType = ITEM_VIEW_TYPE_GATHER;
                            return viewType;
                        }
                    }
                    if (position == 3) {
                        if (MgrObd.instance().timeSpanType == 30) {
                            viewType = listChart.get(position).getItemType();
                        } else {
                            viewType = ITEM_VIEW_TYPE_FUEL;
                        }
                        return viewType;
                    }
                }
                // The behaviour row sits at listChart.size(), which is 6 unlimited or 7 limited.
                // The share title follows at size + 1, which falls inside the item count only when
                // limited.
                if (position == listChart.size()) {
                    viewType = ITEM_VIEW_TYPE_BEHAVE;
                    return viewType;
                }
                if (position == listChart.size() + 1) {
                    viewType = SHARETITTLEPRINT;
                    return viewType;
                }
            }
            // The remaining positions are the pie slots, so listChart.get needs the position to be
            // a valid slot index.
            viewType = listChart.get(position).getItemType();
            return viewType;
        }

        /**
         * Inflates the row for a view type; cases 1 and 2 are the line and pie types that chart
         * slots report. A type not listed leaves the holder null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_VIEW_TYPE_GATHER: {
                    viewHolder = new GatherStatusHolder(inflater.inflate(R.layout.list_item_tour_status_gather, parent, false));
                    break;
                }
                case ITEM_VIEW_TYPE_FUEL: {
                    viewHolder = new BarViewHolder(inflater.inflate(R.layout.list_item_status_fuel, parent, false));
                    break;
                }
                case ITEM_VIEW_TYPE_BEHAVE: {
                    viewHolder = new BehaveViewHolder(inflater.inflate(R.layout.list_item_tour_status_driving_behavior, parent, false));
                    break;
                }
                // line chart item
                case 1: {
                    viewHolder = new LineViewHolder(inflater.inflate(R.layout.list_item_status_line_fuel, parent, false));
                    break;
                }
                // pie chart item
                case 2: {
                    viewHolder = new PieViewHolder(inflater.inflate(R.layout.list_item_speed_piechart, parent, false));
                    break;
                }
                case No_data1: {
                    viewHolder = new ViewHolderItemTourStep2(LayoutInflater.from(mActivity).inflate(R.layout.tour_item2, parent, false));
                    break;
                }
                case No_data2: {
                    viewHolder = new ViewHolderItemTourStep3(LayoutInflater.from(mActivity).inflate(R.layout.tour_item3, parent, false));
                    break;
                }
                case ITEM_VIEW_TYPE_TOPLine: {
                    viewHolder = new TopLineViewHolder(inflater.inflate(R.layout.list_item_tour_status_line_gather, parent, false));
                    break;
                }
                case SHARETITTLEPRINT: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tittle_painting, parent, false);
                    viewHolder = new TittelpaintingHolder(v);
                    break;
                }
                case ITEM_VIEW_TYPE_ACTION: {
                    // The action row is a HelpToursAction built from the tours_item layout.
                    HelpToursAction ta = new HelpToursAction(LayoutInflater.from(mActivity).inflate(R.layout.tours_item, parent, false), mActivity);
                    viewHolder = ta;
                    break;
                }
                case PLUSE_TIP: {
                    viewHolder = new ViewHolderTip(LayoutInflater.from(mActivity).inflate(R.layout.list_item_mumber_tip, parent, false));
                    break;
                }
            }
            return viewHolder;
        }

        /**
         * Dispatches on getItemViewType(position) rather than on the holder's own type, so a
         * holder must be bound at a position of the type it was made for; ScreenshotTask relies on
         * this for its hand-made holders. The second no-data row and the share title row have no
         * case here.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int itemType = getItemViewType(position);
            switch (itemType) {
                case ITEM_VIEW_TYPE_ACTION: {
                    HelpToursAction ta = (HelpToursAction) holder;
                    ta.setOnListener(getOnListener(HelpToursStat.this));
                    ta.setCurWeekPosition(getPageIdx(HelpToursStat.this));
                    break;
                }
                case 1: {
                    ChartItem lineChartItem = listChart.get(position);
                    LineViewHolder lineViewHolder = (LineViewHolder) holder;
                    lineChartItem.onBindView(lineViewHolder, position);
                    break;
                }
                case 2: {
                    ChartItem pieChartItem = listChart.get(position);
                    PieViewHolder pieViewHolder = (PieViewHolder) holder;
                    pieChartItem.onBindView(pieViewHolder, position);
                    // The slot binds its chart first, and then updateView lays out the row's texts
                    // and legend.
                    pieViewHolder.updateView(position);
                    break;
                }
                case ITEM_VIEW_TYPE_GATHER: {
                    if (listChart != null && listChart.size() != 0) {
                        // Only a slot with item type 0 is attached to the holder's chart; for
                        // other slots the chart keeps whatever it already showed.
                        if (listChart.get(position).getItemType() == 0) {
                            listChart.get(position).onBindView((BaseViewHolder) holder, position);
                        }
                    }
                    GatherStatusHolder gatherHoler = (GatherStatusHolder) holder;
                    gatherHoler.updateView();
                    break;
                }
                case ITEM_VIEW_TYPE_FUEL: {
                    if (listChart != null && listChart.size() != 0) {
                        if (listChart.get(position).getItemType() == 0) {
                            listChart.get(position).onBindView((BaseViewHolder) holder, position);
                        }
                    }
                    BarViewHolder barViewHolder = (BarViewHolder) holder;
                    // Same range rule as GatherStatusHolder.updateView: 1 sample gives 5, 2 give
                    // 4, 3 give 3, 4 or 5 give 2, and more give 1.
                    if (mSrcSamples != null) {
                        if (mSrcSamples.size() <= 5) {
                            barViewHolder.barChart.setVisibleXRangeMinimum(2f);
                        }
                        if (mSrcSamples.size() <= 3) {
                            barViewHolder.barChart.setVisibleXRangeMinimum(3f);
                        }
                        if (mSrcSamples.size() <= 2) {
                            barViewHolder.barChart.setVisibleXRangeMinimum(4f);
                        }
                        if (mSrcSamples.size() <= 1) {
                            barViewHolder.barChart.setVisibleXRangeMinimum(5f);
                        }
                        if (mSrcSamples.size() > 5) {
                            barViewHolder.barChart.setVisibleXRangeMinimum(1f);
                        }

                    }
                    barViewHolder.updateView();
                    break;
                }
                case No_data1: {
                    ViewHolderItemTourStep2 noDataView2 = (ViewHolderItemTourStep2) holder;
                    noDataView2.updateView();
                    break;
                }
                case ITEM_VIEW_TYPE_BEHAVE: {
                    BehaveViewHolder behaveHolder = (BehaveViewHolder) holder;
                    behaveHolder.updateView();
                    break;
                }
                case ITEM_VIEW_TYPE_TOPLine: {
                    if (listChart != null && listChart.size() != 0) {
                        // The hourly line is attached only when the slot holds item type 1;
                        // MyMsgHandler puts a LineChartItem here after each download report.
                        if (listChart.get(position).getItemType() == 1) {
                            listChart.get(position).onBindView((BaseViewHolder) holder, position);
                        }
                    }
                    TopLineViewHolder topLineViewHolder = (TopLineViewHolder) holder;
                    topLineViewHolder.updateView();
                    break;
                }
                case PLUSE_TIP: {
                    ViewHolderTip tipHolder = (ViewHolderTip) holder;
                    tipHolder.updateView();
                    break;
                }
            }
        }
    }


    /**
     * Parallel lists for one pie's legend, where colour i belongs to label i. The setters keep the
     * lists passed in, so the pie builders and the legend share the same list objects.
     */
    public class PieLegend {
        public List<Integer> colors = new ArrayList<Integer>();
        public List<String> labels = new ArrayList<String>();

        public PieLegend() {
        }

        public List getColors() {
            return colors;
        }

        public void setColors(List colors) {
            this.colors = colors;
        }

        public List getLabes() {
            return labels;
        }

        public void setLabes(List labels) {
            this.labels = labels;
        }
    }

    /**
     * Saves a screenshot of the activity through StaticTools and speaks the success or failure
     * text instead of showing it.
     */
    public void saveScreen() {
        if (StaticTools.saveScreen(mActivity)) {
            MgrSpeech.instance().speak(StaticTools.getString(mActivity, R.string.SaveScreenOk));
        } else {
            MgrSpeech.instance().speak(StaticTools.getString(mActivity, R.string.SaveScreenFailed1));
        }
    }

    /**
     * Opens the system chooser for a share. Null or empty content shares as plain text with no
     * extras, while a path to an existing file is attached as a stream through the package's
     * FileProvider, with read permission granted to the receiver.
     */
    public void shareMsg(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (content == null || "".equals(content)) {
            intent.setType("text/plain");
        } else {
            File f = new File(content);
            // A non-empty path that is not an existing file leaves the intent without a type or
            // extras.
            if (f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                // The authority is the package name plus ".fileprovider", and getUriForFile needs
                // a provider declared under that authority.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", f));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        mActivity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Download callback for the hourly tours. OnSearchFinished ignores the error code, clears the
     * download flag and posts message 0, so MyMsgHandler rebuilds the hourly charts on its own
     * thread whichever thread makes the callback.
     */
    public class MySearchCallback implements IOLSearchDelegate {

        @Override
        public void OnSearchFinished(int err) {
            setIsDownload(HelpToursStat.this, false);
            mMsgHandler.obtainMessage(0, null).sendToTarget();
        }

        @Override
        public void OnSearchPicUpdate(int idx, boolean all) {

        }
    }

    /**
     * Starts downloading the given tours for the selected vehicle and reports to delegate. A
     * negative count marks no download, and a positive one marks a download under way and posts
     * message 0 at once so the charts are rebuilt from the data already present; a count of 0
     * leaves mIsDownload unchanged.
     */
    public void getMileages(OLUuid[] tourIds, IOLSearchDelegate delegate) {
        OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
        OLMgrDR mgrDR = mgrCtrl.mMgrDR;
        OLUuid carid = mgrCtrl.mMgrUser.GetCurSelVehicle();
        mgrDR.EndDownloadTours();
        int count = mgrDR.BeginDownloadTours(carid, tourIds, tourIds.length, delegate);
        if (count < 0) {
            mIsDownload = false;
        } else if (count > 0) {
            mIsDownload = true;
            mMsgHandler.obtainMessage(0, null).sendToTarget();
        }
    }


    public RecyclerView getScrollView() {
        return mRecycleView;
    }

    /**
     * Renders the report as one tall image: the given header bitmap followed by the overview, trip
     * time, fuel, fuel pie, speed pie, behaviour and share title rows. The image is saved as
     * shareBitmap.png in the work path and then shared. Rows are drawn on the UI thread one at a
     * time and stitched on the background thread, while a timed counter in the dialog title shows
     * progress.
     */
    public class ScreenshotTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String path;
        private Canvas bigCanvas;
        private Bitmap mShareBitmap;
        private Paint paint;
        /**
         * The y offset where the next row bitmap is drawn; it grows by each drawn bitmap's height.
         */
        private int iHeight = 0;
        private int mSize;
        /**
         * Index of the picture being produced, from 0 for the header to 7 for the title row;
         * doInBackground advances it after each draw.
         */
        private int mCreatItemIdx;
        /**
         * Hand-off slot between threads: onProgressUpdate puts a row bitmap here on the UI thread,
         * and doInBackground draws it and sets the slot back to null.
         */
        private Bitmap mItemBitmap;
        private String mShareBitmapUrl;
        private Bitmap mHeadViewBm;
        private int progressRate = 0;
        private Handler mHandler = new Handler();
        private MyRunnable mMyRunnable = new MyRunnable();
        private boolean isFinsh = false;

        public class MyRunnable implements Runnable {

            @Override
            public void run() {
                tickProgress();
            }
        }

        private RecyclerView.ViewHolder holder1;
        private RecyclerView.ViewHolder holder2;
        private RecyclerView.ViewHolder holder3;
        private RecyclerView.ViewHolder holder4;
        private RecyclerView.ViewHolder holder5;
        private RecyclerView.ViewHolder holder6;
        private RecyclerView.ViewHolder ItemTittleholder;


        /**
         * headViewBm supplies both the first picture and the width of the final bitmap, so it must
         * not be null.
         */
        public ScreenshotTask(Context context, Bitmap headViewBm) {
            this.context = context;
            this.path = null;
            this.mSize = 0;
            this.mShareBitmap = null;
            mItemBitmap = null;
            // The same file name is reused, so each run overwrites the previous image.
            this.mShareBitmapUrl = StaticUtil.GetWorkPath(context) + "/shareBitmap.png";
            this.mHeadViewBm = headViewBm;
        }

        /**
         * Runs on the UI thread, so the row holders can be created, bound and laid out there
         * before the background loop starts.
         */
        @Override
        public void onPreExecute() {
            // mSize is the index of the last picture (the header 0, the six rows 1 to 6, the title
            // row 7); it bounds the stitching loop in doInBackground.
            mSize = 7;
            // The rows follow the action row and, when limited, the tip row; listChart slots
            // match the adapter positions.
            int first = isLimit ? 2 : 1;
            // The overview row uses the line layout in span 1 and the gather layout otherwise, as
            // getItemViewType does.
            if (MgrObd.instance().timeSpanType == 1) {
                holder1 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, ITEM_VIEW_TYPE_TOPLine);
                getAdapter(HelpToursStat.this).onBindViewHolder(holder1, first);
                // Measured at the list's width with unbounded height and then laid out at its
                // measured size, so the detached row gets a real size without being attached. The
                // list must already be laid out for getWidth to be above 0.
                holder1.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder1.itemView.layout(0, 0, holder1.itemView.getMeasuredWidth(), holder1.itemView.getMeasuredHeight());
            } else {
                holder1 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, ITEM_VIEW_TYPE_GATHER);
                getAdapter(HelpToursStat.this).onBindViewHolder(holder1, first);
                holder1.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder1.itemView.layout(0, 0, holder1.itemView.getMeasuredWidth(), holder1.itemView.getMeasuredHeight());
            }
            // The following rows take their view types from the listChart slots after the
            // overview, with the fuel slot used only in the 30-day span. buildData must have
            // produced charts first; with no tours listChart is empty and these lookups throw.
            holder2 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, listChart.get(first + 1).getItemType());
            getAdapter(HelpToursStat.this).onBindViewHolder(holder2, first + 1);
            holder2.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder2.itemView.layout(0, 0, holder2.itemView.getMeasuredWidth(), holder2.itemView.getMeasuredHeight());
            if (MgrObd.instance().timeSpanType == 30) {
                holder3 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, listChart.get(first + 2).getItemType());
                getAdapter(HelpToursStat.this).onBindViewHolder(holder3, first + 2);
                holder3.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder3.itemView.layout(0, 0, holder3.itemView.getMeasuredWidth(), holder3.itemView.getMeasuredHeight());
            } else {
                holder3 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, ITEM_VIEW_TYPE_FUEL);
                getAdapter(HelpToursStat.this).onBindViewHolder(holder3, first + 2);
                holder3.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder3.itemView.layout(0, 0, holder3.itemView.getMeasuredWidth(), holder3.itemView.getMeasuredHeight());
            }
            holder4 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, listChart.get(first + 3).getItemType());
            getAdapter(HelpToursStat.this).onBindViewHolder(holder4, first + 3);
            holder4.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder4.itemView.layout(0, 0, holder4.itemView.getMeasuredWidth(), holder4.itemView.getMeasuredHeight());

            holder5 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, listChart.get(first + 4).getItemType());
            getAdapter(HelpToursStat.this).onBindViewHolder(holder5, first + 4);
            holder5.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder5.itemView.layout(0, 0, holder5.itemView.getMeasuredWidth(), holder5.itemView.getMeasuredHeight());

            // The behaviour row sits at listChart.size(), which equals first + 5 for both 6 and 7
            // slots.
            holder6 = getAdapter(HelpToursStat.this).createViewHolder(mRecycleView, ITEM_VIEW_TYPE_BEHAVE);
            getAdapter(HelpToursStat.this).onBindViewHolder(holder6, first + 5);
            holder6.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder6.itemView.layout(0, 0, holder6.itemView.getMeasuredWidth(), holder6.itemView.getMeasuredHeight());

            // The title row has no binding case, so it is only measured and laid out.
            ItemTittleholder = mRecycleView.getAdapter().createViewHolder(mRecycleView, SHARETITTLEPRINT);
            ItemTittleholder.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ItemTittleholder.itemView.layout(0, 0, ItemTittleholder.itemView.getMeasuredWidth(), ItemTittleholder.itemView.getMeasuredHeight());

            // The height is the sum of all eight pictures and the width is the header's. RGB_565
            // uses 2 bytes per pixel, so a 1080 by 6000 image takes about 13 MB, and the white
            // fill shows wherever a row is narrower than the header.
            mShareBitmap = Bitmap.createBitmap(mHeadViewBm.getWidth(), mHeadViewBm.getHeight() + holder1.itemView.getMeasuredHeight() + holder2.itemView.getMeasuredHeight()
                    + holder3.itemView.getMeasuredHeight() + holder4.itemView.getMeasuredHeight() + holder5.itemView.getMeasuredHeight() + holder6.itemView.getMeasuredHeight() + ItemTittleholder.itemView.getMeasuredHeight(), Bitmap.Config.RGB_565);
            bigCanvas = new Canvas(mShareBitmap);
            bigCanvas.drawColor(Color.WHITE);
            paint = new Paint();

            // Starts the progress counter in the dialog title; it advances on a timer and does not
            // follow the actual stitching.
            setProgress();
        }

        @Override
        public Boolean doInBackground(Void... p1) {
            // item bitmaps are produced on the UI thread in onProgressUpdate and stitched here
            while (true) {
                // Each drawn row is placed below the last one; then the index moves on and
                // publishProgress asks the UI thread for the next row.
                if (mItemBitmap != null) {
                    bigCanvas.drawBitmap(mItemBitmap, 0, iHeight, paint);
                    iHeight += mItemBitmap.getHeight();
                    mItemBitmap = null;
                    mCreatItemIdx++;
                    publishProgress();
                } else if (mCreatItemIdx > mSize) {
                    break;
                } else {
                    // Nothing is ready yet, so the loop asks again and waits 500 ms before
                    // checking.
                    publishProgress();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                File myCaptureFile = new File(mShareBitmapUrl);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(myCaptureFile);
                    System.nanoTime();
                    // PNG ignores the quality value of 100. The stream is flushed and closed only
                    // when compress reports success.
                    if (mShareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        fos.flush();
                        fos.close();
                    }
                    System.nanoTime();
                    // path is set whenever no exception is thrown, whatever compress returned.
                    path = myCaptureFile.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    path = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    path = null;
                }
            } catch (Exception e) {
                path = null;
            }
            // Always true, so onPostExecute always shares; when an exception left path null, the
            // share goes out as plain text without the image.
            return true;
        }


        /**
         * Adds 1 to the percentage in the dialog title and, unless 100 is reached or the task has
         * finished, posts itself again after 200, 400 or 600 ms, picked from a random number by
         * its remainder modulo 3. Starting at 1, the title reaches 100% after 99 further ticks,
         * about 40 s at an average of 400 ms.
         */
        private void setProgress() {
            try {
                progressRate += 1;
                getShareSweetAlertDialog(HelpToursStat.this).setTitleText(mActivity.getResources().getString(R.string.creatShareBitmaping) + progressRate + "%");
                int aleay = 0;
                double random = Math.random();
                int randomValue = (int) (random * 100);

                if (randomValue % 3 == 0) {
                    aleay = 200;
                } else if (randomValue % 3 == 1) {
                    aleay = 400;
                } else if (randomValue % 3 == 2) {
                    aleay = 600;
                }
                if (progressRate < 100 && !isFinsh) {
                    mHandler.postDelayed(mMyRunnable, aleay);
                }
            } catch (Exception e) {
                e.getMessage();
            }


        }

        private void tickProgress(){
            setProgress();
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread and produces the picture for the current index from the row's
            // drawing cache; for index 8 and above it does nothing.
            switch (mCreatItemIdx) {
                case 0:
                    // Index 0 is the header bitmap itself, as passed in by the caller.
                    mItemBitmap = mHeadViewBm;
                    break;
                case 1:
                    holder1.itemView.setDrawingCacheEnabled(true);
                    holder1.itemView.buildDrawingCache();
                    mItemBitmap = holder1.itemView.getDrawingCache();
                    break;
                case 2:
                    holder2.itemView.setDrawingCacheEnabled(true);
                    holder2.itemView.buildDrawingCache();
                    mItemBitmap = holder2.itemView.getDrawingCache();
                    break;
                case 3:
                    holder3.itemView.setDrawingCacheEnabled(true);
                    holder3.itemView.buildDrawingCache();
                    mItemBitmap = holder3.itemView.getDrawingCache();
                    break;

                case 4:
                    holder4.itemView.setDrawingCacheEnabled(true);
                    holder4.itemView.buildDrawingCache();
                    mItemBitmap = holder4.itemView.getDrawingCache();
                    break;

                case 5:
                    holder5.itemView.setDrawingCacheEnabled(true);
                    holder5.itemView.buildDrawingCache();
                    mItemBitmap = holder5.itemView.getDrawingCache();
                    break;

                case 6:
                    holder6.itemView.setDrawingCacheEnabled(true);
                    holder6.itemView.buildDrawingCache();
                    mItemBitmap = holder6.itemView.getDrawingCache();
                    break;

                // The title row is measured and laid out again before its cache is built.
                case 7:
                    ItemTittleholder.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecycleView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    ItemTittleholder.itemView.layout(0, 0, ItemTittleholder.itemView.getMeasuredWidth(), ItemTittleholder.itemView.getMeasuredHeight());
                    ItemTittleholder.itemView.setDrawingCacheEnabled(true);
                    ItemTittleholder.itemView.buildDrawingCache();
                    mItemBitmap = ItemTittleholder.itemView.getDrawingCache();
                    break;
                default:
                    break;
            }
        }

        /**
         * Hides the progress dialog, stops the timed counter through isFinsh and hands the saved
         * path to shareMsg.
         */
        @Override
        public void onPostExecute(Boolean success) {
            getShareSweetAlertDialog(HelpToursStat.this).hide();
            isFinsh = true;
            if (success) {
                shareMsg(path);
            }
        }
    }


}
