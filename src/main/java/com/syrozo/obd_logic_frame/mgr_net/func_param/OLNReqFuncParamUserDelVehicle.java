/*
 * Parameter object of a net request, holding only the uuid of the vehicle to delete.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Deletion of a vehicle.
 */
public class OLNReqFuncParamUserDelVehicle extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
}
