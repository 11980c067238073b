/*
 * A pie chart view that turns a set of value partitions and their percentage ratios into labelled,
 * coloured slices. setDrawParam derives each slice's caption from the partition's limit flags and
 * value kind, configures labels, click focus and a legend that is shown only outside landscape,
 * then starts a background thread. That thread sweeps the pie open to a full circle in 40 ms steps
 * and enables slice clicks at the end. A touch released inside the plot area toggles selection of
 * the slice under it, and the drawing is repainted through the chart library's render hook.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telsano.vehiclemgrui.R;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xclcharts.chart.PieChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;
import org.xclcharts.view.ChartView;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMDRReportItemPieView extends ChartView implements Runnable {
    /**
     * Single chart instance reused across setDrawParam calls; mChartData is its data source and is
     * cleared and refilled each time.
     */
    private PieChart mChart = new PieChart();
    private OLMonitorItemPartitionParam[] mParams;
    private int[] mRatios;
    private String mTitle;
    private String mUnit;
    private ArrayList<PieData> mChartData = new ArrayList<PieData>();
    /**
     * Index in mChartData of the slice last clicked, or -1 when none since the data was last set.
     */
    private	int mSelectedID = -1;
    private Thread mAnimThread;
    /**
     * One colour per slice position, filled from resources on every setDrawParam call.
     */
    private int[] mColors = new int[6];

    public VMDRReportItemPieView(Context context) {
        super(context);
    }

    public VMDRReportItemPieView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public VMDRReportItemPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void run() {
        try {
            chartAnimation();

        } catch (Exception e) {
            // The sweep catches its own exceptions, so this only restores the interrupt flag if
            // something else escapes.
            Thread.currentThread().interrupt();
        }
    }

    // Opens the pie step by step, then enables item clicks
    private void chartAnimation()
    {
        try{
            mChart.setDataSource(mChartData);
            // Angle goes 10, 20, … 340 over 34 steps, then on step 35 is set straight to 360,
            // about 1.4 s in total. An interrupt during sleep throws into the catch below and ends
            // the sweep early, which is how setDrawParam stops it.
            for(int i=1 ;i<36;i++)
            {
                Thread.sleep(40);
                mChart.setTotalAngle(10*i);
                if(35 == i) {
                    mChart.setTotalAngle(360.0f);

                    mChart.ActiveListenItemClick();
                    mChart.getArcBorderPaint().setColor(Color.YELLOW);
                    mChart.getArcBorderPaint().setStrokeWidth(3);
                }

                // Called from the worker thread, so postInvalidate is used to schedule the redraw
                // on the UI thread.
                postInvalidate();
            }

        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onSizeChanged(int  w, int  h,  int  oldw,int  oldh) { 
		super.onSizeChanged(w,h,oldw,oldh);
		// The chart lays itself out within the view's current pixel size.
		mChart.setChartRange(w,h);
	}

    @Override
    public void render(Canvas canvas) {
        try{
            mChart.render(canvas);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

        if(event.getAction() == MotionEvent.ACTION_UP){
            if (mChart.isPlotClickArea(event.getX(), event.getY())) {
                triggerClick(event.getX(), event.getY());
            }
        }

        // Always consumes the event, so parent views do not receive these touches.
        return true;
    }

    // Toggles the selection of the clicked slice
    private void triggerClick(float x, float y){
		// Clicks are ignored until item-click listening is active.
		if(!mChart.getListenItemClickStatus()) return;

		PositionRecord record =mChart.getPositionRecord(x, y);

		if(null == record) return;
		
		// The record's data id is used as an index into mChartData, so it must match slice order.
		PieData f = mChartData.get(record.getDataID());
		boolean istrue;
		
		// Example: with slice 2 selected, clicking 2 again flips it off while mSelectedID stays 2;
		// clicking 4 instead clears 2 and selects 4.
		if(record.getDataID() == mSelectedID){
			istrue = mChartData.get(mSelectedID).getSelected() ? false : true;
			mChartData.get(mSelectedID).setSelected(istrue);
		}
		else{
			if(mSelectedID >= 0)
				mChartData.get(mSelectedID).setSelected(false);
			f.setSelected(true);
		}
		
		mSelectedID = record.getDataID();
		
		this.refreshChart();
   	}

    public int[] getBarLnDefaultSpadding()
    {
        int [] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(),0); //left
        ltrb[1] = DensityUtil.dip2px(getContext(),0);  //top
        ltrb[2] = DensityUtil.dip2px(getContext(),0); //right
        ltrb[3] = DensityUtil.dip2px(getContext(),0);  //bottom
        return ltrb;
    }
    public int[] getPieDefaultSpadding()
    {
        int [] ltrb = new int[4];
        // 20 dp on each side, converted to pixels for the current screen density.
        ltrb[0] = DensityUtil.dip2px(getContext(),20); //left
        ltrb[1] = DensityUtil.dip2px(getContext(),20);  //top
        ltrb[2] = DensityUtil.dip2px(getContext(),20); //right
        ltrb[3] = DensityUtil.dip2px(getContext(),20);  //bottom
        return ltrb;
    }

    /**
     * iRatios must be at least as long as iParams, and iParams at most six long. Each call
     * stops a running sweep, replaces all slices and starts a new sweep thread.
     */
    public void setDrawParam(OLMonitorItemPartitionParam[] iParams, int[] iRatios, String iTitle, String iUnit)
    {
        mColors[0] = getResources().getColor(R.color.tour_track_weight0);
        mColors[1] = getResources().getColor(R.color.tour_track_weight1);
        mColors[2] = getResources().getColor(R.color.tour_track_weight2);
        mColors[3] = getResources().getColor(R.color.tour_track_weight3);
        mColors[4] = getResources().getColor(R.color.tour_track_weight4);
        mColors[5] = getResources().getColor(R.color.tour_track_weight5);

        mParams = iParams;
        mRatios = iRatios;
        mTitle = iTitle;
        mUnit = iUnit;

        // The old sweep thread is stopped and waited for before its data list is cleared, so it is
        // not reading slices while they are replaced.
        if (null != mAnimThread) {
            mAnimThread.interrupt();
            try {
                mAnimThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mChartData.clear();
        mSelectedID = -1;

        boolean bShowLengend = true;

        // Landscape leaves no room for the legend beside the pie.
        int anOrientation = getResources().getConfiguration().orientation;
        if (anOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            bShowLengend = false;
        }

        DecimalFormat dFmt = new DecimalFormat("#0.00");

        // mvk 0: integer value, 3: real value
        for(int i=0;i< mParams.length; i++){
            String title = "";

            int color = mColors[i];

            // Caption rules as coded: both limit flags set gives "min-max", only isLimitlessMin
            // gives ">min", only isLimitlessMax gives "<max", neither gives an empty caption.
            // Integer values print as is, for example 60 and 80 give "60-80"; real values use two
            // decimals, so 1.5 gives "1.50". The value kind is read from minValue in every branch.
            if ((mParams[i].isLimitlessMin == true) && (mParams[i].isLimitlessMax == true)) {
                switch (mParams[i].minValue.mvk) {
                    case StaticUtil.OLI_MVK_I:
                        title = "" + mParams[i].minValue.nValue + "-" + mParams[i].maxValue.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        title = "" + dFmt.format(mParams[i].minValue.dValue) + "-" + dFmt.format(mParams[i].maxValue.dValue);
                        break;
                    default:
                        break;
                }
            } else if ((mParams[i].isLimitlessMin == true) && (mParams[i].isLimitlessMax == false)) {
                switch (mParams[i].minValue.mvk) {
                    case StaticUtil.OLI_MVK_I:
                        title = ">" + mParams[i].minValue.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        title = ">" + dFmt.format(mParams[i].minValue.dValue);
                        break;
                    default:
                        break;
                }
            } else if ((mParams[i].isLimitlessMin == false) && (mParams[i].isLimitlessMax == true)) {
                switch (mParams[i].minValue.mvk) {
                    case StaticUtil.OLI_MVK_I:
                        title = "<" + mParams[i].maxValue.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        title = "<" + dFmt.format(mParams[i].maxValue.dValue);
                        break;
                    default:
                        break;
                }
            } else {
            }

            // The ratio is both the slice value and its label, so 25 gives a slice of weight 25
            // labelled "25%".
            PieData pieData = new PieData(title, ""+iRatios[i] + "%", iRatios[i], color);
            pieData.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE, Color.BLACK);

            mChartData.add(pieData);
        }

        try {
            int [] ltrb = getPieDefaultSpadding();
            mChart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            mChart.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
            mChart.getLabelPaint().setColor(Color.BLACK);
            mChart.getLabelPaint().setTextSize(DensityUtil.dip2px(getContext(),10));

            mChart.ActiveListenItemClick();
            mChart.showClikedFocus();
            mChart.disablePanMode();
            mChart.disableScale();

            if (bShowLengend) {
                PlotLegend legend = mChart.getPlotLegend();
                legend.show();
                legend.setType(XEnum.LegendType.COLUMN);
                legend.setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
                legend.setVerticalAlign(XEnum.VerticalAlign.TOP);
                legend.setOffsetX(DensityUtil.dip2px(getContext(),15));
                legend.setOffsetY(DensityUtil.dip2px(getContext(),1));

                legend.getPaint().setTextSize(DensityUtil.dip2px(getContext(),8));
                legend.showBox();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Touch is bound and a new sweep thread started on every call, after all slices and chart
        // settings are in place.
        this.bindTouch(this, mChart);
        mAnimThread = new Thread(this);
        mAnimThread.start();
    }
};
