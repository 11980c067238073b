package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Download of a skin into dataFilePath.
 */
public class OLNReqFuncParamMBDownLoadSkin extends OLNReqFuncParam
{
    public OLUuid uuid;
    public String dataFilePath;
}
