/*
 * A serializable, Gson-mapped record of one refuelling entry (date, mileage, volume, total price,
 * fuel number, status, remarks, creation time) filled from a UseFuelModel. The model constructor
 * delegates to fromModel, which copies field by field; the no-argument constructor leaves every
 * field at its Java default for Gson or the setters to fill. Each field carries @Expose and
 * @SerializedName, so a Gson built to require @Expose serializes all of them under those fixed
 * snake_case keys.
 */
package com.syrozo.obd_logic_frame.mgr_oil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.model.UseFuelModel;

import java.io.Serializable;
import java.util.Date;

public class OLUseFuelModelExtend implements Serializable {

    /**
     * Delegates to fromModel, so item must be non-null.
     */
    public OLUseFuelModelExtend(UseFuelModel item) {
        fromModel(item);
    }

    public OLUseFuelModelExtend() {

    }

    /**
     * Public with no getter or setter; it is set directly, by Gson or by fromModel.
     */
    @Expose
    @SerializedName("id")
    public  String id;

    /**
     * fromModel does not copy this field, so it stays null after model construction until
     * setVehicle_id is called or Gson fills it.
     */
    @Expose
    @SerializedName("vehicle_id")
    public String vehicle_id;
    /**
     * 加油日期
     */
    @Expose
    @SerializedName("refueling_date")
    public Date refueling_date;
    /**
     * 当前里程
     */
    @Expose
    @SerializedName("cur_mileage")
    public float cur_mileage;
    /**
     * 加油量
     */
    @Expose
    @SerializedName("volume")
    public float volume;
    /**
     * 加油总价
     */
    @Expose
    @SerializedName("price")
    public float price;
    @Expose
    @SerializedName("fuel_no")
    public int fuel_no;
    /**
     * 状态
     */
    @Expose
    @SerializedName("status")
    public int status;
    /**
     * 备注
     */
    @Expose
    @SerializedName("remarks")
    public String remarks;
    /**
     * 创建时间
     */
    @Expose
    @SerializedName("create_date")
    public Date create_date;

    /**
     * Overwrites every field except vehicle_id from item; a null item makes the first getter call
     * throw NullPointerException.
     */
    public void fromModel(UseFuelModel item) {
        this.id = item.getId();
        this.cur_mileage = item.getCur_mileage();
        this.volume = item.getVolume();
        this.price = item.getPrice();
        this.fuel_no = item.getFuel_no();
        this.status = item.getStatus();
        this.remarks = item.getRemarks();
        this.refueling_date = item.getRefueling_date();
        this.create_date = item.getCreate_date();
    }

    public Date getCreate_date() {
        return this.create_date;
    }

    public float getCur_mileage() {
        return this.cur_mileage;
    }

    public int getFuel_no() {
        return this.fuel_no;
    }

    public float getPrice() {
        return this.price;
    }

    public Date getRefueling_date() {
        return this.refueling_date;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public int getStatus() {
        return this.status;
    }

    public String getVehicle_id() {
        return this.vehicle_id;
    }

    public float getVolume() {
        return this.volume;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public void setCur_mileage(float cur_mileage) {
        this.cur_mileage = cur_mileage;
    }

    public void setFuel_no(int fuel_no) {
        this.fuel_no = fuel_no;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRefueling_date(Date refueling_date) {
        this.refueling_date = refueling_date;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
