/*
 * Pairs a vehicle's uuid with the maintenance plan to store for that vehicle, as one request
 * parameter.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleMaintainInfo;

/**
 * New maintenance plan of a vehicle.
 */
public class OLNReqFuncParamUserUpdateVehicleMaintainInfo extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public OLNVehicleMaintainInfo info;
}
