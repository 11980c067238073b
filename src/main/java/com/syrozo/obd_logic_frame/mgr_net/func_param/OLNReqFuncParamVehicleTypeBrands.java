/*
 * Holds integer offset and limit values for a brand list request and has no conversion method.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

public class OLNReqFuncParamVehicleTypeBrands extends OLNReqFuncParam
{
    public int offset;
    public int limit;
}
