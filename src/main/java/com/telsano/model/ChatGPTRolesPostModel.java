package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A chat message to send: role_id is the role of a new chat, or the chat id of an open one.
 */
public class ChatGPTRolesPostModel implements Serializable {

    @Expose
    @SerializedName("role_id")
    private int role_id;

    @Expose
    @SerializedName("message")
    private String message;

    public int getRole_id() {
        return role_id;
    }

    public String getMessage() {
        return message;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
