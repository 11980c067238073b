/*
 * Draws a shallow gauge near the top of the view: a 24-degree band of a circle centered far below
 * the view. The band is filled clockwise from its left end by the ratio of setTemperature's value
 * to setMaxRotating's, with a one-degree marker at the fill's edge. onMeasure derives every size
 * from the width through initSize, so onDraw depends on a measure pass having run; it then paints
 * the band, fill, marker, borders and ticks. Each setter stores a value and calls invalidate.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class AirCenterView extends View {
    private Paint mArcPaint;
    private Paint mTextPaint;
    //边框的矩形
    private RectF mArcRect;
    /**
     * mArcRect bounds the circle through the band's middle; mArcRectTop and mArcRectBottom are
     * half a stroke outside and inside it, on the band's edges, and mArcRectTopMargin is three
     * quarters of a stroke outside, for the outer border.
     */
    private RectF mArcRectTop;
    private RectF mArcRectBottom;
    private RectF mArcRectTopMargin;
    //扫描线的起始角度和实际扫描角度
    private float mCurrentRotating = 0;
    private float mMaxRotating = 24;


    //最多开容量度数
    private float mShanRotating = 24;


    private Paint mArcPaintBorder;
    private Paint mLinePaint;

    private float mInnerRadius;
    private float mRadius;
    private float mGapWidth;
    private float mCenterX;
    private float mCenterY;

    /**
     * Width over 600; stroke widths and tick offsets are multiples of it, so at a width of 600 one
     * unit is one pixel.
     */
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

    private int isRed = 0;

    private SweepGradient mSweepGradient;
    /**
     * This constructor runs init(), so the paints are built.
     */
    public AirCenterView(Context context) {
        super(context, null);
        init();
    }
    /**
     * Maps mCurrentRotating/mMaxRotating onto 0..24°, capped at 24 and bounded below at 0, then
     * moves it into Canvas angles. For example, 12 of 24 gives 12, which is returned as -90. If
     * mMaxRotating is 0, a positive value casts Infinity to 24 and a zero value casts NaN to 0.
     */
    private int getDegree() {
        int degree = (int) (mCurrentRotating / mMaxRotating * 24);
        if (degree > 24) {
            degree = 24;
        }
        if (degree < 0) {
            degree = 0;
        }
        degree = degree - 102;  //从102 度开始扫描
        return degree;
    }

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

    public AirCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two-argument constructor ends here and the one-argument one calls init itself, so each
     * constructor runs init once.
     */
    public AirCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * At width 600: mMinSize 1, band 40 wide, inner radius 1200, center (300, 1320), mRadius 1240,
     * so at its top the band spans y 60 to 100; the other three rectangles have radii 1260, 1220
     * and 1270.
     */
    private void initSize() {
        mGapWidth = mMinSize * 40;
        mInnerRadius = mMaxWidth * 2;
        mCenterX = 0.5f * mMaxWidth;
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

        // A stroke as wide as the gap, centered on mArcRect, fills the ring between the
        // mArcRectBottom and mArcRectTop circles.
        mArcPaint.setStrokeWidth(mGapWidth);
        int drawDegree = getDegree();  //当前度数

        mArcPaint.setShader(null);
        mArcPaint.setMaskFilter(null);
        mArcPaint.setColor(0xffffffff);
        // White background over the whole band, -102 to -78, centered on the circle's top at -90.
        canvas.drawArc(mArcRect, -102, 24, false, mArcPaint);
        mArcPaint.setColor(mLastColor);
        // The sweep 102 + drawDegree equals getDegree's clamped 0..24 value, so 12 of 24 fills
        // -102 to -90 and 0 draws nothing.
        canvas.drawArc(mArcRect, -102, 102 + drawDegree, false, mArcPaint);
        mArcPaint.setColor(mCurrentColor);

        // At a full 24 this one-degree marker spans -78 to -77, one degree past the band's end.
        canvas.drawArc(mArcRect, drawDegree, 1, false, mArcPaint);

        //顶部偏移Color
        mArcPaintBorder.setStrokeWidth(mMinSize * 4);
        mArcPaintBorder.setColor(LineColor);
        mArcPaintBorder.setStrokeWidth(mMinSize * 6);
        //里外连个大圆弧
        canvas.drawArc(mArcRectTop, -102, 24, false, mArcPaintBorder);
        canvas.drawArc(mArcRectBottom, -102, 24, false, mArcPaintBorder);

        //外侧边缘圆弧
        mArcPaintBorder.setColor(BorderColor);
        // The outer border spans -103 to -77, one degree past each band end, where the long end
        // ticks are drawn.
        canvas.drawArc(mArcRectTopMargin, -103, 26, false, mArcPaintBorder);

        // Pass i draws a vertical line above the center, then turns the canvas one degree
        // clockwise, so it lands at -90 + i degrees; only passes 0 to 13 and 347 to 360 draw,
        // covering -103 to -77. The canvas ends turned 361 degrees, which would rotate anything
        // drawn after the loop.
        for (int i = 0; i <= 360; i++) {
            if (i < 347 && i > 13) {
            } else {
                //一个刻度总长-弧的宽度/2 +- 偏移量
                float topY = mCenterY - mInnerRadius - mGapWidth - mGapWidth / 2;
                // At width 600 a plain tick runs from y 100 up to 60, across the whole band.
                float lowY = mCenterY - mInnerRadius - mGapWidth / 2;
                // Passes 13 and 347, at -77 and -103, draw longer border-colored ticks shifted
                // outward, reaching y 50 at width 600, where the outer border lies.
                if (i == 347 || i == 13) {
                    topY = topY - 10 * mMinSize;
                    lowY = lowY - 30 * mMinSize;
                    mLinePaint.setColor(BorderColor);
                    mLinePaint.setStrokeWidth(mMinSize * 6);
                } else {
                    // Passes 12 and 348 mark the band's ends at -78 and -102 and are as wide as
                    // the edge lines; other ticks are 4 units wide.
                    if (i == 348 || i == 12) {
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

        mMaxWidth = widthSize;
        mMaxHeight = heightSize;

        mMinSize = width / 600.0f;
        initSize();  //初始化尺寸

        // EXACTLY keeps the given height, AT_MOST takes the smaller of width and limit (width 600
        // and limit 400 give 400), and any other mode makes the view square.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(width, heightSize);
        } else {
            height = width;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Changes getDegree's divisor; invalidate schedules the redraw that shows the new fill.
     */
    public void setMaxRotating(float rotating) {
        this.mMaxRotating = rotating;
        invalidate();
    }

    public void setShanRotating(float rotating) {
        this.mShanRotating = rotating;
        invalidate();
    }

    /**
     * Sets getDegree's numerator; with a positive mMaxRotating, any value at or above it fills the
     * whole band.
     */
    public void setTemperature(float rotating) {
        this.mCurrentRotating = rotating;
        invalidate();
    }
}
