/*
 * Payment callback that receives the order on success or a message on error.
 */
package com.syrozo.obd_logic_frame;

public interface IOPayDelegate {
    public void onSuccess(OLMgrMemberCtrl.PayOrder payOrder);

    public void onError(String errText);
}
