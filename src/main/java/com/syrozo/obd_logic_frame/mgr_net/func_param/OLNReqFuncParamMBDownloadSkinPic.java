package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a skin's picture into filePath.
 */
public class OLNReqFuncParamMBDownloadSkinPic extends OLNReqFuncParam
{
    public String picID;
    public String filePath;
}
