/*
 * Carries a password reset request that needs a verification code, and copies it into a
 * ResetPasswordModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.ResetPasswordModel;
import com.telsano.model.VerificationCodeModel;

public class OLNReqFuncParamUserRetrievePWByCode extends OLNReqFuncParam {
    public VerificationCodeModel vcode;
    public String logonName;
    public String password;

    public ResetPasswordModel toResetPasswordModel() {
        // The verification code object is set by reference, and null fields are passed through
        // unchanged.
        ResetPasswordModel ret = new ResetPasswordModel();
        ret.setLogonName(logonName);
        ret.setPassword(password);
        ret.setVcode(vcode);
        return ret;
    }
}
