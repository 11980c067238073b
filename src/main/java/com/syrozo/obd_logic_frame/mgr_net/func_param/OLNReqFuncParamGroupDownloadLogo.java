package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a service provider's logo into filePath.
 */
public class OLNReqFuncParamGroupDownloadLogo extends OLNReqFuncParam
{
    public String picID;
    public String filePath;
}
