/*
 * Links a vehicle uuid to a type code, vt_type. The accessor names differ from the field names;
 * for example, getVehicleType reads vt_type.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleTypeModel implements Serializable {
	private static final long serialVersionUID = -7856229469422943330L;

	@Expose
	@SerializedName("uuid")
	private String uuid;
	@Expose
	@SerializedName("vt_type")
	private Integer vt_type;

	public final Integer getVehicleType() {
		return vt_type;
	}

	public final String getVehicleUuId() {
		return uuid;
	}

	/**
	 * Primitive int parameter, so this setter never stores null.
	 */
	public final void setVehicleType(int vt_type) {
		this.vt_type = vt_type;
	}

	public final void setVehicleUuid(String uuid) {
		this.uuid = uuid;
	}
}
