/*
 * Staff contact of a service provider (avatar ID, description, name, phone) read from
 * single-letter JSON keys. It has only getters, and each field stays null when its key is missing.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SPWaiterModel implements Serializable {

	private static final long serialVersionUID = -1753260321640102491L;

	@Expose
	@SerializedName("a")
	private String avatarID;

	@Expose
	@SerializedName("d")
	private String description;

	@Expose
	@SerializedName("n")
	private String name;

	@Expose
	@SerializedName("p")
	private String phone;

	public final String getAvatarID() {
		return this.avatarID;
	}

	public final String getDescription() {
		return this.description;
	}

	public final String getName() {
		return this.name;
	}

	public final String getPhone() {
		return this.phone;
	}
}
