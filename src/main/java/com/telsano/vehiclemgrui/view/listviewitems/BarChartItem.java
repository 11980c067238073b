/*
 * A list row that draws its chart data as a bar chart in the holder's barChart view. The font is
 * loaded from assets once, when the item is built. Each bind restyles the chart, both axes and the
 * values with that font, then sets the data and plays a vertical animation.
 */
package com.telsano.vehiclemgrui.view.listviewitems;

import android.content.Context;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.telsano.vehiclemgrui.BaseViewHolder;

public class BarChartItem extends ChartItem {

    private Typeface mTf;

    /**
     * The context is used only to reach the assets; Typeface.createFromAsset throws if the font
     * file is missing there.
     */
    public BarChartItem(ChartData<?> cd, Context c) {
        super(cd);

        mTf = Typeface.createFromAsset(c.getResources().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public int getItemType() {
        return TYPE_BARCHART;
    }

    @Override
    public void onBindView(BaseViewHolder holder, int position) {

        // apply styling
        holder.barChart.setNoDataText("");
        holder.barChart.setDescription("");
        holder.barChart.setNoDataTextDescription("");
        holder.barChart.setDrawGridBackground(false);
        holder.barChart.setDrawBarShadow(false);
        holder.barChart.setDrawValueAboveBar(true);
        holder.barChart.setDrawHighlightArrow(true);

        XAxis xAxis = holder.barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = holder.barChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        // Both axes ask for five labels without forcing the count, keep 20 percent headroom above
        // the tallest bar for values drawn above bars, and start at 0.
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(20f);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = holder.barChart.getAxisRight();
        rightAxis.setTypeface(mTf);
        rightAxis.setLabelCount(5, false);
        rightAxis.setSpaceTop(20f);
        rightAxis.setAxisMinValue(0f);

        // set data
        mChartData.setValueTypeface(mTf);

        // The cast throws ClassCastException if this item was built with data that is not BarData.
        holder.barChart.setData((BarData) mChartData);

        // Bars grow along Y over 700 ms.
        holder.barChart.animateY(700);
    }
}
