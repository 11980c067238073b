/*
 * Callback for an attention operation: a no-argument success signal or an error message.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

public interface IOAttentionOperateDelegate {
    void onSuccess();

    void onError(String error);
}
