package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.mgr_net.OLNMyUnits;

/**
 * Upload of my warning units.
 */
public class OLNReqFuncParamWarnUploadMyUnits extends OLNReqFuncParam
{
    public OLNMyUnits myUnits;
}
