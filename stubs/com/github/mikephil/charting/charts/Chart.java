// Stands in for MPAndroidChart's Chart (not served by the registries): a View that keeps its data, legend and
// settings, draws a no-data text, the legend and the description, and animates its data in.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    /**
     * Empty by default here, so no description is drawn until one is set; the library starts with
     * the text "Description" in the bottom right corner.
     */
    protected String mDescription = "";
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected MarkerView mMarkerView;
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Highlight mHighlight;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter mDefaultFormatter = new ValueFormatter() {
        // Always one decimal place in this stub; the library's default formatter picks its number
        // of decimals from the range of the data it was given.
        private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    };

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        // A null argument clears the data here and the no-data text shows; the library logs an
        // error for null and keeps the data it had.
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Draws the data in from left to right. */
    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis, new LinearInterpolator());
    }

    /** Draws the values up from the bottom. */
    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis, new LinearInterpolator());
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animatePhase(false, durationMillis, Easing.getEasingFunctionFromOption(easing));
    }

    private void animatePhase(final boolean xPhase, int durationMillis, TimeInterpolator interpolator) {
        if (xPhase) mPhaseX = 0f; else mPhaseY = 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float phase = (float) a.getAnimatedValue();
            if (xPhase) mPhaseX = phase; else mPhaseY = phase;
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected ValueFormatter formatterOf(IDataSet<?> set) {
        return set.getValueFormatter() != null ? set.getValueFormatter() : mDefaultFormatter;
    }

    /** The names and colours that the legend shows, one pair per line or slice. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Draws the data into the area left beside the legend. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getYValCount() <= 0) {
            drawNoData(canvas);
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (mLegend.isEnabled()) collectLegend(labels, colors);
        RectF legendArea = new RectF(area);
        if (!labels.isEmpty()) reserveLegend(area, labels);
        if (!mDescription.isEmpty()) area.bottom -= dp(14f);
        drawChart(canvas, area);
        if (!labels.isEmpty()) drawLegend(canvas, legendArea, area, labels, colors);
        if (!mDescription.isEmpty()) {
            mTextPaint.setTypeface(null);
            mTextPaint.setTextSize(dp(9f));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10f),
                    getHeight() - getPaddingBottom() - dp(4f), mTextPaint);
        }
    }

    private void drawNoData(Canvas canvas) {
        mTextPaint.setTypeface(null);
        mTextPaint.setTextSize(dp(12f));
        mTextPaint.setColor(Color.rgb(247, 189, 51));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mNoDataText != null && !mNoDataText.isEmpty()) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
        }
        if (mNoDataTextDescription != null && !mNoDataTextDescription.isEmpty()) {
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                    getHeight() / 2f + mTextPaint.getFontSpacing(), mTextPaint);
        }
    }

    private void prepareLegendPaint() {
        mTextPaint.setTypeface(mLegend.getTypeface());
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private float entryWidth(String label) {
        return dp(mLegend.getFormSize()) + dp(5f) + mTextPaint.measureText(label == null ? "" : label);
    }

    private float lineHeight() {
        return Math.max(mTextPaint.getFontSpacing(), dp(mLegend.getFormSize()));
    }

    /** Splits the entries into the lines of a legend below the chart. */
    private List<List<Integer>> legendLines(List<String> labels, float width) {
        List<List<Integer>> lines = new ArrayList<>();
        List<Integer> line = new ArrayList<>();
        float used = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float w = entryWidth(labels.get(i)) + dp(6f);
            if (mLegend.isWordWrapEnabled() && !line.isEmpty() && used + w > width) {
                lines.add(line);
                line = new ArrayList<>();
                used = 0f;
            }
            line.add(i);
            used += w;
        }
        lines.add(line);
        return lines;
    }

    private void reserveLegend(RectF area, List<String> labels) {
        prepareLegendPaint();
        switch (mLegend.getPosition()) {
            case BELOW_CHART_CENTER:
                int lines = legendLines(labels, area.width()).size();
                area.bottom -= lines * lineHeight() + (lines - 1) * dp(mLegend.getYEntrySpace())
                        + 2 * dp(mLegend.getYOffset());
                break;
            case RIGHT_OF_CHART:
                float widest = 0f;
                for (String label : labels) widest = Math.max(widest, entryWidth(label));
                area.right -= widest + dp(10f);
                break;
            case RIGHT_OF_CHART_INSIDE:
                break;
        }
    }

    private void drawLegend(Canvas canvas, RectF whole, RectF chartArea, List<String> labels, List<Integer> colors) {
        prepareLegendPaint();
        float form = dp(mLegend.getFormSize());
        float lineHeight = lineHeight();
        float space = dp(mLegend.getYEntrySpace());
        if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER) {
            float y = chartArea.bottom + dp(mLegend.getYOffset());
            for (List<Integer> line : legendLines(labels, whole.width())) {
                float width = 0f;
                for (int i : line) width += entryWidth(labels.get(i)) + dp(6f);
                float x = whole.centerX() - (width - dp(6f)) / 2f;
                for (int i : line) {
                    drawLegendEntry(canvas, x, y, lineHeight, form, labels.get(i), colors.get(i));
                    x += entryWidth(labels.get(i)) + dp(6f);
                }
                y += lineHeight + space;
            }
        } else {
            float widest = 0f;
            for (String label : labels) widest = Math.max(widest, entryWidth(label));
            float x = whole.right - widest - dp(5f);
            float y = whole.top + dp(mLegend.getYOffset());
            for (int i = 0; i < labels.size(); i++) {
                drawLegendEntry(canvas, x, y, lineHeight, form, labels.get(i), colors.get(i));
                y += lineHeight + space;
            }
        }
    }

    private void drawLegendEntry(Canvas canvas, float x, float top, float lineHeight, float form,
                                 String label, int color) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        float cy = top + lineHeight / 2f;
        if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
            canvas.drawCircle(x + form / 2f, cy, form / 2f, mRenderPaint);
        } else {
            canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, mRenderPaint);
        }
        if (label != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(label, x + form + dp(5f), cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }
}
