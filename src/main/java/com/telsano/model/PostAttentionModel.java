package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Follows or unfollows an owner: follow_id is the owner, status the new state.
 */
public class PostAttentionModel implements Serializable {
    @Expose
    @SerializedName("follow_id")
    private int follow_id;

    @Expose
    @SerializedName("status")
    private int status;

    public void setFollow_id(int follow_id) {
        this.follow_id = follow_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
