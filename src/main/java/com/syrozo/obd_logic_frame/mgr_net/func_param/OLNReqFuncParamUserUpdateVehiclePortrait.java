package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Upload of a vehicle's portrait from filePath.
 */
public class OLNReqFuncParamUserUpdateVehiclePortrait extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public String filePath;
}
