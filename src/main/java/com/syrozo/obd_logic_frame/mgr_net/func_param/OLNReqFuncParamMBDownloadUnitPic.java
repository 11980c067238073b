package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of an instrument unit's picture into filePath.
 */
public class OLNReqFuncParamMBDownloadUnitPic extends OLNReqFuncParam
{
    public String picID;
    public String filePath;
}
