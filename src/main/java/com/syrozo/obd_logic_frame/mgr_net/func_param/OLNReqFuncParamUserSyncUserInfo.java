/*
 * Carries a user info sync request and builds an OwnerSyncModel from the owner's secondary info
 * and the vehicle list.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.OwnerSyncModel;
import com.telsano.model.VehicleModel;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class OLNReqFuncParamUserSyncUserInfo extends OLNReqFuncParam
{
    public OLNUserSecondaryInfo secInfo;
    public OLNVehicleInfo[] vehicles;

    public OwnerSyncModel toOwnerSyncModel() {
        OwnerSyncModel ret = new OwnerSyncModel();
        // secInfo must be set because it is dereferenced without a null check.
        ret.setOwnerModel(secInfo.toOwnerModel());
        // The vehicle list is always set, even when vehicles is null, in which case it is empty.
        // UserReg instead leaves the list unset in that case.
        List<VehicleModel> vehicleModels = new ArrayList<>();
        if (vehicles != null) {
            for (int i = 0; i < vehicles.length; i++)
                vehicleModels.add(vehicles[i].toVehicleModel());
        }
        ret.setVehicleModels(vehicleModels);
        return ret;
    }
}
