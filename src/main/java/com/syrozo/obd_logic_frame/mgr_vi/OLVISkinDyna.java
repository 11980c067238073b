/*
 * Holds the numbers that lay out and color a curve meter: float fields are fractions of the
 * meter's box and int fields hold colors. The colors arrive in the skin file's packed form, and
 * transformColor rewrites each one in place as an opaque Android color. The values are usable as
 * Android colors only after that call, so it belongs after the fields are filled and before they
 * are drawn with.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * Skin of a dynamic (curve) meter. Sizes are ratios of the meter's box; colors are converted by
 * transformColor.
 */
public class OLVISkinDyna {
    public String bkFilePath;
    /**
     * Every ratio starts at 0.0f, so a part whose ratio is never assigned gets zero size.
     */
    public float ratioSclaeFrame = 0.0f;
    public float ratioMinYScalePos = 0.0f;
    public float ratioMaxYScalePos = 0.0f;
    public float ratioXAxisMaxX = 0.0f;
    public float ratioScaleYLength = 0.0f;
    public float ratioScaleXLength = 0.0f;
    public float ratioScaleYFontSize = 0.0f;
    public float ratioScaleXFontSize = 0.0f;
    public float ratioTableDescFontSize = 0.0f;
    public float ratioStrokeMainAxis = 0.0f;
    public float ratioStrokeDynaValue = 0.0f;
    public float ratioYScaleTextW = 0.0f;
    public float ratioXScaleTextW = 0.0f;
    public float ratioTitleTextW = 0.0f;
    /**
     * The color fields below hold the skin file's packed value until transformColor runs, and from
     * then on an Android color whose alpha is 0xff.
     */
    public int clrScaleX = 0;
    public int clrScaleY = 0;
    public int clrMainAxis = 0;
    public int clrTitle = 0;
    public int clrCurValue = 0;
    public int clrMinValue = 0;
    public int clrMaxValue = 0;
    public int clrAvgValue = 0;
    public int clrExceedStandardScale = 0;

    /**
     * Turns the colors from the skin file's own format into Android colors, once.
     */
    public void transformColor() {
        // Each line splits the packed value into red, green and blue with StaticUtil, rebuilds it
        // with full alpha and overwrites the same field; a field still at 0 is converted as well.
        clrScaleX = Color.argb(0xff, StaticUtil.RLRValue(clrScaleX), StaticUtil.RLGValue(clrScaleX), StaticUtil.RLBValue(clrScaleX));
        clrScaleY = Color.argb(0xff, StaticUtil.RLRValue(clrScaleY), StaticUtil.RLGValue(clrScaleY), StaticUtil.RLBValue(clrScaleY));
        clrMainAxis = Color.argb(0xff, StaticUtil.RLRValue(clrMainAxis), StaticUtil.RLGValue(clrMainAxis), StaticUtil.RLBValue(clrMainAxis));
        clrTitle = Color.argb(0xff, StaticUtil.RLRValue(clrTitle), StaticUtil.RLGValue(clrTitle), StaticUtil.RLBValue(clrTitle));
        clrCurValue = Color.argb(0xff, StaticUtil.RLRValue(clrCurValue), StaticUtil.RLGValue(clrCurValue), StaticUtil.RLBValue(clrCurValue));
        clrMinValue = Color.argb(0xff, StaticUtil.RLRValue(clrMinValue), StaticUtil.RLGValue(clrMinValue), StaticUtil.RLBValue(clrMinValue));
        clrMaxValue = Color.argb(0xff, StaticUtil.RLRValue(clrMaxValue), StaticUtil.RLGValue(clrMaxValue), StaticUtil.RLBValue(clrMaxValue));
        clrAvgValue = Color.argb(0xff, StaticUtil.RLRValue(clrAvgValue), StaticUtil.RLGValue(clrAvgValue), StaticUtil.RLBValue(clrAvgValue));
        clrExceedStandardScale = Color.argb(0xff, StaticUtil.RLRValue(clrExceedStandardScale), StaticUtil.RLGValue(clrExceedStandardScale), StaticUtil.RLBValue(clrExceedStandardScale));
    }
}
