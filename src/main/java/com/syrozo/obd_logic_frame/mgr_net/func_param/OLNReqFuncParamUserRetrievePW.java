/*
 * Carries a password recovery request and copies the logon name and mobile into an
 * OwnerCredentialModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.OwnerCredentialModel;

public class OLNReqFuncParamUserRetrievePW extends OLNReqFuncParam {
    public String logonName;
    public String mobile;

    public OwnerCredentialModel toOwnerCredentialModel() {
        // Null fields are passed through unchanged.
        OwnerCredentialModel ret = new OwnerCredentialModel();
        ret.setLogonName(logonName);
        ret.setMobile(mobile);
        return ret;
    }
}
