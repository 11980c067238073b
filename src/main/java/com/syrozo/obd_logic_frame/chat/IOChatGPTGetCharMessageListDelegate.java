/*
 * Callback for a chat-list request: a list of OLChatMessageItemModel, or an error message.
 */
package com.syrozo.obd_logic_frame.chat;

import java.util.List;

public interface IOChatGPTGetCharMessageListDelegate {
    public void onSuccess(List<OLChatMessageItemModel> m);
    public void onError(String error);
}
