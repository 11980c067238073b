package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of the device's newest software.
 */
public class OLNReqFuncParamDownloadDeviceSoftware extends OLNReqFuncParam
{
}
