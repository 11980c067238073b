/*
 * Wraps a JSON object whose "rows" array Gson turns into a list of chat summary items.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatGPTChatMessageListModel implements Serializable {
    @Expose
    @SerializedName("rows")
    public List<ChatGPTChatMessageModelItem> rows;
}
