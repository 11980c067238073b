package com.syrozo.obd_logic_frame.mgr_diag;

/**
 * A trouble code with its texts.
 */
public class OLDiagTCInfo {
    public int code = 0;
    public String codeTitle;
    public String baseDesc;
    public String detailDesc;
    public String phenomena;
    public String reason;
    public String resolution;
}
