/*
 * Draws a pie chart of labeled percentage slices, sweeps it open with an animation on a background
 * thread, and lets taps toggle a slice's selection. setDrawParam builds the slice list from three
 * parallel arrays, sets up labels and legend, then starts a thread whose run calls chartAnimation,
 * which grows the drawn angle step by step and posts redraws. render draws the chart on each
 * redraw and onSizeChanged keeps its range equal to the view size. onTouchEvent sends taps inside
 * the plot to triggerClick, which uses mSelectedID so that taps leave at most one slice selected.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xclcharts.chart.PieChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;
import org.xclcharts.view.ChartView;

public class VMDRReportPieView extends ChartView implements Runnable {

    private PieChart			mChart					= new PieChart();

    private ArrayList<PieData>	mChartData				= new ArrayList<PieData>();

    /**
     * Index into mChartData of the last tapped slice, or -1 when none has been tapped since the
     * data was last rebuilt.
     */
    private int					mSelectedID				= -1;

    /**
     * Kept so setDrawParam can interrupt and join a running animation before it clears mChartData.
     */
    private Thread				mAnimThread;

    /**
     * Parallel arrays where index i describes one slice; the build loop runs over the contents
     * length, so the ratio and color arrays must be at least that long.
     */
    private String[]			mSegmentContents;
    private int[]				mSegmentRatios;
    private int[]				mSegmentColors;

    public VMDRReportPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VMDRReportPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMDRReportPieView(Context context) {
        super(context);
    }

    /**
     * Returns zero padding on all four sides, in pixels.
     */
    public int[] getBarLnDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(), 0);// left
        ltrb[1] = DensityUtil.dip2px(getContext(), 0); // top
        ltrb[2] = DensityUtil.dip2px(getContext(), 0); // right
        ltrb[3] = DensityUtil.dip2px(getContext(), 0); // bottom
        return ltrb;
    }

    /**
     * Padding of 10dp left and right and 20dp top and bottom, converted to pixels for the current
     * screen density.
     */
    public int[] getPieDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(), 10);// left
        ltrb[1] = DensityUtil.dip2px(getContext(), 20); // top
        ltrb[2] = DensityUtil.dip2px(getContext(), 10); // right
        ltrb[3] = DensityUtil.dip2px(getContext(), 20); // bottom
        return ltrb;
    }

    private void chartAnimation() {
        try {
            mChart.setDataSource(mChartData);
            // j runs 1 to 35, so the angle goes 10, 20 … 340 at 40 ms per step; the last step sets
            // 360 instead of 350 so the circle closes, then adds the yellow slice border.
            for (int j = 1; j < 36; j++) {
                Thread.sleep(40);
                mChart.setTotalAngle(j * 10);
                if (35 == j) {
                    mChart.setTotalAngle(360.f);
                    mChart.ActiveListenItemClick();
                    mChart.getArcBorderPaint().setColor(Color.YELLOW);
                    mChart.getArcBorderPaint().setStrokeWidth(3);
                }
                postInvalidate();
            }
        } catch (Exception e) {
            // An interrupt from setDrawParam lands in Thread.sleep as an exception, which ends the
            // loop early; the interrupt flag is set again.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mChart.setChartRange(w, h);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            mChart.render(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: slice 0 selected, tap slice 2, then 0 is cleared, 2 is set and mSelectedID becomes
     * 2; tapping 2 again only flips its flag, and mSelectedID stays 2.
     */
    private void triggerClick(float x, float y) {
        if (!mChart.getListenItemClickStatus())
            return;
        PositionRecord record = mChart.getPositionRecord(x, y);
        if (null == record)
            return;
        // The record's data ID is used directly as an index into mChartData.
        PieData pData = mChartData.get(record.getDataID());
        if (record.getDataID() == mSelectedID) {
            boolean bSelected = mChartData.get(mSelectedID).getSelected();
            mChartData.get(mSelectedID).setSelected(!bSelected);
        } else {
            if (mSelectedID >= 0) {
                mChartData.get(mSelectedID).setSelected(false);
            }
            pData.setSelected(true);
        }
        mSelectedID = record.getDataID();

        this.refreshChart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mChart.isPlotClickArea(event.getX(), event.getY())) {
                // 图的定位判断很简单，判断是否点在Plot内就行。
                triggerClick(event.getX(), event.getY());
            }
        }
        // Always returns true, so the view keeps getting the events of a gesture up to ACTION_UP.
        return true;
    }

    @Override
    public void run() {
        try {
            chartAnimation();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setDrawParam(String[] SegmentContents,
            int[] SegmentRatios,
            int[] SegmentColors) {
        mSegmentContents = SegmentContents;
        mSegmentRatios = SegmentRatios;
        mSegmentColors = SegmentColors;
        // If any array is null, the new arrays are stored, but the chart and any running animation
        // are left as they were.
        if ((null == mSegmentContents) || (null == mSegmentRatios) || (null == mSegmentColors))
        {
            return;
        }

        // The old animation thread must end before mChartData is cleared, because that thread
        // redraws from the same list.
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
        mChart.setApplyBackgroundColor(false);
        DecimalFormat df = new DecimalFormat("#.00");
        PieData pData = null;
        for (int i = 0; i < mSegmentContents.length; i++)
        {
            // The ratio is both the slice value and its label; for example, 25 gives the label
            // "25%".
            pData = new PieData(mSegmentContents[i], mSegmentRatios[i] + "%",
                    mSegmentRatios[i], mSegmentColors[i]);
            pData.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE, Color.BLACK);
            mChartData.add(pData);
        }
        try {
            int[] ltrb = getPieDefaultSpadding();
            mChart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            mChart.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
            mChart.getLabelPaint().setColor(Color.BLACK);
            mChart.getLabelPaint().setTextSize(DensityUtil.dip2px(getContext(), 10));

            mChart.ActiveListenItemClick();
            mChart.showClikedFocus();
            mChart.disablePanMode();
            mChart.disableScale();

            // 启用绘制图例
            PlotLegend indLegend = mChart.getPlotLegend();

            indLegend.show();

            indLegend.setType(XEnum.LegendType.COLUMN);
            indLegend.setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
            indLegend.setVerticalAlign(XEnum.VerticalAlign.TOP);
            indLegend.setOffsetX(DensityUtil.dip2px(getContext(), 5));
            indLegend.setOffsetY(DensityUtil.dip2px(getContext(), 1));
            indLegend.getPaint().setTextSize(DensityUtil.dip2px(getContext(), 8));
            indLegend.showBox();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindTouch(this, mChart);

        // Each call starts a new animation thread on this view, once the previous one has ended.
        mAnimThread = new Thread(this);
        mAnimThread.start();
    }

}
