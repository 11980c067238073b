/*
 * Holds the fixed details of one vehicle, each under a short JSON key. These include its id,
 * avatar id and type, its purchase and last inspection dates, displacement, fuel number and price,
 * transmission type, engine number and inspection regulation code. Each field has a plain getter
 * and setter, and getter names use camel case even where the field, such as last_inspect_date,
 * does not. All numeric fields are boxed, so any of them can be null.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class VehicleFundamentalModel implements Serializable {
	private static final long serialVersionUID = 6185126104843581641L;

	@Expose
	@SerializedName("id")
	private String vehicleID;
	@Expose
	@SerializedName("a")
	private String avatarID;
	@Expose
	@SerializedName("t")
	private Integer vehicleType;
	/**
	 * The two Date fields are parsed with whatever date format the Gson instance is configured
	 * with; this class does no formatting.
	 */
	@Expose
	@SerializedName("pd")
	private Date purchaseDate;
	@Expose
	@SerializedName("lid")
	private Date last_inspect_date;
	@Expose
	@SerializedName("vn")
	private String vehicleNumber;
	/**
	 * Displacement and fuelPrice are Float, so they keep only float precision, roughly seven
	 * significant digits.
	 */
	@Expose
	@SerializedName("dm")
	private Float displacement;
	@Expose
	@SerializedName("fn")
	private Integer fuelNo;
	@Expose
	@SerializedName("fp")
	private Float fuelPrice;
	@Expose
	@SerializedName("tt")
	private Integer transmissionType;
	@Expose
	@SerializedName("en")
	private String engineNumber;
	@Expose
	@SerializedName("ir")
	private Integer inspect_regulation;


	public final String getAvatarID() {
		return avatarID;
	}

	public final Float getDisplacement() {
		return displacement;
	}

	public final String getEngineNumber() {
		return engineNumber;
	}

	public final Integer getFuelNo() {
		return fuelNo;
	}

	public final Float getFuelPrice() {
		return fuelPrice;
	}

	public final Integer getInspectRegulation() {
		return inspect_regulation;
	}

	public final Date getLastInspectDate() {
		return last_inspect_date;
	}

	public final Date getPurchaseDate() {
		return purchaseDate;
	}

	public final Integer getTransmissionType() {
		return transmissionType;
	}

	public final String getVehicleID() {
		return vehicleID;
	}

	public final String getVehicleNumber() {
		return vehicleNumber;
	}

	public final Integer getVehicleType() {
		return vehicleType;
	}


	public final void setAvatarID(String avatarID) {
		this.avatarID = avatarID;
	}

	public final void setDisplacement(Float displacement) {
		this.displacement = displacement;
	}

	public final void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public final void setFuelNo(Integer fuelNo) {
		this.fuelNo = fuelNo;
	}

	public final void setFuelPrice(Float fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	/**
	 * Takes a primitive int, so unlike the other setters it cannot clear the field to null;
	 * passing a null Integer throws NullPointerException while unboxing.
	 */
	public final void setInspectRegulation(int inspect_regulation) {
		this.inspect_regulation = inspect_regulation;
	}

	public final void setLastInspectDate(Date last_inspect_date) {
		this.last_inspect_date = last_inspect_date;
	}

	public final void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public final void setTransmissionType(Integer transmissionType) {
		this.transmissionType = transmissionType;
	}

	public final void setVehicleID(String vehicleID) {
		this.vehicleID = vehicleID;
	}

	public final void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}

	public final void setVehicleType(Integer vehicleType) {
		this.vehicleType = vehicleType;
	}
}
