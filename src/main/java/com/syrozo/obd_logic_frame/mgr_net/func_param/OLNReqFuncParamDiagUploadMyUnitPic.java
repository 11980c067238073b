package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Upload of the picture of one of my diagnosis units.
 */
public class OLNReqFuncParamDiagUploadMyUnitPic extends OLNReqFuncParam
{
    public OLUuid unitUuid;
    public String picFilePath;
}
