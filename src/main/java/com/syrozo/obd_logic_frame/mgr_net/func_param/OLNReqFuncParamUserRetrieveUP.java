/*
 * Carries a logon name and password and copies both into a UserPWModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.UserPWModel;

public class OLNReqFuncParamUserRetrieveUP extends OLNReqFuncParam {
    public String logonName;
    public String password;

    public UserPWModel toResetPasswordModel() {
        // Null fields are passed through unchanged.
        UserPWModel ret = new UserPWModel();
        ret.setLogonName(logonName);
        ret.setPassword(password);
        return ret;
    }
}
