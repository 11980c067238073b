/*
 * Draws four step points on a line and turns a tap's x position into the nearest step. stepX is
 * the one placement rule used by both onDraw and onTouchEvent, so drawing and hit testing agree.
 * mRating is the only state, kept within 0 to 3 by setRating.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Step picker for the font size: a line with one point per step (0 to 3, smallest to largest),
 * each labelled with an "A" of growing size. Tapping a step selects it and reports it to the
 * OnRatingListener; setRating selects one without reporting.
 */
public class TextRatingBar extends View {
    private static final int STEP_COUNT = 4;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRating = 0;
    private OnRatingListener mListener;

    public TextRatingBar(Context context) {
        this(context, null);
    }

    public TextRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2 * density);
        mPointPaint.setColor(0xFF1E88E5);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mListener = listener;
    }

    public void setRating(int rating) {
        // Out-of-range values are clamped: -2 becomes 0 and 7 becomes 3.
        mRating = Math.max(0, Math.min(STEP_COUNT - 1, rating));
        invalidate();
    }

    private float stepX(int step) {
        // Each end keeps a margin of one eighth of the width, and the steps share the rest evenly:
        // at 800 px wide the points sit at 100, 300, 500 and 700.
        float margin = getWidth() / (STEP_COUNT * 2f);
        return margin + step * (getWidth() - 2 * margin) / (STEP_COUNT - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 64 dp is the wanted height, which a parent's exact or smaller limit overrides; the width
        // takes whatever the parent offers.
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float lineY = getHeight() * 2 / 3f;
        canvas.drawLine(stepX(0), lineY, stepX(STEP_COUNT - 1), lineY, mLinePaint);
        for (int i = 0; i < STEP_COUNT; i++) {
            float x = stepX(i);
            // The selected step gets a larger dot in the accent colour; the others stay small and
            // grey.
            canvas.drawCircle(x, lineY, (i == mRating ? 8 : 4) * density, i == mRating ? mPointPaint : mLinePaint);
            // Label sizes grow by 3 dp per step: 14, 17, 20 and 23 dp.
            mTextPaint.setTextSize((14 + 3 * i) * density);
            canvas.drawText("A", x, lineY - 12 * density, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Rounding picks the nearest point: at 800 px wide, a lift at x 390 gives (390 - 100)
            // / 200 = 1.45, so step 1.
            int step = Math.round((event.getX() - stepX(0)) / (stepX(1) - stepX(0)));
            step = Math.max(0, Math.min(STEP_COUNT - 1, step));
            // Tapping the step already chosen reports nothing.
            if (step != mRating) {
                setRating(step);
                if (mListener != null) {
                    mListener.onRating(step);
                }
            }
            performClick();
        }
        // Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP arrive
        // here.
        return true;
    }

    public interface OnRatingListener {
        void onRating(int rate);
    }
}
