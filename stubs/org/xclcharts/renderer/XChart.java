// Stands in for XCLCharts' XChart (not served by the registries): a chart's range, padding, legend, background,
// click listening and pan and scale settings; render draws it on the canvas given.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.plot.PlotLegend;

public abstract class XChart {

    private float mWidth, mHeight;
    private float mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private final PlotLegend mPlotLegend = new PlotLegend();
    private boolean mApplyBackgroundColor = false;
    private final Paint mBackgroundPaint = new Paint();
    private boolean mListenItemClick = false;
    private boolean mPanEnabled = true;
    private boolean mScaleEnabled = true;
    private float mTranslateX, mTranslateY;
    private float mScale = 1f;

    public XChart() {
        mBackgroundPaint.setColor(Color.WHITE);
    }

    /** The chart's size: it draws from (0, 0) to (width, height). */
    public void setChartRange(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    /** Room left around the plot, in pixels. */
    public void setPadding(float left, float top, float right, float bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public RectF getPlotArea() {
        return new RectF(mPaddingLeft, mPaddingTop, mWidth - mPaddingRight, mHeight - mPaddingBottom);
    }

    public PlotLegend getPlotLegend() {
        return mPlotLegend;
    }

    /** Whether the chart fills its range with the background colour first. */
    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public void ActiveListenItemClick() {
        mListenItemClick = true;
    }

    public boolean getListenItemClickStatus() {
        return mListenItemClick;
    }

    public boolean isPlotClickArea(float x, float y) {
        return getPlotArea().contains(x, y);
    }

    public void disablePanMode() {
        mPanEnabled = false;
    }

    public void disableScale() {
        mScaleEnabled = false;
    }

    /** Moves the drawing by a drag, where panning is on. */
    public void pan(float dx, float dy) {
        if (!mPanEnabled) return;
        mTranslateX += dx;
        mTranslateY += dy;
    }

    /** Scales the drawing about its centre by a pinch, where scaling is on. */
    public void scale(float factor) {
        if (!mScaleEnabled) return;
        mScale = Math.max(0.5f, Math.min(mScale * factor, 5f));
    }

    public void render(Canvas canvas) throws Exception {
        int saveId = canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        canvas.scale(mScale, mScale, mWidth / 2f, mHeight / 2f);
        if (mApplyBackgroundColor) canvas.drawRect(0f, 0f, mWidth, mHeight, mBackgroundPaint);
        renderPlot(canvas);
        canvas.restoreToCount(saveId);
    }

    /** Draws the chart's data into its plot area. */
    protected abstract void renderPlot(Canvas canvas);
}
