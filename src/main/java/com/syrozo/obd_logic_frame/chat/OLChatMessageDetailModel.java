package com.syrozo.obd_logic_frame.chat;

import com.telsano.model.ChatGPTChatMessageDetaillItem;

/**
 * One message of a chat, copied from the server's ChatGPTChatMessageDetaillItem.
 */
public class OLChatMessageDetailModel {
    public String id;
    public String chat_id;
    public String owner_id;
    public String role;
    public String content;
    public String created_at;

    /**
     * m must not be null; its fields are copied without checks.
     */
    public OLChatMessageDetailModel(ChatGPTChatMessageDetaillItem m) {
        this.id = m.id;
        this.chat_id = m.chat_id;
        this.owner_id = m.owner_id;
        this.role = m.role;
        this.content = m.content;
        this.created_at = m.created_at;
    }
}
