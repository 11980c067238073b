// Stands in for MPAndroidChart's LineChart (not served by the registries): draws each data set as a line through
// its points, with its fill and circles, against the left or right axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getXShift() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            List<Entry> vals = set.getYVals();
            int count = (int) Math.ceil(vals.size() * mPhaseX);
            if (count < 1) continue;
            YAxis axis = getAxis(set.getAxisDependency());
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = vals.get(i);
                float x = xToPixel(e.getXIndex()), y = yToPixel(e.getVal() * mPhaseY, axis);
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled()) {
                float base = yToPixel(baseValue(axis), axis);
                Path fill = new Path(line);
                fill.lineTo(xToPixel(vals.get(count - 1).getXIndex()), base);
                fill.lineTo(xToPixel(vals.get(0).getXIndex()), base);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(85);
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor(0));
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mRenderPaint);
            if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0f) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < count; i++) {
                    Entry e = vals.get(i);
                    // Each circle takes the data set's colour for its index and is drawn solid
                    // here; the library colours circles from the set's own circle colours and by
                    // default draws a hole in each one.
                    mRenderPaint.setColor(set.getColor(i));
                    canvas.drawCircle(xToPixel(e.getXIndex()), yToPixel(e.getVal() * mPhaseY, axis),
                            dp(set.getCircleRadius()), mRenderPaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight highlight) {
        ILineDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
        Entry e = set.getEntryForXIndex(highlight.getXIndex());
        if (e == null) return;
        RectF c = mViewPortHandler.getContentRect();
        float x = xToPixel(e.getXIndex()), y = yToPixel(e.getVal() * mPhaseY, getAxis(set.getAxisDependency()));
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getHighLightColor());
        mRenderPaint.setStrokeWidth(dp(0.5f));
        canvas.drawLine(x, c.top, x, c.bottom, mRenderPaint);
        canvas.drawLine(c.left, y, c.right, y, mRenderPaint);
    }

    @Override
    protected float valueTextY(IDataSet<? extends Entry> set, Entry e, float y) {
        return y - dp(((ILineDataSet) set).getCircleRadius()) - dp(4f);
    }
}
