/*
 * Pairs a vehicle's uuid with the dynamic figures to store for that vehicle, as one request
 * parameter.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleDynaInfo;

/**
 * New dynamic figures of a vehicle.
 */
public class OLNReqFuncParamUserUpdateVehicleDynaInfo extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public OLNVehicleDynaInfo info;
}
