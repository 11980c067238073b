/*
 * Carries a password change request and copies the old and new passwords into a
 * ChangePasswordModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.ChangePasswordModel;

public class OLNReqFuncParamUserUpdatePW extends OLNReqFuncParam {
    public String oldPW;
    public String newPW;

    public ChangePasswordModel toChangePasswordModel() {
        // Null fields are passed through unchanged.
        ChangePasswordModel ret = new ChangePasswordModel();
        ret.setNewPassword(newPW);
        ret.setOldPassword(oldPW);
        return ret;
    }
}
