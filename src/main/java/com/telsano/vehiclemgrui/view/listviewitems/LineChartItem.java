/*
 * A list row that draws its chart data as a line chart. It loads the font from assets when built.
 * On each bind it picks the holder's line chart view, styles the chart and both axes, sets the
 * data and animates along X. The two Y axes use different floors: the left one fits the data
 * range, and the right one starts at 0.
 */
package com.telsano.vehiclemgrui.view.listviewitems;

import android.content.Context;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.telsano.vehiclemgrui.BaseViewHolder;

public class LineChartItem extends ChartItem {

    private Typeface mTf;

    /**
     * Typeface.createFromAsset throws if the font file is absent from the assets.
     */
    public LineChartItem(ChartData<?> cd, Context c) {
        super(cd);

        mTf = Typeface.createFromAsset(c.getResources().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public int getItemType() {
        return ChartItem.TYPE_LINECHART;
    }

    @Override
    public void onBindView(BaseViewHolder holder, int position) {
        // A holder keeps its line chart in myLineChart or, in the tour statistics, in lineChart.
        LineChart chart = holder.myLineChart != null ? holder.myLineChart : holder.lineChart;

        // If both holder fields were null, chart is null and this call throws
        // NullPointerException.
        chart.setNoDataText("");
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setDrawGridBackground(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(5, false);
        // The left axis may start above zero to fit the data, while the right axis below is pinned
        // at 0, so the two can show different scales.
        leftAxis.setStartAtZero(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTypeface(mTf);
        rightAxis.setLabelCount(5, false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);

        // set data
        chart.setData((LineData) mChartData);

        // The line draws in along X over 750 ms; a data set that is not LineData fails at the cast
        // just above.
        chart.animateX(750);
    }
}
