/*
 * Holds one chat summary from JSON. Ids, timestamps and status stay unparsed strings, while "role"
 * is read as a nested role object beside the plain "role_id" string.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatGPTChatMessageModelItem implements Serializable {
    @Expose
    @SerializedName("created_at")
    public String created_at;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("last_message")
    public String last_message;

    @Expose
    @SerializedName("role")
    public ChatGPTRolesModelItem role;

    @Expose
    @SerializedName("role_id")
    public String role_id;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("updated_at")
    public String updated_at;


}
