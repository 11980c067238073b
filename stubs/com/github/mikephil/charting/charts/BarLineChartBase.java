// Stands in for MPAndroidChart's BarLineChartBase (not served by the registries): a chart with an x axis, two
// value axes and a grid, whose visible x range is dragged and pinched, and whose values are highlighted by a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * Sizes the content area from the axis label widths, then draws grid background, axes, clipped
 * data and highlight, values and marker, over a visible x window that starts at mLowX and spans
 * visibleRange(), which drags and pinches move and resize. A pinch here changes the x range only
 * and a double tap does nothing; MPAndroidChart's chart by default zooms both axes on a pinch and
 * zooms in on a double tap.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected boolean mDrawGridBackground = false;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private float mMinVisibleRange = 0f;
    private float mMaxVisibleRange = Float.MAX_VALUE;
    /** The x range the user zoomed to; negative while the whole range shows. */
    private float mZoomRange = -1f;
    /** The first visible x value. */
    private float mLowX = 0f;
    private float mDownX, mLastX;
    private boolean mDragging, mScaling;
    private final ScaleGestureDetector mScaleDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaling = true;
                mZoomRange = visibleRange() / detector.getScaleFactor();
                clampLowX();
                invalidate();
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    protected YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** At most this many x values show at once; the rest are reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mMaxVisibleRange = maxXRange;
        clampLowX();
    }

    /** Pinching in stops when this many x values show. */
    public void setVisibleXRangeMinimum(float minXRange) {
        mMinVisibleRange = minXRange;
        clampLowX();
    }

    /** Undoes the user's zoom and drag. */
    public void fitScreen() {
        mZoomRange = -1f;
        mLowX = 0f;
        invalidate();
    }

    /** Where x index i sits within the x range: on the value for lines, in the middle of its slot for bars. */
    protected abstract float getXShift();

    /** The width of the whole x range. */
    protected float getXChartRange() {
        int count = mData == null ? 0 : mData.getXValCount();
        float range = getXShift() > 0f ? count : count - 1;
        return Math.max(range, 1f);
    }

    protected float visibleRange() {
        float full = getXChartRange();
        float range = mZoomRange < 0f ? full : mZoomRange;
        range = Math.min(range, mMaxVisibleRange);
        range = Math.max(range, Math.min(mMinVisibleRange, full));
        return Math.min(range, full);
    }

    private void clampLowX() {
        mLowX = Math.max(0f, Math.min(mLowX, getXChartRange() - visibleRange()));
    }

    protected float xToPixel(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mLowX) / visibleRange() * c.width();
    }

    protected float yToPixel(float value, YAxis axis) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (value - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum) * c.height();
    }

    /** The value from which fills and bars grow: zero, kept within the axis. */
    protected float baseValue(YAxis axis) {
        return Math.max(axis.mAxisMinimum, Math.min(0f, axis.mAxisMaximum));
    }

    protected boolean isVisible(float px) {
        RectF c = mViewPortHandler.getContentRect();
        return px >= c.left - 1f && px <= c.right + 1f;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    private void prepareAxisPaint(ComponentBase axis) {
        mTextPaint.setTypeface(axis.getTypeface());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
    }

    private float widestLabel(YAxis axis) {
        prepareAxisPaint(axis);
        float widest = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            widest = Math.max(widest, mTextPaint.measureText(axis.getFormattedLabel(i)));
        }
        return widest;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        clampLowX();

        float left = area.left + dp(5f), right = area.right - dp(5f);
        if (mAxisLeft.isEnabled()) left = area.left + Math.max(dp(mAxisLeft.getMinWidth()), widestLabel(mAxisLeft) + dp(10f));
        if (mAxisRight.isEnabled()) right = area.right - Math.max(dp(mAxisRight.getMinWidth()), widestLabel(mAxisRight) + dp(10f));
        prepareAxisPaint(mXAxis);
        // The x axis labels always sit below the content area in this stub; MPAndroidChart's XAxis
        // takes its side from setPosition and is on top by default.
        float bottom = area.bottom - (mXAxis.isEnabled() ? mTextPaint.getFontSpacing() + dp(mXAxis.getYOffset()) : dp(5f));
        float top = area.top + dp(15f);
        mViewPortHandler.restrainViewPort(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
        RectF c = mViewPortHandler.getContentRect();

        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mRenderPaint);
        }
        drawXAxis(canvas, c);
        drawYAxis(canvas, c, mAxisLeft, true);
        drawYAxis(canvas, c, mAxisRight, false);

        int saveId = canvas.save();
        canvas.clipRect(c);
        drawData(canvas);
        if (mHighlight != null) drawHighlight(canvas, mHighlight);
        canvas.restoreToCount(saveId);
        drawValues(canvas);
        if (mHighlight != null && mMarkerView != null) {
            IDataSet<? extends Entry> set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            Entry e = set.getEntryForXIndex(mHighlight.getXIndex());
            if (e != null) {
                mMarkerView.refreshContent(e, mHighlight);
                mMarkerView.draw(canvas, xToPixel(e.getXIndex() + getXShift()),
                        yToPixel(e.getVal() * mPhaseY, getAxis(set.getAxisDependency())));
            }
        }
    }

    private void drawXAxis(Canvas canvas, RectF c) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled()) {
            prepareAxisPaint(mXAxis);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            List<String> xVals = mData.getXVals();
            float widest = 0f;
            for (String label : xVals) widest = Math.max(widest, mTextPaint.measureText(label == null ? "" : label));
            float perIndex = c.width() / visibleRange();
            int skip = Math.max(1, (int) Math.ceil((widest + dp(4f)) / perIndex));
            line.setColor(mXAxis.getGridColor());
            line.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            line.setPathEffect(mXAxis.getGridDashPathEffect());
            for (int i = 0; i < xVals.size(); i += skip) {
                float x = xToPixel(i + getXShift());
                if (!isVisible(x)) continue;
                if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, c.top, x, c.bottom, line);
                if (xVals.get(i) != null) {
                    canvas.drawText(xVals.get(i), x, c.bottom + dp(mXAxis.getYOffset()) - mTextPaint.ascent(), mTextPaint);
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            line.setPathEffect(null);
            line.setColor(mXAxis.getAxisLineColor());
            line.setStrokeWidth(dp(1f));
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, line);
        }
    }

    private void drawYAxis(Canvas canvas, RectF c, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) return;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(axis.getGridColor());
        line.setStrokeWidth(dp(axis.getGridLineWidth()));
        line.setPathEffect(axis.getGridDashPathEffect());
        prepareAxisPaint(axis);
        mTextPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = isLeft ? c.left - dp(5f) : c.right + dp(5f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < axis.mEntries.length; i++) {
            float y = yToPixel(axis.mEntries[i], axis);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(c.left, y, c.right, y, line);
            canvas.drawText(axis.getFormattedLabel(i), textX, y - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            line.setPathEffect(null);
            line.setColor(axis.getAxisLineColor());
            line.setStrokeWidth(dp(1f));
            float x = isLeft ? c.left : c.right;
            canvas.drawLine(x, c.top, x, c.bottom, line);
        }
    }

    /** Draws the lines or bars inside the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Marks the highlighted value. */
    protected abstract void drawHighlight(Canvas canvas, Highlight highlight);

    /** The y pixel above which a value's text is drawn. */
    protected abstract float valueTextY(IDataSet<? extends Entry> set, Entry e, float y);

    /**
     * Values are drawn for every data set that enables them, however many entries the chart holds;
     * MPAndroidChart leaves out value text once the entry count reaches the chart's maximum
     * visible count, 100 by default, scaled by the zoom.
     */
    private void drawValues(Canvas canvas) {
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            if (!set.isDrawValuesEnabled()) continue;
            mTextPaint.setTypeface(set.getValueTypeface());
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            YAxis axis = getAxis(set.getAxisDependency());
            List<? extends Entry> vals = set.getYVals();
            int count = (int) Math.ceil(vals.size() * mPhaseX);
            for (int i = 0; i < count; i++) {
                Entry e = vals.get(i);
                float x = xToPixel(e.getXIndex() + getXShift());
                if (!isVisible(x)) continue;
                String text = formatterOf(set).getFormattedValue(e.getVal(), e, s, mViewPortHandler);
                if (text != null) canvas.drawText(text, x, valueTextY(set, e, yToPixel(e.getVal() * mPhaseY, axis)), mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        if (mScaleEnabled) mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = false;
                mScaling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || mScaling) break;
                if (!mDragging && Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    if (mDragEnabled && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging && mDragEnabled) {
                    mLowX -= (event.getX() - mLastX) / mViewPortHandler.getContentRect().width() * visibleRange();
                    clampLowX();
                    invalidate();
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && !mScaling) highlightTouch(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /** Highlights the value nearest to the tap, or clears the highlight when it is tapped again. */
    private void highlightTouch(float px, float py) {
        RectF c = mViewPortHandler.getContentRect();
        int xIndex = Math.round(mLowX + (px - c.left) / c.width() * visibleRange() - getXShift());
        Highlight found = null;
        float best = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            Entry e = set.isHighlightEnabled() ? set.getEntryForXIndex(xIndex) : null;
            if (e == null) continue;
            float distance = Math.abs(yToPixel(e.getVal(), getAxis(set.getAxisDependency())) - py);
            if (distance < best) {
                best = distance;
                found = new Highlight(xIndex, s);
            }
        }
        if (found != null && mHighlight != null && mHighlight.getXIndex() == found.getXIndex()
                && mHighlight.getDataSetIndex() == found.getDataSetIndex()) {
            found = null;
        }
        mHighlight = found;
        invalidate();
    }
}
