package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Upload of the user's portrait from filePath.
 */
public class OLNReqFuncParamUserUpdateUserPortrait extends OLNReqFuncParam
{
    public String filePath;
}
