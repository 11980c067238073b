// Stands in for XCLCharts' ChartView (not served by the registries): a View that draws through render and passes
// drags and pinches on to the chart bound to it.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.xclcharts.renderer.XChart;

public abstract class ChartView extends View {

    private XChart mBoundChart;
    private float mLastX, mLastY;
    private final ScaleGestureDetector mScaleDetector;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mBoundChart != null) {
                    mBoundChart.scale(detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
    }

    /** Draws the chart. */
    public abstract void render(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    public void refreshChart() {
        invalidate();
    }

    /** Lets touches on view pan and scale chart. */
    public void bindTouch(View view, XChart chart) {
        mBoundChart = chart;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBoundChart == null) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    mBoundChart.pan(event.getX() - mLastX, event.getY() - mLastY);
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        return true;
    }
}
