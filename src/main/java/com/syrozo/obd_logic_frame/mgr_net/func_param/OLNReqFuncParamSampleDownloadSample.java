package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Download of a tour's sample data into binaryDataFilePath.
 */
public class OLNReqFuncParamSampleDownloadSample extends OLNReqFuncParam
{
    public OLUuid tourUuid;
    public String binaryDataFilePath;
}
