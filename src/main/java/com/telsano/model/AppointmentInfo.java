/*
 * Adds an ID (JSON key "i") and a confirmation flag (key "c") to the appointment fields it
 * inherits. Both new fields have getters only.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentInfo extends AppointmentModel {

	private static final long serialVersionUID = 9011520149534543160L;

	@SerializedName("i")
	@Expose
	private Integer appointmentID;

	@SerializedName("c")
	@Expose
	private Boolean confirmed;

	public final Integer getAppointmentID() {
		return appointmentID;
	}

	public final Boolean isConfirmed() {
		return confirmed;
	}
}
