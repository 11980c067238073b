/*
 * Carries an owner secondary info update and converts it to an OwnerModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.OwnerModel;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;

public class OLNReqFuncParamUserUpdateUserSecdaryInfo extends OLNReqFuncParam {
    public OLNUserSecondaryInfo secInfo;

    public OwnerModel toOwnerModel() {
        // Returns null when secInfo is not set.
        return secInfo == null ? null : secInfo.toOwnerModel();
    }
}
