package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * A pointer the meter draws itself: a line with a head and a circle at its hub. Sizes are ratios
 * of the meter's width.
 */
public class OLVIMeterSelfRenderPointer {
    public float ratioPointerLineStroke = 0.0f;
    public float ratioPointerLineL = 0.0f;
    public float ratioPointerLineHeadL = 0.0f;
    public float radiusRatioPointerCircleJD = 0.0f;
    public int clrPointerLine = 0;
    public int clrPointerHead = 0;
    public int clrPointerCircleJD = 0;

    /**
     * Turns the colors from the skin file's own format into Android colors, once.
     */
    public void transformColor() {
        clrPointerLine = Color.argb(0xff, StaticUtil.RLRValue(clrPointerLine), StaticUtil.RLGValue(clrPointerLine), StaticUtil.RLBValue(clrPointerLine));
        clrPointerHead = Color.argb(0xff, StaticUtil.RLRValue(clrPointerHead), StaticUtil.RLGValue(clrPointerHead), StaticUtil.RLBValue(clrPointerHead));
        clrPointerCircleJD = Color.argb(0xff, StaticUtil.RLRValue(clrPointerCircleJD), StaticUtil.RLGValue(clrPointerCircleJD), StaticUtil.RLBValue(clrPointerCircleJD));
    }
}
