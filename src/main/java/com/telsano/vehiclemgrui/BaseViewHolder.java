/*
 * Holds one list item view plus public slots for four chart views; the constructor sets none of
 * them, so they stay null until the adapter assigns them after inflation.
 */
package com.telsano.vehiclemgrui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.telsano.vehiclemgrui.view.LineChartInViewPager;

public class BaseViewHolder extends RecyclerView.ViewHolder {
        public LineChart lineChart;
        public BarChart barChart;
        public PieChart pieChart;
        public LineChartInViewPager myLineChart;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
}
