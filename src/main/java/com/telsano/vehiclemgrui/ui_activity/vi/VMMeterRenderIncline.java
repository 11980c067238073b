/*
 * Shared drawing for the two incline meters. Subclasses supply the graphic type, and that number
 * selects the vertical or horizontal incline skin. setRenderParam stores the skin and the
 * translation matrix and fits a centred square into the meter bound. renderBackground then draws
 * the skin background, and renderDynaValue draws a pointer rotated by the value plus the value in
 * degrees as text. Each drawing step concatenates the stored matrix between save and restore.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIncline;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

public abstract class VMMeterRenderIncline implements VMMeterRender
{
    /**
     * Null until setRenderParam runs; both render methods dereference it, so they must be called
     * after it.
     */
    private OLVISkinIncline m_stSkin = null;
    private VMVIMeterMonitorValue m_stValue = null;
    private Matrix m_rawMatrix = null;
    private Canvas m_canvas = null;
    private Paint m_paint = new Paint();
    private Paint mFontPaint = new Paint();
    private Rect m_tmpRect = new Rect();
    private Rect m_stBoundary = new Rect();
    private Path m_path = new Path();
    private Matrix m_tmpMatrix = new Matrix();

    private int m_nCurValueSize;
    private int m_nCurValuePosX;
    private int m_nCurValuePosY;


    public VMMeterRenderIncline(Context ctx)
    {
        m_stSkin = null;

        m_rawMatrix = null;

        m_nCurValueSize = 0;
        m_nCurValuePosX = 0;
        m_nCurValuePosY = 0;
    }

    // canvas没有在这里缓存，从参数传递过来
    @Override
    public void setRenderParam(OLVIMeter OLViControl, OLVISkinInfo skinInfo, OLUuid unit, Rect rcInvalidate, OLVIMeterPosInfo posInfo, Matrix rawMatrix)
    {
        // Type 6 takes verticalInclineInfo; any other value returned by the subclass takes
        // horizontalInclineInfo.
        if(getGraphiceDrawType() == 6)
            m_stSkin = skinInfo.verticalInclineInfo;
        else
            m_stSkin = skinInfo.horizontalInclineInfo;
        m_rawMatrix = rawMatrix;

        mFontPaint.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());

        {
            buildEnv(rcInvalidate, posInfo);
        }
    }

    /**
     * Uses the same centred-square fit as the compass: a 100x160 bound keeps side 100 and gets a
     * vertical offset of 30, giving boundary (0,30,100,130). Only the current value's size and
     * position are derived here.
     */
    private void buildEnv(Rect rcInvalidate, OLVIMeterPosInfo posInfo)
    {
        float fWidth = rcInvalidate.right - rcInvalidate.left;
        float fHeight = rcInvalidate.bottom - rcInvalidate.top;

        // 默认是以左上角为原点(0,0)，横向坐标从左向右分别为正半轴，纵向坐标从上向下为正半轴。

        // 根据宽度和高度取最小值
        float fHorizonOffset = 0;
        float fVerticalOffset = 0;
        if (fWidth > fHeight) {
            fHorizonOffset = (fWidth - fHeight)/2;
            fWidth = fHeight;
        } else if (fWidth < fHeight) {
            fVerticalOffset = (fHeight - fWidth) / 2;
        }

        // Side times ratio plus 0.5, then truncated, rounds to the nearest pixel; the positions
        // also add the centring offset.
        m_nCurValueSize = (int)(fWidth * m_stSkin.ratioCurValueSize + 0.5f);
        m_nCurValuePosX = (int)(fWidth * m_stSkin.ratioCurValuePosX + 0.5f + fHorizonOffset);
        m_nCurValuePosY = (int)(fWidth * m_stSkin.ratioCurValuePosY + 0.5f + fVerticalOffset);

        m_stBoundary.left = (int) (fHorizonOffset);
        m_stBoundary.right = (int) (fHorizonOffset + fWidth);
        m_stBoundary.top = (int) (fVerticalOffset);
        m_stBoundary.bottom = (int) (fVerticalOffset + fWidth);
    }

    abstract public int getGraphiceDrawType();

    @Override
    public void clear()
    {
    }

    // 渲染背景
    @Override
    public void renderBackground(Canvas canvas)
    {
        m_canvas = canvas;

        // 渲染背景
        if (m_stSkin.bkFilePath != null && m_stSkin.bkFilePath.length() > 0) {
            // save, concat and restore limit the translation to this draw, so later meters start
            // from the untransformed canvas.
            m_canvas.save();
            Bitmap bm = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
            // 坐标变换
            m_canvas.concat(m_rawMatrix);
            m_canvas.drawBitmap(bm, null, m_stBoundary, null);
            m_canvas.restore();
        }
        // 描述
        renderDesc();
    }

    // 渲染动态值
    @Override
    public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue value)
    {
        // The body runs once, recording the value and canvas for renderCurValue.
        while (true) {
            m_stValue = value;
            m_canvas = canvas;
            // 渲染动态值
            renderCurValue();
            break;
        }
    }


    // 渲染当前值
    private void renderCurValue()
    {
        // 指针渲染
        {
            OLVIMeterPointer o = m_stSkin.pointer;

            if(o.kind == 0)
            {
                // Self-drawn pointers use 90 plus the value and picture pointers 180 plus the
                // value: a value of 10 gives 100 and 190 respectively. Any other kind draws no
                // pointer.
                int minStartScaleAngle = 90 + m_stValue.curValue.dataValue.nValue;
                VMMeterRenderCommon.VIUnit_DT_RenderSelfPoint(m_canvas, m_paint,m_path,m_rawMatrix,m_tmpMatrix,m_stBoundary, o.selfRenderValue, minStartScaleAngle );

            }
            else if(o.kind == 1)
            {
                int minStartScaleAngle = 180;
                minStartScaleAngle = minStartScaleAngle + m_stValue.curValue.dataValue.nValue;
                VMMeterRenderCommon.VIUnit_DT_RenderPicPoint(m_canvas, m_paint,m_rawMatrix,m_tmpMatrix,m_stBoundary, m_tmpRect, o.picRenderValue, minStartScaleAngle);

            }
        }

        // 文字 当前值
        {
            String strValue = "";
            // The text is the integer value followed by the localized degree suffix string, built
            // from nValue rather than stringValue.
            strValue = m_stValue.curValue.dataValue.nValue + VehicleMgrApp.mApp.getContext().getString(R.string.vi_meter_incline_du);

            m_canvas.save();
            // 坐标变换
            m_canvas.concat(m_rawMatrix);
            // 文字颜色
            mFontPaint.setColor(m_stSkin.clrCurValue);
            // 文字大小
            mFontPaint.setTextSize(m_nCurValueSize);
            // Centre alignment puts the middle of the string on m_nCurValuePosX; the Y goes
            // through calcTextBaseYByCenterY.
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            m_canvas.drawText(strValue, m_nCurValuePosX, StaticTools.calcTextBaseYByCenterY(mFontPaint, m_nCurValuePosY), mFontPaint);
            m_canvas.restore();
        }
    }

    // 描述
    private void renderDesc()
    {
    }
}
