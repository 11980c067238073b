/*
 * Groups a vehicle's changing state: the current mileage (m), a timed position as
 * VehicleLocationModel (l) and travel figures as VehicleTravelModel (t). The setters store the
 * nested objects by reference, so later changes to a passed-in object show through this model.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleDynamicModel implements Serializable {
	private static final long serialVersionUID = -5376968748499838684L;

	@Expose
	@SerializedName("m")
	private Integer currentMileage;
	@Expose
	@SerializedName("l")
	private VehicleLocationModel location;
	@Expose
	@SerializedName("t")
	private VehicleTravelModel travel;

	public final Integer getCurrentMileage() {
		return currentMileage;
	}

	public final VehicleLocationModel getLocation() {
		return location;
	}

	public final VehicleTravelModel getTravel() {
		return travel;
	}

	public final void setCurrentMileage(Integer currentMileage) {
		this.currentMileage = currentMileage;
	}

	public final void setLocation(VehicleLocationModel location) {
		this.location = location;
	}

	public final void setTravel(VehicleTravelModel travel) {
		this.travel = travel;
	}
}
