package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Download of an instrument unit into dataFilePath.
 */
public class OLNReqFuncParamMBDownloadUnit extends OLNReqFuncParam
{
    public OLUuid uuid;
    public String dataFilePath;
}
