/*
 * Draws a time chart of one monitor item's recorded samples: the Y axis shows the sample values,
 * and the X axis shows the seconds or minutes elapsed since the first sample. setDrawParam stores
 * the date range, the samples and the item id, looks up the item (and its enum entries for enum
 * items) and requests a redraw. Each onDraw first runs buildEnv, which derives the value range,
 * the tick counts, the plot rectangle and the time span into fields. The render steps then read
 * those fields, sharing one Paint, one Path and the canvas held in mCanvas. buildEnv must precede
 * every render step, and the main axis is drawn last so it lies over the filled curve.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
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
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.util.Date;
import java.util.Locale;

/**
 * All layout and scale state lives in fields that buildEnv recomputes on every draw, so nothing
 * carries between frames except the narrowed enum list and, when there are no samples, the last
 * value range.
 */
public class VMDRTourDetailItemContinusSamplesView extends View {
    private final static int BK_RECT_FRAME_CLR = Color.argb(0xFF,0,0,0);
    private final static int BK_RECT_FILL_CLR = Color.argb(0xFF,255,255,255);
    private final static int AXIS_SCALE_TEXT_FONT_CLR = Color.argb(0xFF,145,145,145);
    private final static int DESC_TEXT_FONT_CLR = Color.argb(0xFF,145,145,145);
    private final static int MAIN_AXIS_CLR = Color.argb(0xFF,150,150,150);
    private final static int ASSIT_AXIS_CLR = Color.argb(0xFF,230,230,230);
    /**
     * The curve outline and the top of its fill gradient share one colour; the fill fades toward
     * DYNA_VALUE_FILL_MIN_CLR at the plot bottom.
     */
    private final static int DYNA_VALUE_STROKE_CLR = Color.argb(0xFF,182,236,110);
    private final static int DYNA_VALUE_FILL_CLR = Color.argb(0xFF,182,236,110);
    private final static int DYNA_VALUE_FILL_MIN_CLR = Color.argb(0xFF,232,247,252);

    /**
     * Underscore-prefixed sizes are inputs to StaticTools.dip2px in buildPxWH; the matching
     * uppercase fields below hold the results that drawing uses.
     */
    private static final int _FRAME_EDGE_W = 4;
    private static final int _FRAME_EDGE_TABLE_TOP = 4;
    private static final int _Y_AXIS_SCALE_LENGTH = 4;
    private static final int _X_AXIS_SCALE_LENGTH = 4;
    private static final int _X_Explain_SCALE_LENGTH = 8;
    private static final int _AXIS_SCALE_TEXT_FONT_SIZE = 12;
    private static final int _DESC_TEXT_FONT_SIZE = 12;

    private static final int _MAIN_AXIS_STROKE_W = 2;
    private static final int _ASSIT_AXIS_STROKE_W = 1;
    private static final int _DYNA_VALUE_STROKE_W = 1;


    private int FRAME_EDGE_W;
    private int FRAME_EDGE_TABLE_TOP;
    private int Y_AXIS_SCALE_LENGTH;
    private int X_AXIS_SCALE_LENGTH;
    private int X_Explain_SCALE_LENGTH;
    private int AXIS_SCALE_TEXT_FONT_SIZE;
    private int DESC_TEXT_FONT_SIZE;


    private int MAIN_AXIS_STROKE_W;
    private int ASSIT_AXIS_STROKE_W;
    private int DYNA_VALUE_STROKE_W;

    /**
     * Stays null until setDrawParam; onDraw guards only on mBeginDate, so setDrawParam must supply
     * both together.
     */
    private OLMonitorValueSamples mSamples = null;

    private java.util.Date mBeginDate = null;
    private java.util.Date mEndDate = null;
    private int mItemId = 0;

    /**
     * Number of Y intervals; zero means every sample had the same value, and every renderer then
     * draws a single flat line at mid-height.
     */
    private int mYScaleCnt = 0;

    /**
     * Number of X intervals actually drawn, capped at X_AXIS_SCALE_CNT.
     */
    private int mXScaleCnt = 0;

    /**
     * Whole minutes spanned by the X range, rounded up, or 2 when the samples span no time.
     */
    private int mXScaleFactCnt = 0;

    /**
     * mDescBound is the strip at the top for the Y-axis title; mCoordinateBound is the plot area
     * whose left and bottom edges are the axes.
     */
    private Rect mDescBound = new Rect();
    private Rect mCoordinateBound = new Rect();

    /**
     * For integer, timestamp and enum items these hold nValue extremes, for double items dValue
     * extremes.
     */
    private double mMinYValue = 0;
    private double mMaxYValue = 0;

    //以秒为单位
    private double mMinXValue = 0;
    private double mMaxXValue = 0;

    private OLMonitorItem mMonitorItem = null;
    /**
     * Filled by setDrawParam for enum items only; buildEnv replaces it with only the entries the
     * samples actually hit, keeping their order.
     */
    private OLMonitorItemValue[] mEnumValues = null;

    /**
     * Upper limits on the number of intervals, giving at most six tick labels per axis.
     */
    private static final int X_AXIS_SCALE_CNT = 5;
    private static final int Y_AXIS_SCALE_CNT = 5;

    private RectF mTmpRectF = new RectF();
    private Paint mPaint = new Paint();
    private Paint m_textPaint = new Paint();

    private Path mPath = new Path();

    /**
     * Set only while onDraw runs and cleared afterwards; render methods draw through it, so they
     * work only inside onDraw.
     */
    private Canvas mCanvas = null;

    /**
     * Pixel sizes are computed once here, since they depend only on the context.
     */
    public VMDRTourDetailItemContinusSamplesView(Context context) {
        super(context);
        buildPxWH(context);
    }

    public VMDRTourDetailItemContinusSamplesView(Context context,AttributeSet attrs) {
        super(context, attrs);
        buildPxWH(context);
    }

    /**
     * Derives every layout field from the current samples and view size. It must run before any
     * render step because they all read mMinYValue, mMaxYValue, mYScaleCnt, mXScaleCnt, mMaxXValue
     * and mCoordinateBound.
     */
    private void buildEnv(){
        // The description strip is inset by FRAME_EDGE_W on the left, top and right and is one
        // description font size tall.
        mDescBound.set(FRAME_EDGE_W,FRAME_EDGE_W,getWidth()-FRAME_EDGE_W,FRAME_EDGE_W+DESC_TEXT_FONT_SIZE);

        int iValCnt = mSamples.getSampleCnt();
        // Hit counters indexed by position in mEnumValues, used to find the enum entries that
        // occur.
        int[] iValueStrIdxCntInfo = new int[128];//枚举值个数最多128 暂定
        for(int i=0; i<128; i++){
            iValueStrIdxCntInfo[i] = 0;
        }

        // The first sample seeds both min and max, so no sentinel is needed. With zero samples the
        // loop does not run and the previous draw's range (initially 0 and 0) stays in place.
        for(int i=0;i<iValCnt;i++) {
            OLMonitorValueSample sample = mSamples.getSampleByIdx(i);
            // value kinds: 0 and 2 integer, 1 enum value, 3 floating point
            if ((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) || (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp) ||
                    (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)) {
                // Integer, timestamp and enum kinds read nValue; the double kind reads dValue; any
                // other kind leaves the range untouched.
                if (i == 0) {
                    mMinYValue = sample.nValue;
                    mMaxYValue = sample.nValue;
                } else {
                    mMinYValue = Math.min(sample.nValue, mMinYValue);
                    mMaxYValue = Math.max(sample.nValue, mMaxYValue);
                }
            } else if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_D){
                if (i == 0) {
                    mMinYValue = sample.dValue;
                    mMaxYValue = sample.dValue;
                } else {
                    mMinYValue = Math.min(sample.dValue, mMinYValue);
                    mMaxYValue = Math.max(sample.dValue, mMaxYValue);
                }
            }

            // Values with no matching enum entry return -1 and are not counted.
            if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum){
                int iValueIdx = getValueStringIdxByEnumValue(sample.nValue);
                if(iValueIdx >= 0){
                  iValueStrIdxCntInfo[iValueIdx] = iValueStrIdxCntInfo[iValueIdx] + 1;
                }
            }
        }

        // Two passes: the first counts the used entries to size the new array, the second copies
        // them in their original order. For entries A, B, C where samples hit only A and C, the
        // result is [A, C].
        if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum){
            int iValidCnt = 0;
            for(int i=0; i<mEnumValues.length; i++){
                if(iValueStrIdxCntInfo[i] > 0){
                    iValidCnt++;
                }
            }

            OLMonitorItemValue[] newEnumValues = new OLMonitorItemValue[iValidCnt];
            int iNewIdx = 0;
            for(int i=0; i<mEnumValues.length; i++){
                if(iValueStrIdxCntInfo[i] > 0){
                    newEnumValues[iNewIdx] = mEnumValues[i];
                    iNewIdx++;
                }
            }

            mEnumValues = newEnumValues;
        }


        // Equal min and max means a flat line with no intervals. Otherwise there are up to five
        // intervals, fewer with few samples: 3 samples give 2 intervals, 10 samples give 5.
        if( mMinYValue==mMaxYValue){
            mYScaleCnt = 0;
        }
        else{
            if(iValCnt > Y_AXIS_SCALE_CNT) {
                mYScaleCnt = Y_AXIS_SCALE_CNT;
            }
            else{
               mYScaleCnt = iValCnt-1;
            }
        }

        // For enums, one interval lies between each pair of surviving entries, so each entry gets
        // its own tick: 3 entries give 2 intervals, and a single entry gives 0, the flat case.
        if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum){
            mYScaleCnt = mEnumValues.length-1;
        }

        mPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        int   textWidths = 0;
        double yAxisValue = 0;
        double y_uint     = 0;
        // Value covered per interval; min 10, max 60 and 5 intervals give 10 per step. It stays 0
        // in the flat case so the loop runs once.
        if( mYScaleCnt!=0 ){
             y_uint = (mMaxYValue-mMinYValue)/mYScaleCnt;
        }

        for(int idx=0;idx<=mYScaleCnt;idx++) {
            yAxisValue = mMinYValue + y_uint * idx;
            String scaleString = "";
            if ((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) || (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp)) {
                scaleString = String.format(Locale.getDefault(), "%d", (int) yAxisValue);
            } else if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_D) {
                scaleString = String.format(Locale.getDefault(), "%.02f", yAxisValue);
            } else if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                String scaleStr = getValueStringByEnumValue((int)yAxisValue);
                scaleString = scaleStr;
            }

            int curTextWidth = StaticTools.queryTextWidth(mPaint,"00000");
            if( textWidths<curTextWidth ){
                textWidths = curTextWidth;
            }
        }

        // The Y label column is capped at a fifth of the view width, so a 500 px wide view
        // reserves at most 100 px.
        if( textWidths > getWidth()/5 ){
            textWidths = getWidth()/5;
        }


        // The description font height plus X_Explain_SCALE_LENGTH reserves the bottom band where
        // renderExplain writes the X-axis caption.
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);

        Paint.FontMetrics fontMetrics = m_textPaint.getFontMetrics();
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        textHeight = textHeight+X_Explain_SCALE_LENGTH;
        // The bottom expression reduces to getHeight() - FRAME_EDGE_W - AXIS_SCALE_TEXT_FONT_SIZE
        // - X_AXIS_SCALE_LENGTH - textHeight, leaving room below the axis for ticks, tick labels
        // and the caption. The right edge keeps three frame widths of margin so the last X label
        // fits.
        mCoordinateBound.set(FRAME_EDGE_W + textWidths+Y_AXIS_SCALE_LENGTH ,
                                mDescBound.bottom+FRAME_EDGE_TABLE_TOP,
                                getWidth()-FRAME_EDGE_W*3,
                                mDescBound.bottom+FRAME_EDGE_TABLE_TOP+getHeight()-(mDescBound.bottom+FRAME_EDGE_TABLE_TOP)-FRAME_EDGE_W-AXIS_SCALE_TEXT_FONT_SIZE-X_AXIS_SCALE_LENGTH-textHeight);


        // X is elapsed time from the first sample's beginTime, converted from milliseconds to
        // seconds.
        OLMonitorValueSample firstSamp = mSamples.getFirstSample();
        OLMonitorValueSample lastSamp  = mSamples.getLastSample();

        //以秒为单位
        mMinXValue = 0;
        mMaxXValue = 0;
        if( lastSamp!=null ) {
            mMaxXValue = (lastSamp.beginTime - firstSamp.beginTime) / 1000.0;
        }

        // When the samples span no time, such as a single sample, the span falls back to the begin
        // and end dates with two intervals. A 90 s date range gives mMaxXValue 90 and labels at 0,
        // 45 and 90.
        if( mMaxXValue==0 ){
            mMaxXValue = (mEndDate.getTime()-mBeginDate.getTime() )/1000.0;
            mMinXValue = 0;
            mXScaleFactCnt =2;
        }
        else{
            // Otherwise the span is counted in minutes rounded up: 150 s gives 2 whole minutes
            // plus a 30 s remainder, so 3.
            mXScaleFactCnt = (int)((mMaxXValue-mMinXValue)/60);

            if( 0!=(int)(mMaxXValue-mMinXValue)%60 ){
               mXScaleFactCnt++;
            }
        }

        // Long spans are capped: 600 s gives 10 minutes, but only 5 intervals are drawn.
        if(mXScaleFactCnt > X_AXIS_SCALE_CNT ){
            mXScaleCnt = X_AXIS_SCALE_CNT;
        }
        else{
            mXScaleCnt = mXScaleFactCnt;
        }

    }

    /**
     * Converts each underscore-prefixed size with StaticTools.dip2px and stores it in the matching
     * uppercase field.
     */
    private void buildPxWH(Context context) {
        FRAME_EDGE_W = StaticTools.dip2px(context, _FRAME_EDGE_W);
        FRAME_EDGE_TABLE_TOP = StaticTools.dip2px(context, _FRAME_EDGE_TABLE_TOP);
        Y_AXIS_SCALE_LENGTH  = StaticTools.dip2px(context, _Y_AXIS_SCALE_LENGTH);
        X_AXIS_SCALE_LENGTH  = StaticTools.dip2px(context, _X_AXIS_SCALE_LENGTH);
        X_Explain_SCALE_LENGTH = StaticTools.dip2px(context,_X_Explain_SCALE_LENGTH);

        AXIS_SCALE_TEXT_FONT_SIZE = StaticTools.dip2px(context, _AXIS_SCALE_TEXT_FONT_SIZE);
        DESC_TEXT_FONT_SIZE = StaticTools.dip2px(context, _DESC_TEXT_FONT_SIZE);

        MAIN_AXIS_STROKE_W = StaticTools.dip2px(context, _MAIN_AXIS_STROKE_W);
        ASSIT_AXIS_STROKE_W = StaticTools.dip2px(context, _ASSIT_AXIS_STROKE_W);
        DYNA_VALUE_STROKE_W = StaticTools.dip2px(context, _DYNA_VALUE_STROKE_W);
    }
    /**
     * Linear search returning the first entry whose integer value matches, or "" when none
     * matches.
     */
    private String getValueStringByEnumValue(int iVValue){
        for(int i=0; i<mEnumValues.length; i++){
            OLMonitorItemValue enumValue = mEnumValues[i];
            if(enumValue.dataValue.nValue == iVValue){
                return enumValue.stringValue;
            }
        }

        return "";
    }

    /**
     * Returns the position in the current mEnumValues, or -1 when no entry matches; positions
     * shift once buildEnv narrows the array.
     */
    private int getValueStringIdxByEnumValue(int iVValue){
        for(int i=0; i<mEnumValues.length; i++){
            OLMonitorItemValue enumValue = mEnumValues[i];
            if(enumValue.dataValue.nValue == iVValue){
                return i;
            }
        }

        return -1;
    }

    /**
     * Y of the enum value at idx, at the height of its own value, as the curve draws it.
     */
    private float getEnumTickY(int idx, int yLength){
        // Uses the same mapping as the curve: with bottom 300, font 20, yLength 200, min 0 and max
        // 4, value 2 maps to 300 - 20 - 2 * 160 / 4 = 200.
        return (float)(mCoordinateBound.bottom-AXIS_SCALE_TEXT_FONT_SIZE-(mEnumValues[idx].dataValue.nValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/(mMaxYValue-mMinYValue));
    }

    private void renderDesc(){
        String titleString = getTableTitle();
        m_textPaint.setColor(DESC_TEXT_FONT_CLR);
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        mCanvas.drawText(titleString,(mDescBound.left+mDescBound.right)/2,
                StaticTools.calcTextBaseY(m_textPaint,mDescBound.top,mDescBound.bottom-mDescBound.top),
                m_textPaint);
    }

    /**
     * Writes the Y-axis caption at the top left and the X-axis caption at the bottom right,
     * picking the seconds or minutes formats by the same test as the X tick labels.
     */
    private void renderExplain(){
        String titleString="";
        String desize="";
        //以秒为单位
        if( mMaxXValue - mMinXValue < mXScaleCnt*60 ) {
            // A null or empty unit selects the format strings that take only the title.
            if ((null != mMonitorItem.unit) && (mMonitorItem.unit.length() > 0)) {
                titleString = String.format(StaticTools.getString(getContext(), R.string.VMDRTourStatGraphSecFormat_Y), mMonitorItem.title, mMonitorItem.unit);
                desize =StaticTools.getString(getContext(), R.string.VMDRTourStatGraphSecFormat_X);
            } else {
                titleString = String.format(StaticTools.getString(getContext(), R.string.VMDRTourStatGraphSecUnitNullFormat_Y), mMonitorItem.title);
                desize =StaticTools.getString(getContext(), R.string.VMDRTourStatGraphSecUnitNullFormat_X);
            }
        } else{
            if((null!=mMonitorItem.unit) && (mMonitorItem.unit.length()>0) ){
                titleString =  String.format(StaticTools.getString(getContext(), R.string.VMDRTourStatGraphFormat_Y), mMonitorItem.title, mMonitorItem.unit);
                desize =StaticTools.getString(getContext(), R.string.VMDRTourStatGraphFormat_X);
            }
            else{
                titleString =  String.format(StaticTools.getString(getContext(), R.string.VMDRTourStatGraphUnitNullFormat_Y), mMonitorItem.title);
                desize =StaticTools.getString(getContext(), R.string.VMDRTourStatGraphUnitNullFormat_X);
            }
        }

        m_textPaint.setColor(DESC_TEXT_FONT_CLR);
        m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.LEFT);

        mCanvas.drawText(titleString,mDescBound.left,
                StaticTools.calcTextBaseY(m_textPaint,mDescBound.top,mDescBound.bottom-mDescBound.top),
                m_textPaint);

        // The text is measured so that, drawn left-aligned, it ends at mDescBound.right; the
        // baseline sits one text height above the view bottom.
        Rect rect=new Rect();
        m_textPaint.getTextBounds(desize,0,desize.length(),rect);
        int width= rect.width();
        int height=rect.height();
        mCanvas.drawText(desize,mDescBound.right-width,getHeight()-height,m_textPaint);

    }

    /**
     * Draws the L-shaped axes along the left and bottom edges of the plot area.
     */
    private void renderMainAxis(){
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(MAIN_AXIS_STROKE_W);
        mPaint.setColor(MAIN_AXIS_CLR);

        // The shared path is rewound because every render step reuses it.
        mPath.rewind();
        mPath.moveTo(mCoordinateBound.left,mCoordinateBound.top);
        mPath.lineTo(mCoordinateBound.left,mCoordinateBound.bottom);
        mPath.lineTo(mCoordinateBound.right,mCoordinateBound.bottom);

        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * Labels the Y ticks right-aligned just left of the tick marks, each vertically centred on its
     * tick.
     */
    private void renderYAxisScaleText(){
        int yLength = mCoordinateBound.bottom-mCoordinateBound.top;

        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.RIGHT);

        // In the flat case a single label, showing the common value, sits at mid-height, matching
        // the flat curve line.
        if( mYScaleCnt==0 ) {
            String yAxisValueString = "";

            // Integer and timestamp values are truncated to whole numbers, enum values show their
            // entry text, and all other kinds use two decimals.
            if ((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) || (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp)) {
                yAxisValueString = String.format(Integer.toString((int)mMinYValue));
            } else if (mMonitorItem.valueMVK != StaticUtil.OLI_MVK_Enum) {
                yAxisValueString = String.format(Locale.getDefault(),"%.02f",mMinYValue);
            } else if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                yAxisValueString = getValueStringByEnumValue((int)mMinYValue);
            }

            mCanvas.drawText(yAxisValueString, mCoordinateBound.left - Y_AXIS_SCALE_LENGTH,
                    StaticTools.calcTextBaseYByCenterY(m_textPaint, (mCoordinateBound.top + mCoordinateBound.bottom) / 2),
                    m_textPaint);
        }
        else{
            // Tick spacing leaves one font size of margin at the top and bottom of the plot.
            // Height 200 with font 36 and 4 intervals gives (200 - 72) / 4 = 32 px. The loop runs
            // from max at the top down to min, because the step is negative. An enum item's labels
            // sit at the heights of their own values instead, as the curve draws them.
            float yScaleV = (float)(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/mYScaleCnt;
            double yAxisValue = mMaxYValue;
            double uint = (mMinYValue-mMaxYValue)/mYScaleCnt;

            for(int i=0;i<=mYScaleCnt; i++){

                String yAxisValueString = "";
                float yPos = mCoordinateBound.top+AXIS_SCALE_TEXT_FONT_SIZE+i*yScaleV;
                if((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp)) {
                    yAxisValueString = String.format(Integer.toString((int)yAxisValue));
                }
                else if(mMonitorItem.valueMVK != StaticUtil.OLI_MVK_Enum) {
                    yAxisValueString = String.format(Locale.getDefault(),"%.02f",yAxisValue);
                }
                else if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                    // The index runs 0 to mYScaleCnt, which buildEnv set to one less than the
                    // narrowed mEnumValues length, so every surviving entry gets one label.
                    OLMonitorItemValue enumValue = mEnumValues[i];
                    yAxisValueString = enumValue.stringValue;
                    yPos = getEnumTickY(i, yLength);
                }

                mCanvas.drawText(yAxisValueString, mCoordinateBound.left - Y_AXIS_SCALE_LENGTH,
                                 StaticTools.calcTextBaseYByCenterY(m_textPaint, (int)yPos),
                                 m_textPaint);

                yAxisValue+=uint;
            }
        }
    }

    /**
     * Places mXScaleCnt + 1 labels at equal spacing, in seconds or minutes by the same test as
     * renderExplain. A 150 s span with 3 intervals gives 50 s steps: 0, 50, 100, 150. A 600 s span
     * with 5 intervals gives 120 s steps shown as minutes: 0, 2, 4, 6, 8, 10.
     */
    private void renderXAxisScaleText(){
        int xLength = mCoordinateBound.right-mCoordinateBound.left;


        m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
        m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        //以秒为单位
        double uint = (mMaxXValue-mMinXValue)/mXScaleCnt;
        float xScaleV = (float)xLength/mXScaleCnt;

        for(int i=0;i<=mXScaleCnt;i++) {
            long timeS = 0;
            if (mMaxXValue - mMinXValue < mXScaleCnt * 60) {
                // Seconds are truncated to whole numbers.
                timeS = (int)(i * uint);
            } else {
                // Minutes are truncated, so a 130 s step reads as 2.
                timeS = (int)(i * uint/60);
            }

            String timeSString = Integer.toString((int)timeS);

            mCanvas.drawText(timeSString, mCoordinateBound.left + i * xScaleV,
                            StaticTools.calcTextBaseY(m_textPaint, mCoordinateBound.bottom+X_AXIS_SCALE_LENGTH),
                            m_textPaint);
        }
    }

    /**
     * The grid goes first so the labels are drawn over it.
     */
    private void renderScale(){
        renderAssitAxis();
        renderYAxisScaleText();
        renderXAxisScaleText();
    }

    /**
     * Draws three things with the shared path: the dashed horizontal grid lines, the X tick marks
     * below the axis, and the Y tick marks left of the axis. The Y positions are computed the same
     * way as in renderYAxisScaleText, so grid lines, ticks and labels line up.
     */
    private void renderAssitAxis(){
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        int xLength = mCoordinateBound.right-mCoordinateBound.left;
        int yLength = mCoordinateBound.bottom-mCoordinateBound.top;

        // The dash pattern is 12 on, 4 off, 2 on, 4 off, with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{12, 4, 2, 4},1);

        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);
        mPaint.setPathEffect(effects);


        mPath.rewind();
        if( mYScaleCnt==0 ) {
            mPath.moveTo(mCoordinateBound.left, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
            mPath.lineTo(mCoordinateBound.right, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
        }
        else{
            float yScaleV = (float)(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/mYScaleCnt;
            for(int idx=0;idx<=mYScaleCnt;idx++) {
                float yPos = mCoordinateBound.top+AXIS_SCALE_TEXT_FONT_SIZE+idx*yScaleV;
                // Enum grid lines sit at their entries' own values rather than at even spacing.
                if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                    yPos = getEnumTickY(idx, yLength);
                }
                mPath.moveTo(mCoordinateBound.left, (int)yPos);
                mPath.lineTo(mCoordinateBound.right, (int)yPos);
            }
        }


        mCanvas.drawPath(mPath,mPaint);

        // The dash effect is cleared so the tick marks are solid; without this it would also stay
        // on mPaint for the curve and axes drawn later.
        mPaint.setPathEffect(null);
        mPath.rewind();
        // Ticks step by xLength / mXScaleCnt, so a 300 px axis with 3 intervals gets ticks at 0,
        // 100, 200 and 300 px from the left edge.
        if( mXScaleCnt>0 ) {
            int yStart = mCoordinateBound.bottom;
            int yEnd   = yStart+X_AXIS_SCALE_LENGTH;
            double   xScaleV = (double) xLength / mXScaleCnt;
            for (int idx = 0; idx <= mXScaleCnt; idx++) {
                int xValue = (int) (mCoordinateBound.left + (idx * xScaleV));

                mPath.moveTo(xValue, yStart);
                mPath.lineTo(xValue, yEnd);
            }


            mCanvas.drawPath(mPath,mPaint);
        }

        mPath.rewind();
        if( mYScaleCnt==0 ) {
            mPath.moveTo(mCoordinateBound.left, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
            mPath.lineTo(mCoordinateBound.left - Y_AXIS_SCALE_LENGTH, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
        }
        else{
            float yScaleV = (float)(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/mYScaleCnt;
            for(int idx=0;idx<=mYScaleCnt;idx++) {
                float yPos = mCoordinateBound.top+AXIS_SCALE_TEXT_FONT_SIZE+idx*yScaleV;
                if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                    yPos = getEnumTickY(idx, yLength);
                }
                mPath.moveTo(mCoordinateBound.left, yPos);
                mPath.lineTo(mCoordinateBound.left - Y_AXIS_SCALE_LENGTH, yPos);
            }
        }

       mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * Fills the area between the value curve and the X axis with a vertical gradient. In the flat
     * case the area is the rectangle from mid-height down to the axis.
     */
    private void renderDynmicValueFill(){
        int xLength = mCoordinateBound.right-mCoordinateBound.left;
        int yLength = mCoordinateBound.bottom-mCoordinateBound.top;

        mPath.rewind();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(DYNA_VALUE_STROKE_CLR);
        if( mYScaleCnt==0 ){
            int yMinAxis = (mCoordinateBound.top+mCoordinateBound.bottom)/2;

            mPath.moveTo(mCoordinateBound.left,mCoordinateBound.bottom);
            mPath.lineTo(mCoordinateBound.left,yMinAxis);
            mPath.lineTo(mCoordinateBound.right,yMinAxis);
            mPath.lineTo(mCoordinateBound.right,mCoordinateBound.bottom);
            mPath.close();

            // The gradient stays at the full fill colour for its top 20% and then fades to the
            // light colour at the plot bottom.
            float[] positions={0,0.2f,1};
            int[] dis={DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_MIN_CLR};
            LinearGradient mLinearGradient = new LinearGradient(mCoordinateBound.left,yMinAxis,mCoordinateBound.left,mCoordinateBound.bottom,dis,positions,Shader.TileMode.REPEAT);

            mPaint.setShader(mLinearGradient);
            mCanvas.drawPath(mPath, mPaint);
            mPaint.setShader(null);
        }
        else{

            double fTmp = 0;
            int int_xValue = 0;
            int int_yValue = 0;
            int int_yMaxValue = 0;
            int int_yMinValue = 0;
            int last_int_yValue = 0;
            int last_int_xValue = 0;
            double uintV = 0;
            // The minimum value maps to one font size above the plot bottom and the maximum to one
            // font size below the top, keeping the curve clear of the label margins.
            int yOrigin = mCoordinateBound.bottom-AXIS_SCALE_TEXT_FONT_SIZE;

            int xCoordinateWidth = xLength;

            uintV = (mMaxYValue-mMinYValue);
            OLMonitorValueSample firstSamp = mSamples.getFirstSample();

            // The first sample sets the starting height; a value kind outside the known ones is
            // plotted as 0.
            if((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp)||mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                fTmp = yOrigin-(firstSamp.nValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
            }
            else if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_D) {
                fTmp = yOrigin-(firstSamp.dValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
            }
            else {
                fTmp = yOrigin-(0-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
            }
            int_yValue = (int)fTmp;

            // Starting at the bottom-left corner and rising to the first sample lets the closed
            // path enclose the area under the curve.
            mPath.moveTo(mCoordinateBound.left, mCoordinateBound.bottom);
            mPath.lineTo(mCoordinateBound.left, (int)fTmp);

            last_int_yValue = (int_yValue);
            last_int_xValue = mCoordinateBound.left;

            // Smaller pixel y is higher on screen, so int_yMinValue ends as the curve's highest
            // point, where the gradient begins.
            int_yMaxValue = int_yValue;
            int_yMinValue = int_yValue;
            int iValCnt = mSamples.getSampleCnt();

            // The loop starts at 1 because sample 0 is already the path's starting point.
            for(int i=1;i<iValCnt;i++) {
                OLMonitorValueSample sample = mSamples.getSampleByIdx(i);
                    // elapsed time is truncated to whole seconds
                    int_xValue = (int)(mCoordinateBound.left + (double)xCoordinateWidth*((sample.beginTime-firstSamp.beginTime)/1000L)/mMaxXValue);
                    if((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)) {
                        fTmp = yOrigin-(sample.nValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
                    }
                    else if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_D) {
                        fTmp = yOrigin-(sample.dValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
                    }
                    int_yValue = (int)(fTmp);


                    // The control point is the midpoint of the chord, so each segment renders as
                    // an essentially straight line between consecutive samples.
                    mPath.quadTo((last_int_xValue+int_xValue)/2,(last_int_yValue+int_yValue)/2,int_xValue, int_yValue);

                    int_yMaxValue=Math.max(int_yValue,int_yMaxValue);
                    int_yMinValue=Math.min(int_yValue,int_yMinValue);

                    last_int_xValue = int_xValue;
                    last_int_yValue = int_yValue;
            }

            // The path closes through the bottom-right corner of the plot, back to the start.
            mPath.lineTo(mCoordinateBound.right, mCoordinateBound.bottom);
            mPath.close();

            float[] positions={0,0.2f,1};
            int[] dis={DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_MIN_CLR};
            // Anchoring the gradient at the highest curve point puts the full colour near the peak
            // and fades it toward the axis.
            LinearGradient mLinearGradient = new LinearGradient(mCoordinateBound.left,int_yMinValue,mCoordinateBound.left,mCoordinateBound.bottom,dis,positions,
                                                                Shader.TileMode.REPEAT);

            mPaint.setShader(mLinearGradient);
            mCanvas.drawPath(mPath, mPaint);
            mPaint.setShader(null);
        }
    }

    /**
     * Strokes the curve outline with the same value-to-pixel mapping as the fill; it is drawn
     * after the fill so the line stays visible.
     */
    private void renderDynmicValueFrame(){
        int xLength = mCoordinateBound.right-mCoordinateBound.left;
        int yLength = mCoordinateBound.bottom-mCoordinateBound.top;

        mPath.rewind();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mPaint.setStrokeWidth(DYNA_VALUE_STROKE_W);
        mPaint.setColor(DYNA_VALUE_STROKE_CLR);
        if( mYScaleCnt==0 ){
            mPath.moveTo(mCoordinateBound.left,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
            mPath.lineTo(mCoordinateBound.right,(mCoordinateBound.top+mCoordinateBound.bottom)/2);
        }
        else{
            double fTmp = 0;
            int int_xValue = 0;
            int int_yValue = 0;
            int last_int_yValue = 0;
            int last_int_xValue = 0;
            double uintV = 0;
            int yOrigin = mCoordinateBound.bottom-AXIS_SCALE_TEXT_FONT_SIZE;

            int xCoordinateWidth = xLength;

            uintV = (mMaxYValue-mMinYValue);

            OLMonitorValueSample firstSamp = mSamples.getFirstSample();

            if((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)) {
                fTmp = yOrigin-(firstSamp.nValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
            }
            else if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_D) {
                fTmp = yOrigin-(firstSamp.dValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
            }
            else {
                fTmp = yOrigin-(0-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
            }
            int_yValue = (int)fTmp;

            // The outline starts directly at the first sample, unlike the fill, so no vertical
            // edge is stroked at the left.
            mPath.moveTo(mCoordinateBound.left, (int)fTmp);

            last_int_yValue = (int_yValue);
            last_int_xValue = mCoordinateBound.left;

            int iValCnt = mSamples.getSampleCnt();
            for(int i=1;i<iValCnt;i++) {
                OLMonitorValueSample sample = mSamples.getSampleByIdx(i);
                // elapsed time is truncated to whole seconds
                int_xValue = (int)(mCoordinateBound.left + (double)xCoordinateWidth*((sample.beginTime-firstSamp.beginTime)/1000L)/mMaxXValue);

                if((mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_TimeStamp)||(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)) {
                    fTmp = yOrigin-(sample.nValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
                }
                else if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_D) {
                    fTmp = yOrigin-(sample.dValue-mMinYValue)*(yLength-AXIS_SCALE_TEXT_FONT_SIZE*2)/uintV;
                }
                int_yValue = (int) fTmp;

                mPath.quadTo((last_int_xValue+int_xValue)/2,(last_int_yValue+int_yValue)/2,int_xValue, int_yValue);

                last_int_xValue = int_xValue;
                last_int_yValue = int_yValue;
            }
        }

        mCanvas.drawPath(mPath,mPaint);
    }

    /**
     * Fill before frame, so the outline is not covered by the gradient.
     */
    private void renderDynmicValue(){

        renderDynmicValueFill();
        renderDynmicValueFrame();

    }

    /**
     * Builds the chart title from the item title and unit, choosing the seconds or minutes format
     * by the same span test as the axis labels. It reads fields set by buildEnv, so it reflects
     * the last completed layout.
     */
    public String getTableTitle()
    {
        String titleString="";
        if( mMaxXValue - mMinXValue < mXScaleCnt*60 ){
            if( (null!=mMonitorItem.unit) && (mMonitorItem.unit.length()>0)) {
                titleString =  String.format(StaticTools.getString(getContext(),R.string.VMDRTourStatGraphSecFormat),
                        mMonitorItem.title, mMonitorItem.unit);
            }
            else{
                titleString =  String.format(StaticTools.getString(getContext(),R.string.VMDRTourStatGraphSecUnitNullFormat),mMonitorItem.title);

            }
        }
        else {
            if( (null!=mMonitorItem.unit) && (mMonitorItem.unit.length()>0)) {
                titleString =  String.format(StaticTools.getString(getContext(),R.string.VMDRTourStatGraphFormat),
                        mMonitorItem.title, mMonitorItem.unit);
            }
            else{
                titleString =  String.format(StaticTools.getString(getContext(),R.string.VMDRTourStatGraphUnitNullFormat),mMonitorItem.title);

            }
        }

        return titleString;
    }

    /**
     * Rebuilds the layout on every draw because it depends on the current view size. The order is:
     * grid and labels, captions, the curve (only when the samples report valid), then the axes on
     * top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setDrawParam has supplied a begin date.
        if( mBeginDate == null ) return;

        mCanvas = canvas;

        canvas.save();

        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);

        buildEnv();

        mTmpRectF.left = 0;
        mTmpRectF.right = getWidth();
        mTmpRectF.top = 0;
        mTmpRectF.bottom  = getHeight();

        renderScale();
        renderExplain();
        // With invalid samples the grid, labels and axes are still drawn, but not the curve.
        if( mSamples.isSampleValid() ) {
            renderDynmicValue();
        }
        renderMainAxis();

        canvas.restore();
        // Clearing the canvas reference keeps render methods from drawing outside a draw pass.
        mCanvas = null;
    }

    /**
     * Stores the inputs and looks up the monitor item by id through OLMgrCtrl; enum entries are
     * fetched only for enum items. endDate is used only when the samples span no time. invalidate
     * schedules the redraw that runs buildEnv with the new data.
     */
    public void setDrawParam(java.util.Date beginDate,java.util.Date endDate,
                             int msFactVal,
                             OLMonitorValueSamples samples,int itemId){
        mBeginDate = beginDate;
        mEndDate   = endDate;

        mSamples = samples;
        mItemId  = itemId;

        mMonitorItem = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mItemId);
        if(mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum){
            mEnumValues = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemsInEnumById(mItemId);
        }

        invalidate();
    }
}
