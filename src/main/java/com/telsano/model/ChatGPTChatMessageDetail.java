/*
 * Gson wrapper for a conversation's message items, read from the JSON key "rows".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatGPTChatMessageDetail implements Serializable {

    /**
     * 用户对话列表
     */
    @SerializedName("rows")
    @Expose
    public List<ChatGPTChatMessageDetaillItem> rows;
}
