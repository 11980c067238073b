package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Fetch of the notifications.
 */
public class OLNReqFuncParamNotifyGetNotify extends OLNReqFuncParam
{
}
