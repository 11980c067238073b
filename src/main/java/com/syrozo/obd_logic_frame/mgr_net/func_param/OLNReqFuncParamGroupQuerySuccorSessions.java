package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * A vehicle's requests for road help to a service provider, a page of getCnt from startIdx,
 * between beginTime and endTime (s).
 */
public class OLNReqFuncParamGroupQuerySuccorSessions extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public int sPID;
    public int startIdx;
    public int getCnt;
    public int beginTime;
    public int endTime;
}
