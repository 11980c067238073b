/*
 * Draws a vertical bar meter on an Android Canvas, with one bar for each statistic shown.
 * setRenderParam stores the meter, skin, unit id and matrix, then calls buildEnv, which turns the
 * skin's ratios into pixel sizes and computes m_stWatchBound, the plot area. renderBackground
 * draws the static parts: an optional background bitmap, ticks, axes, Y labels, X captions and the
 * title. renderDynaValue draws one bar for each of cur, avg, min and max that the value carries.
 * Both render methods apply m_rawMatrix inside a save/restore pair, and both reuse the shared
 * paints, mPath and scratch rectangles, so setRenderParam must run before either of them.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterBaseInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinStrip;

public class VMMeterRenderStrip implements VMMeterRender {

    /**
     * Unit id that is passed with the meter uuid to every OLMgrVI query; set by setRenderParam.
     */
    private OLUuid m_stUnitUuid = null;

    /**
     * Strip skin taken from stSkinInfo.stripInfo; it supplies the colours, the background path and
     * all the size ratios read in buildEnv.
     */
    private OLVISkinStrip m_stSkin = null;
    private OLVIMeter m_stMeter = null;
    private VMVIMeterMonitorValue m_stValue = null;
    /**
     * Concatenated onto the canvas at the start of each render call, so every coordinate below is
     * in the meter's untransformed space.
     */
    private Matrix m_rawMatrix = null;

    /**
     * Canvas of the render call in progress; the private draw helpers use it and are only called
     * from inside renderBackground or renderDynaValue.
     */
    private Canvas m_canvas = null;
    /**
     * Whole meter rectangle, copied in buildEnv; the background bitmap and the title are placed
     * against it.
     */
    private Rect m_stBoundary = new Rect();

    /**
     * Pixel sizes from buildEnv; each is the meter width or height times a skin ratio, rounded to
     * the nearest integer.
     */
    private int m_nScaleFrameX;
    private int m_nScaleFrameY;
    private int m_nMinYScalePos;
    private int m_nMaxYScalePos;
    private int m_nXAxisMaxX;
    private int m_nScaleYLength;
    private int m_nScaleXLength;
    private int m_nStripStroke;
    private int m_nScaleYFontSize;
    private int m_nScaleXFontSize;
    private int m_nTitleFontSize;
    private int m_nStrokeMainAxis; // 轴线
    private int m_nStrokeAssiAxis; // 辅助线

    /**
     * Target text widths for the calc*FontSize helpers; a value of zero or less makes a helper
     * return the base font size unchanged.
     */
    private int m_nYScaleTextW;
    private int m_nXScaleTextW;
    private int m_nTitleTextW;

    /**
     * Scratch box reused by the three font-size helpers, so they must not run concurrently.
     */
    private Rect m_stTmpBoundary = new Rect();
    private Paint m_paint = new Paint();
    private Paint m_textPaint = new Paint();

    /**
     * Shared path, rewound before each shape it builds.
     */
    private Path mPath = new Path();
    /**
     * Plot area: its left edge is the Y axis, its bottom edge is the X axis, and bars grow upward
     * from the bottom.
     */
    private Rect m_stWatchBound = new Rect();

    /**
     * Four slots in the fixed order cur, avg, min, max; each renderDynmicValue call packs the
     * present stats into the first slots.
     */
    private double[] mArydValues = new double[4];
    private int[] mArydwClrs = new int[4];
    private String[] mAryTitles = new String[4];

    /**
     * Draws the static layer; the background comes first so that the scale and title paint over
     * it.
     */
    @Override
    public void renderBackground(Canvas canvas) {
        m_canvas = canvas;

        // Saving before concat and restoring at the end keeps m_rawMatrix from affecting whatever
        // the caller draws next.
        canvas.save();
        m_canvas.concat(m_rawMatrix);
        // Background
        if (m_stSkin.bkFilePath != null && m_stSkin.bkFilePath.length() > 0) {
            // Passing a null source rectangle stretches the whole bitmap onto m_stBoundary.
            Bitmap bkBmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
            m_canvas.drawBitmap(bkBmp, null, m_stBoundary, null);
        }
        // Scale
        renderScale();
        // Title
        renderDesc();

        m_canvas.restore();
    }

    /**
     * Draws only the bars over the static layer, using the same save/concat/restore pattern;
     * stValue is kept in m_stValue for renderDynmicValue.
     */
    @Override
    public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue stValue) {
        m_stValue = stValue;
        m_canvas = canvas;

        canvas.save();
        m_canvas.concat(m_rawMatrix);

        renderDynmicValue();

        m_canvas.restore();
    }

    /**
     * Must be called before any render method, because the skin, meter and uuid fields are null
     * until then; the rectangle is in the same space as the matrix.
     */
    @Override
    public void setRenderParam(OLVIMeter stMeter, OLVISkinInfo stSkinInfo, OLUuid stUuid, Rect stRectVI, OLVIMeterPosInfo stPosInfo, Matrix matrix) {
        m_stUnitUuid = stUuid;
        m_stSkin = stSkinInfo.stripInfo;
        m_stMeter = stMeter;
        m_rawMatrix = matrix;

        // The typeface is set once here, while size, colour and alignment are reset before each
        // text draw.
        m_textPaint.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());

        try {
            buildEnv(stRectVI);
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public int getGraphiceDrawType() {
        return 4;
    }

    /**
     * Needs m_stSkin, m_stMeter and m_stUnitUuid set first; it fills every size field and
     * m_stWatchBound.
     */
    private void buildEnv(Rect stVIBound) {
        m_stBoundary.set(stVIBound);

        int nW = stVIBound.right - stVIBound.left;
        int nH = stVIBound.bottom - stVIBound.top;
        // A zero width would divide by zero in the frame Y line below, so it is raised to 1.
        if(nW == 0){
            nW = 1;
        }

        // Adding 0.5 and truncating rounds a non-negative value to the nearest integer; for
        // example width 300 with ratio 0.033 gives 9.9 + 0.5, which becomes 10.
        m_nScaleFrameX = (int)(nW * m_stSkin.ratioSclaeFrame + 0.5f);
        // Scales the frame margin by the height-to-width ratio with integer division; for width
        // 300, height 200 and frame X 10 this gives 2000 / 300 = 6.
        m_nScaleFrameY = nH * m_nScaleFrameX / nW;
        m_nMinYScalePos = (int)(nH * m_stSkin.ratioMinYScalePos + 0.5f);
        m_nMaxYScalePos = (int)(nH * m_stSkin.ratioMaxYScalePos + 0.5f);
        m_nXAxisMaxX = (int)(nW * m_stSkin.ratioXAxisMaxX + 0.5f);

        m_nScaleYLength = (int)(nW * m_stSkin.ratioScaleYLength + 0.5f);
        m_nScaleXLength = (int)(nH * m_stSkin.ratioScaleXLength + 0.5f);
        m_nStripStroke = (int)(nW * m_stSkin.ratioStripStroke + 0.5f);
        m_nScaleYFontSize = (int)(nH * m_stSkin.ratioScaleYFontSize + 0.5f);
        m_nScaleXFontSize = (int)(nW * m_stSkin.ratioScaleXFontSize + 0.5f);
        m_nTitleFontSize = (int)(nW * m_stSkin.ratioTitleFontSize + 0.5f);
        m_nStrokeMainAxis = (int)(nW * m_stSkin.ratioStrokeMainAxis + 0.5f);
        m_nStrokeAssiAxis = (int)(nW * m_stSkin.ratioStrokeAssiAxis + 0.5f);

        // Strokes are kept at 1 pixel or more so that lines stay visible on a very small meter.
        if(m_nStripStroke == 0){
            m_nStripStroke = 1;
        }
        if(m_nStrokeMainAxis == 0){
            m_nStrokeMainAxis = 1;
        }
        if(m_nStrokeAssiAxis == 0){
            m_nStrokeAssiAxis = 1;
        }

        m_nYScaleTextW = (int)(nW * m_stSkin.ratioYScaleTextW + 0.5f);
        m_nXScaleTextW = (int)(nW * m_stSkin.ratioXScaleTextW + 0.5f);
        m_nTitleTextW = (int)(nW * m_stSkin.ratioTitleTextW + 0.5f);

        // Min Y Value
        double dMin = 0, dMax = 0;
        OLVIMeterBaseInfo stBase = m_stMeter.baseInfo;
        // Integer-like kinds read nValue and MVK_D reads dValue; any other kind leaves both bounds
        // at 0.
        switch (stBase.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp:
                dMin = stBase.minValue.nValue;
                dMax = stBase.maxValue.nValue;
                break;
            case StaticUtil.OLI_MVK_D:
                dMin = stBase.minValue.dValue;
                dMax = stBase.maxValue.dValue;
                break;
        }
        // Ascending step between labels; for min 0, max 100 and scaleCnt 4 the step is 25, and the
        // loop below visits 0, 25, 50, 75 and 100.
        double dYValueScale = (dMax - dMin) / stBase.scaleCnt;

        float nAdjFontSize = 0;
        float nCurYFontLength = 0;
        OLMonitorValue stTmpValue = new OLMonitorValue();
        OLMonitorItemValue stTmpItemValue = new OLMonitorItemValue();

        // Labels are measured at the base Y font size, not at the fitted size that
        // renderYAxisScaleText later uses.
        m_textPaint.setTextSize(m_nScaleYFontSize);
        stTmpValue.mvk = m_stMeter.baseInfo.minValue.mvk;
        for(int i=0;i<(stBase.scaleCnt + 1);i++){
            switch (stTmpValue.mvk){
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                    // For integer kinds the cast truncates toward zero, so a step value of 12.5 is
                    // formatted as 12.
                    stTmpValue.nValue = (int)dMin;
                    break;
                default:
                    stTmpValue.dValue = dMin;
                    break;
            }
            // Formatting goes through the manager, so the measured text matches the labels that
            // renderYAxisScaleText draws.
            OLMgrCtrl.GetCtrl().mMgrVI.MeterMonitorValueToMonitorItemValue(m_stUnitUuid, m_stMeter.uuid, stTmpValue, stTmpItemValue);

            nCurYFontLength = StaticTools.queryTextWidth(m_textPaint, stTmpItemValue.stringValue);
            // nAdjFontSize ends up holding the pixel width of the widest label, not a font size.
            if(nAdjFontSize < nCurYFontLength){
                nAdjFontSize = nCurYFontLength;
            }

            dMin += dYValueScale;
        }
        // Y scale text takes at most 40% of the width
        double dMaxYFontLength = nW * 0.4;
        if(nAdjFontSize > dMaxYFontLength){
            nAdjFontSize = (int) dMaxYFontLength;
        }

        // Desc
        if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid)) {
            m_stWatchBound.left = (int) (m_nScaleFrameX + nAdjFontSize + m_nScaleYLength + stVIBound.left);
            m_stWatchBound.top = m_nMinYScalePos + stVIBound.top;
            m_stWatchBound.right = (int) (m_stWatchBound.left + m_nXAxisMaxX - m_nScaleFrameX - nAdjFontSize - m_nScaleYLength);
            m_stWatchBound.bottom = m_stWatchBound.top + m_nMaxYScalePos - m_nMinYScalePos;
        } else {
            // The left and right edges are computed the same way as in the title branch.
            m_stWatchBound.left = (int) (m_nScaleFrameX + nAdjFontSize + m_nScaleYLength + stVIBound.left);
            m_stWatchBound.right = (int) (m_stWatchBound.left + m_nXAxisMaxX - m_nScaleFrameX - nAdjFontSize - m_nScaleYLength);
            // Together with the next line this gives top = rect bottom - maxY and bottom = rect
            // top + maxY; for a rect from 0 to 200 with maxY 180 the plot runs from 20 to 180.
            m_stWatchBound.top = stVIBound.bottom - m_nMaxYScalePos;
            m_stWatchBound.bottom = m_stWatchBound.top - stVIBound.bottom + stVIBound.top + 2 * m_nMaxYScalePos;
        }
    }

    /**
     * Tick lines come before the main axis so that the axis stroke covers their joining ends.
     */
    private void renderScale() {
        renderAssitAxis();
        renderMainAxis();

        renderYAxisScaleText();
        renderXAxisScaleText();
    }

    /**
     * Labels are drawn from the top down, so the walk starts at max with a negative step; for
     * 0..100 in 4 steps they read 100, 75, 50, 25, 0.
     */
    private void renderYAxisScaleText() {
        double dMin = 0, dMax = 0;
        OLVIMeterBaseInfo stBase = m_stMeter.baseInfo;
        switch (stBase.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp:
                dMin = stBase.minValue.nValue;
                dMax = stBase.maxValue.nValue;
                break;
            case StaticUtil.OLI_MVK_D:
                dMin = stBase.minValue.dValue;
                dMax = stBase.maxValue.dValue;
                break;
        }
        double dYValueScale = (dMin - dMax) / stBase.scaleCnt;

        // Y Value Step
        float nYScaleTextGap = (float) (m_stWatchBound.bottom - m_stWatchBound.top) / stBase.scaleCnt;

        // Render y Scale Text
        m_textPaint.setColor(m_stSkin.clrScaleY);
        m_textPaint.setTextSize(calcYScaleFontSize());
        m_textPaint.setTextAlign(Paint.Align.RIGHT);
        // Half the font height is subtracted from each tick's y so the label is centred on its
        // tick.
        float fFontHeight = StaticTools.queryFontHeight(m_textPaint);

        OLMonitorValue stTmpValue = new OLMonitorValue();
        OLMonitorItemValue stTmpItemValue = new OLMonitorItemValue();

        stTmpValue.mvk =  m_stMeter.baseInfo.minValue.mvk;
        for (int i = 0; i < (stBase.scaleCnt + 1); i++) {
            switch (stTmpValue.mvk){
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                    stTmpValue.nValue = (int)dMax;
                    break;
                default:
                    stTmpValue.dValue = dMax;
                    break;
            }
            OLMgrCtrl.GetCtrl().mMgrVI.MeterMonitorValueToMonitorItemValue(m_stUnitUuid, m_stMeter.uuid, stTmpValue, stTmpItemValue);
            // Right alignment at the tick's outer end means each label finishes where its tick
            // starts.
            m_canvas.drawText(stTmpItemValue.stringValue,
                    m_stWatchBound.left - m_nScaleYLength,
                    StaticTools.calcTextBaseY(m_textPaint, (int) (m_stWatchBound.top + (nYScaleTextGap * i) - fFontHeight / 2.0f)),
                    m_textPaint);
            dMax += dYValueScale;
        }
    }

    /**
     * Draws one caption per shown stat, in the order cur, avg, min, max. This is the same order
     * and cell layout as the X ticks and the bars, so each caption sits under its bar.
     */
    private void renderXAxisScaleText() {
        m_textPaint.setColor(m_stSkin.clrValueX);
        m_textPaint.setTextSize(calcXScaleFontSize());
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        OLMgrVI stMgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        int nTitleCount = 0;
        // A stat counts only if the unit both supports it and is set to show it.
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, m_stUnitUuid)) {
                mAryTitles[nTitleCount++] = VMMeterRenderCommon.VIUnit_DT_GetValueTitleCur0();
            }
        }
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, m_stUnitUuid)) {
                mAryTitles[nTitleCount++] = VMMeterRenderCommon.VIUnit_DT_GetValueTitleAvg0();
            }
        }
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, m_stUnitUuid)) {
                mAryTitles[nTitleCount++] = VMMeterRenderCommon.VIUnit_DT_GetValueTitleMin0();
            }
        }
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, m_stUnitUuid)) {
                mAryTitles[nTitleCount++] = VMMeterRenderCommon.VIUnit_DT_GetValueTitleMax0();
            }
        }

        int nOneCellWidth = 0;
        // With no titles the cell width stays 0 and the loop below draws nothing.
        if (nTitleCount != 0) {
            // Real Cell Width
            nOneCellWidth = (m_stWatchBound.right - m_stWatchBound.left) / nTitleCount;
        }
        int nLeft = m_stWatchBound.left + nOneCellWidth / 2;
        // Captions are placed one X-tick length below the axis, which is where the X ticks end.
        int nTop = m_stWatchBound.bottom + m_nScaleXLength;
        String strTitle = null;
        for (int i = 0; i < nTitleCount; i++) {
            strTitle = mAryTitles[i];
            m_canvas.drawText(strTitle,
                    nLeft, StaticTools.calcTextBaseY(m_textPaint, nTop),
                    m_textPaint);
            nLeft += nOneCellWidth;
        }
    }

    /**
     * Draws short ticks down from the X axis at each bar centre, then the Y ticks, coloured by the
     * meter's normal range.
     */
    private void renderAssitAxis() {
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setStrokeWidth(m_nStrokeAssiAxis);
        m_paint.setColor(m_stSkin.clrValueX);

        OLMgrVI stMgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        int nTmp0 = 0;
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, m_stUnitUuid)) {
                nTmp0++;
            }
        }
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, m_stUnitUuid)) {
                nTmp0++;
            }
        }
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, m_stUnitUuid)) {
                nTmp0++;
            }
        }
        if (stMgrVI.IsMeterSupportStatValueInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, m_stUnitUuid)) {
            if(stMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, m_stUnitUuid)) {
                nTmp0++;
            }
        }

        if (nTmp0 != 0) {
            // Real Cell Width
            int nOneCellWidth = (m_stWatchBound.right - m_stWatchBound.left) / nTmp0;

            float fDelta = nOneCellWidth / 2.0f;
            // All X ticks go into one path and are drawn with a single call.
            mPath.rewind();
            for (int i=0;i<nTmp0;i++){
                mPath.moveTo(m_stWatchBound.left + (i * nOneCellWidth) + fDelta, m_stWatchBound.bottom);
                mPath.lineTo(m_stWatchBound.left + (i * nOneCellWidth) + fDelta, m_stWatchBound.bottom + m_nScaleXLength);
            }
        }
        m_canvas.drawPath(mPath, m_paint);

        double dMin = 0, dMax = 0;
        double dMinStandard = 0, dMaxStandard = 0;
        OLVIMeterBaseInfo stBase = m_stMeter.baseInfo;
        switch (stBase.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp:
                dMin = stBase.minValue.nValue;
                dMax = stBase.maxValue.nValue;
                dMinStandard = stBase.normalMinValue.nValue;
                dMaxStandard = stBase.normalMaxValue.nValue;
                break;
            case StaticUtil.OLI_MVK_D:
                dMin = stBase.minValue.dValue;
                dMax = stBase.maxValue.dValue;
                dMinStandard = stBase.normalMinValue.dValue;
                dMaxStandard = stBase.normalMaxValue.dValue;
                break;
        }
        // Descending step so that tick i pairs with the value of label i in renderYAxisScaleText.
        double dYValueScale = (dMin - dMax) / stBase.scaleCnt;

        // Y Scale
        m_paint.setStrokeWidth(m_nStrokeAssiAxis);
        float nYScaleTextGap = (float) (m_stWatchBound.bottom - m_stWatchBound.top) / stBase.scaleCnt;
        for(int i=0;i<(stBase.scaleCnt + 1);i++){
            mPath.rewind();
            mPath.moveTo(m_stWatchBound.left, m_stWatchBound.top + nYScaleTextGap * i);
            mPath.lineTo(m_stWatchBound.left - m_nScaleYLength, m_stWatchBound.top + nYScaleTextGap * i);

            // A tick whose value lies outside the normal range takes the exceed colour; with
            // normal 20..80 and ticks 100, 75, 50, 25, 0, only 100 and 0 are coloured that way.
            if (dMax < dMinStandard || dMax > dMaxStandard) {
                m_paint.setColor(m_stSkin.clrExceedStandardScale);
            } else {
                m_paint.setColor(m_stSkin.clrScaleY);
            }
            m_canvas.drawPath(mPath, m_paint);

            dMax += dYValueScale;
        }
    }

    /**
     * One path draws an L shape: down the Y axis, then along the X axis.
     */
    private void renderMainAxis() {
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setStrokeWidth(m_nStrokeMainAxis);
        m_paint.setColor(m_stSkin.clrMainAxis);

        mPath.rewind();
        mPath.moveTo(m_stWatchBound.left, m_stWatchBound.top);
        mPath.lineTo(m_stWatchBound.left, m_stWatchBound.bottom);
        mPath.lineTo(m_stWatchBound.right, m_stWatchBound.bottom);

        m_canvas.drawPath(mPath, m_paint);
    }

    /**
     * Returns early when the title is hidden; for that case buildEnv already centred the plot area
     * vertically.
     */
    private void renderDesc() {
        OLMgrVI stMgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        // Title
        if (stMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid) == false) {
            return;
        }
        String strTitle = stMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid, m_stUnitUuid);
        String strUnit = stMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid, m_stUnitUuid);
        if (stMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid) == true) {
            // The unit is appended only when shown; calcTitleFontSize builds the same string so
            // that fitting measures exactly what is drawn.
            strTitle = strTitle + "(" + strUnit + ")";
        }
        m_textPaint.setColor(m_stSkin.clrTitle);
        m_textPaint.setTextSize(calcTitleFontSize());
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        // Horizontal centre inside the frame margins; for left 0, right 300 and frame X 10 this is
        // (300 - 20) / 2 + 10 = 150.
        int nLeft = (m_stBoundary.right - m_stBoundary.left - m_nScaleFrameX * 2) / 2;
        nLeft += m_nScaleFrameX + m_stBoundary.left;

        // The title band starts m_nScaleFrameY below the rect top, and its height is the space
        // above the plot less two frame margins.
        m_canvas.drawText(strTitle, nLeft,
                StaticTools.calcTextBaseY(m_textPaint, m_nScaleFrameY + m_stBoundary.top, m_stWatchBound.top - m_stBoundary.top - m_nScaleFrameY * 2),
                m_textPaint);
    }

    /**
     * Packs the present stats into the leading array slots, taking dValue for MVK_D and nValue
     * otherwise, then draws one bar per packed slot.
     */
    private void renderDynmicValue(){
        // Value
        int nIndex = 0;
        if( m_stValue.hasCur == true) {
            if(m_stValue.curValue.dataValue.mvk == StaticUtil.OLI_MVK_D) {
                mArydValues[nIndex] = m_stValue.curValue.dataValue.dValue;
            }else{
                mArydValues[nIndex] = m_stValue.curValue.dataValue.nValue;
            }
            mArydwClrs[nIndex] = m_stSkin.clrCurValue;
            nIndex++;
        }
        if( m_stValue.hasAvg == true){
            if(m_stValue.avgValue.dataValue.mvk == StaticUtil.OLI_MVK_D) {
                mArydValues[nIndex] = m_stValue.avgValue.dataValue.dValue;
            }else{
                mArydValues[nIndex] = m_stValue.avgValue.dataValue.nValue;
            }
            mArydwClrs[nIndex] = m_stSkin.clrAvgValue;
            nIndex++;
        }

        if( m_stValue.hasMin == true){
            if(m_stValue.minValue.dataValue.mvk == StaticUtil.OLI_MVK_D) {
                mArydValues[nIndex] = m_stValue.minValue.dataValue.dValue;
            }else{
                mArydValues[nIndex] = m_stValue.minValue.dataValue.nValue;
            }
            mArydwClrs[nIndex] = m_stSkin.clrMinValue;
            nIndex++;
        }

        if( m_stValue.hasMax == true){
            if(m_stValue.maxValue.dataValue.mvk == StaticUtil.OLI_MVK_D) {
                mArydValues[nIndex] = m_stValue.maxValue.dataValue.dValue;
            }else{
                mArydValues[nIndex] = m_stValue.maxValue.dataValue.nValue;
            }
            mArydwClrs[nIndex] = m_stSkin.clrMaxValue;
            nIndex++;
        }
        double dMin = 0, dMax = 0;
        OLVIMeterBaseInfo stBase = m_stMeter.baseInfo;
        switch (stBase.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp:
                dMin = stBase.minValue.nValue;
                dMax = stBase.maxValue.nValue;
                break;
            case StaticUtil.OLI_MVK_D:
                dMin = stBase.minValue.dValue;
                dMax = stBase.maxValue.dValue;
                break;
        }

        // One bar per shown value, centred in equal cells
        int nOnePower = 0;
        // Equal cells across the plot width, each bar in its cell's centre, matching the captions
        // and X ticks.
        if(nIndex != 0) {
            nOnePower = (m_stWatchBound.right - m_stWatchBound.left) / nIndex;
        }
        int nLinePosX = m_stWatchBound.left + nOnePower / 2;
        double dYValueRatio = 0;
        int nLineTop = 0;
        int nLineBottom = m_stWatchBound.bottom;

        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setStrokeWidth(m_nStripStroke);

        // Values are clamped to [min, max] so a bar never leaves the plot area; the clamped value
        // is written back, and the slots are refilled on each call.
        for (int i = 0; i < nIndex; i++) {
            m_paint.setColor(mArydwClrs[i]);
            if(mArydValues[i] < dMin){
                mArydValues[i] = dMin;
            }
            if(mArydValues[i] > dMax){
                mArydValues[i] = dMax;
            }
            // For min 0, max 100, value 30 and plot height 150, the ratio is 0.3 and the bar top
            // is 45 pixels above the bottom.
            dYValueRatio = (mArydValues[i] - dMin) / (dMax - dMin);

            nLineTop = (int) (nLineBottom - ((m_stWatchBound.bottom - m_stWatchBound.top) * dYValueRatio));

            m_canvas.drawLine(nLinePosX, nLineBottom, nLinePosX, nLineTop, m_paint);

            nLinePosX += nOnePower;
        }
    }

    /**
     * Asks VIUnit_DT_CalcFontSize for a title size, starting from the base size, within a box
     * m_nTitleTextW wide and twice the base size high.
     */
    private int calcTitleFontSize() {
        int nFontSize = m_nTitleFontSize;
        if (m_nTitleTextW <= 0) {
            return nFontSize;
        }
        OLMgrVI stMgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        String strTitle = stMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid, m_stUnitUuid);
        String strUnit = stMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid, m_stUnitUuid);
        if (stMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid) == true) {
            strTitle = strTitle + "(" + strUnit + ")";
        }
        m_stTmpBoundary.left = 0;
        m_stTmpBoundary.right = m_nTitleTextW;
        m_stTmpBoundary.top = 0;
        m_stTmpBoundary.bottom = 2 * m_nTitleFontSize;
        return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(strTitle, m_stTmpBoundary, nFontSize, m_textPaint);
    }

    private int calcXScaleFontSize() {
        int nFontSize = m_nScaleXFontSize;
        if (m_nXScaleTextW <= 0) {
            return nFontSize;
        }
        // Keeps the first longest decimal string among 0..dynaXAxisScaleCnt, since only a strictly
        // longer one replaces it; a count of 12 yields "10".
        String strTmp0 = "";
        String strTmp = "";
        for (int i = 0; i < (m_stMeter.baseInfo.dynaXAxisScaleCnt + 1); i++) {
            strTmp = "";
            strTmp += i;
            if (strTmp.length() > strTmp0.length()) {
                strTmp0 = strTmp;
            }
        }

        // Adj Font Size
        m_stTmpBoundary.left = 0;
        m_stTmpBoundary.right = m_nXScaleTextW;
        m_stTmpBoundary.top = 0;
        m_stTmpBoundary.bottom = 2 * m_nScaleXFontSize;
        return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(strTmp0, m_stTmpBoundary, nFontSize, m_textPaint);
    }

    /**
     * Finds the longest formatted Y label by character count, keeping the first of any equal
     * length, and fits it into a box m_nYScaleTextW wide.
     */
    private int calcYScaleFontSize() {
        int nFontSize = m_nScaleYFontSize;
        if (m_nYScaleTextW <= 0) {
            return nFontSize;
        }
        double dMin = 0, dMax = 0;
        OLVIMeterBaseInfo stBase = m_stMeter.baseInfo;
        switch (stBase.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp:
                dMin = stBase.minValue.nValue;
                dMax = stBase.maxValue.nValue;
                break;
            case StaticUtil.OLI_MVK_D:
                dMin = stBase.minValue.dValue;
                dMax = stBase.maxValue.dValue;
                break;
        }
        double dYValueScale = (dMin - dMax) / stBase.scaleCnt;

        OLMonitorValue stTmpValue = new OLMonitorValue();
        OLMonitorItemValue stTmpItemValue = new OLMonitorItemValue();
        stTmpValue.mvk =  m_stMeter.baseInfo.minValue.mvk;
        // Longest scale label
        String strTitle = "";
        // The descending walk mirrors renderYAxisScaleText, so the same set of labels is
        // considered.
        for (int i = 0; i < (stBase.scaleCnt + 1); i++) {
            switch (stTmpValue.mvk){
                case StaticUtil.OLI_MVK_I:
                case StaticUtil.OLI_MVK_Enum:
                case StaticUtil.OLI_MVK_TimeStamp:
                    stTmpValue.nValue = (int)dMax;
                    break;
                default:
                    stTmpValue.dValue = dMax;
                    break;
            }
            OLMgrCtrl.GetCtrl().mMgrVI.MeterMonitorValueToMonitorItemValue(m_stUnitUuid, m_stMeter.uuid, stTmpValue, stTmpItemValue);
            if(stTmpItemValue.stringValue.length() > strTitle.length()){
                strTitle = stTmpItemValue.stringValue;
            }
            dMax += dYValueScale;
        }

        // Adj Font Size
        m_stTmpBoundary.left = 0;
        m_stTmpBoundary.right = m_nYScaleTextW;
        m_stTmpBoundary.top = 0;
        m_stTmpBoundary.bottom = 2 * m_nScaleYFontSize;
        return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(strTitle, m_stTmpBoundary, nFontSize, m_textPaint);
    }
}
