package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of the user's portrait into filePath.
 */
public class OLNReqFuncParamUserGetUserPortrait extends OLNReqFuncParam
{
    public String portraitID;
    public String filePath;
}
