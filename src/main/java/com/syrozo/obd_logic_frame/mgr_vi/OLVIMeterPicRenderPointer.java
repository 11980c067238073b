package com.syrozo.obd_logic_frame.mgr_vi;

/**
 * A pointer drawn from a picture, turned about (centerX, centerY) of the picture; its size is
 * a ratio of the meter's width. A picture has no colors to convert.
 */
public class OLVIMeterPicRenderPointer {
    public String picFilePath;
    public int centerX = 0;
    public int centerY = 0;
    public float lengthRatio = 0.0f;
    public float widthRatio = 0.0f;

    public void transformColor() {
    }
}
