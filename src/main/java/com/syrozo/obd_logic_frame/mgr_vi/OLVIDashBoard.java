package com.syrozo.obd_logic_frame.mgr_vi;

/**
 * The size of a dashboard in pixels.
 */
public class OLVIDashBoard {
    public int dialWidth = 0;
    public int dialHeight = 0;
}
