// Stands in for MPAndroidChart's ChartData (not served by the registries): the x labels and data sets of a chart.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<String> mXVals;
    private final List<T> mDataSets;
    private float mLeftMin, mLeftMax, mRightMin, mRightMax;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
        // Unlike MPAndroidChart, which throws an IllegalArgumentException when a data set holds
        // more entries than there are x values, this stub makes no such check before computing the
        // ranges.
        calcMinMax(0, mXVals.size());
    }

    protected static <S> List<S> listOf(S dataSet) {
        List<S> sets = new ArrayList<>();
        sets.add(dataSet);
        return sets;
    }

    /** The smallest and largest values of the entries whose x index lies in [start, end], per axis. */
    public void calcMinMax(int start, int end) {
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T set : mDataSets) {
            float[] mm = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? right : left;
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() < start || e.getXIndex() > end) continue;
                mm[0] = Math.min(mm[0], e.getVal());
                mm[1] = Math.max(mm[1], e.getVal());
            }
        }
        // an axis without data takes the other axis' range
        if (left[0] > left[1]) { left = right; }
        if (right[0] > right[1]) { right = left; }
        if (left[0] > left[1]) { left = new float[]{0f, 0f}; right = left; }
        mLeftMin = left[0];
        mLeftMax = left[1];
        mRightMin = right[0];
        mRightMax = right[1];
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightMin : mLeftMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightMax : mLeftMax;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getYValCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getYVals().size();
        return count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : mDataSets) set.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) set.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) set.setValueTextSize(size);
    }

    public void setValueTypeface(Typeface typeface) {
        for (T set : mDataSets) set.setValueTypeface(typeface);
    }
}
