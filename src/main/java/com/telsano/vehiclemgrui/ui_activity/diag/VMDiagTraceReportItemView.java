/*
 * Draws a filled line chart of one monitor item's samples, plotting each value against the time
 * elapsed since the first sample. setDrawParam stores the item and its samples and requests a
 * redraw. onDraw then resets the derived state and lets buildEnv work out the value range, time
 * range, label column width and plot rectangle. The render methods read those shared fields to
 * draw the grid, axes, labels, caption, area fill and line. They all reuse one Paint, one Path and
 * the canvas held in mCanvas, so each sets the style, colour and effects it needs before drawing,
 * and numbers become label text through the diag manager's
 * TraceMonitorValueToMonitorItemValueByItemID.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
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
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.util.Locale;

public class VMDiagTraceReportItemView extends View
{
    /**
     * Item and samples supplied by setDrawParam; onDraw draws no chart while either is null.
     */
    private OLMonitorItem mMonitorItem = null;
    private OLMonitorValueSamples mMonitorValueSamples = null;

    /**
     * Sizes in dp; buildPxWH passes each through StaticTools.dip2px into the matching upper-case
     * field below, and only those fields are used when drawing.
     */
    private static final int _FRAME_EDGE_W = 4;
    private static final int _FRAME_EDGE_TABLE_TOP = 10;
    private static final int _AXIS_SCALE_TEXT_FONT_SIZE = 12;
    private static final int _DESC_TEXT_FONT_SIZE = 14;
    private static final int _MAIN_AXIS_STROKE_W = 2;
    private static final int _ASSIT_AXIS_STROKE_W = 1;
    private static final int _DYNA_VALUE_STROKE_W = 2;

    private static final int _X_AXIS_SCALE_LENGTH = 4;
    private static final int _Y_AXIS_SCALE_LENGTH = 4;

    /**
     * Pixel sizes filled in once per construction by buildPxWH from the underscore constants
     * above.
     */
    private int FRAME_EDGE_W;
    private int FRAME_EDGE_TABLE_TOP;
    private int AXIS_SCALE_TEXT_FONT_SIZE;
    private int DESC_TEXT_FONT_SIZE;
    private int MAIN_AXIS_STROKE_W;
    private int ASSIT_AXIS_STROKE_W;
    private int DYNA_VALUE_STROKE_W;
    private int Y_AXIS_SCALE_LENGTH;
    private int X_AXIS_SCALE_LENGTH;

    private static final int BK_RECT_FRAME_CLR          =Color.argb(0xff,0x00,0x00,0x00);
    private static final int BK_RECT_FILL_CLR           =Color.argb(0xff,240,253,255);
    private static final int AXIS_SCALE_TEXT_FONT_CLR   =Color.argb(0xff,0x19,0x19,0x19);
    private static final int DESC_TEXT_FONT_CLR         =Color.argb(0xff,0x19,0x19,0x19);
    private static final int MAIN_AXIS_CLR              =Color.argb(0xff,150,150,150);
    private static final int ASSIT_AXIS_CLR             =Color.argb(0xff,200,200,200);
    private static final int DYNA_VALUE_STROKE_CLR      =Color.argb(0xff,142,216,227);
    private static final int DYNA_VALUE_FILL_CLR        =Color.argb(0xff,163,223,232);
    private static final int DYNA_VALUE_FILL_MIN_CLR    =Color.argb(0xff,232,247,252);

    /**
     * Number of X intervals, giving 7 ticks and 7 labels; renderAssitAxis and renderXAxisScaleText
     * also divide the width by a literal 6, so those must change together with this value.
     */
    private static final int X_AXIS_SCALE_CNT = 6;
    /**
     * Upper bound on Y intervals; buildEnv picks fewer when there are few samples.
     */
    private static final int Y_AXIS_SCALE_CNT = 5;

    /**
     * Y interval count chosen by buildEnv; 0 marks a flat series and sends every render method
     * into its single-middle-line branch.
     */
    private int mYScaleCnt = 0;
    /**
     * Caption strip across the top and the plot rectangle in pixels, both rebuilt by buildEnv each
     * frame.
     */
    private Rect mDescBound = new Rect();
    private Rect mCoordinateBound = new Rect();
    /**
     * Value range over the samples and the time span (X always starts at 0), recomputed each
     * frame.
     */
    private double mMinYValue = 0.0;
    private double mMaxYValue = 0.0;
    private double mMinXValue = 0.0;
    private double mMaxXValue = 0.0;
    /**
     * Scratch objects reused for every conversion of a number into label text, so formatting
     * allocates none of these while drawing.
     */
    private OLMonitorValue mMonitorValue = new OLMonitorValue();
    private OLMonitorItemValue mMonitorItemValue = new OLMonitorItemValue();

    /**
     * Reused drawing objects; mCanvas refers to the onDraw canvas only during that call and is
     * null otherwise.
     */
    private RectF mTmpRectF = new RectF();
    private Paint mPaint = new Paint();
    private Paint m_textPaint = new Paint();
    private Path  mPath = new Path();
    private Canvas mCanvas = null;

    public VMDiagTraceReportItemView(Context context)
    {
        super(context);
        buildPxWH(context);
    }

    public VMDiagTraceReportItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildPxWH(context);
    }

    private void buildPxWH(Context context) {
        FRAME_EDGE_W        = StaticTools.dip2px(context,_FRAME_EDGE_W);
        FRAME_EDGE_TABLE_TOP= StaticTools.dip2px(context,_FRAME_EDGE_TABLE_TOP);
        Y_AXIS_SCALE_LENGTH = StaticTools.dip2px(context,_Y_AXIS_SCALE_LENGTH);
        X_AXIS_SCALE_LENGTH = StaticTools.dip2px(context,_X_AXIS_SCALE_LENGTH);
        AXIS_SCALE_TEXT_FONT_SIZE = StaticTools.dip2px(context,_AXIS_SCALE_TEXT_FONT_SIZE);
        DESC_TEXT_FONT_SIZE = StaticTools.dip2px(context,_DESC_TEXT_FONT_SIZE);
        MAIN_AXIS_STROKE_W  = StaticTools.dip2px(context,_MAIN_AXIS_STROKE_W);
        ASSIT_AXIS_STROKE_W = StaticTools.dip2px(context,_ASSIT_AXIS_STROKE_W);
        DYNA_VALUE_STROKE_W = StaticTools.dip2px(context,_DYNA_VALUE_STROKE_W);
    }
    /**
     * Resets derived layout and ranges so numbers from a previous frame cannot carry into a frame
     * whose samples give no range.
     */
    private void clear()
    {
        mYScaleCnt = 0;
        mDescBound.setEmpty();
        mCoordinateBound.setEmpty();
        mMinYValue = 0.0;
        mMaxYValue = 0.0;
        mMinXValue = 0.0;
        mMaxXValue = 0.0;
    }//end clear

    /**
     * Computes everything the render methods read: caption strip, value range, Y interval count,
     * label column width, plot rectangle and time span, all from the current view size and
     * samples.
     */
    private void buildEnv()
    {
        mDescBound.set(FRAME_EDGE_W,FRAME_EDGE_W,getWidth()-FRAME_EDGE_W,FRAME_EDGE_W+DESC_TEXT_FONT_SIZE);
        // A null sample array is treated as empty; the range then stays at the zeros set by clear.
        int samplesCount = (mMonitorValueSamples.samples==null?0:mMonitorValueSamples.samples.length);
        for(int cc=0;cc<samplesCount;cc++)
        {
            OLMonitorValueSample sample = mMonitorValueSamples.samples[cc];
            // Only the integer-like kinds (read from nValue) and the double kind (dValue) feed the
            // range; for any other kind min and max stay 0 and the chart is drawn flat.
            switch(mMonitorItem.valueMVK)
            {
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                {
                    // The first sample seeds both ends so the range does not include the 0 left by
                    // clear.
                    if(cc==0)
                    {
                        mMinYValue = (double) sample.nValue;
                        mMaxYValue = (double) sample.nValue;
                    }
                    else
                    {
                        mMinYValue = Math.min((double) sample.nValue,mMinYValue);
                        mMaxYValue = Math.max((double)sample.nValue,mMaxYValue);
                    }
                }
                break;
                case StaticUtil.OLI_MVK_D:
                {
                    if(cc==0)
                    {
                        mMinYValue = (double) sample.dValue;
                        mMaxYValue = (double) sample.dValue;
                    }
                    else
                    {
                        mMinYValue = Math.min((double) sample.dValue,mMinYValue);
                        mMaxYValue = Math.max((double)sample.dValue,mMaxYValue);
                    }
                }
                break;
            }//end switch valueMVK

        }//end for cc

        // Equal min and max (no samples, one sample, or all values the same) means a flat chart
        // with no Y intervals, which keeps the later divisions by (max - min) from being reached.
        if(mMinYValue==mMaxYValue)
        {
            mYScaleCnt = 0;
        }
        else
        {
            // One interval fewer than samples, capped at Y_AXIS_SCALE_CNT: 3 samples give 2
            // intervals, 6 or more give 5.
            mYScaleCnt = (samplesCount > Y_AXIS_SCALE_CNT ? Y_AXIS_SCALE_CNT : samplesCount - 1);
        }

        // The measuring paint uses the axis label size so the widths below match what
        // renderYAxisScaleText draws.
        mPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);

        mMonitorValue.mvk = mMonitorItem.valueMVK;
        // Each of the count+1 tick values is formatted and measured to size the label column; min
        // 10, max 60 and a count of 5 give step 10 and values 10, 20, up to 60. Integer kinds
        // truncate each value through the int cast.
        double perStep = (mYScaleCnt==0?0.0:(mMaxYValue - mMinYValue) / (double)mYScaleCnt);
        double maxStringWidth = 0.0;
        for(int cc=0;cc<=mYScaleCnt;cc++) {
            switch(mMonitorItem.valueMVK)
            {
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                    mMonitorValue.nValue = (int) (mMinYValue + (double)cc * perStep);
                    break;
                case StaticUtil.OLI_MVK_D:
                    mMonitorValue.dValue = mMinYValue + (double) cc * perStep;
                    break;
            }//end switch

            OLMgrCtrl.GetCtrl().mMgrDiag.TraceMonitorValueToMonitorItemValueByItemID(mMonitorItem.itemId,mMonitorValue,mMonitorItemValue);
            double stringWidth = StaticTools.queryTextWidth(mPaint,mMonitorItemValue.stringValue);
            if(maxStringWidth < stringWidth)  maxStringWidth = stringWidth;
        }
        // Caps the label column at a fifth of the view width so long labels cannot squeeze the
        // plot away; getWidth()/5 is integer division.
        if(maxStringWidth>getWidth()/5) maxStringWidth = getWidth()/5;
        // Left leaves room for the labels and Y ticks, top sits FRAME_EDGE_TABLE_TOP below the
        // caption, right keeps three frame edges of margin, and bottom works out to getHeight()
        // minus the frame edge, one line of axis text and the X tick length, leaving space for the
        // X labels.
        mCoordinateBound.set(
                FRAME_EDGE_W+(int)maxStringWidth+Y_AXIS_SCALE_LENGTH,
                mDescBound.bottom+FRAME_EDGE_TABLE_TOP,
                getWidth()-FRAME_EDGE_W*3,
                mDescBound.bottom+FRAME_EDGE_TABLE_TOP+(getHeight()-(mDescBound.bottom+FRAME_EDGE_TABLE_TOP))-FRAME_EDGE_W-AXIS_SCALE_TEXT_FONT_SIZE - X_AXIS_SCALE_LENGTH);


        mMinXValue = 0.0;
        mMaxXValue = 0.0;
        // The span is the first array entry's beginTime to the last one's, divided by 1000, so it
        // follows array order; with the axis starting at 0, the first sample lands on the left
        // edge.
        if(mMonitorValueSamples.samples!=null && mMonitorValueSamples.samples.length>0) {
            OLMonitorValueSample lastOne = mMonitorValueSamples.samples[mMonitorValueSamples.samples.length-1];
            OLMonitorValueSample firstOne = mMonitorValueSamples.samples[0];
            mMaxXValue =  ((double)(lastOne.beginTime-firstOne.beginTime))/1000.0;
        }
        mMinXValue = 0.0;

    }

    /**
     * Draws the dashed horizontal grid and the short solid tick marks on both axes.
     */
    private void renderAssitAxis()
    {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        //===========绘制虚线============
        float dashW = mCoordinateBound.right-mCoordinateBound.left;
        float dashH = mCoordinateBound.bottom-mCoordinateBound.top;

        // Pattern of 12 on, 4 off, 2 on, 4 off, offset by 1 pixel, giving a dash-dot line.
        DashPathEffect effects = new DashPathEffect(new float[]{12.0f,4.0f,2.0f,4.0f},1);
        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);
        mPaint.setPathEffect(effects);
        mPath.rewind();
        // Flat series: one grid line through the middle, where the flat value line is drawn.
        if(mYScaleCnt==0)
        {
            mPath.moveTo(mCoordinateBound.left,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
            mPath.lineTo(mCoordinateBound.right,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
        }
        else
        {
            // Lines at top + k*step for k below the count; the line for k equal to the count would
            // lie on the main X axis and is left out.
            float perStep = dashH/((float)mYScaleCnt);
            for (int cc = 0; cc < mYScaleCnt; cc++) {

                mPath.moveTo(mCoordinateBound.left, (int) ((float) mCoordinateBound.top + perStep * (float) cc));
                mPath.lineTo(mCoordinateBound.right, (int) ((float) mCoordinateBound.top + perStep * (float) cc));
            }//end for cc
        }
        mCanvas.drawPath(mPath,mPaint);

        // Clearing the dash effect makes the ticks solid, and later strokes on this shared paint
        // must not inherit it either.
        mPaint.setPathEffect(null);
        mPath.rewind();
        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);

        // Seven X ticks hang below the bottom edge at each sixth of the width; a width of 300
        // gives ticks every 50 pixels.
        float per6Step = dashW/6.0f;
        for(int cc=0;cc<=X_AXIS_SCALE_CNT;cc++)
        {
            mPath.moveTo(mCoordinateBound.left+(float)cc*per6Step,mCoordinateBound.bottom);
            mPath.lineTo(mCoordinateBound.left+(float)cc*per6Step,mCoordinateBound.bottom+X_AXIS_SCALE_LENGTH);
        }//end for cc
        mCanvas.drawPath(mPath,mPaint);

        mPath.rewind();
        // Flat series: one Y tick at the middle, beside the single grid line and label.
        if(mYScaleCnt==0)
        {
            mPath.moveTo(mCoordinateBound.left,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
            mPath.lineTo(mCoordinateBound.left-Y_AXIS_SCALE_LENGTH,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
        }
        else
        {
            // The Y ticks use count intervals, the same spacing as the grid and the Y labels, so
            // labels sit on ticks. A height of 200 and a count of 5 give ticks at 0, 40, 80, 120,
            // 160 and 200.
            float perStep = dashH/((float)mYScaleCnt);
            for (int cc = 0; cc <= mYScaleCnt; cc++) {
                mPath.moveTo(mCoordinateBound.left, (float) mCoordinateBound.top + perStep * (float) cc);
                mPath.lineTo(mCoordinateBound.left-Y_AXIS_SCALE_LENGTH, (float) mCoordinateBound.top + perStep * (float) cc);
            }//end for cc
        }
        mCanvas.drawPath(mPath, mPaint);

    }//end renderAssitAxis

    /**
     * Solid L shape of the Y axis up the left edge and the X axis along the bottom; drawn after
     * the grid so it lies on top.
     */
    private void renderMainAxis()
    {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mPaint.setStrokeWidth(MAIN_AXIS_STROKE_W);
        mPaint.setColor(MAIN_AXIS_CLR);

        mPath.rewind();
        mPath.moveTo(mCoordinateBound.left,mCoordinateBound.top);
        mPath.lineTo(mCoordinateBound.left,mCoordinateBound.bottom);
        mPath.lineTo(mCoordinateBound.right,mCoordinateBound.bottom);
        mCanvas.drawPath(mPath,mPaint);

    }

    /**
     * The call order sets the layering: grid first, then axes over it, then the labels.
     */
    private void renderScale()
    {
        //======1.输出辅助坐标到Canvas======
        renderAssitAxis();

        //========2.输出主坐标到Canvas======
        renderMainAxis();

        //=======3.输出刻度文字============
        renderYAxisScaleText();

        //=======4.输出刻度文字============
        renderXAxisScaleText();

    }

    /**
     * Y labels are right-aligned so they end at the outer end of the ticks, each vertically
     * centred on its tick.
     */
    private void renderYAxisScaleText()
    {
        // This step is only used in the branch where the count is non-zero.
        float perStep = (float)(mCoordinateBound.bottom-mCoordinateBound.top)/((float)mYScaleCnt);
        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.RIGHT);

        // Flat series: one label for the common value, centred on the middle grid line.
        if(mYScaleCnt==0)
        {
            mMonitorValue.mvk = mMonitorItem.valueMVK;
            switch(mMonitorItem.valueMVK)
            {
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                    mMonitorValue.nValue = (int) mMinYValue;
                    break;
                default:
                    mMonitorValue.dValue = mMinYValue;
                    break;
            }//end switch
            OLMgrCtrl.GetCtrl().mMgrDiag.TraceMonitorValueToMonitorItemValueByItemID(mMonitorItem.itemId,mMonitorValue,mMonitorItemValue);
            mCanvas.drawText(mMonitorItemValue.stringValue,
                    mCoordinateBound.left-Y_AXIS_SCALE_LENGTH,
                    StaticTools.calcTextBaseYByCenterY(m_textPaint,(mCoordinateBound.top+mCoordinateBound.bottom)/2),
                    m_textPaint);
        }
        else
        {
            // The step is negative, walking down from max. Max 60, min 10 and a count of 5 give
            // -10: 60, 50, 40, 30, 20, 10.
            double valueStep = (mMinYValue-mMaxYValue)/((double)mYScaleCnt);
            mMonitorValue.mvk = mMonitorItem.valueMVK;
            // Labels start at max for the top tick because pixel y grows downward; tmpValue
            // advances by adding the step rather than being recomputed per tick.
            double tmpValue = mMaxYValue;
            for (int cc = 0; cc <= mYScaleCnt; cc++) {
                switch(mMonitorValue.mvk)
                {
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        mMonitorValue.nValue = (int)tmpValue;
                        break;
                    default:
                        mMonitorValue.dValue = tmpValue;
                        break;
                }//end switch
                OLMgrCtrl.GetCtrl().mMgrDiag.TraceMonitorValueToMonitorItemValueByItemID(mMonitorItem.itemId,mMonitorValue,mMonitorItemValue);
                mCanvas.drawText(mMonitorItemValue.stringValue,
                        mCoordinateBound.left-Y_AXIS_SCALE_LENGTH,
                        StaticTools.calcTextBaseYByCenterY(m_textPaint,(int) ((float) mCoordinateBound.top + perStep * (float) cc)),
                        m_textPaint);
                tmpValue+=valueStep;
            }//end for cc
        }
    }

    /**
     * X labels show elapsed time to three decimals, centred under each of the 7 ticks; a span of
     * 12 gives 0.000, 2.000, up to 12.000.
     */
    private void renderXAxisScaleText()
    {
        float dashW = mCoordinateBound.right-mCoordinateBound.left;

        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        double posStep = dashW/6.0;
        double perXValue = (mMaxXValue-mMinXValue)/6.0;


        // Labels are positioned from the tick ends so the text sits below the tick marks.
        int cY = mCoordinateBound.bottom+X_AXIS_SCALE_LENGTH;
        for (int cc = 0; cc <= X_AXIS_SCALE_CNT; cc++) {
            // Locale.getDefault() makes the decimal separator follow the device locale.
            String strSec = String.format(Locale.getDefault(),"%.03f",mMinXValue+perXValue*(double)cc);
            mCanvas.drawText(strSec,
                    (int) (mCoordinateBound.left + posStep * (double)cc),
                    StaticTools.calcTextBaseY(m_textPaint, cY),
                    m_textPaint);
        }//end for cc
    }

    /**
     * Draws the caption naming the unit; with a null or empty unit a fixed string resource
     * replaces the format.
     */
    private void renderDesc()
    {
        String strDesc;
        if(mMonitorItem.unit==null || mMonitorItem.unit.length()<=0)
        {
            strDesc = StaticTools.getString(getContext(),R.string.VMTraceReportGraphDescUnitNull);
        }
        else
        {
            // The format resource receives the unit as its argument.
            strDesc = String.format(StaticTools.getString(getContext(),R.string.VMTraceReportGraphDescFormat),mMonitorItem.unit);
        }
        m_textPaint.setColor(DESC_TEXT_FONT_CLR);
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        // Centred horizontally in the caption strip, with the baseline computed from the strip's
        // top and height.
        mCanvas.drawText(strDesc,
                (mDescBound.left+mDescBound.right)/2,
                StaticTools.calcTextBaseY(m_textPaint, mDescBound.top, mDescBound.bottom-mDescBound.top),
                m_textPaint);
    }//end renderDesc

    /**
     * Fills the area under the value line with a vertical gradient, solid for the top fifth and
     * fading to the lighter colour at the X axis.
     */
    private void renderDynmicValueFill()
    {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mPaint.setColor(DYNA_VALUE_FILL_CLR);

        // Flat series: fill the lower half of the plot, below the middle line.
        if(mYScaleCnt==0)
        {
            int centerY = (mCoordinateBound.bottom+mCoordinateBound.top)/2;
            mPath.rewind();
            mPath.moveTo(mCoordinateBound.left,mCoordinateBound.bottom);
            mPath.lineTo(mCoordinateBound.left,centerY);
            mPath.lineTo(mCoordinateBound.right,centerY);
            mPath.lineTo(mCoordinateBound.right,mCoordinateBound.bottom);
            mPath.close();

            float [] positions = new float[]{0.0f,0.2f,1.0f };
            int [] colors = new int[]{DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_MIN_CLR};
            Shader shader = new LinearGradient(mCoordinateBound.left,centerY,mCoordinateBound.left,mCoordinateBound.bottom,colors,positions,Shader.TileMode.REPEAT);
            mPaint.setShader(shader);
            mCanvas.drawPath(mPath,mPaint);
            mPaint.setShader(null);
        }//end mYScaleCnt==0
        else
        {
            // A non-zero count means buildEnv saw at least two distinct values, so samples has
            // entries and max - min is not zero here.
            float dashW = mCoordinateBound.right-mCoordinateBound.left;
            float dashH = mCoordinateBound.bottom-mCoordinateBound.top;
            mPath.rewind();
            int lineSamplesCnt = mMonitorValueSamples.samples.length;
            // The path starts at bottom-left, runs through every sample, then returns to
            // bottom-right and closes, enclosing the region between the line and the X axis.
            mPath.moveTo(mCoordinateBound.left,mCoordinateBound.bottom);
            OLMonitorValueSample firstOne = mMonitorValueSamples.samples[0];
            int minY = 0;
            int maxY = 0;
            for(int cc=0;cc<lineSamplesCnt;cc++)
            {
                OLMonitorValueSample sample = mMonitorValueSamples.samples[cc];
                double dValue = 0.0;
                switch(mMonitorItem.valueMVK)
                {
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        dValue = (double)sample.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        dValue = sample.dValue;
                        break;
                }
                //==[1]计算处理坐标=========================================
                int toX = (int) (mCoordinateBound.left + dashW * ((sample.beginTime - firstOne.beginTime) / 1000.0) / (mMaxXValue-mMinXValue));
                // Time maps linearly across the width and value linearly up the height. With
                // bottom 300, height 200, min 10 and max 60, a value of 35 gives y = 300 -
                // 200*25/50 = 200, and a sample halfway through the span lands at the horizontal
                // middle.
                int toY = (int) (mCoordinateBound.bottom - dashH * (dValue - mMinYValue) / (mMaxYValue - mMinYValue));

                // minY tracks the smallest pixel y, the curve's highest point, where the gradient
                // begins.
                if(cc==0) {
                    minY = maxY = toY;
                }
                else {
                    minY = Math.min(minY,toY);
                    maxY = Math.max(maxY,toY);
                }

                //==[2]输出坐标到Canvas========================================
                mPath.lineTo(toX,toY);
            }//end for cc
            mPath.lineTo(mCoordinateBound.right,mCoordinateBound.bottom);
            mPath.close();

            float [] positions = new float[]{0.0f,0.2f,1.0f };
            int [] colors = new int[]{DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_MIN_CLR};
            // The gradient runs from the curve's peak down to the axis: solid for the first 20
            // percent, then fading to the light colour; the shader is cleared afterwards so later
            // strokes on this paint are not shaded.
            Shader shader = new LinearGradient(mCoordinateBound.left,minY,mCoordinateBound.left,mCoordinateBound.bottom,colors,positions,Shader.TileMode.REPEAT);
            mPaint.setShader(shader);
            mCanvas.drawPath(mPath,mPaint);
            mPaint.setShader(null);
        }//end else
    }

    /**
     * Strokes the value line with the same mapping as renderDynmicValueFill, so the line follows
     * the top edge of the fill; a flat series draws the middle line.
     */
    private void renderDynmicValueFrame()
    {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mPaint.setStrokeWidth(DYNA_VALUE_STROKE_W);
        mPaint.setColor(DYNA_VALUE_STROKE_CLR);

        mPath.rewind();
        if(mYScaleCnt==0)
        {
            mPath.moveTo(mCoordinateBound.left,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
            mPath.lineTo(mCoordinateBound.right,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
        }
        else
        {
            int lineSamplesCnt = mMonitorValueSamples.samples.length;
            OLMonitorValueSample firstOne = mMonitorValueSamples.samples[0];
            float dashW = mCoordinateBound.right-mCoordinateBound.left;
            float dashH = mCoordinateBound.bottom-mCoordinateBound.top;
            for(int cc=0;cc<lineSamplesCnt;cc++)
            {
                OLMonitorValueSample sample = mMonitorValueSamples.samples[cc];

                double dValue = 0.0;
                switch(mMonitorItem.valueMVK)
                {
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        dValue = (double)sample.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        dValue = sample.dValue;
                        break;
                }
                //==[1]计算处理坐标=========================================
                int toX = (int) (mCoordinateBound.left + dashW * ((sample.beginTime - firstOne.beginTime) / 1000.0) / (mMaxXValue-mMinXValue));
                int toY = (int) (mCoordinateBound.bottom - dashH * (dValue - mMinYValue) / (mMaxYValue - mMinYValue));
                //==[2]输出坐标到Canvas========================================
                if(cc==0)
                    mPath.moveTo(toX,toY);
                else
                    mPath.lineTo(toX,toY);
            }//end for cc
        }
        mCanvas.drawPath(mPath,mPaint);
    }

    /**
     * The fill comes first so the line stays visible on top of it.
     */
    private void renderDynmicValue()
    {
        this.renderDynmicValueFill();

        this.renderDynmicValueFrame();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setDrawParam has supplied both, only the superclass drawing happens.
        if(mMonitorValueSamples==null || mMonitorItem==null)
        {
            return;
        }
        //===========初始化==============
        clear();
        mCanvas = canvas;

        //==========建立环境==============
        canvas.save();
        canvas.drawARGB(0, 0, 0, 0);

        // buildEnv must run before any render method, since they all read its bounds and ranges.
        buildEnv();
        mTmpRectF.left = 0;
        mTmpRectF.right = getWidth();
        mTmpRectF.top = 0;
        mTmpRectF.bottom = getHeight();

        mPaint.setColor(BK_RECT_FILL_CLR);
        mPaint.setStyle(Paint.Style.FILL);
        // Background fill over the whole view, then a 1 dp border; the 0.1 pixel radius leaves the
        // corners effectively square.
        canvas.drawRoundRect(mTmpRectF,0.1f,0.1f,mPaint);

        mPaint.setColor(BK_RECT_FRAME_CLR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(StaticTools.dip2px(getContext(),1));
        canvas.drawRoundRect(mTmpRectF,0.1f,0.1f,mPaint);
        //======输出坐标系========
        renderScale();

        renderDesc();
        renderDynmicValue();
        canvas.restore();

        // Dropping the canvas reference keeps it from being held after this draw call.
        mCanvas = null;
    }//end onDraw

    /**
     * Stores the item and samples and calls invalidate so onDraw runs with them; a null for either
     * makes onDraw skip the chart.
     */
    public  void setDrawParam(OLMonitorItem monitorItem,OLMonitorValueSamples valueSamples)
    {
        mMonitorItem = monitorItem;
        mMonitorValueSamples = valueSamples;
        invalidate();
    }
}
