package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Search of a unit's diagnosis reports of a vehicle, a page of getCnt from startIdx, between
 * beginTime and endTime (s).
 */
public class OLNReqFuncParamDiagSearchReports extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public OLUuid unitUuid;
    public int startIdx;
    public int getCnt;
    public int beginTime;
    public int endTime;
}
