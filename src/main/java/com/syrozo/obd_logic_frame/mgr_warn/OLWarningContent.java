package com.syrozo.obd_logic_frame.mgr_warn;

/**
 * A warning a vehicle raised: its kind and text.
 */
public class OLWarningContent {
    public int warnKind = 0;
    public String warnContent;
}
