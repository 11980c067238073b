// Stands in for AAChartCore's AAChartView (not served by the registries; the real one is a WebView running a
// script library): a View that draws the options' boxplot series on a value axis with its plot lines and category
// labels, upright or inverted, and shows the tooltip of a tapped category.
package com.github.aachartmodel.aainfographics.aachartcreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotLinesElement;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AAChartView extends View {

    private AAOptions mOptions;
    private int mTooltipIndex = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPlot = new RectF();
    private float mAxisMin, mAxisMax;
    private int mCategoryCount;
    private float mDownX, mDownY;

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AAChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void aa_drawChartWithChartOptions(AAOptions options) {
        mOptions = options;
        mTooltipIndex = -1;
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static int color(String color, int fallback) {
        return color == null ? fallback : Color.parseColor(color);
    }

    /** Each series' points as {low, q1, median, q3, high}, null where a point is missing. */
    private List<float[][]> seriesPoints() {
        List<float[][]> all = new ArrayList<>();
        if (mOptions.series == null) return all;
        for (Object s : mOptions.series) {
            Object[] data = s instanceof AASeriesElement ? ((AASeriesElement) s).data : null;
            float[][] points = new float[data == null ? 0 : data.length][];
            for (int i = 0; i < points.length; i++) {
                // A point with six values is read here by its first five, as low to high, whereas
                // the library takes a six-value point's first value as its x and the next five as
                // the box.
                if (!(data[i] instanceof Object[]) || ((Object[]) data[i]).length < 5) continue;
                Object[] values = (Object[]) data[i];
                points[i] = new float[5];
                for (int k = 0; k < 5; k++) {
                    points[i][k] = values[k] == null ? Float.NaN : ((Number) values[k]).floatValue();
                }
            }
            all.add(points);
        }
        return all;
    }

    private String[] categories() {
        String[] categories = mOptions.getXAxis().categories;
        return categories == null ? new String[0] : categories;
    }

    /** Pixel along the value axis. */
    private float valuePos(float v) {
        float share = (v - mAxisMin) / (mAxisMax - mAxisMin);
        return mOptions.inverted ? mPlot.left + share * mPlot.width() : mPlot.bottom - share * mPlot.height();
    }

    /** Pixel along the category axis; category i's middle is at i. */
    private float categoryPos(float c) {
        float slotShare = (c + 0.5f) / mCategoryCount;
        return mOptions.inverted ? mPlot.top + slotShare * mPlot.height() : mPlot.left + slotShare * mPlot.width();
    }

    private PointF xy(float category, float value) {
        return mOptions.inverted ? new PointF(valuePos(value), categoryPos(category))
                : new PointF(categoryPos(category), valuePos(value));
    }

    private void line(Canvas canvas, PointF a, PointF b, Paint paint) {
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
    }

    private void styleText(AAStyle style, int defaultColor, float defaultSize) {
        mTextPaint.setColor(style != null ? color(style.color, defaultColor) : defaultColor);
        mTextPaint.setTextSize(style != null && style.fontSize != null ? dp(style.fontSize.floatValue()) : dp(defaultSize));
        mTextPaint.setTypeface(style != null && style.fontWeight == AAChartFontWeightType.Bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOptions == null) return;
        canvas.drawColor(color(mOptions.backgroundColor, Color.WHITE));
        List<float[][]> series = seriesPoints();
        String[] categories = categories();
        mCategoryCount = categories.length;
        for (float[][] points : series) mCategoryCount = Math.max(mCategoryCount, points.length);
        if (mCategoryCount == 0) return;

        // value range: from the axis minimum or the lowest low, to the highest high, on even steps
        float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
        for (float[][] points : series) {
            for (float[] p : points) {
                if (p == null) continue;
                for (float v : p) {
                    if (Float.isNaN(v)) continue;
                    low = Math.min(low, v);
                    high = Math.max(high, v);
                }
            }
        }
        Number axisMin = mOptions.getYAxis().min;
        if (axisMin != null) low = axisMin.floatValue();
        if (high == -Float.MAX_VALUE || high <= low) high = low + 1f;
        double raw = (high - low) / 5.0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        float step = (float) ((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * magnitude);
        mAxisMin = axisMin != null ? low : (float) Math.floor(low / step) * step;
        mAxisMax = (float) Math.ceil(high / step) * step;
        if (mAxisMax <= mAxisMin) mAxisMax = mAxisMin + step;
        DecimalFormat valueFormat = new DecimalFormat(step >= 1f ? "0" : "0.##");

        // margins for the labels
        styleText(null, Color.DKGRAY, 11f);
        float categoryLabels = 0f;
        if (mOptions.getXAxis().labelsEnabled) {
            for (String c : categories) {
                categoryLabels = Math.max(categoryLabels, mOptions.inverted ? mTextPaint.measureText(c == null ? "" : c) : mTextPaint.getFontSpacing());
            }
        }
        float valueLabels = mOptions.inverted ? mTextPaint.getFontSpacing()
                : mTextPaint.measureText(valueFormat.format(mAxisMax)) + dp(4f);
        boolean opposite = mOptions.getYAxis().opposite;
        String title = mOptions.getYAxis().title != null ? mOptions.getYAxis().title.text : null;
        float titleSpace = title == null || title.isEmpty() ? 0f : mTextPaint.getFontSpacing();
        float m = dp(8f);
        if (mOptions.inverted) {
            mPlot.set(m + categoryLabels + m, m + (opposite ? valueLabels + titleSpace : 0f),
                    getWidth() - m * 2, getHeight() - m - (opposite ? 0f : valueLabels + titleSpace));
        } else {
            mPlot.set(m + (opposite ? 0f : valueLabels + titleSpace), m * 2,
                    getWidth() - m - (opposite ? valueLabels + titleSpace : 0f), getHeight() - m - categoryLabels - m);
        }
        if (mPlot.width() <= 0f || mPlot.height() <= 0f) return;

        // value grid and labels
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setPathEffect(null);
        mTextPaint.setTextAlign(mOptions.inverted ? Paint.Align.CENTER : (opposite ? Paint.Align.LEFT : Paint.Align.RIGHT));
        for (float v = mAxisMin; v <= mAxisMax + step / 1000f; v += step) {
            mPaint.setColor(Color.rgb(230, 230, 230));
            line(canvas, xy(-0.5f, v), xy(mCategoryCount - 0.5f, v), mPaint);
            PointF at = xy(opposite ? -0.5f : mCategoryCount - 0.5f, v);
            if (mOptions.inverted) {
                canvas.drawText(valueFormat.format(v), at.x, opposite ? mPlot.top - dp(4f) : mPlot.bottom - mTextPaint.ascent() + dp(2f), mTextPaint);
            } else {
                canvas.drawText(valueFormat.format(v), opposite ? mPlot.right + dp(4f) : mPlot.left - dp(4f), at.y - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            }
        }
        if (titleSpace > 0f) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = mOptions.inverted ? (opposite ? m - mTextPaint.ascent() : getHeight() - m) : m - mTextPaint.ascent();
            canvas.drawText(title, mOptions.inverted ? mPlot.centerX() : (opposite ? mPlot.right : mPlot.left), y, mTextPaint);
        }

        // lines between the categories
        float gridWidth = mOptions.getXAxis().gridLineWidth == null ? 0f : mOptions.getXAxis().gridLineWidth.floatValue();
        if (gridWidth > 0f) {
            mPaint.setColor(Color.rgb(230, 230, 230));
            mPaint.setStrokeWidth(dp(gridWidth));
            for (int i = 0; i <= mCategoryCount; i++) line(canvas, xy(i - 0.5f, mAxisMin), xy(i - 0.5f, mAxisMax), mPaint);
        }

        // the boxes
        for (int s = 0; s < series.size(); s++) {
            AASeriesElement element = (AASeriesElement) mOptions.series[s];
            int stroke = color(element.color, Color.BLACK);
            float[][] points = series.get(s);
            for (int i = 0; i < points.length; i++) {
                float[] p = points[i];
                if (p == null) continue;
                PointF a = xy(i - 0.25f, p[1]), b = xy(i + 0.25f, p[3]);
                RectF box = new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                if (element.fillColor instanceof Map) {
                    Map<?, ?> gradient = (Map<?, ?>) element.fillColor;
                    mPaint.setShader(new LinearGradient(0f, box.bottom, 0f, box.top,
                            color((String) gradient.get("startColor"), Color.WHITE), color((String) gradient.get("endColor"), Color.WHITE),
                            Shader.TileMode.CLAMP));
                } else {
                    mPaint.setColor(element.fillColor instanceof String ? color((String) element.fillColor, Color.WHITE) : Color.WHITE);
                }
                canvas.drawRect(box, mPaint);
                mPaint.setShader(null);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(stroke);
                mPaint.setStrokeWidth(dp(1f));
                canvas.drawRect(box, mPaint);
                line(canvas, xy(i, p[0]), xy(i, p[1]), mPaint);
                line(canvas, xy(i, p[3]), xy(i, p[4]), mPaint);
                line(canvas, xy(i - 0.125f, p[0]), xy(i + 0.125f, p[0]), mPaint);
                line(canvas, xy(i - 0.125f, p[4]), xy(i + 0.125f, p[4]), mPaint);
                mPaint.setStrokeWidth(dp(2f));
                line(canvas, xy(i - 0.25f, p[2]), xy(i + 0.25f, p[2]), mPaint);
            }
        }

        // plot lines, lowest zIndex first
        AAPlotLinesElement[] plotLines = mOptions.getYAxis().plotLines;
        if (plotLines != null) {
            AAPlotLinesElement[] sorted = plotLines.clone();
            Arrays.sort(sorted, (x, y) -> Integer.compare(x.zIndex == null ? 0 : x.zIndex, y.zIndex == null ? 0 : y.zIndex));
            for (AAPlotLinesElement pl : sorted) {
                if (pl.value == null) continue;
                float v = pl.value.floatValue();
                if (v < mAxisMin || v > mAxisMax) continue;
                float width = dp(pl.width == null ? 1f : pl.width.floatValue());
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(color(pl.color, Color.GRAY));
                mPaint.setStrokeWidth(width);
                mPaint.setPathEffect(dash(pl.dashStyle, width));
                PointF start = xy(-0.5f, v);
                line(canvas, start, xy(mCategoryCount - 0.5f, v), mPaint);
                mPaint.setPathEffect(null);
                if (pl.label != null && pl.label.text != null) {
                    styleText(pl.label.style, Color.DKGRAY, 11f);
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(pl.label.text, start.x + dp(2f), start.y - dp(2f) - (mOptions.inverted ? mTextPaint.ascent() : 0f), mTextPaint);
                }
            }
        }

        // category labels
        if (mOptions.getXAxis().labelsEnabled) {
            styleText(null, Color.DKGRAY, 11f);
            mTextPaint.setTextAlign(mOptions.inverted ? Paint.Align.RIGHT : Paint.Align.CENTER);
            for (int i = 0; i < categories.length; i++) {
                if (categories[i] == null) continue;
                if (mOptions.inverted) {
                    canvas.drawText(categories[i], mPlot.left - dp(4f), categoryPos(i) - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
                } else {
                    canvas.drawText(categories[i], categoryPos(i), mPlot.bottom + dp(4f) - mTextPaint.ascent(), mTextPaint);
                }
            }
        }

        if (mTooltipIndex >= 0 && mTooltipIndex < mCategoryCount && mOptions.tooltip != null && mOptions.tooltip.enabled && !series.isEmpty()
                && mTooltipIndex < series.get(0).length && series.get(0)[mTooltipIndex] != null) {
            drawTooltip(canvas, categories, series.get(0)[mTooltipIndex]);
        }
    }

    private DashPathEffect dash(AAChartLineDashStyleType style, float width) {
        if (style == null) return null;
        switch (style) {
            case LongDashDot:
                return new DashPathEffect(new float[]{8 * width, 3 * width, width, 3 * width}, 0f);
            case LongDashDotDot:
            default:
                return new DashPathEffect(new float[]{8 * width, 3 * width, width, 3 * width, width, 3 * width}, 0f);
        }
    }

    /** The tooltip's text for a point: the formats with the point's values put in, one entry a line. */
    private List<String> tooltipLines(AATooltip tooltip, String key, float[] p) {
        DecimalFormat format = new DecimalFormat("0");
        if (tooltip.valueDecimals != null && tooltip.valueDecimals > 0) {
            StringBuilder pattern = new StringBuilder("0.");
            for (int i = 0; i < tooltip.valueDecimals; i++) pattern.append('0');
            format = new DecimalFormat(pattern.toString());
        } else if (tooltip.valueDecimals == null) {
            format = new DecimalFormat("0.##");
        }
        String text = (tooltip.headerFormat == null ? "" : tooltip.headerFormat) + (tooltip.pointFormat == null ? "" : tooltip.pointFormat);
        text = text.replace("{point.key}", key == null ? "" : key)
                .replace("{point.low}", format.format(p[0]))
                .replace("{point.q1}", format.format(p[1]))
                .replace("{point.median}", format.format(p[2]))
                .replace("{point.q3}", format.format(p[3]))
                .replace("{point.high}", format.format(p[4]));
        List<String> lines = new ArrayList<>();
        for (String line : text.split("<br\\s*/?>")) {
            // Every tag other than a line break is dropped here and its text kept plain, whereas
            // the library renders tooltip markup such as bold text as formatting.
            line = line.replaceAll("<[^>]*>", "").trim();
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    private void drawTooltip(Canvas canvas, String[] categories, float[] point) {
        AATooltip tooltip = mOptions.tooltip;
        List<String> lines = tooltipLines(tooltip, mTooltipIndex < categories.length ? categories[mTooltipIndex] : "", point);
        if (lines.isEmpty()) return;
        styleText(tooltip.style, Color.BLACK, 12f);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float pad = dp(6f);
        float width = 0f;
        for (String line : lines) width = Math.max(width, mTextPaint.measureText(line));
        float height = lines.size() * mTextPaint.getFontSpacing();
        PointF at = xy(mTooltipIndex, point[4]);
        float left = Math.max(0f, Math.min(at.x + pad, getWidth() - width - 2 * pad));
        float top = Math.max(0f, Math.min(at.y - height / 2f - pad, getHeight() - height - 2 * pad));
        RectF box = new RectF(left, top, left + width + 2 * pad, top + height + 2 * pad);
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color(tooltip.backgroundColor, Color.WHITE));
        canvas.drawRoundRect(box, pad / 2f, pad / 2f, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(color(tooltip.borderColor, Color.BLACK));
        canvas.drawRoundRect(box, pad / 2f, pad / 2f, mPaint);
        float y = box.top + pad - mTextPaint.ascent();
        for (String line : lines) {
            canvas.drawText(line, box.left + pad, y, mTextPaint);
            y += mTextPaint.getFontSpacing();
        }
    }

    /** A tap shows the tapped category's tooltip, or hides it when tapped again. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOptions == null || mCategoryCount == 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || !mPlot.contains(event.getX(), event.getY())) {
                    break;
                }
                float share = mOptions.inverted ? (event.getY() - mPlot.top) / mPlot.height() : (event.getX() - mPlot.left) / mPlot.width();
                int index = Math.min(mCategoryCount - 1, (int) (share * mCategoryCount));
                mTooltipIndex = index == mTooltipIndex ? -1 : index;
                invalidate();
                return true;
        }
        return true;
    }
}
