/*
 * Extends LocationModel with the time, under key t, to which the location applies; all other
 * fields come from LocationModel.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class VehicleLocationModel extends LocationModel implements Serializable {
	private static final long serialVersionUID = -3130190371513078097L;

	@Expose
	@SerializedName("t")
	private Date time;

	public final Date getTime() {
		return time;
	}

	public final void setTime(Date time) {
		this.time = time;
	}
}
