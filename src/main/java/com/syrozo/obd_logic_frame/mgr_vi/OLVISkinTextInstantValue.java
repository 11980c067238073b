package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;
import android.graphics.RectF;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * Skin of an instant value text meter, with its pictures and where they lie (ratios of the
 * meter's box); colors are converted by transformColor.
 */
public class OLVISkinTextInstantValue {
    public float ratioTitleFontSize = 0.0f;
    public float ratioTitlePosXPos = 0.0f;
    public float ratioTitlePosYPos = 0.0f;
    public float ratioTitleMaxW = 0.0f;
    public int titleAlignMode = 0;
    public float ratioValueFontSize = 0.0f;
    public float ratioValuePosXPos = 0.0f;
    public float ratioValuePoxYPos = 0.0f;
    public float ratioValuePosMaxW = 0.0f;
    public int valueAlignMode = 0;
    public int clrTitleFont = 0;
    public int clrValueFont = 0;
    public int picCnt = 0;
    public String[] picFilePaths;
    public RectF[] picVertex;

    /**
     * Turns the colors from the skin file's own format into Android colors, once.
     */
    public void transformColor() {
        clrTitleFont = Color.argb(0xff, StaticUtil.RLRValue(clrTitleFont), StaticUtil.RLGValue(clrTitleFont), StaticUtil.RLBValue(clrTitleFont));
        clrValueFont = Color.argb(0xff, StaticUtil.RLRValue(clrValueFont), StaticUtil.RLGValue(clrValueFont), StaticUtil.RLBValue(clrValueFont));
    }
}
