package com.syrozo.obd_logic_frame.mgr_user;

import java.io.Serializable;
import java.util.Date;

/**
 * An appointment for a repair with a service provider.
 */
public class OLSPRepairSession implements Serializable {
    public Date bespeak;
    public int curDistance = 0;
    public String linkMan;
    public String linktel;
    public String remark;
    public String status;
}
