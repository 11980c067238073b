/*
 * Holds one coupon as read from JSON. All fields are private and the class offers only getters, so
 * the values come from Gson deserialization through the SerializedName keys, not from callers. The
 * numeric fields use wrapper types, so each can be null when its key is absent, and a caller that
 * unboxes one must check it first.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponItem implements Serializable {

    @Expose
    @SerializedName("coupon_no")
    private String coupon_no;

    @Expose
    @SerializedName("coupon_type")
    private String coupon_type;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("value")
    private Integer value;

    /**
     * The JSON array of strings becomes a String array, and getAvailable_services hands back that
     * same array, not a copy.
     */
    @Expose
    @SerializedName("available_services")
    private String[] available_services;

    @Expose
    @SerializedName("promotion_id")
    private String promotion_id;

    @Expose
    @SerializedName("used_at")
    private String used_at;

    /**
     * expired_at is a Long and expired_slot an Integer, both stored as received; this class
     * applies no unit or conversion to either.
     */
    @Expose
    @SerializedName("expired_at")
    private Long expired_at;

    @Expose
    @SerializedName("expired_slot")
    private Integer expired_slot;

    @Expose
    @SerializedName("use_url")
    private String use_url;

    @Expose
    @SerializedName("count_pre_user")
    private Integer count_pre_user;

    public String[] getAvailable_services() {
        return available_services;
    }

    public Integer getCount_pre_user() {
        return count_pre_user;
    }

    public String getCoupon_no() {
        return coupon_no;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public String getDescription() {
        return description;
    }

    public Long getExpired_at() {
        return expired_at;
    }

    public Integer getExpired_slot() {
        return expired_slot;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPromotion_id() {
        return promotion_id;
    }

    public String getUse_url() {
        return use_url;
    }

    public String getUsed_at() {
        return used_at;
    }

    public Integer getValue() {
        return value;
    }
}
