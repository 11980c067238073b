/*
 * Callback for a power request: one OLChatPowerModel on success, or an error message.
 */
package com.syrozo.obd_logic_frame.chat;

public interface IOChatGPTGetPowerDelegate {
    public void onSuccess(OLChatPowerModel user_power);
    public void onError(String error);
}
