/*
 * Reports, for one vehicle id, an end time and an array of engine sound strings, read from the
 * keys vehicle, end_time and engine_sound.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class VehicelsStatusModel implements Serializable {
	@Expose
	@SerializedName("vehicle")
	public String vehicleUuid;
	@Expose
	@SerializedName("end_time")
	public Date endTime;
	@Expose
	@SerializedName("engine_sound")
	public String[] engineSound;

}
