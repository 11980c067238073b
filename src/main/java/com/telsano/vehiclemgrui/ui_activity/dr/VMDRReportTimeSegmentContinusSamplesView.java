/*
 * Draws a 24-column bar chart of per-hour totals taken from drive-record samples. setDrawParam
 * fills mWeightInHours and marks the chart for redrawing. onDraw then renders either straight onto
 * the screen canvas or into a cached RGB_565 bitmap, which is reused until new data arrives. Each
 * render first runs buildEnv to work out the vertical scale and the plot rectangle from the
 * current view size and the hour totals. The helper methods then draw grid lines and ticks, hour
 * labels, axis captions, bars and the x-axis through the shared mCanvas field, which is set only
 * while render runs.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class VMDRReportTimeSegmentContinusSamplesView extends View
{
    /**
     * The underscore-prefixed constants are sizes in dp. buildPxWH converts each one into the
     * matching upper-case instance field, which holds pixels and is what all drawing code reads.
     */
    private final static int _FRAME_EDGE_W = 4;
    private final static int _FRAME_EDGE_TABLE_TOP = 14;
    private final static int _Y_AXIS_SCALE_LENGTH = 4;
    private final static int _X_AXIS_SCALE_LENGTH = 6;
    private final static int _X_AXIS_SCALE_MIN_LENGTH = 3;
    private final static int _AXIS_SCALE_TEXT_FONT_SIZE = 10;
    private final static int _DESC_TEXT_FONT_SIZE = 12;
    private final static int _X_Explain_SCALE_LENGTH = 8;
    private final static int _MAIN_AXIS_STROKE_W = 1;
    private final static int _ASSIT_AXIS_STROKE_W = 1;
    private int FRAME_EDGE_W;
    private int FRAME_EDGE_TABLE_TOP;
    private int Y_AXIS_SCALE_LENGTH;
    private int X_AXIS_SCALE_LENGTH;
    private int X_AXIS_SCALE_MIN_LENGTH;
    private int AXIS_SCALE_TEXT_FONT_SIZE;
    private int DESC_TEXT_FONT_SIZE;
    private int X_Explain_SCALE_LENGTH;
    private int MAIN_AXIS_STROKE_W;
    private int ASSIT_AXIS_STROKE_W;
    /**
     * Default number of horizontal grid lines; buildEnv lowers it when the largest hour total is
     * small.
     */
    private static final int Y_AXIS_SCALE_CNT = 8;
    /**
     * Only tested for null: until setDrawParam supplies a begin time, onDraw draws nothing.
     */
    private Date mBeginTime = null;
    /**
     * Totals per hour of day, indexed 0 to 23. setDrawParam refills them, and buildEnv takes their
     * maximum as the top of the vertical scale.
     */
    private int[] mWeightInHours = new int[24];
    /**
     * Number of horizontal grid lines for the current data, set by buildEnv to 1, to max+1 or to
     * Y_AXIS_SCALE_CNT.
     */
    private int mYScaleCnt = 0;
    /**
     * Number of labelled hour columns. With 24 columns this makes every round(24/12) = 2nd column
     * get a long tick and a label.
     */
    private int mXScaleCnt = 0;
    private int mXScaleFactCnt = 0;
    /**
     * Caption strip along the top of the view; mCoordinateBound is the plot area that bars and
     * grid lines are scaled into.
     */
    private Rect mDescBound = new Rect();
    private Rect mCoordinateBound = new Rect();
    /**
     * buildEnv keeps the minimum at 0, so bar heights and grid spacing are measured from zero.
     */
    private int mMinYValue = 0;
    private int mMaxYValue = 0;
    private int mMinXValue = 0;
    private int mMaxXValue = 0;
    private RectF mTmpRectF = new RectF();
    private Paint mPaint = new Paint();
    private Paint m_textPaint = new Paint();
    private Path mPath = new Path();
    /**
     * Non-null only while render runs; every render helper draws through it, so the helpers must
     * be called from render.
     */
    private Canvas mCanvas = null;
    private final static int BK_RECT_FILL_CLR = Color.argb(255, 255, 255, 255);
    private final static int AXIS_SCALE_TEXT_FONT_CLR = Color.argb(255, 145, 145, 145);
    private final static int DESC_TEXT_FONT_CLR = Color.argb(255, 145, 145, 145);
    private final static int MAIN_AXIS_CLR = Color.argb(255, 150, 150, 150);
    private final static int ASSIT_AXIS_CLR = Color.argb(255, 230, 230, 230);
    private final static int DYNA_VALUE_STROKE_CLR = Color.argb(255, 182, 236, 110);
    private final static int DYNA_VALUE_FILL_CLR = Color.argb(255, 182, 236, 110);
    private final static int DYNA_VALUE_FILL_MIN_CLR = Color.argb(255, 232, 247, 252);

    /**
     * When caching is on, mBmpCache holds the last rendered chart, and mForceDraw, set by
     * setDrawParam, makes the next draw re-render into it.
     */
    private boolean mIsUseCache = false;
    private Bitmap mBmpCache = null;
    private boolean mForceDraw = false;

    public VMDRReportTimeSegmentContinusSamplesView(Context context)
    {
        super(context);

        buildPxWH(context);
    }

    public VMDRReportTimeSegmentContinusSamplesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildPxWH(context);
    }

    /**
     * Recomputes the layout for the current view size and hour totals. It picks the grid-line
     * count, measures the widest y value label to reserve left margin, and sets the caption strip
     * and plot rectangle.
     */
    private void buildEnv()
    {
        mDescBound.set(FRAME_EDGE_W, FRAME_EDGE_W, getWidth() - FRAME_EDGE_W, FRAME_EDGE_W + DESC_TEXT_FONT_SIZE);

        mYScaleCnt = Y_AXIS_SCALE_CNT;
        mMinYValue = 0;
        mMaxYValue = 0;

        mPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);

        mXScaleFactCnt = 24;
        mXScaleCnt = 12;

        mMinXValue = 0;
        mMaxXValue = 23;

        mMinYValue = 0;
        mMaxYValue = 0;
        // Takes the largest hour total as the top of the scale. With no positive totals it stays
        // 0.
        for (int i = 0; i < 24; i++)
        {
            int weight = mWeightInHours[i];
            if (weight > mMaxYValue)
            {
                mMaxYValue = weight;
            }
        }

        // All totals zero: a single grid line is used, and renderDynmicValueFrame draws no bars.
        if (mMinYValue == mMaxYValue)
        {   // 区间只有一个点，一般是没有数据
            mYScaleCnt = 1;
        }
        else
        {
            // Example: max 5 gives 6 lines, one per unit from 0 to 5. Max 20 keeps the default 8.
            if ((mMaxYValue - mMinYValue + 1) < mYScaleCnt)
            {   // 测量点不足满格，使用实际测量点
                mYScaleCnt = mMaxYValue - mMinYValue + 1;
            }
            else
            {
                mYScaleCnt = Y_AXIS_SCALE_CNT;    // 默认是8格
            }
        }

        // Y轴标记文字宽度
        mPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        int yAxisTextMaxW = 0;
        double yStep = 0f;
        if (mYScaleCnt != 1)
        {
            // Value spacing between grid lines. For max 20 and 8 lines, yStep = 20/7 ≈ 2.857.
            yStep = (double)(mMaxYValue - mMinYValue) / (double)(mYScaleCnt - 1);
        }
        for (int i = 0; i < mYScaleCnt; i++)
        {
            // Rounded label values, only measured here. For max 20 they are 0, 3, 6, 9, 11, 14, 17
            // and 20.
            int tmpHour = (int)(mMinYValue + (i * yStep) + 0.5);
            final String strValue = tmpHour + "";
            int tmpW = StaticTools.queryTextWidth(mPaint, strValue);
            if (yAxisTextMaxW < tmpW)
            {
                yAxisTextMaxW = tmpW;
            }
        }
        // Caps the reserved label margin at a fifth of the view width, so wide numbers cannot
        // squeeze the plot away.
        if (yAxisTextMaxW > getWidth() / 5)
        {
            yAxisTextMaxW = getWidth() / 5;
        }

        // Height from the top of the plot to the bottom of the view, before space is taken off
        // below for the x labels and caption.
        int coordinateHeight = (getHeight() - (mDescBound.bottom + FRAME_EDGE_TABLE_TOP));
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        Paint.FontMetrics fm = m_textPaint.getFontMetrics();
        // Height of one caption text line plus a gap. The plot's bottom edge lies this much, plus
        // the edge, label size and tick length, above the view bottom, leaving room for hour
        // labels and the x caption.
        int explaintHeight = (int)(fm.bottom - fm.top + X_Explain_SCALE_LENGTH);
        // 坐标系框坐标
        mCoordinateBound.set(FRAME_EDGE_W + yAxisTextMaxW + Y_AXIS_SCALE_LENGTH, mDescBound.bottom + FRAME_EDGE_TABLE_TOP, getWidth() - FRAME_EDGE_W * 3,
                mDescBound.bottom + FRAME_EDGE_TABLE_TOP + coordinateHeight
                        - FRAME_EDGE_W - AXIS_SCALE_TEXT_FONT_SIZE - X_AXIS_SCALE_LENGTH - explaintHeight);
    }

    /**
     * Called from both constructors, so all pixel sizes are fixed for the view's lifetime. Font
     * sizes go through the same dp conversion as lengths.
     */
    private void buildPxWH(Context c)
    {
        FRAME_EDGE_W = StaticTools.dip2px(c, _FRAME_EDGE_W);
        FRAME_EDGE_TABLE_TOP = StaticTools.dip2px(c, _FRAME_EDGE_TABLE_TOP);
        Y_AXIS_SCALE_LENGTH = StaticTools.dip2px(c, _Y_AXIS_SCALE_LENGTH);
        X_AXIS_SCALE_LENGTH = StaticTools.dip2px(c, _X_AXIS_SCALE_LENGTH);
        X_AXIS_SCALE_MIN_LENGTH = StaticTools.dip2px(c, _X_AXIS_SCALE_MIN_LENGTH);
        AXIS_SCALE_TEXT_FONT_SIZE = StaticTools.dip2px(c, _AXIS_SCALE_TEXT_FONT_SIZE);
        DESC_TEXT_FONT_SIZE = StaticTools.dip2px(c, _DESC_TEXT_FONT_SIZE);
        X_Explain_SCALE_LENGTH = StaticTools.dip2px(c, _X_Explain_SCALE_LENGTH);
        MAIN_AXIS_STROKE_W = StaticTools.dip2px(c, _MAIN_AXIS_STROKE_W);
        ASSIT_AXIS_STROKE_W = StaticTools.dip2px(c, _ASSIT_AXIS_STROKE_W);
    }

    private void render(Canvas canvas)
    {
        // Publishes the target canvas to the helper methods; it is cleared again at the end.
        mCanvas = canvas;

        canvas.save();

        // 擦除矩形区域
        canvas.drawARGB(0, 0, 0, 0);

        // Layout is recomputed on every render, so a new view size or new hour totals take effect
        // on the next draw.
        buildEnv();

        // 刷背景
        mTmpRectF.left = 0;
        mTmpRectF.right = getWidth();
        mTmpRectF.top = 0;
        mTmpRectF.bottom = getHeight();
        mPaint.setColor(BK_RECT_FILL_CLR);
        mPaint.setStyle(Paint.Style.FILL);
        // White background over the whole view, drawn before anything else.
        canvas.drawRoundRect(mTmpRectF, 0.1f, 0.1f, mPaint);

        // Order matters: grid lines come first so bars paint over them, and the main axis comes
        // last so it covers the bar bases.
        renderScale();
        renderExplain();
        renderDynmicValue();
        renderMainAxis();

        canvas.restore();

        mCanvas = null;
    }

    /**
     * 渲染辅助轴
     */
    private void renderAssitAxis()
    {
        // Draws dashed horizontal grid lines across the plot, then solid hour ticks below the
        // x-axis, long on labelled columns and short on the rest.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        int coordinateWidth = mCoordinateBound.right - mCoordinateBound.left;
        int coordinateHeight = mCoordinateBound.bottom - mCoordinateBound.top;

        // Dash pattern of 12 px on, 4 off, 2 on, 4 off, starting 1 px into the pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{12, 4, 2, 4}, 1);
        // Y轴线
        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);
        mPaint.setPathEffect(effect);
        mPath.rewind();
        if (mYScaleCnt == 1)
        {
            // A single grid line sits at the vertical middle of the plot.
            mPath.moveTo(mCoordinateBound.left, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
            mPath.lineTo(mCoordinateBound.right, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
        }
        else
        {
            // Lines are spread evenly from top to bottom inclusive. For example, 8 lines on a 210
            // px plot are 30 px apart, with the last on the x-axis.
            float stepH = (float)coordinateHeight / (mYScaleCnt - 1);
            for (int i = 0; i < mYScaleCnt; i++)
            {
                int startPy = (int)(mCoordinateBound.top + i * stepH);
                mPath.moveTo(mCoordinateBound.left, startPy);
                mPath.lineTo(mCoordinateBound.right, startPy);
            }
        }

        mCanvas.drawPath(mPath, mPaint);

        // Clears the dash effect so the ticks below are solid.
        mPaint.setPathEffect(null);
        // X轴辅助线、Tick
        mPath.rewind();
        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);
        // Half a column width, so column i is centred at left + stepW*(2i+1). renderXAxisScaleText
        // uses the same formula so labels line up with ticks.
        double stepW = coordinateWidth / 2.0;
        stepW /= (mXScaleFactCnt);

        int l_w = (int)(((double)mXScaleFactCnt) / mXScaleCnt + 0.5);
        int l_y = mCoordinateBound.bottom;
        int l_y1 = mCoordinateBound.bottom + X_AXIS_SCALE_LENGTH;
        int l_y2 = mCoordinateBound.bottom + X_AXIS_SCALE_MIN_LENGTH;
        for (int i = 0; i < mXScaleFactCnt; i++)
        {
            final int l_x = (int)(mCoordinateBound.left + stepW * 2 * i + stepW);

            // With l_w = 2, hours 0, 2, …, 22 get the long tick, and odd hours get the short one.
            if (i % l_w == 0)
            {
                mPath.moveTo(l_x, l_y);
                mPath.lineTo(l_x, l_y1);
            }
            else
            {
                mPath.moveTo(l_x, l_y);
                mPath.lineTo(l_x, l_y2);
            }
        }
        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * Centres a localized caption horizontally in the top strip, using the same paint settings as
     * the axis captions.
     */
    private void renderDesc()
    {
        final String strDesc = StaticTools.getString(getContext(), R.string.VMDRStatGraphChuxingShijianFormat);
        m_textPaint.setColor(DESC_TEXT_FONT_CLR);
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        mCanvas.drawText(strDesc, (mDescBound.left + mDescBound.right) / 2, StaticTools
                        .calcTextBaseY(m_textPaint, mDescBound.top, mDescBound.bottom - mDescBound.top),
                m_textPaint);
    }

    private void renderDynmicValue()
    {
        renderDynmicValueFrame();
    }

    /**
     * Each positive hour total becomes a vertical bar in its column, scaled so the largest total
     * reaches the top of the plot, with its value written just above it.
     */
    private void renderDynmicValueFrame()
    {
        // Returns early when all totals are zero, which also avoids dividing by zero below.
        if (mMaxYValue == mMinYValue)
            return;

        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        int coordinateWidth = mCoordinateBound.right - mCoordinateBound.left;
        int coordinateHeight = mCoordinateBound.bottom - mCoordinateBound.top;

        // Full column width, with 24 columns across the plot; curX starts at the centre of column
        // 0.
        float stepW = (float)(coordinateWidth) / (float)mXScaleFactCnt;
        float curX = mCoordinateBound.left + (stepW / 2.0f);
        float colsFrameW = stepW / 2.0f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(DYNA_VALUE_STROKE_CLR);
        // The stroke is half a column wide, so each bar covers the middle half of its column.
        mPaint.setStrokeWidth(colsFrameW);
        mPath.rewind();

        for (int i = 0; i < mXScaleFactCnt; i++)
        {
            float outBegin = mCoordinateBound.bottom;
            // The product and quotient are integer arithmetic. Example: plot height 200, total 3
            // and max 6 give 200*3/6 = 100, a bar reaching half height.
            float endY = mCoordinateBound.bottom - (coordinateHeight * mWeightInHours[i] / (mMaxYValue - mMinYValue));
            if (mWeightInHours[i] > 0)
            {
                mPath.moveTo(curX, outBegin);
                mPath.lineTo(curX, endY);
                final String strValue = mWeightInHours[i] + "";
                // The value label is centred on the bar, half a font size above its top.
                mCanvas.drawText(strValue, curX, StaticTools.calcTextBaseYByCenterY(m_textPaint, ((int)endY - AXIS_SCALE_TEXT_FONT_SIZE / 2)), m_textPaint);
            }

            curX += stepW;
        }

        // All bars are collected in one path and stroked together after the loop.
        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * 渲染附加说明，（显示单位等)
     */
    private void renderExplain()
    {

        // The y caption goes at the left end of the top strip. The x caption is right-aligned to
        // the strip's right edge near the bottom of the view, below the hour labels.
        final String strDescY = StaticTools.getString(getContext(), R.string.VMDRStatGraphChuxingShijianFormat_Y);
        final String strDescX = StaticTools.getString(getContext(), R.string.VMDRStatGraphChuxingShijianFormat_X);
        m_textPaint.setColor(DESC_TEXT_FONT_CLR);
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        m_textPaint.setTextAlign(Paint.Align.LEFT);

        mCanvas.drawText(strDescY, mDescBound.left, StaticTools
                        .calcTextBaseY(m_textPaint, mDescBound.top, mDescBound.bottom - mDescBound.top),
                m_textPaint);

        //// 补充X表示时间字样
        Rect txtBound = new Rect();
        // Measures the x caption so its right edge ends at mDescBound.right and its baseline sits
        // one text height above the view bottom.
        m_textPaint.getTextBounds(strDescX, 0, strDescX.length(), txtBound);
        int txtWidth = txtBound.width();
        int txtHeight = txtBound.height();
        mCanvas.drawText(strDescX, mDescBound.right - txtWidth, getHeight() - txtHeight, m_textPaint);
    }

    /**
     * 渲染主轴
     */
    private void renderMainAxis()
    {
        // A solid x-axis along the bottom of the plot. It is drawn after the bars, so it caps
        // their bases.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mPaint.setStrokeWidth(MAIN_AXIS_STROKE_W);
        mPaint.setColor(MAIN_AXIS_CLR);
        mPath.rewind();
        // X轴线
        mPath.moveTo(mCoordinateBound.left, mCoordinateBound.bottom);
        mPath.lineTo(mCoordinateBound.right, mCoordinateBound.bottom);

        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * 渲染刻度
     */
    private void renderScale()
    {
        renderAssitAxis();
        renderXAxisScaleText();
    }

    /**
     * X标记
     */
    private void renderXAxisScaleText()
    {
        int coordinateWidth = mCoordinateBound.right - mCoordinateBound.left;
        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        // Hours 0 to 23 over 24 columns give stepVM = 1, so each label is just the column index:
        // 0, 2, 4, …, 22.
        int scaleDelta = mMaxXValue - mMinXValue + 1;
        double stepVM = (double)(scaleDelta) / (double)mXScaleFactCnt;
        double stepW = coordinateWidth / 2.0;
        stepW /= mXScaleFactCnt;
        int l_w = (int)(((double)mXScaleFactCnt) / mXScaleCnt + 0.5);
        // Labels are positioned relative to the end of the long ticks, below the axis.
        int l_y = mCoordinateBound.bottom + X_AXIS_SCALE_LENGTH;

        for (int i = 0; i < mXScaleFactCnt; i++)
        {
            int tmpVM = (int)(mMinXValue + i * stepVM);

            if (i % l_w == 0)
            {
                String strVM = tmpVM + "";
                int l_x = (int)(mCoordinateBound.left + stepW * 2 * i + stepW);
                mCanvas.drawText(strVM, l_x, StaticTools.calcTextBaseY(m_textPaint, l_y), m_textPaint);
            }

        }
    }

    /**
     * Y标记
     */
    private void renderYAxisScaleText()
    {
        int coordinateHeight = mCoordinateBound.bottom - mCoordinateBound.top;
        if (mYScaleCnt == 1)
        {
            String strVM = Integer.toString(mMaxYValue);
            mCanvas.drawText(strVM, mCoordinateBound.left - Y_AXIS_SCALE_LENGTH,
                            StaticTools.calcTextBaseYByCenterY(m_textPaint,
                                    (mCoordinateBound.top + mCoordinateBound.bottom) / 2), m_textPaint);
        }
        else
        {
            float stepH = (float)coordinateHeight / (float)(mYScaleCnt - 1);
            m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
            m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
            m_textPaint.setTextAlign(Paint.Align.RIGHT);
            int deltaVM = mMinYValue - mMaxYValue;
            double stepVM = deltaVM / (mYScaleCnt - 1);
            int tmpVM = mMaxYValue;
            for (int i = 0; i < mYScaleCnt; i++)
            {
                String strVM = Integer.toString(tmpVM);
                mCanvas.drawText(strVM, mCoordinateBound.left - Y_AXIS_SCALE_LENGTH,
                                StaticTools.calcTextBaseYByCenterY(m_textPaint,
                                        (int)(mCoordinateBound.top + i * stepH)), m_textPaint);
                tmpVM += stepVM;
            }
        }
    }

    /**
     * Takes effect at the next onDraw. With caching off, any existing bitmap is kept but not
     * drawn.
     */
    public void EnableCache(boolean bEnable)
    {
        mIsUseCache = bEnable;
    }

    /**
     * Frees the cached bitmap; a later cached draw allocates a fresh one at the current view size
     * and renders into it.
     */
    public void destoryCache()
    {
        if (mBmpCache != null)
        {
            mBmpCache.recycle();
            mBmpCache = null;
            System.gc();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Nothing is drawn until setDrawParam has supplied a begin time.
        if (mBeginTime == null) return;

        if (mIsUseCache)
        {
            if (mBmpCache == null)
            {
                // The cache is allocated at the view's current size on the first cached draw and
                // rendered immediately.
                mBmpCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
                render(new Canvas(mBmpCache));
            }
            else
            {
                // An existing cache is re-rendered only after setDrawParam has supplied new data;
                // otherwise the old picture is reused.
                if (mForceDraw)
                {
                    render(new Canvas(mBmpCache));
                }
            }
            // Clearing the flag makes later draws reuse the cache until the next setDrawParam.
            mForceDraw = false;
            canvas.drawBitmap(mBmpCache, 0, 0, null);
        }
        else
        {
            render(canvas);
        }
    }

    /**
     * Totals per hour of day over all samples that overlap the period from beginTime to endTime. A
     * sample counts when it begins no later than endTime and ends no earlier than beginTime.
     */
    public void setDrawParam(Date beginTime, Date endTime, int days, ArrayList<OLDriveRecordSample> drSamples)
    {
        mBeginTime = beginTime;

        // Makes a cached view re-render on its next draw instead of showing the old bitmap.
        mForceDraw = true;

        // Resets all 24 totals, so a null sample list leaves an empty chart.
        for (int i = 0; i < 24; i++)
        {
            mWeightInHours[i] = 0;
        }

        if (drSamples != null)
        {
            Iterator<OLDriveRecordSample> iterator = drSamples.iterator();
            while (iterator.hasNext())
            {
                OLDriveRecordSample s = iterator.next();
                for (int i = 0; i < 24; i++)
                {
                    // For hour i, a flagged sample adds its driveHourCnt[i]. Example: two
                    // overlapping samples flagging hour 8 with counts 2 and 3 give
                    // mWeightInHours[8] = 5.
                    if ((s.beginTime.getTime() <= endTime.getTime()) && (s.endTime.getTime() >= beginTime.getTime()) && s.driveHour[i])
                    {
                        mWeightInHours[i] += s.driveHourCnt[i];
                    }
                }
            }
        }
    }
}
