package com.syrozo.obd_logic_frame.mgr_user;

import java.io.Serializable;
import java.util.Date;

/**
 * A request for road help to a service provider; succorKind is one of
 * OLNSPSuccorSession.OLCBN_SP_SUCCOR_KIND_*.
 */
public class OLSPSuccorSession implements Serializable {
    public Date bespeak;
    public int succorKind = 0;
    public String succorAddr;
    public String linkMan;
    public String linktel;
    public String remark;
    public String status;
}
