/*
 * Draws a round dial gauge onto an Android Canvas from a circular skin whose sizes are fractions
 * of the dial diameter. setRenderParam must run first: it stores the meter, skin, unit and matrix,
 * then buildEnv turns every ratio into pixels for a square centred in the view. renderBackground
 * draws the background picture and, for most pointer kinds, the ticks, labels and title, which do
 * not change between values. renderDynaValue draws each new value: the pointer, the current value
 * text and the max/avg/min statistic arcs, and for pointer kind 2 it also redraws ticks, labels
 * and title over the fan. All passes share the scratch paints, path, matrix and rects held in
 * fields, and each pass wraps its drawing in canvas save/restore with m_rawMatrix concatenated.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinCir;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

/**
 * Renderer for the circular skin; it keeps the derived pixel metrics between calls so only the
 * value-dependent parts are recomputed per frame.
 */
public class VMMeterRenderCir  implements  VMMeterRender {
    /**
     * Unit id passed with the meter id to the VI manager to decide whether the title, the unit and
     * each statistic arc are shown.
     */
    OLUuid m_stUnitUuid;
    OLVISkinCir m_stSkin;
    OLVIMeter m_stMeter;
    VMVIMeterMonitorValue m_stValue;
    /**
     * Matrix supplied by the caller and concatenated onto the canvas in every drawing pass, so all
     * coordinates below are in the unrotated image-view space.
     */
    Matrix m_rawMatrix;
    /**
     * Canvas of the current render call; it is replaced on every renderBackground and
     * renderDynaValue call and is null before the first one.
     */
    Canvas m_canvas;

    /**
     * Square dial area in image-view coordinates; its centre is the dial origin and half its width
     * is the outer radius for every drawing pass.
     */
    Rect m_stBoundary;
    /**
     * Angles are degrees measured counterclockwise from 3 o'clock, because drawing code takes x
     * from cos and subtracts the sin term from y.
     */
    int m_nMinStartScaleAngle;//起始角度
    int m_nMaxEndScaleAngle;
    /**
     * Inset in pixels from the dial edge to the outer end of the tick marks.
     */
    int m_nSclaeFrame;
    int m_nLScaleLine;
    int m_nSScaleLine;
    int m_nScaleTextAwayEdge;
    int m_nLScaleLineStroke;
    int m_nSScaleLineStroke;
    int m_nScaleTextSize;
    int m_nTitleSize;
    int m_nTitlePosX;
    int m_nTitlePosY;
    int m_nUnitSize;
    int m_nUnitPosX;
    int m_nUnitPosY;
    int m_nCurValueSize;
    int m_nCurValuePosX;
    int m_nCurValuePosY;
    /**
     * Stroke width of each statistic arc and also the radial step between the concentric arcs.
     */
    int m_nOtherValueArcW;//外部数值弧宽度，这个弧线为最大、平均、最小三值
    /**
     * Widths available to scale labels, title, unit and value text; zero or less means the
     * configured font size is used without fitting.
     */
    int m_nScaleTextW;
    int m_nTitleTextW;
    int m_nUnitTextW;
    int m_nCurValueTextW;
    int m_nExceedStandardScaleLength;
    int m_nExceedStandardScaleStroke;

    /**
     * Scratch objects reused across frames so no allocation happens while drawing; m_tmpRect is
     * overwritten by each font-size calculation and also handed to the picture pointer helper.
     */
    Matrix m_tmpMatrix;
    Paint m_paint;
    Paint mFontPaint;
    Path m_path;
    Rect m_tmpRect;
    RectF m_tmpRectF;

    @Override
    public void clear() {

    }

    //@param ImageViewBound,图片所占用控件的空间大小,简称IMGVIEW坐标
    private void buildEnv(Rect ImageViewBound, OLVIMeterPosInfo posInfo)
    {
        // Only the width and height of the bound are used; the square below starts at the view's
        // own origin, not at the bound's left/top.
        float nImageViewBoundWidth = ImageViewBound.right - ImageViewBound.left;
        float nImageViewBoundHeight = ImageViewBound.bottom - ImageViewBound.top;

        float nBaseSize = 0;
        float nTranslateXWith3DTran = 0;
        float nTranslateYWith3DTran = 0;
        // The dial is the largest centred square, with side = shorter edge. Example: 400x300 gives
        // base 300 and x offset 50, so the boundary is 50..350 by 0..300.
        if (nImageViewBoundWidth > nImageViewBoundHeight) {//居中一个正方形区域，横向平移
            nBaseSize = nImageViewBoundHeight;
            nTranslateXWith3DTran = (nImageViewBoundWidth - nImageViewBoundHeight) / 2;
        } else if (nImageViewBoundWidth < nImageViewBoundHeight) {//居中一个正方形区域，纵向平移
            nBaseSize = nImageViewBoundWidth;
            nTranslateYWith3DTran = (nImageViewBoundHeight - nImageViewBoundWidth) / 2;
        } else {//无需平移
            nBaseSize = nImageViewBoundWidth;
            nTranslateXWith3DTran = 0;
            nTranslateYWith3DTran = 0;
        }

        m_nMinStartScaleAngle = m_stSkin.minStartScaleAngle;
        m_nMaxEndScaleAngle = m_stSkin.maxEndScaleAngle;

        // Each metric is base × ratio rounded half up by adding 0.5 before truncation; positions
        // also add the centring offset. Example: base 300, title X ratio 0.5, offset 50 gives 150
        // + 0.5 + 50 = 200.5, stored as 200.
        m_nSclaeFrame = (int) (nBaseSize * m_stSkin.ratioSclaeFrame + 0.5f);
        m_nLScaleLine = (int) (nBaseSize * m_stSkin.ratioLScaleLine + 0.5f);
        m_nSScaleLine = (int) (nBaseSize * m_stSkin.ratioSScaleLine + 0.5f);
        m_nScaleTextAwayEdge = (int) (nBaseSize * m_stSkin.ratioScaleTextAwayEdge + 0.5f);
        m_nLScaleLineStroke = (int) (nBaseSize * m_stSkin.ratioLScaleLineStroke + 0.5f);
        m_nSScaleLineStroke = (int) (nBaseSize * m_stSkin.ratioSScaleLineStroke + 0.5f);
        m_nScaleTextSize = (int) (nBaseSize * m_stSkin.ratioScaleTextSize + 0.5f);
        m_nTitleSize = (int) (nBaseSize * m_stSkin.ratioTitleSize + 0.5f);
        m_nTitlePosX = (int) (nBaseSize * m_stSkin.ratioTitlePosX + 0.5f + nTranslateXWith3DTran);
        m_nTitlePosY = (int) (nBaseSize * m_stSkin.ratioTitlePosY + 0.5f + nTranslateYWith3DTran);
        m_nUnitSize = (int) (nBaseSize * m_stSkin.ratioUnitSize + 0.5f);
        m_nUnitPosX = (int) (nBaseSize * m_stSkin.ratioUnitPosX + 0.5f + nTranslateXWith3DTran);
        m_nUnitPosY = (int) (nBaseSize * m_stSkin.ratioUnitPosY + 0.5f + nTranslateYWith3DTran);
        m_nCurValueSize = (int) (nBaseSize * m_stSkin.ratioCurValueSize + 0.5f);
        m_nCurValuePosX = (int) (nBaseSize * m_stSkin.ratioCurValuePosX + 0.5f + nTranslateXWith3DTran);
        m_nCurValuePosY = (int) (nBaseSize * m_stSkin.ratioCurValuePosY + 0.5f + nTranslateYWith3DTran);
        m_nOtherValueArcW = (int) (nBaseSize * m_stSkin.ratioOtherValueArcW + 0.5f);
        m_nScaleTextW = (int) (nBaseSize * m_stSkin.ratioScaleTextW + 0.5f);
        m_nTitleTextW = (int) (nBaseSize * m_stSkin.ratioTitleTextW + 0.5f);
        m_nUnitTextW = (int) (nBaseSize * m_stSkin.ratioUnitTextW + 0.5f);
        m_nCurValueTextW = (int) (nBaseSize * m_stSkin.ratioCurValueTextW + 0.5f);
        m_nExceedStandardScaleLength = (int) (nBaseSize * m_stSkin.ratioExceedStandardScaleLength + 0.5f);
        m_nExceedStandardScaleStroke = (int) (nBaseSize * m_stSkin.ratioExceedStandardScaleStroke + 0.5f);

        // Strokes and the arc width are kept at least 1 pixel because a small dial can round them
        // to 0, and a zero-width Paint stroke draws as a hairline instead of scaling.
        if (m_nLScaleLineStroke == 0)
            m_nLScaleLineStroke = 1;
        if (m_nSScaleLineStroke == 0)
            m_nSScaleLineStroke = 1;
        if (m_nOtherValueArcW == 0)
            m_nOtherValueArcW = 1;

        m_stBoundary.left = (int) nTranslateXWith3DTran;
        m_stBoundary.right = (int) (nBaseSize + nTranslateXWith3DTran);
        m_stBoundary.top = (int) nTranslateYWith3DTran;
        m_stBoundary.bottom = (int) (nBaseSize + nTranslateYWith3DTran);
    }

    /**
     * Picks one font size for all scale labels by fitting the longest label into a box of
     * m_nScaleTextW by twice the configured size.
     */
    private int calcScaleFontSize() {
        if (m_nScaleTextW <= 0)
            return m_nScaleTextSize;

        boolean bIgnoreDecimal = VMMeterRenderCommon.VIUnit_DT_IsMonitorScaleIgnoreDecimal(m_stMeter);
        double iv = 0.0;
        double dv = 0.0;
        double ds = 0.0;
        // The type of the minimum value decides whether the integer or the double fields are read;
        // any other kind leaves the range 0..0 and every label is the string for 0.
        switch (m_stMeter.baseInfo.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp: {
                iv = m_stMeter.baseInfo.minValue.nValue;
                dv = m_stMeter.baseInfo.maxValue.nValue;
            }
            break;
            case StaticUtil.OLI_MVK_D: {
                iv = m_stMeter.baseInfo.minValue.dValue;
                dv = m_stMeter.baseInfo.maxValue.dValue;
            }
            break;
        }
        ds = (dv - iv) / m_stMeter.baseInfo.scaleCnt;
        String maxStr = "";
        // Walks the scaleCnt + 1 major-tick values, min, min + step, … up to max, the same values
        // renderScaleText draws; ties in length keep the earlier label.
        for (int i = 0; i <= m_stMeter.baseInfo.scaleCnt; i++) {
            String iStr = VMMeterRenderCommon.VIUnit_DT_GetMonitorScaleValueString(m_stMeter, bIgnoreDecimal, iv);
            if (iStr.length() > maxStr.length())//仅关心最长的那个刻度值
            {
                maxStr = iStr;
            }
            iv += ds;
        }

        m_tmpRect.left = 0;
        m_tmpRect.right = m_nScaleTextW;
        m_tmpRect.top = 0;
        m_tmpRect.bottom = m_nScaleTextSize * 2;
        return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(maxStr, m_tmpRect, m_nScaleTextSize, mFontPaint);
    }

    /**
     * Title, unit and value sizes follow the same pattern: a box of the configured text width by
     * twice the base size, or the base size when no width is set.
     */
    private int calcTitleFontSize(String title) {
        if (m_nTitleTextW <= 0)
            return m_nTitleSize;
        m_tmpRect.left = 0;
        m_tmpRect.right = m_nTitleTextW;
        m_tmpRect.top = 0;
        m_tmpRect.bottom = m_nTitleSize * 2;
        return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(title, m_tmpRect, m_nTitleSize, mFontPaint);
    }

    private int calcUnitFontSize() {
        if (m_nUnitTextW <= 0)
            return m_nUnitSize;
        m_tmpRect.left = 0;
        m_tmpRect.right = m_nUnitTextW;
        m_tmpRect.top = 0;
        m_tmpRect.bottom = m_nUnitSize * 2;
        // The fit is measured on the meter's base unit string, while renderDesc draws the string
        // returned by the manager.
        return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(m_stMeter.baseInfo.unit, m_tmpRect, m_nUnitSize, mFontPaint);
    }

    private int calcValueFontSize() {
        if (m_nCurValueTextW <= 0)
            return m_nCurValueSize;
        m_tmpRect.left = 0;
        m_tmpRect.right = m_nCurValueTextW;
        m_tmpRect.top = 0;
        m_tmpRect.bottom = m_nCurValueSize * 2;
        // Sized from the value's string form, so the font can change from frame to frame as the
        // text length changes.
        return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(m_stValue.curValue.stringValue, m_tmpRect, m_nCurValueSize, mFontPaint);
    }

    private void renderCurValue()//当前数值绘制
    {
        m_canvas.save();
        m_canvas.concat(m_rawMatrix);//无需平移
        mFontPaint.setColor(m_stSkin.clrCurValue);
        mFontPaint.setTextSize(calcValueFontSize());
        mFontPaint.setTextAlign(Paint.Align.CENTER);
        // Text is centred horizontally at the X position and the Y position is treated as the
        // vertical centre, converted to a baseline by StaticTools.
        m_canvas.drawText(m_stValue.curValue.stringValue, m_nCurValuePosX, StaticTools.calcTextBaseYByCenterY(mFontPaint, m_nCurValuePosY), mFontPaint);
        m_canvas.restore();

        // Maps the value onto the dial: d = (value − min) / (max − min) clamped to 0..1, angle =
        // start + (end − start) × d. Example: start 225, end −45, value 25 of 0..100 gives d 0.25
        // and 225 − 67.5 = 157.5, truncated to 157.
        double iv = 0.0, dv = 0.0, d = 0.0;
        int nAngle = 0;
        int nAngleRight = m_nMaxEndScaleAngle;
        int nAngleLeft = m_nMinStartScaleAngle;
        nAngle = nAngleRight - nAngleLeft;
        // The current value's own kind selects the integer or double fields, while the range comes
        // from the meter; a kind outside these cases leaves d at 0 and the pointer at the start
        // angle.
        switch (m_stValue.curValue.dataValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp: {
                iv = m_stValue.curValue.dataValue.nValue - m_stMeter.baseInfo.minValue.nValue;
                dv = m_stMeter.baseInfo.maxValue.nValue - m_stMeter.baseInfo.minValue.nValue;
                d = iv / dv;
            }
            break;
            case StaticUtil.OLI_MVK_D: {
                iv = m_stValue.curValue.dataValue.dValue - m_stMeter.baseInfo.minValue.dValue;
                dv = m_stMeter.baseInfo.maxValue.dValue - m_stMeter.baseInfo.minValue.dValue;
                d = iv / dv;
            }
            break;
        }
        if (d < 0) {
            d = 0;
        }
        if (d > 1) {
            d = 1;
        }
        nAngle = (int) (nAngleLeft + nAngle * d);
        // Pointer kind 0 is drawn with paths, kind 1 from a picture, kind 2 completes the track
        // fan begun in renderCurValuePre; any other kind draws no pointer.
        switch (m_stSkin.pointer.kind) {
            case 0:
                VMMeterRenderCommon.VIUnit_DT_RenderSelfPoint(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_stSkin.pointer.selfRenderValue, nAngle);
                break;
            case 1:
                VMMeterRenderCommon.VIUnit_DT_RenderPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect, m_stSkin.pointer.picRenderValue, nAngle);
                break;
            case 2:
                VMMeterRenderCommon._VIUnit_DT_RenderSelfTrackFanPointStep1(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix,
                        m_stBoundary, m_stSkin.pointer.selfRenderTrackFan, m_stSkin.minStartScaleAngle, m_stSkin.maxEndScaleAngle, m_stMeter.baseInfo.scaleCnt, nAngle);
                break;
        }
    }

    // SELF_TRACKARCFAN STEP 0
    private void renderCurValuePre() {
        // Only the track-fan pointer has a first step; it repeats the angle calculation of
        // renderCurValue so both steps use the same angle for the same value.
        switch (m_stSkin.pointer.kind) {
            case 2: {
                double iv = 0.0, dv = 0.0, d = 0.0;
                int nAngle = 0;
                int nAngleRight = m_nMaxEndScaleAngle;
                int nAngleLeft = m_nMinStartScaleAngle;
                nAngle = nAngleRight - nAngleLeft;
                switch (m_stValue.curValue.dataValue.mvk) {
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp: {
                        iv = m_stValue.curValue.dataValue.nValue - m_stMeter.baseInfo.minValue.nValue;
                        dv = m_stMeter.baseInfo.maxValue.nValue - m_stMeter.baseInfo.minValue.nValue;
                        d = iv / dv;
                    }
                    break;
                    case StaticUtil.OLI_MVK_D: {
                        iv = m_stValue.curValue.dataValue.dValue - m_stMeter.baseInfo.minValue.dValue;
                        dv = m_stMeter.baseInfo.maxValue.dValue - m_stMeter.baseInfo.minValue.dValue;
                        d = iv / dv;
                    }
                    break;
                }
                if (d < 0) {
                    d = 0;
                }
                if (d > 1) {
                    d = 1;
                }
                nAngle = (int) (nAngleLeft + nAngle * d);
                VMMeterRenderCommon._VIUnit_DT_RenderSelfTrackFanPointStep0(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix,
                        m_stBoundary, m_stSkin.pointer.selfRenderTrackFan, m_stSkin.minStartScaleAngle, m_stSkin.maxEndScaleAngle, m_stMeter.baseInfo.scaleCnt, nAngle);
            }
            break;
        }
    }

    /**
     * Title and unit are each drawn only when the manager reports them visible for this meter in
     * this unit, both centred on their configured points.
     */
    private void renderDesc() {
        m_canvas.save();
        m_canvas.concat(m_rawMatrix);
        if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid)) {
            String title = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid, m_stUnitUuid);
            mFontPaint.setColor(m_stSkin.clrTitle);
            mFontPaint.setTextSize(calcTitleFontSize(title));
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            m_canvas.drawText(title, m_nTitlePosX, StaticTools.calcTextBaseYByCenterY(mFontPaint, m_nTitlePosY), mFontPaint);
        }
        if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid)) {
            mFontPaint.setColor(m_stSkin.clrUnit);
            mFontPaint.setTextSize(calcUnitFontSize());
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            String unit = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid, m_stUnitUuid);
            m_canvas.drawText(unit, m_nUnitPosX, StaticTools.calcTextBaseYByCenterY(mFontPaint, m_nUnitPosY), mFontPaint);
        }
        m_canvas.restore();
    }

    private void renderOtherValue() {
        // Statistic values follow the kind of the meter's minimum value, not the kind stored in
        // each statistic.
        double iMin = 0.0, iMax = 0.0, iAvg = 0.0, iMinActual = 0.0, iMaxActual = 0.0;
        switch (m_stMeter.baseInfo.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp: {
                iMin = m_stMeter.baseInfo.minValue.nValue;
                iMax = m_stMeter.baseInfo.maxValue.nValue;
                iMinActual = m_stValue.minValue.dataValue.nValue;
                iAvg = m_stValue.avgValue.dataValue.nValue;
                iMaxActual = m_stValue.maxValue.dataValue.nValue;
            }
            break;
            case StaticUtil.OLI_MVK_D: {
                iMin = m_stMeter.baseInfo.minValue.dValue;
                iMax = m_stMeter.baseInfo.maxValue.dValue;
                iMinActual = m_stValue.minValue.dataValue.dValue;
                iAvg = m_stValue.avgValue.dataValue.dValue;
                iMaxActual = m_stValue.maxValue.dataValue.dValue;
            }
            break;
        }

        // The minimum stat, the maximum stat and the average are all clamped to the dial range on
        // both sides.
        iMinActual = Math.min(Math.max(iMinActual, iMin), iMax);
        iMaxActual = Math.max(Math.min(iMaxActual, iMax), iMin);
        if (iAvg < iMin)
            iAvg = iMin;
        if (iAvg > iMax)
            iAvg = iMax;

        m_canvas.save();
        m_canvas.concat(m_rawMatrix);//无需平移
        Rect rectCtrl = m_stBoundary;
        int nRight = rectCtrl.right;
        int nLeft = rectCtrl.left;
        int nBottom = rectCtrl.bottom;
        int nTop = rectCtrl.top;
        // Origin is the square's centre; the radius is reduced by half the arc width so the
        // outermost stroke's outer edge lies on the boundary.
        int nCurRadius = (nRight - nLeft) / 2;
        int nCurOriginX = nLeft + nCurRadius;//原点
        int nCurOriginY = nTop + (nBottom - nTop) / 2;//原点
        nCurRadius -= m_nOtherValueArcW / 2;
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setDither(true);
        m_paint.setStrokeJoin(Paint.Join.ROUND);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
        m_paint.setStrokeWidth(m_nOtherValueArcW);

        // Arcs go from the outside inwards in the order max, avg, min; each visible arc moves the
        // next one in by one arc width, so hidden arcs leave no gap.
        if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, m_stUnitUuid)) {
            m_paint.setColor(m_stSkin.clrMaxValueArc);
            m_tmpRectF.left = nCurOriginX - nCurRadius;
            m_tmpRectF.right = nCurOriginX + nCurRadius;
            m_tmpRectF.top = nCurOriginY - nCurRadius;
            m_tmpRectF.bottom = nCurOriginY + nCurRadius;

            // Canvas.drawArc measures clockwise from 3 o'clock, so 360 − start converts the
            // counterclockwise dial angle, and start − end as the sweep runs clockwise towards the
            // end angle. Example: start 225, end −45 gives start 135 and span 270; the mid value
            // sweeps 135 degrees to the top.
            int nAngelStart = 360 - m_nMinStartScaleAngle;
            int nAngelEnd = m_nMinStartScaleAngle - m_nMaxEndScaleAngle;
            float nAngelSweep = (float) ((iMaxActual - iMin) / (iMax - iMin) * nAngelEnd);
            m_canvas.drawArc(m_tmpRectF, nAngelStart, nAngelSweep, false, m_paint);
            nCurRadius -= m_nOtherValueArcW;
        }
        if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, m_stUnitUuid)) {
            m_paint.setColor(m_stSkin.clrAvgValueArc);
            m_tmpRectF.left = nCurOriginX - nCurRadius;
            m_tmpRectF.right = nCurOriginX + nCurRadius;
            m_tmpRectF.top = nCurOriginY - nCurRadius;
            m_tmpRectF.bottom = nCurOriginY + nCurRadius;
            int nAngelStart = 360 - m_nMinStartScaleAngle;
            int nAngelEnd = m_nMinStartScaleAngle - m_nMaxEndScaleAngle;
            float nAngelSweep = (float) ((iAvg - iMin) / (iMax - iMin) * nAngelEnd);
            m_canvas.drawArc(m_tmpRectF, nAngelStart, nAngelSweep, false, m_paint);
            nCurRadius -= m_nOtherValueArcW;
        }
        if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterStatValueShowedInUnit(m_stMeter.uuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, m_stUnitUuid)) {
            m_paint.setColor(m_stSkin.clrMinValueArc);
            m_tmpRectF.left = nCurOriginX - nCurRadius;
            m_tmpRectF.right = nCurOriginX + nCurRadius;
            m_tmpRectF.top = nCurOriginY - nCurRadius;
            m_tmpRectF.bottom = nCurOriginY + nCurRadius;

            int nAngelStart = 360 - m_nMinStartScaleAngle;
            int nAngelEnd = m_nMinStartScaleAngle - m_nMaxEndScaleAngle;
            float nAngelSweep = (float) ((iMinActual - iMin) / (iMax - iMin) * nAngelEnd);
            m_canvas.drawArc(m_tmpRectF, nAngelStart, nAngelSweep, false, m_paint);
        }
        m_canvas.restore();
    }

    /**
     * Draws 2 × scaleCnt + 1 ticks at half-step spacing: even indexes are long major ticks on the
     * labelled values, odd ones short minor ticks between them.
     */
    private void renderScale() {
        m_canvas.save();
        m_canvas.concat(m_rawMatrix);//无需平移
        double iv = 0.0, dv = 0.0, ds = 0.0, iNormalMin = 0.0, iNormalMax = 0;
        switch (m_stMeter.baseInfo.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp: {
                iv = m_stMeter.baseInfo.minValue.nValue;
                dv = m_stMeter.baseInfo.maxValue.nValue;
                iNormalMin = m_stMeter.baseInfo.normalMinValue.nValue;
                iNormalMax = m_stMeter.baseInfo.normalMaxValue.nValue;
            }
            break;
            case StaticUtil.OLI_MVK_D: {
                iv = m_stMeter.baseInfo.minValue.dValue;
                dv = m_stMeter.baseInfo.maxValue.dValue;
                iNormalMin = m_stMeter.baseInfo.normalMinValue.dValue;
                iNormalMax = m_stMeter.baseInfo.normalMaxValue.dValue;
            }
            break;
        }
        //每个刻度分成长短两段，超出正常范围的段再绘制超标刻度
        Rect rectCtrl = m_stBoundary;
        int nRight = rectCtrl.right;
        int nLeft = rectCtrl.left;
        int nBottom = rectCtrl.bottom;
        int nTop = rectCtrl.top;
        // Value and angle per half step. Example: 0..100 with scaleCnt 5 and angles 225 to −45
        // gives ds 10 and dAngle −27, i.e. 11 ticks.
        ds = (dv - iv) / (m_stMeter.baseInfo.scaleCnt * 2.0);
        int nAngleRight = m_nMaxEndScaleAngle;
        int nAngleLeft = m_nMinStartScaleAngle;
        int nAngle = nAngleRight - nAngleLeft;
        double dAngle = (double) nAngle / (m_stMeter.baseInfo.scaleCnt * 2.0);
        int nCurRadius = (nRight - nLeft) / 2;
        int nCurOriginX = nLeft + nCurRadius;//原点
        int nCurOriginY = nTop + (nBottom - nTop) / 2;//原点
        // Ticks start m_nSclaeFrame inside the dial edge.
        nCurRadius -= m_nSclaeFrame;
        // Tick length divided by radius is the fraction by which the outer point is scaled back
        // towards the centre, so every tick has the same length in any direction. Example: radius
        // 140, long tick 14 gives 0.1; at 90 degrees the tick runs from (cx, cy − 140) to (cx, cy
        // − 126).
        float nLCur = (float) m_nLScaleLine / (float) nCurRadius;
        float nSCur = (float) m_nSScaleLine / (float) nCurRadius;
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        int nIndex = 0;
        float nAngleCur = nAngleLeft;
        // The tick value is accumulated in float while ds is double, so it can drift slightly from
        // the exact half-step values.
        float a = (float) iv;
        while (nIndex <= m_stMeter.baseInfo.scaleCnt * 2) {
            int mx = 0, my = 0;
            float nx = 0f, ny = 0f;
            mx = (int) (nCurRadius * Math.cos(Math.toRadians(nAngleCur)));
            my = (int) (nCurRadius * Math.sin(Math.toRadians(nAngleCur)));
            if ((nIndex % 2) == 0) {
                nx = (int) (mx * nLCur);//按照相同的比例长度来缩短直线
                ny = (int) (my * nLCur);
            } else {
                nx = (int) (mx * nSCur);//按照相同的比例长度来缩短直线
                ny = (int) (my * nSCur);
            }
            float x1 = nCurOriginX + mx;
            // Screen y grows downwards, so the sin term is subtracted from the origin and the
            // shortening added back.
            float y1 = nCurOriginY - my;
            float x2 = nCurOriginX + mx - nx;
            float y2 = nCurOriginY - my + ny;
            if ((nIndex % 2) == 0) {
                m_paint.setStrokeWidth(m_nLScaleLineStroke);
                m_paint.setColor(m_stSkin.clrLScaleLine);
            } else {
                m_paint.setStrokeWidth(m_nSScaleLineStroke);
                m_paint.setColor(m_stSkin.clrSScaleLine);
            }
            m_canvas.drawLine(x1, y1, x2, y2, m_paint);
            double dcur = a;
            // The half step from this tick to the next gets fine over-range ticks when either of
            // its ends lies outside the normal range.
            if (dcur < iNormalMin || dcur > iNormalMax
                    || (dcur + ds) < iNormalMin || (dcur + ds) > iNormalMax
                    ) {
                // The last tick has no following half step inside the dial, so nothing is drawn
                // after it.
                if (nIndex != m_stMeter.baseInfo.scaleCnt * 2)
                    renderScaleExceed(nAngleCur, (float) (nAngleCur + dAngle), nCurRadius, dcur, dcur + ds,
                            iNormalMin, iNormalMax);
            }
            nAngleCur += (float) dAngle;
            a += (float) ds;

            nIndex++;
        }
        m_canvas.restore();
    }

    /**
     * Splits one half step into cntExceedStandardScaleInOneUnit parts and draws ticks only at the
     * interior dividers, since both ends already carry a regular tick. Example: 4 parts over 0..5
     * with normal max 3 gives dividers 1.25, 2.5 and 3.75, and only 3.75 is drawn.
     */
    private void renderScaleExceed(float startAngle, float endAngle, float radius, double iStart, double iEnd, double dMinN, double dMaxN) {
        Rect rectCtrl = m_stBoundary;
        int nRight = rectCtrl.right;
        int nLeft = rectCtrl.left;
        int nBottom = rectCtrl.bottom;
        int nTop = rectCtrl.top;
        int nCurOriginX = nLeft + (nRight - nLeft) / 2;//原点
        int nCurOriginY = nTop + (nBottom - nTop) / 2;//原点
        int nCntExceedStandardScaleInOneUnit = m_stSkin.cntExceedStandardScaleInOneUnit;

        float nAngleCur = startAngle;
        float nAngleStep = (endAngle - startAngle) / (float) nCntExceedStandardScaleInOneUnit;
        double dCur = iStart;
        double dStep = (iEnd - iStart) / (float) nCntExceedStandardScaleInOneUnit;
        // Starting one step in skips the divider at the segment start; with a count of 1 or less
        // the loop does not run and nothing is drawn.
        dCur += dStep;
        nAngleCur += nAngleStep;
        float nScaleLen = (float) m_nExceedStandardScaleLength;
        // Same shortening as renderScale: every over-range tick has length
        // m_nExceedStandardScaleLength pointing towards the centre.
        float nCur = nScaleLen / radius;
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setColor(m_stSkin.clrExceedStandardScale);
        m_paint.setStrokeWidth(m_nExceedStandardScaleStroke);
        for (int nIndex=1; nIndex<m_stSkin.cntExceedStandardScaleInOneUnit; nIndex++) {
            if (dCur < dMinN || dCur > dMaxN) {//仅绘制超出正常范围的
                int mx = (int) (radius * Math.cos(Math.toRadians(nAngleCur)));
                int my = (int) (radius * Math.sin(Math.toRadians(nAngleCur)));
                int nx = (int) (mx * nCur);//按照相同的比例长度来缩短直线
                int ny = (int) (my * nCur);
                float x1 = nCurOriginX + mx;
                float y1 = nCurOriginY - my;
                float x2 = nCurOriginX + mx - nx;
                float y2 = nCurOriginY - my + ny;
                m_canvas.drawLine(x1, y1, x2, y2, m_paint);
            }
            nAngleCur += nAngleStep;
            dCur += dStep;
        }
    }

    /**
     * One label per major tick, on a circle inside the tick frame by a further
     * m_nScaleTextAwayEdge, with the text shifted according to its angle so it sits inside the
     * circle.
     */
    private void renderScaleText() {
        m_canvas.save();
        m_canvas.concat(m_rawMatrix);//无需平移
        boolean bIgnoreDecimal = VMMeterRenderCommon.VIUnit_DT_IsMonitorScaleIgnoreDecimal(m_stMeter);
        mFontPaint.setColor(m_stSkin.clrScaleText);
        mFontPaint.setTextSize(calcScaleFontSize());
        mFontPaint.setTextAlign(Paint.Align.LEFT);
        double iv = 0.0, dv = 0.0;
        switch (m_stMeter.baseInfo.minValue.mvk) {
            case StaticUtil.OLI_MVK_I:
            case StaticUtil.OLI_MVK_Enum:
            case StaticUtil.OLI_MVK_TimeStamp: {
                iv = m_stMeter.baseInfo.minValue.nValue;
                dv = m_stMeter.baseInfo.maxValue.nValue;
            }
            break;
            case StaticUtil.OLI_MVK_D: {
                iv = m_stMeter.baseInfo.minValue.dValue;
                dv = m_stMeter.baseInfo.maxValue.dValue;
            }
            break;
        }

        Rect rectCtrl = m_stBoundary;
        int nRight = rectCtrl.right;
        int nLeft = rectCtrl.left;
        int nBottom = rectCtrl.bottom;
        int nTop = rectCtrl.top;
        int nCurRadius = (nRight - nLeft) / 2 - m_nSclaeFrame - m_nScaleTextAwayEdge;
        int nCurOriginX = nLeft + (nRight - nLeft) / 2;//原点
        int nCurOriginY = nTop + (nBottom - nTop) / 2;//原点
        double ds = (dv - iv) / m_stMeter.baseInfo.scaleCnt;
        int nAngleRight = m_nMaxEndScaleAngle;
        int nAngleLeft = m_nMinStartScaleAngle;
        int nAngle = nAngleRight - nAngleLeft;
        double dAngle = (double) nAngle / (double) m_stMeter.baseInfo.scaleCnt;
        double dAngleCur = nAngleLeft;
        for (int nIndex=0; nIndex<=m_stMeter.baseInfo.scaleCnt; nIndex++)//0，我们也要绘制
        {
            int mx = (int) (nCurRadius * Math.cos(Math.toRadians(dAngleCur)));
            // Negated so screen y moves up for angles between 0 and 180.
            int my = -(int) (nCurRadius * Math.sin(Math.toRadians(dAngleCur)));
            int x1 = nCurOriginX + mx;
            int y1 = nCurOriginY + my;

            String strCur = VMMeterRenderCommon.VIUnit_DT_GetMonitorScaleValueString(m_stMeter, bIgnoreDecimal, iv);
            float nTextW = StaticTools.queryTextWidth(mFontPaint, strCur);
            Paint.FontMetrics fm = mFontPaint.getFontMetrics();
            float nTextH = fm.bottom - fm.top;

            // Negative angles are brought into 0..360 before the mapping. The next angle continues
            // from the unrounded angle, so the steps do not drift.
            if (dAngleCur < 0)
                dAngleCur += 360;
            int nAngleN = ((int) dAngleCur) % 360;
            // Horizontal shift folds the angle into 0..180 and moves linearly from −W to 0: at 0
            // degrees the text ends at the anchor, at 90 it is centred, at 180 it starts at the
            // anchor. Example: 225 folds to 135, giving −W/4.
            float fxMax = -nTextW - 0;
            float fxCurMulti = 0f - fxMax;
            int nAngleUsed180 = nAngleN > 180 ? 180 - (nAngleN - 180) : nAngleN;
            float x = -nTextW + (float) (nAngleUsed180) * fxCurMulti / 180f;//未考虑平移

            // Vertical shift uses the angular distance from the top, 0..180, and moves linearly
            // from 0 at 90 degrees to −H at 270. Example: 0 degrees is 90 away and gives −H/2; 225
            // is 135 away and gives −0.75H.
            float fyMax = -nTextH - 0;
            float fyCurMulti = fyMax - 0f;
            int nAngleUsed270;
            if ((nAngleN < 90) || (nAngleN > 270)) {
                if (nAngleN < 90)
                    nAngleUsed270 = 90 - nAngleN;
                else//nAngle>270
                    nAngleUsed270 = 180 - (nAngleN - 270);
            } else {
                nAngleUsed270 = nAngleN - 90;
            }
            float y = 0f + (float) nAngleUsed270 * fyCurMulti / 180f;//未考虑平移

            float baseX = x1 + x;
            // The shifted anchor is handed to StaticTools.calcTextBaseY to get the baseline passed
            // to drawText.
            int baseY = (int) (y1 + y);
            m_canvas.drawText(strCur, baseX, StaticTools.calcTextBaseY(mFontPaint, baseY), mFontPaint);
            iv += ds;
            dAngleCur += dAngle;
        }
        m_canvas.restore();
    }

    @Override
    public int getGraphiceDrawType() {
        return 1;
    }

    @Override
    public void renderBackground(Canvas destCanvas) {
        this.m_canvas = destCanvas;
        if ((m_stSkin.bkFilePath != null) && (m_stSkin.bkFilePath.length() > 0)) {
            m_canvas.save();
            Bitmap bmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
            m_canvas.concat(m_rawMatrix);
            m_canvas.drawBitmap(bmp, null, m_stBoundary, null);
            m_canvas.restore();
        }
        if (m_stSkin.pointer.kind != 2) {
            renderScale();
            renderScaleText();
            renderDesc();
        }
    }

    @Override
    public void renderDynaValue(Canvas destCanvas, VMVIMeterMonitorValue stValue) {
        m_stValue = stValue;
        this.m_canvas = destCanvas;
        if (m_stSkin.pointer.kind == 2) {
            renderCurValuePre();//TRACKARCFAN绘制，需要放在前面
            renderScale();
            renderScaleText();
            renderDesc();
        }
        renderCurValue();
        renderOtherValue();
    }

    @Override
    public void setRenderParam(OLVIMeter stMeter, OLVISkinInfo skinInfo, OLUuid unitUuid, Rect rectImageViewBound, OLVIMeterPosInfo posInfo, Matrix rawMatrix) {
        m_stUnitUuid = unitUuid;
        m_stSkin = skinInfo.cirInfo;
        m_stMeter = stMeter;
        m_rawMatrix = rawMatrix;

        Typeface fontFace = OLMgrCtrl.GetCtrl().getWatchTypeface();
        mFontPaint.setTypeface(fontFace);
        buildEnv(rectImageViewBound, posInfo);
    }

    /**
     * References stay null until setRenderParam and the first render call; the scratch objects are
     * created once and reused.
     */
    public VMMeterRenderCir() {
        m_stUnitUuid = null;
        m_stSkin = null;
        m_stMeter = null;
        m_stValue = null;
        m_rawMatrix = null;
        m_canvas = null;

        m_stBoundary = new Rect();

        m_tmpMatrix = new Matrix();
        m_paint = new Paint();
        mFontPaint = new Paint();
        m_path = new Path();
        m_tmpRect = new Rect();
        m_tmpRectF = new RectF();
    }
}
