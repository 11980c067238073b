package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Search of warning units, a page of getCnt from startIdx in sortKind order.
 */
public class OLNReqFuncParamWarnSearchUnit extends OLNReqFuncParam
{
    public int sortKind;
    public int startIdx;
    public int getCnt;
}
