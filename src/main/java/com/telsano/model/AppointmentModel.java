/*
 * Gson model for an appointment: the contact person and phone, the appointment time, remarks and
 * current mileage, each bound to a one-letter JSON key. Every field has both a getter and a
 * setter, and AppointmentInfo extends it with further fields.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AppointmentModel implements Serializable {

	private static final long serialVersionUID = -8478005116799840449L;
	

	@SerializedName("n")
	@Expose
	private String contactPerson;

	@SerializedName("p")
	@Expose
	private String contactPhone;


	/**
	 * Parsed and written as a Date, so its text format in JSON follows the date settings of the
	 * Gson instance in use.
	 */
	@SerializedName("a")
	@Expose
	private Date appointTime;

	@SerializedName("r")
	@Expose
	private String remarks;

	/**
	 * Boxed, so a missing key leaves it null rather than 0.
	 */
	@SerializedName("m")
	@Expose
	private Integer currentMileage;

	public final Date getAppointTime() {
		return appointTime;
	}

	public final String getContactPerson() {
		return contactPerson;
	}

	public final String getContactPhone() {
		return contactPhone;
	}

	public final Integer getCurrentMileage() {
		return currentMileage;
	}

	public final String getRemarks() {
		return remarks;
	}

	public final void setAppointTime(Date appointTime) {
		this.appointTime = appointTime;
	}

	public final void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public final void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public final void setCurrentMileage(Integer currentMileage) {
		this.currentMileage = currentMileage;
	}

	public final void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
