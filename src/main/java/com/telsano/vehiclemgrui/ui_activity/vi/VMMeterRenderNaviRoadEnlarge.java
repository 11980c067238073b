/*
 * Renders an enlarged navigation road picture inside a square fitted to the meter rectangle.
 * setRenderParam must run first. It stores the skin info, builds the fixed skin through initSkin,
 * keeps the raw matrix and lays out the square with buildEnv. The picture comes from
 * VehicleMgrApp.RoadBigPic, not from the monitor value; when that is null, a bundled roadbig
 * placeholder is drawn, visible only while VehicleMgrApp.isEditing is set. renderBackground and
 * renderCurValue share m_paint, and each sets its alpha before drawing.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrVI;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPicRenderPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIncline;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

import java.io.IOException;

public class VMMeterRenderNaviRoadEnlarge implements VMMeterRender {

    private OLVISkinIncline m_stSkin = null;

    private VMVIMeterMonitorValue m_stValue = null;
    private Matrix m_rawMatrix = null;
    private Canvas m_canvas = null;

    /**
     * m_paint carries the alpha for both the background and the road picture, so each draw sets it
     * first.
     */
    private Paint m_paint = new Paint();
    private Paint mFontPaint = new Paint();
    private Rect m_tmpRect = new Rect();
    private Rect m_stBoundary = new Rect();
    private Path m_path = new Path();
    private Matrix m_tmpMatrix = new Matrix();

    private int m_nCurValueSize = 0;
    private int m_nCurValuePosX = 0;
    private int m_nCurValuePosY = 0;

    /**
     * Centres the largest square in rtRect; both the background and the road picture are drawn
     * into m_stBoundary. A 500x500 rect needs no offset and gives (0,0)-(500,500).
     */
    private void buildEnv(Rect rtRect, OLVIMeterPosInfo posInfo) {
        float w = rtRect.right - rtRect.left;
        float h = rtRect.bottom - rtRect.top;
        float offsetx = 0;
        float offsety = 0;
        if (w > h) {
            offsetx = (w - h) / 2;
            w = h;
        } else if (w < h) {
            offsety = (h - w) / 2;
        }
        m_nCurValueSize = (int) (m_stSkin.ratioCurValueSize * w + 0.5f);

        m_nCurValuePosX = (int) (m_stSkin.ratioCurValuePosX * w + 0.5f + offsetx);
        m_nCurValuePosY = (int) (m_stSkin.ratioCurValuePosY * w + 0.5f + offsety);

        m_stBoundary.left = (int) offsetx;
        m_stBoundary.right = (int) (offsetx + w);
        m_stBoundary.top = (int) offsety;
        m_stBoundary.bottom = (int) (offsety + w);
    }

    private void renderDesc() {}

    private void renderCurValue() throws IOException, NoSuchFieldException, IllegalAccessException {


        Bitmap bmp = null;

        // Without an enlarged road picture the placeholder is only visible while editing
        if(VehicleMgrApp.RoadBigPic==null)
        {
            // The placeholder id is read by reflection from R.drawable; if the field is missing,
            // renderDynaValue prints the exception and nothing is drawn.
            bmp = BitmapFactory.decodeResource(VMActivityMgrVI.res, R.drawable.class.getField("roadbig").getInt("roadbig"));

            // Alpha 0 keeps the placeholder fully transparent outside editing.
            if(VehicleMgrApp.isEditing)
                m_paint.setAlpha(0xff);
            else
                m_paint.setAlpha(0x00);

        }
        else
        {
            // A supplied road picture is always drawn fully opaque.
            bmp = VehicleMgrApp.RoadBigPic;
            m_paint.setAlpha(0xff);

        }


        // The helper draws the bitmap through m_paint, so the alpha chosen above applies.
        VMMeterRenderCommon.VIUnit_DT_RenderNaviForwardTurningPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect
                ,m_stSkin.pointer.picRenderValue,bmp);

        m_canvas.save();
        m_canvas.concat(m_rawMatrix);
        m_canvas.restore();
    }

    @Override
    public void clear() {}

    private OLVISkinInfo mSkin;

    /**
     * Fixed skin with a 0.8 picture scale; the pointer picture path and the background path come
     * from mSkin, which must already be set.
     */
    public OLVISkinIncline initSkin() {
        OLVISkinIncline skin = new OLVISkinIncline();
        OLVIMeterPointer pointer = new OLVIMeterPointer();
        OLVIMeterPicRenderPointer picRender = new OLVIMeterPicRenderPointer();

        picRender.picFilePath = mSkin.verticalInclineInfo.pointer.picRenderValue.picFilePath;
        picRender.centerX = 180;
        picRender.centerY = 180;
        picRender.lengthRatio = 0.8f;
        picRender.widthRatio = 0.8f;

        pointer.picRenderValue = picRender;

        skin.bkFilePath = mSkin.textInfo.bkFilePath;

        skin.ratioCurValueSize = 0.15f;
        skin.ratioCurValuePosX = 0.5f;
        skin.ratioCurValuePosY = 0.15f;

        skin.clrCurValue = Color.argb(0xff, 1, 0xff, 1);

        skin.pointer = pointer;

        return skin;
    }

    /*
     * 绘制背景和动态值，一般情况下，为了避免背景被卷护动态值，期望先绘制所有背景，然后在绘制所有动态值；
     */
    @Override
    public void renderBackground(Canvas canvas) {
        m_canvas = canvas;
        // With no road picture the background is drawn at alpha 2 of 255, nearly invisible; with
        // one it is drawn fully opaque.
        if(VehicleMgrApp.RoadBigPic==null)
        {
            m_paint.setAlpha(2);
        }
        else
        {
            m_paint.setAlpha(255);
        }
        // Skipped when the skin has no background path; here the background draw uses m_paint, so
        // the alpha above applies.
        if ((null != m_stSkin.bkFilePath) && (m_stSkin.bkFilePath.length() > 0)) {
            m_canvas.save();
            Bitmap bmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
            m_canvas.concat(m_rawMatrix);
            m_canvas.drawBitmap(bmp, null, m_stBoundary, m_paint);
            m_canvas.restore();
        }

        renderDesc();
    }

    @Override
    public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue valueMonitor) {

        m_stValue = valueMonitor;
        m_canvas = canvas;

        // Reflection failures are printed, and this frame's road picture is skipped.
        try {
            renderCurValue();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRenderParam(OLVIMeter meter, OLVISkinInfo skinInfo, OLUuid unitUuid, Rect rtRect, OLVIMeterPosInfo posInfo,
                               Matrix rawMatrix) {
        // mSkin must be set before initSkin reads it.
        mSkin = skinInfo;
        m_stSkin = initSkin();
        m_rawMatrix = rawMatrix;
        Typeface tf = OLMgrCtrl.GetCtrl().getWatchTypeface();
        mFontPaint.setTypeface(tf);
        buildEnv(rtRect, posInfo);
    }

    @Override
    public int getGraphiceDrawType() {
        return 0;
    }
}
