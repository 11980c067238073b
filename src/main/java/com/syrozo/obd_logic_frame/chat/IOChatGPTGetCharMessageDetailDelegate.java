/*
 * Callback for a message-detail request: a list of OLChatMessageDetailModel, or an error message.
 */
package com.syrozo.obd_logic_frame.chat;

import java.util.List;

public interface IOChatGPTGetCharMessageDetailDelegate {
    public void onSuccess(List<OLChatMessageDetailModel> m);
    public void onError(String error);
}
