/*
 * Carries a registration request and builds an OwnerSignupModel from the device locale, the app
 * package and whichever of its user and vehicle parts are set.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.OwnerSignupModel;
import com.telsano.model.VehicleModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEssentialInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OLNReqFuncParamUserReg extends OLNReqFuncParam{
    public OLNUserEssentialInfo userEssInfo;
    public OLNUserSecondaryInfo userSecInfo;
    public OLNVehicleInfo[] vehicleInfos;

    public OwnerSignupModel toOwnerSignupModel() {
        // Always returns a model. Parts that are not set are left unset on it rather than causing
        // an error.
        OwnerSignupModel ret = new OwnerSignupModel();
        Locale locale = Locale.getDefault();
        // Region is the default locale's country code, such as "US" for en_US, and it can be empty
        // when the locale has no country.
        ret.setRegion(locale.getCountry());
        ret.setAppPackage(OLMgrCtrl.GetCtrl().mCtx.getPackageName());
        ret.setAppPlatform("android");
        if (userEssInfo != null)
            ret.setLogonModel(userEssInfo.toLogonModel());
        if (userSecInfo != null) {
            ret.setOwnerModel(userSecInfo.toOwnerModel());
        }
        // A null or empty vehicle array leaves the model's vehicle list unset. Otherwise the
        // elements are converted in array order.
        if (vehicleInfos != null && vehicleInfos.length > 0) {
            List<VehicleModel> vehicleModels = new ArrayList<>();
            for (int i = 0; i < vehicleInfos.length; i++)
                vehicleModels.add(vehicleInfos[i].toVehicleModel());
            ret.setVehicleModels(vehicleModels);
        }
        return ret;
    }
}
