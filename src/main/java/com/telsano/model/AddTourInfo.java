/*
 * Gson model for one trip's driving and idling totals: seconds, distance, fuel and fuel spend,
 * each bound to a snake_case JSON key. All fields are boxed, so any key missing from the JSON
 * leaves its field null rather than zero.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class AddTourInfo  implements  Serializable {

	private static final long serialVersionUID = 9011522149534543160L;

	@SerializedName("drive_seconds")
	@Expose
	public Integer drive_seconds;
	@SerializedName("drive_distance")
	@Expose
	public Integer drive_distance;
	@SerializedName("drive_fuel")
	@Expose
	public Float drive_fuel;
	@SerializedName("drive_fuel_spend")
	@Expose
	public Float drive_fuel_spend;

	@SerializedName("idle_seconds")
	@Expose
	public Integer idle_seconds;
	@SerializedName("idle_fuel")
	@Expose
	public Float idle_fuel;
	@SerializedName("idle_fuel_spend")
	@Expose
	public Float idle_fuel_spend;

}
