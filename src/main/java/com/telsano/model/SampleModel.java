/*
 * Summary of one driving sample: acceleration and deceleration counts, date range, start, end and
 * bounding locations, fuel figures, idle, hot and travel times, and mileage. Each of these maps to
 * a short JSON key and has a getter and setter, so the class can both build an outgoing sample and
 * read one from a response. A separate raw byte payload is kept outside the JSON mapping and moves
 * through the ByteArrayObject methods getData and setData.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.http.ByteArrayObject;

import java.io.Serializable;

public class SampleModel implements ByteArrayObject, Serializable {

	private static final long serialVersionUID = -7350443447729634690L;

	/**
	 * Every numeric field is boxed, so it stays null when its key is absent, and unboxing such a
	 * value throws NullPointerException.
	 */
	@Expose
	@SerializedName("ac")
	private Integer accelCount;

	private byte[] data;

	@Expose
	@SerializedName("dr")
	private DateRangeModel dateRange;

	@Expose
	@SerializedName("dc")
	private Integer decelCount;

	@Expose
	@SerializedName("d")
	private Float displacement;

	@Expose
	@SerializedName("el")
	private LocationModel endLocation;

	@Expose
	@SerializedName("cc")
	private Integer fuelConsumptionCalcKind;

	@Expose
	@SerializedName("fn")
	private Integer fuelNo;

	@Expose
	@SerializedName("fp")
	private Float fuelPrice;

	@Expose
	@SerializedName("ht")
	private Integer hotTime;

	@Expose
	@SerializedName("if")
	private Float idleFuelConsumption;

	@Expose
	@SerializedName("it")
	private Integer idleTime;

	@Expose
	@SerializedName("id")
	private String sampleID;

	/**
	 * Key ll maps to minLocation and hl to maxLocation. Together with startLocation and
	 * endLocation, these are four separate LocationModel references, and any of them may be null.
	 */
	@Expose
	@SerializedName("ll")
	private LocationModel minLocation;

	@Expose
	@SerializedName("hl")
	private LocationModel maxLocation;

	@Expose
	@SerializedName("sl")
	private LocationModel startLocation;

	@Expose
	@SerializedName("tf")
	private Float travelFuelConsumption;

	@Expose
	@SerializedName("tm")
	private Integer travelMileage;

	@Expose
	@SerializedName("tt")
	private Integer travelTime;

	/**
	 * The setter for sampleID is spelled SetSampleID, with a capital S, and callers must use that
	 * exact name.
	 */
	public final void SetSampleID(String value) {
		this.sampleID = value;
	}

	public final Integer getAccelCount() {
		return this.accelCount;
	}

	/**
	 * Returns the stored array itself, not a copy, so edits to it change this sample.
	 */
	@Override
	public final byte[] getData() {
		return this.data;
	}

	public final DateRangeModel getDateRange() {
		return dateRange;
	}

	public final Integer getDecelCount() {
		return this.decelCount;
	}

	public final Float getDisplacement() {
		return this.displacement;
	}

	public final LocationModel getEndLocation() {
		return endLocation;
	}

	public final Integer getFuelConsumptionCalcKind() {
		return this.fuelConsumptionCalcKind;
	}

	public final Integer getFuelNo() {
		return this.fuelNo;
	}

	public final Float getFuelPrice() {
		return this.fuelPrice;
	}

	public final Integer getHotTime() {
		return this.hotTime;
	}

	public final Float getIdleFuelConsumption() {
		return this.idleFuelConsumption;
	}

	public final Integer getIdleTime() {
		return this.idleTime;
	}

	public final LocationModel getMaxLocation() {
		return maxLocation;
	}

	public final LocationModel getMinLocation() {
		return minLocation;
	}

	public final String getSampleID() {
		return sampleID;
	}

	public final LocationModel getStartLocation() {
		return startLocation;
	}

	public final Float getTravelFuelConsumption() {
		return this.travelFuelConsumption;
	}

	public final Integer getTravelMileage() {
		return this.travelMileage;
	}

	public final Integer getTravelTime() {
		return this.travelTime;
	}

	public final void setAccelCount(Integer value) {
		this.accelCount = value;
	}

	/**
	 * Stores the caller's array by reference, so later edits the caller makes to it show through
	 * getData.
	 */
	@Override
	public final void setData(byte[] value) {
		this.data = value;
	}

	public final void setDateRange(DateRangeModel dateRange) {
		this.dateRange = dateRange;
	}

	public final void setDecelCount(Integer value) {
		this.decelCount = value;
	}

	public final void setDisplacement(Float value) {
		this.displacement = value;
	}

	public final void setEndLocation(LocationModel endLocation) {
		this.endLocation = endLocation;
	}

	public final void setFuelConsumptionCalcKind(Integer value) {
		this.fuelConsumptionCalcKind = value;
	}

	public final void setFuelNo(Integer value) {
		this.fuelNo = value;
	}

	public final void setFuelPrice(Float value) {
		this.fuelPrice = value;
	}

	public final void setHotTime(Integer value) {
		this.hotTime = value;
	}

	public final void setIdleFuelConsumption(Float value) {
		this.idleFuelConsumption = value;
	}

	public final void setIdleTime(Integer value) {
		this.idleTime = value;
	}

	public final void setMaxLocation(LocationModel maxLocation) {
		this.maxLocation = maxLocation;
	}

	public final void setMinLocation(LocationModel minLocation) {
		this.minLocation = minLocation;
	}

	public final void setStartLocation(LocationModel startLocation) {
		this.startLocation = startLocation;
	}

	public final void setTravelFuelConsumption(Float value) {
		this.travelFuelConsumption = value;
	}

	public final void setTravelMileage(Integer value) {
		this.travelMileage = value;
	}

	public final void setTravelTime(Integer value) {
		this.travelTime = value;
	}
}
