// Stands in for MPAndroidChart's YAxis (not served by the registries): a value axis, its range and labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private boolean mStartAtZero = true;
    private boolean mCustomAxisMin = false;
    private float mCustomAxisMinValue;
    private float mMinWidth = 0f;
    private YAxisValueFormatter mValueFormatter;

    /** The computed range and labels, set by calculate. */
    public float mAxisMinimum, mAxisMaximum;
    public float[] mEntries = new float[0];
    private int mDecimals;

    /** count labels between 2 and 25; force puts exactly count labels from the bottom to the top. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(count, 25));
        mForceLabels = force;
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mCustomAxisMinValue = min;
    }

    /** In dp. */
    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Sets the axis range from the data's range and the settings, then the label values. */
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (mStartAtZero) {
            if (min > 0f) min = 0f;
            if (max < 0f) max = 0f;
        }
        float range = Math.abs(max - min);
        if (range == 0f) {
            max += 1f;
            if (!mStartAtZero) min -= 1f;
            range = Math.abs(max - min);
        }
        mAxisMaximum = max + range / 100f * mSpaceTop;
        if (mCustomAxisMin) {
            mAxisMinimum = mCustomAxisMinValue;
        } else {
            mAxisMinimum = (mStartAtZero && min == 0f) ? 0f : min - range / 100f * mSpaceBottom;
        }
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
        computeLabels();
    }

    private void computeLabels() {
        float range = mAxisMaximum - mAxisMinimum;
        float interval;
        if (mForceLabels) {
            interval = range / (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = mAxisMinimum + i * interval;
        } else {
            double raw = range / mLabelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double r = raw / magnitude;
            // Steps always round up to 1, 2, 5 or 10 times a power of ten here, so a range of 18
            // over 6 labels gives a raw step of 3 and a step of 5; the library rounds the raw step
            // to one significant digit and only lifts digits above 5 to the next power of ten, so
            // it keeps 3.
            interval = (float) ((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * magnitude);
            double first = Math.ceil(mAxisMinimum / interval) * interval;
            int n = 0;
            for (double v = first; v <= mAxisMaximum + interval * 1e-3; v += interval) n++;
            mEntries = new float[n];
            for (int i = 0; i < n; i++) mEntries[i] = (float) (first + i * interval);
        }
        mDecimals = interval >= 1f ? 0 : (int) Math.ceil(-Math.log10(interval));
    }

    public String getFormattedLabel(int index) {
        float value = mEntries[index];
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value, this);
        StringBuilder pattern = new StringBuilder("###,###,##0");
        if (mDecimals > 0) pattern.append('.');
        for (int i = 0; i < mDecimals; i++) pattern.append('0');
        return new DecimalFormat(pattern.toString()).format(value);
    }
}
