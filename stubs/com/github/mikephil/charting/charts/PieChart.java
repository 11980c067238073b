// Stands in for MPAndroidChart's PieChart (not served by the registries): draws the slices of its data set around
// a centre hole with a centre text; a drag turns it and a tap pulls a slice out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private CharSequence mCenterText;
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterTextSize = 12f;
    private boolean mUsePercentValues = false;
    private boolean mDrawCenterText = true;
    private boolean mRotationEnabled = true;
    private boolean mDrawHole = true;
    /** Where the first slice starts, in degrees clockwise from the right. */
    private float mRotationAngle = 270f;
    private final RectF mCircleBox = new RectF();
    private float mDownAngle, mDownX, mDownY;
    private boolean mMoved;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The hole's radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** The translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    /** Values drawn as their share of the whole, in percent, instead of as they are. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < set.getYVals().size() && i < xVals.size(); i++) {
            labels.add(xVals.get(i));
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float radius = Math.min(area.width(), area.height()) / 2f - dp(10f);
        if (radius <= 0f || total <= 0f) return;
        float cx = area.centerX(), cy = area.centerY();
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mViewPortHandler.restrainViewPort(mCircleBox.left, mCircleBox.top, mCircleBox.right, mCircleBox.bottom);

        List<Entry> vals = set.getYVals();
        float angle = mRotationAngle;
        float shift = dp(8f);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < vals.size(); i++) {
            float sweep = Math.abs(vals.get(i).getVal()) / total * 360f * mPhaseX * mPhaseY;
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            RectF box = new RectF(mCircleBox);
            if (mHighlight != null && mHighlight.getXIndex() == vals.get(i).getXIndex()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                box.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(box, angle + space / 2f, sweep - space, true, mRenderPaint);
            angle += sweep;
        }

        if (mDrawHole) {
            mRenderPaint.setColor(Color.WHITE);
            mRenderPaint.setAlpha(105);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mRenderPaint);
            mRenderPaint.setAlpha(255);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mRenderPaint);
        }
        if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
            mCenterTextPaint.setTextSize(dp(mCenterTextSize));
            mCenterTextPaint.setColor(Color.BLACK);
            int width = (int) Math.max(1f, radius * (mDrawHole ? mHoleRadiusPercent / 100f : 1f) * 1.6f);
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            int saveId = canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restoreToCount(saveId);
        }
        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTypeface(set.getValueTypeface());
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius * 0.65f;
            angle = mRotationAngle;
            for (int i = 0; i < vals.size(); i++) {
                Entry e = vals.get(i);
                float sweep = Math.abs(e.getVal()) / total * 360f * mPhaseX * mPhaseY;
                double mid = Math.toRadians(angle + sweep / 2f);
                float value = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                String text = formatterOf(set).getFormattedValue(value, e, 0, mViewPortHandler);
                if (text != null) {
                    canvas.drawText(text, cx + (float) Math.cos(mid) * labelRadius,
                            cy + (float) Math.sin(mid) * labelRadius - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
                }
                angle += sweep;
            }
        }
    }

    private float angleOf(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - mCircleBox.centerY(), x - mCircleBox.centerX()));
        return angle < 0f ? angle + 360f : angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownAngle = angleOf(mDownX, mDownY) - mRotationAngle;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) mMoved = true;
                if (mMoved && mRotationEnabled) {
                    setRotationAngle(angleOf(event.getX(), event.getY()) - mDownAngle);
                    invalidate();
                }
                break;
            // The pie stops turning as soon as the finger lifts in this stub, whereas the library
            // by default lets a fling keep it turning and slows it down.
            case MotionEvent.ACTION_UP:
                if (!mMoved) highlightTouch(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /** Pulls out the tapped slice, or puts it back when it is tapped again. */
    private void highlightTouch(float x, float y) {
        Highlight found = null;
        float distance = (float) Math.hypot(x - mCircleBox.centerX(), y - mCircleBox.centerY());
        float total = mData.getYValueSum();
        if (distance <= mCircleBox.width() / 2f && total > 0f && mData.getDataSet().isHighlightEnabled()) {
            float angle = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
            float start = 0f;
            for (Entry e : mData.getDataSet().getYVals()) {
                float sweep = Math.abs(e.getVal()) / total * 360f;
                if (angle >= start && angle < start + sweep) {
                    found = new Highlight(e.getXIndex(), 0);
                    break;
                }
                start += sweep;
            }
        }
        if (found != null && mHighlight != null && mHighlight.getXIndex() == found.getXIndex()) found = null;
        // Only the slice is pulled out here and no marker view is drawn for it, while the library
        // draws the marker view at the highlighted slice when one is set.
        mHighlight = found;
        invalidate();
    }
}
