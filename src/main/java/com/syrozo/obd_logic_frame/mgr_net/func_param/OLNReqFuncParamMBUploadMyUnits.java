package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.syrozo.obd_logic_frame.mgr_net.OLNMyUnits;

/**
 * Upload of my instrument units.
 */
public class OLNReqFuncParamMBUploadMyUnits extends OLNReqFuncParam
{
    public OLNMyUnits myUnits;
}
