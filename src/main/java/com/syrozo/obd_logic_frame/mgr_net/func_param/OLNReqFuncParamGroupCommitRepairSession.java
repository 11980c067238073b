package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPRepairSession;

/**
 * A repair appointment of a vehicle with a service provider.
 */
public class OLNReqFuncParamGroupCommitRepairSession extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public int sPID;
    public OLNSPRepairSession session;
}
