/*
 * Holds two travel figures, mileage (m) and time (t), as boxed Integers with plain accessors. This
 * class performs no unit conversion, and either figure may be null.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleTravelModel implements Serializable {
	private static final long serialVersionUID = -5525092073944523336L;

	@Expose
	@SerializedName("m")
	private Integer mileage;
	@Expose
	@SerializedName("t")
	private Integer time;

	public final Integer getMileage() {
		return mileage;
	}

	public final Integer getTime() {
		return time;
	}

	public final void setMileage(Integer mileage) {
		this.mileage = mileage;
	}

	public final void setTime(Integer time) {
		this.time = time;
	}
}
