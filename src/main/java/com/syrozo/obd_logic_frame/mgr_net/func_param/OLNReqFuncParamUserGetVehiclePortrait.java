package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a vehicle's portrait into filePath.
 */
public class OLNReqFuncParamUserGetVehiclePortrait extends OLNReqFuncParam
{
    public String portraitID;
    public String filePath;
}
