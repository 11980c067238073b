/*
 * Stores a vehicle's maintenance reminder settings. These are whether to remind (r), the periodic
 * interval by mileage (mm) and by time (mt), and the mileage (m) and date (d) of the last
 * maintenance. The class only holds these values and computes nothing from them.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class VehicleMaintenanceModel implements Serializable {
	private static final long serialVersionUID = -7856229469422943330L;

	@Expose
	@SerializedName("r")
	private Boolean remindMaintenance;
	@Expose
	@SerializedName("mm")
	private Integer periodicMaintainMileage;
	@Expose
	@SerializedName("m")
	private Integer lastMaintainMileage;
	@Expose
	@SerializedName("mt")
	private Integer periodicMaintainTime;
	@Expose
	@SerializedName("d")
	private Date lastMaintainDate;

	public final Date getLastMaintainDate() {
		return lastMaintainDate;
	}

	public final Integer getLastMaintainMileage() {
		return lastMaintainMileage;
	}

	public final Integer getPeriodicMaintainMileage() {
		return periodicMaintainMileage;
	}

	public final Integer getPeriodicMaintainTime() {
		return periodicMaintainTime;
	}

	/**
	 * Returns the boxed Boolean as stored, so a caller that tests it directly in an if statement
	 * gets a NullPointerException when it is null.
	 */
	public final Boolean isRemindMaintenance() {
		return remindMaintenance;
	}

	public final void setLastMaintainDate(Date lastMaintainDate) {
		this.lastMaintainDate = lastMaintainDate;
	}

	public final void setLastMaintainMileage(Integer lastMaintainMileage) {
		this.lastMaintainMileage = lastMaintainMileage;
	}

	public final void setPeriodicMaintainMileage(Integer periodicMaintainMileage) {
		this.periodicMaintainMileage = periodicMaintainMileage;
	}

	public final void setPeriodicMaintainTime(Integer periodicMaintainTime) {
		this.periodicMaintainTime = periodicMaintainTime;
	}
	
	public final void setRemindMaintenance(Boolean remindMaintenance) {
		this.remindMaintenance = remindMaintenance;
	}
}
