package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Download of a warning unit into dataFilePath.
 */
public class OLNReqFuncParamWarnDownloadUnit extends OLNReqFuncParam
{
    public OLUuid unitUuid;
    public String dataFilePath;
}
