package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * The service providers of a vehicle.
 */
public class OLNReqFuncParamGroupSearchMyGroups extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
}
