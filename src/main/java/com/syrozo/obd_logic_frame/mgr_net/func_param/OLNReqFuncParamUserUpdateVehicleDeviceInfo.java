/*
 * Pairs a vehicle's uuid with the device record to store for that vehicle, as one request
 * parameter.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleDevice;

/**
 * New device of a vehicle.
 */
public class OLNReqFuncParamUserUpdateVehicleDeviceInfo extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public OLNVehicleDevice info;
}
