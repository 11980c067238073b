/*
 * Named phone hotline of a service provider, read from JSON keys n and p. It has only getters, so
 * its values come from deserialization.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SPHotlineModel implements Serializable {

	private static final long serialVersionUID = -8023169249270209446L;

	@Expose
	@SerializedName("n")
	private String name;

	@Expose
	@SerializedName("p")
	private String phone;

	public final String getName() {
		return this.name;
	}

	public final String getPhone() {
		return this.phone;
	}
}
