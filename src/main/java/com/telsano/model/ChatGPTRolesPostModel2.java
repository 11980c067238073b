package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The short form of a chat message: the text alone, for a chat that is already open.
 */
public class ChatGPTRolesPostModel2 implements Serializable {

    @Expose
    @SerializedName("message")
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
