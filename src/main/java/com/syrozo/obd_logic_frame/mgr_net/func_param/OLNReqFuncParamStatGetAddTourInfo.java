/*
 * Holds the vehicle id and the integer begin and end times for a tour info statistics request.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.OLUuid;

public class OLNReqFuncParamStatGetAddTourInfo extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public int beginTime;
    public int endTime;
}
