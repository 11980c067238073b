package com.syrozo.obd_logic_frame.mgr_user;

import java.util.Date;

/**
 * An appointment for maintenance with a service provider.
 */
public class OLSPMaintainSession {
    public Date bespeak;
    public int curDistance = 0;
    public String linkMan;
    public String linktel;
    public String remark;
    public String status;
}
