/*
 * Holds the payment order returned inside MemberPayOrderModel: order info text, the payment type,
 * and the price and amount as ints that default to 0 when absent.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayOrderModel implements Serializable {

    @Expose
    @SerializedName("orderinfo")
    public String orderInfo;
    @Expose
    @SerializedName("pay_type")
    public String payType;
    @Expose
    @SerializedName("price")
    public int price;
    @Expose
    @SerializedName("amount")
    public int amount;
}
