package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * A pointer drawn as a fan over the meter's track, with scale marks. Sizes are ratios of the
 * meter's box.
 */
public class OLVIMeterSelfRenderPointerTrackFan {
    public float ratioRadiusInner = 0.0f;
    public float ratioRadiusOuter = 0.0f;
    public float ratioScaleStroke = 0.0f;
    public int cntScaleInOneUnit = 0;
    public int clrTrack = 0;
    public int clrScale = 0;
    public int clrPointer = 0;

    /**
     * Turns the colors from the skin file's own format into Android colors, once.
     */
    public void transformColor() {
        clrTrack = Color.argb(0xff, StaticUtil.RLRValue(clrTrack), StaticUtil.RLGValue(clrTrack), StaticUtil.RLBValue(clrTrack));
        clrScale = Color.argb(0xff, StaticUtil.RLRValue(clrScale), StaticUtil.RLGValue(clrScale), StaticUtil.RLBValue(clrScale));
        clrPointer = Color.argb(0xff, StaticUtil.RLRValue(clrPointer), StaticUtil.RLGValue(clrPointer), StaticUtil.RLBValue(clrPointer));
    }
}
