package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * Skin of a text meter. Sizes are ratios of the meter's box; colors are converted by
 * transformColor.
 */
public class OLVISkinText {
    public String bkFilePath;
    public float ratioSclaeFrame = 0.0f;
    public float ratioTitleFontSize = 0.0f;
    public float ratioTitlePosYPos = 0.0f;
    public float ratioTitleSpanLineStroke = 0.0f;
    public float ratioTitleSpanLineYSpan = 0.0f;
    public int clrTitleFont = 0;
    public int clrTitleSpanLine = 0;
    public int clrValueTitleFont = 0;
    public int clrValueFont = 0;

    /**
     * Turns the colors from the skin file's own format into Android colors, once.
     */
    public void transformColor() {
        clrTitleFont = Color.argb(0xff, StaticUtil.RLRValue(clrTitleFont), StaticUtil.RLGValue(clrTitleFont), StaticUtil.RLBValue(clrTitleFont));
        clrTitleSpanLine = Color.argb(0xff, StaticUtil.RLRValue(clrTitleSpanLine), StaticUtil.RLGValue(clrTitleSpanLine), StaticUtil.RLBValue(clrTitleSpanLine));
        clrValueTitleFont = Color.argb(0xff, StaticUtil.RLRValue(clrValueTitleFont), StaticUtil.RLGValue(clrValueTitleFont), StaticUtil.RLBValue(clrValueTitleFont));
        clrValueFont = Color.argb(0xff, StaticUtil.RLRValue(clrValueFont), StaticUtil.RLGValue(clrValueFont), StaticUtil.RLBValue(clrValueFont));
    }
}
