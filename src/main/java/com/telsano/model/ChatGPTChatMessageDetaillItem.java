/*
 * Holds one chat message as read from JSON by Gson, with each field bound to the snake_case key in
 * its SerializedName and every value, ids and timestamps included, kept as a raw string.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatGPTChatMessageDetaillItem implements Serializable {
    @Expose
    @SerializedName("created_at")
    public String created_at;

    @Expose
    @SerializedName("chat_id")
    public String chat_id;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("owner_id")
    public String owner_id;

    @Expose
    @SerializedName("role")
    public String role;
}
