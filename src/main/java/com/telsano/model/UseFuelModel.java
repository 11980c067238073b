/*
 * A refuelling record that Gson fills from the server's JSON keys named in the annotations. It has
 * only getters, so its values come from parsing alone. A number missing from the reply stays 0 and
 * a missing string or date stays null.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One refuelling record as the server lists it.
 */
public class UseFuelModel implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * The date text must match the date format of the Gson instance that parses it.
     */
    @Expose
    @SerializedName("refueling_date")
    private Date refueling_date;

    @Expose
    @SerializedName("cur_mileage")
    private float cur_mileage;

    @Expose
    @SerializedName("volume")
    private float volume;

    @Expose
    @SerializedName("price")
    private float price;

    @Expose
    @SerializedName("fuel_no")
    private int fuel_no;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("create_date")
    private Date create_date;

    /**
     * The getters return the stored references, so a Date taken from this model is the record's
     * own object, and changing that Date changes the record.
     */
    public String getId() {
        return id;
    }

    public Date getRefueling_date() {
        return refueling_date;
    }

    public float getCur_mileage() {
        return cur_mileage;
    }

    public float getVolume() {
        return volume;
    }

    public float getPrice() {
        return price;
    }

    public int getFuel_no() {
        return fuel_no;
    }

    public int getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public Date getCreate_date() {
        return create_date;
    }
}
