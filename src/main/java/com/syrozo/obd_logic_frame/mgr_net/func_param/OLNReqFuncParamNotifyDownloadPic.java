package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Download of a notification's picture.
 */
public class OLNReqFuncParamNotifyDownloadPic extends OLNReqFuncParam
{
}
