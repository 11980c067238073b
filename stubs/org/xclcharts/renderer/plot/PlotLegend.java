// Stands in for XCLCharts' PlotLegend (not served by the registries): the legend of a chart, drawn as a column of
// colour keys and names in a corner of the chart.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class PlotLegend {

    private boolean mVisible = false;
    private boolean mShowBox = false;
    private XEnum.LegendType mType = XEnum.LegendType.COLUMN;
    private XEnum.HorizontalAlign mHorizontalAlign = XEnum.HorizontalAlign.RIGHT;
    private XEnum.VerticalAlign mVerticalAlign = XEnum.VerticalAlign.TOP;
    private float mOffsetX = 0f;
    private float mOffsetY = 0f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlotLegend() {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(18f);
    }

    public void show() {
        mVisible = true;
    }

    public void showBox() {
        mShowBox = true;
    }

    public void setType(XEnum.LegendType type) {
        mType = type;
    }

    public void setHorizontalAlign(XEnum.HorizontalAlign align) {
        mHorizontalAlign = align;
    }

    public void setVerticalAlign(XEnum.VerticalAlign align) {
        mVerticalAlign = align;
    }

    public void setOffsetX(float offset) {
        mOffsetX = offset;
    }

    public void setOffsetY(float offset) {
        mOffsetY = offset;
    }

    public Paint getPaint() {
        return mPaint;
    }

    /** Draws one colour key and name a line, in the top right corner of area, moved in by the offsets. */
    public void render(Canvas canvas, RectF area, List<String> names, List<Integer> colors) {
        if (!mVisible || names.isEmpty()) return;
        float line = mPaint.getFontSpacing();
        float key = line * 0.7f;
        float gap = line * 0.3f;
        float widest = 0f;
        for (String name : names) widest = Math.max(widest, mPaint.measureText(name));
        float width = key + gap + widest + 2 * gap;
        float height = names.size() * line + 2 * gap;
        // one entry a line (COLUMN), in the top (TOP) right (RIGHT) corner
        float left = area.right - mOffsetX - width;
        float top = area.top + mOffsetY;
        Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mShowBox) {
            box.setStyle(Paint.Style.STROKE);
            box.setColor(Color.GRAY);
            canvas.drawRect(left, top, left + width, top + height, box);
        }
        box.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < names.size(); i++) {
            float cy = top + gap + line * i + line / 2f;
            box.setColor(colors.get(i));
            canvas.drawRect(left + gap, cy - key / 2f, left + gap + key, cy + key / 2f, box);
            canvas.drawText(names.get(i), left + 2 * gap + key, cy - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }
}
