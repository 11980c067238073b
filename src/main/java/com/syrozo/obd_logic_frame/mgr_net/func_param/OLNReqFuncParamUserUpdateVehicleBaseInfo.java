/*
 * Carries a vehicle base info update and converts it to a VehicleFundamentalModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.VehicleFundamentalModel;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleBaseInfo;

public class OLNReqFuncParamUserUpdateVehicleBaseInfo extends OLNReqFuncParam {

    public OLNVehicleBaseInfo baseInfo;

    public VehicleFundamentalModel toVehicleFundamentalModel() {
        // Returns null when baseInfo is not set, and otherwise leaves the conversion to baseInfo.
        return baseInfo == null ? null : baseInfo.toVehicleFundamentalModel();
    }
}
