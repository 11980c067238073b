package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Search of a vehicle's tour samples, recvCnt from startIdx, between startTime and endTime (s).
 */
public class OLNReqFuncParamSampleSearchSamples extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public int startIdx;
    public int recvCnt;
    public int startTime;
    public int endTime;
}
