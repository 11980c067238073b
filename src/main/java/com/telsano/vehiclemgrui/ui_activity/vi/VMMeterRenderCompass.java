/*
 * Draws a compass-style meter. The static pass stretches the skin's background into a centred
 * square and prints the direction labels around it. The dynamic pass draws a pointer turned by the
 * heading value, plus the value's text. setRenderParam must run first: it stores the compass skin
 * and the shared translation matrix, and buildEnv derives every size from the meter's bound. Each
 * drawing step concatenates that matrix between save and restore, so meter-local coordinates land
 * at the meter's place on the board.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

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
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinCompass;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

public class VMMeterRenderCompass implements VMMeterRender
{
    private OLVISkinCompass m_stSkin = null;
    private Matrix m_rawMatrix = null;
    private Paint mFontPaint = new Paint();
    private Rect m_stBoundary = new Rect();
    /**
     * Pixel sizes derived in buildEnv from skin ratios times the square's side.
     */
    private int m_nScaleFrame;
    private int m_nScaleTextAwayEdge;
    private int m_nScaleTextSize;
    private int m_nCurValueSize;
    private int m_nCurValuePosX;
    private int m_nCurValuePosY;
    private Canvas m_canvas = null;
    /**
     * Value and canvas are stored on each call so the private draw helpers can reach them.
     */
    private VMVIMeterMonitorValue m_stValue = null;
    // point render
    private int m_nMinStartScaleAngle;
    private int m_nMaxEndScaleAngle;
    /**
     * Scratch objects reused by the pointer routines on every draw.
     */
    private Paint m_paint = new Paint();
    private Path m_path = new Path();
    private Matrix m_tmpMatrix = new Matrix();
    private Rect m_tmpRect = new Rect();


    public VMMeterRenderCompass()
    {
        m_stSkin = null;
        m_rawMatrix = null;
        m_stBoundary = new Rect();
        m_nScaleFrame = 0;
        m_nScaleTextAwayEdge = 0;
        m_nScaleTextSize = 0;
        m_nCurValueSize = 0;
        m_nCurValuePosX = 0;
        m_nCurValuePosY = 0;
    }

    // canvas没有在这里缓存，从参数传递过来
    @Override
    public void setRenderParam(OLVIMeter OLViControl, OLVISkinInfo skinInfo, OLUuid unit, Rect rcInvalidate, OLVIMeterPosInfo posInfo, Matrix rawMatrix)
    {
        // Only the compassInfo part of the skin is used; the matrix is kept by reference, not
        // copied.
        m_stSkin = skinInfo.compassInfo;
        m_rawMatrix = rawMatrix;
        mFontPaint.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
        {
            buildEnv(rcInvalidate, posInfo);
        }
    }

    /**
     * Fits a centred square into the bound: for a 240x180 bound the side is 180 and the horizontal
     * offset is 30, so m_stBoundary is (30,0,210,180). Every size is side times ratio, rounded by
     * adding 0.5 before truncating; a ratio of 0.1 gives 18. The value position also adds the
     * centring offset.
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
            fHorizonOffset = (fWidth - fHeight) / 2;
            fWidth = fHeight;
        } else if (fWidth < fHeight) {
            // When the bound is taller, fWidth already holds the shorter side, so only the
            // vertical offset is needed.
            fVerticalOffset = (fHeight - fWidth) / 2;
        }
        m_nMinStartScaleAngle = 0;
        m_nMaxEndScaleAngle = 360;

        m_nScaleFrame = (int) (fWidth * m_stSkin.ratioScaleFrame + 0.5f);
        m_nScaleTextAwayEdge = (int) (fWidth * m_stSkin.ratioScaleTextAwayEdge + 0.5f);
        m_nScaleTextSize = (int) (fWidth * m_stSkin.ratioScaleTextSize + 0.5f);
        m_nCurValueSize = (int) (fWidth * m_stSkin.ratioCurValueSize + 0.5f);
        m_nCurValuePosX = (int) (fWidth * m_stSkin.ratioCurValuePosX + 0.5f + fHorizonOffset);
        m_nCurValuePosY = (int) (fWidth * m_stSkin.ratioCurValuePosY + 0.5f + fVerticalOffset);

        m_stBoundary.left = (int) (fHorizonOffset);
        m_stBoundary.right = (int) (fHorizonOffset + fWidth);
        m_stBoundary.top = (int) (fVerticalOffset);
        m_stBoundary.bottom = (int) (fVerticalOffset + fWidth);
    }

    @Override
    public int getGraphiceDrawType() {
        // Type 8 matches this renderer's slot, index 7, in the board renderer's table.
        return 8;
    }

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
            // The matrix is concatenated after save and removed by restore, so the translation
            // does not build up across meters.
            m_canvas.save();
            Bitmap bm = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
            // 坐标变换
            m_canvas.concat(m_rawMatrix);
            m_canvas.drawBitmap(bm, null, m_stBoundary, null);
            m_canvas.restore();
        }
        // 刻度数字
        renderScaleText();
        // 描述
        renderDesc();
    }

    // 渲染动态值
    @Override
    public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue value)
    {
        // The loop body runs once: it records the value and canvas, then draws.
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
            // Kind 0 uses the self-drawn routine and kind 1 a picture; any other kind draws no
            // pointer, only the text.
            OLVIMeterPointer o = m_stSkin.pointer;
            if(o.kind == 0)
            {
                int minStartScaleAngle = 90;
                // The heading becomes an angle as 90 minus the value: 0 gives 90, the angle where
                // the north label sits, and 90 gives 0, the east label's angle.
                minStartScaleAngle = 90 - m_stValue.curValue.dataValue.nValue;
                VMMeterRenderCommon.VIUnit_DT_RenderSelfPoint(m_canvas, m_paint,m_path,m_rawMatrix,m_tmpMatrix,m_stBoundary, o.selfRenderValue, minStartScaleAngle );
            }
            else if(o.kind == 1)
            {
                int minStartScaleAngle = 90;
                minStartScaleAngle = 90 - m_stValue.curValue.dataValue.nValue;
                VMMeterRenderCommon.VIUnit_DT_RenderPicPoint(m_canvas, m_paint,m_rawMatrix,m_tmpMatrix,m_stBoundary, m_tmpRect, o.picRenderValue, minStartScaleAngle);

            }
        }

        // 文字 当前值
        {
            m_canvas.save();
            // 坐标变换
            m_canvas.concat(m_rawMatrix);
            // 文字颜色
            mFontPaint.setColor(m_stSkin.clrCurValue);
            // 文字大小
            mFontPaint.setTextSize(m_nCurValueSize);
            // Centre alignment makes m_nCurValuePosX the middle of the string; the Y position goes
            // through calcTextBaseYByCenterY before drawing.
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            m_canvas.drawText(m_stValue.curValue.stringValue, m_nCurValuePosX, StaticTools.calcTextBaseYByCenterY(mFontPaint, m_nCurValuePosY), mFontPaint);
            m_canvas.restore();
        }
    }

    // 描述
    private void renderDesc()
    {
    }

    // 刻度值渲染
    private void renderScaleText()
    {
        // 文字渲染在外围. 需要设置颜色、坐标。
        {
            m_canvas.save();
            // 坐标变换
            m_canvas.concat(m_rawMatrix);
            // 文字颜色
            mFontPaint.setColor(m_stSkin.clrScaleText);
            // 文字大小
            mFontPaint.setTextSize(m_nScaleTextSize);
            mFontPaint.setTextAlign(Paint.Align.LEFT);
            int nTextAwayEdge = m_nScaleTextAwayEdge;
            // The boundary is square, so width and height match and the centre is its midpoint,
            // e.g. (120,90) for (30,0,210,180).
            int nFrameOfWidth = m_stBoundary.right - m_stBoundary.left;
            int nFrameOfHeight = m_stBoundary.bottom - m_stBoundary.top;
            int centerX = m_stBoundary.left + nFrameOfWidth / 2;
            int centerY = m_stBoundary.top + nFrameOfHeight / 2;

            // 四个方向等分
            double fAngleRatio = (m_nMaxEndScaleAngle - m_nMinStartScaleAngle) / 4.0;

            double fScaleAngle = m_nMinStartScaleAngle;
            // 半径是宽度的1/2，减去刻度条的长度和文字离边距离
            float fHalfHW = nFrameOfWidth / 2 - m_nScaleFrame - nTextAwayEdge;
            // Runs five times; i = 4 matches no case, so its label stays the empty string.
            for (int i = 0; i <= 4; i++) {
                // x=x0+radius*cosθ
                // y=y0-radius*sinθ
                // 需要偏移一个溢出值，否则文字会有一半在外面

                int nX = centerX + (int) (fHalfHW * Math.cos(Math.toRadians(fScaleAngle)));
                int nY = centerY - (int) (fHalfHW * Math.sin(Math.toRadians(fScaleAngle)));

                // 文字渲染
                String showTest = "";
                switch (i)
                {
                    case 0:
                        showTest = StaticTools.getString(VehicleMgrApp.mApp.getContext(), R.string.vi_meter_compass_e);
                        break;
                    case 1:
                        showTest = VehicleMgrApp.mApp.getContext().getString(R.string.vi_meter_compass_n);
                        break;
                    case 2:
                        showTest = VehicleMgrApp.mApp.getContext().getString(R.string.vi_meter_compass_w);
                        break;
                    case 3:
                        showTest = VehicleMgrApp.mApp.getContext().getString(R.string.vi_meter_compass_s);
                        break;
                }


                // 文字偏移根据角度进行变化
                float textBackOverflowX = StaticTools.queryTextWidth(mFontPaint, showTest);
                Paint.FontMetrics fontMetrics = mFontPaint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                // 负角度转为正角度
                if (fScaleAngle < 0) {
                    fScaleAngle += 360;
                }

                // The angle is truncated to an integer and wrapped into 0..359 before it drives
                // the offsets and the next step.
                double fProcAngle = (int) fScaleAngle % 360;

                // x: 从 -文字宽度 随角度增加到 0
                int nRadioAngleX;
                if(fProcAngle > 360)
                {
                    nRadioAngleX = (int) (360 - (fProcAngle - 360));
                }
                else
                {
                    nRadioAngleX = (int) fProcAngle;
                }
                float fRadioX = (0-textBackOverflowX) + nRadioAngleX * (0-(0-textBackOverflowX)) / 360f;

                // y: 从 0 随角度减少到 -文字高度
                float fRadioAngleY;
                if (fProcAngle < 0 || fProcAngle > 360)
                {
                    fRadioAngleY = (int) (fProcAngle < 0 ? 0 - fProcAngle : 360 - (fProcAngle - 360));
                }
                else
                {
                    fRadioAngleY = (int) fProcAngle;
                }
                // The Y shift grows from 0 at 0 degrees toward minus the font height near 360; at
                // 180 degrees a 16-pixel font moves up 8.
                float fRadioY = fRadioAngleY * (0 - fontHeight) / 360f;

                m_canvas.drawText(showTest, nX + fRadioX, StaticTools.calcTextBaseY(mFontPaint, (int)(nY + fRadioY)), mFontPaint);

                // The next angle builds on the wrapped value, so 270 + 90 gives 360 on the last
                // pass.
                fScaleAngle = fProcAngle + fAngleRatio;
            }
            m_canvas.restore();
        }
    }
}
