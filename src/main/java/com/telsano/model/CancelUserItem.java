package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the "remove_account" visit event: who asks for the account to be removed.
 */
public class CancelUserItem implements Serializable {
    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
