package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a diagnosis unit's picture into filePath.
 */
public class OLNReqFuncParamDiagDownloadUnitPic extends OLNReqFuncParam
{
    public String picID;
    public String filePath;
}
