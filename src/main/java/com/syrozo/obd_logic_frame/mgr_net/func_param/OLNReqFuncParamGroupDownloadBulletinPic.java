package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a bulletin's picture into filePath.
 */
public class OLNReqFuncParamGroupDownloadBulletinPic extends OLNReqFuncParam
{
    public String picID;
    public String filePath;
}
