package com.syrozo.obd_logic_frame.mgr_diag;

import com.syrozo.obd_logic_frame.OLUuid;
import java.util.Date;

/**
 * A diagnosis report: its id, start, how long it took (ms) and whether all was in order.
 */
public class OLDiagReportInfo {
    public OLUuid uuid;
    public Date beginTime;
    public long spendMiilSeconds = 0;
    public boolean isOK = false;
}
