/*
 * The base class for list rows that each wrap one chart data set. getItemType returns one of the
 * three constants to tell bar, line and pie rows apart, and onBindView puts the data into a
 * holder's chart.
 */
package com.telsano.vehiclemgrui.view.listviewitems;

import com.github.mikephil.charting.data.ChartData;
import com.telsano.vehiclemgrui.BaseViewHolder;

public abstract class ChartItem {
    public static final int TYPE_BARCHART = 0;
    public static final int TYPE_LINECHART = 1;
    public static final int TYPE_PIECHART = 2;


    /**
     * Subclasses cast this to their own data type when binding.
     */
    protected ChartData<?> mChartData;

    public ChartItem(ChartData<?> cd) {
        this.mChartData = cd;
    }

    public abstract int getItemType();

    public abstract void onBindView(BaseViewHolder holder, int position);
}
