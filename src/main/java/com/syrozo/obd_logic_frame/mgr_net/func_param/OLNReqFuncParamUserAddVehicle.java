/*
 * Carries an add-vehicle request and converts its vehicle info to a VehicleModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.VehicleModel;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;

public class OLNReqFuncParamUserAddVehicle extends OLNReqFuncParam{
    public OLNVehicleInfo vehicleInfo;

    public VehicleModel toVehicleModel() {
        // Returns null when vehicleInfo is not set.
        return vehicleInfo == null ? null : vehicleInfo.toVehicleModel();
    }
}
