/*
 * Carries an email-based password recovery request and copies the logon name and mobile into an
 * OwnerCredentialEmailModel.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.OwnerCredentialEmailModel;

public class OLNReqFuncParamUserRetrieveEmailPW extends OLNReqFuncParam {
    public String logonName;
    public String mobile;

    public OwnerCredentialEmailModel toOwnerCredentialModel() {
        // Null fields are passed through unchanged.
        OwnerCredentialEmailModel ret = new OwnerCredentialEmailModel();
        ret.setLogonName(logonName);
        ret.setMobile(mobile);
        return ret;
    }
}
