/*
 * Adds the vehicle id, under key id, to the fields inherited from ScoreModel, with a getter but no
 * setter.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleScoreModel extends ScoreModel implements Serializable {
	private static final long serialVersionUID = -4387604668244738613L;

	@Expose
	@SerializedName("id")
	private String vehicleID;

	public final String getVehicleID() {
		return vehicleID;
	}
}
