package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

/**
 * Tour statistics of a vehicle between beginTime and endTime (s) in steps of timeSpan, into
 * sampleBinaryDataFilePath.
 */
public class OLNReqFuncParamStatGetTourSamples extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public int beginTime;
    public int endTime;
    public int timeSpan;
    public String sampleBinaryDataFilePath;
}
