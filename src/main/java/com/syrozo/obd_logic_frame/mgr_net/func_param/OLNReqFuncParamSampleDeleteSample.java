package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Deletion of a vehicle's tour samples.
 */
public class OLNReqFuncParamSampleDeleteSample extends OLNReqFuncParam
{
    public OLUuid vehicleId;
    public OLUuid[] sampleIds;
}
