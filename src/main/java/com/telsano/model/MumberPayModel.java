/*
 * Holds the fields of a payment order, each mapped by Gson to its own JSON key. The accessors are
 * plain: they neither check nor derive any value.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单模型
 */

public class MumberPayModel implements Serializable {

    @Expose
    @SerializedName("count")
    private int count;//总数
    @Expose
    @SerializedName("service")
    private int serviceId;//服务的id
    @Expose
    @SerializedName("car_name")
    private String carName;
    /**
     * Stored as an int, like count and serviceId, so these fields default to 0 rather than null
     * when unset or absent from the JSON.
     */
    @Expose
    @SerializedName("amount")
    private int amount;//金额
    @Expose
    @SerializedName("vehicle")
    private String vehicleUUid;//车辆id
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Null when no coupon is set; Gson by default omits null fields when serializing, so the key
     * is then left out.
     */
    @Expose
    @SerializedName("coupon")
    private String coupon;//优惠券
    @Expose
    @SerializedName("pay_type")
    private String payType;

    public final int getAmount() {
        return amount;
    }

    public final String getCarName() {
        return carName;
    }

    public final String getCode() {
        return code;
    }

    public final int getCount() {
        return count;
    }

    /**
     * Unlike the other accessors, the coupon pair is not final, so a subclass may override it.
     */
    public String getCoupon() {
        return coupon;
    }

    public final String getPayType() {
        return payType;
    }

    public final int getServiceId() {
        return serviceId;
    }

    public final String getVehicleUUid() {
        return vehicleUUid;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final void setCarName(String carName) {
        this.carName = carName;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public final void setPayType(String payType) {
        this.payType = payType;
    }

    public final void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Named with a lowercase v. Gson writes the field directly, so the spelling matters only to
     * callers.
     */
    public final void setvehicleUUid(String vehicleUUid) {
        this.vehicleUUid = vehicleUUid;
    }
}
