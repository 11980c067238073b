package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Upload of the picture of one of my instrument units.
 */
public class OLNReqFuncParamMBUploadMyUnitPic extends OLNReqFuncParam
{
    public OLUuid uuid;
    public String picFilePath;
}
