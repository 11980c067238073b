package com.syrozo.obd_logic_frame;

import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;

/**
 * A global event of the native core; msgKind tells which, and OLMgrCtrl.procCallbackMsg reads
 * the fields that kind fills.
 */
public class OLDelegateGlobalMsg {
    public int msgKind = 0;
    public int ret = 0;
    public boolean bOnline = false;
    public OLUserEncourageStatusInfo userEncourageStatusInfo;
    public OLUuid vehicleUuid;
    public OLUuid unitUuid;
    public int vehicleStatus = 0;
    public String statusContent;
    public int warnKind = 0;
    public String autoDiagContent;
    public int autoDiagPercent = 0;
    public OLUuid autoDiagReport;
    public OLTourSample tourInfo;
}
