/*
 * Draws a 24-degree gauge band near the top of the view, cut from a circle centered far below the
 * view and near its right edge, so the band runs from near the left edge to the circle's top. The
 * fill follows setTemperature's value over setMaxRotating's. At or above setShanRotating's
 * threshold the fill is redrawn blurred and alternates colors between redraws; otherwise a
 * two-degree marker shows the fill's edge. Sizes come from the width via initSize in onMeasure,
 * which must run before onDraw.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class AirConditionerView extends View {
    private Paint mArcPaint;
    private Paint mTextPaint;
    //边框的矩形
    private RectF mArcRect, mArcRectTop, mArcRectBottom, mArcRectTopMargin;
    //扫描线的起始角度和实际扫描角度
    private float mCurrentRotating = 2000;
    private float mMaxRotating = 5000;
    //最多开容量度数
    private float mShanRotating = 3000;


    private Paint mArcPaintBorder;
    private Paint mLinePaint;

    private float mInnerRadius;
    private float mRadius;
    private float mGapWidth;
    private float mCenterX;
    private float mCenterY;

    private float mMinSize;
    private float mMaxWidth;
    private float mMaxHeight;

    //扇形开始 结束渐变色和背景色
    private int mCurrentColor = 0xffec5f25;
    private int mLastColor = 0xffa7ff00;
    //闪动颜色
    private int mFlashColor = 0xffec5f25;

    //设置中心苗参数
    private int LineColor = 0xFF5994C9;
    private int BorderColor = 0xff9bbad9;
    private int BlackColor = 0xFF000000;

    /**
     * Counts redraws made at or above the threshold; counts 0, 8, 16 and so on draw the fill
     * black.
     */
    private int isRed = 0;

    private SweepGradient mSweepGradient;

    /**
     * This constructor delegates to the attribute constructor, which runs init().
     */
    public AirConditionerView(Context context) {
        this(context, null);
    }

    /**
     * The ratio maps onto 0..24°, capped at 24 and bounded below at 0, then shifts by -114. The
     * defaults 2000 of 5000 give 9 (9.6 truncated), returned as -105.
     */
    private int getDegree() {
        int degree = (int) (mCurrentRotating / mMaxRotating * 24);
        if (degree > 24) {
            degree = 24;
        }
        if (degree < 0) {
            degree = 0;
        }
        degree = degree - 114;  //从114 度开始扫描
        return degree;
    }

    /**
     * The software layer lets the BlurMaskFilter used in onDraw render, since hardware-accelerated
     * canvases ignore mask filters on older Android versions.
     */
    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mArcPaint = new Paint();
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setAntiAlias(true);

        mArcPaintBorder = new Paint();
        mArcPaintBorder.setStyle(Paint.Style.STROKE);
        mArcPaintBorder.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(LineColor);

    }

    public AirConditionerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor chains here, so init runs exactly once per instance.
     */
    public AirConditionerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * At width 600: mMinSize 1, band 40 wide, inner radius 1200, center (552, 1320), mRadius 1240,
     * so the band's left end at -114 falls near x 48; the edge and margin rectangles have radii
     * 1260, 1220 and 1270.
     */
    private void initSize() {
        mGapWidth = mMinSize * 40;
        mInnerRadius = mMaxWidth * 2;
        mCenterX = 0.92f * mMaxWidth;
        mCenterY = 2.2f * mMaxWidth;
        mRadius = mInnerRadius + mGapWidth;

        mArcRect = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        mArcRectTop = new RectF(mCenterX - mRadius - mGapWidth / 2, mCenterY - mRadius - mGapWidth / 2, mCenterX + mRadius + mGapWidth / 2, mCenterY + mRadius + mGapWidth / 2);
        mArcRectBottom = new RectF(mCenterX - mRadius + mGapWidth / 2, mCenterY - mRadius + mGapWidth / 2, mCenterX + mRadius - mGapWidth / 2, mCenterY + mRadius - mGapWidth / 2);
        mArcRectTopMargin = new RectF(mCenterX - mRadius - mGapWidth / 4 * 3, mCenterY - mRadius - mGapWidth / 4 * 3, mCenterX + mRadius + mGapWidth / 4 * 3, mCenterY + mRadius + mGapWidth / 4 * 3);

        int[] color1 = new int[]{0xFF6efe01, 0xFFed1c24};
        mSweepGradient = new SweepGradient(mCenterX, mCenterY, color1, new float[]{0.8333333f, 1f});
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The stroke equals the gap, so the band fills the ring between the mArcRectBottom and
        // mArcRectTop circles.
        mArcPaint.setStrokeWidth(mGapWidth);
        int drawDegree = getDegree();  //当前度数

        mArcPaint.setShader(null);
        mArcPaint.setMaskFilter(null);
        mArcPaint.setColor(0xffffffff);
        // White background over the whole band, -114 to -90, ending at the circle's top.
        canvas.drawArc(mArcRect, -114, 24, false, mArcPaint);
        mArcPaint.setColor(mLastColor);
        // The sweep 114 + drawDegree is getDegree's 0..24 value; the defaults give 9, filling -114
        // to -105.
        canvas.drawArc(mArcRect, -114, 114 + drawDegree, false, mArcPaint);
        mArcPaint.setColor(mCurrentColor);

        // With the defaults, 2000 is below 3000, so the marker branch runs. isRed only advances
        // when onDraw runs, and this class calls invalidate only from its setters, so the flashing
        // moves at whatever rate the view is redrawn.
        if (mCurrentRotating >= mShanRotating) {
            // A new SOLID blur of radius 60 on each redraw keeps the arc solid and adds a blurred
            // glow outside it.
            mArcPaint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.SOLID));  //设置模糊

            // The whole fill is redrawn over the mLastColor one: black on every eighth counted
            // redraw, mFlashColor on the rest.
            if (isRed % 8 == 0) {
                mArcPaint.setColor(BlackColor);
                canvas.drawArc(mArcRect, -114, 114 + drawDegree, false, mArcPaint);
            } else {
                mArcPaint.setColor(mFlashColor);
                canvas.drawArc(mArcRect, -114, 114 + drawDegree, false, mArcPaint);
            }
            isRed++;
        } else {
            // Two-degree marker centered on drawDegree; the defaults draw it from -106 to -104.
            canvas.drawArc(mArcRect, drawDegree - 1, 2, false, mArcPaint);
        }

        //顶部偏移Color
        mArcPaintBorder.setStrokeWidth(mMinSize * 4);
        mArcPaintBorder.setColor(LineColor);
        mArcPaintBorder.setStrokeWidth(mMinSize * 6);
        //里外连个大圆弧
        canvas.drawArc(mArcRectTop, -114, 24, false, mArcPaintBorder);
        canvas.drawArc(mArcRectBottom, -114, 24, false, mArcPaintBorder);

        //外侧边缘圆弧
        mArcPaintBorder.setColor(BorderColor);
        // The outer border runs from -115 to -89, one degree past each band end, meeting the long
        // end ticks.
        canvas.drawArc(mArcRectTopMargin, -115, 26, false, mArcPaintBorder);

        // Pass i draws a vertical line above the center and then turns the canvas one degree
        // clockwise, so it lands at -90 + i degrees; passes 335 to 360 and pass 1 draw, covering
        // -115 to -89. The canvas ends turned 361 degrees, which would rotate anything drawn after
        // the loop.
        for (int i = 0; i <= 360; i++) {
            if (i < 335 && i != 1) {
            } else {
                //一个刻度总长-弧的宽度/2 +- 偏移量
                float topY = mCenterY - mInnerRadius - mGapWidth - mGapWidth / 2;
                // At width 600 a plain tick runs from y 100 up to 60, across the band.
                float lowY = mCenterY - mInnerRadius - mGapWidth / 2;
                // Passes 335 and 1, at -115 and -89, draw longer border-colored ticks shifted
                // outward, reaching y 50 at width 600, where the outer border lies.
                if (i == 335 || i == 1) {
                    topY = topY - 10 * mMinSize;
                    lowY = lowY - 30 * mMinSize;
                    mLinePaint.setColor(BorderColor);
                    mLinePaint.setStrokeWidth(mMinSize * 6);
                } else {
                    if (i == 334 || i == 0) {
                        mLinePaint.setStrokeWidth(mMinSize * 6);
                        mLinePaint.setColor(LineColor);
                    } else {
                            mLinePaint.setStrokeWidth(mMinSize * 4);
                            mLinePaint.setColor(LineColor);
                    }
                }
                canvas.drawLine(mCenterX, lowY, mCenterX, topY, mLinePaint);
            }
            canvas.rotate(1, mCenterX, mCenterY);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width, and mMaxWidth with it, takes widthSize in every mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height;

        // initSize reads mMaxWidth and mMinSize, so both are set before it runs.
        mMaxWidth = widthSize;
        mMaxHeight = heightSize;

        mMinSize = width / 600.0f;
        initSize();  //初始化尺寸

        // EXACTLY keeps the given height, AT_MOST takes the smaller of width and limit (600 and
        // 400 give 400), and any other mode makes the view square.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(width, heightSize);
        } else {
            height = width;
        }

        setMeasuredDimension(width, height);
    }

    public void setMaxRotating(float rotating) {
        this.mMaxRotating = rotating;
        invalidate();
    }

    /**
     * Sets the threshold that onDraw compares with mCurrentRotating; at or above it the fill blurs
     * and flashes instead of showing the marker.
     */
    public void setShanRotating(float rotating) {
        this.mShanRotating = rotating;
        invalidate();
    }

    /**
     * Sets getDegree's numerator, which is also the value compared with the threshold.
     */
    public void setTemperature(float rotating) {
        this.mCurrentRotating = rotating;
        invalidate();
    }
}
