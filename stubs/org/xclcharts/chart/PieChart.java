// Stands in for XCLCharts' PieChart (not served by the registries): draws its slices over the total angle, with
// inside or broken-line labels and the legend, pulls out a selected slice, and finds the slice at a point.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends XChart {

    private List<PieData> mDataSource;
    private float mTotalAngle = 360f;
    private XEnum.SliceLabelStyle mLabelStyle = XEnum.SliceLabelStyle.INSIDE;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowClickedFocus = false;
    /** The slices as last drawn: start and sweep angles, centre and radius. */
    private final List<float[]> mSliceAngles = new ArrayList<>();
    private float mCenterX, mCenterY, mRadius;

    public PieChart() {
        mLabelPaint.setColor(Color.BLACK);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mArcBorderPaint.setStyle(Paint.Style.STROKE);
        mArcBorderPaint.setColor(Color.WHITE);
    }

    public void setDataSource(List<PieData> pieData) {
        mDataSource = pieData;
    }

    /** How far round the slices reach together, in degrees: 360 for a whole pie. */
    public void setTotalAngle(float angle) {
        mTotalAngle = angle;
    }

    public void setLabelStyle(XEnum.SliceLabelStyle style) {
        mLabelStyle = style;
    }

    public Paint getLabelPaint() {
        return mLabelPaint;
    }

    /** The outline drawn round a selected slice. */
    public Paint getArcBorderPaint() {
        return mArcBorderPaint;
    }

    /** Selected slices are pulled out of the pie and outlined. */
    public void showClikedFocus() {
        mShowClickedFocus = true;
    }

    @Override
    protected void renderPlot(Canvas canvas) {
        mSliceAngles.clear();
        List<PieData> data = mDataSource;
        if (data == null || data.isEmpty()) return;
        double total = 0;
        boolean brokenLines = false;
        for (PieData d : data) {
            total += d.getPercentage();
            brokenLines |= labelStyleOf(d) == XEnum.SliceLabelStyle.BROKENLINE;
        }
        if (total <= 0) return;
        RectF plot = getPlotArea();
        mRadius = Math.min(plot.width(), plot.height()) / 2f * (brokenLines ? 0.7f : 0.95f);
        if (mRadius <= 0f) return;
        mCenterX = plot.centerX();
        mCenterY = plot.centerY();

        float angle = 0f;
        List<String> keys = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (PieData d : data) {
            float sweep = (float) (d.getPercentage() / total * mTotalAngle);
            RectF box = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
            boolean focus = mShowClickedFocus && d.getSelected();
            if (focus) {
                double mid = Math.toRadians(angle + sweep / 2f);
                box.offset((float) Math.cos(mid) * mRadius * 0.1f, (float) Math.sin(mid) * mRadius * 0.1f);
            }
            mSlicePaint.setColor(d.getSliceColor());
            canvas.drawArc(box, angle, sweep, true, mSlicePaint);
            if (focus) canvas.drawArc(box, angle, sweep, true, mArcBorderPaint);
            drawLabel(canvas, d, box, angle + sweep / 2f);
            mSliceAngles.add(new float[]{angle, sweep});
            keys.add(d.getKey());
            colors.add(d.getSliceColor());
            angle += sweep;
        }
        getPlotLegend().render(canvas, plot, keys, colors);
    }

    private XEnum.SliceLabelStyle labelStyleOf(PieData d) {
        return d.getCustLabelStyle() != null ? d.getCustLabelStyle() : mLabelStyle;
    }

    private void drawLabel(Canvas canvas, PieData d, RectF box, float midAngle) {
        if (d.getLabel() == null) return;
        double mid = Math.toRadians(midAngle);
        float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
        Paint paint = new Paint(mLabelPaint);
        if (d.getCustLabelStyle() != null) paint.setColor(d.getCustLabelColor());
        float cx = box.centerX(), cy = box.centerY();
        if (labelStyleOf(d) == XEnum.SliceLabelStyle.INSIDE) {
            canvas.drawText(d.getLabel(), cx + cos * mRadius * 0.6f, cy + sin * mRadius * 0.6f - (paint.ascent() + paint.descent()) / 2f, paint);
            return;
        }
        // a line out of the slice, bent level, with the label at its end
        float x1 = cx + cos * mRadius, y1 = cy + sin * mRadius;
        float x2 = cx + cos * mRadius * 1.15f, y2 = cy + sin * mRadius * 1.15f;
        float x3 = x2 + (cos >= 0 ? 1 : -1) * mRadius * 0.15f;
        canvas.drawLine(x1, y1, x2, y2, paint);
        canvas.drawLine(x2, y2, x3, y2, paint);
        paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(d.getLabel(), x3, y2 - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    /** The slice at the point, as last drawn, or null. */
    public PositionRecord getPositionRecord(float x, float y) {
        if (Math.hypot(x - mCenterX, y - mCenterY) > mRadius) return null;
        float angle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        if (angle < 0f) angle += 360f;
        for (int i = 0; i < mSliceAngles.size(); i++) {
            float[] slice = mSliceAngles.get(i);
            if (angle >= slice[0] && angle < slice[0] + slice[1]) return new PositionRecord(i);
        }
        return null;
    }
}
