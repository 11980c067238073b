/*
 * Service provider profile as received from JSON: address with coordinates, logo ID, name, numeric
 * ID, type code, offered-service flags, and nested lists of hotlines and waiters. It has only
 * getters, so every field is set during deserialization. The SPHotlineModel and SPWaiterModel
 * entries are parsed in the same pass.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SPModel implements Serializable {

	private static final long serialVersionUID = -3392092437399084041L;

	/**
	 * Type codes for the type field run from 101 to 110, with OTHER at 999 outside that run.
	 */
	public static final int SP_TYPE_OTHER = 999;
	
	public static final int SP_TYPE_4S_SHOP = 101;
	public static final int SP_TYPE_INSURANCE_COMPANY = 102;
	public static final int SP_TYPE_RESCUE_COMPANY = 103;
	public static final int SP_TYPE_BEAUTIFY_AND_MAINTAIN_SHOP = 104;
	public static final int SP_TYPE_WASH_SHOP = 105;
	public static final int SP_TYPE_GAS_STATION = 106;
	public static final int SP_TYPE_AUTO_PARK = 107;
	public static final int SP_TYPE_CLUB = 108;
	public static final int SP_TYPE_REPAIR_SHOP = 109;
	public static final int SP_TYPE_RETROFIT_SHOP = 110;

	/**
	 * Service constants are distinct powers of two, so several can be combined with bitwise OR and
	 * tested with AND. For example, maintenance plus rescue gives 1 | 8 = 9, and 9 &
	 * SP_SERVICE_REPAIR is 0, so repair is not set. NONE is 0, the empty combination.
	 */
	public static final int SP_SERVICE_NONE = 0;
	public static final int SP_SERVICE_MAINTENANCE = 1;
	public static final int SP_SERVICE_REPAIR = 2;
	public static final int SP_SERVICE_INSURANCE = 4;
	public static final int SP_SERVICE_RESCUE = 8;
	public static final int SP_SERVICE_REMOTE_DIAGNOSIS = 16;
	public static final int SP_SERVICE_DRIVER_LICENSE_INSPECTION = 32;
	public static final int SP_SERVICE_VEHICLE_INSPECTION = 64;

	@Expose
	@SerializedName("a")
	private String businessAddress;

	@Expose
	@SerializedName("v")
	private Float businessAddressLatitude;

	@Expose
	@SerializedName("h")
	private Float businessAddressLongitude;

	@Expose
	@SerializedName("o")
	private List<SPHotlineModel> hotlines;

	@Expose
	@SerializedName("l")
	private String logoID;

	@Expose
	@SerializedName("i")
	private Integer spID;

	@Expose
	@SerializedName("n")
	private String spName;

	/**
	 * This Integer can hold an OR-combination of the SP_SERVICE flags. It is null when the s key
	 * is absent, and unboxing it then throws NullPointerException.
	 */
	@Expose
	@SerializedName("s")
	private Integer services;

	@Expose
	@SerializedName("t")
	private Integer type;

	@Expose
	@SerializedName("w")
	private List<SPWaiterModel> waiters;

	public final String getBusinessAddress() {
		return this.businessAddress;
	}

	public final Float getBusinessAddressLatitude() {
		return this.businessAddressLatitude;
	}

	public final Float getBusinessAddressLongitude() {
		return this.businessAddressLongitude;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this model.
	 * getWaiters behaves the same way.
	 */
	public final List<SPHotlineModel> getHotlines() {
		return this.hotlines;
	}

	public final String getLogoID() {
		return this.logoID;
	}

	public final Integer getSPID() {
		return this.spID;
	}

	public final String getSPName() {
		return this.spName;
	}

	public final Integer getServices() {
		return this.services;
	}

	public final Integer getType() {
		return this.type;
	}

	public final List<SPWaiterModel> getWaiters() {
		return this.waiters;
	}
}
