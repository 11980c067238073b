package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Download of a diagnosis report into filePath.
 */
public class OLNReqFuncParamDiagDownloadReport extends OLNReqFuncParam
{
    public OLUuid reportUuid;
    public String filePath;
}
