package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * What every network request of the native core carries: ctx is the native request handle, which
 * each reply hands back to AdapterNet.
 */
public class OLNReqFuncParam
{
    public long ctx;
}
