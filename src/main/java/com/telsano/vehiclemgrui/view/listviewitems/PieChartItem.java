/*
 * A list row that draws its chart data as a pie chart, either through a view holder or directly on
 * a PieChart the caller passes in. The font and a styled center caption are built once at
 * construction and reused on every bind. Both onBindView methods apply the same settings: a hole
 * inside a slightly larger transparent ring, a fixed start angle, no touch or rotation, white
 * 11-point values from PercentFormatter, and a hidden legend. Data and value formatting are
 * applied only when the item holds data; the chart styling is applied either way.
 */
package com.telsano.vehiclemgrui.view.listviewitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.telsano.vehiclemgrui.BaseViewHolder;

public class PieChartItem  extends ChartItem {

    private Typeface mTf;
    private SpannableString mCenterText;

    public PieChartItem(ChartData<?> cd, Context c) {
        super(cd);

        mTf = Typeface.createFromAsset(c.getResources().getAssets(), "OpenSans-Regular.ttf");
        // Built once here, so every bind shares the same caption object.
        mCenterText = generateCenterText();
    }

    /**
     * Styles three runs by fixed character offsets: 0 to 14 at 1.6 times size in the first
     * VORDIPLOM color, 14 to 25 at 0.9 times in gray, and 25 to the end at 1.4 times in holo blue.
     * The offsets must be changed along with the text's line lengths.
     */
    private SpannableString generateCenterText() {
        SpannableString s = new SpannableString("MPAndroidChart\ncreated by\nJane Doe");
        s.setSpan(new RelativeSizeSpan(1.6f), 0, 14, 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.VORDIPLOM_COLORS[0]), 0, 14, 0);
        s.setSpan(new RelativeSizeSpan(.9f), 14, 25, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, 25, 0);
        s.setSpan(new RelativeSizeSpan(1.4f), 25, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 25, s.length(), 0);
        return s;
    }

    @Override
    public int getItemType() {
        return ChartItem.TYPE_PIECHART;
    }

    @Override
    public void onBindView(BaseViewHolder holder, int position) {
        // apply styling
        holder.pieChart.setNoDataText("");
        holder.pieChart.setNoDataTextDescription("");
        // Hole and transparent circle radii are percentages of the pie radius, so the 2-point gap
        // draws a thin translucent ring around the hole.
        holder.pieChart.setHoleRadius(47f);
        holder.pieChart.setTransparentCircleRadius(49f);
        holder.pieChart.setDescription("");
        holder.pieChart.setCenterText(mCenterText);
        holder.pieChart.setCenterTextTypeface(mTf);
        holder.pieChart.setCenterTextSize(9f);
        holder.pieChart.setTouchEnabled(false);
        holder.pieChart.setUsePercentValues(false);
        // With center text drawing turned off, the caption set above is not shown.
        holder.pieChart.setDrawCenterText(false);
        holder.pieChart.setRotationEnabled(false);
        holder.pieChart.setDrawCenterText(false);
        holder.pieChart.setDrawHoleEnabled(true);
        // The first slice starts at 90 degrees and stays there because rotation is disabled.
        holder.pieChart.setRotationAngle(90);
        holder.pieChart.setRotationEnabled(false);
        holder.pieChart.setUsePercentValues(false);

        // Formatting lives on the data object, so without data only the chart styling above takes
        // effect.
        if (mChartData != null) {
            // Percent mode is off, so the raw values are not scaled; PercentFormatter only formats
            // them with a percent sign.
            mChartData.setValueFormatter(new PercentFormatter());
            mChartData.setValueTypeface(mTf);
            mChartData.setValueTextSize(11f);
            mChartData.setValueTextColor(Color.WHITE);

            // set data
            holder.pieChart.setData((PieData) mChartData);
        }


        Legend l = holder.pieChart.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setTextColor(Color.argb(255, 141, 139, 139));
        // The legend is positioned and colored, then disabled, so those settings show only if it
        // is enabled again.
        l.setEnabled(false);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
    }
    /**
     * Applies the same styling and data to a chart the caller already holds. Differences from the
     * holder version: it requests a redraw with invalidate before styling, and it sets the no-data
     * description to a single space. It also adds a new PercentFormatter on each call.
     */
    public void onBindView(PieChart chart) {
        // apply styling
        chart.setDescription("");
        chart.setNoDataText("");
        chart.setNoDataTextDescription(" ");
        chart.invalidate();
        chart.setHoleRadius(47f);
        chart.setTransparentCircleRadius(49f);
        chart.setCenterText(mCenterText);
        chart.setCenterTextTypeface(mTf);
        chart.setCenterTextSize(9f);
        chart.setTouchEnabled(false);
        chart.setUsePercentValues(false);
        chart.setDrawCenterText(false);
        chart.setRotationEnabled(false);
        chart.setDrawCenterText(false);
        chart.setDrawHoleEnabled(true);
        chart.setRotationAngle(90);
        chart.setRotationEnabled(false);
        chart.setUsePercentValues(false);

        // A non-pie data set fails at the PieData cast below with ClassCastException.
        if (mChartData != null) {
            mChartData.setValueFormatter(new PercentFormatter());
            mChartData.setValueTypeface(mTf);
            mChartData.setValueTextSize(11f);
            mChartData.setValueTextColor(Color.WHITE);

            // set data
            chart.setData((PieData) mChartData);
        }


        Legend l = chart.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setTextColor(Color.argb(255, 141, 139, 139));
        l.setEnabled(false);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
    }
}
