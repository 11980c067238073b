/*
 * Carries a third-party login request and converts it to a Logon2Model.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.Logon2Model;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEssentialInfo3rd;

public class OLNReqFuncParamUser3rdLogin extends OLNReqFuncParam {
    public OLNUserEssentialInfo3rd userEssInfo;

    /**
     * Returns null when userEssInfo is not set; otherwise the conversion is left entirely to
     * userEssInfo.
     */
    public Logon2Model toLogon2Model() {
        if (userEssInfo != null)
            return userEssInfo.toLogon2Model();
        return null;
    }
}
