package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.mgr_net.OLNDiagReport;

/**
 * Upload of a check session: its reports with their data files, pictures, videos and remark.
 */
public class OLNReqFuncParamDiagUploadCheckSession extends OLNReqFuncParam
{
    public OLNDiagReport[] reportInfos;
    public String[] reportBinaryDataFilePaths;
    public String[] picFilePaths;
    public String[] vedioFilePaths;
    public String vehicleType;
    public int vehicleDate;
    public String remark;
}
