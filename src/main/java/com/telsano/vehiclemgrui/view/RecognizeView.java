/*
 * Animated voice-level waveform. Each accepted volume becomes a StepInfo that starts at the view's
 * center and drifts outward to both edges over three seconds. On each draw, expired steps are
 * pruned and a demo step may be added. The steps are then turned into a mirrored point list, and a
 * parametric cubic spline through those points is stroked with a green-centered gradient. While
 * begin() is in effect, onDraw reposts an invalidate every 50 ms, so the animation runs on
 * repeated redraws; end() stops the loop and clears the steps.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecognizeView extends View {
    /**
     * Fraction of the height kept free above and below the wave: with h=200, maxY = (200 - 40) / 2
     * = 80.
     */
    private static final float RATIO_Y_SPAN = 0.1f;
    private static final int DYNA_VALUE_FILL_CENTER_CLR = Color.argb(255, 30, 200, 100);
    private static final int DYNA_VALUE_FILL_MIN_CLR = Color.argb(255, 232, 247, 252);
    private static final int STEPS = 12;
    private static final int TIMER = 50;
    /**
     * Volume that maps to the full amplitude maxY; larger volumes go beyond it.
     */
    private static final int MAX_VOLUME = 30;
    /**
     * Minimum gap in ms between demo steps; DEMO_MAX_VOLUME of 2 makes demo volumes 0 or 1, so
     * demo waves stay nearly flat.
     */
    private static final int MIN_DEMO_POINT_TIME = 200;
    private static final int DEMO_MAX_VOLUME = 2;

    /**
     * Set by begin() and cleared by end(); it gates both the demo steps and the redraw loop in
     * onDraw.
     */
    private boolean mBegined = false;

    private LinearGradient mLinearGradient;
    private int[] mColors0;
    private float[] mLocs;

    private Paint mPaint;
    private Path mPath;

    /**
     * Ordered oldest first because steps are appended, so the first entry has travelled furthest
     * from the center.
     */
    private List<StepInfo> mStepInfos;


    private Handler mHandler;

    private MyRunnable mMyRunnable;

    /**
     * Time of the last accepted setVolume call; starting at 0 lets the first call through.
     */
    private long mPreSetVolumeTime;

    public RecognizeView(Context context) {
        super(context);

        mPaint = new Paint();
        mPath = new Path();
        mStepInfos = new ArrayList<>();
        mHandler = new Handler();
        mMyRunnable = new MyRunnable();


        // Gradient stops: pale at both ends, green in the middle.
        mLocs = new float[]{
                0.0f, 0.5f, 1.0f
        };

        mColors0 = new int[]{
                DYNA_VALUE_FILL_MIN_CLR, DYNA_VALUE_FILL_CENTER_CLR, DYNA_VALUE_FILL_MIN_CLR
        };


        mPreSetVolumeTime = 0;
    }



    public RecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);


        mPaint = new Paint();
        mPath = new Path();
        mStepInfos = new ArrayList<>();
        mHandler = new Handler();
        mMyRunnable = new MyRunnable();

        mPreSetVolumeTime = 0;


        mLocs = new float[]{
                0.0f, 0.5f, 1.0f
        };

        mColors0 = new int[]{
                DYNA_VALUE_FILL_MIN_CLR, DYNA_VALUE_FILL_CENTER_CLR, DYNA_VALUE_FILL_MIN_CLR
        };

    }

    /**
     * Builds a symmetric outline: a baseline point at x=0, then left peaks from oldest to newest,
     * then their mirror on the right from newest to oldest, then a baseline point at x=w. The
     * oldest step also gets a baseline point beside its peak on each side, so the wave returns to
     * oy there. With centerX=200 and a step 1.5 s old, the offset is 100, so its peaks sit at
     * x=100 and x=300.
     */
    private List<Point> buildPoints(long curTime) {
        int w = getWidth();
        int h = getHeight();
        int centerX = w / 2;
        int maxY = (int) (h - RATIO_Y_SPAN * h * 2) / 2;

        int oy = h / 2;

        List<Point> pts = new ArrayList<>();

        pts.add(new Point(0, oy));

        for (int i = 0; i < mStepInfos.size(); ++i) {
            StepInfo stepInfo = mStepInfos.get(i);

            if (i == 0) {
                pts.add(new Point(centerX - stepInfo.getOffset(curTime, centerX), oy));
            }

            // y grows downward, so a positive scaled height (direction 1) puts the peak above oy.
            pts.add(new Point(centerX - stepInfo.getOffset(curTime, centerX), oy - stepInfo.getScaledHeight(maxY)));

        }
        for (int i = mStepInfos.size() - 1; i >= 0; --i) {
            StepInfo curInfo = mStepInfos.get(i);

            pts.add(new Point(centerX + curInfo.getOffset(curTime, centerX), oy - curInfo.getScaledHeight(maxY)));
            if (i == 0) {
                pts.add(new Point(centerX + curInfo.getOffset(curTime, centerX), oy));
            }

        }

        pts.add(new Point(w, oy));

        return pts;
    }

    public static class Cubic {
        public float a, b, c, d;         /* a + b*u + c*u^2 +d*u^3 */

        public Cubic(float a, float b, float c, float d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        /** evaluate cubic */
        public float eval(float u) {
            return (((d * u) + c) * u + b) * u + a;
        }
    }

    /**
     * Fits a natural cubic spline through evenly spaced knots, giving one Cubic per gap with u
     * running from 0 to 1. It needs at least two values, which buildPoints always supplies through
     * its two baseline points.
     */
    private List<Cubic> calculate(List<Integer> y) {
        int num = y.size() - 1;
        float[] gamma = new float[y.size()];
        float[] delta = new float[y.size()];
        float[] D = new float[y.size()];
        int i;
        /* We solve the equation [2 1 ] [D[0]] [3(x[1] - x[0]) ]
           |1 4 1 | |D[1]|=|3(x[2] - x[0]) |
                  |1 4 1| | . | | . |
                  | 1 4 1| | . | |3(x[n] - x[n-2])|
                 [ 1 2] [D[n]] [3(x[n] - x[n-1])]
        by using row operations to convert the matrix to upper triangular
        and then back sustitution.  The D[i] are the derivatives at the knots.
        */
        gamma[0] = 1.0f / 2.0f;
        // Forward elimination of the tridiagonal system; gamma holds the reciprocal pivots.
        for (i = 1; i < num; i++) {
            gamma[i] = 1 / (4 - gamma[i - 1]);
        }
        gamma[num] = 1 / (2 - gamma[num - 1]);

        delta[0] = 3 * (y.get(1) - y.get(0)) * gamma[0];
        for (i = 1; i < num; i++) {
            delta[i] = (3 * (y.get(i + 1) - y.get(i - 1)) - delta[i - 1]) * gamma[i];
        }
        delta[num] = (3 * (y.get(num) - y.get(num - 1)) - delta[num - 1]) * gamma[num];

        D[num] = delta[num];
        // Back substitution yields the knot derivatives D, from last to first.
        for (i = num - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

  /* now compute the coefficients of the cubics */
        List<Cubic> cubics = new LinkedList<>();
        // These coefficients make each cubic hit y[i] at u=0 and y[i+1] at u=1, with slopes D[i]
        // and D[i+1], so adjacent spans join smoothly.
        for (i = 0; i < num; i++) {
            cubics.add(new Cubic(
                    y.get(i),
                    D[i],
                    3 * (y.get(i + 1) - y.get(i)) - 2 * D[i] - D[i + 1],
                    2 * (y.get(i) - y.get(i + 1)) + D[i] + D[i + 1]
            ));
        }
        return cubics;
    }

    /**
     * x and y are splined separately and evaluated with the same u, giving a parametric curve;
     * each span is drawn as STEPS straight segments.
     */
    private void drawCurve(Canvas canvas, List<Point> pts, Paint paint) {
        List<Integer> x = new ArrayList<>();
        List<Integer> y = new ArrayList<>();
        x.clear();
        y.clear();
        for (int i = 0; i < pts.size(); ++i) {
            x.add(pts.get(i).x);
            y.add(pts.get(i).y);
        }
        List<Cubic> xc = calculate(x);
        List<Cubic> yc = calculate(y);

        mPath.rewind();
        // Starts at the first knot, since every cubic evaluates to its own knot at u=0.
        mPath.moveTo(xc.get(0).eval(0f), yc.get(0).eval(0f));

        for (int i = 0; i < xc.size(); ++i) {
            for (int j = 1; j <= STEPS; ++j) {
                float u = j / (float) STEPS;
                mPath.lineTo(xc.get(i).eval(u), yc.get(i).eval(u));
            }
        }


        canvas.drawPath(mPath, paint);
    }

    private void drawLines(Canvas canvas, List<Point> pts, Paint paint) {
        mPath.rewind();
        for (int i = 0; i < pts.size(); ++i) {
            Point cur = pts.get(i);

            if (i == 0) {
                mPath.moveTo(cur.x, cur.y);
            } else {
                mPath.lineTo(cur.x, cur.y);
            }
        }
        canvas.drawPath(mPath, paint);
    }

    /**
     * Drops every step before the first active one. If none is active, i stays at the last index,
     * so the newest expired step is kept.
     */
    private void filterStepInfos(long time) {
        int i = mStepInfos.size() - 1;
        for (int j = 0; j < mStepInfos.size(); ++j) {

            if (mStepInfos.get(j).isActive(time)) {
                i = j;
                break;
            }
        }

        for (int j = 0; j < i; ++j) {
            mStepInfos.remove(0);
        }
    }

    /**
     * Adds a step only when the list is empty or the newest step is more than 200 ms old.
     * Direction alternates with list size: an even size gives 1 (up) and an odd size gives -1
     * (down).
     */
    private void tryAddDemoPoint(long time) {
        if (mStepInfos.size() == 0) {
            mStepInfos.add(new StepInfo((int)(Math.random() * DEMO_MAX_VOLUME), mStepInfos.size() % 2 != 0 ? -1 : 1));

        } else {
            if (time - mStepInfos.get(mStepInfos.size() - 1).timestamp > MIN_DEMO_POINT_TIME) {
                mStepInfos.add(new StepInfo((int)(Math.random() * DEMO_MAX_VOLUME), mStepInfos.size() % 2 != 0 ? -1 : 1));
            }
        }


    }

    public void begin() {
        mBegined = true;
    }

    public void end() {
        mBegined = false;
        mStepInfos.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // Skips drawing before layout, when the width or height is still zero.
        if (w <= 0 || h <= 0) {
            return;
        }

        long curTime = System.currentTimeMillis();

        filterStepInfos(curTime);
        if (mBegined) {
            tryAddDemoPoint(curTime);
        }
        List<Point> pts = buildPoints(curTime);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);

        int maxY = (int) (h - RATIO_Y_SPAN * h * 2) / 2;
        int oy = h / 2;
        // The gradient is built on the first draw with a nonzero size and reused after that.
        if (mLinearGradient == null) {
            mLinearGradient = new LinearGradient(0, oy - maxY, w, oy + maxY, mColors0, mLocs, Shader.TileMode.REPEAT);
        }

        mPaint.setShader(mLinearGradient);


        drawCurve(canvas, pts, mPaint);


        // Schedules the next frame; because offsets depend on the clock, each redraw moves the
        // wave outward. Once end() clears mBegined, no further frame is posted.
        if (mBegined) {
            mHandler.postDelayed(mMyRunnable, TIMER);
        }

    }

    public static class StepInfo {
        public int volume;
        public long timestamp;
        public int direction = 1;

        public StepInfo(int volume, int dir) {
            this.volume = volume;
            this.timestamp = System.currentTimeMillis();
            direction = dir;
        }

        /**
         * A step lives for 3000 ms, and progress runs from 0 to 1 over that time, so the offset
         * moves from the center to the edge.
         */
        public boolean isActive(long curTime) {
            return curTime - timestamp <= 3 * 1000.0;
        }

        public float getProgress(long curTime) {
            return (float) ((curTime - timestamp) / (3.0 * 1000.00));
        }

        public int getOffset(long curTime, int centerX) {
            return (int) (getProgress(curTime) * centerX);

        }

        /**
         * With maxY=80, volume 15 gives 15/30*80 = 40, which direction then signs.
         */
        public int getScaledHeight(int maxY) {
            return (int) (volume / (float) MAX_VOLUME * maxY) * direction;
        }
    }

    public class MyRunnable implements Runnable {

        @Override
        public void run() {
            invalidate();
        }
    }

    public void setVolume(int volume) {

        // Calls within 200 ms of the last accepted one are ignored.
        long preSetVolumeTime = System.currentTimeMillis() - mPreSetVolumeTime;
        if (preSetVolumeTime <= 200) {
            return;
        }

        // Only volumes above 4 add a step; quieter input leaves the wave unchanged and does not
        // restart the 200 ms window.
        if (volume > 4){
            if (volume == 0) {
                mStepInfos.add(new StepInfo((int)(Math.random() * DEMO_MAX_VOLUME), mStepInfos.size() % 2 == 0 ? 1 : -1));
            } else {
                mStepInfos.add(new StepInfo(volume, mStepInfos.size() % 2 == 0 ? 1 : -1));
            }

            invalidate();
            mPreSetVolumeTime = System.currentTimeMillis();
        }
    }
}
