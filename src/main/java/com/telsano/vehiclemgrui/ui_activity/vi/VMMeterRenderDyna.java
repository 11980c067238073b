/*
 * Draws a scrolling time-series meter on an Android Canvas: a plot area with Y value ticks and
 * labels, numbered X ticks, an optional title, and up to four polylines for current, average,
 * minimum and maximum values over a sliding time window. setRenderParam must run first. It stores
 * the meter, its dynamic skin, the unit id and the transform, then buildEnv turns the skin's
 * ratios into pixel sizes and the plot rectangle m_stWatchBound, which every drawing method
 * shares. renderBackground draws the static parts (bitmap, scale, title). renderDynaValue appends
 * a sample to mSamplesArray, drops samples older than the meter's window and redraws the lines.
 * Both draw under the stored matrix inside save/restore, and clear empties the sample history.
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
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterBaseInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinDyna;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

import java.util.ArrayList;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMMeterRenderDyna implements VMMeterRender
{
    /**
     * Set by setRenderParam and read by every build and render method, so none of them may run
     * before it.
     */
    OLUuid         m_stUnitUuid  = null;
    OLVISkinDyna   m_stSkin      = null;
    OLVIMeter      m_stMeter     = null;

    /**
     * Pixel sizes computed by buildEnv as a skin ratio times the boundary width or height, rounded
     * by adding 0.5 before truncating.
     */
    private int    m_nScaleFrameX;
    private int    m_nScaleFrameY;
    private int    m_nMinYScalePos;
    private int    m_nMaxYScalePos;
    private int    m_nXAxisMaxX;
    private int    m_nScaleYLength;
    private int    m_nScaleXLength;
    private int    m_nScaleYFontSize;
    private int    m_nScaleXFontSize;
    private int    m_nTableDescFontSize;
    private int    m_nStrokeMainAxis;
    private int    m_nStrokeDynaValue;

    /**
     * Widths of the boxes the calc*FontSize methods fit text into; zero or less makes them return
     * the skin's default size unchanged.
     */
    private int    m_nYScaleTextW;
    private int    m_nXScaleTextW;
    private int    m_nTitleTextW;

    /**
     * One snapshot of the meter's values; timestamp is in seconds since the epoch, as a fraction,
     * taken from System.currentTimeMillis() / 1000.0.
     */
    static public class Sample
    {
        public double timestamp;
        public double curValue;
        public double avgValue;
        public double minValue;
        public double maxValue;
    }

    private Matrix                            m_rawMatrix  = null;
    VMVIMeterMonitorValue                     m_stValue    = null;

    /**
     * Replaced by each render entry point, so it is only meaningful during that call.
     */
    private Canvas                            m_canvas     = null;
    private Rect                              m_stBoundary = new Rect();
    /**
     * Scratch rectangle reused by the three calc*FontSize methods to describe the box the text
     * must fit into.
     */
    private Rect                              m_stTmpBoundary = new Rect();
    private Paint                             m_paint      = new Paint();
    private Paint                             m_textPaint  = new Paint();
    private Path                              mPath        = new Path();
    /**
     * The plot rectangle computed by buildEnv; ticks, axes, labels and value lines are all placed
     * relative to it.
     */
    private Rect                              m_stWatchBound = new Rect();
    /**
     * Kept oldest first because buildSample only appends; samples older than dynaXAxisSecond are
     * removed on each new sample.
     */
    private ArrayList<VMMeterRenderDyna.Sample> mSamplesArray = new ArrayList<Sample>();

    private void buildEnv(Rect boundary)
    {
        m_stBoundary.set(boundary);
        int nW = boundary.width();
        int nH = boundary.height();
        // The horizontal frame scales with the width and the vertical frame keeps the same share
        // of the height, e.g. nW=400, nH=200, ratio 0.05 gives frameX=(int)(20.5)=20 and
        // frameY=200*20/400=10; this integer division needs a non-zero width.
        m_nScaleFrameX = (int) (nW*m_stSkin.ratioSclaeFrame+0.5f);
        m_nScaleFrameY = nH*m_nScaleFrameX/nW;
        m_nMinYScalePos = (int)(((float)nH)*m_stSkin.ratioMinYScalePos+0.5f);
        m_nMaxYScalePos = (int)(((float)nH)*m_stSkin.ratioMaxYScalePos+0.5f);
        m_nXAxisMaxX = (int)(((float)nW)*m_stSkin.ratioXAxisMaxX+0.5f);
        m_nScaleYLength = (int)(((float)nW)*m_stSkin.ratioScaleYLength+0.5f);
        m_nScaleXLength = (int)(((float)nH)*m_stSkin.ratioScaleXLength+0.5f);
        m_nScaleYFontSize = (int)(((float)nH)*m_stSkin.ratioScaleYFontSize+0.5f);
        m_nScaleXFontSize = (int)(((float)nW)*m_stSkin.ratioScaleXFontSize+0.5f);
        m_nTableDescFontSize = (int)(((float)nW)*m_stSkin.ratioTableDescFontSize+0.5f);
        m_nStrokeMainAxis = (int)(((float)nW)*m_stSkin.ratioStrokeMainAxis+0.5f);
        m_nStrokeDynaValue = (int)(((float)nW)*m_stSkin.ratioStrokeDynaValue+0.5f);
        // Strokes are kept at least 1 pixel wide so a small boundary still draws visible axes and
        // lines.
        if(m_nStrokeMainAxis==0)
            m_nStrokeMainAxis=1;
        if(m_nStrokeDynaValue==0)
            m_nStrokeDynaValue=1;
        m_nYScaleTextW = (int)(((float)nW)*m_stSkin.ratioYScaleTextW+0.5f);
        m_nXScaleTextW = (int)(((float)nW)*m_stSkin.ratioXScaleTextW+0.5f);
        m_nTitleTextW = (int)(((float)nW)*m_stSkin.ratioTitleTextW+0.5f);

        double dMinValue = 0;
        double dMaxValue = 0;

        OLVIMeterBaseInfo baseInfo = m_stMeter.baseInfo;

        // Integer, enum and timestamp kinds hold their number in nValue and the double kind in
        // dValue; any other kind leaves the range at 0..0.
        if ((baseInfo.minValue.mvk == StaticUtil.OLI_MVK_I)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_Enum)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_TimeStamp)
           )
        {
            dMinValue = baseInfo.minValue.nValue;
            dMaxValue = baseInfo.maxValue.nValue;
        }
        else if (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_D)
        {
            dMinValue = baseInfo.minValue.dValue;
            dMaxValue = baseInfo.maxValue.dValue;
        }

        int    nScaleCount = baseInfo.scaleCnt;
        // The loop below visits scaleCnt+1 evenly spaced values from min to max, e.g. min 0, max
        // 100, scaleCnt 4 gives delta 25 and labels 0, 25, 50, 75, 100.
        double dDelta = (dMaxValue - dMinValue) / nScaleCount;
        OLMonitorValue        tmpMVDist = new OLMonitorValue();
        OLMonitorItemValue    tmpMIDist = new OLMonitorItemValue();
        // Labels are measured at the skin's default Y font size, not the fitted size from
        // calcYScaleFontSize.
        m_textPaint.setTextSize(m_nScaleYFontSize);
        float nScaleTextW = 0;
        tmpMVDist.mvk = m_stMeter.baseInfo.minValue.mvk;
        for (int loop = 0; loop < nScaleCount + 1; ++loop)
        {
            if (tmpMVDist.mvk == StaticUtil.OLI_MVK_I
                || tmpMVDist.mvk == StaticUtil.OLI_MVK_Enum
                || tmpMVDist.mvk == StaticUtil.OLI_MVK_TimeStamp
               )
            {
                tmpMVDist.nValue = (int) dMinValue;
            }
            else
                tmpMVDist.dValue = dMinValue;

            // The meter manager formats the raw value into tmpMIDist.stringValue, the same text
            // renderYAxisScaleText draws, so the widest formatted label sets the room left for
            // labels.
            OLMgrCtrl.GetCtrl().mMgrVI.MeterMonitorValueToMonitorItemValue(m_stUnitUuid, m_stMeter.uuid, tmpMVDist, tmpMIDist);
            float nCurScaleTxtW = StaticTools.queryTextWidth(m_textPaint, tmpMIDist.stringValue);
            if (nScaleTextW < nCurScaleTxtW)
                nScaleTextW = nCurScaleTxtW;

            dMinValue += dDelta;
        }
        // Label room is capped at 40% of the width, e.g. nW=400 limits it to 160 pixels.
        if (nScaleTextW > 0.4*nW)
        {
            nScaleTextW = (int) (0.4 * nW);
        }

        // In both branches left leaves room for frame, labels and tick length, and right works out
        // to about boundary.left + m_nXAxisMaxX.
        if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid))
        {
            m_stWatchBound.left = (int) (m_stBoundary.left + nScaleTextW + m_nScaleFrameX + m_nScaleYLength);
            // With a title the plot starts m_nMinYScalePos below the top, leaving space above for
            // renderDesc.
            m_stWatchBound.top = m_stBoundary.top + m_nMinYScalePos;
            m_stWatchBound.right = (int) (m_stWatchBound.left + m_nXAxisMaxX - m_nScaleFrameX - nScaleTextW - m_nScaleYLength);
            m_stWatchBound.bottom = m_stWatchBound.top + m_nMaxYScalePos - m_nMinYScalePos;
        }
        else
        {
            m_stWatchBound.left = (int) (m_stBoundary.left + nScaleTextW + m_nScaleFrameX + m_nScaleYLength);
            m_stWatchBound.right = (int) (m_stWatchBound.left + m_nXAxisMaxX - m_nScaleFrameX - nScaleTextW - m_nScaleYLength);
            // Without a title the top is m_nMaxYScalePos above the bottom, and the bottom
            // simplifies to boundary.top + m_nMaxYScalePos. E.g. H=200, m_nMaxYScalePos=170: the
            // plot spans top+30 to top+170, so the margins above and below match.
            m_stWatchBound.top = m_stBoundary.bottom - m_nMaxYScalePos;
            m_stWatchBound.bottom = m_stWatchBound.top - (m_stBoundary.bottom - m_stBoundary.top) + m_nMaxYScalePos * 2;
        }
    }

    private void buildSample()
    {
        double dCurTimestamp = System.currentTimeMillis() / 1000.0;

        // Removes samples whose age exceeds the window; the index is stepped back after a removal
        // so the element that shifted into this slot is checked too.
        for (int loop = 0; loop < mSamplesArray.size(); ++loop)
        {
            if (dCurTimestamp - mSamplesArray.get(loop).timestamp > m_stMeter.baseInfo.dynaXAxisSecond)
            {
                mSamplesArray.remove(loop);
                --loop;
            }
        }

        Sample stNewSample = new Sample();
        // The value kind decides whether the integer or double field is read; for any other kind
        // the new sample keeps all four values at 0.
        if ((m_stMeter.baseInfo.minValue.mvk == StaticUtil.OLI_MVK_I)
            || (m_stMeter.baseInfo.minValue.mvk == StaticUtil.OLI_MVK_Enum)
            || (m_stMeter.baseInfo.minValue.mvk == StaticUtil.OLI_MVK_TimeStamp)
           )
        {
            stNewSample.curValue = m_stValue.curValue.dataValue.nValue;
            stNewSample.avgValue = m_stValue.avgValue.dataValue.nValue;
            stNewSample.minValue = m_stValue.minValue.dataValue.nValue;
            stNewSample.maxValue = m_stValue.maxValue.dataValue.nValue;
        }
        else if (m_stMeter.baseInfo.minValue.mvk == StaticUtil.OLI_MVK_D)
        {
            stNewSample.curValue = m_stValue.curValue.dataValue.dValue;
            stNewSample.avgValue = m_stValue.avgValue.dataValue.dValue;
            stNewSample.minValue = m_stValue.minValue.dataValue.dValue;
            stNewSample.maxValue = m_stValue.maxValue.dataValue.dValue;
        }
        // Uses the same clock as renderDynmicValue, which turns the age of each sample into an x
        // position.
        stNewSample.timestamp = dCurTimestamp;

        mSamplesArray.add(stNewSample);
    }

    private int calcTitleFontSize()
    {
        // The title and unit strings are built the same way as in renderDesc, so the fitted size
        // matches the text that is drawn.
        if (m_nTitleTextW <= 0)
        {
            return m_nTableDescFontSize;
        } else
        {
            String strTitle = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid,m_stUnitUuid);
            String strUnit =  OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid, m_stUnitUuid);
            String strDesc = strTitle;
            if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid))
            {
                strDesc = strTitle + "(" + strUnit + ")";
            }

            m_stTmpBoundary.left = 0;
            m_stTmpBoundary.right = m_nTitleTextW;
            m_stTmpBoundary.top = 0;
            // The box is m_nTitleTextW wide and twice the default size high, and the default size
            // is passed as the starting size; VIUnit_DT_CalcFontSize's result is returned as is.
            m_stTmpBoundary.bottom = m_nTableDescFontSize * 2;
            int nFontSize = VMMeterRenderCommon.VIUnit_DT_CalcFontSize(strDesc,
                                                               m_stTmpBoundary,
                                                               m_nTableDescFontSize, m_textPaint
            );

            return nFontSize;
        }
    }

    private int calcXScaleFontSize()
    {
        if (m_nXScaleTextW <= 0)
        {
            return m_nScaleXFontSize;
        } else
        {
            // The labels are "0" up to the tick count, and the first one with the most digits is
            // kept, e.g. a count of 12 keeps "10".
            String strXScale = "";
            for (int loop = 0; loop < m_stMeter.baseInfo.dynaXAxisScaleCnt + 1; ++loop)
            {
                String strCurXScale = "" + loop;
                if (strCurXScale.length() > strXScale.length())
                {
                    strXScale = strCurXScale;
                }
            }

            m_stTmpBoundary.left = 0;
            m_stTmpBoundary.right = m_nXScaleTextW;
            m_stTmpBoundary.top = 0;
            m_stTmpBoundary.bottom = m_nScaleXFontSize * 2;
            int nFontSize = VMMeterRenderCommon.VIUnit_DT_CalcFontSize(strXScale,
                                                               m_stTmpBoundary,
                                                               m_nScaleXFontSize, m_textPaint
            );

            return nFontSize;
        }
    }

    private int calcYScaleFontSize() {
        if (m_nYScaleTextW <= 0) {
            return m_nScaleYFontSize;
        } else {
            double dMinValue = 0;
            double dMaxValue = 0;

            OLVIMeterBaseInfo baseInfo = m_stMeter.baseInfo;

            if ((baseInfo.minValue.mvk == StaticUtil.OLI_MVK_I)
                    || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_Enum)
                    || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_TimeStamp)
                    ) {
                dMinValue = baseInfo.minValue.nValue;
                dMaxValue = baseInfo.maxValue.nValue;
            } else if (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_D) {
                dMinValue = baseInfo.minValue.dValue;
                dMaxValue = baseInfo.maxValue.dValue;
            }

            int nScaleCount = baseInfo.scaleCnt;
            // Delta is negative here: the walk starts at max and steps down to min, visiting the
            // same scaleCnt+1 values as buildEnv in reverse order.
            double dDelta = (dMinValue - dMaxValue) / nScaleCount;
            OLMonitorValue tmpMVDist = new OLMonitorValue();
            OLMonitorItemValue tmpMIDist = new OLMonitorItemValue();
            tmpMVDist.mvk = m_stMeter.baseInfo.minValue.mvk;

            String strLongestScale = "";
            for (int loop = 0; loop < nScaleCount + 1; ++loop) {
                if (tmpMVDist.mvk == StaticUtil.OLI_MVK_I
                        || tmpMVDist.mvk == StaticUtil.OLI_MVK_Enum
                        || tmpMVDist.mvk == StaticUtil.OLI_MVK_TimeStamp
                        ) {
                    tmpMVDist.nValue = (int) dMaxValue;
                } else {
                    tmpMVDist.dValue = dMaxValue;
                }
                OLMgrCtrl.GetCtrl().mMgrVI.MeterMonitorValueToMonitorItemValue(m_stUnitUuid, m_stMeter.uuid, tmpMVDist, tmpMIDist);
                // The longest label is picked by character count, not measured width, and its kind
                // comes from the meter's min value.
                if (tmpMIDist.stringValue.length() > strLongestScale.length())
                    strLongestScale = tmpMIDist.stringValue;

                dMaxValue += dDelta;
            }

            m_stTmpBoundary.left = 0;
            m_stTmpBoundary.right = m_nYScaleTextW;
            m_stTmpBoundary.top = 0;
            m_stTmpBoundary.bottom = m_nScaleYFontSize * 2;
            int nFontSize = VMMeterRenderCommon.VIUnit_DT_CalcFontSize(strLongestScale,
                    m_stTmpBoundary,
                    m_nScaleYFontSize, m_textPaint
            );

            return nFontSize;
        }
    }

    private void renderAssitAxis()
    {
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setStrokeWidth(m_nStrokeMainAxis);
        m_paint.setColor(m_stSkin.clrScaleX);
        mPath.rewind();

        // The step is truncated to whole pixels, e.g. width 305 and 4 ticks gives 76, so the last
        // tick lands at left+304.
        int nXScaleStep = (int) ((float) (m_stWatchBound.width()) / m_stMeter.baseInfo.dynaXAxisScaleCnt);

        // X ticks hang down from the plot bottom by m_nScaleXLength; all of them share one path
        // and are drawn with one call.
        for(int loop = 0;loop<m_stMeter.baseInfo.dynaXAxisScaleCnt+1;++loop)
        {
            mPath.moveTo(m_stWatchBound.left+loop*nXScaleStep,m_stWatchBound.bottom);
            mPath.lineTo(m_stWatchBound.left+loop*nXScaleStep,
                         m_stWatchBound.bottom+m_nScaleXLength
            );
        }

        m_canvas.drawPath(mPath,m_paint);

        double dMinValue = 0;
        double dMaxValue = 0;
        double dCurNormalMinValue = 0;
        double dCurNormalMaxValue = 0;

        OLVIMeterBaseInfo baseInfo = m_stMeter.baseInfo;

        if ((baseInfo.minValue.mvk == StaticUtil.OLI_MVK_I)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_Enum)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_TimeStamp)
           )
        {
            dMinValue = baseInfo.minValue.nValue;
            dMaxValue = baseInfo.maxValue.nValue;
            dCurNormalMinValue = baseInfo.normalMinValue.nValue;
            dCurNormalMaxValue = baseInfo.normalMaxValue.nValue;
        }
        else if (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_D)
        {
            dMinValue = baseInfo.minValue.dValue;
            dMaxValue = baseInfo.maxValue.dValue;
            dCurNormalMinValue = baseInfo.normalMinValue.dValue;
            dCurNormalMaxValue = baseInfo.normalMaxValue.dValue;
        }

        int nScaleCount = baseInfo.scaleCnt;
        // Like the labels, the ticks walk from max at the top down to min at the bottom.
        double dDelta = (dMinValue - dMaxValue) / nScaleCount;
        m_paint.setStrokeWidth(m_nStrokeMainAxis);
        float scaleHeight = (float) (m_stWatchBound.height()) / nScaleCount;
        for (int loop = 0; loop < nScaleCount + 1; ++loop)
        {
            // Each Y tick gets its own path and draw call because its colour can differ from its
            // neighbours'.
            mPath.rewind();
            mPath.moveTo(m_stWatchBound.left, m_stWatchBound.top + loop * scaleHeight);
            mPath.lineTo(m_stWatchBound.left - m_nScaleYLength,
                         m_stWatchBound.top + loop * scaleHeight
                        );
            // A tick whose value lies outside the normal range gets the exceed colour, e.g. range
            // 0..100, 4 steps, normal 20..80: the ticks at 100 and 0 are highlighted, while 75, 50
            // and 25 are not.
            if ((dMaxValue < dCurNormalMinValue)
                || (dMaxValue > dCurNormalMaxValue)
               )
            {
                m_paint.setColor(m_stSkin.clrExceedStandardScale);
            } else
            {
                m_paint.setColor(m_stSkin.clrScaleY);
            }

            m_canvas.drawPath(mPath, m_paint);

            dMaxValue += dDelta;
        }
    }

    private void renderDesc()
    {
        // Nothing is drawn when the unit hides the title; buildEnv then has no top space reserved
        // for it.
        if (!OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid))
            return;

        String strTitle = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid,m_stUnitUuid);
        String strUnit =  OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid,m_stUnitUuid);
        String strDesc = strTitle;
        if(OLMgrCtrl.GetCtrl().mMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid))
        {
            strDesc = strTitle+"("+strUnit+")";
        }
        m_textPaint.setColor(m_stSkin.clrTitle);
        int nFontSize = calcTitleFontSize();
        m_textPaint.setTextSize(nFontSize);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        // frameX + (width − 2·frameX)/2 is the horizontal centre of the boundary, where the
        // centred text is anchored.
        float baseX = m_stBoundary.left+m_nScaleFrameX+
                (m_stBoundary.width()-2*m_nScaleFrameX)/2;
        // The two numbers give a strip that starts frameY below the boundary top; added to that
        // start, its extent ends frameY above the plot top.
        float baseY = StaticTools.calcTextBaseY(m_textPaint,
                                                m_stBoundary.top + m_nScaleFrameY,
                                                m_stWatchBound.top - 2 * m_nScaleFrameY - m_stBoundary.top
                                 );

        m_canvas.drawText(strDesc,baseX,baseY,m_textPaint);
    }

    private void renderDynmicValue()
    {
        double dCurTimestamp = System.currentTimeMillis() / 1000.0;

        double dMinValue = 0;
        double dMaxValue = 0;

        OLVIMeterBaseInfo baseInfo = m_stMeter.baseInfo;

        if ((baseInfo.minValue.mvk == StaticUtil.OLI_MVK_I)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_Enum)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_TimeStamp)
           )
        {
            dMinValue = baseInfo.minValue.nValue;
            dMaxValue = baseInfo.maxValue.nValue;
        }
        else if (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_D)
        {
            dMinValue = baseInfo.minValue.dValue;
            dMaxValue = baseInfo.maxValue.dValue;
        }

        // dValueAreaScale is pixels per value unit, e.g. height 200 over range 0..100 gives 2.
        double dValueScaleH = (dMaxValue - dMinValue);
        double dValueAreaH = m_stWatchBound.height();
        double dValueAreaScale = dValueAreaH / dValueScaleH;

        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setStrokeWidth(m_nStrokeDynaValue);

        int nWatchAreaW = (m_stWatchBound.right - m_stWatchBound.left);

        if (m_stValue.hasCur)
        {
            m_paint.setColor(m_stSkin.clrCurValue);
            mPath.rewind();
            for (int loop = 0; loop < mSamplesArray.size(); ++loop)
            {
                Sample tmpSample = mSamplesArray.get(loop);
                // Age decides x: the newest sample sits at the left edge and a sample
                // dynaXAxisSecond old at the right, e.g. width 300, window 60 s, a sample 15 s old
                // lands at left+75.
                float xPos = (float) (m_stWatchBound.left + nWatchAreaW * (dCurTimestamp - tmpSample.timestamp) / m_stMeter.baseInfo.dynaXAxisSecond);
                // Higher values go up from the bottom, e.g. value 30 with scale 2 lands 60 pixels
                // above the bottom, and values outside min..max are clamped to the plot edges.
                float yPos = (float) (m_stWatchBound.bottom - (tmpSample.curValue - dMinValue) * dValueAreaScale);
                if (yPos < m_stWatchBound.top)
                {
                    yPos = m_stWatchBound.top;
                }
                if (yPos > m_stWatchBound.bottom)
                {
                    yPos = m_stWatchBound.bottom;
                }

                // The first sample starts the polyline and later ones extend it, so a single
                // sample draws no line.
                if (loop == 0)
                {
                    mPath.moveTo(xPos, yPos);
                } else
                {
                    mPath.lineTo(xPos, yPos);
                }

            }
            m_canvas.drawPath(mPath, m_paint);
        }

        // Average, minimum and maximum follow the same mapping as the current value, each in its
        // own skin colour and only when the value object flags it as present.
        if(m_stValue.hasAvg)
        {
            m_paint.setColor(m_stSkin.clrAvgValue);
            mPath.rewind();
            for (int loop = 0; loop < mSamplesArray.size(); ++loop)
            {
                Sample tmpSample = mSamplesArray.get(loop);
                float xPos = (float) (m_stWatchBound.left + nWatchAreaW * (dCurTimestamp - tmpSample.timestamp) / m_stMeter.baseInfo.dynaXAxisSecond);
                float yPos = (float) (m_stWatchBound.bottom - (tmpSample.avgValue - dMinValue) * dValueAreaScale);
                if (yPos < m_stWatchBound.top)
                {
                    yPos = m_stWatchBound.top;
                }
                if (yPos > m_stWatchBound.bottom)
                {
                    yPos = m_stWatchBound.bottom;
                }

                if (loop == 0)
                {
                    mPath.moveTo(xPos, yPos);
                } else
                {
                    mPath.lineTo(xPos, yPos);
                }
            }
            m_canvas.drawPath(mPath, m_paint);
        }

        if (m_stValue.hasMin)
        {
            m_paint.setColor(m_stSkin.clrMinValue);
            mPath.rewind();
            for (int loop = 0; loop < mSamplesArray.size(); ++loop)
            {
                Sample tmpSample = mSamplesArray.get(loop);
                float xPos = (float) (m_stWatchBound.left + nWatchAreaW * (dCurTimestamp - tmpSample.timestamp) / m_stMeter.baseInfo.dynaXAxisSecond);
                float yPos = (float) (m_stWatchBound.bottom - (tmpSample.minValue - dMinValue) * dValueAreaScale);
                if (yPos < m_stWatchBound.top)
                {
                    yPos = m_stWatchBound.top;
                }
                if (yPos > m_stWatchBound.bottom)
                {
                    yPos = m_stWatchBound.bottom;
                }

                if (loop == 0)
                {
                    mPath.moveTo(xPos, yPos);
                } else
                {
                    mPath.lineTo(xPos, yPos);
                }
            }
            m_canvas.drawPath(mPath, m_paint);
        }

        if (m_stValue.hasMax)
        {
            m_paint.setColor(m_stSkin.clrMaxValue);
            mPath.rewind();
            for (int loop = 0; loop < mSamplesArray.size(); ++loop)
            {
                Sample tmpSample = mSamplesArray.get(loop);
                float xPos = (float) (m_stWatchBound.left + nWatchAreaW * (dCurTimestamp - tmpSample.timestamp) / m_stMeter.baseInfo.dynaXAxisSecond);
                float yPos = (float) (m_stWatchBound.bottom - (tmpSample.maxValue - dMinValue) * dValueAreaScale);
                if (yPos < m_stWatchBound.top)
                {
                    yPos = m_stWatchBound.top;
                }
                if (yPos > m_stWatchBound.bottom)
                {
                    yPos = m_stWatchBound.bottom;
                }

                if (loop == 0)
                {
                    mPath.moveTo(xPos, yPos);
                } else
                {
                    mPath.lineTo(xPos, yPos);
                }
            }
            m_canvas.drawPath(mPath, m_paint);
        }
    }

    private void renderMainAxis()
    {
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setAntiAlias(true);
        m_paint.setStrokeWidth(m_nStrokeMainAxis);
        m_paint.setColor(m_stSkin.clrMainAxis);
        mPath.rewind();

        // Draws an L shape: down the left edge of the plot, then along its bottom to the right
        // edge.
        mPath.moveTo(m_stWatchBound.left,m_stWatchBound.top);
        mPath.lineTo(m_stWatchBound.left,m_stWatchBound.bottom);
        mPath.lineTo(m_stWatchBound.right,m_stWatchBound.bottom);
        m_canvas.drawPath(mPath,m_paint);
    }

    private void renderScale()
    {
        // Ticks are drawn first so the main axis lines cover their roots, then the labels go on
        // top.
        renderAssitAxis();
        renderMainAxis();
        renderYAxisScaleText();
        renderXAxisScaleText();
    }

    private void renderXAxisScaleText()
    {
        m_textPaint.setColor(m_stSkin.clrScaleX);
        int nFontSize = calcXScaleFontSize();
        m_textPaint.setTextSize(nFontSize);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        // The labels read 0 to dynaXAxisScaleCnt, from left to right, and each is centred
        // under its tick.
        float fXScaleStep = (float) (m_stWatchBound.right - m_stWatchBound.left) / m_stMeter.baseInfo.dynaXAxisScaleCnt;
        // Labels hang from the tip of the X ticks; they number the ticks and do not show seconds.
        int baseY = m_stWatchBound.bottom + m_nScaleXLength;
        for (int loop = 0; loop < m_stMeter.baseInfo.dynaXAxisScaleCnt + 1; ++loop)
        {
            String strXAxisValue = Integer.toString(loop);
            float baseX = m_stWatchBound.left + loop *fXScaleStep;
            m_canvas.drawText(strXAxisValue, baseX, StaticTools.calcTextBaseY(m_textPaint, baseY), m_textPaint);
        }
    }

    private void renderYAxisScaleText()
    {
        double dMinValue = 0;
        double dMaxValue = 0;

        OLVIMeterBaseInfo baseInfo = m_stMeter.baseInfo;

        if ((baseInfo.minValue.mvk == StaticUtil.OLI_MVK_I)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_Enum)
            || (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_TimeStamp)
           )
        {
            dMinValue = baseInfo.minValue.nValue;
            dMaxValue = baseInfo.maxValue.nValue;
        }
        else if (baseInfo.minValue.mvk == StaticUtil.OLI_MVK_D)
        {
            dMinValue = baseInfo.minValue.dValue;
            dMaxValue = baseInfo.maxValue.dValue;
        }

        int nScaleCount = baseInfo.scaleCnt;
        // Uses a float step so labels sit on exact fractions of the plot height, from max at the
        // top to min at the bottom.
        float scaleHeight = (float) (m_stWatchBound.bottom - m_stWatchBound.top) / nScaleCount;
        m_textPaint.setColor(m_stSkin.clrScaleY);
        m_textPaint.setTextSize(calcYScaleFontSize());
        m_textPaint.setTextAlign(Paint.Align.RIGHT);
        double dDelta = (dMinValue - dMaxValue) / nScaleCount;

        OLMonitorValue tmpMVDist = new OLMonitorValue();
        OLMonitorItemValue tmpMIDist = new OLMonitorItemValue();
        // Formatting uses the monitor item's value kind stored by setRenderParam, e.g. an integer
        // kind with 0..100 and 3 steps gives 100, 66, 33, 0 because each value is truncated.
        tmpMVDist.mvk = mMVK;
        for(int loop = 0;loop<nScaleCount+1;++loop)
        {
            if (tmpMVDist.mvk == StaticUtil.OLI_MVK_I
                || tmpMVDist.mvk == StaticUtil.OLI_MVK_Enum
                || tmpMVDist.mvk == StaticUtil.OLI_MVK_TimeStamp
                )
            {
                tmpMVDist.nValue = (int) dMaxValue;
            } else
            {
                tmpMVDist.dValue = dMaxValue;
            }
            OLMgrCtrl.GetCtrl().mMgrVI.MeterMonitorValueToMonitorItemValue(m_stUnitUuid, m_stMeter.uuid, tmpMVDist, tmpMIDist);

            // Right-aligned labels end at the tip of each Y tick and are placed using the tick's
            // y.
            int baseX = m_stWatchBound.left - m_nScaleYLength;
            int baseY = (int) (m_stWatchBound.top + loop * scaleHeight);
            m_canvas.drawText(tmpMIDist.stringValue, baseX, StaticTools.calcTextBaseYByCenterY(m_textPaint, baseY), m_textPaint);
            dMaxValue += dDelta;
        }
    }

    /**
     * Value kind of the meter's monitor item, read in setRenderParam; only the Y label formatting
     * uses it.
     */
    private int mMVK = 0;

    // From VMMeterRender
    @Override
    public int getGraphiceDrawType()
    {
        return 3;
    }

    @Override
    public void setRenderParam(OLVIMeter meter,OLVISkinInfo rawSkinInfo,
                               OLUuid unitUuid,Rect rcBoundary,
                               OLVIMeterPosInfo posInfo,Matrix rawMatrix
                              )
    {
        m_stUnitUuid = unitUuid;
        // Only the skin's dynamic part is kept; every ratio and colour used here comes from it.
        m_stSkin = rawSkinInfo.dynaInfo;
        m_stMeter = meter;
        m_rawMatrix = rawMatrix;

        OLMonitorItem stItem = new OLMonitorItem();
        // Fills stItem from the meter's unitId so its value kind can be stored in mMVK.
        OLMgrCtrl.GetCtrl().mMgrVI.GetRawMonitorItemByItemId(m_stMeter.unitId, stItem);
        mMVK = stItem.valueMVK;
        // The typeface is set before buildEnv so label widths are measured with the same font used
        // for drawing.
        m_textPaint.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());

        buildEnv(rcBoundary);
    }

    @Override
    public void clear()
    {
        // Dropping the history makes the next renderDynaValue start a new line from a single
        // sample.
        mSamplesArray.clear();
    }

    @Override
    public void renderBackground(Canvas canvas)
    {
        m_canvas = canvas;
        // The meter's matrix is applied between save and restore so it does not stay on the
        // caller's canvas.
        m_canvas.save();

        m_canvas.concat(m_rawMatrix);

        // A null or empty path skips the bitmap; otherwise the whole cached bitmap is stretched
        // over the boundary.
        if(m_stSkin.bkFilePath != null && m_stSkin.bkFilePath.length() > 0)
        {
            Bitmap bitmap = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
            m_canvas.drawBitmap(bitmap, null, m_stBoundary, null);
        }
        renderScale();
        renderDesc();

        m_canvas.restore();
    }

    @Override
    public void renderDynaValue(Canvas canvas,VMVIMeterMonitorValue value)
    {
        m_stValue = value;
        m_canvas = canvas;
        // The new sample is added and old ones pruned before drawing, so the latest value is part
        // of the lines.
        buildSample();

        m_canvas.save();
        m_canvas.concat(m_rawMatrix);
        renderDynmicValue();
        m_canvas.restore();
    }
}
