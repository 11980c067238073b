/*
 * Draws a fuel statistics chart for a date range set through setDrawParam. The range is snapped to
 * whole years, months or days and split into equal time buckets. Each bucket takes the merged fuel
 * sample whose duration mostly falls inside it. onDraw calls render, which lays out the
 * description strip, the Y label column and the plot area in buildEnv, then draws the background,
 * grid and ticks, labels, a gradient-filled stepped area with its outline, and finally the axes.
 * The bucket count, X and Y ranges and label width are kept in fields that every render step
 * reads, so buildEnv must run first.
 */
package com.telsano.vehiclemgrui.ui_activity.fuel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A custom View that draws nothing of its own until setDrawParam has supplied a begin date. The
 * sample list it receives is kept by reference and read again on every render.
 */
public class VMFuelReportGraphicTableView extends View {
    /**
     * The underscore-prefixed sizes are in dp. buildPxWH converts each of them into the pixel
     * field with the same name minus the leading underscore.
     */
    public static final int _FRAME_EDGE_TABLE_TOP = 14;
    public static final int _FRAME_EDGE_W = 4;
    public static final int _AXIS_SCALE_TEXT_FONT_SIZE = 12;
    public static final int _Y_AXIS_SCALE_LENGTH = 4;
    public static final int _X_AXIS_SCALE_LENGTH = 6;
    private static final int _X_Explain_SCALE_LENGTH = 8;
    public static final int _MAIN_AXIS_STROKE_W = 1;
    public static final int _ASSIT_AXIS_STROKE_W = 1;
    public static final int _DYNA_VALUE_STROKE_W = 1;
    public static final int _DESC_TEXT_FONT_SIZE = 12;
    public static final int _BK_RECT_STROKE_W = 1;                    // 矩形框粗细
    public static final int BK_RECT_FRAME_CLR = Color.argb(255, 0, 0, 0);            // 数据表格画布边框颜色
    private static final int BK_RECT_FILL_CLR = Color.argb(255, 255, 255, 255);        // 数据表格画布填充颜色
    private static final int AXIS_SCALE_TEXT_FONT_CLR = Color.argb(255, 145, 145, 145);    // 坐标轴刻度的颜色
    private static final int DESC_TEXT_FONT_CLR = Color.argb(255, 145, 145, 145);    // 坐标轴刻度和表格说明文字的颜色
    private static final int MAIN_AXIS_CLR = Color.argb(255, 150, 150, 150);            // X轴、Y轴的颜色
    private static final int ASSIT_AXIS_CLR = Color.argb(255, 230, 230, 230);            // 辅助线的颜色
    private static final int DYNA_VALUE_STROKE_CLR = Color.argb(255, 0xB6, 0xEC, 0x6E);  // 油路的边框颜色
    private static final int DYNA_VALUE_FILL_CLR = Color.argb(255, 0xB6, 0xEC, 0x6E);    // 油路下方的填充颜色
    private static final int DYNA_VALUE_FILL_MIN_CLR = Color.argb(255, 0xE8, 0xF7, 0xFC);    // 油路下方的填充最小颜色
    // Y轴上的标定个数
    public static final int Y_AXIS_SCALE_CNT = 5;
    // X轴上的标定个数最小值
    public static final int X_AXIS_SCALE_MIN_CNT = 4;
    // X轴上的标定个数最大值
    public static final int X_AXIS_SCALE_MAX_CNT = 6;
    // 表格边框的粗细
    public int FRAME_EDGE_W;
    /**
     * Pixel gap between the bottom of the description strip and the top of the plot area.
     */
    public int FRAME_EDGE_TABLE_TOP;
    // 坐标轴上刻度轴标签的字体大小
    public int AXIS_SCALE_TEXT_FONT_SIZE;
    // Y轴刻度轴的线长
    public int Y_AXIS_SCALE_LENGTH;
    // X轴刻度轴的线长
    public int X_AXIS_SCALE_LENGTH;
    /**
     * Extra pixels reserved under the bottom-right explanation text when buildEnv sizes the plot
     * area.
     */
    public int X_Explain_SCALE_LENGTH;
    // 坐标轴的粗细
    public int MAIN_AXIS_STROKE_W;
    // 辅助线的粗细
    public int ASSIT_AXIS_STROKE_W;
    // 动态表格边框的粗细
    public int DYNA_VALUE_STROKE_W;
    // 表格说明文字的字体大小（单位:像素）
    public int DESC_TEXT_FONT_SIZE;
    // 矩形框的宽度
    public int BK_RECT_STROKE_W;

    /**
     * These three values are accepted as the kind argument of setDrawParam. Each render step
     * switches on them to choose which sample fields make a bucket's value and which caption
     * strings are drawn.
     */
    public static final int VMFuelReportGraphicTableViewKind_GASSPEND = 0;                // 带上每天的耗油
    public static final int VMFuelReportGraphicTableViewKind_GASUSE = 1;                // 带上每天的用油
    public static final int VMFuelReportGraphicTableViewKind_GAS = 2;                    // 带上每天的百公里油耗

    /**
     * Both dates are stored already snapped by setDrawParam: begin to the first instant of its
     * year, month or day, and end to 23:59:59 on the last day of its period.
     */
    private Date mBeginDate = null;                                    // 起始时间
    private Date mEndDate = null;                                    // 结束时间
    /**
     * getCompareTime and filterEndTime read this value, which is why setDrawParam assigns it
     * before it snaps either date.
     */
    private int    mTimeSpan =  2;    // 当前时间跨度（0按年，1按月，2按天）

    private ArrayList<OLFuelGasSample>    mSampleArray   = null;                                        // 数据数组
    private int mKind = VMFuelReportGraphicTableViewKind_GASSPEND;    // 数据种类

    /**
     * Either 0, when the value range is flat, or Y_AXIS_SCALE_CNT. A value of 0 collapses the
     * grid, the Y ticks and the Y labels to one level at mid height.
     */
    private int                mYScaleCnt = 0;    // Y轴刻度个数
    /**
     * Number of X labels aimed for. When there are more buckets than X_AXIS_SCALE_MAX_CNT it lies
     * between X_AXIS_SCALE_MIN_CNT and X_AXIS_SCALE_MAX_CNT; otherwise it equals the bucket count.
     */
    private int                mXScaleCnt = 0;    // X轴刻度个数
    /**
     * Number of equal time buckets across the X axis, one per day, month or year of the range,
     * capped at 100.
     */
    private int                mXScaleFactCnt = 0; // X轴实际的刻度个数
    private Rect            mDescBound = new Rect();    // 表格说明的区域大小
    private Rect            mCoordinateBound = new Rect();    // 坐标轴的区域大小
    /**
     * After buildYAxis this range always contains 0, because a positive minimum or a negative
     * maximum is pulled back to zero.
     */
    private double            mMinYValue = 0;    // 工作数据中的Y轴最小值
    private double            mMaxYValue = 0;    // 工作数据中的Y轴最大值
    /**
     * X range in seconds since the epoch. The maximum is one second past the snapped end date, so
     * the range ends exactly on a period boundary.
     */
    private double            mMinXValue = 0;    // 工作数据中的X轴最小值
    private double            mMaxXValue = 0;    // 工作数据中的X轴最大值

    /**
     * Pixel width of the widest Y label, capped at a fifth of the view width. buildEnv uses it to
     * place the left edge of the plot area.
     */
    private int                mYScaleMaxW = 0;        // Y轴刻度中的最大长度

    private RectF            mTmpRectF = new RectF(); // 粗细,Rect用的临时变量
    private Paint            mPaint = new Paint();    // 画笔变量
    private Paint            m_textPaint = new Paint();    // 写字的变量
    private Path            mPath = new Path();    // 路径
    /**
     * Non-null only while render runs. Every render helper draws through this field instead of
     * taking a canvas parameter.
     */
    private Canvas            mCanvas = null;    // 画布

    private boolean            mIsUseCache = false;    // 是否使用缓存
    private Bitmap            mBmpCache = null;        // 缓存的图
    /**
     * setDrawParam sets this flag. onDraw clears it after it has refreshed, or freshly created,
     * the cached bitmap.
     */
    private boolean            mForceDraw = false;        // 是否强制重新生成图形（动态DRAW）

    /**
     * Search cursor shared with findSample, which starts scanning here and moves it past each
     * sample it assigns to a bucket. Every full pass over the buckets must reset it to 0 first, or
     * the pass would skip samples that an earlier pass already consumed.
     */
    int                        mFindSampleStartIdx = 0;
    /**
     * Reused accumulator that findSample returns. Its contents are replaced on the next call, so a
     * caller must read the values before requesting another bucket.
     */
    OLFuelGasSample            mIterSample = new OLFuelGasSample();

    public VMFuelReportGraphicTableView(Context context) {
        super(context);
        // Pixel sizes depend on the display density of this context, so they are computed once,
        // here, at construction.
        buildPxWH(context);
    }

    public VMFuelReportGraphicTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildPxWH(context);
    }

    private void buildPxWH(Context context) {
        this.BK_RECT_STROKE_W = StaticTools.dip2px(context, _BK_RECT_STROKE_W);
        this.FRAME_EDGE_W = StaticTools.dip2px(context, _FRAME_EDGE_W);
        this.FRAME_EDGE_TABLE_TOP = StaticTools.dip2px(context, _FRAME_EDGE_TABLE_TOP);
        this.Y_AXIS_SCALE_LENGTH = StaticTools.dip2px(context, _Y_AXIS_SCALE_LENGTH);
        this.X_AXIS_SCALE_LENGTH = StaticTools.dip2px(context, _X_AXIS_SCALE_LENGTH);
        this.AXIS_SCALE_TEXT_FONT_SIZE = StaticTools.dip2px(context, _AXIS_SCALE_TEXT_FONT_SIZE);
        this.DESC_TEXT_FONT_SIZE = StaticTools.dip2px(context, _DESC_TEXT_FONT_SIZE);
        this.X_Explain_SCALE_LENGTH = StaticTools.dip2px(context, _X_Explain_SCALE_LENGTH);
        this.MAIN_AXIS_STROKE_W = StaticTools.dip2px(context, _MAIN_AXIS_STROKE_W);
        this.ASSIT_AXIS_STROKE_W = StaticTools.dip2px(context, _ASSIT_AXIS_STROKE_W);
        this.DYNA_VALUE_STROKE_W = StaticTools.dip2px(context, _DYNA_VALUE_STROKE_W);
    }


    /**
     * Computes the description strip first, then the X buckets, then the Y range, in that order.
     * buildYAxis needs the bucket count and X range from buildXAxis, and the plot's left edge
     * needs the label width that buildYAxis measures. The strip is DESC_TEXT_FONT_SIZE tall and
     * inset by FRAME_EDGE_W at the top and on both sides.
     */
    private void buildEnv() {
        // 文字区域
        mDescBound.set(FRAME_EDGE_W, FRAME_EDGE_W,
                getWidth() - FRAME_EDGE_W,
                FRAME_EDGE_W + DESC_TEXT_FONT_SIZE);

        // 生成X轴，即计算X轴的范围，和坐标间隔选取
        buildXAxis();
        // 生成Y轴
        buildYAxis();

        // Height below the strip and its gap. Adding it back to the plot top gives getHeight(), so
        // the plot bottom works out to getHeight() minus FRAME_EDGE_W, one axis-label font size,
        // the X tick length and textH.
        int text0Height = getHeight() - (mDescBound.bottom + FRAME_EDGE_TABLE_TOP);

        // 计算右下角的说明文字的高度
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        Paint.FontMetrics fm = m_textPaint.getFontMetrics();
        // One line of explanation text plus X_Explain_SCALE_LENGTH. This space is kept clear under
        // the X labels for the caption that renderExplain draws at the bottom right.
        int textH = (int) (fm.bottom - fm.top + X_Explain_SCALE_LENGTH);

        // 数据坐标轴区域大小
        mCoordinateBound.set(FRAME_EDGE_W + mYScaleMaxW + Y_AXIS_SCALE_LENGTH, // left
                mDescBound.bottom + FRAME_EDGE_TABLE_TOP, // top
                getWidth() - FRAME_EDGE_W * 3, // right
                mDescBound.bottom + FRAME_EDGE_TABLE_TOP + text0Height - FRAME_EDGE_W
                        - AXIS_SCALE_TEXT_FONT_SIZE - X_AXIS_SCALE_LENGTH
                        - textH);
    }


    // 生成X轴
    private void buildXAxis() {
        // 最后一天还算一天
        mMinXValue = (double)mBeginDate.getTime() / 1000;
        // The extra second moves the maximum from 23:59:59 to the start of the next period, so the
        // span covers whole periods. For example, a single day spans 86400 seconds rather than
        // 86399.
        mMaxXValue = (double)mEndDate.getTime() / 1000  +  1;
        // 首先获取有多少天多少月
        switch (mTimeSpan)
        {
            // The bucket count becomes the StaticTools difference between the two dates in the
            // chosen unit, and the increment below adds the starting period itself.
            case 2 :    // 按天
                this.mXScaleFactCnt = StaticTools.compareDateDayCnt(mEndDate, mBeginDate);
                break;
            case 1 :    // 按月
                this.mXScaleFactCnt = StaticTools.compareDateMonthCnt(mEndDate, mBeginDate);
                break;
            case 0 :    // 按年
                this.mXScaleFactCnt = StaticTools.compareDateYearCnt(mEndDate, mBeginDate);
                break;
        }
        // 算上开始的一天
        ++this.mXScaleFactCnt;

        // 打点个数不能超过100个，要不就划不开
        if (this.mXScaleFactCnt > 100) this.mXScaleFactCnt = 100;

        // With more buckets than the maximum label count, this picks the label count from 6, 5 or
        // 4 that leaves the smallest remainder, so the labels spread evenly. For 29 buckets the
        // remainders are 5, 4 and 1, giving 4 labels. For 31 they are 1, 1 and 3, giving 6 labels.
        if (this.mXScaleFactCnt > X_AXIS_SCALE_MAX_CNT)
        {
            // The search starts from the remainder for 6. Because the comparison is strict, a tie
            // keeps the larger label count.
            int minRemainder = (this.mXScaleFactCnt) % X_AXIS_SCALE_MAX_CNT;
            mXScaleCnt = X_AXIS_SCALE_MAX_CNT;
            for (int i = X_AXIS_SCALE_MAX_CNT - 1; i >= X_AXIS_SCALE_MIN_CNT; --i)
            {
                int remainder = (this.mXScaleFactCnt) % i;

                // 取余数最小的刻度个数
                if (remainder < minRemainder)
                {
                    minRemainder = remainder;
                    mXScaleCnt = i;
                }
            }
        }
        else
            mXScaleCnt = (this.mXScaleFactCnt);
    }

    // 生成Y轴
    private void buildYAxis() {
        // Cuts the X range into mXScaleFactCnt equal slices and takes the value of each slice's
        // sample. Bucket bounds are truncated to whole seconds before findSample compares them
        // with sample times.
        double xValueSpan = mMaxXValue - mMinXValue;
        double xGridValueSpan = xValueSpan / this.mXScaleFactCnt;
        double xBegin = mMinXValue, xEnd;
        // 遍历数据，计算Y轴的值域
        boolean isFirstY = true;
        double minYValue = 0, maxYValue = 0;
        OLFuelGasSample sample = null;
        mMinYValue = 0;
        mMaxYValue = 0;
        // The cursor restarts because findSample only ever moves it forward.
        mFindSampleStartIdx = 0;
        for (int i = 0; i < mXScaleFactCnt; ++i)
        {
            xEnd = xBegin + xGridValueSpan;
            sample = findSample((int)xBegin, (int)xEnd);
            xBegin = xEnd;

            // Buckets with no qualifying sample add nothing to the minimum or the maximum.
            if (sample == null) continue;

            double valueY = 0;

            switch (mKind)
            {
                case VMFuelReportGraphicTableViewKind_GASSPEND :    // 耗油，带上每天的耗油
                    valueY = sample.dynamicGasSpend + sample.staticGasSpend;
                    break;
                case VMFuelReportGraphicTableViewKind_GASUSE :        // 用油，带上每天的用油
                    valueY = sample.dynamicGasUse + sample.staticGasUse;
                    break;
                case VMFuelReportGraphicTableViewKind_GAS :            // 百公里油耗
                    // A bucket with zero distance contributes 0 instead of dividing by zero.
                    // Otherwise the fuel used is divided by the distance and scaled by 100000.
                    if (sample.distance != 0)
                        valueY = (sample.dynamicGasUse + sample.staticGasUse) / sample.distance * 100000.0F;
                    break;
            }

            if (isFirstY)
            {
                minYValue = maxYValue = valueY;
                isFirstY = false;
            }
            else
            {
                minYValue = Math.min(valueY, minYValue);
                maxYValue = Math.max(valueY, maxYValue);
            }
        }

        // Keeping zero inside the range anchors the fill's baseline at 0. For example, bucket
        // values 3 and 8 give an axis of 0 to 8, not 3 to 8.
        if (minYValue > 0) minYValue = 0;
        if (maxYValue < 0) maxYValue = 0;

        // 加入最小Y值加入最大Y值之间的各个Y轴刻度
        if (minYValue == maxYValue)
            this.mYScaleCnt = 0;
        else
            this.mYScaleCnt = Y_AXIS_SCALE_CNT;

        // 计算Y刻度轴的名字的最大长度
        mPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        double yGridValueSpan;
        // A flat range, which includes having no samples at all, gets a single label and a step of
        // zero.
        if (mYScaleCnt == 0)
        {
            yGridValueSpan = 0;
        }
        else
        {
            yGridValueSpan = (maxYValue - minYValue) / mYScaleCnt;
        }

        int yScaleTextMaxW = 0;
        // Measures all mYScaleCnt + 1 labels in the same %.02f format the Y labels use. For a
        // range of 0 to 8 these are 0.00, 1.60, 3.20, 4.80, 6.40 and 8.00.
        for (int y = 0; y <= this.mYScaleCnt; ++y)
        {
            double valueY = minYValue + yGridValueSpan * y;
            String text = String.format(Locale.getDefault(), "%.02f", valueY);
            int textW = StaticTools.queryTextWidth(mPaint, text);
            if (yScaleTextMaxW < textW)
                yScaleTextMaxW = textW;
        }

        // 最大值不能超过本View的宽度的1/5
        if (yScaleTextMaxW > (getWidth() / 5))
        {
            yScaleTextMaxW = getWidth() / 5;
        }

        mMinYValue = minYValue;
        mMaxYValue = maxYValue;
        mYScaleMaxW = yScaleTextMaxW;
    }

    // 两个区间是否有交集
    private boolean checkCross(int aMinValue, int aMaxValue, int bMinValue, int bMaxValue) {
        // Two closed intervals overlap exactly when at least one endpoint of either lies inside
        // the other. For example, [0,10] and [10,20] touch at 10 and count as crossing.
        return checkIn(aMinValue, aMaxValue, bMinValue) ||
                checkIn(aMinValue, aMaxValue, bMaxValue) ||
                checkIn(bMinValue, bMaxValue, aMinValue) ||
                checkIn(bMinValue, bMaxValue, aMaxValue);
    }

    // 两个区间交集部分的区间值
    private int checkCrossValue(int aMinValue, int aMaxValue, int bMinValue, int bMaxValue) {
        // Returns the overlap length; findSample passes the bucket as A and the sample as B. If
        // the sample starts inside the bucket, either the whole sample fits or the overlap runs to
        // the bucket end. If only the sample end is inside, the overlap runs from the bucket
        // start. If the bucket lies within the sample, the overlap is the bucket length. For
        // example, bucket 0..86400 and sample 80000..90000 give 6400.
        if (checkIn(aMinValue, aMaxValue, bMinValue))
        {
            if (checkIn(aMinValue, aMaxValue, bMaxValue))
                // 包含在里面
                return (bMaxValue - bMinValue);
            else
                // B的左边交点1，--     A的右边 ---交点1--    B的右边
                return (aMaxValue - bMinValue);
        }
        else
        if (checkIn(aMinValue, aMaxValue, bMaxValue))
            // B-右边交点1，--A--，--B--，--A--，--B--
            return (bMaxValue - aMinValue);
        else
            if (checkIn(bMinValue, bMaxValue, aMinValue))
                // A包含在B中
                return (aMaxValue - aMinValue);
            else
                // 不相交
                return 0;
    }

    // 判断value是不是在aMinValue、aMaxValue内，包含边界
    private boolean checkIn(int aMinValue, int aMaxValue, int value) {
        // Both bounds are inclusive.
        return value >= aMinValue && value <= aMaxValue;
    }

    // 计算开始时间
    private long filterBeginTime(Date beginDate) {
        // Snaps to the start of the year, month or day, following mTimeSpan.
        return getCompareTime(beginDate);
    }

    // 计算结束时间
    // 即：年矩形区间中查找，取年最后一天；月矩形区间中查找，取当月最后一天
    private long filterEndTime(Date endDate) {
        // The deprecated Date accessors return the year minus 1900 and a zero-based month. These
        // match the deprecated constructor below, and all of it works in the default time zone.
        int year = endDate.getYear();
        int month = endDate.getMonth();
        int day = endDate.getDate();
        Date resultDate;
        switch (mTimeSpan)
        {
            // The year view ends on 31 December at 23:59:59. The month view ends on the last day
            // of the month, and the day view ends at the end of that day.
            case 0 :	//按年
                // 取今年最后一天
                resultDate = new Date(year, 11, 31, 23, 59, 59);
                break;
            // Day 0 of the next month rolls back to the last day of this month. For December,
            // month 12 rolls into January of the next year, and day 0 then lands on 31 December.
            case 1 :	//按月
                // 取当月最后一天
                resultDate = new Date(year, month + 1, 0, 23, 59, 59);
                break;
            default :		//按天
                resultDate = new Date(year, month, day, 23, 59, 59);
                break;
        }

        // Epoch milliseconds of the snapped end, to the whole second.
        return resultDate.getTime();
    }

    // 查找样本
    private OLFuelGasSample findSample(int beginTime, int endTime) {
        // Cleared first so that values merged for the previous bucket do not carry over into this
        // one.
        mIterSample.Clear();
        boolean nRet = false;
        // 顺序查找，一个超时就不要再查找了
        int sampleCnt = mSampleArray.size();
        for (int i = mFindSampleStartIdx; i < sampleCnt; ++i)
        {
            OLFuelGasSample sample = mSampleArray.get(i);
            // Sample times are truncated to whole seconds to match the bucket bounds. The break
            // below stops at the first sample that starts after the bucket ends, which relies on
            // the list being ordered by begin time.
            int sampleStartTime = (int)(sample.beginTime.getTime() / 1000);
            int sampleEndTime = (int)(sample.endTime.getTime() / 1000);
            // 样本时间超过区间结束时间
            if (endTime < sampleStartTime) break;

            // 求取交集
            if (checkCross(sampleStartTime, sampleEndTime, beginTime, endTime))
            {
                // Argument order matters: the bucket goes first, the sample second.
                int crossValue = checkCrossValue(beginTime, endTime, sampleStartTime, sampleEndTime);
                // A sample is assigned when its overlap is at least the remainder of its duration,
                // meaning half or more of it lies in the bucket. For example, sample 80000..90000
                // overlaps bucket 0..86400 by 6400 of its 10000 seconds, so it belongs here. A
                // sample split exactly in half is accepted, and so is a zero-length sample inside
                // the bucket.
                int sampleTimeValue = sampleEndTime - sampleStartTime;

                // > 1/2 才算
                if (crossValue >= (sampleTimeValue - crossValue))
                {
                    nRet = true;
                    // Moving the cursor past the assigned sample keeps later buckets from counting
                    // it again. Several consecutive samples can still be merged into this one
                    // bucket.
                    mFindSampleStartIdx = i + 1;
                    mIterSample.mergeFrom(sample);
                }
            }
        }

        if (nRet)
        {
            // Returns the shared mIterSample, not a copy of the matched samples.
            return mIterSample;
        }
        else
            return null;
    }

    // 得到时间的对比值（可能比较年、月、日）
    private long getCompareTime(Date date) {
        // Truncates to 00:00:00 local time: the first day of the year, the first day of the month,
        // or the same day. Any mTimeSpan other than 0 and 1 is treated as days.
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDate();
        Date resultDate;
        switch (mTimeSpan)
        {
            case 0 :	//按年
                // 取今年的1月1号
                resultDate = new Date(year, 0, 1);
                break;
            case 1 :	//按月
                // 取本月的1号
                resultDate = new Date(year, month, 1);
                break;
            default :		//按天
                resultDate = new Date(year, month, day);
                break;
        }

        return resultDate.getTime();
    }

    // 画表
    private void render(Canvas canvas) {
        // Helpers draw through mCanvas. save and restore bracket the whole pass, and the field is
        // nulled at the end so no helper holds the canvas afterwards.
        mCanvas = canvas;
        mCanvas.save();
        // 清空画布
        mCanvas.drawARGB(0, 0, 0, 0);

        // Layout is rebuilt on every render because it depends on the current view size and the
        // current data.
        buildEnv();
        // 画长方形
        mTmpRectF.left = 0;
        mTmpRectF.right = getWidth();
        mTmpRectF.top = 0;
        mTmpRectF.bottom = getHeight();

        mPaint.setColor(BK_RECT_FILL_CLR);
        mPaint.setStyle(Paint.Style.FILL);
        // Paints the whole view white. The steps after this run in a fixed order (grid and labels,
        // captions, data fill and outline, then the axes) so that the axes stay on top of the
        // fill.
        mCanvas.drawRoundRect(mTmpRectF, 0.1f, 0.1f, mPaint);

        // 画坐标轴的刻度文字和辅助线
        renderScale();

        // 在左上角和右下角渲染解释性的文字
        renderExplain();

        // 画出数据序列
        renderDynmicValue();
        // 画坐标轴
        renderMainAxis();


        mCanvas.restore();
        mCanvas = null;
    }

    // 渲染辅助线
    private void renderAssitAxis() {
        // Grid lines use a dash of 12 on, 4 off, 2 on and 4 off, at phase 1.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        int mapDrawX = mCoordinateBound.right - mCoordinateBound.left;
        int mapDrawY = mCoordinateBound.bottom - mCoordinateBound.top;
        // 虚线样式
        DashPathEffect pathEffect = new DashPathEffect(
                new float[] {12, 4, 2, 4},
                1);
        // 辅助横线
        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);
        mPaint.setPathEffect(pathEffect);
        mPath.rewind();
        int x, y;
        if (mYScaleCnt == 0)
        {
            // With no Y steps, one dashed line runs through mid height, level with the single
            // label that renderYAxisScaleText puts there.
            mPath.moveTo(mCoordinateBound.left, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
            mPath.lineTo(mCoordinateBound.right, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
        }
        else
        {
            // Grid lines go at j = 0 through mYScaleCnt - 1, from the top down to one step above
            // the bottom, and the solid X axis takes the bottom itself. With a 200-pixel plot and
            // 5 steps, they sit 0, 40, 80, 120 and 160 pixels below the top.
            float yGridValueSpan = (float)mapDrawY / (mYScaleCnt);
            for (int j = 0; j < this.mYScaleCnt; ++j)
            {
                mPath.moveTo(mCoordinateBound.left, (int)(mCoordinateBound.top + j * yGridValueSpan));
                mPath.lineTo(mCoordinateBound.right, (int)(mCoordinateBound.top + j * yGridValueSpan));
            }
        }
        mCanvas.drawPath(mPath, mPaint);

        // The dash effect is removed so that the tick marks come out solid.
        mPaint.setPathEffect(null);
        // 辅助直线
        mPath.rewind();
        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);

        // 中心点算出来后，上下左右扩展的值
        double dxGap = mapDrawX / 2.0;
        // Half a bucket's width in pixels. Tick i sits at left + (2i + 1) × dxGapPer, the centre
        // of bucket i.
        double dxGapPer = dxGap / this.mXScaleFactCnt;
        // Step between labelled buckets: the bucket count divided by the label count, rounded. 31
        // buckets with 6 labels gives step 5 and ticks at 0, 5, … 30; 29 buckets with 4 labels
        // gives step 7 and ticks at 0, 7, 14, 21 and 28. The last bucket is always ticked, so the
        // tick count can exceed mXScaleCnt.
        int scaleXCntFour = (int)((double)this.mXScaleFactCnt / this.mXScaleCnt + 0.5);
        for (int i = 0; i < this.mXScaleFactCnt; ++i)
        {
            // Lower end of each tick, X_AXIS_SCALE_LENGTH below the axis.
            int xValue = mCoordinateBound.bottom + X_AXIS_SCALE_LENGTH;
            if (i % scaleXCntFour != 0 && i != this.mXScaleFactCnt - 1) continue;
            x = (int)(mCoordinateBound.left + dxGapPer * 2.0 * i + dxGapPer);
            y = mCoordinateBound.bottom;
            // 画刻度线
            mPath.moveTo(x, y);
            mPath.lineTo(x, xValue);
        }
        mCanvas.drawPath(mPath, mPaint);

        // Y轴刻度线
        mPath.rewind();
        // Y ticks point left from the axis at every grid level, including the bottom, and line up
        // with the Y labels.
        if (mYScaleCnt == 0)
        {
            x = mCoordinateBound.left;
            y = (mCoordinateBound.top + mCoordinateBound.bottom) / 2;
            mPath.moveTo(x, y);
            mPath.lineTo(x - Y_AXIS_SCALE_LENGTH, y);
        }
        else
        {
            float yGridValueSpan = (float)mapDrawY / (mYScaleCnt);
            for (int j = 0; j <= this.mYScaleCnt; ++j)
            {
                x = mCoordinateBound.left;
                float yPos = mCoordinateBound.top + j * yGridValueSpan;
                mPath.moveTo(x, yPos);
                mPath.lineTo(x - Y_AXIS_SCALE_LENGTH, yPos);
            }
        }
        mCanvas.drawPath(mPath, mPaint);
    }

    // 渲染说明文字
    private void renderDesc() {
        String text = null;
        String fmt = null;
        switch (this.mKind)
        {
            case VMFuelReportGraphicTableViewKind_GASSPEND :
                fmt = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasSpendDescFormat);
                break;
            case VMFuelReportGraphicTableViewKind_GASUSE :
                fmt = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasUseDescFormat);
                break;
            case VMFuelReportGraphicTableViewKind_GAS :
                fmt = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasDescFormat);
                break;
        }

        switch (this.mTimeSpan)
        {
            case 0 :	//按年
                text = String.format(fmt, StaticTools.getString(getContext(), R.string.Year));
                break;
            case 1 :	//按月
                text = String.format(fmt, StaticTools.getString(getContext(), R.string.Month));
                break;
            case 2 :		//按天
                text = String.format(fmt, StaticTools.getString(getContext(), R.string.Day));
                break;
            default :
                break;
        }

        m_textPaint.setColor(DESC_TEXT_FONT_CLR);
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        mCanvas.drawText(text, (mDescBound.left + mDescBound.right) / 2,
                StaticTools.calcTextBaseY(
                        m_textPaint,
                        mDescBound.top,
                        mDescBound.bottom - mDescBound.top),
                m_textPaint);
    }

    /**
     * buildYAxis forces 0 into the range, so both ends are 0 only when every bucket's value is 0
     * or no bucket has a sample. In that case no area is drawn at all.
     */
    private void renderDynmicValue() {
        // 无数据，或者最小值和最大值均为0就不画数据
        if ((mMinYValue == 0 && mMaxYValue == 0)) return;

        // The fill is drawn first so that the outline sits on top of its edge.
        renderDynmicValueFill();
        renderDynmicValueFrame();
    }

    // 填充阴影区
    private void renderDynmicValueFill() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setColor(DYNA_VALUE_FILL_CLR);
        // The path starts at the bottom-left corner, so closing it runs back along the X axis.
        float x = mCoordinateBound.left;
        float y = mCoordinateBound.bottom;
        int px;
        float py;
        int yMin = 0;
        mPath.rewind();
        mPath.moveTo(x, y);
        int mapDrawY = mCoordinateBound.bottom - mCoordinateBound.top;
        double yValue = 0;
        double xValueSpan = (mMaxXValue - mMinXValue);
        double xGridValueSpan = xValueSpan / this.mXScaleFactCnt;
        int xGridBegin = 0;
        int xGridEnd = 0;
        // Restarts the sample cursor left at the end of the previous full pass.
        mFindSampleStartIdx = 0;
        double xBegin = mMinXValue;
        double xNextX = 0;
        // Pixel width of one bucket. For example, a 300-pixel plot with 6 buckets gives 50 each.
        double xPerW = (double)(mCoordinateBound.right - mCoordinateBound.left) / this.mXScaleFactCnt;
        int yMax = 0;
        // 画出数据值
        for (int i = 0; i < this.mXScaleFactCnt; ++i)
        {
            // Left and right pixel edges of bucket i, truncated to whole pixels.
            px = (int)(mCoordinateBound.left + i * xPerW);
            int pxEnd = (int)(px + xPerW);
            xGridBegin = (int)xBegin;
            xNextX = xBegin + xGridValueSpan;
            xGridEnd = (int)(xNextX);
            OLFuelGasSample sample = findSample(xGridBegin, xGridEnd);
            if (sample == null)
            {
                // An empty bucket drops to the bottom of the plot, which is the 0 level.
                py = mCoordinateBound.bottom;
            }
            else
            {
                switch (mKind)
                {
                    case VMFuelReportGraphicTableViewKind_GASSPEND :    // 耗油，带上每天的耗油
                        yValue = sample.dynamicGasSpend + sample.staticGasSpend;
                        break;
                    case VMFuelReportGraphicTableViewKind_GASUSE :        // 用油，带上每天的用油
                        yValue = sample.dynamicGasUse + sample.staticGasUse;
                        break;
                    case VMFuelReportGraphicTableViewKind_GAS :            // 百公里油耗
                        // With zero distance the bucket is drawn at mMinYValue, the bottom,
                        // instead of dividing by zero.
                        if (sample.distance == 0)
                            yValue = mMinYValue;
                        else
                            yValue = (sample.dynamicGasUse + sample.staticGasUse) / sample.distance * 100000.0F;
                        break;
                    default :
                        yValue = 0;
                        break;
                }

                // The linear mapping puts mMinYValue at the bottom and mMaxYValue at the top. With
                // a 200-pixel plot and a range of 0 to 8, a value of 6 lands 150 pixels above the
                // bottom.
                if (this.mMaxYValue == this.mMinYValue)
                    py = (mCoordinateBound.top + mCoordinateBound.bottom) / 2 ;
                else
                    py = (int)(mCoordinateBound.bottom -
                            mapDrawY * (yValue - mMinYValue) / (mMaxYValue - mMinYValue));
            }

            // 最小的Y值
            if (i == 0)
                yMax = yMin = (int)py;
            else
            {
                // yMin ends as the highest drawn point on screen (the smallest pixel y), and the
                // gradient starts there.
                if (yMin > py) yMin = (int)py;
                if (yMax < py) yMax = (int)py;
            }

            // 两端各留出1/10宽度
            int edgeW = (pxEnd - px) / 10;
            // 左贝塞尔线
            mPath.quadTo(px, py, px + edgeW, py);
            // 右边直线，最后一段画到底
            if (i != this.mXScaleFactCnt - 1) pxEnd -= edgeW;
            // Each bucket becomes a rounded step. The quadTo above curves from the previous point
            // to a tenth of the way in, using the bucket's top-left corner as its control point.
            // This line then runs flat to a tenth short of the right edge, except in the last
            // bucket, which runs all the way to its edge. With 50-pixel buckets, edgeW is 5 and
            // the flat part spans px + 5 to px + 45.
            mPath.lineTo(pxEnd, py);

            // Advancing the exact double rather than the truncated int keeps rounding from
            // accumulating over many buckets.
            xBegin = xNextX;
        }
        // 封闭区域
        mPath.lineTo(mCoordinateBound.right,
                mCoordinateBound.bottom);
        // Closing the path runs back along the bottom to the starting corner, so the filled region
        // lies between the data curve and the X axis.
        mPath.close();

        // 用渐变色
        int[] colors = new int[3];
        float[] positions = new float[3];
        colors[0] = DYNA_VALUE_FILL_CLR;
        colors[1] = DYNA_VALUE_FILL_CLR;
        colors[2] = DYNA_VALUE_FILL_MIN_CLR;
        // The fill keeps its full colour from the top of the data down through the first 20
        // percent, then fades to the lighter colour at the X axis.
        positions[0] = 0;
        positions[1] = 0.2F;
        positions[2] = 1;

        // Both ends share the same x, so the gradient changes only vertically.
        LinearGradient linearGradient = new LinearGradient(mCoordinateBound.left, yMin,
                mCoordinateBound.left, mCoordinateBound.bottom, colors, positions, Shader.TileMode.REPEAT);
        mPaint.setShader(linearGradient);
        mCanvas.drawPath(mPath, mPaint);
        // The shader is cleared, or every later mPaint drawing would also use the gradient.
        mPaint.setShader(null);
    }

    // 画阴影区外框
    private void renderDynmicValueFrame() {
        // Traces the same step geometry as renderDynmicValueFill but never closes the path, so it
        // strokes only the data edge plus the first rise from the bottom-left corner. Any change
        // to the step shape has to be made in both methods, or the outline will drift off the
        // fill.
        mPath.rewind();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DYNA_VALUE_STROKE_W);
        mPaint.setColor(DYNA_VALUE_STROKE_CLR);
        float x = mCoordinateBound.left;
        float y = mCoordinateBound.bottom;
        int px;
        float py;
        mPath.moveTo(x, y);
        int mapDrawY = mCoordinateBound.bottom - mCoordinateBound.top;
        double xValueSpan = (mMaxXValue - mMinXValue);
        double xGridValueSpan = xValueSpan / this.mXScaleFactCnt;
        int xGridBegin = 0;
        int xGridEnd = 0;
        // The cursor is reset because the fill pass has already moved it to the end.
        mFindSampleStartIdx = 0;
        double xBegin = mMinXValue;
        double xNextX = 0;
        double xPerW = (double)(mCoordinateBound.right - mCoordinateBound.left) / this.mXScaleFactCnt;
        // 画出数据值
        for (int i = 0; i < this.mXScaleFactCnt; ++i)
        {
            px = (int)(mCoordinateBound.left + i * xPerW);
            int pxEnd = (int)(px + xPerW);
            double yValue = 0;
            xGridBegin = (int)xBegin;
            xNextX = xBegin + xGridValueSpan;
            xGridEnd = (int)(xNextX);
            OLFuelGasSample sample = findSample(xGridBegin, xGridEnd);
            if (sample == null)
            {
                py = mCoordinateBound.bottom;
            }
            else
            {
                switch (mKind)
                {
                    case VMFuelReportGraphicTableViewKind_GASSPEND :    // 耗油，带上每天的耗油
                        yValue = sample.dynamicGasSpend + sample.staticGasSpend;
                        break;
                    case VMFuelReportGraphicTableViewKind_GASUSE :        // 用油，带上每天的用油
                        yValue = sample.dynamicGasUse + sample.staticGasUse;
                        break;
                    case VMFuelReportGraphicTableViewKind_GAS :            // 百公里油耗
                        if (sample.distance == 0)
                            yValue = mMinYValue;
                        else
                            yValue = (sample.dynamicGasUse + sample.staticGasUse) / sample.distance * 100000.0F;
                        break;
                    default :
                        yValue = 0;
                        break;
                }

                if (this.mMaxYValue == this.mMinYValue)
                    py = (mCoordinateBound.top + mCoordinateBound.bottom) / 2 ;
                else
                    py = (int)(mCoordinateBound.bottom -
                            mapDrawY * (yValue - mMinYValue) / (mMaxYValue - mMinYValue));
            }
            // 两端各留出1/10宽度
            int edgeW = (pxEnd - px) / 10;
            // 左贝塞尔线
            mPath.quadTo(px, py, px + edgeW, py);
            // 右边直线，最后一段画到底
            if (i != this.mXScaleFactCnt - 1) pxEnd -= edgeW;
            mPath.lineTo(pxEnd, py);

            xBegin = xNextX;
        }

        // 画到Canvas中
        mCanvas.drawPath(mPath, mPaint);
    }

    // 画说明
    private void renderExplain() {
        // timespan 说明
        String ts = null;
        String fmtY = null;
        String fmtX = null;
        // Chooses the caption strings for the current kind: fmtY is drawn as is, and fmtX gets a
        // unit word inserted below.
        switch (this.mKind)
        {
            case VMFuelReportGraphicTableViewKind_GASSPEND :
                fmtY = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasSpendDescFormat_Y);
                fmtX = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasSpendDescFormat_X);
                break;
            case VMFuelReportGraphicTableViewKind_GASUSE :
                fmtY = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasUseDescFormat_Y);
                fmtX = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasUseDescFormat_X);
                break;
            case VMFuelReportGraphicTableViewKind_GAS :
                fmtY = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasDescFormat_Y);
                fmtX = StaticTools.getString(getContext(), R.string.VMFuelStatGraphGasDescFormat_X);
                break;
        }

        // The localized word for year, month or day is inserted into the X caption format.
        switch (this.mTimeSpan)
        {
            case 0 :	//按年
                ts = String.format(fmtX, StaticTools.getString(getContext(), R.string.Year));
                break;
            case 1 :	//按月
                ts = String.format(fmtX, StaticTools.getString(getContext(), R.string.Month));
                break;
            case 2 :		//按天
                ts = String.format(fmtX, StaticTools.getString(getContext(), R.string.Day));
                break;
            default :
                break;
        }

        m_textPaint.setColor(DESC_TEXT_FONT_CLR);
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.LEFT);
        // The Y caption is drawn left-aligned and vertically centred in the description strip.
        mCanvas.drawText(fmtY,
                mDescBound.left, // 左
                StaticTools.calcTextBaseY(
                        m_textPaint,
                        mDescBound.top,
                        mDescBound.bottom - mDescBound.top), // 垂直
                m_textPaint);

        // 右下角文字
        Rect tmpRect = new Rect();
        // The caption is measured so it can be right-aligned at the strip's right edge, with its
        // baseline one text height above the bottom of the view.
        m_textPaint.getTextBounds(ts, 0, ts.length(), tmpRect);
        int tsW = tmpRect.width();
        int tsH = tmpRect.height();
        mCanvas.drawText(ts, mDescBound.right - tsW, this.getHeight() - tsH, m_textPaint);
    }

    // 渲染坐标轴
    private void renderMainAxis() {
        // One path draws the axes as an L: down the left edge of the plot, then along its bottom.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(MAIN_AXIS_STROKE_W);
        mPaint.setColor(MAIN_AXIS_CLR);
        mPath.rewind();
        mPath.moveTo(mCoordinateBound.left, mCoordinateBound.top);
        mPath.lineTo(mCoordinateBound.left, mCoordinateBound.bottom);
        mPath.lineTo(mCoordinateBound.right, mCoordinateBound.bottom);
        mCanvas.drawPath(mPath, mPaint);
    }

    // 渲染刻度轴文字和辅助线
    private void renderScale() {
        // 辅助线
        renderAssitAxis();
        // y轴刻度文字
        renderYAxisScaleText();
        // X轴刻度文字
        renderXAxisScaleText();
    }

    // 渲染X轴刻度文字
    private void renderXAxisScaleText() {
        // Labels use the same bucket-centre positions and the same step as the ticks in
        // renderAssitAxis, so the two methods have to change together.
        int mapDrawX = mCoordinateBound.right - mCoordinateBound.left;

        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        // Labels are centred under their ticks, and only the last one switches to right alignment
        // below.
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        String timeText = null;
        double xValue = 0;
        double xGridValueSpan = (mMaxXValue - mMinXValue) / this.mXScaleFactCnt;

        // 中心点算出来后，上下左右扩展的值
        double dxGap = mapDrawX / 2.0;
        double dxGapPer = dxGap / this.mXScaleFactCnt;
        // Same rounded step as the ticks. For example, 31 buckets with 6 labels gives 5.
        int scaleXCntFour = (int)((double)this.mXScaleFactCnt / this.mXScaleCnt + 0.5);

        int y = mCoordinateBound.bottom + X_AXIS_SCALE_LENGTH;

        Date d = new Date();
        for (int i = 0; i < this.mXScaleFactCnt; ++i)
        {
            if (i % scaleXCntFour != 0 && i != this.mXScaleFactCnt - 1) continue;

            timeText = null;
            switch (mTimeSpan)
            {
                case 0 :	//按年
                    // Each label reads the date partway into its bucket (180 days for years, 15
                    // days for months, 12 hours for days). Buckets are equal slices of the range,
                    // but months and years vary in length, so a bucket's start can fall in the
                    // previous period. For example, 1 January to 31 March in months gives 30-day
                    // buckets, so the second bucket starts on 31 January, and 15 days later is in
                    // February.
                    xValue = this.mMinXValue + i * xGridValueSpan + 86400 * 30 * 6;
                    d.setTime((long)(xValue * 1000.0));
                    // The year is printed as 1900 + getYear in four digits. The month is shifted
                    // to one-based: two digits in the month view, and month-day in the day view.
                    timeText = String.format(Locale.getDefault(), "%04d", 1900 + d.getYear());
                    break;
                case 1 :	//按月
                    xValue = this.mMinXValue + i * xGridValueSpan + 86400 * 15;
                    d.setTime((long)(xValue * 1000.0));
                    timeText = String.format(Locale.getDefault(), "%02d", 1 + d.getMonth());
                    break;
                case 2 :		//按天
                    xValue = this.mMinXValue + i * xGridValueSpan + 43200;
                    d.setTime((long)(xValue * 1000.0));
                    timeText = String.format(Locale.getDefault(), "%02d-%02d", 1 + d.getMonth(), d.getDate());
                    break;
            }

            int x;
            // The last label is right-aligned at the plot's right edge so its text stays inside
            // the plot width.
            if (i == this.mXScaleFactCnt - 1)
            {
                m_textPaint.setTextAlign(Paint.Align.RIGHT);
                x = mCoordinateBound.right;
            }
            else
                x = (int)(mCoordinateBound.left + dxGapPer * 2.0 * i + dxGapPer);

            // The baseline is worked out from the point just below the ticks.
            mCanvas.drawText(timeText, x, StaticTools.calcTextBaseY(m_textPaint, y), m_textPaint);
        }
    }

    // 渲染Y轴刻度文字
    private void renderYAxisScaleText() {
        int mapDrawY = mCoordinateBound.bottom - mCoordinateBound.top;
        double yValue = 0;
        // When mYScaleCnt is 0 this float division gives Infinity rather than throwing, and that
        // branch never uses the result.
        float yGridValueSpan = (float)mapDrawY / (mYScaleCnt);

        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.RIGHT);

        if (mYScaleCnt == 0)
        {
            // In the flat case both range ends are 0 after buildYAxis, so this prints 0.00 at mid
            // height.
            String valueString = String.format(Locale.getDefault(), "%.02f", mMinYValue);
            mCanvas.drawText(valueString,
                    mCoordinateBound.left - Y_AXIS_SCALE_LENGTH,
                    StaticTools.calcTextBaseYByCenterY(m_textPaint, (mCoordinateBound.top + mCoordinateBound.bottom) / 2),
                    m_textPaint);
        }
        else
        {
            // Labels run from the top down, starting at mMaxYValue with a negative step. A range
            // of 0 to 8 gives 8.00, 6.40, and so on down to 0.00. The clamp below shows any
            // negative value, including a tiny one left by rounding at the bottom, as 0.00.
            double     yValueStep = (mMinYValue - mMaxYValue) / mYScaleCnt;
            yValue = mMaxYValue;
            for (int j = 0; j <= this.mYScaleCnt; ++j)
            {
                // 所有值显示为两位小数，负值显示为0
                if (yValue < 0) yValue = 0;
                String valueString = String.format(Locale.getDefault(), "%.02f", yValue);
                mCanvas.drawText(valueString,
                        mCoordinateBound.left - Y_AXIS_SCALE_LENGTH,
                        StaticTools.calcTextBaseYByCenterY(m_textPaint, (int)(mCoordinateBound.top + j * yGridValueSpan)),
                        m_textPaint);
                yValue += yValueStep;
            }
        }
    }


    // 外部函数调用

    public void EnableCache(boolean enable) {
        // Takes effect on the next onDraw. Turning caching off does not free an existing bitmap;
        // destoryCache does that.
        mIsUseCache = enable;
    }

    // 销毁缓存中的图
    public void destoryCache() {
        if (null != mBmpCache)
        {
            // The bitmap's pixel memory is released and the field nulled, so the next cached
            // onDraw creates a new bitmap at the view's size at that time.
            mBmpCache.recycle();
            mBmpCache = null;
            System.gc();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without parameters there is nothing to lay out, so drawing stops here.
        if (mBeginDate == null) return;

        if (this.mIsUseCache)
        {
            if (null == mBmpCache)
            {
                // The bitmap is sized to the view at creation and has no alpha channel. render
                // paints an opaque white background over all of it anyway.
                mBmpCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
                render(new Canvas(mBmpCache));
            }
            else if (this.mForceDraw)
                render(new Canvas(mBmpCache));
            // Cleared even when the bitmap was just created, because creating it already rendered
            // the latest parameters.
            mForceDraw = false;
            canvas.drawBitmap(mBmpCache, 0, 0, null);
        }
        else
            render(canvas);
    }

    // 设定绘图参数
    public void setDrawParam(Date beginDate, Date endDate, int timeSpan, ArrayList<OLFuelGasSample> sampleArray, int kind) {
        // Must come before the dates are snapped, because both filter methods read mTimeSpan. For
        // example, timeSpan 1 with 14 March and 2 May yields 1 March 00:00:00 through 31 May
        // 23:59:59.
        this.mTimeSpan = timeSpan;
        mBeginDate = new Date(filterBeginTime(beginDate));
        mEndDate = new Date(filterEndTime(endDate));
        mSampleArray = sampleArray;
        mKind = kind;
        // The flag only matters when caching is on. This method does not request a redraw itself;
        // the new data shows on the next onDraw.
        this.mForceDraw = true;
    }
}
