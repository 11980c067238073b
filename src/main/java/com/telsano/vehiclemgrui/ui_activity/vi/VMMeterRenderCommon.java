package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPicRenderPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterSelfRenderPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterSelfRenderPointerTrackFan;

public class VMMeterRenderCommon {
    /**
     * Layout codes returned by _VIUnit_DT_CalcValueDrawLayout and compared in both boundary
     * methods; they only need to be distinct. ONE_LINE puts the value cells side by side in one
     * row, TWO_LINE uses a two-row grid, and MUL_LINE stacks one cell per row.
     */
    private static final int VALUE_LAYOUT_ONE_LINE = 0;
    private static final int VALUE_LAYOUT_TWO_LINE = 1;
    private static final int VALUE_LAYOUT_MUL_LINE = 3;

    /**
     * Fills the output rects for the values that are present, in the fixed order cur, avg, min,
     * max, by splitting rectDraw according to the chosen layout. Rects for absent values are not
     * written, so they keep whatever the caller put in them. VIUnit_DT_RenderValues later unions
     * and draws into these same rects, so they must be computed before rendering.
     */
    public static void VIUnit_DT_CalcDrawValueBoundary(int nVIUnitId, OLVIMeter meterVIUnit, VMVIMeterMonitorValue valueMonitorValue,
                                                       Rect rectDraw,
                                                       Rect rectCurValueBoundary, Rect rectMinValueBoundary,
                                                       Rect rectMaxValueBoundary, Rect rectAvgValueBoundary) {
        // At least one of the four flags must be set, because the one-row and stacked branches
        // below divide by this count.
        int nRecordCnt = _VIUnit_DT_GetDrawValueRecordCnt(valueMonitorValue);
        int nValueDrawLayout = _VIUnit_DT_CalcValueDrawLayout(nVIUnitId,meterVIUnit,valueMonitorValue,rectDraw);
        if (VALUE_LAYOUT_ONE_LINE == nValueDrawLayout) {
            // Each present value gets an equal column, and nRX advances only for present values.
            // With only cur and max set and a width of 200, cur spans left to left+100 and max
            // spans left+100 to left+200. Integer division drops the remainder: a width of 301
            // shared by 3 cells gives 100 each and leaves the last pixel column empty.
            int nUnitValueW = (rectDraw.right - rectDraw.left) / nRecordCnt;
            int nRX = rectDraw.left;
            if (valueMonitorValue.hasCur) {
                rectCurValueBoundary.left = nRX;
                nRX += nUnitValueW;
                rectCurValueBoundary.right = nRX;
                rectCurValueBoundary.top = rectDraw.top;
                rectCurValueBoundary.bottom = rectDraw.bottom;
            }
            if (valueMonitorValue.hasAvg) {
                rectAvgValueBoundary.left = nRX;
                nRX += nUnitValueW;
                rectAvgValueBoundary.right = nRX;
                rectAvgValueBoundary.top = rectDraw.top;
                rectAvgValueBoundary.bottom = rectDraw.bottom;
            }
            if (valueMonitorValue.hasMin) {
                rectMinValueBoundary.left = nRX;
                nRX += nUnitValueW;
                rectMinValueBoundary.right = nRX;
                rectMinValueBoundary.top = rectDraw.top;
                rectMinValueBoundary.bottom = rectDraw.bottom;
            }
            if (valueMonitorValue.hasMax) {
                rectMaxValueBoundary.left = nRX;
                nRX += nUnitValueW;
                rectMaxValueBoundary.right = nRX;
                rectMaxValueBoundary.top = rectDraw.top;
                rectMaxValueBoundary.bottom = rectDraw.bottom;
            }
        } else if (VALUE_LAYOUT_TWO_LINE == nValueDrawLayout) {
            // Each cell is half the height, and bottom-row cells are also half the width.
            // _VIUnit_DT_CalcValueDrawLayout returns this layout only for three or four values, so
            // the else branch below handles the four-value case.
            int nNegativeH = (rectDraw.bottom - rectDraw.top) / 2;
            int nNegativeW = (rectDraw.right - rectDraw.left) / 2;
            // With three values, the first present of cur or avg takes the whole top row and the
            // other two share the bottom row. For example, avg, min and max with no cur put avg on
            // top, min at bottom left and max at bottom right, because avg did not advance nRX.
            if (3 == nRecordCnt) {
                if (valueMonitorValue.hasCur) {
                    rectCurValueBoundary.left = rectDraw.left;
                    rectCurValueBoundary.right = rectDraw.right;
                    rectCurValueBoundary.top = rectDraw.top;
                    rectCurValueBoundary.bottom = rectDraw.top + nNegativeH;
                }
                int nRX = rectDraw.left;
                int nRY = rectDraw.top + nNegativeH;
                if (valueMonitorValue.hasAvg) {
                    // avg moves into the bottom row only when cur already holds the top row. The
                    // nRX advance here is what pushes the next value into the right half.
                    if (valueMonitorValue.hasCur) {
                        rectAvgValueBoundary.left = nRX;
                        nRX += nNegativeW;
                        rectAvgValueBoundary.right = nRX;
                        rectAvgValueBoundary.top = nRY;
                        rectAvgValueBoundary.bottom = nRY + nNegativeH;
                    } else {
                        rectAvgValueBoundary.left = nRX;
                        rectAvgValueBoundary.right = rectDraw.right;
                        rectAvgValueBoundary.top = rectDraw.top;
                        rectAvgValueBoundary.bottom = rectDraw.top + nNegativeH;
                    }
                }
                if (valueMonitorValue.hasMin) {
                    rectMinValueBoundary.left = nRX;
                    nRX += nNegativeW;
                    rectMinValueBoundary.right = nRX;
                    rectMinValueBoundary.top = nRY;
                    rectMinValueBoundary.bottom = nRY + nNegativeH;
                }
                if (valueMonitorValue.hasMax) {
                    rectMaxValueBoundary.left = nRX;
                    rectMaxValueBoundary.right = nRX + nNegativeW;
                    rectMaxValueBoundary.top = nRY;
                    rectMaxValueBoundary.bottom = nRY + nNegativeH;
                }
            } else {
                // Four values form a 2x2 grid: cur top-left, avg top-right, min bottom-left, max
                // bottom-right. Writing all four rects without checking the flags matches this
                // case, because the branch is reached only when every flag is set.
                int nRX = rectDraw.left;
                int nRY = rectDraw.top;

                rectCurValueBoundary.left = nRX;
                nRX += nNegativeW;
                rectCurValueBoundary.right = nRX;
                rectCurValueBoundary.top = nRY;
                rectCurValueBoundary.bottom = nRY + nNegativeH;

                rectAvgValueBoundary.left = nRX;
                nRX += nNegativeW;
                rectAvgValueBoundary.right = nRX;
                rectAvgValueBoundary.top = nRY;
                rectAvgValueBoundary.bottom = nRY + nNegativeH;

                rectMinValueBoundary.left = rectCurValueBoundary.left;
                rectMinValueBoundary.right = rectCurValueBoundary.right;
                nRY = rectDraw.top + nNegativeH;
                rectMinValueBoundary.top = nRY;
                rectMinValueBoundary.bottom = nRY + nNegativeH;

                rectMaxValueBoundary.left = rectAvgValueBoundary.left;
                rectMaxValueBoundary.right = rectAvgValueBoundary.right;
                rectMaxValueBoundary.top = nRY;
                rectMaxValueBoundary.bottom = nRY + nNegativeH;
            }
        } else if (VALUE_LAYOUT_MUL_LINE== nValueDrawLayout) {
            // Stacks rows of equal height in cur, avg, min, max order. For example, a height of 90
            // with three values gives rows of 30 starting at top, top+30 and top+60.
            int nUnitValueH = (rectDraw.bottom - rectDraw.top) / nRecordCnt;
            int nRY = rectDraw.top;
            if (valueMonitorValue.hasCur) {
                rectCurValueBoundary.left = rectDraw.left;
                rectCurValueBoundary.right = rectDraw.right;
                rectCurValueBoundary.top = nRY;
                nRY += nUnitValueH;
                rectCurValueBoundary.bottom = nRY;
            }
            if (valueMonitorValue.hasAvg) {
                rectAvgValueBoundary.left = rectDraw.left;
                rectAvgValueBoundary.right = rectDraw.right;
                rectAvgValueBoundary.top = nRY;
                nRY += nUnitValueH;
                rectAvgValueBoundary.bottom = nRY;
            }
            if (valueMonitorValue.hasMin) {
                rectMinValueBoundary.left = rectDraw.left;
                rectMinValueBoundary.right =rectDraw.right;
                rectMinValueBoundary.top = nRY;
                nRY += nUnitValueH;
                rectMinValueBoundary.bottom = nRY;
            }
            if (valueMonitorValue.hasMax) {
                rectMaxValueBoundary.left = rectDraw.left;
                rectMaxValueBoundary.right =rectDraw.right;
                rectMaxValueBoundary.top = nRY;
                nRY += nUnitValueH;
                rectMaxValueBoundary.bottom = nRY;
            }
        }
    }

    //计算显示字符串最大适应高度下的字体尺寸
    public static int VIUnit_DT_CalcFontSize(String strText, Rect rcBound, int nStartTextSize, Paint paint) {
        // Steps the size down by 2 from nStartTextSize until the font height is strictly below the
        // bound's height and the text width fits the bound's width. For example, a start of 20
        // where 20 and 18 fail but 16 fits returns 16. If nothing down to 2 fits, the loop exits
        // one step past 2, so an even start returns 0 and an odd start returns 1. The paint is
        // left at the last size tried.
        int nTextSize = 0;
        int nBoundH = rcBound.bottom-rcBound.top;
        int nBoundW = rcBound.right-rcBound.left;
        nTextSize = nStartTextSize;
        while (nTextSize >= 2) {
            paint.setTextSize(nTextSize);
            if ((nBoundH > StaticTools.queryFontHeight(paint))&&(nBoundW>=StaticTools.queryTextWidth(paint,strText))) {
                break;
            }
            nTextSize-=2;
        }
        return nTextSize;
    }

    //计算值数据显示的合适字体尺寸
    public static int VIUnit_DT_CalcValueFontSize(int nVIUnitId, OLVIMeter meterVIUnit, VMVIMeterMonitorValue valueMonitorValue,
                                                  int nDrawW, int nDrawH,
                                                  Paint paint) {
        // Takes the longest string by character count among the current value and each present
        // avg, min and max; on a tie the earlier string is kept. The current value's string is
        // read even when hasCur is false. When any secondary value is shown, the current-value
        // title is prefixed, so the measured width leaves room for a title.
        String strBiggerText = valueMonitorValue.curValue.stringValue;
        int nBiggerTextLength = strBiggerText.length();
        if (valueMonitorValue.hasAvg) {
            if (nBiggerTextLength<valueMonitorValue.avgValue.stringValue.length()) {
                strBiggerText = valueMonitorValue.avgValue.stringValue;
                nBiggerTextLength = strBiggerText.length();
            }
        }
        if (valueMonitorValue.hasMin) {
            if (nBiggerTextLength<valueMonitorValue.minValue.stringValue.length()) {
                strBiggerText = valueMonitorValue.minValue.stringValue;
                nBiggerTextLength = strBiggerText.length();
            }
        }
        if (valueMonitorValue.hasMax) {
            if (nBiggerTextLength<valueMonitorValue.maxValue.stringValue.length()) {
                strBiggerText = valueMonitorValue.maxValue.stringValue;
                nBiggerTextLength = strBiggerText.length();
            }
        }
        if (valueMonitorValue.hasAvg||valueMonitorValue.hasMax||valueMonitorValue.hasMin) strBiggerText = VIUnit_DT_GetValueTitleCur()+strBiggerText;
        // Steps down by 2 from nDrawH while the size is above 12. No size of 12 or below is
        // tested: with nDrawH 20, if 20 through 14 all fail, 12 is returned unchecked, and an odd
        // start such as 21 ends at 11. The paint is left left-aligned.
        int t_nDigitSize = nDrawH;
        paint.setTextAlign(Paint.Align.LEFT);
        int t_nTitleDigitSize = t_nDigitSize;
        while (t_nTitleDigitSize>12) {
            paint.setTextSize(t_nTitleDigitSize);
            if ((nDrawH>StaticTools.queryFontHeight(paint))&&(nDrawW>=StaticTools.queryTextWidth(paint,strBiggerText))) {
                break;
            }
            t_nTitleDigitSize-=2;
        }
        return t_nTitleDigitSize;
    }

    /**
     * Formats a scale value for a tick label. With bIgnoreDecimal, the value is divided by
     * unitMultipeBit and truncated toward zero, so 2550 with a multiple of 100 gives "25" and
     * -2550 gives "-25". Otherwise the number is wrapped in an OLMonitorValue of the meter's value
     * kind, and the VI manager converts it using the meter's base info into an item value whose
     * string is returned.
     */
    public static String VIUnit_DT_GetMonitorScaleValueString(OLVIMeter meterVIUnit, boolean bIgnoreDecimal, double dbValue) {
        String strValue = null;
        if (bIgnoreDecimal) {
            strValue = Integer.toString((int) (dbValue / meterVIUnit.baseInfo.unitMultipeBit));
        } else {
            OLMonitorValue MVValue = new OLMonitorValue();
            OLMonitorItemValue MVItemValue = new OLMonitorItemValue();

            MVValue.mvk = meterVIUnit.baseInfo.minValue.mvk;

            // Integer, enum and timestamp kinds hold their number in nValue, so the double is
            // truncated into it. Every other kind uses dValue.
            if ((MVValue.mvk==StaticUtil.OLI_MVK_I)||(MVValue.mvk==StaticUtil.OLI_MVK_Enum)||(MVValue.mvk==StaticUtil.OLI_MVK_TimeStamp)) MVValue.nValue = (int)dbValue;
            else MVValue.dValue = dbValue;
            //转换dbValue数字到显示字符串
            OLMgrCtrl.GetCtrl().mMgrVI.MonitorValueToMonitorItemValueByItemIDByMeterBaseInfo(meterVIUnit.unitId, meterVIUnit.baseInfo, MVValue, MVItemValue);
            strValue = MVItemValue.stringValue;
        }
        return strValue;
    }

    /**
     * Each title getter looks up its string resource id through the application context on every
     * call; nothing is cached here.
     */
    public static String VIUnit_DT_GetValueTitleAvg() { return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_AVG); }
    public static String VIUnit_DT_GetValueTitleAvg0() {
        return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_AVG_0);
    }
    public static String VIUnit_DT_GetValueTitleCur() {
        return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_CUR);
    }
    public static String VIUnit_DT_GetValueTitleCur0() {
        return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_CUR_0);
    }
    public static String VIUnit_DT_GetValueTitleMax() {
        return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_MAX);
    }
    public static String VIUnit_DT_GetValueTitleMax0() {
        return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_MAX_0);
    }
    public static String VIUnit_DT_GetValueTitleMin() {
        return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_MIN);
    }
    public static String VIUnit_DT_GetValueTitleMin0() {
        return StaticTools.getString(VehicleMgrApp.mApp.getContext(),R.string.VMVIVALUE_TITLE_MIN_0);
    }

    /**
     * Returns true only when, for every tick from the minimum through scaleCnt steps (scaleCnt + 1
     * ticks), the value divided by unitMultipeBit has zeros in its first holdDecimalBitCnt decimal
     * places. Example: min 0, max 100, scaleCnt 4, multiple 10, one decimal. The ticks 0, 25, 50,
     * 75, 100 become 0, 2.5, 5, 7.5, 10, and 2.5 yields the digit 5, so the result is false.
     */
    public static boolean VIUnit_DT_IsMonitorScaleIgnoreDecimal(OLVIMeter meterVIUnit) {
        boolean bResult = true;
        double dbMinScaleV = 0.f;
        double dbMaxScaleV = 0.f;
        // Kinds other than integer, enum, timestamp and double leave both bounds at 0. Every tick
        // is then 0 and the result stays true.
        if ((meterVIUnit.baseInfo.minValue.mvk==StaticUtil.OLI_MVK_I)||(meterVIUnit.baseInfo.minValue.mvk==StaticUtil.OLI_MVK_Enum)||(meterVIUnit.baseInfo.minValue.mvk==StaticUtil.OLI_MVK_TimeStamp)) {
            dbMinScaleV = meterVIUnit.baseInfo.minValue.nValue;
            dbMaxScaleV = meterVIUnit.baseInfo.maxValue.nValue;
        } else if ((meterVIUnit.baseInfo.minValue.mvk==StaticUtil.OLI_MVK_D)) {
            dbMinScaleV = meterVIUnit.baseInfo.minValue.dValue;
            dbMaxScaleV = meterVIUnit.baseInfo.maxValue.dValue;
        }
        double dbDrawScaleDV = (dbMaxScaleV - dbMinScaleV) / meterVIUnit.baseInfo.scaleCnt;

        for (int i = 0; i <= meterVIUnit.baseInfo.scaleCnt; i++) {
            // dbMinScaleV serves as the running tick value and is advanced by one step at the end
            // of each pass. With holdDecimalBitCnt 0 the fraction is never scaled up, so it always
            // truncates to 0 and the method returns true for any scale.
            double dbValue = dbMinScaleV / meterVIUnit.baseInfo.unitMultipeBit;
            // The (int) cast truncates toward zero, so the fraction keeps the value's sign. For
            // example, -2.5 gives -0.5, which still scales to the nonzero digit -5.
            double dbDValue = dbValue - (int) dbValue;
            for (int j = 0; j < meterVIUnit.baseInfo.holdDecimalBitCnt; j++) {
                dbDValue *= 10;
            }
            int nDValue = (int) dbDValue;
            if (0 != nDValue) {
                bResult = false;
                break;
            }
            dbMinScaleV += dbDrawScaleDV;
        }
        return bResult;
    }

    /**
     * 画首枚导航大型转向图例点
     */
    public static void VIUnit_DT_RenderNaviBigForwardTurningPicPoint(Canvas cs, Paint paint, Matrix matrix, Matrix matrix1, Rect rectDraw, Rect rectDestBmp, OLVIMeterPicRenderPointer rendererPicPointer, Bitmap bmp) {
        // Uses the supplied bitmap if there is one, otherwise the cached bitmap for the pointer's
        // image path, and draws nothing if neither exists. The image is not rotated. It is
        // stretched into a box centred on rectDraw, lengthRatio times the rect width wide and
        // widthRatio times the rect width tall. For example, a 200-wide rect with ratios 0.5 and
        // 0.25 gives a 100 by 50 box.
        Bitmap t_bmpPointer = null;
        if (null==bmp) {
            t_bmpPointer = OLMgrCtrl.GetCtrl().getCacheBmp(rendererPicPointer.picFilePath);
        } else {
            t_bmpPointer = bmp;
        }
        if (null==t_bmpPointer) return;
        cs.save();
        t_bmpPointer.getWidth();
        t_bmpPointer.getHeight();
        int rectDrawW = rectDraw.right-rectDraw.left;
        int rectDrawH = rectDraw.bottom-rectDraw.top;
        int rectDrawCX = rectDraw.left+rectDrawW/2;
        int rectDrawCY = rectDraw.top+rectDrawH/2;
        // Copying into the scratch matrix1 leaves the caller's matrix unchanged, and cs.restore()
        // below undoes the concatenation on the canvas.
        matrix1.set(matrix);
        cs.concat(matrix1);
        float pointerLength = rendererPicPointer.lengthRatio * rectDraw.width();
        float pointerWidth = rendererPicPointer.widthRatio * rectDraw.width();
        rectDestBmp.left = (int) (((float) rectDrawCX) - (pointerLength) / 2);
        rectDestBmp.right = (int) (rectDestBmp.left+pointerLength);
        rectDestBmp.top = (int) (((float) rectDrawCY) - (pointerWidth) / 2);
        rectDestBmp.bottom = (int) (rectDestBmp.top+pointerWidth);
        cs.drawBitmap(t_bmpPointer, null, rectDestBmp, paint);
        cs.restore();
    }

    /**
     * 画首枚导航转向图例点
     */
    public static void VIUnit_DT_RenderNaviForwardTurningPicPoint(Canvas cs, Paint paint, Matrix matrix, Matrix matrix1, Rect rectDraw, Rect rectDestBmp, OLVIMeterPicRenderPointer rendererPicPointer, Bitmap bmp) {
        // Chooses the bitmap and sizes the box the same way as the big variant, but centres the
        // box lower in rectDraw, using the vertical centre computed below.
        Bitmap t_bmpPointer = null;
        if (null==bmp) {
            t_bmpPointer = OLMgrCtrl.GetCtrl().getCacheBmp(rendererPicPointer.picFilePath);
        } else {
            t_bmpPointer = bmp;
        }
        if (null==t_bmpPointer) return;
        cs.save();
        t_bmpPointer.getWidth();
        t_bmpPointer.getHeight();
        int rectDrawW = rectDraw.right-rectDraw.left;
        int rectDrawCX = rectDraw.left+rectDrawW/2;
        matrix1.set(matrix);
        cs.concat(matrix1);
        float pointerLength = rendererPicPointer.lengthRatio * rectDraw.width();
        float pointerWidth = rendererPicPointer.widthRatio * rectDraw.width();
        // 纵向中心下移到绘制区高度的 0.6 处
        int nDrawCY = (int) (rectDraw.top + ((rectDraw.bottom - rectDraw.top) * 1.2 / 2.0 + 0.5));
        // Worked centre: top 100 and height 200 give (int)(100 + 120.5) = 220, so a 50-tall box
        // spans from 195 to 245. The added 0.5 rounds the offset instead of truncating it.
        rectDestBmp.left = (int) (((float) rectDrawCX) - (pointerLength) / 2);
        rectDestBmp.right = (int) (rectDestBmp.left+pointerLength);
        rectDestBmp.top = (int) (((float) nDrawCY) - (pointerWidth) / 2);
        rectDestBmp.bottom = (int) (rectDestBmp.top+pointerWidth);
        cs.drawBitmap(t_bmpPointer, null, rectDestBmp, paint);
        cs.restore();
    }

    /**
     * 被指针显示图片源渲染，指针绕指针中心点旋转，中心点在指针图片中的位置由rendererPicPointer类的centerX centerY设定{@link com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPicRenderPointer}
     */
    public static void VIUnit_DT_RenderPicPoint(Canvas cs, Paint paint, Matrix matrix, Matrix matrix1, Rect rectDraw, Rect rectDestBmp, OLVIMeterPicRenderPointer rendererPicPointer, int value) {
        // Draws the cached pointer image rotated about the centre of rectDraw by 180 - value
        // degrees, clockwise on screen for positive results. Value 180 leaves the image unrotated,
        // 90 turns it a quarter turn clockwise, and 0 turns it half a turn. Nothing is drawn if
        // the image is not cached. The bitmap is drawn with a null paint, so the paint argument
        // does not affect the result.
        Bitmap t_bmpPointer = OLMgrCtrl.GetCtrl().getCacheBmp(rendererPicPointer.picFilePath);
        if (null==t_bmpPointer) return;
        cs.save();
        float bmpW = (float) t_bmpPointer.getWidth();
        float bmpH = (float) t_bmpPointer.getHeight();

        int rectDrawW = rectDraw.right-rectDraw.left;
        int rectDrawH = rectDraw.bottom-rectDraw.top;
        int rectDrawCX = rectDraw.left+rectDrawW/2;
        int rectDrawCY = rectDraw.top+rectDrawH/2;

        matrix1.set(matrix);
        // preRotate applies the rotation in drawing coordinates before the caller's matrix, so the
        // pivot is the rect centre in those coordinates.
        matrix1.preRotate(180-value,(float) rectDrawCX, (float) rectDrawCY);
        cs.concat(matrix1);

        float pointerLength = rendererPicPointer.lengthRatio * rectDraw.width();
        float pointerWidth = rendererPicPointer.widthRatio * rectDraw.width();

        // Places the image's pivot (centerX, centerY, given in source pixels) on the rect centre,
        // with the pivot scaled by the stretch factor. For example, a 200-pixel-wide image with
        // centerX 20 drawn 100 long puts the left edge at cx - 10.
        rectDestBmp.left = (int) (((float) rectDrawCX) - rendererPicPointer.centerX * pointerLength / bmpW);
        rectDestBmp.right = (int) (rectDestBmp.left+pointerLength);
        rectDestBmp.top = (int) (((float) rectDrawCY) - rendererPicPointer.centerY * pointerWidth / bmpH);
        rectDestBmp.bottom = (int) (rectDestBmp.top+pointerWidth);
        cs.drawBitmap(t_bmpPointer, null, rectDestBmp, null);
        cs.restore();
    }
    /**
     * 被系统渲染的指针类型 {@link com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterSelfRenderPointer}
     */
    public static void VIUnit_DT_RenderSelfPoint(Canvas cs, Paint paint, Path refPath, Matrix matrix, Matrix matrix1, Rect rectDraw, OLVIMeterSelfRenderPointer selfRenderPointer, int nPointerAngle) {
        // Draws a vector pointer in three steps: a stroked line from the centre toward negative x,
        // a head segment over its tip, then a filled hub circle. All three are rotated by 180 -
        // nPointerAngle about the rect centre, so 180 points left, 90 up and 0 right. Lengths,
        // stroke width and hub radius are fractions of the rect width. The passed paint stays
        // reconfigured afterwards, because cs.restore() restores only canvas state.
        cs.save();
        int rectDrawW = rectDraw.right-rectDraw.left;
        int rectDrawH = rectDraw.bottom-rectDraw.top;
        int rectDrawCX = rectDraw.left+rectDrawW/2;
        int rectDrawCY = rectDraw.top+rectDrawH/2;
        matrix1.set(matrix);

        matrix1.preRotate(180-nPointerAngle, (float) rectDrawCX, (float) rectDrawCY);
        cs.concat(matrix1);

        Paint maskPaint;
        maskPaint = paint;
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStrokeJoin( Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        //配置指针
        int nPointerLineStroke = (int) ((float)rectDrawW * selfRenderPointer.ratioPointerLineStroke);
        maskPaint.setColor(selfRenderPointer.clrPointerLine);
        maskPaint.setStrokeWidth(nPointerLineStroke);
        // X position of the tip: the line runs left from the centre by ratioPointerLineL of the
        // width. For example, centre 150, width 300 and ratio 0.4 put the tip at 30.
        int nPointerLineL = rectDrawCX - (int) ((float)rectDrawW * selfRenderPointer.ratioPointerLineL);
        refPath.rewind();
        refPath.moveTo((float) rectDrawCX, (float) rectDrawCY);
        refPath.lineTo((float) nPointerLineL, (float) rectDrawCY);
        cs.drawPath(refPath,maskPaint);

        //配置指针头
        maskPaint.setColor(selfRenderPointer.clrPointerHead);
        // The head reuses the line's stroke width and is drawn after the line, so it paints over
        // the outer ratioPointerLineHeadL of the pointer, running from the tip back toward the
        // centre.
        refPath.rewind();
        refPath.moveTo((float) nPointerLineL,  (float) rectDrawCY);
        refPath.lineTo(nPointerLineL + selfRenderPointer.ratioPointerLineHeadL * rectDrawW, (float) rectDrawCY);
        cs.drawPath(refPath, maskPaint);
        //配置内部转动圆盘
        int circleR = (int) (selfRenderPointer.radiusRatioPointerCircleJD * (float) rectDrawW);
        // The hub is filled and drawn last so it covers the root of the line; the paint is left in
        // FILL style afterwards.
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(selfRenderPointer.clrPointerCircleJD);
        cs.drawCircle((float)rectDrawCX,(float)rectDrawCY,circleR,maskPaint);
        cs.restore();
    }


    //渲染跟踪扇面图例，被系统渲染 {@link com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterSelfRenderPointerTrackFan}
    public static void VIUnit_DT_RenderSelfRenderPointerTrackFan(Canvas cs, Paint paint, Path refPath, Matrix matrix, Matrix matrix1, Rect rectDraw, OLVIMeterSelfRenderPointerTrackFan trackFanPointer, int nMinAngle, int nMaxAngle, int nDrawScaleCntInSingle, int nValueAngle) {
        //渲染step0，显示跟踪背景扇形图例
        _VIUnit_DT_RenderSelfTrackFanPointStep0(cs, paint, refPath, matrix, matrix1, rectDraw, trackFanPointer, nMinAngle, nMaxAngle, nDrawScaleCntInSingle, nValueAngle);
        //渲染step1，显示跟踪指示图例
        _VIUnit_DT_RenderSelfTrackFanPointStep1(cs, paint, refPath, matrix, matrix1, rectDraw, trackFanPointer, nMinAngle, nMaxAngle, nDrawScaleCntInSingle, nValueAngle);
    }

    /**
     * 渲染监测值
     */
    public static void VIUnit_DT_RenderValues(Canvas cs, Paint paint, int nVIUnitId,OLVIMeter meterVIUnit,VMVIMeterMonitorValue valueMonitorValue,Rect rectCurValueBoundary, Rect rectMinValueBoundary,
                                              Rect rectMaxValueBoundary, Rect rectAvgValueBoundary, int nCurValueFontSize, int nColorCurValueTitle, int nColorMinValueTitle, int nColorMaxValueTitle,
                                              int nColorAvgValueTitle, int nColorCurValue, int nColorMinValue, int nColorMaxValue,
                                              int nColorAvgValue) {
        // Expects the boundary rects to be filled already by VIUnit_DT_CalcDrawValueBoundary;
        // nCurValueFontSize sets the value text size for every value. One value is drawn alone,
        // centred and without a title. Two or more are each drawn with their title through
        // _VIUnit_DT_RenderValueString. The paint keeps the last text size, alignment and colour.
        int nValuesRecordCnt = _VIUnit_DT_GetDrawValueRecordCnt(valueMonitorValue);
        // rectDraw becomes the union of the rects of the present values: the first present rect
        // seeds it and each later one widens it. For example, cur at (0,0,100,50) and avg at
        // (100,0,200,50) give (0,0,200,50).
        Rect rectDraw = new Rect();
        int nRecordCnt = 0;
        if (valueMonitorValue.hasCur) {
            rectDraw.set(rectCurValueBoundary);
            nRecordCnt++;
        }
        if (valueMonitorValue.hasAvg) {
            if (0==nRecordCnt) rectDraw.set(rectAvgValueBoundary);
            else {
                rectDraw.left = Math.min(rectDraw.left,rectAvgValueBoundary.left);
                rectDraw.right = Math.max(rectDraw.right,rectAvgValueBoundary.right);
                rectDraw.top = Math.min(rectDraw.top,rectAvgValueBoundary.top);
                rectDraw.bottom = Math.max(rectDraw.bottom,rectAvgValueBoundary.bottom);
            }
            nRecordCnt++;
        }
        if (valueMonitorValue.hasMin) {
            if (0==nRecordCnt) rectDraw.set(rectMinValueBoundary);
            else {
                rectDraw.left = Math.min(rectDraw.left,rectMinValueBoundary.left);
                rectDraw.right = Math.max(rectDraw.right,rectMinValueBoundary.right);
                rectDraw.top = Math.min(rectDraw.top,rectMinValueBoundary.top);
                rectDraw.bottom = Math.max(rectDraw.bottom,rectMinValueBoundary.bottom);
            }
            nRecordCnt++;
        }
        if (valueMonitorValue.hasMax) {
            if (0==nRecordCnt) rectDraw.set(rectMaxValueBoundary);
            else {
                rectDraw.left = Math.min(rectDraw.left,rectMaxValueBoundary.left);
                rectDraw.right = Math.max(rectDraw.right,rectMaxValueBoundary.right);
                rectDraw.top = Math.min(rectDraw.top,rectMaxValueBoundary.top);
                rectDraw.bottom = Math.max(rectDraw.bottom,rectMaxValueBoundary.bottom);
            }
            nRecordCnt++;
        }

        // Nothing is drawn when no value flag is set.
        if (0==nRecordCnt) return;
        _VIUnit_DT_CalcValueDrawLayout(nVIUnitId,meterVIUnit,valueMonitorValue,rectDraw);

        cs.save();
        paint.setTextSize(nCurValueFontSize);

        // A lone value fills its own rect, centred horizontally and drawn in its value colour
        // without a title. The first set flag, in cur, avg, min, max order, decides which value it
        // is.
        if (1==nValuesRecordCnt) {
            paint.setTextAlign(Paint.Align.CENTER);
            if (valueMonitorValue.hasCur) {
                paint.setColor(nColorCurValue);
                // The clip stays in force until the cs.restore() at the end, which keeps long
                // strings inside the rect.
                cs.clipRect(rectCurValueBoundary.left,rectCurValueBoundary.top,rectCurValueBoundary.right,rectCurValueBoundary.bottom);
                cs.drawText(valueMonitorValue.curValue.stringValue, rectCurValueBoundary.left+(rectCurValueBoundary.right-rectCurValueBoundary.left)/2, StaticTools.calcTextBaseY(paint, rectCurValueBoundary.top, rectCurValueBoundary.bottom - rectCurValueBoundary.top), paint);
            } else if (valueMonitorValue.hasAvg) {
                paint.setColor(nColorAvgValue);
                cs.clipRect(rectAvgValueBoundary.left,rectAvgValueBoundary.top,rectAvgValueBoundary.right,rectAvgValueBoundary.bottom);
                cs.drawText(valueMonitorValue.avgValue.stringValue, rectAvgValueBoundary.left+(rectAvgValueBoundary.right-rectAvgValueBoundary.left)/2, StaticTools.calcTextBaseY(paint, rectAvgValueBoundary.top, rectAvgValueBoundary.bottom - rectAvgValueBoundary.top), paint);
            } else if (valueMonitorValue.hasMin) {
                paint.setColor(nColorMinValue);
                cs.clipRect(rectMinValueBoundary.left,rectMinValueBoundary.top,rectMinValueBoundary.right,rectMinValueBoundary.bottom);
                cs.drawText(valueMonitorValue.minValue.stringValue, rectMinValueBoundary.left+(rectMinValueBoundary.right-rectMinValueBoundary.left)/2, StaticTools.calcTextBaseY(paint, rectMinValueBoundary.top, rectMinValueBoundary.bottom - rectMinValueBoundary.top), paint);
            } else {
                paint.setColor(nColorMaxValue);
                cs.clipRect(rectMaxValueBoundary.left,rectMaxValueBoundary.top,rectMaxValueBoundary.right,rectMaxValueBoundary.bottom);
                cs.drawText(valueMonitorValue.maxValue.stringValue, rectMaxValueBoundary.left+(rectMaxValueBoundary.right-rectMaxValueBoundary.left)/2, StaticTools.calcTextBaseY(paint, rectMaxValueBoundary.top, rectMaxValueBoundary.bottom - rectMaxValueBoundary.top), paint);
            }
        } else {
            // Each present value is drawn as its title followed by its value, clipped to its own
            // rect. Absent values are skipped, so their rects are never read here.
            if (valueMonitorValue.hasCur) _VIUnit_DT_RenderValueString(cs,paint,VIUnit_DT_GetValueTitleCur(),valueMonitorValue.curValue.stringValue, rectCurValueBoundary, nCurValueFontSize,nColorCurValueTitle,nColorCurValue);
            if (valueMonitorValue.hasAvg) _VIUnit_DT_RenderValueString(cs,paint,VIUnit_DT_GetValueTitleAvg(),valueMonitorValue.avgValue.stringValue, rectAvgValueBoundary, nCurValueFontSize,nColorAvgValueTitle,nColorAvgValue);
            if (valueMonitorValue.hasMin) _VIUnit_DT_RenderValueString(cs,paint,VIUnit_DT_GetValueTitleMin(),valueMonitorValue.minValue.stringValue, rectMinValueBoundary, nCurValueFontSize,nColorMinValueTitle,nColorMinValue);
            if (valueMonitorValue.hasMax) _VIUnit_DT_RenderValueString(cs,paint,VIUnit_DT_GetValueTitleMax(),valueMonitorValue.maxValue.stringValue, rectMaxValueBoundary, nCurValueFontSize,nColorMaxValueTitle,nColorMaxValue);
        }
        cs.restore();
    }

    //计算刻盘数据显示布局
    private static int _VIUnit_DT_CalcValueDrawLayout(int nVIUnitId,OLVIMeter meterVIUnit,VMVIMeterMonitorValue valueMonitorValue,Rect rectDraw) {
        // Chooses a layout from the number of values and a shape score. The reference text is the
        // widest string the item can show, with the current-value title appended when a secondary
        // value is shown. Each score divides a per-layout share of that text's length by the
        // rect's aspect ratio.
        int t_nValueCnt = _VIUnit_DT_GetDrawValueRecordCnt(valueMonitorValue);
        String t_strBound  =_VIUnit_DT_GetMaxValueString(nVIUnitId,meterVIUnit);
        if (valueMonitorValue.hasAvg||valueMonitorValue.hasMin||valueMonitorValue.hasMax) t_strBound+=VIUnit_DT_GetValueTitleCur();
        float t_nDistRec00 = 99999.f;
        float t_nDistRec01 = 99999.f;
        float t_nDistRec02 = 99999.f;
        // Width over height, so a wider rect lowers every score.
        float t_fFactor = (float) (rectDraw.right-rectDraw.left) / (float) (rectDraw.bottom-rectDraw.top);
        switch (t_nValueCnt) {
            case 1:
                return VALUE_LAYOUT_ONE_LINE;
            case 2:
            {
                // With two values the first score is two thirds of the same quotient and the
                // second is one fifth, so the first is never the smaller one and two values are
                // always stacked. A single value always gets one row.
                t_nDistRec01 = (float) t_strBound.length() * 2.f / 3.f / t_fFactor;
                t_nDistRec02 = (float) t_strBound.length() / 5.f / t_fFactor;
                if (t_nDistRec01 < 0) t_nDistRec01 = -t_nDistRec01;
                if (t_nDistRec02 < 0) t_nDistRec02 = -t_nDistRec02;
                if (t_nDistRec01 < t_nDistRec02) {
                    return VALUE_LAYOUT_ONE_LINE;
                } else {
                    return VALUE_LAYOUT_MUL_LINE;
                }
            }
            case 3:
            case 4:{
                // Each score has 1 subtracted and is then made positive, so the chosen layout is
                // the one whose score lies closest to 1; ties go to the later layout. Example:
                // reference length 10, a 300 by 100 rect (aspect 3) and three values give 2.33 for
                // one row, 0.33 for two rows and 0.52 for stacked, so two rows are used.
                t_nDistRec00 = (float) t_strBound.length()*t_nValueCnt / 3.f / t_fFactor - 1;
                t_nDistRec01 = (float) t_strBound.length() * 2.f / 5.f / t_fFactor - 1;
                t_nDistRec02 = (float) t_strBound.length() / (t_nValueCnt+t_nValueCnt+1) / t_fFactor - 1;
                if (t_nDistRec00 < 0) t_nDistRec00 = -t_nDistRec00;
                if (t_nDistRec01 < 0) t_nDistRec01 = -t_nDistRec01;
                if (t_nDistRec02 < 0) t_nDistRec02 = -t_nDistRec02;
                if (t_nDistRec00<t_nDistRec01) {
                    if (t_nDistRec00<t_nDistRec02) return VALUE_LAYOUT_ONE_LINE;
                } else {
                    if (t_nDistRec01<t_nDistRec02) return VALUE_LAYOUT_TWO_LINE;
                }
                return VALUE_LAYOUT_MUL_LINE;
            }
        }
        // Zero values, or more than four, fall through to one row.
        return VALUE_LAYOUT_ONE_LINE;
    }

    //获得监测内绘制的最大监测值显示单元数量：包括当前值、平均值、最大值、最小值
    private static int _VIUnit_DT_GetDrawValueRecordCnt(VMVIMeterMonitorValue valueMonitorValue) {
        // Counts the set flags, from 0 to 4; the same count sets the cell division in both
        // boundary methods.
        int nDrawValueRecordCnt = 0;
        if (valueMonitorValue.hasCur) nDrawValueRecordCnt++;
        if (valueMonitorValue.hasAvg) nDrawValueRecordCnt++;
        if (valueMonitorValue.hasMin) nDrawValueRecordCnt++;
        if (valueMonitorValue.hasMax) nDrawValueRecordCnt++;
        return nDrawValueRecordCnt;
    }
    /**
     * Builds the widest string the item can show; it is used only to measure length for the layout
     * choice. The item's value kind is read through the VI manager, and any kind other than
     * integer, enum or double returns null.
     */
    private static String _VIUnit_DT_GetMaxValueString(int nVIUnitId,OLVIMeter meterVIUnit) {
        String t_strValue = null;

        OLMgrVI t_mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        OLMonitorItem t_miMonitorItem = new OLMonitorItem();
        //获得监测项
        t_mgrVI.GetRawMonitorItemByItemId(nVIUnitId,t_miMonitorItem);

        switch (t_miMonitorItem.valueMVK) {
            case StaticUtil.OLI_MVK_I:
            {
                OLMonitorValue t_vMaxValue = new OLMonitorValue();
                t_mgrVI.GetNumberMonitorItemMaxValueByItemId(nVIUnitId, t_vMaxValue);
                int nUnitMultipeBit = meterVIUnit.baseInfo.unitMultipeBit;
                // A multiple of 1 or less gives the raw integer. Otherwise the integer part of max
                // / multiple is followed by a dot and holdDecimalBitCnt zeros; for example, max
                // 12345, multiple 100 and two decimals give "123.00".
                if (nUnitMultipeBit <= 1) {
                    t_strValue = Integer.toString(t_vMaxValue.nValue);
                } else {
                    t_strValue = Integer.toString(t_vMaxValue.nValue / nUnitMultipeBit) + ".";
                    for (int i = 0; i < meterVIUnit.baseInfo.holdDecimalBitCnt; i++) {
                        t_strValue += "0";
                    }
                }
                break;
            }
            case StaticUtil.OLI_MVK_Enum: {
                // The longest enum label is chosen, keeping the first one when lengths are equal.
                // An empty label list leaves the result null.
                OLMonitorItemValue[] aEnumMonitorItem = t_mgrVI.GetMonitorItemsInEnumByItemId(nVIUnitId);
                for (int i = 0; i < aEnumMonitorItem.length; ++i) {
                    if (null == t_strValue) t_strValue = aEnumMonitorItem[i].stringValue;
                    else {
                        if (aEnumMonitorItem[i].stringValue.length() > t_strValue.length())
                            t_strValue = aEnumMonitorItem[i].stringValue;
                    }
                }
                break;
            }
            case StaticUtil.OLI_MVK_D:
            {
                OLMonitorValue t_vMinValue = new OLMonitorValue();
                OLMonitorValue t_vMaxValue = new OLMonitorValue();
                t_mgrVI.GetNumberMonitorItemMinValueByItemId(nVIUnitId, t_vMinValue);
                t_mgrVI.GetNumberMonitorItemMaxValueByItemId(nVIUnitId, t_vMaxValue);
                // Picks whichever bound has the larger magnitude, taking the minimum on a tie, and
                // divides it by the multiple when the multiple is above 1.
                double dbValue = Math.abs(t_vMinValue.dValue)<Math.abs(t_vMaxValue.dValue)?t_vMaxValue.dValue:t_vMinValue.dValue;
                dbValue/=meterVIUnit.baseInfo.unitMultipeBit>1?meterVIUnit.baseInfo.unitMultipeBit:1;
                t_strValue = "";
                // A negative minimum adds a minus sign even when the positive maximum was picked,
                // so the width covers both ends. For example, min -40, max 250, multiple 1 and one
                // decimal give "-250.0". A negative pick gets its sign from Integer.toString
                // instead.
                if (t_vMinValue.dValue<0&&dbValue>=0)
                    t_strValue += "-";
                else
                    t_strValue += "";
                t_strValue += Integer.toString((int) dbValue);
                // The dot is added only on the first pass, so zero decimal places give a bare
                // integer.
                for (int i = 0; i < meterVIUnit.baseInfo.holdDecimalBitCnt; i++) {
                    if (0 == i) t_strValue += ".";
                    t_strValue += "0";
                }
                break;
            }
            default: return null;
        }

        return t_strValue;
    }

    //渲染扇面型跟踪区指针图例，已到达的部分用刻度色，其余用轨道色，每个单元由 cntScaleInOneUnit 段组成
    private static void _VIUnit_DT_RenderSelfTrackFanPointInSingleUnit(Canvas cs, Paint paint, Path refPath, Matrix matrix, Matrix matrix1, Rect rectDraw, OLVIMeterSelfRenderPointerTrackFan trackFanPointer, int nUnitStartAngle, int nUnitEndAngle, int nDrawScaleCntInSingle, int nValueAngle) {
        // Draws one unit of the fan as nDrawScaleCntInSingle arc slots between nUnitStartAngle and
        // nUnitEndAngle, in either direction. Each slot leaves a gap of one eighth of its span at
        // both ends, so three quarters of it is painted. The slot containing nValueAngle gets
        // clrScale and the others get clrTrack. Example: a unit from 0 to 90 split into three
        // 30-degree slots, with value 50, paints 0-30 in track colour from 3 degrees, then 30-60
        // in scale colour from 33 degrees; each sweeps 22.5.
        cs.save();
        // Applies the caller's matrix directly and leaves matrix1 untouched; no rotation is added,
        // because the arc angles already set each slot's position.
        cs.concat(matrix);

        float rectDrawW = (float) (rectDraw.right - rectDraw.left);
        float rectDrawH = (float) (rectDraw.bottom - rectDraw.top);
        float rectDrawCX = (float) rectDraw.left + rectDrawW / 2.f;
        float rectDrawCY = (float) rectDraw.top + rectDrawH / 2.f;
        // The inner radius comes from the width and the outer radius from the height. The oval is
        // inset by half the stroke, so the band runs inward from the outer radius: outer 100 and
        // inner 80 give a 20-wide stroke on an oval of radius 90, covering 80 to 100.
        float nRadiusInner = rectDrawW * trackFanPointer.ratioRadiusInner;
        float nRadiusOuter = rectDrawH * trackFanPointer.ratioRadiusOuter;
        float nDrawStoke = nRadiusOuter - nRadiusInner;
        RectF t_rect = new RectF();
        t_rect.left = rectDrawCX - nRadiusOuter + nDrawStoke / 2.f;
        t_rect.right = rectDrawCX + nRadiusOuter - nDrawStoke / 2.f;
        t_rect.top = rectDrawCY - nRadiusOuter + nDrawStoke / 2.f;
        t_rect.bottom = rectDrawCY + nRadiusOuter - nDrawStoke / 2.f;
        // A new Paint is created on each call, so the track drawing leaves the caller's paint
        // unchanged.
        Paint maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(nDrawStoke);
        float nSCnt = nDrawScaleCntInSingle;
        float nDrawV = (float) (nUnitEndAngle - nUnitStartAngle) / nSCnt;
        float nDrawWeiedge = nDrawV / 8;
        for (int i = 0; i < nSCnt; i++) {
            // nStart is the far edge of this slot and nEnd is the slot's start plus the gap, both
            // truncated to whole degrees. The start moves to nStart on each pass, so truncation
            // carries forward: 0 to 100 in three slots ends the slots at 33, 66 and 99.
            int nStart = (int) (nUnitStartAngle + nDrawV);
            int nEnd = (int) (nUnitStartAngle + nDrawWeiedge);
            float nSweepV = nDrawV - nDrawWeiedge * 2;
            // Ascending slots test the value against the inclusive range from start to nStart, and
            // descending slots mirror the test. A value lying exactly on an edge shared by two
            // slots therefore falls in the earlier slot.
            if (nUnitStartAngle < nStart) {
                if ((nValueAngle < nUnitStartAngle)||(nValueAngle > nStart)) {
                    maskPaint.setColor(trackFanPointer.clrTrack);
                } else {
                    maskPaint.setColor(trackFanPointer.clrScale);
                }
            } else {
                if ((nValueAngle > nUnitStartAngle)||(nValueAngle < nStart)) {
                    maskPaint.setColor(trackFanPointer.clrTrack);
                } else {
                    maskPaint.setColor(trackFanPointer.clrScale);
                }
            }
            // Canvas arc angles run clockwise from the positive x axis, so 360 - nEnd converts the
            // counter-clockwise dial angle, and the positive sweep moves toward smaller dial
            // angles, so the sweep sign is flipped to run from nEnd across the slot.
            cs.drawArc(t_rect, 360 - nEnd, -nSweepV, false, maskPaint);
            // Later slots are not drawn. In either direction, drawing stops after the slot
            // holding the value.
            if ((nUnitStartAngle < nStart) ? (nValueAngle <= nStart) : (nValueAngle >= nStart)) break;
            nUnitStartAngle = nStart;
        }
        cs.restore();
    }
    public static void _VIUnit_DT_RenderSelfTrackFanPointStep0(Canvas cs, Paint paint, Path refPath, Matrix matrix, Matrix matrix1, Rect rectDraw, OLVIMeterSelfRenderPointerTrackFan trackFanPointer, int nStartAngle, int nEndAngle, int nDrawCnt, int nValueAngle) {
        // Splits the fan from nStartAngle to nEndAngle into nDrawCnt units and draws them in
        // order, each with trackFanPointer.cntScaleInOneUnit slots, stopping after the unit that
        // reaches nValueAngle. Example: 0 to 270 in three 90-degree units with value 100 draws
        // 0-90 (100 is beyond 90, so it continues) and then 90-180, then stops, leaving 180-270
        // undrawn.
        float nUnitValueAngle = (float) (nEndAngle - nStartAngle) / (float) (nDrawCnt);
        int nCurUnitStartAngle = nStartAngle;
        int nUnitEndAngle = (int) (nCurUnitStartAngle + nUnitValueAngle);
        for (int i = 0; i < nDrawCnt; i++) {
            nUnitEndAngle = (int) (nCurUnitStartAngle + nUnitValueAngle);
            _VIUnit_DT_RenderSelfTrackFanPointInSingleUnit(cs, paint,refPath,matrix,matrix1, rectDraw, trackFanPointer, nCurUnitStartAngle, nUnitEndAngle, trackFanPointer.cntScaleInOneUnit, nValueAngle);
            // Each unit's direction comes from its own start and end, so a fan whose nEndAngle is
            // below nStartAngle walks downward with the comparisons reversed. A value exactly on a
            // unit's end stops the walk at that unit.
            if (nCurUnitStartAngle < nUnitEndAngle) {
                if (nValueAngle>nUnitEndAngle) nCurUnitStartAngle = nUnitEndAngle;
                else break;
            } else {
                if (nValueAngle<nUnitEndAngle) nCurUnitStartAngle = nUnitEndAngle;
                else break;
            }
        }
    }
    public static void _VIUnit_DT_RenderSelfTrackFanPointStep1(Canvas cs, Paint paint, Path refPath, Matrix matrix, Matrix matrix1, Rect rectDraw, OLVIMeterSelfRenderPointerTrackFan trackFanPointer, int nStartAngle, int nEndAngle, int nUnitValueAngle, int nValueAngle) {
        // Draws the tracking needle as a round-capped line from the rect centre toward negative x,
        // rotated by 180 - nValueAngle about the centre so it lines up with the fan's value angle.
        // Its length is the rect width times ratioRadiusOuter, while the arcs take their outer
        // radius from the height, so the two match on a square rect.
        cs.save();

        int rectDrawW = rectDraw.right - rectDraw.left;
        int rectDrawH = rectDraw.bottom - rectDraw.top;
        float rectDrawCX = rectDraw.left + rectDrawW / 2.f;
        float rectDrawCY = rectDraw.top + rectDrawH / 2.f;
        matrix1.set(matrix);
        matrix1.preRotate(180-nValueAngle, rectDrawCX, rectDrawCY);
        cs.concat(matrix1);
        Paint maskPaint;
        // The caller's paint is reconfigured here and keeps these settings after the method
        // returns.
        maskPaint = paint;
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStrokeJoin( Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        //配置指针
        float nPointerLineStroke = (float)(rectDraw.right - rectDraw.left) * trackFanPointer.ratioScaleStroke;
        maskPaint.setColor(trackFanPointer.clrPointer);
        maskPaint.setStrokeWidth(nPointerLineStroke);
        float nPointerLineL = rectDrawCX - (float)(rectDraw.right - rectDraw.left) * trackFanPointer.ratioRadiusOuter;
        refPath.rewind();
        refPath.moveTo(rectDrawCX, rectDrawCY);
        refPath.lineTo(nPointerLineL, rectDrawCY);
        cs.drawPath(refPath,maskPaint);
        cs.restore();
    }
    //渲染实时显示信息
    private static void _VIUnit_DT_RenderValueString(Canvas cs, Paint paint, String strTitle, String strValue, Rect rectDraw, int nValueSize, int nTitleColor, int nColor) {
        // Draws a title at two thirds of the value size at the rect's left edge, then the value at
        // full size just after the title's measured width, both clipped to rectDraw. Example:
        // nValueSize 30 gives a title size of 20, and a title measuring 40 pixels starts the value
        // at left + 40. Each baseline is computed for its own text size from the rect's top and
        // height.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(nValueSize);
        cs.save();
        cs.clipRect(rectDraw.left, rectDraw.top, rectDraw.right, rectDraw.bottom);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setTextSize((int) ((double) nValueSize / 1.5));
        paint.setColor(nTitleColor);
        cs.drawText(strTitle, rectDraw.left, StaticTools.calcTextBaseY(paint, rectDraw.top, rectDraw.bottom-rectDraw.top), paint);
        // The title must be measured while the paint is still at the title size, before the size
        // is switched back.
        int nBaseX = StaticTools.queryTextWidth(paint, strTitle);
        paint.setColor(nColor);
        paint.setTextSize(nValueSize);
        paint.setTextAlign(Paint.Align.LEFT);

        cs.drawText(strValue, rectDraw.left + nBaseX, StaticTools.calcTextBaseY(paint, rectDraw.top, rectDraw.bottom-rectDraw.top), paint);

        cs.restore();
    }

    /**
     * 计算值数据显示布局
     */
    public static void VIUnit_DT_CalcDrawValueBoundary(int nVIUnitId, OLVIMeter meterVIUnit, VMVIMeterMonitorValue valueMonitorValue,
                                                       Rect rectDraw,
                                                       Rect rectCurValueBoundary) {
        // Computes only the current-value rect, using the same count, layout choice and cell rules
        // as the five-rect overload, so it gives the same cur result for the same inputs. As
        // there, at least one flag must be set, because the count is used as a divisor below.
        int nRecordCnt = _VIUnit_DT_GetDrawValueRecordCnt(valueMonitorValue);
        int nValueDrawLayout = _VIUnit_DT_CalcValueDrawLayout(nVIUnitId,meterVIUnit,valueMonitorValue,rectDraw);
        if (VALUE_LAYOUT_ONE_LINE == nValueDrawLayout) {
            int nUnitValueW = (rectDraw.right - rectDraw.left) / nRecordCnt;
            int nRX = rectDraw.left;
            if (valueMonitorValue.hasCur) {
                rectCurValueBoundary.left = nRX;
                nRX += nUnitValueW;
                rectCurValueBoundary.right = nRX;
                rectCurValueBoundary.top = rectDraw.top;
                rectCurValueBoundary.bottom = rectDraw.bottom;
            }
        } else if (VALUE_LAYOUT_TWO_LINE == nValueDrawLayout) {
            int nNegativeH = (rectDraw.bottom - rectDraw.top) / 2;
            int nNegativeW = (rectDraw.right - rectDraw.left) / 2;
            if (3 == nRecordCnt) {
                if (valueMonitorValue.hasCur) {
                    rectCurValueBoundary.left = rectDraw.left;
                    rectCurValueBoundary.right = rectDraw.right;
                    rectCurValueBoundary.top = rectDraw.top;
                    rectCurValueBoundary.bottom = rectDraw.top + nNegativeH;
                }
            } else {
                // Four values put cur in the top-left cell at half the width and half the height.
                int nRX = rectDraw.left;
                int nRY = rectDraw.top;
                rectCurValueBoundary.left = nRX;
                nRX += nNegativeW;
                rectCurValueBoundary.right = nRX;
                rectCurValueBoundary.top = nRY;
                rectCurValueBoundary.bottom = nRY + nNegativeH;
            }
        } else if (VALUE_LAYOUT_MUL_LINE== nValueDrawLayout) {
            int nUnitValueH = (rectDraw.bottom - rectDraw.top) / nRecordCnt;
            int nRY = rectDraw.top;
            if (valueMonitorValue.hasCur) {
                rectCurValueBoundary.left = rectDraw.left;
                rectCurValueBoundary.right = rectDraw.right;
                rectCurValueBoundary.top = nRY;
                nRY += nUnitValueH;
                rectCurValueBoundary.bottom = nRY;
            }
        }
    }
}
