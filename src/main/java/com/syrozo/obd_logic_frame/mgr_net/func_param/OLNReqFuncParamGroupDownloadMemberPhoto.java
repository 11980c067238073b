package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a team member's photo into filePath.
 */
public class OLNReqFuncParamGroupDownloadMemberPhoto extends OLNReqFuncParam
{
    public String picID;
    public String filePath;
}
