package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One promotion campaign; a coupon names it by its promotion_id.
 */
public class CampaignItem implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
