package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * A service provider's bulletins, a page of getCnt from startIdx, between beginTime and endTime (s).
 */
public class OLNReqFuncParamGroupGetBulletins extends OLNReqFuncParam
{
    public int sPId;
    public int startIdx;
    public int getCnt;
    public int beginTime;
    public int endTime;
}
