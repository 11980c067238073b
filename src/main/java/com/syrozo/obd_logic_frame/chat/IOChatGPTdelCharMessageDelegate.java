/*
 * Callback for a delete request: no payload on success, an error message otherwise.
 */
package com.syrozo.obd_logic_frame.chat;

public interface IOChatGPTdelCharMessageDelegate {
    public void onSuccess();
    public void onError(String error);
}
