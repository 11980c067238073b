package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPSuccorSession;

/**
 * A request for road help for a vehicle to a service provider.
 */
public class OLNReqFuncParamGroupCommitSuccorSession extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public int sPID;
    public OLNSPSuccorSession session;
}
