/*
 * Carries a user login request and converts it to a LogonModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.LogonModel;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEssentialInfo;

public class OLNReqFuncParamUserLogin extends OLNReqFuncParam
{
    public OLNUserEssentialInfo userEssInfo;

    /**
     * Returns null when userEssInfo is not set; otherwise the conversion is left entirely to
     * userEssInfo.
     */
    public LogonModel toLogonModel() {
        if (userEssInfo != null)
            return userEssInfo.toLogonModel();
        return null;
    }
}
