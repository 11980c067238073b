/*
 * Extends ClickItem with purchase details: token, user name, SKU, order id and a payment time as a
 * long, each under its own JSON key.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GooglePlayClickItem extends ClickItem {
    /**
     * Token, Sku and OrderId use capitalized JSON keys and field names. Their setters assign
     * without "this." because the lower-case parameter names differ from the fields.
     */
    @Expose
    @SerializedName("Token")
    private String Token;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("Sku")
    private String Sku;

    @Expose
    @SerializedName("OrderId")
    private String OrderId;

    @Expose
    @SerializedName("payTime")
    private long payTime;

    public String getOrderId() {
        return OrderId;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getSku() {
        return Sku;
    }

    public String getToken() {
        return Token;
    }

    public String getUserName() {
        return userName;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
