// Stands in for MPAndroidChart's LineDataSet (not served by the registries): one line, its circles and its fill.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private boolean mDrawCircles = true;
    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** In dp, between 0.2 and 10. */
    public void setLineWidth(float width) {
        // The clamped width stays in dp here, whereas MPAndroidChart converts it to pixels before
        // storing it.
        mLineWidth = Math.max(0.2f, Math.min(width, 10f));
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    /** In dp; 0 draws no circles. */
    public void setCircleRadius(float radius) {
        // The radius is stored unconverted, unlike MPAndroidChart, which converts it from dp to
        // pixels.
        mCircleRadius = radius;
    }

    /** The older name of setCircleRadius. */
    public void setCircleSize(float size) {
        setCircleRadius(size);
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }
}
