/*
 * Rescue request payload extending AppointmentModel with a position, a location text and a rescue
 * type, each stored under a single-letter JSON key.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RescueRequestModel extends AppointmentModel {

	private static final long serialVersionUID = -8629314918438163234L;

	/**
	 * Type codes for the type field are not contiguous: they run 1 to 6, then jump to 255 for
	 * OTHER.
	 */
	public static final int RESCUE_TYPE_NO_OIL = 1;

	public static final int RESCUE_TYPE_BREAKDOWN = 2;

	public static final int RESCUE_TYPE_BLOWOUT = 3;

	public static final int RESCUE_TYPE_ADD_WATER = 4;
	public static final int RESCUE_TYPE_PUMP_POWER = 5;
	public static final int RESCUE_TYPE_TRAIL = 6;
	public static final int RESCUE_TYPE_OTHER = 255;

	/**
	 * Latitude and longitude are Integer here, while SPModel stores Float values under the same v
	 * and h keys.
	 */
	@Expose
	@SerializedName("v")
	private Integer latitude;

	@Expose
	@SerializedName("l")
	private String location;

	@Expose
	@SerializedName("h")
	private Integer longitude;

	@Expose
	@SerializedName("t")
	private Integer type;

	public final Integer getLatitude() {
		return this.latitude;
	}

	public final String getLocation() {
		return this.location;
	}

	public final Integer getLongitude() {
		return this.longitude;
	}

	public final Integer getType() {
		return this.type;
	}

	public final void setLatitude(Integer value) {
		this.latitude = value;
	}

	public final void setLocation(String value) {
		this.location = value;
	}

	public final void setLongitude(Integer value) {
		this.longitude = value;
	}

	public final void setType(Integer value) {
		this.type = value;
	}
}
