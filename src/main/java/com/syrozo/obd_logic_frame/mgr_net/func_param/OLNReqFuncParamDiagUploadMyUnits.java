package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.mgr_net.OLNMyUnits;

/**
 * Upload of my diagnosis units.
 */
public class OLNReqFuncParamDiagUploadMyUnits extends OLNReqFuncParam
{
    public OLNMyUnits myUnits;
}
