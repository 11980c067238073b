/*
 * Draws a gauge as a 24-degree slice of one huge circle whose centre sits on the view's left edge,
 * far below it, and fills that slice in proportion to mCurrentRotating over mMaxRotating.
 * onMeasure derives every size from the width and calls initSize, which builds the rectangles
 * onDraw needs, so drawing relies on a prior measure pass. onDraw paints the white track and the
 * filled part, then either a thin marker or, at or above mShanRotating, a blurred blinking fill,
 * then border arcs and 27 ticks. Each of the three setters stores a value and requests a redraw.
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

public class AirRightConditionerView extends View {

    //画笔
    private Paint mArcPaint; //弧画笔
    private Paint mArcPaintBorder; //弧画笔描边
    private Paint mLinePaint; //线画笔
    private Paint mTextPaint; //文字画笔
    //扇形的外切矩形
    private RectF mArcRect;
    private RectF mArcRectTop;       //弧上面的矩形
    private RectF mArcRectBottom;    //弧下面的矩形
    private RectF mArcRectTopMargin; //中间矩形
    private SweepGradient mSweepGradient;//扫描渐变
    //中心点坐标
    private float mCenterX;
    //中心点坐标
    private float mCenterY;
    //内部半径
    private float mRadius;
    //内圈半径
    private float mInnerRadius;
    //中间的弧宽度
    private float mGapWidth;
    //当前角度
    private float mCurrentRotating = 2000;
    //最大角度
    private float mMaxRotating = 5000;
    //闪烁角度
    private float mShanRotating = 3000;
    //最大宽度 最大高度
    private float mMaxWidth, mMaxHeight;
    //最小单元尺寸（相对于 600px 计算）
    private float mMinSize;
    /**
     * Colour of the 2-degree marker below the flash threshold; mLastColor fills the track, and
     * mFlashColor takes over at or above mShanRotating.
     */
    private int mCurrentColor = 0xffEC5F25;
    private int mLastColor = 0xffA7FF00;
    private int mFlashColor = 0xffEC5F25;
    private int LineColor = 0xff5994C9;
    private int BorderColor = 0xff9bbad9;
    private int BlackColor = 0xff000000;
    /**
     * Counts draws made at or above mShanRotating; draws 0, 8, 16 and so on paint the fill black
     * instead of mFlashColor, which makes it blink.
     */
    private int isRed = 0;

    public AirRightConditionerView(Context context) {
        this(context, null);
    }

    public AirRightConditionerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirRightConditionerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Maps mCurrentRotating to an angle: its fraction of mMaxRotating times 24, truncated and
     * capped at 24, gives -64 to -88. Example: 2000 of 5000 gives 9.6, truncated to 9, so -73.
     * Negative values count as 0.
     */
    private int getDegree() {
        int deg = (int) (mCurrentRotating / mMaxRotating * 24);
        int mDegree = -64 - (deg > 24 ? 24 : deg < 0 ? 0 : deg);
        return mDegree;
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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

    /**
     * At 600 px width, mMinSize is 1, the band is 40 wide, the inner radius is 1200, the
     * stroke-centre radius is 1240 and the centre is (0, 1320).
     */
    private void initSize() {
        mGapWidth = mMinSize * 40;
        mInnerRadius = mMaxWidth * 2;
        mCenterX = 0;
        mCenterY = mMaxWidth * 2.2f;
        mRadius = mInnerRadius + mGapWidth;
        // With those numbers the span from -64 to -88 degrees runs from about (544, 206) to (43,
        // 81), so only that short slice falls inside the view.
        mArcRect = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);

        // These circles lie half a band width outside and inside the stroke centre, on the band's
        // two edges, and the ticks in onDraw span between them.
        mArcRectTop = new RectF(mCenterX - mRadius - mGapWidth / 2, mCenterY - mRadius - mGapWidth / 2, mCenterX + mRadius + mGapWidth / 2, mCenterY + mRadius + mGapWidth / 2);
        mArcRectBottom = new RectF(mCenterX - mRadius + mGapWidth / 2, mCenterY - mRadius + mGapWidth / 2, mCenterX + mRadius - mGapWidth / 2, mCenterY + mRadius - mGapWidth / 2);

        mArcRectTopMargin = new RectF(mCenterX - mRadius - mGapWidth / 4 * 3, mCenterY - mRadius - mGapWidth / 4 * 3, mCenterX + mRadius + mGapWidth / 4 * 3, mCenterY + mRadius + mGapWidth / 4 * 3);

        //色板颜色数组
        final int[] mColors = {0xFF6EFE01, 0xFFED1C24};
        //扫描渐变
        mSweepGradient = new SweepGradient(mCenterX, mCenterY, mColors, new float[]{0.8333333f, 1});
    }

    @Override
    public void onDraw(Canvas canvas) {
        mArcPaint.setStrokeWidth(mGapWidth);
        int degree = getDegree();

        // The paint is reused across frames and the flash branch leaves a blur on it, so the
        // shader and mask filter are reset before the plain arcs.
        mArcPaint.setShader(null);

        mArcPaint.setMaskFilter(null);
        mArcPaint.setColor(0xffffffff);
        canvas.drawArc(mArcRect, -64, -24, false, mArcPaint);
        mArcPaint.setColor(mLastColor);
        // Negative sweeps run counter-clockwise; the sweep 64 + degree is -9 for degree -73, so
        // the fill ends at the current angle.
        canvas.drawArc(mArcRect, -64, 64 + degree, false, mArcPaint);

        mArcPaint.setColor(mCurrentColor);
        if (mCurrentRotating >= mShanRotating) {
            mArcPaint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.SOLID));
            if (isRed % 8 == 0) {
                mArcPaint.setColor(BlackColor);
            } else {
                mArcPaint.setColor(mFlashColor);
            }
            canvas.drawArc(mArcRect, -64, 64 + degree, false, mArcPaint);
            isRed++;
        } else {//画上红色
            // Spans degree+1 to degree-1, e.g. -72 to -74 for degree -73, which centres the marker
            // on the current angle.
            canvas.drawArc(mArcRect, degree + 1, -2, false, mArcPaint);
        }
        //画边线
        mArcPaintBorder.setStrokeWidth(4 * mMinSize);
        mArcPaintBorder.setColor(LineColor);
        mArcPaintBorder.setStrokeWidth(6 * mMinSize);
        canvas.drawArc(mArcRectTop, -64, -24, false, mArcPaintBorder);
        canvas.drawArc(mArcRectBottom, -64, -24, false, mArcPaintBorder);

        mArcPaintBorder.setColor(BorderColor);
        // One degree wider at each end (-63 to -89), so it lines up with the two end ticks.
        canvas.drawArc(mArcRectTopMargin, -63, -26, false, mArcPaintBorder);

        //画刻度尺
        for (int i = 0; i <= 360; i++) {
            // Each pass turns the canvas one degree clockwise about the centre, so a vertical line
            // above the centre lands at -90 + i degrees; i from 1 to 27 gives ticks from -89 to
            // -63.
            if (i <= 27 && i >= 1) {
                float linestart = mCenterY - mInnerRadius - mGapWidth - mGapWidth / 2;
                float lineend = mCenterY - mInnerRadius - mGapWidth / 2;
                if (i == 27 || i == 1) {
                    // End ticks shift outward, 10 units at the outer end and 30 at the inner, so
                    // they are 20 shorter and their tips reach the highlight circle at mRadius +
                    // 3/4 mGapWidth.
                    linestart = linestart - 10 * mMinSize; //放大些
                    lineend = lineend - 30 * mMinSize; //放大些
                    mLinePaint.setColor(BorderColor);
                    mLinePaint.setStrokeWidth(6 * mMinSize);
                } else if (i == 26 || i == 2) {
                    mLinePaint.setStrokeWidth(6 * mMinSize);
                    mLinePaint.setColor(LineColor);
                } else {
                    mLinePaint.setStrokeWidth(4 * mMinSize);
                    mLinePaint.setColor(LineColor);
                }
                canvas.drawLine(mCenterX, lineend, mCenterX, linestart, mLinePaint);
            }
            canvas.rotate(1, mCenterX, mCenterY);
        }
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The width takes widthSize in every mode.
        int width = widthSize;
        mMaxWidth = widthSize;
        mMaxHeight = heightSize;
        mMinSize = width / 600.0f;
        initSize();

        // When the mode is UNSPECIFIED the height stays equal to the width; EXACTLY takes the
        // given height and AT_MOST the smaller of width and limit.
        int height = width;
        switch (heightMode) {
            case MeasureSpec.EXACTLY: {
                height = heightSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                height = Math.min(width, heightSize);
                break;
            }
        }

        setMeasuredDimension(width, height);
    }


    /*接受当前转速*/
    public void setTemperature(float Rotating) {
        this.mCurrentRotating = Rotating;
        invalidate();
    }

    /*接受最大转速*/
    public void setMaxRotating(float mMaxRotating) {
        // A zero maximum makes getDegree's float division give NaN for a zero current value (cast
        // to 0, angle -64) or Infinity for a positive one (capped, angle -88).
        this.mMaxRotating = mMaxRotating;
        invalidate();
    }

    /*设置闪烁转速*/
    public void setShanRotating(float mShanRotating) {
        this.mShanRotating = mShanRotating;
        invalidate();
    }
}
