/*
 * Describes the device bound to a vehicle: a type code, an id under key s, a name and a password.
 * Plain getters and setters wrap the fields, though Gson sets the fields directly and bypasses
 * them.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleDeviceBindingModel implements Serializable {
	private static final long serialVersionUID = 3001346877791690097L;
	/**
	 * Codes for the type field, which is boxed and so may also be null when the key is absent.
	 */
	public static final int DEVICE_BLUETOOTH = 1;
	public static final int DEVICE_BLUETOOTH_WITH_STORAGE = 2;

	@Expose
	@SerializedName("t")
	private Integer type;
	@Expose
	@SerializedName("s")
	private Integer spID;
	@Expose
	@SerializedName("n")
	private String name;
	@Expose
	@SerializedName("p")
	private String password;

	public final String getName() {
		return name;
	}

	public final String getPassword() {
		return password;
	}

	public final Integer getSPID() {
		return spID;
	}

	public final Integer getType() {
		return type;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setSPID(Integer spID) {
		this.spID = spID;
	}

	public final void setType(Integer type) {
		this.type = type;
	}
}
