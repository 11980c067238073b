package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a warning unit's picture into filePath.
 */
public class OLNReqFuncParamWarnDownloadUnitPic extends OLNReqFuncParam
{
    public String picID;
    public String filePath;
}
