/*
 * Renders a navigation turn hint: a turn icon chosen from the monitor value's string, plus a
 * distance line in kilometres or metres, both inside a square fitted to the meter rectangle.
 * setRenderParam must run first. It stores the skin info, builds a fixed skin through initSkin,
 * keeps the raw matrix and lays out the square with buildEnv. Afterwards renderBackground draws
 * the skin's cached background bitmap, and renderDynaValue draws the icon and the text on each
 * frame. Both render calls store the passed canvas in m_canvas, which the private helpers then
 * draw on.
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
import com.telsano.vehiclemgrui.StaticTools;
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
import java.text.DecimalFormat;

public class VMMeterRenderNaviForwardTurninginfo implements VMMeterRender {
    @Override
    public int getGraphiceDrawType() {
        return 0;
    }

    /**
     * Fixed skin built by initSkin; buildEnv uses its ratios, and the icon helper uses its pointer
     * picture settings.
     */
    private OLVISkinIncline m_stSkin = null;

    private VMVIMeterMonitorValue m_stValue = null;
    private Matrix m_rawMatrix = null;
    private Canvas m_canvas = null;

    /**
     * Paints and scratch objects are fields, reused on every frame; m_paint, m_tmpRect and
     * m_tmpMatrix go to the shared icon helper, and mFontPaint draws the distance text.
     */
    private Paint m_paint = new Paint();
    private Paint mFontPaint = new Paint();
    private Rect m_tmpRect = new Rect();
    private Rect m_stBoundary = new Rect();
    private Path m_path = new Path();
    private Matrix m_tmpMatrix = new Matrix();

    /**
     * Text size and text centre in meter space before the raw matrix, set by buildEnv.
     */
    private int m_nCurValueSize = 0;
    private int m_nCurValuePosX = 0;
    private int m_nCurValuePosY = 0;

    /**
     * Fits the largest square into rtRect, centred along the longer side, and scales the text
     * ratios by that square's side. For a 400x300 rect: offsetx is 50 and the side is 300, so the
     * size is (int)(39+0.5)=39, x is (int)(150+0.5+50)=200, y is (int)(75+0.5)=75, and the
     * boundary is (50,0)-(350,300). posInfo is not read.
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
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        m_nCurValueSize = (int) (m_stSkin.ratioCurValueSize * w + 0.5f);

        m_nCurValuePosX = (int) (m_stSkin.ratioCurValuePosX * w + 0.5f + offsetx);
        m_nCurValuePosY = (int) (m_stSkin.ratioCurValuePosY * w + 0.5f + offsety);

        m_stBoundary.left = (int) offsetx;
        m_stBoundary.right = (int) (offsetx + w);
        m_stBoundary.top = (int) offsety;
        m_stBoundary.bottom = (int) (offsety + w);
    }

    private void renderDesc() {}

    /**
     * True only for numeric strings below 20, such as "5"; "25" or "abc" give false, and the
     * caller then uses sou9.
     */
    private static boolean isKnownPic(String curPic) {
        try {
            return Integer.parseInt(curPic) < 20;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void renderCurValue() throws IOException, NoSuchFieldException, IllegalAccessException {
        // Distances above 1000 are shown in kilometres with one decimal (1500 gives 1.5, 12340
        // gives 12.3); 1000 and below are shown as whole metres.
        String curDesc = "";
        if(m_stValue.curValue.dataValue.nValue>1000){
            double d = m_stValue.curValue.dataValue.nValue*1.0/1000.0;
            DecimalFormat    df = new DecimalFormat("######0.0");
            curDesc = "前方" + df.format(d) + "公里后";
        }
        else {
            curDesc = "前方" + m_stValue.curValue.dataValue.nValue + "米后";
        }
        String curPic = m_stValue.curValue.stringValue;
        String imgName = "sou" + curPic;
        Bitmap bmp = null;

        // Turn icon drawables are looked up by name; unknown ones fall back to sou9
        if(curPic.equals("")||!isKnownPic(curPic)){
            // The drawable id is read from the R.drawable field of that name; a missing field
            // throws NoSuchFieldException before anything is drawn, so the frame loses both icon
            // and text.
            bmp = BitmapFactory.decodeResource(VMActivityMgrVI.res, R.drawable.class.getField("sou9").getInt("sou9"));
        }else {
            bmp = BitmapFactory.decodeResource(VMActivityMgrVI.res, R.drawable.class.getField(imgName).getInt(imgName));
        }

        // The icon is drawn first so the text painted next lands on top of it.
        VMMeterRenderCommon.VIUnit_DT_RenderNaviForwardTurningPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect
                ,m_stSkin.pointer.picRenderValue,bmp);

        m_canvas.save();
        // Text positions are in meter space, so the raw matrix is applied here; restore removes it
        // so later draws on the canvas are unaffected.
        m_canvas.concat(m_rawMatrix);
        {
            mFontPaint.setColor(m_stSkin.clrCurValue);

            mFontPaint.setTextSize(m_nCurValueSize);
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            // drawText needs a baseline, so the helper converts the wanted vertical centre into
            // one for this paint and size.
            int baseY = StaticTools.calcTextBaseYByCenterY(mFontPaint, m_nCurValuePosY);
            m_canvas.drawText(curDesc, m_nCurValuePosX, baseY, mFontPaint);
        }
        m_canvas.restore();
    }

    @Override
    public void clear() {}

    @Override
    public void setRenderParam(OLVIMeter meter, OLVISkinInfo skinInfo, OLUuid unitUuid, Rect rtRect, OLVIMeterPosInfo posInfo,
                               Matrix rawMatrix) {
        // mSkin must be assigned before initSkin, which reads it.
        mSkin = skinInfo;
        m_stSkin = initSkin();
        m_rawMatrix = rawMatrix;
        Typeface tf = OLMgrCtrl.GetCtrl().getWatchTypeface();
        mFontPaint.setTypeface(tf);
        buildEnv(rtRect, posInfo);
    }

    private OLVISkinInfo mSkin;

    /**
     * Builds a skin with fixed ratios, taking only the pointer picture path and the background
     * path from mSkin; if mSkin is still null this throws NullPointerException.
     */
    public OLVISkinIncline initSkin() {
        OLVISkinIncline skin = new OLVISkinIncline();
        OLVIMeterPointer pointer = new OLVIMeterPointer();
        OLVIMeterPicRenderPointer picRender = new OLVIMeterPicRenderPointer();

        picRender.picFilePath = mSkin.verticalInclineInfo.pointer.picRenderValue.picFilePath;
        picRender.lengthRatio = 0.65f;
        picRender.widthRatio = 0.65f;

        pointer.picRenderValue = picRender;

        skin.bkFilePath = mSkin.textInfo.bkFilePath;

        skin.ratioCurValueSize = 0.13f;
        skin.ratioCurValuePosX = 0.5f;
        skin.ratioCurValuePosY = 0.25f;

        // Opaque green text colour.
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
        // Draws nothing when the skin has no background path; otherwise the cached bitmap is
        // stretched into the square boundary under the raw matrix.
        if ((null != m_stSkin.bkFilePath) && (m_stSkin.bkFilePath.length() > 0)) {
            m_canvas.save();
            Bitmap bmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
            m_canvas.concat(m_rawMatrix);
            m_canvas.drawBitmap(bmp, null, m_stBoundary, null);
            m_canvas.restore();
        }

        renderDesc();
    }

    @Override
    public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue valueMonitor) {

        m_stValue = valueMonitor;
        m_canvas = canvas;

        // Reflection failures are printed, and the rest of this frame's dynamic drawing is
        // skipped.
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
}
