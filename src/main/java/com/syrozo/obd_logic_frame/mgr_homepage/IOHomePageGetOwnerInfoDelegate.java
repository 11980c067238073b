/*
 * Callback that receives one extended owner model or an error message.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

public interface IOHomePageGetOwnerInfoDelegate {
    void onSuccess(OLOwnerModelExtend owner);

    void onError(String error);
}
