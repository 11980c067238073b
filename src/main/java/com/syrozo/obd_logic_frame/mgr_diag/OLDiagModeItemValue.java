package com.syrozo.obd_logic_frame.mgr_diag;

/**
 * One item of a mode diagnosis report: its id, title and value, and whether it is in order.
 */
public class OLDiagModeItemValue {
    public int itemId = 0;
    public String title;
    public String value;
    public boolean isOk = false;
}
