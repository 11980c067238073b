// Stands in for MPAndroidChart's BarChart (not served by the registries): draws each entry as a bar in its x slot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Draws each entry as one bar centred in its x slot, grown from the axis base value to the value
 * times mPhaseY, with no use of mPhaseX, so bars of several data sets at one x index overlap;
 * MPAndroidChart's BarChart sets data sets side by side, stacks multi-value entries and reveals
 * bars by mPhaseX.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawHighlightArrow = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A grey bar over the whole height behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Values above the bars, or else inside their tops. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** An arrow above the highlighted bar. */
    public void setDrawHighlightArrow(boolean enabled) {
        mDrawHighlightArrow = enabled;
    }

    @Override
    protected float getXShift() {
        return 0.5f;
    }

    private RectF barRect(BarDataSet set, Entry e) {
        YAxis axis = getAxis(set.getAxisDependency());
        float half = mViewPortHandler.getContentRect().width() / visibleRange() * (1f - set.getBarSpacePercent() / 100f) / 2f;
        float x = xToPixel(e.getXIndex() + getXShift());
        float base = yToPixel(baseValue(axis), axis);
        float y = yToPixel(e.getVal() * mPhaseY, axis);
        return new RectF(x - half, Math.min(y, base), x + half, Math.max(y, base));
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getYVals().size(); i++) {
                BarEntry e = set.getYVals().get(i);
                RectF bar = barRect(set, e);
                if (!isVisible(bar.right) && !isVisible(bar.left)) continue;
                if (mDrawBarShadow) {
                    // The shadow colour is fixed in this stub; MPAndroidChart takes it from each
                    // BarDataSet.
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, c.top, bar.right, c.bottom, mRenderPaint);
                }
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, mRenderPaint);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight highlight) {
        BarDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
        BarEntry e = set.getEntryForXIndex(highlight.getXIndex());
        if (e == null) return;
        RectF bar = barRect(set, e);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(set.getHighLightColor());
        mRenderPaint.setAlpha(set.getHighLightAlpha());
        canvas.drawRect(bar, mRenderPaint);
        if (mDrawHighlightArrow) {
            float size = bar.width() / 4f;
            Path arrow = new Path();
            arrow.moveTo(bar.centerX(), bar.top - dp(2f));
            arrow.lineTo(bar.centerX() - size, bar.top - dp(2f) - size);
            arrow.lineTo(bar.centerX() + size, bar.top - dp(2f) - size);
            arrow.close();
            mRenderPaint.setAlpha(255);
            canvas.drawPath(arrow, mRenderPaint);
        }
    }

    @Override
    protected float valueTextY(IDataSet<? extends Entry> set, Entry e, float y) {
        if (mDrawValueAboveBar) return y - dp(4f);
        return y + mTextPaint.getFontSpacing();
    }
}
