/*
 * Rescue request as returned with its state: adds a confirmation flag and a numeric request ID to
 * RescueRequestModel. Both have no setters, so they are filled when the object is built from JSON.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RescueRequestInfo extends RescueRequestModel {

	private static final long serialVersionUID = 3773394229761074073L;

	@Expose
	@SerializedName("c")
	private Boolean confirmed;

	@Expose
	@SerializedName("i")
	private Integer rescueRequestID;

	public final Integer getRescueRequestID() {
		return this.rescueRequestID;
	}

	public final Boolean isConfirmed() {
		return this.confirmed;
	}
}
