/*
 * Draws a text meter that shows one live value. The background layer is made of skin bitmaps and
 * an optional title, and the dynamic layer is the current value string. setRenderParam has to run
 * before either render call. It stores the meter, the skin and the unit, and buildEnv turns the
 * skin's ratios into pixel positions, widths and font sizes inside the given bounds. buildEnv also
 * prepares the title text and its fitted size once. Both render methods apply the stored matrix
 * between a canvas save and restore, and every step reuses m_tmpBound as a scratch rectangle.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinTextInstantValue;

public class VMMeterRenderTextInstantValue implements VMMeterRender {
    private OLUuid m_stUnitUuid = null;				// 显示单元UUID
    private OLVISkinTextInstantValue m_stSkin = null;
    private OLVIMeter m_stMeter = null;
    private VMVIMeterMonitorValue m_stValue=null;
    private Matrix m_rawMatrix=null;
    private Canvas m_canvas=null;

    private Rect m_stBoundary = new Rect();            // 表盘本身的外接四边形：left,right为X位置；top,bottom为Y位置
    private Paint m_textPaint = new Paint();

    private String m_tableTitle = "";
    private int m_nTitleFontSize;
    private int m_nTitlePosXPos, m_nTitlePosYPos;
    private int m_nTitleMaxW;
    private int m_nTitleAlignMode;
    private int m_nValueFontSize;
    private int m_nValuePosXPos, m_nValuePosYPos;
    private int m_nValueMaxW;
    private int m_nValueAlignMode;
    /**
     * Scratch rectangle shared by buildEnv, renderPics and renderValue; its contents only hold
     * during the call that just set them.
     */
    private Rect m_tmpBound=new Rect();
    /**
     * Title size after fitting, computed in buildEnv and used as-is by renderTitle on every
     * background draw.
     */
    private int m_factTitleFontSize =0;

    private void buildEnv(Rect bounds) {
        m_stBoundary.set(bounds);
        int nWidth = m_stBoundary.right - m_stBoundary.left;
        int nHeight = m_stBoundary.bottom - m_stBoundary.top;

        // 表名称
        boolean bShowTitle = OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid);

        // Font sizes, maximum widths and X positions scale with the bounds width, and Y positions
        // scale with the height; adding 0.5f before the cast rounds to the nearest pixel, e.g.
        // 0.123 * 200 = 24.6, plus 0.5 gives 25.1, which becomes 25.
        m_nTitleFontSize = (int) (m_stSkin.ratioTitleFontSize * nWidth + 0.5f);
        m_nTitlePosXPos = (int) (m_stSkin.ratioTitlePosXPos * nWidth + 0.5f) + m_stBoundary.left;
        m_nTitlePosYPos = (int) (m_stSkin.ratioTitlePosYPos * nHeight + 0.5f) + m_stBoundary.top;
        m_nTitleMaxW = (int) (m_stSkin.ratioTitleMaxW * nWidth + 0.5f);
        m_nTitleAlignMode = m_stSkin.titleAlignMode;

        m_nValueFontSize = (int) (m_stSkin.ratioValueFontSize * nWidth + 0.5f);
        m_nValuePosXPos = (int) (m_stSkin.ratioValuePosXPos * nWidth + 0.5f) + m_stBoundary.left;
        m_nValuePosYPos = (int) (m_stSkin.ratioValuePoxYPos * nHeight + 0.5f) + m_stBoundary.top;
        m_nValueMaxW = (int) (m_stSkin.ratioValuePosMaxW * nWidth + 0.5f);
        m_nValueAlignMode = m_stSkin.valueAlignMode;

        // The value fields above are set even when the title is hidden, because renderValue needs
        // them; the title text and its fitted size are only built when the title is shown.
        if (!bShowTitle)
            return;

        boolean bShowUnit = OLMgrCtrl.GetCtrl().mMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid);
        String sTitle = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid, m_stUnitUuid);
        String sUnit = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid, m_stUnitUuid);

        // The unit is appended in parentheses only when it is enabled and not empty, e.g. title
        // "Speed" with unit "km/h" gives "Speed(km/h)".
        if (bShowUnit && sUnit != null && sUnit.length() > 0)
            m_tableTitle = sTitle + "(" + sUnit + ")";
        else
            m_tableTitle = sTitle;

        m_tmpBound.left = m_nTitlePosXPos;
        m_tmpBound.right = m_tmpBound.left + m_nTitleMaxW;
        m_tmpBound.top = m_nTitlePosYPos;
        // The title is fitted into a box that is the maximum title width wide and two nominal font
        // sizes tall, starting at the title position.
        m_tmpBound.bottom = m_tmpBound.top + 2 * m_nTitleFontSize;
        m_factTitleFontSize = VMMeterRenderCommon.VIUnit_DT_CalcFontSize(m_tableTitle, m_tmpBound, m_nTitleFontSize, m_textPaint);
    }

    private void renderPics() {
        int nHeight = m_stBoundary.bottom - m_stBoundary.top;
        int nWidth = m_stBoundary.right - m_stBoundary.left;

        // Each picture vertex holds fractions of the meter bounds; for example a left of 0.25 with
        // width 200 and bounds left 10 maps to 60, truncated rather than rounded. The whole bitmap
        // is stretched into that box.
        for (int ii = 0; ii < m_stSkin.picCnt; ii++) {
            Bitmap bmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.picFilePaths[ii]);
            m_tmpBound.left = (int) (m_stSkin.picVertex[ii].left * nWidth + m_stBoundary.left);
            m_tmpBound.right = (int) (m_stSkin.picVertex[ii].right * nWidth + m_stBoundary.left);
            m_tmpBound.top = (int) (m_stSkin.picVertex[ii].top * nHeight + m_stBoundary.top);
            m_tmpBound.bottom = (int) (m_stSkin.picVertex[ii].bottom * nHeight + m_stBoundary.top);
            m_canvas.drawBitmap(bmp, null, m_tmpBound, null);
        }
    }

    private void renderTitle() {
        // Visibility is asked again at draw time as well as in buildEnv.
        if (!OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid))
            return;

        if (m_tableTitle == null || m_tableTitle.length() == 0)
            return;

        m_textPaint.setTextSize (m_factTitleFontSize);

        m_textPaint.setColor(m_stSkin.clrTitleFont);
        m_textPaint.setTextAlign(Paint.Align.LEFT);
        int xTitlePos = 0;
        int nTextLen = StaticTools.queryTextWidth(m_textPaint, m_tableTitle);
        // The title X is treated as the centre of a slot m_nTitleMaxW wide, and with LEFT
        // alignment xTitlePos is the left edge of the text; e.g. X 100, width 80, text 30 gives 60
        // for mode 0, 110 for mode 1 and 85 for mode 2. Any other mode draws at 0.
        switch (m_nTitleAlignMode) {
            case 0:     // left
                xTitlePos = m_nTitlePosXPos - m_nTitleMaxW / 2;
                break;
            case 1:
                xTitlePos = m_nTitlePosXPos + m_nTitleMaxW / 2 - nTextLen;        // Right
                break;
            case 2:
                xTitlePos = m_nTitlePosXPos - nTextLen / 2;      // center
                break;
        }

        // The baseline is derived from the title's top Y and the fitted size.
        m_canvas.drawText(m_tableTitle, xTitlePos, StaticTools.calcTextBaseY(m_textPaint, m_nTitlePosYPos, m_factTitleFontSize), m_textPaint);
    }

    private void renderValue() {
        // The value box is clamped to the meter bounds on the left, right and bottom.
        m_tmpBound.left = m_nValuePosXPos;
        if (m_nValuePosXPos < m_stBoundary.left)
            m_tmpBound.left = m_stBoundary.left;

        m_tmpBound.right = m_nValuePosXPos + m_nValueMaxW;
        if (m_tmpBound.right > m_stBoundary.right)
            m_tmpBound.right = m_stBoundary.right;

        m_tmpBound.top = m_nValuePosYPos;
        m_tmpBound.bottom = m_tmpBound.top + 2 * m_nValueFontSize;
        if (m_tmpBound.bottom > m_stBoundary.bottom)
            m_tmpBound.bottom = m_stBoundary.bottom;

        // Single-byte characters are measured as "A" when fitting the font size
        String sTrueValue="";
        // For example "12.5" is measured as "AAAA", while NUL and characters from 0xFF up keep
        // their own glyph.
        for (int ii=0; ii<m_stValue.curValue.stringValue.length(); ii++) {
            char c=m_stValue.curValue.stringValue.charAt(ii);
            if ( c>0x00 &&  c <0xFF )
                sTrueValue += "A";
            else
                sTrueValue += c;
        }
        // The fit starts from the skin's value size and uses the whole meter boundary as the box.
        int nFactValueFontSize = VMMeterRenderCommon.VIUnit_DT_CalcFontSize(sTrueValue, m_stBoundary, m_nValueFontSize, m_textPaint);
        m_textPaint.setTextSize (nFactValueFontSize);

        m_textPaint.setColor(m_stSkin.clrValueFont);
        // With CENTER alignment xPos is the midpoint of the text, and every align mode below
        // places it at the horizontal middle of the boundary.
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        int xPos = 0;
        int nTextLen = StaticTools.queryTextWidth(m_textPaint, m_stValue.curValue.stringValue);
        switch (m_nValueAlignMode) {
            case 0:
                xPos = m_stBoundary.left + (m_stBoundary.right - m_stBoundary.left) / 2;
                break;
            case 1:
                xPos = m_stBoundary.left + (m_stBoundary.right - m_stBoundary.left) / 2;
                break;
            case 2:
                xPos = m_stBoundary.left + (m_stBoundary.right - m_stBoundary.left) / 2;
                break;
        }
        int yPos = m_stBoundary.bottom - (m_tmpBound.bottom - m_tmpBound.top) / 2;
        // The baseline comes from the value's Y position and the fitted size.
        m_canvas.drawText(m_stValue.curValue.stringValue, xPos, StaticTools.calcTextBaseY(m_textPaint, m_nValuePosYPos, nFactValueFontSize), m_textPaint);
    }

    @Override
    public int getGraphiceDrawType() {
        return 10;
    }

    @Override
    public void clear() {
    }

    /**
     * Must be called before either render method, because buildEnv reads the meter and skin and
     * both renders concat m_rawMatrix.
     */
    @Override
    public void setRenderParam(OLVIMeter stMeter, OLVISkinInfo stSkinInfo, OLUuid stUnitUuid, Rect rcBounds, OLVIMeterPosInfo stInfo, Matrix rawMatrix) {
        m_stUnitUuid = stUnitUuid;
        m_stSkin = stSkinInfo.textInstantValueInfo;
        m_stMeter = stMeter;
        m_rawMatrix=rawMatrix;

        m_textPaint.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());

        buildEnv(rcBounds);
    }

    @Override
    public void renderBackground(Canvas canvas) {
        m_canvas=canvas;
        // The meter's matrix is applied only between save and restore, so it does not carry into
        // later drawing on the same canvas.
        m_canvas.save();
        m_canvas.concat(m_rawMatrix);
        renderPics();
        renderTitle();
        m_canvas.restore();
    }

    @Override
    public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue dif) {
        // The value arrives on each call; renderValue reads its curValue.stringValue, so it has to
        // be non-null here.
        m_stValue=dif;
        m_canvas=canvas;
        m_canvas.save();
        m_canvas.concat(m_rawMatrix);
        renderValue();
        m_canvas.restore();
    }
}
